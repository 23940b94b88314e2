package CaldeLor;

/**
 * The element of the "case" keyword.
 */
class CaseElement extends BlockElement {

    /**
     * Built from the single keyword "case".
     */
    static final KeywordTable KEYWORDS = new KeywordTable("case");

    CaseElement(ScriptNode node) {
        super(node);
    }
}
