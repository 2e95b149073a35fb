/*
 * Two HTTP helpers that open a connection per call and always disconnect it: one asks for a
 * resource's length, the other copies a byte range into a caller's buffer.
 */
package iapp.eric.utils.base;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Network {

	/**
	 * The length the server gives for the URL, or -1 when it gives none or cannot be reached.
	 */
	public static long getFileSizeOL(String url) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			// HEAD asks for headers only, so no body is fetched.
			con.setRequestMethod("HEAD");
			String length = con.getHeaderField("Content-Length");
			// A header that is not a number throws here and also ends as -1.
			return length == null ? -1 : Long.parseLong(length);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (con != null)
				con.disconnect();
		}
	}

	/**
	 * Fills buffer from index 0 with the bytes [start, end) of the URL, asked for with an HTTP
	 * Range request. Stops early when the server sends fewer.
	 */
	public static void getData(String url, long start, long end, byte[] buffer) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			// The Range end is inclusive, hence end - 1: start 4, end 10 asks for bytes=4-9, six
			// bytes.
			con.setRequestProperty("Range", "bytes=" + start + "-" + (end - 1));
			InputStream is = con.getInputStream();
			int count = (int) (end - start);
			// Reads until count bytes or end of stream; errors are only printed, so the buffer
			// keeps what came.
			for (int read = 0, len; read < count && (len = is.read(buffer, read, count - read)) != -1; read += len)
				;
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (con != null)
				con.disconnect();
		}
	}
}
