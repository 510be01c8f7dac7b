/*
 * Shows a clan's home tab: a header with tag and name, leader, points, member count and a level
 * bar with experience fill, then the clan notice in a rounded box, all inside one scrollable
 * panel. The constructor wraps the notice through setMessage, which sizes the notice box and gives
 * the scroll bar its range. renderHud draws that content shifted by the scroll offset, then draws
 * command buttons unshifted. setCommands either lays the buttons out for pointer input or puts
 * them in soft-key slots, and onPointerDown turns a button id into a tab, dialog or network
 * request. The four static menu items are shared by every instance and are emptied by clears().
 */
package game11;

public final class ClanHomeScreen extends EntryListPanel
{
    private ScrollBar scrollPanel;
    private ObjectList commands;
    private ItemInfo clan;
    private String[] lines;
    private int listX;
    private int listY;
    private int listWidth2;
    private int listHeight2;
    private int lineCount;
    public static MenuItem baseCommands;
    public static MenuItem donateButton;
    public static MenuItem donateExtra;
    public static MenuItem extraCommands;
    
    /**
     * Rebuilds the buttons from getInstance(), so a change in PlayerActor.tempMode since the last
     * build adds or drops extraCommands before refresh() runs.
     */
    public void resetTimer() {
        super.resetTimer();
        this.commands.clear();
        this.setCommands(getInstance());
        this.refresh();
    }
    
    /**
     * scrollPanel has to exist before setMessage is called, because setMessage passes the new
     * content height to it.
     */
    public ClanHomeScreen(final ItemInfo clan) {
        this.commands = new ObjectList("Tab_Clan_Home cmdList");
        this.iconIndex = 7;
        this.clan = clan;
        this.label = Strings.clanHomeTitle;
        this.lineCount = 5;
        this.listX = EntryListPanel.panelX5 + 3;
        // The notice box starts below five header lines, a 2 px top margin and a 3 px gap; with a
        // chatLineHeight of 12 that is panelY5 + 2 + 60 + 3 = panelY5 + 65.
        this.listY = EntryListPanel.panelY5 + 2 + this.lineCount * GameScreen2.chatLineHeight + 3;
        this.listWidth2 = EntryListPanel.panelWidth - 6;
        this.scrollPanel = new ScrollBar(EntryListPanel.panelX5, EntryListPanel.panelY5, EntryListPanel.panelWidth, EntryListPanel.panelHeight, 0, 0, 10, true);
        this.setMessage(clan.notice);
    }
    
    /**
     * Wraps to listWidth2 - 6, which leaves room for the 3 px inset the lines are drawn with. The
     * box is stretched to fill the rest of the panel, and the scroll range is the overflow of
     * header plus box. With panelHeight 200, chatLineHeight 12 and 20 wrapped lines: the minimum
     * is 200 - 60 - 7 = 133, listHeight2 = 240, offset = 60 + 7 + 240 - 200 = 107. A short notice
     * gives 0.
     */
    public void setMessage(final String s) {
        this.lines = TextRenderer.main.wrap(s, this.listWidth2 - 6);
        this.listHeight2 = this.lines.length * GameScreen2.chatLineHeight;
        if (this.listHeight2 < EntryListPanel.panelHeight - this.lineCount * GameScreen2.chatLineHeight - 7) {
            this.listHeight2 = EntryListPanel.panelHeight - this.lineCount * GameScreen2.chatLineHeight - 7;
        }
        this.scrollPanel.setOffset(this.lineCount * GameScreen2.chatLineHeight + 7 + this.listHeight2 - EntryListPanel.panelHeight);
    }
    
    public void tick() {
        super.tick();
        this.scrollPanel.update();
    }
    
