/*
 * Builds and sends the game's client-to-server requests, and tracks which startup data blocks have
 * arrived. Each send method fills a packet in one of two ways: newPacket with a command byte, or
 * by assigning packet from NetCommand.mapCommand or NetCommand.globalCommand with a sub-command
 * byte. It then writes fields in a fixed order that the receiver reads back in the same order, and
 * ends with send(). The single instance from getInstance owns a 15-entry dataLoaded table.
 * sendGetData requests a block, loadData fills map and upgrade tables from one reply and marks
 * block 14, and updateProgress re-requests missing blocks and turns the loaded count into
 * LoadingScreen.targetPercent. clears zeroes the static fields and drops the instance, so the next
 * getInstance starts with every flag false.
 */
package game9;

import com.team.sttt3.GameMidlet;

import java.io.DataInputStream;

public final class CommandSender extends NetCommand {
    /**
     * Set to -1 by the static initializer through cinitclone, but to 0 by clears, so the two ways
     * of resetting leave different values.
     */
    public static byte loadState;

    public static short mapId;

    public static short zoneId;

    public static short pageCount;

    public static short levelCap;

    public static short slotG;

    public static short itemCount;

    public static short goldCount;

    public static short skillPoints;

    public static short slotK;

    public static short questId;

    public static short npcId;

    public static short rankIndex;

    public static short serverTime;

    /**
     * The only one of these statics that this class reads: loadData saves it under the key
     * "verdatamisc" when its flag argument is true. The others are only zeroed in clears.
     */
    public static short version;

    // One flag per data block requested from the server; set once the block has arrived.
    public boolean[] dataLoaded;

    /**
     * Created lazily by getInstance and set back to null by clears; every method here that needs
     * the flags reaches them through getInstance rather than this field directly.
     */
    private static CommandSender instance;

    static {
        Static.regClass(0);
        // Kept as a separate public method so the same reset of loadState to -1 can be run again
        // outside class loading.
        cinitclone();
    }

    public static void cinitclone() {
        loadState = -1;
    }

    /**
     * Parses one data reply in a fixed order: map names, point values, safe map ids, boss map ids,
     * then upgrade item names. With a null stream it only asks the server for block 14 and
     * returns, so a caller without data can still trigger the request.
     */
    public static void loadData(DataInputStream datainputstream, boolean s_has_data) {
        if (datainputstream == null) {
            CommandSender.getInstance()
                    .sendGetData((byte) 14);
            return;
        }
        // Reused as the element count for each table in turn. Every count is read just before its
        // elements, so reading order must match the server's writing order exactly.
        int i;
        try {
            // readShort is signed. A count of 3 builds a 3-slot array filled by three readUTF
            // calls, while a negative count throws NegativeArraySizeException, which lands in the
            // outer catch and leaves block 14 unmarked.
            TileMap.mapNames = new String[i = datainputstream
                    .readShort()];
            for (int k = 0; k < i; ++k) {
                TileMap.mapNames[k] = datainputstream
                        .readUTF();
            }
            // Same count-then-elements layout, with each element a 4-byte int from readInt.
            WorldMapScreen.pointValues = new int[i = datainputstream
                    .readShort()];
            for (int i2 = 0; i2 < i; ++i2) {
                WorldMapScreen.pointValues[i2] = datainputstream
                        .readInt();
            }
            // Short count, then short map ids, each 2 bytes.
            TileMap.safeMapIds = new short[i = datainputstream
                    .readShort()];
            for (int j = 0; j < i; ++j) {
                TileMap.safeMapIds[j] = datainputstream
                        .readShort();
            }
            // Same layout as the safe map ids, read straight after them from the same stream.
            TileMap.bossMapIds = new short[i = datainputstream
                    .readShort()];
            for (int i3 = 0; i3 < i; ++i3) {
                TileMap.bossMapIds[i3] = datainputstream
                        .readShort();
            }
            // The inner try lets a failure in this last table (a negative byte count, or the
            // stream ending early) be swallowed, so block 14 is still marked loaded with the map
            // tables already filled.
            try {
                // The count here is a single signed byte, so at most 127 names. Each name is the
                // decimal text of an int; for example, a read value of 250 becomes the string
                // "250".
                EquipmentUpgradeScreen.itemNames = new String[i = datainputstream
                        .readByte()];
                for (int i4 = 0; i4 < i; ++i4) {
                    EquipmentUpgradeScreen.itemNames[i4] = new StringBuffer()
                            .append(datainputstream.readInt())
                            .toString();
                }
            } catch (Exception localException3) {
            }
            // Marked only after all four map tables parsed. If any of them throws, the flag stays
            // false and updateProgress asks for block 14 again on its next resend tick.
            CommandSender.getInstance().dataLoaded[14] = true;
            // When the flag is true, the current static version is persisted, presumably so a
            // later run can tell whether the stored misc data is current; only the save itself is
            // shown here.
            if (s_has_data) {
                SettingsStore.saveShort(CommandSender.version,
                        "verdatamisc");
            }
        } catch (Exception localException2) {
            localException2.printStackTrace();
        }
    }

