package CaldeLor;

/**
 * The element of the "export" keyword.
 */
class hsc extends euc {

    static final kwc a = new kwc("export");

    hsc(qrc node) {
        super(node);
    }
}
