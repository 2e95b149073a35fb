/*
 * Holds one parsed ID3v2 frame through plain getters and setters; calculateFrameSize decodes the
 * size field of its header.
 */
package iapp.eric.utils.metadata;

/**
 * One frame of an ID3v2 tag: its 10-byte header, its ID, its body size and the parsed body, a
 * String or one of the models in iapp.eric.utils.custom.model.
 */
public class ID3V2Frame {
	private byte[] header;
	private String frameId;
	private int size;
	/**
	 * Callers tell the kind with instanceof, as the example does.
	 */
	private Object content;

	/**
	 * The 4 size bytes of a frame header, read as a plain big-endian int (ID3v2.3).
	 */
	public static int calculateFrameSize(byte[] sizeRawData) {
		// Bytes 00 00 01 02 give 258; a first byte of 0x80 or more makes the int negative.
		return ((0xFF & sizeRawData[0]) << 24) + ((0xFF & sizeRawData[1]) << 16) + ((0xFF & sizeRawData[2]) << 8) + (0xFF & sizeRawData[3]);
	}

	public byte[] getHeader() {
		return header;
	}

	public void setHeader(byte[] header) {
		this.header = header;
	}

	public String getFrameId() {
		return frameId;
	}

	public void setFrameId(String frameId) {
		this.frameId = frameId;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}
}
