/*
 * Represents one inventory entry and provides static helpers for lists of entries. Instance fields
 * hold an entry's stats. Its draw methods paint a slot icon with overlays: a backdrop, a bound
 * marker, a class marker, a count and an animated enchant orbit. The add*Line methods build the
 * tooltip rows in infoList and keep infoHeight in step with the row count. Name and effect lines
 * look up two static tables that loadNameAttributes and loadEffects fill from a server stream, so
 * those loaders must run before any line is built. clears() empties the tables again. Static
 * helpers find, remove, sort and copy entries held in an ItemList.
 */
package game8;

import java.io.DataInputStream;

public class Item {
    /**
     * Filled by loadNameAttributes and indexed directly by attribute code in addNameLine and
     * addAttrLines, so a code outside the loaded count throws ArrayIndexOutOfBoundsException.
     */
    public static PosInfo[] nameAttributes;
    /**
     * Filled by loadEffects; addEffectLine searches it linearly by id rather than indexing it.
     */
    public static ItemRecord[] effectInfos;
    public static ValueStore cacheA;
    public static ValueStore cacheB;
    public static ValueStore cacheC;

    public byte kind;
    public short templateId;
    public short instanceId;
    public short amount;
    public byte imageId;
    /**
     * Sprite id that getIcon passes to ImageCache; -1 until set.
     */
    public short spriteId = -1;
    /**
     * Second sprite drawn beneath the main icon for kind 4; getAltIcon only loads it when this is
     * above 0.
     */
    public short altSpriteId = -1;
    public byte starCount;
    public byte category;
    public short slotIndex;
    public int minAttack;
    public int maxAttack;
    public byte quality;
    public byte tier;
    public short enchant;
    public short exp;
    public short bonus;
    public short extraValue;
    public short fee;
    public int setBonus;
    public short charges;
    /**
     * When false, drawItem paints the bound marker and the info builders append a "(bound)" line.
     */
    public boolean unbound;
    public short maxCharges;
    public int reqLevel;
    public int reqStrength;
    public int value;
    public int cooldown;
    public byte subtype;
    public boolean marked = false;
    public boolean isSpecial = false;
    public String itemName = "";
    public String description = "";
    public String notes = "";
    public String ownerNote = "";
    /**
     * Six slots, each -1 by default.
     */
    public short[] slotIds = {-1, -1, -1, -1, -1, -1};

    /**
     * Tooltip rows; every add*Line method appends or inserts here and then recomputes infoHeight.
     */
    public ItemList infoList = new ItemList("vecInfo");
    public PosInfo[] primaryAttrs;
    public ItemRecord[] effectAttrs;
    public PosInfo[] extraAttrs;
    /**
     * Starts at 40 and is replaced by rows × GameScreen2.lineHeight after the first line is added.
     */
    public int infoHeight = 40;
    /**
     * Lets drawItem show counts of 0 and 1 and mark an empty slot, instead of hiding counts below
     * 2.
     */
    public boolean showZeroCount;
    public boolean needsRefresh;

    /**
     * When set, getIcon wraps this image and skips the sprite caches entirely.
     */
    public GameImage owner;
    public String subtitle = "";

    static {
        // Registration runs before the caches are built, each time the class is initialised.
        Static.regClass(24);
        cinitclone();
    }

    /**
     * Creates the three shared value stores; clears() sets them to null again.
     */
    public static void cinitclone() {
        cacheA = new ValueStore();
        cacheB = new ValueStore();
        cacheC = new ValueStore();
        new ValueStore();
    }

    /**
     * Maps kind to group: 0→5, 3→6, 2→3, anything else→4. Together with mapGroupToKind this
     * round-trips kinds 0 to 3; for example 1→4→1.
     */
    public static byte mapKindToGroup(byte kind) {
        if (kind == 0) {
            return 5;
        }
        if (kind == 3) {
            return 6;
        }
        if (kind == 2) {
            return 3;
        }
        return 4;
    }

    /**
     * Reverse mapping: 5→0, 6→3, 3→2, every other group→1.
     */
    public static byte mapGroupToKind(byte kind) {
        if (kind == 5) {
            return 0;
        }
        if (kind == 6) {
            return 3;
        }
        if (kind == 3) {
            return 2;
        }
        return 1;
    }

    public Item() {
    }

    public Item(byte kind, short templateId, short instanceId) {
        this.kind = kind;
        this.templateId = templateId;
        this.instanceId = instanceId;
    }

    public final void setOwner(GameImage owner) {
        this.owner = owner;
    }

