/*
 * Scrolling clan member list shown as a GameBoard tab: it draws one panel row per ClanMember with
 * an animated marker for online members, tracks a selected row and builds action commands for it.
 * Selection changes by keys in handleInput, by touch in handleDrag and periodically in tick; each
 * path goes through selectRow, which scrolls the row into view, records the selected member and
 * rebuilds the commands through releaseRefs. onMove acts on the chosen action: 1 opens the clan
 * menu, 2 dispatches the selected member's key, 3 opens the profile. The static cooldown, shared
 * by all instances, blocks key and drag input while positive.
 */
package unnamed;

public final class ClanMemberList extends GameBoard {

    private ScrollBar scrollBar;

    private ObjectList members = new ObjectList();

    private ObjectList commands = new ObjectList("Tab_CLan_Member cmdList");

    /**
     * Row pitch in pixels; panels are drawn 5 pixels shorter, leaving a gap between rows.
     */
    private int rowHeight;
    private int topPadding;
    private int scrollIndex;

    private ClanMember selected;

    /**
     * Shared by all instances; resetTimer sets it to 0, tick lowers it by one, and handleInput and
     * handleDrag ignore selection input while it is above zero.
     */
    private static int cooldown;

    /**
     * Commands offered for another member; getInstance lists both only when the selection is not
     * the player's own entry.
     */
    public static MenuItem pendingA;
    public static MenuItem pendingB;

    static {
        Static.regClass(1);
        cinitclone();
    }

    public ClanMemberList(String title, ObjectList memberList) {
        this.level = 10;
        this.title = title;
        this.members = memberList;
        this.rowHeight = 25;
        this.scrollIndex = 0;
        this.topPadding = 5;
        // Scroll range is the height of all rows minus the visible height: 10 members at 25 px in
        // a 150 px list give 250 - 150 = 100; with few members the value is negative.
        int contentHeight = this.members.size() * this.rowHeight - GameBoard.listHeight;
        this.scrollBar = new ScrollBar(GameBoard.listX, GameBoard.listY,
                GameBoard.listWidth, GameBoard.listHeight, 0, 0, contentHeight, true);
    }

    public final void resetTimer() {
        super.resetTimer();
        cooldown = 0;
    }

    /**
     * Recomputes the range from the current member count and zeroes any remaining scroll momentum;
     * needed whenever members changes size.
     */
    public final void refreshScrollBar() {
        int contentHeight = this.members.size() * this.rowHeight - GameBoard.listHeight;
        this.scrollBar.setContentHeight(contentHeight);
        this.scrollBar.momentum = 0;
    }

    @Override
    public final void tick() {
        super.tick();
        this.scrollBar.tick();
        if (cooldown > 0) {
            cooldown--;
        }
        // Every 500th frame re-runs selectRow, scrolling back to the current selection and
        // rebuilding its commands.
        if (GameScreen.frameCounter % 500 == 0) {
            selectRow(true);
        }
        // highlighted turns true as soon as any member is online; it turns false only when the
        // last entry is non-null and reached, so an empty list or a null last entry leaves the
        // previous value.
        for (int i = 0; i < this.members.size(); i++) {
            ClanMember data = (ClanMember) this.members.get(i);
            if (data != null) {
                if (data.isOnline) {
                    highlighted = true;
                    return;
                }
                if (i == this.members.size() - 1) {
                    highlighted = false;
                }
            }
        }
    }

    @Override
    public final void renderOverlay(GraphicsWrapper graphics) {
        super.renderOverlay(graphics);
        graphics.setClipRect(GameBoard.listX, GameBoard.listY, GameBoard.listWidth, GameBoard.listHeight);

        // Shifts drawing up by the scroll offset so rows are laid out in content coordinates; the
        // clip set above keeps them inside the list area.
        graphics.translate(0, -this.scrollBar.offset);

        int rowX = GameBoard.listX + 5;
        int rowY = GameBoard.listY + this.topPadding;
        int width = GameBoard.listWidth - 10;
        int height = this.rowHeight - 5;

        // The selected row gets its highlighted panel drawn before the loop, and the loop skips
        // its plain panel.
        if (this.members.size() > 0 && this.selectedIndex >= 0) {
            HudRenderer.drawPanel(graphics, rowX, rowY + this.selectedIndex * this.rowHeight, width, height, 0, true, 0);
        }

        for (int i = 0; i < this.members.size(); i++) {
            int itemX = rowX + 5;
            int itemY = rowY + i * this.rowHeight;
            ClanMember member = (ClanMember) this.members.get(i);
            if (this.selectedIndex != i) {
                HudRenderer.drawPanel(graphics, rowX, itemY, width, height, 0, false, 0);
            }
            HudRenderer.getFont(0, 2).drawString(graphics, member.name + "", itemX, itemY + 3, 0, HudRenderer.getFont(7, 2));

            if (member.isOnline) {
                // The online marker advances one frame every 6 game frames and wraps at the frame
                // count: frame counter 40 with 4 frames shows frame 40 / 6 % 4 = 2.
                HudRenderer.menuFrame.drawFrameAt(GameScreen.frameCounter / 6 % HudRenderer.menuFrame.frameCount,
                        itemX + width - 10, itemY + height - 5, 0, 33, graphics);
            }
        }

        GameScreen.applyCameraClip(graphics);

        // Command buttons are drawn after applyCameraClip, at their stored positions, only on
        // pointer devices with no dialog open.
        if (GameScreen.pointerSupported && this.commands != null && GameScreen.isNoDialogOpen()) {
            for (int i = 0; i < this.commands.size(); i++) {
                MenuItem cmd = (MenuItem) this.commands.get(i);
                cmd.render(graphics, cmd.posX, cmd.posY);
            }
        }
    }

