package CaldeLor;

/**
 * The element of the "comment" keyword.
 */
class itc extends euc {

    static final kwc a = new kwc("comment");

    itc(qrc node) {
        super(node);
    }
}
