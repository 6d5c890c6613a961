/*
 * Converts strings to and from zlib-compressed bytes with Deflater and Inflater, using the
 * platform default charset in both directions. Both methods drain the codec through a 1 KB buffer
 * until it reports finished, then release its native resources with end.
 */
package org.lansaza.lib.remoteconfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class Compression {
    private Compression() { /* No instantiating */ }

    public static byte[] compress(String input) throws IOException {
        Deflater compresser = new Deflater();
        byte[] inputBytes = input.getBytes();
        compresser.setInput(inputBytes);

        ByteArrayOutputStream bos = new ByteArrayOutputStream(inputBytes.length);
        // finish must come before the loop, or finished() would never become true.
        compresser.finish();

        byte[] buf = new byte[1024];
        while (!compresser.finished()) {
            int count = compresser.deflate(buf);
            bos.write(buf, 0, count);
        }
        bos.close();
        compresser.end();
        return bos.toByteArray();
    }

    public static String decompress(byte[] compressedBytes) throws IOException, DataFormatException {
        Inflater decompresser = new Inflater();
        decompresser.setInput(compressedBytes);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(
            compressedBytes.length
        );
        byte[] buf = new byte[1024];
        while (!decompresser.finished()) {
            int count = decompresser.inflate(buf);
            // A zero-byte inflate that needs more input means the data ended early, and one that
            // needs a dictionary cannot go on either; without this check the loop would spin
            // forever.
            if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                decompresser.end();
                throw new DataFormatException("Incomplete compressed data");
            }
            bos.write(buf, 0, count);
        }
        bos.close();
        decompresser.end();
        return bos.toString();
    }
}
