/*
 * Runs one chat tab inside a popup: a scrolling list of chat lines above a one-row text field,
 * with a send button and a jump-to-newest button beside it. New messages arrive through
 * handleSelect, which either follows them to the newest line or raises an unread badge, depending
 * on how far the view is scrolled. Each tick and reset re-derives the near-end state through
 * getInstance. Every selection change runs setSelection, which rebuilds the action buttons for the
 * selected line through buildCurrentList and clearTargets. Typed text leaves through sendMessage,
 * whose packet depends on chatType.
 */
package game7;

public class ClanChatTab extends PopupMenu {
  private ItemList chatCommands;
  private ItemList messages;
  private ScrollBar scrollPanel;
  /**
   * Chooses the input caption and placeholder in the constructor and the packet path in
   * sendMessage: 1 and 3 send chat, 2 sends a command, and any other value sends nothing.
   */
  private byte chatType;
  /**
   * Passed with every sendChat call; the constructor's -1 is always replaced by the argument a few
   * lines later.
   */
  private int chatTarget;
  private Timer background;
  /**
   * Despite the name, this is true when the view sits more than half a visible height above the
   * end (see getInstance). handleSelect and the jump button read it.
   */
  private boolean atBottom;
  private boolean showUnread;
  /**
   * Height of the bottom input row; the message area, scroll range and clip all use contentHeight
   * minus this.
   */
  private int inputHeight;
  /**
   * Horizontal space kept free to the right of the text field for the send button.
   */
  private int inputWidth;
  public TextField inputBox;
  private ActionButton sendButton;
  private int inputX;
  private int inputY;
  public MenuItem primaryItem;
  public MenuItem secondaryItem;
  public ChatLine selectedEntry;
  /**
   * Counts setUnread(true) calls since the last reset, and is shown as a badge while above zero.
   */
  private int unreadCount;

  public ClanChatTab(byte type, String title, int chatTarget, ItemList messages) {
    this.chatTarget = -1;
    this.background = new Timer();
    this.messages = new ItemList();
    this.unreadCount = 0;
    this.chatCommands = new ItemList("Tab_Clan_Chat cmdList");
    this.selected = 8;
    this.chatType = type;
    this.title = title;
    this.messages = messages;
    this.chatTarget = chatTarget;
    this.inputHeight = TextField.defaultHeight();
    this.inputWidth = 30;
    // The field spans the content width minus 4 px of margins and the button space, and sits in
    // the last inputHeight pixels of the content area.
    int fieldX = PopupMenu.contentX + 2;
    int fieldY = PopupMenu.contentY + (PopupMenu.contentHeight - this.inputHeight);
    int fieldWidth = PopupMenu.contentWidth - 4 - this.inputWidth;
    this.inputBox = new TextField();
    this.inputBox.framed = false;
    this.inputBox.setEditing(false);
    this.inputBox.width = fieldWidth;
    this.inputBox.x = fieldX;
    this.inputBox.y = fieldY;
    this.inputBox.setMaxLength(70);
    if (this.inputBox != null) {
      // Type 1 uses the privateCaption string and a hint built around " 1 ", type 2 uses its own
      // hint, and any other type reuses the chat string as the placeholder.
      if (this.chatType == 1) {
        String hint = Strings.hintPrefix + " 1 " + Strings.hintSuffix;
        this.inputBox.caption = Strings.privateCaption;
        this.inputBox.setPlaceholder(hint);
      } else if (this.chatType == 2) {
        this.inputBox.caption = Strings.chat;
        this.inputBox.setPlaceholder(Strings.guildHint);
      } else {
        this.inputBox.caption = Strings.chat;
        this.inputBox.setPlaceholder(Strings.chat);
      }
    }
    // The scroll area covers only the message region; its range starts at zero and is set later by
    // handleSelect.
    this.scrollPanel = new ScrollBar(PopupMenu.contentX, PopupMenu.contentY,
        PopupMenu.contentWidth, PopupMenu.contentHeight - this.inputHeight, 0, 0, 0,
        true);
    // Scroll indicator along the right edge of the message region, kept in step with the scroll
    // bar in tick.
    this.background.place(PopupMenu.contentX + PopupMenu.contentWidth,
        PopupMenu.contentY, PopupMenu.contentHeight - this.inputHeight,
        -8948105);
    // The send button sits 2 px right of the text field at the same y; handleTouch hit-tests it
    // through inputX and inputY.
    this.inputX = PopupMenu.contentX + 2 + this.inputBox.width + 2;
    this.inputY = PopupMenu.contentY
        + (PopupMenu.contentHeight - this.inputHeight);
    this.sendButton = new ActionButton(this.inputX, this.inputY,
        (byte) 1, InGameScreen.iconImages[1],
        InGameScreen.focusIconImages[1], false);
    this.atBottom = false;
    // Starts with an unread count of zero.
    this.setUnread(false);
  }

