/*
 * Holds a WXXX frame's encoding, description and URL as parsed.
 */
package iapp.eric.utils.custom.model;

/**
 * A user defined URL frame (WXXX).
 */
public class WXXX {
	public String textEncoding;
	public String description;
	public String url;

	public WXXX(String textEncoding, String description, String url) {
		this.textEncoding = textEncoding;
		this.description = description;
		this.url = url;
	}
}
