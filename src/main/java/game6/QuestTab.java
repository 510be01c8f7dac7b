/*
 * Shows the player's quests as two stacked lists, accepted quests (type 1 or 2) followed by a
 * headed section of receivable ones (type 0, not special), next to a details area for the selected
 * quest. loadQuests splits and sorts Player.questList and sizes the scroll range. Each later
 * selection change, by keys in handleAction or by touch in selectAt, goes through getInstance,
 * which turns sizeHint into a quest, rebuilds its command buttons and moves the highlight and the
 * scroll. sizeHint is one index across both lists: values below mainCount address mainQuests, and
 * the rest address receivableQuests at sizeHint - mainCount.
 */
package game6;

public final class QuestTab extends Screen2
{
    private  ScrollBar scroll;
    private Entity selectedQuest;
    /**
     * Static yet assigned in each constructor, so every instance shares the last button built;
     * clears sets it to null.
     */
    public static MenuButton pointer;
    private  ObjectList mainQuests = new ObjectList("vecMain");
    private  ObjectList receivableQuests = new ObjectList("vecCanReceive");
    private int listX;
    private int listY;
    private int listMargin;
    /**
     * Content-space Y of the first receivable row; set only when that section is not empty.
     */
    private int receivableY;
    /**
     * Size of mainQuests when last loaded, and the index where the receivable section begins.
     */
    private int mainCount;
    /**
     * Position of the highlight panel for the selected row, in content coordinates; cursorX is the
     * list's right edge.
     */
    private int cursorX;
    private int cursorY;
    /**
     * Height of one quest row; rows are spaced itemHeight3 + rowGap2 apart.
     */
    private int itemHeight3;
    private int itemWidth4;
    private int totalCount;
    private int rowGap2;
    private  Font font;
    private  ObjectList commands = new ObjectList("vecCmd");
    /**
     * Set by key moves so that the next getInstance scrolls the selected row into view. Touch
     * selection clears it, so the list does not jump under the finger.
     */
    private boolean needsScroll;

    static
    {
        Static.regClass(82);
        cinitclone();
    }

    public static void cinitclone()
    {
    }

    public QuestTab(final String title)
    {
        this.style = 5;
        this.title = title;
        this.scroll = new ScrollBar();
        this.iconId = 4;
        this.font = HudRenderer.selectFont(0, 2);
        // Writes the shared Screen2.rowGap before using it, so each row is two text lines plus 10
        // px. With a lineHeight of 12, that gives 34.
        Screen2.rowGap = 10;
        this.itemHeight3 = 2 * GameCanvas.lineHeight + Screen2.rowGap;
        this.itemWidth4 = Screen2.contentWidth - 10;
        // The 2 passed here is the kind that onHover handles in case 2.
        this.pointer = new MenuButton(Strings.pointerLabel, 2, this);
        this.listX = Screen2.contentX + 5;
        this.listMargin = 5;
        this.listY = Screen2.contentY + this.listMargin;
        this.rowGap2 = 5;
    }

    public final void resetTimer()
    {
        super.resetTimer();
        // Clears old commands before loadQuests rebuilds the lists and the selection.
        this.commands.clear();
        this.init();
        this.loadQuests();
    }

    public final void tick()
    {
        super.tick();
        final int sv = this.scroll.offset;
        this.scroll.update();
        // An unmoved, undragged scroll runs checkIdle; any movement calls init instead.
        if (this.scroll.offset == sv && !this.scroll.dragging)
        {
            this.checkIdle();
        }
        else
        {
            this.init();
        }
        if (this.selectedQuest != null)
        {
            // Sizes the details area to the quest's hint lines plus its measured body height.
            this.trackWidth(this.selectedQuest.hintTexts.length * GameCanvas.lineHeight + this.selectedQuest.measureHeight(Screen2.itemWidth, true), Screen2.itemHeight - 5);
        }
    }

