/*
 * Shows modal message dialogs: a centred info box with an optional countdown, a bottom box with a
 * row of buttons, a vertical menu, a text notice with an animated soft-key cursor, and a
 * Cancel/Sell confirmation. Each setter fills in the command list, the text wrapped into labels
 * and the box geometry, and stores a mode in selectedIndex. paint, update and processInput then
 * branch on that mode. Commands come back through onKey and onCommand, which close the dialog by
 * clearing GameScreen2.pendingDialog. The padding8 value is static, so every instance shares the
 * last value any setter wrote.
 */
package game8;

import com.team.sttt2.GameCanvas;
import com.team.sttt2.GameMidlet;

public class BaseScreen extends Widget {
   public String text = "";
   public String title;
   /**
    * Shared by all instances: each layout setter writes 10 and clear() writes 0.
    */
   private static int padding8;
   /**
    * Counts update calls in mode 1, both for the timeout after 1000 ticks and for the fallback
    * icon frame in drawSoftKey.
    */
   private int tickCount = 0;
   public int pageIndex;
   private int durationSeconds;
   private byte sellType;
   public ItemList items;
   public UiWidget confirmItem;
   public int selectedItem;
   public Font font;
   private int textX;
   private int textY;
   private int itemWidth;
   private int itemHeight;
   public int itemGap;
   public DragTracker scrollBar;
   public DragTracker subScrollBar;
   /**
    * Index of the keyboard-selected command, stepped in processInput and activated when key 5 is
    * pressed.
    */
   private int selectedIndex7;
   /**
    * Overlays drawn after the buttons; update advances them and drops those that report active.
    */
   private ItemList effects;
   private UiWidget onTimeout;
   private long startTime;
   private Item sellItem;
   private int leftIcon;
   private int rightIcon;
   private int cursorOffset;
   private int cursorFrame;
   private int cursorX;
   private int bounceStart;
   private int bounceStep;
   private boolean movingRight;
   private boolean bouncing;
   private boolean noAnimation;
   private FrameSprite cursorAnim;
   static {
      // Registers the class under id 76 before running the empty clinit hook.
      Static.regClass(76);
      clinit();
   }

   /**
    * Starts with an empty command list, the default font and an OK widget with command -1 as
    * confirmItem, so key 13 works even before a setter runs.
    */
   public BaseScreen() {
      this.items = new ItemList("MsgChat cmdList");
      this.selectedItem = 0;
      this.font = Font.DEFAULT;
      this.effects = new ItemList();
      this.confirmItem = new UiWidget(Strings.OK, -1, this);
      new UiWidget(Strings.CANCEL, 10, this);
   }

   @Override
   public final void onCommand(int command, int arg) {
      GameScreen2.clearInput();
      GameScreen2.hideOverlay();
      switch (command) {
         case 0:
            GameScreen2.mainMenu.close();
            break;
         case 10:
            GameMidlet.openUrl(this.text);
            clearCurrent();
            GameScreen2.logError("MsgDialog commandPointer CMD_OPEN_WEB");
            return;
      }

      clearCurrent();
   }