    public CommandSender() {
        // Fixed at 15 flags, indices 0 to 14. updateProgress sizes its loops and percentage from
        // this length, and loadData writes index 14.
        dataLoaded = new boolean[15];
        new ObjectList();
    }

    /**
     * Lazy singleton: the first call, or the first after clears, builds a new instance with every
     * flag false. Later calls return the same object, so all callers share one flag table.
     */
    public static CommandSender getInstance() {
        if (instance == null) {
            instance = new CommandSender();
        }
        return instance;
    }

    /**
     * Combines a periodic retry of unfinished requests with a progress figure for the loading
     * screen. It is meant to be called repeatedly, presumably once per frame, since the retry keys
     * off GameCanvas.frameCounter.
     */
    public final void updateProgress() {
        // Retries happen only on frames whose counter is a multiple of 1000, including frame 0, so
        // requests are not resent every frame. Blocks 0 and 1 are never actually requested:
        // sendGetData just marks them done.
        if (GameCanvas.frameCounter
                % 1000 == 0) {
            for (byte b = 0; b < dataLoaded.length; ++b) {
                if (!dataLoaded[b]) {
                    CommandSender.getInstance()
                            .sendGetData(b);
                }
            }
        }
        // Counts the blocks still missing after any retry above.
        int i2 = 0;
        for (byte b = 0; b < dataLoaded.length; ++b) {
            if (!dataLoaded[b]) {
                ++i2;
            }
        }
        // With nothing missing, the target is set to exactly 100.
        if (i2 == 0) {
            LoadingScreen.targetPercent = 100;
        } else {
            // Integer percentage of loaded blocks. For example, with 4 of 15 missing: (15 - 4) *
            // 100 / 15 = 1100 / 15 = 73 after truncation.
            LoadingScreen.targetPercent = (dataLoaded.length - i2)
                    * 100
                    / CommandSender.getInstance().dataLoaded.length;
        }
    }

