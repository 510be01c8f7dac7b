/*
 * Shows a framed list of items with a scrolling detail panel, plus a header slot for a target
 * item. open computes the geometry, builds the close/menu button and two scroll bars, picks the
 * first row (or the target when no list is given) and then shows the screen, while layout turns
 * buildCommands' result into soft keys or pointer buttons. Each frame, tick advances the scroll
 * bars, three label marquees and click effects, and handleActions and updateButtons move the
 * selection. refresh then re-syncs selected, the list scroll and the detail scroll. onPointerDown
 * dispatches button ids: -1 goes back, 1 opens the command dialog, 2 and 3 send the target and
 * selected variants.
 */
package game11;

import com.team.sttt4.GameCanvas;

/** Screen that lists a set of {@link Item}s next to a detail panel for the selected one. */
public final class ItemListScreen extends GameScreen3
{
    /**
     * Rows shown in the list; open and resetTimer replace it, and a null list means only the
     * target can be selected.
     */
    private ObjectList items = new ObjectList("vecItem msg");
    /**
     * Item whose details are painted: the row at selectedIndex, or target when selectedIndex is
     * -1.
     */
    private Item selected;
    /**
     * Item shown in the header slot; the action buttons send its variant together with the
     * selected item's.
     */
    private Item target;
    private int detailX;
    private int detailY;
    private int detailWidth;
    private int listHeight;
    private int panelWidth;
    private int panelHeight;
    private int panelX;
    private int panelY;
    private int rowHeight;
    private int iconWidth;
    private int contentOffset;
    private int headerHeight;
    /**
     * Index into items, or -1 for the header target; handleActions keeps it within -1..size-1.
     */
    private int selectedIndex;
    /**
     * Picks layout, drawing and commands: 0 puts the detail panel beside the list, 1 stacks it
     * under a 45-pixel header.
     */
    public byte mode;
    /**
     * When false, setDetailScroll is given a start row of 0 instead of 1, so the title line is not
     * counted.
     */
    private boolean selectionVisible = true;
    private java.lang.String title = "";
    private MenuItem menuBar;
    private ScrollBar listScroll;
    private ScrollBar detailScroll;
    private ObjectList commands = new ObjectList("ItemListScr cmdList");
    /**
     * Click effects added by resetTimer; tick advances and removes them, and paintEffects draws
     * them.
     */
    private ObjectList animations = new ObjectList();
    private MenuItem commandBar;
    /**
     * Marquee state for three labels: each offset is a negative pixel shift, each ticks value
     * counts frames spent at the end, and each deadline is the lastFrameTime before which the
     * offset does not move.
     */
    private int rowScrollOffset;
    private int rowScrollTicks;
    private int detailScrollTicks;
    private int detailScrollOffset;
    private int cmdScrollTicks;
    private int cmdScrollOffset;
    private long rowScrollDeadline;
    private long detailScrollDeadline;
    private long cmdScrollDeadline;

    /**
     * Creates the menu button so menuBar is non-null before open runs.
     */
    public ItemListScreen()
    {
        this.menuBar = new MenuItem(Strings.barLabel, -1, this);
    }

    public final void showFrom(GameScreen3 previous)
    {
        // The ActionQueue pointer is reset before the base class activates this screen.
        ActionQueue.pointer.reset();
        super.showFrom(previous);
    }