    public final void handleAction()
    {
        super.handleAction();
        boolean flag = false;
        // Keys move the selection only in menu state 1. Up and down are clamped to 0 and
        // totalCount - 1, and direction 2 returns to state 0.
        if (MenuScreen2.isState((byte) 1))
        {
            if (GameCanvas.isDirectionHeld(1))
            {
                GameCanvas.clearDirection(1);
                if (--this.sizeHint < 0)
                {
                    this.sizeHint = 0;
                }
                flag = true;
            }
            else if (GameCanvas.isDirectionHeld(3))
            {
                GameCanvas.clearDirection(3);
                // With no quests, totalCount - 1 is -1, so sizeHint becomes -1 and getInstance
                // selects nothing.
                if (++this.sizeHint > this.totalCount - 1)
                {
                    this.sizeHint = (byte) (this.totalCount - 1);
                }
                flag = true;
            }
            if (GameCanvas.isDirectionHeld(2))
            {
                MenuScreen2.setState((byte) 0);
                GameCanvas.clearDirection(2);
                flag = true;
            }
            if (flag)
            {
                this.needsScroll = true;
                this.getInstance();
            }
        }
    }

    public final void updateButtons()
    {
        super.updateButtons();
        // Scroll touches count only inside the content area.
        if (GameCanvas.isPointInRect(Screen2.contentX, Screen2.contentY, Screen2.contentWidth, Screen2.contentHeight, 0))
        {
            this.scroll.handleTouch();
        }
        // Command buttons take clicks only while the current message has no quest status entries.
        if (this.commands != null && GameCanvas.currentMessage.questStatus.size() <= 0)
        {
            for (int i = 0; i < this.commands.size(); ++i)
            {
                ((MenuButton) this.commands.get(i)).checkClick();
            }
        }
        if (GameCanvas.isFirstTouchInside(this.listX, Screen2.contentY, Screen2.contentWidth, Screen2.contentHeight, 0))
        {
            final int padMF = 0;
            // A touch below the receivable section's top picks from that section, with index base
            // mainCount; otherwise it picks from the main list. The section's top is receivableY
            // moved by the scroll offset.
            if (this.receivableQuests.size() > 0 && GameCanvas.touchY[0] > receivableY - this.scroll.offset)
            {
                this.selectAt(receivableY - this.scroll.offset, mainCount);
                return;
            }
            if (this.mainQuests.size() > 0 && GameCanvas.touchY[0] > listY - this.scroll.offset)
            {
                this.selectAt(listY - this.scroll.offset, 0);
            }
        }
    }

    /**
     * Turns the touch Y into a row index by whole row steps from startY, then adds base. For
     * example, with startY 200, a touch at 250 and a 39 px step, 50 / 39 = 1 is added to base.
     * Indices outside 0 to totalCount - 1 are ignored.
     */
    private void selectAt(final int startY, final int base)
    {
        final int index = (GameCanvas.touchY[0] - startY) / (this.itemHeight3 + this.rowGap2) + base;
        final int count = this.totalCount;
        if (index >= 0 && index < count)
        {
            if (index != this.sizeHint)
            {
                this.sizeHint = (byte) index;
            }
            // Selecting by touch also puts the menu into state 1, so keys act on the list next.
            if (!MenuScreen2.isState((byte) 1))
            {
                MenuScreen2.setState((byte) 1);
            }
            this.needsScroll = false;
            this.getInstance();
        }
    }

    /**
     * Selection sort by quest status rank, done in place on list. Status 1 ranks first, then 0,
     * then 2, and any other status last with rank 4. For example, statuses [2, 0, 1] become [1, 0,
     * 2]. Pairs with a null entry are not compared, and ties keep no fixed order, since a later
     * index wins among equal ranks.
     */
    private static ObjectList sortByType(final ObjectList list)
    {
        Entity e1 = null;
        Entity e2 = null;
        final int size = list.size();
        final int[] priorities = new int[3];
        // The unset middle slot stays 0, so status 0 ranks second.
        priorities[0] = 1;
        priorities[2] = 2;
        final int[] table = priorities;
        for (int pos = 0; pos < size - 1; ++pos)
        {
            int minIdx = pos;
            for (int j = size - 1; j > pos; --j)
            {
                e1 = (Entity) list.get(minIdx);
                e2 = (Entity) list.get(j);
                if (e1 != null && e2 != null)
                {
                    int rankA = table.length + 1;
                    int rankB = table.length + 1;
                    for (int k = 0; k < table.length; ++k)
                    {
                        if (e1.questStatus == table[k])
                        {
                            rankA = k;
                        }
                        if (e2.questStatus == table[k])
                        {
                            rankB = k;
                        }
                    }
                    if (rankB < rankA)
                    {
                        minIdx = j;
                    }
                }
            }
            if (minIdx != pos)
            {
                MathUtil.swap(list, pos, minIdx);
            }
        }
        return list;
    }

