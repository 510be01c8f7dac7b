/*
 * Chat tab that shows a shared list of messages in a scrolling area, above a one-line input field
 * with a send button beside it. The constructor sizes everything from PlayerListPanel's content
 * rectangle. update animates the scroll and recomputes autoScroll. onKey reads autoScroll to
 * decide whether a new message jumps the view to the bottom or only raises the unread counter. Key
 * and pointer handlers move extraOffset, the selected message index; showSelected turns it into
 * replyItem, and release lays out that message's action buttons in cmdList. sendMessage routes the
 * typed text to the server according to chatType.
 */
package game4;

public class ChatScreen extends PlayerListPanel {

    private ScrollMotion scrollArea;

    private BarBackground chatBackground;

    private ObjectList messages;

    /**
     * Action buttons for the selected message. release either clears this list or replaces it with
     * the list from the message's getActions, so it can be that very list.
     */
    private ObjectList cmdList = new ObjectList("Tab_Clan_Chat cmdList");

    /**
     * Height of one text-field row. The message area is the content height minus this, and the
     * input row sits in that last strip.
     */
    private int rowHeight;
    /**
     * Fixed at 30 and only used to reserve width to the right of the input field for the button.
     */
    private int inputHeight;
    /**
     * Top-left of the SkillButton in scrollbar. A second tap zone lies one button width plus 2
     * pixels to its right.
     */
    private int buttonX;
    private int buttonY;
    public TextField inputField;

    /**
     * Drawn at buttonX/buttonY. Its pressed flag tracks a held pointer, and a click on its
     * rectangle calls sendMessage.
     */
    private SkillButton scrollbar;

    /**
     * Set by updateScroll: true when the view is more than half a visible page above the bottom,
     * false when it is near the bottom. While it is true, new messages only count as unread.
     */
    private boolean autoScroll;
    private boolean unseen;
    /**
     * 1 selects the guild hint and guild send, 2 the sell hint and sell send, and 3 a send
     * addressed to playerName. Other values get the plain chat hint and send nothing.
     */
    private byte chatType;
    private int targetId;
    public MenuItem sendButton;
    public MenuItem cancelButton2;
    public ChatMessage replyItem;

    /**
     * Drawn beside the input row when above zero. setUnread(true) raises it and setUnread(false)
     * zeroes it.
     */
    private int unreadCount;

    public ChatScreen(final byte chatType, final String name, final int targetId, final ObjectList chatMessages) {
        this.chatBackground = new BarBackground();
        this.messages = new ObjectList();

        this.unreadCount = 0;
        this.rank = 8;
        this.targetId = -1;

        this.chatType = chatType;
        this.playerName = name;
        // Kept by reference, replacing the empty list made above. onKey, render and the tap
        // handler all read its current size each time.
        this.messages = chatMessages;
        this.targetId = targetId;

        int inputX, inputY, inputWidth;

        this.rowHeight = TextField.getHeight();
        this.inputHeight = 30;

        // input field below the message list, leaving room for the buttons
        inputX = PlayerListPanel.contentX + 2;
        inputY = PlayerListPanel.contentY + (PlayerListPanel.contentHeight - this.rowHeight);
        // Example: contentWidth 200 gives 200 - 4 - 30 = 166 pixels. The button then starts 2
        // pixels after the field, at contentX + 170.
        inputWidth = PlayerListPanel.contentWidth - 4 - this.inputHeight;

        final ChatScreen screen = this;
        screen.inputField = new TextField();
        screen.inputField.enabled = false;
        screen.inputField.setFocused(false);
        screen.inputField.width = inputWidth;
        screen.inputField.x = inputX;
        screen.inputField.y = inputY;
        screen.inputField.setMaxLength(70);
        if (screen.inputField != null) {
            if (screen.chatType == 1) {
                final String s = Strings.guildHintPrefix + " 1 " + Strings.guildHintSuffix;
                screen.inputField.title = Strings.guildChatTitle;
                screen.inputField.setHint(s);
            } else if (screen.chatType == 2) {
                screen.inputField.title = Strings.chatTitle;
                screen.inputField.setHint(Strings.sellChatHint);
            } else {
                screen.inputField.title = Strings.chatTitle;
                screen.inputField.setHint(Strings.chatTitle);
            }
        }

        // Viewport for the message list only: the content rectangle minus the input row, with a
        // range of 0 until onKey sets one.
        this.scrollArea = new ScrollMotion(PlayerListPanel.contentX, PlayerListPanel.contentY, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight - this.rowHeight, 0, 0, 0, true);

        // Placed at the right edge of the content area with the message area's height. render only
        // draws it when the list overflows.
        this.chatBackground.setup(PlayerListPanel.contentWidth + PlayerListPanel.contentX, PlayerListPanel.contentY, PlayerListPanel.contentHeight - this.rowHeight, -8948105);

        this.buttonX = PlayerListPanel.contentX + 2 + this.inputField.width + 2;
        this.buttonY = PlayerListPanel.contentY + (PlayerListPanel.contentHeight - this.rowHeight);
        this.scrollbar = new SkillButton(this.buttonX, this.buttonY, (byte) 1, HudScreen.btnIcons[1], HudScreen.btnIcons2[1], false);

        // Starts in the near-bottom state with the unread counter at zero.
        this.autoScroll = false;
        this.setUnread(false);
    }

