/*
 * Reads Tencent's answers and builds lyric addresses. toJson cuts the object out of the callback
 * and walks it string by string, quoting bare keys only in the code between strings.
 * generateLyricUrl takes its base from a system property, so tests can aim it at a local server.
 */
package iapp.eric.utils.custom;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tencent's music service: its search answers and its lyric addresses.
 */
public class Tencent {

	/**
	 * Matches one double-quoted string, escaped characters included.
	 */
	private static final Pattern STRING = Pattern.compile("\"(?:\\\\.|[^\"\\\\])*\"");

	/**
	 * A search answer is a JavaScript call such as searchJsonCallBack({songlist:[{song_id:"1"}]}).
	 * This gives the object it passes as standard JSON, each bare key put in quotes.
	 */
	public static String toJson(String source) {
		// Throws StringIndexOutOfBoundsException when there is no brace.
		String body = source.substring(source.indexOf('{'), source.lastIndexOf('}') + 1);
		StringBuilder sb = new StringBuilder();
		Matcher m = STRING.matcher(body);
		int last = 0;
		// Strings are copied untouched, so "a:b" inside one is never quoted.
		while (m.find()) {
			sb.append(quoteKeys(body.substring(last, m.start()))).append(m.group());
			last = m.end();
		}
		return sb.append(quoteKeys(body.substring(last))).toString();
	}

	private static String quoteKeys(String code) {
		// songlist: becomes "songlist":.
		return code.replaceAll("([A-Za-z_$][\\w$]*)\\s*:", "\"$1\":");
	}

	/**
	 * Where the lyric of a song lies: a folder for the last two digits of its ID, then the ID.
	 */
	public static String generateLyricUrl(String songId) {
		// Non-numeric IDs throw; ID 102345 lies in folder 45.
		long id = Long.parseLong(songId);
		return System.getProperty("iapp.lyric.tencent.lyric", "http://music.qq.com") + "/miniportal/static/lyric/" + (id % 100) + "/" + id + ".xml";
	}
}
