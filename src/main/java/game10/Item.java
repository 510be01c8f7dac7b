/*
 * Models one inventory entry for display and lookup: its stats, its text and a list of display
 * rows (`lines`) whose total height is kept in `height`. readNameTable and readEffectTable fill
 * the shared static tables. addNameLine, addEffectLine and addRequirements index those tables
 * directly, so the tables must be loaded before any description is built. The description builders
 * append or insert ListRow entries and recompute `height` after each row. drawItem paints the icon
 * cell with its markers, count text and the enhancement border from drawOrbiters. Static helpers
 * search, remove and sort item lists, and cloneItem rebuilds a per-kind copy with fresh
 * description rows.
 */
package game10;

import java.io.DataInputStream;

public class Item {

    /**
     * imageIndex picks the star frame, the star font and the highlight colour; count is how many
     * stars drawStars paints; slot values 1 to 4 are compared with the player's class.
     */
    public byte imageIndex, kind, tier, slot, subtype, category, count;
    /**
     * iconId and altIconId start at -1, and createSecondaryIcon loads only when altIconId > 0;
     * quantity drives the count text, and enhance > 0 turns on the animated border.
     */
    public short typeId, iconId = -1, itemId, requiredLevel, quantity, bonus, param, enhance, extraValue, minLevel, used, maxUses, altIconId = -1;
    public int price, attack, defense, speed, luck, bonusCount, durability;
    public boolean locked = false;
    public String name = "", description = "", info = "", altText = "", note = "";
    public short[] sockets = new short[]{ -1, -1, -1, -1, -1, -1};
    /**
     * Rows built by the add* methods; updateHeight sets height to the row count times
     * GameCanvas.lineHeight.
     */
    public ObjectList lines = new ObjectList("vecInfo");
    /**
     * Shared by every Item; filled by readNameTable and set to null by clears.
     */
    public static UnitTemplate[] nameTable;
    public static Definition[] effectTable;
    /**
     * Per-item tables set through setTables, which cloneItem passes on to the copy.
     */
    public UnitTemplate[] names;
    public Definition[] effects;
    public UnitTemplate[] requirements;
    /**
     * Created in the static initialiser through cinitclone and set to null by clears.
     */
    public static PropertyMap iconCache;
    public static PropertyMap iconCacheAlt;
    public static PropertyMap borderCache;
    /**
     * Keeps its value of 40 until the first added row recomputes it.
     */
    public int height = 40;
    /**
     * When bound is false, drawItem paints a mark and the descriptions add an unbound note;
     * showAmount lets a count of 0 or 1 be shown, with a star at 0; removeItems sets dirty.
     */
    public boolean showAmount, dirty, bound;
    /**
     * When true, addFullDescription skips the quantity row unless quantity > 1.
     */
    public boolean compact = false;

    /**
     * Maps 0 to 5, 3 to 6 and 2 to 3; every other value becomes 4, so 1 maps to 4 and 4 maps back
     * to 1 through toExternalType.
     */
    public static byte toInternalType(byte i) {
        if (i == 0) {
            return (byte) 5;
        }
        if (i == 3) {
            return (byte) 6;
        }
        if (i == 2) {
            return (byte) 3;
        } else {
            return (byte) 4;
        }
    }

    /**
     * Inverse of toInternalType on 5, 6 and 3; every other value becomes 1, so a value such as 7
     * ends at 1 after a round trip.
     */
    public static byte toExternalType(byte i) {
        if (i == 5) {
            return (byte) 0;
        }
        if (i == 6) {
            return (byte) 3;
        }
        if (i == 3) {
            return (byte) 2;
        } else {
            return (byte) 1;
        }
    }

    public Item() {
    }

    /**
     * Sets only the identifying fields; every other field keeps its default until a subclass
     * setter fills it.
     */
    public Item(byte kind, short type, short itemId) {
        this.kind = kind;
        this.typeId = type;
        this.itemId = itemId;
    }

    /**
     * When owner is non-null, createIcon wraps it instead of loading from a cache.
     */
    public final void setOwner(GameImage e) {
        owner = e;
    }

