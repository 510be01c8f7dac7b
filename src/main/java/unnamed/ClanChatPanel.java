/*
 * Shows one chat channel as a scrolling list of messages, with a one-line text box and a send
 * button under it, and hands typed text to ActionDispatcher according to the channel type. Key
 * presses (handleInput) and touches (handleDrag) move the selection, open or close the text box
 * and trigger sendMessage. Every selection change goes through applySelection, which scrolls when
 * asked and rebuilds the per-message action buttons through releaseRefs. tick and resetTimer call
 * getInstance to recompute atBottom and to clear the unread counter near the end of the list.
 * pickMessage then uses atBottom to decide whether to follow a new message or count it as unread.
 */
package unnamed;

public class ClanChatPanel extends GameBoard {
    private ScrollBar scroller16;
    private Timer background = new Timer();
    private ObjectList messages = new ObjectList();
    private ObjectList buttonList = new ObjectList("Tab_Clan_Chat cmdList");
    private int inputHeight;
    private int sendButtonWidth;
    private int inputX;
    private int inputY;
    public TextField inputField;
    private SkillButton sendButton;
    /**
     * Set by getInstance: true when the view sits more than half a visible height above the end of
     * the list, false when it is closer to the end.
     */
    private boolean atBottom;
    private boolean showingUnread;
    /**
     * Values 1, 2 and 3 choose the hint text and the send path in sendMessage; any other value
     * gets the default hint and sends nothing.
     */
    private byte channelType;
    private int channelId = -1;
    public MenuItem leftButton2;
    public MenuItem rightButton2;
    public ChatLine selectedMessage;
    /**
     * Raised by setUnreadFlag(true) and reset to zero by setUnreadFlag(false); it is drawn next to
     * the send button only while it is above zero.
     */
    private int unreadCount = 0;

    /**
     * data becomes the panel's message list as given, so lines later added to that list by its
     * owner appear here too.
     */
    public ClanChatPanel(byte chatType, String title, int channel, ObjectList data) {
        this.level = (short) 8;
        this.channelType = chatType;
        this.title = title;
        this.messages = data;
        this.channelId = channel;
        this.inputHeight = TextField.measureHeight();
        this.sendButtonWidth = 30;
        int fieldLeft = GameBoard.listX + 2;
        int fieldTop = GameBoard.listY + (GameBoard.listHeight - this.inputHeight);
        // The field spans the list width minus 2 px of margin on each side and the 30 px kept for
        // the send button.
        int fieldWidth = GameBoard.listWidth - 4 - this.sendButtonWidth;
        int fieldY = fieldTop;
        int fieldX = fieldLeft;
        ClanChatPanel panel = this;
        panel.inputField = new TextField();
        panel.inputField.visible = false;
        panel.inputField.setOpen(false);
        panel.inputField.width = fieldWidth;
        panel.inputField.x = fieldX;
        panel.inputField.y = fieldY;
        panel.inputField.setMaxLength(70);
        if (panel.inputField != null) {
            // Channel 1 builds its hint from the chat prefix and suffix around " 1 "; channel 2
            // uses the clan hint; every other type uses the default hint.
            if (panel.channelType == 1) {
                String SectorPrefix = new StringBuffer(String.valueOf(unnamed.Constants.chatPrefix)).append(" 1 ").append(unnamed.Constants.chatSuffix).toString();
                panel.inputField.hint = unnamed.Constants.hintMain;
                panel.inputField.setHint(SectorPrefix);
            } else if (panel.channelType == 2) {
                panel.inputField.hint = unnamed.Constants.hintDefault;
                panel.inputField.setHint(unnamed.Constants.hintClan);
            } else {
                panel.inputField.hint = unnamed.Constants.hintDefault;
                panel.inputField.setHint(unnamed.Constants.hintDefault);
            }
        }
        // The scroll area covers only the message part of the list, so messages never run under
        // the text box.
        this.scroller16 = new ScrollBar(GameBoard.listX, GameBoard.listY, GameBoard.listWidth, GameBoard.listHeight - this.inputHeight, 0, 0, 0, true);
        // The background strip sits at the list's right edge and spans the message area's height,
        // in the same colour as the selection highlight.
        this.background.setBackground(GameBoard.listX + GameBoard.listWidth, GameBoard.listY, GameBoard.listHeight - this.inputHeight, -8948105);
        // Puts the send button 2 px right of the text field; with the widths above this works out
        // to listX + listWidth - 30.
        this.inputX = GameBoard.listX + 2 + this.inputField.width + 2;
        this.inputY = GameBoard.listY + (GameBoard.listHeight - this.inputHeight);
        this.sendButton = new SkillButton(this.inputX, this.inputY, (byte) 1, PaintInfoGameScreen.buttonImages[1], PaintInfoGameScreen.buttonAltImages[1], false);
        this.atBottom = false;
        // Starts with the unread counter at zero.
        setUnreadFlag(false);
    }

