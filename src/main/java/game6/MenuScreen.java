/*
 * Runs a popup menu in one of two layouts, chosen by the static mode: mode 0 is a vertical list
 * built by showItemList, and mode 1 is a text dialog with a row of buttons built by showChoice or
 * showMenu. Each show method calls reset first, sizes and places the window from the view, lays
 * out the buttons with setBounds, then sets ready and hands GameCanvas the previous menu. Each
 * frame, handleInput moves the cursor, tick2 updates buttons, scrolling and timers, and paint
 * draws the current layout. Pressed buttons come back through activate into onHover, which
 * dispatches on the button's targetId. Because mode, ready and enabled are static, all instances
 * share them, and clears switches every menu off at once.
 */
package game6;

import game.com.team.sttt.GameView;

public class MenuScreen extends HudRenderer {
  public boolean active;
  
  public VectorList items = new VectorList("menuItems");
  
  public int cursor;
  
  public int x;
  
  public int y;
  
  public int rowHeight;
  
  private int closeTimer;
  
  private int baseY;
  
  private int titleHeight;
  
  private int itemX;
  
  private int itemY;
  
  private int itemWidth;
  
  private int itemHeight;
  
  private int itemGap;
  
  private int scrollRange;
  
  private int layoutMode;
  
  private int visibleCount;
  
  private String title = "";
  
  private String[] titleLines;
  
  public TypewriterText titleBox;
  
  /**
   * Static switch checked first by handleInput; clears turns it off for every instance.
   */
  private static boolean enabled;
  
  /**
   * Static gate for paint and tick2. reset clears it, and each show method sets it again once
   * layout is done, so an empty source in showItemList leaves the menu undrawn.
   */
  private static boolean ready;
  
  /**
   * Static: 0 selects the vertical list and 1 the dialog layout in handleInput, tick2 and paint.
   */
  private static byte mode;
  
  private byte cooldown = 0;
  
  public MenuButton backItem;
  
  private int menuType;
  
  public short id;
  
  private byte menuStyle;
  
  /**
   * The sign picks the animation direction in tick2: positive grows scrollOffset up to width,
   * negative shrinks it to 0 and then closes.
   */
  private byte scrollState = 0;
  
  private int scrollOffset;
  
  private int titleScroll;
  
  private ScrollBar scrollBar;
  
  /**
   * Page texts walked by navigate; pageIndex is the current one.
   */
  public String[] labels = null;
  
  private int pageIndex = 0;
  
  /**
   * True when showMenu's scroll bar scrolls the text vertically instead of scrolling the buttons
   * horizontally.
   */
  private boolean scrollAtEnd = false;
  
  public int width;
  
  private int[] pressTimers = new int[3];
  
  private int height;
  
  static {
    Static.regClass(27);
    cinitclone();
  }
  
  public static void cinitclone() {
    enabled = true;
    ready = true;
  }
  
  /**
   * Starts every show call. It stops player movement, builds a close button (targetId 1) and a
   * quest button (targetId 2) bound to this menu, and clears ready so nothing is drawn mid-build.
   * The cursor is set to 0 only when key input is ready, and to -1 otherwise.
   */
  public final void reset() {
    if (GameScreen.player != null) {
      GameScreen.player.resetMove();
    } 
    backItem = new MenuButton(Strings.close, 1, this);
    new MenuButton(Strings.quest, 2, this);
    ready = false;
    closeTimer = 0;
    titleBox = null;
    sideButton = null;
    if (GameCanvas.isInputReady()) {
      cursor = 0;
    } else {
      cursor = -1;
    } 
    items.clear();
  }
  
