package CaldeLor;

/**
 * The script's namespace.
 */
final class ScriptNamespace {

    private ScriptNamespace() {}

    /** True when a qualified name has the script's prefix, rsb. */
    static boolean contains(String name) {
        // The colon is part of the check, so a prefix such as "rsbx" does not match.
        return name != null && name.startsWith("rsb:");
    }
}
