/*
 * Builds and runs a popup panel in one of three layouts: a vertical list of copied items
 * (openList), a text dialog with buttons (openDialog), and a text box with a row of buttons that
 * may scroll (openScroll). Each open method first calls reset, then lays out geometry and items,
 * sets the static kind and active flags, and makes the secondary panel the active tab panel. On
 * each frame, updateInput moves the keyboard selection, tick advances text, clicks, scrolling and
 * the delayed close, and paint draws according to kind. Items whose command is this menu report
 * back through onPressed. The enabled, active and kind fields are static, so every instance shares
 * them.
 */
package game4;

import game4.com.team.sttt.Screen;

public class MenuScreen extends HudRenderer {
    public boolean open;
    public ObjectList items = new ObjectList("menuItems");
    /**
     * Index into items: 0 when keyboard navigation is possible, or -1, meaning nothing is
     * selected, for pointer-only input.
     */
    public int selected;
    public int x;
    public int y;
    public int titleHeight;
    private int height;
    private int top;
    private int lineHeight;
    private int contentX;
    private int contentY;
    private int contentWidth;
    private int itemHeight;
    private int itemGap;
    private int scrollRange;
    /**
     * openList sets this to 2; updateInput treats -1 as using directions 2 and 0 instead of 1 and
     * 3.
     */
    private int mode;
    private int visibleCount;
    private String title = "";
    private String[] wrappedLines;
    public TypewriterText textView;
    /**
     * Static and shared by all instances: updateInput does nothing while this is false. clears
     * turns it off and cinitclone turns it back on.
     */
    private static boolean enabled;
    /**
     * Static: paint and the active part of tick run only while this is true. reset clears it, and
     * each open method sets it again once layout is done.
     */
    private static boolean active;
    /**
     * Static layout selector: 0 for the openList vertical list, 1 for the openDialog and
     * openScroll text box.
     */
    private static byte kind;
    private byte repeatDelay = 0;
    public MenuItem backItem;
    private int menuId;
    public short menuCode;
    private byte menuStyle;
    private byte scrollVelocity = 0;
    private int scrollOffset;
    private int focusIndex;
    private ScrollMotion scrollBar;
    public String[] hints = null;
    private int page = 0;
    /**
     * True when openScroll scrolls the text vertically because it is taller than half the screen;
     * false means any scrolling moves the button row horizontally.
     */
    private boolean scrollAtEnd = false;
    public int width;
    private int[] scrollStates = new int[3];
    /**
     * Frames left before tick closes the panel and activates the selected item; 0 means no close
     * is pending.
     */
    private int closeTimer;

    static {
        Static.regClass(27);
        cinitclone();
    }

    /**
     * Called from the static initializer, so enabled and active start out true.
     */
    public static void cinitclone() {
        enabled = true;
        active = true;
    }

    /**
     * Runs at the start of every open method. It rebuilds backItem as an OK entry with action 1
     * (close), drops the text view and close button, and empties items so the new layout starts
     * from nothing. It also hides the panel from paint until the caller sets active again.
     */
    public final void reset() {
        if (GameScreen.mainChar != null) {
            GameScreen.mainChar.resetTimers();
        }
        this.backItem = new MenuItem(Strings.labelOk, 1, this);
        new MenuItem(Strings.labelCancel, 2, this);
        active = false;
        this.closeTimer = 0;
        this.textView = null;
        this.closeButton = null;
        if (GameCanvas.canRunWithoutPointer()) {
            this.selected = 0;
        } else {
            this.selected = -1;
        }

        this.items.clear();
    }

