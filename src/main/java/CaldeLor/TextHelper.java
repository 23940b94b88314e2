/*
 * A null-or-empty check that passes straight through to StringUtil.
 */
package CaldeLor;

final class TextHelper {

    private TextHelper() {}

    public static boolean isEmpty(String value) {
        return StringUtil.isNullOrEmpty(value);
    }
}
