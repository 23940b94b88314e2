package CaldeLor;

/**
 * The element of the "run" keyword.
 */
class RunElement extends KeywordElement {

    static final KeywordTable KEYWORDS = new KeywordTable("run");

    RunElement(ScriptNode node) {
        super(node);
    }
}
