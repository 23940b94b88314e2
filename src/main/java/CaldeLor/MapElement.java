package CaldeLor;

/**
 * The element of the "map" keyword.
 */
class MapElement extends KeywordElement {

    /**
     * Only the exact lowercase keyword "map" makes this element.
     */
    static final KeywordTable KEYWORDS = new KeywordTable("map");

    MapElement(ScriptNode node) {
        super(node);
    }
}
