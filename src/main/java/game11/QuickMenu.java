/*
 * A side menu of icon buttons that slides in from the left. initButtons loads the sprites and
 * builds every button once; open picks which buttons are listed and resets the state. tick8
 * animates the panel and refreshes the badge flags, updateButtons handles touch, updateInput
 * handles keys, and paint draws the panel. The button ids match the cases of onPointerDown. The
 * button with command 5 opens a submenu that turnPage fills, rather than running a command.
 */
package game11;

import com.team.sttt4.GameCanvas;

public final class QuickMenu extends PopupMenu
{

    /**
     * The badge array is sized by cinitclone before any instance exists; badges are indexed by
     * command id, 0 to 14.
     */
    static
    {
        Static.regClass(64);
        cinitclone();
    }

    public static void cinitclone()
    {
        iconCount = 15;
        badges = new int[15];
    }

    public QuickMenu()
    {
        // nextCommandTime and nextTouchTime start at 0, so neither throttle blocks the first
        // refresh or tap.
        subItems = new ObjectList("menuSubItems");
        new ObjectList("mValueCmd");
        closing = false;
        subMenu = false;
        speed = 10;
        nextCommandTime = nextTouchTime = 0L;
    }

    public final void initButtons()
    {
        GameImage.load("/interface/i_nenmenu.png");
        // The arrow sprite is cut into frames of 13 by 20 pixels; paint uses frame 0 when the menu
        // is fully open and frame 1 otherwise.
        arrowSprite = new FrameSprite(GameImage.load((new StringBuffer("/interface/quickmenu/quick_tamgiac.png")).toString()), 13, 20);
        buttons = new FrameSprite[iconCount];
        // The icon sprites are files quick_0 to quick_14, each cut into frames of 20 by 20. Button
        // i gets title i and icon i.
        for(int i = 0; i < buttons.length; i++)
            buttons[i] = new FrameSprite(GameImage.load((new StringBuffer("/interface/quickmenu/quick_")).append(i).append(".png").toString()), 20, 20);

        formButton = new Button(getTitle0(0), 0, this);
        formButton.setIcon(buttons[0], 2, 0, 2, 0, 0, true);
        infoTabButton = new Button(getTitle0(1), 1, this);
        infoTabButton.setIcon(buttons[1], 2, 0, 2, 0, 0, true);
        secondTabButton = new Button(getTitle0(2), 2, this);
        secondTabButton.setIcon(buttons[2], 2, 0, 2, 0, 0, true);
        thirdTabButton = new Button(getTitle0(3), 3, this);
        thirdTabButton.setIcon(buttons[3], 2, 0, 2, 0, 0, true);
        fourthTabButton = new Button(getTitle0(4), 4, this);
        fourthTabButton.setIcon(buttons[4], 2, 0, 2, 0, 0, true);
        groupButton = new Button(getTitle0(5), 5, this);
        groupButton.setIcon(buttons[5], 2, 0, 2, 0, 0, true);
        logoutButton = new Button(getTitle0(6), 6, this);
        logoutButton.setIcon(buttons[6], 2, 0, 2, 0, 0, true);
        optionsButton = new Button(getTitle0(7), 7, this);
        optionsButton.setIcon(buttons[7], 2, 0, 2, 0, 0, true);
        alertButton = new Button(getTitle0(8), 8, this);
        alertButton.setIcon(buttons[8], 2, 0, 2, 0, 0, true);
        inputButton = new Button(getTitle0(9), 9, this);
        inputButton.setIcon(buttons[9], 2, 0, 2, 0, 0, true);
        subGameButton = new Button(getTitle0(10), 10, this);
        // The two submenu buttons reuse icon 5, the group button's icon.
        subGameButton.setIcon(buttons[5], 2, 0, 2, 0, 0, true);
        subListButton = new Button(getTitle0(11), 11, this);
        subListButton.setIcon(buttons[5], 2, 0, 2, 0, 0, true);
        requestButton = new Button(getTitle0(12), 12, this);
        requestButton.setIcon(buttons[12], 2, 0, 2, 0, 0, true);
        activityButton = new Button(getTitle0(13), 13, this);
        activityButton.setIcon(buttons[13], 2, 0, 2, 0, 0, true);
        rankingButton = new Button(getTitle0(14), 14, this);
        rankingButton.setIcon(buttons[14], 2, 0, 2, 0, 0, true);
    }

