/*
 * Shows a scrollable list of Actor rows inside a framed panel and turns the chosen row into server
 * requests. open sets the layout, mode and list. reset then picks the buttons that the mode and
 * selection allow, and showList places them as touch buttons or as soft keys. Selection changes
 * from keys or taps go through refresh, which scrolls the row into view and rebuilds the commands.
 * update animates the scroller and the name marquee, render draws each row with details for its
 * mode, and onPressed maps button ids to ServerCommands calls or a return to the parent screen.
 */
package game4;

import game4.com.team.sttt.MainCanvas;

public final class TradeScreen extends MainScreen {
   /**
    * open replaces this with the caller's list by reference, so the screen reads that same list
    * and does not copy it.
    */
   private ObjectList items = new ObjectList("vecPlayer msg");
   /**
    * Actor at selectedIndex, read again on every refresh. reset and onPressed act on it.
    */
   private Actor selected;
   /**
    * reset compares rows against this actor by level and serverId, and render marks it with a coin
    * frame.
    */
   private Actor target;
   private int width;
   private int height;
   private int left;
   private int top;
   /**
    * Pixel height of each row slot. rowInnerHeight is 5 less, which leaves a gap between row
    * panels.
    */
   private int rowHeight;
   /**
    * Text indent inside a row: 40 when prices are shown, else 0. It also reduces the width a name
    * may use before it scrolls.
    */
   private int rowPad;
   private int scrollOffset;
   /**
    * Gap above the first row: 15 in modes 2 and 5, where render draws the count line, and 5 in
    * every other mode.
    */
   private int headerHeight;
   /**
    * -1 means no row is highlighted, after a header tap or pressing up on the first row. Otherwise
    * it runs from 0 to items.size()-1.
    */
   private int selectedIndex;
   private int listX;
   private int listY;
   private int listWidth;
   private int rowInnerHeight;
   /**
    * Decides which buttons reset offers, what render shows per row and what onPressed sends. The
    * values handled are 1 to 6 and 20.
    */
   private byte mode;
   private byte subMode;
   /**
    * Tab sent back with several requests. -1 means no tab, and then no extra option button is
    * made.
    */
   private byte tab;
   private String message;
   private boolean showPrice;
   private MenuItem closeButton;
   private MenuItem buyButton;
   private MenuItem sellButton;
   private MenuItem repairButton;
   private MenuItem useButton;
   private MenuItem dropButton;
   private MenuItem moreOptionsButton;
   private ScrollMotion scroller;
   /**
    * Buttons checked and drawn on touch screens. It holds either the list from reset itself or
    * only the sub menu.
    */
   private ObjectList commands;
   private MenuItem subMenu;
   /**
    * Marquee state: offsets, tick counters for the hold at the end, and deadlines for the pause at
    * the start. scrollY shifts the selected name in render.
    */
   private int scrollX;
   private int scrollXTicks;
   private int scrollYTicks;
   private int scrollY;
   private long scrollXDeadline;
   private long scrollYDeadline;
   /**
    * Set once any row has been drawn and never cleared. From then on, unselected rows get a number
    * badge.
    */
   private boolean drawn;

   static {
      Static.regClass(7);
      cinitclone();
   }

   public static void cinitclone() {
   }

   /**
    * The ids given here match the cases of onPressed: -1 for back, then 3, 4, 5, 7 and 8. open and
    * showList later replace closeButton with a new one.
    */
   public TradeScreen() {
      this.message = "";
      this.showPrice = false;
      this.commands = new ObjectList("PlayerListScr cmdList");
      this.drawn = false;
      this.closeButton = new MenuItem(Strings.backLabel, -1, this);
      this.buyButton = new MenuItem(Strings.buyLabel, 3, this);
      this.sellButton = new MenuItem(Strings.sellLabel, 4, this);
      this.repairButton = new MenuItem(Strings.moreLabel, 5, this);
      new MenuItem(Strings.extraLabel, 6, this);
      this.useButton = new MenuItem(Strings.useLabel, 7, this);
      this.dropButton = new MenuItem(Strings.dropLabel, 8, this);
   }

