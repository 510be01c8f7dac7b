/*
 * Shows a scrollable list of chat-style lines and lets the user pick one, then turns that line's
 * actions into command buttons. Each tick moves the scroll bar and its indicator. Key and pointer
 * input change slotCount through setSelection. setSelection stores the chosen line in historyModel
 * and passes buildHistory's actions to release. release lays the actions out as pointer buttons or
 * assigns them to soft keys, and renderHud and updateButtons then draw and update cmdList.
 */
package game11;

public class ClanHistoryTab extends EntryListPanel
{

    /**
     * Its offset both shifts the drawing and is compared against maxOffset. getInstance sets that
     * limit from the total height of the lines.
     */
    private ScrollBar scrollBar;
    /**
     * Used as the scroll indicator at the right edge of the list. It is fed the scroll position
     * each tick and drawn only when the list is taller than the view.
     */
    private Timer separator = new Timer();
    private ObjectList items = new ObjectList();
    /**
     * Holds the command buttons now on screen. release either makes this the list it was given or
     * refills it with okButton alone.
     */
    private ObjectList cmdList = new ObjectList("Tab_Clan_History cmdList");
    private int offset;
    public MenuItem btnFirst;
    public MenuItem btnSecond;
    public MenuItem btnThird;
    public MenuItem btnFourth;
    /**
     * The selected line. buildHistory asks it for the commands, and while it is null the command
     * list is empty.
     */
    public ChatLine historyModel;

    public ClanHistoryTab(String title, ObjectList lines)
    {
        iconIndex = 4;
        label = title;
        items = lines;
        offset = 0;
        scrollBar = new ScrollBar(contentX, contentY, contentWidth, contentHeight, 0, 0, 0, true);
        // Placed just right of the content area, spanning its full height.
        separator.init(contentX + contentWidth, contentY, contentHeight, -8948105);
    }

    public final void tick()
    {
        super.tick();
        scrollBar.update();
        separator.update(scrollBar.offset, scrollBar.maxOffset);
        // Once the view is within 5 pixels of the end, the marked flag is cleared.
        if(scrollBar.offset > scrollBar.maxOffset - 5 && marked)
            marked = false;
    }

    public final void resetTimer()
    {
        super.resetTimer();
        cmdList.clear();
        // Rebuilds the buttons from the current historyModel, since cmdList was just emptied.
        release(buildHistory());
        prepare();
    }

    public final void getInstance()
    {
        int totalHeight;
        // The scroll limit is the total line height minus the visible height. For example, lines
        // totalling 300 in a 200-high view give a limit of 100, and a list shorter than the view
        // gives a negative limit.
        int maxOffset = (totalHeight = ChatLine.sumHeight(items.size(), items)) - contentHeight;
        scrollBar.setMaxOffset(maxOffset);
    }

    public final void renderHud(ScaledGraphics g)
    {
        super.renderHud(g);
        g.setClipRect(contentX, contentY, contentWidth, contentHeight);
        int barWidth = 0;
        // Keeps 3 pixels free for the indicator so the highlight does not cover it.
        if(scrollBar.maxOffset > 0)
        {
            separator.draw(g);
            barWidth = 3;
        }
        // From here on, coordinates are in list space, so line yOffset values can be used
        // directly.
        g.translate(0, -scrollBar.offset);
        if(slotCount >= 0)
        {
            // Draws a filled band behind the selected line, covering the whole block that
            // heightOfBlock reports for it.
            int height = ChatLine.heightOfBlock(slotCount, items);
            ChatLine line;
            if((line = (ChatLine)items.get(slotCount)) != null)
            {
                g.setColor(-8948105);
                g.fillRect(contentX, line.yOffset, contentWidth - barWidth, height);
            }
        }
        // Only lines between the scroll offset and the offset plus the view height are passed as
        // the visible window.
        ChatLine.drawLines(g, items, contentX + 5, contentY, contentWidth - 10, contentY + scrollBar.offset, contentY + contentHeight + scrollBar.offset);
        GameScreen2.clipScreen(g);
        // Buttons are drawn only on pointer devices and only while no dialog is open.
        if(GameScreen2.hasPointerEvents && cmdList != null && GameScreen2.isDialogClosed())
        {
            for(int i = 0; i < cmdList.size(); i++)
            {
                MenuItem command;
                (command = (MenuItem)cmdList.get(i)).render(g, command.posX, command.posY);
            }

        }
    }