    /**
     * Must run before the screen is used, since it sets every size, position and scroll bar that
     * tick, updateButtons and renderHud read.
     */
    public final void open(GameScreen3 previous, byte mode, Item target, java.lang.String title, ObjectList items)
    {
        this.mode = 0;
        this.target = target;
        this.items = items;
        this.title = title;
        if (this.mode == 1)
            this.selectionVisible = false;
        // Defaults applied before the mode branches, which override panel size and position.
        this.rowHeight = 23;
        this.iconWidth = GameImage.getScaledWidth(HudPanels.frameImages[4].image);
        this.contentOffset = 0;
        this.headerHeight = 35;
        // Default panel is 15 pixels wider than the entry list, centred horizontally and shifted
        // 12 pixels down.
        this.panelWidth = EntryListPanel.defaultWidth + 15;
        this.panelHeight = EntryListPanel.defaultHeight;
        this.panelX = GameCanvas.centerX - this.panelWidth / 2;
        this.panelY = GameCanvas.centerY - this.panelHeight / 2 + 12;
        if (this.mode == 0)
        {
            // Side-by-side layout: with width w the list spans centerX - w + 2 to centerX + 2, and
            // the detail panel starts 12 pixels further right at centerX + 14.
            this.detailWidth = this.panelWidth = EntryListPanel.defaultWidth;
            this.listHeight = this.panelHeight = EntryListPanel.defaultHeight;
            this.panelX = GameCanvas.centerX - this.panelWidth + 2;
            this.detailX = this.panelX + this.panelWidth + 12;
            this.detailY = this.panelY = GameCanvas.centerY - this.panelHeight / 2 + 12;
        }
        else if (this.mode == 1)
        {
            // Stacked layout: one centred column, with the detail panel starting under the
            // 45-pixel header and taking the remaining height.
            this.headerHeight = 45;
            this.detailWidth = this.panelWidth = EntryListPanel.defaultWidth;
            this.panelHeight = EntryListPanel.defaultHeight;
            this.listHeight = this.panelHeight - this.headerHeight;
            this.panelX = GameCanvas.centerX - this.panelWidth / 2;
            this.panelY = GameCanvas.centerY - this.panelHeight / 2 + 12;
            this.detailX = this.panelX;
            this.detailY = this.panelY + this.headerHeight;
        }
        this.layout();
        this.menuBar = new MenuItem(Strings.barLabel, -1, this);
        // Close icon sits at the panel's top-right corner, 5 pixels outside its right and top
        // edges.
        int closeX = this.panelX + this.panelWidth + 5 - EntryListPanel.closeIcon.width;
        int closeY = this.panelY - 5 - EntryListPanel.closeIcon.height - 1;
        // With pointer input or a ready portal the bar becomes a clickable close icon; otherwise
        // it takes the right soft key.
        if (GameScreen2.hasPointerEvents || GameScreen2.isPortalReady())
            this.menuBar.initLinkButton(closeX, closeY, Strings.barLabel, EntryListPanel.closeIcon, 2, 0);
        else
            GameScreen2.rightButton = this.menuBar;
        if (items != null)
        {
            // With a list, selection starts on the first row.
            this.selectedIndex = 0;
            this.selected = (Item) items.get(this.selectedIndex);
            // Scroll limit is content height minus visible list height: 10 rows of 23 pixels with
            // a 200-pixel panel and a 35-pixel header give 230 - 165 = 65. The result is negative
            // when all rows fit.
            int maxScrollA = items.size() * this.rowHeight - this.panelHeight + this.headerHeight;
            this.listScroll = new ScrollBar(this.panelX, this.panelY + this.headerHeight, this.panelWidth, this.panelHeight - this.headerHeight, 0, 0, maxScrollA, true);
            // Detail bar starts below the title line (chatLineHeight + 5) with a fixed limit of
            // 35, which setDetailScroll then replaces for the selected item.
            this.detailScroll = new ScrollBar(this.detailX, this.detailY + GameScreen2.chatLineHeight + 5, this.detailWidth, this.panelHeight - (GameScreen2.chatLineHeight + 5), 0, 0, 35, true);
            if (this.selected != null)
                this.setDetailScroll(this.selected.listHeight, this.listHeight, 1);
        }
        else
        {
            // Without a list the target is the selection and the list bar is sized for a single
            // row.
            this.selectedIndex = -1;
            this.selected = target;
            int maxScrollA = 1 * this.rowHeight - this.panelHeight + this.headerHeight;
            this.listScroll = new ScrollBar(this.panelX, this.panelY + this.headerHeight, this.panelWidth, this.listHeight, 0, 0, maxScrollA, true);
            this.detailScroll = new ScrollBar(this.detailX, this.detailY + GameScreen2.chatLineHeight + 5, this.detailWidth, this.panelHeight - (GameScreen2.chatLineHeight + 5), 0, 0, 35, true);
            if (this.selected != null)
                this.setDetailScroll(this.selected.listHeight, this.listHeight, 0);
        }
        // Shown only after the geometry and both bars exist.
        this.showFrom(previous);
    }

