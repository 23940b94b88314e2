package CaldeLor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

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
            String binding = function.parameters.isEmpty() ? "" : MetadataResponse.qualify(function.parameters.get(0).type, entitySet);
            if (function.firstBound && (binding.equals(type) || binding.equals("Collection(" + type + ")"))) {
                groups.computeIfAbsent(function.name, name -> new ArrayList<>()).add(function);
            }
        }
        return groups;
    }
}
