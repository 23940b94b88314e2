package CaldeLor;

/**
 * The element of the "if" keyword.
 */
class IfElement extends BlockElement {

    /**
     * A static table built from the single keyword "if".
     */
    static final KeywordTable KEYWORDS = new KeywordTable("if");

    IfElement(ScriptNode node) {
        super(node);
    }
}
