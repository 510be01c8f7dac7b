/*
 * Shows a clan's home popup with a header, a scrollable description box and command buttons. The
 * header holds the tag and name, the leader, points with a rank icon, the member count out of the
 * maximum, and the level with a progress bar. The constructor wraps the description through
 * layoutLines, which sizes the box and sets the scroll range. render draws the header and box
 * inside the content clip, shifted by the scroll position, and then draws the buttons without the
 * shift. resetTimer rebuilds the buttons from the role-dependent list getInstance returns, handing
 * it to release for layout, and onHover turns button ids into submenus, dialogs or a network
 * request.
 */
package game6;

/**
 * 氏族主页界面。
 * 显示氏族名称、首领、成员数量、等级和氏族描述等信息，
 * 并提供相关操作菜单。
 */
public final class ClanHomeScreen extends PopupMenu {
    /**
     * Scrolls the whole content area; its position shifts everything render draws before the
     * buttons.
     */
    private ScrollBar scrollPane2;
    /**
     * Buttons drawn and hit-tested in pointer mode; release replaces this list with the one it is
     * given, or fills it with a single close button.
     */
    private ObjectList commands;
    private MenuData clan;
    /**
     * Description wrapped by layoutLines, one entry per drawn row.
     */
    private String[] lines;
    private int listHeight;
    private int listWidth;
    /**
     * Number of text rows reserved for the header above the description box; listY, the minimum
     * box height and the scroll range all derive from it.
     */
    private int visibleRows2;
    private int listX;
    private int listY;
    public static MenuButton homeMenuItem;
    public static MenuButton donateMenuItem;
    public static MenuButton giftMenuItem;
    public static MenuButton clanMenuItem;

    static {
        Static.regClass(9);
        cinitclone();
    }

    public ClanHomeScreen(MenuData clan) {
        commands = new ObjectList("Tab_Clan_Home cmdList");
        iconId = 7;
        this.clan = clan;
        title = Strings.clanHomeTitle;
        visibleRows2 = 5;
        listX = contentX + 3;
        // The box starts below the five header rows plus 5 px of padding, 2 above the header and 3
        // below it.
        listY = contentY + 2 + visibleRows2 * GameCanvas.lineHeight + 3;
        listWidth = contentWidth - 6;
        scrollPane2 = new ScrollBar(contentX, contentY, contentWidth, contentHeight, 0, 0, 10, true);
        // Must run after listWidth and scrollPane2 are set, since layoutLines reads the first and
        // updates the second.
        layoutLines(clan.description);
    }

    public final void layoutLines(String content) {
        // The wrap width leaves 3 px on each side, matching the listX + 3 text inset used in
        // render.
        lines = Font.textFont.wrapText(content, listWidth - 6);
        listHeight = lines.length * GameCanvas.lineHeight;
        // The box is stretched to at least fill the space below the header, so a short or empty
        // description still shows a full-height panel.
        if (listHeight < contentHeight - visibleRows2 * GameCanvas.lineHeight - 7)
            listHeight = contentHeight - visibleRows2 * GameCanvas.lineHeight - 7;
        // The scroll range is the total content height (header rows, 7 px padding and the box)
        // minus the visible height. For example, lineHeight 12, contentHeight 150 and 10 wrapped
        // lines give 60 + 7 + 120 - 150 = 37. A stretched box gives exactly 0.
        int maxScroll = visibleRows2 * GameCanvas.lineHeight + 7
                + listHeight - contentHeight;
        scrollPane2.setMax(maxScroll);
    }

    @Override
    public final void tick() {
        super.tick();
        scrollPane2.reset();
    }

    @Override
    public final void resetTimer() {
        super.resetTimer();
        // Rebuilds the buttons from the current clan role before init, so a role change shows up
        // on reset.
        commands.clear();
        release(getInstance());
        init();
    }

