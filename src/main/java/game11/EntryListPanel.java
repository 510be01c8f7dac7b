/*
 * Builds and draws a list panel: a grid of slots, a column of tabs down its left side, a title
 * bar, and a detail area beside or over the grid. The constructor derives all of this geometry
 * from the screen size and the frame image sizes, and stores it in static fields that every
 * instance shares. drawList draws the grid and tabs, and picks the title from the selected entry.
 * drawItemDetail and drawFeatureDetail fill the detail area, scrolled by the scroll bar and
 * shifted by the strike counters. trackDrag and trackHeight drift those counters one pixel per
 * call, and resetCounters resets them with a 2000 pause. clears zeroes the statics, and cinitclone
 * restores their start values.
 */
package game11;

import com.team.sttt4.GameCanvas;

public class EntryListPanel extends HudPanels {
  public static int contentHeight;

  public static int contentY;

  public static int contentX;

  public static int contentWidth;

  public static int lineHeight;

  public int slotCount;

  /**
   * Number of inactive tickIdle calls before the panel becomes active again; the constructor sets
   * it to 40.
   */
  public static byte idleLimit;

  /**
   * Columns of the slot grid: 6 when more than 20 px of width are free beside screenWidth4,
   * otherwise 5.
   */
  public static byte visibleCols;

  /**
   * Rows of the slot grid, kept between 4 and 8 by the constructor.
   */
  public static byte visibleRows;

  public static int panelX5;

  public static int panelY5;

  public static int headerHeight;

  public static int layoutMode;

  /**
   * Width of the tab strip left of the list; the constructor finally clamps it to 20..32.
   */
  public static int listInset;

  public static int panelWidth;

  public static int panelHeight;

  public static int listLeft;

  public static int listTop;

  public static int listWidth;

  public static int listHeight;

  public static byte rowGap;

  public static MenuItem closeButton;

  public static Sprite background;

  /**
   * Lazily created by getInstance and dropped by clears; resetTimer and tickIdle act on it rather
   * than on the receiver.
   */
  private static EntryListPanel instance;

  /**
   * While false, the detail drawing and tracking methods return at once; prepare sets it from
   * compact and tickIdle restores it.
   */
  private boolean active;

  /**
   * Cleared on small screens; it picks slot-box or frame borders, and only non-compact panels can
   * be moved by placeAt.
   */
  private boolean compact;

  private byte idleTicks;

  /**
   * Label of the selected entry, captured during drawList and drawn in the title bar.
   */
  private static String title;

  public MenuItem okButton;

  public byte priority = 0;

  /**
   * Values below 10 select a 16 px row of frameImages[5]; 10 and above select row iconIndex-10 of
   * frameImages[16].
   */
  public byte iconIndex = 0;

  public int frame = -1;

  public String label = "";

  /**
   * Vertical pixel shift added to detail text, stepped down by trackDrag.
   */
  private int slowStrikes;

  /**
   * Calls trackDrag has spent at full vertical shift; above 50 the vertical counters reset.
   */
  private int fastStrikes;

  /**
   * Calls trackHeight has spent at full horizontal shift; above 40 the horizontal counters reset.
   */
  private int holdStrikes;

  /**
   * Horizontal pixel shift of the stars row, stepped down by trackHeight.
   */
  private int stepStrikes;

  /**
   * trackDrag does not shift until the frame time passes this value.
   */
  private long slowUntil;

  private long holdUntil;

  /**
   * Effects that tick advances and removes, and drawChildren draws.
   */
  private ObjectList children;

  public ScrollBar scroller;

  /**
   * When set, drawList draws an animated medal next to this entry's tab.
   */
  public boolean marked = false;

  public boolean enabled = false;

  /**
   * Start values for the statics; layoutMode is 3 on screens that are not small and have pointer
   * events, otherwise 2.
   */
  public static void cinitclone() {
    listInset = 16;
    idleLimit = 0;
    title = "";
    layoutMode = (!GameScreen2.isSmallScreen && GameScreen2.hasPointerEvents) ? 3 : 2;
  }

  private static EntryListPanel getInstance() {
    if (instance == null)
      instance = new EntryListPanel();
    return instance;
  }

  /**
   * Action 0 is close: it returns from whichever of the tab, shop, chat or quest screens is
   * current. In the shop with its panel enabled, it instead resets the tab bar and filter and
   * opens the tab screen. Every action then passes to the superclass.
   */
  public void onPointerDown(int paramInt1, int paramInt2) {
    switch (paramInt1) {
      case 0:
        if (GameScreen2.currentScene == GameScreen2.tabScreen)
          GameScreen2.tabScreen.previousScene.showFrom(GameScreen2.tabScreen.previousScene);
        if (GameScreen2.currentScene == GameScreen2.shopScreen)
          if (GameScreen2.shopScreen.panel.enabled) {
            ((TabBar) GameScreen2.tabBar).state = 0;
            GameScreen2.tabScreen.filterMode = 0;
            GameScreen2.tabScreen.showFrom(GameScreen2.lastScene);
          } else {
            GameScreen2.shopScreen.previousScene.showFrom(GameScreen2.shopScreen.previousScene);
          }  
        if (GameScreen2.currentScene == GameScreen2.chatScreen)
          GameScreen2.chatScreen.previousScene.showFrom(GameScreen2.chatScreen.previousScene);
        if (GameScreen2.currentScene == GameScreen2.questScreen)
          GameScreen2.questScreen.previousScene.showFrom(GameScreen2.questScreen.previousScene);
        GameScreen2.pendingDialog.setState((byte)2);
        break;
      default:
        break;
    } 
    super.onPointerDown(paramInt1, paramInt2);
  }

