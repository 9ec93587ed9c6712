package sk.minotra.resource;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.gui.Item;
import sk.minotra.gui.KeyHandlerItem;
import sk.minotra.gui.ItemListener;
import sk.minotra.gui.Rect;
import sk.minotra.gui.StringItem;

/**
 * Clas for laying out text.
 * Allows laying out fonts by alignment. Long strings split by
 * word border.
 * The layout is a bit complex text is aligned only horizontalyl
 * where one string is one item.
 */

final public class TextLayout implements ResourceProvider{
	/**
	 * Source of all "[...]" lookups. The no-argument constructor points it at this object, so the
	 * built-in parsers below are used.
	 */
	private ResourceProvider resolver;
	
	private Hashtable images = new Hashtable();
	
	

	public TextLayout(){
		this.resolver = this;
	}
	
	public TextLayout(ResourceProvider resProv){
		this.resolver = resProv;
	}
	
	/**
	 * Returns a flat list of items, one per word or image, each with x and width set and y left at
	 * 0. Returns null if there is no resolver or nothing was produced, and a null text throws.
	 */
	public final Vector wrapText(char[] text, int width){
		if (resolver == null){
			return null;
		}		
		Vector items = new Vector();
		
		Vector stringItems = new Vector(); // split text by new lines
		
		int textLen = text.length; // len of text string
		
		
		// The last character ends the final line even without '\n', and i is pushed to textLen so
		// that character is kept. Example: "ab\ncd" gives "ab" and "cd". A text ending in "\n"
		// adds no trailing empty line.
		for (int i = 0, j = 0; i < textLen; i++){  //split by new line ctrl chars
			if((text[i] == '\n') || (i == textLen -1)){
				if(text[i] != '\n'){
					i = textLen;
				}
				if( i-j == 0){
					stringItems.addElement("");
				}else{
					stringItems.addElement(new String(text, j, i - j));
				}
				j = i + 1; // cange the start of the char
			}
		}

		StringItem txItem = null;
		Image imageItem = null;
		Font font = Font.getDefaultFont();
		int color = 0;
		int offset = 0;
		int lineHeight = 0;
		Rect imRect = null;
		// Text is left-aligned until an "[a...]" tag changes it.
		int align = Graphics.TOP | Graphics.LEFT;
		int imgAlign = 0;
		String myString = null;
		Vector stringWords =  null;
		
		for (int i = 0; i< stringItems.size(); i++){ // split lines by string border
			
			myString = (String)stringItems.elementAt(i); 
			 
			 //get any param from the string
			
			imageItem = null;
			lineHeight = 0;
			
			// Leading tags are consumed one after another. Font, color and alignment carry over to
			// later lines, while the image is reset for each line. A '[' with no ']' after it is
			// kept as text.
			while ( (myString.length() > 0) && (myString.charAt(0) == '[')){
				int index = -1;
				if ((index = myString.indexOf(']')) > 0) {
					String temp = myString.substring(0, index + 1); // cut the param from the string
					// Text before any "[f...]" tag is set in the default font.
					if (temp.startsWith("[f")) { // font
						font = resolver.getFont(temp);
						color = resolver.getColor(temp);
					}
					if (temp.startsWith("[i")) { // image
						imageItem = resolver.getImage(temp);
						imgAlign = resolver.getIntValue(temp);
						
						imRect = resolver.getRect(temp);
						if (imRect == null){
							imRect = new Rect(0,0,imageItem.getWidth(), imageItem .getHeight());
						}
						
						// Bit 1 is Graphics.HCENTER. Example: width 100 and image width 20 move x
						// right by 40.
						if ((imgAlign & Graphics.HCENTER) == Graphics.HCENTER){ // center
							imRect.x +=  width / 2 - imRect.width /2; //center the image horizontaly
						} 
						

						
					}
					if (temp.startsWith("[a")) { //aligment
						 align = resolver.getIntResource(temp);
					}

					if (index < myString.length() - 1) {
						myString = myString.substring(index + 1);
					} else {
						myString = "";
					}
				} else {
					break;
				}
				
			}

			// Words are wrapped to the width left beside the image, if there is one.
			stringWords = splitWords(myString.toCharArray(), font, width - (imageItem != null ? imageItem.getWidth() : 0)); // splits string by spaces to words
						
				for (int j = 0; j < stringWords.size(); j ++){ 

					// The image item is added once, before the first word, and takes the image's
					// bounds.
					if (imageItem  != null && j == 0){ //draw image only at the first word of the line
						KeyHandlerItem indentItem = new KeyHandlerItem(null);
						Item si = indentItem;
						
						indentItem.setData(imageItem);
						si.setBounds(imRect);
						lineHeight = imRect.height;
						items.addElement(si);
	
					}

					if (j == 0){
						if (imageItem != null){ // image was drawed previously -> alighn it if necessary
						
							// Bit 2 is Graphics.VCENTER. An empty spacer item as tall as the gap
							// pushes the text down. Example: a 30 px image and a 10 px font give a
							// 10 px spacer.
							if ((imgAlign & Graphics.VCENTER) == Graphics.VCENTER){ //vcenter
								if((imRect.height > font.getHeight())){
									txItem = createTextItem(font,
											color,
											new Rect(imRect
													.width,
													0,
													0,
													imRect.height / 2 - font
															.getHeight() / 2),
											"", null);

									items.addElement(txItem);
								}
							} else if ((imgAlign & Graphics.BOTTOM) == Graphics.BOTTOM) { // bootom
								if (imRect.height > font.getHeight()) {
									txItem = createTextItem(font, color,
											new Rect(imRect.width, 0, width - imRect.width,
													imRect.height - font.getHeight()), "",
											null);

									items.addElement(txItem);
								}
							} else { // top
								lineHeight = font.getHeight() > imRect.height ? font
										.getHeight()
										: imRect.height;
							}
						} else { // no image, calculate height only
							lineHeight = font.getHeight(); // TOP
						}
					} else {// more than one word: calculate only the max height
									// of the line
						lineHeight = font.getHeight(); 
					}
					

					// Every word after the first is sized to the font height alone.
					if (lineHeight < font.getHeight() || j > 0) { //reset the line height
						lineHeight = font.getHeight();
					}
					
					String tmp = (String) stringWords.elementAt(j);
					int stringWidth = font.stringWidth(tmp);// current width -> need to know center of the line
					
					// Centered text is placed within the full width and then shifted right of the
					// image. It can overflow when there is an image.
					if ((align & Graphics.HCENTER) == Graphics.HCENTER) { //center the string on the center of the image
						offset = width / 2 - stringWidth / 2 + (imageItem == null ? 0
								: imRect.getRight());
					} else if ((align & Graphics.RIGHT) == Graphics.RIGHT) { //right align
						offset = width - stringWidth;
					} else {
						offset = (imageItem == null ? 0 : imRect.getRight()); // default left
					}


					// An empty word still yields an item when there is no image, so blank lines
					// keep their height.
					if (!(tmp.equals("")) || imageItem == null) {
						txItem = createTextItem(font, color, new Rect(offset, 0,
								stringWidth, lineHeight), tmp, null);
						items.addElement(txItem);
					}
				}
			}
	
		if (items.size() == 0){
			return null;
		}
		
		return items;
	}
	
