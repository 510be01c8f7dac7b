/*
 * Shows one clan's home panel: a header with the clan's tag, name, owner, rank, capacity and level
 * progress bar, then the wrapped notice text in a box that scrolls inside the list viewport. The
 * constructor fixes the layout fields and calls setText, which sizes the notice box and sets the
 * scroll bar's range; renderOverlay then draws everything shifted up by the scroll bar's scrollY.
 * resetTimer rebuilds the command buttons from getInstance through releaseRefs, and handleDrag
 * forwards pointer drags to the scroll bar and to each button. onMove turns action codes 1 to 5
 * into menus, popups or a dispatch, then always passes the action to the superclass.
 */
package unnamed;

public final class ClanHomeScreen extends GameBoard {

    /**
     * Its scrollY shifts all overlay drawing; setText sets its range.
     */
    private ScrollBar scrollBar;

    /**
     * Buttons drawn and hit-tested on pointer devices; releaseRefs may replace this with the list
     * it is given.
     */
    private ObjectList commandList;

    private ItemInfo clan;

    private String[] lines;

    /**
     * Left and top of the notice box: 3px inside the list, below five header rows plus 5px of
     * padding.
     */
    private int listX2;

    private int listY2;

    private int listWidth3;

    /**
     * Height of the notice box, never less than the viewport space left under the header rows.
     */
    private int listHeight3;

    /**
     * Header rows reserved above the notice box; renderOverlay fills rows 0 to 4.
     */
    private int visibleRows;

    public static MenuItem homeItem;

    public static MenuItem donateItem;

    public static MenuItem donateGiftItem;

    public static MenuItem clanItem;

    static {
        Static.regClass(9);
        cinitclone();
    }

    /**
     * clanInfo must be non-null, since its note is read here. With lineHeight 12, listY2 = listY +
     * 2 + 60 + 3 = listY + 65.
     */
    public ClanHomeScreen(ItemInfo clanInfo) {
        commandList = new ObjectList("Tab_Clan_Home cmdList");
        level = 7;
        clan = clanInfo;
        title = Constants.clanHomeTitle;
        visibleRows = 5;
        listX2 = listX + 3;
        listY2 = listY + 2 + visibleRows * GameScreen.lineHeight + 3;
        listWidth3 = listWidth - 6;
        // Must be created before setText, which sets its scroll range.
        scrollBar = new ScrollBar(listX, listY, listWidth, listHeight, 0, 0, 10, true);
        setText(clanInfo.note);
    }

    /**
     * Wraps to the box width minus 6, because lines are drawn 3px inside the box. Because the box
     * height has a floor, the scroll range is never negative. Example with listHeight 200,
     * lineHeight 12: header is 67, floor 133; 20 lines give 240 and range 240 + 67 - 200 = 107,
     * while 3 lines give 133 and range 0.
     */
    public final void setText(String text) {
        lines = Font.mainFont.wrapText(text, listWidth3 - 6);
        listHeight3 = lines.length * GameScreen.lineHeight;
        if (listHeight3 < listHeight - visibleRows * GameScreen.lineHeight - 7) {
            listHeight3 = listHeight - visibleRows * GameScreen.lineHeight - 7;
        }

        int scrollRange = visibleRows * GameScreen.lineHeight + 7 + listHeight3 - listHeight;
        scrollBar.setScrollRange(scrollRange);
    }

    public final void tick() {
        super.tick();
        scrollBar.update();
    }

    /**
     * Drops the old buttons before building the current command set, so nothing stale stays
     * clickable.
     */
    public final void resetTimer() {
        super.resetTimer();
        commandList.clear();
        releaseRefs(getInstance());
        prepare();
    }

