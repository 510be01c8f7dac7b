/*
 * Shows a scrollable list of clan members and the action buttons for the member under the cursor.
 * Key presses and touches move the shared static sizeHint index; refreshSelection then scrolls it
 * into view, stores the member in selected, builds that member's command list and lays the buttons
 * out through release. render draws the rows and the current buttons, and updateButtons polls them
 * for clicks. A click arrives in onHover as a function number, which opens a submenu or a
 * confirmation dialog, or sends a clan command to the server. While actionDelay is above zero,
 * movement and touch input are ignored; tick counts it down each frame.
 */
package game6;

public final class ClanMemberTab extends Screen2 {
    private ScrollBar scroller;
    private ObjectList members = new ObjectList();
    /**
     * Buttons that render draws and updateButtons polls; release empties or replaces this list
     * each time the selection changes.
     */
    private ObjectList commands = new ObjectList("Tab_CLan_Member cmdList");
    private int rowHeight;
    private int topPad;
    private int itemWidth3;
    /**
     * Member whose commands are offered; getInstance and buildDonateActions compare its role with
     * the player's.
     */
    private ClanMember selected;
    /**
     * Frames left before movement and touch input are accepted again; tick decrements it and
     * resetTimer zeroes it.
     */
    public static int actionDelay;
    public static MenuButton cmdView;
    public static MenuButton cmdDonateLow;
    public static MenuButton cmdDonateHigh;
    public static MenuButton cmdPromote;
    public static MenuButton cmdDemote;
    public static MenuButton cmdChat;
    public static MenuButton cmdKick;

    static {
        // Registers the class under id 55 before the static buttons are prepared.
        game6.Static.regClass(55);
        cinitclone();
    }

    public ClanMemberTab(String title, ObjectList members) {
        this.iconId = 1;
        this.title = title;
        this.members = members;
        this.rowHeight = 45;
        this.itemWidth3 = 40;
        this.topPad = 5;
        int size = this.members.size();
        // Scroll limit is the total row height minus the visible height, e.g. 10 members at 45 px
        // with a 200 px area give 250; with few members it goes negative.
        int maxScroll = size * this.rowHeight - game6.Screen2.contentHeight;
        this.scroller = new ScrollBar(game6.Screen2.contentX, game6.Screen2.contentY, game6.Screen2.contentWidth, game6.Screen2.contentHeight, 0, 0, maxScroll, true);
    }

    public final void resetTimer() {
        super.resetTimer();
        actionDelay = 0;
    }

    public final void scrollToRow(int row) {
        // Same limit formula as the constructor, but for the given row count instead of the member
        // count.
        int maxScroll = row * this.rowHeight - game6.Screen2.contentHeight;
        this.scroller.a(maxScroll);
        this.scroller.e = 0;
    }

    public final void tick() {
        super.tick();
        this.scroller.c();
        if (actionDelay > 0) {
            --actionDelay;
        }
        // Every 500 frames the selection is rebuilt, so the command list follows role changes
        // without any input.
        if (Game.frameCount % 500 == 0) {
            this.refreshSelection(true);
        }
    }

