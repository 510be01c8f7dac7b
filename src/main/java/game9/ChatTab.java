/*
 * Shows one chat channel in the lobby. ChatLine lays out messages from a shared list, a
 * ScrollPhysics view scrolls them, and the line at the index held in tick is highlighted, while an
 * input field and a send button post new text through Network. When the list changes,
 * onMessagesChanged recomputes the scroll range and then either jumps to the newest line or counts
 * it as unread, depending on whether the user has scrolled up. Each frame, tick applies scroll
 * momentum and updateScrollState clears the unread count once the view is near the bottom.
 * Selecting a line turns that line's actions into command buttons through clearRefs.
 */
package game9;

/**
 * Chat tab with a scrollable message list, an input field and a send button.
 */
public class ChatTab extends LobbyPanel {
    /**
     * Scrolls the message area, which is contentHeight minus one input row tall. currentPos is the
     * offset and counter is the bottom of the range, as used in the checks below.
     */
    private ScrollPhysics scrollView;
    private Background background2;
    /**
     * Replaced in the constructor by the caller's list, so messages the caller adds to that list
     * appear here.
     */
    private ObjectList messages;
    /**
     * Buttons for the selected line. clearRefs either clears and refills it or replaces it with
     * the list it is given.
     */
    private ObjectList commandList;
    /**
     * Height of the input row. The message area is contentHeight minus this value.
     */
    private int lineHeight;
    private int inputRowHeight;
    private int inputX;
    private int inputY;
    //edit text of chat
    public TextField inputField;
    //send button
    private SkillButton sendButton;
    /**
     * True while the view is scrolled up by more than half a visible page. New messages then count
     * as unread instead of moving the view.
     */
    private boolean showScrollDown;
    // set while new messages arrive that have not been scrolled to
    private boolean hasUnread;
    //type of chat
    private byte chatType;
    // target id passed with sent messages
    private int targetId;
    public TimedButton leftItem;
    public TimedButton rightItem;
    // selected chat line
    public ChatLine selectedBlock;
    /**
     * Incremented by each setUnread(true) and reset by setUnread(false). It is drawn beside the
     * input row when positive.
     */
    private int unreadCount;

    /**
     * Places the input field at the bottom-left of the content area, leaving inputRowHeight pixels
     * on its right for the send button. With contentWidth 200 the field is 200 - 4 - 30 = 166
     * wide, so the button starts at contentX + 170.
     */
    public ChatTab(byte chanelType, String name, int chatMemberId, ObjectList msgs) {
        TextField textfield;
        background2 = new Background();
        messages = new ObjectList();
        commandList = new ObjectList("Tab_Clan_Chat cmdList");
        targetId = -1;
        unreadCount = 0;
        iconIndex = 8;
        chatType = chanelType;
        this.name = name;
        messages = msgs;
        // Overwrites the -1 default. Only chat types 1 and 3 pass this id when sending.
        targetId = chatMemberId;
        lineHeight = TextField.defaultHeight();
        inputRowHeight = 30;
        int editX = contentX + 2;
        int editY = contentY + (contentHeight - lineHeight);
        int editWidth = (contentWidth - 4) - inputRowHeight;
        textfield = new TextField();
        inputField = textfield;
        textfield.editable = false;
        textfield = inputField;
        textfield.setActive(false);
        textfield = inputField;
        textfield.width = editWidth;
        textfield = inputField;
        textfield.x = editX;
        textfield = inputField;
        textfield.y = editY;
        textfield = inputField;
        textfield.setMaxChars(70);
        if (inputField != null) {
            // Type 1 gets the channel hint and a prompt built around " 1 ", type 2 gets the group
            // prompt, and any other type shows the plain hint as its text.
            if (chatType == 1) {
                String str = new StringBuffer(String.valueOf(Strings.chatHintPrefix)).append(" 1 ").append(Strings.chatHintSuffix).toString();
                inputField.hint = Strings.channelChatHint;
                inputField.setText(str);
            } else if (chatType == 2) {
                inputField.hint = Strings.chatHint;
                inputField.setText(Strings.groupChatPrompt);
            } else {
                inputField.hint = Strings.chatHint;
                inputField.setText(Strings.chatHint);
            }
        }
        // The scroll area covers only the message list above the input row. Its range is set later
        // by onMessagesChanged through setMaxPos.
        scrollView = new ScrollPhysics(contentX, contentY, contentWidth, contentHeight - lineHeight, 0, 0, 0, true);
        // A rectangle at the right edge, as tall as the message area. tick passes it the scroll
        // position and range each frame.
        background2.addRect(contentX + contentWidth, contentY, contentHeight - lineHeight, -8948105);
        inputX = ((contentX + 2) + inputField.width) + 2;
        inputY = contentY + (contentHeight - lineHeight);
        sendButton = new SkillButton(inputX, inputY, (byte) 1, ButtonImages.normal[1], ButtonImages.focused[1], false);
        showScrollDown = false;
        setUnread(false);
    }

