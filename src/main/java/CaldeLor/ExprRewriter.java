package CaldeLor;

/**
 * Rewrites the predicates of a query.
 */
abstract class ExprRewriter {

    /**
     * Returns the predicate to use in place of p.
     */
    protected abstract Predicate rewriteExpression(Predicate p) throws Exception;
}
