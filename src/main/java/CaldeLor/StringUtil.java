package CaldeLor;

/**
 * Text helpers shared by the back end.
 */
final class StringUtil {

    private StringUtil() {}

    public static String orDefault(String value, String fallback) {
        return value == null ? fallback : value;
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
