/*
 * A popup overlay with two layouts, chosen by the static menuType. One is a vertical titled list
 * (showList, menuType 0). The other is a speaker dialog or NPC menu with a row of buttons under
 * wrapped typewriter text (showDialog and showMenu, menuType 1); changePage turns it into a paged
 * text viewer over labels. Every show method first calls resetState, which clears ready, then
 * computes geometry, lays out each TimedButton, sets ready and calls clearState. Each frame,
 * updateInput moves the selection with keys, tick5 handles clicks, scrolling and the baseY slide,
 * and draw paints; all three read static fields, so they follow whichever menu was shown last.
 */
package game9;

import game9.com.team.sttt.AppCanvas;

public class PopupMenu extends GameOverlay {
   public boolean visible;
   public ObjectList items = new ObjectList("menuItems");
   /**
    * Index of the highlighted item, or -1 for none; -1 is used whenever the pointer is not ready.
    */
   public int selected;
   public int x;
   public int y;
   public int itemHeight;
   private int height;
   /**
    * Top edge the list frame is drawn at; tick5 eases it down toward y.
    */
   private int baseY;
   private int lineHeight;
   private int contentX;
   private int contentY;
   private int itemWidth;
   private int rowHeight;
   private int rowGap;
   /**
    * How far the content can scroll, in pixels; 0 means no scrolling.
    */
   private int scrollRange;
   /**
    * Picks the placement in showList, which always sets 2; the value -1 switches updateInput to
    * the other key pair.
    */
   private int layoutMode;
   /**
    * Rows that fit in the list; in showMenu, the number of buttons that fit across.
    */
   private int visibleRows;
   private String title = "";
   private String[] titleLines;
   public TypewriterText titleView;
   /**
    * Static, so it is shared by every menu; clears sets it false, after which updateInput does
    * nothing.
    */
   private static boolean enabled;
   /**
    * Static; false while a show method is building layout, so draw and tick5 skip a half-built
    * menu.
    */
   private static boolean ready;
   /**
    * Static layout selector: 0 is the list, 1 the dialog or NPC menu.
    */
   private static byte menuType;
   /**
    * Counts down once per updateInput; tick5 sets it to 5 after a delayed activation.
    */
   private byte cooldown = 0;
   public TimedButton closeItem;
   private int menuId;
   public short style;
   private byte menuVariant;
   private byte scrollDir = 0;
   /**
    * Slide offset that tick5 drives by scrollDir, kept between 0 and width.
    */
   private int scrollPos;
   private int titleScroll;
   private ScrollPhysics scrollBar;
   /**
    * Page texts for changePage; pageIndex picks the one shown.
    */
   public String[] labels = null;
   private int pageIndex = 0;
   /**
    * True when showMenu scrolls the text vertically instead of scrolling the buttons sideways.
    */
   private boolean fixedScroll = false;
   public int width;
   private int[] flags = new int[3];
   /**
    * Frames left before tick5 activates the selected item; 0 means nothing is pending.
    */
   private int closeTimer;

   static {
      // Once the class is registered, cinitclone sets enabled and ready, undoing what clears turns
      // off.
      Static.regClass(27);
      cinitclone();
   }

   public static void cinitclone() {
      enabled = true;
      ready = true;
   }

   /**
    * Common start of every show method: frees the map's hold on input, builds a fresh close button
    * with slot 1, drops the title view and secondaryButton, and empties items. ready stays false
    * until the caller has finished its layout.
    */
   public final void resetState() {
      if(GameScreen2.map != null) {
         GameScreen2.map.release();
      }

      this.closeItem = new TimedButton(Strings.close, 1, this);
      new TimedButton(Strings.cancel, 2, this);
      ready = false;
      this.closeTimer = 0;
      this.titleView = null;
      secondaryButton = null;
      if(GameCanvas.isPointerReady()) {
         this.selected = 0;
      } else {
         this.selected = -1;
      }

      this.items.clear();
   }

