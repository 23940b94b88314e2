/*
 * Enumerates error kinds; SQL is its only constant.
 */
package CaldeLor;

enum ErrorKind {
    SQL
}