  /**
   * Re-derives the unread and atBottom flags after the base reset, so they match the current
   * scroll offset.
   */
  public void resetDelay() {
    super.resetDelay();
    this.getInstance();
  }

  /**
   * Called when the message list changes. The scroll range becomes total message height minus
   * visible height; for example, 400 px of lines in a 150 px area gives 250. Near the end, the
   * newest line is selected and scrolled to; otherwise only the unread count grows. The HUD is
   * told in both cases.
   */
  public void handleSelect(int idx) {
    int maxScroll = ChatLine.sumHeight(this.messages.size(), this.messages)
        - (PopupMenu.contentHeight - this.inputHeight);
    this.scrollPanel.setMaxOffset(maxScroll);
    if (!this.atBottom) {
      this.setUnread(false);
      this.spacing = this.messages.size() - 1;
      this.setSelection(true);
    } else {
      this.setUnread(true);
    }
    GameScreen.hud.onChatUpdated(idx, this.messages);
  }

  /**
   * Advances the scroll bar before the indicator and the near-end test read its offset. The
   * inherited marked flag is dropped once the view is within 5 px of the end.
   */
  public void tick() {
    super.tick();
    this.scrollPanel.update();
    this.background.update(
        this.scrollPanel.offset, this.scrollPanel.maxOffset);
    this.getInstance();
    if (this.scrollPanel.offset > this.scrollPanel.maxOffset - 5
        && this.marked) {
      this.marked = false;
    }
  }

  /**
   * Applies two thresholds on the scroll offset. Within 5 px of the end clears unread; beyond
   * maxOffset minus half the visible height sets atBottom false. Example: a visible height of 100
   * and maxOffset of 300 give atBottom false at offset 260 and true at 200.
   */
  private void getInstance() {
    if (this.scrollPanel.offset > this.scrollPanel.maxOffset - 5) {
      this.setUnread(false);
    }
    if (this.scrollPanel.offset > this.scrollPanel.maxOffset
        - (PopupMenu.contentHeight - this.inputHeight) / 2) {
      this.atBottom = false;
    } else {
      this.atBottom = true;
    }
  }

  /**
   * Message drawing is clipped to the area above the input row and shifted up by the scroll
   * offset. The input row, badge and buttons are drawn after applyCamera, so they do not scroll.
   */
  public void drawPanels(ScaledGraphics g) {
    super.drawPanels(g);
    g.setClip(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth,
        PopupMenu.contentHeight - this.inputHeight);
    // The indicator only appears when the lines are taller than the view.
    if (this.scrollPanel.maxOffset > 0) {
      this.background.paint(g);
    }
    g.translate(0, -this.scrollPanel.offset);
    // spacing is the selected line index, and a negative value means no highlight. The highlight
    // spans that line's height, starting at its yPos.
    if (this.spacing >= 0) {
      int lineHeight = ChatLine.sumHeightFrom(this.spacing, this.messages);
      ChatLine entry;
      if ((entry = (ChatLine) this.messages
          .get(this.spacing)) != null) {
        g.setColor(-8948105);
        g.fillRect(PopupMenu.contentX + 1,
            entry.yPos, PopupMenu.contentWidth - 4, lineHeight);
      }
    }
    // The last two arguments are the top and bottom of the visible band in scrolled coordinates.
    ChatLine.drawAll(g, this.messages, PopupMenu.contentX + 5,
        PopupMenu.contentY, PopupMenu.contentWidth - 10,
        PopupMenu.contentY + this.scrollPanel.offset,
        PopupMenu.contentY
            + (PopupMenu.contentHeight - this.inputHeight) + this.scrollPanel.offset);
    MainCanvas.applyCamera(g);
    this.sendButton.paintButton(g);
    // The badge sits at the right end of the input row while unread messages exist.
    if (this.unreadCount > 0) {
      Font.badge.drawString(g, "" + this.unreadCount,
          PopupMenu.contentX + PopupMenu.contentWidth,
          PopupMenu.contentY
              + (PopupMenu.contentHeight - this.inputHeight) + 5,
          1);
    }
    if (this.inputBox != null) {
      this.inputBox.paint(g);
    }
    // Action buttons are shown only on pointer devices while the canvas is idle.
    if (MainCanvas.hasPointerEvents
        && this.chatCommands != null && MainCanvas.isIdle()) {
      for (int i = 0; i < this.chatCommands.size(); i++) {
        MenuItem menuItem = (MenuItem) this.chatCommands.get(i);
        menuItem.render(g, menuItem.posX, menuItem.posY);
      }
    }
  }

