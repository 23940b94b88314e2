/*
 * Compares two texts ignoring case through StringUtil; two nulls count as equal.
 */
package CaldeLor;

final class TextUtils {

    private TextUtils() {}

    public static boolean sameText(String a, String b) {
        return StringUtil.equalsIgnoreCase(a, b);
    }
}