    public final void onKeyPressed(int key)
    {
        super.onKeyPressed(key);
    }

    public final void handleActions()
    {
        super.handleActions();
        int moved = 0;
        // Direction 2 leaves the list by switching the screen state to 0.
        if(GameScreen2.isDirectionPressed(2))
        {
            GameScreen3.setState((byte)0);
            GameScreen2.releaseDirection(2);
        }
        if(GameScreen2.isDirectionPressed(1))
        {
            // findLine with mode 1 moves the selection up from the current line, and mode 0 below
            // moves it down.
            slotCount = ChatLine.findLine(1, items, slotCount);
            moved = 1;
            GameScreen2.releaseDirection(1);
        } else
        if(GameScreen2.isDirectionPressed(3))
        {
            slotCount = ChatLine.findLine(0, items, slotCount);
            moved = 1;
            GameScreen2.releaseDirection(3);
        }
        // Keyboard moves also scroll the selected line into view, while pointer taps below do not.
        if(moved != 0)
            setSelection(true);
    }

    public final void updateButtons()
    {
        super.updateButtons();
        scrollBar.handlePointer();
        if(GameScreen2.isPointerInFirstRect(contentX, contentY, contentWidth, contentHeight, 0))
        {
            int hit = 0;
            for(int index = items.size(); index >= 0; index--)
            {
                if(GameScreen2.pointerY[0] - contentY + scrollBar.offset < ChatLine.sumHeight(index, items))
                    continue;
                hit = index;
                break;
            }

            int count;
            // The scan can stop at items.size(), so that index is rejected here.
            if(hit >= 0 && hit < (count = items.size()))
            {
                slotCount = ChatLine.findLine(2, items, hit);
                setSelection(false);
            }
        }
        if(cmdList != null)
        {
            for(int i = 0; i < cmdList.size(); i++)
            {
                MenuItem command;
                (command = (MenuItem)cmdList.get(i)).update();
            }

        }
    }

    private void setSelection(boolean scroll)
    {
        if(scroll)
        {
            // Resets the counters and scrolls so that the selected line's top is at the scroll
            // position.
            resetCounters(0);
            scrollBar.moveTo(ChatLine.sumHeight(slotCount, items));
        }
        historyModel = ChatLine.lineAt(items, slotCount);
        release(buildHistory());
    }

    public final void release(ObjectList commands)
    {
        firstCommand = null;
        secondCommand = null;
        thirdCommand = null;
        cmdList.clear();
        if(commands == null)
            return;
        // If the actions need more buttons than are free, only okButton is offered. On pointer
        // devices it is laid out as a single button, and otherwise it becomes the second soft key.
        if(commands.size() > maxButtons - 1)
        {
            if(GameScreen2.hasPointerEvents)
            {
                okButton = layoutButton(buttonX, buttonY, buttonWidth, buttonHeight, -12, okButton, 1, maxButtons - 1, 1);
                cmdList.add(okButton);
            } else
            {
                secondCommand = okButton;
            }
            return;
        }
        // cmdList now refers to the caller's list instead of a copy.
        cmdList = commands;
        for(int i = 0; i < cmdList.size(); i++)
        {
            MenuItem command = (MenuItem)cmdList.get(i);
            int position = 0;
            // The first command takes layout position 0 and every later one takes position 2.
            if(i > 0)
                position = 2;
            if(GameScreen2.hasPointerEvents)
            {
                layoutButton(buttonX, buttonY, buttonWidth, buttonHeight, -12, command, position, maxButtons - 1, cmdList.size());
            } else
            {
                if(i == 0)
                    firstCommand = command;
                if(i == 1)
                    secondCommand = command;
                if(i == 2)
                    thirdCommand = command;
            }
        }

    }

    private ObjectList buildHistory()
    {
        ObjectList actions = new ObjectList();
        // With no selected line, an empty list is returned instead of null.
        if(historyModel != null)
            actions = historyModel.buildActions();
        return actions;
    }

    public void onPointerDown(int action, int param)
    {
        switch(action)
        {
        default:
            break;

        case 1:
            ObjectList actions;
            // Action 1 opens the selected line's actions as a popup menu.
            if((actions = buildHistory()) != null)
                GameScreen2.popupMenu.open(actions, 2, Strings.actionsTitle, true);
            break;
        }
        super.onPointerDown(action, param);
    }
}
