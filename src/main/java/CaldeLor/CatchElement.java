package CaldeLor;

/**
 * The element of the "catch" keyword.
 */
class CatchElement extends BlockElement {

    /**
     * Built from the single keyword "catch".
     */
    static final KeywordTable KEYWORDS = new KeywordTable("catch");

    CatchElement(ScriptNode node) {
        super(node);
    }
}
