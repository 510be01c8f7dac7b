/*
 * Shows the player's quests as two scrolled sections with a detail pane beside them. rebuildLists
 * splits PlayerActor.quests into mainList (types 1 and 2) and canReceiveList (non-special type 0),
 * sorts each by status, and works out section positions and scroll range. A single slotCount
 * indexes both sections with main entries first, so values at or above mainCount address
 * canReceiveList at slotCount - mainCount. getInstance turns slotCount into selected, command
 * buttons and a cursor position. When needsRefresh is set, it also sets a scroll position that
 * keeps the row in view.
 */
package game11;

public final class QuestScreen extends EntryListPanel
{

    private ScrollBar scroller10;
    private MainQuest selected;
    public static MenuItem cursor;
    private ObjectList mainList;
    private ObjectList canReceiveList;
    private int listX;
    private int listY;
    private int topMargin;
    private int canReceiveY;
    private int mainCount;
    private int cursorX;
    private int cursorY;
    private int rowHeight;
    private int itemWidth;
    private int itemCount;
    private int gap;
    private TextRenderer font;
    private ObjectList cmdList;
    private boolean needsRefresh;

    static
    {
        Static.regClass(82);
        cinitclone();
    }

    public static void cinitclone()
    {
    }

    public QuestScreen(String label)
    {
        mainList = new ObjectList("vecMain");
        canReceiveList = new ObjectList("vecCanReceive");
        cmdList = new ObjectList("vecCmd");
        priority = 5;
        super.label = label;
        scroller10 = new ScrollBar();
        iconIndex = 4;
        font = HudPanels.getFont(0, 2);
        // Sets the shared static EntryListPanel.rowGap, so other code reading it sees 10 as well.
        EntryListPanel.rowGap = 10;
        // Each row holds two chat lines plus the gap. With a chatLineHeight of 12 a row is 34
        // pixels, and with a gap of 5, rows repeat every 39 pixels.
        rowHeight = 2 * GameScreen2.chatLineHeight + EntryListPanel.rowGap;
        itemWidth = EntryListPanel.panelWidth - 10;
        // The cursor item carries action 2, which onPointerDown handles.
        cursor = new MenuItem(Strings.cursorLabel, 2, this);
        listX = EntryListPanel.panelX5 + 5;
        topMargin = 5;
        listY = EntryListPanel.panelY5 + topMargin;
        gap = 5;
    }

    public final void resetTimer()
    {
        super.resetTimer();
        cmdList.clear();
        // Commands are cleared before the lists are rebuilt, and rebuildLists resets the selection
        // to the first row.
        prepare();
        rebuildLists();
    }

    public final void tick()
    {
        super.tick();
        int delta = scroller10.position;
        scroller10.update();
        // A moved scrollbar triggers prepare again; otherwise the panel runs its idle tick.
        if (scroller10.position != delta || scroller10.moved)
        {
            prepare();
        } else
        {
            tickIdle();
        }
        // The detail pane's height is one chatLineHeight per label plus the computed body height,
        // measured against contentHeight - 5.
        if (selected != null)
            trackDrag(GameScreen2.chatLineHeight * selected.labels.length + selected.computeHeight(EntryListPanel.contentWidth, true), EntryListPanel.contentHeight - 5);
    }

    public final void handleActions()
    {
        super.handleActions();
        boolean needsSort = false;
        // Keys move the selection only in state 1, and direction 2 returns to state 0.
        if (GameScreen3.hasState((byte)1))
        {
            if (GameScreen2.isDirectionPressed(1))
            {
                GameScreen2.releaseDirection(1);
                slotCount--;
                // Up stops at row 0 and down stops at itemCount - 1.
                if (slotCount < 0)
                    slotCount = 0;
                needsSort = true;
            } else
            if (GameScreen2.isDirectionPressed(3))
            {
                GameScreen2.releaseDirection(3);
                slotCount++;
                // With no items this sets slotCount to -1, which getInstance treats as no
                // selection.
                if (slotCount > itemCount - 1)
                    slotCount = (byte)(itemCount - 1);
                needsSort = true;
            }
            if (GameScreen2.isDirectionPressed(2))
            {
                GameScreen3.setState((byte)0);
                GameScreen2.releaseDirection(2);
                needsSort = true;
            }
            if (needsSort)
            {
                // Key moves set needsRefresh so that getInstance scrolls the list to keep the new
                // row in view.
                needsRefresh = true;
                getInstance();
            }
        }
    }

