// Stand-in for Minecraft's MinecraftClient: the open screen, the resource packs and their language,
// the connection to a server, and a task queue run on the client thread at each tick.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_310 implements Executor {
  private static final Logger LOGGER = LoggerFactory.getLogger("MinecraftClient");
  private static class_310 field_1700;
  public final class_327 field_1772 = new class_327();
  public class_638 field_1687;
  public class_437 field_1755;
  private final class_3283 resourcePackManager;
  private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
  private class_634 networkHandler;
  private class_642 currentServerEntry;

  public class_310(class_3283 resourcePackManager) {
    this.resourcePackManager = resourcePackManager;
    field_1700 = this;
  }

  public static class_310 method_1551() {
    return field_1700;
  }

  @Override
  public void execute(Runnable task) {
    tasks.add(task);
  }

  public void method_1574() {
    for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
  }

  public void method_1507(class_437 screen) {
    field_1755 = screen;
    // A null screen stays null here, and the size is always 427 by 240; Minecraft opens the title
    // screen for null when no world is loaded, and uses the scaled window size.
    if (screen != null) screen.method_25423(this, 427, 240);
  }

  public class_3283 method_1520() {
    return resourcePackManager;
  }

  /** Rescans the packs and loads the en_us language of the enabled ones, later packs winning. */
  public CompletableFuture<Void> method_1521() {
    resourcePackManager.method_14445();
    Map<String, String> translations = new HashMap<>();
    for (class_3288 profile : resourcePackManager.method_14444()) {
      try (class_3262 pack = profile.method_14458()) {
        for (String ns : pack.method_14406(class_3264.field_14188)) {
          class_7367<InputStream> lang = pack.method_14405(class_3264.field_14188, class_2960.method_60655(ns, "lang/en_us.json"));
          if (lang == null) continue;
          try (InputStreamReader r = new InputStreamReader(lang.get(), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
              translations.put(e.getKey(), e.getValue().getAsString());
            }
          } catch (IOException | RuntimeException e) {
            LOGGER.warn("Couldn't read {} lang of pack {}: {}", ns, profile.method_14463(), e.toString());
          }
        }
      }
    }
    class_2477.method_29427(new class_2477(translations));
    // The future is already complete because the work above runs at once; Minecraft's reload runs
    // asynchronously and covers every kind of resource, not only en_us lang files.
    return CompletableFuture.completedFuture(null);
  }

  public class_642 method_1558() {
    return currentServerEntry;
  }

  public class_634 method_1562() {
    return networkHandler;
  }

  public void method_18096(class_437 screen, boolean transferring) {
    if (networkHandler != null) networkHandler.method_48296().close();
    networkHandler = null;
    field_1687 = null;
    currentServerEntry = null;
    method_1507(screen);
  }

  /** Where the stand-in ConnectScreen hands over a joined server. */
  void joined(class_642 entry, class_634 handler) {
    currentServerEntry = entry;
    networkHandler = handler;
    field_1687 = new class_638();
    method_1507(null);
  }

  /** The server closed this connection: the client leaves the world, as after a kick. */
  void connectionLost(class_2535 connection) {
    if (networkHandler == null || networkHandler.method_48296() != connection) return;
    method_18096(new class_424(class_2561.method_43470("Connection lost")), false);
  }
}
