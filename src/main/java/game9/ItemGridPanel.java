/*
 * Shows a creature's items in a grid of slots, with the selected item's details in a scrolling
 * panel to the right. The constructor sizes the grid from the slot frame image, fills the shared
 * slotPositions table and calls refreshSelection. refreshSelection picks the entry of the active
 * list whose spare field equals selectedIndex. handleInput and updateInput move selectedIndex by
 * keys or touch and then reselect. update advances the marquee counters, and onKeyPressed lets the
 * action button flip fashionMode, which swaps both the item list and the slot count.
 */
package game9;

import game9.com.team.sttt.MainCanvas;

public final class ItemGridPanel extends GameScreen {

    /**
     * Normal-mode items; the constructor swaps in the caller's list.
     */
    private ObjectList equipMessages = new ObjectList("vecEquip msg");

    /**
     * Fashion-mode items; if this list is empty no action button exists, so fashion mode cannot be
     * entered.
     */
    private ObjectList fashionMessages = new ObjectList("vecFashion msg");

    /**
     * Static, so each new panel overwrites the previous table; after clears(), draw and
     * updateInput throw until a panel is built again.
     */
    private static int[][] slotPositions;

    /**
     * Entry of the active list whose spare equals selectedIndex, or null, in which case
     * drawItemDetail draws only the frame.
     */
    private Item selectedItem;

    private Creature owner;

    private int panelX;

    private int panelY;

    private int panelW;

    private int columns;

    private int rows;

    /**
     * Built with action code 4 and this screen as listener, which routes its activation to
     * onKeyPressed case 4.
     */
    private TimedButton actionButton;

    private boolean fashionMode = false;

    /**
     * Detail marquee: equipScroll counts down from 0, equipScrollTicks counts the pause at the
     * end, and the deadline delays the start.
     */
    private int equipScroll;

    private int equipScrollTicks;

    /**
     * Name marquee: fashionScrollTicks is the zero or negative x offset of the name row and
     * fashionScroll counts the end pause; neither depends on fashionMode.
     */
    private int fashionScroll;

    private int fashionScrollTicks;

    private long equipScrollDeadline;

    private long fashionScrollDeadline;

    private int cursorX;

    private int cursorY;

    public ItemGridPanel(Creature creature, ObjectList equipVector, ObjectList fashionVector) {
        this.kind = 4;
        hasConfirmButton = false;
        panelW = width = LobbyPanel.contentWidth;
        height = 90;
        // The grid ends just right of screen centre and the detail panel starts 12 pixels past it;
        // e.g. halfWidth 120 and width 100 give left 22 and panelX 134.
        left = MainCanvas.halfWidth - width + 2;
        panelX = left + width + 12;
        panelY = top = MainCanvas.halfHeight - height / 2 + 12;
        // cellSize is the slot frame image's width, and columns counts the whole cells that fit
        // across; e.g. width 100 and cellSize 20 give 5.
        cellSize = GameImage.tilesWideOf(GameOverlay.uiImages[4].image);
        columns = width / cellSize;
        // Ceiling division, so a partly filled last row still counts: 10 slots over 4 columns give
        // 3 rows.
        rows = (byte)(MyInfoTab.slotCount % columns == 0 ? MyInfoTab.slotCount / columns : MyInfoTab.slotCount / columns + 1);
        padding = 2;


        // Must come before refreshSelection, which reads these lists; fashionMode is still false
        // here, so the equip list is searched.
        this.equipMessages = equipVector;
        this.fashionMessages = fashionVector;

        this.owner = creature;
        this.title = new StringBuffer(String.valueOf(creature.guildInfo != null ? (new StringBuffer("[")).append(creature.guildInfo.name).append("] ").toString() : "")).append(creature.displayName).toString();

        // Runs before selectedIndex is set to 0 below, so it matches whatever the inherited field
        // holds now; the bounds are reapplied once the new ScrollPhysics exists.
        refreshSelection();
        // Top-left corner of each item grid slot
        slotPositions = ArrayFactory.newIntPairs(MyInfoTab.slotCount, 2);

        for(int slot = 0; slot < slotPositions.length; ++slot) {
            // With cellSize 20, padding 2 and 4 columns, slot 5 falls in column 1 at left + 24.
            slotPositions[slot][0] = left + padding + (slot % columns) * (cellSize + padding);
            // Rows hug the bottom of the frame: height 90 with 3 rows of 22 puts row 0 at top +
            // 26, leaving room above for the sprite, hp bar and level.
            slotPositions[slot][1] = top + height - rows * (cellSize + padding) + padding + (slot / columns) * (cellSize + padding);
        }

        selectedIndex = 0;
        int closeX = left + width + 5 - (LobbyPanel.background.width);
        int closeY = top - 5 - (LobbyPanel.background.height) - 1;

        // Pointer or sound-ready devices get an icon button at the frame corner, others a text
        // button in the bottom-right screen corner; draw applies the same test to pick the style.
        if(GameCanvas.hasPointerEvents || GameCanvas.isSoundReady()) {
            closeButton.setIconLayout(closeX, closeY, Strings.closeLabel, LobbyPanel.background, 2, 0);
        } else {
            closeButton.setLayout(MainCanvas.screenWidth - TimedButton.defaultWidth - 1, MainCanvas.screenHeight - TimedButton.defaultHeight - 1, TimedButton.defaultWidth, TimedButton.defaultHeight, Strings.closeLabel);
        }

        // The scroll area starts one text line plus 5 pixels below panelY, matching
        // drawItemDetail, so the name row stays fixed.
        scrollPhysics = new ScrollPhysics(panelX, panelY + GameCanvas.lineHeight + 5, panelW, height - (GameCanvas.lineHeight + 5), 0, 0, 35, true);

        if(selectedItem != null) {
            setScrollBounds(selectedItem.panelHeight, height, 1);
        }

        // Every later use checks both actionButton and the list size.
        if(fashionMessages.size() > 0) {
            actionButton = new TimedButton(Strings.fashionLabel, 4, this);

            if(GameCanvas.hasPointerEvents || GameCanvas.isSoundReady()) {
                actionButton.setLayout(left - 5, top + height + 5, TimedButton.defaultWidth, TimedButton.defaultHeight, Strings.fashionLabel);
            } else {
                actionButton.setLayout(0, MainCanvas.screenHeight - TimedButton.defaultHeight - 1, TimedButton.defaultWidth, TimedButton.defaultHeight, Strings.fashionLabel);
            }
        }
    }

