/*
 * An Expression built from the text "*" with its two other arguments null.
 */
package CaldeLor;

class Wildcard extends Expression {

    public Wildcard() {
        super("*", null, null);
    }
}