  public void onActivate() {}

  /**
   * Reopens the panel via prepare, rewinds the scroll position and resets all counters of the
   * shared instance.
   */
  public void resetTimer() {
    prepare();
    ScrollBar scrollBar = this.scroller;
    scrollBar.pos = 0;
    getInstance().resetCounters(0);
    GameScreen2.pendingDialog.setState((byte)2);
  }

  public void onHide() {}

  /**
   * Geometry is computed in order: grid size, panel size, header, content width, panel position,
   * list border, bottom fit, content position, then tab inset. Each later step reads values set by
   * the earlier ones.
   */
  public EntryListPanel() {
    this.active = true;
    this.compact = true;
    this.idleTicks = 0;
    this.children = new ObjectList();
    if (GameCanvas.screenWidth - GameScreen2.screenWidth4 > 20) {
      visibleCols = 6;
    } else {
      visibleCols = 5;
    } 
    if (GameCanvas.screenHeight - GameScreen2.screenHeight4 > 45) {
      // Example: 60 px of free height gives 60/20+4 = 7 rows; 100 px gives 9, which the next check
      // cuts to 8.
      visibleRows = (byte)((GameCanvas.screenHeight - GameScreen2.screenHeight4) / 20 + 4);
    } else {
      visibleRows = 4;
    } 
    if (visibleRows > 8)
      visibleRows = 8; 
    rowGap = 2;
    // Slots are treated as square, so the slot image width also serves as line height.
    lineHeight = GameImage.getScaledWidth(frameImages[4].image);
    // One gap before each cell plus one after the last. Example: 6 columns, gap 2, slot 24 gives
    // 7*2 + 6*24 = 158.
    panelWidth = (visibleCols + 1) * rowGap + visibleCols * GameImage.getScaledWidth(frameImages[4].image);
    panelHeight = (visibleRows + 1) * rowGap + visibleRows * GameImage.getScaledWidth(frameImages[4].image);
    headerHeight = GameImage.getScaledHeight(frameImages[10].image) + GameImage.getScaledHeight(frameImages[3].image);
    if (!GameScreen2.isSmallScreen) {
      // Free width plus 85, but never wider than the grid.
      contentWidth = GameCanvas.screenWidth - GameScreen2.screenWidth4 - 20 + 85;
      if (contentWidth > panelWidth)
        contentWidth = panelWidth; 
    } else {
      this.compact = false;
    } 
    contentHeight = panelHeight;
    // In compact mode the grid moves left by half the content width, so grid and detail area are
    // centred together.
    int i = this.compact ? (contentWidth / 2) : 0;
    panelX5 = GameCanvas.centerX - panelWidth / 2 - i + 2;
    panelY5 = GameCanvas.centerY - panelHeight / 2 + headerHeight / 2;
    // If the header offset pushes the panel to the top edge or above, it is placed one border
    // height down instead.
    if (panelY5 <= 0)
      panelY5 = GameImage.getScaledHeight(frameImages[2].image); 
    // The list rectangle is the panel grown by one border thickness, the height of frameImages[2],
    // on every side.
    listLeft = panelX5 - GameImage.getScaledHeight(frameImages[2].image);
    listTop = panelY5 - GameImage.getScaledHeight(frameImages[2].image);
    listWidth = panelWidth + 2 * GameImage.getScaledHeight(frameImages[2].image);
    listHeight = panelHeight + 2 * GameImage.getScaledHeight(frameImages[2].image);
    // The list must end above the bottom button row. Example: list bottom 310 and limit 300 lift
    // the panel by 10 + 5 = 15; listHeight stays the same.
    if (listTop + listHeight > GameCanvas.screenHeight - MenuItem.defaultHeight) {
      panelY5 = panelY5 - (listTop + listHeight - (GameCanvas.screenHeight - MenuItem.defaultHeight)) - 5;
      listTop = panelY5 - GameImage.getScaledHeight(frameImages[2].image);
    } 
    // The detail area starts right of the list border plus a frameImages[3] gap. In non-compact
    // mode it is also given a width of panelHeight.
    if (this.compact) {
      contentX = panelX5 + panelWidth + 2 * GameImage.getScaledHeight(frameImages[2].image) + GameImage.getScaledHeight(frameImages[3].image);
      contentY = panelY5;
    } else {
      contentX = panelX5 + panelWidth + 2 * GameImage.getScaledHeight(frameImages[2].image) + GameImage.getScaledHeight(frameImages[3].image);
      contentY = panelY5;
      contentWidth = panelHeight;
    } 
    idleLimit = 40;
    // The scroll bar sits below a header line of chatLineHeight + 5 and covers the rest of the
    // content height.
    this.scroller = new ScrollBar(contentX, contentY + GameScreen2.chatLineHeight + 5, contentWidth, contentHeight - (
        
        GameScreen2.chatLineHeight + 5), 0, 0, 35, true);
    closeButton = new MenuItem(Strings.closeLabel, 0, this);
    // On pointer screens the close button is a sprite link over the list's top right corner;
    // otherwise it becomes the bottom soft key.
    if (GameScreen2.hasPointerEvents) {
      int j = listLeft + listWidth - background.offsetX;
      int k = listTop - background.frameHeight - 1;
      closeButton.initLinkButton(j, k, Strings.closeLabel, background, 2, 0);
    } else {
      this.bottomButton = closeButton;
    } 
    this.okButton = new MenuItem(Strings.okLabel, 1, this);
    // Start from the list's left edge, keep at least 5 px beside it, then clamp to 20..32. The
    // clamp comes last and can undo the 5 px rule. Example: listLeft 40 gives 40, then 35, then
    // 32.
    if (listLeft > 16)
      listInset = listLeft; 
    if (listLeft - listInset < 5)
      listInset = listLeft - 5; 
    if (listInset > 32)
      listInset = 32; 
    if (listInset < 20)
      listInset = 20; 
  }
  
