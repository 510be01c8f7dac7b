/*
 * Runs the login screen: a small menu, an account form and a server picker drawn over a scene of
 * seated characters on a randomly chosen map. The field `mode` picks which panel render, tick,
 * handleAction and updateButtons work on: 0 is the menu, 1 the name and password form, 2 the
 * server grid. onHover receives the action codes of the buttons and either switches `mode` through
 * setupMode or calls login. show must run first, since it loads the map and the characters that
 * tick and render use. Static fields hold the remembered credentials and the scene actors;
 * initStatics sets their start values and clears releases them.
 */
package game6;

import game.com.team.sttt.GameMidlet;
import game.com.team.sttt.GameView;

public final class LoginScreen extends Screen {
   /**
    * Current panel (0 menu, 1 form, 2 server grid); only show and onHover assign it, and setupMode
    * must follow each change so that focus and layout match the panel.
    */
   private int mode = 0;
   public static boolean loginPending = false;
   public TextField nameField = null;
   public TextField passwordField = null;
   public static String userName = "";
   public static String password = "";
   /**
    * Raised by 4 each tick until it reaches 20, and reset to 0 when the form opens.
    */
   private static int fadeLevel = 0;
   /**
    * Keypad cursor for the menu panel: 0 selects focusButton, 1 confirmButton, 2 helpButton, 3
    * backButton; handleAction keeps it between 0 and menuCount.
    */
   private static byte menuIndex = 0;
   /**
    * Sent with sendLogin; setupMode sets it to 1 when the name field holds text, and login resets
    * it to 0 when called with an empty name.
    */
   public static byte loginType = 0;
   /**
    * Upper bound for menuIndex; initStatics sets it to 2.
    */
   private static byte menuCount = 0;
   public static ResourceImage background = null;
   public static ResourceImage overlay = null;
   private int originX;
   private int originY;
   /**
    * Used as the vertical step between stacked menu buttons and between the two text fields.
    */
   private int panelWidth;
   /**
    * Used as the width of the form frame; the text fields are 10 pixels narrower and inset by 5.
    */
   private int rowHeight;
   /**
    * Used as the height of the form frame, which fits two text lines plus 15 pixels; the form's
    * login and cancel buttons sit this far below the top menu row.
    */
   private int rowGap;
   private MenuButton loginButton = null;
   public MenuButton nameLabel = null;
   private MenuButton cancelButton = null;
   private MenuButton levelButton = null;
   private MenuButton backButton = null;
   private MenuButton confirmButton = null;
   private MenuButton retryButton = null;
   private MenuButton exitButton = null;
   private MenuButton helpButton = null;
   /**
    * Server-choice buttons in grid order, so the index in this list equals GameCanvas.serverIndex;
    * rebuilt by resetTimer.
    */
   private VectorList buttonList = null;
   /**
    * Number of grid columns for the server buttons; resetTimer and handleAction rely on it being
    * 2.
    */
   private int columns = 0;
   /**
    * Scene actors built by loadCharacters; paintScene draws only these four and sideSlots, and the
    * camera follows the y of seatTop.
    */
   private static Monster seatTop;
   private static Monster seatLeft;
   private static Monster seatBottom;
   private static Monster seatRight;
   private static ScrollMenu[] sideSlots;
   private short[] slotCodes;
   private boolean needsRefresh = false;
   /**
    * Each row's element 2 is a counter that tick advances and wraps to 0 once it passes 1000.
    */
   private int[][] timers;
   /**
    * Map level chosen once in initStatics; show loads it and loadNightBackground derives the item
    * panel's map type from it.
    */
   private static int randomValue;
   /**
    * Decides what login sends: while false only an acknowledgement goes out, while true the
    * credentials are sent.
    */
   public static boolean paused;
   private int centerX = 0;
   /**
    * Deadline for the next idle chat line; 0 means that none is scheduled yet.
    */
   private long nextEventTime = 0L;
   /**
    * Merge cursors into the entity list and the effect list during paintScene.
    */
   private int entityIndex;
   private int effectIndex;
   /**
    * Sentinel actor whose y is set to 10000 so that an exhausted entity list always loses the y
    * comparison in paintScene.
    */
   private Actor defaultEntity;
   private Actor currentEntity;
   private static MapTrigger currentEffect;
   /**
    * Sentinel trigger with base y 10000 that stands in for the effect list once it is exhausted;
    * it must be non-null before paintScene runs.
    */
   private static MapTrigger defaultEffect;
   private boolean drawBackground;
   public static boolean showHelp;

   static {
      // The class is registered and its statics reset as soon as it loads, so a screen built later
      // starts from the values set by initStatics.
      Static.regClass(40);
      initStatics();
   }

   /**
    * Restores every static to its start value; it must run again after clears before the screen is
    * used, since updateLabels and onHover call methods on userName and paintScene reads
    * defaultEffect.
    */
   public static void initStatics() {
      loginPending = false;
      userName = "";
      password = "";
      fadeLevel = 0;
      menuIndex = 0;
      loginType = 0;
      menuCount = 2;
      // Chooses the map level once per reset, so the screen keeps the same backdrop each time it
      // is shown.
      randomValue = MathUtil.randomInt(15);
      paused = false;
      defaultEffect = new MapTrigger();
      showHelp = false;
   }

