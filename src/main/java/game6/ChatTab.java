/*
 * Implements a scrolling chat panel: a list of ChatLine entries held in a shared ObjectList, a
 * text field with a send button below it, and command buttons for the selected line. select runs
 * when the list changes. It resizes the scroll range, then either jumps to the newest line or,
 * when the reader has scrolled up, raises an unread counter drawn beside the field. tick and
 * resetTimer recompute the scrolled-up state from the scroll offset. Keys or touches move
 * sizeHint, after which selectLine fetches that line's options and release lays them out as
 * buttons. sendMessage passes the field's text to the network call that matches chatType.
 */
package game6;

/**
 * Chat_tab
 */
public class ChatTab extends Screen2
{
    /**
     * Scroll range covers only the list area, which is the content height minus the input row.
     */
    private ScrollBar scroll;
    private  BarFill backdrop = new BarFill();
    /**
     * Replaced in the constructor by the caller's list, so the tab draws whatever that list holds
     * when it is painted.
     */
    private  ObjectList messages = new ObjectList();
    /**
     * Holds the buttons drawn and clicked for the selected line. release either replaces it with
     * the given list or refills it with the close button alone.
     */
    private  ObjectList commandList = new ObjectList("Tab_Clan_Chat cmdList");
    private int inputHeight;
    private int inputWidth;
    private int sendX;
    private int sendY;
    public TextField input;
    private SkillButton sendButton;
    /**
     * True while the offset sits more than half a list height above the bottom. select then counts
     * new messages as unread instead of jumping to them.
     */
    private boolean scrolledUp;
    private boolean unreadActive;
    /**
     * Compared with 1, 2 and 3 in the constructor and in sendMessage to choose the prefilled text
     * and the network call.
     */
    private byte chatType;
    private int targetId = -1;
    public MenuButton firstCmd;
    public MenuButton secondCmd;
    public  ChatLine selectedLine;
    /**
     * Raised once per select call made while scrolled up and drawn next to the input row. It
     * returns to zero when the reader nears the bottom or jumps there.
     */
    private int unreadCount = 0;

    public ChatTab(final byte chatType, final String title, final int targetId, final ObjectList messageList)
    {
        this.iconId = 8;
        this.chatType = chatType;
        this.title = title;
        this.messages = messageList;
        this.targetId = targetId;
        this.inputHeight = TextField.defaultHeight();
        this.inputWidth = 30;
        // The field runs along the bottom of the content area. Its width leaves 4 px of margin
        // plus inputWidth (30 px) for the send button, so a 200 px content width gives a 166 px
        // field.
        final int inputX = Screen2.contentX + 2;
        final int inputY = Screen2.contentY + (Screen2.contentHeight - this.inputHeight);
        final int fieldWidth = Screen2.contentWidth - 4 - this.inputWidth;
        final int fieldY  = inputY;
        final int fieldX = inputX;
        final ChatTab self = this;
        (this.input = new  TextField()).autoFocus = false;
        this.input.setActive(false);
        this.input.width = fieldWidth;
        this.input.x = fieldX;
        this.input.y = fieldY;
        this.input.setCharLimit(70);
        if (self.input != null)
        {
            // Prefilled text and prompt depend on the chat type. Type 1 builds its text from
            // whisperCmd, " 1 " and whisperTarget; any type other than 1 or 2 shows chatHint as
            // both prompt and text.
            if (self.chatType == 1)
            {
                final String str = new StringBuffer(String.valueOf(Strings.whisperCmd)).append(" 1 ").append(Strings.whisperTarget).toString();
                self.input.prompt = Strings.whisperHint;
                self.input.setText(str);
            }
            else if (self.chatType == 2)
            {
                self.input.prompt = Strings.chatHint;
                self.input.setText(Strings.clanHint);
            }
            else
            {
                self.input.prompt = Strings.chatHint;
                self.input.setText(Strings.chatHint);
            }
        }
        // Scroll bar and backdrop both stop above the input row, so the field never scrolls with
        // the messages.
        this.scroll = new ScrollBar(Screen2.contentX, Screen2.contentY, Screen2.contentWidth, Screen2.contentHeight - this.inputHeight, 0, 0, 0, true);
        this.backdrop.setup(Screen2.contentX + Screen2.contentWidth, Screen2.contentY, Screen2.contentHeight - this.inputHeight, -8948105);
        // The send button sits 2 px right of the field, on the same row.
        this.sendX = Screen2.contentX + 2 + this.input.width + 2;
        this.sendY = Screen2.contentY + (Screen2.contentHeight - this.inputHeight);
        this.sendButton = new SkillButton(this.sendX, this.sendY, (byte) 1, GameHud.btnIcons[1], GameHud.btnFocusIcons[1], false);
        this.scrolledUp = false;
        // Starts with a zero unread counter, since setUnreadActive(false) resets it.
        this.setUnreadActive(false);
    }

