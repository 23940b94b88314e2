package CaldeLor;

/**
 * The element of the "set" keyword.
 */
class SetElement extends KeywordElement {

    static final KeywordTable KEYWORDS = new KeywordTable("set");

    SetElement(ScriptNode node) {
        super(node);
    }
}
