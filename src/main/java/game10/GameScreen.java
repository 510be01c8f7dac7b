/*
 * The main in-game screen: it owns the static list of characters on the map, the main player, the
 * focused character and the camera, and runs the per-frame update, input and draw for them.
 * update() counts down timers, prunes and updates characters, flags overlapping name titles and
 * moves the camera toward the main player or a fixed point. It also advances effects and map
 * sprites, and every 4000 frames spreads image-cache cleanups over four stages. draw() paints the
 * background, then walks the character list and the layer-4 map sprites together in three
 * depth-ordered passes, with the other layers and effect groups painted between them. onPress
 * turns menu command numbers into CommandSender requests, and static helpers create effects, look
 * up characters and tear down state through clearMap, resetGame and clears; the static block fills
 * every static through cinitclone.
 */
package game10;

import game10.com.team.sttt.GameCanvas;

public final class GameScreen extends MainScreen {

  /**
   * Shared cursor for the three merge passes in draw; it holds the character under comparison, or
   * sentinelEntity once the list is used up.
   */
  private static Character loopEntity;

  /**
   * Current target; setFocusedEntity refuses kind 1 characters that the main player cannot target,
   * and update either steps it or picks a new one each frame.
   */
  public static Character focusedEntity;
  public static Player mainPlayer;

  /**
   * When true, update aims the camera so the main player is centred; when false it aims at
   * cameraX/cameraY.
   */
  public static boolean cameraLocked;
  public static boolean mapLoaded;
  public static int cameraX;
  public static int cameraY;
  public static int menuState;

  /**
   * Every character on the map, including the main player; update removes entries whose
   * isTargeting is set, and clearMap leaves at most the main player in it.
   */
  public static ObjectList players;
  /**
   * Screen-shake offsets, zeroed and recomputed at the start of every draw.
   */
  private static int shakeX;
  private static int shakeY;

  public static GameHudScreen stateManager;
  public MenuItem menuSlot1;
  public MenuItem menuSlot2;
  public MenuItem menuSlot3;
  public MenuItem menuSlot4;
  public MenuItem menuSlot5;
  public MenuItem menuSlot6;
  public MenuItem menuSlot7;
  public MenuItem menuSlot8;
  public MenuItem menuSlot9;
  public MenuItem menuSlot10;
  /**
   * Command 9 offers each entry that Player.statInt reaches, and command 5 reads back the chosen
   * index as soft; with statInt 5000, only 100 (index 0) and 1000 (index 1) are offered.
   */
  private short[] levelThresholds = {100, 1000, 30000};
  /**
   * Set by showTradeDialog and consumed by command 14, which clears it whether or not the
   * interaction starts.
   */
  private Character selectedTarget;

  /**
   * Merge cursors into players and itemLists[4], reset before each pass in draw.
   */
  private int playerIndex;
  private int effectIndex;
  /**
   * Used in place of a character once the list is used up; its y is set to 10000 before each pass,
   * so any remaining sprite whose order plus tile size is at most 10000 wins the comparison and is
   * handled in turn.
   */
  private Character sentinelEntity = new Character();

  private static MapSprite currentEffect;
  /**
   * Used in place of a sprite once layer 4 is used up; its order of 10000 lets remaining
   * characters with y below 10000 plus the tile size be taken first.
   */
  private static MapSprite sentinelEffect;

  /**
   * Counts down once per update; when it reaches exactly 0, MessageDispatcher.paused is cleared.
   */
  public static int cooldownTimer;

  /**
   * Frames since the last re-roll; once it passes frameLimit, update resets it and draws a new
   * limit between 100 and 150 together with a new randomOffset.
   */
  private static int frameCounter;

  private static int frameLimit;

  public static int randomOffset;
  /**
   * -1 means none; any other value is pushed into GameController.pointer on every update until it
   * is changed.
   */
  public static int pendingPointer;

  static {
    // Registers the class through Static.regClass and then fills every static field through
    // cinitclone.
    Static.regClass(81);
    cinitclone();
  }

  /**
   * Gives the statics their start values, including a fresh character list, HUD and sprite for the
   * merge passes; clears undoes this, so this method must run again before the screen is used.
   */
  public static void cinitclone() {
    cameraLocked = false;
    mapLoaded = false;
    players = new ObjectList("GameScr Vecplayers");
    new ObjectList("GameScr vecNear");
    shakeX = 0;
    shakeY = 0;
    stateManager = new GameHudScreen();
    new GameData();
    sentinelEffect = new MapSprite();

    frameCounter = 0;
    frameLimit = 0;
    randomOffset = 0;
    pendingPointer = -1;
  }

  /**
   * Lazily creates the single instance, stored in GameController.gameScreen, so every caller gets
   * the same screen.
   */
  public static GameScreen getInstance() {
    if (GameController.gameScreen == null) GameController.gameScreen = new GameScreen();
    return GameController.gameScreen;
  }

  /**
   * Clears the three sub-screens before super.show, then restores the chat button if the game has
   * not started, locks the camera, resets the world and focus, and warns once the main player
   * holds 5 or more shards in game mode 0.
   */
  public final void show() {
    overlayScreen = null;
    infoScreen = null;
    hudScreen = null;
    super.show();
    SettingsScreen.loadConfig();
    updateDisplay();
    cameraLocked = true;
    GameController.resetWorld();
    setFocusedEntity(null);
    if (mainPlayer != null) {
      // Places the camera immediately, so the first frame is already centred; update only sets a
      // target and then calls step.
      MainScreen.screenA.setPosition(mainPlayer.x - GameCanvas.halfWidth, mainPlayer.y - GameCanvas.halfHeight);
    }
    if (mainPlayer != null && mainPlayer.shardCount >= 5 && GameConfig.gameMode == 0) {
      GameController.messageBox.show(Strings.shardWarning, mainPlayer, false);
    }
  }