   /**
    * Builds a centered, titled vertical list from new TimedButton copies of the given buttons, so
    * laying them out here does not move the caller's buttons. Null or empty input returns right
    * after the reset, leaving ready false, so draw and tick5 skip it.
    */
   public final void showList(ObjectList sourceItems, int anchor, String menuTitle, boolean modal) {
      this.resetState();
      menuType = 0;
      this.title = menuTitle;
      this.layoutMode = 2;
      if(sourceItems == null || sourceItems.size() == 0) {
         return;
      }

      // Width starts at a third of the screen and grows to the widest source button; row height
      // grows to the tallest.
      this.width = AppCanvas.screenWidth / 3;
      this.rowHeight = GameCanvas.listRowHeight;

      for(int index = 0; index < sourceItems.size(); ++index) {
         TimedButton original = (TimedButton)sourceItems.get(index);
         TimedButton copy = new TimedButton(original.text, original.slot, original.variant, original.command);
         if(original.icon != null) {
            copy.setIcon(original.icon, original.frameCount, original.frame, original.align, original.iconYOffset, original.iconMode, original.useAltDraw);
         }

         if(this.width < original.width) {
            this.width = original.width;
         }

         if(this.rowHeight < original.height) {
            this.rowHeight = original.height;
         }

         this.items.add(copy);
      }

      // Adds 50 pixels of margin, which becomes 25 on each side once itemWidth is set to width
      // minus 50.
      this.width += 50;
      // with pointer input the close button sits in the frame corner instead of the list
      Object pointerClose = null;
      if(GameCanvas.hasPointerEvents) {
         pointerClose = this.closeItem;
      } else {
         this.items.add(this.closeItem);
      }

      this.visible = true;
      this.rowGap = 5;
      this.itemHeight = GameCanvas.listRowHeight;
      // Rows that fit in half the screen height, less one. Example: screenHeight 320 and row
      // height 20 give 320/4 = 80, doubled to 160, divided by 20 = 8, minus 1 = 7 rows.
      this.visibleRows = ((AppCanvas.screenHeight / 4 << 1) / this.itemHeight) - 1;
      this.lineHeight = GameCanvas.listRowHeight;
      // The width cap is the screen width, raised to the widest label plus 50 when that is larger;
      // 150 is applied last as the floor.
      int maxWidth = AppCanvas.screenWidth;

      int textWidth;
      for(int index = 0; index < this.items.size(); ++index) {
         if((textWidth = Font.defaultFont.stringWidth(((TimedButton)this.items.get(index)).text) + 50) > maxWidth) {
            maxWidth = textWidth;
         }
      }

      if(this.width > maxWidth) {
         this.width = maxWidth;
      }

      if(this.width < 150) {
         this.width = 150;
      }

      this.itemWidth = this.width - 50;
      // Height is the title strip (lineHeight + 5), the rows shown, and 2 pixels; rows past
      // visibleRows scroll. Example: 3 rows of 20 with gap 5 and lineHeight 12 give 12 + 5 + 75 +
      // 2 = 94.
      if(this.items.size() > this.visibleRows) {
         this.height = this.visibleRows * (this.rowHeight + this.rowGap) + GameCanvas.lineHeight + 5 + 2;
      } else {
         this.height = GameCanvas.lineHeight + 5 + this.items.size() * (this.rowHeight + this.rowGap) + 2;
      }

      PopupMenu menu = this;

      // layoutMode is 2 here, so the centered case runs. Because itemHeight equals listRowHeight,
      // its extra terms reduce to +6, which puts the frame 4 pixels below true center.
      switch(this.layoutMode) {
      case 0:
         menu.x = 2;
         menu.y = AppCanvas.screenHeight - GameCanvas.listRowHeight - menu.height - 2;
         if(GameCanvas.hasPointerEvents) {
            menu.y += GameCanvas.listRowHeight;
         }
         break;
      case 1:
         menu.x = AppCanvas.screenWidth - menu.width - 2;
         menu.y = AppCanvas.screenHeight - GameCanvas.listRowHeight - menu.height - 2;
         if(GameCanvas.hasPointerEvents) {
            menu.y += GameCanvas.listRowHeight;
         }
         break;
      case 2:
      case 4:
         menu.x = AppCanvas.halfWidth - menu.width / 2;
         menu.y = AppCanvas.screenHeight / 2 - menu.height / 2 - 2 + menu.itemHeight / 2 + 6 - GameCanvas.listRowHeight / 2;
         break;
      case 3:
         menu.x = 2;
         menu.y = 2;
      }

      this.baseY = this.y;
      // The close icon goes at the frame's top-right, raised by about one line above y, and is
      // handed to the overlay as secondaryButton.
      if(pointerClose != null) {
         ((TimedButton)pointerClose).setIconText(this.x + this.width - 11, this.y - this.lineHeight + GameCanvas.listRowHeight / 2 + 1 + 3, "", GameScreen.cachedImage, 2, 0);
         secondaryButton = (TimedButton)pointerClose;
      }

      // Items are centered in the frame below the title strip, placed one row pitch (rowHeight +
      // rowGap) apart.
      this.contentX = this.x + this.width / 2 - this.itemWidth / 2;
      this.contentY = this.baseY + GameCanvas.lineHeight + 7;
      int buttonWidth = this.itemWidth;
      int buttonHeight = this.rowHeight;
      boolean shown = true;
      int count = this.items.size();

      for(int index = 0; index < count; ++index) {
         TimedButton item;
         (item = (TimedButton)this.items.get(index)).setLayout(this.contentX, this.contentY + index * (buttonHeight + this.rowGap), buttonWidth, buttonHeight, item.text);
         item.setVisible(shown);
         // When the pointer is ready, the first item is flagged expired, matching selected = 0
         // below.
         if(GameCanvas.isPointerReady() && index == 0) {
            item.expired = true;
         }
      }

      if(GameCanvas.isPointerReady()) {
         this.selected = 0;
      } else {
         this.selected = -1;
      }

      if(this.items.size() > this.visibleRows) {
         // Scroll range is the pixel height of the rows that do not fit. Example: 10 items with 7
         // visible at pitch 25 give 75. The scroller covers only the area below the title.
         this.scrollRange = (this.items.size() - this.visibleRows) * (this.rowHeight + this.rowGap);
         this.scrollBar = new ScrollPhysics(this.x, this.baseY + (GameCanvas.lineHeight + 5), this.width, this.height - (GameCanvas.lineHeight + 5) - 2, 0, 0, this.scrollRange, true);
      } else {
         this.scrollRange = 0;
      }

      // A scroller kept from an earlier menu is rewound, because tick5 offsets items by its
      // position whenever one exists.
      if(this.scrollBar != null) {
         this.scrollBar.currentPos = 0;
      }

      // Layout is complete, so ready opens drawing and ticking; the pending touch index is cleared
      // before the first frame.
      ready = true;
      this.clearState();
      GameCanvas.clearTouchIndex(GameCanvas.pendingTouchIndex);
   }