   /**
    * Builds the fixed widgets centred on a quarter of the view width. Example: with centerX 120,
    * originX is 120 - 100 / 2 = 70, so the fields start at x 75 and are 90 wide, and the password
    * field sits 24 pixels below the name field.
    */
   public LoginScreen() {
      this.defaultEntity = new Actor();
      this.drawBackground = true;
      this.centerX = GameView.viewQuarterWidth;
      this.columns = 2;
      this.buttonList = new VectorList();
      this.panelWidth = 24;
      this.rowHeight = 100;
      this.rowGap = 15 + 2 * TextField.lineHeight();
      this.originX = this.centerX - this.rowHeight / 2;
      this.originY = GameView.viewHalfHeight;
      this.nameField = new TextField(Strings.usernameLabel, this.originX + 5, this.originY + 7, this.rowHeight - 10);
      this.passwordField = new TextField(Strings.passwordLabel, this.originX + 5, this.originY + this.panelWidth + 7, this.rowHeight - 10, 20);
      this.nameField.setLabel(Strings.usernameLabel);
      this.passwordField.setLabel(Strings.passwordLabel);
      this.passwordField.setInputMode(2);
      new MenuButton(Strings.gameTitle + " " + Strings.gameSubtitle, -1, this);
      // The number passed to each button matches a case of onHover: 0 quick login, 1 submit form,
      // 2 back to menu, 3 open form, 4 server grid, 5 empty login, 7 password page, 8 options.
      this.levelButton = new MenuButton(Strings.loginText, 0, this);
      this.loginButton = new MenuButton(Strings.loginText, 0, this);
      this.nameLabel = new MenuButton(Strings.accountText, 1, this);
      this.cancelButton = new MenuButton(Strings.backText, 2, this);
      this.confirmButton = new MenuButton(Strings.enterAccountText, 3, this);
      this.helpButton = new MenuButton(Strings.optionsText, 8, this);
      this.backButton = new MenuButton(Strings.serverText + ": " + GameCanvas.serverList[GameCanvas.serverIndex][0], 4, this);
      this.exitButton = new MenuButton(Strings.backText, 5, this);
      this.retryButton = new MenuButton(Strings.forgotPasswordText, 7, this);
      // With pointer input the forgot-password button shrinks to a 20 by 20 icon at the right end
      // of the password field, with its text hidden.
      if (GameCanvas.pointerEnabled) {
         this.retryButton.setBounds(this.passwordField.x + this.passwordField.width - this.passwordField.padding, this.passwordField.y + 4, 20, 20, Strings.forgotPasswordText);
         this.retryButton.setIcon(HudRenderer.tileSet_szsd, 2, 0, 0, 0, 1, false);
         this.retryButton.setShowText(false);
      }

      // Lays out the menu and form buttons, then builds the server grid, both from the origins set
      // above.
      this.layoutButtons();
      this.resetTimer();
   }

   /**
    * Resets to the menu panel and prepares the scene. The order matters: saved credentials load
    * before setupMode, which reads userName and the name field to pick the focused button. If any
    * step throws, the remaining steps, super.show included, are skipped without a report.
    */
   public final void show() {
      try {
         GameScreen.releaseResources();
         this.mode = 0;
         SaveStorage.loadUserPass();
         this.setupMode();
         this.loadNightBackground();
         Screen.camera.setLimits(860, 120);
         MapBackground.loadLevel(randomValue, 80);
         // Adds the scene actors to GameScreen.entityList; updateActors and paintScene read them
         // on every frame.
         this.loadCharacters();
         super.show();
      } catch (Exception var2) {
      }
   }

   /**
    * Starts a connection or a login attempt. The flag asks for game data only when no frame time
    * has been recorded yet; an empty name wipes both the remembered and the typed credentials
    * first, so the attempt goes out with loginType 0.
    */
   public final void login(boolean var1, String var2, String var3) {
      GameCanvas.resetState();
      ServerCommands.getInstance().sendDeviceInfo();
      if (var2.equals("")) {
         userName = "";
         password = "";
         this.nameField.setText("");
         this.passwordField.setText("");
         loginType = 0;
      }

      if (var1 && GameCanvas.lastFrameTime == 0L) {
         ServerCommands.getInstance().requestGameData((byte)21);
      }

      // While `paused` is false, the name and password are not sent; only an acknowledgement goes
      // out, together with a connecting dialog.
      if (!paused) {
         ServerCommands.getInstance().sendAck();
         GameCanvas.showCommandDialog(Strings.connectingText, false);
      } else {
         ServerCommands.getInstance().sendLogin(loginType, var2, var3);
         GameCanvas.showCommandDialog(Strings.loggingInText, false);
      }

   }