  /**
   * Each MenuItem carries the command number passed to onPress; field names do not follow those
   * numbers, for example menuSlot2 sends 4 and menuSlot6 sends 10.
   */
  public GameScreen() {
    int[] sizes;

    sizes = new int[]{19, 27, 24, 27, 7, 21};
    menuSlot1 = new MenuItem(Strings.labelFirst, 1, this);
    menuSlot3 = new MenuItem(Strings.labelSecond, 3, this);
    menuSlot2 = new MenuItem(Strings.labelThird, 4, this);
    menuSlot4 = new MenuItem(Strings.labelFourth, 9, this);
    menuSlot5 = new MenuItem(Strings.labelFifth, 6, this);
    menuSlot7 = new MenuItem(Strings.labelSixth, 7, this);
    menuSlot8 = new MenuItem(Strings.labelSeventh, 8, this);
    menuSlot6 = new MenuItem(Strings.labelEighth, 10, this);
    menuSlot9 = new MenuItem(Strings.labelNinth, 12, this);
    menuSlot10 = new MenuItem(Strings.labelTenth, 13, this);
  }

  /**
   * Before the game has started, the chat button is shown as the overlay; otherwise the overlay is
   * left as it is.
   */
  private void updateDisplay() {
    if (!GameController.started) {
      overlayScreen = GameHudScreen.chatBtn;
    }
  }

  /**
   * Dispatches a menu command number; most target commands do nothing while focusedEntity is null,
   * and super.onPress runs after every case.
   */
  public final void onPress(int commandPointer, int soft) {
    switch (commandPointer) {
      case 1:
        PopupMenu.getInstance().open((byte) 0);
        break;
      case 2:
        ((MainScreen) (null)).previous.show();
        break;
      case 3:
        GameController.loginDialog.show();
        // A remembered name logs in straight away with the stored password; an empty field leaves
        // the dialog open for input.
        if (GameController.loginDialog.nameField.getText().length() > 0) {
          GameController.loginDialog.doLogin(false, GameController.loginDialog.nameField.getText(), GameController.loginDialog.passwordField.getText());
        }
        break;
      case 4:
        if (mainPlayer != null) mainPlayer.reset();
        SessionScreen.getInstance().close();
        GameController.loginDialog.show();
        break;
      case 5:
        if (focusedEntity != null) {
          // soft is the index that command 9 stored in its MenuItem, so it stays between 0 and
          // levelThresholds.length - 1.
          CommandSender.getInstance().sendRequestPvp(focusedEntity.id, levelThresholds[soft]);
        }
        break;
      case 6:
        if (focusedEntity != null) {
          CommandSender.getInstance().sendClanCmd((byte) 0, "", focusedEntity.id, (byte) 0);
        }
        break;
      case 7:
        if (focusedEntity != null) {
          CommandSender.getInstance().sendRequestInfo(focusedEntity.id);
        }
        break;
      case 8:
        if (focusedEntity != null) {
          CommandSender.getInstance().sendChatSellOpenShop(focusedEntity.id);

          GameController.log("GameScr commandPointer 8");
          GameController.showMessage(Strings.shopOpenedMessage, false);
        }
        break;
      case 9:
        // Builds one entry per reachable threshold, each sending command 5 with its index; when
        // none are reachable, a message box is shown instead of an empty menu.
        ObjectList items = new ObjectList("setMenupvp");
        int tmpLen = this.levelThresholds.length;
        for (int i = 0; i < tmpLen; i++) {
          if (Player.statInt >= this.levelThresholds[i]) {
            MenuItem item = new MenuItem(this.levelThresholds[i] + "", 5, i, this);
            item.setIconSprite(UiPainter.barFillA, 1, 0, 1, 0, 0, true);
            items.add(item);
          }
        }
        if (items.size() > 0) {
          GameController.selectionMenu.open(items, 2, Strings.labelFourth, true);
        } else {
          GameController.messageBox.show(Strings.noMenuMessage, mainPlayer, false);
        }
        break;
      case 10:
        if (focusedEntity != null && focusedEntity.clan != null) {
          CommandSender.getInstance().sendClanCmd((byte) 26, "", focusedEntity.clan.id, (byte) 0);
        }
        break;
      case 11:
        if (focusedEntity != null) {
          CommandSender.getInstance().sendListFriend((byte) 23, focusedEntity.clan.id);
        }
        break;
      case 12:
        if (focusedEntity != null) {
          CommandSender.getInstance().sendListFriend((byte) 23, focusedEntity.id);
        }
        break;
      case 13:
        if (focusedEntity != null) {
          addChatInbox(focusedEntity.id, focusedEntity.name);
        }
        break;
      case 14:
        GameController.log("objcollect");
        // Starts the interaction only when the partner is within QuestMonster.range and neither
        // side is busy.
        if (selectedTarget != null) {
          if (Character.distance(selectedTarget.x, selectedTarget.y, mainPlayer.x, mainPlayer.y) < QuestMonster.range && !selectedTarget.busy && !mainPlayer.busy) {
            new StringBuffer(String.valueOf(QuestMonster.find(selectedTarget.templateId).spriteIndex)).append(">>>time giaotiep:").append(title).toString();
            // The pending value is the template's spriteIndex times 100 plus 20, so spriteIndex 3
            // gives 320.
            mainPlayer.setPendingTarget(true, QuestMonster.find(selectedTarget.templateId).spriteIndex * 100 + 20, selectedTarget);
            selectedTarget.cancelTarget((byte) 0);
          }
          selectedTarget = null;
        }
        break;
    }
    super.onPress(commandPointer, soft);
  }

