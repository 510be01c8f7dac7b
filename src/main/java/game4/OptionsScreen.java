/*
 * Runs the options dialog with eight rows: six on/off toggles at rows 0 and 3 to 7, and two-digit
 * number fields at rows 1 and 2 for scrollSpeed and scrollDelay. The settings themselves live in
 * static flags on other classes, and optionStates only mirrors them for painting. Saving writes
 * seven bytes to MAIN_CONFIG in the order flagD, speed, delay, vibration, effects, sound, mini
 * map, which is the order loadSettings reads back. wideScreen is kept in a separate isLowDevice
 * record. initScreen must run before update, paint or input handling, because it creates the
 * fields and the scroller.
 */
package game4;

import app.com.team.sttt.GameMidlet;
import game4.com.team.sttt.MidletCanvas;

public final class OptionsScreen extends GameScreen {
   /**
    * Number of selectable rows; the key-driven selection code runs only while it is positive.
    */
   private int cursorIndex = 8;
   /**
    * Records that delayTen has already run for the current vibration-on state.
    */
   private boolean vibrationApplied = false;
   private boolean firstRun = true;
   private static boolean soundEnabled;
   /**
    * Both values are percentages, kept within 10 to 99 by syncFields.
    */
   public static byte scrollSpeed;
   public static byte scrollDelay;
   private MenuItem leftSoftKey;
   private ChatPanel speedField;
   private ChatPanel delayField;
   /**
    * Each row is {x of check box, y of row}, in coordinates before scrolling.
    */
   private int[][] optionRows = new int[0][];
   /**
    * Field values are at least 10, so paint draws check boxes only for the 0 or 1 toggle states.
    */
   private int[] optionStates = new int[7];

   public final void initScreen() {
      font = Fonts.screenFont;
      initBase();
      menuItems = new ObjectList();
      MenuItem saveItem = new MenuItem(Strings.saveText, 2, this);
      menuItems.add(saveItem);
      width = 120;
      height = 130;
      x = (MidletCanvas.halfWidth - width / 2);
      // Centres the 120 by 130 dialog and lifts it 5 px.
      y = (MidletCanvas.halfHeight - height / 2) - 5;
      int boxX = x + width - 12;
      int top = y + 2;
      cursorIndex = 8;
      // Rows sit at top + 15, 35, 59, 93, 108, 138, 153 and 168; the larger gaps leave room for
      // the section titles drawn 13 px above rows 0, 3 and 5.
      this.optionRows = new int[][]{
         {boxX, top + 15},
         {boxX, top + 30 + 5},
         {boxX, top + 50 + 5 + 4},
         {boxX, top + 85 + 8},
         {boxX, top + 100 + 8},
         {boxX, top + 130 + 8},
         {boxX, top + 145 + 8},
         {boxX, top + 160 + 8}
      };
      closeButton = new MenuItem(Strings.closeText, 2, this);
      int iconX = x + width - PlayerListPanel.icon.width;
      int iconY = y - PlayerListPanel.icon.height - 1 - 5;
      // Touch devices, or those where data is ready, get an icon close button above the top-right
      // corner; other devices get two soft-key buttons along the bottom edge.
      if (GameCanvas.hasPointerEvents || GameCanvas.isDataReady()) {
         closeButton.initIconItem(iconX, iconY, Strings.closeText, PlayerListPanel.icon, 2, 0);
      } else {
         closeButton.initWrapped((MidletCanvas.screenWidth - MenuItem.defaultWidth) - 1, MidletCanvas.screenHeight - MenuItem.defaultHeight - 1, MenuItem.defaultWidth, MenuItem.defaultHeight, Strings.closeText);
         this.leftSoftKey = new MenuItem(Strings.closeText, 2, this);
         this.leftSoftKey.initWrapped(MidletCanvas.halfWidth - MenuItem.defaultWidth / 2, MidletCanvas.screenHeight - MenuItem.defaultHeight - 1, MenuItem.defaultWidth, MenuItem.defaultHeight, Strings.centerKeyText);
      }

      // Content is 190 px tall in a 130 px view, so the scroll range is 60.
      int scrollRange = 190 - height;
      scroller = new ScrollMotion(x + 10, y, width - 20, height, 0, 0, scrollRange, true);
      // Clamps the stored values before the fields exist; speedField is still null, so no text is
      // written here.
      this.syncFields(false);
      int fieldX = x + width - 30;
      // Each field is 30 px wide at the right edge, 3 px above its row.
      this.speedField = new ChatPanel("", fieldX, optionRows[1][1] - 3, 30);
      this.speedField.setInputMode(1);
      this.speedField.setText(new StringBuffer(String.valueOf(scrollSpeed)).toString());
      // Two digits match the 10 to 99 clamp.
      this.speedField.setMaxLength(2);
      this.delayField = new ChatPanel("", fieldX, optionRows[2][1] - 3, 30);
      this.delayField.setInputMode(1);
      this.delayField.setText(new StringBuffer(String.valueOf(scrollDelay)).toString());
      this.delayField.setMaxLength(2);
      this.selectedIndex = 0;
      // This order must match the indices of optionRows and Strings.optionLabels.
      this.optionStates = new int[]{GameScene.flagD ? 1 : 0,
         scrollSpeed, 
         scrollDelay, 
         Flags2.vibrationOn ? 1 : 0, 
         Flags2.effectsOn ? 1 : 0, 
         soundEnabled ? 1 : 0, 
         GameMidlet.wideScreen ? 1 : 0, 
         HudScreen.miniMapMode ? 1 : 0
      };
   }

