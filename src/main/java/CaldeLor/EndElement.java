package CaldeLor;

/**
 * The element of the "end" keyword.
 */
class EndElement extends KeywordElement {

    /**
     * A static table built from the single keyword "end".
     */
    static final KeywordTable KEYWORDS = new KeywordTable("end");

    EndElement(ScriptNode node) {
        super(node);
    }
}
