/*
 * Builds and sends the client's outgoing network commands and tracks which startup data blocks
 * have arrived. Almost every method follows one pattern: it opens a command with createCommand,
 * createMapCommand or createGlobalCommand, writes a fixed sequence of fields through
 * command.writer(), then calls sendCommand. A write that throws skips the remaining fields, and
 * sendCommand still runs. Several methods share one command code and are told apart by a leading
 * sub-byte, so field order is the wire contract. readServerData fills lookup tables and sets flag
 * 14 of the shared instance, updateLoadProgress turns the flags into a loading percentage, and
 * clears resets the static fields and discards the instance.
 */
package game8;

import com.team.sttt2.GameMidlet;

import java.io.DataInputStream;

/**
 * getInstance creates the one live instance lazily and clears discards it. The instance carries
 * only the received-data flags; every other field and the parsing entry point are static.
 */
public final class NetCommands
        extends CommandSender {
    /**
     * Set to -1 when the class loads and to 0 by clears; no other code in this class reads or
     * writes it, because sendObjMove's parameter of the same name hides it.
     */
    public static byte state;
    /**
     * Like the other static shorts declared below it, this is only zeroed by clears within this
     * class; mapId is the only one that is also read.
     */
    public static short playerX;
    public static short playerY;
    public static short targetX;
    public static short zoneId;
    public static short targetY;
    public static short hp;
    public static short mp;
    public static short level;
    public static short lastZone;
    public static short exp;
    public static short gold;
    public static short itemCount;
    public static short questId;
    /**
     * readServerData stores this value under the key verdatamisc. sendChatSystem's parameter of
     * the same name hides it, so that method never sends this field.
     */
    public static short mapId;
    /**
     * Holds one received flag for each data type from 0 to 14, all false in a fresh instance.
     * readServerData sets type 14, and sendGetData sets types 0 and 1 without sending any request;
     * updateLoadProgress re-requests every false slot and derives the load percentage from how
     * many are true.
     */
    public boolean[] flags = new boolean[15];
    /**
     * getInstance fills this lazily and clears sets it back to null, which is the only way the
     * flags array gets reset.
     */
    private static NetCommands instance;

    /**
     * The static initializer calls this to put state into its initial -1. clears later uses 0
     * instead, so -1 appears only before the first reset.
     */
    public static void cinitclone() {
        state = -1;
    }

    static {
        Static.regClass(0);
        NetCommands.cinitclone();
    }

    {
        new ItemList();
    }

    /**
     * Parses one data block in a fixed order: a short count and that many UTF names, a short count
     * and that many ints, then two short-counted arrays of shorts, then a byte-counted list of
     * ints stored as decimal strings. A null stream instead asks the server for type 14 and
     * returns, so the block can arrive later through this same method. fromServer only decides
     * whether the static mapId is saved afterwards.
     */
    public static void readServerData(DataInputStream in, boolean fromServer) {
        if (in == null) {
            // sendGetData(14) sends a real request, because sendGetData marks only types 0 and 1
            // locally.
            NetCommands.getInstance().sendGetData((byte) 14);
            return;
        }
        try {
            int size;
            int i;
            // Each count is read just before its array, so the arrays must appear in exactly this
            // order. A negative count makes the allocation throw; the outer catch prints the error
            // and flag 14 stays unset.
            short count = in.readShort();
            // Each table is replaced as soon as its count is read. A failure midway therefore
            // leaves the earlier tables new and the later ones as they were.
            TileMap.nameTable = new String[count];
            for (i = 0; i < count; ++i) {
                TileMap.nameTable[i] = in.readUTF();
            }
            count = in.readShort();
            WorldMap.nodeCosts = new int[count];
            for (i = 0; i < count; ++i) {
                WorldMap.nodeCosts[i] = in.readInt();
            }
            count = in.readShort();
            TileMap.specialIds = new short[count];
            for (i = 0; i < count; ++i) {
                TileMap.specialIds[i] = in.readShort();
            }
            count = in.readShort();
            TileMap.altIds = new short[count];
            for (i = 0; i < count; ++i) {
                TileMap.altIds[i] = in.readShort();
            }
            // This last section has its own catch, so a missing or malformed item list does not
            // stop flag 14 from being set; the four tables above are kept either way.
            try {
                // readByte is signed, so a count byte of 0x80 or more reads as negative. The
                // allocation then throws into the inner catch, and itemNames keeps its previous
                // array.
                int n = size = in.readByte();
                ItemEnhancePanel.itemNames = new String[size];
                for (int i2 = 0; i2 < n; ++i2) {
                    // Each int becomes its decimal text: a count of 3 followed by 7, 12 and 40
                    // yields "7", "12" and "40". If the stream ends partway, the names already
                    // read stay in the new array and the remaining slots stay null.
                    ItemEnhancePanel.itemNames[i2] = new StringBuffer().append(in.readInt()).toString();
                }
            } catch (Exception ignored) {
            }
            // Marking slot 14 stops updateLoadProgress from re-requesting this block and counts it
            // toward the loading percentage. The flag goes into whichever instance getInstance
            // returns at that moment.
            NetCommands.getInstance().flags[14] = true;
            // Only data that came from the server is saved. The value saved under the key
            // verdatamisc is the static mapId, which this method never changes.
            if (fromServer) {
                SaveManager.saveShort(mapId, "verdatamisc");
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Creates the instance on first use, and again after clears has set it to null. A reference
     * held across a reset keeps pointing at the old object and its old flags.
     */
    public static NetCommands getInstance() {
        if (instance == null) {
            instance = new NetCommands();
        }
        return instance;
    }

    /**
     * Each call may resend requests for missing data, and it always writes the current progress to
     * LoadingScreen.targetPercent.
     */
    public final void updateLoadProgress() {
        // Resends happen only on frames whose counter is a multiple of 1000, frame 0 included. A
        // lost reply is therefore asked for again at most once per 1000 frames, not on every call.
        if (GameScreen2.frameCount % 1000 == 0) {
            // A byte counter is enough because there are 15 slots. Each false slot is
            // re-requested, and slots 0 and 1 simply become true inside sendGetData without any
            // traffic.
            for (byte i = 0; i < this.flags.length; i = (byte) (i + 1)) {
                if (this.flags[i]) continue;
                NetCommands.getInstance().sendGetData(i);
            }
        }
        // Missing slots are counted after the resend pass, so slots 0 and 1 marked during that
        // pass already count as present.
        int missing = 0;
        for (byte i = 0; i < this.flags.length; i = (byte) (i + 1)) {
            if (this.flags[i]) continue;
            ++missing;
        }
        if (missing == 0) {
            LoadingScreen.targetPercent = 100;
        } else {
            // Integer division rounds down. With 3 of 15 slots missing the result is 12 * 100 / 15
            // = 80; with 14 missing it is 100 / 15 = 6. The branch above gives exactly 100 once
            // nothing is missing.
            LoadingScreen.targetPercent = (this.flags.length - missing) * 100 / NetCommands.getInstance().flags.length;
        }
    }

    /**
     * Sends a fixed layout: the display scale byte, a zero byte, the device id int, then the
     * device name, the device version and GameMidlet.version as UTF strings, in that order.
     */
    public final void sendDeviceInfo() {
        NetCommands.createCommand((byte) -116);
        try {
            this.command.writer().writeByte(ScaledGraphics.scale);
            this.command.writer().writeByte(0);
            this.command.writer().writeInt(GameScreen2.deviceId);
            this.command.writer().writeUTF(GameScreen2.deviceName);
            this.command.writer().writeUTF(GameScreen2.deviceVersion);
            this.command.writer().writeUTF(GameMidlet.version);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd DEVICE_INFO ").append((byte) -116).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * cmd selects the command code: 0 opens code -122, and any other value opens code 0. Both
     * forms carry the user and then the password as UTF strings.
     */
    public final void sendLogin(byte cmd, String user, String pass) {
        if (cmd == 0) {
            NetCommands.createCommand((byte) -122);
        } else {
            NetCommands.createCommand((byte) 0);
        }
        try {
            this.command.writer().writeUTF(user);
            this.command.writer().writeUTF(pass);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd Login:cmd ").append(cmd).append("  :").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Carries the same two-string payload as sendLogin, user first and then password, under
     * command code 6.
     */
    public final void sendRegister(String user, String pass) {
        NetCommands.createCommand((byte) 6);
        try {
            this.command.writer().writeUTF(user);
            this.command.writer().writeUTF(pass);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd REGISTER ").append((byte) 6).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Code -126 is shared with sendCreateCharConfirm. The leading 0 here, against 1 there,
     * separates the two forms, and only this form carries the name and the gender.
     */
    public final void sendCreateChar(String name, byte gender) {
        NetCommands.createCommand((byte) -126);
        try {
            this.command.writer().writeByte(0);
            this.command.writer().writeUTF(name);
            this.command.writer().writeByte(gender);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd CREATE_CHAR ").append((byte) -126).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Sends a one-byte payload: sub-byte 1 under the same code as sendCreateChar.
     */
    public final void sendCreateCharConfirm() {
        NetCommands.createCommand((byte) -126);
        try {
            this.command.writer().writeByte(1);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd CREATE_CHAR ").append((byte) -126).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * The state parameter hides the static field of the same name, so the byte written is always
     * the argument. Map commands come from CommandSender.createMapCommand and are assigned to
     * this.command directly, unlike the createCommand path.
     */
    public final void sendObjMove(short x, short y, byte state) {
        try {
            this.command = CommandSender.createMapCommand((byte) 3);
            this.command.writer().writeShort(x);
            this.command.writer().writeShort(y);
            this.command.writer().writeByte(state);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd OBJ_MOVE ").append((byte) 3).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Sends no payload; map command code 5 alone is the message.
     */
    public final void sendAcceptChangeMap() {
        try {
            this.command = CommandSender.createMapCommand((byte) 5);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd ACCEP_CHANGE_MAP ").append((byte) 5).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Code -119 carries the id byte followed by a short. sendLoadImageName uses the same code and
     * id byte, so only the type of the second field differs between the two.
     */
    public final void sendLoadImage(byte id, short size) {
        NetCommands.createCommand((byte) -119);
        try {
            this.command.writer().writeByte(id);
            this.command.writer().writeShort(size);
        } catch (Exception exception) {
        }
        new StringBuffer().append("---send loadimg:").append(id).append("  :  ").append(size).toString();
        NetCommands.sendCommand();
    }

    /**
     * Same code and id byte as sendLoadImage, but the parameter named size is written as a UTF
     * string.
     */
    public final void sendLoadImageName(byte id, String size) {
        NetCommands.createCommand((byte) -119);
        try {
            this.command.writer().writeByte(id);
            this.command.writer().writeUTF(size);
        } catch (Exception exception) {
        }
        new StringBuffer().append(id).append("---send loadimg:").append(size).toString();
        NetCommands.sendCommand();
    }

    /**
     * Writes the skill id and a target count byte, then each target's kind byte and id int, taken
     * from the list's MapEvent entries in list order.
     */
    public final void sendPlayerAttack(short idSkill, ItemList list) {
        try {
            int i;
            // The count is cast to byte, so the list should hold at most 127 entries. With 130
            // entries the byte becomes -126 and the loop writes no targets.
            byte sizeHp = (byte) list.size();
            new StringBuffer().append(">>atk:").append(sizeHp).append("  ").append(idSkill).toString();
            this.command = CommandSender.createMapCommand((byte) 6);
            this.command.writer().writeShort(idSkill);
            this.command.writer().writeByte(sizeHp);
            for (i = 0; i < sizeHp; ++i) {
                // Every entry must be a MapEvent. Any other type throws ClassCastException, which
                // is caught below, and the command goes out with only the targets written so far.
                MapEvent handEvent = (MapEvent) list.get(i);
                this.command.writer().writeByte(handEvent.kind);
                this.command.writer().writeInt(handEvent.id);
            }
            new StringBuffer().append(">>atk idSkill:").append(idSkill).toString();
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd PLAYER_ATTACK:").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Map code 23 with a single byte.
     */
    public final void sendNotifyRespawn(byte value) {
        try {
            this.command = CommandSender.createMapCommand((byte) 23);
            this.command.writer().writeByte(value);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd NOTIFY_RESPAWN:").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Inventory commands go to global code 29 when type is 1 and to code 2 otherwise. Sub-byte 2
     * marks this form, distinct from the 3 that sendUseItem, sendUsePotion and the unequip methods
     * write.
     */
    public final void sendRemoveItem(byte type, byte idxType, short idx) {
        try {
            if (type == 1) {
                this.command = CommandSender.createGlobalCommand((byte) 29);
            } else {
                this.command = CommandSender.createGlobalCommand((byte) 2);
            }
            this.command.writer().writeByte(2);
            // Item.mapGroupToKind converts the index before it is written, so callers pass the
            // unconverted value. sendSellItem, sendUseItem, sendChatSellRemove, sendChatSellBuy
            // and sendPlayerChest convert the same way.
            idxType = Item.mapGroupToKind(idxType);
            this.command.writer().writeByte(idxType);
            this.command.writer().writeShort(idx);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd GLOBAL_PLAYER_INVENTORY 2 remove_Item:").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Three sell methods share global code 4. After the type byte, 0 starts the two request forms
     * and 1 starts the sendSellItem form; here the next byte, 2, is followed by the item index
     * short.
     */
    public final void sendSellItemRequest(byte type, short idxItem) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 4);
            this.command.writer().writeByte(type);
            this.command.writer().writeByte(0);
            this.command.writer().writeByte(2);
            this.command.writer().writeShort(idxItem);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd GLOBAL_SELL_ITEM 4 request_sellItem:").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * A request form under code 4 with marker 1, carrying an index short and a quantity int.
     * sendSellItemRequest uses marker 2 and sends no quantity.
     */
    public final void sendSellPotion(byte type, short idx, int quantity) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 4);
            this.command.writer().writeByte(type);
            this.command.writer().writeByte(0);
            this.command.writer().writeByte(1);
            this.command.writer().writeShort(idx);
            this.command.writer().writeInt(quantity);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd GLOBAL_SELL_ITEM 4 request_sellPotion:").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Second byte 1 selects this form, followed by the converted kind byte, the index short and
     * the quantity int. The two request forms use 0 in that position.
     */
    public final void sendSellItem(byte type, byte idxType, short idx, int quantity) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 4);
            this.command.writer().writeByte(type);
            this.command.writer().writeByte(1);
            idxType = Item.mapGroupToKind(idxType);
            this.command.writer().writeByte(idxType);
            this.command.writer().writeShort(idx);
            this.command.writer().writeInt(quantity);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd GLOBAL_SELL_ITEM 4 sellItem:").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Sub-byte 3 followed by 0 selects this form. sendUsePotion writes the same prefix but puts a
     * literal 1 where this method writes the converted kind.
     */
    public final void sendUseItem(byte type, byte idxType, short idx) {
        try {
            if (type == 1) {
                this.command = CommandSender.createGlobalCommand((byte) 29);
            } else {
                this.command = CommandSender.createGlobalCommand((byte) 2);
            }
            this.command.writer().writeByte(3);
            this.command.writer().writeByte(0);
            idxType = Item.mapGroupToKind(idxType);
            this.command.writer().writeByte(idxType);
            this.command.writer().writeShort(idx);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd GLOBAL_PLAYER_INVENTORY 2 useItem:").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Potions skip mapGroupToKind and always send 1 in the kind slot, then the index short. The
     * code is chosen the same way as in sendUseItem.
     */
    public final void sendUsePotion(byte type, short idx) {
        try {
            if (type == 1) {
                this.command = CommandSender.createGlobalCommand((byte) 29);
            } else {
                this.command = CommandSender.createGlobalCommand((byte) 2);
            }
            this.command.writer().writeByte(3);
            this.command.writer().writeByte(0);
            this.command.writer().writeByte(1);
            this.command.writer().writeShort(idx);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd GLOBAL_PLAYER_INVENTORY 2 usePotion:").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Always uses global code 2, unlike the use methods, which can pick code 29. The byte after 3
     * is 1 here and 2 in sendUnequipFashion, and the slot index goes out as a single byte.
     */
    public final void sendUnequipItem(byte idx) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 2);
            this.command.writer().writeByte(3);
            this.command.writer().writeByte(1);
            this.command.writer().writeByte(idx);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd GLOBAL_PLAYER_INVENTORY 2 unEquipItem:").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Same layout as sendUnequipItem, with second byte 2.
     */
    public final void sendUnequipFashion(byte idx) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 2);
            this.command.writer().writeByte(3);
            this.command.writer().writeByte(2);
            this.command.writer().writeByte(idx);
            new StringBuffer().append("-----------thao fas:").append(idx).toString();
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd GLOBAL_PLAYER_INVENTORY 2 unEquipFashion:").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Global code 21: the npc id short, then the message id int.
     */
    public final void sendNpcTalk(short idNpc, int msgId) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 21);
            this.command.writer().writeShort(idNpc);
            this.command.writer().writeInt(msgId);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd giaotiepNPC 21:").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * The firstOption byte is written before the npc id, so the wire order differs from the
     * parameter order.
     */
    public final void sendNpcTalkOption(short idNpc, byte idxOption, byte firstOption) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 20);
            this.command.writer().writeByte(firstOption);
            this.command.writer().writeShort(idNpc);
            this.command.writer().writeByte(idxOption);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd giaotiepNPC 20:").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * When GameScreen.handleAdminCommand accepts the message, nothing is packed here at all.
     * Otherwise the text and chat type go out under map code 7. Chat type 3 also carries the
     * target name and is copied into the local inbox straight away. sendCommand runs in both
     * cases.
     */
    public final void sendChat(String msg, byte chatType, String name, int id) {
        try {
            if (!GameScreen.handleAdminCommand(msg)) {
                this.command = CommandSender.createMapCommand((byte) 7);
                this.command.writer().writeUTF(msg);
                this.command.writer().writeByte(chatType);
                new StringBuffer().append("--chat:").append(chatType).append(":").append(msg).toString();
                // For chat type 3 only, the receiver's name is appended, and the message is also
                // written into the conversation kept for that receiver's id, with the local player
                // as author.
                if (chatType == 3) {
                    this.command.writer().writeUTF(name);
                    int id2 = id;
                    String name2 = name;
                    int myId = GameScreen4.player.charId;
                    String myName = GameScreen4.player.charName;
                    String message = msg;
                    byte flag = Player.prevMode;
                    // The timestamp is relative to baseTimeMillis: a frame time of 50000 and a
                    // base of 20000 give 30000.
                    long ts = GameScreen2.frameTimeMillis - GameScreen2.baseTimeMillis;
                    // Looks up the conversation by the receiver's id. A null result means none
                    // exists yet, so one is created here and added to chatInbox further down,
                    // after its first line is in place.
                    ChatEntry found = Player.findItemByType(id2);
                    boolean created = false;
                    if (found == null) {
                        found = new ChatEntry(id2);
                        created = true;
                    }
                    found.playerName = name2;
                    // appendMessage receives the current lines and returns the list that is stored
                    // back. The local player's id and name are passed as the author, and
                    // ListPopup.contentWidth as the width.
                    found.lines = ChatLine.appendMessage((short) 0, myId, myName, message, flag, ts, ListPopup.contentWidth, found.lines);
                    // Adding only newly created entries keeps an existing conversation from
                    // appearing twice in chatInbox.
                    if (created) {
                        Player.chatInbox.add(found);
                    }
                    // The chat view is refreshed only if one exists; refresh is called with 3, the
                    // same chat type.
                    if (GameScreen2.chatSender != null) {
                        GameScreen2.chatSender.refresh(3);
                    }
                }
            }
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd PLAYER_CHAT ").append((byte) 7).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Three methods share global code 11 and differ only in what follows the two shorts: nothing
     * here, a byte in sendShopBuy, and an int in sendOpenShop.
     */
    public final void sendShopBuyInt(short idShop, short idItem) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 11);
            this.command.writer().writeShort(idShop);
            this.command.writer().writeShort(idItem);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd GLOBAL_OPEN_SHOP 5:").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    public final void sendShopBuy(short idShop, short idItem, byte value) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 11);
            this.command.writer().writeShort(idShop);
            this.command.writer().writeShort(idItem);
            this.command.writer().writeByte(value);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd GLOBAL_OPEN_SHOP 5:").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    public final void sendOpenShop(short idNpc, short idItem, int idshop) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 11);
            this.command.writer().writeShort(idNpc);
            this.command.writer().writeShort(idItem);
            this.command.writer().writeInt(idshop);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd GLOBAL_OPEN_SHOP 5:").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Command -10 with no payload.
     */
    public final void sendPing() {
        NetCommands.createCommand((byte) -10);
        NetCommands.sendCommand();
    }

    /**
     * Types 0 and 1 are never requested from the server; they are marked received at once so the
     * load percentage can reach 100. Every other type goes out as one byte under code -11,
     * including values outside the 15 flag slots, which this method never indexes.
     */
    public final void sendGetData(byte type) {
        if (type == 1 || type == 0) {
            NetCommands.getInstance().flags[type] = true;
            return;
        }
        NetCommands.createCommand((byte) -11);
        try {
            this.command.writer().writeByte(type);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd GET_DATA ").append((byte) -11).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Shares code -11 with sendGetData but writes two bytes: 3, then the type. Any type of 1 or
     * less is sent as 1, so -5 and 0 become 1, while 4 stays 4.
     */
    public final void sendGetSkillData(byte type) {
        NetCommands.createCommand((byte) -11);
        try {
            this.command.writer().writeByte(3);
            if (type <= 1) {
                this.command.writer().writeByte(1);
            } else {
                this.command.writer().writeByte(type);
            }
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd get_DATA_Skill ").append((byte) -11).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Also uses code -11, marked by a leading 20 and followed by a short rather than a byte.
     */
    public final void sendGetBossData(short type) {
        NetCommands.createCommand((byte) -11);
        try {
            this.command.writer().writeByte(20);
            this.command.writer().writeShort(type);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd get_DATA_BOSS ").append((byte) -11).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Map code 12, with a 0 byte before the item index.
     */
    public final void sendDropItem(short idxItem) {
        try {
            this.command = CommandSender.createMapCommand((byte) 12);
            this.command.writer().writeByte(0);
            this.command.writer().writeShort(idxItem);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd DROP_ITEM ").append((byte) 12).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Global code 8: the skill id byte, then the upgrade index short.
     */
    public final void sendUpgradeSkill(byte skillId, short idxUpgrade) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 8);
            this.command.writer().writeByte(skillId);
            this.command.writer().writeShort(idxUpgrade);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd GLOBAL_UPGRADE_SKILL ").append((byte) 8).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Global code 17: the quest index byte, then the idxGiaotiep short.
     */
    public final void sendQuest(byte idxQuest, short idxGiaotiep) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 17);
            this.command.writer().writeByte(idxQuest);
            this.command.writer().writeShort(idxGiaotiep);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd GLOBAL_QUEST ").append((byte) 17).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Map code 25: a fixed 0, then the action byte.
     */
    public final void sendPlayerFlag(byte action) {
        try {
            this.command = CommandSender.createMapCommand((byte) 25);
            this.command.writer().writeByte(0);
            this.command.writer().writeByte(action);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd PLAYER_FLAG ").append((byte) 25).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Code -12, carrying a single int passed through unchanged.
     */
    public final void sendCharList(int version) {
        NetCommands.createCommand((byte) -12);
        try {
            this.command.writer().writeInt(version);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd CHAR_LIST ").append((byte) -12).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * The three PvP methods share global code 25 and a leading 0. The next byte is 0 here, 1 in
     * sendAcceptPvp and 2 in sendCancelPvp, and only this form adds the target id int before the
     * map short.
     */
    public final void sendRequestPvp(int id, short map) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 25);
            this.command.writer().writeByte(0);
            this.command.writer().writeByte(0);
            this.command.writer().writeInt(id);
            this.command.writer().writeShort(map);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd request_pvp ").append((byte) 25).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Second byte 1, followed only by the map short.
     */
    public final void sendAcceptPvp(short map) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 25);
            this.command.writer().writeByte(0);
            this.command.writer().writeByte(1);
            this.command.writer().writeShort(map);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd accept_pvp ").append((byte) 25).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Second byte 2, followed only by the map short.
     */
    public final void sendCancelPvp(short map) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 25);
            this.command.writer().writeByte(0);
            this.command.writer().writeByte(2);
            this.command.writer().writeShort(map);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd cancel_pvp ").append((byte) 25).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Global code 13: the hub short, then the game byte.
     */
    public final void sendListMap(short idHub, byte idGame) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 13);
            this.command.writer().writeShort(idHub);
            this.command.writer().writeByte(idGame);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd GLOBAL_LIST_MAP ").append((byte) 13).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Writes the npc id, a count byte and that many UTF strings. The count goes through writeByte,
     * which under DataOutput keeps only the low eight bits, so it matches the strings that follow
     * only when there are fewer than 256.
     */
    public final void sendInputDialog(short npcId, String[] inputs) {
        NetCommands.createCommand((byte) -117);
        try {
            int i;
            this.command.writer().writeShort(npcId);
            this.command.writer().writeByte(inputs.length);
            for (i = 0; i < inputs.length; ++i) {
                this.command.writer().writeUTF(inputs[i]);
            }
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd INPUT_DIALOG ").append((byte) -117).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Map code 28: the type, then the id int. type is an int but goes out through writeByte.
     */
    public final void sendPickObject(int type, int id) {
        try {
            this.command = CommandSender.createMapCommand((byte) 28);
            this.command.writer().writeByte(type);
            this.command.writer().writeInt(id);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd PLAYER_PICK_OBJ ").append((byte) 28).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Map code 30 with no payload.
     */
    public final void sendRequestDieInfo() {
        try {
            this.command = CommandSender.createMapCommand((byte) 30);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd request_infoDie ").append((byte) 28).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Code -9: the choice index short, then a byte.
     */
    public final void sendChoiceDialog(short idxChoice, byte idxGianHang) {
        NetCommands.createCommand((byte) -9);
        try {
            this.command.writer().writeShort(idxChoice);
            this.command.writer().writeByte(idxGianHang);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd Choice_Dialog_server ").append((byte) -9).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Global code 14 with a single byte.
     */
    public final void sendCaptcha(byte id) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 14);
            this.command.writer().writeByte(id);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd send_Captcha ").append((byte) -8).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Global code 30 with no payload.
     */
    public final void sendActivateOverpower() {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 30);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd activeOverpower ").append((byte) 30).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Global code 31 with two shorts in parameter order.
     */
    public final void sendEnchantStone(short matHexa, short idhour) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 31);
            this.command.writer().writeShort(matHexa);
            this.command.writer().writeShort(idhour);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd GLOBAL_ENCHANT_STONE:").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Global code 33 with one int.
     */
    public final void sendRequestInfo(int id) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 33);
            this.command.writer().writeInt(id);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd request_info ").append((byte) 33).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Nine chat-sell methods share global code 34, each writing a distinct leading byte from 1 to
     * 9. This one uses 3, followed by the converted kind byte and the item short.
     */
    public final void sendChatSellRemove(byte idxType, short idItem) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 34);
            this.command.writer().writeByte(3);
            idxType = Item.mapGroupToKind(idxType);
            this.command.writer().writeByte(idxType);
            this.command.writer().writeShort(idItem);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd chatsell_removeItem ").append((byte) 34).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Leading 4, then the message as UTF.
     */
    public final void sendChatSellStart(String msg) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 34);
            this.command.writer().writeByte(4);
            this.command.writer().writeUTF(msg);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd chatsell_startsell ").append((byte) 34).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Leading 5 alone.
     */
    public final void sendChatSellEnd() {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 34);
            this.command.writer().writeByte(5);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd chatsell_endsell ").append((byte) 34).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Leading 6 alone.
     */
    public final void sendChatSellGetMoney() {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 34);
            this.command.writer().writeByte(6);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd chatsell_getMoney ").append((byte) 34).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Leading 1, then the player id int, the converted group byte and the shop short.
     */
    public final void sendChatSellBuy(int idPlayer, byte group, short idShop) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 34);
            this.command.writer().writeByte(1);
            this.command.writer().writeInt(idPlayer);
            group = Item.mapGroupToKind(group);
            this.command.writer().writeByte(group);
            this.command.writer().writeShort(idShop);
            new StringBuffer().append("---send chatsell_buyitem:").append(idPlayer).append(" :  ").append(group).append(": ").append(idShop).toString();
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd chatsell_buyitem ").append((byte) 34).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Leading 7, then the item index short and the coin int.
     */
    public final void sendChatSellAddItem(short idxItem, int coin) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 34);
            this.command.writer().writeByte(7);
            this.command.writer().writeShort(idxItem);
            this.command.writer().writeInt(coin);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd chatsell_additem ").append((byte) 34).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Leading 9, then the coin type short, the item index short and the coin int.
     */
    public final void sendChatSellCoin(short typeCoin, short idxItem, int coin) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 34);
            this.command.writer().writeByte(9);
            this.command.writer().writeShort(typeCoin);
            this.command.writer().writeShort(idxItem);
            this.command.writer().writeInt(coin);
            new StringBuffer().append("---send coin:").append(typeCoin).append(": ").append(idxItem).append(": ").append(coin).toString();
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd chatsell_additem ").append((byte) 34).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Leading 2, then an id int.
     */
    public final void sendChatSellOpenShop(int id) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 34);
            this.command.writer().writeByte(2);
            this.command.writer().writeInt(id);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd CHATSELL_OPENSHOP ").append((byte) 34).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Leading 8 alone.
     */
    public final void sendChatSellCheckMoney() {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 34);
            this.command.writer().writeByte(8);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd chatsell_checkmoney ").append((byte) 34).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Global code 32 with optional fields: the coin int is left out when action is 2, and the
     * dialog index byte is left out when idxDialog is -1. The id is cast to byte, so 300 goes out
     * as 44. Action 2 with idxDialog -1 sends just the action and id bytes, the same two bytes
     * sendGlobalPlayerDialog writes.
     */
    public final void sendPlayerDialog(byte action, int id, int coin, byte idxDialog) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 32);
            this.command.writer().writeByte(action);
            this.command.writer().writeByte((byte) id);
            if (action != 2) {
                this.command.writer().writeInt(coin);
            }
            if (idxDialog != -1) {
                this.command.writer().writeByte(idxDialog);
            }
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd list_player_dialog ").append((byte) 32).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Global code 28; the fields after the id byte depend on the id. 17 and 21 add the clan name;
     * 22 adds nameCaption and, when that is 0, the clan id; 14 adds the clan id then nameCaption;
     * 26 and 0 add the clan id; 1 and 2 add nameCaption then the clan id. The tested ids are
     * disjoint, so at most one branch writes, and any other id sends the id byte alone.
     */
    public final void sendClanCommand(byte id, String clanName, int clanId, byte nameCaption) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 28);
            this.command.writer().writeByte(id);
            if (id == 17 || id == 21) {
                this.command.writer().writeUTF(clanName);
            }
            if (id == 22) {
                this.command.writer().writeByte(nameCaption);
                if (nameCaption == 0) {
                    this.command.writer().writeInt(clanId);
                }
            }
            if (id == 14) {
                this.command.writer().writeInt(clanId);
                this.command.writer().writeByte(nameCaption);
            }
            if (id == 26 || id == 0) {
                this.command.writer().writeInt(clanId);
            }
            if (id == 1 || id == 2) {
                this.command.writer().writeByte(nameCaption);
                this.command.writer().writeInt(clanId);
            }
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd Clan_CMD ").append((byte) 28).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Map code 2: the type byte, then the target id int.
     */
    public final void sendOtherPlayerInfo(byte type, int targetId) {
        try {
            this.command = CommandSender.createMapCommand((byte) 2);
            this.command.writer().writeByte(type);
            this.command.writer().writeInt(targetId);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd OTHER_PLAYER_INFO ").append((byte) 2).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * The id is narrowed to a short, so values above 32767 wrap: 70000 is sent as 4464.
     */
    public final void sendMonsterInfo(int idMonster) {
        try {
            this.command = CommandSender.createMapCommand((byte) 34);
            this.command.writer().writeShort((short) idMonster);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd MONSTER_INFO ").append((byte) 34).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Global code 32 with two bytes.
     */
    public final void sendGlobalPlayerDialog(byte id, byte value) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 32);
            this.command.writer().writeByte(id);
            this.command.writer().writeByte(value);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd GLOBAL_LIST_PLAYER_DIALOG ").append((byte) 32).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Global code 36: the type, the converted kind and the index.
     */
    public final void sendPlayerChest(byte type, byte idxType, short idx) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 36);
            this.command.writer().writeByte(type);
            idxType = Item.mapGroupToKind(idxType);
            this.command.writer().writeByte(idxType);
            this.command.writer().writeShort(idx);
            new StringBuffer().append("---chest:").append(type).append(":").append(idxType).append(":").append(idx).toString();
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd GLOBAL_PLAYER_CHEST ").append((byte) 36).append("  TYPE:").append(type).append(" :").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Code 7, opened through createCommand rather than the map or global factories: the type byte,
     * then the id short.
     */
    public final void sendGetTemplate(byte typeCmd, short id) {
        NetCommands.createCommand((byte) 7);
        try {
            this.command.writer().writeByte(typeCmd);
            this.command.writer().writeShort(id);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd CMD_GET_TEMPLATE ").append((byte) 7).append("  ").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * The payload is a constant 6, then the param short and the action byte.
     */
    public final void sendNotifyMessage(byte typeCmd, short param, byte action) {
        NetCommands.createCommand((byte) -120);
        try {
            this.command.writer().writeByte(6);
            this.command.writer().writeShort(param);
            this.command.writer().writeByte(action);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd NOTIFY_MESSAGE ").append((byte) -120).append("  ").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Map code 35. The quantity byte is left out exactly when type equals LuckyJarScreen.openType,
     * so that form is a single byte.
     */
    public final void sendLuckyJar(byte type, byte quantity) {
        try {
            this.command = CommandSender.createMapCommand((byte) 35);
            this.command.writer().writeByte(type);
            if (type != LuckyJarScreen.openType) {
                this.command.writer().writeByte(quantity);
            }
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd CMD_LUCKYJAR ").append((byte) 35).append("  ").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Code -118 with seven UTF strings in parameter order.
     */
    public final void sendModerationReport(String reporter, String message, String modVersion, String clientVersion, String mapName, String category, String notes) {
        NetCommands.createCommand((byte) -118);
        try {
            this.command.writer().writeUTF(reporter);
            this.command.writer().writeUTF(message);
            this.command.writer().writeUTF(modVersion);
            this.command.writer().writeUTF(clientVersion);
            this.command.writer().writeUTF(mapName);
            this.command.writer().writeUTF(category);
            this.command.writer().writeUTF(notes);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd KIEM_DUYET ").append((byte) -118).append("  ").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Map code 36 with one byte.
     */
    public final void sendBoatAction(byte type) {
        try {
            this.command = CommandSender.createMapCommand((byte) 36);
            this.command.writer().writeByte(type);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd bentau ").append((byte) 36).append("  ").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Global code 37. The id int is added only for types 23 and 24.
     */
    public final void sendListFriend(byte type, int id) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 37);
            this.command.writer().writeByte(type);
            if (type == 23 || type == 24) {
                this.command.writer().writeInt(id);
            }
            new StringBuffer().append(">>listFriend:").append(type).append(": ").append(id).toString();
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd GLOBAL_LIST_FRIEND ").append((byte) 37).append("  TYPE:").append(type).append(" :").append(id).append("  ").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Map code 37 with a fixed 1.
     */
    public final void sendMount() {
        try {
            this.command = CommandSender.createMapCommand((byte) 37);
            this.command.writer().writeByte(1);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd MOUNT ").append((byte) 37).append("  ").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Global code 41 with no payload.
     */
    public final void sendNpcRequest() {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 41);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd GLOBAL_SAOTHAN ").append((byte) 41).append("  ").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * The first byte comes from ChatLine.typeAction at call time. The mapId parameter hides the
     * static field, so the short written is the argument.
     */
    public final void sendChatSystem(short mapId) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 40);
            this.command.writer().writeByte(ChatLine.typeAction);
            this.command.writer().writeShort(mapId);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd GLOBAL_CHAT_SYSTEM ").append((byte) 40).append("  ").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Code -112 with one byte.
     */
    public final void sendDailyGift(byte type) {
        NetCommands.createCommand((byte) -112);
        try {
            this.command.writer().writeByte(type);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd NHANQUAHANGNGAY ").append((byte) -112).append("  ").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Flag 0 writes the number of non-null items and then each item's template and instance ids.
     * Null entries are skipped and are not counted in the size byte. Flag 1 sends only the first item.
     */
    public final void sendUpgradeStone(byte flag, ItemList materials) {
        NetCommands.createCommand((byte) -111);
        try {
            this.command.writer().writeByte(flag);
            if (flag == 0) {
                // The list is walked twice because the non-null count must be written before the
                // items. Any flag other than 0 or 1, or flag 1 with a null first item, sends the
                // flag byte alone.
                int count = 0;
                for (int i = 0; i < materials.size(); ++i) {
                    if (materials.get(i) != null) ++count;
                }
                this.command.writer().writeByte(count);
                for (int i = 0; i < materials.size(); ++i) {
                    Item item = (Item) materials.get(i);
                    if (item == null) continue;
                    this.command.writer().writeShort(item.templateId);
                    this.command.writer().writeShort(item.instanceId);
                    new StringBuffer().append("==========--UPGRADE_STONE:").append(item.templateId).append(":").append(item.instanceId).toString();
                }
            } else if (flag == 1) {
                Item item = (Item) materials.get(0);
                if (item != null) {
                    this.command.writer().writeShort(item.templateId);
                    this.command.writer().writeShort(item.instanceId);
                    new StringBuffer().append("==========--SPLIT_STONE:").append(item.templateId).append(":").append(item.instanceId).toString();
                }
            }
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd UPGRADE_STONE ").append((byte) -111).append("  ").append(flag).append(" ").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Global code 35 with the fixed bytes 2 and 4.
     */
    public final void sendPhuBangInfo(byte idx, byte level) {
        try {
            this.command = CommandSender.createGlobalCommand((byte) 35);
            this.command.writer().writeByte(2);
            this.command.writer().writeByte(4);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd GLOBAL_PHUBANG_INFO ").append((byte) 35).append("  ").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Code 8 with GameMidlet.lastPurchase, then GameMidlet.skuCode, as UTF strings.
     */
    public final void sendGps() {
        NetCommands.createCommand((byte) 8);
        try {
            this.command.writer().writeUTF(GameMidlet.lastPurchase);
            this.command.writer().writeUTF(GameMidlet.skuCode);
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd GPS ").append((byte) 35).append("  ").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Code 10: a fixed 1, then effectId through writeByte, so a value above 127 goes out as its
     * low byte; 300 is sent as 44.
     */
    public final void sendEffectAuto(short effectId) {
        NetCommands.createCommand((byte) 10);
        try {
            this.command.writer().writeByte(1);
            this.command.writer().writeByte(effectId);
            new StringBuffer().append(">>>-rq--getdata:").append(effectId).toString();
        } catch (Exception e) {
            new StringBuffer().append("Err send cmd EFFECT_AUTO ").append((byte) 10).append(":").append(e.toString()).toString();
        }
        NetCommands.sendCommand();
    }

    /**
     * Zeros all fifteen static fields, state included (set to 0, not the -1 from class load). It
     * also drops the instance, so the next getInstance starts with every flag false and loading
     * progress is tracked afresh.
     */
    public static void clears() {
        NetCommands.state = 0;
        NetCommands.playerX = 0;
        NetCommands.playerY = 0;
        NetCommands.targetX = 0;
        NetCommands.zoneId = 0;
        NetCommands.targetY = 0;
        NetCommands.hp = 0;
        NetCommands.mp = 0;
        NetCommands.level = 0;
        NetCommands.lastZone = 0;
        NetCommands.exp = 0;
        NetCommands.gold = 0;
        NetCommands.itemCount = 0;
        NetCommands.questId = 0;
        NetCommands.mapId = 0;
        instance = null;
    }

}
