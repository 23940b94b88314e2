package CaldeLor;

/**
 * The element of the "log" keyword.
 */
class LogElement extends KeywordElement {

    /**
     * Only the exact lowercase keyword "log" makes this element.
     */
    static final KeywordTable KEYWORDS = new KeywordTable("log");

    LogElement(ScriptNode node) {
        super(node);
    }
}
