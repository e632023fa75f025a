/*
 * A jukebox block backed by AdvancedJukeboxBlockEntity. On the server, using an item that has a
 * jukebox song on an empty jukebox inserts one of it. Otherwise the use passes on to the no-item
 * use, which ejects a held disc. The comparator reads the held song's level, breaking or replacing
 * the block drops the disc, and only the server ticks the entity so the song can end.
 */
package com.dalvadex.music;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9062;
import net.minecraft.class_9334;

/** Усовершенствованный джукбокс: диск с песней вставляется и играет, повторное нажатие его извлекает. */
public class AdvancedJukeboxBlock extends class_2248 implements class_2343 {

    public AdvancedJukeboxBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    /** Only an item with a jukebox song goes into an empty jukebox; anything else falls through to onUse. */
    @Override
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos,
                                      class_1657 player, class_1268 hand, class_3965 hit) {
        // This returns field_47731 for a missing entity, a full jukebox or a stack with no song
        // component. The caller then falls through to method_55766, which is how a full jukebox
        // ejects.
        if (!(world.method_8321(pos) instanceof AdvancedJukeboxBlockEntity jukebox) || !jukebox.isEmpty()
                || stack.method_57824(class_9334.field_52175) == null) {
            return class_9062.field_47731;
        }
        // Only the server changes state. Splitting one item off the stack means a stack of one is
        // left empty, as the tests check.
        if (!world.method_8608()) jukebox.insert(stack.method_7971(1));
        return class_9062.method_55644(world.method_8608());
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // An empty jukebox gives field_5811, so there is nothing to eject.
        if (!(world.method_8321(pos) instanceof AdvancedJukeboxBlockEntity jukebox) || jukebox.isEmpty()) {
            return class_1269.field_5811;
        }
        if (!world.method_8608()) jukebox.eject();
        return class_1269.method_29236(world.method_8608());
    }

    @Override
    protected boolean method_9498(class_2680 state) {
        return true;
    }

    @Override
    protected int method_9572(class_2680 state, class_1937 world, class_2338 pos) {
        // A position with no advanced jukebox entity reads 0.
        return world.method_8321(pos) instanceof AdvancedJukeboxBlockEntity jukebox ? jukebox.comparatorOutput() : 0;
    }

    /** Breaking the block drops the disc it holds. */
    @Override
    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        // Ejecting only when the new state is a different block keeps the disc through state
        // changes of this same block. Doing it before super runs means the entity still exists.
        if (!newState.method_27852(this) && world.method_8321(pos) instanceof AdvancedJukeboxBlockEntity jukebox) {
            jukebox.eject();
        }
        super.method_9536(state, world, pos, newState, moved);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new AdvancedJukeboxBlockEntity(pos, state);
    }

    /** The server ticks the song so that it ends after its length. */
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        // On the client, or for any other entity type, no ticker is returned, so only server-side
        // entities advance their songs.
        if (world.method_8608() || type != DalvadexMusicMod.ADVANCED_JUKEBOX_BE) return null;
        return (w, pos, s, blockEntity) -> ((AdvancedJukeboxBlockEntity) blockEntity).tick();
    }
}
