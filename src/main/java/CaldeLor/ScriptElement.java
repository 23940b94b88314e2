package CaldeLor;

/**
 * The element of the "script" keyword.
 */
class ScriptElement extends BlockElement {

    static final KeywordTable KEYWORDS = new KeywordTable("script");

    ScriptElement(ScriptNode node) {
        super(node);
    }
}
