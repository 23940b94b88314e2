package CaldeLor;

/**
 * The element of the "continue" keyword.
 */
class ktc extends euc {

    static final kwc a = new kwc("continue");

    ktc(qrc node) {
        super(node);
    }
}
