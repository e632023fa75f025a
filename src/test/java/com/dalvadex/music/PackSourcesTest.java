/*
 * Builds class_3283 lists from different sources and compares their pack ids after method_14445. A
 * list with class_3286 and a world datapacks folder must show swinuramusic_generated after
 * vanilla, but only while DatapackGenerator.ROOT exists. A list with class_1065 must show
 * swinuramusic_cache. A list built from the world folder source alone must show only the pack
 * placed in that folder.
 */
package com.dalvadex.music;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1065;
import net.minecraft.class_3264;
import net.minecraft.class_3279;
import net.minecraft.class_3283;
import net.minecraft.class_3286;
import net.minecraft.class_3288;
import net.minecraft.class_5352;

import org.junit.jupiter.api.Test;

/** Pack lists as the game builds them, with the mod's mixin applied by the loader. */
class PackSourcesTest {
    private static final Path WORLD_PACKS = Path.of("world", "datapacks");

    @Test
    void serverListHoldsGeneratedPackOnTopOnlyWhileItsFolderExists() throws IOException {
        TestGame.start();
        // One track, so the generator writes its pack under ROOT.
        TestGame.tracks("", "a");
        class_3283 packs = new class_3283(new class_3286(), new class_3279(WORLD_PACKS, class_3264.field_14190, class_5352.field_25347));
        packs.method_14445();
        assertEquals(List.of("vanilla", "swinuramusic_generated"), List.copyOf(packs.method_29210()));
        // Index 1 is the generated pack, after vanilla. Its method_14464 flag and method_14466
        // value are checked here.
        class_3288 generated = List.copyOf(packs.method_14444()).get(1);
        assertTrue(generated.method_14464());
        assertEquals(class_3288.class_3289.field_14280, generated.method_14466());

        TestGame.delete(DatapackGenerator.ROOT);
        // The list is rebuilt after the folder is deleted, and the generated pack no longer
        // appears.
        packs.method_14445();
        assertEquals(List.of("vanilla"), List.copyOf(packs.method_29210()));
    }

    @Test
    void clientListHoldsCachePackAndOtherListsStayAsTheyWere() throws IOException {
        TestGame.start();
        class_3283 client = new class_3283(new class_1065());
        client.method_14445();
        assertEquals(List.of("vanilla", "swinuramusic_cache"), List.copyOf(client.method_29210()));

        Files.createDirectories(WORLD_PACKS.resolve("extra"));
        // The pack.mcmeta file is enough for the folder source to list this folder as file/extra.
        Files.writeString(WORLD_PACKS.resolve("extra").resolve("pack.mcmeta"), "{\"pack\":{\"pack_format\":48}}");
        class_3283 other = new class_3283(new class_3279(WORLD_PACKS, class_3264.field_14190, class_5352.field_25347));
        other.method_14445();
        // No mod pack appears when the list is built from the folder source alone.
        assertEquals(List.of("file/extra"), List.copyOf(other.method_29206()));
    }
}
