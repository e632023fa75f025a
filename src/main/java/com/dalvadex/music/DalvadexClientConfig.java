/*
 * Holds the client's download mode in a static volatile field. load() fills it from a properties
 * file, and downloadMode() returns it. If the file is missing, load() creates it holding the
 * default.
 */
package com.dalvadex.music;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Настройки клиента: что делать, когда на сервере есть треки, которых нет в кеше. */
public final class DalvadexClientConfig {

    /** AUTO качает сразу, ASK спрашивает игрока, NEVER ничего не качает. */
    public enum DownloadMode { AUTO, ASK, NEVER }

    private static final Logger LOGGER = LoggerFactory.getLogger("DalvadexMusic");
    private static final Path FILE = Path.of("config", "swinuramusic", "client.properties");
    private static final String KEY = "download_mode";
    private static final DownloadMode DEFAULT_MODE = DownloadMode.ASK;

    /**
     * Volatile, so a value set by load() on one thread is seen by readers on any other thread.
     */
    private static volatile DownloadMode mode = DEFAULT_MODE;

    private DalvadexClientConfig() {}

    /** Читает {@link #FILE}; если файла нет — записывает его со значением по умолчанию. */
    public static void load() {
        // Resetting first means a missing file, a bad value or a read error leaves ASK, not
        // whatever an earlier load set.
        mode = DEFAULT_MODE;
        try {
            if (!Files.isRegularFile(FILE)) {
                Files.createDirectories(FILE.getParent());
                // The created file holds the line "download_mode=ASK". This call returns early,
                // and the mode stays the default.
                Files.writeString(FILE, KEY + "=" + DEFAULT_MODE + System.lineSeparator(), StandardCharsets.UTF_8);
                return;
            }
            Properties props = new Properties();
            try (Reader reader = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
                props.load(reader);
            }
            // A missing key yields the default, and trimming plus the upper-casing below let "
            // auto " select AUTO.
            String value = props.getProperty(KEY, DEFAULT_MODE.name()).trim();
            try {
                mode = DownloadMode.valueOf(value.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                // An unknown value is only logged, and the mode stays at the default set above.
                LOGGER.warn("[DalvadexMusic] Некорректное значение {} в {}: {}", KEY, FILE, value);
            }
        } catch (IOException e) {
            // Any I/O error, including failing to create the folder, is logged, and the mode stays
            // at the default.
            LOGGER.error("[DalvadexMusic] Не удалось прочитать {}", FILE.toAbsolutePath(), e);
        }
    }

    public static DownloadMode downloadMode() {
        return mode;
    }
}
