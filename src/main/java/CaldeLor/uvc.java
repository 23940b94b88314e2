package CaldeLor;

/**
 * The element of the "else" keyword.
 */
class uvc extends asc {

    static final kwc a = new kwc("else");

    uvc(qrc node) {
        super(node);
    }
}