    /**
     * 渲染氏族主页信息面板：
     * 氏族名称（[缩写] 氏族全名）、首领名字、成员数、
     * 等级及进度条、氏族描述，
     * 并渲染菜单按钮。
     */
    @Override
    public final void render(Graphics2 g) {
        super.render(g);
        // Clip to the content area and shift up by the scroll position; everything drawn until the
        // applyCamera call below scrolls together.
        g.setClip(contentX, contentY, contentWidth, contentHeight);
        g.translate(0, -scrollPane2.position);
        int contentCenterX = contentX + contentWidth / 2;
        int currentY = contentY + 2;
        if (clan != null) {
            String clanName = "[" + clan.tag + "] " + clan.name;
            Font.textFont.drawString(g, clanName, contentCenterX, currentY, 2);
            String leaderName = Strings.leaderLabel + ": " + clan.firstFree().name;
            Font.textFont.drawString(g, leaderName, contentCenterX,
                    currentY + 1 * GameCanvas.lineHeight, 2);
            int statsY = currentY + 3;
            String birthLabel = new StringBuffer().append(clan.points).toString();
            int birthY = statsY + 2 * GameCanvas.lineHeight;
            Font.textFont.drawString(g, birthLabel, contentCenterX - 3, birthY, 1);
            // Places the rank icon 2 px left of the points label, treating the label as ending at
            // center - 3. With a 24 px label and a 16 px icon, the icon starts at center - 45.
            int birthIconX = contentCenterX - 3
                    - Font.textFont.getWidth(birthLabel) - HudRenderer.rankIconTiles.frameWidth - 2;
            int birthIconY = contentY + 2 + 2 * GameCanvas.lineHeight;
            HudRenderer.rankIconTiles.drawFrame(0, birthIconX, birthIconY, 0, 0, g);
            String popText = clan.memberCount + "/" + clan.maxMembers;
            // The member count sits on the right half: a 14 px wide slice of frameImages[5],
            // followed by the text.
            int popX = contentCenterX + 3;
            int popY = birthY;
            g.drawImageRegion(HudRenderer.frameImages[5], 0, 16, 14, 16, 0, popX, popY - 4, 20);
            Font.textFont.drawString(g, popText, popX + 14, popY, 0);
            String fameText = Strings.levelLabel + "." + clan.priority;
            // Centres the level text and bar as one group. With a 30 px label and a 40 px bar the
            // group is 75 px wide and starts at center - 37.
            int fameX = contentCenterX
                    - (Font.textFont.getWidth(fameText) + 5 + HudRenderer.heartTiles.frameWidth) / 2;
            int fameY = contentY + 2 + 3 * GameCanvas.lineHeight;
            Font.textFont.drawString(g, fameText, fameX, fameY, 0);
            int heartX = fameX + Font.textFont.getWidth(fameText) + 5;
            int heartY = contentY + 2 + 3 * GameCanvas.lineHeight + 4;
            int barWidth = HudRenderer.heartTiles.frameWidth;
            int barHeight = HudRenderer.heartTiles.frameHeight;
            // Frame 1 is drawn in full as the bar background; frame 0 is drawn over it, clipped to
            // the filled part.
            HudRenderer.heartTiles.drawFrame(1, heartX, heartY, 0, 0, g);
            if (clan.order > 0) {
                // 按 order/width 的比例裁剪绘制进度部分
                int fillWidth = clan.order * barWidth / clan.width;
                if (fillWidth <= 5) {
                    fillWidth = 5;
                } else if (fillWidth > barWidth) {
                    fillWidth = barWidth;
                }
                g.setClip(heartX, heartY, fillWidth, barHeight);
                HudRenderer.heartTiles.drawFrame(0, heartX, heartY, 0, 0, g);
                // The bar's clip replaced the content clip, so after applyCamera the same clip and
                // scroll shift set at the top are restored, keeping the description in scrolled
                // coordinates.
                GameCanvas.applyCamera(g);
                g.setClip(contentX, contentY, contentWidth, contentHeight);
                g.translate(0, -scrollPane2.position);
            }
            Font.textFont.drawString(g, Strings.descriptionTitle, contentCenterX,
                    currentY + 4 * GameCanvas.lineHeight, 2);
            g.setColor(0xFF3E3E3E);
            g.fillRoundRect(listX, listY, listWidth, listHeight, 4, 4);
            for (int i = 0; i < lines.length; i++) {
                Font.textFont.drawString(g, lines[i],
                        listX + 3, listY + i * GameCanvas.lineHeight, 0);
            }

        }
        // Buttons are drawn outside the scrolled space, only in pointer mode and only while
        // GameCanvas.isPaused holds.
        GameCanvas.applyCamera(g);
        if (GameCanvas.pointerEnabled && commands != null && GameCanvas.isPaused()) {
            for (int i = 0; i < commands.size(); i++) {
                MenuButton menuItem = (MenuButton) commands.get(i);
                menuItem.updateAndDraw(g, menuItem.posX, menuItem.posY);
            }

        }
    }

    @Override
    public final void handleAction() {
        super.handleAction();
        // Direction 2 switches Screen to state 0, and the direction is cleared once it has been
        // handled.
        if (GameCanvas.isDirectionHeld(2)) {
            Screen.setState((byte) 0);
            GameCanvas.clearDirection(2);
        }
    }

    @Override
    public final void updateButtons() {
        super.updateButtons();
        scrollPane2.update();
        if (commands != null) {
            // Hit-tests every button in commands; checkClick itself skips buttons that have
            // neither a position nor a layout.
            for (int i = 0; i < commands.size(); i++) {
                MenuButton menuItem = (MenuButton) commands.get(i);
                menuItem.checkClick();
            }

        }
    }