    public final void open()
    {
        reset();
        closing = false;
        closeItem = new Button(Strings.close, -1, this);
        // An index of -1 means no row is highlighted until the pointer presses one.
        if (GameScreen.canInteract())
            selected = 0;
        else
            selected = -1;
        menuItems = new ObjectList("fraQuickMenu");
        menuItems.addElement(infoTabButton);
        menuItems.addElement(secondTabButton);
        menuItems.addElement(thirdTabButton);
        menuItems.addElement(fourthTabButton);
        menuItems.addElement(groupButton);
        // The alert entry appears only when the player has clan info, and the form entry only in
        // mode 0, so row indexes vary between openings.
        if (Game2.player != null && Game2.player.clanInfo != null)
            menuItems.addElement(alertButton);
        if (Constants.mode == 0)
            menuItems.addElement(formButton);
        menuItems.addElement(optionsButton);
        menuItems.addElement(inputButton);
        menuItems.addElement(requestButton);
        menuItems.addElement(activityButton);
        menuItems.addElement(logoutButton);
        fWidth = 70;
        // The panel starts 40 pixels off screen; tick8 slides it in by speed each tick, reaching 0
        // after 4 ticks at speed 10.
        fX = -40;
        itemHeight = 40;
        posX = 0;
        posY = 0;
        // Clears any submenu left over from the last opening. setSubMenuMode must come after
        // menuItems is set, because it sizes the scroller from that list.
        turnPage(-1);
        setSubMenuMode(false);
        clearPresses();
        visible = true;
        GameScreen.setFocus(GameScreen.focusTarget);
        useButton = closeItem;
        if(!GameScreen.touchMode)
            backButton = closeItem;
        // The refresh command is throttled from this moment, so it works once the clock moves past
        // the opening time.
        nextCommandTime = GameScreen.currentTime;
    }

    /**
     * Rebuilds subItems for row i and resets the submenu selection. Only a row whose button has
     * command 5 gets entries; -1 or any other row leaves the list empty.
     */
    private void turnPage(int i)
    {
        subItems = new ObjectList();
        subSelected = 0;
        Button button;
        if (i > -1 && menuItems != null && menuItems.size() > 0)
        {
            button = (Button)menuItems.elementAt(i);
            if (button != null && button.commandId == 5)
            {
                subItems.addElement(subGameButton);
                subItems.addElement(subListButton);
            }
        }
    }

    /**
     * Falls back to the default title for any index outside the title table.
     */
    private static String getTitle0(int i)
    {
        if (i >= 0 && i < Strings.quickMenuTitles.length)
            return Strings.quickMenuTitles[i];
        return Strings.defaultTitle;
    }

    public final void onPointerDown(int i, int j) {
        switch (i)
        {
        // Only starts closing; tick8 then slides the panel out and hides it.
        case -1: 
            closing = true;
            break;

        case 0:
            TextField fields[];
            (fields = new TextField[3])[0] = new TextField(Strings.inputLabel, 0);
            fields[1] = new TextField(Strings.secretLabel, 2);
            fields[2] = new TextField(Strings.secretConfirmLabel, 2);
            GameScreen.secondaryDialog = GameScreen.createDialog(fields, Strings.inputDialogTitle, MenuDefs.confirmCommand, Strings.inputDialogButton);
            break;

        case 1:
            GameScreen.playerView.selectedTab = 0;
            GameScreen.tabWindow.currentTab = 0;
            GameScreen.tabWindow.open(GameScreen.mainScreen);
            break;

        case 2:
            GameScreen.playerView.selectedTab = 0;
            // Tab indexes shift by one when the extra tab exists; with it, case 2 opens tab 3.
            GameScreen.tabWindow.currentTab = 2 + (GameScreen.hasExtraTab ? 1 : 0);
            GameScreen.tabWindow.open(GameScreen.mainScreen);
            break;

        case 3:
            GameScreen.playerView.selectedTab = 0;
            GameScreen.tabWindow.currentTab = 3 + (GameScreen.hasExtraTab ? 1 : 0);
            GameScreen.tabWindow.open(GameScreen.mainScreen);
            break;

        case 4:
            GameScreen.playerView.selectedTab = 0;
            GameScreen.tabWindow.currentTab = 4 + (GameScreen.hasExtraTab ? 1 : 0);
            GameScreen.tabWindow.open(GameScreen.mainScreen);
            break;

        // The group entry does nothing itself; selecting it opens its submenu instead.
        case 5:
            break;

        case 6:
            ObjectList logoutItems;
            (logoutItems = new ObjectList("quick_logout")).addElement(GameScreen.mainScreen.backCommand);
            GameScreen.showConfirm(Strings.logoutMessage, logoutItems, true, false);
            break;

        case 7:
            OptionsScreen tabPanel;
            (tabPanel = new OptionsScreen()).init();
            GameScreen.showScreen(tabPanel);
            break;

        case 8:
            GameScreen.alertWindow.currentTab = 0;
            GameScreen.alertWindow.open(GameScreen.mainScreen);
            break;

        case 9:
            GameScreen.inputWindow.show(GameScreen.mainScreen, (byte)20, (byte)0, Strings.inputWindowTitle, "", (byte)0, GameState2.chatChannel, null, false);
            break;

        case 10:
            Game2.getInstance().mapPanel.open();
            break;

        case 11:
            GameScreen.listWindow.currentTab = 0;
            GameScreen.listWindow.open(GameScreen.mainScreen);
            break;

        case 12:
            // At most one refresh per second: after a request, taps within the next 1000 ms are
            // ignored.
            if (GameScreen.currentTime - nextCommandTime > 0L)
            {
                ServerCommands.getInstance().requestRefresh();
                nextCommandTime = GameScreen.currentTime + 1000L;
            }
            break;

        case 13:
            GameScreen.activityPanel.show();
            break;

        case 14:
            GameScreen.rankingPanel.show();
            break;
        }
    }