  /**
   * Builds the vertical list. With a null or empty source it returns right after reset, leaving
   * ready false. Buttons are copied from source, so the bounds set here do not touch the caller's
   * buttons.
   */
  public final void showItemList(VectorList source, int listType, String text, boolean closable) {
    reset();
    mode = 0;
    title = text;
    layoutMode = 2;
    if (source == null || source.size() == 0)
      return; 
    // Width starts at a third of the view, grows to the widest preferred width, then gains a 50 px
    // margin.
    width = GameView.viewWidth / 3;
    itemHeight = GameCanvas.buttonHeight;
    for (int index = 0; index < source.size(); index++) {
      MenuButton menuButton1 = (MenuButton)source.get(index);
      MenuButton menuButton2 = new MenuButton(menuButton1.label, menuButton1.targetId, menuButton1.subId, menuButton1.font);
      if (menuButton1.icon != null)
        menuButton2.setIcon(menuButton1.icon, menuButton1.iconFrame, menuButton1.iconAnchor, menuButton1.iconText, menuButton1.iconOffsetX, menuButton1.iconOffsetY, menuButton1.iconStyle); 
      if (width < menuButton1.preferredWidth) {
        width = menuButton1.preferredWidth;
      } 
      if (itemHeight < menuButton1.preferredHeight) {
        itemHeight = menuButton1.preferredHeight;
      } 
      items.add(menuButton2);
    } 
    width += 50;
    // with a pointer the back item becomes a close icon in the corner instead of a list entry
    MenuButton menuButton = null;
    if (GameCanvas.pointerEnabled) {
      menuButton = backItem;
    } else {
      items.add(backItem);
    } 
    active = true;
    itemGap = 5;
    rowHeight = GameCanvas.buttonHeight;
    // About half the view height in rows, minus one. With viewHeight 320 and rowHeight 20, (80 <<
    // 1) / 20 - 1 gives 7 rows.
    visibleCount = (GameView.viewHeight / 4 << 1) / rowHeight - 1;
    titleHeight = GameCanvas.buttonHeight;
    // Upper bound for width is the view width, raised to the widest label plus 50 when that is
    // wider; the 150 floor applies after it.
    int maxWidth = GameView.viewWidth;
    for (int index = 0; index < items.size(); index++) {
      MenuButton menuButton1 = (MenuButton)items.get(index);
      int labelWidth;
      if ((labelWidth = Font.normal.stringWidth(menuButton1.label) + 50) > maxWidth) {
        maxWidth = labelWidth;
      } 
    } 
    if (width > maxWidth) {
      width = maxWidth;
    } 
    if (width < 150) {
      width = 150;
    } 
    itemWidth = width - 50;
    // Height covers at most visibleCount rows plus the title strip. Example: itemHeight 20, gap 5,
    // lineHeight 12 and 10 items with 7 visible give 7 * 25 + 17 + 2 = 194.
    if (items.size() > visibleCount) {
      height = visibleCount * (itemHeight + itemGap) + (GameCanvas.lineHeight + 5) + 2;
    } else {
      height = GameCanvas.lineHeight + 5 + items.size() * (itemHeight + itemGap) + 2;
    } 
    MenuScreen menuScreen = this;
    // layoutMode was set to 2 above, so the window is centred here; the other cases pin it to a
    // corner.
    switch (layoutMode) {
      case 0:
        menuScreen.x = 2;
        menuScreen.y = GameView.viewHeight - GameCanvas.buttonHeight - menuScreen.height - 2;
        if (GameCanvas.pointerEnabled) {
          menuScreen.y += GameCanvas.buttonHeight;
        } 
        break;
      case 1:
        menuScreen.x = GameView.viewWidth - menuScreen.width - 2;
        menuScreen.y = GameView.viewHeight - GameCanvas.buttonHeight - menuScreen.height - 2;
        if (GameCanvas.pointerEnabled) {
          menuScreen.y += GameCanvas.buttonHeight;
        } 
        break;
      case 2:
      case 4:
        menuScreen.x = GameView.viewHalfWidth - menuScreen.width / 2;
        menuScreen.y = GameView.viewHeight / 2 - menuScreen.height / 2 - 2 + menuScreen.rowHeight / 2 + 6 - GameCanvas.buttonHeight / 2;
        break;
      case 3:
        menuScreen.x = 2;
        menuScreen.y = 2;
        break;
      default:
        break;
    } 
    baseY = y;
    if (menuButton != null) {
      // The close icon sits at the top right of the window, inside the title strip above y.
      menuButton.setIconAt(x + width - 11, y - titleHeight + GameCanvas.buttonHeight / 2 + 1 + 3, "", Icons.close, 2, 0);
      sideButton = menuButton;
    } 
    itemX = x + width / 2 - itemWidth / 2;
    itemY = baseY + GameCanvas.lineHeight + 7;
    int buttonWidth = itemWidth;
    int buttonHeight = itemHeight;
    int count = items.size();
    for (int index = 0; index < count; index++) {
      MenuButton menuButton1;
      (menuButton1 = (MenuButton)items.get(index)).setBounds(itemX, itemY + index * (buttonHeight + itemGap), buttonWidth, buttonHeight, menuButton1.label);
      menuButton1.setEnabled(true);
      if (GameCanvas.isInputReady() && index == 0) {
        menuButton1.hovered = true;
      } 
    } 
    if (GameCanvas.isInputReady()) {
      cursor = 0;
    } else {
      cursor = -1;
    } 
    // The scroll range is the height of the rows that do not fit: 10 items with 7 visible at 25 px
    // per row give 75.
    if (items.size() > visibleCount) {
      scrollRange = (items.size() - visibleCount) * (itemHeight + itemGap);
      scrollBar = new ScrollBar(x, baseY + (GameCanvas.lineHeight + 5), width, height - (GameCanvas.lineHeight + 5) - 2, 0, 0, scrollRange, true);
    } else {
      scrollRange = 0;
    } 
    // A scroll bar kept from an earlier list also starts at the top.
    if (scrollBar != null) {
      scrollBar.position = 0;
    } 
    ready = true;
    resetInput();
    GameCanvas.setCurrentMenu(GameCanvas.previousMenu);
  } 
  
