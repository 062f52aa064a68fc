/*
 * Strips a leading +86 or 0086 country code, then every non-digit; null comes back as null, and
 * normalize gives the same result.
 */
package com.weldevia.format;

/**
 * Brings a phone number from the address book to the plain digits a user types: a leading
 * country code +86 (or 0086) and every non-digit (spaces, dashes, brackets) are removed, so
 * "+86 138-0013-8000" becomes "13800138000". Used for display and for substring search.
 */
public class PhoneFormatter {

	public static String format(String phone) {
		if (phone == null) {
			return null;
		}
		// Trimming first lets a number with leading spaces still match a prefix: " +86
		// 138-0013-8000" becomes "138-0013-8000" and then "13800138000".
		String number = phone.trim();
		if (number.startsWith("+86")) {
			number = number.substring(3);
		} else if (number.startsWith("0086")) {
			number = number.substring(4);
		}
		// A bare 86 with no plus or double zero stays, so "8613800138000" keeps its 86.
		return number.replaceAll("[^0-9]", "");
	}

	/**
	 * The same as {@link #format(String)}.
	 */
	public static String normalize(String phone) {
		return format(phone);
	}
}
