/*
 * Holds the data of one inventory entry (kind, ids, sprites, counts, durability, requirement and
 * price values, text) and turns it into two outputs: an icon drawn into a slot cell, and a list of
 * info lines kept in messages. Static helpers search, prune and sort lists of entries, load the
 * shared attribute and effect definition tables from a DataInputStream, and copy an entry into a
 * Potion, ItemDef or QuestItem chosen by kind. The info-line builders index attributeDefs and
 * effectDefs, so those tables must be loaded before any details are shown. Each line-adding method
 * recomputes listHeight from the line count. The definition tables and the three ValueStore caches
 * are static, so every entry shares them until clears drops them.
 */
package unnamed;

import java.io.DataInputStream;

public class Item
{

    public byte variant;
    /**
     * Selects icon cache, drawing rules and copy target: 3, 4, 5, 6 and 8 are the values the code
     * below branches on.
     */
    public byte kind;
    public byte category;
    /**
     * Frame index into the star sprite and the row of HudRenderer.colorForLevel used for the
     * highlighted background.
     */
    public byte iconIndex;
    public byte slots;
    /**
     * Values 1 to 4 are compared against the player's role; 5 or more turns off the role marker
     * and the highlight fill.
     */
    public byte status;
    public byte tier;
    public short itemId;
    public short typeId;
    public short power;
    public short sprite;
    public short count;
    public short bonus;
    /**
     * When positive, drawItem draws orbiting dots; its parity picks one or two dot trains.
     */
    public short effect;
    /**
     * Defaults to -1, and createSecondaryIcon ignores any value of 0 or below.
     */
    public short altSprite;
    public short cooldown;
    public short extraEffect;
    public short durability;
    public short currentDurability;
    public short maxDurability;
    public int reqStat1;
    public int reqStat2;
    public int price;
    public int weight;
    public int quantity;
    public int bonusValue;
    public int maxCount;
    /**
     * Set by removeMatching when a skill slot holding an item of the same kind and typeId is
     * emptied.
     */
    public boolean dirty;
    public boolean hideCount;
    public boolean unbound;
    public boolean highlighted;
    public boolean locked;
    public String description;
    public String note;
    public String subtitle;
    public String name;
    public String label;
    /**
     * Six entries, each starting at -1.
     */
    public short slotIndices[];
    /**
     * Indexed directly by attribute index in addAttributeLine and addAttributes.
     */
    public static ObjectSpec attributeDefs[];
    /**
     * Searched linearly by id in addEffectLine, not indexed by id.
     */
    public static ObjectDef effectDefs[];
    /**
     * Info lines; every add or insert here is followed by updateHeight.
     */
    public ObjectList messages;
    public ObjectSpec attrs[];
    public ObjectDef effects[];
    public ObjectSpec extraAttrs[];
    /**
     * When set, createIcon wraps this image instead of looking the sprite up in a cache.
     */
    public GameImage holder;
    public static ValueStore cacheA;
    public static ValueStore cacheB;
    public static ValueStore cacheC;


    /**
     * Equals messages.size() times GameScreen.lineHeight after any line is added; 40 before that.
     */
    public int listHeight;

    static {
        // Runs once when the class loads; cinitclone then creates the shared caches.
        Static.regClass(24);
        cinitclone();
    }

    public static void cinitclone()
    {
        cacheA = new ValueStore();
        cacheB = new ValueStore();
        cacheC = new ValueStore();
        new ValueStore();
    }

    /**
     * Maps 0 to 5, 3 to 6 and 2 to 3, and sends every other value to 4. Only inputs 0 to 3
     * round-trip through decodeKind: encodeKind(2) gives 3 and decodeKind(3) gives 2, but
     * encodeKind(7) gives 4, which decodes to 1.
     */
    public static byte encodeKind(byte byte0)
    {
        if(byte0 == 0)
            return 5;
        if(byte0 == 3)
            return 6;
        if(byte0 == 2)
            return 3;
        return 4;
    }

    /**
     * Inverse of encodeKind: 5 gives 0, 6 gives 3, 3 gives 2, and anything else gives 1.
     */
    public static byte decodeKind(byte byte0)
    {
        if(byte0 == 5)
            return 0;
        if(byte0 == 6)
            return 3;
        if(byte0 == 3)
            return 2;
        return 1;
    }

    /**
     * Text fields start as empty strings, so later append and equals calls on them see a non-null
     * value.
     */
    public Item()
    {
        hideCount = false;
        locked = false;
        description = "";
        note = "";
        subtitle = "";
        label = "";
        name = "";
        messages = new ObjectList("vecInfo");
        listHeight = 40;
        sprite = -1;
        altSprite = -1;
        slotIndices = new short[] {
            -1, -1, -1, -1, -1, -1
        };
    }

    /**
     * The second argument becomes typeId and the third becomes itemId, in that order.
     */
    public Item(byte byte0, short word0, short word1)
    {
        hideCount = false;
        locked = false;
        description = "";
        note = "";
        subtitle = "";
        label = "";
        name = "";
        messages = new ObjectList("vecInfo");
        listHeight = 40;
        sprite = -1;
        altSprite = -1;
        slotIndices = new short[] {
            -1, -1, -1, -1, -1, -1
        };
        kind = byte0;
        typeId = word0;
        itemId = word1;
    }

