/*
 * Runs the options panel: eight rows of toggles and two percentage fields, navigated by keys in
 * updateSelection or by taps in handleInput, and drawn by draw inside a scrolled clip. buildMenu
 * must run first, because it creates the fields, scroller and row positions the other methods
 * read. Row i maps to settingValues[i]: 0 isFrozen, 1 bgmVolume, 2 sfxVolume, 3 optionC, 4
 * optionD, 5 extraOption, 6 lowDevice, 7 combatFlag. Command 2 in onCommand writes all of them
 * except lowDevice as a 7-byte MAIN_CONFIG record, which loadConfig reads back. lowDevice is
 * stored through SaveData on its own.
 */
package unnamed;

import com.team.sttt.Config;
import com.team.sttt.GameMidlet;

public final class OptionsScreen extends Screen {
   private int itemCount = 8;
   private boolean soundInitialized = false;
   private boolean enabled = true;
   /**
    * Copied into myPlayer.hasShield whenever it is loaded or toggled.
    */
   private static boolean extraOption;
   /**
    * Kept within 10..99 by syncFieldValues; 70 and 40 are the defaults, and they are also restored
    * whenever a field fails to parse.
    */
   public static byte bgmVolume;
   public static byte sfxVolume;
   private MenuItem secondaryButton;
   private TextField bgmField;
   private TextField sfxField;
   /**
    * One {checkbox x, row y} pair per row, in unscrolled screen coordinates.
    */
   private int[][] itemPositions = new int[0][];
   /**
    * Snapshot of row values read by draw. It is rebuilt only in buildMenu and toggleSelected, not
    * from the live flags each frame.
    */
   private int[] settingValues = new int[7];

   static {
      Static.regClass(86);
      initStatics();
   }

   public static void initStatics() {
      extraOption = true;
      bgmVolume = 70;
      sfxVolume = 40;
   }

   public final void buildMenu() {
      font = Font.defaultFont;
      this.initLayout();
      this.menuList = new ObjectList();
      MenuItem titleItem = new MenuItem(Constants.TEXT_OPTIONS, 2, this);
      this.menuList.add(titleItem);
      this.width = 120;
      this.height = 130;
      this.posX = Config.centerX - this.width / 2;
      this.posY = Config.centerY - this.height / 2 - 5;
      int rightX = this.posX + this.width - 12;
      int topY = this.posY + 2;
      this.itemCount = 8;
      // Rows sit at topY plus 15, 35, 59, 93, 108, 138, 153 and 168. The wider gaps before rows 3
      // and 5 leave room for the headers that draw places 13 pixels above them.
      this.itemPositions = new int[][]{
         {rightX, topY + 15},
         {rightX, topY + 30 + 5},
         {rightX, topY + 50 + 5 + 4},
         
         {rightX, topY + 85 + 8}, {rightX, topY + 100 + 8}, {rightX, topY + 130 + 8}, {rightX, topY + 145 + 8}, {rightX, topY + 160 + 8}
      };
      this.primaryButton = new MenuItem(Constants.TEXT_BACK, 2, this);
      int iconX = this.posX + this.width - GameBoard.frameSprite.width;
      int iconY = this.posY - GameBoard.frameSprite.height - 1 - 5;
      // Without pointer support or network readiness, two text buttons go along the screen's
      // bottom edge; otherwise a single icon button sits above the panel's top right corner.
      if (!GameScreen.pointerSupported && !GameScreen.isNetworkReady()) {
         this.primaryButton
            .setLabelLayout(Config.screenWidth - MenuItem.defaultWidth - 1, Config.screenHeight - MenuItem.defaultHeight - 1, MenuItem.defaultWidth, MenuItem.defaultHeight, Constants.TEXT_BACK);
         this.secondaryButton = new MenuItem(Constants.TEXT_BACK, 2, this);
         this.secondaryButton
            .setLabelLayout(
               Config.centerX - MenuItem.defaultWidth / 2,
               Config.screenHeight - MenuItem.defaultHeight - 1,
               MenuItem.defaultWidth,
               MenuItem.defaultHeight,
               Constants.TEXT_CONFIRM
            );
      } else {
         this.primaryButton.initWithIcon(iconX, iconY, Constants.TEXT_BACK, GameBoard.frameSprite, 2, 0);
      }

      // Content reaches about 190 pixels, so the scroller may move 190 - 130 = 60 pixels.
      int scrollRange = 190 - this.height;
      this.scroller = new ScrollBar(this.posX + 10, this.posY, this.width - 20, this.height, 0, 0, scrollRange, true);
      // Only clamps the stored volumes here, because the fields are still null and their setText
      // calls are skipped.
      this.syncFieldValues(false);
      int fieldX = this.posX + this.width - 30;
      this.bgmField = new TextField("", fieldX, this.itemPositions[1][1] - 3, 30);
      this.bgmField.setInputMode(1);
      this.bgmField.setText(new StringBuffer(String.valueOf(bgmVolume)).toString());
      this.bgmField.setAlignment(2);
      this.sfxField = new TextField("", fieldX, this.itemPositions[2][1] - 3, 30);
      this.sfxField.setInputMode(1);
      this.sfxField.setText(new StringBuffer(String.valueOf(sfxVolume)).toString());
      this.sfxField.setAlignment(2);
      this.selectedIndex = 0;
      this.settingValues = new int[]{
         GameScreen4.isFrozen ? 1 : 0,
         
         bgmVolume,
         
         sfxVolume,
         Preferences.optionC ? 1 : 0,
         Preferences.optionD ? 1 : 0,
         extraOption ? 1 : 0,
         GameMidlet.lowDevice ? 1 : 0,
         PaintInfoGameScreen.combatFlag ? 1 : 0
      };
   }

