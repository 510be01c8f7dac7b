/*
 * Turns server packets into client state: login and registration replies store credentials,
 * character, NPC and monster records become actors, and map-change packets rebuild the tile map,
 * portals, camera and entity lists in one pass. Each reader takes fields from the packet's
 * DataInputStream in a fixed wire order, so every field must be read even when its value is thrown
 * away. Skill data waits in the reader field until ServerCommands.loadedFlags matches the player's
 * mapIndex, and resetTimer applies it then. Actors go on the map through addObjectToMap, which
 * drops any actor whose id and type are already present.
 */
package game6;

import game.com.team.sttt.GameMidlet;
import game.com.team.sttt.GameView;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

// Handlers for incoming server packets covering login, characters, map changes and object
// updates, plus the helpers they share. Members used here but declared elsewhere in this class:
//   private static byte randomParity()
//   private static void applySkillEffects(ByteStream packet)
//   private static Actor readMonster(ByteStream packet, boolean flag)
public final class PacketHandler extends HudRenderer {
   /**
    * Packet held back by handleDeferredPacket while skill data for the player's map is not yet
    * loaded; resetTimer reads it once and sets this back to null.
    */
   private ByteStream reader = null;
   private int channelId = 15;
   /**
    * Dialog id sent with the player's choice in onHover; cinitclone sets it to -1.
    */
   private static short lastId;
   private static byte mode;
   private static byte phase;
   public static byte pendingByte;
   public static byte kind;
   private static byte stateInitial;
   private static byte lastStateFlag;
   private static byte stateFinal;

   static {
      Static.regClass(15);
      // Puts the static fields at their start values; cinitclone can be called again later to
      // restore the same values.
      cinitclone();
   }

   public static void cinitclone() {
      lastId = -1;
      mode = 0;
      phase = 0;
      pendingByte = 1;
      kind = 2;
      stateInitial = 0;
      lastStateFlag = 1;
      stateFinal = 2;
   }

   /**
    * Only action 0 does anything: it sends the choice under lastId and closes the dialog. The
    * choice is cast to a byte, so a value such as 200 is sent as -56.
    */
   public final void onHover(int action, int choice) {
      switch (action) {
         case 0:
            ServerCommands.getInstance().sendChoiceDialog(lastId, (byte)choice);
            DialogMenu.close();
            break;
         default:
            break;
      }
   }

