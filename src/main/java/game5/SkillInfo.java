/*
 * Keeps skill definitions parsed from server data streams in shared static lists, and builds from
 * them the per-rank lists that the skill screen paints. loadDataSkill, loadDataSkillPassive and
 * loadDataSkillDefault read a count and then pass each group to loadSkillList, or build entries
 * inline, filling activeSkills or passiveSkills. rebuildSkillLists then filters those lists by
 * rank, attaches type 5 and 6 branch skills to their parents, swaps in the player's owned entries
 * and sets each one's unlocked flag through updateEnabled. showInfo turns one entry into text
 * lines and previews the next enchantment. getSkillById can queue incomplete entries that
 * updateSkillData later fills, and every static list exists only between cinitclone and clears.
 */
package game5;

import com.team.sttt.game.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A skill is an Item whose name, description, icon, power, rank and enchantment live in the
 * superclass; the rest of the skill data is held here. power doubles as the required player level
 * in showInfo and updateEnabled.
 */
public final class SkillInfo extends Item {
    /**
     * Shared by every enchantment row read in one loadSkillList group. Together with enchantment
     * it locates the next level, and branch skills point at it through parentId.
     */
    public short groupId;
    /**
     * For skill types 5 and 6, the groupId of the base skill the branch hangs under;
     * rebuildSkillLists and the getters resolve it with findByGroup.
     */
    public short parentId;
    /**
     * Types 3 and 4 route lookups to passiveSkills, 5 and 6 form the left and right branch lists,
     * and type 2 enables the subType choice in setup.
     */
    public byte skillType;
    /**
     * Stored in tenths of a second; showInfo prints 25 as "2,5s" and 30 as "3s".
     */
    private short cooldown;
    private short manaCost;
    private short range;
    private byte reserved;
    private byte maxTargets;
    private short extraValue;
    /**
     * Set only through setSelected, which also rewrites the label; rebuildSkillLists sets it for
     * entries found in the player's skill lists.
     */
    public boolean selected;
    /**
     * Recomputed by updateEnabled on each rebuild and read by drawIcon and getInventoryActions.
     */
    public boolean unlocked;
    /**
     * Holds Cell entries built from an attribute id and value, filled per row by loadSkillList.
     */
    private ObjectList attributeList = new ObjectList("vecAtt");
    /**
     * Holds ItemRecord entries built from an id, stat type and value, filled per row by
     * loadSkillList.
     */
    private ObjectList effectList = new ObjectList("vecEff");
    /**
     * Entries that getSkillById has requested templates for, kept until updateSkillData can copy
     * full data into them; each entry is added at most once.
     */
    private static ObjectList skillDonotDataList;
    /**
     * Derived from groupId and rank by mapSkillIndexByType, not read from the stream.
     */
    public short level;
    public byte subType;
    public static ObjectList activeSkills;
    public static ObjectList passiveSkills;
    /**
     * Base skills of enchantment 1 for the current rank, with the player's owned entries swapped
     * in; updateEnabled reads parent levels from here.
     */
    public static ObjectList paintActiveSkills;
    public static ObjectList paintActiveLeft;
    public static ObjectList paintActiveRight;
    public static ObjectList paintPassiveSkills;
    /**
     * Rows 1 to 4 are indexed by rank in mapSkillIndexByType and the isTier checks; each row holds
     * the ids compared first for that rank.
     */
    public static short[][] activeTable;
    /**
     * Second set of ids per rank, compared after activeTable's row in mapSkillIndexByType.
     */
    private static short[][] altTable;
    public static short[][] pointTable;

    /**
     * Runs from the static initializer and is needed again after clears, since every static list
     * and table below is read without null checks.
     */
    public static void cinitclone() {
        skillDonotDataList = new ObjectList("Skill_Info.vecSkillDonotData");
        activeSkills = new ObjectList("vec_Active_Skill");
        passiveSkills = new ObjectList("vec_Passive_Skill");
        paintActiveSkills = new ObjectList("vecPaint_Active_Sk");
        paintActiveLeft = new ObjectList("vecPaint_Active_Sk_Left");
        paintActiveRight = new ObjectList("vecPaint_Active_Sk_Right");
        paintPassiveSkills = new ObjectList("vecPaint_Passive_Sk");
        activeTable = new short[][]{
            {101, 201, 301, 401, 101},
            {101, 104, 107, 110, 113},
            {201, 204, 207, 210, 213},
            {301, 304, 307, 310, 313},
            {401, 404, 407, 410, 413}
        };
        altTable = new short[][]{
            {102, 103, 105, 106, 108, 109, 111, 112, 114, 115},
            {102, 103, 105, 106, 108, 109, 111, 112, 114, 115},
            {202, 203, 205, 206, 208, 209, 211, 212, 214, 215},
            {302, 303, 305, 306, 308, 309, 311, 312, 314, 315},
            {402, 403, 405, 406, 408, 409, 411, 412, 414, 415}
        };
        pointTable = new short[][]{
            {1000, 2000, 3000, 4000, 1000},
            {1000, 1025, 1050, 1075, 1100},
            {2000, 2025, 2050, 2075, 2100},
            {3000, 3025, 3050, 3075, 3100},
            {4000, 4025, 4050, 4075, 4100}
        };
    }

    /**
     * Ids and enchantment are assigned before setup because setup reads enchantment for the label
     * and groupId for the subType.
     */
    private SkillInfo(short itemId, short groupId, String name, String description, short iconIndex, byte skillType, short power, byte rank, short level, short enchantment, short manaCost, short cooldown, short range, byte reserved, byte maxTargets, short extraValue, short parentId) {
        this.itemId = itemId;
        this.groupId = groupId;
        this.enchantment = enchantment;
        this.parentId = parentId;
        this.setup(name, description, iconIndex, skillType, power, rank, level, manaCost, cooldown, range, reserved, maxTargets, extraValue);
    }

