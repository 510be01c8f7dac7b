/*
 * Shows one clan's summary as a lobby tab: tag and name, leader, level, resource amount against
 * cost, and rank with a progress bar, above a scrollable box of wrapped note text. setMessage
 * wraps the note, sizes the box and sets the scroll limit. tick and handleInput drive the scroll,
 * and handleInput also polls the command buttons. resetState rebuilds the buttons from
 * getInstance, and clearRefs lays them out for touch or maps them to soft-key entries.
 * onPointerPress routes menu slots 1 to 5 to submenus, input dialogs or a network command, then
 * passes every slot on to the base class.
 */
package game9;

public final class ClanPanel extends LobbyPanel {
    /**
     * Holds the scroll offset; render shifts all content up by currentPos, and setMessage sets its
     * upper limit.
     */
    private ScrollPhysics scrollPanel;
    /**
     * Buttons that are drawn and polled each frame; clearRefs may replace this with the caller's
     * list.
     */
    private ObjectList cmdList = new ObjectList("Tab_Clan_Home cmdList");
    private Inventory clan;
    /**
     * Wrapped note text from setMessage, one drawn row per entry.
     */
    private String[] lines;
    private int listX;
    private int listY;
    private int listWidth;
    private int listHeight;
    /**
     * Header rows above the note box (5); they push the box down and count toward the scrollable
     * height.
     */
    private int visibleRows;
    public static TimedButton homeEntry;
    public static TimedButton donateEntry;
    public static TimedButton supportEntry;
    public static TimedButton leaveEntry;

    static {
        Static.regClass(9);
        cinitclone();
    }

    /**
     * scrollPanel must be built before setMessage, which calls setMaxPos on it, and clan must be
     * non-null here because clan.note is read. With lineHeight 12 and contentY 40, listY = 40 + 2
     * + 60 + 3 = 105.
     */
    public ClanPanel(Inventory clan) {
        iconIndex = 7;
        this.clan = clan;
        name = Strings.clanTitle;
        visibleRows = 5;
        listX = contentX + 3;
        listY = contentY + 2 + visibleRows * Game.lineHeight + 3;
        listWidth = contentWidth - 6;
        scrollPanel = new ScrollPhysics(contentX, contentY, contentWidth, contentHeight, 0, 0, 10, true);
        setMessage(clan.note);
    }

    /**
     * Wraps 6 px narrower than the box, since render draws the rows 3 px in from listX. The box is
     * at least tall enough to fill the content area below the header. With contentHeight 200 and
     * lineHeight 12 the minimum is 200 - 60 - 7 = 133, so the total is 200 and the limit is 0.
     * Fifteen lines give 180, a total of 247 and a limit of 47.
     */
    public final void setMessage(String msg) {
        lines = Font.MAIN.wrap(msg, listWidth - 6);
        listHeight = lines.length * Game.lineHeight;
        if (listHeight < contentHeight - visibleRows * Game.lineHeight - 7) {
            listHeight = contentHeight - visibleRows * Game.lineHeight - 7;
        }

        int totalHeight = visibleRows * Game.lineHeight + 7 + listHeight;
        int scrollLimit = totalHeight - contentHeight;
        scrollPanel.setMaxPos(scrollLimit);
    }

    /**
     * Momentum is applied once per tick, so scroll speed follows the tick rate.
     */
    public final void tick() {
        super.tick();
        scrollPanel.applyMomentum();
    }

    /**
     * cmdList is emptied first, then clearRefs receives a fresh list from getInstance.
     */
    public final void resetState() {
        super.resetState();
        cmdList.clear();
        clearRefs(getInstance());
        reset();
    }