  public final void scrollTo(int paramInt1, int paramInt2) {
    int i = paramInt1 + paramInt2 * GameScreen2.chatLineHeight + 5 - panelHeight;
    this.scroller.setTarget(i);
    ScrollBar scrollBar = this.scroller;
    scrollBar.pos = 0;
  }

  public void onBind(int paramInt) {}

  /**
   * paramInt1 is the selected tab index and paramInt2 the vertical scroll of the tab column. Tabs
   * are 19 px apart, starting 5 px below listTop, and drawn under a clip limited to the tab strip.
   */
  public static void drawList(ScaledGraphics paramScaledGraphics, ObjectList paramObjectList, int paramInt1, int paramInt2) {
    drawSlotBox(paramScaledGraphics, panelX5, panelY5, panelWidth, panelHeight, 0, visibleCols, lineHeight + rowGap, true);
    paramScaledGraphics.setClipRect(listLeft - listInset, panelY5, listInset + 2, panelHeight);
    paramScaledGraphics.translate(0, -paramInt2);
    // Number of 5 px middle pieces between the 8 px left cap and the right cap, rounded up.
    // Example: inset 32 gives 20/5 = 4; inset 25 gives 13/5, rounded up to 3.
    int j = ((listInset - 8 - 4) % 5 == 0) ? (listInset - 8 - 4) / 5 : ((listInset - 8 - 4) / 5 + 1);
    int k;
    // unselected tabs first, so the selected tab is drawn on top of them
    for (k = 0; k < paramObjectList.size(); k++) {
      paramObjectList.get(k);
      if (paramInt1 == k)
        continue; 
      for (byte b = 0; b < j; b++) {
        if (b == j - 1) {
          paramScaledGraphics.drawImageRegion(frameImages[0], 8, 20, 5, 20, 0, listLeft - 4 - 5, listTop + k * 19 + 5, 0);
          continue;
        } 
        paramScaledGraphics.drawImageRegion(frameImages[0], 8, 20, 5, 20, 0, listLeft - listInset + 8 + b * 5, listTop + k * 19 + 5, 0);
      } 
      paramScaledGraphics.drawImageRegion(frameImages[0], 0, 20, 8, 20, 0, listLeft - listInset, listTop + k * 19 + 5, 0);
      paramScaledGraphics.drawImageRegion(frameImages[0], 13, 20, 4, 20, 0, listLeft - 4, listTop + k * 19 + 5, 0);
    } 
    for (k = 0; k < paramObjectList.size(); k++) {
      EntryListPanel entryListPanel1 = (EntryListPanel)paramObjectList.get(k);
      // The selected tab uses source row 0 instead of 20, a 7 px last piece and a right cap 2 px
      // further right, so it joins the list edge.
      if (paramInt1 == k) {
        for (byte b = 0; b < j; b++) {
          if (b == j - 1) {
            paramScaledGraphics.drawImageRegion(frameImages[0], 8, 0, 7, 20, 0, listLeft - 4 - 5, listTop + k * 19 + 5, 0);
            continue;
          } 
          paramScaledGraphics.drawImageRegion(frameImages[0], 8, 0, 5, 20, 0, listLeft - listInset + 8 + b * 5, listTop + k * 19 + 5, 0);
        } 
        paramScaledGraphics.drawImageRegion(frameImages[0], 0, 0, 8, 20, 0, listLeft - listInset, listTop + k * 19 + 5, 0);
        paramScaledGraphics.drawImageRegion(frameImages[0], 13, 0, 4, 20, 0, listLeft - 4 + 2, listTop + k * 19 + 5, 0);
        title = entryListPanel1.label;
      } 
      if (entryListPanel1.iconIndex < 10) {
        // Source y is iconIndex times 16; for example iconIndex 12 reads frameImages[16] at y 32.
        paramScaledGraphics.drawImageRegion(frameImages[5], 0, entryListPanel1.iconIndex << 4, 14, 16, 0, listLeft - listInset / 2 + 1, listTop + k * 19 + 10 - 3, 17);
      } else {
        int m = entryListPanel1.iconIndex - 10;
        paramScaledGraphics.drawImageRegion(frameImages[16], 0, m << 4, 14, 16, 0, listLeft - listInset / 2 + 1, listTop + k * 19 + 10 - 3, 17);
      } 
      if (entryListPanel1.marked)
        medalSprite.drawFrameAt(GameScreen2.frameCounter / 6 % medalSprite.frameCount, listLeft - 5, listTop + k * 19 + 10 - 1, 0, 17, paramScaledGraphics); 
    } 
    // The clip is restored before the title bar, which lies outside the tab strip.
    GameScreen2.clipScreen(paramScaledGraphics);
    HudPanels.drawTitledBar(paramScaledGraphics, listLeft, listTop, listWidth, title, 0);
    if (GameScreen2.hasPointerEvents)
      closeButton.drawIcon(paramScaledGraphics, closeButton.posX, closeButton.posY, 1); 
  }