    /**
     * After the base reset, re-derives autoScroll and the unread state from the current scroll
     * position.
     */
    public final void reset() {
        super.reset();
        this.updateScroll();
    }

    public final void onKey(final int keyShortcut) {

        // getRowY at index size is the y just past the last message, which is the total list
        // height. Example: a list 300 high with a visible height of 120 gives maxOffset 180; a
        // shorter list gives a negative range.
        final int contentBottom = ChatMessage.getRowY(this.messages.size(), this.messages);
        final int maxOffset = contentBottom - (PlayerListPanel.contentHeight - this.rowHeight);

        this.scrollArea.setMaxOffset(maxOffset);

        final ChatScreen screen = this;
        // Near the bottom, the view follows the new message: unread resets, and the last message
        // is selected and scrolled to. Otherwise the view stays put and the unread counter grows
        // by one.
        if (!screen.autoScroll) {
            screen.setUnread(false);

            screen.extraOffset = screen.messages.size() - 1;

            screen.showSelected(true);
        } else {
            screen.setUnread(true);
        }

        // The overlay gets the same key and list whatever the scroll state.
        GameScreen.chatOverlay.onKey(keyShortcut, messages);
    }

    public final void update() {
        super.update();

        // Animating first means the background, autoScroll and hasUpdate all see this frame's
        // offset.
        this.scrollArea.animate();

        this.chatBackground.update(this.scrollArea.offset, this.scrollArea.maxOffset);

        this.updateScroll();

        // hasUpdate is cleared once the view is within 5 pixels of the bottom.
        if (this.scrollArea.offset > this.scrollArea.maxOffset - 5 && this.hasUpdate) {
            this.hasUpdate = false;
        }
    }

    private void updateScroll() {
        // update the autoscroll state
        if (this.scrollArea.offset > this.scrollArea.maxOffset - 5) {
            setUnread(false);
        }

        // The threshold is half a visible page. Example: maxOffset 200 and visible height 120 put
        // it at 140, so offsets above 140 give false and offsets of 140 and below give true.
        if (this.scrollArea.offset > this.scrollArea.maxOffset - (PlayerListPanel.contentHeight - this.rowHeight) / 2) {
            this.autoScroll = false;
        } else {
            this.autoScroll = true;
        }

    }

