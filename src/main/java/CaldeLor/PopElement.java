package CaldeLor;

/**
 * The element of the "pop" keyword.
 */
class PopElement extends KeywordElement {

    static final KeywordTable KEYWORDS = new KeywordTable("pop");

    PopElement(ScriptNode node) {
        super(node);
    }
}
