/*
 * The two sort orders a query can use, ascending and descending.
 */
package CaldeLor;

enum SortDirection {
    Asc, Desc
}
