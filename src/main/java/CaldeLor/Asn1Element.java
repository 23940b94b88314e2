package CaldeLor;

/**
 * A DER element of a known tag. parse reads the header and hands the content to decode, which
 * ends with endDecode once the content is read.
 */
abstract class Asn1Element {

    protected int tag;
    public boolean present;
    protected int end;

    /**
     * Returns the index after the element, or offset when the element there has another tag.
     */
    public int parse(byte[] data, int offset) {
        // Cleared first, so an element that is absent or carries another tag leaves present false.
        present = false;
        if (offset >= data.length || (data[offset] & 0xFF) != tag) {
            return offset;
        }
        int[] bounds = AsnReader.header(data, offset);
        // endDecode returns this end, so a decode that ends with it makes parse return the index
        // after the element, however much it read.
        end = bounds[1];
        return decode(data, bounds[0]);
    }

    protected abstract int decode(byte[] data, int offset);

    protected int endDecode(byte[] data, int index) {
        present = true;
        return end;
    }

    public abstract void encode(DerWriter output) throws ComponentException;

    protected void encodeValue(DerWriter output, byte[] value) {
        // The value is wrapped in its own writer, so the tag and length cover only this value.
        DerWriter out = new DerWriter();
        out.write(value);
        out.wrap(tag);
        output.write(out.toByteArray());
    }
}