   /**
    * The main character's timers are reset on every entry, and open always ends here.
    */
   public final void enter(MainScreen previous) {
      GameScreen.mainChar.resetTimers();
      super.enter(previous);
   }

   /**
    * This must run before the screen is shown, because it sets every layout field, the selection
    * and the scroller that update, input and render rely on. The panel is centred on the canvas
    * and then moved 12 pixels down.
    */
   public final void open(MainScreen previous, byte mode, byte subMode, String message, String optionLabel, byte tab, ObjectList items, Actor target, boolean showPrice) {
      this.width = PlayerListPanel.contentWidth + 15;
      this.height = PlayerListPanel.contentHeight;
      this.left = MainCanvas.halfWidth - this.width / 2;
      this.top = MainCanvas.halfHeight - this.height / 2 + 12;
      this.rowHeight = 40;
      this.rowPad = 40;
      if (!showPrice) {
         this.rowPad = 0;
      }

      this.scrollOffset = 0;
      this.headerHeight = 5;
      if (mode == 1 || mode == 2 || mode == 5) {
         this.headerHeight = 15;
      }

      if (mode == 1) {
         this.headerHeight = 5;
      }

      this.mode = mode;
      this.subMode = subMode;
      this.items = items;
      this.message = message;
      this.tab = tab;
      this.target = target;
      this.showPrice = showPrice;
      // The extra option button is made only when the tab is not -1 and a label is given. Its arg
      // is the tab, which onPressed case 2 sends.
      if (this.tab != -1 && !optionLabel.equals("")) {
         this.moreOptionsButton = new MenuItem(optionLabel, 2, this.tab, this);
      } else {
         this.moreOptionsButton = null;
      }

      // Selection starts on the first row, and the command set is built from that row at once.
      this.selectedIndex = 0;
      this.selected = (Actor)this.items.get(this.selectedIndex);
      this.showList(this.reset());
      this.closeButton = new MenuItem(Strings.backLabel, -1, this);
      int closeX = this.left + this.width + 5 - PlayerListPanel.icon.width;
      int closeY = this.top - 5 - PlayerListPanel.icon.frameHeight - 1;
      // Without pointer input and before isDataReady, back goes to the secondary soft key.
      // Otherwise it becomes an icon just outside the panel's top-right corner.
      if (!GameCanvas.hasPointerEvents && !GameCanvas.isDataReady()) {
         this.secondaryButton = this.closeButton;
      } else {
         this.closeButton.initIconItem(closeX, closeY, Strings.backLabel, PlayerListPanel.icon, 2, 0);
      }

      // Largest scroll offset is the total row height minus the visible list height. Example: 5
      // rows of 40, height 150 and header 15 give 200 - 150 + 15 = 65 pixels.
      int maxScroll = this.items.size() * this.rowHeight - this.height + this.headerHeight;
      // The scroller covers only the list area under the header and starts at offset 0.
      this.scroller = new ScrollMotion(this.left, this.top + this.headerHeight, this.width, this.height - this.headerHeight, 0, 0, maxScroll, true);
      this.listX = this.left + 5;
      this.listY = this.top + this.headerHeight;
      this.listWidth = this.width - 10;
      this.rowInnerHeight = this.rowHeight - 5;
      // enter runs last, so the layout and commands are ready when the screen becomes current.
      this.enter(previous);
   }

   /**
    * Scans from the end, so when several rows match, the one with the highest index wins. Only
    * rows of kind 0 count, and null means no match.
    */
   public final Actor findItemById(int serverId, byte listType) {
      for(int i = this.items.size() - 1; i >= 0; --i) {
         Actor actor;
         if ((actor = (Actor)this.items.get(i)) != null && actor.kind == 0 && actor.serverId == serverId) {
            return actor;
         }
      }

      return null;
   }

   /**
    * Counts rows whose level is 1. In modes 2 and 5, render shows this count against the total as
    * count/size.
    */
   private int countSpecial(int value) {
      int count = 0;

      for(int i = this.items.size() - 1; i >= 0; --i) {
         Actor actor;
         if ((actor = (Actor)this.items.get(i)) != null && actor.level == 1) {
            ++count;
         }
      }

      return count;
   }

