package CaldeLor;

/**
 * The element of the "first" keyword.
 */
class ssc extends asc {

    static final kwc a = new kwc("first");

    ssc(qrc node) {
        super(node);
    }
}
