/*
 * Builds and sends the client's command packets to the server, and tracks which of 15 numbered
 * data blocks have arrived while loading. Each send method picks a command id, either with
 * newCommand or by assigning the result of CommandSender.mapCommand or globalCommand to the
 * inherited command field. It then writes the payload through command.writer() and finishes with
 * send(). A write error is caught, the error text built in the catch block is not kept, and send()
 * still runs on whatever was written. A lazily created singleton owns the flags array: loadData
 * fills static lookup tables from a stream and marks block 14, and updateProgress re-requests
 * missing blocks and sets the loading bar target. The remaining static shorts and initFlag are
 * shared by all callers and reset together by clears().
 */
package game11;

import com.team.sttt4.GameMidlet;

import java.io.DataInputStream;

/**
 * Holds one shared instance through getInstance, while most other state is static, so the object
 * itself is used mainly for its flags and its inherited command buffer.
 */
public final class ServerCommands extends CommandSender {
    /**
     * One entry per data block, indexed by the type byte passed to sendGetData; an entry becomes
     * true once that block counts as loaded, and updateProgress counts these entries for the
     * loading percentage.
     */
    public boolean[] flags = new boolean[15];
    /**
     * Set to -1 when the class initializes, through initFields, but set to 0 by clears(), so the
     * two paths leave different values.
     */
    public static byte initFlag;
    /**
     * This static short and the ones below it are only written in this file by clears(), which
     * zeroes each of them.
     */
    public static short mapId;
    public static short posX;
    public static short posY;
    public static short hpValue;
    public static short mpValue;
    public static short attackValue;
    public static short defenseValue;
    public static short speedValue;
    public static short critValue;
    public static short gold;
    public static short coin;
    public static short gem;
    public static short rank;
    /**
     * loadData persists this value under the key "verdatamisc" when asked to save, using whatever
     * value it holds at that moment.
     */
    public static short vipLevel;
    /**
     * Created on the first getInstance call and set back to null by clears(), after which the next
     * call builds a fresh object with all flags false.
     */
    private static ServerCommands instance;
    static {
        // Runs once when the class loads: the registration call comes first, then initFields sets
        // initFlag to -1.
        Static.regClass(0);
        initFields();
    }
    
    public static void initFields() {
        initFlag = (byte)-1;
    }
    
    public ServerCommands() {
        new ObjectList();
    }
    
    /**
     * A null stream means the data is not available yet, so block 14 is requested and nothing is
     * parsed. Otherwise the stream holds four tables, each a short count followed by that many
     * entries: UTF labels, int costs, and two short tables. After these comes an optional byte
     * count of ints stored as decimal strings. For example, count 2 followed by 150 and 7 gives
     * itemNames {"150","7"}.
     */
    public static void loadData(final DataInputStream dataInputStream, final boolean saveData) {
        if (dataInputStream == null) {
            // Type 14 is neither 0 nor 1, so sendGetData really builds and sends a -11 request
            // rather than just setting the flag.
            getInstance().sendGetData((byte)14);
            return;
        }
        try {
            // A negative count makes the array allocation throw, which the outer catch handles, so
            // flags[14] stays false and the block is requested again later.
            final short num = dataInputStream.readShort();
            TileMap.labels = new String[num];
            for (int i = 0; i < num; ++i) {
                TileMap.labels[i] = dataInputStream.readUTF();
            }
            final short num2 = dataInputStream.readShort();
            WorldMapScreen.costs = new int[num2];
            for (int j = 0; j < num2; ++j) {
                WorldMapScreen.costs[j] = dataInputStream.readInt();
            }
            final short num3 = dataInputStream.readShort();
            TileMap.shortTable = new short[num3];
            for (int k = 0; k < num3; ++k) {
                TileMap.shortTable[k] = dataInputStream.readShort();
            }
            final short num4 = dataInputStream.readShort();
            TileMap.extraShortTable = new short[num4];
            for (int l = 0; l < num4; ++l) {
                TileMap.extraShortTable[l] = dataInputStream.readShort();
            }
            // Failures in this last table are ignored on purpose so that block 14 still counts as
            // loaded. Because the array is assigned before the loop, a failure partway through
            // leaves the remaining entries null.
            try {
                // readByte is signed, so a stored count above 127 comes back negative, the
                // allocation throws, and the inner catch leaves itemNames unchanged.
                final byte count = dataInputStream.readByte();
                LevelUpTab.itemNames = new String[count];
                for (int n = 0; n < count; ++n) {
                    // Each int is appended to an empty StringBuffer, which stores it as its
                    // decimal text, for example 42 becomes "42".
                    LevelUpTab.itemNames[n] = new StringBuffer().append(dataInputStream.readInt()).toString();
                }
            }
            catch (Exception ex2) {}
            // Reached only after all four main tables have parsed, so the block counts as loaded
            // even if the last table failed.
            getInstance().flags[14] = true;
            // The saved value is vipLevel as it currently stands, because loadData itself never
            // assigns it.
            if (saveData) {
                GameStorage.saveShort(ServerCommands.vipLevel, "verdatamisc");
            }
        }
        catch (Exception ex) {
            // Any failure in the four main tables lands here after some static arrays may already
            // have been replaced; flags[14] stays false, so the next periodic pass of
            // updateProgress asks for block 14 again.
            ex.printStackTrace();
        }
    }
    