	/**
	 * The color argument is applied as the item color, and the listener is ignored.
	 */
	private static StringItem createTextItem(Font font, int color, Rect rect, String text, ItemListener listener){
		StringItem txItem = new StringItem(null);
		txItem.setColor(color);
		txItem.setFont(font);
		txItem.setBounds(rect);
		txItem.setText(text);
		return txItem;
	}
		
	/**
	 * Breaks text at spaces into pieces narrower than width. Pieces that are still too wide go to
	 * breakLongWord. Empty input gives one empty string.
	 */
	private Vector splitWords(char[] text, Font font, int width){
		Vector vector = new Vector();
		
		if (text.length == 0){
			vector.addElement("");
		}
		
		int j = 0;
		int k = 0;
		for (int i = 0; i < text.length; i++){
			if(text[i] == ' '){ // found space 
				// k keeps the last space at which the piece from j still fit. Starting it at the
				// first space means there is always a break point.
				if(k == j){ //no space found yet
					k = i;
					
				}
				if(font.stringWidth(new String(text, j, i-j)) < width){ //current width is less than width
					k = i; // remember position of whitespace
				}else{
					if( font.stringWidth(new String(text, j, k - j)) > width){
						breakLongWord(new String(text, j, k - j).toCharArray(), font, width, vector);
					}else{
						vector.addElement(new String(text, j, k - j));
					}
					
					
					
					j = k + 1; //next word to process
					// After the break, k jumps to the current space. If the single word between
					// them is already too wide, it is split at once.
					k = (j < i) ? i : j;
					//split the string
					if(font.stringWidth(new String(text, j, k-j)) > width){
						breakLongWord(new String(text, j, k - j).toCharArray(), font, width, vector);
						j = i  + 1;
						k = j ;
					}
				}
				
			}
		}
		// The tail after the last break either fits, gets split as a whole, or is split at the
		// last space that fitted.
		if (j < text.length){
			if(font.stringWidth(new String(text, j, text.length - j)) < width){
				vector.addElement(new String(text, j, text.length - j).trim());
			}else{
				if (k - j == 0){
					breakLongWord(new String(text, j, text.length - j).toCharArray(), font, width, vector);
				}else{
					vector.addElement(new String(text, j, k - j));
					breakLongWord(new String(text, k + 1, text.length - k - 1).toCharArray(), font, width, vector);	
				}
			}
		}
		
		return vector;
	}
	
