/*
 * Keeps a client-side cache of server-announced music tracks and turns it into a resource pack
 * directory. A manifest from the server is saved to disk and matched against cached files, and
 * missing slots are requested one at a time. Incoming chunks are buffered per slot, hash-checked
 * and written to the tracks folder. After each batch the pack is rebuilt (sound files,
 * sounds.json, language files), remaining gaps get one retry, and the client is then sent off and
 * scheduled to reconnect from tick(). All mutable state is static and shared, so the public entry
 * points that touch it are synchronized.
 */
package com.dalvadex.music.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dalvadex.music.DalvadexClientConfig;
import com.dalvadex.music.DalvadexMusicMod;
import com.dalvadex.music.DalvadexNetwork;
import com.dalvadex.music.TrackInfo;
import com.dalvadex.music.TrackLibrary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_412;
import net.minecraft.class_424;
import net.minecraft.class_442;
import net.minecraft.class_639;
import net.minecraft.class_642;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ClientTracks {
  private static final Logger LOGGER = LoggerFactory.getLogger("DalvadexMusic");
  private static final String MOD_ID = "swinuramusic";
  /**
   * Cache layout: tracks holds hash-checked downloads, pack holds the generated resource pack, and
   * manifest.txt holds the last manifest.
   */
  private static final Path ROOT = FabricLoader.getInstance().getGameDir().resolve("swinuramusic_cache");
  private static final Path TRACKS = ROOT.resolve("tracks");
  private static final Path PACK = ROOT.resolve("pack");
  private static final Path MANIFEST_FILE = ROOT.resolve("manifest.txt");
  private static final int RECONNECT_DELAY_TICKS = 40;
  /**
   * Replaced as a whole by onManifest or loadCached, never changed in place.
   */
  private static List<TrackInfo> manifest = List.of();
  /**
   * Slots whose audio the last rebuildPack copied into the pack; cleared and refilled on every
   * rebuild.
   */
  private static final Set<Integer> present = new HashSet<>();
  private static final ArrayDeque<Integer> queue = new ArrayDeque<>();
  /**
   * Holds at most the one slot currently requested; chunks for any other slot are ignored.
   */
  private static final Set<Integer> expected = new HashSet<>();
  private static final Map<Integer, ByteArrayOutputStream> buffers = new HashMap<>();
  /**
   * totalTasks grows by the retry count in finishDownload while requestedTasks keeps the first
   * batch size, which is how a second pass is detected.
   */
  private static int totalTasks = 0;
  private static int doneTasks = 0;
  private static int requestedTasks = 0;
  private static boolean downloading = false;
  /**
   * Server to rejoin after a finished download; set by kickForRejoin and consumed by tick.
   */
  private static class_642 pendingReconnect = null;
  private static int reconnectTicks = 0;

  private ClientTracks() {
  }

  public static Path packDir() { return PACK; }

  public static synchronized boolean hasTrack(int slot) { return present.contains(slot); }
  public static synchronized int progressDone() { return doneTasks; }
  public static synchronized int progressTotal() { return totalTasks; }
  public static synchronized boolean isDownloading() { return downloading; }

  /**
   * Creates the pack folders and rewrites pack.mcmeta and every item model on each call; an I/O
   * failure is only logged.
   */
  public static void initPack() {
    try {
      Path assets = PACK.resolve("assets").resolve(MOD_ID);
      Path models = assets.resolve("models").resolve("item");
      Files.createDirectories(assets.resolve("sounds").resolve("discs"));
      Files.createDirectories(assets.resolve("lang"));
      Files.createDirectories(models);
      writeJson(PACK.resolve("pack.mcmeta"), packMeta());
      writeModels(models);
    } catch (IOException e) {
      LOGGER.error("[DalvadexMusic] Не удалось подготовить кеш ресурсов", e);
    }
  }

  /**
   * Startup path: rebuilds from the saved manifest without asking for a resource reload.
   */
  public static synchronized void loadCached() {
    manifest = readManifest();
    rebuildPack(false);
    LOGGER.info("[DalvadexMusic] Кеш загружен: манифест {} треков, готово {}",
        manifest.size(), present.size());
  }

  public static synchronized void onManifest(List<TrackInfo> tracks) {
    // Copied, so later changes to the caller's list do not affect the stored manifest.
    manifest = List.copyOf(tracks);
    saveManifest();
    // The rebuild fills present from the cache and the local library first, so only slots with no
    // source left count as missing.
    rebuildPack(true);
    List<TrackInfo> missing = manifest.stream()
        .filter(t -> !present.contains(t.slot()))
        .toList();
    LOGGER.info("[DalvadexMusic] Манифест получен: {} треков, не хватает {}",
        manifest.size(), missing.size());
    if (missing.isEmpty()) return;
    // AUTO starts at once and ASK opens DownloadPromptScreen with the missing list; other modes
    // leave the tracks missing.
    switch (DalvadexClientConfig.downloadMode()) {
      case AUTO -> startDownload(missing);
      case ASK -> class_310.method_1551().method_1507(new DownloadPromptScreen(missing));
      default -> {
      }
    }
  }

  /**
   * Resets all transfer state, so a call mid-download drops partial buffers. Only the first slot
   * is requested here; each finished slot triggers the next from onChunk.
   */
  public static synchronized void startDownload(List<TrackInfo> missing) {
    expected.clear();
    buffers.clear();
    queue.clear();
    for (TrackInfo t : missing) queue.add(t.slot());
    totalTasks = queue.size();
    requestedTasks = totalTasks;
    doneTasks = 0;
    downloading = true;
    requestNext();
    class_310.method_1551().method_1507(new DownloadProgressScreen());
  }

  private static void requestNext() {
    Integer slot = queue.poll();
    // With an empty queue nothing is sent and expected is left as it was.
    if (slot == null) return;
    expected.clear();
    expected.add(slot);
    ClientPlayNetworking.send(new DalvadexNetwork.RequestPayload(List.of(slot)));
  }

  public static synchronized void cancelDownload() {
    expected.clear();
    buffers.clear();
    queue.clear();
    downloading = false;
    class_310.method_1551().method_1507(null);
  }

  public static synchronized void onChunk(int slot, boolean last, byte[] data) {
    // Chunks for slots not awaited, including those arriving after cancelDownload, are dropped.
    if (!expected.contains(slot)) return;
    ByteArrayOutputStream buffer = buffers.computeIfAbsent(slot, s -> new ByteArrayOutputStream());
    buffer.writeBytes(data);
    if (!last) return;
    buffers.remove(slot);
    expected.remove(slot);
    // Counted as done even if the hash check later fails or the slot is not in the manifest; such
    // slots show up again as missing in finishDownload.
    doneTasks++;
    manifest.stream().filter(t -> t.slot() == slot).findFirst()
        .ifPresent(t -> saveTrack(t, buffer.toByteArray()));
    LOGGER.info("[DalvadexMusic] Загружено {} из {}", doneTasks, totalTasks);
    if (queue.isEmpty()) finishDownload();
    else requestNext();
  }

  /**
   * Rebuilds the pack from disk and re-queues every slot still absent once, so a bad hash leads to
   * one more request. A slot that fails again, e.g. because the server's file changed after its
   * scan, is left out; if nothing was saved the download ends without a rejoin, which would only
   * bring the same manifest back.
   */
  private static void finishDownload() {
    rebuildPack(false);
    List<TrackInfo> missing = manifest.stream()
        .filter(t -> !present.contains(t.slot()))
        .toList();
    // Example: 3 slots requested, so both counters are 3; if 1 is still missing, totalTasks
    // becomes 4 and that slot is queued again. At the next finish 4 differs from 3, so no further
    // retry happens.
    if (!missing.isEmpty() && totalTasks == requestedTasks) {
      LOGGER.warn("[DalvadexMusic] Не хватает {} треков, запрашиваю повторно", missing.size());
      totalTasks += missing.size();
      for (TrackInfo t : missing) queue.add(t.slot());
      requestNext();
      return;
    }
    // If every slot of the first batch is still missing, nothing new was saved and the download is
    // cancelled.
    if (missing.size() == requestedTasks) {
      cancelDownload();
      return;
    }
    // At least one new track was saved, so the client is sent off and tick handles the rejoin.
    downloading = false;
    LOGGER.info("[DalvadexMusic] Загрузка завершена, переподключение");
    kickForRejoin();
  }

  private static void saveTrack(TrackInfo info, byte[] bytes) {
    try {
      // Bytes whose hash differs from the manifest are discarded without writing anything.
      if (!info.sha256().equals(TrackInfo.hash(bytes))) {
        LOGGER.warn("[DalvadexMusic] Хеш трека слота {} не совпал, файл отброшен", info.slot());
        return;
      }
      Files.createDirectories(TRACKS);
      Path target = cachedFile(info);
      Files.write(target, bytes);
      LOGGER.info("[DalvadexMusic] Трек сохранён: {}", target.getFileName());
    } catch (IOException | NoSuchAlgorithmException e) {
      LOGGER.error("[DalvadexMusic] Не удалось сохранить трек слота {}", info.slot(), e);
    }
  }

  private static void rebuildPack(boolean reload) {
    // initPack runs first, so a deleted pack folder and its models are restored before copying.
    initPack();
    present.clear();
    Path assets = PACK.resolve("assets").resolve(MOD_ID);
    Path discs = assets.resolve("sounds").resolve("discs");
    JsonObject sounds = new JsonObject();
    JsonObject lang = new JsonObject();
    for (TrackInfo track : manifest) {
      Path source = cachedFile(track);
      // Falls back to a TrackLibrary file with the same hash; a slot with neither source is
      // skipped and stays out of present.
      if (!Files.isRegularFile(source)) {
        source = TrackLibrary.fileByHash(track.sha256());
        if (source == null) continue;
      }
      String id = TrackLibrary.slotId(track.slot());
      try {
        // Each slot maps to one fixed file name, so a newer manifest overwrites that slot's
        // earlier audio.
        Files.copy(source, discs.resolve(id + ".ogg"), StandardCopyOption.REPLACE_EXISTING);
      } catch (IOException e) {
        LOGGER.error("[DalvadexMusic] Не удалось скопировать трек слота {}", track.slot(), e);
        continue;
      }
      // Reached only after a successful copy, so present never lists a slot without its sound
      // file.
      present.add(track.slot());
      sounds.add("disc." + id, soundEntry(id));
      lang.addProperty("item." + MOD_ID + "." + id, track.displayName());
      lang.addProperty("jukebox_song." + MOD_ID + "." + id, track.displayName());
    }
    try {
      writeJson(assets.resolve("sounds.json"), sounds);
      writeJson(assets.resolve("lang").resolve("en_us.json"), lang);
      writeJson(assets.resolve("lang").resolve("ru_ru.json"), lang);
    } catch (IOException e) {
      LOGGER.error("[DalvadexMusic] Не удалось записать описания звуков", e);
    }
    // Only onManifest passes true here.
    if (reload) class_310.method_1551().method_1521();
  }

  private static void kickForRejoin() {
    class_310 mc = class_310.method_1551();
    // Read before method_18096 runs and kept in pendingReconnect; if it is null no rejoin is
    // scheduled.
    class_642 server = mc.method_1558();
    mc.method_18096(new class_424(class_2561.method_43471("swinuramusic.gui.reconnecting")), false);
    if (server != null) {
      pendingReconnect = server;
      reconnectTicks = 0;
    }
  }

  public static synchronized void tick() {
    if (pendingReconnect == null) return;
    class_310 mc = class_310.method_1551();
    // Wait until the client has fully left the world before reconnecting.
    if (mc.field_1687 != null || mc.method_1562() != null) return;
    // Counts only ticks after the world is gone, waiting 40 of them before connecting.
    if (++reconnectTicks < RECONNECT_DELAY_TICKS) return;
    class_642 data = pendingReconnect;
    // Cleared before connecting so the reconnect fires once.
    pendingReconnect = null;
    reconnectTicks = 0;
    class_412.method_36877(new class_442(), mc,
        class_639.method_2950(data.field_3761), data, false, null);
  }

  private static Path cachedFile(TrackInfo info) {
    // The name is the cleaned display name plus the first 8 hash characters in brackets, so equal
    // names with different audio do not collide; a hash shorter than 8 characters throws.
    String shortHash = info.sha256().substring(0, 8);
    return TRACKS.resolve(safeName(info.displayName()) + " [" + shortHash + "].ogg");
  }

  private static String safeName(String name) {
    // Path-unsafe and control characters become underscores, e.g. "A/B: C" becomes "A_B_ C"; blank
    // names become track and longer ones are cut to 100 characters.
    String cleaned = name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
    if (cleaned.isEmpty()) cleaned = "track";
    return cleaned.length() > 100 ? cleaned.substring(0, 100) : cleaned;
  }

  private static void saveManifest() {
    try {
      Files.createDirectories(ROOT);
      List<String> lines = manifest.stream()
          .map(t -> t.slot() + "\t" + t.sha256() + "\t" + t.size() + "\t" + t.displayName())
          .toList();
      Files.write(MANIFEST_FILE, lines, StandardCharsets.UTF_8);
    } catch (IOException e) {
      LOGGER.error("[DalvadexMusic] Не удалось сохранить манифест", e);
    }
  }

  private static List<TrackInfo> readManifest() {
    if (!Files.isRegularFile(MANIFEST_FILE)) return List.of();
    List<TrackInfo> result = new ArrayList<>();
    try {
      for (String line : Files.readAllLines(MANIFEST_FILE, StandardCharsets.UTF_8)) {
        // Limit 4 keeps any tabs inside the name; lines with fewer fields are skipped.
        String[] parts = line.split("\t", 4);
        if (parts.length < 4) continue;
        result.add(new TrackInfo(Integer.parseInt(parts[0]), parts[3], parts[1], Long.parseLong(parts[2])));
      }
      return result;
    } catch (IOException | NumberFormatException e) {
      LOGGER.error("[DalvadexMusic] Не удалось прочитать манифест", e);
      return List.of();
    }
  }

  private static void writeModels(Path dir) throws IOException {
    for (int slot = 1; slot <= DalvadexMusicMod.POOL_SIZE; slot++) {
      // Textures cycle through VANILLA_DISCS: slot N takes entry (N-1) modulo its length.
      String texture = TrackLibrary.VANILLA_DISCS[(slot - 1) % TrackLibrary.VANILLA_DISCS.length];
      writeJson(dir.resolve(TrackLibrary.slotId(slot) + ".json"), itemModel(texture));
    }
  }

  private static JsonObject itemModel(String texture) {
    JsonObject textures = new JsonObject();
    textures.addProperty("layer0", "minecraft:item/music_disc_" + texture);
    JsonObject model = new JsonObject();
    model.addProperty("parent", "minecraft:item/generated");
    model.add("textures", textures);
    return model;
  }

  private static JsonObject soundEntry(String id) {
    JsonObject ref = new JsonObject();
    ref.addProperty("name", MOD_ID + ":discs/" + id);
    ref.addProperty("stream", true);
    JsonArray list = new JsonArray();
    list.add(ref);
    JsonObject entry = new JsonObject();
    entry.add("sounds", list);
    return entry;
  }

  private static JsonObject packMeta() {
    JsonObject meta = new JsonObject();
    meta.addProperty("pack_format", 34);
    meta.addProperty("description", "DalvadexMusic cached tracks");
    JsonObject root = new JsonObject();
    root.add("pack", meta);
    return root;
  }

  private static void writeJson(Path path, JsonObject json) throws IOException {
    Files.writeString(path, json.toString(), StandardCharsets.UTF_8);
  }
}