    /**
     * 根据菜单项列表布局界面按钮。
     * 若按钮数量超过布局容量，仅布局关闭按钮。
     */
    public final void release(ObjectList items) {
        firstItem = null;
        secondItem = null;
        commands.clear();
        if (items == null)
            return;
        // With more items than layoutMode - 1 slots, pointer mode lays out and keeps only the
        // close button; without pointer input the close button goes to the second soft-key slot.
        if (items.size() > PopupMenu.layoutMode - 1) {
            // 超出布局容量：只保留关闭按钮
            if (GameCanvas.pointerEnabled) {
                closeButton = PopupMenu.layoutButton(panelX, panelY,
                        panelWidth, panelHeight, -12, closeButton, 1,
                        PopupMenu.layoutMode - 1, 1);
                commands.add(closeButton);
                return;
            }
            secondItem = closeButton;
        } else {
            // The given list is adopted rather than copied, so the next commands.clear() in
            // resetTimer empties that same list.
            commands = items;
            for (int i = 0; i < commands.size(); i++) {
                MenuButton menuItem = (MenuButton) commands.get(i);
                // The first button is laid out as type 0 and every later one as type 2.
                int buttonType = 0;
                if (i > 0)
                    buttonType = 2;
                if (GameCanvas.pointerEnabled) {
                    PopupMenu.layoutButton(panelX, panelY,
                            panelWidth, panelHeight, -12, menuItem, buttonType,
                            PopupMenu.layoutMode - 1, commands.size());
                } else {
                    // Without pointer input, the first three items fill the soft-key slots in
                    // order and further items are not bound.
                    if (i == 0)
                        firstItem = menuItem;
                    if (i == 1)
                        secondItem = menuItem;
                    if (i == 2)
                        thirdItem = menuItem;
                }
            }
        }
    }

    /**
     * 获取氏族主页界面的菜单项列表。
     * 角色为 0 或 1 时包含 clanMenuItem，另加 homeMenuItem。
     */
    private static ObjectList getInstance() {
        // A role of 0 or 1 yields clanMenuItem then homeMenuItem; any other role yields only
        // homeMenuItem.
        ObjectList menu = new ObjectList();
        if (Player.clanRole == 0 || Player.clanRole == 1)
            menu.add(clanMenuItem);
        menu.add(homeMenuItem);
        return menu;
    }

    /**
     * 氏族主页菜单按钮点击处理。
     *
     * @param buttonId 按钮标识
     * @param padding  额外数据
     */
    @Override
    public final void onHover(int buttonId, int padding) {
        ObjectList menu;
        switch (buttonId) {
            // Id 1 reopens the role-dependent menu in previousMenu; id 2 offers the donate and
            // gift items there.
            case 1:
                menu = getInstance();
                GameCanvas.previousMenu.show(menu, 2, Strings.menuTitle, true);
                break;

            case 2:
                menu = new ObjectList("setMenuDonate");
                menu.add(donateMenuItem);
                menu.add(giftMenuItem);
                GameCanvas.previousMenu.show(menu, 2, Strings.donateTitle, true);
                break;

            // Donating needs Player.bonusVit above 0, which opens a confirm dialog whose button
            // carries MenuDefs.donateCommand; otherwise a message is shown.
            case 3:
                MenuButton donateButton;
                GameCanvas.currentMenu.clearMenu();
                if (Player.bonusVit > 0) {
                    donateButton = new MenuButton(MenuDefs.donateCommand.text,
                            MenuDefs.donateCommand.targetId);
                    GameCanvas.dialogScreen = GameCanvas.createDialog(Strings.donateConfirmText,
                            donateButton, true, Strings.donateTitle, 4);
                    break;
                }
                GameCanvas.pvpManager.showMessage(Strings.donateUnavailableText, null, false);
                break;

            // The gift sends clan command 22 with an empty string only when Player.bonusInt is
            // above 0.
            case 4:
                GameCanvas.currentMenu.clearMenu();
                if (Player.bonusInt > 0)
                    Network.getInstance().sendClanCommand((byte) 22, "", 0,
                            (byte) 2);
                else
                    GameCanvas.pvpManager.showMessage(Strings.giftUnavailableText, null, false);
                break;

            // Opens the description-edit dialog, whose button targets MenuDefs.descriptionCommand.
            case 5:
                MenuButton replaceButton = new MenuButton(MenuDefs.descriptionCommand.text,
                        MenuDefs.descriptionCommand.targetId);
                GameCanvas.dialogScreen = GameCanvas.createDialog(Strings.descriptionEditText,
                        replaceButton, false, Strings.descriptionTitle, 200);
                break;

            default:
                break;
        }
        // The base handler runs after every id, including unknown ones.
        super.onHover(buttonId, padding);
    }

    /**
     * Empty hook run from the static initializer after regClass.
     */
    public static void cinitclone() {

    }

    /**
     * Drops the shared menu buttons; getInstance and onHover read these fields, so they must be
     * set again before those run.
     */
    public static void clears() {
        homeMenuItem = null;
        donateMenuItem = null;
        giftMenuItem = null;
        clanMenuItem = null;
    }
}
