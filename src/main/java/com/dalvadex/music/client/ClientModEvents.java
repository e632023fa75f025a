/*
 * Sets up the music discs on the client mod bus: it registers a built-in resource pack over the
 * track cache directory, gives each pool disc its own tint, and fills the tools creative tab. Pack
 * registration prepares the pack and loads cached tracks before the pack is read. The tab then
 * lists only discs whose track is known, either from TrackLibrary or from the client cache.
 */
package com.dalvadex.music.client;

import com.dalvadex.music.DalvadexMusicMod;
import com.dalvadex.music.TrackLibrary;

import java.awt.Color;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EventBusSubscriber(modid = "swinuramusic", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ClientModEvents {

    private static final Logger LOGGER = LoggerFactory.getLogger("DalvadexMusic");

    @SubscribeEvent
    public static void addPackFinders(AddPackFindersEvent event) {
        // Pack finders fire for both resource and data packs, and only client resources get the
        // cache pack.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) return;
        // These run before packDir is handed to the pack supplier below, and loadCached fills the
        // client track set that hasTrack checks later.
        ClientTracks.initPack();
        ClientTracks.loadCached();
        PackLocationInfo locInfo = new PackLocationInfo(
                "swinuramusic_cache",
                Component.literal("DalvadexMusic"),
                PackSource.BUILT_IN,
                Optional.empty()
        );
        // The pack is required, placed on top so its assets win over other packs, and not fixed in
        // position.
        PackSelectionConfig selConfig = new PackSelectionConfig(true, Pack.Position.TOP, false);
        Pack pack = Pack.readMetaAndCreate(
                locInfo,
                new PathPackResources.PathResourcesSupplier(ClientTracks.packDir()),
                PackType.CLIENT_RESOURCES,
                selConfig
        );
        // readMetaAndCreate gives null when the pack metadata can't be read, and then no source is
        // added.
        if (pack != null) {
            event.addRepositorySource(consumer -> consumer.accept(pack));
        }
    }

    @SubscribeEvent
    public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        for (int id = 1; id <= DalvadexMusicMod.POOL_SIZE; id++) {
            // The hue steps by 0.15 per id and wraps at 1.0: id 1 gives 0, id 7 gives 0.9, id 8
            // gives 0.05.
            float h = ((id - 1) * 0.15F) % 1.0F;
            final int tint = Color.HSBtoRGB(h, 0.7F, 0.8F);
            // Only tint layer 0 is coloured and other layers get white, which leaves them
            // unchanged; ids are 1-based, so the pool index is id minus 1.
            event.register(
                    (stack, tintIndex) -> tintIndex == 0 ? tint : 0xFFFFFFFF,
                    DalvadexMusicMod.POOL.get(id - 1).get()
            );
        }
    }

    // ---- Вкладка TOOLS_AND_UTILITIES ----

    @SubscribeEvent
    public static void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() != CreativeModeTabs.TOOLS_AND_UTILITIES) return;

        // Сначала основные предметы
        event.accept(DalvadexMusicMod.BLANK_MUSIC_DISC);
        event.accept(DalvadexMusicMod.ADVANCED_JUKEBOX_ITEM);

        // Потом только те диски, которые реально загружены
        int loaded = 0;
        for (int id = 1; id <= DalvadexMusicMod.POOL_SIZE; id++) {
            // A disc counts as loaded if the shared library has a file for its id or the client
            // cache holds its track.
            boolean isLoaded = TrackLibrary.file(id) != null || ClientTracks.hasTrack(id);
            if (isLoaded) {
                event.accept(DalvadexMusicMod.POOL.get(id - 1));
                loaded++;
            }
        }
        LOGGER.info("[DalvadexMusic] Построение вкладки: добавлено дисков {}", loaded);
    }
}
