/*
 * Shows clan members as a scrolling list, one row per member, with the selected row highlighted
 * and a moving marker for members who are online. Directional keys (1 up, 3 down, 2 back) and taps
 * change selectedRow. Each change goes through refreshSelection, which scrolls the row into view,
 * updates selectedMember and rebuilds the command buttons through getInstance and clearReferences.
 * The static inputDelay, while above zero, blocks selection input and counts down once per tick.
 * onMove handles command numbers 1 to 3 and then passes every command to the superclass.
 */
package game12;

public final class ClanMemberList extends ListMenu {

    private ItemList members = new ItemList();
    private int rowHeight;
    private int topPadding;
    private int selectedIndex;
    private ScrollBar scrollBar;
    /**
     * Holds the command buttons currently on show. clearReferences empties it or replaces it with
     * another list.
     */
    private ItemList commands = new ItemList("Tab_CLan_Member cmdList");
    private ClanMember selectedMember;

    // frames during which input is ignored
    private static int inputDelay;
    public static MenuItem infoButton2;
    public static MenuItem kickButton;

    static {
        Static.regClass(1);
        cinitclone();
    }

    public ClanMemberList(String title, ItemList members) {
        this.itemIcon = 10;
        this.label = title;
        this.members = members;
        rowHeight = 25;
        selectedIndex = 0;
        topPadding = 5;
        int items = this.members.size();
        int totalHeight = items * rowHeight;
        // maxScroll is negative when all rows fit: 4 members * 25 = 100 against a content height
        // of 150 gives -50.
        int maxScroll = totalHeight - contentHeight;

        scrollBar = new ScrollBar(
                contentX, contentY, contentWidth, contentHeight,
                0, 0, maxScroll, true);
    }

    public final void resetTimer() {
        super.resetTimer();
        ClanMemberList.inputDelay = 0;
    }

    public final void updateScroll() {
        int items = members.size();
        int totalHeight = items * rowHeight;
        int maxScroll = totalHeight - contentHeight;
        scrollBar.setRange(maxScroll);
        // Recomputes the range from the current member count and jumps back to the top.
        scrollBar.position = 0;
    }

    public final void tick() {
        super.tick();
        scrollBar.update();

        if (inputDelay > 0) {
            inputDelay--;
        }

        // periodic refresh of the selection
        if (MainGameScreen.frameCounter % 500 == 0) {
            refreshSelection(true);
        }

        // marked becomes true at the first online member. It becomes false only when the last
        // entry is reached, is not null and is offline. An empty list leaves marked unchanged.
        // Members [offline, online] set it to true at i = 1.
        for (int i = 0; i < members.size(); i++) {
            ClanMember cm = (ClanMember) members.get(i);
            if (cm != null) {
                if (cm.isOnline) {
                    this.marked = true;
                    break;
                } else if (i == members.size() - 1) {
                    this.marked = false;
                }
            }

        }

    }

    public final void render(ScaledGraphics g) {
        super.render(g);

        g.setClip(contentX, contentY, contentWidth, contentHeight);
        // Shifting by the scroll offset lets rows be drawn at fixed content positions. applyCamera
        // later undoes this before the buttons are drawn.
        g.translate(0, -scrollBar.offset);

        int dx = contentX + 5;
        int dy = contentY + topPadding;
        int dw = contentWidth - 10;
        // Each panel is 20 pixels tall in a 25-pixel row, leaving a 5-pixel gap.
        int dh = rowHeight - 5;

        if (members.size() > 0) {
            // The selected row is drawn once, highlighted, here. The loop below draws only the
            // other rows, plain.
            if (this.selectedRow >= 0) {
                Sidebar.drawPanel(g, dx, dy + this.selectedRow * rowHeight, dw, dh, 0, true, 0);
            }
        }

        for (int i = 0; i < members.size(); i++) {
            ClanMember cm = (ClanMember) members.get(i);
            int x = dx + 5;
            int y = dy + i * rowHeight;

            if (this.selectedRow != i) {
                Sidebar.drawPanel(g, dx, dy + i * rowHeight, dw, dh, 0, false, 0);
            }

            String s = "" + cm.name;

            Font font = Sidebar.fontFor(0, 2);
            font.drawString(g, s, x, y + 3, 0, Sidebar.fontFor(7, 2));

            if (cm.isOnline) {
                // The frame changes every 6 game frames and wraps at the sprite's frame count.
                Sidebar.panelTile20.drawFrameFromStart(MainGameScreen.frameCounter / 6 % Sidebar.panelTile20.frameCount, x + dw - 10, y + dh - 5, 0, 33, g);
            }

        }

        // The buttons are drawn after this, so they sit at screen positions and do not scroll.
        MainGameScreen.applyCamera(g);

        if (MainGameScreen.pointerEnabled) {
            // draw touch only buttons
            if (this.commands != null && MainGameScreen.noOverlayOpen()) {
                for (int i = 0; i < this.commands.size(); i++) {
                    MenuItem c = (MenuItem) this.commands.get(i);
                    c.draw(g, c.posX, c.posY);
                }
            }
        }

    }

