/*
 * Runs one chat tab: a scrollable list of ChatLine messages above a one-line TextField with a send
 * button at its right. The constructor lays out field, scroller, scroll-track background and send
 * button from the shared panel geometry, so it needs panelX/panelY/panelWidth/panelHeight set
 * first. Each frame, update moves the scroller and getInstance recomputes the unread and atEnd
 * flags from the scroll offset. scrollBy is called after new messages arrive: it either jumps to
 * the newest line or counts it as unread. Choosing a line through keys, taps or scrollBy goes
 * through selectLine, which feeds that line's actions into onSetItems to rebuild the command
 * buttons.
 */
package game10;

public class ChatScreen extends SelectionMenu {
   private ObjectList messages;
   private Timer background = new Timer();
   private ObjectList commandList;
   private int inputBarHeight;
   private int buttonHeight;
   private int inputX;
   private int inputY;
   public TextField inputField;
   private SkillSlot sendButton;
   private boolean atEnd;
   private boolean hasUnread;
   private byte chatType;
   private int targetId;
   public MenuItem optionA;
   public MenuItem optionB;
   public ChatLine selectedLine;
   private int unreadCount;
   private ScrollBar scroller;

   /**
    * The chatType sets the input title and hint here and the network call in sendMessage; targetId
    * and label are sent with chat types 1 and 3.
    */
   public ChatScreen(byte chatType, String label, int targetId, ObjectList messages) {
      this.messages = new ObjectList();
      this.commandList = new ObjectList("Tab_Clan_Chat cmdList");
      this.targetId = -1;
      this.unreadCount = 0;
      this.iconIndex = 8;
      this.chatType = chatType;
      this.label = label;
      this.messages = messages;
      this.targetId = targetId;
      this.inputBarHeight = TextField.getDefaultHeight();
      this.buttonHeight = 30;
      int fieldX = panelX + 2;
      int fieldY = panelY + (panelHeight - this.inputBarHeight);
      // The field leaves 4 px of margin plus room for the send button, which is placed
      // buttonHeight wide at its right.
      int fieldWidth = panelWidth - 4 - this.buttonHeight;
      ChatScreen screen = this;
      screen.inputField = new TextField();
      screen.inputField.masked = false;
      screen.inputField.setFocused(false);
      screen.inputField.width = fieldWidth;
      screen.inputField.x = fieldX;
      screen.inputField.y = fieldY;
      // Input is capped at 70 characters.
      screen.inputField.setMaxLength(70);
      if (screen.inputField != null) {
         if (screen.chatType == 1) {
            String hint = Strings.chatHintPrefix + " 1 " + Strings.chatHintSuffix;
            screen.inputField.title = Strings.publicChatTitle;
            screen.inputField.setHint(hint);
         } else if (screen.chatType == 2) {
            screen.inputField.title = Strings.chatTitle;
            screen.inputField.setHint(Strings.clanChatHint);
         } else {
            screen.inputField.title = Strings.chatTitle;
            screen.inputField.setHint(Strings.chatTitle);
         }
      }

      // The scroller covers only the message area, so the input bar at the bottom never scrolls.
      this.scroller = new ScrollBar(panelX, panelY, panelWidth, panelHeight - this.inputBarHeight, 0, 0, 0, true);
      // The scroll-track background sits just right of the panel and is as tall as the message
      // area.
      this.background.setBounds(panelX + panelWidth, panelY, panelHeight - this.inputBarHeight, -8948105);
      this.inputX = panelX + 2 + this.inputField.width + 2;
      this.inputY = panelY + (panelHeight - this.inputBarHeight);
      this.sendButton = new SkillSlot(this.inputX, this.inputY, (byte)1, GameHudScreen.btnIcons[1], GameHudScreen.btnFocusIcons[1], false);
      this.atEnd = false;
      // Starts with the unread counter at zero.
      this.setHasUnread(false);
   }

   /**
    * Refreshes the unread and atEnd flags for the current scroll offset.
    */
   public final void resetTimer() {
      super.resetTimer();
      this.getInstance();
   }

