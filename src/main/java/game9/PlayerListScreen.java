/*
 * Shows a centered, scrollable list of Creature entries and turns taps, keys and buttons into
 * server commands. A caller invokes open, which computes the geometry, selects the first entry,
 * builds the mode's action buttons and then shows the screen. Each later change of selection goes
 * through refreshSelection, which scrolls the row into view and rebuilds the buttons from
 * buildActions. tick runs the scroll momentum and two marquee counters for the selected name,
 * handleInput and handleUseKey move selectedIndex, and render draws the rows in scroll
 * coordinates. Pressed buttons call back into onPointerPress with their action code, which sends
 * the matching command through CommandSender.
 */
package game9;

/**
 * Overlay screen showing a vertical list of player entries.
 *
 * <p>The mode passed to {@link #open} decides which action buttons are
 * offered and how each row is drawn. The list scrolls vertically, and the
 * selected entry's name scrolls sideways when it is too wide for its row.</p>
 */
public final class PlayerListScreen extends BaseScreen2
{
    /** Entries to show. Each item is a {@link Creature}. */
    private ObjectList messages = new ObjectList("vecPlayer msg");

    /** Currently-selected entry (set by tap or keyboard navigation). */
    private Creature selectedEntry;
    /** Reference entry passed in by the caller. */
    private Creature anchorEntry;

    /** Overall panel width/height in pixels. */
    private int width;
    /**
     * Set by open to LobbyPanel.contentHeight; the visible list area is this minus headerHeight.
     */
    private int height;

    /** Top-left corner of the panel in screen pixels. */
    private int x;
    /**
     * Set by open to twelve pixels below vertical centering, which leaves room for the title box
     * and back button drawn above the panel.
     */
    private int y;

    /** Height of a single row in pixels. */
    private int rowHeight;
    /** Pixel inset of the text column inside a row: 40 px when details are shown, else 0. */
    private int itemOffset;
    /** Reset to 0 when the panel is opened. */
    private int scrollOffset;

    /** Vertical inset at the top of the panel: 5 px, or 15 px in modes 2 and 5. */
    private int headerHeight;
    /** Index of the item currently selected (0-based). -1 means nothing. */
    private int selectedIndex;

    /** Geometry of the row list. */
    private int listX;
    /**
     * listY equals y + headerHeight, so row i starts at listY + i * rowHeight in unscrolled
     * coordinates.
     */
    private int listY;
    /**
     * Ten pixels narrower than the panel, giving a 5 px margin on each side of listX.
     */
    private int listWidth;
    /** Drawn height of a row: `rowHeight - 5` to leave a gap. */
    private int rowContentHeight;
    /**
     * Chooses the button set and row layout; buildActions and render handle 1, 2, 3, 4, 5, 6 and
     * 20, and any other value gets no action buttons.
     */
    private byte mode;
    /**
     * Read only in mode 4, where 0 enables the guild name, rank and level columns.
     */
    private byte subMode;
    /**
     * Passed with clan commands; -1 means open creates no profile button.
     */
    private byte targetId;
    /**
     * Drawn in the text box over the top edge of the panel.
     */
    private String title;
    /** When true, rows show the avatar and the name tag. */
    private boolean showDetails;

    /** Buttons for the per-mode actions. */
    private TimedButton backButton;
    /**
     * Carries action code 4; in mode 2 it is always offered.
     */
    private TimedButton optionButton;
    /**
     * Carries action code 3, which requests info on the selected entry.
     */
    private TimedButton inviteButton;
    /**
     * Carries action code 5; mode 5 offers it unless the selected entry has level 1.
     */
    private TimedButton kickButton;
    /**
     * Rebuilt by open with action code 2 and targetId, or set to null, so buildActions checks it
     * for null before adding it.
     */
    private TimedButton profileButton;
    /**
     * Carries action code 7, which opens a chat entry for the selected player.
     */
    private TimedButton friendButton;
    /**
     * Carries action code 8, which sends a friend-list command for the selected player.
     */
    private TimedButton dismissButton;

    /** Scrollbar geometry + drag physics (the panel scrolls vertically). */
    private ScrollPhysics scrollBar;
    /** Action buttons currently laid out on the panel. */
    private ObjectList commandList = new ObjectList("PlayerListScr cmdList");

