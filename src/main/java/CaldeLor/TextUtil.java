/*
 * Encodes text as UTF-8 bytes and checks for null or empty text through StringUtil.
 */
package CaldeLor;

import java.nio.charset.StandardCharsets;

final class TextUtil {

    private TextUtil() {}

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static boolean isNullOrEmpty(String text) {
        return StringUtil.isNullOrEmpty(text);
    }
}