   /**
    * Mode 5 puts a centred box with wrapped text and an optional OK button. A positive seconds
    * value adds a countdown, and timeoutAction is activated when it runs out. Here anchor holds
    * the box's horizontal size and width its vertical size: anchor is screenWidth - 30, capped at
    * 200. For example, a 240 px screen gives 210, which is capped to 200, and a 176 px screen
    * gives 146.
    */
   public final void setInfoWithSelect(String message, int seconds, UiWidget timeoutAction, boolean withOk) {
      this.selectedIndex = 5;
      this.startTime = GameScreen2.frameTimeMillis;
      this.durationSeconds = seconds;
      this.onTimeout = timeoutAction;
      this.items = new ItemList("msgdialog setinfo");
      if (withOk) {
         this.confirmItem = new UiWidget(Strings.OK, -1, this);
         this.items.add(this.confirmItem);
         this.claimButton = this.confirmItem;
      }

      this.anchor = GameCanvas.screenWidth - 30;
      if (this.anchor > 200) {
         this.anchor = 200;
      }

      this.itemGap = 10;
      this.itemWidth = 60;
      this.itemHeight = 30;
      padding8 = 10;
      this.labels = this.font.wrap(message, this.anchor - 20);
      // Height covers the wrapped lines plus top and bottom padding, and a button row when there
      // are buttons.
      this.width = GameScreen2.lineHeight * this.labels.length + 2 * padding8 + (this.items.size() > 0 ? this.itemHeight : 0) + 0;
      this.x = GameCanvas.halfWidth - this.anchor / 2;
      // Centres the box vertically, 5 px above the middle.
      this.y = GameCanvas.halfHeight - this.width / 2 - 5;
      // Centres the button row. With 2 buttons, textX = x + anchor/2 + 5 - 2*35 = x + anchor/2 -
      // 65, and the 130 px row (60+10+60) then ends at x + anchor/2 + 65.
      this.textX = this.x + this.anchor / 2 + this.itemGap / 2 - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
      if (this.items.size() <= 3) {
         this.textX = this.x + this.anchor / 2 + this.itemGap / 2 - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
      } else {
         // With more than three buttons the row is wider than the box. It starts at the inner left
         // edge and gets a scroll tracker whose range is the overflow: 4 buttons in a 200 px box
         // give 4*70 - 180 = 100.
         this.textX = this.x + 10;
         int overflow = this.items.size() * (this.itemWidth + this.itemGap) - (this.anchor - 20);
         this.scrollBar = new DragTracker(this.x + 10, this.y, this.anchor - 20, this.width, 0, 0, overflow, true);
      }

      // The button row sits one button height plus half the padding above the box's bottom edge.
      this.textY = this.y + this.width - this.itemHeight - padding8 / 2;
      this.layoutItems(this.itemWidth, this.itemHeight);
   }

   /**
    * Mode 0 uses the caller's commands list itself, not a copy, so the OK button added here also
    * appears in that list. If the list ends up empty, only an error is logged and no geometry is
    * set.
    */
   public final void setInfoList(String message, ItemList commands, boolean withOk) {
      this.selectedIndex = 0;
      if (commands != null) {
         this.items = commands;
      } else {
         this.items = new ItemList("msgdialog setinfo");
      }

      if (withOk) {
         this.confirmItem = new UiWidget(Strings.OK, -1, this);
         this.items.add(this.confirmItem);
         this.claimButton = this.confirmItem;
      }

      if (this.items.size() == 0) {
         GameScreen2.logError("MsgDialog setinfo");
      } else {
         this.anchor = GameCanvas.screenWidth - 30;
         if (this.anchor > 200) {
            this.anchor = 200;
         }

         this.itemGap = 10;
         this.itemWidth = 60;
         this.itemHeight = 30;
         padding8 = 10;
         this.labels = this.font.wrap(message, this.anchor - 20);
         this.width = GameScreen2.lineHeight * this.labels.length + 2 * padding8 + this.itemHeight + 0;
         this.x = GameCanvas.halfWidth - this.anchor / 2;
         // Anchors the box above one bottom bar row, 5 px above it, not centred.
         this.y = GameCanvas.screenHeight - GameScreen2.rowHeight - this.width - 5;
         this.textX = this.x + this.anchor / 2 + this.itemGap / 2 - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
         if (this.items.size() <= 3) {
            this.textX = this.x + this.anchor / 2 + this.itemGap / 2 - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
         } else {
            this.textX = this.x + 10;
            int overflow = this.items.size() * (this.itemWidth + this.itemGap) - (this.anchor - 20);
            this.scrollBar = new DragTracker(this.x + 10, this.y, this.anchor - 20, this.width, 0, 0, overflow, true);
         }

         this.textY = this.y + this.width - this.itemHeight - padding8 / 2;
         this.layoutItems(this.itemWidth, this.itemHeight);
      }
   }