  /**
   * Moves through labels one page per call. Moving forward past the last page, or with no labels,
   * closes the menu; moving back from page 0 stays put and rebuilds nothing. Otherwise the buttons
   * are rebuilt. The right button reads Next on inner pages and Close on the last, and both use
   * targetId 4, so Close pushes pageIndex past the end and closes. Example: with three labels,
   * Close on page 2 makes pageIndex 3 > 2.
   */
  private void navigate(int direction) {
    if (direction == 1) {
      pageIndex++;
      if (labels == null || pageIndex > labels.length - 1) {
        close();
        return;
      } 
    } else {
      pageIndex--;
      if (pageIndex < 0) {
        pageIndex = 0;
        return;
      } 
    } 
    title = null;
    items = new VectorList();
    String str = (new StringBuffer(String.valueOf(Strings.next))).append(" >>").toString();
    if (labels == null || pageIndex == labels.length - 1) {
      str = Strings.close;
    } 
    MenuButton menuButton;
    (menuButton = new MenuButton(str, 4, this)).setBounds(x + width - MenuButton.defaultWidth - 10, y + height - MenuButton.defaultHeight - 10, MenuButton.defaultWidth, MenuButton.defaultHeight, menuButton.label);
    menuButton.setFramed(true);
    items.add(menuButton);
    // A previous button (targetId 5) appears only from the second page on, one button slot left of
    // the next button.
    if (pageIndex > 0) {
      MenuButton menuButton1;
      (menuButton1 = new MenuButton((new StringBuffer("<<")).append(Strings.previous).toString(), 5, this)).setBounds(x + width - 2 * (MenuButton.defaultWidth + 10), y + height - MenuButton.defaultHeight - 10, MenuButton.defaultWidth, MenuButton.defaultHeight, menuButton1.label);
      menuButton1.setFramed(true);
      items.add(menuButton1);
    } 
    titleBox = new TypewriterText();
    titleBox.setText(title, 0, x + 10, y + 10 + GameCanvas.lineHeight, width - 20, Font.normal);
  }
  
