/*
 * Finds .ogg files under config/<modId>/discs, keeps a levels.txt of per-track comparator levels,
 * and writes the discs out as a generated resource and data pack. scan lists and sorts the files,
 * reloads the levels into a shared map and returns PendingDisc values carrying an id, display name
 * and tint. writeGeneratedPack takes DiscEntry records and reads that same map, so the levels it
 * writes reflect levels.txt only after scan has run. It wipes and rebuilds run/generated/<modId>
 * with sounds, sounds.json, jukebox songs, item models, recipes, language files and a music_discs
 * item tag.
 */
package com.dalvadex.music;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("DalvadexMusic");
    /**
     * Level given to tracks that have no line in levels.txt. Values read from the file are clamped
     * into MIN_LEVEL..MAX_LEVEL.
     */
    private static final int DEFAULT_LEVEL = 1;
    private static final int MIN_LEVEL = 1;
    private static final int MAX_LEVEL = 10;

    private final String modId;
    /**
     * Keyed by safe id. It is replaced on each scan and read when the pack is written, and it
     * stays empty until the first scan, so every disc falls back to DEFAULT_LEVEL before then.
     */
    private final Map<String, Integer> levels = new HashMap<>();

    public DiscManager(String modId) {
        this.modId = modId;
    }

    public Path discsFolder() {
        // These three paths are relative, so they resolve against the process working directory.
        return Path.of("config", modId, "discs");
    }

    public Path levelsFile() {
        return Path.of("config", modId, "levels.txt");
    }

    public Path generatedRoot() {
        return Path.of("run", "generated", modId);
    }

    /**
     * Returns the discs in case-insensitive file name order. If the folder cannot be created or
     * listed, it returns an empty list before the levels map is touched.
     */
    public List<PendingDisc> scan() {
        List<PendingDisc> pending = new ArrayList<>();
        Path folder = discsFolder();

        try {
            Files.createDirectories(folder);
        } catch (IOException e) {
            LOGGER.error("[DalvadexMusic] Не удалось создать папку {}", folder.toAbsolutePath(), e);
            return pending;
        }

        LOGGER.info("[DalvadexMusic] Папка поиска треков: {}", folder.toAbsolutePath());

        List<Path> oggFiles = new ArrayList<>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(folder)) {
            for (Path path : stream) {
                // Only regular files directly in the folder are taken, with a case-insensitive
                // extension check, so "Song.OGG" counts and subfolders are skipped.
                if (Files.isRegularFile(path) && isOgg(path.getFileName().toString())) {
                    oggFiles.add(path);
                }
            }
        } catch (IOException e) {
            LOGGER.error("[DalvadexMusic] Ошибка чтения папки {}", folder.toAbsolutePath(), e);
            return pending;
        }

        // Sorting makes the order independent of the directory listing. That order fixes each
        // disc's tint index and decides which file wins when two names map to the same id.
        oggFiles.sort(Comparator.comparing(p -> p.getFileName().toString().toLowerCase()));
        LOGGER.info("[DalvadexMusic] Найдено .ogg файлов: {}", oggFiles.size());

        // Собираем текущие уровни из levels.txt.
        this.levels.clear();
        // Loading happens before the loop so each log line can report the level. loadLevels also
        // appends any unseen tracks to levels.txt.
        this.levels.putAll(this.loadLevels(oggFiles));

        Set<String> usedIds = new HashSet<>();
        int index = 0;

        for (Path file : oggFiles) {
            String fileName = file.getFileName().toString();
            String nameWithoutExt = this.stripExtension(fileName);
            String safeId = this.toSafeId(nameWithoutExt);

            // Different file names can collapse to one id, for example "A-b.ogg" and "a_b.ogg"
            // both become "a_b". Only the first in sorted order is kept.
            if (safeId.isEmpty() || !usedIds.add(safeId)) {
                LOGGER.warn("[DalvadexMusic] Файл {} пропущен: имя пустое или уже занято", fileName);
                continue;
            }

            // Отображение: "one_more_time" -> "One more time"
            String displayName = nameWithoutExt.replaceAll("[_-]", " ");
            // A one-character name is left exactly as written, and only the first character is
            // upper-cased.
            if (displayName.length() > 1) {
                displayName = displayName.substring(0, 1).toUpperCase() + displayName.substring(1);
            }

            // The hue advances 0.15 per accepted disc and wraps. Index 0 gives hue 0, and index 7
            // gives 1.05 % 1 = 0.05.
            int tint = Color.HSBtoRGB((index * 0.15f) % 1.0f, 0.7f, 0.8f);

            // По умолчанию железный слиток.
            String craftIngredient = "minecraft:iron_ingot";

            pending.add(new PendingDisc(safeId, file, displayName, tint, craftIngredient));
            LOGGER.info("[DalvadexMusic] Добавлен диск: {} -> {}, уровень {}", fileName, safeId, this.levels.getOrDefault(safeId, DEFAULT_LEVEL));

            // Only accepted discs advance the index, so skipped files leave no gap in the tint
            // sequence.
            index++;
        }

        return pending;
    }

    /**
     * Returns the levels from levels.txt merged with DEFAULT_LEVEL for every track not yet listed,
     * and appends those tracks to the file.
     */
    private Map<String, Integer> loadLevels(List<Path> oggFiles) {
        Map<String, Integer> result = new HashMap<>();
        Path file = this.levelsFile();
        List<String> existingLines = new ArrayList<>();

        // Читаем существующий файл если есть.
        if (Files.isRegularFile(file)) {
            try {
                // If reading fails, existingLines stays empty, so every track is treated as new
                // and appended again.
                existingLines = Files.readAllLines(file, StandardCharsets.UTF_8);
            } catch (IOException e) {
                LOGGER.error("[DalvadexMusic] Не удалось прочитать {}", file.toAbsolutePath(), e);
            }
        }

        // Парсим существующие значения.
        for (String line : existingLines) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }

            int equals = trimmed.indexOf('=');
            // Rejects lines with no '=' and lines whose key is empty, such as "=5".
            if (equals <= 0) {
                LOGGER.warn("[DalvadexMusic] Строка в levels.txt без '=': {}", trimmed);
                continue;
            }

            // Keys are normalized the same way as file names, so "One More Time=3" matches the
            // disc id one_more_time.
            String key = toSafeId(trimmed.substring(0, equals).trim());
            try {
                int value = Integer.parseInt(trimmed.substring(equals + 1).trim());
                // Out-of-range values are clamped, so 15 becomes 10 and 0 becomes 1. When a key
                // appears twice, the later line wins.
                result.put(key, clampLevel(value));
            } catch (NumberFormatException e) {
                LOGGER.warn("[DalvadexMusic] Некорректное значение в levels.txt: {}", trimmed);
            }
        }

        // Собираем новые треки, которых нет в файле.
        List<String> newLines = new ArrayList<>();
        for (Path sourceFile : oggFiles) {
            String fileName = stripExtension(sourceFile.getFileName().toString());
            String safeId = toSafeId(fileName);
            // Because each id is added as soon as it is seen, files that share an id produce only
            // one new line.
            if (!result.containsKey(safeId)) {
                result.put(safeId, DEFAULT_LEVEL);
                // The line keeps the raw file name. It is normalized back to the safe id when
                // read.
                newLines.add(fileName + "=" + DEFAULT_LEVEL);
            }
        }

        // Если добавились новые треки, дописываем их в levels.txt.
        if (!newLines.isEmpty()) {
            try {
                // A separator goes in front when the file already had lines, so the first new
                // entry is not glued onto an unterminated last line. Any blank line this leaves is
                // skipped when the file is read.
                String separator = existingLines.isEmpty() ? "" : System.lineSeparator();
                String content = separator + String.join(System.lineSeparator(), newLines) + System.lineSeparator();
                // APPEND keeps the user's existing lines and comments. CREATE makes the file on
                // the first run.
                Files.writeString(file, content, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                LOGGER.info("[DalvadexMusic] В {} добавлены новые треки с уровнем {}: {}", file.toAbsolutePath(), DEFAULT_LEVEL, newLines.size());
            } catch (IOException e) {
                LOGGER.error("[DalvadexMusic] Не удалось записать {}", file.toAbsolutePath(), e);
            }
        }

        return result;
    }

    /**
     * Rebuilds the whole pack from scratch. It throws on the first I/O failure and can leave the
     * pack partly written.
     */
    public void writeGeneratedPack(List<DiscEntry> discs) throws IOException {
        Path root = this.generatedRoot();
        // Clearing the old tree means discs removed from the folder leave no stale files behind.
        if (Files.exists(root)) {
            deleteRecursively(root);
        }
        Files.createDirectories(root);

        writeJson(root.resolve("pack.mcmeta"), packMcMeta());

        Path assetsRoot = root.resolve("assets").resolve(modId);
        Path dataRoot = root.resolve("data").resolve(modId);
        Path tagsRoot = root.resolve("data").resolve("minecraft").resolve("tags").resolve("item");

        // These directories must exist up front because neither Files.copy nor writeJson creates
        // parent folders.
        Files.createDirectories(assetsRoot.resolve("sounds").resolve("discs"));
        Files.createDirectories(assetsRoot.resolve("models").resolve("item"));
        Files.createDirectories(assetsRoot.resolve("lang"));
        Files.createDirectories(dataRoot.resolve("jukebox_song"));
        Files.createDirectories(dataRoot.resolve("recipe"));
        Files.createDirectories(tagsRoot);

        JsonObject soundsRoot = new JsonObject();
        JsonObject langEn = new JsonObject();
        JsonObject langRu = new JsonObject();

        // Все доступные ванильные текстуры.
        String[] allTextures = {"13", "cat", "blocks", "chirp", "far", "mall", "mellohi", "stal", "strad", "ward", "11", "wait", "otherside", "5", "relic", "creator"};

        // Простые ванильные предметы для рецептов дисков.
        String[] easyComponents = {"minecraft:iron_ingot", "minecraft:gold_ingot", "minecraft:copper_ingot", "minecraft:redstone", "minecraft:lapis_lazuli", "minecraft:coal", "minecraft:amethyst_shard", "minecraft:quartz", "minecraft:obsidian","minecraft:emerald"};

        int recipeCounter = 0;

        JsonArray ourDiscsTag = new JsonArray();

        // Сначала добавляем все свои диски в тег music_discs.
        for (DiscEntry disc : discs) {
            String safeId = disc.safeId();
            String fullDiscId = this.modId + ":" + safeId;
            ourDiscsTag.add(fullDiscId);
        }

        for (DiscEntry disc : discs) {
            String safeId = disc.safeId();
            String fullDiscId = this.modId + ":" + safeId;

            // Файл звука
            Path destOgg = assetsRoot.resolve("sounds").resolve("discs").resolve(safeId + ".ogg");
            // The source is copied under its safe id, so the sound name below resolves to
            // sounds/discs/<safeId>.ogg.
            Files.copy(disc.sourceOgg(), destOgg, StandardCopyOption.REPLACE_EXISTING);

            // Запись в sounds.json
            JsonObject soundObj = new JsonObject();
            JsonArray soundList = new JsonArray();
            JsonObject soundRef = new JsonObject();
            soundRef.addProperty("name", this.modId + ":discs/" + safeId);
            soundRef.addProperty("stream", true);
            soundList.add(soundRef);
            soundObj.add("sounds", soundList);
            // The "disc.<safeId>" key must match the sound_event written into the jukebox song
            // just below.
            soundsRoot.add("disc." + safeId, soundObj);

            // Jukebox Song
            JsonObject song = new JsonObject();
            song.addProperty("sound_event", this.modId + ":disc." + safeId);
            JsonObject desc = new JsonObject();
            // This translation key matches the jukebox_song entries added to both language files
            // further down.
            desc.addProperty("translate", "jukebox_song." + this.modId + "." + safeId);
            song.add("description", desc);
            // Every disc gets the same fixed length, whatever the real duration of its .ogg file.
            song.addProperty("length_in_seconds", 600.0);
            // Уровень из файла levels.txt.
            song.addProperty("comparator_output", this.levels.getOrDefault(safeId, DEFAULT_LEVEL));
            writeJson(dataRoot.resolve("jukebox_song").resolve(safeId + ".json"), song);

            // Модель
            int textureIndex = Math.floorMod(safeId.hashCode(), allTextures.length);
            String texture = allTextures[textureIndex];
            JsonObject itemModel = new JsonObject();
            itemModel.addProperty("parent", "minecraft:item/generated");
            JsonObject textures = new JsonObject();
            textures.addProperty("layer0", "minecraft:item/music_disc_" + texture);
            itemModel.add("textures", textures);
            writeJson(assetsRoot.resolve("models").resolve("item").resolve(safeId + ".json"), itemModel);

            // Рецепт
            JsonObject recipe = new JsonObject();
            recipe.addProperty("type", "minecraft:crafting_shapeless");
            JsonArray ingredients = new JsonArray();

            // Основа (Пул заготовок)
            JsonArray baseChoices = new JsonArray();

            // Кастомная заготовка.
            JsonObject customBase = new JsonObject();
            customBase.addProperty("item", this.modId + ":blank_music_disc");
            baseChoices.add(customBase);

            // Все кастомные диски.
            for (DiscEntry d : discs) {
                JsonObject obj = new JsonObject();
                obj.addProperty("item", this.modId + ":" + d.safeId());
                baseChoices.add(obj);
            }

            // Все ванильные диски.
            for (String tex : allTextures) {
                JsonObject obj = new JsonObject();
                obj.addProperty("item", "minecraft:music_disc_" + tex);
                baseChoices.add(obj);
            }
            ingredients.add(baseChoices);

            // Улучшители
            int numberToUse = recipeCounter;
            List<String> selectedEnhancers = new ArrayList<>();

            // Первые треки получают по одному предмету, остальные - комбинацию по разрядам номера.
            if (numberToUse < easyComponents.length) {
                selectedEnhancers.add(easyComponents[numberToUse]);
            } else {
                int digit = 0;
                // Digit k goes in 2^k times, so no two counters below 1000 share an ingredient set
                // (12 and 21, or 1 and 11, differ). Three digits fill the size check of 7, so
                // counters from 1000 on lose their higher digits and can repeat another disc's recipe.
                while (numberToUse > 0 && selectedEnhancers.size() < 7 && digit < 5) {
                    int componentIndex = numberToUse % easyComponents.length;
                    String compItem = easyComponents[componentIndex];

                    for (int copies = 0; copies < 1 << digit; copies++) {
                        selectedEnhancers.add(compItem);
                    }

                    numberToUse /= easyComponents.length;
                    digit++;
                }
            }

            // Each copy is a separate ingredient. With the base slot, a recipe therefore has at
            // most eight ingredients.
            for (String comp : selectedEnhancers) {
                JsonObject obj = new JsonObject();
                obj.addProperty("item", comp);
                ingredients.add(obj);
            }

            recipe.add("ingredients", ingredients);
            JsonObject result = new JsonObject();
            result.addProperty("id", fullDiscId);
            result.addProperty("count", 1);
            recipe.add("result", result);
            writeJson(dataRoot.resolve("recipe").resolve(safeId + ".json"), recipe);

            // Локализация: название диска и трека.
            langEn.addProperty("item." + this.modId + "." + safeId, disc.displayName());
            langEn.addProperty("jukebox_song." + this.modId + "." + safeId, disc.displayName());
            langRu.addProperty("item." + this.modId + "." + safeId, disc.displayName());
            langRu.addProperty("jukebox_song." + this.modId + "." + safeId, disc.displayName());

            // The counter follows the order of the discs list, so reordering it changes which
            // recipe each disc gets.
            recipeCounter++;
        }

        // ----- РЕЦЕПТ ЗАГОТОВКИ (shaped) -----
        JsonObject baseRecipe = new JsonObject();
        baseRecipe.addProperty("type", "minecraft:crafting_shaped");

        JsonArray pattern = new JsonArray();
        pattern.add(" F ");
        pattern.add("FIF");
        pattern.add(" F ");
        baseRecipe.add("pattern", pattern);

        JsonObject key = new JsonObject();
        JsonObject flintIng = new JsonObject();
        flintIng.addProperty("item", "minecraft:flint");
        key.add("F", flintIng);

        JsonObject nuggetIng = new JsonObject();
        nuggetIng.addProperty("item", "minecraft:iron_nugget");
        key.add("I", nuggetIng);
        baseRecipe.add("key", key);

        JsonObject resultBase = new JsonObject();
        resultBase.addProperty("id", this.modId + ":blank_music_disc");
        resultBase.addProperty("count", 1);
        baseRecipe.add("result", resultBase);

        writeJson(dataRoot.resolve("recipe").resolve("blank_music_disc.json"), baseRecipe);

        // --- Записываем сгенерированные файлы ---
        writeJson(assetsRoot.resolve("sounds.json"), soundsRoot);
        writeJson(assetsRoot.resolve("lang").resolve("en_us.json"), langEn);
        writeJson(assetsRoot.resolve("lang").resolve("ru_ru.json"), langRu);

        // Единый merge всех дисков в music_discs.
        JsonObject discsTag = new JsonObject();
        // With replace set to false, these ids are merged into the existing music_discs tag
        // instead of replacing it.
        discsTag.addProperty("replace", false);
        discsTag.add("values", ourDiscsTag);
        writeJson(tagsRoot.resolve("music_discs.json"), discsTag);
    }

    private boolean isOgg(String fileName) {
        return fileName.toLowerCase().endsWith(".ogg");
    }

    /**
     * Only the last extension is removed, so "a.b.ogg" becomes "a.b". A name whose only dot is at
     * position 0 is returned whole.
     */
    private String stripExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    private String toSafeId(String raw) {
        // Anything outside lowercase ASCII letters, digits and underscore becomes an underscore,
        // so "One-More Time!" gives "one_more_time_". Non-ASCII letters become underscores too,
        // which means two such names of equal length can collide.
        return raw.toLowerCase().replaceAll("[^a-z0-9_]", "_");
    }

    private int clampLevel(int value) {
        // For example, 15 becomes 10, -3 becomes 1 and 5 stays 5.
        return Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, value));
    }

    private JsonObject packMcMeta() {
        JsonObject root = new JsonObject();
        JsonObject pack = new JsonObject();
        pack.addProperty("pack_format", 34);
        pack.addProperty("description", "Dynamic assets for DalvadexMusic");
        root.add("pack", pack);
        return root;
    }

    private void writeJson(Path path, JsonObject json) throws IOException {
        // Uses the default write options, which create or truncate the file, and writes it as
        // UTF-8.
        Files.writeString(path, json.toString());
    }

    /**
     * Children are deleted before their directory because Files.delete fails on a directory that
     * is not empty.
     */
    private void deleteRecursively(Path path) throws IOException {
        if (Files.isDirectory(path)) {
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(path)) {
                for (Path child : stream) {
                    deleteRecursively(child);
                }
            }
        }

        Files.delete(path);
    }

    /**
     * Immutable result of scan for one accepted file, before any registry objects exist for it.
     */
    public static class PendingDisc {
        private final String safeId;
        private final Path sourceOgg;
        private final String displayName;
        private final int tintColor;
        private final String craftIngredient;

        public PendingDisc(String safeId, Path sourceOgg, String displayName, int tintColor, String craftIngredient) {
            this.safeId = safeId;
            this.sourceOgg = sourceOgg;
            this.displayName = displayName;
            this.tintColor = tintColor;
            this.craftIngredient = craftIngredient;
        }

        public String safeId() {
            return this.safeId;
        }

        public Path sourceOgg() {
            return this.sourceOgg;
        }

        public String displayName() {
            return this.displayName;
        }

        public int tintColor() {
            return this.tintColor;
        }

        public String craftIngredient() {
            return this.craftIngredient;
        }
    }
}
