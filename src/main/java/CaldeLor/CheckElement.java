package CaldeLor;

/**
 * The element of the "check" keyword.
 */
class CheckElement extends KeywordElement {

    /**
     * Built from the single keyword "check".
     */
    static final KeywordTable KEYWORDS = new KeywordTable("check");

    CheckElement(ScriptNode node) {
        super(node);
    }
}