    /**
     * Gives the detail bar the content overflow: item height plus startRow title lines plus 5,
     * minus the visible height. E.g. height 120, chatLineHeight 15, startRow 1 and 100 visible
     * pixels give 120 + 15 + 5 - 100 = 40.
     */
    private void setDetailScroll(int lineCount, int pixelHeight, int startRow)
    {
        if (this.detailScroll == null)
            return;
        int scroll = lineCount + startRow * GameScreen2.chatLineHeight + 5 - pixelHeight;
        this.detailScroll.setScroll(scroll);
        // Clears scrollPhase so the bar restarts its phase with the new limit.
        this.detailScroll.scrollPhase = 0;
    }

    /**
     * Plays a click effect on the selected row, then reloads the target's related items. If any
     * exist they replace the list and the screen is re-laid out; otherwise the menu button is
     * activated.
     */
    public final void resetTimer()
    {
        boolean moved = false;
        if (this.selected != null)
        {
            int listScrollOff = 0;
            if (this.listScroll != null)
                listScrollOff = this.listScroll.scrollPos;
            // Effect is centred on the selected row's icon, in list coordinates minus the current
            // scroll: index 2 with rowHeight 23 and scroll 10 gives y = panelY + header + 3 + 46 +
            // iconWidth / 2 - 10.
            int x = this.panelX + 2 + this.iconWidth / 2;
            int y = this.panelY + this.headerHeight + 3 + this.selectedIndex * this.rowHeight + this.iconWidth / 2 - listScrollOff;
            this.animations.add(new Effect(155, 2, x, y, 0, 0));
        }
        if (this.target != null)
        {
            int prevSize = this.items != null ? this.items.size() : 0;
            // The copy found by type and id is preferred; the stored target supplies related items
            // when no copy is found.
            Item foundItem = ActionQueue.findItemByKey(this.target.type, this.target.itemId);
            ObjectList related = foundItem != null ? foundItem.getRelatedItems() : this.target.getRelatedItems();
            if (related.size() > 0)
            {
                this.target = foundItem;
                this.items = related;
                // selectedIndex is kept as it was, so it must still be valid for the new list. An
                // index of -1 keeps the target selected; one past the end is not checked here.
                this.selected = this.selectedIndex >= 0 ? (Item) this.items.get(this.selectedIndex) : this.target;
                int maxScrollC = this.items.size() * this.rowHeight - this.panelHeight + this.headerHeight;
                // A new bar is built only when the row count changed; otherwise the existing bar
                // gets the new limit.
                if (prevSize != this.items.size())
                    this.listScroll = new ScrollBar(this.panelX, this.panelY + this.headerHeight, this.panelWidth, this.panelHeight - this.headerHeight, 0, 0, maxScrollC, true);
                else if (this.listScroll != null)
                    this.listScroll.setScroll(maxScrollC);
                // refresh re-selects and resets the scrolls, and layout rebuilds the buttons
                // because the command set depends on target.
                this.refresh(true);
                this.layout();
                moved = true;
            }
        }
        if (!moved)
            this.menuBar.activate();
    }

