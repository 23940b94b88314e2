package CaldeLor;

/**
 * The element of the "exists" keyword.
 */
class yrc extends euc {

    static final kwc a = new kwc("exists");

    yrc(qrc node) {
        super(node);
    }
}
