/*
 * Holds an APIC frame's fields as parsed, public and set by the constructor; readers tell picture
 * bytes from a URL by whichever of pictureData and url is null.
 */
package iapp.eric.utils.custom.model;

/**
 * An attached picture (APIC frame): the picture's bytes, or its URL when the MIME type is "-->".
 */
public class APIC {
	public String textEncoding;
	public String mimeType;
	public int pictureType;
	public String description;
	public byte[] pictureData;
	public String url;

	public APIC(String textEncoding, String mimeType, int pictureType, String description, byte[] pictureData, String url) {
		this.textEncoding = textEncoding;
		this.mimeType = mimeType;
		this.pictureType = pictureType;
		this.description = description;
		this.pictureData = pictureData;
		this.url = url;
	}
}