  public void onShow() {}

  /**
   * Draws a quest's detail. With no quest, or while GameScreen3 is in state 0, only a wrapped
   * message is drawn. Otherwise it draws a top-right arrow or banner, the label lines, the item
   * grid, then an extra section for maybeItems. All text is shifted by slowStrikes.
   */
  public final void drawItemDetail(ScaledGraphics paramScaledGraphics, MainQuest paramMainQuest, int paramInt1, int paramInt2) {
    if (this.active) {
      int i = contentWidth;
      int n = contentHeight;
      GameScreen2.clipScreen(paramScaledGraphics);
      if (compact) {
        drawSlotBox(paramScaledGraphics, paramInt1, paramInt2, i, n, 1, visibleRows, lineHeight + rowGap, true);
      } else {
        drawFrame(paramScaledGraphics, paramInt1 - 1, paramInt2 - 2, i + 2, n + 4);
      } 
      if (paramMainQuest == null || GameScreen3.hasState((byte)0)) {
        String str = Strings.messages[2];
        String[] arrayOfString = TextRenderer.renderer.wrap(str, i - 4);
        for (byte b = 0; b < arrayOfString.length; b++)
          TextRenderer.renderer.draw(paramScaledGraphics, arrayOfString[b], paramInt1 + 4, paramInt2 + 4 + b * TextRenderer.renderer.lineHeight(), 0); 
        return;
      } 
      paramScaledGraphics.setClipRect(paramInt1, paramInt2, i, n);
      // arrowFlag 1 shows the arrow icon; otherwise a banner frame chosen by the quest's
      // resetTimer value.
      if (paramMainQuest.arrowFlag == 1) {
        paramScaledGraphics.drawImageRegion(arrowIcon, 0, 0, arrowIcon.getWidth(), arrowIcon.getHeight(), 1, paramInt1 + i - arrowIcon.getWidth(), paramInt2 + 1, 0);
      } else {
        bannerSprite.drawFrameSimple(paramMainQuest.resetTimer(), paramInt1 + i - bannerSprite.offsetX, paramInt2 + 1, 1, paramScaledGraphics);
      } 
      int j = paramInt2 + 2;
      paramScaledGraphics.setClipRect(paramInt1, j, i, n - 2);
      // Scrolled content is drawn in translated coordinates inside a clip 2 px shorter than the
      // area.
      paramScaledGraphics.translate(0, -this.scroller.offset);
      int k;
      for (k = 0; k < paramMainQuest.labels.length; k++)
        getFont(0, 0).draw(paramScaledGraphics, paramMainQuest.labels[k], paramInt1 + 2, j + k * GameScreen2.chatLineHeight + this.slowStrikes, 0); 
      if (paramMainQuest.items != null && paramMainQuest.items.size() > 0) {
        int i1 = j + paramMainQuest.labels.length * GameScreen2.chatLineHeight + 5 + this.slowStrikes;
        // cell positions of a grid that fills the panel width row by row
        int[][] arrayOfInt1 = null;
        if (paramMainQuest.items.size() > 0) {
          int i2 = HudPanels.frameImages[4].getWidth() + 5;
          // Cells are a slot width plus 5 px, and at least one column is used. Example: width 150,
          // slot 24 gives 5 columns, and item 7 lands at column 2, row 1, x+2+58, y+29.
          int i3 = i / i2;
          if (i3 <= 0)
            i3 = 1;
          arrayOfInt1 = ArrayUtil.newIntMatrix(paramMainQuest.items.size(), 2);
          for (int i4 = 0; i4 < arrayOfInt1.length; i4++) {
            arrayOfInt1[i4][0] = paramInt1 + 2 + i4 % i3 * i2;
            arrayOfInt1[i4][1] = i1 + i4 / i3 * i2;
          } 
        } 
        for (k = 0; k < paramMainQuest.items.size(); k++) {
          Item item1;
          // Null entries keep their cell empty, so later items do not move up.
          if ((item1 = (Item)paramMainQuest.items.get(k)) != null) {
            int i2 = arrayOfInt1[k][0];
            int j2 = arrayOfInt1[k][1];
            item1.drawItem(paramScaledGraphics, i2, j2, GameImage.getScaledWidth(frameImages[4].image), true, false) ;


            // The slot frame is drawn after the item, so it sits on top.
            paramScaledGraphics.drawImage(HudPanels.frameImages[4], i2, j2, 0);
          } 
        } 
      } 
      if (paramMainQuest.maybeItems != null && paramMainQuest.maybeItems.size() > 0) {
        // The extra section starts below the labels plus the height computeHeight reports for this
        // width.
        int i1 = j + paramMainQuest.labels.length * GameScreen2.chatLineHeight + 5 + this.slowStrikes + paramMainQuest.computeHeight(i, false);
        getFont(0, 0).draw(paramScaledGraphics, Strings.extraHeader, paramInt1 + 2, i1, 0);
        int k1 = i1 + GameScreen2.chatLineHeight + 5;
        int[][] arrayOfInt1 = null;
        if (paramMainQuest.maybeItems.size() > 0) {
          int i2 = HudPanels.frameImages[4].getWidth() + 5;
          int i3 = i / i2;
          if (i3 <= 0)
            i3 = 1;
          arrayOfInt1 = ArrayUtil.newIntMatrix(paramMainQuest.maybeItems.size(), 2);
          for (int i4 = 0; i4 < arrayOfInt1.length; i4++) {
            arrayOfInt1[i4][0] = paramInt1 + 2 + i4 % i3 * i2;
            arrayOfInt1[i4][1] = k1 + i4 / i3 * i2;
          } 
        } 
        for (k = 0; k < paramMainQuest.maybeItems.size(); k++) {
          Item item2;
          if ((item2 = (Item)paramMainQuest.maybeItems.get(k)) != null) {
            int i2 = arrayOfInt1[k][0];
            int j2 = arrayOfInt1[k][1];
            item2.drawItem(paramScaledGraphics, i2, j2, GameImage.getScaledWidth(frameImages[4].image), true, false) ;


            paramScaledGraphics.drawImage(HudPanels.frameImages[4], i2, j2, 0);
          } 
        } 
      } 
      // Restores the full-screen clip for later drawing.
      GameScreen2.clipScreen(paramScaledGraphics);
    } 
  }