   /**
    * Mode 3 adds OK whenever the client is not offline. Because anchor is only raised here, never
    * reset, it keeps any larger value from an earlier layout. It is at least 120 and fits the
    * message and every label plus 35, and it never exceeds the screen width.
    */
   public final void setInfoMenu(String message, ItemList commands) {
      this.selectedIndex = 3;
      if (commands != null) {
         this.items = commands;
      } else {
         this.items = new ItemList("msgdialog setinfo_menu");
      }

      if (!GameScreen2.isOffline) {
         this.confirmItem = new UiWidget(Strings.OK, -1, this);
         this.items.add(this.confirmItem);
         this.claimButton = this.confirmItem;
      }

      if (this.items.size() == 0) {
         GameScreen2.logError("MsgDialog setinfo_menu");
      } else {
         if (this.anchor < Font.DEFAULT.stringWidth(message) + 35) {
            this.anchor = Font.DEFAULT.stringWidth(message) + 35;
         }

         int widest = 120;

         for (int i = 0; i < this.items.size(); i++) {
            UiWidget command = (UiWidget)this.items.get(i);
            int labelWidth;
            if ((labelWidth = Font.DEFAULT.stringWidth(command.label) + 35) > widest) {
               widest = labelWidth;
            }
         }

         if (this.anchor < widest) {
            this.anchor = widest;
         }

         if (this.anchor > GameCanvas.screenWidth) {
            this.anchor = GameCanvas.screenWidth;
         }

         this.itemGap = 5;
         this.itemWidth = this.anchor - 10;
         this.itemHeight = GameScreen2.rowHeight;
         padding8 = 10;
         this.labels = this.font.wrap(message, this.anchor - 20);
         // Height is one title line plus 5, then one row and a 5 px gap per entry. For example, 3
         // entries with a 20 px row give lineHeight + 5 + 75.
         this.width = GameScreen2.lineHeight + 5 + this.items.size() * (this.itemHeight + this.itemGap);
         this.x = GameCanvas.halfWidth - this.anchor / 2;
         this.y = GameCanvas.halfHeight - this.width / 2 - 5;
         this.textX = this.x + this.anchor / 2 - this.itemWidth / 2;
         this.textY = this.y + GameScreen2.lineHeight + 5;
         int buttonWidth = this.itemWidth;
         int buttonHeight = this.itemHeight;
         int rowWidth = buttonWidth;
         BaseScreen dialog = this;
         int count = this.items.size();

         // Menu entries are stacked vertically, one per row.
         for (int i = 0; i < count; i++) {
            UiWidget command;
            (command = (UiWidget)dialog.items.get(i)).initText(dialog.textX, dialog.textY + i * (buttonHeight + dialog.itemGap), rowWidth, buttonHeight, command.label);
            if (GameScreen2.hasPointer() && i == 0) {
               command.highlighted = true;
            }
         }
      }
   }

   /**
    * Mode 1 clears the old buttons first. If the cursor icons or sprite cannot be created, the
    * exception switches to the plain icon fallback in drawSoftKey.
    */
   public final void setInfoText(String message, boolean withOk) {
      this.reset();
      this.selectedIndex = 1;
      BaseScreen dialog = this;

      try {
         dialog.leftIcon = ItemSlots.getTypeId(6, 10, 3);
         dialog.rightIcon = ItemSlots.getTypeId(7, 10, 3);
         dialog.movingRight = true;
         dialog.bouncing = false;
         dialog.cursorOffset = 0;
         dialog.cursorFrame = 1;
         dialog.noAnimation = false;
         dialog.cursorAnim = new FrameSprite(6);
         dialog.cursorX = -1;
      } catch (Exception e) {
         dialog.noAnimation = true;
      }

      if (withOk) {
         this.confirmItem = new UiWidget(Strings.OK, -1, this);
         this.items.add(this.confirmItem);
         this.claimButton = this.confirmItem;
         // With OK, the box sits above two bottom bar rows and is tall enough for the text, the
         // button row and one bar segment icon.
         this.anchor = GameCanvas.screenWidth - 30;
         if (this.anchor > 200) {
            this.anchor = 200;
         }

         this.itemGap = 10;
         this.itemWidth = 60;
         this.itemHeight = 30;
         padding8 = 10;
         int buttonRowHeight = 0;
         if (this.items.size() > 0) {
            buttonRowHeight = this.itemHeight;
         }

         this.labels = this.font.wrap(message, this.anchor - 20);
         this.width = GameScreen2.lineHeight * this.labels.length + 2 * padding8 + buttonRowHeight + 0 + HudRenderer.barSegmentTiles.frameHeight;
         this.x = GameCanvas.halfWidth - this.anchor / 2;
         this.y = GameCanvas.screenHeight - (GameScreen2.rowHeight << 1) - this.width - 5;
         this.textX = this.x + this.anchor / 2 + this.itemGap / 2 - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
         this.textY = this.y + this.width - this.itemHeight - padding8 / 2;
         this.layoutItems(this.itemWidth, this.itemHeight);
      } else {
         // Without OK, the box is a one-icon-high strip in the top right corner, as wide as the
         // message plus the icon and 10 px. The animated cursor needs 15 px more.
         this.anchor = Font.DEFAULT.stringWidth(message) + HudRenderer.barSegmentTiles.frameWidth + 10;
         if (!this.noAnimation) {
            this.anchor += 15;
         }

         this.width = 0 + HudRenderer.barSegmentTiles.frameHeight + 0;
         this.x = GameCanvas.screenWidth - this.anchor - 5 - GameScreen2.getZero();
         this.y = 5 + GameScreen2.getZero();
         this.labels = this.font.wrap(message, this.anchor);
      }
   }

