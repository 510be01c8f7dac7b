/*
 * Holds one inventory item's data and turns it into two views: a slot drawing and a tooltip.
 * drawItem layers the icon from the image caches, or from a holder image, with a background,
 * frames, a count and an animated dot border computed by orbitX and orbitY. The add*Line methods
 * append rows to infoList and recompute lineHeight after each one. addDescription and
 * addSetDescription arrange those rows for potions and gear. The static attrDefs and effectDefs
 * tables, filled by loadNameTable and loadEffectTable, must be loaded before any attribute or
 * effect row is added, because those rows index or search them. The static helpers find, remove,
 * sort and copy items held in ItemList collections.
 */
package game12;

import java.io.DataInputStream;

public class Item {

    /**
     * Chooses the icon cache in getIcon and the subclass built by copyAs: 3 gear (Item2), 4
     * Potion, 6 QuestItem; type 5 shows its name where the count would go.
     */
    public byte itemType;
    /**
     * Used as the star frame index in drawStack and as the colour and font index for this item.
     */
    public byte slotIndex;
    public byte quality;
    /**
     * Tiers 1 to 4 are compared against the player's team; 0 and 5 or more skip the team checks
     * and markers.
     */
    public byte tier;
    public byte category;
    public byte subKind;
    /**
     * Number of star frames drawStack draws before the label.
     */
    public byte stackCount;
    public short itemId;
    public short iconId;
    public short itemSubId;
    public short level;
    public short amount;
    public short requiredLevel;
    public short durability;
    /**
     * Any positive value turns on the animated border in drawItem, and its parity picks the number
     * of rings.
     */
    public short enchant;
    public short maxDurability;
    public short weight;
    public short kills;
    /**
     * A positive value marks gear that getSetItems collects and that gets a kills row in
     * addSetDescription.
     */
    public short maxKills;
    /**
     * Starts at -1, and getOverlayIcon only loads an overlay for a positive id, so new items have
     * no overlay.
     */
    public short costId;
    public int basePrice;
    public int minDamage;
    public int maxDamage;
    public int attack;
    public int defense;
    public int bonus;
    public int sellPrice;
    public boolean equipped;
    public String name;
    public String description;
    public String extraText;
    public String label;
    public String note;
    /**
     * Created with six entries, all -1.
     */
    public short[] socketIds;
    /**
     * Tooltip rows built by the add*Line methods; updateHeight keeps lineHeight equal to row count
     * times the screen line height.
     */
    public ItemList infoList;
    /**
     * Indexed by position: ItemInfo2.x values and addNameLine indices are offsets into this array.
     */
    public static ItemInfo2[] attrDefs;
    /**
     * Searched linearly by code in addEffectLine, not indexed.
     */
    public static ItemInfo[] effectDefs;
    public ItemInfo2[] attrs;
    public ItemInfo[] effects;
    public ItemInfo2[] sets;
    public static PropertyMap poolA;
    public static PropertyMap poolB;
    public static PropertyMap poolC;
    /**
     * Starts at 40 and is replaced by the computed height on the first added row.
     */
    public int lineHeight;
    /**
     * When set, getIcon wraps this image and ignores the caches.
     */
    public GameImage holder;
    /**
     * Makes counts show from 0 and draws an empty marker at amount 0.
     */
    public boolean unlockable;
    public boolean dirty;
    /**
     * When false, drawItem adds the bound frame and the descriptions add a bound row.
     */
    public boolean hidden;
    /**
     * Together with amount of 1 or less, hides the quantity row in addDescription.
     */
    public boolean flagged;

    static {
        Static.regClass(24);
        cinitclone();
    }

    /**
     * Defaults shared with the three-argument constructor; keep the two in step when adding
     * fields.
     */
    public Item() {
        this.equipped = false;
        this.iconId = -1;
        this.costId = -1;
        this.name = "";
        this.description = "";
        this.extraText = "";
        this.label = "";
        this.note = "";
        this.socketIds = new short[]{-1, -1, -1, -1, -1, -1};
        this.infoList = new ItemList("vecInfo");
        this.lineHeight = 40;
        this.flagged = false;
    }

    /**
     * Same defaults as the no-argument constructor, plus the type and id fields that the lookup
     * helpers match on.
     */
    public Item(byte type, short id, short subId) {
        this.equipped = false;
        this.iconId = -1;
        this.costId = -1;
        this.name = "";
        this.description = "";
        this.extraText = "";
        this.label = "";
        this.note = "";
        this.socketIds = new short[]{-1, -1, -1, -1, -1, -1};
        this.infoList = new ItemList("vecInfo");
        this.lineHeight = 40;
        this.flagged = false;
        this.itemType = type;
        this.itemId = id;
        this.itemSubId = subId;
    }

    public static void cinitclone() {
        poolA = new PropertyMap();
        poolB = new PropertyMap();
        poolC = new PropertyMap();
        new PropertyMap();
    }

    /**
     * Maps type 0 to 5, 3 to 6, 2 to 3 and every other type to 4, so type 1 gives 4.
     */
    public static byte getClassIndex(byte type) {
        if (type == 0) {
            return (byte) 5;
        } else if (type == 3) {
            return (byte) 6;
        } else {
            return type == 2 ? (byte) 3 : (byte) 4;
        }
    }