   /**
    * Rebuilds the server grid with two columns, even indexes on the left of centerX and odd ones
    * on the right. Example: with a button height of 20, server 3 sits right of centre on row 3 / 2
    * = 1, at y = originY + 25.
    */
   public final void resetTimer() {
      this.columns = 2;
      this.buttonList = new VectorList();

      for(int var1 = 0; var1 < GameCanvas.serverList.length; ++var1) {
         MenuButton var2 = new MenuButton(GameCanvas.serverList[var1][0] + "", 6, var1, this);
         int var3 = MenuButton.defaultWidth;
         int var4 = MenuButton.defaultHeight;
         int var5 = this.centerX + 5;
         int var6 = this.originY + var1 / 2 * (MenuButton.defaultHeight + 5);
         if (var1 % 2 == 0) {
            var5 = this.centerX - var3 - 5;
         }

         var2.setBounds(var5, var6, var3, var4, var2.text);
         this.buttonList.add(var2);
      }

   }

   /**
    * Gives every menu button the same width: 80 pixels, or the account label or the server label
    * plus 15 if either is wider. Example: labels 70 and 100 pixels wide give 85 and 115, so the
    * width is 115. The buttons are centred and stacked panelWidth apart, and nameLabel shares the
    * top slot with levelButton.
    */
   private void layoutButtons() {
         int var1 = 80;
         int var2 = Font.regular.getWidth(this.nameLabel.text) + 15;
         int var3 = Font.regular.getWidth(this.backButton.text) + 15;
         if (var2 > 80) {
            var1 = var2;
         }

         if (var3 > var1) {
            var1 = var3;
         }

         int var4 = this.centerX - var1 / 2;
         int var5 = this.originY + 6;
         this.nameLabel.setBounds(var4, var5, var1, MenuButton.defaultHeight, this.nameLabel.text);
         this.levelButton.setBounds(var4, var5, var1, MenuButton.defaultHeight, this.levelButton.text);
         this.confirmButton.setBounds(var4, var5 + this.panelWidth, var1, MenuButton.defaultHeight, this.confirmButton.text);
         this.helpButton.setBounds(var4, var5 + 2 * this.panelWidth, var1, MenuButton.defaultHeight, this.helpButton.text);
         this.backButton.setBounds(var4, var5 + 3 * this.panelWidth, var1, MenuButton.defaultHeight, this.backButton.text);
         // The form's login and cancel buttons sit side by side about the form's centre, with 2
         // pixels between them.
         int var6 = var5 + this.rowGap;
         int var7 = this.originX + this.rowHeight / 2;
         this.cancelButton.setBounds(var7 + 1, var6, MenuButton.defaultWidth, MenuButton.defaultHeight, this.cancelButton.text);
         this.loginButton.setBounds(var7 - MenuButton.defaultWidth - 1, var6, MenuButton.defaultWidth, MenuButton.defaultHeight, this.levelButton.text);
   }

   /**
    * Paints the world layers after translating by the camera offset, with the map, the effect
    * lists 0 to 2, the item panel, the back layer, the y-ordered scene and the front layer in that
    * order, then the panel for the current mode, the version text and the help overlay.
    */
   public final void render(ScaledGraphics var1) {
      var1.setColor(-15463396);
      var1.fillRect(0, 0, GameView.viewWidth, GameView.viewHeight);
      var1.translate(-Screen.camera.x, -Screen.camera.y);
      MapBackground.paintBackground(var1);
      paintEffects(var1, 0);
      paintEffects(var1, 1);
      paintEffects(var1, 2);
      GameCanvas.itemPanelA.paint(var1, false);
      EntityManager.backLayer.paint(var1);
      this.paintScene(var1);
      EntityManager.frontLayer.paint(var1);
      GameCanvas.applyCamera(var1);
      if (this.drawBackground && background != null) {
         // The logo is drawn higher with pointer input than with the keypad.
         if (GameCanvas.pointerEnabled) {
            var1.drawImage(background, this.centerX, GameView.viewHalfHeight - GameView.viewHalfHeight / 2, 3);
         } else {
            var1.drawImage(background, this.centerX, GameView.viewHalfHeight - 60 - GameView.viewHalfHeight / 8, 3);
         }
      }

      // In the menu panel this draws only confirm and help; the form's buttons are drawn only with
      // pointer input.
      switch(this.mode) {
      case 0:
         this.confirmButton.updateAndDraw(var1, this.confirmButton.posX, this.confirmButton.posY);
         this.helpButton.updateAndDraw(var1, this.helpButton.posX, this.helpButton.posY);
         break;
      case 1:
         HudRenderer.drawBorderedFrame(var1, this.originX, this.originY, this.rowHeight, this.rowGap, true);
         this.nameField.paint(var1);
         this.passwordField.paint(var1);
         if (GameCanvas.pointerEnabled) {
            this.cancelButton.updateAndDraw(var1, this.cancelButton.posX, this.cancelButton.posY);
            this.loginButton.updateAndDraw(var1, this.loginButton.posX, this.loginButton.posY);
         }
         break;
      case 2:
         for(int var2 = 0; var2 < this.buttonList.size(); ++var2) {
            MenuButton var3 = (MenuButton)this.buttonList.get(var2);
            var3.updateAndDraw(var1, var3.posX, var3.posY);
         }
      }

      GameCanvas.applyCamera(var1);
      // Version text is drawn in the top-right corner.
      Font.small.drawString(var1, GameMidlet.versionName + "" + GameMidlet.versionSuffix, GameView.viewWidth - 2 - GameCanvas.zero(), 2 + GameCanvas.zero(), 1);
      if (showHelp && overlay != null) {
         var1.drawImage(overlay, 0, 0, 0);
      }
      // Debug overlay with the connection details, shown for the user name "sttt".
      if (nameField.getText().equals("sttt")) {
         var1.setColor(-15463396);
      	var1.fillRect((GameView.viewHalfWidth - 100), (GameView.viewHalfHeight-60), 200, 150);
         Font.plain.drawString(var1, "1: " + GameCanvas.serverHost, GameView.viewHalfWidth, (GameView.viewHalfHeight-50), 2);
         Font.plain.drawString(var1, "2: " + GameCanvas.serverHostAlt, GameView.viewHalfWidth, (GameView.viewHalfHeight-30), 2);
         Font.plain.drawString(var1, "3: " + GameCanvas.serverName, GameView.viewHalfWidth, (GameView.viewHalfHeight-10), 2);
         Font.plain.drawString(var1, "4: " + GameCanvas.infoText, GameView.viewHalfWidth, (GameView.viewHalfHeight+10), 2);
         Font.plain.drawString(var1, "5: " + GameCanvas.dialogText, GameView.viewHalfWidth, (GameView.viewHalfHeight+30), 2);
         Font.plain.drawString(var1, "6: " + GameCanvas.statusText, GameView.viewHalfWidth, (GameView.viewHalfHeight+50), 2);
      }

      super.render(var1);
   }

