/*
 * Popup that lays out MenuItem buttons in one of two forms: a vertical list under a title (mode 0)
 * or a dialog box with typed-out text above a row of buttons (mode 1). Each show overload first
 * calls reset, then computes size, position, scroll range and button rectangles, and sets open and
 * active. Each frame, updateInput moves the selection from direction keys, tick8 advances typing,
 * scrolling, sliding and the delayed activation, and paint draws the current mode. A chosen item
 * reaches onPointerDown through activateItem, and its id selects the action. mode, active and
 * cinitFlag are static, so every instance shares them; clears resets them and cinitclone sets them
 * again.
 */
package game11;

import com.team.sttt4.GameCanvas;

public class PopupMenu extends HudPanels {
    /**
     * Set by every show overload. Cleared by close, by activations in onPointerDown and by the
     * press timer in tick8.
     */
    public boolean open;                                                              // menu open flag

    public ObjectList menuItems = new ObjectList("menuItems");                        // items
    public int selected;                                                              // index
    public int x;                                                                     // menu position
    public int y;                                                                     // menu position
    public int rowHeight;                                                             // row height
    private int height;                                                               // menu height
    /**
     * Top edge used for drawing the list frame. tick8 moves it toward y, halving the gap each
     * frame.
     */
    private int anchorY;                                                              // drawn y, slides toward y
    private int lineHeight;                                                           // line spacing
    private int firstItemX;                                                           // x-pos of first item
    private int firstItemY;                                                           // y-pos of first item
    private int itemWidth;                                                            // item width
    private int itemHeight;                                                           // item height
    private int itemGap;                                                              // spacing between items
    private int scrollRange;                                                          // pixel range for scrolling
    private int menuType;                                                             // placement of the list menu
    private int visibleCount;                                                         // visible item capacity
    private String titleString = "";                                                  // title
    private String[] wrappedLines;                                                    // wrapped title lines
    public TextScroller titleText;                                                    // text typewriter
    private static boolean cinitFlag;                                                 // set by cinitclone, cleared by clears
    /**
     * Static, so a show call on any instance changes how updateInput, tick8 and paint behave for
     * every instance.
     */
    private static byte mode;                                                         // 0 = list menu, 1 = dialog
    private byte cooldown = 0;                                                        // nav delay
    public MenuItem bottomButton;                                                     // close button
    private int iconId;                                                               // creature id
    public short itemId;
    private byte iconStyle;                                                           // creature type
    /**
     * A positive value makes tick8 grow dragOffset up to width. A negative value shrinks it to 0
     * and then closes the menu.
     */
    private byte dragState = 0;                                                       // slide animation direction
    private int dragOffset;                                                           // slide offset
    private int pageStart;                                                            // start offset for the title text
    private ScrollBar scrollBar;
    public String[] hints = null;
    private int pageIndex = 0;                                                        // page index
    /**
     * When true, the scroll bar moves the text vertically and the buttons stay put. When false, it
     * moves the buttons horizontally.
     */
    private boolean inverted = false;                                                 // title text scrolls instead of the buttons
    public int width;                                                                 // width
    private int[] pressedKeys = new int[3];                                           // pressed keys
    /**
     * Counted down in tick8. The tick it reaches 0, the menu hides and the selected item is
     * activated.
     */
    private int pressTimer;                                                           // delayed activation countdown
    /**
     * Static. paint and most of tick8 do nothing while it is false.
     */
    private static boolean active;                                                    // menu active flag

    static {
        Static.regClass(27);
        cinitclone();
    }

    /**
     * Sets the static flags again after clears. Until cinitFlag is set, updateInput returns at
     * once.
     */
    public static void cinitclone() {
        cinitFlag = true;
        active = true;
    }

    /**
     * Every show overload starts here. It builds a new close button with id 1 handled by this
     * menu, drops the previous text scroller and corner button, and empties the item list. The
     * selection becomes row 0 when GameScreen2 allows interaction, and -1 (no selection)
     * otherwise.
     */
    public final void reset() {                                                        // reset
        if (ActionQueue.current != null)
            ActionQueue.current.resetInput();
        bottomButton = new MenuItem(Strings.closeText, 1, this);
        new MenuItem(Strings.questListText, 2, this);
        active = false;
        pressTimer = 0;
        titleText = null;
        closeButton = null;
        if (GameScreen2.canInteract())
            selected = 0;
        else
            selected = -1;
        menuItems.clear();
    }

