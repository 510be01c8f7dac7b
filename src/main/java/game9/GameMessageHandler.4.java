/*
 * Decodes server messages about inventory contents, single item changes, item drops and mob aggro,
 * and writes the results into the static lists and fields of PlayerCharacter, Potion, Item2 and
 * the screens. applyUpdate reads a sub-type byte and then applies a full listing, an
 * add-or-replace of one entry, or a removal, using getContainer to pick the target list. The
 * private readers each consume one item record from the same stream in a fixed field order, so
 * callers must invoke them in exactly the order the records were written or every later field is
 * misread. When a looked-up template is not flagged, the item is built without template data and
 * queued in Potion.vecPotions or Item2.pendingItems. handleItemMessage either spawns a drop built
 * by readDropItem or marks an existing mob as aggressive.
 */
package game9;

import com.team.sttt3.GameMidlet;

// Reads item, equipment, quest and drop data from incoming streams and applies the results
// to the player, inventory and shop state.
public final class GameMessageHandler extends GameOverlay {
    private int delay = 15;
    private static short errorCount;
    public static byte mode;
    private static byte state;

    /**
     * typeUpdate picks the target list through getContainer (1 chest, 4 shop, anything else the
     * bag), and the value 0 also refreshes lastUpdate, worn and fashion lists and potion swaps.
     * Any exception while reading is caught below, so a broken message can leave a list partly
     * rebuilt.
     */
    public final void applyUpdate(ByteStream dis, byte typeUpdate) {
        try {
            // The sub-type selects the message shape: 0 is a full listing, 1 adds or replaces one
            // entry, 2 removes one entry. Any other value reads nothing more but still reaches the
            // shop block and the dirty flag.
            byte type = dis.getInput().readByte();
            int tmpX, tmpY;
            if (type == 0) {
                tmpX = dis.getInput().readInt();
                tmpY = dis.getInput().readInt();
                // For typeUpdate 1 the two ints are stored as zone coordinates; for every other
                // kind they become map coordinates, and for kind 0 an extra int for lastUpdate
                // follows them in the stream.
                if (typeUpdate != 1) {
                    if (typeUpdate == 0) {
                        PlayerCharacter.lastUpdate = dis.getInput().readInt();
                    }
                    PlayerCharacter.mapX = tmpX;
                    PlayerCharacter.mapY = tmpY;
                    // The shop listing has no worn-equipment block. For the other kinds a byte
                    // count precedes that many equipment records, and each loop index is passed as
                    // the slot number, which the reader remaps to equipSlot.
                    if (typeUpdate != 4) {
                        byte bodysize = dis.getInput().readByte();
                        PlayerCharacter.equipList.clear();
                        for (int j = 0; j < bodysize; j++) {
                            PlayerCharacter.equipList.add(temp_readEquipItemUpdate(dis, j, true, true));
                        }
                    }
                } else {
                    PlayerCharacter.zoneX = tmpX;
                    PlayerCharacter.zoneY = tmpY;
                }
                // Clearing first means the container ends up holding only the entries in this
                // listing; records that decode to null are skipped rather than kept from before.
                getContainer(typeUpdate).clear();
                // Three sections follow, each prefixed by its own short count: potions, equipment
                // and, except for the shop, quest items. The same variable holds each count in
                // turn.
                short countPotions = dis.getInput().readShort();
                for (int i = 0; i < countPotions; i++) {
                    Potion item = readItemSlot(dis, false, false, typeUpdate, true);
                    if (item != null) {
                        getContainer(typeUpdate).add(item);
                        if (typeUpdate == 0) {
                            // Only bag listings pass each potion to swapPotion; chest and shop
                            // potions are stored without it.
                            PlayerCharacter.swapPotion(item);
                        }
                    }
                }
                countPotions = dis.getInput().readShort();
                for (int i = 0; i < countPotions; i++) {
                    Item2 item = readEquipItem(dis, false, false, true);
                    if (item != null) {
                        getContainer(typeUpdate).add(item);
                    }
                }
                // Shop listings carry no quest-item section, so reading a count here for kind 4
                // would consume bytes that belong to nothing.
                if (typeUpdate != 4) {
                    countPotions = dis.getInput().readShort();
                    for (int i = 0; i < countPotions; i++) {
                        QuestItem item = temp_readQuestItemUpdate( dis);
                        if (item != null) {
                            getContainer(typeUpdate).add(item);
                        }
                    }
                }
                // Fashion items are sent only for listings that are neither chest nor shop, after
                // all three item sections.
                if (typeUpdate != 1 && typeUpdate != 4) {
                    byte bodysize = dis.getInput().readByte();
                    PlayerCharacter.fashionList.clear();
                    for (int j = 0; j < bodysize; j++) {
                        PlayerCharacter.fashionList.add(temp_readEquipItemUpdate(dis, j, true, true));
                    }
                }
            } else if (type == 1) {
                // The key selects the record kind: 1 potion, 2 equipment, 3 quest item. A record
                // that decodes to null returns at once, which also skips the shop refresh and the
                // dirty flag.
                byte key = dis.getInput().readByte();
                if (key == 1) {
                    // is4Client is true here, so readItemSlot consumes one extra byte that the
                    // full-listing path does not send.
                    Item item = readItemSlot(dis, false, true, typeUpdate, true);
                    if (item == null) {
                        return;
                    }

                    // A potion matches on kind 4 plus typeId and spare. A match is replaced at its
                    // existing index so list order is kept; for example, a match at index 3 puts
                    // the new item at index 3, and no match appends it at the end.
                    Item itemfound = Item.findByTypeAndIds((byte) 4, item.typeId, item.spare, getContainer(typeUpdate));
                    if (itemfound == null) {
                        getContainer(typeUpdate).add(item);
                    } else {
                        getContainer(typeUpdate).set(item, getContainer(typeUpdate).indexOf(itemfound));
                    }

                    if (typeUpdate == 0) {
                        PlayerCharacter.swapPotion(item);
                    }

                } else if (key == 2) {
                    Item item = readEquipItem(dis, false, false, true);
                    if (item == null) {
                        return;
                    }

                    // Equipment is matched on kind 3 and spare alone, unlike potions and quest
                    // items which also compare typeId.
                    Item2 itemfound = (Item2) Item.findByTypeAndId((byte) 3, item.spare, getContainer(typeUpdate));
                    if (itemfound == null) {
                        getContainer(typeUpdate).add(item);
                    } else {
                        getContainer(typeUpdate).set(item, getContainer(typeUpdate).indexOf(itemfound));
                    }
                } else if (key == 3) {
                    Item item = temp_readQuestItemUpdate(dis);
                    if (item == null) {
                        return;
                    }

                    // Quest items match on kind 6 plus typeId and spare, using the same
                    // replace-in-place rule as potions.
                    Item itemfound = Item.findByTypeAndIds((byte) 6, item.typeId, item.spare, getContainer(typeUpdate));
                    if (itemfound == null) {
                        getContainer(typeUpdate).add(item);
                    } else {

                        getContainer(typeUpdate).set(item, getContainer(typeUpdate).indexOf(itemfound));
                    }
                }

            } else if (type == 2) {
                // All three fields must be read so the stream stays aligned, even though only type
                // and id decide what is removed.
                byte itemType = dis.getInput().readByte();
                short itemID = dis.getInput().readShort();
                byte itemPos = dis.getInput().readByte();

                // The wire type is converted to the kind used in the lists; a negative result
                // means the type has no list kind and nothing is removed.
                byte lastType = Item.toDisplayKind(itemType);
                if (lastType >= 0) {
                    Item.removeMatching(lastType, itemID, getContainer(typeUpdate), typeUpdate);
                }
            }
            // Only a full shop listing rebuilds the shop window: the bag panel becomes tab kind 4
            // and the sell panel kind 5. The inner catch keeps a failure in the screen code from
            // skipping the dirty flag below.
            if (typeUpdate == 4) {//shop
                try {
                    if (type == 0) {
                        //cuahang
                        ObjectList vecTmp = new ObjectList("Readmess shopnpc2");
                        //tui do
                        Screens.bagPanel.createButtons();
                        vecTmp.add(Screens.bagPanel);
                        ((ItemListTab) Screens.bagPanel).kind = 4;
                        //nhung item ban
                        Screens.sellPanel.createButtons();
                        vecTmp.add(Screens.sellPanel);
                        ((ItemListTab) Screens.sellPanel).kind = 5;
                        // Tabs are set before the index and before showing, so the window opens on
                        // the bag tab placed first in the list.
                        Screens.tabWindow.setTabs(vecTmp);
                        Screens.tabWindow.tabIndex = 0;
                        Screens.tabWindow.showFrom(Screens.mainScreen);

                        // States are reset after showFrom so the freshly shown window and the bag
                        // panel start from state 0 rather than keeping earlier selections.
                        BaseScreen2.setStateOnScreens((byte) 0);
                        Screens.tabWindow.resetState();
                        if (Screens.bagPanel != null) {
                            Screens.bagPanel.resetState();
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Marks the tab screens for refresh after any message that did not return early or
            // throw.
            TabScreen.dirty = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // Picks the item list that an update of the given kind refers to.
    private static ObjectList getContainer(byte typeUpdate) {
        if (typeUpdate == 1) {
            return PlayerCharacter.chestItems;
        } else if (typeUpdate == 4) {
            return PlayerCharacter.shopItems;
        } else {
            return PlayerCharacter.bagItems;
        }
    }

    /**
     * Reads three shorts (instance id, template id, count) and copies the rest from the template
     * stored in Item.colorBonus under the template id's decimal string. All three shorts are
     * consumed before the lookup, so an unknown template returns null without leaving the stream
     * misaligned.
     */
    private static QuestItem temp_readQuestItemUpdate(ByteStream dis) {
        QuestItem item = null;
        try {
            short itemIdTmp = dis.getInput().readShort();
            short itemTypeTmp = dis.getInput().readShort();
            short itemCount = dis.getInput().readShort();
            Item itemTemp = (QuestItem) Item.colorBonus.get(itemTypeTmp + "");
            if (itemTemp == null) {
                return null;
            }

            // The new item gets kind 6 and the message's count, while icon, name, effect, texts,
            // shop type and values come from the template.
            item = new QuestItem((byte) 6,  itemTypeTmp , itemIdTmp);
            item.setQuestData(itemTemp.iconId, itemTemp.name, itemTemp.effectId, itemTemp.detail, itemTemp.description, itemTemp.shopType, itemCount, itemTemp.baseValue, itemTemp.maxValue);
            item.applyDescription(itemTemp.description, false);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }

    /**
     * Reads one potion record. With flagNew the header is template id plus two ints; otherwise it
     * is instance id, template id, a short y and, unless type is 3, a range byte (range stays 0
     * for type 3). A negative template id ends the record after the header and null is returned.
     */
    private static Potion readItemSlot(ByteStream dis, boolean flagNew, boolean is4Client, byte type, boolean textUpdate) {
        Potion item = null;
        try {
            short itemIdTmp = -1;
            int x = 0;
            short y = 0;
            int tul = 0;
            int tur = 0;
            int tmhp = 0;
            byte range = 1;
            short templateId;
            if (flagNew) {
                templateId = dis.getInput().readShort();
                tul = dis.getInput().readInt();
                tur = dis.getInput().readInt();
            } else {
                itemIdTmp = dis.getInput().readShort();
                templateId = dis.getInput().readShort();
                y = dis.getInput().readShort();
                if (type == 3) {
                    range = 0;
                } else {
                    range = dis.getInput().readByte();
                }
            }
            // Three lists follow, each prefixed by a count byte: added entries (byte kind, short
            // id), mutation entries (three shorts), removed entries (two bytes and a short). A
            // count byte above 127 reads as negative, array creation throws, and the catch returns
            // null.
            if (templateId >= 0) {
                ActorInfo[] addedCzItem = null;
                GameRecord[] mutationItem = null;
                ActorInfo[] removedCzItem = null;
                byte numbersWearEquips = 0;
                byte increaseLength = 0;
                byte unwearLength = 0;
                increaseLength = dis.getInput().readByte();
                addedCzItem = new ActorInfo[increaseLength];
                for (int i = 0; i < increaseLength; i++) {
                    byte kindItem = dis.getInput().readByte();
                    short itemidItem = dis.getInput().readShort();
                    addedCzItem[i] = new ActorInfo(kindItem, itemidItem);
                }
                numbersWearEquips = dis.getInput().readByte();
                mutationItem = new GameRecord[numbersWearEquips];
                for (int i = 0; i < numbersWearEquips; i++) {
                    short itemId = dis.getInput().readShort();
                    short itemx = dis.getInput().readShort();
                    short itemy = dis.getInput().readShort();
                    mutationItem[i] = new GameRecord(itemId, itemx, itemy);
                }
                unwearLength = dis.getInput().readByte();
                removedCzItem = new ActorInfo[unwearLength];
                for (int i = 0; i < unwearLength; i++) {
                    byte kindItem = dis.getInput().readByte();
                    byte subKind = dis.getInput().readByte();
                    short itemidItem = dis.getInput().readShort();
                    removedCzItem[i] = new ActorInfo(kindItem, subKind, itemidItem);
                }
                // The int read into tmhp exists only in the non-flagNew layout, after the three
                // lists.
                if (!flagNew) {
                    tmhp = dis.getInput().readInt();
                }
                // This trailing byte is read only to advance the stream; its value is not kept.
                if (is4Client) {
                    dis.getInput().readByte();
                }
                String shiText = "";
                // Text is read only when textUpdate is set and GameMidlet.counter is above 6; a
                // failure while reading it is swallowed and the text stays empty.
                if (textUpdate) {
                    try {
                        if (GameMidlet.counter > 6) {
                            shiText = dis.getInput().readUTF();
                        }
                    } catch (Exception ex) {
                    }
                }
                // A flagged template has its fields copied and the full description built from the
                // three lists; otherwise a bare potion with only the message's values is queued in
                // vecPotions.
                Item tmp = Potion.getPotion(templateId);
                item = null;
                if (tmp.flagged) {
                    item = new Potion((byte) 4, templateId, itemIdTmp);
                    item.populate(tmp.iconId, tmp.name, tmp.effectId, tmp.detail, tmp.description, tmp.shopType, tmp.bonus, tmp.price, tmp.cost, tmp.secondaryId);
                    item.setRange(y, tul, tur, tmhp, range, shiText);
                    item.fromServer = flagNew;

                    item.setDefs(addedCzItem, mutationItem, removedCzItem);
                    item.showFullInfo(tmp.description, addedCzItem, mutationItem, removedCzItem);
                } else {
                    item = new Potion((byte) 4, templateId, itemIdTmp, flagNew);

                    item.setRange(y, tul, tur, tmhp, range, shiText);
                    item.setDefs(addedCzItem, mutationItem, removedCzItem);
                    Potion.vecPotions.add(item);
                }
                // For bag updates, every quick slot holding an item of the same kind and typeId is
                // switched to the new instance and its button is refreshed. For example, if slots
                // 0 and 2 both hold typeId 5 and the record has typeId 5, both slots and buttons 0
                // and 2 are updated and the item is marked equipped.
                if (type == 0) {
                    // refresh quick slots that hold the same potion
                    Item item2 = item;
                    for (int i = 0; i < PlayerCharacter.skillSlots.length; i++) {
                        if (PlayerCharacter.skillSlots[i].item != null) {
                            if (PlayerCharacter.skillSlots[i].item.kind == item2.kind && PlayerCharacter.skillSlots[i].item.typeId == item2.typeId) {
                                PlayerCharacter.skillSlots[i].setItem(item2);

                                GameScreen.skillBtns[i].setSkill(PlayerCharacter.skillSlots[i]);
                                item2.equipped = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }

    /**
     * Reads one worn-item record, which starts with a template id and has no instance id; the slot
     * argument takes the instance id's place. A negative template id consumes only those two bytes
     * and returns null.
     */
    private Item2 temp_readEquipItemUpdate(ByteStream dis, int slot, boolean flagNew, boolean textUpdate) {
        Item2 item = null;
        try {
            ActorInfo[] addedCzItem = null;
            GameRecord[] mutationItem = null;
            ActorInfo[] removedCzItem = null;
            byte numbersWearEquips = 0;
            byte increaseLength = 0;
            byte unwearLength = 0;
            short itemIdTmp = dis.getInput().readShort();
            if (itemIdTmp >= 0) {
                increaseLength = dis.getInput().readByte();
                addedCzItem = new ActorInfo[increaseLength];
                for (int i = 0; i < increaseLength; i++) {
                    byte kindItem = dis.getInput().readByte();
                    short itemidItem = dis.getInput().readShort();
                    addedCzItem[i] = new ActorInfo(kindItem, itemidItem);
                }
                numbersWearEquips = dis.getInput().readByte();
                mutationItem = new GameRecord[numbersWearEquips];
                for (int i = 0; i < numbersWearEquips; i++) {
                    short itemId = dis.getInput().readShort();
                    short itemx = dis.getInput().readShort();
                    short itemy = dis.getInput().readShort();
                    mutationItem[i] = new GameRecord(itemId, itemx, itemy);
                }
                unwearLength = dis.getInput().readByte();
                removedCzItem = new ActorInfo[unwearLength];
                for (int i = 0; i < unwearLength; i++) {
                    byte kindItem = dis.getInput().readByte();
                    byte subKind = dis.getInput().readByte();
                    short itemidItem = dis.getInput().readShort();
                    removedCzItem[i] = new ActorInfo(kindItem, subKind, itemidItem);
                }
                // Four stat bytes follow the lists in fixed order and are passed to setStats in
                // the same order.
                byte dmHp = dis.getInput().readByte();
                byte dmDame = dis.getInput().readByte();
                byte dmXu = dis.getInput().readByte();
                byte dmDiem = dis.getInput().readByte();

                String propsText = "";
                // As in the other readers, the text field is read only when textUpdate is set and
                // GameMidlet.counter is above 6; a read error leaves it empty.
                if (textUpdate) {
                    try {
                        if (GameMidlet.counter > 6) {
                            propsText = dis.getInput().readUTF();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The template is looked up by the id just read; the flagged branch copies its
                // info and base values, the other branch stores zero base values and queues the
                // item in pendingItems.
                Item itemTemp = Item2.getOrCreate(itemIdTmp);
                item = null;
                if (itemTemp.flagged) {
                    item = new Item2((byte) 3, itemIdTmp, (short) slot);
                    item.setInfo(itemTemp.iconId, itemTemp.name, itemTemp.description, itemTemp.power, itemTemp.effectId, itemTemp.category, itemTemp.iconIndex, itemTemp.charges, itemTemp.subType);
                    item.setStats(itemTemp.baseValue, itemTemp.maxValue, itemTemp.extraValue, dmHp, dmDame, dmXu, dmDiem, propsText);
                    item.setDefs(addedCzItem, mutationItem, removedCzItem);

                    item.showCompactInfo(addedCzItem, mutationItem, removedCzItem);
                } else {
                    item = new Item2((byte) 3, itemIdTmp, (short) slot);
                    item.setStats(0, 0, 0, dmHp, dmDame, dmXu, dmDiem, propsText);
                    item.setDefs(addedCzItem, mutationItem, removedCzItem);
                    Item2.pendingItems.add(item);
                }
                // Remaps the wire slot to the equip slot: 0 becomes 2, 1 stays 1, 2 becomes 3, 3
                // becomes 0, 4 through 7 stay the same, and any other value gives -1. For example,
                // record index 3 in the worn list gets equipSlot 0.
                item.equipSlot = slot == 0 ? (short) 2
                        : slot == 1 ? (short) 1
                        : slot == 2 ? (short) 3
                        : slot == 3 ? (short) 0
                        : slot == 4 ? (short) 4
                        : slot == 5 ? (short) 5
                        : slot == 6 ? (short) 6
                        : slot == 7 ? (short) 7
                        : (short) -1;
                // When flagNew is set and the template's subType is 2, the map inventory's rarity
                // is set from the template's iconIndex, but only if both the map and its inventory
                // exist.
                if (flagNew) {
                    if (itemTemp.subType == 2) {
                        if (GameScreen2.map != null && GameScreen2.map.inventory != null) {
                            GameScreen2.map.inventory.rarity = itemTemp.iconIndex;
                        }
                    }
                }
                return item;
            }
        } catch (Exception ex) {
            new StringBuffer("Err readUpdateItemEquip:").append(item.name).toString();
            ex.printStackTrace();
        }
        return item;
    }

/**
 * Reads one equipment record. With isBag the header is template id plus two ints (x and tul);
 * otherwise it is instance id then template id, and the stat block then has an int hp after the
 * first byte and a trailing byte read into isivoid. Both calls in applyUpdate pass isBag and
 * tangHP as false.
 */
private static Item2 readEquipItem(ByteStream dis, boolean isBag, boolean tangHP, boolean textUpdate) {
        Item2 item = null;

        try {
            int x = 0;
            short itemIdTmp = -1;
            int tul = 0;
            int tur = 0;
            int bll = 0;
            int blr = 0;
            int hp = 0;
            int maxLengthItemCK = 0;
            byte isivoid = 0;
            short templateId;
            if (isBag) {
                templateId = dis.getInput().readShort();
                x = dis.getInput().readInt();
                tul = dis.getInput().readInt();
            } else {
                itemIdTmp = dis.getInput().readShort();
                templateId = dis.getInput().readShort();
            }
            if (templateId >= 0) {
                ActorInfo[] addedCzItem = null;
                GameRecord[] mutationItem = null;
                ActorInfo[] removedCzItem = null;
                byte numbersWearEquips = 0;
                byte increaseLength = 0;
                byte unwearLength = 0;
                increaseLength = dis.getInput().readByte();
                addedCzItem = new ActorInfo[increaseLength];
                for (int i = 0; i < increaseLength; i++) {
                    byte kindItem = dis.getInput().readByte();
                    short itemidItem = dis.getInput().readShort();
                    addedCzItem[i] = new ActorInfo(kindItem, itemidItem);
                }
                numbersWearEquips = dis.getInput().readByte();
                mutationItem = new GameRecord[numbersWearEquips];
                for (int i = 0; i < numbersWearEquips; i++) {
                    short itemId = dis.getInput().readShort();
                    short itemx = dis.getInput().readShort();
                    short itemy = dis.getInput().readShort();
                    mutationItem[i] = new GameRecord(itemId, itemx, itemy);
                }
                unwearLength = dis.getInput().readByte();
                removedCzItem = new ActorInfo[unwearLength];
                for (int i = 0; i < unwearLength; i++) {
                    byte kindItem = dis.getInput().readByte();
                    byte subKind = dis.getInput().readByte();
                    short itemidItem = dis.getInput().readShort();
                    removedCzItem[i] = new ActorInfo(kindItem, subKind, itemidItem);
                }
                byte dmHp;
                byte dmDame;
                byte dmXu;
                short medit[] = null;
                // The two layouts differ in the middle: the non-bag form has the int after the
                // first stat byte and one more byte at the end, so mixing up isBag misreads every
                // later field.
                if (isBag) {
                    dmHp = dis.getInput().readByte();
                    dmDame = dis.getInput().readByte();
                    dmXu = dis.getInput().readByte();
                } else {
                    dmHp = dis.getInput().readByte();
                    hp = dis.getInput().readInt();
                    dmDame = dis.getInput().readByte();
                    dmXu = dis.getInput().readByte();
                    isivoid = dis.getInput().readByte();
                }
                // The string holds comma-separated shorts; empty parts are skipped and leave 0 in
                // their position. A part that does not parse throws, and the outer catch then
                // returns null.
                if (tangHP) {
                    // comma separated list of values
                    String str = dis.getInput().readUTF();
                    String[] parts = TextUtil.split(str, ",", 0);
                    medit = new short[parts.length];
                    for (int i = 0; i < parts.length; i++) {
                        if (parts[i].equals("")) {
                            continue;
                        }
                        medit[i] = Short.parseShort(parts[i]);
                    }
                }

                String propsText = "";
                if (textUpdate) {
                    try {
                        if (GameMidlet.counter > 6) {
                            propsText = dis.getInput().readUTF();
                        }
                    } catch (Exception ex) {
                    }
                }
                // The flagged branch copies template info and then builds the compact description;
                // both branches store the header ints, hp and stat bytes, which stay 0 for fields
                // the chosen layout does not carry.
                Item itemTemp = Item2.getOrCreate(templateId);
                item = null;
                if (itemTemp.flagged) {
                    item = new Item2((byte) 3, templateId, itemIdTmp);
                    item.setInfo(itemTemp.iconId, itemTemp.name, itemTemp.description, itemTemp.power, itemTemp.effectId, itemTemp.category, itemTemp.iconIndex, itemTemp.charges, itemTemp.subType);
                    item.setStats(x, tul, hp, dmHp, dmDame, dmXu, isivoid, propsText);
                    item.setDefs(addedCzItem, mutationItem, removedCzItem);

                    item.showCompactInfo(addedCzItem, mutationItem, removedCzItem);
                } else {
                    item = new Item2((byte) 3, templateId, itemIdTmp);
                    item.setStats(x, tul, hp, dmHp, dmDame, dmXu, isivoid, propsText);
                    item.setDefs(addedCzItem, mutationItem, removedCzItem);
                    Item2.pendingItems.add(item);
                }
                // Socket values are assigned only when at least six were sent; shorter lists are
                // read and then discarded.
                if (tangHP && medit.length >= 6) {
                    item.sockets = medit;
                }
                return item;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }

    /**
     * Sub-type 0 spawns a drop: a short is read and passed to readDropItem as its dropId, with
     * start position -1, -1 and fromMini set. Sub-type 1 reads a short mob id, a type byte and an
     * int player id. Other sub-types read nothing further.
     */
    public final void handleItemMessage(ByteStream dis) {
        try {
            byte type = dis.getInput().readByte();
            short dropId;
            int id;
            Creature player;
            switch (type) {
                case 0:
                    short soluong = dis.getInput().readShort();
                    GameScreen2.addCharacter(readDropItem(dis, soluong, -1, -1, true));
                    break;
                case 1:
                    dropId = dis.getInput().readShort();
                    byte monsterType = dis.getInput().readByte();
                    id = dis.getInput().readInt();
                    // The type byte goes through the same kind conversion as removals before the
                    // lookup; a missing mob ends the message without change.
                    Mob mob = (Mob) Creature.findCreature(dropId, Item.toDisplayKind(monsterType));
                    if (mob == null) {
                        return;
                    }
                    // An id of -1 means no owner; otherwise the player must exist, or the method
                    // returns before the mob is made aggressive.
                    if (id != -1) {
                        player = Creature.findCreature(id, (byte) 0);
                        if (player == null) {
                            return;
                        }
                        mob.owner = player;
                        mob.stun(-10);
                    }
                    mob.aggressive = true;
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads a drop record and builds a Mob from it. The first byte selects the source: 3 quest
     * item, 0 a value whose name is the id, 1 potion, 2 equipment. The length code handed to Mob
     * is 6, 5, 4 or 3 for these in that order, and stays 0 when a template lookup fails.
     */
    private static Mob readDropItem(ByteStream dis, short dropId, int x, int y, boolean fromMini) {
        Mob item = null;
        try {
            byte type = dis.getInput().readByte();
            short id = dis.getInput().readShort();
            byte kind = 0;
            int len = 0;
            String name = "";
            short frameImg = 0;
            short frameItem = 0;
            byte rarity = -1;
            if (type == 3) {
                Item tmpitem = (QuestItem) Item.colorBonus.get(id + "");
                if (tmpitem != null) {
                    len = 6;
                    name = tmpitem.name;
                    frameImg = tmpitem.iconId;
                    frameItem = tmpitem.secondaryId;
                }
            } else if (type == 0) {
                len = 5;
                name = id + "";
                // For the value drop a second byte selects one of three fixed frame ids; any other
                // value leaves frameImg at 0.
                type = dis.getInput().readByte();
                if (type == 0) {
                    frameImg = 69;
                } else if (type == 1) {
                    frameImg = 68;
                } else if (type == 2) {
                    frameImg = 209;
                }
            } else if (type == 1) {
                Item tmpitem = Potion.getPotion(id);
                if (tmpitem.flagged) {
                    len = 4;
                    name = tmpitem.name;
                    frameImg = tmpitem.iconId;
                    frameItem = tmpitem.secondaryId;
                } else {
                    Item tmpitem2 = new Potion((byte) 4, id, (short) 0, false);
                    Potion.vecPotions.add(tmpitem2);
                }
            } else if (type == 2) {
                Item tmpitem = Item2.getOrCreate(id);
                if (tmpitem.flagged) {
                    len = 3;
                    name = tmpitem.name;
                    frameImg = tmpitem.iconId;
                    kind = tmpitem.iconIndex;
                    rarity = tmpitem.subType;
                    frameItem = tmpitem.secondaryId;
                } else {
                    Item tmpitem2 = new Item2((byte) 3, id, (short) 0);
                    Item2.pendingItems.add(tmpitem2);
                }
                // The equipment icon index is remapped to a drop kind: 2 becomes 0, 5 becomes 1, 3
                // becomes 2, anything else -1. This runs for unflagged templates too, where kind
                // is still 0 and so becomes -1.
                if (kind == 2) {
                    kind = 0;
                } else if (kind == 5) {
                    kind = 1;
                } else if (kind == 3) {
                    kind = 2;
                } else {
                    kind = -1;
                }
            }
            int xTo = 0;
            int yTo = 0;
            // With fromMini the record ends with a user id, target type and target id. The
            // destination is the target's position; if the target is missing, the user's position
            // is used, and if both are missing it stays 0, 0.
            if (fromMini) {
                int userId = dis.getInput().readInt();
                byte targetType = dis.getInput().readByte();
                int idTrg = dis.getInput().readInt();
                Creature obj = Creature.findCreature(idTrg, targetType);
                if (obj != null) {
                    xTo = obj.posX;
                    yTo = obj.posY;
                    // A target of type 7 whose subState is 9 is also given action 2.
                    if (targetType == 7 && obj.subState == 9) {
                        obj.setAction(2);
                    }
                } else {
                    // fall back to the user's position
                    obj = Creature.findCreature(userId, (byte) 0);
                    if (obj != null) {
                        xTo = obj.posX;
                        yTo = obj.posY;
                    }
                }
            }
            // x and y are the start position from the caller (-1, -1 from handleItemMessage),
            // while xTo and yTo are the destination found above.
            return item = new Mob((byte) len, dropId, name, xTo, yTo, x, y, frameImg, rarity, kind, frameItem);
        } catch (Exception ex) {
            // On any exception null is returned, since item is assigned only on the success path.
            new StringBuffer("readItem_Drop ").append(ex.toString()).toString();
            return item;
        }
    }

}
