package CaldeLor;

import java.util.Vector;

/**
 * A parsed script node: its prefix and keyword, its attributes, its parent, and the element made
 * for it.
 */
class ScriptNode {

    private final String prefix;
    private final String keyword;
    private final ScriptNode parent;
    final Vector<NodeAttribute> attributes = new Vector<>();
    KeywordElement element;

    ScriptNode(String prefix, String keyword, ScriptNode parent) {
        this.prefix = prefix;
        this.keyword = keyword;
        this.parent = parent;
    }

    /** The qualified name: prefix, colon, keyword. */
    String getQualifiedName() {
        // A null prefix gives "null:" followed by the keyword, which contains() does not match.
        return prefix + ":" + keyword;
    }

    String getKeyword() {
        return keyword;
    }

    ScriptNode getParent() {
        return parent;
    }
}
