package CaldeLor;

/**
 * The element of the "script" keyword.
 */
class mtc extends asc {

    static final kwc a = new kwc("script");

    mtc(qrc node) {
        super(node);
    }
}
