/*
 * Shows a scrolling clan summary popup: caption and name, leader, cost, member count, a level
 * label with a progress bar, and the clan notice wrapped inside a filled box, with a row of
 * command buttons. The constructor fixes the layout geometry and then calls setDescription, which
 * wraps the notice and gives the DragTracker its scroll range. drawOverlay draws the content
 * shifted up by the tracker's lastPosition. resetTimer rebuilds the buttons through getInstance
 * and setCommandList, and updateWidgets advances the tracker and the buttons' click handling each
 * frame. onPress turns action ids 1 to 5 into menus, input dialogs, a network command or messages,
 * then always forwards the action to the superclass.
 */
package game8;

public final class ClanHomeScreen extends ListPopup {
    /**
     * Holds the vertical scroll offset of the content area; lastPosition is subtracted from every
     * y while drawing, and its maximum is set by setDescription.
     */
    private DragTracker menuPanel;
    /**
     * On touch screens these buttons are drawn and clicked; setCommandList may replace this list
     * with the caller's list itself, so later clear calls empty that list too.
     */
    private ItemList commandList = new ItemList("Tab_Clan_Home cmdList");
    private Mission clan;
    private String[] wrappedLines;
    /**
     * Left edge of the notice box, 3 pixels inside the content area.
     */
    private int textX;
    /**
     * Top of the notice box: 2 pixels of top padding, rowCount text rows, then 3 more pixels.
     */
    private int listY;
    private int listWidth;
    /**
     * Height of the notice box, never less than the space left below the text rows, so the box
     * always reaches the bottom of the content area.
     */
    private int listHeight;
    /**
     * Number of text rows reserved above the notice box; fixed at 5 and used in every height
     * calculation.
     */
    private int rowCount;
    /**
     * Shared option widgets; getInstance and onPress put them into menu lists, and clears sets
     * them all back to null.
     */
    public static UiWidget baseOption;
    public static UiWidget donateOption;
    public static UiWidget donateExtraOption;
    public static UiWidget adminOption;

    static {
        // Registers the class with id 9, then runs cinitclone, which has no body here.
        Static.regClass(9);
        cinitclone();
    }

    /**
     * Geometry reads the static content bounds and line height; setDescription must run last
     * because it needs rowCount and listWidth already set.
     */
    public ClanHomeScreen(Mission clan) {
        this.iconIndex = 7;
        this.clan = clan;
        this.text = Strings.clanHomeTitle;
        this.rowCount = 5;
        this.textX = contentX + 3;
        // Example: with contentY 40 and lineHeight 12, listY is 40 + 2 + 60 + 3 = 105.
        this.listY = contentY + 2 + this.rowCount * GameScreen2.lineHeight + 3;
        this.listWidth = contentWidth - 6;
        this.menuPanel = new DragTracker(contentX, contentY, contentWidth, contentHeight, 0, 0, 10, true);
        this.setDescription(clan.note);
    }

    /**
     * Wraps to listWidth - 6 so the text, drawn at textX + 3, keeps 3 pixels of margin on each
     * side inside the box.
     */
    public final void setDescription(String description) {
        this.wrappedLines = Font.textFont.wrapText(description, this.listWidth - 6);
        this.listHeight = this.wrappedLines.length * GameScreen2.lineHeight;
        if (this.listHeight < contentHeight - this.rowCount * GameScreen2.lineHeight - 7) {
            this.listHeight = contentHeight - this.rowCount * GameScreen2.lineHeight - 7;
        }

        // Range is total content height (rows, 7 pixels of padding, box) minus the visible height.
        // Example: contentHeight 200, lineHeight 12 and 20 wrapped lines give listHeight 240 and
        // range 60 + 7 + 240 - 200 = 107; when the box was stretched to fill the area the range
        // comes out as zero.
        int scrollRange = this.rowCount * GameScreen2.lineHeight + 7 + this.listHeight - contentHeight;
        this.menuPanel.setMaxPosition(scrollRange);
    }

    public final void update() {
        super.update();
        this.menuPanel.applyMomentum();
    }

    /**
     * Rebuilds the buttons from scratch so they follow the current Player.prevMode.
     */
    public final void resetTimer() {
        super.resetTimer();
        this.commandList.clear();
        this.setCommandList(getInstance());
        this.resetState();
    }