    public final void handleAction() {
        super.handleAction();

        // Back is checked before the inputDelay test, so it works while other input is blocked.
        if (MainGameScreen.isDirectionHeld(2)) {
            MainScreen.setStateIfCurrent((byte) 0);
            MainGameScreen.clearDirection(2);
        }

        if (inputDelay > 0) {
            return;
        }

        boolean changedSelection = false;

        if (MainGameScreen.isDirectionHeld(1)) {
            this.selectedRow--;
            if (this.selectedRow < 0) {
                this.selectedRow = 0;
            }
            changedSelection = true;
            // Clearing the direction consumes the press, so one press moves exactly one row.
            MainGameScreen.clearDirection(1);
        } else if (MainGameScreen.isDirectionHeld(3)) {
            this.selectedRow++;
            if (this.selectedRow > this.members.size() - 1) {
                this.selectedRow = this.members.size() - 1;
            }
            changedSelection = true;
            MainGameScreen.clearDirection(3);
        }

        if (changedSelection) {
            refreshSelection(true);
        }

    }

    public final void handleClicks() {
        super.handleClicks();

        if (inputDelay > 0) {
            return;
        }

        scrollBar.handleTouch();

        if (MainGameScreen.isTapInRect(contentX, contentY, contentWidth, contentHeight, 0)) {
            int dragY = MainGameScreen.touchY[0];
            int contentTop = contentY + topPadding;
            // Turns the tap into a row index. With contentY 40, padding 5, a tap at y 100 and a
            // scroll offset of 30: 100 - 45 + 30 = 85, and 85 / 25 gives row 3.
            int localY = dragY - contentTop + scrollBar.offset;
            int row = localY / rowHeight;
            int items = this.members.size();
            if (row >= 0 && row < items) {
                if (row != this.selectedRow) {
                    this.selectedRow = row;
                }
                refreshSelection(false);
            }
        }

		
		if (commands != null) {
			for (int i = 0; i < commands.size(); i++) {
				MenuItem c = (MenuItem) commands.get(i);
				// Buttons are checked even when the tap fell outside the list.
				c.checkClick();
			}
		}



    }

    private void refreshSelection(boolean refreshScroll) {
        resetCounters(0);

        // maxVisibleY is the highest row top that still fits completely. With a height of 150 and
        // an offset of 0 it is 125, so row 6 (top 150) causes a scroll to 150.
        int maxVisibleY = ListMenu.contentHeight + scrollBar.offset - rowHeight;
        int minVisibleY = scrollBar.offset;
        int itemTop = this.selectedRow * rowHeight;
        // scroll only when the selected row is outside the visible area
        boolean slide = itemTop > maxVisibleY ||
                itemTop < minVisibleY;
        if (slide) {
            scrollBar.scrollTo(this.selectedRow * rowHeight);
        }

        selectedMember = (ClanMember) members.get(this.selectedRow);
        // Builds a new command list for the member just chosen.
        clearReferences(this.getInstance());
    }

    /**
     * Resets the soft buttons and fills them, or the touch button list, from the given commands.
     * If there are more commands than layoutColumns, only Back is offered.
     */
    public final void clearReferences(ItemList commands) {
        this.firstButton = null;
        this.secondButton = null;
        this.commands.clear();
        if (commands == null) {
            return;
        }
        if (commands.size() > ListMenu.layoutColumns) {
            // too many commands: only Back is offered
            if (MainGameScreen.pointerEnabled) {
                BackButton = ListMenu.layoutCmd(ListMenu.panelX, ListMenu.panelY, ListMenu.panelWidth, ListMenu.panelHeight,
                        -12, BackButton, 1, ListMenu.layoutColumns - 1, 1);
                this.commands.add(BackButton);
            } else {
                this.secondButton = BackButton;
            }
        } else {
            this.commands = commands;

            for (int j = 0; j < this.commands.size(); j++) {
                MenuItem c = (MenuItem) this.commands.get(j);
                int type = 0;

                // The first command gets layout type 0 and the rest type 2.
                if (j > 0) {
                    type = 2;
                }

                if (MainGameScreen.pointerEnabled) {
                    ListMenu.layoutCmd(ListMenu.panelX, ListMenu.panelY, ListMenu.panelWidth, ListMenu.panelHeight,
                            -12, c, type, ListMenu.layoutColumns - 1, this.commands.size());
                } else {
                    // key mode: the first three commands go to the soft buttons
                    if (j == 0) {
                        this.firstButton = c;
                    }
                    if (j == 1) {
                        this.secondButton = c;
                    }
                    if (j == 2) {
                        this.thirdButton = c;
                    }
                }
            }

        }

    }

    /**
     * Every member but the player's own entry gets the two commands; for it the list is empty.
     */
    private ItemList getInstance() {
        
		// A new list is built on each call, so no caller's list is changed.
		ItemList commands = new ItemList();
		if (this.selectedMember != null) {
			if (!this.selectedMember.isSelf) {
				commands.add(infoButton2);
				commands.add(kickButton);
			}
		}
		
		return commands;
    }

    public final void onMove(int command, int id) {
        switch (command) {

            // 1 opens the member command menu, 2 asks the server to remove the selected member,
            // and 3 opens that member's info. super.onMove runs for every command.
            case 1:
                // combine command items
                ItemList args = getInstance();
                MainGameScreen.tabMenuAlt.openList(args, 2, Strings.clanMemberCmds, true);
                break;
            case 2:
                if (selectedMember != null) {
                    ServerCommands.getInstance().sendKickMember(selectedMember.id);
                }
                break;
            case 3:
                if (selectedMember != null) {
                    GameScreen.showMemberInfo(selectedMember.id, selectedMember.name);
                }
                break;
        }
        super.onMove(command, id);
    }
				public static void cinitclone() {
					
				}
				
				/**
				 * Resets the static input delay and drops the two shared buttons.
				 */
				public static void clears() {
					inputDelay=0;
			infoButton2=null;
			kickButton=null;
	
				}


}
