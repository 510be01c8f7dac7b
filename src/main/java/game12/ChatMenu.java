package game12;

/**
 * Chat tab: a scrolling message list over a one-row text field with a send button to its right.
 */
public class ChatMenu extends ListMenu {
	private ScrollBar viewport;
	private RectFill background5;
	private ItemList messages;
	private ItemList commandList;
	private int inputRowHeight;
	private int inputWidth;
	private int sendButtonX;
	private int sendButtonY;
	public Device inputField;
	private SkillButton sendButton;
	private boolean canScrollDown;
	private boolean countUnread;
	private byte chatType;
	private int channelId;
	public MenuItem primaryButton;
	public MenuItem alternateButton;
	public ChatLine selectedMessage;
	private int unreadCount;

	public ChatMenu(final byte chatType, final String label, final int channelId, final ItemList messages) {
		super();
		this.background5 = new RectFill();
		this.messages = new ItemList();
		this.commandList = new ItemList("Tab_Clan_Chat cmdList");
		this.channelId = -1;
		this.unreadCount = 0;
		this.itemIcon = 8;
		this.chatType = chatType;
		this.label = label;
		this.messages = messages;
		this.channelId = channelId;
		this.inputRowHeight = Device.getRowHeight();
		this.inputWidth = 30;
		final int inputX = ListMenu.contentX + 2;
		final int inputY = ListMenu.contentY + (ListMenu.contentHeight - this.inputRowHeight);
		final int fieldWidth = ListMenu.contentWidth - 4 - this.inputWidth;
		this.inputField = new Device();
		// The field starts unfocused and not editing; input reaches it only after key 6 or a tap
		// starts editing.
		this.inputField.focused = false;
		this.inputField.setEditing(false);
		this.inputField.width = fieldWidth;
		this.inputField.x = inputX;
		this.inputField.y = inputY;
		this.inputField.setMaxLength(70);
		if (this.inputField != null) {
			// Type 1 prefills a whisper command, type 2 a clan hint, other types the default hint.
			if (this.chatType == 1) {
				final String string = Strings.whisperCommand + " 1 " + Strings.whisperTarget;
				this.inputField.hint = Strings.hintChat;
				this.inputField.setText(string);
			} else if (this.chatType == 2) {
				this.inputField.hint = Strings.hintDefault;
				this.inputField.setText(Strings.hintAlt);
			} else {
				this.inputField.hint = Strings.hintDefault;
				this.inputField.setText(Strings.hintDefault);
			}
		}
		this.viewport = new ScrollBar(ListMenu.contentX, ListMenu.contentY, ListMenu.contentWidth, ListMenu.contentHeight - this.inputRowHeight, 0, 0, 0, true);
		this.background5.set(ListMenu.contentX + ListMenu.contentWidth, ListMenu.contentY, ListMenu.contentHeight - this.inputRowHeight, -8948105);
		this.sendButtonX = ListMenu.contentX + 2 + this.inputField.width + 2;
		this.sendButtonY = ListMenu.contentY + (ListMenu.contentHeight - this.inputRowHeight);
		this.sendButton = new SkillButton(this.sendButtonX, this.sendButtonY, (byte)1, GameHudScreen.normalIcons[1], GameHudScreen.pressedIcons[1], false);
		this.canScrollDown = false;
		this.setUnreadCounting(false);
	}

	public final void resetTimer() {
		super.resetTimer();
		this.updateScrollState();
	}

	public final void onMessageAdded(final int n) {
		// Scrolls to the end so the newest message's bottom meets the top of the input row.
		final int sumHeightBefore = ChatLine.sumHeightBefore(this.messages.size(), this.messages);
		this.viewport.setScroll(sumHeightBefore - (ListMenu.contentHeight - this.inputRowHeight));
		// If the user is near the bottom, the new message is selected and the unread count
		// cleared; otherwise the count is raised by one.
		if (!this.canScrollDown) {
			this.setUnreadCounting(false);
			this.selectedIndex = this.messages.size() - 1;
			this.selectMessage(true);
		} else {
			this.setUnreadCounting(true);
		}
		GameScreen.hud.handleListCommand(n, this.messages);
	}

	public final void tick() {
		super.tick();
		this.viewport.update();
		this.background5.update(this.viewport.position, this.viewport.length);
		this.updateScrollState();
		// Reaching within 5 pixels of the end counts as having read everything.
		if (this.viewport.position > this.viewport.length - 5 && this.marked) {
			this.marked = false;
		}
	}

	private void updateScrollState() {
		if (this.viewport.position > this.viewport.length - 5) {
			this.setUnreadCounting(false);
		}
		// canScrollDown is set only when the view is more than half a screen above the end; it
		// also decides whether new messages auto-follow.
		if (this.viewport.position > this.viewport.length - (ListMenu.contentHeight - this.inputRowHeight) / 2) {
			this.canScrollDown = false;
			return;
		}
		this.canScrollDown = true;
	}

