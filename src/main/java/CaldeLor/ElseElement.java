package CaldeLor;

/**
 * The element of the "else" keyword.
 */
class ElseElement extends BlockElement {

    /**
     * A static table built from the single keyword "else".
     */
    static final KeywordTable KEYWORDS = new KeywordTable("else");

    ElseElement(ScriptNode node) {
        super(node);
    }
}