   /**
    * Builds a new list of the buttons that the current mode and selection allow. Modes 3, 4 and
    * any unknown mode give an empty list. Modes 1, 6 and 20 give nothing when there is no
    * selection.
    */
   private ObjectList reset() {
      ObjectList list = new ObjectList();
      switch(this.mode) {
      case 1:
         if (this.selected != null) {
            if (this.target != null) {
               // The option is offered only when the two levels differ by 1 to 5. Example: 7 and 3
               // differ by 4 and qualify, while 7 and 7 or 9 and 2 do not. Buy is left out when
               // the selection is the target itself, compared by serverId.
               if (this.selected.level != this.target.level && MathUtil.abs(this.selected.level - this.target.level) < 6 && this.moreOptionsButton != null) {
                  list.add(this.moreOptionsButton);
               }

               if (this.selected.serverId != this.target.serverId) {
                  list.add(this.buyButton);
               }
            } else {
               if (this.moreOptionsButton != null) {
                  list.add(this.moreOptionsButton);
               }

               list.add(this.buyButton);
            }
         }
         break;
      case 2:
         // The extra option appears only while the target's level is below 2. Sell is always
         // offered in this mode.
         if (this.target != null && this.target.level < 2 && this.moreOptionsButton != null) {
            list.add(this.moreOptionsButton);
         }

         list.add(this.sellButton);
         break;
      case 5:
         if (this.moreOptionsButton != null) {
            list.add(this.moreOptionsButton);
         }

         // After this, control falls into the empty cases below, which only break.
         if (this.selected != null && this.selected.level != 1) {
            list.add(this.repairButton);
         }
      case 3:
      case 4:
      default:
         break;
      // Same rules as mode 1.
      case 6:
         if (this.selected != null) {
            if (this.target != null) {
               if (this.selected.level != this.target.level && MathUtil.abs(this.selected.level - this.target.level) < 6 && this.moreOptionsButton != null) {
                  list.add(this.moreOptionsButton);
               }

               if (this.selected.serverId != this.target.serverId) {
                  list.add(this.buyButton);
               }
            } else {
               if (this.moreOptionsButton != null) {
                  list.add(this.moreOptionsButton);
               }

               list.add(this.buyButton);
            }
         }
         break;
      case 20:
         if (this.selected != null) {
            list.add(this.buyButton);
            list.add(this.useButton);
            list.add(this.dropButton);
         }
      }

      return list;
   }

   /**
    * Runs after every selection change. It restarts both marquees, scrolls the new row into view
    * if needed, reads the selected actor again and rebuilds the commands.
    */
   private void refresh(boolean animate) {
      this.resetTimers(0);
      // rowTop is the row's top in content coordinates, header included. Example: header 15, rows
      // of 40, height 150, offset 0 and index 3 give rowTop 135 > 150 - 40 + 0 = 110, so the
      // offset jumps to 120 and that row lands at the top.
      int rowTop = this.headerHeight + this.selectedIndex * this.rowHeight;
      // scroll only when the selected row is outside the visible area
      boolean outOfView = rowTop > this.height - this.rowHeight + this.scroller.offset || rowTop - this.headerHeight < this.scroller.offset;

      if (outOfView) {
         this.scroller.setOffset(this.selectedIndex * this.rowHeight);
      }

      this.selected = (Actor)this.items.get(this.selectedIndex);
      this.showList(this.reset());
   }

