/*
 * Shows a vertical strip of ListMenu tabs beside the active tab's content. Screen state 0 gives
 * input to the strip, where up and down change selectedIndex, while other states pass update,
 * actions and clicks to selectedTab. setTabs must run before the other methods because it creates
 * the strip scroller, and resetTimer, called on every paint, re-centers that scroller and re-reads
 * selectedTab from selectedIndex.
 */
package game12;

public final class TabScreen extends MainScreen {

   /**
    * When set, the next update closes the selected tab and the dialog, then clears the flag.
    */
   public static boolean needsUpdate;
   public ItemList tabs = new ItemList("TabScreen vecTabs");
   public ListMenu selectedTab = null;
   public int selectedIndex = 0;
   public byte lastTabIndex = 0;
   private ScrollBar scroller;

   public final void resetTimer() {
      // Rows are 19 pixels tall and the selected tab is scrolled toward the middle: index 6 in a
      // 100 pixel area gives 114 - 50 = 64.
      this.scroller.scrollTo(this.selectedIndex * 19 - ListMenu.contentHeight / 2);
      this.selectedTab = (ListMenu)this.tabs.get(this.selectedIndex);
   }

   public final void update() {
      MainGameScreen.mainMenu.update();
       if(needsUpdate) {
           needsUpdate = false;
           this.selectedTab.onClose();
           MainGameScreen.closeDialog("TabScreen update");
       }

       if(MainScreen.isStateCurrent((byte)0)) {
           this.scroller.update();
       } else if(this.selectedTab != null) {
           this.selectedTab.update();
       }

      if(!MainGameScreen.pointerEnabled) {
         this.rightButton = ListMenu.actionButton;
      }

       // While any popup, tab menu or secondary dialog is open, the tab's menu state is reset on
       // each update.
       if((MainGameScreen.dialogPopup != null || MainGameScreen.tabMenu.visible || MainGameScreen.secondaryDialog != null) && this.selectedTab != null) {
           this.selectedTab.resetState();
       }

      MenuDialog.update(MainGameScreen.messageBox.content);
   }

   public final void setTabs(ItemList items) {
      this.tabs = items;
       if(this.selectedTab == null && this.tabs.size() > 0) {
           this.selectedTab = (ListMenu)this.tabs.get(0);
           this.selectedIndex = 0;
       }

      // The range is the strip height at 19 pixels per tab minus the visible height plus 1.
      int maxScroll = this.tabs.size() * 19 - ListMenu.contentHeight + 1;
       this.scroller = new ScrollBar(ListMenu.menuX - ListMenu.tabWidth, ListMenu.contentY, ListMenu.tabWidth, ListMenu.contentHeight, 0, 0, maxScroll, true);
   }

