package CaldeLor;

final class TypeResolver {

    private TypeResolver() {}

    /**
     * The Edm type a value of the given type is written as: the element type of a collection, or
     * the type the options name for it.
     */
    public static String resolve(String type, Event options) {
        // 11 is the length of "Collection(". Example: "Collection(Edm.Int32)" gives "Edm.Int32".
        String resolved = type.startsWith("Collection(") ? type.substring(11, type.length() - 1) : type;
        return Strings.coalesce(options.get(resolved), resolved);
    }
}