   /**
    * Soft keys and the command list are cleared first, so commands from the previous selection do
    * not linger.
    */
   private void showList(ObjectList list) {
      this.closeButton = new MenuItem(Strings.backLabel, -1, this);
      int closeX = this.left + this.width + 5 - PlayerListPanel.icon.width;
      int closeY = this.top - 5 - PlayerListPanel.icon.frameHeight - 1;
      if (!GameCanvas.hasPointerEvents && !GameCanvas.isDataReady()) {
         this.secondaryButton = this.closeButton;
      } else {
         this.closeButton.initIconItem(closeX, closeY, Strings.backLabel, PlayerListPanel.icon, 2, 0);
      }

      this.primaryButton = null;
      this.tertiaryButton = null;
      this.commands.clear();
      if (list != null) {
         // With more than two commands, only a sub menu with id 1 is placed. Pressing it reopens
         // the full list from reset in the secondary panel.
         if (list.size() > 2) {
            // too many commands: offer them through a sub menu
            this.subMenu = new MenuItem(Strings.moreLabel, 1, this);
            if (GameCanvas.hasPointerEvents) {
               this.subMenu = PlayerListPanel.layoutButton(this.left - 5, this.top + 5, this.width + 10, this.height, -2, this.subMenu, 1, 2, 1);
               this.commands.add(this.subMenu);
            } else {
               this.tertiaryButton = this.subMenu;
            }
         } else {
            // The list itself is kept, so here commands holds at most two entries. The first goes
            // in slot 0 and the second in slot 2, or they become the primary and tertiary soft
            // keys without pointer input.
            this.commands = list;

            for(int i = 0; i < this.commands.size(); ++i) {
               MenuItem item = (MenuItem)this.commands.get(i);
               int slot = 0;
               if (i > 0) {
                  slot = 2;
               }

               if (GameCanvas.hasPointerEvents) {
                  PlayerListPanel.layoutButton(this.left - 5, this.top + 5, this.width + 10, this.height, -2, item, slot, 2, this.commands.size());
               } else {
                  if (i == 0) {
                     this.primaryButton = item;
                  }

                  if (i == 1) {
                     this.tertiaryButton = item;
                  }

                  if (i == 2) {
                     this.secondaryButton = item;
                  }
               }
            }
         }
      }

   }

   /**
    * Runs once per frame: the HUD and base update, the scroller's motion, both marquees and, in
    * modes 1 and 6, Player.decayEu.
    */
   public final void update() {
      GameCanvas.hudPanel.update();
      super.update();
      this.scroller.animate();
      if (this.selected != null) {
         // scroll the selected row's name when it does not fit the row
         Actor actor = this.selected;
         if (actor != null) {
            int clanWidth = 0;
            if (actor.clan != null) {
               clanWidth = HudRenderer.getFont(actor.clan.fontId, 2).stringWidth(actor.clan.title);
            }

            int textWidth;
            // The name overflows when the clan title plus the name is wider than the row minus
            // rowPad. Example: width 200, rowPad 40 and text 190 wide give an overflow of 30.
            // After the 2-second deadline, scrollY drops by 1 per frame to -30, holds for 41
            // frames, then restarts through resetTimers(2).
            if ((textWidth = clanWidth + Fonts.labelFont.stringWidth(actor.name)) > this.width - this.rowPad) {
               int overflow = textWidth - (this.width - this.rowPad);
               if (MathUtil.abs(this.scrollY) < overflow) {
                  if (this.scrollYDeadline - GameCanvas.frameTimeMillis < 0L) {
                     --this.scrollY;
                  }
               } else {
                  ++this.scrollYTicks;
                  if (this.scrollYTicks > 40) {
                     this.resetTimers(2);
                  }
               }
            }
         }

         // This second marquee runs only when lineHeight is above 25. It moves by lineHeight - 25
         // pixels and holds for 51 frames before resetTimers(1).
         int lineHeight = GameCanvas.lineHeight;
         if (lineHeight > 25) {
            if (MathUtil.abs(this.scrollX) < lineHeight - 25) {
               if (this.scrollXDeadline - GameCanvas.frameTimeMillis < 0L) {
                  --this.scrollX;
               }
            } else {
               ++this.scrollXTicks;
               if (this.scrollXTicks > 50) {
                  this.resetTimers(1);
               }
            }
         }
      }

      if (this.mode == 1 || this.mode == 6) {
         Player.decayEu();
      }

   }

   /**
    * Up stops at -1, where no row is highlighted, and down stops at the last row. With an empty
    * list, down also gives -1. Each press is released at once, so a held key moves only one row,
    * and any move goes through refresh.
    */
   public final void handleInput() {
      super.handleInput();
      boolean moved = false;
      if (GameCanvas.isDirectionPressed(1)) {
         --this.selectedIndex;
         if (this.selectedIndex < -1) {
            this.selectedIndex = -1;
         }

         moved = true;
         GameCanvas.releaseDirection(1);
      } else if (GameCanvas.isDirectionPressed(3)) {
         ++this.selectedIndex;
         if (this.selectedIndex > this.items.size() - 1) {
            this.selectedIndex = this.items.size() - 1;
         }

         moved = true;
         GameCanvas.releaseDirection(3);
      }

      if (moved) {
         this.refresh(true);
      }

   }

