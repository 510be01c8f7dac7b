package game5;

import java.io.DataInputStream;

/**
 * A quest item. Quest item definitions are read from a data stream and
 * registered by item id.
 */
public final class QuestItem extends Item {

    //==========================================================================
    //  Construction
    //==========================================================================

    /**
     * Creates a quest item.
     *
     * @param type     the item type byte
     * @param id       the item id
     * @param iconType the icon type
     */
    public QuestItem(final byte type, final short id, final short iconType) {
        super(type, id, iconType);
    }

    //==========================================================================
    //  Data Setup
    //==========================================================================

    /**
     * Populates the quest item fields and appends a " +N" suffix to the
     * display label if the enchantment is greater than 0.
     *
     * @param spriteIndex   the sprite/icon index
     * @param name          the quest item name
     * @param enchantment   the enchantment level
     * @param sellPriceText the extra info text
     * @param description   the item description
     * @param category      the category byte
     * @param buyPrice      the quantity
     * @param minDamage     the minimum damage
     * @param maxDamage     the maximum damage
     */
    public void setItemData(final short spriteIndex, final String name, final short enchantment, final String sellPriceText, final String description, final byte category, final short buyPrice, final int minDamage, final int maxDamage) {
        this.spriteIndex = spriteIndex;
        this.name = name;
        this.enchantment = enchantment;
        this.extraInfo = sellPriceText;
        this.description = description;
        this.category = category;
        this.quantity = buyPrice;
        this.minDamage = minDamage;
        this.maxDamage = maxDamage;
        // Only a positive enchantment adds " +N" to the label; 0 leaves the plain name.
        this.label = name + ((enchantment > 0) ? (" +" + enchantment) : "");
        this.unbound = false;
    }

    //==========================================================================
    //  Info Display (Stubs)
    //==========================================================================

    /**
     * Returns an empty inventory action list.
     *
     * @param viewType the view type
     * @return an empty ObjectList
     */
    public ObjectList getInventoryActions(final byte viewType) {
		return new ObjectList("questitem getActionInven");
    }

    /**
     * Returns an empty shop action list.
     *
     * @param shopType the shop type
     * @return an empty ObjectList
     */
    public ObjectList getShopActions(final byte shopType) {
		return new ObjectList("questitem getActionShop");
    }

    //==========================================================================
    //  Rendering
    //==========================================================================

    /**
     * Renders the quest item and a stack quantity label in the bottom-right
     * corner of the slot if the quantity exceeds 1.
     *
     * @param g        the graphics context
     * @param x        screen X
     * @param y        screen Y
     * @param size     the cell size
     * @param selected passed on to the base item drawing
     * @param showCount whether the quantity label may be drawn
     */
    public void draw(final ScaledGraphics g, final int x, final int y, final int size, final boolean selected, final boolean showCount) {
        super.draw(g, x, y, size, selected, showCount);

        if (showCount && this.quantity > 1) {
            // The count is anchored at the bottom-right corner of the cell, just inside the edge.
            Font.smallFont.drawText(g, "" + Utils.formatCount(this.quantity), x + size - 2, y + size - GameCanvas.tabHeight + 4, 1);
        }
    }

    /**
     * Returns the cached icon for type-9 quest items using
     * ImageCache.imageTier9.
     *
     * @return the icon image, or null on failure
     */
    public CacheEntry getIcon() {
        CacheEntry entry = null;
        try {
            // An icon already held is wrapped directly, and the cache is asked only when nothing
            // is held.
            if (this.holder == null) {
                entry = ImageCache.loadCachedFrame((byte)9, this.spriteIndex, ImageCache.imageTier9);
            } else {
                entry = new CacheEntry(this.holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entry;
    }

    //==========================================================================
    //  Data Loading
    //==========================================================================

    /**
     * Loads quest item data from a DataInputStream.
     * Parses each record, creates QuestItem objects, and stores them in
     * the questItemTemplates registry keyed by item ID string.
     *
     * @param stream  stream to read from, or null to request the data
     * @param persist whether to save the data under "verdataQuestItem"
     */
    public static void loadQuestItems(final DataInputStream stream, final boolean persist) {
        if (stream == null) {
            // A null stream asks the server for data type 6 and returns; the records come in on a
            // later call.
            GameServerClient.getInstance().requestData((byte)6);
            return;
        }
        try {
            // The record layout is an id, three UTF strings, a sprite index and a category, in
            // that order.
            final short count = stream.readShort();
            for (int i = 0; i < count; ++i) {
                final short itemId = stream.readShort();
                final String name = stream.readUTF();
                final String sellPriceText = stream.readUTF();
                final String description = stream.readUTF();
                final short spriteIndex = stream.readShort();
                final byte category = stream.readByte();

                final QuestItem questItem;
				(questItem = new QuestItem((byte)6, itemId, (short)0)).setItemData(spriteIndex, name, (short)0, sellPriceText, description, category, (short)0, 0, 0);
                // Items are keyed by the decimal string of their id; a duplicate id replaces the
                // earlier entry.
                Item.questItemTemplates.put(new StringBuffer().append(itemId).toString(), questItem);
            }
            // The loaded flag and the saved copy are written only after every record has been read
            // without error.
            GameServerClient.getInstance().dataReceived[6] = true;
            if (persist) {
				RecordStorage.saveShort(GameServerClient.questItemVersion, "verdataQuestItem");
            }
        } catch (Exception ex) {}
    }
}
