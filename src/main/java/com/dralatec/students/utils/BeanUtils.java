package com.dralatec.students.utils;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 数据判空、格式化等常用方法
 */
public class BeanUtils {

	/** 直辖市 */
	private static final String[] MUNICIPALITIES = {"北京", "上海", "天津", "重庆"};

	private static final String[] CN_NUM = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
	private static final String[] CN_UNIT = {"", "十", "百", "千"};
	private static final String[] CN_SECTION = {"", "万", "亿", "万亿"};
	/**
	 * 城市名首字的多音字：pinyin4j 先列出的读音不是城市名的读音（重庆、长沙、长春、厦门）
	 */
	private static final String POLYPHONE_CHARS = "重长厦";
	private static final String POLYPHONE_HEADS = "CCX";

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	public static boolean isEmpty(List<?> list) {
		return list == null || list.size() == 0;
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * 单个字符串是否为空
	 * @return null、空串或只有空格时为true
	 */
	public static boolean hasEmptyBB(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 多个输入是否都已填写
	 * Read the other way round from the single-argument form: true only when none of the texts is
	 * empty, e.g. hasEmptyBB("a", "") is false.
	 * @return 全部不为空时为true
	 */
	public static boolean hasEmptyBB(String... strs) {
		if (strs == null) {
			return false;
		}
		for (String str : strs) {
			if (hasEmptyBB(str)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * null转为空串，其他原样返回
	 */
	public static String hasEmptyBN(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 用于显示：空值（null、空串、只有空格）显示为空串
	 */
	public static String hasEmptyBV(String str) {
		return hasEmptyBB(str) ? "" : str;
	}

	/**
	 * 空值转为"0"，其他原样返回
	 */
	public static String hasEmptyZero(String str) {
		return hasEmptyBB(str) ? "0" : str;
	}

	/**
	 * 金额、百分比格式化：最多两位小数，去掉末尾的0，如 4700.0 -> "4700"，33.333 -> "33.33"
	 */
	public static String froms(double value) {
		DecimalFormat format = new DecimalFormat("0.##");
		return format.format(value);
	}

	/**
	 * 验证手机号：1开头的11位数字
	 */
	public static boolean isMobileNO(String mobile) {
		if (TextUtils.isEmpty(mobile)) {
			return false;
		}
		return Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	/**
	 * 隐藏手机号中间四位，如 13812345678 -> 138****5678
	 * Shorter texts (fewer than 11 characters) are returned unchanged.
	 */
	public static String hideMobileNO(String mobile) {
		if (mobile == null || mobile.length() < 11) {
			return mobile;
		}
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	/**
	 * 是否直辖市（北京、上海、天津、重庆），带不带"市"都可以
	 */
	public static boolean isCity(String province) {
		if (TextUtils.isEmpty(province)) {
			return false;
		}
		for (String city : MUNICIPALITIES) {
			if (province.startsWith(city)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 过滤特殊字符（表情等），只保留中文、字母、数字、空白和常用标点
	 */
	public static String filterCharToNormal(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (isNormalChar(c)) {
				builder.append(c);
			}
		}
		return builder.toString().trim();
	}

	private static boolean isNormalChar(char c) {
		// Surrogate halves (emoji and other supplementary characters) are dropped with the rest.
		if (Character.isHighSurrogate(c) || Character.isLowSurrogate(c)) {
			return false;
		}
		if ((c >= 0x4E00 && c <= 0x9FA5) // 中文
				|| (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
				|| (c >= '0' && c <= '9')
				|| c == ' ' || c == '\n') {
			return true;
		}
		return "，。！？、；：“”‘’（）《》…—,.!?;:'\"()-_@#%&*+=/".indexOf(c) != -1;
	}

	/**
	 * 阿拉伯数字转中文数字，如 "3" -> "三"，"12" -> "十二"，"105" -> "一百零五"
	 * Text that is not a plain non-negative integer is returned unchanged.
	 */
	public static String toChinese(String number) {
		long value;
		try {
			value = Long.parseLong(number.trim());
		} catch (Exception e) {
			return number;
		}
		if (value < 0) {
			return number;
		}
		if (value == 0) {
			return CN_NUM[0];
		}
		StringBuilder result = new StringBuilder();
		int sectionIndex = 0;
		boolean needZero = false;
		while (value > 0) {
			int section = (int) (value % 10000);
			if (needZero) {
				result.insert(0, CN_NUM[0]);
			}
			if (section != 0) {
				result.insert(0, sectionToChinese(section) + CN_SECTION[sectionIndex]);
			}
			// A section below 1000 that has higher sections before it needs a 零, e.g. 10005.
			needZero = section < 1000 && section > 0;
			value = value / 10000;
			sectionIndex++;
		}
		String ret = result.toString();
		// 10~19 读作 "十X" 而不是 "一十X"
		if (ret.startsWith("一十")) {
			ret = ret.substring(1);
		}
		return ret;
	}

	private static String sectionToChinese(int section) {
		StringBuilder builder = new StringBuilder();
		int unitIndex = 0;
		boolean zero = true;
		while (section > 0) {
			int digit = section % 10;
			if (digit == 0) {
				if (!zero) {
					zero = true;
					builder.insert(0, CN_NUM[0]);
				}
			} else {
				zero = false;
				builder.insert(0, CN_NUM[digit] + CN_UNIT[unitIndex]);
			}
			unitIndex++;
			section = section / 10;
		}
		return builder.toString();
	}

	/**
	 * 取首字的拼音首字母（大写），如 "北京" -> "B"；非汉字取该字符本身的大写
	 * The city list uses it as its letter header and the city search compares the upper-cased query
	 * with it.
	 */
	public static String getPinYinHead(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		char first = str.charAt(0);
		int polyphone = POLYPHONE_CHARS.indexOf(first);
		if (polyphone != -1) {
			return String.valueOf(POLYPHONE_HEADS.charAt(polyphone));
		}
		String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(first);
		if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
			// A character with several readings takes the first one pinyin4j lists.
			return String.valueOf(pinyins[0].charAt(0)).toUpperCase();
		}
		return String.valueOf(first).toUpperCase();
	}
}
