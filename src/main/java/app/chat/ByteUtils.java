package app.chat;

import java.util.Arrays;

/**
 * Byte helpers for request parameters.
 */
public final class ByteUtils {
    private ByteUtils() {}

    /**
     * The first length bytes of bytes (all of them when length is bytes.length), padded with zeros
     * when length is larger.
     */
    public static byte[] encode(int length, byte[] bytes) {
        return Arrays.copyOf(bytes, length);
    }
}
