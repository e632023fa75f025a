package com.dalvadex.music;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Один трек в списке: слот-диск, отображаемое имя, sha256 и размер файла. */
public record TrackInfo(int slot, String displayName, String sha256, long size) {

    /**
     * Field order here is the wire order; server and client must agree on it.
     */
    public static final class_9139<class_9129, TrackInfo> STREAM_CODEC = class_9139.method_56905(
            class_9135.field_48550, TrackInfo::slot,
            class_9135.field_48554, TrackInfo::displayName,
            class_9135.field_48554, TrackInfo::sha256,
            class_9135.field_48551, TrackInfo::size,
            TrackInfo::new);

    /** SHA-256 от байтов → hex, в нижнем регистре. */
    public static String hash(byte[] bytes) throws NoSuchAlgorithmException {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
    }
}
