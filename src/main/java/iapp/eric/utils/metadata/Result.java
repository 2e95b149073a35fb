/*
 * A command outcome as type and data.
 */
package iapp.eric.utils.metadata;

/**
 * How a command went: type, and data holding its output or its error line.
 */
public class Result {
	public enum TYPE {
		SUCCESS,
		FAILURE
	}

	public TYPE type;
	public Object data;
}
