/*
 * Shows a scrollable list of clan members, one 45-pixel row each, and builds action commands for
 * the selected member from the player's clan rank and the member's. Key presses, taps and a
 * periodic tick all select a row through selectRow. That method scrolls the row into view, records
 * the member and rebuilds the command buttons through getInstance and clearReferences. Chosen
 * commands come back through onMove, which opens submenus or yes dialogs, or sends clan commands
 * to the server for the selected member. A static cooldown, shared by every instance, blocks row
 * navigation and taps while it is above zero.
 */
package game12;

public final class ClanMemberTab extends ListMenu {
   /**
    * The member whose row is selected; every command built or sent here acts on it, and it stays
    * null until the first selectRow.
    */
   private ClanMember selectedMember;
   private ScrollBar scrollBar;
   private int rowHeight;
   private int iconSize;
   private int topPadding;
   private ItemList members = new ItemList();
   /**
    * Command buttons currently shown; clearReferences either empties it or replaces it with the
    * list it is given.
    */
   private ItemList commands = new ItemList("Tab_CLan_Member cmdList");
   /**
    * Command items shared by every instance; getInstance picks from them and clears() nulls them
    * all.
    */
   public static MenuItem donateCmd;
   public static MenuItem donateLevel1Cmd;
   public static MenuItem donateLevel2Cmd;
   public static MenuItem promoteCmd;
   public static MenuItem demoteCmd;
   public static MenuItem viewCmd;
   public static MenuItem infoCmd;
   /**
    * Frames left during which handleAction ignores row navigation and handleClicks ignores taps;
    * tick lowers it by one per frame and resetTimer zeroes it.
    */
   public static int cooldown = 0;

   public ClanMemberTab(String title, ItemList memberList) {
      this.label = title;
      this.members = memberList;
      this.itemIcon = 1;
      this.rowHeight = 45;
      this.iconSize = 40;
      this.topPadding = 5;
      int totalHeight = this.members.size() * this.rowHeight;
      // Scroll range is total row height minus visible height: 10 members give 450 pixels, so with
      // contentHeight 300 the bar scrolls up to 150; the value is negative when all rows fit.
      int maxScroll = totalHeight - contentHeight;
      this.scrollBar = new ScrollBar(contentX, contentY, contentWidth, contentHeight, 0, 0, maxScroll, true);
   }

   public final void resetTimer() {
      super.resetTimer();
      cooldown = 0;
   }

   /**
    * Treats y as a row count, not pixels: y = 8 sets the maximum scroll to 360 minus
    * contentHeight, and zeroing velocity stops any scroll still in motion.
    */
   public final void scrollTo(int y) {
      int scroll = y * this.rowHeight;
      this.scrollBar.setMaxScroll(scroll - contentHeight);
      this.scrollBar.velocity = 0;
   }

   public final void tick() {
      super.tick();
      this.scrollBar.update();
      if (cooldown > 0) {
         cooldown--;
      }

      // Every 500th frame the selection is run again, which scrolls the selected row into view and
      // rebuilds its command list.
      if (MainGameScreen.frameCounter % 500 == 0) {
         this.selectRow(true);
      }
   }

   public final void render(ScaledGraphics g) {
      super.render(g);
      g.setClip(contentX, contentY, contentWidth, contentHeight);
      // Shifts drawing up by the scroll offset so rows can be laid out at fixed list coordinates,
      // while the clip keeps them inside the content area.
      g.translate(0, -this.scrollBar.scrollY);
      int row = 0;
      int startX = contentX + 5;
      int startY = contentY + this.topPadding;
      int width = contentWidth - 10;
      int height = this.rowHeight - 5;
      // unusedInt holds the selected row index; that row gets the highlighted panel here, and the
      // loop below skips its plain panel.
      if (this.members.size() > 0 && this.unusedInt >= 0) {
         Sidebar.drawPanel(g, startX, startY + this.unusedInt * this.rowHeight, width, height, this.iconSize, true, 0);
      }

      ClanMember member;
      for (int i = 0; i < this.members.size(); i++) {
         // Each row starts 45 pixels below the previous one, and its three text lines (name, rank
         // name, points) sit one lineHeight apart.
         row = startY + i * this.rowHeight;
         member = (ClanMember)this.members.get(i);
         int textX = startX + this.iconSize + 5;
         int row1Y = row;
         int row2Y = row + MainGameScreen.lineHeight;
         int row3Y = row2Y + MainGameScreen.lineHeight;
         if (this.unusedInt != i) {
            Sidebar.drawPanel(g, startX, row, width, height, this.iconSize, false, 0);
         }

         member.avatar.draw(g, startX + 20, row + height - 5, 0, true, false);
         Sidebar.fontFor(0, 2).drawString(g, String.valueOf(member.name), textX, row1Y, 0, Sidebar.fontFor(7, 2));
         Sidebar.fontFor(Sidebar.rankToSlots(member.rank), 2).drawString(g, ItemRecord.typeName(member.rank), textX, row2Y, 0, Sidebar.fontFor(7, 2));
         Sidebar.fontFor(0, 2).drawString(g, new StringBuffer("CH: ").append(member.points).toString(), textX, row3Y, 0, Sidebar.fontFor(7, 2));
      }

      // Command buttons are drawn after applyCamera at their own posX/posY, and only when pointer
      // input is on and no overlay is open.
      MainGameScreen.applyCamera(g);
      int i;
      if (MainGameScreen.pointerEnabled && this.commands != null && MainGameScreen.noOverlayOpen()) {
         for(i = 0; i < this.commands.size(); i++) {
            MenuItem cmd = (MenuItem)this.commands.get(i);
            cmd.draw(g, cmd.posX, cmd.posY);
         }
      }

   }

