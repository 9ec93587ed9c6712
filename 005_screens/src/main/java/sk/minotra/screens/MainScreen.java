/*
 * Runs a MIDP screen as a two-level state machine (a state plus a sub-state). The intro loads
 * resources, lays out a language grid, shows a logo splash and then a sound prompt. The menu
 * offers play, help, sound, about and exit, and the game has controls, play, pause, help, quit and
 * game-over views. update advances timers, pulse and scrolling on each tick and then requests a
 * repaint, paint draws the view for the current pair, and handleKey and handleHold turn input into
 * selection moves and setState calls. setState is the entry point for every transition; it loads
 * the localized strings, wraps dialog text and sets the scroll limits that paint reads. initLayout
 * computes the layout shared by all drawing methods, so it must run after resources load and
 * before any menu or game view is painted.
 */
package sk.minotra.screens;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.AppLauncher;
import sk.minotra.GameSettings;
import sk.minotra.MainCanvas;
import sk.minotra.Resources;
import sk.minotra.resource.BitmapFont;
import sk.minotra.game.GameBoard;
import sk.minotra.input.KeyState;
import sk.minotra.gui.Rect;
import sk.minotra.text.TextWrapper;
import sk.minotra.util.TrigTable;

public final class MainScreen implements Screen{
	/**
	 * Picked in the constructor from the screen width (below 240 gives 1, below 480 gives 2, below
	 * 720 gives 3, otherwise 4) and used as the corner margin of the soft key rects; for example,
	 * width 360 gives 2. It is static, so every instance shares it.
	 */
	public static int scale;
	
	public static final int STATE_INTRO = 0, STATE_MENU = 1, STATE_GAME = 2;
	/**
	 * Sub-state numbers are reused across states, so a value only has meaning together with its
	 * state; 2 is the logo in the intro and game over in the game, and setState relies on this
	 * when it resets the score counters.
	 */
	public static final int SUBSTATE_INTRO_INIT = 0, SUBSTATE_INTRO_LAYOUT = 1, SUBSTATE_LOGO = 2, SUBSTATE_LANGUAGE = 3, SUBSTATE_SOUND_PROMPT = 4;
	public static final int SUBSTATE_PLAY = 0, SUBSTATE_CONTROLS = 1, SUBSTATE_GAME_OVER = 2, SUBSTATE_PAUSE = 3, SUBSTATE_PAUSE_HELP = 4, SUBSTATE_QUIT = 5;
	public static final int SUBSTATE_MENU_MAIN = 0, SUBSTATE_MENU_HELP = 2, SUBSTATE_MENU_ABOUT = 3, SUBSTATE_MENU_EXIT = 5;
	
	// game actions checked through KeyState.isActionPressed
	private static final int ACTION_UP = 1, ACTION_DOWN = 2, ACTION_LEFT = 3, ACTION_RIGHT = 4, ACTION_FIRE = 5;
	
	// moves inside the language grid
	private static final int GRID_UP = 0, GRID_DOWN = 1, GRID_RIGHT = 2, GRID_LEFT = 3;
	
	private MainCanvas canvas;

	public BitmapFont font;
	private Image logo;
	private Image background;
	private Image topBorder, bottomBorder;
	private Image cornerIconRight,  cornerIconLeft;
	private Image rightKeyImage, leftKeyImage;
	private Image menuHeader;
	private Image dialogIconTop, dialogIconBottom;

	/**
	 * One image per language, indexed like languageCodes and cellRects.
	 */
	private Image[] cellImages = new Image[6];
	private Image backKeyImage;
	private Image watermark;
	private Image pauseKeyImage;
	/**
	 * Milliseconds left on the logo splash; setState sets it to 3000, update subtracts each delta,
	 * and handleKey can cut it down to 100.
	 */
	private int splashTimer;

	private int state;
	public int subState;

	private Sprite panelSprite, buttonSprite, scrollSprite;
	/**
	 * Lags behind GameSettings.highScore so that updateAnim can reveal a new high score only after
	 * the points count-up has finished.
	 */
	private int shownHighScore;
	/**
	 * Points shown on the game-over header, counted up towards board.getScore() by updateAnim.
	 */
	private int gamePoints;
	/**
	 * Step of the game-over animation, advanced every 250 ms up to 5; handleKey accepts game-over
	 * input only once it is above 2.
	 */
	public int pointsCounter = 0;
	private int pointsTimer = 0;
	/**
	 * Shared by updateBlink and updateAnim's callers through resetRound and setState, which both
	 * clear it.
	 */
	private int blinkTimer;
	private int panelWidth;
	private int panelHeight;
	private int menuHeaderY;	 
	private int panelPosY;
	private int buttonHeight;
	private int buttonSize;

	/**
	 * Pixel offset of the help text; handleScroll keeps it between 0 and maxScroll, and maxScroll
	 * is the wrapped text height minus the visible band, so it is zero or negative when the text
	 * fits.
	 */
	private int scrollOffset = 0;
	private int maxScroll = 0;

	/**
	 * pulseDirection starts at 0, so updatePulse's first step moves pulseOffset down; the offset
	 * then swings between -2*pulseMax and 2*pulseMax.
	 */
	private int pulseDirection;
	private int pulseOffset, pulseMax;
	private int pulseCounter = 0;

	private int menuItemCount;
	private int selectedItem;
	private int selectedOption;
	private int optionsCount;
	
	static{
		int[] sizes = { 0, 1, 2, 3, 4, 5 };
	}
	
	/**
	 * Number of wrapped lines in textWrapper; the dialog panels and the scroll window both read
	 * it, so it always describes the text wrapped most recently.
	 */
	private int lineCount = 1;

	// set while the scroll text is being rebuilt, the scroll window skips its text meanwhile
	private boolean layoutNeedsUp = false;
	
	/**
	 * centerX and the two circle centres are set in initLayout and read by drawLines, drawSides
	 * and paintHeader.
	 */
	public int centerX;
	public int topCircleY;
	public int bottomCircleY;
	private int titlePosY;
	/**
	 * Radius of both circles, a quarter of the screen height.
	 */
	private int range;
	private Rect bottomRect;
	private TextWrapper textWrapper;
	/**
	 * x and y hold the centre of the dialog panel rather than its corner, because drawTextCell
	 * passes them straight to drawImageCell and draws the lines HCENTER at x; wrapText rewrites
	 * its height.
	 */
	private Rect textCell;
	
	/**
	 * Menu button slots, one per main menu item; optionsRects are the pause-menu slots.
	 */
	private Rect[] buttonRects;
	private Rect[] optionsRects;
	private Rect textRect;

	private Rect leftKeyRect;
	private Rect rightKeyRect;

	private GameBoard board;
	/**
	 * Title or dialog string of the current sub-state, replaced by setState on each entry.
	 */
	private String text;
	
	// true once the controls screen was confirmed
	private boolean controlsShown;

	/**
	 * Both arrays are refilled by setState with different strings per sub-state, so their contents
	 * are only valid for the sub-state that last set them.
	 */
	private String[] menuItems = new String[4];
	private String[] optionsItems = new String[2];

	/**
	 * true while the blinking game-over message is visible; updateBlink toggles it.
	 */
	private boolean blink = true;

	/**
	 * The order fixes the grid: entries 0 to 2 form the left column and 3 to 5 the right one,
	 * which moveGridSelection and the layout loop both assume.
	 */
	private static String[] languageCodes = {"en", "de", "fr", "es", "it", "pt"};
	private int languageSelected;

	private Rect[] cellRects = new Rect[languageCodes.length];

