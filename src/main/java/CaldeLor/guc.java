package CaldeLor;

/**
 * The script's namespace.
 */
final class guc {

    private guc() {}

    /** True when a qualified name has the script's prefix, rsb. */
    static boolean d(String name) {
        return name != null && name.startsWith("rsb:");
    }
}
