package com.dalvadex.music;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

/** Длина Ogg Vorbis по байтам: частота из заголовка идентификации, сэмплы из гранулы последней страницы. */
public final class OggDuration {

    private OggDuration() {}

    /** Empty unless the bytes are whole Ogg pages of a Vorbis stream with a positive rate and granule. */
    public static Optional<Double> seconds(byte[] bytes) {
        // Every multi-byte field in an Ogg page is little-endian.
        ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // rate stays 0 and granule stays -1 unless valid pages set them. Either default yields an
        // empty result.
        long rate = 0;
        long granule = -1;
        int serial = 0;
        int pos = 0;
        while (pos < bytes.length) {
            // 27-byte header: "OggS" (read as a little-endian int), granule at 6, serial at 14,
            // segment count at 26, then the segment table and the body.
            if (pos + 27 > bytes.length || buf.getInt(pos) != 0x5367674F) return Optional.empty();
            // The body starts after the segment table, whose length is the count byte at offset
            // 26.
            int body = pos + 27 + (bytes[pos + 26] & 0xFF);
            if (body > bytes.length) return Optional.empty();
            int end = body;
            // The body is as long as the sum of its lacing values. For example, segments 255, 255
            // and 10 give 520 bytes.
            for (int i = pos + 27; i < body; i++) end += bytes[i] & 0xFF;
            // A page cut short anywhere makes the whole input invalid.
            if (end > bytes.length) return Optional.empty();
            // The identification header must be on the first page. Any other start is rejected.
            if (pos == 0) {
                // The first page holds only the 30-byte identification header:
                // 0x01 "vorbis", version u32, channels u8, rate u32, ...
                if (end - body < 30 || bytes[body] != 1
                        || !"vorbis".equals(new String(bytes, body + 1, 6, StandardCharsets.ISO_8859_1))) {
                    return Optional.empty();
                }
                // Later pages count only when they have this first page's serial.
                serial = buf.getInt(14);
                // The rate is at offset 12 (1 + 6 + 4 + 1 bytes) and is read unsigned.
                rate = Integer.toUnsignedLong(buf.getInt(body + 12));
            } else if (buf.getInt(pos + 14) == serial) {
                // Pages of other multiplexed streams are skipped.
                granule = buf.getLong(pos + 6);
            }
            // The last matching page read sets the granule. For example, 441000 at 44100 Hz gives
            // 10.0 s.
            pos = end;
        }
        // A granule of -1 means no packet ends on that page, so it holds no length either.
        return rate > 0 && granule > 0 ? Optional.of((double) granule / rate) : Optional.empty();
    }
}