	public MainScreen( MainCanvas canvas ) {
		super();
		this.canvas = canvas;

		// Width thresholds for scale; a width of exactly 240 already yields 2.
		if (MainCanvas.screenWidth < 240)
			scale = 1;
		else if (MainCanvas.screenWidth < 480)
			scale = 2;
		else if (MainCanvas.screenWidth < 720)
			scale = 3;
		else
			scale = 4;

	}
	
	
	public final void update( long delta ) {	
		// While the canvas is paused, nothing advances and no repaint is requested.
		if( canvas.isPaused() ) return;
		
		switch( state ) {
		case STATE_INTRO:
			switch( subState ) {
			case SUBSTATE_INTRO_INIT:
				// The font is loaded first because initLayout reads its height.
				Resources.loadFonts( new int[]{ 0 } );
				font = Resources.fonts[ 0 ];
	
				// Each image field below takes the entry at its index in Resources.images after
				// this load.
				Resources.loadImages( new int[] { 23, 22, 8, 21, 19, 20, 18, 17, 9, 10, 3, 11, 0, 5, 12, 26, 24, 27, 28, 25,
							29, 31, 16, 2, 30, 34, 32, 33 } );
				logo = Resources.images[ 0 ];
				background = Resources.images[ 11 ];
				leftKeyImage = Resources.images[ 9 ];
				rightKeyImage = Resources.images[ 10 ];
				backKeyImage = Resources.images[ 8 ];
				
				cornerIconRight = Resources.images[ 32 ];
				cornerIconLeft = Resources.images[ 33 ];

				cellImages[ 0 ] = Resources.images[ 24 ];
				cellImages[ 1 ] = Resources.images[ 26 ];
				cellImages[ 2 ] = Resources.images[ 25 ];
				cellImages[ 3 ] = Resources.images[ 27 ];
				cellImages[ 4 ] = Resources.images[ 28 ];
				cellImages[ 5 ] = Resources.images[ 29 ];
				
				bottomBorder = Resources.images[ 12 ];
				topBorder = Resources.images[ 5 ];
				
				menuHeader = Resources.images[ 17 ];
				dialogIconTop = Resources.images[ 19 ];
				dialogIconBottom = Resources.images[ 20 ];

				watermark = Resources.images[ 23 ];
				pauseKeyImage = Resources.images[ 22 ];
				
				Resources.loadSprites( new int[]{ 1, 0, 2, 4, 3 } );
				panelSprite = Resources.sprites[ 0 ];
				buttonSprite = Resources.sprites[ 2 ];
				scrollSprite = Resources.sprites[ 4 ];

				// Switching before initLayout makes the next tick run the grid layout step;
				// initLayout needs the images and sprites assigned above because it reads their
				// sizes.
				setState( STATE_INTRO, SUBSTATE_INTRO_LAYOUT );	
			
				initLayout();
				break;
				
			case SUBSTATE_INTRO_LAYOUT:	
				languageSelected = 0;
				selectedItem = 0;
				menuItemCount = 4;
				selectedOption = 0;
				optionsCount = 3;
				// Rows sit 1.5 cell heights apart and the block leaves out the trailing half gap;
				// with a cell height of 40, spaceY is 60, the block is 180 - 20 = 160, and on a
				// 320-pixel screen cellsPosY is 80.
				int spaceY = cellImages[ 0 ].getHeight() + ( cellImages[ 0 ].getHeight() >> 1 );
				int allCellHeight = spaceY * 3 - ( cellImages[ 0 ].getHeight() >> 1 );
				int cellsPosY = ( ( MainCanvas.screenHeight - allCellHeight ) >> 1 );
				int row = 0;
				int columnOffsetX = 0;
					// The pulse step is width / 80, or height / 160 on landscape screens; 240 wide
					// gives 3, and 320x240 gives 1. A step of 0 leaves the selection still.
					pulseMax = MainCanvas.screenWidth / 80;			
					if( MainCanvas.screenWidth > MainCanvas.screenHeight ) pulseMax = MainCanvas.screenHeight / 160;

				// Cells 0 to 2 fill the left column; at 3 the column shifts right by 1.5 cell
				// widths and the row count starts again.
				for( int r = 0; r < languageCodes.length; r++ ) {
					if( r == 3 ) { //split in two collumns
						columnOffsetX = cellImages[ 0 ].getWidth() + ( cellImages[ 0 ].getWidth() >> 1 );
						row = 0;					
					} 
					
					// The two columns plus their half-width gap span 2.5 cell widths and are
					// centred: the left column starts at centre - 1.25w and the right one at
					// centre + 0.25w, ending at centre + 1.25w.
					cellRects[ r ] = new Rect( ( MainCanvas.screenWidth >> 1 ) - ( cellImages[ 0 ].getWidth() >> 2 ) - cellImages[ 0 ].getWidth() + columnOffsetX,
							cellsPosY + row * spaceY, cellImages[ 0 ].getWidth(), cellImages[ 0 ].getHeight() );	
					row++;

				}
				// setState arms splashTimer with 3000 ms for the logo.
				setState( STATE_INTRO, SUBSTATE_LOGO );	
				
				MainCanvas.sound.play( 5, 1 );
				break;
				
			case SUBSTATE_LOGO:
				// Counts down by the tick's milliseconds and moves to the language grid once it
				// reaches 0 or less.
				if( splashTimer > 0) splashTimer -= delta;
				else setState( STATE_INTRO, SUBSTATE_LANGUAGE );

				break;
			case SUBSTATE_LANGUAGE:
				updatePulse();
				break;
			}
			break;

		case STATE_MENU:
			switch( subState ) {
			case SUBSTATE_MENU_MAIN:
				updatePulse();
				break;
			case SUBSTATE_MENU_HELP:
				handleScroll();				
				break;
			}
			break;
		case STATE_GAME:
			// The board is updated on every tick of every game sub-state, not only during play.
			board.update( delta );		
			switch( subState ) {
			case SUBSTATE_GAME_OVER:
				updatePulse();
				break;
			case SUBSTATE_PAUSE:
				updatePulse();
				break;
			case SUBSTATE_PAUSE_HELP:
				handleScroll();
				break;
			}
			break;
			
		}
		// A repaint is requested on every unpaused tick, whatever the sub-state.
		canvas.repaint();		
	}