    public final void render(game6.ScaledGraphics g) {
        super.render(g);
        g.setClip(game6.Screen2.contentX, game6.Screen2.contentY, game6.Screen2.contentWidth, game6.Screen2.contentHeight);
        // Rows are laid out in unscrolled coordinates and shifted up by scroller.f, so the clip
        // rectangle hides rows outside the content area.
        g.translate(0, -this.scroller.f);
        int rectX = game6.Screen2.contentX + 5;
        int rectY = game6.Screen2.contentY + this.topPad;
        int rectWidth = game6.Screen2.contentWidth - 10;
        int rectHeight = this.rowHeight - 5;
        // The selected row gets the highlighted panel (flag true); the loop below skips that index
        // so it is not drawn over.
        if (this.members.size() > 0 && sizeHint >= 0) {
            HudRenderer.drawPanel(g, rectX, rectY + sizeHint * this.rowHeight, rectWidth, rectHeight, this.itemWidth3, true, 0);
        }
        int i = 0;
        while (i < this.members.size()) {
            ClanMember clanmember = (ClanMember)this.members.get(i);
            int textX = rectX + this.itemWidth3 + 5;
            // Each row is 45 px tall: name on the first line, role one lineHeight lower and
            // channel two lineHeights lower, all starting 45 px right of the panel edge.
            int rowY = rectY + i * this.rowHeight;
            int roleY = rowY + Game.lineHeight;
            int channelY = roleY + Game.lineHeight;
            if (sizeHint != i) {
                HudRenderer.drawPanel(g, rectX, rowY, rectWidth, rectHeight, this.itemWidth3, false, 0);
            }
            clanmember.item.draw(g, rectX + 20, rowY + rectHeight - 5, 0, true, false);
            HudRenderer.selectFont(0, 2).a(g, new StringBuffer().append(clanmember.name).toString(), textX, rowY, 0, HudRenderer.selectFont(7, 2));
            // The role value picks both the font colour, through mapDirection, and the label text
            // shown.
            HudRenderer.selectFont(HudRenderer.mapDirection(clanmember.role), 2).a(g, MenuData.kindName(clanmember.role), textX, roleY, 0, HudRenderer.selectFont(7, 2));
            HudRenderer.selectFont(0, 2).a(g, new StringBuffer().append("CH: ").append(clanmember.channel).toString(), textX, channelY, 0, HudRenderer.selectFont(7, 2));
            ++i;
        }
        Game.applyCamera(g);
        // Buttons are drawn only on pointer devices, and only when no other screen is active on
        // top.
        if (!Game.pointerEnabled || this.commands == null || !Game.isNoScreenActive()) {
            return;
        }
        i = 0;
        while (i < this.commands.size()) {
            MenuButton menubutton;
            (menubutton = (MenuButton)this.commands.get(i)).updateAndDraw(g, menubutton.posX, menubutton.posY);
            ++i;
        }
    }

    public final void handleAction() {
        super.handleAction();
        // The back direction is checked before the delay test, so leaving still works while
        // actionDelay is running.
        if (Game.isDirectionHeld(2)) {
            Screen.setState((byte) 0);
            Game.clearDirection(2);
        }
        if (actionDelay > 0) {
            return;
        }
        boolean moved = false;
        if (Game.isDirectionHeld(1)) {
            // Moving up stops at row 0 and moving down stops at the last member; with 3 members,
            // pressing down on row 2 keeps row 2.
            --sizeHint;
            if (sizeHint < 0) {
                sizeHint = 0;
            }
            moved = true;
            Game.clearDirection(1);
        } else if (Game.isDirectionHeld(3)) {
            ++sizeHint;
            if (sizeHint > this.members.size() - 1) {
                sizeHint = this.members.size() - 1;
            }
            moved = true;
            Game.clearDirection(3);
        }
        if (moved) {
            this.refreshSelection(true);
        }
    }

    public final void updateButtons() {
        super.updateButtons();
        if (actionDelay > 0) {
            return;
        }
        // The scroller gets its input before the touch test, so the row lookup below uses the
        // current scroller.f.
        this.scroller.a();
        if (Game.isFirstTouchInside(game6.Screen2.contentX, game6.Screen2.contentY, game6.Screen2.contentWidth, game6.Screen2.contentHeight, 0)) {
            // Touch Y is turned into content coordinates and divided by the row height; e.g. touch
            // 150, contentY 50, topPad 5 and scroller.f 90 give (150-55+90)/45 = row 4.
            int row = (Game.touchY[0] - (game6.Screen2.contentY + this.topPad) + this.scroller.f) / this.rowHeight;
            int size = this.members.size();
            // A touch below the last row selects nothing, and a touch on the current row still
            // rebuilds its commands.
            if (row >= 0 && row < size) {
                if (row != sizeHint) {
                    sizeHint = row;
                }
                this.refreshSelection(false);
            }
        }
        if (this.commands == null) {
            return;
        }
        int i = 0;
        while (i < this.commands.size()) {
            MenuButton menubutton;
            (menubutton = (MenuButton)this.commands.get(i)).checkClick();
            ++i;
        }
    }

