/*
 * Static helpers that move between text and UTF-8 bytes, split on a literal separator and compare
 * byte arrays by content.
 */
package CaldeLor;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Conversions between text and bytes.
 */
final class ByteStrings {

    private ByteStrings() {}

    public static String[] split(String text, String separator) {
        // Quoting makes the separator literal, so "." splits on dots, not on any character;
        // String.split drops trailing empty parts.
        return text.split(Pattern.quote(separator));
    }

    public static String decode(byte[] data, int offset, int length) {
        return new String(data, offset, length, StandardCharsets.UTF_8);
    }

    public static byte[] encode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static boolean bytesEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }
}