    public final void render(ScaledGraphics g) {
        super.render(g);
        g.setClipRect(contentX, contentY, contentWidth, contentHeight);
        // Everything drawn from here until restoreClip is in scrolled coordinates.
        g.translate(0, -scrollPanel.currentPos);
        int centerX = contentX + contentWidth / 2;
        int y = contentY + 2;
        // Without a clan, only the command buttons are drawn.
        if (clan != null) {
            String title = "[" + clan.description + "] " + clan.name;
            Font.MAIN.drawString(g, title, centerX, y, 2);
            String leaderLabel = Strings.leaderLabel + ": " + clan.findFree().name;
            Font.MAIN.drawString(g, leaderLabel, centerX, y + 1 * Game.lineHeight, 2);
            // The level is drawn right-anchored 3 px left of centre on row 2. The rank sprite is
            // placed further left by the text width, the sprite width and a 2 px gap.
            int x = contentX + contentWidth / 2;
            int y2 = contentY + 2;
            y2 += 3;
            String levelText = "" + clan.level;
            x -= 3;
            Font.MAIN.drawString(g, levelText, x, y2 + 2 * Game.lineHeight, 1);
            x -= Font.MAIN.stringWidth(levelText) + GameOverlay.rankSprite.frameWidth + 2;
            GameOverlay.rankSprite.drawFrameFromStart(0, x, y + 2 * Game.lineHeight, 0, 0, g);
            // The resource pair is drawn left-anchored 3 px right of centre, after a 14 by 16
            // region of uiImages[5].
            String resourceText = clan.amount + "/" + clan.cost;
            x = contentX + contentWidth / 2;
            x += 3;
            g.drawRegion(GameOverlay.uiImages[5], 0, 16, 14, 16, 0, x, y2 + 2 * Game.lineHeight - 4, 20);
            x += 14;
            Font.MAIN.drawString(g, resourceText, x, y2 + 2 * Game.lineHeight, 0);
            String rankLabel = Strings.rankLabel + "." + clan.priority;
            // The label, a 5 px gap and the bar are centred as one unit using their combined
            // width.
            int totalWidth = Font.MAIN.stringWidth(rankLabel) + 5 + GameOverlay.spriteJ.frameWidth;
            x = centerX - totalWidth / 2;
            Font.MAIN.drawString(g, rankLabel, x, y + 3 * Game.lineHeight, 0);
            x += Font.MAIN.stringWidth(rankLabel) + 5;
            int barY = contentY + 2 + 3 * Game.lineHeight + 4;
            int barX = x;
            ScaledGraphics barClip = g;
            ClanPanel panel = this;
            SpriteFrames sf = GameOverlay.spriteJ;
            int barW = sf.frameWidth;
            int barH = sf.frameHeight;
            // Frame 1 is drawn as the bar's full background; frame 0 is then drawn on top, clipped
            // to the fill width.
            GameOverlay.spriteJ.drawFrameFromStart(1, barX, barY, 0, 0, barClip);
            if (panel.clan.state > 0) {
                // The fill is proportional to state over count, kept between 5 and barW. This
                // relies on count being nonzero whenever state is positive. With barW 40, state 3
                // and count 10 the fill is 12; state 1 of 20 gives 2, which is raised to 5.
                int fillW = panel.clan.state * barW / panel.clan.count;
                if (fillW <= 5) {
                    fillW = 5;
                } else if (fillW > barW) {
                    fillW = barW;
                }

                // The bar clips the full sprite to the fill width; the content clip is then set
                // again in scrolled coordinates.
                barClip.setClipRect(barX, barY, fillW, barH);
                GameOverlay.spriteJ.drawFrameFromStart(0, barX, barY, 0, 0, barClip);
                g.setClipRect(contentX, contentY + scrollPanel.currentPos, contentWidth, contentHeight);
            }

            Font.MAIN.drawString(g, Strings.listTitle, centerX, y + 4 * Game.lineHeight, 2);
            g.setColor(-12698050);
            // The box height comes from setMessage, so the box reaches at least to the bottom of
            // the content area.
            g.fillRoundRect(listX, listY, listWidth, listHeight, 4, 4);

            for(int i = 0; i < lines.length; ++i) {
                Font.MAIN.drawString(g, lines[i], listX + 3, listY + i * Game.lineHeight, 0);
            }
        }

        Game.restoreClip(g);
        // Buttons are drawn only with pointer input and no dialog open, each at its own laid-out
        // posX and posY.
        if (Game.hasPointerEvents && cmdList != null && Game.isNoDialogOpen()) {
            for(int i = 0; i < cmdList.size(); ++i) {
                TimedButton b = (TimedButton)cmdList.get(i);
                b.updateAndDraw(g, b.posX, b.posY);
            }
        }

    }

    /**
     * Key 2 sets state 0 on the screens and is consumed so it is not handled again this frame.
     */
    public final void handleUseKey() {
        super.handleUseKey();
        if (Game.isKeyPressed(2)) {
            BaseScreen2.setStateOnScreens((byte)0);
            Game.consumeKey(2);
        }

    }

    /**
     * The scroll updates before the buttons test for clicks.
     */
    public final void handleInput() {
        super.handleInput();
        scrollPanel.update();
        if (cmdList != null) {
            for(int i = 0; i < cmdList.size(); ++i) {
                TimedButton b = (TimedButton)cmdList.get(i);
                b.checkClick();
            }
        }

    }