    /**
     * Builds a vertical list from copies of the given items, so the layout calls below move only
     * the copies and not the caller's buttons. When items is null or empty, only reset runs:
     * nothing is opened and the list stays empty.
     */
    public final void show(ObjectList items, int kind, String title, boolean flag) {         // list menu show
        this.reset();
        mode = 0;
        this.titleString = title;
        this.menuType = 2;
        if (items != null && items.size() != 0) {
            // Width starts at a third of the screen and grows to the widest source item.
            // itemHeight likewise grows from bottomMargin to the tallest item.
            this.width = GameCanvas.screenWidth / 3;
            this.itemHeight = GameScreen2.bottomMargin;
            for (int i = 0; i < items.size(); ++i) {
                MenuItem source = (MenuItem) items.get(i);
                MenuItem copy = new MenuItem(source.label, source.id, source.slot, source.handler);
                if (source.icon != null)
                    copy.initIconButton(source.icon, source.frameCount, source.baseFrame, source.layout, source.iconOffsetY, source.alignment, source.iconMode);

                if (this.width < source.width)
                    this.width = source.width;

                if (this.itemHeight < source.height)
                    this.itemHeight = source.height;

                this.menuItems.add(copy);
            }

            // The 50 pixels added here are taken off again by itemWidth and split by firstItemX,
            // which leaves 25 pixels of padding on each side of every row.
            this.width += 50;
            MenuItem cornerItem = null;
            // Without pointer events, the close button becomes the last row so that keys can
            // select it.
            if (GameScreen2.hasPointerEvents)
                cornerItem = bottomButton;                                 // pointer devices get the close button in the corner
            else
                this.menuItems.add(bottomButton);

            open = true;
            this.itemGap = 5;
            this.rowHeight = GameScreen2.bottomMargin;
            // Rows that fit in half the screen height, minus one. For example, a screen height of
            // 320 and rowHeight 20 give 80 << 1 = 160, 160 / 20 = 8, then 7 rows.
            this.visibleCount = (GameCanvas.screenHeight / 4 << 1) / this.rowHeight - 1;
            this.lineHeight = GameScreen2.bottomMargin;
            // maxWidth becomes the larger of the screen width and the widest label plus 50. width
            // is capped at that value and then raised to at least 150.
            int maxWidth = GameCanvas.screenWidth;
            for (int i = 0; i < this.menuItems.size(); ++i) {
                MenuItem item = (MenuItem) this.menuItems.get(i);
                int labelWidth;
                if ((labelWidth = TextRenderer.defaultFont.getWidth(item.label) + 50) > maxWidth)
                    maxWidth = labelWidth;
            }

            if (this.width > maxWidth)
                this.width = maxWidth;

            if (this.width < 150)
                this.width = 150;

            this.itemWidth = this.width - 50;
            // Height is a header of chatLineHeight + 5, plus one pitch of itemHeight + itemGap per
            // shown row, plus 2. For example, 4 items with itemHeight 20, a gap of 5 and
            // chatLineHeight 12 give 17 + 100 + 2 = 119. Beyond visibleCount rows, the height
            // stops growing and the list scrolls.
            if (this.menuItems.size() > this.visibleCount)
                this.height = this.visibleCount * (this.itemHeight + this.itemGap) + (GameScreen2.chatLineHeight + 5) + 2;
            else
                this.height = GameScreen2.chatLineHeight + 5 + this.menuItems.size() * (this.itemHeight + this.itemGap) + 2;

            // menuType was set to 2 above, so this method takes the centered case. The other cases
            // anchor the menu bottom-left, bottom-right or top-left, and on pointer devices the
            // bottom anchors move down by bottomMargin.
            switch (this.menuType) {
                case 0:
                    this.x = 2;
                    this.y = GameCanvas.screenHeight - GameScreen2.bottomMargin - this.height - 2;
                    if (GameScreen2.hasPointerEvents)
                        this.y += GameScreen2.bottomMargin;
                    break;
                case 1:
                    this.x = GameCanvas.screenWidth - this.width - 2;
                    this.y = GameCanvas.screenHeight - GameScreen2.bottomMargin - this.height - 2;
                    if (GameScreen2.hasPointerEvents)
                        this.y += GameScreen2.bottomMargin;
                    break;
                case 2:
                case 4:
                    this.x = GameCanvas.centerX - this.width / 2;
                    // Centers the box vertically, shifted by half a row plus 6 and up by half of
                    // bottomMargin.
                    this.y = GameCanvas.screenHeight / 2 - this.height / 2 - 2 + this.rowHeight / 2 + 6 - GameScreen2.bottomMargin / 2;
                    break;
                case 3:
                    this.x = 2;
                    this.y = 2;
                    break;
                default:
                    break;
            }

            // anchorY starts equal to y, so the slide in tick8 has nothing to do right after a
            // show.
            this.anchorY = this.y;
            if (cornerItem != null) {
                // Puts the pointer close button in the top-right corner, 11 pixels in from the
                // right edge, inside the header band.
                cornerItem.initLinkButton(this.x + this.width - 11, this.y - this.lineHeight + GameScreen2.bottomMargin / 2 + 1 + 3, "", GameScreen.cursorImage, 2, 0);
                closeButton = cornerItem;
            }

            this.firstItemX = this.x + this.width / 2 - this.itemWidth / 2;
            // The first row sits chatLineHeight + 7 below the top, just under the title and
            // divider.
            this.firstItemY = this.anchorY + GameScreen2.chatLineHeight + 7;
            int count = this.menuItems.size();
            for (int i = 0; i < count; ++i) {
                MenuItem item = (MenuItem) this.menuItems.get(i);
                // Rows stack at a pitch of itemHeight + itemGap. With itemHeight 20 and gap 5, row
                // 2 starts 50 pixels below firstItemY.
                item.initTextButton(this.firstItemX, this.firstItemY + i * (this.itemHeight + this.itemGap), this.itemWidth, this.itemHeight, item.label);
                item.setShowText(true);
                // Highlights row 0 only when interaction is allowed, which keeps it consistent
                // with the selected index set next.
                if (GameScreen2.canInteract() && i == 0)
                    item.selected = true;
            }

            if (GameScreen2.canInteract())
                this.selected = 0;
            else
                this.selected = -1;

            if (this.menuItems.size() > this.visibleCount) {
                // Scroll distance is the pitch of the hidden rows. For example, 10 items with 7
                // visible and a pitch of 25 give 3 * 25 = 75.
                this.scrollRange = (this.menuItems.size() - this.visibleCount) * (this.itemHeight + this.itemGap);
                // The scroll bar covers only the area below the header, which matches the clip
                // rectangle paint uses for the list.
                this.scrollBar = new ScrollBar(this.x, this.anchorY + (GameScreen2.chatLineHeight + 5), this.width, this.height - (GameScreen2.chatLineHeight + 5) - 2, 0, 0, this.scrollRange, true);
            } else {
                this.scrollRange = 0;
            }

            // reset does not drop an earlier scroll bar, so its offset is zeroed here and the list
            // starts at the top.
            if (this.scrollBar != null)
                this.scrollBar.offset = 0;

            active = true;
            this.clearPresses();
            GameScreen2.setTabScreen(GameScreen2.defaultTab);
        }
    }