    public final void update() {
        super.update();
        scrollPhysics.update();

        if(selectedItem != null) {
            Item item = selectedItem;
            int nameWidth;
            // Scroll the item name when it is wider than the detail panel
            if((nameWidth = (item.starCount << 3) + GameOverlay.getFont(item.iconIndex, 1).stringWidth(item.label) + 5) > this.panelW) {
                int overflow = nameWidth - this.panelW;
                if(MathUtil.abs(this.fashionScrollTicks) < overflow) {
                    if(this.fashionScrollDeadline - GameCanvas.lastFrameMillis < 0L) {--this.fashionScrollTicks;}
                } else {
                    this.fashionScroll++;
                    if(this.fashionScroll > 40) {
                        this.resetScroll(3);
                    }
                }
            }
            int contentHeight = item.panelHeight;
            byte visibleHeight = 25;
            int overflow;
            // The detail text follows the same scheme once panelHeight exceeds 25, with a
            // 51-update pause before resetScroll(1).
            if((overflow = contentHeight) > visibleHeight) {
                if(MathUtil.abs(this.equipScroll) < overflow - visibleHeight) {
                    if(this.equipScrollDeadline - GameCanvas.lastFrameMillis < 0L) {--this.equipScroll;}
                } else {
                    ++this.equipScrollTicks;
                    if(this.equipScrollTicks > 50) {
                        this.resetScroll(1);
                    }
                }
            }
        }
    }

    private void refreshSelection() {
        if(scrollPhysics != null) {
            scrollPhysics.scrollOffset = 0;
        }

        this.resetScroll(0);

        ObjectList items = this.equipMessages;
        if(fashionMode) {items = fashionMessages;}

        if(items == null) return;

        // An empty list clears the selection, while a null list leaves it unchanged.
        if(items.size() <= 0) {
            selectedItem = null;
        }

        int count = items.size();

        // The first entry whose spare equals selectedIndex is selected and sets the scroll bounds;
        // each miss clears selectedItem, so no match leaves it null.
        for(int i = 0; i < count; ++i) {
            Item item = null;

            if((item = (Item)items.get(i)) != null) {
                if(item.spare == selectedIndex) {
                    selectedItem = item;
                    setScrollBounds(selectedItem.panelHeight, height, 1);
                    return;
                }
                selectedItem = null;
            } else {
                selectedItem = null;
            }
        }
    }

