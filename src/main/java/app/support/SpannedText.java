/*
 * Holds a string with spans, each a text piece with start and end positions.
 */
package app.support;

public class SpannedText {
	
	public String text;
	/**
	 * The constructor leaves this null.
	 */
	public TextSpan[] spans;
	
	public SpannedText(String text) {
		this.text = text;
	}
	
	public static class TextSpan {
		
		public String text;
		public long start;
		public long end;
		
		public TextSpan(String text, long start, long end) {
			this.text = text;
			this.start = start;
			this.end = end;
		}
	}
}
