package CaldeLor;

/**
 * One element of a ResponsePayload, kept whole as it was read.
 */
abstract class PayloadPart {

    public byte[] element = Constants.EMPTY_BYTES;

    public void parse(AsnReader reader) {
        // Replaces the whole element, so a second parse keeps only the latest.
        element = reader.readContent();
    }
}