    /**
     * Returns right after reset when tips is null or empty, which leaves open and active false.
     * Each tip is copied, so the layout below positions the copies rather than the caller's items.
     * The width starts at a third of the screen, grows to the widest tip and then gains 50 pixels
     * of margin.
     */
    public final void openList(ObjectList tips, int count, String title, boolean ignored) {
        this.reset();
        kind = 0;
        this.title = title;
        this.mode = 2;
        if (tips != null && tips.size() != 0) {
            this.width = Screen.screenWidth / 3;
            this.itemHeight = GameCanvas.itemSpacing;

            for (int i = 0; i < tips.size(); ++i) {
                MenuItem source = (MenuItem) tips.get(i);
                MenuItem copy = new MenuItem(source.label, source.slot, source.subSlot, source.command);
                if (source.icon != null) {
                    copy.setIcon(source.icon, source.frameCount, source.baseFrame, source.align, source.iconOffset, source.style, source.drawAsText);
                }
                if (this.width < source.width) {
                    this.width = source.width;
                }

                if (this.itemHeight < source.height) {
                    this.itemHeight = source.height;
                }

                this.items.add(copy);
            }

            this.width += 50;
            // With pointer input the back item is shown as a corner button instead of a list entry
            MenuItem closeItem = null;
            if (GameCanvas.hasPointerEvents) {
                closeItem = this.backItem;
            } else {
                this.items.add(this.backItem);
            }

            this.open = true;
            this.itemGap = 5;
            this.titleHeight = GameCanvas.itemSpacing;
            // This is the number of rows that fit in half the screen height, less one for the
            // title. Example: a screen height of 320 and a spacing of 20 give (80 << 1) / 20 - 1 =
            // 7.
            this.visibleCount = (Screen.screenHeight / 4 << 1) / this.titleHeight - 1;
            this.lineHeight = GameCanvas.itemSpacing;
            int maxWidth = Screen.screenWidth;

            // maxWidth starts at the screen width and grows past it only for a label wider than
            // the screen less 50, so the clamp below normally caps the panel at the screen width.
            for (int i = 0; i < this.items.size(); ++i) {
                MenuItem item = (MenuItem) this.items.get(i);
                int labelWidth = Fonts.textRenderer.width(item.label);
                labelWidth += 50;
                if (labelWidth > maxWidth) {
                    maxWidth = labelWidth;
                }
            }

            if (this.width > maxWidth) {
                this.width = maxWidth;
            }

            // This floor of 150 keeps contentWidth at 100 or more.
            if (this.width < 150) {
                this.width = 150;
            }

            this.contentWidth = this.width - 50;
            // When the rows overflow, the height covers only visibleCount rows plus the title
            // strip; the remaining rows are reached by scrolling.
            if (this.items.size() > this.visibleCount) {
                this.height = this.visibleCount * (this.itemHeight + this.itemGap) + (GameCanvas.lineHeight + 5) + 2;
            } else {
                this.height = GameCanvas.lineHeight + 5 + this.items.size() * (this.itemHeight + this.itemGap) + 2;
            }

            MenuScreen menu = this;
            // Because mode is set to 2 above, the panel is centered horizontally and placed around
            // mid-screen, shifted by half the title height.
            switch (this.mode) {
                case 0:
                    menu.x = 2;
                    menu.y = Screen.screenHeight - GameCanvas.itemSpacing - this.height - 2;
                    if (GameCanvas.hasPointerEvents) {
                        menu.y += GameCanvas.itemSpacing;
                    }
                    break;
                case 1:
                    menu.x = Screen.screenWidth - this.width - 2;
                    menu.y = Screen.screenHeight - GameCanvas.itemSpacing - this.height - 2;
                    if (GameCanvas.hasPointerEvents) {
                        menu.y += GameCanvas.itemSpacing;
                    }
                    break;
                case 2:
                case 4:
                    menu.x = Screen.halfWidth - this.width / 2;
                    menu.y = Screen.screenHeight / 2 - this.height / 2 - 2 + this.titleHeight / 2 + 6 - GameCanvas.itemSpacing / 2;
                    break;
                case 3:
                    menu.x = 2;
                    menu.y = 2;
            }

            this.top = this.y;
            // With pointer input the close button sits at the top-right corner, above the content
            // and 11 pixels in from the right edge.
            if (closeItem != null) {
                closeItem.placeIcon(this.x + this.width - 11, this.y - this.lineHeight + GameCanvas.itemSpacing / 2 + 1 + 3, "", Assets.closeIcon, 2, 0);
                this.closeButton = closeItem;
            }

            this.contentX = this.x + this.width / 2 - this.contentWidth / 2;
            // Rows start 7 pixels below the title line.
            this.contentY = this.top + GameCanvas.lineHeight + 7;
            // After the swap, rowWidth holds contentWidth and rowHeight holds itemHeight. Each row
            // therefore spans the content width, and rows are stacked itemHeight + itemGap apart.
            int rowHeight = this.contentWidth;
            int rowWidth = this.itemHeight;
            boolean first = true;
            int swap = rowWidth;
            rowWidth = rowHeight;
            rowHeight = swap;
            MenuScreen list = this;
            int count2 = this.items.size();

            for (int i = 0; i < count2; ++i) {
                MenuItem item = (MenuItem) list.items.get(i);
                item.initWrapped(list.contentX, list.contentY + i * (rowHeight + list.itemGap), rowWidth, rowHeight, item.label);
                // first is never changed, so every row shows its box.
                item.setShowBox(first);
                if (GameCanvas.canRunWithoutPointer() && i == 0) {
                    item.hovered = true;
                }
            }

            if (GameCanvas.canRunWithoutPointer()) {
                this.selected = 0;
            } else {
                this.selected = -1;
            }

            // Example: 10 items with 7 visible, an itemHeight of 20 and a gap of 5 give a scroll
            // range of 3 * 25 = 75 pixels. The scroll area starts below the title strip.
            if (this.items.size() > this.visibleCount) {
                this.scrollRange = (this.items.size() - this.visibleCount) * (this.itemHeight + this.itemGap);
                this.scrollBar = new ScrollMotion(this.x, this.top + (GameCanvas.lineHeight + 5), this.width, this.height - (GameCanvas.lineHeight + 5) - 2, 0, 0, this.scrollRange, true);
            } else {
                this.scrollRange = 0;
            }

            // Starting at offset 0 opens the list at its first row.
            if (this.scrollBar != null) {
                this.scrollBar.offset = 0;
            }

            active = true;
            this.resetScroll();
            GameCanvas.setActiveTabPanel(GameCanvas.secondaryPanel);
        }
    }

