package CaldeLor;

/**
 * A segment of a schema: a SchemaNode of type 1.
 */
class SegmentNode extends SchemaNode {

    public SegmentNode() {
        // Done in the constructor, so every new segment starts with type 1.
        reset(1);
    }
}
