package CaldeLor;

import java.util.ArrayList;
import java.util.List;

/**
 * An element that takes child nodes; it keeps those it is told of.
 */
class BlockElement extends KeywordElement {

    /**
     * Kept in the order addChild is called. A child added twice appears twice.
     */
    final List<ScriptNode> children = new ArrayList<>();

    BlockElement(ScriptNode node) {
        super(node);
    }

    void addChild(ScriptNode child) {
        children.add(child);
    }
}