    public final void render(final ScaledGraphics g) {
        super.render(g);

        // messages
        g.setClip(PlayerListPanel.contentX, PlayerListPanel.contentY, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight - this.rowHeight);

        // The background bar is only drawn when the list is taller than the view.
        if (this.scrollArea.maxOffset > 0) {
            this.chatBackground.render(g);
        }

        // From here on, coordinates are in list space, so message.y values need no scroll
        // adjustment.
        g.translate(0, -this.scrollArea.offset);

        // selection square
        if (this.extraOffset >= 0) {
            // The highlight spans the full height of the selected message, which can cover several
            // lines.
            final int selectedHeight = ChatMessage.getRowHeight(this.extraOffset, this.messages);
            ChatMessage message;
            if ((message = (ChatMessage) this.messages.get(this.extraOffset)) != null) {
                g.setColor(-8948105);
                g.fillRect(PlayerListPanel.contentX + 1, message.y, PlayerListPanel.contentWidth - 4, selectedHeight);
            }
        }
        // The last two arguments are the visible band in list coordinates: from the top of the
        // view down to the top of the input row, both shifted by the offset.
        ChatMessage.drawLines(g, this.messages, PlayerListPanel.contentX + 5, PlayerListPanel.contentY, PlayerListPanel.contentWidth - 10, PlayerListPanel.contentY + this.scrollArea.offset, PlayerListPanel.contentY + (PlayerListPanel.contentHeight - this.rowHeight) + this.scrollArea.offset);

        // Back to screen space for the button, the counter and the input field.
        GameCanvas.resetCamera(g);

        this.scrollbar.paint(g);
        if (this.unreadCount > 0) {
            Fonts.counterFont.drawText(g, "" + this.unreadCount, PlayerListPanel.contentX + PlayerListPanel.contentWidth, PlayerListPanel.contentY + (PlayerListPanel.contentHeight - this.rowHeight) + 5, 1);
        }

        if (this.inputField != null) {
            this.inputField.paint(g);
        }

        // Action buttons are drawn only on pointer devices, and only while the canvas is idle.
        if (GameCanvas.hasPointerEvents && this.cmdList != null && GameCanvas.isIdle()) {
            for (int i = 0; i < this.cmdList.size(); ++i) {
                final MenuItem button = (MenuItem) this.cmdList.get(i);
                button.updateAndDraw(g, button.posX, button.posY);
            }
        }
    }

    /**
     * While the field is focused, the value goes to the input field as well as to the base panel.
     */
    public final void onIndexChanged(final int n) {
        if (this.inputField != null && this.inputField.isFocused()) {
            this.inputField.handleKey(n);
        }
        super.onIndexChanged(n);
    }

    public final void handleInput() {
        // keyDown[6] focuses the input field. keyDown[4] unfocuses a focused field, or hands focus
        // back with FocusState 0 when the field was not focused.
        if (GameCanvas.keyDown[6]) {
            if (!this.inputField.isFocused()) {
                this.inputField.focus();

                FocusState.setActive((byte) 1);
            }
            GameCanvas.releaseDirection(0);
        } else if (GameCanvas.keyDown[4]) {
            if (this.inputField.isFocused()) {
                this.inputField.setFocused(false);
                FocusState.setActive((byte) 1);
            } else {
                FocusState.setActive((byte) 0);
            }
            GameCanvas.releaseDirection(2);
        }

        // A focused field consumes the input, so arrow keys do not move the selection while
        // typing.
        if (this.inputField != null && this.inputField.isFocused()) {
            this.inputField.handleInput();
        } else {
            super.handleInput();

            boolean moved = false;

            // Directions 1 and 3 step the selection through getIndex with modes 1 and 0, then
            // scroll the selected message into view.
            if (GameCanvas.isDirectionPressed(1)) {
                this.extraOffset = ChatMessage.getIndex(1, this.messages, this.extraOffset);
                moved = true;
                GameCanvas.releaseDirection(1);
            } else if (GameCanvas.isDirectionPressed(3)) {
                this.extraOffset = ChatMessage.getIndex(0, this.messages, this.extraOffset);
                moved = true;
                GameCanvas.releaseDirection(3);
            }
            if (moved) {
                this.showSelected(true);
            }
        }

        // Fire sends whether or not the field is focused; sendMessage ignores empty text.
        if (GameCanvas.isFireDown()) {
            this.sendMessage();
            GameCanvas.releaseFire();
        }
    }

