/*
 * Static true/false checks for phone numbers, email addresses, nicknames and passwords, plus
 * per-character tests; isValidNickName builds on isValidChar, which combines the letter, digit and
 * Chinese tests.
 */
package com.iflytek.utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatchHelper {
	
	/**
	 * 是否合法的手机号码
	 * 
	 * @param phoneNum 手机号码串
	 */
	public static boolean isValidPhoneNum(String phoneNum) {
		// Accepts exactly 11 ASCII digits starting with 1, for example "13812345678".
		if ((null == phoneNum) || (phoneNum.length() != 11) || (phoneNum.charAt(0) != '1')) {
			return false;
		}
		
		for (int i = 1; i < 11; i++) {
			if (phoneNum.charAt(i) < '0' || phoneNum.charAt(i) > '9') {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 是否手机号码
	 * 
	 * @param  phoneNum 手机号格式，允许”+86开头“
	 */
	public static boolean isPhoneNum(String phoneNum) {
		if (null == phoneNum || phoneNum.length() == 0) {
			return false;
		}

		// The second digit must be 3 to 8, with an optional "+86" or "86" prefix, so
		// "+8613812345678" matches but "12812345678" does not.
		String matchStr = "^[1][3-8]\\d{9}$|^((\\+86)|(86))[1][3-8]\\d{9}$";
		return phoneNum.matches(matchStr);
	}
	
	/**
	 * 是否合法的email地址
	 * 
	 * @param email
	 */
	public static boolean isValidEmailAddr(String email) {
		if ((null == email) || (email.length() == 0) || (email.length() > 256)) {
			return false;
		}

        // The local part starts with a letter, digit or underscore, and each later one may be
        // preceded by a single '-', '|' or '.'. Domain labels allow one inner hyphen, and the last
        // label needs two or more letters.
        String check = "^[a-z0-9A-Z_]([-|\\.]?[a-z0-9A-Z_])+@([a-z0-9A-Z_]+(-[a-z0-9A-Z_]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(email);
        
        return matcher.matches();
    }
	
	/**
	 * 字符是否为ASCII字母
	 */
	public static boolean isValidLetter(char c) {
		// 65 to 90 is 'A' to 'Z', and 97 to 122 is 'a' to 'z'.
		if ((c > 64 && c < 91)
				|| (c > 96 && c < 123)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 字符是否为数字
	 */
	public static boolean isValidNum(char c) {
		if (c > 47 && c < 58) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 字符是否为汉字
	 */
	public static boolean isValidChinese(char c) {
		// CJK Unified Ideographs from U+4E00 through U+9FBB.
		if (c >= 0x4E00 && c <= 0x9FBB) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 是否为有效字符(ASCII字母、中文、数字)
	 */
	public static boolean isValidChar(char c) {
		if (isValidLetter(c)
				|| isValidNum(c)
				|| isValidChinese(c)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 是否有效的昵称
	 */
	public static boolean isValidNickName(String nickName) {
		if ((null == nickName) || (nickName.length() < 6) || (nickName.length() > 12)) {
			return false;
		}
		
		for (int i = 0; i < nickName.length(); i++) {
			if (!isValidChar(nickName.charAt(i))) {
				return false;
			}
		}

		return true;
	}
	
	/**
	 * 是否有效的密码
	 */
	public static boolean isValidPassword(String password) {
		// Only the length, 6 to 12 characters, is checked.
		if ((null == password) || (password.length() < 6) || (password.length() > 12)) {
			return false;
		}

		return true;
	}
	
}
