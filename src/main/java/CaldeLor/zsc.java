package CaldeLor;

/**
 * The element of the "equals" keyword.
 */
class zsc extends euc {

    static final kwc a = new kwc("equals");

    zsc(qrc node) {
        super(node);
    }
}
