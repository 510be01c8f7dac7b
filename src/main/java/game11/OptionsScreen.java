/*
 * Options dialog with eight rows. Six rows are on/off toggles for the music, sound, pointer,
 * vibration, low-memory and full-screen flags, and two rows are numeric fields for strengthA and
 * strengthB, kept between 10 and 99. setup lays the rows out in a scrolling panel and builds
 * optionStates, the per-row values that render draws from. Each frame, update drives the scroll
 * bar, key selection and the text fields, while handleTouch toggles a row when its box is tapped.
 * Changes write straight into the shared static flags, and action 2 saves them as the MAIN_CONFIG
 * record that loadConfig reads back in the same byte order.
 */
package game11;

import com.team.sttt4.GameCanvas;
import com.team.sttt4.GameMidlet;

public final class OptionsScreen extends GameScreen {
   private int optionCount = 8;
   /**
    * For each row, the checkbox x and the row's y in unscrolled panel coordinates; the index
    * matches selectedRow.
    */
   private int[][] rowPositions = new int[0][];
   private MenuItem bottomButton;
   /**
    * Whether TileMap.reloadMap has run since sound was last switched on.
    */
   private boolean soundStarted = false;
   private TextField valueFieldA;
   private TextField valueFieldB;
   private boolean active = true;
   private static boolean vibrateOn;
   /**
    * Kept within 10..99 by syncValues and shown in the two text fields.
    */
   public static byte strengthA;
   public static byte strengthB;
   /**
    * Row values in row order. Rows 1 and 2 hold strengthA and strengthB, which are at least 10, so
    * render never draws a checkbox for them.
    */
   private int[] optionStates = new int[7];

   static {
      Static.regClass(86);
      cinitclone();
   }

   public static void cinitclone() {
      vibrateOn = true;
      strengthA = 70;
      strengthB = 40;
   }

   public void setup() {
      this.font = TextRenderer.defaultFont;
      this.initBase();
      this.buttons = new ObjectList();
      MenuItem titleButton = new MenuItem(Strings.optionsTitle, 2, this);
      this.buttons.add(titleButton);
      this.width = 120;
      this.height = 130;
      // Centres the 120 by 130 panel, lifted 5 px.
      this.originX = GameCanvas.centerX - this.width / 2;
      this.originY = GameCanvas.centerY - this.height / 2 - 5;
      int rightX = this.originX + this.width - 12;
      int topY = this.originY + 2;
      this.optionCount = 8;
      // Rows reach topY + 168, past the 130 px panel, so the lower rows can only be reached by
      // scrolling.
      this.rowPositions = new int[][]{{rightX, topY + 15}, {rightX, topY + 30 + 5}, {rightX, topY + 50 + 5 + 4}, {rightX, topY + 85 + 8}, {rightX, topY + 100 + 8}, {rightX, topY + 130 + 8}, {rightX, topY + 145 + 8}, {rightX, topY + 160 + 8}};
      this.backButton = new MenuItem(Strings.backLabel, 2, this);
      int iconX = this.originX + this.width - EntryListPanel.background.width;
      int iconY = this.originY - EntryListPanel.background.height - 1 - 5;
      // Without pointer events or a ready portal, back and OK are key-driven text buttons in the
      // bottom corners; otherwise back is an icon above the panel's top right corner.
      if (!GameScreen2.hasPointerEvents && !GameScreen2.isPortalReady()) {
         this.backButton.initTextButton(GameCanvas.screenWidth - MenuItem.defaultWidth - 1, GameCanvas.screenHeight - MenuItem.defaultHeight - 1, MenuItem.defaultWidth, MenuItem.defaultHeight, Strings.backLabel);
         this.bottomButton = new MenuItem(Strings.backLabel, 2, this);
         this.bottomButton.initTextButton(GameCanvas.centerX - MenuItem.defaultWidth / 2, GameCanvas.screenHeight - MenuItem.defaultHeight - 1, MenuItem.defaultWidth, MenuItem.defaultHeight, Strings.okLabel);
      } else {
         this.backButton.initLinkButton(iconX, iconY, Strings.backLabel, EntryListPanel.background, 2, 0);
      }

      // 190 px of content in a 130 px view allows 60 px of scroll.
      int maxScroll = 190 - this.height;
      this.scrollBar = new ScrollBar(this.originX + 10, this.originY, this.width - 20, this.height, 0, 0, maxScroll, true);
      // Clamps the stored strengths before the fields exist. The fields are still null at this
      // point, so their text is set explicitly just below.
      this.syncValues(false);
      int valueX = this.originX + this.width - 30;
      this.valueFieldA = new TextField("", valueX, this.rowPositions[1][1] - 3, 30);
      this.valueFieldA.setInputType(1);
      this.valueFieldA.setText(new StringBuffer(String.valueOf(strengthA)).toString());
      this.valueFieldA.setAlignment(2);
      this.valueFieldB = new TextField("", valueX, this.rowPositions[2][1] - 3, 30);
      this.valueFieldB.setInputType(1);
      this.valueFieldB.setText(new StringBuffer(String.valueOf(strengthB)).toString());
      this.valueFieldB.setAlignment(2);
      this.selectedRow = 0;
      this.optionStates = new int[]{ActionQueue.musicOn ? 1 : 0, strengthA, strengthB, Flags2.soundOn ? 1 : 0, Flags2.pointerOn ? 1 : 0, vibrateOn ? 1 : 0, GameMidlet.lowMemory ? 1 : 0, GameState.fullScreen ? 1 : 0};
   }