   /**
    * Mode 2 always has exactly two buttons: Cancel with command -1, and Sell with command 1
    * carrying amount.
    */
   public final void setSellInfo(String message, Item item, int amount, byte type) {
      this.selectedIndex = 2;
      this.sellType = type;
      this.items = new ItemList("msgdialog set_SellIem_info");
      this.items.add(new UiWidget(Strings.CANCEL, -1, this));
      this.items.add(new UiWidget(Strings.SELL, 1, amount, this));
      this.sellItem = item;
      this.anchor = GameCanvas.screenWidth - 30;
      if (this.anchor > 200) {
         this.anchor = 200;
      }

      this.itemGap = 10;
      this.itemWidth = 60;
      this.itemHeight = 30;
      padding8 = 10;
      int count = this.items.size();
      this.labels = this.font.wrap(message, this.anchor - 20);
      // Button rows are counted as (count - 1) / 2 + 1, so the two buttons here take one row.
      this.width = GameScreen2.lineHeight * this.labels.length + 2 * padding8 + ((count - 1) / 2 + 1) * this.itemHeight + 0;
      this.x = GameCanvas.halfWidth - this.anchor / 2;
      this.y = GameCanvas.screenHeight - (GameScreen2.rowHeight << 1) - this.width - 5;
      this.textX = this.x + this.anchor / 2 + this.itemGap / 2 - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
      this.textY = this.y + this.width - this.itemHeight - padding8 / 2;
      this.layoutItems(this.itemWidth, this.itemHeight);
   }

   // Lays the command buttons out side by side in one row.
   private void layoutItems(int buttonWidth, int buttonHeight) {
      BaseScreen dialog = this;
      int count = this.items.size();

      for (int i = 0; i < count; i++) {
         UiWidget command = (UiWidget)dialog.items.get(i);
         command.initText(dialog.textX + i * (dialog.itemWidth + dialog.itemGap), dialog.textY, buttonWidth, buttonHeight, command.label);
         if (GameScreen2.hasPointer() && i == 0) {
            command.highlighted = true;
         }
      }
   }

   /**
    * Drops the inherited button references and every command, and also clears the pointer's
    * selection when a pointer exists.
    */
   public final void reset() {
      this.skillButton = null;
      this.itemButton = null;
      this.extraButton = null;
      this.items.clear();
      if (GameScreen4.pointer != null) {
         GameScreen4.pointer.clearSelection();
      }
   }

