/*
 * Shows a titled, framed grid of item cells built from Constants.itemEntries, each cell drawing an
 * entry's label beside an icon frame with its text below, and one cell highlighted as the
 * selection. The constructor fixes the layout once: it sizes the box from the column count and
 * cell pitch, clamps it to the content limits, adds a scroll bar only when the height is clamped,
 * centres the box, then either assigns soft-key buttons or places touch buttons. handleKeys and
 * handleTouch both move the selected index, which renderOverlay reads each frame together with the
 * scroll position. The item list is static, so all instances and the static reset methods share
 * it.
 */
package unnamed;

import com.team.sttt.Config;

public final class ItemGridScreen extends GameScreen3
{
    private int originX;
    private int originY;
    private int width;
    private int height;
    private int cellSize;
    private int columns;
    private int rows;
    private int spacing;
    /**
     * Index into items of the highlighted cell; the key handler keeps it within 0 to size minus
     * one, so it ends at -1 only when the list is empty.
     */
    private int selected;
    /**
     * Static and replaced by each constructor call, so a new screen discards the list of any
     * earlier one.
     */
    private static ObjectList items;
    private ScrollBar scrollBar;
    private MenuItem closeButton = new MenuItem(Constants.closeLabel, -1, this);
    private MenuItem confirmButton = new MenuItem(Constants.confirmLabel, 0, this);

    static
    {
        Static.regClass(12);
        cinitclone();
    }

    /**
     * Gives items a fresh empty list; the static initialiser and the constructor both do this
     * before any cells are added.
     */
    public static void cinitclone()
    {
        items = new ObjectList();
    }

    public ItemGridScreen()
    {
        int index;
        cellSize = 40;
        spacing = 3;
        width = Config.screenWidth;
        height = Config.screenHeight;
        originX = Config.screenWidth - width / 2;
        originY = Config.screenHeight - height / 2;
        title = Constants.title;
        items = new ObjectList();
        for(index = 0; index < Constants.itemEntries.length; index++)
        {
            SpriteEffect spriteeffect;
            spriteeffect = new SpriteEffect();
            spriteeffect.label = Constants.itemEntries[index][0];
            spriteeffect.text = Constants.itemEntries[index][1];
            items.add(spriteeffect);
        }

        columns = 3;
        // Rounds up to whole rows, so 7 items in 3 columns give 7 / 3 + 1 = 3 rows; the next line
        // keeps at least one row for an empty list.
        rows = items.size() % columns != 0 ? items.size() / columns + 1 : items.size() / columns;
        rows = rows >= 1 ? rows : 1;
        ObjectList entries;
        entries = items;
        if(entries != null)
        {
            items = entries;
            // Each cell takes cellSize plus spacing, less one trailing gap, plus 10 px of side
            // margin, so 3 columns give 3 * 43 + 10 - 3 = 136.
            width = columns * (cellSize + spacing) + 10 - spacing;
            index = items.size() / columns + (items.size() % columns <= 0 ? 0 : 1);
            // A 20 px title band, one gap, the rows and 2 px of bottom margin: 3 rows give 20 + 3
            // + 129 + 2 = 154.
            height = 20 + spacing + index * (cellSize + spacing) + 2;
            if(width > Config.maxContentWidth)
            {
                width = Config.maxContentWidth;
                // When clamped, columns are refitted to the narrower width and the rows field is
                // recounted from them, so vertical key navigation uses the refitted layout.
                columns = (width + spacing - 4 - 4) / (cellSize + spacing);
                index = items.size() / columns + (items.size() % columns <= 0 ? 0 : 1);
                rows = index >= 1 ? index : 1;
                height = 20 + spacing + index * (cellSize + spacing) + 2;
            }
            // The limit leaves room for one button height plus 3 px under the box, where the touch
            // buttons are placed.
            if(height > Config.maxContentHeight - (MenuItem.defaultHeight + 3))
            {
                height = Config.maxContentHeight - (MenuItem.defaultHeight + 3);
                // The scroll range is the full grid height minus the visible grid area (height -
                // 23); 10 rows clamped to a height of 200 would give 430 - 200 + 23 = 253.
                scrollBar = new ScrollBar(originX, originY, width, height - (20 + spacing), 0, 0, index * (cellSize + spacing) - height + (20 + spacing), true);
            }
            // The box is centred only after width and height reach their final values.
            originX = Config.halfWidth - width / 2;
            originY = Config.halfHeight - height / 2;
            // Without pointer input both buttons become soft keys; with it, confirm is centred
            // under the box and close is right-aligned there.
            if(!GameScreen.pointerSupported)
            {
                rightButton = closeButton;
                centerButton = confirmButton;
            } else
            {
                confirmButton.setLabelLayout(originX + width / 2 - MenuItem.defaultWidth / 2, originY + height, MenuItem.defaultWidth, MenuItem.defaultHeight, confirmButton.label);
                closeButton.setLabelLayout(originX + width - MenuItem.defaultWidth, originY + height, MenuItem.defaultWidth, MenuItem.defaultHeight, closeButton.label);
                index = originX + width - PaintInfoGameScreen.icon.width - 5;
                int iconY;
                iconY = originY + 5;
                // Close is then re-initialised with the info icon, 5 px inside the box's top-right
                // corner.
                closeButton.initWithIcon(index, iconY, "", PaintInfoGameScreen.icon, 2, 0);
                closeButton.setVisible(false);
                closeButton.setSimpleDraw(false);
                closeButton.iconMode = 1;
            }
        }
        selected = 0;
    }

