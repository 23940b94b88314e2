package CaldeLor;

/**
 * The element of the "while" keyword.
 */
class WhileElement extends BlockElement {

    /**
     * This table holds the single keyword "while".
     */
    static final KeywordTable KEYWORDS = new KeywordTable("while");

    WhileElement(ScriptNode node) {
        super(node);
    }
}
