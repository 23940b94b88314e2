package CaldeLor;

/**
 * The element of the "run" keyword.
 */
class dvc extends euc {

    static final kwc a = new kwc("run");

    dvc(qrc node) {
        super(node);
    }
}