	public final void render(final ScaledGraphics scaledGraphics) {
		super.render(scaledGraphics);
		scaledGraphics.setClip(ListMenu.contentX, ListMenu.contentY, ListMenu.contentWidth, ListMenu.contentHeight - this.inputRowHeight);
		if (this.viewport.length > 0) {
			this.background5.draw(scaledGraphics);
		}
		scaledGraphics.translate(0, -this.viewport.position);
		// Draws the highlight behind the selected message at that line's stored y.
		if (this.selectedIndex >= 0) {
			int sumHeightOf = ChatLine.sumHeightOf(this.selectedIndex, this.messages);
			final ChatLine chatLine;
			if ((chatLine = (ChatLine)this.messages.get(this.selectedIndex)) != null) {
				scaledGraphics.setColor(-8948105);
				scaledGraphics.fillRect(ListMenu.contentX + 1, chatLine.yPos, ListMenu.contentWidth - 4, sumHeightOf);
			}
		}
		// Only lines between the top and bottom of the visible area, in scrolled coordinates, are
		// drawn.
		ChatLine.drawAll(scaledGraphics, this.messages, ListMenu.contentX + 5, ListMenu.contentY, ListMenu.contentWidth - 10, ListMenu.contentY + this.viewport.position, ListMenu.contentY + (ListMenu.contentHeight - this.inputRowHeight) + this.viewport.position);
		MainGameScreen.applyCamera(scaledGraphics);
		this.sendButton.paint(scaledGraphics);
		if (this.unreadCount > 0) {
			Fonts.badgeFont.drawText(scaledGraphics, "" + this.unreadCount, ListMenu.contentX + ListMenu.contentWidth, ListMenu.contentY + (ListMenu.contentHeight - this.inputRowHeight) + 5, 1);
		}
		if (this.inputField != null) {
			this.inputField.draw(scaledGraphics);
		}
		if (MainGameScreen.pointerEnabled && this.commandList != null && MainGameScreen.noOverlayOpen()) {
			for (int i = 0; i < this.commandList.size(); ++i) {
				final MenuItem menuItem = (MenuItem)this.commandList.get(i);
				menuItem.draw(scaledGraphics, menuItem.posX, menuItem.posY);
			}
		}
	}

	public final void onKey(final int n) {
		if (this.inputField != null && this.inputField.isEditing()) {
			this.inputField.handleKey(n);
		}
		super.onKey(n);
	}

	public final void handleAction() {
		boolean b = false;
		// Key 6 starts editing; key 4 first stops editing and only on a second press leaves the
		// tab.
		if (MainGameScreen.keyHeld[6]) {
			if (!this.inputField.isEditing()) {
				this.inputField.beginEditing();
				MainScreen.setStateIfCurrent((byte) 1);
			}
			MainGameScreen.clearDirection(0);
		} else if (MainGameScreen.keyHeld[4]) {
			if (this.inputField.isEditing()) {
				this.inputField.setEditing(false);
				MainScreen.setStateIfCurrent((byte) 1);
			} else {
				MainScreen.setStateIfCurrent((byte) 0);
			}
			MainGameScreen.clearDirection(2);
		}
		// While editing, keys go to the text field and not to list navigation.
		if (this.inputField != null && this.inputField.isEditing()) {
			this.inputField.handleAction();
		} else {
			super.handleAction();
			if (MainGameScreen.isDirectionHeld(1)) {
				this.selectedIndex = ChatLine.findLineIndex(1, this.messages, this.selectedIndex);
				b = true;
				MainGameScreen.clearDirection(1);
			} else if (MainGameScreen.isDirectionHeld(3)) {
				this.selectedIndex = ChatLine.findLineIndex(0, this.messages, this.selectedIndex);
				b = true;
				MainGameScreen.clearDirection(3);
			}
			if (b) {
				this.selectMessage(true);
			}
		}
		if (MainGameScreen.canHandleInput()) {
			this.sendMessage();
			MainGameScreen.clearAllInput();
		}
	}

