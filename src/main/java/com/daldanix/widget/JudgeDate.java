package com.daldanix.widget;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Checks a date text against a SimpleDateFormat pattern. Parsing is strict about values
 * (2024-2-30 fails) but not about padding, so "2024-3-5" passes "yyyy-MM-dd".
 */
public class JudgeDate {

	public static boolean isDate(String date, String pattern) {
		if (date == null || pattern == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			// parse(String) stops at the end of the pattern, so trailing text such as
			// "2024-03-05abc" still passes.
			format.parse(date.trim());
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
