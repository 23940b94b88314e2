package CaldeLor;

/**
 * The element of the "break" keyword.
 */
class BreakElement extends KeywordElement {

    /**
     * Built from the single keyword "break".
     */
    static final KeywordTable KEYWORDS = new KeywordTable("break");

    BreakElement(ScriptNode node) {
        super(node);
    }
}