    /**
     * The single "options" button that stands in for the action list when more than two actions
     * apply.
     */
    private TimedButton pendingButton;
    /**
     * Vertical marquee counter; it only decreases while scrolling and is reset by resetTimers(1).
     */
    private int downwardScrollTicks;
    /**
     * Counts pause ticks after the vertical marquee reaches its limit; past 50 the counters reset.
     */
    private int upwardScrollTicks;
    /**
     * Counts pause ticks once the name marquee has moved the full overflow; past 40 the name snaps
     * back.
     */
    private int bottomHoverTicks;
    /**
     * Horizontal marquee offset, zero or negative, added to the selected row's name x position in
     * render.
     */
    private int topHoverTicks;
    /**
     * Frame time before which the vertical marquee stays still; set to two seconds past the last
     * frame.
     */
    private long scrollCooldownUntil;
    /**
     * Frame time before which the name marquee stays still; resetTimers sets it two seconds ahead.
     */
    private long hoverCooldownUntil;

    /**
     * Set once any non-null row is rendered and never cleared in the shown code, so it only gates
     * the rank badges.
     */
    private boolean drawn;



    /**
     * The back button and each action button are tied to this screen and report presses to
     * onPointerPress using the code given here.
     */
    public PlayerListScreen()
    {
        drawn = false;
        title = "";
        showDetails = false;
        backButton = new TimedButton(Strings.back, -1, this);
        inviteButton = new TimedButton(Strings.invite, 3, this);
        optionButton = new TimedButton(Strings.kick, 4, this);
        kickButton = new TimedButton(Strings.options, 5, this);
        new TimedButton(Strings.profile, 6, this);
        friendButton = new TimedButton(Strings.friend, 7, this);
        dismissButton = new TimedButton(Strings.dismiss, 8, this);
    }

    /**
     * Clears GameScreen2.map before the base class shows this screen in front of parentScreen.
     */
    public final void showFrom(final BaseScreen2 parentScreen)
    {
        GameScreen2.map.reset();
        super.showFrom(parentScreen);
    }

    // ==================== open ====================

    /** Opens the panel for the given mode and populates it. */
    public final void open(final BaseScreen2 lastScreen, final byte mode, final byte subMode, final String title, final String buttonLabel, final byte target, final ObjectList entries, final Creature anchor, final boolean showDetails)
    {
        // The panel is 15 px wider than the lobby content area and centered on the screen's
        // half-width and half-height.
        width = LobbyPanel.contentWidth + 15;
        height = LobbyPanel.contentHeight;
        x = game9.com.team.sttt.GameMidlet.halfWidth - width / 2;
        y = game9.com.team.sttt.GameMidlet.halfHeight - height / 2 + 12;
        rowHeight = 40;
        itemOffset = 40;
        // Without details there is no avatar column, so text starts at the row's left edge.
        if (!showDetails)
            itemOffset = 0;
        scrollOffset = 0;
        headerHeight = 5;
        // Modes 2 and 5 get a 15 px header to fit the member count drawn at the top; mode 1 is
        // reset to 5 on the next check.
        if (mode == 1 || mode == 2 || mode == 5)
            headerHeight = 15;
        if (mode == 1)
            headerHeight = 5;
        this.mode = mode;
        this.subMode = subMode;
        messages = entries;
        this.title = title;
        targetId = target;
        anchorEntry = anchor;
        this.showDetails = showDetails;
        // A profile button needs both a target and a non-empty label; otherwise it is null and
        // buildActions leaves it out.
        if (targetId != -1 && !buttonLabel.equals(""))
            profileButton = new TimedButton(buttonLabel, 2, targetId, this);
        else
            profileButton = null;
        // Selection always starts at the first entry, so the initial buttons reflect
        // entries.get(0).
        selectedIndex = 0;
        selectedEntry = (Creature)entries.get(selectedIndex);
        // Lays out the back button and action buttons; the back button is then recreated and
        // placed again with the same rules.
        rebuildButtons(buildActions());
        backButton = new TimedButton(Strings.back, -1, this);
        // Puts the back button at the panel's top-right, sized by the lobby background frame: 5 px
        // past the right edge and just above the top.
        final int backX = x + width + 5 - LobbyPanel.background.frameWidth;
        final int backY = y - 5 - LobbyPanel.background.frameHeight - 1;
        // With neither pointer events nor isSoundReady, back becomes the right soft key instead of
        // an on-screen icon.
        if (!GameCanvas.hasPointerEvents && !GameCanvas.isSoundReady())
            rightCommand = backButton;
        else
            backButton.setIconText(backX, backY, Strings.back, LobbyPanel.background, 2, 0);
        // Content height beyond the visible area. Example: 10 entries, rowHeight 40, height 300,
        // header 15 give 400 - 300 + 15 = 115; with few rows the value is negative.
        final int maxScroll = entries.size() * rowHeight - height + headerHeight;
        // The scroll area excludes the header strip, so dragging and momentum only apply to the
        // rows.
        scrollBar = new ScrollPhysics(x, y + headerHeight, width, height - headerHeight, 0, 0, maxScroll, true);
        listX = x + 5;
        listY = y + headerHeight;
        listWidth = width - 10;
        // Leaves a 5 px gap between stacked row panels.
        rowContentHeight = rowHeight - 5;
        showFrom(lastScreen);
    }