    /**
     * Resets the detail scroll and all marquees, scrolls the list when the selected row is out of
     * view, then reloads selected and its detail scroll limit.
     */
    private void refresh(boolean scrollToSelected)
    {
        boolean forceScroll;
        if (this.detailScroll != null)
            this.detailScroll.scrollPos = 0;
        this.resetScroll(0);
        // Row top in panel coordinates. It counts as visible when it lies between scrollPos +
        // headerHeight and scrollPos + panelHeight - rowHeight: header 35, row 23, panel 200,
        // index 5 gives 150, which is visible at scroll 0 because 150 <= 177 and 115 >= 0.
        int scrollTargetY = this.headerHeight + this.selectedIndex * this.rowHeight;
        if (scrollTargetY <= this.panelHeight + this.listScroll.scrollPos - this.rowHeight && scrollTargetY - this.headerHeight >= this.listScroll.scrollPos)
            forceScroll = false;
        else forceScroll = true;
        if (forceScroll)
            this.listScroll.scrollBy(this.selectedIndex * this.rowHeight);
        if (this.selectedIndex < 0)
        {
            // Index -1 keeps the target selected when one exists.
            if (this.target != null)
                this.selected = this.target;
        }
        else this.selected = (Item) this.items.get(this.selectedIndex);
        if (this.selected != null)
            this.setDetailScroll(this.selected.listHeight, this.listHeight, this.selectionVisible ? 1 : 0);
    }

    /**
     * Returns a new list each call: in mode 0 the first action (id 2), in mode 1 the second action
     * (id 3), each only when a target exists, so at most one command. layout and the dialog opened
     * by id 1 both use it.
     */
    private ObjectList buildCommands()
    {
        ObjectList cmds = new ObjectList();
        switch (this.mode)
        {
        case 0:
            MenuItem eat = new MenuItem(Strings.firstActionLabel, 2, this);
            if (this.target != null)
                cmds.add(eat);
            break;
        case 1:
            MenuItem wield = new MenuItem(Strings.secondActionLabel, 3, this);
            if (this.target != null)
                cmds.add(wield);
            break;
        }
        return cmds;
    }

    /**
     * Rebuilds the menu button and places the commands, either on soft keys by index (left,
     * center, right) or as pointer buttons along the panel's bottom. More than two commands
     * collapse into one "more" button (id 1).
     */
    private void layout()
    {
        this.menuBar = new MenuItem(Strings.barLabel, -1, this);
        int closeX = this.panelX + this.panelWidth + 5 - EntryListPanel.closeIcon.width;
        int closeY = this.panelY - 5 - EntryListPanel.closeIcon.height - 1;
        if (GameScreen2.hasPointerEvents || GameScreen2.isPortalReady())
            this.menuBar.initLinkButton(closeX, closeY, Strings.barLabel, EntryListPanel.closeIcon, 2, 0);
        else
            GameScreen2.rightButton = this.menuBar;
        // Left and center keys are cleared first so that commands from an earlier layout do not
        // stay bound.
        GameScreen2.leftButton = null;
        GameScreen2.centerButton = null;
        this.commands.clear();
        this.commands = this.buildCommands();
        // buildCommands returns at most one command, so the loop below places it.
        if (this.commands.size() > 2)
        {
            this.commandBar = new MenuItem(Strings.moreLabel, 1, this);
            if (GameScreen2.hasPointerEvents)
            {
                this.commandBar = EntryListPanel.layoutButton(this.panelX - 5, this.panelY + 5, this.panelWidth + 10, this.panelHeight, -2, this.commandBar, 1, 2, 1);
                this.commands.add(this.commandBar);
            }
            else GameScreen2.centerButton = this.commandBar;
        }
        else for (int i = 0; i < this.commands.size(); ++i)
        {
            MenuItem cmd = (MenuItem) this.commands.get(i);
            // Slot passed to layoutButton: 0 for the first command and 2 for later ones.
            int k = 0;
            if (i > 0)
                k = 2;
            if (GameScreen2.hasPointerEvents)
                EntryListPanel.layoutButton(this.panelX - 5, this.panelY + 5, this.panelWidth + 10, this.panelHeight, -2, cmd, k, 2, this.commands.size());
            else
            {
                if (i == 0)
                    GameScreen2.leftButton = cmd;
                if (i == 1)
                    GameScreen2.centerButton = cmd;
                if (i == 2)
                    GameScreen2.rightButton = cmd;
            }
        }
    }

