/*
 * Item holds one item's stats and display data. It draws the item's icon cell with its overlays,
 * and it builds `infoList`, an ordered list of text lines that describe the item. The static
 * tables `nameTable` and `effectTable` are filled from server data by `loadNameTable` and
 * `loadEffectTable`. `addAttrLine`, `addAttrList` and `addEffectLines` then read them, so the
 * tables must be loaded before any describe call that has attributes or effects. `convert` turns a
 * plain Item into a `Potion`, `GameItem` or `QuestItem` according to `type` and fills that
 * object's info list. Static helpers search, filter and sort `ObjectList`s of items.
 */
package game5;

import java.io.DataInputStream;

public class Item
{

    /**
     * Indexed directly by attribute id in `addAttrLine` and `addAttrList`, so every id passed
     * there must be below its length. Replaced as a whole on each successful load.
     */
    public static Cell[] nameTable;
    /**
     * Unlike `nameTable`, this table is searched linearly by each record's `id` in
     * `addEffectLines`, so its order does not matter.
     */
    public static ItemRecord[] effectTable;
    /**
     * Type codes used in this class are 3, 4, 5, 6 and 8. They choose the icon group in `getIcon`,
     * the overlays in `draw` and the subclass built by `convert`.
     */
    public byte type;
    /**
     * -1 until set. It is passed as the frame index to the image cache in `getIcon`.
     */
    public short spriteIndex;
    public short itemId;
    public byte category;
    public byte rank;
    public short enchantment;
    public short power;
    public byte grade;
    public byte iconId;
    public short weight;
    public int price;
    /**
     * When true, `draw` shows the count from zero upward and adds an empty marker at zero.
     * Otherwise only counts of 2 or more are drawn.
     */
    public boolean countDisplay;
    public int minDamage;
    public int maxDamage;
    public short quantity;
    /**
     * Number of overlapping sprite frames that `drawStack` draws before `extraInfo`.
     */
    public byte stackCount;
    public short durability;
    public short maxUses;
    public short usedCount;
    public int giftStatus;
    public short maxCount;
    public short variant;
    public boolean unbound;
    public String name;
    public String label;
    public String description;
    public String note;
    public short extra;
    public int bonusAmount;
    public int duration;
    public int cooldown;
    /**
     * Only values above zero load a second icon, so both the default -1 and 0 mean none.
     */
    public short altIconIndex;
    /**
     * Six entries, each starting at -1.
     */
    public short[] slotIndices;
    public String extraInfo;
    public byte subtype;
    public boolean hidden;
    /**
     * While false, `describe` always adds a quantity line, even for a quantity of 1.
     */
    public boolean identified;
    /**
     * Set to true by `removeMatching` when a skill slot that held this item is emptied.
     */
    public boolean updated;
    /**
     * When non-null, `getIcon` wraps this image and skips the image cache entirely.
     */
    public GameImage holder;
    /**
     * Kept equal to `infoList.size()` times `GameCanvas.tabHeight` by `updateHeight`. It starts at
     * 40 before any line exists.
     */
    public int infoListHeight;
    public ObjectList infoList;
    /**
     * `attrs`, `effects` and `extraAttrs` are set together by `setAttrs`, and `convert` passes
     * them on to the new object.
     */
    public Cell[] attrs;
    public ItemRecord[] effects;
    public Cell[] extraAttrs;
    public static PropertyMap itemTemplates;
    public static PropertyMap potionTemplates;
    public static PropertyMap questItemTemplates;

    /**
     * Runs once when the class loads. It registers the class under id 24 and then creates the
     * template maps.
     */
    static
    {
        Static.regClass(24);
        cinitclone();
    }

    /**
     * Also callable after `clears()` to recreate the three template maps that `clears()` sets to
     * null.
     */
    public static void cinitclone()
    {
        itemTemplates = new PropertyMap();
        potionTemplates = new PropertyMap();
        questItemTemplates = new PropertyMap();
        new PropertyMap();
    }

    /**
     * Base versions of the action-list methods return null and do nothing. `convert` returns
     * `Potion`, `GameItem` and `QuestItem` objects as Items, so these are the defaults those types
     * inherit.
     */
    public ObjectList getShopActions(byte type)
    {
        return null;
    }

    public void useFromInventory(byte value)
    {
    }

    public ObjectList getEquipActions(int arg)
    {
        return null;
    }

    public ObjectList getInventoryActions(byte type)
    {
        return null;
    }

    public final void setHolder(GameImage holder)
    {
        this.holder = holder;
    }

    /**
     * Maps 0 to 5, 3 to 6 and 2 to 3. Every other value, including 1, maps to 4. For inputs 0 to
     * 3, `decodeType` reverses this: encodeType(1) is 4 and decodeType(4) is 1.
     */
    public static byte encodeType(byte value)
    {
        byte result = 4;
        if (value == 0)
        {
            result = 5;
        }
        else if (value == 3)
        {
            result = 6;
        }
        else if (value == 2)
        {
            result = 3;
        }

        return result;
    }

    /**
     * Reverses `encodeType`: 5 gives 0, 6 gives 3, 3 gives 2, and every other value gives 1. An
     * input of 4 and any unknown code both decode to 1.
     */
    public static byte decodeType(byte value)
    {
        byte result = 1;
        if (value == 5)
        {
            result = 0;
        }
        else if (value == 6)
        {
            result = 3;
        }
        else if (value == 3)
        {
            result = 2;
        }

        return result;
    }

