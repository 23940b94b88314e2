/*
 * Holds an AND or OR node: the two operand nodes and the operator between them, all fixed at
 * construction and read back through getters.
 */
package CaldeLor;

/**
 * Two nodes joined by AND or OR.
 */
class BinaryLogic extends Predicate {

    private final ExprNode left;
    private final LogicalOperator operator;
    private final ExprNode right;

    /**
     * No argument is checked, so a null operand or operator is kept as given.
     */
    public BinaryLogic(ExprNode left, LogicalOperator operator, ExprNode right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public ExprNode getLeft() {
        return left;
    }

    public LogicalOperator getOperator() {
        return operator;
    }

    public ExprNode getRight() {
        return right;
    }
}