  /**
   * Dialog layout. Width is the view width minus 10, capped at 300, and the text wraps to width
   * minus 20. Height counts at least two text lines, plus two more lines and one button. Example:
   * with 3 lines, lineHeight 12 and defaultHeight 24, the height is 5 * 12 + 24 + 10 = 94. When
   * buttons is non-empty, items is the caller's list itself.
   */
  public final void showChoice(VectorList buttons, String text, int actorId, byte actorType, boolean modal, int option) {
    reset();
    mode = 1;
    title = text;
    menuType = actorId;
    menuStyle = actorType;
    titleScroll = 0;
    if (buttons.size() == 0) {
      items = new VectorList("menuItems");
    } else {
      items = buttons;
    } 
    active = true;
    rowHeight = GameCanvas.buttonHeight;
    if (GameCanvas.pointerEnabled) {
      rowHeight = 32;
    } 
    visibleCount = 0;
    width = GameView.viewWidth - 10;
    if (width > 300) {
      width = 300;
    } 
    titleLines = Font.normal.wrap(text, width - 20);
    titleHeight = GameCanvas.buttonHeight;
    int lineCount;
    if ((lineCount = titleLines.length) < 2)
      lineCount = 2; 
    height = (lineCount + 2) * GameCanvas.lineHeight + MenuButton.defaultHeight + 10;
    scrollRange = 0;
    x = GameView.viewHalfWidth - width / 2;
    y = GameView.viewHeight - height - 10;
    baseY = y;
    titleBox = new TypewriterText();
    titleBox.setText(text, 0, x + 10, y + 10 + GameCanvas.lineHeight, width - 20, Font.normal);
    // Each button is given the bottom-right slot of the window and drawn framed.
    for (int index = 0; index < buttons.size(); index++) {
      MenuButton menuButton;
      (menuButton = (MenuButton)buttons.get(index)).setBounds(x + width - MenuButton.defaultWidth - 10, y + height - MenuButton.defaultHeight - 10, MenuButton.defaultWidth, MenuButton.defaultHeight, menuButton.label);
      menuButton.setFramed(true);
    } 
    if (GameCanvas.isInputReady()) {
      cursor = 0;
    } else {
      cursor = -1;
    } 
    ready = true;
    resetInput();
    GameCanvas.setCurrentMenu(GameCanvas.previousMenu);
  }
  
