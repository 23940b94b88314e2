package CaldeLor;

/**
 * The element of the "match" keyword.
 */
class MatchElement extends BlockElement {

    static final KeywordTable KEYWORDS = new KeywordTable("match");

    MatchElement(ScriptNode node) {
        super(node);
    }
}
