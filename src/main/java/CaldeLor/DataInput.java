package CaldeLor;

/**
 * Input handed to the readers of the back end. As a binary reader it gives the DER elements of
 * its data one after another.
 */
class DataInput {

    private AsnReader reader;

    public DataInput(byte[] data) {
        reader = new AsnReader(data);
    }

    /** The tag of the next DER element, without reading it. */
    public int readType() {
        return reader.peekTag();
    }

    /** The content of the next DER element. */
    public byte[] readBytes() {
        return reader.readBytes();
    }
}
