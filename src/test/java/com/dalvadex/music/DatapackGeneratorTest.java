/*
 * Checks the data pack that DatapackGenerator writes under ROOT after TrackLibrary.scan, by
 * parsing the JSON files back. The first test builds three tracks by hand with set levels and
 * lengths. It checks each slot's jukebox song, one recipe's result and the music_discs item tag,
 * whose entries are in slot order. The second test generates 22 tracks through TestGame.tracks and
 * checks that no two disc recipes share the same sorted ingredient set.
 */
package com.dalvadex.music;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class DatapackGeneratorTest {

    @Test
    void writesSongsRecipeAndTagForScannedTracks() throws IOException {
        // The game folder is shared with other tests, so start from a clean config and pack.
        Path config = Path.of("config", "swinuramusic");
        TestGame.delete(config);
        TestGame.delete(DatapackGenerator.ROOT);
        Path discs = Files.createDirectories(config.resolve("discs"));
        // Length is samples over rate. For a, b and c that gives 96000 / 48000 = 2.0 s, 132300 /
        // 44100 = 3.0 s and 11025 / 22050 = 0.5 s, the values in lengths below.
        Files.write(discs.resolve("a.ogg"), OggDurationTest.ogg(48000, 96000));
        Files.write(discs.resolve("b.ogg"), OggDurationTest.ogg(44100, 132300));
        Files.write(discs.resolve("c.ogg"), OggDurationTest.ogg(22050, 11025));
        // 25 is clamped to 10; c has no line and gets the default 1.
        Files.writeString(config.resolve("levels.txt"), "a=7\nb=25\n");

        TrackLibrary.scan();
        DatapackGenerator.generate();

        // Index i holds what slot i + 1 should get. The test expects slots 1, 2 and 3 to be a, b
        // and c.
        int[] levels = {7, 10, 1};
        double[] lengths = {2.0, 3.0, 0.5};
        for (int i = 0; i < 3; i++) {
            String id = TrackLibrary.slotId(i + 1);
            JsonObject song = read("data/swinuramusic/jukebox_song/" + id + ".json");
            assertEquals(levels[i], song.get("comparator_output").getAsInt());
            assertEquals(lengths[i], song.get("length_in_seconds").getAsDouble(), 1e-9);
            assertEquals("swinuramusic:disc." + id, song.get("sound_event").getAsString());
        }
        assertEquals("swinuramusic:disc_002",
                read("data/swinuramusic/recipe/disc_002.json").getAsJsonObject("result").get("id").getAsString());
        // The tag lists every disc, in slot order.
        assertEquals("[\"swinuramusic:disc_001\",\"swinuramusic:disc_002\",\"swinuramusic:disc_003\"]",
                read("data/minecraft/tags/item/music_discs.json").get("values").toString());
    }

    @Test
    void noTwoDiscRecipesShareAnIngredientSet() throws IOException {
        // Counters 1 and 11, or 12 and 21, must not give the same shapeless recipe.
        String[] names = new String[22];
        // Gives the names ta to tv, 22 tracks, so slot numbers reach two digits.
        for (int i = 0; i < names.length; i++) names[i] = "t" + (char) ('a' + i);
        TestGame.tracks("", names);
        Set<List<String>> sets = new HashSet<>();
        for (int slot = 1; slot <= names.length; slot++) {
            JsonArray ingredients = read("data/swinuramusic/recipe/" + TrackLibrary.slotId(slot) + ".json").getAsJsonArray("ingredients");
            List<String> items = new ArrayList<>();
            // Index 0 is left out of the comparison. The rest are sorted because a shapeless
            // recipe accepts them in any order.
            for (int i = 1; i < ingredients.size(); i++) items.add(ingredients.get(i).getAsJsonObject().get("item").getAsString());
            Collections.sort(items);
            sets.add(items);
        }
        // Any set shared by two slots would leave fewer than 22 distinct sets.
        assertEquals(names.length, sets.size());
    }

    private static JsonObject read(String path) throws IOException {
        // Paths are relative to DatapackGenerator.ROOT, and a missing file throws
        // NoSuchFileException.
        return JsonParser.parseString(Files.readString(DatapackGenerator.ROOT.resolve(path))).getAsJsonObject();
    }
}
