/*
 * Shows a clan's home tab, which has a scrolling header, a word-wrapped text box and a row of
 * command buttons. The header holds the bracketed description and name, the owner, a priority
 * count with a banner, a quantity/price count, a level label with a score bar, and the motto
 * caption. The constructor fixes the text box geometry and then calls setText, which wraps the
 * text and sets the scroll bar range. renderOverlay draws the content inside the frame clip,
 * shifted up by the scroll position, and then draws the buttons unshifted. resetTimer rebuilds the
 * buttons through buildClanCommands and clearRefs, and onClick turns button ids into menus, input
 * dialogs or a server command before passing the id on to ChoiceMenu.
 */
package game5;

//Tab_Clan_Home menu
public final class ClanHomeScreen extends ChoiceMenu {

    /**
     * Its maximum comes from setText and equals how far the text box reaches below the frame; its
     * position moves the drawn content upward in renderOverlay.
     */
    private ScrollBar scrollBar;
    /**
     * Supplies every value drawn in the header; when null, renderOverlay skips the header and the
     * text box and draws only the buttons.
     */
    private ItemData clan;
    /**
     * Clan text wrapped by setText, drawn one line per tabHeight row inside the text box.
     */
    private String[] textLines;
    private int textX;
    private int textY;
    private int textAreaWidth;
    private int textAreaHeight;
    /**
     * Number of tabHeight rows reserved above the text box for the header lines; the constructor
     * fixes it at 5.
     */
    private int lineSpacing;
    /**
     * Shared buttons that buildClanCommands and onClick put into command lists; clears sets them
     * back to null.
     */
    public static MenuItem joinButton;
    public static MenuItem donateButton;
    public static MenuItem leaveButton;
    public static MenuItem infoButton;
    
    /**
     * Buttons drawn and polled on pointer devices; clearRefs either fills it with the back button
     * or replaces it with the built list.
     */
    private ObjectList commandList = new ObjectList("Tab_Clan_Home cmdList");
    
    static {
        Static.regClass(9);
        initDefaults();
    }
    
    public static void initDefaults() {
        
    }
    
    public ClanHomeScreen(ItemData c) {
        this.iconIndex = 7;
        this.clan = c;
        this.label = Images.clanSet;
        this.lineSpacing = 5;
        this.textX = ChoiceMenu.frameX + 3;
        // The box starts below the five header rows. Example: with frameY 10 and tabHeight 12,
        // textY = 10 + 2 + 60 + 3 = 75.
        this.textY = ChoiceMenu.frameY + 2 + this.lineSpacing * GameCanvas.tabHeight + 3;
        this.textAreaWidth = ChoiceMenu.frameWidth - 6;
        //this.textAreaHeight calculated in #setText
        this.scrollBar = new ScrollBar(ChoiceMenu.frameX, ChoiceMenu.frameY, ChoiceMenu.frameWidth, ChoiceMenu.frameHeight, 0, 0, 10, true);
        // Must come after the scroll bar is created, because setText sets the scroll bar's
        // maximum.
        this.setText(c.label);
    }
    
    public final void setText(String text) {
        // Wraps to 6 pixels less than the box width, which leaves 3 pixels on each side because
        // lines are drawn at textX + 3.
        this.textLines = Font.defaultFont.splitLines(text, this.textAreaWidth - 6);
        this.textAreaHeight = this.textLines.length * GameCanvas.tabHeight;
        
        // The box is stretched to at least fill the frame below the header rows and 7 pixels of
        // padding, so a short text still shows a full box.
        if (this.textAreaHeight < ChoiceMenu.frameHeight - this.lineSpacing * GameCanvas.tabHeight - 7)
            this.textAreaHeight = ChoiceMenu.frameHeight - this.lineSpacing * GameCanvas.tabHeight - 7;
        
        // offset is how far the header plus the box exceed the frame, and after the minimum above
        // it is never negative. Example: frameHeight 120, tabHeight 12 and 9 lines give a 108
        // pixel box, so offset = 60 + 7 + 108 - 120 = 55 pixels of scroll.
        int offset = this.lineSpacing * GameCanvas.tabHeight + 7 + this.textAreaHeight - ChoiceMenu.frameHeight;
        this.scrollBar.setMaxValue(offset);
    }