    /**
     * Moves between the pages in hints: 1 goes forward, anything else goes back. hints must be
     * non-null.
     */
    private void turnPage(int direction) {                                          // turn page
        if (direction == 1) {
            ++this.pageIndex;
            // Stepping past the last page closes the menu instead of showing a page.
            if (this.pageIndex > this.hints.length - 1) {
                this.close();
                return;
            }
        } else {
            --this.pageIndex;
            // Going back from page 0 stays on page 0 and leaves the current page as it is.
            if (this.pageIndex < 0) {
                this.pageIndex = 0;
                return;
            }
        }

        // Page content is rebuilt as the page's text over the navigation buttons.
        this.titleString = this.hints[this.pageIndex];
        // Each page gets a fresh item list holding only the navigation buttons, and the page text
        // becomes the title.
        this.menuItems = new ObjectList();
        String nextLabel = new StringBuffer(String.valueOf(Strings.nextText)).append(" >>").toString();
        // On the last page the forward button reads as close but keeps id 4. Pressing it steps
        // past the end, and the check above then closes the menu. For example, with 3 hints, page
        // 2 becomes 3 and the menu closes.
        if (this.pageIndex == this.hints.length - 1)
            nextLabel = Strings.closeText;

        MenuItem next;
        (next = new MenuItem(nextLabel, 4, this)).initTextButton(this.x + this.width - MenuItem.defaultWidth - 10, this.y + this.height - MenuItem.defaultHeight - 10, MenuItem.defaultWidth, MenuItem.defaultHeight, next.label);
        next.setFlashing(true);
        this.menuItems.add(next);
        if (this.pageIndex > 0) {
            // The back button, id 5, exists only after the first page. It sits one button width
            // plus 10 to the left of the forward button.
            MenuItem previous;
            (previous = new MenuItem(new StringBuffer("<<").append(Strings.previousText).toString(), 5, this)).initTextButton(this.x + this.width - 2 * (MenuItem.defaultWidth + 10), this.y + this.height - MenuItem.defaultHeight - 10, MenuItem.defaultWidth, MenuItem.defaultHeight, previous.label);
            previous.setFlashing(true);
            this.menuItems.add(previous);
        }

        // A new scroller restarts the typing effect for the new page text.
        this.titleText = new TextScroller();
        this.titleText.start(this.titleString, 0, this.x + 10, this.y + 10 + GameScreen2.chatLineHeight, this.width - 20, TextRenderer.defaultFont);
    }

