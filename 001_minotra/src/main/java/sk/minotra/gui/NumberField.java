package sk.minotra.gui;

import javax.microedition.rms.RecordStore;

import sk.minotra.render.LabelRenderer;
import sk.minotra.state.ItemInfo;
import sk.minotra.state.ItemInfoListener;

/**
 * Text field used to provide text input on J2ME devices without QWERTY keyboard.
 */

public final class NumberField extends Item implements ItemInfoListener 
{
	private int repeatDelay;
	private int longPressDelay;
	
	private StringBuffer text;
	private StringBuffer maskedText;
	
	private short mode;
	
	private int[] keyCodes;
	private String[] keyChars;
	private int maxLength;
	
	private int lastKeyIndex;
	private int keyCursor;
	private long lastKeyTime;
	private long lastActive;
	private int charCycle;
	private ItemInfoListener listener;
	
	private boolean displayCursor;
	private boolean charCase;
	
	private Rect viewport;
	private int clearKey;
	
	private RecordStore rs = null;

    	
	private int firstVisibleCharPos;
	private int cursorPix;
	private Rect tempBounds;
	private ListView scroller = null;
	private LabelRenderer owner;
	
	/**
	 * Creates a new text field.
	 * @param renderer renderer providing the font used when rendering the text.
	 * @param mode determines whether the field accepts words (0), numbers (1) or passwords (2).
	 * @param maxLength maximum number of characters.
	 */	
	public NumberField(LabelRenderer renderer, short mode, int maxLength)
	{
		// The caret blinks every 500 ms. A key pressed again within 1500 ms cycles characters, and
		// after 1500 ms without input the password characters are masked.
		super(renderer);
		this.repeatDelay = 500;
		this.longPressDelay = 1500;
		this.text = null;
		this.maskedText = null;

		this.keyCursor = 0;
		this.lastKeyTime = 0;
		this.lastActive = 0;
		this.displayCursor = true;
		this.charCase = false;
		this.viewport = new Rect();
		this.clearKey = Canvas.CLEAR_KEY;

		this.firstVisibleCharPos = 0;
		this.cursorPix = 0;
		this.owner = renderer;
				
		this.keyChars = null;
		
		this.text = new StringBuffer(maxLength);
		// Key codes of the keys 1-9 and 0
		this.keyCodes = new int[]{49, 50, 51, 52, 53, 54, 55, 56, 57, 48};

		this.maxLength = maxLength;
		this.mode = mode;

		switch(mode)
		{
			// Password mode falls through to the text table and additionally keeps the real
			// characters in maskedText.
			case 2: // password
				this.maskedText = new StringBuffer(maxLength);
			case 0: // text
				this.keyChars = new String[]{".,?!'\"1-@:;/()_#+=%&*<>[]\\", 
					"abc2",		
					"def3",	
					"ghi4",	
					"jkl5",	
					"mno6",	
					"pqrs7",   
					"tuv8",	
					"wxyz9",   
					" 0"      
				};
				break;
			case 1: // numeric
				this.keyChars = new String[]{"1","2","3","4","5","6","7","8","9","0"};
				break;
		}
		
		super.setListener(this);
	}

	/**
	 * Sets the boundaries on the current screen.
	 * @param bounds requested boundaries.
	 */	
	public final void setArea(Rect bounds)
	{
		super.setArea(bounds);
	}
	
	/**
	 * Sets the listener to which the events of this field are dispatched.
	 */	
	public final void setListener(ItemInfoListener l)
	{
		this.listener = l;
	}
	
	/**
	 * Used internally.
	 */	
	public final void onItemInfo(ItemInfo info) 
	{

		//Caret blinking
		switch(info.getState())
		{
			case 7:
				// Toggles the caret at most once per repeatDelay, however often this state
				// arrives.
				if(lastActive + this.repeatDelay < System.currentTimeMillis())
				{
					this.lastActive = System.currentTimeMillis();
					this.displayCursor = !this.displayCursor;
					invalidate();
				}
			
				//Mask previous digits - mode password only
				if(this.lastKeyTime + this.longPressDelay < System.currentTimeMillis() && this.maskedText != null && this.text.length() > 0 && this.keyCursor > 0 && this.text.charAt(keyCursor-1) != '*')
				{
					// Once the cycling window has passed, everything before the cursor is masked.
					// The check on the preceding character stops this from running on every poll.
					this.maskPrevious(this.keyCursor);					
					this.updateViewport();
					this.invalidate();
				}
				break;
		}
		
		// All other states are forwarded to the listener given to setListener.
		dispatchEvent(listener, info.getState());
	}
	
