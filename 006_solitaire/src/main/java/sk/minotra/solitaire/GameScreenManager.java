/*
 * Runs a touch-and-key solitaire front end as a state machine over eight screens: a timed opening
 * screen, language choice, a sound prompt, the variant picker, the card game, rules text, sound
 * settings and a quit prompt. The first update loads resources, derives layout metrics from the
 * canvas size and enters state 0. After that, update advances the running game and repaints, draw
 * paints the screen the current state names, and the pointer and key handlers route input to it.
 * setState lays out the target screen on entry and drops the screen it leaves, except the variant
 * picker. A pause overlay built by initLayout sits above every state and blocks screen input until
 * its back button is tapped.
 */
package sk.minotra.solitaire;

import javax.microedition.lcdui.Graphics;

import sk.minotra.MainCanvas;
import sk.minotra.Resources;
import sk.minotra.Settings;
import sk.minotra.X;
import sk.minotra.board.GameField;
import sk.minotra.board.Board;
import sk.minotra.board.PuzzleScene;
import sk.minotra.game.Lang;
import sk.minotra.input.KeyState;
import sk.minotra.board.Solitaire;
import sk.minotra.board.SolitaireBoard;
import sk.minotra.board.Scorpion;
import sk.minotra.board.StackGame;
import sk.minotra.board.GameBoard;
import sk.minotra.text.TextWrapper;
import sk.minotra.gui.Button;
import sk.minotra.gui.Color;
import sk.minotra.gui.Carousel;
import sk.minotra.widget.Label;
import sk.minotra.widget.MathUtil;
import sk.minotra.gui.Metrics;
import sk.minotra.gui.Panel;
import sk.minotra.gui.Point;
import sk.minotra.gui.ScrollText;
import sk.minotra.widget.TextBlock;

/**
 * Keeps the screen objects, the state numbers and the overlay flag in static fields shared by
 * every instance; the canvas and the overlay's buttons and title belong to the instance.
 */
public final class GameScreenManager implements Screen
{
	/**
	 * Canvas whose pause flag gates every update, draw and input call, and which is asked to
	 * repaint after each update.
	 */
	private MainCanvas canvas;
	
	/**
	 * Set once the first update has loaded resources and metrics; until then draw paints no state,
	 * though the overlay can still show.
	 */
	private boolean initialized=false;
	/**
	 * True while the pause overlay is up; set by initLayout, cleared by stop and by the overlay's
	 * back button. Because it is static, every instance sees it, while the overlay widgets are per
	 * instance.
	 */
	private static boolean overlayShown=false;
	
	/**
	 * Codes passed to Lang.load, in the same order as the language buttons, so selectLanguage(i)
	 * with a button's index picks the matching entry.
	 */
	private static String languageCodes[]={"en","de","fr","es","br","it"};
	
	
	/**
	 * Screen holders, one per state 0 to 7; setState creates and lays each one out on entry and
	 * sets it to null when its state is left, apart from variantScreen, which is only deactivated.
	 */
	private static MenuScreen menuScreen;
	private static LanguageScreen languageScreen;
	private static OptionsScreen optionsScreen;
	private static VariantScreen variantScreen;
	private static GameScreen gameScreen;
	private static InfoScreen infoScreen;
	private static SoundScreen soundScreen;
	private static QuitScreen quitScreen;
	
	/**
	 * State number: 0 opening screen, 1 language, 2 sound prompt, 3 variant picker, 4 game, 5
	 * rules, 6 sound settings, 7 quit prompt. It is -1 until the first update calls setState(0),
	 * so the release step of that call matches no case.
	 */
	private static int currentState=-1;
	/**
	 * State left by the last setState call; read only by setState's release step.
	 */
	private static int previousState=0;
	
	/**
	 * Variant titles, indexed by the same number that picks the board class in setState case 4 and
	 * the entry of Lang.rules.
	 */
	private static String variantNames[];
	
	/**
	 * Variant chosen on the picker, copied out whenever the picker is laid out or stepped; the
	 * game and rules screens read it when they are built.
	 */
	private static int selectedVariant=0;
	
	/**
	 * Overlay buttons, null until the first initLayout; the overlay branches of draw and
	 * clickPointer can use them because initLayout is the one place that sets overlayShown.
	 */
	private Button backArea;
	private Button exitArea;
	
	private Panel titleBox;
	private Label titleText;
		
	/**
	 * Fills the names in the order the picker steps through them and setState maps them to board
	 * classes; the array length of eight is what the previous and next buttons wrap around.
	 */
	static
	{
		variantNames=new String[8];
		variantNames[0]="KLONDIKE";
		variantNames[1]="SCORPION";
		variantNames[2]="RUSSIAN";
		variantNames[3]="PYRAMID";
		variantNames[4]="FREECELL";
		variantNames[5]="SPIDERETTE";
		variantNames[6]="YUKON";
		variantNames[7]="CANFIELD";
	}
	
	
	/**
	 * Keeps only the canvas; resources, metrics and the first screen are set up lazily by update.
	 */
	public GameScreenManager(MainCanvas canvas)
	{
		this.canvas=canvas;
	}
	
	/**
	 * Shows the pause overlay. It stops the sound and, unless the overlay is already up, lays out
	 * a back button bottom-left and an exit button bottom-right, each five pixels in from the
	 * edges and sized by sprite 1, plus a title panel at the screen centre. The layout is rebuilt
	 * on each call after stop has cleared the flag.
	 */
	public final void initLayout()
	{
		MainCanvas.sound.stop();
		
		// pause overlay with a back and an exit button
		if(!overlayShown)
		{
			backArea=new Button(0,0,Resources.sprites[1].getWidth(),Resources.sprites[1].getHeight());
			
			backArea.setLeft(5);
			backArea.setBottom(Metrics.height-5);
				
			exitArea=new Button(0,0,Resources.sprites[1].getWidth(),Resources.sprites[1].getHeight());
			exitArea.setRight(Metrics.width-5);
			exitArea.setBottom(Metrics.height-5);
			
			// The panel leaves marginX across its width: on a 240-pixel screen marginX is 20, so
			// the panel is 220 wide and titleHeight tall.
			titleBox=new Panel(Metrics.centerX,Metrics.centerY,Metrics.width-Metrics.marginX,Metrics.titleHeight);
			titleText=new Label(titleBox.x,titleBox.y);
			titleText.setText(Lang.pauseTitle,Graphics.VCENTER | Graphics.HCENTER);
			
			
			overlayShown=true;
		}
	}
	
	
	/**
	 * Persists every setting through Settings.saveAll; no screen state is touched.
	 */
	public final void release()
	{
		Settings.saveAll();
	}
	
	/**
	 * If the game is showing, its in-game menu is opened first, so the game comes back with the
	 * menu open; then the overlay flag is cleared and the sound stopped, letting the next
	 * initLayout build the overlay afresh.
	 */
	public final void stop()
	{
		if(currentState==4)
			gameScreen.openMenu();
		
		overlayShown=false;
		MainCanvas.sound.stop();
	}
	
	/**
	 * Strings for the chosen code are loaded before moving to state 2, because the sound prompt
	 * reads Lang.soundQuestion and its button labels while it is laid out.
	 */
	private static void selectLanguage(int index)
	{
		Lang.load(languageCodes[index]);
		setState(2);
	}
	
