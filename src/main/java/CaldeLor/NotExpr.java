/*
 * A NOT predicate holding one operand expression, which getOperand returns.
 */
package CaldeLor;

class NotExpr extends Predicate {

    private final ExprNode operand;

    public NotExpr(ExprNode operand) {
        this.operand = operand;
    }

    public ExprNode getOperand() {
        return operand;
    }
}
