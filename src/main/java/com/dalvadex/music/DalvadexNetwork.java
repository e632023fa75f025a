/*
 * Declares the mod's three payloads and their codecs and registers them: the manifest and the
 * audio chunks go from server to client, and slot requests go from client to server. A player gets
 * the manifest on join. A RequestPayload listing slots is handled on the server's executor, which
 * hands each slot to TrackSender, and TrackSender later sends the file as ChunkPayloads. register
 * must run before any payload is sent or received; the mod initializer calls it before hooking the
 * join event.
 */
package com.dalvadex.music;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Пакеты мода и их регистрация. Отправка чанков — в {@link TrackSender}. */
public final class DalvadexNetwork {

    /** Не используется: чанки режет {@link TrackSender}. */
    private static final int CHUNK = 32768;

    /**
     * List codecs built from the per-element codecs; each one decodes into a new ArrayList.
     */
    private static final class_9139<class_9129, List<TrackInfo>> TRACK_LIST =
            class_9135.method_56376(ArrayList::new, TrackInfo.STREAM_CODEC);
    private static final class_9139<class_9129, List<Integer>> SLOT_LIST =
            class_9135.method_56376(ArrayList::new, class_9135.field_48550);

    private DalvadexNetwork() {}

    /** Сервер присылает список треков (slot, hash, имя, размер). */
    public record ManifestPayload(List<TrackInfo> tracks) implements class_8710 {
        public static final class_8710.class_9154<ManifestPayload> TYPE =
                new class_8710.class_9154<>(id("manifest"));
        /**
         * The wire form is only the track list; the id manifest in TYPE, in the mod namespace, is
         * what both sides match the payload by.
         */
        public static final class_9139<class_9129, ManifestPayload> CODEC =
                class_9139.method_56434(TRACK_LIST, ManifestPayload::tracks, ManifestPayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Клиент запрашивает у сервера треки по слотам. */
    public record RequestPayload(List<Integer> slots) implements class_8710 {
        public static final class_8710.class_9154<RequestPayload> TYPE =
                new class_8710.class_9154<>(id("request"));
        public static final class_9139<class_9129, RequestPayload> CODEC =
                class_9139.method_56434(SLOT_LIST, RequestPayload::slots, RequestPayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Один чанк аудио-файла. {@code last} — последний чанк трека. */
    public record ChunkPayload(int slot, boolean last, byte[] data) implements class_8710 {
        public static final class_8710.class_9154<ChunkPayload> TYPE =
                new class_8710.class_9154<>(id("chunk"));
        /**
         * Fields are written in the order slot, last, data, and the constructor takes them in that
         * same order. A peer that reads them in a different order would misparse the chunk.
         */
        public static final class_9139<class_9129, ChunkPayload> CODEC =
                class_9139.method_56436(
                        class_9135.field_48550, ChunkPayload::slot,
                        class_9135.field_48547, ChunkPayload::last,
                        class_9135.field_48987, ChunkPayload::data,
                        ChunkPayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(ManifestPayload.TYPE, ManifestPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ChunkPayload.TYPE, ChunkPayload.CODEC);
        // Only RequestPayload flows from client to server; the other two are send-only from the
        // server.
        PayloadTypeRegistry.playC2S().register(RequestPayload.TYPE, RequestPayload.CODEC);

        // execute hands the work to the server's executor, so the enqueue runs alongside the tick
        // that drains the queues; both are synchronized on TrackSender.
        ServerPlayNetworking.registerGlobalReceiver(RequestPayload.TYPE, (payload, context) ->
                context.server().execute(() ->
                        sendTracks(context.player(), payload.slots())));
    }

    /** Вызывается при входе игрока — шлём список треков. */
    public static void onPlayerJoin(class_3222 player) {
        // TrackLibrary.tracks returns a copy, so a later rescan does not change a manifest that
        // has already been built.
        ServerPlayNetworking.send(player, new ManifestPayload(TrackLibrary.tracks()));
    }

    private static void sendTracks(class_1657 player, List<Integer> slots) {
        // Requests from a player that is not a class_3222 are dropped silently. Slots unknown to
        // TrackLibrary, or already queued for this player, are ignored by enqueue, so a request of
        // [3, 3, 999] queues slot 3 once.
        if (!(player instanceof class_3222 sp)) return;
        for (int slot : slots) {
            TrackSender.enqueue(sp, slot);
        }
    }

    /**
     * Payload ids use the mod namespace, matching DalvadexMusicMod.id.
     */
    private static class_2960 id(String path) {
        return class_2960.method_60655(DalvadexMusicMod.MOD_ID, path);
    }
}
