package CaldeLor;

/**
 * The element of the "finally" keyword.
 */
class FinallyElement extends BlockElement {

    /**
     * A static table built from the single keyword "finally".
     */
    static final KeywordTable KEYWORDS = new KeywordTable("finally");

    FinallyElement(ScriptNode node) {
        super(node);
    }
}
