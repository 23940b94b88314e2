package CaldeLor;

/**
 * The element of the "include" keyword.
 */
class krc extends euc {

    static final kwc a = new kwc("include");

    krc(qrc node) {
        super(node);
    }
}