    public final void handleInput() {
        super.handleInput();
        boolean refresh = false;
        // Position is taken before moving, so a key moves one cell and stops at the grid edge;
        // only one key is handled per call, and it is cleared so one press moves once.
        int col = selectedIndex % columns;
        int row = selectedIndex / columns;
        if(GameCanvas.isKeyPressed(2)) {
            if(col > 0) {selectedIndex--;}
            GameCanvas.clearKeyPressed(2);
            refresh = true;
        } else if(GameCanvas.isKeyPressed(0)) {
            if(col < columns - 1) {selectedIndex++;}
            GameCanvas.clearKeyPressed(0);
            refresh = true;
        } else if(GameCanvas.isKeyPressed(1)) {
            if(row > 0) {selectedIndex -= columns;}
            GameCanvas.clearKeyPressed(1);
            refresh = true;
        } else if(GameCanvas.isKeyPressed(3)) {
            if(row < rows - 1) {selectedIndex += columns;}
            GameCanvas.clearKeyPressed(3);
            refresh = true;
        }

        byte count = MyInfoTab.slotCount;
        if(fashionMode) {count = MyInfoTab.compactSlotCount;}

        // E.g. compactSlotCount 6 with 4 columns: moving down from slot 4 gives 8, clamped to 5;
        // this also catches an index left too high by a mode switch.
        if(selectedIndex > count - 1) {selectedIndex = count - 1;}
        if(refresh) {refreshSelection();}

        if(actionButton != null && fashionMessages.size() > 0) {
            // Clearing the held key keeps one hold from toggling repeatedly.
            if(GameCanvas.keyHeld[12]) {
                actionButton.activate();
                GameCanvas.clearKeyHeld(12);
            }
        }
    }

    public final void updateInput() {
        super.updateInput();
        TimedButton button;

        // Check all buttons
        if(this.buttons != null) {
            for(int i = 0; i < buttons.size(); ++i) {
                button = (TimedButton)this.buttons.get(i);
                button.checkClick();
            }
        }

        // Drags anywhere in the detail panel's column, over the full screen height, scroll the
        // details.
        if(GameCanvas.isPointerDraggedIn(panelX, 0, panelW, MainCanvas.screenHeight, 0)) {
            scrollPhysics.handleDrag();
        }

        int slot;

        // Check if the player released the pointer on one of the slots
        if(GameCanvas.isPointerIn(left, top, width, height, 0) &&
           GameCanvas.touchReleased[0]) {
            for(slot = 0; slot < slotPositions.length; ++slot) {
                if(GameCanvas.isPointerIn(slotPositions[slot][0], slotPositions[slot][1], cellSize, cellSize, 0)) {
                    int touched = slot;
                    byte count = MyInfoTab.slotCount;
                    if(fashionMode) {
                        count = MyInfoTab.compactSlotCount;
                    }
                    // Only slots that exist in the current mode can be selected
                    if(touched >= 0 && touched < count) {
                        // Reselects even when the index is unchanged, which also restarts the
                        // marquees.
                        if(touched != this.selectedIndex) {this.selectedIndex = touched;}
                        refreshSelection();
                    }
                }
            }
        }

        closeButton.checkClick();
        if(actionButton != null && fashionMessages.size() > 0) {
            actionButton.checkClick();
        }
    }

    /**
     * 3 restarts the name marquee, 1 the detail marquee, and any other value both; each restart
     * holds still for 2000 ms after the last frame time.
     */
    private void resetScroll(int target) {
        if(target == 3) {
            fashionScrollTicks = 0;
            fashionScroll = 0;
            fashionScrollDeadline = GameCanvas.lastFrameMillis + 2000L;
        } else {
            if(target == 1) {
                equipScroll = 0;
                equipScrollTicks = 0;
                equipScrollDeadline = GameCanvas.lastFrameMillis + 2000L;
            } else {
                equipScroll = 0;
                fashionScrollTicks = 0;
                equipScrollTicks = 0;
                fashionScroll = 0;
                equipScrollDeadline = GameCanvas.lastFrameMillis + 2000L;
                fashionScrollDeadline = equipScrollDeadline;
            }
        }
    }