    /**
     * Dialog variant: the title is wrapped to the box width and typed out by titleText, and the
     * given items become the buttons.
     */
    public final void show(ObjectList items, String title, int iconId, byte iconStyle, boolean flag, int extra) {
        this.reset();
        mode = 1;
        this.titleString = title;
        this.iconId = iconId;
        this.iconStyle = iconStyle;
        this.pageStart = 0;
        // An empty list is replaced by a fresh one. Otherwise the caller's list is used directly,
        // not copied.
        if (items.size() == 0)
            this.menuItems = new ObjectList("menuItems");
        else
            this.menuItems = items;

        open = true;
        this.rowHeight = GameScreen2.bottomMargin;
        // Pointer devices get taller 32-pixel rows.
        if (GameScreen2.hasPointerEvents)
            this.rowHeight = 32;

        this.visibleCount = 0;
        // The box is the screen width minus 10, capped at 300. A 480-pixel screen therefore gives
        // 300, and a 240-pixel screen gives 230.
        this.width = GameCanvas.screenWidth - 10;
        if (this.width > 300)
            this.width = 300;

        this.wrappedLines = TextRenderer.defaultFont.wrap(title, this.width - 20);
        this.lineHeight = GameScreen2.bottomMargin;
        int length;
        // Space is reserved for at least two wrapped lines, even when the title is shorter.
        if ((length = this.wrappedLines.length) < 2)
            length = 2;

        // Height is the lines plus two spare lines, plus one button and 10 pixels. For example, 3
        // lines with chatLineHeight 12 and a button height of 20 give 5 * 12 + 20 + 10 = 90.
        this.height = (length + 2) * GameScreen2.chatLineHeight + MenuItem.defaultHeight + 10;
        this.scrollRange = 0;
        this.x = GameCanvas.centerX - this.width / 2;
        // The box is placed 10 pixels above the bottom of the screen.
        this.y = GameCanvas.screenHeight - this.height - 10;
        this.anchorY = this.y;
        this.titleText = new TextScroller();
        this.titleText.start(title, 0, this.x + 10, this.y + 10 + GameScreen2.chatLineHeight, this.width - 20, TextRenderer.defaultFont);
        for (int i = 0; i < items.size(); ++i) {
            MenuItem item;
            (item = (MenuItem) items.get(i)).initTextButton(this.x + this.width - MenuItem.defaultWidth - 10, this.y + this.height - MenuItem.defaultHeight - 10, MenuItem.defaultWidth, MenuItem.defaultHeight, item.label);
            item.setFlashing(true);
        }

        if (GameScreen2.canInteract())
            this.selected = 0;
        else
            this.selected = -1;

        active = true;
        this.clearPresses();
        GameScreen2.setTabScreen(GameScreen2.defaultTab);
    }

