package CaldeLor;

/**
 * The element of the "throw" keyword.
 */
class ThrowElement extends KeywordElement {

    /**
     * This table holds the single keyword "throw".
     */
    static final KeywordTable KEYWORDS = new KeywordTable("throw");

    ThrowElement(ScriptNode node) {
        super(node);
    }
}