    /**
     * Without an owner, the kind picks the image group and cache: kinds 4 and 5 use group 2, kind
     * 3 uses group 3, kind 6 uses group 9, and kind 8 uses group 15. Any other kind returns null,
     * as does any exception, which is printed; drawItem then draws a placeholder tile.
     */
    public ImageRef createIcon() {
        ImageRef img = null;
        try {

            if (owner == null) {

                if (kind == 5 || kind == 4) {
                    img = ImageCache.loadImage((byte) 2, iconId, ImageCache.cache2000);

                } else if (kind == 3) {
                    img = ImageCache.loadImage((byte) 3, iconId, ImageCache.cache3000);
                } else if (kind == 6) {
                    img = ImageCache.loadImage((byte) 9, iconId, ImageCache.cache9000);
                } else if (kind == 8) {
                    img = ImageCache.loadImage((byte) 15, iconId, ImageCache.cache17000);
                }
            } else {
                img = new ImageRef(owner);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return img;
    }

    /**
     * Loads only when altIconId > 0; kinds 4, 6 and 8 use the group 2 cache and kind 3 uses the
     * group 3 cache. drawItem calls this only for kind 4 and paints it before the main icon, so it
     * sits underneath.
     */
    private ImageRef createSecondaryIcon() {
        ImageRef img = null;
        try {

            if (altIconId > 0) {
                if (kind == 4 || kind == 6 || kind == 8) {
                    img = ImageCache.loadImage((byte) 2, altIconId, ImageCache.cache2000);
                } else if (kind == 3) {
                    img = ImageCache.loadImage((byte) 3, altIconId, ImageCache.cache3000);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return img;
    }

    /**
     * The first call only loads the star sheet and draws nothing. After that, stars are spaced
     * frameWidth - 1 apart, so neighbours overlap by one pixel, and altText follows the last star.
     * For example, with frameWidth 9 and count 3, the stars sit at x, x+8 and x+16, and the text
     * at x+25.
     */
    public final void drawStars(ScaledGraphics g, int x, int y, int size) {
        if (UiPainter.chipC == null || UiPainter.chipC.image == null) {
            UiPainter.chipC = UiPainter.loadTileSheet("/misc/", "star_icon", 8);
        } else {
            int dif = UiPainter.chipC.frameWidth - 1;
            for (int i = 0; i < count; i++) {

                UiPainter.chipC.drawFrameSimple(imageIndex, x + i * dif, y + 1, 0, g);
            }
            UiPainter.selectFont(imageIndex, 1).drawText(g, altText, x + 1 + count * dif, y, size);

        }
    }

    /**
     * Base versions of these hooks do nothing or return null.
     */
    public void updateState(byte value) {
    }

    public ObjectList getOptions(byte value) {
        return null;
    }

    public ObjectList getCustomInfo(int value) {
        return null;
    }

    public ObjectList getEquipped(byte value) {
        return null;
    }

    /**
     * Paint order matters because later draws cover earlier ones: the highlight, the secondary
     * icon, the main icon or a placeholder, the bound mark, the class marker, the count text and
     * then the enhancement border. countX and countY are the cell centre, passed with anchor 3.
     */
    public void drawItem(ScaledGraphics g, int x, int y, int size, boolean selected, boolean canAdd) {

        ImageRef img = null, imgAlt = null;
        int countX = x + size / 2, countY = y + size / 2;

        img = createIcon();
        // Only selected kind 3 items with slot below 5 get the level-coloured fill, inset one
        // pixel on each side.
        if (kind == 3 && selected && slot < 5) {
            g.setColor(UiPainter.colorForLevel(imageIndex));
            g.fillRectScaled(x + 1, y + 1, size - 2, size - 2);
        }
        if (kind == 4) {
            imgAlt = createSecondaryIcon();
            if (imgAlt != null && imgAlt.image != null) {
                g.drawImage(imgAlt.image, countX, countY, 3);

            }
        }

        if (img != null && img.image != null) {
            g.drawImage(img.image, countX, countY, 3);

        } else {
            UiPainter.drawTile(g, -1, countX, countY, 3);
        }
        // The mark image is loaded lazily, so the first frame that needs it only loads it and
        // draws nothing.
        if (!bound) {
            if (UiPainter.iconMark != null && UiPainter.iconMark.image != null) {
                g.drawImage(UiPainter.iconMark, x + 1, y + 1, 0);
            } else {
                UiPainter.iconMark = UiPainter.loadImage("/misc/", "item_bound");
            }
        }
        // For slots 1 to 4 that differ from the player's class, frame 1 of the rank sheet is drawn
        // one pixel inside the bottom-right corner.
        if (kind == 3 && slot > 0 && slot < 5) {
            if (GameScreen.mainPlayer != null && GameScreen.mainPlayer.classId != slot) {
                UiPainter.rankSheetAlt.drawFrameSimple(1, x + size - UiPainter.rankSheetAlt.frameWidth - 1, y + size - UiPainter.rankSheetAlt.frameHeight - 1, 0, g);
            }
        }

        // Kind 5 shows its name in the corner and kind 3 shows nothing. Other kinds need a
        // quantity of at least 2 unless showAmount is set, which lowers the threshold to 0. For
        // example, quantity 1 shows nothing without showAmount and shows "1" with it.
        if (canAdd) { // add amounts to bottom
            if (kind == 5) {
                Fonts.textScale.drawText(g, name + "", x + size - 2, y + size - GameCanvas.lineHeight + 4, 1);

            } else if (kind != 3) {

                int minToShow = 2;
                if (showAmount) {
                    minToShow = 0;
                    if (quantity == 0) {
                        g.drawImageRegion(UiPainter.iconStar, 0, 0, 16, 16, 0, countX, countY, 3);
                    }
                }

                if (quantity >= minToShow) {
                    Fonts.textScale.drawText(g, MathUtil.formatCount(quantity) + "", x + size - 2, y + size - GameCanvas.lineHeight + 4, 1);
                }
            }
        }

        // Even enhance values give one border trail and odd values give two; for example, 4 gives
        // one trail and 5 gives two.
        if (enhance > 0) {
            byte index = UiPainter.toFrameIndex(enhance);

            drawOrbiters(x + 1, y + 1, size - 2, enhance % 2 == 0 ? 1 : 2, index, g);
        }
    }

    // x offset of a point running around the border of a square of the given size
    private static int orbitX(int i, int size, int playSpeed) {
        // The square's perimeter is 4 * size steps. Steps 0 to size-1 run along the top edge to
        // the right; the next size steps sit on the right edge, pulled in by playSpeed; the next
        // run left along the bottom edge; and the last size steps sit on the left edge at 0. For
        // example, with size 38 and i 50, rest is 50 and x is 38 - playSpeed. A negative i gives a
        // negative rest, because Java's % keeps the sign, so no range matches and the final return
        // is used.
        int rest = i % (size * 4);

        if (rest >= 0 && rest < size) {
            return (rest) % size;
        }
        if (size <= rest && rest < size << 1) {
            return size - playSpeed;
        }
        if (size << 1 <= rest && rest < size * 3) {
            return size - ((rest) % size) - playSpeed;
        }
        return 0;

    }

    // y offset of a point running around the border of a square of the given size
    private static int orbitY(int i, int size, int playSpeed) {
        // Same four edges as orbitX: 0 on top, rising along the right edge, size - playSpeed along
        // the bottom, then falling on the left. With size 38 and i 50, y is 50 % 38 = 12. The
        // operand +size << 1 parses as (+size) << 1, which equals 2 * size.
        int rest = i % (size * 4);
        if (rest >= 0 && rest < size) {
            return 0;
        }
        if (size <= rest && rest < +size << 1) {
            return (rest) % size;
        }
        if (size << 1 <= rest && rest < size * 3) {
            return size - playSpeed;
        }
        return size - ((rest) % size) - playSpeed;
    }

    /**
     * Each trail draws one square per entry of borderWidths, and square i is sampled 4 frames
     * behind square i-1, which forms a tail that follows the frame counter. The second trail is
     * shifted half a lap (2 * wh), the third a quarter lap (wh) and the fourth three quarters (3 *
     * wh). drawItem passes only 1 or 2, so it draws one trail or two opposite trails. The palette
     * row must hold at least borderWidths.length colours, and any exception is printed.
     */
    public final void drawOrbiters(int xpos, int ypos, int wh, int debuffsOrbiters, int paletteColorIndex, ScaledGraphics g) {

        try {
            int count = 0, offset = 0;
            for (int i = 0; i < UiPainter.borderWidths.length; i++) {

                // The inset keeps wide squares near the right and bottom edges; a width of 4 gives
                // 3 and a width of 1 or less gives 1.
                int halfWh = (UiPainter.borderWidths[i] > 1) ? UiPainter.borderWidths[i] / 2 + 1
                        : 1;
                int xf = orbitX(GameCanvas.frameCounter - ((i << 2) + offset), wh, halfWh);
                int yf = orbitY(GameCanvas.frameCounter - ((i << 2) + offset), wh, halfWh);
                g.setColor(UiPainter.palette[paletteColorIndex][i]);
                g.fillRectScaled(xpos + xf, ypos + yf, UiPainter.borderWidths[i],
                        UiPainter.borderWidths[i]);

            }
            if (debuffsOrbiters > 1) {
                for (int i = 0; i < UiPainter.borderWidths.length; i++) {
                    int halfWh = (UiPainter.borderWidths[i] > 1) ? UiPainter.borderWidths[i] / 2 + 1
                            : 1;
                    int xf = orbitX(GameCanvas.frameCounter - ((wh << 1) + ((i << 2) + offset)), wh, halfWh);
                    int yf = orbitY(GameCanvas.frameCounter - ((wh << 1) + ((i << 2) + offset)), wh, halfWh);
                    g.setColor(UiPainter.palette[paletteColorIndex][i]);

                    g.fillRectScaled(xpos + xf, ypos + yf, UiPainter.borderWidths[i],
                            UiPainter.borderWidths[i]);

                }
            }
            if (debuffsOrbiters > 2) {
                for (int i = 0; i < UiPainter.borderWidths.length; i++) {

                    int halfWh = (UiPainter.borderWidths[i] > 1) ? UiPainter.borderWidths[i] / 2 + 1
                            : 1;
                    int xf = orbitX(GameCanvas.frameCounter - (wh + ((i << 2) + offset)), wh, halfWh);
                    int yf = orbitY(GameCanvas.frameCounter - (wh + ((i << 2) + offset)), wh, halfWh);
                    g.setColor(UiPainter.palette[paletteColorIndex][i]);

                    g.fillRectScaled(xpos + xf, ypos + yf, UiPainter.borderWidths[i],
                            UiPainter.borderWidths[i]);

                }
            }
            if (debuffsOrbiters > 3) {
                for (int i = 0; i < UiPainter.borderWidths.length; i++) {
                    int halfWh = (UiPainter.borderWidths[i] > 1) ? UiPainter.borderWidths[i] / 2 + 1
                            : 1;
                    int xf = orbitX(GameCanvas.frameCounter - ((wh * 3) + ((i << 2) + offset)), wh, halfWh);
                    int yf = orbitY(GameCanvas.frameCounter - ((wh * 3) + ((i << 2) + offset)), wh, halfWh);
                    g.setColor(UiPainter.palette[paletteColorIndex][i]);

                    g.fillRectScaled(xpos + xf, ypos + yf, UiPainter.borderWidths[i],
                            UiPainter.borderWidths[i]);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * The dialog carries param inside its command and replaces GameCanvas.currentDialog; the
     * message names this item.
     */
    public final void showConfirmDialog(int param) {
        MenuCommand command = new MenuCommand(MenuCommands.itemCommand.id, MenuCommands.itemCommand.label, param);
        GameCanvas.currentDialog = GameCanvas.createDialog(Strings.actionLabel + " " + name + " (" + Strings.hintPrefix
                + " " + Strings.hintKey + ")", command, true, Strings.dialogTitle, 8);
    }

    /**
     * The list dialog has two entries, and the first shows max as an upper bound; max is only
     * displayed here and is not enforced.
     */
    public static void showCountDialog(int param, int max) {
        MenuCommand command = new MenuCommand(MenuCommands.countCommand.id, MenuCommands.countCommand.label, param);
        MenuEntry[] entries = new MenuEntry[2];
        entries[0] = new MenuEntry(Strings.quantityLabel + " <=" + max, 1);
        entries[1] = new MenuEntry(Strings.actionLabel, 1);
        GameCanvas.currentDialog = GameCanvas.createListDialog(entries, Strings.dialogTitle, command,
                "*" + Strings.countPrompt + " (" + Strings.hintPrefix + " " + Strings.hintKey + ")");
    }

    /**
     * Returns null for a null item and otherwise a new empty list; nothing is added to it.
     */
    public static ObjectList getInfoList(Item main) {
        ObjectList vInfo = new ObjectList("main item getInfoSS");

        if (main == null) {
            return null;
        }
        return vInfo;
    }

    /**
     * Removes every entry that matches both kind and itemId, and skips null entries. The `o -= 1`
     * step re-reads the same index after a removal so that the shifted next element is not
     * skipped.
     */
    public static void removeItems(byte type, short id, ObjectList vec, byte saveAuto) {

        for (int o = 0; o < vec.size(); o++) {
            Item iii = (Item) vec.get(o);
            if (iii != null) {
                if (iii.kind == type && iii.itemId == id) {
                    // Only when saveAuto is 0 are the auto timer and the shortcut slots touched.
                    if (saveAuto == 0) {

                        Player.resetAutoTimer(iii);

                        Item ii2 = iii;
                        if (ii2 != null) {
                            // Slots are matched on kind and typeId rather than itemId, so every
                            // slot holding the same type is zeroed and refreshed. Index i is used
                            // for both Player.itemSlots and GameHudScreen.slotsA, so slotsA must
                            // be at least as long as itemSlots.
                            for (int i = 0; i < Player.itemSlots.length; i++) {
                                if (Player.itemSlots[i].item != null) {
                                    if (Player.itemSlots[i].item.kind == ii2.kind) {
                                        if (Player.itemSlots[i].item.typeId == ii2.typeId) {
                                            Player.itemSlots[i].item.quantity = 0;
                                            GameHudScreen.slotsA[i].setTarget(Player.itemSlots[i]);
                                            ii2.dirty = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    vec.remove(iii);
                    o -= 1;
                }
            }
        }
    }

    /**
     * Requires kind, typeId and itemId to match; an itemTypeId of -1 never matches, so the method
     * returns null. Unlike removeItems, entries are not null-checked, so the list must hold no
     * nulls.
     */
    public static Item findItem(byte type, short typeId, short itemTypeId, ObjectList vec) {
        // vec is list to search
        for (int o = 0; o < vec.size(); o++) {
            Item iii = (Item) vec.get(o);
            if (iii.kind == type && iii.typeId == typeId) {
                //check item typeId
                if (itemTypeId != -1 && iii.itemId == itemTypeId) {
                    return iii;
                }
            }

        }
        return null;
    }

    /**
     * Returns the first entry matching kind and itemId, whatever its typeId; it returns null when
     * there is none.
     */
    public static Item findItemByType(byte type, short iid, ObjectList vec) {
        for (int o = 0; o < vec.size(); o++) {
            Item iii = (Item) vec.get(o);
            if (iii.kind == type && iii.itemId == iid) {
                return iii;
            }
        }
        return null;
    }

    /**
     * A null stream requests data group 2 from the server and returns at once. The stream holds a
     * signed short count, then per entry a byte type, two UTF strings, a colour byte and a level
     * byte. doneFlags[2] is set, and the map id is optionally saved, only when every entry reads.
     * A read error, or a negative count, ends silently in the catch and can leave a table with
     * trailing null entries.
     */
    public static void readNameTable(DataInputStream dis, boolean save) {
        if (dis == null) {
            CommandSender.getInstance().sendGetData((byte) 2);
            return;
        }
        try {
            int len = dis.readShort();
            nameTable = new UnitTemplate[len];

            for (int i = 0; i < len; i++) {
                byte t = dis.readByte();
                String name = dis.readUTF();
                String stat = dis.readUTF();
                byte color = dis.readByte();
                byte level = dis.readByte();
                nameTable[i] = new UnitTemplate(t, name, stat, color, level);
            }

            CommandSender.getInstance().doneFlags[2] = true;
            if (save) {
                SaveData.saveShort(CommandSender.mapId, "verdataNameAttribute");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Works like readNameTable for data group 10: a short count, then per entry a short id, a UTF
     * name, a colour byte and a unit byte. On success it sets doneFlags[10] and optionally saves
     * pvpState.
     */
    public static void readEffectTable(DataInputStream dis, boolean save) {
        if (dis == null) {
            CommandSender.getInstance().sendGetData((byte) 10);
            return;
        }
        try {
            int len = dis.readShort();
            effectTable = new Definition[len];

            for (int i = 0; i < len; i++) {
                short t = dis.readShort();
                String name = dis.readUTF();
                byte color = dis.readByte();
                byte unit = dis.readByte();
                effectTable[i] = new Definition(t, name, color, unit);
            }

            CommandSender.getInstance().doneFlags[10] = true;
            if (save) {
                SaveData.saveShort(CommandSender.pvpState, "verdataEff");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Unit 0 prints the plain number. Units 1 and 10 print val / 10 and a comma digit from
     * MathUtil.scaledValue, which is dropped when zero, then add "%" or "s". Unit 2 prints val /
     * 100 and two decimal digits with "%", zero-padding so that a remainder of 5 prints ",05". Any
     * other unit returns an empty string.
     */
    public static String formatValue(int val, byte unit) {
        String text = "";
        if (unit == (byte) 0) {
            text += val;
        } else if (unit == (byte) 1) {
            text += val / 10 + (MathUtil.scaledValue(val) % 10 > 0 ? "," + MathUtil.scaledValue(val) % 10 : "") + "%";
        } else if (unit == (byte) 2) {
            text += val / 100 + (MathUtil.scaledValue(val) % 100 > 0 ? "," + (MathUtil.scaledValue(val) % 100 < 10 ? "0" : "") + MathUtil.scaledValue(val) % 100 : "") + "%";
        } else if (unit == (byte) 10) {
            text += val / 10 + (MathUtil.scaledValue(val) % 10 > 0 ? "," + MathUtil.scaledValue(val) % 10 : "") + "s";
        }

        return text;
    }

    /**
     * An index outside Strings.typeNames is caught and yields an empty string.
     */
    private static String getTypeName(byte t) {
        String name = "";
        try {
            name = Strings.typeNames[t];
        } catch (Exception e) {

        }
        return name;
    }

    /**
     * The type value indexes nameTable directly, so it must be a valid position in that table and
     * not an id.
     */
    public final void addNameLine(short type, int text, int newFontIndex) {
        String name = nameTable[type].name + " ";
        lines.add(new ListRow(type, text, name, nameTable[type].color, 3, (byte) 0));
        updateHeight();
    }

    /**
     * Unlike addNameLine, this looks the effect up by id with a linear search and adds nothing for
     * an unknown id. The text is the formatted rate and name, plus a duration in seconds when time
     * > 0. It is wrapped to w - 2, and each wrapped piece becomes its own row in the effect's
     * colour.
     */
    public final void addEffectLine(short type, short potRate, short time, int w, int newFontIndex) {
        int id = -1;
        for (int i = 0; i < effectTable.length; i++) {
            if (effectTable[i].id == type) {
                id = i;
                break;
            }
        }
        if (id == -1) {
            return;
        }
        String value = formatValue(potRate, effectTable[id].unit);
        String value2 = formatValue(time, (byte) 10); // s
        String name = value + " " + effectTable[id].name + (time > 0 ? " " + Strings.durationLabel + " " + value2 : "");
        String[] descA = Fonts.wrapper.wrap(name, w - 2);
        for (int i = 0; i < descA.length; i++) {
            addText(descA[i], effectTable[id].color, 0);
        }
        updateHeight();
    }

    public final void addLine(int font, String key, String v, byte newFontIndex, int w) {
        lines.add(new ListRow(-1, font, key, v, (byte) 0, 3, null, 1, 0, (byte) 0));
        updateHeight();
    }

    public final void addText(String text, byte color, int newFontIndex) {
        lines.add(new ListRow(-1, 0, text, color, newFontIndex, (byte) 0));
        updateHeight();
    }

    /**
     * Inserts at index 0, so this header row goes above all earlier rows. When w > 0, an extra row
     * goes at index 1, directly below it.
     */
    public final void addDetailLine(byte type, String line, byte color, int newFontIndex, byte nextPart, int w) {
        IconSheet bar = UiPainter.barFillA;

        ListRow row = new ListRow(type, line, color, 1, bar, 1, nextPart, (byte) 3);
        lines.insert(row, 0);

        if (w > 0) {
            row = new ListRow(-1, w, Strings.extraLabel, "", color, 3, bar, 1, nextPart, (byte) 0);
            lines.insert(row, 1);
        }
        updateHeight();
    }

    /**
     * Removes rows whose value is -10; the `i--` step re-reads the shifted element at the same
     * index.
     */
    public final void removeMarkedLines() {
        ListRow line;
        for (int i = 0; i < lines.size(); i++) {
            line = (ListRow) lines.get(i);
            if (line != null && line.value == -10) {
                lines.remove(line);
                i--;
            }
        }
    }

    private void updateHeight() {
        height = lines.size() * GameCanvas.lineHeight;
    }

    /**
     * Selection sort by ascending typeId, in place, returning the same list. Each pass scans from
     * the end down to i+1 and moves only to strictly smaller values, so among equal minima the one
     * with the highest index is chosen. Pairs with a null are skipped, so a null at index i stays
     * there. For example, [5,2,2] gives k=2 on the first pass and becomes [2,2,5].
     */
    public static ObjectList sortByWeight(ObjectList vInventory) {
        int i, j, k;
        Item sub, min;
        int n = vInventory.size();

        for (i = 0; i < n - 1; i++) // i = start index
        {
            k = i; // k = index to sort to
            for (j = n - 1; j > i; j--) {
                min = (Item) vInventory.get(k);
                sub = (Item) vInventory.get(j);
                if (sub != null && min != null) {
                    if (sub.typeId < min.typeId) {
                        k = j; // k = new min index
                    }
                }
            }
            if (k != i) // switch values at index i and k
            {
                MathUtil.swap(vInventory, i, k);
            }
        }
        return vInventory;
    }

    /**
     * Adds a title row, the description wrapped to the text width and a quantity row, in that
     * order.
     */
    public final void addDescription(String currentDescription, boolean button) {
        Object image = null;
        int w = ScreenLayout.textWidth - (2);
        String[] descA = Fonts.wrapper.wrap(currentDescription, w);
        addText(Strings.descriptionTitle, (byte) 6, 1);
        for (int i = 0; i < descA.length; i++) {
            addText(descA[i], (byte) 0, 0);

        }
        addText(Strings.quantityLabel + ": " + quantity, (byte) 0, 0);
    }

    public final void setTables(UnitTemplate[] names, Definition[] effects, UnitTemplate[] need) {
        this.names = names;
        this.effects = effects;
        this.requirements = need;
    }

    /**
     * Rows are added in this order: the price header (inserted at the top), a class mismatch note,
     * the wrapped description and the quantity. The requirement parts follow only when names is
     * non-null: the level, bonus, name, effect, requirement, unbound and note rows. The
     * requiredLevel check reads GameScreen.mainPlayer without a null check, so a player must exist
     * when the level is above 0.
     */
    public final void addFullDescription(final String description, UnitTemplate[] names, Definition[] effects, UnitTemplate[] need) {
        if (price > 0) {
            addDetailLine ((byte) -11, price + "",  (byte) 5, 1, (byte) 0, 0);
        }
        if (slot < 5 && slot > 0 && Player.isSameClass(slot) == false) {
            addText(Strings.classNames[slot], (byte) 6, 0);
        }
        Object image = null;
        int w = ScreenLayout.textWidth - (2);
        String[] descA = Fonts.wrapper.wrap(description, w);
        for (int i = 0; i < descA.length; i++) {
            addText(descA[i], (byte) 0, 0);

        }

        if (!false
                && (compact == false || quantity > 1)) {
            addText(Strings.quantityLabel + ": " + quantity, (byte) 0, 0);
        }
        if (names != null) {

            if (slot < 5 && slot > 0 && Player.isSameClass(slot) == false) {
                addText(Strings.classNames[slot], (byte) 6, 0);
            }

            if (requiredLevel > 0) {
                String pref = "";
                // Colour 4 means the level is reachable and 6 means it is not; for example,
                // required 30 with maxLevel 25 gives 6. For category 2, the clan's levelCap is
                // used instead, and the colour is 6 when the player has no clan.
                int color = requiredLevel <= GameScreen.mainPlayer.maxLevel ? 4 : 6;
                if (category == 2) {
                    pref = Strings.clanLabel + " ";

                    if (GameScreen.mainPlayer.clan != null) {
                        color = requiredLevel <= GameScreen.mainPlayer.clan.levelCap ? 4 : 6;
                    } else {
                        color = 6;
                    }
                }

                String tierString = pref + Strings.levelLabel + "." + (requiredLevel);
                addText(tierString, (byte) color, 0);
            }
            if (bonusCount > 0) {
                // The bonus count is shown only when Potion.isTypeTwentySix accepts the subtype.
                boolean showBonus = Potion.isTypeTwentySix(subtype);
                if (showBonus) {
                    addText(Strings.bonusPrefix + " " + bonusCount + " " + Strings.bonusSuffix + ".",
                            (byte) 6, 0);
                }
            }
            if (names != null) {
                for (int i = 0; i < names.length; i++) {
                    UnitTemplate item_nameDB = names[i];

                    addNameLine (item_nameDB.id, item_nameDB.value, 3);

                }
            }
            addEffects(effects);
            addRequirements(need);
            if (!bound) {
                addText("(" + Strings.unboundLabel + ")", (byte) 6, 1);
            }
            if (!note.equals("")) {
                addText(Strings.noteLabel + ": " + note, (byte) 6, 1);
            }
        }
    }

    /**
     * Unlike addFullDescription, this wraps the item's own description field, adds no quantity
     * row, and builds the level, name, effect and requirement rows even when names is null. It
     * also adds a uses row when maxUses > 0.
     */
    public final void addSecondaryDescription(UnitTemplate[] names, Definition[] effects, UnitTemplate[] need) {

        if (price > 0) {
            addDetailLine ((byte) -11, price + "",  (byte) 5, 1, (byte) 0, 0);
        }
        if (slot < 5 && slot > 0 && Player.isSameClass(slot) == false) {
            addText(Strings.classNames[slot], (byte) 6, 0);
        }

        String[] descA = Fonts.wrapper.wrap(description, ScreenLayout.textWidth - 2);

        for (int i = 0; i < descA.length; i++) {

            addText(descA[i], (byte) 0, 0);
        }

        if (requiredLevel > 0) {
            String pref = "";
            int color = requiredLevel <= GameScreen.mainPlayer.maxLevel ? 4 : 6;
            if (category == 2) {
                pref = Strings.clanLabel + " ";

                if (GameScreen.mainPlayer.clan != null) {
                    color = requiredLevel <= GameScreen.mainPlayer.clan.levelCap ? 4 : 6;
                } else {
                    color = 6;
                }
            }

            String tierString = pref + Strings.levelLabel + "." + (requiredLevel);
            addText(tierString, (byte) color, 0);
        }

        if (names != null) {

            for (int i = 0; i < names.length; i++) {
                UnitTemplate item_nameDB = names[i];

                addNameLine ( item_nameDB.id, item_nameDB.value, 3);

            }
        }
        addEffects(effects);
        addRequirements(need);
        if (!bound) {
            addText("(" + Strings.unboundLabel + ")", (byte) 6, 1);
        }
        if (maxUses > 0) {
            addText(Strings.usesLabel + ":" + used + "/" + maxUses, (byte) 5, 1);
        }

        if (!note.equals("")) {
            addText(Strings.noteLabel + ": " + note, (byte) 6, 1);
        }
    }

    /**
     * Passes the full text width; addEffectLine subtracts 2 when wrapping.
     */
    private void addEffects(Definition[] effects) {
        if (effects != null) {
            for (int i = 0; i < effects.length; i++) {
                Definition item_nameDB = effects[i];

                addEffectLine (item_nameDB.id, item_nameDB.rate, item_nameDB.duration, ScreenLayout.textWidth, 0);
            }
        }

    }

    /**
     * Each requirement's id indexes nameTable directly for its unit, name and colour. The row text
     * is the formatted value, the stat name and the type label from getTypeName, wrapped to the
     * text width minus 2.
     */
    private void addRequirements(UnitTemplate[] need) {
        if (need != null) {
            for (int i = 0; i < need.length; i++) {
                UnitTemplate item_nameDB = need[i];
                byte type = item_nameDB.type;
                short stat = item_nameDB.id;
                short orig = item_nameDB.value;

                String val_req = Item.formatValue(orig, nameTable[stat].unit);
                String tStr = getTypeName(type);
                String name_Of_Type = val_req + " " + nameTable[stat].name + " " + tStr;
                int w2 = ScreenLayout.textWidth;
                String[] descBB = Fonts.wrapper.wrap(name_Of_Type, w2 - 2);
                for (int j = 0; j < descBB.length; j++) {
                    addText(descBB[j], nameTable[stat].color , 0);
                }

                updateHeight();
            }
        }
    }

    /**
     * Scans the player inventory for kind 3 items with maxUses > 0, and this item's subtype
     * chooses the accepted categories. Subtype 14 accepts any category, 11 accepts category 3, 12
     * accepts 1 or 4, and 13 accepts 6 or 7. Any other subtype returns an empty list.
     */
    public final ObjectList getMatchingItems() {
        ObjectList vec = new ObjectList();

        for (int i = 0; i < Player.inventory.size(); i++) {
            Item sub;
            sub = (Item) Player.inventory.get(i);
            if (sub != null && sub.kind == 3 && sub.maxUses > 0) {
                if (subtype == 14) {
                    vec.add(sub);
                } else if (subtype == 11) {
                    if (sub.category == 3) {
                        vec.add(sub);
                    }
                } else if (subtype == 12) {
                    if (sub.category == 1) {
                        vec.add(sub);
                    } else if (sub.category == 4) {
                        vec.add(sub);
                    }
                } else if (subtype == 13) {
                    if (sub.category == 6) {
                        vec.add(sub);
                    } else if (sub.category == 7) {
                        vec.add(sub);
                    }
                }
            }
        }

        return vec;
    }
    public GameImage owner;

    /**
     * Builds a Potion for kind 4, an ItemEntry2 for kind 3 and a QuestItem for kind 6; other
     * kinds, and a null input, give null. A quant above 0 replaces the quantity for potions and
     * quest items, while kind 3 keeps the source's counts. Each copy rebuilds its rows with the
     * matching description builder instead of copying `lines`.
     */
    public static Item cloneItem(final Item item, short quant) {
        Item clone = null;
        if (item == null) {
            return null;
        }
        final short q = quant;
        if (item.kind == 4) {
            clone = new Potion((byte) 4, item.typeId, item.itemId);
            ((Potion) clone).setData(item.iconId, item.name, item.enhance, item.info, item.description,
                    item.subtype, item.bonusCount, item.minLevel, item.durability, item.altIconId);
            ((Potion) clone).setUseInfo(q > 0 ? q : item.quantity, item.attack, item.defense, item.price, item.tier, item.note);
            clone.setTables(item.names, item.effects, item.requirements);
            clone.bound = item.bound;
            clone.addFullDescription(item.description, item.names, item.effects, item.requirements);
        } else if (item.kind == 3) {
            clone = new ItemEntry2((byte) 3, item.typeId, item.itemId);
            ((ItemEntry2) clone).setInfo(
                    item.iconId, item.name,
                    item.description, item.requiredLevel,
                    item.enhance,
                    item.slot, item.imageIndex, item.param, item.category);
            ((ItemEntry2) clone).setStats(item.attack, item.defense, item.price,
                    item.count, item.used, item.maxUses, item.tier, item.note);
            clone.setTables(item.names, item.effects, item.requirements);
            clone.bound = item.bound;
            clone.addSecondaryDescription(item.names, item.effects, item.requirements);
        } else if (item.kind == 6) {
            clone = new QuestItem((byte) 6, item.typeId, item.itemId);
            ((QuestItem) clone).setData(
                    item.iconId, item.name, item.enhance,
                    item.info, item.description,
                    item.subtype, q > 0 ? q : item.quantity, item.attack, item.defense);
            // Quest copies get only the short description and no tables.
            clone.addDescription(item.description, false);
            clone.bound = item.bound;
        }
        return clone;
    }

    /**
     * After this call, the tables must be read again before any description is built; the caches
     * stay null until cinitclone runs again.
     */
    public static void clears() {
        nameTable = null;
        effectTable = null;
        iconCache = null;
        iconCacheAlt = null;
        borderCache = null;
    }

    static {
        // Runs once when the class loads: it registers id 24 with Static and then creates the
        // caches.
        Static.regClass(24);
        cinitclone();
}
    /**
     * Replaces all three caches with new empty maps.
     */
    public static void cinitclone() {
        iconCache = new PropertyMap();
        iconCacheAlt = new PropertyMap();
        borderCache = new PropertyMap();
        new PropertyMap();
}
}
