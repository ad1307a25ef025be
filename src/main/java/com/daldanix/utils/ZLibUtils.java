package com.daldanix.utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib (RFC 1950) streams, as the MS server frames its answers (see INBUtils.parseData).
 */
public class ZLibUtils {

    /**
     * Inflates one zlib stream. Bytes after the end of the stream, such as zero padding, are
     * ignored; a corrupt or cut-off stream throws IllegalArgumentException.
     */
    public static byte[] decompress(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        // The capacity is only a first guess; the buffer grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4 + 64);
        byte[] buf = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // inflate returns 0 without finishing when input runs out or a preset dictionary
                // is required. Without this check the loop would spin forever.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IllegalArgumentException("zlib stream is cut off");
                }
                out.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            throw new IllegalArgumentException("not a zlib stream", e);
        } finally {
            // Frees the inflater's native memory whether inflation finished or threw.
            inflater.end();
        }
        return out.toByteArray();
    }

    /**
     * Deflates data into one zlib stream, the form decompress reads (used by the stand-in MS
     * server for its answers).
     */
    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        // finish() must come before the loop: without it deflate stops once input is consumed,
        // finished() never turns true and the loop never ends.
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 64);
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }
}