    public final void renderOverlay(GraphicsWrapper graphics) {
        super.renderOverlay(graphics);
        // Clip to the list viewport and move content up by the scroll offset, so header and notice
        // scroll together.
        graphics.setClipRect(listX, listY, listWidth, listHeight);
        graphics.translate(0, -scrollBar.scrollY);
        int centerX = listX + listWidth / 2;
        int top = listY + 2;
        if (clan != null) {
            String header = "[" + clan.description + "] " + clan.name;
            Font.mainFont.drawString(graphics, header, centerX, top, 2);
            Font.mainFont.drawString(graphics, Constants.ownerLabel + ": " + clan.findEmptySlot().name, centerX,
                    top + 1 * GameScreen.lineHeight, 2);
            // Text in the rank/capacity row sits 3px lower than the rank icon drawn at the plain
            // row top.
            int infoTop = top + 3;
            String rankText = "" + clan.rank;
            // Rank text ends 3px left of centre; its icon goes left of it with a 2px gap, e.g.
            // text 18 wide and frame 12 give rankIconX = centerX - 35.
            int rankRight = centerX - 3;
            Font.mainFont.drawString(graphics, rankText, centerX - 3, infoTop + 2 * GameScreen.lineHeight, 1);
            int rankIconX = rankRight - Font.mainFont.stringWidth(rankText) - HudRenderer.rankFrame.frameWidth - 2;
            HudRenderer.rankFrame.drawFrameAt(0, rankIconX, top + 2 * GameScreen.lineHeight, 0, 0, graphics);
            // Capacity reads "price/weight", placed 3px right of centre after a 14px-wide icon cut
            // from iconImages[5] and drawn 4px higher.
            String capacityText = String.valueOf(clan.price) + "/" + clan.weight;
            int capacityX = centerX + 3;
            graphics.drawRegion(HudRenderer.iconImages[5], 0, 16, 14, 16, 0, capacityX, infoTop + 2 * GameScreen.lineHeight - 4, 20);
            Font.mainFont.drawString(graphics, capacityText, capacityX + 14, infoTop + 2 * GameScreen.lineHeight, 0);
            String levelText = Constants.levelLabel + "." + clan.value;
            // Centres level text, a 5px gap and the bar as one group: text 30 and bar 40 wide give
            // levelX = centerX - 37.
            int levelX = centerX - (Font.mainFont.stringWidth(levelText) + 5 + HudRenderer.fireSprite.frameWidth) / 2;
            Font.mainFont.drawString(graphics, levelText, levelX, top + 3 * GameScreen.lineHeight, 0);
            int barX = levelX + Font.mainFont.stringWidth(levelText) + 5;
            int barY = top + 3 * GameScreen.lineHeight + 4;
            int barWidth = HudRenderer.fireSprite.frameWidth;
            int barHeight = HudRenderer.fireSprite.frameHeight;
            // Frame 1 is drawn at full width; frame 0 is then drawn over it, clipped to the
            // reached share.
            HudRenderer.fireSprite.drawFrameAt(1, barX, barY, 0, 0, graphics);
            if (clan.count > 0) {
                // progress bar: clip the filled frame to the reached share
                int filled;
                // clan.level must be non-zero here. Example: count 30, level 120, bar 40 gives
                // 10px; count 1 gives 0, raised to 5 so some progress shows; overflow is capped at
                // the bar width.
                if ((filled = clan.count * barWidth / clan.level) <= 5) {
                    filled = 5;
                } else if (filled > barWidth) {
                    filled = barWidth;
                }

                graphics.setClipRect(barX, barY, filled, barHeight);
                HudRenderer.fireSprite.drawFrameAt(0, barX, barY, 0, 0, graphics);
                // Replaces the bar clip with the camera clip before the remaining drawing.
                GameScreen.applyCameraClip(graphics);
            }

            Font.mainFont.drawString(graphics, Constants.noticeTitle, centerX, top + 4 * GameScreen.lineHeight, 2);
            graphics.setColor(-12698050);
            graphics.fillRoundRect(listX2, listY2, listWidth3, listHeight3, 4, 4);

            for (int line = 0; line < lines.length; ++line) {
                Font.mainFont.drawString(graphics, lines[line], listX2 + 3, listY2 + line * GameScreen.lineHeight, 0);
            }
        }

        // Resets the clip so the command buttons are not cut by the list viewport.
        GameScreen.applyCameraClip(graphics);
        // Buttons are drawn only on pointer devices and only when no dialog covers the screen.
        if (GameScreen.pointerSupported && commandList != null && GameScreen.isNoDialogOpen()) {
            for (int i = 0; i < commandList.size(); ++i) {
                MenuItem item;
                (item = (MenuItem) commandList.get(i)).render(graphics, item.posX, item.posY);
            }
        }

    }

    public final void handleInput() {
        super.handleInput();
        // Clearing the direction after handling makes one press act once.
        if (GameScreen.isDirectionHeld(2)) {
            GameScreen3.setStateForCurrent((byte) 0);
            GameScreen.clearDirection(2);
        }

    }

