/*
 * Holds one game item's data and draws it as an icon tile with an optional background fill, frame,
 * count or name text, star row and animated dots running around its border. It also builds the
 * item's detail panel as a list of text lines in infoLines, and keeps panelHeight equal to the
 * line count times GameCanvas.lineHeight. The static tables textDefs and effectDefs come from a
 * data stream and are shared by every item; the info-line builders index into them, so they must
 * be loaded before showFullInfo, showCompactInfo or cloneAsType run. Static helpers find, sort and
 * remove items in an ObjectList, and cloneAsType rebuilds an item as a Potion, EquipItem or
 * QuestItem according to its kind byte.
 */
package game9;

import java.io.DataInputStream;

public class Item {

    /**
     * kind selects the image group in getIcon, the subclass in cloneAsType and several drawing
     * branches; iconIndex selects the star frame, font and background color; starCount is how many
     * stars drawStarRow draws; shopType drives getMatchingItems.
     */
    public byte iconIndex, kind, quality, category, shopType, subType, starCount;
    public boolean flagged = false;
    /**
     * iconId and secondaryId start at -1, and getSecondaryIcon only loads when secondaryId is
     * above 0. A positive effectId turns on the border dots, and its parity picks one or two
     * trails.
     */
    public short iconId = -1, typeId, instanceId, extraId, quantity, tag, charges, effectId, spare, price, progress, maxProgress, secondaryId = -1;
    public int power, baseValue, maxValue, reqLevel, reserve, bonus, cost;
    /**
     * Strings start as "" rather than null, so checks such as note.equals("") work on a fresh
     * item.
     */
    public String name = "", description = "", detail = "", label = "", note = "";
    public short[] sockets = {-1, -1, -1, -1, -1, -1};
    /**
     * Detail-panel lines. Every add method recomputes panelHeight after it appends.
     */
    public ObjectList infoLines = new ObjectList("vecInfo");
    /**
     * Shared by all items and indexed directly by id in addTextDefLine and addTextDefLines, so any
     * id used there must lie within the loaded length.
     */
    public static ActorInfo[] textDefs;
    public static GameRecord[] effectDefs;
    /**
     * Per-item definition arrays set by setDefs and handed on by cloneAsType.
     */
    public ActorInfo[] prefixDefs;
    public GameRecord[] magicDefs;
    public ActorInfo[] suffixDefs;
    public static ValueStore colorDefault, colorRare, colorBonus;
    /**
     * Holds 40 until the first line is added; after that it is always recomputed from the number
     * of lines.
     */
    public int panelHeight = 40;
    /**
     * When set, getIcon wraps this image and skips the resource lookup.
     */
    public GameImage spriteSource;
    /**
     * countHidden lets draw show counts from 0 and overlays a marker at quantity 0; unbound drops
     * both the frame and the bound line; hideCount hides the quantity line in showFullInfo unless
     * quantity is above 1.
     */
    public boolean countHidden, equipped, unbound, hideCount = false;

    /**
     * Runs from the static initializer at class load; clears() sets the same three stores back to
     * null.
     */
    public static void initStatics() {
        colorDefault = new ValueStore();
        colorRare = new ValueStore();
        colorBonus = new ValueStore();
        new ValueStore();
    }

    /**
     * Maps 0 to 5, 3 to 6 and 2 to 3; every other value, 1 included, becomes 4.
     */
    public static byte toDisplayKind(byte k) {
        if (k == 0) {
            return 5;
        }
        if (k == 3) {
            return 6;
        }
        if (k == 2) {
            return 3;
        }
        return 4;
    }

    /**
     * Undoes toDisplayKind for 5, 6 and 3, and returns 1 for anything else. So 1 goes to 4 and
     * back to 1, but 7 also goes to 4 and comes back as 1.
     */
    public static byte fromDisplayKind(byte k) {
        if (k == 5) {
            return 0;
        }
        if (k == 6) {
            return 3;
        }
        if (k == 3) {
            return 2;
        }
        return 1;
    }

    public Item() {
    }

    public Item(byte kind, short typeId, short instanceId) {
        this.kind = kind;
        this.typeId = typeId;
        this.instanceId = instanceId;
    }

    public final void setSpriteSource(GameImage gi) {
        spriteSource = gi;
    }

