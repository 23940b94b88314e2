package CaldeLor;

/**
 * The element of the "exists" keyword.
 */
class ExistsElement extends KeywordElement {

    /**
     * A static table built from the single keyword "exists".
     */
    static final KeywordTable KEYWORDS = new KeywordTable("exists");

    ExistsElement(ScriptNode node) {
        super(node);
    }
}
