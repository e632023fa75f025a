package com.dalvadex.music;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class OggDurationTest {

    /** Two Ogg pages: the Vorbis identification header, then a last page with the granule. */
    static byte[] ogg(int rate, long samples) {
        // 1 + 6 + 4 + 1 + 4 + 4 + 4 + 4 + 1 + 1 = 30 bytes.
        ByteBuffer id = ByteBuffer.allocate(30).order(ByteOrder.LITTLE_ENDIAN);
        // 0x01 "vorbis", version 0, 2 channels, rate, bitrates, block sizes, framing bit.
        id.put((byte) 1).put("vorbis".getBytes(StandardCharsets.US_ASCII)).putInt(0).put((byte) 2)
                .putInt(rate).putInt(0).putInt(128000).putInt(0).put((byte) 0xB8).put((byte) 1);
        // Each page is a 27-byte header plus a one-byte segment table, then its body: 28 + 30 + 28
        // + 4 = 90 bytes.
        ByteBuffer out = ByteBuffer.allocate(28 + 30 + 28 + 4).order(ByteOrder.LITTLE_ENDIAN);
        page(out, 0, 0, id.array());
        page(out, 1, samples, new byte[4]);
        return out.array();
    }

    private static void page(ByteBuffer out, int seq, long granule, byte[] body) {
        // Flags: 2 = first page, 4 = last page; serial 1; CRC left zero; one segment.
        out.put("OggS".getBytes(StandardCharsets.US_ASCII)).put((byte) 0).put((byte) (seq == 0 ? 2 : 4))
                .putLong(granule).putInt(1).putInt(seq).putInt(0).put((byte) 1).put((byte) body.length).put(body);
    }

    @Test
    void lengthIsLastGranuleOverRate() {
        // 110250 / 44100 = 2.5 s.
        assertEquals(Optional.of(2.5), OggDuration.seconds(ogg(44100, 110250)));
    }

    @Test
    void emptyForNonOggAndTruncated() {
        assertTrue(OggDuration.seconds("hello".getBytes(StandardCharsets.US_ASCII)).isEmpty());
        byte[] whole = ogg(48000, 96000);
        // Cutting off the last byte leaves the final page short of its body.
        assertTrue(OggDuration.seconds(Arrays.copyOf(whole, whole.length - 1)).isEmpty());
    }
}