    public final void handleClicks() {
        super.handleClicks();

        // Stops any scroll motion on each pointer pass, before the hit tests.
        this.scrollArea.reset();
        if (GameCanvas.isTapZone0(PlayerListPanel.contentX, PlayerListPanel.contentY, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight - this.rowHeight, 0)) {
            // select message in chat messages panel
            int selectedIndex = 0;

            // Scans from the end, so the first row whose top is at or above the touch wins. Index
            // size marks the end of the list, so a tap below the last message picks size and then
            // fails the range check. Example: rows at 0, 20 and 50 with a touch at list y 30 pick
            // index 1.
            for (int index = this.messages.size(); index >= 0; --index) {
                if (GameCanvas.touchY[0] - PlayerListPanel.contentY + this.scrollArea.offset >= ChatMessage.getRowY(index, this.messages)) {
                    selectedIndex = index;
                    break;
                }
            }
            final int size = this.messages.size();
            if (selectedIndex >= 0 && selectedIndex < size) {
                // getIndex mode 2 maps the tapped row to the selected index. showSelected(false)
                // keeps the current scroll position.
                this.extraOffset = ChatMessage.getIndex(2, this.messages, selectedIndex);
                this.showSelected(false);
            }
        }

        if (this.cmdList != null) {
            for (int i = 0; i < this.cmdList.size(); ++i) {
                final MenuItem button;
                (button = (MenuItem) this.cmdList.get(i)).handleClick();
            }
        }

        if (this.inputField != null) {
            this.inputField.update();
            this.inputField.handleClicks();
            if (this.inputField.isFocused()) {
                FocusState.setActive((byte) 1);
            }
        }

        final SkillButton bar;
        // pressed mirrors a pointer held inside the button; releasing the pointer or moving out of
        // the button clears it.
        if (!GameCanvas.isInsideRect((bar = this.scrollbar).posX, bar.posY, bar.width, bar.height, 0) || !GameCanvas.pointerDown[0]) {
            bar.pressed = false;
        } else if (GameCanvas.pointerDown[0]) {
            bar.pressed = true;
        }
        if (GameCanvas.isInsideRect(this.buttonX, this.buttonY, this.scrollbar.width, this.scrollbar.height, 0) && GameCanvas.pointerClicked[0]) {
            this.sendMessage();
        }

        // Tap zone to the right of the send button. It selects and scrolls to the newest message
        // only while autoScroll is true, that is while the view is away from the bottom.
        if (GameCanvas.isInsideRect(this.buttonX + 2 + this.scrollbar.width, this.buttonY, this.scrollbar.width, this.scrollbar.height, 0) && GameCanvas.pointerClicked[0]) {
            final ChatScreen screen = this;
            if (screen.autoScroll) {
                screen.setUnread(false);

                screen.extraOffset = screen.messages.size() - 1;

                screen.showSelected(true);
            }
        }
    }

    /**
     * With scroll true, it also resets the detail scroll and moves the selected row to the top of
     * the view. In both cases replyItem and the command buttons follow extraOffset.
     */
    private void showSelected(final boolean scroll) {
        if (scroll) {
            this.setDetailScroll(0);
            this.scrollArea.setOffset(ChatMessage.getRowY(this.extraOffset, this.messages));
        }

        this.replyItem = ChatMessage.getMessage(this.messages, this.extraOffset);

        this.release(this.currentItems());
    }

