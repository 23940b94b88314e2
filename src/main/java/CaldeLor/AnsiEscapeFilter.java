/*
 * Strips terminal escape sequences from byte buffers and returns the remaining text. filter copies
 * plain bytes to the output until it meets ESC (27), then switches into escape mode. In that mode
 * each following byte goes into seqBuf, and processByte decides whether the sequence has ended;
 * none of the escape bytes are ever copied to the output. seqBuf, sawEscape and inQuotes persist
 * between filter calls, so a sequence split across two buffers is finished during the next call,
 * while lastWrite restarts for each buffer.
 */
package CaldeLor;

class AnsiEscapeFilter {
	/**
	 * Bytes of the current sequence after the ESC; the ESC itself is never stored here.
	 */
	private ByteBuilder seqBuf;
	/**
	 * True while inside a sequence; it survives between filter calls so a split sequence keeps
	 * being collected.
	 */
	private boolean sawEscape;
	/**
	 * Index in the current buffer of the first byte not yet copied or consumed as part of a
	 * sequence.
	 */
	private int lastWrite;
	/**
	 * Set while between double quotes (34) inside a sequence; while set, no byte can end the
	 * sequence.
	 */
	private boolean inQuotes;
    /**
     * Prefixes compared against seqBuf; once one of them matches, only BEL (7) can end the
     * sequence.
     */
    private static final byte[] OSC_0_START = { (byte) ']', (byte) '0', (byte) ';' };
    private static final byte[] OSC_2_START = { (byte) ']', (byte) '2', (byte) ';' };
    
    public AnsiEscapeFilter() {
        this.seqBuf = new ByteBuilder();
        this.sawEscape = false;
        this.lastWrite = 0;
        this.inQuotes = false;
    }
    
    /**
     * Example: for "ab", ESC, "[1m", "cd", the text "ab" is copied when ESC is met. The sequence
     * ends at 'm', so lastWrite points at 'c', and the tail copy adds "cd", giving "abcd". If the
     * buffer ends inside a sequence, the tail copy is skipped and the next call goes on collecting
     * it.
     */
    public byte[] filter(byte[] buf) {
        ByteBuilder output = new ByteBuilder();
        // Reset for each call because indexes refer to the new buffer; the bytes of a pending
        // sequence are kept in seqBuf, not tracked by this index.
        this.lastWrite = 0;
        
        for (int i = 0; i < buf.length; i++) {
            if (!this.sawEscape) {
                if (buf[i] == 27) {
                    // Copies the bytes from lastWrite up to but not including the ESC.
                    output.appendRange(buf, this.lastWrite, i);
                    this.setEscaping(true);
                }
            } else {
                // Inside a sequence every byte, another ESC included, is collected before the end
                // test runs.
                this.seqBuf.append(buf[i]);
                if (this.processByte(buf[i])) {
                    // Everything up to and including the terminating byte is dropped from the
                    // output.
                    this.lastWrite = i + 1;
                    this.setEscaping(false);
                }
            }
        }
        
        // When the buffer ends inside a sequence, the bytes after the ESC belong to that sequence
        // and are not output.
        if (!this.sawEscape) {
            output.appendRange(buf, this.lastWrite, buf.length);
        }
        
        return output.toByteArray();
    }
    
