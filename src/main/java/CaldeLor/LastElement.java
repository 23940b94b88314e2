package CaldeLor;

/**
 * The element of the "last" keyword.
 */
class LastElement extends BlockElement {

    /**
     * Only the exact lowercase keyword "last" makes this element.
     */
    static final KeywordTable KEYWORDS = new KeywordTable("last");

    LastElement(ScriptNode node) {
        super(node);
    }
}
