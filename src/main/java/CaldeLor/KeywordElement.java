package CaldeLor;

/**
 * The base of the script elements, made from a parsed node.
 */
class KeywordElement {

    final ScriptNode node;

    KeywordElement(ScriptNode node) {
        // The parsed node this element came from; set once.
        this.node = node;
    }
}
