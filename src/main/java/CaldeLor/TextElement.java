package CaldeLor;

/**
 * The element of the "text" keyword.
 */
class TextElement extends KeywordElement {

    /**
     * This table holds the single keyword "text".
     */
    static final KeywordTable KEYWORDS = new KeywordTable("text");

    TextElement(ScriptNode node) {
        super(node);
    }
}