	public final void handleClicks() {
		super.handleClicks();
		this.viewport.onTouch();
		if (MainGameScreen.isTapInRect(ListMenu.contentX, ListMenu.contentY, ListMenu.contentWidth, ListMenu.contentHeight - this.inputRowHeight, 0)) {
			int n = 0;
			// Scans from the end to find the last message whose top is above the tap; n may reach
			// size, which the range check below rejects.
			for (int n2 = this.messages.size(); n2 >= 0; --n2) {
				if (MainGameScreen.touchY[0] - ListMenu.contentY + this.viewport.position >= ChatLine.sumHeightBefore(n2, this.messages)) {
					n = n2;
					break;
				}
			}
			final int size = this.messages.size();
			if (n >= 0 && n < size) {
				this.selectedIndex = ChatLine.findLineIndex(2, this.messages, n);
				this.selectMessage(false);
			}
		}
		if (this.commandList != null) {
			for (int i = 0; i < this.commandList.size(); ++i) {
				((MenuItem)this.commandList.get(i)).checkClick();
			}
		}
		if (this.inputField != null) {
			this.inputField.tick();
			this.inputField.handleClicks();
			if (this.inputField.isEditing()) {
				MainScreen.setStateIfCurrent((byte) 1);
			}
		}
		this.sendButton.pressed = (MainGameScreen.isPointInRect(this.sendButton.x, this.sendButton.y, this.sendButton.width, this.sendButton.height, 0) && MainGameScreen.touchStarted[0]);
		if (MainGameScreen.isPointInRect(this.sendButtonX, this.sendButtonY, this.sendButton.width, this.sendButton.height, 0) && MainGameScreen.tapped[0]) {
			this.sendMessage();
		}
		// A second button-sized area to the right of send jumps to the newest message when the
		// view is scrolled up.
		if (MainGameScreen.isPointInRect(this.sendButtonX + 2 + this.sendButton.width, this.sendButtonY, this.sendButton.width, this.sendButton.height, 0) && MainGameScreen.tapped[0]) {
			final ChatMenu chatMenu = this;
			if (chatMenu.canScrollDown) {
				chatMenu.setUnreadCounting(false);
				chatMenu.selectedIndex = chatMenu.messages.size() - 1;
				chatMenu.selectMessage(true);
			}
		}
	}

	private void selectMessage(final boolean b) {
		if (b) {
			this.resetCounters(0);
			this.viewport.setPosition(ChatLine.sumHeightBefore(this.selectedIndex, this.messages));
		}
		this.selectedMessage = ChatLine.getAt(this.messages, this.selectedIndex);
		this.setTabs(this.getSelectedCommands());
	}

	public final void setTabs(final ItemList commandList) {
		this.firstButton = null;
		this.secondaryButton = null;
		this.commandList.clear();
		if (commandList == null) {
			return;
		}
		// Uses one column fewer than the quest tab; the first button goes to slot 0 and the rest
		// to slot 2.
		if (commandList.size() > ListMenu.layoutColumns - 1) {
			if (MainGameScreen.pointerEnabled) {
				this.moreButton = ListMenu.layoutButton(ListMenu.panelX, ListMenu.panelY, ListMenu.panelWidth, ListMenu.panelHeight, ListMenu.innerWidth, this.moreButton, 1, ListMenu.layoutColumns - 1, 1);
				this.commandList.add(this.moreButton);
				return;
			} else {
				this.secondaryButton = this.moreButton;
				return;
			}
		} else {
			this.commandList = commandList;
		}
		for (int i = 0; i < this.commandList.size(); ++i) {
			final MenuItem menuItem = (MenuItem)this.commandList.get(i);
			int n = 0;
			if (i > 0) {
				n = 2;
			}
			if (MainGameScreen.pointerEnabled) {
				ListMenu.layoutButton(ListMenu.panelX, ListMenu.panelY, ListMenu.panelWidth, ListMenu.panelHeight, ListMenu.innerWidth, menuItem, n, ListMenu.layoutColumns - 1, this.commandList.size());
			} else {
				if (i == 0) {
					this.firstButton = menuItem;
				}
				if (i == 1) {
					this.secondaryButton = menuItem;
				}
				if (i == 2) {
					this.thirdButton = menuItem;
				}
			}
		}
	}

	private ItemList getSelectedCommands() {
		ItemList list = new ItemList();
		if (this.selectedMessage != null && this.selectedMessage.options != null) {
			list = this.selectedMessage.actionOptions();
		}
		return list;
	}

	/**
	 * Empty text is never sent. Type 3 passes the tab label as the channel name, type 1 an empty
	 * one; other types send nothing.
	 */
	private void sendMessage() {
		if (this.inputField.getText().length() > 0) {
			if (this.chatType == 2) {
				Network.getInstance().sendClanCommand((byte) 17, this.inputField.getText(), 0, (byte) 0);
			} else if (this.chatType == 1) {
				Network.getInstance().sendChat(this.inputField.getText(), this.chatType, "", this.channelId);
			} else if (this.chatType == 3) {
				Network.getInstance().sendChat(this.inputField.getText(), this.chatType, this.label, this.channelId);
			}
			this.inputField.replaceText("");
		}
	}

	/**
	 * Passing true adds one unread message; false clears the count.
	 */
	private void setUnreadCounting(final boolean countUnread) {
		if ((this.countUnread = countUnread)) {
			++this.unreadCount;
			return;
		}
		this.unreadCount = 0;
	}

	public void onItemTap(final int n, final int n2) {
		super.onItemTap(n, n2);
		switch (n) {
			case 1: {
				final ItemList selectedCommands = this.getSelectedCommands();
				if (selectedCommands != null) {
					MainGameScreen.tabMenuAlt.showList(selectedCommands, 2, Strings.title, true);
					return;
				}
				break;
			}
		}
	}
}