    public final void resetTimer()
    {
        super.resetTimer();
        // Recomputes scrolledUp and may clear the unread counter, so the tab shows its current
        // state when it comes back into view.
        this.getInstance();
    }

    public final void select(final int index)
    {
        // Total height of all lines minus the visible list height gives the scroll maximum. For
        // example, 500 px of lines in a 180 px area allows 320 px of scrolling. When the lines are
        // shorter than the area, the value is negative.
        final int totalHeight = ChatLine.sumHeight(this.messages.size(), this.messages);
        final int maxScroll = totalHeight - (Screen2.contentHeight - this.inputHeight);
        this.scroll.setMax(maxScroll);
        final ChatTab self = this;
        // A reader at the bottom follows new messages: sizeHint moves to the last line and
        // selectLine scrolls to it. Otherwise only the unread count grows, so the reader's place
        // is kept.
        if (!self.scrolledUp)
        {
            self.setUnreadActive(false);
            self.sizeHint = self.messages.size() - 1;
            self.selectLine(true);
        }
        else
        {
            self.setUnreadActive(true);
        }
        GameScreen.hudManager.paintChatList(index, this.messages);
    }

    public final void tick()
    {
        super.tick();
        this.scroll.update();
        this.backdrop.update(this.scroll.offset, this.scroll.max);
        this.getInstance();
        // Clears marked once the view is within 5 px of the bottom, which uses the same threshold
        // as getInstance.
        if (this.scroll.offset > this.scroll.max - 5 && this.marked)
        {
            this.marked = false;
        }
    }

    /**
     * Uses two thresholds. Within 5 px of the maximum, the unread count is cleared. Within half a
     * list height of the maximum, the view counts as not scrolled up. For example, with max 500
     * and a 180 px list area, offset 420 (above 410) clears scrolledUp, while 400 sets it.
     */
    private void getInstance()
    {
        final ChatTab self = this;
        if (self.scroll.offset > self.scroll.max - 5)
        {
            this.setUnreadActive(false);
        }
        if (self.scroll.offset > self.scroll.max - (Screen2.contentHeight - this.inputHeight) / 2)
        {
            this.scrolledUp = false;
            return;
        }
        this.scrolledUp = true;
    }

    public final void render(final ScaledGraphics gfx)
    {
        super.render(gfx);
        // Clips to the list area, so lines scrolled past the top or into the input row are not
        // drawn.
        gfx.setClip(Screen2.contentX, Screen2.contentY, Screen2.contentWidth, Screen2.contentHeight - this.inputHeight);
        if (this.scroll.max > 0)
        {
            this.backdrop.draw(gfx);
        }
        // Shifts drawing up by the scroll offset, so the code below can use content coordinates.
        gfx.translate(0, -this.scroll.offset);
        // Fills a band behind the selected line, from its yOffset down through the height returned
        // by sumSpanHeight.
        if (this.sizeHint >= 0)
        {
            final int spanHeight = ChatLine.sumSpanHeight(this.sizeHint, this.messages);
            final ChatLine line = (ChatLine) this.messages.get(this.sizeHint);
            if (line != null)
            {
                gfx.setColor(-8948105);
                gfx.fillRect(Screen2.contentX + 1, line.yOffset, Screen2.contentWidth - 4, spanHeight);
            }
        }
        // The last two arguments give the visible band in content coordinates, so drawAll can skip
        // lines outside it.
        ChatLine.drawAll(gfx, this.messages, Screen2.contentX + 5, Screen2.contentY, Screen2.contentWidth - 10, Screen2.contentY + this.scroll.offset, Screen2.contentY + (Screen2.contentHeight - this.inputHeight) + this.scroll.offset);
        // Restores the camera before drawing the fixed send button, counter and field, so they
        // ignore the scroll.
        GameCanvas.applyCamera(gfx);
        this.sendButton.paintButton(gfx);
        if (this.unreadCount > 0)
        {
            Font.countFont.drawString(gfx, new StringBuffer().append(this.unreadCount).toString(), Screen2.contentX + Screen2.contentWidth, Screen2.contentY + (Screen2.contentHeight - this.inputHeight) + 5, 1);
        }
        if (this.input != null)
        {
            this.input.render(gfx);
        }
        // Command buttons are drawn only on pointer devices and only when no other screen is
        // active. Key devices use the top, bottom and side soft-key buttons instead.
        if (!GameCanvas.pointerEnabled || this.commandList == null || !GameCanvas.isNoScreenActive())
        {
            return;
        }
        for (int i = 0; i < this.commandList.size(); ++i)
        {
            final MenuButton b = (MenuButton) this.commandList.get(i);
            b.updateAndDraw(gfx, b.posX, b.posY);
        }
    }

