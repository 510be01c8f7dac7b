/*
 * Builds and sends the client's request packets, and loads one block of shared map and item tables
 * from a stream. Each send method does the same steps in order. First it starts a packet, either
 * with newPacket and a top-level opcode or by assigning the result of mapCommand or globalCommand
 * with a sub-opcode. Then it writes fields in a fixed order the receiver must read back the same
 * way, and it calls send last. Download state lives in the loaded flags of a lazily created
 * singleton: loadData and sendGetData set the flags, and updateLoadProgress re-requests missing
 * entries and turns the flags into a percentage. clears resets the static fields and drops the
 * singleton.
 */
package game4;

import app.com.team.sttt.GameMidlet;

import java.io.DataInputStream;

public final class ServerCommands extends BaseCommand {
   /**
    * One flag per data type index 0 to 14. sendGetData sets indexes 0 and 1 directly, loadData
    * sets 14, and updateLoadProgress counts the false entries. A fresh instance starts with all
    * flags false.
    */
   public boolean[] loaded = new boolean[15];
   /**
    * Set to -1 by the static initializer through cinitclone, but to 0 by clears, so the value
    * after a reset differs from the value at class load.
    */
   public static byte cmdKind;
   /**
    * Of these static shorts, only verStage is read in this class, when loadData saves it. clears
    * zeroes all of them.
    */
   public static short mapId;
   public static short targetId;
   public static short actionId;
   public static short itemId;
   public static short slotIndex;
   public static short npcId;
   public static short cacheFlag;
   public static short lootId;
   public static short rankId;
   public static short stepIndex;
   public static short monsterId;
   public static short serverTick;
   public static short menuIndex;
   public static short verStage;
   /**
    * Created on first getInstance. clears sets it back to null, so the next getInstance builds a
    * new object whose loaded flags are all false again.
    */
   private static ServerCommands instance = null;

   static {
      Static.regClass(0);
      // Runs once at class load after regClass. cinitclone is public, so the -1 reset of cmdKind
      // can also be repeated from outside class initialization.
      cinitclone();
   }

   public static void cinitclone() {
      cmdKind = -1;
   }

   public ServerCommands() {
      new ObjectList();
   }

   /**
    * A null stream means the data is not available locally, so type 14 is requested from the
    * server and nothing else happens. Otherwise it reads, in order: a short count and that many
    * UTF map names, a short count of int point costs, and two short-counted lists of shorts. Then
    * comes a byte-counted list of ints. For example, a leading short of 2 means exactly two
    * readUTF calls follow before the point-cost count.
    */
   public static void loadData(DataInputStream stream, boolean saveVersion) {
      if (stream == null) {
         getInstance().sendGetData((byte)14);
      } else {
         try {
            // Each table is replaced before its entries are read. If a later read fails, earlier
            // tables keep their new contents while later ones keep their old ones.
            TileMap.mapNames = new String[stream.readShort()];

            for (int i = 0; i < TileMap.mapNames.length; ++i) {
               TileMap.mapNames[i] = stream.readUTF();
            }

            WorldMap.pointCosts = new int[stream.readShort()];

            for (int i = 0; i < WorldMap.pointCosts.length; ++i) {
               WorldMap.pointCosts[i] = stream.readInt();
            }

            TileMap.blockMaps = new short[stream.readShort()];

            for (int i = 0; i < TileMap.blockMaps.length; ++i) {
               TileMap.blockMaps[i] = stream.readShort();
            }

            TileMap.noWalkMaps = new short[stream.readShort()];

            for (int i = 0; i < TileMap.noWalkMaps.length; ++i) {
               TileMap.noWalkMaps[i] = stream.readShort();
            }

            // failures while reading this block are ignored
            try {
               // The count comes from a signed byte, so a stored value above 127 reads as negative
               // and array creation throws. That throw, or any short read here, is caught by the
               // inner handler, and loading still goes on to mark type 14 as loaded.
               LvupStoneTab.itemNames = new String[stream.readByte()];

               for (int i = 0; i < LvupStoneTab.itemNames.length; ++i) {
                  // Each int is stored as its decimal text, for example 1500 becomes "1500", so
                  // itemNames holds numeric strings rather than words read from the stream.
                  LvupStoneTab.itemNames[i] = new StringBuffer().append(stream.readInt()).toString();
               }
            } catch (Exception ignored) {
            }

            // Reached only when all four map tables were read without error. If any of them
            // throws, this flag stays false and updateLoadProgress asks for type 14 again on its
            // next 1000-frame tick.
            getInstance().loaded[14] = true;
            if (saveVersion) {
               // verStage is only read here, not set, so whatever value it holds at this moment is
               // persisted under the key "verdatamisc". Callers pass false when the data must not
               // be marked as saved.
               Persistence.saveShort(verStage, "verdatamisc");
            }
         } catch (Exception e) {
            // A failure in the map tables only prints the stack trace. Nothing is rethrown, and
            // the partly replaced tables are left in place.
            Exception failure = e;
            failure.printStackTrace();
         }
      }
   }

   public static ServerCommands getInstance() {
      if (instance == null) {
         instance = new ServerCommands();
      }

      return instance;
   }