    /**
     * Scans from the last entry down, so if several kind-0 entries share objectId the one with the
     * highest index is returned; null when none match or the list is empty.
     */
    public final Creature findEntryById(final int objectId, final byte level)
    {
        for (int i = messages.size() - 1; i >= 0; --i)
        {
            final Creature e = (Creature)messages.get(i);
            if (e != null && e.kind == 0 && e.objectId == objectId)
                return e;
        }
        return null;
    }

    /**
     * Counts entries whose level is exactly 1; render shows this count over the total in modes 2
     * and 5.
     */
    private int countMembers(final int minLevel)
    {
        int count = 0;
        for (int i = messages.size() - 1; i >= 0; --i)
        {
            final Creature e = (Creature)messages.get(i);
            if (e != null && e.level == 1)
                ++count;
        }
        return count;
    }

    /**
     * Returns a new list on every call, so rebuildButtons may keep it as commandList without
     * sharing it with a later call.
     */
    private ObjectList buildActions()
    {
        final ObjectList actions = new ObjectList();
        switch (mode)
        {
            case 1:
                if (selectedEntry != null)
                {
                    if (anchorEntry != null)
                    {
                        // The profile action needs a level gap of 1 to 5. Example: selected level
                        // 10 with anchor 7 differs by 3 and is offered; with anchor 3 the gap of 7
                        // is not.
                        if (selectedEntry.level != anchorEntry.level && MathUtil.abs(selectedEntry.level - anchorEntry.level) < 6 && profileButton != null)
                            actions.add(profileButton);
                        // Invite is left out when the selected row is the anchor entry itself,
                        // compared by objectId.
                        if (selectedEntry.objectId != anchorEntry.objectId)
                            actions.add(inviteButton);
                    }
                    else
                    {
                        if (profileButton != null)
                            actions.add(profileButton);
                        actions.add(inviteButton);
                    }
                }
                break;

            case 2:
                // Profile is offered only when the anchor's level is below 2; option is added
                // whatever is selected.
                if (anchorEntry != null && anchorEntry.level < 2 && profileButton != null)
                    actions.add(profileButton);
                actions.add(optionButton);
                break;

            case 5:
                if (profileButton != null)
                    actions.add(profileButton);
                if (selectedEntry != null && selectedEntry.level != 1)
                    actions.add(kickButton);
                break;

            // Mode 6 builds the same actions as mode 1.
            case 6:
                if (selectedEntry != null)
                {
                    if (anchorEntry != null)
                    {
                        if (selectedEntry.level != anchorEntry.level && MathUtil.abs(selectedEntry.level - anchorEntry.level) < 6 && profileButton != null)
                            actions.add(profileButton);
                        if (selectedEntry.objectId != anchorEntry.objectId)
                            actions.add(inviteButton);
                    }
                    else
                    {
                        if (profileButton != null)
                            actions.add(profileButton);
                        actions.add(inviteButton);
                    }
                }
                break;

            // All three actions are added together, so rebuildButtons always folds them into the
            // options button.
            case 20:
                if (selectedEntry != null)
                {
                    actions.add(inviteButton);
                    actions.add(friendButton);
                    actions.add(dismissButton);
                }
                break;
        }
        return actions;
    }