    /**
     * Lazy creation without synchronization; every static caller in this file, including loadData
     * and sendGetData, goes through this method to reach the shared flags.
     */
    public static ServerCommands getInstance() {
        if (ServerCommands.instance == null) {
            ServerCommands.instance = new ServerCommands();
        }
        return ServerCommands.instance;
    }
    
    /**
     * Called with the current tick count in GameScreen2. When tickCount is a multiple of 1000,
     * which includes 0, every block whose flag is still false is requested again. After that it
     * always recomputes the loading bar target.
     */
    public final void updateProgress() {
        // periodically re-request every data block that has not arrived yet
        if (GameScreen2.tickCount % 1000 == 0) {
            // The byte index is passed straight to sendGetData. Blocks 0 and 1 are not sent there;
            // sendGetData only marks them, so the first pass through this loop flags them.
            for (byte b = 0; b < this.flags.length; ++b) {
                if (!this.flags[b]) {
                    getInstance().sendGetData(b);
                }
            }
        }
        // Counts the blocks still missing.
        int n = 0;
        for (byte b2 = 0; b2 < this.flags.length; ++b2) {
            if (!this.flags[b2]) {
                ++n;
            }
        }
        // When every flag is set the target is exactly 100. Otherwise the integer formula below
        // can reach at most 1400/15 = 93 with one block missing.
        if (n == 0) {
            LoadingScreen.targetPercent = 100;
        }
        else {
            // The loaded share is computed with integer division. For example, with 3 of 15
            // missing, (15-3)*100/15 = 80, and with 14 missing, 100/15 = 6.
            LoadingScreen.targetPercent = (this.flags.length - n) * 100 / getInstance().flags.length;
        }
    }
    
