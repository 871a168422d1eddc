/*
 * Converts Chinese text to toneless lowercase pinyin with pinyin4j, orders strings by that pinyin,
 * and builds initial-letter sort keys. compare uses comparePinYin only while isYinYinAvaliable is
 * true; otherwise it defers to a Collator for Locale.CHINA. converterToPinYin memoizes its results
 * in a static SparseArray keyed by the input's hashCode, so comparing the same names again skips
 * the conversion.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;
import android.util.SparseArray;

import java.text.Collator;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinUtility {
	private static SparseArray<String> pinyinCache = new SparseArray<String>();

	private static Collator chCollator = Collator.getInstance(Locale.CHINA);

	private static boolean isYinYinAvaliable = false;

	public static int compare(String s1, String s2) {
		if (isYinYinAvaliable) {
			return comparePinYin(s1, s2);
		} else {
			return defCompare(s1, s2);
		}
	}

	public static int defCompare(String s1, String s2) {
		return chCollator.compare(s1, s2);
	}

	/**
	 * 该方法较为耗时，需要处理时考虑放入线程中操作。
	 */
	public static String converterToPinYin(String words) {
		// Null or empty input returns null. Each char above 256 becomes its first listed reading,
		// so "A中" gives "Azhong". Lower chars, and chars with no reading, are copied as they are.
		// If the lookup throws, that char is left out.
		if (TextUtils.isEmpty(words)) {
			return null;
		}
		String cached = pinyinCache.get(words.hashCode());
		if (cached != null) {
			return cached;
		}
		StringBuilder sb = new StringBuilder();

		char[] chars = words.toCharArray();
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < chars.length; ++i) {
			if (chars[i] > 256) {
				try {
					String temp[] = PinyinHelper.toHanyuPinyinStringArray(
							chars[i], format);
					if (temp != null) {
						sb.append(temp[0]);
					} else {
						sb.append(chars[i]);
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} else {
				sb.append(chars[i]);
			}
		}
		cached = sb.toString();
		pinyinCache.put(words.hashCode(), cached);
		return cached;
	}

	/**
	 * A null result (from null or empty input) sorts after any text. At the first differing
	 * lowercase char, two letters or two non-letters compare by char value, and a letter sorts
	 * before a non-letter, so "ab" precedes "a1". If the shared prefix matches, the shorter string
	 * comes first.
	 */
	public static int comparePinYin(String s1, String s2) {
		String pinyin1 = converterToPinYin(s1);
		String pinyin2 = converterToPinYin(s2);
		int ret = 0;
		if (pinyin1 == null && pinyin2 == null) {
			ret = 0;
		} else if (pinyin1 == null && pinyin2 != null) {
			ret = 1;
		} else if (pinyin1 != null && pinyin2 == null) {
			ret = -1;
		} else {
			int len1 = pinyin1.length();
			int len2 = pinyin2.length();
			int len = Math.min(len1, len2);
			char[] chs1 = pinyin1.toLowerCase().toCharArray();
			char[] chs2 = pinyin2.toLowerCase().toCharArray();
			for (int i = 0; i < len; ++i) {
				if (chs1[i] != chs2[i]) {
					if (StringUtils.isLetter(chs1[i])
							&& StringUtils.isLetter(chs2[i])) {
						ret = chs1[i] - chs2[i];
						break;
					} else if (StringUtils.isLetter(chs1[i])
							&& !StringUtils.isLetter(chs2[i])) {
						ret = -1;
						break;
					} else if (!StringUtils.isLetter(chs1[i])
							&& StringUtils.isLetter(chs2[i])) {
						ret = 1;
						break;
					} else if (!StringUtils.isLetter(chs1[i])
							&& !StringUtils.isLetter(chs2[i])) {
						ret = chs1[i] - chs2[i];
						break;
					}
				}
			}
			if (ret == 0) {
				ret = len1 - len2;
			}
		}
		return ret;
	}

	/**
	 * 得到首简写。
	 */
	public static String getSorkKey(String source) {
		// Chars up to 128 are kept. Each higher char becomes the first letter of its first
		// reading, so "中国x" gives "zgx", and higher chars with no reading are left out. Unlike
		// converterToPinYin, results are not cached, and Throwables other than the format
		// exception propagate.
		if (TextUtils.isEmpty(source)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();

		char[] chars = source.toCharArray();
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < chars.length; ++i) {
			if (chars[i] > 128) {
				try {
					String temp[] = PinyinHelper.toHanyuPinyinStringArray(
							chars[i], format);
					if (temp != null) {
						sb.append(temp[0].charAt(0));
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				sb.append(chars[i]);
			}
		}
		return sb.toString();
	}

}
