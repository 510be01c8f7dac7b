/*
 * Runs one chat tab: a scrolling list of ChatLine messages above a one-line text input and a send
 * button, with a counter of messages that arrived while the view was scrolled up. The constructor
 * lays out the input, send button and scroll area from the shared EntryListPanel geometry.
 * scrollTo is called as lines are added, and tick keeps the scroll flags current. handleActions
 * and updateButtons turn keys and pointer input into selection, input focus and sending, and a
 * selected line's actions become command buttons through release.
 */
package game11;

public class ChatPanel2 extends EntryListPanel
{

    private ScrollBar scroller8;
    private Timer background3;
    private ObjectList messages;
    private ObjectList commands;
    private int inputHeight;
    private int inputRowHeight;
    private int sendX;
    private int sendY;
    public TextField input;
    private SkillButton sendButton;
    /**
     * True when the view sits at least half a viewport above the bottom of the scroll range.
     * updateScrollState recomputes it, and it decides whether new messages jump the view down or
     * raise unreadCount.
     */
    private boolean atBottom;
    private boolean unreadMode;
    /**
     * Chooses which starting text the input gets and how sendChat routes text: 1, 2 and 3 each
     * take their own path.
     */
    private byte chatType;
    private int targetId;
    public MenuItem primaryButton;
    public MenuItem secondaryButton;
    public ChatLine selectedMessage;
    /**
     * Counts scrollTo calls made while scrolled up. It is drawn beside the input row when above
     * zero and reset to zero whenever unread mode is turned off.
     */
    private int unreadCount;

    public ChatPanel2(byte type, String label, int targetId, ObjectList messages)
    {
        background3 = new Timer();
        this.messages = new ObjectList();
        commands = new ObjectList("Tab_Clan_Chat cmdList");
        this.targetId = -1;
        unreadCount = 0;
        iconIndex = 8;
        chatType = type;
        super.label = label;
        this.messages = messages;
        this.targetId = targetId;
        inputHeight = TextField.getDefaultHeight();
        // Reserves 30 pixels at the right of the input row. With a panelWidth of 200 the input is
        // 166 wide and the send button starts at panelX5 + 170.
        inputRowHeight = 30;
        int inputX = EntryListPanel.panelX5 + 2;
        // The input sits on the bottom inputHeight pixels of the panel, and everything above it is
        // the scrolled message area.
        int inputY = EntryListPanel.panelY5 + (EntryListPanel.panelHeight - inputHeight);
        int inputWidth = EntryListPanel.panelWidth - 4 - inputRowHeight;
        int fieldY = inputY;
        int fieldX = inputX;
        ChatPanel2 self = this;
        input = new TextField();
        self.input.enabled = false;
        self.input.setActive(false);
        self.input.width = inputWidth;
        self.input.x = fieldX;
        self.input.y = fieldY;
        self.input.setMaxLength(70);
        if (self.input != null)
        {
            // Prefills the input by chat type: type 1 gets text built from chatPrefix, " 1 " and
            // chatSuffix, type 2 gets hintC, and every other type gets hintB as both hint and
            // text.
            if (self.chatType == 1)
            {
                String s = (new StringBuffer(String.valueOf(Strings.chatPrefix))).append(" 1 ").append(Strings.chatSuffix).toString();
                self.input.hint = Strings.hintA;
                self.input.setText(s);
            } else
            if (self.chatType == 2)
            {
                self.input.hint = Strings.hintB;
                self.input.setText(Strings.hintC);
            } else
            {
                self.input.hint = Strings.hintB;
                self.input.setText(Strings.hintB);
            }
        }
        // The scroll area covers the panel minus the input row. Its viewport height, panelHeight -
        // inputHeight, is the same value that scrollTo and updateScrollState use.
        scroller8 = new ScrollBar(EntryListPanel.panelX5, EntryListPanel.panelY5, EntryListPanel.panelWidth, EntryListPanel.panelHeight - inputHeight, 0, 0, 0, true);
        // background3 runs down the right edge of the scroll area, and tick feeds it the scroll
        // position and maximum.
        background3.setArea(EntryListPanel.panelX5 + EntryListPanel.panelWidth, EntryListPanel.panelY5, EntryListPanel.panelHeight - inputHeight, -8948105);
        sendX = EntryListPanel.panelX5 + 2 + input.width + 2;
        sendY = EntryListPanel.panelY5 + (EntryListPanel.panelHeight - inputHeight);
        sendButton = new SkillButton(sendX, sendY, (byte)1, GameScreen.btnIcons[1], GameScreen.btnFocusIcons[1], false);
        atBottom = false;
        setUnreadMode(false);
    }