    /**
     * Image group and cache follow kind: 4 or 5 use group 2, 3 uses group 3, 6 uses group 9 and 8
     * uses group 15. Any other kind, or an exception (printed), returns null, so callers must
     * check both the reference and its target.
     */
    public TimedRef getIcon() {
        TimedRef r = null;
        try {
            if (spriteSource == null) {
                if (kind == 5 || kind == 4) {
                    r = ResourceLoader.getImage((byte) 2, iconId, ResourceLoader.cache2000);
                } else if (kind == 3) {
                    r = ResourceLoader.getImage((byte) 3, iconId, ResourceLoader.cache3000);
                } else if (kind == 6) {
                    r = ResourceLoader.getImage((byte) 9, iconId, ResourceLoader.cache9000);
                } else if (kind == 8) {
                    r = ResourceLoader.getImage((byte) 15, iconId, ResourceLoader.cache17000);
                }
            } else {
                r = new TimedRef(spriteSource);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Only positive ids load. Kinds 4, 6 and 8 read group 2 and kind 3 reads group 3; every other
     * kind gets null.
     */
    private TimedRef getSecondaryIcon() {
        TimedRef r = null;
        try {
            if (secondaryId > 0) {
                if (kind == 4 || kind == 6 || kind == 8) {
                    r = ResourceLoader.getImage((byte) 2, secondaryId, ResourceLoader.cache2000);
                } else if (kind == 3) {
                    r = ResourceLoader.getImage((byte) 3, secondaryId, ResourceLoader.cache3000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Stars are spaced frameWidth - 1 apart, so neighbours overlap by one pixel, and the label
     * starts right after the last one. With frameWidth 9 and starCount 3, stars sit at x, x+8 and
     * x+16 and the label at x+25.
     */
    public final void drawStarRow(ScaledGraphics g, int x, int y, int y1) {
        if (GameOverlay.spriteG == null || GameOverlay.spriteG.image == null) {
            // Loading is lazy: the call that finds no sprite starts the load and draws nothing,
            // and the row appears on a later frame.
            GameOverlay.spriteG = GameOverlay.loadSprite("/misc/", "star_icon", 8);
            return;
        }
        for (int oi = 0; oi < starCount; oi++) {
            GameOverlay.spriteG.drawFrameSimple(iconIndex, x + (oi * (GameOverlay.spriteG.frameWidth - 1)), y + 1, 0, g);
        }
        GameOverlay.getFont(iconIndex, 1).drawString(g, label, x + 1 + (starCount * (GameOverlay.spriteG.frameWidth - 1)), y, y1);
    }

    /**
     * Drawing order matters because each layer covers the one before: background fill, then the
     * secondary icon, main icon, frame, direction marker, text and finally the border dots. Icons
     * are centred on (cx, cy) with anchor 3.
     */
    public void draw(ScaledGraphics g, int x, int y, int toSize, boolean type, boolean iconSet) {
        TimedRef icon = null;
        TimedRef secondaryIcon = null;
        int cx = x + toSize / 2;
        int cy = y + toSize / 2;
        icon = getIcon();
        // The colored fill is only drawn for kind 3 with the type flag set and category below 5.
        if (kind == 3 && type && category < 5) {
            g.setColor(GameOverlay.colorForId(iconIndex));
            g.fillRect(x + 1, y + 1, toSize - 2, toSize - 2);
        }
        if (kind == 4) {
            // The secondary icon goes down before the main icon so the main one sits on top of it.
            if ((secondaryIcon = getSecondaryIcon()) != null && secondaryIcon.target != null) {
                g.drawImage(secondaryIcon.target, cx, cy, 3);
            }
        }
        // Draw the icon
        if (icon != null && icon.target != null) {
            g.drawImage(icon.target, cx, cy, 3);
        } else {
            // A placeholder tile stands in while the icon is not loaded or its lookup failed.
            GameOverlay.drawTile(g, -1, cx, cy, 3);
        }

        // Draw the icon frame
        if (!unbound) {
            // The frame image is loaded lazily, like the star sprite, so the first draw of a bound
            // item has no frame.
            if (GameOverlay.panelImage != null && GameOverlay.panelImage.image != null) {
                g.drawImage(GameOverlay.panelImage, x + 1, y + 1, 0);
            } else {
                GameOverlay.panelImage = GameOverlay.loadImage("/misc/", "item_bound");
            }
        }
        // The corner marker (frame 1 of spriteQ, bottom-right) only appears for category 1 to 4
        // when that value differs from the current map's direction.
        if (kind == 3 && category > 0 && category < 5 && GameScreen2.map != null && GameScreen2.map.direction != category) {
            GameOverlay.spriteQ.drawFrameSimple(1, x + toSize - GameOverlay.spriteQ.frameWidth - 1, y + toSize - GameOverlay.spriteQ.frameHeight - 1, 0, g);
        }
        if (iconSet) {
            // Kind 5 shows its name in the corner, kind 3 shows no text, and every other kind
            // shows its count.
            if (kind == 5) {
                Font.textStyle.drawText(g, new StringBuffer().append(name).toString(), x + toSize - 2, y + toSize - GameCanvas.lineHeight + 4, 1);
            } else if (kind != 3) {
                // Counts normally appear only at 2 or more, so a single item stays blank.
                // countHidden lowers the bar to 0, and at exactly 0 it also draws a 16x16 region
                // of frameImage over the centre.
                int threshold = 2;
                if (countHidden) {
                    threshold = 0;
                    if (quantity == 0) {
                        g.drawRegion(GameOverlay.frameImage, 0, 0, 16, 16, 0, cx, cy, 3);
                    }
                }
                if (this.quantity >= threshold) {
                    Font.textStyle.drawText(g, new StringBuffer().append(MathUtil.formatCount(this.quantity)).toString(), x + toSize - 2, y + toSize - GameCanvas.lineHeight + 4, 1);
                }
            }
        }
        // The dots run inside the one-pixel inset used for the fill. An even effectId gives one
        // trail and an odd one gives two: 4 gives 1 and 7 gives 2. toTileType picks the palette
        // row.
        if (this.effectId > 0) {
            byte c = GameOverlay.toTileType(this.effectId);
            drawOrbits(x + 1, y + 1, toSize - 2, this.effectId % 2 == 0 ? 1 : 2, c, g);
        }
    }

    /**
     * Maps step t to an x offset on a square path of perimeter 4*sz, walked clockwise: top edge
     * left to right, right edge at sz - r, bottom edge right to left, then the left edge at 0.
     * With sz 30, r 2 and t 70, n is 70, which falls on the bottom edge, so x is 30 - 10 - 2 = 18.
     */
    private static int orbitOffsetX(int t, int sz, int r) {
        int n;
        if ((n = t % (sz * 4)) >= 0 && n < sz) {
            return n % sz;
        }
        if (sz <= n && n < sz << 1) {
            return sz - r;
        }
        if (sz << 1 <= n && n < sz * 3) {
            return sz - n % sz - r;
        }
        return 0;
    }

    /**
     * Companion to orbitOffsetX: y is 0 along the top, grows down the right edge, is sz - r along
     * the bottom, and shrinks back up the left edge. For sz 30, r 2 and t 70, y is 28, so the
     * point is at (18, 28).
     */
    private static int orbitOffsetY(int t, int sz, int r) {
        int n;
        if ((n = t % (sz * 4)) >= 0 && n < sz) {
            return 0;
        }
        if (sz <= n && n < sz << 1) {
            return n % sz;
        }
        if (sz << 1 <= n && n < sz * 3) {
            return sz - r;
        }
        return sz - n % sz - r;
    }

    // Runs up to four trails of dots around the border of a square of side sz, spread along its perimeter.
    public final void drawOrbits(int x, int y, int sz, int n, int c, ScaledGraphics g) {
        try {
            // Each entry of frameSequence is one dot of the trail: dot i runs 4*i frames behind
            // the head, has side frameSequence[i] and color colorPalettes[c][i]. r is half the
            // side plus one (side 4 gives r 3), which keeps a dot from spilling past the right and
            // bottom edges.
            for (int i = 0; i < GameOverlay.frameSequence.length; ++i) {
                int r = ((GameOverlay.frameSequence[i] > 1) ? (GameOverlay.frameSequence[i] / 2 + 1) : 1);
                int px = x + orbitOffsetX(GameCanvas.frameCounter - (i << 2), sz, r);
                int py = y + orbitOffsetY(GameCanvas.frameCounter - (i << 2), sz, r);
                g.setColor(GameOverlay.colorPalettes[c][i]);
                g.fillRect(px, py, GameOverlay.frameSequence[i], GameOverlay.frameSequence[i]);
            }
            // Extra trails are phase-shifted by part of the 4*sz perimeter: the second by 2*sz
            // (opposite side), the third by sz and the fourth by 3*sz. Four trails are therefore
            // spaced a quarter of the perimeter apart.
            if (n > 1) {
                for (int i = 0; i < GameOverlay.frameSequence.length; ++i) {
                    int r = ((GameOverlay.frameSequence[i] > 1) ? (GameOverlay.frameSequence[i] / 2 + 1) : 1);
                    int px = x + orbitOffsetX(GameCanvas.frameCounter - (sz << 1) - (i << 2), sz, r);
                    int py = y + orbitOffsetY(GameCanvas.frameCounter - (sz << 1) - (i << 2), sz, r);
                    g.setColor(GameOverlay.colorPalettes[c][i]);
                    g.fillRect(px, py, GameOverlay.frameSequence[i], GameOverlay.frameSequence[i]);
                }
            }
            if (n > 2) {
                for (int i = 0; i < GameOverlay.frameSequence.length; ++i) {
                    int r = ((GameOverlay.frameSequence[i] > 1) ? (GameOverlay.frameSequence[i] / 2 + 1) : 1);
                    int px = x + orbitOffsetX(GameCanvas.frameCounter - sz - (i << 2), sz, r);
                    int py = y + orbitOffsetY(GameCanvas.frameCounter - sz - (i << 2), sz, r);
                    g.setColor(GameOverlay.colorPalettes[c][i]);
                    g.fillRect(px, py, GameOverlay.frameSequence[i], GameOverlay.frameSequence[i]);
                }
            }
            if (n > 3) {
                for (int i = 0; i < GameOverlay.frameSequence.length; ++i) {
                    int r = ((GameOverlay.frameSequence[i] > 1) ? (GameOverlay.frameSequence[i] / 2 + 1) : 1);
                    int px = x + orbitOffsetX(GameCanvas.frameCounter - sz * 3 - (i << 2), sz, r);
                    int py = y + orbitOffsetY(GameCanvas.frameCounter - sz * 3 - (i << 2), sz, r);
                    g.setColor(GameOverlay.colorPalettes[c][i]);
                    g.fillRect(px, py, GameOverlay.frameSequence[i], GameOverlay.frameSequence[i]);
                }
            }
        } catch (Exception ex) {
            // Any exception stops the remaining dots for this call and is printed rather than
            // passed on to the caller.
            ex.printStackTrace();
        }
    }

    public final void showInfoDialog(int id) {
        // The dialog is stored in GameCanvas.subDialog, and the button carries the id given by the
        // caller.
        TimedButton btn = new TimedButton(InputDialog.tabSprite2.frameWidth, InputDialog.tabSprite2.image, id);
        GameCanvas.subDialog = GameCanvas.showSingleInput(new StringBuffer().append(Strings.sellTitle).append(" ").append(name).append(" (").append(Strings.ownedLabel).append(" ").append(Strings.suffixLabel).append(")").toString(), btn, true, Strings.okLabel, 8);
    }

    public static void showLevelRequirement(int id, int amount) {
        // Builds a two-field input dialog whose first field label shows the upper bound amount,
        // and stores it in GameCanvas.subDialog.
        TimedButton btn = new TimedButton(InputDialog.tabSprite7.frameWidth, InputDialog.tabSprite7.image, id);
        TextField[] f = {new TextField(new StringBuffer().append(Strings.quantityLabel).append(" <=").append(amount).toString(), 1), new TextField(Strings.sellTitle, 1)};
        GameCanvas.subDialog = GameCanvas.showMultiInput(f, Strings.okLabel, btn, new StringBuffer().append("*").append(Strings.starLabel).append(" (").append(Strings.ownedLabel).append(" ").append(Strings.suffixLabel).append(")").toString());
    }

    /**
     * The base versions of this hook and the three list getters below do nothing or return null.
     */
    public void onSelect(byte b) {
    }

    public ObjectList getChildren(byte b) {
        return null;
    }

    public ObjectList getSubItems(int b) {
        return null;
    }

    public ObjectList getAlternates(byte b) {
        return null;
    }

    /**
     * Selection sort by ascending typeId, in place; the same list is returned. The inner scan runs
     * from the end with a strict comparison, so ties are not stable: for typeIds [5, 3a, 3b], 3b
     * is found first and moves to the front. Comparisons with a null entry are skipped.
     */
    public static ObjectList sortByTypeId(ObjectList list) {
        int count = list.size();
        for (int i = 0; i < count - 1; i++) {
            int minIndex = i;
            for (int j = count - 1; j > i; j--) {
                Item current = (Item) list.get(minIndex);
                Item candidate = (Item) list.get(j);
                if (current != null && candidate != null && candidate.typeId < current.typeId) {
                    minIndex = j;
                }
            }
            if (minIndex != i) {
                MathUtil.swap(list, i, minIndex);
            }
        }
        return list;
    }

    public static ObjectList buildMainInfoList(Item item) {
        final ObjectList vecInfoSS = new ObjectList("main item getInfoSS");
        // A null item gives null; otherwise the result is a new, empty list.
        if (item == null) {
            return null;
        }
        return vecInfoSS;
    }

    /**
     * Removes every entry whose kind and instanceId match, not just the first. With action 0 it
     * first clears the potion timer, and for each skill slot holding an item of the same kind and
     * typeId it zeroes that slot item's quantity, refreshes the slot button and sets equipped on
     * the removed item.
     */
    public static void removeMatching(byte kind, short id, ObjectList list, byte action) {
        Item found = null;
        for (int n = 0; n < list.size(); ++n) {
            if ((found = (Item) list.get(n)) != null && found.kind == kind && found.instanceId == id) {
                if (action == 0) {
                    PlayerCharacter.clearPotionTimer(found);
                    Item item = found;
                    if (item != null) {
                        for (int k = 0; k < PlayerCharacter.skillSlots.length; ++k) {
                            if (PlayerCharacter.skillSlots[k].item != null && PlayerCharacter.skillSlots[k].item.kind == item.kind && PlayerCharacter.skillSlots[k].item.typeId == item.typeId) {
                                PlayerCharacter.skillSlots[k].item.quantity = 0;
                                GameScreen.skillBtns[k].setTarget(PlayerCharacter.skillSlots[k]);
                                item.equipped = true;
                            }
                        }
                    }
                }
                list.remove(found);
                // Stepping back after a removal stops the loop from skipping the element that
                // shifted into slot n.
                --n;
            }
        }
    }

    /**
     * Returns the first entry matching kind, typeId and instanceId. An id of -1 never matches.
     * Entries must be non-null because each one is read directly.
     */
    public static Item findByTypeAndIds(byte kind, short typeId, short id, ObjectList list) {
        Item item;
        for (int i = 0; i < list.size(); ++i) {
            if ((item = (Item) list.get(i)).kind == kind && item.typeId == typeId && id != -1 && item.instanceId == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Like findByTypeAndIds but ignores typeId and accepts -1 as an id. Entries must be non-null
     * here as well.
     */
    public static Item findByTypeAndId(byte kind, short id, ObjectList list) {
        Item item;
        for (int i = 0; i < list.size(); ++i) {
            if ((item = (Item) list.get(i)).kind == kind && item.instanceId == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * A null stream only requests data set 2 from the server and returns. A stream holds a short
     * count and then, for each record, a byte, two UTF strings and two bytes. loadedFlags[2] is
     * set only after every record has been read, and exceptions are swallowed, so a short stream
     * leaves the flag unset and the tail of the array null.
     */
    public static void loadTextDefs(DataInputStream dis, boolean saveVersion) {
        if (dis == null) {
            Network.getInstance().sendGetData((byte) 2);
            return;
        }
        try {
            textDefs = new ActorInfo[dis.readShort()];
            for (int i = 0; i < textDefs.length; ++i) {
                byte nextByte = dis.readByte();
                String nextUTF = dis.readUTF();
                String nextUTF2 = dis.readUTF();
                byte nextByte2 = dis.readByte();
                byte nextByte3 = dis.readByte();
                textDefs[i] = new ActorInfo(nextByte, nextUTF, nextUTF2, nextByte2, nextByte3);
            }
            Network.getInstance().loadedFlags[2] = true;
            if (saveVersion) {
                // The version number is stored only when the caller asks for it.
                SettingsStore.saveShort(Network.cmdShort4, "verdataNameAttribute");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Same pattern as loadTextDefs for data set 10: a short count, then for each record a short
     * id, a UTF label and two bytes, with loadedFlags[10] set only after a full read.
     */
    public static void loadEffectDefs(DataInputStream dis, boolean saveVersion) {
        if (dis == null) {
            Network.getInstance().sendGetData((byte) 10);
            return;
        }
        try {
            effectDefs = new GameRecord[dis.readShort()];
            for (int i = 0; i < effectDefs.length; ++i) {
                short nextShort = dis.readShort();
                String nextUTF = dis.readUTF();
                byte nextByte = dis.readByte();
                byte nextByte2 = dis.readByte();
                effectDefs[i] = new GameRecord(nextShort, nextUTF, nextByte, nextByte2);
            }
            Network.getInstance().loadedFlags[10] = true;
            if (saveVersion) {
                SettingsStore.saveShort(Network.cmdShort10, "verdataEff");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Format 0 prints the plain integer. Format 1 treats n as tenths and appends %: 125 gives
     * "12,5%" and 120 gives "12%". Format 2 treats n as hundredths, padding the fraction to two
     * digits: 1205 gives "12,05%". Format 10 is tenths with "s": 35 gives "3,5s". Any other format
     * gives "". The fraction uses the absolute value, so -15 in format 1 gives "-1,5%".
     */
    public static String formatValue(int n, byte b) {
        String string = "";
        if (b == 0) {
            string = new StringBuffer().append(string).append(n).toString();
        } else if (b == 1) {
            string = new StringBuffer().append(string).append(n / 10).append((MathUtil.abs(n) % 10 > 0) ? new StringBuffer().append(",").append(MathUtil.abs(n) % 10).toString() : "").append("%").toString();
        } else if (b == 2) {
            string = new StringBuffer().append(string).append(n / 100).append((MathUtil.abs(n) % 100 > 0) ? new StringBuffer().append(",").append((MathUtil.abs(n) % 100 < 10) ? "0" : "").append(MathUtil.abs(n) % 100).toString() : "").append("%").toString();
        } else if (b == 10) {
            string = new StringBuffer().append(string).append(n / 10).append((MathUtil.abs(n) % 10 > 0) ? new StringBuffer().append(",").append(MathUtil.abs(n) % 10).toString() : "").append("s").toString();
        }
        return string;
    }

    /**
     * An index outside Strings.kindNames falls into the swallowed exception and yields "".
     */
    private static String getKindName(byte n) {
        String string = "";
        try {
            string = Strings.kindNames[n];
        } catch (Exception ex) {
        }
        return string;
    }

    /**
     * The text is the definition's label plus a trailing space, in the definition's color; n rides
     * along in the entry next to id.
     */
    public final void addTextDefLine(short id, int n, int infoInset) {
        String text = new StringBuffer().append(textDefs[id].label).append(" ").toString();
        this.infoLines.add(new MenuEntry(id, n, text, textDefs[id].color, 3, (byte) 0));
        updatePanelHeight();
    }

    /**
     * Finds the definition whose id equals effectType by linear search; an unknown type adds no
     * lines. The text is the value in the definition's format, then its label, and, when duration
     * is positive, currencyLabel and the duration in format 10. Value 125 in format 1 with
     * duration 50 gives "12,5% <label> <currencyLabel> 5s", wrapped to width - 2.
     */
    public final void addEffectLines(short effectType, short value, short duration, int width, int reserved) {
        int defIndex = -1;
        for (int i = 0; i < effectDefs.length; ++i) {
            if (effectDefs[i].id == effectType) {
                defIndex = i;
                break;
            }
        }
        if (defIndex == -1) {
            return;
        }
        String valueText = formatValue(value, effectDefs[defIndex].format);
        String durationText = formatValue(duration, (byte) 10);
        String text = new StringBuffer().append(valueText).append(" ").append(effectDefs[defIndex].label).append((duration > 0) ? new StringBuffer().append(" ").append(Strings.currencyLabel).append(" ").append(durationText).toString() : "").toString();
        String[] wrap;
        for (int length = (wrap = Font.wrapper.wrap(text, width - 2)).length, j = 0; j < length; ++j) {
            final String line = wrap[j];
            this.addPlainLine(line, effectDefs[defIndex].color, 0);
        }
        updatePanelHeight();
    }

    public final void addNamedLine(int left, String nextUTF, String str, byte n2, int left2) {
        this.infoLines.add(new MenuEntry(-1, left, nextUTF, str, (byte) 0, 3, null, 1, 0, (byte) 0));
        updatePanelHeight();
    }

    /**
     * Every text line in this class goes through here. The byte is the line color code: 0 for body
     * text, 4 or 6 for level status, 5 and 6 for highlights.
     */
    public final void addPlainLine(String st, byte str, int n2) {
        this.infoLines.add(new MenuEntry(-1, 0, st, str, n2, (byte) 0));
        updatePanelHeight();
    }

    /**
     * Inserts at the top of the list rather than appending, and adds an extra line at index 1 when
     * right is positive, so these lines end up above any lines added before.
     */
    public final void addPairLine(byte pairId, String n, byte n2, int line, byte n3, int right) {
        final SpriteFrames e = GameOverlay.spriteC;
        this.infoLines.insert(new MenuEntry(pairId, n, n2, 1, e, line, n3, (byte) 3), 0);
        if (right > 0) {
            this.infoLines.insert(new MenuEntry(-1, right, Strings.extraLabel, "", n2, 3, e, 1, n3, (byte) 0), 1);
        }
        updatePanelHeight();
    }

    /**
     * Removes every entry marked with index -10, stepping back after each removal so neighbours
     * are not skipped.
     */
    public final void removeHiddenLines() {
        MenuEntry menuEntry;
        for (int i = 0; i < this.infoLines.size(); ++i) {
            if ((menuEntry = (MenuEntry) this.infoLines.get(i)) != null && menuEntry.index == -10) {
                this.infoLines.remove(menuEntry);
                --i;
            }
        }
    }

    private void updatePanelHeight() {
        // For example, 7 lines with a lineHeight of 15 give 105.
        this.panelHeight = this.infoLines.size() * GameCanvas.lineHeight;
    }

    public final void showDescription(String n, boolean b) {
        String[] wrap = null;
        // Lines are wrapped two pixels narrower than the lobby panel's inner width, as in the
        // other builders.
        wrap = Font.wrapper.wrap(n, LobbyPanel.innerWidth - 2);
        this.addPlainLine(Strings.infoHeader, (byte) 6, 1);
        for (int i = 0; i < wrap.length; ++i) {
            final String line = wrap[i];
            this.addPlainLine(line, (byte) 0, 0);
        }
        this.addPlainLine(new StringBuffer().append(Strings.quantityLabel).append(": ").append(this.quantity).toString(), (byte) 0, 0);
    }

    /**
     * Stores the array references as given.
     */
    public final void setDefs(ActorInfo[] c, GameRecord[] c2, ActorInfo[] s) {
        this.prefixDefs = c;
        this.magicDefs = c2;
        this.suffixDefs = s;
    }

    /**
     * Adds the power line at the top, the category line when it is 1 to 4 and not the player's
     * type, the wrapped text, and the quantity line unless hideCount is set with quantity 1 or
     * less. Everything after that is added only when prefixes is non-null: requirement, bonus,
     * prefix, effect and suffix lines, the bound marker and the note.
     */
    public final void showFullInfo(String text, ActorInfo[] prefixes, GameRecord[] effects, ActorInfo[] suffixes) {
        if (this.power > 0) {
            this.addPairLine((byte) -11, new StringBuffer().append(this.power).toString(), (byte) 5, 1, (byte) 0, 0);
        }
        if (this.category < 5 && this.category > 0 && !PlayerCharacter.isSameType(this.category)) {
            final String categoryText = Strings.categoryNames[this.category];
            this.addPlainLine(categoryText, (byte) 6, 0);
        }
        String[] wrap = null;
        wrap = Font.wrapper.wrap(text, LobbyPanel.innerWidth - 2);
        for (int i = 0; i < wrap.length; ++i) {
            final String line = wrap[i];
            this.addPlainLine(line, (byte) 0, 0);
        }
        if (!this.hideCount || this.quantity > 1) {
            this.addPlainLine(new StringBuffer().append(Strings.quantityLabel).append(": ").append(this.quantity).toString(), (byte) 0, 0);
        }
        if (prefixes != null) {
            if (this.category < 5 && this.category > 0 && !PlayerCharacter.isSameType(this.category)) {
                final String categoryText = Strings.categoryNames[this.category];
                this.addPlainLine(categoryText, (byte) 6, 0);
            }
            if (this.extraId > 0) {
                String s = "";
                byte b;
                // The requirement line is color 4 when met and 6 when not: extraId 10 against
                // playerLevel 12 gives 4. For subType 2 the guild level is compared instead, and
                // with no guild the line is always 6. GameScreen2.map must be set here.
                if (this.extraId <= GameScreen2.map.playerLevel) {
                    b = 4;
                } else {
                    b = 6;
                }
                if (this.subType == 2) {
                    s = new StringBuffer().append(Strings.clanPrefix).append(" ").toString();
                    if (GameScreen2.map.guildInfo != null) {
                        if (this.extraId <= GameScreen2.map.guildInfo.guildLevel) {
                            b = 4;
                        } else {
                            b = 6;
                        }
                    } else {
                        b = 6;
                    }
                }
                final String levelLine = new StringBuffer().append(s).append(Strings.levelText).append(".").append(this.extraId).toString();
                this.addPlainLine(levelLine, b, 0);
            }
            // The bonus line appears only for shop types that Potion.hasExtraField accepts.
            if (this.bonus > 0 && Potion.hasExtraField(this.shopType)) {
                final String bonusLine = new StringBuffer().append(Strings.bonusPrefix).append(" ").append(this.bonus).append(" ").append(Strings.bonusSuffix).append(".").toString();
                this.addPlainLine(bonusLine, (byte) 6, 0);
            }
            if (prefixes != null) {
                for (int j = 0; j < prefixes.length; ++j) {
                    this.addTextDefLine(prefixes[j].id, prefixes[j].value, 3);
                }
            }
            this.addEffectDefLines(effects);
            this.addTextDefLines(suffixes);
            if (!unbound) {
                final String boundLine = new StringBuffer().append("(").append(Strings.boundLabel).append(")").toString();
                this.addPlainLine(boundLine, (byte) 6, 1);
            }
            if (!this.note.equals("")) {
                final String noteLine = new StringBuffer().append(Strings.noteLabel).append(": ").append(this.note).toString();
                this.addPlainLine(noteLine, (byte) 6, 1);
            }
        }
    }

    /**
     * Like showFullInfo, but it wraps the item's own description, has no quantity or bonus line,
     * and always adds requirement, effect, suffix, bound and note lines. It adds a progress line
     * when maxProgress is positive; prefixes only control the prefix lines.
     */
    public final void showCompactInfo(ActorInfo[] prefixes, GameRecord[] effects, ActorInfo[] suffixes) {
        if (this.power > 0) {
            this.addPairLine((byte) -11, new StringBuffer().append(this.power).toString(), (byte) 5, 1, (byte) 0, 0);
        }
        if (this.category < 5 && this.category > 0 && !PlayerCharacter.isSameType(this.category)) {
            final String categoryText = Strings.categoryNames[this.category];
            this.addPlainLine(categoryText, (byte) 6, 0);
        }
        String[] wrap = null;
        wrap = Font.wrapper.wrap(this.description, LobbyPanel.innerWidth - 2);
        for (int i = 0; i < wrap.length; ++i) {
            final String line = wrap[i];
            this.addPlainLine(line, (byte) 0, 0);
        }
        if (this.extraId > 0) {
            String s = "";
            byte b;
            if (this.extraId <= GameScreen2.map.playerLevel) {
                b = 4;
            } else {
                b = 6;
            }
            if (this.subType == 2) {
                s = new StringBuffer().append(Strings.clanPrefix).append(" ").toString();
                if (GameScreen2.map.guildInfo != null) {
                    if (this.extraId <= GameScreen2.map.guildInfo.guildLevel) {
                        b = 4;
                    } else {
                        b = 6;
                    }
                } else {
                    b = 6;
                }
            }
            final String levelLine = new StringBuffer().append(s).append(Strings.levelText).append(".").append(this.extraId).toString();
            this.addPlainLine(levelLine, b, 0);
        }
        if (prefixes != null) {
            for (int j = 0; j < prefixes.length; ++j) {
                this.addTextDefLine(prefixes[j].id, prefixes[j].value, 3);
            }
        }
        this.addEffectDefLines(effects);
        this.addTextDefLines(suffixes);
        if (!unbound) {
            final String boundLine = new StringBuffer().append("(").append(Strings.boundLabel).append(")").toString();
            this.addPlainLine(boundLine, (byte) 6, 1);
        }
        if (this.maxProgress > 0) {
            // Renders as the label, a colon, then progress/max, for example "3/10".
            final String progressLine = new StringBuffer().append(Strings.progressLabel).append(":").append(this.progress).append("/").append(this.maxProgress).toString();
            this.addPlainLine(progressLine, (byte) 5, 1);
        }
        if (!this.note.equals("")) {
            final String noteLine = new StringBuffer().append(Strings.noteLabel).append(": ").append(this.note).toString();
            this.addPlainLine(noteLine, (byte) 6, 1);
        }
    }

    /**
     * Passes the full inner width because addEffectLines subtracts the two-pixel margin itself. A
     * null array adds nothing.
     */
    private void addEffectDefLines(GameRecord[] array) {
        if (array != null) {
            for (int i = 0; i < array.length; ++i) {
                final GameRecord t = array[i];
                this.addEffectLines(t.id, t.value, t.duration, LobbyPanel.innerWidth, 0);
            }
        }
    }

    private void addTextDefLines(ActorInfo[] array) {
        if (array != null) {
            for (int i = 0; i < array.length; ++i) {
                final ActorInfo s = array[i];
                // s.id indexes textDefs directly; the text is the formatted value, the label and
                // the kind name, all in the definition's color.
                String valueText = formatValue(s.value, textDefs[s.id].format);
                String kindName = getKindName(s.kindIndex);
                String text = new StringBuffer().append(valueText).append(" ").append(textDefs[s.id].label).append(" ").append(kindName).toString();
                String[] wrap = Font.wrapper.wrap(text, LobbyPanel.innerWidth - 2);
                for (int j = 0; j < wrap.length; ++j) {
                    this.addPlainLine(wrap[j], textDefs[s.id].color, 0);
                }
                updatePanelHeight();
            }
        }
    }

    // Collects inventory equipment with progress that fits this item's shop type.
    public final ObjectList getMatchingItems() {
        ObjectList result = new ObjectList();
        for (int i = 0; i < PlayerCharacter.inventory.size(); i++) {
            Item item;
            // Only kind-3 items with a positive maxProgress are considered.
            if ((item = (Item) PlayerCharacter.inventory.get(i)) != null && item.kind == 3 && item.maxProgress > 0) {
                boolean matches;
                // Shop type 14 accepts all of them, 11 accepts subType 3, 12 accepts 1 or 4, and
                // 13 accepts 6 or 7; any other shop type matches nothing.
                if (shopType == 14) {
                    matches = true;
                } else if (shopType == 11) {
                    matches = item.subType == 3;
                } else if (shopType == 12) {
                    matches = item.subType == 1 || item.subType == 4;
                } else {
                    matches = shopType == 13 && (item.subType == 6 || item.subType == 7);
                }
                if (matches) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Builds a fresh subclass object for kinds 4, 3 and 6 and returns null for any other kind.
     * Only the fields passed to the setters here and unbound carry over, and each copy rebuilds
     * its own info lines. A count of 0 or less means use the source quantity; for kind 3 the count
     * is not used.
     */
    public static Item cloneAsType(Item source, short count) {
        if (source == null) {
            return null;
        }
        short amount = count;
        if (source.kind == 4) {
            final Potion potion;
            (potion = new Potion((byte) 4, source.typeId, source.instanceId)).populate(source.iconId, source.name, source.effectId, source.detail, source.description, source.shopType, source.bonus, source.price, source.cost, source.secondaryId);
            if (amount <= 0) {
                amount = source.quantity;
            }
            potion.setRange(amount, source.baseValue, source.maxValue, source.power, source.quality, source.note);
            potion.setDefs(source.prefixDefs, source.magicDefs, source.suffixDefs);
            potion.showFullInfo(source.description, source.prefixDefs, source.magicDefs, source.suffixDefs);
            potion.unbound = source.unbound;
            return potion;
        } else if (source.kind == 3) {
            final EquipItem equipItem;
            (equipItem = new EquipItem((byte) 3, source.typeId, source.instanceId)).setInfo(source.iconId, source.name, source.description, source.extraId, source.effectId, source.category, source.iconIndex, source.charges, source.subType);
            equipItem.setStats(source.baseValue, source.maxValue, source.power, source.starCount, source.progress, source.maxProgress, source.quality, source.note);
            equipItem.setDefs(source.prefixDefs, source.magicDefs, source.suffixDefs);
            equipItem.showCompactInfo(source.prefixDefs, source.magicDefs, source.suffixDefs);
            equipItem.unbound = source.unbound;
            return equipItem;
        } else if (source.kind == 6) {
            final QuestItem questItem = new QuestItem((byte) 6, source.typeId, source.instanceId);
            if (amount <= 0) {
                amount = source.quantity;
            }
            questItem.setQuestData(source.iconId, source.name, source.effectId, source.detail, source.description, source.shopType, amount, source.baseValue, source.maxValue);
            questItem.showDescription(source.description, false);
            questItem.unbound = source.unbound;
            return questItem;
        }
        return null;
    }

    public static void clears() {
        // After this, the info builders that index textDefs or effectDefs fail until the tables
        // are loaded again.
        Item.textDefs = null;
        Item.effectDefs = null;
        colorDefault = null;
        colorRare = null;
        colorBonus = null;
    }

    static {
        // Registration comes before initStatics in the class-load initializer.
        Static.regClass(24);
        initStatics();
    }
}
