package CaldeLor;

/**
 * The element of the "equals" keyword.
 */
class EqualsElement extends KeywordElement {

    /**
     * A static table built from the single keyword "equals".
     */
    static final KeywordTable KEYWORDS = new KeywordTable("equals");

    EqualsElement(ScriptNode node) {
        super(node);
    }
}
