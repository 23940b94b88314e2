/*
 * Holds one comparison predicate: two operand nodes and the operator between them, fixed when it
 * is built.
 */
package CaldeLor;

/**
 * left operator right. With the CUSTOM operator, the dialect's own operator is kept beside it.
 */
class Comparison extends Predicate {

    private final ExprNode left;
    private final ComparisonOperator operator;
    private final ExprNode right;
    /**
     * The only mutable field; it stays null until setCustomOperator is called, and setting it
     * leaves operator unchanged, so callers can read both.
     */
    private ComparisonOperator customOperator;

    public Comparison(ExprNode left, ComparisonOperator operator, ExprNode right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public ExprNode getLeft() {
        return left;
    }

    public ComparisonOperator getOperator() {
        return operator;
    }

    public ExprNode getRight() {
        return right;
    }

    public ComparisonOperator getCustomOperator() {
        return customOperator;
    }

    public void setCustomOperator(ComparisonOperator customOperator) {
        this.customOperator = customOperator;
    }
}
