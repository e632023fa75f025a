/*
 * Runs the mod's code either as a loopback-only server or as a client, chosen by the command-line
 * arguments. Each mode drives its game object from a fixed 50 ms tick loop on the main thread. A
 * daemon thread reads commands from standard input and queues each one on that game object's
 * executor. On the server, a second daemon thread accepts socket connections, and each player's
 * join and leave is queued through the same executor. After every command and every tick, report
 * prints and then clears the world's play/stop events and dropped items, so each is printed once.
 */
package com.dalvadex.music.example;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.concurrent.Executor;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.render.ColorProviderRegistry;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1065;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2535;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_326;
import net.minecraft.class_3264;
import net.minecraft.class_3279;
import net.minecraft.class_3283;
import net.minecraft.class_3286;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_412;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_5352;
import net.minecraft.class_639;
import net.minecraft.class_642;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9062;
import net.minecraft.server.MinecraftServer;

/**
* The host's part, on the stand-ins: a dedicated server or a client, in the working directory as its
* game folder, ticking 20 times a second. Typed lines stand for what a player does.
*/
public final class Host {
  /**
   * The one position used to place the jukebox, and for every later use and comparator read.
   */
  private static final class_2338 JUKEBOX = new class_2338(0, 64, 0);

  public static void main(String[] args) throws Exception {
    // For example, "server 25565" calls server(25565). A port that is not a number throws
    // NumberFormatException out of main, and any other argument shape only prints the usage line.
    if (args.length == 2 && args[0].equals("server")) server(Integer.parseInt(args[1]));
    else if (args.length == 2 && args[0].equals("client")) client(args[1]);
    else System.err.println("usage: server PORT | client HOST:PORT");
  }