  /**
   * Shows a chat dialog whose single item sends command 14, and remembers the partner that command
   * acts on.
   */
  public final void showTradeDialog(Character partner, String partnerName, String itemName) {
    ObjectList items = new ObjectList();
    items.add(new MenuItem(Strings.chatLabel, 14, this));
    GameController.showChatDialog(Strings.chatPrefix + " " + partnerName + " " + Strings.chatMiddle + " " + itemName + " " + Strings.chatSuffix, items, true, false);
    selectedTarget = partner;
  }

  /**
   * Draws the sprites in one layer that pass isOnScreen, using the shared currentEffect field as
   * the loop variable.
   */
  private static void drawLayer(ScaledGraphics g, int layer) {
    for (int i = 0; i < MapObjects.itemLists[layer].size(); i++) {
      currentEffect = (MapSprite) MapObjects.itemLists[layer].get(i);
      if (currentEffect.isOnScreen()) {
        currentEffect.draw(g);
      }
    }
  }

  /**
   * Player characters are always shown; others are hidden only while the main player has frozen2
   * set and their templateId differs from LaneBoard.mode.
   */
  private static boolean isVisibleTo(Character target) {
    if (target.isPlayer) {
      return true;
    }
    if (mainPlayer != null && mainPlayer.frozen2 && target.templateId != LaneBoard.mode) {
      return false;
    }
    return true;
  }

