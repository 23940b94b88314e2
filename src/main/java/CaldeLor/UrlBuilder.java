package CaldeLor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

final class UrlBuilder {

    private UrlBuilder() {}

    /**
     * The set's bound functions whose binding parameter is the set's entity type or a collection
     * of it, grouped by function name.
     */
    public static Hashtable<String, List<ColumnDescriptor>> groupFunctions(EntitySet entitySet) {
        Hashtable<String, List<ColumnDescriptor>> groups = new Hashtable<>();
        String type = entitySet.entityType.name;
        for (ColumnDescriptor function : entitySet.functions) {
            // A function without parameters gets the binding "", which matches no type, so it is
            // left out.
            String binding = function.parameters.isEmpty() ? "" : MetadataResponse.qualify(function.parameters.get(0).type, entitySet);
            // Both the firstBound flag and the binding type must hold, and names are compared with
            // case.
            if (function.firstBound && (binding.equals(type) || binding.equals("Collection(" + type + ")"))) {
                List<ColumnDescriptor> group = groups.get(function.name);
                // Each group keeps the order of entitySet.functions. Hashtable rejects a null
                // function name.
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(function.name, group);
                }
                group.add(function);
            }
        }
        return groups;
    }

    private static final Set<String> NUMBERS = Set.of("Edm.Int16", "Edm.Int32", "Edm.Int64", "Edm.Byte", "Edm.SByte",
        "Edm.Decimal", "Edm.Double", "Edm.Single", "Edm.Boolean");

    /**
     * The key literal of an id for the key's Edm type, after the prefix: numbers bare, a Guid as
     * guid'...' before version 4 and bare from 4, anything else in single quotes.
     */
    public static String formatKey(String keyType, String id, double version, String prefix, boolean toGMT, String namespace,
            String forcedOrganization, String tenant, String filter, boolean sameTransaction) {
        String literal;
        // Edm.Boolean is in this set, so true and false go bare as well.
        if (NUMBERS.contains(keyType)) {
            literal = id;
        } else if ("Edm.Guid".equals(keyType)) {
            // Example: id abc gives guid'abc' at version 3.0 and plain abc at 4.0.
            literal = version < 4.0 ? "guid'" + id + "'" : id;
        } else {
            // Doubling quotes keeps the literal closed. Example: O'Brien gives 'O''Brien'.
            literal = "'" + id.replace("'", "''") + "'";
        }
        return prefix + literal;
    }
}