    public final void updateButtons()
    {
        super.updateButtons();
        if (GameScreen2.checkPointerRect(EntryListPanel.panelX5, EntryListPanel.panelY5, EntryListPanel.panelWidth, EntryListPanel.panelHeight, 0))
            scroller10.press();
        // Command buttons are updated only while the pending dialog has no entries.
        if (cmdList != null && GameScreen2.pendingDialog.entries.size() <= 0)
        {
            for (int i = 0; i < cmdList.size(); i++)
            {
                MenuItem button;
                (button = (MenuItem)cmdList.get(i)).update();
            }

        }
        // The receivable section is tested first, because its rows lie below the main rows. A
        // pointer above canReceiveY falls through to the main section.
        if (GameScreen2.isPointerInFirstRect(listX, EntryListPanel.panelY5, EntryListPanel.panelWidth, EntryListPanel.panelHeight, 0))
            if (canReceiveList.size() > 0 && GameScreen2.pointerY[0] > canReceiveY - scroller10.position)
                selectAt(canReceiveY - scroller10.position, mainCount);
            else
            if (mainList.size() > 0 && GameScreen2.pointerY[0] > listY - scroller10.position)
                selectAt(listY - scroller10.position, 0);
    }

    private void selectAt(int startY, int baseIndex)
    {
        // Rows repeat every rowHeight + gap pixels, and each gap counts toward the row above it.
        // With a 39-pixel step, startY 100 and pointer y 180, (180 - 100) / 39 = 2, and mainCount
        // is added in the second section.
        int index = (GameScreen2.pointerY[0] - startY) / (rowHeight + gap) + baseIndex;
        int count = itemCount;
        // Hits past the last row are ignored.
        if (index < 0 || index >= count)
            return;
        if (index != slotCount)
            slotCount = (byte)index;
        if (!GameScreen3.hasState((byte)1))
            GameScreen3.setState((byte)1);
        // Pointer selection clears needsRefresh, so the list is not scrolled to the tapped row.
        needsRefresh = false;
        getInstance();
    }

    // Selection sort by status rank: 1 first, then 0, then 2, then any other status
    private static ObjectList sortByType(ObjectList list)
    {
        int count = list.size();
        int order[] = new int[3];
        // A status's rank is its index in order, which holds {1, 0, 2} because order[1] stays 0.
        // Any other status gets rank 4.
        order[0] = 1;
        order[2] = 2;
        int orderRef[] = order;
        for (int i = 0; i < count - 1; i++)
        {
            int best = i;
            // Scanning from the end and replacing best only on a strictly lower rank means that,
            // among equal ranks, the highest index is the one moved forward. Null entries are
            // never compared.
            for (int j = count - 1; j > i; j--)
            {
                MainQuest questA = (MainQuest)list.get(best);
                MainQuest questB = (MainQuest)list.get(j);
                if (questA != null && questB != null)
                {
                    int rankA = orderRef.length + 1;
                    int rankB = orderRef.length + 1;
                    for (int k = 0; k < orderRef.length; k++)
                    {
                        if (questA.status == orderRef[k])
                            rankA = k;
                        if (questB.status == orderRef[k])
                            rankB = k;
                    }

                    if (rankB < rankA)
                        best = j;
                }
            }

            // Sorts in place; rebuildLists ignores the returned reference.
            if (best != i)
                MathUtil.swap(list, i, best);
        }

        return list;
    }