    /**
     * Also reused by updateSkillData to refill a queued entry in place, so it leaves groupId,
     * parentId, enchantment and both lists alone, while selected and unlocked are always reset to
     * false.
     */
    private void setup(String name, String description, short iconIndex, byte skillType, short power, byte rank, short level, short manaCost, short cooldown, short range, byte reserved, byte maxTargets, short extraValue) {
        super.name = name;
        super.description = description;
        super.spriteIndex = iconIndex;
        this.skillType = skillType;
        super.power = power;
        super.rank = rank;
        this.level = level;
        this.manaCost = manaCost;
        this.cooldown = cooldown;
        this.range = range;
        this.reserved = reserved;
        this.maxTargets = maxTargets;
        this.extraValue = extraValue;
        this.selected = false;
        this.unlocked = false;
        // Name "Fire" with enchantment 3 gives "Fire +3"; an enchantment of 0 or less leaves just
        // "Fire".
        super.label = String.valueOf(name) + (this.enchantment > 0 ? " +" + this.enchantment : "");
        // Stays 0 for every skill type other than 2 and for groups other than 110, 210, 310 and
        // 410.
        byte tempType = 0;
        if (this.skillType == 2) {
            if (this.groupId == 110) {
                // For groups 110 and 210 the subtype is 2 when maxTargets exceeds 1, else 1.
                tempType = maxTargets > 1 ? (byte)2 : 1;
            } else if (this.groupId == 210) {
                // Group 210 with maxTargets 3 gives 2, and with maxTargets 1 it gives 1.
                tempType = maxTargets > 1 ? (byte)2 : 1;
            } else if (this.groupId == 310) {
                tempType = 3;
            } else if (this.groupId == 410) {
                tempType = 3;
            }
        }
        this.subType = tempType;
    }

    /**
     * The suffix here depends on selection rather than on the enchantment's sign, so a selected
     * "Fire" at enchantment 1 reads "Fire +1", while an unselected one reads "Fire".
     */
    private void setSelected(boolean isSelected) {
        this.selected = isSelected;
        super.label = String.valueOf(super.name) + (this.selected ? " +" + this.enchantment : "");
    }