    public final void setHolder(GameImage entry)
    {
        holder = entry;
    }

    /**
     * A set holder wins. Otherwise kind picks the cache: 5 or 4 use type 2 from cache2000, 3 uses
     * cache3000, 6 uses type 9 from cache9000, and 8 uses type 15 from cache17000. Other kinds
     * yield null. Exceptions are printed and also yield null, so callers must check both the
     * result and its data, as drawItem does.
     */
    public TimedRef createIcon()
    {
        TimedRef entry = null;
        try
        {
            if(holder == null)
            {
                if(kind == 5 || kind == 4)
                {
                    entry = ImageCache.getEntry((byte)2, sprite, ImageCache.cache2000);
                } else
                {
                    if(kind == 3)
                        entry = ImageCache.getEntry((byte)3, sprite, ImageCache.cache3000);
                    if(kind == 6)
                        entry = ImageCache.getEntry((byte)9, sprite, ImageCache.cache9000);
                    if(kind == 8)
                        entry = ImageCache.getEntry((byte)15, sprite, ImageCache.cache17000);
                }
            } else
            {
                entry = new TimedRef(holder);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return entry;
    }

    /**
     * Only an altSprite above 0 is looked up. Kinds 4, 6 and 8 read cache2000, kind 3 reads
     * cache3000, and any other kind gets null.
     */
    private TimedRef createSecondaryIcon()
    {
        TimedRef entry = null;
        try
        {
            if(altSprite > 0)
            {
                if(kind == 4 || kind == 6 || kind == 8)
                    entry = ImageCache.getEntry((byte)2, altSprite, ImageCache.cache2000);
                else
                if(kind == 3)
                    entry = ImageCache.getEntry((byte)3, altSprite, ImageCache.cache3000);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return entry;
    }

    /**
     * Draws slots copies of star frame this.iconIndex spaced frameWidth - 1 apart, so neighbours
     * overlap by one pixel, then the label after them. For example, frameWidth 9 and 3 slots gives
     * frames at x, x+8 and x+16, with the label at x+25. The parameter iconIndex shadows the field
     * and is passed only to drawString. If the sprite is not loaded yet, this call loads it and
     * draws nothing, so stars appear on the next call.
     */
    public final void drawStarIcons(GraphicsWrapper g, int x, int y, int iconIndex)
    {
        if(HudRenderer.heartSprite != null && HudRenderer.heartSprite.image != null)
        {
            int spacing = HudRenderer.heartSprite.frameWidth - 1;
            for(int i = 0; i < slots; i++)
                HudRenderer.heartSprite.drawFrameDirect(this.iconIndex, x + i * spacing, y + 1, 0, g);

            Font font = HudRenderer.getFont(this.iconIndex, 1);
            font.drawString(g, label, x + 1 + slots * spacing, y, iconIndex);
        } else
        {
            HudRenderer.heartSprite = HudRenderer.loadFrame("/misc/", "star_icon", 8);
        }
    }

    public void onEvent(byte b)
    {
    }

    /**
     * Layers, in order: rarity fill, secondary icon, main icon or empty slot, bound marker, role
     * marker, count or name text, orbiting dots. The highlighted parameter controls the fill,
     * while the field this.highlighted controls how the count is shown.
     */
    public void drawItem(GraphicsWrapper g, int x, int y, int iconSize, boolean highlighted, boolean showSlotBg)
    {
        Object pendingIcon = null;
        // The icons are anchored at the cell centre with anchor 3.
        int centerX = x + iconSize / 2;
        int centerY = y + iconSize / 2;
        TimedRef entry = createIcon();
        // Kind 3 entries whose status is below 5 get a background coloured by iconIndex when drawn
        // highlighted.
        if(kind == 3 && highlighted && status < 5)
        {
            byte rarity = iconIndex;
            g.setColor(HudRenderer.colorForLevel(rarity));
            g.fillRect(x + 1, y + 1, iconSize - 2, iconSize - 2);
        }
        // The secondary icon is drawn first so the main icon lands on top of it.
        if(kind == 4)
        {
            Object pendingSecondary = null;
            TimedRef icon2;
            if((icon2 = createSecondaryIcon()) != null && icon2.data != null)
                g.drawImage(icon2.data, centerX, centerY, 3);
        }
        if(entry != null && entry.data != null)
            g.drawImage(entry.data, centerX, centerY, 3);
        else
            HudRenderer.drawSlot(g, -1, centerX, centerY, 3);
        // The bound marker is lazily loaded, so on the first frame it is only loaded and not yet
        // drawn.
        if(!unbound)
            if(HudRenderer.arrowIcon != null && HudRenderer.arrowIcon.data != null)
            {
                g.drawImage(HudRenderer.arrowIcon, x + 1, y + 1, 0);
            } else
            {
                HudRenderer.arrowIcon = HudRenderer.loadImage("/misc/", "item_bound");
            }
        // The role marker is drawn in the bottom-right corner for kind 3 entries whose status 1 to
        // 4 differs from the player's roleId.
        if(kind == 3 && status > 0 && status < 5 && GameScreen4.myPlayer != null && GameScreen4.myPlayer.roleId != status)
            HudRenderer.healthFrame.drawFrameDirect(1, (x + iconSize) - HudRenderer.healthFrame.frameWidth - 1, (y + iconSize) - HudRenderer.healthFrame.frameHeight - 1, 0, g);
        if(showSlotBg)
            if(kind == 5)
            {
                Font.numberFont.drawString(g, (new StringBuffer()).append(name).toString(), (x + iconSize) - 2, ((y + iconSize) - GameScreen.lineHeight) + 4, 1);
            } else
            if(kind != 3)
            {
                // Normally a count of 0 or 1 is not shown. A highlighted entry shows every count
                // and draws the scroll icon when the count is 0.
                int minDisplay = 2;
                if(this.highlighted)
                {
                    minDisplay = 0;
                    if(count == 0)
                        g.drawRegion(HudRenderer.scrollIcon, 0, 0, 16, 16, 0, centerX, centerY, 3);
                }
                if(count >= minDisplay)
                    Font.numberFont.drawString(g, (new StringBuffer()).append(MathUtil.formatNumber(count)).toString(), (x + iconSize) - 2, ((y + iconSize) - GameScreen.lineHeight) + 4, 1);
            }
        // Even effects give one dot train and odd effects give two; toFrameIndex picks the colour
        // row.
        int attach = effect;
        if(attach > 0)
        {
            byte i = HudRenderer.toFrameIndex(attach);
            drawOrbitingDots(x + 1, y + 1, iconSize - 2, attach % 2 == 0 ? 1 : 2, i, g);
        }
    }

    /**
     * Together with waveY, traces a point clockwise around a square of side maxStep, with one lap
     * every 4*maxStep steps, for non-negative steps. On the top edge x runs 0 to maxStep-1. On the
     * right edge x is maxStep-border. On the bottom edge x returns. On the left edge x is 0.
     * Subtracting border keeps a square of that width inside the box. Example: maxStep 20, border
     * 2, step 45 gives t=45 on the bottom edge, so x = 20-5-2 = 13.
     */
    private static int waveX(int step, int maxStep, int border)
    {
        int t;
        if((t = step % (maxStep * 4)) >= 0 && t < maxStep)
            return t % maxStep;
        if(maxStep <= t && t < maxStep * 2)
            return maxStep - border;
        if(maxStep * 2 <= t && t < maxStep * 3)
            return (maxStep - t % maxStep) - border;
        else
            return 0;
    }

    /**
     * Vertical partner of waveX. y is 0 on the top edge, t%maxStep on the right edge,
     * maxStep-border on the bottom edge, and maxStep-(t%maxStep)-border on the left edge. The same
     * example, step 45 with maxStep 20 and border 2, gives y = 18.
     */
    private static int waveY(int step, int maxStep, int border)
    {
        int t;
        if((t = step % (maxStep * 4)) >= 0 && t < maxStep)
            return 0;
        if(maxStep <= t && t < maxStep * 2)
            return t % maxStep;
        if(maxStep * 2 <= t && t < maxStep * 3)
            return maxStep - border;
        else
            return (maxStep - t % maxStep) - border;
    }

    /**
     * i is the number of dot trains, and counts above 4 draw the same as 4. j is the row of
     * HudRenderer.colorTable. Each train is a tail of borderWidths.length squares, and square k
     * lags 4*k steps behind the head and is borderWidths[k] wide. The trains lag 0, 2, 1 and 3
     * times iconSize behind frameCounter. Two trains therefore sit half a lap apart, and four sit
     * a quarter lap apart.
     */
    public final void drawOrbitingDots(int x, int y, int iconSize, int i, int j, GraphicsWrapper g)
    {
        try
        {
            int colorIndex = 0;
            for(int k = 0; k < HudRenderer.borderWidths.length; k++)
            {
                // Inset for a dot of this width: widths of 1 or less use 1, and wider dots use
                // width/2+1, so width 5 gives 3.
                int border = HudRenderer.borderWidths[k] <= 1 ? 1 : HudRenderer.borderWidths[k] / 2 + 1;
                int dotStep = GameScreen.frameCounter - (k << 2);
                int drawX = x + waveX(dotStep, iconSize, border);
                int drawY = y + waveY(dotStep, iconSize, border);
                g.setColor(HudRenderer.colorTable[j][k]);
                g.fillRect(drawX, drawY, HudRenderer.borderWidths[k], HudRenderer.borderWidths[k]);
            }

            if(i > 1)
            {
                for(int k = 0; k < HudRenderer.borderWidths.length; k++)
                {
                    int border = HudRenderer.borderWidths[k] <= 1 ? 1 : HudRenderer.borderWidths[k] / 2 + 1;
                    int dotStep = (GameScreen.frameCounter - (iconSize << 1)) - (k << 2);
                    int drawX = x + waveX(dotStep, iconSize, border);
                    int drawY = y + waveY(dotStep, iconSize, border);
                    g.setColor(HudRenderer.colorTable[j][k]);
                    g.fillRect(drawX, drawY, HudRenderer.borderWidths[k], HudRenderer.borderWidths[k]);
                }

            }
            if(i > 2)
            {
                for(int k = 0; k < HudRenderer.borderWidths.length; k++)
                {
                    int border = HudRenderer.borderWidths[k] <= 1 ? 1 : HudRenderer.borderWidths[k] / 2 + 1;
                    int dotStep = (GameScreen.frameCounter - iconSize) - (k << 2);
                    int drawX = x + waveX(dotStep, iconSize, border);
                    int drawY = y + waveY(dotStep, iconSize, border);
                    g.setColor(HudRenderer.colorTable[j][k]);
                    g.fillRect(drawX, drawY, HudRenderer.borderWidths[k], HudRenderer.borderWidths[k]);
                }

            }
            if(i > 3)
            {
                for(int k = 0; k < HudRenderer.borderWidths.length; k++)
                {
                    int border = HudRenderer.borderWidths[k] <= 1 ? 1 : HudRenderer.borderWidths[k] / 2 + 1;
                    int dotStep = (GameScreen.frameCounter - iconSize * 3) - (k << 2);
                    int drawX = x + waveX(dotStep, iconSize, border);
                    int drawY = y + waveY(dotStep, iconSize, border);
                    g.setColor(HudRenderer.colorTable[j][k]);
                    g.fillRect(drawX, drawY, HudRenderer.borderWidths[k], HudRenderer.borderWidths[k]);
                }

            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces GameScreen.subDialog with a confirm popup naming this entry. The MenuItem carries
     * param as its command value, using the item-info button's label and index.
     */
    public final void showInfoDialog(int param)
    {
        MenuItem cmd = new MenuItem(InputDialog.buttonItemInfo.label, InputDialog.buttonItemInfo.index, param);
        GameScreen.subDialog = GameScreen.createPopup((new StringBuffer()).append(Constants.actionText).append(" ").append(name).append(" (").append(Constants.hintLabel).append(" ").append(Constants.hintValue).append(")").toString(), cmd, true, Constants.popupTitle, 8);
    }

    /**
     * Shows maxCount only inside the first field's label; for example, 12 produces the quantity
     * label followed by "<=12". The sell-coin button's label and index carry cmdNumber.
     */
    public static void showQuantityDialog(int cmdNumber, int maxCount)
    {
        MenuItem cmd = new MenuItem(InputDialog.buttonSellCoin.label, InputDialog.buttonSellCoin.index, cmdNumber);
        TextField[] content = new TextField[2];
        content[0] = new TextField((new StringBuffer()).append(Constants.quantityLabel).append(" <=").append(maxCount).toString(), 1);
        content[1] = new TextField(Constants.actionText, 1);
        GameScreen.subDialog = GameScreen.createPopupFromItems(content, Constants.popupTitle, cmd, (new StringBuffer()).append("*").append(Constants.inputPrompt).append(" (").append(Constants.hintLabel).append(" ").append(Constants.hintValue).append(")").toString());
    }

    public ObjectList getSubItems(byte byte0)
    {
        return null;
    }

    public ObjectList getSubItemsAt(int index)
    {
        return null;
    }

    public ObjectList getSubItemsOf(byte byte0)
    {
        return null;
    }

    /**
     * Returns null only for a null argument, and otherwise a new empty list.
     */
    public static ObjectList getMainInfo(Item item)
    {
        ObjectList items = new ObjectList("main item getInfoSS");
        if(item == null)
            return null;
        return items;
    }

    /**
     * Removes every non-null entry whose kind is byte0 and whose itemId is word0. The i-- makes
     * the element that shifts into index i get checked too. When byte1 is 0, it first calls
     * releaseItem. It then zeroes the count of each skill slot whose item shares kind and typeId,
     * refreshes that slot's view, and marks the removed entry dirty. skillSlots entries must be
     * non-null, and slotViews must cover the same indices.
     */
    public static void removeMatching(byte byte0, short word0, ObjectList list, byte byte1)
    {
        for(int i = 0; i < list.size(); i++)
        {
            Item item;
            if((item = (Item)list.get(i)) != null && item.kind == byte0 && item.itemId == word0)
            {
                if(byte1 == 0)
                {
                    PlayerCharacter.releaseItem(item);
                    Item baseItem = null;
                    if(item != null)
                    {
                        baseItem = item;
                        for(int j = 0; j < PlayerCharacter.skillSlots.length; j++)
                            if(PlayerCharacter.skillSlots[j].item != null && PlayerCharacter.skillSlots[j].item.kind == baseItem.kind && PlayerCharacter.skillSlots[j].item.typeId == baseItem.typeId)
                            {
                                PlayerCharacter.skillSlots[j].item.count = 0;
                                PaintInfoGameScreen.slotViews[j].setSlot(PlayerCharacter.skillSlots[j]);
                                baseItem.dirty = true;
                            }

                    }
                }
                list.remove(item);
                i--;
            }
        }

    }

    /**
     * Returns the first entry whose kind, typeId and itemId all equal the arguments. Entries are
     * dereferenced without a null check, so the list must hold no nulls.
     */
    public static Item findItem(byte byte0, short word0, short word1, ObjectList list)
    {
        for(int i = 0; i < list.size(); i++)
        {
            Item item;
            if((item = (Item)list.get(i)).kind == byte0 && item.typeId == word0)
            {
                if(word1 == -1)
                    continue;
                if(item.itemId == word1)
                    return item;
            }
        }

        return null;
    }

    /**
     * Matches on kind and itemId; typeId is not consulted. The list must hold no null entries.
     */
    public static Item findItemByType(byte byte0, short word0, ObjectList list)
    {
        for(int i = 0; i < list.size(); i++)
        {
            Item item;
            if((item = (Item)list.get(i)).kind == byte0 && item.itemId == word0)
                return item;
        }

        return null;
    }

    /**
     * A null stream only requests data set 2 and leaves the table as it is. Otherwise the stream
     * holds a short count followed by records of byte, UTF, UTF, byte, byte. Any exception is
     * swallowed: a short stream leaves the new array partly filled with nulls, loaded[2] unset,
     * and no version saved. With flag set, the attribute version is saved after a full read.
     */
    public static void loadAttributeDefs(DataInputStream stream, boolean flag)
    {
        if(stream == null)
        {
            ActionDispatcher.getInstance().requestData((byte)2);
            return;
        }
        try
        {
            int i = stream.readShort();
            attributeDefs = new ObjectSpec[i];
            for(int j = 0; j < i; j++)
            {
                byte byte0 = stream.readByte();
                String obj = stream.readUTF();
                String obj1 = stream.readUTF();
                byte byte1 = stream.readByte();
                byte byte2 = stream.readByte();
                attributeDefs[j] = new ObjectSpec(byte0, obj, obj1, byte1, byte2);
            }

            ActionDispatcher.getInstance().loaded[2] = true;
            if(flag)
                SaveData.saveShort(ActionDispatcher.attributeVersion, "verdataNameAttribute");
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Same protocol as loadAttributeDefs, with request id 10. Each record is a short id, a UTF
     * name and two bytes. loaded[10] is set and the effect version is saved only after every
     * record is read.
     */
    public static void loadEffectDefs(DataInputStream stream, boolean flag)
    {
        if(stream == null)
        {
            ActionDispatcher.getInstance().requestData((byte)10);
            return;
        }
        try
        {
            int i = stream.readShort();
            effectDefs = new ObjectDef[i];
            for(int j = 0; j < i; j++)
            {
                short word0 = stream.readShort();
                String obj = stream.readUTF();
                byte byte0 = stream.readByte();
                byte byte1 = stream.readByte();
                effectDefs[j] = new ObjectDef(word0, obj, byte0, byte1);
            }

            ActionDispatcher.getInstance().loaded[10] = true;
            if(flag)
                SaveData.saveShort(ActionDispatcher.effectVersion, "verdataEff");
        }
        catch(Exception ex) { }
    }

    /**
     * Format 0 prints the integer. Format 1 reads tenths and adds "%", format 2 reads hundredths
     * and adds "%", and format 10 reads tenths and adds "s". The decimal separator is a comma, and
     * a zero fraction is dropped. Any other format returns "". Examples: (125,1) gives "12,5%",
     * (120,1) gives "12%", (1250,2) gives "12,50%", and (35,10) gives "3,5s".
     */
    public static String formatValue(int value, byte format)
    {
        String text = "";
        if(format == 0)
            text = (new StringBuffer()).append(text).append(value).toString();
        else
        if(format == 1)
            text = (new StringBuffer()).append(text).append(value / 10).append(MathUtil.abs(value) % 10 > 0 ? (new StringBuffer()).append(",").append(MathUtil.abs(value) % 10).toString() : "").append("%").toString();
        else
        if(format == 2)
            text = (new StringBuffer()).append(text).append(value / 100).append(MathUtil.abs(value) % 100 > 0 ? (new StringBuffer()).append(",").append(MathUtil.abs(value) % 100).toString() : "").append("%").toString();
        else
        if(format == 10)
            text = (new StringBuffer()).append(text).append(value / 10).append(MathUtil.abs(value) % 10 > 0 ? (new StringBuffer()).append(",").append(MathUtil.abs(value) % 10).toString() : "").append("s").toString();
        return text;
    }

    /**
     * Any failure, such as a negative or too-large index into attributeSuffixes, yields "".
     */
    private static String getKindName(byte kind)
    {
        String result = "";
        try
        {
            result = Constants.attributeSuffixes[kind];
        }
        catch(Exception ex) { }
        return result;
    }

    /**
     * Label and style come from attributeDefs[index], so the table must be loaded and index in
     * range. The line is appended at the end.
     */
    public final void addAttributeLine(short index, int value, int colorIndex)
    {
        String text = (new StringBuffer()).append(attributeDefs[index].label).append(" ").toString();
        byte styleIndex = attributeDefs[index].styleId;
        messages.add(new MenuItem2(index, value, text, styleIndex, 3, (byte)0));
        updateHeight();
    }

    /**
     * Finds the definition whose id matches; an unknown id adds nothing and leaves listHeight
     * alone. value1 is formatted by the definition's kindB. value2 is read as tenths of a second
     * and appended as a duration only when positive. The text is wrapped to param-2 pixels, one
     * line each. Example: kindB 1, value1 150 and value2 50 give "15% <name> <durationLabel> 5s".
     */
    public final void addEffectLine(short id, short value1, short value2, int param, int spacing)
    {
        short effectId = id;
        int rawStyle = -1;
        for(int i = 0; i < effectDefs.length; i++)
            if(effectDefs[i].id == effectId)
            {
                rawStyle = i;
                break;
            }

        if(rawStyle == -1)
            return;
        String display = formatValue(value1, effectDefs[rawStyle].kindB);
        String duration = formatValue(value2, (byte)10);
        String detailPart = "";
        if(value2 > 0)
            detailPart = (new StringBuffer()).append(" ").append(Constants.durationLabel).append(" ").append(duration).toString();
        String full = (new StringBuffer()).append(display).append(" ").append(effectDefs[rawStyle].name).append(detailPart).toString();
        String[] lines = Font.textFont.splitLines(full, param - 2);
        for(int i = 0; i < lines.length; i++)
        {
            addLine(lines[i], effectDefs[rawStyle].style, 0);
        }

        updateHeight();
    }

    /**
     * Appends a line built from text and altText, with style passed as its value.
     */
    public final void addTextLine(int style, String text, String altText, byte styleIndex, int mode)
    {
        messages.add(new MenuItem2(-1, style, text, altText, (byte)0, 3, null, 1, 0, (byte)0));
        updateHeight();
    }

    /**
     * Appends at the end, so lines show in call order below anything inserted at the top.
     */
    public final void addLine(String text, byte style, int styleIndex)
    {
        messages.add(new MenuItem2(-1, 0, text, style, styleIndex, (byte)0));
        updateHeight();
    }

    /**
     * Inserts at position 0, so this line sits above every line added before or after it. A
     * positive value adds a second line directly beneath it at position 1.
     */
    public final void addWrappedLine(byte index, String text, byte altStyle, int styleIndex, byte style, int value)
    {
        IconSprite icon = HudRenderer.iconFrame;
        messages.insert(new MenuItem2(index, text, altStyle, 1, icon, 1, style, (byte)3), 0);
        if(value > 0)
            messages.insert(new MenuItem2(-1, value, Constants.valueLabel, "", altStyle, 3, icon, 1, style, (byte)0), 1);
        updateHeight();
    }

    /**
     * Removes every line whose index is -10; the i-- rechecks the element that shifts into place.
     */
    public final void removeMarkedLines()
    {
        for(int i = 0; i < messages.size(); i++)
        {
            MenuItem2 menuItem2;
            if((menuItem2 = (MenuItem2)messages.get(i)) != null && menuItem2.index == -10)
            {
                messages.remove(menuItem2);
                i--;
            }
        }

    }

    /**
     * For example, 5 lines with a lineHeight of 14 give 70.
     */
    private void updateHeight()
    {
        listHeight = messages.size() * GameScreen.lineHeight;
    }

    /**
     * Sorts in place by ascending typeId with a selection sort and returns the same list. Each
     * pass scans from the end and keeps only strictly smaller values, and a pair with a null is
     * never compared. Equal keys can be reordered: typeIds [5, 3a, 3b] become [3b, 3a, 5], because
     * 3b is found first and 3a is not smaller.
     */
    public static ObjectList sortByWeight(ObjectList items)
    {
        int count = items.size();
        for(int i = 0; i < count - 1; i++)
        {
            int minIndex = i;
            for(int j = count - 1; j > i; j--)
            {
                Item currentItem = (Item)items.get(minIndex);
                Item compareItem = (Item)items.get(j);
                if(currentItem != null && compareItem != null && compareItem.typeId < currentItem.typeId)
                    minIndex = j;
            }

            if(minIndex != i)
                MathUtil.swap(items, i, minIndex);
        }

        return items;
    }

    /**
     * Uses the description argument, not the field. It writes a header in style 6, the description
     * wrapped to popupWidth-2, then a quantity line.
     */
    public final void showDescription(String description, boolean isItem)
    {
        Object items = null;
        String fonts[] = Font.textFont.splitLines(description, GameBoard.popupWidth - 2);
        addLine(Constants.descriptionHeader, (byte)6, 1);
        for(int i = 0; i < fonts.length; i++)
            addLine(fonts[i], (byte)0, 0);

        addLine((new StringBuffer()).append(Constants.quantityLabel).append(": ").append(count).toString(), (byte)0, 0);
    }

    /**
     * Stores the array references, so later changes by the caller show through here.
     */
    public final void setAttributes(ObjectSpec attrs[], ObjectDef effects[], ObjectSpec extraAttrs[])
    {
        this.attrs = attrs;
        this.effects = effects;
        this.extraAttrs = extraAttrs;
    }

    /**
     * Lines come in this order: price (inserted at the top), role requirement, the wrapped
     * description argument, and quantity unless hideCount is set and count is 1 or less. If attrs
     * is null it stops there. Otherwise level, potion quantity, attributes, effects, extra
     * attributes, bound marker and note follow. A positive power needs GameScreen4.myPlayer
     * non-null.
     */
    public final void showDetails(String description, ObjectSpec attrs[], ObjectDef effects[], ObjectSpec extraAttrs[])
    {
        if(price > 0)
            addWrappedLine((byte)-11, (new StringBuffer()).append(price).toString(), (byte)5, 1, (byte)0, 0);
        if(status < 5 && status > 0 && !PlayerCharacter.matchesRole(status))
            addLine(Constants.roleRequirementTexts[status], (byte)6, 0);
        Object items = null;
        String fonts[] = Font.textFont.splitLines(description, GameBoard.popupWidth - 2);
        for(int i = 0; i < fonts.length; i++)
            addLine(fonts[i], (byte)0, 0);

        if(!hideCount || count > 1)
            addLine((new StringBuffer()).append(Constants.quantityLabel).append(": ").append(count).toString(), (byte)0, 0);
        if(attrs == null)
            return;
        if(status < 5 && status > 0 && !PlayerCharacter.matchesRole(status))
            addLine(Constants.roleRequirementTexts[status], (byte)6, 0);
        if(power > 0)
        {
            String text = "";
            // Style 6 marks a level above the player's and 4 one that is reachable: power 30
            // against level 25 gives 6. For tier 2 the companion's level is compared instead, and
            // with no companion the style is always 6.
            byte color = (byte)(power > GameScreen4.myPlayer.level ? 6 : 4);
            if(tier == 2)
            {
                text = (new StringBuffer()).append(Constants.tierTwoPrefix).append(" ").toString();
                if(GameScreen4.myPlayer.companion != null)
                    color = (byte)(power > GameScreen4.myPlayer.companion.level ? 6 : 4);
                else
                    color = (byte)6;
            }
            addLine((new StringBuffer()).append(text).append(Constants.levelLabel).append(".").append(power).toString(), color, 0);
        }
        if(quantity > 0 && Potion.isPotionGroupFour(category))
            addLine((new StringBuffer()).append(Constants.quantityPrefix).append(" ").append(quantity).append(" ").append(Constants.quantitySuffix).append(".").toString(), (byte)6, 0);
        if(attrs != null)
        {
            for(int i = 0; i < attrs.length; i++)
                addAttributeLine(attrs[i].originX, attrs[i].originY, 3);

        }
        addEffects(effects);
        addAttributes(extraAttrs);
        if(!unbound)
            addLine((new StringBuffer()).append("(").append(Constants.boundLabel).append(")").toString(), (byte)6, 1);
        if(!note.equals(""))
            addLine((new StringBuffer()).append(Constants.noteLabel).append(": ").append(note).toString(), (byte)6, 1);
    }

    /**
     * Differs from showDetails in a few ways. It wraps the description field, adds no quantity
     * line, and continues when attrs is null. It also appends a durability line such as
     * "<label>:37/50" when maxDurability is positive.
     */
    public final void showBaseDetails(ObjectSpec attrs[], ObjectDef effects[], ObjectSpec extraAttrs[])
    {
        if(price > 0)
            addWrappedLine((byte)-11, (new StringBuffer()).append(price).toString(), (byte)5, 1, (byte)0, 0);
        if(status < 5 && status > 0 && !PlayerCharacter.matchesRole(status))
            addLine(Constants.roleRequirementTexts[status], (byte)6, 0);
        String fonts[] = Font.textFont.splitLines(description, GameBoard.popupWidth - 2);
        for(int i = 0; i < fonts.length; i++)
            addLine(fonts[i], (byte)0, 0);

        if(power > 0)
        {
            String text = "";
            byte color = (byte)(power > GameScreen4.myPlayer.level ? 6 : 4);
            if(tier == 2)
            {
                text = (new StringBuffer()).append(Constants.tierTwoPrefix).append(" ").toString();
                if(GameScreen4.myPlayer.companion != null)
                    color = (byte)(power > GameScreen4.myPlayer.companion.level ? 6 : 4);
                else
                    color = (byte)6;
            }
            addLine((new StringBuffer()).append(text).append(Constants.levelLabel).append(".").append(power).toString(), color, 0);
        }
        if(attrs != null)
        {
            for(int i = 0; i < attrs.length; i++)
                addAttributeLine(attrs[i].originX, attrs[i].originY, 3);

        }
        addEffects(effects);
        addAttributes(extraAttrs);
        if(!unbound)
            addLine((new StringBuffer()).append("(").append(Constants.boundLabel).append(")").toString(), (byte)6, 1);
        if(maxDurability > 0)
            addLine((new StringBuffer()).append(Constants.durabilityLabel).append(":").append(currentDurability).append("/").append(maxDurability).toString(), (byte)5, 1);
        if(!note.equals(""))
            addLine((new StringBuffer()).append(Constants.noteLabel).append(": ").append(note).toString(), (byte)6, 1);
    }

    /**
     * Each effect's extraA is the value and extraB the duration in tenths of a second, wrapped to
     * popupWidth.
     */
    private void addEffects(ObjectDef effects[])
    {
        if(effects != null)
        {
            for(int i = 0; i < effects.length; i++)
            {
                ObjectDef effect = effects[i];
                addEffectLine(effect.id, effect.extraA, effect.extraB, GameBoard.popupWidth, 0);
            }

        }
    }

    /**
     * For each spec, originX indexes attributeDefs, originY is the value formatted by that
     * definition's stateId, and layer picks the suffix. For example, originY 25 with stateId 1
     * gives "2,5% <label> <suffix>". Each result is wrapped and styled by the definition's
     * styleId.
     */
    private void addAttributes(ObjectSpec extraAttrs[])
    {
        if(extraAttrs != null)
        {
            for(int i = 0; i < extraAttrs.length; i++)
            {
                ObjectSpec attribute = extraAttrs[i];
                byte specAttrId = attribute.layer;
                short specSkillId = attribute.originX;
                short specSubId = attribute.originY;
                String valueText = formatValue(specSubId, attributeDefs[specSkillId].stateId);
                String suffix = getKindName(specAttrId);
                String full = (new StringBuffer()).append(valueText).append(" ").append(attributeDefs[specSkillId].label).append(" ").append(suffix).toString();
                String fonts[] = Font.textFont.splitLines(full, GameBoard.popupWidth - 2);
                for(int j = 0; j < fonts.length; j++)
                    addLine(fonts[j], attributeDefs[specSkillId].styleId, 0);

                updateHeight();
            }

        }
    }

    /**
     * Collects kind 3 inventory entries that have durability. This entry's category decides which
     * ones count: 14 takes all, 11 takes tier 3, 12 takes tiers 1 and 4, and 13 takes tiers 6 and
     * 7. Any other category returns an empty list.
     */
    public final ObjectList getCompatibleItems()
    {
        ObjectList items = new ObjectList();
        for(int i = 0; i < PlayerCharacter.inventoryList.size(); i++)
        {
            Item item;
            if((item = (Item)PlayerCharacter.inventoryList.get(i)) != null && item.kind == 3 && item.maxDurability > 0)
                if(category == 14)
                    items.add(item);
                else
                if(category == 11)
                {
                    if(item.tier == 3)
                        items.add(item);
                } else
                if(category == 12)
                {
                    if(item.tier == 1 || item.tier == 4)
                        items.add(item);
                } else
                if(category == 13 && (item.tier == 6 || item.tier == 7))
                    items.add(item);

        }

        return items;
    }

    /**
     * Builds a new object of the subclass for the source's kind: 4 gives a Potion, 3 an ItemDef,
     * and 6 a QuestItem. Any other kind or a null source gives null. The info lines are rebuilt
     * from the copied fields rather than copied.
     */
    public static Item copyItem(Item source, short count)
    {
        if(source == null)
            return null;
        short countParam = count;
        if(source.kind == 4)
        {
            Potion item = new Potion((byte)4, source.typeId, source.itemId);
            item.setDetails(source.sprite, source.name, source.effect, source.subtitle, source.description, source.category, source.quantity, source.durability, source.maxCount, source.altSprite);
            // A positive count argument overrides the source count, so copyItem(src, 0) keeps
            // src.count and copyItem(src, 2) gives 2.
            if(countParam > 0)
                count = countParam;
            else
                count = source.count;
            item.setPurchaseInfo(count, source.reqStat1, source.reqStat2, source.price, source.variant, source.note);
            item.setAttributes(source.attrs, source.effects, source.extraAttrs);
            item.showDetails(source.description, source.attrs, source.effects, source.extraAttrs);
            item.unbound = source.unbound;
            return item;
        }
        if(source.kind == 3)
        {
            // The count argument is not used for this kind.
            ItemDef item = new ItemDef((byte)3, source.typeId, source.itemId);
            item.setInfo(source.sprite, source.name, source.description, source.power, source.effect, source.status, source.iconIndex, source.cooldown, source.tier);
            item.setStats(source.reqStat1, source.reqStat2, source.price, source.slots, source.currentDurability, source.maxDurability, source.variant, source.note);
            item.setAttributes(source.attrs, source.effects, source.extraAttrs);
            item.showBaseDetails(source.attrs, source.effects, source.extraAttrs);
            item.unbound = source.unbound;
            return item;
        }
        if(source.kind == 6)
        {
            QuestItem item = new QuestItem((byte)6, source.typeId, source.itemId);
            if(countParam > 0)
                count = countParam;
            else
                count = source.count;
            item.setData(source.sprite, source.name, source.effect, source.subtitle, source.description, source.category, count, source.reqStat1, source.reqStat2);
            item.showDescription(source.description, false);
            item.unbound = source.unbound;
            return item;
        }
        return null;
    }

    /**
     * Drops the shared tables and caches. Info-line builders that index attributeDefs or
     * effectDefs fail until the loaders run again, and only cinitclone recreates the caches.
     */
    public static void clears()
    {
        attributeDefs = null;
        effectDefs = null;
        cacheA = null;
        cacheB = null;
        cacheC = null;
    }

}
