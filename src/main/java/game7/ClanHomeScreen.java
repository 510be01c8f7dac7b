/*
 * Shows a clan's home page inside the popup panel as one scrollable column: tag and name, leader,
 * a number beside a medal frame, a count/cost pair beside a sprite, the level with a partly filled
 * badge bar, then the wrapped notice text in a rounded box. The constructor wraps the notice
 * through setMessage, which sizes the notice box and the scroll range. tick advances the scroll
 * bar, and drawPanels draws the column shifted by its offset. resetDelay rebuilds the command
 * buttons from getInstance, and clearTargets either places them as touch buttons or maps them to
 * soft-key slots. onTap sends command ids 1 to 5 to submenus, input panels, a network request or a
 * message box, then passes every id on to PopupMenu.
 */
package game7;

public final class ClanHomeScreen extends PopupMenu
{
    private ScrollBar         scrollBar;
    private ObjectList        commands;
    private Record            clan;
    private String[]          lines;
    private int               listX;
    private int               listY;
    private int               listWidth;
    private int               listHeight;
    private int               visibleRows;
    public static MenuItem    leaderItem;
    public static MenuItem    donateGoldItem;
    public static MenuItem    donateGemItem;
    public static MenuItem    officerItem;
    
    public ClanHomeScreen(final Record clan) {
        this.commands = new ObjectList("Tab_Clan_Home cmdList");
        this.selected = 7;
        this.clan = clan;
        this.title = Strings.clanHomeTitle;
        this.visibleRows = 5;
        this.listX = PopupMenu.contentX + 3;
        // The notice box starts below five header rows (title, leader, medal line, level, notice
        // label) plus 5 px of padding. With fontSize 12 it starts at contentY + 65.
        this.listY = PopupMenu.contentY + 2 + this.visibleRows * MainCanvas.fontSize + 3;
        this.listWidth = PopupMenu.contentWidth - 6;
        this.scrollBar = new ScrollBar(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth, PopupMenu.contentHeight, 0, 0, 10, true);
        // Must come after listWidth and scrollBar are set, because setMessage reads the width and
        // writes the scroll range.
        this.setMessage(clan.note);
    }
    
    public final void setMessage(final String s) {
        // Wrapping 6 px narrower than the box leaves room for the 3 px text inset used when
        // drawing.
        this.lines = Font.textFont.wrapText(s, this.listWidth - 6);
        this.listHeight = this.lines.length * MainCanvas.fontSize;
        // A short notice still stretches the box to fill the space left below the header, so the
        // panel never shows an empty gap.
        if (this.listHeight < PopupMenu.contentHeight - this.visibleRows * MainCanvas.fontSize - 7) {
            this.listHeight = PopupMenu.contentHeight - this.visibleRows * MainCanvas.fontSize - 7;
        }
        // The scroll range is the full column height minus the viewport. With contentHeight 200,
        // fontSize 12 and 15 wrapped lines, the box is 180 px, so the range is 60 + 7 + 180 - 200
        // = 47. When the box was stretched to its minimum, the range is 0.
        this.scrollBar.setScrollRange(this.visibleRows * MainCanvas.fontSize + 7 + this.listHeight - PopupMenu.contentHeight);
    }
    
    @Override
    public final void tick() {
        super.tick();
        this.scrollBar.update();
    }
    
    @Override
    public final void resetDelay() {
        super.resetDelay();
        this.commands.clear();
        this.clearTargets(getInstance());
        this.prepare();
    }
    
