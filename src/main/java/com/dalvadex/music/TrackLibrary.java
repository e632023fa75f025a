/*
 * Builds the server's track table from the .ogg files in the discs folder. Files are sorted by
 * lower-cased name, capped at POOL_SIZE, and given consecutive slots from 1, each with a display
 * name, SHA-256, size, level and duration. scan clears and refills the four maps together and must
 * run before the accessors are useful; until then they return null, an empty list or the defaults.
 * levels.txt is read to set levels and is extended with a default line for each new track. scan
 * and the accessors are synchronized on the class, so a reader never sees a half-built table.
 */
package com.dalvadex.music;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Сканирует {@code config/swinuramusic/discs/} и строит список треков, по одному на слот.
 *
 * <p>Пул дисков disc_001..disc_512 заранее выделен в {@link DalvadexMusicMod#POOL}.
 * Тут только заполняем mapping {slot → metadata}.
 */
public final class TrackLibrary {

    /** Ванильные музыкальные диски. */
    public static final String[] VANILLA_DISCS = {
            "13", "cat", "blocks", "chirp", "far", "mall", "mellohi", "stal",
            "strad", "ward", "11", "wait", "otherside", "5", "relic", "creator"
    };

    private static final Logger LOGGER = LoggerFactory.getLogger("DalvadexMusic");
    /**
     * These paths are relative, so they resolve against the process working directory.
     */
    private static final Path DIR = Path.of("config", "swinuramusic", "discs");
    private static final Path LEVELS_FILE = Path.of("config", "swinuramusic", "levels.txt");

    /** Уровень по умолчанию для треков без записи в {@link #LEVELS_FILE}. */
    private static final int DEFAULT_LEVEL = 1;
    private static final int MIN_LEVEL = 1;
    private static final int MAX_LEVEL = 10;

    /**
     * TRACKS, FILES, LEVELS and DURATIONS are keyed by the same slot numbers and are written only
     * by scan.
     */
    private static final List<TrackInfo> TRACKS = new ArrayList<>();
    private static final Map<Integer, Path> FILES = new HashMap<>();
    /** Уровень (1..10) по slot. Заполняется при {@link #scan()}. */
    private static final Map<Integer, Integer> LEVELS = new HashMap<>();
    /** Длительность трека в секундах (из OGG, дефолт 180с, если не удалось определить). */
    private static final Map<Integer, Double> DURATIONS = new HashMap<>();

    private TrackLibrary() {}

    /** Имя слота: "disc_001".."disc_512" для файла и JukeboxSong ID. */
    public static String slotId(int slot) {
        // Pads to three digits: slot 7 gives disc_007 and 512 gives disc_512.
        return String.format(Locale.ROOT, "disc_%03d", slot);
    }

    /** Заполняет {@link #TRACKS}. Вызывается при инициализации мода. */
    public static synchronized void scan() {
        // Everything is cleared first, so a failure below leaves an empty table, never a mix of
        // old and new entries.
        TRACKS.clear();
        FILES.clear();
        LEVELS.clear();
        DURATIONS.clear();
        try {
            Files.createDirectories(DIR);
        } catch (IOException e) {
            LOGGER.error("[DalvadexMusic] Не удалось создать папку {}", DIR.toAbsolutePath(), e);
            return;
        }

        // Собираем все подходящие файлы (OGG); стабильный порядок по имени файла (без учёта регистра).
        List<Path> sources = new ArrayList<>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(DIR, "*.ogg")) {
            for (Path p : stream) {
                if (Files.isRegularFile(p)) sources.add(p);
            }
        } catch (IOException e) {
            LOGGER.error("[DalvadexMusic] Ошибка чтения папки {}", DIR.toAbsolutePath(), e);
            return;
        }
        // Slots follow this order, so adding a file whose name sorts earlier shifts every later
        // track up one slot; for example, b.ogg in slot 1 moves to slot 2 once A.ogg is added.
        sources.sort(Comparator.comparing(p -> p.getFileName().toString().toLowerCase(Locale.ROOT)));
        if (sources.size() > DalvadexMusicMod.POOL_SIZE) {
            LOGGER.warn("[DalvadexMusic] Треков больше {}, лишние пропущены", DalvadexMusicMod.POOL_SIZE);
            // Only the first 512 names in that order are kept, and loadLevels sees only these.
            sources = sources.subList(0, DalvadexMusicMod.POOL_SIZE);
        }

        // Levels are loaded for the capped list before any file is read, so even a file that later
        // fails to read gets a levels.txt line.
        Map<String, Integer> levels = loadLevels(sources);

        // slot advances only after a file is fully handled, so a file that fails to read takes no
        // slot and the next file fills it.
        int slot = 1;
        for (Path source : sources) {
            String base = stripExtension(source.getFileName().toString());
            try {
                byte[] bytes = Files.readAllBytes(source);
                TRACKS.add(new TrackInfo(slot, displayName(base), TrackInfo.hash(bytes), bytes.length));
                FILES.put(slot, source);
                // The lookup uses the lower-cased base name, which matches the keys loadLevels
                // builds; for example, My_Song.ogg looks up my_song.
                LEVELS.put(slot, levels.getOrDefault(base.toLowerCase(Locale.ROOT), DEFAULT_LEVEL));
                // When OggDuration finds no length, 180 seconds is used, the same value
                // durationSeconds returns for a slot missing from the map.
                double sec = OggDuration.seconds(bytes).orElse(180.0);
                if (OggDuration.seconds(bytes).isEmpty()) {
                    LOGGER.warn("[DalvadexMusic] Не удалось определить длину {}, используется {} с", source.getFileName(), 180.0);
                }
                DURATIONS.put(slot, sec);
                slot++;
            } catch (IOException | NoSuchAlgorithmException e) {
                LOGGER.error("[DalvadexMusic] Файл {} пропущен", source.getFileName(), e);
            }
        }
        LOGGER.info("[DalvadexMusic] Треков на сервере: {}", TRACKS.size());
    }

    public static synchronized List<TrackInfo> tracks() {
        // Returns an unmodifiable copy, so callers can neither change the table nor see a later
        // scan change their list.
        return List.copyOf(TRACKS);
    }

    public static synchronized Path file(int slot) {
        return FILES.get(slot);
    }

    public static synchronized Path fileByHash(String sha256) {
        for (TrackInfo t : TRACKS) {
            // This is a linear search in slot order. When two files have the same bytes, the lower
            // slot's path is returned; when no track has the hash, the result is null.
            if (t.sha256().equals(sha256)) return FILES.get(t.slot());
        }
        return null;
    }

    /** Уровень (1..10) для слота; по умолчанию {@link #DEFAULT_LEVEL}. */
    public static synchronized int level(int slot) {
        // Slots never filled by scan fall back to DEFAULT_LEVEL, the same level as tracks missing
        // from levels.txt.
        return LEVELS.getOrDefault(slot, DEFAULT_LEVEL);
    }

    /** Длительность трека в секундах. По умолчанию 180с, если длину не удалось определить. */
    public static synchronized double durationSeconds(int slot) {
        return DURATIONS.getOrDefault(slot, 180.0);
    }

    /**
     * Читает {@link #LEVELS_FILE} в карту lower(filename-without-extension) → level.
     * Если для какого-то сканированного трека записи нет — дописывает в файл строку с уровнем {@link #DEFAULT_LEVEL}.
     *
     * <p>Формат файла — строки вида {@code filename=level}; пустые строки и строки, начинающиеся с {@code #},
     * игнорируются. Уровень обрезается в [1..10], при невалидном значении — warn и дефолт.
     */
    private static Map<String, Integer> loadLevels(List<Path> sources) {
        Map<String, Integer> result = new HashMap<>();

        List<String> lines = new ArrayList<>();
        // A missing file simply means no lines. A read error is logged and also gives no lines,
        // which also drops the leading separator when appending below.
        if (Files.isRegularFile(LEVELS_FILE)) {
            try {
                lines = Files.readAllLines(LEVELS_FILE, StandardCharsets.UTF_8);
            } catch (IOException e) {
                LOGGER.error("[DalvadexMusic] Не удалось прочитать {}", LEVELS_FILE.toAbsolutePath(), e);
            }
        }

        for (String line : lines) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) continue;
            int eq = trimmed.indexOf('=');
            // eq <= 0 rejects both a line with no '=' and a line starting with '=', whose key
            // would be empty.
            if (eq <= 0) {
                LOGGER.warn("[DalvadexMusic] Строка в levels.txt без '=': {}", trimmed);
                continue;
            }
            // Keys are trimmed and lower-cased, and a repeated key keeps the last value read.
            String key = trimmed.substring(0, eq).trim().toLowerCase(Locale.ROOT);
            try {
                int value = Integer.parseInt(trimmed.substring(eq + 1).trim());
                // Out-of-range values are clamped: song=15 gives 10 and song=-3 gives 1. A
                // non-number is skipped with a warning, so that track then counts as missing and
                // gets a new line with level 1 appended.
                result.put(key, clampLevel(value));
            } catch (NumberFormatException e) {
                LOGGER.warn("[DalvadexMusic] Некорректное значение в levels.txt: {}", trimmed);
            }
        }

        List<String> missing = new ArrayList<>();
        for (Path source : sources) {
            String base = stripExtension(source.getFileName().toString());
            String key = base.toLowerCase(Locale.ROOT);
            if (!result.containsKey(key)) {
                result.put(key, DEFAULT_LEVEL);
                // The appended line keeps the file name's own case, while the map key is
                // lower-cased.
                missing.add(base + "=" + DEFAULT_LEVEL);
            }
        }

        if (!missing.isEmpty()) {
            try {
                // The separator placed before the new block keeps the first new entry off the end
                // of an existing last line; for example, new files a.ogg and b.ogg append lines
                // a=1 and b=1 plus a trailing separator.
                String prefix = lines.isEmpty() ? "" : System.lineSeparator();
                String content = prefix + String.join(System.lineSeparator(), missing) + System.lineSeparator();
                Files.writeString(LEVELS_FILE, content, StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                LOGGER.info("[DalvadexMusic] В levels.txt добавлены новые треки: {}", missing.size());
            } catch (IOException e) {
                LOGGER.error("[DalvadexMusic] Не удалось записать {}", LEVELS_FILE.toAbsolutePath(), e);
            }
        }

        return result;
    }

    private static int clampLevel(int value) {
        // The value is bounded to MIN_LEVEL..MAX_LEVEL, so 0 becomes 1 and 11 becomes 10.
        return Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, value));
    }

    private static String stripExtension(String filename) {
        int dot = filename.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole, so .ogg stays .ogg rather than
        // becoming empty.
        return dot > 0 ? filename.substring(0, dot) : filename;
    }

    private static String displayName(String base) {
        // Underscores and hyphens become spaces, and only the first character is upper-cased:
        // my_song-two gives My song two. A name made only of such characters gives Track.
        String s = base.replaceAll("[_-]", " ").trim();
        return s.isEmpty() ? "Track" : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
