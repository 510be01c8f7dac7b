/*
 * Builds and sends the client's outgoing commands to the game server, and tracks which of 15
 * numbered data blocks have arrived. Each sender starts a packet in one of two ways: with
 * newPacket for a top-level command, or by assigning the result of CommandSender.mapCommand or
 * globalCommand for a numbered sub-command. It then writes its fields in a fixed order and calls
 * send() last. A single lazily created instance from getInstance owns the dataReceived flags.
 * requestData, readServerData and updateProgress set and read these flags to re-request missing
 * blocks and drive LoadingScreen.targetPercent. clears zeroes the static version counters and
 * drops the instance, so loading starts over.
 */
package game5;

import com.team.sttt.game.GameMidlet;

import java.io.DataInputStream;

public final class GameServerClient extends CommandSender {

    /**
     * Holds one flag per data type, indexed by the same byte passed to requestData, so valid
     * indices run from 0 to 14. Index 14 is set by readServerData, and 0 and 1 are set locally by
     * requestData. updateProgress counts the false entries to compute loading progress.
     */
    public boolean[] dataReceived = new boolean[15];
    /**
     * Holds -1 after class loading through initStatics and 0 after clears; this class only ever
     * writes it.
     */
    public static byte skillDataClass;
    /**
     * The version counters from here down are only reset in this class, by clears; miscVersion is
     * the only one read here, when readServerData persists it.
     */
    public static short questItemVersion;
    public static short itemVersion;
    public static short potionVersion;
    public static short nameAttributeVersion;
    public static short skillVersion;
    public static short monsterVersion;
    public static short charPartVersion;
    public static short tableMapVersion;
    public static short questObjectVersion;
    public static short effectVersion;
    public static short defaultSkillVersion;
    public static short passiveSkillVersion;
    public static short charImageVersion;
    /**
     * Written to record storage under "verdatamisc" only when readServerData finishes its
     * mandatory sections with saveVersion set.
     */
    public static short miscVersion;
    /**
     * Created on demand by getInstance and set back to null by clears; static methods reach the
     * flags through it.
     */
    private static GameServerClient instance;

    static {
        // Runs once when the class is first loaded, so skillDataClass already holds -1 before any
        // instance exists.
        Static.regClass(0);
        initStatics();
    }

    /**
     * Resets only skillDataClass to -1; unlike clears, it leaves the version counters and the
     * instance untouched.
     */
    public static void initStatics() {
        skillDataClass = -1;
    }

    public GameServerClient() {
        ObjectList objectList = new ObjectList();
    }