	/**
	 * Used internally. Links physical keys to appropriate input characters.
	 */	
	public final boolean handleKey(short action, int externalCode, int internalCode)
	{
		// Ignore key release
		if(action == 1)
			return false;
		
		boolean handled = false;
		
		int keyIndex = -1;
    		
		// get keycode value
		for(int i = 0; i<keyCodes.length; i++)
		{
        		if(keyCodes[i] == externalCode) 
			{
        			keyIndex = i;            
        			break;
        		}
		}
		
		// Translate value to ascii
		if(keyIndex > -1 )
		{
			handled = true;
			// The same key pressed again within the window replaces the character before the
			// cursor with the next one in that key's set, wrapping around. Pressing "abc2" five
			// times quickly gives a, b, c, 2, a.
			if( this.lastKeyTime + this.longPressDelay >= System.currentTimeMillis() && keyIndex == this.lastKeyIndex )
			{
				charCycle ++;
				if(charCycle == keyChars[keyIndex].length())
				{
					charCycle = 0;
				}
				// This needs keyCursor >= 1, which the insert that started the cycle provides.
				// Cursor moves and deletes set lastKeyIndex to -1, which ends the cycle.
				this.text.setCharAt(this.keyCursor - 1,this.keyChars[keyIndex].charAt(charCycle));

				if(this.maskedText != null)
				{
					this.maskedText.setCharAt(this.keyCursor - 1,this.keyChars[keyIndex].charAt(charCycle));
				}
			}
			else
			{
				charCycle = 0;
				int length = this.text.length();
				this.insertChar(this.keyChars[keyIndex].charAt(charCycle));
				// A full field takes nothing, so the next press of the key has nothing to cycle.
				if(this.text.length() == length)
					keyIndex = -1;
			}
			lastKeyIndex = keyIndex;
			
			if (this.mode != 1)
				this.lastKeyTime = System.currentTimeMillis();
		}
		else if(externalCode == this.clearKey) 
		{
			this.deleteChar();
			handled = true;
		}		
		else if(internalCode == Canvas.DOWN)
		{
			this.getParent().show();
			handled = true;
		}
		else if(internalCode == Canvas.UP)
		{
			this.getParent().hide();
			handled = true;			
		}
		else if(internalCode == Canvas.LEFT)
		{
			this.moveLeft();
			handled = true;
		}
		else if(internalCode == Canvas.RIGHT)
		{
			this.moveRight();
			handled = true;
		}

        	//Change character case
        	else if(externalCode == Canvas.KEY_POUND)
        	{
            		// Changes the case of every key set in place. handled stays false, so the key
            		// is reported as unhandled and nothing is repainted.
            		this.charCase = !this.charCase;

			for(int i=0; i<this.keyChars.length; i++)
			{
				this.keyChars[i] = this.charCase ? this.keyChars[i].toUpperCase() : this.keyChars[i].toLowerCase();
			}
        	}

		if(handled)
		{
			this.updateViewport();
			this.resetTimer();
			this.invalidate();
		}
		
		return handled;
	}
	
	/**
	 * Hides previously entered characters.
	 * @param count number of characters to hide.
	 */
	private void maskPrevious(int count)
	{
		// Only text is overwritten with '*'. maskedText keeps the real characters, so in password
		// mode getText returns the stars and getMaskedText returns the input.
		for(int i=0; i<count; i++)
			this.text.setCharAt(i,'*');
	}
	
	/**
	 * Used internally.
	 */
	public final void moveLeft()
	{
		if(this.keyCursor >= 1)
			this.keyCursor--;

		this.lastKeyIndex = -1;
		this.updateViewport();
		this.resetTimer();
		this.invalidate();
	}
	
