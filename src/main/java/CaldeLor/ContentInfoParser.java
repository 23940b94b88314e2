/*
 * Reads and writes a DER SEQUENCE (tag 48) that holds an object identifier followed by an explicit
 * context tag [0] (160). Decoding chooses the inner element type from the identifier's value.
 * Encoding writes both parts into a scratch buffer and wraps them with the outer tag.
 */
package CaldeLor;

class ContentInfoParser extends Asn1Element {
    OidElement oidParser;
    TaggedElement contentParser;
    
    public ContentInfoParser() {
        tag = 48;
        oidParser = new OidElement();
        contentParser = new TaggedElement(160);
    }
    
   @Override
   public void encode(DerWriter output) throws ComponentException{
      // Contents go to a scratch writer first so that wrap can prefix the tag and length of the
      // finished body.
      DerWriter out = new DerWriter();
      this.oidParser.encode(out);
      this.contentParser.encode(out);
      out.wrap(this.tag);
      output.write(out.toByteArray());
   }
   @Override
   protected int decode(byte[] data, int offset){
       int index = this.oidParser.parse(data, offset);
           // When the identifier or the content is absent, the current index is returned without
           // calling endDecode.
           if (!this.oidParser.present) {
               return index;
           } else {
               if (this.oidParser.oid.equals("1.3.6.1.4.1.311.20.2.3")) {
                   index = this.contentParser.parseExplicit(data, index, new PrincipalNameElement());
                   if (!this.contentParser.present) {
                       return index;
                   }
               } else if (this.oidParser.oid.equals("1.3.6.1.4.1.311.25.1")) {
                   index = this.contentParser.parseExplicit(data, index, new NtdsReplicationElement());
                   if (!this.contentParser.present) {
                       return index;
                   }
               } else {
                   // An unknown identifier stops decoding.
                   throw new ComponentException(224, "Unrecognized Content-Type object identifier " + this.oidParser.oid);
               }

               return endDecode(data, index);
           }
       }

}
