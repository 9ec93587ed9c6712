package sk.minotra.resource;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import sk.minotra.gui.Item;
import sk.minotra.gui.ItemListener;
import sk.minotra.gui.KeyHandlerItem;
import sk.minotra.gui.Rect;

/**
 * Text layout engine / parser. Splits given text into lines and words and lays them
 * out as items, using renderers registered with the layouter. Text may contain layout tags.
 * <P>
 * Supported layouter tags in Layout text:<p>
 * <code>[R renderer]</code> == selects current item renderer for text layouting<br>
 * <code>[I name]</code> = display image<br>
 * <code>[A ...]</code> = recognized, but ignored
 */
public final class TextLayouter {

	/** Registered renderers, indexed by their name */
	private Hashtable fonts		= new Hashtable();
	/** Assigned images, indexed by their name */
	private Hashtable images	= new Hashtable();
	private ItemListener currentRenderer = null;
	/* space gap between items */
	/** Horizontal item spacing */
	private int lineSpacing = 5;

	/** Registers specified ItemListener as usable renderer with specified name, 
	 * that will be used in process of Item layouting.*/
	public final void registerRenderer(String name, ItemListener renderer) {
		// Names are stored upper-case because tags are upper-cased before lookup. Text before
		// any renderer tag uses the first renderer registered.
		fonts.put(name.toUpperCase(), renderer);
		if (currentRenderer == null)
			currentRenderer = renderer;
	}
	
	/** Sets inter-word (item) spacing to 10 pixels
	 *  @param spacing not used
	 */ 
	public final void setLineSpacing(int spacing) {
		// Always sets 10; the argument is ignored.
		lineSpacing = 10;
	}
	
	/** returns tokenized string into vector */
	private static Vector splitLines(char[] tokens) {
		Vector out = new Vector();
		int i, lineStart = 0;
		
		for (i = 0; i < tokens.length; i++) {
			// The last character closes the final line even when it is not '\n'.
			if (tokens[i] == '\n' || i == tokens.length - 1) {
				// An empty line becomes a single space.
				if (tokens[i] == '\n' && i - lineStart == 0) {
					out.addElement(" ");
					lineStart = i + 1;
					continue;
				}
				out.addElement( new String(tokens, 
						lineStart, 
						((tokens[i] != '\n') ? i + 1 : i)
						- lineStart));
				lineStart = i + 1;
			}
		}
		return out;
	}

	/** Removes symbols enclosed in square brackets []. */
	private static String stripBrackets(String text) {
		// Drops the first and last character; the text must be at least 2 long.
		return text.substring(1, text.length() - 1);
	}

	/** Creates KeyHandlerItem from given information. */
	private static KeyHandlerItem createItem(ItemListener renderer, Object data) {
		KeyHandlerItem item = new KeyHandlerItem(renderer, false);
		item.setData(data);
		return item;
	}

	/** Returns bottom border y axis of item with highest bottom border */
	private static int maxBottomItem(Vector list) {
		int bottom = 0;
		for (Enumeration items = list.elements(); items.hasMoreElements();) {
			Item item = (Item) items.nextElement();
			if (bottom < item.getBounds().getBottom())
				bottom = item.getBounds().getBottom();
		}
		return bottom;
	}

	private void placeItem(Vector layout, Item item, Rect maxBounds, boolean lineStart) {
		int x;
		int y;
		ItemListener renderer = item.getRenderer();

		// The first item goes at the area's top-left corner.
		if (layout.isEmpty()) {
			item.setBounds(new Rect(maxBounds.x, maxBounds.y, 
					renderer.getPreferredSize(item).width, 
					renderer.getPreferredSize(item).height));
			return;
		}
		// The item stays on the row only if it ends strictly before the right edge and this is not
		// the first item of a line.
		if ((x = ((Item) layout.lastElement()).getBounds().getRight() + lineSpacing) 
				+ renderer.getPreferredSize(item).width < maxBounds.getRight() &&
				!lineStart) {
			// item fits to row
			y = ((Item) layout.lastElement()).getBounds().y;
			item.setBounds(new Rect(x, y, 
					renderer.getPreferredSize(item).width, 
					renderer.getPreferredSize(item).height));
		} else {
			// item does not fit to row
			item.setBounds(new Rect(maxBounds.x, maxBottomItem(layout),
					renderer.getPreferredSize(item).width, 
					renderer.getPreferredSize(item).height));
		}
	}

	/** Layouts separate line in string. Layout tags are processed here */
	private void layoutLine(Vector layout, String line, Rect maxSpace) {
		int tagIndex = 0;
		int tagEnd = 0;
		String tag = null;		
		boolean rowStart = true;
		Object item = null;

		while (line.length() > 0) {
			tagIndex = line.indexOf('[');
			tagEnd = line.indexOf(']');
			// Only a '[' at the start opens a tag; an earlier ']' with no '[' before it sends the
			// text to the plain-word branch.
			if (tagIndex == 0 && tagEnd > 0) {
				// tag was found
				
				tag = line.substring(0, tagEnd + 1).toUpperCase();
				/* Select renderer */
				if (tag.startsWith("[R")) {
					// The renderer name is the first comma-separated token inside the brackets; an
					// unknown name sets currentRenderer to null.
					currentRenderer = (ItemListener) fonts.get(new Tokenizer(
							stripBrackets(tag.toUpperCase()), ",").next());
				} else if (tag.startsWith("[I")) {
					/* Tag specifies image */
					item = (Image) images.get(new Tokenizer(
							stripBrackets(tag.toUpperCase()), ",").next());
					item = createItem(currentRenderer, item);
					placeItem(layout, (Item) item, maxSpace, rowStart);
					rowStart = false;
					layout.addElement(item);
				} else if (tag.startsWith("[A")) {
					/* Tag specifies alignment */
				}
				if (tagEnd < line.length() - 1)
					line = line.substring(tagEnd + 1);
				else
					line = "";
			} else { 
				// tag was not found
				String rest = (tagIndex > 0) ? line.substring(0, tagIndex) : line;
				Tokenizer tk = new Tokenizer(rest, " ");
				while (tk.hasMore()) {
					item = createItem(currentRenderer, tk.next());
					placeItem(layout, (Item) item, maxSpace, rowStart);
					rowStart = false;
					layout.addElement(item);
				}
				if (tagIndex > 0)
					line = line.substring(tagIndex);
				else
					line = "";
			}
		}
	}

	/** Layouts given text into vector of KeyHandlerItem. The text may contain controls for specifying text structure
	 *  @param layouting Layout text, that may, or may not contain layouting controls.
	 *  @param area		 Maximal layout area.
	 *  @return Vector of layouted items, or null in case of empty layout text (nothing to display in given rectangle)
	 *  @see KeyHandlerItem
	 */
	public final Vector layout(String layouting, Rect area) {
		Vector		layout	= new Vector();
		Vector		list	= null;

		list = splitLines(layouting.toCharArray());
		for (int i = 0; i < list.size(); i++) {
			layoutLine(layout, (String) list.elementAt(i), area);
		}
		// Returns null rather than an empty Vector when nothing was laid out.
		if (layout.size() == 0) {
			return null;
		} else {
			return layout;
		}
	}
}