   /**
    * direction 1 goes forward and closes after the last page. Any other value goes back, and on
    * page 0 it returns without rebuilding.
    */
   private void changePage(int direction) {
      if(direction == 1) {
         ++this.pageIndex;
         if(this.pageIndex > this.labels.length - 1) {
            this.close();
            return;
         }
      } else {
         --this.pageIndex;
         if(this.pageIndex < 0) {
            this.pageIndex = 0;
            return;
         }
      }

      // The page shows its text and rebuilds its items as a fresh list holding only the navigation
      // buttons. The back button is added only from page 1 onward.
      this.title = this.labels[this.pageIndex];
      this.items = new ObjectList();
      // The forward button reads the next-page label plus " >>", or the close label on the last
      // page. It keeps slot 4 there, so pressing it calls changePage(1) again, which then closes.
      String nextLabel = new StringBuffer(String.valueOf(Strings.pageNext)).append(" >>").toString();
      if(this.pageIndex == this.labels.length - 1) {
         nextLabel = Strings.close;
      }

      // Buttons are pinned to the frame's bottom-right corner; the back button sits one button
      // width plus 10 pixels to its left.
      TimedButton nextButton;
      (nextButton = new TimedButton(nextLabel, 4, this)).setLayout(this.x + this.width - TimedButton.defaultWidth - 10, this.y + this.height - TimedButton.defaultHeight - 10, TimedButton.defaultWidth, TimedButton.defaultHeight, nextButton.text);
      nextButton.lock(true);
      this.items.add(nextButton);
      if(this.pageIndex > 0) {
         TimedButton backButton;
         (backButton = new TimedButton((new StringBuffer("<<")).append(Strings.backLabel).toString(), 5, this)).setLayout(this.x + this.width - 2 * (TimedButton.defaultWidth + 10), this.y + this.height - TimedButton.defaultHeight - 10, TimedButton.defaultWidth, TimedButton.defaultHeight, backButton.text);
         backButton.lock(true);
         this.items.add(backButton);
      }

      // The page text restarts its typewriter at the frame's top-left, one line below the top.
      this.titleView = new TypewriterText();
      this.titleView.start(this.title, 0, this.x + 10, this.y + 10 + GameCanvas.lineHeight, this.width - 20, Font.defaultFont);
   }

