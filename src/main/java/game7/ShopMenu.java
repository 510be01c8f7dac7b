/*
 * Popup listing the items sold by the actor whose id is passed in, with a price per row, a
 * vertical scroll bar, key and touch selection, and action buttons. spacing holds the selected row
 * (-1 for none) and selectedIndex holds the owner id. Whether that id equals the player's id
 * decides which actions buildActions offers. getInstance fills the static MenuItems that
 * buildActions adds, and clears resets them. onTap maps action ids 1 to 7 to PacketSender requests
 * or dialogs. tick drives two marquees: one slides the selected item's name, the other slides the
 * owner's chat text when it is too wide.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

public final class ShopMenu extends PopupMenu {
   public static MenuItem buyAction;
   private static MenuItem sellAction;
   private static MenuItem useAction;
   private static MenuItem moveAction;
   public static MenuItem actionBar;
   private static MenuItem chatAction;
   private ItemList items;
   private ItemList commands;
   private ScrollBar scrollPane;
   private int itemWidth;
   private int rowHeight;
   private int pageStart;
   private int topMargin;
   private Item currentItem;
   private Actor owner;
   private int idleTicks;
   private int slideOffset;
   private long resetTime;
   private int idleTicksB;
   private int slideOffsetB;
   private long resetTimeB;
   private byte mode;

   public ShopMenu(String title, int ownerId) {
      this.items = new ItemList("vecShop");
      this.commands = new ItemList("vecCmd");
      this.owner = new Actor();
      this.flags = 7;
      this.mode = 3;
      this.title = title;
      this.selectedIndex = ownerId;
      Actor shopOwner;
      // Uses the owner's chatSells list when the actor is found, otherwise falls back to an empty
      // list so size() calls below work.
      this.items = (shopOwner = Actor.findActor(ownerId, (byte)0)) != null ? shopOwner.chatSells : null;
      if (this.items == null) {
         this.items = new ItemList();
      }

      this.owner = GameScreen.findCharByTypeAndId(ownerId, 0);
      // Starts with no row selected; handleMenuKey and handleTouch move it into the 0..size-1
      // range.
      this.spacing = -1;
      this.rowHeight = 23;
      this.itemWidth = ImageUtil.getWidth(Hud.sprites[4].image);
      this.pageStart = 0;
      this.topMargin = 20;
      this.currentItem = (Item)this.items.get(this.spacing);
      this.initScrollPane();
      this.resetDelay();
   }

   private void initScrollPane() {
      // Scroll range is the list height minus the visible list area: 10 rows of 23 is 230, and a
      // contentHeight of 150 less the 20 margin leaves 130 visible, giving 100. A short list gives
      // a negative value.
      int scrollRange = this.items.size() * this.rowHeight - contentHeight + this.topMargin;
      this.scrollPane = new ScrollBar(contentX, contentY + this.topMargin, contentWidth, contentHeight - this.topMargin, 0, 0, scrollRange, true);
   }

   public final void resetDelay() {
      super.resetDelay();
      // The old button list is emptied first, because clearTargets may adopt an action list as
      // commands.
      this.commands.clear();
      this.refreshList();
      this.select(true);
      // Called even when spacing is -1, where select skips rebuilding, so the buttons exist before
      // anything is chosen.
      this.clearTargets(this.buildActions());
      this.items.size();
      // Rebuilt last so the scroll range matches the current item count.
      this.initScrollPane();
   }

   public final void onOpen() {
      this.slideOffset = 0;
      this.idleTicks = 0;
      // The name slide waits until frameTime passes resetTime, 2000 beyond the current frame.
      this.resetTime = MainCanvas.frameTime + 2000L;
   }

   public final void drawPanels(ScaledGraphics g) {
      int badgeWidth = 0;
      int textY = contentY + 2;
      // The stanceD badge is drawn only in the player's own shop, right-aligned in the header.
      if (this.selectedIndex == GameScreen.player.id) {
         badgeWidth = Hud.boxSideA.width + Font.mediumFont.stringWidth(new StringBuffer().append(PlayerCharacter.stanceD).toString());
         int badgeX = contentX + contentWidth - 2 - badgeWidth;
         Hud.drawIconLabel(g, new StringBuffer().append(PlayerCharacter.stanceD).toString(), Font.titleFont, Hud.boxSideA, 1, 0, badgeX, textY, 0, 0, null);
      }

      if (!this.owner.chatText.equals("")) {
         int labelWidth = Font.smallFont.stringWidth(new StringBuffer().append(Strings.chatLabel).append(": ").toString());
         Font.smallFont.drawString(g, new StringBuffer().append(Strings.chatLabel).append(": ").toString(), contentX + 2, textY, 0);
         // Clips the chat text to the space between the label and the badge, so the text shifted
         // by slideOffsetB scrolls inside that gap.
         g.setClip(contentX + labelWidth, contentY, contentWidth - badgeWidth - 5 - labelWidth, this.topMargin);
         Font.smallFont.drawString(g, this.owner.chatText, contentX + 2 + labelWidth + this.slideOffsetB, textY, 0);
      }

      if (this.items.size() <= 0) {
         Font.largeFont.drawString(g, Strings.emptyText, contentX + 2, textY + 15, 0);
      }

      g.setClip(contentX, contentY + this.topMargin, contentWidth, contentHeight - this.topMargin);
      // Rows are drawn in list coordinates; the translate shifts them up by the scroll position.
      g.translate(0, -this.scrollPane.position);
      if (this.spacing >= 0 && this.items.size() > 0) {
         g.setColor(-12698050);
         g.fillRect(contentX + 1, contentY + this.topMargin + this.spacing * this.rowHeight, contentWidth, this.rowHeight);
      }

      for(int row = 0; row < this.items.size(); ++row) {
         Item item;
         if ((item = (Item)this.items.get(row)) != null) {
            int x = contentX + 2;
            // Row 2 is drawn at contentY + 20 + 2 + 46 + 1, 3 pixels inside its 23-pixel band.
            int y = contentY + this.topMargin + 2 + row * this.rowHeight + 1;
            int slide = 0;
            if (this.spacing == row) {
               slide = this.slideOffset;
            }

            // Only the selected row's stars are shifted by slideOffset, before the icon cell is
            // repainted.
            item.drawStars(g, x + this.itemWidth + slide, y - 2, 0);
            if (this.spacing == row) {
               g.setColor(-12698050);
               // Repaints the icon cell over stars that slid left, so the sliding text disappears
               // behind the icon.
               g.fillRect(contentX + 1, contentY + this.topMargin + this.spacing * this.rowHeight, this.itemWidth + 2, this.rowHeight);
            }

            item.drawItem(g, x, y, this.itemWidth, true, true);
            g.drawRegion(Hud.sprites[4], 0, 0, ImageUtil.getWidth(Hud.sprites[4].image), ImageUtil.getHeight(Hud.sprites[4].image), 0, x, y, 0);
            int priceX = x + this.itemWidth;
            // Aligns the price label to the bottom of the icon square, to the right of it.
            int priceY = y + this.itemWidth - Font.mediumFont.lineHeight() + 3;
            Hud.drawIconLabel(g, new StringBuffer().append(item.price).toString(), Font.titleFont, Hud.boxSideA, 1, 0, priceX, priceY, 0, 0, null);
            if (this.spacing == row) {
               g.drawImage(Hud.checkSprite, x, y, 0);
            }
         }
      }

      this.drawDetailList(g, this.currentItem, (ItemList)null, popupX, popupY, 0);
      MainCanvas.applyCamera(g);
      super.drawPanels(g);
      // Touch buttons are drawn only on pointer devices and while the canvas is idle.
      if (MainCanvas.hasPointerEvents && this.commands != null && MainCanvas.isIdle()) {
         for(int index = 0; index < this.commands.size(); ++index) {
            MenuItem command;
            (command = (MenuItem)this.commands.get(index)).render(g, command.posX, command.posY);
         }

      }
   }

   public final void onLeave() {
      super.onLeave();
      // Keeps the selection in range after the list shrinks; an empty list leaves -1.
      if (this.spacing >= this.items.size()) {
         this.spacing = this.items.size() - 1;
      }

      this.select(true);
   }

   public final void tick() {
      super.tick();
      int oldPosition = this.scrollPane.position;
      this.scrollPane.update();
      // While the scroll bar is still and not at its end, the idle animation runs; any scroll
      // movement refreshes the list instead.
      if (this.scrollPane.position == oldPosition && !this.scrollPane.atEnd) {
         if (this.currentItem != null) {
            this.tickIdle();
         }
      } else {
         this.refreshList();
      }

      // scroll the selected item's name when it is wider than the row
      if (this.currentItem != null) {
         this.trackDrag(this.currentItem.infoHeight, popupHeight - MainCanvas.fontSize - 5);
         this.adjustWidth(this.currentItem);
         Item item = this.currentItem;
         int nameWidth;
         // Name width is 8 per count plus the text width plus 5. With contentWidth 160 and
         // itemWidth 30, 130 fits, so a 150-wide name overflows by 20.
         if ((nameWidth = (item.count << 3) + Hud.fontFor(item.icon, 1).stringWidth(item.ownerName) + 5) > contentWidth - this.itemWidth) {
            int overflow = MathUtil.abs(nameWidth - (contentWidth - this.itemWidth));
            if (MathUtil.abs(this.slideOffset) < overflow) {
               // Slides one pixel per tick once the delay expires, so a 20-pixel overflow takes 20
               // ticks.
               if (this.resetTime - MainCanvas.frameTime < 0L) {
                  --this.slideOffset;
               }
            } else {
               ++this.idleTicks;
               // After 41 ticks at the end, onOpen rewinds the slide and restarts the delay.
               if (this.idleTicks > 40) {
                  this.onOpen();
               }
            }
         }
      }

      // scroll the owner's text when it does not fit beside the label
      if (!this.owner.chatText.equals("")) {
         // Reserved width is the badge box, the stanceD text, the width of "Rao: " and 7 pixels,
         // roughly the header space not left for the chat text.
         int reserved = Hud.boxSideA.width + Font.mediumFont.stringWidth(new StringBuffer().append(PlayerCharacter.stanceD).toString()) + Font.smallFont.stringWidth("Rao: ") + 7;
         int textWidth;
         if ((textWidth = Font.smallFont.stringWidth(this.owner.chatText)) > contentWidth - reserved) {
            int overflow = MathUtil.abs(textWidth - (contentWidth - reserved));
            if (MathUtil.abs(this.slideOffsetB) < overflow) {
               if (this.resetTimeB - MainCanvas.frameTime < 0L) {
                  --this.slideOffsetB;
               }
            } else {
               ++this.idleTicksB;
               if (this.idleTicksB > 40) {
                  // Same end-of-slide reset as onOpen, applied to the chat-text marquee fields.
                  this.slideOffsetB = 0;
                  this.idleTicksB = 0;
                  this.resetTimeB = MainCanvas.frameTime + 2000L;
               }
            }
         }
      }

      // Clears marked once the list is scrolled to within 5 of its end.
      if (this.scrollPane.position > this.scrollPane.maxPosition - 5 && this.marked) {
         this.marked = false;
      }

   }

   public final void handleMenuKey() {
      super.handleMenuKey();
      boolean moved = false;
      // Arrow keys act only in state 1; direction 2 returns to state 0.
      if (BaseScreen.isState((byte)1)) {
         if (MainCanvas.isDirectionHeld(2)) {
            BaseScreen.setState((byte)0);
            // Each clearDirection consumes the press, so a held key moves one row per press rather
            // than one per tick.
            MainCanvas.clearDirection(2);
            moved = true;
         } else if (MainCanvas.isDirectionHeld(1)) {
            --this.spacing;
            if (this.spacing < 0) {
               this.spacing = 0;
            }

            moved = true;
            MainCanvas.clearDirection(1);
         } else if (MainCanvas.isDirectionHeld(3)) {
            ++this.spacing;
            // On an empty list this clamp sets spacing to -1.
            if (this.spacing > this.items.size() - 1) {
               this.spacing = this.items.size() - 1;
            }

            moved = true;
            MainCanvas.clearDirection(3);
         }

         if (moved) {
            this.select(true);
         }
      }

   }

   private void select(boolean fromKeys) {
      this.refreshList();
      // Drops the old buttons before deciding whether to rebuild them.
      this.clearTargets((ItemList)null);
      int rowTop = this.topMargin + this.spacing * this.rowHeight;
      boolean outOfView;
      // A row is in view when its band lies between the scroll position and position +
      // contentHeight - rowHeight. Row 5 at position 0 has rowTop 135, above the limit of 127, so
      // the list scrolls to 115.
      if (rowTop <= contentHeight + this.scrollPane.position - this.rowHeight && rowTop - this.topMargin >= this.scrollPane.position) {
         outOfView = false;
      } else {
         outOfView = true;
      }

      if (outOfView) {
         this.scrollPane.scrollTo(this.spacing * this.rowHeight);
      }

      this.currentItem = (Item)this.items.get(this.spacing);
      // With no selection (-1) the buttons stay cleared.
      if (this.spacing >= 0) {
         this.clearTargets(this.buildActions());
      }

   }

   public final void clearTargets(ItemList actions) {
      this.primaryButton = null;
      this.secondaryButton = null;
      this.commands.clear();
      if (actions != null) {
         // More actions than layoutMode do not fit, so only the close button is offered: placed
         // and listed on touch devices, or set as the secondary soft key otherwise.
         if (actions.size() > layoutMode) {
            if (MainCanvas.hasPointerEvents) {
               closeButton = placeButton(panelX, panelY, panelWidth, panelHeight, popupWidth, closeButton, 1, layoutMode, 1);
               this.commands.add(closeButton);
            } else {
               this.secondaryButton = closeButton;
            }

         } else {
            // Adopts the caller's list itself, so the next clearTargets empties that list too.
            this.commands = actions;

            for(int index = 0; index < this.commands.size(); ++index) {
               MenuItem action;
               if ((action = (MenuItem)actions.get(index)) != null) {
                  if (MainCanvas.hasPointerEvents) {
                     placeButton(panelX, panelY, panelWidth, panelHeight, popupWidth, action, index, layoutMode, this.commands.size());
                  } else {
                     // On key devices the first three actions become the primary, secondary and
                     // tertiary buttons; later indexes get no button.
                     if (index == 0) {
                        this.primaryButton = action;
                     }

                     if (index == 1) {
                        this.secondaryButton = action;
                     }

                     if (index == 2) {
                        this.tertiaryButton = action;
                     }
                  }
               }
            }

         }
      }
   }

   private ItemList buildActions() {
      ItemList actions = new ItemList();
      if (MainCanvas.currentScreen != null) {
         if (GameScreen.player != null) {
            // A friendly player gets only the use action, whatever the shop.
            if (GameScreen.player.isFriendly) {
               actions.add(useAction);
            } else {
               Item selected;
               // Re-reads the selection here, because onTap case 1 calls this without going
               // through select.
               if ((selected = (Item)this.items.get(this.spacing)) != null) {
                  this.currentItem = selected;
               } else {
                  this.currentItem = null;
               }

               // In the player's own shop: sell when the list has items, the item's stat entry,
               // move only when stanceD is positive, and chat always.
               if (this.selectedIndex == GameScreen.player.id) {
                  if (this.items.size() > 0) {
                     actions.add(sellAction);
                  }

                  if (this.currentItem != null) {
                     this.scrollTo(this.currentItem.infoHeight, 2);
                     actions.add(this.currentItem.getStatInfo(this.mode));
                  }

                  if (PlayerCharacter.stanceD > 0) {
                     actions.add(moveAction);
                  }

                  actions.add(chatAction);
               } else if (this.currentItem != null) {
                  this.scrollTo(this.currentItem.infoHeight, 2);
                  // In another actor's shop the list is replaced outright by the item's sub-info
                  // list.
                  actions = this.currentItem.getSubInfo(this.mode);
               }
            }
         }

         // Resets the detail scroller whenever a screen is active, even when the player is null.
         this.scroller.offset = 0;
      }

      return actions;
   }

   public final void handleTouch() {
      // A press anywhere in the content column, full screen height, starts scroll-bar dragging.
      if (MainCanvas.isPointInRect(contentX, 0, contentWidth, GameCanvas.screenTilesHeight, 0)) {
         this.scrollPane.pressScroll();
      }

      if (MainCanvas.isReleasedInRect(contentX, contentY + this.topMargin, contentWidth, contentHeight, 0)) {
         // Maps the release point to a row: touchY 100, contentY 40, margin 20 and position 23
         // give 63 / 23 = 2.
         int row = (MainCanvas.touchY[0] - contentY - this.topMargin + this.scrollPane.position) / this.rowHeight;
         int count = this.items.size();
         if (row >= 0 && row < count) {
            if (row != this.spacing) {
               this.spacing = row;
            }

            // A tap enters state 1 so the arrow keys then act on the list.
            if (!BaseScreen.isState((byte)1)) {
               BaseScreen.setState((byte)1);
            }

            this.select(false);
         }
      }

      if (this.commands != null) {
         // Every command sees the touch; each MenuItem decides in handleClick whether it was hit.
         for(int index = 0; index < this.commands.size(); ++index) {
            MenuItem command;
            if ((command = (MenuItem)this.commands.get(index)) != null) {
               command.handleClick();
            }
         }
      }

      super.handleTouch();
   }

   public final void onAfterShow() {
      super.onAfterShow();
      if (this.currentItem != null) {
         this.scrollTo(this.currentItem.infoHeight, 2);
      }

      int x = contentX + gap + this.itemWidth;
      // Row offset here uses itemWidth + gap per row rather than rowHeight.
      int y = contentY + gap + this.spacing * (this.itemWidth + gap);
      // Anchors the popup beside the selected row, below the check sprite and icon.
      this.clampPosition(x + cornerSize + cornerSize / 2, y + ImageUtil.getHeight(Hud.checkSprite.image) - 5 + ImageUtil.getWidth(Hud.sprites[4].image) + this.itemWidth / 2);
   }

   public static void cinitclone() {
   }

   public final void getInstance() {
      if (GameScreen.player != null) {
         // Another actor's shop gets only the inspect item (id 6); the player's own shop gets ids
         // 2, 3, 4, 5 and 7. These ids match the cases in onTap.
         if (this.selectedIndex != GameScreen.player.id) {
            actionBar = new MenuItem(Strings.inspectLabel, 6, this);
         } else {
            buyAction = new MenuItem(Strings.buyLabel, 2, this);
            sellAction = new MenuItem(Strings.sellLabel, 3, this);
            useAction = new MenuItem(Strings.useLabel, 4, this);
            moveAction = new MenuItem(Strings.moveLabel, 5, this);
            chatAction = new MenuItem(Strings.chatLabel, 7, this);
         }
      }
   }

   public final void onTap(int actionId, int arg) {
      switch(actionId) {
      case 1: {
         ItemList actions;
         if ((actions = this.buildActions()) != null) {
            // Case 1 shows the rebuilt actions as a list panel.
            MainCanvas.listPanel.showList(actions, 2, Strings.shopTitle, true);
         }
         break;
      }
      case 2:
         if (this.currentItem == null) {
            return;
         }

         PacketSender.getInstance().sendShopAction(this.currentItem.kind, this.currentItem.itemId);
         break;
      case 3: {
         // Nothing happens when the list is empty and the player is friendly.
         if (this.items.size() <= 0 && GameScreen.player.isFriendly) {
            return;
         }

         PlayerCharacter target = null;
         if (MainCanvas.currentScreen == MainCanvas.playScreen && GameScreen.player != null) {
            target = GameScreen.player;
         }

         boolean sendSearch;
         if (this.items.size() > 0) {
            // Looks for the first nearby actor with a title or friendly flag within 10 vertically;
            // that actor gets a random phrase and no search request is sent.
            ItemList nearby = GameScreen.player.findNearbyTargets(32);
            int index = 0;

            while(true) {
               if (index >= nearby.size()) {
                  sendSearch = true;
                  break;
               }

               Actor actor;
               if ((actor = (Actor)nearby.get(index)) != null && (actor.titleId != -1 || actor.isFriendly) && MathUtil.abs(actor.posY - GameScreen.player.posY) <= 10) {
                  PopupMenu.backButton.reset();
                  actor.pendingText = Strings.randomPhrases[MathUtil.randomIndex(Strings.randomPhrases.length)];
                  sendSearch = false;
                  break;
               }

               ++index;
            }
         } else {
            // With an empty list and a player that is not friendly, a no-target message is shown
            // instead.
            MainCanvas.messageBox.showTarget(Strings.noTargetText, target, false);
            sendSearch = false;
         }

         if (sendSearch) {
            // Sent only when no nearby actor matched.
            PacketSender.getInstance().sendChatSearch(GameScreen.player.chatText);
         }
         break;
      }
      case 4:
         if (GameScreen.player.isFriendly) {
            PacketSender.getInstance().sendCancel();
         }
         break;
      case 5:
         if (PlayerCharacter.stanceD <= 0) {
            // Early returns in cases 2, 3, 5 and 6 skip super.onTap; the break paths reach it.
            return;
         }

         PacketSender.getInstance().sendCollect();
         break;
      case 6:
         if (this.currentItem == null) {
            return;
         }

         PacketSender.getInstance().sendInfo(this.selectedIndex, this.currentItem.kind, this.currentItem.itemId);
         break;
      case 7: {
         MenuItem promptItem = new MenuItem(InputDialog.iconP.text, InputDialog.iconP.id);
         // Opens a text prompt titled with promptTitle and labelled with chatLabel.
         MainCanvas.dialogPanel = MainCanvas.createPanel(Strings.promptTitle, promptItem, false, Strings.chatLabel, 50);
         break;
      }
      default:
         break;
      }

      super.onTap(actionId, arg);
   }

   public static void clears() {
      // Nulls every shared menu item, so getInstance must run again before buildActions adds them.
      buyAction = sellAction = useAction = moveAction = actionBar = chatAction = null;
   }

   static {
      // Registers the class with Static when it loads, then runs cinitclone.
      Static.regClass(18);
      cinitclone();
   }
}
