/*
 * Builds and drives the in-game menu popups: a one-row main menu paged sideways at the bottom of
 * the screen, options and choice popups for volume and vibration, text dialogs, a score-entry
 * popup and a highscore list. Each builder creates a BorderItem tree that draws with the shared
 * popup frame, computes child bounds from renderer sizes and the screen size, and registers this
 * controller as listener. onItemInfo receives every item event and dispatches on the item id.
 * Depending on the id it swaps the game layer through FastClick.game.setLayer, pops the display or
 * sends an action code to navigator. setItems, setSoundSettings and setVibrationSettings must be
 * called before the screens and handlers that read those fields are used.
 */
package sk.minotra;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.highscore.HighscoreTable;
import sk.minotra.pow.ui.ItemListScreen;
import sk.minotra.pow.ui.PageNavigator;
import sk.minotra.ui.style.LabelledItem;
import sk.minotra.ui.style.StyleSet;
import sk.minotra.gui.BorderItem;
import sk.minotra.gui.Canvas;
import sk.minotra.gui.CompositeItem;
import sk.minotra.gui.Item;
import sk.minotra.gui.KeyHandlerItem;
import sk.minotra.gui.ListBox;
import sk.minotra.gui.NumberField;
import sk.minotra.gui.Rect;
import sk.minotra.state.ItemInfo;
import sk.minotra.state.ItemInfoListener;
import sk.minotra.render2.LayerRenderer;
import sk.minotra.render.FillBorderRenderer;
import sk.minotra.render.FrameBorderRenderer;
import sk.minotra.render.InsetTextRenderer;
import sk.minotra.render.ItemRenderer;
import sk.minotra.render.LabelRenderer;
import sk.minotra.render.RepeatRenderer;
import sk.minotra.render.SpriteTextRenderer;
import sk.minotra.render.TextImageRenderer;
import sk.minotra.resource.ImageLoader;
import sk.minotra.resource.StringTable;
import sk.minotra.resource.TextLayout;
import sk.minotra.resource.TextLayouter;
import sk.minotra.util.ArrayUtil;

public final class MenuController implements ItemInfoListener
{
   private static final int		BG_ITEM	= 20000;

   /**
    * Id of the score-entry border; the handler for its OK button reads the int array attached to
    * this border.
    */
   private static final int		SCORE_SCREEN		= 0x2BD;

   private SoundSettings	soundSettings;

   private VibrationSettings	vibrationSettings;

   /**
    * Highscore tables indexed by the first element of the score screen's data array. The highscore
    * screen lists them and the score OK handler adds to one. Null until setItems is called.
    */
   private HighscoreTable[]	items;

   /**
    * Gates main-menu entry 3. It is only ever assigned false in this class, so that entry is left
    * out of the menu.
    */
   private boolean				paused;

   /**
    * Loaded from a resource in the constructor; every menu label and dialog text in this class is
    * fetched from it by numeric index.
    */
   private StringTable			strings;
   private MIDlet					midlet;
   /**
    * Receives numeric action codes from onItemInfo: 1 for main entry 3, 2 and 3 from the submenu,
    * 5 from the confirmation dialog and 6 after a score is entered.
    */
   private GameController				navigator; // game engine
   /**
    * Supplies the root item whose graphics every popup draws into. It is also popped by the 0xCC
    * and 303 handlers.
    */
   private Canvas					display;  // display

   /**
    * Fill colour of every popup and list background; several renderers below also use it as their
    * text colour.
    */
   private static final int	BACKGROUND_COLOR	=  0xDE0000; // background color of popups

   // background and border of popups
   private FillBorderRenderer canvasLayer;

   // style of items in main menu
   private TextImageRenderer buttonLayer;

   // style of soft buttons
   private TextImageRenderer headerLayer;

   // style of items in submenus
   private SpriteFrame	 	toolbar;

   /**
    * Each path and sprite pair below is a static cache. The sprite stays null until the
    * constructor or builder that needs it loads the image, and later instances reuse it.
    */
   private static String	dcSkinPath	= "/dcSkin.png";
   private static Sprite 	dcSkinSprite;


   private static String   dbSkinPath		= "/dbSkin.png";
   private static Sprite   dbSkinSprite;


   private static String   dbSkin2Path		= "/dbSkin2.png";
   private static Sprite   dbSkin2Sprite;


   // foreground (no-active)
   private static String 	vkBtnSkinPath	= "/vkBtnSkin.png";
   private static Sprite	vkBtnSkinSprite;

   // foreground (active/focused)
   private static String 	vkInpSkinPath	= "/vkInpSkin.png";
   private static Sprite	vkInpSkinSprite;

   // sprite for left and right arrow
   private static String	arrowsPath	   = "/arrows.png";

   // arrows for submenus
   private static Sprite	arrowsSprite;

   // divided line in popup
   private static String 	linePath		= "/line.png";

   // line separator in popup
   private static Image 	lineImage;

   // margin for popups
   private static short		margin			= 8;

   /**
    *	Creates new MenuController for displaying menu on part of game screen.
    *
    */
   public MenuController(MIDlet midlet, Canvas display, GameController navigator)
   {
      this.midlet			   = midlet;
      this.display		   = display;
      this.navigator        = navigator;
      // The indexes passed to getString throughout this class refer to entries of this resource.
      this.strings	      = new StringTable(midlet, "/m.csr");
      this.paused			   = false;
      this.soundSettings   = null;
      this.vibrationSettings = null;
      this.items			   = null;
      this.canvasLayer = new FillBorderRenderer();

      // create sprite for border of canvasLayer
      if (dcSkinSprite == null)
      {
         // canvasLayer is the frame and fill shared by every popup built below, so they all draw
         // the same border and background.
         dcSkinSprite = ImageLoader.createSprite(ImageLoader.loadImage(dcSkinPath), 3, 3);
      }

      canvasLayer.setSprite(dcSkinSprite);
      canvasLayer.setColor(BACKGROUND_COLOR);

      this.buttonLayer = new TextImageRenderer();
      buttonLayer.setFont(GameController.menuFont);
      buttonLayer.setNormalColor(-1);
      buttonLayer.disableSelectedColor(-1);

      this.headerLayer = new TextImageRenderer();

      // create sprite for background of headerLayer
      if (dbSkinSprite == null)
      {
         dbSkinSprite = ImageLoader.createSprite(ImageLoader.loadImage(dbSkinPath), 3, 1);
      }

      headerLayer.setBackgroundSprite(dbSkinSprite);
      headerLayer.setFont(GameController.smallFont);
      headerLayer.setNormalColor(-1);
      headerLayer.disableSelectedColor(-1);

      // The submenu item style reuses the main-menu button's font and background sprite, then adds
      // the arrow caps and the separator line as its tile image.
      this.toolbar = new SpriteFrame();
      toolbar.setFont(buttonLayer.getFont());
      toolbar.setBackgroundSprite(buttonLayer.getBackgroundSprite());
      toolbar.setNormalColor(-1);
      toolbar.disableSelectedColor(-1);

      if (arrowsSprite == null)
      {
         arrowsSprite = Util.createSprite(Util.loadImage(arrowsPath), 2, 1);
      }

      toolbar.setCapSprite(arrowsSprite);

      if (lineImage == null)
      {
         lineImage = Util.loadImage(linePath);
      }

      toolbar.setTileImage(lineImage);

      new TextLayout();

   }

