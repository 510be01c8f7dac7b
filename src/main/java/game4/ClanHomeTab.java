/*
 * Shows a clan's home page in a tab panel. The top header rows hold the clan's tag and name, its
 * leader, a weight count beside a rank sprite, a slot count, and a level label with a progress
 * bar. Below them is a notice heading and a scrollable rounded box of wrapped text. The
 * constructor fixes the box geometry and calls setText, which wraps the text and sets the scroll
 * limit. render draws everything clipped and shifted by the scroll offset, then draws the command
 * buttons unscrolled. reset rebuilds those buttons through release, and handleCommand turns menu
 * command ids into menus, popups or a server request.
 */
package game4;

public final class ClanHomeTab extends PlayerListPanel {
    private ScrollMotion scrollPane;
    private ObjectList commandList = new ObjectList("Tab_Clan_Home cmdList");
    /**
     * Source of every header value and of the text shown in the box, which starts as its suffix;
     * render skips all clan drawing when this is null.
     */
    private ItemDef clan;
    /**
     * Wrapped rows of the box text, rebuilt by each setText call.
     */
    private String[] lines;
    /**
     * The box sits 3 pixels in from the content edges and starts below the header rows plus a
     * 5-pixel gap; listHeight is derived in setText.
     */
    private int listX, listY, listWidth, listHeight, headerRows;
    
    public static MenuItem clanHomeItem;
    public static MenuItem donateGoldItem, donateGemItem, clanOwnerItem;
    
    static {
        Static.regClass(9);
        cinitclone();
    }
    
    public ClanHomeTab(ItemDef clan) {
        this.rank = 7;
        this.clan = clan;
        this.playerName = Strings.clanHome;
        // headerRows must be set before listY and setText use it.
        this.headerRows = 5;

        this.listX = contentX + 3;
        this.listY = contentY + 2 + headerRows*GameCanvas.lineHeight + 3;
        this.listWidth = contentWidth - 6;

        // The final setText call depends on scrollPane existing, so this must come first.
        scrollPane = new ScrollMotion(contentX, contentY, contentWidth,
                           contentHeight, 0, 0, 10, true);
        
        setText(clan.suffix);
    }

    public final void setText(String text) {
        // Wraps to 6 pixels less than the box so each line, drawn 3 pixels in from listX, keeps a
        // margin on both sides.
        lines = Fonts.textFont.wrapText(text, listWidth - 6);
        this.listHeight = lines.length * GameCanvas.lineHeight;
        
        // The box is stretched to fill the space left under the header, so short text still shows
        // a full-height panel. With a line height of 15 and contentHeight 200, the minimum is 200
        // - 75 - 7 = 118.
        if (listHeight < contentHeight - headerRows*GameCanvas.lineHeight - 7) {
            listHeight = contentHeight - headerRows*GameCanvas.lineHeight - 7;
        }
        // Scroll range is how far header plus box overrun the content area. Using the numbers
        // above, 3 lines give 45, raised to 118, so the limit is 82 + 118 - 200 = 0 and nothing
        // scrolls. 10 lines give 150 and a limit of 32.
        int maxScrollY =
           headerRows*GameCanvas.lineHeight + 7 + listHeight - contentHeight;
        scrollPane.setMaxOffset(maxScrollY);
    }

    public final void update() {
        super.update();
        scrollPane.animate();
    }
    public final void reset() {
        super.reset();
        commandList.clear();
        // Rebuilds the command buttons from the menu built in getInstance, then lets the base
        // panel finish its own reset.
        release(getInstance());
        resetPanel();
    }
    