    /**
     * Resets all marquee counters, scrolls so the selected row is visible, then rebuilds the
     * buttons for the new selection.
     */
    private void refreshSelection(final boolean bringIntoView)
    {
        resetTimers(0);
        final int rowTop = headerHeight + selectedIndex * rowHeight;
        // A row counts as visible when its top lies within the scrolled window. Example: header
        // 15, rowHeight 40, height 300, scroll 0: row 6 has top 255 <= 260 and is visible; row 7
        // has top 295 and is not, so the target becomes 280.
        final boolean visible = rowTop <= height + scrollBar.currentPos - rowHeight && rowTop - headerHeight >= scrollBar.currentPos;
        if (!visible)
            scrollBar.setTargetPos(selectedIndex * rowHeight);
        selectedEntry = (Creature)messages.get(selectedIndex);
        rebuildButtons(buildActions());
    }

    /**
     * Resets all soft keys and the on-screen command list, then either places up to two buttons
     * directly or one options button that opens a menu.
     */
    private void rebuildButtons(final ObjectList buttonList)
    {
        backButton = new TimedButton(Strings.back, -1, this);
        final int backX = x + width + 5 - LobbyPanel.background.frameWidth;
        final int backY = y - 5 - LobbyPanel.background.frameHeight - 1;
        if (!GameCanvas.hasPointerEvents && !GameCanvas.isSoundReady())
            rightCommand = backButton;
        else
            backButton.setIconText(backX, backY, Strings.back, LobbyPanel.background, 2, 0);
        leftCommand = null;
        centerCommand = null;
        commandList.clear();
        if (buttonList == null)
            return;
        // With three or more actions, a single button with action code 1 replaces them; pressing
        // it rebuilds the action list and shows it in GameCanvas.commandMenu.
        if (buttonList.size() > 2)
        {
            pendingButton = new TimedButton(Strings.options, 1, this);
            if (GameCanvas.hasPointerEvents)
            {
                pendingButton = LobbyPanel.layoutButton(x - 5, y + 5, width + 10, height, -2, pendingButton, 1, 2, 1);
                commandList.add(pendingButton);
            }
            else
            {
                centerCommand = pendingButton;
            }
        }
        else
        {
            // The given list becomes commandList itself, so the next rebuildButtons call clears
            // this same object.
            commandList = buttonList;
            for (int i = 0; i < commandList.size(); ++i)
            {
                final TimedButton btn = (TimedButton)commandList.get(i);
                int flags = 0;
                // The first button is laid out with flags 0 and the others with 2, and each call
                // is told the total count.
                if (i > 0)
                    flags = 2;
                if (GameCanvas.hasPointerEvents)
                {
                    LobbyPanel.layoutButton(x - 5, y + 5, width + 10, height, -2, btn, flags, 2, commandList.size());
                }
                else
                {
                    // On devices without pointer events, the first action goes to the left soft
                    // key and the second to the center one.
                    if (i == 0)
                        leftCommand = btn;
                    if (i == 1)
                        centerCommand = btn;
                    if (i == 2)
                        rightCommand = btn;
                }
            }
        }
    }

    // ==================== Tick / input ====================

    public final void tick()
    {
        // Updates the default font each frame before the base tick.
        GameCanvas.defaultFont.update();
        super.tick();
        // Continues any fling so the list keeps moving after a drag is released.
        scrollBar.applyMomentum();
        if (selectedEntry != null)
        {
            if (selectedEntry != null)
            {
                int extra = 0;
                if (selectedEntry.guildInfo != null)
                    extra = GameOverlay.getFont(selectedEntry.guildInfo.colorIndex, 2).stringWidth(selectedEntry.guildInfo.rank);
                final int nameW = Font.nameFont.stringWidth(selectedEntry.name);
                // The name marquee runs only when the name plus the guild rank text is wider than
                // the row's text column.
                if (nameW + extra > width - itemOffset)
                {
                    // Example: name 150 px plus rank 40 px in a 180 px column gives 10 px
                    // overflow, so the offset steps from 0 to -10, one pixel per tick after the
                    // cooldown.
                    final int overflow = nameW + extra - (width - itemOffset);
                    if (MathUtil.abs(topHoverTicks) < overflow)
                    {
                        // Comparing the difference with zero tests whether the last frame time has
                        // passed the cooldown.
                        if (hoverCooldownUntil - GameCanvas.lastFrameMillis < 0L)
                            --topHoverTicks;
                    }
                    else if (++bottomHoverTicks > 40)
                    {
                        // After more than 40 pause ticks at full overflow, the offset returns to 0
                        // and a new two-second cooldown starts.
                        resetTimers(2);
                    }
                }
            }
            // A second counter runs only when lineHeight exceeds 25, up to lineHeight - 25 steps,
            // then pauses for 50 ticks before resetting.
            if (GameCanvas.lineHeight > 25)
            {
                if (MathUtil.abs(downwardScrollTicks) < GameCanvas.lineHeight - 25)
                {
                    if (scrollCooldownUntil - GameCanvas.lastFrameMillis < 0L)
                        --downwardScrollTicks;
                }
                else if (++upwardScrollTicks > 50)
                {
                    resetTimers(1);
                }
            }
        }
        // Modes 1 and 6 decay the PlayerCharacter cooldown on every tick while this screen is
        // shown.
        if (mode == 1 || mode == 6)
            game9.PlayerCharacter.decayEuCooldown();
    }

