/*
 * Compresses a byte array into the zlib deflate format and returns it as a new array, or null for
 * null input or a failed write.
 */
package kk.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;

public class DeflateUtil {
    public static byte[] deflate(byte[] rawArray) {
        byte[] result = null;
        if (rawArray == null) {
            return result;
        }
        // The deflater writes into an in-memory buffer, and the result is the buffer's contents
        // after the deflater is closed.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(byteArrayOutputStream);

        try {
            deflaterOutputStream.write(rawArray);
        } catch (Exception e) {
            // The finally block still closes the deflater before this null is returned.
            return null;
        } finally {
            // closing the deflater finishes the compressed output
            IoUtils.close(deflaterOutputStream);
        }
        try {
            result = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.close(byteArrayOutputStream);
        }
        return result;
    }
}
