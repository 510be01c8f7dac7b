/*
 * Builds and sends the client's outgoing protocol messages, and tracks which startup data tables
 * have arrived. One lazily created instance, reached through getInstance, owns a fifteen-slot
 * dataLoaded flag array. requestData asks the server for a table, and loadTables parses the answer
 * for slot 14 into static arrays of other classes. getData polls every 1000 frames to re-request
 * missing slots and to report load progress. Every send method follows one shape: start a packet
 * through newPacket, buildMapCommand or buildGlobalCommand from CommandSender, write the payload
 * fields in a fixed order, then call send.
 */
package unnamed;

import com.team.sttt.GameMidlet;

import java.io.DataInputStream;

/**
 * Inherits the packet field and the newPacket, buildMapCommand, buildGlobalCommand and send
 * helpers from CommandSender; every method here fills that one shared packet before sending it.
 */
public final class ActionDispatcher extends CommandSender {
    
    /**
     * One flag per data type index 0 to 14. getData counts the false entries for progress and
     * re-requests them, requestData marks 0 and 1 true without asking the server, and loadTables
     * marks 14 true once its parse succeeds.
     */
    public boolean[] dataLoaded = null;
    /**
     * Starts at -1 through the static initializer's call to cinitclone, while clears sets it to 0,
     * so the two reset paths leave different values.
     */
    public static byte pendingCommand = -1;
    /**
     * lastMapId through lastStatus are set to zero by clears; no other reads or writes of them
     * appear in this class.
     */
    public static short lastMapId = 0;
    public static short lastMapX = 0;
    public static short lastMapY = 0;
    public static short lastTarget = 0;
    public static short lastAction = 0;
    public static short lastItem = 0;
    public static short lastSlot = 0;
    public static short lastCount = 0;
    public static short lastKind = 0;
    public static short lastLevel = 0;
    public static short lastTimer = 0;
    public static short lastScore = 0;
    public static short lastStatus = 0; 
    /**
     * Saved under the key verdatamisc by loadTables when its flag asks for it, and zeroed by
     * clears; loadTables never reads a version from the stream.
     */
    public static short dataVersion = 0;
    /**
     * Filled lazily by getInstance and set back to null by clears.
     */
    private static ActionDispatcher instance = null;

    /**
     * Allocates fifteen flags, all false, so a fresh instance reports nothing loaded until
     * requestData or loadTables sets them.
     */
    public ActionDispatcher() {
        super();
        this.dataLoaded = new boolean[15];
        new ObjectList();
    }

    /**
     * With a null stream, asks the server for data type 14 instead of parsing. Otherwise it reads
     * map names as a short count plus UTF strings, then level costs as a short count plus ints.
     * Next come city and special map ids, each a short count plus shorts. Last is a byte-counted
     * list of ints stored as decimal strings. Each target array is replaced, not appended to.
     */
    public static void loadTables(DataInputStream stream, boolean saveVersion) {
        if (stream == null) {
            // Type 14 is the same slot that a successful parse below marks as loaded, so the
            // answer to this request is expected to come back through this method.
            getInstance().requestData((byte) 14);
        } else {
            try {
                short count;
                // A negative count throws when the array is created; the outer catch then leaves
                // dataLoaded[14] false, so getData asks for the table again later.
                GameMap.mapNames = new String[count = stream.readShort()];

                int index;
                for (index = 0; index < count; ++index) {
                    GameMap.mapNames[index] = stream.readUTF();
                }

                WorldMap.levelCosts = new int[count = stream.readShort()];

                for (index = 0; index < count; ++index) {
                    WorldMap.levelCosts[index] = stream.readInt();
                }

                GameMap.cityMapIds = new short[count = stream.readShort()];

                for (index = 0; index < count; ++index) {
                    GameMap.cityMapIds[index] = stream.readShort();
                }

                GameMap.specialMapIds = new short[count = stream.readShort()];

                for (index = 0; index < count; ++index) {
                    GameMap.specialMapIds[index] = stream.readShort();
                }

                // The item-name block has its own catch. A stream that ends before it, or that
                // gives a negative byte count, still keeps the earlier tables and lets slot 14 be
                // marked loaded.
                try {
                    LevelUpStoneTab.itemNames = new String[count = stream.readByte()];

                    for (index = 0; index < count; ++index) {
                        // Each entry is read as an int and turned into its decimal text, so a
                        // stored value of 1500 becomes the string "1500".
                        LevelUpStoneTab.itemNames[index] = stream.readInt() + "";
                    }
                } catch (Exception ignored) {
                }

                // Marking slot 14 only after all the required reads succeed keeps getData
                // re-requesting this table after a failed parse.
                ActionDispatcher dispatcher = getInstance();
                dispatcher.dataLoaded[14] = true;
                // The stored value is whatever dataVersion holds at call time, because nothing in
                // this method changes it.
                if (saveVersion) {
                    SaveData.saveShort(dataVersion, "verdatamisc");
                }
            } catch (Exception e) {
                Exception error = e;
                e.printStackTrace();
            }

        }
    }

    /**
     * Creates the shared instance on first use, and again after clears has dropped it; each new
     * instance starts with all flags false.
     */
    public static ActionDispatcher getInstance() {
        if (instance == null) {
            instance = new ActionDispatcher();
        }

        return instance;
    }