    @Override
    public final void onLayout(final int index)
    {
        // While the field is active, the layout index also becomes its cursor position.
        if (this.input != null && this.input.isActive())
        {
            this.input.setCursor(index);
        }
        super.onLayout(index);
    }

    public final void handleAction()
    {
        // Key 6 activates the field and switches MenuScreen2 to state 1. Key 4 first deactivates
        // an active field; pressed again, it sets state 0.
        if (GameCanvas.keyHeld[6])
        {
            if (!this.input.isActive())
            {
                this.input.activate();
                MenuScreen2.setState((byte) 1);
            }
            GameCanvas.clearDirection(0);
        }
        else if (GameCanvas.keyHeld[4])
        {
            if (this.input.isActive())
            {
                this.input.setActive(false);
                MenuScreen2.setState((byte) 1);
            }
            else
            {
                MenuScreen2.setState((byte) 0);
            }
            GameCanvas.clearDirection(2);
        }
        // An active field takes all other input. Only when it is inactive do up and down
        // (directions 1 and 3) move the selection through findTypedIndex.
        if (this.input != null && this.input.isActive())
        {
            this.input.handleAction();
        }
        else
        {
            super.handleAction();
            boolean flag = false;
            if (GameCanvas.isDirectionHeld(1))
            {
                flag = true;
                // Mode 1 searches from the current index when moving up; mode 0 is used when
                // moving down.
                this.sizeHint = ChatLine.findTypedIndex(1, this.messages, this.sizeHint);
                GameCanvas.clearDirection(1);
            }
            else if (GameCanvas.isDirectionHeld(3))
            {
                flag = true;
                this.sizeHint = ChatLine.findTypedIndex(0, this.messages, this.sizeHint);
                GameCanvas.clearDirection(3);
            }
            if (flag)
            {
                this.selectLine(true);
            }
        }
        // Enter sends whatever the field holds, whether or not it is active.
        if (GameCanvas.isEnterHeld())
        {
            this.sendMessage();
            GameCanvas.clearEnter();
        }
    }

    public final void updateButtons()
    {
        super.updateButtons();
        this.scroll.handleTouch();
        // Only a touch that begins inside the list area picks a line.
        if (GameCanvas.isFirstTouchInside(Screen2.contentX, Screen2.contentY, Screen2.contentWidth, Screen2.contentHeight - this.inputHeight, 0))
        {
            int hitIndex = 0;
            // Walks down from size to 0 and stops at the first i whose ChatLine.sumHeight the
            // touch offset reaches. For example, if sumHeight gives 0, 10, 20 and 30 for i = 0 to
            // 3 and the touch lands 15 px into the content, i = 1 is chosen.
            for (int i = this.messages.size(); i >= 0; --i)
            {
                final int touchOffset = GameCanvas.touchY[0] - Screen2.contentY + this.scroll.offset;
                final int sumHeight = ChatLine.sumHeight(i, this.messages);
                if (touchOffset >= sumHeight)
                {
                    hitIndex = i;
                    break;
                }
            }
            final int size = this.messages.size();
            // A hit equal to size lies past the last line and is ignored.
            if (hitIndex >= 0 && hitIndex < size)
            {
                this.sizeHint = ChatLine.findTypedIndex(2, this.messages, hitIndex);
                this.selectLine(false);
            }
        }
        // Every command button is checked for a click on each update, not just the one under the
        // touch.
        if (this.commandList != null)
        {
            for (int j = 0; j < this.commandList.size(); ++j)
            {
                ((MenuButton) this.commandList.get(j)).checkClick();
            }
        }
        // The field is ticked even when inactive. If a touch has just activated it, the menu is
        // switched to state 1.
        if (this.input != null)
        {
            this.input.tick();
            this.input.updateButtons();
            if (this.input.isActive())
            {
                MenuScreen2.setState((byte) 1);
            }
        }
        // Shows the send button pressed while a held touch stays inside it, and unpressed
        // otherwise.
        if (GameCanvas.isPointInRect(this.sendButton.posX, this.sendButton.posY, this.sendButton.width, this.sendButton.height, 0) && GameCanvas.touchDown[0])
        {
            if (GameCanvas.touchDown[0])
            {
                final SkillButton sendButton = this.sendButton;
                final boolean pressed = true;
                sendButton.pressed = pressed;
            }
        }
        else
        {
            final SkillButton sendButton2;
            final SkillButton sendButton = sendButton2 = this.sendButton;
            final boolean pressed2 = false;
            sendButton2.pressed = pressed2;
        }
        // Sending happens when the touch is released over the button, not when it is pressed.
        if (GameCanvas.isPointInRect(this.sendX, this.sendY, this.sendButton.width, this.sendButton.height, 0) && GameCanvas.touchEnded[0])
        {
            this.sendMessage();
        }
        // A second button-sized area just right of the send button jumps to the newest line, but
        // only while scrolled up.
        if (GameCanvas.isPointInRect(this.sendX + 2 + this.sendButton.width, this.sendY, this.sendButton.width, this.sendButton.height, 0) && GameCanvas.touchEnded[0])
        {
            final ChatTab self = this;
            if (self.scrolledUp)
            {
                self.setUnreadActive(false);
                self.sizeHint = self.messages.size() - 1;
                self.selectLine(true);
            }
        }
    }