  /**
   * Dialog with a horizontal row of 60 by 30 buttons, 10 px apart. With routeToMenu set, every
   * button is redirected to this menu with targetId 3, so a press reaches onHover case 3 and sends
   * the NPC action for id with the button's subId.
   */
  public final void showMenu(VectorList buttons, String text, short npcId, int actorId, byte actorType, int option, boolean routeToMenu, boolean withBack) {
    reset();
    mode = 1;
    title = text;
    menuType = actorId;
    id = npcId;
    menuStyle = actorType;
    titleScroll = 0;
    if (buttons.size() == 0) {
      items = new VectorList("menuItems");
    } else {
      items = buttons;
    } 
    for (int index = 0; index < items.size(); index++) {
      MenuButton menuButton = (MenuButton)items.get(index);
      if (routeToMenu) {
        menuButton.targetId = 3;
        menuButton.font = this;
      } 
      if (index == 0 && !GameCanvas.pointerEnabled) {
        menuButton.hovered = true;
      } 
    } 
    active = true;
    rowHeight = 30;
    visibleCount = 0;
    itemWidth = 60;
    itemHeight = 30;
    itemGap = 10;
    // backItem is appended to items, which is the caller's list when that list was non-empty.
    if (withBack) {
      MenuButton menuButton = backItem;
      items.add(menuButton);
    } 
    // Each button takes 70 px, plus 10 overall, clamped between 300 and the view width minus 5; on
    // narrow views the upper clamp wins. Example: 5 buttons give 360, which narrows to 235 on a
    // 240 px view.
    width = items.size() * (itemWidth + itemGap) + 10;
    if (width < 300) {
      width = 300;
    } 
    if (width > GameView.viewWidth - 5) {
      width = GameView.viewWidth - 5;
    } 
    titleLines = Font.normal.wrap(text, width - 10);
    titleHeight = 10;
    int lineCount = titleLines.length;
    height = (lineCount + 2) * GameCanvas.lineHeight + MenuButton.defaultHeight + 20;
    if (height > GameView.viewQuarterHeight) {
      height = GameView.viewQuarterHeight;
    } 
    x = GameView.viewHalfWidth - width / 2;
    if (x < 1) {
      x = 1;
    } 
    this.y = GameView.viewHeight - height - 12;
    // The number of buttons that fit in the row: a 235 px window holds 3.
    visibleCount = width / (itemWidth + itemGap);
    // Buttons that fit are centred. Otherwise they start at the left edge and scroll by the
    // overflow. Example: 5 buttons in a 235 px window give 350 - 215 = 135.
    if (buttons.size() <= visibleCount) {
      itemX = x + width / 2 + itemGap / 2 - items.size() * ((itemWidth + itemGap) / 2);
      scrollRange = 0;
    } else {
      itemX = x + 10;
      scrollRange = buttons.size() * (itemWidth + itemGap) - (width - 20);
      scrollBar = new ScrollBar(x + 10, this.y, width - 20, height, 0, 0, scrollRange, true);
    } 
    // when the buttons fit but the text does not, the text scrolls vertically instead
    scrollAtEnd = false;
    int textHeight;
    // textHeight is the unclamped height, so the range equals what the quarter-view clamp above
    // cut off.
    if (scrollRange == 0 && (textHeight = (lineCount + 2) * GameCanvas.lineHeight + MenuButton.defaultHeight + 20) > GameView.viewQuarterHeight) {
      scrollRange = textHeight - GameView.viewQuarterHeight;
      scrollBar = new ScrollBar(x + 10, this.y, width - 20, height, 0, 0, scrollRange, true);
      scrollAtEnd = true;
    } 
    if (scrollBar != null) {
      scrollBar.position = 0;
    } 
    // Buttons sit along the bottom edge, titleHeight (10) above it.
    itemY = this.y + height - itemHeight - titleHeight;
    baseY = this.y;
    titleBox = new TypewriterText();
    titleBox.setText(text, 0, x + 5, this.y + 5 + GameCanvas.lineHeight, width - 10, Font.normal);
    int buttonWidth = itemWidth;
    int buttonHeight = itemHeight;
    int count = items.size();
    for (int index = 0; index < count; index++) {
      MenuButton menuButton;
      (menuButton = (MenuButton)items.get(index)).setBounds(itemX + index * (itemWidth + itemGap), itemY, buttonWidth, buttonHeight, menuButton.label);
      if (GameCanvas.isInputReady() && index == 0) {
        menuButton.hovered = true;
      } 
    } 
    if (GameCanvas.isInputReady()) {
      cursor = 0;
    } else {
      cursor = -1;
    } 
    ready = true;
    resetInput();
    GameCanvas.setCurrentMenu(GameCanvas.previousMenu);
  }
  
  /**
   * Clears the press timers, the close countdown and the slide animation, so nothing from before
   * the menu opened carries over.
   */
  public final void resetInput() {
    for (int index = 0; index < pressTimers.length; index++) {
      pressTimers[index] = 0;
    } 
    closeTimer = 0;
    scrollState = 0;
    if (GameScreen.player != null) {
      GameScreen.player.resetMove();
    } 
  }
  