  /**
   * Only an editing text field is ticked.
   */
  public void onIdle(int ticks) {
    if (this.inputBox != null && this.inputBox.isEditing()) {
      this.inputBox.tick(ticks);
    }
    super.onIdle(ticks);
  }

  /**
   * Key 6 starts editing. Key 4 stops editing, or sets state 0 when not editing. While editing,
   * keys go to the field; otherwise directions 1 and 3 move the selection through findVisibleEntry
   * and scroll to it. Fire sends in either mode.
   */
  public void handleMenuKey() {
    if (MainCanvas.keyDown[6]) {
      if (!this.inputBox.isEditing()) {
        this.inputBox.beginEditing();
        BaseScreen.setState((byte) 1);
      }
      MainCanvas.clearDirection(0);
    } else if (MainCanvas.keyDown[4]) {
      if (this.inputBox.isEditing()) {
        this.inputBox.setEditing(false);
        BaseScreen.setState((byte) 1);
      } else {
        BaseScreen.setState((byte) 0);
      }
      MainCanvas.clearDirection(2);
    }
    if (this.inputBox != null && this.inputBox.isEditing()) {
      this.inputBox.handleKeys();
    } else {
      super.handleMenuKey();
      boolean handled = false;
      if (MainCanvas.isDirectionHeld(1)) {
        this.spacing = ChatLine.findVisibleEntry(1,
            this.messages, this.spacing);
        handled = true;
        MainCanvas.clearDirection(1);
      } else if (MainCanvas.isDirectionHeld(3)) {
        this.spacing = ChatLine.findVisibleEntry(0,
            this.messages, this.spacing);
        handled = true;
        MainCanvas.clearDirection(3);
      }
      if (handled) {
        this.setSelection(true);
      }
    }
    if (MainCanvas.isFireHeld()) {
      this.sendMessage();
      MainCanvas.clearFireKey();
    }
  }

  /**
   * Handles touch in this order: list scroll and line selection, action buttons, text field, then
   * the send and jump buttons.
   */
  public void handleTouch() {
    super.handleTouch();
    this.scrollPanel.handleTouch();
    if (MainCanvas.isReleasedInRect(PopupMenu.contentX, PopupMenu.contentY,
        PopupMenu.contentWidth, PopupMenu.contentHeight - this.inputHeight, 0)) {
      // Scans from size down to 0 for the first i whose sumHeight(i) lies at or above the touch y
      // in scrolled coordinates. Example: with 20 px lines and a touch 45 px into the content,
      // sumHeight(3)=60 is past it and sumHeight(2)=40 is not, giving index 2. A touch below the
      // last line gives index size, which the range check drops.
      int index = 0;
      for (int i = this.messages.size(); i >= 0; i--) {
        if (MainCanvas.touchY[0] - PopupMenu.contentY + this.scrollPanel.offset >= ChatLine
            .sumHeight(i, this.messages)) {
          index = i;
          break;
        }
      }
      if (index >= 0 && index < this.messages.size()) {
        this.spacing = ChatLine.findVisibleEntry(2,
            this.messages, index);
        // Passes false to keep the scroll position, since the touched line is already on screen.
        this.setSelection(false);
      }
    }
    if (this.chatCommands != null) {
      for (int i = 0; i < this.chatCommands.size(); i++) {
        ((MenuItem) this.chatCommands.get(i)).handleClick();
      }
    }
    if (this.inputBox != null) {
      this.inputBox.update();
      this.inputBox.handleTouch();
      if (this.inputBox.isEditing()) {
        BaseScreen.setState((byte) 1);
      }
    }
    // The send button is highlighted only while the pointer is held down on it.
    if (MainCanvas.isPointInRect(this.sendButton.posX,
        this.sendButton.posY, this.sendButton.imageWidth, this.sendButton.imageHeight,
        0) && MainCanvas.touchDown[0]) {
      this.sendButton.hovered = true;
    } else {
      this.sendButton.hovered = false;
    }
    if (MainCanvas.isPointInRect(this.inputX, this.inputY,
        this.sendButton.imageWidth, this.sendButton.imageHeight, 0)
        && MainCanvas.touchReleased[0]) {
      this.sendMessage();
    }
    // The button right of the send button jumps to the newest message.
    if (MainCanvas.isPointInRect(this.inputX + 2
        + this.sendButton.imageWidth, this.inputY, this.sendButton.imageWidth,
        this.sendButton.imageHeight, 0)
        && MainCanvas.touchReleased[0]) {
      // Jumps only when atBottom is true, that is, when the view is scrolled away from the newest
      // lines.
      if (this.atBottom) {
        this.setUnread(false);
        this.spacing = this.messages.size() - 1;
        this.setSelection(true);
      }
    }
  }