   /**
    * It does two things each time it is called. First, when the frame counter is a multiple of
    * 1000 (including 0), it requests every type whose flag is still false. Second, it sets the
    * loading percentage with integer division. For example, with 15 flags and 3 missing, progress
    * = (12 * 100) / 15 = 80. With only 1 loaded, progress = 100 / 15 = 6.
    */
   public final void updateLoadProgress() {
      // re-request missing data every 1000 frames
      if (GameCanvas.frameCounter % 1000 == 0) {
         for (int index = 0; index < loaded.length; ++index) {
            if (!loaded[index]) {
               // For indexes 0 and 1, this call sends nothing and just sets the flag, so those two
               // count as loaded from the first retry tick onward.
               getInstance().sendGetData((byte)index);
            }
         }
      }

      int missing = 0;

      for (int index = 0; index < loaded.length; ++index) {
         if (!loaded[index]) {
            ++missing;
         }
      }

      // The special case gives exactly 100 once every flag is set. The formula below would also
      // give 100 in that case.
      if (missing == 0) {
         LoadingScreen.progress = 100;
      } else {
         LoadingScreen.progress = (loaded.length - missing) * 100 / getInstance().loaded.length;
      }
   }

   /**
    * Opcode -116 carries, in order: the screen scale byte, a constant 0 byte, the login stage as
    * an int, then the pending name, the pending password and the client version as UTF strings.
    * The pending name and password are read from GameCanvas at call time, so they must be set
    * before this runs.
    */
   public final void sendDeviceInfo() {
      this.newPacket((byte)-116);

      try {
         this.packet.c().writeByte(ScaledGraphics.scale);
         this.packet.c().writeByte(0);
         this.packet.c().writeInt(GameCanvas.loginStage);
         this.packet.c().writeUTF(GameCanvas.pendingName);
         this.packet.c().writeUTF(GameCanvas.pendingPassword);
         this.packet.c().writeUTF(GameMidlet.version);
      } catch (Exception e) {
         new StringBuffer("Err send cmd DEVICE_INFO -116:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Mode 0 uses opcode -122 and every other mode uses opcode 0. The payload is the same two UTF
    * strings either way.
    */
   public final void sendLogin(byte mode, String user, String password) {
      if (mode == 0) {
         this.newPacket((byte)-122);
      } else {
         this.newPacket((byte)0);
      }

      try {
         this.packet.c().writeUTF(user);
         this.packet.c().writeUTF(password);
      } catch (Exception e) {
         new StringBuffer("Err send cmd Login:cmd ").append(mode).append("  :").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Opcode 6 with the user name and password as UTF strings, in the same layout as the login
    * payload.
    */
   public final void sendRegister(String user, String password) {
      this.newPacket((byte)6);

      try {
         this.packet.c().writeUTF(user);
         this.packet.c().writeUTF(password);
      } catch (Exception e) {
         new StringBuffer("Err send cmd REGISTER 6:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Opcode -126 with a leading byte of 0 followed by the name and the class byte.
    * sendCreateCharConfirm shares the opcode but sends leading byte 1 with no further fields.
    */
   public final void sendCreateChar(String name, byte charClass) {
      this.newPacket((byte)-126);

      try {
         this.packet.c().writeByte(0);
         this.packet.c().writeUTF(name);
         this.packet.c().writeByte(charClass);
      } catch (Exception e) {
         new StringBuffer("Err send cmd CREATE_CHAR -126:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendCreateCharConfirm() {
      this.newPacket((byte)-126);

      try {
         this.packet.c().writeByte(1);
      } catch (Exception e) {
         new StringBuffer("Err send cmd CREATE_CHAR -126:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Unlike the newPacket methods, the packet comes from mapCommand's return value with sub-opcode
    * 3, followed by x and y as shorts and the direction byte.
    */
   public final void sendObjMove(short x, short y, byte direction) {
      try {
         this.packet = mapCommand((byte)3);
         this.packet.c().writeShort(x);
         this.packet.c().writeShort(y);
         this.packet.c().writeByte(direction);
      } catch (Exception e) {
         new StringBuffer("Err send cmd OBJ_MOVE 3:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * The map sub-opcode 5 alone is the whole request. No payload follows it.
    */
   public final void sendAcceptChangeMap() {
      try {
         this.packet = mapCommand((byte)5);
      } catch (Exception e) {
         new StringBuffer("Err send cmd ACCEP_CHANGE_MAP 5:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * sendLoadImage and sendLoadImageName share opcode -119 and a leading type byte. They differ
    * only in the second field: a short id here, a UTF name in the other.
    */
   public final void sendLoadImage(byte type, short imageId) {
      this.newPacket((byte)-119);

      try {
         this.packet.c().writeByte(type);
         this.packet.c().writeShort(imageId);
      } catch (Exception e) {
      }

      new StringBuffer("---send loadimg:").append(type).append("  :  ").append(imageId).toString();
      this.send();
   }

   public final void sendLoadImageName(byte type, String imageName) {
      this.newPacket((byte)-119);

      try {
         this.packet.c().writeByte(type);
         this.packet.c().writeUTF(imageName);
      } catch (Exception e) {
      }

      new StringBuffer(String.valueOf(type)).append("---send loadimg:").append(imageName).toString();
      this.send();
   }

   /**
    * The target count is the list size cast to a byte, and the loop writes that many pairs. For
    * example, 3 targets gives the skill short, the byte 3, then three (type byte, id int) pairs.
    * Each list element must be a MapEntity for the cast to succeed.
    */
   public final void sendPlayerAttack(short skillId, ObjectList targets) {
      try {
         byte count = (byte)targets.size();
         new StringBuffer(">>atk:").append(count).append("  ").append(skillId).toString();
         this.packet = mapCommand((byte)6);
         this.packet.c().writeShort(skillId);
         this.packet.c().writeByte(count);

         for (int index = 0; index < count; ++index) {
            MapEntity target = (MapEntity)targets.get(index);
            this.packet.c().writeByte(target.type);
            this.packet.c().writeInt(target.id);
         }

         new StringBuffer(">>atk idSkill:").append(skillId).toString();
      } catch (Exception e) {
         new StringBuffer("Err send cmd PLAYER_ATTACK:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Map sub-opcode 23 followed by a single type byte.
    */
   public final void sendNotifyRespawn(byte type) {
      try {
         this.packet = mapCommand((byte)23);
         this.packet.c().writeByte(type);
      } catch (Exception e) {
         new StringBuffer("Err send cmd NOTIFY_RESPAWN:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * A source of 1 selects global sub-opcode 29 and any other value selects 2. The byte 2 that
    * follows selects removal within that command. The packed item type is converted by
    * Item.fromPackedType before it is written.
    */
   public final void sendRemoveInventoryItem(byte source, byte packedType, short slot) {
      try {
         if (source == 1) {
            this.packet = globalCommand((byte)29);
         } else {
            this.packet = globalCommand((byte)2);
         }

         this.packet.c().writeByte(2);
         byte type = Item.fromPackedType(packedType);
         this.packet.c().writeByte(type);
         this.packet.c().writeShort(slot);
      } catch (Exception e) {
         new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 remove_Item:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Global sub-opcode 4 is shared by three sell methods. This form writes shop type, 0, then 2
    * and a slot short. sendSellPotion writes 0, then 1, a potion id and an int amount.
    * sendSellItem writes 1, then the converted item type, a slot and an amount.
    */
   public final void sendSellItemRequest(byte shopType, short slot) {
      try {
         this.packet = globalCommand((byte)4);
         this.packet.c().writeByte(shopType);
         this.packet.c().writeByte(0);
         this.packet.c().writeByte(2);
         this.packet.c().writeShort(slot);
      } catch (Exception e) {
         new StringBuffer("Err send cmd GLOBAL_SELL_ITEM 4 request_sellItem:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendSellPotion(byte shopType, short potionId, int amount) {
      try {
         this.packet = globalCommand((byte)4);
         this.packet.c().writeByte(shopType);
         this.packet.c().writeByte(0);
         this.packet.c().writeByte(1);
         this.packet.c().writeShort(potionId);
         this.packet.c().writeInt(amount);
      } catch (Exception e) {
         new StringBuffer("Err send cmd GLOBAL_SELL_ITEM 4 request_sellPotion:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendSellItem(byte shopType, byte packedType, short slot, int amount) {
      try {
         this.packet = globalCommand((byte)4);
         this.packet.c().writeByte(shopType);
         this.packet.c().writeByte(1);
         byte type = Item.fromPackedType(packedType);
         this.packet.c().writeByte(type);
         this.packet.c().writeShort(slot);
         this.packet.c().writeInt(amount);
      } catch (Exception e) {
         new StringBuffer("Err send cmd GLOBAL_SELL_ITEM 4 sellItem:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * The same source switch as removal (1 gives 29, otherwise 2), followed by the bytes 3 and 0
    * and then the item type and slot. sendUsePotion keeps this layout but writes a literal 1 where
    * the item type would be.
    */
   public final void sendUseItem(byte source, byte packedType, short slot) {
      try {
         if (source == 1) {
            this.packet = globalCommand((byte)29);
         } else {
            this.packet = globalCommand((byte)2);
         }

         this.packet.c().writeByte(3);
         this.packet.c().writeByte(0);
         byte type = Item.fromPackedType(packedType);
         this.packet.c().writeByte(type);
         this.packet.c().writeShort(slot);
      } catch (Exception e) {
         new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 useItem:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendUsePotion(byte source, short potionId) {
      try {
         if (source == 1) {
            this.packet = globalCommand((byte)29);
         } else {
            this.packet = globalCommand((byte)2);
         }

         this.packet.c().writeByte(3);
         this.packet.c().writeByte(0);
         this.packet.c().writeByte(1);
         this.packet.c().writeShort(potionId);
      } catch (Exception e) {
         new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 usePotion:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Global sub-opcode 2 with the byte 3 followed by 1 for equipment. sendUnequipFashion uses 2
    * instead, and both end with the slot byte.
    */
   public final void sendUnequipItem(byte slot) {
      try {
         this.packet = globalCommand((byte)2);
         this.packet.c().writeByte(3);
         this.packet.c().writeByte(1);
         this.packet.c().writeByte(slot);
      } catch (Exception e) {
         new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 unEquipItem:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendUnequipFashion(byte slot) {
      try {
         this.packet = globalCommand((byte)2);
         this.packet.c().writeByte(3);
         this.packet.c().writeByte(2);
         this.packet.c().writeByte(slot);
         new StringBuffer("-----------thao fas:").append(slot).toString();
      } catch (Exception e) {
         new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 unEquipFashion:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Global sub-opcode 21 with the NPC short and an int value. sendNpcChoice uses sub-opcode 20
    * and writes the menu type before the NPC id.
    */
   public final void sendTalkNpc(short npc, int value) {
      try {
         this.packet = globalCommand((byte)21);
         this.packet.c().writeShort(npc);
         this.packet.c().writeInt(value);
      } catch (Exception e) {
         new StringBuffer("Err send cmd giaotiepNPC 21:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendNpcChoice(short npc, byte choice, byte menuType) {
      try {
         this.packet = globalCommand((byte)20);
         this.packet.c().writeByte(menuType);
         this.packet.c().writeShort(npc);
         this.packet.c().writeByte(choice);
      } catch (Exception e) {
         new StringBuffer("Err send cmd giaotiepNPC 20:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * When handleAdminCommand returns true, nothing is written here and the code goes straight to
    * send(). Otherwise map sub-opcode 7 carries the text and the channel byte. Only channel 3
    * appends the partner name.
    */
   public final void sendChat(String text, byte channel, String partnerName, int partnerId) {
      try {
         if (!HudScreen.handleAdminCommand(text)) {
            this.packet = mapCommand((byte)7);
            this.packet.c().writeUTF(text);
            this.packet.c().writeByte(channel);
            new StringBuffer("--chat:").append(channel).append(":").append(text).toString();
            if (channel == 3) {
               this.packet.c().writeUTF(partnerName);
               // record the private message in the local conversation with the partner
               PrivateChat chat = Player.findPrivateChat(partnerId);
               boolean created = false;
               if (chat == null) {
                  chat = new PrivateChat(partnerId);
                  created = true;
               }

               chat.partnerName = partnerName;
               // The message is appended as from the main character, with the time argument
               // computed as the frame time minus the last time and the panel content width used
               // for layout. The returned list replaces the conversation's lines.
               chat.lines = ChatMessage.appendMessage((short)0, GameScreen.mainChar.serverId, GameScreen.mainChar.name,
                     text, Player.rageLevel, GameCanvas.frameTimeMillis - GameCanvas.lastTimeMillis,
                     PlayerListPanel.contentWidth, chat.lines);
               if (created) {
                  Player.privateChats.add(chat);
               }

               // friendTab may not exist yet, so tab 3 is selected only when it does.
               if (GameCanvas.friendTab != null) {
                  GameCanvas.friendTab.selectTab(3);
               }
            }
         }
      } catch (Exception e) {
         new StringBuffer("Err send cmd PLAYER_CHAT 7:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * All three open-shop methods use global sub-opcode 11 with the shop id and page. They differ
    * only in a trailing field: none here, a byte in sendOpenShopWithType, an int in
    * sendOpenShopWithValue.
    */
   public final void sendOpenShop(short shopId, short page) {
      try {
         this.packet = globalCommand((byte)11);
         this.packet.c().writeShort(shopId);
         this.packet.c().writeShort(page);
      } catch (Exception e) {
         new StringBuffer("Err send cmd GLOBAL_OPEN_SHOP 5:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendOpenShopWithType(short shopId, short page, byte type) {
      try {
         this.packet = globalCommand((byte)11);
         this.packet.c().writeShort(shopId);
         this.packet.c().writeShort(page);
         this.packet.c().writeByte(type);
      } catch (Exception e) {
         new StringBuffer("Err send cmd GLOBAL_OPEN_SHOP 5:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendOpenShopWithValue(short shopId, short page, int value) {
      try {
         this.packet = globalCommand((byte)11);
         this.packet.c().writeShort(shopId);
         this.packet.c().writeShort(page);
         this.packet.c().writeInt(value);
      } catch (Exception e) {
         new StringBuffer("Err send cmd GLOBAL_OPEN_SHOP 5:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Opcode -10 with an empty payload.
    */
   public final void sendKeepAlive() {
      this.newPacket((byte)-10);
      this.send();
   }

   /**
    * Any type other than 0 or 1 is requested with opcode -11 and the type byte. The flag for that
    * type is not set here, so it stays false until the response is processed elsewhere, for
    * example by loadData for type 14.
    */
   public final void sendGetData(byte dataType) {
      // types 0 and 1 are not requested; they are only marked as loaded
      if (dataType != 1 && dataType != 0) {
         this.newPacket((byte)-11);

         try {
            this.packet.c().writeByte(dataType);
         } catch (Exception e) {
            new StringBuffer("Err send cmd GET_DATA -11:").append(e.toString()).toString();
         }

         this.send();
      } else {
         getInstance().loaded[dataType] = true;
      }
   }

   /**
    * Also uses opcode -11, with data type 3. Any class value of 1 or less is sent as 1. For
    * example, -1 and 0 both go out as 1, while 4 goes out as 4.
    */
   public final void sendGetSkillData(byte skillClass) {
      this.newPacket((byte)-11);

      try {
         this.packet.c().writeByte(3);
         if (skillClass <= 1) {
            this.packet.c().writeByte(1);
         } else {
            this.packet.c().writeByte(skillClass);
         }
      } catch (Exception e) {
         new StringBuffer("Err send cmd get_DATA_Skill -11:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Opcode -11 with data type 20 and the boss id as a short.
    */
   public final void sendGetBossData(short bossId) {
      this.newPacket((byte)-11);

      try {
         this.packet.c().writeByte(20);
         this.packet.c().writeShort(bossId);
      } catch (Exception e) {
         new StringBuffer("Err send cmd get_DATA_BOSS -11:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Map sub-opcode 12 with a leading 0 byte and then the slot short.
    */
   public final void sendDropItem(short slot) {
      try {
         this.packet = mapCommand((byte)12);
         this.packet.c().writeByte(0);
         this.packet.c().writeShort(slot);
      } catch (Exception e) {
         new StringBuffer("Err send cmd DROP_ITEM 12:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendUpgradeSkill(byte type, short skillId) {
      try {
         this.packet = globalCommand((byte)8);
         this.packet.c().writeByte(type);
         this.packet.c().writeShort(skillId);
      } catch (Exception e) {
         new StringBuffer("Err send cmd GLOBAL_UPGRADE_SKILL 8:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendQuest(byte action, short questId) {
      try {
         this.packet = globalCommand((byte)17);
         this.packet.c().writeByte(action);
         this.packet.c().writeShort(questId);
      } catch (Exception e) {
         new StringBuffer("Err send cmd GLOBAL_QUEST 17:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Map sub-opcode 25 with a leading 0 byte and then the flag byte.
    */
   public final void sendPlayerFlag(byte flag) {
      try {
         this.packet = mapCommand((byte)25);
         this.packet.c().writeByte(0);
         this.packet.c().writeByte(flag);
      } catch (Exception e) {
         new StringBuffer("Err send cmd PLAYER_FLAG 25:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendCharList(int charId) {
      this.newPacket((byte)-12);

      try {
         this.packet.c().writeInt(charId);
      } catch (Exception e) {
         new StringBuffer("Err send cmd CHAR_LIST -12:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Global sub-opcode 25 with a first byte of 0. The second byte is 0 here, 1 in sendAcceptPvp
    * and 2 in sendCancelPvp. Only this request form sends the player id int before the trailing
    * short.
    */
   public final void sendRequestPvp(int playerId, short value) {
      try {
         this.packet = globalCommand((byte)25);
         this.packet.c().writeByte(0);
         this.packet.c().writeByte(0);
         this.packet.c().writeInt(playerId);
         this.packet.c().writeShort(value);
      } catch (Exception e) {
         new StringBuffer("Err send cmd request_pvp 25:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendAcceptPvp(short requestId) {
      try {
         this.packet = globalCommand((byte)25);
         this.packet.c().writeByte(0);
         this.packet.c().writeByte(1);
         this.packet.c().writeShort(requestId);
      } catch (Exception e) {
         new StringBuffer("Err send cmd accept_pvp 25:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendCancelPvp(short requestId) {
      try {
         this.packet = globalCommand((byte)25);
         this.packet.c().writeByte(0);
         this.packet.c().writeByte(2);
         this.packet.c().writeShort(requestId);
      } catch (Exception e) {
         new StringBuffer("Err send cmd cancel_pvp 25:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendListMap(short map, byte type) {
      try {
         this.packet = globalCommand((byte)13);
         this.packet.c().writeShort(map);
         this.packet.c().writeByte(type);
      } catch (Exception e) {
         new StringBuffer("Err send cmd GLOBAL_LIST_MAP 13:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Opcode -117 with the dialog id, the number of inputs as a byte, then each input as UTF in
    * array order. The array must not be null.
    */
   public final void sendInputDialog(short dialogId, String[] inputs) {
      this.newPacket((byte)-117);

      try {
         this.packet.c().writeShort(dialogId);
         this.packet.c().writeByte(inputs.length);

         for (int index = 0; index < inputs.length; ++index) {
            this.packet.c().writeUTF(inputs[index]);
         }
      } catch (Exception e) {
         new StringBuffer("Err send cmd INPUT_DIALOG -117:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * The int type is narrowed to its low byte by writeByte, and the object id is sent as a full
    * int.
    */
   public final void sendPickObject(int type, int objectId) {
      try {
         this.packet = mapCommand((byte)28);
         this.packet.c().writeByte(type);
         this.packet.c().writeInt(objectId);
      } catch (Exception e) {
         new StringBuffer("Err send cmd PLAYER_PICK_OBJ 28:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendRequestDieInfo() {
      try {
         this.packet = mapCommand((byte)30);
      } catch (Exception e) {
         new StringBuffer("Err send cmd request_infoDie 28:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Opcode -9 with the dialog id short and the choice byte.
    */
   public final void sendChoiceDialog(short dialogId, byte choice) {
      this.newPacket((byte)-9);

      try {
         this.packet.c().writeShort(dialogId);
         this.packet.c().writeByte(choice);
      } catch (Exception e) {
         new StringBuffer("Err send cmd Choice_Dialog_server -9:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendCaptcha(byte answer) {
      try {
         this.packet = globalCommand((byte)14);
         this.packet.c().writeByte(answer);
      } catch (Exception e) {
         new StringBuffer("Err send cmd send_Captcha -8:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendActivateOverpower() {
      try {
         this.packet = globalCommand((byte)30);
      } catch (Exception e) {
         new StringBuffer("Err send cmd activeOverpower 30:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendEnchantStone(short itemSlot, short stoneSlot) {
      try {
         this.packet = globalCommand((byte)31);
         this.packet.c().writeShort(itemSlot);
         this.packet.c().writeShort(stoneSlot);
      } catch (Exception e) {
         new StringBuffer("Err send cmd GLOBAL_ENCHANT_STONE:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendRequestInfo(int playerId) {
      try {
         this.packet = globalCommand((byte)33);
         this.packet.c().writeInt(playerId);
      } catch (Exception e) {
         new StringBuffer("Err send cmd request_info 33:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Global sub-opcode 34 is shared by all the chat-sell methods. The first byte selects the
    * operation: 3 here, then 4, 5, 6, 1, 7, 9, 2 and 8 in the methods that follow. Remove and buy
    * convert the packed item type just as the inventory methods do.
    */
   public final void sendChatsellRemoveItem(byte packedType, short slot) {
      try {
         this.packet = globalCommand((byte)34);
         this.packet.c().writeByte(3);
         byte type = Item.fromPackedType(packedType);
         this.packet.c().writeByte(type);
         this.packet.c().writeShort(slot);
      } catch (Exception e) {
         new StringBuffer("Err send cmd chatsell_removeItem 34:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendChatsellStart(String title) {
      try {
         this.packet = globalCommand((byte)34);
         this.packet.c().writeByte(4);
         this.packet.c().writeUTF(title);
      } catch (Exception e) {
         new StringBuffer("Err send cmd chatsell_startsell 34:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendChatsellEnd() {
      try {
         this.packet = globalCommand((byte)34);
         this.packet.c().writeByte(5);
      } catch (Exception e) {
         new StringBuffer("Err send cmd chatsell_endsell 34:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendChatsellGetMoney() {
      try {
         this.packet = globalCommand((byte)34);
         this.packet.c().writeByte(6);
      } catch (Exception e) {
         new StringBuffer("Err send cmd chatsell_getMoney 34:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendChatsellBuyItem(int sellerId, byte packedType, short slot) {
      try {
         this.packet = globalCommand((byte)34);
         this.packet.c().writeByte(1);
         this.packet.c().writeInt(sellerId);
         byte type = Item.fromPackedType(packedType);
         this.packet.c().writeByte(type);
         this.packet.c().writeShort(slot);
         new StringBuffer("---send chatsell_buyitem:").append(sellerId).append(" :  ").append(type).append(": ").append(slot)
               .toString();
      } catch (Exception e) {
         new StringBuffer("Err send cmd chatsell_buyitem 34:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Sub-action 7 carries a slot short and an int price. The coin form (9) adds a short amount
    * between slot and price.
    */
   public final void sendChatsellAddItem(short slot, int price) {
      try {
         this.packet = globalCommand((byte)34);
         this.packet.c().writeByte(7);
         this.packet.c().writeShort(slot);
         this.packet.c().writeInt(price);
      } catch (Exception e) {
         new StringBuffer("Err send cmd chatsell_additem 34:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendChatsellCoin(short slot, short amount, int price) {
      try {
         this.packet = globalCommand((byte)34);
         this.packet.c().writeByte(9);
         this.packet.c().writeShort(slot);
         this.packet.c().writeShort(amount);
         this.packet.c().writeInt(price);
         new StringBuffer("---send coin:").append(slot).append(": ").append(amount).append(": ").append(price).toString();
      } catch (Exception e) {
         new StringBuffer("Err send cmd chatsell_additem 34:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendChatsellOpenShop(int sellerId) {
      try {
         this.packet = globalCommand((byte)34);
         this.packet.c().writeByte(2);
         this.packet.c().writeInt(sellerId);
      } catch (Exception e) {
         new StringBuffer("Err send cmd CHATSELL_OPENSHOP 34:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendChatsellCheckMoney() {
      try {
         this.packet = globalCommand((byte)34);
         this.packet.c().writeByte(8);
      } catch (Exception e) {
         new StringBuffer("Err send cmd chatsell_checkmoney 34:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Action 2 leaves out the player id, and an option of -1 leaves out the option byte. The int
    * list type is cast to a byte, so only its low 8 bits are sent.
    */
   public final void sendListPlayerDialog(byte action, int listType, int playerId, byte option) {
      try {
         this.packet = globalCommand((byte)32);
         this.packet.c().writeByte(action);
         this.packet.c().writeByte((byte)listType);
         if (action != 2) {
            this.packet.c().writeInt(playerId);
         }

         if (option != -1) {
            this.packet.c().writeByte(option);
         }
      } catch (Exception e) {
         new StringBuffer("Err send cmd list_player_dialog 32:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Which fields follow the action byte depends on the action. 17 and 21 add the text. 22 adds
    * the option and then the value only when the option is 0. 14 adds the value and then the
    * option. 26 and 0 add the value. 1 and 2 add the option and then the value. Any other action
    * sends only its byte. For example, action 22 with option 0 and value 5 writes 22, 0, then the
    * int 5.
    */
   public final void sendClanCommand(byte action, String text, int value, byte option) {
      try {
         this.packet = globalCommand((byte)28);
         this.packet.c().writeByte(action);
         if (action == 17 || action == 21) {
            this.packet.c().writeUTF(text);
         }

         if (action == 22) {
            this.packet.c().writeByte(option);
            if (option == 0) {
               this.packet.c().writeInt(value);
            }
         }

         if (action == 14) {
            this.packet.c().writeInt(value);
            this.packet.c().writeByte(option);
         }

         if (action == 26 || action == 0) {
            this.packet.c().writeInt(value);
         }

         if (action == 1 || action == 2) {
            this.packet.c().writeByte(option);
            this.packet.c().writeInt(value);
         }
      } catch (Exception e) {
         new StringBuffer("Err send cmd Clan_CMD 28:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Map sub-opcode 2 with a type byte and the player id as an int.
    */
   public final void sendOtherPlayerInfo(byte type, int playerId) {
      try {
         this.packet = mapCommand((byte)2);
         this.packet.c().writeByte(type);
         this.packet.c().writeInt(playerId);
      } catch (Exception e) {
         new StringBuffer("Err send cmd OTHER_PLAYER_INFO 2:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * The monster id is narrowed to a short, so values above 32767 wrap. For example, 70000 is sent
    * as 4464.
    */
   public final void sendMonsterInfo(int monster) {
      try {
         this.packet = mapCommand((byte)34);
         this.packet.c().writeShort((short)monster);
      } catch (Exception e) {
         new StringBuffer("Err send cmd MONSTER_INFO 34:").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendGlobalListPlayerDialog(byte action, byte listType) {
      try {
         this.packet = globalCommand((byte)32);
         this.packet.c().writeByte(action);
         this.packet.c().writeByte(listType);
      } catch (Exception e) {
         new StringBuffer("Err send cmd GLOBAL_LIST_PLAYER_DIALOG 32:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Global sub-opcode 36 with the action byte, the item type converted by Item.fromPackedType,
    * and the slot.
    */
   public final void sendPlayerChest(byte action, byte packedType, short slot) {
      try {
         this.packet = globalCommand((byte)36);
         this.packet.c().writeByte(action);
         byte type = Item.fromPackedType(packedType);
         this.packet.c().writeByte(type);
         this.packet.c().writeShort(slot);
         new StringBuffer("---chest:").append(action).append(":").append(type).append(":").append(slot).toString();
      } catch (Exception e) {
         new StringBuffer("Err send cmd GLOBAL_PLAYER_CHEST 36  TYPE:").append(action).append(" :").append(e.toString())
               .toString();
      }

      this.send();
   }

   /**
    * Opcode 7 with a type byte and the template id as a short.
    */
   public final void sendGetTemplate(byte type, short templateId) {
      this.newPacket((byte)7);

      try {
         this.packet.c().writeByte(type);
         this.packet.c().writeShort(templateId);
      } catch (Exception e) {
         new StringBuffer("Err send cmd CMD_GET_TEMPLATE 7  ").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * The payload after opcode -120 starts with the constant byte 6, followed by the message id and
    * the choice. The type argument is not written.
    */
   public final void sendNotifyMessage(byte type, short messageId, byte choice) {
      this.newPacket((byte)-120);

      try {
         this.packet.c().writeByte(6);
         this.packet.c().writeShort(messageId);
         this.packet.c().writeByte(choice);
      } catch (Exception e) {
         new StringBuffer("Err send cmd NOTIFY_MESSAGE -120  ").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * The choice byte is left out when the action equals PacketHandler.refreshType, so the receiver
    * must check the action before reading further.
    */
   public final void sendLuckyJar(byte action, byte choice) {
      try {
         this.packet = mapCommand((byte)35);
         this.packet.c().writeByte(action);
         if (action != PacketHandler.refreshType) {
            this.packet.c().writeByte(choice);
         }
      } catch (Exception e) {
         new StringBuffer("Err send cmd CMD_LUCKYJAR 35  ").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Opcode -118 with the seven strings written as UTF in argument order.
    */
   public final void sendReview(String field1, String field2, String field3, String field4, String field5, String field6,
         String field7) {
      this.newPacket((byte)-118);

      try {
         this.packet.c().writeUTF(field1);
         this.packet.c().writeUTF(field2);
         this.packet.c().writeUTF(field3);
         this.packet.c().writeUTF(field4);
         this.packet.c().writeUTF(field5);
         this.packet.c().writeUTF(field6);
         this.packet.c().writeUTF(field7);
      } catch (Exception e) {
         new StringBuffer("Err send cmd KIEM_DUYET -118  ").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendBentau(byte action) {
      try {
         this.packet = mapCommand((byte)36);
         this.packet.c().writeByte(action);
      } catch (Exception e) {
         new StringBuffer("Err send cmd bentau 36  ").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * The player id follows the action only for actions 23 and 24. Every other action sends the
    * action byte alone.
    */
   public final void sendListFriend(byte action, int playerId) {
      try {
         this.packet = globalCommand((byte)37);
         this.packet.c().writeByte(action);
         if (action == 23 || action == 24) {
            this.packet.c().writeInt(playerId);
         }

         new StringBuffer(">>listFriend:").append(action).append(": ").append(playerId).toString();
      } catch (Exception e) {
         new StringBuffer("Err send cmd GLOBAL_LIST_FRIEND 37  TYPE:").append(action).append(" :").append(playerId)
               .append("  ").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendMount() {
      try {
         this.packet = mapCommand((byte)37);
         this.packet.c().writeByte(1);
      } catch (Exception e) {
         new StringBuffer("Err send cmd MOUNT 37  ").append(e.toString()).toString();
      }

      this.send();
   }

   public final void sendSaothan() {
      try {
         this.packet = globalCommand((byte)41);
      } catch (Exception e) {
         new StringBuffer("Err send cmd GLOBAL_SAOTHAN 41  ").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Global sub-opcode 40 always carries ChatMessage.TYPE_GROUP as its type byte, followed by the
    * message id.
    */
   public final void sendChatSystem(short messageId) {
      try {
         this.packet = globalCommand((byte)40);
         this.packet.c().writeByte(ChatMessage.TYPE_GROUP);
         this.packet.c().writeShort(messageId);
      } catch (Exception e) {
         new StringBuffer("Err send cmd GLOBAL_CHAT_SYSTEM 40  ").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Opcode -112 with a single gift index byte.
    */
   public final void sendDailyGift(byte giftIndex) {
      this.newPacket((byte)-112);

      try {
         this.packet.c().writeByte(giftIndex);
      } catch (Exception e) {
         new StringBuffer("Err send cmd NHANQUAHANGNGAY -112  ").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Action 0 writes the list size as a byte, then an item id and instance id pair for each
    * non-null stone. Null entries are skipped in the loop but still counted in that size. Action 1
    * sends only the first stone's pair. Any other action sends only the action byte.
    */
   public final void sendUpgradeStone(byte action, ObjectList stones) {
      this.newPacket((byte)-111);

      try {
         this.packet.c().writeByte(action);
         if (action == 0) {
            this.packet.c().writeByte(stones.size());

            for (int index = 0; index < stones.size(); ++index) {
               Item stone;
               if ((stone = (Item) stones.get(index)) != null) {
                  this.packet.c().writeShort(stone.itemId);
                  this.packet.c().writeShort(stone.instanceId);
                  new StringBuffer("==========--UPGRADE_STONE:").append(stone.itemId).append(":").append(stone.instanceId)
                        .toString();
               }
            }
         } else {
            Item stone;
            if (action == 1 && (stone = (Item) stones.get(0)) != null) {
               this.packet.c().writeShort(stone.itemId);
               this.packet.c().writeShort(stone.instanceId);
               new StringBuffer("==========--SPLIT_STONE:").append(stone.itemId).append(":").append(stone.instanceId)
                     .toString();
            }
         }
      } catch (Exception e) {
         new StringBuffer("Err send cmd UPGRADE_STONE -111  ").append(action).append(" ").append(e.toString())
               .toString();
      }

      this.send();
   }

   public final void sendPhuBangInfo(byte action, byte option) {
      try {
         this.packet = globalCommand((byte)35);
         this.packet.c().writeByte(2);
         this.packet.c().writeByte(4);
      } catch (Exception e) {
         new StringBuffer("Err send cmd GLOBAL_PHUBANG_INFO 35  ").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Opcode 8 with the two purchase strings held in GameMidlet, read at call time.
    */
   public final void sendGps() {
      this.newPacket((byte)8);

      try {
         this.packet.c().writeUTF(GameMidlet.lastPurchase);
         this.packet.c().writeUTF(GameMidlet.purchaseInfo);
      } catch (Exception e) {
         new StringBuffer("Err send cmd GPS 35  ").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * The effect id is a short but is written with writeByte, so only its low 8 bits go out. For
    * example, 300 is sent as 44. The byte 1 before it is fixed.
    */
   public final void sendEffectAuto(short effectId) {
      this.newPacket((byte)10);

      try {
         this.packet.c().writeByte(1);
         this.packet.c().writeByte(effectId);
         new StringBuffer(">>>-rq--getdata:").append(effectId).toString();
      } catch (Exception e) {
         new StringBuffer("Err send cmd EFFECT_AUTO 10:").append(e.toString()).toString();
      }

      this.send();
   }

   /**
    * Zeroes every static short and sets cmdKind to 0. It also drops the singleton, which discards
    * the loaded flags, so loading progress starts over from the next getInstance.
    */
   public static void clears() {
      cmdKind = 0;
      mapId = 0;
      targetId = 0;
      actionId = 0;
      itemId = 0;
      slotIndex = 0;
      npcId = 0;
      cacheFlag = 0;
      lootId = 0;
      rankId = 0;
      stepIndex = 0;
      monsterId = 0;
      serverTick = 0;
      menuIndex = 0;
      verStage = 0;
      instance = null;
   }
}
