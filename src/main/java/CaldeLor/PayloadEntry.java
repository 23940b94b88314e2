/*
 * Adds nothing to PayloadPart, whose parse keeps the raw content bytes.
 */
package CaldeLor;

class PayloadEntry extends PayloadPart {
}