   @Override
   public void paint(ScaledGraphics g) {
      GameScreen2.setPaintTarget(g);
      // Each mode draws its own frame and text layout. Mode 1 with no buttons draws left-aligned
      // text and puts the cursor at the box's right end.
      switch (this.selectedIndex) {
         case 0:
            HudRenderer.drawSpecialFrame(g, this.x, this.y, this.anchor, this.width, -1, 0, 0, true);

            for (int i = 0; i < this.labels.length; i++) {
               this.font
                  .drawText(
                     g, this.labels[i], GameCanvas.screenWidth / 2, this.y + padding8 / 2 + i * GameScreen2.lineHeight, 2
                  );
            }
            break;
         case 1:
            HudRenderer.drawSpecialFrame(g, this.x, this.y, this.anchor, this.width, -1, 0, 0, true);
            if (this.items.size() > 0) {
               for (int i = 0; i < this.labels.length; i++) {
                  this.font
                     .drawText(g, this.labels[i], GameCanvas.screenWidth / 2, this.y + padding8 / 2 + i * GameScreen2.lineHeight, 2);
               }

               this.drawSoftKey(g, GameCanvas.halfWidth, this.y + 20 + this.labels.length * GameScreen2.lineHeight);
            } else {
               for (int i = 0; i < this.labels.length; i++) {
                  this.font.drawText(g, this.labels[i], this.x + 2, this.y + 3 + i * GameScreen2.lineHeight, 0);
               }

               this.drawSoftKey(g, this.x + this.anchor - HudRenderer.barSegmentTiles.frameWidth + 7, this.y + 8);
            }
            break;
         case 2:
            HudRenderer.drawSpecialFrame(g, this.x, this.y, this.anchor, this.width, -1, 0, 0, true);

            for (int i = 0; i < this.labels.length; i++) {
               this.font
                  .drawText(
                     g, this.labels[i], GameCanvas.screenWidth / 2, this.y + padding8 / 2 + i * GameScreen2.lineHeight, 2
                  );
            }
            break;
         case 3:
            HudRenderer.drawFrame(g, this.x, this.y, this.anchor, this.width, false);

            for (int i = 0; i < this.labels.length; i++) {
               this.font.drawText(g, this.labels[i], this.x + this.anchor / 2, this.y + 2 + i * GameScreen2.lineHeight, 2);
            }
            break;
         case 5:
            HudRenderer.drawSpecialFrame(g, this.x, this.y, this.anchor, this.width, -1, 0, 0, true);

            for (int i = 0; i < this.labels.length; i++) {
               this.font
                  .drawText(g, this.labels[i], GameCanvas.screenWidth / 2, this.y + padding8 / 2 + i * GameScreen2.lineHeight, 2);
            }

            // The remaining time goes on the line just below the wrapped text.
            if (this.durationSeconds > 0) {
               String timeLeft = MathUtil.formatTimeLeft(this.startTime, this.durationSeconds, false);
               this.font.drawText(g, timeLeft, GameCanvas.screenWidth / 2, this.y + padding8 / 2 + this.labels.length * GameScreen2.lineHeight, 2);
            }
      }

      GameScreen2.setPaintTarget(g);
      // The condition matches the one in update and updateItems that owns scrollBar. Buttons are
      // clipped to the inner row and shifted left by the scroll position.
      if (this.items.size() > 3 && this.selectedIndex != 3) {
         g.setClipRect(this.x + 10, this.y, this.anchor - 20, this.width);
         g.translate(-this.scrollBar.lastPosition, 0);
      }

      if (this.items != null) {
         for (int i = 0; i < this.items.size(); i++) {
            UiWidget command = (UiWidget)this.items.get(i);
            command.draw(g, command.posX, command.posY);
         }
      }

      ScaledGraphics target = g;
      BaseScreen dialog = this;

      // Only effects whose accumulated value is 0 are drawn.
      for (int i = 0; i < dialog.effects.size(); i++) {
         EffectSkill effect;
         if ((effect = (EffectSkill)dialog.effects.get(i)).accumulated == 0) {
            effect.drawOverlay(target);
         }
      }
   }

