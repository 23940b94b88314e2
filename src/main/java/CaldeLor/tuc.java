package CaldeLor;

/**
 * The element of the "map" keyword.
 */
class tuc extends euc {

    static final kwc a = new kwc("map");

    tuc(qrc node) {
        super(node);
    }
}