	/**
	 * Per-frame step. It does nothing while the canvas is paused, only repaints while the overlay
	 * is up, and on the first call performs the one-time setup instead of a frame.
	 */
	public final void update(long elapsed)
	{
		if(canvas.isPaused())
			return;
		
		if(overlayShown)
		{
			canvas.repaint();
			return;
		}
		
		if(!initialized)
		{
			initialized=false;
			// Every image, sprite and font index this class reads later appears in these lists, so
			// an index used anywhere else must be added here too; fonts 4 and 5 are still checked
			// for null where they are drawn.
			Resources.loadImages(new int[]{1,2,3,4,5});
			Resources.loadSprites(new int[]{0,1,2,4,5,6,11,3,7,8,9,10});
			Resources.loadFonts(new int[]{0,1,2,3,4,5});
			
			Metrics.width=MainCanvas.width;
			Metrics.height=MainCanvas.height;
			
			Metrics.centerX=MainCanvas.width>>1;
			Metrics.centerY=MainCanvas.height>>1;
			
			// Layout units are one percent of each side, by integer division: on a 240x320 canvas
			// unitX is 2 and unitY 3, giving marginY 30, titleHeight 60, spacingX 10 and marginX
			// 20. A side under 100 pixels makes its unit 0 and every metric on that axis 0.
			int unitY=MainCanvas.height/100;
			int unitX=MainCanvas.width/100;
			
			Metrics.marginY=unitY*10;
			Metrics.titleHeight=unitY*20;
			Metrics.spacingX=unitX*5;
			Metrics.marginX=unitX*10;
			
			// The opening screen is created here as well as in setState(0), which creates one only
			// when the holder is null.
			menuScreen=new MenuScreen();
			
			// English strings are loaded before any screen is laid out, so the opening and
			// language screens have text; choosing a language replaces them.
			Lang.load(languageCodes[0]);
			
			initialized=true;
			
			// Entering state 0 ends the setup call without running a game frame; the next update
			// proceeds normally.
			setState(0);
			return;
		}
		
		// Only the game state has per-frame work; every other state goes straight to the repaint.
		switch(currentState)
		{
			case 4:
				if(gameScreen!=null)
				{
					if(gameScreen.ready && gameScreen.active)
					{
						// The board advances only while the game screen is built and active. Once
						// the board reports it is finished, finish() is called and a new result
						// dialog is assigned to the game screen.
						gameScreen.game.update(elapsed);
						if(gameScreen.game.isFinished())
						{
							gameScreen.game.finish();
							
							gameScreen.result=new ResultDialog();
							ResultDialog result=gameScreen.result;
							result.font=Resources.fonts[2];
							
							// Buttons take image 3's width and sprite 7's height. The play-again
							// button sits at the screen centre, and the menu button's top is a
							// third of a button height below its bottom, so with a 30-pixel height
							// the gap is 10 pixels.
							int width=Resources.images[3].getWidth();
							int height=Resources.sprites[7].getHeight();
							
							result.playAgainButton=new Button(Metrics.centerX,Metrics.centerY,width,height);
							result.playAgainButton.setText(Lang.playAgain,result.font,result.font.getHeight()>>1);
							
							result.menuButton=new Button(Metrics.centerX,0,width,height);
							result.menuButton.setText(Lang.menu,result.font,result.font.getHeight()>>1);
							result.menuButton.setTop(result.playAgainButton.getBottom()+height/3);
							
							// both buttons get the width of the wider one
							int buttonWidth=MathUtil.max(result.playAgainButton.width,result.menuButton.width);
							result.playAgainButton.width=buttonWidth;
							result.menuButton.width=buttonWidth;
							
							// The title label is centred one button height above the play-again
							// button's top.
							result.titleLabel=new Label(Metrics.centerX,result.playAgainButton.getTop()-height);
							result.titleLabel.setText(Lang.resultTitle,Graphics.VCENTER | Graphics.HCENTER);
							
							// The focus walks the two button positions, so keys reach these
							// buttons through pressFocus, which clicks at the focused position.
							result.focus=new Carousel(new Point[]{result.playAgainButton.position,result.menuButton.position});
							result.focus.setOrientation(1);
							result.focus.select(0,0);
							
							result.ready=true;
							gameScreen.result.active=true;
							
							// The result track is started, and resultShown turns draw and input
							// over to the dialog instead of the board.
							playTrack(2);
							gameScreen.resultShown=true;
						}
					}
				}
				break;
		}
		
		// Repainting every frame keeps the opening screen's countdown moving, since that countdown
		// runs in draw.
		canvas.repaint();
	}

	
	/**
	 * Paints one frame. The overlay takes precedence and is drawn even before setup; otherwise
	 * nothing is drawn until setup is done, and then only the current state's screen, when it is
	 * both ready and active.
	 */
	public final void draw(Graphics g)
	{
		if(canvas.isPaused())
			return;
		
		if(overlayShown)
		{
			g.drawImage(Resources.images[4],0,0,Graphics.LEFT | Graphics.TOP);
			titleBox.draw(g,Resources.sprites[11]);
			
			titleText.draw(g,Resources.fonts[3]);
			
			backArea.draw(g,Resources.sprites[1],2);
			exitArea.draw(g,Resources.sprites[1],3);
			
			return;
		}
		if(!initialized)
			return;
		
		switch(currentState)
		{
			case 0:
				if(menuScreen!=null)	
				{
					if(menuScreen.ready && menuScreen.active)
					{
						// The countdown drops once per painted frame, not per update. At zero it
						// is reset to 50 and the state moves to the language screen, while this
						// frame still paints image 1.
						menuScreen.timer--;
						if(menuScreen.timer<=0)
						{
							menuScreen.timer=50;
							menuScreen.ready=false;
							setState(1);
						}
						g.drawImage(Resources.images[1],Metrics.centerX,Metrics.centerY,Graphics.VCENTER | Graphics.HCENTER);
					}
				}
				break;
			case 1:
				if(languageScreen!=null)	
				{
					if(languageScreen.ready && languageScreen.active)
					{
						g.drawImage(Resources.images[4],0,0,Graphics.LEFT | Graphics.TOP);
						languageScreen.titlePanel.draw(g,Resources.sprites[11]);
						// The title text is drawn with the title font, centred on the panel's x
						// and y.
						languageScreen.titleFont.drawChars(g,Lang.chooseLanguage.toCharArray(),languageScreen.titlePanel.x,languageScreen.titlePanel.y,Graphics.VCENTER | Graphics.HCENTER);
						languageScreen.englishButton.drawLabeled(g,languageScreen.buttonSprite,languageScreen.buttonFont);
						languageScreen.germanButton.drawLabeled(g,languageScreen.buttonSprite,languageScreen.buttonFont);
						languageScreen.frenchButton.drawLabeled(g,languageScreen.buttonSprite,languageScreen.buttonFont);
						languageScreen.spanishButton.drawLabeled(g,languageScreen.buttonSprite,languageScreen.buttonFont);
						languageScreen.brazilButton.drawLabeled(g,languageScreen.buttonSprite,languageScreen.buttonFont);
						languageScreen.italianButton.drawLabeled(g,languageScreen.buttonSprite,languageScreen.buttonFont);
					}
				}
				break;
			case 2:
				if(optionsScreen!=null)	
				{
					if(optionsScreen.ready && optionsScreen.active)
					{
						g.drawImage(Resources.images[4],0,0,Graphics.LEFT | Graphics.TOP);
						g.drawImage(optionsScreen.logo,optionsScreen.logoPosition.x,optionsScreen.logoPosition.y,Graphics.TOP | Graphics.HCENTER);
						optionsScreen.textPanel.draw(g,Resources.sprites[11]);
						optionsScreen.text.draw(g,optionsScreen.textFont,Graphics.HCENTER);
						optionsScreen.onButton.drawLabeled(g,optionsScreen.buttonSprite,optionsScreen.buttonFont);
						optionsScreen.offButton.drawLabeled(g,optionsScreen.buttonSprite,optionsScreen.buttonFont);
					}
				}
				break;
			case 3:
				if(variantScreen!=null)	
				{
					if(variantScreen.ready && variantScreen.active)
					{
						g.drawImage(Resources.images[4],0,0,Graphics.LEFT | Graphics.TOP);
						g.drawImage(variantScreen.logo,variantScreen.logoPosition.x,variantScreen.logoPosition.y,Graphics.TOP | Graphics.HCENTER);
						variantScreen.namePanel.draw(g,Resources.sprites[11]);
						variantScreen.nameLabel.draw(g,variantScreen.titleFont);
						variantScreen.infoButton.draw(g,Resources.sprites[1],15);
						variantScreen.previewPanel.draw(g,Resources.sprites[11]);
						// The preview sprite is centred on the preview panel by offsetting half
						// its size, and its frame is the variant index, so the sprite needs a
						// frame for every index of variantNames.
						variantScreen.variantSprite.setPosition(variantScreen.previewPanel.x-(variantScreen.variantSprite.getWidth()>>1),
								variantScreen.previewPanel.y-(variantScreen.variantSprite.getHeight()>>1));
						variantScreen.variantSprite.setFrame(variantScreen.variant);
						variantScreen.variantSprite.paint(g);
						// The play label falls back to font 2 when font 4 is absent.
						if(Resources.fonts[4]!=null)
							variantScreen.playButton.drawLabeled(g,variantScreen.playSprite,Resources.fonts[4]);
						else
							variantScreen.playButton.drawLabeled(g,variantScreen.playSprite,Resources.fonts[2]);
						variantScreen.previousButton.draw(g,Resources.sprites[1],13);
						variantScreen.nextButton.draw(g,Resources.sprites[1],14);
						variantScreen.soundButton.draw(g,Resources.sprites[1],8);
						variantScreen.quitButton.draw(g,Resources.sprites[1],6);
					}
				}
				break;
			case 4:
				if(gameScreen!=null)	
				{
					if(gameScreen.ready && gameScreen.active)
					{
						g.drawImage(gameScreen.background,0,0,Graphics.LEFT | Graphics.TOP);
						if(!gameScreen.menuOpen && !gameScreen.helpOpen)
						{
							// Score and moves are hidden while the menu or help is up. The score's
							// right edge sits spacingX left of centre and the moves' left edge
							// spacingX right of it: with centerX 120, spacingX 10 and a 60-pixel
							// score, the score is centred on 120-30-10=80 and spans 50 to 110.
							String score=Lang.scoreLabel+":"+gameScreen.game.getScore();
							int scoreHalf=gameScreen.statusFont.charsWidth(score.toCharArray())>>1;
							gameScreen.statusFont.drawChars(g,score.toCharArray(),Metrics.centerX-scoreHalf-Metrics.spacingX,gameScreen.undoButton.position.y,Graphics.VCENTER | Graphics.HCENTER);
							
							String moves=Lang.movesLabel+":"+gameScreen.game.getMoves();
							int movesHalf=gameScreen.statusFont.charsWidth(moves.toCharArray())>>1;
							gameScreen.statusFont.drawChars(g,moves.toCharArray(),Metrics.centerX+movesHalf+Metrics.spacingX,gameScreen.undoButton.position.y,Graphics.VCENTER | Graphics.HCENTER);
						}
						// The board is drawn over the background and counters. The menu, help and
						// result dialog then cover it and return early, so the undo and menu
						// buttons are drawn only during normal play.
						gameScreen.game.draw(g);
						if(gameScreen.menuOpen)
						{
							gameScreen.drawMenu(g);
							return;
						}
						if(gameScreen.helpOpen)
						{
							gameScreen.drawHelp(g);
							return;
						}
						if(gameScreen.resultShown)
						{
							if(gameScreen.result!=null)
							{
								ResultDialog result=gameScreen.result;
								if(result.ready && result.active)
								{
									// The result title uses font 5 when it is loaded and font 3
									// otherwise.
									if(Resources.fonts[5]!=null)
										result.titleLabel.draw(g,Resources.fonts[5]);
									else
										result.titleLabel.draw(g,Resources.fonts[3]);
									result.playAgainButton.drawLabeled(g,Resources.sprites[7],result.font);
									result.menuButton.drawLabeled(g,Resources.sprites[7],result.font);
								}
							}
							return;
						}
						if(gameScreen.game!=null)
						{
							// The enabled frame is chosen by the same test as the undo tap in
							// clickPointer, more than one undo entry and no animation, so the
							// button looks enabled when a tap on it would undo.
							if(gameScreen.game.getUndoCount()>1 && !gameScreen.game.isAnimating())
								gameScreen.undoButton.draw(g,Resources.sprites[1],4);
							else
								gameScreen.undoButton.draw(g,Resources.sprites[1],5);
						}
						else
						{
							gameScreen.undoButton.draw(g,Resources.sprites[1],5);
						}
						gameScreen.menuButton.draw(g,Resources.sprites[1],7);
					}
				}
				break;
			case 5:
				if(infoScreen!=null)	
				{
					if(infoScreen.ready && infoScreen.active)
					{
						g.drawImage(Resources.images[4],0,0,Graphics.LEFT | Graphics.TOP);
						g.drawImage(Resources.images[3],infoScreen.logoPosition.x,infoScreen.logoPosition.y,Graphics.TOP | Graphics.HCENTER);
						infoScreen.titlePanel.draw(g,Resources.sprites[11]);
						infoScreen.titleLabel.draw(g,infoScreen.titleFont);
						infoScreen.textPanel.draw(g,Resources.sprites[11]);
						// Rules text is drawn only when it exists; the panel and buttons are drawn
						// either way.
						if(infoScreen.text!=null)
							infoScreen.text.draw(g,infoScreen.textFont,infoScreen.textColor);
						infoScreen.backButton.draw(g,Resources.sprites[1],3);
					}
				}
				break;
			case 6:
				if(soundScreen!=null)	
				{
					if(soundScreen.ready && soundScreen.active)
					{
						g.drawImage(Resources.images[4],0,0,Graphics.LEFT | Graphics.TOP);
						g.drawImage(Resources.images[3],soundScreen.logoPosition.x,soundScreen.logoPosition.y,Graphics.TOP | Graphics.HCENTER);
						soundScreen.titlePanel.draw(g,Resources.sprites[11]);
						soundScreen.titleLabel.draw(g,soundScreen.titleFont);
						soundScreen.soundButton.drawLabeled(g,Resources.sprites[7],soundScreen.buttonFont);
						soundScreen.textPanel.draw(g,Resources.sprites[11]);
						// Image 2 is centred on the text panel, and the hint label is drawn over
						// its lower part.
						g.drawImage(Resources.images[2],soundScreen.textPanel.x,soundScreen.textPanel.y,Graphics.VCENTER | Graphics.HCENTER);
						soundScreen.textLabel.draw(g,soundScreen.textFont);
						soundScreen.backButton.draw(g,Resources.sprites[1],3);
					}
				}
				break;
			case 7:
				if(quitScreen!=null)	
				{
					if(quitScreen.ready && quitScreen.active)
					{
						g.drawImage(Resources.images[4],0,0,Graphics.LEFT | Graphics.TOP);
						g.drawImage(quitScreen.logo,quitScreen.logoPosition.x,quitScreen.logoPosition.y,Graphics.TOP | Graphics.HCENTER);
						quitScreen.textPanel.draw(g,Resources.sprites[11]);
						quitScreen.text.draw(g,quitScreen.textFont,Graphics.HCENTER);
						quitScreen.yesButton.drawLabeled(g,quitScreen.buttonSprite,quitScreen.buttonFont);
						quitScreen.noButton.drawLabeled(g,quitScreen.buttonSprite,quitScreen.buttonFont);
					}
				}
				break;
		}
	}
	
