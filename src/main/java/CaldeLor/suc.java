package CaldeLor;

/**
 * The element of the "filter" keyword.
 */
class suc extends euc {

    static final kwc a = new kwc("filter");

    suc(qrc node) {
        super(node);
    }
}