   /**
    * Shows message as a bottom-anchored speaker dialog. A non-empty button list becomes items
    * itself rather than a copy, and every button is laid out on the same bottom-right spot.
    */
   public final void showDialog(ObjectList buttons, String message, int speakerId, byte speakerVariant, boolean modal, int delay) {
      this.resetState();
      menuType = 1;
      this.title = message;
      this.menuId = speakerId;
      this.menuVariant = speakerVariant;
      this.titleScroll = 0;
      if(buttons.size() == 0) {
         this.items = new ObjectList("menuItems");
      } else {
         this.items = buttons;
      }

      this.visible = true;
      this.itemHeight = GameCanvas.listRowHeight;
      if(GameCanvas.hasPointerEvents) {
         this.itemHeight = 32;
      }

      this.visibleRows = 0;
      this.width = AppCanvas.screenWidth - 10;
      // Width is the screen width less 10, capped at 300.
      if(this.width > 300) {
         this.width = 300;
      }

      this.titleLines = Font.defaultFont.wrapText(message, this.width - 20);
      this.lineHeight = GameCanvas.listRowHeight;
      int lineCount;
      // Height counts at least 2 text lines, plus two more lines, one button and 10 pixels.
      // Example: 3 wrapped lines, lineHeight 12 and button height 30 give 5*12 + 30 + 10 = 100.
      if((lineCount = this.titleLines.length) < 2) {
         lineCount = 2;
      }

      this.height = (lineCount + 2) * GameCanvas.lineHeight + TimedButton.defaultHeight + 10;
      this.scrollRange = 0;
      // the scroll of the menu shown before would shift where this one's button takes taps
      if(this.scrollBar != null) {
         this.scrollBar.currentPos = 0;
      }
      this.x = AppCanvas.halfWidth - this.width / 2;
      // The bottom edge sits 10 pixels above the screen bottom.
      this.y = AppCanvas.screenHeight - this.height - 10;
      this.baseY = this.y;
      this.titleView = new TypewriterText();
      this.titleView.start(message, 0, this.x + 10, this.y + 10 + GameCanvas.lineHeight, this.width - 20, Font.defaultFont);

      for(int index = 0; index < buttons.size(); ++index) {
         TimedButton button;
         (button = (TimedButton)buttons.get(index)).setLayout(this.x + this.width - TimedButton.defaultWidth - 10, this.y + this.height - TimedButton.defaultHeight - 10, TimedButton.defaultWidth, TimedButton.defaultHeight, button.text);
         button.lock(true);
      }

      if(GameCanvas.isPointerReady()) {
         this.selected = 0;
      } else {
         this.selected = -1;
      }

      ready = true;
      this.clearState();
      GameCanvas.clearTouchIndex(GameCanvas.pendingTouchIndex);
   }

