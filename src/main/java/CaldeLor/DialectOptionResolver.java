package CaldeLor;

/**
 * Resolves options of the SQL dialect for a query.
 */
abstract class DialectOptionResolver {

    /**
     * Finds the custom compare operator option for the given query context.
     */
    public abstract String findCustomCompareOp(QueryContext context) throws Exception;
}
