/*
 * Enumerates data types; NUMBER is its only constant.
 */
package CaldeLor;

enum DataType {
    NUMBER
}
