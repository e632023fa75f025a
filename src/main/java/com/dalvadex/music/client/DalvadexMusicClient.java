/*
 * Client start-up wiring: loads the client config, forwards manifest and chunk packets to
 * ClientTracks, runs ClientTracks.tick at the end of every client tick, gives each pooled disc
 * item a tint, and fills a creative tab with the blank disc, the jukebox item and every disc that
 * has audio.
 */
package com.dalvadex.music.client;

import com.dalvadex.music.DalvadexClientConfig;
import com.dalvadex.music.DalvadexMusicMod;
import com.dalvadex.music.DalvadexNetwork;
import com.dalvadex.music.TrackLibrary;

import java.awt.Color;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.render.ColorProviderRegistry;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_7706;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DalvadexMusicClient implements ClientModInitializer {
  private static final Logger LOGGER = LoggerFactory.getLogger("DalvadexMusic");

  @Override
  public void onInitializeClient() {
    DalvadexClientConfig.load();

    ClientPlayNetworking.registerGlobalReceiver(DalvadexNetwork.ManifestPayload.TYPE,
        (payload, context) -> context.client().execute(() -> ClientTracks.onManifest(payload.tracks())));
    ClientPlayNetworking.registerGlobalReceiver(DalvadexNetwork.ChunkPayload.TYPE,
        (payload, context) -> context.client().execute(() ->
            ClientTracks.onChunk(payload.slot(), payload.last(), payload.data())));

    ClientTickEvents.END_CLIENT_TICK.register(client -> ClientTracks.tick());

    for (int slot = 1; slot <= DalvadexMusicMod.POOL_SIZE; slot++) {
      // Hue steps 0.15 per slot and wraps: slot 1 gets 0, slot 7 gets 0.9, slot 8 gets 1.05 mod 1
      // = 0.05.
      final int tint = Color.HSBtoRGB(((slot - 1) * 0.15f) % 1f, 0.7f, 0.8f);
      // Only tint layer 0 is coloured; every other layer gets opaque white.
      ColorProviderRegistry.ITEM.register((stack, tintIndex) -> tintIndex == 0 ? tint : 0xFFFFFFFF,
          DalvadexMusicMod.POOL.get(slot - 1));
    }

    ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries -> {
      entries.method_45421(DalvadexMusicMod.BLANK_MUSIC_DISC);
      entries.method_45421(DalvadexMusicMod.ADVANCED_JUKEBOX_ITEM);
      int added = 0;
      for (int slot = 1; slot <= DalvadexMusicMod.POOL_SIZE; slot++) {
        // A disc is listed when its slot has a local library file or a downloaded track.
        if (TrackLibrary.file(slot) != null || ClientTracks.hasTrack(slot)) {
          entries.method_45421(DalvadexMusicMod.POOL.get(slot - 1));
          added++;
        }
      }
      LOGGER.info("[DalvadexMusic] Построение вкладки: добавлено дисков {}", added);
    });
  }
}