   /**
    * Sets the scroll range to the full message height minus the visible height. For example, 400
    * px of lines in a 250 px area gives maxOffset 150. When atEnd is false (the view is near the
    * bottom), the newest line is selected and scrolled to. Otherwise the unread counter goes up by
    * one. The state manager is told about the update in both cases.
    */
   public final void scrollBy(int newMessages) {
      int totalHeight = ChatLine.heightBefore(this.messages.size(), this.messages);
      int maxOffset = totalHeight - (panelHeight - this.inputBarHeight);
      this.scroller.setMaxOffset(maxOffset);
      ChatScreen screen = this;
      if (!this.atEnd) {
         screen.setHasUnread(false);
         screen.pad = screen.messages.size() - 1;
         screen.selectLine(true);
      } else {
         screen.setHasUnread(true);
      }

      GameScreen.stateManager.onChatUpdated(newMessages, this.messages);
   }

   public final void update() {
      super.update();
      this.scroller.update();
      // Keeps the background in step with the scroller's offset and range.
      this.background.setScroll(this.scroller.offset, this.scroller.maxOffset);
      this.getInstance();
      // Reaching within 5 px of the bottom drops the highlight.
      if (this.scroller.offset > this.scroller.maxOffset - 5 && this.highlighted) {
         this.highlighted = false;
      }

   }

   // Clears the unread badge near the bottom and tracks whether the view is scrolled up.
   private void getInstance() {
      // Within 5 px of maxOffset, the unread counter is zeroed.
      if (this.scroller.offset > this.scroller.maxOffset - 5) {
         this.setHasUnread(false);
      }

      // atEnd becomes true only once the offset is more than half a visible height above
      // maxOffset. For example, with a 200 px area and maxOffset 500, offsets above 400 give false
      // and offsets of 400 or less give true.
      if (this.scroller.offset > this.scroller.maxOffset - (panelHeight - this.inputBarHeight) / 2) {
         this.atEnd = false;
      } else {
         this.atEnd = true;
      }
   }

   public final void draw(ScaledGraphics g) {
      super.draw(g);
      // Clipping to the message area keeps scrolled lines from drawing over the input bar.
      g.setClip(panelX, panelY, panelWidth, panelHeight - this.inputBarHeight);
      // The track is drawn only when the content is taller than the area.
      if (this.scroller.maxOffset > 0) {
         this.background.paint(g);
      }

      // After this shift, lines are drawn in content coordinates, so line.yPos can be used
      // directly.
      g.translate(0, -this.scroller.offset);
      // A negative pad means no line is selected and no highlight bar is drawn.
      if (pad >= 0) {
         int lineHeight = ChatLine.heightOf(pad, this.messages);
         ChatLine line;
         if ((line = (ChatLine)this.messages.get(pad)) != null) {
            g.setColor(-8948105);
            g.fillRectScaled(panelX + 1, line.yPos, panelWidth - 4, lineHeight);
         }
      }

      // The last two arguments give the visible band in content coordinates, from offset to offset
      // plus the area height, so drawAll can limit drawing to what is on screen.
      ChatLine.drawAll(g, this.messages, panelX + 5, panelY, panelWidth - 10, panelY + this.scroller.offset, panelY + (panelHeight - this.inputBarHeight) + this.scroller.offset);
      GameCanvas.renderHud(g);
      this.sendButton.paint(g);
      // The unread count is drawn as a number at the right edge, level with the input bar.
      if (this.unreadCount > 0) {
         Fonts.small.drawString(g, "" + this.unreadCount, panelX + panelWidth, panelY + (panelHeight - this.inputBarHeight) + 5, 1);
      }

      if (this.inputField != null) {
         this.inputField.paint(g);
      }

      // Command buttons are drawn only in touch mode, when there is a command list and no dialog
      // is open.
      if (!GameCanvas.touchMode || this.commandList == null || !GameCanvas.isNoDialogOpen()) {
         return;
      }

      for(int i = 0; i < this.commandList.size(); ++i) {
         MenuItem item;
         (item = (MenuItem)this.commandList.get(i)).update(g, item.left, item.top);
      }

   }

   public final void onEvent(int key) {
      // Keys reach the text field only while it has focus; the superclass gets them in every case.
      if (this.inputField != null && this.inputField.isFocused()) {
         this.inputField.keyPressed(key);
      }

      super.onEvent(key);
   }