    /**
     * Rebuilds both lists from Player.questList and resets the selection to the first quest. It
     * replaces the scroll bar, so the offset starts at 0.
     */
    public final void loadQuests()
    {
        this.sizeHint = 0;
        this.mainQuests.clear();
        this.receivableQuests.clear();
        for (int i = 0; i < Player.questList.size(); ++i)
        {
            final Entity q = (Entity) Player.questList.get(i);
            if (q != null)
            {
                if (q.questType == 1 || q.questType == 2)
                {
                    this.mainQuests.add(q);
                }
                else if (!q.isSpecial() && q.questType == 0)
                {
                    this.receivableQuests.add(q);
                }
            }
        }
        this.needsScroll = false;
        sortByType(this.mainQuests);
        sortByType(this.receivableQuests);
        this.totalCount = this.mainQuests.size() + this.receivableQuests.size();
        int headerCount = 1;
        if (this.receivableQuests.size() > 0)
        {
            headerCount = 2;
        }
        if (this.receivableQuests.size() > 0)
        {
            // The receivable section starts after every main row plus one header line of font
            // height + 2. For example, with 3 main rows, a 39 px step and a 14 px font, it starts
            // at listY + 117 + 16.
            this.receivableY = this.listY + this.mainQuests.size() * (this.itemHeight3 + this.rowGap2) + (this.font.getHeight() + 2);
        }
        // Full list height minus the view. For example, 5 rows of 39, plus 2 headers of 16, minus
        // (150 + 5), gives 72. headerCount is 2 only when receivable quests exist.
        final int maxScroll = this.totalCount * (this.itemHeight3 + this.rowGap2) + headerCount * (this.font.getHeight() + 2) - (Screen2.contentHeight + this.listMargin);
        this.scroll = new ScrollBar(Screen2.contentX, Screen2.contentY, Screen2.contentWidth, Screen2.contentHeight, 0, 0, maxScroll, true);
        this.mainCount = this.mainQuests.size();
        this.getInstance();
    }

    /**
     * Draws one section's rows from startY down. offset turns sizeHint into an index within this
     * list, and the selected row's panel is skipped, since render draws it highlighted at cursorY.
     */
    private void drawList(final ScaledGraphics gfx, final ObjectList list, final int x, final int startY, final int offset)
    {
        Entity v = null;
        for (int idx = 0; idx < list.size(); ++idx)
        {
            final int y = startY + idx * (this.itemHeight3 + this.rowGap2);
            v = (Entity) list.get(idx);
            if (idx != this.sizeHint - offset)
            {
                HudRenderer.drawPanel(gfx, x, y, this.itemWidth4, this.itemHeight3, 0, false, 0);
                // Statuses 1 and 5 get the selectionFrame image at the row's bottom-right corner.
                // Other statuses get a markTiles frame picked by the quest's resetTimer value.
                if (v.questStatus != 1 && v.questStatus != 5)
                {
                    HudRenderer.markTiles.drawFrameFixed(v.resetTimer(), x + this.itemWidth4 - HudRenderer.markTiles.frameWidth, y + this.itemHeight3 - HudRenderer.markTiles.frameHeight - 1, 0, gfx);
                }
                else
                {
                    gfx.drawImage(HudRenderer.selectionFrame, x + this.itemWidth4 - HudRenderer.selectionFrame.getTilesWide(), y + this.itemHeight3 - HudRenderer.selectionFrame.getTilesHigh() - 1, 0);
                }
            }
            // Several lines start half a font height above the middle and step down a line each. A
            // single line is centered on the row.
            if (v.optionTexts.length > 1)
            {
                for (int k = 0; k < v.optionTexts.length; ++k)
                {
                    this.font.drawString(gfx, v.optionTexts[k], x + 5, y + this.itemHeight3 / 2 + k * this.font.getHeight() - this.font.getHeight(), 0);
                }
            }
            else
            {
                this.font.drawString(gfx, v.optionTexts[0], x + 5, y + this.itemHeight3 / 2 - this.font.getHeight() / 2, 0);
            }
        }
    }

