/*
 * Validates a resident ID number in a fixed order and returns the message for the first rule it
 * breaks, or "" when all pass. The order is length, digits, month and day, the birth range, the
 * region prefix, and then the check digit. A 15-digit number skips the check digit and takes its
 * year as 1900 plus two digits.
 */
package com.daldanix.utils;

import java.util.Calendar;

/**
 * Checks a mainland China resident ID-card number (15 or 18 digits): length, digits, region,
 * birth date and, for 18 digits, the check digit (ISO 7064 MOD 11-2, 'X' = 10).
 */
public class IDCard {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	private static final String CHECK_CODES = "10X98765432";

	private static final int[] PROVINCES = { 11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37,
			41, 42, 43, 44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82, 91 };

	/**
	 * Returns "" when the number is valid, otherwise the reason to show to the user.
	 */
	public static String IDCardValidate(String idStr) {
		String id = idStr == null ? "" : idStr.trim();
		if (id.length() != 15 && id.length() != 18) {
			return "身份证号码长度应该为15位或18位。";
		}
		// For 18 digits the last character may be 'X', so only the first 17 must be digits; a
		// 15-digit number must be all digits.
		String body = id.length() == 18 ? id.substring(0, 17) : id;
		if (!isDigits(body)) {
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
		}

		int year, month, day;
		if (id.length() == 18) {
			year = Integer.parseInt(id.substring(6, 10));
			month = Integer.parseInt(id.substring(10, 12));
			day = Integer.parseInt(id.substring(12, 14));
		} else {
			// Two-digit years fall in 1900 to 1999; for example, "85" gives 1985.
			year = 1900 + Integer.parseInt(id.substring(6, 8));
			month = Integer.parseInt(id.substring(8, 10));
			day = Integer.parseInt(id.substring(10, 12));
		}
		if (month < 1 || month > 12) {
			return "身份证月份无效。";
		}
		Calendar birth = Calendar.getInstance();
		birth.clear();
		birth.set(Calendar.YEAR, year);
		birth.set(Calendar.MONTH, month - 1);
		// The day limit comes from the calendar for that month and year: for month 2 of 1990 the
		// maximum is 28, so day 29 is refused.
		if (day < 1 || day > birth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return "身份证日期无效。";
		}
		birth.set(Calendar.DAY_OF_MONTH, day);
		Calendar now = Calendar.getInstance();
		if (year < 1900 || birth.after(now) || now.get(Calendar.YEAR) - year > 150) {
			return "身份证生日不在有效范围。";
		}

		// The first two digits must be one of the region codes in PROVINCES, found by a linear
		// scan.
		int province = Integer.parseInt(id.substring(0, 2));
		boolean known = false;
		for (int p : PROVINCES) {
			if (p == province) {
				known = true;
				break;
			}
		}
		if (!known) {
			return "身份证地区编码错误。";
		}

		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * WEIGHTS[i];
			}
			// The weighted sum of the 17 digits, mod 11, indexes CHECK_CODES: a remainder of 2
			// expects 'X'. A lowercase 'x' also passes because of the uppercase comparison.
			char expected = CHECK_CODES.charAt(sum % 11);
			if (Character.toUpperCase(id.charAt(17)) != expected) {
				return "身份证无效，不是合法的身份证号码。";
			}
		}
		return "";
	}

	private static boolean isDigits(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) < '0' || s.charAt(i) > '9') {
				return false;
			}
		}
		return true;
	}
}