    /**
     * Returns true when b completes the sequence in seqBuf, which already contains b. Bytes that
     * are not a recognized final byte, such as digits, ';', '[' and '?', return false, so
     * collecting goes on. Example: ESC [31m yields "[", "[3" and "[31", each returning false, and
     * then "[31m" ends at 'm' as Set Attribute Mode.
     */
    private boolean processByte(byte b) {
        // The toggle happens before the test below, so the closing quote itself cannot end a
        // sequence.
        if (b == 34) {
            this.inQuotes = !this.inQuotes;
        }
        
        if (this.inQuotes) {
            return false;
        }
        
        // Example: ESC ]0;title BEL. Every byte, letters included, is absorbed until BEL arrives.
        if (this.seqBuf.startsWith(AnsiEscapeFilter.OSC_0_START) || this.seqBuf.startsWith(AnsiEscapeFilter.OSC_2_START)) {
            return b == 7;
        }
        
        String description = "";
        // First byte after the ESC; seqBuf holds at least b at this point, so index 0 always
        // exists.
        byte first = this.seqBuf.toByteArray()[0];
        
        // ESC ( and ESC ) select a character set: the designator byte after the parenthesis ends
        // them, whatever it is.
        if (this.seqBuf.length() == 2 && (first == 40 || first == 41)) {
            description = first == 40 ? "Font Set G0" : "Font Set G1";
        } else if (b == 99) {
            if (this.matchesSequence("c")) {
                description = "Reset Device";
            } else if (this.matchesSequence("[c")) {
                description = "Query Device Code";
            } else if (this.hasNumericParams()) {
                description = "Report Device Code";
            }
        } else if (b == 110) {
            if (this.matchesSequence("[5n")) {
                description = "Query Device Status";
            }
            if (this.matchesSequence("[0n")) {
                description = "Report Device OK";
            }
            if (this.matchesSequence("[3n")) {
                description = "Report Device Failure";
            }
            if (this.matchesSequence("[6n")) {
                description = "Query Cursor Position";
            }
        } else if (b == 82) {
            if (this.hasNumericParams()) {
                description = "Report Cursor Position";
            }
        } else if (b == 104) {
            if (this.matchesSequence("[7h")) {
                description = "Enable Line Wrap";
            } else if (this.matchesSequence("[?12h")) {
                description = "Text Cursor Enable Blinking";
            } else if (this.matchesSequence("[?25h")) {
                description = "Text Cursor Enable Mode Show";
            }
        } else if (b == 108) {
            if (this.matchesSequence("[7l")) {
                description = "Disable Line Wrap";
            } else if (this.matchesSequence("[?12l")) {
                description = "Text Cursor Disable Blinking";
            } else if (this.matchesSequence("[?25l")) {
                description = "Text Cursor Enable Mode Hide";
            }
        } else if (b == 40) {
            // A lone '(' or ')' keeps the sequence open for its designator byte, which the
            // length-2 check above then accepts.
            if (this.matchesSequence("(")) {
                return false;
            }
        } else if (b == 41) {
            if (this.matchesSequence(")")) {
                return false;
            }
        } else if (b == 72) {
            if (this.matchesSequence("H")) {
                description = "Set Tab";
            } else if (this.hasNumericParams()) {
                description = "Cursor Home";
            }
        } else if (b == 65) {
            if (this.hasNumericParams()) {
                description = "Cursor Up";
            }
        } else if (b == 66) {
            if (this.hasNumericParams()) {
                description = "Cursor Down";
            }
        } else if (b == 67) {
            if (this.hasNumericParams()) {
                description = "Cursor Forward";
            }
        } else if (b == 68) {
            if (this.matchesSequence("D")) {
                description = "Scroll Down";
            } else if (this.hasNumericParams()) {
                description = "Cursor Backward";
            }
        } else if (b == 102) {
            if (this.hasNumericParams()) {
                description = "Force Cursor Position";
            }
        } else if (b == 115) {
            if (this.matchesSequence("[s")) {
                description = "Save Cursor";
            }
        } else if (b == 117) {
            if (this.matchesSequence("[u")) {
                description = "Unsave Cursor";
            }
        } else if (b == 55) {
            // '7' and '8' end a sequence only when they make up all of it (ESC 7 or ESC 8);
            // elsewhere, as in "[?7h", they are parameter digits and collecting continues.
            if (this.matchesSequence("7")) {
                description = "Save Cursor & Attrs";
            } else {
                return false;
            }
        } else if (b == 56) {
            if (this.matchesSequence("8")) {
                description = "Restore Cursor & Attrs";
            } else {
                return false;
            }
        } else if (b == 114) {
            if (this.matchesSequence("[r")) {
                description = "Scroll Screen";
            } else if (this.hasNumericParams()) {
                description = "Scroll Screen";
            }
        } else if (b == 77) {
            if (this.matchesSequence("M")) {
                description = "Scroll Up";
            }
        } else if (b == 103) {
            if (this.matchesSequence("[g")) {
                description = "Clear Tab";
            } else if (this.matchesSequence("[3g")) {
                description = "Clear All Tabs";
            }
        } else if (b == 75) {
            if (this.matchesSequence("[K")) {
                description = "Erase End of Line";
            } else if (this.matchesSequence("[1K")) {
                description = "Erase Start of Line";
            } else if (this.matchesSequence("[2K")) {
                description = "Erase Line";
            }
        } else if (b == 74) {
            if (this.matchesSequence("[J")) {
                description = "Erase Down";
            } else if (this.matchesSequence("[1J")) {
                description = "Erase Up";
            } else if (this.matchesSequence("[2J")) {
                description = "Erase Screen";
            }
        } else if (b == 105) {
            if (this.matchesSequence("[i")) {
                description = "Print Screen";
            } else if (this.matchesSequence("[1i")) {
                description = "Print Line";
            } else if (this.matchesSequence("[4i")) {
                description = "Stop Print Log";
            } else if (this.matchesSequence("[5i")) {
                description = "Start Print Log";
            }
        } else if (b != 112) {
            if (b == 109) {
                if (this.hasNumericParams()) {
                    description = "Set Attribute Mode";
                }
            } else {
                if (b != 88) {
                    return false;
                }
                if (this.hasNumericParams()) {
                    description = "Erase Character";
                }
            }
        }
        
        // Example: ESC [5p gives "Unknown Escape sequence '[5p'".
        if (description.length() == 0) {
            description = "Unknown Escape sequence '" + this.seqBuf.toText() + "'";
        }
        
        this.onEscapeSequence(description);
        return true;
    }
    
    /**
     * Requires '[' (91) as the first byte. It then decodes the remaining bytes, final byte
     * included, splits them on ';' and accepts any nonempty token list; the token contents are not
     * checked for digits.
     */
    private boolean hasNumericParams() {
        byte[] val = this.seqBuf.toByteArray();
        
        if (val[0] != 91) {
            return false;
        }
        
        String[] tokens = ByteStrings.split(ByteStrings.decode(val, 1, val.length - 1), ";");
        
        if (tokens.length <= 0) {
            return false;
        }
        
        return true;
    }
    
    private void onEscapeSequence(String type) {}
    
    /**
     * The length check comes first so arrays of different sizes are never encoded and compared.
     */
    private boolean matchesSequence(String val) {
        if (this.seqBuf.length() != val.length()) {
            return false;
        }
        
        return ByteStrings.bytesEqual(this.seqBuf.toByteArray(), ByteStrings.encode(val));
    }
    
    /**
     * Both entering and leaving a sequence clear seqBuf and the quote state, so a new sequence
     * never inherits them from the previous one.
     */
    private void setEscaping(boolean newval) {
        this.seqBuf.clear();
        this.sawEscape = newval;
        this.inQuotes = false;
    }
}
