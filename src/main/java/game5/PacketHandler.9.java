package game5;

import com.team.sttt.game.GameMidlet;

public final class PacketHandler extends Overlay {
    private static short cachedShort;
    private static byte lastStatus;
    private static byte moveCode;
    public static byte actionCode;
    public static byte beFireType;
    private static byte flagCode;
    private static byte cachedByte;
    private static byte leaveCode;

    // Reads a chat entry; entries of the title type also carry a list of items.
    private static void receiveItemsMessage(Message message) {
        try {
            int senderFlag = 0;
            byte entryType = message.getInput().readByte();
            short entryId = message.getInput().readShort();
            int senderId;
            String senderName;
            // A sender id of -1 carries no name string, so the name read is skipped and the
            // default name and flag 6 are used instead.
            if ((senderId = message.getInput().readInt()) == -1) {
                senderFlag = 6;
                senderName = Strings.defaultName;
            } else {
                senderName = message.getInput().readUTF();
            }
            String text = message.getInput().readUTF();
            // The time is stored relative to GameCanvas.lastTickTime rather than as the absolute
            // value read.
            long time = message.getInput().readLong() - GameCanvas.lastTickTime;
            // Entry types other than info and title are read up to here and then dropped, though
            // the chat tab is still reset below.
            if (entryType == ChatEntry.typeInfo) {
                ChatEntry.addToList(entryId, Player.chatSystem, entryType, senderId, senderName, text, time,
                        ChoiceMenu.frameWidth, senderFlag, 0, -12698050);
            } else if (entryType == ChatEntry.typeTitle) {
                byte itemCount = message.getInput().readByte();
                ObjectList childList = new ObjectList();
                // A negative count byte makes this loop run zero times, giving an empty child
                // list.
                for (int index = 0; index < itemCount; index++) {
                    Item rowData = new Item();
                    // The field order depends on GameMidlet.counter: below 8 the item id comes
                    // before the kind byte, otherwise the kind byte comes first. Both branches
                    // must stay in step with the sender or every later read in this message
                    // shifts.
                    if (GameMidlet.counter < 8) {
                        short itemId = message.getInput().readShort();
                        byte kind = message.getInput().readByte();
                        if (kind == 1) {
                            short qty = message.getInput().readShort();
                            rowData.type = 4;
                            rowData.quantity = (short) qty;
                            rowData.spriteIndex = itemId;
                        } else if (kind == 2) {
                            rowData.type = 3;
                            rowData.spriteIndex = itemId;
                        } else if (kind == 0) {
                            // A currency other than 0, 1 or 2 leaves spriteIndex at its default
                            // while type and count text are still set.
                            byte currency = message.getInput().readByte();
                            int amount = message.getInput().readInt();
                            rowData.type = 5;
                            rowData.countText = Utils.formatCount(amount);
                            if (currency == 0) {
                                rowData.spriteIndex = 13;
                            } else if (currency == 1) {
                                rowData.spriteIndex = 68;
                            } else if (currency == 2) {
                                rowData.spriteIndex = 15;
                            }
                        } else if (kind == 3) {
                            short qty = message.getInput().readShort();
                            rowData.type = 6;
                            rowData.quantity = (short) qty;
                            rowData.spriteIndex = itemId;
                        }
                    } else {
                        byte kind = message.getInput().readByte();
                        short itemId = message.getInput().readShort();
                        if (kind == 1) {
                            short qty = message.getInput().readShort();
                            Item template;
                            // A hidden template only lends its icons to a plain Item row;
                            // otherwise a new Potion is built and also appended to
                            // Potion.potionList, so every such entry grows that shared list.
                            if ((template = Potion.forId(itemId)).hidden) {
                                rowData.type = 4;
                                rowData.quantity = (short) qty;
                                rowData.spriteIndex = template.spriteIndex;
                                rowData.altIconIndex = template.altIconIndex;
                            } else {
                                (rowData = new Potion((byte) 4, itemId, (short) 0, false)).quantity = (short) qty;
                                Potion.potionList.add(rowData);
                            }
                        } else if (kind == 2) {
                            // The type is set to 3 before the branch, so it also holds when the
                            // else branch replaces rowData with a new GameItem.
                            rowData.type = 3;
                            Item template;
                            if ((template = GameItem.fromId(itemId)).hidden) {
                                rowData.type = 3;
                                rowData.spriteIndex = template.spriteIndex;
                                rowData.altIconIndex = template.altIconIndex;
                            } else {
                                rowData = new GameItem((byte) 3, itemId, (short) 0);
                                GameItem.items.add(rowData);
                            }
                        } else if (kind == 0) {
                            byte currency = message.getInput().readByte();
                            int amount = message.getInput().readInt();
                            rowData.type = 5;
                            rowData.countText = Utils.formatCount(amount);
                            if (currency == 0) {
                                rowData.spriteIndex = 13;
                            } else if (currency == 1) {
                                rowData.spriteIndex = 68;
                            } else if (currency == 2) {
                                rowData.spriteIndex = 15;
                            }
                        } else if (kind == 3) {
                            short qty = message.getInput().readShort();
                            Item tile;
                            // Quest items are looked up by the decimal text of the id, so 42
                            // becomes the key "42". When no entry exists the row stays a default
                            // Item, but the quantity short has already been read so the stream
                            // stays aligned.
                            if ((tile = (QuestItem) Item.fontNote.get(new StringBuffer().append(itemId).toString())) != null) {
                                rowData.type = 6;
                                rowData.quantity = (short) qty;
                                rowData.spriteIndex = tile.spriteIndex;
                                rowData.altIconIndex = tile.altIconIndex;
                            }
                        }
                    }
                    childList.add(rowData);
                }
                ChatEntry.addToListWithChildren(entryId, Player.chatSystem, entryType, childList, senderId, senderName,
                        text, time, ChoiceMenu.frameWidth, senderFlag, 0, -12698050);
            }
            // The chat tab is reset after any entry type that reaches here; an exception skips the
            // reset.
            GameCanvas.chatTab.reset();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    // Sets or clears a creature's mount.
    public static void applyCreatureUpdate(Message message) {
        try {
            byte action = message.getInput().readByte();
            Creature creature;
            // Id and type are read before the lookup, so the stream is consumed whether or not the
            // creature exists.
            if ((creature = Creature.findById(message.getInput().readInt(), message.getInput().readByte())) == null) {
                return;
            }
            if (action == 0) {
                short mountId = message.getInput().readShort();
                byte partCount;
                // The part count byte sizes the array, so a negative value throws here and the
                // catch discards the whole update.
                byte[] parts = new byte[partCount = message.getInput().readByte()];
                for (int index = 0; index < parts.length; index++) {
                    parts[index] = message.getInput().readByte();
                }
                creature.setMount(true, mountId, partCount, parts);
                return;
            }
            // Actions other than 0 and 1 leave the mount as it is.
            if (action != 1) {
                return;
            }
            creature.setMount(false, 0, 0, null);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static void receiveDailyGift(Message message) {
        try {
            int zeroCount = 0;
            byte type = message.getInput().readByte();
            new StringBuffer(">>>>>>>>>>>>qua: ").append(type).toString();
            byte receivedFlag = message.getInput().readByte();
            new StringBuffer(">>>>>>>>>>>>isnhanchua: ").append(receivedFlag).toString();
            byte receivedCount = message.getInput().readByte();
            new StringBuffer(">>>>>>>>>>>>numdanhan: ").append(receivedCount).toString();
            if (type == 0) {
                byte itemCount = message.getInput().readByte();
                ObjectList gifts = new ObjectList();
                for (int index = 0; index < itemCount; index++) {
                    Item it = new Item();
                    // This item layout matches receiveItemsMessage, so a change to the format
                    // there must be repeated here.
                    if (GameMidlet.counter < 8) {
                        short itemId = message.getInput().readShort();
                        byte kind = message.getInput().readByte();
                        if (kind == 1) {
                            short qty = message.getInput().readShort();
                            it.type = 4;
                            it.quantity = (short) qty;
                            it.spriteIndex = itemId;
                        } else if (kind == 2) {
                            it.type = 3;
                            it.spriteIndex = itemId;
                        } else if (kind == 0) {
                            byte currency = message.getInput().readByte();
                            int amount = message.getInput().readInt();
                            it.type = 5;
                            it.countText = Utils.formatCount(amount);
                            if (currency == 0) {
                                it.spriteIndex = 13;
                            } else if (currency == 1) {
                                it.spriteIndex = 68;
                            } else if (currency == 2) {
                                it.spriteIndex = 15;
                            }
                        } else if (kind == 3) {
                            short qty = message.getInput().readShort();
                            it.type = 6;
                            it.quantity = (short) qty;
                            it.spriteIndex = itemId;
                        }
                    } else {
                        byte kind = message.getInput().readByte();
                        short itemId = message.getInput().readShort();
                        if (kind == 1) {
                            short qty = message.getInput().readShort();
                            Item template;
                            if ((template = Potion.forId(itemId)).hidden) {
                                it.type = 4;
                                it.quantity = (short) qty;
                                it.spriteIndex = template.spriteIndex;
                                it.altIconIndex = template.altIconIndex;
                            } else {
                                (it = new Potion((byte) 4, itemId, (short) 0, false)).quantity = (short) qty;
                                Potion.potionList.add(it);
                            }
                        } else if (kind == 2) {
                            it.type = 3;
                            Item template;
                            if ((template = GameItem.fromId(itemId)).hidden) {
                                it.type = 3;
                                it.spriteIndex = template.spriteIndex;
                                it.altIconIndex = template.altIconIndex;
                            } else {
                                it = new GameItem((byte) 3, itemId, (short) 0);
                                GameItem.items.add(it);
                            }
                        } else if (kind == 0) {
                            byte currency = message.getInput().readByte();
                            int amount = message.getInput().readInt();
                            it.type = 5;
                            it.countText = Utils.formatCount(amount);
                            if (currency == 0) {
                                it.spriteIndex = 13;
                            } else if (currency == 1) {
                                it.spriteIndex = 68;
                            } else if (currency == 2) {
                                it.spriteIndex = 15;
                            }
                        } else if (kind == 3) {
                            short qty = message.getInput().readShort();
                            Item tile;
                            if ((tile = (QuestItem) Item.fontNote.get(new StringBuffer().append(itemId).toString())) != null) {
                                it.type = 6;
                                it.quantity = (short) qty;
                                it.spriteIndex = tile.spriteIndex;
                                it.altIconIndex = tile.altIconIndex;
                            }
                        }
                    }
                    // The per-item bonus byte is only present when counter is above 8, and at
                    // exactly 8 it is absent even though the newer layout above is used. A zero
                    // bonus marks an item as already taken.
                    if (GameMidlet.counter > 8) {
                        it.bonusN = message.getInput().readByte();
                        if (it.bonusN == 0) {
                            zeroCount++;
                        }
                    }
                    new StringBuffer(String.valueOf(index)).append("  it.expire = ").append(it.bonusN).append("  ")
                            .append(receivedCount).toString();
                    gifts.add(it);
                }
                boolean canReceive = false;
                // Receiving is allowed only while fewer items are marked taken than the received
                // count. For example, 3 taken with a count of 5 allows it, while 5 taken does not.
                if (zeroCount < receivedCount) {
                    canReceive = true;
                }
                byte first = 0;
                byte second = 0;
                // The two trailing bytes follow the item list and exist only for counter above 8,
                // so they must be read after the loop.
                if (GameMidlet.counter > 8) {
                    first = message.getInput().readByte();
                    second = message.getInput().readByte();
                }
                GameCanvas.itemPicker.setItems(gifts, canReceive, first, second);
            } else if (type == 1) {
                GameCanvas.closeDialog("nhanquahangngay");
            } else if (type == 3) {
                GameCanvas.closeDialog("nhanquahangngay_nhanlai");
                byte giftIndex = message.getInput().readByte();
                byte first = message.getInput().readByte();
                byte second = message.getInput().readByte();
                new StringBuffer(">>>>>>>>>>>>nhanquahangngay_nhanlai: ").append(giftIndex).toString();
                for (int index = 0; index < ItemPickerPanel.items.size(); index++) {
                    Item it;
                    // Only the slot whose position equals the received index is cleared; a null
                    // slot at that index is skipped.
                    if ((it = (Item) ItemPickerPanel.items.get(index)) != null && index == giftIndex) {
                        it.bonusN = 0;
                    }
                }
                // Paging is refreshed only when the received count is positive.
                if (0 < receivedCount) {
                    GameCanvas.itemPicker.setPaging(true, first, second);
                }
                new StringBuffer("---id:").append(giftIndex).append(": ").append(receivedCount).append(":")
                        .append(receivedFlag).toString();
            }
            // Any nonzero flag counts as received. The selection is set for every type, including
            // ones with no branch of their own.
            boolean received = true;
            if (receivedFlag == 0) {
                received = false;
            }
            GameCanvas.itemPicker.setSelection(received, receivedCount);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    // Replaces the battle info member list with the received entries.
    private static void receiveColorNames(Message message) {
        try {
            // This returns before anything is read, so the message is ignored while no battle info
            // screen exists.
            if (GameInfoScreen.battleInfo == null) {
                return;
            }
            byte count = message.getInput().readByte();
            // The list is cleared before the reads, so a failure partway leaves it holding only
            // the members read so far.
            GameInfoScreen.battleInfo.list.clear();
            for (int index = 0; index < count; index++) {
                int memberId = message.getInput().readInt();
                String name = message.getInput().readUTF();
                // The fields are read in wire order: id, name, rank, score, flags. They are
                // assigned afterwards, so that order must not change.
                ClanMember member = new ClanMember(memberId);
                byte rank = message.getInput().readByte();
                int score = message.getInput().readInt();
                short flags = message.getInput().readShort();
                new StringBuffer("----color_name:").append(name).append(":").append(score).append(":").append(flags)
                        .toString();
                member.name = name;
                member.rank = rank;
                member.score = score;
                member.flags = flags;
                GameInfoScreen.battleInfo.list.add(member);
            }
            GameInfoScreen.battleInfo.refresh((byte) 1);
            if (GameInfoScreen.battleInfo != null && GameInfoScreen.battleInfo.list != null) {
                GameScreen2.screenManager.notifyUpdate(4, GameInfoScreen.battleInfo.list);
            }
            // This sets the popup time 5000 ms after the last frame time.
            GameInfoScreen.lastPopupTime = GameCanvas.lastFrameTime + 5000L;
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    // Action 0: a single upgraded potion; action 1: a list of upgrade results; action 2: reloads the pending list.
    public final void handleCqUpdate(Message message) {
        try {
            PotionStats[] stats = null;
            ItemBonus[] bonuses = null;
            PotionStats[] extraStats = null;
            byte action;
            if ((action = message.getInput().readByte()) == 0) {
                byte result = message.getInput().readByte();
                short potionId = -1;
                // Only a zero result carries a potion and its attributes. Otherwise potionId stays
                // -1, no potion is built, and the scene gets a null potion.
                if (result == 0) {
                    potionId = message.getInput().readShort();
                    byte statCount;
                    stats = new PotionStats[statCount = message.getInput().readByte()];
                    for (int index = 0; index < statCount; index++) {
                        byte statType = message.getInput().readByte();
                        short value = message.getInput().readShort();
                        stats[index] = new PotionStats(statType, value);
                    }
                    byte bonusCount;
                    bonuses = new ItemBonus[bonusCount = message.getInput().readByte()];
                    for (int index = 0; index < bonusCount; index++) {
                        short first = message.getInput().readShort();
                        short second = message.getInput().readShort();
                        short third = message.getInput().readShort();
                        bonuses[index] = new ItemBonus(first, second, third);
                    }
                    byte extraCount;
                    extraStats = new PotionStats[extraCount = message.getInput().readByte()];
                    for (int index = 0; index < extraCount; index++) {
                        byte statType = message.getInput().readByte();
                        byte level = message.getInput().readByte();
                        short value = message.getInput().readShort();
                        extraStats[index] = new PotionStats(statType, level, value);
                    }
                }
                Potion upgraded = null;
                if (potionId >= 0) {
                    Item template;
                    // A hidden template is copied in full and described locally. A visible one
                    // only gets its stats and is added to Potion.potionList.
                    if ((template = Potion.forId(potionId)).hidden) {
                        (upgraded = new Potion((byte) 4, potionId, (short) 0))
                                .setDetails(template.spriteIndex, template.countText, template.description,
                                        template.extraInfo, template.shortDesc, template.category, template.duration,
                                        template.maxUses, template.cooldown, template.altIconIndex);
                        // A single upgrade always uses level 1, while the list form in action 1
                        // reads its level from the message.
                        upgraded.setStats((short) 1, template.minDamage, template.maxDamage, template.price, (byte) 0, "");
                        upgraded.setAttrs(stats, bonuses, extraStats);
                        upgraded.describe(template.shortDesc, stats, bonuses, extraStats);
                    } else {
                        (upgraded = new Potion((byte) 4, potionId, (short) 0, false))
                                .setStats((short) 1, template.minDamage, template.maxDamage, template.price, (byte) 0, "");
                        upgraded.setAttrs(stats, bonuses, extraStats);
                        Potion.potionList.add(upgraded);
                    }
                }
                new StringBuffer("--up:").append(result).append(":").append(potionId).toString();
                // The result is only delivered when the map screen shows a scene of kind 8.
                // Otherwise it is read and then dropped.
                if (GameCanvas.currentScreen == GameCanvas.mapScreen && GameCanvas.mapScreen.sceneData.kind == 8) {
                    GameCanvas.mapScreen.sceneData.setData(result, upgraded);
                    return;
                }
                return;
            }
            if (action == 1) {
                // The equipment reference is read before the count, matching the order on the
                // wire.
                GameItem equipItem = readEquipItemRef(message, false, false, false);
                ObjectList items = new ObjectList();
                byte count = message.getInput().readByte();
                for (int index = 0; index < count; index++) {
                    short potionId = message.getInput().readShort();
                    byte statCount;
                    PotionStats[] itemStats = new PotionStats[statCount = message.getInput().readByte()];
                    for (int statIndex = 0; statIndex < statCount; statIndex++) {
                        byte statType = message.getInput().readByte();
                        short value = message.getInput().readShort();
                        itemStats[statIndex] = new PotionStats(statType, value);
                    }
                    byte bonusCount;
                    ItemBonus[] itemBonuses = new ItemBonus[bonusCount = message.getInput().readByte()];
                    for (int bonusIndex = 0; bonusIndex < bonusCount; bonusIndex++) {
                        short first = message.getInput().readShort();
                        short second = message.getInput().readShort();
                        short third = message.getInput().readShort();
                        itemBonuses[bonusIndex] = new ItemBonus(first, second, third);
                    }
                    byte extraCount;
                    PotionStats[] itemExtraStats = new PotionStats[extraCount = message.getInput().readByte()];
                    for (int extraIndex = 0; extraIndex < extraCount; extraIndex++) {
                        byte statType = message.getInput().readByte();
                        byte level = message.getInput().readByte();
                        short value = message.getInput().readShort();
                        itemExtraStats[extraIndex] = new PotionStats(statType, level, value);
                    }
                    // The upgrade level follows the three attribute groups for each entry, so it
                    // must be read last.
                    short upgradeLevel = message.getInput().readShort();
                    Item template = Potion.forId(potionId);
                    Potion upgraded;
                    if (template.hidden) {
                        (upgraded = new Potion((byte) 4, potionId, (short) 0))
                                .setDetails(template.spriteIndex, template.countText, template.description,
                                        template.extraInfo, template.shortDesc, template.category, template.duration,
                                        template.maxUses, template.cooldown, template.altIconIndex);
                        upgraded.setStats(upgradeLevel, template.minDamage, template.maxDamage, template.price, (byte) 0, "");
                        upgraded.setAttrs(itemStats, itemBonuses, itemExtraStats);
                        upgraded.describe(template.shortDesc, itemStats, itemBonuses, itemExtraStats);
                    } else {
                        (upgraded = new Potion((byte) 4, potionId, (short) 0, false))
                                .setStats(upgradeLevel, template.minDamage, template.maxDamage, template.price, (byte) 0, "");
                        upgraded.setAttrs(itemStats, itemBonuses, itemExtraStats);
                        Potion.potionList.add(upgraded);
                    }
                    items.add(upgraded);
                }
                // The list is delivered only to a kind 9 scene on the map screen.
                if (GameCanvas.currentScreen == GameCanvas.mapScreen && GameCanvas.mapScreen.sceneData.kind == 9) {
                    GameCanvas.mapScreen.sceneData.setUpgradeList(equipItem, items);
                    return;
                }
                return;
            }
            if (action != 2) {
                return;
            }
            ObjectList list = new ObjectList("Readmess tach dakham");
            // The pending list is reset and then wrapped as the only page. The page index is set
            // back to 0 before the view is attached and refreshed.
            GameCanvas.pendingList.reset();
            list.add(GameCanvas.pendingList);
            GameCanvas.mapScreen.loadItems(list);
            GameCanvas.mapScreen.pageIndex = 0;
            GameCanvas.mapScreen.attach(GameCanvas.parentPanel);
            ViewMode.select((byte) 1);
            GameCanvas.mapScreen.refresh();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static void stopGame() {
        try {
            // The try guard keeps a failure in tickGame from escaping this method.
            GameMidlet.instance.tickGame();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static void receiveGooglePurchase(Message message) {
        try {
            GameCanvas.closeDialog("GOOGLE_PURCHASE_MESSAGE");
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    // Action 0: creature HP update; action 1: effect data for a cached entry; action 2: marks a creature's effect done.
    public final void handleEntityUpdate2(Message message) {
        try {
            byte action;
            // Each action has its own try, so a failure in one stops at that action. The outer
            // catch only covers reading the action byte.
            if ((action = message.getInput().readByte()) == 0) {
                try {
                    byte creatureType = message.getInput().readByte();
                    Creature creature;
                    if ((creature = Creature.findById(message.getInput().readInt(), creatureType)) == null) {
                        return;
                    }
                    // The arguments are read from the stream in source order: a short, an int,
                    // then a byte.
                    creature.applyHpUpdate(message.getInput().readShort(), message.getInput().readInt(),
                            message.getInput().readByte());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            if (action == 1) {
                try {
                    // The effect id is read unsigned, giving 0 to 255, and is used as the decimal
                    // key into SkillEffect5.cache.
                    short effectId = (short) message.getInput().readUnsignedByte();
                    short length = message.getInput().readShort();
                    byte[] data = null;
                    // A length of zero or less reads no payload, so parseData receives null.
                    if (length > 0) {
                        data = new byte[length];
                        message.getInput().read(data);
                    }
                    MapData mapData;
                    if ((mapData = (MapData) SkillEffect5.cache.get(new StringBuffer().append(effectId).toString())) != null) {
                        // An entry is filled only once; later data for an already loaded entry is
                        // read and ignored. Data for an id that is not in the cache is dropped.
                        if (!mapData.loaded) {
                            SkillEffect5 parsed;
                            (parsed = new SkillEffect5()).parseData(data);
                            mapData.objects = parsed.frames;
                            mapData.regions = parsed.parts;
                            mapData.mapWidth = parsed.sizeX;
                            mapData.mapHeight = parsed.sizeY;
                            mapData.tiles = parsed.sequence;
                            mapData.flagBytes = parsed.offsets;
                            mapData.tileMap = parsed.tracks;
                            mapData.loaded = true;
                            return;
                        }
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            if (action != 2) {
                return;
            }
            try {
                byte creatureType = message.getInput().readByte();
                Creature creature;
                if ((creature = Creature.findById(message.getInput().readInt(), creatureType)) == null) {
                    return;
                }
                creature.markEffectDone(message.getInput().readShort());
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * This resets every cached packet field to 0.
     */
    public static void clears() {
        cachedShort = 0;
        lastStatus = 0;
        moveCode = 0;
        actionCode = 0;
        beFireType = 0;
        flagCode = 0;
        cachedByte = 0;
        leaveCode = 0;
    }
}
