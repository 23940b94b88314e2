package CaldeLor;

/**
 * The element of the "template" keyword.
 */
class TemplateElement extends BlockElement {

    /**
     * This table holds the single keyword "template".
     */
    static final KeywordTable KEYWORDS = new KeywordTable("template");

    TemplateElement(ScriptNode node) {
        super(node);
    }
}