    public final void updateTimer() {
        super.updateTimer();
        this.scrollBar.settle();
    }
    
    public final void resetTimer() {
        super.resetTimer();
        // The list is emptied before the rebuild so no button from the previous layout remains;
        // clearRefs then lays out the new set.
        this.commandList.clear();
        this.clearRefs(ClanHomeScreen.buildClanCommands());
        this.reset();
    }

    public final void renderOverlay(ScaledGraphics g) {
        super.renderOverlay(g);
        // Header and text are clipped to the frame and shifted up by the scroll position, so they
        // scroll together.
        g.setClip(ChoiceMenu.frameX, ChoiceMenu.frameY, ChoiceMenu.frameWidth, ChoiceMenu.frameHeight);
        g.translate(0, -this.scrollBar.position);
        int centerX = ChoiceMenu.frameX + ChoiceMenu.frameWidth / 2;
        int currentY = ChoiceMenu.frameY + 2;
        
        //Print title
        if (this.clan != null) {
            // Example: description ABC and name Wolves give "[ABC] Wolves".
            String title = new StringBuffer().append("[").append(this.clan.description).append("] ").append(this.clan.name).toString();
            Font.defaultFont.drawString(g, title, centerX, currentY, 2);
            
            String details = new StringBuffer().append(Images.ownerLabel).append(": ").append(this.clan.findOwner().name).toString();
            Font.defaultFont.drawString(g, details, centerX, currentY + 1 * GameCanvas.tabHeight, 2);
            
            int detailY = currentY + 3;
            String priorityStr = new StringBuffer().append(this.clan.priority).toString();
            int xOff = centerX - 3;
            // Priority sits 3 pixels left of centerX and the quantity/price count 3 pixels right
            // of it.
            Font.defaultFont.drawString(g, priorityStr, centerX - 3, detailY + 2 * GameCanvas.tabHeight, 1);
            
            //Establish icon position
            xOff = xOff - Font.defaultFont.stringWidth(priorityStr) - Overlay.bannerSprites.frameWidth - 2;
            // xOff now lies left of the priority text by the text's width, the banner frame width
            // and a 2 pixel gap, so the banner ends just before the number.
            Overlay.bannerSprites.drawFrameFromStart(0, xOff, currentY + 2 * GameCanvas.tabHeight, 0, 0, g);
            String quantityStr = new StringBuffer().append(this.clan.quantity).append("/").append(this.clan.price).toString();
            xOff = centerX + 3;
            // Draws a 14 by 16 region of frame icon 5, taken from source (0, 16), 4 pixels above
            // the text row; the quantity text starts 14 pixels to its right.
            g.drawRegion(Overlay.frameIcons[5], 0, 16, 14, 16, 0, xOff, detailY + 2 * GameCanvas.tabHeight - 4, 20);
            Font.defaultFont.drawString(g, quantityStr, xOff + 14, detailY + 2 * GameCanvas.tabHeight, 0);
            
            String levelStr = new StringBuffer().append(Images.levelShort).append(".").append(this.clan.level).toString();
            // The level label and the bar are centered as one group: label width + 5 pixel gap +
            // bar width, halved and subtracted from centerX.
            xOff = centerX - (Font.defaultFont.stringWidth(levelStr) + 5 + Overlay.digitSprites.frameWidth) / 2;
            Font.defaultFont.drawString(g, levelStr, xOff, currentY + 3 * GameCanvas.tabHeight, 0);
            xOff = xOff + Font.defaultFont.stringWidth(levelStr) + 5;
            int progressY = currentY + 3 * GameCanvas.tabHeight + 4;
            //Empty progress bar, then the filled part clipped to the score
            Overlay.digitSprites.drawFrameFromStart(1, xOff, progressY, 0, 0, g);

            if (this.clan.score > 0) {
                int progressW;
                // The fill is score/rank of the bar width, clamped to 5..frameWidth, with the
                // multiplication done before the division. Example: score 30, rank 120 and a bar
                // 80 wide give 30*80/120 = 20 pixels; score 1 gives 0, which is raised to 5 so any
                // progress shows.
                if ((progressW = this.clan.score * Overlay.digitSprites.frameWidth / this.clan.rank) <= 5)
                    progressW = 5;
                else
                    if (progressW > Overlay.digitSprites.frameWidth)
                        progressW = Overlay.digitSprites.frameWidth;
                // The clip cuts the full bar frame down to the computed width, so only the filled
                // part is drawn.
                g.setClip(xOff, progressY, progressW, Overlay.digitSprites.frameHeight);
                Overlay.digitSprites.drawFrameFromStart(0, xOff, progressY, 0, 0, g);
                // The camera is restored to remove the progress clip, then the frame's clip and
                // the scroll shift are set again.
                GameCanvas.applyCamera(g);
                g.setClip(ChoiceMenu.frameX, ChoiceMenu.frameY, ChoiceMenu.frameWidth, ChoiceMenu.frameHeight);
                g.translate(0, -this.scrollBar.position);
            }
        
            Font.defaultFont.drawString(g, Images.motto, centerX, currentY + 4 * GameCanvas.tabHeight, 2);
            g.setColor(0xFF3E3E3E);
            // The box background is painted before the lines so the text sits on top.
            g.fillRoundRect(this.textX, this.textY, this.textAreaWidth, this.textAreaHeight, 4, 4);
            
            for (int i = 0; i < this.textLines.length; i++) {
                Font.defaultFont.drawString(g, this.textLines[i], this.textX + 3, this.textY + i * GameCanvas.tabHeight, 0);
            }
        }
        //Restore the camera.
        GameCanvas.applyCamera(g);
        
        // Buttons are drawn after the camera is restored, so they stay fixed while the content
        // scrolls; they appear only on pointer devices with no dialog open.
        if (GameCanvas.hasPointer && this.commandList != null && GameCanvas.isNoDialogOpen()) {
            for (int i = 0; i < this.commandList.size(); i++) {
                MenuItem menuItem = (MenuItem)this.commandList.get(i);
                menuItem.render(g, menuItem.posX, menuItem.posY);
            }
        }
    }
    