  /**
   * Dispatches on a button's targetId: 0 runs the item under the cursor, 1 closes, 2 closes and
   * gathers quests whose target or alt id matches menuType, 3 sends an NPC action, 4 and 5 page
   * forward and back, and 100 sends a player dialog choice. The parent handler runs afterwards for
   * every action.
   */
  public void onHover(int action, int value) {
    switch (action) {
      case 0:
        {
          active = false;
          MenuButton menuButton;
          activate(menuButton = (MenuButton)items.get(this.cursor));
          break;
        }
      case 1:
        close();
        break;
      case 2:
        {
          close();
          VectorList vectorList = new VectorList("menuItems");
          for (int index = 0; index < GameState2.quests.size(); index++) {
            MainQuest mainQuest;
            if ((mainQuest = (MainQuest)GameState2.quests.get(index)).targetId == menuType || mainQuest.altId == menuType) {
              vectorList.add(mainQuest);
            } 
          } 
          break;
        }
      case 3:
        // value is the pressed button's subId, narrowed to a byte.
        ServerCommands.getInstance().sendNpcAction(this.id, (byte)value, (byte)1);
        active = false;
        GameCanvas.pointerDown[0] = false;
        break;
      case 4:
        navigate(1);
        break;
      case 5:
        navigate(0);
        break;
      case 100:
        // Both id and value are narrowed to bytes here.
        ServerCommands.getInstance().sendListPlayerDialogGlobal((byte)this.id, (byte)value);
        close();
        break;
      default:
        break;
    } 
    super.onHover(action, value);
  }
  
  public void handleInput() {
    if (!enabled) {
      return;
    } 
    if (!active) {
      return;
    } 
    // Counts down the pause that tick2 sets after an item fires.
    if (cooldown > 0) {
      cooldown--;
    } 
    // Dialog mode stops at both ends instead of wrapping; directions 2 and 1 move back, 0 and 3
    // move forward. Each direction is cleared once handled.
    if (mode == 1) {
      if (GameCanvas.isDirectionHeld(2) || GameCanvas.isDirectionHeld(1)) {
        cursor--;
        if (cursor < 0) {
          cursor = 0;
        } 
        GameCanvas.clearDirection(2);
        GameCanvas.clearDirection(1);
      } else if (GameCanvas.isDirectionHeld(0) || GameCanvas.isDirectionHeld(3)) {
        cursor++;
        if (cursor > items.size() - 1) {
          cursor = items.size() - 1;
        } 
        GameCanvas.clearDirection(0);
        GameCanvas.clearDirection(3);
      } else if (GameCanvas.isEnterHeld()) {
        if (cursor < items.size() && cursor >= 0) {
          ((MenuButton)items.get(cursor)).press();
        } 
        GameCanvas.clearEnter();
      } 
      cursor = HudRenderer.clamp(cursor, items.size() - 1, false);
    } else if (mode == 0) {
      // List mode wraps around. layoutMode -1 uses directions 2 and 0; showItemList sets 2, so its
      // lists use 1 and 3. With no items, stepping moves the cursor to -1, and the bounds checks
      // stop Enter from pressing anything.
      if (layoutMode == -1) {
        if (GameCanvas.isDirectionHeld(2)) {
          cursor--;
          if (cursor < 0) {
            cursor = items.size() - 1;
          } 
          GameCanvas.clearDirection(2);
        } else if (GameCanvas.isDirectionHeld(0)) {
          cursor++;
          if (cursor > items.size() - 1) {
            cursor = 0;
          } 
          GameCanvas.clearDirection(0);
        } else if (GameCanvas.isEnterHeld()) {
          if (cursor < items.size() && cursor >= 0) {
            ((MenuButton)items.get(cursor)).press();
          } 
          GameCanvas.clearEnter();
        } 
      } else {
        if (GameCanvas.isDirectionHeld(1)) {
          cursor--;
          if (cursor < 0) {
            cursor = items.size() - 1;
          } 
          GameCanvas.clearDirection(1);
        } else if (GameCanvas.isDirectionHeld(3)) {
          cursor++;
          if (cursor > items.size() - 1) {
            cursor = 0;
          } 
          GameCanvas.clearDirection(3);
        } else if (GameCanvas.isEnterHeld()) {
          if (cursor < items.size() && cursor >= 0) {
            ((MenuButton)items.get(cursor)).press();
          } 
          GameCanvas.clearEnter();
        } 
      } 
    } 
    // Without a pointer, the cursor item is marked hovered every frame.
    if (!GameCanvas.pointerEnabled && cursor < items.size() && cursor >= 0) {
      ((MenuButton)items.get(cursor)).hovered = true;
    } 
    super.handleAction();
  }
  