   /**
    *	Set data for view of items in menu, don't rebuild current menu.
    *
    */
   public final void setItems(HighscoreTable[] items)
   {
      // The array is kept as given; the highscore screen and the score OK handler index into it.
      this.items = items;
   }

   /**
    *	Set data for view of items in menu, don't rebuild current menu.
    *
    */
   public final void setSoundSettings(SoundSettings soundSettings)
   {
      this.soundSettings = soundSettings;
   }

   /**
    *	Set data for view of items in menu, don't rebuild current menu.
    *
    */
   public final void setVibrationSettings(VibrationSettings vibrationSettings)
   {
      this.vibrationSettings = vibrationSettings;
   }

   /**
    *	Paused mode is disabled, the flag always stays false.
    *
    */
   public final void setPaused(boolean paused)
   {
      this.paused = false;
   }

   /**
    *	Builds main menu, menu will be scrolled and some items will be left out.
    *
    */
   public final BorderItem buildMainMenu()
   {
      // item for background
      BorderItem border = new BorderItem(canvasLayer, display.getRoot().getGraphics());
      // The border is returned to the caller, which installs it as the current layer.
      border.setId(BG_ITEM);
      border.setListener(this);

      // style of arrow buttons
      TextImageRenderer leftData = new TextImageRenderer();
      leftData.setFont(GameController.smallFont);
      leftData.setNormalColor(-1);
      leftData.disableSelectedColor(-1);


      // Both arrow buttons share one renderer. Their ids 0xB and 0xC are handled in onItemInfo to
      // page list 2 back and forward.
      KeyHandlerItem leftButton = new KeyHandlerItem(leftData, false);
      leftButton.setId(0xB);
      leftButton.setText("<");
      leftButton.setListener(this);

      KeyHandlerItem rightButton = new KeyHandlerItem(leftData, false);
      rightButton.setId(0xC);
      rightButton.setText(">");
      rightButton.setListener(this);

      // background of the list
      FillBorderRenderer	layer = new FillBorderRenderer();
      layer.setColor(BACKGROUND_COLOR);

      // list of items for menu
      ListBox list = new ListBox(layer, border.getGraphics());
      // Id 2 is how onItemInfo recognises selections from this list, and how the arrow handlers
      // find it through their parent.
      list.setId(2);
      list.enableScroll();
      list.setListener(this);

      // ids of items in main menu
      int[] ids = new int[]
                  {
                     3, 4, 5, 6, 7, 8, 9, 0xA
                  };

      // strings of items in main menu
      String labels[] = new String[]
                        {
                           strings.getString(2),
                           strings.getString(3),
                           strings.getString(4),
                           strings.getString(5),
                           strings.getString(6),
                           strings.getString(7),
                           "GamePortal",
                           strings.getString(8)
                        };

      // create all items, item 3 only in paused mode, item 5 never
      for (int i = 0; i < ids.length; i++)
      {
         // ids and labels are parallel, so a skipped id drops its label too. With paused false,
         // ids 3 and 5 both fail the test, and the list holds 4, 6, 7, 8, 9 and 10 in that order.
         if ((paused || ids[i] != 3) && ids[i] != 5)
         {
            KeyHandlerItem menuItem = new KeyHandlerItem(buttonLayer, true);
            menuItem.setId(ids[i]);
            menuItem.setText(labels[i].toUpperCase());
            list.add(menuItem);
         }
      }

      border.add(leftButton);
      border.add(list);
      border.add(rightButton);

      {
         BorderItem borderRef = border;


         MenuController menu = this;


         int rowHeight;


         // Children are looked up by id, not by insertion position; 2 is the list's id.
         ListBox listRef = (ListBox)borderRef.getChild(2);


         // get size of one row height
         Item child = (Item)listRef.getItems().firstElement();


         // firstElement needs a non-empty list. The first item's preferred height sets the popup
         // height for its single row.
         rowHeight = child.getRenderer().getPreferredSize(child).height;


         // The popup is one row tall plus the frame, and its bottom sits margin pixels above the
         // screen bottom. Example: screen height 320, row 20, margin 8 and frame 10 give y = 320 -
         // 20 - 8 - 10 = 282 and height 30, so the bottom is at 312.
         borderRef.setBounds(new Rect(margin,
                                      Canvas.screenHeight -
                                      rowHeight -
                                      margin -
                                      menu.canvasLayer.getPreferredSize(borderRef).height,
                                      Canvas.screenWidth - margin * 2,
                                      rowHeight + menu.canvasLayer.getPreferredSize(borderRef).height));


      }

      // inner area of the border
      Rect borderCell = canvasLayer.getBounds(border);
      // Arrow buttons are sized to one "<" glyph of the small font and centred vertically in the
      // inner cell.
      int widthButton = GameController.smallFont.charsWidth("<".toCharArray());
      int heightButton = GameController.smallFont.getHeight();
      // lineCount equals borderCell.height, so the vertical offset term in the list bounds below
      // is zero and the list spans the full inner height.
      int lineCount = borderCell.height;
      border.getChild(0xB).setBounds(new Rect(borderCell.x,
                                              borderCell.y + (borderCell.height - heightButton) / 2,
                                              widthButton,
                                              heightButton));
      border.getChild(0xC).setBounds(new Rect(borderCell.x + borderCell.width - widthButton,
                                              borderCell.y + (borderCell.height - heightButton) / 2,
                                              widthButton,
                                              heightButton));
      // The list gets the inner width minus both arrows and one margin on each side. Example:
      // inner width 300, arrow width 6 and margin 8 give 300 - 16 - 12 = 272.
      list.setBounds(new Rect(borderCell.x + margin + widthButton, borderCell.y - (lineCount - borderCell.height) / 2, borderCell.width - margin * 2 - widthButton * 2, lineCount));

      // get bounds of one item
      KeyHandlerItem itemSlot = new KeyHandlerItem(null);
      // A throwaway item placed at the list's position lets the list renderer report the inner
      // cell that one item would occupy.
      itemSlot.setBounds(new Rect(list.getPosition()));

      // cell with for items, using for aligment all items
      Rect itemCell = new Rect(list.getRenderer().getBounds(itemSlot));

      // items are placed side by side
      for (int i = 0; i < list.getItems().size(); i++)
      {
         ((Item)list.getItems().elementAt(i)).setBounds(itemCell);
         // Each item gets an equal cell directly to the right of the previous one, so the nth item
         // starts n cell widths after the first.
         itemCell = new Rect(itemCell.x + itemCell.width, itemCell.y, itemCell.width, itemCell.height);
      }

      // Called only after every item has its bounds.
      list.updateLayout();

      return border;

   }