    /**
     * Up and down actions move the selection by one row per press; releasing the held action keeps
     * a held key from repeating every frame.
     */
    public final void handleUseKey()
    {
        super.handleUseKey();
        boolean moved = false;
        if (GameCanvas.isActionHeld(1))
        {
            // Moving up stops at -1, which means nothing is selected, rather than wrapping to the
            // last entry.
            if (--selectedIndex < -1)
                selectedIndex = -1;
            moved = true;
            GameCanvas.releaseActionHeld(1);
        }
        else if (GameCanvas.isActionHeld(3))
        {
            // Moving down stops at the last index. Example: with 5 entries at index 4, pressing
            // down keeps 4.
            if (++selectedIndex > messages.size() - 1)
                selectedIndex = messages.size() - 1;
            moved = true;
            GameCanvas.releaseActionHeld(3);
        }
        if (moved)
            refreshSelection(true);
    }

    public final void handleInput()
    {
        super.handleInput();
        // Any pointer in the panel's column, over the full screen height, feeds the scrollbar's
        // drag handling.
        if (GameCanvas.isPointerIn(x, 0, width, game9.com.team.sttt.GameMidlet.screenHeight, 0))
            scrollBar.update();
        // Holding the pointer on the header strip clears the selection.
        if (GameCanvas.isPointerHeld(x, y, width, headerHeight, 0))
        {
            selectedIndex = -1;
            refreshSelection(false);
        }
        if (GameCanvas.isPointerHeld(x, y + headerHeight, width, height - headerHeight, 0))
        {
            // Converts the touch y into content space by adding the scroll position. Example: y
            // 50, header 15, scroll 80, touch 100 give (100 - 50 - 15 + 80) / 40 = 2.
            final int row = (GameCanvas.touchY[0] - y - headerHeight + scrollBar.currentPos) / rowHeight;
            final int count = messages.size();
            // Touches below the last row give an index at or past the count and are ignored.
            if (row >= 0 && row < count)
            {
                if (row != selectedIndex)
                    selectedIndex = row;
                refreshSelection(false);
            }
        }
        // Each laid-out button and the back button get a chance to react to this frame's pointer
        // state.
        if (commandList != null)
            for (int i = 0; i < commandList.size(); ++i)
                ((TimedButton)commandList.get(i)).checkClick();
        backButton.checkClick();
    }

    /**
     * Mode 1 resets the vertical counters, 2 the name marquee, 3 nothing, and any other value
     * both; each reset also starts a 2000 ms cooldown from the last frame.
     */
    private void resetTimers(final int mode)
    {
        if (mode == 3) return;
        if (mode == 1)
        {
            upwardScrollTicks = 0;
            downwardScrollTicks = 0;
            scrollCooldownUntil = GameCanvas.lastFrameMillis + 2000L;
        }
        else if (mode == 2)
        {
            topHoverTicks = 0;
            bottomHoverTicks = 0;
            hoverCooldownUntil = GameCanvas.lastFrameMillis + 2000L;
        }
        else
        {
            upwardScrollTicks = 0;
            topHoverTicks = 0;
            downwardScrollTicks = 0;
            bottomHoverTicks = 0;
            scrollCooldownUntil = GameCanvas.lastFrameMillis + 2000L;
            hoverCooldownUntil = GameCanvas.lastFrameMillis + 2000L;
        }
    }

    // ==================== Render ====================

