/*
 * Builds item templates and keeps them in Item.textCacheA, keyed by the item id as a decimal
 * string. getOrCreate hands back a cached entry or inserts a bare placeholder and asks the server
 * for the template, while loadItems and loadItem parse template records from a stream, mark them
 * flagged and cache them. getAltSprite later copies flagged template data into the items queued in
 * pendingItems. The getInfo methods build the list of menu actions an item offers in each context.
 */
package game4;

import java.io.DataInputStream;

public final class Item2
extends Item {
    /**
     * Items waiting for their template data; getAltSprite drains entries whose template has
     * arrived.
     */
    public static ObjectList pendingItems;

    static {
        Static.regClass(25);
        Item2.cinitclone();
    }

    public static void cinitclone() {
        pendingItems = new ObjectList("Item.vecItemDonotData");
    }

    public Item2(byte kind, short itemId, short quantity) {
        super(kind, itemId, quantity);
    }

    /**
     * Placeholder of kind 3 carrying only its id; every other field stays at its default until
     * setDetails runs.
     */
    private Item2(short id) {
        this.kind = (byte)3;
        this.itemId = id;
    }

    /**
     * The cache key is the id's decimal text, so id 42 uses "42". The placeholder is cached before
     * the request is sent, so later calls for the same id find it and do not send the request
     * again.
     */
    public static Item2 getOrCreate(short id) {
        Item2 item = (Item2)Item.textCacheA.get(new StringBuffer().append(id).toString());
        if (item == null) {
            item = new Item2(id);
            Item.textCacheA.put(new StringBuffer().append(id).toString(), item);
            // the template's data is requested from the server
            ServerCommands.getInstance().sendGetTemplate((byte) 0, id);
        }
        return item;
    }

    public final void setDetails(short spriteId, String name, String description, short level, short effect, byte rank, byte iconId, short power, byte slot) {
        this.spriteId = spriteId;
        this.name = name;
        this.description = description;
        this.level = level;
        this.effect = effect;
        this.rank = rank;
        this.iconId = iconId;
        this.power = power;
        this.slot = slot;
        // The label is the name plus " +effect" when effect is positive. For example, name "Sword"
        // with effect 3 gives "Sword +3", while an effect of 0 or less leaves the name alone.
        this.label = new StringBuffer(String.valueOf(name)).append(this.effect > 0 ? new StringBuffer(" +").append(this.effect).toString() : "").toString();
    }

    public final void setStats(int attackMin, int attackMax, int price, byte count, short progress, short maxProgress, byte variant, String note) {
        this.attackMin = attackMin;
        this.attackMax = attackMax;
        this.price = price;
        this.count = count;
        this.progress = progress;
        this.maxProgress = maxProgress;
        this.variant = variant;
        // Only variant 0 counts as identified, and getInfoByType offers selling only for
        // identified items.
        this.identified = this.variant == 0;
        this.note = note;
    }

    /**
     * Whatever kind and the unused argument hold, the item is built with kind 3, quantity 0 and
     * effect 0.
     */
    private static Item2 create(byte kind, short itemId, String name, short spriteId, String description, short level, short unused, byte rank, byte iconId, short power, byte slot) {
        Item2 item;
        (item = new Item2((byte)3, itemId, (short)0)).setDetails(spriteId, name, description, level, (short)0, rank, iconId, power, slot);
        return item;
    }

    /**
     * Uses the item's own holder when it is set, and otherwise looks up spriteId in
     * ImageCache.images3000 under type 3. If either step throws, the exception is printed and null
     * is returned.
     */
    public final TimedRef getSprite() {
        TimedRef timedRef = null;
        try {
            if (this.holder == null) {
                timedRef = ImageCache.getCachedImage((byte) 3, this.spriteId, ImageCache.images3000);
            } else {
                timedRef = new TimedRef(this.holder);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return timedRef;
    }

    /**
     * Type codes: 0 gives use, an optional sell and drop from the bag; 1 gives chest transfer and
     * use; 2 gives bag transfer; 3 gives shop buy; 4 gives store; 5 gives select. Any other code
     * gives an empty list.
     */
    public final ObjectList getInfoByType(byte type) {
        ObjectList objectList = new ObjectList("item getActionInven");
        if (type == 0) {
            objectList.add(GameCanvas.bagTab.actionUse);
            // Sell appears only when the main character is level 10 or higher and not blocked, and
            // the item is identified.
            if (GameScreen.mainChar.level >= 10 && this.identified && !GameScreen.mainChar.blocked) {
                objectList.add(GameCanvas.bagTab.actionSell);
            }
            objectList.add(GameCanvas.bagTab.actionDrop);
        } else if (type == 2) {
            objectList.add(GameCanvas.bagTab.actionTransfer);
        } else if (type == 1) {
            objectList.add(GameCanvas.chestTab.actionTransfer);
            objectList.add(GameCanvas.chestTab.actionUse);
        } else if (type == 3) {
            objectList.add(ShopScreen.buyEntry);
        } else if (type == 4) {
            objectList.add(GameCanvas.storageTab.actionStore);
        } else if (type == 5) {
            objectList.add(GameCanvas.bagTab.actionSelect);
        }
        return objectList;
    }

    /**
     * Slot indexes below 8 offer unequip, except slots 2 and 3, which get an empty list. Index 8
     * and above offers remove.
     */
    public final ObjectList getInfoByIndex(int slotIndex) {
        ObjectList objectList = new ObjectList("item getActionEquip");
        if (slotIndex < 8) {
            if (slotIndex != 3 && slotIndex != 2) {
                objectList.add(GameCanvas.infoTab.actionUnequip);
            }
        } else {
            objectList.add(GameCanvas.infoTab.actionRemove);
        }
        return objectList;
    }

    public final ObjectList getInfoByKind(byte type) {
        ObjectList items = new ObjectList("item getActionShop");
        // A rank of 5 or 6 takes precedence over the type argument. Such items get use when they
        // sit in slot 5 and inspect otherwise.
        if (this.rank >= 5 && this.rank <= 6) {
            if (this.slot == 5) {
                items.add(ShopMenu.useAction);
            } else {
                items.add(ShopMenu.inspectAction);
            }
        } else if (type == 3) {
            items.add(ShopScreen.leaveEntry);
        } else if (this.slot == 2) {
            items.add(ShopMenu.dropAction);
        } else {
            items.add(ShopMenu.buyAction);
        }
        return items;
    }

    public final void drawItem(ScaledGraphics scaledGraphics, int x, int y, int size, boolean highlight, boolean showInfo) {
        super.drawItem(scaledGraphics, x, y, size, highlight, showInfo);
    }

    /**
     * A null stream only sends a data request and returns. Otherwise the stream holds a short
     * record count, then for each record a short id, a UTF name, a short sprite, a byte rank, a
     * byte icon, a short power, a byte slot, a UTF description and a short level.
     */
    public static void loadItems(DataInputStream stream, boolean save) {
        if (stream == null) {
            ServerCommands.getInstance().sendGetData((byte) 0);
            return;
        }
        try {
            short total = stream.readShort();
            for (int i = 0; i < total; ++i) {
                short id = stream.readShort();
                String name = stream.readUTF();
                short spriteId = stream.readShort();
                byte rank = stream.readByte();
                byte iconId = stream.readByte();
                short power = stream.readShort();
                byte slot = stream.readByte();

                Item2 item;
                (item = create((byte)3, id, name, spriteId, stream.readUTF(), stream.readShort(), (short)0, rank, iconId, power, slot)).flagged = true;
                Item.textCacheA.put(new StringBuffer().append(id).toString(), item);
            }
            // The loaded flag is set only after every record has parsed; an exception partway
            // leaves it unset, and the records cached before the error are kept.
            ServerCommands.getInstance().loaded[0] = true;
            if (save) {
                // When save is true, the data goes to GameStorage.saveBytes under
                // ServerCommands.targetId with the key "verdataItem".
                GameStorage.saveBytes(ServerCommands.targetId, "verdataItem");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void getAltSprite() {
        // copy loaded template data into items that were waiting for it
        for (int i = 0; i < pendingItems.size(); ++i) {
            Item2 pending = (Item2)pendingItems.get(i);
            Item2 template = (Item2)Item.textCacheA.get(new StringBuffer().append(pending.itemId).toString());
            // Only templates flagged by loadItems or loadItem are copied. An entry still waiting
            // on its template stays queued for a later pass.
            if (template.flagged) {
                pending.setDetails(template.spriteId, template.name, template.description, template.level, template.effect, template.rank, template.iconId, template.power, template.slot);
                pending.setDetails(template.spriteId, template.name, template.description, template.level, template.effect, template.rank, template.iconId, template.power, template.slot);
                pending.setTables(pending.primaryTypes, pending.effectList, pending.secondaryTypes);
                pending.addDescriptionLines(pending.primaryTypes, pending.effectList, pending.secondaryTypes);
                // Stepping i back keeps the element that shifts into slot i after the removal from
                // being skipped.
                pendingItems.removeAt(i--);
            }
        }
    }

    /**
     * Reads a single record with the same layout as loadItems, without the leading count. It then
     * closes the stream, and neither sets the loaded flag nor saves.
     */
    public static void loadItem(DataInputStream stream) {
        try {
            short id = stream.readShort();
            String name = stream.readUTF();
            short spriteId = stream.readShort();
            byte rank = stream.readByte();
            byte iconId = stream.readByte();
            short power = stream.readShort();
            byte slot = stream.readByte();

            Item2 item;
            (item = create((byte)3, id, name, spriteId, stream.readUTF(), stream.readShort(), (short)0, rank, iconId, power, slot)).flagged = true;
            Item.textCacheA.put(new StringBuffer().append(id).toString(), item);
            stream.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * After this, pendingItems stays null until cinitclone runs again, so getAltSprite must not
     * run in between.
     */
    public static void clears() {
        pendingItems = null;
    }
}
