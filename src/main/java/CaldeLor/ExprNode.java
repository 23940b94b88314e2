package CaldeLor;

/**
 * A node of an SQL expression tree: a value expression, a predicate or a table source.
 */
interface ExprNode {
}
