package cn.zalvelio.kline;

import android.content.Context;

import java.text.DecimalFormat;

/**
 * Text and size helpers for the K-line charts: axis prices, bar dates (yyyyMMdd) and times
 * (HHmmss), dp to pixels.
 */
public class ChartUtils {

	/**
	 * A price or indicator value with two decimals, e.g. 3245.5 -> "3245.50".
	 */
	public static String format(float value) {
		return new DecimalFormat("##0.00").format(value);
	}

	/**
	 * yyyyMMdd -> "yyyy-MM-dd".
	 */
	public static String formatDate(int date) {
		// Year is date / 10000, month the hundreds pair and day the last two digits; each part is
		// zero-padded to its width.
		return String.format("%04d-%02d-%02d", date / 10000, date / 100 % 100, date % 100);
	}

	/**
	 * HHmmss -> "HH:mm".
	 */
	public static String formatTime(int time) {
		// Seconds are dropped: 93015 gives "09:30".
		return String.format("%02d:%02d", time / 10000, time / 100 % 100);
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to nearest. At density 1.5, 10dp gives 15 and
		// 0.3dp gives 0.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
