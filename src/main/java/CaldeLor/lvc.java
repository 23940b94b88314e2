package CaldeLor;

/**
 * The element of the "return" keyword.
 */
class lvc extends euc {

    static final kwc a = new kwc("return");

    lvc(qrc node) {
        super(node);
    }
}