    /**
     * Picks the image family and cache by kind: 4 and 5 share family 2, 3 uses family 3, 6 uses
     * family 9 and 8 uses family 15. Any other kind, or a load that throws, yields null, and
     * drawItem then draws the placeholder icon.
     */
    public TimedHolder getIcon() {
        TimedHolder icon = null;
        try {
            if (owner == null) {
                if (this.kind == 5 || this.kind == 4) {
                    icon = ImageCache.loadImage((byte) 2, this.spriteId, ImageCache.cache2000);
                } else if (this.kind == 3) {
                    icon = ImageCache.loadImage((byte) 3, this.spriteId, ImageCache.cache3000);
                } else if (this.kind == 6) {
                    icon = ImageCache.loadImage((byte) 9, this.spriteId, ImageCache.cache9000);
                } else if (this.kind == 8) {
                    icon = ImageCache.loadImage((byte) 15, this.spriteId, ImageCache.cache17000);
                }
            } else {
                icon = new TimedHolder(this.owner);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return icon;
    }

    /**
     * Returns null unless altSpriteId is positive. Kinds 4, 6 and 8 read from family 2 and kind 3
     * from family 3.
     */
    private TimedHolder getAltIcon() {
        TimedHolder icon = null;
        try {
            if (this.altSpriteId > 0) {
                if (this.kind == 4 || this.kind == 6 || this.kind == 8) {
                    icon = ImageCache.loadImage((byte) 2, this.altSpriteId, ImageCache.cache2000);
                } else if (this.kind == 3) {
                    icon = ImageCache.loadImage((byte) 3, this.altSpriteId, ImageCache.cache3000);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return icon;
    }

    public final void drawStars(ScaledGraphics g, int x, int y, int size) {
        // The first call only starts loading the star tiles and draws nothing, so stars appear
        // from the next frame on.
        if (HudRenderer.scrollTrack == null || HudRenderer.scrollTrack.image == null) {
            HudRenderer.scrollTrack = HudRenderer.loadTiles("/misc/", "star_icon", 8);
            return;
        }
        // Stars are spaced one pixel less than a frame, so neighbours overlap by one column. With
        // frameWidth 9 and three stars, x offsets are 0, 8 and 16, and the subtitle starts at
        // x+1+24.
        int step = HudRenderer.scrollTrack.frameWidth - 1;
        for (int i = 0; i < this.starCount; i++) {
            HudRenderer.scrollTrack.drawFrameSimple(this.imageId, x + i * step, y + 1, 0, g);
        }
        HudRenderer.getFont(this.imageId, 1).drawString(g, this.subtitle, x + 1 + this.starCount * step, y, size);
    }

    /**
     * Layers are painted in this order: selection backdrop, alt icon, main icon, bound marker,
     * class marker, count text and enchant orbit. Later layers cover earlier ones. Both icons are
     * centred on (cx, cy) with anchor 3.
     */
    public void drawItem(ScaledGraphics g, int x, int y, int size, boolean selected, boolean flag) {
        Object unused = null;
        int cx = x + size / 2;
        int cy = y + size / 2;
        TimedHolder icon = this.getIcon();

        // The coloured backdrop is only for kind 3 when selected and tier is below 5.
        if (this.kind == 3 && selected && this.tier < 5) {
            g.setColor(HudRenderer.getStatusColor(this.imageId));
            g.fillRect(x + 1, y + 1, size - 2, size - 2);
        }

        if (this.kind == 4) {
            Object unused1 = null;
            TimedHolder altIcon;
            // The alt icon is drawn before the main icon so it sits underneath it.
            if ((altIcon = this.getAltIcon()) != null && altIcon.ref != null) {
                g.drawImage(altIcon.ref, cx, cy, 3);
            }
        }

        if (icon != null && icon.ref != null) {
            g.drawImage(icon.ref, cx, cy, 3);
        } else {
            HudRenderer.drawIcon(g, -1, cx, cy, 3);
        }

        if (!this.unbound) {
            // The bound marker image is loaded lazily; on the frame that loads it, nothing is
            // drawn.
            if (HudRenderer.coinImage != null && HudRenderer.coinImage.image != null) {
                g.drawImage(HudRenderer.coinImage, x + 1, y + 1, 0);
            } else {
                HudRenderer.coinImage = HudRenderer.loadImage("/misc/", "item_bound");
            }
        }

        // For kind 3 with tier 1–4, a marker frame is drawn in the bottom-right corner when the
        // player's subtitle value differs from tier. It is skipped while GameScreen4.player is
        // null.
        if (this.kind == 3 && this.tier > 0 && this.tier < 5) {
            if (GameScreen4.player != null && GameScreen4.player.subtitle != this.tier) {
                HudRenderer.progressRight.drawFrameSimple(1, x + size - HudRenderer.progressRight.frameWidth - 1, y + size - HudRenderer.progressRight.frameHeight - 1, 0, g);
            }
        }

        if (flag) {
            // Kind 5 shows its name in the count position; kind 3 shows no count at all.
            if (this.kind == 5) {
                Font.numberFont.drawString(g, new StringBuffer().append(this.itemName).toString(), x + size - 2, y + size - GameScreen2.lineHeight + 4, 1);
            } else if (this.kind != 3) {
                // By default a stack must hold at least 2 to show a number, so single items stay
                // unlabelled. With showZeroCount, amount 0 draws the empty-slot mark and shows
                // "0", and amount 1 shows "1".
                int minCount = 2;

                if (this.showZeroCount) {
                    minCount = 0;
                    if (this.amount == 0) {
                        g.drawRegion(HudRenderer.starImage, 0, 0, 16, 16, 0, cx, cy, 3);
                    }
                }

                if (this.amount >= minCount) {
                    Font.numberFont.drawString(g, new StringBuffer().append(MathUtil.formatNumber(this.amount)).toString(), 
                              x + size - 2, y + size - GameScreen2.lineHeight + 4, 1);
                }
            }
        }

        // Even enchant values draw one orbiting trail and odd values draw two. For example,
        // enchant 3 gives count 2, with the colour taken from toTileIndex(3).
        if (this.enchant > 0) {
            byte color = HudRenderer.toTileIndex(this.enchant);
            this.drawOrbit(x + 1, y + 1, size - 2, this.enchant % 2 == 0 ? 1 : 2, color, g);
        }
    }

    // Offset along the edge of a square of side i1, walked clockwise as i grows
    private static int orbitX(int i, int i1, int i2) {
        // Traced with side 10 and inset 2: i=3 gives x 3 (top edge), i=13 gives x 8 (right edge),
        // i=23 gives 10−3−2=5 (bottom edge moving left), and i=33 gives 0 (left edge). The inset
        // keeps a square of that size inside the box.
        int i3;
        if ((i3 = i % (i1 * 4)) >= 0 && i3 < i1) {
            return i3 % i1;
        }
        if (i1 <= i3 && i3 < i1 << 1) {
            return i1 - i2;
        }
        if (i1 << 1 <= i3 && i3 < i1 * 3) {
            return i1 - i3 % i1 - i2;
        }
        return 0;
    }

    /**
     * The y partner of orbitX, with the same segments. For side 10 and inset 2: i=3→0, i=13→3,
     * i=23→8, i=33→10−3−2=5 (moving up the left edge).
     */
    private static int orbitY(int i, int i1, int i2) {
        int i3;
        if ((i3 = i % (i1 * 4)) >= 0 && i3 < i1) {
            return 0;
        }
        if (i1 <= i3 && i3 < i1 << 1) {
            return i3 % i1;
        }
        if (i1 << 1 <= i3 && i3 < i1 * 3) {
            return i1 - i2;
        }
        return i1 - i3 % i1 - i2;
    }

    /**
     * Each trail is a run of squares, one per panelSteps entry, trailing the head by 4 perimeter
     * steps each and coloured from paletteColors[colorIndex]. The head advances with
     * GameScreen2.frameCount. Any exception is printed and the rest of the frame is skipped.
     */
    public final void drawOrbit(int x, int y, int size, int count, int colorIndex, ScaledGraphics g) {
        try {
            int i5 = 0;
            
            for (int i6 = 0; i6 < HudRenderer.panelSteps.length; i6++) {
                // The inset is half the square size plus one, e.g. a 5-pixel square gets 5/2+1=3,
                // and a 1-pixel square gets 1.
                int i7 = HudRenderer.panelSteps[i6] > 1 ? HudRenderer.panelSteps[i6] / 2 + 1 : 1;
                int i8 = x + orbitX(GameScreen2.frameCount - (i6 << 2), size, i7);
                int i9 = y + orbitY(GameScreen2.frameCount - (i6 << 2), size, i7);
                g.setColor(HudRenderer.paletteColors[colorIndex][i6]);
                g.fillRect(i8, i9, HudRenderer.panelSteps[i6], HudRenderer.panelSteps[i6]);
            }

            // The second trail runs half a perimeter (2×size) behind the first, on the opposite
            // side.
            if (count > 1) {
                for (int i6 = 0; i6 < HudRenderer.panelSteps.length; i6++) {
                    int i7 = HudRenderer.panelSteps[i6] > 1 ? HudRenderer.panelSteps[i6] / 2 + 1 : 1;
                    int i8 = x + orbitX(GameScreen2.frameCount - (size << 1) - (i6 << 2), size, i7);
                    int i9 = y + orbitY(GameScreen2.frameCount - (size << 1) - (i6 << 2), size, i7);
                    g.setColor(HudRenderer.paletteColors[colorIndex][i6]);
                    g.fillRect(i8, i9, HudRenderer.panelSteps[i6], HudRenderer.panelSteps[i6]);
                }
            }

            // The third trail lags by one side length, a quarter turn.
            if (count > 2) {
                for (int i6 = 0; i6 < HudRenderer.panelSteps.length; i6++) {
                    int i7 = HudRenderer.panelSteps[i6] > 1 ? HudRenderer.panelSteps[i6] / 2 + 1 : 1;
                    int i8 = x + orbitX(GameScreen2.frameCount - size - (i6 << 2), size, i7);
                    int i9 = y + orbitY(GameScreen2.frameCount - size - (i6 << 2), size, i7);
                    g.setColor(HudRenderer.paletteColors[colorIndex][i6]);
                    g.fillRect(i8, i9, HudRenderer.panelSteps[i6], HudRenderer.panelSteps[i6]);
                }
            }

            // The fourth trail lags by three sides, filling the last quarter position.
            if (count > 3) {
                for (int i6 = 0; i6 < HudRenderer.panelSteps.length; i6++) {
                    int i7 = HudRenderer.panelSteps[i6] > 1 ? HudRenderer.panelSteps[i6] / 2 + 1 : 1;
                    int i8 = x + orbitX(GameScreen2.frameCount - size * 3 - (i6 << 2), size, i7);
                    int i9 = y + orbitY(GameScreen2.frameCount - size * 3 - (i6 << 2), size, i7);
                    g.setColor(HudRenderer.paletteColors[colorIndex][i6]);
                    g.fillRect(i8, i9, HudRenderer.panelSteps[i6], HudRenderer.panelSteps[i6]);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The confirm text reads as action, item name, then price and currency in parentheses; the
     * button carries the given id.
     */
    public final void showTitleDialog(int i) {
        UiWidget ui = new UiWidget(InputDialog.chatButton.label, InputDialog.chatButton.actionId, i);
        GameScreen2.activeDialog = GameScreen2.createConfirmDialog(new StringBuffer(String.valueOf(Strings.actionText)).append(" ").append(this.itemName).append(" (").append(Strings.priceText).append(" ").append(Strings.currencyText).append(")").toString(), ui, true, Strings.dialogTitle, 8);
    }

    /**
     * Builds a two-field choice dialog whose first label shows the quantity limit as "<= i1".
     */
    public static void showLimitDialog(int i, int i1) {
        UiWidget ui = new UiWidget(InputDialog.potionButton.label, InputDialog.potionButton.actionId, i);
        DialogBox[] boxes;
        (boxes = new DialogBox[2])[0] = new DialogBox(new StringBuffer(String.valueOf(Strings.quantityText)).append(" <=").append(i1).toString(), 1);
        boxes[1] = new DialogBox(Strings.actionText, 1);
        GameScreen2.activeDialog = GameScreen2.createChoiceDialog(boxes, Strings.dialogTitle, ui, new StringBuffer("*").append(Strings.headerText).append(" (").append(Strings.priceText).append(" ").append(Strings.currencyText).append(")").toString());
    }

    /**
     * Does nothing here.
     */
    public void onSelect(byte b) {
    }

    /**
     * Returns null here, as do getSlotItems and getOptions.
     */
    public ItemList getChildren(byte b) {
        return null;
    }

    public ItemList getSlotItems(int i) {
        return null;
    }

    public ItemList getOptions(byte b) {
        return null;
    }

    /**
     * Returns null for a null item; otherwise an empty list.
     */
    public static ItemList buildInfo(Item item) {
        ItemList list = new ItemList("main item getInfoSS");
        if (item == null) {
            return null;
        }
        return list;
    }

    /**
     * An entry matches when its kind equals kind and its instanceId equals the second argument.
     * Each match is removed, and i is stepped back so the entry that shifts into the freed index
     * is checked too.
     */
    public static void removeMatching(byte kind, short templateId, ItemList list, byte flag) {
        for (int i = 0; i < list.size(); i++) {
            Item item;
            if ((item = (Item) list.get(i)) != null && item.kind == kind && item.instanceId == templateId) {
                // With flag 0, the use is reported to Player first. Every quick slot holding the
                // same kind and templateId then has its amount zeroed and its button refreshed.
                if (flag == 0) {
                    Player.onPotionUsed(item);
                    Item item2 = item;
                    if (item != null) {
                        for (int i1 = 0; i1 < Player.quickSlots.length; i1++) {
                            if (Player.quickSlots[i1].item != null && Player.quickSlots[i1].item.kind == item2.kind && Player.quickSlots[i1].item.templateId == item2.templateId) {
                                Player.quickSlots[i1].item.amount = 0;
                                GameScreen.slotButtons[i1].setSlot(Player.quickSlots[i1]);
                                item2.needsRefresh = true;
                            }
                        }
                    }
                }
                list.remove(item);
                i--;
            }
        }
    }

    /**
     * Returns the first entry matching kind, templateId and instanceId. An instanceId of -1 never
     * matches, so the result is then null. Entries are dereferenced unchecked, so the list must
     * not hold null.
     */
    public static Item findItem(byte kind, short templateId, short instanceId, ItemList list) {
        for (int i = 0; i < list.size(); i++) {
            Item item;
            if ((item = (Item) list.get(i)).kind == kind && item.templateId == templateId) {
                if (instanceId != -1 && item.instanceId == instanceId) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Matches on kind and instanceId only and returns the first hit; null entries would throw here
     * as well.
     */
    public static Item findByType(byte kind, short instanceId, ItemList list) {
        for (int i = 0; i < list.size(); i++) {
            Item item;
            if ((item = (Item) list.get(i)).kind == kind && item.instanceId == instanceId) {
                return item;
            }
        }
        return null;
    }

    /**
     * A null stream requests the table with code 2 and returns at once. Otherwise each record
     * reads, in order: byte, UTF, UTF, byte, byte.
     */
    public static void loadNameAttributes(DataInputStream stream, boolean flag) {
        if (stream == null) {
            NetCommands.getInstance().sendGetData((byte) 2);
            return;
        }

        try {
            short count;
            nameAttributes = new PosInfo[count = stream.readShort()];

            for (int i = 0; i < count; i++) {
                byte x = stream.readByte();
                String label = stream.readUTF();
                String kindName = stream.readUTF();
                byte flag1 = stream.readByte();
                byte tag = stream.readByte();
                nameAttributes[i] = new PosInfo(x, label, kindName, flag1, tag);
            }

            // The loaded flag is set only after every record has been read. A read failure leaves
            // the flag unset and the array partly filled, and the exception is swallowed.
            NetCommands.getInstance().flags[2] = true;
            if (flag) {
                SaveManager.saveShort(NetCommands.zoneId, "verdataNameAttribute");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * A null stream requests table code 10. Each record is short id, UTF label, byte, byte, read
     * in that order.
     */
    public static void loadEffects(DataInputStream stream, boolean flag) {
        if (stream == null) {
            NetCommands.getInstance().sendGetData((byte) 10);
            return;
        }

        try {
            short count;
            effectInfos = new ItemRecord[count = stream.readShort()];

            for (int i = 0; i < count; i++) {
                short code = stream.readShort();
                String label = stream.readUTF();
                byte quality = stream.readByte();
                byte amount = stream.readByte();
                effectInfos[i] = new ItemRecord(code, label, quality, amount);
            }

            NetCommands.getInstance().flags[10] = true;
            if (flag) {
                SaveManager.saveShort(NetCommands.exp, "verdataEff");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Fixed-point formatting with a comma as separator. Type 0 prints the raw value; type 1 means
     * tenths (125→"12,5%", 120→"12%"); type 2 means hundredths padded to two digits
     * (1205→"12,05%", 1250→"12,50%"); type 10 means tenths of seconds (35→"3,5s"). Any other type
     * gives "".
     */
    public static String formatValue(int value, byte type) {
        String s = "";

        if (type == 0) {
            s = new StringBuffer(String.valueOf(s)).append(value).toString();
        } else if (type == 1) {
            s = new StringBuffer(String.valueOf(s)).append(value / 10).append(MathUtil.abs(value) % 10 > 0 ? new StringBuffer(",").append(MathUtil.abs(value) % 10).toString() : "").append("%").toString();
        } else if (type == 2) {
            s = new StringBuffer(String.valueOf(s)).append(value / 100).append(MathUtil.abs(value) % 100 > 0 ? new StringBuffer(",").append(MathUtil.abs(value) % 100 < 10 ? "0" : "").append(MathUtil.abs(value) % 100).toString() : "").append("%").toString();
        } else if (type == 10) {
            s = new StringBuffer(String.valueOf(s)).append(value / 10).append(MathUtil.abs(value) % 10 > 0 ? new StringBuffer(",").append(MathUtil.abs(value) % 10).toString() : "").append("s").toString();
        }

        return s;
    }

    /**
     * An index outside Strings.typeNames gives "" because the exception is caught.
     */
    private static String getTypeName(byte b) {
        String s = "";
        try {
            s = Strings.typeNames[b];
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * The label is the attribute name plus a trailing space, coloured from the table entry; x is
     * stored as the row value.
     */
    public final void addNameLine(short code, int x, int y) {
        String label = new StringBuffer(String.valueOf(nameAttributes[code].name)).append(" ").toString();
        this.infoList.add(new ListItem(code, x, label, nameAttributes[code].color, 3, (byte) 0));
        this.updateHeight();
    }

    /**
     * Finds the effect by id with a linear scan and returns silently if none matches. For example,
     * quality 125 with value type 1 and amount 50 gives "12,5% <name> <duration> 5s". When amount
     * is 0 the duration part is left out.
     */
    public final void addEffectLine(short code, short quality, short amount, int width, int y) {
        short effectCode = code;
        int index = -1;

        for (int i = 0; i < effectInfos.length; i++) {
            if (effectInfos[i].id == effectCode) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            return;
        }

        String s4 = formatValue(quality, effectInfos[index].valueType);
        String s5 = formatValue(amount, (byte) 10);
        String s6 = new StringBuffer(String.valueOf(s4)).append(" ").append(effectInfos[index].name).append(amount > 0 ? new StringBuffer(" ").append(Strings.durationText).append(" ").append(s5).toString() : "").toString();
        // The text is wrapped to width−2, and each wrapped piece becomes its own row.
        String[] lines = Font.textFont.splitLines(s6, width - 2);

        for (int i = 0; i < lines.length; i++) {
            this.addTextLine(lines[i], effectInfos[index].color, 0);
        }

        this.updateHeight();
    }

    public final void addTitledLine(int i, String label, String text, byte b, int i1) {
        this.infoList.add(new ListItem(-1, i, label, text, (byte) 0, 3, null, 1, 0, (byte) 0));
        this.updateHeight();
    }

    public final void addTextLine(String text, byte b, int i) {
        this.infoList.add(new ListItem(-1, 0, text, b, i, (byte) 0));
        this.updateHeight();
    }

    /**
     * Rows are inserted at index 0, and at 1 when i1 is positive, so this pair always sits above
     * rows added earlier.
     */
    public final void addPairLine(byte b, String label, byte b1, int i, byte b2, int i1) {
        FrameImage frame = HudRenderer.sliderTrack;
        this.infoList.insert(new ListItem(b, label, b1, 1, frame, 1, b2, (byte) 3), 0);
        
        if (i1 > 0) {
            this.infoList.insert(new ListItem(-1, i1, Strings.extraText, "", b1, 3, frame, 1, b2, (byte) 0), 1);
        }
        
        this.updateHeight();
    }

    /**
     * Drops every row whose value is -10, stepping i back after each removal so the row that
     * shifts into its place is not skipped.
     */
    public final void removeSeparators() {
        for (int i = 0; i < this.infoList.size(); i++) {
            ListItem item;
            if ((item = (ListItem) this.infoList.get(i)) != null && item.value == -10) {
                this.infoList.remove(item);
                i--;
            }
        }
    }

    /**
     * For example, 5 rows at a line height of 12 give 60.
     */
    private void updateHeight() {
        this.infoHeight = this.infoList.size() * GameScreen2.lineHeight;
    }

    /**
     * Selection sort by ascending templateId, in place; the same list is returned. Each pass scans
     * from the end to find the minimum. Null entries never win a comparison. Trace with [7,3,5]:
     * pass 0 finds 3 and gives [3,7,5]; pass 1 finds 5 and gives [3,5,7].
     */
    public static ItemList sortById(ItemList list) {
        int count = list.size();

        for (int i = 0; i < count - 1; i++) {
            int min = i;

            for (int j = count - 1; j > i; j--) {
                Item a = (Item) list.get(min);
                Item b = (Item) list.get(j);
                if (a != null && b != null && b.templateId < a.templateId) {
                    min = j;
                }
            }

            if (min != i) {
                MathUtil.swap(list, i, min);
            }
        }

        return list;
    }

    /**
     * Adds a title row, then the text wrapped to the popup width, then a quantity row.
     */
    public final void addDescription(String text, boolean flag) {
        Object unused = null;
        String[] lines = Font.textFont.splitLines(text, ListPopup.boxWidth - 2);
        
        addTextLine(Strings.descriptionTitle, (byte) 6, 1);
        
        for (int i = 0; i < lines.length; i++) {
            addTextLine(lines[i], (byte) 0, 0);
        }
        
        addTextLine(new StringBuffer(String.valueOf(Strings.quantityText)).append(": ").append(amount).toString(), (byte) 0, 0);
    }

    public final void setAttributes(PosInfo[] primary, ItemRecord[] effects, PosInfo[] extra) {
        this.primaryAttrs = primary;
        this.effectAttrs = effects;
        this.extraAttrs = extra;
    }

    /**
     * Row order: value pair on top (via insert), then class-mismatch line, wrapped text and
     * quantity. When primary is non-null, further rows follow: level requirement, set bonus, name
     * attributes, effects, extra attributes, bound marker and owner note.
     */
    public final void addFullInfo(String text, PosInfo[] primary, ItemRecord[] effects, PosInfo[] extra) {
        if (this.value > 0) {
            this.addPairLine((byte) -11, new StringBuffer(String.valueOf(this.value)).toString(), (byte) 5, 1, (byte) 0, 0);
        }
        
        if (this.tier < 5 && this.tier > 0) {
            if (!Player.isClassMatch(this.tier)) {
                addTextLine(Strings.classNames[this.tier], (byte) 6, 0);
            }
        }
        
        Object unused = null;
        String[] lines = Font.textFont.splitLines(text, ListPopup.boxWidth - 2);
        
        for (int i = 0; i < lines.length; i++) {
            addTextLine(lines[i], (byte) 0, 0);
        }
        
        // The quantity row is hidden only for special items holding at most one.
        if (!this.isSpecial || this.amount > 1) {
            addTextLine(new StringBuffer(String.valueOf(Strings.quantityText)).append(": ").append(this.amount).toString(), (byte) 0, 0);
        }
        
        if (primary != null) {
            if (this.tier < 5 && this.tier > 0) {
                if (!Player.isClassMatch(this.tier)) {
                    addTextLine(Strings.classNames[this.tier], (byte) 6, 0);
                }
            }
            
            if (this.slotIndex > 0) {
                String prefix = "";
                // Colour 4 marks a requirement that is met and 6 one that is not. For subtype 2
                // the companion's level is compared instead, and with no companion the requirement
                // is treated as unmet. GameScreen4.player must be non-null here.
                int i = this.slotIndex <= GameScreen4.player.reqStrength ? 4 : 6;
                
                if (this.subtype == 2) {
                    prefix = new StringBuffer(String.valueOf(Strings.subtypePrefix)).append(" ").toString();
                    if (GameScreen4.player.companion != null) {
                        i = this.slotIndex <= GameScreen4.player.companion.level ? 4 : 6;
                    } else {
                        i = 6;
                    }
                }
                
                this.addTextLine(new StringBuffer(String.valueOf(prefix)).append(Strings.levelText).append(".").append(this.slotIndex).toString(), (byte) i, 0);
            }
            
            // The set-bonus row also needs Potion.needsSubtype to accept the category.
            if (this.setBonus > 0 && Potion.needsSubtype(this.category)) {
                this.addTextLine(new StringBuffer(String.valueOf(Strings.setBonusPrefix)).append(" ").append(this.setBonus).append(" ").append(Strings.setBonusSuffix).append(".").toString(), (byte) 6, 0);
            }
            
            if (primary != null) {
                for (int i = 0; i < primary.length; i++) {
                    this.addNameLine(primary[i].id, primary[i].value, 3);
                }
            }
            
            this.addEffectLines(effects);
            this.addAttrLines(extra);
            
            if (!this.unbound) {
                this.addTextLine(new StringBuffer("(").append(Strings.boundText).append(")").toString(), (byte) 6, 1);
            }
            
            if (!this.ownerNote.equals("")) {
                this.addTextLine(new StringBuffer(String.valueOf(Strings.ownerText)).append(": ").append(this.ownerNote).toString(), (byte) 6, 1);
            }
        }
    }

    /**
     * Same layout as addFullInfo, but it wraps the description field, has no quantity row, and
     * adds a charges row such as "<charges>:3/10" when maxCharges is positive.
     */
    public final void addDetailInfo(PosInfo[] primary, ItemRecord[] effects, PosInfo[] extra) {
        if (this.value > 0) {
            this.addPairLine((byte) -11, new StringBuffer(String.valueOf(this.value)).toString(), (byte) 5, 1, (byte) 0, 0);
        }
        
        if (this.tier < 5 && this.tier > 0) {
            if (!Player.isClassMatch(this.tier)) {
                addTextLine(Strings.classNames[this.tier], (byte) 6, 0);
            }
        }
        
        String[] lines = Font.textFont.splitLines(this.description, ListPopup.boxWidth - 2);
        
        for (int i = 0; i < lines.length; i++) {
            addTextLine(lines[i], (byte) 0, 0);
        }
        
        if (this.slotIndex > 0) {
            String prefix = "";
            int i = this.slotIndex <= GameScreen4.player.reqStrength ? 4 : 6;
            
            if (this.subtype == 2) {
                prefix = new StringBuffer(String.valueOf(Strings.subtypePrefix)).append(" ").toString();
                if (GameScreen4.player.companion != null) {
                    i = this.slotIndex <= GameScreen4.player.companion.level ? 4 : 6;
                } else {
                    i = 6;
                }
            }
            
            addTextLine(new StringBuffer(String.valueOf(prefix)).append(Strings.levelText).append(".").append(this.slotIndex).toString(), (byte) i, 0);
        }
        
        if (primary != null) {
            for (int i = 0; i < primary.length; i++) {
                addNameLine(primary[i].id, primary[i].value, 3);
            }
        }
        
        addEffectLines(effects);
        addAttrLines(extra);
        
        if (!this.unbound) {
            addTextLine(new StringBuffer("(").append(Strings.boundText).append(")").toString(), (byte) 6, 1);
        }
        
        if (this.maxCharges > 0) {
            addTextLine(new StringBuffer(String.valueOf(Strings.chargesText)).append(":").append(this.charges).append("/").append(this.maxCharges).toString(), (byte) 5, 1);
        }
        
        if (!this.ownerNote.equals("")) {
            addTextLine(new StringBuffer(String.valueOf(Strings.ownerText)).append(": ").append(this.ownerNote).toString(), (byte) 6, 1);
        }
    }

    /**
     * Each record's id, value and duration become one effect line wrapped to the popup width.
     */
    private void addEffectLines(ItemRecord[] effects) {
        if (effects != null) {
            for (int i = 0; i < effects.length; i++) {
                ItemRecord effect = effects[i];
                addEffectLine(effect.id, effect.value, effect.duration, ListPopup.boxWidth, 0);
            }
        }
    }

    /**
     * Each entry reads as formatted value, attribute name, then a type name from typeIndex. It is
     * wrapped and coloured with the attribute's table colour. The code must index into
     * nameAttributes.
     */
    private void addAttrLines(PosInfo[] attrs) {
        if (attrs != null) {
            for (int i = 0; i < attrs.length; i++) {
                PosInfo attr = attrs[i];
                byte tag = attr.typeIndex;
                short code = attr.id;
                short value = attr.value;
                int width = ListPopup.boxWidth;
                int i2 = 0;
                int w = width;
                short s = value;
                short s1 = code;
                byte b1 = tag;
                Item self = this;
                String s2 = formatValue(s, nameAttributes[s1].valueType);
                String s3 = getTypeName(b1);
                String s4 = new StringBuffer(String.valueOf(s2)).append(" ").append(nameAttributes[s1].name).append(" ").append(s3).toString();
                String[] lines = Font.textFont.splitLines(s4, w - 2);
                
                for (int i4 = 0; i4 < lines.length; i4++) {
                    self.addTextLine(lines[i4], nameAttributes[s1].color, 0);
                }
                
                self.updateHeight();
            }
        }
    }

    /**
     * Collects inventory entries of kind 3 with positive maxCharges, filtered by this item's
     * category: 14 takes all, 11 takes subtype 3, 12 takes subtypes 1 and 4, and 13 takes subtypes
     * 6 and 7. Any other category gives an empty list.
     */
    public final ItemList getMatchingItems() {
        ItemList list = new ItemList();
        
        for (int i = 0; i < Player.inventory.size(); i++) {
            Item item;
            if ((item = (Item) Player.inventory.get(i)) != null && item.kind == 3 && item.maxCharges > 0) {
                if (this.category == 14) {
                    list.add(item);
                } else if (this.category == 11) {
                    if (item.subtype == 3) {
                        list.add(item);
                    }
                } else if (this.category == 12) {
                    if (item.subtype == 1 || item.subtype == 4) {
                        list.add(item);
                    }
                } else if (this.category == 13) {
                    if (item.subtype == 6 || item.subtype == 7) {
                        list.add(item);
                    }
                }
            }
        }
        
        return list;
    }

    /**
     * Builds a fresh object of the subclass for the kind and rebuilds its tooltip rows instead of
     * sharing infoList. For kinds 4 and 6, an amount of 0 or less keeps the source's amount. Kind
     * 3 takes no amount, and other kinds return null.
     */
    public static Item copyItem(Item item, short amount) {
        if (item == null) {
            return null;
        }
        
        short count = amount;
        
        if (item.kind == 4) {
            Potion potion;
            (potion = new Potion((byte) 4, item.templateId, item.instanceId)).setDetails(item.spriteId, item.itemName, item.enchant, item.notes, item.description, item.category, item.setBonus, item.fee, item.cooldown, item.altSpriteId);
            
            if (count <= 0) {
                count = item.amount;
            }
            
            // The attribute arrays are passed as the same references, so the copy and the source
            // share them.
            potion.setStats(count, item.minAttack, item.maxAttack, item.value, item.quality, item.ownerNote);
            potion.setAttributes(item.primaryAttrs, item.effectAttrs, item.extraAttrs);
            potion.addFullInfo(item.description, item.primaryAttrs, item.effectAttrs, item.extraAttrs);
            potion.unbound = item.unbound;
            return potion;
        } else if (item.kind == 3) {
            Item2 equip;
            (equip = new Item2((byte) 3, item.templateId, item.instanceId)).setInfo(item.spriteId, item.itemName, item.description, item.slotIndex, item.enchant, item.tier, item.imageId, item.bonus, item.subtype);
            equip.setStats(item.minAttack, item.maxAttack, item.value, item.starCount, item.charges, item.maxCharges, item.quality, item.ownerNote);
            equip.setAttributes(item.primaryAttrs, item.effectAttrs, item.extraAttrs);
            equip.addDetailInfo(item.primaryAttrs, item.effectAttrs, item.extraAttrs);
            equip.unbound = item.unbound;
            return equip;
        } else if (item.kind == 6) {
            QuestItem quest = new QuestItem((byte) 6, item.templateId, item.instanceId);
            
            if (count <= 0) {
                count = item.amount;
            }
            
            quest.setQuestData(item.spriteId, item.itemName, item.enchant, item.notes, item.description, item.category, count, item.minAttack, item.maxAttack);
            quest.addDescription(item.description, false);
            quest.unbound = item.unbound;
            return quest;
        }
        
        return null;
    }

    /**
     * After this, name and effect lines cannot be built until both loaders run again.
     */
    public static void clears() {
        nameAttributes = null;
        effectInfos = null;
        cacheA = null;
        cacheB = null;
        cacheC = null;
    }
}