    /**
     * A delta of 1 goes forward and any other value goes back. This needs hints to be set and a
     * panel already laid out, because the buttons are placed from x, y, width and height. Stepping
     * past the last hint closes the panel; stepping before the first stays on page 0 without
     * rebuilding.
     */
    private void changePage(int delta) {
        if (delta == 1) {
            ++this.page;
            if (this.page > this.hints.length - 1) {
                this.close();
                return;
            }
        } else {
            --this.page;
            if (this.page < 0) {
                this.page = 0;
                return;
            }
        }

        // The title takes the current hint, so the text view started below shows this page.
        this.title = this.hints[this.page];
        // A new list replaces the buttons. On the last page the forward button reads OK but still
        // has action 4, so pressing it steps past the end and closes the panel.
        this.items = new ObjectList();
        String s = new StringBuffer(String.valueOf(Strings.labelNextPage)).append(" >>").toString();
        if (this.page == this.hints.length - 1) {
            s = Strings.labelOk;
        }

        MenuItem item = new MenuItem(s, 4, this);
        int posX = this.x + this.width - MenuItem.defaultWidth - 10;
        int posY = this.y + this.height - MenuItem.defaultHeight - 10;
        item.initWrapped(posX, posY, MenuItem.defaultWidth, MenuItem.defaultHeight, item.label);
        item.suppressBlink(true);
        this.items.add(item);
        if (this.page > 0) {
            // The back button (action 5) sits one button width plus 10 pixels to the left of the
            // forward button.
            item = new MenuItem(new StringBuffer("<<").append(Strings.labelPrevPage).toString(), 5, this);
            posX = this.x + this.width - 2 * (MenuItem.defaultWidth + 10);
            posY = this.y + this.height - MenuItem.defaultHeight - 10;
            item.initWrapped(posX, posY, MenuItem.defaultWidth, MenuItem.defaultHeight, item.label);
            item.suppressBlink(true);
            this.items.add(item);
        }

        this.textView = new TypewriterText();
        this.textView.start(this.title, 0, this.x + 10, this.y + 10 + GameCanvas.lineHeight, this.width - 20, Fonts.textRenderer);
    }