    /**
     * Dialog variant for a talking creature: itemId is later sent to the server with the chosen
     * option, and iconId and iconStyle select the creature drawn in paint.
     */
    public final void show(ObjectList items, String title, short itemId, int iconId, byte iconStyle, int extra, boolean useHandler, boolean addCloseItem) {   // NPC/dialog menu show
        this.reset();                                                                  // -> reset()
        mode = 1;                                                                      // -> dialog mode
        this.titleString = title;                                                      // -> store title
        this.iconId = iconId;                                                          // -> store NPC id
        this.itemId = itemId;                                                          // -> store index
        this.iconStyle = iconStyle;
        this.pageStart = 0;
        // The caller's list is used directly, not copied, so the id and handler changes below and
        // the appended close button also show up in that list.
        if (items.size() == 0) {                                                       // -> empty? new list
            menuItems = new ObjectList("menuItems");
        } else {
            menuItems = items;
        }
        for (int j = 0; j < menuItems.size(); ++j) {
            MenuItem it = (MenuItem) menuItems.get(j);
            // Each item becomes id 3 handled by this menu. activateItem then routes it to
            // onPointerDown case 3, which sends the item's slot as the chosen option.
            if (useHandler) {                                                          // => handled by this menu
                it.id = 3;
                it.handler = this;
            }
            // Without pointer events, the first button starts highlighted so that keys have a
            // visible target.
            if (j == 0 && !GameScreen2.hasPointerEvents)
                it.selected = true;
        }
        open = true;                                                                   // -> open
        rowHeight = 30;                                                                // -> layout
        visibleCount = 0;
        itemWidth = 60;
        itemHeight = 30;
        itemGap = 10;
        // The close button keeps id 1, so choosing it only closes the menu and sends no option.
        if (addCloseItem) {                                                            // -> add close
            MenuItem closing = bottomButton;
            menuItems.add(closing);
        }
        // Width is one 70-pixel pitch per button plus 10, kept between 300 and the screen width
        // minus 5. For example, 3 buttons give 220, which is raised to 300.
        width = menuItems.size() * (itemWidth + itemGap) + 10;                        // -> compute width
        if (width < 300) {                                                             // -> min width
            width = 300;
        }
        if (width > GameCanvas.screenWidth - 5) {                                      // -> clamp width
            width = GameCanvas.screenWidth - 5;
        }
        wrappedLines = TextRenderer.defaultFont.wrap(title, width - 10);              // -> wrap text
        lineHeight = 10;
        int length = wrappedLines.length;
        // Same form as the other dialog height, but with 20 pixels of padding, and capped at half
        // the screen (centerY).
        height = (length + 2) * GameScreen2.chatLineHeight + MenuItem.defaultHeight + 20;   // -> compute height
        if (height > GameCanvas.centerY) {                                             // -> clamp height
            height = GameCanvas.centerY;
        }
        x = GameCanvas.centerX - width / 2;                                            // -> center x
        if (x < 1) {
            x = 1;
        }
        y = GameCanvas.screenHeight - height - 12;                                     // -> place near bottom
        // Buttons that fit across the box. For example, a width of 300 over a pitch of 70 gives 4.
        visibleCount = width / (itemWidth + itemGap);
        if (items.size() <= visibleCount) {                                            // -> center items
            // Centers the row of buttons. For example, with 3 buttons and a width of 300, the
            // first starts at x + 150 + 5 - 105 = x + 50, and the row ends at x + 250.
            firstItemX = x + width / 2 + itemGap / 2 - menuItems.size() * ((itemWidth + itemGap) / 2);
            scrollRange = 0;
        } else {
            firstItemX = x + 10;
            // The overflow of the button row past the inner width. For example, 6 buttons at a
            // width of 300 give 6 * 70 - 280 = 140 pixels of horizontal scroll.
            scrollRange = items.size() * (itemWidth + itemGap) - (width - 20);         // -> compute scroll range
            scrollBar = new ScrollBar(x + 10, y, width - 20, height, 0, 0, scrollRange, true);
        }
        inverted = false;
        int textHeight;
        // When the buttons fit but the text is taller than half the screen, the scroll bar moves
        // the text instead. The range is the amount cut off by the height cap above.
        if (scrollRange == 0 && (textHeight = (length + 2) * GameScreen2.chatLineHeight + MenuItem.defaultHeight + 20) > GameCanvas.centerY) {   // -> text taller than the box
            scrollRange = textHeight - GameCanvas.centerY;
            scrollBar = new ScrollBar(x + 10, y, width - 20, height, 0, 0, scrollRange, true);
            inverted = true;
        }
        if (scrollBar != null) {
            scrollBar.offset = 0;
        }
        // The button row sits one button height plus lineHeight (10) above the bottom edge.
        firstItemY = y + height - itemHeight - lineHeight;                             // -> place items
        anchorY = y;
        titleText = new TextScroller();                                                // -> title text scroller
        titleText.start(title, 0, x + 5, y + 5 + GameScreen2.chatLineHeight, width - 10, TextRenderer.defaultFont);
        PopupMenu menu = this;
        int count = menuItems.size();
        for (int k = 0; k < count; ++k) {                                              // -> init text buttons
            MenuItem itx = (MenuItem) menu.menuItems.get(k);
            // Button k is placed at firstItemX + k * 70, all on the same row.
            itx.initTextButton(menu.firstItemX + k * (menu.itemWidth + menu.itemGap), menu.firstItemY, menu.itemWidth, menu.itemHeight, itx.label);
            if (GameScreen2.canInteract() && k == 0)
                itx.selected = true;
        }
        if (GameScreen2.canInteract()) {                                               // -> select first
            selected = 0;
        } else {
            selected = -1;
        }
        active = true;                                                                 // -> active
        clearPresses();                                                                // -> clear input
        GameScreen2.setTabScreen(GameScreen2.defaultTab);
    }

    /**
     * Clears held key state, the press timer and the slide direction, so that a keypress made
     * before the menu opened does not act on it.
     */
    public final void clearPresses() {                                                 // clear press state
        for (int i = 0; i < this.pressedKeys.length; ++i)
            this.pressedKeys[i] = 0;

        this.pressTimer = 0;
        this.dragState = 0;
        if (ActionQueue.current != null)
            ActionQueue.current.resetInput();

    }

