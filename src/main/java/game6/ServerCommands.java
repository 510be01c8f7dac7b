/*
 * Builds client-to-server commands and sends them, and tracks how far the initial game-data
 * download has progressed. Each send method gets a command in one of two ways: startCommand with
 * an opcode, or NetCommand.mapCommand / NetCommand.globalCommand with a sub-code assigned to the
 * inherited command field. It then writes fields through command.writer() in a fixed order, and
 * finally calls send(). Loading is tracked in a 15-entry flag array on the shared instance:
 * requestGameData and readServerData set flags, and updateProgress counts them, re-requests
 * missing blocks and sets LoadingScreen.targetPercent. The clears method zeroes the static session
 * values and drops the shared instance.
 */
package game6;

import game.com.team.sttt.GameMidlet;

import java.io.DataInputStream;

/**
 * The instance state declared here is the loading flag array; everything else it sends comes from
 * arguments or from other classes' static fields. Callers reach it through getInstance, and the
 * static readServerData also goes through getInstance, so all of them share one flag array.
 */
public final class ServerCommands
extends NetCommand {
    /**
     * One flag per data block index 0 to 14. requestGameData sets indices 0 and 1 directly, and
     * readServerData sets index 14. updateProgress counts the false entries to re-request those
     * blocks and to compute the loading percentage.
     */
    public boolean[] loadedFlags = new boolean[15];
    /**
     * Holds -1 after class initialization, because the static block calls cinitclone, and 0 after
     * clears.
     */
    public static byte phase;
    /**
     * These session values, down to serverTime, are only zeroed by clears within this class; their
     * other readers and writers are outside it.
     */
    public static short mapId;
    public static short targetId;
    public static short level;
    public static short gold;
    public static short hp;
    public static short mp;
    public static short exp;
    public static short attackPower;
    public static short defense;
    public static short speed;
    public static short rank;
    public static short vipLevel;
    public static short serverTime;
    /**
     * readServerData saves this value under the key "verdatamisc" when asked to. readServerData
     * never assigns it, so the stored number is whatever was set before the call, or 0 after
     * clears.
     */
    public static short dataVersion;
    /**
     * Created on first use by getInstance and set back to null by clears, so the next getInstance
     * builds a fresh instance whose flags all start false.
     */
    private static ServerCommands instance;

    /**
     * Called from the static initializer so that phase starts at -1 rather than the default 0.
     */
    public static void cinitclone() {
        ServerCommands.phase = -1;
    }

    /**
     * loadedFlags comes from its field initializer, so every new instance starts with all 15
     * blocks counted as missing, and updateProgress reports 0 percent.
     */
    public ServerCommands() {
        new VectorList();
    }

    /**
     * A null stream means there is nothing to parse, so block 14 is requested from the server
     * instead and the method returns. Otherwise the stream holds four required sections, each a
     * short count followed by that many entries, then an optional byte-counted section. Each
     * section replaces its target array as soon as its count has been read.
     */
    public static void readServerData(DataInputStream stream, boolean saveVersion) {
        if (stream == null) {
            ServerCommands.getInstance().requestGameData((byte)14);
            return;
        }
        try {
            int count;
            // The count is a signed short. A negative value makes the array allocation throw
            // NegativeArraySizeException; the outer catch prints it and returns before flag 14 is
            // set.
            GameConfig.tileNames = new String[count = (int)stream.readShort()];
            for (int i = 0; i < count; ++i) {
                GameConfig.tileNames[i] = stream.readUTF();
            }
            int levelCount;
            // Same count-then-entries layout as the tile names, but each entry is a four-byte int.
            MiniMap.pointLevels = new int[levelCount = (int)stream.readShort()];
            for (int i = 0; i < levelCount; ++i) {
                MiniMap.pointLevels[i] = stream.readInt();
            }
            int shopCount;
            // Shop types and the trap types below each use a short count followed by short
            // entries.
            GameConfig.shopTypes = new short[shopCount = (int)stream.readShort()];
            for (int i = 0; i < shopCount; ++i) {
                GameConfig.shopTypes[i] = stream.readShort();
            }
            int trapCount;
            GameConfig.trapTypes = new short[trapCount = (int)stream.readShort()];
            for (int i = 0; i < trapCount; ++i) {
                GameConfig.trapTypes[i] = stream.readShort();
            }
            // The item-name section is optional. Any failure here is swallowed and parsing still
            // counts as success. If the count byte cannot be read, itemNames keeps its old array.
            // If a read fails partway through, the new array keeps null in the slots after the
            // failure.
            try {
                int nameCount;
                // The count is a signed byte, so at most 127 names can be announced. A byte with
                // its high bit set gives a negative size, which throws and is swallowed by the
                // inner catch.
                StoneUpgradePanel.itemNames = new String[nameCount = (int)stream.readByte()];
                for (int i = 0; i < nameCount; ++i) {
                    // Each name is the decimal text of an int from the stream; for example, the
                    // int 1205 becomes the string "1205".
                    StoneUpgradePanel.itemNames[i] = new StringBuffer().append(stream.readInt()).toString();
                }
            }
            catch (Exception e) {
            }
            // This is reached only when all four required sections parsed without an exception,
            // whatever happened in the optional section.
            ServerCommands.getInstance().loadedFlags[14] = true;
            // The saved version is written only on a successful parse. A failed parse returns from
            // the catch before reaching this.
            if (saveVersion) {
                SaveStorage.saveShort(ServerCommands.dataVersion, "verdatamisc");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Lazy creation with no locking. The first caller creates the instance, and every later caller
     * gets the same flag array until clears resets it.
     */
    public static ServerCommands getInstance() {
        if (instance == null) {
            instance = new ServerCommands();
        }
        return instance;
    }

    /**
     * Every call recounts the flags. The resend only happens on calls made while
     * GameCanvas.frameCount is a multiple of 1000, which includes frame 0.
     */
    public final void updateProgress() {
        // periodically re-request every data block that has not arrived yet
        if (GameCanvas.frameCount % 1000 == 0) {
            // A byte index is enough because the flag array has 15 entries.
            byte index = 0;
            while (index < this.loadedFlags.length) {
                if (!this.loadedFlags[index]) {
                    // Indices 0 and 1 send nothing; requestGameData just marks them loaded, so
                    // they are satisfied on the first resend tick.
                    ServerCommands.getInstance().requestGameData(index);
                }
                index = (byte)(index + 1);
            }
        }
        // Counts unloaded blocks; the result feeds both the 100 percent shortcut and the ratio
        // below.
        int missing = 0;
        byte index = 0;
        while (index < this.loadedFlags.length) {
            if (!this.loadedFlags[index]) {
                ++missing;
            }
            index = (byte)(index + 1);
        }
        // When every block is flagged, the target is exactly 100 and the formula below is skipped.
        if (missing == 0) {
            LoadingScreen.targetPercent = 100;
            return;
        }
        // Integer percentage of loaded blocks. For example, with 15 flags and 4 missing: (15 - 4)
        // * 100 / 15 = 1100 / 15 = 73.
        LoadingScreen.targetPercent = (this.loadedFlags.length - missing) * 100 / ServerCommands.getInstance().loadedFlags.length;
    }

    /**
     * Opcode -116. The fields are the graphics scale byte, a constant 0 byte, the login retry int,
     * then three UTF strings: last message, last error and the midlet version. As in every send
     * method here, send() sits after the try block, so it runs whether or not the writes
     * completed.
     */
    public final void sendDeviceInfo() {
        this.startCommand((byte)-116);
        try {
            this.command.writer().writeByte(ScaledGraphics.scale);
            this.command.writer().writeByte(0);
            this.command.writer().writeInt(GameCanvas.loginRetry);
            this.command.writer().writeUTF(GameCanvas.lastMessage);
            this.command.writer().writeUTF(GameCanvas.lastError);
            this.command.writer().writeUTF(GameMidlet.version);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd DEVICE_INFO -116:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * A type of 0 selects opcode -122, and any other value selects opcode 0. Both carry the same
     * payload: user name, then password, as UTF strings.
     */
    public final void sendLogin(byte type, String user, String password) {
        if (type == 0) {
            this.startCommand((byte)-122);
        } else {
            this.startCommand((byte)0);
        }
        try {
            this.command.writer().writeUTF(user);
            this.command.writer().writeUTF(password);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd Login:cmd ").append(type).append("  :").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Opcode 6, with the same user-then-password payload as login.
     */
    public final void sendRegister(String user, String password) {
        this.startCommand((byte)6);
        try {
            this.command.writer().writeUTF(user);
            this.command.writer().writeUTF(password);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd REGISTER 6:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Opcode -126, with a leading 0 byte followed by the character name and class.
     * sendCreateCharConfirm shares this opcode but leads with 1 and sends nothing else.
     */
    public final void sendCreateChar(String name, byte charClass) {
        this.startCommand((byte)-126);
        try {
            this.command.writer().writeByte(0);
            this.command.writer().writeUTF(name);
            this.command.writer().writeByte(charClass);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd CREATE_CHAR -126:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Same opcode as sendCreateChar. The single byte 1 is the whole payload.
     */
    public final void sendCreateCharConfirm() {
        this.startCommand((byte)-126);
        try {
            this.command.writer().writeByte(1);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd CREATE_CHAR -126:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Map command 3 is assigned straight to this.command instead of going through startCommand. x
     * and y go as shorts, then the direction byte.
     */
    public final void sendObjMove(short x, short y, byte direction) {
        try {
            this.command = NetCommand.mapCommand((byte)3);
            this.command.writer().writeShort(x);
            this.command.writer().writeShort(y);
            this.command.writer().writeByte(direction);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd OBJ_MOVE 3:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Map command 5 with an empty payload; only the command code is sent.
     */
    public final void sendAcceptChangeMap() {
        try {
            this.command = NetCommand.mapCommand((byte)5);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd ACCEP_CHANGE_MAP 5:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Opcode -119 with the type byte, then a short image id. sendLoadImageName uses the same
     * opcode and type byte but follows it with a UTF name, so only the type byte comes before the
     * key.
     */
    public final void sendLoadImage(byte type, short imageId) {
        this.startCommand((byte)-119);
        try {
            this.command.writer().writeByte(type);
            this.command.writer().writeShort(imageId);
        }
        catch (Exception e) {}
        new StringBuffer("---send loadimg:").append(type).append("  :  ").append(imageId).toString();
        this.send();
    }

    /**
     * The same opcode and leading type byte as sendLoadImage, but the image is named by a UTF
     * string instead of a short id.
     */
    public final void sendLoadImageName(byte type, String imageName) {
        this.startCommand((byte)-119);
        try {
            this.command.writer().writeByte(type);
            this.command.writer().writeUTF(imageName);
        }
        catch (Exception e) {
        }
        new StringBuffer(String.valueOf(type)).append("---send loadimg:").append(imageName).toString();
        this.send();
    }

    /**
     * Map command 6: skill id, target count, then a kind byte and an int id for each target. The
     * count is cast to byte, so a list of 128 targets becomes -128; the loop then runs zero times
     * while -128 is still written as the count.
     */
    public final void sendPlayerAttack(short skillId, VectorList targets) {
        byte count;
        try {
            count = (byte)targets.size();
            new StringBuffer(">>atk:").append(count).append("  ").append(skillId).toString();
            this.command = NetCommand.mapCommand((byte)6);
            this.command.writer().writeShort(skillId);
            this.command.writer().writeByte(count);
            int i = 0;
            while (i < count) {
                // Each list element must be a DataEntry. Any other type throws ClassCastException,
                // the catch absorbs it, and the command is sent with the targets written so far.
                DataEntry dataEntry = (DataEntry)targets.get(i);
                this.command.writer().writeByte(dataEntry.kind);
                this.command.writer().writeInt(dataEntry.entryId);
                ++i;
            }
            new StringBuffer(">>atk idSkill:").append(skillId).toString();
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd PLAYER_ATTACK:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Map command 23 with one type byte.
     */
    public final void sendNotifyRespawn(byte type) {
        try {
            this.command = NetCommand.mapCommand((byte)23);
            this.command.writer().writeByte(type);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd NOTIFY_RESPAWN:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * A source of 1 selects global command 29, and any other value selects global command 2. The
     * leading byte 2 picks the remove action, followed by the kind converted by Item.decodeKind
     * and the item id.
     */
    public final void sendRemoveItem(byte source, byte kind, short itemId) {
        try {
            if (source == 1) {
                this.command = NetCommand.globalCommand((byte)29);
            } else {
                this.command = NetCommand.globalCommand((byte)2);
            }
            this.command.writer().writeByte(2);
            kind = Item.decodeKind(kind);
            this.command.writer().writeByte(kind);
            this.command.writer().writeShort(itemId);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 remove_Item:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Global command 4 with the shop type, then 0, then 2, then the item id. The potion request
     * below sends 0 then 1 and adds an int amount, while the actual sale sends 1 then a decoded
     * kind.
     */
    public final void sendSellItemRequest(byte shopType, short itemId) {
        try {
            this.command = NetCommand.globalCommand((byte)4);
            this.command.writer().writeByte(shopType);
            this.command.writer().writeByte(0);
            this.command.writer().writeByte(2);
            this.command.writer().writeShort(itemId);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_SELL_ITEM 4 request_sellItem:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Same prefix as sendSellItemRequest except that the third byte is 1. The short id is followed
     * by an int amount.
     */
    public final void sendSellPotion(byte shopType, short potionId, int amount) {
        try {
            this.command = NetCommand.globalCommand((byte)4);
            this.command.writer().writeByte(shopType);
            this.command.writer().writeByte(0);
            this.command.writer().writeByte(1);
            this.command.writer().writeShort(potionId);
            this.command.writer().writeInt(amount);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_SELL_ITEM 4 request_sellPotion:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * The second byte is 1 here, where the two request forms send 0. The kind is converted by
     * Item.decodeKind and is followed by the item id and an int amount.
     */
    public final void sendSellItem(byte shopType, byte kind, short itemId, int amount) {
        try {
            this.command = NetCommand.globalCommand((byte)4);
            this.command.writer().writeByte(shopType);
            this.command.writer().writeByte(1);
            kind = Item.decodeKind(kind);
            this.command.writer().writeByte(kind);
            this.command.writer().writeShort(itemId);
            this.command.writer().writeInt(amount);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_SELL_ITEM 4 sellItem:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Uses the same source switch between global commands 29 and 2 as sendRemoveItem. The bytes 3
     * then 0 lead, followed by the decoded kind and the item id.
     */
    public final void sendUseItem(byte source, byte kind, short itemId) {
        try {
            if (source == 1) {
                this.command = NetCommand.globalCommand((byte)29);
            } else {
                this.command = NetCommand.globalCommand((byte)2);
            }
            this.command.writer().writeByte(3);
            this.command.writer().writeByte(0);
            kind = Item.decodeKind(kind);
            this.command.writer().writeByte(kind);
            this.command.writer().writeShort(itemId);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 useItem:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Same leading bytes 3 and 0 as sendUseItem, but a fixed 1 takes the place of the decoded
     * kind.
     */
    public final void sendUsePotion(byte source, short potionId) {
        try {
            if (source == 1) {
                this.command = NetCommand.globalCommand((byte)29);
            } else {
                this.command = NetCommand.globalCommand((byte)2);
            }
            this.command.writer().writeByte(3);
            this.command.writer().writeByte(0);
            this.command.writer().writeByte(1);
            this.command.writer().writeShort(potionId);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 usePotion:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Always uses global command 2, whatever the source. The bytes 3 then 1 precede the slot,
     * while sendUnequipFashion uses 3 then 2.
     */
    public final void sendUnequipItem(byte slot) {
        try {
            this.command = NetCommand.globalCommand((byte)2);
            this.command.writer().writeByte(3);
            this.command.writer().writeByte(1);
            this.command.writer().writeByte(slot);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 unEquipItem:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Differs from sendUnequipItem only in the second byte, 2 instead of 1.
     */
    public final void sendUnequipFashion(byte slot) {
        try {
            this.command = NetCommand.globalCommand((byte)2);
            this.command.writer().writeByte(3);
            this.command.writer().writeByte(2);
            this.command.writer().writeByte(slot);
            new StringBuffer("-----------thao fas:").append(slot).toString();
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 unEquipFashion:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Global command 21: the NPC id as a short, then an int value.
     */
    public final void sendNpcDialog(short npcId, int value) {
        try {
            this.command = NetCommand.globalCommand((byte)21);
            this.command.writer().writeShort(npcId);
            this.command.writer().writeInt(value);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd giaotiepNPC 21:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Global command 20. The wire order is action, NPC id, option, which is not the parameter
     * order, so callers and the server must agree on this layout.
     */
    public final void sendNpcAction(short npcId, byte option, byte action) {
        try {
            this.command = NetCommand.globalCommand((byte)20);
            this.command.writer().writeByte(action);
            this.command.writer().writeShort(npcId);
            this.command.writer().writeByte(option);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd giaotiepNPC 20:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Text that GameHud.handleAdminCommand accepts is not packed into map command 7 here.
     * Otherwise the text and channel are written, and channel 3 additionally carries the target
     * name and is recorded locally as a private message.
     */
    public final void sendChat(String text, byte channel, String targetName, int receiverId) {
        try {
            if (!GameHud.handleAdminCommand(text)) {
                this.command = NetCommand.mapCommand((byte)7);
                this.command.writer().writeUTF(text);
                this.command.writer().writeByte(channel);
                new StringBuffer("--chat:").append(channel).append(":").append(text).toString();
                if (channel == 3) {
                    this.command.writer().writeUTF(targetName);
                    // private message: also record it in the local conversation with the receiver
                    int senderId = GameScreen.player.id;
                    String senderName = GameScreen.player.name;
                    byte state = Player.chatState;
                    // The stored time is the gap between the current and the previous frame
                    // timestamps.
                    long time = GameCanvas.frameTime - GameCanvas.lastFrameTime;
                    // The receiver's existing conversation is reused when found. A new one is
                    // added to Player.conversations only after its first line is attached, so an
                    // existing partner never gets a second entry.
                    Conversation conversation = Player.findConversation(receiverId);
                    boolean isNew = false;
                    if (conversation == null) {
                        conversation = new Conversation(receiverId);
                        isNew = true;
                    }
                    // The partner name is overwritten on every private send, so the latest target
                    // name wins.
                    conversation.partnerName = targetName;
                    // addLine returns the updated message collection, which must be stored back
                    // into the conversation.
                    conversation.messages = ChatLine.addLine((short)0, senderId, senderName, text, state, time, ChatFormat.privateStyle, conversation.messages);
                    if (isNew) {
                        Player.conversations.add(conversation);
                    }
                    // Switches the world panel to tab 3 only when the panel exists.
                    if (GameCanvas.worldPanel != null) {
                        GameCanvas.worldPanel.select(3);
                    }
                }
            }
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd PLAYER_CHAT 7:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Global command 11 with the NPC id and shop id. The buy and int-value variants below use the
     * same command and differ only in what follows these two shorts.
     */
    public final void sendOpenShop(short npcId, short shopId) {
        try {
            this.command = NetCommand.globalCommand((byte)11);
            this.command.writer().writeShort(npcId);
            this.command.writer().writeShort(shopId);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_OPEN_SHOP 5:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Adds an option byte after the NPC id and shop id.
     */
    public final void sendShopBuy(short npcId, short shopId, byte option) {
        try {
            this.command = NetCommand.globalCommand((byte)11);
            this.command.writer().writeShort(npcId);
            this.command.writer().writeShort(shopId);
            this.command.writer().writeByte(option);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_OPEN_SHOP 5:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Adds a four-byte int after the NPC id and shop id, where sendShopBuy adds one byte.
     */
    public final void sendShopSellInt(short npcId, short shopId, int value) {
        try {
            this.command = NetCommand.globalCommand((byte)11);
            this.command.writer().writeShort(npcId);
            this.command.writer().writeShort(shopId);
            this.command.writer().writeInt(value);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_OPEN_SHOP 5:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Opcode -10 with no payload.
     */
    public final void sendAck() {
        this.startCommand((byte)-10);
        this.send();
    }

    /**
     * Every type other than 0 and 1 is sent as opcode -11 with the type byte. The flags touched
     * belong to the shared instance, not necessarily to this one.
     */
    public final void requestGameData(byte dataType) {
        // types 0 and 1 are never requested, they only count as loaded
        if (dataType == 1 || dataType == 0) {
            ServerCommands.getInstance().loadedFlags[dataType] = true;
            return;
        }
        this.startCommand((byte)-11);
        try {
            this.command.writer().writeByte(dataType);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd GET_DATA -11:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Opcode -11, with the fixed data type 3 followed by the skill class. Any class of 1 or below,
     * including negative values, is sent as 1; for example, 0 becomes 1 and 4 stays 4.
     */
    public final void requestSkillData(byte skillClass) {
        this.startCommand((byte)-11);
        try {
            this.command.writer().writeByte(3);
            if (skillClass <= 1) {
                this.command.writer().writeByte(1);
            } else {
                this.command.writer().writeByte(skillClass);
            }
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd get_DATA_Skill -11:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Opcode -11 with data type 20, followed by the boss id as a short.
     */
    public final void requestBossData(short bossId) {
        this.startCommand((byte)-11);
        try {
            this.command.writer().writeByte(20);
            this.command.writer().writeShort(bossId);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd get_DATA_BOSS -11:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Map command 12 with a leading 0 byte, then the item id.
     */
    public final void sendDropItem(short itemId) {
        try {
            this.command = NetCommand.mapCommand((byte)12);
            this.command.writer().writeByte(0);
            this.command.writer().writeShort(itemId);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd DROP_ITEM 12:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Global command 8: the type byte, then the skill id.
     */
    public final void sendUpgradeSkill(byte type, short skillId) {
        try {
            this.command = NetCommand.globalCommand((byte)8);
            this.command.writer().writeByte(type);
            this.command.writer().writeShort(skillId);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_UPGRADE_SKILL 8:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Global command 17: the action byte, then the quest id.
     */
    public final void sendQuestAction(byte action, short questId) {
        try {
            this.command = NetCommand.globalCommand((byte)17);
            this.command.writer().writeByte(action);
            this.command.writer().writeShort(questId);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_QUEST 17:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Map command 25 with a leading 0 byte, then the flag.
     */
    public final void sendPlayerFlag(byte flag) {
        try {
            this.command = NetCommand.mapCommand((byte)25);
            this.command.writer().writeByte(0);
            this.command.writer().writeByte(flag);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd PLAYER_FLAG 25:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Opcode -12 with the server id as an int.
     */
    public final void requestCharList(int serverId) {
        this.startCommand((byte)-12);
        try {
            this.command.writer().writeInt(serverId);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd CHAR_LIST -12:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Global command 25 with 0, then sub-action 0, then the player id int and a short value.
     * Accept and cancel share the same prefix, with sub-actions 1 and 2 and only a short request
     * id.
     */
    public final void sendRequestPvp(int playerId, short value) {
        try {
            this.command = NetCommand.globalCommand((byte)25);
            this.command.writer().writeByte(0);
            this.command.writer().writeByte(0);
            this.command.writer().writeInt(playerId);
            this.command.writer().writeShort(value);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd request_pvp 25:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Sub-action 1 of the global command 25 group.
     */
    public final void sendAcceptPvp(short requestId) {
        try {
            this.command = NetCommand.globalCommand((byte)25);
            this.command.writer().writeByte(0);
            this.command.writer().writeByte(1);
            this.command.writer().writeShort(requestId);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd accept_pvp 25:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Sub-action 2 of the global command 25 group, with the same short-id layout as accept.
     */
    public final void sendCancelPvp(short requestId) {
        try {
            this.command = NetCommand.globalCommand((byte)25);
            this.command.writer().writeByte(0);
            this.command.writer().writeByte(2);
            this.command.writer().writeShort(requestId);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd cancel_pvp 25:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Global command 13: the map index short, then the type byte.
     */
    public final void sendListMap(short mapIndex, byte type) {
        try {
            this.command = NetCommand.globalCommand((byte)13);
            this.command.writer().writeShort(mapIndex);
            this.command.writer().writeByte(type);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_LIST_MAP 13:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Opcode -117: the dialog id, the number of inputs as a byte, then each input as UTF. A null
     * array throws before the count is written, so the command goes out with only the dialog id.
     */
    public final void sendInputDialog(short dialogId, String[] inputs) {
        this.startCommand((byte)-117);
        try {
            this.command.writer().writeShort(dialogId);
            this.command.writer().writeByte(inputs.length);
            int i = 0;
            while (i < inputs.length) {
                this.command.writer().writeUTF(inputs[i]);
                ++i;
            }
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd INPUT_DIALOG -117:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Map command 28. The object type is an int parameter but is written through writeByte,
     * followed by the int object id.
     */
    public final void sendPickObject(int objectType, int objectId) {
        try {
            this.command = NetCommand.mapCommand((byte)28);
            this.command.writer().writeByte(objectType);
            this.command.writer().writeInt(objectId);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd PLAYER_PICK_OBJ 28:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Map command 30 with no payload.
     */
    public final void requestDieInfo() {
        try {
            this.command = NetCommand.mapCommand((byte)30);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd request_infoDie 28:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Opcode -9: the dialog id, then the chosen option byte.
     */
    public final void sendChoiceDialog(short dialogId, byte choice) {
        this.startCommand((byte)-9);
        try {
            this.command.writer().writeShort(dialogId);
            this.command.writer().writeByte(choice);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd Choice_Dialog_server -9:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Global command 14 with the answer byte.
     */
    public final void sendCaptcha(byte answer) {
        try {
            this.command = NetCommand.globalCommand((byte)14);
            this.command.writer().writeByte(answer);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd send_Captcha -8:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Global command 30 with no payload.
     */
    public final void sendActivateOverpower() {
        try {
            this.command = NetCommand.globalCommand((byte)30);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd activeOverpower 30:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Global command 31: the item id, then the stone id, both shorts.
     */
    public final void sendEnchantStone(short itemId, short stoneId) {
        try {
            this.command = NetCommand.globalCommand((byte)31);
            this.command.writer().writeShort(itemId);
            this.command.writer().writeShort(stoneId);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_ENCHANT_STONE:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Global command 33 with one int id.
     */
    public final void requestInfo(int id) {
        try {
            this.command = NetCommand.globalCommand((byte)33);
            this.command.writer().writeInt(id);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd request_info 33:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Global command 34 is shared by every chat-sell method, and its first byte picks the
     * sub-action: 1 buy, 2 open shop, 3 remove, 4 start, 5 end, 6 get money, 7 add item, 8 check
     * money, 9 coin. Here, sub-action 3 is followed by the decoded kind and the item id.
     */
    public final void sendChatSellRemove(byte kind, short itemId) {
        try {
            this.command = NetCommand.globalCommand((byte)34);
            this.command.writer().writeByte(3);
            kind = Item.decodeKind(kind);
            this.command.writer().writeByte(kind);
            this.command.writer().writeShort(itemId);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd chatsell_removeItem 34:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Sub-action 4, followed by the shop name as UTF.
     */
    public final void sendChatSellStart(String shopName) {
        try {
            this.command = NetCommand.globalCommand((byte)34);
            this.command.writer().writeByte(4);
            this.command.writer().writeUTF(shopName);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd chatsell_startsell 34:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Sub-action 5 with nothing after it.
     */
    public final void sendChatSellEnd() {
        try {
            this.command = NetCommand.globalCommand((byte)34);
            this.command.writer().writeByte(5);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd chatsell_endsell 34:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Sub-action 6 with nothing after it.
     */
    public final void sendChatSellGetMoney() {
        try {
            this.command = NetCommand.globalCommand((byte)34);
            this.command.writer().writeByte(6);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd chatsell_getMoney 34:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Sub-action 1: the seller id int, the kind after Item.decodeKind, and the item id.
     */
    public final void sendChatSellBuy(int sellerId, byte kind, short itemId) {
        try {
            this.command = NetCommand.globalCommand((byte)34);
            this.command.writer().writeByte(1);
            this.command.writer().writeInt(sellerId);
            kind = Item.decodeKind(kind);
            this.command.writer().writeByte(kind);
            this.command.writer().writeShort(itemId);
            new StringBuffer("---send chatsell_buyitem:").append(sellerId).append(" :  ").append(kind).append(": ").append(itemId).toString();
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd chatsell_buyitem 34:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Sub-action 7: the item id short, then the price int.
     */
    public final void sendChatSellAddItem(short itemId, int price) {
        try {
            this.command = NetCommand.globalCommand((byte)34);
            this.command.writer().writeByte(7);
            this.command.writer().writeShort(itemId);
            this.command.writer().writeInt(price);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd chatsell_additem 34:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Sub-action 9: the item id and amount as shorts, then the price int.
     */
    public final void sendChatSellCoin(short itemId, short amount, int price) {
        try {
            this.command = NetCommand.globalCommand((byte)34);
            this.command.writer().writeByte(9);
            this.command.writer().writeShort(itemId);
            this.command.writer().writeShort(amount);
            this.command.writer().writeInt(price);
            new StringBuffer("---send coin:").append(itemId).append(": ").append(amount).append(": ").append(price).toString();
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd chatsell_additem 34:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Sub-action 2, followed by the seller id int.
     */
    public final void sendChatSellOpenShop(int sellerId) {
        try {
            this.command = NetCommand.globalCommand((byte)34);
            this.command.writer().writeByte(2);
            this.command.writer().writeInt(sellerId);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd CHATSELL_OPENSHOP 34:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Sub-action 8 with nothing after it.
     */
    public final void sendChatSellCheckMoney() {
        try {
            this.command = NetCommand.globalCommand((byte)34);
            this.command.writer().writeByte(8);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd chatsell_checkmoney 34:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Global command 32. A type of 2 omits the player id, and an option of -1 omits the option
     * byte; for example, type 2 with option -1 sends only the type and listType bytes. listType is
     * cast to byte, keeping its low eight bits.
     */
    public final void sendListPlayerDialog(byte type, int listType, int playerId, byte option) {
        try {
            this.command = NetCommand.globalCommand((byte)32);
            this.command.writer().writeByte(type);
            this.command.writer().writeByte((byte)listType);
            if (type != 2) {
                this.command.writer().writeInt(playerId);
            }
            if (option != -1) {
                this.command.writer().writeByte(option);
            }
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd list_player_dialog 32:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Global command 28. Which fields follow the action byte depends on the action: 17 or 21 add
     * text; 22 adds the option, plus the value only when the option is 0; 14 adds the value then
     * the option; 26 or 0 add the value; 1 or 2 add the option then the value. Any other action
     * sends the action byte alone.
     */
    public final void sendClanCommand(byte action, String text, int value, byte option) {
        try {
            this.command = NetCommand.globalCommand((byte)28);
            this.command.writer().writeByte(action);
            if (action == 17 || action == 21) {
                this.command.writer().writeUTF(text);
            }
            if (action == 22) {
                this.command.writer().writeByte(option);
                if (option == 0) {
                    this.command.writer().writeInt(value);
                }
            }
            if (action == 14) {
                this.command.writer().writeInt(value);
                this.command.writer().writeByte(option);
            }
            if (action == 26 || action == 0) {
                this.command.writer().writeInt(value);
            }
            if (action == 1 || action == 2) {
                this.command.writer().writeByte(option);
                this.command.writer().writeInt(value);
            }
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd Clan_CMD 28:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Map command 2: the type byte, then the player id int.
     */
    public final void requestPlayerInfo(byte type, int playerId) {
        try {
            this.command = NetCommand.mapCommand((byte)2);
            this.command.writer().writeByte(type);
            this.command.writer().writeInt(playerId);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd OTHER_PLAYER_INFO 2:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Map command 34. The int id is cast to short, so only its low 16 bits survive; for example,
     * 70000 becomes 70000 - 65536 = 4464.
     */
    public final void requestMonsterInfo(int monsterId) {
        try {
            this.command = NetCommand.mapCommand((byte)34);
            this.command.writer().writeShort((short)monsterId);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd MONSTER_INFO 34:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Same global command 32 as sendListPlayerDialog, but always exactly two bytes: the type and
     * the option.
     */
    public final void sendListPlayerDialogGlobal(byte type, byte option) {
        try {
            this.command = NetCommand.globalCommand((byte)32);
            this.command.writer().writeByte(type);
            this.command.writer().writeByte(option);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_LIST_PLAYER_DIALOG 32:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Global command 36: the type byte, the kind converted by Item.decodeKind, then the item id.
     */
    public final void sendOpenChest(byte type, byte kind, short itemId) {
        try {
            this.command = NetCommand.globalCommand((byte)36);
            this.command.writer().writeByte(type);
            kind = Item.decodeKind(kind);
            this.command.writer().writeByte(kind);
            this.command.writer().writeShort(itemId);
            new StringBuffer("---chest:").append(type).append(":").append(kind).append(":").append(itemId).toString();
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_CHEST 36  TYPE:").append(type).append(" :").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Opcode 7 through startCommand rather than the map or global builders: the type byte, then
     * the template id.
     */
    public final void requestTemplate(byte type, short templateId) {
        this.startCommand((byte)7);
        try {
            this.command.writer().writeByte(type);
            this.command.writer().writeShort(templateId);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd CMD_GET_TEMPLATE 7  ").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Opcode -120 with a constant 6 first, then the message id and the option byte.
     */
    public final void sendNotifyMessage(byte type, short messageId, byte option) {
        this.startCommand((byte)-120);
        try {
            this.command.writer().writeByte(6);
            this.command.writer().writeShort(messageId);
            this.command.writer().writeByte(option);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd NOTIFY_MESSAGE -120  ").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Map command 35. The option byte follows only when the action differs from
     * PacketHandler.pendingByte, which is read at send time.
     */
    public final void sendLuckyJar(byte action, byte option) {
        try {
            this.command = NetCommand.mapCommand((byte)35);
            this.command.writer().writeByte(action);
            if (action != PacketHandler.pendingByte) {
                this.command.writer().writeByte(option);
            }
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd CMD_LUCKYJAR 35  ").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Opcode -118 with seven UTF strings, written in parameter order.
     */
    public final void sendReview(String field1, String field2, String field3, String field4, String field5, String field6, String field7) {
        this.startCommand((byte)-118);
        try {
            this.command.writer().writeUTF(field1);
            this.command.writer().writeUTF(field2);
            this.command.writer().writeUTF(field3);
            this.command.writer().writeUTF(field4);
            this.command.writer().writeUTF(field5);
            this.command.writer().writeUTF(field6);
            this.command.writer().writeUTF(field7);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd KIEM_DUYET -118  ").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Map command 36 with one action byte.
     */
    public final void sendBenTau(byte action) {
        try {
            this.command = NetCommand.mapCommand((byte)36);
            this.command.writer().writeByte(action);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd bentau 36  ").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Global command 37. Only types 23 and 24 carry the player id int after the type byte.
     */
    public final void sendListFriend(byte type, int playerId) {
        try {
            this.command = NetCommand.globalCommand((byte)37);
            this.command.writer().writeByte(type);
            if (type == 23 || type == 24) {
                this.command.writer().writeInt(playerId);
            }
            new StringBuffer(">>listFriend:").append(type).append(": ").append(playerId).toString();
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_LIST_FRIEND 37  TYPE:").append(type).append(" :").append(playerId).append("  ").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Map command 37 with a fixed payload of 1.
     */
    public final void sendMount() {
        try {
            this.command = NetCommand.mapCommand((byte)37);
            this.command.writer().writeByte(1);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd MOUNT 37  ").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Global command 41 with no payload.
     */
    public final void sendSaothan() {
        try {
            this.command = NetCommand.globalCommand((byte)41);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_SAOTHAN 41  ").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Global command 40. The first byte comes from ChatLine.typeAction at send time, followed by
     * the message id.
     */
    public final void sendChatSystem(short messageId) {
        try {
            this.command = NetCommand.globalCommand((byte)40);
            this.command.writer().writeByte(ChatLine.typeAction);
            this.command.writer().writeShort(messageId);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_CHAT_SYSTEM 40  ").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Opcode -112 with one option byte.
     */
    public final void sendDailyReward(byte option) {
        this.startCommand((byte)-112);
        try {
            this.command.writer().writeByte(option);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd NHANQUAHANGNGAY -112  ").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Opcode -111. Action 0 writes the list size as a byte, then the typeId and subId of each
     * non-null stone. Action 1 writes only the first stone's pair, if that stone is non-null. Any
     * other action sends the action byte alone.
     */
    public final void sendUpgradeStone(byte action, VectorList stones) {
        this.startCommand((byte)-111);
        try {
            this.command.writer().writeByte(action);
            if (action == 0) {
                this.command.writer().writeByte(stones.size());
                int i = 0;
                while (i < stones.size()) {
                    Item item;
                    if ((item = (Item)stones.get(i)) != null) {
                        this.command.writer().writeShort(item.typeId);
                        this.command.writer().writeShort(item.subId);
                        new StringBuffer("==========--UPGRADE_STONE:").append(item.typeId).append(":").append(item.subId).toString();
                    }
                    ++i;
                }
            } else {
                Item item;
                if (action == 1 && (item = (Item)stones.get(0)) != null) {
                    this.command.writer().writeShort(item.typeId);
                    this.command.writer().writeShort(item.subId);
                    new StringBuffer("==========--SPLIT_STONE:").append(item.typeId).append(":").append(item.subId).toString();
                }
            }
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd UPGRADE_STONE -111  ").append(action).append(" ").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Global command 35 with the fixed bytes 2 then 4.
     */
    public final void sendPhuBangInfo(byte type, byte option) {
        try {
            this.command = NetCommand.globalCommand((byte)35);
            this.command.writer().writeByte(2);
            this.command.writer().writeByte(4);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_PHUBANG_INFO 35  ").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Opcode 8 with the latitude and longitude strings held by GameMidlet, in that order.
     */
    public final void sendGps() {
        this.startCommand((byte)8);
        try {
            this.command.writer().writeUTF(GameMidlet.gpsLatitude);
            this.command.writer().writeUTF(GameMidlet.gpsLongitude);
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd GPS 35  ").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Opcode 10: a constant 1, then the effect id passed to writeByte.
     */
    public final void sendEffectAuto(short effectId) {
        this.startCommand((byte)10);
        try {
            this.command.writer().writeByte(1);
            this.command.writer().writeByte(effectId);
            new StringBuffer(">>>-rq--getdata:").append(effectId).toString();
        }
        catch (Exception e) {
            new StringBuffer("Err send cmd EFFECT_AUTO 10:").append(e.toString()).toString();
        }
        this.send();
    }

    /**
     * Zeroes every static session value, including phase, which ends at 0 here rather than the -1
     * set by cinitclone. Dropping the instance discards its flags, so loading progress starts
     * again from all-missing on the next getInstance.
     */
    public static void clears() {
        ServerCommands.phase = 0;
        ServerCommands.mapId = 0;
        ServerCommands.targetId = 0;
        ServerCommands.level = 0;
        ServerCommands.gold = 0;
        ServerCommands.hp = 0;
        ServerCommands.mp = 0;
        ServerCommands.exp = 0;
        ServerCommands.attackPower = 0;
        ServerCommands.defense = 0;
        ServerCommands.speed = 0;
        ServerCommands.rank = 0;
        ServerCommands.vipLevel = 0;
        ServerCommands.serverTime = 0;
        ServerCommands.dataVersion = 0;
        instance = null;
    }

    static {
        // Runs once when the class is initialized: registers the class through Static.regClass(0),
        // then sets phase to -1 via cinitclone.
        Static.regClass(0);
        ServerCommands.cinitclone();
    }
}
