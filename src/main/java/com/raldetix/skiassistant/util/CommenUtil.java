/*
 * Static helpers for input checks and display text: phone and ID-card validation, price strings
 * from BigDecimal, order status labels, and colouring the text between two markers. The methods
 * share no state except the public phonePatten field, which isPhone reads.
 */
package com.raldetix.skiassistant.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * @ClassName: CommenUtil
 * @Description: 常用工具类
 */
public class CommenUtil {

	// 是否是电话
	public static String phonePatten = "^((13[0-9])|(15[^4,\\D])|(18[0,0-9])|(17[0-9]))\\d{8}$"; // 验证手机号

	/**
	 * 验证是否是手机号
	 * */
	public static boolean isPhone(String phoneNumber) {
		if(phoneNumber == null){
			return false;
		}
		// The whole string must be 11 digits. For example, 13812345678 matches (13, then one more
		// digit, then 8 digits), while a number starting with 154 is rejected.
		return phoneNumber.matches(phonePatten);
	}

	/**
	 * 验证身份证
	 * 
	 * @param userid
	 * @return
	 */
	public static boolean isIdCard(String userid) {
		IdCard card = new IdCard(userid);
		int res = card.isCorrect();
		// An isCorrect result of 0 counts as valid. Any other code returns false.
		if (res == 0) {
			return true;
		}
		return false;
	}

	/**
	 * @Description:文本转价格样式
	 * @param @param bigDecimal
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String getPrice(BigDecimal bigDecimal) {
		String price;
		// A null amount is shown as the free label instead of a price.
		if (bigDecimal == null) {
			price = "免费";
		} else {
			String s = bigDecimal.toString();
			System.out.println(s);
			// The presence of a decimal point in the string form picks the format. For example,
			// 2.50 goes through doubleValue and prints as ￥2.5, while 30 goes through intValue and
			// prints as ￥30.
			if (s.contains(".")) {
				price = "￥" + bigDecimal.doubleValue();
			} else {
				price = "￥" + bigDecimal.intValue();

			}
		}
		return price;
	}
	/**
	 * 转为数字样式
	 * @param @param bigDecimal
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String getPriceValue(BigDecimal bigDecimal){
		String price;
		if (bigDecimal == null) {
			price = "免费";
		} else {
			String s = bigDecimal.toString();
			// Uses the same rules as getPrice but without the currency sign. For example, 2.50
			// gives "2.5".
			if (s.contains(".")) {
				price =  bigDecimal.doubleValue()+"";
			} else {
				price = bigDecimal.intValue()+"";
			}
		}
		return price;
		
	}

	/**
	 * 获取订单状态
	 * 
	 * @return
	 */
	public static String getOrderState(int code) {
		// Codes not listed in the switch return an empty string.
		String state = "";
		switch (code) {
		case -1:
			state = "支付失败";
			break;
		case 4:
			state = "已取消";
			break;
		case 3:
			state = "未兑换";
			break;
		case 0:
			state = "待支付";
			break;
		case 1:
			state = "已支付";
			break;
		case 5:
			state = "已兑换";
			break;
		case 6:
			state = "已邮寄";
			break;
		case 2:
			state = "支付超时";
			break;
		default:
			break;
		}
		return state;
	}

	/**
	 * @Description:字符串中间部分改变颜色
	 * @return Spannable
	 */
	public static Spannable getSpannable(String content, String start,
			String end, int color) {
		Pattern p = Pattern.compile(Pattern.quote(start));
		Pattern p1 = Pattern.compile(Pattern.quote(end));
		Matcher m = p.matcher(content);
		Matcher m1 = p1.matcher(content);
		int index = 0;
		int index1 = 0;
		// index is where the first start marker begins. index1 is where the first end marker
		// begins, moved left by start's length, so it is that position once start is removed. For
		// example, with "a[bc]d", "[" and "]": index is 1, index1 is 4-1=3, and "bc" in "abcd" is
		// coloured.
		if (m.find()) {
			index = m.start();
		}
		if (m1.find()) {
			index1 = m1.start() - start.length();
		}
		// Every occurrence of both markers is removed, but the indexes come only from the first
		// ones.
		content = content.replace(start, "");
		content = content.replace(end, "");
		SpannableString ss = new SpannableString(content);
		// If a marker is missing or the end comes before the start, no colour is applied and the
		// stripped text is returned.
		if (index1 > index) {
			ForegroundColorSpan span = new ForegroundColorSpan(color);
			ss.setSpan(span, index, index1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

}