    public final void handleInput() {
        super.handleInput();
        // Holding direction 2 leaves this tab for main state 0; the direction is cleared so the
        // same press is not handled again.
        if (GameCanvas.isDirectionHeld(2)) {
            MainScreen.setState((byte)0);
            GameCanvas.clearDirection(2);
        }
    }

    public final void updateWidgets() {
        super.updateWidgets();
        // The scroll bar and every button are polled each frame, and each button does its own
        // hover and tap checks.
        this.scrollBar.update();
        if (this.commandList != null) {
            for (int i = 0; i < this.commandList.size(); i++) {
                MenuItem button = (MenuItem)this.commandList.get(i);
                button.handleInput();
            }
        }
    }

    /**
     * Lays out the command buttons. After leftWidget, bottomWidget and the list are cleared, null
     * input stops there. More than rowCount - 1 buttons means only the back button is used: it is
     * laid out and listed on pointer devices, and becomes bottomWidget otherwise.
     */
    public final void clearRefs(ObjectList data) {
        this.leftWidget = null;
        this.bottomWidget = null;
        this.commandList.clear();
        if (data == null) {
            return;
        } else if (data.size() > ChoiceMenu.rowCount - 1) {
            if (GameCanvas.hasPointer) {
                this.backButton = ChoiceMenu.layoutButton(ChoiceMenu.panelX, ChoiceMenu.panelY, ChoiceMenu.panelWidth, ChoiceMenu.panelHeight, -12, this.backButton, 1, ChoiceMenu.rowCount - 1, 1);
                this.commandList.add(this.backButton);
            } else {
                this.bottomWidget = this.backButton;
            }
        } else {
            // The list is adopted rather than copied, so data and commandList are the same object
            // from here on.
            this.commandList = data;
            for (int i = 0; i < this.commandList.size(); i++) {
                MenuItem button = (MenuItem)this.commandList.get(i);
                int x = 0;
                if (i > 0) {
                    // The first button gets layout slot 0 and every later button gets slot 2.
                    x = 2;
                }

                if (GameCanvas.hasPointer)
                    ChoiceMenu.layoutButton(ChoiceMenu.panelX, ChoiceMenu.panelY, ChoiceMenu.panelWidth, ChoiceMenu.panelHeight, -12, button, x, ChoiceMenu.rowCount - 1, this.commandList.size());
                else {
                    // Without a pointer, the first three buttons map to the left, bottom and right
                    // widgets in that order, and any further buttons get no widget.
                    if (i == 0) {
                        this.leftWidget = button;
                    }
                    if (i == 1) {
                        this.bottomWidget = button;
                    }
                    if (i == 2) 
                        this.rightWidget = button;
                }

            }
        }

    }
    