    /**
     * Gives every string field an empty value so that concatenation and `note.equals("")` in the
     * describe methods never see null. It also creates the info list that the `add*` methods
     * append to.
     */
    public Item()
    {
        infoListHeight = 40;
        slotIndices = new short[]
        {
            -1, -1, -1, -1, -1, -1
        };
        spriteIndex = -1;
        altIconIndex = -1;
        hidden = false;
        name = "";
        description = "";
        extraInfo = "";
        label = "";
        note = "";
        infoList = new ObjectList("vecInfo");
        identified = false;
    }

    /**
     * Sets only the identity fields. The callers of the `setDetails`/`setStats`-style methods on
     * the subclasses fill in the rest.
     */
    public Item(byte type, short itemId, short variant)
    {
        this();
        this.type = type;
        this.itemId = itemId;
        this.variant = variant;
    }

    /**
     * `holder` wins if it is set. Otherwise the type picks the cache group and tier: types 4 and 5
     * share group 2, type 3 uses group 3, type 6 uses group 9, and type 8 uses group 15 with
     * `imageTier17`. Any other type returns null. Load errors are printed and also give null,
     * which `draw` turns into a placeholder.
     */
    public CacheEntry getIcon()
    {
        CacheEntry icon = null;

        try
        {
            if (holder == null)
            {
                if (type == 5 || type == 4)
                {
                    icon = ImageCache.loadCachedFrame((byte)2, spriteIndex, ImageCache.imageTier2);
                }
                else if (type == 3)
                {
                    icon = ImageCache.loadCachedFrame((byte)3, spriteIndex, ImageCache.imageTier3);
                }
                else if (type == 6)
                {
                    icon = ImageCache.loadCachedFrame((byte)9, spriteIndex, ImageCache.imageTier9);
                }
                else if (type == 8)
                {
                    icon = ImageCache.loadCachedFrame((byte)15, spriteIndex, ImageCache.imageTier17);
                }
            }
            else
            {
                icon = new CacheEntry(holder);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return icon;
    }

    /**
     * Used only for type 4 in `draw`, where it is drawn beneath the main icon. Types 4, 6 and 8
     * load from group 2 and type 3 loads from group 3, which is not the same mapping `getIcon`
     * uses.
     */
    private CacheEntry getAltIcon()
    {
        CacheEntry icon = null;

        try
        {
            if (altIconIndex > 0)
            {
                if (type == 4 || type == 6 || type == 8)
                {
                    icon = ImageCache.loadCachedFrame((byte)2, altIconIndex, ImageCache.imageTier2);
                }
                else if (type == 3)
                {
                    icon = ImageCache.loadCachedFrame((byte)3, altIconIndex, ImageCache.imageTier3);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return icon;
    }

    /**
     * Each frame is placed `frameWidth - 1` pixels after the previous one, so neighbours overlap
     * by one pixel. The text starts one pixel past the last frame. Example: frameWidth 9 and
     * stackCount 3 put frames at x, x+8 and x+16, and the text at x+25.
     */
    public final void drawStack(ScaledGraphics g, int x, int y, int width)
    {
        if (Overlay.arrowSprites != null && Overlay.arrowSprites.image != null)
        {
            int step = Overlay.arrowSprites.frameWidth - 1;

            for (int i = 0; i < stackCount; ++i)
            {
                Overlay.arrowSprites.drawFrameAt(iconId, x + i * step, y + 1, 0, g);
            }

            Overlay.getFont(iconId, 1).drawText(g, extraInfo, x + 1 + stackCount * step, y, width);
        }
        else
        {
            // When the sprites are not loaded yet, this call only starts loading them and draws
            // nothing. A later frame draws the stack.
            Overlay.arrowSprites = Overlay.loadSprite("/misc/", "star_icon", 8);
        }
    }

    /**
     * `index` is the cell's left x. Layers are painted in this order: the type 3 highlight fill,
     * then the alternate icon for type 4, the main icon or a placeholder, the bound marker, the
     * class-mismatch flag, the count or name, and finally the enchantment ring on top.
     */
    public void draw(ScaledGraphics tabBack, int index, int y, int size, boolean highlight, boolean showCount)
    {
        int centerX = index + size / 2;
        int centerY = y + size / 2;
        CacheEntry icon = getIcon();

        // The background fill is only drawn for type 3 items with a rank below 5 when the caller
        // asks for a highlight. The fill colour comes from `iconId`.
        if (type == 3 && highlight && rank < 5)
        {
            tabBack.setColor(Overlay.colorForState(iconId));
            tabBack.fillRect(index + 1, y + 1, size - 2, size - 2);
        }

        if (type == 4)
        {
            CacheEntry altIcon;

            if ((altIcon = getAltIcon()) != null && altIcon.item != null)
            {
                tabBack.drawImage(altIcon.item, centerX, centerY, 3);
            }
        }

        if (icon != null && icon.item != null)
        {
            tabBack.drawImage(icon.item, centerX, centerY, 3);
        }
        else
        {
            Overlay.drawCount(tabBack, -1, centerX, centerY, 3);
        }

        // Items that are not unbound get the bound marker in the top-left corner. The marker image
        // is loaded lazily on the first draw, so it first appears on the next draw.
        if (!unbound)
        {
            if (Overlay.tabIcon != null && Overlay.tabIcon.image != null)
            {
                tabBack.drawImage(Overlay.tabIcon, index + 1, y + 1, 0);
            }
            else
            {
                Overlay.tabIcon = Overlay.loadIcon("/misc/", "item_bound");
            }
        }

        // The flag is shown for type 3 items whose rank is 1 to 4 but differs from the player's
        // job. It is skipped when no player exists.
        if (type == 3 && rank > 0 && rank < 5 && WorldScreen.player != null && WorldScreen.player.job != rank)
        {
            Overlay.flagSprites.drawFrameAt(1, index + size - Overlay.flagSprites.frameWidth - 1, y + size - Overlay.flagSprites.frameHeight - 1, 0, tabBack);
        }

        if (showCount)
        {
            if (type == 5)
            {
                Font.scaledText.drawText(tabBack, new StringBuffer().append(name).toString(), index + size - 2, y + size - GameCanvas.tabHeight + 4, 1);
            }
            else if (type != 3)
            {
                // By default a count of 1 is hidden. For example, quantity 1 draws nothing, while
                // quantity 2 draws "2" through `Utils.formatCount`.
                int minCount = 2;

                if (countDisplay)
                {
                    minCount = 0;

                    if (quantity == 0)
                    {
                        tabBack.drawRegion(Overlay.footerIcon, 0, 0, 16, 16, 0, centerX, centerY, 3);
                    }
                }

                if (quantity >= minCount)
                {
                    Font.scaledText.drawText(tabBack, new StringBuffer().append(Utils.formatCount(quantity)).toString(), index + size - 2, y + size - GameCanvas.tabHeight + 4, 1);
                }
            }
        }

        // An even enchantment gets one trail around the cell and an odd one gets two. For example,
        // enchantment 3 gives count 2.
        if (enchantment > 0)
        {
            byte tileIndex = Overlay.toTileIndex(enchantment);
            drawRing(index + 1, y + 1, size - 2, enchantment % 2 == 0 ? 1 : 2, tileIndex, tabBack);
        }
    }

    /**
     * Gives the x offset of a point moving clockwise around a square of side `side`, with one lap
     * every `4*side` ticks. The edges are top, right, bottom and left. `dot` keeps the square
     * inside the far edges. Example: side 20, dot 2, time 47 gives pos 47, which is on the bottom
     * edge, so x = 20 - 7 - 2 = 11. A negative time keeps its sign under Java `%` and falls into
     * the final branch.
     */
    private static int circleX(int time, int side, int dot)
    {
        int pos = 0;

        if ((pos = time % (side * 4)) >= 0 && pos < side)
        {
            pos %= side;
        }
        else if (side <= pos && pos < side << 1)
        {
            pos = side - dot;
        }
        else if (side << 1 <= pos && pos < side * 3)
        {
            pos = side - pos % side - dot;
        }
        else
        {
            pos = 0;
        }

        return pos;
    }

    /**
     * The y partner of `circleX` for the same time. For the same example of side 20, dot 2 and
     * time 47, y is 20 - 2 = 18 on the bottom edge. The top edge gives 0, and the left edge counts
     * back up from `side - dot`.
     */
    private static int circleY(int time, int side, int dot)
    {
        int pos = 0;

        if ((pos = time % (side * 4)) >= 0 && pos < side)
        {
            pos = 0;
        }
        else if (side <= pos && pos < side << 1)
        {
            pos %= side;
        }
        else if (side << 1 <= pos && pos < side * 3)
        {
            pos = side - dot;
        }
        else
        {
            pos = side - pos % side - dot;
        }

        return pos;
    }

    /**
     * Each entry of `Overlay.cornerSizes` is one dot of a trail, and each dot lags the one before
     * it by 4 frames. The second, third and fourth trails start half, a quarter and three quarters
     * of a lap behind the first, which spaces up to four trails evenly.
     * `Overlay.palettes[paletteIndex]` must have at least as many colours as there are dots. Any
     * exception is printed and the ring is left partly drawn.
     */
    public final void drawRing(int x, int y, int size, int count, int paletteIndex, ScaledGraphics g)
    {
        try
        {
            int i;
            int dot;
            int dotX;
            int dotY;

            for (i = 0; i < Overlay.cornerSizes.length; ++i)
            {
                // Dots larger than 1 pixel get an inset of half their size plus one, so they stay
                // inside the right and bottom edges.
                dot = 1;

                if (Overlay.cornerSizes[i] > 1)
                {
                    dot = Overlay.cornerSizes[i] / 2 + 1;
                }

                dotX = x + circleX(GameCanvas.frameCounter - (i << 2), size, dot);
                dotY = y + circleY(GameCanvas.frameCounter - (i << 2), size, dot);
                g.setColor(Overlay.palettes[paletteIndex][i]);
                g.fillRect(dotX, dotY, Overlay.cornerSizes[i], Overlay.cornerSizes[i]);
            }

            if (count > 1)
            {
                for (i = 0; i < Overlay.cornerSizes.length; ++i)
                {
                    dot = 1;

                    if (Overlay.cornerSizes[i] > 1)
                    {
                        dot = Overlay.cornerSizes[i] / 2 + 1;
                    }

                    dotX = x + circleX(GameCanvas.frameCounter - (size << 1) - (i << 2), size, dot);
                    dotY = y + circleY(GameCanvas.frameCounter - (size << 1) - (i << 2), size, dot);
                    g.setColor(Overlay.palettes[paletteIndex][i]);
                    g.fillRect(dotX, dotY, Overlay.cornerSizes[i], Overlay.cornerSizes[i]);
                }
            }

            if (count > 2)
            {
                for (i = 0; i < Overlay.cornerSizes.length; ++i)
                {
                    dot = 1;

                    if (Overlay.cornerSizes[i] > 1)
                    {
                        dot = Overlay.cornerSizes[i] / 2 + 1;
                    }

                    dotX = x + circleX(GameCanvas.frameCounter - size - (i << 2), size, dot);
                    dotY = y + circleY(GameCanvas.frameCounter - size - (i << 2), size, dot);
                    g.setColor(Overlay.palettes[paletteIndex][i]);
                    g.fillRect(dotX, dotY, Overlay.cornerSizes[i], Overlay.cornerSizes[i]);
                }
            }

            if (count > 3)
            {
                for (i = 0; i < Overlay.cornerSizes.length; ++i)
                {
                    dot = 1;

                    if (Overlay.cornerSizes[i] > 1)
                    {
                        dot = Overlay.cornerSizes[i] / 2 + 1;
                    }

                    dotX = x + circleX(GameCanvas.frameCounter - size * 3 - (i << 2), size, dot);
                    dotY = y + circleY(GameCanvas.frameCounter - size * 3 - (i << 2), size, dot);
                    g.setColor(Overlay.palettes[paletteIndex][i]);
                    g.fillRect(dotX, dotY, Overlay.cornerSizes[i], Overlay.cornerSizes[i]);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any open second dialog with a single-field price prompt. Its confirm option carries
     * the first option button's text and action, with `id` as the argument.
     */
    public final void showItemPopup(int id)
    {
        MenuItem option = new MenuItem(InputDialog.firstOptionButton.text, InputDialog.firstOptionButton.actionId, id);
        GameCanvas.secondDialog = GameCanvas.createSingleInputDialog(new StringBuffer(String.valueOf(Images.enterSellPrice)).append(" ").append(name).append(" (").append(Images.priceRange).append(" ").append(Images.coins).append(")").toString(), option, true, Images.consign, 8);
    }

    /**
     * Opens a two-field dialog whose first line shows the `maxCount` cap for quantity and whose
     * second asks for the price. Its confirm option uses the third option button's action with
     * `id`.
     */
    public static void showRequirement(int id, int maxCount)
    {
        MenuItem croot = new MenuItem(InputDialog.thirdOptionButton.text, InputDialog.thirdOptionButton.actionId, id);
        ChatBox[] lines = new ChatBox[2];
        lines[0] = new ChatBox(new StringBuffer().append(Images.quantityCap).append(" <=").append(maxCount).toString(), 1);
        lines[1] = new ChatBox(Images.price, 1);
        GameCanvas.secondDialog = GameCanvas.createMultiInputDialog(lines, Images.consign, croot, new StringBuffer("*").append(Images.price).append(" (").append(Images.priceRange).append(" ").append(Images.coins).append(")").toString());
    }

    /**
     * Returns null for a null item. Otherwise it returns a new empty list, which is allocated
     * before the null check.
     */
    public static ObjectList buildInfo(Item item)
    {
        ObjectList info = new ObjectList("main item getInfoSS");

        if (item == null)
        {
            return null;
        }
        else
        {
            return info;
        }
    }

    /**
     * Removes every entry with the given type and variant and skips null entries. Mode 0 also
     * resets the item's auto cooldown. For each skill slot holding an item with the same type and
     * itemId, it zeroes that slot's quantity, refreshes its button and marks the item updated.
     */
    public static void removeMatching(byte type, short variant, ObjectList list, byte mode)
    {
        for (int i = 0; i < list.size(); ++i)
        {
            Item item;

            if ((item = (Item)list.get(i)) != null && item.type == type && item.variant == variant)
            {
                if (mode == 0)
                {
                    Player.resetAutoCooldown(item);
                    Item removed = item;

                    if (item != null)
                    {
                        for (int slot = 0; slot < Player.skillSlots.length; ++slot)
                        {
                            if (Player.skillSlots[slot].current != null && Player.skillSlots[slot].current.type == removed.type && Player.skillSlots[slot].current.itemId == removed.itemId)
                            {
                                Player.skillSlots[slot].current.quantity = 0;
                                GameInfoScreen.slotButtons[slot].setTarget(Player.skillSlots[slot]);
                                removed.updated = true;
                            }
                        }
                    }
                }

                list.remove(item);
                // Stepping back after a removal keeps the element that shifted into this position
                // from being skipped.
                --i;
            }
        }
    }

    /**
     * Returns the first entry whose type, itemId and variant all match. A variant argument of -1
     * never matches, so it returns null.
     */
    public static Item findExact(byte type, short id, short variant, ObjectList list)
    {
        for (int i = 0; i < list.size(); ++i)
        {
            Item item = (Item)list.get(i);

            if (item.type == type && item.itemId == id && variant != -1 && item.variant == variant)
            {
                return item;
            }
        }

        return null;
    }

    /**
     * Despite the parameter name, `id` is compared with each entry's `variant` and not with
     * `itemId`. The first entry with the same type and variant is returned, or null if none
     * matches.
     */
    public static Item findByKind(byte type, short id, ObjectList list)
    {
        for (int i = 0; i < list.size(); ++i)
        {
            Item item = (Item)list.get(i);

            if (item.type == type && item.variant == id)
            {
                return item;
            }
        }

        return null;
    }

    /**
     * A null stream only asks the server client for data block 2. The table is filled by a later
     * call that has a stream. Wire format: a short count, then per record a byte id, two UTF
     * strings, a colour byte and a format byte.
     */
    public static void loadNameTable(DataInputStream stream, boolean save)
    {
        if (stream == null)
        {
            GameServerClient.getInstance().requestData((byte)2);
        }
        else
        {
            try
            {
                int count = stream.readShort();
                // The array is replaced before reading. If a read fails partway, the exception is
                // swallowed, the table keeps null slots, and `dataReceived[2]` stays false.
                nameTable = new Cell[count];

                for (int i = 0; i < count; ++i)
                {
                    byte id = stream.readByte();
                    String text = stream.readUTF();
                    String title = stream.readUTF();
                    byte color = stream.readByte();
                    byte format = stream.readByte();
                    nameTable[i] = new Cell(id, text, title, color, format);
                }

                GameServerClient.getInstance().dataReceived[2] = true;

                // When requested, the version is saved under a fixed key, but only after every
                // record has been read.
                if (save)
                {
                    RecordStorage.saveShort(GameServerClient.nameAttributeVersion, "verdataNameAttribute");
                }
            }
            catch (Exception e)
            {
                ;
            }
        }
    }

    /**
     * Works the same way as `loadNameTable` but for data block 10. Each record is a short id, one
     * UTF label, a colour byte and a format byte. A failed read leaves null slots and
     * `dataReceived[10]` false.
     */
    public static void loadEffectTable(DataInputStream stream, boolean save)
    {
        if (stream == null)
        {
            GameServerClient.getInstance().requestData((byte)10);
        }
        else
        {
            try
            {
                int count = stream.readShort();
                effectTable = new ItemRecord[count];

                for (int i = 0; i < count; ++i)
                {
                    short id = stream.readShort();
                    String text = stream.readUTF();
                    byte color = stream.readByte();
                    byte format = stream.readByte();
                    effectTable[i] = new ItemRecord(id, text, color, format);
                }

                GameServerClient.getInstance().dataReceived[10] = true;

                if (save)
                {
                    RecordStorage.saveShort(GameServerClient.effectVersion, "verdataEff");
                }
            }
            catch (Exception e)
            {
                ;
            }
        }
    }

    /**
     * Formats stored integers with a comma as the decimal mark. Format 0 gives plain digits.
     * Format 1 gives tenths with %: 125 gives "12,5%" and 120 gives "12%". Format 2 gives
     * hundredths with %: 1205 gives "12,05%" and 1250 gives "12,50%". Format 10 gives tenths of a
     * second: 35 gives "3,5s". Any other format gives "".
     */
    public static String formatValue(int value, byte format)
    {
        String text = "";

        if (format == 0)
        {
            text = new StringBuffer(String.valueOf(text)).append(value).toString();
        }
        else if (format == 1)
        {
            text = new StringBuffer(String.valueOf(text)).append(value / 10).append(Utils.abs(value) % 10 > 0 ? new StringBuffer(",").append(Utils.abs(value) % 10).toString() : "").append("%").toString();
        }
        else if (format == 2)
        {
            // Values between -1 and -99 divide to 0, which loses the sign, so the "-" is added
            // explicitly. For example, -50 gives "-0,50%".
            text = new StringBuffer(String.valueOf(text)).append(value < 0 && value > -100 ? "-" : "").append(value / 100).append(Utils.abs(value) % 100 > 0 ? new StringBuffer(Utils.abs(value) % 100 < 10 ? ",0" : ",").append(Utils.abs(value) % 100).toString() : "").append("%").toString();
        }
        else if (format == 10)
        {
            text = new StringBuffer(String.valueOf(text)).append(value / 10).append(Utils.abs(value) % 10 > 0 ? new StringBuffer(",").append(Utils.abs(value) % 10).toString() : "").append("s").toString();
        }

        return text;
    }

    /**
     * Looks up the target-kind text and returns "" when the index is out of range.
     */
    private static String getDescription(byte index)
    {
        String text = "";

        try
        {
            text = Images.targetKinds[index];
        }
        catch (Exception e)
        {
            ;
        }

        return text;
    }

    /**
     * Callers pass the attribute's value (`Cell.y`) as `width`, and it becomes the line's second
     * argument. `height` is not read. The line uses the attribute's label and font from
     * `nameTable`.
     */
    public final void addAttrLine(short attrId, int width, int height)
    {
        String text = new StringBuffer(String.valueOf(nameTable[attrId].label)).append(" ").toString();
        infoList.add(new InfoLine(attrId, width, text, nameTable[attrId].fontStyle, 3, (byte)0));
        updateHeight();
    }

    /**
     * Finds the first `effectTable` record with this id. An unknown id adds nothing. The line is
     * the value formatted by the record's flags, then the label, then, if `extra` is above 0, the
     * duration in tenths of a second. Example: value 150 with format 1 and extra 50 gives "15%
     * <label> <within> 5s". Each wrapped line uses the record's kind as its font. The last
     * parameter is not read.
     */
    public final void addEffectLines(short effectId, short value, short extra, int width, int unused)
    {
        short id = effectId;
        int found = -1;

        for (int i = 0; i < effectTable.length; ++i)
        {
            if (effectTable[i].id == id)
            {
                found = i;
                break;
            }
        }

        if (found == -1)
        {
            return;
        }
        else
        {
            String valueText = formatValue(value, effectTable[found].flags);
            String durationText = formatValue(extra, (byte)10);
            String line = new StringBuffer(String.valueOf(valueText)).append(" ").append(effectTable[found].label).append(extra > 0 ? new StringBuffer(" ").append(Images.within).append(" ").append(durationText).toString() : "").toString();
            String[] lines = Font.wrapper.wrap(line, width - 2);

            for (int i = 0; i < lines.length; ++i)
            {
                addText(lines[i], effectTable[found].kind, 0);
            }

            updateHeight();
        }
    }

    /**
     * Only `value`, `text` and `suffix` reach the line. `style` and `width` are not read.
     */
    public final void addLine(int value, String text, String suffix, byte style, int width)
    {
        infoList.add(new InfoLine(-1, value, text, suffix, (byte)0, 3, null, 1, 0, (byte)0));
        updateHeight();
    }

    /**
     * Appends a line with id -1 and recomputes the height after each line.
     */
    public final void addText(String text, byte font, int align)
    {
        infoList.add(new InfoLine(-1, 0, text, font, align, (byte)0));
        updateHeight();
    }

    /**
     * Inserts at the top instead of appending, so the line lands first even though the describe
     * methods add it first. A positive `weight` adds a second line directly below it. `durability`
     * is not read.
     */
    public final void addDetailLine(byte key, String text, byte align, int durability, byte style, int weight)
    {
        Animation sprites = Overlay.tileSprites;
        infoList.insert(new InfoLine(key, text, align, 1, sprites, 1, style, (byte)3), 0);

        if (weight > 0)
        {
            infoList.insert(new InfoLine(-1, weight, Images.detailText, "", align, 3, sprites, 1, style, (byte)0), 1);
        }

        updateHeight();
    }

    /**
     * Removes every line tagged with id -10, stepping back after each removal. `infoListHeight` is
     * not recomputed here and stays stale until the next add.
     */
    public final void removeTempLines()
    {
        for (int i = 0; i < infoList.size(); ++i)
        {
            InfoLine line;

            if ((line = (InfoLine)infoList.get(i)) != null && line.id == -10)
            {
                infoList.remove(line);
                --i;
            }
        }
    }

    /**
     * One tab-height row per line. For example, 5 lines with a tabHeight of 14 give 70.
     */
    private void updateHeight()
    {
        infoListHeight = infoList.size() * GameCanvas.tabHeight;
    }

    /**
     * Despite its name, this sorts in place by `itemId` ascending with a selection sort and
     * returns the same list. Because the scan runs from the end with a strict comparison, the last
     * of several equal ids is picked first, so equal ids can change order. A null at the current
     * minimum position stays where it is.
     */
    public static ObjectList sortByWeight(ObjectList list)
    {
        int count = list.size();

        for (int i = 0; i < count - 1; ++i)
        {
            int minIndex = i;

            for (int j = count - 1; j > i; --j)
            {
                Item current = (Item)list.get(minIndex);
                Item other = (Item)list.get(j);

                if (current != null && other != null && other.itemId < current.itemId)
                {
                    minIndex = j;
                }
            }

            if (minIndex != i)
            {
                Utils.swap(list, i, minIndex);
            }
        }

        return list;
    }

    /**
     * Adds a centred title in font 6, the description wrapped to the menu's inner width, and a
     * quantity line. `landmine` is not read.
     */
    public final void showDescription(String description, boolean landmine)
    {
        String[] lines = Font.wrapper.wrap(description, ChoiceMenu.innerWidth - 2);
        addText(Images.descriptionTitle, (byte)6, 1);

        for (int i = 0; i < lines.length; ++i)
        {
            addText(lines[i], (byte)0, 0);
        }

        addText(new StringBuffer(String.valueOf(Images.quantityCap)).append(": ").append(quantity).toString(), (byte)0, 0);
    }

    /**
     * Stores the given arrays themselves, so later changes to those arrays show up in this item.
     */
    public final void setAttrs(Cell[] attrs, ItemRecord[] effects, Cell[] extraAttrs)
    {
        this.attrs = attrs;
        this.effects = effects;
        this.extraAttrs = extraAttrs;
    }

    /**
     * Lines are added in this order: the price, which is inserted at the top; a class-restriction
     * notice; the wrapped text; and the quantity when unidentified or above 1. With a non-null
     * `attrList`, it then adds the level requirement, duration, attributes, effects, extra
     * attributes, the bound notice and the note.
     */
    public final void describe(String text, Cell[] attrList, ItemRecord[] effectList, Cell[] extraList)
    {
        if (this.price > 0)
        {
            this.addDetailLine((byte) - 11, (new StringBuffer()).append(this.price).toString(), (byte)5, 1, (byte)0, 0);
        }

        if (this.rank < 5 && this.rank > 0 && !Player.matchesJob(this.rank))
        {
            this.addText(Images.classFilter[this.rank], (byte)6, 0);
        }

        String[] lines = Font.wrapper.wrap(text, ChoiceMenu.innerWidth - 2);

        int i;

        for (i = 0; i < lines.length; ++i)
        {
            this.addText(lines[i], (byte)0, 0);
        }

        if (!this.identified || this.quantity > 1)
        {
            this.addText((new StringBuffer()).append(Images.quantityCap).append(": ").append(this.quantity).toString(), (byte)0, 0);
        }

        if (attrList != null)
        {
            if (this.rank < 5 && this.rank > 0 && !Player.matchesJob(this.rank))
            {
                this.addText(Images.classFilter[this.rank], (byte)6, 0);
            }

            if (this.power > 0)
            {
                String prefix = "";
                // The level line uses colour 4 when `power` does not exceed the player's level and
                // colour 6 otherwise. Subtype 2 compares against the pet's level instead and uses
                // 6 when there is no pet.
                byte color = this.power <= WorldScreen.player.level ? (byte)4 : (byte)6;

                if (this.subtype == 2)
                {
                    prefix = (new StringBuffer(String.valueOf(Images.partnerLevelText))).append(" ").toString();

                    if (WorldScreen.player.pet != null)
                    {
                        if (this.power <= WorldScreen.player.pet.level)
                        {
                            color = 4;
                        }
                        else
                        {
                            color = 6;
                        }
                    }
                    else
                    {
                        color = 6;
                    }
                }

                this.addText((new StringBuffer(String.valueOf(prefix))).append(Images.levelShort).append(".").append(this.power).toString(), color, 0);
            }

            // The duration line is only added for categories that `Potion.isEquipType` accepts.
            if (this.duration > 0 && Potion.isEquipType(this.category))
            {
                this.addText((new StringBuffer(String.valueOf(Images.durationPrefixText))).append(" ").append(this.duration).append(" ").append(Images.durationSuffixText).append(".").toString(), (byte)6, 0);
            }

            if (attrList != null)
            {
                for (i = 0; i < attrList.length; ++i)
                {
                    this.addAttrLine(attrList[i].x, attrList[i].y, 3);
                }
            }

            this.addEffectList(effectList);
            this.addAttrList(extraList);

            if (!this.unbound)
            {
                this.addText((new StringBuffer()).append((new StringBuffer("(")).append(Images.lock).append(")").toString()).toString(), (byte)6, 1);
            }

            if (!this.note.equals(""))
            {
                this.addText((new StringBuffer()).append(Images.noteText).append(": ").append(this.note).toString(), (byte)6, 1);
            }
        }
    }

    /**
     * Unlike `describe`, this uses the item's own description and adds no quantity line. It shows
     * the level requirement even when `attrList` is null, and it adds a uses line of the form
     * "used/max" when `maxCount` is positive.
     */
    public final void describeCompact(Cell[] attrList, ItemRecord[] effectList, Cell[] extraList)
    {
        if (this.price > 0)
        {
            this.addDetailLine((byte) - 11, (new StringBuffer()).append(this.price).toString(), (byte)5, 1, (byte)0, 0);
        }

        if (this.rank < 5 && this.rank > 0 && !Player.matchesJob(this.rank))
        {
            this.addText(Images.classFilter[this.rank], (byte)6, 0);
        }

        String[] lines = Font.wrapper.wrap(this.description, ChoiceMenu.innerWidth - 2);

        int i;

        for (i = 0; i < lines.length; ++i)
        {
            this.addText(lines[i], (byte)0, 0);
        }

        if (this.power > 0)
        {
            String prefix = "";
            byte color = this.power <= WorldScreen.player.level ? (byte)4 : (byte)6;

            if (this.subtype == 2)
            {
                prefix = (new StringBuffer(String.valueOf(Images.partnerLevelText))).append(" ").toString();

                if (WorldScreen.player.pet != null)
                {
                    if (this.power <= WorldScreen.player.pet.level)
                    {
                        color = 4;
                    }
                    else
                    {
                        color = 6;
                    }
                }
                else
                {
                    color = 6;
                }
            }

            this.addText((new StringBuffer(String.valueOf(prefix))).append(Images.levelShort).append(".").append(this.power).toString(), color, 0);
        }

        if (attrList != null)
        {
            for (i = 0; i < attrList.length; ++i)
            {
                this.addAttrLine(attrList[i].x, attrList[i].y, 3);
            }
        }

        this.addEffectList(effectList);
        this.addAttrList(extraList);

        if (!this.unbound)
        {
            this.addText((new StringBuffer()).append((new StringBuffer("(")).append(Images.lock).append(")").toString()).toString(), (byte)6, 1);
        }

        if (this.maxCount > 0)
        {
            this.addText((new StringBuffer()).append(Images.usesText).append(":").append(this.usedCount).append("/").append(this.maxCount).toString(), (byte)5, 1);
        }

        if (!this.note.equals(""))
        {
            this.addText((new StringBuffer()).append(Images.noteText).append(": ").append(this.note).toString(), (byte)6, 1);
        }
    }

    /**
     * Each record's `value` becomes the shown amount and its `level` becomes `extra`, which
     * `addEffectLines` renders as a duration when positive.
     */
    private void addEffectList(ItemRecord[] list)
    {
        if (list != null)
        {
            for (int i = 0; i < list.length; ++i)
            {
                ItemRecord record = list[i];
                this.addEffectLines(record.id, record.value, record.level, ChoiceMenu.innerWidth, 0);
            }
        }
    }

    /**
     * For each cell, `x` is the `nameTable` index and `y` is the value to format with that entry's
     * `valueFormat`. `type` picks the target-kind text after the label. The wrapped lines use the
     * entry's font.
     */
    private void addAttrList(Cell[] list)
    {
        if (list != null)
        {
            for (int i = 0; i < list.length; ++i)
            {
                Cell cell = list[i];
                byte suffix = cell.type;
                short attrId = cell.x;
                short attrValue = cell.y;
                int innerWidth = ChoiceMenu.innerWidth;
                int width = innerWidth;
                short arg = attrValue;
                short palette = attrId;
                byte suffixIndex = suffix;
                Item target = this;

                String valueText = Item.formatValue(arg, nameTable[palette].valueFormat);
                String suffixText = Item.getDescription(suffixIndex);
                String line = (new StringBuffer(String.valueOf(valueText))).append(" ").append(nameTable[palette].label).append(" ").append(suffixText).toString();
                String[] lines = Font.wrapper.wrap(line, width - 2);

                for (int j = 0; j < lines.length; ++j)
                {
                    target.addText(lines[j], nameTable[palette].fontStyle, 0);
                }

                target.updateHeight();
            }
        }
    }

    /**
     * Builds a new list of inventory items of type 3 with a positive `maxCount`, filtered by this
     * item's category. Category 14 takes them all, 11 takes subtype 3, 12 takes subtypes 1 and 4,
     * and 13 takes subtypes 6 and 7. Any other category returns an empty list.
     */
    public final ObjectList getSameSlotItems()
    {
        ObjectList result = new ObjectList();

        for (int i = 0; i < Player.inventory.size(); ++i)
        {
            Item item;

            if ((item = (Item)Player.inventory.get(i)) != null && item.type == 3 && item.maxCount > 0)
            {
                if (this.category == 14)
                {
                    result.add(item);
                }
                else if (this.category == 11)
                {
                    if (item.subtype == 3)
                    {
                        result.add(item);
                    }
                }
                else if (this.category == 12)
                {
                    if (item.subtype == 1 || item.subtype == 4)
                    {
                        result.add(item);
                    }
                }
                else if (this.category == 13)
                {
                    if (item.subtype == 6 || item.subtype == 7)
                    {
                        result.add(item);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns a new typed copy with its info list already built. Type 4 gives a `Potion`, type 3 a
     * `GameItem`, type 6 a `QuestItem`, and any other type gives null. For potions and quest
     * items, a `quantity` of 0 or less falls back to the item's own count, so convert(item, 0) on
     * a potion with 7 keeps 7. `GameItem` ignores the `quantity` argument.
     */
    public static Item convert(Item item, short quantity)
    {
        if (item == null)
        {
            return null;
        }
        else
        {
            short count = quantity;

            if (item.type == 4)
            {
                Potion potion = new Potion((byte)4, item.itemId, item.variant);
                potion.setDetails(item.spriteIndex, item.name, item.enchantment, item.label, item.description, item.category, item.duration, item.maxUses, item.cooldown, item.altIconIndex);

                if (count <= 0)
                {
                    count = item.quantity;
                }

                potion.setStats(count, item.minDamage, item.maxDamage, item.price, item.grade, item.note);
                potion.setAttrs(item.attrs, item.effects, item.extraAttrs);
                potion.describe(item.description, item.attrs, item.effects, item.extraAttrs);
                // `unbound` is copied after the description is built, and the class-level describe
                // methods read it when adding the bound notice.
                potion.unbound = item.unbound;
                return potion;
            }
            else if (item.type == 3)
            {
                GameItem gameItem = new GameItem((byte)3, item.itemId, item.variant);
                gameItem.setDetails(item.spriteIndex, item.name, item.description, item.power, item.enchantment, item.rank, item.iconId, item.weight, item.subtype);
                gameItem.setStats(item.minDamage, item.maxDamage, item.price, item.stackCount, item.usedCount, item.maxCount, item.grade, item.note);
                gameItem.setAttrs(item.attrs, item.effects, item.extraAttrs);
                gameItem.describeCompact(item.attrs, item.effects, item.extraAttrs);
                gameItem.unbound = item.unbound;
                return gameItem;
            }
            else if (item.type == 6)
            {
                QuestItem questItem = new QuestItem((byte)6, item.itemId, item.variant);

                if (count <= 0)
                {
                    count = item.quantity;
                }

                questItem.setItemData(item.spriteIndex, item.name, item.enchantment, item.label, item.description, item.category, count, item.minDamage, item.maxDamage);
                questItem.showDescription(item.description, false);
                questItem.unbound = item.unbound;
                return questItem;
            }
            else
            {
                return null;
            }
        }
    }

    /**
     * Releases the shared tables and template maps. The tables must be reloaded before describing
     * any item with attributes or effects, and `cinitclone` recreates the maps.
     */
    public static void clears()
    {
        nameTable = null;
        effectTable = null;
        itemTemplates = null;
        potionTemplates = null;
        questItemTemplates = null;
    }
}
