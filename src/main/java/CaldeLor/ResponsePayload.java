/*
 * Decodes a response in fixed order: skipped fields, header, prefix bytes, metadata, content, an
 * optional entry list, then trailing bytes.
 */
package CaldeLor;

import java.util.Vector;

class ResponsePayload {
   public byte[] prefix = null;
   public PayloadHeader header = new PayloadHeader();
   public PayloadMetadata metadata = new PayloadMetadata();
   public byte[] content = Constants.EMPTY_BYTES;
   public Vector<PayloadEntry> entries = null;
   public byte[] trailer = Constants.EMPTY_BYTES;

   public void read(AsnReader reader) {
      reader.skip();
      reader.enterSequence();
      reader.skip();
      this.header.parse(reader);
      this.prefix = reader.readBytes();
      this.metadata.parse(reader);
      this.content = reader.readContent();
      /* optional list of entries under tag 160 */
      if(reader.hasMore()) {
         reader.expectTag(160);
         this.entries = new Vector<>();
         reader.enterSequence();

         while(reader.hasMore()) {
            PayloadEntry entry = new PayloadEntry();
            entry.parse(reader);
            this.entries.add(entry);
         }

         reader.exitSequence();
         reader.exitTagged();
      }

      reader.exitSequence();
      this.trailer = reader.readBytes();
   }
}
