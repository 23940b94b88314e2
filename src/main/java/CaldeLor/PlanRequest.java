package CaldeLor;

import java.util.List;

/**
 * A request for a plan of one table of the statement.
 */
class PlanRequest {

    private final String schemaName;
    private final String tableName;

    public PlanRequest(String schemaName, String tableName) {
        this.schemaName = schemaName;
        this.tableName = tableName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * None when the statement's query reads no source of the table, Full when it reads only that
     * table, Partial when the table is joined with others.
     */
    public PlanStatus getStatus(RequestContext context) {
        // The sources come in FROM order, with inner groups and join targets expanded; see
        // PlanUtil.sources.
        List<QueryBuilder> sources = PlanUtil.sources(context.getMetadata().getStatement().getQuery());
        int matching = 0;
        // Each appearance is counted, so a table joined to itself counts twice: orders JOIN orders
        // gives 2 of 2 and is Full.
        for (QueryBuilder source : sources) {
            if (StringUtil.equalsIgnoreCase(source.getTableName(), tableName)) {
                matching++;
            }
        }
        // For sources [orders, customers] and table orders, 1 of 2 match, so the kind is Partial.
        // An empty source list gives 0 matches and None.
        PlanStatus.Kind kind = matching == 0 ? PlanStatus.Kind.None
            : matching == sources.size() ? PlanStatus.Kind.Full : PlanStatus.Kind.Partial;
        // The table name goes into the status as the request holds it. PlanCollector does its own
        // lower-casing.
        return new PlanStatus(kind, tableName);
    }
}
