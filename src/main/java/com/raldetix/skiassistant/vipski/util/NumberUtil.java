package com.raldetix.skiassistant.vipski.util;

import java.text.DecimalFormat;

public class NumberUtil {

	/** At most two decimals, trailing zeros dropped: 12.34, 36.0 -> "36". */
	public static String format(double value) {
		return new DecimalFormat("0.##").format(value);
	}

	/** The whole number the text shows (e.g. a count on screen); 0 when it shows none. */
	public static int parseInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