    /**
     * Dispatches on the id of the activated item, with data carrying that item's slot. Ids 0 to 5
     * and 100 are handled; every id is also passed on to HudPanels.
     */
    public void onPointerDown(int event, int data) {                                   // pointer action
        switch (event) {                                                               // evt
            case 0:                                                                    // option
                open = false;                                                          // mark hide
                // Id 0 hides the menu and activates the currently selected row.
                MenuItem what = (MenuItem) menuItems.get(selected);                    // curItem
                activateItem(what);                                                    // call
                break;
            case 1:                                                                    // close
                close();                                                               // close screen
                break;
            case 2:                                                                    // quests of this NPC
                close();                                                               // close screen
                ObjectList related = new ObjectList("menuItems");

                for (int i = 0; i < PlayerActor.quests.size(); ++i) {
                    MainQuest quest;
                    // Collects the player's quests whose questId or targetId matches the creature
                    // in iconId.
                    if ((quest = (MainQuest) PlayerActor.quests.get(i)).questId == iconId || quest.targetId == iconId) {
                        related.add(quest);
                    }
                }
                break;
            case 3:                                                                    // NPC dialog
                // Sends the stored itemId together with the item's slot, narrowed to a byte, as
                // the chosen talk option.
                ServerCommands.getInstance().sendNpcTalkOption(itemId, (byte) data, (byte) 1);    // send server
                open = false;                                                          // mark close
                GameScreen2.pointerDragged[0] = false;                                 // reset
                break;
            case 4:                                                                    // next
                this.turnPage(1);                                                      // page ++
                break;
            case 5:                                                                    // prev
                this.turnPage(0);                                                      // page --
                break;
            case 100:
                // Sends itemId and the slot, both narrowed to bytes, and then closes the menu.
                ServerCommands.getInstance().sendGlobalListPlayerDialog((byte) itemId, (byte) data);
                this.close();                                                          // close
                break;
            default:                                                                   // def
                break;
        }
        super.onPointerDown(event, data);
    }                                                                                  // pointer action

    /**
     * Key navigation while the menu is open. Each handled direction is released right away, so
     * holding a key moves the selection one step per press and not one per frame.
     */
    public void updateInput() {                                                        // input
        // Returns while the static flags are cleared by clears, or while this menu is not open.
        if (!cinitFlag) return;                                                        // -> safety
        if (!open) return;                                                             // -> not open
        if (cooldown > 0) --cooldown;                                                  // -> cooldown
        if (mode == 1) {                                                               // -> dialog mode
            // In dialog mode, directions 2 and 1 step back and directions 0 and 3 step forward.
            // The selection stops at the ends instead of wrapping.
            if (GameScreen2.isDirectionPressed(2) || GameScreen2.isDirectionPressed(1)) {              // -> previous
                --selected;                                                            // -> sel--
                if (selected < 0) selected = 0;                                        // -> clamp
                GameScreen2.releaseDirection(2);
                GameScreen2.releaseDirection(1);
            } else if (GameScreen2.isDirectionPressed(0) || GameScreen2.isDirectionPressed(3)) {       // -> next
                ++selected;                                                            // -> sel++
                if (selected > menuItems.size() - 1) selected = menuItems.size() - 1;  // -> clamp
                GameScreen2.releaseDirection(0);
                GameScreen2.releaseDirection(3);
            } else if (GameScreen2.isMovePressed()) {                                  // -> confirm
                // The bounds check covers -1, the no-selection value set when interaction is not
                // allowed.
                if (selected < menuItems.size() && selected >= 0) {
                    MenuItem current = (MenuItem) menuItems.get(selected);             // -> item
                    current.activate();                                                // -> activate
                }
                GameScreen2.releaseMove();
            }
            selected = HudPanels.clamp(selected, menuItems.size() - 1, false);         // -> clamp selection
        } else if (mode == 0) {                                                        // -> list mode
            // A menuType of -1 uses the direction pair 2 and 0; other list menus use 1 and 3.
            if (menuType == -1) {
                if (GameScreen2.isDirectionPressed(2)) {                               // -> previous
                    --selected;                                                        // -> sel--
                    // List menus wrap around. For example, with 5 items, going back from row 0
                    // lands on row 4, and going forward from row 4 lands on row 0.
                    if (selected < 0) selected = menuItems.size() - 1;                 // -> wrap
                    GameScreen2.releaseDirection(2);
                } else if (GameScreen2.isDirectionPressed(0)) {                        // -> next
                    ++selected;                                                        // -> sel++
                    if (selected > menuItems.size() - 1) selected = 0;                 // -> wrap
                    GameScreen2.releaseDirection(0);
                } else if (GameScreen2.isMovePressed()) {                              // -> confirm
                    if (selected < menuItems.size() && selected >= 0) {
                        MenuItem it = (MenuItem) menuItems.get(selected);              // -> item
                        it.activate();                                                 // -> activate
                    }
                    GameScreen2.releaseMove();
                }
            } else {
                if (GameScreen2.isDirectionPressed(1)) {                               // -> previous
                    --selected;                                                        // -> sel--
                    if (selected < 0) selected = menuItems.size() - 1;                 // -> wrap
                    GameScreen2.releaseDirection(1);
                } else if (GameScreen2.isDirectionPressed(3)) {                        // -> next
                    ++selected;                                                        // -> sel++
                    if (selected > menuItems.size() - 1) selected = 0;                 // -> wrap
                    GameScreen2.releaseDirection(3);
                } else if (GameScreen2.isMovePressed()) {                              // -> confirm
                    if (selected < menuItems.size() && selected >= 0) {
                        MenuItem it = (MenuItem) menuItems.get(selected);              // -> item
                        it.activate();                                                 // -> activate
                    }
                    GameScreen2.releaseMove();
                }
            }
        }
        // Without pointer events, the item under the selection index is flagged as selected so it
        // is drawn highlighted.
        if (!GameScreen2.hasPointerEvents && selected < menuItems.size() && selected >= 0) {   // -> no pointer
            MenuItem sel = (MenuItem) menuItems.get(selected);
            sel.selected = true;                                                       // -> mark selected
        }
        super.handleActions();
    }

