/*
 * Models a USLT frame: the constructor takes the header values and lyrics is filled afterwards a
 * line at a time.
 */
package iapp.eric.utils.custom.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Unsynchronised lyrics (USLT frame), a line each.
 */
public class USLT {
	public String textEncoding;
	public String language;
	public String contentDescriptor;
	/**
	 * Starts empty, so a frame with no lines still gives size 0, not null.
	 */
	public List<String> lyrics = new ArrayList<String>();

	public USLT(String textEncoding, String language, String contentDescriptor) {
		this.textEncoding = textEncoding;
		this.language = language;
		this.contentDescriptor = contentDescriptor;
	}
}
