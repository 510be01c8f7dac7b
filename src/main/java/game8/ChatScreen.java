/*
 * Chat panel that lays out a scrollable message area above a one-line input field and send button,
 * and tracks whether new messages arrive while the user is scrolled away. setCommandsFromIndex
 * handles message changes: it recomputes the scroll range and either jumps to the newest line or
 * bumps the unread badge through setPinned. update and refreshScroll clear the badge once the view
 * returns near the bottom. Selecting a line by keys, touch or that jump goes through
 * selectMessage, which scrolls, records selectedMessage and rebuilds the command buttons from that
 * line's actions. Sending reads the input field and routes by chatType.
 */
package game8;

/**
 * Chat panel: renders the message list inside a DragTracker scroll with a scroll bar, an input
 * field and a send button.
 */
public class ChatScreen extends ListPopup {
    /**
     * Scroll state for the message area; its position is subtracted from drawing and touch
     * coordinates, and its maxPosition drives the scroll bar and the near-bottom checks.
     */
    private DragTracker scroller;
    /**
     * Drawn as the scroll bar at the right edge of the message area, only while there is something
     * to scroll; its range is refreshed from the scroller on each update.
     */
    private Backdrop header = new Backdrop();
    /** Message list of ChatLine entries. */
    private ItemList messages = new ItemList();
    /** Chat action command buttons. */
    private ItemList chatCommands = new ItemList("Tab_Clan_Chat cmdList");
    /**
     * Height of one input line; the message area is contentHeight minus this, and the field and
     * send button sit in that last strip.
     */
    private int lineHeight;
    /**
     * Fixed at 30 and subtracted from the field width to leave room for the send button.
     */
    private int inputHeight;
    /**
     * Send button origin; touch hit tests reuse it, and a second slot one button width plus 2 to
     * the right jumps to the newest message.
     */
    private int sendX;
    private int sendY;
    public DialogBox inputField;
    private ButtonView sendButton;
    /** True when the view is scrolled more than half a page above the bottom. */
    private boolean atBottom;
    /** Flag last passed to setPinned. */
    private boolean pinned;
    /** Chat mode (1, 2 or 3); selects the input hint and how messages are sent. */
    private byte chatType;
    /** Id passed along when sending; -1 by default. */
    private int clanId = -1;
    public UiWidget leftCommand;
    public UiWidget midCommand;
    public ChatLine selectedMessage;
    /** Counter drawn as a badge while greater than zero. */
    private int unreadCount = 0;

    /**
     * Builds the layout from the inherited content rectangle: the field starts 2 px in and spans
     * contentWidth - 34, and the send button follows 2 px after it. With contentWidth 200 the
     * field is 166 wide and the button starts at contentX + 170. chatType picks the field's hint
     * and title, and any value other than 1 or 2 uses the clan hint for both; setPinned(false)
     * starts with no unread count.
     */
    public ChatScreen(byte type, String title, int id, ItemList msgs) {
        iconIndex = 8;
        chatType = type;
        text = title;
        messages = msgs;
        clanId = id;
        lineHeight = DialogBox.getHeight();
        inputHeight = 30;
        int fieldX = contentX + 2;
        int fieldY = contentY + (contentHeight - lineHeight);
        int fieldW = contentWidth - 4 - inputHeight;
        int fieldH = fieldY;
        int fieldX2 = fieldX;
        inputField = new DialogBox();
        inputField.enabled = false;
        inputField.setFocusable(false);
        inputField.width = fieldW;
        inputField.x = fieldX2;
        inputField.y = fieldH;
        inputField.setMaxLength(70);
        if (inputField != null) {
            if (chatType == 1) {
                // The type-1 title is the send label, the literal 1 and the send suffix joined by
                // spaces.
                String prefix = String.valueOf(Strings.sendLabel) + " "
                                + 1 + " " + Strings.sendSuffix;
                inputField.hint = Strings.hintPrivate;
                inputField.setTitle(prefix);
            } else if (chatType == 2) {
                inputField.hint = Strings.hintClan;
                inputField.setTitle(Strings.hintClanText);
            } else {
                inputField.hint = Strings.hintClan;
                inputField.setTitle(Strings.hintClan);
            }
        }
        // The scroller covers only the message area, so its visible height excludes the input
        // strip.
        scroller = new DragTracker(contentX, contentY, contentWidth, contentHeight - lineHeight,
                                   0, 0, 0, true);
        header.setRect(contentX + contentWidth, contentY, contentHeight - lineHeight, -8948105);
        sendX = contentX + 2 + inputField.width + 2;
        sendY = contentY + (contentHeight - lineHeight);
        sendButton = new ButtonView(sendX, sendY, (byte) 1, GameScreen.skillIcons[1],
                                    GameScreen.skillIconsFocus[1], false);
        atBottom = false;
        setPinned(false);
    }

