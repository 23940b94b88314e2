package CaldeLor;

/**
 * The element of the "import" keyword.
 */
class ImportElement extends KeywordElement {

    /**
     * A static table built from the single keyword "import".
     */
    static final KeywordTable KEYWORDS = new KeywordTable("import");

    ImportElement(ScriptNode node) {
        super(node);
    }
}
