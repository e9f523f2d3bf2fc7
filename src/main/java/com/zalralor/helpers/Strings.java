/*
 * String helpers: joining any number of parts in order, and removing every space character.
 */
package com.zalralor.helpers;

public class Strings {
	public static String build(String... parts) {
		final StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}

	public static String removeSpaces(String s) {
		return s.replace(" ", "");
	}
}