    /**
     * After the inherited reset, re-evaluates the near-bottom and scrolled-away flags against the
     * current scroll position.
     */
    public final void resetTimer() {
        super.resetTimer();
        refreshScroll();
    }

    /**
     * Recompute the scroll range for the current messages, jump to the latest one unless scrolled
     * away, and pass the messages on.
     */
    public final void setCommandsFromIndex(int type) {
        // The scroll range is the offset past the last line minus the visible message area; lines
        // totalling 300 px in a 180 px area give 120.
        int i = (ChatLine.offsetOf(messages.size(), messages) - (contentHeight - lineHeight));
        scroller.setMaxScroll(i);
        // Within half a page of the bottom, follow the newest line and clear the badge; when
        // scrolled further up, leave the position alone and count one more unread message instead.
        if (!atBottom) {
            setPinned(false);
            selectedIndex = messages.size() - 1;
            selectMessage(true);
        } else {
            setPinned(true);
        }
        // The event type and list are passed on to the shared chat scroll handler only after local
        // state is updated.
        GameScreen4.scrollChat.onScroll(type, messages);
    }

    public final void update() {
        super.update();
        // Momentum is applied before the scroll bar and flags are refreshed, so both reflect this
        // frame's position.
        scroller.applyMomentum();
        header.updateRange(scroller.position, scroller.maxPosition);
        refreshScroll();
        // Reaching within 5 px of the bottom clears needsUpdate.
        if (scroller.position > scroller.maxPosition - 5 && needsUpdate) {
            needsUpdate = false;
        }
    }

    private void refreshScroll() {
        // Within 5 px of the bottom counts as having seen everything, so the unread badge resets.
        if (scroller.position > scroller.maxPosition - 5) {
            setPinned(false);
        }
        // Half-page threshold: with a 180 px area and maxPosition 300, positions above 210 clear
        // atBottom and 210 or less set it.
        if (scroller.position > scroller.maxPosition - (contentHeight - lineHeight) / 2) {
            atBottom = false;
        } else {
            atBottom = true;
        }
    }

    /**
     * Render order: scroll bar → highlighted row → message list → sendButton → unread badge count →
     * inputField → command widgets.
     */
    public final void drawOverlay(ScaledGraphics g) {
        super.drawOverlay(g);
        // Clip to the message area so lines scrolled past its edges are not drawn over the input
        // strip.
        g.setClipRect(contentX, contentY, contentWidth, contentHeight - lineHeight);
        if (scroller.maxPosition > 0) {
            header.draw(g);
        }
        // Shifting by the scroll position lets lines be drawn at their list coordinates; the
        // highlight uses the line's yPosition in the same space.
        g.translate(0, -scroller.position);
        if (selectedIndex >= 0) {
            int i = ChatLine.heightOf(selectedIndex, messages);
            ChatLine msg = (ChatLine) messages.get(selectedIndex);
            if (msg != null) {
                g.setColor(-8948105);
                g.fillRect(contentX + 1, msg.yPosition, contentWidth - 4, i);
            }
        }
        // The last two arguments give the visible band in list coordinates, the area's top and
        // bottom shifted by the scroll position, so drawAll can limit itself to lines inside it.
        ChatLine.drawAll(g, messages, contentX + 5, contentY, contentWidth - 10,
                         contentY + scroller.position,
                         contentY + (contentHeight - lineHeight) + scroller.position);
        // The clip is reset before drawing the button, badge and field, which lie outside the
        // message area.
        GameScreen2.resetClip(g);
        sendButton.paint(g);
        if (unreadCount > 0) {
            Font.COUNTER.drawText(g, String.valueOf(unreadCount), contentX + contentWidth,
                          contentY + (contentHeight - lineHeight) + 5, 1);
        }
        if (inputField != null) {
            inputField.draw(g);
        }
        // Command widgets are drawn only in layout mode and while the screen reports idle.
        if (!GameScreen2.isLayoutActive || chatCommands == null || !GameScreen2.isIdle()) return;
        for (int j = 0; j < chatCommands.size(); j++) {
            UiWidget w = (UiWidget) chatCommands.get(j);
            w.drawCursor(g, w.cursorX, w.cursorY);
        }
    }