    @Override
    public final void resetState() {
        super.resetState();
        updateScrollState();
    }

    /**
     * Call this after the shared message list changes. The scroll range is the total line height
     * minus the visible area, so 400 px of lines in a 150 px area gives 250. Near the bottom, the
     * last line is selected and scrolled to; otherwise the unread count grows by one. The chat box
     * for the channel is refreshed in both cases.
     */
    public final void onMessagesChanged(int channel) {
        int contentSize = ChatLine.sumHeights(messages.size(), messages);
        int maxPos = contentSize - (contentHeight - lineHeight);
        scrollView.setMaxPos(maxPos);
        ChatTab tab = this;
        if (!showScrollDown) {
            tab.setUnread(false);
            tab.tick = tab.messages.size() - 1;
            tab.updateSelection(true);
        } else {
            tab.setUnread(true);
        }
        GameScreen2.chatBox.refresh(channel, messages);
    }

    /**
     * Momentum is applied first so that the side rectangle and the unread and scroll-down flags
     * follow the new position.
     */
    @Override
    public final void tick() {
        super.tick();
        scrollView.applyMomentum();
        background2.setScroll(scrollView.currentPos, scrollView.counter);
        updateScrollState();
        // hasNewMessages is cleared only once the view is within 5 px of the bottom.
        if (scrollView.currentPos > scrollView.counter - 5 && hasNewMessages) {
            hasNewMessages = false;
        }
    }

    /**
     * Within 5 px of the bottom, unread is cleared. With a 150 px message area the half page is
     * 75, so at counter 300 a position above 225 hides the jump control and 225 or below shows it.
     */
    private void updateScrollState() {
        if (scrollView.currentPos > scrollView.counter - 5) {
            setUnread(false);
        }
        // the jump-to-bottom button is active once scrolled up by more than half a page
        if (scrollView.currentPos > scrollView.counter - (contentHeight - lineHeight) / 2) {
            showScrollDown = false;
            return;
        }
        showScrollDown = true;
    }

    @Override
    public final void render(Graphics2 g) {
        ChatLine ch;
        super.render(g);
        g.setClip(contentX, contentY, contentWidth, contentHeight - lineHeight);
        if (scrollView.counter > 0) {
            background2.paint(g);
        }
        // From here on, drawing is shifted up by the scroll offset, so line y values are in
        // content coordinates.
        g.translate(0, -scrollView.currentPos);
        if (tick >= 0) {
            // The band's height comes from sumHeightsFromLine, starting at the selected index.
            int height = ChatLine.sumHeightsFromLine(tick, messages);
            if ((ch = (ChatLine) messages.get(tick)) != null) {
                g.setColor(-8948105);
                g.fillRect(contentX + 1, ch.y, contentWidth - 4, height);
            }
        }
        ChatLine.drawLines(g, messages, contentX + 5, contentY, contentWidth - 10, contentY + scrollView.currentPos, ((contentY + (contentHeight - lineHeight)) + scrollView.currentPos));
        GameCanvas.renderOverlay(g);
        sendButton.paint(g);
        // The unread count is drawn at the right edge, just below the top of the input row.
        if (unreadCount > 0) {
            Font.counterFont.drawString(g, new StringBuffer().append(unreadCount).toString(), contentX + contentWidth, (contentY + (contentHeight - lineHeight)) + 5, 1);
        }
        if (inputField != null) {
            inputField.render(g);
        }
        // Command buttons appear only on touch devices while no dialog is open.
        if (GameCanvas.hasPointerEvents && commandList != null && GameCanvas.isNoDialogOpen()) {
            for (int i2 = 0; i2 < commandList.size(); i2++) {
                TimedButton b2 = (TimedButton) commandList.get(i2);
                b2.render(g, b2.posX, b2.posY);
            }
        }
    }