    public final void resetTimer()
    {
        super.resetTimer();
        // Recomputes the scroll flags right after the base reset, so atBottom and unread state
        // match the current position.
        updateScrollState();
    }

    public final void scrollTo(int index)
    {
        int totalHeight;
        // The maximum scroll is the total message height minus the viewport. With 500 pixels of
        // lines and a 150-pixel viewport, the bar can move 350 pixels.
        int scrollAmount = (totalHeight = ChatLine.sumHeight(messages.size(), messages)) - (EntryListPanel.panelHeight - inputHeight);
        scroller8.setMax(scrollAmount);
        ChatPanel2 self = this;
        // When the view is near the bottom, the newest line is selected and scrolled to. Otherwise
        // the view stays put and unreadCount grows by one.
        if (!atBottom)
        {
            self.setUnreadMode(false);
            self.slotCount = self.messages.size() - 1;
            self.updateSelectedMessage(true);
        } else
        {
            self.setUnreadMode(true);
        }
        // Hands the index and message list to the shared action queue once the scroll state is
        // settled.
        ActionQueue.queue.enqueue(index, messages);
    }

    public final void tick()
    {
        super.tick();
        scroller8.update();
        background3.update(scroller8.position, scroller8.max);
        updateScrollState();
        // marked is cleared once the view comes within 5 pixels of the bottom.
        if (scroller8.position > scroller8.max - 5 && marked)
            marked = false;
    }

    private void updateScrollState()
    {
        // Being within 5 pixels of the maximum counts as having read everything, so the counter
        // resets.
        if (scroller8.position > scroller8.max - 5)
            setUnreadMode(false);
        // This is the half-viewport threshold. With max 350 and a 150-pixel viewport, any position
        // above 275 clears atBottom, and lower positions set it.
        if (scroller8.position > scroller8.max - (EntryListPanel.panelHeight - inputHeight) / 2)
        {
            atBottom = false;
            return;
        } else
        {
            atBottom = true;
            return;
        }
    }

    public final void renderHud(ScaledGraphics graphics)
    {
        super.renderHud(graphics);
        // Clips to the message area so lines scrolled past either edge do not draw over the input
        // row.
        graphics.setClipRect(EntryListPanel.panelX5, EntryListPanel.panelY5, EntryListPanel.panelWidth, EntryListPanel.panelHeight - inputHeight);
        if (scroller8.max > 0)
            background3.draw(graphics);
        // From here on, drawing uses content coordinates, so a line's yOffset can be used
        // directly.
        graphics.translate(0, -scroller8.position);
        if (slotCount >= 0)
        {
            // heightOfBlock gives the height of the selected line's whole block, so the highlight
            // covers every row it spans.
            int height = ChatLine.heightOfBlock(slotCount, messages);
            ChatLine line;
            if ((line = (ChatLine)messages.get(slotCount)) != null)
            {
                graphics.setColor(-8948105);
                graphics.fillRect(EntryListPanel.panelX5 + 1, line.yOffset, EntryListPanel.panelWidth - 4, height);
            }
        }
        // The last two arguments give the visible band in content coordinates, from the scroll
        // position to the scroll position plus the viewport height.
        ChatLine.drawLines(graphics, messages, EntryListPanel.panelX5 + 5, EntryListPanel.panelY5, EntryListPanel.panelWidth - 10, EntryListPanel.panelY5 + scroller8.position, EntryListPanel.panelY5 + (EntryListPanel.panelHeight - inputHeight) + scroller8.position);
        // Restores the full-screen clip before drawing the send button, counter and input, which
        // lie outside the message area.
        GameScreen2.clipScreen(graphics);
        sendButton.paint(graphics);
        if (unreadCount > 0)
            TextRenderer.shared.drawString(graphics, (new StringBuffer()).append(unreadCount).toString(), EntryListPanel.panelX5 + EntryListPanel.panelWidth, EntryListPanel.panelY5 + (EntryListPanel.panelHeight - inputHeight) + 5, 1);
        if (input != null)
            input.renderHud(graphics);
        // Command buttons are drawn only on pointer devices and only while no dialog is open.
        if (GameScreen2.hasPointerEvents && commands != null && GameScreen2.isDialogClosed())
        {
            for (int i = 0; i < commands.size(); i++)
            {
                MenuItem button;
                (button = (MenuItem)commands.get(i)).render(graphics, button.posX, button.posY);
            }

            return;
        }
    }