   /**
    *	Builds menu for sound and vibration setting. Menu can be scrolled.
    */
   private BorderItem buildOptionsMenu()
   {
      // item for background
      BorderItem border = new BorderItem(canvasLayer, display.getRoot().getGraphics());
      // Id 101 has no case in onItemInfo; events arrive through the list and the soft buttons
      // instead.
      border.setId(101);
      border.setListener(this);

      // background of the list
      FillBorderRenderer layer = new FillBorderRenderer();
      layer.setColor(BACKGROUND_COLOR);

      // list of items for menu
      ListBox list = new ListBox(layer, border.getGraphics());
      // Id 102 routes selections to the options case in onItemInfo, which opens a choice menu for
      // the focused entry.
      list.setId(102);
      list.enableScroll();
      list.setListener(this);

      // ids of items in options menu
      int[] ids = new int[]
                  {
                     103, 104
                  };

      // strings of items in options menu
      String labels[] = new String[]
                        {
                           strings.getString(11).toUpperCase(), strings.getString(17).toUpperCase()
                        };


      // create all items, sound item only if there is a sound player
      for (int i = 0; i < ids.length; i++)
      {
         // Sound entry 103 is added only when a sound player exists. Vibration entry 104 is always
         // added, so the list is never empty and firstElement below always finds an item.
         if (SoundSettings.soundPlayer != null || ids[i] != 103)
         {
            KeyHandlerItem menuItem = new KeyHandlerItem(toolbar, true);
            menuItem.setId(ids[i]);
            menuItem.setText(labels[i]);
            list.add(menuItem);
         }
      }

      border.add(list);
      // Soft buttons 105 (back, reloads the settings) and 106 (OK, saves them) are placed at the
      // screen bottom by the helpers before layout, so the left button's y can bound the popup.
      border.add(addLeftButton(border, 105, "b"));
      border.add(addRightButton(border, 106, "o"));

      int rowHeight;

      {
         BorderItem borderRef = border;


         MenuController menu = this;


         KeyHandlerItem leftRef;


         ListBox listRef = (ListBox)borderRef.getChild(102);


         // get size of one row height
         Item child = (Item)listRef.getItems().firstElement();


         rowHeight = child.getRenderer().getPreferredSize(child).height;


         leftRef = (KeyHandlerItem)borderRef.getChild(105);


         // Example: two rows of 24 and a frame of 12 give bgHeight 60; on a 320-pixel screen
         // startY is (320 - 60) / 2 = 130.
         int bgHeight =
                        listRef.getItems().size() *
                        rowHeight +
                        menu.canvasLayer.getPreferredSize(borderRef).height;


         int startY = (Canvas.screenHeight - bgHeight) / 2;


         // A list taller than the screen would make startY negative; the popup is pinned to the
         // top instead.
         if (startY < 0)
         {
            startY = 0;
         }


         // keep the popup above the soft buttons
         if (startY + bgHeight >= leftRef.getBounds().y)
         {
            // Only the height is capped, to one pixel less than the button's y; startY is left
            // unchanged.
            bgHeight = leftRef.getBounds().y - 1;
         }


         borderRef.setBounds(new Rect(margin, startY, Canvas.screenWidth - margin * 2, bgHeight));


      }

      Rect borderCell = canvasLayer.getBounds(border);
      // The list fills the frame's inner area, and items are then stacked one row apart from the
      // list's inner top-left corner.
      list.setBounds(borderCell);

      KeyHandlerItem itemSlot = new KeyHandlerItem(null);
      itemSlot.setBounds(new Rect(list.getPosition()));

      // cell with for items, using for aligment all items
      Rect listCell = list.getRenderer().getBounds(list);
      // Every row uses the first item's preferred height, so each item gets a slot of equal
      // height.
      Rect itemCell = new Rect(listCell.x, listCell.y, listCell.width, rowHeight);

      // items are placed one under another
      for (int i = 0; i < list.getItems().size(); i++)
      {
         ((Item)list.getItems().elementAt(i)).setBounds(itemCell);
         itemCell = new Rect(itemCell.x, itemCell.y + rowHeight, itemCell.width, itemCell.height);
      }

      // Runs only after all item bounds have been assigned.
      list.layoutItems();

      return border;

   }

