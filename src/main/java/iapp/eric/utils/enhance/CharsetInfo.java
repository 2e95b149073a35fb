/*
 * Guesses a stream's charset with juniversalchardet.
 */
package iapp.eric.utils.enhance;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.universalchardet.UniversalDetector;

public class CharsetInfo {

	/**
	 * The charset name that the first length bytes of is seem to be in, or null when none can be
	 * told.
	 */
	public static String getEncode(InputStream is, int length) {
		UniversalDetector detector = new UniversalDetector(null);
		byte[] buffer = new byte[4096];
		try {
			int len;
			// Reads at most length bytes in 4096-byte chunks and stops once the detector is sure;
			// the stream stays open.
			while (length > 0 && !detector.isDone() && (len = is.read(buffer, 0, Math.min(buffer.length, length))) > 0) {
				detector.handleData(buffer, 0, len);
				length -= len;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// dataEnd is needed before the detector will give a guess.
		detector.dataEnd();
		return detector.getDetectedCharset();
	}
}