    public final void onKeyPressed(int key)
    {
        // While the input has focus it gets each key first, and the base panel still sees every
        // key.
        if (input != null && input.isActive())
            input.onKey(key);
        super.onKeyPressed(key);
    }

    public final void handleActions()
    {
        // keyHeld[6] gives the input focus and sets state 1. keyHeld[4] takes focus away, or sets
        // state 0 when the input was already unfocused.
        if (GameScreen2.keyHeld[6])
        {
            if (!input.isActive())
            {
                input.activate();
                GameScreen3.setState((byte)1);
            }
            GameScreen2.releaseDirection(0);
        } else
        if (GameScreen2.keyHeld[4])
        {
            if (input.isActive())
            {
                input.setActive(false);
                GameScreen3.setState((byte)1);
            } else
            {
                GameScreen3.setState((byte)0);
            }
            GameScreen2.releaseDirection(2);
        }
        // While the input has focus it takes all actions, and the base panel and line navigation
        // are skipped.
        if (input != null && input.isActive())
        {
            input.handleActions();
        } else
        {
            super.handleActions();
            boolean needsSort = false;
            if (GameScreen2.isDirectionPressed(1))
            {
                // Up and down step the selection with findLine modes 1 and 0, then scroll the
                // chosen line into view.
                slotCount = ChatLine.findLine(1, messages, slotCount);
                needsSort = true;
                GameScreen2.releaseDirection(1);
            } else
            if (GameScreen2.isDirectionPressed(3))
            {
                slotCount = ChatLine.findLine(0, messages, slotCount);
                needsSort = true;
                GameScreen2.releaseDirection(3);
            }
            if (needsSort)
                updateSelectedMessage(true);
        }
        // The move key sends the current text whether or not the input has focus.
        if (GameScreen2.isMovePressed())
        {
            sendChat();
            GameScreen2.releaseMove();
        }
    }

    public final void updateButtons()
    {
        super.updateButtons();
        scroller8.press();
        if (GameScreen2.isPointerInFirstRect(EntryListPanel.panelX5, EntryListPanel.panelY5, EntryListPanel.panelWidth, EntryListPanel.panelHeight - inputHeight, 0))
        {
            int index = 0;
            // Scans k downward from messages.size() and keeps the first k whose sumHeight does not
            // exceed the pointer's content y. If sumHeight gives 0, 20, 40 and 60 for k = 0..3 and
            // the pointer is 45 pixels into the content, k = 3 is skipped and index becomes 2.
            for (int k = messages.size(); k >= 0; k--)
            {
                if (GameScreen2.pointerY[0] - EntryListPanel.panelY5 + scroller8.position < ChatLine.sumHeight(k, messages))
                    continue;
                index = k;
                break;
            }

            int size = messages.size();
            // An index equal to messages.size() is ignored.
            if (index >= 0 && index < size)
            {
                // findLine mode 2 maps the hit row to its line, and pointer selection does not
                // move the scroll position.
                slotCount = ChatLine.findLine(2, messages, index);
                updateSelectedMessage(false);
            }
        }
        if (commands != null)
        {
            for (int i = 0; i < commands.size(); i++)
            {
                MenuItem button;
                (button = (MenuItem)commands.get(i)).update();
            }

        }
        if (input != null)
        {
            input.tick();
            input.updateButtons();
            // An input focused by pointer also sets state 1.
            if (input.isActive())
                GameScreen3.setState((byte)1);
        }
        SkillButton sendBtn;
        // The send button shows as pressed only while pointer 0 is down inside it.
        if (GameScreen2.checkPointerRect((sendBtn = sendButton).posX, sendBtn.posY, sendBtn.width, sendBtn.height, 0) && GameScreen2.pointerDown[0])
        {
            if (GameScreen2.pointerDown[0])
            {
                boolean pressed = true;
                SkillButton button = sendBtn;
                sendBtn.pressed = pressed;
            }
        } else
        {
            boolean pressed = false;
            SkillButton button = sendBtn;
            sendBtn.pressed = pressed;
        }
        if (GameScreen2.checkPointerRect(sendX, sendY, sendButton.width, sendButton.height, 0) && GameScreen2.pointerDragged[0])
            sendChat();
        // A button-sized rect just right of the send button jumps to the newest message, but only
        // while atBottom is set.
        if (GameScreen2.checkPointerRect(sendX + 2 + sendButton.width, sendY, sendButton.width, sendButton.height, 0) && GameScreen2.pointerDragged[0])
        {
            ChatPanel2 self = this;
            if (atBottom)
            {
                self.setUnreadMode(false);
                self.slotCount = self.messages.size() - 1;
                self.updateSelectedMessage(true);
            }
        }
    }

