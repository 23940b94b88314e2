/*
 * Holds the parts of a SELECT for the rewriters: its owning statement, one table source, select
 * list, grouping, sort order and limit, with a clone whose three lists can change apart from the
 * original's.
 */
package CaldeLor;

/**
 * A SELECT: its select list, its table source, grouping, sort order and limit.
 */
class Query implements Cloneable {

    private final SqlStatement owner;
    protected QueryBuilder builder;
    protected ExpressionList<Expression> columns = new ExpressionList<>();
    protected ExpressionList<Expression> groupBy = new ExpressionList<>();
    protected ExpressionList<OrderByClause> orderBy = new ExpressionList<>();
    protected Literal limit;

    public Query(SqlStatement owner) {
        this.owner = owner;
    }

    public SqlStatement getOwner() {
        return owner;
    }

    public ExpressionList<Expression> getColumns() {
        return columns;
    }

    /**
     * A new list is built because an ExpressionList of a subtype can't be assigned to
     * ExpressionList<Expression>; the query then doesn't hold the caller's list.
     */
    public void setColumns(ExpressionList<? extends Expression> columns) {
        this.columns = new ExpressionList<>();
        this.columns.addAll(columns);
    }

    public ExpressionList<Expression> getGroupBy() {
        return groupBy;
    }

    public QueryBuilder getBuilder() {
        return builder;
    }

    public void setBuilder(QueryBuilder builder) {
        this.builder = builder;
    }

    /** The main table source, or null for a query that reads no table. */
    public QueryBuilder getTable() {
        return builder;
    }

    public String getTableName() {
        return builder == null ? null : builder.getTableName();
    }

    public ExpressionList<OrderByClause> getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(ExpressionList<OrderByClause> orderBy) {
        // Unlike setColumns, this keeps the caller's list itself, so later changes to it show in
        // the query.
        this.orderBy = orderBy;
    }

    public Literal getLimit() {
        return limit;
    }

    public void setLimit(Literal limit) {
        this.limit = limit;
    }

    /** A copy whose lists can change without changing this query. */
    @Override
    public Object clone() {
        try {
            // super.clone copies fields shallowly, so owner, builder and limit stay shared with
            // the original; only the three lists are replaced.
            Query copy = (Query) super.clone();
            copy.columns = copyOf(columns);
            copy.groupBy = copyOf(groupBy);
            copy.orderBy = copyOf(orderBy);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Query implements Cloneable, so this catch is only there because the exception is
            // checked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The copy holds the same elements, not copies of them.
     */
    protected static <T> ExpressionList<T> copyOf(ExpressionList<T> list) {
        ExpressionList<T> copy = new ExpressionList<>();
        copy.addAll(list);
        return copy;
    }
}
