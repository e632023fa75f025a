// Stand-in for Fabric API's ServerPlayNetworking: receivers by payload id, and sending to a player.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
  private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

  private ServerPlayNetworking() {
  }

  public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
    return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
  }

  public static void send(class_3222 player, class_8710 payload) {
    player.field_13987.sendPacket(payload);
  }

  /** Called by the stand-in connection, on its own thread, for each payload a client sends. */
  @SuppressWarnings("unchecked")
  public static void receive(class_3244 handler, class_8710 payload) {
    // Unlike Fabric API, which runs play payload handlers on the server thread, the handler runs
    // on the connection thread here. Fabric's Context also offers a response sender.
    PlayPayloadHandler<class_8710> receiver = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().comp_2242());
    if (receiver == null) return;
    receiver.receive(payload, new Context() {
      @Override
      public MinecraftServer server() {
        return handler.server();
      }

      @Override
      public class_3222 player() {
        return handler.method_32311();
      }
    });
  }

  @FunctionalInterface
  public interface PlayPayloadHandler<T extends class_8710> {
    void receive(T payload, Context context);
  }

  public interface Context {
    MinecraftServer server();

    class_3222 player();
  }
}
