/*
 * Builds and queues the client's outgoing network commands, and loads one block of shared game
 * data that arrives from the server. Each send method picks a command code, either through prepare
 * or by assigning pendingCommand from CommandHelper.mapCommand or globalCommand. It then writes
 * the payload fields in a fixed order through pendingCommand.output() and finally calls flush,
 * even when a write threw. A single lazily created instance holds the loaded flags, which record
 * which numbered data blocks have arrived. updateLoadProgress re-requests the missing blocks and
 * turns the flags into a loading percentage. clears zeroes the static counters and drops the
 * instance so the next getInstance call starts from scratch.
 */
package game12;

import game.com.team.sttt3.GameMidlet;

import java.io.DataInputStream;

/**
 * Used as a singleton through getInstance. The static fields are shared by every caller and
 * persist until clears runs.
 */
public final class ServerCommands
extends CommandHelper{
    /**
     * One flag per data type number 0..14, where the index equals the type byte passed to
     * sendGetData. In this class, only sendGetData (for types 0 and 1) and loadGameData (for type
     * 14) set a flag to true.
     */
    public boolean[] loaded;
    /**
     * Starts at -1 through cinitclone when the class initializes. clears sets it to 0, not -1, so
     * its value after a reset differs from its value at startup.
     */
    public static byte pendingState;
    /**
     * Of this group of static shorts, only batchSize is read in this class, where loadGameData
     * saves it. The rest are only reset by clears here.
     */
    public static short pvpState;
    public static short dataCount;
    public static short lastEvent;
    public static short mapIndex;
    public static short stepCount;
    public static short targetId;
    public static short timerValue;
    public static short sceneId;
    public static short sceneStep;
    public static short cooldown;
    public static short itemCount;
    public static short sessionId;
    public static short lastResult;
    public static short batchSize;
    private static ServerCommands instance;
    /**
     * Restores the class-initialization value of pendingState. It runs once from the static block
     * below.
     */
    public static void cinitclone() {
        pendingState = (byte)-1;
    }
    static {
        Static.regClass(0);
        ServerCommands.cinitclone();
    }

    public ServerCommands() {
        // Fifteen flags, all false at first, so every data block counts as missing until it is
        // marked.
        this.loaded = new boolean[15];
        new ItemList();
    }

    /**
     * Reads the data block for type 14 as consecutive count-prefixed sections, in this order:
     * strings, cost ints, two lists of short ids, and item names. If the stream is null, nothing
     * is read; the block is requested from the server instead, and the method returns at once.
     */
    public static void loadGameData(DataInputStream stream, boolean save) {
        if (stream == null) {
            ServerCommands.getInstance().sendGetData((byte)14);
            return;
        }
        try {
            short stringCount;
            // Each target array is replaced before it is filled. If the stream fails partway
            // through, earlier sections keep their new contents and the current array is left
            // partly filled. A negative short count throws NegativeArraySizeException, which lands
            // in the outer catch.
            TileMap2.stringTable = new String[stringCount = stream.readShort()];
            for (int i = 0; i < stringCount; ++i) {
                TileMap2.stringTable[i] = stream.readUTF();
            }
            short costCount;
            WorldMap.costs = new int[costCount = stream.readShort()];
            for (int i = 0; i < costCount; ++i) {
                WorldMap.costs[i] = stream.readInt();
            }
            short groupBCount;
            TileMap2.groupBIds = new short[groupBCount = stream.readShort()];
            for (int i = 0; i < groupBCount; ++i) {
                TileMap2.groupBIds[i] = stream.readShort();
            }
            short groupCCount;
            TileMap2.groupCIds = new short[groupCCount = stream.readShort()];
            for (int i = 0; i < groupCCount; ++i) {
                TileMap2.groupCIds[i] = stream.readShort();
            }
            // Failures in the item-name section are swallowed here, so a stream that ends before
            // this section still marks block 14 as loaded, and the save still happens.
            try {
                byte nameCount;
                // The count is a signed byte, so values above 127 arrive negative. The array
                // creation then throws, and itemNames keeps whatever array it held before.
                LevelUpTab.itemNames = new String[nameCount = stream.readByte()];
                for (int i = 0; i < nameCount; ++i) {
                    // Each name is the decimal text of an int read from the stream. For example, a
                    // count of 2 followed by the ints 5 and 17 yields the names "5" and "17".
                    LevelUpTab.itemNames[i] = new StringBuffer().append(stream.readInt()).toString();
                }
            }
            catch (Exception exception) {
            }
            // Reached only after the first four sections were read without an exception. On any
            // earlier failure the flag stays false, and updateLoadProgress asks for block 14
            // again.
            ServerCommands.getInstance().loaded[14] = true;
            if (save) {
                // Stores the current value of batchSize under the key "verdatamisc". This value is
                // not taken from the stream.
                SaveManager.saveShort(ServerCommands.batchSize, "verdatamisc");
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Creates the instance on first use, and again after clears has set it to null. A newly built
     * instance has all of its loaded flags false.
     */
    public static ServerCommands getInstance() {
        if (instance == null) {
            instance = new ServerCommands();
        }
        return instance;
    }

    /**
     * Called repeatedly during loading. On frames where frameCounter is a multiple of 1000
     * (including frame 0), it requests every block still missing. It then sets
     * LoadingScreen.percentTarget from the share of flags that are set.
     */
    public final void updateLoadProgress() {
        if (MainGameScreen.frameCounter % 1000 == 0) {
            for (byte index = 0; index < this.loaded.length; ++index) {
                if (!this.loaded[index]) {
                    // Requests for types 0 and 1 only mark those flags and send nothing, so the
                    // first pass through this loop already marks them as loaded.
                    ServerCommands.getInstance().sendGetData(index);
                }
            }
        }
        int missing = 0;
        for (byte index = 0; index < this.loaded.length; ++index) {
            if (!this.loaded[index]) {
                ++missing;
            }
        }
        if (missing == 0) {
            LoadingScreen.percentTarget = 100;
            return;
        }
        // The percentage uses integer division. With 15 flags and 3 loaded, missing is 12, giving
        // (15-12)*100/15 = 20. With 14 loaded, it gives 1400/15 = 93. The value 100 is reached
        // only through the early return above.
        LoadingScreen.percentTarget = (this.loaded.length - missing) * 100 / ServerCommands.getInstance().loaded.length;
    }

    /**
     * Sends command -116 with these fields in order: the graphics scale byte, a 0 byte, pageIndex
     * as an int, lastText, lastName, and the midlet version string.
     */
    public final void sendDeviceInfo() {
        this.prepare((byte)-116);
        try {
            this.pendingCommand.output().writeByte(ScaledGraphics.scale);
            this.pendingCommand.output().writeByte(0);
            this.pendingCommand.output().writeInt(MainGameScreen.pageIndex);
            this.pendingCommand.output().writeUTF(MainGameScreen.lastText);
            this.pendingCommand.output().writeUTF(MainGameScreen.lastName);
            this.pendingCommand.output().writeUTF(GameMidlet.version);
        }
        catch (Exception exception) {
            // Any failed write (for example, writeUTF on a null string) ends the payload early.
            // flush is still called afterwards. This try/catch-then-flush shape is repeated in
            // every send method below.
            new StringBuffer("Err send cmd DEVICE_INFO -116:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * A mode of 0 selects command -122, and any other mode selects command 0. Both carry the same
     * two UTF fields: user, then password.
     */
    public final void sendLogin(byte mode, String user, String password) {
        if (mode == 0) {
            this.prepare((byte)-122);
        } else {
            this.prepare((byte)0);
        }
        try {
            this.pendingCommand.output().writeUTF(user);
            this.pendingCommand.output().writeUTF(password);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd Login:cmd ").append(mode).append("  :").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Command 6 carries the user and then the password, in the same layout as sendLogin.
     */
    public final void sendRegister(String user, String password) {
        this.prepare((byte)6);
        try {
            this.pendingCommand.output().writeUTF(user);
            this.pendingCommand.output().writeUTF(password);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd REGISTER 6:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Command -126 with a leading byte 0 carries the character name and type.
     * sendCreateCharConfirm reuses the same code with a leading 1 and no other fields.
     */
    public final void sendCreateChar(String name, byte charType) {
        this.prepare((byte)-126);
        try {
            this.pendingCommand.output().writeByte(0);
            this.pendingCommand.output().writeUTF(name);
            this.pendingCommand.output().writeByte(charType);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd CREATE_CHAR -126:").append(exception.toString()).toString();
        }
        this.flush();
    }

    public final void sendCreateCharConfirm() {
        this.prepare((byte)-126);
        try {
            this.pendingCommand.output().writeByte(1);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd CREATE_CHAR -126:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Map command 3 carries x and y as shorts, followed by the direction byte.
     */
    public final void sendObjectMove(short x, short y, byte direction) {
        try {
            this.pendingCommand = CommandHelper.mapCommand((byte)3);
            this.pendingCommand.output().writeShort(x);
            this.pendingCommand.output().writeShort(y);
            this.pendingCommand.output().writeByte(direction);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd OBJ_MOVE 3:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Map command 5 has no payload. The command code alone carries the meaning.
     */
    public final void sendAcceptChangeMap() {
        try {
            this.pendingCommand = CommandHelper.mapCommand((byte)5);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd ACCEP_CHANGE_MAP 5:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Command -119 carries a type byte and a numeric id. sendLoadImageByName uses the same code
     * with a UTF name in place of the id. Both methods ignore write failures silently.
     */
    public final void sendLoadImageById(byte type, short id) {
        this.prepare((byte)-119);
        try {
            this.pendingCommand.output().writeByte(type);
            this.pendingCommand.output().writeShort(id);
        }
        catch (Exception exception) {
        }
        new StringBuffer("---send loadimg:").append(type).append("  :  ").append(id).toString();
        this.flush();
    }

    public final void sendLoadImageByName(byte type, String name) {
        this.prepare((byte)-119);
        try {
            this.pendingCommand.output().writeByte(type);
            this.pendingCommand.output().writeUTF(name);
        }
        catch (Exception exception) {
        }
        new StringBuffer(String.valueOf(type)).append("---send loadimg:").append(name).toString();
        this.flush();
    }

    /**
     * Map command 6 carries the skill id, a target count, and then a type byte and an int id for
     * each target. Every element of targets must be a QuestRecord; any other element throws
     * ClassCastException, which the catch absorbs.
     */
    public final void sendPlayerAttack(short skillId, ItemList targets) {
        byte count;
        try {
            // The size is narrowed to a byte. For example, 130 targets become -126, which is
            // written as the count, and the loop then writes no targets.
            count = (byte)targets.size();
            new StringBuffer(">>atk:").append(count).append("  ").append(skillId).toString();
            this.pendingCommand = CommandHelper.mapCommand((byte)6);
            this.pendingCommand.output().writeShort(skillId);
            this.pendingCommand.output().writeByte(count);
            for (int i = 0; i < count; ++i) {
                QuestRecord record = (QuestRecord)targets.get(i);
                this.pendingCommand.output().writeByte(record.type);
                this.pendingCommand.output().writeInt(record.id);
            }
            new StringBuffer(">>atk idSkill:").append(skillId).toString();
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd PLAYER_ATTACK:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Map command 23 carries a single type byte.
     */
    public final void sendNotifyRespawn(byte type) {
        try {
            this.pendingCommand = CommandHelper.mapCommand((byte)23);
            this.pendingCommand.output().writeByte(type);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd NOTIFY_RESPAWN:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * A source of 1 routes to global command 29, and any other value to global command 2.
     * Sub-action 2 is followed by the kind, after Item.decodeKind has converted it, and then the
     * item id.
     */
    public final void sendRemoveInventoryItem(byte source, byte kind, short id) {
        try {
            if (source == 1) {
                this.pendingCommand = CommandHelper.globalCommand((byte)29);
            } else {
                this.pendingCommand = CommandHelper.globalCommand((byte)2);
            }
            this.pendingCommand.output().writeByte(2);
            kind = Item.decodeKind(kind);
            this.pendingCommand.output().writeByte(kind);
            this.pendingCommand.output().writeShort(id);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 remove_Item:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Global command 4 with a second byte of 0 is a sell request. The third byte is 2 for an item
     * here and 1 for a potion in sendSellPotion, which also appends an int amount.
     */
    public final void sendSellItemRequest(byte type, short id) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)4);
            this.pendingCommand.output().writeByte(type);
            this.pendingCommand.output().writeByte(0);
            this.pendingCommand.output().writeByte(2);
            this.pendingCommand.output().writeShort(id);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd GLOBAL_SELL_ITEM 4 request_sellItem:").append(exception.toString()).toString();
        }
        this.flush();
    }

    public final void sendSellPotion(byte type, short id, int amount) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)4);
            this.pendingCommand.output().writeByte(type);
            this.pendingCommand.output().writeByte(0);
            this.pendingCommand.output().writeByte(1);
            this.pendingCommand.output().writeShort(id);
            this.pendingCommand.output().writeInt(amount);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd GLOBAL_SELL_ITEM 4 request_sellPotion:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Global command 4 with a second byte of 1 is the sell step itself. The kind goes through
     * Item.decodeKind before the id and the int amount are written.
     */
    public final void sendSellItem(byte type, byte kind, short id, int amount) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)4);
            this.pendingCommand.output().writeByte(type);
            this.pendingCommand.output().writeByte(1);
            kind = Item.decodeKind(kind);
            this.pendingCommand.output().writeByte(kind);
            this.pendingCommand.output().writeShort(id);
            this.pendingCommand.output().writeInt(amount);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd GLOBAL_SELL_ITEM 4 sellItem:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Sub-action 3 followed by 0 uses an item. The source picks global command 29 or 2, in the
     * same way as sendRemoveInventoryItem.
     */
    public final void sendUseItem(byte source, byte kind, short id) {
        try {
            if (source == 1) {
                this.pendingCommand = CommandHelper.globalCommand((byte)29);
            } else {
                this.pendingCommand = CommandHelper.globalCommand((byte)2);
            }
            this.pendingCommand.output().writeByte(3);
            this.pendingCommand.output().writeByte(0);
            kind = Item.decodeKind(kind);
            this.pendingCommand.output().writeByte(kind);
            this.pendingCommand.output().writeShort(id);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 useItem:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * This method has the same layout as sendUseItem, except that the kind byte is written as a
     * literal 1 and does not pass through Item.decodeKind.
     */
    public final void sendUsePotion(byte source, short id) {
        try {
            if (source == 1) {
                this.pendingCommand = CommandHelper.globalCommand((byte)29);
            } else {
                this.pendingCommand = CommandHelper.globalCommand((byte)2);
            }
            this.pendingCommand.output().writeByte(3);
            this.pendingCommand.output().writeByte(0);
            this.pendingCommand.output().writeByte(1);
            this.pendingCommand.output().writeShort(id);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 usePotion:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Sub-action 3 followed by 1 unequips the item in a slot, and 3 followed by 2 (in
     * sendUnequipFashion) does the same for fashion. Both always use global command 2, with no
     * source choice.
     */
    public final void sendUnequipItem(byte slot) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)2);
            this.pendingCommand.output().writeByte(3);
            this.pendingCommand.output().writeByte(1);
            this.pendingCommand.output().writeByte(slot);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 unEquipItem:").append(exception.toString()).toString();
        }
        this.flush();
    }

    public final void sendUnequipFashion(byte slot) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)2);
            this.pendingCommand.output().writeByte(3);
            this.pendingCommand.output().writeByte(2);
            this.pendingCommand.output().writeByte(slot);
            new StringBuffer("-----------thao fas:").append(slot).toString();
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 unEquipFashion:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Global command 21 carries the NPC id as a short, followed by an int value.
     */
    public final void sendNpcTalk(short npcId, int value) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)21);
            this.pendingCommand.output().writeShort(npcId);
            this.pendingCommand.output().writeInt(value);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd giaotiepNPC 21:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Global command 20 writes the type byte first, then the NPC id and the option. The order
     * differs from the parameter order.
     */
    public final void sendNpcAction(short npcId, byte option, byte type) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)20);
            this.pendingCommand.output().writeByte(type);
            this.pendingCommand.output().writeShort(npcId);
            this.pendingCommand.output().writeByte(option);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd giaotiepNPC 20:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * If GameHudScreen.handleAdminCommand accepts the text, no chat payload is built. Otherwise
     * map command 7 carries the text and the channel. Channel 3 also carries the receiver's name
     * and stores a local copy of the message.
     */
    public final void sendChat(String text, byte channel, String receiverName, int receiverId) {
        try {
            if (!GameHudScreen.handleAdminCommand(text)) {
                this.pendingCommand = CommandHelper.mapCommand((byte)7);
                this.pendingCommand.output().writeUTF(text);
                this.pendingCommand.output().writeByte(channel);
                new StringBuffer("--chat:").append(channel).append(":").append(text).toString();
                if (channel == 3) {
                    // Only the receiver's name goes on the wire. receiverId is used only to find
                    // or create the local conversation.
                    this.pendingCommand.output().writeUTF(receiverName);
                    // keep a local copy of the private message in the receiver's conversation
                    int otherId = receiverId;
                    String otherName = receiverName;
                    int senderId = GameScreen.mainPlayer.charId;
                    String senderName = GameScreen.mainPlayer.name;
                    String message = text;
                    byte senderType = PlayerCharacter.senderType;
                    // The message timestamp is the current frame time minus
                    // MainGameScreen.lastTickTime.
                    long time = MainGameScreen.frameTime - MainGameScreen.lastTickTime;
                    boolean created = false;
                    // PlayerCharacter.findItemDef returns null when no conversation with this id
                    // exists yet. In that case a new ClanMember is built and added to the inbox
                    // only after its lines are filled.
                    ClanMember clanMember = PlayerCharacter.findItemDef(otherId);
                    if (clanMember == null) {
                        created = true;
                        clanMember = new ClanMember(otherId);
                    }
                    // The conversation's message field holds the other side's name, and it is
                    // refreshed on every send.
                    clanMember.message = otherName;
                    // The new line is wrapped to ListMenu.contentWidth and appended to the
                    // conversation's existing lines. The result replaces the stored list.
                    clanMember.lines = ChatLine.appendLines((short)0, senderId, senderName, message, senderType, time, ListMenu.contentWidth, clanMember.lines);
                    if (created) {
                        PlayerCharacter.chatInbox.add(clanMember);
                    }
                    // Refreshes tab 3 of the friend list only when that list object exists.
                    if (MainGameScreen.friendListTab != null) {
                        MainGameScreen.friendListTab.update(3);
                    }
                }
            }
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd PLAYER_CHAT 7:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Global command 11 carries the shop id and the item id. The other two variants add a trailing
     * type byte or a trailing int price, so the payload length tells the variants apart.
     */
    public final void sendOpenShop(short shopId, short itemId) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)11);
            this.pendingCommand.output().writeShort(shopId);
            this.pendingCommand.output().writeShort(itemId);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd GLOBAL_OPEN_SHOP 5:").append(exception.toString()).toString();
        }
        this.flush();
    }

    public final void sendOpenShopWithType(short shopId, short itemId, byte type) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)11);
            this.pendingCommand.output().writeShort(shopId);
            this.pendingCommand.output().writeShort(itemId);
            this.pendingCommand.output().writeByte(type);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd GLOBAL_OPEN_SHOP 5:").append(exception.toString()).toString();
        }
        this.flush();
    }

    public final void sendOpenShopWithPrice(short shopId, short itemId, int price) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)11);
            this.pendingCommand.output().writeShort(shopId);
            this.pendingCommand.output().writeShort(itemId);
            this.pendingCommand.output().writeInt(price);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd GLOBAL_OPEN_SHOP 5:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Command -10 has no payload.
     */
    public final void sendAck() {
        this.prepare((byte)-10);
        this.flush();
    }

    /**
     * Types 0 and 1 are never requested from the server; they are only marked as loaded. Every
     * other type is sent as command -11 with the type byte.
     */
    public final void sendGetData(byte type) {
        if (type == 1 || type == 0) {
            ServerCommands.getInstance().loaded[type] = true;
            return;
        }
        this.prepare((byte)-11);
        try {
            this.pendingCommand.output().writeByte(type);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd GET_DATA -11:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * This shares command -11 with sendGetData, using subtype 3 plus a level byte. Any level of 1
     * or less is sent as 1 (for example, 0 or -5 becomes 1), while 4 is sent as 4.
     */
    public final void sendGetSkillData(byte level) {
        this.prepare((byte)-11);
        try {
            this.pendingCommand.output().writeByte(3);
            if (level <= 1) {
                this.pendingCommand.output().writeByte(1);
            } else {
                this.pendingCommand.output().writeByte(level);
            }
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd get_DATA_Skill -11:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Command -11 with subtype 20 carries the boss id as a short.
     */
    public final void sendGetBossData(short bossId) {
        this.prepare((byte)-11);
        try {
            this.pendingCommand.output().writeByte(20);
            this.pendingCommand.output().writeShort(bossId);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd get_DATA_BOSS -11:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Map command 12 carries a 0 byte followed by the item id.
     */
    public final void sendDropItem(short itemId) {
        try {
            this.pendingCommand = CommandHelper.mapCommand((byte)12);
            this.pendingCommand.output().writeByte(0);
            this.pendingCommand.output().writeShort(itemId);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd DROP_ITEM 12:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Global command 8 carries the type byte and the skill id.
     */
    public final void sendUpgradeSkill(byte type, short skillId) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)8);
            this.pendingCommand.output().writeByte(type);
            this.pendingCommand.output().writeShort(skillId);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd GLOBAL_UPGRADE_SKILL 8:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Global command 17 carries the action byte and then the quest id.
     */
    public final void sendQuest(byte action, short questId) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)17);
            this.pendingCommand.output().writeByte(action);
            this.pendingCommand.output().writeShort(questId);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd GLOBAL_QUEST 17:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Map command 25 carries a 0 byte followed by the flag value.
     */
    public final void sendPlayerFlag(byte flag) {
        try {
            this.pendingCommand = CommandHelper.mapCommand((byte)25);
            this.pendingCommand.output().writeByte(0);
            this.pendingCommand.output().writeByte(flag);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd PLAYER_FLAG 25:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Command -12 carries the character id as an int.
     */
    public final void sendCharList(int charId) {
        this.prepare((byte)-12);
        try {
            this.pendingCommand.output().writeInt(charId);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd CHAR_LIST -12:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Global command 25 starts with a 0 byte, followed by an action byte: 0 requests a fight and
     * includes the target player id, 1 accepts, and 2 cancels. Each action ends with the short
     * value.
     */
    public final void sendRequestPvp(int playerId, short value) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)25);
            this.pendingCommand.output().writeByte(0);
            this.pendingCommand.output().writeByte(0);
            this.pendingCommand.output().writeInt(playerId);
            this.pendingCommand.output().writeShort(value);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd request_pvp 25:").append(exception.toString()).toString();
        }
        this.flush();
    }

    public final void sendAcceptPvp(short value) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)25);
            this.pendingCommand.output().writeByte(0);
            this.pendingCommand.output().writeByte(1);
            this.pendingCommand.output().writeShort(value);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd accept_pvp 25:").append(exception.toString()).toString();
        }
        this.flush();
    }

    public final void sendCancelPvp(short value) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)25);
            this.pendingCommand.output().writeByte(0);
            this.pendingCommand.output().writeByte(2);
            this.pendingCommand.output().writeShort(value);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd cancel_pvp 25:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Global command 13 carries the map id, then the type byte.
     */
    public final void sendListMap(short mapId, byte type) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)13);
            this.pendingCommand.output().writeShort(mapId);
            this.pendingCommand.output().writeByte(type);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd GLOBAL_LIST_MAP 13:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Command -117 carries the dialog id, a count byte, and one UTF string per value. The count is
     * narrowed to a byte, and a null entry throws partway through the list.
     */
    public final void sendInputDialog(short dialogId, String[] values) {
        this.prepare((byte)-117);
        try {
            this.pendingCommand.output().writeShort(dialogId);
            this.pendingCommand.output().writeByte(values.length);
            for (int i = 0; i < values.length; ++i) {
                this.pendingCommand.output().writeUTF(values[i]);
            }
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd INPUT_DIALOG -117:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Map command 28 keeps only the low 8 bits of the int type, followed by the object id as an
     * int.
     */
    public final void sendPickObject(int type, int objectId) {
        try {
            this.pendingCommand = CommandHelper.mapCommand((byte)28);
            this.pendingCommand.output().writeByte(type);
            this.pendingCommand.output().writeInt(objectId);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd PLAYER_PICK_OBJ 28:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Map command 30 has no payload.
     */
    public final void sendRequestDieInfo() {
        try {
            this.pendingCommand = CommandHelper.mapCommand((byte)30);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd request_infoDie 28:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Command -9 carries the dialog id, then the chosen option.
     */
    public final void sendChoiceDialog(short dialogId, byte choice) {
        this.prepare((byte)-9);
        try {
            this.pendingCommand.output().writeShort(dialogId);
            this.pendingCommand.output().writeByte(choice);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd Choice_Dialog_server -9:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Global command 14 carries the answer byte.
     */
    public final void sendCaptcha(byte answer) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)14);
            this.pendingCommand.output().writeByte(answer);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd send_Captcha -8:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Global command 30 has no payload.
     */
    public final void sendOverpower() {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)30);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd activeOverpower 30:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Global command 31 carries the item id, then the stone id.
     */
    public final void sendEnchantStone(short itemId, short stoneId) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)31);
            this.pendingCommand.output().writeShort(itemId);
            this.pendingCommand.output().writeShort(stoneId);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd GLOBAL_ENCHANT_STONE:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Global command 33 carries the player id as an int.
     */
    public final void sendRequestInfo(int playerId) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)33);
            this.pendingCommand.output().writeInt(playerId);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd request_info 33:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Global command 34 covers the player-shop actions, selected by the first byte: 1 buy, 2 open
     * shop, 3 remove, 4 start, 5 end, 6 get money, 7 add item, 8 check money, and 9 coin. Removing
     * and buying both pass the kind through Item.decodeKind.
     */
    public final void sendChatSellRemove(byte kind, short id) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)34);
            this.pendingCommand.output().writeByte(3);
            kind = Item.decodeKind(kind);
            this.pendingCommand.output().writeByte(kind);
            this.pendingCommand.output().writeShort(id);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd chatsell_removeItem 34:").append(exception.toString()).toString();
        }
        this.flush();
    }

    public final void sendChatSellStart(String title) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)34);
            this.pendingCommand.output().writeByte(4);
            this.pendingCommand.output().writeUTF(title);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd chatsell_startsell 34:").append(exception.toString()).toString();
        }
        this.flush();
    }

    public final void sendChatSellEnd() {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)34);
            this.pendingCommand.output().writeByte(5);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd chatsell_endsell 34:").append(exception.toString()).toString();
        }
        this.flush();
    }

    public final void sendChatSellGetMoney() {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)34);
            this.pendingCommand.output().writeByte(6);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd chatsell_getMoney 34:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Sub-action 1 carries the seller id, then the decoded kind and the item id.
     */
    public final void sendChatSellBuy(int sellerId, byte kind, short id) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)34);
            this.pendingCommand.output().writeByte(1);
            this.pendingCommand.output().writeInt(sellerId);
            kind = Item.decodeKind(kind);
            this.pendingCommand.output().writeByte(kind);
            this.pendingCommand.output().writeShort(id);
            new StringBuffer("---send chatsell_buyitem:").append(sellerId).append(" :  ").append(kind).append(": ").append(id).toString();
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd chatsell_buyitem 34:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Sub-action 7 carries the item id and the int price. sendChatSellCoin uses sub-action 9 and
     * adds a short amount between the id and the price.
     */
    public final void sendChatSellAddItem(short id, int price) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)34);
            this.pendingCommand.output().writeByte(7);
            this.pendingCommand.output().writeShort(id);
            this.pendingCommand.output().writeInt(price);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd chatsell_additem 34:").append(exception.toString()).toString();
        }
        this.flush();
    }

    public final void sendChatSellCoin(short id, short amount, int price) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)34);
            this.pendingCommand.output().writeByte(9);
            this.pendingCommand.output().writeShort(id);
            this.pendingCommand.output().writeShort(amount);
            this.pendingCommand.output().writeInt(price);
            new StringBuffer("---send coin:").append(id).append(": ").append(amount).append(": ").append(price).toString();
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd chatsell_additem 34:").append(exception.toString()).toString();
        }
        this.flush();
    }

    public final void sendChatSellOpenShop(int sellerId) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)34);
            this.pendingCommand.output().writeByte(2);
            this.pendingCommand.output().writeInt(sellerId);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd CHATSELL_OPENSHOP 34:").append(exception.toString()).toString();
        }
        this.flush();
    }

    public final void sendChatSellCheckMoney() {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)34);
            this.pendingCommand.output().writeByte(8);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd chatsell_checkmoney 34:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Global command 32 carries the type byte and the page narrowed to a byte, so 300 becomes 44.
     * The player id is omitted when the type is 2, and the option is omitted when it is -1. For
     * example, type 2 with option -1 sends only two bytes.
     */
    public final void sendListPlayerDialog(byte type, int page, int playerId, byte option) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)32);
            this.pendingCommand.output().writeByte(type);
            this.pendingCommand.output().writeByte((byte)page);
            if (type != 2) {
                this.pendingCommand.output().writeInt(playerId);
            }
            if (option != -1) {
                this.pendingCommand.output().writeByte(option);
            }
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd list_player_dialog 32:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Global command 28's payload depends on the type. Types 17 and 21 add the text. Type 22 adds
     * the option, and also the player id when the option is 0. Type 14 adds the player id, then
     * the option. Types 26 and 0 add the player id. Types 1 and 2 add the option, then the player
     * id. Any other type sends the type byte alone.
     */
    public final void sendClanCommand(byte type, String text, int playerId, byte option) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)28);
            this.pendingCommand.output().writeByte(type);
            if (type == 17 || type == 21) {
                this.pendingCommand.output().writeUTF(text);
            }
            if (type == 22) {
                this.pendingCommand.output().writeByte(option);
                if (option == 0) {
                    this.pendingCommand.output().writeInt(playerId);
                }
            }
            if (type == 14) {
                this.pendingCommand.output().writeInt(playerId);
                this.pendingCommand.output().writeByte(option);
            }
            if (type == 26 || type == 0) {
                this.pendingCommand.output().writeInt(playerId);
            }
            if (type == 1 || type == 2) {
                this.pendingCommand.output().writeByte(option);
                this.pendingCommand.output().writeInt(playerId);
            }
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd Clan_CMD 28:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Map command 2 carries the type byte and the player id as an int.
     */
    public final void sendOtherPlayerInfo(byte type, int playerId) {
        try {
            this.pendingCommand = CommandHelper.mapCommand((byte)2);
            this.pendingCommand.output().writeByte(type);
            this.pendingCommand.output().writeInt(playerId);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd OTHER_PLAYER_INFO 2:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * The id is narrowed to a short, so 70000 is sent as 4464.
     */
    public final void sendMonsterInfo(int monsterId) {
        try {
            this.pendingCommand = CommandHelper.mapCommand((byte)34);
            this.pendingCommand.output().writeShort((short)monsterId);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd MONSTER_INFO 34:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * This uses the same global command 32 as sendListPlayerDialog, but always sends just the type
     * and page bytes.
     */
    public final void sendGlobalListPlayerDialog(byte type, byte page) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)32);
            this.pendingCommand.output().writeByte(type);
            this.pendingCommand.output().writeByte(page);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd GLOBAL_LIST_PLAYER_DIALOG 32:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Global command 36 carries the type, the kind after Item.decodeKind, and then the item id.
     */
    public final void sendPlayerChest(byte type, byte kind, short id) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)36);
            this.pendingCommand.output().writeByte(type);
            kind = Item.decodeKind(kind);
            this.pendingCommand.output().writeByte(kind);
            this.pendingCommand.output().writeShort(id);
            new StringBuffer("---chest:").append(type).append(":").append(kind).append(":").append(id).toString();
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_CHEST 36  TYPE:").append(type).append(" :").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Command 7 carries the type byte and the id.
     */
    public final void sendGetTemplate(byte type, short id) {
        this.prepare((byte)7);
        try {
            this.pendingCommand.output().writeByte(type);
            this.pendingCommand.output().writeShort(id);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd CMD_GET_TEMPLATE 7").append("  ").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Command -120 always writes a subtype byte of 6, followed by the id and the choice.
     */
    public final void sendNotifyMessage(byte type, short id, byte choice) {
        this.prepare((byte)-120);
        try {
            this.pendingCommand.output().writeByte(6);
            this.pendingCommand.output().writeShort(id);
            this.pendingCommand.output().writeByte(choice);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd NOTIFY_MESSAGE -120").append("  ").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Map command 35 omits the option byte when the type equals MessageHandler.kindC.
     */
    public final void sendLuckyJar(byte type, byte option) {
        try {
            this.pendingCommand = CommandHelper.mapCommand((byte)35);
            this.pendingCommand.output().writeByte(type);
            if (type != MessageHandler.kindC) {
                this.pendingCommand.output().writeByte(option);
            }
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd CMD_LUCKYJAR 35").append("  ").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Command -118 carries the seven strings in parameter order. A null string stops the payload
     * at that point.
     */
    public final void sendReview(String first, String second, String third, String fourth, String fifth, String sixth, String seventh) {
        this.prepare((byte)-118);
        try {
            this.pendingCommand.output().writeUTF(first);
            this.pendingCommand.output().writeUTF(second);
            this.pendingCommand.output().writeUTF(third);
            this.pendingCommand.output().writeUTF(fourth);
            this.pendingCommand.output().writeUTF(fifth);
            this.pendingCommand.output().writeUTF(sixth);
            this.pendingCommand.output().writeUTF(seventh);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd KIEM_DUYET -118  ").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Map command 36 carries a single type byte.
     */
    public final void sendBentau(byte type) {
        try {
            this.pendingCommand = CommandHelper.mapCommand((byte)36);
            this.pendingCommand.output().writeByte(type);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd bentau 36  ").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Global command 37 carries the type byte. The player id is added only for types 23 and 24.
     */
    public final void sendListFriend(byte type, int playerId) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)37);
            this.pendingCommand.output().writeByte(type);
            if (type == 23 || type == 24) {
                this.pendingCommand.output().writeInt(playerId);
            }
            new StringBuffer(">>listFriend:").append(type).append(": ").append(playerId).toString();
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd GLOBAL_LIST_FRIEND 37  TYPE:").append(type).append(" :").append(playerId).append("  ").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Map command 37 always carries a single 1 byte.
     */
    public final void sendMount() {
        try {
            this.pendingCommand = CommandHelper.mapCommand((byte)37);
            this.pendingCommand.output().writeByte(1);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd MOUNT 37  ").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Global command 41 has no payload.
     */
    public final void sendSaothan() {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)41);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd GLOBAL_SAOTHAN 41  ").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Global command 40 carries the ChatLine.TYPE_BUTTON constant, then the id.
     */
    public final void sendChatSystem(short id) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)40);
            this.pendingCommand.output().writeByte(ChatLine.TYPE_BUTTON);
            this.pendingCommand.output().writeShort(id);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd GLOBAL_CHAT_SYSTEM 40  ").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Command -112 carries the index byte.
     */
    public final void sendDailyGift(byte index) {
        this.prepare((byte)-112);
        try {
            this.pendingCommand.output().writeByte(index);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd NHANQUAHANGNGAY -112  ").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Command -111 carries the type byte. Type 1 sends only the first list entry, and nothing more
     * when that entry is null. Any other type sends the type byte alone.
     */
    public final void sendUpgradeStone(byte type, ItemList stones) {
        this.prepare((byte)-111);
        try {
            this.pendingCommand.output().writeByte(type);
            // Type 0 writes the number of non-null stones as a count byte, then an item id and
            // sub id for each stone. Null entries are skipped.
            if (type == 0) {
                // For example, a list holding A, null and B writes a count of 2, then A's two ids
                // and B's two ids.
                int stoneCount = 0;
                for (int i = 0; i < stones.size(); ++i) {
                    if (stones.get(i) != null) {
                        ++stoneCount;
                    }
                }
                this.pendingCommand.output().writeByte(stoneCount);
                for (int i = 0; i < stones.size(); ++i) {
                    Item item = (Item)stones.get(i);
                    if (item == null) continue;
                    this.pendingCommand.output().writeShort(item.itemId);
                    this.pendingCommand.output().writeShort(item.itemSubId);
                    new StringBuffer("==========--UPGRADE_STONE:").append(item.itemId).append(":").append(item.itemSubId).toString();
                }
            } else if (type == 1) {
                Item item = (Item)stones.get(0);
                if (item != null) {
                    this.pendingCommand.output().writeShort(item.itemId);
                    this.pendingCommand.output().writeShort(item.itemSubId);
                    new StringBuffer("==========--SPLIT_STONE:").append(item.itemId).append(":").append(item.itemSubId).toString();
                }
            }
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd UPGRADE_STONE -111  ").append(type).append(" ").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Global command 35 always sends the fixed bytes 2 and 4.
     */
    public final void sendPhuBangInfo(byte type, byte option) {
        try {
            this.pendingCommand = CommandHelper.globalCommand((byte)35);
            this.pendingCommand.output().writeByte(2);
            this.pendingCommand.output().writeByte(4);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd GLOBAL_PHUBANG_INFO 35  ").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Command 8 carries the latitude, then the longitude, both as UTF strings taken from
     * GameMidlet.
     */
    public final void sendGps() {
        this.prepare((byte)8);
        try {
            this.pendingCommand.output().writeUTF(GameMidlet.gpsLatitude);
            this.pendingCommand.output().writeUTF(GameMidlet.gpsLongitude);
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd GPS 35  ").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Command 10 carries subtype 1, then the id narrowed to a byte, so 300 is sent as 44.
     */
    public final void sendEffectAuto(short id) {
        this.prepare((byte)10);
        try {
            this.pendingCommand.output().writeByte(1);
            this.pendingCommand.output().writeByte(id);
            new StringBuffer(">>>-rq--getdata:").append(id).toString();
        }
        catch (Exception exception) {
            new StringBuffer("Err send cmd EFFECT_AUTO 10:").append(exception.toString()).toString();
        }
        this.flush();
    }

    /**
     * Resets every static counter to 0. This sets pendingState to 0 rather than the -1 used at
     * startup. It also drops the singleton, so the next getInstance call builds one whose loaded
     * flags are all false. Any reference to the old instance keeps its own flags.
     */
    public static void clears() {
        ServerCommands.pendingState = 0;
        ServerCommands.pvpState = 0;
        ServerCommands.dataCount = 0;
        ServerCommands.lastEvent = 0;
        ServerCommands.mapIndex = 0;
        ServerCommands.stepCount = 0;
        ServerCommands.targetId = 0;
        ServerCommands.timerValue = 0;
        ServerCommands.sceneId = 0;
        ServerCommands.sceneStep = 0;
        ServerCommands.cooldown = 0;
        ServerCommands.itemCount = 0;
        ServerCommands.sessionId = 0;
        ServerCommands.lastResult = 0;
        ServerCommands.batchSize = 0;
        instance = null;
    }
}
