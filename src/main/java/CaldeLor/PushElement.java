package CaldeLor;

/**
 * The element of the "push" keyword.
 */
class PushElement extends KeywordElement {

    static final KeywordTable KEYWORDS = new KeywordTable("push");

    PushElement(ScriptNode node) {
        super(node);
    }
}