    /**
     * Meant to be called repeatedly. Besides re-requesting missing tables, it sets
     * GameScreen2.targetPercent to the share of loaded slots as a whole percentage.
     */
    public final void getData() {
        // Fires when frameCounter is a multiple of 1000, including 0, so each slot still false is
        // requested at most once per such frame. Slots 0 and 1 turn true on the first such pass
        // because requestData sets them locally.
        if (GameScreen.frameCounter % 1000 == 0) {
            for (byte index = 0; index < this.dataLoaded.length; ++index) {
                if (!this.dataLoaded[index]) {
                    getInstance().requestData(index);
                }
            }
        }

        // The count is taken after the request pass, so slots 0 and 1 marked in that pass already
        // count as loaded here.
        int missing = 0;

        for (byte index = 0; index < this.dataLoaded.length; ++index) {
            if (!this.dataLoaded[index]) {
                missing++;
            }
        }

        if (missing == 0) {
            GameScreen2.targetPercent = 100;
        } else {
            // Integer division rounds down: with 15 slots and 3 missing, (15 - 3) * 100 / 15 = 80;
            // with 14 of 15 loaded, 1400 / 15 = 93.
            GameScreen2.targetPercent = (this.dataLoaded.length - missing) * 100 / getInstance().dataLoaded.length;
        }
    }

    /**
     * Command -116 carries the client type byte, a literal 0 byte, GameScreen.dialogState as an
     * int, the pending text, the pending title and the device name, in that order.
     */
    public final void sendDeviceInfo() {
        this.newPacket((byte) -116);

        try {
            this.packet.getStream().writeByte(GraphicsWrapper.clientType);
            this.packet.getStream().writeByte(0);
            this.packet.getStream().writeInt(GameScreen.dialogState);
            this.packet.getStream().writeUTF(GameScreen.pendingText);
            this.packet.getStream().writeUTF(GameScreen.pendingTitle);
            this.packet.getStream().writeUTF(GameMidlet.deviceName);
        } catch (Exception e) {
            new StringBuffer("Err send cmd DEVICE_INFO -116:");
            e.toString();
        }

        // If a write throws, the remaining fields are skipped but send still runs after the catch
        // with whatever was written; the other send methods follow the same pattern.
        this.send();
    }

    /**
     * Mode 0 uses command -122 and any other mode uses command 0; both carry the user string and
     * then the password string.
     */
    public final void sendLogin(byte mode, String user, String password) {
        if (mode == 0) {
            this.newPacket((byte) -122);
        } else {
            this.newPacket((byte) 0);
        }

        try {
            this.packet.getStream().writeUTF(user);
            this.packet.getStream().writeUTF(password);
        } catch (Exception e) {
            new StringBuffer("Err send cmd Login:cmd ");
            e.toString();
        }

        this.send();
    }

    /**
     * Command 6, with the same user-then-password layout as sendLogin.
     */
    public final void sendRegister(String user, String password) {
        this.newPacket((byte) 6);

        try {
            this.packet.getStream().writeUTF(user);
            this.packet.getStream().writeUTF(password);
        } catch (Exception e) {
            new StringBuffer("Err send cmd REGISTER 6:");
            e.toString();
        }

        this.send();
    }

    /**
     * Command -126 with a leading 0 byte, then the name and the class byte. sendCreateCharConfirm
     * reuses -126 with a leading 1 and nothing after it, so the first byte selects the step.
     */
    public final void sendCreateChar(String name, byte charClass) {
        this.newPacket((byte) -126);

        try {
            this.packet.getStream().writeByte(0);
            this.packet.getStream().writeUTF(name);
            this.packet.getStream().writeByte(charClass);
        } catch (Exception e) {
            new StringBuffer("Err send cmd CREATE_CHAR -126:");
            e.toString();
        }

        this.send();
    }

    public final void sendCreateCharConfirm() {
        this.newPacket((byte) -126);

        try {
            this.packet.getStream().writeByte(1);
        } catch (Exception e) {
            new StringBuffer("Err send cmd CREATE_CHAR -126:");
            e.toString();
        }

        this.send();
    }

    /**
     * Map sub-command 3 with x and y as shorts, then the direction byte. The packet from
     * buildMapCommand is stored in this.packet so that the inherited send picks it up.
     */
    public final void sendObjMove(short x, short y, byte direction) {
        try {
            this.packet = buildMapCommand((byte) 3);
            this.packet.getStream().writeShort(x);
            this.packet.getStream().writeShort(y);
            this.packet.getStream().writeByte(direction);
        } catch (Exception e) {
            new StringBuffer("Err send cmd OBJ_MOVE 3:");
            e.toString();
        }

        this.send();
    }

    /**
     * Map sub-command 5 with no payload beyond what buildMapCommand writes.
     */
    public final void sendAcceptChangeMap() {
        try {
            this.packet = buildMapCommand((byte) 5);
        } catch (Exception e) {
            new StringBuffer("Err send cmd ACCEP_CHANGE_MAP 5:");
            e.toString();
        }

        this.send();
    }

    /**
     * Command -119 with the type byte and a numeric image id. sendLoadImageByName sends the same
     * command with a string name after the type byte instead.
     */
    public final void sendLoadImage(byte type, short imageId) {
        this.newPacket((byte) -119);

        try {
            this.packet.getStream().writeByte(type);
            this.packet.getStream().writeShort(imageId);
        } catch (Exception e) {
        }

        new StringBuffer("---send loadimg:").append(type).append("  :  ").append(imageId).toString();
        this.send();
    }

    public final void sendLoadImageByName(byte type, String imageName) {
        this.newPacket((byte) -119);

        try {
            this.packet.getStream().writeByte(type);
            this.packet.getStream().writeUTF(imageName);
        } catch (Exception e) {
        }

        (new StringBuffer(String.valueOf(type))).append("---send loadimg:").append(imageName).toString();
        this.send();
    }

    /**
     * Map sub-command 6 with the skill id, a target count byte, and then each target's kind byte
     * and int id. The list must hold ProgressEntry objects; any other element makes the cast throw
     * and the catch skips the rest.
     */
    public final void sendPlayerAttack(short skillId, ObjectList targets) {
        byte count = 0;

        try {
            // The size is narrowed to a byte. A list of 130 targets gives -126, so the loop runs
            // zero times while -126 is written as the count.
            count = (byte) targets.size();
            (new StringBuffer(">>atk:")).append(count).append("  ").append(skillId).toString();
            this.packet = buildMapCommand((byte) 6);
            this.packet.getStream().writeShort(skillId);
            this.packet.getStream().writeByte(count);

            for (byte index = 0; index < count; ++index) {
                ProgressEntry target = (ProgressEntry) targets.get(index);
                this.packet.getStream().writeByte(target.kind);
                this.packet.getStream().writeInt(target.id);
            }

            (new StringBuffer(">>atk idSkill:")).append(skillId).toString();
        } catch (Exception e) {
            new StringBuffer("Err send cmd PLAYER_ATTACK:");
            e.toString();
        }

        this.send();
    }

