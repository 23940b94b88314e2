package CaldeLor;

/**
 * A value expression. getName is its own name (a column's or a function's), getColumnName the
 * name it has as a result column: its alias when it has one.
 */
abstract class Expression implements ExprNode {

    protected String name;
    protected String alias;
    protected QueryBuilder table;

    protected Expression(String name, String alias, QueryBuilder table) {
        this.name = name;
        this.alias = alias;
        this.table = table;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public boolean hasAlias() {
        // An empty alias counts as none, so getColumnName falls back to name.
        return !StringUtil.isNullOrEmpty(alias);
    }

    public String getColumnName() {
        return hasAlias() ? alias : name;
    }

    /** The table source the expression reads from, or null. */
    public QueryBuilder getTable() {
        return table;
    }

    public String getValue() {
        // The same as getName, never the alias.
        return name;
    }
}