   public final void handleInput() {
      // keysDown[6] focuses the input and sets main state 1. keysDown[4] removes focus while
      // editing; if the field was not focused, it sets main state 0.
      if (GameCanvas.keysDown[6]) {
         if (!this.inputField.isFocused()) {
            this.inputField.focus();
            MainScreen.setState((byte)1);
         }

         GameCanvas.clearKey(0);
      } else if (GameCanvas.keysDown[4]) {
         if (this.inputField.isFocused()) {
            this.inputField.setFocused(false);
            MainScreen.setState((byte)1);
         } else {
            MainScreen.setState((byte)0);
         }

         GameCanvas.clearKey(2);
      }

      boolean moved;
      // While the field has focus, it takes all input and line navigation is skipped.
      if (this.inputField != null && this.inputField.isFocused()) {
         this.inputField.handleInput();
      } else {
         super.handleInput();
         moved = false;
         // Direction 1 steps to a sibling line with mode 1 and direction 3 with mode 0. A move
         // selects and scrolls to the new line.
         if (GameCanvas.isDirectionHeld(1)) {
            this.pad = ChatLine.findSibling(1, this.messages, this.pad);
            moved = true;
            GameCanvas.clearKey(1);
         } else if (GameCanvas.isDirectionHeld(3)) {
            this.pad = ChatLine.findSibling(0, this.messages, this.pad);
            moved = true;
            GameCanvas.clearKey(3);
         }

         if (moved) {
            this.selectLine(true);
         }
      }

      // The message is sent whenever GameCanvas.prepare() reports true, whether or not the field
      // has focus.
      if (GameCanvas.prepare()) {
         this.sendMessage();
         GameCanvas.clearOkKey();
      }

   }

   public final void updateButtons() {
      super.updateButtons();
      this.scroller.handleTouch();
      // A tap in the message area is mapped to a line. The loop goes from the end to find the
      // highest index whose top (heightBefore) is at or above the tap's content y. The range check
      // below drops the index equal to size(), and a tap above every line leaves 0.
      if (GameCanvas.isTapIn(panelX, panelY, panelWidth, panelHeight - this.inputBarHeight, 0)) {
         int tapped = 0;

         for(int i = this.messages.size(); i >= 0; --i) {
            if (GameCanvas.touchY[0] - panelY + this.scroller.offset >= ChatLine.heightBefore(i, this.messages)) {
               tapped = i;
               break;
            }
         }

         int count = this.messages.size();
         if (tapped >= 0 && tapped < count) {
            // The tapped index is resolved through findSibling mode 2 and selected without
            // scrolling, so the view does not jump under the finger.
            this.pad = ChatLine.findSibling(2, this.messages, tapped);
            this.selectLine(false);
         }
      }

      MenuItem item;
      if (this.commandList != null) {
         for(int i = 0; i < this.commandList.size(); ++i) {
            (item = (MenuItem)this.commandList.get(i)).handleClick();
         }
      }

      if (this.inputField != null) {
         this.inputField.update();
         this.inputField.updateButtons();
         // Giving the field focus by touch also switches the main state to 1.
         if (this.inputField.isFocused()) {
            MainScreen.setState((byte)1);
         }
      }

      SkillSlot button;
      // The button is shown pressed only while pointer 0 is down inside it.
      if (GameCanvas.isPointerIn((button = this.sendButton).x, button.y, button.width, button.height, 0) && GameCanvas.pointerDown[0]) {
         if (GameCanvas.pointerDown[0]) {
            boolean pressed = true;
            button.pressed = pressed;
         }
      } else {
         boolean pressed = false;
         button.pressed = pressed;
      }

      // Releasing pointer 0 over the send button area sends the text.
      if (GameCanvas.isPointerIn(this.inputX, this.inputY, this.sendButton.width, this.sendButton.height, 0) && GameCanvas.pointerUp[0]) {
         this.sendMessage();
      }

      // Releasing in the area one button-width to the right of the send button jumps to the newest
      // line, but only while atEnd is true.
      if (GameCanvas.isPointerIn(this.inputX + 2 + this.sendButton.width, this.inputY, this.sendButton.width, this.sendButton.height, 0) && GameCanvas.pointerUp[0]) {
         ChatScreen screen = this;
         if (this.atEnd) {
            screen.setHasUnread(false);
            screen.pad = screen.messages.size() - 1;
            screen.selectLine(true);
         }
      }

   }

