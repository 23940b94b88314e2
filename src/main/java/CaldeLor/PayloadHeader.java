/*
 * Adds no members; PayloadPart parses and holds the element's bytes.
 */
package CaldeLor;

class PayloadHeader extends PayloadPart {
}