	/**
	 * Sets the flag and turns on music and effects in the sound player; unlike toggleSound, it
	 * does not save the flag.
	 */
	private static void enableSound()
	{
		Settings.soundOn=true;
		MainCanvas.sound.setMusicEnabled(true);
		MainCanvas.sound.setEffectsEnabled(true);
	}
	
	/**
	 * Mirror of enableSound; the flag is not saved here either.
	 */
	private static void disableSound()
	{
		Settings.soundOn=false;
		MainCanvas.sound.setMusicEnabled(false);
		MainCanvas.sound.setEffectsEnabled(false);
	}
	
	/**
	 * Flips and saves the setting. Turning sound on restarts track 0 from a stopped player;
	 * turning it off disables music and effects without a separate stop call.
	 */
	private static void toggleSound()
	{
		Settings.soundOn=!Settings.soundOn;
		Settings.saveSound();
		
		if(Settings.soundOn)
		{
			enableSound();
			MainCanvas.sound.stop();
			MainCanvas.sound.play(0,-1);
		}
		else
		{
			disableSound();
		}
	}
	
	/**
	 * Restarts the given track when sound is on. Enabling first keeps the player's flags in step
	 * with the setting, and the stop makes the new track replace whatever was playing.
	 */
	public static void playTrack(int index)
	{
		if(Settings.soundOn)
		{
			enableSound();
			MainCanvas.sound.stop();
			MainCanvas.sound.play(index,-1);
		}
	}
	
