/*
 * Categories passed to ErrorFactory.create; DATA_SOURCE is the only one.
 */
package CaldeLor;

enum ErrorCategory {
    DATA_SOURCE
}