   /**
    * Builds a vertical popup of labels and gives the list the caller's id, so onItemInfo can tell
    * volume choices (604) from vibration choices (606). Each item's id is 610 plus its label
    * index, and the handlers subtract 610 to recover the index. labels must be non-empty, since
    * firstElement on an empty Vector throws NoSuchElementException.
    */
   private BorderItem buildChoiceMenu(int id,
                                      String[] labels,
                                      int selected)
   {
      // item for background
      BorderItem border = new BorderItem(canvasLayer, display.getRoot().getGraphics());
      border.setId(601);
      border.setListener(this);

      // background of the list
      FillBorderRenderer layer = new FillBorderRenderer();
      layer.setColor(BACKGROUND_COLOR);

      // list of items for menu
      ListBox list = new ListBox(layer, border.getGraphics());
      list.setId(id);
      list.enableScroll();
      list.setListener(this);

      // create choice items, remember the selected one
      KeyHandlerItem selectedItem = null;
      for (int i = 0; i < labels.length; i++)
      {
         KeyHandlerItem menuItem = new KeyHandlerItem(toolbar, true);
         menuItem.setId(i + 610);
         menuItem.setText(labels[i].toUpperCase());

         list.add(menuItem);
         // A selected value outside 0 to labels.length - 1, such as -1, matches no item, leaves
         // selectedItem null and preselects nothing.
         if (i == selected)
         {
            selectedItem = menuItem;
         }
      }

      border.add(list);

      int rowHeight;

      {

         BorderItem borderRef;


         MenuController menu;


         borderRef = border;


         menu = this;


         ListBox listRef = (ListBox)borderRef.getChild(id);


         // get size of one row height
         Item child = (Item)listRef.getItems().firstElement();


         rowHeight = child.getRenderer().getPreferredSize(child).height;


         {

            int bgHeight =
                           listRef.getItems().size() *
                           rowHeight +
                           menu.canvasLayer.getPreferredSize(borderRef).height;


            int startY = (Canvas.screenHeight - bgHeight) / 2;


            if (startY < 0)
            {
               startY = 0;
            }


            // This popup has no soft buttons, so its height is only capped at one pixel short of
            // the full screen.
            if (startY + bgHeight >= Canvas.screenHeight)
            {
               bgHeight = Canvas.screenHeight - 1;
            }


            borderRef.setBounds(new Rect(margin, startY, Canvas.screenWidth - margin * 2, bgHeight));

         }


      }

      Rect borderCell = canvasLayer.getBounds(border);
      list.setBounds(borderCell);

      KeyHandlerItem itemSlot = new KeyHandlerItem(null);
      itemSlot.setBounds(new Rect(list.getPosition()));

      // cell with for items, using for aligment all items
      Rect listCell = list.getRenderer().getBounds(list);
      Rect itemCell = new Rect(listCell.x, listCell.y, listCell.width, rowHeight);

      // items are placed one under another
      for (int i = 0; i < list.getItems().size(); i++)
      {
         ((Item)list.getItems().elementAt(i)).setBounds(itemCell);
         itemCell = new Rect(itemCell.x, itemCell.y + rowHeight, itemCell.width, itemCell.height);
      }

      list.layoutItems();

      // Focus is moved only after layoutItems has placed all items.
      if (selectedItem != null)
      {
         list.setSelectedItem(selectedItem);
      }
      return border;
   }

   /**
    * Build simple dialog for messages with up to two buttons, the text is
    * laid out in a scrollable list.
    */
   private BorderItem buildDialog(String text, int leftId, Object leftData, int rightId, Object rightData)
   {
      // item for background
      BorderItem border = new BorderItem(canvasLayer, display.getRoot().getGraphics());
      // Id 201 has no case in onItemInfo; the dialog reports through its soft buttons.
      border.setId(201);
      border.setListener(this);

      SpriteTextRenderer arrowLayer = new SpriteTextRenderer();
      arrowLayer.setNormalColor(-1);
      arrowLayer.disableSelectedColor(-1);

      // arrows for scrolling the text
      KeyHandlerItem upButton = new KeyHandlerItem(arrowLayer, false);
      // Ids 0xD and 0xE mark the top and bottom arrows. Both sit at the horizontal centre of the
      // inner cell, one at its top and one at its bottom.
      upButton.setId(0xD);
      upButton.setText("<");
      upButton.setListener(this);
      border.add(upButton);

      KeyHandlerItem bottomButton = new KeyHandlerItem(arrowLayer, false);
      bottomButton.setId(0xE);
      bottomButton.setText(">");
      bottomButton.setListener(this);
      border.add(bottomButton);

      ItemRenderer layer = new ItemRenderer();
      layer.setColor(BACKGROUND_COLOR);

      // background for body item
      FillBorderRenderer listLayer = new FillBorderRenderer();
      listLayer.setColor(BACKGROUND_COLOR);

      // item for displaying pop-up text
      ListBox listBox = new ListBox(listLayer, border.getGraphics());
      // The text list has id 0xCA, and unlike the menu lists no scrolling is enabled on it here.
      listBox.setId(0xCA);
      listBox.setListener(this);

      // Ends as the right button's id if one was added, otherwise the left button's id, otherwise
      // -1. It picks the soft button whose height is kept free below the dialog.
      int lastItemId = -1;

      border.add(listBox);
      if (leftId != -1)
      {
         border.add(addLeftButton(border, leftId, leftData));
         lastItemId = leftId;
      }

      if (rightId != -1)
      {
         border.add(addRightButton(border, rightId, rightData));
         lastItemId = rightId;
      }


      {
         BorderItem borderRef = border;


         int lastItemId1 = lastItemId;


         int rowHeight;


         // height of the soft buttons
         Item buttonRef;
         buttonRef = (KeyHandlerItem)border.getChild(lastItemId1);
         // The null check covers the case where no button is found; rowHeight is then 0 and the
         // dialog spans the screen minus the margins.
         rowHeight = buttonRef == null ? 0 : buttonRef.getBounds().height;


         // Example: screen 240x320, margin 8 and button height 20 give bounds 8, 8, 224, 284.
         borderRef.setBounds(new Rect(margin,
                                      margin,
                                      Canvas.screenWidth - margin * 2,
                                      Canvas.screenHeight - margin * 2 - rowHeight));

      }

      Rect borderCell = border.getRenderer().getBounds(border);
      int widthButton = GameController.smallFont.charsWidth("<".toCharArray());
      int heightButton = GameController.smallFont.getHeight();

      border.getChild(0xD).setBounds(new Rect(borderCell.x + (borderCell.width / 2), borderCell.y, widthButton, heightButton));
      border.getChild(0xE).setBounds(new Rect(borderCell.x + (borderCell.width / 2), borderCell.y + borderCell.height - heightButton, widthButton, heightButton));

      // The text list fills the inner cell between the two arrows, losing one arrow height at the
      // top and one at the bottom.
      border.getChild(0xCA).setBounds(new Rect(borderCell.x,
                                               borderCell.y + heightButton,
                                               borderCell.width,
                                               borderCell.height - heightButton * 2));

      // A temporary composite at the list position is used only to ask listLayer for the inner
      // area the text must fit into.
      CompositeItem item = new CompositeItem(listLayer, border.getGraphics());
      item.setBounds(new Rect(listBox.getPosition()));

      TextImageRenderer labelRenderer = new TextImageRenderer();
      labelRenderer.setNormalColor(BACKGROUND_COLOR);
      labelRenderer.setFont(GameController.menuFont);

      TextLayouter layouter = new TextLayouter();
      // The layouter splits the text into child items inside that area, with 10 pixels between
      // lines, drawn by the renderer registered under the key r1.
      layouter.setLineSpacing(10);
      layouter.registerRenderer("r1", labelRenderer);

      Vector children = layouter.layout(text, listLayer.getBounds(item));

      int widthChild = 0;
      int heightChild = 0;

      Enumeration e = children.elements();
      // While moving the laid-out pieces into the list, the loop records their furthest right edge
      // and furthest bottom edge.
      while (e.hasMoreElements())
      {
         Item child = (Item)e.nextElement();
         if (child.getBounds().getRight() > widthChild)
         {
            widthChild = child.getBounds().getRight();
         }
         if (child.getBounds().getBottom() > heightChild)
         {
            heightChild = child.getBounds().getBottom();
         }

         listBox.add(child);
      }
      listBox.layoutItems();

      // Spare space is the inner size minus the extent the text uses, measured from the inner
      // origin. Example: inner x 10, width 220 and right edge 190 give 220 - (190 - 10) = 40;
      // inner y 40, height 200 and bottom 180 give 200 - 140 = 60.
      int widthSpace = listLayer.getBounds(item).width - (widthChild - listLayer.getBounds(item).x);

      int lineCountSpace = listLayer.getBounds(item).height - (heightChild - listLayer.getBounds(item).y);

      // text fits, shrink the dialog around it
      if (widthSpace >= 0 && lineCountSpace >= 0)
      {
         {
            int shrinkage = lineCountSpace;
            int listStart = widthSpace;


            // shrink the border
            {
               Rect area = border.getBounds();
               // The border loses all the spare height and moves down by half of it, so its centre
               // stays put. With 60 spare, it moves 30 down and becomes 60 shorter.
               border.setBounds(new Rect(area.x, area.y + shrinkage / 2, area.width, area.height - shrinkage));
            }


            // shrink the list and center its content
            {
               ListBox listRef = (ListBox)border.getChild(0xCA);

               listRef.setBounds(border.getRenderer().getBounds(border));

               // The content offset is set to half the spare width and height. The list's position
               // and bounds are then moved left and up by the same halves: 20 and 30 pixels in the
               // example above.
               listRef.setOffset(listStart / 2, shrinkage / 2);

               listRef.getPosition().x -= listStart / 2;
               listRef.getPosition().y -= shrinkage / 2;

               listRef.getBounds().x -= listStart / 2;
               listRef.getBounds().y -= shrinkage / 2;
            }
         }
      }

      return border;
   }

