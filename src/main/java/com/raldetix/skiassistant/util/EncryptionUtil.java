/*
 * Digest and encoding helpers. SHA-1 and MD5 results are turned into lowercase hex by byte2hex,
 * and Base64 encoding and decoding run without line wrapping. getPwd chains them: it
 * Base64-encodes the input, then hashes that encoded text with SHA-1.
 */
package com.raldetix.skiassistant.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptionUtil {
	/**
	 * 加密后的密码
	 * **/
	public static String getPwd(String pwd) {
		// The result is 40 hex characters, since SHA-1 gives 20 bytes and each byte becomes two
		// characters.
		return SHA1(encodeBASE64(pwd));
	}

    /**
	 * SHA1加密
	 * */
	public static String SHA1(String inputStr) {
		String hexString = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			// Any exception is printed and the method returns null instead of throwing.
			byte[] mdBytes = md.digest(inputStr.getBytes("UTF-8"));
			hexString = byte2hex(mdBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hexString;
	}

	/**
	 * 以字节数组为参数,SHA1加密
	 * */
	public static String SHA1(byte[] infourl) {
		String hexString = null;
		try {
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance("SHA-1");
			byte[] mdBytes = md.digest(infourl);
			hexString = byte2hex(mdBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hexString;
	}

	/**
	 * 二进制数组转16进制字符串
	 * */
	public static String byte2hex(byte[] b) {
		StringBuffer hs = new StringBuffer();
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			// Masking with 0xFF maps the signed byte to 0..255, so byte -1 becomes "ff" rather
			// than "ffffffff". Single-digit values get a leading zero, so 10 becomes "0a" and
			// every byte takes two characters.
			stmp = (Integer.toHexString(b[n] & 0XFF));
			if (stmp.length() == 1) {
				hs.append("0");
				hs.append(stmp);
			} else {
				hs.append(stmp);
			}
		}
		return hs.toString();
	}

	public static String encodeBASE64(String input) {
		// getBytes() uses the platform default charset, while SHA1(String) encodes with UTF-8.
		return Base64.encodeToString(input.getBytes(), Base64.NO_WRAP);
	}

	/**
	 * base64解码
	 * 
	 * @param input
	 * @return
	 */
	public static String decodeBase64(String input) {
		// Null or empty input returns an empty string without calling the decoder.
		if (input == null || "".equals(input)) {
			return "";
		}
		return new String(Base64.decode(input, Base64.NO_WRAP));
	}

	/**
	 * MD5加密
	 * */
	public static String encryptMD5(String password) {
		String result = null;
		try {
			MessageDigest instance = MessageDigest.getInstance("MD5");
			// The digest also uses the default charset. A missing algorithm is printed and gives
			// null.
			instance.update(password.getBytes());
			result = byte2hex(instance.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}
}
