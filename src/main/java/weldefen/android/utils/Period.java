/*
 * Three period lengths, day, week and month, with no behaviour attached.
 */
package weldefen.android.utils;

public enum Period {
	DAY, WEEK, MONTH
}
