package CaldeLor;

/**
 * The element for an operation name registered in OperationRegistry.getOperations().
 */
class OperationElement extends KeywordElement {

    /**
     * All behaviour comes from KeywordElement; this type only marks operation names.
     */
    OperationElement(ScriptNode node) {
        super(node);
    }
}
