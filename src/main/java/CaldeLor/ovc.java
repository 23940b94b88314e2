package CaldeLor;

/**
 * The element of the "text" keyword.
 */
class ovc extends euc {

    static final kwc a = new kwc("text");

    ovc(qrc node) {
        super(node);
    }
}
