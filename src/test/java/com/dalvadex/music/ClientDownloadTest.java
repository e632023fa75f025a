/*
 * Drives the client's download flow against a server end that the test runs by hand over a
 * loopback socket. connect starts the mod with no tracks and an empty swinuramusic_cache, builds a
 * client and accepts its connection, so every test begins with a client that holds no tracks.
 * Tests deliver a one-track manifest through ClientTracks.onManifest, usually via mode, which also
 * rewrites the download_mode setting. They then tick the client and take what it sent from
 * fromClient, which the connection's thread fills while the test thread polls between ticks.
 * Chunks are pushed straight from the server end, and the last test follows a failed and then a
 * verified download through to a rejoin.
 */
package com.dalvadex.music;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvadex.music.client.ClientTracks;
import com.dalvadex.music.client.DownloadProgressScreen;
import com.dalvadex.music.client.DownloadPromptScreen;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.client.render.ColorProviderRegistry;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1065;
import net.minecraft.class_1799;
import net.minecraft.class_2535;
import net.minecraft.class_310;
import net.minecraft.class_3283;
import net.minecraft.class_412;
import net.minecraft.class_4185;
import net.minecraft.class_424;
import net.minecraft.class_639;
import net.minecraft.class_642;
import net.minecraft.class_7706;
import net.minecraft.class_8710;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A client that lacks the server's tracks, connected to a test server that plays the server's side by hand. */
class ClientDownloadTest {
    /**
     * One second of audio: 44100 samples at 44100 Hz. The manifest's hash and size are taken from
     * these bytes, so a received copy passes only if it equals them exactly.
     */
    private static final byte[] SONG = OggDurationTest.ogg(44100, 44100);
    /**
     * Filled on the connection's thread by the server end's receive callback. requested polls it
     * with a 5 ms timeout, so the test thread never blocks for long between ticks.
     */
    private final BlockingQueue<class_8710> fromClient = new LinkedBlockingQueue<>();
    /**
     * Bound to port 0 on loopback, so each test gets a free port. The same listener also takes the
     * client's second connection in the rejoin test.
     */
    private ServerSocket listener;
    /**
     * The test's end of the connection. accept replaces it on a rejoin, and close shuts whichever
     * end is current.
     */
    private class_2535 server;
    private class_310 client;

    @BeforeEach
    void connect() throws Exception {
        // TestGame.start does its work only once per run. tracks("") with no names empties the
        // discs folder, and deleting the cache removes any copy a previous test saved.
        TestGame.start();
        TestGame.tracks("");
        TestGame.delete(Path.of("swinuramusic_cache"));
        client = new class_310(new class_3283(new class_1065()));
        client.method_1521();
        listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        String address = "127.0.0.1:" + listener.getLocalPort();
        // accept below takes this connection from the listener, and only then can the test see
        // what the client sends.
        class_412.method_36877(null, client, class_639.method_2950(address), new class_642("test", address), false, null);
        accept();
    }

    private void accept() throws IOException {
        // Built as the server end, with C2S then S2C. This is the reverse of the client end in
        // TrackSenderTest, so payloads from the client are decoded here.
        server = new class_2535(listener.accept(), PayloadTypeRegistry.playC2S(), PayloadTypeRegistry.playS2C());
        // Every decoded payload goes into fromClient. The second callback is left empty.
        server.start(fromClient::add, () -> { });
    }

    @AfterEach
    void close() throws IOException {
        server.close();
        listener.close();
    }

    private static List<TrackInfo> manifest() throws Exception {
        // A single track in slot 1, named Song, whose hash and size match SONG. Each call builds a
        // new list, and the tests call it again to deliver a fresh manifest.
        return List.of(new TrackInfo(1, "Song", TrackInfo.hash(SONG), SONG.length));
    }

    private void mode(String value) throws Exception {
        // Overwrites the whole file with one line and reloads it, then delivers the manifest so
        // the client reacts under that mode at once. The folder must already exist;
        // TestGame.tracks in connect leaves it behind.
        Files.writeString(Path.of("config", "swinuramusic", "client.properties"), "download_mode=" + value + "\n");
        DalvadexClientConfig.load();
        ClientTracks.onManifest(manifest());
    }

    private void press(String label) {
        // Takes the current screen's children in order and presses the first whose label text
        // equals label. Each child reached is cast to class_4185, so a child of another kind
        // before the match throws ClassCastException, and no match throws NoSuchElementException.
        client.field_1755.method_25396().stream().map(e -> (class_4185) e)
                .filter(b -> b.method_25369().getString().equals(label)).findFirst().orElseThrow().method_25306();
    }

    /** Ticks the client until it asks for slots, or for 2.5 s. */
    private List<Integer> requested() throws InterruptedException {
        // Each round is one tick and then a poll of up to 5 ms, so 500 rounds give the 2.5 s
        // bound. Only the first payload is taken; anything other than a RequestPayload fails the
        // cast.
        for (int i = 0; i < 500; i++) {
            client.method_1574();
            class_8710 payload = fromClient.poll(5, TimeUnit.MILLISECONDS);
            if (payload != null) return ((DalvadexNetwork.RequestPayload) payload).slots();
        }
        return null;
    }

