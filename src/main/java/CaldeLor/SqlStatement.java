package CaldeLor;

/**
 * A statement of a request, holding its query.
 */
class SqlStatement {

    private Query query;

    public Query getQuery() {
        return query;
    }

    /**
     * The query is null until this is called.
     */
    public void setQuery(Query query) {
        this.query = query;
    }
}