   public final void handleClicks() {
      super.handleClicks();
      // Drags anywhere in the panel's column, over the full canvas height, feed the scroller.
      if (GameCanvas.isInsideRect(this.left, 0, this.width, MainCanvas.canvasHeight, 0)) {
         this.scroller.update();
      }

      // A tap on the header clears the selection.
      if (GameCanvas.isTapZone0(this.left, this.top, this.width, this.headerHeight, 0)) {
         this.selectedIndex = -1;
         this.refresh(false);
      }

      if (GameCanvas.isTapZone0(this.left, this.top + this.headerHeight, this.width, this.height - this.headerHeight, 0)) {
         // The tap's y becomes a content row by adding the scroll offset. Example: top 50, header
         // 15, offset 40 and a touch at y 125 give (125 - 50 - 15 + 40) / 40 = 2. Taps below the
         // last row are ignored.
         int row = (GameCanvas.touchY[0] - this.top - this.headerHeight + this.scroller.offset) / this.rowHeight;
         int count = this.items.size();
         if (row >= 0 && row < count) {
            if (row != this.selectedIndex) {
               this.selectedIndex = row;
            }

            this.refresh(false);
         }
      }

      // Button clicks are checked after the selection may have changed, so they act on the new
      // row.
      if (this.commands != null) {
         for(int i = 0; i < this.commands.size(); ++i) {
            MenuItem item;
            (item = (MenuItem)this.commands.get(i)).handleClick();
         }
      }

      this.closeButton.handleClick();
   }

   /**
    * 1 restarts the second marquee and 2 restarts the name marquee. 3 does nothing, and any other
    * value restarts both. Each restart waits 2000 ms from the current frame time before moving.
    */
   private void resetTimers(int which) {
      switch(which) {
      case 1:
         this.scrollX = 0;
         this.scrollXTicks = 0;
         this.scrollXDeadline = GameCanvas.frameTimeMillis + 2000L;
         return;
      case 2:
         this.scrollY = 0;
         this.scrollYTicks = 0;
         this.scrollYDeadline = GameCanvas.frameTimeMillis + 2000L;
         return;
      case 3:
         return;
      default:
         this.scrollX = 0;
         this.scrollY = 0;
         this.scrollXTicks = 0;
         this.scrollYTicks = 0;
         this.scrollYDeadline = this.scrollXDeadline = GameCanvas.frameTimeMillis + 2000L;
      }
   }