    /**
     * Refreshes the unread and atBottom state for the current scroll position after the base
     * reset.
     */
    public final void resetTimer() {
        super.resetTimer();
        getInstance();
    }

    /**
     * Called with a new message: it updates the scroll range to the content height minus the
     * visible height, then either jumps to the newest line or counts one more unread line.
     */
    public final void pickMessage(int index) {
        int totalH = ChatLine.totalHeight(this.messages.size(), this.messages);
        int Maxscroll = totalH - (GameBoard.listHeight - this.inputHeight);
        this.scroller16.setPosition(Maxscroll);
        ClanChatPanel panel = this;
        // Near the end (atBottom false) the view follows new messages by selecting the last line
        // and scrolling to it; otherwise the reader's position is kept and the unread count goes
        // up.
        if (!panel.atBottom) {
            panel.setUnreadFlag(false);
            panel.selectedIndex = panel.messages.size() - 1;
            panel.applySelection(true);
        } else {
            panel.setUnreadFlag(true);
        }
        GameScreen4.effectManager.refreshList(index, this.messages);
    }

    /**
     * Draws the messages clipped to the area above the text box, then the send button, unread
     * count, text box and touch buttons outside that clip.
     */
    public final void renderOverlay(GraphicsWrapper graphics) {
        super.renderOverlay(graphics);
        graphics.setClipRect(GameBoard.listX, GameBoard.listY, GameBoard.listWidth, GameBoard.listHeight - this.inputHeight);
        // The background strip is drawn only when the content is taller than the view.
        if (this.scroller16.maxPosition > 0)
            this.background.render(graphics);
        // Shifts drawing up by the scroll offset so that line positions (yPos) can stay in content
        // coordinates.
        graphics.translate(0, -this.scroller16.position);
        // The highlight covers the whole group the selected line belongs to, using heightOfGroup,
        // not just one line.
        if (this.selectedIndex >= 0) {
            int selectionHeight = ChatLine.heightOfGroup(this.selectedIndex, this.messages);
            ChatLine line;
            if ((line = (ChatLine) this.messages.get(this.selectedIndex)) != null) {
                graphics.setColor(-8948105);
                graphics.fillRect(GameBoard.listX + 1, line.yPos, GameBoard.listWidth - 4, selectionHeight);
            }
        }
        // Passes the visible window, from listY + position to the bottom of the message area +
        // position, so drawLines can skip lines outside it.
        ChatLine.drawLines(graphics, this.messages, GameBoard.listX + 5, GameBoard.listY, GameBoard.listWidth - 10, GameBoard.listY + this.scroller16.position, GameBoard.listY + (GameBoard.listHeight - this.inputHeight) + this.scroller16.position);
        // Restores the full clip before the parts below the message area are drawn.
        GameScreen.applyCameraClip(graphics);
        this.sendButton.paintButton(graphics);
        if (unreadCount > 0)
            Font.COUNT.drawText(graphics, new StringBuffer().append(unreadCount).toString(), GameBoard.listX + GameBoard.listWidth, GameBoard.listY + (GameBoard.listHeight - this.inputHeight) + 5, (byte) 1);
        if (this.inputField != null)
            this.inputField.render(graphics);
        // Touch buttons for the selected message are shown only on pointer devices and only while
        // no dialog is open.
        if (GameScreen.pointerSupported && this.buttonList != null && GameScreen.isNoDialogOpen())
            for (int i = 0; i < this.buttonList.size(); i++) {
                MenuItem item = (MenuItem) this.buttonList.get(i);
                item.render(graphics, item.posX, item.posY);
            }
    }

    /**
     * While the text box is open, key codes go to it first so typing edits the text, and the base
     * panel then sees the same key.
     */
    public final void onSlotChanged(int index) {
        if (this.inputField != null && this.inputField.isOpen())
            this.inputField.handleKey(index);
        super.onSlotChanged(index);
    }

