package CaldeLor;

/**
 * The element of the "try" keyword.
 */
class rsc extends asc {

    static final kwc a = new kwc("try");

    rsc(qrc node) {
        super(node);
    }
}