   public final void paint(ScaledGraphics g) {
      try {
          // Nothing is drawn unless the tab screen is active, and drawing stops after the main
          // menu while a popup is not ready.
          if(!MainGameScreen.isTabScreenActive()) {
              return;
          }

         MainGameScreen.mainMenu.paint(g);
         this.resetTimer();
         MainGameScreen.applyCamera(g);
          if(MainGameScreen.dialogPopup != null && !MainGameScreen.dialogPopup.ready) {
              return;
          }

          ListMenu.drawList(g, this.tabs, this.selectedIndex, this.scroller.offset);
         super.paint(g);
          if(this.selectedTab != null) {
              this.selectedTab.paint(g);
            MenuDialog.paint(g, MainGameScreen.messageBox.content);
         }

         super.paint(g);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void keyPressed(int key) {
      super.keyPressed(key);
       if(this.selectedTab != null) {
           this.selectedTab.onKeyPressed(key);
       }

   }

   /**
    * In the strip, right (direction 0) moves focus into the tab with its cursor at 0; a changed
    * selection re-centers the strip and resets the new tab.
    */
   public final void handleAction() {
       if(MainScreen.isStateCurrent((byte)0)) {
           int prevSelection = this.selectedIndex;
           if(MainGameScreen.isDirectionHeld(1)) {
               if(this.selectedIndex > 0) {
                   --this.selectedIndex;
               }

               MainGameScreen.clearDirection(1);
           } else if(MainGameScreen.isDirectionHeld(3)) {
               if(this.selectedIndex < this.tabs.size() - 1) {
                   ++this.selectedIndex;
               }

               MainGameScreen.clearDirection(3);
           }

           if(MainGameScreen.isDirectionHeld(0)) {
               MainScreen.setStateIfCurrent((byte)1);
               this.selectedTab.unusedInt = 0;
               this.selectedTab.resetTimer();
               MainGameScreen.clearDirection(0);
           }

           if(prevSelection != this.selectedIndex) {
               this.resetTimer();
               this.selectedTab.resetTimer();
           }
       } else if(this.selectedTab != null) {
           this.selectedTab.handleAction();
       }

      super.handleAction();
   }

   public final void handleClicks() {
       if(MainGameScreen.isPointInRect(ListMenu.menuX - ListMenu.tabWidth, ListMenu.menuY + 5, ListMenu.tabWidth, ListMenu.menuHeight, 0)) {
           this.scroller.handlePointer();
       }

       if(MainGameScreen.isTapInRect(ListMenu.menuX - ListMenu.tabWidth, ListMenu.menuY + 5, ListMenu.tabWidth, GameImage.getScaledHeight(Sidebar.images[0].image) / 2 * this.tabs.size(), 0)) {
           if(!MainScreen.isStateCurrent((byte)0)) {
               MainScreen.setStateIfCurrent((byte)0);
               this.selectedTab.clearReferences((ItemList)null);
           }

           int index;
           // Tab rows here are half the tab image height minus 1: with a 40 pixel image rows are
           // 19 pixels, so a touch 45 pixels below the strip top at offset 0 picks tab 2.
           if((index = (MainGameScreen.touchY[0] - (ListMenu.menuY + 5) + this.scroller.offset) / (GameImage.getScaledHeight(Sidebar.images[0].image) / 2 - 1)) >= 0 && index < this.tabs.size() && index != this.selectedIndex) {
               this.selectedIndex = (byte)index;
               this.resetTimer();
               this.selectedTab.resetTimer();
           }
       }

       // A tap or drag in the content area gives focus to the tab.
       if(MainGameScreen.isTouchedIn(ListMenu.contentX, ListMenu.contentY, ListMenu.contentWidth, ListMenu.contentHeight, 0)) {
           if((MainGameScreen.tapped[0] || MainGameScreen.touchDragging[0]) && !MainScreen.isStateCurrent((byte)1)) {
               MainScreen.setStateIfCurrent((byte)1);
           }
       }

       if(this.selectedTab != null) {
           this.selectedTab.handleClicks();
       }

       if(MainGameScreen.smallScreen && MainScreen.isStateCurrent((byte)0)) {
           this.scroller.handlePointer();
       }

      super.handleClicks();
   }

   /**
    * Before leaving, the player is prepared for the menu and focus goes to the tab; after the
    * switch, quest action 6 is sent for every quest of type 1 or 2, then Network.flush is called.
    */
   public final void switchTo(MainScreen screen) {
      GameScreen.mainPlayer.prepareForMenu();
       MainScreen.setStateIfCurrent((byte)1);
       this.resetTimer();
       this.selectedTab.resetTimer();
      super.switchTo(screen);
       this.selectedTab.onHide();

       for(int i = 0; i < PlayerCharacter.quests.size(); ++i) {
           MainQuest q;
           if((q = (MainQuest)PlayerCharacter.quests.get(i)) != null && (q.type == 1 || q.type == 2)) {
               Network.getInstance().sendQuestAction((byte)6, q.id);
           }
       }

      Network.getInstance().flush();
   }

   /**
    * The strip itself has no button actions.
    */
   public final void onMove(int subMenu, int param) {
   }

   public static void cinitclone() {
      needsUpdate = false;
   }

   public static void clears() {
      needsUpdate = false;
   }

   static {
      Static.regClass(13);
      cinitclone();
   }
}