   public final void onKeyReleased(int keyCode) {
      // Key releases reach whichever field has focus before the base screen handles them.
      if (this.speedField.isFocused()) {
         this.speedField.onKey(keyCode);
      } else if (this.delayField.isFocused()) {
         this.delayField.onKey(keyCode);
      }

      super.onKeyReleased(keyCode);
   }

   public final void handleInput() {
      if (this.cursorIndex > 0) {
         boolean moved = false;
         if (GameCanvas.isDirectionPressed(1)) {
            --this.selectedIndex;
            GameCanvas.releaseDirection(1);
            moved = true;
         } else if (GameCanvas.isDirectionPressed(3)) {
            ++this.selectedIndex;
            GameCanvas.releaseDirection(3);
            moved = true;
         }

         this.selectedIndex = HudRenderer.clamp(this.selectedIndex, this.cursorIndex - 1, false);
         if (moved) {
            // Scrolls so the selected row's 15 px band ends at the bottom edge of the view. For
            // example, row 7 at top + 168 gives an offset of top + 168 + 15 - y - 130.
            this.scroller.setOffset(optionRows[this.selectedIndex][1] + 15 - y - height);
         }

         // On key-only devices, moving to any row other than 1 or 2 drops focus from both fields;
         // touch devices keep focus where the user tapped.
         if (!GameCanvas.hasPointerEvents && this.selectedIndex != 1 && this.selectedIndex != 2) {
            this.speedField.setFocused(false);
            this.delayField.setFocused(false);
         }

         // Focus follows the selection, so at most one field is focused.
         if (this.selectedIndex == 1) {
            if (!this.speedField.isFocused()) {
               this.speedField.setFocused(true);
               this.delayField.setFocused(false);
            }
         } else if (this.selectedIndex == 2 && !this.delayField.isFocused()) {
            this.speedField.setFocused(false);
            this.delayField.setFocused(true);
         }

         // Parses the fields every frame; typing 5 stores 10 without changing the text, and empty
         // text throws inside, which resets the values to 70 and 40.
         this.syncFields(true);
         // Fire and backspace are released so that one press toggles only once and doesn't also
         // delete text.
         if (GameCanvas.isFireDown()) {
            this.applySelection();
            GameCanvas.releaseFire();
            GameCanvas.releaseBackspace();
         }

         // Key code 13 acts as a press of the close button.
         if (this.closeButton != null && GameCanvas.keyDown[13]) {
            this.closeButton.activate();
            GameCanvas.clearKeyDown(13);
         }
      }
   }

   public static void loadSettings() {
      try {
         byte[] config;
         // With no saved record, the defaults from cinitclone stay in place.
         if ((config = GameMidlet.loadRecord("MAIN_CONFIG")) == null) {
            return;
         }

         GameScene.flagD = config[0] == 1;
         scrollSpeed = config[1];
         scrollDelay = config[2];
         Flags2.vibrationOn = config[3] == 1;
         Flags2.effectsOn = config[4] == 1;
         soundEnabled = config[5] == 1;
         if (GameScene.mainChar != null) {
            GameScene.mainChar.soundEnabled = soundEnabled;
         }

         boolean miniMap = config[6] == 1;
         // Stores the mini map flag and passes the same value to setSlotLayout.
         HudScreen.setSlotLayout(HudScreen.miniMapMode = miniMap);
         byte[] lowDevice;
         // The isLowDevice record holds the wideScreen flag; a screen of at most 82500 pixels,
         // such as 240 by 320 = 76800, forces it true and saves it again.
         if ((lowDevice = GameMidlet.loadRecord("isLowDevice")) != null) {
            GameMidlet.wideScreen = lowDevice[0] == 1;
            if (MidletCanvas.screenWidth * MidletCanvas.screenHeight <= 82500) {
               GameMidlet.wideScreen = true;
               GameStorage.saveLowDeviceFlag();
               return;
            }
         } else {
            // With no record yet, the current flag is saved.
            GameStorage.saveLowDeviceFlag();
         }
      } catch (Exception e) {
         Exception cause = e;
         e.printStackTrace();
      }
   }