   /**
    * Draws the active triggers of one effect list, in list order; it uses the shared static
    * currentEffect as its loop variable, as paintScene does.
    */
   private static void paintEffects(ScaledGraphics var0, int var1) {
      for(int var2 = 0; var2 < GameConfig.itemLists[var1].size(); ++var2) {
         currentEffect = (MapTrigger)GameConfig.itemLists[var1].get(var2);
         if (currentEffect.isActive()) {
            currentEffect.render(var0);
         }
      }

   }

   /**
    * Advances one frame: the fade step, input for the form fields or the highlight of the chosen
    * server, the actor updates, the keypad blink of the selected menu row and the timers.
    */
   public final void tick() {
      if (fadeLevel < 20) {
         fadeLevel += 4;
         if (fadeLevel > 20) {
            fadeLevel = 20;
         }
      }

      if (this.mode == 1) {
         this.nameField.update();
         this.passwordField.update();
      } else if (this.mode == 2 && GameCanvas.serverIndex < this.buttonList.size() && GameCanvas.serverIndex >= 0) {
         ((MenuButton)this.buttonList.get(GameCanvas.serverIndex)).hovered = true;
      }

      this.updateActors();
      // Without a pointer the selected menu row blinks, switching every 10 frames through
      // frameCount / 10 % 2. Example: frames 0 to 9 light focusButton and frames 10 to 19 light
      // the other rows; every row that is not selected is forced off.
      if (!GameCanvas.pointerEnabled) {
         if (menuIndex == 0) {
            // The focus button blinks only when no dialog is open, so a dialog keeps that row
            // still.
            if (this.focusButton != null && GameCanvas.activeDialog == null) {
               if (GameCanvas.frameCount / 10 % 2 == 0) {
                  this.focusButton.hovered = true;
               } else {
                  this.focusButton.hovered = false;
               }
            }

            this.confirmButton.hovered = false;
            this.helpButton.hovered = false;
            this.backButton.hovered = false;
         } else if (menuIndex == 1) {
            if (this.focusButton != null && GameCanvas.activeDialog == null) {
               this.focusButton.hovered = false;
            }

            if (GameCanvas.frameCount / 10 % 2 == 0) {
               this.confirmButton.hovered = false;
            } else {
               this.confirmButton.hovered = true;
            }

            this.helpButton.hovered = false;
            this.backButton.hovered = false;
         } else if (menuIndex == 2) {
            if (this.focusButton != null && GameCanvas.activeDialog == null) {
               this.focusButton.hovered = false;
            }

            this.confirmButton.hovered = false;
            if (GameCanvas.frameCount / 10 % 2 == 0) {
               this.helpButton.hovered = false;
            } else {
               this.helpButton.hovered = true;
            }

            this.backButton.hovered = false;
         } else if (menuIndex == 3) {
            if (this.focusButton != null && GameCanvas.activeDialog == null) {
               this.focusButton.hovered = false;
            }

            this.confirmButton.hovered = false;
            this.helpButton.hovered = false;
            if (GameCanvas.frameCount / 10 % 2 == 0) {
               this.backButton.hovered = false;
            } else {
               this.backButton.hovered = true;
            }
         }
      }

      // The return inside the try ends the tick once the timers have advanced.
      try {
         if (this.timers != null) {
            for(int var1 = 0; var1 < this.timers.length; ++var1) {
               ++this.timers[var1][2];
               if (this.timers[var1][2] > 1000) {
                  this.timers[var1][2] = 0;
               }
            }

            return;
         }
      } catch (Exception var2) {
         var2.printStackTrace();
      }
   }