	/**
	 * Touch-down. Only the game and rules screens react: in the game, a press goes to the help
	 * text while help is open and to the board while it accepts input, and it is dropped while the
	 * menu or result dialog is up.
	 */
	public final void pressPointer(int x,int y)
	{
		if(canvas.isPaused())
			return;
		
		if(overlayShown)
			return;
		
		switch(currentState)
		{
			case 4:
				if(gameScreen!=null)	
				{
					if(gameScreen.ready && gameScreen.active)
					{
						if(gameScreen.menuOpen || gameScreen.resultShown)
							return;
						
						if(gameScreen.helpOpen)
						{
							if(gameScreen.helpText!=null)
								gameScreen.helpText.pointerPressed(x,y);
							return;
						}
						
						if(gameScreen.game.isInputEnabled())
							gameScreen.game.pointerPressed(x,y);
					}
				}
				break;
			case 5:
				if(infoScreen!=null)	
				{
					if(infoScreen.ready && infoScreen.active && infoScreen.text!=null)
					{
						infoScreen.text.pointerPressed(x,y);
					}
				}
				break;
		}
	}
	
	/**
	 * Forwards the drag: the game gets both coordinates, while the help and info scroll texts
	 * use only y.
	 */
	public final void dragPointer(int x,int y)
	{
		if(canvas.isPaused())
			return;
		
		if(overlayShown)
			return;
		
		switch(currentState)
		{
			case 4:
				if(gameScreen!=null)	
				{
					if(gameScreen.ready && gameScreen.active)
					{
						if(gameScreen.menuOpen || gameScreen.resultShown)
							return;
						
						if(gameScreen.helpOpen)
						{
							if(gameScreen.helpText!=null)
								gameScreen.helpText.pointerDragged(y);
							return;
						}
						
						if(gameScreen.game.isInputEnabled())
							gameScreen.game.pointerDragged(x,y);
					}
				}
				break;
			case 5:
				if(infoScreen!=null)	
				{
					if(infoScreen.ready && infoScreen.active && infoScreen.text!=null)
					{
						infoScreen.text.pointerDragged(y);
					}
				}
				break;
		}
	}
	
	/**
	 * A completed tap, and also the route by which a key press reaches buttons through pressFocus.
	 * With the overlay up, only its back and exit buttons are checked; otherwise the call
	 * dispatches on the state. Handlers that leave a screen clear its ready flag, which is what
	 * makes setState lay the variant picker out again, since it is the one screen kept between
	 * visits.
	 */
	public final void clickPointer(int x,int y)
	{
		if(canvas.isPaused())
			return;
		
		if(overlayShown)
		{
			if(backArea.contains(x,y)) //back pressed
			{
				overlayShown=false;
				
				// States 0 to 2 come before the sound choice is made, so nothing is replayed on
				// them.
				if(Settings.soundOn && (currentState!=0 && currentState!=1 && currentState!=2))
				{
					// The game screen gets its own track back, the menu screens the menu's.
					playTrack(currentState==4?1:0);
				}
				return;
			}
			if(exitArea.contains(x,y))	//exit pressed
			{
				// After X.quit() the handler returns without touching any state.
				X.quit();
				
				return;
			}
			
			return;
		}
		
		switch(currentState)
		{
			case 0:
				if(menuScreen!=null)	
				{
					// Any tap on the opening screen skips the rest of its countdown.
					if(menuScreen.ready)
					{
						if(menuScreen.active)
						{
							menuScreen.ready=false;
							setState(1);
						}
					}
				}
				break;
			case 1:
				if(languageScreen!=null)	
				{
					if(languageScreen.ready)
					{
						if(languageScreen.active)
						{
							// Button order matches languageCodes, so each button passes its own
							// index.
							if(languageScreen.englishButton.contains(x,y))
							{
								languageScreen.ready=false;
								selectLanguage(0);
							}
							else if(languageScreen.germanButton.contains(x,y))
							{
								languageScreen.ready=false;
								selectLanguage(1);
							}
							else if(languageScreen.frenchButton.contains(x,y))
							{
								languageScreen.ready=false;
								selectLanguage(2);
							}
							else if(languageScreen.spanishButton.contains(x,y))
							{
								languageScreen.ready=false;
								selectLanguage(3);
							}
							else if(languageScreen.brazilButton.contains(x,y))
							{
								languageScreen.ready=false;
								selectLanguage(4);
							}
							else if(languageScreen.italianButton.contains(x,y))
							{
								languageScreen.ready=false;
								selectLanguage(5);
							}
						}
					}
				}
				break;
			case 2:
				if(optionsScreen!=null)	
				{
					if(optionsScreen.ready)
					{
						if(optionsScreen.active)
						{
							if(optionsScreen.onButton.contains(x,y))
							{
								// Choosing on enables sound and starts track 0 before the picker
								// appears, and off disables both channels; neither path saves the
								// setting.
								enableSound();
								playTrack(0);
								optionsScreen.ready=false;
								setState(3);
							}
							else if(optionsScreen.offButton.contains(x,y))
							{
								disableSound();
								optionsScreen.ready=false;
								setState(3);
							}
						}
					}
				}
				break;
			case 3:
				if(variantScreen!=null)	
				{
					if(variantScreen.ready)
					{
						if(variantScreen.active)
						{
							if(variantScreen.infoButton.contains(x,y)) //info
							{
								variantScreen.ready=false;
								setState(5);
							}
							else if(variantScreen.previousButton.contains(x,y)) //previous
							{
								// Stepping wraps around the eight names: previous from 0 goes to
								// 7, and next from 7 goes to 0. The choice is copied to
								// selectedVariant at once, so the game and rules screens built
								// next see it.
								variantScreen.variant--;
								if(variantScreen.variant==-1)
									variantScreen.variant=variantNames.length-1;
								
								selectedVariant=variantScreen.variant;
								variantScreen.nameLabel.setText(variantNames[variantScreen.variant],Graphics.VCENTER | Graphics.HCENTER);
							}
							else if(variantScreen.nextButton.contains(x,y)) // next
							{
								variantScreen.variant++;
								if(variantScreen.variant==variantNames.length)
									variantScreen.variant=0;
								
								selectedVariant=variantScreen.variant;
								variantScreen.nameLabel.setText(variantNames[variantScreen.variant],Graphics.VCENTER | Graphics.HCENTER);
							}
							else if(variantScreen.playButton.contains(x,y)) //play
							{
								// The game track starts before the game screen is built.
								playTrack(1);
								
								variantScreen.ready=false;
								setState(4);
							}
							else if(variantScreen.soundButton.contains(x,y))	//sound
							{
								variantScreen.ready=false;
								setState(6);
							}
							else if(variantScreen.quitButton.contains(x,y)) //quit
							{
								variantScreen.ready=false;
								setState(7);
							}
						}
					}
				}
				break;
			case 4:
				if(gameScreen!=null)	
				{
					if(gameScreen.ready)
					{
						if(gameScreen.active)
						{
							// With the in-game menu open, taps go only to its buttons. The
							// variants button leaves the game, and setState then drops the game
							// screen, so the next play builds a fresh board.
							if(gameScreen.menuOpen)
							{
								if(gameScreen.variantsButton.contains(x,y))
								{
									gameScreen.ready=false;
									setState(3);
								}
								else if(gameScreen.soundButton.contains(x,y))
								{
									// Sound toggles in place and the menu stays open.
									toggleSound();
								}
								else if(gameScreen.helpButton.contains(x,y))
								{
									// Help is laid out anew each time it opens. The panel is half
									// the canvas height, and titleY places the title above the
									// middle: with a 320-pixel canvas and a 24-pixel title height,
									// titleY is 160-(160+24)/2=68.
									gameScreen.closeMenu();

									int height=gameScreen.titleFont.getHeight()<<1;
									int width=Resources.images[3].getWidth();

									int titleY=(Metrics.centerY-((MainCanvas.height-(MainCanvas.height>>1))+height)/2);

									gameScreen.helpTitlePanel=new Panel(Metrics.centerX,titleY,width,height);
									gameScreen.helpTitleLabel=new Label(gameScreen.helpTitlePanel.x,gameScreen.helpTitlePanel.y);
									gameScreen.helpTitleLabel.setText(Lang.help,Graphics.VCENTER | Graphics.HCENTER);

									// The title and help panels both take the width of
									// "NAVIGATIONSTASTE" in the title font, replacing the image 3
									// width used above.
									width=gameScreen.titleFont.charsWidth("NAVIGATIONSTASTE".toCharArray());

									gameScreen.helpTitlePanel.width=width;

									gameScreen.helpPanel=new Panel(Metrics.centerX,0,width,(MainCanvas.height-(MainCanvas.height>>1)));
									// The help panel's y is set below the title's bottom by half
									// the panel's height plus half the title height, so with a
									// 160-pixel panel and a title height of 24 it lands 92 pixels
									// below.
									gameScreen.helpPanel.y=gameScreen.helpTitlePanel.getBottom()+(gameScreen.helpPanel.height>>1)+(height>>1);

									// The scroll text is inset by marginX and marginY so it stays
									// inside the panel.
									gameScreen.helpText=new ScrollText(gameScreen.helpPanel.x,gameScreen.helpPanel.y,gameScreen.helpPanel.width-Metrics.marginX,gameScreen.helpPanel.height-Metrics.marginY);
									gameScreen.helpText.setSpacing(4,5);

									gameScreen.helpText.setText(gameScreen.rules,gameScreen.helpFont,10);
									gameScreen.helpColor=new Color(254,231,194);

									gameScreen.helpOpen=true;
								}
								else if(gameScreen.newGameButton.contains(x,y))
								{
									// Restart before closing the menu, so the fresh deal is what
									// appears; a result dialog the menu was opened over goes too.
									gameScreen.game.restart();
									gameScreen.hideResult();
									gameScreen.closeMenu();
								}
								else if(gameScreen.resumeButton.contains(x,y))
								{
									gameScreen.closeMenu();
									gameScreen.game.setPaused(false);
								}
							}
							else if(gameScreen.helpOpen)
							{
								// While help is open, the undo button's area acts as back: help
								// closes and the menu returns. Any other tap ends a scroll gesture
								// on the help text.
								if(gameScreen.undoButton.contains(x,y))
								{
									gameScreen.helpOpen=false;
									gameScreen.openMenu();
								}
								else if(gameScreen.helpText!=null)
								{
									gameScreen.helpText.pointerReleased();
								}
							}
							else if(gameScreen.resultShown)
							{
								if(gameScreen.result!=null)
								{
									if(gameScreen.result.playAgainButton.contains(x,y))	//play again
									{
										// Play again restarts the game track and the board and
										// hides the dialog; the menu button hides it, plays track
										// 0 and goes back to the picker, where the game screen is
										// dropped.
										playTrack(1);
										gameScreen.hideResult();
										gameScreen.game.restart();
									}
									else if(gameScreen.result.menuButton.contains(x,y))	//back to menu
									{
										playTrack(0);
										gameScreen.hideResult();
										gameScreen.ready=false;
										setState(3);
									}
								}
							}
							else	//normal gameplay
							{
								// Undo, menu and board are tried in that order. Undo and menu are
								// refused during animation, so a tap on them then falls through to
								// the board if the board accepts input.
								if(gameScreen.game.getUndoCount()>1 && gameScreen.undoButton.contains(x,y) && !gameScreen.game.isAnimating())	//undo
								{
									gameScreen.game.undo();
								}
								else if(gameScreen.menuButton.contains(x,y) && !gameScreen.game.isAnimating())
								{
									gameScreen.openMenu();
								}
								else if(gameScreen.game.isInputEnabled())
								{
									gameScreen.game.pointerReleased(x,y);
								}
							}
						}
					}
				}
				break;
			case 5:
				if(infoScreen!=null)	
				{
					// The local reference stays valid after setState(3) sets infoScreen to null,
					// which is why ready can still be cleared through it afterwards.
					InfoScreen screen=infoScreen;
					if(screen.ready)
					{
						if(screen.active)
						{
							if(screen.backButton.contains(x,y))	//back to menu
							{
								setState(3);
								screen.ready=false;
							}
							else
							{
								if(screen.text!=null)
									screen.text.pointerReleased();
							}
						}
					}
				}
				break;
			case 6:
				if(soundScreen!=null)	
				{
					SoundScreen screen=soundScreen;
					if(screen.ready)
					{
						if(screen.active)
						{
							if(screen.soundButton.contains(x,y))
							{
								// After the toggle, the button text is reset to match the new
								// setting.
								toggleSound();
								
								if(Settings.soundOn)
									screen.soundButton.setText(Lang.soundOnText,screen.buttonFont,20);
								else
									screen.soundButton.setText(Lang.soundOffText,screen.buttonFont,20);
							}
							else if(screen.backButton.contains(x,y))
							{
								setState(3);
								screen.ready=false;
							}
						}
					}
				}
				break;
			case 7:
				if(quitScreen!=null)	
				{
					if(quitScreen.ready)
					{
						if(quitScreen.active)
						{
							// Yes hands over to X.quit(); no clears ready and returns to the
							// picker.
							if(quitScreen.yesButton.contains(x,y))
							{
								X.quit();
								return;
							}
							else if(quitScreen.noButton.contains(x,y))
							{
								quitScreen.ready=false;
								setState(3);
							}
						}
					}
				}
				break;
		}
	}
	
