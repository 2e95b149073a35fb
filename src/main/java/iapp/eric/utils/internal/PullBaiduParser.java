/*
 * Turns Baidu's search answer into one LyricList whose only field is the lyric's address; the
 * server base comes from BaiduLyricEngine.server().
 */
package iapp.eric.utils.internal;

import iapp.eric.utils.metadata.LyricList;
import iapp.eric.utils.provider.BaiduLyricEngine;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads Baidu's search answer, a <result> whose <url> entries each name an <lrcid>.
 */
public class PullBaiduParser {

	/**
	 * The first lyric that the answer names, its address made from its lrcid as Baidu serves
	 * lyrics: /bdlrc/(lrcid / 100)/lrcid.lrc.
	 */
	public LyricList parse(InputStream is) throws Exception {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		// A null encoding lets the parser take it from the XML itself.
		parser.setInput(is, null);
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "lrcid".equals(parser.getName())) {
				long id = Long.parseLong(parser.nextText().trim());
				// lrcid 12345 gives /bdlrc/123/12345.lrc.
				String url = BaiduLyricEngine.server() + "/bdlrc/" + (id / 100) + "/" + id + ".lrc";
				return new LyricList(null, null, null, url, null, null, null);
			}
		}
		// Reaching the end with no lrcid throws, so callers never get null.
		throw new IOException("no lrcid in the answer");
	}
}
