package CaldeLor;

/**
 * The element of the "template" keyword.
 */
class nsc extends asc {

    static final kwc a = new kwc("template");

    nsc(qrc node) {
        super(node);
    }
}
