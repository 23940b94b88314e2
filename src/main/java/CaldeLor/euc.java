package CaldeLor;

/**
 * The base of the script elements, made from a parsed node.
 */
class euc {

    final qrc node;

    euc(qrc node) {
        this.node = node;
    }
}
