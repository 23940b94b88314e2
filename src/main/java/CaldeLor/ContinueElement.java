package CaldeLor;

/**
 * The element of the "continue" keyword.
 */
class ContinueElement extends KeywordElement {

    /**
     * A static table built from the single keyword "continue".
     */
    static final KeywordTable KEYWORDS = new KeywordTable("continue");

    ContinueElement(ScriptNode node) {
        super(node);
    }
}