   public void handleKey(int keyCode) {
      // The focused field sees the key first, and the base screen still receives it afterwards.
      if (this.valueFieldA.isFocused()) {
         this.valueFieldA.handleKey(keyCode);
      } else if (this.valueFieldB.isFocused()) {
         this.valueFieldB.handleKey(keyCode);
      }

      super.handleKey(keyCode);
   }

   public void updateSelection() {
      if (this.optionCount > 0) {
         boolean changed = false;
         // Directions 1 and 3 move the selection up and down. Releasing the direction makes one
         // press move exactly one row.
         if (GameScreen2.isDirectionPressed(1)) {
            --this.selectedRow;
            GameScreen2.releaseDirection(1);
            changed = true;
         } else if (GameScreen2.isDirectionPressed(3)) {
            ++this.selectedRow;
            GameScreen2.releaseDirection(3);
            changed = true;
         }

         this.selectedRow = HudPanels.clamp(this.selectedRow, this.optionCount - 1, false);
         // Example: row 7 sits at originY + 170, so the scroll becomes 170 + 15 - 130 = 55.
         if (changed) {
            // Scrolls so the selected row's 15 px band ends at the bottom of the view; ScrollBar is
            // assumed to bound the value.
            this.scrollBar.setScroll(this.rowPositions[this.selectedRow][1] + 15 - this.originY - this.height);
         }

         // On key-only devices, moving off rows 1 and 2 drops focus from both fields; with pointer
         // events, focus is left to taps.
         if (!GameScreen2.hasPointerEvents && this.selectedRow != 1 && this.selectedRow != 2) {
            this.valueFieldA.setFocused(false);
            this.valueFieldB.setFocused(false);
         }

         // rows 1 and 2 hold the editable percentage fields
         if (this.selectedRow == 1) {
            if (!this.valueFieldA.isFocused()) {
               this.valueFieldA.setFocused(true);
               this.valueFieldB.setFocused(false);
            }
         } else if (this.selectedRow == 2 && !this.valueFieldB.isFocused()) {
            this.valueFieldA.setFocused(false);
            this.valueFieldB.setFocused(true);
         }

         // Reads both fields every frame. A "5" becomes 10, while text that Byte.parseByte
         // rejects, such as "150" or an empty field, resets both strengths to 70 and 40 on every
         // frame until the field parses.
         this.syncValues(true);
         // The fire key toggles the selected row; rows 1 and 2 have no toggle, so it does nothing
         // there.
         if (GameScreen2.isMovePressed()) {
            this.toggleOption();
            GameScreen2.releaseMove();
            GameScreen2.releaseChat();
         }

         // Button 13 acts as back.
         if (this.backButton != null && GameScreen2.keyHeld[13]) {
            this.backButton.activate();
            GameScreen2.releaseButton(13);
         }

      }
   }

