package CaldeLor;

/**
 * An explicit context tag around one inner element.
 */
class TaggedElement extends Asn1Element {

    public Asn1Element content;

    public TaggedElement(int tag) {
        this.tag = tag;
    }

    /**
     * Reads the tag at index and the inner element inside it; present only when both are there.
     */
    public int parseExplicit(byte[] data, int index, Asn1Element inner) {
        // content must be set before parse, because decode reads into it.
        content = inner;
        return parse(data, index);
    }

    @Override
    protected int decode(byte[] data, int offset) {
        content.parse(data, offset);
        // When the inner element is absent, the offset comes back unchanged, as if nothing had
        // been read.
        return content.present ? endDecode(data, offset) : offset;
    }

    @Override
    public void encode(DerWriter output) {
        // The inner bytes are gathered first because the tag's length goes before them.
        DerWriter out = new DerWriter();
        content.encode(out);
        encodeValue(output, out.toByteArray());
    }
}
