/*
 * Static string helpers for phone-number checks, display-width counting and literal splitting;
 * they share no state.
 */
package com.selsalio.company.utils;

import java.util.Vector;

public class IOUtils {

	/** 手机号：1 开头的 11 位数字 */
	public static boolean checkPhoneNumberInput(String phone) {
		// matches needs the whole string to fit, so a leading space or an extra digit fails; null
		// gives false.
		return phone != null && phone.matches("1\\d{" + (Constants.MOBILELEN - 1) + "}");
	}

	/** 字符长度：英文数字（小于128）算1，其他（汉字等）算2 */
	public static long calculateLength(String str) {
		long len = 0;
		for (int i = 0; i < str.length(); i++) {
			// Example: "ab汉" counts 1 + 1 + 2 = 4.
			len += str.charAt(i) < 128 ? 1 : 2;
		}
		return len;
	}

	/**
	 * 按字面的分隔符拆分（不是正则），空串也保留；没有分隔符时得到一段
	 */
	public static Vector<String> splits(String str, String separator) {
		Vector<String> list = new Vector<String>();
		int start = 0;
		int index;
		// Each separator found closes one piece: "a,,b" with "," gives a, an empty piece and b,
		// and "a," ends with an empty piece.
		while ((index = str.indexOf(separator, start)) >= 0) {
			list.add(str.substring(start, index));
			start = index + separator.length();
		}
		list.add(str.substring(start));
		return list;
	}

	public static String[] splitsToArray(String str, String separator) {
		Vector<String> list = splits(str, separator);
		return list.toArray(new String[list.size()]);
	}
}
