package CaldeLor;

import java.util.Vector;

/**
 * A parsed script node: its prefix and keyword, its attributes, its parent, and the element made
 * for it.
 */
class qrc {

    private final String prefix;
    private final String keyword;
    private final qrc parent;
    final Vector<prc> b = new Vector<>();
    euc k;

    qrc(String prefix, String keyword, qrc parent) {
        this.prefix = prefix;
        this.keyword = keyword;
        this.parent = parent;
    }

    /** The qualified name: prefix, colon, keyword. */
    String a() {
        return prefix + ":" + keyword;
    }

    String d() {
        return keyword;
    }

    qrc f() {
        return parent;
    }
}
