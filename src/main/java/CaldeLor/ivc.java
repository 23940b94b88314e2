package CaldeLor;

/**
 * The element of the "push" keyword.
 */
class ivc extends euc {

    static final kwc a = new kwc("push");

    ivc(qrc node) {
        super(node);
    }
}
