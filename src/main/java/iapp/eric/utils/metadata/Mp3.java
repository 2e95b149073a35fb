/*
 * Copies byte ranges out of tag buffers.
 */
package iapp.eric.utils.metadata;

public class Mp3 {

	/**
	 * A copy of count bytes of src from begin.
	 */
	public static byte[] subBytes(byte[] src, int begin, int count) {
		byte[] bytes = new byte[count];
		// Throws when begin + count passes src's end.
		System.arraycopy(src, begin, bytes, 0, count);
		return bytes;
	}
}
