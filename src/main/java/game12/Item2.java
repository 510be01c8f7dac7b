/*
 * Holds type 3 item templates and the actions the UI offers for them. forId caches a bare
 * placeholder and requests its template, while loadList and loadOne read template records into
 * Item.itemCache with equipped set true as the loaded mark. getOverlayIcon then copies loaded
 * templates into the items queued in donotItems. getChildren, getEffects and getSlots pick actions
 * by screen mode, slot, tier and subKind.
 */
package game12;

import java.io.DataInputStream;

public final class Item2 extends Item {

    public static ItemList donotItems;
    
    static {
        // Runs at class load, registering class 25 and creating donotItems so the queue exists
        // before getOverlayIcon reads it.
        Static.regClass(25);
        initDonotItems();
    }

    public static void initDonotItems() {
        donotItems = new ItemList("Item.vecItemDonotData");
    }

    public Item2(final byte itemType, final short itemId, final short quantity) {
        super(itemType, itemId, quantity);
    }

    /**
     * Placeholder with only type 3 and the id; the template fields stay unset until loaded data is
     * copied in.
     */
    private Item2(final short itemId) {
        this.itemType = 3;
        this.itemId = itemId;
    }

    /**
     * Keys the cache by the id's decimal string, e.g. 42 becomes "42". On a miss the placeholder
     * is cached before the template request goes out, so a repeat call finds it and sends no
     * second request.
     */
    public static Item2 forId(final short id) {
        Item2 itemForId;
        if ((itemForId = (Item2)Item.itemCache.get(new StringBuffer().append(id).toString())) == null) {
            itemForId = new Item2(id);
            Item.itemCache.put(new StringBuffer().append(id).toString(), itemForId);
            ServerCommands.getInstance().sendGetTemplate((byte)0, id);
        }
        return itemForId;
    }

    public final void setBaseData(short iconId, final String name, final String description, short level, final short enchant, final byte tier, final byte slotIndex, final short durability, final byte subKind) {
        this.iconId = iconId;
        this.name = name;
        this.description = description;
        this.level = level;
        this.enchant = enchant;
        this.tier = tier;
        this.slotIndex = slotIndex;
        this.durability = durability;
        this.subKind = subKind;
        // Enchant shows only when positive: "Sword" with enchant 3 gives "Sword +3", with enchant
        // 0 just "Sword".
        this.label = name + ((enchant > 0) ? (" +" + enchant) : "");
    }

    public final void setExtraData(final int minDamage, final int maxDamage, final int basePrice, final byte stackCount, final short kills, final short maxKills, final byte quality, final String note) {
        this.minDamage = minDamage;
        this.maxDamage = maxDamage;
        this.basePrice = basePrice;
        this.stackCount = stackCount;
        this.kills = kills;
        this.maxKills = maxKills;
        this.quality = quality;
        // Quality 0 marks the item hidden; getChildren offers trade in the bag only for hidden
        // items and only to an unrestricted player of level 10 or more.
        if (quality == 0) {
            this.hidden = true;
        }
        else {
            this.hidden = false;
        }
        this.note = note;
    }

    /**
     * Builds a type 3 item with quantity 0 and enchant 0, then fills its base data from the
     * record.
     */
    private static Item2 createItem(final byte type, final short itemId, final String name, final short iconId, final String description, final short level, final short reserved, final byte tier, final byte slotIndex, final short durability, final byte subKind) {
        final Item2 item2;
        (item2 = new Item2((byte)3, itemId, (short)0)).setBaseData(iconId, name, description, level, (short)0, tier, slotIndex, durability, subKind);
        return item2;
    }