    /**
     * Runs global logic and the base tick, then updates both bars, the three marquees and the
     * effects.
     */
    public final void tick()
    {
        GameScreen2.globalLogic.tickLogic();
        super.tick();
        this.listScroll.update();
        this.detailScroll.update();
        if (this.selected != null)
        {
            // Label width is 8 pixels per star plus text width plus 5. When it exceeds the list
            // label box (panelWidth - iconWidth), the offset drops 1 pixel per frame after the
            // deadline until it has moved by the overflow, then after 40 more frames
            // resetScroll(2) restarts it. E.g. 3 stars and text 100 give 129; against a 110-pixel
            // box that is 19 frames of scrolling.
            int maxWidth = (this.selected.stars << 3) + HudPanels.getFont(this.selected.icon, 1).stringWidth(this.selected.label) + 5;
            if (maxWidth > this.panelWidth - this.iconWidth)
            {
                int ex = maxWidth - (this.panelWidth - this.iconWidth);
                if (MathUtil.abs(this.detailScrollOffset) < ex)
                {
                    if (this.detailScrollDeadline - GameScreen2.lastFrameTime < 0L)
                        this.detailScrollOffset--;
                }
                else
                {
                    this.detailScrollTicks++;
                    if (this.detailScrollTicks > 40)
                        this.resetScroll(2);
                }
            }
            // The same width, measured against detailWidth, drives cmdScrollOffset, which paint
            // uses to shift the detail title.
            maxWidth = (this.selected.stars << 3) + HudPanels.getFont(this.selected.icon, 1).stringWidth(this.selected.label) + 5;
            if (maxWidth > this.detailWidth)
            {
                int ex = maxWidth - this.detailWidth;
                if (MathUtil.abs(this.cmdScrollOffset) < ex)
                {
                    if (this.cmdScrollDeadline - GameScreen2.lastFrameTime < 0L)
                        this.cmdScrollOffset--;
                }
                else
                {
                    this.cmdScrollTicks++;
                    if (this.cmdScrollTicks > 40)
                        this.resetScroll(3);
                }
            }
            // Third marquee: the item's listHeight against a 25-pixel limit, restarting after 50
            // frames at the end.
            int maxMenuHeight = this.selected.listHeight;
            if (maxMenuHeight > 25)
            {
                int ex = maxMenuHeight - 25;
                if (MathUtil.abs(this.rowScrollOffset) < ex)
                {
                    if (this.rowScrollDeadline - GameScreen2.lastFrameTime < 0L)
                        this.rowScrollOffset--;
                }
                else
                {
                    this.rowScrollTicks++;
                    if (this.rowScrollTicks > 50)
                        this.resetScroll(1);
                }
            }
        }
        // Each effect is advanced and removed once its active flag is set; --i revisits the
        // element that shifts into the removed slot.
        for (int i = 0; i < this.animations.size(); ++i)
        {
            SkillEffect3 anim = (SkillEffect3) this.animations.get(i);
            anim.advance();
            if (anim.active)
            {
                this.animations.remove(anim);
                --i;
            }
        }
    }

    /**
     * Up (1) and Down (3) move the selection one step within -1..size-1. Each direction is
     * released after use, so a press moves one row, and refresh runs only on a change.
     */
    public final void handleActions()
    {
        super.handleActions();
        boolean changed = false;
        if (this.items != null)
            if (GameScreen2.isDirectionPressed(1))
            {
                --this.selectedIndex;
                if (this.selectedIndex < -1)
                    this.selectedIndex = -1;
                changed = true;
                GameScreen2.releaseDirection(1);
            }
            else if (GameScreen2.isDirectionPressed(3))
            {
                ++this.selectedIndex;
                if (this.selectedIndex > this.items.size() - 1)
                    this.selectedIndex = this.items.size() - 1;
                changed = true;
                GameScreen2.releaseDirection(3);
            }
        if (changed)
            this.refresh(true);
    }

