/*
 * Builds one dialog panel in a layout chosen by focusIndex, and clears GameCanvas.dialog when a
 * command ends it. A setter (setInfo, setMenuInfo, showTextDialog, showSellItem or
 * showWithTimeout) fills items with TimedButtons and splits the text into labels. The same setter
 * derives the panel box: itemWidth and itemHeight as its left and top, titleHeight as its width,
 * itemSpacing as its height. It also places the buttons, so a setter must run before paint or
 * update use these fields. Each update reads pointer then keys, moves scrolling and animations and
 * checks timeouts; paint draws frame, text and buttons from the same fields.
 */
package game9;

import com.team.sttt3.GameMidlet;

// Layout modes: 0 info, 1 animated notice, 2 sell item, 3 menu, 5 timed
public class MessageDialog extends BaseScreen {

    /**
     * Address opened by command 10 in onCommand.
     */
    public String url = "";
    public String caption;
    /**
     * Static, so one value is shared by every instance; each layout setter writes 10 and clears()
     * sets it back to 0.
     */
    private static int padding;
    /**
     * Counts updates in layout 1; past 1000 the notice closes itself, and drawAnimatedBadge uses
     * it to step the fallback tile animation.
     */
    private int tickCount = 0;
    public int scrollOffset;
    private int durationSeconds;
    private byte sellType;
    /**
     * Buttons of the current layout; setInfo and setMenuInfo may replace it with the caller's own
     * list object rather than a new one.
     */
    public ObjectList items = new ObjectList("MsgChat cmdList");
    /**
     * Fired by key 13 in processInput; the constructor creates one, so it is set unless a caller
     * nulls this public field.
     */
    public  TimedButton primaryCommand;
    public int stateCounter = 0;
    public  Font font = Font.defaultFont;
    private int contentX;
    private int contentY;
    private int buttonWidth;
    private int buttonHeight;
    public int itemGap;
    public ScrollPhysics scrollBar;
    public ScrollPhysics secondaryScrollBar;
    /**
     * Index into items moved by keys and clamped in processInput; no setter resets it when a new
     * layout is built.
     */
    private int selectedItem; // current item
    private ObjectList overlays = new ObjectList();
    private TimedButton timeoutCommand;
    /**
     * Frame time in milliseconds when showWithTimeout ran; base for both the painted countdown and
     * the timeout check.
     */
    private long startTime;
    private Item sellItem;
    private int leftIcon;
    private int rightIcon;
    /**
     * swingOffset, frameCounter, pulseIndex, fadeStart, fadeStep, swingingRight and fading drive
     * the layout 1 badge, stepped in update and drawn by drawAnimatedBadge; pulseIndex -1 means no
     * pulse frame is drawn.
     */
    private int swingOffset;
    private int frameCounter;
    private int pulseIndex;
    private int fadeStart;
    private int fadeStep;
    private boolean swingingRight;
    private boolean fading;
    /**
     * Set when fetching the badge icons or building their frames throws, so the badge falls back
     * to a tile animation.
     */
    private boolean useTextOnly;
    private SpriteFrames animation;

    static {
        Static.regClass(76);
        cinitclone();
    }

    /**
     * Every value ends by clearing the current dialog: 0 first shows the map screen, 10 opens url
     * and resets the pointer, any other value just clears. Case 10 returns early so the clear
     * below does not run a second time.
     */
    public final void onCommand(int value, int dialogType) {
        GameCanvas.clearRightFlags();
        GameCanvas.clearFlagsAndDrag();
        switch (value) {
            case 0:
                GameCanvas.mapScreen.show();
                break;
            case 10:
                GameMidlet.openUrl(url);
                clearCurrentDialog();
                GameCanvas.resetPointer("MsgDialog commandPointer CMD_OPEN_WEB");
                return;
            default:
                break;
        }
        clearCurrentDialog();
    }

