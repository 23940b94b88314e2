package CaldeLor;

/**
 * How a writer makes rows: one per row node, or also one per nested entry.
 */
enum WriterMode {
    /**
     * NESTED makes the rows FLAT makes, plus one for each nested entry.
     */
    FLAT, NESTED
}