    /**
     * Draws the menu for the current static mode. Every branch returns the clip to the full screen
     * before drawing what follows.
     */
    public void paint(ScaledGraphics g) {                                              // paint
        GameScreen2.clipScreen(g);                                                     // -> clip
        if (!active) return;                                                           // -> not active
        if (mode == 1) {                                                               // -> dialog mode
            int x0 = this.x + 5;                                                       // -> content left
            int y0 = this.y + GameScreen2.chatLineHeight;                              // -> first line y
            HudPanels.drawFrame(g, this.x, this.y, this.width, this.height, true);     // -> frame
            // If no creature matches iconId and iconStyle, only the frame is drawn: no name, text
            // or buttons.
            Creature actor = Creature.findById(this.iconId, this.iconStyle);           // -> find actor
            if (actor != null) {                                                       // -> has actor
                actor.paintExtra(g, x0, this.y);
                HudPanels.drawCenteredText(g, actor.name, x0, y0, 0);                  // -> name
                // In inverted mode, the text is clipped to the band between the 18-pixel name line
                // and the button row, and shifted up by the scroll offset.
                if (this.inverted && this.scrollRange > 0) {                           // -> scroll clip
                    g.setClipRect(this.x, this.y + 18, this.width, this.height - MenuItem.defaultHeight - 25 - 18);
                    g.translate(0, -this.scrollBar.offset);                            // -> scroll offset
                }
                if (titleText != null) {                                               // -> title text
                    titleText.draw(g, pageStart);                                      // -> draw title
                }
                GameScreen2.clipScreen(g);                                             // -> clip
                // The banner shows while the scroll offset is still below the range, so it marks
                // that more content remains.
                if (this.scrollRange > 0 && this.scrollBar != null && this.scrollBar.offset < this.scrollRange) {   // -> scroll indicator
                    HudPanels.drawBanner(g, this.x + this.width - 20, this.y + this.height - 60, 0);
                }
                // In normal mode, the button row is clipped to the inner width and shifted left by
                // the scroll offset.
                if (!this.inverted && this.scrollRange > 0) {                          // -> scroll clip 2
                    g.setClipRect(this.x + 10, this.y, this.width - 20, this.height);
                    g.translate(-this.scrollBar.offset, 0);                            // -> scroll offset
                }
                for (int j = 0; j < this.menuItems.size(); ++j) {                      // -> draw items
                    MenuItem it = (MenuItem) this.menuItems.get(j);
                    it.render(g, it.posX, it.posY);                                    // -> draw
                }
            }
        } else if (mode == 0) {                                                        // -> list mode
            HudPanels.drawFrame(g, this.x, this.anchorY, this.width, this.height, false);   // -> frame
            TextRenderer.titleFont.drawString(g, this.titleString, this.x + this.width / 2, this.anchorY + 4, 2);  // -> title
            // A one-pixel divider 16 pixels below the top separates the title from the rows.
            g.setColor(-855308);                                                       // -> divider
            g.fillRect(this.x, this.anchorY + 16, this.width - 1, 1);
            // Clips the rows to the area below the header, the same rectangle the scroll bar was
            // built with, and shifts them up by the scroll offset.
            if (scrollRange > 0) {                                                     // -> scroll clip
                g.setClipRect(x, anchorY + (GameScreen2.chatLineHeight + 5), width, height - (GameScreen2.chatLineHeight + 5) - 2);
                g.translate(0, -scrollBar.offset);                                     // -> scroll offset
            }
            for (int j = 0; j < menuItems.size(); j++) {                               // -> draw items
                MenuItem it = (MenuItem) menuItems.get(j);
                it.render(g, it.posX, it.posY);                                        // -> draw
            }
            GameScreen2.clipScreen(g);                                                 // -> clip
        }
    }

