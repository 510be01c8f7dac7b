/*
 * Shows a scrollable list of the items held by the entity found for x, lets the player pick one by
 * touch or keys, and turns the action buttons into network requests. Each selection change goes
 * through refreshSelection, which scrolls the row into view, stores selectedItem and rebuilds the
 * buttons from buildItemList. setCommandButtons then lays those buttons out on the touch panel or
 * puts them on the soft keys. update drives list momentum and two marquee offsets, one for the
 * selected item's name and one for the speech text, and each pauses before it restarts. The button
 * widgets are static fields made by createButtons, and whether x matches the pointer's ownerType
 * decides which of them exist.
 */
package game8;

import com.team.sttt2.GameCanvas;

public final class ShopScreen extends ListPopup {
   private Item selectedItem;
   private ItemList items;
   private ItemList commandButtons;
   public static UiWidget buyButton;
   private static UiWidget sellButton;
   private static UiWidget useButton;
   private static UiWidget dropButton;
   public static UiWidget backButton;
   private static UiWidget infoButton;
   private DragTracker scrollBar6;
   private GameEntity player;
   /**
    * Passed to getChildren and getOptions to choose which actions the selected item offers.
    */
   private byte itemKind;
   private int iconSize;
   private int rowHeight3;
   private int marginX;
   /**
    * Height of the strip above the list that holds the speech text and coins; list rows start
    * below it, and the scroll area leaves it out.
    */
   private int headerHeight;
   private int idleTicks13;
   /**
    * Horizontal shift of the selected row's name. update lowers it by one pixel per frame while
    * the name is wider than its row, and onClose resets it.
    */
   private int scrollOffset;
   /**
    * Frame time before which the name marquee stays still.
    */
   private long scrollTimer;
   /**
    * Frames spent at the end of the speech-text marquee; past 40, the offset, this counter and
    * overflowTimer all restart.
    */
   private int overflowTicks;
   private int overflowOffset;
   private long overflowTimer;

   static {
      Static.regClass(18);
      cinitclone();
   }

   /**
    * x is both the lookup key for the item owner and the value compared with the pointer's
    * ownerType, which picks the owner's buttons or a visitor's.
    */
   public ShopScreen(String text, int x) {
      this.items = new ItemList("vecShop");
      this.commandButtons = new ItemList("vecCmd");
      this.player = new GameEntity();
      this.mode = 7;
      this.itemKind = 3;
      this.text = text;
      this.x = x;
      GameEntity owner;
      // The owner's effectList is used directly as the item list; when there is no owner, the list
      // is empty.
      this.items = (owner = GameEntity.lookup(x, (byte)0)) != null ? owner.effectList : null;
      if (this.items == null) {
         this.items = new ItemList();
      }

      this.player = GameScreen4.getEntity(x, 0);
      this.selectedIndex = -1;
      this.rowHeight3 = 23;
      this.iconSize = GameImage.getImageWidth(HudRenderer.images[4].image);
      this.marginX = 0;
      this.headerHeight = 20;
      this.selectedItem = (Item)this.items.get(this.selectedIndex);
      // The scroll bar must exist before resetTimer runs, because refreshSelection reads
      // scrollBar6.lastPosition.
      this.createScrollBar();
      this.resetTimer();
   }

   private void createScrollBar() {
      // The scroll range is the full list height minus the visible area below the header. With 10
      // items, 23-pixel rows, a 20-pixel header and contentHeight 150, maxScroll is 230 - 150 + 20
      // = 100. A short list gives a negative value.
      int maxScroll = this.items.size() * this.rowHeight3 - ListPopup.contentHeight + this.headerHeight;
      this.scrollBar6 = new DragTracker(ListPopup.contentX, ListPopup.contentY + this.headerHeight, ListPopup.contentWidth, ListPopup.contentHeight - this.headerHeight, 0, 0, maxScroll, true);
   }

   /**
    * Rebuilds the buttons for the current selection, then recreates the scroll bar so its range
    * matches the current item count.
    */
   public final void resetTimer() {
      super.resetTimer();
      this.commandButtons.clear();
      this.clearSelection();
      this.refreshSelection(true);
      this.setCommandButtons(this.buildItemList());
      this.items.size();
      this.createScrollBar();
   }

