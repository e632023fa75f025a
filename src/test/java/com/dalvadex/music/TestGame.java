package com.dalvadex.music;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.impl.FabricLoaderImpl;

/** The mod started once per test run as the loader starts it, in the test game folder. */
final class TestGame {
    /**
     * Read and set only inside the synchronized start(), so the entrypoints run once per JVM.
     */
    private static boolean started;

    private TestGame() {}

    static synchronized void start() {
        if (started) return;
        started = true;
        // The main entrypoints run before the client ones.
        FabricLoaderImpl.INSTANCE.invokeEntrypoints("main", ModInitializer.class, ModInitializer::onInitialize);
        FabricLoaderImpl.INSTANCE.invokeEntrypoints("client", ClientModInitializer.class, ClientModInitializer::onInitializeClient);
    }

    /** Puts tracks NAME.ogg of 1, 2, ... seconds in the discs folder and scans them as a server start does. */
    static void tracks(String levels, String... names) throws IOException {
        Path config = Path.of("config", "swinuramusic");
        // Deletes the whole config folder, client.properties included.
        delete(config);
        Path discs = Files.createDirectories(config.resolve("discs"));
        for (int i = 0; i < names.length; i++) {
            Files.write(discs.resolve(names[i] + ".ogg"), OggDurationTest.ogg(44100, 44100L * (i + 1)));
        }
        Files.writeString(config.resolve("levels.txt"), levels);
        TrackLibrary.scan();
        DatapackGenerator.generate();
    }

    static void delete(Path root) throws IOException {
        if (!Files.exists(root)) return;
        try (Stream<Path> walk = Files.walk(root)) {
            // Reverse order deletes the files before the folders that hold them.
            for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }
}
