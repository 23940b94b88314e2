package CaldeLor;

import java.util.Set;
import java.util.TreeSet;

/**
 * The operators a data source supports, compared without case.
 */
class OperatorSet {

    /**
     * Compared without case, so "like" matches "LIKE".
     */
    private final Set<String> operators = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

    public OperatorSet(String... operators) {
        // Set.of throws on a null or duplicate operator.
        this.operators.addAll(Set.of(operators));
    }

    public boolean contains(String operator) {
        return operators.contains(operator);
    }
}
