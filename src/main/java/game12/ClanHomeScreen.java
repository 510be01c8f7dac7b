/*
 * Shows a clan's home tab inside the shared list-menu content area. The tab has a header with tag,
 * name, leader, gold, level and index, and a bar filled by count against weight, with the clan
 * description wrapped in a scrollable rounded box below it. The constructor reserves lineCount
 * header rows and places the box under them, and setText derives the scroll range from the wrapped
 * text's height. render draws the scrolled content inside a clip, then resets the camera to draw
 * command buttons in screen space. clearReferences lays those buttons out as touch targets or
 * soft-key slots, and onMove turns command ids into sub-menus, prompts or a server request.
 */
package game12;

public final class ClanHomeScreen extends ListMenu {
    public static MenuItem homeButton;
    public static MenuItem donateButton;
    public static MenuItem warButton;
    public static MenuItem backButton;
    /**
     * Scroll state for the content area; its offset shifts everything render draws, and setText
     * sets its range.
     */
    private ScrollBar frame;
    /**
     * Buttons drawn and clicked in pointer mode; clearReferences may replace it with the list it
     * is given.
     */
    private ItemList cmdList;
    private Clan clan;
    private String[] lines;
    private int listX;
    private int listY;
    private int listWidth;
    private int listHeight;
    /**
     * Header rows reserved above the description box; the constructor fixes it at 5 before any
     * layout value is derived from it.
     */
    private int lineCount;
    public ClanHomeScreen(final Clan clan) {
        this.cmdList = new ItemList("Tab_Clan_Home cmdList");
        this.itemIcon = 7;
        this.clan = clan;
        this.label = Strings.clanHomeLabel;
        this.lineCount = 5;
        this.listX = ListMenu.contentX + 3;
        // The box starts below the header rows plus margins: contentY + 2 + 5 * lineHeight + 3.
        this.listY = ListMenu.contentY + 2 + this.lineCount * MainGameScreen.lineHeight + 3;
        this.listWidth = ListMenu.contentWidth - 6;
        this.frame = new ScrollBar(ListMenu.contentX, ListMenu.contentY, ListMenu.contentWidth, ListMenu.contentHeight, 0, 0, 10, true);
        // Must run after listWidth and frame are assigned, because setText wraps against listWidth
        // and updates frame's range.
        this.setText(clan.description);
    }
    public final void setText(final String s) {
        // Wraps 6 pixels narrower than the box, leaving room for the 3-pixel left inset render
        // uses (listX + 3) and matching space on the right.
        this.lines = Fonts.instance.wrap(s, this.listWidth - 6);
        this.listHeight = this.lines.length * MainGameScreen.lineHeight;
        // Stretches the box to at least fill the space left under the header, so a short
        // description still gets a full-height panel.
        if (this.listHeight < ListMenu.contentHeight - this.lineCount * MainGameScreen.lineHeight - 7) {
            this.listHeight = ListMenu.contentHeight - this.lineCount * MainGameScreen.lineHeight - 7;
        }
        // Scroll range is how far header plus box overflow the content area. With contentHeight
        // 200, lineHeight 12 and 20 wrapped lines: 60 + 7 + 240 - 200 = 107 pixels. When the box
        // was stretched to its minimum this comes out as exactly 0.
        final int n = this.lineCount * MainGameScreen.lineHeight + 7 + this.listHeight - ListMenu.contentHeight;
        this.frame.setRange(n);
    }
    @Override
    public final void tick() {
        super.tick();
        this.frame.reset();
    }
    @Override
    public final void resetTimer() {
        super.resetTimer();
        this.cmdList.clear();
        // Rebuilds the command buttons from the role-dependent list, then calls the inherited
        // no-argument clearReferences.
        this.clearReferences(getInstance());
        this.clearReferences();
    }
    @Override
    public final void render(final ScaledGraphics scaledGraphics) {
        super.render(scaledGraphics);
        // Clip and scroll translation apply to everything until the camera reset, so header and
        // description scroll together within the content area.
        scaledGraphics.setClip(ListMenu.contentX, ListMenu.contentY, ListMenu.contentWidth, ListMenu.contentHeight);
        scaledGraphics.translate(0, -this.frame.offset);
        // Horizontal centre of the content area. The third header row is split here: gold text
        // ends 3 pixels left of it with the rank icon before it, and level/index starts 3 pixels
        // right of it after a 14-pixel icon.
        final int n = ListMenu.contentX + ListMenu.contentWidth / 2;
        final int y = ListMenu.contentY + 2;
        if (this.clan != null) {
            final String string = "[" + this.clan.tag + "] " + this.clan.name;
            Fonts.instance.drawString(scaledGraphics, string, n, y, 2);
            Fonts.instance.drawString(scaledGraphics, String.valueOf(Strings.leaderLabel) + ": " + this.clan.findLeader().name, n, y + 1 * MainGameScreen.lineHeight, 2);
            // Third-row text sits 3 pixels lower than the rank icon drawn at y + 2 * lineHeight.
            final int n2 = y + 3;
            final String string2 = new StringBuffer().append(this.clan.gold).toString();
            final int n3 = n - 3;
            Fonts.instance.drawString(scaledGraphics, string2, n - 3, n2 + 2 * MainGameScreen.lineHeight, 1);
            // Places the rank icon left of the gold text with a 2-pixel gap. With n 120, gold text
            // 20 wide and a 12-pixel frame: 117 - 20 - 12 - 2 = 83.
            final int n4 = n3 - Fonts.instance.stringWidth(string2) - Sidebar.rankTileSet.frameWidth - 2;
            Sidebar.rankTileSet.draw(0, n4, y + 2 * MainGameScreen.lineHeight, 0, 0, scaledGraphics);
            final String string3 = String.valueOf(this.clan.level) + "/" + this.clan.index;
            final int n5 = n + 3;
            scaledGraphics.drawRegion(Sidebar.images[5], 0, 16, 14, 16, 0, n5, n2 + 2 * MainGameScreen.lineHeight - 4, 20);
            Fonts.instance.drawString(scaledGraphics, string3, n5 + 14, n2 + 2 * MainGameScreen.lineHeight, 0);
            final String string4 = String.valueOf(Strings.levelPrefix) + "." + this.clan.minLevel;
            // Centres the level label, a 5-pixel gap and the bar as one group on n. A 30-pixel
            // label and a 40-pixel bar give n6 = n - 37.
            final int n6 = n - (Fonts.instance.stringWidth(string4) + 5 + Sidebar.panelTile10.frameWidth) / 2;
            Fonts.instance.drawString(scaledGraphics, string4, n6, y + 3 * MainGameScreen.lineHeight, 0);

            final int n7 = n6 + Fonts.instance.stringWidth(string4) + 5;
            final int n8 = y + 3 * MainGameScreen.lineHeight + 4;
            final int width = Sidebar.panelTile10.frameWidth;
            final int height = Sidebar.panelTile10.frameHeight;
            // Frame 1 is the bar's full-width background; frame 0 is drawn over it later, clipped
            // to the filled width.
            Sidebar.panelTile10.draw(1, n7, n8, 0, 0, scaledGraphics);
            if (this.clan.count > 0) {
                // Fill part of the bar in proportion to count / weight
                int n17;
                // Fill width is count * width / weight, multiplied first so integer division does
                // not truncate early, then clamped to 5..width. Count 3, weight 10 and width 50
                // give 15; count 1 and weight 100 give 0, raised to 5 so any nonzero count shows.
                if ((n17 = this.clan.count * width / this.clan.weight) <= 5) {
                    n17 = 5;
                }
                else if (n17 > width) {
                    n17 = width;
                }
                scaledGraphics.setClip(n7, n8, n17, height);
                Sidebar.panelTile10.draw(0, n7, n8, 0, 0, scaledGraphics);
                // Resets the clip narrowed for the bar fill above, then restores the content clip
                // and scroll offset.
                MainGameScreen.applyCamera(scaledGraphics);
                scaledGraphics.setClip(ListMenu.contentX, ListMenu.contentY, ListMenu.contentWidth, ListMenu.contentHeight);
                scaledGraphics.translate(0, -this.frame.offset);
            }
            Fonts.instance.drawString(scaledGraphics, Strings.noticeTitle, n, y + 4 * MainGameScreen.lineHeight, 2);
            scaledGraphics.setColor(-12698050);
            scaledGraphics.fillRoundRect(this.listX, this.listY, this.listWidth, this.listHeight, 4, 4);
            for (int i = 0; i < this.lines.length; ++i) {
                Fonts.instance.drawString(scaledGraphics, this.lines[i], this.listX + 3, this.listY + i * MainGameScreen.lineHeight, 0);
            }
        }
        // Drops clip and scroll offset so buttons draw at their own screen coordinates.
        MainGameScreen.applyCamera(scaledGraphics);
        // Buttons are drawn only in pointer mode, and only while no overlay is open.
        if (MainGameScreen.pointerEnabled && this.cmdList != null && MainGameScreen.noOverlayOpen()) {
            for (int j = 0; j < this.cmdList.size(); ++j) {
                final MenuItem item = (MenuItem) this.cmdList.get(j);
                item.draw(scaledGraphics, item.posX, item.posY);
            }
        }
    }
    @Override
    public final void handleAction() {
        super.handleAction();
        // Holding direction 2 sets the main screen to state 0 when it is current; the direction is
        // cleared so it acts once.
        if (MainGameScreen.isDirectionHeld(2)) {
            MainScreen.setStateIfCurrent((byte)0);
            MainGameScreen.clearDirection(2);
        }
    }
    @Override
    public final void handleClicks() {
        super.handleClicks();
        // The scroll bar is updated before the button clicks are checked.
        this.frame.tick();
        if (this.cmdList != null) {
            for (int i = 0; i < this.cmdList.size(); ++i) {
                final MenuItem item = (MenuItem) this.cmdList.get(i);
                item.checkClick();
            }
        }
    }
    @Override
    public final void clearReferences(final ItemList list) {
        // Soft-key slots and cmdList are emptied first, so a null or oversized list leaves no
        // stale buttons in them.
        ListMenu.firstButton = null;
        ListMenu.secondButton = null;
        this.cmdList.clear();
        if (list == null) {
            return;
        }
        // A list longer than layoutColumns - 1 is not shown; only the close button is laid out, or
        // offered as the second soft key without a pointer.
        if (list.size() > ListMenu.layoutColumns - 1) {
            if (MainGameScreen.pointerEnabled) {
                ListMenu.closeButton = ListMenu.layoutButton(ListMenu.panelX, ListMenu.panelY, ListMenu.panelWidth, ListMenu.panelHeight, -12, ListMenu.closeButton, 1, ListMenu.layoutColumns - 1, 1);
                this.cmdList.add(ListMenu.closeButton);
            }
            else {
                ListMenu.secondButton = ListMenu.closeButton;
            }
        }
        else {
            // The given list is adopted by reference, so a later cmdList.clear() also empties the
            // caller's list.
            this.cmdList = list;
            for (int i = 0; i < this.cmdList.size(); ++i) {
                final MenuItem item = (MenuItem) this.cmdList.get(i);
                int n = 0;
                if (i > 0) {
                    n = 2;
                }
                if (MainGameScreen.pointerEnabled) {
                    ListMenu.layoutButton(ListMenu.panelX, ListMenu.panelY, ListMenu.panelWidth, ListMenu.panelHeight, -12, item, n, ListMenu.layoutColumns - 1, this.cmdList.size());
                }
                else {
                    // Without a pointer, the first three items map onto the first, second and
                    // third soft-key slots in order.
                    if (i == 0) {
                        ListMenu.firstButton = item;
                    }
                    if (i == 1) {
                        ListMenu.secondButton = item;
                    }
                    if (i == 2) {
                        ListMenu.thirdButton = item;
                    }
                }
            }
        }
    }
    /**
     * Builds a fresh options list each call: backButton first, only for clanRole 0 or 1, then
     * homeButton.
     */
    private static ItemList getInstance() {
        final ItemList list = new ItemList();
        if (PlayerCharacter.clanRole == 0 || PlayerCharacter.clanRole == 1) {
            list.add(ClanHomeScreen.backButton);
        }
        list.add(ClanHomeScreen.homeButton);
        return list;
    }
    @Override
    public final void onMove(final int n, final int n2) {
        // Command ids: 1 shows options, 2 shows the donate sub-menu, 3 prompts to donate when
        // donateLevel is positive, 4 sends a clan request when coins are positive, and 5 prompts
        // for the notice. Other ids do nothing here.
        switch (n) {
            case 1: {
                final ItemList list = getInstance();
                MainGameScreen.tabMenuAlt.showList(list, 2, Strings.optionsTitle, true);
                break;
            }
            case 2: {
                final ItemList donateList = new ItemList("setMenuDonate");
                donateList.add(ClanHomeScreen.donateButton);
                donateList.add(ClanHomeScreen.warButton);
                MainGameScreen.tabMenuAlt.showList(donateList, 2, Strings.donateTitle, true);
                break;
            }
            case 3: {
                MainGameScreen.tabMenu.close();
                if (PlayerCharacter.donateLevel > 0) {
                    final MenuItem confirm = new MenuItem(MenuDefs.donateItem.text, MenuDefs.donateItem.cmdId);
                    MainGameScreen.secondaryDialog = MainGameScreen.createPrompt(Strings.donatePrompt, confirm, true, Strings.donateTitle, 4);
                    break;
                }
                MainGameScreen.battleManager.showNotice(Strings.cannotDonateNotice, null, false);
                break;
            }
            case 4: {
                MainGameScreen.tabMenu.close();
                if (PlayerCharacter.coins > 0) {
                    // Only sends the request; no reply is handled in this method.
                    GameServerClient.getInstance().sendClanCommand((byte)22, "", 0, (byte)2);
                    break;
                }
                MainGameScreen.battleManager.showNotice(Strings.noCoinsNotice, null, false);
                break;
            }
            case 5: {
                final MenuItem confirm = new MenuItem(MenuDefs.noticeItem.text, MenuDefs.noticeItem.cmdId);
                MainGameScreen.secondaryDialog = MainGameScreen.createPrompt(Strings.noticePrompt, confirm, false, Strings.noticeTitle, 200);
                break;
            }
            default:
                break;
        }
        // Runs for every id, including those already handled above.
        super.onMove(n, n2);
    }
    public static void cinitclone() {
    }
    /**
     * Releases the shared static buttons, which are used by every instance's option and donate
     * lists.
     */
    public static void clears() {
        ClanHomeScreen.homeButton = null;
        ClanHomeScreen.donateButton = null;
        ClanHomeScreen.warButton = null;
        ClanHomeScreen.backButton = null;
    }
    static {
        // Registers the class under id 9 before the static setup, which is empty here.
        Static.regClass(9);
        ClanHomeScreen.cinitclone();
    }
}