    private void updateSelectedMessage(boolean select)
    {
        // Key-driven selection resets the base counters and scrolls so the selected line starts at
        // the top of the view. Pointer selection passes false and skips this.
        if (select)
        {
            resetCounters(0);
            scroller8.setPosition(ChatLine.sumHeight(slotCount, messages));
        }
        selectedMessage = ChatLine.lineAt(messages, slotCount);
        // Replaces the command buttons with those of the new selection, or leaves none when
        // nothing is selected.
        release(getSelectedCommands());
    }

    public final void release(ObjectList cmds)
    {
        // Every call first drops the previous buttons, and a null list leaves none.
        topButton = null;
        actionButton = null;
        commands.clear();
        if (cmds == null)
            return;
        // More than layoutMode - 1 commands do not fit, so a single okButton stands in for them.
        // It is laid out as a button on pointer devices and bound to the action key otherwise.
        if (cmds.size() > EntryListPanel.layoutMode - 1)
        {
            if (GameScreen2.hasPointerEvents)
            {
                okButton = EntryListPanel.layoutButton(EntryListPanel.listLeft, EntryListPanel.listTop, EntryListPanel.listWidth, EntryListPanel.listHeight, EntryListPanel.contentWidth, okButton, 1, EntryListPanel.layoutMode - 1, 1);
                commands.add(okButton);
            } else
            {
                actionButton = okButton;
            }
            return;
        }
        // The caller's list becomes the command list itself, so the next release clears that same
        // list.
        commands = cmds;
        for (int i = 0; i < commands.size(); i++)
        {
            MenuItem button = (MenuItem)commands.get(i);
            int offset = 0;
            // The first button gets layout offset 0, and every later one gets 2.
            if (i > 0)
                offset = 2;
            if (GameScreen2.hasPointerEvents)
                EntryListPanel.layoutButton(EntryListPanel.listLeft, EntryListPanel.listTop, EntryListPanel.listWidth, EntryListPanel.listHeight, EntryListPanel.contentWidth, button, offset, EntryListPanel.layoutMode - 1, commands.size());
            else
            {
                // Without pointer events, only the first three commands are bound to topButton,
                // actionButton and bottomButton, and any further entries get no binding.
                if (i == 0)
                    topButton = button;
                if (i == 1)
                    actionButton = button;
                if (i == 2)
                    bottomButton = button;
            }
        }

    }

    private ObjectList getSelectedCommands()
    {
        ObjectList commandList = new ObjectList();
        // A line without an avatar yields an empty list.
        if (selectedMessage != null && selectedMessage.avatar != null)
            commandList = selectedMessage.buildActions();
        return commandList;
    }

    private void sendChat()
    {
        // Empty text is ignored. Type 2 goes out as clan command 17, type 1 as chat with an empty
        // name, and type 3 as chat carrying this panel's label. Any other type sends nothing, but
        // the input is still cleared.
        if (input.getText().length() > 0)
        {
            if (chatType == 2)
                ServerCommands.getInstance().sendClanCommand((byte)17, input.getText(), 0, (byte)0);
            else
            if (chatType == 1)
                ServerCommands.getInstance().sendChat(input.getText(), chatType, "", targetId);
            else
            if (chatType == 3)
                ServerCommands.getInstance().sendChat(input.getText(), chatType, label, targetId);
            input.replaceText("");
        }
    }

    private void setUnreadMode(boolean unread)
    {
        unreadMode = unread;
        if (unreadMode)
        {
            // Each call in unread mode adds one, so three arrivals while scrolled up show 3.
            unreadCount++;
            return;
        } else
        {
            unreadCount = 0;
            return;
        }
    }

    public void onPointerDown(int action, int arg)
    {
        super.onPointerDown(action, arg);
        switch (action)
        {
        // Action 1 opens the selected line's actions as a dialog.
        case 1: 
            ObjectList commandList;
            if ((commandList = getSelectedCommands()) != null)
                GameScreen2.objectCache.show(commandList, 2, Strings.dialogTitle, true);
            break;
        }
    }

}
