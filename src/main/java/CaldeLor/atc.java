package CaldeLor;

/**
 * The element of the "catch" keyword.
 */
class atc extends asc {

    static final kwc a = new kwc("catch");

    atc(qrc node) {
        super(node);
    }
}
