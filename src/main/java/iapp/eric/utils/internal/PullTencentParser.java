/*
 * Pulls the text of the first lyric element out of Tencent's lyric XML.
 */
package iapp.eric.utils.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads Tencent's lyric file, a <lyric> element that holds the lyric text.
 */
public class PullTencentParser {

	/**
	 * The lyric text. The bytes are read in the platform charset, the one that
	 * TencentLyricEngine.download writes them in.
	 */
	public String parse(InputStream is) throws Exception {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new InputStreamReader(is));
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "lyric".equals(parser.getName()))
				return parser.nextText();
		}
		// A file with no lyric element throws rather than giving null.
		throw new IOException("no lyric in the file");
	}
}