    /**
     * Drops the three soft buttons and calls clear on items, which is the caller's own list object
     * when setInfo or setMenuInfo adopted it; the map is refreshed only if one exists.
     */
    public final void reset() {
        primaryButton = null;
        secondaryButton = null;
        tertiaryButton = null;
        items.clear();
        if (GameScreen2.map != null) {
            GameScreen2.map.refresh();
        }
    }

    /**
     * Sets up layout 5, a centred panel with the text and, when useFaceMsg is true, one close
     * button. Once timeoutSeconds have passed since startTime, update fires timeoutCmd or clears
     * the dialog, and paint shows the countdown meanwhile. Any previous items list is replaced by
     * a new one.
     */
    public final void showWithTimeout(String captionText, int timeoutSeconds, TimedButton timeoutCmd, boolean useFaceMsg) {
        focusIndex = 5;
        startTime = GameCanvas.lastFrameMillis;
        durationSeconds = timeoutSeconds;
        timeoutCommand = timeoutCmd;
        items = new ObjectList("msgdialog setinfo");
        if (useFaceMsg) {
            primaryCommand = new TimedButton(Strings.close, -1, this);
            items.add(primaryCommand);
            extraButton = primaryCommand;
        }
        // titleHeight serves as the panel width: screen width less 30, capped at 200, so a 176
        // wide screen gives 146 and a 320 wide one gives 200.
        titleHeight = game9.com.team.sttt.Screen.screenWidth - 30;
        if (titleHeight > 200) {
            titleHeight = 200;
        }
        itemGap = 10;
        buttonWidth = 60;
        buttonHeight = 30;
        padding = 10;
        // Text wraps 10 pixels inside each side of the panel.
        labels = font.splitLines(captionText, titleHeight - 20);
        // Height here is only the text plus padding above and below; unlike setInfo, no button row
        // is added.
        itemSpacing = GameCanvas.lineHeight * labels.length + 2 * padding;
        // Left edge that centres the panel horizontally.
        itemWidth = game9.com.team.sttt.Screen.halfWidth - titleHeight / 2;
        // Centres the panel vertically, raised by half the sum of barHeight and the content
        // height.
        itemHeight = game9.com.team.sttt.Screen.halfHeight - (GameCanvas.barHeight + itemSpacing) / 2 - 5;
        // Centres the button row. With 2 buttons of width 60 and gap 10 the row is 130 wide, and
        // contentX = centre + 5 - 2 * 35 = centre - 65, so the row spans centre - 65 to centre +
        // 65.
        contentX = itemWidth + titleHeight / 2 + itemGap / 2 - items.size() * ((buttonWidth + itemGap) / 2);
        if (items.size() <= 3) {
            contentX = itemWidth + titleHeight / 2 + itemGap / 2 - items.size() * ((buttonWidth + itemGap) / 2);
        } else {
            // With more than 3 buttons the row starts at the inner left edge and scrolls. The
            // scroll range is the row width less the visible titleHeight - 20, e.g. 5 * 70 - 180 =
            // 170 for a 200 wide panel.
            contentX = itemWidth + 10;
            int delta = items.size() * (buttonWidth + itemGap) - (titleHeight - 20);
            scrollBar = new ScrollPhysics(itemWidth + 10, itemHeight, titleHeight - 20, itemSpacing, 0, 0, delta, true);
        }
        // Puts the top of the button row buttonHeight + 5 pixels above the panel's bottom edge.
        contentY = itemHeight + itemSpacing - buttonHeight - padding / 2;
        layoutItems(buttonWidth, buttonHeight);
    }

