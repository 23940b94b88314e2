/*
 * Names a column, with an optional alias and the table source it belongs to.
 */
package CaldeLor;

/**
 * A column of a table source.
 */
class ColumnRef extends Expression {

    public ColumnRef(QueryBuilder table, String name, String alias) {
        super(name, alias, table);
    }

    public ColumnRef(QueryBuilder table, String name) {
        this(table, name, null);
    }

    public ColumnRef(String name) {
        this(null, name, null);
    }

    /**
     * Null when the column has no table source, as with the name-only constructor.
     */
    public String getTableAlias() {
        return table == null ? null : table.getAlias();
    }
}