   // Draws the login scene's actors interleaved with the map objects, ordered by their y position.
   private void paintScene(ScaledGraphics var1) {
      // Walks the entity list and effect list 3 at the same time, like a merge, and draws
      // whichever item is higher on screen first.
      try {
         this.entityIndex = 0;

         this.effectIndex = 0;
         this.defaultEntity.posY = 10000;
         defaultEffect.baseY = 10000;

         while(this.entityIndex < GameScreen.entityList.size() || this.effectIndex < GameConfig.itemLists[3].size()) {
            this.currentEntity = this.defaultEntity;
            currentEffect = defaultEffect;
            if (this.entityIndex < GameScreen.entityList.size()) {
               this.currentEntity = (Actor)GameScreen.entityList.get(this.entityIndex);
            }

            if (this.effectIndex < GameConfig.itemLists[3].size()) {
               currentEffect = (MapTrigger)GameConfig.itemLists[3].get(this.effectIndex);
            }

            // An effect is drawn first whenever the actor's y is at or below the effect's base
            // plus one tile. Because of the sentinels, a list that runs out always yields to the
            // other list until both are done.
            if (currentEffect != null && this.currentEntity.posY >= currentEffect.baseY + GameConfig.TILE_SIZE) {
               if (currentEffect.isActive()) {
                  currentEffect.render(var1);
               }

               ++this.effectIndex;
            } else {
               boolean var2;
               // Only the seat actors and side slots are drawn here; any other entity is skipped
               // but still advances the cursor.
               if (this.currentEntity == seatTop || this.currentEntity == seatLeft || this.currentEntity == seatBottom || this.currentEntity == seatRight) {
                  var2 = true;
               } else {
                  var2 = false;

                  for(int var3 = 0; var3 < sideSlots.length; ++var3) {
                     if (this.currentEntity == sideSlots[var3]) {
                        var2 = true;
                        break;
                     }
                  }
               }

               if (var2 && this.currentEntity.visible) {
                  this.currentEntity.paintAuraFront(var1);
                  this.currentEntity.render(var1);
                  this.currentEntity.hasRecentHit = false;
                  if (this.currentEntity.bubbleChat != null && this.currentEntity.bubbleChat.message != null) {
                     this.currentEntity.bubbleChat.paintBase(var1);
                  }

                  this.currentEntity.paintAuraBack(var1);
               }

               ++this.entityIndex;
               // A null effect slot advances both cursors, so the loop cannot stall on it.
               if (currentEffect == null) {
                  ++this.effectIndex;
               }
            }
         }
      } catch (Exception var4) {
         var4.printStackTrace();
      }

   }

   /**
    * Aims the camera at a fixed column 60 tiles in, minus half the view, at the height of seatTop,
    * then updates the actors and the idle chat.
    */
   private void updateActors() {
      try {
         Screen.camera.setTarget(60 * GameConfig.TILE_SIZE - GameView.viewHalfWidth, seatTop.posY - GameView.viewHalfHeight);
         Screen.camera.update();

         for(int var1 = 0; var1 < GameScreen.entityList.size(); ++var1) {
            Actor var2 = (Actor)GameScreen.entityList.get(var1);
            // An actor in battle counts ticks and is marked blocked after 5. On a later tick a
            // blocked actor is removed, and the index steps back so the next element is not
            // skipped.
            if (var2.inBattle && !var2.isBlocked) {
               ++var2.blockTimer;
               if (var2.blockTimer >= 5) {
                  var2.isBlocked = true;
               }
            } else if (var2 != null && !var2.isBlocked) {
               var2.tick();
            } else {
               GameScreen.entityList.removeAt(var1);
               --var1;
            }
         }

         // Sorting by depth keeps the entity list in the y order that the merge in paintScene
         // expects.
         MathUtil.sortByDepth(GameScreen.entityList);
         EntityManager.update();
         // The bottom and right seats face each other each frame, at the given offsets.
         seatBottom.faceTarget(seatRight, 0, 15, false);
         seatRight.faceTarget(seatBottom, 15, 15, false);
         if (this.nextEventTime == 0L) {
            // Lets a random seated character say one of its idle lines every few seconds.
            this.nextEventTime = GameCanvas.frameTime + MathUtil.randomRange(2, 5) * 1000;
            // The seat index covers 0 to 3 and picks the speaking actor below, and the line index
            // selects one of that seat's lines in Strings.idleChats.
            int var14 = MathUtil.randomInt(4);
            int var12 = MathUtil.randomInt(3);
            Actor var8 = new Actor();
            String var13 = Strings.idleChats[var14][var12];
            if (var14 == 0) {
               var8 = seatTop;
            } else if (var14 == 1) {
               var8 = seatLeft;
            } else if (var14 == 2) {
               var8 = seatBottom;
            } else if (var14 == 3) {
               var8 = seatRight;
            }

            var8.speechText = var13;
         }

         // Once the deadline has passed it resets to 0, so the next call schedules a new line.
         if (GameCanvas.frameTime - this.nextEventTime > 0L) {
            this.nextEventTime = 0L;
         }

      } catch (Exception var10) {
         var10.printStackTrace();
      }
   }