    /**
     * Rebuilds the commands from a list of MenuItems. A list longer than layoutMode - 1 is
     * replaced by the cancel button alone. Otherwise, soft-key devices map the first three items
     * to the first, second and third commands. Pointer devices lay out each item, the first in
     * slot 0 and every later one in slot 2.
     */
    public final void release(final ObjectList dialogText) {
        this.firstCommand = null;
        this.secondCommand = null;
        this.thirdCommand = null;
        // This clear also empties any list adopted by the previous call, because cmdList can be
        // that list.
        this.cmdList.clear();

        if (dialogText == null) {
            return;
        }
        if (dialogText.size() > PlayerListPanel.layoutMode - 1) {
            if (GameCanvas.hasPointerEvents) {
                this.cancelButton = PlayerListPanel.layoutButton(PlayerListPanel.panelX, PlayerListPanel.panelY, PlayerListPanel.panelWidth, PlayerListPanel.panelHeight, PlayerListPanel.boxWidth, this.cancelButton, 1, PlayerListPanel.layoutMode - 1, 1);
                this.cmdList.add(this.cancelButton);
                return;
            }
            this.secondCommand = this.cancelButton;
            return;
        }
        // The given list is adopted by reference, not copied.
        this.cmdList = dialogText;
        for (int i = 0; i < this.cmdList.size(); ++i) {
            MenuItem button = (MenuItem) this.cmdList.get(i);
            int slot = 0;
            if (i > 0) {
                slot = 2;
            }
            if (!GameCanvas.hasPointerEvents) {
                if (i == 0) {
                    firstCommand = button;
                }
                if (i == 1) {
                    secondCommand = button;
                }
                if (i == 2) {
                    thirdCommand = button;
                }
            } else {
                PlayerListPanel.layoutButton(PlayerListPanel.panelX, PlayerListPanel.panelY, PlayerListPanel.panelWidth, PlayerListPanel.panelHeight, PlayerListPanel.boxWidth, button, slot, PlayerListPanel.layoutMode - 1, this.cmdList.size());
            }
        }
    }

    /**
     * Returns an empty list when no message with text is selected; otherwise returns whatever the
     * selected message's getActions gives.
     */
    private ObjectList currentItems() {
        ObjectList actions = new ObjectList();

        if (this.replyItem != null && this.replyItem.text != null) {
            actions = this.replyItem.getActions();
        }
        return actions;
    }

    /**
     * This method checks if user entered text to chat input field. If true, then
     * send the text.
     */
    private void sendMessage() {
        // Empty text sends nothing and leaves the field as it is. Any non-empty text clears the
        // field, including for chat types that send nothing.
        if (this.inputField.getText().length() > 0) {
            if (chatType == 2) {
                GameServerClient.getInstance().sendChatSellStart((byte) 17, this.inputField.getText(), 0, (byte) 0);
            } else if (this.chatType == 1) {
                GameServerClient.getInstance().sendChat(this.inputField.getText(), this.chatType, "", this.targetId);
            } else if (this.chatType == 3) {
                GameServerClient.getInstance().sendChat(this.inputField.getText(), this.chatType, this.playerName, this.targetId);
            }

            this.inputField.setText("");
        }
    }

    /**
     * true adds one unread message; false marks all messages as read.
     */
    private void setUnread(final boolean unread) {
        this.unseen = unread;
        if (this.unseen) {
            ++this.unreadCount;
        } else {
            this.unreadCount = 0;
        }
    }

    @Override
    public void onPressed(final int commandPointer, final int choice) {
        super.onPressed(commandPointer, choice);
        // Command 1 opens the selected message's actions in the secondary panel.
        switch (commandPointer) {
            case 1: {
                final ObjectList actions;
                if ((actions = this.currentItems()) != null) {
                    GameCanvas.secondaryPanel.showCommands(actions, 2, Strings.actionsTitle, true);
                }
                break;
            }
        }
    }

}