  public final void draw(ScaledGraphics paramScaledGraphics) {
    try {
      // Clears the whole screen before any translation, so the shake offset cannot leave an
      // unpainted strip.
      paramScaledGraphics.setColor(0xFF140C1C);
      paramScaledGraphics.fillRectScaled(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      ScaledGraphics localScaledGraphics = paramScaledGraphics;
      shakeX = 0;
      shakeY = 0;
      // screen shake: above 100 only vertical, counting down to the end
      if (GameController.worldView.shakeTicks > 0) {
        if (GameController.worldView.shakeTicks > 100) {
          shakeY = MathUtil.nextInt(3);

          // At 101 the counter is set to 0 and then decremented to -1, which ends the shake after
          // that frame.
          if (GameController.worldView.shakeTicks == 101) {
            GameController.worldView.shakeTicks = 0;
          }
        } else {
          shakeY = MathUtil.nextInt(3);
          shakeX = MathUtil.randomInt(0, 2);
        }
        GameController.worldView.shakeTicks--;
      }
      // Applies the shake first and the camera offset second, so everything after this is drawn in
      // world coordinates.
      localScaledGraphics.translate(shakeX, shakeY);
      paramScaledGraphics.translate(-MainScreen.screenA.x, -MainScreen.screenA.y);
      if (!GameController.worldView.isFrozen()) {
        SceneBackground.drawBackground(paramScaledGraphics);
      }

      EffectManager.effectGroup.drawLayer(paramScaledGraphics, (byte) 1);

      // entities and layer-4 sprites are drawn interleaved, ordered by depth
      try {
        playerIndex = 0;
        effectIndex = 0;
        sentinelEntity.y = 10000;
        sentinelEffect.order = 10000;
        while (playerIndex < GameScreen.players.size() || effectIndex < MapObjects.itemLists[4].size()) {
          GameScreen.loopEntity = this.sentinelEntity;
          GameScreen.currentEffect = this.sentinelEffect;
          if (playerIndex < GameScreen.players.size()) {
            GameScreen.loopEntity = (Character) (GameScreen.players.get(playerIndex));
          }
          if (effectIndex < MapObjects.itemLists[4].size()) {
            GameScreen.currentEffect = (MapSprite) ((MapObjects.itemLists[4]).get(effectIndex));
          }
          // Characters come before a sprite while their y is above the sprite's order plus one
          // tile; with y 200, order 180 and tileSize 24, 200 < 204 so the character is taken
          // first.
          if ((GameScreen.currentEffect == null || GameScreen.loopEntity.y < GameScreen.currentEffect.order + MapObjects.tileSize)) {
            if ((GameScreen.loopEntity.behindLayers) && (isVisibleTo(GameScreen.loopEntity))) {
              GameScreen.loopEntity.paintEffects(paramScaledGraphics);
              GameScreen.loopEntity.draw(paramScaledGraphics);
              GameScreen.loopEntity.paintEffectsLate(paramScaledGraphics);
            }
            playerIndex++;
            // A null sprite entry is skipped together with the character, so the loop still ends.
            if ((GameScreen.currentEffect == null)) {
              effectIndex++;
            }
          } else {
            GameScreen.currentEffect.isOnScreen();
            effectIndex++;
          }
        }
      } catch (Exception localException5) {
        localException5.printStackTrace();
      }
      // Layers 0 to 2, then the world view's layer, then layer 3, giving this fixed back-to-front
      // order.
      drawLayer(paramScaledGraphics, 0);
      drawLayer(paramScaledGraphics, 1);
      drawLayer(paramScaledGraphics, 2);
      GameController.worldView.drawLayer(paramScaledGraphics, false);
      drawLayer(paramScaledGraphics, 3);
      EffectManager.hudGroup.draw(paramScaledGraphics);
      GameController.worldView.draw(paramScaledGraphics);

      if (GameHudScreen.overlayLayer != null) {
        GameHudScreen.overlayLayer.draw(paramScaledGraphics);
      }

      // Second pass: the other characters are drawn interleaved with the layer-4 sprites, so
      // sprites lower on the map cover characters behind them.
      try {
        playerIndex = 0;
        effectIndex = 0;
        sentinelEntity.y = 10000;
        sentinelEffect.order = 10000;
        while (playerIndex < GameScreen.players.size() || effectIndex < MapObjects.itemLists[4].size()) {
          GameScreen.loopEntity = this.sentinelEntity;
          GameScreen.currentEffect = this.sentinelEffect;
          if (playerIndex < GameScreen.players.size()) {
            GameScreen.loopEntity = (Character) (GameScreen.players.get(playerIndex));
          }
          if (effectIndex < MapObjects.itemLists[4].size()) {
            GameScreen.currentEffect = (MapSprite) ((MapObjects.itemLists[4]).get(effectIndex));
          }
          if ((GameScreen.currentEffect == null || GameScreen.loopEntity.y < GameScreen.currentEffect.order + MapObjects.tileSize)) {
            if ((GameScreen.loopEntity.behindLayers == false) && (isVisibleTo(GameScreen.loopEntity))) {
              GameScreen.loopEntity.paintEffects(paramScaledGraphics);
              GameScreen.loopEntity.draw(paramScaledGraphics);
              GameScreen.loopEntity.paintEffectsLate(paramScaledGraphics);
            }
            playerIndex++;
            if ((GameScreen.currentEffect == null)) {
              effectIndex++;
            }
          } else {
            if (GameScreen.currentEffect.isOnScreen()) {
              GameScreen.currentEffect.draw(paramScaledGraphics);
            }
            effectIndex++;
          }
        }
      } catch (Exception localException3) {
        localException3.printStackTrace();
      }
      EffectManager.effectGroup.drawLayer(paramScaledGraphics, (byte) 0);
      EffectManager.playerGroup.draw(paramScaledGraphics);
      EffectManager.enemyGroup.draw(paramScaledGraphics);
      TimedEffect.drawAll(paramScaledGraphics);
      for (int i = 0; i < TeleportEffect.teleportList.size(); i++) {
        TeleportEffect v = (TeleportEffect) TeleportEffect.teleportList.get(i);
        v.draw(paramScaledGraphics);
      }
      // Only the first queued teleport is drawn, and only while the character found by
      // Character.find(6, 7) is missing or not visible.
      if ((TeleportEffect.godbirdTeleportList.size() > 0)) {
        Character m = (QuestMonster) Character.find(6, (byte) 7);
        boolean bool = true;
        if (m != null && m.visible) bool = false;
        if (bool) {
          TeleportEffect v = (TeleportEffect) TeleportEffect.godbirdTeleportList.get(0);
          v.draw(paramScaledGraphics);
        }
      }
      EffectManager.bulletGroup.draw(paramScaledGraphics);

      // Third pass: character overlays are drawn in the same depth order, above every effect
      // group; sprites are only stepped over.
      try {
        playerIndex = 0;
        effectIndex = 0;
        sentinelEntity.y = 10000;
        sentinelEffect.order = 10000;
        while (playerIndex < GameScreen.players.size() || effectIndex < MapObjects.itemLists[4].size()) {
          GameScreen.loopEntity = this.sentinelEntity;
          GameScreen.currentEffect = this.sentinelEffect;
          if (playerIndex < GameScreen.players.size()) {
            GameScreen.loopEntity = (Character) (GameScreen.players.get(playerIndex));
          }
          if (effectIndex < MapObjects.itemLists[4].size()) {
            GameScreen.currentEffect = (MapSprite) ((MapObjects.itemLists[4]).get(effectIndex));
          }
          if ((GameScreen.currentEffect == null || GameScreen.loopEntity.y < GameScreen.currentEffect.order + MapObjects.tileSize)) {
            if (isVisibleTo(GameScreen.loopEntity)) {
              if (GameScreen.loopEntity.primaryOverlay != null && GameScreen.loopEntity.primaryOverlay.image != null) {
                GameScreen.loopEntity.primaryOverlay.draw(paramScaledGraphics);
              }
              if (GameScreen.loopEntity.secondaryOverlay != null && GameScreen.loopEntity.secondaryOverlay.image != null) {
                GameScreen.loopEntity.secondaryOverlay.draw(paramScaledGraphics);
              }
            }
            playerIndex++;
            if ((GameScreen.currentEffect == null)) {
              effectIndex++;
            }
          } else {
            effectIndex++;
          }
        }
      } catch (Exception localException1) {
        localException1.printStackTrace();
      }

      GameController.worldView.drawOverlay(paramScaledGraphics, 1);

      QuestMonster.paintIcon(paramScaledGraphics);
      SceneBackground.paintBackground(paramScaledGraphics);
      super.draw(paramScaledGraphics);

      // The HUD is drawn last, over the world and the base screen.
      stateManager.draw(paramScaledGraphics);
    } catch (Exception ee) {
      ee.printStackTrace();
    }
  }

  public final void update() {
    try {
      if (cooldownTimer > 0) {
        cooldownTimer--;
        if (cooldownTimer == 0) {
          MessageDispatcher.paused = false;
        }
      }
      // While the map is loading, only the cooldown advances.
      if (GameController.worldView.loading) {
        return;
      }
      for (int i = 0; i < players.size(); i++) {
        Character j = (Character) (players.get(i));
        // A targeted character counts frames; after 5 it is marked isTargeting, and the next
        // update removes it from the list.
        if (j.isTargeted && !j.isTargeting) {
          j.hitTimer++;
          if (j.hitTimer >= 5) {
            j.isTargeting = true;
          }
        } else {
          if (j == null || j.isTargeting) {
            players.remove(j);
            // Steps the index back after a removal, so the entry that moved into this slot is not
            // skipped.
            i--;
          } else {
            j.update();
            j.updateNameY();
          }
        }
      }
      MathUtil.compact(GameScreen.players);
      // every 20 frames: show titles of players standing close to each other
      if (GameController.frameCounter % 20 == 0) {
        for (int i = 0; i < players.size(); i++) {
          Character j = (Character) players.get(i);
          j.showTitle = false;
        }
        for (int i = 0; i < players.size(); i++) {
          Character j = (Character) players.get(i);
          if (j != null && !j.isBoss) {
            // Only non-boss characters of kinds 0 and 2 are compared; a pair counts as overlapping
            // when their horizontal gap is less than the wider name-plus-clan width and the
            // vertical gap is at most fontHeight + 5. With widths 40 and 55, dx 50, dy 10 and
            // fontHeight 12, 50 < 55 and 10 <= 17, so both get titles unless they are players.
            if (j.kind == 0 || j.kind == 2) {
              for (int k = i + 1; k < players.size(); k++) {
                Character m = (Character) players.get(k);
                if (m != null && !m.isBoss) {
                  if (m.kind == 0 || m.kind == 2) {
                    int titleWidthA = UiPainter.getFont(0, 2).getWidth(j.name) + (j.clan != null ? UiPainter.getFont(0, 2).getWidth(j.clan.name) : 0);
                    int titleWidthB = UiPainter.getFont(0, 2).getWidth(m.name) + (m.clan != null ? UiPainter.getFont(0, 2).getWidth(m.clan.name) : 0);
                    int maxTitleWidth = titleWidthA;
                    if (titleWidthB > titleWidthA) {
                      maxTitleWidth = titleWidthB;
                    }
                    if (MathUtil.abs(j.x - m.x) < maxTitleWidth && MathUtil.abs(j.y - m.y) <= GameController.fontHeight + 5) {
                      if (!j.isPlayer) {
                        j.showTitle = true;
                      }
                      if (!m.isPlayer) {
                        m.showTitle = true;
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
      // Reads mainPlayer without a null check, so the camera needs a main player while it is
      // locked.
      if (cameraLocked) {
        MainScreen.screenA.setTarget(mainPlayer.x - GameCanvas.halfWidth, mainPlayer.y - GameCanvas.halfHeight);
      } else {
        MainScreen.screenA.setTarget(cameraX, cameraY);
      }
      MainScreen.screenA.step();
      GameController.worldView.update();
      GameController.messageBox.update();

      EffectManager.update();
      // A kind 1 focus is stepped every frame and dropped once engaged; with no focus, the main
      // player's findTarget picks the next one.
      if (focusedEntity != null) {
        if (focusedEntity.kind == 1) {
          focusedEntity.moveToTarget();
        }
        if (focusedEntity.isEngaged()) {
          setFocusedEntity(null);
        }
      } else setFocusedEntity(mainPlayer.findTarget(2, (byte) (-1)));

      stateManager.update();

      // Finished teleports are removed at once, and the index is stepped back so none is skipped.
      for (int i = 0; i < TeleportEffect.teleportList.size(); i++) {
        TeleportEffect v = (TeleportEffect) TeleportEffect.teleportList.get(i);
        v.update();
        if (v.finished) {
          TeleportEffect.teleportList.remove(v);
          i--;
        }
      }
      // Only the head of the queue advances, and only while that character is not both visible and
      // in view, so these teleports play one after another.
      if ((TeleportEffect.godbirdTeleportList.size() > 0)) {
        Character m = (QuestMonster) Character.find(6, (byte) 7);
        boolean bool = true;
        if (m != null && isInView(m.x - m.width / 2, m.y - m.height, m.width, m.height) && m.visible) bool = false;
        if (bool) {
          TeleportEffect v = (TeleportEffect) TeleportEffect.godbirdTeleportList.get(0);
          v.update();
          if (v.finished) {
            TeleportEffect.godbirdTeleportList.remove(v);
          }
        }
      }
      Player.loadSkillData();

      if (GameHudScreen.isShowing()) {
        updateDisplay();
      } else {
        overlayScreen = null;
        infoScreen = null;
        hudScreen = null;
      }
      TimedEffect.resetTimer();
      // Only map sprites that pass isOnScreen are updated, in every layer.
      for (int j = 0; j < MapObjects.itemLists.length; j++) {
        for (int i1 = 0; i1 < MapObjects.itemLists[j].size(); i1++) {
          GameScreen.currentEffect = (MapSprite) MapObjects.itemLists[j].get(i1);
          if (GameScreen.currentEffect.isOnScreen()) {
            GameScreen.currentEffect.update();
          }
        }
      }
      AnimatedItem.update();
      // Spreads cleanups over a 4000-frame cycle: stage 2 at 1000, 3 at 2000, 4 at 3000 and 1 at
      // 3999; frame 9000 gives 1000, so stage 2 runs.
      int j = GameController.frameCounter % 4000;
      if (j == 3999) {
        cleanupByLevel(1);
      } else if (j == 1000) {
        cleanupByLevel(2);
      } else if (j == 2000) {
        cleanupByLevel(3);
      } else if (j == 3000) {
        cleanupByLevel(4);
      }

      if (pendingPointer != -1) {
        GameController.pointer.setIndex(pendingPointer);
      }
      GameController.worldView.resetFlags();
      frameCounter++;
      if (frameCounter > frameLimit) {
        frameCounter = 0;
        frameLimit = MathUtil.randomBetween(100, 150);
        MathUtil.randomBetween(1, 2);
        randomOffset = MathUtil.randomBetween(1, 2);
      }
    } catch (Exception ee) {
      ee.printStackTrace();
    }
  }

  /**
   * The main player gets input only when no popup is shown and the chat panel exists and is
   * closed; the HUD handles input every frame.
   */
  public final void handleInput() {
    super.handleInput();
    if (mainPlayer != null && !PopupMenu.shown && stateManager.chatPanel != null && !stateManager.chatPanel.isOpen()) {
      mainPlayer.handleInput();
      GameHudScreen.resetTimer();
    }
    stateManager.handleInput();
  }

  public final void updateButtons() {
    super.updateButtons();
    stateManager.updateButtons();
  }

  /**
   * An open chat panel gets the key, and the base screen still receives it afterwards.
   */
  public final void onKey(int commandPointer) {
    if (stateManager.chatPanel != null && stateManager.chatPanel.isOpen()) {
      stateManager.chatPanel.handleKey(commandPointer);
    }

    super.onKey(commandPointer);
  }

  /**
   * Null is ignored; initialize runs after the character is already in the list.
   */
  public static void addEntity(Character x) {

    if (x != null) {
      players.add(x);
      x.initialize();
    }
  }

  public static void removeEntity(Character x) {
    GameScreen.players.remove(x);
  }

  /**
   * Sets loading so update skips world work, clears effects and messages, and strips the list down
   * to the main player before clearing its queues and the focus.
   */
  public static void clearMap() {
    GameController.log("GameScr removeLoadMap");
    GameController.worldView.loading = true;
    TimedEffect.clearAll();
    GameController.messageBox.clear();
    EffectManager.clear();
    for (int i = 0; i < GameScreen.players.size(); i++) {
      Character j = (Character) (GameScreen.players.get(i));
      if (j.kind == 2) {
        GameScreen.players.remove(j);
        i--;
      }
    }
    for (int i = 0; i < GameScreen.players.size(); i++) {
      Character j = (Character) (GameScreen.players.get(i));
      if (j != mainPlayer) {
        GameScreen.players.remove(j);
        i--;
      }
    }
    if (mainPlayer != null) {
      if (mainPlayer.spawnIndex != null) mainPlayer.spawnIndex.clear();
      mainPlayer.effectQueue.clear();
      mainPlayer.isBoss = false;
    }
    setFocusedEntity(null);
    ChatPopup.instances.clear();
    GameController.worldView.objectList.clear();
    GameController.selectionMenu.enabled = false;
  }

  /**
   * Full teardown; clearMap runs while mainPlayer is still set, since it keeps and clears that
   * player, and only then are the list and mainPlayer wiped.
   */
  public static void resetGame() {
    stateManager.stopAll();
    GameController.sceneState.stopped = true;
    GameController.pendingDialog = null;
    GameController.pendingPanel = null;
    GameController.selectionMenu.enabled = false;
    clearMap();
    GameScreen.players.clear();
    GameHudScreen.resetFlags(true);
    GameScreen.mainPlayer = null;
    setFocusedEntity(null);
    ScriptEngine.pool.clear();
    Player.tradeItem = null;
    Player.tradeTarget = null;
    Player.tradeSlot = null;
  }

  /**
   * Group skills act only on the first target entry, looked up in the given list; other skills
   * cast on every entry that resolves, skipping unresolved ones.
   */
  public static void castSkill(Skill paramSkillTemplate, ObjectList paramVector) {
    if (Skill.isGroup(paramSkillTemplate.skillType)) {
      EntryBinding localIntPair4 = (EntryBinding) paramSkillTemplate.targets.get(0);
      Character localMonsterChar1 = Character.find(localIntPair4.type, localIntPair4.id, paramVector);
      localMonsterChar1.castSkill(paramSkillTemplate, localIntPair4.damage, localIntPair4.extraValue);
    } else {
      for (int i = 0; i < paramSkillTemplate.targets.size(); i++) {
        EntryBinding localIntPair1 = (EntryBinding) paramSkillTemplate.targets.get(i);
        Character localMonsterChar2 = Character.find(localIntPair1.type, localIntPair1.id, paramVector);
        if (localMonsterChar2 != null) {
          localMonsterChar2.castSkill(paramSkillTemplate, localIntPair1.damage, localIntPair1.extraValue);
        }
      }
    }
  }

  /**
   * Lifetime is customDuration when positive, else duration. A melee effect becomes one untargeted
   * effect; otherwise each target entry gets its own effect, and an empty list gives a single
   * untargeted one. Casts by the main player also apply item effects.
   */
  public static void spawnProjectile(SkillInfo paramMonsterCmd, Character paramMonsterChar, ObjectList paramVector) {
    int i = 0;
    if (paramMonsterCmd.customDuration > 0) {
      i = paramMonsterCmd.customDuration;
    } else {
      i = paramMonsterCmd.duration;
    }
    if (SkillEffect2.isMeleeType(paramMonsterCmd.effectId)) {
      addEffect(new SkillEffect2(-1, paramMonsterCmd.effectId, i, paramMonsterChar, null, paramVector, paramMonsterCmd.hp, paramMonsterCmd.mp, -1));
    } else if (paramVector.size() > 0) {
      for (int k = 0; k < paramVector.size(); k++) {
        EntryBinding localIntPair = (EntryBinding) paramVector.get(k);
        Character localMonsterChar = Character.findByTypeAndId(localIntPair.type, localIntPair.id);
        addEffect(new SkillEffect2(-1, paramMonsterCmd.effectId, i, paramMonsterChar, localMonsterChar, paramVector, paramMonsterCmd.hp, paramMonsterCmd.mp, -1));
      }
    } else {
      addEffect(new SkillEffect2(-1, paramMonsterCmd.effectId, i, paramMonsterChar, null, paramVector, paramMonsterCmd.hp, paramMonsterCmd.mp, -1));
    }

    if (paramMonsterChar == mainPlayer) {
      Character.applyItemEffect(paramMonsterCmd, paramVector);
    }
  }

  /**
   * Static effects go straight to EffectManager.addSkillEffect with the given id and no target
   * list; the rest follow spawnProjectile, using the three given values in place of hp and mp.
   */
  public static void spawnProjectileAt(int paramInt1, SkillInfo paramMonsterCmd, Character paramMonsterChar,
                                       ObjectList paramVector, int paramInt2, int paramInt3, int paramInt4) {
    int i = 0;
    if (paramMonsterCmd.customDuration > 0) {
      i = paramMonsterCmd.customDuration;
    } else {
      i = paramMonsterCmd.duration;
    }
    if (SkillEffect2.isStaticType(paramMonsterCmd.effectId)) {
      SkillEffect2 localSkillEffect1 = new SkillEffect2(paramInt1, paramMonsterCmd.effectId, i, paramMonsterChar, null, null, paramInt2, paramInt3, paramInt4);
      EffectManager.addSkillEffect(localSkillEffect1);
    } else if (paramVector.size() > 0) {
      if (SkillEffect2.isMeleeType(paramMonsterCmd.effectId)) {
        addEffect(new SkillEffect2(-1, paramMonsterCmd.effectId, i, paramMonsterChar, null, paramVector, paramInt2, paramInt3, paramInt4));
      } else {
        for (int k = 0; k < paramVector.size(); k++) {
          EntryBinding localIntPair = (EntryBinding) paramVector.get(k);
          Character localMonsterChar = Character.findByTypeAndId(localIntPair.type, localIntPair.id);
          addEffect(new SkillEffect2(-1, paramMonsterCmd.effectId, i, paramMonsterChar, localMonsterChar, paramVector, paramInt2, paramInt3, paramInt4));
        }
      }
    } else {
      addEffect(new SkillEffect2(-1, paramMonsterCmd.effectId, i, paramMonsterChar, null, paramVector, paramInt2, paramInt3, paramInt4));
    }
  }

  public static void spawnEffect(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5) {
    PlayEffect localPlayEffect = new PlayEffect(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5);
    addEffect(localPlayEffect);
  }

  public static void spawnEffectWithLevel(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6) {
    PlayEffect localPlayEffect = new PlayEffect(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, 0);
    addEffect(localPlayEffect);
  }

  public static void spawnEffectOnEntity(int effectId, int param1, int param2, int param3, Character target, int param5, int param6, int param7) {
    PlayEffect effect = new PlayEffect(effectId, 0, param2, param3, target, 0, param6, param7);
    addEffect(effect);
  }

  public static void spawnEffectAt(int effectId, Character npc, int param2, int param3) {
    PlayEffect effect = new PlayEffect(effectId, npc, param2, param3);
    addEffect(effect);
  }

  public static void showMessage(String message, int x, int y, byte type) {
    FloatingText text = new FloatingText(message, x, y, type);
    EffectManager.addBullet(text);
  }

  public static void showMessageWithCr(String paramString, int paramInt1, int paramInt2, byte paramByte, AnimFrame paramCapIndex, int paramInt3) {
    FloatingText text = new FloatingText(paramString, paramInt1, paramInt2, 4, paramCapIndex, 1);
    EffectManager.addBullet(text);
  }

  /**
   * Layer 0 effects join the player group, drawn after the second pass; others join the HUD group,
   * drawn before the world view.
   */
  private static void addEffect(Projectile effect) {
    if (effect.layer == 0) {
      EffectManager.addPlayer(effect);
    } else {
      EffectManager.addHud(effect);
    }
  }

  /**
   * Matches only kind 1 characters; the first match wins.
   */
  public static Character findPlayerById(int paramInt) {
    for (int i = 0; i < players.size(); i++) {
      Character localmv = (Character) (players.get(i));
      if ((localmv.kind == 1) && (localmv.id == paramInt)) {
        return localmv;
      }
    }
    return null;
  }

  /**
   * Arguments are id then kind; the main player is checked before the list.
   */
  public static Character findEntity(int paramInt1, int paramInt2) {
    if ((mainPlayer != null) && (paramInt1 == mainPlayer.id) && (paramInt2 == mainPlayer.kind)) {
      return mainPlayer;
    }
    for (int i = 0; i < players.size(); i++) {
      Character localmv = (Character) (players.get(i));
      if ((localmv.kind == paramInt2) && (localmv.id == paramInt1)) {
        return localmv;
      }
    }
    return null;
  }

  /**
   * Returns the first inventory item matching both category and itemId, or null.
   */
  public static Item findItemByKey(byte paramByte, short paramShort) {
    for (int i = 0; i < Player.inventory.size(); i++) {
      Item localItemTemplate = (Item) (Player.inventory.get(i));
      if ((localItemTemplate != null) && (localItemTemplate.category == paramByte) && (localItemTemplate.itemId == paramShort)) {
        return localItemTemplate;
      }
    }
    return null;
  }

  /**
   * The else-if chain runs at most one branch, and 0 takes the same branch as 1. Each stage calls
   * removeStale with 10 on its own caches; stage 1 also resets every bullet-group projectile and
   * stage 3 marks them active. System.gc follows every call.
   */
  public static void cleanupByLevel(int i) {
    if (i == 0 || i == 1) {
      ImageCache.removeStale(ImageCache.cacheBase, 10);
      ImageCache.removeStale(ImageCache.cache2000, 10);
      ImageCache.removeStale(ImageCache.cache3000, 10);
      ImageCache.removeStale(ImageCache.cache4000, 10);
      for (int j = 0; j < EffectManager.bulletGroup.size(); j++) {
        Projectile localProjectile = (Projectile) EffectManager.bulletGroup.get(j);
        localProjectile.reset();
      }
    } else if (i == 0 || i == 2) {
      ImageCache.removeStale(ImageCache.cacheType30, 10);
      ImageCache.removeStale(ImageCache.cacheType31, 10);
      ImageCache.removeStale(ImageCache.cacheMisc, 10);
    } else if (i == 0 || i == 3) {
      ImageCache.removeStale(ImageCache.cache7000, 10);
      ImageCache.removeStale(ImageCache.cache13000, 10);
      ImageCache.removeStale(ImageCache.cache4500, 10);
      for (int j = 0; j < EffectManager.bulletGroup.size(); j++) {
        Projectile localProjectile = (Projectile) EffectManager.bulletGroup.get(j);
        localProjectile.active = true;
      }
    } else if (i == 0 || i == 4) {
      ImageCache.removeStale(ImageCache.cacheType14, 10);
      ImageCache.removeStale(ImageCache.cacheType12, 10);
      ImageCache.removeStale(ImageCache.cacheType11, 10);
      ImageCache.removeStale(ImageCache.cache10000, 10);
      ImageCache.removeStale(ImageCache.cache9000, 10);
      ImageCache.removeStale(ImageCache.cache17000, 10);
      ImageCache.removeStale(ImageCache.cache18000, 10);
    }
    System.gc();
  }

  /**
   * Returns false only when a camera exists and the box lies outside the screen, widened by the
   * width on both sides, by the height above and by 1.5 times the height below. With camera y 100,
   * screenHeight 320 and height 40, y may range from 60 to 480.
   */
  public static boolean isInView(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    if ((MainScreen.screenA != null)
        && ((paramInt1 < MainScreen.screenA.x - paramInt3)
        || (paramInt1 > MainScreen.screenA.x + GameCanvas.screenWidth + paramInt3)
        || (paramInt2 < MainScreen.screenA.y - paramInt4)
        || (paramInt2 > MainScreen.screenA.y + GameCanvas.screenHeight + (paramInt4 * 3 / 2)))) {
      return false;
    }
    return true;
  }

  /**
   * Every call first dismounts the main player, even when the new target is then refused; a
   * refused kind 1 target leaves the previous focus in place. Clearing the focus hides all chat
   * popups.
   */
  public static void setFocusedEntity(Character paramKnob1) {
    if (mainPlayer != null) {
      mainPlayer.setMounted(false);
    }
    if ((paramKnob1 != null) && (paramKnob1.kind == 1) && (!mainPlayer.canTarget(paramKnob1))) {
      return;
    }
    focusedEntity = paramKnob1;
    if (focusedEntity != null) {
      if (focusedEntity.kind == 1) {
        focusedEntity.moveToTarget();
      } else {
        GameController.showTarget(focusedEntity);
      }
    } else {
      ChatPopup.hideAll();
    }
  }

  /**
   * Reuses the inbox for this id or creates and registers one with the name, marks it read, and
   * appends a kind 3 row to the chat list before scrolling to the top and switching to state 0.
   */
  public static void addChatInbox(int id, String name) {
    PropertyMap localPropertyMap;
    boolean bool = false;
    if ((localPropertyMap = Player.findInbox(id)) == null) {
      localPropertyMap = new PropertyMap(id);
      bool = true;
    }
    if (bool) {
      localPropertyMap.name = name;
      Player.chatInbox.add(localPropertyMap);
    }
    localPropertyMap.unread = false;
    ObjectList row = new ObjectList("add chat inbox");
    GameController.latestMissile = new Missile(name, id, localPropertyMap.time);
    GameController.latestMissile.setKind(3);
    row.add(GameController.latestMissile);
    GameController.chatList.add(row);
    GameController.chatList.scrollPos = 0;
    GameController.chatList.select(GameController.sentinelEntity);
    MainScreen.setState((byte) (0));
    GameController.chatList.reset();
  }

  /**
   * Nulls every static, including players and stateManager, so update, draw and the static helpers
   * fail until cinitclone runs again.
   */
  public static void clears() {
    loopEntity = null;
    focusedEntity = null;
    mainPlayer = null;
    cameraLocked = false;
    mapLoaded = false;
    cameraX = 0;
    cameraY = 0;
    menuState = 0;
    players = null;
    shakeX = 0;
    shakeY = 0;
    stateManager = null;
    currentEffect = null;
    sentinelEffect = null;
    cooldownTimer = 0;
    frameCounter = 0;
    frameLimit = 0;
    randomOffset = 0;
    pendingPointer = 0;
  }

}
