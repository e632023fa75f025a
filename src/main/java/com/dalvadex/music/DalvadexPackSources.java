package com.dalvadex.music;

import com.dalvadex.music.client.ClientTracks;

import java.nio.file.Files;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_3259;
import net.minecraft.class_3264;
import net.minecraft.class_3285;
import net.minecraft.class_3288;
import net.minecraft.class_5352;
import net.minecraft.class_9224;
import net.minecraft.class_9225;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Источники датапака на стороне сервера и ресурс-пака на стороне клиента — целиком программно. */
public final class DalvadexPackSources {

    private static final Logger LOGGER = LoggerFactory.getLogger("DalvadexMusic");

    /**
     * Sources are recognised by class name, so one injector serves both the server datapack list
     * and the client resource list. The names are the runtime (intermediary) names of
     * VanillaDataPackProvider and DefaultClientResourcePackProvider.
     */
    private static final String SERVER_SOURCE = "net.minecraft.class_3286";
    private static final String CLIENT_SOURCE = "net.minecraft.class_1065";

    private DalvadexPackSources() {}

    /** Добавляет наш источник пака в массив, ничего не трогая в ванильном коде. */
    public static class_3285[] inject(class_3285[] sources) {
        // Определяем источник по классам его элементов
        for (class_3285 src : sources) {
            String cls = src.getClass().getName();
            if (SERVER_SOURCE.equals(cls)) {
                return append(sources, serverDataSource());
            }
            if (CLIENT_SOURCE.equals(cls)) {
                return append(sources, clientResourcesSource());
            }
        }
        return sources;
    }

    /** Серверный источник: сгенерированный датапак DalvadexMusic, если его папка существует. */
    private static class_3285 serverDataSource() {
        return consumer -> {
            // Checked each time packs are listed, so a folder that failed to generate just adds no
            // pack.
            if (!Files.exists(DatapackGenerator.ROOT)) return;
            class_9224 locationInfo = new class_9224(
                    "swinuramusic_generated",
                    class_2561.method_43470("DalvadexMusic (generated)"),
                    class_5352.field_25348,
                    Optional.empty());
            // The pack is required and pinned to the top, so it cannot be turned off and overrides
            // packs below it.
            class_9225 selectionConfig = new class_9225(true, class_3288.class_3289.field_14280, false);
            class_3288 profile = class_3288.method_45275(
                    locationInfo,
                    new class_3259.class_8619(DatapackGenerator.ROOT),
                    class_3264.field_14190,
                    selectionConfig);
            // A null profile means the pack could not be read, and it is then left out.
            if (profile != null) consumer.accept(profile);
        };
    }

    /** Клиентский источник: кеш треков — сначала готовим папку пака и загружаем кеш, потом регистрируем. */
    private static class_3285 clientResourcesSource() {
        return consumer -> {
            // The pack folder must exist and the cache must be loaded before the profile reads
            // that folder, so the order of these calls matters.
            ClientTracks.initPack();
            ClientTracks.loadCached();
            class_9224 locationInfo = new class_9224(
                    "swinuramusic_cache",
                    class_2561.method_43470("DalvadexMusic"),
                    class_5352.field_25348,
                    Optional.empty());
            class_9225 selectionConfig = new class_9225(true, class_3288.class_3289.field_14280, false);
            class_3288 profile = class_3288.method_45275(
                    locationInfo,
                    new class_3259.class_8619(ClientTracks.packDir()),
                    class_3264.field_14188,
                    selectionConfig);
            if (profile != null) consumer.accept(profile);
        };
    }

    /**
     * Returns a new array one longer, with the extra source last; the input array is left as it
     * was.
     */
    private static class_3285[] append(class_3285[] sources, class_3285 extra) {
        class_3285[] result = new class_3285[sources.length + 1];
        System.arraycopy(sources, 0, result, 0, sources.length);
        result[sources.length] = extra;
        return result;
    }
}