    /**
     * Sets up layout 0, a panel anchored near the screen bottom. A given list becomes items
     * itself, so an added close button also lands in the caller's list. With no buttons at all the
     * pointer is reset and no layout is computed.
     */
    public final void setInfo(String descText, ObjectList buttonList, boolean useFaceMsg) {
        focusIndex = 0;
        if (buttonList != null) {
            this.items = buttonList;
        } else {
            this.items = new ObjectList("msgdialog setinfo");
        }
        if (useFaceMsg) {
            this.primaryCommand = new TimedButton(Strings.close, -1, this);
            this.items.add(this.primaryCommand);
            extraButton = this.primaryCommand;
        }
        if (this.items.size() == 0) {
            GameCanvas.resetPointer("MsgDialog setinfo");
            return;
        }
        titleHeight = game9.com.team.sttt.Screen.screenWidth - 30;
        if (titleHeight > 200) {
            titleHeight = 200;
        }
        itemGap = 10;
        buttonWidth = 60;
        buttonHeight = 30;
        padding = 10;
        labels = font.splitLines(descText, titleHeight - 20);
        // Unlike showWithTimeout, the height includes one button row.
        itemSpacing = GameCanvas.lineHeight * labels.length + 2 * padding + buttonHeight;
        itemWidth = game9.com.team.sttt.Screen.halfWidth - titleHeight / 2;
        // Top is chosen so the panel's bottom ends barHeight + 5 pixels above the screen's bottom.
        itemHeight = game9.com.team.sttt.Screen.screenHeight - GameCanvas.barHeight - itemSpacing - 5;
        contentX = itemWidth + titleHeight / 2 + itemGap / 2 - this.items.size() * ((buttonWidth + itemGap) / 2);
        if (this.items.size() <= 3) {
            contentX = itemWidth + titleHeight / 2 + itemGap / 2 - this.items.size() * ((buttonWidth + itemGap) / 2);
        } else {
            contentX = itemWidth + 10;
            int scrollLength = this.items.size() * (buttonWidth + itemGap) - (titleHeight - 20);
            scrollBar = new ScrollPhysics(itemWidth + 10, itemHeight, titleHeight - 20, itemSpacing, 0, 0, scrollLength, true);
        }
        contentY = itemHeight + itemSpacing - buttonHeight - padding / 2;
        layoutItems(buttonWidth, buttonHeight);
    }

    /**
     * Sets up layout 3: full-width buttons stacked under one line of text, centred on screen, with
     * a close button appended only when the device has no pointer events. titleHeight is only ever
     * raised here, so a larger width left by an earlier layout carries over.
     */
    public final void setMenuInfo(String descText, ObjectList buttonList) {
        focusIndex = 3;
        if (buttonList != null) {
            items = buttonList;
        } else {
            items = new ObjectList("msgdialog setinfo_menu");
        }
        if (!GameCanvas.hasPointerEvents) {
            primaryCommand = new TimedButton(Strings.close, -1, this);
            items.add(primaryCommand);
            extraButton = primaryCommand;
        }
        if (items.size() == 0) {
            GameCanvas.resetPointer("MsgDialog setinfo_menu");
            return;
        }
        // Wide enough for the description plus 35 pixels of margin.
        if (titleHeight < Font.defaultFont.getWidth(descText) + 35) {
            titleHeight = Font.defaultFont.getWidth(descText) + 35;
        }
        // Widest button label plus 35, at least 120; the panel takes this if wider, then is capped
        // at the screen width.
        int maxItemWidth = 120;
        for (int i = 0; i < items.size(); i++) {
            TimedButton btn = (TimedButton) items.get(i);
            int w = Font.defaultFont.getWidth(btn.text) + 35;
            if (w > maxItemWidth) {
                maxItemWidth = w;
            }
        }
        if (titleHeight < maxItemWidth) {
            titleHeight = maxItemWidth;
        }
        if (titleHeight > game9.com.team.sttt.Screen.screenWidth) {
            titleHeight = game9.com.team.sttt.Screen.screenWidth;
        }
        itemGap = 5;
        buttonWidth = titleHeight - 10;
        buttonHeight = GameCanvas.barHeight;
        padding = 10;
        labels = font.splitLines(descText, titleHeight - 20);
        // Height holds one text line plus 5, then one barHeight + 5 slot per button; e.g. 3
        // buttons, lineHeight 15 and barHeight 20 give 15 + 5 + 75 = 95.
        itemSpacing = GameCanvas.lineHeight + 5 + items.size() * (buttonHeight + itemGap);
        itemWidth = game9.com.team.sttt.Screen.halfWidth - titleHeight / 2;
        // Centred vertically, then lifted 5 more pixels.
        itemHeight = game9.com.team.sttt.Screen.halfHeight - itemSpacing / 2 - 5;
        contentX = itemWidth + titleHeight / 2 - buttonWidth / 2;
        contentY = itemHeight + GameCanvas.lineHeight + 5;
        for (int i = 0; i < items.size(); i++) {
            TimedButton b = (TimedButton) items.get(i);
            // Stacks buttons downward, each buttonHeight + itemGap below the one before.
            b.setLayout(contentX, contentY + i * (buttonHeight + itemGap), buttonWidth, buttonHeight, b.text);
            // Same first-button marking as in layoutItems.
            if (GameCanvas.isPointerReady() && i == 0) {
                b.expired = true;
            }
        }
    }

