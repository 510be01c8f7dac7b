/*
 * Shows a clan's members as a scrollable list of 25-pixel rows, with the selected row (slotCount)
 * drawn in its active style and an animated medal on highlighted members. Up and down keys or a
 * tap on a row change the selection, and both routes go through scrollToSelected. That method
 * scrolls the row into view, fetches the member and rebuilds its commands through buildCommandList
 * and release, which lays them out as touch buttons or soft-key slots. onPointerDown runs the
 * chosen command. A positive cooldown, counted down once per tick, blocks key movement and pointer
 * handling.
 */
package game11;

public final class ClanMemberList extends EntryListPanel {
    private ScrollBar listView;
    private ObjectList members = new ObjectList();
    private ObjectList memberCommands =  new ObjectList("Tab_CLan_Member cmdList");
    private int itemHeight;
    private int padding;
    private int extraOffset;
    private ClanMember selectedMember;
    /**
     * Static, so it is shared by every list; resetTimer sets it back to 0.
     */
    private static int cooldown;
    public static MenuItem inviteCommand;
    public static MenuItem kickCommand;

    static {
        Static.regClass(1);
        cinitclone();
    }

    public ClanMemberList(String label, ObjectList members) {
        this.iconIndex = 10;
        this.label = label;
        this.members = members;
        this.itemHeight = 25;
        this.extraOffset = 0;
        this.padding = 5;
        // Scroll range is the total row height minus the panel height: 10 members in a 200-pixel
        // panel give 250 - 200 = 50.
        int _maxOffset = members.size() * itemHeight - panelHeight;
        listView = new ScrollBar(panelX5, panelY5, panelWidth, panelHeight, 0, 0, _maxOffset, true);
    }

    public final void resetTimer() {
        super.resetTimer();
        cooldown = 0;
    }

    /**
     * Call after the member list changes so the scroll limit matches; it also stops any scroll
     * motion.
     */
    public final void resetScroll() {
        int _maxOffset = members.size() * itemHeight - panelHeight;
        listView.setMaxScroll(_maxOffset);
        listView.velocity = 0;
    }

    public final void tick() {
        super.tick();
        listView.update();

        if (cooldown > 0) {
            cooldown--;
        } 

        // Every 500 frames the selection is refreshed, which also rebuilds the command buttons.
        if (GameScreen2.frameCounter % 500 == 0) {
            scrollToSelected(true);
        }
        
        // marked becomes true on the first non-null highlighted member and false only when the
        // last entry is non-null and not highlighted; an empty list or a null last entry leaves it
        // unchanged.
        for (int i = 0; i < members.size(); i++) {
            ClanMember m = (ClanMember)members.get(i);
            if (m != null) {
                if (m.highlighted) {
                    marked = true;
                    break;
                } else if (i == members.size() - 1) {
                    marked = false;
                }
            }
        }
    }

    public final void renderHud(ScaledGraphics g) {
    	super.renderHud(g);
        g.setClipRect(panelX5, panelY5, panelWidth, panelHeight);
        g.translate(0, -listView.offset);
        
        int boxX = panelX5 + 5;
        int boxY = panelY5 + padding;
        int boxW = panelWidth - 10;
        int boxH = itemHeight - 5;

        // The selected row is drawn first in its active style, and the loop skips it so it is not
        // drawn over.
        if (members.size() > 0 && slotCount >= 0) {
            HudPanels.drawInfoBox(g, boxX, boxY + slotCount * itemHeight, boxW, boxH, 0, true, 0);
        }
        
        for (int i = 0; i < members.size(); i++) {
            ClanMember m = (ClanMember)members.get(i);
            int itemX = boxX + 5;
            int itemY = boxY + i * itemHeight;
            if (slotCount != i) {
                HudPanels.drawInfoBox(g, boxX, itemY, boxW, boxH, 0, false, 0);
            }
            HudPanels.getFont(0, 2).drawString(g, new StringBuffer().append(m.name).toString(), itemX, itemY + 3, 0, HudPanels.getFont(7, 2));
            
            if (m.highlighted) {
                // The medal advances one frame every 6 game frames and wraps at its frame count.
                HudPanels.medalSprite.drawFrame(GameScreen2.frameCounter / 6 % HudPanels.medalSprite.frameCount, itemX + boxW - 10, itemY + boxH - 5, 0, 33, g);
            }
        }
        GameScreen2.clipScreen(g);
        
        if (GameScreen2.hasPointerEvents && memberCommands != null && GameScreen2.isDialogClosed()) {
            for (int i = 0; i < memberCommands.size(); i++) {
                MenuItem item = (MenuItem)memberCommands.get(i);
                item.render(g, item.posX, item.posY);
            }
        }
    }

