/*
 * Decodes server messages from a ByteStream into client state: chat lines with attached items,
 * actor cards and statuses, daily reward lists, the active HUD target's color list, equipment
 * upgrade results and options, and cached effect data. Each handler reads fields from
 * msg.inputStream() in a fixed order, and only the counts and lengths read along the way say how
 * much follows, so every read must match the sender byte for byte. Attached items come in two
 * layouts chosen by GameMidlet.sessionCount, and items with no ready template are queued in
 * Potion.potionList or Item2.pendingItems. Handlers catch exceptions and print the stack trace, so
 * a short or malformed message can leave partial state behind. clears() resets the static byte and
 * short fields.
 */
package game6;

import game.com.team.sttt.GameMidlet;

public final class PacketHandler extends HudRenderer {

    /**
     * Static state of this class; in the code here it is only written by clears(), which sets each
     * of these eight fields to 0.
     */
    private static short lastId;
    private static byte mode;
    private static byte phase;
    public static byte pendingByte;
    public static byte kind;
    private static byte subState;
    private static byte lastStateFlag;
    private static byte extraState;

    /**
     * Reads one chat entry: a type byte, an id short, a sender int, a name when the sender is not
     * -1, the text, and a long timestamp. Only typeFriend and typeAction add a line. Any other
     * type consumes just this header and then refreshes the panel.
     */
    private static void handleItemUpdate(ByteStream msg) {
        try {
            String name;
            int level = 0;
            byte chatType = msg.inputStream().readByte();
            short chatId = msg.inputStream().readShort();
            int senderId;
            // A sender id of -1 marks a system message: no name is on the wire, Strings.systemName
            // is used, and level becomes 6 instead of 0.
            if ((senderId = msg.inputStream().readInt()) == -1) {
                level = 6;
                name = Strings.systemName;
            } else {
                name = msg.inputStream().readUTF();
            }
            String message = msg.inputStream().readUTF();
            // The server timestamp becomes an offset from GameCanvas.lastFrameTime, e.g. a stamp
            // of 10500 with lastFrameTime 10000 gives 500.
            long time = msg.inputStream().readLong() - GameCanvas.lastFrameTime;
            if (chatType == ChatLine.typeFriend) {
                ChatLine.appendMessage(chatId, Player.chatSystem, chatType, senderId, name, message, time, PopupMenu.contentWidth, level, 0, 0xff3e3e3e);
            } else if (chatType == ChatLine.typeAction) {
                // Action lines carry a byte count of attached items. A count above 127 reads as
                // negative, so the loop does not run and the menu list is empty.
                byte list = msg.inputStream().readByte();
                VectorList menuItems = new VectorList();
                for (int i = 0; i < list; i++) {
                    Item item = new Item();
                    // The branch taken decides the byte order of every later field, so the
                    // session-count threshold here must match the one the sender used.
                    if (GameMidlet.sessionCount < 8) {
                        // older clients: item id comes before the type
                        short itemId = msg.inputStream().readShort();
                        byte type = msg.inputStream().readByte();
                        // In this layout the image id is the wire id itself. Wire type 1 becomes
                        // Item.type 4 with a count, 2 becomes 3, 0 becomes a currency amount of
                        // type 5, and 3 becomes 6 with a count. An unknown type reads nothing more
                        // and leaves a default Item.
                        if (type == 1) {
                            short count = msg.inputStream().readShort();
                            item.type = 4;
                            item.count = count;
                            item.imageId = itemId;
                        } else if (type == 2) {
                            item.type = 3;
                            item.imageId = itemId;
                        } else if (type == 0) {
                            // Currency entries read a currency byte and an int amount. The amount
                            // goes through MathUtil.toAmount, and currency values 0, 1 and 2 each
                            // pick an image id; any other value leaves imageId unchanged.
                            byte currencyType = msg.inputStream().readByte();
                            int amount = msg.inputStream().readInt();
                            item.type = 5;
                            item.amountValue = MathUtil.toAmount(amount);
                            if (currencyType == 0) {
                                item.imageId = 13;
                            } else if (currencyType == 1) {
                                item.imageId = 68;
                            } else if (currencyType == 2) {
                                item.imageId = 15;
                            }
                        } else if (type == 3) {
                            short count = msg.inputStream().readShort();
                            item.type = 6;
                            item.count = count;
                            item.imageId = itemId;
                        }
                    } else {
                        // Newer layout: type comes before id, and image ids come from a local
                        // template rather than from the wire id.
                        byte type = msg.inputStream().readByte();
                        short itemId = msg.inputStream().readShort();
                        if (type == 1) {
                            short count = msg.inputStream().readShort();
                            Item template;
                            // If the potion template for this id has equipped set, its two image
                            // ids are copied. Otherwise a placeholder Potion takes the count, is
                            // queued in Potion.potionList and replaces item, so the menu list
                            // holds the queued object.
                            if ((template = Potion.getPotion(itemId)).equipped) {
                                item.type = 4;
                                item.count = count;
                                item.imageId = template.imageId;
                                item.altImageId = template.altImageId;
                            } else {
                                (item = new Potion((byte) 4, itemId, (short) 0, false)).count = count;
                                Potion.potionList.add(item);
                            }
                        } else if (type == 2) {
                            item.type = 3;
                            Item template;
                            // Type 2 follows the same rule through Item2.forId, queuing a new
                            // Item2 in Item2.pendingItems when the template is not equipped.
                            if ((template = Item2.forId(itemId)).equipped) {
                                item.type = 3;
                                item.imageId = template.imageId;
                                item.altImageId = template.altImageId;
                            } else {
                                item = new Item2((byte) 3, itemId, (short) 0);
                                Item2.pendingItems.add(item);
                            }
                        } else if (type == 0) {
                            byte type2 = msg.inputStream().readByte();
                            int amount = msg.inputStream().readInt();
                            item.type = 5;
                            item.amountValue = MathUtil.toAmount(amount);
                            if (type2 == 0) {
                                item.imageId = 13;
                            } else if (type2 == 1) {
                                item.imageId = 68;
                            } else if (type2 == 2) {
                                item.imageId = 15;
                            }
                        } else if (type == 3) {
                            short count = msg.inputStream().readShort();
                            Item template;
                            // Type 3 looks the template up in Item.pool3 with the id as a string
                            // key. If none is found, the count is still consumed but the entry
                            // stays a default Item.
                            if ((template = (QuestItem) Item.pool3.get("" + itemId)) != null) {
                                item.type = 6;
                                item.count = count;
                                item.imageId = template.imageId;
                                item.altImageId = template.altImageId;
                            }
                        }
                    }
                    // Every decoded entry is added, including defaults from unknown types, so menu
                    // positions follow wire order.
                    menuItems.add(item);
                }
                ChatLine.appendMessageMenu(chatId, Player.chatSystem, chatType, menuItems, senderId, name, message, time, PopupMenu.contentWidth, level, 0, 0xff3e3e3e);
            }
            // Runs after both chat branches and after unmatched types; an exception in any earlier
            // read skips it.
            GameCanvas.systemPanel.refresh();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads a slot byte, then an actor key of an int followed by a byte. Slot 0 turns a card on
     * with an image id and a byte-counted icon list. Slot 1 turns it off. Any other slot, or an
     * actor that is not found, returns without change.
     */
    public static void handleCardUpdate(ByteStream msg) {
        try {
            byte slot = msg.inputStream().readByte();
            Actor npc;
            // Java evaluates arguments left to right, so the int is read before the byte, matching
            // the wire order.
            if ((npc = Actor.find(msg.inputStream().readInt(), msg.inputStream().readByte())) == null) {
                return;
            }
            if (slot == 0) {
                short imgId = msg.inputStream().readShort();
                byte iconCount;
                // The count byte sizes the array. A negative count throws
                // NegativeArraySizeException, which the catch below prints.
                byte[] iconId = new byte[iconCount = msg.inputStream().readByte()];
                for (int i = 0; i < iconId.length; ++i) {
                    iconId[i] = msg.inputStream().readByte();
                }
                npc.setCard(true, imgId, iconCount, iconId);
            } else {
                if (slot != 1) {
                    return;
                }
                npc.setCard(false, (short) 0, (byte) 0, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The first byte picks the action: 0 carries a reward list, 1 closes one dialog, and 3 closes
     * another and resets one listed item. The second byte (value) and third byte (index) are read
     * for every action, and both feed setRewardStatus at the end.
     */
    public static void handleDailyReward(ByteStream msg) {
        try {
            int expiredCount = 0;
            byte count = msg.inputStream().readByte();
            new StringBuffer(">>>>>>>>>>>>qua: ").append(count).toString();
            byte value = msg.inputStream().readByte();
            new StringBuffer(">>>>>>>>>>>>isnhanchua: ").append(value).toString();
            byte index = msg.inputStream().readByte();
            new StringBuffer(">>>>>>>>>>>>numdanhan: ").append(index).toString();
            // Action 0: a byte count of reward items, decoded with the same two layouts used for
            // chat attachments.
            if (count == 0) {
                byte name = msg.inputStream().readByte();
                VectorList name2 = new VectorList();
                int i = 0;
                while (i < name) {
                    Item quest = new Item();
                    if (GameMidlet.sessionCount < 8) {
                        short itemId = msg.inputStream().readShort();
                        byte type = msg.inputStream().readByte();
                        if (type == 1) {
                            short currHp = msg.inputStream().readShort();
                            quest.type = 4;
                            quest.count = currHp;
                            quest.imageId = itemId;
                        } else if (type == 2) {
                            quest.type = 3;
                            quest.imageId = itemId;
                        } else if (type == 0) {
                            byte currencyType = msg.inputStream().readByte();
                            int gold = msg.inputStream().readInt();
                            quest.type = 5;
                            quest.amountValue = MathUtil.toAmount(gold);
                            if (currencyType == 0) {
                                quest.imageId = 13;
                            } else if (currencyType == 1) {
                                quest.imageId = 68;
                            } else if (currencyType == 2) {
                                quest.imageId = 15;
                            }
                        } else if (type == 3) {
                            short currHp = msg.inputStream().readShort();
                            quest.type = 6;
                            quest.count = currHp;
                            quest.imageId = itemId;
                        }
                    } else {
                        byte type = msg.inputStream().readByte();
                        short itemId = msg.inputStream().readShort();
                        Item item;
                        if (type == 1) {
                            short currHp = msg.inputStream().readShort();
                            if ((item = Potion.getPotion(itemId)).equipped) {
                                quest.type = 4;
                                quest.count = currHp;
                                quest.imageId = item.imageId;
                                quest.altImageId = item.altImageId;
                            } else {
                                (quest = new Potion((byte) 4, itemId, (short) 0, false)).count = currHp;
                                Potion.potionList.add(quest);
                            }
                        } else if (type == 2) {
                            quest.type = 3;
                            if ((item = Item2.forId(itemId)).equipped) {
                                quest.type = 3;
                                quest.imageId = item.imageId;
                                quest.altImageId = item.altImageId;
                            } else {
                                quest = new Item2((byte) 3, itemId, (short) 0);
                                Item2.pendingItems.add(quest);
                            }
                        } else if (type == 0) {
                            byte currencyType = msg.inputStream().readByte();
                            int gold = msg.inputStream().readInt();
                            quest.type = 5;
                            quest.amountValue = MathUtil.toAmount(gold);
                            if (currencyType == 0) {
                                quest.imageId = 13;
                            } else if (currencyType == 1) {
                                quest.imageId = 68;
                            } else if (currencyType == 2) {
                                quest.imageId = 15;
                            }
                        } else if (type == 3) {
                            short currHp = msg.inputStream().readShort();
                            if ((item = (QuestItem) Item.pool3.get("" + itemId)) != null) {
                                quest.type = 6;
                                quest.count = currHp;
                                quest.imageId = item.imageId;
                                quest.altImageId = item.altImageId;
                            }
                        }
                    }
                    // Only above session count 8 does each entry carry a trailing byte stored in
                    // statB, and entries where it is 0 are counted. At exactly 8 the newer layout
                    // is used but this byte is not read.
                    if (GameMidlet.sessionCount > 8) {
                        quest.statB = msg.inputStream().readByte();
                        if (quest.statB == 0) {
                            ++expiredCount;
                        }
                    }
                    new StringBuffer(String.valueOf(i)).append("  it.expire = ").append(quest.statB).append("  ").append(index).toString();
                    name2.add(quest);
                    ++i;
                }
                // The flag is true when fewer entries have statB 0 than index. For example, index
                // 3 with two zero entries gives true and with three gives false. When the extra
                // byte is absent the count stays 0, so the flag is true for any positive index.
                boolean bl = false;
                if (expiredCount < index) {
                    bl = true;
                }
                byte fixedDailyRewardGoldAmount = 0;
                byte fixedDailyRewardGoldSilver = 0;
                // Two trailing bytes are on the wire only above session count 8; otherwise both
                // values passed on stay 0.
                if (GameMidlet.sessionCount > 8) {
                    fixedDailyRewardGoldAmount = msg.inputStream().readByte();
                    fixedDailyRewardGoldSilver = msg.inputStream().readByte();
                }
                GameCanvas.mapScreen.showDailyRewards(name2, bl, fixedDailyRewardGoldAmount, fixedDailyRewardGoldSilver);
            } else if (count == 1) {
                GameCanvas.endDialog("nhanquahangngay");
            } else if (count == 3) {
                GameCanvas.endDialog("nhanquahangngay_nhanlai");
                // Action 3 reads a position in ItemSelectDialog.items and then two bytes. Only the
                // non-null item at that exact position gets statB 0; a position outside the list
                // changes nothing.
                byte num = msg.inputStream().readByte();
                byte totalRuby = msg.inputStream().readByte();
                byte totalGold = msg.inputStream().readByte();
                new StringBuffer(">>>>>>>>>>>>nhanquahangngay_nhanlai: ").append(num).toString();
                int i = 0;
                while (i < ItemSelectDialog.items.size()) {
                    Item itemService;
                    if (!((itemService = (Item) ItemSelectDialog.items.get(i)) == null || i != num)) {
                        itemService.statB = 0;
                    }
                    ++i;
                }
                // The bonus display is set only when index is positive, using the two bytes read
                // just above.
                if (0 < index) {
                    GameCanvas.mapScreen.setBonusReward(true, totalRuby, totalGold);
                }
                new StringBuffer("---id:").append(num).append(": ").append(index).append(":").append(value).toString();
            }
            // Runs for every action, including unmatched ones: value 0 maps to false and any other
            // value to true.
            boolean bl = true;
            if (value == 0) {
                bl = false;
            }
            GameCanvas.mapScreen.setRewardStatus(bl, index);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing unless a HUD target is active. Otherwise it replaces that target's color
     * entries with a byte-counted list, switches the target to mode 1, shows the list in HUD slot
     * 4 and moves nextAutoPotionTime 5000 ms past the current frame time.
     */
    private static void handleColorList(ByteStream msg) {
        try {
            if (GameHud.activeTarget == null) {
                return;
            }
            byte count = msg.inputStream().readByte();
            // The list is cleared before reading, so a message that fails midway leaves only the
            // entries read so far.
            GameHud.activeTarget.colorEntries.clear();
            int i = 0;
            while (i < count) {
                int itemId = msg.inputStream().readInt();
                // Per-entry wire order is int id, UTF name, byte class, int color, short value;
                // the entry is created from the id before the other fields are read.
                String colorName = msg.inputStream().readUTF();
                ColorEntry entry = new ColorEntry(itemId);
                byte colorClass = msg.inputStream().readByte();
                int colorHex = msg.inputStream().readInt();
                short expValue = msg.inputStream().readShort();
                new StringBuffer("----color_name:").append(colorName).append(":").append(colorHex).append(":").append(expValue).toString();
                entry.name = colorName;
                entry.colorType = colorClass;
                entry.color = colorHex;
                entry.value = expValue;
                GameHud.activeTarget.colorEntries.add(entry);
                ++i;
            }
            GameHud.activeTarget.setMode((byte) 1);
            if (GameHud.activeTarget != null && GameHud.activeTarget.colorEntries != null) {
                GameScreen.hudManager.showList(4, GameHud.activeTarget.colorEntries);
            }
            // For example, a frameTime of 20000 sets the next time to 25000.
            GameHud.nextAutoPotionTime = GameCanvas.frameTime + 5000L;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The first byte picks the branch: 0 is an upgrade result, 1 is a list of upgrade options for
     * a dropped item, and 2 opens the sell tab menu. Results are shown only when menuTabB is the
     * current screen and its active panel type is 8 or 9, but the message is fully read either
     * way.
     */
    public final void handleMapUpdate(ByteStream msg) {
        try {
            ActorSpec[] itemId = null;
            EntryDef[] itemIndex = null;
            ActorSpec[] extraSpecs = null;
            byte infoType;
            if ((infoType = msg.inputStream().readByte()) == 0) {
                byte invId = msg.inputStream().readByte();
                short select = -1;
                // The item id and the three arrays are on the wire only when invId is 0. For any
                // other value select stays -1, no equipment is built, and showUpgradeResult
                // receives null.
                if (invId == 0) {
                    select = msg.inputStream().readShort();
                    byte index;
                    // Each array has a byte length prefix: first (byte, short) pairs, then (short,
                    // short, short) triples, then (byte, byte, short) triples.
                    itemId = new ActorSpec[index = msg.inputStream().readByte()];
                    for (int i = 0; i < index; ++i) {
                        byte eff = msg.inputStream().readByte();
                        short raw = msg.inputStream().readShort();
                        itemId[i] = new ActorSpec(eff, raw);
                    }
                    byte rarity;
                    itemIndex = new EntryDef[rarity = msg.inputStream().readByte()];
                    for (int i = 0; i < rarity; ++i) {
                        short type = msg.inputStream().readShort();
                        short minLv = msg.inputStream().readShort();
                        short maxLv = msg.inputStream().readShort();
                        itemIndex[i] = new EntryDef(type, minLv, maxLv);
                    }
                    byte length;
                    extraSpecs = new ActorSpec[length = msg.inputStream().readByte()];
                    for (int i = 0; i < length; ++i) {
                        byte eff = msg.inputStream().readByte();
                        byte level = msg.inputStream().readByte();
                        short raw = msg.inputStream().readShort();
                        extraSpecs[i] = new ActorSpec(eff, level, raw);
                    }
                }
                Potion equipment = null;
                if (select >= 0) {
                    Item template;
                    // With an equipped template, the new Potion copies every template detail, gets
                    // stats with 1 as the first value, and gets a full description built from the
                    // three arrays. Otherwise a placeholder with the same stats and lists is
                    // queued in Potion.potionList without a description.
                    if ((template = Potion.getPotion(select)).equipped) {
                        (equipment = new Potion((byte) 4, select, (short) 0))
                                .setDetails(template.imageId, template.amountValue, template.bonus, template.flavorText, template.info, template.slot, template.charges, template.bonusTwo, template.exp, template.altImageId);
                        equipment.setStats((short) 1, template.minValue, template.maxValue, template.price, (byte) 0, "");
                        equipment.setLists(itemId, itemIndex, extraSpecs);
                        equipment.addFullDescription(template.info, itemId, itemIndex, extraSpecs);
                    } else {
                        (equipment = new Potion((byte) 4, select, (short) 0, false)).setStats((short) 1, template.minValue, template.maxValue, template.price, (byte) 0, "");
                        equipment.setLists(itemId, itemIndex, extraSpecs);
                        Potion.potionList.add(equipment);
                    }
                }
                new StringBuffer("--up:").append(invId).append(":").append(select).toString();
                if (GameCanvas.currentScreen == GameCanvas.menuTabB && GameCanvas.menuTabB.activePanel.panelType == 8) {
                    GameCanvas.menuTabB.activePanel.showUpgradeResult(invId, equipment);
                }
            } else if (infoType == 1) {
                // The dropped item is read first by readDropEquip with all three flags false,
                // followed by a byte count of option entries, each laid out like the result arrays
                // above.
                Item2 dropItem = readDropEquip(msg, false, false, false);
                VectorList upgradeList = new VectorList();
                byte count = msg.inputStream().readByte();
                for (int i = 0; i < count; ++i) {
                    short potionId = msg.inputStream().readShort();
                    byte value;
                    ActorSpec[] specs = new ActorSpec[value = msg.inputStream().readByte()];
                    for (int j = 0; j < value; ++j) {
                        byte rark = msg.inputStream().readByte();
                        short lv = msg.inputStream().readShort();
                        specs[j] = new ActorSpec(rark, lv);
                    }
                    byte length;
                    EntryDef[] entries = new EntryDef[length = msg.inputStream().readByte()];
                    for (int j = 0; j < length; ++j) {
                        short type = msg.inputStream().readShort();
                        short minLv = msg.inputStream().readShort();
                        short maxLv = msg.inputStream().readShort();
                        entries[j] = new EntryDef(type, minLv, maxLv);
                    }
                    byte max;
                    ActorSpec[] extras = new ActorSpec[max = msg.inputStream().readByte()];
                    for (int j = 0; j < max; ++j) {
                        byte t = msg.inputStream().readByte();
                        byte star = msg.inputStream().readByte();
                        short lv = msg.inputStream().readShort();
                        extras[j] = new ActorSpec(t, star, lv);
                    }
                    // Each option ends with a short that becomes the first setStats argument,
                    // where the result branch passes a constant 1.
                    short price = msg.inputStream().readShort();
                    Item template = Potion.getPotion(potionId);
                    Potion equipment;
                    if (template.equipped) {
                        (equipment = new Potion((byte) 4, potionId, (short) 0))
                                .setDetails(template.imageId, template.amountValue, template.bonus, template.flavorText, template.info, template.slot, template.charges, template.bonusTwo, template.exp, template.altImageId);
                        equipment.setStats(price, template.minValue, template.maxValue, template.price, (byte) 0, "");
                        equipment.setLists(specs, entries, extras);
                        equipment.addFullDescription(template.info, specs, entries, extras);
                    } else {
                        (equipment = new Potion((byte) 4, potionId, (short) 0, false))
                                .setStats(price, template.minValue, template.maxValue, template.price, (byte) 0, "");
                        equipment.setLists(specs, entries, extras);
                        Potion.potionList.add(equipment);
                    }
                    // Both template branches add their Potion, so the option list follows wire
                    // order.
                    upgradeList.add(equipment);
                }
                if (GameCanvas.currentScreen == GameCanvas.menuTabB && GameCanvas.menuTabB.activePanel.panelType == 9) {
                    GameCanvas.menuTabB.activePanel.showUpgradeOptions(dropItem, upgradeList);
                }
            } else if (infoType == 2) {
                // Reads nothing more from the message. It builds a one-tab list from the refreshed
                // sell tab, selects tab 0, sets loginScreen as the parent and MenuScreen2 state to
                // 1, and only then shows the menu.
                VectorList tabs = new VectorList("Readmess tach dakham");
                GameCanvas.sellTab.refresh();
                tabs.add(GameCanvas.sellTab);
                GameCanvas.menuTabB.setTabs(tabs);
                GameCanvas.menuTabB.selectedTab = 0;
                GameCanvas.menuTabB.setParent(GameCanvas.loginScreen);
                MenuScreen2.setState((byte) 1);
                GameCanvas.menuTabB.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Calls GameMidlet.instance.tickGame() once and prints any exception instead of passing it to
     * the caller.
     */
    public static void flushQueue() {
        try {
            GameMidlet.instance.tickGame();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ignores the message body and only closes the dialog keyed GOOGLE_PURCHASE_MESSAGE.
     */
    public static void handleGooglePurchase(ByteStream msg) {
        try {
            GameCanvas.endDialog("GOOGLE_PURCHASE_MESSAGE");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The first byte picks the branch: 0 sets a status on an actor, 1 loads effect data into a
     * cached LevelData, and 2 clears a status. Each branch has its own try/catch, and an actor
     * that is not found ends the call early.
     */
    public final void handleStatusUpdate(ByteStream msg) {
        try {
            byte action;
            if ((action = msg.inputStream().readByte()) == 0) {
                ByteStream stream = msg;
                try {
                    // Here the actor key is the byte first and then the int, the reverse of the
                    // wire order in handleCardUpdate, while find still takes (int, byte).
                    byte schedule = stream.inputStream().readByte();
                    Actor npc;
                    if ((npc = Actor.find(stream.inputStream().readInt(), schedule)) == null) {
                        return;
                    }
                    // Arguments are read left to right, so the wire order is short, int, byte.
                    npc.setStatus(stream.inputStream().readShort(), stream.inputStream().readInt(), stream.inputStream().readByte());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (action == 1) {
                ByteStream stream = msg;
                try {
                    // The effect id is an unsigned byte (0 to 255), followed by a short length.
                    // With a length of 0 or less, data stays null and no bytes are read.
                    short effectId = (short) stream.inputStream().readUnsignedByte();
                    short length = stream.inputStream().readShort();
                    byte[] data = null;
                    if (length > 0) {
                        data = new byte[length];
                        stream.inputStream().read(data);
                    }
                    LevelData levelData;
                    // The cache is keyed by the id as a string. Data is applied only to an entry
                    // that exists and is not dirty; setting dirty afterwards makes later messages
                    // for the same id skip the load, though their bytes are still consumed above.
                    if ((levelData = (LevelData) SkillEffect4.cache.get("" + effectId)) != null && !levelData.dirty) {
                        SkillEffect4 loader;
                        (loader = new SkillEffect4()).load(data);
                        levelData.entries = loader.frames;
                        levelData.objects = loader.parts;
                        levelData.width = loader.boundW;
                        levelData.height = loader.boundH;
                        levelData.flags = loader.sequence;
                        levelData.data = loader.offsets;
                        levelData.cells = loader.zones;
                        levelData.dirty = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (action == 2) {
                ByteStream stream = msg;
                try {
                    // Uses the same byte-then-int actor key as branch 0, followed by the short
                    // status id passed to clearStatus.
                    byte owner = stream.inputStream().readByte();
                    Actor mob;
                    if ((mob = Actor.find(stream.inputStream().readInt(), owner)) == null) {
                        return;
                    }
                    mob.clearStatus(stream.inputStream().readShort());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets each of the eight static fields of this class back to 0 and touches no other state.
     */
    public static void clears() {
        lastId = 0;
        mode = 0;
        phase = 0;
        pendingByte = 0;
        kind = 0;
        subState = 0;
        lastStateFlag = 0;
        extraState = 0;
    }
}
