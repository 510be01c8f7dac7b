/*
 * Builds, draws and drives a modal dialog whose layout is chosen by state: a button row under
 * wrapped text (showList, state 0), a status text with animated pointer arrows (showText, 1), a
 * sell confirmation (showSellItem, 2), a vertical menu (showMenu, 3) and a countdown popup
 * (showTimed, 5). Each show method fills item_list with MenuItems and sizes the box from the
 * wrapped labels, where index holds the pixel width and width the height. It then places the
 * buttons. Each frame, update runs touch input, key navigation, scrolling, the state 1 timeout,
 * the arrow animation, the popup countdown and effect stepping, while paint draws the frame, the
 * labels, the buttons and the effects. closeDialog clears MainGameScreen.dialogPopup.
 */
package game12;

import game.com.team.sttt3.GameCanvas;
import game.com.team.sttt3.GameMidlet;

public class NpcDialog
        extends Widget {


    /**
     * Address passed to GameMidlet.openUrl when handleCommand receives command 10.
     */
    public String url = "";

    /**
     * Counts update calls while in state 1. Past 1000 the dialog closes itself, and when the arrow
     * images failed to load it also picks the drop-counter frame (timer/2 modulo the frame count).
     */
    private int s2cStateTimer = 0;

    /**
     * Buttons or menu entries of the current layout. Every show method replaces it, or in
     * showText's case clears it through reset, so entries do not carry over from the previous
     * layout.
     */
    public ItemList item_list = new ItemList("MsgChat cmdList");


    public MenuItem closeBtn;
    /**
     * Index of the entry chosen by keys; handleKeys moves it, and key flag 5 clicks that entry.
     */
    private int cur_id;

    public Fonts font0 = Fonts.defaultFont;
    /**
     * Top-left corner of the first button; layoutButtons steps right by buttonWidth+infoWidth from
     * here.
     */
    private int offsetX0;
    private int offsetY0;
    /**
     * Button width. Together with infoWidth as the gap and infoHeight as the button height, these
     * set each layout's button geometry, e.g. 60, 10 and 30 for the row layouts.
     */
    private int buttonWidth;

    public int infoWidth;
    private int infoHeight;
    public int temp_count2;
    /**
     * Horizontal scroller for the button row. It is only built when more than three buttons are
     * laid out outside state 3, and update, paint and updateItems use it only under that same
     * condition.
     */
    public ScrollBar sx;
    /**
     * Scroller adjusted by scrollTo; nothing here assigns it, so scrollTo does nothing while it is
     * null.
     */
    public ScrollBar temp_cal;
    public int curOffset = 0;


    public String s2cServerPlayerName;
    /**
     * Static, so all instances share it: the text padding, set to 10 by each layout method before
     * use and to 0 by clears.
     */
    private static int limitE;
    /**
     * Countdown length for state 5. Values above 0 enable the timer line in paint and the expiry
     * check in update, which multiplies this value by 1000 against frameTime.
     */
    private int s2cPopupIndex;
    /**
     * Kept by showSellItem and sent as the first argument of the sell request.
     */
    private byte s2cSellConfirmType;

    /**
     * Projectiles stepped in update and drawn by paintEffects.
     */
    private ItemList effects = new ItemList();
    /**
     * Run instead of closing when the state 5 countdown expires.
     */
    private MenuItem s2cTimerCallback;

    /**
     * frameTime at the moment showTimed was called; the countdown starts from it.
     */
    private long s2cPopupTime;

    /**
     * Item offered for sale; its itemType and itemSubId go into the sell request.
     */
    private Item s2cServerPlayerRef;

    // image ids of the left and right pointer arrows
    private int s2cArrowState;
    private int arrowGraphicsId;

    /**
     * Pixel spread of the two arrows, from 0 to 10. drawPointer draws the left arrow this many
     * pixels left of the anchor and the right arrow this many pixels right of it.
     */
    private int s2cArrowCount;
    private int s2cArrowCounter;
    /**
     * Doubled frame index of the bounce sprite, or -1 to hide the sprite.
     */
    private int s2cArrowTarget;
    /**
     * Bounce working values: target = position + bounceStep, then bounceStep grows by 2 and
     * position drops by 1, so target climbs by exactly 1 per update.
     */
    private int s2cArrowPosition;
    private int bounceStep;
    private boolean s2cArrowRising;
    private boolean s2cArrowBouncing;

    /**
     * Set when the arrow setup in showText throws. drawPointer then falls back to the drop
     * counter, and the compact text box is 15 px narrower.
     */
    private boolean failed;

    private FrameSprite s2cArrowSprite;

    static {
        Static.regClass(76);
        cinitclone();
    }

    /**
     * Creates the default close button with command id -1, plus a cancel entry with command id 10,
     * the id handleCommand treats as opening url.
     */
    public NpcDialog() {

        closeBtn = new MenuItem(Strings.closeText, -1, this);
        new MenuItem(Strings.cancelText, 10, this);
    }

    /**
     * Held and pressed keys are wiped before acting. Id 0 shows the world screen and then falls
     * through to the shared close. Id 10 opens url, also asks MainGameScreen to close the dialog,
     * and returns early. Every other id only closes.
     */
    public final void handleCommand(int param1, int param2) {
        MainGameScreen.clearHeldKeys();
        MainGameScreen.clearPressedKeys();
        switch (param1) {
            case 0:
                MainGameScreen.worldScreen.show();
            case 1:
            default:
                break;
            case 10:
                GameMidlet.openUrl(url);
                closeDialog();
                MainGameScreen.closeDialog("MsgDialog commandPointer CMD_OPEN_WEB");
                return;
        }

        closeDialog();
    }

    /**
     * Lays out a countdown popup and records the start time and duration that update checks. The
     * close button is added only when timer is true; otherwise the popup has no buttons and ends
     * through the callback or the countdown.
     */
    public final void showTimed(String title1, int duration, MenuItem callback, boolean timer) {
        state = 5;
        s2cPopupTime = MainGameScreen.frameTime;
        s2cPopupIndex = duration;
        s2cTimerCallback = callback;

        item_list = new ItemList("msgdialog setinfo");
        if (timer) {
            closeBtn = new MenuItem(Strings.closeText, -1, this);
            item_list.add(closeBtn);
            hintButton = closeBtn;
        }


        // Box width is the screen width less 30, capped at 200: a 176-wide screen gives 146, a
        // 240-wide one gives 200.
        index = GameCanvas.screenWidth - 30;
        if (index > 200)
            index = 200;
        infoWidth = 10;
        buttonWidth = 60;
        infoHeight = 30;
        limitE = 10;
        String string_list = title1;
        labels = font0.wrap(string_list, index - 2 * limitE);
        // Height is one lineHeight per wrapped line plus 10 px padding above and below, e.g. 3
        // lines at 15 give 65. Unlike showList, no button row height is added.
        width = MainGameScreen.lineHeight * labels.length + 2 * limitE;

        x = GameCanvas.centerX - index / 2;

        // Centres the box vertically together with the HUD band, then lifts it 5 px.
        y = GameCanvas.centerY - (MainGameScreen.hudHeight + width) / 2 - 5;

        // Centres n buttons of 60 px with 10 px gaps under the box centre. The row is n*70-10
        // wide, so it starts at centre+5-n*35; for two buttons and index 200 that is x+35, and the
        // row ends at x+165.
        offsetX0 = x + index / 2 + infoWidth / 2 - item_list.size() * ((buttonWidth + infoWidth) / 2);
        if (item_list.size() <= 3) {
            offsetX0 = x + index / 2 + infoWidth / 2 - item_list.size() * ((buttonWidth + infoWidth) / 2);
        } else {
            // too many buttons for one row: they scroll horizontally
            offsetX0 = x + 10;
            // Scroll range is how far the row overflows the 20 px-inset strip: five buttons give
            // 5*70-180 = 170 for index 200.
            int maxOffset = item_list.size() * (buttonWidth + infoWidth) - (index - 20);
            sx = new ScrollBar(x + 10, y, index - 20, width, 0, 0, maxOffset, true);
        }
        // The button row sits on the bottom of the box, limitE/2 (5 px) above its edge.
        offsetY0 = y + width - infoHeight - limitE / 2;
        layoutButtons(buttonWidth, infoHeight);
    }

    /**
     * Text plus a button row, anchored just above the HUD at the bottom of the screen. A non-null
     * page becomes item_list itself, so the close button added for closeBtn2 is appended to the
     * caller's list. An empty list ends the dialog at once, before any layout.
     */
    public final void showList(String title, ItemList page, boolean closeBtn2) {
        state = 0;
        if (page != null) {
            item_list = page;
        } else {
            item_list = new ItemList("msgdialog setinfo");
        }

        if (closeBtn2 == true) {
            closeBtn = new MenuItem(Strings.closeText, -1, this);
            item_list.add(closeBtn);
            hintButton = closeBtn;
        }

        if (item_list.size() == 0)

        {
            MainGameScreen.closeDialog("MsgDialog setinfo");
            return;
        }
        index = GameCanvas.screenWidth - 30;
        if (index > 200)
            index = 200;
        infoWidth = 10;
        buttonWidth = 60;
        infoHeight = 30;
        limitE = 10;

        int maxWidth = index - 2 * limitE;
        labels = font0.wrap(title, maxWidth);
        // Unlike showTimed, one button height (30) is added so the row fits under the text.
        width = MainGameScreen.lineHeight * labels.length + 2 * limitE + infoHeight;
        x = GameCanvas.centerX - index / 2;

        y = GameCanvas.screenHeight - MainGameScreen.hudHeight - width - 5;

        offsetX0 = x + index / 2 + infoWidth / 2 - item_list.size() * ((buttonWidth + infoWidth) / 2);
        if (item_list.size() <= 3)
        {
            offsetX0 = x + index / 2 + infoWidth / 2 - item_list.size() * ((buttonWidth + infoWidth) / 2);
        }
        else {
            offsetX0 = x + 10;

            int maxOffset = item_list.size() * (buttonWidth + infoWidth) - (index - 20);
            sx = new ScrollBar(x + 10, y, index - 20, width, 0, 0, maxOffset, true);

        }

        offsetY0 = y + width - infoHeight - limitE / 2;
        layoutButtons(buttonWidth, infoHeight);

    }

    /**
     * Builds a vertical menu. Without pointer input a close entry is appended, so keys can always
     * leave. The width starts from whatever index already holds and only grows to fit the title
     * and the widest entry plus 35 px, with 120 as the floor and the screen width as the ceiling.
     */
    public final void showMenu(String title, ItemList page) {
        state = 3;
        if (page != null)
            item_list = page;
        else {
            item_list = new ItemList("msgdialog setinfo_menu");
        }
        if (MainGameScreen.pointerEnabled == false) {
            closeBtn = new MenuItem(Strings.closeText, -1, this);
            item_list.add(closeBtn);
            hintButton = closeBtn;
        }
        if (item_list.size() == 0) {
            MainGameScreen.closeDialog("MsgDialog setinfo_menu");
            return;
        }

        if (index < Fonts.defaultFont.stringWidth(title) + 35) {
            index = Fonts.defaultFont.stringWidth(title) + 35;
        }
        int i = 120;

        for (int idx = 0; idx < item_list.size(); idx++) {
            MenuItem it = (MenuItem) item_list.get(idx);
            int width = Fonts.defaultFont.stringWidth(it.text) + 35;
            if (width > i)
                i = width;

        }
        if (index < i) {
            index = i;
        }
        if (index > GameCanvas.screenWidth) {
            index = GameCanvas.screenWidth;
        }
        infoWidth = 5;
        buttonWidth = index - 10;
        infoHeight = MainGameScreen.hudHeight;

        limitE = 10;
        String string_list = title;
        labels = font0.wrap(string_list, index - 2 * limitE);
        // Height is one title line plus 5 px, then a hudHeight-tall slot and a 5 px gap per entry:
        // three entries with lineHeight 15 and hudHeight 20 give 20+75 = 95.
        width = MainGameScreen.lineHeight + 5 + item_list.size() * (infoHeight + infoWidth);
        x = GameCanvas.centerX - index / 2;
        y = GameCanvas.centerY - width / 2 - 5;
        offsetX0 = x + index / 2 - buttonWidth / 2;
        offsetY0 = y + MainGameScreen.lineHeight + 5;
        int curX = offsetX0;
        int curY = offsetY0;

        // menu entries are stacked vertically
        int temp = buttonWidth;
        for (int idx = 0; idx < item_list.size(); idx++) {
            MenuItem it = (MenuItem) item_list.get(idx);
            // Entry idx sits idx*(infoHeight+infoWidth) below the first; when
            // MainGameScreen.canHandleInput() holds, the first entry starts hovered.
            it.setupText(curX, curY + idx * (infoHeight + infoWidth), temp, infoHeight, it.text);
            if ((MainGameScreen.canHandleInput()) && idx == 0) {
                it.hovered = true;
            }
        }


    }

    /**
     * Shows a status text in one of two layouts. reset clears item_list first, so with closeBtn
     * the list holds only the close button and paint picks the centred layout. Without closeBtn
     * the list stays empty and paint uses the compact top-right box.
     */
    public final void showText(String txt, boolean closeBtn) {

        reset();
        state = 1;
        try {
            // Arrow images and the sprite are prepared inside try; any exception sets failed, and
            // drawPointer then switches to the drop counter.
            s2cArrowState = SlotTable.lookupSlot(6, 10, 3);
            arrowGraphicsId = SlotTable.lookupSlot(7, 10, 3);
            s2cArrowRising = true;
            s2cArrowBouncing = false;
            s2cArrowCount = 0;
            s2cArrowCounter = 1;
            failed = false;
            s2cArrowSprite = new FrameSprite(6);
            s2cArrowTarget = -1;

        } catch (Exception e) {
            failed = true;


        }

        if (closeBtn == true) {
            this.closeBtn = new MenuItem(Strings.closeText, -1, this);
            item_list.add(this.closeBtn);
            hintButton = this.closeBtn;
            index = GameCanvas.screenWidth - 30;

            if (index > 200)
                index = 200;
            infoWidth = 10;
            buttonWidth = 60;
            infoHeight = 30;
            limitE = 10;
            String string_list = txt;
            int t = 0;
            labels = font0.wrap(string_list, index - 2 * limitE);
            if (item_list.size() > 0) {
                t = infoHeight;
            }
            // Height adds the button height and one drop-tile frame height, leaving room for the
            // pointer that paint draws under the text.
            width = MainGameScreen.lineHeight * labels.length + 2 * limitE + t + Sidebar.dropTiles.frameHeight;
            x = GameCanvas.centerX - index / 2;
            y = GameCanvas.screenHeight - (MainGameScreen.hudHeight << 1) - width - 5;

            offsetX0 = x + index / 2 + infoWidth / 2 - item_list.size() * ((buttonWidth + infoWidth) / 2);
            offsetY0 = y + width - infoHeight - limitE / 2;
            layoutButtons(buttonWidth, infoHeight);

            return;
        }
        // Compact box width is the text width plus one drop-tile frame and 10 px, plus 15 px more
        // when the arrows loaded. Its height is one frame, and it sits in the top-right corner,
        // inset by getDefaultIndex().
        index = Fonts.defaultFont.stringWidth(txt) + Sidebar.dropTiles.frameWidth + 10;
        if (!failed) {
            index = index + 15;
        }

        width = Sidebar.dropTiles.frameHeight;
        x = GameCanvas.screenWidth - index - 5 - MainGameScreen.getDefaultIndex();
        y = 5 + MainGameScreen.getDefaultIndex();
        String string_list = txt;
        labels = font0.wrap(string_list, index);
    }

    /**
     * Sell confirmation with a cancel button (id -1) and a sell button (id 1, also given i) under
     * the text. goods and j are kept for the request that onKeyPressed builds.
     */
    public final void showSellItem(String txt, Item goods, int i, byte j) {
        state = 2;
        s2cSellConfirmType = j;
        item_list = new ItemList("msgdialog set_SellIem_info");
        item_list.add(new MenuItem(Strings.cancelText, -1, this));
        item_list.add(new MenuItem(Strings.sellText, 1, i, this));


        String string_list = txt;
        s2cServerPlayerRef = goods;
        index = GameCanvas.screenWidth - 30;
        if (index > 200)
            index = 200;
        infoWidth = 10;
        buttonWidth = 60;
        infoHeight = 30;
        limitE = 10;


        int count = item_list.size();
        labels = font0.wrap(string_list, index - 2 * limitE);
        // Button rows are counted as (count-1)/2+1 with integer division: two buttons give one 30
        // px row; three or four would give two.
        width = MainGameScreen.lineHeight * labels.length + 2 * limitE + ((count - 1) / 2 + 1) * infoHeight;
        x = GameCanvas.centerX - index / 2;
        y = GameCanvas.screenHeight - (MainGameScreen.hudHeight << 1) - width - 5;

        offsetX0 = x + index / 2 + infoWidth / 2 - item_list.size() * ((buttonWidth + infoWidth) / 2);
        offsetY0 = y + width - infoHeight - limitE / 2;

        layoutButtons(buttonWidth, infoHeight);
    }

    // Places the command buttons side by side, starting at offsetX0/offsetY0.
    private void layoutButtons(int buttonW, int buttonH) {
        int count = item_list.size();
        for (int idx = 0; idx < count; idx++) {
            MenuItem it = (MenuItem) item_list.get(idx);
            it.setupText(offsetX0 + idx * (buttonWidth + infoWidth), offsetY0, buttonW, buttonH, it.text);
            if (MainGameScreen.canHandleInput() && idx == 0) {
                it.hovered = true;
            }
        }
    }


    /**
     * Drops the three inherited buttons and all entries, and resets the main player when one
     * exists.
     */
    public final void reset() {
        closeButton = null;
        greenBtn = null;
        redBtn = null;
        item_list.clear();
        if (GameScreen.mainPlayer != null)
            GameScreen.mainPlayer.reset();
    }

    /**
     * Draws the frame and wrapped labels for the current state, then the buttons, then the
     * effects. States 0, 2 and 5, and state 1 with buttons, centre the labels on the screen. State
     * 3 uses the bar frame and centres the labels on the box.
     */
    public void paint(ScaledGraphics scaledGraphics) {
        MainGameScreen.applyCamera(scaledGraphics);
        int t = 0;
        switch (state) {
            case 1:
                Sidebar.drawDialog(scaledGraphics, x, y, index, width, -1, 0, 0, true);
                if (item_list.size() > 0) {
                    for (t = 0; t < labels.length; t++) {
                        font0.drawAligned(scaledGraphics, labels[t], GameCanvas.screenWidth / 2, y + limitE / 2 + t * MainGameScreen.lineHeight, 2);
                    }
                    // The pointer is centred horizontally, 20 px below the top of the box plus the
                    // height of the labels.
                    drawPointer(scaledGraphics, GameCanvas.centerX, y + 20 + labels.length * MainGameScreen.lineHeight);

                } else {
                    for (t = 0; t < labels.length; t++) {
                        font0.drawAligned(scaledGraphics, labels[t], x + 2, y + 3 + t * MainGameScreen.lineHeight, 0);
                    }
                    // In the compact box the pointer goes near the right edge, one frame width in
                    // from it plus 7 px.
                    drawPointer(scaledGraphics, x + index - Sidebar.dropTiles.frameWidth + 7, y + 8);
                }
                break;
            case 0:
                Sidebar.drawDialog(scaledGraphics, x, y, index, width, -1, 0, 0, true);
                for (t = 0; t < labels.length; t++) {
                    font0.drawAligned(scaledGraphics, labels[t], GameCanvas.screenWidth / 2, y + limitE / 2 + t * MainGameScreen.lineHeight, 2);
                }
                break;
            case 2:
                Sidebar.drawDialog(scaledGraphics, x, y, index, width, -1, 0, 0, true);
                for (t = 0; t < labels.length; t++) {
                    font0.drawAligned(scaledGraphics, labels[t], GameCanvas.screenWidth / 2, y + limitE / 2 + t * MainGameScreen.lineHeight, 2);
                }
                break;

            case 3:
                Sidebar.drawBar(scaledGraphics, x, y, index, width, false);
                for (t = 0; t < labels.length; t++) {
                    font0.drawAligned(scaledGraphics, labels[t], x + index / 2, y + 2 + t * MainGameScreen.lineHeight, 2);
                }
                break;
            case 5:
                Sidebar.drawDialog(scaledGraphics, x, y, index, width, -1, 0, 0, true);
                for (t = 0; t < labels.length; t++) {
                    font0.drawAligned(scaledGraphics, labels[t], GameCanvas.screenWidth / 2, y + limitE / 2 + t * MainGameScreen.lineHeight, 2);
                }

                // The countdown line takes the row right under the last label.
                if (s2cPopupIndex > 0) {
                    String s1 = MathUtil.formatTime(s2cPopupTime, s2cPopupIndex, false);
                    font0.drawAligned(scaledGraphics, s1, GameCanvas.screenWidth / 2, y + limitE / 2 + labels.length * MainGameScreen.lineHeight, 2);
                }
            case 4:
            default:
                break;
        }


        MainGameScreen.applyCamera(scaledGraphics);


        if (item_list.size() <= 3 || state == 3) {

        } else {
            // With a scrolling row, drawing is clipped to the 20 px-inset strip and shifted left
            // by the scroll position, so buttons outside the strip are hidden.
            scaledGraphics.setClip(x + 10, y, index - 20, width);


            scaledGraphics.translate(-sx.currentPos, 0);

        }


        if (item_list != null)

        {
            for (int idx = 0; idx < item_list.size(); idx++) {
                MenuItem it = (MenuItem) item_list.get(idx);
                it.draw(scaledGraphics, it.posX, it.posY);
            }

        }
        NpcDialog dialog = this;
        paintEffects(scaledGraphics, dialog);
    }

    /**
     * Only projectiles whose limitE is 0 are drawn.
     */
    private void paintEffects(ScaledGraphics paramScaledGraphics, NpcDialog paramMsgChat) {
        for (int i = 0; i < paramMsgChat.effects.size(); i++) {
            Projectile localProjectile = (Projectile) paramMsgChat.effects.get(i);
            if (localProjectile.limitE == 0) {
                localProjectile.paint(paramScaledGraphics);
            }
        }
    }

    /**
     * Per-frame logic: input first (clicks, then keys), then the scroller, the state 1 timeout and
     * arrow animation, the state 5 countdown and finally the effects.
     */
    public void update() {
        updateItems();
        handleKeys();
        if (item_list.size() <= 3 || state == 3) {
        } else {

            sx.step();

        }

        if (state == 1) {
            s2cStateTimer++;
            // After more than 1000 updates in state 1 the dialog closes. If the client is
            // connected and the active screen is not the world screen, a connection-failed notice
            // follows; otherwise a list with exit, plus back when off the world screen, is shown.
            if (s2cStateTimer > 1000) {
                closeDialog();
                if (GameClient.getInstance().isConnected() && MainGameScreen.activeScreen != MainGameScreen.worldScreen) {
                    MainGameScreen.showSimpleDialog(Strings.connectFailed, false);
                } else {
                    ItemList localItemList = new ItemList("msgdialog update");
                    if (MainGameScreen.activeScreen != MainGameScreen.worldScreen) {
                        localItemList.add(MainGameScreen.mainMenu.backCommand);
                    }
                    localItemList.add(MainGameScreen.mainMenu.exitCommand);

                    MainGameScreen.showListDialog(Strings.updateTitle, localItemList, false, false);

                }
            }

            // pointer arrows move apart, then bounce back together
            NpcDialog dialog = this;
            // Trace: the spread grows by 1 per update up to 10, then shrinks. When it reaches 6
            // the bounce starts with position 6 and step -6, so target runs 0 to 7 while the
            // spread falls to -1. At that point everything resets to rising with target -1.
            if (s2cArrowRising) {
                dialog.s2cArrowCounter++;

                dialog.s2cArrowCount++;

                if (dialog.s2cArrowCount > 10) {
                    dialog.s2cArrowCount = 10;
                    dialog.s2cArrowCounter = 1;
                    dialog.s2cArrowRising = false;
                }
                dialog.s2cArrowTarget = -1;

            } else {
                dialog.s2cArrowCounter++;
                dialog.s2cArrowCount--;
                if (dialog.s2cArrowCount <= 6) {
                    if (!dialog.s2cArrowBouncing) {
                        if (!dialog.s2cArrowBouncing) {
                            dialog.s2cArrowBouncing = true;
                            dialog.s2cArrowPosition = dialog.s2cArrowCount;
                            dialog.bounceStep = -dialog.s2cArrowCount;
                        }
                    }
                }
                if (dialog.s2cArrowBouncing) {
                    dialog.s2cArrowTarget = dialog.s2cArrowPosition + dialog.bounceStep;
                    dialog.bounceStep += 2;
                    dialog.s2cArrowPosition--;
                }
                if (dialog.s2cArrowCount < 0) {
                    dialog.s2cArrowCount = 0;
                    dialog.s2cArrowCounter = 1;
                    dialog.s2cArrowRising = true;
                    dialog.s2cArrowBouncing = false;
                    dialog.s2cArrowTarget = -1;
                }
            }
        }

        if ((state == 5) && s2cPopupIndex > 0) {
            // Fires once frameTime passes s2cPopupTime + s2cPopupIndex*1000; e.g. a duration of 5
            // with a start of 20000 fires after 25000.
            long s = MainGameScreen.frameTime - (s2cPopupTime + s2cPopupIndex * 1000);
            if (s > 0) {
                if (s2cTimerCallback != null) {
                    s2cTimerCallback.onClick();
                } else {
                    closeDialog();
                }
            }
        }


        NpcDialog dialog = this;
        for (int i = 0; i < dialog.effects.size(); i++) {
            Projectile effect = (Projectile) dialog.effects.get(i);
            effect.step();
            if (effect.active) {
                // Removal shifts later elements down, so i steps back to visit the element that
                // moved into this slot.
                dialog.effects.remove(effect);
                i--;
            }
        }


    }

    /**
     * Key navigation. In row layouts flags 4 and 6 step cur_id, and in the menu flags 2 and 8 do.
     * Each flag is cleared after use, so one setting gives one step.
     */
    public void handleKeys() {

        if (item_list != null) {
            int count = item_list.size();
            if (MainGameScreen.pointerEnabled == false && count > 0) {

                if (state != 3) {
                    if (MainGameScreen.keyHeldFlags[4]) {
                        cur_id--;
                        MainGameScreen.clearHeldKey(4);
                    } else if (MainGameScreen.keyHeldFlags[6]) {
                        cur_id++;
                        MainGameScreen.clearHeldKey(6);
                    }
                } else {
                    if (MainGameScreen.keyHeldFlags[2]) {
                        cur_id--;
                        MainGameScreen.clearHeldKey(2);
                    } else if (MainGameScreen.keyHeldFlags[8]) {
                        cur_id++;
                        MainGameScreen.clearHeldKey(8);
                    }

                }

                cur_id = Sidebar.clamp(cur_id, count - 1, false);
                if (MainGameScreen.pointerEnabled == false && cur_id < item_list.size() && cur_id >= 0) {
                    MenuItem it = (MenuItem) item_list.get(cur_id);
                    it.hovered = true;
                }
            }
        }
        // Flag 5 clicks the current entry whether or not pointer input is on; here cur_id is
        // checked only against the upper end.
        if (MainGameScreen.keyHeldFlags[5]) {
            MainGameScreen.clearHeldKey(5);
            if (item_list != null && cur_id < item_list.size()) {
                MenuItem it = (MenuItem) item_list.get(cur_id);
                it.onClick();
            }
        }
        // Flag 13 acts as a shortcut for the close button when one exists.
        if (closeBtn != null
                && MainGameScreen.keyHeldFlags[13]) {
            closeBtn.onClick();
            MainGameScreen.clearHeldKey(13);
        }
        super.handleKeys();
    }

    public void onKey(int i) {
        super.onKey(i);
    }


    /**
     * Lets the scroller read touches before each entry checks its click and takes the current
     * scroll offset.
     */
    public void updateItems() {
        if (item_list.size() <= 3 || state == 3) {

        } else {
            sx.updateTouch();

        }

        if (item_list != null) {
            for (int idx = 0; idx < item_list.size(); idx++) {
                MenuItem it = (MenuItem) item_list.get(idx);
                it.checkClick();
                if (item_list.size() <= 3 || state == 3) {
                } else {
                    it.setOffsetX(sx.currentPos);
                }
            }

        }
        // Menu only: a tap outside the rectangle that starts 5 px left of the box and 5+limitE px
        // above it, index+10 wide and width+10 tall, closes the menu.
        if (state == 3
                && MainGameScreen.tapped[0]
                && !MainGameScreen.isPointInRect(x - 5, y - 5 - limitE, index + 10, width + 10, 0)) {
            MainGameScreen.closeDialog("MsgDialog updatePointer");
        }
    }

    /**
     * Static, so it can be called without an instance; it only clears MainGameScreen.dialogPopup
     * and leaves this object's fields untouched.
     */
    public static void closeDialog() {
        if (MainGameScreen.dialogPopup != null)

        {
            MainGameScreen.dialogPopup = null;
        }
    }

    /**
     * Input is wiped after the parent handles the key. Id -1 closes, 0 returns to the world
     * screen, and 1 confirms the sale.
     */
    public void onKeyPressed(int param1, int param2) {
        super.onKeyPressed(param1, param2);
        MainGameScreen.clearAllInput();

        switch (param1) {
            case -1:
                closeDialog();
                return;
            case 0:
                MainGameScreen.worldScreen.show();
                closeDialog();
                return;
            case 1:

                MainGameScreen.showTextDialog(Strings.sellPrompt, false);
                if (s2cServerPlayerRef != null) {
                    // Sends the stored confirm type, the item's type and sub id, and param2.
                    // Without goods, only the prompts and the closing happen.
                    ServerCommands.getInstance().sendSellItem(s2cSellConfirmType, s2cServerPlayerRef.itemType, s2cServerPlayerRef.itemSubId, param2);
                }
                closeDialog();
                MainGameScreen.closeDialog("MsgDialog commandPointer CMD_SELL_ITEM");
                MainGameScreen.showTextDialog(Strings.sellPrompt, false);
                break;
            default:
                break;
        }
    }

    /**
     * With arrows, the anchor moves 15 px left and 5 px up. The bounce sprite shows frame target/2
     * only while target is below 2*(frameCount-1), so each frame lasts two updates; e.g. target 5
     * shows frame 2.
     */
    private void drawPointer(ScaledGraphics paramScaledGraphics, int paramInt1, int paramInt2) {
        if (!failed) {
            paramInt1 -= 15;
            paramInt2 -= 5;
            ImageTable.drawRegion(paramScaledGraphics, s2cArrowState, paramInt1 - s2cArrowCount, paramInt2, 0, 0);
            ImageTable.drawRegion(paramScaledGraphics, arrowGraphicsId, paramInt1 + s2cArrowCount, paramInt2, 1, 0);

            if ((this.s2cArrowSprite != null) && (this.s2cArrowTarget != -1) && (this.s2cArrowTarget < 2 * (this.s2cArrowSprite.frameCount - 1))) {
                this.s2cArrowSprite.drawFrame(this.s2cArrowTarget / 2 % this.s2cArrowSprite.frameCount, paramInt1 + 7, paramInt2 + 5, 0, 3, paramScaledGraphics);
            }

        } else {
            // The fallback animation advances one drop-counter frame every two updates of
            // s2cStateTimer.
            Sidebar.drawDropCounter(paramScaledGraphics, s2cStateTimer / 2 % Sidebar.dropTiles.frameCount, paramInt1, paramInt2, 3);
        }
    }


    /**
     * Sets temp_cal's range to start plus one line and 5 px, minus end, and scrolls it to the top:
     * start 200, end 120 and lineHeight 15 give 100.
     */
    public final void scrollTo(int start, int end, int offset) {
        ScrollBar scrollBar = this.temp_cal;
        if (scrollBar != null) {
            start = start + 1 * MainGameScreen.lineHeight + 5 - end;
            scrollBar.setMaxPos(start);
            this.temp_cal.targetPos = 0;
        }
    }

    public static void cinitclone() {
    }

    /**
     * Resets the shared padding; each layout method sets it again before use.
     */
    public static void clears() {
        limitE = 0;
    }

}