	/**
	 * Used internally.
	 */
	public final void moveRight()
	{
		if(this.keyCursor < this.text.length())
			this.keyCursor++;

		this.lastKeyIndex = -1;
		this.updateViewport();
		this.resetTimer();
		this.invalidate();
	}
	
        private void updateViewport()
        {
        	if(this.viewport == null)
			return;
        	this.tempBounds = this.getRenderer().getBounds(this);
        	// highlighted rect
        	if(this.keyCursor > 0 && this.text != null)
			this.viewport.width = this.owner.getFont().stringWidth(this.text.toString().substring(0, this.keyCursor));
		else
			this.viewport.width = 0;

        	// scroll text
        	if(this.viewport.getRight() < 0) 
        	{
        		this.viewport.x = this.tempBounds.width - this.viewport.width;
        		if(this.viewport.x > 0) 
        			this.viewport.x = 0;
        	}
        	if(this.viewport.getRight() > this.tempBounds.width) 
        		this.viewport.x = this.tempBounds.width - this.viewport.width;
        }
        
    	private void resetTimer()
    	{
		this.lastActive = System.currentTimeMillis();
		this.displayCursor = true;
    	}
	
	/**
	 * Inserts character at the cursor position.
	 * @param c char to insert.
	 */	
	public final void insertChar(char c)
	{
		// At most maxLength characters are accepted.
		if(this.text.length() < this.maxLength)
		{
			this.text.insert(this.keyCursor,c);

			if(this.maskedText != null)
			{
				// Masks everything before the cursor first, so only the newest character stays
				// readable.
				this.maskPrevious(this.keyCursor);
				this.maskedText.insert(this.keyCursor,c);
			}
			this.keyCursor++;
			this.updateViewport();
			this.resetTimer();
			this.invalidate();
		
		}
	}
	
	/**
	 * Deletes character at the cursor position.
	 */	
    	public final void deleteChar()
    	{
		// At the start of the text nothing is deleted, but the caret is still reset and cycling
		// still ends.
		if(this.keyCursor >= 1)
		{
			this.keyCursor--;
			this.text.deleteCharAt(this.keyCursor);

			if(this.maskedText != null)
				this.maskedText.deleteCharAt(this.keyCursor);
		}

		this.updateViewport();
		this.resetTimer();
		this.invalidate();
    	
		lastKeyIndex = -1;
    	}
    	

    	/**
    	 * Returns true if the content is valid.
	 * @return boolean
    	 */    	
    	public final boolean isValid()
    	{
		return true;
    	}    	    	
	
	/**
	 * Returns a String representation of the entered text.
	 * @return String
	 */    	
	public final String getText()
	{
       		return this.text.toString();
	}
	
	/**
	 * Returns the entered text without masking (password mode only).
	 * @return String
	 */    	    	
	public final String getMaskedText()
	{
       		// Only valid in password mode, because only mode 2 creates maskedText.
       		return this.maskedText.toString();
	}	
	
	/**
	 * Initializes the input field with an existing value.
	 * @param text String representation of the preassigned text.
	 */    	

	public final void setText(String text)
	{
		// Replaces both buffers. In password mode the whole given text is masked immediately and
		// the cursor is placed at its end.
		this.text = new StringBuffer(this.maxLength);
		if(this.mode == 2)
			this.maskedText = new StringBuffer(this.maxLength);

    		if(text != null && !text.equals(""))
		{
    			this.text.append(text);
    
    			this.keyCursor = text.length();
    			if(this.maskedText != null)
			{
    				this.maskPrevious(this.keyCursor);
    				this.maskedText.append(text);
    			}
    		}
		else
    			this.keyCursor = 0;

    		this.updateViewport();
	}
	
	/**
	 * Returns true when the caret emphasizing the current character is visible. 
	 * @return boolean
	 */	
	public final boolean isCursorVisible()
	{
        	return this.displayCursor;
	}
	
	/**
	 * Returns boundaries of the caret.
	 * @return Rect
	 */		
	public final Rect getCursorBounds()
	{
		this.tempBounds = this.getRenderer().getBounds(this);
		// The caret rectangle is the viewport offset by this item's layout position.
		return new Rect(this.viewport, this.tempBounds.x, this.tempBounds.y);
	}
	

}