    /**
     * A focused input field receives the key first; the inherited handler still runs afterwards.
     */
    public final void updateWidgets(int i) {
        if (inputField != null && inputField.isFocused()) {
            inputField.keyPressed(i);
        }
        super.updateWidgets(i);
    }

    /**
     * Button 6 focuses the input field; button 4 unfocuses it when focused and otherwise switches
     * state to 0; each clears its fire key so it acts once. While the field is focused it takes
     * all shortcut handling; otherwise keys 1 and 3 step the selection through findEntry with
     * modes 1 and 0 and scroll to the new line. The action key sends whatever text the field
     * holds.
     */
    public final void handleShortcut() {
        if (GameScreen2.isBtnHeld[6]) {
            if (!inputField.isFocused()) {
                inputField.focus();
                GameScreen3.setCurrentState((byte) 1);
            }
            GameScreen2.clearFireKey(0);
        } else if (GameScreen2.isBtnHeld[4]) {
            if (inputField.isFocused()) {
                inputField.setFocusable(false);
                GameScreen3.setCurrentState((byte) 1);
            } else {
                GameScreen3.setCurrentState((byte) 0);
            }
            GameScreen2.clearFireKey(2);
        }
        if (inputField != null && inputField.isFocused()) {
            inputField.handleShortcut();
        } else {
            super.handleShortcut();
            boolean moved = false;
            if (GameScreen2.isFireKeyHeld(1)) {
                selectedIndex = ChatLine.findEntry(1, messages, selectedIndex);
                moved = true;
                GameScreen2.clearFireKey(1);
            } else if (GameScreen2.isFireKeyHeld(3)) {
                selectedIndex = ChatLine.findEntry(0, messages, selectedIndex);
                moved = true;
                GameScreen2.clearFireKey(3);
            }
            if (moved) {
                selectMessage(true);
            }
        }
        if (GameScreen2.isActionPressed()) {
            sendMessage();
            GameScreen2.clearActionKey();
        }
    }

    public final void handleTouch() {
        super.handleTouch();
        scroller.updateHorizontal();
        // A drag inside the message area selects the line under the pointer.
        if (GameScreen2.isDragInRect(contentX, contentY, contentWidth, contentHeight - lineHeight, 0)) {
            int i = 0;
            // Walks from the end downward and keeps the first index whose start offset is at or
            // above the touch point in list coordinates; offsets 0, 20, 40 and a touch 45 px into
            // the list give index 2. Index messages.size() is part of the walk but is rejected by
            // the range check below, and if nothing matches i stays 0.
            for (int j = messages.size(); j >= 0; j--) {
                if (GameScreen2.touchY[0] - contentY + scroller.position
                        >= ChatLine.offsetOf(j, messages)) {
                    i = j;
                    break;
                }
            }
            int k = messages.size();
            if (i >= 0 && i < k) {
                selectedIndex = ChatLine.findEntry(2, messages, i);
                // false keeps the scroll position, since the touched line is already on screen.
                selectMessage(false);
            }
        }
        // Command widgets get their per-frame update whether or not layout mode is active.
        if (chatCommands != null) {
            for (int j = 0; j < chatCommands.size(); j++) {
                UiWidget b = (UiWidget) chatCommands.get(j);
                b.update();
            }
        }
        if (inputField != null) {
            inputField.update();
            inputField.updateWidgets();
            if (inputField.isFocused()) {
                // A touch that focused the field also switches state to 1, as the focus shortcut
                // does.
                GameScreen3.setCurrentState((byte) 1);
            }
        }
        ButtonView btn = sendButton;
        // pressed only tracks the visual state: true while the pointer is held on the button,
        // false otherwise.
        if (GameScreen2.isTouchInRect(btn.x, btn.y, btn.width, btn.height, 0) && GameScreen2.isPointerDown[0]) {
            if (GameScreen2.isPointerDown[0]) {
                boolean t = true;
                btn.pressed = t;
            }
        } else {
            boolean t = false;
            btn.pressed = t;
        }
        // Sending fires on a tap, not on press.
        if (GameScreen2.isTouchInRect(sendX, sendY, sendButton.width, sendButton.height, 0)
                && GameScreen2.isTapped[0]) {
            sendMessage();
        }
        // The slot right of the send button jumps to the newest line, but only while scrolled more
        // than half a page up.
        if (GameScreen2.isTouchInRect(sendX + 2 + sendButton.width, sendY, sendButton.width, sendButton.height, 0)
                && GameScreen2.isTapped[0]) {
            ChatScreen screen = this;
            if (screen.atBottom) {
                screen.setPinned(false);
                screen.selectedIndex = screen.messages.size() - 1;
                screen.selectMessage(true);
            }
        }
    }

