/*
 * Builds and sends the client's outgoing network commands, and tracks which startup data tables
 * have arrived. Every send method follows the same steps: it opens a command in the inherited
 * `pending` slot with newCommand, createMapCommand or createGlobalCommand, writes its fields to
 * pending.stream() in a fixed order, then calls send(). send() runs after the try block whether or
 * not the writes succeeded. A single shared instance from getInstance holds fifteen loaded flags.
 * requestData and updateProgress re-request missing tables and turn the flags into a loading
 * percentage, and loadTables fills the misc tables and sets flag 14.
 */
package game7;

import game.com.team.sttt2.GameMidlet;

import java.io.DataInputStream;

public final class PacketSender extends NetCommand
{
    /**
     * One loaded marker per data type that requestData can ask for, indexed by that type byte.
     * updateProgress re-requests every false entry and derives the loading percentage from how
     * many are true; loadTables sets index 14 and requestData sets 0 and 1 directly.
     */
    public boolean[] flags = new boolean[15];

    /**
     * Set to -1 when the class loads through cinitclone, and to 0 by clears.
     */
    public static byte seq;

    public static short valueC;

    public static short valueD;

    public static short valueE;

    public static short valueF;

    public static short valueG;

    public static short valueH;

    public static short valueI;

    public static short valueJ;

    public static short valueK;

    public static short valueL;

    public static short valueM;

    public static short valueN;

    public static short valueO;

    /**
     * Passed to PersistentStore.save together with the key string when loadTables is asked to save
     * the misc tables.
     */
    public static short valueP;
    /**
     * Lazily created by getInstance and dropped by clears, so the flags live exactly as long as
     * this object.
     */
    private static PacketSender instance;

    static
    {
        // Registration runs before cinitclone, so seq gets its -1 start value after the class is
        // registered.
        Static.regClass(0);
        cinitclone();
    }

    /**
     * Holds the initial value of seq apart from the static block, so it can be set again without
     * reloading the class; clears sets seq to 0 instead.
     */
    public static void cinitclone()
    {
        seq = -1;
    }

    public PacketSender()
    {
        new ItemList();
    }

    /**
     * Passing null requests the misc table with data type 14 and returns; the response is expected
     * to come back here with a real stream. With a stream, it reads five length-prefixed tables in
     * a fixed order, each count immediately before its entries. The order must match the server's
     * layout exactly, because the stream has no field tags.
     */
    public static void loadTables(DataInputStream is, boolean saveMisc) {
        // No stream yet: ask the server for data type 14 and leave flag 14 unset until the data
        // arrives.
        if (is == null) {
            getInstance().requestData((byte) 14);
            return;
        }
        try {
            int i;
            // GameConfig.miscTexts
            short nj = is.readShort();
            // A negative count throws NegativeArraySizeException, which falls to the outer catch,
            // so flag 14 stays false and updateProgress will request the table again.
            GameConfig.miscTexts = new String[nj];
            for (i = 0; i < GameConfig.miscTexts.length; i++)
                GameConfig.miscTexts[i] = is.readUTF();

            // IntDataTables.values
            short nd = is.readShort();
            IntDataTables.values = new int[nd];
            for (i = 0; i < IntDataTables.values.length; i++)
                IntDataTables.values[i] = is.readInt();

            // GameConfig.miscShorts
            short nm = is.readShort();
            GameConfig.miscShorts = new short[nm];
            for (i = 0; i < GameConfig.miscShorts.length; i++)
                GameConfig.miscShorts[i] = is.readShort();

            // GameConfig.miscExtraShorts
            short nn = is.readShort();
            GameConfig.miscExtraShorts = new short[nn];
            for (i = 0; i < GameConfig.miscExtraShorts.length; i++)
                GameConfig.miscExtraShorts[i] = is.readShort();

            // The number-text table has its own try block. If it is missing or cut short, the
            // tables already read are kept, flag 14 is still set and saving still happens. A
            // partial read can leave trailing null entries in numberTexts.
            try {
                // StringDataTables.numberTexts
                byte advToxCount = is.readByte();
                // The count is a single signed byte, unlike the short counts above, so it can be
                // at most 127. Each entry is read as an int and stored as its decimal text, for
                // example 250 becomes "250".
                StringDataTables.numberTexts = new String[advToxCount];
                for (i = 0; i < StringDataTables.numberTexts.length; i++)
                    StringDataTables.numberTexts[i] = is.readInt()+"";
            } catch (Exception e) {
            }

            // Marked loaded only after every table above has been read, so an exception in the
            // first four tables leaves the flag false.
            PacketSender.getInstance().flags[14] = true;
            if (saveMisc)
                PersistentStore.save(valueP, "verdatamisc");
        }
        catch (Exception e) {
            // Any read failure here is only printed, and callers get no error back.
            e.printStackTrace();
        }
    }

    /**
     * Not synchronized, so the first call creates the instance and later calls reuse it until
     * clears resets the field.
     */
    public static PacketSender getInstance()
    {
        if (instance == null)
            instance = new PacketSender();
        return instance;
    }