    /**
     * A press anywhere in the list column activates the list bar, a tap on a row selects it, and a
     * tap on the header selects the target. After that the commands and the menu button get their
     * update.
     */
    public final void updateButtons()
    {
        super.updateButtons();
        if (this.items != null)
        {
            if (GameScreen2.checkPointerRect(this.panelX, 0, this.panelWidth, GameCanvas.screenHeight, 0))
                this.listScroll.activate();
            if (GameScreen2.isPointerInFirstRect(this.panelX, this.panelY + this.headerHeight, this.panelWidth, this.panelHeight - this.headerHeight, 0))
            {
                // Row from pointer y: 30 pixels below the list top with scroll 40 and rowHeight 23
                // gives (30 + 40) / 23 = 3.
                int selectedRow = (GameScreen2.pointerY[0] - this.panelY - this.headerHeight + this.listScroll.scrollPos) / this.rowHeight;
                int count = this.items.size();
                if (selectedRow >= 0 && selectedRow < count)
                {
                    if (selectedRow != this.selectedIndex)
                        this.selectedIndex = selectedRow;
                    this.refresh(false);
                }
            }
        }
        if (GameScreen2.checkPointerRect(this.detailX, 0, this.detailWidth, GameCanvas.screenHeight, 0))
            this.detailScroll.activate();
        // A tap on the header selects the target (index -1).
        if (GameScreen2.isPointerInFirstRect(this.panelX, this.panelY, this.panelWidth, this.headerHeight, 0))
        {
            this.selectedIndex = -1;
            this.refresh(false);
        }
        if (this.commands != null)
            for (int i = 0; i < this.commands.size(); ++i)
            {
                MenuItem cmd = (MenuItem) this.commands.get(i);
                cmd.update();
            }
        this.menuBar.update();
    }

    /** Restarts one text scroll (1 row, 2 list label, 3 detail title) or all of them, each after a two-second pause. */
    private void resetScroll(int mode)
    {
        if (mode == 3)
        {
            this.cmdScrollOffset = 0;
            this.cmdScrollTicks = 0;
            this.cmdScrollDeadline = GameScreen2.lastFrameTime + 2000L;
        }
        else if (mode == 1)
        {
            this.rowScrollOffset = 0;
            this.rowScrollTicks = 0;
            this.rowScrollDeadline = GameScreen2.lastFrameTime + 2000L;
        }
        else if (mode == 2)
        {
            this.detailScrollOffset = 0;
            this.detailScrollTicks = 0;
            this.detailScrollDeadline = GameScreen2.lastFrameTime + 2000L;
        }
        else
        {
            // refresh passes 0 here, so every selection change restarts all three marquees
            // together.
            this.rowScrollOffset = 0;
            this.detailScrollOffset = 0;
            this.cmdScrollOffset = 0;
            this.rowScrollTicks = 0;
            this.detailScrollTicks = 0;
            this.cmdScrollTicks = 0;
            this.cmdScrollDeadline = this.detailScrollDeadline = this.rowScrollDeadline = GameScreen2.lastFrameTime + 2000L;
        }
    }

