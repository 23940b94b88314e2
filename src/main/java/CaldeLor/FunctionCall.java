/*
 * A named function call in an expression, with its argument nodes and optional alias.
 */
package CaldeLor;

class FunctionCall extends Expression {

    private final ExpressionList<ExprNode> arguments;

    public FunctionCall(String name, ExpressionList<ExprNode> arguments, String alias) {
        // No table source is passed, so getTable returns null.
        super(name, alias, null);
        this.arguments = arguments;
    }

    public ExpressionList<ExprNode> getArguments() {
        return arguments;
    }
}
