/*
 * Shows one creature's stall as a scrolling list, with a price under each item icon, a header line
 * for the ad text and, on the player's own stall, the uncollected earnings. The constructor,
 * resetTimer, rebuildView and buildCommands keep cursorIndex, sellingItem and the command buttons
 * in step; each cursor move re-runs rebuildView, which scrolls the row into view and rebuilds the
 * buttons. The owner gets ad, earnings and ad-text commands plus the item's inventory actions, and
 * other players get the item's shop actions. onClick turns each button tag into a GameServerClient
 * request, and updateTimer drives marquee scrolling of a long item name and ad text.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class ShopMenu extends ChoiceMenu {
   /**
    * Item under the cursor, reread from items at cursorIndex in the constructor, rebuildView and
    * buildCommands; null means no detail panel, no close tick and no buy or remove request.
    */
   private Item sellingItem;
   private ObjectList items = new ObjectList("vecShop");
   private ObjectList commands = new ObjectList("vecCmd");
   /**
    * The command buttons are static and shared by every ShopMenu; createCommands fills only the
    * set for the current viewer, so the owner set and purchaseCommand are not both built by one
    * call.
    */
   public static MenuItem withdrawCommand;
   private static MenuItem sellAdCommand;
   private static MenuItem stopSellCommand;
   private static MenuItem receiveCoinsCommand;
   public static MenuItem purchaseCommand;
   private static MenuItem editAdCommand;
   private ScrollBar itemScroller;
   private int iconSize;
   private int rowHeight;
   private int leftPadding;
   private int topOffset;
   /**
    * Passed to getInventoryActions and getShopActions to pick which actions an item offers here.
    */
   private byte itemKind;
   private Creature player = new Creature();
   /**
    * Marquee state for the selected item's name: textOffset is the leftward pixel shift,
    * scrollTimer is when shifting may start and scrollWait counts updates spent paused at the end.
    */
   private int scrollWait;
   private int textOffset;
   private long scrollTimer;
   /**
    * Same marquee state as above, used for the ad text in the header strip.
    */
   private int nameWait;
   private int nameOffset;
   private long nameTimer;

   static {
      Static.regClass(18);
      cinitclone();
   }

   /**
    * id is the stall owner's character id and is kept in tick; it both finds the stall items and
    * decides between owner and buyer commands. If no creature or stall is found, the list is
    * empty, so later size() calls do not meet null.
    */
   public ShopMenu(String label, int id) {
      this.kind = 7;
      this.itemKind = 3;
      this.label = label;
      this.tick = id;
      Creature c;
      this.items = (c = Creature.findById(id, (byte)0)) != null?c.stallItems:null;
      if(this.items == null) {
         this.items = new ObjectList();
      }

      this.player = WorldScreen.findByIdAndType(id, 0);
      // Starts with no row selected; -1 suppresses the row highlight in renderOverlay and keeps
      // rebuildView from building commands.
      this.cursorIndex = -1;
      this.rowHeight = 23;
      this.iconSize = GameImage.widthOf(Overlay.frameIcons[4].image);
      this.leftPadding = 0;
      this.topOffset = 20;
      this.sellingItem = (Item)this.items.get(this.cursorIndex);
      this.layoutScroller();
      this.resetTimer();
   }

   private void layoutScroller() {
      // Scroll range is the list height minus the visible area below the header. For example, 5
      // rows of 23 give 115; with a frameHeight of 100 and an offset of 20, that is 115 - 100 + 20
      // = 35 pixels.
      int totalHeight = this.items.size() * this.rowHeight - ChoiceMenu.frameHeight + this.topOffset;
      this.itemScroller = new ScrollBar(ChoiceMenu.frameX, ChoiceMenu.frameY + this.topOffset, ChoiceMenu.frameWidth, ChoiceMenu.frameHeight - this.topOffset, 0, 0, totalHeight, true);
   }

   public final void resetTimer() {
      // Rebuilds the buttons from scratch and re-lays the scroller so its range follows the
      // current item count.
      super.resetTimer();
      this.commands.clear();
      this.reset();
      this.rebuildView(true);
      this.clearRefs(this.buildCommands());
      int visibleRows = this.items.size();
      this.layoutScroller();
   }

   /**
    * Restarts the name marquee: offset 0 and a 2000 ms pause before shifting begins.
    */
   public final void onEnter() {
      this.textOffset = 0;
      this.scrollWait = 0;
      this.scrollTimer = GameCanvas.lastFrameTime + 2000L;
   }

   /**
    * Draws in layers: the header (earnings, ad text), the empty-list message, then the rows
    * clipped to the list area and shifted by the scroll position, then the detail of sellingItem,
    * the inherited overlay and, with a pointer, the buttons.
    */
   public final void renderOverlay(ScaledGraphics g) {
      int rightLabelWidth = 0;
      int listY = ChoiceMenu.frameY + 2;
      if(this.tick == WorldScreen.player.charId) {
         // Icon width plus digit width; it right-aligns the earnings and narrows the ad-text clip
         // so the two do not overlap.
         rightLabelWidth = Overlay.tileSprites.frameWidth + Font.numberFont.stringWidth("" + Player.stallEarnings);
         int iconRightX = ChoiceMenu.frameX + ChoiceMenu.frameWidth - 2 - rightLabelWidth;
         Overlay.drawIconLabel(g, "" + Player.stallEarnings, Font.iconFont, Overlay.tileSprites, 1, 0, iconRightX, listY, 0, 0, null);
      }

      if(!this.player.savedChat.equals("")) {
         String labelText = Images.adText + ": ";
         int titleWidth = Font.labelFont.stringWidth(labelText);
         Font.labelFont.drawString(g, Images.adText + ": ", ChoiceMenu.frameX + 2, listY, 0);
         // The clip starts after the title and ends before the earnings, so the ad text, shifted
         // left by nameOffset, scrolls inside that gap.
         g.setClip(ChoiceMenu.frameX + titleWidth, ChoiceMenu.frameY, ChoiceMenu.frameWidth - rightLabelWidth - 5 - titleWidth, this.topOffset);
         Font.labelFont.drawString(g, this.player.savedChat, ChoiceMenu.frameX + 2 + titleWidth + this.nameOffset, listY, 0);
      }

      if(this.items.size() <= 0) {
         Font.messageFont.drawString(g, Images.noItemsListed, ChoiceMenu.frameX + 2, listY + 15, 0);
      }

      g.setClip(ChoiceMenu.frameX, ChoiceMenu.frameY + this.topOffset, ChoiceMenu.frameWidth, ChoiceMenu.frameHeight - this.topOffset);
      // Rows are laid out at fixed list coordinates; shifting by the scroll position makes them
      // scroll inside the clip set just above.
      g.translate(0, -this.itemScroller.position);
      if(this.cursorIndex >= 0 && this.items.size() > 0) {
         g.setColor(-12698050);
         g.fillRect(ChoiceMenu.frameX + 1, ChoiceMenu.frameY + this.topOffset + this.cursorIndex * this.rowHeight, ChoiceMenu.frameWidth, this.rowHeight);
      }

      for(int i = 0; i < this.items.size(); ++i) {
         Item item;
         if((item = (Item)this.items.get(i)) != null) {
            int x = ChoiceMenu.frameX + 2;
            // Row top plus small margins; row 2, for example, lands at frameY + 20 + 2 + 46 + 1 =
            // frameY + 69.
            int y = ChoiceMenu.frameY + this.topOffset + 2 + i * this.rowHeight + 1;
            int offset = 0;
            if(this.cursorIndex == i) {
               offset = this.textOffset;
            }

            // Draws the name first, then repaints the highlight over the icon column for the
            // selected row, so text shifted left by the marquee is covered before the icon is
            // drawn on top.
            item.drawStack(g, x + this.iconSize + offset, y - 2, 0);
            if(this.cursorIndex == i) {
               g.setColor(-12698050);
               g.fillRect(ChoiceMenu.frameX + 1, ChoiceMenu.frameY + this.topOffset + this.cursorIndex * this.rowHeight, this.iconSize + 2, this.rowHeight);
            }

            item.draw(g, x, y, this.iconSize, true, true);
            g.drawRegion(Overlay.frameIcons[4], 0, 0, GameImage.widthOf(Overlay.frameIcons[4].image), GameImage.heightOf(Overlay.frameIcons[4].image), 0, x, y, 0);
            int priceX = x + this.iconSize;
            // Bottom-aligns the price with the icon: icon bottom minus the number font height,
            // plus 3.
            int priceY = y + this.iconSize - Font.numberFont.getHeight() + 3;
            Overlay.drawIconLabel(g, "" + item.price, Font.iconFont, Overlay.tileSprites, 1, 0, priceX, priceY, 0, 0, null);
            if(this.cursorIndex == i) {
               g.drawImage(Overlay.headerIcon, x, y, 0);
            }
         }
      }

      // Draws the selected item's detail panel after the list.
      renderEntry(g, this.sellingItem, null, innerX, innerY, 0);
      GameCanvas.applyCamera(g);
      super.renderOverlay(g);
      // Buttons are drawn only on pointer devices and while no dialog is open; soft-key devices
      // use the left, bottom and right widgets instead.
      if(GameCanvas.hasPointer && this.commands != null && GameCanvas.isNoDialogOpen()) {
         for(int j = 0; j < this.commands.size(); ++j) {
            MenuItem button;
            (button = (MenuItem)this.commands.get(j)).render(g, button.posX, button.posY);
         }
      }

   }

   public final void onLeave() {
      super.onLeave();
      // The list may have shrunk, so the cursor is clamped to the last row; an empty list sets it
      // back to -1.
      if(this.cursorIndex >= this.items.size()) {
         this.cursorIndex = this.items.size() - 1;
      }

      this.rebuildView(true);
   }

   public final void updateTimer() {
      super.updateTimer();
      // When the list scroller has come to rest and is not being dragged, tickClose runs for a
      // selected item; any movement calls reset instead.
      int prevY = this.itemScroller.position;
      this.itemScroller.settle();
      if(this.itemScroller.position == prevY && !this.itemScroller.active) {
         if(this.sellingItem != null) {
            this.tickClose();
         }
      } else {
         this.reset();
      }

      if(this.sellingItem != null) {
         this.updateAutoScrollY(this.sellingItem.infoListHeight, ChoiceMenu.innerHeight - GameCanvas.tabHeight - 5);
         this.updateAutoScrollX(this.sellingItem);
         // Width of the name line: 8 pixels per stackCount, plus the label width, plus 5. For
         // example, 2, a 120-pixel label and +5 give 141; if 130 pixels fit, the overflow is 11,
         // so textOffset drops by one pixel per update after scrollTimer, stops at -11, waits 41
         // updates, and onEnter restarts it.
         int textWidth = (this.sellingItem.stackCount << 3) + Overlay.getFont(this.sellingItem.iconId, 1).stringWidth(this.sellingItem.label) + 5;
         if(textWidth > ChoiceMenu.frameWidth - this.iconSize) {
            int wordrap = Utils.abs(textWidth - (ChoiceMenu.frameWidth - this.iconSize));
            if(Utils.abs(this.textOffset) < wordrap) {
               if(this.scrollTimer - GameCanvas.lastFrameTime < 0L) {
                  --this.textOffset;
               }
            } else {
               ++this.scrollWait;
               if(this.scrollWait > 40) {
                  this.onEnter();
               }
            }
         }
      }

      int freeWidth;
      // Space for the ad text is the frame width minus the earnings icon, earnings digits, the
      // width of "Rao: " and a 7-pixel border; the ad then marquees exactly like the item name,
      // resetting directly instead of through onEnter.
      if(!this.player.savedChat.equals("")) {
         freeWidth = Overlay.tileSprites.frameWidth;
         int j = Font.numberFont.stringWidth("" + Player.stallEarnings);
         int stringWidth = Font.labelFont.stringWidth("Rao: ");
         int border = 7;
         freeWidth = ChoiceMenu.frameWidth - (freeWidth + j + stringWidth + border);
         j = Font.labelFont.stringWidth(this.player.savedChat);
         if(j > freeWidth) {
            int overflow = Utils.abs(j - freeWidth);
            if(Utils.abs(this.nameOffset) < overflow) {
               if(this.nameTimer - GameCanvas.lastFrameTime < 0L) {
                  --this.nameOffset;
               }
            } else {
               ++this.nameWait;
               if(this.nameWait > 40) {
                  this.nameOffset = 0;
                  this.nameWait = 0;
                  this.nameTimer = GameCanvas.lastFrameTime + 2000L;
               }
            }
         }
      }

      // Clears marked once the list is scrolled to within 5 pixels of its end.
      if(this.itemScroller.position > this.itemScroller.maxValue - 5 && this.marked) {
         this.marked = false;
      }

   }

   public final void handleInput() {
      super.handleInput();
      boolean rebuild = false;
      // Keys act only in MainScreen state 1. Direction 2 returns to state 0, and 1 and 3 move the
      // cursor up or down, clamped to the list. Each press is cleared so it moves one row. With an
      // empty list, moving down sets the cursor to -1.
      if(MainScreen.isState((byte)1)) {
         if(GameCanvas.isDirectionHeld(2)) {
            MainScreen.setState((byte)0);
            GameCanvas.clearDirection(2);
            rebuild = true;
         } else if(GameCanvas.isDirectionHeld(1)) {
            --this.cursorIndex;
            if(this.cursorIndex < 0) {
               this.cursorIndex = 0;
            }

            rebuild = true;
            GameCanvas.clearDirection(1);
         } else if(GameCanvas.isDirectionHeld(3)) {
            ++this.cursorIndex;
            if(this.cursorIndex > this.items.size() - 1) {
               this.cursorIndex = this.items.size() - 1;
            }

            rebuild = true;
            GameCanvas.clearDirection(3);
         }

         if(rebuild) {
            this.rebuildView(true);
         }
      }

   }

   private void rebuildView(boolean withLink) {
      this.reset();
      this.clearRefs((ObjectList)null);
      // For example, cursor 4 gives 20 + 92 = 112; with a frameHeight of 100 and position 0, 112 >
      // 100 + 0 - 23 = 77, so the scroller jumps to 92.
      int rowTop = this.topOffset + this.cursorIndex * this.rowHeight;
      // scroll only when the selected row lies outside the visible area
      boolean shouldScroll = rowTop > ChoiceMenu.frameHeight + this.itemScroller.position - this.rowHeight || rowTop - this.topOffset < this.itemScroller.position;
      if(shouldScroll) {
         this.itemScroller.setValue(this.cursorIndex * this.rowHeight);
      }

      // Commands are built only for a real row; with -1 they stay cleared by the clearRefs(null)
      // call above.
      this.sellingItem = (Item)this.items.get(this.cursorIndex);
      if(this.cursorIndex >= 0) {
         this.clearRefs(this.buildCommands());
      }

   }

   /**
    * With more commands than rowCount, only the back button is offered: laid out on pointer
    * devices, otherwise as the bottom soft key. Otherwise the given list itself becomes commands,
    * laid out as buttons, or its first three entries become the left, bottom and right soft keys,
    * and later entries get no key.
    */
   public final void clearRefs(ObjectList list) {
      this.leftWidget = null;
      this.bottomWidget = null;
      this.rightWidget = null;
      this.commands.clear();
      if(list != null) {
         if(list.size() > rowCount) {
            if(GameCanvas.hasPointer) {
               backButton = ChoiceMenu.layoutButton(ChoiceMenu.panelX, ChoiceMenu.panelY, ChoiceMenu.panelWidth, ChoiceMenu.panelHeight, ChoiceMenu.innerWidth, backButton, 1, rowCount, 1);
               this.commands.add(backButton);
            } else {
               this.bottomWidget = backButton;
            }
         } else {
            this.commands = list;

            for(int i = 0; i < this.commands.size(); ++i) {
               MenuItem button;
               if((button = (MenuItem)list.get(i)) != null) {
                  if(GameCanvas.hasPointer) {
                     ChoiceMenu.layoutButton(ChoiceMenu.panelX, ChoiceMenu.panelY, ChoiceMenu.panelWidth, ChoiceMenu.panelHeight, ChoiceMenu.innerWidth, button, i, rowCount, this.commands.size());
                  } else {
                     if(i == 0) {
                        this.leftWidget = button;
                     }

                     if(i == 1) {
                        this.bottomWidget = button;
                     }

                     if(i == 2) {
                        this.rightWidget = button;
                     }
                  }
               }
            }

         }
      }
   }

   private ObjectList buildCommands() {
      ObjectList list = new ObjectList();
      if(GameCanvas.currentScreen != null) {
         if(WorldScreen.player != null) {
            // While the local player is friendly, the only command offered is the one in
            // stopSellCommand.
            if(WorldScreen.player.isTrading) {
               list.add(stopSellCommand);
            } else {
               // For the owner, the order is: sell-ad when items exist, the item's inventory
               // actions, collect earnings when they are positive, then edit-ad always. For a
               // buyer, the list is replaced by the item's shop actions.
               Item item = (Item)this.items.get(this.cursorIndex);
               if(item != null) {
                  this.sellingItem = item;
               } else {
                  this.sellingItem = null;
               }

               if(this.tick == WorldScreen.player.charId) {
                  if(this.items.size() > 0) {
                     list.add(sellAdCommand);
                  }

                  if(this.sellingItem != null) {
                     this.scrollTo(this.sellingItem.infoListHeight, 2);
                     list.addAll(this.sellingItem.getInventoryActions(this.itemKind));
                  }

                  if(Player.stallEarnings > 0) {
                     list.add(receiveCoinsCommand);
                  }

                  list.add(editAdCommand);
               } else if(this.sellingItem != null) {
                  this.scrollTo(this.sellingItem.infoListHeight, 2);
                  list = this.sellingItem.getShopActions(this.itemKind);
               }
            }
         }

         // Every rebuild resets the detail scroller to the top.
         ScrollBar bar = this.scroller;
         bar.value = 0;
      }

      return list;
   }

   public final void updateWidgets() {
      if(GameCanvas.isPointInRect(ChoiceMenu.frameX, 0, ChoiceMenu.frameWidth, GameLoopCanvas.screenHeight, 0)) {
         this.itemScroller.update();
      }

      if(GameCanvas.isTapInRegion(ChoiceMenu.frameX, ChoiceMenu.frameY + this.topOffset, ChoiceMenu.frameWidth, ChoiceMenu.frameHeight, 0)) {
         // The row comes from the tap's list coordinate. For example, a tap 50 pixels below the
         // header with position 30 gives (50 + 30) / 23 = 3.
         int i = (GameCanvas.touchY[0] - ChoiceMenu.frameY - this.topOffset + this.itemScroller.position) / this.rowHeight;
         int visibleRows = this.items.size();
         if(i >= 0 && i < visibleRows) {
            if(i != this.cursorIndex) {
               this.cursorIndex = i;
            }

            // A tap also switches to state 1, so key navigation works from the tapped row.
            if(!MainScreen.isState((byte)1)) {
               MainScreen.setState((byte)1);
            }

            this.rebuildView(false);
         }
      }

      if(this.commands != null) {
         for(int i1 = 0; i1 < this.commands.size(); ++i1) {
            MenuItem button;
            if((button = (MenuItem)this.commands.get(i1)) != null) {
               button.handleInput();
            }
         }
      }

      super.updateWidgets();
   }

   public final void onClose() {
      super.onClose();
      if(this.sellingItem != null) {
         this.scrollTo(this.sellingItem.infoListHeight, 2);
      }

      // Places the menu from the selected row, here spaced by icon size plus gap, then
      // clampPosition keeps it in bounds.
      int dragX = ChoiceMenu.frameX + ChoiceMenu.gap + this.iconSize;
      int dragY = ChoiceMenu.frameY + ChoiceMenu.gap + this.cursorIndex * (this.iconSize + ChoiceMenu.gap);
      int x = dragX + ChoiceMenu.textSize + ChoiceMenu.textSize / 2;
      int y = dragY + GameImage.heightOf(Overlay.headerIcon.image) - 5 + GameImage.widthOf(Overlay.frameIcons[4].image) + this.iconSize / 2;
      this.clampPosition(x, y);
   }

   /**
    * Tags 2 to 7 given here are the cases in onClick: 6 buys, 2 removes an item, 3 starts selling,
    * 4 stops, 5 collects earnings and 7 edits the ad.
    */
   public final void createCommands() {
      if(WorldScreen.player != null) {
         if(this.tick != WorldScreen.player.charId) {
            purchaseCommand = new MenuItem(Images.buy, 6, this);
         } else {
            withdrawCommand = new MenuItem(Images.withdrawLabel, 2, this);
            sellAdCommand = new MenuItem(Images.sellAd, 3, this);
            stopSellCommand = new MenuItem(Images.stopSell, 4, this);
            receiveCoinsCommand = new MenuItem(Images.receiveCoins, 5, this);
            editAdCommand = new MenuItem(Images.adText, 7, this);
         }
      }
   }

   public final void onClick(int tag, int type) {
      ObjectList list;
      switch(tag) {
      case 1:
         // Tag 1 opens the current commands as a secondary menu.
         if((list = this.buildCommands()) != null) {
            GameCanvas.secondaryMenu.show(list, 2, Images.select, true);
         }
         break;
      case 2:
         if(this.sellingItem == null) {
            return;
         }

         GameServerClient.getInstance().sendChatSellRemove(this.sellingItem.type, this.sellingItem.variant);
         break;
      case 3:
         // Returns early only when the stall is empty and the player is already trading.
         if(this.items.size() <= 0 && WorldScreen.player.isTrading) {
            return;
         }

         Player speaker = null;
         if(GameCanvas.currentScreen == GameCanvas.worldScreen && WorldScreen.player != null) {
            speaker = WorldScreen.player;
         }

         // stays set only when no other seller is close by
         byte canStart = 1;
         if(this.items.size() > 0) {
            // Selling is refused when a creature within range 32, with iconId other than -1 or
            // already trading, is within 10 units vertically; the menu then closes and that
            // creature shows a random shop greeting.
            ObjectList nearby = WorldScreen.player.findNearbyList(32);

            for(int i = 0; i < nearby.size(); ++i) {
               Creature creature;
               if((creature = (Creature)nearby.get(i)) != null && (creature.iconId != -1 || creature.isTrading) && Utils.abs(creature.posY - WorldScreen.player.posY) <= 10) {
                  ChoiceMenu.closeButton.onClick();
                  creature.chatText = Images.shopGreetings[Utils.nextInt(Images.shopGreetings.length)];
                  canStart = 0;
                  break;
               }
            }
         } else {
            GameCanvas.messageBubble.showMessage(Images.noItemsToSell, speaker, false);
            canStart = 0;
         }

         if(canStart != 0) {
            // The start request carries the player's saved chat as the ad text.
            GameServerClient.getInstance().sendChatSellStart(WorldScreen.player.savedChat);
         }
         break;
      case 4:
         if(WorldScreen.player.isTrading) {
            GameServerClient.getInstance().sendChatSellEnd();
         }
         break;
      case 5:
         if(Player.stallEarnings <= 0) {
            return;
         }

         GameServerClient.getInstance().sendChatSellGetMoney();
         break;
      case 6:
         if(this.sellingItem == null) {
            return;
         }

         // The purchase names the stall owner by tick and the item by type and variant.
         GameServerClient.getInstance().sendChatSellBuy(this.tick, this.sellingItem.type, this.sellingItem.variant);
         break;
      case 7:
         MenuItem button = new MenuItem(InputDialog.secondOptionButton.text, InputDialog.secondOptionButton.actionId);
         // Opens a single-line input dialog for the ad text; its result is handled outside this
         // class.
         GameCanvas.secondDialog = GameCanvas.createSingleInputDialog(Images.autoAdPrompt, button, false, Images.adText, 50);
      }

      // Runs for every tag except the early returns above.
      super.onClick(tag, type);
   }

   public static void cinitclone() {
   }

   /**
    * Drops the shared command buttons so the next createCommands() call builds them anew.
    */
   public static void clears() {
      withdrawCommand = null;
      sellAdCommand = null;
      stopSellCommand = null;
      receiveCoinsCommand = null;
      purchaseCommand = null;
      editAdCommand = null;
   }
}