    /**
     * Clips to the content area and shifts everything up by the scroll position; the command
     * buttons are drawn only after the clip is reset, so scrolling does not move or clip them.
     */
    public final void drawOverlay(ScaledGraphics graphics) {
        super.drawOverlay(graphics);
        graphics.setClipRect(contentX, contentY, contentWidth, contentHeight);
        graphics.translate(0, -this.menuPanel.lastPosition);
        int centerX = contentX + contentWidth / 2;
        int top = contentY + 2;
        if (this.clan != null) {
            String title = "[" + this.clan.caption + "] " + this.clan.name;
            Font.textFont.drawString(graphics, title, centerX, top, 2);
            Font.textFont.drawString(graphics, Strings.leaderLabel + ": " + this.clan.findFree().name, centerX, top + 1 * GameScreen2.lineHeight, 2);
            int statsY = top + 3;
            String cost = String.valueOf(this.clan.cost);
            int costRight = centerX - 3;
            Font.textFont.drawString(graphics, cost, centerX - 3, statsY + 2 * GameScreen2.lineHeight, 1);
            // The cost text is right-aligned at costRight, so its icon goes further left by the
            // text width, the icon width and a 2-pixel gap.
            int costIconX = costRight - Font.textFont.getWidth(cost) - HudRenderer.progressFill.frameWidth - 2;
            HudRenderer.progressFill.drawFrameNoOffset(0, costIconX, top + 2 * GameScreen2.lineHeight, 0, 0, graphics);
            // Member count as stage/count, drawn left-aligned after a 14-pixel-wide icon region
            // taken from images[5].
            String members = String.valueOf(this.clan.stage) + "/" + this.clan.count;
            int membersX = centerX + 3;
            graphics.drawRegion(HudRenderer.images[5], 0, 16, 14, 16, 0, membersX, statsY + 2 * GameScreen2.lineHeight - 4, 20);
            Font.textFont.drawString(graphics, members, membersX + 14, statsY + 2 * GameScreen2.lineHeight, 0);
            String level = Strings.levelPrefix + "." + this.clan.score;
            // Centres the label and bar as one unit: label width + 5-pixel gap + bar width, halved
            // and taken from centerX.
            int levelX = centerX - (Font.textFont.getWidth(level) + 5 + HudRenderer.checkMark.frameWidth) / 2;
            Font.textFont.drawString(graphics, level, levelX, top + 3 * GameScreen2.lineHeight, 0);
            int barX = levelX + Font.textFont.getWidth(level) + 5;
            int barY = top + 3 * GameScreen2.lineHeight + 4;
            int barWidth = HudRenderer.checkMark.frameWidth;
            int barHeight = HudRenderer.checkMark.frameHeight;
            // Frame 1 is drawn at full width; frame 0 is then drawn over it, clipped to the filled
            // width.
            HudRenderer.checkMark.drawFrameNoOffset(1, barX, barY, 0, 0, graphics);
            if (this.clan.rank > 0) {
                // filled part of the bar, clipped to the progress ratio
                int filled;
                // filled = rank * barWidth / level, kept between 5 and barWidth. Example: rank 30,
                // level 100, barWidth 50 gives 15; rank 1 with the same values gives 0, raised to
                // 5.
                if ((filled = this.clan.rank * barWidth / this.clan.level) <= 5) {
                    filled = 5;
                } else if (filled > barWidth) {
                    filled = barWidth;
                }

                graphics.setClipRect(barX, barY, filled, barHeight);
                HudRenderer.checkMark.drawFrameNoOffset(0, barX, barY, 0, 0, graphics);
                // After resetClip, the content clip and scroll shift are set again so the notice
                // below is drawn in the same scrolled frame as the rows above.
                GameScreen2.resetClip(graphics);
                graphics.setClipRect(contentX, contentY, contentWidth, contentHeight);
                graphics.translate(0, -this.menuPanel.lastPosition);
            }

            Font.textFont.drawString(graphics, Strings.clanNotice, centerX, top + 4 * GameScreen2.lineHeight, 2);
            // dark grey box behind the notice text
            graphics.setColor(-12698050);
            graphics.fillRoundRect(this.textX, this.listY, this.listWidth, this.listHeight, 4, 4);

            for(int line = 0; line < this.wrappedLines.length; ++line) {
                Font.textFont.drawString(graphics, this.wrappedLines[line], this.textX + 3, this.listY + line * GameScreen2.lineHeight, 0);
            }
        }

        GameScreen2.resetClip(graphics);
        // Buttons are drawn only on touch screens while the game is idle.
        if (!GameScreen2.touchScreen || this.commandList == null || !GameScreen2.isIdle()) {
            return;
        }

        // Each button draws at the position layoutButton gave it.
        for(int index = 0; index < this.commandList.size(); ++index) {
            UiWidget button = (UiWidget)this.commandList.get(index);
            button.draw(graphics, button.posX, button.posY);
        }

    }

