package CaldeLor;

/**
 * A node that is true or false.
 */
abstract class Predicate implements ExprNode {
}