    public final void draw(ScaledGraphics g) {
        GameOverlay.drawFrameWithIndicator(g, left, top, width, height, 0, 5, 25, true);
        GameOverlay.drawTextBox(g, left - 5, top - 5, width + 10, title, 0);
        // With padding 2, the cell positions computed below equal slotPositions.
        int gridX = slotPositions[0][0] - 2;
        int gridY = slotPositions[0][1] - 2;
        int cols = columns;
        int rowCount = rows;
        int iconH = 0;
        int iconW = 0;
        if(GameOverlay.uiImages[6] != null) {
            // Image 6 is a vertical strip of placeholder icons, with one frame iconH / slotCount
            // tall per slot.
            iconW = GameImage.tilesWideOf(GameOverlay.uiImages[6].image);
            iconH = GameImage.tilesHighOf(GameOverlay.uiImages[6].image);
        }

        int row;
        int col;
        // Slot placeholder icons
        for(row = 0; row < rowCount; ++row) {
            for(col = 0; col < cols; ++col) {
                byte count = MyInfoTab.slotCount;
                if(fashionMode) {count = MyInfoTab.compactSlotCount;}

                if(row * cols + col >= count) break;
                int cellX = gridX + padding + col * (cellSize + padding);
                int cellY = gridY + padding + row * (cellSize + padding);
                // In fashion mode, slots from 4 on take their frames from image 21, counting from
                // its first frame; anchor 3 centres the icon in the cell.
                if(fashionMode && row * cols + col >= 4) {
                    g.drawRegion(GameOverlay.uiImages[21], 0, (row * cols + col - 4) * (iconH / MyInfoTab.slotCount), iconW, iconH / MyInfoTab.slotCount, 0, cellX + cellSize / 2, cellY + cellSize / 2, 3);
                } else {
                    g.drawRegion(GameOverlay.uiImages[6], 0, (row * cols + col) * (iconH / MyInfoTab.slotCount), iconW, iconH / MyInfoTab.slotCount, 0, cellX + cellSize / 2, cellY + cellSize / 2, 3);
                }
            }
        }

        int slot;
        ObjectList items;
        for(slot = 0; slot < slotPositions.length; ++slot) {
            Item item = null;
            items = equipMessages;
            if(fashionMode) {items = fashionMessages;}
            if((item = (Item)items.get(slot)) != null) {
                // Placed by the item's spare field, not by its list position.
                item.draw(g, slotPositions[item.spare][0], slotPositions[item.spare][1], cellSize, true, true);
            }
        }

        // Slot frames
        for(row = 0; row < rowCount; ++row) {
            for(col = 0; col < cols; ++col) {
                byte count = MyInfoTab.slotCount;
                if(fashionMode) {count = MyInfoTab.compactSlotCount;}

                if(row * cols + col >= count) break;
                int cellX = gridX + padding + col * (cellSize + padding);
                int cellY = gridY + padding + row * (cellSize + padding);
                // Frames are drawn after the items so they overlay them.
                g.drawRegion(GameOverlay.uiImages[4], 0, 0, GameImage.tilesWideOf(GameOverlay.uiImages[4].image), GameImage.tilesHighOf(GameOverlay.uiImages[4].image), 0, cellX, cellY, 0);
            }
        }

        if(owner != null) {
            Creature creature = owner;

            int barW = GameOverlay.hpBarSprite.width;
            int barX = left + width - barW - 2;
            int barH = GameOverlay.hpBarSprite.height;
            int barY = top + barH - 3;
            // Frame 1 underneath, frame 0 clipped to the current hp
            GameOverlay.hpBarSprite.drawFrame(1, barX, barY, 0, 0, g);
            if(creature.maxHp > 0) {
                // E.g. hp 30 of 120 on a 40-pixel bar gives 10; because the clip starts at the
                // right end, the bar empties from the left, and it never shrinks below 5 pixels.
                int hpWidth = creature.hp * barW / creature.maxHp;
                if(hpWidth <= 5) {
                    hpWidth = 5;
                } else if(hpWidth > barW) {
                    hpWidth = barW;
                }
                int hpPercent = creature.hp * 100 / creature.maxHp;
                g.setClipRect(barX + barW - hpWidth, barY, hpWidth, barH);
                boolean visible = true;
                // Under 30 percent, the fill shows for 10 of every 17 frames.
                if(hpPercent < 30) {
                    // low hp blink
                    if(GameCanvas.frameCounter % 17 < 10) {visible = true;}
                    else {visible = false;}
                }
                if(visible) {GameOverlay.hpBarSprite.drawFrame(0, barX, barY, 0, 0, g);}
                GameCanvas.resetClip(g);
                Font.regular.drawString(g, (new StringBuffer(String.valueOf(creature.hp))).append("/").append(creature.maxHp).toString(), left + width - 2, top + 10, 1);
            }
            Font.regular.drawString(g, (new StringBuffer(String.valueOf(Strings.levelPrefix))).append(".").append(creature.level).toString(), left + width - 2, top + 20, 1);
            owner.draw(g, left + 20, slotPositions[0][1] - 15, 0, true, false);
        }

        int selected = selectedIndex;

        g.setClipRect(left, top, width, height);
        cursorX = slotPositions[selected][0];
        cursorY = slotPositions[selected][1];
        g.drawImage(GameOverlay.iconImage, cursorX, cursorY, 0);

        int pointerX = cursorX;
        int pointerY = cursorY;
        int animOffset;
        if(selected >= 0) {
            GameCanvas.resetClip(g);
            if(pointerY >= top &&
               pointerY <= top + height) {
                // The offset cycles from 5 to 10 over 6 frames and is drawn only while the slot
                // top lies inside the frame.
                animOffset = GameCanvas.frameCounter % 6 + 5;
                g.drawImage(GameOverlay.cursorImage, pointerX - cellSize + animOffset, pointerY - cellSize + animOffset, 0);
            }
        }

        GameCanvas.resetClip(g);
        // Draw the layout buttons
        if(buttons != null) {
            for(slot = 0; slot < buttons.size(); ++slot) {
                TimedButton button;
                (button = (TimedButton)buttons.get(slot)).draw(g, button.posX, button.posY);
            }
        }

        if(GameCanvas.hasPointerEvents || GameCanvas.isSoundReady()) {
            closeButton.drawStyled(g, closeButton.posX, closeButton.posY, 1);
        } else {
            closeButton.draw(g, closeButton.posX, closeButton.posY);
        }

        if(actionButton != null && fashionMessages.size() > 0) {
            actionButton.draw(g, actionButton.posX, actionButton.posY);
        }

        drawItemDetail(g, selectedItem, panelX, panelY, panelW, height);
        GameCanvas.resetClip(g);
        super.draw(g);
    }