    /**
     * Sets up layout 1, an animated notice. reset runs first, so items starts empty and holds at
     * most the close button. With hasButton the panel sits above the bottom bars with text, badge
     * and button; without it a small panel sits near the top-right corner.
     */
    public final void showTextDialog(String text, boolean hasButton) {
        reset();
        focusIndex = 1;
        // Any exception while fetching the two icon values or building the frames switches the
        // badge to the plain tile animation.
        try {
            leftIcon = SlotTable.lookupValue(6, 10, 3);
            rightIcon = SlotTable.lookupValue(7, 10, 3);
            swingingRight = true;
            fading = false;
            swingOffset = 0;
            frameCounter = 1;
            useTextOnly = false;
            animation = new SpriteFrames(6);
            pulseIndex = -1;
        } catch (Exception ex) {
            useTextOnly = true;
        }
        if (hasButton) {
            primaryCommand = new TimedButton(Strings.close, -1, this);
            items.add(primaryCommand);
            extraButton = primaryCommand;
            titleHeight = game9.com.team.sttt.Screen.screenWidth - 30;
            if (titleHeight > 200) {
                titleHeight = 200;
            }
            itemGap = 10;
            buttonWidth = 60;
            buttonHeight = 30;
            padding = 10;
            labels = font.splitLines(text, titleHeight - 20);
            int buttonExtra = 0;
            if (items.size() > 0) {
                buttonExtra = buttonHeight;
            }
            // Adds the button row and one tile frame height, which leaves room for the badge under
            // the text.
            itemSpacing = GameCanvas.lineHeight * labels.length + 2 * padding + buttonExtra + GameOverlay.tileSprite.frameHeight;
            itemWidth = game9.com.team.sttt.Screen.halfWidth - titleHeight / 2;
            // Bottom ends 2 * barHeight + 5 pixels above the screen's bottom.
            itemHeight = game9.com.team.sttt.Screen.screenHeight - (GameCanvas.barHeight << 1) - itemSpacing - 5;
            contentX = itemWidth + titleHeight / 2 + itemGap / 2 - items.size() * ((buttonWidth + itemGap) / 2);
            contentY = itemHeight + itemSpacing - buttonHeight - padding / 2;
            layoutItems(buttonWidth, buttonHeight);
        } else {
            // Width fits the text on one line plus the tile width and 10 pixels, plus 15 more when
            // the icon badge is used.
            titleHeight = Font.defaultFont.getWidth(text) + GameOverlay.tileSprite.frameWidth + 10;
            if (!useTextOnly) {
                titleHeight += 15;
            }
            itemSpacing = GameOverlay.tileSprite.frameHeight;
            itemWidth = game9.com.team.sttt.Screen.screenWidth - titleHeight - 5 - GameCanvas.getZero();
            itemHeight = 5 + GameCanvas.getZero();
            labels = font.splitLines(text, titleHeight);
        }
    }

