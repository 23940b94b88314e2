package CaldeLor;

/**
 * A group of a schema: a SchemaNode of type 3.
 */
class GroupNode extends SchemaNode {

    public GroupNode() {
        // reset runs in the constructor, so every new GroupNode starts as type 3.
        reset(3);
    }
}
