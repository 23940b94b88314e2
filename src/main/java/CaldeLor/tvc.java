package CaldeLor;

/**
 * The element of the "if" keyword.
 */
class tvc extends asc {

    static final kwc d = new kwc("if");

    tvc(qrc node) {
        super(node);
    }
}
