// Stand-in for Minecraft's ClientConnection: length-prefixed payload frames over a TCP socket, read
// on a thread of its own.
package net.minecraft;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_2535 {
  private static final Logger LOGGER = LoggerFactory.getLogger("ClientConnection");
  private final Socket socket;
  private final DataOutputStream out;
  private final PayloadTypeRegistry<?> inbound;
  private final PayloadTypeRegistry<?> outbound;

  public class_2535(Socket socket, PayloadTypeRegistry<?> inbound, PayloadTypeRegistry<?> outbound) throws IOException {
    this.socket = socket;
    this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    this.inbound = inbound;
    this.outbound = outbound;
  }

  /** Reads frames until the connection closes, then runs onClose once. */
  public void start(Consumer<class_8710> onPayload, Runnable onClose) {
    Thread reader = new Thread(() -> {
      try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
        while (true) {
          byte[] frame = new byte[in.readInt()];
          in.readFully(frame);
          onPayload.accept(inbound.decode(frame));
        }
      } catch (IOException e) {
        // The other side closed the connection.
      } catch (RuntimeException e) {
        LOGGER.error("Bad payload, closing the connection", e);
      } finally {
        close();
        onClose.run();
      }
    }, "Netty IO " + socket.getPort());
    reader.setDaemon(true);
    reader.start();
  }

  public synchronized void send(class_8710 payload) {
    byte[] frame = outbound.encode(payload);
    try {
      // A four-byte length prefix instead of Minecraft's VarInt, with no compression or
      // encryption.
      out.writeInt(frame.length);
      out.write(frame);
      out.flush();
    } catch (IOException e) {
      close();
    }
  }

  public void close() {
    try {
      socket.close();
    } catch (IOException e) {
      // Already closed.
    }
  }
}