    public final void handleDrag() {
        super.handleDrag();
        scrollBar.handleDrag();
        if (commandList != null) {
            for (int i = 0; i < commandList.size(); ++i) {
                MenuItem item;
                (item = (MenuItem) commandList.get(i)).checkClick();
            }
        }
    }

    /**
     * Rebuilds the soft-key slots and button list. More than debugMode - 1 commands collapse to
     * rightButtons alone: laid out on pointer devices, or the second soft key otherwise. Fewer
     * commands are adopted as the list itself and laid out with 2px spacing after the first, or
     * mapped to the first three soft keys.
     */
    public final void releaseRefs(ObjectList commands) {
        firstButton = null;
        secondButton = null;
        commandList.clear();
        if (commands != null) {
            if (commands.size() > debugMode - 1) {
                if (GameScreen.pointerSupported) {
                    rightButtons = layoutButton(panelX, panelY, panelWidth, panelHeight, -12, rightButtons, 1, debugMode - 1, 1);
                    commandList.add(rightButtons);
                } else {
                    secondButton = rightButtons;
                }
            } else {
                // From here commandList is the caller's list, so a later clear() empties that list
                // too.
                commandList = commands;

                for (int i = 0; i < commandList.size(); ++i) {
                    MenuItem item = (MenuItem) commandList.get(i);
                    int spacing = 0;
                    if (i > 0) {
                        spacing = 2;
                    }

                    if (GameScreen.pointerSupported) {
                        layoutButton(panelX, panelY, panelWidth, panelHeight, -12, item, spacing, debugMode - 1, commandList.size());
                    } else {
                        if (i == 0) {
                            firstButton = item;
                        }

                        if (i == 1) {
                            secondButton = item;
                        }

                        if (i == 2) {
                            thirdButton = item;
                        }
                    }
                }
            }
        }

    }

    /**
     * Builds a fresh list each call: clanItem only when the player mode is 0 or 1, then homeItem,
     * giving one or two items.
     */
    private static ObjectList getInstance() {
        ObjectList menu = new ObjectList();
        if (PlayerCharacter.mode == 0 || PlayerCharacter.mode == 1) {
            menu.add(clanItem);
        }

        menu.add(homeItem);
        return menu;
    }

    public final void onMove(int action, int param) {
        switch (action) {
            case 1:
                ObjectList menu = getInstance();
                // Action 1 reopens the same command set as a menu on the backup view.
                GameScreen.backupView.showMenu(menu, 2, Constants.menuTitle, true);
                break;
            case 2:
                menu = new ObjectList("setMenuDonate");
                menu.add(donateItem);
                menu.add(donateGiftItem);
                GameScreen.backupView.showMenu(menu, 2, Constants.donateTitle, true);
                break;
            case 3:
                GameScreen.activeView.hide();
                if (PlayerCharacter.funds > 0) {
                    // Uses a new item carrying buttonDonate's label and index for the popup's
                    // confirm button.
                    MenuItem donateButton = new MenuItem(InputDialog.buttonDonate.label, InputDialog.buttonDonate.index);
                    GameScreen.subDialog = GameScreen.createPopup(Constants.donatePrompt, donateButton, true, Constants.donateTitle, 4);
                } else {
                    GameScreen.tutorialHandler.showMessage(Constants.donateUnavailable, null, false);
                }
                break;
            case 4:
                GameScreen.activeView.hide();
                // With no points, shows a message instead of dispatching code 22.
                if (PlayerCharacter.points > 0) {
                    ActionDispatcher.getInstance().dispatch((byte) 22, "", 0, (byte) 2);
                } else {
                    GameScreen.tutorialHandler.showMessage(Constants.actionUnavailable, null, false);
                }
                break;
            case 5:
                MenuItem sloganButton = new MenuItem(InputDialog.buttonSlogan.label, InputDialog.buttonSlogan.index);
                GameScreen.subDialog = GameScreen.createPopup(Constants.noticePrompt, sloganButton, false, Constants.noticeTitle, 200);
                break;
            default:
                break;
        }

        super.onMove(action, param);
    }

    /**
     * The shared items must be assigned again before getInstance or onMove run, or the menus hold
     * nulls.
     */
    public static void clears() {
        homeItem = null;
        donateItem = null;
        donateGiftItem = null;
        clanItem = null;
    }

    public static void cinitclone() {
    }
}
