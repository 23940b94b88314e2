package CaldeLor;

/**
 * A loop of a schema: a SchemaNode of type 2.
 */
class LoopNode extends SchemaNode {

    public LoopNode() {
        // Sets the loop type named in the class comment.
        reset(2);
    }
}
