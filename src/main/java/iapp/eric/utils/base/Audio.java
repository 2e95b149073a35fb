/*
 * Names the lyric engines that a LyricList can record as its source.
 */
package iapp.eric.utils.base;

public class Audio {

	public enum LyricEngineType {
		LET_TT
	}
}