    /**
     * Key 6 opens the text box and key 4 closes it, or leaves the panel state when it is already
     * closed; arrows move between lines only while the box is closed.
     */
    public final void handleInput() {
        if (GameScreen.keyDown[6]) {
            if (!this.inputField.isOpen()) {
                this.inputField.open();
                GameScreen3.setStateForCurrent((byte) 1);
            }
            GameScreen.clearDirection(0);
        } else if (GameScreen.keyDown[4]) {
            if (this.inputField.isOpen()) {
                this.inputField.setOpen(false);
                GameScreen3.setStateForCurrent((byte) 1);
            } else {
                GameScreen3.setStateForCurrent((byte) 0);
            }
            GameScreen.clearDirection(2);
        }
        // An open text box takes all remaining input, so the up and down arrows do not move the
        // selection while typing.
        if (this.inputField != null && this.inputField.isOpen()) {
            this.inputField.handleInput();
        } else {
            super.handleInput();
            int moved = 0;
            // Direction 1 searches with mode 1 and direction 3 with mode 0 from the current index;
            // either move scrolls the new line into view.
            if (GameScreen.isDirectionHeld(1)) {
                this.selectedIndex = ChatLine.findLine((byte) 1, this.messages, this.selectedIndex);
                moved = 1;
                GameScreen.clearDirection(1);
            } else if (GameScreen.isDirectionHeld(3)) {
                this.selectedIndex = ChatLine.findLine((byte) 0, this.messages, this.selectedIndex);
                moved = 1;
                GameScreen.clearDirection(3);
            }
            if (moved != 0)
                applySelection(true);
        }
        // Select sends in both states, whether or not the text box is open; sendMessage ignores
        // empty text.
        if (GameScreen.isSelectHeld()) {
            sendMessage();
            GameScreen.clearSelect();
        }
    }

    /**
     * Advances scrolling each frame and clears the highlight once the view is within 5 px of the
     * end.
     */
    public final void tick() {
        super.tick();
        this.scroller16.update();
        // Feeds the current position and range to the background strip so it can follow the
        // scroll.
        this.background.update(this.scroller16.position, this.scroller16.maxPosition);
        getInstance();
        if (this.scroller16.position > this.scroller16.maxPosition - 5 && this.highlighted)
            this.highlighted = false;
    }

    /**
     * Handles touch: picks the touched line, clicks action buttons, updates the text box, and
     * treats the send button and the area to its right as buttons.
     */
    public final void handleDrag() {
        super.handleDrag();
        this.scroller16.handleTap();
        // Only touches inside the message area select a line.
        if (GameScreen.hitTestSlotZero(GameBoard.listX, GameBoard.listY, GameBoard.listWidth, GameBoard.listHeight - this.inputHeight, (byte) 0)) {
            int slot = 0;
            // Scans from the end for the last line whose top offset, the height of all lines
            // before it, is not below the touch. For example, with 12 px lines and a touch 25 px
            // into the content, totalHeight(2) = 24 fits, so slot is 2.
            for (int lineIndex = this.messages.size(); lineIndex >= 0; lineIndex--) {
                if (GameScreen.touchY[0] - GameBoard.listY + this.scroller16.position >= ChatLine.totalHeight(lineIndex, this.messages)) {
                    slot = lineIndex;
                    break;
                }
            }
            int count = this.messages.size();
            // Slot can reach messages.size() in the scan; such a value is dropped here. Selection
            // by touch does not scroll (applySelection(false)).
            if (slot >= 0 && slot < count) {
                this.selectedIndex = ChatLine.findLine((byte) 2, this.messages, slot);
                applySelection(false);
            }
        }
        if (this.buttonList != null)
            for (int i = 0; i < this.buttonList.size(); i++) {
                MenuItem item = (MenuItem) this.buttonList.get(i);
                item.checkClick();
            }
        // The text box gets its own tick and drag handling here, and an open box keeps the panel
        // in state 1.
        if (this.inputField != null) {
            this.inputField.tick();
            this.inputField.handleDrag();
            if (this.inputField.isOpen())
                GameScreen3.setStateForCurrent((byte) 1);
        }
        SkillButton button;
        // The send button looks pressed only while pointer 0 is down inside it.
        if (GameScreen.isPointInRect((button = this.sendButton).x, button.y, button.width, button.height, (byte) 0) && GameScreen.pointerDown[0]) {
            if (GameScreen.pointerDown[0]) {
                boolean flag = true;
                SkillButton sameButton = button;
                button.selected = flag;
            }
        } else {
            boolean flag = false;
            SkillButton sameButton = button;
            button.selected = flag;
        }
        // A tap (pointerDragged) inside the send button's rect sends the typed text.
        if (GameScreen.isPointInRect(this.inputX, this.inputY, this.sendButton.width, this.sendButton.height, (byte) 0) && GameScreen.pointerDragged[0])
            sendMessage();
        // A button-sized area just right of the send button jumps to the newest message, but only
        // while atBottom is true.
        if (GameScreen.isPointInRect(this.inputX + 2 + this.sendButton.width, this.inputY, this.sendButton.width, this.sendButton.height, (byte) 0) && GameScreen.pointerDragged[0]) {
            ClanChatPanel panel = this;
            if (panel.atBottom) {
                panel.setUnreadFlag(false);
                panel.selectedIndex = panel.messages.size() - 1;
                panel.applySelection(true);
            }
        }
    }

