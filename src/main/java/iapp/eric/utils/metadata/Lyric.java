/*
 * Base of LyricList: holds the lyric address that getLrcUrl gives.
 */
package iapp.eric.utils.metadata;

/**
 * A lyric that a LyricEngine can download: where its text lies.
 */
public class Lyric {
	protected String lrcUrl;

	public String getLrcUrl() {
		return lrcUrl;
	}
}
