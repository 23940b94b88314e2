package CaldeLor;

/**
 * The element of the "match" keyword.
 */
class zvc extends asc {

    static final kwc a = new kwc("match");

    zvc(qrc node) {
        super(node);
    }
}
