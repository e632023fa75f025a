/*
 * Queues each requested track file as ChunkPayloads per player and sends them on server ticks, at
 * most CHUNKS_PER_TICK per player per tick. enqueue reads the file through TrackLibrary, splits it
 * into CHUNK-byte pieces and appends them to that player's queue; onServerTick sends them in order
 * and drops emptied queues; onLogout discards whatever is left. All three are synchronized on the
 * class, so the request handler and the tick never touch QUEUES at the same time.
 */
package com.dalvadex.music;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Шлёт файл трека клиенту чанками, не больше {@link #CHUNKS_PER_TICK} за тик на игрока. */
public final class TrackSender {

    private static final Logger LOGGER = LoggerFactory.getLogger("DalvadexMusic");
    private static final int CHUNK = 65536;
    /**
     * With 65536-byte chunks and 32 per tick, one player receives at most 2 MiB of track data per
     * tick.
     */
    private static final int CHUNKS_PER_TICK = 32;

    private static final Map<UUID, Deque<DalvadexNetwork.ChunkPayload>> QUEUES = new HashMap<>();

    private TrackSender() {}

    public static synchronized void enqueue(class_3222 player, int slot) {
        Path file = TrackLibrary.file(slot);
        if (file == null) return;
        Deque<DalvadexNetwork.ChunkPayload> pending = QUEUES.get(player.method_5667());
        // A slot that still has chunks queued for this player is not queued again.
        if (pending != null && pending.stream().anyMatch(c -> c.slot() == slot)) return;
        try {
            // The file is read at request time, and the queue is created only after a successful
            // read, so a failure leaves no entry in QUEUES.
            byte[] data = Files.readAllBytes(file);
            Deque<DalvadexNetwork.ChunkPayload> queue = QUEUES.computeIfAbsent(
                    player.method_5667(), u -> new ArrayDeque<>());
            int offset = 0;
            // Because this is a do-while, an empty file still yields one chunk with empty data and
            // last set. A 150000-byte file gives chunks of 65536, 65536 and 18928 bytes, and only
            // the third is marked last.
            do {
                int end = Math.min(offset + CHUNK, data.length);
                queue.add(new DalvadexNetwork.ChunkPayload(slot, end == data.length, Arrays.copyOfRange(data, offset, end)));
                offset = end;
            } while (offset < data.length);
        } catch (IOException e) {
            LOGGER.error("[DalvadexMusic] Не удалось прочитать трек слота {}", slot, e);
        }
    }

    public static synchronized void onServerTick(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            Deque<DalvadexNetwork.ChunkPayload> queue = QUEUES.get(player.method_5667());
            if (queue == null) continue;
            for (int i = 0; i < CHUNKS_PER_TICK && !queue.isEmpty(); i++) {
                ServerPlayNetworking.send(player, queue.poll());
            }
            // Removing drained queues keeps QUEUES limited to players with pending chunks. The
            // queue of a player missing from the player list stays until onLogout.
            if (queue.isEmpty()) QUEUES.remove(player.method_5667());
        }
    }

    public static synchronized void onLogout(class_3222 player) {
        QUEUES.remove(player.method_5667());
    }
}
