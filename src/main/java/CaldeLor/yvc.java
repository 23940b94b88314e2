package CaldeLor;

/**
 * The element of the "info" keyword.
 */
class yvc extends euc {

    static final kwc a = new kwc("info");

    yvc(qrc node) {
        super(node);
    }
}
