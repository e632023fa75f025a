// Stand-in for Minecraft's PacketByteBuf: a growable byte buffer with Minecraft's wire formats.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class class_2540 {
  private byte[] bytes;
  private int writerIndex;
  private int readerIndex;

  public class_2540(byte[] content) {
    this.bytes = content.clone();
    this.writerIndex = content.length;
  }

  public byte[] toByteArray() {
    return Arrays.copyOf(bytes, writerIndex);
  }

  public class_2540 writeByte(int b) {
    if (writerIndex == bytes.length) bytes = Arrays.copyOf(bytes, Math.max(16, bytes.length * 2));
    bytes[writerIndex++] = (byte) b;
    return this;
  }

  public byte readByte() {
    if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("Read past the end of the buffer");
    return bytes[readerIndex++];
  }

  public class_2540 writeBoolean(boolean value) {
    return writeByte(value ? 1 : 0);
  }

  public boolean readBoolean() {
    return readByte() != 0;
  }

  public class_2540 method_10791(long value) {
    while ((value & ~0x7FL) != 0) {
      writeByte((int) (value & 0x7F) | 0x80);
      value >>>= 7;
    }
    return writeByte((int) value);
  }

  public long method_10792() {
    long value = 0;
    for (int shift = 0; shift < 70; shift += 7) {
      byte b = readByte();
      value |= (long) (b & 0x7F) << shift;
      if ((b & 0x80) == 0) return value;
    }
    throw new IllegalStateException("VarLong too big");
  }

  public class_2540 method_10804(int value) {
    return method_10791(value & 0xFFFFFFFFL);
  }

  public int method_10816() {
    // Accepts up to ten bytes, keeping the low 32 bits, while Minecraft rejects VarInts over five
    // bytes.
    return (int) method_10792();
  }

  public class_2540 method_10813(byte[] array) {
    method_10804(array.length);
    for (byte b : array) writeByte(b);
    return this;
  }

  public byte[] method_10795() {
    int length = method_10816();
    if (length < 0 || length > writerIndex - readerIndex) throw new IndexOutOfBoundsException("Bad array length " + length);
    byte[] out = Arrays.copyOfRange(bytes, readerIndex, readerIndex + length);
    readerIndex += length;
    return out;
  }

  /**
   * No length cap on write or read, unlike Minecraft's 32767-character limit.
   */
  public class_2540 method_10814(String value) {
    return method_10813(value.getBytes(StandardCharsets.UTF_8));
  }

  public String method_19772() {
    return new String(method_10795(), StandardCharsets.UTF_8);
  }
}