   @Override
   public void update() {
      this.updateItems();
      this.processInput();
      if (this.items.size() > 3 && this.selectedIndex != 3) {
         this.scrollBar.applyMomentum();
      }

      // After 1000 ticks the notice closes itself. If a game is loaded and the main menu is not
      // showing, a retry screen opens; otherwise an update screen opens with the clan list, plus
      // the friend list when the main menu is not showing.
      if (this.selectedIndex == 1) {
         this.tickCount++;
         if (this.tickCount > 1000) {
            clearCurrent();
            if (GameLoader.current().isLoaded() && GameScreen2.activeScreen != GameScreen2.mainMenu) {
               GameScreen2.openScreen(Strings.RETRY, false);
            } else {
               ItemList list = new ItemList("msgdialog update");
               if (GameScreen2.activeScreen != GameScreen2.mainMenu) {
                  list.add(GameScreen2.localPlayer.friendList);
               }

               list.add(GameScreen2.localPlayer.clanList);
               GameScreen2.openScreen(Strings.UPDATE, list, false, false);
            }
         }

         BaseScreen dialog = this;
         // The icons spread apart one pixel per tick until cursorOffset reaches 10, then close
         // back toward 0.
         if (this.movingRight) {
            dialog.cursorFrame++;
            dialog.cursorOffset++;
            if (dialog.cursorOffset > 10) {
               dialog.cursorOffset = 10;
               dialog.cursorFrame = 1;
               dialog.movingRight = false;
            }

            dialog.cursorX = -1;
         } else {
            dialog.cursorFrame++;
            dialog.cursorOffset--;
            // The bounce starts at offset 6 with bounceStart 6 and bounceStep -6, so cursorX runs
            // 0, 1, 2... as offset falls 6, 5, 4... Each tick adds 2 to the step and takes 1 from
            // the start.
            if (dialog.cursorOffset <= 6 && !dialog.bouncing && !dialog.bouncing) {
               dialog.bouncing = true;
               dialog.bounceStart = dialog.cursorOffset;
               dialog.bounceStep = -dialog.cursorOffset;
            }

            if (dialog.bouncing) {
               dialog.cursorX = dialog.bounceStart + dialog.bounceStep;
               dialog.bounceStep += 2;
               dialog.bounceStart--;
            }

            // Once the offset passes below 0, the cycle restarts and spreads apart again with no
            // cursor frame.
            if (dialog.cursorOffset < 0) {
               dialog.cursorOffset = 0;
               dialog.cursorFrame = 1;
               dialog.movingRight = true;
               dialog.bouncing = false;
               dialog.cursorX = -1;
            }
         }
      }

      // Expired once the frame time passes start plus duration; a duration of 0 has no countdown
      // and does not expire.
      if (this.selectedIndex == 5 && this.durationSeconds > 0 && GameScreen2.frameTimeMillis - (this.startTime + this.durationSeconds * 1000) > 0L) {
         // Nothing here resets startTime, so the expiry stays true on every later update until the
         // dialog is replaced or cleared.
         if (this.onTimeout != null) {
            this.onTimeout.activate();
         } else {
            clearCurrent();
         }
      }

      BaseScreen dialog = this;

      // Removing shifts the later entries down, so i is decremented to avoid skipping one.
      for (int i = 0; i < dialog.effects.size(); i++) {
         EffectSkill effect;
         (effect = (EffectSkill)dialog.effects.get(i)).advance();
         if (effect.active) {
            dialog.effects.remove(effect);
            i--;
         }
      }
   }

   public void processInput() {
      if (this.items != null) {
         int count;
         if (!GameScreen2.isOffline && (count = this.items.size()) > 0) {
            // Menu mode steps the selection with keys 2 and 8, the other modes with keys 4 and 6.
            // The index is then clamped against count - 1 before the selected widget is
            // highlighted.
            if (this.selectedIndex != 3) {
               if (GameScreen2.keyDown[4]) {
                  this.selectedIndex7--;
                  GameScreen2.consumeKey(4);
               } else if (GameScreen2.keyDown[6]) {
                  this.selectedIndex7++;
                  GameScreen2.consumeKey(6);
               }
            } else if (GameScreen2.keyDown[2]) {
               this.selectedIndex7--;
               GameScreen2.consumeKey(2);
            } else if (GameScreen2.keyDown[8]) {
               this.selectedIndex7++;
               GameScreen2.consumeKey(8);
            }

            this.selectedIndex7 = HudRenderer.clamp(this.selectedIndex7, count - 1, false);
            if (!GameScreen2.isOffline && this.selectedIndex7 < this.items.size() && this.selectedIndex7 >= 0) {
               ((UiWidget)this.items.get(this.selectedIndex7)).highlighted = true;
            }
         }
      }

      // Key 5 activates the selected command; the index is only checked against the list size.
      if (GameScreen2.keyDown[5]) {
         GameScreen2.consumeKey(5);
         if (this.items != null && this.selectedIndex7 < this.items.size()) {
            ((UiWidget)this.items.get(this.selectedIndex7)).activate();
         }
      }

      if (this.confirmItem != null && GameScreen2.keyDown[13]) {
         this.confirmItem.activate();
         GameScreen2.consumeKey(13);
      }

      super.processInput();
   }

