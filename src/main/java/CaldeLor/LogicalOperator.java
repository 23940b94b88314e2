/*
 * Two constants, And then Or; And's ordinal is 0, Or's 1.
 */
package CaldeLor;

enum LogicalOperator {
    And, Or
}
