/*
 * Maps OData Edm primitive type names to SQL type names through a fixed immutable table, with
 * varchar for any name the table lacks.
 */
package CaldeLor;

import java.util.Map;

final class TypeMapper {

    /**
     * Several Edm types share a SQL name: Byte and SByte both give tinyint, and DateTime and
     * DateTimeOffset both give datetime.
     */
    private static final Map<String, String> NAMES = Map.ofEntries(
        Map.entry("Edm.String", "varchar"), Map.entry("Edm.Int16", "smallint"), Map.entry("Edm.Int32", "int"),
        Map.entry("Edm.Int64", "bigint"), Map.entry("Edm.Byte", "tinyint"), Map.entry("Edm.SByte", "tinyint"),
        Map.entry("Edm.Decimal", "decimal"), Map.entry("Edm.Double", "double"), Map.entry("Edm.Single", "float"),
        Map.entry("Edm.Boolean", "bool"), Map.entry("Edm.DateTimeOffset", "datetime"),
        Map.entry("Edm.DateTime", "datetime"), Map.entry("Edm.Date", "date"), Map.entry("Edm.TimeOfDay", "time"),
        Map.entry("Edm.Guid", "uniqueidentifier"), Map.entry("Edm.Binary", "binary"));

    private TypeMapper() {}

    /** The SQL type name of an Edm primitive type; any other type reads as varchar. */
    public static String toTypeName(String edmType) {
        // The lookup is exact and case-sensitive, so "edm.int32" or an unprefixed "Int32" falls
        // back to varchar.
        return NAMES.getOrDefault(edmType, "varchar");
    }
}
