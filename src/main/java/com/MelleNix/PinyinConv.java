/*
 * Chinese text helpers: testing whether a string holds only ASCII letters, and shortening each
 * Chinese character to the first letter of its lowercase, toneless pinyin.
 */
package com.MelleNix;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/*
 * 汉字转拼音
 */
public class PinyinConv {

	/**
	 * 只含英文字母
	 */
	public static boolean IsAllLetter(String s) {
		// An empty string has no failing character and returns true.
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')))
				return false;
		}
		return true;
	}

	/**
	 * 每个汉字取拼音首字母，其它字符不变，如"大门a1"得到"dma1"
	 */
	public static String getFirstLetter(String s) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			String[] pinyin = null;
			try {
				// pinyin4j gives no readings for characters that are not Chinese, so those fall
				// through and are copied unchanged.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// For a character with several readings, only the first listed one is used.
			if (pinyin != null && pinyin.length > 0)
				sb.append(pinyin[0].charAt(0));
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