    public final void paint(ScaledGraphics graphics) {
        GameScreen.paintOverlay(graphics);
        // left moves with the slide offset fX, so the panel, icons and captions all slide
        // together.
        int left = posX + fX;
        int frame = 1;
        if (fX == 0)
            frame = 0;
        HudPanels.drawPanel(graphics, left - 5, 5, fWidth, GameCanvas.screenHeight - 10, -1, 0, 0, true);
        if (GameScreen.touchMode)
            arrowSprite.paintFrame(frame, left + fWidth + 2, GameCanvas.centerY - arrowSprite.frameHeight / 2, 2, graphics);
        // The clip width, itemHeight plus 30, is 70 and matches the panel width; translating by
        // the scroll offset moves the rows up as the list scrolls.
        graphics.setClip(posX, posY + 5, itemHeight + 30, GameCanvas.screenHeight - 10);
        graphics.translate(0, -scroller.offset);
        if (subMenu)
        {
            for(int j1 = 0; j1 < subItems.size(); j1++)
            {
                Button button = (Button)subItems.elementAt(j1);
                // The centre of row j is at posY + itemHeight/2 + j*itemHeight. With itemHeight
                // 40, row 2 is centred at 100. The caption sits 12 pixels lower, and the highlight
                // is a 26-pixel square around the icon.
                if (subSelected == j1)
                    HudPanels.drawHighlight(graphics, (left + fWidth / 2) - 13, (posY + itemHeight / 2 + j1 * itemHeight) - 13, 26, 26);
                button.drawIcon(graphics, fWidth / 2 + left, posY + itemHeight / 2 + j1 * itemHeight, 3, (byte)0);
                TextRenderer.font.drawString(graphics, button.caption, left + fWidth / 2, (posY + itemHeight / 2) + 12 + j1 * itemHeight, 2);
                // A nonzero badge for the command draws a medal just right of the icon, with its
                // frame advancing every 6 game ticks.
                if (badges[button.commandId] != 0)
                    HudPanels.medalSprite.drawFrame((GameScreen.gameTick / 6) % HudPanels.medalSprite.frameCount, (left + fWidth / 2 + button.width / 2) + 1, posY + itemHeight / 2 + j1 * itemHeight, 0, 17, graphics);
            }

        } else
        {
        for(int j1 = 0; j1 < menuItems.size(); j1++)
        {
            Button button1 = (Button)menuItems.elementAt(j1);
            if (selected == j1)
                HudPanels.drawHighlight(graphics, (left + fWidth / 2) - 13, (posY + itemHeight / 2 + j1 * itemHeight) - 13, 26, 26);
            button1.drawIcon(graphics, fWidth / 2 + left, posY + itemHeight / 2 + j1 * itemHeight, 3, (byte)0);
            TextRenderer.font.drawString(graphics, button1.caption, left + fWidth / 2, (posY + itemHeight / 2) + 12 + j1 * itemHeight, 2);
            if (badges[button1.commandId] != 0)
                HudPanels.medalSprite.drawFrame((GameScreen.gameTick / 6) % HudPanels.medalSprite.frameCount, (left + fWidth / 2 + button1.width / 2) + 1, posY + itemHeight / 2 + j1 * itemHeight, 0, 17, graphics);
        }

        }
        super.paintCommands(graphics);
    }

