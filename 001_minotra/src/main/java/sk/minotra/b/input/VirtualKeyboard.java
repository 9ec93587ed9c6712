package sk.minotra.b.input;

import javax.microedition.lcdui.Graphics;

import sk.minotra.gui.BorderItem;
import sk.minotra.gui.Canvas;
import sk.minotra.gui.CompositeItem;
import sk.minotra.gui.Item;
import sk.minotra.gui.KeyHandlerItem;
import sk.minotra.gui.LayoutListener;
import sk.minotra.gui.NumberField;
import sk.minotra.gui.Rect;
import sk.minotra.render2.LayerRenderer;
import sk.minotra.state.ItemInfo;
import sk.minotra.state.ItemInfoListener;

/**
 * This is an on-screen keyboard. It uses the input of the user to fill in a {@link NumberField},
 * and passes the OK action and any other state of its keys to the listener of this component.
 */
public final class VirtualKeyboard extends BorderItem implements ItemInfoListener, LayoutListener {
	// the mapping of the keys on the keyboard for simple letters
	private static final String LETTER_ROWS[]={"qwertyuiop","asdfghjkl","zxcvbnm"};
	// the mapping of the keys on the keyboard for symbols, used after pressing ".,@" on the letters
	private static final String SYMBOL_ROWS[]={".,?!'\"^-@:",";/()_#+=%","&*<>[]\\"};
	// the mapping of the keys on the keyboard for digits, used after pressing ".,@" on the symbols
	private static final String DIGIT_ROWS[]={"1234","5678","90"};
	// the current keys displayed on the keyboard, used for actual positioning in the
	// layoutKeys() method
	private static String[] currentKeys;
	
	// true if the keyboard is on uppercase, or false if on lowercase
	private boolean uppercase = false;
	
	// the delay passed to the number field
	private int pressDelay;
	// the layout mode of the keyboard
	private short layoutMode;
	// the number field used in the display of the keyboard
	private NumberField textBox;
	// the panel that displays the keyboard mapping at that given time.
	private CompositeItem currentPanel;
	// the listener receiving the events of the keyboard
	private ItemInfoListener listener;
	// the context of this item
	private LayerRenderer context;
	
	
	/**
	 * Constructs the keyboard. The delay and layout arguments are not used; a delay of 20
	 * and the layout mode 0 are applied instead.
	 * 
	 * @param context the parent context
	 * @param buffer the graphics object used for drawing
	 * @param delay not used
	 * @param layout not used
	 */
	public VirtualKeyboard(LayerRenderer context, Graphics buffer, int delay, short layout) {

		super(context, buffer);
		super.setListener(this);
		// The keyboard registers itself as its own item listener and layout listener, so the key
		// events and relayouts come back to this class.
		setLayoutListener(this);
		
		// store the viewport
		this.context = context;
		this.pressDelay = 20;
		this.layoutMode = 0;
		
		{
			// create the number field on the screen
			textBox = new NumberField(context.getLayerFont(), layoutMode, pressDelay);
			// The number field is created before the panel, so it is already there when layoutKeys
			// reads its font height.
			textBox.setId(10);
			addChild(textBox);
		}
		{
			// initialise the keys, starting on lowercase
			currentPanel = new CompositeItem(this.context, getGraphics());
			currentPanel.setId(1);
			addChild(currentPanel);
			addLetterKeys(currentPanel);
			layoutKeys(this);
		}
	}
	
	public final void setListener(ItemInfoListener listener){
		this.listener = listener;
	}
	
