package CaldeLor;

/**
 * The element of the "while" keyword.
 */
class nuc extends asc {

    static final kwc a = new kwc("while");

    nuc(qrc node) {
        super(node);
    }
}
