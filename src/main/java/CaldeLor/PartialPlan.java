package CaldeLor;

/**
 * The part of a statement that reads one table: that table's source alone, with the select items
 * that read its columns.
 */
class PartialPlan {

    private final SqlStatement statement;
    private final String schemaName;
    private final String tableName;
    private final PlanCollector collector;
    private JoinQuery result;

    public PartialPlan(SqlStatement statement, String schemaName, String tableName, PlanCollector collector) {
        this.statement = statement;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.collector = collector;
    }

    /** Builds the part; with keepOrder it also keeps the sort items on the table's columns. */
    public void apply(PlanStatus status, boolean keepOrder) {
        Query query = statement.getQuery();
        // With no matching source, the result keeps no builder and no columns.
        result = new JoinQuery(statement);
        for (QueryBuilder source : PlanUtil.sources(query)) {
            // Table names match without case; only the first matching source is used.
            if (StringUtil.equalsIgnoreCase(source.getTableName(), status.getTableName())) {
                QueryBuilder alone = (QueryBuilder) source.clone();
                // Clearing the join makes the part read this table alone.
                alone.join = null;
                result.setBuilder(alone);
                ExpressionList<Expression> columns = new ExpressionList<>();
                for (Expression column : query.getColumns()) {
                    // Identity test: only plain column references bound to this very source are
                    // kept, not expressions or other tables' columns.
                    if (column instanceof ColumnRef && column.getTable() == source) {
                        columns.add(column);
                    }
                }
                result.setColumns(columns);
                if (keepOrder) {
                    for (OrderByClause order : query.getOrderBy()) {
                        // Sort items on other tables' columns are dropped.
                        if (order.getColumn().getTable() == source) {
                            result.getOrderBy().add(order);
                        }
                    }
                }
                return;
            }
        }
    }

    public Query getResult() {
        return result;
    }

    /** Fails when the part selects nothing: false, or an error when throwOnFailure is set. */
    public boolean validate(boolean throwOnFailure) {
        // Also false before apply has run.
        boolean valid = result != null && !result.getColumns().isEmpty();
        if (!valid && throwOnFailure) {
            throw new IllegalStateException("The part of the statement that reads " + tableName + " selects nothing.");
        }
        return valid;
    }
}