    /**
     * Picks the image map by subClass 4, 5 or 6; any other subClass gets a new empty PropertyMap.
     * Exceptions are printed and turn into a null result, which the draw methods paint as a
     * placeholder.
     */
    public static CacheEntry loadIcon(byte subClass, short iconIndex) {
        CacheEntry cacheRef = null;
        try {
            PropertyMap images = new PropertyMap();
            if (subClass == 4) {
                images = ImageCache.imageTier4;
            } else if (subClass == 5) {
                images = ImageCache.imageTier5;
            } else if (subClass == 6) {
                images = ImageCache.imageTier6;
            }
            cacheRef = ImageCache.loadCachedFrame(subClass, iconIndex, images);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return cacheRef;
    }

    /**
     * Reads one group: a header holding the group id, texts, icon, type, rank, a reserved byte and
     * the parent id, then a byte count of rows. Each row carries its own ids and numbers plus
     * effect and attribute sublists, and becomes one SkillInfo that shares the header fields. Any
     * read error is rethrown as a RuntimeException, so the caller's loop stops at the first bad
     * group.
     */
    public static void loadSkillList(DataInputStream dis, ObjectList skills) {
        SkillInfo activeSkill;
        ItemRecord effect;
        Cell attribute;
        try {
            short itemId = dis.readShort();
            String name = dis.readUTF();
            String description = dis.readUTF();
            short iconIndex = dis.readShort();
            byte skillType = dis.readByte();
            byte rank = dis.readByte();
            byte reserved = dis.readByte();
            short parentId = dis.readShort();
            // Read as a signed byte, so a count above 127 comes out negative and the loop adds
            // nothing.
            byte rows = dis.readByte();
            for (int i = 0; i < rows; ++i) {
                short skillId = dis.readShort();
                short power = dis.readShort();
                short enchantment = dis.readShort();
                short manaCost = dis.readShort();
                short cooldown = dis.readShort();
                short range = dis.readShort();
                byte maxTargets = dis.readByte();
                short extraValue = dis.readShort();
                // Depends only on the header's group id and rank, so every row of the group gets
                // the same level.
                short level = SkillInfo.mapSkillIndexByType(itemId, rank);
                SkillInfo skillInfo = new SkillInfo(skillId, itemId, name, description, iconIndex, skillType, power, rank, level, enchantment, manaCost, cooldown, range, reserved, maxTargets, extraValue, parentId);
                byte itemBonusRows = dis.readByte();
                skillInfo.effectList.clear();
                for (int j = 0; j < itemBonusRows; ++j) {
                    short id = dis.readShort();
                    short statType = dis.readShort();
                    short value = dis.readShort();
                    effect = new ItemRecord(id, statType, value);
                    skillInfo.effectList.add(effect);
                }
                skillInfo.attributeList.clear();
                byte attRows = dis.readByte();
                for (int j = 0; j < attRows; ++j) {
                    byte attId = dis.readByte();
                    short attValue = dis.readShort();
                    attribute = new Cell(attId, attValue);
                    skillInfo.attributeList.add(attribute);
                }
                // Marks the entry as holding full data: getSkillById requests no template for it,
                // and updateSkillData copies only from entries that have this flag.
                skillInfo.hidden = true;
                // Looked up with subClass -1 so no request is sent; removing a match keeps one
                // entry per itemId, and the latest load wins.
                if ((activeSkill = SkillInfo.getSkillById(skillInfo.itemId, (byte)-1, skills)) != null) {
                    skills.remove(activeSkill);
                }
                skills.add(skillInfo);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex.toString());
        }
    }

    /**
     * With a null stream this only asks the server for the data and returns. The stream layout is
     * a class byte, then a short count of groups, each read by loadSkillList. A failure is caught
     * after any groups read so far have stayed in activeSkills.
     */
    public static void loadDataSkill(DataInputStream dis, boolean save) {
        if (dis == null) {
            GameServerClient.getInstance().requestSkillData(GameServerClient.skillDataClass);
            return;
        }
        try {
            byte subClass = dis.readByte();
            short rows = dis.readShort();
            for (int i = 0; i < rows; ++i) {
                SkillInfo.loadSkillList(dis, activeSkills);
            }
            // Reached only when every group was parsed, so the received flag never marks a partial
            // load.
            GameServerClient.getInstance().dataReceived[3] = true;
            GameServerClient.skillDataClass = subClass;
            // The saved record holds only the class byte and version, not the skill data itself.
            if (save) {
                byte type = GameServerClient.skillDataClass;
                short version = GameServerClient.skillVersion;
                String fileName = "verdataSkill";
                ByteArrayOutputStream byteOs = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(byteOs);
                try {
                    dos.writeByte(type);
                    dos.writeShort(version);
                    // DataOutputStream writes straight through to the byte array stream, so
                    // toByteArray already holds both values before close.
                    GameMidlet.saveRecord("MAIN_" + fileName, byteOs.toByteArray());
                    dos.close();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        catch (Exception e) {
            new StringBuffer("Err LoadDataSkill:").append(e.toString()).toString();
        }
    }

    /**
     * Same flow as loadDataSkill but for passiveSkills: there is no class byte, the flag index is
     * 12, and only the version short is saved.
     */
    public static void loadDataSkillPassive(DataInputStream dis, boolean save) {
        if (dis == null) {
            GameServerClient.getInstance().requestData((byte)12);
            return;
        }
        try {
            short rows = dis.readShort();
            for (int i = 0; i < rows; ++i) {
                SkillInfo.loadSkillList(dis, passiveSkills);
            }
            GameServerClient.getInstance().dataReceived[12] = true;
            if (save) {
                RecordStorage.saveShort(GameServerClient.passiveSkillVersion, "verdataSkill_passive");
            }
        }
        catch (Exception e) {
            new StringBuffer("Err LoadDataSkill_Passive:").append(e.toString()).toString();
        }
    }

    /**
     * Builds placeholder active skills from a compact layout: a byte count, then per entry a group
     * id, icon, rank, skill id, cooldown and range. Name and description are empty, and type,
     * power, enchantment and the remaining numbers are fixed. Unlike loadSkillList, an existing
     * entry with the same itemId is kept and the new one is dropped.
     */
    public static void loadDataSkillDefault(DataInputStream dis, boolean save) {
        SkillInfo activeSkill;
        if (dis == null) {
            GameServerClient.getInstance().requestData((byte)11);
            return;
        }
        try {
            byte row = dis.readByte();
            for (int i = 0; i < row; ++i) {
                SkillInfo skillInfo = null;
                // The per-entry try lets the loop go on to the next entry after one entry's
                // failure.
                try {
                    short groupId = dis.readShort();
                    String name = "";
                    String description = "";
                    short iconIndex = dis.readShort();
                    byte rank = dis.readByte();
                    // Runs exactly once per entry; the continue only skips adding a duplicate id.
                    for (int j = 0; j < 1; ++j) {
                        short skillId = dis.readShort();
                        // Not in the stream; each entry draws its mana cost from
                        // Utils.nextInRange(5, 20).
                        short manaCost = (short)Utils.nextInRange(5, 20);
                        short cooldown = dis.readShort();
                        short range = dis.readShort();
                        short level = SkillInfo.mapSkillIndexByType(groupId, rank);
                        skillInfo = new SkillInfo(skillId, groupId, name, description, iconIndex, (byte)0, (short)1, rank, level, (short)1, manaCost, cooldown, range, (byte)1, (byte)1, (short)1, (short)0);
                        if ((activeSkill = SkillInfo.getSkillById(skillInfo.itemId, (byte)-1, activeSkills)) != null) continue;
                        activeSkills.add(skillInfo);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            GameServerClient.getInstance().dataReceived[11] = true;
            if (save) {
                RecordStorage.saveShort(GameServerClient.defaultSkillVersion, "verdataSkill_default");
            }
        }
        catch (Exception e) {
            new StringBuffer("Err LoadDataSkill_Default:").append(e.toString()).toString();
        }
    }

    /**
     * (x, y) is the top-left corner of a w-wide square, and the icon is centered in it: x 10 with
     * w 24 draws at 22. A locked skill at enchantment 1 also gets a 20 by 20 region of
     * Overlay.footerIcon on top.
     */
    public final void drawIcon(ScaledGraphics g, byte subClass, int x, int y, int w) {
        CacheEntry imgRef = null;
        imgRef = SkillInfo.loadIcon(subClass, this.spriteIndex);
        int x2 = x + w / 2;
        int y2 = y + w / 2;
        if (imgRef == null || imgRef.item == null) {
            // Missing or unloaded images draw the -1 count as a placeholder at the same center.
            Overlay.drawCount(g, -1, x2, y2, 3);
        } else {
            g.drawImage(imgRef.item, x2, y2, 3);
            if (!this.unlocked) {
                if (this.enchantment == 1) {
                    g.drawRegion(Overlay.footerIcon, 0, 0, 20, 20, 0, x2, y2, 3);
                }
            }
        }
    }

    /**
     * Same centering as drawIcon, but the icon comes from an explicit id and no locked overlay is
     * drawn.
     */
    public static void drawIconById(ScaledGraphics g, byte subClass, int x, int y, int w, short id) {
        CacheEntry imgRef = null;
        imgRef = SkillInfo.loadIcon(subClass, id);
        int x2 = x + w / 2;
        int y2 = y + w / 2;
        if (imgRef == null || imgRef.item == null) {
            Overlay.drawCount(g, -1, x2, y2, 3);
        } else {
            g.drawImage(imgRef.item, x2, y2, 3);
        }
    }

    /**
     * Rebuilds infoList from scratch: the description wrapped to width minus 2, the required
     * level, then attributes, effects and the mana, cooldown, range, extra value and target lines
     * that apply. A selected skill also gets a next-level section when a next enchantment exists.
     */
    public final void showInfo(int width) {
        super.infoList.clear();
        String[] descriptionLines = Font.normal.splitToLines(super.description, width - 2);
        for (int i = 0; i < descriptionLines.length; ++i) {
            this.addText(descriptionLines[i], (byte)0, 0);
        }
        SkillInfo currentSkill = this;
        if (currentSkill != null) {
            int i;
            // The level line uses style 6 instead of 0 when the player's level is below power,
            // with power 30 against level 29, for example.
            this.addText(String.valueOf(Images.levelShort) + "." + currentSkill.power, WorldScreen.player.level >= currentSkill.power ? (byte)0 : 6, 0);
            for (i = 0; i < currentSkill.attributeList.size(); ++i) {
                Cell at = (Cell)currentSkill.attributeList.get(i);
                this.addAttrLine(at.x, at.y, 3);
            }
            for (i = 0; i < currentSkill.effectList.size(); ++i) {
                ItemRecord effect = (ItemRecord)currentSkill.effectList.get(i);
                this.addEffectLines(effect.id, effect.value, effect.level, width, 0);
            }
            if (currentSkill.manaCost > 0) {
                this.addLine(currentSkill.manaCost, Images.mpCost, "", (byte)0, 3);
            }
            String time = String.valueOf(currentSkill.cooldown / 10) + "s";
            if (currentSkill.cooldown > 0) {
                if (currentSkill.cooldown % 10 > 0) {
                    time = String.valueOf(currentSkill.cooldown / 10) + "," + currentSkill.cooldown % 10 + "s";
                }
                this.addLine(-1, Images.cooldownLabel, time, (byte)0, 3);
            }
            if (currentSkill.range > 0) {
                this.addLine(currentSkill.range, Images.castRange, "", (byte)0, 3);
            }
            // Skipped when it equals range, so a skill with range 5 and extra value 5 shows only
            // the range line.
            if (currentSkill.extraValue > 0 && currentSkill.range != currentSkill.extraValue) {
                this.addLine(currentSkill.extraValue, Images.damageRange, "", (byte)0, 3);
            }
            if (currentSkill.maxTargets > 1) {
                this.addLine(currentSkill.maxTargets, Images.targetCount, "", (byte)0, 3);
            }
        }
        if (this.selected) {
            // Passive types 3 and 4 search passiveSkills and request with subClass 12; every other
            // type searches activeSkills with 3. The lookup may send a template request for an
            // entry that is not hidden.
            ObjectList skills = this.skillType == 3 || this.skillType == 4 ? passiveSkills : activeSkills;
            SkillInfo nextSkill;
            if ((nextSkill = SkillInfo.getSkillByParent(this, this.skillType == 3 || this.skillType == 4 ? (byte)12 : 3, skills)) != null) {
                this.addText(" ", (byte)4, 0);
                this.addText("[" + Images.nextLevel + "]", (byte)4, 0);
                this.showDiff(width, this, nextSkill);
            }
        }
    }

    /**
     * Appends only what changes at the next enchantment. Attributes are matched by id, so a
     * current (5, 10) against a next (5, 12) adds the line for 12, and an id that appears only at
     * the next level is not shown. Effects are matched the same way, on id with value or level
     * differing.
     */
    private void showDiff(int width, SkillInfo currentSkill, SkillInfo nextSkill) {
        Cell nextAttr;
        if (nextSkill == null) {
            return;
        }
        if (currentSkill.power != nextSkill.power) {
            this.addText(String.valueOf(Images.levelShort) + "." + nextSkill.power, WorldScreen.player.level >= nextSkill.power ? (byte)0 : 6, 0);
        }
        int i = 0;
        while (i < currentSkill.attributeList.size()) {
            Cell currentAttr = null;
            if ((currentAttr = (Cell)currentSkill.attributeList.get(i)) != null) {
                for (int j = 0; j < nextSkill.attributeList.size(); ++j) {
                    Cell at = (Cell)nextSkill.attributeList.get(j);
                    // Skips different ids and unchanged values, so only same-id changes reach
                    // addAttrLine.
                    if (currentAttr.x != at.x || currentAttr.y == at.y) continue;
                    this.addAttrLine(at.x, at.y, 3);
                }
            } else {
                for (int k = 0; k < nextSkill.attributeList.size(); ++k) {
                    nextAttr = (Cell)nextSkill.attributeList.get(k);
                    this.addAttrLine(nextAttr.x, nextAttr.y, 3);
                }
            }
            ++i;
        }
        i = 0;
        while (i < currentSkill.effectList.size()) {
            ItemRecord last = null;
            if ((last = (ItemRecord)currentSkill.effectList.get(i)) != null) {
                for (int k = 0; k < nextSkill.effectList.size(); ++k) {
                    ItemRecord effect = (ItemRecord)nextSkill.effectList.get(k);
                    // An effect counts as changed when its id matches and either the value or the
                    // level differs.
                    if (last.id != effect.id || last.value == effect.value && last.level == effect.level) continue;
                    this.addEffectLines(effect.id, effect.value, effect.level, width, 0);
                }
            } else {
                for (int l = 0; l < nextSkill.effectList.size(); ++l) {
                    ItemRecord effect = (ItemRecord)nextSkill.effectList.get(l);
                    this.addEffectLines(effect.id, effect.value, effect.level, width, 0);
                }
            }
            ++i;
        }
        // For type 3 the preview stops after attributes and effects; mana, cooldown, range, extra
        // value and maxTargets are not compared.
        if (nextSkill.skillType == 3) {
            return;
        }
        // Each later line needs both a change and a positive next value, so a next cooldown of 0
        // prints nothing.
        if (currentSkill.manaCost != nextSkill.manaCost && nextSkill.manaCost > 0) {
            this.addLine(nextSkill.manaCost, Images.mpCost, "", (byte)0, 3);
        }
        if (currentSkill.cooldown != nextSkill.cooldown && nextSkill.cooldown > 0) {
            // Same tenths formatting as showInfo: 15 becomes "1,5s".
            String time = String.valueOf(nextSkill.cooldown / 10) + "s";
            if (nextSkill.cooldown % 10 > 0) {
                time = String.valueOf(nextSkill.cooldown / 10) + "," + nextSkill.cooldown % 10 + "s";
            }
            this.addLine(-1, Images.cooldownLabel, time, (byte)0, 3);
        }
        if (currentSkill.range != nextSkill.range && nextSkill.range > 0) {
            this.addLine(nextSkill.range, Images.castRange, "", (byte)0, 3);
        }
        if (currentSkill.extraValue != nextSkill.extraValue && nextSkill.extraValue > 0) {
            this.addLine(nextSkill.extraValue, Images.damageRange, "", (byte)0, 3);
        }
        if (currentSkill.maxTargets != nextSkill.maxTargets && nextSkill.maxTargets > 1) {
            this.addLine(nextSkill.maxTargets, Images.targetCount, "", (byte)0, 3);
        }
    }

    /**
     * Returns the first entry with this itemId, or null. The entry is returned even while its
     * template request is pending, so callers may see incomplete data until updateSkillData runs.
     */
    public static SkillInfo getSkillById(short id, byte subClass, ObjectList skills) {
        try {
            for (int i = 0; i < skills.size(); ++i) {
                SkillInfo skillInfo;
                if ((skillInfo = (SkillInfo)skills.get(i)).itemId != id) continue;
                // A subClass of -1 looks up without a server request; otherwise a template is
                // requested for an entry whose hidden flag is false, and the entry waits in
                // skillDonotDataList for updateSkillData to fill it.
                if (subClass != -1 && !skillInfo.hidden) {
                    if (skillDonotDataList.indexOf(skillInfo) < 0) {
                        skillDonotDataList.add(skillInfo);
                    }
                    GameServerClient.getInstance().requestTemplate(subClass, id);
                }
                return skillInfo;
            }
        }
        catch (Exception ex) {
            new StringBuffer("-getSkill_idTem err:").append(ex.toString()).toString();
        }
        return null;
    }

    /**
     * Finds the next level in the same group, with group 110 at +2 leading to group 110 at +3. A
     * template may be requested, but the entry is not queued for updateSkillData.
     */
    private static SkillInfo getSkillByParent(SkillInfo skill, byte subClass, ObjectList skills) {
        try {
            for (int i = 0; i < skills.size(); ++i) {
                SkillInfo skillInfo;
                if ((skillInfo = (SkillInfo)skills.get(i)).groupId != skill.groupId || skillInfo.enchantment != skill.enchantment + 1) continue;
                if (subClass != -1 && !skillInfo.hidden) {
                    GameServerClient.getInstance().requestTemplate(subClass, skillInfo.itemId);
                }
                return skillInfo;
            }
        }
        catch (Exception ex) {
            new StringBuffer("-getSkill_idParent err:").append(ex.toString()).toString();
        }
        return null;
    }

    /**
     * Plain first match on groupId with no server request; used to resolve a branch's parent in
     * paint or player lists.
     */
    public static SkillInfo findByGroup(short groupId, ObjectList skills) {
        try {
            for (int i = 0; i < skills.size(); ++i) {
                SkillInfo skillInfo;
                if ((skillInfo = (SkillInfo)skills.get(i)).groupId != groupId) continue;
                return skillInfo;
            }
        }
        catch (Exception ex) {
            new StringBuffer("-getSkill_idParent err:").append(ex.toString()).toString();
        }
        return null;
    }

    /**
     * Order matters. Base skills are collected first so that branch skills can find their parents.
     * The player's entries are then swapped in, and only after that is updateEnabled run, since it
     * reads parent enchantments and the opposite branch's selected flags. Passive skills follow
     * the same pattern, then all four lists are sorted and the tab is marked dirty.
     */
    public static void rebuildSkillLists(byte rank) {
        int i;
        paintActiveSkills.clear();
        for (i = 0; i < activeSkills.size(); ++i) {
            SkillInfo skillInfo = (SkillInfo)activeSkills.get(i);
            // Clears every catalog entry's selection first, so only entries from the player's
            // lists end up selected.
            skillInfo.setSelected(false);
            // Keeps enchantment 1 entries of this rank or of rank 0; for rank 2, a rank 0 type 1
            // skill and a rank 2 type 2 skill both pass, while types 5 and 6 wait for the branch
            // pass.
            if (skillInfo.enchantment != 1 || skillInfo.rank != rank && skillInfo.rank != 0 || skillInfo.skillType == 5 || skillInfo.skillType == 6) continue;
            paintActiveSkills.add(skillInfo);
        }
        paintActiveLeft.clear();
        paintActiveRight.clear();
        for (i = 0; i < activeSkills.size(); ++i) {
            SkillInfo parent;
            SkillInfo newSkill;
            newSkill = (SkillInfo)activeSkills.get(i);
            if (newSkill.enchantment != 1 || newSkill.rank != rank && newSkill.rank != 0 || newSkill.skillType != 5 && newSkill.skillType != 6) continue;
            // A branch is added once per base entry whose groupId equals its parentId, so it needs
            // its parent already present to appear at all.
            for (int j = 0; j < paintActiveSkills.size(); ++j) {
                parent = (SkillInfo)paintActiveSkills.get(j);
                if (parent.groupId != newSkill.parentId) continue;
                if (newSkill.skillType == 5) {
                    paintActiveLeft.add(newSkill);
                    continue;
                } else {
                    if (newSkill.skillType != 6) continue;
                    paintActiveRight.add(newSkill);
                }
            }
        }
        for (i = 0; i < Player.skillActive.size(); ++i) {
            SkillInfo newSkill;
            SkillInfo lastSkill;
            newSkill = (SkillInfo)Player.skillActive.get(i);
            for (int j = 0; newSkill.skillType == 5 && j < paintActiveLeft.size(); ++j) {
                lastSkill = (SkillInfo)paintActiveLeft.get(j);
                if (newSkill.groupId != lastSkill.groupId) continue;
                // Replaces the catalog entry with the player's owned object of the same group; it
                // lands at the end, and the final sort restores the order.
                paintActiveLeft.remove(lastSkill);
                newSkill.setSelected(true);
                paintActiveLeft.add(newSkill);
            }
            for (int k = 0; newSkill.skillType == 6 && k < paintActiveRight.size(); ++k) {
                lastSkill = (SkillInfo)paintActiveRight.get(k);
                if (newSkill.groupId != lastSkill.groupId) continue;
                paintActiveRight.remove(lastSkill);
                newSkill.setSelected(true);
                paintActiveRight.add(newSkill);
            }
            for (int l = 0; newSkill.skillType != 5 && newSkill.skillType != 6 && l < paintActiveSkills.size(); ++l) {
                lastSkill = (SkillInfo)paintActiveSkills.get(l);
                if (newSkill.groupId != lastSkill.groupId) continue;
                paintActiveSkills.remove(lastSkill);
                newSkill.setSelected(true);
                paintActiveSkills.add(newSkill);
            }
        }
        // After the swap, parents in paintActiveSkills carry the player's owned enchantment, which
        // the branch check of 5 or more relies on.
        for (i = 0; i < paintActiveSkills.size(); ++i) {
            SkillInfo newSkill = (SkillInfo)paintActiveSkills.get(i);
            newSkill.updateEnabled();
        }
        for (i = 0; i < paintActiveLeft.size(); ++i) {
            SkillInfo newSkill = (SkillInfo)paintActiveLeft.get(i);
            newSkill.updateEnabled();
        }
        for (i = 0; i < paintActiveRight.size(); ++i) {
            SkillInfo newSkill = (SkillInfo)paintActiveRight.get(i);
            newSkill.updateEnabled();
        }
        paintPassiveSkills.clear();
        for (i = 0; i < passiveSkills.size(); ++i) {
            SkillInfo skillInfo = (SkillInfo)passiveSkills.get(i);
            skillInfo.setSelected(false);
            if (skillInfo.enchantment != 1 || skillInfo.rank != rank && skillInfo.rank != 0) continue;
            paintPassiveSkills.add(skillInfo);
        }
        for (i = 0; i < Player.skillPassive.size(); ++i) {
            SkillInfo currentSkill = (SkillInfo)Player.skillPassive.get(i);
            for (int l = 0; l < paintPassiveSkills.size(); ++l) {
                SkillInfo newSkill = (SkillInfo)paintPassiveSkills.get(l);
                if (currentSkill.groupId != newSkill.groupId) continue;
                paintPassiveSkills.remove(newSkill);
                currentSkill.setSelected(true);
                paintPassiveSkills.add(currentSkill);
            }
        }
        for (i = 0; i < paintPassiveSkills.size(); ++i) {
            SkillInfo newSkill = (SkillInfo)paintPassiveSkills.get(i);
            newSkill.updateEnabled();
        }
        // Sorting runs last because the swaps above append entries out of order.
        Item.sortByWeight(paintActiveSkills);
        Item.sortByWeight(paintPassiveSkills);
        Item.sortByWeight(paintActiveLeft);
        Item.sortByWeight(paintActiveRight);
        TabScreen.dirty = true;
    }

    /**
     * Fixed lookup for ids 0 to 84, where several ids share a result, as 3 and 19 both give 32.
     * Any other id, including negative ones, gives 140.
     */
    public static short mapSkillIndex(short skillId) {
        if (skillId == 0) {
            return 24;
        }
        if (skillId == 1) {
            return 30;
        }
        if (skillId == 2) {
            return 110;
        }
        if (skillId == 3) {
            return 32;
        }
        if (skillId == 4) {
            return 50;
        }
        if (skillId == 5) {
            return 28;
        }
        if (skillId == 6) {
            return 34;
        }
        if (skillId == 7) {
            return 36;
        }
        if (skillId == 8) {
            return 25;
        }
        if (skillId == 9) {
            return 40;
        }
        if (skillId == 10) {
            return 37;
        }
        if (skillId == 11) {
            return 38;
        }
        if (skillId == 12) {
            return 26;
        }
        if (skillId == 13) {
            return 51;
        }
        if (skillId == 14) {
            return 39;
        }
        if (skillId == 15) {
            return 33;
        }
        if (skillId == 16) {
            return 45;
        }
        if (skillId == 17) {
            return 102;
        }
        if (skillId == 18) {
            return 103;
        }
        if (skillId == 19) {
            return 32;
        }
        if (skillId == 20) {
            return 94;
        }
        if (skillId == 21) {
            return 48;
        }
        if (skillId == 22) {
            return 109;
        }
        if (skillId == 23) {
            return 105;
        }
        if (skillId == 24) {
            return 27;
        }
        if (skillId == 25) {
            return 106;
        }
        if (skillId == 26) {
            return 49;
        }
        if (skillId == 27) {
            return 111;
        }
        if (skillId == 28) {
            return 29;
        }
        if (skillId == 29) {
            return 113;
        }
        if (skillId == 30) {
            return 33;
        }
        if (skillId == 31) {
            return 114;
        }
        if (skillId == 32) {
            return 115;
        }
        if (skillId == 33) {
            return 116;
        }
        if (skillId == 34) {
            return 124;
        }
        if (skillId == 35) {
            return 47;
        }
        if (skillId == 36) {
            return 117;
        }
        if (skillId == 37) {
            return 31;
        }
        if (skillId == 38) {
            return 39;
        }
        if (skillId == 39) {
            return 47;
        }
        if (skillId == 40) {
            return 118;
        }
        if (skillId == 41) {
            return 126;
        }
        if (skillId == 42) {
            return 51;
        }
        if (skillId == 43) {
            return 51;
        }
        if (skillId == 44) {
            return 110;
        }
        if (skillId == 45) {
            return 30;
        }
        if (skillId == 46) {
            return 45;
        }
        if (skillId == 47) {
            return 38;
        }
        if (skillId == 48) {
            return 39;
        }
        if (skillId == 49) {
            return 49;
        }
        if (skillId == 50) {
            return 42;
        }
        if (skillId == 51) {
            return 48;
        }
        if (skillId == 52) {
            return 27;
        }
        if (skillId == 53) {
            return 114;
        }
        if (skillId == 54) {
            return 43;
        }
        if (skillId == 55) {
            return 39;
        }
        if (skillId == 56) {
            return 105;
        }
        if (skillId == 57) {
            return 106;
        }
        if (skillId == 58) {
            return 36;
        }
        if (skillId == 59) {
            return 116;
        }
        if (skillId == 60) {
            return 29;
        }
        if (skillId == 61) {
            return 30;
        }
        if (skillId == 62) {
            return 32;
        }
        if (skillId == 63) {
            return 104;
        }
        if (skillId == 64) {
            return 103;
        }
        if (skillId == 65) {
            return 130;
        }
        if (skillId == 66) {
            return 131;
        }
        if (skillId == 67) {
            return 132;
        }
        if (skillId == 68) {
            return 36;
        }
        if (skillId == 69) {
            return 27;
        }
        if (skillId == 70) {
            return 130;
        }
        if (skillId == 71) {
            return 45;
        }
        if (skillId == 72) {
            return 27;
        }
        if (skillId == 73) {
            return 47;
        }
        if (skillId == 74) {
            return 134;
        }
        if (skillId == 75) {
            return 103;
        }
        if (skillId == 76) {
            return 131;
        }
        if (skillId == 77) {
            return 39;
        }
        if (skillId == 78) {
            return 33;
        }
        if (skillId == 79) {
            return 29;
        }
        if (skillId == 80) {
            return 28;
        }
        if (skillId == 81) {
            return 28;
        }
        if (skillId == 82) {
            return 33;
        }
        if (skillId == 83) {
            return 130;
        }
        if (skillId == 84) {
            return 50;
        }
        return 140;
    }

    /**
     * For ranks 1 to 4 it compares skillId with that rank's activeTable row and then its altTable
     * row, returning the value paired with the first match. Rank 2 with id 204, which is
     * activeTable[2][1], gives 8. An unmatched id returns rank minus 1, and any other rank returns
     * skillId itself.
     */
    public static short mapSkillIndexByType(short skillId, byte rank) {
        if (rank == 1) {
            if (skillId == activeTable[rank][0]) {
                return 0;
            }
            if (skillId == activeTable[rank][1]) {
                return 93;
            }
            if (skillId == activeTable[rank][2]) {
                return 11;
            }
            if (skillId == activeTable[rank][3]) {
                return 12;
            }
            if (skillId == activeTable[rank][4]) {
                return 13;
            }
            if (skillId == altTable[rank][0]) {
                return 83;
            }
            if (skillId == altTable[rank][1]) {
                return 84;
            }
            if (skillId == altTable[rank][2]) {
                return 87;
            }
            if (skillId == altTable[rank][3]) {
                return 88;
            }
            if (skillId == altTable[rank][4]) {
                return 85;
            }
            if (skillId == altTable[rank][5]) {
                return 86;
            }
            if (skillId == altTable[rank][6]) {
                return 89;
            }
            if (skillId == altTable[rank][7]) {
                return 90;
            }
            if (skillId == altTable[rank][8]) {
                return 91;
            }
            if (skillId == altTable[rank][9]) {
                return 92;
            }
            // An id matching nothing at rank 1 gives 0, the same value as a match on 101.
            return 0;
        }
        if (rank == 2) {
            if (skillId == activeTable[rank][0]) {
                return 1;
            }
            if (skillId == activeTable[rank][1]) {
                return 8;
            }
            if (skillId == activeTable[rank][2]) {
                return 7;
            }
            if (skillId == activeTable[rank][3]) {
                return 9;
            }
            if (skillId == activeTable[rank][4]) {
                return 10;
            }
            if (skillId == altTable[rank][0]) {
                return 52;
            }
            if (skillId == altTable[rank][1]) {
                return 53;
            }
            if (skillId == altTable[rank][2]) {
                return 56;
            }
            if (skillId == altTable[rank][3]) {
                return 57;
            }
            if (skillId == altTable[rank][4]) {
                return 54;
            }
            if (skillId == altTable[rank][5]) {
                return 55;
            }
            if (skillId == altTable[rank][6]) {
                return 58;
            }
            if (skillId == altTable[rank][7]) {
                return 59;
            }
            if (skillId == altTable[rank][8]) {
                return 60;
            }
            if (skillId == altTable[rank][9]) {
                return 61;
            }
            return 1;
        }
        if (rank == 3) {
            if (skillId == activeTable[rank][0]) {
                return 2;
            }
            if (skillId == activeTable[rank][1]) {
                return 19;
            }
            if (skillId == activeTable[rank][2]) {
                return 18;
            }
            if (skillId == activeTable[rank][3]) {
                return 20;
            }
            if (skillId == activeTable[rank][4]) {
                return 21;
            }
            if (skillId == altTable[rank][0]) {
                return 62;
            }
            if (skillId == altTable[rank][1]) {
                return 63;
            }
            if (skillId == altTable[rank][2]) {
                return 66;
            }
            if (skillId == altTable[rank][3]) {
                return 67;
            }
            if (skillId == altTable[rank][4]) {
                return 64;
            }
            if (skillId == altTable[rank][5]) {
                return 65;
            }
            if (skillId == altTable[rank][6]) {
                return 68;
            }
            if (skillId == altTable[rank][7]) {
                return 69;
            }
            if (skillId == altTable[rank][8]) {
                return 70;
            }
            if (skillId == altTable[rank][9]) {
                return 72;
            }
            return 2;
        }
        if (rank == 4) {
            if (skillId == activeTable[rank][0]) {
                return 3;
            }
            if (skillId == activeTable[rank][1]) {
                return 15;
            }
            if (skillId == activeTable[rank][2]) {
                return 14;
            }
            if (skillId == activeTable[rank][3]) {
                return 16;
            }
            if (skillId == activeTable[rank][4]) {
                return 17;
            }
            if (skillId == altTable[rank][0]) {
                return 73;
            }
            if (skillId == altTable[rank][1]) {
                return 74;
            }
            if (skillId == altTable[rank][2]) {
                return 77;
            }
            if (skillId == altTable[rank][3]) {
                return 78;
            }
            if (skillId == altTable[rank][4]) {
                return 75;
            }
            if (skillId == altTable[rank][5]) {
                return 76;
            }
            if (skillId == altTable[rank][6]) {
                return 79;
            }
            if (skillId == altTable[rank][7]) {
                return 80;
            }
            if (skillId == altTable[rank][8]) {
                return 81;
            }
            // Both of the last two altTable ids at rank 4, 414 and 415, give 81.
            if (skillId == altTable[rank][9]) {
                return 81;
            }
            return 3;
        }
        return skillId;
    }

    /**
     * True for ids 101, 102, 301 and 302 as the tables are built in cinitclone.
     */
    public static boolean isTier1Root(short skillId) {
        return skillId == activeTable[1][0] || skillId == altTable[1][0] || skillId == activeTable[3][0] || skillId == altTable[3][0];
    }

    /**
     * True for ids 204, 205 and 206.
     */
    public static boolean isTier2Link(short skillId) {
        return skillId == activeTable[2][1] || skillId == altTable[2][2] || skillId == altTable[2][3];
    }

    /**
     * True for ids 307, 308 and 309.
     */
    public static boolean isTier3Link(short skillId) {
        return skillId == activeTable[3][2] || skillId == altTable[3][4] || skillId == altTable[3][5];
    }

    /**
     * True for ids 304 and 306.
     */
    public static boolean isTier3Alt(short skillId) {
        return skillId == activeTable[3][1] || skillId == altTable[3][3];
    }

    /**
     * A locked skill gets an empty list; an unlocked one gets the skill tab menu for subClass 0,
     * the innate tab menu for 1, and nothing for any other value.
     */
    public final ObjectList getInventoryActions(byte subClass) {
        ObjectList sInfo = new ObjectList("getActionInven");
        if (this.unlocked) {
            if (subClass == 0) {
                sInfo.add(GameCanvas.skillTab.menu);
            } else if (subClass == 1) {
                sInfo.add(GameCanvas.innateTab.menu);
            }
        }
        return sInfo;
    }

    // A branch skill stays locked while its parent is below +5 or a selected skill of the opposite branch shares its parent
    private void updateEnabled() {
        // power serves as the required level: power 30 unlocks from player level 30 onward.
        if (super.power <= WorldScreen.player.level) {
            this.unlocked = true;
        } else {
            this.unlocked = false;
        }
        if (!this.unlocked) {
            return;
        }
        if (this.skillType == 5 || this.skillType == 6) {
            // Run during rebuildSkillLists, this finds the player's owned parent when one was
            // swapped in, so its enchantment is the owned level.
            Item parent = SkillInfo.findByGroup(this.parentId, paintActiveSkills);
            if (parent == null || parent.enchantment < 5) {
                this.unlocked = false;
            }
        }
        // For a left-branch skill (type 5) the loop runs once per right-branch entry, so with an
        // empty right list only the level and parent tests above decide.
        if (this.skillType == 5) {
            for (int i = 0; i < paintActiveRight.size(); ++i) {
                Item parent;
                SkillInfo skillRight;
                if ((skillRight = (SkillInfo)paintActiveRight.get(i)) == null) continue;
                if ((parent = SkillInfo.findByGroup(this.parentId, paintActiveSkills)) != null) {
                    if (parent.enchantment < 5) {
                        this.unlocked = false;
                    }
                    // Skips right-branch entries that hang under another parent or are unselected;
                    // a selected sibling under the same parent falls through and locks this skill,
                    // as does any entry when the parent is missing.
                    if (this.parentId != skillRight.parentId || !skillRight.selected) continue;
                }
                this.unlocked = false;
            }
        } else if (this.skillType == 6) {
            for (int i = 0; i < paintActiveLeft.size(); ++i) {
                Item parent;
                SkillInfo skillLeft;
                if ((skillLeft = (SkillInfo)paintActiveLeft.get(i)) == null) continue;
                if ((parent = SkillInfo.findByGroup(this.parentId, paintActiveSkills)) != null) {
                    if (parent.enchantment < 5) {
                        this.unlocked = false;
                    }
                    // Mirror of the left-branch rule: a selected left skill under the same parent
                    // locks this right skill.
                    if (this.parentId != skillLeft.parentId || !skillLeft.selected) continue;
                }
                this.unlocked = false;
            }
        }
    }

    /**
     * A branch with 0 targets inherits from its parent in Player.skillActive, so a branch value of
     * 0 with a parent value of 3 gives 3. That fallback needs the parent group to be among the
     * player's active skills, since findByGroup gives null otherwise.
     */
    public final short getMaxTargets() {
        if (this.skillType == 5 || this.skillType == 6) {
            if (this.maxTargets != 0) {
                return this.maxTargets;
            }
            SkillInfo parentSkill = SkillInfo.findByGroup(this.parentId, Player.skillActive);
            return parentSkill.maxTargets;
        }
        return this.maxTargets;
    }

    /**
     * Same fallback rule as getMaxTargets: a branch's own nonzero range wins, and 0 defers to the
     * owned parent.
     */
    public final short getRange() {
        if (this.skillType == 5 || this.skillType == 6) {
            if (this.range != 0) {
                return this.range;
            }
            SkillInfo parentSkill = SkillInfo.findByGroup(this.parentId, Player.skillActive);
            return parentSkill.range;
        }
        return this.range;
    }

    /**
     * Same fallback as getRange, applied to extraValue.
     */
    public final short getExtraValue() {
        if (this.skillType == 5 || this.skillType == 6) {
            if (this.extraValue != 0) {
                return this.extraValue;
            }
            SkillInfo parentSkill = SkillInfo.findByGroup(this.parentId, Player.skillActive);
            return parentSkill.extraValue;
        }
        return this.extraValue;
    }

    /**
     * Same fallback, in tenths of a second, so a branch value of 0 under a parent value of 25
     * gives 25.
     */
    public final short getCooldown() {
        if (this.skillType == 5 || this.skillType == 6) {
            if (this.cooldown != 0) {
                return this.cooldown;
            }
            SkillInfo parentSkill = SkillInfo.findByGroup(this.parentId, Player.skillActive);
            return parentSkill.cooldown;
        }
        return this.cooldown;
    }

    /**
     * Same fallback for the mana cost.
     */
    public final short getManaCost() {
        if (this.skillType == 5 || this.skillType == 6) {
            if (this.manaCost != 0) {
                return this.manaCost;
            }
            SkillInfo parentSkill = SkillInfo.findByGroup(this.parentId, Player.skillActive);
            return parentSkill.manaCost;
        }
        return this.manaCost;
    }

    /**
     * Unlike the other getters, a branch always takes its owned parent's icon, even when its own
     * spriteIndex is set.
     */
    public final short getSpriteIndex() {
        if (this.skillType == 5 || this.skillType == 6) {
            SkillInfo parentSkill = SkillInfo.findByGroup(this.parentId, Player.skillActive);
            return parentSkill.spriteIndex;
        }
        return super.spriteIndex;
    }

    /**
     * Copies subType only from an owned parent of type 2 and reports whether it did; otherwise
     * subType keeps the value setup gave it.
     */
    public final boolean inheritParentSubType() {
        boolean ok = false;
        SkillInfo parentSkill;
        if ((this.skillType == 5 || this.skillType == 6) && (parentSkill = SkillInfo.findByGroup(this.parentId, Player.skillActive)) != null && parentSkill.skillType == 2) {
            ok = true;
            this.subType = parentSkill.subType;
        }
        return ok;
    }

    /**
     * For each queued entry, this looks up the entry with the same itemId in the list its type
     * selects, and copies from it through setup once that entry is hidden. Because loadSkillList
     * replaces list entries by id, the queued object may no longer be in the list, and copying
     * into it keeps other references to it current. Entries without full data stay queued for a
     * later call.
     */
    public static void updateSkillData() {
        for (int i = 0; i < skillDonotDataList.size(); ++i) {
            SkillInfo skillTemp = (SkillInfo)skillDonotDataList.get(i);
            SkillInfo skillInfo = null;
            ObjectList skills = skillTemp.skillType == 3 || skillTemp.skillType == 4 ? passiveSkills : activeSkills;
            if ((skillInfo = SkillInfo.getSkillById(skillTemp.itemId, (byte)-1, skills)) == null || !skillInfo.hidden) continue;
            skillTemp.setup(skillInfo.name, skillInfo.description, skillInfo.spriteIndex, skillInfo.skillType, skillInfo.power, skillInfo.rank, skillInfo.level, skillInfo.manaCost, skillInfo.cooldown, skillInfo.range, skillInfo.reserved, skillInfo.maxTargets, skillInfo.extraValue);
            // Removing at i and then stepping i back makes the next queued entry, which shifts
            // into slot i, get checked.
            skillDonotDataList.removeAt(i--);
        }
    }

    /**
     * Drops every static list and table; cinitclone must run again before any other static member
     * here is used.
     */
    public static void clears() {
        skillDonotDataList = null;
        activeSkills = null;
        passiveSkills = null;
        paintActiveSkills = null;
        paintActiveLeft = null;
        paintActiveRight = null;
        paintPassiveSkills = null;
        activeTable = null;
        altTable = null;
        pointTable = null;
    }

    static {
        // Registers the class with Static before the lists are first built.
        Static.regClass(11);
        cinitclone();
    }
}
