/*
 * One text of a SYLT frame with its time stamp and line number.
 */
package iapp.eric.utils.custom.model;

/**
 * One text of a SYLT frame, with its time stamp and line.
 */
public class SYLTLyric {
	public String content;
	public long time;
	public int line;

	public SYLTLyric(String content, long time, int line) {
		this.content = content;
		this.time = time;
		this.line = line;
	}
}