    /**
     * Everything up to the notice text is drawn clipped to the panel and moved up by the scroll
     * offset. n is the panel's horizontal centre, and n2 is the top of the header.
     */
    public void renderHud(final ScaledGraphics graphics) {
        super.renderHud(graphics);
        graphics.setClipRect(EntryListPanel.panelX5, EntryListPanel.panelY5, EntryListPanel.panelWidth, EntryListPanel.panelHeight);
        graphics.translate(0, -this.scrollPanel.offset);
        final int n = EntryListPanel.panelX5 + EntryListPanel.panelWidth / 2;
        final int n2 = EntryListPanel.panelY5 + 2;
        if (this.clan != null) {
            TextRenderer.main.drawText(graphics, "[" + this.clan.tag + "] " + this.clan.name, n, n2, 2);
            TextRenderer.main.drawText(graphics, String.valueOf(Strings.leaderLabel) + ": " + this.clan.getLeader().name, n, n2 + 1 * GameScreen2.chatLineHeight, 2);
            final int n3 = n2 + 3;
            // The points text is placed left of the centre, and the rank sprite goes further left
            // by the measured text width plus its own width plus 2. The member count goes right of
            // the centre after a 14 px region of frame image 5.
            final String string = new StringBuffer().append(this.clan.points).toString();
            final int n4 = n - 3;
            TextRenderer.main.drawText(graphics, string, n - 3, n3 + 2 * GameScreen2.chatLineHeight, 1);
            HudPanels.rankSprite.drawFrameAt(0, n4 - TextRenderer.main.measure(string) - HudPanels.rankSprite.frameWidth - 2, n2 + 2 * GameScreen2.chatLineHeight, 0, 0, graphics);
            final String string2 = String.valueOf(this.clan.memberCount) + "/" + this.clan.maxMembers;
            final int n5 = n + 3;
            graphics.drawImageRegion(HudPanels.frameImages[5], 0, 16, 14, 16, 0, n5, n3 + 2 * GameScreen2.chatLineHeight - 4, 20);
            TextRenderer.main.drawText(graphics, string2, n5 + 14, n3 + 2 * GameScreen2.chatLineHeight, 0);
            final String string3 = String.valueOf(Strings.levelPrefix) + "." + this.clan.level;
            // Centres the level text, a 5 px gap and the bar frame as one group on n. The fill
            // frame is then drawn at n7, the bar's left edge.
            final int n6 = n - (TextRenderer.main.measure(string3) + 5 + HudPanels.barFillSprite.frameWidth) / 2;
            TextRenderer.main.drawText(graphics, string3, n6, n2 + 3 * GameScreen2.chatLineHeight, 0);
            final int n7 = n6 + TextRenderer.main.measure(string3) + 5;
            final int n8 = n2 + 3 * GameScreen2.chatLineHeight + 4;
            HudPanels.barFillSprite.drawFrameAt(1, n7, n8, 0, 0, graphics);
            // Worked example: bar frameWidth 40, exp 30, maxExp 120 gives 30 * 40 / 120 = 10 px.
            // Exp 1 of 1000 gives 0, which is raised to 5.
            if (this.clan.exp > 0) {
                // Fill width follows exp / maxExp, clamped to at least 5 and at most the bar width.
                int n9 = this.clan.exp * HudPanels.barFillSprite.frameWidth / this.clan.maxExp;
                if (n9 <= 5) {
                    n9 = 5;
                }
                else if (n9 > HudPanels.barFillSprite.frameWidth) {
                    n9 = HudPanels.barFillSprite.frameWidth;
                }
                graphics.setClipRect(n7, n8, n9, HudPanels.barFillSprite.frameHeight);
                HudPanels.barFillSprite.drawFrameAt(0, n7, n8, 0, 0, graphics);
                // Restores the panel clip after the bar, in the current scrolled coordinates, for
                // the remaining header drawing.
                graphics.setClipRect(EntryListPanel.panelX5, EntryListPanel.panelY5 + this.scrollPanel.offset, EntryListPanel.panelWidth, EntryListPanel.panelHeight);
            }
            TextRenderer.main.drawText(graphics, Strings.clanNoticeTitle, n, n2 + 4 * GameScreen2.chatLineHeight, 2);
            graphics.setColor(-12698050);
            graphics.fillRoundRect(this.listX, this.listY, this.listWidth2, this.listHeight2, 4, 4);
            for (int i = 0; i < this.lines.length; ++i) {
                TextRenderer.main.drawText(graphics, this.lines[i], this.listX + 3, this.listY + i * GameScreen2.chatLineHeight, 0);
            }
        }
        // Resets the clip before the buttons, so they are not confined to the scrolled panel area.
        GameScreen2.clipScreen(graphics);
        // Buttons are drawn only on pointer-capable devices and only while no dialog is open.
        if (GameScreen2.hasPointerEvents && this.commands != null && GameScreen2.isDialogClosed()) {
            for (int j = 0; j < this.commands.size(); ++j) {
                final MenuItem menuItem = (MenuItem)this.commands.get(j);
                menuItem.render(graphics, menuItem.posX, menuItem.posY);
            }
        }
    }
    
    public void handleActions() {
        super.handleActions();
        // Releasing move 2 after switching to state 0 stops the same press from being handled
        // again on the next frame.
        if (GameScreen2.isMovePressed(2)) {
            GameScreen3.setState((byte)0);
            GameScreen2.releaseMove(2);
        }
    }
    