    private void refreshSelection(boolean forceScroll) {
        resetCounters(0);
        int rowTop = sizeHint * this.rowHeight;
        // The row counts as visible when its top lies between scroller.f and contentHeight +
        // scroller.f - rowHeight; e.g. row 4 (top 180) with scroller.f 90 and height 200 fits
        // between 90 and 245, so no scroll is made.
        boolean inView = rowTop <= game6.Screen2.contentHeight + this.scroller.f - this.rowHeight && rowTop >= this.scroller.f;
        if (!inView) {
            this.scroller.b(sizeHint * this.rowHeight);
        }
        // This assumes sizeHint is a valid index into members; the movement and touch paths only
        // set values inside the list.
        this.selected = (ClanMember)this.members.get(sizeHint);
        // The command list is rebuilt from the new selection and laid out at once.
        this.release(this.getInstance());
    }

    public final void release(ObjectList cmds) {
        topButton = null;
        bottomButton = null;
        // The old list is emptied before anything else, so a null argument leaves the screen with
        // no buttons.
        this.commands.clear();
        if (cmds == null) {
            return;
        }
        // When there are more commands than the layout has slots, only the close button is
        // offered: laid out as a panel button on pointer devices, or bound to the bottom key
        // otherwise.
        if (cmds.size() > game6.Screen2.layoutMode - 1) {
            if (Game.pointerEnabled) {
                closeButton = game6.Screen2.layoutButton(game6.Screen2.panelX, game6.Screen2.panelY, game6.Screen2.panelWidth, game6.Screen2.panelHeight, -12, closeButton, 1, game6.Screen2.layoutMode - 1, 1);
                this.commands.add(closeButton);
                return;
            }
            bottomButton = closeButton;
            return;
        }
        // The field now refers to the caller's list; getInstance builds a new one on each call.
        this.commands = cmds;
        int i = 0;
        while (i < this.commands.size()) {
            MenuButton menuButton = (MenuButton)this.commands.get(i);
            int slot = 0;
            // The first command is laid out in slot 0 and the rest in slot 2, with the command
            // count passed so layoutButton can space them.
            if (i > 0) {
                slot = 2;
            }
            if (Game.pointerEnabled) {
                game6.Screen2.layoutButton(game6.Screen2.panelX, game6.Screen2.panelY, game6.Screen2.panelWidth, game6.Screen2.panelHeight, -12, menuButton, slot, game6.Screen2.layoutMode - 1, this.commands.size());
            } else {
                // Without a pointer, the first three commands are bound in order to the top,
                // bottom and side keys; any further ones are not bound.
                if (i == 0) {
                    topButton = menuButton;
                }
                if (i == 1) {
                    bottomButton = menuButton;
                }
                if (i == 2) {
                    sideButton = menuButton;
                }
            }
            ++i;
        }
    }

    private ObjectList getInstance() {
        ObjectList li = new ObjectList();
        // No commands are offered with no selection or for a hidden member.
        if (this.selected == null || this.selected.hidden) {
            return li;
        }
        // Kick and chat come first, so on key devices they take the top and bottom keys.
        li.add(cmdKick);
        li.add(cmdChat);
        // The view entry is only offered when the donate submenu would have at least one entry.
        if (this.buildDonateActions().size() > 0) {
            li.add(cmdView);
        }
        // Example: player state7 0 and member role 2 give kick, chat, view and promote; the demote
        // entry needs role exactly 3 and state7 below 3.
        if (Player.state7 < this.selected.role && this.selected.role < 3) {
            li.add(cmdPromote);
        }
        if (Player.state7 < 3 && this.selected.role == 3) {
            li.add(cmdDemote);
        }
        return li;
    }

