/*
 * Rewrites predicate trees so that negation moves toward the leaves. pushDownNegation walks AND/OR
 * nodes recursively and, at each NotExpr, hands the operand to negateNode, which builds the
 * logical opposite: De Morgan for BinaryLogic, a complementary operator for comparisons,
 * cancellation for a double NOT, and an explicit NotExpr wrapper where no complement exists. The
 * two methods recurse into each other, so a NOT over nested AND/OR is carried down to the
 * comparisons beneath it.
 */
package CaldeLor;

public class ExpressionNegator extends ExprRewriter {

    @Override
    protected Predicate rewriteExpression(Predicate p) throws Exception {
        return pushDownNegation(p);
    }

    /**
     * Other predicate kinds pass through unchanged; a BinaryLogic is always rebuilt as a new node
     * with its original operator, and each side is rewritten only when it is a Predicate.
     */
    private static Predicate pushDownNegation(Predicate p) throws Exception {
        Predicate result = p;
        if (p instanceof BinaryLogic) {
            BinaryLogic logic = (BinaryLogic) p;
            ExprNode e1 = logic.getLeft();
            ExprNode e2 = logic.getRight();
            if (e1 instanceof Predicate) {
                e1 = pushDownNegation((Predicate) e1);
            }
            if (e2 instanceof Predicate) {
                e2 = pushDownNegation((Predicate) e2);
            }
            result = new BinaryLogic(e1, logic.getOperator(), e2);
        } else if (p instanceof NotExpr) {
            ExprNode e = ((NotExpr) p).getOperand();
            if (e instanceof Predicate) {
                result = negateNode((Predicate) e);
            }
        }
        return result;
    }

    /**
     * Returns a predicate meaning NOT p; the caller has already removed the NotExpr that held p.
     */
    private static Predicate negateNode(Predicate p) throws Exception {
        Predicate result = p;
        if (p instanceof NullPredicate) {
            result = new NotExpr(p);
        } else if (p instanceof BoolPredicate) {
            result = new NotExpr(p);
        } else if (p instanceof BinaryLogic) {
            BinaryLogic logic = (BinaryLogic) p;
            ExprNode e1 = logic.getLeft();
            ExprNode e2 = logic.getRight();
            // De Morgan: And becomes Or, and any other operator becomes And.
            LogicalOperator newOp = LogicalOperator.And;
            if (logic.getOperator() == LogicalOperator.And) {
                newOp = LogicalOperator.Or;
            }
            // Each side is wrapped in NotExpr and the new node goes back through pushDownNegation,
            // so nested groups are negated too; e.g. NOT (a EQUAL 1 And b BIGGER 2) becomes (a
            // NOT_EQUAL 1) Or (b SMALLER_EQUAL 2).
            result = new BinaryLogic(new NotExpr(e1), newOp, new NotExpr(e2));
            result = pushDownNegation(result);
        } else if (p instanceof NotExpr) {
            // Double negation cancels: NOT NOT x yields x after its own pushdown, with the operand
            // cast to Predicate.
            result = pushDownNegation((Predicate) ((NotExpr) p).getOperand());
        } else if (p instanceof Comparison) {
            Comparison c = (Comparison) p;
            // Each operator maps to its complement rather than its mirror: BIGGER becomes
            // SMALLER_EQUAL, since NOT (a > b) is a <= b, and IN swaps with NOT_IN.
            switch (c.getOperator()) {
                case EQUAL:
                    result = new Comparison(c.getLeft(), ComparisonOperator.NOT_EQUAL, c.getRight());
                    break;
                case BIGGER_EQUAL:
                    result = new Comparison(c.getLeft(), ComparisonOperator.SMALLER, c.getRight());
                    break;
                case BIGGER:
                    result = new Comparison(c.getLeft(), ComparisonOperator.SMALLER_EQUAL, c.getRight());
                    break;
                case SMALLER_EQUAL:
                    result = new Comparison(c.getLeft(), ComparisonOperator.BIGGER, c.getRight());
                    break;
                case SMALLER:
                    result = new Comparison(c.getLeft(), ComparisonOperator.BIGGER_EQUAL, c.getRight());
                    break;
                case NOT_EQUAL:
                    result = new Comparison(c.getLeft(), ComparisonOperator.EQUAL, c.getRight());
                    break;
                case IS_NOT:
                    result = new Comparison(c.getLeft(), ComparisonOperator.IS, c.getRight());
                    break;
                case NOT_IN:
                    result = new Comparison(c.getLeft(), ComparisonOperator.IN, c.getRight());
                    break;
                case IN:
                    result = new Comparison(c.getLeft(), ComparisonOperator.NOT_IN, c.getRight());
                    break;
                case IS:
                    result = new Comparison(c.getLeft(), ComparisonOperator.IS_NOT, c.getRight());
                    break;
                case DISTINCT_FROM:
                    result = new Comparison(c.getLeft(), ComparisonOperator.NOT_DISTINCT_FROM, c.getRight());
                    break;
                case NOT_DISTINCT_FROM:
                    result = new Comparison(c.getLeft(), ComparisonOperator.DISTINCT_FROM, c.getRight());
                    break;
                // FALSE and LIKE, like any operator not listed, keep the comparison and wrap it in
                // NotExpr.
                case FALSE:
                case LIKE:
                    result = new NotExpr(c);
                    break;
                case CUSTOM:
                    // The custom operator replaces the CUSTOM marker, and that comparison is
                    // negated as any other.
                    result = negateNode(new Comparison(c.getLeft(), c.getCustomOperator(), c.getRight()));
                    break;
                default:
                    result = new NotExpr(c);
                    break;
            }
        }
        return result;
    }
}
