package CaldeLor;

/**
 * The element of the "first" keyword.
 */
class FirstElement extends BlockElement {

    /**
     * A static table built from the single keyword "first".
     */
    static final KeywordTable KEYWORDS = new KeywordTable("first");

    FirstElement(ScriptNode node) {
        super(node);
    }
}