  /**
   * Context 1 shows the selected line's actions in the shared context menu. buildCurrentList
   * returns an empty list rather than null when there is nothing to offer.
   */
  public void onTap(int n, int value) {
    super.onTap(n, value);
    switch (n) {
      case 1:
        ItemList itemList;
        if ((itemList = this.buildCurrentList()) != null) {
          MainCanvas.contextMenu.show(itemList, 2,
              Strings.menuTitle, true);
          return;
        }
        break;
    }
  }

  /**
   * With true, resets counters and scrolls so the selected line's top is at the scroll offset. In
   * every case it refreshes selectedEntry and its action buttons.
   */
  private void setSelection(boolean flag) {
    if (flag) {
      this.resetCounters(0);
      this.scrollPanel.scrollTo(
          ChatLine.sumHeight(this.spacing, this.messages));
    }
    this.selectedEntry = ChatLine.getEntry(this.messages,
        this.spacing);
    this.clearTargets(this.buildCurrentList());
  }

  /**
   * A list longer than layoutMode minus 1 becomes a single close button. Shorter lists are laid
   * out item by item: on pointer devices the first item takes slot 0 and the rest slot 2; on key
   * devices the first three items map to the soft buttons.
   */
  public void clearTargets(ItemList itemList) {
    this.firstButton = null;
    this.secondButton = null;
    this.chatCommands.clear();
    if (itemList == null) {
      return;
    }
    if (itemList.size() > PopupMenu.layoutMode - 1) {
      if (MainCanvas.hasPointerEvents) {
        this.closeButton =
            PopupMenu.placeButton(PopupMenu.panelX, PopupMenu.panelY,
                PopupMenu.panelWidth, PopupMenu.panelHeight, PopupMenu.popupWidth,
                this.closeButton, 1, PopupMenu.layoutMode - 1, 1);
        this.chatCommands.add(this.closeButton);
      } else {
        this.secondButton = this.closeButton;
      }
    } else {
      // The passed list itself becomes chatCommands, so the next call's clear() empties that same
      // list object.
      this.chatCommands = itemList;
      for (int i = 0; i < this.chatCommands.size(); i++) {
        MenuItem menuItem = (MenuItem) this.chatCommands.get(i);
        int slot = 0;
        if (i > 0) {
          slot = 2;
        }
        if (MainCanvas.hasPointerEvents) {
          PopupMenu.placeButton(PopupMenu.panelX, PopupMenu.panelY,
              PopupMenu.panelWidth, PopupMenu.panelHeight, PopupMenu.popupWidth,
              menuItem, slot, PopupMenu.layoutMode - 1, this.chatCommands.size());
        } else {
          if (i == 0) {
            this.firstButton = menuItem;
          }
          if (i == 1) {
            this.secondButton = menuItem;
          }
          if (i == 2) {
            this.thirdButton = menuItem;
          }
        }
      }
    }
  }

  private ItemList buildCurrentList() {
    ItemList itemList = new ItemList();
    // Lines without an owner get no actions.
    if (this.selectedEntry != null && this.selectedEntry.owner != null) {
      itemList = this.selectedEntry.getActions();
    }
    return itemList;
  }

  private void sendMessage() {
    // Empty input sends nothing. A type other than 1, 2 or 3 sends nothing but still clears the
    // field.
    if (this.inputBox.getText().length() > 0) {
      if (this.chatType == 2) {
        PacketSender.getInstance().sendCommand(
            (byte) 17, this.inputBox.getText(), 0, (byte) 0);
      } else if (this.chatType == 1) {
        // Type 1 sends with an empty title, and type 3 with this tab's title.
        PacketSender.getInstance().sendChat(
            this.inputBox.getText(), this.chatType, "", this.chatTarget);
      } else if (this.chatType == 3) {
        PacketSender.getInstance().sendChat(
            this.inputBox.getText(), this.chatType, this.title, this.chatTarget);
      }
      this.inputBox.setText("");
    }
  }

  /**
   * true increments unreadCount on every call; false sets it to zero.
   */
  private void setUnread(boolean flag) {
    this.showUnread = flag;
    if (this.showUnread) {
      this.unreadCount++;
    } else {
      this.unreadCount = 0;
    }
  }
}
