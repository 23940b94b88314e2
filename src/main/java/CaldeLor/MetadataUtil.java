package CaldeLor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

final class MetadataUtil {

    private MetadataUtil() {}

    /**
     * The columns of a table, from the entity set of that name in the service's metadata (none
     * for an unknown table): its type's properties, base type first. A key is the primary key,
     * with its Edm type as other:internaldatatype; a navigation property says where it leads.
     */
    public static ColumnInfo[] getColumns(MetadataProvider provider, String table) throws ServiceException {
        List<ColumnInfo> columns = new ArrayList<>();
        Vector<EntitySet> sets = provider.getMetadata().entitySets;
        for (EntitySet set : sets) {
            // Names match without case, and every set that matches adds its columns.
            if (StringUtil.equalsIgnoreCase(set.name, table)) {
                // Walks up from the set's own type through each base type.
                for (EntityType type = set.entityType; type != null; type = type.baseType) {
                    List<ColumnInfo> own = new ArrayList<>();
                    for (PropertyDef property : type.properties) {
                        own.add(column(sets, set, property));
                    }
                    // Each level goes in front of what is already collected, so base type columns
                    // come first: Base{Id} under Derived{Name} gives Id, Name.
                    columns.addAll(0, own);
                }
            }
        }
        return columns.toArray(new ColumnInfo[0]);
    }

    private static ColumnInfo column(Vector<EntitySet> sets, EntitySet set, PropertyDef property) {
        List<KeyValueTriple> attributes = new ArrayList<>();
        if (property.key) {
            attributes.add(attribute("IsKey", "true"));
            attributes.add(attribute("other:internaldatatype", property.type));
        }
        if (property.navigation) {
            boolean collection = property.type.startsWith("Collection(");
            // Drops "Collection(", which is 11 characters, and the closing parenthesis:
            // "Collection(NS.Order)" gives "NS.Order".
            String target = collection ? property.type.substring(11, property.type.length() - 1) : property.type;
            EntityRef targetSet = BaseProcedureLoader.findEntityRef(sets, target);
            attributes.add(attribute("other:isnavigation", "true"));
            attributes.add(attribute("other:internalcolumnname", property.name));
            // Null when no entity set is of the target type.
            attributes.add(attribute("other:navgationreftable", targetSet == null ? null : targetSet.name));
            attributes.add(attribute("other:naviscollection", String.valueOf(collection)));
        }
        // Every column reports Types.OTHER; only the type name reflects the Edm type.
        return new ColumnInfo(set.name, null, null, set.name, set.name, property.name, property.name, Types.OTHER,
            TypeMapper.toTypeName(property.type), 0, 0, 0, 1, false, false, false, true, false, false, null, null, attributes);
    }

    private static KeyValueTriple attribute(String name, String value) {
        KeyValueTriple attribute = new KeyValueTriple();
        attribute.name = name;
        attribute.rawValue = value;
        return attribute;
    }

    /** The request's parameters that have a value (all of them with includeEmpty). */
    public static Event getParameters(ServiceRequest request, String table, boolean includeEmpty) {
        Event parameters = new Event();
        for (String name : request.getParameters().names()) {
            // Without includeEmpty, null and empty values are left out.
            if (includeEmpty || !Strings.isEmpty(request.getParameter(name))) {
                parameters.set(name, request.getParameter(name));
            }
        }
        return parameters;
    }

    /** The connection of an operation. */
    public static Connection resolve(OperationContext context) {
        // Null when no Connection object was set; an object of another type fails the cast.
        return (Connection) context.getObject("Connection");
    }
}