    private ObjectList buildDonateActions() {
        ObjectList li = new ObjectList("setMenuDonate");
        // Nothing is offered unless the player's state7 is strictly below the member's role.
        if (Player.state7 >= this.selected.role) {
            return li;
        }
        // Low entry needs state7 0 and role above 1; high entry needs state7 below 2 and role
        // above 2, so role 3 with state7 0 gets both.
        if (Player.state7 == 0 && this.selected.role > 1) {
            li.add(cmdDonateLow);
        }
        if (Player.state7 < 2 && this.selected.role > 2) {
            li.add(cmdDonateHigh);
        }
        return li;
    }

    public final void onHover(int function, int arg) {
        switch (function) {
            case 1: {
                ObjectList li = this.getInstance();
                // Function 1 passes the member's full command list to Game.previousMenu.a as a
                // submenu.
                Game.previousMenu.a(li, 2, Strings.D, true);
                break;
            }
            case 2: {
                if (this.selected == null) break;
                // The confirmation button carries function 9 and the member id as its argument, so
                // case 9 sends the command for that id even if the selection changes later.
                MenuButton menubutton = new MenuButton(Strings.cv, 9, this.selected.id, this);
                ObjectList li = new ObjectList();
                li.add(menubutton);
                Game.showDialogWithFlags(Strings.cw, li, true, false);
                break;
            }
            case 3: {
                ObjectList li = this.buildDonateActions();
                Game.previousMenu.a(li, 2, Strings.cs, true);
                break;
            }
            case 4: {
                if (this.selected == null) break;
                // Functions 4, 5 and 6 send clan command 14 for the selected member with final
                // byte 1, 2 and 3.
                ServerCommands.getInstance().sendClanCommand((byte)14, "", this.selected.id, (byte)1);
                break;
            }
            case 5: {
                if (this.selected == null) break;
                ServerCommands.getInstance().sendClanCommand((byte)14, "", this.selected.id, (byte)2);
                break;
            }
            case 6: {
                if (this.selected == null) break;
                ServerCommands.getInstance().sendClanCommand((byte)14, "", this.selected.id, (byte)3);
                break;
            }
            case 7: {
                if (this.selected == null) break;
                // Like case 2, but the button carries function 8 and the dialog text ends with the
                // member's name and a question mark.
                MenuButton menubutton = new MenuButton(Strings.cv, 8, this.selected.id, this);
                ObjectList li = new ObjectList();
                li.add(menubutton);
                Game.showDialogWithFlags(new StringBuffer(String.valueOf(Strings.cx)).append(" ").append(this.selected.name).append(" ?").toString(), li, true, false);
                break;
            }
            case 8: {
                // Reached from the case 7 dialog; it uses the current selection, sends final byte
                // -1 and then closes the dialog.
                ServerCommands.getInstance().sendClanCommand((byte)14, "", this.selected.id, (byte)-1);
                Game.endDialog("Tab_Clan_Member commandPointer 8");
                break;
            }
            case 9: {
                // Reached from the case 2 dialog; the member id comes from the button's argument,
                // and final byte 0 is sent.
                ServerCommands.getInstance().sendClanCommand((byte)14, "", arg, (byte)0);
                Game.endDialog("Tab_Clan_Member commandPointer 9");
                break;
            }
            case 10: {
                if (this.selected == null) break;
                ServerCommands.getInstance().requestInfo(this.selected.id);
                break;
            }
            case 11: {
                if (this.selected == null) break;
                GameScreen.addChatInbox(this.selected.id, this.selected.name);
            }
        }
        // The parent's handler runs for every function number, including those handled above.
        super.onHover(function, arg);
    }

    public static void cinitclone() {
    }

    /**
     * Drops the shared buttons and delay so the static state can be set up again.
     */
    public static void clears() {
        cmdView = null;
        cmdDonateLow = null;
        cmdDonateHigh = null;
        cmdPromote = null;
        cmdDemote = null;
        cmdChat = null;
        cmdKick = null;
        actionDelay = 0;
    }
}