    /**
     * Sets up layout 2 with a cancel button built with id -1 and a sell button built with id 1 and
     * itemSlot. The item and sellTypeValue are kept for the request sent from onSoftKey.
     */
    public final void showSellItem(String label, Item item, int itemSlot, byte sellTypeValue) {
        focusIndex = 2;
        sellType = sellTypeValue;
        items = new ObjectList("msgdialog set_SellIem_info");
        items.add(new TimedButton(Strings.cancel, -1, this));

        items.add(new TimedButton(Strings.sell, 1, itemSlot, this));
        sellItem = item;
        titleHeight = game9.com.team.sttt.Screen.screenWidth - 30;
        if (titleHeight > 200) {
            titleHeight = 200;
        }
        itemGap = 10;
        buttonWidth = 60;
        buttonHeight = 30;
        padding = 10;
        int count = items.size();
        labels = font.splitLines(label, titleHeight - 20);
        // Button rows are counted as (count - 1) / 2 + 1, which is 1 for the 2 buttons made here,
        // adding one 30 pixel row.
        itemSpacing = GameCanvas.lineHeight * labels.length + 2 * padding + ((count - 1) / 2 + 1) * buttonHeight;
        itemWidth = game9.com.team.sttt.Screen.halfWidth - titleHeight / 2;
        itemHeight = game9.com.team.sttt.Screen.screenHeight - (GameCanvas.barHeight << 1) - itemSpacing - 5;
        contentX = itemWidth + titleHeight / 2 + itemGap / 2 - items.size() * ((buttonWidth + itemGap) / 2);
        contentY = itemHeight + itemSpacing - buttonHeight - padding / 2;
        layoutItems(buttonWidth, buttonHeight);
    }