	public final ItemInfoListener getHandler(){
		return this;
	}
	/**
	 * Handles the events of the keys: prints the characters into the number field in the
	 * current case, toggles the case, switches between the letter, symbol and digit keys,
	 * moves the cursor, deletes characters and passes the OK action and any other state
	 * to the listener.
	 */
	public final void onItemInfo(ItemInfo info){
		// Only state 0 is handled here; any other state goes straight to the listener.
		if (info.getState() == 0){
			// check the item generating the action
			switch (info.getItem().getId() ){
				case 2:
					// we need to print out a character, since the signal comes from a character, so 
					// we print out the character, taking into account the case mode
					textBox.insertChar(uppercase? 
							((String)((KeyHandlerItem)info.getItem()).getValue()).toUpperCase().charAt(0):
								((String)((KeyHandlerItem)info.getItem()).getValue()).charAt(0));
					break;
				case 3:
					// one of the modes must be switched, uppercase vs. lowercase
					uppercase = !uppercase;
					// The label of the case key is changed to show the new case, and it is then
					// redrawn.
					if (uppercase)
						((KeyHandlerItem)info.getItem()).setText(((String)((KeyHandlerItem)info.getItem()).getValue()).toUpperCase());
					else
						((KeyHandlerItem)info.getItem()).setText(((String)((KeyHandlerItem)info.getItem()).getValue()).toLowerCase());
					info.getItem().invalidate();	
					break;
				case 4:
					// the space key
					textBox.insertChar(' ');
					break;
				case 5:
					// the key switching from letters to symbols, from symbols to digits
					// and from digits back to letters
					
					// create the panel for the next mapping
					CompositeItem panel = new CompositeItem(getRenderer(), getGraphics());
					
					// find out the next panel to choose
					int currentPanel = (currentKeys==SYMBOL_ROWS? 1: currentKeys==DIGIT_ROWS? 2: 0);
					
					switch (currentPanel){
						// we have letters displayed, so switch to symbols
						case 0:
							for (int i=0; i<SYMBOL_ROWS.length; i++){
								for (int j=0; j<SYMBOL_ROWS[i].length(); j++){
									KeyHandlerItem item = new KeyHandlerItem(context.getTextRenderer(), false);
									item.setId(2);
									item.setText(new String(new char[]{SYMBOL_ROWS[i].charAt(j)}));
									item.setListener(this);
									panel.addChild(item);
								}
							}
							// add the keys
							addControlKeys(panel);
							// This must be set before layoutKeys runs, because the layout reads
							// the row lengths from currentKeys.
							currentKeys = SYMBOL_ROWS;
							break;
						// we have symbols displayed, so switch to digits
						case 1:
							addDigitKeys(panel);
							break;
						// we have digits displayed, so switch to letters
						case 2:
							addLetterKeys(panel);
							break;
					}
					// add the new panel and then layout the buttons on the panel
					removeChild(this.currentPanel);
					this.currentPanel = panel;
					addChild(this.currentPanel);
					// The fresh keys have no positions yet, so the layout has to run again after
					// every switch of mapping.
					layoutKeys(this);
					
					break;
				case 6:
					// delete the character at the position of the cursor (the 'delete' key)
					textBox.deleteChar();
					break;
				case 7:
					// this means we have an ok action, so we need to propagate the signal higher
					dispatchEvent(listener,(short) 0);
					break;
				case 8:
					// move the cursor to the left
					textBox.moveLeft();
					break;
				case 9:
					// move the cursor to the right
					textBox.moveRight();
					break;
			}
		} else 
			dispatchEvent(listener,info.getState());
	}
	
	/**
	 * adds the buttons with the letters to the panel and also adds the control keys
	 * 
	 * @param panel the panel on which the buttons are to be added
	 */
	private void addLetterKeys(CompositeItem panel){
		// put all the buttons on the panel and all the control buttons
		
		for (int i=0; i<LETTER_ROWS.length; i++){
			for (int j=0; j<LETTER_ROWS[i].length(); j++){
				KeyHandlerItem item = new KeyHandlerItem(context.getTextRenderer(), false);
				item.setId(2);
				item.setText(new String(new char[]{LETTER_ROWS[i].charAt(j)}));
				item.setListener(this);
				panel.addChild(item);
			}
		}
		
		// add the control buttons
		addControlKeys(panel);
		
		currentKeys = LETTER_ROWS;
	}
	
