package CaldeLor;

/**
 * The element of the "default" keyword.
 */
class DefaultElement extends BlockElement {

    /**
     * A static table built from the one keyword "default".
     */
    static final KeywordTable KEYWORDS = new KeywordTable("default");

    DefaultElement(ScriptNode node) {
        super(node);
    }
}