   /**
    * Reads a boolean (primary account) and then a result byte. The credentials and server index
    * are saved before the result is checked, so they are stored even when the result is non-zero.
    * On result 0 the fashion screen opens, map 31 loads and background level 0 is set.
    */
   public static void handleLoginReply(ByteStream packet) {
      try {
         boolean primaryAccount = packet.inputStream().readBoolean();
         byte result = packet.inputStream().readByte();
         if (primaryAccount) {
            LoginScreen.loginType = 0;
         } else {
            LoginScreen.loginType = 1;
         }

         // A name typed into the field takes priority, and its password is taken from the password
         // field; an empty name field falls back to the userName and password already held by
         // LoginScreen.
         if (!GameCanvas.gameScreen.nameField.getText().equals("")) {
            SaveStorage.saveUserPass(
               GameCanvas.gameScreen.nameField.getText(), GameCanvas.gameScreen.passwordField.getText(), LoginScreen.loginType
            );
         } else {
            SaveStorage.saveUserPass(LoginScreen.userName, LoginScreen.password, LoginScreen.loginType);
         }

         // A failure to save the server index is only printed and does not stop the login.
         try {
            GameMidlet.saveRecord("MAIN_IndexServer", new byte[]{GameCanvas.serverIndex});
         } catch (Exception e) {
            e.printStackTrace();
         }

         if (result != 0) {
            return;
         }

         // The load map is removed only when the fashion screen is not already showing.
         if (GameCanvas.currentScreen != GameCanvas.fashionScreen) {
            GameScreen.removeLoadMap();
         }

         GameCanvas.inventoryScreen.open(GameCanvas.fashionScreen);
         GameCanvas.currentMap.loadMapById(31, -1, (byte)0);
         MapBackground.loadLevel(0, 0);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The reply holds a UTF user name and then a UTF password; both are stored with loginType 1 and
    * saved straight away.
    */
   public static void handleRegisterReply(ByteStream packet) {
      try {
         LoginScreen.userName = packet.inputStream().readUTF();
         LoginScreen.password = packet.inputStream().readUTF();
         LoginScreen.loginType = 1;
         SaveStorage.saveUserPass(LoginScreen.userName, LoginScreen.password, LoginScreen.loginType);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Wire order: int id, UTF name, byte mapIndex, byte class, short x, short y, byte stance, short
    * aux, six short stats, int maxHp, int hp. If reading fails before the ScrollMenu is built the
    * result is null; if it fails later, a partly filled actor is returned.
    */
   private static Actor readCharacter(ByteStream packet, byte flag) {
      Actor actor = null;

      try {
         int id = packet.inputStream().readInt();
         String name = packet.inputStream().readUTF();
         byte mapIndex = packet.inputStream().readByte();
         byte charClass = packet.inputStream().readByte();
         short posX = packet.inputStream().readShort();
         short posY = packet.inputStream().readShort();
         byte stance = packet.inputStream().readByte();
         short auxValue = packet.inputStream().readShort();
         actor = new ScrollMenu(id, name, mapIndex, charClass, posX, posY);
         short stat1 = packet.inputStream().readShort();
         short stat2 = packet.inputStream().readShort();
         short stat3 = packet.inputStream().readShort();
         short stat4 = packet.inputStream().readShort();
         short stat5 = packet.inputStream().readShort();
         short stat6 = packet.inputStream().readShort();
         int maxHp = packet.inputStream().readInt();
         int hp = packet.inputStream().readInt();
         // Stats are passed in the order 1, 4, 5, 6, 3, 2 rather than wire order, the same order
         // readPlayerInfo uses.
         actor.setAttributes(stat1, stat4, stat5, stat6, stat3, stat2);
         actor.setStance(stance);
         actor.auxValue = auxValue;
         actor.maxHp = maxHp;
         actor.hp = hp;
         // Stats are recalculated only after hp and maxHp are set, so the result includes the
         // values from this packet.
         actor.recalcStats();
         actor.isBusyWithAction();
      } catch (Exception e) {
         e.printStackTrace();
      }

      return actor;
   }

   /**
    * Creates a placeholder player if none exists and then overwrites its fields from the packet.
    * After that it restores the auto HP/MP potions from the saved record when the hotkey data
    * leaves any auto slot empty.
    */
   public static void readPlayerInfo(ByteStream packet) {
      try {
         if (GameScreen.player == null) {
            GameScreen.player = new Player(0, "unname", (byte)0, (byte)0, 0, 0);
         }

         int id = packet.inputStream().readInt();
         String name = packet.inputStream().readUTF();
         byte mapIndex = packet.inputStream().readByte();
         short posX = packet.inputStream().readShort();
         short posY = packet.inputStream().readShort();
         byte charClass = packet.inputStream().readByte();
         short stat1 = packet.inputStream().readShort();
         short stat2 = packet.inputStream().readShort();
         short stat3 = packet.inputStream().readShort();
         short stat4 = packet.inputStream().readShort();
         short stat5 = packet.inputStream().readShort();
         short stat6 = packet.inputStream().readShort();
         short moveValue1 = packet.inputStream().readShort();
         short moveValue2 = packet.inputStream().readShort();
         byte moveFlag = packet.inputStream().readByte();
         int vital1 = packet.inputStream().readInt();
         int vital2 = packet.inputStream().readInt();
         int vital3 = packet.inputStream().readInt();
         int vital4 = packet.inputStream().readInt();
         byte stance = packet.inputStream().readByte();
         short auxValue = packet.inputStream().readShort();
         // An int that is read and thrown away so the fields after it stay aligned.
         packet.inputStream().readInt();
         byte bonusPower = packet.inputStream().readByte();
         short powerScale = packet.inputStream().readShort();
         short turnDelay = packet.inputStream().readShort();
         short turnSpeed = packet.inputStream().readShort();
         byte hpMaxBase = packet.inputStream().readByte();
         byte mpMaxBase = packet.inputStream().readByte();
         short optionalValue = 0;

         // The last short and byte are optional: a packet that ends early leaves optionalValue at
         // 0 and mapMode at 1.
         try {
            optionalValue = packet.inputStream().readShort();
         } catch (Exception e) {
         }

         byte mapMode = 1;

         try {
            mapMode = packet.inputStream().readByte();
         } catch (Exception e) {
         }

         GameScreen.player.id = id;
         GameScreen.player.name = name;
         GameScreen.player.mapIndex = mapIndex;
         GameScreen.player.posX = posX;
         GameScreen.player.posY = posY;
         // The spawn position also becomes the home and start positions.
         GameScreen.player.homeX = posX;
         GameScreen.player.homeY = posY;
         GameScreen.player.startX = posX;
         GameScreen.player.startY = posY;
         GameScreen.player.recalcStats();
         GameScreen.player.charClass = charClass;
         GameScreen.player.setAttributes(stat1, stat4, stat5, stat6, stat3, stat2);
         GameScreen.player.setMoveData(moveValue1, moveValue2, moveFlag);
         GameScreen.player.setVitals(vital1, vital2, vital3, vital4);
         GameScreen.player.setStance(stance);
         GameScreen.player.auxValue = auxValue;
         Player.powerScale = powerScale;
         Player.bonusPower = bonusPower;
         Player.snapshotScale();
         GameScreen.player.turnDelay = turnDelay;
         GameScreen.player.turnSpeed = turnSpeed;
         GameScreen.player.turnStep = 0;
         Player.hpMaxBase = hpMaxBase;
         Player.mpMaxBase = mpMaxBase;
         GameScreen.player.optionalValue = optionalValue;
         Player.setMapMode(mapMode);
         // The player is added to the entity list only when no type-0 actor with this id exists,
         // so receiving this packet again does not add it twice.
         if (Actor.findActor(id, (byte)0) == null) {
            GameScreen.addEntity(GameScreen.player);
         }

         // The stored record is read only while at least one of the three auto slots is still
         // empty. Two shorts are read from it, the HP potion id and then the MP potion id, and -1
         // means no potion.
         SaveStorage.loadHotkeyPotions();
         byte[] autoData;
         if ((Player.autoHpItem == null || Player.autoMpItem == null || Player.autoPetItem == null)
            && (autoData = GameMidlet.loadRecord("PLAYER_AUTO_HPMP")) != null) {
            try {
               ByteArrayInputStream byteStream = new ByteArrayInputStream(autoData);
               DataInputStream dataStream;
               short hpPotionId = (dataStream = new DataInputStream(byteStream)).readShort();
               short mpPotionId = dataStream.readShort();
               if (Player.autoHpItem == null && hpPotionId != -1) {
                  Item template = Potion.getPotion(hpPotionId);
                  Potion potion;
                  // An equipped template is copied into a new Potion, with its details, stats and
                  // description. Otherwise a plain Potion is built and added to potionList.
                  if (template.equipped) {
                     (potion = new Potion((byte)4, hpPotionId, (short)0)).setDetails(
                        template.imageId, template.itemName, template.bonus, template.flavorText, template.info, template.slot, template.charges, template.bonusTwo, template.exp, template.altImageId
                     );
                     potion.setStats((short)0, template.minValue, template.maxValue, template.price, (byte)0, "");
                     potion.addFullDescription(template.info, null, null, null);
                  } else {
                     potion = new Potion((byte)4, hpPotionId, (short)0, false);
                     Potion.potionList.add(potion);
                  }

                  Player.autoHpItem = potion;
                  // Queued at the current frame time with -1 as the last argument, and the item
                  // shows its count.
                  EffectQueue.enqueue(EffectQueue.hpQueue, Player.autoHpItem, GameCanvas.frameTime, -1);
                  potion.showCount = true;
               }

               // The MP slot follows the same steps as the HP slot and is filled only when it is
               // empty and the stored id is not -1.
               if (Player.autoMpItem == null && mpPotionId != -1) {
                  Item template = Potion.getPotion(mpPotionId);
                  Item item;
                  if (template.equipped) {
                     Potion potion = new Potion((byte)4, mpPotionId, (short)0);
                     item = potion;
                     potion.setDetails(
                        template.imageId, template.itemName, template.bonus, template.flavorText, template.info, template.slot, template.charges, template.bonusTwo, template.exp, template.altImageId
                     );
                  } else {
                     item = new Potion((byte)4, mpPotionId, (short)0, false);
                     Potion.potionList.add(item);
                  }

                  Player.autoMpItem = item;
                  EffectQueue.enqueue(EffectQueue.mpQueue, Player.autoMpItem, GameCanvas.frameTime, -1);
                  item.showCount = true;
               }
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

         GameCanvas.showChatTabs();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Applies the held-back packet once the loaded skill data matches the player's mapIndex. reader
    * is cleared afterwards, so the packet is applied only once.
    */
   public final void resetTimer() {
      if (GameScreen.player != null && this.reader != null && ServerCommands.loadedFlags == GameScreen.player.mapIndex) {
         this.readInventory(this.reader);
         this.reader = null;
      }
   }

   /**
    * Does nothing when there is no player. If skill data for the player's map is missing it is
    * requested and the packet is stored, replacing any packet stored earlier; otherwise the packet
    * is read at once.
    */
   public final void handleDeferredPacket(ByteStream packet) {
      if (GameScreen.player != null) {
         if (ServerCommands.loadedFlags != GameScreen.player.mapIndex) {
            ServerCommands.getInstance().requestSkillData(GameScreen.player.mapIndex);
            this.reader = packet;
         } else {
            this.readInventory(packet);
         }
      }
   }

   /**
    * Wire order: int bonusStr, int bonusDex, byte active count with that many short skill ids,
    * then byte passive count with short ids. Both lists are cleared before they are refilled. A
    * count byte above 127 arrives negative and adds no skills.
    */
   private void readInventory(ByteStream packet) {
      try {
         int bonusStr = packet.inputStream().readInt();
         int bonusDex = packet.inputStream().readInt();
         Player.bonusStr = bonusStr;
         Player.bonusDex = bonusDex;
         if (Player.activeSkills.size() > 0) {
            Player.activeSkills.clear();
         }

         byte activeCount = packet.inputStream().readByte();

         for (int i = 0; i < activeCount; i++) {
            // Active skill ids are looked up with category 3 in Skill.activeSkills, and passive
            // ones with 12 in Skill.passiveSkills.
            Skill skill = Skill.findSkill(packet.inputStream().readShort(), (byte)3, Skill.activeSkills);
            Player.activeSkills.add(skill);
         }

         if (Player.passiveSkills.size() > 0) {
            Player.passiveSkills.clear();
         }

         byte passiveCount = packet.inputStream().readByte();

         for (int i = 0; i < passiveCount; i++) {
            Skill skill = Skill.findSkill(packet.inputStream().readShort(), (byte)12, Skill.passiveSkills);
            Player.passiveSkills.add(skill);
         }

         Item.sortByType(Player.activeSkills);
         Item.sortByType(Player.passiveSkills);
         Skill.getCategoryName(GameScreen.player.mapIndex);
         // The item slots are cleared before the loop below fills them again from the sorted
         // active list.
         Player.clearItemSlots();

         // Only active skills of type2 1 or 2 get a slot. For each one, the list is scanned for a
         // type2 5 or 6 skill whose parentId equals its group. The last match in list order wins:
         // with group 7 and two such skills with parentId 7, the later one's info is used.
         for (int i = 0; i < Player.activeSkills.size(); i++) {
            Skill skill;
            if ((skill = (Skill)Player.activeSkills.get(i)).type2 == 1 || skill.type2 == 2) {
               SkillInfo info;
               if ((info = SkillInfo.fromSkill(skill)) != null) {
                  // An upgraded form of this skill replaces the shown info
                  for (int j = 0; j < Player.activeSkills.size(); j++) {
                     Skill other;
                     if ((other = (Skill)Player.activeSkills.get(j)).type2 == 5 || other.type2 == 6) {
                        if (skill.group == other.parentId) {
                           info = SkillInfo.fromSkill(other);
                        }
                     }
                  }

                  // Usability is still taken from the base skill even when the info came from an
                  // upgrade.
                  info.updateUsable(skill);
                  // The slot index comes from SlotManager.count.
                  Player.setSlot(SlotManager.count, info, null);
               }
            }
         }

         // The slot count is reset to the number of HUD button positions.
         GameHud.slotCount = GameHud.buttonPositions.length;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * A leading type byte of 2 means a monster record follows; any other value means a character
    * record. A new actor is placed on the map, and one byte more tells whether it arrives hidden.
    * For an actor already present, the decoded copy is not added; the effect plays at the decoded
    * position, and the present actor is made away if the decoded hp is 0 or less.
    */
   public final void readObjectUpdate(ByteStream packet) {
      try {
         byte objectType = packet.inputStream().readByte();
         Actor actor = objectType == 2 ? (Monster)readMonster(packet, false) : (ScrollMenu)readCharacter(packet, (byte)1);
         if (actor == null) {
            return;
         }

         Actor present;
         if ((present = Actor.findActor(actor.id, actor.type)) == null) {
            // This byte is read only for actors not yet present. A value of 1 adds the actor
            // hidden, with no effect, and sends an action with a random parity.
            if (packet.inputStream().readByte() == 1) {
               actor.hidden = true;
               addObjectToMap(actor);
               sendAction(actor.id, randomParity(), (byte)1);
               return;
            }

            addObjectToMap(actor);
            // Effect 140 plays at the spawn point; an actor that arrives with hp 0 or less is made
            // away straight away.
            GameScreen.addBoomEffect(140, actor.posX, actor.posY, 0, 0);
            if (actor.hp <= 0) {
               actor.becomeAway();
            }
         } else {
            GameScreen.addBoomEffect(140, actor.posX, actor.posY, 0, 0);
            if (actor.hp <= 0) {
               present.becomeAway();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The NPC is skipped when its id is already found, but its whole record is still read so the
    * stream stays aligned for the records after it. Positions
    * arrive in tiles and are scaled by TILE_SIZE; with centerInTile, x is moved by half a tile.
    * For example, with TILE_SIZE 24, tile 3 becomes x = 72 + 12 = 84.
    */
   public static void readNpcSpawn(ByteStream packet, boolean centerInTile) {
      try {
         int offsetX = 0;
         if (centerInTile) {
            offsetX = TileMap.TILE_SIZE / 2;
         }

         short npcId;
         Actor existing;
         // The NPC id is checked with findPlayerById before the rest of the record is read.
         existing = GameScreen.findPlayerById(npcId = packet.inputStream().readShort());
         short templateId = packet.inputStream().readShort();
         short tileX = packet.inputStream().readShort();
         short tileY = packet.inputStream().readShort();
         int value1 = packet.inputStream().readInt();
         int value2 = packet.inputStream().readInt();
         int unused = 0;
         byte direction = packet.inputStream().readByte();
         short extraShort = 0;
         // Defaults for the optional tail: if the short is read but the byte is missing,
         // extraShort keeps the value read and extraByte stays -2.
         byte extraByte = -2;

         try {
            extraShort = packet.inputStream().readShort();
            extraByte = packet.inputStream().readByte();
         } catch (Exception e) {
         }

         if (existing != null) {
            return;
         }

         // Only x gets the half-tile offset; y is the tile row times TILE_SIZE.
         GameScreen.addPanelItem(Npc.create(npcId, templateId, tileX * TileMap.TILE_SIZE + offsetX, tileY * TileMap.TILE_SIZE, value1, value2, direction, extraShort, extraByte));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The packet holds repeated records until it runs out: type byte, int id, short x, short y,
    * byte direction. An unknown object triggers an info request (type 1 through
    * requestMonsterInfo, any other type through requestPlayerInfo). A blocked actor's record is
    * skipped, and the records after it are still applied.
    */
   public static void readObjectRemoval(ByteStream packet) {
      try {
         // Records are read until no bytes remain; a record cut short ends the loop through the
         // caught exception.
         while (packet.inputStream().available() > 0) {
            byte objectType = packet.inputStream().readByte();
            int objectId = packet.inputStream().readInt();
            short targetX = packet.inputStream().readShort();
            short targetY = packet.inputStream().readShort();
            byte direction = packet.inputStream().readByte();
            Actor actor;
            if ((actor = Actor.findActor(objectId, objectType)) == null) {
               // Type 1 ids go to requestMonsterInfo, and every other type goes to
               // requestPlayerInfo.
               if (objectType != 1) {
                  ServerCommands.getInstance().requestPlayerInfo(objectType, objectId);
               } else {
                  ServerCommands.getInstance().requestMonsterInfo(objectId);
               }
            } else {
               if (actor.isBlocked) {
                  continue;
               }

               // Records for the local player are ignored, so the client's own movement is not
               // changed by the server here.
               if (actor != GameScreen.player) {
                  // For type 1 actors the target also becomes the start and home position, and the
                  // actor is marked idle.
                  if (actor.type == 1) {
                     actor.isIdle = true;
                     actor.startX = targetX;
                     actor.homeX = targetX;
                     actor.startY = targetY;
                     actor.homeY = targetY;
                  }

                  // The move is stored as the current target and also appended to the queue.
                  actor.moveTarget = new MoveInfo(targetX, targetY, direction);
                  actor.moveQueue.add(actor.moveTarget);
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Reads an int id and then an optional type byte; if the type is missing it stays 0. A found
    * actor that is not blocked gets effect 140 and is flagged as in battle.
    */
   public static void readObjectAction(ByteStream packet) {
      try {
         byte objectType = 0;
         int objectId = packet.inputStream().readInt();

         try {
            objectType = packet.inputStream().readByte();
         } catch (Exception e) {
         }

         Actor actor;
         if ((actor = Actor.findActor(objectId, objectType)) != null && !actor.isBlocked) {
            GameScreen.addBoomEffect(140, actor.posX, actor.posY, 0, 0);
            actor.inBattle = true;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public final void readMapChange(ByteStream packet) {
      try {
         // The old map id is kept so the loading screen can choose its direction below.
         int previousMapId = GameCanvas.currentMap.mapId;
         GameScreen.removeLoadMap();
         GameCanvas.inventoryScreen.open(GameCanvas.loginScreen);
         short mapId = packet.inputStream().readShort();
         GameCanvas.currentMap.mapId = mapId;
         GameCanvas.currentMap.mapName = TileMap.tileName(mapId);
         // Wire order: short mapId, byte lastIndex, byte level, int length with map bytes, int
         // length with item-map bytes, portal list, short player x and y, characters, NPCs,
         // monsters, then skill effects.
         byte lastIndex = packet.inputStream().readByte();
         GameCanvas.currentMap.lastIndex = lastIndex;
         byte level = packet.inputStream().readByte();
         // A length greater than the bytes left throws, and the outer catch then abandons the rest
         // of the map change. A length of 0 or less leaves the array null.
         int mapSize = checkedLength(packet, packet.inputStream().readInt());
         byte[] mapBytes = null;
         if (mapSize > 0) {
            mapBytes = new byte[mapSize];
            packet.inputStream().read(mapBytes);
         }

         int itemMapSize = checkedLength(packet, packet.inputStream().readInt());
         byte[] itemMapBytes = null;
         new StringBuffer("size:").append(itemMapSize).toString();
         if (itemMapSize > 0) {
            itemMapBytes = new byte[itemMapSize];
            packet.inputStream().read(itemMapBytes);
         }

         TileMap.portalList.clear();
         byte portalCount = packet.inputStream().readByte();
         // Becomes 1 if any portal has kind 1 and stays 0 otherwise; it is passed to loadMapBytes.
         byte portalKind = 0;

         for (int i = 0; i < portalCount; i++) {
            PointEffect portal;
            (portal = new PointEffect()).name = packet.inputStream().readUTF();
            portal.x = packet.inputStream().readShort();
            portal.y = packet.inputStream().readShort();
            portal.kind = packet.inputStream().readByte();
            if (portal.kind == 1) {
               portalKind = portal.kind;
            }

            TileMap.portalList.add(portal);
         }

         short playerX = packet.inputStream().readShort();
         short playerY = packet.inputStream().readShort();
         // The camera's top-left corner is placed so the player is centred: with the player at
         // (400, 300) and half sizes 120 and 160, the camera goes to (280, 140).
         Viewport.camera.moveTo(playerX - GameView.viewHalfWidth, playerY - GameView.viewHalfHeight);
         if (GameScreen.player != null) {
            GameScreen.player.posX = playerX;
            GameScreen.player.posY = playerY;
            // A pet that is present is moved onto the player's new position.
            if (GameScreen.player.hasPet && GameScreen.player.pet != null) {
               GameScreen.player.pet.posX = GameScreen.player.posX;
               GameScreen.player.pet.posY = GameScreen.player.posY;
            }
         }

         // The map bytes are loaded before the item map, and both after the portals and the player
         // position are set.
         GameCanvas.currentMap.loadMapBytes(mapBytes, portalKind);
         GameCanvas.currentMap.loadItemMap(itemMapBytes);
         GameCanvas.currentMap.rebuildBoats();
         MapBackground.loadLevel(level, 80);
         // The effect list is cleared before any decor is added. Decor is added only without
         // lowMemory, when randomInt(5) returns below 3 and tileCodeFor(level) is not negative;
         // otherwise the code is -1 and nothing is added.
         EntityManager.effectList.clear();
         byte decorCode;
         if (!GameMidlet.lowMemory && (decorCode = MathUtil.randomInt(5) < 3 ? TileMap.tileCodeFor(level) : (byte)-1) >= 0) {
            EntityManager.effectList.add((Object)new DecorLayer(decorCode, (byte)MathUtil.randomInt(5), 0));
         }

         byte characterCount = packet.inputStream().readByte();

         for (int i = 0; i < characterCount; i++) {
            Actor character;
            // Characters go through addObjectToMap, so an id already present is skipped; an hp of
            // 0 or less still makes the decoded copy away.
            addObjectToMap(character = (ScrollMenu)readCharacter(packet, (byte)1));
            if (character.hp <= 0) {
               character.becomeAway();
            }
         }

         byte npcCount = packet.inputStream().readByte();

         for (int i = 0; i < npcCount; i++) {
            // NPCs in a map change are placed in the middle of their tile.
            readNpcSpawn(packet, true);
         }

         byte monsterCount = packet.inputStream().readByte();

         for (int i = 0; i < monsterCount; i++) {
            Monster monster;
            addObjectToMap(monster = (Monster)readMonster(packet, true));
         }

         // For a hidden player the loading screen picks index 0 when the new map id is higher than
         // the old one, and 1 otherwise, then advances by itself.
         if (GameScreen.player != null && GameScreen.player.hidden) {
            int selected = 1;
            if (mapId > previousMapId) {
               selected = 0;
            }

            LoadingScreen.selectedIndex = (byte)selected;
            LoadingScreen.autoAdvance = true;
         }

         GameScreen.player.recalcStats();
         // Skill effects are read from the bytes left after the monster records, so they must be
         // read last.
         applySkillEffects(packet);
         GameStateManager.stage = 0;
         // The scroll is reset when the active target has spriteIdle 2 and its specialFrames
         // equals the new map id.
         if (GameCanvas.currentMap != null && GameHud.activeTarget != null && GameHud.activeTarget.spriteIdle == 2 && GameHud.activeTarget.specialFrames == mapId) {
            GameCanvas.currentMap.resetScroll(18, GameCanvas.currentMap.pixelHeight - 500);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Any status other than 1, while the player is not paused, shows the command dialog and sends
    * the map-change accept.
    */
   public static void handleSystemMessage(ByteStream packet) {
      try {
         byte status;
         if ((status = packet.inputStream().readByte()) != 1 && !GameScreen.player.paused) {
            GameCanvas.showCommandDialog(Strings.commandTitle, false);
            ServerCommands.getInstance().sendAcceptChangeMap();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Resource types 8, 11, 12, 14 and 30 to 33 carry a UTF name and store the image under that
    * name. Every other type carries a short id, which offsetId maps into the image table. In both
    * cases the image data is all the bytes left in the packet.
    */
   public final void readGameMessage(ByteStream packet) {
      try {
         byte resourceType;
         if ((resourceType = packet.inputStream().readByte()) == 14
            || resourceType == 12
            || resourceType == 11
            || resourceType == 8
            || resourceType == 30
            || resourceType == 31
            || resourceType == 32
            || resourceType == 33) {
            try {
               String resourceName = packet.inputStream().readUTF();
               // The array is sized from available(), so everything left in the packet is taken as
               // image data.
               byte[] data = new byte[packet.inputStream().available()];
               packet.inputStream().read(data);
               if (ResourceLoader.isDebug()) {
                  NetLogger.recvLog.add(new PacketData(resourceName, data));
               }

               ResourceLoader.putImage(resourceType, ResourceImage.fromBytes(data), resourceName);
            } catch (Exception e) {
               e.printStackTrace();
            }

            return;
         }

         short resourceId = packet.inputStream().readShort();
         byte[] data = new byte[packet.inputStream().available()];
         packet.inputStream().read(data);
         short imageId = ResourceLoader.offsetId(resourceType, resourceId);
         if (ResourceLoader.isDebug()) {
            NetLogger.sendLog.add(new PacketData(imageId, data));
         }

         ResourceLoader.putImageById(ResourceImage.fromBytes(data), imageId);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Ends the current dialog and then resets the fashion screen's timer; a failure is only
    * printed.
    */
   public static void refreshCharInfo() {
      try {
         GameCanvas.endDialog("ReadMessage createCharInfo");
         GameCanvas.fashionScreen.resetTimer();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Rejects a declared length greater than the bytes left: a size of 500 with 320 bytes available
    * throws an IOException, while 320 or fewer is returned unchanged.
    */
   private static int checkedLength(ByteStream packet, int size) throws IOException {
      if (size > packet.inputStream().available()) {
         throw new IOException("length " + size + " exceeds packet data");
      }

      return size;
   }

   /**
    * Actors are matched by both id and type; a duplicate is not added, and the existing actor is
    * kept.
    */
   private static void addObjectToMap(Actor actor) {
      Actor existing;
      if ((existing = Actor.findActor(actor.id, actor.type)) == null) {
         GameScreen.addEntity(actor);
      } else {
         new StringBuffer("obj co roi ko add ").append(actor.id).toString();
      }
   }

   /**
    * Stores the UTF user name and password. While help is showing, the help dialog opens instead
    * of logging in; otherwise the login starts at once with the first argument set to true.
    */
   public static void handleLoginCredentials(ByteStream packet) {
      try {
         String userName = packet.inputStream().readUTF();
         String password = packet.inputStream().readUTF();
         LoginScreen.userName = userName;
         LoginScreen.password = password;
         if (LoginScreen.showHelp) {
            LoginScreen.initHelpDialog();
            return;
         }

         new StringBuffer("---Login  3:").append(userName).append(":").append(password).toString();
         GameCanvas.gameScreen.login(true, userName, password);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }
}