   /**
    * Draws only when no dialog is active or the active one is blocking. Rows are drawn in content
    * coordinates: the clip keeps them inside the list area and the translate shifts them up by the
    * scroll offset.
    */
   public final void render(Graphics2 g) {
      GameCanvas.hudPanel.render(g);
      if (GameCanvas.activeDialog == null || GameCanvas.activeDialog.blocking) {
         HudRenderer.drawTabFrame(g, this.left, this.top, this.width, this.height, 0, 5, 25, true);
         HudRenderer.drawLabeledBox(g, this.left - 5, this.top - 5, this.width + 10, this.message, 0);
         this.closeButton.updateAndDraw(g, this.closeButton.posX, this.closeButton.posY, 1);
         // Modes 2 and 5 show the level-1 count over the total at the top right, with an icon 14
         // pixels to its left.
         if (this.mode == 2 || this.mode == 5) {
            String countText = (new StringBuffer(String.valueOf(this.countSpecial(1)))).append("/").append(this.items.size()).toString();
            int textX = this.left + this.width - 5;
            int textY = this.top + 3;
            Fonts.smallFont.drawText(g, countText, textX, textY, 1);
            int iconX = textX - Fonts.smallFont.stringWidth(countText) - 14;
            g.drawRegion(HudRenderer.images[5], 0, 16, 14, 16, 0, iconX, textY - 4, 20);
         }

         g.setClip(this.left, this.listY - 2, this.width, this.height - this.headerHeight + 2);
         g.translate(0, -this.scroller.offset);
         // The selected row's highlight is drawn before the rows, so their text lands on top of
         // it. In modes 2 and 5 it is given the row's level.
         if (this.items.size() > 0 && this.selectedIndex >= 0) {
            int selectedLevel = 0;
            if ((this.mode == 2 || this.mode == 5) && this.selected != null) {
               selectedLevel = this.selected.level;
            }

            HudRenderer.drawPanel(g, this.listX, this.listY + this.selectedIndex * this.rowHeight, this.listWidth, this.rowInnerHeight, this.rowPad - 5, true, selectedLevel);
         }

         for(int index = 0; index < this.items.size(); ++index) {
            Actor actor;
            if ((actor = (Actor)this.items.get(index)) != null) {
               int rowY = this.listY + index * this.rowHeight;
               int nameOffset = 0;
               // Only the selected row's name shifts by the marquee offset.
               if (index == this.selectedIndex) {
                  nameOffset = this.scrollY;
               }

               if (this.selectedIndex != index) {
                  int rowLevel = 0;
                  if ((this.mode == 2 || this.mode == 5) && actor != null) {
                     rowLevel = actor.level;
                  }

                  HudRenderer.drawPanel(g, this.listX, rowY, this.listWidth, this.rowInnerHeight, this.rowPad - 5, false, rowLevel);
                  if (this.mode != 20) {
                     // Outside mode 20, the first three rows get the slot icon. A later row that
                     // is the target gets coin frame 2 instead.
                     if (index < 3) {
                        g.drawRegion(HudRenderer.slotIcon, 0, 0, HudRenderer.slotIcon.getWidth(), HudRenderer.slotIcon.getHeight(), 1, this.listX + this.listWidth - HudRenderer.slotIcon.getWidth() + 1, rowY, 0);
                     } else if (actor == this.target) {
                        HudRenderer.coinSprite.drawFrameSimple(2, this.listX + this.listWidth - HudRenderer.slotIcon.getWidth() + 2, rowY, 1, g);
                     }
                  }
               }

               // Info and name are drawn only when showPrice is set. The name starts rowPad in,
               // plus the marquee offset.
               if (this.showPrice) {
                  actor.drawInfo(g, this.listX + 16, rowY + this.rowInnerHeight - 5, 0, true, false);
                  actor.drawNameLabel(g, this.listX + this.rowPad + nameOffset, rowY + 2, actor.textColor);
               }

               this.drawn = true;
               // Modes 6 and 1 draw a rank icon, and add the level as text once it is above 3.
               if (this.mode == 6) {
                  HudRenderer.drawRankIcon(g, actor.level, this.listX + this.rowPad, rowY + GameCanvas.lineHeight + 5);
                  if (actor.level > 3) {
                     HudRenderer.getFont(0, 2).drawText(g, (new StringBuffer()).append(actor.level).toString(), this.listX + this.rowPad + HudRenderer.rankSprite.width + 2, rowY + GameCanvas.lineHeight + 9, 0, HudRenderer.getFont(7, 2));
                  }
               } else {
                  String priceText;
                  if (this.mode == 1) {
                     HudRenderer.drawRankIcon(g, actor.level, this.listX + this.rowPad, rowY + GameCanvas.lineHeight + 5);
                     if (actor.level > 3) {
                        HudRenderer.getFont(0, 2).drawText(g, (new StringBuffer()).append(actor.level).toString(), this.listX + this.rowPad + HudRenderer.rankSprite.width + 2, rowY + GameCanvas.lineHeight + 9, 0, HudRenderer.getFont(7, 2));
                     }
                  } else if (this.mode != 2 && this.mode != 5) {
                     // Mode 3 picks the row text by rowKind: 0 shows the level with a check
                     // sprite, 1 shows the currency label and subtitle, and any other value shows
                     // prefix and level.
                     if (this.mode == 3) {
                        if (actor.rowKind == 0) {
                           HudRenderer.drawTextWithIcon(g, (new StringBuffer()).append(actor.level).toString(), Fonts.textFont, HudRenderer.checkSprite, 1, 0, this.listX + this.rowPad - 2, rowY + this.rowInnerHeight - 10, 0, 0, (String[])null);
                        } else if (actor.rowKind == 1) {
                           priceText = (new StringBuffer(String.valueOf(Strings.currencyLabel))).append(".").append(actor.subtitle).toString();
                           HudRenderer.getFont(0, 3).drawText(g, priceText, this.listX + this.rowPad + 2, rowY + this.rowInnerHeight - 10, 0);
                        } else {
                           HudRenderer.getFont(0, 2).drawText(g, (new StringBuffer(String.valueOf(actor.prefix))).append(": ").append(actor.level).toString(), this.listX + this.rowPad + 2, rowY + GameCanvas.lineHeight + 9, 0, HudRenderer.getFont(7, 2));
                        }
                     } else if (this.mode == 4) {
                        // Mode 4 draws clan rows only for subMode 0 and a row with a clan. The
                        // name is centred, the title sits at the left and the level text, picked
                        // by rowKind, is right-aligned.
                        if (this.subMode == 0 && actor.clan != null) {
                           String clanName = actor.clan.name;
                           String clanTitle = actor.clan.title;
                           int centerX = this.listX + this.listWidth / 2;
                           int rightX = this.listX + this.listWidth - 5;
                           HudRenderer.getFont(0, 2).drawText(g, clanName, centerX, rowY + 2, 2, HudRenderer.getFont(7, 2));
                           HudRenderer.getFont(actor.clan.fontId, 2).drawText(g, clanTitle, this.listX + 5, rowY + GameCanvas.lineHeight + 9, 0, HudRenderer.getFont(7, 2));
                           if (actor.rowKind == 0) {
                              HudRenderer.drawTextWithIcon(g, (new StringBuffer()).append(actor.level).toString(), Fonts.textFont, HudRenderer.checkSprite, 1, 0, rightX, rowY + this.rowInnerHeight - 10, 1, 0, (String[])null);
                           } else if (actor.rowKind == 1) {
                              String levelText = (new StringBuffer(String.valueOf(Strings.currencyLabel))).append(".").append(actor.level).toString();
                              HudRenderer.getFont(0, 3).drawText(g, levelText, rightX, rowY + this.rowInnerHeight - 10, 1);
                           } else {
                              HudRenderer.getFont(0, 2).drawText(g, (new StringBuffer(String.valueOf(actor.prefix))).append(": ").append(actor.level).toString(), rightX, rowY + GameCanvas.lineHeight + 9, 1, HudRenderer.getFont(7, 2));
                           }
                        }
                     } else if (this.mode == 20) {
                        String actorName = actor.name;
                        String subtitleText = (new StringBuffer(String.valueOf(Strings.currencyLabel))).append(".").append(actor.subtitle).toString();
                        int centerX = this.listX + this.listWidth / 2;
                        HudRenderer.getFont(0, 2).drawText(g, actorName, centerX, rowY + 2, 2, HudRenderer.getFont(7, 2));
                        HudRenderer.getFont(actor.fontId, 2).drawText(g, subtitleText, this.listX + 5, rowY + GameCanvas.lineHeight + 6, 0, HudRenderer.getFont(7, 2));
                     }
                  } else {
                     // Only modes 2 and 5 reach this branch. It draws the price text when
                     // showPrice is set, otherwise the clan's name, title and rank if the row has
                     // a clan.
                     if (this.showPrice) {
                        priceText = (new StringBuffer(String.valueOf(Strings.currencyLabel))).append(".").append(actor.subtitle).toString();
                        HudRenderer.getFont(0, 2).drawText(g, priceText, this.listX + this.rowPad + 2, rowY + GameCanvas.lineHeight + 9, 0, HudRenderer.getFont(7, 2));
                     } else if (actor.clan != null) {
                        String clanRank = actor.clan.rank;
                        String clanName = actor.clan.name;
                        String clanTitle = actor.clan.title;
                        int centerX = this.listX + this.listWidth / 2;
                        int rightX = this.listX + this.listWidth - 5;
                        HudRenderer.getFont(0, 2).drawText(g, clanName, centerX, rowY + 2, 2, HudRenderer.getFont(7, 2));
                        HudRenderer.getFont(0, 2).drawText(g, clanTitle, this.listX + 5, rowY + GameCanvas.lineHeight + 6, 0, HudRenderer.getFont(7, 2));
                        HudRenderer.getFont(0, 2).drawText(g, clanRank, rightX, rowY + GameCanvas.lineHeight + 9, 1, HudRenderer.getFont(7, 2));
                     }
                  }
               }

               // row number badge, or the actor's own badge number when set
               if (this.drawn && this.selectedIndex != index) {
                  g.setColor(-15463396);
                  String badgeText = (new StringBuffer(String.valueOf(index + 1))).toString();
                  if (actor.badgeNumber > 0) {
                     badgeText = (new StringBuffer(String.valueOf(actor.badgeNumber))).toString();
                  }

                  int badgeWidth;
                  // The badge is at least 16 pixels wide, so short numbers still fill a fixed
                  // block, and the text is centred in it.
                  if ((badgeWidth = Fonts.numberFont.stringWidth(badgeText) + 2) < 16) {
                     badgeWidth = 16;
                  }

                  g.fillRect(this.listX, rowY, badgeWidth, Fonts.numberFont.getHeight());
                  Fonts.numberFont.drawText(g, badgeText, this.listX + badgeWidth / 2 - 1, rowY, 2);
               }
            }
         }

         GameCanvas.resetClip(g);
         // On touch screens the command buttons and the back icon are drawn last, above the
         // clipped list.
         if (GameCanvas.hasPointerEvents) {
            if (this.commands != null) {
               for(int i = 0; i < this.commands.size(); ++i) {
                  MenuItem item;
                  (item = (MenuItem)this.commands.get(i)).updateAndDraw(g, item.posX, item.posY);
               }
            }

            this.closeButton.updateAndDraw(g, this.closeButton.posX, this.closeButton.posY, 1);
         }

         super.render(g);
      }
   }

