/*
 * Shows a framed, scrollable list of creatures; the player picks one entry and acts on it through
 * buttons that depend on the list mode. The long open call stores the entries and mode, selects
 * row 0 and builds the button set. After that, key presses and taps change selectedIndex and go
 * through updateSelection, which scrolls the row into view and rebuilds the buttons. updateTimer
 * drives a marquee for the selected name, renderOverlay draws the rows for each mode inside a
 * clipped, scrolled area, and onClick turns button ids into server requests or screen changes.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class ItemListScreen extends MainScreen
{

    /**
     * The rows shown; open replaces this with the caller's list object itself, so later changes to
     * that list show up here.
     */
    private ObjectList messages = new ObjectList("vecPlayer msg");
    /**
     * Entry at selectedIndex, refreshed by updateSelection; each action in onClick that needs a
     * target checks it for null.
     */
    private Creature selectedItem;
    /**
     * Reference entry the selection is compared against; in modes 1 and 6 it decides whether the
     * extra and move buttons appear, and its row can get a flag sprite.
     */
    private Creature compareItem;
    private int width;
    private int height;
    private int x;
    private int y;
    /**
     * Row pitch in pixels; rows sit at listY + index * rowHeight, and taps are mapped back to rows
     * by dividing by it.
     */
    private int rowHeight;
    /**
     * Left indent for the name and labels in each row: 40 when details are shown and 0 otherwise.
     * It also narrows the width left for the name marquee.
     */
    private int rowInset;
    private int scrollOffset;
    /**
     * Space between the frame top and the first row; a tap in this strip clears the selection.
     */
    private int headerHeight;
    /**
     * Index of the highlighted row; at -1 no selection panel is drawn.
     */
    private int selectedIndex;
    private int textX;
    private int listY;
    private int textWidth;
    private int textHeight;
    /**
     * List mode set by open; it picks the buttons in buildCommands, the row layout in
     * renderOverlay, and whether closing notifies the server.
     */
    private byte mode;
    private byte subMode;
    /**
     * Button type handed to the extra button and sent with several server requests; -1 means no
     * extra button is made.
     */
    private byte menuType;
    private String frameTitle;
    private boolean showDetails;
    private MenuItem mainButton;
    private MenuItem moveButton;
    private MenuItem trainButton;
    private MenuItem healButton;
    private MenuItem sellButton;
    private MenuItem detailButton;
    private MenuItem extraButton;
    private ScrollBar scrollPanel;
    /**
     * Buttons handled and drawn by pointer: either the list from buildCommands or only the more
     * button.
     */
    private ObjectList commandList;
    private MenuItem subMenuButton;
    /**
     * pageOffset, pageHold and pageTimeout drive the tab-height marquee, and the right fields
     * drive the selected name's marquee; resetTimers zeroes them and sets the timeouts 2000 past
     * the last frame time.
     */
    private int pageOffset;
    private int pageHold;
    private int rightHold;
    private int rightOffset;
    private long pageTimeout;
    private long rightTimeout;
    /**
     * Set for every row drawn in renderOverlay and read just before that row's badge.
     */
    private boolean dirty = false;
    
    
    public static void clears()
    {
    }

    /**
     * Registers the class under id 7 when it is loaded.
     */
    static
    {
        Static.regClass(7);
        cinitclone();
    }

    public static void cinitclone()
    {
    }

    /**
     * The number given to each MenuItem is the action id that onClick receives for it, and -1 on
     * the close button means closing the screen.
     */
    public ItemListScreen()
    {
        frameTitle = "";
        showDetails = false;
        commandList = new ObjectList("PlayerListScr cmdList");
        mainButton = new MenuItem(Images.close, -1, this);
        moveButton = new MenuItem(Images.infoLabel, 3, this);
        trainButton = new MenuItem(Images.leaveLabel, 4, this);
        healButton = new MenuItem(Images.moreLabel, 5, this);
        new MenuItem(Images.unusedLabel, 6, this);
        sellButton = new MenuItem(Images.messages, 7, this);
        detailButton = new MenuItem(Images.unfriend, 8, this);
    }

    /**
     * Resets the player's animation before the parent screen opens; the long overload also ends by
     * calling this.
     */
    public void open(MainScreen screen)
    {
        WorldScreen.player.resetAnim();
        super.open(screen);
    }

    /**
     * Must run before the screen is shown, since every other method reads the geometry, list and
     * buttons set here.
     */
    public void open(MainScreen screen, byte menuMode, byte subMode, String title, String extraLabel, 
            byte buttonType, ObjectList entries, Creature compare, boolean withDetails)
    {
        width = ChoiceMenu.frameWidth + 15;
        height = ChoiceMenu.frameHeight;
        x = GameLoopCanvas.halfWidth - width / 2;
        y = GameLoopCanvas.halfHeight - height / 2 + 12;
        rowHeight = 40;
        rowInset = 40;
        if(!withDetails)
            rowInset = 0;
        scrollOffset = 0;
        headerHeight = 5;
        // Modes 2 and 5 get a 15-pixel header, which holds the count text drawn in renderOverlay;
        // mode 1 is set to 15 and then back to 5, the same as all other modes.
        if(menuMode == 1 || menuMode == 2 || menuMode == 5)
            headerHeight = 15;
        if(menuMode == 1)
            headerHeight = 5;
        mode = menuMode;
        this.subMode = subMode;
        messages = entries;
        frameTitle = title;
        menuType = buttonType;
        compareItem = compare;
        showDetails = withDetails;
        // The extra button exists only when a button type is given and the label is non-empty.
        // Otherwise it stays null, and every use in buildCommands checks for that.
        if(menuType != -1 && !extraLabel.equals(""))
            extraButton = new MenuItem(extraLabel, 2, menuType, this);
        else
            extraButton = null;
        selectedIndex = 0;
        // Row 0 starts selected, and the buttons are built for it.
        selectedItem = (Creature)messages.get(selectedIndex);
        setButtons(buildCommands());
        mainButton = new MenuItem(Images.close, -1, this);
        // The close button sits just outside the frame's top-right corner; with a pointer or
        // keyboard it is an icon placed there, otherwise it becomes the right soft widget.
        int closeX = x + width + 5 - ChoiceMenu.anchor.frameWidth;
        int closeY = y - 5 - ChoiceMenu.anchor.frameHeight - 1;
        if(GameCanvas.hasPointer || GameCanvas.hasKeyboard())
            mainButton.initIconLabelItem(closeX, closeY, Images.close, ChoiceMenu.anchor, 2, 0);
        else
            rightWidget = mainButton;
        // Content height beyond the visible list area. For example, 10 entries with height 200 and
        // header 15 give 400 - 200 + 15 = 215; with few entries the value is negative.
        int scrollRange = (messages.size() * rowHeight - height) + headerHeight;
        scrollPanel = new ScrollBar(x, y + headerHeight, width, height - headerHeight, 0, 0, scrollRange, true);
        // Text starts 5 pixels in, row panels are 10 pixels narrower than the frame, and each
        // panel is 5 pixels shorter than the row pitch, leaving a gap between rows.
        textX = x + 5;
        listY = y + headerHeight;
        textWidth = width - 10;
        textHeight = rowHeight - 5;
        open(screen);
    }

    /**
     * Scans from the last entry backwards and returns the last entry with objType 0 and the given
     * charId, or null if none matches; null entries are skipped.
     */
    public Creature findCreature(int id, byte type)
    {
        for(int j = messages.size() - 1; j >= 0; j--)
        {
            Creature creature;
            if((creature = (Creature)messages.get(j)) != null && creature.objType == 0 && creature.charId == id)
                return creature;
        }

        return null;
    }

    /**
     * Counts non-null entries whose level is 1; renderOverlay shows this count over the list size
     * in modes 2 and 5.
     */
    private int countUnitItems(int level)
    {
        int count = 0;
        for(int k = messages.size() - 1; k >= 0; k--)
        {
            Creature unit;
            if((unit = (Creature)messages.get(k)) != null && unit.level == 1)
                count++;
        }

        return count;
    }

    /**
     * Builds a fresh list of the buttons allowed for the current mode and selection; setButtons
     * lays it out, and the more button shows it again as a menu. Modes 1 and 6 follow the same
     * rules.
     */
    private ObjectList buildCommands()
    {
        ObjectList commands = new ObjectList();
        switch(mode)
        {
        case 1: // '\001'
            if(selectedItem != null)
            {
                if(compareItem != null)
                {
                    // The extra button appears only when the two levels differ by 1 to 5: levels
                    // 10 and 14 qualify, while 10 and 10 or 10 and 16 do not.
                    if(selectedItem.level != compareItem.level && Utils.abs(selectedItem.level - compareItem.level) < 6 && extraButton != null)
                        commands.add(extraButton);
                    // The move button is left out when the selected entry has the compare entry's
                    // charId.
                    if(selectedItem.charId != compareItem.charId)
                        commands.add(moveButton);
                    break;
                }
                // Without a compare entry, both buttons are offered whenever the extra button
                // exists.
                if(extraButton != null)
                    commands.add(extraButton);
                commands.add(moveButton);
            }
            break;

        case 2: // '\002'
            // In mode 2 the extra button needs a compare entry below level 2; the train button is
            // offered even with no selection.
            if(compareItem != null && compareItem.level < 2 && extraButton != null)
                commands.add(extraButton);
            commands.add(trainButton);
            break;

        case 5: // '\005'
            if(extraButton != null)
                commands.add(extraButton);
            // The heal button is hidden for level-1 entries, the same entries countUnitItems
            // counts.
            if(selectedItem != null && selectedItem.level != 1)
                commands.add(healButton);
            break;

        case 6: // '\006'
            if(selectedItem != null)
            {
                if(compareItem != null)
                {
                    if(selectedItem.level != compareItem.level && Utils.abs(selectedItem.level - compareItem.level) < 6 && extraButton != null)
                        commands.add(extraButton);
                    if(selectedItem.charId != compareItem.charId)
                        commands.add(moveButton);
                    break;
                }
                if(extraButton != null)
                    commands.add(extraButton);
                commands.add(moveButton);
            }
            break;

        case 20: // '\024'
            // Mode 20 gives three buttons, so setButtons collapses them into the more button.
            if(selectedItem != null)
            {
                commands.add(moveButton);
                commands.add(sellButton);
                commands.add(detailButton);
            }
            break;

        default:
            break;
        }
        return commands;
    }

    /**
     * Restarts both marquees, scrolls so the selected row is visible, and rebuilds the buttons for
     * the new selection.
     */
    private void updateSelection(boolean fromKeys)
    {
        resetTimers(0);
        // rowTop is the row's offset in the scrolled content. A scroll is needed when it lies
        // below the last fully visible row or above the current top. For example, header 5, height
        // 200, position 0 and row 5 give rowTop 205 > 160, so the list scrolls to 200.
        int rowTop = headerHeight + selectedIndex * rowHeight;
        boolean needsScroll = rowTop > (height + scrollPanel.position) - rowHeight || rowTop - headerHeight < scrollPanel.position;
        if(needsScroll)
            scrollPanel.setValue(selectedIndex * rowHeight);
        selectedItem = (Creature)messages.get(selectedIndex);
        setButtons(buildCommands());
    }

    /**
     * Replaces the close button and clears the left and bottom widgets, so no button from the
     * previous selection stays active.
     */
    private void setButtons(ObjectList commands)
    {
        mainButton = new MenuItem(Images.close, -1, this);
        int closeX = x + width + 5 - ChoiceMenu.anchor.frameWidth;
        int closeY = y - 5 - ChoiceMenu.anchor.frameHeight - 1;
        if(GameCanvas.hasPointer || GameCanvas.hasKeyboard())
            mainButton.initIconLabelItem(closeX, closeY, Images.close, ChoiceMenu.anchor, 2, 0);
        else
            rightWidget = mainButton;
        leftWidget = null;
        bottomWidget = null;
        commandList.clear();
        if(commands == null)
            return;
        // More than two commands do not fit, so a single more button with action 1 stands in for
        // all of them; onClick then shows the full list from buildCommands in a menu.
        if(commands.size() > 2)
        {
            subMenuButton = new MenuItem(Images.moreLabel, 1, this);
            if(GameCanvas.hasPointer)
            {
                subMenuButton = ChoiceMenu.layoutButton(x - 5, y + 5, width + 10, height, -2, subMenuButton, 1, 2, 1);
                commandList.add(subMenuButton);
            } else
            {
                bottomWidget = subMenuButton;
            }
            return;
        }
        // commandList now refers to the caller's list, so the next call's clear empties that same
        // list.
        commandList = commands;
        for(int k = 0; k < commandList.size(); k++)
        {
            MenuItem item = (MenuItem)commandList.get(k);
            // With a pointer, the first button gets layout 0 and later ones layout 2, spread over
            // the count; without a pointer they fill the left and then the bottom soft widget.
            int layout = 0;
            if(k > 0)
                layout = 2;
            if(GameCanvas.hasPointer)
            {
                ChoiceMenu.layoutButton(x - 5, y + 5, width + 10, height, -2, item, layout, 2, commandList.size());
            } else
            {
                if(k == 0)
                {
                    leftWidget = item;
                    continue;
                }
                if(k == 1)
                {
                    bottomWidget = item;
                    continue;
                }
                if(k == 2)
                    rightWidget = item;
            }
        }

    }

    /**
     * Runs once per frame: it advances the world underneath, settles the scroll bar and scrolls
     * long text of the selected row.
     */
    public void updateTimer()
    {
        GameCanvas.worldScreen.updateTimer();
        super.updateTimer();
        scrollPanel.settle();
        // The marquee runs only when the clan description plus the name is wider than the row
        // minus its indent. After rightTimeout, rightOffset drops by one per frame until its size
        // reaches the overflow; 40 frames later, resetTimers(2) starts it over. For example, with
        // room 200 and text 230 the offset runs from 0 to -30.
        int available = width - rowInset;
        if(selectedItem != null)
        {
            nameScroll:
            {
                Creature creature;
                if((creature = selectedItem) != null)
                {
                    int clanWidth = 0;
                    if(creature.clanInfo != null)
                        clanWidth = Overlay.getFont(creature.clanInfo.rarity, 2).stringWidth(creature.clanInfo.description);
                    int nameWidth = 0;
                    if((nameWidth = clanWidth + Font.nameFont.stringWidth(creature.displayName)) > available)
                    {
                        int overflow = nameWidth - available;
                        if(Utils.abs(rightOffset) < overflow)
                        {
                            if(rightTimeout - GameCanvas.lastFrameTime < 0L)
                                rightOffset--;
                            break nameScroll;
                        }
                        rightHold += 1;
                        if(rightHold > 40)
                            resetTimers(2);
                        break nameScroll;
                    }
                }
            }
            tabScroll:
            {
                int tabHeight;
                // The same marquee applied to a tab height above 25 pixels, holding 50 frames at
                // the end before resetTimers(1).
                if((tabHeight = GameCanvas.tabHeight) > 25)
                {
                    int tabOverflow;
                    if(Utils.abs(pageOffset) < (tabOverflow = tabHeight - 25))
                    {
                        if(pageTimeout - GameCanvas.lastFrameTime < 0L)
                            pageOffset--;
                        break tabScroll;
                    }
                    pageHold += 1;
                    if(pageHold > 50)
                        resetTimers(1);
                }
            }
        }
        if(mode == 1 || mode == 6)
            Player.recoilDecay();
    }

    /**
     * Direction 1 moves the selection back and direction 3 moves it forward, clamped to -1 and the
     * last index; the direction is cleared after use, so one press moves one row.
     */
    public void handleInput()
    {
        super.handleInput();
        boolean moved = false;
        if(GameCanvas.isDirectionHeld(1))
        {
            selectedIndex--;
            if(selectedIndex < -1)
                selectedIndex = -1;
            moved = true;
            GameCanvas.clearDirection(1);
        } else
        if(GameCanvas.isDirectionHeld(3))
        {
            selectedIndex++;
            if(selectedIndex > messages.size() - 1)
                selectedIndex = messages.size() - 1;
            moved = true;
            GameCanvas.clearDirection(3);
        }
        // Only an actual move rebuilds the selection, and that also restarts the marquees.
        if(moved)
            updateSelection(true);
    }

    /**
     * The scroll bar reacts to a pointer anywhere in the frame's columns, a tap on the header
     * clears the selection, and a tap on a row selects it.
     */
    public void updateWidgets()
    {
        super.updateWidgets();
        if(GameCanvas.isPointInRect(x, 0, width, GameLoopCanvas.screenHeight, 0))
            scrollPanel.update();
        if(GameCanvas.isTapInRegion(x, y, width, headerHeight, 0))
        {
            selectedIndex = -1;
            updateSelection(false);
        }
        if(GameCanvas.isTapInRegion(x, y + headerHeight, width, height - headerHeight, 0))
        {
            // Converts the tap into a row in scrolled content. For example, y 50, header 15,
            // touchY 150 and scroll position 40 give (150 - 65 + 40) / 40 = 3. Taps below the last
            // row are ignored.
            int row = (GameCanvas.touchY[0] - y - headerHeight + scrollPanel.position) / rowHeight;
            int count = messages.size();
            if(row >= 0 && row < count)
            {
                if(row != selectedIndex)
                    selectedIndex = row;
                // updateSelection runs even when the tapped row is already selected, so the
                // marquees restart.
                updateSelection(false);
            }
        }
        if(commandList != null)
        {
            for(int k = 0; k < commandList.size(); k++)
            {
                ((MenuItem)commandList.get(k)).handleInput();
            }

        }
        mainButton.handleInput();
    }

    /**
     * Case 1 resets the tab marquee, 2 the name marquee and 3 nothing, while any other value
     * resets both. Each reset zeroes the offset and hold count and delays the next scroll by 2000
     * past the last frame time.
     */
    private void resetTimers(int i)
    {
        switch(i)
        {
        case 1: // '\001'
            pageOffset = 0;
            pageHold = 0;
            pageTimeout = GameCanvas.lastFrameTime + 2000L;
            break;

        case 2: // '\002'
            rightOffset = 0;
            rightHold = 0;
            rightTimeout = GameCanvas.lastFrameTime + 2000L;
            break;

        case 3: // '\003'
            break;

        default:
            pageOffset = 0;
            rightOffset = 0;
            rightTimeout = pageTimeout = GameCanvas.lastFrameTime + 2000L;
            pageHold = 0;
            rightHold = 0;
            break;
        }
    }

    /**
     * Draws the world first, then the frame, title bar and close icon, then the rows for the
     * current mode, and finally the pointer buttons.
     */
    public void renderOverlay(ScaledGraphics gfx)
    {
    	GameCanvas.worldScreen.renderOverlay(gfx);
        // While a dialog that cannot be dismissed is up, only the world is drawn.
        if(GameCanvas.dialog != null && !GameCanvas.dialog.dismissable)
            return;
        Overlay.drawTab(gfx, x, y, width, height, 0, 5, 25, true);
        Overlay.drawLabeledBar(gfx, x - 5, y - 5, width + 10, frameTitle, 0);
        mainButton.drawIcon(gfx, mainButton.posX, mainButton.posY, 1);
        if(mode == 2 || mode == 5)
        {
            // Modes 2 and 5 show "level-1 count/total" right-aligned 5 pixels inside the frame,
            // with an icon 14 pixels to its left.
            String countText = new StringBuffer(String.valueOf(countUnitItems(1))).append("/").append(messages.size()).toString();
            int countX = x + width - 5;
            int countY = y + 3;
            Font.bodyFont.drawText(gfx, countText, countX, countY, 1);
            int iconX = countX - Font.bodyFont.stringWidth(countText) - 14;
            gfx.drawRegion(Overlay.frameIcons[5], 0, 16, 14, 16, 0, iconX, countY - 4, 20);
        }
        // Rows are clipped to the list area and drawn shifted up by the scroll position;
        // applyCamera below restores drawing for the buttons.
        gfx.setClip(x, listY - 2, width, height - headerHeight + 2);
        gfx.translate(0, -scrollPanel.position);
        // The selected row's highlighted panel is drawn before any row content, so that content
        // draws over it.
        if(messages.size() > 0 && selectedIndex >= 0)
        {
            int selLevel = 0;
            if(mode == 2 || mode == 5)
                if(selectedItem != null)
                    selLevel = selectedItem.level;
            Overlay.drawPanel(gfx, textX, listY + selectedIndex * rowHeight, textWidth, textHeight, rowInset - 5, true, selLevel);
        }
        for(int index = 0; index < messages.size(); index++)
        {
            Creature creature;
            if((creature = (Creature)messages.get(index)) == null)
                continue;
            int rowY = listY + index * rowHeight;
            int nameOffset = 0;
            // Only the selected row's name gets the marquee offset.
            if(index == selectedIndex)
                nameOffset = rightOffset;
            if(selectedIndex != index)
            {
                int level = 0;
                if(mode == 2 || mode == 5)
                    if(creature != null)
                        level = creature.level;
                Overlay.drawPanel(gfx, textX, rowY, textWidth, textHeight, rowInset - 5, false, level);
                // Except in mode 20, the first three rows get a slot icon at the right edge, and
                // the compare entry's row further down gets a flag sprite instead.
                if(mode != 20)
                    if(index < 3)
                        gfx.drawRegion(Overlay.slotIcon, 0, 0, Overlay.slotIcon.getWidth(), Overlay.slotIcon.getHeight(), 1, (textX + textWidth) - Overlay.slotIcon.getWidth() + 1, rowY, 0);
                    else
                    if(creature == compareItem)
                        Overlay.flagSprites.drawFrameAt(2, (textX + textWidth) - Overlay.slotIcon.getWidth() + 2, rowY, 1, gfx);
            }
            if(showDetails)
            {
                creature.drawAtFrame(gfx, textX + 16, rowY + textHeight - 5, 0, true, false);
                creature.drawNameLabel(gfx, textX + rowInset + nameOffset, rowY + 2, creature.getHudFlag());
            }
            dirty = true;
            
            // Modes 1 and 6 draw the same banner, and they also write the level as a number once
            // it is above 3.
            if(mode == 1)
            {
                Overlay.drawBanner(gfx, creature.level, textX + rowInset, rowY + GameCanvas.tabHeight + 5);
                if(creature.level > 3)
                    Overlay.getFont(0, 2).drawTextShadowed(gfx, (new StringBuffer()).append(creature.level).toString(), textX + rowInset + Overlay.bannerSprites.frameWidth + 2, rowY + GameCanvas.tabHeight + 9, 0, Overlay.getFont(7, 2));
            } else
            if(mode == 6)
            {
                Overlay.drawBanner(gfx, creature.level, textX + rowInset, rowY + GameCanvas.tabHeight + 5);
                if(creature.level > 3)
                    Overlay.getFont(0, 2).drawTextShadowed(gfx, (new StringBuffer()).append(creature.level).toString(), textX + rowInset + Overlay.bannerSprites.frameWidth + 2, rowY + GameCanvas.tabHeight + 9, 0, Overlay.getFont(7, 2));
            } else
            if(mode == 2 || mode == 5)
            {
                // In modes 2 and 5 a detailed row shows the short level text with the title;
                // otherwise a row with clan info shows the name centred, the description on the
                // left and the label on the right.
                if(showDetails)
                    Overlay.getFont(0, 2).drawTextShadowed(gfx, (new StringBuffer(String.valueOf(Images.levelShort))).append(".").append(creature.titleText).toString(), textX + rowInset + 2, rowY + GameCanvas.tabHeight + 9, 0, Overlay.getFont(7, 2));
                else
                if(creature.clanInfo != null)
                {
                    int centerX = textX + textWidth / 2;
                    int rightX = textX + textWidth - 5;
                    Overlay.getFont(0, 2).drawTextShadowed(gfx, creature.clanInfo.name, centerX, rowY + 2, 2, Overlay.getFont(7, 2));
                    Overlay.getFont(0, 2).drawTextShadowed(gfx, creature.clanInfo.description, textX + 5, rowY + GameCanvas.tabHeight + 6, 0, Overlay.getFont(7, 2));
                    Overlay.getFont(0, 2).drawTextShadowed(gfx, creature.clanInfo.label, rightX, rowY + GameCanvas.tabHeight + 9, 1, Overlay.getFont(7, 2));
                }
            } else
            if(mode == 3)
            {
                // Mode 3 picks the level format by typeCode: 0 gives an icon label, 1 the short
                // level text with the title, and any other value the group text followed by the
                // level.
                if(creature.typeCode == 0)
                {
                    StringBuffer sb = new StringBuffer();
                    Overlay.drawIconLabel(gfx, sb.append(creature.level).toString(), Font.titleFont, Overlay.tileSprites, 1, 0, textX + rowInset - 2, (rowY + textHeight) - 10, 0, 0, null);
                } else
                if(creature.typeCode == 1)
                {
                    StringBuffer sb = new StringBuffer();
                    Overlay.getFont(0, 3).drawText(gfx, sb.append(Images.levelShort).append(".").append(creature.titleText).toString(), textX + rowInset + 2, (rowY + textHeight) - 10, 0);
                } else
                {
                    StringBuffer sb = new StringBuffer();
                    Overlay.getFont(0, 2).drawTextShadowed(gfx, sb.append(creature.groupText).append(": ").append(creature.level).toString(), textX + rowInset + 2, rowY + GameCanvas.tabHeight + 9, 0, Overlay.getFont(7, 2));
                }
            } else
            if(mode == 4)
            {
                // Mode 4 draws only for subMode 0 with clan info: the name centred, the
                // description on the left in its rarity font, and the level right-aligned in the
                // same typeCode formats as mode 3.
                if(subMode == 0 && creature.clanInfo != null)
                {
                    int centerX = textX + textWidth / 2;
                    int rightX = textX + textWidth - 5;
                    Overlay.getFont(0, 2).drawTextShadowed(gfx, creature.clanInfo.name, centerX, rowY + 2, 2, Overlay.getFont(7, 2));
                    Overlay.getFont(creature.clanInfo.rarity, 2).drawTextShadowed(gfx, creature.clanInfo.description, textX + 5, rowY + GameCanvas.tabHeight + 9, 0, Overlay.getFont(7, 2));
                    if(creature.typeCode == 0)
                    {
                        StringBuffer sb = new StringBuffer();
                        Overlay.drawIconLabel(gfx, sb.append(creature.level).toString(), Font.titleFont, Overlay.tileSprites, 1, 0, rightX, (rowY + textHeight) - 10, 1, 0, null);
                    } else
                    if(creature.typeCode == 1)
                    {
                        StringBuffer sb = new StringBuffer();
                        Overlay.getFont(0, 3).drawText(gfx, sb.append(Images.levelShort).append(".").append(creature.level).toString(), rightX, (rowY + textHeight) - 10, 1);
                    } else
                    {
                        StringBuffer sb = new StringBuffer();
                        Overlay.getFont(0, 2).drawTextShadowed(gfx, sb.append(creature.groupText).append(": ").append(creature.level).toString(), rightX, rowY + GameCanvas.tabHeight + 9, 1, Overlay.getFont(7, 2));
                    }
                }
            } else
            if(mode == 20)
            {
                int centerX = textX + textWidth / 2;
                Overlay.getFont(0, 2).drawTextShadowed(gfx, creature.displayName, centerX, rowY + 2, 2, Overlay.getFont(7, 2));
                Overlay.getFont(creature.rank, 2).drawTextShadowed(gfx, (new StringBuffer(String.valueOf(Images.levelShort))).append(".").append(creature.level).toString(), textX + 5, rowY + GameCanvas.tabHeight + 6, 0, Overlay.getFont(7, 2));
            }
            // dirty was set just above, so this skips only the selected row, and every other row
            // gets a badge.
            if(!dirty || selectedIndex == index)
                continue;
            gfx.setColor(-15463396);
            
            StringBuffer sb = new StringBuffer();
            String label = sb.append(index + 1).toString();
            // The badge shows the 1-based row number, or the bonus when it is positive; its width
            // is the text width plus 2 and never under 16.
            if(creature.bonus > 0)
            {
                sb = new StringBuffer(String.valueOf(creature.bonus));
                label = sb.toString();
            }
            int badgeWidth;
            if((badgeWidth = Font.smallFont.stringWidth(label) + 2) < 16)
                badgeWidth = 16;
            gfx.fillRect(textX, rowY, badgeWidth, Font.smallFont.getHeight());
            Font.smallFont.drawText(gfx, label, (textX + badgeWidth / 2) - 1, rowY, 2);
        }

        GameCanvas.applyCamera(gfx);
        if(GameCanvas.hasPointer)
        {
			if(commandList != null) {
                for (int k = 0; k < commandList.size(); k++) {
                    MenuItem item;
                    (item = (MenuItem) commandList.get(k)).render(gfx, item.posX, item.posY);
                }
            }
            mainButton.drawIcon(gfx, mainButton.posX, mainButton.posY, 1);
        }
        super.renderOverlay(gfx);
    }

    /**
     * Maps button action ids to requests; the second argument reaches the server only for the
     * extra button. The parent handler always runs afterwards.
     */
    public void onClick(int i, int j)
    {
        switch(i)
        {
        case -1: 
            // Closing from mode 2 or 5 first sends request 3 with id -1 and the menu type, the
            // same message as action 4.
            if (mode == 2 || mode == 5) {
                GameServerClient.getInstance().sendListPlayerDialog(mode, 3, -1, menuType);
            }
            GameCanvas.worldScreen.show();
            break;

        case 1: // '\001'
            // The more button rebuilds the command list for the current selection and shows it in
            // the secondary menu.
            GameCanvas.secondaryMenu.show(buildCommands(), 2, Images.select, true);
            break;

        case 2: // '\002'
            if(selectedItem != null)
                GameServerClient.getInstance().sendListPlayerDialog(mode, j, selectedItem.charId, (byte) -1);
            break;

        case 3: // '\003'
            if(selectedItem != null)
                GameServerClient.getInstance().sendRequestInfo(selectedItem.charId);
            break;

        case 4: // '\004'
            GameServerClient.getInstance().sendListPlayerDialog(mode, 3, -1, menuType);
            GameCanvas.worldScreen.show();
            break;

        case 5: // '\005'
            if(selectedItem != null)
                GameServerClient.getInstance().sendListPlayerDialog(mode, 2, selectedItem.charId, menuType);
            break;

        case 6: // '\006'
            if(selectedItem != null)
                GameServerClient.getInstance().sendListPlayerDialog(mode, 3, selectedItem.charId, menuType);
            break;

        case 7: // '\007'
            if(selectedItem != null)
                WorldScreen.addChatInbox(selectedItem.charId, selectedItem.displayName);
            break;

        case 8: // '\b'
            if(selectedItem != null)
                GameServerClient.getInstance().sendListFriend((byte) 24, selectedItem.charId);
            break;

        default:
            break;
        }
        super.onClick(i, j);
    }
}