    /**
     * Draws the frame and title bar, then the header slot with the target icon. In mode 0 it adds
     * the list rows and a framed detail panel; in mode 1 an amount label and an unframed detail
     * panel. Effects and pointer buttons are drawn last, after the clip is reset.
     */
    public final void renderHud(ScaledGraphics g)
    {
        GameScreen2.globalLogic.renderHud(g);
        HudPanels.drawSlotBox(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0, 5, 25, true);
        HudPanels.drawTitledBar(g, this.panelX - 5, this.panelY - 5, this.panelWidth + 10, this.title, 0);
        this.menuBar.drawIcon(g, this.menuBar.posX, this.menuBar.posY, 1);
        if (this.mode == 0)
        {
            int iconX = this.panelX + this.panelWidth / 2 - this.iconWidth / 2;
            int iconY = this.panelY + 2;
            if (this.target != null)
            {
                this.target.drawStars(g, iconX + this.iconWidth / 2, iconY + this.iconWidth, 2);
                this.target.drawIcon(g, iconX, iconY, this.iconWidth, true, true);
            }
            g.drawRegion(HudPanels.frameImages[4], 0, 0, GameImage.getScaledWidth(HudPanels.frameImages[4].image), GameImage.getScaledHeight(HudPanels.frameImages[4].image), 0, iconX, iconY, 0);
            g.setColor(-11063742);
            // Two-pixel divider under the header.
            g.fillRect(this.panelX + 1, this.panelY + this.headerHeight - 2, this.panelWidth - 2, 2);
            if (this.selectedIndex == -1)
                g.drawImage(HudPanels.selectionFrame, iconX, iconY, 0);
            int listY = this.panelY + this.headerHeight;
            // List rows are clipped to the area under the header and drawn shifted by the list
            // scroll.
            g.setClipRect(this.panelX, listY, this.panelWidth, this.panelHeight - this.headerHeight);
            g.translate(0, -this.listScroll.scrollPos);
            if (this.selectedIndex >= 0)
            {
                g.setColor(-12502207);
                g.fillRect(this.panelX + 1, listY + this.selectedIndex * this.rowHeight, this.panelWidth, this.rowHeight);
            }
            for (int i = 0; this.items != null && i < this.items.size(); ++i)
            {
                Item item = (Item) this.items.get(i);
                if (item != null)
                {
                    int x = this.panelX + 2;
                    int y = listY + 3 + i * this.rowHeight;
                    int labelOffset = 0;
                    // Only the selected row's label follows the detailScrollOffset marquee.
                    if (i == this.selectedIndex)
                        labelOffset = this.detailScrollOffset;
                    item.drawStars(g, x + this.iconWidth + labelOffset, y, 0);
                    g.drawRegion(HudPanels.frameImages[4], 0, 0, GameImage.getScaledWidth(HudPanels.frameImages[4].image), GameImage.getScaledHeight(HudPanels.frameImages[4].image), 0, x, y, 0);
                    item.drawIcon(g, x, y, this.iconWidth, true, true);
                    // Shown as owned/required, e.g. 3/5 in the normal font and 5/5 in the
                    // highlight font once owned reaches required.
                    if (item.requiredCount > 0)
                    {
                        TextRenderer font = TextRenderer.normalFont;
                        if (item.ownedCount >= item.requiredCount)
                            font = TextRenderer.highlightFont;
                        font.drawText(g, new java.lang.StringBuffer(String.valueOf(item.ownedCount)).append("/").append(item.requiredCount).toString(),
                                x + this.iconWidth, y + this.iconWidth - TextRenderer.normalFont.getLineHeight(), 0);
                    }
                    if (this.selectedIndex == i)
                        g.drawImage(HudPanels.selectionFrame, x, y, 0);
                }
            }
            // Mode 0 paints the selection's details in a framed box beside the list.
            this.paint(g, this.selected, this.detailX, this.detailY, this.detailWidth, this.panelHeight, true);
        }
        else if (this.mode == 1)
        {
            int iconX = this.panelX + this.panelWidth / 2 - this.iconWidth / 2;
            int iconY = this.panelY + 2;
            if (this.target != null)
            {
                this.target.drawStars(g, iconX + this.iconWidth / 2, iconY + this.iconWidth, 2);
                this.target.drawIcon(g, iconX, iconY, this.iconWidth, true, true);
                int textX = iconX;
                int textY = iconY + this.iconWidth + 10;
                HudPanels.drawLabel(g, new java.lang.StringBuffer().append(this.target.amount).toString(), TextRenderer.highlightFont, HudPanels.labelStyle, 1, 0, textX, textY, 0, 0, null);
            }
            g.drawRegion(HudPanels.frameImages[4], 0, 0, GameImage.getScaledWidth(HudPanels.frameImages[4].image), GameImage.getScaledHeight(HudPanels.frameImages[4].image), 0, iconX, iconY, 0);
            g.setColor(-11063742);
            g.fillRect(this.panelX + 1, this.panelY + this.headerHeight - 2, this.panelWidth, 2);
            if (this.selectedIndex == -1)
                g.drawImage(HudPanels.selectionFrame, iconX, iconY, 0);
            // Mode 1 paints the target's details, unframed, under the header with listHeight as
            // height.
            this.paint(g, this.target, this.detailX, this.detailY, this.detailWidth, this.listHeight, false);
        }
        this.paintEffects(g, 0);
        GameScreen2.clipScreen(g);
        if (GameScreen2.hasPointerEvents)
        {
            if (this.commands != null)
                for (int i = 0; i < this.commands.size(); ++i)
                {
                    MenuItem cmd = (MenuItem) this.commands.get(i);
                    cmd.render(g, cmd.posX, cmd.posY);
                }
            this.menuBar.drawIcon(g, this.menuBar.posX, this.menuBar.posY, 1);
        }
        super.renderHud(g);
    }