    public final void show()
    {
        super.show();
    }

    /**
     * Steps the game menu and the base screen before the scroll bar, each frame.
     */
    public final void tick()
    {
        GameScreen.gameMenu.tick();
        super.tick();
        if(scrollBar != null)
            scrollBar.step();
    }

    public final void handleKeys()
    {
        super.handleKeys();
        int column;
        int row;
        column = selected % columns;
        row = selected / columns;
        if(GameScreen.isDirectionHeld(2))
        {
            if(column > 0)
                selected--;
            GameScreen.clearDirection(2);
        } else
        if(GameScreen.isDirectionHeld(0))
        {
            if(column < columns - 1)
                selected++;
            GameScreen.clearDirection(0);
        } else
        if(GameScreen.isDirectionHeld(1))
        {
            if(row > 0)
                selected -= columns;
            GameScreen.clearDirection(1);
        } else
        if(GameScreen.isDirectionHeld(3))
        {
            // Moving down from -1 restarts at the first cell.
            if(selected == -1)
                selected = 0;
            else
            if(row < rows - 1)
                selected += columns;
            GameScreen.clearDirection(3);
        }
        // Clamping covers moves past the last item, e.g. with 7 items, moving down from index 5
        // gives 8, which is cut back to 6.
        if(selected < 0)
            selected = 0;
        if(selected > items.size() - 1)
            selected = items.size() - 1;
    }

    public final void handleTouch()
    {
        int yOffset;
        int selectedIndex;
        int itemCount;
        super.handleTouch();
        yOffset = 0;
        if(GameScreen.pointerSupported)
        {
            if(GameScreen.dialog == null)
                confirmButton.checkClick();
            closeButton.checkClick();
        } else
        {
            // Soft-key mode resets the centre key to confirm on every touch pass.
            centerButton = confirmButton;
        }
        if(scrollBar != null)
        {
            // The scroll offset is read before the hit test so touches map to grid rows in content
            // space.
            yOffset = scrollBar.position;
            if(GameScreen.isPointInRect(originX, 0, width, Config.maxContentHeight, 0))
                scrollBar.updateFromPrimary();
        }
        if(GameScreen.hitTestSlotZero(originX + 5, originY + 20 + spacing, width - 10, height - 28, 0))
        {
            // Cell pitch is 43 px: a touch 50 px right and 100 px below the grid's origin gives
            // column 1 and row 2, so index 1 + 2 * 3 = 7, kept only if below the item count.
            selectedIndex = (GameScreen.touchX[0] - (originX + 5)) / (cellSize + spacing) + (GameScreen.touchY[0] - (originY + 20 + spacing) + yOffset) / (cellSize + spacing) * columns;
            itemCount = items.size();
            if(selectedIndex >= 0 && selectedIndex < itemCount && selectedIndex != selected)
                selected = selectedIndex;
        }
    }