    /**
     * Only the menu set as GameScreen2.currentMenu is hidden. The pointer flags are cleared in
     * every case, so the closing press does not reach whatever is underneath.
     */
    public final void close() {                                                        // close
        if (this == GameScreen2.currentMenu)
            open = false;
        GameScreen2.pointerDragged[0] = false;
        GameScreen2.pointerConsumed[0] = false;
    }

    // per-frame update: slide animation, scrolling, auto-close and delayed activation
    public void tick8() {
        // The slide advances by height pixels per frame until it reaches width. For example, a
        // width of 300 and a height of 90 give 90, 180, 270, then 300, where the slide stops.
        if (this.dragState > 0) {
            ++this.dragState;
            if (this.dragOffset < this.width) {
                this.dragOffset += this.height;
                if (this.dragOffset >= this.width) {
                    this.dragOffset = this.width;
                    this.dragState = 0;
                }
            }
        } else if (this.dragState < 0) {
            --this.dragState;
            // The reverse slide steps down the same way and closes the menu when it reaches 0.
            if (this.dragOffset > 0) {
                this.dragOffset -= this.height;
                if (this.dragOffset <= 0) {
                    this.dragOffset = 0;
                    this.dragState = 0;
                    this.close();
                }
            }
        }
        // The slide still runs while inactive; everything below needs active.
        if (!active) return;
        if (mode == 1) {
            if (this.titleText != null) {
                this.titleText.typeNext();
            }
            for (int i = 0; i < this.menuItems.size(); ++i) {
                MenuItem item = (MenuItem) this.menuItems.get(i);
                item.update();
                // Only non-inverted dialogs move their buttons horizontally with the scroll bar.
                if (!this.inverted && this.scrollBar != null) {
                    item.setOffsetX(this.scrollBar.offset);
                }
            }
            if (this.scrollRange > 0) {
                // Dragging scrolls only while the pointer is inside the box: vertically for
                // inverted text, horizontally for the button row.
                if (GameScreen2.checkPointerRect(this.x, this.y, this.width, this.height, 0)) {
                    if (this.inverted)
                        this.scrollBar.dragVertical();
                    else
                        this.scrollBar.dragHorizontal();
                }
                this.scrollBar.update();
            }
        } else if (mode == 0) {
            for (int i = 0; i < this.menuItems.size(); ++i) {
                MenuItem item = (MenuItem) this.menuItems.get(i);
                item.update();
                if (this.scrollBar != null) {
                    item.setOffsetY(this.scrollBar.offset);
                }
            }
            if (this.scrollRange > 0) {
                if (GameScreen2.checkPointerRect(this.x, this.anchorY, this.width, this.height, 0)) {
                    this.scrollBar.dragVertical();
                }
                this.scrollBar.update();
            }
            // a press outside the menu closes it
            if (GameScreen2.pointerDragged[0] && GameScreen2.currentMenu == this
                    && !GameScreen2.checkPointerRect(this.x - 5, this.anchorY - 5 - this.lineHeight, this.width + 10, this.height + 10 + this.lineHeight, 0)) {
                this.close();
            }
        }
        // The step is half the remaining gap, but at least 1. For example, a gap of 20 closes as
        // 10, 5, 3, 2, 1, 0.
        if (this.anchorY > this.y) {                                                   // -> slide toward y
            int step;
            if ((step = this.anchorY - this.y >> 1) < 1) step = 1;
            this.anchorY -= step;
        }
        if (this.pressTimer > 0) {
            --this.pressTimer;
            if (this.pressTimer == 0) {
                if (this == GameScreen2.currentMenu)
                    open = false;
                else
                    this.close();
                // The item is activated after the menu has hidden. A 5-frame cooldown is set, and
                // all pointer state is cleared so the same press does not land twice.
                if (selected >= 0) {
                    MenuItem chosen = (MenuItem) menuItems.get(selected);
                    activateItem(chosen);
                    cooldown = 5;
                    GameScreen2.clearPointerHeld();
                    GameScreen2.clearAllPointers();
                    GameScreen2.pointerDragged[0] = false;
                }
            }
        }
        super.updateButtons();
    }

    /**
     * Only items with no owner but a handler are routed, as onPointerDown(id, slot) on that
     * handler. The drag flag is cleared for any non-null item.
     */
    private static void activateItem(MenuItem item) {                                  // activate item
        if (item != null) {                                                            //   -> not null
            if (item.owner == null && item.handler != null) {                          //      -> no owner && handler
                item.handler.onPointerDown(item.id, item.slot);                        //         -> send to handler
            }
            GameScreen2.pointerDragged[0] = false;                                     //      -> reset
        }
    }

    /**
     * Turns the static state off and returns to list mode. updateInput stays inert until
     * cinitclone runs again.
     */
    public static void clears() {
        cinitFlag = false;
        active = false;
        mode = 0;
    }

} // class PopupMenu
