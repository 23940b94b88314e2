/*
 * Orders objects as strings ignoring case by casting each to String and delegating to
 * String.CASE_INSENSITIVE_ORDER.
 */
package CaldeLor;

import java.util.Comparator;

public class CaseInsensitiveComparator implements Comparator {
	
	public int compareIgnoreCase(String str1, String str2) {
		return String.CASE_INSENSITIVE_ORDER.compare(str1, str2);
	}
	
	@Override
	public int compare(Object str1, Object str2) {
		return compareIgnoreCase((String) str1, (String) str2);
	}
}