    public final void render(final ScaledGraphics gfx)
    {
        super.render(gfx);
        gfx.setClip(Screen2.contentX, Screen2.contentY + 2, Screen2.contentWidth, Screen2.contentHeight - 2);
        gfx.translate(0, -this.scroll.offset);
        // The highlight goes first, so the row text drawList prints on top of it stays visible.
        if (this.selectedQuest != null)
        {
            HudRenderer.drawPanel(gfx, this.listX, this.cursorY, this.itemWidth4, this.itemHeight3, 0, true, 0);
        }
        this.drawList(gfx, this.mainQuests, this.listX, this.listY, 0);
        if (this.receivableQuests.size() > 0)
        {
            // The receivable header is centered over the section, one font height + 2 above
            // receivableY.
            this.font.drawString(gfx, new StringBuffer(String.valueOf(Strings.questTitle)).append(" ").append(Strings.questCount).append(":").toString(), Screen2.contentX + Screen2.contentWidth / 2, this.receivableY - this.font.getHeight() - 2, 2, HudRenderer.selectFont(7, 2));
            this.drawList(gfx, this.receivableQuests, this.listX, this.receivableY, this.mainCount);
        }
        // The camera is restored so the details panel and buttons do not scroll with the list.
        GameCanvas.applyCamera(gfx);
        this.drawDetails(gfx, this.selectedQuest, Screen2.itemX, Screen2.itemY);
        GameCanvas.applyCamera(gfx);
        // As in updateButtons, buttons are shown only on pointer devices, with no other screen
        // active and no pending quest status entries.
        if (!GameCanvas.pointerEnabled || this.commands == null || !GameCanvas.isNoScreenActive() || GameCanvas.currentMessage.questStatus.size() > 0)
        {
            return;
        }
        for (int i = 0; i < this.commands.size(); ++i)
        {
            final MenuButton b = (MenuButton) this.commands.get(i);
            b.updateAndDraw(gfx, b.posX, b.posY);
        }
    }

    public final void onDismiss()
    {
        super.onDismiss();
        if (this.selectedQuest != null)
        {
            this.scrollTo(this.selectedQuest.hintTexts.length * GameCanvas.lineHeight + this.selectedQuest.measureHeight(Screen2.itemWidth, true), 0);
        }
        // Places the details pointer one and a half row heights past the highlight corner, lowered
        // by the pressed-button image's height.
        this.setPosition(this.cursorX + this.itemHeight3 + this.itemHeight3 / 2, this.cursorY + ResourceImage.tilesHigh(HudRenderer.buttonPressed.image) + this.itemHeight3 + this.itemHeight3 / 2);
    }

    public final void onHide()
    {
        super.onHide();
        // Pulls sizeHint back inside the list when it has shrunk; with an empty list it becomes
        // -1.
        if (this.sizeHint >= this.totalCount)
        {
            this.sizeHint = this.totalCount - 1;
        }
        this.getInstance();
    }

    /**
     * Core of every selection change: clears commands and the selection, and returns early for an
     * out-of-range sizeHint. Otherwise it picks the quest from the matching list, rebuilds its
     * buttons, and then updates the scroll, the highlight position and the details height.
     */
    private void getInstance()
    {
        final int padMI2 = 0;
        this.init();
        this.commands.clear();
        this.selectedQuest = null;
        if (this.sizeHint < 0 || this.sizeHint >= this.totalCount)
        {
            return;
        }
        this.resetCounters(0);
        Entity tempQuest = null;
        if (this.sizeHint >= this.mainCount)
        {
            tempQuest = (Entity) this.receivableQuests.get(this.sizeHint - this.mainCount);
        }
        else
        {
            tempQuest = (Entity) this.mainQuests.get(this.sizeHint);
        }
        if (this.selectedQuest == null || this.selectedQuest != tempQuest)
        {
            this.selectedQuest = tempQuest;
            if (this.selectedQuest != null)
            {
                this.release(this.buildCommands());
            }
        }
        // 1 when the selection lies in the receivable section, below its header
        int inReceivable = 0;
        if (this.sizeHint >= this.mainCount)
        {
            inReceivable = 1;
        }
        if (this.needsScroll)
        {
            // Puts the selected row near the bottom of the view. For example, with sizeHint 4, a
            // 39 px step, a 16 px header, rowGap2 5, contentHeight 150 and listMargin 5: 156 + 16
            // + 5 - (145 - 39) = 71.
            this.scroll.setOffset(this.sizeHint * (this.itemHeight3 + this.rowGap2) + inReceivable * (this.font.getHeight() + 2) + this.rowGap2 - (Screen2.contentHeight - this.listMargin - (this.itemHeight3 + this.rowGap2)));
            this.needsScroll = false;
        }
        this.cursorX = this.listX + Screen2.contentWidth;
        // Rows in the receivable section sit one header lower than their index alone would place
        // them.
        this.cursorY = this.listY + this.sizeHint * (this.itemHeight3 + this.rowGap2) + inReceivable * (this.font.getHeight() + 2);
        if (this.selectedQuest != null)
        {
            this.scrollTo(this.selectedQuest.hintTexts.length * GameCanvas.lineHeight + this.selectedQuest.measureHeight(Screen2.itemWidth, true), 0);
        }
    }