   /**
    * Places the four seats in pairs: top and bottom at the centre of column 63, left and right at
    * the centre of column 65, on rows 13 and 16. Example: with 24-pixel tiles, the top seat is at
    * x = 63 * 24 + 12 = 1524. The four side slots sit 48 and 78 pixels outward from the bottom
    * seat and the right seat, on row 16.
    */
   private void loadCharacters() {
      try {
         int var2 = 63 * GameConfig.TILE_SIZE + GameConfig.TILE_SIZE / 2;
         int var3 = 65 * GameConfig.TILE_SIZE + GameConfig.TILE_SIZE / 2;
         int var4 = 63 * GameConfig.TILE_SIZE + GameConfig.TILE_SIZE / 2;
         int var5 = 65 * GameConfig.TILE_SIZE + GameConfig.TILE_SIZE / 2;
         seatTop = new Monster(0, -10002, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, var2, 13 * GameConfig.TILE_SIZE, false);
         seatTop.setDirection(0);
         seatTop.setAppearance((short) 0, (short) 20, (short) 33, (short) 21, (short) 19, (short) 131);
         seatTop.showWeapon = false;
         seatTop.combatTable = new SkillInfo((short) 0, 20);
         GameScreen.entityList.add(seatTop);
         seatLeft = new Monster(12, -10001, (byte) 2, (byte) 0, (short) 0, "", (byte) -1, "12,3", null, "", null, var3, 13 * GameConfig.TILE_SIZE, false);
         seatLeft.titleText = "";
         seatLeft.setDirection(2);
         GameScreen.entityList.add(seatLeft);
         seatBottom = new Monster(2, -10004, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, var4, 16 * GameConfig.TILE_SIZE, false);
         seatBottom.setDirection(0);
         seatBottom.setAppearance((short) 322, (short) 32, (short) 33, (short) 35, (short) 31, (short) 30);
         seatBottom.combatTable = new SkillInfo((short) 0, 50);
         GameScreen.entityList.add(seatBottom);
         seatRight = new Monster(3, -10005, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, var5, 16 * GameConfig.TILE_SIZE, false);
         seatRight.setDirection(2);
         seatRight.setAppearance((short) 323, (short) 38, (short) 39, (short) 41, (short) 37, (short) 36);
         seatRight.combatTable = new SkillInfo((short) 2, 50);
         GameScreen.entityList.add(seatRight);
         sideSlots = new ScrollMenu[4];
         // The slot codes supply the last appearance value of the four side slots, in index order.
         this.slotCodes = ImageHelper.getSlotCodes();
         sideSlots[0] = new ScrollMenu(-10007, "", (byte)2, (byte)0, var4 - 48, 16 * GameConfig.TILE_SIZE);
         (sideSlots[0]).setAppearance((short)0, (short)57, (short)-1, (short)52, (short)-1, this.slotCodes[0]);
         sideSlots[0].setDirection(0);
         (sideSlots[0]).combatTable = new SkillInfo((short)1, 100);
         GameScreen.entityList.add(sideSlots[0]);
         sideSlots[1] = new ScrollMenu(-10006, "", (byte)1, (byte)0, var4 - 78, 16 * GameConfig.TILE_SIZE);
         (sideSlots[1]).setAppearance((short)0, (short)57, (short)-1, (short)50, (short)-1, this.slotCodes[1]);
         sideSlots[1].setDirection(0);
         (sideSlots[1]).combatTable = new SkillInfo((short)0, 20);
         GameScreen.entityList.add(sideSlots[1]);
         sideSlots[2] = new ScrollMenu(-10008, "", (byte)3, (byte)0, var5 + 78, 16 * GameConfig.TILE_SIZE);
         (sideSlots[2]).setAppearance((short)0, (short)183, (short)-1, (short)59, (short)-1, this.slotCodes[2]);
         sideSlots[2].setDirection(2);
         (sideSlots[2]).combatTable = new SkillInfo((short)2, 20);
         GameScreen.entityList.add(sideSlots[2]);
         sideSlots[3] = new ScrollMenu(-10009, "", (byte)4, (byte)0, var5 + 48, 16 * GameConfig.TILE_SIZE);
         (sideSlots[3]).setAppearance((short)0, (short)183, (short)-1, (short)61, (short)-1, this.slotCodes[3]);
         sideSlots[3].setDirection(2);
         (sideSlots[3]).combatTable = new SkillInfo((short)3, 100);
         GameScreen.entityList.add(sideSlots[3]);
      } catch (Exception var6) {
      }
   }