   public final void keyPressed(int keyCode) {
      // Keys go to whichever volume field has focus, and are always passed on to the base screen
      // as well.
      if (this.bgmField.isFocused()) {
         this.bgmField.keyPressed(keyCode);
      } else if (this.sfxField.isFocused()) {
         this.sfxField.keyPressed(keyCode);
      }

      super.keyPressed(keyCode);
   }

   public final void updateSelection() {
      if (this.itemCount > 0) {
         boolean moved = false;
         if (GameScreen.isDirectionHeld(1)) {
            this.selectedIndex--;
            GameScreen.clearDirection(1);
            moved = true;
         } else if (GameScreen.isDirectionHeld(3)) {
            this.selectedIndex++;
            GameScreen.clearDirection(3);
            moved = true;
         }

         this.selectedIndex = HudRenderer.clamp(this.selectedIndex, this.itemCount - 1, false);
         if (moved) {
            // Scrolls so the selected row's bottom lines up with the panel's bottom. Row 7 sits
            // 170 below posY, giving 170 - 130 + 15 = 55, which is within the 60-pixel range.
            this.scroller.scrollTo(this.itemPositions[this.selectedIndex][1] - this.posY - this.height + 15);
         }

         // With keys only, focus follows the selection: rows 1 and 2 focus their own field, and
         // any other row drops both.
         if (!GameScreen.pointerSupported && this.selectedIndex != 1 && this.selectedIndex != 2) {
            this.bgmField.setFocused(false);
            this.sfxField.setFocused(false);
         }

         if (this.selectedIndex == 1) {
            if (!this.bgmField.isFocused()) {
               this.bgmField.setFocused(true);
               this.sfxField.setFocused(false);
            }
         } else if (this.selectedIndex == 2 && !this.sfxField.isFocused()) {
            this.bgmField.setFocused(false);
            this.sfxField.setFocused(true);
         }

         // Parses the fields every frame without rewriting their text, so a typed 5 stays on
         // screen while the stored volume becomes 10.
         this.syncFieldValues(true);
         if (GameScreen.isSelectHeld()) {
            this.toggleSelected();
            GameScreen.clearSelect();
            GameScreen.clearBackspace();
         }

         if (this.primaryButton != null && GameScreen.keyDown[13]) {
            this.primaryButton.onClick();
            GameScreen.clearKeyDown(13);
         }
      }
   }

   public static void loadConfig() {
      try {
         byte[] config;
         // A missing record leaves the defaults from initStatics in place.
         if ((config = GameMidlet.loadRecord("MAIN_CONFIG")) == null) {
            return;
         }

         // Any byte other than 1 counts as off. Volumes are copied unclamped and are only clamped
         // when buildMenu calls syncFieldValues. A record shorter than 7 bytes throws into the
         // catch after the earlier fields are already set.
         GameScreen4.isFrozen = config[0] == 1;
         bgmVolume = config[1];
         sfxVolume = config[2];
         Preferences.optionC = config[3] == 1;
         Preferences.optionD = config[4] == 1;
         extraOption = config[5] == 1;
         if (GameScreen4.myPlayer != null) {
            GameScreen4.myPlayer.hasShield = extraOption;
         }

         PaintInfoGameScreen.resetPrimaryButton(PaintInfoGameScreen.combatFlag = config[6] == 1);
         byte[] lowDeviceRecord;
         if ((lowDeviceRecord = GameMidlet.loadRecord("isLowDevice")) != null) {
            GameMidlet.lowDevice = lowDeviceRecord[0] == 1;
            // Screens of at most 82500 pixels force lowDevice on and save it, overriding the
            // stored choice; 240 × 320 = 76800 qualifies.
            if (Config.screenWidth * Config.screenHeight <= 82500) {
               GameMidlet.lowDevice = true;
               SaveData.saveLowDevice();
               return;
            }
         } else {
            // With no stored record, the current lowDevice is saved so the record exists next
            // time.
            SaveData.saveLowDevice();
            return;
         }
      } catch (Exception e) {
         Exception cause = e;
         e.printStackTrace();
      }
   }

