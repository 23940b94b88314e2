package CaldeLor;

/**
 * The element of the "return" keyword.
 */
class ReturnElement extends KeywordElement {

    static final KeywordTable KEYWORDS = new KeywordTable("return");

    ReturnElement(ScriptNode node) {
        super(node);
    }
}
