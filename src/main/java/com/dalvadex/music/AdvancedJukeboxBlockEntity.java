package com.dalvadex.music;

import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_9793;
import net.minecraft.class_9794;

/** Диск в усовершенствованном джукбоксе и его песня; диск хранится в данных блока. */
public class AdvancedJukeboxBlockEntity extends class_2586 {
    /**
     * Saved worlds store the disc under this key, so changing it would lose discs that are already
     * saved.
     */
    private static final String DISC_KEY = "RecordItem";

    /**
     * An empty stack stands for "no disc". The field is never null.
     */
    private class_1799 disc = class_1799.field_8037;
    private final class_9794 manager;

    public AdvancedJukeboxBlockEntity(class_2338 pos, class_2680 state) {
        super(DalvadexMusicMod.ADVANCED_JUKEBOX_BE, pos, state);
        // The manager gets the same change callback that insert and eject call after they change
        // the disc.
        this.manager = new class_9794(this::method_5431, pos);
    }

    public boolean isEmpty() {
        return disc.method_7960();
    }

    /** Puts the disc in and starts its jukebox song. */
    void insert(class_1799 stack) {
        disc = stack;
        // A disc without a jukebox song is still held, but it plays nothing and its comparator
        // output is 0.
        song().ifPresent(song -> manager.method_60757(field_11863, song));
        method_5431();
    }

    /** Stops the song and drops the disc on top of the block. */
    void eject() {
        // The song is stopped before the disc is dropped above the block.
        manager.method_60755(field_11863, method_11010());
        class_2248.method_9577(field_11863, field_11867.method_10084(), disc);
        // Clearing after the drop keeps the stack from being both dropped and held.
        disc = class_1799.field_8037;
        method_5431();
    }

    /** The song's comparator output (the track's level) while a disc is in, else 0. */
    int comparatorOutput() {
        // For example, a track whose level is 7 reads as 7 on a comparator.
        return song().map(song -> song.comp_349().comp_2838()).orElse(0);
    }

    void tick() {
        manager.method_60760(field_11863, method_11010());
    }

    private Optional<class_6880<class_9793>> song() {
        // Empty when no disc is in, or when the disc has no jukebox song.
        return disc.method_7960() ? Optional.empty() : class_9793.method_60753(field_11863.method_30349(), disc);
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11007(nbt, registries);
        // An empty disc writes no key. Loading treats a missing key as empty.
        if (!disc.method_7960()) nbt.method_10566(DISC_KEY, disc.method_57358(registries));
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11014(nbt, registries);
        // A saved disc that cannot be parsed loads as empty instead of failing the load.
        disc = nbt.method_10545(DISC_KEY)
                ? class_1799.method_57360(registries, nbt.method_10580(DISC_KEY)).orElse(class_1799.field_8037)
                : class_1799.field_8037;
    }
}
