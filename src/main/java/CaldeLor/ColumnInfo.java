/*
 * Holds one column's metadata in final fields, all set by the constructor and read through
 * getters. getSqlType and getSize return the same fields as getDataType and getColumnSize, and
 * getProperty is the same as getAttribute. Attribute lookup scans the triples in order, comparing
 * names without case, and returns the first match. isPrimaryKey reads the IsKey attribute through
 * that lookup and turns it into a boolean.
 */
package CaldeLor;

import java.util.List;

/**
 * The metadata of one column: where it comes from, its names, its SQL type and the attributes
 * that describe it further (name, type and value triples).
 */
class ColumnInfo {

    private final String sourceName;
    private final String catalogName;
    private final String schemaName;
    private final String tableName;
    private final String baseTableName;
    private final String columnName;
    private final String label;
    private final int dataType;
    private final String typeName;
    private final int columnSize;
    private final int precision;
    private final int scale;
    private final int nullable;
    private final boolean autoIncrement;
    private final boolean caseSensitive;
    private final boolean readOnly;
    private final boolean searchable;
    private final boolean currency;
    private final boolean signed;
    private final String description;
    private final String defaultValue;
    /**
     * May be null, in which case every attribute lookup returns null.
     */
    private final List<KeyValueTriple> attributes;

    /**
     * Every field is stored exactly as passed, with no checks. The attributes list is kept by
     * reference, so later changes to it show through getAttribute.
     */
    public ColumnInfo(String sourceName, String catalogName, String schemaName, String tableName, String baseTableName,
            String columnName, String label, int dataType, String typeName, int columnSize, int precision, int scale,
            int nullable, boolean autoIncrement, boolean caseSensitive, boolean readOnly, boolean searchable,
            boolean currency, boolean signed, String description, String defaultValue, List<KeyValueTriple> attributes) {
        this.sourceName = sourceName;
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.baseTableName = baseTableName;
        this.columnName = columnName;
        this.label = label;
        this.dataType = dataType;
        this.typeName = typeName;
        this.columnSize = columnSize;
        this.precision = precision;
        this.scale = scale;
        this.nullable = nullable;
        this.autoIncrement = autoIncrement;
        this.caseSensitive = caseSensitive;
        this.readOnly = readOnly;
        this.searchable = searchable;
        this.currency = currency;
        this.signed = signed;
        this.description = description;
        this.defaultValue = defaultValue;
        this.attributes = attributes;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getLabel() {
        return label;
    }

    /** The java.sql.Types type of the column. */
    public int getDataType() {
        return dataType;
    }

    public int getSqlType() {
        // Delegates rather than reading the field, so both names always report the same type code.
        return getDataType();
    }

    public String getTypeName() {
        return typeName;
    }

    public int getColumnSize() {
        return columnSize;
    }

    public int getSize() {
        // Reports columnSize; precision and scale are separate fields with their own getters.
        return getColumnSize();
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public int getNullable() {
        return nullable;
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public boolean isCurrency() {
        return currency;
    }

    public boolean isSigned() {
        return signed;
    }

    /** The value of the named attribute, ignoring case; null when the column has none. */
    public String getAttribute(String name) {
        if (attributes != null) {
            // The scan stops at the first name that matches, so when names repeat, later triples
            // are never reached.
            for (KeyValueTriple attribute : attributes) {
                if (StringUtil.equalsIgnoreCase(attribute.name, name)) {
                    return attribute.getValueOrEmpty();
                }
            }
        }
        // Reached when the list is null or no name matches, so callers cannot tell those two cases
        // apart.
        return null;
    }

    public String getProperty(String name) {
        return getAttribute(name);
    }

    /** True for a column whose IsKey attribute is set. */
    public boolean isPrimaryKey() {
        // With no IsKey attribute the lookup gives null. false is passed to StringUtil.toBoolean
        // for that case, so such a column reports false.
        return StringUtil.toBoolean(getAttribute("IsKey"), false);
    }
}
