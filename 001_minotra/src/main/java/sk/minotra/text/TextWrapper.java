package sk.minotra.text;

import java.util.Vector;

import sk.minotra.resource.BitmapFont;

/** Breaks a text into lines that fit a width in a bitmap font: at spaces, and always at '\n'
 *  ("\n\n" leaves an empty line).
 */
public final class TextWrapper {
	private final BitmapFont font;
	private final Vector lines = new Vector();

	public TextWrapper(BitmapFont font) {
		this.font = font;
	}

	public void wrap(String text, int maxWidth) {
		lines.removeAllElements();
		int start = 0;
		while (true) {
			int end = text.indexOf('\n', start);
			wrapParagraph(text.substring(start, end < 0 ? text.length() : end), maxWidth);
			if (end < 0)
				break;
			start = end + 1;
		}
	}

	private void wrapParagraph(String paragraph, int maxWidth) {
		String line = "";
		int start = 0;
		while (start <= paragraph.length()) {
			int end = paragraph.indexOf(' ', start);
			if (end < 0)
				end = paragraph.length();
			String word = paragraph.substring(start, end);
			String joined = line.length() == 0 ? word : line + ' ' + word;
			if (line.length() > 0 && font.charsWidth(joined.toCharArray()) > maxWidth) {
				lines.addElement(line.trim());
				line = word;
			} else {
				line = joined;
			}
			start = end + 1;
		}
		lines.addElement(line.trim());
	}

	/** Height of all lines in pixels. */
	public int getHeight() {
		return lines.size() * font.getHeight();
	}

	public String getLine(int index) {
		return (String) lines.elementAt(index);
	}
}
