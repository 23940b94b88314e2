package CaldeLor;

/**
 * The element of the "import" keyword.
 */
class ouc extends euc {

    static final kwc a = new kwc("import");

    ouc(qrc node) {
        super(node);
    }
}