	/**
	 * Called once after the resources load and again when the sound prompt is answered; each call
	 * replaces the GameBoard and clears controlsShown, so the controls screen is shown again
	 * before the first round.
	 */
	private void initLayout() {
		System.gc();

		gamePoints = 0;
		// Starts the shown high score in step with the stored one, so updateAnim has nothing to
		// reveal until the board changes it.
		shownHighScore = GameSettings.highScore;
		selectedItem = 0;
		menuItemCount = 4;
		selectedOption = 0;
		optionsCount = 3;

		// The panel is the screen minus one border width and half a key height across, and minus
		// two border heights and one key height down.
		panelWidth = MainCanvas.screenWidth - topBorder.getWidth() - ( leftKeyImage.getHeight() >> 1 );
		panelHeight = MainCanvas.screenHeight - ( topBorder.getHeight() << 1 ) - leftKeyImage.getHeight();
		
		// Same vertical centre that drawScrollTextWindow and the About view use for their panel,
		// so the scroll band sits inside it.
		panelPosY = ( MainCanvas.screenHeight >> 1 ) + leftKeyImage.getHeight();
		leftKeyImage.getHeight();
		
		controlsShown = false;

		// Buttons are the header's width plus two sprite heights; the height of two sprite heights
		// is the smallest one drawImageCell allows.
		buttonSize = menuHeader.getWidth() + ( buttonSprite.getHeight() << 1 );
		buttonHeight = buttonSprite.getHeight() << 1;
		menuHeaderY = 0 + menuHeader.getHeight();
		titlePosY = ( MainCanvas.screenHeight >> 1 ) - font.getHeight();
		range =  MainCanvas.screenHeight >> 2 ;
		
		centerX = MainCanvas.screenWidth >> 1;
		// For a 320-pixel screen: top circle at 160 - 80 + 20 = 100, bottom at 160 + 80 - 20 =
		// 220, each with a radius of 80.
		topCircleY = (MainCanvas.screenHeight >> 1) - (MainCanvas.screenHeight >> 2) + ( MainCanvas.screenHeight >> 4);
		bottomCircleY = (MainCanvas.screenHeight >> 1) + (MainCanvas.screenHeight >> 2) - ( MainCanvas.screenHeight >> 4);
		
		new Rect( MainCanvas.screenWidth - cornerIconRight.getWidth() - scale,
								MainCanvas.screenHeight - cornerIconRight.getHeight() - scale,
								cornerIconRight.getWidth(), cornerIconRight.getHeight() );

		new Rect(0 + scale,
				MainCanvas.screenHeight - cornerIconLeft.getHeight() - scale,
				cornerIconLeft.getWidth(), cornerIconLeft.getHeight() );
		
		// Bottom-right soft key slot inset by scale; the back and pause images are drawn here as
		// well.
		rightKeyRect = new Rect( MainCanvas.screenWidth - rightKeyImage.getWidth() - scale, 
								MainCanvas.screenHeight - rightKeyImage.getHeight() - scale,
								rightKeyImage.getWidth(), rightKeyImage.getHeight() );		
		
		// Bottom-left soft key slot, matching the right one's size and inset.
		leftKeyRect = new Rect( 0 + scale,
								MainCanvas.screenHeight - rightKeyImage.getHeight() - scale,
								rightKeyImage.getWidth(), rightKeyImage.getHeight() );
	
		new Rect( 0, 0,  MainCanvas.screenWidth, MainCanvas.screenHeight );
		textCell = new Rect( MainCanvas.screenWidth >> 1, MainCanvas.screenHeight >> 1, (MainCanvas.screenWidth >> 1) + (MainCanvas.screenWidth >> 2), dialogIconTop.getHeight() << 2);
		
		// Centred horizontally, with its top two button heights above the bottom edge.
		bottomRect = new Rect( ( MainCanvas.screenWidth >> 1 ) - ( buttonSize >> 1 ),
				MainCanvas.screenHeight - ( buttonHeight << 1 ), buttonSize, buttonHeight );			
		
		new Rect( MainCanvas.screenWidth - rightKeyImage.getWidth() - scale, 0 + scale,
				rightKeyImage.getWidth(), rightKeyImage.getHeight() );
		
    	// Buttons start two sprite heights above the screen centre and step by buttonHeight plus a
    	// quarter sprite height; with a 16-pixel sprite they are 32 high and 36 apart.
    	buttonRects = new Rect[ menuItemCount ];		
		for( int i = 0; i < menuItemCount; ++i )
		{
			buttonRects[ i ] = new Rect( ( MainCanvas.screenWidth >> 1 ) - ( buttonSize >> 1 ),
										 ( MainCanvas.screenHeight >> 1 ) - ( buttonSprite.getHeight() << 1 ) + i * ( buttonHeight + ( buttonSprite.getHeight() >> 2 ) ),
										 buttonSize, buttonHeight );			
		}
		
		// Pause options start 3.5 sprite heights above the centre and step by buttonHeight plus
		// half a sprite height; with 16 pixels that is 56 above centre, 40 apart.
		optionsRects = new Rect[ optionsCount ];	
		for( int i = 0; i < optionsCount; ++i )
		{
			optionsRects[ i ] = new Rect( ( MainCanvas.screenWidth >> 1 ) - ( buttonSize >> 1 ),
										 ( MainCanvas.screenHeight >> 1 ) - ( ( buttonSprite.getHeight() << 1 ) + buttonSprite.getHeight() + ( buttonSprite.getHeight() >> 1 ) )
										 + i * ( buttonHeight + ( buttonSprite.getHeight() >> 1 ) ),
										 buttonSize, buttonHeight );			
		}
		
		// Title bar slot near the top, used by drawTitle in the help and About views.
		textRect = new Rect( ( MainCanvas.screenWidth >> 1 ) - ( buttonSize >> 1 ),(buttonHeight >> 1), buttonSize, buttonHeight );
		
		board = new GameBoard( this );
		board.init();
	}
	
