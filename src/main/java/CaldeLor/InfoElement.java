package CaldeLor;

/**
 * The element of the "info" keyword.
 */
class InfoElement extends KeywordElement {

    /**
     * A static table built from the single keyword "info".
     */
    static final KeywordTable KEYWORDS = new KeywordTable("info");

    InfoElement(ScriptNode node) {
        super(node);
    }
}