    /**
     * Parses the shared data block in a fixed order: map names, point prices, hidden map ids, boss
     * map ids, then an optional block of stone item names. A null stream means no cached copy
     * exists, so the block is requested from the server as data type 14 instead. If saveVersion is
     * true, the current miscVersion is stored under "verdatamisc" after a successful parse.
     */
    public static void readServerData(DataInputStream input, boolean saveVersion) {
        // With no stream, the request goes out and the method returns without touching any array,
        // so flag 14 stays false until a later call parses a real stream.
        if (input == null) {
            getInstance().requestData((byte) 14);
            return;
        }
        try {
            // Each section is a short count followed by that many entries, so the sections must be
            // read in exactly this order. A count of 0 gives an empty array. A negative count
            // makes the allocation throw, which lands in the outer catch and skips everything
            // after it.
            short num = input.readShort();
            TileMap.fileNames_Map = new String[num];
            for (int i = 0; i < num; ++i) {
                TileMap.fileNames_Map[i] = input.readUTF();
            }
            num = input.readShort();
            // The prices are 4-byte ints, unlike the short ids in the two sections that follow.
            WorldMap.mapCosts = new int[num];
            for (int i = 0; i < num; ++i) {
                WorldMap.mapCosts[i] = input.readInt();
            }
            num = input.readShort();
            TileMap.idMapUndepth = new short[num];
            for (int i = 0; i < num; ++i) {
                TileMap.idMapUndepth[i] = input.readShort();
            }
            num = input.readShort();
            TileMap.idMapSky = new short[num];
            for (int i = 0; i < num; ++i) {
                TileMap.idMapSky[i] = input.readShort();
            }
            // The stone section may be missing or cut short. Any exception here is swallowed, and
            // entries not yet read stay null. The flag and the version save below still run. Each
            // entry is an int stored as its decimal text, so 1205 becomes "1205".
            try {
                // The count is a signed byte, so it tops out at 127; a negative value makes the
                // allocation throw, and the inner catch swallows it.
                byte stoneCount = input.readByte();
                LevelUpStoneTab.itemNames = new String[stoneCount];
                for (int i = 0; i < stoneCount; ++i) {
                    LevelUpStoneTab.itemNames[i] = new StringBuffer().append(input.readInt()).toString();
                }
            } catch (Exception ignored) {
            }
            // Reached only when all four mandatory sections parsed. A failure above skips both
            // this flag and the version save, which leaves type 14 to be re-requested by
            // updateProgress.
            getInstance().dataReceived[14] = true;
            if (saveVersion) {
                RecordStorage.saveShort(GameServerClient.miscVersion, "verdatamisc");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static GameServerClient getInstance() {
        // Builds the client on first use and again after clears has set instance to null; each new
        // client starts with all 15 flags false.
        if (instance == null) {
            instance = new GameServerClient();
        }
        return instance;
    }

    public final void updateProgress() {
        // Retries fire only on frames where frameCounter is a multiple of 1000. Each retry sends
        // one request per missing type, but types 0 and 1 are marked received by requestData
        // without going to the server.
        if (GameCanvas.frameCounter % 1000 == 0) {
            for (byte b = 0; b < dataReceived.length; ++b) {
                if (!dataReceived[b]) {
                    getInstance().requestData(b);
                }
            }
        }
        // length counts the types still missing. With 12 of 15 received, length is 3 and the
        // target is (15 - 3) * 100 / 15 = 80. Integer division rounds down, so a single received
        // type gives 6.
        int length = 0;
        for (byte b = 0; b < dataReceived.length; ++b) {
            if (!dataReceived[b]) {
                ++length;
            }
        }
        // When nothing is missing, the target is set to 100 directly and the formula below is
        // skipped.
        if (length == 0) {
            LoadingScreen.targetPercent = 100;
            return;
        }
        LoadingScreen.targetPercent = (dataReceived.length - length) * 100 / getInstance().dataReceived.length;
    }

    public final void sendDeviceInfo() {
        // The payload is the scale byte, a fixed 0 byte, dialogState as an int, the last dialog
        // and popup texts, and the midlet version. The fields carry no tags, so their order is all
        // that identifies them.
        newPacket((byte) -116);
        // send() sits outside the try, so it runs even when a write throws, sending whatever was
        // written before the failure; the senders below follow the same pattern.
        try {
            packet.writer().writeByte(ScaledGraphics.scale);
            packet.writer().writeByte(0);
            packet.writer().writeInt(GameCanvas.dialogState);
            packet.writer().writeUTF(GameCanvas.lastDialogText);
            packet.writer().writeUTF(GameCanvas.lastPopupText);
            packet.writer().writeUTF(GameMidlet.version);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd DEVICE_INFO -116:").append(ex.toString()).toString();
        }
        send();
    }

    /**
     * A loginType of 0 sends the login under command -122; any other value uses command 0. The
     * payload is the same two UTF strings either way.
     */
    public final void sendLogin(byte loginType, String username, String password) {
        if (loginType == 0) {
            newPacket((byte) -122);
        } else {
            newPacket((byte) 0);
        }
        try {
            packet.writer().writeUTF(username);
            packet.writer().writeUTF(password);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd Login:cmd ").append(loginType).append("  :").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendRegister(String username, String password) {
        // Uses the same username-then-password layout as sendLogin, under command 6.
        newPacket((byte) 6);
        try {
            packet.writer().writeUTF(username);
            packet.writer().writeUTF(password);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd REGISTER 6:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendCreateChar(String name, byte typeCode) {
        // The leading byte 0 separates this request from sendCreateCharDone, which uses the same
        // command -126 with a 1 and nothing after it.
        newPacket((byte) -126);
        try {
            packet.writer().writeByte(0);
            packet.writer().writeUTF(name);
            packet.writer().writeByte(typeCode);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd CREATE_CHAR -126:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendCreateCharDone() {
        newPacket((byte) -126);
        try {
            packet.writer().writeByte(1);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd CREATE_CHAR -126:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendObjMove(short x, short y, byte moveAction) {
        try {
            // The coordinates are shorts, so positions must lie within -32768 to 32767; moveAction
            // follows as a single byte.
            packet = CommandSender.mapCommand((byte) 3);
            packet.writer().writeShort(x);
            packet.writer().writeShort(y);
            packet.writer().writeByte(moveAction);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd OBJ_MOVE 3:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendAcceptChangeMap() {
        try {
            // Map command 5 carries no payload; the command number alone is the message.
            packet = CommandSender.mapCommand((byte) 5);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd ACCEP_CHANGE_MAP 5:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendLoadImageId(byte type, short id) {
        // Both image requests use command -119 with the type byte first. They differ only in what
        // follows: a short id here, a UTF name in sendLoadImageName. Their catch blocks are empty,
        // so a failed write leaves no trace before send().
        newPacket((byte) -119);
        try {
            packet.writer().writeByte(type);
            packet.writer().writeShort(id);
        } catch (Exception ex) {
        }
        new StringBuffer().append("---send loadimg:").append(type).append("  :  ").append(id).toString();
        send();
    }

    public final void sendLoadImageName(byte type, String name) {
        newPacket((byte) -119);
        try {
            packet.writer().writeByte(type);
            packet.writer().writeUTF(name);
        } catch (Exception ex) {
        }
        new StringBuffer().append(type).append("---send loadimg:").append(name).toString();
        send();
    }

    public final void sendPlayerAttack(short skillId, ObjectList targets) {
        try {
            // The count is cast to byte, so a list of 130 targets is sent as -126 and the loop
            // then writes no entries; 256 targets go out as 0. Each element must be an
            // IndexedEntry, or the cast throws and the payload ends early.
            byte targetCount = (byte) targets.size();
            new StringBuffer().append(">>atk:").append(targetCount).append("  ").append(skillId).toString();
            (this.packet = CommandSender.mapCommand((byte) 6)).writer().writeShort(skillId);
            this.packet.writer().writeByte(targetCount);
            for (int i = 0; i < targetCount; ++i) {
                final IndexedEntry indexedEntry = (IndexedEntry) targets.get(i);
                this.packet.writer().writeByte(indexedEntry.type);
                this.packet.writer().writeInt(indexedEntry.id);
            }
            new StringBuffer().append(">>atk idSkill:").append(skillId).toString();
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd PLAYER_ATTACK:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendNotifyRespawn(byte b) {
        try {
            // Map command 23 with the single byte argument as its whole payload.
            packet = CommandSender.mapCommand((byte) 23);
            packet.writer().writeByte(b);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd NOTIFY_RESPAWN:").append(ex.toString()).toString();
        }
        send();
    }

    /**
     * A mode of 1 routes the request through global command 29; any other value uses command 2. The
     * item kind goes through Item.decodeType before it is written, so callers pass the client-side
     * type.
     */
    public final void sendRemoveInventoryItem(byte mode, byte itemType, short variant) {
        try {
            if (mode == 1) {
                packet = CommandSender.globalCommand((byte) 29);
            } else {
                packet = CommandSender.globalCommand((byte) 2);
            }
            // The leading 2 distinguishes this from the use and unequip requests, which share the
            // same inventory commands but begin with 3.
            packet.writer().writeByte(2);
            byte decodeType = Item.decodeType(itemType);
            packet.writer().writeByte(decodeType);
            packet.writer().writeShort(variant);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd GLOBAL_PLAYER_INVENTORY 2 remove_Item:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendSellItemRequest(byte mode, short variant) {
        try {
            // sendSellItemRequest and sendSellPotion both put 0 in the second byte, while
            // sendSellItem puts 1. The third byte is a fixed 2 here and a fixed 1 for potions,
            // where sendSellItem writes the decoded item type instead.
            packet = CommandSender.globalCommand((byte) 4);
            packet.writer().writeByte(mode);
            packet.writer().writeByte(0);
            packet.writer().writeByte(2);
            packet.writer().writeShort(variant);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd GLOBAL_SELL_ITEM 4 request_sellItem:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendSellPotion(byte mode, short variant, int quantity) {
        try {
            packet = CommandSender.globalCommand((byte) 4);
            packet.writer().writeByte(mode);
            packet.writer().writeByte(0);
            packet.writer().writeByte(1);
            packet.writer().writeShort(variant);
            // The quantity is the only field here that sendSellItemRequest lacks; it is sent as a
            // full int.
            packet.writer().writeInt(quantity);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd GLOBAL_SELL_ITEM 4 request_sellPotion:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendSellItem(byte sellType, byte itemType, short variant, int value) {
        try {
            packet = CommandSender.globalCommand((byte) 4);
            packet.writer().writeByte(sellType);
            packet.writer().writeByte(1);
            byte decodeType = Item.decodeType(itemType);
            packet.writer().writeByte(decodeType);
            packet.writer().writeShort(variant);
            packet.writer().writeInt(value);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd GLOBAL_SELL_ITEM 4 sellItem:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendUseItem(byte mode, byte itemType, short variant) {
        try {
            // The command choice matches sendRemoveInventoryItem: mode 1 selects 29, and any other
            // value selects 2. The 3, 0 prefix is shared with sendUsePotion.
            if (mode == 1) {
                packet = CommandSender.globalCommand((byte) 29);
            } else {
                packet = CommandSender.globalCommand((byte) 2);
            }
            packet.writer().writeByte(3);
            packet.writer().writeByte(0);
            byte decodeType = Item.decodeType(itemType);
            packet.writer().writeByte(decodeType);
            packet.writer().writeShort(variant);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd GLOBAL_PLAYER_INVENTORY 2 useItem:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendUsePotion(byte mode, short variant) {
        try {
            if (mode == 1) {
                packet = CommandSender.globalCommand((byte) 29);
            } else {
                packet = CommandSender.globalCommand((byte) 2);
            }
            packet.writer().writeByte(3);
            packet.writer().writeByte(0);
            // A fixed 1 fills the slot where sendUseItem writes a decoded item type;
            // sendSellPotion uses the same value in the same position.
            packet.writer().writeByte(1);
            packet.writer().writeShort(variant);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd GLOBAL_PLAYER_INVENTORY 2 usePotion:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendUnequipItem(byte variant) {
        try {
            // The 3 prefix is followed by 1 here and by 2 in sendUnequipFashion. Only one byte
            // follows, so the slot value must fit in a signed byte.
            packet = CommandSender.globalCommand((byte) 2);
            packet.writer().writeByte(3);
            packet.writer().writeByte(1);
            packet.writer().writeByte(variant);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd GLOBAL_PLAYER_INVENTORY 2 unEquipItem:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendUnequipFashion(byte variant) {
        try {
            packet = CommandSender.globalCommand((byte) 2);
            packet.writer().writeByte(3);
            packet.writer().writeByte(2);
            packet.writer().writeByte(variant);
            new StringBuffer().append("-----------thao fas:").append(variant).toString();
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd GLOBAL_PLAYER_INVENTORY 2 unEquipFashion:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendNpcDialog(short templateId, int record) {
        try {
            // Global command 21 carries the NPC template as a short and record as an int.
            packet = CommandSender.globalCommand((byte) 21);
            packet.writer().writeShort(templateId);
            packet.writer().writeInt(record);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd giaotiepNPC 21:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendNpcAction(short templateId, byte actionId, byte b2) {
        try {
            packet = CommandSender.globalCommand((byte) 20);
            // The field order differs from the parameter order: b2 goes first, then templateId,
            // then actionId.
            packet.writer().writeByte(b2);
            packet.writer().writeShort(templateId);
            packet.writer().writeByte(actionId);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd giaotiepNPC 20:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendChat(String message, byte chatType, String name, int receiverId) {
        try {
            // When handleAdminCommand returns true, the text is not written into any chat packet.
            if (!GameInfoScreen.handleAdminCommand(message)) {
                packet = CommandSender.mapCommand((byte) 7);
                packet.writer().writeUTF(message);
                packet.writer().writeByte(chatType);
                new StringBuffer().append("--chat:").append(chatType).append(":").append(message).toString();
                // Only type 3 appends the receiver name. It also records the outgoing text in the
                // local conversation with receiverId, so the sender sees it without waiting for a
                // reply.
                if (chatType == 3) {
                    packet.writer().writeUTF(name);
                    // keep a local copy of the outgoing private message in the conversation with the receiver
                    int targetId = receiverId;
                    String targetName = name;
                    int senderId = WorldScreen.player.charId;
                    String senderName = WorldScreen.player.displayName;
                    String text = message;
                    byte type = Player.sceneIndex;
                    // The timestamp subtracts the server tick base from the frame time, which lines
                    // local entries up with the time base used by other entries.
                    long time = GameCanvas.lastFrameTime - GameCanvas.lastTickTime;
                    // Reuses the conversation that Player.getPlayerById finds for the receiver id.
                    // Otherwise a new ChatMessage is made and added to chatInbox only after its
                    // first message is attached, so it joins the inbox already holding one entry.
                    ChatMessage conversation = Player.getPlayerById(targetId);
                    boolean isNew = false;
                    if (conversation == null) {
                        conversation = new ChatMessage(targetId);
                        isNew = true;
                    }
                    // The name is overwritten even for an existing conversation, so the most
                    // recently used name wins.
                    conversation.name = targetName;
                    // buildMessage receives the existing message list and returns the list that
                    // replaces it, so the conversation's whole history passes through this call.
                    conversation.messages = ChatEntry.buildMessage((short) 0, senderId, senderName, text, type, time,
                            ChoiceMenu.frameWidth, conversation.messages);
                    if (isNew) {
                        Player.chatInbox.add(conversation);
                    }
                    // The tab refresh is skipped while the private chat tab has not been created.
                    if (GameCanvas.privateChatTab != null) {
                        GameCanvas.privateChatTab.onSelect(3);
                    }
                }
            }
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd PLAYER_CHAT 7:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendOpenShop(short npcId, short itemId) {
        try {
            // All three open-shop senders share global command 11 and the npcId, itemId prefix.
            // They differ only in the trailing field: nothing here, a shopType byte, or an int
            // amount.
            packet = CommandSender.globalCommand((byte) 11);
            packet.writer().writeShort(npcId);
            packet.writer().writeShort(itemId);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd GLOBAL_OPEN_SHOP 5:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendOpenShopWithType(short npcId, short itemId, byte shopType) {
        try {
            packet = CommandSender.globalCommand((byte) 11);
            packet.writer().writeShort(npcId);
            packet.writer().writeShort(itemId);
            packet.writer().writeByte(shopType);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd GLOBAL_OPEN_SHOP 5:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendOpenShopWithValue(short npcId, short itemId, int amount) {
        try {
            packet = CommandSender.globalCommand((byte) 11);
            packet.writer().writeShort(npcId);
            packet.writer().writeShort(itemId);
            packet.writer().writeInt(amount);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd GLOBAL_OPEN_SHOP 5:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendKeepAlive() {
        // Command -10 with an empty payload.
        newPacket((byte) -10);
        send();
    }

    public final void requestData(byte dataType) {
        // types 0 and 1 are not requested from the server
        if (dataType != 1 && dataType != 0) {
            // Command -11 with the type as its only byte. The flag is not set here; it stays false
            // until the reply is parsed, as readServerData does for type 14.
            newPacket((byte) -11);
            try {
                packet.writer().writeByte(dataType);
            } catch (Exception ex) {
                new StringBuffer().append("Err send cmd GET_DATA -11:").append(ex.toString()).toString();
            }
            send();
        } else {
            // The flag is set on the shared instance from getInstance, which updateProgress also
            // reads.
            getInstance().dataReceived[dataType] = true;
        }
    }

    public final void requestSkillData(byte typeCode) {
        // Reuses data command -11 with data type 3, then a class byte. Values of 1 or less,
        // including negatives, are all sent as 1: typeCode 4 goes out as 4, typeCode 0 as 1.
        newPacket((byte) -11);
        try {
            packet.writer().writeByte(3);
            if (typeCode <= 1) {
                packet.writer().writeByte(1);
            } else {
                packet.writer().writeByte(typeCode);
            }
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd get_DATA_Skill -11:").append(ex.toString()).toString();
        }
        send();
    }

    public final void requestBossData(short templateId) {
        newPacket((byte) -11);
        try {
            // Data type 20 lies outside the 15 flags, so nothing here ties this request to
            // dataReceived or loading progress.
            packet.writer().writeByte(20);
            packet.writer().writeShort(templateId);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd get_DATA_BOSS -11:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendDropItem(short monsterId) {
        try {
            packet = CommandSender.mapCommand((byte) 12);
            // A fixed 0 byte precedes the monster id, which is sent as a short.
            packet.writer().writeByte((byte) 0);
            packet.writer().writeShort(monsterId);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd DROP_ITEM 12:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendUpgradeSkill(byte mode, short skillId) {
        try {
            packet = CommandSender.globalCommand((byte) 8);
            // Global command 8 sends mode first, then the skill id as a short.
            packet.writer().writeByte(mode);
            packet.writer().writeShort(skillId);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd GLOBAL_UPGRADE_SKILL 8:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendQuestAction(byte action, short questId) {
        try {
            packet = CommandSender.globalCommand((byte) 17);
            // Global command 17 sends the action byte, then the quest id as a short.
            packet.writer().writeByte(action);
            packet.writer().writeShort(questId);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd GLOBAL_QUEST 17:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendPlayerFlag(byte b) {
        try {
            packet = CommandSender.mapCommand((byte) 25);
            // A fixed 0 byte precedes the caller's byte under map command 25.
            packet.writer().writeByte(0);
            packet.writer().writeByte(b);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd PLAYER_FLAG 25:").append(ex.toString()).toString();
        }
        send();
    }

    public final void requestCharList(int charId) {
        newPacket((byte) -12);
        try {
            // Command -12 sends the character id as a 4-byte int.
            packet.writer().writeInt(charId);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd CHAR_LIST -12:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendRequestPvp(int charId, short points) {
        try {
            // The three PvP senders share global command 25 with a leading 0. The second byte, 0,
            // 1 or 2, separates request, accept and cancel. Only the request carries a char id
            // before its short.
            packet = CommandSender.globalCommand((byte) 25);
            packet.writer().writeByte(0);
            packet.writer().writeByte(0);
            packet.writer().writeInt(charId);
            packet.writer().writeShort(points);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd request_pvp 25:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendAcceptPvp(short n) {
        try {
            packet = CommandSender.globalCommand((byte) 25);
            packet.writer().writeByte(0);
            packet.writer().writeByte(1);
            packet.writer().writeShort(n);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd accept_pvp 25:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendCancelPvp(short n) {
        try {
            packet = CommandSender.globalCommand((byte) 25);
            packet.writer().writeByte(0);
            packet.writer().writeByte(2);
            packet.writer().writeShort(n);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd cancel_pvp 25:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendListMap(short mapId, byte requestType) {
        try {
            packet = CommandSender.globalCommand((byte) 13);
            // Global command 13 sends the map id as a short, followed by the request type byte.
            packet.writer().writeShort(mapId);
            packet.writer().writeByte(requestType);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd GLOBAL_LIST_MAP 13:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendInputDialog(short commandId, String[] values) {
        newPacket((byte) -117);
        try {
            // The count is written as one byte holding the low 8 bits of values.length, followed
            // by every string. A null array throws at values.length, so the payload ends after the
            // command id.
            packet.writer().writeShort(commandId);
            packet.writer().writeByte(values.length);
            for (int i = 0; i < values.length; ++i) {
                packet.writer().writeUTF(values[i]);
            }
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd INPUT_DIALOG -117:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendPickObject(int objectType, int objectId) {
        try {
            packet = CommandSender.mapCommand((byte) 28);
            // objectType is an int parameter but is written as one byte, so only its low 8 bits go
            // out; the id follows as a full int.
            packet.writer().writeByte(objectType);
            packet.writer().writeInt(objectId);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd PLAYER_PICK_OBJ 28:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendRequestDieInfo() {
        try {
            // Map command 30 carries no payload.
            packet = CommandSender.mapCommand((byte) 30);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd request_infoDie 28:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendChoiceDialog(short dialogId, byte choice) {
        newPacket((byte) -9);
        try {
            // Command -9 sends the dialog id as a short, then the chosen option as one byte.
            packet.writer().writeShort(dialogId);
            packet.writer().writeByte(choice);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd Choice_Dialog_server -9:").append(ex.toString()).toString();
        }
        send();
    }

    public final void requestTemplate(byte type, short id) {
        newPacket((byte) 7);
        try {
            // Top-level command 7 sends the template type byte, then the id as a short.
            packet.writer().writeByte(type);
            packet.writer().writeShort(id);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd CMD_GET_TEMPLATE 7  ").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendCaptcha(byte b) {
        try {
            packet = CommandSender.globalCommand((byte) 14);
            // Global command 14 with the single byte argument as its payload.
            packet.writer().writeByte(b);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd send_Captcha -8:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendActivateOverpower() {
        try {
            // Global command 30 carries no payload.
            packet = CommandSender.globalCommand((byte) 30);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd activeOverpower 30:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendEnchantStone(short targetVariant, short stoneVariant) {
        try {
            packet = CommandSender.globalCommand((byte) 31);
            // Both variants are shorts, the target first and then the stone.
            packet.writer().writeShort(targetVariant);
            packet.writer().writeShort(stoneVariant);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd GLOBAL_ENCHANT_STONE:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendRequestInfo(int charId) {
        try {
            packet = CommandSender.globalCommand((byte) 33);
            // Global command 33 carries the character id as an int.
            packet.writer().writeInt(charId);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd request_info 33:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendChatSellRemove(byte itemType, short variant) {
        try {
            // Every chat-sell sender uses global command 34 with a leading sub-command byte. The
            // values are 1 buy, 2 open shop, 3 remove, 4 start, 5 end, 6 get money, 7 add item, 8
            // check money and 9 add potion. The fields after it depend on that byte.
            packet = CommandSender.globalCommand((byte) 34);
            packet.writer().writeByte(3);
            byte decodeType = Item.decodeType(itemType);
            packet.writer().writeByte(decodeType);
            packet.writer().writeShort(variant);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd chatsell_removeItem 34:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendChatSellStart(String message) {
        try {
            packet = CommandSender.globalCommand((byte) 34);
            packet.writer().writeByte(4);
            // The message follows sub-command 4 as a UTF string.
            packet.writer().writeUTF(message);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd chatsell_startsell 34:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendChatSellEnd() {
        try {
            packet = CommandSender.globalCommand((byte) 34);
            packet.writer().writeByte(5);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd chatsell_endsell 34:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendChatSellGetMoney() {
        try {
            packet = CommandSender.globalCommand((byte) 34);
            packet.writer().writeByte(6);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd chatsell_getMoney 34:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendChatSellBuy(int n, byte itemType, short variant) {
        try {
            packet = CommandSender.globalCommand((byte) 34);
            // The fields go out as n, then the decoded item type, then the variant; itemType
            // passes through Item.decodeType, as in the other item senders.
            packet.writer().writeByte(1);
            packet.writer().writeInt(n);
            final byte decodeType = Item.decodeType(itemType);
            packet.writer().writeByte(decodeType);
            packet.writer().writeShort(variant);
            new StringBuffer().append("---send chatsell_buyitem:").append(n).append(" :  ").append(decodeType).append(": ").append(variant).toString();
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd chatsell_buyitem 34:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendChatSellAddItem(short n, int record) {
        try {
            packet = CommandSender.globalCommand((byte) 34);
            // The short and the int follow sub-command 7 in parameter order.
            packet.writer().writeByte(7);
            packet.writer().writeShort(n);
            packet.writer().writeInt(record);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd chatsell_additem 34:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendChatSellAddPotion(short n, short quantity, int record) {
        try {
            packet = CommandSender.globalCommand((byte) 34);
            // The quantity is sent as a short, so it must lie within -32768 to 32767.
            packet.writer().writeByte(9);
            packet.writer().writeShort(n);
            packet.writer().writeShort(quantity);
            packet.writer().writeInt(record);
            new StringBuffer().append("---send coin:").append(n).append(": ").append(quantity).append(": ").append(record).toString();
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd chatsell_additem 34:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendChatSellOpenShop(int charId) {
        try {
            packet = CommandSender.globalCommand((byte) 34);
            // The shop owner's id follows sub-command 2 as an int.
            packet.writer().writeByte(2);
            packet.writer().writeInt(charId);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd CHATSELL_OPENSHOP 34:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendChatSellCheckMoney() {
        try {
            packet = CommandSender.globalCommand((byte) 34);
            packet.writer().writeByte(8);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd chatsell_checkmoney 34:").append(ex.toString()).toString();
        }
        send();
    }

    /**
     * When mode is 2, the int argument is left out. A menuType of -1 means there is no trailing
     * byte, so -1 itself can never be sent as that value.
     */
    public final void sendListPlayerDialog(byte mode, int n, int charId, byte menuType) {
        try {
            packet = CommandSender.globalCommand((byte) 32);
            packet.writer().writeByte(mode);
            // n is cast to byte, so only its low 8 bits go out; 300 is sent as 44.
            packet.writer().writeByte((byte) n);
            if (mode != 2) {
                packet.writer().writeInt(charId);
            }
            if (menuType != -1) {
                packet.writer().writeByte(menuType);
            }
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd list_player_dialog 32:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendClanCommand(byte subCommand, String text, int n, byte b2) {
        try {
            // subCommand selects which of text, n and b2 follow. The groups 17/21, 22, 14, 26/0
            // and 1/2 are disjoint, so at most one block writes. For 22, n is sent only when b2 is
            // 0. Note that 14 writes n before b2, while 1 and 2 write b2 first. Any other
            // subCommand sends the byte alone.
            packet = CommandSender.globalCommand((byte) 28);
            packet.writer().writeByte(subCommand);
            if (subCommand == 17 || subCommand == 21) {
                packet.writer().writeUTF(text);
            }
            if (subCommand == 22) {
                packet.writer().writeByte(b2);
                if (b2 == 0) {
                    packet.writer().writeInt(n);
                }
            }
            if (subCommand == 14) {
                packet.writer().writeInt(n);
                packet.writer().writeByte(b2);
            }
            if (subCommand == 26 || subCommand == 0) {
                packet.writer().writeInt(n);
            }
            if (subCommand == 1 || subCommand == 2) {
                packet.writer().writeByte(b2);
                packet.writer().writeInt(n);
            }
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd Clan_CMD 28:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendOtherPlayerInfo(byte objectType, int objectId) {
        try {
            // Map command 2 sends the object type byte, then its id as an int.
            packet = CommandSender.mapCommand((byte) 2);
            packet.writer().writeByte(objectType);
            packet.writer().writeInt(objectId);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd OTHER_PLAYER_INFO 2:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendMonsterInfo(int objectId) {
        try {
            packet = CommandSender.mapCommand((byte) 34);
            // The int is narrowed to a short, so only its low 16 bits go out; 70000 is sent as
            // 4464.
            packet.writer().writeShort((short) objectId);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd MONSTER_INFO 34:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendGlobalListPlayerDialog(byte b, byte b2) {
        try {
            // Uses the same command 32 as sendListPlayerDialog, with the same bytes that method
            // writes when mode is 2 and menuType is -1.
            packet = CommandSender.globalCommand((byte) 32);
            packet.writer().writeByte(b);
            packet.writer().writeByte(b2);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd GLOBAL_LIST_PLAYER_DIALOG 32:").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendChest(byte b, byte itemType, short variant) {
        try {
            // Global command 36 sends the leading byte, the decoded item type and the variant, the
            // same type-then-variant pair as the other item senders.
            packet = CommandSender.globalCommand((byte) 36);
            packet.writer().writeByte(b);
            final byte decodeType = Item.decodeType(itemType);
            packet.writer().writeByte(decodeType);
            packet.writer().writeShort(variant);
            new StringBuffer().append("---chest:").append(b).append(":").append(decodeType).append(":").append(variant).toString();
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd GLOBAL_PLAYER_CHEST 36  TYPE:").append(b).append(" :").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendNotifyMessage(byte notifyType, short messageId, byte extra) {
        newPacket((byte) -120);
        try {
            // The payload is a fixed 6, then messageId as a short, then the extra byte.
            packet.writer().writeByte(6);
            packet.writer().writeShort(messageId);
            packet.writer().writeByte(extra);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd NOTIFY_MESSAGE -120  ").append(ex.toString()).toString();
        }
        send();
    }

    /**
     * The second byte is left out when state equals PacketHandler.stateActive.
     */
    public final void sendLuckyJar(byte state, byte slotIndex) {
        try {
            packet = CommandSender.mapCommand((byte) 35);
            packet.writer().writeByte(state);
            // PacketHandler.stateActive is read at call time, so the layout follows whatever value
            // it holds then.
            if (state != PacketHandler.stateActive) {
                packet.writer().writeByte(slotIndex);
            }
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd CMD_LUCKYJAR 35  ").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendReview(String username, String version, String phone, String reason, String info, String group, String category) {
        // The seven strings go out as UTF in parameter order, with no count or separator between
        // them.
        newPacket((byte) -118);
        try {
            packet.writer().writeUTF(username);
            packet.writer().writeUTF(version);
            packet.writer().writeUTF(phone);
            packet.writer().writeUTF(reason);
            packet.writer().writeUTF(info);
            packet.writer().writeUTF(group);
            packet.writer().writeUTF(category);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd KIEM_DUYET -118  ").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendBoatAction(byte b) {
        try {
            // Map command 36 with the single byte argument as its payload.
            packet = CommandSender.mapCommand((byte) 36);
            packet.writer().writeByte(b);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd bentau 36  ").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendListFriend(byte subCommand, int charId) {
        try {
            packet = CommandSender.globalCommand((byte) 37);
            packet.writer().writeByte(subCommand);
            // Only sub-commands 23 and 24 append charId; for every other value the byte is sent
            // alone.
            if (subCommand == 23 || subCommand == 24) {
                packet.writer().writeInt(charId);
            }
            new StringBuffer().append(">>listFriend:").append(subCommand).append(": ").append(charId).toString();
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd GLOBAL_LIST_FRIEND 37  TYPE:").append(subCommand).append(" :").append(charId).append("  ").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendMount() {
        try {
            packet = CommandSender.mapCommand((byte) 37);
            // Map command 37 always carries the fixed byte 1.
            packet.writer().writeByte(1);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd MOUNT 37  ").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendSaoThan() {
        try {
            // Global command 41 carries no payload.
            packet = CommandSender.globalCommand((byte) 41);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd GLOBAL_SAOTHAN 41  ").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendChatSystem(short tag) {
        try {
            packet = CommandSender.globalCommand((byte) 40);
            // The type byte comes from ChatEntry.typeTitle at call time, followed by the tag as a
            // short.
            packet.writer().writeByte(ChatEntry.typeTitle);
            packet.writer().writeShort(tag);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd GLOBAL_CHAT_SYSTEM 40  ").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendDailyGift(byte b) {
        // Command -112 with the single byte argument as its payload.
        newPacket((byte) -112);
        try {
            packet.writer().writeByte(b);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd NHANQUAHANGNGAY -112  ").append(ex.toString()).toString();
        }
        send();
    }

    /**
     * Mode 0 sends the number of non-null items and then an id and variant pair for each of them.
     * Null entries are skipped and are not counted in the size byte. Mode 1 sends only the first
     * item's pair.
     */
    public final void sendUpgradeStone(byte mode, ObjectList items) {
        newPacket((byte) -111);
        try {
            packet.writer().writeByte(mode);
            if (mode == 0) {
                // The count is taken first because the size byte must precede the pairs. A list
                // [a, null, b] sends 2, then a's pair and b's pair.
                int count = 0;
                for (int i = 0; i < items.size(); ++i) {
                    if (items.get(i) != null) {
                        ++count;
                    }
                }
                packet.writer().writeByte(count);
                for (int i = 0; i < items.size(); ++i) {
                    final Item item = (Item) items.get(i);
                    if (item != null) {
                        packet.writer().writeShort(item.itemId);
                        packet.writer().writeShort(item.variant);
                        new StringBuffer().append("==========--UPGRADE_STONE:").append(item.itemId).append(":").append(item.variant).toString();
                    }
                }
            } else if (mode == 1) {
                // If the first slot is null, mode 1 sends only the mode byte; a mode other than 0
                // or 1 also sends just the mode byte.
                final Item item = (Item) items.get(0);
                if (item != null) {
                    packet.writer().writeShort(item.itemId);
                    packet.writer().writeShort(item.variant);
                    new StringBuffer().append("==========--SPLIT_STONE:").append(item.itemId).append(":").append(item.variant).toString();
                }
            }
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd UPGRADE_STONE -111  ").append(mode).append(" ").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendPhuBangInfo(byte b, byte b2) {
        try {
            // Global command 35 sends the fixed bytes 2 and 4.
            packet = CommandSender.globalCommand((byte) 35);
            packet.writer().writeByte(2);
            packet.writer().writeByte(4);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd GLOBAL_PHUBANG_INFO 35  ").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendGps() {
        // Command 8 sends GameMidlet.errorText, then statusText, both as UTF.
        newPacket((byte) 8);
        try {
            packet.writer().writeUTF(GameMidlet.errorText);
            packet.writer().writeUTF(GameMidlet.statusText);
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd GPS 35  ").append(ex.toString()).toString();
        }
        send();
    }

    public final void sendEffectAuto(short autoId) {
        newPacket((byte) 10);
        try {
            // autoId is written with writeByte, so only its low 8 bits go out after the fixed 1;
            // 260 is sent as 4.
            packet.writer().writeByte(1);
            packet.writer().writeByte(autoId);
            new StringBuffer().append(">>>-rq--getdata:").append(autoId).toString();
        } catch (Exception ex) {
            new StringBuffer().append("Err send cmd EFFECT_AUTO 10:").append(ex.toString()).toString();
        }
        send();
    }

    /**
     * Resets the counters, and skillDataClass becomes 0 rather than the -1 that initStatics sets.
     * Dropping the instance means the next getInstance builds a new client with all 15 flags
     * false, so every data type is fetched again.
     */
    public static void clears() {
        skillDataClass = 0;
        questItemVersion = 0;
        itemVersion = 0;
        potionVersion = 0;
        nameAttributeVersion = 0;
        skillVersion = 0;
        monsterVersion = 0;
        charPartVersion = 0;
        tableMapVersion = 0;
        questObjectVersion = 0;
        effectVersion = 0;
        defaultSkillVersion = 0;
        passiveSkillVersion = 0;
        charImageVersion = 0;
        GameServerClient.miscVersion = 0;
        // Nothing is sent here; the fresh instance's false flags are acted on only when
        // updateProgress or requestData next runs.
        GameServerClient.instance = null;
    }
}
