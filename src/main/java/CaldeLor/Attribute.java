package CaldeLor;

import java.util.ArrayList;
import java.util.List;

/**
 * An attribute: a SEQUENCE of an OID type and a SET of values, each value kept as its whole
 * element.
 */
class Attribute {

    public String type;
    public List<byte[]> values = new ArrayList<>();

    public void read(DataInput dataInput) {
        AsnReader reader = new AsnReader(dataInput.readBytes());
        OidElement oid = new OidElement();
        // The OID is read whole, so parse finds its tag at index 0.
        oid.parse(reader.readContent(), 0);
        type = oid.oid;
        // The next element is the SET. Each value is kept with its own tag and length.
        reader.enterSequence();
        while (reader.hasMore()) {
            values.add(reader.readContent());
        }
        reader.exitSequence();
    }
}