    /**
     * Key 2 sets state 0 and is released at once so one press acts only once.
     */
    public final void handleShortcut() {
        super.handleShortcut();
        if (GameScreen2.isKeyPressed(2)) {
            GameScreen3.setCurrentState((byte)0);
            GameScreen2.releaseKey(2);
        }

    }

    /**
     * Buttons update only after the tracker, every frame.
     */
    public final void updateWidgets() {
        super.updateWidgets();
        this.menuPanel.updateHorizontal();
        if (this.commandList != null) {
            for(int index = 0; index < this.commandList.size(); ++index) {
                ((UiWidget)this.commandList.get(index)).updateClick();
            }

        }
    }

    /**
     * Lays out commands as touch buttons or as up to three key-bound slots. More than maxButtons -
     * 1 items collapse into one overflow button on touch screens, or into the overflow item in the
     * second slot with keys.
     */
    public final void setCommandList(ItemList items) {
        this.firstItem = null;
        this.secondItem = null;
        this.commandList.clear();
        if (items != null) {
            // too many commands: show a single overflow button instead
            if (items.size() > maxButtons - 1) {
                if (GameScreen2.touchScreen) {
                    this.overflowItem = layoutButton(buttonX, buttonY, buttonWidth, buttonHeight, -12, this.overflowItem, 1, maxButtons - 1, 1);
                    this.commandList.add(this.overflowItem);
                } else {
                    this.secondItem = this.overflowItem;
                }
            } else {
                this.commandList = items;

                for(int index = 0; index < this.commandList.size(); ++index) {
                    UiWidget button = (UiWidget)this.commandList.get(index);
                    // Every button after the first gets 2 pixels of spacing from the one before.
                    int spacing = 0;
                    if (index > 0) {
                        spacing = 2;
                    }

                    if (GameScreen2.touchScreen) {
                        layoutButton(buttonX, buttonY, buttonWidth, buttonHeight, -12, button, spacing, maxButtons - 1, this.commandList.size());
                    } else {
                        // Without touch, only the first three commands are bound to the item
                        // slots; the rest are not reachable from here.
                        if (index == 0) {
                            this.firstItem = button;
                        }

                        if (index == 1) {
                            this.secondItem = button;
                        }

                        if (index == 2) {
                            this.thirdItem = button;
                        }
                    }
                }

            }
        }
    }

    /**
     * Builds a new list each call: adminOption first, only when Player.prevMode is 0 or 1, then
     * baseOption.
     */
    private static ItemList getInstance() {
        ItemList list = new ItemList();
        if (Player.prevMode == 0 || Player.prevMode == 1) {
            list.add(adminOption);
        }

        list.add(baseOption);
        return list;
    }

    public final void onPress(int action, int arg) {
        ItemList list;
        switch (action) {
            case 1:
                // Action 1 opens the clan menu with the same options as the buttons.
                list = getInstance();
                GameScreen2.menu.show(list, 2, Strings.clanMenuTitle, true);
                break;
            case 2:
                (list = new ItemList("setMenuDonate")).add(donateOption);
                list.add(donateExtraOption);
                GameScreen2.menu.show(list, 2, Strings.donateTitle, true);
                break;
            // Donating needs a positive Player.bonusC; the confirm widget copies donateField's
            // label and action id.
            case 3:
                GameScreen2.dialog.close();
                if (Player.bonusC > 0) {
                    UiWidget confirm = new UiWidget(InputDialog.donateField.label, InputDialog.donateField.actionId);
                    GameScreen2.inputDialog = GameScreen2.createInputDialog(Strings.donatePrompt, confirm, true, Strings.donateTitle, 4);
                } else {
                    GameScreen2.messageBox.show(Strings.donateUnavailable, (String)null, false);
                }
                break;
            // Action 4 sends clan command 22 when Player.bonusB is positive, otherwise shows a
            // message.
            case 4:
                GameScreen2.dialog.close();
                if (Player.bonusB > 0) {
                    NetCommands.getInstance().sendClanCommand((byte)22, "", 0, (byte)2);
                } else {
                    GameScreen2.messageBox.show(Strings.donateExtraUnavailable, (String)null, false);
                }
                break;
            // Opens the notice editor; no balance check applies here.
            case 5:
                UiWidget confirm = new UiWidget(InputDialog.noticeField.label, InputDialog.noticeField.actionId);
                GameScreen2.inputDialog = GameScreen2.createInputDialog(Strings.noticePrompt, confirm, false, Strings.clanNotice, 200);
        }

        super.onPress(action, arg);
    }

    public static void cinitclone() {
    }

    /**
     * Drops the shared option widgets; they must be set again before this screen builds menus.
     */
    public static void clears() {
        baseOption = null;
        donateOption = null;
        donateExtraOption = null;
        adminOption = null;
    }
}