    /**
     * Meant to be called every frame. Only on frames where frameCounter is a multiple of 1000,
     * including frame 0, it re-requests every table whose flag is still false. It then always
     * recomputes the progress bar from the count of missing flags.
     */
    public final void updateProgress()
    {
        if (Game.frameCounter % 1000 == 0) {
            // The counter is a byte and is narrowed on each increment. That is safe here because
            // the array has 15 entries. Types 0 and 1 go through requestData's shortcut, so they
            // turn true on the first resend frame without any packet.
            for (byte i = 0; i < flags.length; i = (byte)(i + 1))
                if (!flags[i]) {
                    getInstance().requestData(i);
                }
        }
        int count = 0;
        for (byte i = 0; i < flags.length; i = (byte)(i + 1)) {
            if (!flags[i]) count++;
        }

        // Example: with 3 of the 15 flags still false, the percentage is (15 - 3) * 100 / 15 = 80.
        // Integer division rounds down, so 100 is reached only when every flag is true.
        if (count == 0)
            UiProgress.percent = 100;
        else
            UiProgress.percent = ((flags.length - count) * 100 / getInstance().flags.length);
    }

    /**
     * Device header: client type, a zero byte, the device code, then model, brand and client
     * version strings, in this order.
     */
    public final void sendDeviceInfo()
    {
        newCommand((byte) -116);
        try {
            pending.stream().writeByte(Graphics2.clientType);
            pending.stream().writeByte(0x00);
            pending.stream().writeInt(Game.deviceCode);
            pending.stream().writeUTF(Game.deviceModel);
            pending.stream().writeUTF(Game.deviceBrand);
            pending.stream().writeUTF(GameMidlet.version);
        } catch (Exception e) {
            new StringBuffer("Err send cmd DEVICE_INFO -116:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Both branches carry the same payload of device id then password. A cmdSend of 0 selects
     * opcode -122, and any other value selects opcode 0.
     */
    public final void sendLogin(byte cmdSend, String idDevice, String password)
    {
        if (cmdSend == 0)
            newCommand((byte) -122);
        else
            newCommand((byte) 0);
        try
        {
            pending.stream().writeUTF(idDevice);
            pending.stream().writeUTF(password);
        } catch (Exception e) {
            new StringBuffer("Err send cmd Login:cmd ").append(cmdSend).append("  :").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Same two-string payload as login, under opcode 6.
     */
    public final void sendRegister(String idDevice, String password)
    {
        newCommand((byte) 6);
        try
        {
            pending.stream().writeUTF(idDevice);
            pending.stream().writeUTF(password);
        } catch (Exception e) {
            new StringBuffer("Err send cmd REGISTER 6:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Opcode -126 is shared with sendCreateCharConfirm. The leading byte 0 marks this as the name
     * submission, followed by the id and the retry byte. The confirm call writes 1 instead.
     */
    public final void sendCreateChar(String id, byte isRetry)
    {
        newCommand((byte) -126);
        try {
            pending.stream().writeByte(0);

            pending.stream().writeUTF(id);

            pending.stream().writeByte(isRetry);
        } catch (Exception e) {
            new StringBuffer("Err send cmd CREATE_CHAR -126:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Second step of character creation: the same opcode with only the selector byte 1.
     */
    public final void sendCreateCharConfirm()
    {
        newCommand((byte) -126);
        try {
            pending.stream().writeByte(1);
        } catch (Exception e) {
            new StringBuffer("Err send cmd CREATE_CHAR -126:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Map-scoped command 3 carrying the object id, a short value and one byte. createMapCommand
     * returns the new command, which replaces pending.
     */
    public final void sendObjMove(short id, short val, byte xa)
    {
        try {
            pending = createMapCommand((byte) 3);
            pending.stream().writeShort(id);
            pending.stream().writeShort(val);
            pending.stream().writeByte(xa);
        } catch (Exception e) {
            new StringBuffer("Err send cmd OBJ_MOVE 3:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Map command 5 with no payload; the opcode alone is the message.
     */
    public final void sendAcceptChangeMap()
    {
        try {
            pending = createMapCommand((byte) 5);
        } catch (Exception e) {
            new StringBuffer("Err send cmd ACCEP_CHANGE_MAP 5:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * The short-id variant of opcode -119. The server has to tell this form from the string form
     * by typeload, because the opcode is the same.
     */
    public final void sendLoadImage(byte typeload, short id)
    {
        newCommand((byte) -119);
        try
        {
            pending.stream().writeByte(typeload);
            pending.stream().writeShort(id);
        } catch (Exception localException) {
        }
        new StringBuffer("---send loadimg:").append(typeload).append("  :  ").append(id).toString();
        send();
    }

    /**
     * String variant of opcode -119: the id is sent as UTF text instead of a short.
     */
    public final void sendLoadImage(byte typeload, String idForClan)
    {
        newCommand((byte) -119);
        try {
            pending.stream().writeByte(typeload);
            pending.stream().writeUTF(idForClan);
        } catch (Exception localException) {
        }
        new StringBuffer().append(typeload)
                .append("---send loadimg:")
                .append(idForClan)
                .toString();
        send();
    }

    /**
     * Payload: skill id, entry count, then one type byte and one int value per entry. Each element
     * must be a BuffEntry, or the cast throws partway through the payload. The count is one signed
     * byte, so the list should hold at most 127 entries.
     */
    public final void sendPlayerAttack(short id, ItemList v)
    {
        try
        {
            byte numMon = (byte)v.size();
            new StringBuffer(">>atk:").append(numMon).append("  ").append(id).toString();

            pending = createMapCommand((byte) 6);
            pending.stream().writeShort(id);
            pending.stream().writeByte(numMon);
            for (int i = 0; i < numMon; i++) {
                BuffEntry info = (BuffEntry)v.get(i);
                pending.stream().writeByte(info.type);
                pending.stream().writeInt(info.value);
            }
            new StringBuffer(">>atk idSkill:").append(id).toString();
        }
        catch (Exception e)
        {
            new StringBuffer("Err send cmd PLAYER_ATTACK:").append(e.toString()).toString();
        }
        send();
    }

    public final void sendNotifyRespawn(byte playerId)
    {
        try
        {
            pending = createMapCommand((byte) 23);
            pending.stream().writeByte(playerId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd NOTIFY_RESPAWN:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Target 1 routes to global command 29; any other value routes to global command 2. Sub-action
     * byte 2 selects removal. The item type is mapped to its bag code through Item.fromSlotType
     * before it is written.
     */
    public final void sendRemoveItem(byte target, byte itemType, short itemId)
    {
        try {
            if (target == 1)
                pending = createGlobalCommand((byte) 29);
            else
                pending = createGlobalCommand((byte) 2);
            pending.stream().writeByte(2);
            byte bag = Item.fromSlotType(itemType);
            pending.stream().writeByte(bag);
            pending.stream().writeShort(itemId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 remove_Item:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Global command 4 layout: bag, a mode byte (0 asks, 1 sells), then a kind byte (2 item, 1
     * potion) and the group. This request form sends mode 0 and kind 2 with no quantity.
     */
    public final void sendRequestSellItem(byte bag, short group)
    {
        try {
            pending = createGlobalCommand((byte) 4);
            pending.stream().writeByte(bag);
            pending.stream().writeByte(0);
            pending.stream().writeByte(2);
            pending.stream().writeShort(group);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_SELL_ITEM 4 request_sellItem:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Mode 0 with kind 1, and an int quantity after the group.
     */
    public final void sendSellPotion(byte bag, short group, int num)
    {
        try {
            pending = createGlobalCommand((byte) 4);
            pending.stream().writeByte(bag);
            pending.stream().writeByte(0);
            pending.stream().writeByte(1);
            pending.stream().writeShort(group);
            pending.stream().writeInt(num);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_SELL_ITEM 4 request_sellPotion:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Mode 1 sells. Unlike the request forms, the third byte is the slot type mapped through
     * Item.fromSlotType. An int value goes after the group.
     */
    public final void sendSellItem(byte bag, byte type, short group, int defense)
    {
        try {
            pending = createGlobalCommand((byte) 4);

            pending.stream().writeByte(bag);
            pending.stream().writeByte(1);
            byte t = Item.fromSlotType(type);
            pending.stream().writeByte(t);
            pending.stream().writeShort(group);
            pending.stream().writeInt(defense);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_SELL_ITEM 4 sellItem:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Same 29-or-2 routing as sendRemoveItem. Sub-action 3 with variant 0 is use; the next byte is
     * the bag code mapped from the slot type.
     */
    public final void sendUseItem(byte target, byte itemType, short itemId)
    {
        try {
            if (target == 1)
                pending = createGlobalCommand((byte) 29);
            else
                pending = createGlobalCommand((byte) 2);

            pending.stream().writeByte(3);
            pending.stream().writeByte(0);
            byte bag = Item.fromSlotType(itemType);
            pending.stream().writeByte(bag);
            pending.stream().writeShort(itemId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 useItem:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Uses the same 3, 0 prefix as sendUseItem, but writes a literal 1 where sendUseItem writes
     * the mapped bag code, then the potion group.
     */
    public final void sendUsePotion(byte target, short group)
    {
        try {
            if (target == 1)
                pending = createGlobalCommand((byte) 29);
            else
                pending = createGlobalCommand((byte) 2);

            pending.stream().writeByte(3);
            pending.stream().writeByte(0);
            pending.stream().writeByte(1);
            pending.stream().writeShort(group);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 usePotion:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Always global command 2 with no routing by target. The second byte 1 selects the equipment
     * variant of sub-action 3, and the slot index follows.
     */
    public final void sendUnequipItem(byte playerIndex)
    {
        try {
            pending = createGlobalCommand((byte) 2);
            pending.stream().writeByte(3);
            pending.stream().writeByte(1);
            pending.stream().writeByte(playerIndex);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 unEquipItem:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Variant 2 of sub-action 3 takes off a fashion item by its index.
     */
    public final void sendUnequipFashion(byte masterIndex)
    {
        try {
            pending = createGlobalCommand((byte) 2);
            pending.stream().writeByte(3);
            pending.stream().writeByte(2);
            pending.stream().writeByte(masterIndex);
            new StringBuffer("-----------thao fas:").append(masterIndex).toString();
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 unEquipFashion:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Global 21 writes the short NPC id and then the int talk id.
     */
    public final void sendNpcTalk(short npcId, int talkId)
    {
        try
        {
            pending = createGlobalCommand((byte) 21);
            pending.stream().writeShort(npcId);
            pending.stream().writeInt(talkId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd giaotiepNPC 21:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Global 20 uses a different field order from sendNpcTalk: NPC id as one byte first, then the
     * talk id, then the chosen option.
     */
    public final void sendNpcChoice(short talkId, byte choiceId, byte npcId)
    {
        try {
            pending = createGlobalCommand((byte) 20);
            pending.stream().writeByte(npcId);
            pending.stream().writeShort(talkId);
            pending.stream().writeByte(choiceId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd giaotiepNPC 20:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Blank content skips building the command, yet send() still runs afterwards. With private3
     * equal to 3, the recipient name follows the text, and the message is also stored in the local
     * conversation with player2Id. That way the sender sees their own whisper without a round
     * trip.
     */
    public final void sendChat(String content, byte private3, String player2, int player2Id)
    {
        try
        {
            if (!GameState.isBlank(content)) {
                pending = createMapCommand((byte) 7);
                pending.stream().writeUTF(content);
                pending.stream().writeByte(private3);
                new StringBuffer("--chat:").append(private3).append(":").append(content).toString();
                if (private3 == 3) {
                    pending.stream().writeUTF(player2);

                    // record the outgoing private message in the conversation with player2
                    int senderId = Game2.Pointer.id;
                    String senderName = Game2.Pointer.name;
                    byte mode = GameState2.lastMode;
                    // The message time is the client clock minus the stored offset, on the same
                    // scale as times kept in ChatLog.
                    long time = Game.currentTime - Game.timeOffset;
                    ChatConversation conversation = GameState2.findConversation(player2Id);
                    boolean isNew = false;
                    // The conversation is created if missing, but it joins
                    // GameState2.conversations only after the message is attached below, so the
                    // list never holds it empty.
                    if (conversation == null) {
                        conversation = new ChatConversation(player2Id);
                        isNew = true;
                    }
                    conversation.partnerName = player2;
                    // addMessage returns the message array, which is stored back because the array
                    // may be replaced rather than changed in place.
                    conversation.messages = ChatLog.addMessage((short) 0, senderId, senderName, content, mode, time, ChatConfig.messageStyle, conversation.messages);
                    if (isNew) {
                        GameState2.conversations.add(conversation);
                    }
                    if (Game.chatPanel != null) {
                        // Redraws panel view 3 only when a chat panel exists, so whispers sent
                        // before the UI is built are still recorded.
                        Game.chatPanel.refresh(3);
                    }
                }
            }
        } catch (Exception e) {
            new StringBuffer("Err send cmd PLAYER_CHAT 7:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * The three sendOpenShop overloads share global command 11 and the id and icon shorts. They
     * differ only in the trailing field: none, a byte, or an int.
     */
    public final void sendOpenShop(short id, short iconId) {
        try {
            pending = createGlobalCommand((byte) 11);
            pending.stream().writeShort(id);
            pending.stream().writeShort(iconId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_OPEN_SHOP 5:").append(e.toString()).toString();
        }
        send();
    }

    public final void sendOpenShop(short id, short iconId, byte type) {
        try {
            pending = createGlobalCommand((byte) 11);
            pending.stream().writeShort(id);
            pending.stream().writeShort(iconId);
            pending.stream().writeByte(type);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_OPEN_SHOP 5:").append(e.toString()).toString();
        }
        send();
    }

    public final void sendOpenShop(short id, short iconId, int data) {
        try {
            pending = createGlobalCommand((byte) 11);
            pending.stream().writeShort(id);
            pending.stream().writeShort(iconId);
            pending.stream().writeInt(data);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_OPEN_SHOP 5:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Opcode -10 with no payload.
     */
    public final void sendPing() {
        newCommand((byte) -10);
        send();
    }

    /**
     * Types 0 and 1 are never requested from the server. They are marked loaded at once, which is
     * how updateProgress counts them. Every other type sends opcode -11 with the type byte; for
     * example, type 14 is the request loadTables makes when given no stream.
     */
    public final void requestData(byte type) {
        if ((type == 1) || (type == 0)) {
            getInstance().flags[type] = true;
            return;
        }
        newCommand((byte) -11);
        try {
            pending.stream().writeByte(type);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GET_DATA -11:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Data request sub-type 3. Versions of 1 or below, negatives included, are sent as 1. For
     * example, 0 goes out as 1 and 5 goes out as 5.
     */
    public final void requestSkillData(byte version)
    {
        newCommand((byte) -11);
        try
        {
            pending.stream().writeByte(3);
            if (version <= (byte)1)
                pending.stream().writeByte(1);
            else
                pending.stream().writeByte(version);
        } catch (Exception e) {
            new StringBuffer("Err send cmd get_DATA_Skill -11:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Data request sub-type 20 with a short id, through the same opcode -11 as requestData.
     */
    public final void requestBossData(short id)
    {
        newCommand((byte) -11);
        try
        {
            pending.stream().writeByte(20);
            pending.stream().writeShort(id);
        } catch (Exception e) {
            new StringBuffer("Err send cmd get_DATA_BOSS -11:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Map command 12 writes a leading zero byte, then the group.
     */
    public final void sendDropItem(short group) {
        try {
            pending = createMapCommand((byte) 12);
            pending.stream().writeByte(0x00);
            pending.stream().writeShort(group);
        } catch (Exception e) {
            new StringBuffer("Err send cmd DROP_ITEM 12:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * The byte argument is written before the short, which is the reverse of the parameter order.
     */
    public final void sendUpgradeSkill(byte value2, short value1) {
        try {
            pending = createGlobalCommand((byte) 8);
            pending.stream().writeByte(value2);
            pending.stream().writeShort(value1);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_UPGRADE_SKILL 8:").append(e.toString()).toString();
        }
        send();
    }

    public final void sendQuest(byte code, short id) {
        try {
            pending = createGlobalCommand((byte) 17);
            pending.stream().writeByte(code);
            pending.stream().writeShort(id);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_QUEST 17:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Map command 25 writes a zero byte before the flag code.
     */
    public final void sendPlayerFlag(byte code) {
        try {
            pending = createMapCommand((byte) 25);
            pending.stream().writeByte(0);
            pending.stream().writeByte(code);
        } catch (Exception e) {
            new StringBuffer("Err send cmd PLAYER_FLAG 25:").append(e.toString()).toString();
        }
        send();
    }

    public final void sendCharList(int userId) {
        newCommand((byte) -12);
        try {
            pending.stream().writeInt(userId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd CHAR_LIST -12:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Global 25 with first byte 0 groups three actions by the second byte: 0 requests (int id and
     * short group), 1 accepts, 2 cancels (short clan id each).
     */
    public final void sendRequestPvp(int id, short group)
    {
        try {
            pending = createGlobalCommand((byte) 25);
            pending.stream().writeByte(0);
            pending.stream().writeByte(0);
            pending.stream().writeInt(id);
            pending.stream().writeShort(group);
        } catch (Exception e) {
            new StringBuffer("Err send cmd request_pvp 25:").append(e.toString()).toString();
        }
        send();
    }

    public final void sendAcceptPvp(short clanID)
    {
        try {
            pending = createGlobalCommand((byte) 25);
            pending.stream().writeByte(0);
            pending.stream().writeByte(1);
            pending.stream().writeShort(clanID);
        } catch (Exception e) {
            new StringBuffer("Err send cmd accept_pvp 25:").append(e.toString()).toString();
        }
        send();
    }

    public final void sendCancelPvp(short clanID)
    {
        try {
            pending = createGlobalCommand((byte) 25);
            pending.stream().writeByte(0);
            pending.stream().writeByte(2);
            pending.stream().writeShort(clanID);
        } catch (Exception e) {
            new StringBuffer("Err send cmd cancel_pvp 25:").append(e.toString()).toString();
        }
        send();
    }

    public final void sendListMap(short id, byte iconId) {
        try {
            pending = createGlobalCommand((byte) 13);
            pending.stream().writeShort(id);
            pending.stream().writeByte(iconId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_LIST_MAP 13:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * The count is one signed byte followed by that many UTF strings. A null array throws after
     * the list id is written.
     */
    public final void sendInputDialog(short listId, String[] inputs) {
        newCommand((byte) -117);
        try {
            pending.stream().writeShort(listId);
            pending.stream().writeByte(inputs.length);
            for (int i = 0; i < inputs.length; i++)
                pending.stream().writeUTF(inputs[i]);
        } catch (Exception e) {
            new StringBuffer("Err send cmd INPUT_DIALOG -117:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * The type is passed as an int but written as one byte, so only its low 8 bits go out,
     * followed by the int id.
     */
    public final void sendPickObject(int type, int idOrId) {
        try {
            pending = createMapCommand((byte) 28);
            pending.stream().writeByte(type);
            pending.stream().writeInt(idOrId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd PLAYER_PICK_OBJ 28:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Map command 30 with no payload.
     */
    public final void sendRequestInfoDie() {
        try {
            pending = createMapCommand((byte) 30);
        } catch (Exception e) {
            new StringBuffer("Err send cmd request_infoDie 28:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Opcode -9 with the dialog id short and the choice byte.
     */
    public final void sendChoiceDialog(short dialogId, byte choiceId)
    {
        newCommand((byte) -9);
        try
        {
            pending.stream().writeShort(dialogId);
            pending.stream().writeByte(choiceId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd Choice_Dialog_server -9:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Global 14 with the single answer byte.
     */
    public final void sendCaptcha(byte captcha) {
        try {
            pending = createGlobalCommand((byte) 14);
            pending.stream().writeByte(captcha);
        } catch (Exception e) {
            new StringBuffer("Err send cmd send_Captcha -8:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Global 30 with no payload.
     */
    public final void sendActivateOverpower() {
        try {
            pending = createGlobalCommand((byte) 30);
        } catch (Exception e) {
            new StringBuffer("Err send cmd activeOverpower 30:").append(e.toString()).toString();
        }
        send();
    }

    public final void sendEnchantStone(short item1Id, short item2Id) {
        try {
            pending = createGlobalCommand((byte) 31);
            pending.stream().writeShort(item1Id);
            pending.stream().writeShort(item2Id);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_ENCHANT_STONE:").append(e.toString()).toString();
        }
        send();
    }

    public final void sendRequestInfo(int userId) {
        try {
            pending = createGlobalCommand((byte) 33);
            pending.stream().writeInt(userId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd request_info 33:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Global 34 carries every shop-chat action, chosen by its first byte: 1 buy, 2 open shop, 3
     * remove, 4 start, 5 end, 6 collect money, 7 add item, 8 check money, 9 coin. Removal maps the
     * slot type to its bag code first.
     */
    public final void sendChatSellRemoveItem(byte bag, short group) {
        try {
            pending = createGlobalCommand((byte) 34);
            pending.stream().writeByte(3);
            byte b = Item.fromSlotType(bag);
            pending.stream().writeByte(b);
            pending.stream().writeShort(group);
        } catch (Exception e) {
            new StringBuffer("Err send cmd chatsell_removeItem 34:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Action 4 followed by the advertisement text.
     */
    public final void sendChatSellStart(String contentChat) {
        try {
            pending = createGlobalCommand((byte) 34);
            pending.stream().writeByte(4);
            pending.stream().writeUTF(contentChat);
        } catch (Exception e) {
            new StringBuffer("Err send cmd chatsell_startsell 34:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Actions 5, 6 and 8 have no payload after the action byte.
     */
    public final void sendChatSellEnd() {
        try {
            pending = createGlobalCommand((byte) 34);
            pending.stream().writeByte(5);
        } catch (Exception e) {
            new StringBuffer("Err send cmd chatsell_endsell 34:").append(e.toString()).toString();
        }
        send();
    }

    public final void sendChatSellGetMoney() {
        try {
            pending = createGlobalCommand((byte) 34);
            pending.stream().writeByte(6);
        } catch (Exception e) {
            new StringBuffer("Err send cmd chatsell_getMoney 34:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Buy sends the seller's int id, the bag code mapped from slotType, then the item id.
     */
    public final void sendChatSellBuy(int id, byte slotType, short itemId) {
        try {
            pending = createGlobalCommand((byte) 34);
            pending.stream().writeByte(1);
            pending.stream().writeInt(id);
            byte bag = Item.fromSlotType(slotType);
            pending.stream().writeByte(bag);
            pending.stream().writeShort(itemId);
            new StringBuffer("---send chatsell_buyitem:").append(id).append(" :  ").append(bag).append(": ").append(itemId).toString();
        } catch (Exception e) {
            new StringBuffer("Err send cmd chatsell_buyitem 34:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Action 7 writes the group and an int quantity.
     */
    public final void sendChatSellAddItem(short group, int quantity) {
        try {
            pending = createGlobalCommand((byte) 34);
            pending.stream().writeByte(7);
            pending.stream().writeShort(group);
            pending.stream().writeInt(quantity);
        } catch (Exception e) {
            new StringBuffer("Err send cmd chatsell_additem 34:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Action 9 writes two shorts and then an int amount.
     */
    public final void sendChatSellCoin(short first, short second, int amount) {
        try {
            pending = createGlobalCommand((byte) 34);
            pending.stream().writeByte(9);
            pending.stream().writeShort(first);
            pending.stream().writeShort(second);
            pending.stream().writeInt(amount);
            new StringBuffer("---send coin:").append(first).append(": ").append(second).append(": ").append(amount).toString();
        } catch (Exception e) {
            new StringBuffer("Err send cmd chatsell_additem 34:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Action 2 writes the shop owner's int id.
     */
    public final void sendChatSellOpenShop(int id) {
        try {
            pending = createGlobalCommand((byte) 34);
            pending.stream().writeByte(2);
            pending.stream().writeInt(id);
        } catch (Exception e) {
            new StringBuffer("Err send cmd CHATSELL_OPENSHOP 34:").append(e.toString()).toString();
        }
        send();
    }

    public final void sendChatSellCheckMoney() {
        try {
            pending = createGlobalCommand((byte) 34);
            pending.stream().writeByte(8);
        } catch (Exception e) {
            new StringBuffer("Err send cmd chatsell_checkmoney 34:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * id1 is narrowed to one byte. id2 is left out when the type is 2, and the trailing byte is
     * left out when dialogIdGractor is -1. For example, type 2 with -1 sends only two bytes, the
     * same as the two-argument overload.
     */
    public final void sendListPlayerDialog(byte type, int id1, int id2, byte dialogIdGractor)
    {
        try {
            pending = createGlobalCommand((byte) 32);

            pending.stream().writeByte(type);
            pending.stream().writeByte((byte)id1);

            if (type != 2)
                pending.stream().writeInt(id2);

            if (dialogIdGractor != -1)
                pending.stream().writeByte(dialogIdGractor);
        } catch (Exception e) {
            new StringBuffer("Err send cmd list_player_dialog 32:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Global 28 starts with the type byte, and the fields after it depend on the type. Types 17
     * and 21 send text. Type 22 sends the sub-type, plus the value only when the sub-type is 0.
     * Type 14 sends the value and then the sub-type. Types 0 and 26 send the value only. Types 1
     * and 2 send the sub-type and then the value. Any other type sends just the type byte.
     */
    public final void sendClanCommand(byte type, String text, int value, byte subType)
    {
        try {
            pending = createGlobalCommand((byte) 28);
            pending.stream().writeByte(type);
            if ((type == 17) || (type == 21))
                pending.stream().writeUTF(text);
            if (type == 22) {
                pending.stream().writeByte(subType);

                if (subType == 0)
                    pending.stream().writeInt(value);
            }
            if (type == 14) {
                pending.stream().writeInt(value);
                pending.stream().writeByte(subType);
            }
            if ((type == 26) || (type == 0))
                pending.stream().writeInt(value);
            if ((type == 1) || (type == 2)) {
                pending.stream().writeByte(subType);
                pending.stream().writeInt(value);
            }
        } catch (Exception e) {
            new StringBuffer("Err send cmd Clan_CMD 28:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Map command 2 writes the info type byte and then the int player id.
     */
    public final void sendPlayerInfo(byte type, int id)
    {
        try {
            pending = createMapCommand((byte) 2);
            pending.stream().writeByte(type);
            pending.stream().writeInt(id);
        } catch (Exception e) {
            new StringBuffer("Err send cmd OTHER_PLAYER_INFO 2:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * The id is narrowed to a short. Ids above 32767 change, for example 70000 goes out as 4464.
     */
    public final void sendMonsterInfo(int monsterId) {
        try {
            pending = createMapCommand((byte) 34);
            pending.stream().writeShort((short)monsterId);
        } catch (Exception e) {
            new StringBuffer("Err send cmd MONSTER_INFO 34:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Two-byte form of global 32, with no id2 and no trailing dialog byte.
     */
    public final void sendListPlayerDialog(byte type, byte b2) {
        try {
            pending = createGlobalCommand((byte) 32);
            pending.stream().writeByte(type);
            pending.stream().writeByte(b2);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_LIST_PLAYER_DIALOG 32:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Global 36 writes the action byte, the bag code mapped from buffType, then the short.
     */
    public final void sendChest(byte guckTyp, byte buffType, short num) {
        try {
            pending = createGlobalCommand((byte) 36);
            pending.stream().writeByte(guckTyp);
            byte bag = Item.fromSlotType(buffType);
            pending.stream().writeByte(bag);
            pending.stream().writeShort(num);
            new StringBuffer("---chest:").append(guckTyp).append(":").append(bag).append(":").append(num).toString();
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_CHEST 36  TYPE:").append(guckTyp).append(" :").append(e.toString()).toString();
        }
        send();
    }

    /**
     * The value 7 here goes through newCommand, unlike the chat packet, which passes 7 to
     * createMapCommand.
     */
    public final void sendGetTemplate(byte catagory, short num) {
        newCommand((byte) 7);
        try {
            pending.stream().writeByte(catagory);
            pending.stream().writeShort(num);
        } catch (Exception e) {
            new StringBuffer("Err send cmd CMD_GET_TEMPLATE 7  ").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Opcode -120 with a fixed leading byte 6, then the short and byte arguments.
     */
    public final void sendNotifyMessage(byte catagory, short shortVal, byte byteVal) {
        newCommand((byte) -120);
        try {
            pending.stream().writeByte(6);
            pending.stream().writeShort(shortVal);
            pending.stream().writeByte(byteVal);
        } catch (Exception e) {
            new StringBuffer("Err send cmd NOTIFY_MESSAGE -120  ").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Map command 35 adds the second byte only when b1 differs from ByteCodec.NONE.
     */
    public final void sendLuckyJar(byte b1, byte b2) {
        try {
            pending = createMapCommand((byte) 35);
            pending.stream().writeByte(b1);
            if (b1 != ByteCodec.NONE)
                pending.stream().writeByte(b2);
        } catch (Exception e) {
            new StringBuffer("Err send cmd CMD_LUCKYJAR 35  ").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Opcode -118 writes the seven strings in parameter order; the receiver reads them by
     * position.
     */
    public final void sendReview(String username, String password, String cpuInfo, String binaryINfo, String deviceId, String key, String deviceid2) {
        newCommand((byte) -118);
        try {
            pending.stream().writeUTF(username);
            pending.stream().writeUTF(password);
            pending.stream().writeUTF(cpuInfo);
            pending.stream().writeUTF(binaryINfo);
            pending.stream().writeUTF(deviceId);
            pending.stream().writeUTF(key);
            pending.stream().writeUTF(deviceid2);
        } catch (Exception e) {
            new StringBuffer("Err send cmd KIEM_DUYET -118  ").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Map command 36 with a single action byte.
     */
    public final void sendBoatAction(byte typeAction) {
        try {
            pending = createMapCommand((byte) 36);
            pending.stream().writeByte(typeAction);
        } catch (Exception e) {
            new StringBuffer("Err send cmd bentau 36  ").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Global 37 writes the action byte. The int id is added only for actions 23 and 24, and every
     * other action ignores it.
     */
    public final void sendListFriend(byte typeAction, int id) {
        try {
            pending = createGlobalCommand((byte) 37);
            pending.stream().writeByte(typeAction);
            if ((typeAction == 23) || (typeAction == 24))
                pending.stream().writeInt(id);
            new StringBuffer(">>listFriend:").append(typeAction).append(": ").append(id).toString();
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_LIST_FRIEND 37  TYPE:").append(typeAction).append(" :").append(id).append("  ").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Map command 37 with the fixed byte 1.
     */
    public final void sendMount() {
        try {
            pending = createMapCommand((byte) 37);
            pending.stream().writeByte(1);
        } catch (Exception e) {
            new StringBuffer("Err send cmd MOUNT 37  ").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Global 41 with no payload.
     */
    public final void sendSaothan() {
        try {
            pending = createGlobalCommand((byte) 41);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_SAOTHAN 41  ").append(e.toString()).toString();
        }
        send();
    }

    /**
     * The chat-type byte comes from the shared ChatLog.systemChatType, not from a parameter.
     */
    public final void sendChatSystem(short catagory) {
        try {
            pending = createGlobalCommand((byte) 40);
            pending.stream().writeByte(ChatLog.systemChatType);
            pending.stream().writeShort(catagory);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_CHAT_SYSTEM 40  ").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Opcode -112 with one category byte.
     */
    public final void sendDailyReward(byte catagory) {
        newCommand((byte) -112);
        try {
            pending.stream().writeByte(catagory);
        } catch (Exception e) {
            new StringBuffer("Err send cmd NHANQUAHANGNGAY -112  ").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Action 0 writes the number of non-null entries as the count and skips null entries, so the
     * count matches the number of pairs actually written. Action 1 sends only the first item
     * and throws on an empty list.
     */
    public final void sendUpgradeStone(byte action, ItemList items) {
        newCommand((byte) -111);
        try {
            pending.stream().writeByte(action);
            if (action == 0) {
                // A first pass counts the non-null items, because the count byte has to be written
                // before any pairs. More than 127 such items would not fit in the signed count
                // byte.
                int count = 0;
                for (int i = 0; i < items.size(); i++)
                    if (items.get(i) != null) count++;
                pending.stream().writeByte(count);
                for (int i = 0; i < items.size(); i++) {
                    Item tmp = (Item)items.get(i);
                    if (tmp != null) {
                        pending.stream().writeShort(tmp.group);
                        pending.stream().writeShort(tmp.itemId);
                        new StringBuffer("==========--UPGRADE_STONE:").append(tmp.group)
                                .append(":")
                                .append(tmp.itemId)
                                .toString();
                    }
                }
            } else if (action == 1) {
                Item tmp = (Item)items.get(0);
                if (tmp != null) {
                    pending.stream().writeShort(tmp.group);
                    pending.stream().writeShort(tmp.itemId);
                    new StringBuffer("==========--SPLIT_STONE:").append(tmp.group)
                            .append(":")
                            .append(tmp.itemId)
                            .toString();
                }
            }
        } catch (Exception e) {
            new StringBuffer("Err send cmd UPGRADE_STONE -111  ")
                    .append(action)
                    .append(" ")
                    .append(e.toString())
                    .toString();
        }
        send();
    }

    /**
     * Global 35 always writes the fixed pair 2, 4.
     */
    public final void sendPhubangInfo(byte buffType, byte action) {
        try {
            pending = createGlobalCommand((byte) 35);
            pending.stream().writeByte(2);
            pending.stream().writeByte(4);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GLOBAL_PHUBANG_INFO 35  ").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Opcode 8 writes the two pending strings held in GameMidlet: title first, then text.
     */
    public final void sendGps() {
        newCommand((byte) 8);
        try {
            pending.stream().writeUTF(GameMidlet.pendingTitle);
            pending.stream().writeUTF(GameMidlet.pendingText);
        } catch (Exception e) {
            new StringBuffer("Err send cmd GPS 35  ").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Opcode 10 writes the fixed byte 1, then cmdId narrowed to one byte.
     */
    public final void sendEffectAuto(short cmdId) {
        newCommand((byte) 10);
        try {
            pending.stream().writeByte(1);
            pending.stream().writeByte(cmdId);
            new StringBuffer(">>>-rq--getdata:").append(cmdId).toString();
        } catch (Exception e) {
            new StringBuffer("Err send cmd EFFECT_AUTO 10:").append(e.toString()).toString();
        }
        send();
    }

    /**
     * Resets seq and the value fields to 0 and drops the singleton. The next getInstance call
     * builds a new instance with all fifteen flags false, so loading progress starts again from 0.
     */
    public static void clears()
    {
        byte b = 0;
        seq = b;
        valueC = b;
        valueD = b;
        valueE = b;
        valueF = b;
        valueG = b;
        valueH = b;
        valueI = b;
        valueJ = b;
        valueK = b;
        valueL = b;
        valueM = b;
        valueN = b;
        valueO = b;
        valueP = b;
        instance = null;
    }
}
