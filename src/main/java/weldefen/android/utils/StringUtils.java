/*
 * Splits text around the first occurrence of a separator, with opposite fallbacks when the
 * separator is missing.
 */
package weldefen.android.utils;

public class StringUtils {

	/** The text before the first separator, or the whole text when there is none. */
	public static String substringBefore(String str, String separator) {
		int idx = str.indexOf(separator);
		return idx == -1 ? str : str.substring(0, idx);
	}

	/** The text after the first separator, or "" when there is none. */
	public static String substringAfter(String str, String separator) {
		int idx = str.indexOf(separator);
		// Example: substringAfter("pach_3_1.hl", "_") gives "3_1.hl".
		return idx == -1 ? "" : str.substring(idx + separator.length());
	}
}
