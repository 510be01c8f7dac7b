/*
 * Decodes server packets about items from a DataStream and applies them to the shared static lists
 * in PlayerData (inventory, clan inventory, chest, equipment, fashion) and to dropped-item actors
 * on the map. applyUpdate reads a sub-type byte: 0 rebuilds a whole list, 1 inserts or replaces
 * one entry, and 2 removes one; listFor picks the target list from the mode byte. The private
 * readers parse potions, equipment and quest items field by field in a fixed order, so the byte
 * layout they expect must match the sender exactly. applyItemUpdate either spawns a new ItemDrop
 * through readDropItem or sends an existing drop homing toward an actor. Read errors are caught
 * and printed, and any list changes made before the failure stay in place.
 */
package game7;

import game.com.team.sttt2.GameMidlet;

/**
 * The handler methods live on an instance, but all the data they read and write is static, in
 * PlayerData, MainCanvas, GameScreen and the item registries.
 */
public final class PacketHandler extends Hud {

    private int classId = 15;

    public static byte cachedMode;
    private static byte state;

    /**
     * mode chooses the target list through listFor (1 clan inventory, 4 chest, anything else
     * inventory) and also changes the wire layout: mode 0 carries an extra int and rebinds quick
     * slots, modes 1 and 4 skip the equipment and fashion blocks, and mode 4 skips quest items and
     * reopens the shop tabs after a full sync. TabScreen.refreshPending is set at the end unless
     * an early return or exception happens first.
     */
    public final void applyUpdate(DataStream data, byte mode) {
        try {
            byte subType;
            // Sub-type 0 is a full sync. The two ints are always read first; in mode 0 a third int
            // for stanceE follows them on the wire, before the equipment block.
            if ((subType = data.getInput().readByte()) == 0) {
                int slotCount = data.getInput().readInt();
                int potionCount = data.getInput().readInt();
                // Mode 1 stores the two counters in stanceA and comboCountD; every other mode
                // stores them in comboCountA and skillCooldownC.
                if (mode != 1) {
                    if (mode == 0) {
                        PlayerData.stanceE = data.getInput().readInt();
                    }
                    PlayerData.comboCountA = slotCount;
                    PlayerData.skillCooldownC = potionCount;
                    // Equipment is cleared before the refill so that a sync replaces the list
                    // instead of appending. Its count is a single byte, and the loop index goes to
                    // readUpdateEquip as the slot index, which sets each item's exp value.
                    if (mode != 4) {
                        byte localI = data.getInput().readByte();
                        PlayerData.equipment.clear();

                        for (int localJ = 0; localJ < localI; localJ++) {
                            GameItem localItem = this.readUpdateEquip(data, localJ, true, true);
                            PlayerData.equipment.add(localItem);
                        }
                    }
                } else {
                    PlayerData.stanceA = slotCount;
                    PlayerData.comboCountD = potionCount;
                }
                // The target list is emptied once. Potions, then game items, then quest items are
                // appended in that order, each section led by a short count. An entry with a
                // negative item id still uses up its header bytes but yields null and is skipped.
                listFor(mode).clear();

                short slotI = data.getInput().readShort();

                for (int slotJ = 0; slotJ < slotI; slotJ++) {
                    Potion localPotion;
                    // hasExtra false means the header is iconIndex, itemId, rawA and type. hasFlag
                    // false means no trailing flag byte. hasAux true allows the trailing UTF
                    // string once sessionState is above 6.
                    if ((localPotion = readEquipItem(data, false, false, mode, true)) != null) {
                        listFor(mode).add(localPotion);
                        if (mode == 0) {
                            // Only the player's own inventory (mode 0) triggers rebindAutoItem,
                            // after readEquipItem has already repointed matching quick slots.
                            PlayerData.rebindAutoItem(localPotion);
                        }
                    }
                }
                slotI = data.getInput().readShort();

                for (int slotJ = 0; slotJ < slotI; slotJ++) {
                    GameItem localGameItem;
                    if ((localGameItem = readItemEquip(data, false, false, true)) != null) {
                        listFor(mode).add(localGameItem);
                    }
                }
                // The chest (mode 4) sends no quest-item section, so reading one here would
                // consume bytes that belong to the next section.
                if (mode != 4) {
                    slotI = data.getInput().readShort();

                    for (int slotJ = 0; slotJ < slotI; slotJ++) {
                        QuestItem localQuestItem;
                        if ((localQuestItem = readFixedItem(data)) != null) {
                            listFor(mode).add(localQuestItem);
                        }
                    }
                }
                // Fashion is rebuilt only for modes other than 1 and 4. Like equipment, its count
                // is a byte and each entry gets its loop index as slot index.
                if (mode != 1 && mode != 4) {
                    slotI = data.getInput().readByte();
                    PlayerData.fashion.clear();

                    for (int slotJ = 0; slotJ < slotI; slotJ++) {
                        GameItem gameItem = this.readUpdateEquip(data, slotJ, true, true);
                        PlayerData.fashion.add(gameItem);
                    }
                }
            } else if (subType == 1) {
                // Sub-type 1 updates one entry, and opSlot selects its kind. Potions (kind 4) and
                // quest items (kind 6) are matched by group and itemId, game items (kind 3) by
                // itemId only. A match is replaced at the same index, so list order is kept;
                // otherwise the item is appended.
                byte opSlot;
                if ((opSlot = data.getInput().readByte()) == 1) {
                    Potion potion;
                    // hasFlag is true here, so one extra byte after rarity is read and discarded.
                    // A null result returns at once, skipping refreshPending.
                    if ((potion = readEquipItem(data, false, true, mode, true)) == null) {
                        return;
                    }
                    Item existing;
                    // Searches only the list for the current mode, so the same potion in another
                    // list is not affected.
                    if ((existing = Item.findItemByKindGroup((byte) 4, potion.group, potion.itemId, listFor(mode))) == null) {
                        listFor(mode).add(potion);
                    } else {
                        listFor(mode).set(potion, listFor(mode).indexOf(existing));
                    }
                    if (mode == 0) {
                        PlayerData.rebindAutoItem(potion);
                    }
                } else if (opSlot == 2) {
                    GameItem gameItem;
                    if ((gameItem = readItemEquip(data, false, false, true)) == null) {
                        return;
                    }
                    GameItem existing;
                    // The cast assumes findItemByKind with kind 3 returns a GameItem; a
                    // ClassCastException would land in the outer catch.
                    if ((existing = (GameItem) Item.findItemByKind((byte) 3, gameItem.itemId, listFor(mode))) == null) {
                        listFor(mode).add(gameItem);
                    } else {
                        listFor(mode).set(gameItem, listFor(mode).indexOf(existing));
                    }
                } else if (opSlot == 3) {
                    QuestItem questItem;
                    if ((questItem = readFixedItem(data)) == null) {
                        return;
                    }
                    Item existing;
                    if ((existing = Item.findItemByKindGroup((byte) 6, questItem.group, questItem.itemId, listFor(mode))) == null) {
                        listFor(mode).add(questItem);
                    } else {
                        listFor(mode).set(questItem, listFor(mode).indexOf(existing));
                    }
                }
            } else if (subType == 2) {
                // Sub-type 2 removes items. Only the slot byte and item id are used; the byte that
                // follows is read and ignored.
                byte opSlot = data.getInput().readByte();
                short itemId = data.getInput().readShort();
                data.getInput().readByte();
                byte kind;
                // toSlotType turns the wire slot byte into an item kind. A negative result means
                // nothing is removed, but refreshPending is still set.
                if ((kind = Item.toSlotType(opSlot)) >= 0) {
                    Item.removeItems(kind, itemId, listFor(mode), mode);
                }
            }
            // After a full chest sync, the shop and stock panels are reloaded, wrapped in a fresh
            // ItemList and shown as a tab view on the main screen, with the first tab selected.
            // The nested try keeps a UI failure from skipping refreshPending.
            if (mode == 4) {
                try {
                    if (subType == 0) {
                        ItemList backup = new ItemList("Readmess shopnpc2");
                        MainCanvas.shopPanel.reload();
                        backup.add(MainCanvas.shopPanel);
                        ((ListPanel) MainCanvas.shopPanel).viewMode = (byte) 4;
                        MainCanvas.stockPanel.reload();
                        backup.add(MainCanvas.stockPanel);
                        ((ListPanel) MainCanvas.stockPanel).viewMode = (byte) 5;
                        MainCanvas.tabView.setPanels(backup);
                        MainCanvas.tabView.selectedIndex = 0;
                        MainCanvas.tabView.setParent(MainCanvas.mainScreen);
                        BaseScreen.setState((byte) 0);
                        MainCanvas.tabView.show();
                        if (MainCanvas.shopPanel != null) {
                            MainCanvas.shopPanel.resetDelay();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Reached on every path that finishes without an early return, including unknown
            // sub-types, which change nothing.
            TabScreen.refreshPending = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Every mode other than 1 and 4, including 0, 2, 3 and negative values, maps to the regular
     * inventory.
     */
    private static ItemList listFor(byte mode) {
        if (mode == 1) {
            return PlayerData.clanInventory;
        }
        if (mode == 4) {
            return PlayerData.chest;
        }
        return PlayerData.inventory;
    }

    /**
     * Wire layout: questIndex, itemId and endDate, each a short (6 bytes). The template is looked
     * up in Item.dataVecC under the decimal text of itemId, for example id 37 under "37". If there
     * is no template, null is returned after the 6 bytes are consumed.
     */
    private static QuestItem readFixedItem(DataStream data) {
        QuestItem questItem = null;
        try {
            short questIndex = data.getInput().readShort();
            short itemId = data.getInput().readShort();
            short endDate = data.getInput().readShort();

            Item item;
            if ((item = (QuestItem) Item.dataVecC.get(new StringBuffer().append(itemId).toString())) == null) {
                return null;
            }

            // The new quest item (kind 6) takes every display field from the template except the
            // end date, which comes from the packet.
            questItem = new QuestItem((byte) 6, itemId, questIndex);
            questItem.setQuestData(item.iconIndex, item.name, item.stars, item.subtitle, item.description, item.category, endDate, item.attack, item.defense);
            questItem.showDescription(item.description, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return questItem;
    }

    /**
     * Header layout depends on hasExtra. When true it is itemId, buff int and mask int, with
     * iconIndex staying -1, rawA 0 and type 1. When false it is iconIndex, itemId and rawA as
     * shorts plus a type byte, which is not sent in mode 3, where type becomes 0. A negative
     * itemId stops after the header and returns null.
     */
    private static Potion readEquipItem(DataStream ds, boolean hasExtra, boolean hasFlag, byte mode, boolean hasAux) {
        Potion potion = null;
        try {
            short itemId;
            short iconIndex = -1;
            short rawA = 0;
            int buff = 0;
            int mask = 0;
            int rarity = 0;
            byte type = (byte) 1;

            if (hasExtra) {
                itemId = ds.getInput().readShort();
                buff = ds.getInput().readInt();
                mask = ds.getInput().readInt();

            } else {
                iconIndex = ds.getInput().readShort();
                itemId = ds.getInput().readShort();
                rawA = ds.getInput().readShort();
                if (mode == 3) {
                    type = (byte) 0;
                } else {
                    type = ds.getInput().readByte();
                }
            }

            if (itemId >= 0) {
                byte i;
                // The three attribute arrays follow in order: pairs of byte and short, triples of
                // shorts, then byte, byte, short. Each is sized by a signed byte, so a negative
                // count throws, is caught, and null is returned.
                int rawAttrCount = i = ds.getInput().readByte();
                AttrType[] attrType = new AttrType[rawAttrCount];

                for (int j = 0; j < rawAttrCount; j++) {
                    byte b1 = ds.getInput().readByte();
                    short s1 = ds.getInput().readShort();
                    attrType[j] = new AttrType(b1, s1);
                }
                i = ds.getInput().readByte();
                ItemBonus[] itemBonus1 = new ItemBonus[i];
                for (int j = 0; j < i; j++) {
                    short s1 = ds.getInput().readShort();
                    short s2 = ds.getInput().readShort();
                    short s4 = ds.getInput().readShort();
                    itemBonus1[j] = new ItemBonus(s1, s2, s4);
                }
                i = ds.getInput().readByte();
                AttrType[] rawAttrType = new AttrType[i];
                for (int j = 0; j < i; j++) {
                    byte b1 = ds.getInput().readByte();
                    byte b2 = ds.getInput().readByte();
                    short s3 = ds.getInput().readShort();
                    rawAttrType[j] = new AttrType(b1, b2, s3);
                }
                // rarity is only sent in the non-extra layout. In the extra layout it stays 0.
                if (!hasExtra) {
                    rarity = ds.getInput().readInt();
                }
                if (hasFlag) {
                    ds.getInput().readByte();
                }
                String str = "";
                if (hasAux) {
                    try {
                        // The trailing string is only present once sessionState is above 6. A read
                        // failure is swallowed and str stays empty.
                        if (GameMidlet.sessionState > 6) {
                            str = ds.getInput().readUTF();
                        }
                    } catch (Exception e) {
                    }
                }

                Item item = Potion.getPotion(itemId);

                // If the registry template's locked flag is set, the new potion copies the
                // template's display data and its full detail text. Otherwise it gets only the
                // packet fields and is added to Potion.potions itself.
                if (item.locked) {
                    potion = new Potion((byte) 4, itemId, iconIndex);
                    potion.setData(
                            item.iconIndex, item.name, item.stars, item.subtitle,
                            item.description, item.category, item.setBonus,
                            item.maxDurability, item.extraStat, item.altIconIndex);
                    potion.setUseData(rawA, buff, mask, rarity, type, str);
                    potion.noCount = hasExtra;
                    potion.setAttributes(attrType, itemBonus1, rawAttrType);
                    potion.addFullDetails(item.description, attrType, itemBonus1, rawAttrType);
                } else {
                    potion = new Potion((byte) 4, itemId, iconIndex, hasExtra);
                    potion.setUseData(rawA, buff, mask, rarity, type, str);
                    potion.setAttributes(attrType, itemBonus1, rawAttrType);
                    Potion.potions.add(potion);
                }

                // In mode 0, every quick slot whose current target has the same kind and group is
                // repointed to this new object and its button rebound. Without this, slots would
                // keep showing the replaced instance.
                if (mode == 0) {
                    Item updateItem = potion;
                    for (int j = 0; j < PlayerData.quickSlots.length; j++) {
                        if (PlayerData.quickSlots[j].target == null || PlayerData.quickSlots[j].target.kind != updateItem.kind || PlayerData.quickSlots[j].target.group != updateItem.group) {
                            continue;
                        }
                        PlayerData.quickSlots[j].assign(updateItem);
                        InGameScreen.slotButtons[j].bind(PlayerData.quickSlots[j]);
                        updateItem.dirty = true;
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return potion;
    }

    /**
     * Wire layout: itemId short (a negative id returns null after these 2 bytes), three attribute
     * arrays as in readEquipItem, four bytes (category, subtype, subtypeB, quality), then a UTF
     * string when hasDivs is set and sessionState is above 6. slotIndex becomes the item's third
     * constructor argument.
     */
    private GameItem readUpdateEquip(DataStream pkt, int slotIndex, boolean applyClass, boolean hasDivs) {
        GameItem resultItem = null;
        try {
            int fruitId = 0;
            short itemId = 0;
            if ((itemId = pkt.getInput().readShort()) >= 0) {
                byte sizeI;
                AttrType[] tmpType = new AttrType[sizeI = pkt.getInput().readByte()];
                for (int i = 0; i < sizeI; i++) {
                    byte a0 = pkt.getInput().readByte();
                    short a1 = pkt.getInput().readShort();
                    tmpType[i] = new AttrType(a0, a1);
                }
                sizeI = pkt.getInput().readByte();
                ItemBonus[] tmpBonus = new ItemBonus[sizeI];
                for (int i = 0; i < sizeI; i++) {
                    short b0 = pkt.getInput().readShort();
                    short b1 = pkt.getInput().readShort();
                    short b2 = pkt.getInput().readShort();
                    tmpBonus[i] = new ItemBonus(b0, b1, b2);
                }
                sizeI = pkt.getInput().readByte();
                AttrType[] tmpFixedType = new AttrType[sizeI];
                for (int i = 0; i < sizeI; i++) {
                    byte c0 = pkt.getInput().readByte();
                    byte c1 = pkt.getInput().readByte();
                    short c2 = pkt.getInput().readShort();
                    tmpFixedType[i] = new AttrType(c0, c1, c2);
                }
                byte category = pkt.getInput().readByte();
                byte subtype = pkt.getInput().readByte();
                byte subtypeB = pkt.getInput().readByte();
                byte quality = pkt.getInput().readByte();
                String str = "";
                if (hasDivs) {
                    try {
                        if (GameMidlet.sessionState > 6) {
                            str = pkt.getInput().readUTF();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                Item item = GameItem.getById(itemId);
                // With a locked template, display info, attack, defense and price come from the
                // template. Otherwise those three stats are set to 0 and the item is added to
                // GameItem.itemDefs.
                if (item.locked) {
                    resultItem = new GameItem((byte) 3, itemId, (short) slotIndex);
                    resultItem.setInfo(item.iconIndex, item.name, item.description, item.typeIndex, item.stars, item.grade, item.icon, item.weight, item.subtype);
                    resultItem.setStats(item.attack, item.defense, item.price, category, subtype, subtypeB, quality, str);
                    resultItem.setAttributes(tmpType, tmpBonus, tmpFixedType);
                    resultItem.addBasicDetails(tmpType, tmpBonus, tmpFixedType);
                } else {
                    resultItem = new GameItem((byte) 3, itemId, (short) slotIndex);
                    resultItem.setStats(fruitId, fruitId, fruitId, category, subtype, subtypeB, quality, str);
                    resultItem.setAttributes(tmpType, tmpBonus, tmpFixedType);
                    GameItem.itemDefs.add(resultItem);
                }
                int slot = slotIndex;
                // Maps the slot index to exp: 0 gives 2, 1 gives 1, 2 gives 3, 3 gives 0, 4
                // through 7 keep their own value, and anything else gives -1. For example, slot 9
                // gives -1.
                resultItem.exp = (short) (slot == 0 ? 2 : slot == 1 ? 1 : slot == 2 ? 3 : slot == 3 ? 0 : slot == 4 ? 4 : slot == 5 ? 5 : slot == 6 ? 6 : slot == 7 ? 7 : -1);
                // When applyClass is set and the template's subtype is 2, the player's clan record
                // level is set to the template's icon value. This is skipped if there is no player
                // or clan record.
                if (applyClass && item.subtype == 2 && GameScreen.player != null && GameScreen.player.clanInfo != null) {
                    Record clanInfo = GameScreen.player.clanInfo;
                    clanInfo.level = item.icon;
                }
                return resultItem;
            }
        } catch (Exception ex) {
            new StringBuffer("Err readUpdateItemEquip:").append(resultItem.name).toString();
            ex.printStackTrace();
        }
        return resultItem;
    }

    /**
     * When trailing is set, the header is itemId plus two ints (slotIndex, slotCount) and slotKind
     * stays -1. Otherwise it is slotKind then itemId, and the ints stay 0. The negative-id,
     * attribute-array and locked-template rules are the same as in readUpdateEquip.
     */
    private static GameItem readItemEquip(DataStream in, boolean trailing, boolean includeSlots, boolean includeName) {
        GameItem gi = null;
        try {
            short itemId;
            short slotKind = -1;
            int slotIndex = 0;
            int slotCount = 0;
            int maskC = 0;
            byte maskE = 0;
            if (trailing) {
                itemId = in.getInput().readShort();
                slotIndex = in.getInput().readInt();
                slotCount = in.getInput().readInt();
            } else {
                slotKind = in.getInput().readShort();
                itemId = in.getInput().readShort();
            }
            if (itemId >= 0) {
                byte attrCountA = 0;
                AttrType[] attrTypes = new AttrType[attrCountA = in.getInput().readByte()];
                for (int ai = 0; ai < attrCountA; ai++) {
                    byte xa = in.getInput().readByte();
                    short xb = in.getInput().readShort();
                    attrTypes[ai] = new AttrType(xa, xb);
                }
                byte bundleCount = 0;
                ItemBonus[] bundles = new ItemBonus[bundleCount = in.getInput().readByte()];
                for (int bi = 0; bi < bundleCount; bi++) {
                    short ba = in.getInput().readShort();
                    short bb = in.getInput().readShort();
                    short bc = in.getInput().readShort();
                    bundles[bi] = new ItemBonus(ba, bb, bc);
                }
                byte attrCountB = 0;
                AttrType[] attrTypesB = new AttrType[attrCountB = in.getInput().readByte()];
                for (int ai = 0; ai < attrCountB; ai++) {
                    byte xa = in.getInput().readByte();
                    byte xb = in.getInput().readByte();
                    short xc = in.getInput().readShort();
                    attrTypesB[ai] = new AttrType(xa, xb, xc);
                }
                byte typeA = 0;
                byte typeB = 0;
                byte typeC = 0;
                // After the attributes, the trailing layout sends three bytes. The other layout
                // interleaves an int (maskC) after the first byte and adds a fifth byte (maskE).
                if (trailing) {
                    typeA = in.getInput().readByte();
                    typeB = in.getInput().readByte();
                    typeC = in.getInput().readByte();
                } else {
                    typeA = in.getInput().readByte();
                    maskC = in.getInput().readInt();
                    typeB = in.getInput().readByte();
                    typeC = in.getInput().readByte();
                    maskE = in.getInput().readByte();
                }
                short[] slotArray = null;
                // The slot list arrives as comma-separated text. Each non-empty part is parsed as
                // a short, and an empty part leaves 0 at its position. A non-numeric part throws
                // and the method returns null.
                if (includeSlots) {
                    String slotList = in.getInput().readUTF();
                    String[] parts = MathUtil.split(slotList, ",", 0);
                    slotArray = new short[parts.length];
                    for (int pi = 0; pi < parts.length; pi++) {
                        if (!parts[pi].equals("")) {
                            slotArray[pi] = Short.parseShort(parts[pi]);
                        }
                    }
                }
                String grantMessage = "";
                if (includeName) {
                    try {
                        if (GameMidlet.sessionState > 6) {
                            grantMessage = in.getInput().readUTF();
                        }
                    } catch (Exception ex) {
                    }
                }
                Item itemRef = GameItem.getById(itemId);
                if (itemRef.locked) {
                    gi = new GameItem((byte) 3, itemId, slotKind);
                    gi.setInfo(itemRef.iconIndex, itemRef.name, itemRef.description, itemRef.typeIndex, itemRef.stars, itemRef.grade, itemRef.icon, itemRef.weight, itemRef.subtype);
                    gi.setStats(slotIndex, slotCount, maskC, typeA, typeB, typeC, maskE, grantMessage);
                    gi.setAttributes(attrTypes, bundles, attrTypesB);
                    gi.addBasicDetails(attrTypes, bundles, attrTypesB);
                } else {
                    gi = new GameItem((byte) 3, itemId, slotKind);
                    gi.setStats(slotIndex, slotCount, maskC, typeA, typeB, typeC, maskE, grantMessage);
                    gi.setAttributes(attrTypes, bundles, attrTypesB);
                    GameItem.itemDefs.add(gi);
                }
                // The parsed slots replace the item's slotIndexes only when at least six were
                // sent. Shorter lists are parsed but dropped.
                if (includeSlots && slotArray.length >= 6) {
                    gi.slotIndexes = slotArray;
                }
                return gi;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return gi;
    }

    /**
     * The leading byte selects the action. 0 reads an actor id and a drop body and adds the new
     * drop to the game screen. 1 updates an existing drop. Any other value is ignored.
     */
    public final void applyItemUpdate(DataStream data) {
        try {
            byte mode;
            if ((mode = data.getInput().readByte()) == 0) {
                short i = data.getInput().readShort();
                // posX and posY of -1 go to the ItemDrop as its second coordinate pair. readExtra
                // true means the drop's start position comes from a referenced actor.
                ItemDrop drop = readDropItem(data, i, -1, -1, true);
                GameScreen.addCharacter(drop);
                return;
            }
            if (mode != 1) {
                return;
            }
            short picId = data.getInput().readShort();
            byte kind = data.getInput().readByte();
            int targetId = data.getInput().readInt();
            ItemDrop drop;
            // The drop is found by its id and the slot type mapped from the kind byte. If it is
            // not found, the packet is ignored.
            if ((drop = (ItemDrop) Actor.find(picId, Item.toSlotType(kind))) == null) {
                return;
            }
            // A targetId of -1 makes the drop home without a follow actor. Any other id must
            // resolve to an actor of class 0, or the method returns before homing is set.
            if (targetId != -1) {
                Actor target;
                if ((target = Actor.find(targetId, (byte) 0)) == null) {
                    return;
                }
                drop.followActor = target;
                drop.setDelay(-10);
            }
            drop.homing = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Layout starts with a type byte and an id short. Type 0 (kind 5) sends one more size byte
     * that picks the icon and uses the id's decimal text as the name. Types 1, 2 and 3 take name
     * and icons from the potion, game-item or quest template. Any other type leaves kind 0 and the
     * defaults.
     */
    private static ItemDrop readDropItem(DataStream data, short actorId, int posX, int posY, boolean readExtra) {
        ItemDrop drop = null;
        try {
            byte type = data.getInput().readByte();
            short imgId = data.getInput().readShort();
            byte subIndex = (byte) 0;
            int tab = 0;
            int kind = 0;
            String name = "";
            short iconIndex = 0;
            short altIcon = 0;
            byte locked = (byte) -1;
            if (type == 3) {
                Item item = (QuestItem) Item.dataVecC.get(new StringBuffer().append(imgId).toString());
                if (item != null) {
                    kind = 6;
                    name = item.name;
                    iconIndex = item.iconIndex;
                    altIcon = item.altIconIndex;
                }
            } else if (type == 0) {
                kind = 5;
                name = new StringBuffer().append(imgId).toString();
                byte size = data.getInput().readByte();
                if (size == 0) {
                    iconIndex = 69;
                } else if (size == 1) {
                    iconIndex = 68;
                } else if (size == 2) {
                    iconIndex = 209;
                }
            } else if (type == 1) {
                Item item = Potion.getPotion(imgId);
                // If the potion template's locked flag is not set, kind stays 0 and a bare potion
                // is added to Potion.potions.
                if (item.locked) {
                    kind = 4;
                    name = item.name;
                    iconIndex = item.iconIndex;
                    altIcon = item.altIconIndex;
                } else {
                    Potion potion = new Potion((byte) 4, imgId, (short) 0, false);
                    Potion.potions.add(potion);
                }
            } else if (type == 2) {
                Item item = null;
                // If the game-item template's locked flag is not set, a bare item is added to
                // GameItem.itemDefs and subIndex stays 0, so tab ends up -1.
                if ((item = GameItem.getById(imgId)).locked) {
                    kind = 3;
                    name = item.name;
                    iconIndex = item.iconIndex;
                    subIndex = item.icon;
                    locked = item.subtype;
                    altIcon = item.altIconIndex;
                } else {
                    GameItem gameItem = new GameItem((byte) 3, imgId, (short) 0);
                    GameItem.itemDefs.add(gameItem);
                }
                // Only game items reach this mapping: icon value 2 gives tab 0, 5 gives tab 1, 3
                // gives tab 2, and anything else gives -1.
                if (subIndex == 2) {
                    tab = 0;
                } else if (subIndex == 5) {
                    tab = 1;
                } else if (subIndex == 3) {
                    tab = 2;
                } else {
                    tab = -1;
                }
            }
            int xx = 0;
            int yy = 0;
            // Two actor references follow, refId and then refClass with refActorId. The drop
            // starts at the actor found by refActorId and refClass, otherwise at the class-0 actor
            // refId, otherwise at 0,0. A class-7 reference with npcClass 9 is also switched to
            // state 2.
            if (readExtra) {
                int refId = data.getInput().readInt();
                byte refClass = data.getInput().readByte();
                int refActorId = data.getInput().readInt();
                Actor ref;
                if ((ref = Actor.find(refActorId, refClass)) != null) {
                    xx = ref.posX;
                    yy = ref.posY;
                    if (refClass == 7 && ref.npcClass == 9) {
                        ref.setState(2);
                    }
                } else if ((ref = Actor.find(refId, (byte) 0)) != null) {
                    xx = ref.posX;
                    yy = ref.posY;
                }
            }
            // Any exception before this line leaves drop null, so applyItemUpdate passes null on
            // to addCharacter.
            drop = new ItemDrop((byte) kind, actorId, name, xx, yy, posX, posY, iconIndex, locked, (byte) tab, altIcon);
        } catch (Exception ex) {
            new StringBuffer("readItem_Drop ").append(ex.toString()).toString();
        }
        return drop;
    }
}
