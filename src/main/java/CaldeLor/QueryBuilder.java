package CaldeLor;

/**
 * A table source of a query: a table, or a subquery, with its alias; it may hold a parenthesized
 * inner group of joins and a join to the next source.
 */
class QueryBuilder implements ExprNode, Cloneable {

    private String tableName;
    private String alias;
    private Query subquery;
    protected QueryBuilder inner;
    protected JoinInfo join;
    protected boolean function;
    protected boolean union;

    public QueryBuilder(String tableName, String alias) {
        this.tableName = tableName;
        this.alias = alias;
    }

    /** A source over a subquery. */
    public static QueryBuilder fromQuery(Query query) {
        // With no table name the alias falls back to null, so a subquery source has no alias until
        // withAlias is called.
        QueryBuilder builder = new QueryBuilder(null, null);
        builder.subquery = query;
        return builder;
    }

    /**
     * Changes this source and returns it; no copy is made.
     */
    public QueryBuilder withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    /**
     * Returns this source itself.
     */
    public QueryBuilder build() {
        return this;
    }

    public String getTableName() {
        return tableName;
    }

    public String getName() {
        return getTableName();
    }

    /** The alias, or the table name where no alias is set: an unaliased table is referred to by its name. */
    public String getAlias() {
        return alias != null ? alias : tableName;
    }

    public Query getSubquery() {
        return subquery;
    }

    public boolean hasInner() {
        return inner != null;
    }

    public QueryBuilder getInner() {
        return inner;
    }

    public boolean hasJoin() {
        return join != null;
    }

    public JoinInfo getJoin() {
        return join;
    }

    /** True when this source or its inner group joins another source. */
    public boolean hasJoins() {
        // Recurses down the chain of inner groups.
        return hasJoin() || (hasInner() && inner.hasJoins());
    }

    public boolean isNested() {
        return subquery != null;
    }

    public boolean isFunction() {
        return function;
    }

    public boolean isUnion() {
        return union;
    }

    /**
     * Shallow. The copy shares its inner group, its join and its subquery with this source.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