    /**
     * Places every button in one row from contentX, each buttonWidth + itemGap right of the last.
     * The step uses the buttonWidth field while the size uses width. When the pointer is ready the
     * first button gets its expired flag set.
     */
    private void layoutItems(int width, int height) {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            TimedButton b = (TimedButton) items.get(i);
            b.setLayout(contentX + i * (buttonWidth + itemGap), contentY, width, height, b.text);
            if (GameCanvas.isPointerReady() && i == 0) {
                b.expired = true;
            }
        }
    }

    public void paint(Graphics2 gfx) {
        GameCanvas.resetGraphics(gfx);
        switch (focusIndex) {
            case 0:
                GameOverlay.drawFrameWithIndicator(gfx, itemWidth, itemHeight, titleHeight, itemSpacing, -1, 0, 0, true);
                for (int i = 0; i < labels.length; i++) {
                    font.drawString(gfx, labels[i], game9.com.team.sttt.Screen.screenWidth / 2, itemHeight + padding / 2 + i * GameCanvas.lineHeight, 2);
                }
                break;
            case 1:
                GameOverlay.drawFrameWithIndicator(gfx, itemWidth, itemHeight, titleHeight, itemSpacing, -1, 0, 0, true);
                // A non-empty list matches the hasButton branch of showTextDialog: text is centred
                // with the badge below it. Otherwise text is left aligned and the badge goes at
                // the panel's right end.
                if (items.size() > 0) {
                    for (int i = 0; i < labels.length; i++) {
                        font.drawString(gfx, labels[i], game9.com.team.sttt.Screen.screenWidth / 2, itemHeight + padding / 2 + i * GameCanvas.lineHeight, 2);
                    }
                    drawAnimatedBadge(gfx, game9.com.team.sttt.Screen.halfWidth, itemHeight + 20 + labels.length * GameCanvas.lineHeight);
                } else {
                    for (int i = 0; i < labels.length; i++) {
                        font.drawString(gfx, labels[i], itemWidth + 2, itemHeight + 3 + i * GameCanvas.lineHeight, 0);
                    }
                    drawAnimatedBadge(gfx, itemWidth + titleHeight - GameOverlay.tileSprite.frameWidth + 7, itemHeight + 8);
                }
                break;
            case 2:
                GameOverlay.drawFrameWithIndicator(gfx, itemWidth, itemHeight, titleHeight, itemSpacing, -1, 0, 0, true);
                for (int i = 0; i < labels.length; i++) {
                    font.drawString(gfx, labels[i], game9.com.team.sttt.Screen.screenWidth / 2, itemHeight + padding / 2 + i * GameCanvas.lineHeight, 2);
                }
                break;
            case 3:
                GameOverlay.drawFrame(gfx, itemWidth, itemHeight, titleHeight, itemSpacing, false);
                for (int i = 0; i < labels.length; i++) {
                    font.drawString(gfx, labels[i], itemWidth + titleHeight / 2, itemHeight + 2 + i * GameCanvas.lineHeight, 2);
                }
                break;
            case 5:
                GameOverlay.drawFrameWithIndicator(gfx, itemWidth, itemHeight, titleHeight, itemSpacing, -1, 0, 0, true);
                for (int i = 0; i < labels.length; i++) {
                    font.drawString(gfx, labels[i], game9.com.team.sttt.Screen.screenWidth / 2, itemHeight + padding / 2 + i * GameCanvas.lineHeight, 2);
                }
                // The countdown goes on the line right after the text.
                if (durationSeconds > 0) {
                    String timeStr = MathUtil.formatCountdown(startTime, durationSeconds, false);
                    font.drawString(gfx, timeStr, game9.com.team.sttt.Screen.screenWidth / 2, itemHeight + padding / 2 + labels.length * GameCanvas.lineHeight, 2);
                }
                break;
            default:
                break;
        }
        GameCanvas.resetGraphics(gfx);
        // A scrolling row clips to the same strip given to scrollBar and shifts left by its
        // position, so the buttons slide inside the panel.
        if (items.size() > 3 && focusIndex != 3) {
            gfx.setClipRect(itemWidth + 10, itemHeight, titleHeight - 20, itemSpacing);
            gfx.translate(-scrollBar.currentPos, 0);
        }

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                TimedButton b = (TimedButton) items.get(i);
                b.updateAndDraw(gfx, b.posX, b.posY);
            }
        }
        int index = 0;
        Graphics2 g = gfx;
        MessageDialog d = this;
        for (int i = 0; i < d.overlays.size(); i++) {
            Projectile effect = (Projectile) d.overlays.get(i);
            if (effect.stepY == 0) {
                effect.render(g);
            }
        }
    }

    /**
     * Pointer handling runs before keys, then scroll momentum, the layout 1 animation and the
     * layout 5 timeout, and last the overlays advance.
     */
    public void update() {
        updatePointer();
        processInput();
        if (items.size() > 3 && focusIndex != 3) {
            scrollBar.applyMomentum();
        }
        if (focusIndex == 1) {
            // After 1000 updates the notice closes. If the message stream is closed and the map
            // screen is not current, a connection-lost message is shown. Otherwise a command
            // dialog offers exit, plus return when not on the map screen.
            tickCount++;
            if (tickCount > 1000) {
                clearCurrentDialog();
                if (MessageStream.getInstance().isClosed() && GameCanvas.currentScreen != GameCanvas.mapScreen) {
                    GameCanvas.showMessage(Strings.connectionLost, false);
                } else {
                    ObjectList commands = new ObjectList("msgdialog update");
                    if (GameCanvas.currentScreen != GameCanvas.mapScreen) {
                        commands.add(GameCanvas.clanScreen.returnCommand);
                    }
                    commands.add(GameCanvas.clanScreen.exitCommand);
                    GameCanvas.showCommandDialog(Strings.timeoutTitle, commands, false, false);
                }
            }
            MessageDialog d = this;
            // swingOffset climbs by one per update and is held at 10, then falls by one. From the
            // fall reaching 6, pulseIndex counts 0 up to 6 as the offset goes 6 down to 0, because
            // fadeStart drops by 1 while fadeStep rises by 2. At -1 the offset is set back to 0,
            // the pulse to -1, and the swing restarts.
            if (d.swingingRight) {
                d.frameCounter++;
                d.swingOffset++;
                if (d.swingOffset > 10) {
                    d.swingOffset = 10;
                    d.frameCounter = 1;
                    d.swingingRight = false;
                }
                d.pulseIndex = -1;
            } else {
                d.frameCounter++;
                d.swingOffset--;
                if (d.swingOffset <= 6 && !d.fading) {
                    if (!d.fading) {
                        d.fading = true;
                        d.fadeStart = d.swingOffset;
                        d.fadeStep = -d.swingOffset;
                    }
                }

                if (d.fading) {
                    d.pulseIndex = d.fadeStart + d.fadeStep;
                    d.fadeStep += 2;
                    d.fadeStart -= 1;
                }

                if (d.swingOffset < 0) {
                    d.swingOffset = 0;
                    d.frameCounter = 1;
                    d.swingingRight = true;
                    d.fading = false;
                    d.pulseIndex = -1;
                }
            }
        }
        if (focusIndex == 5 && durationSeconds > 0) {
            // Fires once lastFrameMillis passes startTime + durationSeconds * 1000; e.g. a start
            // of 50,000 and 3 seconds fire after 53,000. The check repeats on every update while
            // this dialog stays.
            long elapsed = GameCanvas.lastFrameMillis - (startTime + durationSeconds * 1000);
            if (elapsed > 0L) {
                if (timeoutCommand != null) {
                    timeoutCommand.activate();
                } else {
                    clearCurrentDialog();
                }
            }
        }
        MessageDialog d = this;
        for (int i = 0; i < d.overlays.size(); i++) {
            Projectile effect = (Projectile) d.overlays.get(i);
            effect.advance();
            if (effect.finished) {
                d.overlays.remove(effect);
                // Steps back after a removal so the element that moved into slot i is not skipped.
                i--;
            }
        }
    }

    /**
     * Key navigation runs only without pointer events. Row layouts move selectedItem with keys 4
     * and 6, the menu layout with keys 2 and 8. The index is then clamped to the list and that
     * button's expired flag set. Key 5 activates the selected button and key 13 the primaryCommand
     * in either case.
     */
    public void processInput() {
        if (items != null) {
            int count = items.size();
            if (!GameCanvas.hasPointerEvents && count > 0) {
                if (focusIndex != 3) {
                    if (GameCanvas.keyHeld[4]) {
                        selectedItem--;
                        GameCanvas.clearKey(4);
                    } else if (GameCanvas.keyHeld[6]) {
                        selectedItem++;
                        GameCanvas.clearKey(6);
                    }
                } else if (GameCanvas.keyHeld[2]) {
                    selectedItem--;
                    GameCanvas.clearKey(2);
                } else if (GameCanvas.keyHeld[8]) {
                    selectedItem++;
                    GameCanvas.clearKey(8);
                }
                selectedItem = GameOverlay.clamp(selectedItem, count - 1, false);
                if (!GameCanvas.hasPointerEvents && selectedItem < items.size() && selectedItem >= 0) {
                    ((TimedButton) items.get(selectedItem)).expired = true;
                }
            }
        }
        if (GameCanvas.keyHeld[5]) {
            GameCanvas.clearKey(5);
            if (items != null && selectedItem < items.size()) {
                ((TimedButton) items.get(selectedItem)).activate();
            }
        }
        if (primaryCommand != null && GameCanvas.keyHeld[13]) {
            primaryCommand.activate();
            GameCanvas.clearKey(13);
        }
        super.processInput();
    }

    public void onTick(int menuId) {
        super.onTick(menuId);
    }

    /**
     * In a scrolling row, the scroll position is updated first and then given to each button as
     * its x offset, so hit tests match the shifted drawing.
     */
    public void updatePointer() {
        if (items.size() > 3 && focusIndex != 3) {
            scrollBar.updateFromSecondary();
        }
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                TimedButton b = (TimedButton) items.get(i);
                b.checkClick();
                if (items.size() > 3 && focusIndex != 3) {
                    b.setOffsetX(scrollBar.currentPos);
                }
            }
        }
        // In the menu layout, a release outside a rectangle from 5 pixels left of the panel to 5
        // right, starting 5 + padding above its top and itemSpacing + 10 tall, resets the pointer.
        if (focusIndex == 3
                && GameCanvas.touchReleased[0]
                && !GameCanvas.isPointerInside(itemWidth - 5, itemHeight - 5 - padding, titleHeight + 10, itemSpacing + 10, 0)) {
            GameCanvas.resetPointer("MsgDialog updatePointer");
        }

    }

    /**
     * Static: it clears whichever dialog GameCanvas holds, not only this one.
     */
    public static void clearCurrentDialog() {
        if (GameCanvas.dialog != null) {
            GameCanvas.dialog = null;
        }
    }

    /**
     * Soft key -1 closes, and 0 shows the map screen and closes. Id 1 is the id the sell button is
     * built with in showSellItem: it sends the sell request when an item is set and closes. Other
     * ids only clear flags.
     */
    public void onSoftKey(int softKeyId, int itemIndex) {
        super.onSoftKey(softKeyId, itemIndex);
        GameCanvas.clearFlagsAll();
        switch (softKeyId) {
            case -1:
                clearCurrentDialog();
                return;
            case 0:
                GameCanvas.mapScreen.show();
                clearCurrentDialog();
                return;
            case 1:
                GameCanvas.showLoading(Strings.loading, false);
                if (sellItem != null) {
                    // Sends sellType, the item's type and id, and itemIndex.
                    CommandSender.getInstance().sendSellItemPrice(sellType, sellItem.type, sellItem.itemID, itemIndex);
                }
                clearCurrentDialog();
                GameCanvas.resetPointer("MsgDialog commandPointer CMD_SELL_ITEM");
                GameCanvas.showLoading(Strings.loading, false);
                break;
            default:
                break;
        }
    }

    /**
     * The default primaryCommand is a close button built with id -1, the id onSoftKey handles by
     * closing.
     */
    public MessageDialog() {
        primaryCommand = new TimedButton(Strings.close, -1, this);
        new TimedButton(Strings.cancel, 10, this);
    }

    /**
     * With icons, draws the pair 15 left and 5 up of (x, y), spread by swingOffset to each side. A
     * pulse frame pulseIndex / 2 is drawn at iconX + 7 while pulseIndex is below 2 * (frameCount -
     * 1), so each frame lasts two updates. Without icons it steps one tile frame per two ticks.
     */
    private void drawAnimatedBadge(Graphics2 gfx, int x, int y) {
        if (!useTextOnly) {
            int iconX = x - 15;
            int iconY = y - 5;
            BigSprites.draw(gfx, leftIcon, iconX - swingOffset, iconY, 0, 0);
            BigSprites.draw(gfx, rightIcon, iconX + swingOffset, iconY, 1, 0);
            if (animation != null && pulseIndex != -1 && pulseIndex < (animation.frameCount - 1) << 1) {
                animation.drawFrame(pulseIndex / 2 % animation.frameCount, iconX + 7, iconY + 5, 0, 3, gfx);
            }
        } else {
            GameOverlay.drawTile(gfx, tickCount / 2 % GameOverlay.tileSprite.frameCount, x, y, 3);
        }
    }

    /**
     * When secondaryScrollBar exists, sets its maximum to totalItems plus one line and 5 pixels,
     * less minSpan, and its target to 0; e.g. 200, lineHeight 15 and minSpan 100 give 120.
     */
    public final void updateScroll(int totalItems, int minSpan, int scrollState) {
        if (secondaryScrollBar != null) {
            int maxScroll = totalItems + 1 * GameCanvas.lineHeight + 5 - minSpan;
            secondaryScrollBar.setMaxPos(maxScroll);
            ScrollPhysics scroll = secondaryScrollBar;
            scroll.targetPos = 0;
        }
    }

    public static void cinitclone() {}

    /**
     * Resets only the static padding shared by all instances.
     */
    public static void clears() {
        padding = 0;
    }

}