   public final void handleAction() {
      int var1;
      int var2;
      // In the form, key 2 moves focus to the name field and key 8 to the password field, so
      // exactly one field is focused afterwards; the held key is cleared so that one press acts
      // once.
      if (this.mode == 1) {
         if (GameCanvas.keyHeld[2]) {
            if (!this.nameField.isFocused()) {
               this.nameField.focus();
               this.passwordField.setFocused(false);
            }

            GameCanvas.clearHeldKey(2);
         } else if (GameCanvas.keyHeld[8]) {
            if (!this.passwordField.isFocused()) {
               this.nameField.setFocused(false);
               this.passwordField.focus();
            }

            GameCanvas.clearHeldKey(8);
         }
      } else if (this.mode == 2) {
         // Splits the selected server into a grid column and row. Each move is taken only when it
         // stays inside the grid; direction 2 steps back one column and direction 1 steps back one
         // row. Example: with 5 servers, index 3 is column 1, row 1, so a move right is refused.
         var1 = GameCanvas.serverIndex % this.columns;
         var2 = GameCanvas.serverIndex / this.columns;
         if (GameCanvas.isDirectionHeld(2)) {
            if (var1 > 0) {
               --GameCanvas.serverIndex;
            }

            GameCanvas.clearDirection(2);
         } else if (GameCanvas.isDirectionHeld(0)) {
            if (var1 < this.columns - 1 && GameCanvas.serverIndex + 1 < this.buttonList.size()) {
               ++GameCanvas.serverIndex;
            }

            GameCanvas.clearDirection(0);
         } else if (GameCanvas.isDirectionHeld(1)) {
            if (var2 > 0) {
               GameCanvas.serverIndex = (byte)(GameCanvas.serverIndex - this.columns);
            }

            GameCanvas.clearDirection(1);
         } else if (GameCanvas.isDirectionHeld(3)) {
            // A move down is taken only when a server exists one row below.
            if (GameCanvas.serverIndex + this.columns < this.buttonList.size()) {
               GameCanvas.serverIndex = (byte)(GameCanvas.serverIndex + this.columns);
            }

            GameCanvas.clearDirection(3);
         }
      } else if (this.mode == 0) {
         // Moves the menu cursor and clamps it at 0 and menuCount; the direction is cleared so
         // that holding it moves the cursor only one row.
         if (GameCanvas.isDirectionHeld(1)) {
            --menuIndex;
            if (menuIndex < 0) {
               menuIndex = 0;
            }

            GameCanvas.clearDirection(1);
         } else if (GameCanvas.isDirectionHeld(3)) {
            ++menuIndex;
            if (menuIndex >= menuCount) {
               menuIndex = menuCount;
            }

            GameCanvas.clearDirection(3);
         }

         // Enter activates the row under the cursor; enter and backspace are then both cleared, so
         // the press is not handled again by the base class.
         if (GameCanvas.isEnterHeld()) {
            if (menuIndex == 0) {
               if (this.focusButton != null) {
                  this.focusButton.activate();
               }
            } else if (menuIndex == 1) {
               this.confirmButton.activate();
            } else if (menuIndex == 2) {
               this.helpButton.activate();
            } else if (menuIndex == 3) {
               this.backButton.activate();
            }

            GameCanvas.clearEnter();
            GameCanvas.clearBackspace();
         }
      }

      super.handleAction();
   }

   /**
    * Ticks only the widgets of the visible panel, so hidden buttons cannot react.
    */
   public final void updateButtons() {
      int var1;
      if (this.mode == 0) {
         this.confirmButton.tick();
         this.helpButton.tick();
      } else if (this.mode == 1) {
         this.nameField.updateButtons();
         this.passwordField.updateButtons();
         if (GameCanvas.pointerEnabled) {
            this.cancelButton.tick();
            this.loginButton.tick();
         }
      } else if (this.mode == 2) {
         for(var1 = 0; var1 < this.buttonList.size(); ++var1) {
            MenuButton var2 = (MenuButton)this.buttonList.get(var1);
            var2.tick();
         }
      }

      super.updateButtons();
   }

   /**
    * Sends a key to whichever text field is focused, then to the base screen.
    */
   public final void onKey(int var1) {
      if (this.nameField.isFocused()) {
         this.nameField.keyPressed(var1);
      } else if (this.passwordField.isFocused()) {
         this.passwordField.keyPressed(var1);
      }

      super.onKey(var1);
   }

   /**
    * Sets up the item panel for the map type of the level chosen in initStatics.
    */
   private void loadNightBackground() {
      int var1 = GameConfig.mapTypeOf(randomValue);
      GameCanvas.itemPanelA.setup(29, var1, (byte)0);
   }

   // Shows the typed or remembered account name, shortened to nine characters, on the account button.
   private void updateLabels() {
      // Typed text takes priority over the remembered name. Example: "playername123" becomes
      // "playernam..."; a remembered name is shown only when loginType is not 0.
      if (this.nameField.getText().length() > 0) {
         if (this.confirmButton.text != Strings.changeAccountText) {
            this.confirmButton.text = Strings.changeAccountText;
         }

         String var1 = this.nameField.getText();
         if (this.nameField.getText().length() > 9) {
            var1 = this.nameField.getText().substring(0, 9) + "...";
         }

         this.nameLabel.text = var1;
      } else if (userName.length() > 0) {
         if (this.confirmButton.text != Strings.changeAccountText) {
            this.confirmButton.text = Strings.changeAccountText;
         }

         if (loginType == 0) {
            if (this.nameLabel.text != Strings.accountText) {
               this.nameLabel.text = Strings.accountText;
            }
         } else {
            if (this.confirmButton.text != Strings.changeAccountText) {
               this.confirmButton.text = Strings.changeAccountText;
            }

            String var2 = userName;
            if (userName.length() > 9) {
               var2 = userName.substring(0, 9) + "...";
            }

            if (this.nameLabel.text != var2) {
               this.nameLabel.text = var2;
            }
         }
      } else if (this.confirmButton.text != Strings.enterAccountText) {
         this.confirmButton.text = Strings.enterAccountText;
      }
   }