  /**
   * Draws an item's detail. With no item, or while GameScreen3 is in state 0, only a message is
   * drawn, chosen by paramInt3. Otherwise the stars row is drawn, shifted by stepStrikes, followed
   * by one line per info entry.
   */
  public final void drawFeatureDetail(ScaledGraphics paramScaledGraphics, Item paramItem, ObjectList paramObjectList, int paramInt1, int paramInt2, int paramInt3) {
    if (this.active) {
      int k;
      int i = contentWidth;
      int j = contentHeight;
      GameScreen2.clipScreen(paramScaledGraphics);
      if (!this.compact) {
        drawFrame(paramScaledGraphics, paramInt1 - 1, paramInt2 - 2, i + 2, j + 4);
      } else {
        drawSlotBox(paramScaledGraphics, paramInt1, paramInt2, i, j, 1, visibleRows, lineHeight + rowGap, true);
      } 
      if (paramItem == null || GameScreen3.hasState((byte)0)) {
        String str = Strings.messages[0];
        if (paramInt3 == 1)
          str = Strings.messages[1]; 
        String[] arrayOfString = TextRenderer.renderer.wrap(str, i - 4);
        for (byte b = 0; b < arrayOfString.length; b++)
          TextRenderer.renderer.draw(paramScaledGraphics, arrayOfString[b], paramInt1 + 4, paramInt2 + 4 + b * TextRenderer.renderer.lineHeight(), 0); 
        return;
      } 
      paramScaledGraphics.setClipRect(paramInt1 + 1, paramInt2, i - 2, j);
      paramItem.drawStars(paramScaledGraphics, paramInt1 + 2 + this.stepStrikes, paramInt2 + 2, 0);
      int m = paramInt2 + GameScreen2.chatLineHeight + 5;
      paramScaledGraphics.setClipRect(paramInt1, m, i, j - GameScreen2.chatLineHeight - 5);
      paramScaledGraphics.translate(0, -this.scroller.offset);
      for (k = 0; k < paramItem.infoList.size(); k++) {
        int n;
        MenuEntry menuEntry = (MenuEntry)paramItem.infoList.get(k);
        // Mode 1 entries align right at 1, centre at 2, otherwise left. Their rows are as tall as
        // the larger of a text line and the icon frame.
        if (menuEntry.mode == 1) {
          if (menuEntry.align == 1) {
            n = paramInt1 + i - 2;
          } else if (menuEntry.align == 2) {
            n = paramInt1 + i / 2;
          } else {
            n = paramInt1;
          } 
          menuEntry.paintAligned(paramScaledGraphics, n, m + this.slowStrikes);
          int i1 = GameScreen2.chatLineHeight;
          if (i1 < menuEntry.icon.frameHeight)
            i1 = menuEntry.icon.frameHeight; 
          m += i1;
        } else {
          // Other entries are painted with the full width and always advance one text line; align
          // 1 puts them at the right edge.
          if (menuEntry.align == 1) {
            n = paramInt1 + i - 2;
          } else {
            n = paramInt1 + 2;
          } 
          menuEntry.paint(paramScaledGraphics, n, m + this.slowStrikes, i);
          m += GameScreen2.chatLineHeight;
        } 
      } 
      return;
    } 
  }

