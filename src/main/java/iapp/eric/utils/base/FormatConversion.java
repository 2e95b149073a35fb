/*
 * Static converters with no state: percent-encoding of URLs in a chosen charset, big-endian bytes
 * to a long, and byte counts to readable sizes.
 */
package iapp.eric.utils.base;

import java.nio.charset.Charset;
import java.util.Locale;

public class FormatConversion {

	/**
	 * What a URL may hold as it is: its own delimiters (but the brackets, which only a host may
	 * hold), the unreserved characters and '%'.
	 */
	private static final String URL_CHARS = "-._~:/?#@!$&'()*+,;=%";

	private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

	public static String toURLEncode(String url) {
		return toURLEncode(url, "UTF-8");
	}

	/**
	 * Percent-encodes, in the given charset, each character that a URL may not hold, such as
	 * Chinese text and spaces. The URL's own characters stay as they are.
	 */
	public static String toURLEncode(String url, String charset) {
		Charset cs = Charset.forName(charset);
		StringBuilder sb = new StringBuilder();
		// Steps by code point, so a character stored as two chars is encoded as one.
		for (int i = 0; i < url.length(); i += Character.charCount(url.codePointAt(i))) {
			int c = url.codePointAt(i);
			// The ASCII test is needed because isLetterOrDigit also accepts Chinese letters, which
			// must be encoded.
			if (c < 0x80 && (Character.isLetterOrDigit(c) || URL_CHARS.indexOf(c) >= 0)) {
				sb.append((char) c);
				continue;
			}
			// A space gives %20 and 中 in UTF-8 gives %E4%B8%AD; the 0xFF mask keeps each byte in 0
			// to 255.
			for (byte b : new String(Character.toChars(c)).getBytes(cs))
				sb.append(String.format("%%%02X", b & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * Reads the bytes as one big-endian number.
	 */
	public static long bytes2long(byte[] bytes) {
		long value = 0;
		for (byte b : bytes)
			value = (value << 8) | (b & 0xFF);
		return value;
	}

	/**
	 * A readable size: 512 gives "512 B", 1610612736 gives "1.5 GB".
	 */
	public static String fileSize(long size) {
		if (size < 1024)
			return size + " " + SIZE_UNITS[0];
		double value = size;
		int unit = 0;
		// Divides until below 1024 or at TB: 1536 gives "1.5 KB".
		while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", value, SIZE_UNITS[unit]);
	}
}