    private void tickUntil(BooleanSupplier done) throws InterruptedException {
        // The 5 ms sleep gives the connection's thread time between ticks. The final assert fails
        // the test if done is still false after 500 ticks.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            client.method_1574();
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    void askShowsPromptWhoseButtonsDownloadOrNot() throws Exception {
        // ASK shows the prompt. Pressing Not now closes it and sends no request, and that check
        // waits the full 2.5 s.
        mode("ASK");
        assertInstanceOf(DownloadPromptScreen.class, client.field_1755);
        press("Not now");
        assertNull(client.field_1755);
        assertNull(requested());

        // A fresh manifest is needed because Not now declined the first one. It brings the prompt
        // back, and Download then moves to the progress screen and asks for slot 1.
        ClientTracks.onManifest(manifest());
        press("Download");
        assertInstanceOf(DownloadProgressScreen.class, client.field_1755);
        assertEquals(List.of(1), requested());
    }

    @Test
    void autoDownloadsAtOnceNeverDoesNotAndBadValueAsks() throws Exception {
        // Each mode call delivers the manifest again. NEVER leaves no screen, an unrecognised
        // value falls back to the prompt, and AUTO goes straight to progress.
        mode("NEVER");
        assertNull(client.field_1755);
        mode("sometimes");
        assertInstanceOf(DownloadPromptScreen.class, client.field_1755);
        mode("AUTO");
        assertInstanceOf(DownloadProgressScreen.class, client.field_1755);
        assertEquals(List.of(1), requested());
        // This shows that AUTO asks only once. It also shows that the prompt from the bad value,
        // never pressed, sent nothing.
        assertNull(requested());
    }

    @Test
    void onlyVerifiedTrackIsKeptThenClientRejoinsAndListsIt() throws Exception {
        mode("AUTO");
        assertEquals(List.of(1), requested());
        // A copy whose hash fails is dropped and the slot is asked for again, once: a second failure
        // (the server's file changed after its scan) ends the download, without a rejoin.
        server.send(new DalvadexNetwork.ChunkPayload(1, true, new byte[]{1, 2, 3}));
        assertEquals(List.of(1), requested());
        server.send(new DalvadexNetwork.ChunkPayload(1, true, new byte[]{1, 2, 3}));
        assertNull(requested());
        // After the second failure, field_1755 is null and method_1562 is still non-null. After
        // the verified download below, method_1562 becomes null.
        assertNull(client.field_1755);
        assertNotNull(client.method_1562());
        // The saved name is the title plus the first 8 characters of TrackInfo.hash in brackets,
        // for example Song [xxxxxxxx].ogg.
        Path saved = Path.of("swinuramusic_cache", "tracks", "Song [" + TrackInfo.hash(SONG).substring(0, 8) + "].ogg");
        assertTrue(Files.notExists(saved));

        // A fresh manifest starts the download again even after the double failure.
        ClientTracks.onManifest(manifest());
        assertEquals(List.of(1), requested());

        // The song arrives in two chunks, split at byte 10, and only the second is flagged last.
        server.send(new DalvadexNetwork.ChunkPayload(1, false, java.util.Arrays.copyOf(SONG, 10)));
        server.send(new DalvadexNetwork.ChunkPayload(1, true, java.util.Arrays.copyOfRange(SONG, 10, SONG.length)));
        // Waits up to 2.5 s. The file is checked only once method_1562 has gone null.
        tickUntil(() -> client.method_1562() == null);
        assertTrue(Files.exists(saved));
        assertInstanceOf(class_424.class, client.field_1755);

        // 40 ticks after leaving, the client joins the same server again.
        for (int i = 0; i < 40; i++) client.method_1574();
        assertNotNull(client.method_1562());
        // The rejoin opens a new connection, and accept must take it. Otherwise no server end
        // exists for it, and close would only shut the old one.
        accept();

        // Runs every listener registered for group field_41060 into a fresh entries list. The
        // expected entries are the blank disc, the jukebox, and then disc_001 for the one cached
        // track.
        FabricItemGroupEntries tools = new FabricItemGroupEntries();
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).invoker().modifyEntries(tools);
        assertEquals(List.of("1 swinuramusic:blank_music_disc", "1 swinuramusic:advanced_jukebox", "1 swinuramusic:disc_001"),
                tools.getDisplayStacks().stream().map(class_1799::toString).toList());
        class_1799 disc = tools.getDisplayStacks().get(2);
        // Slot 1's disc gets the colour for HSB (0, 0.7, 0.8) at tint index 0 from the provider
        // the mod registered for its item.
        assertEquals(java.awt.Color.HSBtoRGB(0f, 0.7f, 0.8f), ColorProviderRegistry.ITEM.get(disc.method_7909()).getColor(disc, 0));
    }
}
