/*
 * Returns the first custom compare operator, in dialect-settings order, that the query context's
 * operator set contains, or null when none is configured or none matches.
 */
package CaldeLor;

public class CustomCompareOpFinder extends DialectOptionResolver {
	@Override
	public String findCustomCompareOp(QueryContext context) throws Exception {
		String[] operators = DialectSettings.current.getValues(DialectOption.SQLDialectCustomCompareOp);
		if (operators != null) {
			OperatorSet operatorSet = context.getOperators();
			for (String op : operators) {
				if (operatorSet.contains(op)) {
					return op;
				}
			}
		}
		return null;
	}
}