    /**
     * Reverses getClassIndex for types 0 to 3 (5 to 0, 6 to 3, 3 to 2, else 1); a type such as 7
     * goes to 4 and then back to 1, not 7.
     */
    public static byte getTypeFromClassIndex(byte classIndex) {
        if (classIndex == 5) {
            return 0;
        } else if (classIndex == 6) {
            return 3;
        } else {
            return classIndex == 3 ? (byte) 2 : (byte) 1;
        }
    }

    public final void setHolder(GameImage holder) {
        this.holder = holder;
    }

    /**
     * Picks a cache and group by itemType: 4 and 5 use group 2, 3 uses group 3, 6 uses group 9, 8
     * uses group 15. Any other type, or any exception, returns null.
     */
    public CacheEntry2 getIcon() {
        CacheEntry2 icon = null;
        try {
            if (this.holder == null) {
                if (this.itemType == 5
                    || this.itemType == 4) {
                    icon = ImageCache.getImage((byte) 2, this.iconId, ImageCache.cache2000);
                } else if (this.itemType == 3) {
                    icon = ImageCache.getImage((byte) 3, this.iconId, ImageCache.cache3000);
                } else if (this.itemType == 6) {
                    icon = ImageCache.getImage((byte) 9, this.iconId, ImageCache.cache9000);
                } else if (this.itemType == 8) {
                    icon = ImageCache.getImage((byte) 15, this.iconId, ImageCache.cache17000);
                }
            } else {
                icon = new CacheEntry2(this.holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * Gives null unless costId is positive. Types 4, 6 and 8 read group 2, type 3 reads group 3,
     * and exceptions are printed and give null.
     */
    private CacheEntry2 getOverlayIcon() {
        CacheEntry2 overlay = null;
        try {
            if (this.costId > 0) {
                if (this.itemType == 4
                    || this.itemType == 6
                    || this.itemType == 8) {
                    overlay = ImageCache.getImage((byte) 2, this.costId, ImageCache.cache2000);
                } else if (this.itemType == 3) {
                    overlay = ImageCache.getImage((byte) 3, this.costId, ImageCache.cache3000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return overlay;
    }

    /**
     * Stars overlap by one pixel because step is frameWidth - 1. With frameWidth 9 and stackCount
     * 3, stars are drawn at x, x+8 and x+16, and the label at x+25.
     */
    public final void drawStack(ScaledGraphics g, int x, int y, int anchor) {
        if (Sidebar.panelTile7 != null && Sidebar.panelTile7.image != null) {
            int step = Sidebar.panelTile7.frameWidth - 1;
            int i = 0;
            while (i < this.stackCount) {
                Sidebar.panelTile7.drawFrameSimple(this.slotIndex, x + i * step, y + 1,
                        0, g);
                ++i;
            }
            Sidebar.fontFor(this.slotIndex, 1).drawString(g, this.label, x + 1 + this.stackCount * step, y, anchor);
        } else {
            // Lazy load: the call that loads the sprite draws nothing, so the stars appear on the
            // next call.
            Sidebar.panelTile7 = Sidebar.loadTiles("/misc/", "star_icon", 8);
        }
    }

    /**
     * Layers are painted in order so later ones cover earlier ones: background, overlay, icon,
     * bound frame, team marker, count text, border.
     */
    public void drawItem(ScaledGraphics g, int x, int y, int size, boolean highlight, boolean showCount) {
        int centerX = x + size / 2;
        int centerY = y + size / 2;
        CacheEntry2 icon = this.getIcon();
        // Only gear gets the background fill, and only when highlighted with a tier below 5; the
        // fill is inset one pixel on each side.
        if (this.itemType == 3 && highlight && this.tier < 5) {
            g.setColor(Sidebar.colorFor(this.slotIndex));
            g.fillRect(x + 1, y + 1, size - 2, size - 2);
        }
        CacheEntry2 overlay;
        // Only potions draw the cost overlay, centred under the icon with anchor 3, like the icon.
        if (this.itemType == 4 && (overlay = this.getOverlayIcon()) != null && overlay.source != null) {
            g.drawImage(overlay.source, centerX, centerY, 3);
        }
        if (icon != null && icon.source != null) {
            g.drawImage(icon.source, centerX, centerY, 3);
        } else {
            // Stands in for a missing or unloaded icon so the slot is never blank.
            Sidebar.drawDropCounter(g, -1, centerX, centerY, 3);
        }
        if (!this.hidden) {
            // The frame image is loaded on first need and drawn from the following frame on.
            if (Sidebar.slotImageF != null && Sidebar.slotImageF.image != null) {
                g.drawImage(Sidebar.slotImageF, x + 1, y + 1, 0);
            } else {
                Sidebar.slotImageF = Sidebar.loadImage("/misc/", "item_bound");
            }
        }
        if (this.itemType == 3) {
            if (this.tier > 0 && this.tier < 5) {
                // Marks gear whose tier 1 to 4 differs from the player's team; nothing is drawn
                // while mainPlayer is null.
                if (GameScreen.mainPlayer != null && GameScreen.mainPlayer.teamId != this.tier) {
                    Sidebar.panelTile16.drawFrameSimple(
                            1,  x + size - Sidebar.panelTile16.frameWidth - 1,
                            y + size - Sidebar.panelTile16.frameHeight - 1, 0, g);
                }
            }
        }
        if (showCount) {
            if (this.itemType == 5) {
                Fonts.countFont.drawString(g, new StringBuffer().append(this.name).toString(),
                        x + size - 2, y + size - MainGameScreen.lineHeight + 4, 1);
            } else if (this.itemType != 3) {
                // By default a count of 0 or 1 is hidden. Unlockable items lower the threshold to
                // 0, so amount 1 shows "1", and amount 0 shows "0" plus the empty marker.
                int minShown = 2;
                if (this.unlockable) {
                    minShown = 0;
                    if (this.amount == 0) {
                        g.drawRegion(Sidebar.slotImageE, 0, 0, 16, 16, 0, centerX, centerY, 3);
                    }
                }
                if (this.amount >= minShown) {
                    Fonts.countFont.drawString(g, new StringBuffer().append(MathUtil.formatAmount(this.amount)).toString(),
                            x + size - 2, y + size - MainGameScreen.lineHeight + 4, 1);
                }
            }
        }
        // An even enchant gives one ring and an odd one gives two. tileKind picks the palette row.
        if (this.enchant > 0) {
            byte kind = Sidebar.tileKind(this.enchant);
            this.drawOrbit(x + 1, y + 1, size - 2, this.enchant % 2 == 0 ? 1 : 2,
                    kind, g);
        }
    }

    // Position along the square's border: walks the top, right, bottom edges in turn
    private static int orbitX(int step, int side, int dotSize) {
        // pos wraps step into one lap of 4 * side. The fourth quarter, the left edge, gives x 0.
        // For example, side 38, dotSize 2 and step 100 give pos 100 in [76, 114), so x = 38 - 24 -
        // 2 = 12.
        int pos = step % (side * 4);
        if (pos >= 0 && pos < side) {
            return pos % side;
        }
        if (side <= pos && pos < side << 1) {
            return side - dotSize;
        }
        if (side << 1 <= pos && pos < side * 3) {
            return side - pos % side - dotSize;
        }
        return 0;
    }

    /**
     * Companion to orbitX: y is 0 on the top edge, rises along the right edge, stays at side -
     * dotSize on the bottom, and falls on the left. The same inputs (100, 38, 2) give y = 36, so
     * the dot is at (12, 36) on the bottom edge.
     */
    private static int orbitY(int step, int side, int dotSize) {
        int pos = step % (side * 4);
        if (pos >= 0 && pos < side) {
            return 0;
        }
        if (side <= pos && pos < side << 1) {
            return pos % side;
        }
        if (side << 1 <= pos && pos < side * 3) {
            return side - dotSize;
        }
        return side - pos % side - dotSize;
    }

    /**
     * Each ring is a trail of dots, one per borderWidths entry. Each dot is 4 steps behind the one
     * before it, so the trail follows its head as frameCounter advances. The extra rings are
     * offset by 2*size, size and 3*size steps, which is half, a quarter and three quarters of the
     * lap. A second ring therefore runs opposite the first. Any exception, such as a palette row
     * shorter than borderWidths, is printed and ends the drawing.
     */
    public final void drawOrbit(int x, int y, int size, int rings, int colorIndex, ScaledGraphics g) {
        try {
            int i = 0;
            while (i < Sidebar.borderWidths.length) {
                // Dots wider than 1 are inset by half their width plus one, which keeps the edge
                // position inside the square.
                int dotSize = Sidebar.borderWidths[i] > 1
                        ? Sidebar.borderWidths[i] / 2 + 1
                        : 1;
                int dotX = x
                        + Item.orbitX(MainGameScreen.frameCounter - (i << 2), size, dotSize);
                int dotY = y
                        + Item.orbitY(MainGameScreen.frameCounter - (i << 2), size, dotSize);
                g.setColor(Sidebar.palette[colorIndex][i]);
                g.fillRect(dotX, dotY, Sidebar.borderWidths[i],
                        Sidebar.borderWidths[i]);
                ++i;
            }
            if (rings > 1) {
                i = 0;
                while (i < Sidebar.borderWidths.length) {
                    int dotSize = Sidebar.borderWidths[i] > 1
                            ? Sidebar.borderWidths[i] / 2 + 1
                            : 1;
                    int dotX = x
                            + Item.orbitX(
                                    MainGameScreen.frameCounter - (size << 1) - (i << 2), size,
                                    dotSize);
                    int dotY = y
                            + Item.orbitY(
                                    MainGameScreen.frameCounter - (size << 1) - (i << 2), size,
                                    dotSize);
                    g.setColor(Sidebar.palette[colorIndex][i]);
                    g.fillRect(dotX, dotY, Sidebar.borderWidths[i],
                            Sidebar.borderWidths[i]);
                    ++i;
                }
            }
            if (rings > 2) {
                i = 0;
                while (i < Sidebar.borderWidths.length) {
                    int dotSize = Sidebar.borderWidths[i] > 1
                            ? Sidebar.borderWidths[i] / 2 + 1
                            : 1;
                    int dotX = x
                            + Item.orbitX(MainGameScreen.frameCounter - size - (i << 2), size,
                                    dotSize);
                    int dotY = y
                            + Item.orbitY(MainGameScreen.frameCounter - size - (i << 2), size,
                                    dotSize);
                    g.setColor(Sidebar.palette[colorIndex][i]);
                    g.fillRect(dotX, dotY, Sidebar.borderWidths[i],
                            Sidebar.borderWidths[i]);
                    ++i;
                }
            }
            if (rings > 3) {
                i = 0;
                while (i < Sidebar.borderWidths.length) {
                    int dotSize = Sidebar.borderWidths[i] > 1
                            ? Sidebar.borderWidths[i] / 2 + 1
                            : 1;
                    int dotX = x
                            + Item.orbitX(
                                    MainGameScreen.frameCounter - size * 3 - (i << 2), size,
                                    dotSize);
                    int dotY = y
                            + Item.orbitY(
                                    MainGameScreen.frameCounter - size * 3 - (i << 2), size,
                                    dotSize);
                    g.setColor(Sidebar.palette[colorIndex][i]);
                    g.fillRect(dotX, dotY, Sidebar.borderWidths[i],
                            Sidebar.borderWidths[i]);
                    ++i;
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Replaces any open secondary dialog with a prompt naming this item and its price. The send
     * button carries param as its command argument.
     */
    public final void showCardDialog(int param) {
        MenuItem sendItem = new MenuItem(InputDialog.sendButton.text,
                InputDialog.sendButton.cmdId, param);
        MainGameScreen.secondaryDialog = MainGameScreen.createPrompt(
                new StringBuffer(String.valueOf(Strings.actionLabel)).append(" ").append(this.name)
                        .append(" (").append(Strings.priceLabel).append(" ").append(Strings.priceUnit)
                        .append(")").toString(),
                sendItem, true, Strings.dialogTitle, 8);
    }

    /**
     * Builds a two-row input prompt whose first row label shows the upper limit. For example,
     * maxAmount 5 gives the quantity label followed by " <=5". The confirm text starts with "*".
     */
    public static void showRequirementDialog(int param, int maxAmount) {
        MenuItem sendItem = new MenuItem(
                InputDialog.potionSendButton.text, InputDialog.potionSendButton.cmdId, param);
        Device[] lines = new Device[2];
        lines[0] = new Device(
                new StringBuffer(String.valueOf(Strings.quantityLabel)).append(" <=").append(maxAmount).toString(),
                1);
        lines[1] = new Device(Strings.actionLabel, 1);
        MainGameScreen.secondaryDialog = MainGameScreen.createItemPrompt(
                lines, Strings.dialogTitle, sendItem, new StringBuffer("*").append(Strings.confirmPrompt).append(" (")
                        .append(Strings.priceLabel).append(" ").append(Strings.priceUnit).append(")").toString());
    }

    public void reset(byte mode) {
    }

    public ItemList getChildren(byte mode) {
        return null;
    }

    public ItemList getEffects(int mode) {
        return null;
    }

    public ItemList getSlots(byte mode) {
        return null;
    }

    public static ItemList buildInfoList(Item item) {
        ItemList list = new ItemList("main item getInfoSS");
        if (item == null) {
            return null;
        }
        return list;
    }

    /**
     * Removes every entry matching type and subId, not just the first. With mode 0 it also clears
     * the auto-use item and empties quick slots holding an item of the same type and itemId. Slots
     * match on itemId, not subId, and each one is redrawn.
     */
    public static void removeMatching(byte type, short subId, ItemList list, byte mode) {
        Item item;
        int i = 0;
        while (i < list.size()) {
            // Null entries are skipped, and the loop re-reads size each pass because removals
            // shrink the list.
            if ((item = (Item) list.get(i)) != null && item.itemType == type
                    && item.itemSubId == subId) {
                if (mode == 0) {
                    PlayerCharacter.clearAutoItem(item);
                    Item removed = item;
                    if (item != null) {
                        int slot = 0;
                        while (slot < PlayerCharacter.quickSlots.length) {
                            if (PlayerCharacter.quickSlots[slot].item != null
                                    && PlayerCharacter.quickSlots[slot].item.itemType == removed.itemType
                                    && PlayerCharacter.quickSlots[slot].item.itemId == removed.itemId) {
                                PlayerCharacter.quickSlots[slot].item.amount = 0;
                                GameHudScreen.quickSlotViews[slot].setSlot(PlayerCharacter.quickSlots[slot]);
                                removed.dirty = true;
                            }
                            ++slot;
                        }
                    }
                }
                list.remove(item);
                // Steps back so the element shifted into position i after the removal is still
                // checked.
                --i;
            }
            ++i;
        }
    }

    /**
     * Returns the first entry with that type and subId, or null. A null entry in the list throws a
     * NullPointerException.
     */
    public static Item findByType(byte type, short subId, ItemList list) {
        int i = 0;
        while (i < list.size()) {
            Item item = (Item) list.get(i);
            if (item.itemType == type && item.itemSubId == subId) {
                return item;
            }
            ++i;
        }
        return null;
    }

    /**
     * Needs type, id and subId to match. A subId of -1 never matches, so such a call returns null
     * after scanning the list.
     */
    public static Item findByTypeAndSub(byte type, short id, short subId, ItemList list) {
        int i = 0;
        while (i < list.size()) {
            Item item = (Item) list.get(i);
            if (item.itemType == type && item.itemId == id && subId != -1
                    && item.itemSubId == subId) {
                return item;
            }
            ++i;
        }
        return null;
    }

    /**
     * With no stream it asks the server for data kind 2 and returns; the table fills on a later
     * call that has the stream. The stream holds a short count, then per record a byte kind, UTF
     * label, UTF text, byte colour and byte format.
     */
    public static void loadNameTable(DataInputStream stream, boolean save) {
        int count;
        int i;
        if (stream == null) {
            ServerCommands.getInstance().sendGetData((byte) 2);
            return;
        }
        try {
            // A negative count throws before the assignment, so attrDefs keeps its old array.
            attrDefs = new ItemInfo2[count = stream.readShort()];
            i = 0;
            while (i < count) {
                byte kind = stream.readByte();
                String label = stream.readUTF();
                String text = stream.readUTF();
                byte color = stream.readByte();
                byte format = stream.readByte();
                attrDefs[i] = new ItemInfo2(kind, label, text, color, format);
                ++i;
            }
            // Set only after every record is read. A read failure is swallowed, leaving the flag
            // false and the table partly filled.
            ServerCommands.getInstance().loaded[2] = true;
            if (save) {
                SaveManager.saveShort(ServerCommands.mapIndex, "verdataNameAttribute");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same protocol as loadNameTable but for data kind 10. Records are a short code, a UTF label
     * and two bytes.
     */
    public static void loadEffectTable(DataInputStream stream, boolean save) {
        int count;
        int i;
        if (stream == null) {
            ServerCommands.getInstance().sendGetData((byte) 10);
            return;
        }
        try {
            effectDefs = new ItemInfo[count = stream.readShort()];
            i = 0;
            while (i < count) {
                // Java evaluates the arguments left to right, so the reads follow the record
                // layout.
                effectDefs[i] = new ItemInfo(stream.readShort(), stream.readUTF(),
                        stream.readByte(), stream.readByte());
                ++i;
            }
            ServerCommands.getInstance().loaded[10] = true;
            if (save) {
                SaveManager.saveShort(ServerCommands.cooldown,"verdataEff");
            }
        } catch (Exception e) {
        }
    }

    // format 0: plain, 1: tenths percent, 2: hundredths percent, 10: tenths of seconds
    public static String formatValue(int value, byte format) {
        // Format 1 turns 123 into "12,3%" and 120 into "12%". Format 2 turns 1205 into "12,05%",
        // the ",0" keeping hundredths below 10 two digits wide. Format 10 turns 25 into "2,5s".
        // Any other format returns "".
        String text = "";
        if (format == 0) {
            text = new StringBuffer(String.valueOf(text)).append(value).toString();
        } else if (format == 1) {
            text = new StringBuffer(String.valueOf(text)).append(value / 10)
                    .append(MathUtil.abs(value) % 10 > 0
                            ? new StringBuffer(",").append(MathUtil.abs(value) % 10).toString() : "")
                    .append("%").toString();
        } else if (format == 2) {
            text = new StringBuffer(String.valueOf(text)).append(value / 100)
                    .append(MathUtil.abs(value) % 100 > 0
                            ? new StringBuffer(MathUtil.abs(value) % 100 < 10 ? ",0" : ",").append(MathUtil.abs(value) % 100).toString() : "")
                    .append("%").toString();
        } else if (format == 10) {
            text = new StringBuffer(String.valueOf(text)).append(value / 10)
                    .append(MathUtil.abs(value) % 10 > 0
                            ? new StringBuffer(",").append(MathUtil.abs(value) % 10).toString() : "")
                    .append("s").toString();
        }

        return text;
    }

    /**
     * An index past the table, or a null table, is caught and gives "".
     */
    private static String getTypeName(byte type) {
        String name = "";
        try {
            name = Strings.typeNames[type];
        } catch (Exception e) {
        }
        return name;
    }

    /**
     * index is used directly as an offset into attrDefs, so it must be in range and the table
     * loaded; otherwise the exception is not caught. The row keeps index and value and is coloured
     * by the definition's typeId.
     */
    public final void addNameLine(short index, int value, int unused) {
        String text = new StringBuffer(String.valueOf(attrDefs[index].label)).append(" ")
                .toString();
        this.infoList.add(new MenuEntry(index, value, text, attrDefs[index].typeId, 3, (byte) 0));
        this.updateHeight();
    }

    /**
     * An unknown code adds nothing. The value uses the definition's format flags and the duration
     * always uses format 10. For example, value 50 with flags 1 and duration 30 gives "5% label
     * prefix 3s", while duration 0 drops the suffix. The text is wrapped to width - 2 and each
     * piece becomes a row coloured by rank.
     */
    public final void addEffectLine(short code, short value, short duration, int width, int unused) {
        short wanted = code;
        int found = -1;
        int i = 0;
        while (i < effectDefs.length) {
            if (effectDefs[i].code == wanted) {
                found = i;
                break;
            }
            ++i;
        }
        if (found == -1) {
            return;
        }
        String valueText = formatValue(value, effectDefs[found].flags);
        String text = formatValue(duration, (byte) 10);
        text = new StringBuffer().append(valueText).append(" ").append(effectDefs[found].label)
                .append((duration > 0 ? new StringBuffer(" ").append(Strings.durationPrefix).append(" ")
                        .append(text).toString() : "")).toString();
        String[] lines = Fonts.textFont.wrapText(text, width - 2);
        int line = 0;
        while (line < lines.length) {
            this.addTextLine(lines[line], effectDefs[found].rank, 0);
            ++line;
        }
        this.updateHeight();
    }

    /**
     * Text rows use id -1, unlike the -10 placeholders that clearPlaceholders removes.
     */
    public final void addTextLine(String text, byte color, int style) {
        this.infoList.add(new MenuEntry(-1, 0, text, color, style, (byte) 0));
        this.updateHeight();
    }

    public final void addLabelLine(int value, String label, String text, byte color, int unused) {
        this.infoList.add(new MenuEntry(-1, value, label, text, (byte) 0, 3, null, 1, 0,
                (byte) 0));
        this.updateHeight();
    }

    /**
     * Inserts at index 0 so this row stays first even after other rows exist. The optional extra
     * price row goes right under it at index 1.
     */
    public final void addLinkLine(byte id, String text, byte color, int unused, byte style, int extra) {
        FrameSprite sprite = Sidebar.panelTile3;
        this.infoList.insert(new MenuEntry(id, text, color, 1, sprite, 1, style, (byte) 3), 0);
        if (extra > 0) {
            this.infoList.insert(new MenuEntry(-1, extra, Strings.extraPriceLabel, "", color, 3, sprite, 1,
                    style, (byte) 0), 1);
        }
        this.updateHeight();
    }

    /**
     * Removes rows whose id is -10.
     */
    public final void clearPlaceholders() {
        int i = 0;
        while (i < this.infoList.size()) {
            MenuEntry entry;
            if ((entry = (MenuEntry) this.infoList.get(i)) != null && entry.itemId == -10) {
                this.infoList.remove(entry);
            }
            ++i;
        }
    }

    /**
     * For example, five rows with a screen line height of 12 give 60.
     */
    private void updateHeight() {
        this.lineHeight = this.infoList.size() * MainGameScreen.lineHeight;
    }

    /**
     * Selection sort on itemId, ascending, done in place; it returns the same list. Each pass
     * scans from the end down to i + 1 and keeps the smallest id it finds, replacing only on a
     * strictly smaller id. Among equal ids the one nearest the end wins, so equal items can change
     * order. Null entries are never chosen as the minimum.
     */
    public static ItemList sortByWeight(ItemList list) {
        int count = list.size();
        int i = 0;
        while (i < count - 1) {
            int minIndex = i;
            int j = count - 1;
            while (j > i) {
                Item current = (Item) list.get(minIndex);
                Item candidate = (Item) list.get(j);
                if (current != null && candidate != null) {
                    if (candidate.itemId < current.itemId) {
                        minIndex = j;
                    }
                }
                --j;
            }
            if (minIndex != i) {
                MathUtil.swap(list, i, minIndex);
            }
            ++i;
        }
        return list;
    }

    /**
     * Adds a header row, then the text wrapped to the list width, then a quantity row, always in
     * this order. copyAs uses it for quest items.
     */
    public final void addWrappedText(String text, boolean flag) {
        String[] lines = Fonts.textFont.wrapText(text, ListMenu.innerWidth - 2);
        this.addTextLine(Strings.descriptionHeader, (byte) 6, 1);
        int i = 0;
        while (i < lines.length) {
            this.addTextLine(lines[i], (byte) 0, 0);
            ++i;
        }
        this.addTextLine(
                new StringBuffer(String.valueOf(Strings.quantityLabel)).append(": ").append(this.amount)
                .toString(),
                (byte) 0, 0);
    }

    /**
     * Stores the given array references without copying, so copies made by copyAs share them with
     * the source.
     */
    public final void setTables(ItemInfo2[] attrs, ItemInfo[] effects, ItemInfo2[] sets) {
        this.attrs = attrs;
        this.effects = effects;
        this.sets = sets;
    }

    /**
     * Adds the rows for potions and other non-gear items. The price row always goes to the top
     * because addLinkLine inserts at 0. Everything from the level row down is added only when
     * nameLines is non-null. A positive level reads GameScreen.mainPlayer, which must then be
     * non-null.
     */
    public final void addDescription(String text, ItemInfo2[] nameLines, ItemInfo[] effectLines,
            ItemInfo2[] attrLines) {
        if (this.basePrice > 0) {
            this.addLinkLine((byte) -11, new StringBuffer(String.valueOf(this.basePrice))
                    .toString(), (byte) 5, 1, (byte) 0, 0);
        }
        if (this.tier < 5 && this.tier > 0) {
            if (!PlayerCharacter.isTeamMatch(this.tier)) {
                this.addTextLine(Strings.tierNames[this.tier], (byte) 6, 0);
            }
        }
        String[] lines = Fonts.textFont.wrapText(text, ListMenu.innerWidth - 2);
        int i = 0;
        while (i < lines.length) {
            this.addTextLine(lines[i], (byte) 0, 0);
            ++i;
        }
        // Flagged items show quantity only above 1: amount 1 is hidden and amount 3 shows "3".
        if (!this.flagged || this.amount > 1) {
            this.addTextLine(
                    new StringBuffer(String.valueOf(Strings.quantityLabel)).append(": ").append(this.amount)
                    .toString(),
                    (byte) 0, 0);
        }
        if (nameLines != null) {
            if (this.tier < 5 && this.tier > 0) {
                if (!PlayerCharacter.isTeamMatch(this.tier)) {
                    this.addTextLine(Strings.tierNames[this.tier], (byte) 6, 0);
                }
            }
            if (this.level > 0) {
                String prefix = "";
                // Colour 4 means the level requirement is met and 6 means it is not. For example,
                // item level 20 with player level 18 gives 6.
                int color = this.level <= GameScreen.mainPlayer.level ? 4 : 6;
                if (this.subKind == 2) {
                    prefix = new StringBuffer(String.valueOf(Strings.companionPrefix)).append(" ").toString();
                    // Companion items (subKind 2) compare against the companion's level instead,
                    // and fall back to 6 when there is no companion.
                    if (GameScreen.mainPlayer.companion != null) {
                        color = this.level <= GameScreen.mainPlayer.companion.level ? 4 : 6;
                    } else {
                        color = 6;
                    }
                }
                this.addTextLine(new StringBuffer(String.valueOf(prefix)).append(Strings.levelAbbrev).append(".")
                        .append(this.level).toString(), (byte) color, 0);
            }
            // The bonus row appears only for equipment categories, as judged by
            // Potion.isEquipType.
            if (this.bonus > 0 && Potion.isEquipType(this.category)) {
                this.addTextLine(
                        new StringBuffer(String.valueOf(
                                new StringBuffer(String.valueOf(Strings.bonusPrefix)).append(" ")
                                        .append(this.bonus).append(" ").append(Strings.bonusSuffix).append(".")
                                .toString())).toString(),
                        (byte) 6, 0);
            }
            if (nameLines != null) {
                int line = 0;
                while (line < nameLines.length) {
                    this.addNameLine(nameLines[line].x, nameLines[line].y, 3);
                    ++line;
                }
            }
            this.addEffects(effectLines);
            this.addAttributes(attrLines);
            if (!this.hidden) {
                this.addTextLine(new StringBuffer().append("(").append(Strings.boundLabel).append(")").toString(),
                        (byte) 6, 1);
            }
            if (!this.note.equals("")) {
                this.addTextLine(new StringBuffer(String.valueOf(Strings.noteLabel)).append(": ")
                        .append(this.note).toString(), (byte) 6,
                        1);
            }
        }
    }

    /**
     * Adds the gear rows. It differs from addDescription in these ways: it uses this item's own
     * description, always adds the level row, adds no quantity row and can add a kills row.
     */
    public final void addSetDescription(ItemInfo2[] nameLines, ItemInfo[] effectLines, ItemInfo2[] attrLines) {
        if (this.basePrice > 0) {
            this.addLinkLine((byte) -11, new StringBuffer(String.valueOf(this.basePrice))
                    .toString(), (byte) 5, 1, (byte) 0, 0);
        }
        if (this.tier < 5 && this.tier > 0) {
            if (!PlayerCharacter.isTeamMatch(this.tier)) {
                this.addTextLine(Strings.tierNames[this.tier], (byte) 6, 0);
            }
        }
        String[] lines = Fonts.textFont.wrapText(this.description, ListMenu.innerWidth
                - 2);
        int i = 0;
        while (i < lines.length) {
            this.addTextLine(lines[i], (byte) 0, 0);
            ++i;
        }
        if (this.level > 0) {
            String prefix = "";
            int color = this.level <= GameScreen.mainPlayer.level ? 4 : 6;
            if (this.subKind == 2) {
                prefix = new StringBuffer(String.valueOf(Strings.companionPrefix)).append(" ").toString();
                if (GameScreen.mainPlayer.companion != null) {
                    color = this.level <= GameScreen.mainPlayer.companion.level ? 4 : 6;
                } else {
                    color = 6;
                }
            }
            this.addTextLine(new StringBuffer(String.valueOf(prefix)).append(Strings.levelAbbrev).append(".")
                    .append(this.level).toString(), (byte) color, 0);
        }
        if (nameLines != null) {
            int line = 0;
            while (line < nameLines.length) {
                this.addNameLine(nameLines[line].x, nameLines[line].y, 3);
                ++line;
            }
        }
        this.addEffects(effectLines);
        this.addAttributes(attrLines);
        if (!this.hidden) {
            this.addTextLine(new StringBuffer().append("(").append(Strings.boundLabel).append(")").toString(), (byte) 6, 1);
        }
        // For example, kills 3 with maxKills 10 gives "label:3/10".
        if (this.maxKills > 0) {
            this.addTextLine(new StringBuffer().append(Strings.killsLabel).append(":")
                    .append(this.kills).append("/").append(this.maxKills).toString(),
                    (byte) 5, 1);
        }
        if (!this.note.equals("")) {
            this.addTextLine(new StringBuffer(String.valueOf(Strings.noteLabel)).append(": ")
                    .append(this.note).toString(), (byte) 6,
                    1);
        }
    }

    /**
     * Each entry's bonus is passed as the value and its count as the duration.
     */
    private void addEffects(ItemInfo[] effectLines) {
        if (effectLines == null) {
            return;
        }
        int i = 0;
        while (i < effectLines.length) {
            ItemInfo effect = effectLines[i];
            this.addEffectLine(effect.code, effect.bonus, effect.count, ListMenu.innerWidth, 0);
            ++i;
        }
    }

    /**
     * x is the offset into attrDefs and y the value. rank picks the type name suffix, so a rank
     * outside Strings.typeNames leaves the suffix empty.
     */
    private void addAttributes(ItemInfo2[] attrLines) {
        if (attrLines == null) {
            return;
        }
        int i = 0;
        while (i < attrLines.length) {
            ItemInfo2 attr = attrLines[i];
            byte rank = attr.rank;
            short defIndex = attr.x;
            short value = attr.y;
            int width = ListMenu.innerWidth;
            String valueText = Item.formatValue(value,
                    attrDefs[defIndex].variant);
            String typeName = getTypeName(rank);
            String text = new StringBuffer(String.valueOf(valueText)).append(" ")
                    .append(attrDefs[defIndex].label).append(" ")
                    .append(typeName).toString();
            String[] lines = Fonts.textFont.wrapText(text, width - 2);
            int line = 0;
            while (line < lines.length) {
                this.addTextLine(lines[line], attrDefs[defIndex].typeId, 0);
                ++line;
            }
            this.updateHeight();
            ++i;
        }
    }

    /**
     * Collects gear in the player's inventory that has a kill limit, filtered by this item's
     * category. Category 14 takes all of it, 11 only subKind 3, 12 subKind 1 or 4, and 13 subKind
     * 6 or 7. Any other category returns an empty list.
     */
    public final ItemList getSetItems() {
        ItemList result = new ItemList();
        int i = 0;
        while (i < PlayerCharacter.inventory.size()) {
            Item item;
            if ((item = (Item) PlayerCharacter.inventory.get(i)) == null) {
                ++i;
                continue;
            }
            if (item.itemType != 3 || item.maxKills <= 0) {
                ++i;
                continue;
            }
            if (this.category == 14) {
                result.add(item);
            } else if (this.category == 11) {
                if (item.subKind != 3) {
                    ++i;
                    continue;
                }
                result.add(item);
            } else if (this.category == 12) {
                if (item.subKind != 1 && item.subKind != 4) {
                    ++i;
                    continue;
                }
                result.add(item);
            } else if (this.category == 13) {
                if (item.subKind != 6 && item.subKind != 7) {
                    ++i;
                    continue;
                }
                result.add(item);
            }
            ++i;
        }
        return result;
    }

    /**
     * Builds a new object of the right subclass and rebuilds its tooltip from the copied data. A
     * positive newAmount replaces the amount for potions and quest items; gear keeps its own
     * values and ignores it. Types other than 3, 4 and 6 return null.
     */
    public static Item copyAs(Item source, short newAmount) {
        if (source == null) {
            return null;
        }
        short amount = newAmount;
        if (source.itemType == 4) {
            Potion potion;
            (potion = new Potion((byte) 4, source.itemId, source.itemSubId)).setDetails(source.iconId, source.name, source.enchant, source.extraText, source.description,
                    source.category, source.bonus, source.weight, source.sellPrice, source.costId);
            potion.setUsageData(amount > 0 ? amount : source.amount, source.minDamage, source.maxDamage,
                    source.basePrice, source.quality, source.note);
            potion.setTables(source.attrs, source.effects, source.sets);
            // The parameters take the arrays in order: attrs become name rows, effects become
            // effect rows and sets become attribute rows.
            potion.addDescription(source.description, source.attrs, source.effects, source.sets);
            potion.hidden = source.hidden;
            return potion;
        }
        if (source.itemType == 3) {
            Item2 gear;
            (gear = new Item2((byte) 3, source.itemId, source.itemSubId)).setBaseData(source.iconId, source.name, source.description,
                    source.level, source.enchant, source.tier, source.slotIndex, source.durability,
                    source.subKind);
            gear.setExtraData(source.minDamage, source.maxDamage, source.basePrice, source.stackCount,
                    source.kills, source.maxKills, source.quality, source.note);
            gear.setTables(source.attrs, source.effects, source.sets);
            gear.addSetDescription(source.attrs, source.effects, source.sets);
            gear.hidden = source.hidden;
            return gear;
        }
        if (source.itemType == 6) {
            QuestItem questItem;
            (questItem = new QuestItem((byte) 6, source.itemId, source.itemSubId)).init(source.iconId, source.name, source.enchant, source.extraText,
                    source.description, source.category, amount > 0 ? amount : source.amount, source.minDamage,
                    source.maxDamage);
            questItem.addWrappedText(source.description, false);
            questItem.hidden = source.hidden;
            return questItem;
        }
        return null;
    }

    /**
     * After this the name and effect tables are null, so attribute and effect rows fail until both
     * load methods run again with a stream. The pools stay null until cinitclone is called.
     */
    public static void clears() {
        attrDefs = null;
        effectDefs = null;
        poolA = null;
        poolB = null;
        poolC = null;
    }
}