   /**
    * Restarts the name marquee from zero and holds it for 2000 ms; update calls this once the
    * scrolled name has rested for 40 frames.
    */
   public final void onClose() {
      this.scrollOffset = 0;
      this.idleTicks13 = 0;
      this.scrollTimer = GameScreen2.frameTimeMillis + 2000L;
   }

   public final void drawOverlay(ScaledGraphics graphics) {
      int coinsWidth = 0;
      int textY = ListPopup.contentY + 2;
      // The coin total shows only when x matches the pointer's ownerType. Otherwise coinsWidth
      // stays 0 and the speech-text clip gets that width back.
      if (this.x == GameScreen4.pointer.ownerType) {
         coinsWidth = HudRenderer.sliderTrack.width + Font.smallFont.stringWidth(new StringBuffer().append(Player.coins).toString());
         int coinsX = ListPopup.contentX + ListPopup.contentWidth - 2 - coinsWidth;
         HudRenderer.drawLabelWithIcon(graphics, new StringBuffer().append(Player.coins).toString(), Font.labelFont, HudRenderer.sliderTrack, 1, 0, coinsX, textY, 0, 0, (Tween)null);
      }

      if(!this.player.speechText.equals("")) {
         int labelWidth = Font.regularFont.stringWidth(new StringBuffer(String.valueOf(Strings.infoLabel)).append(": ").toString());
         Font.regularFont.draw(graphics, new StringBuffer(String.valueOf(Strings.infoLabel)).append(": ").toString(), ListPopup.contentX + 2, textY, 0);
         // The clip keeps the shifted speech text inside the header strip, between the label and
         // the coin area.
         graphics.setClipRect(ListPopup.contentX + labelWidth, ListPopup.contentY, ListPopup.contentWidth - coinsWidth - 5 - labelWidth, this.headerHeight);
         Font.regularFont.draw(graphics, this.player.speechText, ListPopup.contentX + 2 + labelWidth + this.overflowOffset, textY, 0);
      }

      if (this.items.size() <= 0) {
         Font.hintFont.draw(graphics, Strings.noItems, ListPopup.contentX + 2, textY + 15, 0);
      }

      // After clipping to the list area, translating by -lastPosition lets rows be drawn at their
      // unscrolled coordinates.
      graphics.setClipRect(ListPopup.contentX, ListPopup.contentY + this.headerHeight, ListPopup.contentWidth, ListPopup.contentHeight - this.headerHeight);
      graphics.translate(0, -this.scrollBar6.lastPosition);
      if (this.selectedIndex >= 0 && this.items.size() > 0) {
         graphics.setColor(-12698050);
         graphics.fillRect(ListPopup.contentX + 1, ListPopup.contentY + this.headerHeight + this.selectedIndex * this.rowHeight3, ListPopup.contentWidth, this.rowHeight3);
      }

      for(int row = 0; row < this.items.size(); ++row) {
         Item item;
         if ((item = (Item)this.items.get(row)) != null) {
            int rowX = ListPopup.contentX + 2;
            // Row top in list coordinates: row 2, with a 20-pixel header and 23-pixel rows, sits
            // at contentY + 20 + 2 + 46 + 1 = contentY + 69.
            int rowY = ListPopup.contentY + this.headerHeight + 2 + row * this.rowHeight3 + 1;
            int textOffset = 0;
            if (this.selectedIndex == row) {
               textOffset = this.scrollOffset;
            }

            item.drawStars(graphics, rowX + this.iconSize + textOffset, rowY - 2, 0);
            // The highlight is painted again over the icon column after the shifted name is drawn.
            // This hides the part of the name that scrolled left past the icon, and the icon is
            // then drawn on top.
            if (this.selectedIndex == row) {
               graphics.setColor(-12698050);
               graphics.fillRect(ListPopup.contentX + 1, ListPopup.contentY + this.headerHeight + this.selectedIndex * this.rowHeight3, this.iconSize + 2, this.rowHeight3);
            }

            item.drawItem(graphics, rowX, rowY, this.iconSize, true, true);
            graphics.drawRegion(HudRenderer.images[4], 0, 0, GameImage.getImageWidth(HudRenderer.images[4].image), GameImage.getImageHeight(HudRenderer.images[4].image), 0, rowX, rowY, 0);
            int labelX = rowX + this.iconSize;
            int labelY = rowY + this.iconSize - Font.smallFont.lineHeight() + 3;
            HudRenderer.drawLabelWithIcon(graphics, new StringBuffer().append(item.value).toString(), Font.labelFont, HudRenderer.sliderTrack, 1, 0, labelX, labelY, 0, 0, (Tween)null);
            if (this.selectedIndex == row) {
               graphics.drawImage(HudRenderer.iconImage, rowX, rowY, 0);
            }
         }
      }

      this.drawItem(graphics, this.selectedItem, (GameImage)null, ListPopup.boxX, ListPopup.boxY, 0);
      GameScreen2.draw(graphics);
      super.drawOverlay(graphics);
      // On touch screens the action buttons are drawn here, and only while GameScreen2.isIdle()
      // holds.
      if (GameScreen2.touchEnabled && this.commandButtons != null && GameScreen2.isIdle()) {
         for(int index = 0; index < this.commandButtons.size(); ++index) {
            UiWidget button;
            (button = (UiWidget)this.commandButtons.get(index)).draw(graphics, button.posX, button.posY);
         }

      }
   }

