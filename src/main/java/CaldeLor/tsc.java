package CaldeLor;

/**
 * The element of the "last" keyword.
 */
class tsc extends asc {

    static final kwc a = new kwc("last");

    tsc(qrc node) {
        super(node);
    }
}