    public final void render(final ScaledGraphics g)
    {
        // The default font is drawn first so it still shows when an open dialog makes the rest of
        // the panel skip drawing.
        GameCanvas.defaultFont.render(g);
        if (GameCanvas.dialog != null && !GameCanvas.dialog.closing)
            return;
        GameOverlay.drawFrameWithIndicator(g, x, y, width, height, 0, 5, 25, true);
        GameOverlay.drawTextBox(g, x - 5, y - 5, width + 10, title, 0);
        backButton.drawIconState(g, backButton.posX, backButton.posY, 1);
        if (mode == 2 || mode == 5)
        {
            // Builds the member count as "members/total", e.g. "3/8", where members are level-1
            // entries.
            final String capacity = new StringBuffer(String.valueOf(countMembers(1))).append("/").append(messages.size()).toString();
            final int textX = x + width - 5;
            final int textY = y + 3;
            Font.defaultFont.drawText(g, capacity, textX, textY, 1);
            // The member icon sits 14 px left of the right-aligned count text.
            final int iconX = textX - Font.defaultFont.stringWidth(capacity) - 14;
            g.drawRegion(GameOverlay.frameIcons[5], 0, 16, 14, 16, 0, iconX, textY - 4, 20);
        }
        // The clip limits drawing to the list area, with 2 px extra above, and the translate
        // shifts rows up by the scroll position so they can be drawn at unscrolled coordinates.
        g.setClip(x, listY - 2, width, height - headerHeight + 2);
        g.translate(0, -scrollBar.currentPos);
        // The selected row's highlighted panel is drawn before the loop; the loop skips the plain
        // panel for that row.
        if (messages.size() > 0 && selectedIndex >= 0)
        {
            int tint = 0;
            if ((mode == 2 || mode == 5) && selectedEntry != null)
                tint = selectedEntry.level;
            // In modes 2 and 5 the panel is tinted by the entry's level; otherwise tint 0.
            GameOverlay.drawPanel(g, listX, listY + selectedIndex * rowHeight, listWidth, rowContentHeight, itemOffset - 5, true, tint);
        }
        for (int i = 0; i < messages.size(); ++i)
        {
            final Creature entry = (Creature)messages.get(i);
            if (entry != null)
            {
                final int rowY = listY + i * rowHeight;
                int offset = 0;
                // Only the selected row's name is shifted by the marquee offset.
                if (i == selectedIndex)
                    offset = topHoverTicks;
                if (selectedIndex != i)
                {
                    int tint = 0;
                    if ((mode == 2 || mode == 5) && entry != null)
                        tint = entry.level;
                    GameOverlay.drawPanel(g, listX, rowY, listWidth, rowContentHeight, itemOffset - 5, false, tint);
                    if (mode != 20)
                    {
                        // Outside mode 20, the first three rows get the highlight image at their
                        // right edge, and otherwise the anchor entry gets the marker sprite.
                        if (i < 3)
                            g.drawRegion(GameOverlay.highlightImage, 0, 0, GameOverlay.highlightImage.getWidth(), GameOverlay.highlightImage.getHeight(), 1, listX + listWidth - GameOverlay.highlightImage.getWidth() + 1, rowY, 0);
                        else if (entry == anchorEntry)
                            GameOverlay.markerSprite.drawSprite(2, listX + listWidth - GameOverlay.highlightImage.getWidth() + 2, rowY, 1, g);
                    }
                }
                if (showDetails)
                {
                    entry.drawAvatar(g, listX + 16, rowY + rowContentHeight - 5, 0, true, false);
                    entry.drawNameTag(g, listX + itemOffset + offset, rowY + 2, entry.tint);
                }
                drawn = true;
                // Modes 6 and 1 draw a rank icon below the name, plus the level number when it is
                // above 3.
                if (mode == 6)
                {
                    GameOverlay.drawRankIcon(g, entry.level, listX + itemOffset, rowY + GameCanvas.lineHeight + 5);
                    if (entry.level > 3)
                        GameOverlay.getFont(0, 2).drawTextShadowed(g, new StringBuffer().append(entry.level).toString(), listX + itemOffset + GameOverlay.rankSprite.frameWidth + 2, rowY + GameCanvas.lineHeight + 9, 0, GameOverlay.getFont(7, 2));
                }
                else if (mode == 1)
                {
                    GameOverlay.drawRankIcon(g, entry.level, listX + itemOffset, rowY + GameCanvas.lineHeight + 5);
                    if (entry.level > 3)
                        GameOverlay.getFont(0, 2).drawTextShadowed(g, new StringBuffer().append(entry.level).toString(), listX + itemOffset + GameOverlay.rankSprite.frameWidth + 2, rowY + GameCanvas.lineHeight + 9, 0, GameOverlay.getFont(7, 2));
                }
                else if (mode == 2 || mode == 5)
                {
                    // In modes 2 and 5, rows with details show the level prefix and rankLevel, and
                    // rows without details show the guild name centered, its rank at the left and
                    // its role at the right.
                    if (showDetails)
                    {
                        GameOverlay.getFont(0, 2).drawTextShadowed(g, new StringBuffer(String.valueOf(Strings.levelPrefix)).append(".").append(entry.rankLevel).toString(), listX + itemOffset + 2, rowY + GameCanvas.lineHeight + 9, 0, GameOverlay.getFont(7, 2));
                    }
                    else if (entry.guildInfo != null)
                    {
                        final int centerX = listX + listWidth / 2;
                        final int rightX = listX + listWidth - 5;
                        GameOverlay.getFont(0, 2).drawTextShadowed(g, entry.guildInfo.name, centerX, rowY + 2, 2, GameOverlay.getFont(7, 2));
                        GameOverlay.getFont(0, 2).drawTextShadowed(g, entry.guildInfo.rank, listX + 5, rowY + GameCanvas.lineHeight + 6, 0, GameOverlay.getFont(7, 2));
                        GameOverlay.getFont(0, 2).drawTextShadowed(g, entry.guildInfo.role, rightX, rowY + GameCanvas.lineHeight + 9, 1, GameOverlay.getFont(7, 2));
                    }
                }
                else if (mode == 4)
                {
                    if (subMode == 0 && entry.guildInfo != null)
                    {
                        final int centerX = listX + listWidth / 2;
                        final int rightX = listX + listWidth - 5;
                        GameOverlay.getFont(0, 2).drawTextShadowed(g, entry.guildInfo.name, centerX, rowY + 2, 2, GameOverlay.getFont(7, 2));
                        GameOverlay.getFont(entry.guildInfo.colorIndex, 2).drawTextShadowed(g, entry.guildInfo.rank, listX + 5, rowY + GameCanvas.lineHeight + 9, 0, GameOverlay.getFont(7, 2));
                        // rankType picks the level display: 0 a badge sprite with the number, 1
                        // the level prefix text, anything else statusText followed by the level.
                        if (entry.rankType == 0)
                            GameOverlay.drawSpriteWithText(g, new StringBuffer().append(entry.level).toString(), Font.titleFont, GameOverlay.badgeSprite, 1, 0, rightX, rowY + rowContentHeight - 10, 1, 0, null);
                        else if (entry.rankType == 1)
                            GameOverlay.getFont(0, 3).drawText(g, new StringBuffer(String.valueOf(Strings.levelPrefix)).append(".").append(entry.level).toString(), rightX, rowY + rowContentHeight - 10, 1);
                        else
                            GameOverlay.getFont(0, 2).drawTextShadowed(g, new StringBuffer(String.valueOf(entry.statusText)).append(": ").append(entry.level).toString(), rightX, rowY + GameCanvas.lineHeight + 9, 1, GameOverlay.getFont(7, 2));
                    }
                }
                else if (mode == 3)
                {
                    if (entry.rankType == 0)
                        GameOverlay.drawSpriteWithText(g, new StringBuffer().append(entry.level).toString(), Font.titleFont, GameOverlay.badgeSprite, 1, 0, listX + itemOffset - 2, rowY + rowContentHeight - 10, 0, 0, null);
                    else if (entry.rankType == 1)
                        GameOverlay.getFont(0, 3).drawText(g, new StringBuffer(String.valueOf(Strings.levelPrefix)).append(".").append(entry.rankLevel).toString(), listX + itemOffset + 2, rowY + rowContentHeight - 10, 0);
                    else
                        GameOverlay.getFont(0, 2).drawTextShadowed(g, new StringBuffer(String.valueOf(entry.statusText)).append(": ").append(entry.level).toString(), listX + itemOffset + 2, rowY + GameCanvas.lineHeight + 9, 0, GameOverlay.getFont(7, 2));
                }
                else if (mode == 20)
                {
                    // Mode 20 shows the entry name centered and its rankLevel, in the font chosen
                    // by classId, at the left.
                    final int centerX = listX + listWidth / 2;
                    GameOverlay.getFont(0, 2).drawTextShadowed(g, entry.name, centerX, rowY + 2, 2, GameOverlay.getFont(7, 2));
                    GameOverlay.getFont(entry.classId, 2).drawTextShadowed(g, new StringBuffer(String.valueOf(Strings.levelPrefix)).append(".").append(entry.rankLevel).toString(), listX + 5, rowY + GameCanvas.lineHeight + 6, 0, GameOverlay.getFont(7, 2));
                }
                // Non-selected rows get a numbered tab: the row position starting at 1, or the
                // entry's badge when positive.
                if (drawn && selectedIndex != i)
                {
                    g.setColor(-15463396);
                    String badgeText = new StringBuffer(String.valueOf(i + 1)).toString();
                    if (entry.badge > 0)
                        badgeText = new StringBuffer(String.valueOf(entry.badge)).toString();
                    int badgeW;
                    // The tab is at least 16 px wide. Example: a 6 px wide "7" gives 8 px, which
                    // becomes 16.
                    if ((badgeW = Font.smallFont.stringWidth(badgeText) + 2) < 16)
                        badgeW = 16;
                    g.fillRect(listX, rowY, badgeW, Font.smallFont.getHeight());
                    Font.smallFont.drawText(g, badgeText, listX + badgeW / 2 - 1, rowY, 2);
                }
            }
        }
        GameCanvas.drawOverlay(g);
        // On-screen buttons are drawn only with pointer input; otherwise the soft keys set in
        // rebuildButtons are used.
        if (GameCanvas.hasPointerEvents)
        {
            if (commandList != null)
                for (int i = 0; i < commandList.size(); ++i)
                {
                    final TimedButton btn = (TimedButton)commandList.get(i);
                    btn.updateAndDraw(g, btn.posX, btn.posY);
                }
            backButton.drawIconState(g, backButton.posX, backButton.posY, 1);
        }
        super.render(g);
    }

