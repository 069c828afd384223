/*
 * Validates an ID number in 15- or 18-character form by stages: length, characters, two-digit area
 * prefix, birth date, then the weighted check character for 18 characters; isCorrect returns the
 * code of the first stage that fails.
 */
package com.raldetix.skiassistant.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 身份证号校验（15位或18位）：地区码、出生日期和18位的校验码。
 */
public class IdCard {

	/** 0 有效；1 长度错误；2 含非法字符；3 地区码错误；4 出生日期错误；5 校验码错误 */
	public static final int OK = 0, ERR_LENGTH = 1, ERR_CHAR = 2, ERR_AREA = 3, ERR_BIRTH = 4, ERR_CHECK = 5;

	private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODES = "10X98765432";

	private final String id;

	public IdCard(String id) {
		// Null becomes empty and fails the length check; upper-casing lets a lowercase x pass as
		// X.
		this.id = id == null ? "" : id.trim().toUpperCase();
	}

	public int isCorrect() {
		int len = id.length();
		if (len != 15 && len != 18) {
			return ERR_LENGTH;
		}
		String digits = len == 18 ? id.substring(0, 17) : id;
		if (!digits.matches("\\d+") || (len == 18 && !id.substring(17).matches("[0-9X]"))) {
			return ERR_CHAR;
		}
		if (!PROVINCES.contains("," + id.substring(0, 2) + ",")) {
			return ERR_AREA;
		}
		// The 15-character form holds a 6-digit date, so "800101" becomes "19800101"; non-lenient
		// parsing then rejects values such as month 13.
		String birth = len == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			Date date = format.parse(birth);
			Calendar oldest = Calendar.getInstance();
			oldest.add(Calendar.YEAR, -150);
			if (date.after(new Date()) || date.before(oldest.getTime())) {
				return ERR_BIRTH;
			}
		} catch (ParseException e) {
			return ERR_BIRTH;
		}
		if (len == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (digits.charAt(i) - '0') * WEIGHTS[i];
			}
			// Each of the first 17 digits is multiplied by its weight, and the sum modulo 11 picks
			// the expected character; a remainder of 2 expects X.
			if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
				return ERR_CHECK;
			}
		}
		return OK;
	}
}
