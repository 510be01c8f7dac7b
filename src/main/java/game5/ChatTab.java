package game5;

/**
 * Chat tab. Renders a scrolling list of chat entries and a text-entry field,
 * and offers context-menu actions for the selected line.
 */
public class ChatTab extends ChoiceMenu {

    private ScrollBar scrollBar;         // vertical scrollbar for the log
    private ColorBar divider = new ColorBar(); // thin marker next to scrollbar
    private ObjectList messages = new ObjectList();          // chat history entries
    private ObjectList commandList = new ObjectList("Tab_Clan_Chat cmdList"); // buttons when a line is selected
    private int inputHeight;              // height reserved for the input box
    private int buttonWidth;                 // width reserved for the Send button
    private int inputX;
    private int inputY;               // send button position inside panel
    public ChatBox inputField;             // editable message field
    private SkillButton sendButton;
    private boolean autoScroll;          // true while the view is scrolled away from the newest messages
    private boolean hasUnread;           // show badge of unread count
    private byte chatType;            // channel id this tab represents
    private int targetId = -1;                // target id passed when sending
    public MenuItem firstCommand;
    public MenuItem secondCommand;
    public ChatEntry selectedMessage; // chat line currently selected
    private int unreadCount = 0;   // number of unread messages

    /**
     * Create a chat tab for a given channel type, title, target and entries.
     */
    public ChatTab(byte chatType, String labelText, int targetId,
            ObjectList entries) {
        iconIndex = 8;
        this.chatType = chatType;
        this.label = labelText;
        messages = entries;
        this.targetId = targetId;
        this.inputHeight = ChatBox.fieldHeight();
        this.buttonWidth = 30;
        int inputPanelX = this.frameX + 2;
        int inputPanelY = this.frameY
				+ (this.frameHeight - this.inputHeight);
        int inputPanelW = this.frameWidth - 4 - this.buttonWidth;
        this.inputField = new ChatBox();
		this.inputField.active = false;
		this.inputField.setFocused(false);
		this.inputField.width = inputPanelW;
		this.inputField.x = inputPanelX;
		this.inputField.y = inputPanelY;
		this.inputField.setMaxLength(70);
            if (this.inputField != null) {
			if (this.chatType == 1) {
                String prompt = new StringBuffer(String.valueOf(Images.costLabel))
						.append(" 1").append(" ").append(Images.gems)
                        .toString();
                this.inputField.title = Images.worldMsgLabel;
                this.inputField.setPrompt(prompt);
			} else if (this.chatType == 2) {
                this.inputField.title = Images.chatLabel;
                this.inputField.setPrompt(Images.clanMsgLabel);
				} else {
                this.inputField.title = Images.chatLabel;
                this.inputField.setPrompt(Images.chatLabel);
            }
        }
        this.scrollBar = new ScrollBar(this.frameX, 
							this.frameY, 
							this.frameWidth, 
							this.frameHeight - inputHeight, 
							0, 0, 0, true);
        this.divider.setBounds(this.frameX + this.frameWidth, 
							this.frameY, 
							this.frameHeight - inputHeight,
							-8948105);
        this.inputX = this.frameX + 2
						+ this.inputField.width + 2;
        this.inputY = this.frameY
						+ (this.frameHeight 
						- inputHeight);
        this.sendButton = new SkillButton(
				this.inputX, 
				this.inputY, 
				(byte) 1,
                GameInfoScreen.buttonIcons[1],
				GameInfoScreen.buttonFocusIcons[1], false);
        this.autoScroll = false;
		setUnread(false);
   }

    // --- Lifecycle ---
    /**
     * Reset UI and refresh the scroll state.
     */
    public final void resetTimer() {
        super.resetTimer();
        this.updateScrollState();
    }

