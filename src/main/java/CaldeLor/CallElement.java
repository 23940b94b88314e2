package CaldeLor;

/**
 * The element of the "call" keyword; its flag marks a call made through an "op" attribute.
 */
class CallElement extends BlockElement {

    static final KeywordTable KEYWORDS = new KeywordTable("call");

    /**
     * Stays false until setOperation sets it.
     */
    boolean operation;

    CallElement(ScriptNode node) {
        super(node);
    }

    void setOperation(boolean operation) {
        this.operation = operation;
    }
}