    /**
     * With b true, counters are reset and the scroll moves to the top of line sizeHint, as for key
     * moves and jumps. Touch selection passes false, so the view stays where the reader left it.
     */
    private void selectLine(final boolean b)
    {
        if (b)
        {
            this.resetCounters(0);
            this.scroll.setOffset(ChatLine.sumHeight(this.sizeHint, this.messages));
        }
        this.selectedLine = ChatLine.getAt(this.messages, this.sizeHint);
        this.release(this.currentCommands());
    }

    /**
     * Rebuilds the command buttons for the selected line. A list with more than layoutMode - 1
     * entries is not laid out; the close button alone is shown instead. A null list leaves no
     * buttons at all.
     */
    @Override
    public final void release(final ObjectList list)
    {
        this.topButton = null;
        this.bottomButton = null;
        this.commandList.clear();
        if (list == null)
        {
            return;
        }
        if (list.size() > Screen2.layoutMode - 1)
        {
            if (GameCanvas.pointerEnabled)
            {
                closeButton = layoutButton(Screen2.panelX, Screen2.panelY, Screen2.panelWidth, Screen2.panelHeight, Screen2.itemWidth, closeButton, 1, Screen2.layoutMode - 1, 1);
                this.commandList.add(closeButton);
            }
            else
            {
                bottomButton = closeButton;
            }
            return;
        }
        // From here commandList is the caller's list itself, so layoutButton positions the buttons
        // in that list.
        this.commandList = list;
        for (int i = 0; i < this.commandList.size(); ++i)
        {
            final MenuButton t = (MenuButton) this.commandList.get(i);
            // The first button is placed in row 0 and every later one in row 2.
            int row = 0;
            if (i > 0)
            {
                row = 2;
            }
            if (GameCanvas.pointerEnabled)
            {
                layoutButton(Screen2.panelX, Screen2.panelY, Screen2.panelWidth, Screen2.panelHeight, Screen2.itemWidth, t, row, Screen2.layoutMode - 1, this.commandList.size());
            }
            else
            {
                // Without a pointer, the first three buttons map to the top, bottom and side soft
                // keys, and any further buttons get no key.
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

    /**
     * Returns an empty list, not null, when no line is selected or the line has no panel.
     */
    private ObjectList currentCommands()
    {
        ObjectList options = new ObjectList();
        if (this.selectedLine != null && this.selectedLine.panel != null)
        {
            options = this.selectedLine.getOptions();
        }
        return options;
    }

    /**
     * Does nothing for an empty field. Type 2 goes out as clan command 17, type 1 with an empty
     * title, and type 3 with the tab title. Any other type sends nothing, but the field is still
     * cleared.
     */
    private void sendMessage()
    {
        if (this.input.getText().length() > 0)
        {
            if (this.chatType == 2)
            {
                Network.getInstance().sendClanCommand((byte) 17, this.input.getText(), 0, (byte) 0);
            }
            else if (this.chatType == 1)
            {
                Network.getInstance().sendChat(this.input.getText(), this.chatType, "", this.targetId);
            }
            else if (this.chatType == 3)
            {
                Network.getInstance().sendChat(this.input.getText(), this.chatType, this.title, this.targetId);
            }
            this.input.setValue("");
        }
    }

    /**
     * true adds one to the unread count on every call, even if it is already active; false always
     * sets the count to zero.
     */
    private void setUnreadActive(final boolean unreadActive)
    {
        this.unreadActive = unreadActive;
        if (this.unreadActive)
        {
            ++this.unreadCount;
        }
        else
        {
            this.unreadCount = 0;
        }
    }

    @Override
    public void onHover(final int num, final int value)
    {
        super.onHover(num, value);
        switch (num)
        {
            // Case 1 opens the previous menu with the selected line's options.
            case 1:
                ObjectList options = null;
                if ((options = this.currentCommands()) != null)
                {
                    GameCanvas.previousMenu.showList(options, 2, Strings.titleText, true);
                    return;
                }
                break;
        }
    }
}