    @Override
    public final void drawPanels(final Graphics2 graphics2) {
        super.drawPanels(graphics2);
        graphics2.setClip(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth, PopupMenu.contentHeight);
        // Shifting by the negative offset scrolls everything drawn before the camera reset up with
        // the bar.
        graphics2.translate(0, -this.scrollBar.scrollOffset);
        final int n = PopupMenu.contentX + PopupMenu.contentWidth / 2;
        final int n2 = PopupMenu.contentY + 2;
        if (this.clan != null) {
            Font.textFont.drawString(graphics2, "[" + this.clan.title + "] " + this.clan.name, n, n2, 2);
            Font.textFont.drawString(graphics2, String.valueOf(Strings.clanLeaderLabel) + ": " + this.clan.findUnsorted().name, n, n2 + 1 * MainCanvas.fontSize, 2);
            final int n4 = n2 + 3;
            final String value = new StringBuilder().append(this.clan.weight).toString();
            final int n5;
            // The number is drawn with anchor 1 ending 3 px left of centre. n7 subtracts its
            // width, the medal frame width and a 2 px gap, so the medal sits just left of it.
            final int n6 = n5 = n - 3;
            Font.textFont.drawString(graphics2, value, n5, n4 + 2 * MainCanvas.fontSize, 1);
            final int n7 = n6 - Font.textFont.stringWidth(value) - Hud.medalTileD.frameWidth - 2;
            Hud.medalTileD.drawFrameAt(0, n7, n2 + 2 * MainCanvas.fontSize, 0, 0, graphics2);
            final String string = String.valueOf(this.clan.count) + "/" + this.clan.cost;
            final int n8 = n + 3;
            // Draws a 14x16 cut of sprite 5, 3 px right of centre and 4 px higher than the text.
            // The count/cost text follows 14 px to its right.
            graphics2.drawRegion(Hud.sprites[5], 0, 16, 14, 16, 0, n8, n4 + 2 * MainCanvas.fontSize - 4, 20);
            Font.textFont.drawString(graphics2, string, n8 + 14, n4 + 2 * MainCanvas.fontSize, 0);
            final String string2 = String.valueOf(Strings.levelLabel) + "." + this.clan.rank;
            // Centres the label and the badge together. Their combined width is the text width
            // plus a 5 px gap plus the badge width, and half of that is taken off the centre.
            final int n9 = n - (Font.textFont.stringWidth(string2) + 5 + Hud.badgeTileB.frameWidth) / 2;
            Font.textFont.drawString(graphics2, string2, n9, n2 + 3 * MainCanvas.fontSize, 0);
            final int n10 = n9 + Font.textFont.stringWidth(string2) + 5;
            final int n11 = n2 + 3 * MainCanvas.fontSize + 4;
            final int n12 = n10;
            final int n13 = 0;
            final int frameWidth = Hud.badgeTileB.frameWidth;
            final int frameHeight = Hud.badgeTileB.frameHeight;
            final Graphics2 graphics3 = graphics2;
            // Frame 1 is drawn as the full background bar. Frame 0 is then drawn over it, clipped
            // to the filled width.
            Hud.badgeTileB.drawFrameAt(1, n12, n11, 0, 0, graphics3);
            if (this.clan.experience > 0) {
                // filled part of the bar, clipped to the experience ratio
                int n15;
                // The fill width is clamped to between 5 px and the full frame. With experience
                // 30, max 120 and frameWidth 40 the fill is 10 px; experience 1 gives 0, which is
                // raised to 5.
                if ((n15 = this.clan.experience * frameWidth / this.clan.experienceMax) <= 5) {
                    n15 = 5;
                }
                else if (n15 > frameWidth) {
                    n15 = frameWidth;
                }
                graphics3.setClip(n12, n11, n15, frameHeight);
                Hud.badgeTileB.drawFrameAt(0, n12, n11, 0, 0, graphics3);
                // Restores the content clip and scroll after the partial bar so later text is drawn as before.
                MainCanvas.applyCamera(graphics3);
                graphics3.setClip(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth, PopupMenu.contentHeight);
                graphics3.translate(0, -this.scrollBar.scrollOffset);
            }
            Font.textFont.drawString(graphics2, Strings.clanNoticeLabel, n, n2 + 4 * MainCanvas.fontSize, 2);
            graphics2.setColor(-12698050);
            graphics2.fillRoundRect(this.listX, this.listY, this.listWidth, this.listHeight, 4, 4);
            for (int i = 0; i < this.lines.length; ++i) {
                Font.textFont.drawString(graphics2, this.lines[i], this.listX + 3, this.listY + i * MainCanvas.fontSize, 0);
            }
        }
        // Resets the scroll translation before the buttons are drawn, so the buttons stay fixed
        // while the content scrolls.
        MainCanvas.applyCamera(graphics2);
        if (MainCanvas.hasPointerEvents && this.commands != null && MainCanvas.isIdle()) {
            for (int j = 0; j < this.commands.size(); ++j) {
                final MenuItem menuItem;
                (menuItem = (MenuItem)this.commands.elementAt(j)).render(graphics2, menuItem.posX, menuItem.posY);
            }
        }
    }
    
    @Override
    public final void handleMenuKey() {
        super.handleMenuKey();
        // The held direction is cleared after switching the state, so one press changes the state
        // only once.
        if (MainCanvas.isDirectionHeld(2)) {
            BaseScreen.setState((byte)0);
            MainCanvas.clearDirection(2);
        }
    }
    
    @Override
    public final void handleTouch() {
        super.handleTouch();
        // The scroll bar sees the touch first. Each button then tests the release against its own
        // rectangle.
        this.scrollBar.handleTouch();
        if (this.commands != null) {
            for (int i = 0; i < this.commands.size(); ++i) {
                final MenuItem menuItem;
                (menuItem = (MenuItem)this.commands.elementAt(i)).handleClick();
            }
        }
    }
    
