package CaldeLor;

/**
 * The element of the "pop" keyword.
 */
class osc extends euc {

    static final kwc a = new kwc("pop");

    osc(qrc node) {
        super(node);
    }
}
