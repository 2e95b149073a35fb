/*
 * Models a SYLT frame: its header values and, in contents, its texts by time stamp. ContentType
 * turns the frame's content-type byte into a name.
 */
package iapp.eric.utils.custom.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Synchronised lyrics or text (SYLT frame), keyed by time stamp.
 */
public class SYLT {
	/** The content types of ID3v2.3, by their byte. */
	public static final String[] ContentType = {"other", "lyrics", "text transcription", "movement/part name",
			"events", "chord", "trivia", "URLs to webpages", "URLs to images"};

	public enum SYLTTimestampFormatType {
		STFT_MPEG_FRAME,
		STFT_MILLISECONDS
	}

	public String textEncoding;
	public String language;
	public SYLTTimestampFormatType timestampFormat;
	public String contentDescriptor;
	/**
	 * HashMap keeps no order, so sort keys for time order; a repeated time stamp replaces the
	 * earlier text.
	 */
	public Map<Long, SYLTLyric> contents = new HashMap<Long, SYLTLyric>();

	public SYLT(String textEncoding, String language, SYLTTimestampFormatType timestampFormat, String contentDescriptor) {
		this.textEncoding = textEncoding;
		this.language = language;
		this.timestampFormat = timestampFormat;
		this.contentDescriptor = contentDescriptor;
	}
}