    /**
     * If the list has more than layoutMode - 1 entries, it is ignored and only the back button is
     * offered: laid out as a single slot for touch, or as the second soft-key entry. Otherwise the
     * first button gets style 0 and the rest style 2. Without pointer input, the first three
     * buttons map to the first, second and third entries.
     */
    public final void clearRefs(ObjectList buttonList) {
        firstEntry = null;
        secondEntry = null;
        cmdList.clear();
        if (buttonList == null) {
            return;
        }

        if (buttonList.size() > LobbyPanel.layoutMode - 1) {
            if (Game.hasPointerEvents) {
                backButton = layoutButton(LobbyPanel.panelX, LobbyPanel.panelY, LobbyPanel.panelWidth, LobbyPanel.panelHeight, -12, backButton, 1, LobbyPanel.layoutMode - 1, 1);
                cmdList.add(backButton);
            } else {
                secondEntry = backButton;
            }

            return;
        }

        // cmdList now refers to the caller's list rather than a copy, so later clear() calls on
        // cmdList empty that list.
        cmdList = buttonList;

        for(int i = 0; i < cmdList.size(); ++i) {
            TimedButton b = (TimedButton)cmdList.get(i);
            int style = 0;
            if (i > 0) {
                style = 2;
            }

            if (Game.hasPointerEvents) {
                layoutButton(LobbyPanel.panelX, LobbyPanel.panelY, LobbyPanel.panelWidth, LobbyPanel.panelHeight, -12, b, style, LobbyPanel.layoutMode - 1, cmdList.size());
            } else {
                if (i == 0) {
                    firstEntry = b;
                }

                if (i == 1) {
                    secondEntry = b;
                }

                if (i == 2) {
                    thirdEntry = b;
                }
            }
        }

    }

    /**
     * Builds a new list on each call, with the leave entry first only when autoLevel is 0 or 1 and
     * the home entry always last. After clears() these entries are null until they are set again.
     */
    private static ObjectList getInstance() {
        ObjectList cmds = new ObjectList();
        if (PlayerCharacter.autoLevel == 0 || PlayerCharacter.autoLevel == 1) {
            cmds.add(leaveEntry);
        }

        cmds.add(homeEntry);
        return cmds;
    }

    /**
     * Slot 1 opens the home menu, 2 the donate/support menu, 3 a donate prompt if tokens remain, 4
     * a clan network command if clanTimer is positive, and 5 a support input. Slots 3 and 4 close
     * the popup menu first.
     */
    public final void onPointerPress(int slot, int variant) {
        switch(slot) {
            case 1:
                ObjectList cmds = getInstance();
                Game.listMenu.open(cmds, 2, Strings.homeTitle, true);
                break;
            case 2:
                cmds = new ObjectList("setMenuDonate");
                cmds.add(donateEntry);
                cmds.add(supportEntry);
                Game.listMenu.open(cmds, 2, Strings.menuTitle, true);
                break;
            case 3:
                Game.popupMenu.close();
                if (PlayerCharacter.donateTokens > 0) {
                    TimedButton b2 = new TimedButton(InputDialog.tabSprite5.text, InputDialog.tabSprite5.slot);
                    Game.subDialog = Game.showSingleInput(Strings.donatePrompt, b2, true, Strings.menuTitle, 4);
                } else {
                    Game.battleState.showMessage(Strings.noDonateMessage, null, false);
                }
                break;
            case 4:
                Game.popupMenu.close();
                if (PlayerCharacter.clanTimer > 0) {
                    Network.getInstance().sendClanCommand((byte)22, "", 0, (byte)2);
                } else {
                    Game.battleState.showMessage(Strings.noLeaveMessage, null, false);
                }
                break;
            case 5:
                TimedButton b3 = new TimedButton(InputDialog.tabSprite4.text, InputDialog.tabSprite4.slot);
                Game.subDialog = Game.showSingleInput(Strings.supportPrompt, b3, false, Strings.listTitle, 200);
        }

        super.onPointerPress(slot, variant);
    }

    public static void cinitclone() {}

    /**
     * Resets the static menu entries; they must be set again before getInstance or onPointerPress
     * slot 2 runs.
     */
    public static void clears() {
        homeEntry = null;
        donateEntry = null;
        supportEntry = null;
        leaveEntry = null;
    }
}
