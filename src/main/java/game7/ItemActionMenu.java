/*
 * Shows a bar with a scrolling title and command buttons; a tapped button sends one server command
 * and usually marks the menu done. Each setup method fills the button slots and computes the
 * layout. The list setups anchor the bar under the PopupMenu panel, while setupByMode right-aligns
 * it at the top of the screen with 24 px buttons on a 26 px pitch. tick slides the bar in, holds
 * it while an overlong title scrolls, then slides it out, sets done and fires the default action.
 * The static helpers treat a list of menus as a queue: only element 0 is drawn, ticked and
 * confirmed, and it is removed once done, so the next one shows. notifyMode acts on the menus held
 * in sellItems or micsRequests.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

public final class ItemActionMenu extends Hud {
   private short itemId;
   /**
    * 0, 1 and 3 pick an accept and cancel pair in setupByMode; the list setups use 2, which
    * notifyMode and action 4 test for.
    */
   private byte mode;
   private byte option;
   private String title;
   private Font font;
   private int width;
   private int iX;
   private int iY;
   private int iDX;
   private int iDY;
   private int scroll;
   /**
    * Buttons that are drawn and clicked; the list setups replace this list, while setupByMode
    * keeps a non-empty one and appends to it.
    */
   private ItemList slots = new ItemList("vecCmd PVPrequest");
   public ItemList sellItems = new ItemList("vecRequest_sellItem");
   public ItemList micsRequests = new ItemList("vecRequest_mics");
   private ItemList itemList = new ItemList("vecItem");
   private MenuItem useButton;
   private MenuItem useAltButton;
   private MenuItem dropButton;
   private MenuItem dropAltButton;
   /**
    * Default action, fired when the bar has slid fully out; null when the setup gives none.
    */
   private MenuItem primarySlot;
   public MenuItem dealButton;
   public MenuItem closeButton;
   private MenuItem infoButton;
   public MenuItem extraButton;
   public MenuItem actionButton;
   public MenuItem chatButton;
   private MenuItem mainButton;
   private MenuItem mainAltButton;
   public MenuItem topButton;
   public MenuItem bottomButton;
   /**
    * -1 while the hold has not started; otherwise the frame time at which the hold ends.
    */
   private long lastTick;
   private Item selectedInfo;
   /**
    * 0 means sliding in or holding, 1 means sliding out.
    */
   private int phase = 0;
   /**
    * Horizontal shift applied to the box and the buttons: 0 when fully shown, targetX or more when
    * fully out.
    */
   private int offsetX;
   private int targetX;
   private boolean done;
   private int hoverFrames;
   private int scrollFrames;
   /**
    * Number of completed title scroll cycles; leaving needs more than 3 when the title scrolls.
    */
   private int stuckCount;
   private int slideStep;

   /**
    * Template buttons; the setups copy their text and id into fresh items, and each id is the
    * action number that onTap switches on.
    */
   public ItemActionMenu() {
      this.useButton = new MenuItem(Strings.ACCEPT_LABEL, 0, this);
      this.useAltButton = new MenuItem(Strings.CANCEL_LABEL, 1, this);
      this.dropButton = new MenuItem(Strings.ACCEPT_LABEL, 2, this);
      this.dropAltButton = new MenuItem(Strings.CANCEL_LABEL, 3, this);
      this.infoButton = new MenuItem(Strings.ACCEPT_LABEL, 4, this);
      this.dealButton = new MenuItem(Strings.ACCEPT_LABEL, 5, this);
      this.closeButton = new MenuItem(Strings.GROUP_ACTION_LABEL, 6, this);
      this.extraButton = new MenuItem(Strings.SELL_LABEL, 8, this);
      this.actionButton = new MenuItem(Strings.UNSELL_LABEL, 9, this);
      this.chatButton = new MenuItem(Strings.CANCEL_LABEL, 10, this);
      this.mainButton = new MenuItem(Strings.ACCEPT_LABEL, 11, this);
      this.mainAltButton = new MenuItem(Strings.CANCEL_LABEL, 12, this);
      this.topButton = new MenuItem(Strings.UPGRADE_LABEL, 13, this);
      this.bottomButton = new MenuItem(Strings.UPGRADE_OTHER_LABEL, 14, this);
   }

   /**
    * Lays the bar out under the PopupMenu panel and stores items for the upgrade actions 13 and
    * 14.
    */
   public final void setupList(String title, ItemList items, ItemList commands) {
      this.mode = 2;
      this.font = Font.PLAIN;
      this.title = title;
      this.itemId = 0;
      this.itemList = items;
      this.primarySlot = null;
      this.slots = new ItemList();
      if(commands != null) {
         for(int index = 0; index < commands.size(); ++index) {
            MenuItem command = (MenuItem)commands.get(index);
            // Each command is rebuilt with this menu as its owner, so taps come back to this
            // onTap.
            this.slots.add(new MenuItem(command.text, command.id, command.index, this));
         }
      }

      int buttonWidth = MenuItem.defaultWidth;
      int buttonHeight = MenuItem.defaultHeight;
      // The box width leaves room for the buttons. For example, with panelWidth 200, tailWidth 10,
      // a button width of 30 and 2 commands: 222 - 64 = 158.
      this.width = PopupMenu.panelWidth + PopupMenu.tailWidth + 12 - this.slots.size() * (buttonWidth + 2);
      this.iX = this.width;
      this.iY = buttonHeight;
      this.iDX = PopupMenu.panelX;
      this.iDY = PopupMenu.panelY + PopupMenu.panelHeight;

      for(int index = this.slots.size() - 1; index >= 0; --index) {
         MenuItem slot = (MenuItem)this.slots.get(index);
         // Button i sits at iDX + width + 2 + i*(buttonWidth + 2), to the right of the box; in the
         // example above that is iDX+160 and iDX+192.
         slot.setLayout(this.iDX + this.width + 2 + index * (buttonWidth + 2), this.iDY, buttonWidth, this.iY, slot.text);
      }

      this.lastTick = -1L;
      this.phase = 0;
      this.offsetX = this.targetX = this.width + this.slots.size() * (buttonWidth + 2);
      // targetX keeps the full extent for the exit slide, but offsetX starts at 0, so these menus
      // appear already in place and only slide when they leave.
      this.offsetX = 0;
      this.slideStep = 0;
   }

   /**
    * Builds a single info button (action 4) whose value is the given index; item must not be null,
    * since its id is read at once.
    */
   public final void setupSingle(String title, Item item, int index, byte option) {
      this.mode = 2;
      this.font = Font.PLAIN;
      this.title = title;
      this.selectedInfo = item;
      this.itemId = this.selectedInfo.itemId;
      this.option = option;
      this.primarySlot = null;
      this.slots = new ItemList("msgdialog set_SellIem_info");
      this.slots.add(new MenuItem(this.infoButton.text, this.infoButton.id, index, this));
      int buttonWidth = MenuItem.defaultWidth;
      int buttonHeight = MenuItem.defaultHeight;
      this.width = PopupMenu.panelWidth + PopupMenu.tailWidth + 12 - this.slots.size() * (buttonWidth + 2);
      this.iX = this.width;
      this.iY = buttonHeight;
      this.iDX = PopupMenu.panelX;
      this.iDY = PopupMenu.panelY + PopupMenu.panelHeight;

      for(int slotIndex = this.slots.size() - 1; slotIndex >= 0; --slotIndex) {
         MenuItem slot = (MenuItem)this.slots.get(slotIndex);
         slot.setLayout(this.iDX + this.width + 2 + slotIndex * (buttonWidth + 2), this.iDY, buttonWidth, this.iY, slot.text);
      }

      this.lastTick = -1L;
      this.phase = 0;
      this.offsetX = this.targetX = this.width + this.slots.size() * (buttonWidth + 2);
      this.offsetX = 0;
      this.slideStep = 0;
   }

   /**
    * Same layout as setupList, but it keeps item and an explicit id, which actions 5 to 9 send.
    */
   public final void setupWithItems(String title, Item item, short itemId, ItemList commands) {
      this.mode = 2;
      this.font = Font.PLAIN;
      this.title = title;
      this.selectedInfo = item;
      this.itemId = itemId;
      this.primarySlot = null;
      this.slots = new ItemList();
      if(commands != null) {
         for(int index = 0; index < commands.size(); ++index) {
            MenuItem command = (MenuItem)commands.get(index);
            this.slots.add(new MenuItem(command.text, command.id, command.index, this));
         }
      }

      int buttonWidth = MenuItem.defaultWidth;
      int buttonHeight = MenuItem.defaultHeight;
      this.width = PopupMenu.panelWidth + PopupMenu.tailWidth + 12 - this.slots.size() * (buttonWidth + 2);
      this.iX = this.width;
      this.iY = buttonHeight;
      this.iDX = PopupMenu.panelX;
      this.iDY = PopupMenu.panelY + PopupMenu.panelHeight;

      for(int index = this.slots.size() - 1; index >= 0; --index) {
         MenuItem slot = (MenuItem)this.slots.get(index);
         slot.setLayout(this.iDX + this.width + 2 + index * (buttonWidth + 2), this.iDY, buttonWidth, this.iY, slot.text);
      }

      this.lastTick = -1L;
      this.phase = 0;
      this.offsetX = this.targetX = this.width + this.slots.size() * (buttonWidth + 2);
      this.offsetX = 0;
      this.slideStep = 0;
   }

   /**
    * Resets done and the scroll-cycle count so a menu object can be set up again.
    */
   public final void setupByMode(short itemId, byte mode, String title) {
      this.done = false;
      this.stuckCount = 0;
      this.font = Font.PLAIN;
      this.itemId = itemId;
      this.mode = mode;
      this.title = title;
      if(this.slots == null || this.slots.size() == 0) {
         this.slots = new ItemList("vecCmd PVPrequest");
      }

      this.primarySlot = null;
      // Modes 0, 1 and 3 each add an accept button and keep the matching cancel as the default
      // action; any other mode adds no button.
      if(this.mode == 0) {
         this.slots.add(new MenuItem(this.useButton.text, this.useButton.id, this));
         this.primarySlot = new MenuItem(this.useAltButton.text, this.useAltButton.id, this);
      } else if(this.mode == 1) {
         this.slots.add(new MenuItem(this.dropButton.text, this.dropButton.id, this));
         this.primarySlot = new MenuItem(this.dropAltButton.text, this.dropAltButton.id, this);
      } else if(this.mode == 3) {
         this.slots.add(new MenuItem(this.mainButton.text, this.mainButton.id, this));
         this.primarySlot = new MenuItem(this.mainAltButton.text, this.mainAltButton.id, this);
      }

      // Title width minus 26 per button, capped at halfTilesWidth. For example, a 150 px title
      // with one button gives 124.
      this.width = Font.PLAIN.stringWidth(this.title) - this.slots.size() * 26;
      if(this.width > GameCanvas.halfTilesWidth) {
         this.width = GameCanvas.halfTilesWidth;
      }

      this.iX = this.width;
      this.iY = 24;
      // Right alignment: the last button ends at iDX + width + n*26, which is 1 px plus the
      // default margin inside the screen's right edge.
      this.iDX = GameCanvas.screenTilesWidth - this.width - this.slots.size() * 26 - 1 - MainCanvas.getDefaultValue();
      this.iDY = 0 + MainCanvas.getDefaultValue();

      for(int index = this.slots.size() - 1; index >= 0; --index) {
         MenuItem slot = (MenuItem)this.slots.get(index);
         slot.setLayout(this.iDX + this.width + 2 + index * 26, this.iDY, 24, this.iY, slot.text);
      }

      this.lastTick = -1L;
      this.phase = 0;
      // starts fully shifted out and slides in during tick()
      this.offsetX = this.targetX = this.width + this.slots.size() * 26;
      this.slideStep = 0;
   }

   /**
    * Publishes the box size through InGameScreen, draws the box, clips the title to the box inset
    * 7 px on each side, and draws the title shifted left by scroll; every item is shifted by
    * offsetX.
    */
   public final void drawPanels(ScaledGraphics graphics) {
      InGameScreen.pendingCode = this.width;
      InGameScreen.pendingValue = this.iY;
      Hud.drawRoundedBox(graphics, 0, this.iDX + this.offsetX, this.iDY, this.width, this.iY);
      graphics.setClip(this.iDX + 7 + this.offsetX, this.iDY, this.iX - 14, this.iY);
      Font.TITLE.drawText(graphics, this.title, this.iDX + 7 - this.scroll + this.offsetX, this.iDY + 4, 0);
      MainCanvas.applyCamera(graphics);

      for(int index = this.slots.size() - 1; index >= 0; --index) {
         MenuItem slot = (MenuItem)this.slots.get(index);
         slot.drawAligned(graphics, slot.posX + this.offsetX, slot.posY, 0, 2);
      }

   }

   /**
    * Phase 0 eases the bar in, holds it and scrolls the title; phase 1 accelerates it out until it
    * passes targetX.
    */
   public final void tick() {
      if(this.phase == 0) {
         if(this.offsetX > 0) {
            this.offsetX -= this.slideStep;
            if(this.offsetX < 0) {
               this.offsetX = 0;
            }
         }

         // The step is half the remaining distance, at least 2. The first step is 0 from setup, so
         // an offset of 100 goes 100, 50, 25, 13, 7, 4, 2, 0.
         this.slideStep = this.offsetX / 2;
         if(this.slideStep < 2) {
            this.slideStep = 2;
         }

         if(this.offsetX == 0) {
            // The 10000 ms hold starts on the first frame the bar is fully in.
            if(this.lastTick == -1L) {
               this.lastTick = MainCanvas.frameTime + 10000L;
            }

            // Buttons take clicks only while the bar is fully shown.
            for(int index = 0; index < this.slots.size(); ++index) {
               MenuItem slot = (MenuItem)this.slots.get(index);
               slot.handleClick();
            }

            // a title wider than the clip scrolls, pauses, and restarts; each restart is counted
            if(this.font.stringWidth(new StringBuffer(String.valueOf(this.title)).append(10).toString()) > this.iX) {
               // After a 20-frame pause the title moves 1 px per frame until it has moved by its
               // overflow. It then waits 20 more frames at the end before jumping back to 0.
               if(this.scroll < this.font.stringWidth(new StringBuffer(String.valueOf(this.title)).append(10).toString()) - this.iX) {
                  ++this.scrollFrames;
                  if(this.scrollFrames > 20) {
                     this.scroll += 1;
                     this.hoverFrames = 0;
                  }
               } else {
                  ++this.hoverFrames;
                  if(this.hoverFrames > 20) {
                     ++this.stuckCount;
                     this.scrollFrames = 0;
                     this.scroll = 0;
                  }
               }
            }

            // Leaving needs the 10 s hold to be over and, for a title that scrolls, more than 3
            // full title scroll cycles; a short title that never scrolls leaves once the hold is
            // over.
            if(MainCanvas.frameTime - this.lastTick >= 0L && (this.stuckCount > 3 || this.font.stringWidth(new StringBuffer(String.valueOf(this.title)).append(10).toString()) <= this.iX)) {
               this.phase = 1;
               this.slideStep = 5;
            }
         }
      }

      if(this.phase == 1) {
         // The exit speeds up each frame: steps of 5, 7, 9, and so on.
         this.offsetX += this.slideStep;
         this.slideStep += 2;
         if(this.offsetX > this.targetX) {
            this.done = true;
            // The default action runs on every tick once the bar is past targetX; updateList
            // removes the menu in that same call.
            if(this.primarySlot != null) {
               this.primarySlot.update();
            }
         }
      }

      super.tick();
   }

   /**
    * Fire, or key index 13, activates the first button of the head menu and then clears the fire
    * key.
    */
   public static void confirmFirst(ItemList menus) {
      if(menus.size() > 0) {
         ItemActionMenu menu = (ItemActionMenu)menus.get(0);
         boolean confirmed = false;
         if(MainCanvas.isFireHeld() || MainCanvas.keyDown[13]) {
            confirmed = true;
         }

         if(confirmed && menu.slots.size() > 0) {
            MenuItem slot = (MenuItem)menu.slots.get(0);
            slot.update();
            MainCanvas.clearFireKey();
         }
      }

   }

   /**
    * Only the head of the queue is visible.
    */
   public static void renderFirst(ScaledGraphics graphics, ItemList menus) {
      if(menus.size() > 0) {
         ItemActionMenu menu;
         (menu = (ItemActionMenu)menus.get(0)).drawPanels(graphics);
      }

   }

   /**
    * Ticks only the head and removes it once done; the next menu starts on a later frame.
    */
   public static void updateList(ItemList menus) {
      if(menus.size() > 0) {
         ItemActionMenu menu;
         (menu = (ItemActionMenu)menus.get(0)).tick();
         if(menu.done) {
            menus.remove(menu);
         }

      }
   }

   /**
    * Menus matching mode 2 are removed from sellItems at once; matching menus in micsRequests are
    * switched to phase 1, so they slide out normally and fire their default action.
    */
   public final void notifyMode(byte mode) {
      ItemList requests = this.micsRequests;
      if(mode == 2) {
         requests = this.sellItems;
      }

      if(requests.size() > 0) {
         // After a removal the index steps back, so the element that moves into the freed index is checked.
         for(int index = 0; index < requests.size(); ++index) {
            ItemActionMenu request;
            if((request = (ItemActionMenu)requests.get(index)).mode == mode) {
               if(mode == 2) {
                  requests.remove(request);
                  --index;
               } else {
                  request.phase = 1;
               }
            }
         }
      }

   }

   /**
    * Most actions send one command with itemId and set done; action 4 keeps this menu open, and
    * actions 5 to 9 close even when selectedInfo is null.
    */
   public final void onTap(int action, int value) {
      switch(action) {
      case 0:
         ServerCommands.getInstance().sendAcceptPvp(this.itemId);
         this.done = true;
         break;
      case 1:
         ServerCommands.getInstance().sendCancelPvp(this.itemId);
         this.done = true;
         break;
      case 2:
         ServerCommands.getInstance().sendClanCommand((byte)1, "", this.itemId, (byte)1);
         this.done = true;
         break;
      case 3:
         ServerCommands.getInstance().sendClanCommand((byte)2, "", this.itemId, (byte)1);
         this.done = true;
         break;
      case 4: {
         if(this.selectedInfo != null) {
            ServerCommands.getInstance().sendListPlayerDialog(this.option, this.selectedInfo.kind, this.selectedInfo.itemId, value);
         }

         // Drops every queued sell request that has the same id as this menu.
         ItemList requests = this.sellItems;
         short requestId = this.itemId;
         if(requests.size() > 0) {
            for(int index = 0; index < requests.size(); ++index) {
               ItemActionMenu request;
               if((request = (ItemActionMenu)requests.get(index)).mode == 2 && request.itemId == requestId) {
                  requests.remove(request);
                  --index;
               }
            }
         }
         break;
      }
      case 5:
         this.done = true;
         if(this.selectedInfo != null) {
            ServerCommands.getInstance().sendTalkNpc(this.itemId, this.selectedInfo.group);
         }
         break;
      case 6:
         this.done = true;
         if(this.selectedInfo != null) {
            ServerCommands.getInstance().sendGroupAction(this.itemId, this.selectedInfo.group, (byte)12);
         }
         break;
      case 7:
         this.done = true;
         if(this.selectedInfo != null) {
            ServerCommands.getInstance().sendGroupAction(this.itemId, this.selectedInfo.group, (byte)11);
         }
         break;
      case 8:
         this.done = true;
         if(this.selectedInfo != null) {
            // The byte cast keeps only the low 8 bits of itemId, so an id of 300 is sent as 44.
            ServerCommands.getInstance().sendSellPotion((byte)this.itemId, this.selectedInfo.kind, this.selectedInfo.itemId);
         }
         break;
      case 9:
         this.done = true;
         if(this.selectedInfo != null) {
            ServerCommands.getInstance().sendUnsellItem((byte)this.itemId, this.selectedInfo.kind, this.selectedInfo.itemId);
         }
         break;
      case 10:
         this.done = true;
         ServerCommands.getInstance().sendQuest((byte)4, this.itemId);
         break;
      case 11:
         ServerCommands.getInstance().sendNotifyMessage((byte)6, this.itemId, (byte)0);
         this.done = true;
         break;
      case 12:
         ServerCommands.getInstance().sendNotifyMessage((byte)6, this.itemId, (byte)1);
         this.done = true;
         break;
      case 13:
         // Sends the item list stored by setupList.
         ServerCommands.getInstance().sendUpgradeStone((byte)0, this.itemList);
         this.done = true;
         break;
      case 14:
         ServerCommands.getInstance().sendUpgradeStone((byte)1, this.itemList);
         this.done = true;
         break;
      default:
         break;
      }

      // Runs after the action, so the base class sees done already set.
      super.onTap(action, value);
   }
}
