package CaldeLor;

/**
 * What a query runs with: the operators its data source supports.
 */
class QueryContext {

    private OperatorSet operators = new OperatorSet();

    public OperatorSet getOperators() {
        return operators;
    }

    public void setOperators(OperatorSet operators) {
        this.operators = operators;
    }
}
