package CaldeLor;

/**
 * The element of the "try" keyword.
 */
class TryElement extends BlockElement {

    /**
     * This table holds the single keyword "try".
     */
    static final KeywordTable KEYWORDS = new KeywordTable("try");

    TryElement(ScriptNode node) {
        super(node);
    }
}