	/**
	 * the same as the addLetterKeys method, but with the digit mappings of keys
	 */
	private void addDigitKeys(CompositeItem panel){
		for (int i=0; i<DIGIT_ROWS.length; i++){
			for (int j=0; j<DIGIT_ROWS[i].length(); j++){
				KeyHandlerItem item = new KeyHandlerItem(context.getTextRenderer(), false);
				item.setId(2);
				item.setText(new String(new char[]{DIGIT_ROWS[i].charAt(j)}));
				item.setListener(this);
				panel.addChild(item);
			}
		}
		
		// add the control buttons
		addControlKeys(panel);
		currentKeys = DIGIT_ROWS;
	}
	
	private void addControlKeys(CompositeItem panel){
		int btIds[];
		String btLabels[];
		if (layoutMode == 1){
			btIds = new int[]{6,7,8,9};
			btLabels = new String[]{"del", "OK", "<-", "->"};
			
		} else {
			// Layout mode 1 leaves out the case, space and mapping keys; the constructor always
			// sets mode 0, so all seven are added here.
			btIds = new int[]{3,4,5,6,7,8,9};
			// The space key has no label, and its index lines up with id 4.
			btLabels = new String[]{"abc",null,".,@","del", "OK", "<-", "->"};
		}
		for (int i=0; i<btIds.length; i++){
			KeyHandlerItem item = new KeyHandlerItem(context.getTextRenderer(), false);
			item.setId(btIds[i]);
			item.setListener(this);
			item.setText(btLabels[i]);
			panel.addChild(item);
		}
		
	}
	
