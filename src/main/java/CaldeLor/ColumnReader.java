package CaldeLor;

/**
 * Reads one column's value and SQL type from the rows of a result.
 */
abstract class ColumnReader {

    /**
     * Gives this column's value from the row rs, under the query context ctx.
     */
    public abstract Object readValue(QueryContext ctx, ResultRow rs) throws Exception;

    public abstract SqlTypeInfo resolveType(QueryContext ctx) throws Exception;
}
