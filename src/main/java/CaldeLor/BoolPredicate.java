package CaldeLor;

/**
 * A boolean value used as a condition.
 */
class BoolPredicate extends Predicate {

    /**
     * The operand is kept as given. The constructor does not check it.
     */
    protected final ExprNode operand;

    public BoolPredicate(ExprNode operand) {
        this.operand = operand;
    }
}