	/**
	 * A key press. On a screen with a focus it moves or fires the focus; in the game it goes where
	 * the pointer goes, to the board while no menu, help or result covers it.
	 */
	public final void pressKey()
	{
		if(canvas.isPaused())
			return;
		
		if(overlayShown)
			return;
		
		switch(currentState)
		{
			case 1:
				if(languageScreen!=null && languageScreen.ready && languageScreen.active)
					pressFocus(languageScreen.focus);
				break;
			case 2:
				if(optionsScreen!=null && optionsScreen.ready && optionsScreen.active)
					pressFocus(optionsScreen.focus);
				break;
			case 3:
				if(variantScreen!=null && variantScreen.ready && variantScreen.active)
					pressFocus(variantScreen.focus);
				break;
			case 4:
				if(gameScreen!=null && gameScreen.ready && gameScreen.active && !gameScreen.menuOpen && !gameScreen.helpOpen)
				{
					if(gameScreen.resultShown)
					{
						if(gameScreen.result!=null && gameScreen.result.ready && gameScreen.result.active)
							pressFocus(gameScreen.result.focus);
					}
					else if(gameScreen.game.isInputEnabled())
					{
						gameScreen.game.handleKeys();
					}
				}
				break;
			case 7:
				if(quitScreen!=null && quitScreen.ready && quitScreen.active)
					pressFocus(quitScreen.focus);
				break;
		}
	}
	
	/**
	 * The arrows move the focus to the previous or next button; fire acts as a tap on the focused
	 * one.
	 */
	private void pressFocus(Carousel focus)
	{
		if(KeyState.isActionPressed(5))
		{
			// The point returned by move(0) is clicked, so each focus point must fall inside its
			// button; every focus list here is built from the buttons' own position objects.
			Point p=focus.move(0);
			clickPointer(p.x,p.y);
		}
		else if(KeyState.isActionPressed(1) || KeyState.isActionPressed(3))
			focus.move(-1);
		else if(KeyState.isActionPressed(2) || KeyState.isActionPressed(4))
			focus.move(1);
	}
	