    /**
     * Draws a filled background or a slot box, and returns there when item is null. It then draws
     * the item's stars as a title shifted by cmdScrollOffset (except in mode 1) and the infoList
     * rows, clipped below the title and scrolled by the detail bar.
     */
    private void paint(ScaledGraphics g, Item item, int x, int y, int width, int height, boolean framed)
    {
        GameScreen2.clipScreen(g);
        if (!framed)
        {
            g.setColor(-11646386);
            g.fillRect(x, y, width, height);
        }
        else
            HudPanels.drawSlotBox(g, x, y, width, height, 1, this.panelHeight / this.iconWidth, this.iconWidth, true);
        if (item == null)
            return;
        g.setClipRect(x, y, width, height);
        int titleHeight = 0;
        if (this.mode != 1)
        {
            item.drawStars(g, x + 2 + this.cmdScrollOffset, y + 2, 0);
            titleHeight = GameScreen2.chatLineHeight + 5;
        }
        int lineY = y + titleHeight;
        g.setClipRect(x, lineY, width, height - titleHeight);
        g.translate(0, -this.detailScroll.scrollPos);
        for (int row = 0; row < item.infoList.size(); ++row)
        {
            MenuEntry entry = (MenuEntry) item.infoList.get(row);
            int lineX = x;
            // Entries with mode 1 are drawn aligned: align 1 anchors at the right edge, 2 at the
            // centre, anything else at the left. Their row height is the larger of chatLineHeight
            // and the icon height.
            if (entry.mode == 1)
            {
                if (entry.align == 1)
                    lineX = x + width - 1;
                else if (entry.align == 2)
                    lineX = x + width / 2;
                entry.paintAligned(g, lineX, lineY);
                int lineHeight = GameScreen2.chatLineHeight;
                if (lineHeight < entry.icon.height)
                    lineHeight = entry.icon.height;
                lineY += lineHeight;
            }
            else
            {
                // Text entries start at the right edge when align is 1, else 2 pixels in, and each
                // takes one chat line.
                int textX = entry.align == 1 ? x + width : x + 2;
                entry.paint(g, textX, lineY, width);
                lineY += GameScreen2.chatLineHeight;
            }
        }
        GameScreen2.clipScreen(g);
    }

    private void paintEffects(ScaledGraphics g, int swapFrame)
    {
        // Only effects whose pathIndex is 0 are drawn.
        for (int i = 0; i < this.animations.size(); ++i)
        {
            SkillEffect3 anim = (SkillEffect3) this.animations.get(i);
            if (anim.pathIndex == 0)
                anim.renderFrame(g);
        }
    }

    public final void onPointerDown(int id, int arg)
    {
        switch (id)
        {
        case -1:
            // Back: re-shows the screen that the active screen came from.
            GameScreen2.activeScreen.previous.showFrom(GameScreen2.activeScreen.previous);
            break;
        case 1:
            // More: opens the rebuilt commands in a list dialog.
            ObjectList cmds = this.buildCommands();
            GameScreen2.dialogs.showList(cmds, 2, Strings.dialogLabel, true);
            break;
        case 2:
            // Action buttons send the target's and the selected item's variants; id 2 also
            // requires a target.
            if (this.selected != null && this.target != null)
                Network.getCommands().sendLuckyJar(this.target.variant, this.selected.variant);
            break;
        case 3:
            if (this.selected != null)
                Network.getCommands().sendLuckyJar(this.target.variant, this.selected.variant);
            break;
        }
        super.onPointerDown(id, arg);
    }
}