   /**
    * Clamps the selection after the list has shrunk; an emptied list leaves selectedIndex at -1.
    */
   public final void onRefresh() {
      super.onRefresh();
      if (this.selectedIndex >= this.items.size()) {
         this.selectedIndex = this.items.size() - 1;
      }

      this.refreshSelection(true);
   }

   public final void update() {
      super.update();
      int previousPosition = this.scrollBar6.lastPosition;
      DragTracker tracker;
      (tracker = this.scrollBar6).applyMomentum();
      // While the list moves or is being dragged, clearSelection runs every frame. The item info
      // refreshes only once the position has settled.
      if (tracker.lastPosition == previousPosition && !tracker.tracking) {
         if (this.selectedItem != null) {
            this.refreshItemInfo();
         }
      } else {
         this.clearSelection();
      }

      if (this.selectedItem != null) {
         this.checkScroll(this.selectedItem.infoHeight, ListPopup.boxHeight - GameScreen2.bottomMargin - 5);
         this.checkOverflow(this.selectedItem);
         Item item = this.selectedItem;
         int lineWidth;
         // stars take 8 pixels each, followed by the item name
         if ((lineWidth = (item.starCount << 3) + HudRenderer.getItemFont(item.rarity, 1).stringWidth(item.name) + 5) > ListPopup.contentWidth - this.iconSize) {
            int overflow = MathUtil.abs(lineWidth - (ListPopup.contentWidth - this.iconSize));
            if (MathUtil.abs(this.scrollOffset) < overflow) {
               if (this.scrollTimer - GameScreen2.frameTimeMillis < 0L) {
                  --this.scrollOffset;
               }
            } else {
               ++this.idleTicks13;
               if (this.idleTicks13 > 40) {
                  this.onClose();
               }
            }
         }
      }

      ShopScreen screen = this;
      if(!this.player.speechText.equals("")) {
         // Width kept for the coins, the fixed label and 7 pixels of spacing; the speech text
         // scrolls only when it is wider than what remains.
         int reservedWidth = HudRenderer.sliderTrack.width + Font.smallFont.stringWidth(new StringBuffer().append(Player.coins).toString()) + Font.regularFont.stringWidth("Rao: ") + 7;
         int textWidth = Font.regularFont.stringWidth(screen.player.speechText);
         if (textWidth > ListPopup.contentWidth - reservedWidth) {
            int overflow = MathUtil.abs(textWidth - (ListPopup.contentWidth - reservedWidth));
            if (MathUtil.abs(screen.overflowOffset) < overflow) {
               if (screen.overflowTimer - GameScreen2.frameTimeMillis < 0L) {
                  --screen.overflowOffset;
               }
            } else {
               ++screen.overflowTicks;
               if (screen.overflowTicks > 40) {
                  screen.overflowOffset = 0;
                  screen.overflowTicks = 0;
                  screen.overflowTimer = GameScreen2.frameTimeMillis + 2000L;
               }
            }
         }
      }

      // The inherited dirty flag is cleared once the list is scrolled to within 5 pixels of its
      // end.
      if (this.scrollBar6.lastPosition > this.scrollBar6.maxPosition - 5 && dirty) {
         dirty = false;
      }

   }

