/*
 * Static string checks, most passing straight to StringUtil: null-or-empty tests, a fallback when
 * empty, boolean parsing, case-insensitive equality and a suffix test.
 */
package CaldeLor;

final class Strings {

    private Strings() {}

    public static boolean isEmpty(String value) {
        return StringUtil.isNullOrEmpty(value);
    }

    /** The first value that is not empty, else the last. */
    public static String coalesce(String value, String fallback) {
        return isEmpty(value) ? fallback : value;
    }

    public static boolean endsWith(String value, String suffix, boolean ignoreCase) {
        // The length check keeps the start offset from going negative; "Data.XML" with ".xml" and
        // ignoreCase starts at offset 4 and matches, and a null value gives false.
        return value != null && value.length() >= suffix.length()
            && value.regionMatches(ignoreCase, value.length() - suffix.length(), suffix, 0, suffix.length());
    }

    public static boolean toBoolean(String value, boolean fallback) {
        return StringUtil.toBoolean(value, fallback);
    }

    public static boolean sameText(String a, String b) {
        return StringUtil.equalsIgnoreCase(a, b);
    }
}