  /**
   * Scrolls an overlong stars row sideways. Its width is 8 px per star plus the label plus 5.
   * Example: 3 stars and a 60 px label give 89; with content width 80 the shift runs one pixel per
   * call down to -9, waits 41 calls, then resets(2) and pauses.
   */
  public final void trackHeight(Item paramItem) {
    if (!this.active)
      return;
    int i = (paramItem.stars << 3) + getFont(paramItem.icon, 1).stringWidth(paramItem.label) + 5;
    if (i <= contentWidth)
      return;
    int j = MathUtil.abs(i - contentWidth);
    if (MathUtil.abs(this.stepStrikes) < j) {
      // Comparing by subtraction means the shift only starts once the frame time has passed
      // holdUntil.
      if (this.holdUntil - GameScreen2.lastFrameTime < 0L)
        this.stepStrikes--; 
    } else {
      this.holdStrikes++;
      if (this.holdStrikes > 40)
        resetCounters(2); 
    } 
  }

  /**
   * paramInt1 is the content extent and paramInt2 the visible extent; it scrolls only the
   * overflow, the same way trackHeight does, with 51 waiting calls. Compact panels on pointer
   * screens skip it.
   */
  public final void trackDrag(int paramInt1, int paramInt2) {
    if (!this.active)
      return; 
    if (GameScreen2.hasPointerEvents && this.compact)
      return; 
    if (paramInt1 <= paramInt2)
      return; 
    paramInt1 = MathUtil.abs(paramInt1 - paramInt2);
    if (MathUtil.abs(this.slowStrikes) < paramInt1) {
      if (this.slowUntil - GameScreen2.lastFrameTime < 0L)
        this.slowStrikes--; 
    } else {
      this.fastStrikes++;
      if (this.fastStrikes > 50)
        resetCounters(1); 
    } 
  }

  /**
   * Mode 1 resets the vertical pair, mode 2 the horizontal pair and any other value all four. Each
   * pause is set to the current frame time plus 2000.
   */
  public final void resetCounters(int paramInt) {
    if (paramInt == 1) {
      this.slowStrikes = 0;
      this.fastStrikes = 0;
      this.slowUntil = GameScreen2.lastFrameTime + 2000L;
    } else if (paramInt == 2) {
      this.stepStrikes = 0;
      this.holdStrikes = 0;
      this.holdUntil = GameScreen2.lastFrameTime + 2000L;
    } else {
      this.slowStrikes = 0;
      this.stepStrikes = 0;
      this.fastStrikes = 0;
      this.holdStrikes = 0;
      this.holdUntil = this.slowUntil = GameScreen2.lastFrameTime + 2000L;
    } 
  }

  public void onOpen() {}