   @Override
   public void onAction(int action) {
      super.onAction(action);
   }

   public void updateItems() {
      // The row scroll tracker only exists when a row layout has more than three buttons. It reads
      // drags, and each button's offset then follows its position.
      if (this.items.size() > 3 && this.selectedIndex != 3) {
         this.scrollBar.updateVertical();
      }

      if (this.items != null) {
         for (int i = 0; i < this.items.size(); i++) {
            UiWidget command;
            (command = (UiWidget)this.items.get(i)).updateClick();
            if (this.items.size() > 3 && this.selectedIndex != 3) {
               command.setOffsetX(this.scrollBar.lastPosition);
            }
         }
      }

      // In menu mode, a pointer press outside the box (widened by 5 px, and by padding8 above) is
      // only logged.
      if (this.selectedIndex == 3 && GameScreen2.pointerDown[0] && !GameScreen2.isTouchInRect(this.x - 5, this.y - 5 - padding8, this.anchor + 10, this.width + 10, 0)) {
         GameScreen2.logError("MsgDialog updatePointer");
      }
   }

   /**
    * Closing a dialog means clearing the pending-dialog slot that GameScreen2 holds.
    */
   public static void clearCurrent() {
      if (GameScreen2.pendingDialog != null) {
         GameScreen2.pendingDialog = null;
      }
   }

   @Override
   public void onKey(int command, int quantity) {
      super.onKey(command, quantity);
      GameScreen2.clearKeys();
      switch (command) {
         case -1:
            clearCurrent();
            break;
         case 0:
            GameScreen2.mainMenu.close();
            clearCurrent();
            break;
         case 1:
            GameScreen2.closeScreen(Strings.SELL_SCREEN, false);
            if (this.sellItem != null) {
               NetCommands.getInstance().sendPlayerDialog(this.sellType, this.sellItem.kind, this.sellItem.instanceId, quantity);
            }

            clearCurrent();
            GameScreen2.logError("MsgDialog commandPointer CMD_SELL_ITEM");
            GameScreen2.closeScreen(Strings.SELL_SCREEN, false);
      }
   }

   /**
    * Draws the left and right icons cursorOffset pixels either side of a point 15 px left of
    * centre. It adds a frame of cursorAnim while cursorX is set and below (frameCount - 1) * 2, so
    * each frame shows for two ticks. Without animation it cycles bar segment icons every two
    * ticks.
    */
   private void drawSoftKey(ScaledGraphics g, int centerX, int centerY) {
      if (!this.noAnimation) {
         int baseX = centerX - 15;
         int baseY = centerY - 5;
         BigImages.drawBigImage(g, this.leftIcon, baseX - this.cursorOffset, baseY, 0, 0);
         BigImages.drawBigImage(g, this.rightIcon, baseX + this.cursorOffset, baseY, 1, 0);
         if (this.cursorAnim != null && this.cursorX != -1 && this.cursorX < this.cursorAnim.frameCount - 1 << 1) {
            this.cursorAnim.drawFrame(this.cursorX / 2 % this.cursorAnim.frameCount, baseX + 7, baseY + 5, 0, 3, g);
            return;
         }
      } else {
         HudRenderer.drawIcon(g, this.tickCount / 2 % HudRenderer.barSegmentTiles.frameCount, centerX, centerY, 3);
      }
   }

   /**
    * Sets the sub-scroll range to the content height plus one line and 5 px, minus the visible
    * height, and rewinds to the top. For example, offset 100, lineHeight 12 and visible 80 give a
    * maximum of 37.
    */
   public final void updateScroll(int offset, int visible, int reserved) {
      if (this.subScrollBar != null) {
         int maxPosition = offset + 1 * GameScreen2.lineHeight + 5 - visible;
         this.subScrollBar.setMaxPosition(maxPosition);
         DragTracker tracker;
         (tracker = this.subScrollBar).position = 0;
      }
   }

   public static void clinit() {
   }

   public static void clear() {
      padding8 = 0;
   }
}