    /**
     * Command -116 payload, in order: the graphics scale as a byte, a fixed 0 byte, pageIndex as
     * an int, then the device name, platform name and app version as UTF strings. writeByte keeps
     * only the low 8 bits of the scale.
     */
    public final void sendDeviceInfo() {
        this.newCommand((byte)(-116));
        try {
            this.command.writer().writeByte(ScaledGraphics.scale);
            this.command.writer().writeByte(0);
            this.command.writer().writeInt(GameScreen2.pageIndex);
            this.command.writer().writeUTF(GameScreen2.deviceName);
            this.command.writer().writeUTF(GameScreen2.platformName);
            this.command.writer().writeUTF(GameMidlet.version);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd DEVICE_INFO -116:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * A loginType of 0 selects command -122, and any other value selects command 0. Both carry the
     * account and then the password as UTF strings.
     */
    public final void sendLogin(final byte loginType, final String account, final String password) {
        if (loginType == 0) {
            this.newCommand((byte)(-122));
        }
        else {
            this.newCommand((byte)0);
        }
        try {
            this.command.writer().writeUTF(account);
            this.command.writer().writeUTF(password);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd Login:cmd ").append(loginType).append("  :").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Uses command 6 with the same two-string layout as sendLogin: account first, then password.
     */
    public final void sendRegister(final String account, final String password) {
        this.newCommand((byte)6);
        try {
            this.command.writer().writeUTF(account);
            this.command.writer().writeUTF(password);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd REGISTER 6:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Command -126 with leading byte 0, followed by the name and class. sendCreateCharFlag reuses
     * -126 with leading byte 1 and nothing after it, so that first byte selects which form the
     * server reads.
     */
    public final void sendCreateChar(final String name, final byte charClass) {
        this.newCommand((byte)(-126));
        try {
            this.command.writer().writeByte(0);
            this.command.writer().writeUTF(name);
            this.command.writer().writeByte(charClass);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd CREATE_CHAR -126:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    public final void sendCreateCharFlag() {
        this.newCommand((byte)(-126));
        try {
            this.command.writer().writeByte(1);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd CREATE_CHAR -126:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Map command 3 carries the x and y positions as shorts, followed by the direction byte. The
     * command is obtained from mapCommand and not from newCommand.
     */
    public final void sendObjMove(final short moveX, final short moveY, final byte direction) {
        try {
            this.command = CommandSender.mapCommand((byte)3);
            this.command.writer().writeShort(moveX);
            this.command.writer().writeShort(moveY);
            this.command.writer().writeByte(direction);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd OBJ_MOVE 3:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Map command 5 is sent with an empty payload.
     */
    public final void sendAcceptChangeMap() {
        try {
            this.command = CommandSender.mapCommand((byte)5);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd ACCEP_CHANGE_MAP 5:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Command -119 carries a type byte and a short image id. sendLoadImageName uses the same
     * command id but writes a UTF name in place of the short.
     */
    public final void sendLoadImage(final byte type, final short imageId) {
        this.newCommand((byte)(-119));
        try {
            this.command.writer().writeByte(type);
            this.command.writer().writeShort(imageId);
        }
        catch (Exception ex) {}
        // The text here is built but not stored anywhere, and the command is sent even when the
        // writes failed.
        new StringBuffer("---send loadimg:").append(type).append("  :  ").append(imageId).toString();
        this.send();
    }
    
    public final void sendLoadImageName(final byte type, final String imageName) {
        this.newCommand((byte)(-119));
        try {
            this.command.writer().writeByte(type);
            this.command.writer().writeUTF(imageName);
        }
        catch (Exception ex) {}
        new StringBuffer(String.valueOf(type)).append("---send loadimg:").append(imageName).toString();
        this.send();
    }
    
    /**
     * Map command 6 payload: the skill id as a short, then a count byte, then for each target its
     * type byte and int id. targets must hold StatusEntry objects; any other element type throws,
     * and the exception is caught. The count is cast to byte, so 130 targets become -126; that
     * value is written and the loop then writes no targets.
     */
    public final void sendPlayerAttack(final short skillId, final ObjectList targets) {
        try {
            final byte count = (byte)targets.size();
            new StringBuffer(">>atk:").append(count).append("  ").append(skillId).toString();
            this.command = CommandSender.mapCommand((byte)6);
            this.command.writer().writeShort(skillId);
            this.command.writer().writeByte(count);
            for (int i = 0; i < count; ++i) {
                final StatusEntry statusEntry = (StatusEntry)targets.get(i);
                this.command.writer().writeByte(statusEntry.type);
                this.command.writer().writeInt(statusEntry.id);
            }
            new StringBuffer(">>atk idSkill:").append(skillId).toString();
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd PLAYER_ATTACK:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Map command 23 carries only the respawn type byte.
     */
    public final void sendNotifyRespawn(final byte respawnType) {
        try {
            this.command = CommandSender.mapCommand((byte)23);
            this.command.writer().writeByte(respawnType);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd NOTIFY_RESPAWN:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * A source of 1 selects global command 29, and any other value selects global 2. sendUseItem
     * and sendUsePotion switch the same way. Sub-action byte 2 follows, then the item type
     * converted by Item.fromDisplayType, then the item id.
     */
    public final void sendRemoveInventoryItem(final byte source, final byte itemType, final short itemId) {
        try {
            if (source == 1) {
                this.command = CommandSender.globalCommand((byte)29);
            }
            else {
                this.command = CommandSender.globalCommand((byte)2);
            }
            this.command.writer().writeByte(2);
            final byte type = Item.fromDisplayType(itemType);
            this.command.writer().writeByte(type);
            this.command.writer().writeShort(itemId);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 remove_Item:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Global command 4 payload: the mode byte, then 0, then a fixed kind byte 2, then the item id.
     * sendRequestSellPotion writes 0 and kind 1 and adds an int quantity. sendSellItem writes 1
     * and then the converted item type.
     */
    public final void sendRequestSellItem(final byte mode, final short itemId) {
        try {
            this.command = CommandSender.globalCommand((byte)4);
            this.command.writer().writeByte(mode);
            this.command.writer().writeByte(0);
            this.command.writer().writeByte(2);
            this.command.writer().writeShort(itemId);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_SELL_ITEM 4 request_sellItem:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Same layout as sendRequestSellItem except that the kind byte is 1 and the int quantity is
     * appended at the end.
     */
    public final void sendRequestSellPotion(final byte mode, final short itemId, final int quantity) {
        try {
            this.command = CommandSender.globalCommand((byte)4);
            this.command.writer().writeByte(mode);
            this.command.writer().writeByte(0);
            this.command.writer().writeByte(1);
            this.command.writer().writeShort(itemId);
            this.command.writer().writeInt(quantity);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_SELL_ITEM 4 request_sellPotion:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * The second byte is 1 here instead of the 0 written by the two request methods above. The
     * type goes through Item.fromDisplayType before it is written.
     */
    public final void sendSellItem(final byte mode, final byte itemType, final short itemId, final int amount) {
        try {
            this.command = CommandSender.globalCommand((byte)4);
            this.command.writer().writeByte(mode);
            this.command.writer().writeByte(1);
            final byte type = Item.fromDisplayType(itemType);
            this.command.writer().writeByte(type);
            this.command.writer().writeShort(itemId);
            this.command.writer().writeInt(amount);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_SELL_ITEM 4 sellItem:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Inventory sub-action 3 followed by 0 selects using an item, then the converted type and the
     * id follow. The other methods in this group share leading byte 3: sendUsePotion writes 3, 0
     * and then a raw 1; sendUnequipItem writes 3 and 1; sendUnequipFashion writes 3 and 2.
     */
    public final void sendUseItem(final byte source, final byte itemType, final short itemId) {
        try {
            if (source == 1) {
                this.command = CommandSender.globalCommand((byte)29);
            }
            else {
                this.command = CommandSender.globalCommand((byte)2);
            }
            this.command.writer().writeByte(3);
            this.command.writer().writeByte(0);
            final byte type = Item.fromDisplayType(itemType);
            this.command.writer().writeByte(type);
            this.command.writer().writeShort(itemId);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 useItem:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * The type byte 1 is written as is, without passing through Item.fromDisplayType as
     * sendUseItem does.
     */
    public final void sendUsePotion(final byte source, final short potionId) {
        try {
            if (source == 1) {
                this.command = CommandSender.globalCommand((byte)29);
            }
            else {
                this.command = CommandSender.globalCommand((byte)2);
            }
            this.command.writer().writeByte(3);
            this.command.writer().writeByte(0);
            this.command.writer().writeByte(1);
            this.command.writer().writeShort(potionId);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 usePotion:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Always uses global 2, since it takes no source parameter, and writes the slot after
     * sub-bytes 3 and 1.
     */
    public final void sendUnequipItem(final byte slot) {
        try {
            this.command = CommandSender.globalCommand((byte)2);
            this.command.writer().writeByte(3);
            this.command.writer().writeByte(1);
            this.command.writer().writeByte(slot);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 unEquipItem:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Same as sendUnequipItem except that the second byte is 2.
     */
    public final void sendUnequipFashion(final byte slot) {
        try {
            this.command = CommandSender.globalCommand((byte)2);
            this.command.writer().writeByte(3);
            this.command.writer().writeByte(2);
            this.command.writer().writeByte(slot);
            new StringBuffer("-----------thao fas:").append(slot).toString();
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 unEquipFashion:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Global command 21 carries the NPC id as a short and the option value as an int.
     */
    public final void sendNpcTalk(final short npcId, final int optionValue) {
        try {
            this.command = CommandSender.globalCommand((byte)21);
            this.command.writer().writeShort(npcId);
            this.command.writer().writeInt(optionValue);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd giaotiepNPC 21:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Global command 20 writes the type byte first, then the NPC id, then the option, which is not
     * the parameter order.
     */
    public final void sendNpcTalkOption(final short npcId, final byte option, final byte type) {
        try {
            this.command = CommandSender.globalCommand((byte)20);
            this.command.writer().writeByte(type);
            this.command.writer().writeShort(npcId);
            this.command.writer().writeByte(option);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd giaotiepNPC 20:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * If GameScreen.handleAdminCommand returns true, no chat command is built here, yet send() at
     * the end still runs. Otherwise map command 7 carries the text and chat type, and for type 3
     * also the target name. targetId is never written into the packet; it is used only to file a
     * local copy of the message.
     */
    public final void sendChat(final String text, final byte chatType, final String targetName, final int targetId) {
        try {
            if (!GameScreen.handleAdminCommand(text)) {
                this.command = CommandSender.mapCommand((byte)7);
                this.command.writer().writeUTF(text);
                this.command.writer().writeByte(chatType);
                new StringBuffer("--chat:").append(chatType).append(":").append(text).toString();
                if (chatType == 3) {
                    this.command.writer().writeUTF(targetName);
                    // keep a local copy of the private message in the conversation with the target
                    final int memberId = targetId;
                    final String memberName = targetName;
                    final int senderId = ActionQueue.player.charId;
                    final String senderName = ActionQueue.player.charName;
                    final String chatText = text;
                    final byte mode = PlayerActor.tempMode;
                    final long elapsed = GameScreen2.lastFrameTime - GameScreen2.startTime;
                    boolean exists = true;
                    ColorEntry member;
                    // Reuses the existing entry for this id if there is one. A new ColorEntry is
                    // created only when none is found, so repeated messages to the same id share a
                    // single inbox entry.
                    if ((member = PlayerActor.findMemberById(memberId)) == null) {
                        member = new ColorEntry(memberId);
                        exists = false;
                    }
                    member.name = memberName;
                    // The existing lines are passed in and replaced by the result, which is laid
                    // out to the panel width.
                    member.lines = ChatLine.buildLines((short)0, senderId, senderName, chatText, mode, elapsed, EntryListPanel.panelWidth, member.lines);
                    // Only a newly created entry is added, so the inbox never gets a duplicate for
                    // the same id.
                    if (!exists) {
                        PlayerActor.chatInbox.add(member);
                    }
                    // Refreshes the open panel with argument 3 when one is showing, so the new
                    // message becomes visible.
                    if (GameScreen2.activePanel != null) {
                        GameScreen2.activePanel.refresh(3);
                    }
                }
            }
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd PLAYER_CHAT 7:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Global command 11 carries the NPC id and the shop id. The two variants below send the same
     * pair followed by an extra type byte or an extra int value.
     */
    public final void sendOpenShop(final short npcId, final short shopId) {
        try {
            this.command = CommandSender.globalCommand((byte)11);
            this.command.writer().writeShort(npcId);
            this.command.writer().writeShort(shopId);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_OPEN_SHOP 5:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    public final void sendOpenShopWithType(final short npcId, final short shopId, final byte type) {
        try {
            this.command = CommandSender.globalCommand((byte)11);
            this.command.writer().writeShort(npcId);
            this.command.writer().writeShort(shopId);
            this.command.writer().writeByte(type);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_OPEN_SHOP 5:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    public final void sendOpenShopWithValue(final short npcId, final short shopId, final int value) {
        try {
            this.command = CommandSender.globalCommand((byte)11);
            this.command.writer().writeShort(npcId);
            this.command.writer().writeShort(shopId);
            this.command.writer().writeInt(value);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_OPEN_SHOP 5:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Command -10 is sent with an empty payload.
     */
    public final void sendCancelAction() {
        this.newCommand((byte)(-10));
        this.send();
    }
    
    /**
     * Blocks 0 and 1 are marked in flags and no packet is sent. Any other type is sent as command
     * -11 with the type byte. Only types 0 and 1 touch flags here, so other blocks are marked
     * elsewhere, as loadData does for 14.
     */
    public final void sendGetData(final byte dataType) {
        // blocks 0 and 1 are never requested, they count as loaded
        if (dataType == 1 || dataType == 0) {
            getInstance().flags[dataType] = true;
            return;
        }
        this.newCommand((byte)(-11));
        try {
            this.command.writer().writeByte(dataType);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd GET_DATA -11:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Reuses command -11 with block byte 3, followed by a group byte. Any group of 1 or below,
     * negatives included, is sent as 1. For example, 0 is sent as 1 and 5 is sent as 5.
     */
    public final void sendGetSkillData(final byte skillGroup) {
        this.newCommand((byte)(-11));
        try {
            this.command.writer().writeByte(3);
            if (skillGroup <= 1) {
                this.command.writer().writeByte(1);
            }
            else {
                this.command.writer().writeByte(skillGroup);
            }
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd get_DATA_Skill -11:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Command -11 with type byte 20, followed by the boss id as a short. Since flags has only 15
     * entries, this request is not tracked there.
     */
    public final void sendGetBossData(final short bossId) {
        this.newCommand((byte)(-11));
        try {
            this.command.writer().writeByte(20);
            this.command.writer().writeShort(bossId);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd get_DATA_BOSS -11:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Map command 12 writes a fixed 0 byte before the item id.
     */
    public final void sendDropItem(final short itemId) {
        try {
            this.command = CommandSender.mapCommand((byte)12);
            this.command.writer().writeByte(0);
            this.command.writer().writeShort(itemId);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd DROP_ITEM 12:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Global command 8 carries the action byte and the skill id.
     */
    public final void sendUpgradeSkill(final byte action, final short skillId) {
        try {
            this.command = CommandSender.globalCommand((byte)8);
            this.command.writer().writeByte(action);
            this.command.writer().writeShort(skillId);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_UPGRADE_SKILL 8:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Global command 17 carries the action byte and the quest id.
     */
    public final void sendQuest(final byte action, final short questId) {
        try {
            this.command = CommandSender.globalCommand((byte)17);
            this.command.writer().writeByte(action);
            this.command.writer().writeShort(questId);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_QUEST 17:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Map command 25 writes a fixed 0 byte before the flag.
     */
    public final void sendPlayerFlag(final byte flag) {
        try {
            this.command = CommandSender.mapCommand((byte)25);
            this.command.writer().writeByte(0);
            this.command.writer().writeByte(flag);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd PLAYER_FLAG 25:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Command -12 carries the character id as an int.
     */
    public final void sendCharList(final int charId) {
        this.newCommand((byte)(-12));
        try {
            this.command.writer().writeInt(charId);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd CHAR_LIST -12:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * The three PvP methods share global 25 with a leading 0 byte. The second byte is 0 for a
     * request, 1 for accept and 2 for cancel. A request carries an int target and a short. Accept
     * and cancel carry a short id.
     */
    public final void sendRequestPvp(final int targetId, final short param) {
        try {
            this.command = CommandSender.globalCommand((byte)25);
            this.command.writer().writeByte(0);
            this.command.writer().writeByte(0);
            this.command.writer().writeInt(targetId);
            this.command.writer().writeShort(param);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd request_pvp 25:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    public final void sendAcceptPvp(final short requestId) {
        try {
            this.command = CommandSender.globalCommand((byte)25);
            this.command.writer().writeByte(0);
            this.command.writer().writeByte(1);
            this.command.writer().writeShort(requestId);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd accept_pvp 25:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    public final void sendCancelPvp(final short requestId) {
        try {
            this.command = CommandSender.globalCommand((byte)25);
            this.command.writer().writeByte(0);
            this.command.writer().writeByte(2);
            this.command.writer().writeShort(requestId);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd cancel_pvp 25:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Global command 13 carries the target map as a short, then the option byte.
     */
    public final void sendListMap(final short targetMap, final byte option) {
        try {
            this.command = CommandSender.globalCommand((byte)13);
            this.command.writer().writeShort(targetMap);
            this.command.writer().writeByte(option);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_LIST_MAP 13:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Command -117 payload: the dialog id, then a count byte, then each input as UTF. The count
     * keeps only the low 8 bits, so 200 inputs are counted as -56 when read back as a signed byte.
     * A null array or a null entry throws, and the exception is caught.
     */
    public final void sendInputDialog(final short dialogId, final String[] inputs) {
        this.newCommand((byte)(-117));
        try {
            this.command.writer().writeShort(dialogId);
            this.command.writer().writeByte(inputs.length);
            for (int i = 0; i < inputs.length; ++i) {
                this.command.writer().writeUTF(inputs[i]);
            }
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd INPUT_DIALOG -117:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Only the low 8 bits of objType are written, so 256 goes out as 0. The object id is written
     * as a full int.
     */
    public final void sendPickObject(final int objType, final int objId) {
        try {
            this.command = CommandSender.mapCommand((byte)28);
            this.command.writer().writeByte(objType);
            this.command.writer().writeInt(objId);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd PLAYER_PICK_OBJ 28:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Map command 30 is sent with an empty payload.
     */
    public final void sendRequestDieInfo() {
        try {
            this.command = CommandSender.mapCommand((byte)30);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd request_infoDie 28:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Command -9 carries the dialog id, then the chosen option.
     */
    public final void sendChoiceDialog(final short dialogId, final byte choice) {
        this.newCommand((byte)(-9));
        try {
            this.command.writer().writeShort(dialogId);
            this.command.writer().writeByte(choice);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd Choice_Dialog_server -9:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Global command 14 carries the answer as a single byte.
     */
    public final void sendCaptcha(final byte answer) {
        try {
            this.command = CommandSender.globalCommand((byte)14);
            this.command.writer().writeByte(answer);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd send_Captcha -8:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Global command 30 is sent with an empty payload.
     */
    public final void sendActiveOverpower() {
        try {
            this.command = CommandSender.globalCommand((byte)30);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd activeOverpower 30:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Global command 31 carries the item id, then the stone id, both as shorts.
     */
    public final void sendEnchantStone(final short itemId, final short stoneId) {
        try {
            this.command = CommandSender.globalCommand((byte)31);
            this.command.writer().writeShort(itemId);
            this.command.writer().writeShort(stoneId);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_ENCHANT_STONE:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Global command 33 carries the player id as an int.
     */
    public final void sendRequestInfo(final int playerId) {
        try {
            this.command = CommandSender.globalCommand((byte)33);
            this.command.writer().writeInt(playerId);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd request_info 33:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Every chat-sell method uses global 34 and is told apart by its first byte: 3 here, 4 start,
     * 5 end, 6 get money, 1 buy, 7 add item, 9 coin, 2 open shop and 8 check money. This one then
     * writes the converted type and the item id.
     */
    public final void sendChatSellRemoveItem(final byte itemType, final short itemId) {
        try {
            this.command = CommandSender.globalCommand((byte)34);
            this.command.writer().writeByte(3);
            final byte type = Item.fromDisplayType(itemType);
            this.command.writer().writeByte(type);
            this.command.writer().writeShort(itemId);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd chatsell_removeItem 34:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Sub-action 4 followed by the message as UTF.
     */
    public final void sendChatSellStart(final String sellMessage) {
        try {
            this.command = CommandSender.globalCommand((byte)34);
            this.command.writer().writeByte(4);
            this.command.writer().writeUTF(sellMessage);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd chatsell_startsell 34:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Sub-action 5 with nothing after it.
     */
    public final void sendChatSellEnd() {
        try {
            this.command = CommandSender.globalCommand((byte)34);
            this.command.writer().writeByte(5);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd chatsell_endsell 34:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Sub-action 6 with nothing after it.
     */
    public final void sendChatSellGetMoney() {
        try {
            this.command = CommandSender.globalCommand((byte)34);
            this.command.writer().writeByte(6);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd chatsell_getMoney 34:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Sub-action 1 payload: the seller id as an int, then the converted item type, then the item
     * id.
     */
    public final void sendChatSellBuyItem(final int sellerId, final byte itemType, final short itemId) {
        try {
            this.command = CommandSender.globalCommand((byte)34);
            this.command.writer().writeByte(1);
            this.command.writer().writeInt(sellerId);
            final byte type = Item.fromDisplayType(itemType);
            this.command.writer().writeByte(type);
            this.command.writer().writeShort(itemId);
            new StringBuffer("---send chatsell_buyitem:").append(sellerId).append(" :  ").append(type).append(": ").append(itemId).toString();
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd chatsell_buyitem 34:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Sub-action 7 payload: the item id as a short, then the price as an int.
     */
    public final void sendChatSellAddItem(final short itemId, final int price) {
        try {
            this.command = CommandSender.globalCommand((byte)34);
            this.command.writer().writeByte(7);
            this.command.writer().writeShort(itemId);
            this.command.writer().writeInt(price);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd chatsell_additem 34:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Sub-action 9 payload: the item id and quantity as shorts, then the price as an int.
     */
    public final void sendChatSellCoin(final short itemId, final short quantity, final int price) {
        try {
            this.command = CommandSender.globalCommand((byte)34);
            this.command.writer().writeByte(9);
            this.command.writer().writeShort(itemId);
            this.command.writer().writeShort(quantity);
            this.command.writer().writeInt(price);
            new StringBuffer("---send coin:").append(itemId).append(": ").append(quantity).append(": ").append(price).toString();
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd chatsell_additem 34:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Sub-action 2 followed by the seller id.
     */
    public final void sendChatSellOpenShop(final int sellerId) {
        try {
            this.command = CommandSender.globalCommand((byte)34);
            this.command.writer().writeByte(2);
            this.command.writer().writeInt(sellerId);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd CHATSELL_OPENSHOP 34:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Sub-action 8 with nothing after it.
     */
    public final void sendChatSellCheckMoney() {
        try {
            this.command = CommandSender.globalCommand((byte)34);
            this.command.writer().writeByte(8);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd chatsell_checkmoney 34:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Global command 32 with the action byte and the page narrowed to a byte. The player id is
     * left out when action is 2, and the option is left out when it is -1. For example, action 2
     * with option -1 produces the same two-byte payload as sendGlobalListPlayerDialog.
     */
    public final void sendListPlayerDialog(final byte action, final int page, final int playerId, final byte option) {
        try {
            this.command = CommandSender.globalCommand((byte)32);
            this.command.writer().writeByte(action);
            this.command.writer().writeByte((byte)page);
            if (action != 2) {
                this.command.writer().writeInt(playerId);
            }
            if (option != -1) {
                this.command.writer().writeByte(option);
            }
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd list_player_dialog 32:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Global command 28. Its payload after the action byte depends on the action, and the branches
     * never overlap. Actions 17 and 21 add the text. Action 22 adds the option, plus the player id
     * only when the option is 0. Action 14 adds the player id then the option. Actions 26 and 0
     * add the player id. Actions 1 and 2 add the option then the player id. Any other action sends
     * the action byte alone.
     */
    public final void sendClanCommand(final byte action, final String text, final int playerId, final byte option) {
        try {
            this.command = CommandSender.globalCommand((byte)28);
            this.command.writer().writeByte(action);
            if (action == 17 || action == 21) {
                this.command.writer().writeUTF(text);
            }
            if (action == 22) {
                this.command.writer().writeByte(option);
                if (option == 0) {
                    this.command.writer().writeInt(playerId);
                }
            }
            if (action == 14) {
                this.command.writer().writeInt(playerId);
                this.command.writer().writeByte(option);
            }
            if (action == 26 || action == 0) {
                this.command.writer().writeInt(playerId);
            }
            if (action == 1 || action == 2) {
                this.command.writer().writeByte(option);
                this.command.writer().writeInt(playerId);
            }
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd Clan_CMD 28:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Map command 2 carries the type byte, then the player id as an int.
     */
    public final void sendOtherPlayerInfo(final byte type, final int playerId) {
        try {
            this.command = CommandSender.mapCommand((byte)2);
            this.command.writer().writeByte(type);
            this.command.writer().writeInt(playerId);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd OTHER_PLAYER_INFO 2:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * The id is narrowed to a short, so values above 32767 wrap. For example, 40000 is sent as
     * -25536.
     */
    public final void sendMonsterInfo(final int monsterId) {
        try {
            this.command = CommandSender.mapCommand((byte)34);
            this.command.writer().writeShort((short)monsterId);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd MONSTER_INFO 34:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Same global 32 as sendListPlayerDialog, but always with just the action and page bytes.
     */
    public final void sendGlobalListPlayerDialog(final byte action, final byte page) {
        try {
            this.command = CommandSender.globalCommand((byte)32);
            this.command.writer().writeByte(action);
            this.command.writer().writeByte(page);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_LIST_PLAYER_DIALOG 32:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Global command 36 payload: the action byte, the item type converted by Item.fromDisplayType,
     * then the item id.
     */
    public final void sendPlayerChest(final byte action, final byte itemType, final short itemId) {
        try {
            this.command = CommandSender.globalCommand((byte)36);
            this.command.writer().writeByte(action);
            final byte type = Item.fromDisplayType(itemType);
            this.command.writer().writeByte(type);
            this.command.writer().writeShort(itemId);
            new StringBuffer("---chest:").append(action).append(":").append(type).append(":").append(itemId).toString();
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_CHEST 36  TYPE:").append(action).append(" :").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Command 7 from newCommand carries the type byte, then the template id.
     */
    public final void sendGetTemplate(final byte type, final short templateId) {
        this.newCommand((byte)7);
        try {
            this.command.writer().writeByte(type);
            this.command.writer().writeShort(templateId);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd CMD_GET_TEMPLATE 7  ").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Command -120 payload: a fixed byte 6, then the message id, then the choice. The type
     * argument plays no part in what is written.
     */
    public final void sendNotifyMessage(final byte type, final short messageId, final byte choice) {
        this.newCommand((byte)(-120));
        try {
            this.command.writer().writeByte(6);
            this.command.writer().writeShort(messageId);
            this.command.writer().writeByte(choice);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd NOTIFY_MESSAGE -120  ").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Map command 35 always writes the action, but it writes the slot only when the action differs
     * from PacketHandler.pendingMode.
     */
    public final void sendLuckyJar(final byte action, final byte slot) {
        try {
            this.command = CommandSender.mapCommand((byte)35);
            this.command.writer().writeByte(action);
            if (action != PacketHandler.pendingMode) {
                this.command.writer().writeByte(slot);
            }
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd CMD_LUCKYJAR 35  ").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Command -118 carries the seven strings as UTF in parameter order. A null string throws, the
     * exception is caught, and the strings written before it are still sent.
     */
    public final void sendReview(final String first, final String second, final String third, final String fourth, final String fifth, final String sixth, final String seventh) {
        this.newCommand((byte)(-118));
        try {
            this.command.writer().writeUTF(first);
            this.command.writer().writeUTF(second);
            this.command.writer().writeUTF(third);
            this.command.writer().writeUTF(fourth);
            this.command.writer().writeUTF(fifth);
            this.command.writer().writeUTF(sixth);
            this.command.writer().writeUTF(seventh);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd KIEM_DUYET -118  ").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Map command 36 carries a single option byte.
     */
    public final void sendBenTau(final byte option) {
        try {
            this.command = CommandSender.mapCommand((byte)36);
            this.command.writer().writeByte(option);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd bentau 36  ").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Global command 37 writes the action, and adds the player id only for actions 23 and 24.
     */
    public final void sendListFriend(final byte action, final int playerId) {
        try {
            this.command = CommandSender.globalCommand((byte)37);
            this.command.writer().writeByte(action);
            if (action == 23 || action == 24) {
                this.command.writer().writeInt(playerId);
            }
            new StringBuffer(">>listFriend:").append(action).append(": ").append(playerId).toString();
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_LIST_FRIEND 37  TYPE:").append(action).append(" :").append(playerId).append("  ").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Map command 37 carries a fixed byte 1.
     */
    public final void sendMount() {
        try {
            this.command = CommandSender.mapCommand((byte)37);
            this.command.writer().writeByte(1);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd MOUNT 37  ").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Global command 41 is sent with an empty payload.
     */
    public final void sendSaoThan() {
        try {
            this.command = CommandSender.globalCommand((byte)41);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_SAOTHAN 41  ").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Global command 40 writes ChatLine.kindPrivate as its first byte, then the message id.
     */
    public final void sendChatSystem(final short messageId) {
        try {
            this.command = CommandSender.globalCommand((byte)40);
            this.command.writer().writeByte(ChatLine.kindPrivate);
            this.command.writer().writeShort(messageId);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_CHAT_SYSTEM 40  ").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Command -112 carries the gift type byte.
     */
    public final void sendDailyGift(final byte giftType) {
        this.newCommand((byte)(-112));
        try {
            this.command.writer().writeByte(giftType);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd NHANQUAHANGNGAY -112  ").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Command -111. For action 0 it writes a count byte equal to the list size, then the id and
     * variant of each non-null item; null items are still counted but write nothing. For action 1
     * it writes only the first item's id and variant. Any other action sends the action byte
     * alone.
     */
    public final void sendUpgradeStone(final byte action, final ObjectList stones) {
        this.newCommand((byte)(-111));
        try {
            this.command.writer().writeByte(action);
            if (action == 0) {
                this.command.writer().writeByte(stones.size());
                for (int i = 0; i < stones.size(); ++i) {
                    final Item item;
                    if ((item = (Item)stones.get(i)) != null) {
                        this.command.writer().writeShort(item.itemId);
                        this.command.writer().writeShort(item.variant);
                        new StringBuffer("==========--UPGRADE_STONE:").append(item.itemId).append(":").append(item.variant).toString();
                    }
                }
            }
            else {
                Item item;
                if (action == 1 && (item = (Item)stones.get(0)) != null) {
                    this.command.writer().writeShort(item.itemId);
                    this.command.writer().writeShort(item.variant);
                    new StringBuffer("==========--SPLIT_STONE:").append(item.itemId).append(":").append(item.variant).toString();
                }
            }
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd UPGRADE_STONE -111  ").append(action).append(" ").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Global command 35 always carries the fixed bytes 2 then 4, whatever arguments are passed.
     */
    public final void sendPhuBangInfo(final byte type, final byte option) {
        try {
            this.command = CommandSender.globalCommand((byte)35);
            this.command.writer().writeByte(2);
            this.command.writer().writeByte(4);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_PHUBANG_INFO 35  ").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Command 8 sends two static strings from GameMidlet as UTF, errorText first and then message.
     */
    public final void sendGps() {
        this.newCommand((byte)8);
        try {
            this.command.writer().writeUTF(GameMidlet.errorText);
            this.command.writer().writeUTF(GameMidlet.message);
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd GPS 35  ").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Command 10 writes a fixed 1, then only the low 8 bits of the short effect id. For example,
     * 300 is sent as 44.
     */
    public final void sendEffectAuto(final short effectId) {
        this.newCommand((byte)10);
        try {
            this.command.writer().writeByte(1);
            this.command.writer().writeByte(effectId);
            new StringBuffer(">>>-rq--getdata:").append(effectId).toString();
        }
        catch (Exception ex) {
            new StringBuffer("Err send cmd EFFECT_AUTO 10:").append(ex.toString()).toString();
        }
        this.send();
    }
    
    /**
     * Zeroes every static field, including initFlag, which ends at 0 rather than the -1 set by
     * initFields. It also drops the singleton, so the next getInstance call starts with all 15
     * flags false and loading progress starts over.
     */
    public static void clears() {
        ServerCommands.initFlag = 0;
        ServerCommands.mapId = 0;
        ServerCommands.posX = 0;
        ServerCommands.posY = 0;
        ServerCommands.hpValue = 0;
        ServerCommands.mpValue = 0;
        ServerCommands.attackValue = 0;
        ServerCommands.defenseValue = 0;
        ServerCommands.speedValue = 0;
        ServerCommands.critValue = 0;
        ServerCommands.gold = 0;
        ServerCommands.coin = 0;
        ServerCommands.gem = 0;
        ServerCommands.rank = 0;
        ServerCommands.vipLevel = 0;
        ServerCommands.instance = null;
    }
}
