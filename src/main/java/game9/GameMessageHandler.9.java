/*
 * Decodes server messages from a ByteStream into game state and screens: mail, creature effects,
 * daily gift panels, colored name lists, shop upgrade results and effect data blobs. Each reader
 * pulls fields from mess.reader() in a fixed order, so the order of reads is the wire format, and
 * one extra or missing read shifts every field after it. Mail and daily gifts share one gift item
 * layout, and its field order depends on GameMidlet.counter. Every reader catches and prints its
 * own exceptions, so a malformed message ends only that handler. Results land in shared statics
 * such as MailBox, Potion.vecPotions, Item2.pendingItems and GameCanvas screens.
 */
package game9;

import com.team.sttt3.GameMidlet;

/**
 * Most readers are static, but readShopUpdate and readImageData are instance methods, so callers
 * need a handler object for those two.
 */
public final class GameMessageHandler extends GameOverlay {

    /**
     * Static state that persists across calls; clears() sets each of these eight fields back to
     * zero.
     */
    private static short actionId;

    private static byte flag;
    private static byte stateFlagB;
    public static byte mode;
    public static byte fireType;
    private static byte phase;
    private static byte cachedByte;
    private static byte counter;

    /**
     * Reads a mail entry; gift mails also carry a list of attached items.
     * A sender id of -1 marks a system mail.
     */
    private static void readMail(ByteStream mess)
    {
        // Header fields come in this order: type, id, sender id, then a name only for non-system
        // senders, content and time. A mail type that is neither text nor gift is read but never
        // stored, yet the mail screen is still refreshed. If any read throws, the catch skips both
        // the store and the refresh.
        try
        {
            // senderFlag stays 0 for normal senders and becomes 6 for a system mail, whose display
            // name comes from TextRes because no name string is sent.
            int senderFlag = 0;
            byte mailType = mess.reader().readByte();
            short mailId = mess.reader().readShort();
            int senderId;
            String senderName;
            if ((senderId = mess.reader().readInt()) == -1)
            {
                senderFlag = 6;
                senderName = TextRes.systemName;
            }
            else
            {
                senderName = mess.reader().readUTF();
            }
            String content = mess.reader().readUTF();
            // The server timestamp is shifted by GameCanvas.serverTimeOffset before it is stored
            // with the mail.
            long time = mess.reader().readLong() - GameCanvas.serverTimeOffset;

            if (mailType == MailBox.textType)
            {
                MailBox.addMail(mailId, Account.ownerId, mailType, senderId, senderName, content, time, Fonts.normal, senderFlag, 0, -12698050);
            }
            else if (mailType == MailBox.giftType)
            {
                // itemCount is a signed byte, so a value above 127 reads as negative and the loop
                // adds no items.
                byte itemCount = mess.reader().readByte();
                ObjectList list = new ObjectList();

                for (int i = 0; i < itemCount; i++)
                {
                    Item item = new Item();

                    // Two layouts: below 8 the id short comes before the entry type byte,
                    // otherwise the type byte comes first. For a potion with id 7 and quantity 3,
                    // counter 5 expects short 7, byte 1, short 3, while counter 9 expects byte 1,
                    // short 7, short 3.
                    if (GameMidlet.counter < 8)
                    {
                        // This layout copies the id straight into iconId, with no catalog lookup.
                        short val1 = mess.reader().readShort();
                        byte entryType = mess.reader().readByte();

                        if (entryType == 1)
                        {
                            short val2 = mess.reader().readShort();
                            item.kind = 4;
                            item.quantity = (short) val2;
                            item.iconId = val1;
                        }
                        else if (entryType == 2)
                        {
                            item.kind = 3;
                            item.iconId = val1;
                        }
                        else if (entryType == 0)
                        {
                            // Entry type 0 reads a sub byte and an int. NumberCodec.decode turns
                            // the int into rawValue, and the sub byte picks one of three fixed
                            // icon ids. Any other sub byte leaves iconId at the Item default.
                            byte subByte = mess.reader().readByte();
                            int  intVal  = mess.reader().readInt();
                            item.kind = 5;
                            item.rawValue = NumberCodec.decode(intVal);
                            if (subByte == 0)      item.iconId = 13;
                            else if (subByte == 1) item.iconId = 68;
                            else if (subByte == 2) item.iconId = 15;
                        }
                        else if (entryType == 3)
                        {
                            short val2 = mess.reader().readShort();
                            item.kind = 6;
                            item.quantity = (short) val2;
                            item.iconId = val1;
                        }
                    }
                    else
                    {
                        // This layout treats the id as a catalog key and takes the icon and image
                        // from the matching catalog entry.
                        byte entryType = mess.reader().readByte();
                        short val1 = mess.reader().readShort();

                        if (entryType == 1)
                        {
                            short val2 = mess.reader().readShort();
                            // A flagged template supplies iconId and imageIndex. Otherwise a new
                            // Potion placeholder replaces item and is appended to
                            // Potion.vecPotions, so the same unresolved id can be appended more
                            // than once.
                            Item existing = Potion.getPotion(val1);

                            if (existing.flagged)
                            {
                                item.kind = 4;
                                item.quantity = (short) val2;
                                item.iconId = existing.iconId;
                                item.imageIndex = existing.imageIndex;
                            }
                            else
                            {
                                item = new Potion((byte) 4, val1, (short) 0, false);
                                item.quantity = (short) val2;
                                Potion.vecPotions.add(item);
                            }
                        }
                        else if (entryType == 2)
                        {
                            // Same approach for entry type 2: a flagged Item2 entry lends its icon
                            // and image, else a new Item2 placeholder replaces item and goes into
                            // Item2.pendingItems.
                            item.kind = 3;
                            Item existing = Item2.getOrCreate(val1);

                            if (existing.flagged)
                            {
                                item.kind = 3;
                                item.iconId = existing.iconId;
                                item.imageIndex = existing.imageIndex;
                            }
                            else
                            {
                                item = new Item2((byte) 3, val1, (short) 0);
                                Item2.pendingItems.add(item);
                            }
                        }
                        else if (entryType == 0)
                        {
                            byte subByte = mess.reader().readByte();
                            int  intVal  = mess.reader().readInt();
                            item.kind = 5;
                            item.rawValue = NumberCodec.decode(intVal);
                            if (subByte == 0)      item.iconId = 13;
                            else if (subByte == 1) item.iconId = 68;
                            else if (subByte == 2) item.iconId = 15;
                        }
                        else if (entryType == 3)
                        {
                            short val2 = mess.reader().readShort();
                            // The key is the id as a decimal string, so id 42 looks up "42". If
                            // nothing is found, the quantity has still been consumed, and a
                            // default Item with no fields set is added.
                            QuestItem existing = (QuestItem) Item.colorBonus.lookup(new StringBuffer().append(val1).toString());

                            if (existing != null)
                            {
                                item.kind = 6;
                                item.quantity = (short) val2;
                                item.iconId = existing.iconId;
                                item.imageIndex = existing.imageIndex;
                            }
                        }
                    }

                    // An unknown entry type reads only its type byte and id, then still adds a
                    // default Item, so later items stay aligned only if that type really carries
                    // no more fields.
                    list.add(item);
                }

                // The gift mail is stored only after every item has been read. A failure mid-loop
                // drops the mail, but placeholders already pushed into Potion.vecPotions or
                // Item2.pendingItems stay there.
                MailBox.addGiftMail(mailId, Account.ownerId, mailType, list, senderId, senderName, content, time, Fonts.normal, senderFlag, 0, -12698050);
            }

            GameCanvas.mailScreen.refresh();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads a creature effect update from the message.
     * - type 0: reads effectId (short), dataLen (byte), data (byte[dataLen]) and sets the effect data
     * - type 1: reads nothing more and clears the effect data
     *
     * @param mess  the incoming message
     */
    public static void readCeUpdate(ByteStream mess)
    {
        try
        {
            // The int and byte that follow the update type are the keys passed to
            // Creature.findCreature. When no creature matches, the method returns before the
            // effect fields are read, and they stay unread.
            byte updateType = mess.reader().readByte();
            int  posX       = (int)mess.reader().readInt();
            byte posY       = (byte)mess.reader().readByte();
            Creature creature = Creature.findCreature(posX, posY);

            if (creature == null)
                return;

            // Update type 0 sets effect data and type 1 clears it. Any other type changes nothing.
            if (updateType == 0)
            {
                // Read effect data
                short effectId    = mess.reader().readShort();
                // dataLen is a signed byte, so a value above 127 makes the array size negative,
                // and the resulting exception ends up in the catch below.
                int   dataLen = mess.reader().readByte();
                byte[] effectData = new byte[dataLen];
                for (int i = 0; i < effectData.length; i++)
                    effectData[i] = mess.reader().readByte();

                creature.setEffectData(true, effectId, dataLen, effectData);
            }
            else if (updateType == 1)
            {
                // Clear effect data
                creature.setEffectData(false, 0, 0, null);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Reads dailyGifts data from the message.
     * Sub-commands (first byte):
     * - 0: full panel update
     * - 1: gift received feedback
     * - 3: gift received again, marks a single gift as claimed
     */
    public static void readDailyGifts(ByteStream mess) {
        // The three header bytes are read for every sub-type before the switch, and setClaimState
        // runs after it for every sub-type. A sub-type not listed, such as 2, reads nothing more
        // and only updates the claim state.
        try {
            int claimed = 0;
            byte subType = mess.reader().readByte();

            new StringBuffer(">>>>>>>>>>>>qua: ").append(subType).toString();

            byte canClaim = mess.reader().readByte();

            new StringBuffer(">>>>>>>>>>>>isnhanchua: ").append(canClaim).toString();

            byte claimCount = mess.reader().readByte();

            new StringBuffer(">>>>>>>>>>>>numdanhan: ").append(claimCount).toString();

            switch (subType) {

            // ---- 0: full panel update ----
            case 0: {
                // Each gift uses the same item layout as readMail, chosen by GameMidlet.counter in
                // the same way.
                byte itemCount = mess.reader().readByte();
                ObjectList list = new ObjectList();

                for (int i = 0; i < itemCount; i++)
                {
                    Item item = new Item();

                    if (GameMidlet.counter < 8)
                    {
                        short val1 = mess.reader().readShort();
                        byte entryType = mess.reader().readByte();

                        if (entryType == 1)
                        {
                            short val2 = mess.reader().readShort();
                            item.kind = 4;
                            item.quantity = (short) val2;
                            item.iconId = val1;
                        }
                        else if (entryType == 2)
                        {
                            item.kind = 3;
                            item.iconId = val1;
                        }
                        else if (entryType == 0)
                        {
                            byte subByte = mess.reader().readByte();
                            int  intVal  = mess.reader().readInt();
                            item.kind = 5;
                            item.rawValue = NumberCodec.decode(intVal);
                            if (subByte == 0)      item.iconId = 13;
                            else if (subByte == 1) item.iconId = 68;
                            else if (subByte == 2) item.iconId = 15;
                        }
                        else if (entryType == 3)
                        {
                            short val2 = mess.reader().readShort();
                            item.kind = 6;
                            item.quantity = (short) val2;
                            item.iconId = val1;
                        }
                    }
                    else
                    {
                        // Catalog lookups and placeholders behave as in readMail: flagged entries
                        // lend icon and image, and unresolved ones are added to Potion.vecPotions
                        // or Item2.pendingItems.
                        byte entryType = mess.reader().readByte();
                        short val1 = mess.reader().readShort();

                        if (entryType == 1)
                        {
                            short val2 = mess.reader().readShort();
                            Item existing = Potion.getPotion(val1);

                            if (existing.flagged)
                            {
                                item.kind = 4;
                                short val3 = (short) val2;
                                item.quantity = val3;
                                item.iconId  = existing.iconId;
                                item.imageIndex  = existing.imageIndex;
                            }
                            else
                            {
                                item = new Potion((byte) 4, val1, (short) 0, false);
                                item.quantity = (short) val2;
                                Potion.vecPotions.add(item);
                            }
                        }
                        else if (entryType == 2)
                        {
                            item.kind = 3;
                            Item existing = Item2.getOrCreate(val1);

                            if (existing.flagged)
                            {
                                item.kind = 3;
                                item.iconId = existing.iconId;
                                item.imageIndex = existing.imageIndex;
                            }
                            else
                            {
                                item = new Item2((byte) 3, val1, (short) 0);
                                Item2.pendingItems.add(item);
                            }
                        }
                        else if (entryType == 0)
                        {
                            byte subByte = mess.reader().readByte();
                            int  intVal  = mess.reader().readInt();
                            item.kind = 5;
                            item.rawValue = NumberCodec.decode(intVal);
                            if (subByte == 0)      item.iconId = 13;
                            else if (subByte == 1) item.iconId = 68;
                            else if (subByte == 2) item.iconId = 15;
                        }
                        else if (entryType == 3)
                        {
                            short val2 = mess.reader().readShort();
                            QuestItem existing = (QuestItem) Item.colorBonus.lookup(new StringBuffer().append(val1).toString());

                            if (existing != null)
                            {
                                item.kind = 6;
                                item.quantity = (short) val2;
                                item.iconId = existing.iconId;
                                item.imageIndex = existing.imageIndex;
                            }
                        }
                    }

                    // The expire byte is read only when counter is strictly above 8. At exactly 8
                    // the item fields use the type-first order, but no expire byte is read. Each
                    // item whose expire is 0 counts as claimed.
                    if (GameMidlet.counter > 8)
                    {
                        item.expire = mess.reader().readByte();

                        if (item.expire == 0)
                            ++claimed;
                    }

                    new StringBuffer(String.valueOf(i)).append("  it.expire = ").append(item.expire)
                        .append("  ").append(claimCount).toString();

                    list.add(item);
                } // for each gift item

                // canReceive is true while fewer items are claimed than claimCount. For example,
                // expires of 0, 5, 0 with claimCount 2 give claimed 2 and canReceive false. With
                // claimCount 3 the result is true.
                boolean canReceive = claimed < claimCount;
                byte extra1 = 0;
                byte extra2 = 0;

                // The two trailing bytes exist only when counter is above 8. Otherwise both are
                // passed as 0.
                if (GameMidlet.counter > 8)
                {
                    extra1 = mess.reader().readByte();
                    extra2 = mess.reader().readByte();
                }

                GameCanvas.dailyGiftScreen.setGifts(list, canReceive, extra1, extra2);
                break;
            }

            // ---- 1: gift received feedback ----
            case 1:
                // Sub-type 1 carries no payload beyond the header and only sends a command.
                GameCanvas.sendCommand("nhanquahangngay");
                break;

            // ---- 3: single gift marked claimed ----
            case 3: {
                GameCanvas.sendCommand("nhanquahangngay_nhanlai");

                // Sub-type 3 carries the index of the claimed gift, a new can-claim value and a
                // row value for the reward state.
                byte itemId     = mess.reader().readByte();
                byte newCanClaim = mess.reader().readByte();
                byte plusRow    = mess.reader().readByte();

                new StringBuffer(">>>>>>>>>>>>nhanquahangngay_nhanlai: ").append(itemId).toString();

                // Only the entry at position itemId gets expire 0. An index past the end, or a
                // null entry there, changes nothing. For example, itemId 2 on a five-item list
                // marks the third gift, and itemId 9 marks none.
                for (int i = 0; i < ItemGridWindow.currentList.size(); i++)
                {
                    Item it = (Item) ItemGridWindow.currentList.get(i);

                    if (it != null && i == (int) itemId)
                        it.expire = 0;
                }

                // The reward state is updated only when the header claimCount is positive.
                if (0 < claimCount)
                {
                    GameCanvas.dailyGiftScreen.setRewardState(true, newCanClaim, plusRow);
                }

                new StringBuffer("---id:").append(itemId).append(": ")
                    .append(claimCount).append(":").append(canClaim).toString();
                break;
            }
            }

            // After all items updated: apply can-claim flag
            boolean hasUnclaimed = (canClaim != 0);
            // The header canClaim byte decides this flag, not the per-item expire values counted
            // in sub-type 0.
            GameCanvas.dailyGiftScreen.setClaimState(hasUnclaimed, claimCount);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads a colorName update from the message.
     * - byte[0] = nameCount
     * - loop: int nameId, String name, byte level, int color, short number
     */
    private static void readColorNames(ByteStream mess)
	{
        try
        {
            // Without a current target the method returns before reading anything, so the whole
            // payload is left unread.
            if (GameScreen.currentTarget == null)
                return;

            byte nameCount = mess.reader().readByte();

            // The list is replaced, not appended to. A read failure partway leaves only the
            // entries added before it.
            GameScreen.currentTarget.nameList.clear();

            for (int i = 0; i < (int) nameCount; ++i)
            {
                int    nameId = mess.reader().readInt();
                String name = mess.reader().readUTF();

                // Each entry is built from its id, then filled with the name, level, color and
                // number read for it.
                ChatEntry entry = new ChatEntry(nameId);

                byte level = mess.reader().readByte();
                int  color = mess.reader().readInt();
                short number = mess.reader().readShort();

                new StringBuffer("----color_name:").append(name).append(":").append(color)
                    .append(":").append(number).toString();

                entry.name = name;
                entry.level = level;
                entry.color = color;
                entry.number = number;
                GameScreen.currentTarget.nameList.add(entry);
            }

            // Once the list is complete, the target gets action 1, the list is handed to popup
            // slot 4, and an overlay deadline is set.
            GameScreen.currentTarget.setAction((byte) 1);

            if (GameScreen.currentTarget != null && GameScreen.currentTarget.nameList != null)
            {
                GameScreen2.uiManager.setPopupData(4, GameScreen.currentTarget.nameList);
            }

            // The deadline is 5000 ms after the last frame timestamp, so lastFrameMillis 120000
            // gives overlayUntil 125000.
            GameScreen.overlayUntil = GameCanvas.lastFrameMillis + 5000L;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * The first byte picks category 0, an upgrade result; 1, an equipment item with its candidate
     * list; or 2, a screen switch. Other values read nothing more. Categories 0 and 1 parse the
     * full payload even when the matching sub-screen is not open, and then just skip the display.
     */
    public final void readShopUpdate(ByteStream mess)
	{
        try {
            byte category = mess.reader().readByte();

            if (category == 0)
            {
                // Only subCode 0 carries a potion and its three sections. Any other subCode leaves
                // potionId at -1 and the arrays null, so showUpgradeResult receives a null item.
                byte subCode = mess.reader().readByte();

                short potionId = -1;
                ActorInfo[] skInfos = null;
                GameRecord[] buffs = null;
                ActorInfo[] skills2 = null;

                if (subCode == 0)
                {
                    potionId = mess.reader().readShort();

                    // Three counted sections follow: skills (type byte, value short), buffs (id,
                    // duration, level shorts) and extras (type byte, level byte, value short).
                    // Each count is a signed byte, so a value above 127 makes array creation throw
                    // into the catch.
                    byte skillCount = mess.reader().readByte();
                    skInfos = new ActorInfo[skillCount];

                    for (int i = 0; i < (int) skillCount; ++i)
                    {
                        byte skillType = mess.reader().readByte();
                        short skillValue = mess.reader().readShort();
                        skInfos[i] = new ActorInfo(skillType, skillValue);
                    }

                    byte buffCount = mess.reader().readByte();
                    buffs = new GameRecord[buffCount];
                    for (int i = 0; i < (int) buffCount; ++i)
                    {
                        short bufId = mess.reader().readShort();
                        short bufDur = mess.reader().readShort();
                        short bufLevel = mess.reader().readShort();
                        buffs[i] = new GameRecord(bufId, bufDur, bufLevel);
                    }

                    byte extraCount = mess.reader().readByte();
                    skills2 = new ActorInfo[extraCount];

                    for (int i = 0; i < (int) extraCount; ++i)
                    {
                        byte extraType = mess.reader().readByte();
                        byte extraLevel = mess.reader().readByte();
                        short extraValue = mess.reader().readShort();
                        skills2[i] = new ActorInfo(extraType, extraLevel, extraValue);
                    }
                }

                Potion potionItem = null;
                // A Potion is built only when the result included an id, since potionId starts at
                // -1.
                if (potionId >= 0)
                {
                    Item potion = Potion.getPotion(potionId);

                    // A flagged template has its fields copied by populate, with range quantity
                    // fixed at 1, and showFullInfo receives the decoded sections.
                    if (potion.flagged)
                    {
                        // Fully resolved
                        potionItem = new Potion((byte) 4, potionId, (short) 0);
                        potionItem.populate(potion.iconId, potion.rawValue, potion.baseStat, potion.bonusStat, potion.tier, potion.subKind, potion.origin, potion.details, potion.potency, potion.imageIndex);
						potionItem.setRange((short) 1, potion.rangeMin, potion.rangeMax, potion.rangeStep, (byte) 0, "");
                        potionItem.setDefs(skInfos, buffs, skills2);

                        potionItem.showFullInfo(potion.tier, skInfos, buffs, skills2);
                    }
                    else
                    {
                        // Unresolved (no full info yet)
                        potionItem = new Potion((byte) 4, potionId, (short) 0, false);
                        // An unflagged template yields a placeholder that still gets the template
                        // range and the decoded sections, and it is added to Potion.vecPotions.
                        potionItem.setRange((short) 1, potion.rangeMin, potion.rangeMax, potion.rangeStep, (byte) 0, "");
                        potionItem.setDefs(skInfos, buffs, skills2);
						
                        Potion.vecPotions.add(potionItem);
                    }
                }

                new StringBuffer("--up:").append(subCode).append(":").append(potionId).toString();
                // The result is shown only when the active screen is current and its sub-screen
                // level is 8.
                if (GameCanvas.currentScreen == GameCanvas.activeScreen
                        && GameCanvas.activeScreen.subScreen.level == 8)
                {
                    GameCanvas.activeScreen.subScreen.showUpgradeResult((byte) subCode, potionItem);
                }
            }
            else if (category == 1)
            {
                // The equipment item is read first through readEquipItem with all three flags
                // false. The candidate list follows it.
                Item2 item = readEquipItem(mess, false, false, false);

                ObjectList itemList = new ObjectList();

                byte count = mess.reader().readByte();

                // Each candidate repeats the three counted sections of category 0, followed by a
                // quantity short.
                for (int i = 0; i < (int) count; ++i)
                {
                    short itemId = mess.reader().readShort();
                    byte skillCount = mess.reader().readByte();

                    ActorInfo[] skills = new ActorInfo[skillCount];
                    for (int j = 0; j < (int) skillCount; ++j)
                    {
                        byte skillType = mess.reader().readByte();
                        short skillValue = mess.reader().readShort();
                        skills[j] = new ActorInfo(skillType, skillValue);
                    }

                    byte buffCount = mess.reader().readByte();
                    GameRecord[] buffs = new GameRecord[buffCount];
                    for (int j = 0; j < (int) buffCount; ++j)
                    {
                        short bufId = mess.reader().readShort();
                        short bufDur = mess.reader().readShort();
                        short bufLevel = mess.reader().readShort();
                        buffs[j] = new GameRecord(bufId, bufDur, bufLevel);
                    }

                    byte extraCount = mess.reader().readByte();
                    ActorInfo[] skills2 = new ActorInfo[extraCount];
                    for (int j = 0; j < (int) extraCount; ++j)
                    {
                        byte extraType = mess.reader().readByte();
                        byte extraLevel = mess.reader().readByte();
                        short extraValue = mess.reader().readShort();
                        skills2[j] = new ActorInfo(extraType, extraLevel, extraValue);
                    }

                    short quantity = mess.reader().readShort();

                    Item template = Potion.getPotion(itemId);
                    Potion filled = null;

                    if (template.flagged)
                    {
                        // Item loaded, use its stats directly
                        filled = new Potion((byte) 4, itemId, (short) 0);
                        filled.populate(template.iconId, template.rawValue, template.baseStat, template.bonusStat, template.tier, template.subKind, template.origin, template.details, template.potency, template.imageIndex);
                        // Unlike category 0, the range quantity here is the value read from the
                        // wire.
                        filled.setRange(quantity, template.rangeMin, template.rangeMax, template.rangeStep, (byte) 0, "");
                        filled.setDefs(skills, buffs, skills2);
                        filled.showFullInfo(template.tier, skills, buffs, skills2);
                    }
                    else
                    {
                        // Stub only, create placeholder
                        filled = new Potion((byte) 4, itemId, (short) 0, false);
                        filled.setRange(quantity, template.rangeMin, template.rangeMax, template.rangeStep, (byte) 0, "");
                        filled.setDefs(skills, buffs, skills2);

                        Potion.vecPotions.add(filled);
                    }

                    itemList.add(filled);
                }

                // The list is shown only when the active screen is current and its sub-screen
                // level is 9.
                if (GameCanvas.currentScreen == GameCanvas.activeScreen
                        && GameCanvas.activeScreen.subScreen.level == 9)
                {
                    GameCanvas.activeScreen.subScreen.showUpgradeList(item, itemList);
                }
            }
            else if (category == 2)
            {
                // Category 2 reads no more bytes. It builds a one-entry list holding the refreshed
                // chat tab.
                ObjectList tabs = new ObjectList("Readmess tach dakham");
                GameCanvas.chatTab.refresh();
                tabs.add(GameCanvas.chatTab);

                // The active screen gets the list and state 0, switches to the clan screen, then
                // every screen is set to state 1 before the active screen resets.
                GameCanvas.activeScreen.setList(tabs);
                GameCanvas.activeScreen.stateCode = 0;
                GameCanvas.activeScreen.setScreen(GameCanvas.clanScreen);
                BaseScreen2.setStateOnScreens((byte) 1);
                GameCanvas.activeScreen.resetState();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

	/**
	 * Reads a creature effect add (0), an effect data blob (1) or a creature effect removal (2).
	 */
    public final void readImageData(ByteStream mess)
	{
        try
        {
			Creature creature=null;
            byte category = mess.reader().readByte();

            if (category == 0)
            {
                byte creatureType = mess.reader().readByte();
                int  creatureId = mess.reader().readInt();
                creature = Creature.findCreature(creatureId, creatureType);
				// An unknown creature returns before the effect id, duration and flags are read.
				if(creature==null){
                    return;
                }

                short effectId = mess.reader().readShort();
                int duration = mess.reader().readInt();
                byte  flags = mess.reader().readByte();

                creature.applyEffect(effectId, duration, flags);
            }
            else if (category == 1)
            {
                // The effect id is read as an unsigned byte, so it ranges from 0 to 255. The size
                // is a signed short, and a size of 0 or less leaves data null, so no blob bytes
                // are read.
                short effectId = (short) (mess.reader().readUnsignedByte());
                short  dataSize = mess.reader().readShort();

                byte[] data = null;
                if (dataSize > 0)
                {
                    data = new byte[(int) dataSize];
                    mess.reader().read(data);
                }

                // The cache key is the id as a decimal string, so id 200 looks up "200".
                String key = new StringBuffer().append(effectId).toString();
                LevelData d = (LevelData) SkillEffect3.cache.get(key);

                // Parsing happens only for a cached entry that is not yet loaded. Setting loaded
                // at the end means each entry is parsed at most once. In every other case the blob
                // bytes are consumed and discarded.
                if (d != null && !d.loaded)
                {
                    // Parse the binary blob once and cache the result
                    SkillEffect3 parser = new SkillEffect3();
					parser.parseData(data);

                    // The parser's layers, frames, range, frame order, offsets and step data are
                    // copied into the cached entry's matching fields.
                    d.entities = parser.layers;
                    d.scripts = parser.frames;
                    d.width = parser.rangeX;
                    d.height = parser.rangeY;
                    d.tileTypes = parser.frameOrder;
                    d.flags = parser.offsets;
                    d.tileRows = parser.stepData;
                    d.loaded = true;
                }
            }
            else if (category == 2)
            {
                byte creatureType = mess.reader().readByte();
                int  creatureId = mess.reader().readInt();
                // Removal uses the same creature lookup as category 0 and returns before reading
                // the effect id if no creature matches.
                creature = Creature.findCreature(creatureId,creatureType);

                if (creature == null)
                {
                    return;
                }

                short effectId = mess.reader().readShort();
                creature.removeEffect(effectId);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Resets all eight static fields of the class to zero.
     */
    public static void clears() {
        actionId = 0;
        flag = 0;
        stateFlagB = 0;
        mode = 0;
        fireType = 0;
        phase = 0;
        cachedByte = 0;
        counter = 0;
    }

    /**
     * Calls GameMidlet.instance.updateGame() and prints any exception instead of letting it
     * propagate.
     */
    public static void flushStore() {
        try{
            GameMidlet.instance.updateGame();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    
    /**
     * Sends the fixed command "GOOGLE_PURCHASE_MESSAGE" through GameCanvas.sendCommand and prints
     * any exception it throws.
     */
    public static void onGooglePurchase(ByteStream ms) {
        try {
            GameCanvas.sendCommand("GOOGLE_PURCHASE_MESSAGE");
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

}
