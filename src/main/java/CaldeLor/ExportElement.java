package CaldeLor;

/**
 * The element of the "export" keyword.
 */
class ExportElement extends KeywordElement {

    /**
     * A static table built from the single keyword "export".
     */
    static final KeywordTable KEYWORDS = new KeywordTable("export");

    ExportElement(ScriptNode node) {
        super(node);
    }
}
