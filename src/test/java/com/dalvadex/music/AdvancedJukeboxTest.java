/*
 * Each test builds a fresh server world from two tracks, "a" and "b", and places the mod's jukebox
 * at POS. The tests then check, through the block's own use methods, that a disc is taken, played,
 * saved and ejected; the comparator value; and that ticking ends the song.
 */
package com.dalvadex.music;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_3283;
import net.minecraft.class_3286;
import net.minecraft.class_3965;
import net.minecraft.class_7924;
import net.minecraft.class_9062;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** An advanced jukebox in a server world whose songs come from the generated data pack. */
class AdvancedJukeboxTest {
    private static final class_2338 POS = new class_2338(0, 64, 0);
    /**
     * Shared by every use, with the hit always aimed at POS.
     */
    private final class_1657 player = new class_1657();
    private final class_3965 hit = new class_3965(POS);
    private class_1937 world;
    private class_2680 state;

    @BeforeEach
    void placeJukebox() throws IOException {
        TestGame.start();
        // The first argument "b=7" matches the 7 that the comparator reads once track b's disc,
        // POOL.get(1), is inserted.
        TestGame.tracks("b=7\n", "a", "b");
        class_3283 packs = new class_3283(new class_3286());
        packs.method_14445();
        world = new MinecraftServer(packs).method_30002();
        world.method_8652(POS, DalvadexMusicMod.ADVANCED_JUKEBOX.method_9564(), 3);
        state = world.method_8320(POS);
    }

    private class_9062 use(class_1799 stack) {
        return state.method_55780(stack, world, player, class_1268.field_5808, hit);
    }

    /**
     * Resolves the song index in a play event to the id of its sound event.
     */
    private String playing(int[] event) {
        return world.method_30349().method_30530(class_7924.field_52176).method_10200(event[1]).comp_2835().comp_349().method_14833().toString();
    }

    @Test
    void discPlaysItsSongAndComparatorReadsItsLevelUntilEjected() {
        class_1799 disc = new class_1799(DalvadexMusicMod.POOL.get(1));
        // field_47729 marks the disc as taken.
        assertEquals(class_9062.field_47729, use(disc));
        // The disc stack is empty afterwards, because exactly one item was split off.
        assertTrue(disc.method_7960());
        assertEquals(1010, world.syncedEvents.get(0)[0]);
        assertEquals("swinuramusic:disc.disc_002", playing(world.syncedEvents.get(0)));
        assertEquals(7, state.method_26176(world, POS));

        // A save and reload through the entity's data must keep the disc.
        class_2487 saved = world.method_8321(POS).method_38244(world.method_30349());
        AdvancedJukeboxBlockEntity reloaded = new AdvancedJukeboxBlockEntity(POS, state);
        reloaded.method_58690(saved, world.method_30349());
        assertFalse(reloaded.isEmpty());

        // Full: another disc is not taken, and the use falls through to ejecting.
        class_1799 other = new class_1799(DalvadexMusicMod.POOL.get(0));
        // A second disc is refused with field_47731, which is what lets the no-item use below
        // eject.
        assertEquals(class_9062.field_47731, use(other));
        assertEquals(class_1269.field_21466, state.method_55781(world, player, hit));
        // The ejected disc appears as a dropped item entity.
        assertEquals("1 swinuramusic:disc_002", ((class_1542) world.entities.get(0)).method_6983().toString());
        // Event 1011 follows the earlier 1010, so the first song stops when its disc leaves.
        assertEquals(1011, world.syncedEvents.get(1)[0]);
        assertEquals(0, state.method_26176(world, POS));
        // A blank disc has no song, so even an empty jukebox refuses it.
        assertEquals(class_9062.field_47731, use(new class_1799(DalvadexMusicMod.BLANK_MUSIC_DISC)));
    }

    @Test
    void songStopsAfterItsLengthAndBreakingDropsTheDisc() {
        use(new class_1799(DalvadexMusicMod.POOL.get(0)));
        // Track a is 1 s long: the song stops one second after it ends (20 ticks a second).
        for (int i = 0; i < 39; i++) world.method_18471();
        // After 39 ticks, only the play event exists.
        assertEquals(1, world.syncedEvents.size());
        for (int i = 0; i < 2; i++) world.method_18471();
        // Two more ticks bring the total to 41, and the stop event appears with 0 as its data.
        assertArrayEquals(new int[]{1011, 0}, world.syncedEvents.get(1));

        // Removing the block goes through method_9536, which ejects the held disc.
        world.method_8650(POS, false);
        assertEquals("1 swinuramusic:disc_001", ((class_1542) world.entities.get(0)).method_6983().toString());
    }
}