    // ==================== Pointer actions ====================

    public final void onPointerPress(final int action, final int modifier)
    {
        // Each case matches an action code given to a TimedButton; super.onPointerPress runs after
        // every case.
        switch (action)
        {
            case -1:
                // Back sends the clan command with sub-code 3 only in modes 2 and 5, then returns
                // to the main screen in any mode.
                if (mode == 2 || mode == 5)
                    CommandSender.getInstance().sendClanCommand(mode, 3, -1, targetId);
                GameCanvas.screenManager.mainScreen.showFrom(GameCanvas.screenManager.mainScreen);
                break;

            case 1:
                // Rebuilds the actions for the current selection so the menu shows what applies
                // now.
                final ObjectList menu = buildActions();
                GameCanvas.commandMenu.show(menu, 2, Strings.title, true);
                break;

            case 2:
                // The profile button passes its own modifier as the clan sub-code, with -1 as the
                // last argument.
                if (selectedEntry != null)
                    CommandSender.getInstance().sendClanCommand(mode, modifier, selectedEntry.objectId, (byte)-1);
                break;

            case 3:
                if (selectedEntry != null)
                    CommandSender.getInstance().sendRequestInfo(selectedEntry.objectId);
                break;

            case 4:
                // Like back, but sends the command in every mode before returning to the main
                // screen.
                CommandSender.getInstance().sendClanCommand(mode, 3, -1, targetId);
                GameCanvas.screenManager.mainScreen.showFrom(GameCanvas.screenManager.mainScreen);
                break;

            case 5:
                // Sends sub-code 2 for the selected entry together with targetId.
                if (selectedEntry != null)
                    CommandSender.getInstance().sendClanCommand(mode, 2, selectedEntry.objectId, targetId);
                break;

            case 6:
                // Sends sub-code 3 for the selected entry together with targetId.
                if (selectedEntry != null)
                    CommandSender.getInstance().sendClanCommand(mode, 3, selectedEntry.objectId, targetId);
                break;

            case 7:
                if (selectedEntry != null)
                    GameScreen2.addChatMessage(selectedEntry.objectId, selectedEntry.name);
                break;

            case 8:
                if (selectedEntry != null)
                    CommandSender.getInstance().sendListFriend((byte)24, selectedEntry.objectId);
                break;
        }
        super.onPointerPress(action, modifier);
    }

    public static void clears()
    {
    }

    static
    {
        {
            // Runs once when the class is loaded, passing 7 to Static.regClass and then calling
            // the empty cinitclone.
            Static.regClass(7);
            cinitclone();
        }
    }
    public static void cinitclone()
    {
    }
}