    /**
     * Sync the scrollbar range with the entries when the tab becomes active.
     */
    public final void onSelect(int arg) {
        int totalHeight = ChatEntry.sumHeights(this.messages.size(), this.messages);
        // Range is total entry height minus the log area above the input box.
        int scrollRange = totalHeight - (this.frameHeight - this.inputHeight);

		this.scrollBar.setMaxValue(scrollRange);
        // autoScroll is true when the view is away from the newest messages; only when it is false
        // does the tab jump to the last entry and clear the unread count.
        if (!this.autoScroll) {
            this.setUnread(false);
            this.cursorIndex = this.messages.size() - 1;
            this.selectAndScroll(true);
        } else {
			setUnread(true);
        }
        WorldScreen.gameInfoScreen.updateScroll(arg, this.messages);
    }

    /**
     * Per-frame scroll and divider update.
     */
    public final void updateTimer() {
        super.updateTimer();
        this.scrollBar.settle();
        this.divider.setScroll(this.scrollBar.position, this.scrollBar.maxValue);
        this.updateScrollState();
        if (this.scrollBar.position > this.scrollBar.maxValue - 5
				&& this.marked) {
            this.marked = false;
        }
    }

    /**
     * Update auto-scroll and unread state based on scroll position.
     */
    private void updateScrollState() {
        // Within 5px of the bottom counts as caught up and clears the unread badge.
        if (this.scrollBar.position > this.scrollBar.maxValue - 5) {
			setUnread(false);
        }

        // Scrolled more than half a view above the bottom turns autoScroll on, which stops the
        // jump to new entries.
        if (this.scrollBar.position > this.scrollBar.maxValue 
				- (this.frameHeight - this.inputHeight) / 2) {
            this.autoScroll = false;
        } else {
			this.autoScroll = true;
        }
    }

    /**
     * Paint chat messages, scrollbar, unread badge, input box and popup menu.
     */
    public final void renderOverlay(ScaledGraphics g) {
        super.renderOverlay(g);
        g.setClip(this.frameX, this.frameY, this.frameWidth,
				this.frameHeight - this.inputHeight);
        if (this.scrollBar.maxValue > 0) {
            this.divider.draw(g);
        }
        g.translate(0, -this.scrollBar.position);
        if (this.cursorIndex >= 0) {
			// Draw highlight for selected entry
            int selectedY = ChatEntry.sumHeightsFrom(
					this.cursorIndex, this.messages);
			ChatEntry sel;
            if ((sel = (ChatEntry) this.messages.get(
					this.cursorIndex)) != null) {
				g.setColor(-8948105);
				g.fillRect(this.frameX + 1, sel.y,
						this.frameWidth - 4, selectedY);
            }
        }
		// Draw all chat entries
		ChatEntry.drawEntries(g, this.messages, this.frameX + 5,
				this.frameY, this.frameWidth - 10, this.frameY + this.scrollBar.position,
				this.frameY + (this.frameHeight - this.inputHeight) + this.scrollBar.position);
        GameCanvas.applyCamera(g);
		// Draw send button
		this.sendButton.paint(g);
        if (this.unreadCount > 0) {
            Font.badgeFont.drawString(g,
					new StringBuffer().append(this.unreadCount).toString(),
					this.frameX + this.frameWidth,
					this.frameY
					+ (this.frameHeight - this.inputHeight + 5), 1);
        }
        if (this.inputField != null) {
            this.inputField.paint(g);
        }
        if (GameCanvas.hasPointer
				&& this.commandList != null
				&& GameCanvas.isNoDialogOpen()) {
            for (int i = 0; i < this.commandList.size(); ++i) {
                MenuItem button = (MenuItem) this.commandList.get(i);
                button.render(g, button.posX, button.posY);
            }
        }
    }

    /**
     * Forward key changes to the chat field while it is being edited.
     */
    public final void onItemChanged(int newIndex) {
        if (this.inputField != null && this.inputField.isFocused()) {
            this.inputField.handleKey(newIndex);
        }
        super.onItemChanged(newIndex);
    }