    @Override
    public final void clearTargets(final ObjectList list) {
        ClanHomeScreen.leftItem = null;
        ClanHomeScreen.bottomItem = null;
        this.commands.clear();
        if (list == null) {
            return;
        }
        // When the list has more entries than layoutMode - 1 allows, only the close button is
        // offered: it is placed as a touch button, or given the bottom soft key.
        if (list.size() > PopupMenu.layoutMode - 1) {
            if (MainCanvas.hasPointerEvents) {
                ClanHomeScreen.closeButton = PopupMenu.placeButton(PopupMenu.panelX, PopupMenu.panelY, PopupMenu.panelWidth, PopupMenu.panelHeight, -12, ClanHomeScreen.closeButton, 1, PopupMenu.layoutMode - 1, 1);
                this.commands.addElement(ClanHomeScreen.closeButton);
            }
            else {
                ClanHomeScreen.bottomItem = ClanHomeScreen.closeButton;
            }
        }
        else {
            // The passed list itself becomes the command list. It is cleared by the next
            // resetDelay or clearTargets call.
            this.commands = list;
            for (int i = 0; i < this.commands.size(); ++i) {
                final MenuItem menuItem = (MenuItem)this.commands.elementAt(i);
                int n = 0;
                // The first button is placed with mode 0 and every later one with mode 2.
                if (i > 0) {
                    n = 2;
                }
                if (MainCanvas.hasPointerEvents) {
                    PopupMenu.placeButton(PopupMenu.panelX, PopupMenu.panelY, PopupMenu.panelWidth, PopupMenu.panelHeight, -12, menuItem, n, PopupMenu.layoutMode - 1, this.commands.size());
                }
                else {
                    // Without pointer input, the first three entries map to the left, bottom and
                    // right soft keys; any later entries get no key.
                    if (i == 0) {
                        ClanHomeScreen.leftItem = menuItem;
                    }
                    if (i == 1) {
                        ClanHomeScreen.bottomItem = menuItem;
                    }
                    if (i == 2) {
                        ClanHomeScreen.rightItem = menuItem;
                    }
                }
            }
        }
    }
    
    /**
     * Builds a new list on each call: officerItem first only for clan roles 0 and 1, then
     * leaderItem. The list therefore has one or two entries.
     */
    private static ObjectList getInstance() {
        final ObjectList list = new ObjectList();
        if (PlayerCharacter.clanRole == 0 || PlayerCharacter.clanRole == 1) {
            list.addElement(ClanHomeScreen.officerItem);
        }
        list.addElement(ClanHomeScreen.leaderItem);
        return list;
    }
    
    @Override
    public final void onTap(final int n, final int lastSelectedIndex) {
        switch (n) {
            case 1: {
                MainCanvas.menus.show(getInstance(), 2, Strings.clanManageTitle, true);
                break;
            }
            case 2: {
                final ObjectList list = new ObjectList("setMenuDonate");
                list.addElement(ClanHomeScreen.donateGoldItem);
                list.addElement(ClanHomeScreen.donateGemItem);
                MainCanvas.menus.show(list, 2, Strings.clanDonateTitle, true);
                break;
            }
            case 3: {
                MainCanvas.canvas.finishTyping();
                // Opens the donate input panel only when comboCountA is positive; otherwise an
                // unavailable message is shown.
                if (PlayerCharacter.comboCountA > 0) {
                    final MenuItem item = new MenuItem(InputDialog.iconR.text, InputDialog.iconR.id);
                    MainCanvas.panel = MainCanvas.createPanel(Strings.clanDonatePrompt, item, true, Strings.clanDonateTitle, 4);
                    break;
                }
                MainCanvas.messageBox.show(Strings.clanDonateUnavailable, null, false);
                break;
            }
            case 4: {
                MainCanvas.canvas.finishTyping();
                if (PlayerCharacter.skillCooldownC > 0) {
                    // Sends request type 22 with an empty payload, but only when skillCooldownC is
                    // positive.
                    Network.getInstance().send((byte)22, "", 0, (byte)2);
                    break;
                }
                MainCanvas.messageBox.show(Strings.clanActionUnavailable, null, false);
                break;
            }
            case 5: {
                final MenuItem item = new MenuItem(InputDialog.iconQ.text, InputDialog.iconQ.id);
                MainCanvas.panel = MainCanvas.createPanel(Strings.clanNoticePrompt, item, false, Strings.clanNoticeLabel, 200);
                break;
            }
        }
        // Runs for every id, including ids that match no case above.
        super.onTap(n, lastSelectedIndex);
    }
    /**
     * Drops the shared static items so they can be assigned again.
     */
    public static void clears() {
        ClanHomeScreen.leaderItem = null;
        ClanHomeScreen.donateGoldItem = null;
        ClanHomeScreen.donateGemItem = null;
        ClanHomeScreen.officerItem = null;
    }
    public static void cinitclone() {
    }
    static {
        // Registers the class under id 9 before running the per-class initialiser.
        Static.regClass(9);
        ClanHomeScreen.cinitclone();
    }
}
