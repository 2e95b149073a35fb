/*
 * Holds a parsed lyric with public fields.
 */
package iapp.eric.utils.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed lyric: its [ti:], [ar:] and [al:] values and its sentences in time order.
 */
public class LyricInfo {
	public String title;
	public String artist;
	public String album;
	/**
	 * Starts empty, so a lyric without sentences loops zero times.
	 */
	public List<LyricSentence> sentences = new ArrayList<LyricSentence>();
}
