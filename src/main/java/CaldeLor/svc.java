package CaldeLor;

/**
 * The element of the "set" keyword.
 */
class svc extends euc {

    static final kwc a = new kwc("set");

    svc(qrc node) {
        super(node);
    }
}
