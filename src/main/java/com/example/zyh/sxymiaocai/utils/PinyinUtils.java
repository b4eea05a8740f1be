/*
 * Converts Chinese text to toneless lowercase pinyin with pinyin4j and derives an uppercase index
 * letter from it. getPinyin maps each character to its first listed reading. It special-cases
 * three leading characters with fixed readings. getFirstLetter takes the first character of that
 * result and returns "#" for anything outside A to Z.
 */
package com.example.zyh.sxymiaocai.utils;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
	/**
	 * 获取首字母
	 */
	public static String getFirstLetter(String pinyin) {
		if (TextUtils.isEmpty(pinyin))
			return "";
		// Digits, Latin symbols or any other leading character not in A to Z after uppercasing end
		// up as "#".
		char c = getPinyin(pinyin).toUpperCase().charAt(0);
		if (c <= 'Z' && c >= 'A')
			return String.valueOf(c);
		return "#";

	}

	public static String getPinyin(String pinyin) {
		// 处理特殊的多音字
		if (pinyin.startsWith("长")) {
			return "chang";
		} else if (pinyin.startsWith("重")) {
			return "chong";
		} else if (pinyin.startsWith("厦")) {
			return "xia";
		}
		StringBuffer sb = new StringBuffer();
		char[] cs = pinyin.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			try {
				String[] array = PinyinHelper.toHanyuPinyinStringArray(
						cs[i], PinyinUtils.getDefaultFormat());

				// pinyin4j returns null for non-Chinese characters, which are kept as they are.
				if (array == null) {
					sb.append(cs[i]);
				} else {
					// Characters with several readings take the first one pinyin4j lists.
					sb.append(array[0]);
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	// 输出规则
	public static HanyuPinyinOutputFormat getDefaultFormat() {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		// ü is written as the Unicode letter rather than as "v" or "u:".
		format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
		return format;
	}

}
