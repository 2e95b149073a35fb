/*
 * One timed lyric line; parseLrc fills its millisecond times.
 */
package iapp.eric.utils.metadata;

/**
 * 歌词句实体
 */
public class LyricSentence {
	public long startTime;
	public long endTime;
	public long holdTime;
	public String content;
}
