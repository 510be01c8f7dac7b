package game10;

public final class ClanHomeScreen extends SelectionMenu {

    /** Scroll bar for the screen content. */
    private ScrollBar scrollPane4;

    /** On-screen command buttons. */
    private ObjectList commands = new ObjectList("Tab_Clan_Home cmdList");

    /** Clan whose home the screen is displaying. */
    private ItemData clan;

    /** Wrapped notes lines. */
    private String[] wrappedLines;

    /** X of the notes panel. */
    private int listX;

    /** Y of the notes panel. */
    private int listY;

    /** Width of the notes panel. */
    private int listWidth;

    /** Height of the notes panel. */
    private int listHeight;

    /** Number of fixed lines before the notes. */
    private int lineCount;

    /** Command added to every clan menu. */
    public static MenuItem homeButton;

    /** First command of the donate menu. */
    public static MenuItem donateButton;

    /** Second command of the donate menu. */
    public static MenuItem leaveButton;

    /** Command added to the clan menu when Player.prevMode is 0 or 1. */
    public static MenuItem memberButton;

    static {
        Static.regClass(9);
        cinitclone();
    }

    public static void cinitclone() {
    }

    /** Builds the screen for the given clan and wraps its notes. */
    public ClanHomeScreen(ItemData clan) {
        this.iconIndex = 7;
        this.clan = clan;
        this.label = Strings.clanHomeTitle;
        this.lineCount = 5;
        this.listX = panelX + 3;
        // The notes panel starts below five fixed summary lines plus 5 pixels of spacing.
        this.listY = panelY + 2 + (this.lineCount * GameCanvas.lineHeight) + 3;
        this.listWidth = panelWidth - 6;
        this.scrollPane4 = new ScrollBar(panelX, panelY, panelWidth, panelHeight, 0, 0, 10, true);
        setText(clan.notes);
    }

    /** Recomputes the wrapped notes lines and the scroll range for new text. */
    public final void setText(String text) {
        // Notes are wrapped 6 pixels narrower than the panel to leave a 3-pixel margin each side.
        this.wrappedLines = Fonts.textFont.wrap(text, this.listWidth - 6);
        this.listHeight = this.wrappedLines.length * GameCanvas.lineHeight;
        // The notes panel is stretched to fill the visible space left below the summary lines when
        // the text is short.
        if (this.listHeight < (((panelHeight - (this.lineCount * GameCanvas.lineHeight)) - 7))) {
            this.listHeight = ((panelHeight - (this.lineCount * GameCanvas.lineHeight)) - 7);
        }
        // Overflow is how far content exceeds the panel; with the stretched minimum it is 0, so
        // nothing scrolls.
        int overflow = ((this.lineCount * GameCanvas.lineHeight) + 7 + this.listHeight) - panelHeight;
        this.scrollPane4.setMaxScroll(overflow);
    }

    /** Updates the screen and its scroll bar. */
    public final void update() {
        super.update();
        this.scrollPane4.update();
    }

    /** Rebuilds the command buttons. */
    public final void resetTimer() {
        super.resetTimer();
        this.commands.clear();
        onSetItems(getInstance());
        refreshLayout();
    }

