/*
 * Adds nothing to PayloadPart, whose parse stores the content bytes unchanged.
 */
package CaldeLor;

class PayloadMetadata extends PayloadPart {
}