    /**
     * Keyboard handling while text field focused, else delegate arrows to list.
     */
    public final void handleInput() {
		// Key 6 starts editing and key 4 stops it or closes the tab; both run before list
		// navigation so the field sees the change the same frame.
		if (GameCanvas.keyDown[6]) { // start editing
            if (!this.inputField.isFocused()) {
				this.inputField.open();
				MainScreen.setState((byte) 1);
            }
            GameCanvas.clearDirection(0);
        } else if (GameCanvas.keyDown[4]) { // stop editing or close
            if (this.inputField.isFocused()) {
				this.inputField.setFocused(false);
                MainScreen.setState((byte) 1);
            } else {
                MainScreen.setState((byte) 0);
            }
            GameCanvas.clearDirection(2);
        }
        boolean moved = false;
        if (this.inputField != null && this.inputField.isFocused()) {
            this.inputField.handleInput();
        } else {
            super.handleInput();
			// Up/down navigation within message list
            moved = false;
            if (GameCanvas.isDirectionHeld(1)) {
                this.cursorIndex = ChatEntry.findEntry(1, this.messages,
						this.cursorIndex);
                moved = true;
                GameCanvas.clearDirection(1);
            } else if (GameCanvas.isDirectionHeld(3)) {
                this.cursorIndex = ChatEntry.findEntry(0, this.messages,
						this.cursorIndex);
                moved = true;
                GameCanvas.clearDirection(3);
            }
            if (moved) {
                this.selectAndScroll(true);
            }
        }
        if (GameCanvas.isSelectHeld()) {
            this.sendMessage();
			GameCanvas.clearSelect();
        }
    }

    /**
     * Touch interactions: select line, press Send button, jump to newest.
     */
    public final void updateWidgets() {
        super.updateWidgets();
        this.scrollBar.update();
		if (GameCanvas.isTapInRegion(this.frameX, this.frameY, this.frameWidth,
				this.frameHeight - this.inputHeight, 0)) {
			// Tap selects which chat line
            int totalHeight = 0;
            int index = messages.size();
            // Walks from the last entry upward to find the first whose cumulative start height is
            // not below the touch depth; totalHeight holds that entry index, not a height.
            while (index >= 0) {
				if (GameCanvas.touchY[0] - this.frameY + this.scrollBar.position
						>= ChatEntry.sumHeights(index--, this.messages)) {
                    totalHeight = index + 1;
                    break;
                }
            }
            index = this.messages.size();
            // Entry index must be in 0..size-1; a touch above all entries yields -1 and is
            // ignored.
            if (totalHeight >= 0 && totalHeight < index) {
                this.cursorIndex = ChatEntry.findEntry(2, this.messages,
						totalHeight);
                this.selectAndScroll(false);
            }
        }

        if (this.commandList != null) {
            for (int i = 0; i < this.commandList.size(); i++) {
                MenuItem button = (MenuItem) this.commandList.get(i);
                button.handleInput();
            }
        }

        if (this.inputField != null) {
            inputField.update();
            inputField.updateWidgets();
            if (this.inputField.isFocused()) {
                MainScreen.setState((byte) 1);
            }
        }
		// Pressed state of the send button
        if (GameCanvas.isPointInRect(
				this.sendButton.x,
				this.sendButton.y,
				this.sendButton.width,
				this.sendButton.height, 0)
				&& GameCanvas.pointerDown[0]) {
            if (GameCanvas.pointerDown[0]) {
				this.sendButton.pressed = true;
            }
        } else {
			this.sendButton.pressed = false;
        }
		// Tap on the send button sends the message
        if (GameCanvas.isPointInRect(this.inputX, this.inputY, sendButton.width, sendButton.height, 0)
                && GameCanvas.pointerTapped[0]) {
            this.sendMessage();
        }
		// Tap on the button next to Send jumps to the newest message
        if (GameCanvas.isPointInRect(this.inputX + 2 
				+ sendButton.width, this.inputY, sendButton.width, sendButton.height, 0)
				&& GameCanvas.pointerTapped[0]) {
            ChatTab self = this;
            if (self.autoScroll) {
                self.setUnread(false);
                self.cursorIndex = self.messages.size() - 1;
                self.selectAndScroll(true);
            }
        }
    }