	/**
	 * Appends pieces of text to vector, cutting one character before the point where the width was
	 * first exceeded.
	 */
	private static Vector breakLongWord(char[] text, Font font, int width, Vector vector){
		int j = 0;
		for(int i = 0; i < text.length; i++){
			if (font.stringWidth(new String(text, j, i -j)) > width ){ //too long
				vector.addElement(new String(text, j, i -j - 1));
				j = i - 1;
			}
		}
		if (j < text.length){
			vector.addElement(new String(text, j, text.length - j).trim());
		}
		
		return vector;
	}

	public final Font getFont(String resName) {
		int size = Font.SIZE_SMALL;
		int style = Font.STYLE_PLAIN;
		int face = Font.FACE_SYSTEM;
		
		
		Tokenizer tok = new Tokenizer(stripBrackets(resName), ",");
		while( tok.hasMore()){
			String tmp = tok.next();
			if (tmp.equals("SMALL")){
				size = Font.SIZE_SMALL;
			}else if (tmp.equals("MEDIUM")){
				size = Font.SIZE_MEDIUM;
			}else if(tmp.equals("LARGE")){
				size = Font.SIZE_LARGE;
			}else if(tmp.equals("PLAIN")){
				style = Font.STYLE_PLAIN;
			}else if(tmp.equals("BOLD")){
				style = Font.STYLE_BOLD;
			}else if(tmp.equals("ITALIC")){
				style = Font.STYLE_ITALIC;
			}else if(tmp.equals("UNDERLINED")){
				style = Font.STYLE_UNDERLINED;
			}else if(tmp.equals("SYSTEM")){
				face = Font.FACE_SYSTEM;
			}else if(tmp.equals("MONOSPACE")){
				face = Font.FACE_MONOSPACE;
			}else if(tmp.equals("PROPORTIONAL")){
				face = Font.FACE_PROPORTIONAL;
			}
		}
			
		
		return Font.getFont(face, style, size);
	}

	/**
	 * Returns the color given as a "0x" hex token, or white (0xFFFFFF) by default. A later token
	 * overrides an earlier one.
	 */
	public final int getColor(String resName) {
		int color = 0x00FFFFFF;
		
		Tokenizer tok = new Tokenizer(stripBrackets(resName), ",");
		while ( tok.hasMore()){
			String tmp = tok.next();
			if (tmp.startsWith("0x")){
				color = Integer.parseInt(tmp.substring(2), 16);
			}
		}
		
		return color;
	}

	/**
	 * The first comma-separated token after the tag letter names the image in the images table.
	 */
	public final Image getImage(String resName) {
		Tokenizer tok = new Tokenizer(stripBrackets(resName), ",");
		String name = tok.next();
		return (Image)images.get(name);
	}

	public final int getIntValue(String resName) {
		return parseAlignmentFlags(stripBrackets(resName)); 
	}

	/**
	 * The image must be registered, since a missing name throws here.
	 */
	public final Rect getRect(String resName) {
		Tokenizer tok = new Tokenizer(stripBrackets(resName), ",");
		String name = tok.next();
		
		Image image = (Image)images.get(name);
		
		return new Rect(0,0,image.getWidth(), image.getHeight());
	}

	public final int getIntResource(String resName) {
		return parseAlignmentFlags(stripBrackets(resName));
	}

	/**
	 * Drops the first and last characters, so the input must be at least 2 characters long.
	 */
	private static String stripBrackets(String resName) {
		return resName.substring(1, resName.length() - 1);
	}

	/**
	 * Unknown tokens are ignored. Each axis keeps its last value, and the result combines one
	 * horizontal and one vertical Graphics anchor.
	 */
	private static int parseAlignmentFlags(String resName) {
		int align = 0;
		
		int anchor1 = Graphics.LEFT;
		int anchor2 = Graphics.TOP;
		
		Tokenizer tok = new Tokenizer(resName, ",");
		while( tok.hasMore()){
			String tmp = tok.next();
			if (tmp.equals("LEFT")){
				anchor1 = Graphics.LEFT;
			}else if (tmp.equals("RIGHT")){
				anchor1 = Graphics.RIGHT;
			}else if(tmp.equals("HCENTER")){
				anchor1 = Graphics.HCENTER;
			}else if(tmp.equals("TOP")){
				anchor2 = Graphics.TOP;
			}else if(tmp.equals("BOTTOM")){
				anchor2 = Graphics.BOTTOM;
			}else if(tmp.equals("VCENTER")){
				anchor2 = Graphics.VCENTER;
			}
		}
			
		align = anchor1 | anchor2;
		
		return align;
	}
	
}
