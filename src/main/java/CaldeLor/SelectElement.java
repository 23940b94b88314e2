package CaldeLor;

/**
 * The element of the "select" keyword.
 */
class SelectElement extends BlockElement {

    static final KeywordTable KEYWORDS = new KeywordTable("select");

    SelectElement(ScriptNode node) {
        super(node);
    }
}