    /**
     * When tips is non-empty, the caller's list itself becomes items, so the layout below
     * repositions the caller's items. The panel is at most 300 pixels wide, sits 10 pixels above
     * the bottom of the screen, and has no list rows and no scrolling.
     */
    public final void openDialog(ObjectList tips, String title, int menuId, byte style, boolean ignored, int ignored2) {
        this.reset();
        kind = 1;
        this.title = title;
        this.menuId = menuId;
        this.menuStyle = style;
        this.focusIndex = 0;
        if (tips.size() == 0) {
            this.items = new ObjectList("menuItems");
        } else {
            this.items = tips;
        }

        this.open = true;
        this.titleHeight = GameCanvas.itemSpacing;
        if (GameCanvas.hasPointerEvents) {
            this.titleHeight = 32;
        }

        this.visibleCount = 0;
        this.width = Screen.screenWidth - 10;
        if (this.width > 300) {
            this.width = 300;
        }

        this.wrappedLines = Fonts.textRenderer.wrap(title, this.width - 20);
        this.lineHeight = GameCanvas.itemSpacing;
        int lineCount;
        // At least two text lines are reserved. Example: three wrapped lines, a line height of 12
        // and a button height of 20 give (3 + 2) * 12 + 20 + 10 = 90.
        if ((lineCount = this.wrappedLines.length) < 2) {
            lineCount = 2;
        }

        this.height = (lineCount + 2) * GameCanvas.lineHeight + MenuItem.defaultHeight + 10;
        this.scrollRange = 0;
        this.scrollBar = null;
        this.x = Screen.halfWidth - this.width / 2;
        this.y = Screen.screenHeight - this.height - 10;
        this.top = this.y;
        this.textView = new TypewriterText();
        this.textView.start(title, 0, this.x + 10, this.y + 10 + GameCanvas.lineHeight, this.width - 20, Fonts.textRenderer);

        int posX;
        int posY;
        // Every button gets the same bottom-right position, inside a 10-pixel margin.
        for (int i = 0; i < this.items.size(); ++i) {
            MenuItem item = (MenuItem) this.items.get(i);
            posX = this.x + this.width - MenuItem.defaultWidth - 10;
            posY = this.y + this.height - MenuItem.defaultHeight - 10;
            item.initWrapped(posX, posY, MenuItem.defaultWidth, MenuItem.defaultHeight, item.label);
            item.suppressBlink(true);
        }

        if (GameCanvas.canRunWithoutPointer()) {
            this.selected = 0;
        } else {
            this.selected = -1;
        }

        active = true;
        this.resetScroll();
        GameCanvas.setActiveTabPanel(GameCanvas.secondaryPanel);
    }

