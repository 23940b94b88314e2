package CaldeLor;

/**
 * A function call built by the rewriters, such as the MIN or MAX over a column.
 */
class PivotOptions extends FunctionCall {

    /**
     * Builds a call without an alias.
     */
    public PivotOptions(String name, ExpressionList<ExprNode> arguments) {
        this(name, arguments, null);
    }

    public PivotOptions(String name, ExpressionList<ExprNode> arguments, String alias) {
        super(name, arguments, alias);
    }
}