    public final void handleActions() {
        super.handleActions();
        
        // This check comes before the cooldown return, so it works even while other input is
        // blocked.
        if (GameScreen2.isDirectionPressed(2)) {
            GameScreen3.setState((byte)0);
            GameScreen2.releaseDirection(2);
        }

        if (cooldown > 0) return;
        
        boolean gotInput = false;
        if (GameScreen2.isDirectionPressed(1)) {
            slotCount--;
            if (slotCount < 0) {
                slotCount = 0;
            }
            gotInput = true;
            GameScreen2.releaseDirection(1);
        } else if (GameScreen2.isDirectionPressed(3)) {
            slotCount++;
            if (slotCount > members.size() - 1) {
                slotCount = members.size() - 1;
            }
            gotInput = true;
            GameScreen2.releaseDirection(3);
        }

        if (gotInput) {
            scrollToSelected(true);
        }
    }

    public final void updateButtons() {
        super.updateButtons();
        
        if (cooldown > 0) return;

        listView.handlePointer();

        if (GameScreen2.isPointerInFirstRect(panelX5, panelY5, panelWidth, panelHeight, 0)) {
            // With panelY5 100, padding 5 and offset 30, a tap at y 170 gives (170 - 105 + 30) /
            // 25 = 3; with offset 0, taps in the 5-pixel gap above the first row truncate to 0 and
            // pick row 0.
            int newIndex = (GameScreen2.pointerY[0] - (panelY5 + padding) + listView.offset) / itemHeight;
            int count = members.size();
            if (newIndex >= 0 && newIndex < count) {
                if (newIndex != slotCount) {
                    slotCount = newIndex;
                }
                scrollToSelected(false);
            }
        }

        if (memberCommands != null) {
            for (int i = 0; i < memberCommands.size(); i++) {
                MenuItem item = (MenuItem)memberCommands.get(i);
                item.update();
            }
        }
    }

    private void scrollToSelected(boolean checkVisibility) {
        listView.setVelocity(0);
        int itemY = slotCount * itemHeight;
        // A row counts as visible while offset <= itemY <= offset + panelHeight - itemHeight: with
        // offset 0 and a 200-pixel panel, row 7 at 175 stays put and row 8 at 200 scrolls to 200.
        boolean outOfView = itemY > panelHeight + listView.offset - itemHeight || itemY < listView.offset;
        if (outOfView) {
            listView.scrollTo(slotCount * itemHeight);
        }

        selectedMember = (ClanMember)members.get(slotCount);
        ObjectList commands = buildCommandList();
        release(commands);
    }

    public final void release(ObjectList items) {
        firstButton = null;
        secondButton = null;
        memberCommands.clear();
        
        if (items == null) {
            return;
        }
        
        // When there are more commands than layoutMode, one scrollPanelItem stands in for all of
        // them, as a touch button or as the second soft key. Otherwise the passed list itself
        // becomes memberCommands, so the next release clears that list.
        if (items.size() > layoutMode) {
            if (GameScreen2.hasPointerEvents) {
                scrollPanelItem = EntryListPanel.layoutButton(listLeft, listTop, listWidth, listHeight, -12, scrollPanelItem, 1, layoutMode - 1, 1);
                memberCommands.add(scrollPanelItem);
            } else {
                secondButton = scrollPanelItem;
            }
        } else {
            memberCommands = items;
            for (int i = 0; i < memberCommands.size(); i++) {
                MenuItem item = (MenuItem)memberCommands.get(i);
                // Every button after the first gets offset 2; on key-only devices the first three
                // commands fill the three soft-key slots in order.
                int offset = i > 0 ? 2 : 0;
                if (GameScreen2.hasPointerEvents) {
                    EntryListPanel.layoutButton(listLeft, listTop, listWidth, listHeight, -12, item, offset, layoutMode - 1, memberCommands.size());
                } else {
                    if (i == 0) {
                        firstButton = item;
                    }
                    if (i == 1) {
                        secondButton = item;
                    }
                    if (i == 2) {
                        thirdButton = item;
                    }
                }
            }
        }
    }

    private ObjectList buildCommandList() {
        ObjectList commands = new ObjectList();
        
        // A fresh list on each call; it stays empty when nothing is selected or the member's
        // isSelf is set.
        if (selectedMember != null && !selectedMember.isSelf) {
            commands.add(inviteCommand);
            commands.add(kickCommand);
        }
        
        return commands;
    }

    public final void onPointerDown(int commandIndex, int buttonState) {
        // Command 1 shows the full command list in a dialog, 2 sends an info request for the
        // selected member's id and 3 opens ActionQueue with its id and name; every index, handled
        // or not, then goes to the superclass.
        switch (commandIndex) {
        case 1:
            ObjectList commands = buildCommandList();
            GameScreen2.instance.showList(commands, 2, Strings.commandsTitle, true);
            break;
        case 2:
            if (selectedMember != null) {
                ServerCommands.getInstance().sendRequestInfo(selectedMember.id);
            }
            break;
        case 3:
            if (selectedMember != null) {
                ActionQueue.open(selectedMember.id, selectedMember.name);
            }
            break;
        default:
            break;
        }
        super.onPointerDown(commandIndex, buttonState);
    }
    
    public static void cinitclone() {
    	
    }
    
    public static void clears() {
		cooldown = 0;
		inviteCommand = null;
		kickCommand = null;
		
	}
}