  /** Lines: `use ITEM_ID` (a player uses the item on the advanced jukebox), `use` (empty hand). */
  private static void server(int port) throws Exception {
    // The entrypoints run before the pack repository is built, so the registry lookup of
    // "swinuramusic:advanced_jukebox" further down can find the mod's block.
    FabricLoaderImpl.INSTANCE.invokeEntrypoints("main", ModInitializer.class, ModInitializer::onInitialize);
    class_3283 dataPacks = new class_3283(new class_3286(),
        new class_3279(Path.of("world", "datapacks"), class_3264.field_14190, class_5352.field_25347));
    dataPacks.method_14445();
    dataPacks.method_14447(dataPacks.method_29206());
    System.out.println("Data packs: " + dataPacks.method_29210());
    MinecraftServer server = new MinecraftServer(dataPacks);
    class_1937 world = server.method_30002();
    world.method_8652(JUKEBOX, class_7923.field_41175.method_10223(
        class_2960.method_60654("swinuramusic:advanced_jukebox")).method_9564(), 3);
    class_1657 player = new class_1657();

    // The socket is bound to the loopback address with a backlog of 50, so only processes on this
    // machine can connect.
    ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    // An exception from accept ends this loop; daemon prints it, and the server keeps ticking
    // without taking new connections.
    daemon(() -> {
      while (true) {
        Socket socket = listener.accept();
        class_3222 p = new class_3222();
        class_2535 connection = new class_2535(socket, PayloadTypeRegistry.playC2S(), PayloadTypeRegistry.playS2C());
        class_3244 handler = new class_3244(server, connection, p);
        // The player-list change and the JOIN event go through server.execute, the same executor
        // that typed commands use, rather than running on this accept thread.
        server.execute(() -> {
          server.method_3760().method_14571().add(p);
          System.out.println("Player joined: " + p.method_5667());
          ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, handler, server);
        });
        // The first callback routes each incoming payload to Fabric's handler for that player. The
        // second runs when the connection ends and queues the removal and the DISCONNECT event.
        connection.start(payload -> ServerPlayNetworking.receive(handler, payload), () -> server.execute(() -> {
          server.method_3760().method_14571().remove(p);
          System.out.println("Player left: " + p.method_5667());
          ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, server);
        }));
      }
    });
    readLines(server, line -> {
      // Blank lines never get here, because readLines drops them, so words[0] always exists.
      String[] words = line.trim().split("\\s+");
      if (!words[0].equals("use")) {
        System.out.println("Unknown command: " + line);
        return;
      }
      // A bare "use" leaves item null, which becomes the empty stack below and stands for an empty
      // hand.
      class_1792 item = words.length > 1 ? class_7923.field_41178.method_10223(class_2960.method_60654(words[1])) : null;
      if (words.length > 1 && item == null) {
        System.out.println("Unknown item: " + words[1]);
        return;
      }
      // The stack is put in the main hand so the block sees the same player and hand that are
      // passed to it.
      class_1799 stack = item == null ? class_1799.field_8037 : new class_1799(item);
      player.method_6122(class_1268.field_5808, stack);
      class_2680 state = world.method_8320(JUKEBOX);
      class_3965 hit = new class_3965(JUKEBOX);
      // An empty hand skips the item step. A result of field_47731, which AdvancedJukeboxBlock
      // returns for any stack it won't take, falls through to the no-item use on the next line,
      // and that ejects a held disc.
      class_9062 result = stack.method_7960() ? class_9062.field_47731
          : state.method_55780(stack, world, player, class_1268.field_5808, hit);
      if (result == class_9062.field_47731) state.method_55781(world, player, hit);
      // Reporting right after the use prints the play or stop event before the comparator value.
      report(world);
      System.out.println("Comparator output: " + state.method_26176(world, JUKEBOX));
    });
    System.out.println("Server listening on " + listener.getLocalSocketAddress());
    // A song's end shows up here, because the block entity's tick, not a command, emits the stop
    // event.
    loop(() -> {
      server.method_3748(() -> true);
      report(world);
    });
  }

  /**
   * Event code 1010 prints the song that event[1] indexes in the jukebox-song registry. Any other
   * code prints "Jukebox stops"; the tests show that as 1011.
   */
  private static void report(class_1937 world) {
    for (int[] event : world.syncedEvents) {
      System.out.println(event[0] == 1010 ? "Jukebox plays " + world.method_30349().method_30530(class_7924.field_52176)
          .method_10200(event[1]).comp_2835().comp_349().method_14833() : "Jukebox stops");
    }
    // Clearing both lists keeps the next report from printing the same events or drops again.
    world.syncedEvents.clear();
    for (class_1297 entity : world.entities) {
      if (entity instanceof class_1542 item) System.out.println("Dropped " + item.method_6983());
    }
    world.entities.clear();
  }

  /** Lines: `press LABEL` (a button of the open screen), `png FILE`, `tab` (the Tools tab), `quit`. */
  private static void client(String address) throws Exception {
    class_310 client = new class_310(new class_3283(new class_1065()));
    FabricLoaderImpl.INSTANCE.invokeEntrypoints("main", ModInitializer.class, ModInitializer::onInitialize);
    FabricLoaderImpl.INSTANCE.invokeEntrypoints("client", ClientModInitializer.class, ClientModInitializer::onInitializeClient);
    client.method_1521();
    // The address string is parsed as HOST:PORT, the same form the usage line asks for.
    class_412.method_36877(new class_442(), client, class_639.method_2950(address), new class_642("Server", address), false, null);
    readLines(client, line -> {
      // The limit of 2 keeps the rest of the line whole, so "press Download All" matches the label
      // "Download All" and a png file name may contain spaces.
      String[] words = line.trim().split("\\s+", 2);
      // With no screen open this is null, so press and png throw. readLines catches that and
      // prints "Failed: …", as it does when press has no label.
      class_437 screen = client.field_1755;
      switch (words[0]) {
        // The first child that is a button with a case-insensitively equal label is pressed. If
        // none matches, only "No such button" is printed.
        case "press" -> screen.method_25396().stream()
            .filter(e -> e instanceof class_4185 b && b.method_25369().getString().equalsIgnoreCase(words[1]))
            .findFirst().ifPresentOrElse(b -> ((class_4185) b).method_25306(), () -> System.out.println("No such button"));
        case "png" -> {
          // The image takes the screen's width and height, and the screen renders with the mouse
          // at 0,0 and a partial tick of 0.
          BufferedImage image = new BufferedImage(screen.field_22789, screen.field_22790, BufferedImage.TYPE_INT_ARGB);
          screen.method_25394(new class_332(image), 0, 0, 0);
          ImageIO.write(image, "png", new File(words[1]));
          System.out.println("Saved " + words[1]);
        }
        case "tab" -> {
          FabricItemGroupEntries entries = new FabricItemGroupEntries();
          // Firing the modify-entries event into a fresh entries object collects what every
          // listener adds to that tab, without any creative screen.
          ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).invoker().modifyEntries(entries);
          for (class_1799 stack : entries.getDisplayStacks()) {
            class_326 tint = ColorProviderRegistry.ITEM.get(stack.method_7909());
            // The tint's alpha is masked off, so for example 0xFF336699 prints as #336699.
            System.out.printf("%s | %s | %s%n", class_7923.field_41178.method_10221(stack.method_7909()),
                stack.method_7909().method_7848().getString(),
                tint == null ? "no tint" : String.format("#%06X", tint.getColor(stack, 0) & 0xFFFFFF));
          }
        }
        // An exit is needed because the main thread's tick loop never returns.
        case "quit" -> System.exit(0);
        default -> System.out.println("Unknown command: " + line);
      }
    });
    // A one-element array lets the lambda keep the last screen it printed between ticks.
    class_437[] shown = {null};
    loop(() -> {
      client.method_1574();
      class_437 screen = client.field_1755;
      // Screens are compared by identity, so a line is printed only when a different screen object
      // is open.
      if (screen == shown[0]) return;
      shown[0] = screen;
      System.out.println(screen == null ? "Screen: none (in game)" : "Screen: " + screen.getClass().getSimpleName()
          + " \"" + screen.method_25440().getString() + "\", buttons: " + screen.method_25396().stream()
          .map(e -> ((class_4185) e).method_25369().getString()).toList());
    });
  }

  /**
   * Reading stops at end of input. An exception thrown by a command is printed as "Failed: …" and
   * does not stop the reading.
   */
  private static void readLines(Executor thread, Command command) {
    daemon(() -> {
      BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
      for (String line; (line = in.readLine()) != null; ) {
        // An effectively final copy, which the queued lambda needs because line is reassigned by
        // the loop.
        String l = line;
        if (!l.isBlank()) thread.execute(() -> {
          try {
            command.accept(l);
          } catch (Exception e) {
            System.out.println("Failed: " + e);
          }
        });
      }
    });
  }

  /**
   * Sleeps whatever is left of 50 ms after the tick, which gives 20 ticks a second. A 12 ms tick
   * sleeps 38 ms, and a tick over 50 ms sleeps 0.
   */
  private static void loop(Runnable tick) throws InterruptedException {
    while (true) {
      long start = System.nanoTime();
      tick.run();
      Thread.sleep(Math.max(0, 50 - (System.nanoTime() - start) / 1_000_000));
    }
  }

  /**
   * Unlike Consumer, it lets a command throw checked exceptions such as the IOException from
   * ImageIO.write.
   */
  private interface Command {
    void accept(String line) throws Exception;
  }

  /**
   * Like Runnable, but it may throw checked exceptions, such as the IOException from accept or
   * readLine.
   */
  private interface Body {
    void run() throws Exception;
  }

  /**
   * An exception from the body is printed and ends only that thread. As a daemon thread, it does
   * not keep the JVM alive.
   */
  private static void daemon(Body body) {
    Thread t = new Thread(() -> {
      try {
        body.run();
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
    t.setDaemon(true);
    t.start();
  }
}