    /**
     * Re-resolves sizeHint to a quest, sets selectedQuest and the details height, and returns the
     * buttons for it. Only quests whose type is not 0 get the pointer button, so receivable quests
     * get an empty, non-null list. Returns null when no quest is found.
     */
    private ObjectList buildCommands()
    {
        ObjectList result = null;
        Entity tempQuest = null;
        if (this.sizeHint >= this.mainCount)
        {
            tempQuest = (Entity) this.receivableQuests.get(this.sizeHint - this.mainCount);
        }
        else
        {
            tempQuest = (Entity) this.mainQuests.get(this.sizeHint);
        }
        if (tempQuest != null)
        {
            this.selectedQuest = tempQuest;
            this.scrollTo(this.selectedQuest.hintTexts.length * GameCanvas.lineHeight + this.selectedQuest.measureHeight(Screen2.itemWidth, true), 0);
        }
        else
        {
            this.selectedQuest = null;
        }
        if (this.selectedQuest != null)
        {
            final Entity quest = this.selectedQuest;
            final ObjectList cmdList = new ObjectList("mainquest 3");
            if (quest.questType != 0)
            {
                cmdList.add(this.pointer);
            }
            result = cmdList;
            // Each new selection starts its details scrolled to the top.
            final ScrollBar pane = this.scrollPane;
            pane.start = 0;
        }
        return result;
    }

    public final void onHover(int kind, int value)
    {
        super.onHover(kind, value);
        switch (kind)
        {
            case 1:
            {
                ObjectList cmds = null;
                if ((cmds = this.buildCommands()) != null)
                {
                    GameCanvas.previousMenu.showList(cmds, 2, Strings.titleText, true);
                    return;
                }
                break;
            }//Case 1
            // Opens the quest panel dialog for the selected quest, with the current message's
            // items as a one-element list, between two showCommandDialog calls.
            case 2:
            {
                GameCanvas.showCommandDialog(Strings.commandText, false);
                final QuestTab self = this;
                final ObjectList items = new ObjectList();
                items.add(GameCanvas.currentMessage.items);
                GameCanvas.showPanelDialog(Strings.questPanelTitle, null, self.selectedQuest.questId, items);
                GameCanvas.endDialog("Tab_Quest commandPointer 2");
                GameCanvas.showCommandDialog(Strings.commandText, false);
                break;
            }//Case 2
        }//switch kind
    }

    /**
     * Same as ChatTab.release, but the limit is layoutMode itself and each button takes its own
     * index as its row.
     */
    @Override
    public final void release(final ObjectList list)
    {
        this.topButton = null;
        this.bottomButton = null;
        this.commands.clear();
        if (list == null)
        {
            return;
        }
        if (list.size() > Screen2.layoutMode)
        {
            if (GameCanvas.pointerEnabled)
            {
                closeButton = layoutButton(Screen2.panelX, Screen2.panelY, Screen2.panelWidth, Screen2.panelHeight, Screen2.itemWidth, closeButton, 1, Screen2.layoutMode, 1);
                this.commands.add(closeButton);
            }
            else
            {
                bottomButton = closeButton;
            }
            return;
        }
        this.commands = list;
        for (int i = 0; i < this.commands.size(); ++i)
        {
            final MenuButton t = (MenuButton) this.commands.get(i);
            if (GameCanvas.pointerEnabled)
            {
                layoutButton(Screen2.panelX, Screen2.panelY, Screen2.panelWidth, Screen2.panelHeight, Screen2.itemWidth, t, i, Screen2.layoutMode, this.commands.size());
            }
            else
            {
                if (i == 0)
                {
                    this.topButton = t;
                }
                if (i == 1)
                {
                    this.bottomButton = t;
                }
                if (i == 2)
                {
                    this.sideButton = t;
                }
            }
        }
    }

    public static void clears()
    {
        QuestTab.pointer = null;
    }
}