    /**
     * Like openDialog, this keeps the caller's tips list as items. It lays the buttons out in one
     * horizontal row of 60-pixel slots spaced 10 pixels apart. menuCode carries targetId into the
     * server calls made by actions 3 and 100.
     */
    public final void openScroll(ObjectList tips, String title, short targetId, int something, byte type, int ignored, boolean editMode, boolean disableCancel) {
        this.reset();
        kind = 1;
        this.title = title;
        this.menuId = something;
        this.menuCode = targetId;
        this.menuStyle = type;
        this.focusIndex = 0;
        if (tips.size() == 0) {
            this.items = new ObjectList("menuItems");
        } else {
            this.items = tips;
        }

        MenuItem delBtn;
        MenuItem backBtn;

        int s;
        for (s = 0; s < this.items.size(); ++s) {
            delBtn = (MenuItem) this.items.get(s);
            // In edit mode each button is redirected to this menu with action 3, so pressing it
            // sends an NPC choice built from menuCode and the button's subSlot.
            if (editMode) {
                delBtn.slot = 3;
                delBtn.command = this;
            }

            if (s == 0 && !GameCanvas.hasPointerEvents) {
                delBtn.hovered = true;
            }
        }

        this.open = true;
        this.titleHeight = 30;
        this.visibleCount = 0;
        this.contentWidth = 60;
        this.itemHeight = 30;
        this.itemGap = 10;
        // The back item (action 1, close) is appended to that same list, so the caller's tips list
        // grows by one.
        if (disableCancel) {
            backBtn = this.backItem;
            this.items.add(backBtn);
        }

        // Example: 5 buttons give 5 * 70 + 10 = 360 pixels, which is then kept between 300 and the
        // screen width less 5.
        this.width = this.items.size() * (this.contentWidth + this.itemGap) + 10;
        if (this.width < 300) {
            this.width = 300;
        }

        if (this.width > Screen.screenWidth - 5) {
            this.width = Screen.screenWidth - 5;
        }

        this.wrappedLines = Fonts.textRenderer.wrap(title, this.width - 10);
        this.lineHeight = 10;
        s = this.wrappedLines.length;
        // The height is capped at half the screen; text beyond that is reached through the
        // vertical scroll set up below.
        this.height = (s + 2) * GameCanvas.lineHeight + MenuItem.defaultHeight + 20;
        if (this.height > Screen.halfHeight) {
            this.height = Screen.halfHeight;
        }

        this.x = Screen.halfWidth - this.width / 2;
        if (this.x < 1) {
            this.x = 1;
        }

        this.y = Screen.screenHeight - this.height - 12;
        // This is the number of 70-pixel button slots that fit across the panel.
        this.visibleCount = this.width / (this.contentWidth + this.itemGap);
        // The fit check uses the caller's list, which excludes an appended back item
        if (tips.size() <= this.visibleCount) {
            // Centers the row by starting half the total slot width left of the panel's middle.
            // Example: x 0, width 300 and 3 buttons give 150 + 5 - 3 * 35 = 50.
            this.contentX = this.x + this.width / 2 + this.itemGap / 2 - this.items.size() * ((this.contentWidth + this.itemGap) / 2);
            this.scrollRange = 0;
        } else {
            this.contentX = this.x + 10;
            // Example: a width of 300 fits 4 slots, so 6 tips give 6 * 70 - 280 = 140 pixels of
            // horizontal scroll.
            this.scrollRange = tips.size() * (this.contentWidth + this.itemGap) - (this.width - 20);
            this.scrollBar = new ScrollMotion(this.x + 10, this.y, this.width - 20, this.height, 0, 0, this.scrollRange, true);
        }

        this.scrollAtEnd = false;
        int fullHeight;
        // This applies only when the buttons need no scrolling. fullHeight is the height before
        // the half-screen cap, and its overflow becomes a vertical text scroll range. Example: 200
        // against a half height of 160 gives 40.
        if (this.scrollRange == 0 && (fullHeight = (s + 2) * GameCanvas.lineHeight + MenuItem.defaultHeight + 20) > Screen.halfHeight) {
            this.scrollRange = fullHeight - Screen.halfHeight;
            this.scrollBar = new ScrollMotion(this.x + 10, this.y, this.width - 20, this.height, 0, 0, this.scrollRange, true);
            this.scrollAtEnd = true;
        }

        if (this.scrollBar != null) {
            this.scrollBar.offset = 0;
        }

        // The buttons sit on one line whose top is itemHeight plus 10 pixels above the panel's
        // lower edge.
        this.contentY = this.y + this.height - this.itemHeight - this.lineHeight;
        this.top = this.y;
        this.textView = new TypewriterText();
        this.textView.start(title, 0, this.x + 5, this.y + 5 + GameCanvas.lineHeight, this.width - 10, Fonts.textRenderer);
        int rowHeight = this.itemHeight;
        int rowWidth = this.contentWidth;
        int count = this.items.size();
        MenuScreen menu = this;

        for (int i = 0; i < count; ++i) {
            MenuItem item = (MenuItem) menu.items.get(i);
            item.initWrapped(menu.contentX + i * (menu.contentWidth + menu.itemGap), menu.contentY, rowWidth, rowHeight, item.label);
            if (GameCanvas.canRunWithoutPointer() && i == 0) {
                item.hovered = true;
            }
        }

        if (GameCanvas.canRunWithoutPointer()) {
            this.selected = 0;
        } else {
            this.selected = -1;
        }

        active = true;
        this.resetScroll();
        GameCanvas.setActiveTabPanel(GameCanvas.secondaryPanel);
    }

    /**
     * Called at the end of each open method, so no close countdown or slide motion from the
     * previous panel carries over.
     */
    public final void resetScroll() {
        for (int i = 0; i < this.scrollStates.length; ++i) {
            this.scrollStates[i] = 0;
        }

        this.closeTimer = 0;
        this.scrollVelocity = 0;
        if (GameScreen.mainChar != null) {
            GameScreen.mainChar.resetTimers();
        }
    }