   /**
    * Command 2 saves and closes; command 11 deletes the app's record stores and exits.
    */
   public final void handleCommand(int command, int param) {
      switch(command) {
         case 2:
            // Reads the fields first so that the saved values include what the user typed.
            this.syncFields(true);

            try {
               byte[] config;
               (config = new byte[7])[0] = (byte)(GameScene.flagD ? 1 : 0);
               config[1] = scrollSpeed;
               config[2] = scrollDelay;
               config[3] = (byte)(Flags2.vibrationOn ? 1 : 0);
               config[4] = (byte)(Flags2.effectsOn ? 1 : 0);
               config[5] = (byte)(soundEnabled ? 1 : 0);
               config[6] = (byte)(HudScreen.miniMapMode ? 1 : 0);
               GameMidlet.saveRecord("MAIN_CONFIG", config);
            } catch (Exception e) {
               Exception cause = e;
               e.printStackTrace();
            }

            // wideScreen isn't part of MAIN_CONFIG and is saved through its own record.
            GameStorage.saveLowDeviceFlag();
            this.syncVibration();
            closeScreen();
            return;
         case 11:
            GameMidlet.deleteOwnRecordStores();
            GameMidlet.exitApp();
      }
   }

   /**
    * Calls delayTen once each time vibration turns on; turning it off rearms the call.
    */
   private void syncVibration() {
      if (!Flags2.vibrationOn) {
         this.vibrationApplied = false;
      } else if (!this.vibrationApplied) {
         TileMap.delayTen();
         this.vibrationApplied = true;
      }
   }

   /**
    * Rows 1 and 2 aren't toggled here, because they are edited through their fields; the mirror
    * array is rebuilt after any toggle.
    */
   private void applySelection() {
      if (this.selectedIndex == 0) {
         GameScene.flagD = !GameScene.flagD;
      } else if (this.selectedIndex == 3) {
         Flags2.vibrationOn = !Flags2.vibrationOn;
      } else if (this.selectedIndex == 4) {
         Flags2.effectsOn = !Flags2.effectsOn;
      } else if (this.selectedIndex == 5) {
         soundEnabled = !soundEnabled;
         if (GameScene.mainChar != null) {
            GameScene.mainChar.soundEnabled = soundEnabled;
         }
      } else if (this.selectedIndex == 6) {
         GameMidlet.wideScreen = !GameMidlet.wideScreen;
      } else if (this.selectedIndex == 7) {
         HudScreen.setSlotLayout(HudScreen.miniMapMode = !HudScreen.miniMapMode);
      }

      this.optionStates = new int[]{GameScene.flagD ? 1 : 0,
         scrollSpeed, 
         scrollDelay, 
         Flags2.vibrationOn ? 1 : 0, 
         Flags2.effectsOn ? 1 : 0, 
         soundEnabled ? 1 : 0, 
         GameMidlet.wideScreen ? 1 : 0, 
         HudScreen.miniMapMode ? 1 : 0
      };
      this.syncVibration();
   }

   /**
    * With true, parses the field texts into the statics; with false, writes the clamped statics
    * back into the fields. A loaded value of -5 becomes 10, and a parse failure resets the values
    * to 70 and 40.
    */
   private void syncFields(boolean readFields) {
      try {
         if (readFields) {
            scrollSpeed = Byte.parseByte(this.speedField.getText());
            scrollDelay = Byte.parseByte(this.delayField.getText());
         }

         if (scrollSpeed < 10) {
            scrollSpeed = 10;
         }

         if (scrollSpeed > 99) {
            scrollSpeed = 99;
         }

         if (scrollDelay < 10) {
            scrollDelay = 10;
         }

         if (scrollDelay > 99) {
            scrollDelay = 99;
         }
      } catch (Exception e) {
         scrollSpeed = 70;
         scrollDelay = 40;
      }

      if (!readFields) {
         if (this.speedField != null) {
            this.speedField.setText(new StringBuffer(String.valueOf(scrollSpeed)).toString());
         }

         if (this.delayField != null) {
            this.delayField.setText(new StringBuffer(String.valueOf(scrollDelay)).toString());
         }
      }
   }

