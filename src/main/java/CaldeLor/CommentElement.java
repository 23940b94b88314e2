package CaldeLor;

/**
 * The element of the "comment" keyword.
 */
class CommentElement extends KeywordElement {

    /**
     * A static table built from the one keyword "comment", shared by every instance.
     */
    static final KeywordTable KEYWORDS = new KeywordTable("comment");

    CommentElement(ScriptNode node) {
        super(node);
    }
}