	/**
	 * Only draws; the strings it reads come from setState and the geometry from initLayout. Intro
	 * sub-states 0 and 1 draw nothing.
	 */
	public final void paint( Graphics g ) {	
		switch( state )
		{	
		case STATE_INTRO:
			switch( subState )
			{
			case SUBSTATE_LOGO:
				drawBackground( g );				
				g.drawImage( logo, ( MainCanvas.screenWidth >> 1 ) , ( MainCanvas.screenHeight >> 1 ), Graphics.HCENTER | Graphics.VCENTER );					
				break;

			case SUBSTATE_LANGUAGE:
				drawBackground( g );
				cellsPainting( g, cellRects, languageSelected, pulseOffset ); 
				break;
				
			// The prompt text was wrapped into textWrapper by setState.
			case SUBSTATE_SOUND_PROMPT:
				drawBackground( g );
				
				// Dialog background
				drawTextCell( g, textCell );
				
				// softkeys
				drawSoftkeys( g );
				
				break;
			}
			break;
			
		case STATE_MENU:
			drawBackground( g );			
			switch( subState )
			{
			case SUBSTATE_MENU_MAIN:
				drawBackKey( g );

				g.drawImage( menuHeader, MainCanvas.screenWidth >> 1, menuHeaderY,
						Graphics.HCENTER | Graphics.VCENTER );

				for( int i = 0; i < menuItemCount; ++i )
				{
					String label = menuItems[i];
					// Item 2 is the sound toggle; its label gets the on or off suffix that
					// setState placed in optionsItems.
					if( this.state == STATE_MENU && this.subState == SUBSTATE_MENU_MAIN && i == 2 )
					{
						// Sound on/off
						label += " " + ( ( GameSettings.soundEnabled ) ? optionsItems[0] : optionsItems[1] );
					}
					
					if( i == selectedItem )
					{
						printBtn( g, buttonRects[ i ], label, true);
					}
					else
					{
						printBtn( g, buttonRects[ i ], label, false);
					}
				}
				
				break;
				
			case SUBSTATE_MENU_HELP:
				drawScrollTextWindow(g);
				break;
				
			case SUBSTATE_MENU_ABOUT:
				// Same panel geometry as the scroll window; optionsItems here hold the application
				// name and version.
				drawImageCell( g, panelSprite, MainCanvas.screenWidth >> 1, ( MainCanvas.screenHeight >> 1 ) + leftKeyImage.getHeight(), panelWidth, panelHeight );
				drawTitle( g, textRect, text );
				drawBackKey( g );
				int logoY = ( MainCanvas.screenHeight >> 1 ) + leftKeyImage.getHeight() - ( logo.getHeight() >> 2 );
				g.drawImage( logo, MainCanvas.screenWidth >> 1, logoY, Graphics.HCENTER | Graphics.VCENTER );
				font.drawChars( g, optionsItems[0].toCharArray(), MainCanvas.screenWidth >> 1, logoY + ( font.getHeight() << 1 ) + font.getHeight(),
						Graphics.HCENTER | Graphics.VCENTER );
				font.drawChars( g, optionsItems[1].toCharArray(), MainCanvas.screenWidth >> 1, logoY + ( font.getHeight() << 2 ),
						Graphics.HCENTER | Graphics.VCENTER );
				break;
				
			case SUBSTATE_MENU_EXIT:
				// Dialog background
				drawTextCell( g, textCell );
				
				// softkeys
				drawSoftkeys( g );
				
				break;
			}
			break;
			
		case STATE_GAME: 

			drawBackground( g );
			switch( subState )
			{
			case SUBSTATE_PLAY:
				// Circles and borders are drawn first, then the pause key in the right soft key
				// slot, and the board is painted over them.
				drawLines( g );
				drawSides( g );
				g.drawImage(pauseKeyImage, rightKeyRect.getCenterX(), rightKeyRect.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
				
				board.paint( g );
				break;
				
			case SUBSTATE_CONTROLS:
				drawSides( g );
				// The controls panel is three quarters of the screen wide plus one icon height and
				// four icon heights tall, centred on screen.
				drawImageCell( g, panelSprite, MainCanvas.screenWidth >> 1, MainCanvas.screenHeight >> 1,
						( MainCanvas.screenWidth >> 1 ) + ( MainCanvas.screenWidth >> 2 ) + dialogIconTop.getHeight(), dialogIconTop.getHeight() << 2 );
				// The two icon and text rows sit two icon heights apart, with the icons left of
				// centre and the text just right of it.
				int textX = ( MainCanvas.screenWidth >> 1 ) + ( dialogIconTop.getWidth() >> 1 );
				int iconX = ( MainCanvas.screenWidth >> 1 ) - ( dialogIconTop.getWidth() << 1 );
				int iconY = ( MainCanvas.screenHeight >> 1 ) - dialogIconTop.getHeight();
				g.drawImage( dialogIconTop, iconX, iconY, Graphics.HCENTER | Graphics.VCENTER );
				g.drawImage( dialogIconBottom, iconX, iconY + ( dialogIconTop.getHeight() << 1 ), Graphics.HCENTER | Graphics.VCENTER );
				font.drawChars( g, optionsItems[0].toCharArray(), textX, iconY, Graphics.HCENTER | Graphics.VCENTER );
				font.drawChars( g, optionsItems[1].toCharArray(), textX, iconY + ( dialogIconTop.getHeight() << 1 ), Graphics.HCENTER | Graphics.VCENTER );
				break;
				
			case SUBSTATE_GAME_OVER:
				board.paint( g );
				break;
				
			case SUBSTATE_PAUSE:
				drawSides( g );
				drawOptions(g);
				break;
								
			case SUBSTATE_PAUSE_HELP:
				drawScrollTextWindow(g);
				break;
				
			case SUBSTATE_QUIT:
				drawSides( g );
				// Dialog background
				drawTextCell( g, textCell );		
				// softkeys
				drawSoftkeys( g );			
				break;
			}
			break;
		}
	}

	/**
	 * Resetting the clip first lets the full background be drawn whatever clip the Graphics
	 * arrives with.
	 */
	private void drawBackground( final Graphics g )
	{
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		g.drawImage( background, 0, 0, Graphics.LEFT | Graphics.TOP );
	}
	
	/**
	 * Only the frame moves with the pulse; the label stays centred on the slot.
	 */
	private void printBtn( final Graphics g, Rect rect, String text,
			boolean selected )
	{
		int offsetX = 0;
		if( selected )
		{
			offsetX = pulseOffset;
		}
		drawImageCell( g, buttonSprite, rect.getCenterX() + offsetX, rect.getCenterY(), rect.width, rect.height );
		font.drawChars( g, text.toCharArray(), rect.getCenterX(), rect.getCenterY(),  Graphics.HCENTER | Graphics.VCENTER  );		
	}
	
	/**
	 * The local pulseOffset shadows the field; only the active cell is shifted, and only
	 * horizontally.
	 */
	private void cellsPainting( final Graphics g, Rect[] rects, int active, int pulse )
	{
		for( int i = 0; i < rects.length; ++i )
		{
			int pulseOffset = 0;
			if( i == active )
			{
				pulseOffset = pulse;
			}
				g.drawImage( cellImages[i], rects[ i ].getCenterX() + pulseOffset, rects[ i ].getCenterY(), Graphics.HCENTER | Graphics.VCENTER );			
		}
	}
	
	// Panel with the wrapped text centered inside it
	private void drawTextCell( final Graphics g, Rect rect )
	{
		int posY = rect.y;
		if( state == STATE_INTRO )
		{
			posY = MainCanvas.screenHeight >> 1;
		}
		drawImageCell( g, panelSprite, rect.x, posY, rect.width, rect.height );

		// Starts half the text block above the centre; with 12-pixel lines and 3 lines, the first
		// line is at posY - 18 - 1.
		int lineY = posY - ( font.getHeight() * lineCount >> 1 ) - 1;
		for( int i = 0; i < lineCount; ++i )
		{
			font.drawChars( g, textWrapper.getLine( i ).toCharArray(), rect.x, lineY, Graphics.HCENTER | Graphics.TOP );
			lineY += font.getHeight();
		}
	}
	
	/**
	 * The x position is computed from the measured width and drawn LEFT|TOP, so the title is
	 * centred on the rect without relying on an HCENTER anchor.
	 */
	private void drawTitle( final Graphics g, Rect rect, String title )
	{
		drawImageCell( g, panelSprite, rect.getCenterX(), rect.getCenterY(), rect.width, rect.height );
		font.drawChars( g, title.toCharArray(), rect.getCenterX() - ( font.charsWidth( title.toCharArray() ) >> 1 ),
				rect.getCenterY() - ( font.getHeight() >> 1 ) - 1, Graphics.LEFT | Graphics.TOP );
	}

	/**
	 * Draws the score header. text, optionsItems[0], shownHighScore and gamePoints must be set first,
	 * as done for the game-over sub-state.
	 */
	public final void paintHeader( final Graphics g )
	{
		// The watermark is centred one font height in from the top-left corner.
		g.drawImage( watermark, 0 + font.getHeight() , 0  + font.getHeight(), Graphics.HCENTER | Graphics.VCENTER );
		drawImageCell( g, panelSprite, MainCanvas.screenWidth >> 1, titlePosY, panelWidth, font.getHeight() << 3 );
		// With a 10-pixel font and titlePosY 150, the subtitle sits at 130 and the points at 140,
		// while the title sits at 160 and the high score at 170.
		int subtitlePosY = titlePosY - (font.getHeight() << 1);
		int titleTextY = titlePosY + (font.getHeight() );
		String title = this.text;
		String subtitle = this.optionsItems[0];
		
		font.drawChars( g,  title.toCharArray(), centerX, titleTextY, Graphics.HCENTER | Graphics.VCENTER );	
		
		font.drawChars( g,  subtitle.toCharArray(), centerX, subtitlePosY, Graphics.HCENTER | Graphics.VCENTER );	
		
		String scoreText = this.shownHighScore + "";
		String pointsText = this.gamePoints + "";
		 
		font.drawChars( g, scoreText.toCharArray(), centerX, titleTextY + font.getHeight(), Graphics.HCENTER | Graphics.VCENTER );	
		
		font.drawChars(  g, pointsText.toCharArray(), centerX, subtitlePosY + font.getHeight(), Graphics.HCENTER | Graphics.VCENTER );	
	}
	

	/**
	 * Draws each circle dashed: every 5 degrees a chord spans 2 degrees, giving 72 dashes. The
	 * products are shifted right by 8, treating TrigTable values as fixed point with 8 fractional
	 * bits.
	 */
	private void drawLines( final Graphics g )
	{
		g.setColor(33, 76, 128);
		g.setStrokeStyle(Graphics.SOLID);
		for(int i = 0; i < 360; i+=5) {
			g.drawLine(centerX+(range*TrigTable.cos(i)>>8),
				topCircleY+(range*TrigTable.sin(i)>>8),
				centerX+(range*TrigTable.cos(i+2)>>8),
				topCircleY+(range*TrigTable.sin(i+2)>>8));
		}
		for(int i = 0; i < 360; i+=5) {
			g.drawLine(centerX+(range*TrigTable.cos(i)>>8),
					bottomCircleY+(range*TrigTable.sin(i)>>8),
					centerX+(range*TrigTable.cos(i+2)>>8),
					bottomCircleY+(range*TrigTable.sin(i+2)>>8));
		}
	}


	/**
	 * Borders sit a quarter of their own height above the top circle centre and below the bottom
	 * one.
	 */
	private void drawSides( final Graphics g )
	{
		g.drawImage( topBorder,	centerX, ( topCircleY - ( topBorder.getHeight() >> 2 ) ), Graphics.HCENTER | Graphics.VCENTER );
		g.drawImage( bottomBorder, centerX, bottomCircleY + ( bottomBorder.getHeight() >> 2 ),
				Graphics.HCENTER | Graphics.VCENTER );
	}
	
	
	private void drawSoftkeys(final Graphics g) {
		 g.drawImage(  rightKeyImage,
				rightKeyRect.getCenterX(), rightKeyRect.getCenterY(), Graphics.HCENTER | Graphics.VCENTER );

			g.drawImage(  leftKeyImage, leftKeyRect.getCenterX(), leftKeyRect.getCenterY(),
					Graphics.HCENTER | Graphics.VCENTER );
		 
	}
	
	/**
	 * The right soft key works as back throughout handleKey, so its image is drawn in that slot.
	 */
	private void drawBackKey( final Graphics g )
	{
				g.drawImage(  backKeyImage, rightKeyRect.getCenterX(), rightKeyRect.getCenterY(),
						Graphics.HCENTER | Graphics.VCENTER );
	}
	
	/**
	 * Public; it reads board.messageVisible and relies on menuItems[0] and optionsItems[1] having
	 * been set by setState, as for game over. The message shows for 400 ms and hides for 100 ms,
	 * following updateBlink.
	 */
	public final void paintMessageAndButtons( final Graphics g )
	{
		if( board.messageVisible && blink )
		{
			String message = this.optionsItems[1];
			font.drawChars(  g, message.toCharArray(), centerX, 0 + (font.getHeight() << 1), Graphics.HCENTER | Graphics.VCENTER );	
		}
		
		drawBackKey( g );
		// Always drawn as selected, so the single button pulses.
		printBtn( g, bottomRect, this.menuItems[0], true);	
	}

	/**
	 * Labels come from menuItems, which setState fills with the pause labels; only indices 0 to 2
	 * are used.
	 */
	private void drawOptions( final Graphics g )
	{
		drawBackKey( g );
		
		for( int i = 0; i < optionsCount; ++i )
		{
			String label = menuItems[i];
			if( this.state == STATE_GAME && this.subState == SUBSTATE_PAUSE && i == 2 )
			{
				// Sound on/off
				label += " " + ( ( GameSettings.soundEnabled ) ? optionsItems[0] : optionsItems[1] );
			}
			
			if( i == selectedOption )
			{
				printBtn( g, optionsRects[ i ], label, true);
			}
			else
			{
				printBtn( g, optionsRects[ i ], label, false);
			}
		}
	}
	
	private void drawScrollTextWindow( final Graphics g )
	{
		drawImageCell( g, panelSprite, MainCanvas.screenWidth >> 1, ( MainCanvas.screenHeight >> 1 ) + leftKeyImage.getHeight(), panelWidth, panelHeight );
		drawTitle( g, textRect, text );
		drawBackKey( g );
		// Skips the arrows and text while setState is rebuilding the wrapper.
		if( !layoutNeedsUp )
		{
			// The text band is the panel minus three scroll-sprite heights of padding at top and
			// bottom.
			int top = panelPosY - ( panelHeight >> 1 ) + scrollSprite.getHeight() * 3;
			int bottom = panelPosY + ( panelHeight >> 1 ) - scrollSprite.getHeight() * 3;
			// arrow up
			if( scrollOffset > 0 )
			{
				scrollSprite.setFrame( 0 );
				// The same arrow frame, flipped by the transform, serves as the up arrow.
				scrollSprite.setTransform( Sprite.TRANS_MIRROR_ROT180 );
				scrollSprite.setPosition( ( MainCanvas.screenWidth >> 1 ) - ( scrollSprite.getWidth() >> 1 ),
						top - scrollSprite.getHeight() - ( scrollSprite.getHeight() >> 1 ) );
				scrollSprite.paint( g );
			}
			// arrow down
			if( scrollOffset < maxScroll )
			{
				scrollSprite.setFrame( 0 );
				scrollSprite.setTransform( Sprite.TRANS_NONE );
				scrollSprite.setPosition( ( MainCanvas.screenWidth >> 1 ) - ( scrollSprite.getWidth() >> 1 ),
						bottom + ( scrollSprite.getHeight() >> 1 ) );
				scrollSprite.paint( g );
			}
			// The clip limits text to the band, and the check below skips lines that would cross
			// the panel edge; the full clip is restored afterwards.
			g.setClip( 0, top, MainCanvas.screenWidth, bottom - top );
			for( int i = 0; i < lineCount; ++i )
			{
				int lineY = top + i * font.getHeight() - scrollOffset;
				if( lineY > panelPosY - ( panelHeight >> 1 ) && lineY + font.getHeight() < panelPosY + ( panelHeight >> 1 ) )
				{
					font.drawChars( g, textWrapper.getLine( i ).toCharArray(), MainCanvas.screenWidth >> 1, lineY, Graphics.HCENTER | Graphics.TOP );
				}
			}
			g.setClip( 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight );
		}
	}

	/**
	 * Draws a nine-slice panel centred on (x, y) from a sprite whose frames form a 3x3 grid: 0, 1,
	 * 2 across the top, 3, 4, 5 in the middle and 6, 7, 8 along the bottom. Edges and fill are
	 * tiled under a clip, so the last tile is cut to size, and the clip is left at full screen on
	 * return.
	 */
	private static void drawImageCell( final Graphics g, Sprite sprite, int x, int y, int w, int h )
	{
		// adjust height
		if( h < sprite.getHeight() << 1 )
		{
			h = sprite.getHeight() << 1;
		}
		// egde coordinates
		int x1 = x - ( w >> 1 );
		int y1 = y - ( h >> 1 );

		// Tiles needed to cover the middle: with an 8-pixel tile and w = 100, the middle is 84
		// pixels and (84 / 8) + 1 = 11 tiles cover 88 pixels, which the clip trims to 84. count
		// does the same for height.
		int betweens = ( w - ( sprite.getWidth() << 1 ) ) / sprite.getWidth() + 1;
		int count = ( h - ( sprite.getHeight() << 1 ) ) / sprite.getHeight() + 1;
		
		// middle clip
		int clipHeight = h - ( sprite.getHeight() << 1 );
		int clipWidth = w - ( sprite.getWidth() << 1 );
		
		
		int ximg = x1;
		int yimg = y1;

		// top left corner
		sprite.setFrame( 0 );
		sprite.setPosition( x1, yimg );
		sprite.paint( g );

		// left side
		g.setClip( x1, yimg + sprite.getHeight(), MainCanvas.screenWidth, clipHeight );
		for( int i = 0; i < count; ++i )
		{
			yimg += sprite.getHeight();
			sprite.setFrame( 3 );
			sprite.setPosition( x1, yimg );
			sprite.paint( g );
		}
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		// bottom left corner
		yimg = y1 + h - sprite.getHeight();
		sprite.setFrame( 6 );
		sprite.setPosition( x1, yimg );
		sprite.paint( g );
		
		// top
		g.setClip( x1 + sprite.getWidth(), y1, clipWidth, MainCanvas.screenHeight );
		for( int i = 0; i < betweens; ++i )
		{
			ximg += sprite.getWidth();
			yimg = y1;
			sprite.setFrame( 1 );
			sprite.setPosition( ximg, yimg );
			sprite.paint( g );

			for( int j = 0; j < count; ++j )
			{
				yimg += sprite.getHeight();
				sprite.setFrame( 4 );
				sprite.setPosition( ximg, yimg );
				sprite.paint( g );
			}
			
			// bottom
			yimg = y1 + h - sprite.getHeight();
			sprite.setFrame( 7 );
			sprite.setPosition( ximg, yimg );
			sprite.paint( g );
		}
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		// top right corner
		ximg = x1 + w - sprite.getWidth();
		yimg = y1;
		sprite.setFrame( 2 );
		sprite.setPosition( ximg, yimg );
		sprite.paint( g );

		// right side
		g.setClip( ximg, yimg + sprite.getHeight(), MainCanvas.screenWidth, clipHeight );
		for( int i = 0; i < count; ++i )
		{
			yimg += sprite.getHeight();
			sprite.setFrame( 5 );
			sprite.setPosition( ximg, yimg );
			sprite.paint( g );
		}
		
		// bottom right corner
		yimg = y1 + h - sprite.getHeight();
		// The bottom-right corner lies outside the side clip, so the full clip is restored first.
		g.setClip( 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight );
		sprite.setFrame( 8 );
		sprite.setPosition( ximg, yimg );
		sprite.paint( g );
	}
	
	
	/**
	 * Clears the count-up state and resets the board before a new round.
	 */
	private void resetRound() {
		gamePoints = 0;
		pointsCounter = 0;
		pointsTimer = 0;
		blinkTimer = 0;
		MainCanvas.sound.play( 5, 1 );
		board.reset();
	}

	/**
	 * The caller must call this each tick for the message to blink. A cycle is 400 ms visible and
	 * 100 ms hidden; any overshoot in delta is dropped because the timer restarts at 0.
	 */
	public final void updateBlink( final long delta )
	{
		blinkTimer +=delta;

		if( blink )
		{
			if( blinkTimer >= 400 )
			{
				blinkTimer = 0;
				blink = false;
			}
		}
		else
		{
			if( blinkTimer >= 100 )
			{
				blinkTimer = 0;
				blink = true;
			}
		}
	}
	
	// Counts the round's points up, then updates the shown score
	public final void updateAnim( final long delta )
	{
		// Runs only after game over and stops at step 5. At step 2 it waits while gamePoints
		// counts up by an eighth of the score every 250 ms, then for the high score to be
		// revealed. With a score of 100 the count goes 12, 24 … 96, then 108, clamped to 100. With
		// a score of 5 the eighth rounds to 0, so 1 is added per tick.
		if( board.gameOver && pointsCounter < 5 )
		{
			if( pointsCounter == 2 )
			{
				if( gamePoints != board.getScore() )
				{
					pointsTimer +=delta;
					if( pointsTimer >= 250 )
					{
						pointsTimer = 0;
						int addPoints = board.getScore() >> 3;
						if( addPoints < 1 )  {
							addPoints = 1;
						}
						gamePoints += addPoints;
						if( gamePoints >= board.getScore() ) {
							gamePoints = board.getScore();
						}
					}
					// Holds the animation at step 2 until the count-up reaches the score.
					return;
				}
				if( shownHighScore != GameSettings.highScore )
				{
					pointsTimer +=delta;
					if( pointsTimer >= 250 )
					{
						pointsTimer = 0;
						shownHighScore = GameSettings.highScore;
					}
					return;
				}
			}
			// Outside the step-2 waits, each 250 ms moves the animation one step.
			pointsTimer += delta;
			if( pointsTimer >= 250 )
			{
				pointsTimer = 0;
				pointsCounter++;
			}
		}
	}

	/**
	 * Wraps text to 7/8 of textCell's width and sizes the cell to fit. The resulting height is 1.5
	 * font heights for one line; for n > 1 lines it is 1.5 + (n - 1) + 1 font heights plus 1
	 * pixel. With 12-pixel lines and 3 lines that is 18 + 24 + 1 + 12 = 55.
	 */
	private void wrapText(String text) {
		textCell.height = ( font.getHeight() + (font.getHeight() >> 1) );
		int cellWidth = textCell.width - ( textCell.width >> 3 );
		textWrapper = new TextWrapper( font );
		textWrapper.wrap( text, cellWidth );
		// The line count comes from the wrapped height divided by one line height.
		lineCount = textWrapper.getHeight() / font.getHeight();
		if( lineCount > 1 )
		{
			textCell.height +=(lineCount - 1 ) * font.getHeight();
			textCell.height += 1;
		}
		if( textCell != null )
		{
			textCell.height = ( font.getHeight() + (font.getHeight() >> 1) );
			int cw = textCell.width - ( textCell.width >> 3 );
			textWrapper = new TextWrapper( font );
			textWrapper.wrap( text, cw );
			lineCount = textWrapper.getHeight() / font.getHeight();
			if( lineCount > 1 )
			{
				textCell.height +=(lineCount - 1) * font.getHeight();
				textCell.height += 1;
				textCell.height += font.getHeight();
			}
		}
	}

	/**
	 * Up stops at 0; down walks 0 to 5, crossing from the bottom of the left column to the top of
	 * the right one, and wraps from 5 back to 0. Right and left jump by 3 between the columns and
	 * do nothing if already in the target column.
	 */
	private void moveGridSelection( int move )
	{
		switch( move )
		{
		case GRID_UP:
			if( languageSelected > 0 )
			{
				--languageSelected;	
			}				
			break;
			
		case GRID_DOWN:
			if( languageSelected < 5 )
			{
				++languageSelected;
			}
			else
			{
				languageSelected = 0;				
			}
			break;
			
		case GRID_RIGHT:
			if( languageSelected < 3 )
			{
				languageSelected += 3;
			}
			break;
			
		case GRID_LEFT:
			if( languageSelected > 2 )
			{
				languageSelected -= 3;
			}
			break;
			}
	}
	
	/**
	 * Called from update on every tick rather than on key events. It moves one font height per
	 * tick on which KeyState reports up or down, clamped to 0 to maxScroll; when maxScroll is 0 or
	 * less, down never moves.
	 */
	private void handleScroll()
	{
			if( ( KeyState.isActionPressed( ACTION_UP ) || KeyState.isKeyPressed( Canvas.KEY_NUM2 ) )
					&& scrollOffset > 0 )
			{
				scrollOffset -= font.getHeight();
				if( scrollOffset < 0 )
				{
					scrollOffset = 0;
				}
			}
			if( ( KeyState.isActionPressed( ACTION_DOWN ) || KeyState.isKeyPressed( Canvas.KEY_NUM8 ) )
					&& scrollOffset < maxScroll )
			{
				scrollOffset += font.getHeight();
				if( scrollOffset > maxScroll )
				{
					scrollOffset = maxScroll;
				}
			}
	
	}
	
	private void updatePulse()
	{
		++pulseCounter;
		// The offset moves by pulseMax only on every second call. With pulseMax 3 and a start at 0
		// it goes -3, -6, then turns: -3, 0, 3, 6, and turns again.
		if( pulseCounter > 1 ) // Must be done twice
		{
			pulseCounter = 0;
			if( pulseDirection > 0 )
			{
				pulseOffset += pulseMax;
				if( pulseOffset >= (pulseMax << 1 ) )
				{
					pulseDirection = -1;
				}
			}
			else
			{
				pulseOffset -= pulseMax;
				if( pulseOffset <= -(pulseMax << 1 ) )
				{
					pulseDirection = 1;
				}
			}
		}
	}
	
	/**
	 * Wraps in both directions: with 4 items, down from 3 gives 0 and up from 0 gives 3. The
	 * modulo is set only for the menu state, where this is called.
	 */
	private void moveMenuSelection( int move )
	{
		int modulo = 0;
		
		switch( state )

		{
		case STATE_MENU:
				modulo = menuItemCount;
				break;
		}
		if( move > 0 )
			{
				selectedItem = (selectedItem + 1) % modulo;
			}
		else
		{
			if( selectedItem > 0 )
			{
				--selectedItem;
			}
			else
			{
				selectedItem = modulo - 1;
			}	
		}
	}
	
	/**
	 * Same wrapping as moveMenuSelection, over the pause options.
	 */
	private void moveOptionSelection( int move )
	{
		int modulo = 0;
		
		switch( state )
		{
		case STATE_GAME:
				modulo = optionsCount;
				break;
		}
		
		if( move > 0 )
		{
			selectedOption = (selectedOption + 1) % modulo;
		}
		else
		{
			if( selectedOption > 0 )
			{
				--selectedOption;
			}
			else
			{
				selectedOption = modulo - 1;
			}	
		}
	}
	
	/**
	 * Disables music and effects without saving the setting.
	 */
	private static void muteSound()
	{
		GameSettings.soundEnabled = false;
		MainCanvas.sound.setMusicEnabled( false );
		MainCanvas.sound.setEffectsEnabled( false );
	}
	
	private static void toggleSound()
	{
		// The new value is saved before the sound backend is switched. Turning sound on stops
		// whatever is playing and starts playback afresh.
		GameSettings.soundEnabled = !GameSettings.soundEnabled;
		GameSettings.save();
		if( GameSettings.soundEnabled )
		{
			GameSettings.soundEnabled = true;
			MainCanvas.sound.setMusicEnabled( true );
			MainCanvas.sound.setEffectsEnabled( true );
			MainCanvas.sound.stop();

			MainCanvas.sound.play( 0, -1 );
		}
		else
		{
			muteSound();
		}
		
	}
	
	/**
	 * Reloads the settings and jumps straight to intro init without setState, so the next update
	 * loads the resources and rebuilds everything.
	 */
	public final void resetToStart()
	{
		GameSettings.load();
		state = STATE_INTRO;
		subState  = SUBSTATE_INTRO_INIT;
	}

	
	/**
	 * Ignored during the intro. During play it stops steering and, unless the round is over,
	 * switches to the pause menu.
	 */
	public final void onPause()
	{
		if( state != STATE_INTRO )
		{	
			MainCanvas.sound.stop();
			if( state == STATE_GAME && subState == SUBSTATE_PLAY )
			{
				board.direction = 0;
				if( !board.gameOver )
				{
					selectedItem = 2;
					setState( STATE_GAME, SUBSTATE_PAUSE );  
				}
			}
			MainCanvas.sound.stop();
		}
	}
	
	/**
	 * Music restarts only when sound is enabled, and steering is cleared at the same time.
	 */
	public final void onResume()
	{
		if( state != STATE_INTRO )
		{
			MainCanvas.sound.stop();
			MainCanvas.sound.stop();
			
			if( GameSettings.soundEnabled )
			{
				MainCanvas.sound.play( 0, -1 );
				board.direction = 0;
			}
		}
	}
	
	/**
	 * Steering while a key is held during play: right gives direction 2 and left gives -2; if
	 * neither is held, the direction is left as it is.
	 */
	public final void handleHold()
	{
		switch( state )
		{
		case STATE_GAME:
			switch( subState )
			{
			case SUBSTATE_PLAY:
				if( KeyState.isKeyPressed( Canvas.KEY_NUM6 ) || KeyState.isActionPressed( ACTION_RIGHT ) )
				{
					board.direction = 2;
				}
				else if( KeyState.isKeyPressed( Canvas.KEY_NUM4 ) || KeyState.isActionPressed( ACTION_LEFT ) )
				{
					board.direction = -2;
				}
				break;
			}
			break;
		}
	}
	
	/**
	 * Soft keys are recognised from the key code passed in, while direction and fire keys are read
	 * from KeyState, so both sources must be current when this is called.
	 */
	public final void handleKey( final int key )
	{
		switch( state )
		{
		case STATE_INTRO:
			switch( subState )
			{
			case SUBSTATE_LOGO:
				// Any key shortens the splash to at most 100 ms.
				if( splashTimer > 100 )
				{
					splashTimer = 100;
				}
				break;
				
			case SUBSTATE_LANGUAGE:
				if( KeyState.isActionPressed( ACTION_UP ) || KeyState.isKeyPressed( Canvas.KEY_NUM2 ) )
				{
					moveGridSelection( GRID_UP );
				}
				else if( KeyState.isActionPressed( ACTION_DOWN ) || KeyState.isKeyPressed( Canvas.KEY_NUM8 ) )
				{
					moveGridSelection( GRID_DOWN );
				}
				else if( KeyState.isActionPressed( ACTION_RIGHT ) || KeyState.isKeyPressed( Canvas.KEY_NUM6 ) )
				{
					moveGridSelection( GRID_RIGHT );
				}
				else if( KeyState.isActionPressed( ACTION_LEFT ) || KeyState.isKeyPressed( Canvas.KEY_NUM4 ) )
				{
					moveGridSelection( GRID_LEFT );
				}
				else if( KeyState.isLeftSoftKey( key ) || KeyState.isActionPressed( ACTION_FIRE ) || KeyState.isKeyPressed( Canvas.KEY_NUM5 ) )
				{
					// Entering the prompt makes setState switch language and load its texts.
					setState( STATE_INTRO, SUBSTATE_SOUND_PROMPT );
				}
				break;
				
			case SUBSTATE_SOUND_PROMPT:
				// Left soft key: muteSound followed by toggleSound leaves sound enabled, saved and
				// playing. Right soft key: sound stays off and is saved. Both rebuild the layout,
				// and so the board, before opening the menu.
				if( KeyState.isLeftSoftKey( key ) )
				{
					muteSound();
					toggleSound();
					initLayout();
					
					setState( STATE_MENU, SUBSTATE_MENU_MAIN );
				}
				else if( KeyState.isRightSoftKey( key ) )
				{
					muteSound();
					GameSettings.save();
					initLayout();
					setState( STATE_MENU, SUBSTATE_MENU_MAIN );
				}
				break;
			}
			break;
		case STATE_MENU:
			switch( subState )
			{
			case SUBSTATE_MENU_MAIN:
				if( KeyState.isActionPressed( ACTION_DOWN ) || KeyState.isKeyPressed( Canvas.KEY_NUM8 ) )
				{
					moveMenuSelection( 1 );
				}
				else if( KeyState.isActionPressed( ACTION_UP ) || KeyState.isKeyPressed( Canvas.KEY_NUM2 ) )
				{
					moveMenuSelection( -1 );
				}
				else if( KeyState.isRightSoftKey( key ) )
				{
					setState( STATE_MENU, SUBSTATE_MENU_EXIT );
				}
				else if( KeyState.isLeftSoftKey( key ) || KeyState.isActionPressed( ACTION_FIRE ) || KeyState.isKeyPressed( Canvas.KEY_NUM5 ) )
				{	
					// Item order: 0 play, 1 help, 2 sound, 3 about.
					switch( selectedItem )
					{
					case 0:
						// The controls screen appears before the first round only; controlsShown
						// is set once it is confirmed.
						resetRound();
						if( controlsShown )
							setState( STATE_GAME, SUBSTATE_PLAY );
						else {
							setState( STATE_GAME, SUBSTATE_CONTROLS );
						}
						break;
						
					case 1:
						setState( STATE_MENU, SUBSTATE_MENU_HELP );
						break;
						
					case 2:
						toggleSound();
						break;
							
					case 3:
						setState( STATE_MENU, SUBSTATE_MENU_ABOUT );
						break;
					}
				}
				break;
				
			case SUBSTATE_MENU_HELP:
				if( KeyState.isRightSoftKey( key ) )
				{
					setState( STATE_MENU, SUBSTATE_MENU_MAIN );
				}
				break;
				
			case SUBSTATE_MENU_ABOUT:
				if( KeyState.isRightSoftKey( key ) )
				{
					setState( STATE_MENU, SUBSTATE_MENU_MAIN );
				}

				break;
				
			case SUBSTATE_MENU_EXIT:
				if( KeyState.isLeftSoftKey( key ) )
				{
					AppLauncher.exit();
				}
				else if( KeyState.isRightSoftKey( key ) )
				{
					setState( STATE_MENU, SUBSTATE_MENU_MAIN );
				}
				break;
			}
			break;
		case STATE_GAME:
			switch( subState )
			{
			case SUBSTATE_PLAY:
				if( KeyState.isKeyPressed( Canvas.KEY_NUM6 ) || KeyState.isActionPressed( ACTION_RIGHT ) )
				{
					board.direction = 0;
				}
				else if( KeyState.isKeyPressed( Canvas.KEY_NUM4 ) || KeyState.isActionPressed( ACTION_LEFT ) )
				{
					board.direction = 0;
				}
				else if( KeyState.isRightSoftKey( key ) )
				{
					// Pausing sets the board's paused flag; resuming from the pause menu or
					// quitting clears it again.
					board.paused = true;
					setState( STATE_GAME, SUBSTATE_PAUSE );
				}
				break;

			case SUBSTATE_CONTROLS:
				if( KeyState.isLeftSoftKey( key ) || KeyState.isActionPressed( ACTION_FIRE ) || KeyState.isKeyPressed( Canvas.KEY_NUM5 ) )
				{
					controlsShown = true;
					setState( STATE_GAME, SUBSTATE_PLAY );
				}
				break;

			case SUBSTATE_GAME_OVER:
				// Input is ignored until the count-up has passed step 2.
				if( pointsCounter > 2 ) {
					if( KeyState.isLeftSoftKey( key ) || KeyState.isActionPressed( ACTION_FIRE ) || KeyState.isKeyPressed( Canvas.KEY_NUM5 ) )
					{
						resetRound();
						setState( STATE_GAME, SUBSTATE_PLAY );
						
					}
					else if( KeyState.isRightSoftKey( key ) )
					{
						setState( STATE_MENU, SUBSTATE_MENU_MAIN );
					}
				}
				break;
				
			case SUBSTATE_PAUSE:
				if( KeyState.isRightSoftKey( key ) )
				{
					setState( STATE_GAME, SUBSTATE_QUIT );
				}
				else if( KeyState.isActionPressed( ACTION_DOWN ) || KeyState.isKeyPressed( Canvas.KEY_NUM8 ) )
				{
					moveOptionSelection( 1 );
				}
				else if( KeyState.isActionPressed( ACTION_UP ) || KeyState.isKeyPressed( Canvas.KEY_NUM2 ) )
				{
					moveOptionSelection( -1 );
				}
				else if( KeyState.isLeftSoftKey( key ) || KeyState.isActionPressed( ACTION_FIRE ) || KeyState.isKeyPressed( Canvas.KEY_NUM5 ) )
				{
					// Option order: 0 resume, 1 help, 2 sound.
					switch( selectedOption )
					{
					case 0:
						board.paused = false;
						setState( STATE_GAME, SUBSTATE_PLAY );
						break;
						
					case 1:
						setState( STATE_GAME, SUBSTATE_PAUSE_HELP );
						break;

					case 2:
						toggleSound();
						break;
					}
				}
				break;
				
			case SUBSTATE_PAUSE_HELP:
				if( KeyState.isRightSoftKey( key ) )
				{
					setState( STATE_GAME, SUBSTATE_PAUSE );
				}

				break;
			
			case SUBSTATE_QUIT:
				// Quit confirmation: the right soft key returns to the pause menu, the left one
				// leaves for the main menu.
				if( KeyState.isRightSoftKey( key ) )
				{
					setState( STATE_GAME, SUBSTATE_PAUSE );
				}
				else if( KeyState.isLeftSoftKey( key ) )
				{
					board.paused = false;
					setState( STATE_MENU, SUBSTATE_MENU_MAIN );
				}
				break;
			}
			break;
		}
	}
	
	/**
	 * Works in three passes after storing the pair: timers and language loading, then the counter
	 * reset for sub-state 2, then the strings and text layout. The order matters because the sound
	 * prompt's text is read from Resources.texts only after the first pass has loaded the chosen
	 * language.
	 */
	public void setState( final int state, final int subState )
	{
		this.state = state;
		this.subState = subState;
		
		switch( state )
		{
		case STATE_INTRO:
			switch( subState )
			{
			case SUBSTATE_LOGO:
				splashTimer = 3000;
				break;
				
			case SUBSTATE_SOUND_PROMPT:
				// Loads the texts of the language picked on the grid, which every later string
				// lookup reads.
				Resources.setLanguage( languageCodes[ languageSelected ] );
				Resources.loadTexts( 0 );
				break;
			}
			break;
		}
		
		// sub-state 2 of both the intro and the game resets the score counters
		if( ( state == STATE_INTRO || state == STATE_GAME ) && subState == 2 )
		{
			gamePoints = 0;
			pointsCounter = 0;
			pointsTimer = 0;
			blinkTimer = 0;
		}
		
		switch( state )
		{
		case STATE_INTRO:
			switch( subState )
			{
			case SUBSTATE_SOUND_PROMPT:
				text = Resources.texts[ 0 ].getString( 2 );
				wrapText( text );
				break;
			}
			break;
			
		case STATE_MENU:
			switch( subState )
			{
			case SUBSTATE_MENU_MAIN:
				// optionsItems hold the on and off suffixes that paint appends to the sound item.
				menuItems[0] = Resources.texts[ 0 ].getString( 23 );
				menuItems[1] = Resources.texts[ 0 ].getString( 8 );
				menuItems[2] = Resources.texts[ 0 ].getString( 9 );
				menuItems[3] = Resources.texts[ 0 ].getString( 10 );
				optionsItems[0] = Resources.texts[ 0 ].getString( 15 );
				optionsItems[1] = Resources.texts[ 0 ].getString( 16 );
				break;
				
			case SUBSTATE_MENU_HELP:
				this.text = Resources.texts[ 0 ].getString( 8 );
				// Raised while the wrapper and scroll limits are rebuilt, so drawScrollTextWindow
				// skips the text until they are consistent.
				layoutNeedsUp = true;
				int scrollTextWidth = panelWidth - ( panelWidth >> 3 );
				// Construct text subtitle
				optionsItems[0] = Resources.texts[ 0 ].getString( 28 ) + "\n\n" + Resources.texts[ 0 ].getString( 27 );
				// Calculate rows needed to show the text
				textWrapper = new TextWrapper( font );
				textWrapper.wrap( optionsItems[0], scrollTextWidth );
				lineCount = textWrapper.getHeight() / font.getHeight();
				
				// Set scroll offset
				int panelPadding = scrollSprite.getHeight() * 3;
				int y = ( MainCanvas.screenHeight >> 1 ) - ( panelHeight >> 1 ) + panelPadding;
				// The visible band is the panel height minus two paddings; with a 200-pixel panel
				// and 24-pixel padding it is 152, so 20 lines of 12 pixels give maxScroll 240 -
				// 152 = 88.
				int h = ( MainCanvas.screenHeight >> 1 ) + ( panelHeight >> 1 ) - panelPadding - y;
				
				scrollOffset = 0;
				maxScroll = textWrapper.getHeight() - h;
				layoutNeedsUp = false;
				
				break;

			case SUBSTATE_MENU_ABOUT:
				text = Resources.texts[ 0 ].getString( 10 );
				// Name and version are read from the application's descriptor properties and
				// upper-cased.
				optionsItems[0] = AppLauncher.instance.getAppProperty( "MIDlet-Name" ).toUpperCase();
				optionsItems[1] = Resources.texts[ 0 ].getString( 17 ) + " "
						+ AppLauncher.instance.getAppProperty( "MIDlet-Version" ).toUpperCase();
				break;
				
			case SUBSTATE_MENU_EXIT:
				text = Resources.texts[ 0 ].getString( 18 );
				wrapText( text );
				break;
			}
			break;
			
		case STATE_GAME:
			switch( subState )
			{
			case SUBSTATE_CONTROLS:
				optionsItems[0] = Resources.texts[ 0 ].getString( 21 );
				optionsItems[1] = Resources.texts[ 0 ].getString( 22 );
				break;
				
			case SUBSTATE_GAME_OVER:
				// These strings are the ones paintHeader and paintMessageAndButtons draw.
				text = Resources.texts[ 0 ].getString( 24 );
				menuItems[0] = Resources.texts[ 0 ].getString( 23 );
				optionsItems[0] = Resources.texts[ 0 ].getString( 29 );
				optionsItems[1] = Resources.texts[ 0 ].getString( 30 );
				break;
				
			case SUBSTATE_PAUSE:
				// Pause labels go into menuItems because drawOptions reads its labels from there.
				menuItems[0] = Resources.texts[ 0 ].getString( 13 );
				menuItems[1] = Resources.texts[ 0 ].getString( 8 );
				menuItems[2] = Resources.texts[ 0 ].getString( 9 );
				optionsItems[0] = Resources.texts[ 0 ].getString( 15 );
				optionsItems[1] = Resources.texts[ 0 ].getString( 16 );
				break;
				
			case SUBSTATE_PAUSE_HELP:
				this.text = Resources.texts[ 0 ].getString( 8 );
				// Same rebuild as the menu help, so the window starts at the top each time it
				// opens.
				layoutNeedsUp = true;
				int scrollTextW = panelWidth - ( panelWidth >> 3 );
				// Construct text subtitle
				optionsItems[0] = Resources.texts[ 0 ].getString( 28 ) + "\n\n" + Resources.texts[ 0 ].getString( 27 );
				// Calculate rows needed to show the text
				textWrapper = new TextWrapper( font );
				textWrapper.wrap( optionsItems[0], scrollTextW );
				lineCount = textWrapper.getHeight() / font.getHeight();
				
				// Set scroll offset
				int panelPadding = scrollSprite.getHeight() * 3;
				int top = ( MainCanvas.screenHeight >> 1 ) - ( panelHeight >> 1 ) + panelPadding;
				int visibleHeight = ( MainCanvas.screenHeight >> 1 ) + ( panelHeight >> 1 ) - panelPadding - top;
				
				scrollOffset = 0;
				maxScroll = textWrapper.getHeight() - visibleHeight;
				
				layoutNeedsUp = false;
					
				break;
				
			case SUBSTATE_QUIT:
				// Wraps the quit question into the dialog cell drawn by drawTextCell.
				text = Resources.texts[ 0 ].getString( 14 );
				wrapText( text );
				break;
			}
			break;
		}
		
	}
}
