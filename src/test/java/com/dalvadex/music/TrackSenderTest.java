/*
 * Runs the server's side of a join and a download over a real loopback socket. The player's
 * handler end passes what it decodes to ServerPlayNetworking, and the client end queues what it
 * receives. Firing JOIN by hand must send the manifest. A request for slot 1 must then give 32
 * full, non-last chunks once the server ticks, and nothing more while no further ticks run.
 * DISCONNECT followed by a tick must send nothing further.
 */
package com.dalvadex.music;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2535;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3283;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** The server's side of a join and a download, seen from the player's end of the connection. */
class TrackSenderTest {
    private final BlockingQueue<class_8710> received = new LinkedBlockingQueue<>();

    @Test
    void joinSendsManifestThenTrackComesIn64KiBChunks32PerTickUntilLogout() throws Exception {
        TestGame.start();
        TestGame.tracks("");
        // 50 × 65536 bytes, more than the 32 chunks of 64 KiB that one tick sends, so 18 chunks
        // are still pending after it. It is the only track after tracks(""), so it takes slot 1.
        Files.write(Path.of("config", "swinuramusic", "discs", "big.ogg"), new byte[50 * 65536]);
        TrackLibrary.scan();
        MinecraftServer server = new MinecraftServer(new class_3283());
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket socket = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort())) {
            class_3222 player = new class_3222();
            // The server's end gets the accepted socket and decodes C2S, the reverse of the client
            // end below.
            class_3244 handler = new class_3244(server,
                    new class_2535(listener.accept(), PayloadTypeRegistry.playC2S(), PayloadTypeRegistry.playS2C()), player);
            handler.method_48296().start(payload -> ServerPlayNetworking.receive(handler, payload), () -> { });
            // Adds the player to method_14571 before any server tick runs.
            server.method_3760().method_14571().add(player);
            class_2535 client = new class_2535(socket, PayloadTypeRegistry.playS2C(), PayloadTypeRegistry.playC2S());
            client.start(received::add, () -> { });

            // JOIN runs the mod's listener, and the manifest must be the first payload to arrive.
            ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, handler, server);
            assertEquals(TrackLibrary.tracks(), ((DalvadexNetwork.ManifestPayload) next()).tracks());

            client.send(new DalvadexNetwork.RequestPayload(List.of(1)));
            // Ticks, sleeping 5 ms between ticks, up to 500 times, until the first chunk arrives.
            for (int i = 0; i < 500 && received.isEmpty(); i++) {
                server.method_3748(() -> true);
                Thread.sleep(5);
            }
            // Exactly 32 chunks of 65536 bytes, none flagged last; the other 18 of the 50 are
            // still queued.
            for (int i = 0; i < 32; i++) {
                DalvadexNetwork.ChunkPayload chunk = (DalvadexNetwork.ChunkPayload) next();
                assertEquals(65536, chunk.data().length);
                assertFalse(chunk.last());
            }
            // 200 ms with no ticks brings nothing more, so the remaining chunks go out only on
            // later ticks.
            Thread.sleep(200);
            assertEquals(0, received.size());

            // Logout drops the rest of the queue.
            ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, server);
            // If the queue had been kept, this tick would send the remaining 18 chunks.
            server.method_3748(() -> true);
            Thread.sleep(200);
            assertEquals(0, received.size());
        }
    }

    private class_8710 next() throws InterruptedException {
        // Returns null if nothing arrives within 5 s.
        return received.poll(5, TimeUnit.SECONDS);
    }
}
