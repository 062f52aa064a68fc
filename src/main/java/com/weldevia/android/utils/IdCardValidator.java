package com.weldevia.android.utils;

import java.util.Calendar;

/**
 * Checks a resident ID card number: the 18-digit form (6-digit region, birth date yyyyMMdd,
 * 3-digit sequence, ISO 7064 MOD 11-2 check digit '0'-'9' or 'x') or the old 15-digit form
 * (region, birth date yyMMdd of 19yy, sequence). The birth date must be a real date, not in the
 * future.
 */
public class IdCardValidator {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	// Check character for each value of the weighted sum mod 11.
	private static final char[] CHECK_CODES = { '1', '0', 'x', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * @param idCardNo the number in lower case, so an 'X' check digit arrives as 'x'
	 */
	public static boolean isValid(String idCardNo) {
		if (idCardNo == null) {
			return false;
		}
		if (idCardNo.length() == 15) {
			return isDigits(idCardNo, 15) && isBirthDate("19" + idCardNo.substring(6, 12));
		}
		if (idCardNo.length() != 18 || !isDigits(idCardNo, 17) || !isBirthDate(idCardNo.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCardNo.charAt(i) - '0') * WEIGHTS[i];
		}
		return idCardNo.charAt(17) == CHECK_CODES[sum % 11];
	}

	private static boolean isDigits(String s, int count) {
		for (int i = 0; i < count; i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	// yyyyMMdd, already known to be digits.
	private static boolean isBirthDate(String date) {
		int year = Integer.parseInt(date.substring(0, 4));
		int month = Integer.parseInt(date.substring(4, 6));
		int day = Integer.parseInt(date.substring(6, 8));
		if (month < 1 || month > 12 || day < 1) {
			return false;
		}
		Calendar birth = Calendar.getInstance();
		birth.clear();
		birth.set(year, month - 1, 1);
		if (day > birth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return false;
		}
		birth.set(Calendar.DAY_OF_MONTH, day);
		return !birth.after(Calendar.getInstance());
	}
}