    //Commands of the clan menu
    private static ObjectList buildClanCommands() {
        ObjectList commands = new ObjectList();
        // The info button is offered only in scenes 0 and 1; the join button always follows, so
        // the list has one or two entries.
        if (Player.sceneIndex == 0 || Player.sceneIndex == 1) {
            commands.add(ClanHomeScreen.infoButton);
        }
        commands.add(ClanHomeScreen.joinButton);
        return commands;
    }
    
    /**
     * Ids arrive from MenuItem.onClick as the clicked item's actionId; each case acts on its id,
     * and ChoiceMenu.onClick then receives the same id.
     */
    public final void onClick(int id, int arg) {
        switch (id) {
            case 1:
            {
                ObjectList cmds = ClanHomeScreen.buildClanCommands();
                // Id 1 shows the same commands as the button row, this time in the secondary menu.
                GameCanvas.secondaryMenu.show(cmds, 2, Images.select, true);
                break;
            }
            case 2:
            {
                // Id 2 offers donate and leave in a secondary menu titled with the donate text.
                ObjectList commands = new ObjectList("setMenuDonate");
                commands.add(ClanHomeScreen.donateButton);
                commands.add(ClanHomeScreen.leaveButton);
                GameCanvas.secondaryMenu.show(commands, 2, Images.donate, true);
                break;
            }
            case 3:
            {
                //Close the message box
                GameCanvas.activeMenu.close();
                // Donating requires goldBalance above zero; otherwise an alert is shown.
                if (Player.goldBalance > 0) {
                    // A new item copies the donate button's text and action id, so the dialog's
                    // confirm button sends that action.
                    MenuItem menuItem = new MenuItem(InputDialog.donateButton.text, InputDialog.donateButton.actionId);
                    GameCanvas.secondDialog = GameCanvas.createSingleInputDialog(Images.donateHint, menuItem, true, Images.donate, 4);
                    break;
                }
                GameCanvas.messageBubble.showMessage(Images.notEnoughCoinDonate, null, false);
                break;
            }
            case 4:
            {
                //Close the message box
                GameCanvas.activeMenu.close();
                if (Player.gemBalance > 0) {
                    // When the gem balance is above zero, clan command 22 is sent with empty text,
                    // value 0 and type 2; otherwise a not-enough-gems message is shown.
                    GameServerClient.getInstance().sendClanCommand((byte) 22, "", 0, (byte) 2);
                    break;
                }
                GameCanvas.messageBubble.showMessage(Images.notEnoughGemDonate, null, false);
                break;
            }
            case 5:
            {
                // Id 5 opens the motto input, which confirms with a copy of the coin button's text
                // and action id.
                MenuItem menuItem = new MenuItem(InputDialog.coinButton.text, InputDialog.coinButton.actionId);
                GameCanvas.secondDialog = GameCanvas.createSingleInputDialog(Images.changeMotto, menuItem, false, Images.motto, 200);
                break;
            }
        }
        
        // Runs for every id, including those handled above.
        super.onClick(id, arg);
    }
    
    /**
     * Shared static buttons are released here; buildClanCommands() and onClick add them to lists again, so
     * they must be set before use.
     */
    public static void clears() {
        ClanHomeScreen.joinButton = null;
        ClanHomeScreen.donateButton = null;
        ClanHomeScreen.leaveButton = null;
        ClanHomeScreen.infoButton = null;
    }
}