   public final void onCommand(int command, int arg) {
      switch(command) {
         case 2:
            // Pulls any edited field text into the volumes before they are saved.
            this.syncFieldValues(true);

            try {
               byte[] config;
               (config = new byte[7])[0] = (byte)(GameScreen4.isFrozen ? 1 : 0);
               config[1] = bgmVolume;
               config[2] = sfxVolume;
               config[3] = (byte)(Preferences.optionC ? 1 : 0);
               config[4] = (byte)(Preferences.optionD ? 1 : 0);
               config[5] = (byte)(extraOption ? 1 : 0);
               config[6] = (byte)(PaintInfoGameScreen.combatFlag ? 1 : 0);
               GameMidlet.saveRecord("MAIN_CONFIG", config);
            } catch (Exception e) {
               Exception cause = e;
               e.printStackTrace();
            }

            // lowDevice is saved apart from MAIN_CONFIG, and this runs even if the config write
            // failed.
            SaveData.saveLowDevice();
            this.applyDisplayFlag();
            Screen.refreshAll();
            return;
         case 11:
            // Pauses and immediately resumes the game, then falls through to the empty default.
            GameMidlet.pauseGame();
            GameMidlet.resumeGame();
         default:
      }
   }

   /**
    * GameMap.vibrate fires once when optionC becomes set, and turning optionC off rearms it. The
    * guard lives in this screen instance, so a new OptionsScreen can fire it again.
    */
   private void applyDisplayFlag() {
      if (!Preferences.optionC) {
         this.soundInitialized = false;
      } else {
         if (!this.soundInitialized) {
            GameMap.vibrate();
            this.soundInitialized = true;
         }
      }
   }

   private void toggleSelected() {
      // Rows 1 and 2 are volume fields and change nothing here.
      if (this.selectedIndex == 0) {
         GameScreen4.isFrozen = !GameScreen4.isFrozen;
      } else if (this.selectedIndex == 3) {
         Preferences.optionC = !Preferences.optionC;
      } else if (this.selectedIndex == 4) {
         Preferences.optionD = !Preferences.optionD;
      } else if (this.selectedIndex == 5) {
         extraOption = !extraOption;
         if (GameScreen4.myPlayer != null) {
            GameScreen4.myPlayer.hasShield = extraOption;
         }
      } else if (this.selectedIndex == 6) {
         GameMidlet.lowDevice = !GameMidlet.lowDevice;
      } else if (this.selectedIndex == 7) {
         PaintInfoGameScreen.resetPrimaryButton(PaintInfoGameScreen.combatFlag = !PaintInfoGameScreen.combatFlag);
      }

      // Rebuilt so that draw shows the toggled state; the volume entries are refreshed too.
      this.settingValues = new int[]{
         GameScreen4.isFrozen ? 1 : 0,
         
         bgmVolume,
         
         sfxVolume,
         Preferences.optionC ? 1 : 0,
         Preferences.optionD ? 1 : 0,
         extraOption ? 1 : 0,
         GameMidlet.lowDevice ? 1 : 0,
         PaintInfoGameScreen.combatFlag ? 1 : 0
      };
      this.applyDisplayFlag();
   }

   /**
    * Byte.parseByte throws on empty text or any value beyond 127, and the catch then resets both
    * volumes to 70 and 40 even if only one field was bad; for example, bgm text 150 also resets
    * sfx. Parsed values outside 10..99 are clamped, so 5 becomes 10. With fromFields false, the
    * fields are instead rewritten from the stored values.
    */
   private void syncFieldValues(boolean fromFields) {
      try {
         if (fromFields) {
            bgmVolume = Byte.parseByte(this.bgmField.getText());
            sfxVolume = Byte.parseByte(this.sfxField.getText());
         }

         if (bgmVolume < 10) {
            bgmVolume = 10;
         }

         if (bgmVolume > 99) {
            bgmVolume = 99;
         }

         if (sfxVolume < 10) {
            sfxVolume = 10;
         }

         if (sfxVolume > 99) {
            sfxVolume = 99;
         }
      } catch (Exception e) {
         bgmVolume = 70;
         sfxVolume = 40;
      }

      if (!fromFields) {
         if (this.bgmField != null) {
            this.bgmField.setText(new StringBuffer(String.valueOf(bgmVolume)).toString());
         }

         if (this.sfxField != null) {
            this.sfxField.setText(new StringBuffer(String.valueOf(sfxVolume)).toString());
         }
      }
   }