   /**
    * Shows message above a horizontal row of 60-pixel buttons spaced 10 apart. With bindToMenu,
    * every button gets slot 3 and this menu as its command. A press then reaches onPointerPress
    * case 3, which sends the NPC talk option with npcStyle and the button's variant.
    */
   public final void showMenu(ObjectList buttons, String message, short npcStyle, int speakerId, byte speakerVariant, int extra, boolean bindToMenu, boolean addClose) {
      this.resetState();
      menuType = 1;
      this.title = message;
      this.menuId = speakerId;
      this.style = npcStyle;
      this.menuVariant = speakerVariant;
      this.titleScroll = 0;
      if(buttons.size() == 0) {
         this.items = new ObjectList("menuItems");
      } else {
         this.items = buttons;
      }

      for(int index = 0; index < this.items.size(); ++index) {
         TimedButton item;
         if(bindToMenu) {
            (item = (TimedButton)this.items.get(index)).slot = 3;
            item.command = this;
         } else {
            item = (TimedButton)this.items.get(index);
         }

         if(index == 0 && !GameCanvas.hasPointerEvents) {
            item.expired = true;
         }
      }

      this.visible = true;
      this.itemHeight = 30;
      this.visibleRows = 0;
      this.itemWidth = 60;
      this.rowHeight = 30;
      this.rowGap = 10;
      if(addClose) {
         TimedButton closeButton = this.closeItem;
         this.items.add(closeButton);
      }

      // Width fits every button at a 70-pixel pitch plus 10, then is held between 300 and the
      // screen width less 5. Example: 5 buttons give 360.
      this.width = this.items.size() * (this.itemWidth + this.rowGap) + 10;
      if(this.width < 300) {
         this.width = 300;
      }

      if(this.width > AppCanvas.screenWidth - 5) {
         this.width = AppCanvas.screenWidth - 5;
      }

      this.titleLines = Font.defaultFont.wrapText(message, this.width - 10);
      this.lineHeight = 10;
      int lineCount = this.titleLines.length;
      // Height is capped at half the screen; the uncapped value is recomputed below to decide on
      // text scrolling.
      this.height = (lineCount + 2) * GameCanvas.lineHeight + TimedButton.defaultHeight + 20;
      if(this.height > AppCanvas.halfHeight) {
         this.height = AppCanvas.halfHeight;
      }

      this.x = AppCanvas.halfWidth - this.width / 2;
      if(this.x < 1) {
         this.x = 1;
      }

      this.y = AppCanvas.screenHeight - this.height - 12;
      // Here visibleRows counts how many buttons fit across.
      this.visibleRows = this.width / (this.itemWidth + this.rowGap);
      // When the buttons fit, the row is centered. Example: x 10, width 300 and 3 buttons give
      // contentX = 10 + 150 + 5 - 105 = 60; the buttons at 60, 130 and 200 end at 260, leaving 50
      // pixels on each side. Otherwise the row starts 10 pixels in and scrolls sideways by the
      // overflow.
      if(buttons.size() <= this.visibleRows) {
         this.contentX = this.x + this.width / 2 + this.rowGap / 2 - this.items.size() * ((this.itemWidth + this.rowGap) / 2);
         this.scrollRange = 0;
      } else {
         this.contentX = this.x + 10;
         this.scrollRange = buttons.size() * (this.itemWidth + this.rowGap) - (this.width - 20);
         this.scrollBar = new ScrollPhysics(this.x + 10, this.y, this.width - 20, this.height, 0, 0, this.scrollRange, true);
      }

      // when the text is taller than the panel, scroll it vertically instead
      this.fixedScroll = false;
      int fullHeight;
      if(this.scrollRange == 0 && (fullHeight = (lineCount + 2) * GameCanvas.lineHeight + TimedButton.defaultHeight + 20) > AppCanvas.halfHeight) {
         this.scrollRange = fullHeight - AppCanvas.halfHeight;
         this.scrollBar = new ScrollPhysics(this.x + 10, this.y, this.width - 20, this.height, 0, 0, this.scrollRange, true);
         this.fixedScroll = true;
      }

      if(this.scrollBar != null) {
         this.scrollBar.currentPos = 0;
      }

      // The button row sits 10 pixels (lineHeight here) above the frame's bottom.
      this.contentY = this.y + this.height - this.rowHeight - this.lineHeight;
      this.baseY = this.y;
      this.titleView = new TypewriterText();
      this.titleView.start(message, 0, this.x + 5, this.y + 5 + GameCanvas.lineHeight, this.width - 10, Font.defaultFont);
      int buttonWidth = this.itemWidth;
      int buttonHeight = this.rowHeight;
      int count = this.items.size();

      for(int index = 0; index < count; ++index) {
         TimedButton item;
         (item = (TimedButton)this.items.get(index)).setLayout(this.contentX + index * (this.itemWidth + this.rowGap), this.contentY, buttonWidth, buttonHeight, item.text);
         if(GameCanvas.isPointerReady() && index == 0) {
            item.expired = true;
         }
      }

      if(GameCanvas.isPointerReady()) {
         this.selected = 0;
      } else {
         this.selected = -1;
      }

      ready = true;
      this.clearState();
      GameCanvas.clearTouchIndex(GameCanvas.pendingTouchIndex);
   }

   /**
    * Zeroes flags, the pending close timer and the slide direction, and frees the map's hold on
    * input; each show method runs it at its end.
    */
   public final void clearState() {
      for(int index = 0; index < this.flags.length; ++index) {
         this.flags[index] = 0;
      }

      this.closeTimer = 0;
      this.scrollDir = 0;
      if(GameScreen2.map != null) {
         GameScreen2.map.release();
      }

   }

