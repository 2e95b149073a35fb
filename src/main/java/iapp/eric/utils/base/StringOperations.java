/*
 * Static string helpers: tests for and cuts of the digit run at either end of a string, and
 * first-letter pinyin of Chinese text through pinyin4j.
 */
package iapp.eric.utils.base;

import net.sourceforge.pinyin4j.PinyinHelper;

public class StringOperations {

	public static boolean endsWithDigit(String s) {
		return s.length() > 0 && Character.isDigit(s.charAt(s.length() - 1));
	}

	/**
	 * The run of digits that ends s, or "" when s does not end with a digit.
	 */
	public static String getEndDigit(String s) {
		int begin = s.length();
		// Walks back from the end: "track12" gives "12", "abc" gives "".
		while (begin > 0 && Character.isDigit(s.charAt(begin - 1)))
			begin--;
		return s.substring(begin);
	}

	public static boolean startWithDigit(String s) {
		return s.length() > 0 && Character.isDigit(s.charAt(0));
	}

	/**
	 * The run of digits that starts s, or "" when s does not start with a digit.
	 */
	public static String getStartDigit(String s) {
		int end = 0;
		// "07abc" gives "07", keeping leading zeros.
		while (end < s.length() && Character.isDigit(s.charAt(end)))
			end++;
		return s.substring(0, end);
	}

	/**
	 * Each Chinese character becomes the first letter of its pinyin; other characters stay.
	 * For example "北京a.txt" gives "bja.txt".
	 */
	public static String getFirstPinyin(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			// pinyin4j gives null for characters that are not Chinese; a character with several
			// readings takes the first.
			if (pinyin != null && pinyin.length > 0)
				sb.append(pinyin[0].charAt(0));
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
