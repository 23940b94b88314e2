package CaldeLor;

/**
 * The query planned for a request.
 */
class QueryPlan {

    private final Query query;
    private final boolean hidden;

    public QueryPlan(Query query, boolean hidden) {
        this.query = query;
        this.hidden = hidden;
    }

    public Query getQuery() {
        return query;
    }
}