   /**
    * Applies the focus and layout rules of the current mode. The menu panel refreshes the server
    * label and redoes the layout, because the button width depends on the label text.
    */
   private void setupMode() {
      switch(this.mode) {
      case 0:
         this.nameField.setFocused(false);
         this.passwordField.setFocused(false);
         // A typed name switches to account login and focuses the account label; with no name at
         // all, the login button is focused instead.
         if (!this.nameField.getText().equals("")) {
            loginType = 1;
            this.focusButton = this.nameLabel;
         } else if (!userName.equals("")) {
            this.focusButton = this.nameLabel;
         } else {
            this.focusButton = this.levelButton;
         }

         this.leftFocus = null;
         this.rightFocus = null;
         this.updateLabels();
         this.backButton.text = Strings.serverText + ": " + GameCanvas.serverList[GameCanvas.serverIndex][0];
         this.layoutButtons();
         break;
      case 1:
         this.nameField.focus();
         this.passwordField.setFocused(false);
         // On keypad devices the soft keys map to login on the left, cancel in the centre and the
         // password page on the right; entering the form also restarts the fade.
         if (!GameCanvas.pointerEnabled) {
            this.leftFocus = this.loginButton;
            this.focusButton = this.cancelButton;
         } else {
            this.leftFocus = null;
            this.focusButton = null;
            this.layoutButtons();
         }

         this.rightFocus = this.retryButton;
         this.layoutButtons();
         fadeLevel = 0;
         break;
      case 2:
         this.leftFocus = null;
         this.focusButton = this.cancelButton;
         this.rightFocus = null;
      }
   }

   /**
    * Carries out the action code of a pressed button; the second value is the server index for
    * code 6.
    */
   public final void onHover(int var1, int var2) {
      switch(var1) {
      case 0:
         // The quick-login code logs in straight away when there are no credentials or loginType
         // is not 0; otherwise it shows a check dialog whose button uses code 5, an empty login.
         if ((userName.trim().length() <= 0 && this.nameField.getText().trim().length() <= 0) || loginType != 0) {
            this.login(true, "", "");
            break;
         }

         VectorList var3 = new VectorList("login check");
         var3.add(this.exitButton);
         GameCanvas.showDialogWithFlags(Strings.loginCheckText, var3, true, false);
         break;
      case 1:
         // Typed text in either field is used; otherwise the remembered credentials are sent.
         if (this.nameField.getText().trim().length() > 0 || this.passwordField.getText().trim().length() > 0) {
            this.login(true, this.nameField.getText(), this.passwordField.getText());
            break;
         }

         this.login(true, userName, password);
         break;
      case 2:
         // Leaving the server grid closes an open secondary connection before the screen returns
         // to the menu.
         if (this.mode == 2 && Connection2.getInstance().isConnected()) {
            Connection2.getInstance().disconnect();
         }

         GameCanvas.clearAllInput();
         this.mode = 0;
         this.setupMode();
         break;
      case 3:
         GameCanvas.clearAllInput();
         this.mode = 1;
         this.setupMode();
         break;
      case 4:
         GameCanvas.clearAllInput();
         // The server grid opens only when there is more than one server to choose from.
         if (this.buttonList.size() > 1) {
            this.mode = 2;
            this.setupMode();
         }
         break;
      case 5:
         this.login(true, "", "");
         break;
      case 6:
         GameCanvas.serverIndex = (byte)var2;
         break;
      case 7:
         GameMidlet.openUrl("http://game.example/matkhau");
         break;
      case 8:
         OptionsMenu var4 = new OptionsMenu();
         var4.init();
         GameCanvas.setCurrentMenu(var4);
         break;
      case 10:
         GameMidlet.exitApp();
      }

      super.onHover(var1, var2);
   }

   /**
    * Builds the help dialog, one text field per line in the order listed, only when showHelp is
    * set; any open dialog is dropped first.
    */
   public static void initHelpDialog() {
      if (showHelp) {
         String[] var3 = new String[]{Strings.helpLine1, Strings.helpLine2, Strings.helpLine4, Strings.helpLine5, Strings.helpLine6, Strings.helpLine3, Strings.helpLine7};
         TextField[] var0 = new TextField[var3.length];

         for(int var1 = 0; var1 < var0.length; ++var1) {
            var0[var1] = new TextField(var3[var1], 0);
         }

         String var4 = Strings.helpTitle;
         GameCanvas.activeDialog = null;
         GameCanvas.dialogScreen = GameCanvas.createMultiDialog(var0, var4, InputDialog.iconSix, Strings.helpButtonText);
      }

   }

   /**
    * Releases the statics, leaving userName and password null; initStatics must run before the
    * screen is shown again.
    */
   public static void clears() {
      loginPending = false;
      userName = null;
      password = null;
      fadeLevel = 0;
      menuIndex = 0;
      loginType = 0;
      menuCount = 0;
      background = null;
      overlay = null;
      seatTop = null;
      seatLeft = null;
      seatBottom = null;
      seatRight = null;
      sideSlots = null;
      randomValue = 0;
      paused = false;
      currentEffect = null;
      defaultEffect = null;
      showHelp = false;
   }

}