    /**
     * Command -116 body, in order: the graphics scale byte, a literal 0 byte, the device id as an
     * int, then model, vendor and the midlet version as UTF strings.
     */
    public final void sendDeviceInfo() {
        newPacket((byte) -116);
        try {
            packet.writer().writeByte(
                    ScaledGraphics.scale);
            packet.writer().writeByte(0);
            packet.writer()
                    .writeInt(GameCanvas.deviceId);
            packet.writer().writeUTF(
                    GameCanvas.deviceModel);
            packet.writer().writeUTF(
                    GameCanvas.deviceVendor);
            packet.writer().writeUTF(GameMidlet.version);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd DEVICE_INFO -116:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * The first argument picks the command: 0 sends -122, and any other value sends 0. Both bodies
     * are the same two UTF strings, first argument string then second.
     */
    public final void sendLogin(byte b, String s_has_data,
            String s2) {
        if (b == 0) {
            newPacket((byte) -122);
        } else {
            newPacket((byte) 0);
        }
        try {
            packet.writer().writeUTF(s_has_data);
            packet.writer().writeUTF(s2);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd Login:cmd ").append(b).append("  :")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Command 6 with the same two-string body shape as sendLogin.
     */
    public final void sendRegister(String s_has_data,
            String s2) {
        newPacket((byte) 6);
        try {
            packet.writer().writeUTF(s_has_data);
            packet.writer().writeUTF(s2);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd REGISTER 6:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Command -126 with a leading 0 byte, then the name string and one byte. sendCreateCharConfirm
     * uses the same command with a leading 1 and nothing else, so that first byte tells the two
     * apart.
     */
    public final void sendCreateChar(String s_has_data,
            byte b) {
        newPacket((byte) -126);
        try {
            packet.writer().writeByte(0);
            packet.writer().writeUTF(s_has_data);
            packet.writer().writeByte(b);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd CREATE_CHAR -126:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Same -126 command as sendCreateChar; the body is the lone byte 1.
     */
    public final void sendCreateCharConfirm() {
        newPacket((byte) -126);
        try {
            packet.writer().writeByte(1);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd CREATE_CHAR -126:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Map command 3: two shorts, then a byte, in parameter order.
     */
    public final void sendObjMove(short s2,
            short s3, byte b) {
        try {
            packet = NetCommand.mapCommand((byte) 3);
            packet.writer().writeShort(s2);
            packet.writer().writeShort(s3);
            packet.writer().writeByte(b);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd OBJ_MOVE 3:").append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Map command 5 with an empty body; the command itself is the whole message.
     */
    public final void sendAcceptChangeMap() {
        try {
            packet = NetCommand.mapCommand((byte) 5);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd ACCEP_CHANGE_MAP 5:").append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Command -119 with a byte followed by a short id. sendLoadImageName uses the same command and
     * leading byte but sends a UTF name in place of the short.
     */
    public final void sendLoadImage(byte b,
            short s2) {
        newPacket((byte) -119);
        try {
            packet.writer().writeByte(b);
            packet.writer().writeShort(s2);
        } catch (Exception localException) {
        }
        new StringBuffer("---send loadimg:")
                .append(b).append("  :  ").append(s2)
                .toString();
        send();
    }

    /**
     * Same -119 command as sendLoadImage, with the second field as a UTF string rather than a
     * short.
     */
    public final void sendLoadImageName(byte b,
            String s2) {
        newPacket((byte) -119);
        try {
            packet.writer().writeByte(b);
            packet.writer().writeUTF(s2);
        } catch (Exception localException) {
        }
        new StringBuffer(String.valueOf(b))
                .append("---send loadimg:").append(s2)
                .toString();
        send();
    }

    /**
     * Map command 6: the short from the first argument, a byte target count, then for each target
     * its type byte and int id. List elements must be QuestRecord objects, or the cast throws and
     * the catch ends the writes.
     */
    public final void sendPlayerAttack(short s2,
            ObjectList arrayList) {
        int i = 0;
        try {
            // The list size is cast to a signed byte. For 130 targets the cast gives -126, so that
            // value is written as the count and the loop below writes no targets, because 0 < -126
            // is false.
            byte i3 = (byte) arrayList.size();
            new StringBuffer(">>atk:").append(i3).append("  ")
                    .append(s2).toString();
            packet = NetCommand.mapCommand((byte) 6);
            packet.writer().writeShort(s2);
            packet.writer().writeByte(i3);
            for (int j = 0; j < i3; ++j) {
                QuestRecord monsterinfo = (QuestRecord) arrayList
                        .get(j);
                packet.writer().writeByte(monsterinfo.type);
                packet.writer().writeInt(monsterinfo.id);
            }
            new StringBuffer(">>atk idSkill:").append(s2)
                    .toString();
        } catch (Exception localException) {
            new StringBuffer("Err send cmd PLAYER_ATTACK:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Map command 23 carrying one byte.
     */
    public final void sendNotifyRespawn(byte b) {
        try {
            packet = NetCommand.mapCommand((byte) 23);
            packet.writer().writeByte(b);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd NOTIFY_RESPAWN:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 29 when the first argument is 1, otherwise 2. Sub-action byte 2 comes next,
     * then the converted item kind and the short.
     */
    public final void sendRemoveItem(byte b,
            byte b2, short s2) {
        try {
            if (b == 1) {
                packet = NetCommand.globalCommand((byte) 29);
            } else {
                packet = NetCommand
                        .globalCommand((byte) 2);
            }
            packet.writer().writeByte(2);
            // The caller's display kind is mapped through Item.fromDisplayKind before writing, so
            // the wire value can differ from the one the UI uses.
            byte b3 = Item
                    .fromDisplayKind(b2);
            packet.writer().writeByte(b3);
            packet.writer().writeShort(s2);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd GLOBAL_PLAYER_INVENTORY 2 remove_Item:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 4, sell form: the first byte, then 0, then the literal kind 2, then the
     * short. sendSellPotion uses the same prefix with kind 1 and adds an int.
     */
    public final void sendSellItem(byte b2, short s2) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 4);
            packet.writer().writeByte(b2);
            packet.writer().writeByte(0);
            packet.writer().writeByte(2);
            packet.writer().writeShort(s2);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd GLOBAL_SELL_ITEM 4 request_sellItem:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 4: byte, 0, literal kind 1, the short, then an int quantity or amount taken
     * from the third argument.
     */
    public final void sendSellPotion(byte b2,
            short s2, int i2) {
        try {
            packet = NetCommand.globalCommand((byte) 4);
            packet.writer().writeByte(b2);
            packet.writer().writeByte(0);
            packet.writer().writeByte(1);
            packet.writer().writeShort(s2);
            packet.writer().writeInt(i2);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd GLOBAL_SELL_ITEM 4 request_sellPotion:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 4 with 1 as the second byte, where the sell methods above use 0. It is
     * followed by the converted kind, the short and the int.
     */
    public final void sendSellItemPrice(byte b2,
            byte b3, short s2, int i2) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 4);
            packet.writer().writeByte(b2);
            packet.writer().writeByte(1);
            byte b4 = Item
                    .fromDisplayKind(b3);
            packet.writer().writeByte(b4);
            packet.writer().writeShort(s2);
            packet.writer().writeInt(i2);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd GLOBAL_SELL_ITEM 4 sellItem:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Same 29-or-2 command choice as sendRemoveItem, but with sub-action 3 and a second byte 0.
     * The second byte is 1 in sendUnequipItem and 2 in sendUnequipFashion.
     */
    public final void sendUseItem(byte b2, byte b3,
            short s2) {
        try {
            if (b2 == 1) {
                packet = NetCommand.globalCommand((byte) 29);
            } else {
                packet = NetCommand
                        .globalCommand((byte) 2);
            }
            packet.writer().writeByte(3);
            packet.writer().writeByte(0);
            byte b4 = Item
                    .fromDisplayKind(b3);
            packet.writer().writeByte(b4);
            packet.writer().writeShort(s2);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd GLOBAL_PLAYER_INVENTORY 2 useItem:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Same layout as sendUseItem, except that the kind byte is the literal 1 and is not converted
     * through Item.fromDisplayKind.
     */
    public final void sendUsePotion(byte b2, short s2) {
        try {
            if (b2 == 1) {
                packet = NetCommand.globalCommand((byte) 29);
            } else {
                packet = NetCommand
                        .globalCommand((byte) 2);
            }
            packet.writer().writeByte(3);
            packet.writer().writeByte(0);
            packet.writer().writeByte(1);
            packet.writer().writeShort(s2);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd GLOBAL_PLAYER_INVENTORY 2 usePotion:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Always global command 2 with sub-action 3, second byte 1, then the slot byte. Unlike the use
     * methods, there is no choice of command 29.
     */
    public final void sendUnequipItem(byte b) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 2);
            packet.writer().writeByte(3);
            packet.writer().writeByte(1);
            packet.writer().writeByte(b);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 unEquipItem:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 2, sub-action 3, second byte 2, then one byte.
     */
    public final void sendUnequipFashion(byte b) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 2);
            packet.writer().writeByte(3);
            packet.writer().writeByte(2);
            packet.writer().writeByte(b);
            new StringBuffer("-----------thao fas:").append(b).toString();
        } catch (Exception localException) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 unEquipFashion:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 21: a short followed by an int.
     */
    public final void sendNpcTalk(short s2, int i2) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 21);
            packet.writer().writeShort(s2);
            packet.writer().writeInt(i2);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd giaotiepNPC 21:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 20. The body order is the third argument, then the first, then the second,
     * which differs from the parameter order, so the receiver expects byte, short, byte.
     */
    public final void sendNpcTalkOption(short s2,
            byte b2, byte b3) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 20);
            packet.writer().writeByte(b3);
            packet.writer().writeShort(s2);
            packet.writer().writeByte(b2);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd giaotiepNPC 20:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Map command 7 chat. Text that GameScreen.handleAdminCommand accepts is handled locally, and
     * no chat packet is built for it here.
     */
    public final void sendChat(String s_has_data,
            byte b2, String s2, int i2) {
        try {
            if (!GameScreen.handleAdminCommand(s_has_data)) {
                packet = NetCommand.mapCommand((byte) 7);
                packet.writer().writeUTF(s_has_data);
                packet.writer().writeByte(b2);
                new StringBuffer("--chat:").append(b2).append(":").append(s_has_data).toString();
                // Channel 3 adds a UTF string after the channel byte. It also records the sent
                // message locally in the conversation keyed by the int argument, so the sender
                // sees their own line.
                if (b2 == 3) {
                    packet.writer().writeUTF(s2);
                    int k = i2;
                    String s3 = s2;
                    int i3 = GameScreen2.map.playerId;
                    String s4 = GameScreen2.map.playerName;
                    String s5 = s_has_data;
                    byte b3 = PlayerCharacter.autoLevel;
                    long l2 = GameCanvas.lastFrameMillis - GameCanvas.currentMillis;
                    // Reuses the existing conversation for this id when there is one, so repeated
                    // messages to the same id append to one entry rather than creating duplicates.
                    ChatEntry lobbymessageobject = PlayerCharacter.findChatEntry(k);
                    int i4 = 0;
                    if (lobbymessageobject == null) {
                        lobbymessageobject = new ChatEntry(k);
                        // Marks that the entry is new, so it is added to the inbox list only after
                        // its text and lines are filled in.
                        i4 = 1;
                    }
                    lobbymessageobject.text = s3;
                    // Lines are wrapped to LobbyPanel.contentWidth and appended to the entry's
                    // existing lines. The sender id and name come from the current map state, and
                    // the time value is lastFrameMillis minus currentMillis.
                    lobbymessageobject.lines = ChatLine.appendLines((short) 0, i3, s4, s5, b3, l2, LobbyPanel.contentWidth, lobbymessageobject.lines);
                    if (i4 != 0) {
                        PlayerCharacter.chatInboxList.add(lobbymessageobject);
                    }
                    // Redraws the chat screen only if one is open; it is refreshed with argument
                    // 3, the same value as the channel.
                    if (GameCanvas.chatScreen != null) {
                        GameCanvas.chatScreen.refresh(3);
                    }
                }
            }
        } catch (Exception localException) {
            new StringBuffer("Err send cmd PLAYER_CHAT 7:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 11 with two shorts. The next two methods reuse this command and this prefix,
     * adding one byte or one int, so the receiver must know which shape to expect.
     */
    public final void sendOpenShop(short s_has_data,
            short s2) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 11);
            packet.writer().writeShort(s_has_data);
            packet.writer().writeShort(s2);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd GLOBAL_OPEN_SHOP 5:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 11: two shorts plus a trailing byte.
     */
    public final void sendOpenShopFlagged(short s_has_data,
            short s2, byte b3) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 11);
            packet.writer().writeShort(s_has_data);
            packet.writer().writeShort(s2);
            packet.writer().writeByte(b3);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd GLOBAL_OPEN_SHOP 5:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 11: two shorts plus a trailing int.
     */
    public final void sendOpenShopPrice(
            short s_has_data, short s2, int i2) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 11);
            packet.writer().writeShort(s_has_data);
            packet.writer().writeShort(s2);
            packet.writer().writeInt(i2);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd GLOBAL_OPEN_SHOP 5:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Command -10 with an empty body.
     */
    public final void sendSimpleCommand() {
        newPacket((byte) -10);
        send();
    }

    /**
     * Requests one startup data block with command -11. Blocks 0 and 1 are never sent to the
     * server: they are marked loaded at once, so updateProgress counts them as done.
     */
    public final void sendGetData(byte b) {
        if (b == 1 || b == 0) {
            CommandSender.getInstance().dataLoaded[b] = true;
            return;
        }
        newPacket((byte) -11);
        try {
            packet.writer().writeByte(b);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd GET_DATA -11:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Shares command -11 with sendGetData, using selector byte 3 and an extra byte clamped to at
     * least 1. For example, 0 or -5 send 1, while 4 sends 4.
     */
    public final void sendGetSkillData(byte b) {
        newPacket((byte) -11);
        try {
            packet.writer().writeByte(3);
            if (b <= 1) {
                packet.writer().writeByte(1);
            } else {
                packet.writer().writeByte(b);
            }
        } catch (Exception localException) {
            new StringBuffer("Err send cmd get_DATA_Skill -11:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Command -11 with selector 20, followed by a short.
     */
    public final void sendGetBossData(short s2) {
        newPacket((byte) -11);
        try {
            packet.writer().writeByte(20);
            packet.writer().writeShort(s2);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd get_DATA_BOSS -11:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Map command 12: a literal 0 byte, then the short.
     */
    public final void sendDropItem(short s2) {
        try {
            packet = NetCommand.mapCommand((byte) 12);
            packet.writer().writeByte(0);
            packet.writer().writeShort(s2);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd DROP_ITEM 12:").append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 8: a byte, then a short.
     */
    public final void sendUpgradeSkill(byte b2,
            short s2) {
        try {
            packet = NetCommand.globalCommand((byte) 8);
            packet.writer().writeByte(b2);
            packet.writer().writeShort(s2);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd GLOBAL_UPGRADE_SKILL 8:").append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 17: a byte, then a short.
     */
    public final void sendQuest(byte b2,
            short s2) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 17);
            packet.writer().writeByte(b2);
            packet.writer().writeShort(s2);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd GLOBAL_QUEST 17:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Map command 25: a literal 0 byte, then the caller's byte.
     */
    public final void sendPlayerFlag(byte b) {
        try {
            packet = NetCommand.mapCommand((byte) 25);
            packet.writer().writeByte(0);
            packet.writer().writeByte(b);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd PLAYER_FLAG 25:").append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Command -12 carrying one int.
     */
    public final void sendCharList(int i2) {
        newPacket((byte) -12);
        try {
            packet.writer().writeInt(i2);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd CHAR_LIST -12:").append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 25 with the prefix bytes 0 then 0, followed by an int and a short. The accept
     * and cancel methods use second bytes 1 and 2 and send only the short.
     */
    public final void sendRequestPvp(int i2,
            short s2) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 25);
            packet.writer().writeByte(0);
            packet.writer().writeByte(0);
            packet.writer().writeInt(i2);
            packet.writer().writeShort(s2);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd request_pvp 25:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 25, bytes 0 then 1, then the short.
     */
    public final void sendAcceptPvp(short s2) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 25);
            packet.writer().writeByte(0);
            packet.writer().writeByte(1);
            packet.writer().writeShort(s2);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd accept_pvp 25:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 25, bytes 0 then 2, then the short.
     */
    public final void sendCancelPvp(short s2) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 25);
            packet.writer().writeByte(0);
            packet.writer().writeByte(2);
            packet.writer().writeShort(s2);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd cancel_pvp 25:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 13: a short, then a byte.
     */
    public final void sendListMap(short s2,
            byte b2) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 13);
            packet.writer().writeShort(s2);
            packet.writer().writeByte(b2);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd GLOBAL_LIST_MAP 13:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Command -117: a short, then a byte count, then each value as UTF. writeByte keeps only the
     * low 8 bits, so 256 values would be announced as 0. A null element makes writeUTF throw
     * partway through the list.
     */
    public final void sendInputDialog(short s2,
            String[] value) {
        newPacket((byte) -117);
        try {
            packet.writer().writeShort(s2);
            packet.writer().writeByte(value.length);
            for (int b3 = 0; b3 < value.length;
                    ++b3) {
                packet.writer().writeUTF(value[b3]);
            }
        } catch (Exception localException) {
            new StringBuffer("Err send cmd INPUT_DIALOG -117:").append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Map command 28: the int first argument written through writeByte keeps only its low 8 bits,
     * followed by the full int second argument.
     */
    public final void sendPickObject(int i2, int i3) {
        try {
            packet = NetCommand.mapCommand((byte) 28);
            packet.writer().writeByte(i2);
            packet.writer().writeInt(i3);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd PLAYER_PICK_OBJ 28:").append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Map command 30 with an empty body.
     */
    public final void sendRequestDieInfo() {
        try {
            packet = NetCommand.mapCommand((byte) 30);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd request_infoDie 28:").append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Command -9: a short, then a byte.
     */
    public final void sendChoiceDialog(short s2,
            byte b3) {
        newPacket((byte) -9);
        try {
            packet.writer().writeShort(s2);
            packet.writer().writeByte(b3);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd Choice_Dialog_server -9:").append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 14 carrying one byte.
     */
    public final void sendCaptcha(byte b3) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 14);
            packet.writer().writeByte(b3);
        } catch (Exception localException) {
            new StringBuffer("Err send cmd send_Captcha -8:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 30 with an empty body.
     */
    public final void sendActivateOverpower() {
        try {
            packet = NetCommand
                    .globalCommand((byte) 30);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd activeOverpower 30:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 31: two shorts in parameter order.
     */
    public final void sendEnchantStone(
            short s2, short s3) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 31);
            packet.writer().writeShort(s2);
            packet.writer().writeShort(s3);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd GLOBAL_ENCHANT_STONE:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 33 carrying one int.
     */
    public final void sendRequestInfo(int i3) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 33);
            packet.writer().writeInt(i3);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd request_info 33:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 34 family. The first byte is a sub-action: 1 buy, 2 open shop, 3 remove, 4
     * start, 5 end, 6 get money, 7 add item, 8 check money, 9 coin, going by the method names.
     * Here it is 3, then the converted kind and the short.
     */
    public final void sendChatSellRemoveItem(
            byte b3, short s2) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 34);
            packet.writer().writeByte(3);
            byte b4 = Item
                    .fromDisplayKind(b3);
            packet.writer().writeByte(b4);
            packet.writer().writeShort(s2);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd chatsell_removeItem 34:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 34, sub-action 4, followed by one UTF string.
     */
    public final void sendChatSellStart(
            String s_has_data) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 34);
            packet.writer().writeByte(4);
            packet.writer().writeUTF(s_has_data);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd chatsell_startsell 34:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 34, sub-action 5, with no further fields.
     */
    public final void sendChatSellEnd() {
        try {
            packet = NetCommand
                    .globalCommand((byte) 34);
            packet.writer().writeByte(5);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd chatsell_endsell 34:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 34, sub-action 6, with no further fields.
     */
    public final void sendChatSellGetMoney() {
        try {
            packet = NetCommand
                    .globalCommand((byte) 34);
            packet.writer().writeByte(6);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd chatsell_getMoney 34:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 34, sub-action 1: an int, then the kind converted through
     * Item.fromDisplayKind, then the short.
     */
    public final void sendChatSellBuyItem(
            int i3, byte b3, short s2) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 34);
            packet.writer().writeByte(1);
            packet.writer().writeInt(i3);
            byte b4 = Item
                    .fromDisplayKind(b3);
            packet.writer().writeByte(b4);
            packet.writer().writeShort(s2);
            new StringBuffer(
                    "---send chatsell_buyitem:")
                    .append(i3).append(" :  ")
                    .append(b4).append(": ").append(s2)
                    .toString();
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd chatsell_buyitem 34:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 34, sub-action 7: a short, then an int.
     */
    public final void sendChatSellAddItem(
            short s2, int i3) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 34);
            packet.writer().writeByte(7);
            packet.writer().writeShort(s2);
            packet.writer().writeInt(i3);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd chatsell_additem 34:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 34, sub-action 9: two shorts, then an int.
     */
    public final void sendChatSellCoin(
            short s2, short s3, int i3) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 34);
            packet.writer().writeByte(9);
            packet.writer().writeShort(s2);
            packet.writer().writeShort(s3);
            packet.writer().writeInt(i3);
            new StringBuffer("---send coin:")
                    .append(s2).append(": ").append(s3)
                    .append(": ").append(i3).toString();
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd chatsell_additem 34:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 34, sub-action 2 carrying one int.
     */
    public final void sendChatSellOpenShop(
            int i3) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 34);
            packet.writer().writeByte(2);
            packet.writer().writeInt(i3);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd CHATSELL_OPENSHOP 34:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 34, sub-action 8, with no further fields.
     */
    public final void sendChatSellCheckMoney() {
        try {
            packet = NetCommand
                    .globalCommand((byte) 34);
            packet.writer().writeByte(8);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd chatsell_checkmoney 34:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 32: the type byte, then the second argument narrowed to a byte. The int
     * follows unless the type is 2, and the last byte follows unless it is -1. For example, type 2
     * with -1 sends just two bytes.
     */
    public final void sendListPlayerDialog(
            byte b, int i3, int i4, byte b5) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 32);
            packet.writer().writeByte(b);
            packet.writer().writeByte((byte) i3);
            if (b != 2) {
                packet.writer().writeInt(i4);
            }
            if (b5 != -1) {
                packet.writer().writeByte(b5);
            }
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd list_player_dialog 32:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 28. The first byte is a sub-command that decides which of the other arguments
     * follow. Values not listed below send the sub-command byte alone.
     */
    public final void sendClanCommand(byte b,
            String s_has_data, int i4, byte b5) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 28);
            packet.writer().writeByte(b);
            // Sub-commands 17 and 21 carry only the string.
            if (b == 17 || b == 21) {
                packet.writer().writeUTF(
                        s_has_data);
            }
            // Sub-command 22 sends the byte, and the int only when that byte is 0.
            if (b == 22) {
                packet.writer().writeByte(b5);
                if (b5 == 0) {
                    packet.writer().writeInt(i4);
                }
            }
            // Sub-command 14 sends the int before the byte, the reverse of sub-commands 1 and 2
            // below.
            if (b == 14) {
                packet.writer().writeInt(i4);
                packet.writer().writeByte(b5);
            }
            // Sub-commands 26 and 0 carry only the int.
            if (b == 26 || b == 0) {
                packet.writer().writeInt(i4);
            }
            // Sub-commands 1 and 2 send the byte, then the int.
            if (b == 1 || b == 2) {
                packet.writer().writeByte(b5);
                packet.writer().writeInt(i4);
            }
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd Clan_CMD 28:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Map command 2: a byte, then an int.
     */
    public final void sendOtherPlayerInfo(byte b5,
            int i4) {
        try {
            packet = NetCommand
                    .mapCommand((byte) 2);
            packet.writer().writeByte(b5);
            packet.writer().writeInt(i4);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd OTHER_PLAYER_INFO 2:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Map command 34 narrows the int to a short. For example, 70000 becomes 70000 - 65536 = 4464.
     */
    public final void sendMonsterInfo(int i4) {
        try {
            packet = NetCommand
                    .mapCommand((byte) 34);
            packet.writer().writeShort((short) i4);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd MONSTER_INFO 34:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Shares global command 32 with sendListPlayerDialog, but always sends exactly two bytes.
     */
    public final void sendGlobalListPlayerDialog(
            byte b5, byte b6) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 32);
            packet.writer().writeByte(b5);
            packet.writer().writeByte(b6);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd GLOBAL_LIST_PLAYER_DIALOG 32:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 36: a byte, the kind converted through Item.fromDisplayKind, then the short.
     */
    public final void sendPlayerChest(
            byte b6, byte b7, short s2) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 36);
            packet.writer().writeByte(b6);
            byte b8 = Item
                    .fromDisplayKind(b7);
            packet.writer().writeByte(b8);
            packet.writer().writeShort(s2);
            new StringBuffer("---chest:")
                    .append(b6).append(":").append(b8)
                    .append(":").append(s2).toString();
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd GLOBAL_PLAYER_CHEST 36  TYPE:")
                    .append(b6).append(" :")
                    .append(localException.toString())
                    .toString();
        }
        send();
    }

    /**
     * Command 7: a byte, then a short.
     */
    public final void sendGetTemplate(
            byte b6, short s2) {
        newPacket((byte) 7);
        try {
            packet.writer().writeByte(b6);
            packet.writer().writeShort(s2);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd CMD_GET_TEMPLATE 7  ")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Command -120. The body is the fixed byte 6, then the short, then the third argument's byte.
     */
    public final void sendNotifyMessage(
            byte b6, short s2, byte b7) {
        newPacket((byte) -120);
        try {
            packet.writer().writeByte(6);
            packet.writer().writeShort(s2);
            packet.writer().writeByte(b7);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd NOTIFY_MESSAGE -120  ")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Map command 35. The second byte is written only when the first differs from
     * GameMessageHandler.mode, so the body length depends on that shared static.
     */
    public final void sendLuckyJar(byte b,
            byte b7) {
        try {
            packet = NetCommand.mapCommand((byte) 35);
            packet.writer().writeByte(b);
            if (b != GameMessageHandler.mode) {
                packet.writer().writeByte(b7);
            }
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd CMD_LUCKYJAR 35  ")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Command -118 with seven UTF strings written in parameter order. Any null or overlong string
     * makes writeUTF throw, and the catch stops the remaining writes.
     */
    public final void sendReview(String s2,
            String s3, String s4, String s5, String s_has_data,
            String s7, String s8) {
        newPacket((byte) -118);
        try {
            packet.writer().writeUTF(s2);
            packet.writer().writeUTF(s3);
            packet.writer().writeUTF(s4);
            packet.writer().writeUTF(s5);
            packet.writer().writeUTF(s_has_data);
            packet.writer().writeUTF(s7);
            packet.writer().writeUTF(s8);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd KIEM_DUYET -118  ")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Map command 36 carrying one byte.
     */
    public final void sendBentau(byte b7) {
        try {
            packet = NetCommand
                    .mapCommand((byte) 36);
            packet.writer().writeByte(b7);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd bentau 36  ").append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 37: a type byte, with the int sent only for types 23 and 24.
     */
    public final void sendListFriend(byte b8,
            int i5) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 37);
            packet.writer().writeByte(b8);
            if (b8 == 23 || b8 == 24) {
                packet.writer().writeInt(i5);
            }
            new StringBuffer(">>listFriend:")
                    .append(b8).append(": ").append(i5)
                    .toString();
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd GLOBAL_LIST_FRIEND 37  TYPE:")
                    .append(b8).append(" :").append(i5)
                    .append("  ")
                    .append(localException.toString())
                    .toString();
        }
        send();
    }

    /**
     * Map command 37 with the fixed byte 1.
     */
    public final void sendMount() {
        try {
            packet = NetCommand.mapCommand((byte) 37);
            packet.writer().writeByte(1);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd MOUNT 37  ").append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 41 with an empty body.
     */
    public final void sendSaoThan() {
        try {
            packet = NetCommand
                    .globalCommand((byte) 41);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd GLOBAL_SAOTHAN 41  ")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Global command 40. The first byte is the static ChatLine.typeClan, not a parameter, followed
     * by the short.
     */
    public final void sendChatSystem(short s2) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 40);
            packet.writer().writeByte(ChatLine.typeClan);
            packet.writer().writeShort(s2);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd GLOBAL_CHAT_SYSTEM 40  ")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Command -112 carrying one byte.
     */
    public final void sendDailyGift(byte b8) {
        newPacket((byte) -112);
        try {
            packet.writer().writeByte(b8);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd NHANQUAHANGNGAY -112  ")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Command -111. Mode 0 sends a count byte and a typeId/instanceId pair of shorts per item.
     * Mode 1 sends only the first item's pair. Any other mode sends the mode byte alone.
     */
    public final void sendUpgradeStone(byte b,
            ObjectList arrayList) {
        newPacket((byte) -111);
        try {
            packet.writer().writeByte(b);
            if (b == 0) {
                // The count is the full list size, including null entries, which the loop skips
                // and which add no shorts. A list of 3 with one null announces 3 but carries two
                // pairs.
                packet.writer().writeByte(
                        arrayList.size());
                for (int i3 = 0; i3 < arrayList.size();
                        ++i3) {
                    Item item = (Item) arrayList.get(i3);
                    if (item != null) {
                        packet.writer().writeShort(
                                item.typeId);
                        packet.writer().writeShort(
                                item.instanceId);
                        new StringBuffer(
                                "==========--UPGRADE_STONE:")
                                .append(item.typeId)
                                .append(":")
                                .append(item.instanceId)
                                .toString();
                    }
                }
            } else if (b == 1) {
                // Only index 0 is used. If it is null, the packet holds just the mode byte.
                Item item = (Item) arrayList.get(0);
                if (item != null) {
                    packet.writer().writeShort(
                            item.typeId);
                    packet.writer().writeShort(
                            item.instanceId);
                    new StringBuffer(
                            "==========--SPLIT_STONE:")
                            .append(item.typeId)
                            .append(":")
                            .append(item.instanceId)
                            .toString();
                }
            }
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd UPGRADE_STONE -111  ")
                    .append(b).append(" ")
                    .append(localException.toString())
                    .toString();
        }
        send();
    }

    /**
     * Global command 35. The body is the fixed bytes 2 then 4.
     */
    public final void sendPhuBangInfo(byte b9,
            byte b9_b) {
        try {
            packet = NetCommand
                    .globalCommand((byte) 35);
            packet.writer().writeByte(2);
            packet.writer().writeByte(4);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd GLOBAL_PHUBANG_INFO 35  ")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Command 8 sends the midlet's stored last message and last error as two UTF strings.
     */
    public final void sendGps() {
        newPacket((byte) 8);
        try {
            packet.writer().writeUTF(GameMidlet.lastMessage);
            packet.writer().writeUTF(GameMidlet.lastError);
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd GPS 35  ").append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Command 10: the byte 1, then the short written with writeByte, which keeps only its low 8
     * bits. For example, 300 is sent as 44.
     */
    public final void sendEffectAuto(short s2) {
        newPacket((byte) 10);
        try {
            packet.writer().writeByte(1);
            packet.writer().writeByte(s2);
            new StringBuffer(
                    ">>>-rq--getdata:")
                    .append(s2).toString();
        } catch (Exception localException) {
            new StringBuffer(
                    "Err send cmd EFFECT_AUTO 10:")
                    .append(localException.toString()).toString();
        }
        send();
    }

    /**
     * Zeroes every static value, sets loadState to 0 rather than the -1 of class init, and drops
     * the singleton. The next getInstance therefore builds a fresh instance whose 15 flags all
     * start false.
     */
    public static void clears() {
        loadState = 0;
        mapId = 0;
        zoneId = 0;
        pageCount = 0;
        levelCap = 0;
        slotG = 0;
        itemCount = 0;
        goldCount = 0;
        skillPoints = 0;
        slotK = 0;
        questId = 0;
        npcId = 0;
        rankIndex = 0;
        serverTime = 0;
        version = 0;
        instance = null;
    }
}