    /**
     * Dispatches item action codes. 0 activates the selected item, 1 closes, and 2 closes and
     * collects the quests whose NPC or target id equals menuId. 3 sends an NPC choice, 4 and 5
     * page forward and back, and 100 sends a global list player dialog choice with menuCode cut to
     * a byte. Every code, known or not, is then passed on to the superclass.
     */
    public void onPressed(int actionType, int extra) {
        ObjectList matches;
        switch(actionType) {
            case 0:
                this.open = false;
                MenuItem item = (MenuItem)this.items.get(this.selected);
                activateItem(item);
                break;
            case 1:
                this.close();
                break;
            case 2:
                this.close();
                matches = new ObjectList("menuItems");

                for(int i = 0; i < Player.quests.size(); ++i) {
                    MainQuest quest;
                    if ((quest = (MainQuest)Player.quests.get(i)).npcId == this.menuId || quest.targetId == this.menuId) {
                        matches.add(quest);
                    }
                }

                break;
            case 3:
                // When the call comes through activateItem, extra is the pressed item's subSlot.
                ServerCommands.getInstance().sendNpcChoice(this.menuCode, (byte)extra, (byte)1);
                this.open = false;
                GameCanvas.pointerClicked[0] = false;
                break;
            case 4:
                this.changePage(1);
                break;
            case 5:
                this.changePage(0);
                break;
            case 100:
                ServerCommands.getInstance().sendGlobalListPlayerDialog((byte)this.menuCode, (byte)extra);
                this.close();
                break;
            default:
                break;
        }

        super.onPressed(actionType, extra);
    }

    /**
     * Does nothing unless the shared enabled flag is set and this panel is open. Each handled key
     * or fire press is released right away, so the same press is not handled again on the next
     * call.
     */
    public void updateInput() {
        if (enabled) {
            if (this.open) {
                if (this.repeatDelay > 0) {
                    --this.repeatDelay;
                }

                // In the text box layout, directions 2 and 1 step back and directions 0 and 3 step
                // forward. The selection stops at the first and last button instead of wrapping.
                if (kind == 1) {
                    if (!GameCanvas.isDirectionPressed(2) && !GameCanvas.isDirectionPressed(1)) {
                        if (GameCanvas.isDirectionPressed(0) || GameCanvas.isDirectionPressed(3)) {
                            ++this.selected;
                            if (this.selected > this.items.size() - 1) {
                                this.selected = this.items.size() - 1;
                            }

                            GameCanvas.releaseDirection(0);
                            GameCanvas.releaseDirection(3);
                        } else if (GameCanvas.isFireDown()) {
                            if (this.selected < this.items.size() && this.selected >= 0) {
                                ((MenuItem) this.items.get(this.selected)).activate();
                            }

                            GameCanvas.releaseFire();
                        }
                    } else {
                        --this.selected;
                        if (this.selected < 0) {
                            this.selected = 0;
                        }

                        GameCanvas.releaseDirection(2);
                        GameCanvas.releaseDirection(1);
                    }

                    this.selected = HudRenderer.clamp(this.selected, this.items.size() - 1, false);
                } else if (kind == 0) {
                    if (this.mode == -1) {
                        if (GameCanvas.isDirectionPressed(2)) {
                            --this.selected;
                            if (this.selected < 0) {
                                this.selected = this.items.size() - 1;
                            }

                            GameCanvas.releaseDirection(2);
                        } else if (GameCanvas.isDirectionPressed(0)) {
                            ++this.selected;
                            if (this.selected > this.items.size() - 1) {
                                this.selected = 0;
                            }

                            GameCanvas.releaseDirection(0);
                        } else if (GameCanvas.isFireDown()) {
                            if (this.selected < this.items.size() && this.selected >= 0) {
                                ((MenuItem) this.items.get(this.selected)).activate();
                            }

                            GameCanvas.releaseFire();
                        }
                    } else if (GameCanvas.isDirectionPressed(1)) {
                        --this.selected;
                        if (this.selected < 0) {
                            this.selected = this.items.size() - 1;
                        }

                        GameCanvas.releaseDirection(1);
                    } else if (GameCanvas.isDirectionPressed(3)) {
                        ++this.selected;
                        if (this.selected > this.items.size() - 1) {
                            this.selected = 0;
                        }

                        GameCanvas.releaseDirection(3);
                    } else if (GameCanvas.isFireDown()) {
                        if (this.selected < this.items.size() && this.selected >= 0) {
                            ((MenuItem) this.items.get(this.selected)).activate();
                        }

                        GameCanvas.releaseFire();
                    }
                }

                // Without pointer events, the keyboard selection is shown by marking its item as
                // hovered.
                if (!GameCanvas.hasPointerEvents && this.selected < this.items.size() && this.selected >= 0) {
                    ((MenuItem) this.items.get(this.selected)).hovered = true;
                }

                super.handleInput();
            }
        }
    }

