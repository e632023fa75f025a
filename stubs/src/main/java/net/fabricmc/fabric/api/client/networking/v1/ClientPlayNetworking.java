// Stand-in for Fabric API's ClientPlayNetworking: receivers by payload id, and sending to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
  private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

  private ClientPlayNetworking() {
  }

  public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
    return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
  }

  public static void send(class_8710 payload) {
    class_634 handler = class_310.method_1551().method_1562();
    if (handler == null) throw new IllegalStateException("Cannot send packets when not in game!");
    handler.method_48296().send(payload);
  }

  /** Called by the stand-in connection, on its own thread, for each payload the server sends. */
  @SuppressWarnings("unchecked")
  public static void receive(class_8710 payload) {
    // Runs the handler on the connection thread, unlike Fabric API, which runs play payload
    // handlers on the client thread; its Context also gives a player and a response sender.
    PlayPayloadHandler<class_8710> receiver = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().comp_2242());
    if (receiver != null) receiver.receive(payload, () -> class_310.method_1551());
  }

  @FunctionalInterface
  public interface PlayPayloadHandler<T extends class_8710> {
    void receive(T payload, Context context);
  }

  @FunctionalInterface
  public interface Context {
    class_310 client();
  }
}