    public final void renderOverlay(GraphicsWrapper graphics)
    {
        GameScreen.gameMenu.renderOverlay(graphics);
        super.renderOverlay(graphics);
        HudRenderer.drawFramedBox(graphics, originX, originY, width, height, true);
        graphics.setColor(-805042);
        graphics.fillRoundRect(originX + 15, originY + 5, width - 30, 16, 4, 4);
        Font.titleFont.drawString(graphics, title, originX + width / 2, originY + 8, 2);
        // The clip matches the touch hit area, so scrolled cells outside the grid window are not
        // drawn.
        graphics.setClipRect(originX + 5, originY + 20 + spacing, width - 10, height - 28);
        if(scrollBar != null)
            graphics.translate(0, -scrollBar.position);
        for(int index = 0; index < items.size(); index++)
        {
            SpriteEffect spriteeffect;
            final int boxX, boxY, textX, textY, metricsWidth, labelX, labelY;
            spriteeffect = (SpriteEffect)items.get(index);
            if(spriteeffect != null)
            {
                // Centres the columns in the box: width 136 with 3 columns gives (136 - 129) / 2 +
                // 2 = 5 px from the left edge.
                boxX = originX + (width - columns * (cellSize + spacing)) / 2 + 2 + (index % columns) * (cellSize + spacing);
                boxY = originY + 20 + spacing + (index / columns) * (cellSize + spacing);
                graphics.setColor(-8041424);
                graphics.fillRoundRect(boxX, boxY, cellSize, cellSize, 4, 4);
                // The label and its icon are measured together so the pair can be centred as one
                // block in the cell.
                metricsWidth = HudRenderer.iconFrame.width + Font.labelFont.stringWidth(spriteeffect.label) + 1;
                labelX = boxX + cellSize / 2 - metricsWidth / 2;
                labelY = boxY + 5;
                textX = boxX + cellSize / 2 + 2;
                textY = (boxY + cellSize) - 9;
                if(selected == index)
                {
                    graphics.setColor(-2436002);
                    graphics.fillRoundRect(boxX, boxY, cellSize, cellSize, 4, 4);
                    // The inner fill of the selected cell alternates, one colour for 12 of every
                    // 20 frames and the other for the remaining 8.
                    if(GameScreen.frameCounter % 20 < 12)
                        graphics.setColor(-10144485);
                    else
                        graphics.setColor(-6924746);
                    graphics.fillRoundRect(boxX + 1, boxY + 1, cellSize - 2, cellSize - 2, 4, 4);
                }
                graphics.setColor(-5281755);
                graphics.fillRoundRect(boxX + 1, textY - 1, cellSize - 2, 9, 4, 4);
                HudRenderer.iconFrame.draw(1, labelX, labelY, 0, graphics);
                Font.labelFont.drawString(graphics, spriteeffect.label, labelX + HudRenderer.iconFrame.width + 1, labelY + 1, 0);
                Font.textFont.drawString(graphics, spriteeffect.text, textX, textY, 2);
            }
        }

        GameScreen.applyCameraClip(graphics);
        if(GameScreen.pointerSupported)
        {
            if(GameScreen.dialog == null)
                confirmButton.render(graphics, confirmButton.offsetX, confirmButton.offsetY);
            closeButton.render(graphics, closeButton.offsetX, closeButton.offsetY);
        }
    }

    public final void onCommand(int commandId, int paramInt)
    {
        super.onCommand(commandId, paramInt);
        switch(commandId)
        {
        // -1 and 0 are the command ids given to the close and confirm buttons when they are
        // created.
        case -1: 
            GameScreen.gameMenu.show();
            return;

        case 0:
            GameScreen.showTextDialog(Constants.hintText, false);
            break;

        default:
            break;
        }
    }

    /**
     * Drops the shared list; a screen must be constructed again before its methods read items.
     */
    public static void clears()
    {
        items = null;
    }

}
