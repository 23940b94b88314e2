package CaldeLor;

/**
 * The element of the "select" keyword.
 */
class xrc extends asc {

    static final kwc a = new kwc("select");

    xrc(qrc node) {
        super(node);
    }
}
