package CaldeLor;

/**
 * The element of the "check" keyword.
 */
class bvc extends euc {

    static final kwc a = new kwc("check");

    bvc(qrc node) {
        super(node);
    }
}