    /**
     * The key goes to the input field first while it is editing, then to the base panel in every
     * case.
     */
    @Override
    public final void handleKey(int i) {
        if (inputField != null && inputField.isEditing()) {
            inputField.onKey(i);
        }
        super.handleKey(i);
    }

    /**
     * Key 6 starts editing. Key 4 leaves editing, or sets screen state 0 when not editing. Both
     * consume their key. While editing, the field handles keys; otherwise keys 1 and 3 move the
     * selection through findNextLine with directions 1 and 0 and scroll to it.
     */
    @Override
    public final void handleUseKey() {
        boolean changed = false;
        if (GameCanvas.keyHeld[6]) {
            if (!inputField.isEditing()) {
                inputField.startEditing();
                BaseScreen2.setStateOnScreens((byte) 1);
            }
            GameCanvas.consumeKey(0);
        } else if (GameCanvas.keyHeld[4]) {
            if (inputField.isEditing()) {
                inputField.setActive(false);
                BaseScreen2.setStateOnScreens((byte) 1);
            } else {
                BaseScreen2.setStateOnScreens((byte) 0);
            }
            GameCanvas.consumeKey(2);
        }
        if (inputField != null && inputField.isEditing()) {
            inputField.handleUseKey();
        } else {
            super.handleUseKey();
            if (GameCanvas.isKeyPressed(1)) {
                tick = ChatLine.findNextLine(1, messages, tick);
                changed = true;
                GameCanvas.consumeKey(1);
            } else if (GameCanvas.isKeyPressed(3)) {
                tick = ChatLine.findNextLine(0, messages, tick);
                changed = true;
                GameCanvas.consumeKey(3);
            }
            if (changed) {
                updateSelection(true);
            }
        }
        // A held move key sends the current text, and the hold is then released.
        if (GameCanvas.isMoveHeld()) {
            sendMessage();
            GameCanvas.releaseMoveHeld();
        }
    }

    @Override
    public final void handleInput() {
        super.handleInput();
        scrollView.update();
        // The loop runs from messages.size() downward and stops at the first index whose summed
        // height the touch offset reaches. With 20 px lines and a touch 45 px into the content,
        // index 2 (40 px) is chosen. A touch below the last line gives messages.size(), which the
        // range check drops.
        if (GameCanvas.pointerInsideRect(contentX, contentY, contentWidth, contentHeight - lineHeight, 0)) {
            int lineIndex = 0;
            int msgCount = messages.size();
            int i4 = msgCount;
            while (i4 >= 0) {
                if (GameCanvas.touchY[0] - contentY + scrollView.currentPos >= ChatLine.sumHeights(i4, messages)) {
                    lineIndex = i4;
                    break;
                }
                i4--;
            }
            int size = messages.size();
            if (lineIndex >= 0 && lineIndex < size) {
                // Mode 2 maps the touched index to a selectable line. Touch selection does not
                // request scrolling.
                tick = ChatLine.findNextLine(2, messages, lineIndex);
                updateSelection(false);
            }
        }
        if (commandList != null) {
            int i7 = 0;
            while (i7 < commandList.size()) {
                TimedButton b = (TimedButton) commandList.get(i7);
                b.checkClick();
                i7++;
            }
        }
        if (inputField != null) {
            inputField.tick();
            inputField.handleInput();
            if (inputField.isEditing()) {
                BaseScreen2.setStateOnScreens((byte) 1);
            }
        }

        SkillButton skillButton = sendButton;
        // The send button shows as pressed only while a touch is held down inside it.
        if (GameCanvas.pointerInside(skillButton.x, skillButton.y, skillButton.width, skillButton.height, 0) && GameCanvas.touchDown[0]) {
            if (GameCanvas.touchDown[0]) {
                boolean pressed = true;
                sendButton.pressed = pressed;
            }
        } else {
            boolean pressed2 = false;
            sendButton.pressed = pressed2;
        }
        if (GameCanvas.pointerInside(inputX, inputY, sendButton.width, sendButton.height, 0) && GameCanvas.touchReleased[0]) {
            sendMessage();
        }
        // The area just right of the send button acts as the jump-to-bottom control, but only
        // while showScrollDown is set.
        if (GameCanvas.pointerInside((inputX + 2) + sendButton.width, inputY, sendButton.width, sendButton.height, 0) && GameCanvas.touchReleased[0]) {
            ChatTab tab2 = this;
            if (showScrollDown) {
                tab2.setUnread(false);
                tab2.tick = tab2.messages.size() - 1;
                tab2.updateSelection(true);
            }
        }
    }

