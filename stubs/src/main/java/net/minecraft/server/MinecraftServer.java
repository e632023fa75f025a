// Stand-in for Minecraft's MinecraftServer: the jukebox songs of the enabled data packs, one world,
// the players, a task queue run on the server thread, and the tick that fires Fabric's end-of-tick event.
package net.minecraft.server;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_3283;
import net.minecraft.class_3288;
import net.minecraft.class_3324;
import net.minecraft.class_5455;
import net.minecraft.class_7924;
import net.minecraft.class_9793;

public class MinecraftServer implements Executor {
  private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
  private final class_3324 playerManager = new class_3324();
  private final class_5455 registries;
  private final class_1937 overworld;

  public MinecraftServer(class_3283 dataPacks) {
    Map<class_2960, class_9793> songs = new LinkedHashMap<>();
    for (class_3288 profile : dataPacks.method_14444()) {
      try (class_3262 pack = profile.method_14458()) {
        for (String ns : pack.method_14406(class_3264.field_14190)) {
          pack.method_14408(class_3264.field_14190, ns, "jukebox_song", (id, supplier) -> {
            String path = id.method_12832();
            if (!path.endsWith(".json")) return;
            try (Reader r = new InputStreamReader(supplier.get(), StandardCharsets.UTF_8)) {
              songs.put(class_2960.method_60655(ns, path.substring("jukebox_song/".length(), path.length() - 5)),
                  class_9793.fromJson(JsonParser.parseReader(r).getAsJsonObject()));
            } catch (IOException e) {
              throw new UncheckedIOException(e);
            }
          });
        }
      }
    }
    class_2378<class_9793> registry = new class_2378<>(class_7924.field_52176);
    songs.forEach((id, song) -> class_2378.method_10230(registry, id, song));
    this.registries = class_5455.of(registry);
    this.overworld = new class_1937(registries, false);
  }

  @Override
  public void execute(Runnable task) {
    // Always queues the task, even on the server thread, while Minecraft's server runs a task at
    // once when execute is called from its own thread.
    tasks.add(task);
  }

  public void method_3748(BooleanSupplier shouldKeepTicking) {
    // shouldKeepTicking is ignored and queued tasks run at the start of each tick, while Minecraft
    // passes the supplier on to world ticking and runs its tasks in the wait between ticks.
    for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    overworld.method_18471();
    ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
  }

  public class_3324 method_3760() {
    return playerManager;
  }

  public class_5455 method_30611() {
    return registries;
  }

  public class_1937 method_30002() {
    return overworld;
  }
}