	/**
	 * Switches state in two steps: it enters the new state, laying out its screen when that screen
	 * is not ready and marking it active, then releases the state that was left.
	 */
	private static void setState(int state)
	{
		previousState=currentState;
		currentState=state;
		
		switch(state)
		{
			case 0:
				if(menuScreen==null)
					menuScreen=new MenuScreen();
				if(menuScreen!=null)
				{
					if(!menuScreen.ready)
					{
						menuScreen.ready=true;
					}
					menuScreen.active=true;
				}
				break;
			case 1:
				if(languageScreen==null)
					languageScreen=new LanguageScreen();
				if(languageScreen!=null)
				{
					if(!languageScreen.ready)
					{
						languageScreen.buttonSprite=Resources.sprites[7];
						languageScreen.buttonFont=Resources.fonts[2];
						languageScreen.titleFont=Resources.fonts[3];

						// Title panel is two button-font lines high near the top; the six buttons
						// share the leftover height with seven equal gaps. With height 320, title
						// bottom 40 and 30-pixel buttons, the margin is (320-40-180)/7=14, so tops
						// run 54, 98, 142, 186, 230, 274. A leftover below zero makes the margin
						// negative and the buttons overlap.
						int height=languageScreen.buttonFont.getHeight()<<1;
						int width=Metrics.width-(Metrics.width/6);

						languageScreen.titlePanel=new Panel(Metrics.centerX,(languageScreen.buttonFont.getHeight()*3)/2,width,height);

						int itemHeight=languageScreen.buttonSprite.getHeight();
						int buttonWidth=Metrics.width-(Metrics.width/4);
						int margin=(Metrics.height-languageScreen.titlePanel.getBottom()-6*itemHeight)/7;
						int start=languageScreen.titlePanel.getBottom()+margin;

						languageScreen.englishButton=new Button(Metrics.centerX,0,buttonWidth,itemHeight);
						languageScreen.englishButton.setText("ENGLISH",languageScreen.buttonFont,20);
						languageScreen.englishButton.setTop(start);
						// x is set back to the screen centre after setTop, keeping each button
						// horizontally centred.
						languageScreen.englishButton.position.x=Metrics.centerX;

						languageScreen.germanButton=new Button(Metrics.centerX,0,buttonWidth,itemHeight);
						languageScreen.germanButton.setText("DEUTSCH",languageScreen.buttonFont,20);
						languageScreen.germanButton.setTop(start+itemHeight+margin);
						languageScreen.germanButton.position.x=Metrics.centerX;

						languageScreen.frenchButton=new Button(Metrics.centerX,0,buttonWidth,itemHeight);
						languageScreen.frenchButton.setText("FRENCH",languageScreen.buttonFont,20);
						languageScreen.frenchButton.setTop(start+itemHeight*2+margin*2);
						languageScreen.frenchButton.position.x=Metrics.centerX;

						languageScreen.spanishButton=new Button(Metrics.centerX,0,buttonWidth,itemHeight);
						languageScreen.spanishButton.setText("SPANISH",languageScreen.buttonFont,20);
						languageScreen.spanishButton.setTop(start+itemHeight*3+margin*3);
						languageScreen.spanishButton.position.x=Metrics.centerX;

						languageScreen.brazilButton=new Button(Metrics.centerX,0,buttonWidth,itemHeight);
						languageScreen.brazilButton.setText("BRASIL",languageScreen.buttonFont,20);
						languageScreen.brazilButton.setTop(start+itemHeight*4+margin*4);
						languageScreen.brazilButton.position.x=Metrics.centerX;

						languageScreen.italianButton=new Button(Metrics.centerX,0,buttonWidth,itemHeight);
						languageScreen.italianButton.setText("ITALY",languageScreen.buttonFont,20);
						languageScreen.italianButton.setTop(start+itemHeight*5+margin*5);
						languageScreen.italianButton.position.x=Metrics.centerX;

						// Focus points follow the button order, so key navigation walks the
						// buttons top to bottom.
						languageScreen.focus=new Carousel(new Point[]{languageScreen.englishButton.position,languageScreen.germanButton.position,languageScreen.frenchButton.position,languageScreen.spanishButton.position,languageScreen.brazilButton.position,languageScreen.italianButton.position});
						languageScreen.focus.setOrientation(1);
						languageScreen.focus.select(0,0);

						languageScreen.ready=true;
					}
					languageScreen.active=true;
				}
				break;
			case 2:
				if(optionsScreen==null)
					optionsScreen=new OptionsScreen();
				if(optionsScreen!=null)
				{
					if(!optionsScreen.ready)
					{
						optionsScreen.logo=Resources.images[3];
						optionsScreen.buttonSprite=Resources.sprites[7];
						optionsScreen.buttonFont=Resources.fonts[2];
						optionsScreen.textFont=Resources.fonts[3];

						// The logo's top sits a sixth of its height below the screen top. The text
						// panel is anchored 1.5 button heights below the logo's bottom: with a
						// 24-pixel height that is 48-12=36 pixels.
						optionsScreen.logoPosition=new Point(Metrics.centerX,(optionsScreen.logo.getHeight()/6));

						int height=optionsScreen.buttonFont.getHeight()<<1;
						int width=Metrics.width-(Metrics.width/6);

						optionsScreen.textPanel=new Panel(Metrics.centerX,optionsScreen.logoPosition.y+optionsScreen.logo.getHeight()+(height<<1)-(height>>1),width,height);

						width-=(width/10);

						optionsScreen.text=new TextBlock(optionsScreen.textPanel.x,optionsScreen.textPanel.y);

						optionsScreen.text.setText(new TextWrapper(optionsScreen.textFont),Lang.soundQuestion,optionsScreen.textFont,width);

						// When the wrapped question is at least as tall as the panel, the panel
						// grows to a third more than the text: 48 pixels of text give a 64-pixel
						// panel.
						if(optionsScreen.text.height>=optionsScreen.textPanel.height)
							optionsScreen.textPanel.height=optionsScreen.text.height+optionsScreen.text.height/3;

						height=optionsScreen.buttonSprite.getHeight();
						width=Metrics.width-(Metrics.width/4);

						// A quarter of marginY separates the two buttons; on a 320-pixel canvas
						// that is 30>>2=7 pixels.
						int margin=Metrics.marginY>>2;

						optionsScreen.onButton=new Button(Metrics.centerX,0,width,height);
						optionsScreen.onButton.setText(Lang.soundOnText,optionsScreen.buttonFont,20);
						// The on button's top is one button height below the text panel's bottom.
						optionsScreen.onButton.setTop(optionsScreen.textPanel.getBottom()+height);
						optionsScreen.onButton.position.x=Metrics.centerX;

						optionsScreen.offButton=new Button(Metrics.centerX,0,width,height);
						optionsScreen.offButton.setText(Lang.soundOffText,optionsScreen.buttonFont,20);
						optionsScreen.offButton.setTop(optionsScreen.onButton.getBottom()+margin);
						optionsScreen.offButton.position.x=Metrics.centerX;

						optionsScreen.focus=new Carousel(new Point[]{optionsScreen.onButton.position,optionsScreen.offButton.position});
						optionsScreen.focus.setOrientation(1);
						optionsScreen.focus.select(0,0);

						optionsScreen.ready=true;
					}
					optionsScreen.active=true;
				}
				break;
			case 3:
				if(variantScreen==null)
					variantScreen=new VariantScreen();
				if(variantScreen!=null)
				{
					// The layout is rebuilt whenever the picker is entered with ready cleared; its
					// variant field survives because the object itself is kept.
					if(!variantScreen.ready)
					{
						variantScreen.logo=Resources.images[3];
						variantScreen.playSprite=Resources.sprites[8];
						variantScreen.variantSprite=Resources.sprites[3];
						variantScreen.buttonFont=Resources.fonts[2];
						variantScreen.titleFont=Resources.fonts[3];

						variantScreen.logoPosition=new Point(Metrics.centerX,(variantScreen.logo.getHeight()/6));

						int height=variantScreen.buttonFont.getHeight()<<1;
						int width=variantScreen.logo.getWidth();

						// widen the name panel when the longest name does not fit
						int nameWidth=variantScreen.buttonFont.charsWidth(variantNames[5].toCharArray());
						// With a 120-pixel logo and a 24-pixel height, the panel widens once the
						// name measures 114 or more, to the name width plus half the font height.
						if(nameWidth>=width-(height>>2))
							width=nameWidth+(variantScreen.buttonFont.getHeight()>>1);

						variantScreen.namePanel=new Panel(Metrics.centerX,variantScreen.logoPosition.y+variantScreen.logo.getHeight()+height-height/3,width,height);

						variantScreen.nameLabel=new Label(variantScreen.namePanel.x,variantScreen.namePanel.y);
						variantScreen.nameLabel.setText(variantNames[variantScreen.variant],Graphics.VCENTER | Graphics.HCENTER);

						// The info button is anchored at the name panel's right edge and top.
						variantScreen.infoButton=new Button(variantScreen.namePanel.getRight(),variantScreen.namePanel.y-(variantScreen.namePanel.height>>1),Resources.sprites[1].getWidth(),Resources.sprites[1].getHeight());

						// Corner buttons sit in by a tenth of sprite 1's size, so a 40-pixel
						// sprite leaves 4 pixels.
						int insetX=Resources.sprites[1].getWidth()/10;
						int insetY=Resources.sprites[1].getHeight()/10;
						variantScreen.soundButton=new Button(0,0,Resources.sprites[1].getWidth(),Resources.sprites[1].getHeight());
						variantScreen.soundButton.setLeft(insetX);
						variantScreen.soundButton.setBottom(Metrics.height-insetY);

						variantScreen.quitButton=new Button(0,0,Resources.sprites[1].getWidth(),Resources.sprites[1].getHeight());
						variantScreen.quitButton.setRight(Metrics.width-insetX);
						variantScreen.quitButton.setBottom(Metrics.height-insetY);

						height=variantScreen.playSprite.getHeight();
						width=Metrics.width-(Metrics.width/2);

						variantScreen.playButton=new Button(Metrics.centerX,0,width,height);
						variantScreen.playButton.setText(Lang.play,Resources.fonts[4],20);
						variantScreen.playButton.setBottom(variantScreen.soundButton.position.y);
						variantScreen.playButton.position.x=Metrics.centerX;

						// panelHeight is the free gap minus half the name panel height; gap is the
						// whole of it, used to centre the preview in it.
						int panelHeight=variantScreen.playButton.getTop()-variantScreen.namePanel.getBottom()-(variantScreen.namePanel.height>>1);
						int gap=variantScreen.playButton.getTop()-variantScreen.namePanel.getBottom();

						// The preview height is first raised to at least the sprite's width, then,
						// if it reaches twice the sprite's height, cut to five thirds of that
						// height. The cut comes last and wins: a 100x40 sprite gives 100 after the
						// first test and 66 after the second.
						if(panelHeight<=variantScreen.variantSprite.getWidth())
							panelHeight=variantScreen.variantSprite.getWidth();
						if(panelHeight>=(variantScreen.variantSprite.getHeight())<<1)
							panelHeight=(variantScreen.variantSprite.getHeight()*5)/3;

						// The preview is centred in the whole gap, while its height came from the
						// smaller figure.
						variantScreen.previewPanel=new Panel(Metrics.centerX,variantScreen.namePanel.getBottom()+(gap>>1),width,panelHeight);

						// Previous and next buttons share the preview's vertical centre and touch
						// its left and right edges.
						variantScreen.previousButton=new Button(0,variantScreen.previewPanel.y,Resources.sprites[1].getWidth(),Resources.sprites[1].getHeight());
						variantScreen.previousButton.setRight(variantScreen.previewPanel.x-(variantScreen.previewPanel.width>>1));

						variantScreen.nextButton=new Button(0,variantScreen.previewPanel.y,Resources.sprites[1].getWidth(),Resources.sprites[1].getHeight());
						variantScreen.nextButton.setLeft(variantScreen.previewPanel.getRight());

						// Keys reach only the info and play buttons; the other picker buttons need
						// a tap.
						variantScreen.focus=new Carousel(new Point[]{variantScreen.infoButton.position,variantScreen.playButton.position});
						variantScreen.focus.setOrientation(1);
						variantScreen.focus.select(0,1);

						// A rebuilt picker keeps its variant field, and selectedVariant is reset
						// from it.
						selectedVariant=variantScreen.variant;

						variantScreen.ready=true;
					}
					variantScreen.active=true;
				}
				break;
			case 4:
				if(gameScreen==null)
					gameScreen=new GameScreen();
				if(gameScreen!=null)
				{
					if(!gameScreen.ready)
					{
						gameScreen.background=Resources.images[5];
						gameScreen.titleFont=Resources.fonts[3];
						gameScreen.statusFont=Resources.fonts[0];
						gameScreen.helpFont=Resources.fonts[1];

						int insetX=Resources.sprites[1].getWidth()/10;
						int insetY=Resources.sprites[1].getHeight()/10;
						gameScreen.undoButton=new Button(0,0,Resources.sprites[1].getWidth(),Resources.sprites[1].getHeight());
						gameScreen.undoButton.setLeft(insetX);
						gameScreen.undoButton.setBottom(Metrics.height-insetY);

						gameScreen.menuButton=new Button(0,0,Resources.sprites[1].getWidth(),Resources.sprites[1].getHeight());
						gameScreen.menuButton.setRight(Metrics.width-insetX);
						gameScreen.menuButton.setBottom(Metrics.height-insetY);

						// The rules text is taken now for the in-game help, using the variant
						// chosen on the picker.
						gameScreen.rules=Lang.rules[selectedVariant];

						// Index 0 and any index outside 0 to 7 build a PuzzleScene. The board is
						// created, initialised and started before ready is set, so update and draw
						// never reach a half-built game.
						switch(selectedVariant)
						{
							case 0:
								gameScreen.game=new PuzzleScene();
								break;
							case 1:
								gameScreen.game=new Scorpion();
								break;
							case 2:
								gameScreen.game=new SolitaireBoard();
								break;
							case 3:
								gameScreen.game=new Solitaire();
								break;
							case 4:
								gameScreen.game=new Board();
								break;
							case 5:
								gameScreen.game=new StackGame();
								break;
							case 6:
								gameScreen.game=new GameBoard();
								break;
							case 7:
								gameScreen.game=new GameField();
								break;
							default:
								gameScreen.game=new PuzzleScene();
								break;
						}
						gameScreen.game.init();
						gameScreen.game.start();
						gameScreen.ready=true;
					}
					gameScreen.active=true;
				}
				break;
			case 5:
				if(infoScreen==null)
					infoScreen=new InfoScreen();
				if(infoScreen!=null)
				{
					if(!infoScreen.ready)
					{
						infoScreen.titleFont=Resources.fonts[3];
						infoScreen.textFont=Resources.fonts[1];

						infoScreen.logoPosition=new Point(Metrics.centerX,(Resources.images[3].getHeight()/6));

						int height=infoScreen.titleFont.getHeight()<<1;
						int width=Resources.images[3].getWidth();

						infoScreen.titlePanel=new Panel(Metrics.centerX,infoScreen.logoPosition.y+Resources.images[3].getHeight()+height-height/3,width,height);

						infoScreen.titleLabel=new Label(infoScreen.titlePanel.x,infoScreen.titlePanel.y);
						infoScreen.titleLabel.setText(Lang.help,Graphics.VCENTER | Graphics.HCENTER);

						width=infoScreen.titleFont.charsWidth("NAVIGATIONSTASTE".toCharArray());

						infoScreen.titlePanel.width=width;

						int insetX=Resources.sprites[1].getWidth()/10;
						int insetY=Resources.sprites[1].getHeight()/10;
						infoScreen.backButton=new Button(0,0,Resources.sprites[1].getWidth(),Resources.sprites[1].getHeight());
						infoScreen.backButton.setLeft(insetX);
						infoScreen.backButton.setBottom(MainCanvas.height-insetY);

						// The text panel fills the gap between title and back button, less one
						// sprite height, and is centred in the whole gap: with title bottom 130,
						// back top 276 and a 40-pixel sprite, the gap is 146, the height 106 and
						// the centre 130+73=203.
						int panelHeight=infoScreen.backButton.getTop()-infoScreen.titlePanel.getBottom()-Resources.sprites[1].getHeight();
						int gap=infoScreen.backButton.getTop()-infoScreen.titlePanel.getBottom();

						infoScreen.textPanel=new Panel(Metrics.centerX,infoScreen.titlePanel.getBottom()+(gap>>1),width,panelHeight);

						infoScreen.text=new ScrollText(infoScreen.textPanel.x,infoScreen.textPanel.y,infoScreen.textPanel.width-Metrics.marginX,infoScreen.textPanel.height-Metrics.marginY);

						// Canvases narrower than 220 pixels get tighter line spacing.
						if(Metrics.width<220)
							infoScreen.text.setSpacing(3,4);
						else
							infoScreen.text.setSpacing(4,5);

						infoScreen.text.setText(Lang.rules[selectedVariant],infoScreen.textFont,10);

						infoScreen.textColor=new Color(254,231,194);

						infoScreen.scrollButton=new Button(Metrics.centerX,infoScreen.textPanel.y,Resources.sprites[1].getWidth(),Resources.sprites[1].getHeight());
						infoScreen.scrollButton.setTop(infoScreen.textPanel.getBottom());

						infoScreen.ready=true;
					}
					infoScreen.active=true;
				}
				break;
			case 6:
				if(soundScreen==null)
					soundScreen=new SoundScreen();
				if(soundScreen!=null)
				{
					if(!soundScreen.ready)
					{
						soundScreen.buttonFont=Resources.fonts[2];
						soundScreen.titleFont=Resources.fonts[3];
						soundScreen.textFont=Resources.fonts[1];

						soundScreen.logoPosition=new Point(Metrics.centerX,(Resources.images[3].getHeight()/6));

						int height=soundScreen.buttonFont.getHeight()<<1;
						int width=Resources.images[3].getWidth();

						soundScreen.titlePanel=new Panel(Metrics.centerX,soundScreen.logoPosition.y+Resources.images[3].getHeight()+height-height/3,width,height);

						soundScreen.titleLabel=new Label(soundScreen.titlePanel.x,soundScreen.titlePanel.y);
						soundScreen.titleLabel.setText(Lang.soundTitle,Graphics.VCENTER | Graphics.HCENTER);

						// The widest of the on, off and title strings decides the width: if it
						// reaches nine tenths of image 3's width, the title panel and the sound
						// button widen to it plus half the title panel's height.
						int textWidth=MathUtil.max(soundScreen.buttonFont.charsWidth(Lang.soundOnText.toCharArray()),soundScreen.buttonFont.charsWidth(Lang.soundOffText.toCharArray()),soundScreen.buttonFont.charsWidth(Lang.soundTitle.toCharArray()));

						if(textWidth>=width-width/10)
						{
							width=textWidth+(soundScreen.titlePanel.height>>1);
							soundScreen.titlePanel.width=width;
						}

						int insetX=Resources.sprites[1].getWidth()/10;
						int insetY=Resources.sprites[1].getHeight()/10;
						soundScreen.backButton=new Button(0,0,Resources.sprites[1].getWidth(),Resources.sprites[1].getHeight());
						soundScreen.backButton.setLeft(insetX);
						soundScreen.backButton.setBottom(MainCanvas.height-insetY);

						// The button is labelled from the current setting, so the screen opens
						// showing whether sound is on.
						soundScreen.soundButton=new Button(Metrics.centerX,0,width,Resources.sprites[7].getHeight());

						if(Settings.soundOn)
							soundScreen.soundButton.setText(Lang.soundOnText,soundScreen.buttonFont,20);
						else
							soundScreen.soundButton.setText(Lang.soundOffText,soundScreen.buttonFont,20);

						soundScreen.soundButton.setBottom(soundScreen.backButton.position.y);

						int panelHeight=soundScreen.soundButton.getTop()-soundScreen.titlePanel.getBottom()-(soundScreen.titlePanel.height>>1);
						int gap=soundScreen.soundButton.getTop()-soundScreen.titlePanel.getBottom();

						// The hint can widen the text panel further, but only after the sound
						// button's width has been fixed.
						int hintWidth=soundScreen.textFont.charsWidth(Lang.soundHint.toCharArray());

						if(width<=hintWidth)
							width=hintWidth+(soundScreen.textFont.getHeight()>>1);

						// Same cut as the variant preview, based on image 2: with a 60-pixel
						// image, a height of 120 or more becomes 100.
						if(panelHeight>=(Resources.images[2].getWidth())<<1)
							panelHeight=(Resources.images[2].getWidth()*5)/3;

						soundScreen.textPanel=new Panel(Metrics.centerX,soundScreen.titlePanel.getBottom()+(gap>>1),width,panelHeight);
						// The hint is anchored by its bottom centre, a sixteenth of the panel's
						// height above the panel's bottom.
						soundScreen.textLabel=new Label(soundScreen.textPanel.x,soundScreen.textPanel.getBottom()-(soundScreen.textPanel.height>>4));
						soundScreen.textLabel.setText(Lang.soundHint,Graphics.BOTTOM | Graphics.HCENTER);

						soundScreen.ready=true;
					}
					soundScreen.active=true;
				}
				break;
			case 7:
				if(quitScreen==null)
					quitScreen=new QuitScreen();
				if(quitScreen!=null)
				{
					if(!quitScreen.ready)
					{
						// Laid out like the sound prompt: logo, a panel that grows to fit the
						// wrapped question, then two full-width buttons a quarter of marginY
						// apart.
						quitScreen.logo=Resources.images[3];
						quitScreen.textFont=Resources.fonts[3];
						quitScreen.buttonSprite=Resources.sprites[7];
						quitScreen.buttonFont=Resources.fonts[2];
						quitScreen.textFont=Resources.fonts[3];

						quitScreen.logoPosition=new Point(Metrics.centerX,(quitScreen.logo.getHeight()/6));

						int height=quitScreen.buttonFont.getHeight()<<1;
						int width=Metrics.width-(Metrics.width/6);

						quitScreen.textPanel=new Panel(Metrics.centerX,quitScreen.logoPosition.y+quitScreen.logo.getHeight()+(height<<1)-(height>>1),width,height);

						width-=(width/10);

						quitScreen.text=new TextBlock(quitScreen.textPanel.x,quitScreen.textPanel.y);

						quitScreen.text.setText(new TextWrapper(quitScreen.textFont),Lang.quitQuestion,quitScreen.textFont,width);

						if(quitScreen.text.height>=quitScreen.textPanel.height)
							quitScreen.textPanel.height=quitScreen.text.height+quitScreen.text.height/3;

						height=quitScreen.buttonSprite.getHeight();
						width=Metrics.width-(Metrics.width/4);

						int margin=Metrics.marginY>>2;

						quitScreen.yesButton=new Button(Metrics.centerX,0,width,height);
						quitScreen.yesButton.setText(Lang.yes,quitScreen.buttonFont,20);
						quitScreen.yesButton.setTop(quitScreen.textPanel.getBottom()+height);
						quitScreen.yesButton.position.x=Metrics.centerX;

						quitScreen.noButton=new Button(Metrics.centerX,0,width,height);
						quitScreen.noButton.setText(Lang.no,quitScreen.buttonFont,20);
						quitScreen.noButton.setTop(quitScreen.yesButton.getBottom()+margin);
						quitScreen.noButton.position.x=Metrics.centerX;

						quitScreen.focus=new Carousel(new Point[]{quitScreen.yesButton.position,quitScreen.noButton.position});
						quitScreen.focus.setOrientation(1);
						quitScreen.focus.select(0,0);

						quitScreen.ready=true;
					}
					quitScreen.active=true;
				}
				break;
		}
		
		// release the screen that was left; the variant screen keeps its state
		switch(previousState)
		{
			case 0:
				if(menuScreen!=null)
				{
					menuScreen.active=false;
					menuScreen=null;
				}
				break;
			case 1:
				if(languageScreen!=null)
				{
					languageScreen.active=false;
					languageScreen=null;
					System.gc();
				}
				break;
			case 2:
				if(optionsScreen!=null)
				{
					optionsScreen.active=false;
					optionsScreen=null;
				}
				break;
			// Only deactivated, so the chosen variant survives a trip to the game, rules, sound or
			// quit screen.
			case 3:
				if(variantScreen!=null)
					variantScreen.active=false;
				break;
			case 4:
				if(gameScreen!=null)
				{
					// Dropping the game screen discards the board, so every entry into state 4
					// builds and starts a new one.
					gameScreen.active=false;
					gameScreen=null;
				}
				break;
			case 5:
				if(infoScreen!=null)
				{
					infoScreen.active=false;
					infoScreen=null;
				}
				break;
			case 6:
				if(soundScreen!=null)
				{
					soundScreen.active=false;
					soundScreen=null;
				}
				break;
			case 7:
				if(quitScreen!=null)
				{
					quitScreen.active=false;
					quitScreen=null;
					System.gc();
				}
				break;
		}
	}
}