    /**
     * With rebuild set, the scroll target is the selected line's top offset, the summed height of
     * the lines before it. In both cases the selected line is looked up and its actions become the
     * command buttons.
     */
    private void updateSelection(boolean rebuild) {
        if (rebuild) {
            scrollToRow(0);
            scrollView.setTargetPos(ChatLine.sumHeights(tick, messages));
        }
        selectedBlock = ChatLine.getLine(messages, tick);
        clearRefs(buildSelectionList());
    }

    /**
     * Resets the key-bound buttons and the command list, then lays out cmdList. After a normal
     * pass, commandList is the caller's list itself, so the next call clears that list.
     */
    public final void clearRefs(ObjectList cmdList) {
        firstButton = null;
        secondButton = null;
        commandList.clear();
        if (cmdList == null) {
            return;
        }
        // Too many actions collapse into the header button: a laid-out button on touch devices,
        // the second key button otherwise. With layoutMode 3, two actions are laid out but three
        // collapse.
        if (cmdList.size() > layoutMode - 1) {
            if (GameCanvas.hasPointerEvents) {
                header = layoutButton(panelX, panelY, panelWidth, panelHeight, innerWidth, header, 1, layoutMode - 1, 1);
                commandList.add(header);
            } else {
                secondButton = header;
            }
            return;
        }
        commandList = cmdList;
        for (int i2 = 0; i2 < commandList.size(); i2++) {
            TimedButton btn = (TimedButton) commandList.get(i2);
            int idx = 0;
            if (i2 > 0) {
                idx = 2;
            }
            // On touch devices the first button takes slot 0 and the rest take slot 2. On keypad
            // devices the first three become the first, second and third buttons.
            if (GameCanvas.hasPointerEvents) {
                layoutButton(panelX, panelY, panelWidth, panelHeight, innerWidth, btn, idx, layoutMode - 1, commandList.size());
            } else {
                if (i2 == 0) {
                    firstButton = btn;
                }
                if (i2 == 1) {
                    secondButton = btn;
                }
                if (i2 == 2) {
                    thirdButton = btn;
                }
            }
        }
    }

    /**
     * Falls back to an empty list when no line is selected or the selected line has no panel.
     */
    private ObjectList buildSelectionList() {
        ObjectList list = new ObjectList();
        if (selectedBlock != null && selectedBlock.panel != null) {
            list = selectedBlock.getActions();
        }
        return list;
    }

    /**
     * Empty text is not sent. Type 2 goes out as command 17, type 1 as chat with an empty name,
     * and type 3 as chat with this tab's name. For any other type nothing is sent, but the field
     * is still emptied.
     */
    private void sendMessage() {
        if (inputField.getText().length() > 0) {
            if (chatType == 2) {
                Network.getInstance().sendCommand((byte) 17, inputField.getText(), 0, (byte) 0);
            } else if (chatType == 1) {
                Network.getInstance().sendChat(inputField.getText(), chatType, "", targetId);
            } else if (chatType == 3) {
                Network.getInstance().sendChat(inputField.getText(), chatType, name, targetId);
            }
            inputField.replaceText("");
        }
    }

    /**
     * Repeated true calls add up, so the count is the number of updates that arrived while
     * scrolled up.
     */
    private void setUnread(boolean flag) {
        hasUnread = flag;
        if (hasUnread) {
            unreadCount++;
        } else {
            unreadCount = 0;
        }
    }

    /**
     * Command 1 opens the action menu for the selected line. Other commands reach only the base
     * panel.
     */
    @Override
    public void onPointerPress(int i, int i2) {
        super.onPointerPress(i, i2);
        switch (i) {
            case 1:
                ObjectList cmds = buildSelectionList();
                if (cmds != null) {
                    GameCanvas.actionMenu.showMenu(cmds, 2, Strings.menuTitle, true);
                    break;
                }
                break;
            default:
                break;
        }
    }
}