  /**
   * Draws nothing until a show method has set ready.
   */
  public void paint(Graphics2 g) {
    GameCanvas.applyCamera(g);
    if (!ready) {
      return;
    } 
    if (mode == 1) {
      MenuScreen menuScreen = this;
      int textX = x + 5;
      int textY = menuScreen.y + GameCanvas.lineHeight;
      HudRenderer.drawWindowFrame(g, menuScreen.x, menuScreen.y, menuScreen.width, menuScreen.height, true);
      Actor actor;
      // Dialog content is drawn only when an actor matching menuType and menuStyle exists;
      // otherwise only the frame is shown.
      if ((actor = Actor.findActor(menuScreen.menuType, menuScreen.menuStyle)) != null) {
        actor.drawAt(g, textX, menuScreen.y);
        HudRenderer.drawTitle(g, actor.name, textX, textY, 0);
        // Vertical text scroll: clip between the 18 px header and the button row, and shift the
        // text up by the bar position.
        if (menuScreen.scrollAtEnd && menuScreen.scrollRange > 0) {
          g.setClip(menuScreen.x, menuScreen.y + 18, menuScreen.width, menuScreen.height - MenuButton.defaultHeight - 25 - 18);
          g.translate(0, -menuScreen.scrollBar.position);
        } 
        if (menuScreen.titleBox != null) {
          menuScreen.titleBox.paint(g, menuScreen.titleScroll);
        } 
        GameCanvas.applyCamera(g);
        // A marker shows there is more to scroll, until the bar reaches its range.
        if (menuScreen.scrollRange > 0 && menuScreen.scrollBar != null && menuScreen.scrollBar.position < menuScreen.scrollRange) {
          HudRenderer.drawMarker(g, menuScreen.x + menuScreen.width - 20, menuScreen.y + menuScreen.height - 60, 0);
        } 
        // Horizontal button scroll: clip 10 px in from each side and shift the buttons left by the
        // bar position.
        if (!menuScreen.scrollAtEnd && menuScreen.scrollRange > 0) {
          g.setClip(menuScreen.x + 10, menuScreen.y, menuScreen.width - 20, menuScreen.height);
          g.translate(-menuScreen.scrollBar.position, 0);
        } 
        for (int index = 0; index < menuScreen.items.size(); index++) {
          MenuButton menuButton;
          (menuButton = (MenuButton)menuScreen.items.get(index)).updateAndDraw(g, menuButton.posX, menuButton.posY);
        } 
        return;
      } 
      return;
    } 
    if (mode == 0) {
      HudRenderer.drawWindowFrame(g, x, baseY, width, height, false);
      Font.title.drawString(g, title, x + width / 2, baseY + 4, 2);
      g.setColor(-855308);
      g.fillRect(x, baseY + 16, width - 1, 1);
      if (scrollRange > 0) {
        // Clip to the row area below the title strip and shift rows up by the scroll position.
        g.setClip(x, baseY + (GameCanvas.lineHeight + 5), width, height - (GameCanvas.lineHeight + 5) - 2);
        g.translate(0, -scrollBar.position);
      } 
      for (int index = 0; index < items.size(); index++) {
        MenuButton menuButton;
        (menuButton = (MenuButton)items.get(index)).updateAndDraw(g, menuButton.posX, menuButton.posY);
      } 
      GameCanvas.applyCamera(g);
    } 
  }
  
  /**
   * Only the current menu is deactivated; pointer state is cleared either way.
   */
  public final void close() {
    if (this == GameCanvas.currentMenu) {
      active = false;
    } 
    GameCanvas.pointerDown[0] = false;
    GameCanvas.pointerHeld[0] = false;
  }
  