   /**
    * Scrolling is optional: keyboard moves and scrollBy scroll to the top of the chosen line, taps
    * do not. Either way, the selected line and its command buttons are refreshed.
    */
   private void selectLine(boolean scroll) {
      if (scroll) {
         this.resetTimers(0);
         ScrollBar bar = this.scroller;
         int lineTop = ChatLine.heightBefore(this.pad, this.messages);
         bar.moveTo(lineTop);
      }

      this.selectedLine = ChatLine.getLine(this.messages, this.pad);
      this.onSetItems(this.currentMessages());
   }

   /**
    * When there are more commands than mode - 1, only the single okButton is shown, laid out in
    * touch mode or set as the centre soft key. Otherwise commandList takes the caller's list
    * itself, so the next call's clear() also empties that list. In touch mode the first command
    * gets layout slot 0 and the rest slot 2. In key mode the first three commands become the left,
    * centre and right soft keys.
    */
   public final void onSetItems(ObjectList commands) {
      this.leftButton = null;
      this.centerButton = null;
      this.commandList.clear();
      if (commands == null) {
         return;
      }

      if (commands.size() > mode - 1) {
         if (GameCanvas.touchMode) {
            this.okButton = layoutButton(menuX, menuY, menuWidth, menuHeight, contentWidth, this.okButton, 1, mode - 1, 1);
            this.commandList.add(this.okButton);
         } else {
            this.centerButton = this.okButton;
         }

      } else {
         this.commandList = commands;

         for(int i = 0; i < this.commandList.size(); ++i) {
            MenuItem item = (MenuItem)this.commandList.get(i);
            int slot = 0;
            if (i > 0) {
               slot = 2;
            }

            if (GameCanvas.touchMode) {
               layoutButton(menuX, menuY, menuWidth, menuHeight, contentWidth, item, slot, mode - 1, this.commandList.size());
            } else {
               if (i == 0) {
                  this.leftButton = item;
               }

               if (i == 1) {
                  this.centerButton = item;
               }

               if (i == 2) {
                  this.rightButton = item;
               }
            }
         }

      }
   }

   /**
    * Returns an empty list unless the selected line has an owner; otherwise the line builds its
    * own actions.
    */
   private ObjectList currentMessages() {
      ObjectList actions = new ObjectList();
      if (this.selectedLine != null && this.selectedLine.owner != null) {
         actions = this.selectedLine.buildActions();
      }

      return actions;
   }

   private void sendMessage() {
      // Empty text sends nothing. Type 2 goes out as request 17. Type 1 sends chat with an empty
      // label and type 3 with this tab's label, both with targetId. Any other type sends nothing,
      // but the field is still cleared.
      if (this.inputField.getText().length() > 0) {
         if (this.chatType == 2) {
            Network.getInstance().sendRequest((byte)17, this.inputField.getText(), 0, (byte)0);
         } else if (this.chatType == 1) {
            Network.getInstance().sendChat(this.inputField.getText(), this.chatType, "", this.targetId);
         } else if (this.chatType == 3) {
            Network.getInstance().sendChat(this.inputField.getText(), this.chatType, this.label, this.targetId);
         }

         this.inputField.setText("");
      }

   }

   /**
    * true adds one to the unread counter and false resets it to zero, so repeated true calls keep
    * counting.
    */
   private void setHasUnread(boolean hasUnread) {
      this.hasUnread = hasUnread;
      if (this.hasUnread) {
         ++this.unreadCount;
      } else {
         this.unreadCount = 0;
      }

   }

   public void onPress(int command, int arg) {
      super.onPress(command, arg);
      ObjectList actions;
      switch(command) {
      // Command 1 opens the selected line's actions in a popup titled with the options string.
      case 1:
         if ((actions = this.currentMessages()) != null) {
            GameCanvas.popupMenu.show(actions, 2, Strings.optionsTitle, true);
         }
      default:
      }
   }
}
