package CaldeLor;

/**
 * The element of the "default" keyword.
 */
class rvc extends asc {

    static final kwc a = new kwc("default");

    rvc(qrc node) {
        super(node);
    }
}