    /**
     * Prefers the item's own holder; otherwise fetches icon iconId of type 3 through
     * ImageCache.cache3000. Any exception is printed and null is returned.
     */
    public final CacheEntry2 getIcon() {
        CacheEntry2 image = null;
        try {
            if (this.holder == null) {
                image = ImageCache.getImage((byte)3, this.iconId, ImageCache.cache3000);
            }
            else {
                image = new CacheEntry2(this.holder);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return image;
    }

    /**
     * Mode 0 is the bag (use, maybe trade, drop), 1 storage (move, use), 2 the bag's move, 3 the
     * shop's button, 4 the trade's give and 5 the bag's select; other modes yield an empty list.
     */
    public final ItemList getChildren(final byte mode) {
        final ItemList list = new ItemList("item getActionInven");
        if (mode == 0) {
            list.add(MainGameScreen.bagTab.useAction);
            if (GameScreen.mainPlayer.level >= 10 && this.hidden && !GameScreen.mainPlayer.restricted) {
                list.add(MainGameScreen.bagTab.tradeAction);
            }
            list.add(MainGameScreen.bagTab.dropAction);
        }
        else if (mode == 2) {
            list.add(MainGameScreen.bagTab.moveAction);
        }
        else if (mode == 1) {
            list.add(MainGameScreen.storageTab.moveAction);
            list.add(MainGameScreen.storageTab.useAction);
        }
        else if (mode == 3) {
            list.add(ShopScreen.cmdButton2);
        }
        else if (mode == 4) {
            list.add(MainGameScreen.tradeTab.giveAction);
        }
        else if (mode == 5) {
            list.add(MainGameScreen.bagTab.selectAction);
        }
        return list;
    }

    /**
     * Slots under 8 get remove, except slots 2 and 3, which get an empty list; all others get
     * move. E.g. slot 5 gives remove, slot 3 nothing, slot 9 move.
     */
    public final ItemList getEffects(final int slot) {
        final ItemList list = new ItemList("item getActionEquip");
        if (slot < 8) {
            if (slot != 3 && slot != 2) {
                list.add(MainGameScreen.equipTab.removeAction);
            }
        }
        else {
            list.add(MainGameScreen.equipTab.moveAction);
        }
        return list;
    }

    public final ItemList getSlots(final byte mode) {
        final ItemList list = new ItemList("item getActionShop");
        // Tiers 5 and 6 ignore the mode: subKind 5 gives use, any other subKind examine. Other
        // tiers give back in mode 3, else drop for subKind 2 and buy otherwise; e.g. tier 2,
        // subKind 2 in mode 3 gives back.
        if ((this.tier < 5 || this.tier > 6) && mode == 3) {
            list.add(ShopScreen.backButton);
        }
        else if ((this.tier < 5 || this.tier > 6) && this.subKind == 2) {
            list.add(ShopTab.dropOption);
        }
        else {
            if (this.tier < 5 || this.tier > 6) {
                list.add(ShopTab.buyOption);
                return list;
            }
            if (this.subKind == 5) {
                list.add(ShopTab.useOption);
            }
            else {
                list.add(ShopTab.examineOption);
            }
        }
        return list;
    }

    public final void drawItem(final ScaledGraphics scaledGraphics, final int x, final int y, final int size, final boolean drawBackground, final boolean drawAmount) {
        super.drawItem(scaledGraphics, x, y, size, drawBackground, drawAmount);
    }

    /**
     * A null stream means nothing is at hand, so the list is requested from the server. Records
     * hold id, name, iconId, tier, slotIndex, durability, subKind, description and level in that
     * order, the layout loadOne also reads.
     */
    public static void loadList(final DataInputStream dataInputStream, final boolean save) {
        if (dataInputStream == null) {
            ServerCommands.getInstance().sendGetData((byte)0);
        }
        else {
            try {
                final short count = dataInputStream.readShort();
                for (int i = 0; i < count; ++i) {
                    final short id = dataInputStream.readShort();
                    final String name = dataInputStream.readUTF();
                    final short iconId = dataInputStream.readShort();
                    final byte tier = dataInputStream.readByte();
                    final byte slotIndex = dataInputStream.readByte();
                    final short durability = dataInputStream.readShort();
                    final byte subKind = dataInputStream.readByte();
                    final String description = dataInputStream.readUTF();
                    final short level = dataInputStream.readShort();
                    final Item2 item2;
                    (item2 = createItem((byte)3, id, name, iconId, description, level, (short)0, tier, slotIndex, durability, subKind)).equipped = true;
                    Item.itemCache.put(new StringBuffer().append(id).toString(), item2);
                }
                // Set only after every record was read; an exception part way leaves earlier
                // records cached but the flag unset and nothing saved.
                ServerCommands.getInstance().loaded[0] = true;
                if (save) {
                    SaveManager.saveBytes(ServerCommands.dataCount, "verdataItem");
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // Fills in the waiting items whose template data has arrived
    public static void getOverlayIcon() {
        // Items whose cached template lacks the equipped mark stay queued for a later call. After
        // a removal, i-- keeps the index on the element that moved into the freed position.
        for (int i = 0; i < Item2.donotItems.size(); ++i) {
            final Item2 pending = (Item2)Item2.donotItems.get(i);
            final Item2 loaded = (Item2)Item.itemCache.get(new StringBuffer().append(pending.itemId).toString());
            if (loaded.equipped) {
                pending.setBaseData(loaded.iconId, loaded.name, loaded.description, loaded.level, loaded.enchant, loaded.tier, loaded.slotIndex, loaded.durability, loaded.subKind);
                pending.setBaseData(loaded.iconId, loaded.name, loaded.description, loaded.level, loaded.enchant, loaded.tier, loaded.slotIndex, loaded.durability, loaded.subKind);
                // Re-applies the item's own attribute arrays now that its base data is set.
                pending.setAttributes(pending.attributeIds, pending.attributeValues, pending.attributeExtras);
                pending.applyAttributes(pending.attributeIds, pending.attributeValues, pending.attributeExtras);
                Item2.donotItems.removeAt(i--);
            }
        }
    }

    public static void loadOne(final DataInputStream dataInputStream) {
        try {
            final short id = dataInputStream.readShort();
            final String name = dataInputStream.readUTF();
            final short iconId = dataInputStream.readShort();
            final byte tier = dataInputStream.readByte();
            final byte slotIndex = dataInputStream.readByte();
            final short durability = dataInputStream.readShort();
            final byte subKind = dataInputStream.readByte();
            final String description = dataInputStream.readUTF();
            final short level = dataInputStream.readShort();
            final Item2 item2;
            (item2 = createItem((byte)3, id, name, iconId, description, level, (short)0, tier, slotIndex, durability, subKind)).equipped = true;
            Item.itemCache.put(new StringBuffer().append(id).toString(), item2);
            // Closed only after a successful read; an exception skips the close.
            dataInputStream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void clearDonotItems() {
        // getOverlayIcon needs the list, so initDonotItems must run before it is called again.
        Item2.donotItems = null;
    }
}
