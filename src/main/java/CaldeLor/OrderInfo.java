package CaldeLor;

/**
 * What a rewriter knows of a function call it may order on.
 */
class OrderInfo {

    private final FunctionCall call;

    public OrderInfo(FunctionCall call) {
        this.call = call;
    }

    public FunctionCall getCall() {
        return call;
    }

    public String getFunctionName() {
        // Needs a non-null call.
        return call.getName();
    }
}