   /**
    * Dispatches presses from this menu's buttons by slot. Every command, including those without a
    * case, then goes to the superclass call at the end.
    */
   public void onPointerPress(int command, int value) {
      switch(command) {
      // Hides the menu before running the selected item's command.
      case 0:
         this.visible = false;
         activateItem((TimedButton)this.items.get(this.selected));
         break;
      case 1:
         this.close();
         break;
      case 2:
         this.close();
         ObjectList related = new ObjectList("menuItems");

         for(int index = 0; index < PlayerCharacter.questList.size(); ++index) {
            MainQuest quest;
            if((quest = (MainQuest)PlayerCharacter.questList.get(index)).questId == this.menuId || quest.targetId == this.menuId) {
               related.add(quest);
            }
         }
         break;
      case 3:
         // value is the pressed button's variant, passed in by activateItem.
         CommandSender.getInstance().sendNpcTalkOption(this.style, (byte)value, (byte)1);
         this.visible = false;
         GameCanvas.touchReleased[0] = false;
         break;
      // Commands 4 and 5 come from the page buttons that changePage builds.
      case 4:
         this.changePage(1);
         break;
      case 5:
         this.changePage(0);
         break;
      case 100:
         CommandSender.getInstance().sendGlobalListPlayerDialog((byte)this.style, (byte)value);
         this.close();
      }

      super.onPointerPress(command, value);
   }

   /**
    * Keyboard navigation, which runs only while enabled and visible. Each handled key's down flag
    * is cleared, so one press moves one step.
    */
   public void updateInput() {
      if(!enabled) {
         return;
      }
      if(!this.visible) {
         return;
      }

      if(this.cooldown > 0) {
         --this.cooldown;
      }

      // Dialog row: keys 2 or 1 step back and keys 0 or 3 step forward, stopping at the ends
      // instead of wrapping.
      if(menuType == 1) {
         if(!GameCanvas.isKeyDown(2) && !GameCanvas.isKeyDown(1)) {
            if(!GameCanvas.isKeyDown(0) && !GameCanvas.isKeyDown(3)) {
               if(GameCanvas.isMoveHeld()) {
                  if(this.selected < this.items.size() && this.selected >= 0) {
                     ((TimedButton)this.items.get(this.selected)).activate();
                  }

                  GameCanvas.releaseMoveHeld();
               }
            } else {
               ++this.selected;
               if(this.selected > this.items.size() - 1) {
                  this.selected = this.items.size() - 1;
               }

               GameCanvas.clearKeyDown(0);
               GameCanvas.clearKeyDown(3);
            }
         } else {
            --this.selected;
            if(this.selected < 0) {
               this.selected = 0;
            }

            GameCanvas.clearKeyDown(2);
            GameCanvas.clearKeyDown(1);
         }

         // The final clamp keeps selected inside the item range even if items changed.
         this.selected = GameOverlay.clamp(this.selected, this.items.size() - 1, false);
      } else if(menuType == 0) {
         // List: layoutMode -1 uses keys 2 and 0, and any other mode uses keys 1 and 3; both wrap.
         // Example: with 4 items and selected 0, stepping back gives 3.
         if(this.layoutMode == -1) {
            if(GameCanvas.isKeyDown(2)) {
               --this.selected;
               if(this.selected < 0) {
                  this.selected = this.items.size() - 1;
               }

               GameCanvas.clearKeyDown(2);
            } else if(GameCanvas.isKeyDown(0)) {
               ++this.selected;
               if(this.selected > this.items.size() - 1) {
                  this.selected = 0;
               }

               GameCanvas.clearKeyDown(0);
            } else if(GameCanvas.isMoveHeld()) {
               if(this.selected < this.items.size() && this.selected >= 0) {
                  ((TimedButton)this.items.get(this.selected)).activate();
               }

               GameCanvas.releaseMoveHeld();
            }
         } else if(GameCanvas.isKeyDown(1)) {
            --this.selected;
            if(this.selected < 0) {
               this.selected = this.items.size() - 1;
            }

            GameCanvas.clearKeyDown(1);
         } else if(GameCanvas.isKeyDown(3)) {
            ++this.selected;
            if(this.selected > this.items.size() - 1) {
               this.selected = 0;
            }

            GameCanvas.clearKeyDown(3);
         } else if(GameCanvas.isMoveHeld()) {
            if(this.selected < this.items.size() && this.selected >= 0) {
               ((TimedButton)this.items.get(this.selected)).activate();
            }

            GameCanvas.releaseMoveHeld();
         }
      }

      // Without pointer events, the selected item is flagged expired every frame.
      if(!GameCanvas.hasPointerEvents && this.selected < this.items.size() && this.selected >= 0) {
         ((TimedButton)this.items.get(this.selected)).expired = true;
      }

      super.handleUseKey();
   }

