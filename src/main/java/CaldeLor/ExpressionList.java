package CaldeLor;

import java.util.ArrayList;

/**
 * An ordered list of nodes: select items, arguments, table sources or sort items.
 */
class ExpressionList<T> extends ArrayList<T> {
}