   public final void updateFrame() {
      super.updateFrame();
      this.scroller.tick();
      this.updateSelection();
      this.bgmField.update();
      this.sfxField.update();
      if (this.scroller.offset > 0) {
         this.bgmField.setScroll(this.scroller.offset);
         this.sfxField.setScroll(this.scroller.offset);
      }
   }

   public final void draw(GraphicsWrapper g) {
      HudRenderer.drawBigFrame(g, this.posX, this.posY, this.width, this.height, 0, 6, 19, true);
      HudRenderer.drawTextBar(g, this.posX, this.posY - 5, this.width, Constants.TEXT_TITLE, 0);
      if (!GameScreen.pointerSupported && !GameScreen.isNetworkReady() && this.secondaryButton != null) {
         this.primaryButton.render(g, this.primaryButton.posX, this.primaryButton.posY);
         this.secondaryButton.render(g, this.secondaryButton.posX, this.secondaryButton.posY);
      } else {
         this.primaryButton.drawStateIcon(g, this.primaryButton.posX, this.primaryButton.posY, 1);
      }

      // The rows below are drawn clipped to the panel and shifted up by the scroll offset;
      // applyCameraClip runs only after they are done.
      g.setClipRect(this.posX, this.posY, this.width, this.height);
      g.translate(0, -this.scroller.offset);
      // The highlight bar marks the selected row only in key-driven mode.
      if (!GameScreen.pointerSupported && !GameScreen.isNetworkReady()) {
         g.setColor(-8948105);
         g.fillRect(this.posX, this.itemPositions[this.selectedIndex][1], this.width, 15);
      }

      int i;
      Font.titleFont
         .drawText(g, Constants.TEXT_HEADER_A, this.posX + this.width / 2, this.itemPositions[0][1] - 13, 2);
      Font.titleFont
         .drawText(g, Constants.TEXT_HEADER_B, this.posX + this.width / 2, this.itemPositions[3][1] - 13, 2);
      Font.titleFont
         .drawText(g, Constants.TEXT_HEADER_C, this.posX + this.width / 2, this.itemPositions[5][1] - 13, 2);

      for(i = 0; i < this.itemPositions.length; ++i) {
         Font.iconFont.drawText(g, Constants.ROW_ICONS[i], this.posX + 2, this.itemPositions[i][1], 0);
         // Only values 0 and 1 get a checkbox, so the volume rows, which always hold 10..99, show
         // their text field instead. A value of 1 adds the inner fill.
         if (this.settingValues[i] < 2) {
            g.setColor(-5281755);
            g.fillRect(this.itemPositions[i][0], this.itemPositions[i][1] + 3, 10, 10);
            if (this.settingValues[i] == 1) {
               g.setColor(-2436002);
               g.fillRect(this.itemPositions[i][0] + 2, this.itemPositions[i][1] + 5, 6, 6);
            }
         }
      }

      if (this.bgmField != null) {
         this.bgmField.draw(g, false);
         // The percent sign sits 13 pixels inside the field's right edge.
         Font.valueFont
            .drawText(g, "%", this.bgmField.posX + this.bgmField.width - 13, this.bgmField.posY + 5, 0);
      }

      if (this.sfxField != null) {
         this.sfxField.draw(g, false);
         Font.valueFont
            .drawText(g, "%", this.sfxField.posX + this.sfxField.width - 13, this.sfxField.posY + 5, 0);
      }

      GameScreen.applyCameraClip(g);
   }

   public final void handleInput() {
      this.primaryButton.checkClick();
      this.scroller.handleInput();

      // A tap on a row's 10×10 checkbox, placed in screen space by subtracting the scroll offset,
      // selects and toggles that row. Clearing pointerDown[0] stops the same tap from toggling a
      // later row.
      for(int i = 0; i < this.itemPositions.length; ++i) {
         if (GameScreen
               .isPointInRect(
                  this.itemPositions[i][0],
                  this.itemPositions[i][1] - this.scroller.offset,
                  10,
                  10,
                  0
               )
            && GameScreen.pointerDown[0]) {
            this.selectedIndex = i;
            this.toggleSelected();
            GameScreen.pointerDown[0] = false;
         }
      }

      this.bgmField.handleInput();
      this.sfxField.handleInput();
      super.handleInput();
   }

   public static void clearStatics() {
      extraOption = false;
      bgmVolume = 0;
      sfxVolume = 0;
   }
}