   /**
    * Draws only once ready; renderOverlays runs first so the menu paints over it.
    */
   public void draw(ScaledGraphics graphics) {
      GameCanvas.renderOverlays(graphics);
      if(!ready) {
         return;
      }
      if(menuType == 1) {
         int textX = this.x + 5;
         int textY = this.y + GameCanvas.lineHeight;
         GameOverlay.drawFrame(graphics, this.x, this.y, this.width, this.height, true);
         Creature speaker;
         // Dialog content is drawn only when the speaker named by menuId and menuVariant is found.
         if((speaker = Creature.findCreature(this.menuId, this.menuVariant)) != null) {
            speaker.drawPortrait(graphics, textX, this.y);
            GameOverlay.drawShadowedText(graphics, speaker.displayName, textX, textY, 0);
            // Vertical text scroll clips to the area between the 18-pixel name strip and the
            // buttons, and shifts it up by the scroll position.
            if(this.fixedScroll && this.scrollRange > 0) {
               graphics.setClip(this.x, this.y + 18, this.width, this.height - TimedButton.defaultHeight - 25 - 18);
               graphics.translate(0, -this.scrollBar.currentPos);
            }

            if(this.titleView != null) {
               this.titleView.paint(graphics, this.titleScroll);
            }

            GameCanvas.renderOverlays(graphics);
            // The marker shows while more content lies beyond the current scroll position.
            if(this.scrollRange > 0 && this.scrollBar != null && this.scrollBar.currentPos < this.scrollRange) {
               GameOverlay.drawMarker(graphics, this.x + this.width - 20, this.y + this.height - 60, 0);
            }

            // Sideways button scroll clips to the inner width and shifts left by the scroll
            // position.
            if(!this.fixedScroll && this.scrollRange > 0) {
               graphics.setClip(this.x + 10, this.y, this.width - 20, this.height);
               graphics.translate(-this.scrollBar.currentPos, 0);
            }

            for(int index = 0; index < this.items.size(); ++index) {
               TimedButton item;
               (item = (TimedButton)this.items.get(index)).updateAndDraw(graphics, item.posX, item.posY);
            }
         }
      } else if(menuType == 0) {
         // The list frame is drawn at baseY so its slide in tick5 is visible; the title is
         // centered in the top strip, with a one-pixel rule 16 pixels down.
         GameOverlay.drawFrame(graphics, this.x, this.baseY, this.width, this.height, false);
         Font.titleFont.drawString(graphics, this.title, this.x + this.width / 2, this.baseY + 4, 2);
         graphics.setColor(-855308);
         graphics.fillRect(this.x, this.baseY + 16, this.width - 1, 1);
         if(this.scrollRange > 0) {
            graphics.setClip(this.x, this.baseY + (GameCanvas.lineHeight + 5), this.width, this.height - (GameCanvas.lineHeight + 5) - 2);
            graphics.translate(0, -this.scrollBar.currentPos);
         }

         for(int index = 0; index < this.items.size(); ++index) {
            TimedButton item;
            (item = (TimedButton)this.items.get(index)).updateAndDraw(graphics, item.posX, item.posY);
         }

         GameCanvas.renderOverlays(graphics);
      }

   }

   /**
    * Hides only when this is the canvas's current popup, but always clears the release and handled
    * flags of touch 0 so that touch is not read again.
    */
   public final void close() {
      if(this == GameCanvas.popupMenu) {
         this.visible = false;
      }

      GameCanvas.touchReleased[0] = false;
      GameCanvas.touchHandled[0] = false;
   }