  /**
   * Draws a bordered box at least 3 tiles wide and tall. frameImages[13] holds four stacked
   * corners, and frameImages[18] holds top, left, right and bottom edges. Edge tiles are counted
   * rounding up. The last tile is pinned against the far corner and may overlap its neighbour.
   * Example: width 50, tile 8 gives 34 px, 5 tiles, the last at x+34.
   */
  private static void drawFrame(ScaledGraphics paramScaledGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    int i = frameImages[13].getWidth();
    int j = frameImages[13].getHeight() / 4;
    if (paramInt3 < i * 3)
      paramInt3 = i * 3; 
    if (paramInt4 < j * 3)
      paramInt4 = j * 3; 
    int k = paramInt3 - i * 2;
    int m = paramInt4 - j * 2;
    paramScaledGraphics.setColor(-11646386);
    paramScaledGraphics.fillRect(paramInt1 + 1, paramInt2 + 1, paramInt3 - 2, paramInt4 - 2);
    int n = k / i;
    if (k % i > 0)
      n++;
    for (int b = 0; b < n; b++) {
      if (b < n - 1) {
        paramScaledGraphics.drawImageRegion(frameImages[18], 0, 0, i, j, 0, paramInt1 + i + b * i, paramInt2, 0);
        paramScaledGraphics.drawImageRegion(frameImages[18], 0, j * 3, i, j, 0, paramInt1 + i + b * i, paramInt2 + paramInt4 - j, 0);
        continue;
      } 
      paramScaledGraphics.drawImageRegion(frameImages[18], 0, 0, i, j, 0, paramInt1 + k, paramInt2, 0);
      paramScaledGraphics.drawImageRegion(frameImages[18], 0, j * 3, i, j, 0, paramInt1 + k, paramInt2 + paramInt4 - j, 0);
    } 
    n = m / j;
    if (m % j > 0)
      n++;
    for (int b = 0; b < n; b++) {
      if (b < n - 1) {
        paramScaledGraphics.drawImageRegion(frameImages[18], 0, j, i, j, 0, paramInt1, paramInt2 + j + b * i, 0);
        paramScaledGraphics.drawImageRegion(frameImages[18], 0, j * 2, i, j, 0, paramInt1 + paramInt3 - i, paramInt2 + j + b * i, 0);
        continue;
      } 
      paramScaledGraphics.drawImageRegion(frameImages[18], 0, j, i, j, 0, paramInt1, paramInt2 + m, 0);
      paramScaledGraphics.drawImageRegion(frameImages[18], 0, j * 2, i, j, 0, paramInt1 + paramInt3 - i, paramInt2 + m, 0);
    } 
    paramScaledGraphics.drawImageRegion(frameImages[13], 0, 0, i, j, 0, paramInt1, paramInt2, 0);
    paramScaledGraphics.drawImageRegion(frameImages[13], 0, j, i, j, 0, paramInt1 + paramInt3 - i, paramInt2, 0);
    paramScaledGraphics.drawImageRegion(frameImages[13], 0, j * 2, i, j, 0, paramInt1 + paramInt3 - i, paramInt2 + paramInt4 - j, 0);
    paramScaledGraphics.drawImageRegion(frameImages[13], 0, j * 3, i, j, 0, paramInt1, paramInt2 + paramInt4 - j, 0);
  }

  public void renderHud(ScaledGraphics paramScaledGraphics) {
    super.renderHud(paramScaledGraphics);
  }

  /**
   * Each child is advanced; children whose active flag is then set are removed, and b-- keeps the
   * next child from being skipped.
   */
  public void tick() {
    super.tick();
    this.scroller.update();
    for (byte b = 0; b < this.children.size(); b++) {
      SkillEffect3 skillEffect3 = (SkillEffect3)this.children.get(b);
      skillEffect3.advance();
      if (skillEffect3.active) {
        this.children.remove(skillEffect3);
        b--;
      } 
    } 
  }

  public void handleActions() {
    super.handleActions();
  }

  public void updateButtons() {
    super.updateButtons();
    // Touches anywhere in the full-height column of the detail area go to the scroll bar.
    if (GameScreen2.checkPointerRect(contentX, 0, contentWidth, GameCanvas.screenHeight, 0))
      this.scroller.onTouch(); 
    closeButton.update();
  }

  /**
   * Compact panels open active. Others open inactive and wait idleLimit tickIdle calls before
   * activating.
   */
  public final void prepare() {
    if (this.compact) {
      this.active = true;
    } else {
      this.active = false;
    } 
    this.idleTicks = 0;
    this.scroller.offset = 0;
    resetCounters(0);
    onOpen();
  }

  /**
   * While inactive it counts calls, activates at idleLimit and calls onActivate. Each inactive
   * call also delays the shared instance's vertical shift by 2000. An active panel keeps its count
   * at zero.
   */
  public final void tickIdle() {
    if (!this.active) {
      this.idleTicks++;
      if (this.idleTicks >= idleLimit) {
        this.active = true;
        onActivate();
      } 
      (getInstance()).slowUntil = GameScreen2.lastFrameTime + 2000L;
      return;
    } 
    this.idleTicks = 0;
  }

  public void release(ObjectList paramObjectList) {
    this.topButton = null;
    this.actionButton = null;
    this.bottomButton = null;
  }

  /**
   * Only non-compact panels move. The area stays 8 px from the side edges and between bottomMargin
   * and the screen bottom minus bottomMargin minus 20. The bottom rule is applied last and wins.
   * Example: screen 240, width 100, x 180 becomes 132.
   */
  public final void placeAt(int paramInt1, int paramInt2) {
    if (this.compact)
      return; 
    contentX = paramInt1;
    if (contentX + contentWidth > GameCanvas.screenWidth - 8)
      contentX = GameCanvas.screenWidth - contentWidth - 8; 
    if (contentX < 8)
      contentX = 8; 
    contentY = paramInt2;
    if (contentY < GameScreen2.bottomMargin)
      contentY = GameScreen2.bottomMargin; 
    if (contentY + contentHeight > GameCanvas.screenHeight - GameScreen2.bottomMargin - 20)
      contentY = GameCanvas.screenHeight - GameScreen2.bottomMargin - 20 - contentHeight; 
  }