    public final void rebuildLists()
    {
        slotCount = 0;
        mainList.clear();
        canReceiveList.clear();
        for (int i = 0; i < PlayerActor.quests.size(); i++)
        {
            MainQuest quest;
            if ((quest = (MainQuest)PlayerActor.quests.get(i)) != null)
            {
                // Types 1 and 2 go to the main section, and type 0 goes to the receivable section
                // unless isSpecial is true. Other types are left out.
                if (quest.type == 1 || quest.type == 2)
                    mainList.add(quest);
                else
                if (!quest.isSpecial() && quest.type == 0)
                    canReceiveList.add(quest);
            }
        }

        needsRefresh = false;
        sortByType(mainList);
        sortByType(canReceiveList);
        // itemCount is the range slotCount covers across both sections.
        itemCount = mainList.size() + canReceiveList.size();
        // One header allowance always counts toward the scroll height, and a second counts when
        // the receivable section exists.
        int count = 1;
        if (canReceiveList.size() > 0)
            count = 2;
        // The receivable section starts after every main row plus one header line of lineHeight +
        // 2.
        if (canReceiveList.size() > 0)
            canReceiveY = listY + mainList.size() * (rowHeight + gap) + (font.lineHeight() + 2);
        // This is content height minus viewport. Six items at 39 pixels, two headers of 16, and a
        // 200-pixel panel with topMargin 5 give 234 + 32 - 205 = 61 pixels of scroll.
        int scrollHeight = itemCount * (rowHeight + gap) + 
				count * (font.lineHeight() + 2) - 
                (EntryListPanel.panelHeight + 
				topMargin);
        // A fresh ScrollBar replaces the old one on every rebuild.
        scroller10 = new ScrollBar(EntryListPanel.panelX5, 
				EntryListPanel.panelY5, 
				EntryListPanel.panelWidth, 
				EntryListPanel.panelHeight, 
				0, 
				0, 
				scrollHeight, 
				true);
        // mainCount marks where canReceiveList begins within slotCount.
        mainCount = mainList.size();
        getInstance();
    }

    private void drawEntries(ScaledGraphics graphics, ObjectList list, int x, int startY, int offset)
    {
        for (int i = 0; i < list.size(); i++)
        {
            // The top of row i is startY plus i steps.
            int y = startY + i * (rowHeight + gap);
            MainQuest quest = (MainQuest)list.get(i);
            // The selected row skips its plain box because renderHud already drew the highlighted
            // one at cursorY. offset converts slotCount into this list's index.
            if (i != slotCount - offset)
            {
                HudPanels.drawInfoBox(graphics, x, y, itemWidth, rowHeight, 0, false, 0);
                // Status 1 or 5 shows an arrow, and any other status shows a banner frame chosen
                // by quest.resetTimer().
                if (quest.status == 1 || quest.status == 5)
                    graphics.drawImage(HudPanels.arrowIcon, x + itemWidth - HudPanels.arrowIcon.getWidth(), y + rowHeight - HudPanels.arrowIcon.getHeight() - 1, 0);
                else
                    HudPanels.bannerSprite.drawFrameSimple(quest.resetTimer(), x + itemWidth - HudPanels.bannerSprite.offsetX, y + rowHeight - HudPanels.bannerSprite.frameHeight - 1, 0, graphics);
            }
            // Several choice lines stack from one lineHeight above the row's middle: with two, the
            // first sits above the middle and the second starts at it. A single line is centred
            // vertically.
            if (quest.choices.length > 1)
            {
                for (int j = 0; j < quest.choices.length; j++)
                    font.drawString(graphics, quest.choices[j], x + 5, y + rowHeight / 2 + j * font.lineHeight() - font.lineHeight(), 0);

            } else
            {
                font.drawString(graphics, quest.choices[0], x + 5, y + rowHeight / 2 - font.lineHeight() / 2, 0);
            }
        }

    }

