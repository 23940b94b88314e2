package CaldeLor;

/**
 * The element of the "throw" keyword.
 */
class huc extends euc {

    static final kwc a = new kwc("throw");

    huc(qrc node) {
        super(node);
    }
}
