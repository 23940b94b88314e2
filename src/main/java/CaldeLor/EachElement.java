package CaldeLor;

/**
 * The element of the "each" keyword.
 */
class EachElement extends BlockElement {

    /**
     * A static table built from the single keyword "each".
     */
    static final KeywordTable KEYWORDS = new KeywordTable("each");

    EachElement(ScriptNode node) {
        super(node);
    }
}