    public final void renderHud(ScaledGraphics graphics)
    {
        super.renderHud(graphics);
        // The clip starts 2 pixels below the panel top.
        graphics.setClipRect(EntryListPanel.panelX5, EntryListPanel.panelY5 + 2, EntryListPanel.panelWidth, EntryListPanel.panelHeight - 2);
        graphics.translate(0, -scroller10.position);
        // The highlighted box is drawn first, under the rows.
        if (selected != null)
            HudPanels.drawInfoBox(graphics, listX, cursorY, itemWidth, rowHeight, 0, true, 0);
        drawEntries(graphics, mainList, listX, listY, 0);
        if (canReceiveList.size() > 0)
        {
            // The receivable header is centred on the panel just above canReceiveY.
            font.drawString(graphics, (new StringBuffer(String.valueOf(Strings.labelPrefix))).append(" ").append(Strings.labelSuffix).append(":").toString(), EntryListPanel.panelX5 + EntryListPanel.panelWidth / 2, canReceiveY - font.lineHeight() - 2, 2, HudPanels.getFont(7, 2));
            drawEntries(graphics, canReceiveList, listX, canReceiveY, mainCount);
        }
        GameScreen2.clipScreen(graphics);
        // The detail pane is drawn outside the list clip, and the full-screen clip is then
        // restored again.
        drawItemDetail(graphics, selected, EntryListPanel.contentX, EntryListPanel.contentY);
        GameScreen2.clipScreen(graphics);
        if (GameScreen2.hasPointerEvents && cmdList != null && GameScreen2.isDialogClosed() && GameScreen2.pendingDialog.entries.size() <= 0)
        {
            for (int i = 0; i < cmdList.size(); i++)
            {
                MenuItem button;
                (button = (MenuItem)cmdList.get(i)).render(graphics, button.posX, button.posY);
            }

            return;
        }
    }

    public final void onHide()
    {
        super.onHide();
        // Keeps slotCount inside the list in case the list shrank.
        if (slotCount >= itemCount)
            slotCount = itemCount - 1;
        getInstance();
    }

    public final void onActivate()
    {
        super.onActivate();
        if (selected != null)
            scrollTo(GameScreen2.chatLineHeight * selected.labels.length + selected.computeHeight(EntryListPanel.contentWidth, true), 0);
        // The point passed to placeAt is one and a half row heights right of cursorX, and one and
        // a half row heights plus the tile image height below cursorY.
        placeAt(cursorX + rowHeight + rowHeight / 2, cursorY + GameImage.getScaledHeight(HudPanels.tileImage.image) + rowHeight + rowHeight / 2);
    }

    public final void onPointerDown(int action, int arg)
    {
        super.onPointerDown(action, arg);
        switch (action)
        {
        case 1: 
            ObjectList cmds;
            if ((cmds = getCommands()) != null)
                GameScreen2.objectCache.show(cmds, 2, Strings.dialogTitle, true);
            break;

        // Reads selected.questKey, so it needs a selection. The cursor item carrying this action
        // is added only for a selected quest.
        case 2: 
            GameScreen2.setTabOpen(Strings.tabLabel, false);
            QuestScreen self = this;
            // The new list holds extraEntries as its single element.
            ObjectList list;
            (list = new ObjectList()).add(GameScreen2.pendingDialog.extraEntries);
            GameScreen2.openDialog(Strings.dialogName, null, self.selected.questKey, list);
            GameScreen2.closeDialog((new StringBuffer("Tab_Quest commandPointer ")).append(2).toString());
            GameScreen2.setTabOpen(Strings.tabLabel, false);
            break;
        }
    }