    public final void render(Graphics2 gfx) {
        super.render(gfx);

        gfx.setClip(contentX, contentY, contentWidth, contentHeight);
        // Everything drawn until resetCamera below scrolls with the content; a larger offset moves
        // the page up.
        gfx.translate(0, -this.scrollPane.offset);
        
        int centerX = contentX + contentWidth / 2;
        int baseY = contentY + 2;

        if( clan != null ) {
            String suffix = "[" + clan.description + "] " + clan.name;
            Fonts.textFont.drawString(gfx, suffix, centerX, baseY, 2);
            
            suffix = Strings.leaderLabel + ": "+ clan.findFree().name;
            Fonts.textFont.drawString(gfx, suffix, centerX, baseY+1*GameCanvas.lineHeight, 2);
            
            // The weight and slot texts use baseY + 3, so they sit 3 pixels lower than the sprites
            // drawn at baseY on the same row.
            int yPos = baseY + 3;
            suffix = "" + clan.weight;
            // The weight text ends 3 pixels left of centre and the rank sprite is placed a further
            // 2 pixels left of the text's width.
            int xPos = centerX - 3;
            int baseX = xPos;
            xPos -= Fonts.textFont.getWidth( suffix );
            Fonts.textFont.drawString(gfx, suffix, baseX, yPos+2*GameCanvas.lineHeight, 1);
            xPos -= HudRenderer.rankSprite.width+2;
            HudRenderer.rankSprite.drawFrameFromStart(0, xPos, baseY+2*GameCanvas.lineHeight, 0, 0, gfx );

            suffix = "" + clan.slotIndex + "/" + clan.quantity;
            // The slot text starts right of centre after a 14-pixel-wide cut of images[5].
            xPos = centerX+3;
            gfx.drawRegion( HudRenderer.images[5], 0, 16,
                         14, 16, 0, xPos, yPos+2*GameCanvas.lineHeight-4, 20 );
            xPos += 14;
            Fonts.textFont.drawString( gfx, suffix, xPos, yPos+2*GameCanvas.lineHeight, 0);

            suffix = Strings.levelLabel + "."+clan.level;

            xPos = centerX;
            // Centres the level label, a 5-pixel gap and the bar as one group. A 40-pixel label
            // and a 30-pixel bar give a 75-pixel group, so drawing starts 37 pixels left of
            // centre.
            xPos -= (5 + HudRenderer.iconSprite.width + Fonts.textFont.getWidth( suffix ))/2;
            Fonts.textFont.drawString(gfx, suffix, xPos, baseY+3*GameCanvas.lineHeight, 0);
            xPos += Fonts.textFont.getWidth( suffix ) + 5;
            int iconY = baseY+3*GameCanvas.lineHeight;
            iconY += 4;
            int barWidth = HudRenderer.iconSprite.width;
            int barHeight = HudRenderer.iconSprite.frameHeight;
            // empty bar, then the filled frame clipped to the cost/power share
            HudRenderer.iconSprite.drawFrameFromStart(1, xPos, iconY, 0, 0, gfx);
            // With cost at 0 only the empty bar frame is shown.
            if (clan.cost > 0) {
                // Filled width is the cost/power share of the bar. Cost 30, power 120 and a
                // 40-pixel bar give 10. A small share that rounds to 0 is raised to 5 so progress
                // stays visible, and it is capped at the full width.
                int filled = clan.cost * barWidth / clan.power;
                if (filled <= 5) {
                    filled = 5;
                } else if (filled > barWidth) {
                    filled = barWidth;
                }
                gfx.setClip(xPos, iconY, filled, barHeight);
                HudRenderer.iconSprite.drawFrameFromStart(0, xPos, iconY, 0, 0, gfx);
                // Resets the clip set for the bar, then restores the content clip and scroll
                // translation for later drawing in this block.
                GameCanvas.resetCamera(gfx);
                gfx.setClip(contentX, contentY, contentWidth, contentHeight);
                gfx.translate(0, -this.scrollPane.offset);
            }

            Fonts.textFont.drawString(gfx, Strings.clanNotice, centerX, baseY+4*GameCanvas.lineHeight, 2);

            gfx.setColor(0xFF3E3E3E);
            gfx.fillRoundRect(listX, this.listY, this.listWidth, this.listHeight, 4, 4);
            
            for (int i = 0; i < lines.length; i++) {
                Fonts.textFont.drawString(gfx, lines[i], this.listX + 3,
                            this.listY + i * GameCanvas.lineHeight, 0);
            }
        }
        // Drops clip and scroll so the command buttons below are drawn in screen coordinates and
        // stay fixed while the page scrolls.
        GameCanvas.resetCamera(gfx);

        // Buttons are drawn only on pointer devices and while the canvas reports idle.
        if (!GameCanvas.hasPointerEvents || commandList == null ||
            !GameCanvas.isIdle()) {
            return;
        }
        for (int i = 0; i < commandList.size(); i++) {
            MenuItem item = (MenuItem)commandList.get(i);
            item.updateAndDraw(gfx, item.posX, item.posY);
        }
    }
    
    public final void handleInput() {
        super.handleInput();
        // Releasing direction 2 after handling it stops the same press from changing state again
        // on the next frame.
        if (GameCanvas.isDirectionPressed(2)) {
            MainScreen.setAllState((byte)0);
            GameCanvas.releaseDirection(2);
        }
    }