    /**
     * With flag set, restarts timer 0 and scrolls so the selected line's top offset is in view;
     * without it the scroll is left alone.
     */
    private void applySelection(boolean flag) {
        if (flag) {
            resetTimers(0);
            this.scroller16.scrollToOffset(ChatLine.totalHeight(this.selectedIndex, this.messages));
        }
        // Keeps the selected line and rebuilds the action buttons from it on every call.
        this.selectedMessage = ChatLine.getLine(this.messages, this.selectedIndex);
        releaseRefs(getSelectedActions());
    }

    /**
     * Turns an action list into buttons: touch-laid-out buttons on pointer devices, or soft keys
     * otherwise. A null list just clears them.
     */
    public final void releaseRefs(ObjectList list) {
        this.leftButton = null;
        this.centerButton = null;
        this.buttonList.clear();
        if (list == null)
            return;
        // Too many actions to fit: on pointer devices only rightButtons is laid out, in slot 1;
        // otherwise it becomes the centre soft key.
        if (list.size() > GameBoard.maxButtons - 1) {
            if (GameScreen.pointerSupported) {
                this.rightButtons = GameBoard.layoutButton(GameBoard.panelX, GameBoard.panelY, GameBoard.panelWidth, GameBoard.panelHeight, GameBoard.popupWidth, this.rightButtons, 1, GameBoard.maxButtons - 1, 1);
                this.buttonList.add(this.rightButtons);
            } else {
                this.centerButton = this.rightButtons;
            }
        } else {
            // The panel keeps the caller's list itself, so the clear at the top of the next call
            // empties that same list.
            this.buttonList = list;
            for (int i = 0; i < this.buttonList.size(); i++) {
                MenuItem item = (MenuItem) this.buttonList.get(i);
                int slot = 0;
                // The first action goes in layout slot 0 and every later one in slot 2.
                if (i > 0)
                    slot = 2;
                if (GameScreen.pointerSupported) {
                    GameBoard.layoutButton(GameBoard.panelX, GameBoard.panelY, GameBoard.panelWidth, GameBoard.panelHeight, GameBoard.popupWidth, item, slot, GameBoard.maxButtons - 1, this.buttonList.size());
                } else {
                    // Without pointer support, the first three actions map to the left, centre and
                    // right soft keys in order.
                    if (i == 0)
                        this.leftButton = item;
                    if (i == 1)
                        this.centerButton = item;
                    if (i == 2)
                        this.rightButton = item;
                }
            }
        }
    }

    /**
     * Returns an empty list unless a message is selected and has an avatar, in which case the
     * message supplies its own options.
     */
    private ObjectList getSelectedActions() {
        ObjectList options = new ObjectList();
        if (this.selectedMessage != null && this.selectedMessage.avatar != null)
            options = this.selectedMessage.getActionOptions();
        return options;
    }

    /**
     * Does nothing for empty text. Otherwise the text is sent by channel type and the box is
     * cleared.
     */
    private void sendMessage() {
        if (this.inputField.getText().length() > 0) {
            // Channel 2 goes out as clan command 17; channel 1 as chat with an empty target;
            // channel 3 as chat with the panel title as target.
            if (this.channelType == 2) {
                ActionDispatcher.getInstance().sendClanCommand((byte) 17, this.inputField.getText(), 0, (byte) 0);
            } else if (this.channelType == 1) {
                ActionDispatcher.getInstance().sendChat(this.inputField.getText(), this.channelType, "", this.channelId);
            } else if (this.channelType == 3) {
                ActionDispatcher.getInstance().sendChat(this.inputField.getText(), this.channelType, this.title, this.channelId);
            }
            // Cleared for any non-empty text, including channel types that send nothing.
            this.inputField.setText("");
        }
    }

    /**
     * true adds one to unreadCount; false resets it to zero.
     */
    private void setUnreadFlag(boolean unread) {
        this.showingUnread = unread;
        if (this.showingUnread) {
            this.unreadCount++;
            return;
        }
        this.unreadCount = 0;
    }

    private void getInstance() {
        // Within 5 px of the end, the reader has seen everything, so the unread count resets.
        if (this.scroller16.position > this.scroller16.maxPosition - 5)
            setUnreadFlag(false);
        // For example, with maxPosition 200 and a 100 px visible area, position 160 gives atBottom
        // false and position 140 gives true.
        if (this.scroller16.position > this.scroller16.maxPosition - (GameBoard.listHeight - this.inputHeight) / 2) {
            this.atBottom = false;
        } else {
            this.atBottom = true;
        }
    }

    /**
     * Command 1 opens the selected message's actions as a list in the backup view.
     */
    public void onMove(int command, int param) {
        super.onMove(command, param);
        switch (command) {
        case 1:
            ObjectList options;
            if ((options = getSelectedActions()) != null) {
                GameScreen.backupView.openList(options, 2, unnamed.Constants.listTitle, true);
                return;
            }
            break;
        }
    }
}
