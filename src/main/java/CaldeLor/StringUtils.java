package CaldeLor;

import java.util.Objects;

final class StringUtils {

    private StringUtils() {}

    /** Equal with case; two nulls are equal. */
    public static boolean areEqual(String a, String b) {
        // "a" and "A" are different here, unlike sameText.
        return Objects.equals(a, b);
    }
}
