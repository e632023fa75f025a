// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload id, one registry a direction.
// On the stand-in connection a payload travels as its id followed by what its codec writes.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B extends class_9129> {
  private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>();
  private static final PayloadTypeRegistry<class_9129> PLAY_C2S = new PayloadTypeRegistry<>();

  private final Map<class_2960, class_9139<? super B, ? extends class_8710>> codecs = new ConcurrentHashMap<>();

  private PayloadTypeRegistry() {
  }

  public static PayloadTypeRegistry<class_9129> playS2C() {
    return PLAY_S2C;
  }

  public static PayloadTypeRegistry<class_9129> playC2S() {
    return PLAY_C2S;
  }

  /**
   * Returns nothing, unlike Fabric API, whose register returns the payload type. Only the two play
   * registries exist here; Fabric API also has configuration ones.
   */
  public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
    if (codecs.putIfAbsent(id.comp_2242(), codec) != null) {
      throw new IllegalArgumentException("Packet type " + id.comp_2242() + " is already registered!");
    }
  }

  @SuppressWarnings("unchecked")
  public byte[] encode(class_8710 payload) {
    class_2960 id = payload.method_56479().comp_2242();
    class_9139<class_9129, class_8710> codec = (class_9139<class_9129, class_8710>) codecs.get(id);
    if (codec == null) throw new IllegalArgumentException("Unregistered payload " + id);
    class_9129 buf = new class_9129(new byte[0]);
    buf.method_10814(id.toString());
    codec.encode(buf, payload);
    return buf.toByteArray();
  }

  public class_8710 decode(byte[] frame) {
    class_9129 buf = new class_9129(frame);
    class_2960 id = class_2960.method_60654(buf.method_19772());
    class_9139<? super B, ? extends class_8710> codec = codecs.get(id);
    if (codec == null) throw new IllegalArgumentException("Unregistered payload " + id);
    @SuppressWarnings("unchecked")
    class_9139<class_9129, ? extends class_8710> c = (class_9139<class_9129, ? extends class_8710>) codec;
    return c.decode(buf);
  }
}