	/**
	 * lays out the number field and the keys of the current panel at the bottom of the
	 * screen, using the full width of the screen
	 */
	public final void layoutKeys(CompositeItem panel){
		// the rectangle that will have all the buttons positioned into it
		setBounds(new Rect(Canvas.width/2-Canvas.width/2, 0, Canvas.width, Canvas.height));
		
		// set the position and the size of the numberfield according to the height of the
		// font used to display it
		final Rect fields = context.getLayerFont().getPreferredSize(textBox);
		// the height of a button, taken from the text renderer
		final int buttonHeight = context.getTextRenderer().getPreferredSize(getChild(2)).height;
		
		// four rows of buttons, the field and the border
		getBounds().height = (buttonHeight<<2)
			+ fields.height + context.getImageRenderer().getPreferredSize(this).height;
		// Anchors the keyboard to the bottom edge of the canvas.
		getBounds().y = Canvas.height - getBounds().height;
		// now we need to sort all the buttons into rows and set their positions on the canvas
		final Rect rect = context.getImageRenderer().getBounds(this);
		
	
		// the number field is on top, as high as its font
		textBox.setBounds(new Rect(rect.x, rect.y, rect.width, fields.height));
		
		// the rest of the height is for the keys
		currentPanel.setBounds(new Rect(rect.x, textBox.getBounds().getBottom(), rect.width, rect.height-textBox.getBounds().height));
		
		
		// position each of the keys
		for (int j=0; j<currentPanel.getChildren().size(); j++){
			Item item = (Item) currentPanel.getChildren().elementAt(j);
			if (item instanceof KeyHandlerItem){
				switch (item.getId()){
					case 2:
						{
							// a character key
							KeyHandlerItem key = (KeyHandlerItem) item;

							// The width comes from the first row, which is always the longest, so
							// shorter rows fit within the screen; for letters on a 240 pixel
							// screen that gives 240/10 = 24 pixels per key.
							final int buttonWidth = Canvas.width / currentKeys[0].length();
							
							// find the row of the key and its position within the row
							int row=0, col=0;
							for (int l=0; l<currentKeys.length; l++){
								// Every key label is unique across the rows of one mapping, so the
								// first match is the only one.
								if ((row=currentKeys[l].indexOf((String) key.getValue()))!=-1){
									col = l;
									break;
								}
							}
							
							// position the key according to its row
							switch (col){
								// top row
								case 0:
									key.setBounds(new Rect(row*buttonWidth, rect.getBottom()-(buttonHeight<<2),buttonWidth, buttonHeight));
									break;
								case 1:
									// the second row is shifted by half a key, except for digits
									key.setBounds(new Rect(row*buttonWidth+(currentKeys!=DIGIT_ROWS? buttonWidth/2: 0), 
											rect.getBottom()-buttonHeight*3,buttonWidth, buttonHeight));
									break;
								case 2:
									key.setBounds(new Rect(row*buttonWidth+(currentKeys!=DIGIT_ROWS? buttonWidth/2: 0), 
											rect.getBottom()-(buttonHeight<<1),buttonWidth, buttonHeight));
									break;
							}
						}
						break;
					case 3:
						{
							// the case key
							KeyHandlerItem key = (KeyHandlerItem) item;

							// The control keys in the bottom row always use the letter width, so
							// they stay in the same place whatever mapping is shown.
							final int buttonWidth = Canvas.width / LETTER_ROWS[0].length();
							// the button will be at the beginning of the bottom row
							
							key.setBounds(new Rect(0, rect.getBottom()-buttonHeight,buttonWidth<<1, buttonHeight));
							break;
						}
					case 4:
						{
							// the space key
							KeyHandlerItem key = (KeyHandlerItem) item;

							final int buttonWidth = Canvas.width / LETTER_ROWS[0].length();
							
							key.setBounds(new Rect(buttonWidth<<2, rect.getBottom()-buttonHeight,buttonWidth<<1, buttonHeight));
							break;
						}
					case 5:
						{
							// the key switching the mapping
							KeyHandlerItem key = (KeyHandlerItem) item;
							final int buttonWidth = Canvas.width / LETTER_ROWS[0].length();
							
							// the button will be after the case key
							key.setBounds(new Rect(buttonWidth<<1, rect.getBottom()-buttonHeight,buttonWidth<<1, buttonHeight));
				
							break;
						}
					case 6:
						{
							// the delete key
							KeyHandlerItem key = (KeyHandlerItem) item;
							final int buttonWidth = Canvas.width / LETTER_ROWS[0].length();
							
							key.setBounds(new Rect(buttonWidth*6, rect.getBottom()-buttonHeight,buttonWidth<<1, buttonHeight));
				
							break;
						}
					case 7:
						{
							// the OK key
							KeyHandlerItem key = (KeyHandlerItem) item;

							final int buttonWidth = Canvas.width / LETTER_ROWS[0].length();
				
							// the button will be at the end of the bottom row
							key.setBounds(new Rect(buttonWidth<<3, rect.getBottom()-buttonHeight,buttonWidth<<1, buttonHeight));
				
							break;
						}
					case 8:
						{
							// the <- key
							KeyHandlerItem key = (KeyHandlerItem) item;

							final int buttonWidth = Canvas.width / currentKeys[0].length();
				
							// the button will be after the last key of the third row
							key.setBounds(new Rect(currentKeys[2].length()*buttonWidth+(currentKeys!=DIGIT_ROWS? buttonWidth/2: 0), 
									rect.getBottom()-(buttonHeight<<1),buttonWidth, buttonHeight));
				
							break;
						}
					case 9:
						{
							// the -> key
							KeyHandlerItem key = (KeyHandlerItem) item;
				
							final int buttonWidth = Canvas.width / currentKeys[0].length();
				
							// the button will be after the <- key
							key.setBounds(new Rect((currentKeys[2].length()+1)*buttonWidth+(currentKeys!=DIGIT_ROWS? buttonWidth/2: 0), 
									rect.getBottom()-(buttonHeight<<1),buttonWidth, buttonHeight));
				
							break;
						}
				}
			}
		}
	}
	
	/**
	 * @return the current text of the number field
	 */
	public final String getText(){
		return textBox.getText();
	}
	
	/**
	 * @param s sets the text of the number field
	 */
	public final void setText(String s){
		textBox.setText(s);
	}
}
