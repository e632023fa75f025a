// Stand-in for Minecraft's ServerPlayNetworkHandler: one player's connection on the server.
package net.minecraft;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.server.MinecraftServer;

public class class_3244 implements PacketSender {
  private final MinecraftServer server;
  private final class_2535 connection;
  private final class_3222 player;

  public class_3244(MinecraftServer server, class_2535 connection, class_3222 player) {
    this.server = server;
    this.connection = connection;
    this.player = player;
    player.field_13987 = this;
  }

  public class_3222 method_32311() {
    return player;
  }

  public MinecraftServer server() {
    return server;
  }

  public class_2535 method_48296() {
    return connection;
  }

  @Override
  public void sendPacket(class_8710 payload) {
    connection.send(payload);
  }
}