   /**
    * Per-frame update. The slide moves scrollPos by height each frame: toward width while
    * scrollDir is positive, or toward 0 while it is negative, closing on reaching 0.
    */
   public void tick5() {
      if(this.scrollDir > 0) {
         ++this.scrollDir;
         if(this.scrollPos < this.width) {
            this.scrollPos += this.height;
            if(this.scrollPos >= this.width) {
               this.scrollPos = this.width;
               this.scrollDir = 0;
            }
         }
      } else if(this.scrollDir < 0) {
         --this.scrollDir;
         if(this.scrollPos > 0) {
            this.scrollPos -= this.height;
            if(this.scrollPos <= 0) {
               this.scrollPos = 0;
               this.scrollDir = 0;
               this.close();
            }
         }
      }

      // Everything below waits for a finished layout.
      if(!ready) {
         return;
      }

      int index;
      TimedButton item;
      if(menuType == 1) {
         if(this.titleView != null) {
            this.titleView.advance();
         }

         for(index = 0; index < this.items.size(); ++index) {
            (item = (TimedButton)this.items.get(index)).checkClick();
            // Buttons follow a sideways scroll, except in text-scroll mode, where the scroller
            // moves the text instead.
            if(!this.fixedScroll && this.scrollBar != null) {
               item.setOffsetX(this.scrollBar.currentPos);
            }
         }

         // Drag input counts only while the pointer is inside the frame; momentum is applied every
         // frame regardless.
         if(this.scrollRange > 0) {
            if(GameCanvas.isPointerInRect(this.x, this.y, this.width, this.height, 0)) {
               if(this.fixedScroll) {
                  this.scrollBar.update();
               } else {
                  this.scrollBar.updateFromSecondary();
               }
            }

            this.scrollBar.applyMomentum();
         }
      } else if(menuType == 0) {
         for(index = 0; index < this.items.size(); ++index) {
            (item = (TimedButton)this.items.get(index)).checkClick();
            if(this.scrollBar != null) {
               item.setOffsetY(this.scrollBar.currentPos);
            }
         }

         if(this.scrollRange > 0) {
            if(GameCanvas.isPointerInRect(this.x, this.baseY, this.width, this.height, 0)) {
               this.scrollBar.update();
            }

            this.scrollBar.applyMomentum();
         }

         // A touch released outside the frame closes the list. The frame is grown by 5 pixels on
         // each side and by one line above to include the close icon.
         if(GameCanvas.touchReleased[0] && GameCanvas.popupMenu == this && !GameCanvas.isPointerInRect(this.x - 5, this.baseY - 5 - this.lineHeight, this.width + 10, this.height + 10 + this.lineHeight, 0)) {
            this.close();
         }
      }

      // baseY eases down to y by half the gap each frame, moving at least 1. Example: a gap of 10
      // shrinks to 5, 3, 2, 1, 0.
      if(this.baseY > this.y) {
         int step = this.baseY - this.y >> 1;
         if(step < 1) {
            step = 1;
         }

         this.baseY -= step;
      }

      // When the delay runs out, the menu is hidden and the selected item runs. The cooldown then
      // starts at 5, and pending right, drag and touch flags are cleared so the activating input
      // does not act again.
      if(this.closeTimer > 0) {
         --this.closeTimer;
         if(this.closeTimer == 0) {
            if(this == GameCanvas.popupMenu) {
               this.visible = false;
            } else {
               this.close();
            }

            if(this.selected >= 0) {
               activateItem((TimedButton)this.items.get(this.selected));
               this.cooldown = 5;
               GameCanvas.clearRightFlags();
               GameCanvas.clearFlagsAndDrag();
               GameCanvas.touchReleased[0] = false;
            }
         }
      }

      super.handleInput();
   }

   /**
    * Runs an item's command only when the item has no listener of its own, passing slot as the
    * command and variant as the value; bound buttons reach onPointerPress this way.
    */
   private static void activateItem(TimedButton item) {
      if(item != null) {
         if(item.listener == null && item.command != null) {
            item.command.onPointerPress(item.slot, item.variant);
         }
         GameCanvas.touchReleased[0] = false;
      }
   }

   /**
    * Static shutdown: disables input, makes draw and the post-slide part of tick5 return early,
    * and sets the list layout selector.
    */
   public static void clears() {
      enabled = false;
      ready = false;
      menuType = 0;
   }
}
