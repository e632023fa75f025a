/*
 * Sets the mod up at load: it scans the track folder, generates the datapack, and registers the
 * blank disc, the advanced jukebox block with its item and block entity type, and a fixed pool of
 * POOL_SIZE slot discs, each with its own sound id. It then wires the networking: the payloads are
 * registered, a joining player is sent the track manifest, a leaving player's send queue is
 * dropped, and each server tick drains the queued audio chunks. The scan runs first, so the track
 * table and its file paths are filled before any join or chunk request reads them.
 */
package com.dalvadex.music;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2246;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9793;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DalvadexMusicMod implements ModInitializer {
    public static final String MOD_ID = "swinuramusic";
    /**
     * The number of disc slots that are registered no matter how many tracks are found.
     * TrackLibrary caps its scan at this same count, so every slot it hands out has a registered
     * item.
     */
    public static final int POOL_SIZE = 512;

    private static final Logger LOGGER = LoggerFactory.getLogger("DalvadexMusic");

    /** Базовый пустой диск. */
    public static class_1792 BLANK_MUSIC_DISC;

    /** Кастомные диски-пулы, индекс = слот - 1 (0..POOL_SIZE-1). */
    public static final List<class_1792> POOL = new ArrayList<>();

    /** Наш усовершенствованный джукбокс. */
    public static AdvancedJukeboxBlock ADVANCED_JUKEBOX;
    public static class_1747 ADVANCED_JUKEBOX_ITEM;
    public static class_2591<AdvancedJukeboxBlockEntity> ADVANCED_JUKEBOX_BE;

    @Override
    public void onInitialize() {
        // A scan that fails on an I/O error leaves the track table empty rather than throwing, so
        // the rest of the setup still runs.
        TrackLibrary.scan();

        // Сгенерировать датапак
        try {
            // A failure here is only logged, so registration and networking go ahead without the
            // generated datapack.
            DatapackGenerator.generate();
        } catch (IOException e) {
            LOGGER.error("[DalvadexMusic] Не удалось сгенерировать датапак", e);
        }

        registerContent();
        DalvadexNetwork.register();

        // При входе — присылаем список треков.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                DalvadexNetwork.onPlayerJoin(handler.method_32311()));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                TrackSender.onLogout(handler.method_32311()));
        ServerTickEvents.END_SERVER_TICK.register(TrackSender::onServerTick);
    }

    private static void registerContent() {
        BLANK_MUSIC_DISC = class_2378.method_10230(
                class_7923.field_41178,
                id("blank_music_disc"),
                new class_1792(new class_1792.class_1793()));

        // Усовершенствованный джукбокс
        ADVANCED_JUKEBOX = class_2378.method_10230(
                class_7923.field_41175,
                id("advanced_jukebox"),
                new AdvancedJukeboxBlock(class_4970.class_2251.method_9630(class_2246.field_10223)));
        // The item and the block entity type are both built from ADVANCED_JUKEBOX, so the block
        // must be assigned first. All three share the id advanced_jukebox in their separate
        // registries.
        ADVANCED_JUKEBOX_ITEM = class_2378.method_10230(
                class_7923.field_41178,
                id("advanced_jukebox"),
                new class_1747(ADVANCED_JUKEBOX, new class_1792.class_1793()));
        ADVANCED_JUKEBOX_BE = class_2378.method_10230(
                class_7923.field_41181,
                id("advanced_jukebox"),
                class_2591.class_2592.method_20528(AdvancedJukeboxBlockEntity::new, ADVANCED_JUKEBOX).method_11034(null));

        // All 512 slot discs are registered even when fewer tracks exist, so the ids do not depend
        // on the config. For example, slot 7 gives item disc_007, whose settings carry the key
        // disc_007 in class_7924.field_52176, plus sound id disc.disc_007. Because POOL.add runs
        // in slot order, the index is slot - 1.
        for (int slot = 1; slot <= POOL_SIZE; slot++) {
            String slotId = TrackLibrary.slotId(slot);
            class_5321<class_9793> key = class_5321.method_29179(class_7924.field_52176, id(slotId));
            class_1792 disc = class_2378.method_10230(
                    class_7923.field_41178,
                    id(slotId),
                    new class_1792(new class_1792.class_1793().method_7889(1).method_60745(key)));
            POOL.add(disc);
            class_2378.method_10230(
                    class_7923.field_41172,
                    id("disc." + slotId),
                    class_3414.method_47908(id("disc." + slotId)));
        }
    }

    /**
     * Builds an id in the MOD_ID namespace; for example, id("disc_007") gives
     * swinuramusic:disc_007.
     */
    static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }
}
