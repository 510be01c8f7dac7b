/*
 * Shows a one-line banner of a title and command buttons that stays for a while, scrolls a title
 * too wide to fit, then slides off to the right and is dropped. The three open methods that set
 * mode 2 place the banner under the ChoiceMenu panel and show it in place at once. openCommand
 * places it at the top right of the screen, pairs an accept button with a hidden decline button
 * and slides it in. Callers keep banners in an ObjectList, and the static helpers update, draw and
 * take select presses for the first banner only, so banners show one after another. Button clicks
 * reach onClick, which sends the matching GameServerClient request.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class ItemDialog extends Overlay {
   /**
    * Id sent with each server request; openSell takes it from the item variant, and the sell case
    * of onClick matches queued sell banners on it.
    */
   private short itemId;
   /**
    * Banner kind: openCommand takes 0, 1 or 3 to choose its accept and decline pair, and the other
    * open methods set 2; resetByType and the sell case of onClick match banners on it.
    */
   private byte mode;
   private byte sellType;
   private String title;
   private Font font;
   private int panelWidth;
   private int panelHeight;
   private int panelX;
   private int panelY;
   /**
    * Width the title may use before it must scroll; the visible text area is 14 px narrower,
    * because of the 7 px inset at each side.
    */
   private int textWidth;
   /**
    * Pixels the title is shifted left while scrolling; set back to 0 after each pass.
    */
   private int scrollOffset;
   private ObjectList commands = new ObjectList("vecCmd PVPrequest");
   /**
    * Queued sell banners, dropped by resetByType(2) and by a sell click for the same itemId.
    */
   public ObjectList sellRequests = new ObjectList("vecRequest_sellItem");
   /**
    * Queued banners of other modes, which resetByType starts sliding out.
    */
   public ObjectList miscRequests = new ObjectList("vecRequest_mics");
   /**
    * Passed along with the upgrade requests of commands 13 and 14.
    */
   private ObjectList items = new ObjectList("vecItem");
   private MenuItem acceptPvpButton;
   private MenuItem declinePvpButton;
   private MenuItem acceptClanButton;
   private MenuItem declineClanButton;
   /**
    * Decline command, built only by openCommand; it is not in commands, so it is never drawn or
    * tapped and runs only when the slide-out ends.
    */
   private MenuItem extraButton;
   public MenuItem btn5;
   public MenuItem btn6;
   public MenuItem confirmSellAllButton;
   private MenuItem sellButton;
   public MenuItem confirmDiscardButton;
   public MenuItem confirmUseButton;
   public MenuItem confirmCancelQuestButton;
   private MenuItem acceptNoticeButton;
   private MenuItem declineNoticeButton;
   public MenuItem confirmUpgradeButton;
   public MenuItem confirmRemoveGemButton;
   /**
    * -1 until the banner is fully in place, then the frame time from which it may start to leave.
    */
   private long startTime;
   private Item shopItem;
   /**
    * 0 while sliding in and showing, 1 while sliding out.
    */
   private int phase = 0;
   /**
    * Horizontal shift added to the panel and to every button; 0 means fully in place.
    */
   private int slideOffset;
   /**
    * Offset past which the banner is wholly off to the right: its width plus all button slots.
    */
   private int slideTarget;
   private boolean finished;
   /**
    * Ticks spent at the end of a scroll pass; restarted whenever the title moves.
    */
   private int waitTicks;
   /**
    * Ticks counted before scrolling starts; once above 20 the title moves 1 px every tick until
    * the pass ends.
    */
   private int scrollTicks;
   /**
    * Completed scroll passes; openCommand zeroes it.
    */
   private int holdCount;
   /**
    * Pixels to move on the next tick, in either direction.
    */
   private int slideStep;

   /**
    * Builds template buttons whose action ids 0 to 14 are the cases of onClick; the open methods
    * copy their text and id into new MenuItems instead of showing these.
    */
   public ItemDialog() {
      this.acceptPvpButton = new MenuItem(Images.agree, 0, this);
      this.declinePvpButton = new MenuItem(Images.refuse, 1, this);
      this.acceptClanButton = new MenuItem(Images.agree, 2, this);
      this.declineClanButton = new MenuItem(Images.refuse, 3, this);
      this.sellButton = new MenuItem(Images.agree, 4, this);
      this.btn5 = new MenuItem(Images.agree, 5, this);
      this.btn6 = new MenuItem(Images.open, 6, this);
      this.confirmSellAllButton = new MenuItem(Images.sellAll, 7, this);
      this.confirmDiscardButton = new MenuItem(Images.discard, 8, this);
      this.confirmUseButton = new MenuItem(Images.use, 9, this);
      this.confirmCancelQuestButton = new MenuItem(Images.refuse, 10, this);
      this.acceptNoticeButton = new MenuItem(Images.agree, 11, this);
      this.declineNoticeButton = new MenuItem(Images.refuse, 12, this);
      this.confirmUpgradeButton = new MenuItem(Images.coins, 13, this);
      this.confirmRemoveGemButton = new MenuItem(Images.gems, 14, this);
   }

   /**
    * Each entry of list is copied into a new MenuItem owned by this dialog; a null list leaves no
    * buttons.
    */
   public final void openWithItems(String title, ObjectList items, ObjectList list) {
      this.mode = 2;
      this.font = Font.regular;
      this.title = title;
      this.itemId = 0;
      this.items = items;
      this.extraButton = null;
      this.commands = new ObjectList();
      if (list != null) {
         for (int i = 0; i < list.size(); i++) {
            MenuItem it = (MenuItem)list.get(i);
            this.commands.add(new MenuItem(it.text, it.actionId, it.actionParam, this));
         }
      }

      int w = MenuItem.defaultWidth;
      int h = MenuItem.defaultHeight;
      // The panel and its buttons together span ChoiceMenu.panelWidth + innerWidth + 12 px. With
      // those two summing to 200, w at 40 and two commands, panelWidth is 212 - 84 = 128 and the
      // buttons start 130 and 172 px right of panelX.
      this.panelWidth = ChoiceMenu.panelWidth + ChoiceMenu.innerWidth + 12 - this.commands.size() * (w + 2);
      this.textWidth = this.panelWidth;
      this.panelHeight = h;
      this.panelX = ChoiceMenu.panelX;
      this.panelY = ChoiceMenu.panelY + ChoiceMenu.panelHeight;

      for (int ix = this.commands.size() - 1; ix >= 0; ix--) {
         MenuItem it = (MenuItem)this.commands.get(ix);
         it.initTextItem(this.panelX + this.panelWidth + 2 + ix * (w + 2), this.panelY, w, h, it.text);
      }

      this.startTime = -1L;
      this.phase = 0;
      // slideTarget gets the full span; slideOffset is then zeroed, so this banner shows in place
      // with no slide-in and only slides out.
      this.slideOffset = this.slideTarget = this.panelWidth + this.commands.size() * (w + 2);
      this.slideOffset = 0;
      this.slideStep = 0;
   }

   public final void openSell(String title, Item item, int value, byte sellType) {
      this.mode = 2;
      this.font = Font.regular;
      this.title = title;
      this.shopItem = item;
      // shopItem must be non-null here, as its variant is read at once.
      this.itemId = this.shopItem.variant;
      this.sellType = sellType;
      this.extraButton = null;
      this.commands = new ObjectList("msgdialog set_SellIem_info");
      // value rides as the button's action param and comes back to onClick as the value sent with
      // the sell request.
      this.commands.add(new MenuItem(this.sellButton.text, this.sellButton.actionId, value, this));
      int w = MenuItem.defaultWidth;
      int h = MenuItem.defaultHeight;
      this.panelWidth = ChoiceMenu.panelWidth + ChoiceMenu.innerWidth + 12 - this.commands.size() * (w + 2);
      this.textWidth = this.panelWidth;
      this.panelHeight = h;
      this.panelX = ChoiceMenu.panelX;
      this.panelY = ChoiceMenu.panelY + ChoiceMenu.panelHeight;

      for (int ix = this.commands.size() - 1; ix >= 0; ix--) {
         MenuItem it = (MenuItem)this.commands.get(ix);
         it.initTextItem(this.panelX + this.panelWidth + 2 + ix * (w + 2), this.panelY, w, h, it.text);
      }

      this.startTime = -1L;
      this.phase = 0;
      this.slideOffset = this.slideTarget = this.panelWidth + this.commands.size() * (w + 2);
      this.slideOffset = 0;
      this.slideStep = 0;
   }

   /**
    * Like openWithItems, but also keeps the item and the given id for the requests of commands 5
    * to 9.
    */
   public final void openWithBox(String title, Item item, short id, ObjectList list) {
      this.mode = 2;
      this.font = Font.regular;
      this.title = title;
      this.shopItem = item;
      this.itemId = id;
      this.extraButton = null;
      this.commands = new ObjectList();
      if (list != null) {
         for (int i = 0; i < list.size(); i++) {
            MenuItem it = (MenuItem)list.get(i);
            this.commands.add(new MenuItem(it.text, it.actionId, it.actionParam, this));
         }
      }

      int w = MenuItem.defaultWidth;
      int h = MenuItem.defaultHeight;
      this.panelWidth = ChoiceMenu.panelWidth + ChoiceMenu.innerWidth + 12 - this.commands.size() * (w + 2);
      this.textWidth = this.panelWidth;
      this.panelHeight = h;
      this.panelX = ChoiceMenu.panelX;
      this.panelY = ChoiceMenu.panelY + ChoiceMenu.panelHeight;

      for (int ix = this.commands.size() - 1; ix >= 0; ix--) {
         MenuItem it = (MenuItem)this.commands.get(ix);
         it.initTextItem(this.panelX + this.panelWidth + 2 + ix * (w + 2), this.panelY, w, h, it.text);
      }

      this.startTime = -1L;
      this.phase = 0;
      this.slideOffset = this.slideTarget = this.panelWidth + this.commands.size() * (w + 2);
      this.slideOffset = 0;
      this.slideStep = 0;
   }

   /**
    * Modes 0, 1 and 3 each add their accept button to commands and keep the matching decline as
    * extraButton; any other mode adds neither. A command list that is still non-empty is kept and
    * the new button appended to it.
    */
   public final void openCommand(short id, byte mode, String title) {
      this.finished = false;
      this.holdCount = 0;
      this.font = Font.regular;
      this.itemId = id;
      this.mode = mode;
      this.title = title;
      if (this.commands == null || this.commands.size() == 0) {
         this.commands = new ObjectList("vecCmd PVPrequest");
      }

      this.extraButton = null;
      if (this.mode == 0) {
         this.commands.add(new MenuItem(this.acceptPvpButton.text, this.acceptPvpButton.actionId, this));
         this.extraButton = new MenuItem(this.declinePvpButton.text, this.declinePvpButton.actionId, this);
      } else if (this.mode == 1) {
         this.commands.add(new MenuItem(this.acceptClanButton.text, this.acceptClanButton.actionId, this));
         this.extraButton = new MenuItem(this.declineClanButton.text, this.declineClanButton.actionId, this);
      } else if (this.mode == 3) {
         this.commands.add(new MenuItem(this.acceptNoticeButton.text, this.acceptNoticeButton.actionId, this));
         this.extraButton = new MenuItem(this.declineNoticeButton.text, this.declineNoticeButton.actionId, this);
      }

      // Width is the title width plus the 7 px inset at each end, capped at half the screen, so
      // only a long title scrolls.
      this.panelWidth = this.font.stringWidth(this.title) + 14;
      if (this.panelWidth > GameLoopCanvas.halfWidth) {
         this.panelWidth = GameLoopCanvas.halfWidth;
      }

      this.textWidth = this.panelWidth;
      this.panelHeight = 24;
      // Right-aligns the panel plus its 26 px button slots against the screen edge, 1 px in. For a
      // 100 px title and one button, panelWidth is 114 and panelX is screenWidth - 141, less the
      // zeroValue offset.
      this.panelX = GameLoopCanvas.screenWidth - this.panelWidth - this.commands.size() * 26 - 1 - GameCanvas.zeroValue();
      this.panelY = 0 + GameCanvas.zeroValue();

      for (int x = this.commands.size() - 1; x >= 0; x--) {
         MenuItem it = (MenuItem)this.commands.get(x);
         it.initTextItem(this.panelX + this.panelWidth + 2 + x * 26, this.panelY, 24, this.panelHeight, it.text);
      }

      this.startTime = -1L;
      this.phase = 0;
      // Unlike the other open methods, slideOffset keeps this full span (140 in the example
      // above), so the banner starts off screen and slides in.
      this.slideOffset = this.slideTarget = this.panelWidth + this.commands.size() * 26;
      this.slideStep = 0;
   }

   @Override
   public final void renderOverlay(ScaledGraphics g) {
      // Publishes the current panel size to GameInfoScreen on every frame the banner is drawn.
      GameInfoScreen.itemDialogWidth = this.panelWidth;
      GameInfoScreen.itemDialogHeight = this.panelHeight;
      drawSpriteBox(g, 0, this.panelX + this.slideOffset, this.panelY, this.panelWidth, this.panelHeight);
      // Clips to the text area so a scrolled title is cut at both 7 px insets.
      g.setClip(this.panelX + 7 + this.slideOffset, this.panelY, this.textWidth - 14, this.panelHeight);
      Font.bold.drawText(g, this.title, this.panelX + 7 - this.scrollOffset + this.slideOffset, this.panelY + 4, 0);
      GameCanvas.applyCamera(g);

      for (int i = this.commands.size() - 1; i >= 0; i--) {
         MenuItem it = (MenuItem)this.commands.get(i);
         // Buttons keep the positions set by the open method and move only by slideOffset.
         it.drawTextAligned(g, it.posX + this.slideOffset, it.posY, 0, 2);
      }
   }

   @Override
   public final void updateTimer() {
      // Slide-in: each tick moves by the previous step, then the step becomes half the remaining
      // offset but at least 2. From 200 the offset runs 200, 100, 50, 25, 13, 7, 4, 2, 0, so the
      // banner eases in over nine ticks.
      if (this.phase == 0) {
         if (this.slideOffset > 0) {
            this.slideOffset -= this.slideStep;
            if (this.slideOffset < 0) {
               this.slideOffset = 0;
            }
         }

         this.slideStep = this.slideOffset / 2;
         if (this.slideStep < 2) {
            this.slideStep = 2;
         }

         // Button input, the timeout and title scrolling run only once the banner has fully
         // arrived.
         if (this.slideOffset == 0) {
            // The deadline is fixed on the first settled tick only, 10000 after that frame's time.
            if (this.startTime == -1L) {
               this.startTime = GameCanvas.lastFrameTime + 10000L;
            }

            for (int i = 0; i < this.commands.size(); i++) {
               MenuItem it = (MenuItem)this.commands.get(i);
               it.handleInput();
            }

            // the title is measured with the number 10 appended
            if (this.font.stringWidth(this.title + 10) > this.textWidth) {
               // Scrolls until the title's right end meets textWidth, then waits over 20 ticks,
               // counts a pass and jumps back to the start to wait again. scrollTicks is not reset
               // while scrolling, so after the first delay the title moves every tick.
               if (this.scrollOffset < this.font.stringWidth(this.title + 10) - this.textWidth) {
                  this.scrollTicks++;
                  if (this.scrollTicks > 20) {
                     this.scrollOffset++;
                     this.waitTicks = 0;
                  }
               } else {
                  this.waitTicks++;
                  if (this.waitTicks > 20) {
                     this.holdCount++;
                     this.scrollTicks = 0;
                     this.scrollOffset = 0;
                  }
               }
            }

            // The bar leaves after 10 s, once more than 3 scroll passes are done when its title
            // scrolls.
            if (GameCanvas.lastFrameTime - this.startTime >= 0L && (this.holdCount > 3 || this.font.stringWidth(this.title + 10) <= this.textWidth)) {
               this.phase = 1;
               // Slide-out starts at 5 px per tick and speeds up.
               this.slideStep = 5;
            }
         }
      }

      // Steps grow by 2, so from 0 the offset runs 5, 12, 21, ... 140, 165, and a 140 px target is
      // passed on the eleventh tick.
      if (this.phase == 1) {
         this.slideOffset += this.slideStep;
         this.slideStep += 2;
         // Passing the target finishes the banner and clicks extraButton, so a banner from
         // openCommand that goes unanswered ends with its decline button clicked.
         if (this.slideOffset > this.slideTarget) {
            this.finished = true;
            if (this.extraButton != null) {
               this.extraButton.onClick();
            }
         }
      }

      super.updateTimer();
   }

   /**
    * Only the first banner takes select: holding select or key 13 clicks its first command, after
    * which the select state is cleared.
    */
   public static void updateAll(ObjectList dialogs) {
      if (dialogs.size() > 0) {
         ItemDialog dialog = (ItemDialog)dialogs.get(0);
         boolean pressed = false;
         if (GameCanvas.isSelectHeld() || GameCanvas.keyDown[13]) {
            pressed = true;
         }

         if (pressed) {
            MenuItem it = (MenuItem)dialog.commands.get(0);
            it.onClick();
            GameCanvas.clearSelect();
         }
      }
   }

   /**
    * Draws only the first banner, matching updateList.
    */
   public static void renderAll(ScaledGraphics g, ObjectList dialogs) {
      if (dialogs.size() > 0) {
         ItemDialog dialog = (ItemDialog)dialogs.get(0);
         dialog.renderOverlay(g);
      }
   }

   /**
    * Ticks only the first banner and removes it once finished, which lets the next one start on
    * the following call.
    */
   public static void updateList(ObjectList dialogs) {
      if (dialogs.size() > 0) {
         ItemDialog dialog = (ItemDialog)dialogs.get(0);
         dialog.updateTimer();
         if (dialog.finished) {
            dialogs.remove(dialog);
         }
      }
   }

   /**
    * Type 2 drops matching dialogs from sellRequests at once. Other types start matching misc
    * dialogs sliding out.
    */
   public final void resetByType(byte type) {
      ObjectList requests = this.miscRequests;
      if (type == 2) {
         requests = this.sellRequests;
      }

      if (requests.size() > 0) {
         for (int i = 0; i < requests.size(); i++) {
            ItemDialog dialog = (ItemDialog)requests.get(i);
            if (dialog.mode == type) {
               if (type != 2) {
                  dialog.phase = 1;
               } else {
                  requests.remove(dialog);
                  // Steps back so the entry moved into the removed slot is still checked.
                  i--;
               }
            }
         }
      }
   }

   /**
    * Cases 0 to 3 and 10 to 14 send their request and finish the banner; cases 5 to 9 finish it
    * but send only when shopItem is set.
    */
   @Override
   public final void onClick(int command, int value) {
      switch (command) {
         case 0:
            GameServerClient.getInstance().sendAcceptPvp(this.itemId);
            this.finished = true;
            break;
         case 1:
            GameServerClient.getInstance().sendCancelPvp(this.itemId);
            this.finished = true;
            break;
         case 2:
            GameServerClient.getInstance().sendClanCommand((byte)1, "", this.itemId, (byte)1);
            this.finished = true;
            break;
         case 3:
            GameServerClient.getInstance().sendClanCommand((byte)2, "", this.itemId, (byte)1);
            this.finished = true;
            break;
         case 4:
            // Sell sends only with shopItem set and never sets finished; instead every queued sell
            // banner with mode 2 and this itemId is taken out of sellRequests.
            if (this.shopItem != null) {
               GameServerClient.getInstance().sendSellItem(this.sellType, this.shopItem.type, this.shopItem.variant, value);
            }

            ObjectList requests = this.sellRequests;
            short slotId = this.itemId;
            byte sellMode = 2;
            ObjectList list = requests;
            if (requests.size() > 0) {
               for (int i = 0; i < list.size(); i++) {
                  ItemDialog dialog = (ItemDialog)list.get(i);
                  if (dialog.mode == sellMode) {
                     if (dialog.itemId == slotId) {
                        list.remove(dialog);
                        i--;
                     }
                  }
               }
            }
            break;
         case 5:
            this.finished = true;
            if (this.shopItem != null) {
               GameServerClient.getInstance().sendNpcDialog(this.itemId, this.shopItem.itemId);
            }
            break;
         case 6:
            this.finished = true;
            if (this.shopItem != null) {
               GameServerClient.getInstance().sendOpenShopWithType(this.itemId, this.shopItem.itemId, (byte)12);
            }
            break;
         case 7:
            this.finished = true;
            if (this.shopItem != null) {
               GameServerClient.getInstance().sendOpenShopWithType(this.itemId, this.shopItem.itemId, (byte)11);
            }
            break;
         case 8:
            this.finished = true;
            if (this.shopItem != null) {
               // itemId is narrowed to a byte here and in case 9, so only values from -128 to 127
               // pass unchanged.
               GameServerClient.getInstance().sendRemoveInventoryItem((byte)this.itemId, this.shopItem.type, this.shopItem.variant);
            }
            break;
         case 9:
            this.finished = true;
            if (this.shopItem != null) {
               GameServerClient.getInstance().sendUseItem((byte)this.itemId, this.shopItem.type, this.shopItem.variant);
            }
            break;
         case 10:
            this.finished = true;
            GameServerClient.getInstance().sendQuestAction((byte)4, this.itemId);
            break;
         case 11:
            GameServerClient.getInstance().sendNotifyMessage((byte)6, this.itemId, (byte)0);
            this.finished = true;
            break;
         case 12:
            GameServerClient.getInstance().sendNotifyMessage((byte)6, this.itemId, (byte)1);
            this.finished = true;
            break;
         case 13:
            GameServerClient.getInstance().sendUpgradeStone((byte)0, this.items);
            this.finished = true;
            break;
         case 14:
            GameServerClient.getInstance().sendUpgradeStone((byte)1, this.items);
            this.finished = true;
      }

      super.onClick(command, value);
   }
}