    @Override
    public final void handleInput() {
        super.handleInput();
        // Direction 2 switches GameScreen3 to state 0 and is handled before the cooldown check, so
        // it works during cooldown too.
        if (GameScreen.isDirectionHeld(2)) {
            GameScreen3.setStateForCurrent((byte) 0);
            GameScreen.clearDirection(2);
        }
        if (cooldown > 0) {
            return;
        }

        boolean moved = false;
        // Up and down move one row, clamped to 0 and size - 1, and clear the direction so the same
        // input is not handled again.
        if (GameScreen.isDirectionHeld(1)) {
            this.selectedIndex--;
            if (this.selectedIndex < 0) {
                this.selectedIndex = 0;
            }
            moved = true;
            GameScreen.clearDirection(1);
        } else if (GameScreen.isDirectionHeld(3)) {
            this.selectedIndex++;
            if (this.selectedIndex > this.members.size() - 1) {
                this.selectedIndex = this.members.size() - 1;
            }
            moved = true;
            GameScreen.clearDirection(3);
        }

        if (moved) {
            selectRow(true);
        }
    }

    @Override
    public final void handleDrag() {
        super.handleDrag();
        if (cooldown > 0) {
            return;
        }
        this.scrollBar.updateDrag();

        if (GameScreen.hitTestSlotZero(GameBoard.listX, GameBoard.listY, GameBoard.listWidth, GameBoard.listHeight, 0)) {
            // Row under the touch: y relative to the first row plus the scroll offset, divided by
            // row height; a touch 60 px below listY + 5 with offset 40 gives (60 + 40) / 25 = 4.
            int index = (GameScreen.touchY[0] - (GameBoard.listY + this.topPadding) + this.scrollBar.offset) / this.rowHeight;
            int totalItems = this.members.size();
            if (index >= 0 && index < totalItems) {
                if (index != this.selectedIndex) {
                    this.selectedIndex = index;
                }
                // Touching the already selected row still re-runs selectRow, rebuilding its
                // commands.
                selectRow(false);
            }
        }

        if (this.commands != null) {
            for (int i = 0; i < this.commands.size(); i++) {
                MenuItem cmd = (MenuItem) this.commands.get(i);
                cmd.checkClick();
            }
        }
    }

    /**
     * isScrollNeeded is true when the row is already fully visible: its top at or after the offset
     * and its bottom at or before offset + listHeight. With offset 0 and height 150, row 5 (top
     * 125) stays put, while row 6 (top 150) scrolls to 150.
     */
    private void selectRow(boolean fromKeys) {
        resetTimers(0);
        boolean isScrollNeeded = this.selectedIndex * this.rowHeight <= GameBoard.listHeight + this.scrollBar.offset - this.rowHeight
                && this.selectedIndex * this.rowHeight >= this.scrollBar.offset;
        if (!isScrollNeeded) {
            this.scrollBar.scrollTo(this.selectedIndex * this.rowHeight);
        }
        this.selected = (ClanMember) this.members.get(this.selectedIndex);
        releaseRefs(getInstance());
    }

    @Override
    public final void releaseRefs(ObjectList list) {
        this.firstButton = null;
        this.secondButton = null;
        this.commands.clear();
        if (list == null) {
            return;
        }
        if (list.size() > GameBoard.debugMode) {
            if (GameScreen.pointerSupported) {
                rightButtons = GameBoard.layoutButton(GameBoard.panelX, GameBoard.panelY, GameBoard.panelWidth, GameBoard.panelHeight, -12, rightButtons, 1, GameBoard.debugMode - 1, 1);
                this.commands.add(rightButtons);
                return;
            } else {
                this.secondButton = rightButtons;
                return;
            }
        }

        // commands now refers to the caller's list, so the next releaseRefs clears that same list.
        this.commands = list;
        for (int i = 0; i < this.commands.size(); i++) {
            MenuItem cmd = (MenuItem) this.commands.get(i);
            int position = 0;
            if (i > 0) {
                position = 2;
            }
            if (GameScreen.pointerSupported) {
                GameBoard.layoutButton(GameBoard.panelX, GameBoard.panelY, GameBoard.panelWidth, GameBoard.panelHeight, -12, cmd, position, GameBoard.debugMode - 1, this.commands.size());
            } else {
                if (i == 0) {
                    this.firstButton = cmd;
                }
                if (i == 1) {
                    this.secondButton = cmd;
                }
                if (i == 2) {
                    this.thirdButton = cmd;
                }
            }
        }
    }

    /**
     * Empty when nothing is selected or the selection has isSelf set, which leaves no commands
     * after releaseRefs.
     */
    private ObjectList getInstance() {
        ObjectList localList = new ObjectList();
        if (this.selected != null && !this.selected.isSelf) {
            localList.add(pendingA);
            localList.add(pendingB);
        }
        return localList;
    }

    @Override
    public final void onMove(int action, int arg) {
        switch (action) {
            case 1:
                ObjectList menuList = getInstance();
                GameScreen.backupView.showMenu(menuList, 2, Constants.clanMenuTitle, true);
                break;
            case 2:
                if (this.selected != null) {
                    ActionDispatcher.getInstance().dispatch(this.selected.key);
                }
                break;
            case 3:
                if (this.selected != null) {
                    GameScreen4.openProfile(this.selected.key, this.selected.name);
                }
                break;
        }
        super.onMove(action, arg);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        cooldown = 0;
        pendingA = null;
        pendingB = null;
    }

}