    public final void release(ObjectList cmds)
    {
        topButton = null;
        actionButton = null;
        cmdList.clear();
        if (cmds == null)
            return;
        // The limit here is layoutMode itself, and each button's layout slot is its index.
        if (cmds.size() > EntryListPanel.layoutMode)
        {
            if (GameScreen2.hasPointerEvents)
            {
                okButton = EntryListPanel.layoutButton(EntryListPanel.listLeft, EntryListPanel.listTop, EntryListPanel.listWidth, EntryListPanel.listHeight, EntryListPanel.contentWidth, okButton, 1, EntryListPanel.layoutMode, 1);
                cmdList.add(okButton);
            } else
            {
                actionButton = okButton;
            }
            return;
        }
        cmdList = cmds;
        for (int i = 0; i < cmdList.size(); i++)
        {
            MenuItem button = (MenuItem)cmdList.get(i);
            if (GameScreen2.hasPointerEvents)
                EntryListPanel.layoutButton(EntryListPanel.listLeft, EntryListPanel.listTop, EntryListPanel.listWidth, EntryListPanel.listHeight, EntryListPanel.contentWidth, button, i, EntryListPanel.layoutMode, cmdList.size());
            else
            {
                if (i == 0)
                    topButton = button;
                if (i == 1)
                    actionButton = button;
                if (i == 2)
                    bottomButton = button;
            }
        }

    }

    private ObjectList getCommands()
    {
        ObjectList result = null;
        MainQuest quest;
        // Entries at or past mainCount come from canReceiveList.
        if (slotCount >= mainCount)
            quest = (MainQuest)canReceiveList.get(slotCount - mainCount);
        else
            quest = (MainQuest)mainList.get(slotCount);
        if (quest != null)
        {
            selected = quest;
            scrollTo(GameScreen2.chatLineHeight * selected.labels.length + selected.computeHeight(EntryListPanel.contentWidth, true), 0);
        } else
        {
            selected = null;
        }
        if (selected != null)
        {
            MainQuest questCopy = selected;
            ObjectList questCommands = new ObjectList("mainquest 3");
            // Only main-section quests (type 1 or 2) get the cursor command; a receivable quest
            // yields an empty list.
            if (questCopy.type != 0)
                questCommands.add(cursor);
            result = questCommands;
            // Resets the inherited scroller's offset, not scroller10.
            ScrollBar scrollBar;
            (scrollBar = scroller).offset = 0;
        }
        // Returns null only when no quest sits at slotCount.
        return result;
    }

    public static void clears()
    {
        cursor = null;
    }

    private void getInstance()
    {
        prepare();
        cmdList.clear();
        // selected is cleared first, so the check below always passes and commands are rebuilt for
        // every valid slot.
        selected = null;
        // An out-of-range slotCount leaves nothing selected and no commands.
        if (slotCount < 0 || slotCount >= itemCount)
            return;
        resetCounters(0);
        MainQuest quest;
        if (slotCount >= mainCount)
            quest = (MainQuest)canReceiveList.get(slotCount - mainCount);
        else
            quest = (MainQuest)mainList.get(slotCount);
        if (selected == null || selected != quest)
        {
            selected = quest;
            if (selected != null)
                release(getCommands());
        }
        int headerOffset = 0;
        // Rows in the second section sit one header lower.
        if (slotCount >= mainCount)
            headerOffset = 1;
        if (needsRefresh)
        {
            // Scrolls so the row sits near the bottom of the view. With slotCount 5, a 39-pixel
            // step, no header, gap 5, panelHeight 200 and topMargin 5, the position is 195 + 5 -
            // (200 - 5 - 39) = 44.
            scroller10.setPosition(slotCount * (rowHeight + gap) + headerOffset * (font.lineHeight() + 2) + gap - (EntryListPanel.panelHeight - topMargin - (rowHeight + gap)));
            needsRefresh = false;
        }
        // cursorY is the selected row's top in list coordinates, and cursorX lies one panel width
        // right of listX.
        cursorX = listX + EntryListPanel.panelWidth;
        cursorY = listY + slotCount * (rowHeight + gap) + headerOffset * (font.lineHeight() + 2);
        if (selected != null)
            scrollTo(GameScreen2.chatLineHeight * selected.labels.length + selected.computeHeight(EntryListPanel.contentWidth, true), 0);
    }






}
