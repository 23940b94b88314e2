package CaldeLor;

import java.util.ArrayList;
import java.util.List;

/**
 * An element that takes child nodes; it keeps those it is told of.
 */
class asc extends euc {

    final List<qrc> children = new ArrayList<>();

    asc(qrc node) {
        super(node);
    }

    void a(qrc child) {
        children.add(child);
    }
}