   public final void handleAction() {
      super.handleAction();
      // Direction 2 sets tab index 0 on whichever tabbed screen is active, and the direction is
      // cleared once handled.
      if (MainGameScreen.isDirectionHeld(2)) {
         MainScreen.setStateIfCurrent((byte)0);
         MainGameScreen.clearDirection(2);
      }

      if (cooldown <= 0) {
         // Directions 1 and 3 move the selection up or down one row, clamped to 0 and size - 1,
         // then reselect the row; each direction is cleared after use.
         if (MainGameScreen.isDirectionHeld(1)) {
            this.unusedInt--;
            if (this.unusedInt < 0) {
               this.unusedInt = 0;
            }

            MainGameScreen.clearDirection(1);
            this.selectRow(true);
         } else if (MainGameScreen.isDirectionHeld(3)) {
            this.unusedInt++;
            if (this.unusedInt > this.members.size() - 1) {
               this.unusedInt = this.members.size() - 1;
            }

            MainGameScreen.clearDirection(3);
            this.selectRow(true);
         }
      }

   }

   public final void handleClicks() {
      super.handleClicks();
      if (cooldown <= 0) {
         this.scrollBar.handleTouch();
         if (MainGameScreen.isTapInRect(contentX, contentY, contentWidth, contentHeight, 0)) {
            // Maps the tap to a row by taking away the top padding and adding the scroll offset:
            // with contentY 50, scrollY 90 and touchY 100, (100 - 55 + 90) / 45 = 3, the fourth
            // row.
            int i = (MainGameScreen.touchY[0] - (contentY + this.topPadding) + this.scrollBar.scrollY) / this.rowHeight;
            int itemCount = this.members.size();
            // Taps above the first row or below the last are ignored.
            if (i >= 0 && i < itemCount) {
               if (i != this.unusedInt) {
                  this.unusedInt = i;
               }

               this.selectRow(false);
            }
         }

         if (this.commands != null) {
            for(int i = 0; i < this.commands.size(); i++) {
               MenuItem cmd = (MenuItem)this.commands.get(i);
               cmd.checkClick();
            }

         }
      }
   }

   /**
    * A row is off screen when its top lies above scrollY or it would run past the visible bottom;
    * for example, row 6 starts at 270, and with scrollY 0 and contentHeight 200, 270 > 155, so the
    * bar moves to 270. Then it stores the member and rebuilds the commands.
    */
   private void selectRow(boolean updateScroll) {
      this.resetCounters(0);
      int rowPixelY = this.unusedInt * this.rowHeight;
      boolean rowOffScreen = rowPixelY > contentHeight + this.scrollBar.scrollY - this.rowHeight || rowPixelY < this.scrollBar.scrollY;
      if (rowOffScreen) {
         this.scrollBar.moveTo(this.unusedInt * this.rowHeight);
      }

      this.selectedMember = (ClanMember)this.members.get(this.unusedInt);
      this.clearReferences(this.getInstance());
   }

   /**
    * The parameter shadows the field. If it holds more than layoutColumns - 1 items, only the
    * close button is used: laid out with a pointer, or put in the help slot without one. Otherwise
    * the list becomes the command list, with the first item at layout position 0 and the rest at
    * 2, or without a pointer its first three items go to the skill, help and item slots.
    */
   public final void clearReferences(ItemList commands) {
      this.skillButton = null;
      this.helpButton = null;
      this.commands.clear();
      if (commands != null) {
         if (commands.size() > layoutColumns - 1) {
            if (MainGameScreen.pointerEnabled) {
               this.closeButton = ListMenu.layoutButton(panelX, panelY, panelWidth, panelHeight, -12, this.closeButton, 1, layoutColumns - 1, 1);
               this.commands.add(this.closeButton);
            } else {
               this.helpButton = this.closeButton;
            }
         } else {
            this.commands = commands;

            for(int i = 0; i < this.commands.size(); i++) {
               MenuItem cmd = (MenuItem)this.commands.get(i);
               int pos = 0;
               if (i > 0) {
                  pos = 2;
               }

               if (MainGameScreen.pointerEnabled) {
                  ListMenu.layoutButton(panelX, panelY, panelWidth, panelHeight, -12, cmd, pos, layoutColumns - 1, this.commands.size());
               } else {
                  if (i == 0) {
                     this.skillButton = cmd;
                  }

                  if (i == 1) {
                     this.helpButton = cmd;
                  }

                  if (i == 2) {
                     this.itemButton = cmd;
                  }
               }
            }

         }
      }
   }

