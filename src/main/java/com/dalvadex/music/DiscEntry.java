/*
 * Record holding one disc's scan results together with its registered item, sound event holder and
 * jukebox song key. The two helpers build namespaced identifiers from a mod id and a safe id.
 */
package com.dalvadex.music;

import java.nio.file.Path;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.JukeboxSong;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;

public record DiscEntry(
    String safeId,
    Path sourceOgg,
    String displayName,
    int tintColor,
    ResourceLocation craftIngredient,
    DeferredItem<Item> item,
    DeferredHolder<SoundEvent, SoundEvent> sound,
    ResourceKey<JukeboxSong> jukeboxSongKey
) {
    /**
     * Combines the given namespace with this record's safeId, so "mymod" and "one_more_time" give
     * mymod:one_more_time.
     */
    public ResourceLocation id(String modId) {
        return ResourceLocation.fromNamespaceAndPath(modId, this.safeId);
    }

    /**
     * Points at the jukebox song registry with the same namespace and path that DiscManager uses
     * for data/<modId>/jukebox_song/<safeId>.json.
     */
    public static ResourceKey<JukeboxSong> jukeboxKey(String modId, String safeId) {
        return ResourceKey.create(Registries.JUKEBOX_SONG, ResourceLocation.fromNamespaceAndPath(modId, safeId));
    }
}