   /**
    * Applies the saved settings at start-up. With no MAIN_CONFIG record, the defaults from
    * cinitclone stay in place.
    */
   public static void loadConfig() {
      try {
         byte[] settings = GameMidlet.loadRecord("MAIN_CONFIG");
         if (settings == null) {
            return;
         }

         // The byte order matches the record that handleAction writes.
         ActionQueue.musicOn = settings[0] == 1;
         strengthA = settings[1];
         strengthB = settings[2];
         Flags2.soundOn = settings[3] == 1;
         Flags2.pointerOn = settings[4] == 1;
         vibrateOn = settings[5] == 1;
         // Pushes the vibration setting into the pointer object when one exists.
         if (ActionQueue.pointer != null) {
            ActionQueue.pointer.vibrate = vibrateOn;
         }

         GameState.fullScreen = settings[6] == 1;
         GameState.applyFullScreen(GameState.fullScreen);
         byte[] lowMemRecord = GameMidlet.loadRecord("isLowDevice");
         // Example: a 240 by 320 screen is 76800, within 82500, so the stored flag is overridden
         // and saved as true.
         if (lowMemRecord != null) {
            GameMidlet.lowMemory = lowMemRecord[0] == 1;
            // small screens are always treated as low-end devices
            if (GameCanvas.screenWidth * GameCanvas.screenHeight <= 82500) {
               GameMidlet.lowMemory = true;
               GameStorage.saveLowDeviceFlag();
            }
         } else {
            // With no stored flag yet, the current value is written so that later starts find one.
            GameStorage.saveLowDeviceFlag();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Action 2 commits and saves the settings; action 11 deletes every stored record and exits; any
    * other id does nothing.
    */
   public void handleAction(int actionId, int value) {
      switch (actionId) {
         case 2:
            // Takes the field text first so the saved strengths match what is shown on screen.
            this.syncValues(true);

            try {
               byte[] settings = new byte[7];
               settings[0] = (byte)(ActionQueue.musicOn ? 1 : 0);
               settings[1] = strengthA;
               settings[2] = strengthB;
               settings[3] = (byte)(Flags2.soundOn ? 1 : 0);
               settings[4] = (byte)(Flags2.pointerOn ? 1 : 0);
               settings[5] = (byte)(vibrateOn ? 1 : 0);
               settings[6] = (byte)(GameState.fullScreen ? 1 : 0);
               GameMidlet.saveRecord("MAIN_CONFIG", settings);
            } catch (Exception e) {
               e.printStackTrace();
            }

            GameStorage.saveLowDeviceFlag();
            this.syncSoundState();
            GameScreen.refreshScreen();
            break;
         case 11:
            GameMidlet.deleteAllRecords();
            GameMidlet.exitGame();
      }

   }

   /**
    * Calls TileMap.reloadMap once each time sound goes from off to on, not on every call while it
    * stays on.
    */
   private void syncSoundState() {
      if (!Flags2.soundOn) {
         this.soundStarted = false;
      } else if (!this.soundStarted) {
         TileMap.reloadMap();
         this.soundStarted = true;
      }

   }

   /**
    * Flips the flag of the selected row; rows 1 and 2 match no branch and are left unchanged.
    */
   private void toggleOption() {
      if (this.selectedRow == 0) {
         ActionQueue.musicOn = !ActionQueue.musicOn;
      } else if (this.selectedRow == 3) {
         Flags2.soundOn = !Flags2.soundOn;
      } else if (this.selectedRow == 4) {
         Flags2.pointerOn = !Flags2.pointerOn;
      } else if (this.selectedRow == 5) {
         vibrateOn = !vibrateOn;
         if (ActionQueue.pointer != null) {
            ActionQueue.pointer.vibrate = vibrateOn;
         }
      } else if (this.selectedRow == 6) {
         GameMidlet.lowMemory = !GameMidlet.lowMemory;
      } else if (this.selectedRow == 7) {
         GameState.fullScreen = !GameState.fullScreen;
         GameState.applyFullScreen(GameState.fullScreen);
      }

      // Rebuilds the row values so that render shows the new state.
      this.optionStates = new int[]{ActionQueue.musicOn ? 1 : 0, strengthA, strengthB, Flags2.soundOn ? 1 : 0, Flags2.pointerOn ? 1 : 0, vibrateOn ? 1 : 0, GameMidlet.lowMemory ? 1 : 0, GameState.fullScreen ? 1 : 0};
      this.syncSoundState();
   }

   /**
    * With pullFromFields set, parses the field text into the strengths. Either way, both strengths
    * are clamped to 10..99. Without pullFromFields, the clamped values are written back to
    * whichever fields exist.
    */
   private void syncValues(boolean pullFromFields) {
      try {
         if (pullFromFields) {
            strengthA = Byte.parseByte(this.valueFieldA.getText());
            strengthB = Byte.parseByte(this.valueFieldB.getText());
         }

         if (strengthA < 10) {
            strengthA = 10;
         }

         if (strengthA > 99) {
            strengthA = 99;
         }

         if (strengthB < 10) {
            strengthB = 10;
         }

         if (strengthB > 99) {
            strengthB = 99;
         }
      } catch (Exception e) {
         strengthA = 70;
         strengthB = 40;
      }

      if (!pullFromFields) {
         if (this.valueFieldA != null) {
            this.valueFieldA.setText(new StringBuffer(String.valueOf(strengthA)).toString());
         }

         if (this.valueFieldB != null) {
            this.valueFieldB.setText(new StringBuffer(String.valueOf(strengthB)).toString());
         }
      }

   }

   /**
    * Selection runs after the scroll bar and before the fields, so a focus change reaches the
    * fields in the same frame.
    */
   public void update() {
      super.update();
      this.scrollBar.update();
      this.updateSelection();
      this.valueFieldA.update();
      this.valueFieldB.update();
      // The offset follows scrollY every frame, including when it returns to 0.
      this.valueFieldA.setScrollOffset(this.scrollBar.scrollY);
      this.valueFieldB.setScrollOffset(this.scrollBar.scrollY);

   }

   public void render(ScaledGraphics graphics) {
      HudPanels.drawSlotBox(graphics, this.originX, this.originY, this.width, this.height, 0, 6, 19, true);
      HudPanels.drawTitledBar(graphics, this.originX, this.originY - 5, this.width, Strings.panelTitle, 0);
      if (!GameScreen2.hasPointerEvents && !GameScreen2.isPortalReady()) {
         this.backButton.render(graphics, this.backButton.posX, this.backButton.posY);
         this.bottomButton.render(graphics, this.bottomButton.posX, this.bottomButton.posY);
      } else {
         this.backButton.drawIcon(graphics, this.backButton.posX, this.backButton.posY, 1);
      }

      // Rows are drawn in unscrolled coordinates, so clipping to the panel and shifting by
      // -scrollY scrolls them all together.
      graphics.setClipRect(this.originX, this.originY, this.width, this.height);
      graphics.translate(0, -this.scrollBar.scrollY);
      if (!GameScreen2.hasPointerEvents && !GameScreen2.isPortalReady()) {
         graphics.setColor(-8948105);
         // Key-only mode marks the selected row with a 15 px bar.
         graphics.fillRect(this.originX, this.rowPositions[this.selectedRow][1], this.width, 15);
      }

      // The section titles sit 13 px above rows 0, 3 and 5.
      TextRenderer.titleRenderer.drawText(graphics, Strings.labelMusic, this.originX + this.width / 2, this.rowPositions[0][1] - 13, 2);
      TextRenderer.titleRenderer.drawText(graphics, Strings.labelSfx, this.originX + this.width / 2, this.rowPositions[3][1] - 13, 2);
      TextRenderer.titleRenderer.drawText(graphics, Strings.labelVibrate, this.originX + this.width / 2, this.rowPositions[5][1] - 13, 2);

      for(int i = 0; i < this.rowPositions.length; ++i) {
         TextRenderer.iconRenderer.drawText(graphics, Strings.rowIcons[i], this.originX + 2, this.rowPositions[i][1], 0);
         // values below 2 are on/off flags drawn as a checkbox
         if (this.optionStates[i] < 2) {
            graphics.setColor(-5281755);
            graphics.fillRect(this.rowPositions[i][0], this.rowPositions[i][1] + 3, 10, 10);
            if (this.optionStates[i] == 1) {
               graphics.setColor(-2436002);
               graphics.fillRect(this.rowPositions[i][0] + 2, this.rowPositions[i][1] + 5, 6, 6);
            }
         }
      }

      if (this.valueFieldA != null) {
         this.valueFieldA.render(graphics, false);
         // The % sign is drawn inside the right end of each field.
         TextRenderer.textRenderer.drawText(graphics, "%", this.valueFieldA.x + this.valueFieldA.width - 13, this.valueFieldA.y + 5, 0);
      }

      if (this.valueFieldB != null) {
         this.valueFieldB.render(graphics, false);
         TextRenderer.textRenderer.drawText(graphics, "%", this.valueFieldB.x + this.valueFieldB.width - 13, this.valueFieldB.y + 5, 0);
      }

      GameScreen2.clipScreen(graphics);
   }

   public void handleTouch() {
      this.backButton.update();
      this.scrollBar.handleTouch();

      for(int i = 0; i < this.rowPositions.length; ++i) {
         // The hit box is the 10 px checkbox moved up by scrollY, matching where render drew it.
         // Clearing pointerDown makes one tap give exactly one toggle.
         if (GameScreen2.checkPointerRect(this.rowPositions[i][0], this.rowPositions[i][1] - this.scrollBar.scrollY, 10, 10, 0) && GameScreen2.pointerDown[0]) {
            this.selectedRow = i;
            this.toggleOption();
            GameScreen2.pointerDown[0] = false;
         }
      }

      this.valueFieldA.handleTouch();
      this.valueFieldB.handleTouch();
      super.handleTouch();
   }

   /**
    * Zeroes the statics; cinitclone restores the defaults of 70, 40 and vibration on.
    */
   public static void clears() {
      vibrateOn = false;
      strengthA = 0;
      strengthB = 0;
   }
}