   /**
    * Builds a new list, left empty when nothing is selected or the selection is the player.
    * Promote needs the player's rank number below the member's and the member's below 3; demote
    * needs a member at 3 and a player below 3. Player 1 and member 2 give promote; player 1 and
    * member 3 give demote.
    */
   private ItemList getInstance() {
      ItemList commands = new ItemList();
      if (this.selectedMember != null && !this.selectedMember.isSelf) {
         commands.add(infoCmd);
         commands.add(viewCmd);
         ItemList donateMenu = this.buildDonateMenu();
         if (donateMenu.size() > 0) {
            commands.add(donateCmd);
         }

         if (PlayerCharacter.clanRank < this.selectedMember.rank && this.selectedMember.rank < 3) {
            commands.add(promoteCmd);
         }

         if (PlayerCharacter.clanRank < 3 && this.selectedMember.rank == 3) {
            commands.add(demoteCmd);
         }
      }

      return commands;
   }

   /**
    * selectedMember must be non-null. Level 1 needs player rank 0 and a member above 1; level 2
    * needs a player below 2 and a member above 2. Player 0 with member 3 gets both; player 1 with
    * member 2 gets none, which hides donateCmd.
    */
   private ItemList buildDonateMenu() {
      ItemList commands = new ItemList("setMenuDonate");
      if (PlayerCharacter.clanRank < this.selectedMember.rank) {
         if (PlayerCharacter.clanRank == 0 && this.selectedMember.rank > 1) {
            commands.add(donateLevel1Cmd);
         }

         if (PlayerCharacter.clanRank < 2 && this.selectedMember.rank > 2) {
            commands.add(donateLevel2Cmd);
         }
      }

      return commands;
   }

   public final void onMove(int moveType, int param) {
      ClanMemberTab me;
      MenuItem item;
      ItemList m;
      switch (moveType) {
         // Types 1 and 3 open the actions or donate list in tabMenuAlt; types 2 and 7 open a yes
         // dialog whose item carries move type 9 or 8 and the member id.
         case 1:
            m = this.getInstance();
            MainGameScreen.tabMenuAlt.open(m, 2, Strings.actionsTitle, true);
            break;
         case 2:
            if (this.selectedMember != null) {
               item = new MenuItem(Strings.yes, 9, this.selectedMember.id, this);
               m = new ItemList();
               m.add(item);
               MainGameScreen.showListDialog(Strings.confirmPrompt, m, true, false);
            }
            break;
         case 3:
            me = this;
            m = me.buildDonateMenu();
            MainGameScreen.tabMenuAlt.open(m, 2, Strings.donateTitle, true);
            break;
         // Types 4 to 6 send clan command 14 with sub-code 1, 2 or 3 for the selected member.
         case 4:
            if (this.selectedMember != null) {
               ServerCommands.getInstance().sendClanCommand((byte)14, "", this.selectedMember.id, (byte)1);
            }
            break;
         case 5:
            if (this.selectedMember != null) {
               ServerCommands.getInstance().sendClanCommand((byte)14, "", this.selectedMember.id, (byte)2);
            }
            break;
         case 6:
            if (this.selectedMember != null) {
               ServerCommands.getInstance().sendClanCommand((byte)14, "", this.selectedMember.id, (byte)3);
            }
            break;
         case 7:
            if (this.selectedMember != null) {
               item = new MenuItem(Strings.yes, 8, this.selectedMember.id, this);
               m = new ItemList();
               m.add(item);
               MainGameScreen.showListDialog(new StringBuffer(String.valueOf(Strings.confirmMemberPrompt)).append(" ").append(this.selectedMember.name).append(" ?").toString(), m, true, false);
            }
            break;
         case 8:
            // Uses the current selection, whereas type 9 uses the id passed in param; both close
            // the dialog after sending.
            ServerCommands.getInstance().sendClanCommand((byte)14, "", this.selectedMember.id, (byte)-1);
            MainGameScreen.closeDialog("Tab_Clan_Member commandPointer 8");
            break;
         case 9:
            ServerCommands.getInstance().sendClanCommand((byte)14, "", param, (byte)0);
            MainGameScreen.closeDialog("Tab_Clan_Member commandPointer 9");
            break;
         case 10:
            if (this.selectedMember != null) {
               // Type 10 asks the server for the member's info; type 11 opens a chat inbox entry
               // with the member's id and name.
               ServerCommands.getInstance().sendRequestInfo(this.selectedMember.id);
            }
            break;
         case 11:
            if (this.selectedMember != null) {
               GameScreen.addChatInbox(this.selectedMember.id, this.selectedMember.name);
            }
      }

      // Every move type, handled here or not, is also passed to the parent class.
      super.onMove(moveType, param);
   }

	public static void cinitclone() {
   }

   /**
    * Resets the shared cooldown and nulls the shared command items that getInstance adds.
    */
   public static void clears() {
      cooldown = 0;
      donateCmd = null;
      donateLevel1Cmd = null;
      donateLevel2Cmd = null;
      promoteCmd = null;
      demoteCmd = null;
      viewCmd = null;
      infoCmd = null;
   }

	static {
		Static.regClass(55);
		cinitclone();
	}
}
