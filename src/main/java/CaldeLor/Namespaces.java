package CaldeLor;

/**
 * Declarations of the namespaces that operation inputs and outputs use.
 */
final class Namespaces {

    private static final String BASE = "http://www.vendor.example/ns?";

    private Namespaces() {}

    /** The namespace of a prefix. */
    public static String declare(String prefix) {
        return "<ns prefix='" + prefix + "' name='" + BASE + prefix + "/' />";
    }

    /** The namespace of a name family (such as header:*) within the prefix's namespace. */
    public static String declare(String prefix, String name) {
        // The declared prefix is the name; its namespace nests under the prefix's namespace.
        return "<ns prefix='" + name + "' name='" + BASE + prefix + "/" + name + "/' />";
    }
}