    /**
     * Each button's update() does its own hover and hit test and may activate itself, which leads
     * back into onPointerDown.
     */
    @Override
    public void updateButtons() {
        super.updateButtons();
        this.scrollPanel.reset();
        if (this.commands != null) {
            for (int i = 0; i < this.commands.size(); ++i) {
                ((MenuItem)this.commands.get(i)).update();
            }
        }
    }
    
    @Override
    public void setCommands(final ObjectList list) {
        this.firstCommand = null;
        this.secondCommand = null;
        this.commands.clear();
        if (list == null) {
            return;
        }
        if (list.size() > EntryListPanel.layoutMode - 1) {
            if (GameScreen2.hasPointerEvents) {
                this.moreCommand = EntryListPanel.layoutCommand(EntryListPanel.listLeft, EntryListPanel.listTop, EntryListPanel.listWidth, EntryListPanel.listHeight, -12, this.moreCommand, 1, EntryListPanel.layoutMode - 1, 1);
                this.commands.add(this.moreCommand);
                return;
            }
            this.secondCommand = this.moreCommand;
            return;
        }
        // Keeps the caller's list object as the button list, so later changes to that list show up
        // here.
        this.commands = list;
        for (int i = 0; i < this.commands.size(); ++i) {
            final MenuItem menuItem = (MenuItem)this.commands.get(i);
            // Only the first button gets a spacing of 0, and each later one gets 2.
            int spacing = 0;
            if (i > 0) {
                spacing = 2;
            }
            if (GameScreen2.hasPointerEvents) {
                EntryListPanel.layoutCommand(EntryListPanel.listLeft, EntryListPanel.listTop, EntryListPanel.listWidth, EntryListPanel.listHeight, -12, menuItem, spacing, EntryListPanel.layoutMode - 1, this.commands.size());
            }
            else {
                // Without pointer input, the first three items map to the first, second and third
                // soft-key slots, and any further items get no slot.
                if (i == 0) {
                    this.firstCommand = menuItem;
                }
                if (i == 1) {
                    this.secondCommand = menuItem;
                }
                if (i == 2) {
                    this.thirdCommand = menuItem;
                }
            }
        }
    }
    
    /**
     * Puts extraCommands first, and only when tempMode is 0 or 1; baseCommands is always last.
     */
    private static ObjectList getInstance() {
        final ObjectList list = new ObjectList();
        if (PlayerActor.tempMode == 0 || PlayerActor.tempMode == 1) {
            list.add(ClanHomeScreen.extraCommands);
        }
        list.add(ClanHomeScreen.baseCommands);
        return list;
    }
    
    @Override
    public void onPointerDown(final int n, final int n2) {
        switch (n) {
            case 1: {
                GameScreen2.tabScreen.openTab(getInstance(), 2, Strings.clanMenuTitle, true);
                break;
            }
            case 2: {
                final ObjectList list = new ObjectList("setMenuDonate");
                list.add(ClanHomeScreen.donateButton);
                list.add(ClanHomeScreen.donateExtra);
                GameScreen2.tabScreen.openTab(list, 2, Strings.donateTitle, true);
                break;
            }
            case 3: {
                GameScreen2.scroller.reset();
                if (PlayerActor.bonusHit > 0) {
                    GameScreen2.secondaryDialog = GameScreen2.showDialog(Strings.donatePrompt, new MenuItem(MenuDefs.donateItem.label, MenuDefs.donateItem.id), true, Strings.donateTitle, 4);
                    break;
                }
                GameScreen2.battleState.show(Strings.donateUnavailable, null, false);
                break;
            }
            case 4: {
                GameScreen2.scroller.reset();
                if (PlayerActor.bonusSpd > 0) {
                    Network.getInstance().sendClanCommand((byte)22, "", 0, (byte)2);
                    break;
                }
                GameScreen2.battleState.show(Strings.secondDonateUnavailable, null, false);
                break;
            }
            case 5: {
                GameScreen2.secondaryDialog = GameScreen2.showDialog(Strings.editNoticePrompt, new MenuItem(MenuDefs.editNoticeItem.label, MenuDefs.editNoticeItem.id), false, Strings.clanNoticeTitle, 200);
                break;
            }
            default: {
                break;
            }
        }
        super.onPointerDown(n, n2);
    }
    
    public static void cinitclone() {
    }
    
    /**
     * Empties the shared items. Lists built afterwards by getInstance or case 2 take whatever
     * these fields hold at that time.
     */
    public static void clears() {
        ClanHomeScreen.baseCommands = null;
        ClanHomeScreen.donateButton = null;
        ClanHomeScreen.donateExtra = null;
        ClanHomeScreen.extraCommands = null;
    }
    
    static {
        // Registers the class under id 9 when it loads, then runs cinitclone, which has an empty
        // body.
        Static.regClass(9);
        cinitclone();
    }
}
