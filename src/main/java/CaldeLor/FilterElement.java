package CaldeLor;

/**
 * The element of the "filter" keyword.
 */
class FilterElement extends KeywordElement {

    /**
     * A static table built from the single keyword "filter".
     */
    static final KeywordTable KEYWORDS = new KeywordTable("filter");

    FilterElement(ScriptNode node) {
        super(node);
    }
}
