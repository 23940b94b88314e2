package CaldeLor;

/**
 * The element of the "break" keyword.
 */
class jtc extends euc {

    static final kwc a = new kwc("break");

    jtc(qrc node) {
        super(node);
    }
}
