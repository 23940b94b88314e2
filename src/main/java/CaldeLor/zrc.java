package CaldeLor;

/**
 * The element of the "each" keyword.
 */
class zrc extends asc {

    static final kwc a = new kwc("each");

    zrc(qrc node) {
        super(node);
    }
}