   public final void handleShortcut() {
      super.handleShortcut();
      boolean changed = false;
      // Keys act only in state 1. Key 2 returns to state 0, while keys 1 and 3 move the selection
      // up or down. Each key is consumed so it is handled once.
      if (GameScreen3.isCurrentState((byte)1)) {
         if (GameScreen2.isPressed(2)) {
            GameScreen3.setCurrentState((byte)0);
            GameScreen2.consumeKey(2);
            changed = true;
         } else if (GameScreen2.isPressed(1)) {
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
               this.selectedIndex = 0;
            }

            changed = true;
            GameScreen2.consumeKey(1);
         } else if (GameScreen2.isPressed(3)) {
            ++this.selectedIndex;
            // Clamped to the last row; on an empty list this sets selectedIndex to -1.
            if (this.selectedIndex > this.items.size() - 1) {
               this.selectedIndex = this.items.size() - 1;
            }

            changed = true;
            GameScreen2.consumeKey(3);
         }

         if (changed) {
            this.refreshSelection(true);
         }

      }
   }

   private void refreshSelection(boolean byKey) {
      this.clearSelection();
      // The buttons are cleared first, so that when nothing is selected (index below 0) none
      // remain.
      this.setCommandButtons((ItemList)null);
      boolean outOfView = false;
      int rowTop;
      // Scrolls when the row lies below the last fully visible row or above the top. Index 5 gives
      // rowTop 20 + 115 = 135; with contentHeight 150 and position 0 that exceeds 150 - 23 = 127,
      // so the list moves to 115.
      if ((rowTop = this.headerHeight + this.selectedIndex * this.rowHeight3) > ListPopup.contentHeight + this.scrollBar6.lastPosition - this.rowHeight3 || rowTop - this.headerHeight < this.scrollBar6.lastPosition) {
         outOfView = true;
      }

      if (outOfView) {
         this.scrollBar6.setPosition(this.selectedIndex * this.rowHeight3);
      }

      this.selectedItem = (Item)this.items.get(this.selectedIndex);
      if (this.selectedIndex >= 0) {
         this.setCommandButtons(this.buildItemList());
      }

   }

   /**
    * Resets the three soft-key slots, then either lays the buttons out on the touch panel or
    * assigns the first three to the left, middle and right soft keys. A null list leaves no
    * buttons.
    */
   public final void setCommandButtons(ItemList buttons) {
      this.cmdLeft = null;
      this.cmdMid = null;
      this.cmdRight = null;
      this.commandButtons.clear();
      if (buttons != null) {
         int left;
         // When there are more buttons than maxVisible, they collapse into the single inherited
         // entry. On touch that entry is laid out alone; otherwise it goes on the middle soft key.
         if (buttons.size() > ListPopup.maxVisible) {
            if (GameScreen2.touchEnabled) {
               entry = ListPopup.layoutEntry(ListPopup.panelX, ListPopup.panelY, ListPopup.panelWidth, ListPopup.panelHeight, ListPopup.boxWidth, entry, 1, ListPopup.maxVisible, 1);
               this.commandButtons.add(entry);
            } else {
               this.cmdMid = entry;
            }
         } else {
            // The passed list itself becomes commandButtons, so the next call's clear() empties
            // it.
            this.commandButtons = buttons;

            for(int index = 0; index < this.commandButtons.size(); ++index) {
               UiWidget button;
               if ((button = (UiWidget)buttons.get(index)) != null) {
                  if (GameScreen2.touchEnabled) {
                     left = ListPopup.panelX;
                     int top = ListPopup.panelY;
                     ListPopup.layoutEntry(left, top, ListPopup.panelWidth, ListPopup.panelHeight, ListPopup.boxWidth, button, index, ListPopup.maxVisible, this.commandButtons.size());
                  } else {
                     if (index == 0) {
                        this.cmdLeft = button;
                     }

                     if (index == 1) {
                        this.cmdMid = button;
                     }

                     if (index == 2) {
                        this.cmdRight = button;
                     }
                  }
               }
            }
         }

      }
   }

   /**
    * Returns an empty list when there is no active state, and a dead pointer gets only useButton.
    * Otherwise the selected item is refreshed. The owner (x equal to ownerType) gets sell, the
    * item's children, drop and info, while a visitor gets the item's own options instead.
    */
   private ItemList buildItemList() {
      ItemList actions = new ItemList();

      Item current;

      if (GameScreen2.activeState != null) {
         if (GameScreen4.pointer != null) {
            if (GameScreen4.pointer.dead) {
               actions.add(useButton);
            } else {
               if ((current = (Item)this.items.get(this.selectedIndex)) != null) {
                  this.selectedItem = current;
               } else {
                  this.selectedItem = null;
               }

               if (this.x == GameScreen4.pointer.ownerType) {
                  if (this.items.size() > 0) {
                     actions.add(sellButton);
                  }

                  if (this.selectedItem != null) {
                     this.scrollTo(this.selectedItem.infoHeight, 2);
                     actions.add(this.selectedItem.getChildren(this.itemKind));
                  }

                  if (Player.coins > 0) {
                     actions.add(dropButton);
                  }

                  actions.add(infoButton);
               } else if (this.selectedItem != null) {
                  this.scrollTo(this.selectedItem.infoHeight, 2);
                  actions = this.selectedItem.getOptions(this.itemKind);
               }
            }
         }

         DragTracker listTracker;
         (listTracker = this.listView).position = 0;
         return actions;
      } else {
         return actions;
      }
   }

   public final void updateWidgets() {
      if (GameScreen2.isTouchInRect(ListPopup.contentX, 0, ListPopup.contentWidth, GameCanvas.screenHeight, 0)) {
         this.scrollBar6.updateHorizontal();
      }

      if (GameScreen2.isPressedInRect(ListPopup.contentX, ListPopup.contentY + this.headerHeight, ListPopup.contentWidth, ListPopup.contentHeight, 0)) {
         // Maps a tap to a row in list coordinates: touchY 100, contentY 40, header 20 and
         // position 46 give (100 - 40 - 20 + 46) / 23 = 3.
         int row = (GameScreen2.touchY[0] - ListPopup.contentY - this.headerHeight + this.scrollBar6.lastPosition) / this.rowHeight3;
         int count = this.items.size();
         if (row >= 0 && row < count) {
            if (row != this.selectedIndex) {
               this.selectedIndex = row;
            }

            // A tap switches to state 1, so the key handling in handleShortcut then applies to the
            // new selection.
            if (!GameScreen3.isCurrentState((byte)1)) {
               GameScreen3.setCurrentState((byte)1);
            }

            this.refreshSelection(false);
         }
      }

      if (this.commandButtons != null) {
         for(int index = 0; index < this.commandButtons.size(); ++index) {
            UiWidget button;
            if ((button = (UiWidget)this.commandButtons.get(index)) != null) {
               button.updateClick();
            }
         }
      }

      super.updateWidgets();
   }

   public final void onOpen() {
      super.onOpen();
      if (this.selectedItem != null) {
         this.scrollTo(this.selectedItem.infoHeight, 2);
      }

      // Places the cursor next to the selected row, using the icon size and the gaps.
      int left = ListPopup.contentX + ListPopup.gap + this.iconSize;
      int top = ListPopup.contentY + ListPopup.gap + this.selectedIndex * (this.iconSize + ListPopup.gap);
      this.moveTo(left + ListPopup.rowHeight + ListPopup.rowHeight / 2, top + GameImage.getImageHeight(HudRenderer.iconImage.image) - 5 + GameImage.getImageWidth(HudRenderer.images[4].image) + this.iconSize / 2);
   }

   /**
    * The widgets are static, so every instance shares them. A visitor gets only backButton and the
    * owner gets the other five; each id selects a case in onPress.
    */
   public final void createButtons() {
      if (GameScreen4.pointer != null) {
         if (this.x != GameScreen4.pointer.ownerType) {
            backButton = new UiWidget(Strings.backLabel, 6, this);
         } else {
            buyButton = new UiWidget(Strings.buyLabel, 2, this);
            sellButton = new UiWidget(Strings.sellLabel, 3, this);
            useButton = new UiWidget(Strings.useLabel, 4, this);
            dropButton = new UiWidget(Strings.dropLabel, 5, this);
            infoButton = new UiWidget(Strings.infoLabel, 7, this);
         }
      }

   }

   public final void onPress(int id, int param) {
      switch(id) {
      case 1:
         ItemList actions;
         if ((actions = this.buildItemList()) != null) {
            GameScreen2.menu.openMenu(actions, 2, Strings.menuTitle, true);
         }
         break;
      case 2:
         if (this.selectedItem == null) {
            return;
         }

         Network.getInstance().requestItemInfo(this.selectedItem.kind, this.selectedItem.instanceId);
         break;
      case 3:
         // Returns only when the list is empty and the pointer is dead. Any early return in this
         // method skips super.onPress.
         if (this.items.size() <= 0 && GameScreen4.pointer.dead) {
            return;
         }

         ShopScreen screen = this;
         Player speaker = null;
         if (GameScreen2.activeState == GameScreen2.lastState && GameScreen4.pointer != null) {
            speaker = GameScreen4.pointer;
         }

         boolean sendRequest = false;
         if (screen.items.size() > 0) {
            // The first nearby entity that has an icon or the selling flag and is within 10 pixels
            // vertically gets a random chat line, and then no request is sent.
            ItemList nearby = GameScreen4.pointer.findEntities(32);
            sendRequest = true;
            for(int index = 0; index < nearby.size(); ++index) {
               GameEntity entity;
               if ((entity = (GameEntity)nearby.get(index)) != null && (entity.iconIndex != -1 || entity.isSelling) && MathUtil.abs(entity.posY - GameScreen4.pointer.posY) <= 10) {
                  ListPopup.background.resetTimer();
                  entity.pendingChat = Strings.randomMessages[MathUtil.random(Strings.randomMessages.length)];
                  sendRequest = false;
                  break;
               }
            }
         } else {
            GameScreen2.dialog.showDialog(Strings.noTargetMessage, speaker, false);
         }

         if (sendRequest) {
            Network.getInstance().requestTarget(GameScreen4.pointer.speechText);
         }
         break;
      case 4:
         if (GameScreen4.pointer.dead) {
            Network.getInstance().requestShopUpdate();
         }
         break;
      case 5:
         // Needs a positive coin total; otherwise nothing is requested and super.onPress is
         // skipped.
         if (Player.coins <= 0) {
            return;
         }

         Network.getInstance().requestShopRefresh();
         break;
      case 6:
         if (this.selectedItem == null) {
            return;
         }

         Network.getInstance().requestShopBuy(this.x, this.selectedItem.kind, this.selectedItem.instanceId);
         break;
      case 7:
         // Copies the auto-chat button's label and action into a new widget for the input dialog.
         UiWidget chatButton = new UiWidget(InputDialog.autoChatButton.label, InputDialog.autoChatButton.actionId);
         GameScreen2.inputDialog = GameScreen2.openInputDialog(Strings.inputPrompt, chatButton, false, Strings.infoLabel, 50);
      }

      super.onPress(id, param);
   }

   public static void cinitclone() {
   }

   /**
    * Drops the shared static widgets; createButtons must run again before buildItemList adds them.
    */
   public static void clears() {
      buyButton = null;
      sellButton = null;
      useButton = null;
      dropButton = null;
      backButton = null;
      infoButton = null;
   }
}