  /**
   * Runs the offset animation first, even before ready is set. Then come the mode-specific button
   * and scroll updates, the window slide, the close countdown and the base button update.
   */
  public void tick2() {
    if (scrollState > 0) {
      scrollState++;
      // scrollOffset moves by height per frame and is clamped at width. Reaching that limit stops
      // the animation; reaching 0 on the way back closes the menu.
      if (scrollOffset < width) {
        scrollOffset += height;
        if (scrollOffset >= width) {
          scrollOffset = width;
          scrollState = 0;
        } 
      } 
    } else if (scrollState < 0) {
      scrollState--;
      if (scrollOffset > 0) {
        scrollOffset -= height;
        if (scrollOffset <= 0) {
          scrollOffset = 0;
          scrollState = 0;
          close();
        } 
      } 
    } 
    if (!ready) {
      return;
    } 
    if (mode == 1) {
      if (titleBox != null) {
        titleBox.update();
      } 
      for (int index = 0; index < items.size(); index++) {
        MenuButton menuButton;
        (menuButton = (MenuButton)items.get(index)).update();
        // Buttons follow the bar horizontally only when the bar scrolls buttons rather than text.
        if (!scrollAtEnd && scrollBar != null) {
          menuButton.setScrollX(scrollBar.position);
        } 
      } 
      if (scrollRange > 0) {
        // Drags on the window move the bar in the direction showMenu chose.
        if (GameCanvas.isTouchInside(x, y, width, height, 0)) {
          if (scrollAtEnd) {
            scrollBar.dragVertical();
          } else {
            scrollBar.dragHorizontal();
          } 
        } 
        scrollBar.update();
      } 
    } else if (mode == 0) {
      for (int index = 0; index < items.size(); index++) {
        MenuButton menuButton;
        (menuButton = (MenuButton)items.get(index)).update();
        if (scrollBar != null) {
          menuButton.setScrollY(scrollBar.position);
        } 
      } 
      if (scrollRange > 0) {
        if (GameCanvas.isTouchInside(x, baseY, width, height, 0)) {
          scrollBar.dragVertical();
        } 
        scrollBar.update();
      } 
      // a touch outside the window closes it
      if (GameCanvas.pointerDown[0] && GameCanvas.currentMenu == this && !GameCanvas.isTouchInside(x - 5, baseY - 5 - titleHeight, width + 10, height + 10 + titleHeight, 0)) {
        close(); 
      } 
    } 
    // slide the window up towards its target position
    if (baseY > y) {
      int step;
      // Each frame halves the remaining gap, moving at least 1 px: a gap of 40 closes as 20, 10,
      // 5, 3, 2, 1, 0.
      if ((step = baseY - y >> 1) < 1) {
        step = 1;
      } 
      baseY -= step;
    } 
    // When the countdown ends, the menu closes and then fires the cursor item, sets a 5-frame
    // cooldown, and clears keys and pointer.
    if (closeTimer > 0) {
      closeTimer--;
      if (closeTimer == 0) {
        if (this == GameCanvas.currentMenu) {
          active = false;
        } else {
          close();
        } 
        // A cursor of -1, used with a pointer, fires nothing.
        if (cursor >= 0) {
          MenuButton menuButton;
          activate(menuButton = (MenuButton)items.get(cursor));
          cooldown = 5;
          GameCanvas.clearKeys();
          GameCanvas.clearPointer();
          GameCanvas.pointerDown[0] = false;
        } 
      } 
    } 
    super.updateButtons();
  }
  
  /**
   * Forwards a press to the button's font handler with its targetId and subId, but only when the
   * button has no parent. showMenu sets font to this menu, so its presses reach onHover.
   */
  private static void activate(MenuButton button) {
    if (button != null) {
      if (button.parent == null && button.font != null) {
        button.font.onHover(button.targetId, button.subId);
      } 
      GameCanvas.pointerDown[0] = false;
    } 
  }
  
  /**
   * Switches off input, drawing and ticking for every instance at once, and returns mode to the
   * list layout.
   */
  public static void clears() {
    enabled = false;
    ready = false;
    mode = 0;
  }
}