    /**
     * With true, focus returns to the first command and the selected line's start offset becomes
     * the scroll position; with false the view stays put. In both cases selectedMessage is looked
     * up from selectedIndex and the command buttons are rebuilt from its actions.
     */
    private void selectMessage(boolean a) {
        if (a) {
            setFocusIndex(0);
            scroller.setPosition(ChatLine.offsetOf(selectedIndex, messages));
        }
        selectedMessage = ChatLine.findLine(messages, selectedIndex);
        setCommands(messageCommands());
    }

    /**
     * Resets the three button slots and the widget list. More than pageSize - 1 commands shows
     * only the overflow button. Otherwise each command is placed: in layout mode by layoutEntry,
     * with offset 0 for the first and 2 for the rest; otherwise in the first, second and third
     * slots. The list passed in becomes chatCommands itself, so the next call clears that same
     * list; null leaves no commands.
     */
    public final void setCommands(ItemList commands) {
        firstButton = null;
        secondButton = null;
        thirdButton = null;
        chatCommands.clear();
        if (commands == null) return;
        if (commands.size() > pageSize - 1) {
            if (GameScreen2.isLayoutActive) {
                overflowButton = layoutEntry(panelX, panelY, panelWidth, panelHeight,
                                            boxWidth, overflowButton, 1, pageSize - 1, 1);
                chatCommands.add(overflowButton);
            } else {
                secondButton = overflowButton;
            }
            return;
        }
        chatCommands = commands;
        for (int i = 0; i < chatCommands.size(); i++) {
            UiWidget w = (UiWidget) chatCommands.get(i);
            int offset = 0;
            if (i > 0) offset = 2;
            if (GameScreen2.isLayoutActive) {
                layoutEntry(panelX, panelY, panelWidth, panelHeight, boxWidth, w,
                            offset, pageSize - 1, chatCommands.size());
            } else {
                if (i == 0) firstButton = w;
                if (i == 1) secondButton = w;
                if (i == 2) thirdButton = w;
            }
        }
    }

    /** Return the commands applicable to the selected message (or empty list). */
    private ItemList messageCommands() {
        ItemList list = new ItemList();
        if (selectedMessage != null && selectedMessage.actions != null) {
            list = selectedMessage.getActions();
        }
        return list;
    }

    /** Send the input field's text through the command sender and clear the field. */
    private void sendMessage() {
        // Empty text sends nothing and leaves the field alone; non-empty text is cleared
        // afterwards, including for chat types other than 1, 2 and 3, which send nothing.
        if (inputField.getText().length() > 0) {
            if (chatType == 2) {
                // Type 2 uses a different sendChat overload with a fixed code 17 and neither the
                // title nor clanId.
                CommandSender.instance().sendChat((byte) 17, inputField.getText(), 0, (byte) 0);
            } else if (chatType == 1) {
                // Types 1 and 3 both pass chatType and clanId; type 1 passes an empty string where
                // type 3 passes the panel title.
                CommandSender.instance().sendChat(inputField.getText(), chatType, "", clanId);
            } else if (chatType == 3) {
                CommandSender.instance().sendChat(inputField.getText(), chatType, text, clanId);
            }
            inputField.setText("");
        }
    }

    /**
     * Each call with true adds one to the badge and false clears it, so the badge counts arrivals
     * while scrolled away.
     */
    private void setPinned(boolean val) {
        pinned = val;
        if (pinned) {
            unreadCount++;
        } else {
            unreadCount = 0;
        }
    }

    public void onPress(int x, int y) {
        super.onPress(x, y);
        // Only command 1 is handled here: it opens the options list with the selected line's
        // actions.
        switch (x) {
            case 1:
                ItemList cmds = messageCommands();
                if (cmds != null) {
                    GameScreen2.openList.open(cmds, 2, Strings.optionsTitle, true);
                }
                break;
        }
    }
}
