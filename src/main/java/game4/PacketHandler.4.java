/*
 * Turns inventory and ground-drop messages from a byte stream into client-side item objects and
 * game state. applyUpdate reads a leading action byte (full reload, single upsert or removal) and
 * puts the results into one of three player lists, chosen by selectBuffer from the mode argument.
 * readNpc, readEquip, readEquipUpdate and readPetItem each read a fixed field order straight from
 * the stream, so every read, including skipped or discarded fields, must match what the sender
 * wrote or every later field shifts. Each reader copies display data from a cached template when
 * one is available, or queues a placeholder otherwise. applyDropUpdate either spawns a Companion
 * built by readDropItem or points an existing one at a target actor.
 */
package game4;

import app.com.team.sttt.GameMidlet;

public final class PacketHandler extends HudRenderer
{

    private int code = 15;

    private static short lastId;

    private static byte lastType;

    /**
     * The mode both picks the target list and changes which sections the message holds: mode 1 has
     * no equipment and no fashion, mode 4 has no equipment, pet or fashion section, and only mode
     * 0 carries willpower and re-equips buffs. Any exception stops parsing and is printed, so
     * TabScreen.updatePending is then left unset.
     */
    public final void applyUpdate(ByteStreamHolder byteStreamHolder, byte mode)
    {
        try
        {
            byte byte0;
            // Action 0 rebuilds the whole list, 1 inserts or replaces one entry, and 2 removes
            // entries. Any other value reads nothing more but still reaches the mode 4 block and
            // sets updatePending.
            if ((byte0 = byteStreamHolder.getDataInput().readByte()) == 0)
            {
                int stamina;
                int intellect;
                // The first two ints mean different things by mode: in mode 1 they go to charisma
                // and vitality, and otherwise to stamina and intellect.
                if (mode == 1)
                {
                    stamina = byteStreamHolder.getDataInput().readInt();
                    intellect = byteStreamHolder.getDataInput().readInt();
                    Player.charisma = stamina;
                    Player.vitality = intellect;
                } else
                {
                    stamina = byteStreamHolder.getDataInput().readInt();
                    intellect = byteStreamHolder.getDataInput().readInt();
                    // Willpower sits between intellect and the equipment count only in mode 0.
                    // Reading it in any other mode would shift every field after it.
                    if (mode == 0)
                    {
                        Player.willpower = byteStreamHolder.getDataInput().readInt();
                    }
                    Player.stamina = stamina;
                    Player.intellect = intellect;
                    if (mode != 4)
                    {
                        // The equipment count is a signed byte, so a sent value above 127 is
                        // negative and the loop runs zero times.
                        byte byte2 = byteStreamHolder.getDataInput().readByte();
                        Player.equipment.clear();
                        for (int i = 0; i < byte2; i++)
                        {
                            // The loop index is passed as the slot position. Whatever
                            // readEquipUpdate returns, including null for a negative item id, is
                            // added to the list.
                            Player.equipment.add(readEquipUpdate(byteStreamHolder, i, true, true));
                        }

                    }
                }
                // The target list is emptied before refilling. The stream then holds three
                // sections in this order: potions, equipment, and (outside mode 4) pet items.
                selectBuffer(mode).clear();
                short potionCount = byteStreamHolder.getDataInput().readShort();
                for (int i = 0; i < potionCount; i++)
                {
                    Potion bo1;
                    // flag false selects the inventory layout (instance id before item id), and
                    // flag1 false means no trailing extra byte. A null result is skipped but its
                    // bytes have already been read.
                    if ((bo1 = readNpc(byteStreamHolder, false, false, mode, true)) != null)
                    {
                        selectBuffer(mode).add(bo1);
                        if (mode == 0)
                        {
                            // In mode 0 each potion is also passed to Player.reequipBuffItem, on
                            // top of the hotbar refresh that readNpc itself does for mode 0.
                            Player.reequipBuffItem(bo1);
                        }
                    }
                }

                short equipCount = byteStreamHolder.getDataInput().readShort();
                for (int i = 0; i < equipCount; i++)
                {
                    Item2 item2;
                    // Uses the inventory layout with no gem string and with the optional legend
                    // text.
                    if ((item2 = readEquip(byteStreamHolder, false, false, true)) != null)
                    {
                        selectBuffer(mode).add(item2);
                    }
                }

                if (mode != 4)
                {
                    short petCount = byteStreamHolder.getDataInput().readShort();
                    for (int i = 0; i < petCount; i++)
                    {
                        QuestItem petItem;
                        if ((petItem = readPetItem(byteStreamHolder)) != null)
                        {
                            selectBuffer(mode).add(petItem);
                        }
                    }

                }
                // A fashion list follows only outside modes 1 and 4, read with the same per-slot
                // reader as equipment.
                if (mode != 1 && mode != 4)
                {
                    byte byte3 = byteStreamHolder.getDataInput().readByte();
                    Player.fashion.clear();
                    for (int i = 0; i < byte3; i++)
                    {
                        Player.fashion.add(readEquipUpdate(byteStreamHolder, i, true, true));
                    }

                }
            } else
            if (byte0 == 1)
            {
                byte byte1;
                // The sub-type picks the entry kind: 1 potion, 2 equipment, 3 pet item. In each
                // case an existing match is replaced in place at its index; otherwise the entry is
                // appended.
                if ((byte1 = byteStreamHolder.getDataInput().readByte()) == 1)
                {
                    Potion potion;
                    // flag1 is true here, so readNpc reads one extra byte that the full-reload
                    // path does not expect.
                    if ((potion = readNpc(byteStreamHolder, false, true, mode, true)) == null)
                    {
                        return;
                    }

                    Item obj;
                    // Potions are matched on kind 4 plus both item id and instance id.
                    if ((obj = Item.findItem((byte)4, potion.itemId, potion.instanceId, selectBuffer(mode))) == null)
                    {
                        selectBuffer(mode).add(potion);
                    } else
                    {
                        selectBuffer(mode).set(potion, selectBuffer(mode).indexOf(obj));
                    }
                    if (mode == 0)
                    {
                        Player.reequipBuffItem(potion);
                    }
                } else
                if (byte1 == 2)
                {
                    Item2 item;
                    if ((item = readEquip(byteStreamHolder, false, false, true)) == null)
                    {
                        return;
                    }

                    Item2 item2;
                    // Equipment is matched on kind 3 and instance id only. An entry with the same
                    // instance id but a different item id is therefore overwritten.
                    if ((item2 = (Item2)Item.findItemByInstance((byte)3, item.instanceId, selectBuffer(mode))) == null)
                    {
                        selectBuffer(mode).add(item);
                    } else
                    {
                        selectBuffer(mode).set(item, selectBuffer(mode).indexOf(item2));
                    }
                } else
                if (byte1 == 3)
                {
                    QuestItem petItem;
                    if ((petItem = readPetItem(byteStreamHolder)) == null)
                    {
                        return;
                    }

                    Item obj;
                    // Pet items are matched like potions but with kind 6.
                    if ((obj = Item.findItem((byte)6, petItem.itemId, petItem.instanceId, selectBuffer(mode))) == null)
                    {
                        selectBuffer(mode).add(petItem);
                    } else
                    {
                        selectBuffer(mode).set(petItem, selectBuffer(mode).indexOf(obj));
                    }
                }
            } else
            if (byte0 == 2)
            {
                // Removal reads a type byte, a short id and a trailing byte that is discarded. The
                // short and the mode are handed to Item.removeItems.
                byte byte1 = byteStreamHolder.getDataInput().readByte();
                short short1 = byteStreamHolder.getDataInput().readShort();
                byteStreamHolder.getDataInput().readByte();
                byte packedType;
                // toPackedType gives a negative value for a type it does not map, and in that case
                // nothing is removed.
                if ((packedType = Item.toPackedType(byte1)) >= 0)
                {
                    Item.removeItems(packedType, short1, selectBuffer(mode), mode);
                }
            }
            // In mode 4, only after a full reload (action 0), the storage and bag tabs are
            // refreshed, given sort modes 4 and 5, and shown in that order inside the clan tab
            // panel. An inner catch keeps a UI failure from skipping updatePending.
            if (mode == 4)
            {
                int k = byte0;
                try
                {
                    if (k == 0)
                    {
                        ObjectList tabs = new ObjectList("Readmess shopnpc2");
                        Game.storageTab.refresh();
                        tabs.add(Game.storageTab);
                        ((SortableList) Game.storageTab).sortMode = (byte)4;
                        Game.bagTab.refresh();
                        tabs.add(Game.bagTab);
                        ((SortableList) Game.bagTab).sortMode = (byte)5;
                        Game.clanTab.setTabs(tabs);
                        Game.clanTab.tabIndex = 0;
                        Game.clanTab.enter(Game.hudPanel);
                        MainScreen.setAllState((byte)0);
                        Game.clanTab.reset();
                        if (Game.storageTab != null)
                        {
                            Game.storageTab.reset();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // Set after every action that parses without an exception, so the tab screen redraws
            // from the updated lists.
            TabScreen.updatePending = true;
        }
        catch (Exception exception1)
        {
            exception1.printStackTrace();
        }
    }

    /**
     * Mode 1 maps to the clan inventory and mode 4 to the chest. Every other value, for example 0
     * or 3, falls through to the personal inventory.
     */
    private static ObjectList selectBuffer(byte byte0)
    {
        if (byte0 == 1)
        {
            return Player.clanInventory;
        }
        if (byte0 == 4)
        {
            return Player.chest;
        } else
        {
            return Player.inventory;
        }
    }

    /**
     * Reads three shorts: instance id, item id, then a value placed into setItemData after the
     * color. All three are read before the template lookup, so a null return still leaves the
     * stream aligned for the next entry. Any exception returns null.
     */
    private static QuestItem readPetItem(ByteStreamHolder byteStreamHolder)
    {
        QuestItem back = null;
        try
        {
            short short2 = byteStreamHolder.getDataInput().readShort();
            short short1 = byteStreamHolder.getDataInput().readShort();
            short short0 = byteStreamHolder.getDataInput().readShort();
            QuestItem back1;
            // The template cache is keyed by the item id as a decimal string; for example, item id
            // 25 looks up "25".
            if ((back1 = (QuestItem)Item.textCacheC.get((new StringBuffer()).append(short1).toString())) == null)
            {
                return null;
            }
            back = new QuestItem((byte)6, short1, short2);
            back.setItemData(back1.iconId, back1.name, back1.level, back1.useType, back1.description, back1.color, short0, back1.goldPrice, back1.gemPrice);
            back.addDescription(back1.description, false);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return back;
    }

    /**
     * With flag true, the layout is item id plus two ints. With flag false, it is instance id,
     * item id, a short, and a byte that is absent in mode 3 (byte5 then stays 0). Three attribute
     * tables follow, then an int only when flag is false, an extra byte when flag1 is set, and the
     * legend text when utfDesc is set and GameMidlet.sentinel exceeds 6.
     */
    private static Potion readNpc(ByteStreamHolder byteStreamHolder, boolean flag, boolean flag1, byte mode, boolean utfDesc)
    {
        Potion back = null;
        try
        {
            short short2 = -1;
            short short1 = 0;
            int i = 0;
            int j = 0;
            int l = 0;
            String legend = "";
            byte byte5 = 1;
            short short4;
            if (flag)
            {
                short4 = byteStreamHolder.getDataInput().readShort();
                i = byteStreamHolder.getDataInput().readInt();
                j = byteStreamHolder.getDataInput().readInt();
            } else
            {
                short2 = byteStreamHolder.getDataInput().readShort();
                short4 = byteStreamHolder.getDataInput().readShort();
                short1 = byteStreamHolder.getDataInput().readShort();
                if (mode == 3)
                {
                    byte5 = 0;
                } else
                {
                    byte5 = byteStreamHolder.getDataInput().readByte();
                }
            }
            // A negative item id returns before any table is read, so the stream for an empty
            // entry ends here.
            if (short4 < 0)
            {
                return null;
            }
            // Each table length is a signed byte. A negative length throws
            // NegativeArraySizeException, which is caught below, and the method returns null.
            AttrType myskill[] = new AttrType[byteStreamHolder.getDataInput().readByte()];
            for (byte byte0 = 0; byte0 < myskill.length; byte0++)
            {
                byte byte1 = byteStreamHolder.getDataInput().readByte();
                short short3 = byteStreamHolder.getDataInput().readShort();
                myskill[byte0] = new AttrType(byte1, short3);
            }

            ItemData petskill[] = new ItemData[byteStreamHolder.getDataInput().readByte()];
            for (byte byte1 = 0; byte1 < petskill.length; byte1++)
            {
                short short3 = byteStreamHolder.getDataInput().readShort();
                short short5 = byteStreamHolder.getDataInput().readShort();
                short short6 = byteStreamHolder.getDataInput().readShort();
                petskill[byte1] = new ItemData(short3, short5, short6);
            }

            // Entries in this third table carry two bytes and a short, whereas the first table
            // carries one byte and a short.
            AttrType pettride[] = new AttrType[byteStreamHolder.getDataInput().readByte()];
            for (byte byte2 = 0; byte2 < pettride.length; byte2++)
            {
                byte byte8 = byteStreamHolder.getDataInput().readByte();
                byte byte12 = byteStreamHolder.getDataInput().readByte();
                short short7 = byteStreamHolder.getDataInput().readShort();
                pettride[byte2] = new AttrType(byte8, byte12, short7);
            }

            if (!flag)
            {
                l = byteStreamHolder.getDataInput().readInt();
            }
            if (flag1)
            {
                byteStreamHolder.getDataInput().readByte();
            }
            if (utfDesc)
            {
                // A failed legend read is swallowed, and legend keeps the empty string.
                try
                {
                    if (GameMidlet.sentinel > 6)
                    {
                        legend = byteStreamHolder.getDataInput().readUTF();
                    }
                }
                catch (Exception exception1) { }
            }
            Item legacy;
            // When the template from Potion.forId has flagged set, its display fields are copied
            // in and detail lines are built. Otherwise the potion is built from ids only and added
            // to Potion.vecPotions.
            if ((legacy = Potion.forId(short4)).flagged)
            {
                back = new Potion((byte)4, short4, short2);
                back.setPotionInfo(legacy.iconId, legacy.name, legacy.level, legacy.useType, legacy.description, legacy.color, legacy.duration, legacy.effectValue, legacy.cooldown, legacy.tier);
                back.setTimings(short1, i, j, l, byte5, legend);
                back.shopItem = flag;
                back.setTables(myskill, petskill, pettride);
                back.addDetailLines(legacy.description, myskill, petskill, pettride);
            } else
            {
                back = new Potion((byte)4, short4, short2, flag);
                back.setTimings(short1, i, j, l, byte5, legend);
                back.setTables(myskill, petskill, pettride);
                Potion.vecPotions.add(back);
            }
            // In mode 0, every hotbar slot whose target has the same kind and item id (instance is
            // ignored) takes the new potion and refreshes its button. More than one slot can
            // match.
            if (mode == 0)
            {
                Item potion = back;
                for (int k1 = 0; k1 < Player.itemSlots.length; k1++)
                {
                    if (Player.itemSlots[k1].target != null && Player.itemSlots[k1].target.kind == potion.kind && Player.itemSlots[k1].target.itemId == potion.itemId)
                    {
                        Player.itemSlots[k1].setItem(potion);
                        HudScreen.slotButtons[k1].setSlot(Player.itemSlots[k1]);
                        potion.updated = true;
                    }
                }

            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return back;
    }

    /**
     * The stream holds no instance id here; the slot index j becomes the instance id and, through
     * the chained mapping, the equipment slot. For example, j 3 gives equipSlot 0, j 0 gives 2, j
     * 2 gives 3, and j above 7 gives -1. The layout is item id, three tables, four bytes, then the
     * optional legend.
     */
    private Item2 readEquipUpdate(ByteStreamHolder byteStreamHolder, int j, boolean flag, boolean utfDesc)
    {
        Item2 item2 = null;
        try
        {
            short short1 = (short)j;
            short short2;
            // A negative item id returns null before any table is read.
            if ((short2 = byteStreamHolder.getDataInput().readShort()) < 0)
            {
                return null;
            }
            AttrType myskill[] = new AttrType[byteStreamHolder.getDataInput().readByte()];
            for (byte byte2 = 0; byte2 < myskill.length; byte2++)
            {
                byte byte0 = byteStreamHolder.getDataInput().readByte();
                short short4 = byteStreamHolder.getDataInput().readShort();
                myskill[byte2] = new AttrType(byte0, short4);
            }

            ItemData petskill[] = new ItemData[byteStreamHolder.getDataInput().readByte()];
            for (byte byte3 = 0; byte3 < petskill.length; byte3++)
            {
                short short3 = byteStreamHolder.getDataInput().readShort();
                short short5 = byteStreamHolder.getDataInput().readShort();
                short short6 = byteStreamHolder.getDataInput().readShort();
                petskill[byte3] = new ItemData(short3, short5, short6);
            }

            AttrType pettride[] = new AttrType[byteStreamHolder.getDataInput().readByte()];
            for (byte byte1 = 0; byte1 < pettride.length; byte1++)
            {
                byte byte5 = byteStreamHolder.getDataInput().readByte();
                byte byte6 = byteStreamHolder.getDataInput().readByte();
                short short7 = byteStreamHolder.getDataInput().readShort();
                pettride[byte1] = new AttrType(byte5, byte6, short7);
            }

            byte byte7 = byteStreamHolder.getDataInput().readByte();
            byte byte10 = byteStreamHolder.getDataInput().readByte();
            byte byte8 = byteStreamHolder.getDataInput().readByte();
            byte byte9 = byteStreamHolder.getDataInput().readByte();
            String legend = "";
            if (utfDesc)
            {
                try
                {
                    if (GameMidlet.sentinel > 6)
                    {
                        legend = byteStreamHolder.getDataInput().readUTF();
                    }
                }
                catch (Exception exception1)
                {
                    exception1.printStackTrace();
                }
            }
            Item legacy;
            // A placeholder built when the template is not flagged gets zero for all three prices
            // and is queued in Item2.pendingItems.
            if ((legacy = Item2.getOrCreate(short2)).flagged)
            {
                item2 = new Item2((byte)3, short2, short1);
                item2.setDetails(legacy.iconId, legacy.name, legacy.description, legacy.gender, legacy.level, legacy.classId, legacy.equipType, legacy.baseValue, legacy.subType);
                item2.setStats(legacy.goldPrice, legacy.gemPrice, legacy.extraPrice, byte7, byte10, byte8, byte9, legend);
                item2.setTables(myskill, petskill, pettride);
                item2.buildDetailLines(myskill, petskill, pettride);
            } else
            {
                item2 = new Item2((byte)3, short2, short1);
                item2.setStats(0, 0, 0, byte7, byte10, byte8, byte9, legend);
                item2.setTables(myskill, petskill, pettride);
                Item2.pendingItems.add(item2);
            }
            // maps the packet's slot order to the equipment slot positions
            item2.equipSlot = (short)(j != 0 ? j != 1 ? j != 2 ? j != 3 ? j != 4 ? j != 5 ? j != 6 ? j != 7 ? -1 : 7 : 6 : 5 : 4 : 0 : 3 : 1 : 2);
            // The template from getOrCreate is read here in both branches. When flag is set and
            // its subType is 2, its equipType becomes the main character's clan category, but only
            // if that character and clan exist.
            if (flag && legacy.subType == 2 && GameScreen.mainChar != null && GameScreen.mainChar.clan != null)
            {
                GameScreen.mainChar.clan.category = legacy.equipType;
            }
        }
        catch (Exception e)
        {
            (new StringBuffer("Err readUpdateItemEquip:")).append(item2.name).toString();
            e.printStackTrace();
        }
        return item2;
    }

    /**
     * With flag true, the layout starts with item id and two ints and ends with three bytes. With
     * flag false, it starts with instance id and item id and ends with a byte, an int and three
     * bytes. flag1 adds a comma-separated gem string and flag2 adds the legend, in that order.
     */
    private static Item2 readEquip(ByteStreamHolder byteStreamHolder, boolean flag, boolean flag1, boolean flag2)
    {
        Item2 item2 = null;
        try
        {
            short short33 = -1;
            int i12 = 0;
            int i13 = 0;
            int i14 = 0;
            byte byte25 = 0;
            String legend = "";
            short[] gemSlots = null;
            short itemId;
            if (flag)
            {
                itemId = byteStreamHolder.getDataInput().readShort();
                i12 = byteStreamHolder.getDataInput().readInt();
                i13 = byteStreamHolder.getDataInput().readInt();
            } else
            {
                short33 = byteStreamHolder.getDataInput().readShort();
                itemId = byteStreamHolder.getDataInput().readShort();
            }
            // A negative item id returns null before the tables, as in the other readers.
            if (itemId < 0)
            {
                return null;
            }
            AttrType myskill[] = new AttrType[byteStreamHolder.getDataInput().readByte()];
            for (int i8 = 0; i8 < myskill.length; i8++)
            {
                byte i9 = byteStreamHolder.getDataInput().readByte();
                short i10 = byteStreamHolder.getDataInput().readShort();
                myskill[i8] = new AttrType(i9, i10);
            }

            ItemData petskill[] = new ItemData[byteStreamHolder.getDataInput().readByte()];
            for (int i1 = 0; i1 < petskill.length; i1++)
            {
                short short0 = byteStreamHolder.getDataInput().readShort();
                short i15 = byteStreamHolder.getDataInput().readShort();
                short i17 = byteStreamHolder.getDataInput().readShort();
                petskill[i1] = new ItemData(short0, i15, i17);
            }

            AttrType pettride[] = new AttrType[byteStreamHolder.getDataInput().readByte()];
            for (int i2 = 0; i2 < pettride.length; i2++)
            {
                byte i11 = byteStreamHolder.getDataInput().readByte();
                byte byte21 = byteStreamHolder.getDataInput().readByte();
                short short32 = byteStreamHolder.getDataInput().readShort();
                pettride[i2] = new AttrType(i11, byte21, short32);
            }

            byte byte22;
            byte byte23;
            byte byte24;
            if (flag)
            {
                byte22 = byteStreamHolder.getDataInput().readByte();
                byte23 = byteStreamHolder.getDataInput().readByte();
                byte24 = byteStreamHolder.getDataInput().readByte();
            } else
            {
                byte22 = byteStreamHolder.getDataInput().readByte();
                i14 = byteStreamHolder.getDataInput().readInt();
                byte23 = byteStreamHolder.getDataInput().readByte();
                byte24 = byteStreamHolder.getDataInput().readByte();
                byte25 = byteStreamHolder.getDataInput().readByte();
            }
            if (flag1)
            {
                // Empty pieces leave 0 in gemSlots. For example, "12,,7" becomes {12, 0, 7}. A
                // piece that is not a number throws, and the method returns null because item2 is
                // not built yet.
                String as4[] = MathUtil.split(byteStreamHolder.getDataInput().readUTF(), ",", 0);
                gemSlots = new short[as4.length];
                for (int j3 = 0; j3 < as4.length; j3++)
                {
                    if (!as4[j3].equals(""))
                    {
                        gemSlots[j3] = Short.parseShort(as4[j3]);
                    }
                }

            }
            if (flag2)
            {
                try
                {
                    if (GameMidlet.sentinel > 6)
                    {
                        legend = byteStreamHolder.getDataInput().readUTF();
                    }
                }
                catch (Exception exception1) { }
            }
            Item legacy;
            if ((legacy = Item2.getOrCreate(itemId)).flagged)
            {
                item2 = new Item2((byte)3, itemId, short33);
                item2.setDetails(legacy.iconId, legacy.name, legacy.description, legacy.gender, legacy.level, legacy.classId, legacy.equipType, legacy.baseValue, legacy.subType);
                item2.setStats(i12, i13, i14, byte22, byte23, byte24, byte25, legend);
                item2.setTables(myskill, petskill, pettride);
                item2.buildDetailLines(myskill, petskill, pettride);
            } else
            {
                item2 = new Item2((byte)3, itemId, short33);
                item2.setStats(i12, i13, i14, byte22, byte23, byte24, byte25, legend);
                item2.setTables(myskill, petskill, pettride);
                Item2.pendingItems.add(item2);
            }
            // The flag1 check comes first so that gemSlots, null when no gem string was read, is
            // not dereferenced. Arrays shorter than six entries are dropped.
            if (flag1 && gemSlots.length >= 6)
            {
                item2.gemSlots = gemSlots;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return item2;
    }

    /**
     * Action 0 reads an id and spawns a Companion from readDropItem with owner lookup enabled.
     * Action 1 reads a companion id, a type byte and a target int, then marks that companion as
     * chasing. Other action bytes are ignored.
     */
    public final void applyDropUpdate(ByteStreamHolder byteStreamHolder)
    {
        try
        {
            byte byte0;
            if ((byte0 = byteStreamHolder.getDataInput().readByte()) == 0)
            {
                Companion dropped = readDropItem(byteStreamHolder, byteStreamHolder.getDataInput().readShort(), -1, -1, true);
                GameScreen.addChar(dropped);
                return;
            }
            if (byte0 != 1)
            {
                return;
            }
            short short0 = byteStreamHolder.getDataInput().readShort();
            byte byte2 = byteStreamHolder.getDataInput().readByte();
            int byte4 = byteStreamHolder.getDataInput().readInt();
            Companion companion;
            if ((companion = (Companion)Actor.find(short0, Item.toPackedType(byte2))) == null)
            {
                return;
            }
            // A target of -1 only sets chasing. Any other target must resolve to a type 0 actor;
            // if it does not, the method returns before chasing is set.
            if (byte4 != -1)
            {
                Actor target;
                if ((target = Actor.find(byte4, (byte)0)) == null)
                {
                    return;
                }
                companion.followTarget = target;
                companion.setAction(-10);
            }
            companion.chasing = true;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Reads a kind byte and an id. Kind 3 is a pet item (type 6), 0 is currency (type 5), 1 is a
     * potion (type 4) and 2 is equipment (type 3). When no template is found, type stays 0 and the
     * description stays empty. Any exception returns null.
     */
    private static Companion readDropItem(ByteStreamHolder byteStreamHolder, short short1, int i, int j, boolean flag)
    {
        Companion companion = null;
        try
        {
            byte byte0 = byteStreamHolder.getDataInput().readByte();
            short byte2 = byteStreamHolder.getDataInput().readShort();
            byte recHead = 0;
            int lev = 0;
            int type = 0;
            String desc = "";
            short iconId = 0;
            short tier = 0;
            byte kind = -1;
            if (byte0 == 3)
            {
                Item template;
                if ((template = (QuestItem)Item.textCacheC.get((new StringBuffer()).append(byte2).toString())) != null)
                {
                    type = 6;
                    desc = template.name;
                    iconId = template.iconId;
                    tier = template.tier;
                }
            } else
            if (byte0 == 0)
            {
                type = 5;
                // For currency, the id is the amount, shown as its decimal string, and a further
                // byte selects the icon.
                desc = (new StringBuffer()).append(byte2).toString();
                byte currency;
                if ((currency = byteStreamHolder.getDataInput().readByte()) == 0)
                {
                    iconId = 69;
                } else
                if (currency == 1)
                {
                    iconId = 68;
                } else
                if (currency == 2)
                {
                    iconId = 209;
                }
            } else
            if (byte0 == 1)
            {
                Item template;
                if ((template = Potion.forId(byte2)).flagged)
                {
                    type = 4;
                    desc = template.name;
                    iconId = template.iconId;
                    tier = template.tier;
                } else
                {
                    // A potion with no flagged template is queued as an id-only placeholder, and
                    // the drop is built with type 0.
                    Potion potion = new Potion((byte)4, byte2, (short)0, false);
                    Potion.vecPotions.add(potion);
                }
            } else
            if (byte0 == 2)
            {
                Item withheld;
                if ((withheld = Item2.getOrCreate(byte2)).flagged)
                {
                    type = 3;
                    desc = withheld.name;
                    iconId = withheld.iconId;
                    recHead = withheld.equipType;
                    kind = withheld.subType;
                    tier = withheld.tier;
                } else
                {
                    Item2 item2 = new Item2((byte)3, byte2, (short)0);
                    Item2.pendingItems.add(item2);
                }
                // lev is set from the template's equipType: 2 gives 0, 5 gives 1, 3 gives 2, and
                // anything else, including a missing template (recHead 0), gives -1.
                if (recHead == 2)
                {
                    lev = 0;
                } else
                if (recHead == 5)
                {
                    lev = 1;
                } else
                if (recHead == 3)
                {
                    lev = 2;
                } else
                {
                    lev = -1;
                }
            }
            int ownerId = 0;
            int kn = 0;
            // The owner block holds a fallback actor id, a type byte and an owner id. The position
            // comes from the owner if it is found, otherwise from the fallback actor as type 0,
            // otherwise it stays at 0,0. A found type 7 owner in state 9 is moved to state 2.
            if (flag)
            {
                int byte3 = byteStreamHolder.getDataInput().readInt();
                byte byte1_2 = byteStreamHolder.getDataInput().readByte();
                Actor owner;
                if ((owner = Actor.find(byteStreamHolder.getDataInput().readInt(), byte1_2)) != null)
                {
                    ownerId = owner.posX;
                    kn = owner.posY;
                    if (byte1_2 == 7 && owner.state == 9)
                    {
                        owner.setState(2);
                    }
                } else
                {
                    Actor owner2;
                    if ((owner2 = Actor.find(byte3, (byte)0)) != null)
                    {
                        ownerId = owner2.posX;
                        kn = owner2.posY;
                    }
                }
            }
            // i and j are passed through from the caller; applyDropUpdate passes -1 for both.
            companion = new Companion((byte)type, short1, desc, ownerId, kn, i, j, iconId, kind, (byte)lev, tier);
        }
        catch (Exception exception)
        {
            (new StringBuffer("readItem_Drop ")).append(exception.toString()).toString();
        }
        return companion;
    }
}