    /**
     * Optionally scrolls to the selected entry, then rebuilds its context
     * actions.
     */
    private void selectAndScroll(boolean resetScroll) {
        if (resetScroll) {
            this.resetTimers(0);
            this.scrollBar.setValue(ChatEntry.sumHeights(this.cursorIndex,
					this.messages));
        }

        this.selectedMessage = ChatEntry.entryAt(this.messages, this.cursorIndex);

        clearRefs(buildCommandList());
    }

    /**
     * Layout N action buttons for the selected chat entry.
     */
    public final void clearRefs(ObjectList opts) {
        this.leftWidget = null;
        this.bottomWidget = null;
        this.rightWidget = null;
        this.commandList.clear();
        if (opts == null) {
            return;
        }
        // One row is kept back, so the fit limit is rowCount - 1.
        if (opts.size() > this.rowCount - 1) {
            if (GameCanvas.hasPointer) {
                this.backButton = ChoiceMenu.layoutButton(this.panelX,
								this.panelY, this.panelWidth,
								this.panelHeight, this.innerWidth, 
								this.backButton, 1, this.rowCount - 1, 1);
				this.commandList.add(this.backButton);
            } else {
                this.bottomWidget = this.backButton;
            }
        } else {
            this.commandList = opts;
            for (int i = 0; i < this.commandList.size(); ++i) {
                MenuItem button = (MenuItem) this.commandList.get(i);
                int row = 0;
                // Buttons after the first are laid out from row 2, leaving row 1 free.
                if (i > 0) {
                    row += 2;
                }
                if (GameCanvas.hasPointer) {
                    ChoiceMenu.layoutButton(this.panelX, this.panelY,
							this.panelWidth, this.panelHeight, 
							this.innerWidth, button, row,
							this.rowCount - 1, this.commandList.size());
                } else {
                    if (i == 0) {
                        this.leftWidget = button;
                    }
                    if (i == 1) {
                        this.bottomWidget = button;
                    }
                    if (i == 2) {
                        this.rightWidget = button;
                    }
                }
            }
        }
    }

    private ObjectList buildCommandList() {
        ObjectList commands = new ObjectList();
        if (this.selectedMessage != null
				&& this.selectedMessage.owner != null) {
            commands = this.selectedMessage.getActions();
        }
        return commands;
    }

    /**
     * Submit the current input field contents to the chat service or clan.
     */
    private void sendMessage() {
        // Empty input sends nothing. Type 2 goes as a clan command, 1 with an empty name, 3 with
        // this tab's label; other types are not sent, yet the field is still cleared.
        if (this.inputField.getText().length() > 0) {
            if (this.chatType == 2) {
                GameServerClient.getInstance().sendClanCommand(
						(byte) 17, inputField.getText(), 0, (byte) 0);
            } else if (chatType == 1) {
                GameServerClient.getInstance().sendChat(this.inputField.getText(),
						this.chatType, "", this.targetId);
            } else if (chatType == 3) {
                GameServerClient.getInstance().sendChat(this.inputField.getText(),
						this.chatType, this.label, this.targetId);
            }
            this.inputField.setText("");
        }
    }

    /**
     * Sets unread state; increments the unread count when true, clears it
     * otherwise.
     */
    private void setUnread(boolean hasItem) {
        this.hasUnread = hasItem;
        // true adds one to the badge per call, false resets it to zero.
        if (this.hasUnread) {
            ++this.unreadCount;
        } else {
            this.unreadCount = 0;
        }
    }

    /**
     * Handle context-menu button actions for a selected chat entry.
     */
    public void onClick (int id, int arg) {
        super.onClick(id, arg);
        switch (id) {
            case 1 : {

				ObjectList opts;
				if ((opts = buildCommandList()) != null) {
                    GameCanvas.secondaryMenu.show(opts, 2, Images.select, true);
                }
                break;
            }
			default: break;
        }
    }
}
