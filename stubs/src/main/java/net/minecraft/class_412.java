// Stand-in for Minecraft's ConnectScreen: opens the connection to a server and joins it.
package net.minecraft;

import java.io.IOException;
import java.net.Socket;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_412 extends class_437 {
  private static final Logger LOGGER = LoggerFactory.getLogger("ConnectScreen");

  private class_412() {
    super(class_2561.method_43471("connect.connecting"));
  }

  public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 info, boolean quickPlay,
                  class_9112 cookieStorage) {
    try {
      // This connects on the calling thread and never shows this screen; Minecraft shows it and
      // connects on another thread.
      class_2535 connection = new class_2535(new Socket(address.method_2952(), address.method_2954()),
          PayloadTypeRegistry.playS2C(), PayloadTypeRegistry.playC2S());
      client.joined(info, new class_634(connection));
      connection.start(ClientPlayNetworking::receive, () -> client.execute(() -> client.connectionLost(connection)));
    } catch (IOException e) {
      LOGGER.error("Couldn't connect to {}: {}", info.field_3761, e.toString());
      client.method_1507(parent);
    }
  }
}
