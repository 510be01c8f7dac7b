/*
 * Provides a modal panel with two layouts, chosen by the static `mode`. Mode 0 is a vertical list
 * with a title bar, built by `open`. Mode 1 is a dialog with typewriter text, a speaker portrait
 * and a row of buttons, built by `openDialog` or `openMenu`. Every opener first calls
 * `resetDelay`, then lays out its items, computes `scrollRange` and a `ScrollBar` when the content
 * overflows, sets `shown`, and registers the panel with `MainCanvas`. `update` moves `selected`
 * from key input, `tick` drives clicks, scrolling, the slide-in and the close timer, and `onTap`
 * dispatches item ids. `enabled`, `shown` and `mode` are static, so every instance shares them.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

public class Menu
        extends Hud {

    /**
     * Gates `update`; it is cleared by `close` when this is the active menu, and by item actions 0
     * and 3.
     */
    public boolean active;
    public ItemList items;
    /**
     * Index into `items`, or -1 when `MainCanvas.isReady` is false, meaning nothing is selected.
     */
    public int selected;
    public int x, y;
    private int height, top, lineHeight, contentX, contentY, listWidth, itemHeight, rowGap, scrollRange, menuType, visibleRows;
    private String title;
    private String[] titleLines;
    public TypewriterText titleText;
    /**
     * `enabled` gates `update`; `shown` gates `draw` and the content half of `tick`. `clears`
     * turns both off and `cinitclone` turns both back on.
     */
    private static boolean enabled;
    private static boolean shown;

    static {
        // The class registers itself under id 27, then sets both static flags to true.
        Static.regClass(27);
        cinitclone();
    }

    public static void cinitclone() {
        enabled = true;
        shown = true;
    }

    /**
     * 0 selects the list layout and 1 the dialog layout; being static, the last opener called
     * decides it for every instance.
     */
    private static byte mode;
    /**
     * Counted down once per `update`, and set to 5 after the close timer activates an item.
     */
    private byte cooldown = 0;
    /**
     * The close entry (id 1), rebuilt by every `resetDelay`; openers either append it to `items`
     * or turn it into the corner close button.
     */
    public MenuItem backItem;
    public int fontHeight;
    private int iconId;
    public short anchor;
    public int width;
    private byte iconStyle;
    /**
     * The sign gives the slide direction: positive grows `scrollPos` up to `width`, negative
     * shrinks it to 0 and then closes the panel.
     */
    private byte scrollDir;
    private int scrollPos;
    private int textOffset;
    private ScrollBar scrollBar;
    /**
     * Page texts used by `changePage`; each page shows one element as its title.
     */
    public String[] lines = null;
    private int pageIndex = 0;
    /**
     * In mode 1, true means the text scrolls vertically and false means the button row scrolls
     * horizontally.
     */
    private boolean scrollReversed;
    private int[] counters = new int[3];
    /**
     * A positive value counts down in `tick`; when it reaches 0 the panel closes and the selected
     * item is activated.
     */
    private int closeTimer;

    public Menu() {
        items = new ItemList("menuItems");
        title = "";
        scrollDir = 0;
        scrollReversed = false;
    }

    /**
     * Resets the panel before every opener. `items.clear()` empties the current list before
     * `openDialog` or `openMenu` may replace it, and `shown` stays false until the opener finishes
     * layout.
     */
    public final void resetDelay() {
        if (GameScreen.player != null) {
            GameScreen.player.resetAnimation();
        }
        this.backItem = new MenuItem(Strings.closeText, 1, this);
        new MenuItem(Strings.questsText, 2, this);

        shown = false;
        this.closeTimer = 0;
        this.titleText = null;
        closeButton = null;
        // Keyboard-style input starts on the first row; otherwise nothing is selected until a
        // touch.
        if (MainCanvas.isReady()) {
            this.selected = 0;
        } else {
            this.selected = -1;
        }
        this.items.clear();
    }

    public final void open(ItemList items, int index, String text, boolean closable) {
        resetDelay();
        mode = 0;
        this.title = text;

        this.menuType = 2;
        // With no items it returns with `shown` still false from `resetDelay`, so nothing is
        // drawn.
        if (items == null || items.size() == 0) {
            return;
        }
        // The width starts at a third of the screen and grows to the widest source item, then
        // gains a 50-pixel margin below.
        this.width = GameCanvas.screenTilesWidth / 3;
        this.itemHeight = MainCanvas.cellSize;
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = (MenuItem) items.get(i);
            // Copies are laid out below, so the caller's items keep their own positions; the icon
            // settings are carried over when present.
            MenuItem copy = new MenuItem(item.text, item.id, item.index, item.action);
            if (item.icon != null) {
                copy.setIcon(item.icon, item.frameCount, item.frame, item.align, item.yOffset, item.iconMode, item.simpleDraw);
            }
            if (this.width < item.width) {
                this.width = item.width;
            }
            if (this.itemHeight < item.height) {
                this.itemHeight = item.height;
            }
            this.items.add(copy);
        }
        this.width += 50;

        // with pointer input the back item becomes the corner close button instead of a list entry
        MenuItem defaultButton = null;
        if (MainCanvas.hasPointerEvents) {
            defaultButton = this.backItem;
        } else {
            this.items.add(this.backItem);
        }
        this.active = true;

        this.rowGap = 5;

        this.fontHeight = MainCanvas.cellSize;
        boolean y = true;

        // The row budget is (height / 4) << 1, divided by the font height, minus one. Example:
        // height 320 gives 80 << 1 = 160; 160 / 16 = 10; 10 - 1 = 9 rows.
        this.visibleRows = GameCanvas.screenTilesHeight / 4 << 1;
        this.visibleRows /= this.fontHeight;
        this.visibleRows--;

        this.lineHeight = MainCanvas.cellSize;
        int screenW = GameCanvas.screenTilesWidth;
        int needed;
        // `screenW` only grows, to the widest label plus 50, so the cap below never trims the
        // panel under the width of a label.
        for (int x = 0; x < this.items.size(); x++) {
            MenuItem copy = (MenuItem) this.items.get(x);
            if ((needed = Font.defaultFont.stringWidth(copy.text) + 50) > screenW) {
                screenW = needed;
            }
        }
        if (this.width > screenW) {
            this.width = screenW;
        }

        // Whatever the labels and screen give, the panel is at least 150 pixels wide, and the list
        // is 50 narrower, centred at `contentX`.
        if (this.width < 150) {
            this.width = 150;
        }

        this.listWidth = this.width - 50;

        // A longer list shows only `visibleRows` rows. Example: 9 rows, item height 16, gap 5,
        // font size 12 gives 9 * 21 + 17 + 2 = 208.
        if (this.items.size() > this.visibleRows) {
            this.height = this.visibleRows * (this.itemHeight + this.rowGap) + (MainCanvas.fontSize + 5) + 2;
        } else {
            this.height = MainCanvas.fontSize + 5 + this.items.size() * (this.itemHeight + this.rowGap) + 2;
        }

        // `open` always sets `menuType` to 2 above, so it centres the panel. Cases 0 and 1 anchor
        // to the bottom-left and bottom-right corners, lowered one cell with pointer input, and
        // case 3 pins it to the top-left.
        switch (this.menuType) {
            case 0:
                this.x = 2;
                this.y = GameCanvas.screenTilesHeight - MainCanvas.cellSize - this.height - 2;
                if (MainCanvas.hasPointerEvents) {
                    this.y += MainCanvas.cellSize;
                }
                break;
            case 1:
                this.x = GameCanvas.screenTilesWidth - this.width - 2;
                this.y = GameCanvas.screenTilesHeight - MainCanvas.cellSize - this.height - 2;
                if (MainCanvas.hasPointerEvents) {
                    this.y += MainCanvas.cellSize;
                }
                break;
            case 2:
            case 4:
                this.x = GameCanvas.halfTilesWidth - this.width / 2;
                this.y = GameCanvas.screenTilesHeight / 2 - this.height / 2 - 2 + this.fontHeight / 2 + 6 - MainCanvas.cellSize / 2;
                break;
            case 3:
                this.x = 2;
                this.y = 2;
                break;
        }
        this.top = this.y;

        if (defaultButton != null) {
            // Puts the close button just inside the top-right corner, above the first row.
            defaultButton.setLayout(this.x + this.width - 11, this.y - this.lineHeight + MainCanvas.cellSize / 2 + 1 + 3, "", InGameScreen.cursor, 2, 0);
            this.closeButton = defaultButton;
        }

        this.contentX = this.x + this.width / 2 - this.listWidth / 2;
        // Rows start below the title bar, which is the font height plus 7.
        this.contentY = this.top + MainCanvas.fontSize + 7;

        for (int i3 = 0; i3 < this.items.size(); i3++) {
            MenuItem item = (MenuItem) this.items.get(i3);
            // Rows are stacked at a pitch of `itemHeight + rowGap`, and every row uses the simple
            // draw style.
            item.setLayout(this.contentX, this.contentY + i3 * (this.itemHeight + this.rowGap), this.listWidth, this.itemHeight, item.text);
            item.setSimpleDraw(y);

            // In key mode the first row starts flagged `expired`, the same flag `update` sets on
            // the selected row.
            if (MainCanvas.isReady()) {
                int i4 = i3;
                if (i4 == 0) {
                    item.expired = true;
                }
            }
        }

        if (MainCanvas.isReady()) {
            this.selected = 0;
        } else {
            this.selected = -1;
        }

        if (this.items.size() > this.visibleRows) {
            // The scroll range is the hidden rows times the row pitch. Example: 12 items with 9
            // visible and a pitch of 21 gives 3 * 21 = 63.
            this.scrollRange = (this.items.size() - (this.visibleRows = this.visibleRows)) * (this.itemHeight + this.rowGap);

            this.scrollBar = new ScrollBar(this.x, this.top + (MainCanvas.fontSize + 5), this.width, this.height - (MainCanvas.fontSize + 5) - 2, 0, 0, this.scrollRange, true);
        } else {
            this.scrollRange = 0;
        }
        // `resetDelay` leaves `scrollBar` in place, so any bar kept from an earlier open is
        // rewound to the top here too.
        if (this.scrollBar != null) {
            this.scrollBar.offset = 0;
        }

        // The panel becomes visible only after every position is computed.
        shown = true;

        resetCounters();
        MainCanvas.setPanel(MainCanvas.panel);
    }

    public final void resetCounters() {
        for (int i = 0; i < this.counters.length; i++) {
            this.counters[i] = 0;
        }

        this.closeTimer = 0;
        this.scrollDir = 0;
        if (GameScreen.player != null) {
            GameScreen.player.resetAnimation();
        }
    }

    /**
     * Steps pages forward (1) or back. Going past the last page closes the panel, and going before
     * the first clamps at page 0. The title shows the page's text from lines.
     */
    private void changePage(int direction) {
        if (direction == 1) {
            this.pageIndex++;
            if (this.pageIndex > this.lines.length - 1) {
                close();
                return;
            }
        } else if (--this.pageIndex < 0) {
            this.pageIndex = 0;
            return;
        }

        this.title = this.lines[this.pageIndex];
        // The page swaps its entries for a fresh list that holds only the navigation buttons.
        this.items = new ItemList();
        String label = new StringBuffer(String.valueOf(Strings.nextText)).append(" >>").toString();
        // On the last page the forward button reads as close, and tapping it again runs past the
        // end into `close`.
        if (this.pageIndex == this.lines.length - 1) {
            label = Strings.closeText;
        }

        MenuItem nextPage = new MenuItem(label, 4, this);
        nextPage.setLayout(this.x + this.width - MenuItem.defaultWidth - 10, this.y + this.height - MenuItem.defaultHeight - 10, MenuItem.defaultWidth, MenuItem.defaultHeight, nextPage.text);
        nextPage.flash(true);
        this.items.add(nextPage);
        // A back button exists only after the first page, one button width plus 10 to the left of
        // the forward button.
        if (this.pageIndex > 0) {
            MenuItem prevPage = new MenuItem("<<" + Strings.previousText, 5, this);
            prevPage.setLayout(this.x + this.width - 2 * (MenuItem.defaultWidth + 10), this.y + this.height - MenuItem.defaultHeight - 10, MenuItem.defaultWidth, MenuItem.defaultHeight, prevPage.text);
            prevPage.flash(true);
            this.items.add(prevPage);
        }
        // A new `TypewriterText` restarts the reveal for the new page text.
        this.titleText = new TypewriterText();
        this.titleText.start(this.title, 0, this.x + 10, this.y + 10 + MainCanvas.fontSize, this.width - 20, Font.defaultFont);
    }

    public final void openDialog(ItemList items, String text, int iconId, byte style, boolean closable, int unused) {
        resetDelay();
        mode = 1;
        this.title = text;
        this.iconId = iconId;
        this.iconStyle = style;
        this.textOffset = 0;

        // An empty list is replaced by a fresh one; otherwise the caller's list object is used as
        // is and laid out in place.
        if (items.size() == 0) {
            this.items = new ItemList("menuItems");
        } else {
            this.items = items;
        }
        this.active = true;

        this.fontHeight = MainCanvas.cellSize;
        if (MainCanvas.hasPointerEvents) {
            this.fontHeight = 32;
        }

        this.visibleRows = 0;

        // The width is the screen width less 10, capped at 300; the text wraps 20 pixels narrower,
        // matching the typewriter width below.
        this.width = GameCanvas.screenTilesWidth - 10;

        if (this.width > 300) {
            this.width = 300;
        }

        this.titleLines = Font.defaultFont.wrapText(text, this.width - 20);

        this.lineHeight = MainCanvas.cellSize;
        int length;

        // At least two text lines are reserved. Example: 3 wrapped lines, font size 12 and a
        // button height of 30 give 5 * 12 + 30 + 10 = 100.
        if ((length = this.titleLines.length) < 2) {
            length = 2;
        }
        this.height = (length + 2) * MainCanvas.fontSize + MenuItem.defaultHeight + 10;

        this.scrollRange = 0;
        this.scrollBar = null;

        this.x = GameCanvas.halfTilesWidth - this.width / 2;
        // The dialog sits 10 pixels above the bottom of the screen, and `top` equals `y`, so it
        // does not slide.
        this.y = GameCanvas.screenTilesHeight - this.height - 10;
        this.top = this.y;

        this.titleText = new TypewriterText();
        this.titleText.start(text, 0, this.x + 10, this.y + 10 + MainCanvas.fontSize, this.width - 20, Font.defaultFont);

        // Each button gets the same bottom-right rectangle and flashes.
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = (MenuItem) items.get(i);
            item.setLayout(this.x + this.width - MenuItem.defaultWidth - 10, this.y + this.height - MenuItem.defaultHeight - 10, MenuItem.defaultWidth, MenuItem.defaultHeight, item.text);
            item.flash(true);
        }

        if (MainCanvas.isReady()) {
            this.selected = 0;
        } else {
            this.selected = -1;
        }

        shown = true;

        resetCounters();
        MainCanvas.setPanel(MainCanvas.panel);
    }

    public final void openMenu(ItemList items, String text, short anchor, int iconId, byte style, int unused, boolean bindAction, boolean addBack) {
        resetDelay();
        mode = 1;
        this.title = text;
        this.iconId = iconId;
        this.anchor = anchor;
        this.iconStyle = style;
        this.textOffset = 0;

        if (items.size() == 0) {
            this.items = new ItemList("menuItems");
        } else {
            this.items = items;
        }

        for (int i = 0; i < this.items.size(); i++) {
            MenuItem item = (MenuItem) this.items.get(i);
            // With `bindAction`, every caller item becomes id 3 with this menu as its action, so a
            // tap goes to `onTap` case 3 with that item's index.
            if (bindAction) {
                item.id = 3;
                item.action = this;
            }
            int k = i;
            // Without pointer input, the first button starts flagged `expired`.
            if (k == 0 && !MainCanvas.hasPointerEvents) {
                item.expired = true;
            }
        }

        this.active = true;

        this.fontHeight = 30;

        this.visibleRows = 0;

        this.listWidth = 60;
        this.itemHeight = 30;

        this.rowGap = 10;

        // The back item is appended after the rebinding loop, so it keeps id 1 and closes the
        // panel.
        if (addBack) {
            MenuItem backBtn = this.backItem;
            this.items.add(backBtn);
        }
        // Each button takes 60 plus a 10 gap; the total is clamped to between 300 and the screen
        // width less 5. Example: 5 items give 5 * 70 + 10 = 360.
        this.width = this.items.size() * (this.listWidth + this.rowGap) + 10;
        if (this.width < 300) {
            this.width = 300;
        }

        if (this.width > GameCanvas.screenTilesWidth - 5) {
            this.width = GameCanvas.screenTilesWidth - 5;
        }

        this.titleLines = Font.defaultFont.wrapText(text, this.width - 10);

        this.lineHeight = 10;

        int length = this.titleLines.length;
        // The height is capped at `maxPanelHeight`; text that needs more is scrolled by the block
        // further down.
        this.height = (length + 2) * MainCanvas.fontSize + MenuItem.defaultHeight + 20;

        if (this.height > GameCanvas.maxPanelHeight) {
            this.height = GameCanvas.maxPanelHeight;
        }

        this.x = GameCanvas.halfTilesWidth - this.width / 2;
        if (this.x < 1) {
            this.x = 1;
        }
        this.y = GameCanvas.screenTilesHeight - this.height - 12;

        // This counts the buttons that fit across the width. Example: 360 / 70 = 5.
        this.visibleRows = this.width / (this.listWidth + this.rowGap);

        // The test uses the caller's list size, which leaves out the back item appended above.
        if (items.size() <= this.visibleRows) {
            // A row that fits is centred. Example: x 0, width 360, 5 items gives 0 + 180 + 5 - 5 *
            // 35 = 10.
            this.contentX = this.x + this.width / 2 + this.rowGap / 2 - this.items.size() * ((this.listWidth + this.rowGap) / 2);
            this.scrollRange = 0;
        } else {
            this.contentX = this.x + 10;
            // Overflowing buttons scroll by the full row length minus the 20-pixel inner margin.
            this.scrollRange = items.size() * (this.listWidth + this.rowGap);
            this.scrollRange -= this.width - 20;
            this.scrollBar = new ScrollBar(this.x + 10, this.y, this.width - 20, this.height, 0, 0, this.scrollRange, true);
        }

        // the text is taller than the panel: scroll it vertically instead of the buttons
        this.scrollReversed = false;
        int fullHeight;
        if (this.scrollRange == 0 &&
                (fullHeight = (length + 2) * MainCanvas.fontSize + MenuItem.defaultHeight + 20) > GameCanvas.maxPanelHeight) {
            // The uncapped height minus the cap is how far the text can scroll. Example: 260 - 200
            // = 60.
            this.scrollRange = fullHeight - GameCanvas.maxPanelHeight;

            this.scrollBar = new ScrollBar(this.x + 10, this.y, this.width - 20, this.height, 0, 0, this.scrollRange, true);

            this.scrollReversed = true;
        }

        if (this.scrollBar != null) {
            this.scrollBar.offset = 0;
        }

        // The button row sits at the bottom of the panel, with `lineHeight` (10) of space beneath
        // it.
        this.contentY = this.y + this.height - this.itemHeight - this.lineHeight;

        this.top = this.y;

        this.titleText = new TypewriterText();
        this.titleText.start(text, 0, this.x + 5, this.y + 5 + MainCanvas.fontSize, this.width - 10, Font.defaultFont);
        int buttonWidth = this.listWidth;
        int buttonHeight = this.itemHeight;

        for (int i5 = 0; i5 < this.items.size(); i5++) {
            MenuItem item = (MenuItem) this.items.get(i5);
            // Buttons run left to right from `contentX` at a pitch of 70.
            item.setLayout(this.contentX + i5 * (this.listWidth + this.rowGap), this.contentY, buttonWidth, buttonHeight, item.text);
            if (MainCanvas.isReady()) {
                int i6 = i5;
                if (i6 == 0) {
                    item.expired = true;
                }
            }
        }

        if (MainCanvas.isReady()) {
            this.selected = 0;
        } else {
            this.selected = -1;
        }

        shown = true;

        resetCounters();
        MainCanvas.setPanel(MainCanvas.panel);
    }

    /**
     * Handles item ids as actions. 0 activates the selected row, 1 closes, 2 closes and gathers
     * quests whose id or alternate id equals `iconId`, 3 sends the NPC choice, 4 and 5 turn pages,
     * and 100 sends the global-list choice. `super.onTap` runs after every case.
     */
    public void onTap(int action, int index) {
        switch (action) {
            case 0:
                this.active = false;
                MenuItem menuItem;
                // Assumes `selected` is a valid index into `items`.
                activate(menuItem = (MenuItem) this.items.get(this.selected));
                break;
            case 1:
                close();
                break;
            case 2:
                close();
                ItemList questPanel = new ItemList("menuItems");
                for (int i = 0; i < PlayerCharacter.quests.size(); i++) {
                    MainQuest quest;
                    if ((quest = (MainQuest) PlayerCharacter.quests.get(i)).questId == this.iconId || quest.altQuestId == this.iconId) {
                        questPanel.add(quest);
                    }
                }
                break;
            case 3:
                // `anchor` and the tapped item's index go to the server; the panel stops taking
                // input but is not closed here.
                PacketSender.getInstance().sendNpcChoice(this.anchor, (byte) index, (byte) 1);

                this.active = false;

                MainCanvas.touchReleased[0] = false;
                break;
            case 4:
                changePage(1);
                break;
            case 5:
                changePage(0);
                break;
            case 100:
                // Here `anchor` is narrowed to a byte before it is sent.
                PacketSender.getInstance().sendGlobalListPlayerDialog((byte) this.anchor, (byte) index);
                close();
                break;
        }

        super.onTap(action, index);
    }

    public void update() {
        if (!enabled) {
            return;
        }

        if (!this.active) {
            return;
        }

        if (this.cooldown > 0) {
            this.cooldown = (byte) (this.cooldown - 1);
        }
        if (mode == 1) {
            // In dialog mode, directions 2 or 1 move back and 0 or 3 move forward, clamping at the
            // ends. Each direction is cleared so that one press moves one step.
            if (MainCanvas.isDirectionHeld(2) || MainCanvas.isDirectionHeld(1)) {
                if (--this.selected < 0) {
                    this.selected = 0;
                }

                MainCanvas.clearDirection(2);
                MainCanvas.clearDirection(1);
            } else if (MainCanvas.isDirectionHeld(0) || MainCanvas.isDirectionHeld(3)) {
                if (++this.selected > this.items.size() - 1) {
                    this.selected = this.items.size() - 1;
                }

                MainCanvas.clearDirection(0);
                MainCanvas.clearDirection(3);
            } else if (MainCanvas.isFireHeld()) {
                if (this.selected < this.items.size() && this.selected >= 0) {
                    ((MenuItem) this.items.get(this.selected)).update();
                }

                MainCanvas.clearFireKey();
            }

            // A final clamp keeps `selected` within the list after any change.
            this.selected = Hud.clamp(this.selected, this.items.size() - 1, false);
        } else if (mode == 0) {
            // In list mode, `menuType` -1 navigates with directions 2 and 0, every other type with
            // 1 and 3. Both wrap around. Example: with 4 items, moving back from 0 lands on 3.
            if (this.menuType == -1) {
                if (MainCanvas.isDirectionHeld(2)) {
                    if (--this.selected < 0) {
                        this.selected = this.items.size() - 1;
                    }

                    MainCanvas.clearDirection(2);
                } else if (MainCanvas.isDirectionHeld(0)) {
                    if (++this.selected > this.items.size() - 1) {
                        this.selected = 0;
                    }

                    MainCanvas.clearDirection(0);
                } else if (MainCanvas.isFireHeld()) {
                    if (this.selected < this.items.size() && this.selected >= 0) {
                        ((MenuItem) this.items.get(this.selected)).update();
                    }

                    MainCanvas.clearFireKey();
                }
            } else if (MainCanvas.isDirectionHeld(1)) {
                if (--this.selected < 0) {
                    this.selected = this.items.size() - 1;
                }

                MainCanvas.clearDirection(1);
            } else if (MainCanvas.isDirectionHeld(3)) {
                if (++this.selected > this.items.size() - 1) {
                    this.selected = 0;
                }

                MainCanvas.clearDirection(3);
            } else if (MainCanvas.isFireHeld()) {
                if (this.selected < this.items.size() && this.selected >= 0) {
                    ((MenuItem) this.items.get(this.selected)).update();
                }

                MainCanvas.clearFireKey();
            }
        }

        // In key mode the selected row is flagged `expired` on every update.
        if (!MainCanvas.hasPointerEvents && this.selected < this.items.size() && this.selected >= 0) {
            ((MenuItem) this.items.get(this.selected)).expired = true;
        }

        super.handleMenuKey();
    }

    public void draw(ScaledGraphics g) {
        MainCanvas.applyCamera(g);

        // A hidden panel only gets the camera applied and draws nothing.
        if (!shown) {
            return;
        }

        if (mode == 1) {
            Actor actor;
            int left = this.x + 5;
            int titleY = this.y + MainCanvas.fontSize;
            Hud.drawBox(g, this.x, this.y, this.width, this.height, true);

            // The dialog body, portrait and buttons are drawn only when an actor matches `iconId`
            // and `iconStyle`; otherwise just the box appears.
            if ((actor = Actor.findByIcon(this.iconId, this.iconStyle)) != null) {
                actor.drawAt(g, left, this.y);

                Hud.drawTitle(g, actor.name, left, titleY, 0);

                // Vertical text scrolling clips below the 18-pixel name header and above the
                // buttons, and shifts the text up by the scroll offset.
                if (this.scrollReversed &&
                        this.scrollRange > 0) {
                    g.setClip(this.x, this.y + 18, this.width, this.height - MenuItem.defaultHeight - 25 - 18);
                    g.translate(0, -this.scrollBar.offset);
                }
                if (this.titleText != null) {
                    this.titleText.paint(g, this.textOffset);
                }

                // Resets the clip and translation before the buttons are drawn.
                MainCanvas.applyCamera(g);

                if (this.scrollRange > 0) {
                    // The scroll hint icon shows until the bar reaches the end of its range.
                    if (this.scrollBar != null &&
                            this.scrollBar.offset < this.scrollRange) {
                        Hud.drawTopIcon(g, this.x + this.width - 20, this.y + this.height - 60, 0);
                    }
                }

                // Horizontal button scrolling clips to the inner width and shifts the row left.
                if (!this.scrollReversed &&
                        this.scrollRange > 0) {
                    g.setClip(this.x + 10, this.y, this.width - 20, this.height);
                    g.translate(-this.scrollBar.offset, 0);
                }

                int selectedIndex;

                for (selectedIndex = 0; selectedIndex < this.items.size(); selectedIndex++) {
                    MenuItem item;
                    (item = (MenuItem) this.items.get(selectedIndex)).render(g, item.posX, item.posY);
                }
                return;
            }
        } else if (mode == 0) {
            Hud.drawBox(g, this.x, this.top, this.width, this.height, false);

            // The title is centred in the header, with a one-pixel divider at 16 pixels below
            // `top`.
            Font.titleFont.drawText(g, this.title, this.x + this.width / 2, this.top + 4, 2);

            g.setColor(-855308);
            g.fillRect(this.x, this.top + 16, this.width - 1, 1);

            // The list is clipped to below the title bar and shifted by the scroll offset.
            if (this.scrollRange > 0) {
                g.setClip(this.x, this.top + (MainCanvas.fontSize + 5), this.width, this.height - (MainCanvas.fontSize + 5) - 2);
                g.translate(0, -this.scrollBar.offset);
            }

            int selectedIndex;
            for (selectedIndex = 0; selectedIndex < this.items.size(); selectedIndex++) {
                MenuItem item;
                (item = (MenuItem) this.items.get(selectedIndex)).render(g, item.posX, item.posY);
            }

            MainCanvas.applyCamera(g);
        }
    }

    public final void close() {
        // Only the active menu is deactivated, but the touch flags are always cleared, so the
        // closing tap does not reach what lies beneath.
        if (this == MainCanvas.activeMenu) {
            this.active = false;
        }

        MainCanvas.touchReleased[0] = false;
        MainCanvas.touchFired[0] = false;
    }

    public void tick() {
        // `scrollPos` moves by `height` per tick toward `width` or 0. Both ends zero `scrollDir`,
        // and the shrinking end also closes the panel.
        if (this.scrollDir > 0) {
            this.scrollDir = (byte) (this.scrollDir + 1);
            if (this.scrollPos < this.width) {
                this.scrollPos += this.height;
                if (this.scrollPos >= this.width) {
                    this.scrollPos = this.width;
                    this.scrollDir = 0;
                }
            }
        } else if (this.scrollDir < 0) {
            this.scrollDir = (byte) (this.scrollDir - 1);
            if (this.scrollPos > 0) {
                this.scrollPos -= this.height;
                if (this.scrollPos <= 0) {
                    this.scrollPos = 0;
                    this.scrollDir = 0;
                    close();
                }
            }
        }
        if (!shown) {
            return;
        }

        if (mode == 1) {
            if (this.titleText != null) {
                this.titleText.tick();
            }

            // Every button polls for clicks; in horizontal scroll mode its x is shifted by the bar
            // offset.
            for (int i = 0; i < this.items.size(); i++) {
                MenuItem item;
                ((MenuItem) (item = (MenuItem) this.items.get(i))).handleClick();

                if (!this.scrollReversed && this.scrollBar != null) {
                    item.setOffsetX(this.scrollBar.offset);
                }
            }

            if (this.scrollRange > 0) {
                // Drag scrolling works only while the pointer is inside the panel.
                if (MainCanvas.isPointInRect(this.x, this.y, this.width, this.height, 0)) {
                    if (this.scrollReversed) {
                        this.scrollBar.scrollUp();
                    } else {
                        this.scrollBar.scrollDown();
                    }
                }

                this.scrollBar.update();
            }
        } else if (mode == 0) {
            for (int i = 0; i < this.items.size(); i++) {
                MenuItem item;
                ((MenuItem) (item = (MenuItem) this.items.get(i))).handleClick();

                // List rows follow the bar offset vertically.
                if (this.scrollBar != null) {
                    item.setOffsetY(this.scrollBar.offset);
                }
            }

            if (this.scrollRange > 0) {
                if (MainCanvas.isPointInRect(this.x, this.top, this.width, this.height, 0)) {
                    this.scrollBar.scrollUp();
                }

                this.scrollBar.update();
            }

            // a touch outside the panel closes it
            if (MainCanvas.touchReleased[0] &&
                    MainCanvas.activeMenu == this &&
                    !MainCanvas.isPointInRect(this.x - 5, this.top - 5 - this.lineHeight, this.width + 10, this.height + 10 + this.lineHeight, 0)) {
                close();
            }
        }

        // slide the panel towards its target position
        if (this.top > this.y) {
            int t;
            // Each step halves the gap, with a minimum of 1. Example: a gap of 20 moves 10, 5, 2,
            // 1, 1, 1.
            if ((t = this.top - this.y >> 1) < 1) {
                t = 1;
            }
            this.top -= t;
        }

        if (this.closeTimer > 0) {
            this.closeTimer--;
            if (this.closeTimer == 0) {
                // The active menu is only deactivated; any other instance goes through `close`.
                if (this == MainCanvas.activeMenu) {
                    this.active = false;
                } else {
                    close();
                }

                // After closing, the selected item runs; the cooldown and input clearing stop the
                // confirming key from firing again.
                if (this.selected >= 0) {
                    MenuItem menuItem;
                    activate(menuItem = (MenuItem) this.items.get(this.selected));

                    this.cooldown = 5;
                    MainCanvas.clearHeldKeys();
                    MainCanvas.clearAllInput();

                    MainCanvas.touchReleased[0] = false;
                }
            }
        }

        super.handleTouch();
    }

    /**
     * An item with a `target` only has its touch release consumed; otherwise its action receives
     * the item's id and index.
     */
    private static void activate(MenuItem item) {
        if (item != null) {
            if (item.target == null) {
                if (item.action != null) {
                    item.action.onTap(item.id, item.index);
                }
            }
            MainCanvas.touchReleased[0] = false;
        }
    }

    /**
     * The panel stays disabled and hidden, in list mode, until `cinitclone` re-enables it.
     */
    public static void clears() {
        enabled = false;
        shown = false;
        mode = 0;
    }
}
