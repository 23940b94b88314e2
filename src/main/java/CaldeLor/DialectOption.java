/*
 * Keys the value lists in DialectSettings; SQLDialectCustomCompareOp is its only constant.
 */
package CaldeLor;

enum DialectOption {
    SQLDialectCustomCompareOp
}
