package CaldeLor;

/**
 * An attribute of a parsed script node.
 */
class NodeAttribute {

    private final String name;

    /**
     * Only the name is kept, set once here.
     */
    NodeAttribute(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }
}