   /**
    * Handles the ids given to this screen's buttons. -1 and 4 return to the parent screen: 4
    * always sends a request first, -1 only in modes 2 and 5. 1 opens the commands in the secondary
    * panel. The other ids need a selection and send a request for it, except 7, which adds a chat
    * inbox entry. The base handler runs for every id afterwards.
    */
   public final void onPressed(int id, int arg) {
      switch(id) {
      case -1:
         if (this.mode == 2 || this.mode == 5) {
            ServerCommands.getInstance().sendListPlayerDialog(this.mode, 3, -1, this.tab);
         }

         GameCanvas.mainScreen.parent.enter(GameCanvas.mainScreen.parent);
         break;
      case 1:
         ObjectList list = this.reset();
         GameCanvas.secondaryPanel.openList(list, 2, Strings.listTitle, true);
         break;
      case 2:
         // arg is the tab given to the extra option button in open. The tab argument is sent as -1
         // here.
         if (this.selected != null) {
            ServerCommands.getInstance().sendListPlayerDialog(this.mode, arg, this.selected.serverId, (byte)-1);
         }
         break;
      case 3:
         if (this.selected != null) {
            ServerCommands.getInstance().sendRequestInfo(this.selected.serverId);
         }
         break;
      case 4:
         ServerCommands.getInstance().sendListPlayerDialog(this.mode, 3, -1, this.tab);
         GameCanvas.mainScreen.parent.enter(GameCanvas.mainScreen.parent);
         break;
      case 5:
         if (this.selected != null) {
            ServerCommands.getInstance().sendListPlayerDialog(this.mode, 2, this.selected.serverId, this.tab);
         }
         break;
      case 6:
         if (this.selected != null) {
            ServerCommands.getInstance().sendListPlayerDialog(this.mode, 3, this.selected.serverId, this.tab);
         }
         break;
      case 7:
         if (this.selected != null) {
            GameScreen.addChatInboxEntry(this.selected.serverId, this.selected.name);
         }
         break;
      case 8:
         if (this.selected != null) {
            ServerCommands.getInstance().sendListFriend((byte)24, this.selected.serverId);
         }
         break;
      default:
         break;
      }

      super.onPressed(id, arg);
   }

   public static void clears() {
   }
}