    /**
     * Draws nothing but a camera reset unless the shared active flag is set.
     */
    public void paint(ScaledGraphics g) {
        GameCanvas.resetCamera(g);
        if (active) {
            ScaledGraphics gfx;
            if (kind == 1) {
                gfx = g;
                MenuScreen menu = this;
                int textX = this.x + 5;
                int nameY = menu.y + GameCanvas.lineHeight;
                HudRenderer.drawScrollBox(gfx, menu.x, menu.y, menu.width, menu.height, true);
                Actor actor;
                // The speaker, text and buttons are drawn only when an actor matches menuId and
                // menuStyle; otherwise only the box appears.
                if ((actor = Actor.findByKind(menu.menuId, menu.menuStyle)) != null) {
                    actor.drawAt(gfx, textX, menu.y);
                    HudRenderer.drawShadowedText(gfx, actor.name, textX, nameY, 0);
                    // With vertical text scrolling, the text is clipped between the name line and
                    // the buttons and shifted up by the scroll offset.
                    if (menu.scrollAtEnd && menu.scrollRange > 0) {
                        gfx.setClip(menu.x, menu.y + 18, menu.width, menu.height - MenuItem.defaultHeight - 25 - 18);
                        gfx.translate(0, -menu.scrollBar.offset);
                    }

                    if (menu.textView != null) {
                        menu.textView.draw(gfx, menu.focusIndex);
                    }

                    GameCanvas.resetCamera(gfx);
                    // This icon shows that more content remains past the current scroll offset.
                    if (menu.scrollRange > 0 && menu.scrollBar != null && menu.scrollBar.offset < menu.scrollRange) {
                        HudRenderer.drawStatusIcon(gfx, menu.x + menu.width - 20, menu.y + menu.height - 60, 0);
                    }

                    // With horizontal button scrolling, the row is clipped to the inner width and
                    // shifted left by the offset.
                    if (!menu.scrollAtEnd && menu.scrollRange > 0) {
                        gfx.setClip(menu.x + 10, menu.y, menu.width - 20, menu.height);
                        gfx.translate(-menu.scrollBar.offset, 0);
                    }

                    for (int i = 0; i < menu.items.size(); ++i) {
                        MenuItem item;
                        (item = (MenuItem) menu.items.get(i)).updateAndDraw(gfx, item.posX, item.posY);
                    }

                    return;
                }
            } else if (kind == 0) {
                gfx = g;
                MenuScreen menu = this;
                HudRenderer.drawScrollBox(gfx, menu.x, menu.top, menu.width, menu.height, false);
                Fonts.titleRenderer.drawTextAligned(gfx, menu.title, menu.x + menu.width / 2, menu.top + 4, 2);
                gfx.setColor(-855308);
                gfx.fillRect(menu.x, menu.top + 16, menu.width - 1, 1);
                if (menu.scrollRange > 0) {
                    // The clip starts below the title strip, so scrolled rows never draw over the
                    // title.
                    gfx.setClip(menu.x, menu.top + (GameCanvas.lineHeight + 5), menu.width, menu.height - (GameCanvas.lineHeight + 5) - 2);
                    gfx.translate(0, -menu.scrollBar.offset);
                }

                for (int i = 0; i < menu.items.size(); ++i) {
                    MenuItem menuItem;
                    (menuItem = (MenuItem) menu.items.get(i)).updateAndDraw(gfx, menuItem.posX, menuItem.posY);
                }

                GameCanvas.resetCamera(gfx);
            }
        }
    }

    /**
     * This clears open only when this menu is the active tab panel. The click and drag state of
     * pointer 0 is cleared in every case, so the same click is not handled again.
     */
    public final void close() {
        if (this == GameCanvas.activeTabPanel) {
            this.open = false;
        }

        GameCanvas.pointerClicked[0] = false;
        GameCanvas.pointerDragging[0] = false;
    }