    /**
     * Map sub-command 23 carrying only the mode byte.
     */
    public final void sendRespawn(byte mode) {
        try {
            this.packet = buildMapCommand((byte) 23);
            this.packet.getStream().writeByte(mode);
        } catch (Exception e) {
            new StringBuffer("Err send cmd NOTIFY_RESPAWN:");
            e.toString();
        }

        this.send();
    }

    /**
     * Inventory 1 selects global sub-command 29, and any other value selects sub-command 2. The
     * payload is action byte 2, the kind that Item.decodeKind derives from itemType, and the item
     * id.
     */
    public final void sendRemoveItem(byte inventory, byte itemType, short itemId) {
        try {
            if (inventory == 1) {
                this.packet = CommandSender.buildGlobalCommand((byte) 29);
            } else {
                this.packet = CommandSender.buildGlobalCommand((byte) 2);
            }

            this.packet.getStream().writeByte(2);
            byte kind = Item.decodeKind(itemType);
            this.packet.getStream().writeByte(kind);
            this.packet.getStream().writeShort(itemId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 remove_Item:");
            e.toString();
        }

        this.send();
    }

    /**
     * Global sub-command 4 carries the shop type, a 0 byte, a literal kind byte of 2 and the item
     * id. sendSellPotion uses kind 1 and appends an int amount.
     */
    public final void sendSellItem(byte shopType, short itemId) {
        try {
            this.packet = CommandSender.buildGlobalCommand((byte) 4);
            this.packet.getStream().writeByte(shopType);
            this.packet.getStream().writeByte(0);
            this.packet.getStream().writeByte(2);
            this.packet.getStream().writeShort(itemId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_SELL_ITEM 4 request_sellItem:");
            e.toString();
        }

        this.send();
    }

    public final void sendSellPotion(byte shopType, short potionId, int amount) {
        try {
            this.packet = CommandSender.buildGlobalCommand((byte) 4);
            this.packet.getStream().writeByte(shopType);
            this.packet.getStream().writeByte(0);
            this.packet.getStream().writeByte(1);
            this.packet.getStream().writeShort(potionId);
            this.packet.getStream().writeInt(amount);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_SELL_ITEM 4 request_sellPotion:");
            e.toString();
        }

        this.send();
    }

    /**
     * Puts 1 in the second byte where the two request forms above put 0. It then writes a decoded
     * kind instead of a literal one, followed by the id and an int amount.
     */
    public final void sendSellItemPrice(byte shopType, byte itemType, short itemId, int amount) {
        try {
            this.packet = CommandSender.buildGlobalCommand((byte) 4);
            this.packet.getStream().writeByte(shopType);
            this.packet.getStream().writeByte(1);
            byte kind = Item.decodeKind(itemType);
            this.packet.getStream().writeByte(kind);
            this.packet.getStream().writeShort(itemId);
            this.packet.getStream().writeInt(amount);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_SELL_ITEM 4 sellItem:");
            e.toString();
        }

        this.send();
    }

    /**
     * Uses the same inventory choice as sendRemoveItem, with action 3 and sub-action 0; the kind
     * byte comes from Item.decodeKind. sendUsePotion uses the same header with a literal kind of
     * 1.
     */
    public final void sendUseItem(byte inventory, byte itemType, short itemId) {
        try {
            if (inventory == 1) {
                this.packet = CommandSender.buildGlobalCommand((byte) 29);
            } else {
                this.packet = buildGlobalCommand((byte) 2);
            }

            this.packet.getStream().writeByte(3);
            this.packet.getStream().writeByte(0);
            byte kind = Item.decodeKind(itemType);
            this.packet.getStream().writeByte(kind);
            this.packet.getStream().writeShort(itemId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 useItem:");
            e.toString();
        }

        this.send();
    }

    public final void sendUsePotion(byte inventory, short potionId) {
        try {
            if (inventory == 1) {
                this.packet = CommandSender.buildGlobalCommand((byte) 29);
            } else {
                this.packet = buildGlobalCommand((byte) 2);
            }

            this.packet.getStream().writeByte(3);
            this.packet.getStream().writeByte(0);
            this.packet.getStream().writeByte(1);
            this.packet.getStream().writeShort(potionId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 usePotion:");
            e.toString();
        }

        this.send();
    }

    /**
     * Action 3 with sub-action 1 and a single slot byte; sendUnequipFashion uses sub-action 2.
     * Unlike the use methods, both always build global sub-command 2 whatever inventory is
     * involved.
     */
    public final void sendUnequipItem(byte slot) {
        try {
            this.packet = buildGlobalCommand((byte) 2);
            this.packet.getStream().writeByte(3);
            this.packet.getStream().writeByte(1);
            this.packet.getStream().writeByte(slot);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 unEquipItem:");
            e.toString();
        }

        this.send();
    }

    public final void sendUnequipFashion(byte slot) {
        try {
            this.packet = buildGlobalCommand((byte) 2);
            this.packet.getStream().writeByte(3);
            this.packet.getStream().writeByte(2);
            this.packet.getStream().writeByte(slot);
            new StringBuffer("-----------thao fas:").append(slot).toString();
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 unEquipFashion:");
            e.toString();
        }

        this.send();
    }

    /**
     * Global sub-command 21 with the npc id as a short and an int value.
     */
    public final void sendNpcTalk(short npcId, int value) {
        try {
            this.packet = buildGlobalCommand((byte) 21);
            this.packet.getStream().writeShort(npcId);
            this.packet.getStream().writeInt(value);
        } catch (Exception e) {
            new StringBuffer("Err send cmd giaotiepNPC 21:");
            e.toString();
        }

        this.send();
    }

    /**
     * Global sub-command 20. The type byte goes first, before npcId and option, which is not the
     * parameter order.
     */
    public final void sendNpcAction(short npcId, byte option, byte type) {
        try {
            this.packet = buildGlobalCommand((byte) 20);
            this.packet.getStream().writeByte(type);
            this.packet.getStream().writeShort(npcId);
            this.packet.getStream().writeByte(option);
        } catch (Exception e) {
            new StringBuffer("Err send cmd giaotiepNPC 20:");
            e.toString();
        }

        this.send();
    }

    /**
     * When MessageHandler.handleAdminCommand accepts the text, no chat packet is built here.
     * Otherwise map sub-command 7 carries the text and the channel byte, and channel 3 also adds
     * the target name.
     */
    public final void sendChat(String message, byte channel, String targetName, int targetId) {
        try {
            if (!MessageHandler.handleAdminCommand(message)) {
                this.packet = buildMapCommand((byte) 7);
                this.packet.getStream().writeUTF(message);
                this.packet.getStream().writeByte(channel);
                new StringBuffer("--chat:");
                (new StringBuffer(String.valueOf(channel))).append(":").append(message).toString();
                if (channel == 3) {
                    this.packet.getStream().writeUTF(targetName);
                    // private message: record it in the conversation with the target
                    int partnerId = targetId;
                    String partnerName = targetName;
                    int ownId = PaintInfoGameScreen.Pointer.charId;
                    String ownName = PaintInfoGameScreen.Pointer.charName;
                    String text = message;
                    byte style = ChatManager.chatStyle;
                    long time = GameScreen.currentTime - GameScreen.timeOffset;
                    // Reuses any existing conversation with this partner id, or makes a new one.
                    // The partner name is overwritten on each send, so it follows the latest name
                    // used.
                    Conversation conversation = ChatManager.findConversation(partnerId);
                    int created = 0;
                    if (conversation == null) {
                        conversation = new Conversation(partnerId);
                        created = 1;
                    }
                    conversation.partnerName = partnerName;
                    // addLine is given the current lines and its result replaces them. The line is
                    // tagged with this player's own id and name.
                    conversation.lines = ChatLine.addLine((short) 0, ownId, ownName, text, style, time, ChatPanel.textWidth, conversation.lines);
                    // A new conversation joins ChatManager.conversations only after its first line
                    // is in place, and an existing one is never added twice.
                    if (created != 0) {
                        ChatManager.conversations.add(conversation);
                    }
                    // The friends tab is refreshed with 3 only when it exists, so sending a
                    // private message works without that tab.
                    if (GameScreen.friendsTab != null) {
                        GameScreen.friendsTab.refresh(3);
                    }
                }
            }
        } catch (Exception e) {
            new StringBuffer("Err send cmd PLAYER_CHAT 7:");
            e.toString();
        }

        this.send();
    }

    /**
     * Global sub-command 11 with the shop id and page. sendOpenShopWithType appends a type byte to
     * the same header, and sendOpenShopWithValue appends an int value.
     */
    public final void sendOpenShop(short shopId, short page) {
        try {
            this.packet = buildGlobalCommand((byte) 11);
            this.packet.getStream().writeShort(shopId);
            this.packet.getStream().writeShort(page);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_OPEN_SHOP 5:");
            e.toString();
        }

        this.send();
    }

    public final void sendOpenShopWithType(short shopId, short page, byte type) {
        try {
            this.packet = buildGlobalCommand((byte) 11);
            this.packet.getStream().writeShort(shopId);
            this.packet.getStream().writeShort(page);
            this.packet.getStream().writeByte(type);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_OPEN_SHOP 5:");
            e.toString();
        }

        this.send();
    }

    public final void sendOpenShopWithValue(short shopId, short page, int value) {
        try {
            this.packet = buildGlobalCommand((byte) 11);
            this.packet.getStream().writeShort(shopId);
            this.packet.getStream().writeShort(page);
            this.packet.getStream().writeInt(value);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_OPEN_SHOP 5:");
            e.toString();
        }

        this.send();
    }

    /**
     * Command -10 with an empty payload.
     */
    public final void sendKeepAlive() {
        this.newPacket((byte) -10);
        this.send();
    }

    /**
     * Types 0 and 1 are never sent to the server; they are only flagged as loaded. Any other type
     * sends command -11 with that type byte and leaves its flag unchanged.
     */
    public final void requestData(byte type) {
        if (type == 1 || type == 0) {
            getInstance().dataLoaded[type] = true;
        }

        if (type != 1 && type != 0) {
            this.newPacket((byte) -11);

            try {
                this.packet.getStream().writeByte(type);
            } catch (Exception e) {
                new StringBuffer("Err send cmd GET_DATA -11:");
                e.toString();
            }

            this.send();
        }

    }

    /**
     * Data request -11 of type 3, followed by a level byte. Any level at or below 1 is sent as 1,
     * so 0 or -4 become 1 while 5 stays 5.
     */
    public final void requestSkillData(byte level) {
        this.newPacket((byte) -11);

        try {
            this.packet.getStream().writeByte(3);
            if (level <= 1) {
                this.packet.getStream().writeByte(1);
            } else {
                this.packet.getStream().writeByte(level);
            }
        } catch (Exception e) {
            new StringBuffer("Err send cmd get_DATA_Skill -11:");
            e.toString();
        }

        this.send();
    }

    /**
     * Data request -11 of type 20, followed by the boss id as a short.
     */
    public final void requestBossData(short bossId) {
        this.newPacket((byte) -11);

        try {
            this.packet.getStream().writeByte(20);
            this.packet.getStream().writeShort(bossId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd get_DATA_BOSS -11:");
            e.toString();
        }

        this.send();
    }

    /**
     * Map sub-command 12 with a 0 byte, then the item id.
     */
    public final void sendDropItem(short itemId) {
        try {
            this.packet = buildMapCommand((byte) 12);
            this.packet.getStream().writeByte(0);
            this.packet.getStream().writeShort(itemId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd DROP_ITEM 12:");
            e.toString();
        }

        this.send();
    }

    /**
     * Global sub-command 8 with the type byte, then the skill id.
     */
    public final void sendUpgradeSkill(byte type, short skillId) {
        try {
            this.packet = buildGlobalCommand((byte) 8);
            this.packet.getStream().writeByte(type);
            this.packet.getStream().writeShort(skillId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_UPGRADE_SKILL 8:");
            e.toString();
        }

        this.send();
    }

    /**
     * Global sub-command 17 with the action byte, then the quest id.
     */
    public final void sendQuestAction(byte action, short questId) {
        try {
            this.packet = buildGlobalCommand((byte) 17);
            this.packet.getStream().writeByte(action);
            this.packet.getStream().writeShort(questId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_QUEST 17:");
            e.toString();
        }

        this.send();
    }

    /**
     * Map sub-command 25 with a 0 byte, then the flag.
     */
    public final void sendPlayerFlag(byte flag) {
        try {
            this.packet = buildMapCommand((byte) 25);
            this.packet.getStream().writeByte(0);
            this.packet.getStream().writeByte(flag);
        } catch (Exception e) {
            new StringBuffer("Err send cmd PLAYER_FLAG 25:");
            e.toString();
        }

        this.send();
    }

    /**
     * Command -12 carrying the character id as an int.
     */
    public final void sendCharList(int charId) {
        this.newPacket((byte) -12);

        try {
            this.packet.getStream().writeInt(charId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd CHAR_LIST -12:");
            e.toString();
        }

        this.send();
    }

    /**
     * Global sub-command 25 with a 0 byte, then 0 for request, 1 for accept or 2 for cancel. Only
     * the request form carries the player id before the short value.
     */
    public final void sendRequestPvp(int playerId, short value) {
        try {
            this.packet = buildGlobalCommand((byte) 25);
            this.packet.getStream().writeByte(0);
            this.packet.getStream().writeByte(0);
            this.packet.getStream().writeInt(playerId);
            this.packet.getStream().writeShort(value);
        } catch (Exception e) {
            new StringBuffer("Err send cmd request_pvp 25:");
            e.toString();
        }

        this.send();
    }

    public final void sendAcceptPvp(short value) {
        try {
            this.packet = buildGlobalCommand((byte) 25);
            this.packet.getStream().writeByte(0);
            this.packet.getStream().writeByte(1);
            this.packet.getStream().writeShort(value);
        } catch (Exception e) {
            new StringBuffer("Err send cmd accept_pvp 25:");
            e.toString();
        }

        this.send();
    }

    public final void sendCancelPvp(short value) {
        try {
            this.packet = buildGlobalCommand((byte) 25);
            this.packet.getStream().writeByte(0);
            this.packet.getStream().writeByte(2);
            this.packet.getStream().writeShort(value);
        } catch (Exception e) {
            new StringBuffer("Err send cmd cancel_pvp 25:");
            e.toString();
        }

        this.send();
    }

    /**
     * Global sub-command 13 with the map id, then the type byte.
     */
    public final void sendListMap(short mapId, byte type) {
        try {
            this.packet = buildGlobalCommand((byte) 13);
            this.packet.getStream().writeShort(mapId);
            this.packet.getStream().writeByte(type);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_LIST_MAP 13:");
            e.toString();
        }

        this.send();
    }

    /**
     * Command -117 with the dialog id, a count byte and then each value as a string in array
     * order. A null array throws at its length after only the dialog id is written.
     */
    public final void sendInputDialog(short dialogId, String[] values) {
        this.newPacket((byte) -117);

        try {
            this.packet.getStream().writeShort(dialogId);
            this.packet.getStream().writeByte(values.length);

            for (int index = 0; index < values.length; ++index) {
                this.packet.getStream().writeUTF(values[index]);
            }
        } catch (Exception e) {
            new StringBuffer("Err send cmd INPUT_DIALOG -117:");
            e.toString();
        }

        this.send();
    }

    /**
     * Map sub-command 28 with the type written through writeByte, then the object id as an int.
     */
    public final void sendPickObject(int type, int objectId) {
        try {
            this.packet = buildMapCommand((byte) 28);
            this.packet.getStream().writeByte(type);
            this.packet.getStream().writeInt(objectId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd PLAYER_PICK_OBJ 28:");
            e.toString();
        }

        this.send();
    }

    /**
     * Map sub-command 30 with no payload.
     */
    public final void sendRequestDieInfo() {
        try {
            this.packet = buildMapCommand((byte) 30);
        } catch (Exception e) {
            new StringBuffer("Err send cmd request_infoDie 28:");
            e.toString();
        }

        this.send();
    }

    /**
     * Command -9 with the dialog id and the chosen option.
     */
    public final void sendChoiceDialog(short dialogId, byte choice) {
        this.newPacket((byte) -9);

        try {
            this.packet.getStream().writeShort(dialogId);
            this.packet.getStream().writeByte(choice);
        } catch (Exception e) {
            new StringBuffer("Err send cmd Choice_Dialog_server -9:");
            e.toString();
        }

        this.send();
    }

    /**
     * Global sub-command 14 carrying the answer byte.
     */
    public final void sendCaptcha(byte answer) {
        try {
            this.packet = buildGlobalCommand((byte) 14);
            this.packet.getStream().writeByte(answer);
        } catch (Exception e) {
            new StringBuffer("Err send cmd send_Captcha -8:");
            e.toString();
        }

        this.send();
    }

    /**
     * Global sub-command 30 with no payload.
     */
    public final void sendActivateOverpower() {
        try {
            this.packet = buildGlobalCommand((byte) 30);
        } catch (Exception e) {
            new StringBuffer("Err send cmd activeOverpower 30:");
            e.toString();
        }

        this.send();
    }

    /**
     * Global sub-command 31 with the item id, then the stone id.
     */
    public final void sendEnchantStone(short itemId, short stoneId) {
        try {
            this.packet = buildGlobalCommand((byte) 31);
            this.packet.getStream().writeShort(itemId);
            this.packet.getStream().writeShort(stoneId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_ENCHANT_STONE:");
            e.toString();
        }

        this.send();
    }

    /**
     * Global sub-command 33 carrying the player id as an int.
     */
    public final void sendRequestInfo(int playerId) {
        try {
            this.packet = buildGlobalCommand((byte) 33);
            this.packet.getStream().writeInt(playerId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd request_info 33:");
            e.toString();
        }

        this.send();
    }

    /**
     * Global sub-command 34 is shared by all the chat-sell methods, and its first byte picks the
     * operation. The codes are 1 buy, 2 open a seller's shop, 3 remove, 4 start with a title, 5
     * end, 6 get money, 7 add an item with a price, 8 check money and 9 a coin listing.
     */
    public final void sendChatSellRemoveItem(byte itemType, short itemId) {
        try {
            this.packet = buildGlobalCommand((byte) 34);
            this.packet.getStream().writeByte(3);
            byte kind = Item.decodeKind(itemType);
            this.packet.getStream().writeByte(kind);
            this.packet.getStream().writeShort(itemId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd chatsell_removeItem 34:");
            e.toString();
        }

        this.send();
    }

    public final void sendChatSellStart(String title) {
        try {
            this.packet = buildGlobalCommand((byte) 34);
            this.packet.getStream().writeByte(4);
            this.packet.getStream().writeUTF(title);
        } catch (Exception e) {
            new StringBuffer("Err send cmd chatsell_startsell 34:");
            e.toString();
        }

        this.send();
    }

    public final void sendChatSellEnd() {
        try {
            this.packet = buildGlobalCommand((byte) 34);
            this.packet.getStream().writeByte(5);
        } catch (Exception e) {
            new StringBuffer("Err send cmd chatsell_endsell 34:");
            e.toString();
        }

        this.send();
    }

    public final void sendChatSellGetMoney() {
        try {
            this.packet = buildGlobalCommand((byte) 34);
            this.packet.getStream().writeByte(6);
        } catch (Exception e) {
            new StringBuffer("Err send cmd chatsell_getMoney 34:");
            e.toString();
        }

        this.send();
    }

    /**
     * The buy form carries the seller id, the kind decoded from itemType and the item id.
     */
    public final void sendChatSellBuyItem(int sellerId, byte itemType, short itemId) {
        try {
            this.packet = buildGlobalCommand((byte) 34);
            this.packet.getStream().writeByte(1);
            this.packet.getStream().writeInt(sellerId);
            byte kind = Item.decodeKind(itemType);
            this.packet.getStream().writeByte(kind);
            this.packet.getStream().writeShort(itemId);
            new StringBuffer("---send chatsell_buyitem:");
            (new StringBuffer(String.valueOf(sellerId))).append(" :  ").append(kind).append(": ").append(itemId).toString();
        } catch (Exception e) {
            new StringBuffer("Err send cmd chatsell_buyitem 34:");
            e.toString();
        }

        this.send();
    }

    public final void sendChatSellAddItem(short itemId, int price) {
        try {
            this.packet = buildGlobalCommand((byte) 34);
            this.packet.getStream().writeByte(7);
            this.packet.getStream().writeShort(itemId);
            this.packet.getStream().writeInt(price);
        } catch (Exception e) {
            new StringBuffer("Err send cmd chatsell_additem 34:");
            e.toString();
        }

        this.send();
    }

    /**
     * Operation 9 carries the item id and amount as shorts, then the price as an int.
     */
    public final void sendChatSellCoin(short itemId, short amount, int price) {
        try {
            this.packet = buildGlobalCommand((byte) 34);
            this.packet.getStream().writeByte(9);
            this.packet.getStream().writeShort(itemId);
            this.packet.getStream().writeShort(amount);
            this.packet.getStream().writeInt(price);
            new StringBuffer("---send coin:");
            (new StringBuffer(String.valueOf(itemId))).append(": ").append(amount).append(": ").append(price).toString();
        } catch (Exception e) {
            new StringBuffer("Err send cmd chatsell_additem 34:");
            e.toString();
        }

        this.send();
    }

    public final void sendChatSellOpenShop(int sellerId) {
        try {
            this.packet = buildGlobalCommand((byte) 34);
            this.packet.getStream().writeByte(2);
            this.packet.getStream().writeInt(sellerId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd CHATSELL_OPENSHOP 34:");
            e.toString();
        }

        this.send();
    }

    public final void sendChatSellCheckMoney() {
        try {
            this.packet = buildGlobalCommand((byte) 34);
            this.packet.getStream().writeByte(8);
        } catch (Exception e) {
            new StringBuffer("Err send cmd chatsell_checkmoney 34:");
            e.toString();
        }

        this.send();
    }

    /**
     * Global sub-command 32 with the type and the page narrowed to a byte, so 200 becomes -56. The
     * player id follows unless the type is 2, and the option follows unless it is -1, so type 2
     * with option -1 sends just two bytes.
     */
    public final void sendListPlayerDialog(byte type, int page, int playerId, byte option) {
        try {
            this.packet = buildGlobalCommand((byte) 32);
            this.packet.getStream().writeByte(type);
            this.packet.getStream().writeByte((byte) page);
            if (type != 2) {
                this.packet.getStream().writeInt(playerId);
            }

            if (option != -1) {
                this.packet.getStream().writeByte(option);
            }
        } catch (Exception e) {
            new StringBuffer("Err send cmd list_player_dialog 32:");
            e.toString();
        }

        this.send();
    }

    /**
     * Global sub-command 28 with the action byte and then fields chosen by action. Actions 17 and
     * 21 add the text, and 22 adds the option plus the value only when the option is 0. Action 14
     * adds value then option, 0 and 26 add the value, and 1 and 2 add option then value. Any other
     * action sends the action byte alone.
     */
    public final void sendClanCommand(byte action, String text, int value, byte option) {
        try {
            this.packet = buildGlobalCommand((byte) 28);
            this.packet.getStream().writeByte(action);
            if (action == 17 || action == 21) {
                this.packet.getStream().writeUTF(text);
            }

            if (action == 22) {
                this.packet.getStream().writeByte(option);
                if (option == 0) {
                    this.packet.getStream().writeInt(value);
                }
            }

            if (action == 14) {
                this.packet.getStream().writeInt(value);
                this.packet.getStream().writeByte(option);
            }

            if (action == 26 || action == 0) {
                this.packet.getStream().writeInt(value);
            }

            if (action == 1 || action == 2) {
                this.packet.getStream().writeByte(option);
                this.packet.getStream().writeInt(value);
            }
        } catch (Exception e) {
            new StringBuffer("Err send cmd Clan_CMD 28:");
            e.toString();
        }

        this.send();
    }

    /**
     * Map sub-command 2 with the type byte and the player id.
     */
    public final void sendOtherPlayerInfo(byte type, int playerId) {
        try {
            this.packet = buildMapCommand((byte) 2);
            this.packet.getStream().writeByte(type);
            this.packet.getStream().writeInt(playerId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd OTHER_PLAYER_INFO 2:");
            e.toString();
        }

        this.send();
    }

    /**
     * Map sub-command 34. The id is cast to short, so 70000 is sent as 4464.
     */
    public final void sendMonsterInfo(int monsterId) {
        try {
            this.packet = buildMapCommand((byte) 34);
            this.packet.getStream().writeShort((short) monsterId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd MONSTER_INFO 34:");
            e.toString();
        }

        this.send();
    }

    /**
     * Same global sub-command 32 as sendListPlayerDialog, but carrying only the type and option
     * bytes.
     */
    public final void sendGlobalListPlayerDialog(byte type, byte option) {
        try {
            this.packet = buildGlobalCommand((byte) 32);
            this.packet.getStream().writeByte(type);
            this.packet.getStream().writeByte(option);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_LIST_PLAYER_DIALOG 32:");
            e.toString();
        }

        this.send();
    }

    /**
     * Global sub-command 36 with the type byte, the kind decoded from itemType and the item id.
     */
    public final void sendPlayerChest(byte type, byte itemType, short itemId) {
        try {
            this.packet = buildGlobalCommand((byte) 36);
            this.packet.getStream().writeByte(type);
            byte kind = Item.decodeKind(itemType);
            this.packet.getStream().writeByte(kind);
            this.packet.getStream().writeShort(itemId);
            new StringBuffer("---chest:");
            (new StringBuffer(String.valueOf(type))).append(":").append(kind).append(":").append(itemId).toString();
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_CHEST 36  TYPE:");
            (new StringBuffer(String.valueOf(type))).append(" :").append(e.toString()).toString();
        }

        this.send();
    }

    /**
     * Command 7 with the type byte, then the template id.
     */
    public final void sendGetTemplate(byte type, short templateId) {
        this.newPacket((byte) 7);

        try {
            this.packet.getStream().writeByte(type);
            this.packet.getStream().writeShort(templateId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd CMD_GET_TEMPLATE 7  ");
            e.toString();
        }

        this.send();
    }

    /**
     * Command -120. The first byte is always 6, followed by the message id and the answer.
     */
    public final void sendNotifyMessage(byte type, short messageId, byte answer) {
        this.newPacket((byte) -120);

        try {
            this.packet.getStream().writeByte(6);
            this.packet.getStream().writeShort(messageId);
            this.packet.getStream().writeByte(answer);
        } catch (Exception e) {
            new StringBuffer("Err send cmd NOTIFY_MESSAGE -120  ");
            e.toString();
        }

        this.send();
    }

    /**
     * Map sub-command 35 with the action byte; the slot is added unless the action equals
     * LuckyJar.openAllMode.
     */
    public final void sendLuckyJar(byte action, byte slot) {
        try {
            this.packet = buildMapCommand((byte) 35);
            this.packet.getStream().writeByte(action);
            if (action != LuckyJar.openAllMode) {
                this.packet.getStream().writeByte(slot);
            }
        } catch (Exception e) {
            new StringBuffer("Err send cmd CMD_LUCKYJAR 35  ");
            e.toString();
        }

        this.send();
    }

    /**
     * Command -118 with the seven strings written in argument order.
     */
    public final void sendVerifyData(String field1, String field2, String field3, String field4, String field5, String field6, String field7) {
        this.newPacket((byte) -118);

        try {
            this.packet.getStream().writeUTF(field1);
            this.packet.getStream().writeUTF(field2);
            this.packet.getStream().writeUTF(field3);
            this.packet.getStream().writeUTF(field4);
            this.packet.getStream().writeUTF(field5);
            this.packet.getStream().writeUTF(field6);
            this.packet.getStream().writeUTF(field7);
        } catch (Exception e) {
            new StringBuffer("Err send cmd KIEM_DUYET -118  ");
            e.toString();
        }

        this.send();
    }

    /**
     * Map sub-command 36 carrying the type byte.
     */
    public final void sendBentau(byte type) {
        try {
            this.packet = buildMapCommand((byte) 36);
            this.packet.getStream().writeByte(type);
        } catch (Exception e) {
            new StringBuffer("Err send cmd bentau 36  ");
            e.toString();
        }

        this.send();
    }

    /**
     * Global sub-command 37 with the type byte; the player id is added only for types 23 and 24.
     */
    public final void sendListFriend(byte type, int playerId) {
        try {
            this.packet = buildGlobalCommand((byte) 37);
            this.packet.getStream().writeByte(type);
            if (type == 23 || type == 24) {
                this.packet.getStream().writeInt(playerId);
            }

            new StringBuffer(">>listFriend:");
            (new StringBuffer(String.valueOf(type))).append(": ").append(playerId).toString();
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_LIST_FRIEND 37  TYPE:");
            (new StringBuffer(String.valueOf(type))).append(" :").append(playerId).append("  ").append(e.toString()).toString();
        }

        this.send();
    }

    /**
     * Map sub-command 37 with a constant byte of 1.
     */
    public final void sendMount() {
        try {
            this.packet = buildMapCommand((byte) 37);
            this.packet.getStream().writeByte(1);
        } catch (Exception e) {
            new StringBuffer("Err send cmd MOUNT 37  ");
            e.toString();
        }

        this.send();
    }

    /**
     * Global sub-command 41 with no payload.
     */
    public final void sendSaothan() {
        try {
            this.packet = buildGlobalCommand((byte) 41);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_SAOTHAN 41  ");
            e.toString();
        }

        this.send();
    }

    /**
     * Global sub-command 40 with ChatLine.TYPE_SYSTEM as the first byte, then the message id.
     */
    public final void sendChatSystem(short messageId) {
        try {
            this.packet = buildGlobalCommand((byte) 40);
            this.packet.getStream().writeByte(ChatLine.TYPE_SYSTEM);
            this.packet.getStream().writeShort(messageId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_CHAT_SYSTEM 40  ");
            e.toString();
        }

        this.send();
    }

    /**
     * Command -112 carrying the type byte.
     */
    public final void sendDailyReward(byte type) {
        this.newPacket((byte) -112);

        try {
            this.packet.getStream().writeByte(type);
        } catch (Exception e) {
            new StringBuffer("Err send cmd NHANQUAHANGNGAY -112  ");
            e.toString();
        }

        this.send();
    }

    /**
     * Command -111 starting with the mode byte. Mode 0 adds the list size as a byte, then a type
     * id and item id pair of shorts for each non-null entry. Mode 1 sends only the first entry's
     * pair, and any other mode sends the mode byte alone.
     */
    public final void sendUpgradeStone(byte mode, ObjectList stones) {
        this.newPacket((byte) -111);

        try {
            this.packet.getStream().writeByte(mode);
            Item stone;
            int index;
            if (mode == 0) {
                this.packet.getStream().writeByte(stones.size());

                for (index = 0; index < stones.size(); ++index) {
                    if ((stone = (Item) stones.get(index)) != null) {
                        this.packet.getStream().writeShort(stone.typeId);
                        this.packet.getStream().writeShort(stone.itemId);
                        new StringBuffer("==========--UPGRADE_STONE:");
                        (new StringBuffer(String.valueOf(stone.typeId))).append(":").append(stone.itemId).toString();
                    }
                }
            } else if (mode == 1) {
                // Only index 0 is read in this mode, so further entries in the list are not sent.
                index = 0;
                if ((stone = (Item) stones.get(index)) != null) {
                    this.packet.getStream().writeShort(stone.typeId);
                    this.packet.getStream().writeShort(stone.itemId);
                    new StringBuffer("==========--SPLIT_STONE:");
                    (new StringBuffer(String.valueOf(stone.typeId))).append(":").append(stone.itemId).toString();
                }
            }
        } catch (Exception e) {
            new StringBuffer("Err send cmd UPGRADE_STONE -111  ");
            (new StringBuffer(String.valueOf(mode))).append(" ").append(e.toString()).toString();
        }

        this.send();
    }

    /**
     * Global sub-command 35 followed by the bytes 2 and 4.
     */
    public final void sendPhubangInfo(byte type, byte option) {
        try {
            this.packet = buildGlobalCommand((byte) 35);
            this.packet.getStream().writeByte(2);
            this.packet.getStream().writeByte(4);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_PHUBANG_INFO 35  ");
            e.toString();
        }

        this.send();
    }

    /**
     * Command 8 with GameMidlet's latitude string, then its longitude string.
     */
    public final void sendGps() {
        this.newPacket((byte) 8);

        try {
            this.packet.getStream().writeUTF(GameMidlet.latitude);
            this.packet.getStream().writeUTF(GameMidlet.longitude);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GPS 35  ");
            e.toString();
        }

        this.send();
    }

    /**
     * Command 10 with a 1 byte, then the effect id passed through writeByte.
     */
    public final void sendEffectAuto(short effectId) {
        this.newPacket((byte) 10);

        try {
            this.packet.getStream().writeByte(1);
            this.packet.getStream().writeByte(effectId);
            (new StringBuffer(">>>-rq--getdata:")).append(effectId).toString();
        } catch (Exception e) {
            new StringBuffer("Err send cmd EFFECT_AUTO 10:");
            e.toString();
        }

        this.send();
    }

    /**
     * Zeroes the static fields and drops the shared instance. pendingCommand ends at 0 here, not
     * at the -1 set during class init. The next getInstance builds a new instance whose flags are
     * all false, so every table reads as missing again.
     */
    public static void clears() {
        pendingCommand = 0;
        lastMapId = 0;
        lastMapX = 0;
        lastMapY = 0;
        lastTarget = 0;
        lastAction = 0;
        lastItem = 0;
        lastSlot = 0;
        lastCount = 0;
        lastKind = 0;
        lastLevel = 0;
        lastTimer = 0;
        lastScore = 0;
        lastStatus = 0;
        dataVersion = 0;
        instance = null;
    }

    static {
        // Runs once when the class initializes: registers with Static under 0, then sets
        // pendingCommand to -1 through cinitclone.
        Static.regClass(0);
        cinitclone();
    }

    /**
     * Sets only pendingCommand back to -1; every other static keeps its current value.
     */
    public static void cinitclone() {
        pendingCommand = -1;
    }
}