  /**
   * Draws nothing for a negative paramInt1, or when paramInt3 minus paramInt7 falls outside
   * paramInt4..paramInt4+paramInt5. The offset is 5, and 6 on one frame in seven, which makes the
   * image bob.
   */
  public static void drawMarker(ScaledGraphics paramScaledGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7) {
    if (paramInt1 < 0)
      return; 
    GameScreen2.clipScreen(paramScaledGraphics);
    if (paramInt3 - paramInt7 < paramInt4 || paramInt3 - paramInt7 > paramInt4 + paramInt5)
      return; 
    int i = (GameScreen2.frameCounter % 7 > 5) ? 1 : 0;
    i += 5;
    paramScaledGraphics.drawImage(slotImage, paramInt2 - paramInt6 + i, paramInt3 - paramInt6 - paramInt7 + i, 0);
  }

  /**
   * Adds an Effect built from the first four arguments to the children list.
   */
  public final void addHitArea(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6) {
    Effect effect = new Effect(paramInt1, paramInt2, paramInt3, paramInt4, 0, 0);
    this.children.add(effect);
  }

  /**
   * Only children on path 0 are drawn.
   */
  public final void drawChildren(ScaledGraphics paramScaledGraphics, int paramInt) {
    for (byte b = 0; b < this.children.size(); b++) {
      SkillEffect3 skillEffect3 = (SkillEffect3)this.children.get(b);
      if (skillEffect3.pathIndex == 0)
        skillEffect3.renderFrame(paramScaledGraphics); 
    } 
  }

  public void onItemChanged(int paramInt, Item paramItem) {}

  public void onBind(Item paramItem, ObjectList paramObjectList) {}

  /**
   * Places a text button below y + paramInt4. paramInt6 0, 1 and 2 mean left, centre and right;
   * other values leave the button as it is. Below layout 3, small screens (unless paramInt8 is 1)
   * use fixed slots. With width 40, centre goes to x+43 and right to x+86, since (w+3)<<1 doubles
   * the sum. From layout 3 on, the span is paramInt3+paramInt5+12.
   */
  public static MenuItem layoutButton(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, MenuItem paramMenuItem, int paramInt6, int paramInt7, int paramInt8) {
    paramInt2 += paramInt4;
    boolean bool = GameScreen2.isSmallScreen;
    if (paramInt7 < 3) {
      if (paramInt6 == 0) {
        paramMenuItem.initTextButton(paramInt1, paramInt2, MenuItem.defaultWidth, MenuItem.defaultHeight, paramMenuItem.label);
      } else if (paramInt6 == 2) {
        int i = paramInt1 + paramInt3 - MenuItem.defaultWidth;
        if (bool && paramInt8 != 1)
          i = paramInt1 + (MenuItem.defaultWidth + 3 << 1); 
        paramMenuItem.initTextButton(i, paramInt2, MenuItem.defaultWidth, MenuItem.defaultHeight, paramMenuItem.label);
      } else if (paramInt6 == 1) {
        int i = paramInt1 + (paramInt3 - MenuItem.defaultWidth) / 2;
        if (bool && paramInt8 != 1)
          i = paramInt1 + MenuItem.defaultWidth + 3; 
        paramMenuItem.initTextButton(i, paramInt2, MenuItem.defaultWidth, MenuItem.defaultHeight, paramMenuItem.label);
      } 
    } else if (paramInt6 == 0) {
      paramMenuItem.initTextButton(paramInt1, paramInt2, MenuItem.defaultWidth, MenuItem.defaultHeight, paramMenuItem.label);
    } else if (paramInt6 == 2) {
      paramMenuItem.initTextButton(paramInt1 + paramInt3 + paramInt5 - MenuItem.defaultWidth + 12, paramInt2, MenuItem.defaultWidth, MenuItem.defaultHeight, paramMenuItem.label);
    } else if (paramInt6 == 1) {
      paramMenuItem.initTextButton(paramInt1 + (paramInt3 + paramInt5 - MenuItem.defaultWidth + 12) / 2, paramInt2, MenuItem.defaultWidth, MenuItem.defaultHeight, paramMenuItem.label);
    } 
    return paramMenuItem;
  }

  /**
   * Zeroes every static and drops the singleton, so the next getInstance builds a new panel. title
   * becomes null, not the "" that cinitclone sets.
   */
  public static void clears() {
    instance = null;
    listLeft = 0;
    listTop = 0;
    listWidth = 0;
    listHeight = 0;
    panelX5 = 0;
    panelY5 = 0;
    panelWidth = 0;
    panelHeight = 0;
    headerHeight = 0;
    contentX = 0;
    contentY = 0;
    contentWidth = 0;
    contentHeight = 0;
    lineHeight = 0;
    listInset = 0;
    closeButton = null;
    visibleCols = 0;
    visibleRows = 0;
    rowGap = 0;
    idleLimit = 0;
    background = null;
    title = null;
    layoutMode = 0;
  }

  static {
    // The class is registered with id 71 before the static start values are set.
    Static.regClass(71);
    cinitclone();
  }
}