    /**
     * Called once per tick. While closing, badges are not refreshed.
     */
    public final void tick8() {
        if (!closing)
        {
            // With fX at -40 and speed 10, fX lands exactly on 0, so no overshoot occurs.
            if (fX < 0)
                fX += speed;
            scroller.update();
            updateButtons();
            // The alert badge shows when either the mail box or the system box has an update; it
            // is cleared when either box is missing.
            if (GameScreen.mailBox != null && GameScreen.systemBox != null)
            {
                if (GameScreen.mailBox.hasUpdate || GameScreen.systemBox.hasUpdate)
                    badges[8] = 1;
                else
                    badges[8] = 0;
            } else
            {
                badges[8] = 0;
            }
            if (GameScreen.infoBox != null)
            {
                if (GameScreen.infoBox.hasUpdate)
                    badges[1] = 1;
                else
                    badges[1] = 0;
            }
            if (GameScreen.groupBox != null)
            {
                // A group update marks both the group entry and its list submenu entry.
                if (GameScreen.groupBox.hasUpdate)
                {
                    badges[11] = 1;
                    badges[5] = 1;
                } else
                {
                    badges[11] = 0;
                    badges[5] = 0;
                }
            }
            if (GameScreen.activityPanel != null)
                if(!GameScreen.activityPanel.seen)
                    badges[13] = 1;
                else
                    badges[13] = 0;
        } else
        {
            // Sliding out continues until fX passes -fWidth, at which point the panel is hidden;
            // from 0 this takes 8 ticks at speed 10.
            fX -= speed;
            if (fX < -fWidth)
                visible = false;
        }
    }

    public final void updateButtons()
    {
        // pointerDragged marks a completed tap; a tap inside the panel runs a row, and a tap
        // outside is handled below.
        if (GameScreen.pointerDragged[0])
        {
            // a tap outside the panel leaves the submenu, or closes the menu
            if (!GameScreen.isPointerInRect(posX, posY, fWidth, GameCanvas.screenHeight, 0))
            {
                if (subMenu)
                    setSubMenuMode(false);
                else
                    closing = true;
            } else
            {
                // The row is the pointer y plus the scroll offset, divided by itemHeight. With
                // offset 0 and y 95, that is row 2.
                int j = (scroller.offset + GameScreen.pointerY[0]) / itemHeight;
                // Taps closer than 200 ms apart are dropped.
                if (GameScreen.currentTime - nextTouchTime > 0L)
                {
                    if (subMenu)
                    {
                        if (j >= 0 && j < subItems.size())
                        {
                            ((Button)subItems.elementAt(j)).performAction();
                            visible = false;
                        }
                    } else
                    if (j >= 0 && j < menuItems.size())
                    {
                        Button button2 = (Button)menuItems.elementAt(j);
                        // subItems belongs to the row last given to turnPage, normally by the
                        // press handling below on an earlier frame. A row with sub entries
                        // therefore opens the submenu instead of running.
                        if (subItems.size() <= 0)
                        {
                            button2.performAction();
                            visible = false;
                        } else
                        {
                            setSubMenuMode(true);
                        }
                    }
                    nextTouchTime = GameScreen.currentTime + 200L;
                }
            }
        }
        // A press that has not moved only highlights a row. Changing the highlighted main row
        // rebuilds its submenu.
        if (GameScreen.pointerDown[0] && !GameScreen.pointerMoved[0] && GameScreen.isPointerInRect(posX, posY, fWidth, GameCanvas.screenHeight, 0))
        {
            int row = (scroller.offset + GameScreen.pointerY[0]) / itemHeight;
            if (subMenu)
            {
                if (row >= 0 && row < subItems.size())
                    subSelected = row;
            } else
            if (row >= 0 && row < menuItems.size())
            {
                if (row != selected)
                    turnPage(row);
                selected = row;
            }
        }
        scroller.updatePointer();
        super.updateButtons();
    }

