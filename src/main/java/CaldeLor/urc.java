package CaldeLor;

/**
 * The element of the "case" keyword.
 */
class urc extends asc {

    static final kwc a = new kwc("case");

    urc(qrc node) {
        super(node);
    }
}