   /**
    * Builds message screen, mode 0 and other modes show different texts.
    */
   public final BorderItem buildModeIntro(int mode)
   {
      if (mode == 0)
      {
         // Both modes show a single right button 0xCC, which goes back when pressed.
         return buildDialog(strings.getString(32).toUpperCase(), -1, null, 0xCC, "x");
      }
      else
      {
         return buildDialog(strings.getString(33).toUpperCase(), -1, null, 0xCC, "x");
      }
   }

   /**
    * Builds the score-entry popup: a caption, a number field and an OK button 0x2C0. The border
    * keeps data, so that button's handler can add the entered text to one table and then show that
    * table's section.
    */
   public final BorderItem buildScoreScreen(int[] data)
   {
      // create border
      BorderItem border = new BorderItem(canvasLayer, display.getRoot().getGraphics());
      border.setId(SCORE_SCREEN);
      border.setListener(this);
      border.setData(data); // data in [0] are items[INDEX], [1] len

      // label for score screen
      KeyHandlerItem label = new KeyHandlerItem(buttonLayer, false);
      label.setId(0x2BE);
      label.setText(strings.getString(28).toUpperCase());

      // item for entering score
      InsetTextRenderer layer = new InsetTextRenderer(Font.getDefaultFont());
      layer.setBackgroundColor(BACKGROUND_COLOR);
      layer.setTextColor(BACKGROUND_COLOR);

      layer.setSelectedColor(0xFFFFFF);
      layer.resetInset(1);
      layer.resetPadding(5);

      NumberField numberField = new NumberField(layer, (short)0, 10);
      numberField.setId(0x2BF);
      numberField.setListener(this);

      border.add(label);
      border.add(numberField);
      border.add(addRightButton(border, 0x2C0, "o"));

      {

         BorderItem borderRef;


         borderRef = border;


         // first over the whole screen
         borderRef.setBounds(new Rect(0, 0, Canvas.screenWidth, Canvas.screenHeight));


         // With the border at the origin, srcCell gives the inner cell relative to y 0. Children
         // are positioned against it and shifted once the final y is known.
         Rect srcCell = borderRef.getRenderer().getBounds(borderRef);


         int fieldY = srcCell.y;


         Item parent;
         parent = (KeyHandlerItem)borderRef.getChild(0x2BE);

         int usedY = ((TextImageRenderer)parent.getRenderer()).getFont().getHeight();
         parent.setBounds(new Rect(srcCell.x, fieldY, srcCell.width, usedY));
         // The field starts two caption heights below the caption's top, leaving one blank
         // caption-height row between them.
         fieldY = fieldY + (usedY << 1);

         NumberField field = (NumberField)borderRef.getChild(0x2BF);

         int fieldHeight = ((InsetTextRenderer)field.getRenderer()).getFont().getHeight();
         field.setBounds(new Rect(srcCell.x,
                                  fieldY,
                                  srcCell.width,
                                  fieldHeight));

         // The final height is the frame's preferred height plus caption, field and two caption
         // heights of spacing. Example: frame 16, caption 20 and field 14 give 16 + 20 + 14 + 40 =
         // 90.
         borderRef.getBounds().height =
                              borderRef.getRenderer().getPreferredSize(borderRef).height +
                              parent.getBounds().height +
                              field.getBounds().height +
                              usedY * 2;

         // center vertically
         borderRef.getBounds().y = (Canvas.screenHeight - borderRef.getBounds().height) / 2;

         // Children were laid out as if the border sat at y 0, so its final y is added to each.
         // With height 90 on a 320 screen the border y is 115, and each child moves down 115.
         parent.getBounds().y += borderRef.getBounds().y;
         field.getBounds().y += borderRef.getBounds().y;


      }

      numberField.setText("");

      return border;
   }