    /**
     * Draws the clan summary, the level progress bar, the notes and, in touch
     * mode, the command buttons.
     */
    public final void draw(ScaledGraphics g) {
        super.draw(g);
        g.setClip(panelX, panelY, panelWidth, panelHeight);
        // Content is drawn shifted up by the scroll offset inside the clipped panel.
        g.translate(0, -this.scrollPane4.scrollY);
        int centerX = panelX + (panelWidth / 2);
        int top = panelY + 2;
        if (this.clan != null) {
            String heading = new StringBuffer("[").append(this.clan.description).append("] ").append(this.clan.name).toString();
            Fonts.textFont.drawString(g, heading, centerX, top, 2);
            // The leader line uses the first entry from firstEmpty, which must not be null.
            Fonts.textFont.drawString(g, new StringBuffer(String.valueOf(Strings.leaderLabel)).append(": ").append(this.clan.firstEmpty().name).toString(), centerX, top + (1 * GameCanvas.lineHeight), 2);
            int row = top + 3;
            String weightStr = new StringBuffer().append(this.clan.weight).toString();
            int weightCenterX = centerX - 3;
            Fonts.textFont.drawString(g, weightStr, centerX - 3, row + (2 * GameCanvas.lineHeight), 1);
            int iconX = (weightCenterX - Fonts.textFont.stringWidth(weightStr)) - UiPainter.rankSheet.frameWidth - 2;
            UiPainter.rankSheet.drawFrameFromStart(0, iconX, top + (2 * GameCanvas.lineHeight), 0, 0, g);
            String slotStr = new StringBuffer(String.valueOf(this.clan.slotIndex)).append("/").append(this.clan.stackLimit).toString();
            int scoreCenterX = centerX + 3;
            g.drawImageRegion(UiPainter.frameImages[5], 0, 16, 14, 16, 0, scoreCenterX, row + (2 * GameCanvas.lineHeight) - 4, 20);
            Fonts.textFont.drawString(g, slotStr, scoreCenterX + 14, row + (2 * GameCanvas.lineHeight), 0);
            String levelLabel = new StringBuffer(String.valueOf(Strings.levelPrefix)).append(".").append(this.clan.level).toString();
            int levelRowWidth = Fonts.textFont.stringWidth(levelLabel) + 5 + UiPainter.gemC.frameWidth;
            Fonts.textFont.drawString(g, levelLabel, centerX - (levelRowWidth / 2), top + (3 * GameCanvas.lineHeight), 0);
            int barX = (centerX - (levelRowWidth / 2)) + Fonts.textFont.stringWidth(levelLabel) + 5;
            int barY = (top + (3 * GameCanvas.lineHeight)) + 4;
            // Progress bar: the empty frame, then the full frame clipped to
            // count/price of its width (at least 5 px).
            int full = UiPainter.gemC.frameWidth;
            int fill = UiPainter.gemC.frameHeight;
            UiPainter.gemC.drawFrameFromStart(1, barX, barY, 0, 0, g);
            if (this.clan.count > 0) {
                // Fill width is count times full width over price; price must be non-zero, and the
                // result is kept between 5 and full.
                int w = this.clan.count * full / this.clan.price;
                if (w <= 5) {
                    w = 5;
                } else if (w > full) {
                    w = full;
                }
                // The clip narrows drawing to the filled part of the bar; renderHud follows the
                // filled frame.
                g.setClip(barX, barY, w, fill);
                UiPainter.gemC.drawFrameFromStart(0, barX, barY, 0, 0, g);
                GameCanvas.renderHud(g);
            }
            Fonts.textFont.drawString(g, Strings.clanNotesTitle, centerX, top + (4 * GameCanvas.lineHeight), 2);
            g.setColor(-12698050);
            g.fillRoundRect(this.listX, this.listY, this.listWidth, this.listHeight, 4, 4);
            for (int i = 0; i < this.wrappedLines.length; i++) {
                Fonts.textFont.drawString(g, this.wrappedLines[i], this.listX + 3, this.listY + (i * GameCanvas.lineHeight), 0);
            }
        }
        GameCanvas.renderHud(g);
        if (GameCanvas.touchMode && this.commands != null && GameCanvas.isNoDialogOpen()) {
            for (int i = 0; i < this.commands.size(); i++) {
                MenuItem b = (MenuItem) this.commands.get(i);
                // Buttons are drawn only in touch mode and only when no dialog covers the screen.
                b.update(g, b.left, b.top);
            }
            return;
        }
    }

    /** Switches to the main screen when key 2 is pressed. */
    public final void handleInput() {
        super.handleInput();
        if (GameCanvas.isDirectionHeld(2)) {
            MainScreen.setState((byte) 0);
            GameCanvas.clearKey(2);
        }
    }

