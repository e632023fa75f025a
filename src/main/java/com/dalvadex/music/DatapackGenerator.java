package com.dalvadex.music;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Датапак под run/generated/swinuramusic: jukebox song и рецепт на каждый трек, тег music_discs. */
public final class DatapackGenerator {

    /**
     * Relative to the working directory.
     */
    public static final Path ROOT = Path.of("run", "generated", DalvadexMusicMod.MOD_ID);

    private static final Logger LOGGER = LoggerFactory.getLogger("DalvadexMusic");
    private static final String NS = DalvadexMusicMod.MOD_ID;

    /** Простые ванильные предметы для рецептов дисков. */
    private static final String[] EASY_COMPONENTS = {
            "minecraft:iron_ingot", "minecraft:gold_ingot", "minecraft:copper_ingot", "minecraft:redstone",
            "minecraft:lapis_lazuli", "minecraft:coal", "minecraft:amethyst_shard", "minecraft:quartz",
            "minecraft:obsidian", "minecraft:emerald"
    };

    private DatapackGenerator() {}

    /** Deletes and rewrites the whole pack, so removed tracks leave no stale files. */
    public static void generate() throws IOException {
        // The walk includes ROOT itself, so the whole folder is removed and then rebuilt.
        if (Files.exists(ROOT)) {
            try (Stream<Path> walk = Files.walk(ROOT)) {
                // Deepest paths first, so each folder is empty when deleted.
                for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
            }
        }
        Path data = ROOT.resolve("data").resolve(NS);
        Path tags = ROOT.resolve("data").resolve("minecraft").resolve("tags").resolve("item");
        Files.createDirectories(data.resolve("jukebox_song"));
        Files.createDirectories(data.resolve("recipe"));
        Files.createDirectories(tags);

        JsonObject meta = new JsonObject();
        meta.addProperty("pack_format", 48);
        meta.addProperty("description", "DalvadexMusic generated data");
        JsonObject mcmeta = new JsonObject();
        mcmeta.add("pack", meta);
        writeJson(ROOT.resolve("pack.mcmeta"), mcmeta);

        // Any disc can be the base of a recipe: the blank one, every track's disc, every vanilla one.
        List<TrackInfo> tracks = TrackLibrary.tracks();
        // This array is added whole as one ingredient, so any single one of these discs fills it.
        JsonArray bases = new JsonArray();
        JsonArray discs = new JsonArray();
        // The tracks' own discs are added in list order, and vanilla discs are added after them.
        bases.add(item(NS + ":blank_music_disc"));
        for (TrackInfo t : tracks) {
            String disc = NS + ":" + TrackLibrary.slotId(t.slot());
            bases.add(item(disc));
            discs.add(disc);
        }
        for (String v : TrackLibrary.VANILLA_DISCS) bases.add(item("minecraft:music_disc_" + v));

        // The counter follows track order, so reordering the track list changes which items each
        // recipe needs.
        int recipeCounter = 0;
        for (TrackInfo t : tracks) {
            String id = TrackLibrary.slotId(t.slot());
            JsonObject desc = new JsonObject();
            desc.addProperty("translate", "jukebox_song." + NS + "." + id);
            JsonObject song = new JsonObject();
            song.addProperty("sound_event", NS + ":disc." + id);
            song.add("description", desc);
            song.addProperty("length_in_seconds", TrackLibrary.durationSeconds(t.slot()));
            song.addProperty("comparator_output", TrackLibrary.level(t.slot()));
            writeJson(data.resolve("jukebox_song").resolve(id + ".json"), song);

            JsonArray ingredients = new JsonArray();
            ingredients.add(bases);
            // Counter 3 gives redstone alone. Counter 10 gives iron plus gold ×2. Counter 123
            // gives redstone, copper ×2 and gold ×4: seven items, plus the base disc.
            for (String c : enhancers(recipeCounter++)) ingredients.add(item(c));
            JsonObject recipe = new JsonObject();
            recipe.addProperty("type", "minecraft:crafting_shapeless");
            recipe.add("ingredients", ingredients);
            recipe.add("result", result(NS + ":" + id));
            writeJson(data.resolve("recipe").resolve(id + ".json"), recipe);
        }

        // Blank disc: flint around an iron nugget.
        JsonArray pattern = new JsonArray();
        pattern.add(" F ");
        pattern.add("FIF");
        pattern.add(" F ");
        JsonObject key = new JsonObject();
        key.add("F", item("minecraft:flint"));
        key.add("I", item("minecraft:iron_nugget"));
        JsonObject blank = new JsonObject();
        blank.addProperty("type", "minecraft:crafting_shaped");
        blank.add("pattern", pattern);
        blank.add("key", key);
        blank.add("result", result(NS + ":blank_music_disc"));
        writeJson(data.resolve("recipe").resolve("blank_music_disc.json"), blank);

        // replace=false merges the discs into the vanilla tag instead of replacing it.
        JsonObject tag = new JsonObject();
        tag.addProperty("replace", false);
        tag.add("values", discs);
        writeJson(tags.resolve("music_discs.json"), tag);

        LOGGER.info("[DalvadexMusic] Датапак записан, треков: {}", tracks.size());
    }

    /**
     * The first ten recipes get one item each; later ones the item of each decimal digit of the
     * counter, lowest first, digit k put in 2^k times, so no two counters share a set. Counters stay
     * below 512, so at most seven items.
     */
    private static List<String> enhancers(int n) {
        List<String> out = new ArrayList<>();
        if (n < EASY_COMPONENTS.length) {
            out.add(EASY_COMPONENTS[n]);
            return out;
        }
        // The loop stops once n reaches 0, so missing higher digits add nothing. The digit < 5
        // bound caps it at 1+2+4+8+16 items.
        for (int digit = 0; n > 0 && digit < 5; digit++, n /= EASY_COMPONENTS.length) {
            String c = EASY_COMPONENTS[n % EASY_COMPONENTS.length];
            for (int copies = 0; copies < 1 << digit; copies++) out.add(c);
        }
        return out;
    }

    private static JsonObject item(String id) {
        JsonObject obj = new JsonObject();
        obj.addProperty("item", id);
        return obj;
    }

    private static JsonObject result(String id) {
        JsonObject obj = new JsonObject();
        obj.addProperty("id", id);
        obj.addProperty("count", 1);
        return obj;
    }

    private static void writeJson(Path path, JsonObject json) throws IOException {
        // Each file is written as compact JSON and replaces any file already at that path.
        Files.writeString(path, json.toString(), StandardCharsets.UTF_8);
    }
}
