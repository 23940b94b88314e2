/*
 * An IS NULL test on one operand, which subclasses can read.
 */
package CaldeLor;

/**
 * operand IS NULL.
 */
class NullPredicate extends Predicate {

    protected final ExprNode operand;

    public NullPredicate(ExprNode operand) {
        this.operand = operand;
    }
}