    /** Handles pointer input for the scroll bar and the command buttons. */
    public final void updateButtons() {
        super.updateButtons();
        this.scrollPane4.handlePointer();
        if (this.commands != null) {
            for (int i = 0; i < this.commands.size(); i++) {
                MenuItem b = (MenuItem) this.commands.get(i);
                b.handleClick();
            }
            return;
        }
    }

    /**
     * Sets the soft-key or on-screen command buttons; too many commands fall
     * back to the OK button.
     */
    public final void onSetItems(ObjectList items) {
        this.leftButton = null;
        this.centerButton = null;
        this.commands.clear();
        if (items == null) {
            return;
        }
        // When there are more commands than mode minus 1 slots, only the OK button is shown.
        if (items.size() > (mode - 1)) {
            if (GameCanvas.touchMode) {
                okButton = layoutButton(menuX, menuY, menuWidth, menuHeight, -12, okButton, 1, mode - 1, 1);
                this.commands.add(okButton);
                return;
            } else {
                this.centerButton = okButton;
                return;
            }
        }
        // The passed list becomes the command list, so later clears affect the caller's list too.
        this.commands = items;
        for (int i = 0; i < this.commands.size(); i++) {
            MenuItem b = (MenuItem) this.commands.get(i);
            int g = 0;
            // The first button uses layout group 0 and the rest group 2.
            if (i > 0) {
                g = 2;
            }
            if (GameCanvas.touchMode) {
                layoutButton(menuX, menuY, menuWidth, menuHeight, -12, b, g, mode - 1, this.commands.size());
            } else {
                // Without touch mode only the first three commands map to the left, center and
                // right soft keys.
                if (i == 0) {
                    this.leftButton = b;
                }
                if (i == 1) {
                    this.centerButton = b;
                }
                if (i == 2) {
                    this.rightButton = b;
                }
            }
        }
    }

    /** Builds the command list of the clan menu. */
    private static ObjectList getInstance() {
        ObjectList v = new ObjectList();
        // The member command is offered only when Player.prevMode is 0 or 1.
        if (Player.prevMode == 0 || Player.prevMode == 1) {
            v.add(memberButton);
        }
        v.add(homeButton);
        return v;
    }

    /** Handles the commands of the clan home screen. */
    public final void onPress(int idx, int itemId) {
        switch (idx) {
        case 1:
            ObjectList l = getInstance();
            GameCanvas.commandMenu.show(l, 2, Strings.clanMenuTitle, true);
            break;
        case 2:
            ObjectList l2 = new ObjectList("setMenuDonate");
            l2.add(donateButton);
            l2.add(leaveButton);
            GameCanvas.commandMenu.show(l2, 2, Strings.donateTitle, true);
            break;
        case 3:
            GameCanvas.guide.close();
            // Donating needs a positive statInt; otherwise a denial message is shown instead of
            // the input dialog.
            if (Player.statInt > 0) {
                MenuItem res = new MenuItem(InputDialog.tabFour.text, InputDialog.tabFour.posX);
                GameCanvas.inputDialog = GameCanvas.createInputDialog(Strings.donatePrompt, res, true, Strings.donateTitle, 4);
                break;
            } else {
                GameCanvas.messageBox.show(Strings.donateDeniedMessage, null, false);
                break;
            }
        case 4:
            GameCanvas.guide.close();
            // The clan request is sent only with a positive statDex.
            if (Player.statDex > 0) {
                CommandSender.getInstance().sendClanCmd((byte) 22, "", 0, (byte) 2);
                break;
            } else {
                GameCanvas.messageBox.show(Strings.requestDeniedMessage, null, false);
                break;
            }
        case 5:
            MenuItem res2 = new MenuItem(InputDialog.tabThree.text, InputDialog.tabThree.posX);
            GameCanvas.inputDialog = GameCanvas.createInputDialog(Strings.notesPrompt, res2, false, Strings.clanNotesTitle, 200);
            break;
        }
        // Every command, handled here or not, is also passed to the parent screen.
        super.onPress(idx, itemId);
    }

    /** Clears the shared command buttons. */
    public static void clears() {
        homeButton = null;
        donateButton = null;
        leaveButton = null;
        memberButton = null;
    }
}
