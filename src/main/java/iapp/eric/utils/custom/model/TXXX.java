/*
 * Holds a TXXX frame's encoding, description and value, set once by the constructor.
 */
package iapp.eric.utils.custom.model;

/**
 * A user defined text frame (TXXX).
 */
public class TXXX {
	public String textEncoding;
	public String description;
	public String value;

	public TXXX(String textEncoding, String description, String value) {
		this.textEncoding = textEncoding;
		this.description = description;
		this.value = value;
	}
}
