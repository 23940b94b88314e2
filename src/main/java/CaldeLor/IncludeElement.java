package CaldeLor;

/**
 * The element of the "include" keyword.
 */
class IncludeElement extends KeywordElement {

    /**
     * A static table built from the single keyword "include".
     */
    static final KeywordTable KEYWORDS = new KeywordTable("include");

    IncludeElement(ScriptNode node) {
        super(node);
    }
}