    /**
     * i keeps the index from before the key moves, to detect a change for turnPage and scrolling.
     */
    public final void updateInput() {
        super.updateSoftKeys();
        int i = selected;
        if (subMenu)
            i = subSelected;
        boolean flag = false;
        if (GameScreen.isDirectionPressed(1))
        {
            if (subMenu)
                subSelected--;
            else
                selected--;
            flag = true;
            GameScreen.releaseDirection(1);
        } else
        if (GameScreen.isDirectionPressed(3))
        {
            if (subMenu)
                subSelected++;
            else
                selected++;
            flag = true;
            GameScreen.releaseDirection(3);
        }
        // Direction 2 only leaves the submenu; direction 0 only enters it, and only when the
        // current row has sub entries.
        if (GameScreen.isDirectionPressed(2))
        {
            if (subMenu)
                setSubMenuMode(false);
            GameScreen.releaseDirection(2);
        }
        if (GameScreen.isDirectionPressed(0))
        {
            if (subItems.size() > 0 && !subMenu)
                setSubMenuMode(true);
            GameScreen.releaseDirection(0);
        }
        if (subMenu)
        {
            // The index is kept inside the active list, using its last index as the bound.
            subSelected = HudPanels.clamp(subSelected, subItems.size() - 1, false);
        } else
        {
            selected = HudPanels.clamp(selected, menuItems.size() - 1, false);
            // Only key moves rebuild the submenu here; pointer presses do it in updateButtons.
            if (i != selected && flag)
                turnPage(selected);
        }
        // The fire key and the chat key both act like a tap on the selected row, and both are
        // released so one press runs once.
        if (GameScreen.keyHeld[5] || GameScreen.isChatPressed())
        {
            GameScreen.releaseButton(5);
            GameScreen.releaseChat();
            if (subMenu)
            {
                if (subSelected < subItems.size() && subSelected >= 0)
                {
                    ((Button)subItems.elementAt(subSelected)).performAction();
                    visible = false;
                }
            } else
            if (selected < menuItems.size() && selected >= 0)
            {
                if (subItems.size() <= 0)
                {
                    ((Button)menuItems.elementAt(selected)).performAction();
                    visible = false;
                } else
                {
                    setSubMenuMode(true);
                }
            }
        }
        if (subMenu)
        {
            if (i != subSelected && GameScreen.canInteract())
                scroller.scrollTo((subSelected + 1) * itemHeight - GameCanvas.screenHeight / 2);
        } else
        if (i != selected && GameScreen.canInteract())
            scroller.scrollTo((selected + 1) * itemHeight - GameCanvas.screenHeight / 2);
        updateCommands();
    }

    /**
     * Rebuilds the scroller for whichever list is now shown. The scroll range is the row count
     * times itemHeight plus 2, minus the screen height; for 12 rows, 504 - 320 = 184. The range
     * goes negative when the list fits on screen.
     */
    private void setSubMenuMode(boolean flag)
    {
        subMenu = flag;
        int i = menuItems.size();
        if (subMenu)
            i = subItems.size();
        scroller = new ScrollBar(posX, posY + 4, itemHeight + 30, GameCanvas.screenHeight - 8, 0, 0, i * (itemHeight + 2) - GameCanvas.screenHeight, true);
    }

    /**
     * Empties the shared sprites and badges. cinitclone must run again before badges are used, and
     * initButtons before the menu is drawn.
     */
    public static void clears()
    {
        buttons = null;
        arrowSprite = null;
        iconCount = 0;
        badges = null;
    }

    private ObjectList subItems;
    private static FrameSprite buttons[];
    public static FrameSprite arrowSprite;
    private ScrollBar scroller;
    public boolean closing;
    private boolean subMenu;
    private int speed;
    /**
     * Horizontal slide offset: negative while the panel is partly hidden, 0 when fully open.
     */
    public int fX;
    private int subSelected;
    private static int iconCount;
    /**
     * A nonzero entry at a command id draws that button's badge.
     */
    private static int badges[];
    private Button formButton;
    private Button infoTabButton;
    private Button secondTabButton;
    private Button thirdTabButton;
    private Button fourthTabButton;
    private Button groupButton;
    private Button logoutButton;
    private Button optionsButton;
    private Button alertButton;
    private Button inputButton;
    private Button subGameButton;
    private Button subListButton;
    private Button requestButton;
    private Button activityButton;
    private Button rankingButton;
    private long nextCommandTime;
    private long nextTouchTime;

}