    private void drawItemDetail(ScaledGraphics g, Item item, int x, int y, int w, int h) {
        GameCanvas.resetClip(g);
        // draw the frame with my top right corner indicator
        GameOverlay.drawFrameWithIndicator(g, x, y, w, h, 1, height / cellSize - 1, cellSize + padding, true);
        if(item == null) {
            return;
        }
        g.setClipRect(x, y, w, h);
        item.drawStarRow(g, x + 2 + fashionScrollTicks, y + 2, 0);
        // Below the name row, the lines get their own clip and move up by scrollOffset, scrolling
        // under the fixed name.
        y += GameCanvas.lineHeight + 5;
        h -= GameCanvas.lineHeight + 5;
        g.setClipRect(x, y, w, h);
        g.translate(0, -scrollPhysics.scrollOffset);

        for(int i = 0; i < item.infoLines.size(); ++i) {
            MenuEntry entry;
            if((entry = (MenuEntry)item.infoLines.get(i)).kind == 1) {
                int lineX = x;
                // Icon lines anchor at the right edge minus 1 for align 1, at the centre for 2,
                // and at the left edge otherwise; they advance by the taller of the line and the
                // icon.
                if(entry.align == 1) {
                    lineX = x + w - 1;
                } else if(entry.align == 2) {
                    lineX = x + w / 2;
                }

                entry.drawWithIcon(g, lineX, y);
                int lineH;
                if((lineH = GameCanvas.lineHeight) < entry.icon.height) {
                    lineH = entry.icon.height;
                }

                y += lineH;
            } else {
                int rowX;
                // Text rows anchor at the right edge for align 1 and 2 pixels in otherwise, and
                // advance one line.
                if(entry.align == 1) {
                    rowX = x + w;
                } else {
                    rowX = x + 2;
                }

                entry.drawRow(g, rowX, y, w);
                y += GameCanvas.lineHeight;
            }
        }

        GameCanvas.resetClip(g);
    }

    public final void onKeyPressed(int action, int value) {
        switch(action) {
        case 4:
            // Toggling flips the button label to the other mode; entering fashion mode also clamps
            // selectedIndex before reselecting from the new list.
            fashionMode = !fashionMode;
            if(fashionMode) {
                actionButton.text = Strings.equipLabel;
                if(selectedIndex > MyInfoTab.compactSlotCount - 1) {
                    selectedIndex = MyInfoTab.compactSlotCount - 1;
                }
            } else {
                actionButton.text = Strings.fashionLabel;
            }

            refreshSelection();
            break;
        }

        super.onKeyPressed(action, value);
    }


	public static void cinitclone() {
    }

	public static void clears() {
        slotPositions = null;
    }

    static {
    	Static.regClass(3);
        cinitclone();
    }
}