   /**
    * Builds the highscore list screen over the tables in items, opening at index section. Its back
    * button 203 and the screen id 501 both lead back to the main menu in onItemInfo. The skin
    * sprites it needs are loaded into the static caches on the first call.
    */
   private BorderItem buildHighscoreScreen(int section)
   {
      if (vkBtnSkinSprite == null)
      {
         vkBtnSkinSprite = Util.createSprite(Util.loadImage(vkBtnSkinPath), 3, 1);
      }
      if (vkInpSkinSprite == null)
      {
         vkInpSkinSprite = Util.createSprite(Util.loadImage(vkInpSkinPath), 3, 1);
      }



      SpriteTextRenderer sptr = new SpriteTextRenderer();
      sptr.setSprite(vkBtnSkinSprite);
      sptr.setFont(Font.getDefaultFont());
      sptr.setTextColor(0xFFFFFF);

      LabelRenderer larl = new LabelRenderer(Font.getDefaultFont());
      larl.setBackgroundSprite(vkInpSkinSprite);
      larl.resetPadding(5);

      LayerRenderer layer2 = new LayerRenderer();
      layer2.setTextRenderer(sptr);
      layer2.setLayerFont(larl);

      RepeatRenderer repeater = new RepeatRenderer();

      // The tertiary style carries the same two labels as the entries of the main-menu entry-4
      // submenu, and its target is set to the screen once that screen exists.
      StyleSet ss = new StyleSet();
      ((LabelledItem)ss.getTertiaryStyle()).setTextColor(BACKGROUND_COLOR);
      ((LabelledItem)ss.getTertiaryStyle()).setLabels(new String[]
                                                      {
                                                         strings.getString(29), strings.getString(30)
                                                      });
      ((SpriteTextRenderer)ss.getPrimaryStyle()).setNormalColor(BACKGROUND_COLOR);
      ((SpriteTextRenderer)ss.getSecondaryStyle()).setNormalColor(BACKGROUND_COLOR);

      PageNavigator pageNavigator = new PageNavigator(ss, display.getRoot().getGraphics());

      FrameBorderRenderer	fbrl = new FrameBorderRenderer();
      // The fallback frame copies colour and sprite from the shared popup frame, so it matches the
      // other popups.
      fbrl.setColor(canvasLayer.getColor());
      fbrl.setSprite(canvasLayer.getSprite());

      if (dbSkin2Sprite == null)
      {
         dbSkin2Sprite = Util.createSprite(Util.loadImage(dbSkin2Path), 3, 1);
      }

      SpriteTextRenderer headerRenderer = new SpriteTextRenderer();
      headerRenderer.setFont(Font.getDefaultFont());
      headerRenderer.setSprite(dbSkin2Sprite);
      headerRenderer.setSelectedSprite(dbSkin2Sprite);

      headerRenderer.setTextColor(0xD4D0C8);
      headerRenderer.setSelectedTextColor(0xFFFFFF);

      // menuLayer gathers every renderer and colour built above and is handed to the
      // ItemListScreen constructor.
      sk.minotra.ui.style.ItemRenderer menuLayer = new sk.minotra.ui.style.ItemRenderer(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

      SpriteTextRenderer buttonRenderer = new SpriteTextRenderer();
      buttonRenderer.setFont(Font.getDefaultFont());
      buttonRenderer.setSprite(dbSkinSprite);
      buttonRenderer.setSelectedSprite(dbSkinSprite);
      buttonRenderer.setTextColor(0xFFFFFF);
      buttonRenderer.setSelectedTextColor(0xFFFFFF);

      menuLayer.setBackgroundColor(BACKGROUND_COLOR);
      menuLayer.setFocusColor(BACKGROUND_COLOR);
      menuLayer.setHighlightColor(0xFFFFFF);
      menuLayer.setTextColor(0x000000);

      menuLayer.setBorderColor(0xFFFFFF);
      menuLayer.setLabelFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
      menuLayer.setNormalStyle(canvasLayer);
      menuLayer.setPopupStyle(buttonRenderer);
      menuLayer.setFallbackStyle(fbrl);
      menuLayer.setOverlayStyle(headerRenderer);
      menuLayer.setIconStyle(layer2);
      menuLayer.setFontStyle(larl);
      menuLayer.setTextStyle(repeater);
      menuLayer.setNavigator(pageNavigator);

      ItemListScreen screen = new ItemListScreen(midlet, menuLayer, display.getRoot().getGraphics());
      // The back button is created first because the screen's height must leave that button's
      // height free at the bottom.
      Item leftButton = addLeftButton(screen, 203, "b");
      Rect bounds = new Rect(margin, margin, Canvas.screenWidth - margin * 2, Canvas.screenHeight - margin * 2 - leftButton.getBounds().height);
      screen.setId(501);
      screen.setBounds(bounds);
      screen.setListener(this);
      screen.setItems(items);
      screen.setSelectedIndex(section);
      // The navigator and the tertiary style get the screen as their target only after its items
      // and selected index are set.
      pageNavigator.setListener(screen);
      ((LabelledItem)ss.getTertiaryStyle()).setTarget(screen);

      return screen;
   }

   /**
    * Creates a selectable soft button in the header style carrying the caller's data object, and
    * places it in the bottom-left corner one pixel above the screen's lower edge. Its id decides
    * which onItemInfo case handles it.
    */
   private KeyHandlerItem addLeftButton(BorderItem border, int id, Object data)
   {
      KeyHandlerItem leftButton = new KeyHandlerItem(headerLayer, false);
      leftButton.setId(id);
      leftButton.setSelectable(true);
      leftButton.setListener(this);
      leftButton.setData(data);

      Rect buttonSize = headerLayer.getPreferredSize(leftButton);
      // Example: a preferred size of 40x18 on a 320-pixel screen gives bounds 0, 301, 40, 18.
      leftButton.setBounds(new Rect(0, Canvas.screenHeight - buttonSize.height - 1, buttonSize.width, buttonSize.height));
      border.addLeft(leftButton);
      return leftButton;
   }

   /**
    * Same as addLeftButton but right-aligned: x is the screen width minus the button width.
    */
   private KeyHandlerItem addRightButton(BorderItem border, int id, Object data)
   {
      KeyHandlerItem rightButton = new KeyHandlerItem(headerLayer, false);
      rightButton.setId(id);
      rightButton.setSelectable(true);
      rightButton.setListener(this);
      rightButton.setData(data);

      Rect buttonSize = headerLayer.getPreferredSize(rightButton);
      rightButton.setBounds(new Rect(Canvas.screenWidth - buttonSize.width,
                                     Canvas.screenHeight - buttonSize.height - 1,
                                     buttonSize.width,
                                     buttonSize.height));
      border.addRight(rightButton);
      return rightButton;
   }

   /**
    * Called when some event on item in menu happens.
    */
   public final void onItemInfo(ItemInfo info)
   {
      MenuController menu = this;
      // Four switches run in sequence on the same id. Their case ids do not overlap, so one event
      // matches at most one case; only the last switch returns early.
      switch (info.getItem().getId())
      {
      case 0x2:
         // For the main list only state 0 is handled, and the focused entry's id chooses the next
         // layer or action.
         if (info.getState() == 0)
         {
            ListBox list;


            list = (ListBox)info.getItem();


            if (list.getFocused().getId() == 3)
            {
               // Entry 3 hands control to the navigator with action 1, and the break leaves the
               // switch without building a layer.
               menu.navigator.onAction(1);
               break;
            }
            else if (list.getFocused().getId() == 4)
            {


               // Entry 4 builds a two-entry submenu inline. List 16 holds items 19 and 20, with
               // soft button 0x11 (back, handled in the last switch) and 0x12 (OK, handled in the
               // second switch).
               GameController game = FastClick.game;


               MenuController menu2 = menu;

               // item for background
               BorderItem border = new BorderItem(menu2.canvasLayer, menu2.display.getRoot().getGraphics());
               border.setId(15);
               border.setListener(menu2);

               // background of the list
               FillBorderRenderer layer = new FillBorderRenderer();
               layer.setColor(BACKGROUND_COLOR);

               // list of items for menu
               ListBox subList = new ListBox(layer, border.getGraphics());
               subList.setId(16);
               subList.enableScroll();
               subList.setListener(menu2);

               // ids of items in submenu
               int[] ids = new int[]
                           {
                              19, 20
                           };

               // strings of items in submenu
               String labels[] = new String[]
                                 {
                                    menu2.strings.getString(29), menu2.strings.getString(30)
                                 };


               // create all items
               for (int i = 0; i < ids.length; i++)
               {
                  KeyHandlerItem menuItem = new KeyHandlerItem(menu2.toolbar, true);
                  menuItem.setId(ids[i]);
                  menuItem.setText(labels[i].toUpperCase());
                  subList.add(menuItem);

               }
               subList.setListener(menu2);
               border.add(subList);
               border.add(menu2.addLeftButton(border, 0x11, "b"));
               border.add(menu2.addRightButton(border, 0x12, "o"));

               int rowHeight;

               {
                  BorderItem borderRef;


                  borderRef = border;


                  // 0x10 is the id 16 given to the submenu list above.
                  ListBox listRef = (ListBox)borderRef.getChild(0x10);


                  // get size of one row height
                  Item child = (Item)listRef.getItems().firstElement();


                  rowHeight = child.getRenderer().getPreferredSize(child).height;


                  Item buttonRef = (KeyHandlerItem)borderRef.getChild(0x11);


                  int bgHeight =
                                 listRef.getItems().size() *
                                 rowHeight +
                                 menu2.canvasLayer.getPreferredSize(borderRef).height;


                  int startY = (Canvas.screenHeight - bgHeight) / 2;


                  if (startY < 0)
                  {
                     startY = 0;
                  }


                  // keep the popup above the soft buttons
                  if (startY + bgHeight >= buttonRef.getBounds().y)
                  {
                     bgHeight = buttonRef.getBounds().y - 1;
                  }


                  borderRef.setBounds(new Rect(margin,
                                               startY,
                                               Canvas.screenWidth - margin * 2,
                                               bgHeight));


               }

               Rect borderCell = menu2.canvasLayer.getBounds(border);
               subList.setBounds(borderCell);

               KeyHandlerItem itemSlot = new KeyHandlerItem(null);
               itemSlot.setBounds(new Rect(subList.getPosition()));

               // cell with for items, using for aligment all items
               Rect listCell = subList.getRenderer().getBounds(subList);
               Rect itemCell = new Rect(listCell.x, listCell.y, listCell.width, rowHeight);

               // items are placed one under another
               for (int i = 0; i < subList.getItems().size(); i++)
               {
                  ((Item)subList.getItems().elementAt(i)).setBounds(itemCell);
                  itemCell =
                     new Rect(itemCell.x, itemCell.y + rowHeight, itemCell.width, itemCell.height);
               }
               subList.layoutItems();

               // The submenu becomes the current layer of the game object read from FastClick at
               // the start of this branch.
               game.setLayer(border);
            }
            else if (list.getFocused().getId() == 6)
            {
               FastClick.game.setLayer(menu.buildOptionsMenu());
            }
            else if (list.getFocused().getId() == 8)
            {
               FastClick.game.setLayer(menu.buildHighscoreScreen(0));
            }
            else if (list.getFocused().getId() == 7)
            {
               // Entries 7 and 9 show text dialogs with only a left button 203, which returns to
               // the main menu.
               FastClick.game.setLayer(menu.buildDialog(menu.strings.getString(14).toUpperCase(),
                                                        203,
                                                        "b",
                                                        -1,
                                                        null));
            }
            else if (list.getFocused().getId() == 9)
            {
               FastClick.game.setLayer(menu.buildDialog(menu.strings.getString(18).toUpperCase(),
                                                        203,
                                                        "b",
                                                        -1,
                                                        null));
            }
            else if (list.getFocused().getId() == 10)
            {
               // Entry 10 asks for confirmation: left button 303 leaves through action 5, and
               // right button 304 goes back to the main menu.
               FastClick.game.setLayer(menu.buildDialog(menu.strings.getString(15).toUpperCase(),
                                                        303,
                                                        "o",
                                                        304,
                                                        "x"));

            }
         }

         break;

      case 0xB: // scroll main menu back


         if (info.getState() == 0)
         {
            // The arrow's parent is the main-menu border, from which the list is fetched by its id
            // 2.
            ListBox list = (ListBox)info.getItem().getParent().getChild(2);
            list.prevPage();
         }
         break;

      case 0xC: // scroll main menu forward


         if (info.getState() == 0)
         {
            ListBox list = (ListBox)info.getItem().getParent().getChild(2);
            list.nextPage();
         }
         break;

      default:
         break;

      }

      switch (info.getItem().getId())
      {
      case 0x12:
         if (info.getState() == 0)
         {
            // The OK handler finds the submenu list through the display root by id 16, then maps
            // its focused entry 19 to action 2 and entry 20 to action 3.
            ListBox list = (ListBox)menu.display.getRoot().getChild(16);
            if (list.getFocused().getId() == 0x13)
            {
               menu.navigator.onAction(2);
            }
            else if (list.getFocused().getId() == 0x14)
            {
               menu.navigator.onAction(3);
            }
         }
         break;
      default:
         break;
      }

      switch (info.getItem().getId())
      {
      case 102:
         if (info.getState() == 0)
         {
            ListBox list = (ListBox)info.getItem();
            int choiceId;
            String[] labels;
            int selected;
            // Entry 103 exists only when a sound player exists, so getVolume below is reached only
            // when one is present.
            if (list.getFocused().getId() == 103)
            {
               choiceId = 604;
               labels = new String[SoundSettings.VOLUME_LEVELS.length];
               for (int i = 0; i < labels.length; i++)
               {
                  // A level of 0 shows string 13, the same string as the first vibration label.
                  // Other levels show the number with a percent sign, so 50 becomes "50%".
                  if (SoundSettings.VOLUME_LEVELS[i] == 0)
                  {
                     labels[i] = menu.strings.getString(13);
                  }
                  else
                  {
                     labels[i] = SoundSettings.VOLUME_LEVELS[i] + "%";
                  }
               }
               // If indexOf's result matches no label index, buildChoiceMenu preselects nothing.
               selected = ArrayUtil.indexOf(SoundSettings.VOLUME_LEVELS, SoundSettings.soundPlayer.getVolume());
            }
            else
            {
               if (list.getFocused().getId() != 104)
               {
                  // Any other focused id leaves the switch without opening a choice menu.
                  break;
               }
               choiceId = 606;
               labels = new String[]
                        {
                           menu.strings.getString(13), menu.strings.getString(12)
                        };
               // Index 0 is the first label and 1 the second, which matches the test against id
               // 610 in the 606 handler.
               selected = VibrationSettings.isEnabled() ? 1 : 0;
            }
            // The list id, 604 or 606, decides which case below receives the choice events.
            FastClick.game.setLayer(menu.buildChoiceMenu(choiceId, labels, selected));
         }
         break;

      case 105:
         if (info.getState() == 0)
         {
            if (SoundSettings.soundPlayer != null)
            {
               // The volume is read before the stores are reloaded: a preview of "off" stopped the
               // music, which starts again at the saved volume.
               boolean soundOn = SoundSettings.soundPlayer.getVolume() > 0;
               menu.soundSettings.getConfig().load();
               menu.vibrationSettings.getConfig().load();
               if (!soundOn)
               {
                  SoundSettings.soundPlayer.setVolume(menu.soundSettings.volume);
                  SoundSettings.soundPlayer.play(0, -1);
               }
               else
               {
                  // After load() the saved volume is back in soundSettings, so leaving with Back
                  // restores it; nothing is written to the stores here.
                  SoundSettings.soundPlayer.setVolume(menu.soundSettings.volume);
               }
            }
            FastClick.game.setLayer(menu.buildMainMenu());
         }
         break;

      case 106:
         if (info.getState() == 0)
         {
            if (menu.soundSettings != null)
            {
               // A zero volume is not copied into soundSettings, so the last audible level stays
               // saved next to the muted state.
               if (SoundSettings.soundPlayer != null && SoundSettings.soundPlayer.getVolume() != 0)
               {
                  menu.soundSettings.volume = SoundSettings.soundPlayer.getVolume();
               }
               menu.soundSettings.getConfig().save();
               menu.vibrationSettings.getConfig().save();
            }
            FastClick.game.setLayer(menu.buildMainMenu());
         }
         break;

      case 604:
         // On state 13 the player is stopped if audible, then set to the level at index focused id
         // minus 610, and sound SOUND_COINS plays once if that level is above 0. For example,
         // focus on item 612 applies VOLUME_LEVELS[2].
         if (info.getState() == 13)
         {


            ListBox list = (ListBox)info.getItem();


            if (SoundSettings.soundPlayer.getVolume() > 0)
            {
               SoundSettings.soundPlayer.stop();
            }


            SoundSettings.soundPlayer.setVolume(SoundSettings.VOLUME_LEVELS[list.getFocused().getId() - 610]);


            if (SoundSettings.soundPlayer.getVolume() > 0)
            {
               SoundSettings.soundPlayer.play(SoundSettings.SOUND_COINS, 1);
            }
            break;
         }
         // On state 0 the previewed volume stays on the player, sound 0 restarts with count -1 if
         // it is audible, and the options menu returns. The stores are written only by OK 106.
         if (info.getState() == 0)
         {
            if (SoundSettings.soundPlayer.getVolume() > 0)
            {
               SoundSettings.soundPlayer.play(0, -1);
            }
            FastClick.game.setLayer(menu.buildOptionsMenu());
         }
         break;

      case 606:
         if (info.getState() == 13)
         {
            ListBox list = (ListBox)info.getItem();
            // Item 610 is the first vibration label; moving onto any other item triggers
            // vibrate(100) as a preview.
            if (list.getFocused().getId() != 610)
            {
               VibrationSettings.vibrate(100);
            }
            break;
         }
         if (info.getState() == 0)
         {
            ListBox list = (ListBox)info.getItem();
            // Confirming enables vibration unless item 610 is focused. Options OK 106 then saves
            // it, or back 105 reloads the stored value.
            VibrationSettings.setEnabled(list.getFocused().getId() != 610);
            FastClick.game.setLayer(menu.buildOptionsMenu());
         }
         break;

      default:
         break;
      }

      switch (info.getItem().getId())
      {
      // All these ids lead back to the main menu: submenu back 17, dialog and highscore back 203,
      // confirmation cancel 304 and highscore screen 501.
      case 17:
      case 203:
      case 304:
      case 501:
         if (info.getState() == 0)
         {
            FastClick.game.setLayer(buildMainMenu());
            return;
         }
         break;

      case 0xCC:
         if (info.getState() == 0)
         {
            // 0xCC is the intro dialog's right button; it removes the top layer instead of
            // building a new one.
            display.pop();
            return;
         }
         break;

      case 303:
         if (info.getState() == 0)
         {
            // The root's listener is cleared first, then the top layer is popped, and only then is
            // action 5 sent.
            display.getRoot().setListener(null);
            display.pop();
            navigator.onAction(5);
            return;
         }
         break;

      case 0x2C0:
         if (info.getState() == 0)
         {
            // The OK button's parent is the score border, whose data array was attached in
            // buildScoreScreen.
            CompositeItem scoreScreen = (BorderItem)info.getItem().getParent();

            int[] data = (int[])scoreScreen.getData(); // items[id], len

            // The entered text and data[1] go to the table at data[0]. items must have been set,
            // and data[0] must be a valid index into it.
            items[data[0]].addScore(((NumberField)scoreScreen.getChild(0x2BF)).getText(), data[1]);

            navigator.onAction(6);

            // After action 6, the highscore screen opens at the same table index the score was
            // added to.
            FastClick.game.setLayer(buildHighscoreScreen(data[0]));
         }
         break;

      default:
         break;
      }
   }
}