    /**
     * Runs the slide animation first. Then, while active, it runs the per-layout updates, moves
     * top toward y and counts down any delayed close.
     */
    public void tick() {
        // A positive velocity grows scrollOffset by height each tick, up to width. A negative
        // velocity shrinks it to 0 and then closes the panel. In both cases the velocity returns
        // to 0 when the end is reached.
        if (this.scrollVelocity > 0) {
            ++this.scrollVelocity;
            if (this.scrollOffset < this.width) {
                this.scrollOffset += this.height;
                if (this.scrollOffset >= this.width) {
                    this.scrollOffset = this.width;
                    this.scrollVelocity = 0;
                }
            }
        } else if (this.scrollVelocity < 0) {
            --this.scrollVelocity;
            if (this.scrollOffset > 0) {
                this.scrollOffset -= this.height;
                if (this.scrollOffset <= 0) {
                    this.scrollOffset = 0;
                    this.scrollVelocity = 0;
                    this.close();
                }
            }
        }

        if (active) {
            int i;
            MenuItem menuItem;
            if (kind == 1) {
                // Reveals the dialog text one step per tick.
                if (this.textView != null) {
                    this.textView.typeNext();
                }

                for (i = 0; i < this.items.size(); ++i) {
                    (menuItem = (MenuItem) this.items.get(i)).handleClick();
                    // Only horizontal button scrolling shifts the buttons here; vertical text
                    // scrolling is applied in paint.
                    if (!this.scrollAtEnd && this.scrollBar != null) {
                        menuItem.setOffsetX(this.scrollBar.offset);
                    }
                }

                if (this.scrollRange > 0) {
                    // Drag input is taken only while pointer 0 is inside the panel, but the scroll
                    // keeps animating on every tick.
                    if (GameCanvas.isInsideRect(this.x, this.y, this.width, this.height, 0)) {
                        if (this.scrollAtEnd) {
                            this.scrollBar.update();
                        } else {
                            this.scrollBar.updateSecondary();
                        }
                    }

                    this.scrollBar.animate();
                }
            } else if (kind == 0) {
                for (i = 0; i < this.items.size(); ++i) {
                    (menuItem = (MenuItem) this.items.get(i)).handleClick();
                    if (this.scrollBar != null) {
                        menuItem.setOffsetY(this.scrollBar.offset);
                    }
                }

                if (this.scrollRange > 0) {
                    if (GameCanvas.isInsideRect(this.x, this.top, this.width, this.height, 0)) {
                        this.scrollBar.update();
                    }

                    this.scrollBar.animate();
                }

                // A click outside the panel closes the list, but only if this menu is the active
                // tab panel. The hit area includes a 5-pixel margin and the close button strip
                // above the panel.
                if (GameCanvas.pointerClicked[0] && GameCanvas.activeTabPanel == this && !GameCanvas.isInsideRect(this.x - 5, this.top - 5 - this.lineHeight, this.width + 10, this.height + 10 + this.lineHeight, 0)) {
                    this.close();
                }
            }

            // Slide the panel towards its target position
            if (this.top > this.y) {
                // Each tick moves top by half the remaining gap, with a minimum step of 1 pixel.
                // Example: a gap of 20 shrinks through 10, 5, 3, 2, 1 and 0.
                if ((i = this.top - this.y >> 1) < 1) {
                    i = 1;
                }

                this.top -= i;
            }

            // When the countdown reaches zero, the panel closes and the selected item runs.
            // Clearing the keys and the pointer click keeps the input that started the close from
            // firing again.
            if (this.closeTimer > 0) {
                --this.closeTimer;
                if (this.closeTimer == 0) {
                    if (this == GameCanvas.activeTabPanel) {
                        this.open = false;
                    } else {
                        this.close();
                    }

                    // Nothing is activated when no item is selected (-1).
                    if (this.selected >= 0) {
                        MenuItem item;
                        activateItem(item = (MenuItem) this.items.get(this.selected));
                        this.repeatDelay = 5;
                        GameCanvas.clearKeyStates();
                        GameCanvas.clearKeysHeld();
                        GameCanvas.pointerClicked[0] = false;
                    }
                }
            }

            super.update();
        }
    }

    /**
     * Forwards the item's slot and subSlot to its command only when the item has a command and no
     * handler of its own. The pointer click is cleared for any non-null item.
     */
    private static void activateItem(MenuItem item) {
        if (item != null) {
            if (item.handler == null && item.command != null) {
                item.command.onPressed(item.slot, item.subSlot);
            }

            GameCanvas.pointerClicked[0] = false;
        }
    }

    /**
     * Turns off input, painting and the active part of tick for every instance at once, and resets
     * the layout kind to the list. cinitclone turns input and painting back on.
     */
    public static void clears() {
        enabled = false;
        active = false;
        kind = 0;
    }
}
