/*
 * Reads one value from a DataInput: type tag 128 keeps the following bytes raw, and any other tag
 * parses an Attribute.
 */
package CaldeLor;

class AttributeValue {

    public Attribute attribute = null;
    public byte[] rawBytes = null;

    public void read(DataInput dataInput) {
        if (dataInput.readType() == 128) {
            rawBytes = dataInput.readBytes();
        } else {
            attribute = new Attribute();
            attribute.read(dataInput);
        }
    }
}