    public final void handleClicks() {
        super.handleClicks();
        // Scroll input is taken before the buttons see the click.
        scrollPane.update();
        if (commandList == null) {
            return;
        }
        for (int i = 0; i < commandList.size(); i++) {
            MenuItem item = (MenuItem)commandList.get(i);
            item.handleClick();
        }
    }
    
    /**
     * Clears all key-mapped slots, then fills them from cmdList. Too long a list collapses to the
     * cancel button alone. On pointer devices it is laid out and kept in commandList; otherwise it
     * is bound to secondItem. A null list leaves no buttons at all.
     */
    public final void release(ObjectList cmdList) {
        firstItem = null;
        secondItem = null;
        commandList.clear();
        if (cmdList == null) {
            return;
        }
        
        if (cmdList.size() > layoutMode - 1) {
            if (GameCanvas.hasPointerEvents) {
                cancelButton = layoutButton(panelX, panelY,
                                            panelWidth, this.panelHeight,
                                            -12, cancelButton, 1,
                                            layoutMode - 1, 1);
                commandList.add(cancelButton);
                return;
            }
            secondItem = cancelButton;
            return;
        }
        
        // commandList becomes the very list passed in, so the next release call, which clears
        // commandList first, empties that list as well.
        commandList = cmdList;
        for (int i = 0; i < commandList.size(); i++) {
            MenuItem item = (MenuItem)commandList.get(i);
            int popupWidth = 0;
            // The first button gets 0 for this layout argument and every later one gets 2.
            if (i > 0) {
                popupWidth = 2;
            }
            
            if (GameCanvas.hasPointerEvents) {
                layoutButton(panelX, this.panelY, panelWidth, panelHeight,
                                       -12, item, popupWidth, layoutMode - 1, commandList.size());
            } else if (i == 0) {
                firstItem = item;
            } else if (i == 1) {
                secondItem = item;
            } else if (i == 2) {
                thirdItem = item;
            }
        }
    }
    
    /**
     * Owner entry comes first and only when Player.rageLevel is 0 or 1; the clan home entry is
     * always last.
     */
    private static ObjectList getInstance() {ObjectList list = new ObjectList();
        if (Player.rageLevel == 0 ||
                Player.rageLevel == 1) {
            list.add(clanOwnerItem);
        }
        list.add(clanHomeItem);
        return list;
    }
    
    /**
     * Cases 1 and 2 open submenus on the secondary panel. Cases 3 and 4 close the tab and start a
     * gold or gem donation, each needing a positive stat or else showing a failure message. Case 5
     * opens the notice editor. Every command, handled or not, is then passed to the base panel.
     */
    public final void handleCommand(int cmd, int val) {
        switch (cmd) {
            case 1:
                ObjectList list = getInstance();
                GameCanvas.secondaryPanel.showMenu(list, 2, Strings.clanMenu, true);
                break;
            case 2:
                list = new ObjectList("setMenuDonate");
                list.add(donateGoldItem);
                list.add(donateGemItem);
                GameCanvas.secondaryPanel.showMenu(list, 2, Strings.donate, true);
                break;
            case 3:
                GameCanvas.activeTabPanel.close();
                if (Player.stamina > 0) {
                    // A fresh item copies the label and slot of the shared dialog item, so the
                    // popup's button never shares state with it.
                    MenuItem item = new MenuItem(InputDialog.menuItemFive.label, InputDialog.menuItemFive.slot);
                    GameCanvas.pendingDialog = GameCanvas.createPopup(
                            Strings.donateGoldPrompt, item, true, Strings.donate, 4);
                } else {
                    GameCanvas.battleManager.showMessage(Strings.donateGoldFailed, null, false);
                }
                break;
            case 4:
                GameCanvas.activeTabPanel.close();
                if (Player.intellect > 0) {
                    ServerCommands.getInstance().sendClanCommand((byte) 22, "", 0, (byte) 2);
                } else {
                    GameCanvas.battleManager.showMessage(Strings.donateGemFailed, null, false);
                }
                break;
            case 5:
                MenuItem item = new MenuItem(InputDialog.menuItemFour.label, InputDialog.menuItemFour.slot);
                GameCanvas.pendingDialog = GameCanvas.createPopup(
                        Strings.editNoticePrompt, item, false, Strings.clanNotice, 200);
                break;
        }
        super.handleCommand(cmd, val);
    }
    public static void cinitclone() {
    }

    static public void clears() {
        // Nulls the shared menu items.
        clanHomeItem = null;
        donateGoldItem = donateGemItem = clanOwnerItem = null;
    }
}