   public final void update() {
      super.update();
      this.scroller.animate();
      this.handleInput();
      this.speedField.update();
      this.delayField.update();
      if (this.scroller.offset > 0) {
         this.speedField.setScroll(this.scroller.offset);
         this.delayField.setScroll(this.scroller.offset);
      }
   }

   public final void paint(ScaledGraphics graphics) {
      HudRenderer.drawTabFrame(graphics, x, y, width, height, 0, 6, 19, true);
      HudRenderer.drawLabeledBox(graphics, x, y - 5, width, Strings.optionsTitle, 0);
      if (!GameCanvas.hasPointerEvents && !GameCanvas.isDataReady()) {
         this.closeButton.updateAndDraw(graphics, this.closeButton.posX, this.closeButton.posY);
         this.leftSoftKey.updateAndDraw(graphics, this.leftSoftKey.posX, this.leftSoftKey.posY);
      } else {
         this.closeButton.drawIconState(graphics, this.closeButton.posX, this.closeButton.posY, 1);
      }

      // Clips drawing to the dialog and shifts the content up by the scroll offset; resetCamera at
      // the end undoes the shift.
      graphics.setClip(x, y, width, height);
      graphics.translate(0, -this.scroller.offset);
      // The selection bar is drawn only on key-driven devices.
      if (!GameCanvas.hasPointerEvents && !GameCanvas.isDataReady()) {
         graphics.setColor(-8948105);
         graphics.fillRect(x, this.optionRows[this.selectedIndex][1], width, 15);
      }

      Fonts.sectionFont.drawString(graphics, Strings.firstSectionTitle, x + width / 2, this.optionRows[0][1] - 13, 2);
      Fonts.sectionFont.drawString(graphics, Strings.secondSectionTitle, x + width / 2, this.optionRows[3][1] - 13, 2);
      Fonts.sectionFont.drawString(graphics, Strings.thirdSectionTitle, x + width / 2, this.optionRows[5][1] - 13, 2);

      for(int i = 0; i < this.optionRows.length; ++i) {
         Fonts.labelFont.drawString(graphics, Strings.optionLabels[i], x + 2, this.optionRows[i][1], 0);
         // states below 2 are check boxes, larger values are the percentage fields
         if (this.optionStates[i] < 2) {
            // A 10 by 10 box, with a 6 by 6 inner mark when the option is on.
            graphics.setColor(-5281755);
            graphics.fillRect(this.optionRows[i][0], this.optionRows[i][1] + 3, 10, 10);
            if (this.optionStates[i] == 1) {
               graphics.setColor(-2436002);
               graphics.fillRect(this.optionRows[i][0] + 2, this.optionRows[i][1] + 5, 6, 6);
            }
         }
      }

      if (this.speedField != null) {
         this.speedField.paint(graphics, false);
         // Draws a percent sign inside the right end of the field.
         Fonts.smallFont.drawString(graphics, "%", this.speedField.x + this.speedField.width - 13, this.speedField.y + 5, 0);
      }

      if (this.delayField != null) {
         this.delayField.paint(graphics, false);
         Fonts.smallFont.drawString(graphics, "%", this.delayField.x + this.delayField.width - 13, this.delayField.y + 5, 0);
      }

      GameCanvas.resetCamera(graphics);
   }

   public final void handleClicks() {
      this.closeButton.handleClick();
      this.scroller.update();

      for(int i = 0; i < this.optionRows.length; ++i) {
         // The hit test subtracts the scroll offset because the row positions are unscrolled;
         // clearing pointerDown keeps one press from toggling again.
         if (GameCanvas.isInsideRect(this.optionRows[i][0], this.optionRows[i][1] - this.scroller.offset, 10, 10, 0) && GameCanvas.pointerDown[0]) {
            this.selectedIndex = i;
            this.applySelection();
            GameCanvas.pointerDown[0] = false;
         }
      }

      this.speedField.handlePointer();
      this.delayField.handlePointer();
      super.handleClicks();
   }

   public static void clears() {
      soundEnabled = false;
      scrollSpeed = 0;
      scrollDelay = 0;
   }

   static {
      Static.regClass(86);
      cinitclone();
   }

   /**
    * Defaults are sound on, speed 70 and delay 40.
    */
   public static void cinitclone() {
      soundEnabled = true;
      scrollSpeed = 70;
      scrollDelay = 40;
   }
}
