/*
 * Keeps skill tiers for a game client: each Skill is one tier of a skill, with a groupId shared by
 * all its tiers, its own group, a stars tier, its stats, ItemBonus effects and AttrType
 * attributes. The load methods either ask Network for data when given a null stream, or parse
 * records into the static activeSkills or passiveSkills catalogs, set a loadedFlags slot and can
 * save a version record. getItemTypeName then builds the four on-screen paint lists from those
 * catalogs and GameState2's learned skills, swapping in learned tiers and computing availability.
 * drawDetails and drawDiff fill the inherited info lines, comparing a skill with its next tier,
 * and the branch getters (skill types 5 and 6) borrow zero values from the learned skill they
 * depend on. cinitclone creates every static list and table and clears drops them, so cinitclone
 * must run again before any static use after clears.
 */
package game7;

import game.com.team.sttt2.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Fields such as group, stars, grade, reqLevel, name, iconIndex, locked and ownerName, and the
 * addLine family used below, are not declared here and come through Item.
 */
public final class  Skill extends Item {
    /**
     * Per-tier (type, value) attribute pairs read by readSkill; drawDetails lists them and
     * drawDiff shows only those whose value changes in the next tier.
     */
    private ItemList attributes = new ItemList("vecAtt");
    /**
     * Catalog of non-passive tiers, at most one entry per group, because readSkill removes an
     * entry with the same group before adding and loadDataSkillDefault skips groups already
     * present.
     */
    public static ItemList activeSkills;
    /**
     * Catalog of tiers with skill types 3 and 4; drawDetails and refreshSkillInfo look up those
     * types here and every other type in activeSkills.
     */
    public static ItemList passiveSkills;
    /**
     * Center list rebuilt by getItemTypeName: tier-1 or learned non-branch skills whose grade
     * matches the requested grade or is 0.
     */
    public static ItemList paintActiveSkills;
    /**
     * Skills of type 5 whose requiredGroupId names a skill in the center list; updateAvailability
     * checks them against the right list.
     */
    public static ItemList paintActiveLeftSkills;
    /**
     * Skills of type 6, built the same way as the left list and checked against it in turn.
     */
    public static ItemList paintActiveRightSkills;
    /**
     * Passive entries rebuilt by getItemTypeName, with learned tiers in place of base tiers.
     */
    public static ItemList paintPassiveSkills;
    /**
     * Pending skills that refreshSkillInfo refills from a locked catalog entry with the same group
     * and then removes.
     */
    private static ItemList skillInfoData;
    /**
     * Five base skill ids per row, indexed by grade 1 to 4 in mapSkillCodeByType;
     * mapSkillCodeByType never reads row 0, and the isKeyBranch tests read rows 1 to 3.
     */
    public static short[][] skillIdTable;
    /**
     * Has the same five by five shape as skillIdTable, one value per base id position.
     */
    public static short[][] costTable;
    /**
     * ItemBonus entries (type, param, value) read for each tier; drawDiff compares them by type
     * against the next tier.
     */
    private ItemList effects2;
    /**
     * Ten extra ids per grade row, checked by mapSkillCodeByType after the five base ids of the
     * same row.
     */
    private static short[][] extraSkillIdTable;
    /**
     * Not read from the stream: readSkill and loadDataSkillDefault fill it with
     * mapSkillCodeByType(groupId, grade).
     */
    private short damage;
    private short attackBonus;
    /**
     * Tenths of a second: drawDetails shows 25 as "2,5s" and 30 as "3s".
     */
    private short duration;
    private short rangeBonus;
    private short extraBonus;
    /**
     * Shared by every tier of one skill; getSkillByParent finds the next tier by equal groupId and
     * stars one higher.
     */
    private short groupId;
    /**
     * For branch skills (types 5 and 6), the groupId of the center skill they hang from; the
     * branch getters borrow zero stats from the learned skill with this groupId.
     */
    private short requiredGroupId;
    /**
     * 1 or 2 for type 2 skills with groupId 110 or 210, depending on level, 3 for groupId 310 or
     * 410, else 0; linksToBonus can overwrite it with the base skill's value.
     */
    public byte extraLevel;
    private byte level;
    private byte stage;
    /**
     * Types 3 and 4 are looked up in the passive catalog, 5 and 6 are the left and right branches,
     * and type 2 alone gets a nonzero extraLevel in init.
     */
    private byte skillType;
    /**
     * Set only through setSelected; getItemTypeName marks learned copies it swaps into the paint
     * lists, and drawDetails shows the next tier only for them.
     */
    public boolean selected;
    /**
     * Recomputed by updateAvailability for every paint list entry; it decides the lock overlay in
     * drawIcon and whether getStatInfo offers a command.
     */
    public boolean available;

    static {
        // Registers the class under id 11 and then builds the static lists and tables, so they
        // exist before any static method runs.
        Static.regClass(11);
        cinitclone();
    }

    public static void cinitclone() {
        // The strings are only labels passed to ItemList; lookups go by group and groupId, not by
        // these names.
        Skill.skillInfoData = new ItemList("Skill_Info.vecSkillDonotData");
        Skill.activeSkills = new ItemList("vec_Active_Skill");
        Skill.passiveSkills = new ItemList("vec_Passive_Skill");
        Skill.paintActiveSkills = new ItemList("vecPaint_Active_Sk");
        Skill.paintActiveLeftSkills = new ItemList("vecPaint_Active_Sk_Left");
        Skill.paintActiveRightSkills = new ItemList("vecPaint_Active_Sk_Right");
        Skill.paintPassiveSkills = new ItemList("vecPaint_Passive_Sk");
        Skill.skillIdTable = new short[][] { { 101, 201, 301, 401, 101 }, { 101, 104, 107, 110, 113 }, { 201, 204, 207, 210, 213 }, { 301, 304, 307, 310, 313 }, { 401, 404, 407, 410, 413 } };
        Skill.extraSkillIdTable = new short[][] { { 102, 103, 105, 106, 108, 109, 111, 112, 114, 115 }, { 102, 103, 105, 106, 108, 109, 111, 112, 114, 115 }, { 202, 203, 205, 206, 208, 209, 211, 212, 214, 215 }, { 302, 303, 305, 306, 308, 309, 311, 312, 314, 315 }, { 402, 403, 405, 406, 408, 409, 411, 412, 414, 415 } };
        Skill.costTable = new short[][] { { 1000, 2000, 3000, 4000, 1000 }, { 1000, 1025, 1050, 1075, 1100 }, { 2000, 2025, 2050, 2075, 2100 }, { 3000, 3025, 3050, 3075, 3100 }, { 4000, 4025, 4050, 4075, 4100 } };
    }

    /**
     * stars is assigned before init because init reads it to build ownerName; group, groupId and
     * requiredGroupId are set only here, so refreshSkillInfo's later call to init keeps them.
     */
    private Skill(short group, short groupId, String name, String description, short iconIndex, byte skillType, short reqLevel, byte grade, short damage, short stars, short attackBonus, short duration, short rangeBonus, byte stage, byte level, short extraBonus, short requiredGroupId) {
        this.effects2 = new ItemList("vecEff");
        this.group = group;
        this.groupId = groupId;
        this.stars = stars;
        this.requiredGroupId = requiredGroupId;
        this.init(name, description, iconIndex, skillType, reqLevel, grade, damage, attackBonus, duration, rangeBonus, stage, level, extraBonus);
    }

    /**
     * Sets every stat, resets selected and available to false, and derives ownerName and
     * extraLevel; refreshSkillInfo calls it again on a pending skill to copy a loaded tier's
     * values.
     */
    private void init(final String name, final String description, final short iconIndex, final byte skillType, final short reqLevel, final byte grade, final short damage, final short attackBonus, final short duration, final short rangeBonus, final byte stage, final byte level, final short extraBonus) {
        this.name = name;
        this.description = description;
        this.iconIndex = iconIndex;
        this.skillType = skillType;
        this.reqLevel = reqLevel;
        this.grade = grade;
        this.damage = damage;
        this.attackBonus = attackBonus;
        this.duration = duration;
        this.rangeBonus = rangeBonus;
        this.stage = stage;
        this.level = level;
        this.extraBonus = extraBonus;
        this.selected = false;
        this.available = false;
        // A stars value of 2 appends " +2" to the name; a stars value of 0 or below leaves the
        // name alone.
        this.ownerName = new StringBuffer(String.valueOf(name)).append((this.stars > 0) ? new StringBuffer(" +").append(this.stars).toString() : "").toString();
        final byte type = this.skillType;
        final short parentGroup = this.groupId;
        // Example: type 2 with groupId 110 and level 3 gives 2, the same with level 1 gives 1,
        // groupId 410 gives 3 whatever the level, and any type other than 2 gives 0.
        byte extraLevel = 0;
        if (type == 2) {
            if (parentGroup == 110) {
                byte count;
                if (level > 1) {
                    count = 2;
                } else {
                    count = 1;
                }
                extraLevel = count;
            }
            else if (parentGroup == 210) {
                byte count;
                if (level > 1) {
                    count = 2;
                } else {
                    count = 1;
                }
                extraLevel = count;
            }
            else if (parentGroup == 310) {
                extraLevel = 3;
            }
            else if (parentGroup == 410) {
                extraLevel = 3;
            }
            else {
                extraLevel = 0;
            }
        }
        this.extraLevel = extraLevel;
    }

    /**
     * Unlike init, the " +stars" suffix depends on selected and not on stars, so every skill
     * getItemTypeName unmarks shows its plain name.
     */
    private void setSelected(final boolean selected) {
        this.selected = selected;
        this.ownerName = new StringBuffer(String.valueOf(this.name)).append(selected ? new StringBuffer(" +").append(this.stars).toString() : "").toString();
    }

    /**
     * Picks the ResourceLoader cache for icon types 4, 5 and 6 and loads the image through it;
     * null comes back when loading throws, and callers then draw a placeholder.
     */
    public static ImageRef getIcon(final byte type, final short iconId) {
        ImageRef icon = null;
        try {
            // Icon types other than 4, 5 and 6 get a fresh cache, so nothing loaded for them is
            // shared with the three static caches.
            ObjectCache cache = new ObjectCache();
            if (type == 4) {
                cache = ResourceLoader.cacheType4;
            }
            else if (type == 5) {
                cache = ResourceLoader.cacheType5;
            }
            else if (type == 6) {
                cache = ResourceLoader.cacheType6;
            }
            icon = ResourceLoader.loadImage(type, iconId, cache);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return icon;
    }

    /**
     * Reads one record: groupId, name, description, icon, skillType, grade, stage and
     * requiredGroupId, then a byte count of tiers. Each tier holds seven shorts and a level byte,
     * then counted ItemBonus triples and counted (byte, short) attributes. Each tier becomes its
     * own Skill in list.
     */
    public static void readSkill(final DataInputStream dataInputStream, final ItemList list) {
        Skill skill = null;
        try {
            final short groupId = dataInputStream.readShort();
            final String name = dataInputStream.readUTF();
            final String description = dataInputStream.readUTF();
            final short iconIndex = dataInputStream.readShort();
            final byte skillType = dataInputStream.readByte();
            final byte grade = dataInputStream.readByte();
            final byte stage = dataInputStream.readByte();
            final short requiredGroupId = dataInputStream.readShort();
            // The count is a signed byte, so a value above 127 reads as negative and the loop
            // reads no tiers.
            for (int count = dataInputStream.readByte(), i = 0; i < count; ++i) {
                final short group = dataInputStream.readShort();
                final short reqLevel = dataInputStream.readShort();
                final short stars = dataInputStream.readShort();
                final short attackBonus = dataInputStream.readShort();
                final short duration = dataInputStream.readShort();
                final short rangeBonus = dataInputStream.readShort();
                final byte level = dataInputStream.readByte();
                final short extraBonus = dataInputStream.readShort();
                // All tiers of the record share groupId, name, description, icon, type, grade,
                // stage and requiredGroupId; only the per-tier fields differ.
                skill = new Skill(group, groupId, name, description, iconIndex, skillType, reqLevel, grade, mapSkillCodeByType(groupId, grade), stars, attackBonus, duration, rangeBonus, stage, level, extraBonus, requiredGroupId);
                final int effectCount = dataInputStream.readByte();
                skill.effects2.clear();
                for (int j = 0; j < effectCount; ++j) {
                    final short bonusType = dataInputStream.readShort();
                    final short bonusFirst = dataInputStream.readShort();
                    final short bonusSecond = dataInputStream.readShort();
                    skill.effects2.add(new ItemBonus(bonusType, bonusFirst, bonusSecond));
                }
                skill.attributes.clear();
                for (int attrCount = dataInputStream.readByte(), k = 0; k < attrCount; ++k) {
                    final byte attrType = dataInputStream.readByte();
                    final short attrValue = dataInputStream.readShort();
                    skill.attributes.add(new AttrType(attrType, attrValue));
                }
                // Marks the tier as loaded from stream data: getSkillById only sends a template
                // request for entries that are not locked, and refreshSkillInfo only copies from
                // locked entries.
                skill.locked = true;
                // The -1 turns off the network request; an older entry with the same group is
                // removed so the new tier replaces it and moves to the end of the list.
                final Skill existing = getSkillById(skill.group, (byte)(-1), list);
                if (existing != null) {
                    list.remove(existing);
                }
                list.add(skill);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null stream only sends a skill data request and returns. Otherwise it reads a version byte
     * and a short count of records for activeSkills, sets loadedFlags[3] and, if save is set,
     * stores the version byte and Network.cmdShort5 under "MAIN_verdataSkill".
     */
    public static void loadDataSkill(final DataInputStream dataInputStream, final boolean save) {
        if (dataInputStream == null) {
            Network.getInstance().sendGetSkillData(Network.lastCommand);
            return;
        }
        try {
            // Only this format starts with a version byte; the passive and default formats begin
            // directly with their counts.
            final byte version = dataInputStream.readByte();
            for (int count = dataInputStream.readShort(), i = 0; i < count; ++i) {
                readSkill(dataInputStream, Skill.activeSkills);
            }
            Network.getInstance().loadedFlags[3] = true;
            // Assigned before the save block, which reads it back, so the saved byte is the
            // version just parsed.
            Network.lastCommand = version;
            if (save) {
                final byte savedVersion = Network.lastCommand;
                final short dataVersion = Network.cmdShort5;
                final String key = "verdataSkill";
                final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                final DataOutputStream dataStream = new DataOutputStream(byteStream);
                try {
                    // The record holds a byte then a short, in that order, so whatever reads it
                    // back must read the same sequence.
                    dataStream.writeByte(savedVersion);
                    dataStream.writeShort(dataVersion);
                    GameMidlet.saveRecord(new StringBuffer("MAIN_").append(key).toString(), byteStream.toByteArray());
                    dataStream.close();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        catch (Exception ex) {
            new StringBuffer("Err LoadDataSkill:").append(ex.toString()).toString();
        }
    }

    /**
     * Same flow as loadDataSkill, for passiveSkills: no version byte, a short record count,
     * loadedFlags[12], and Network.cmdShort12 saved under "verdataSkill_passive" through
     * Persistence.
     */
    public static void loadDataSkillPassive(final DataInputStream dataInputStream, final boolean save) {
        if (dataInputStream == null) {
            Network.getInstance().sendGetData((byte)12);
            return;
        }
        try {
            for (int count = dataInputStream.readShort(), i = 0; i < count; ++i) {
                readSkill(dataInputStream, Skill.passiveSkills);
            }
            Network.getInstance().loadedFlags[12] = true;
            if (save) {
                Persistence.saveShorts(Network.cmdShort12, "verdataSkill_passive");
            }
        }
        catch (Exception ex) {
            new StringBuffer("Err LoadDataSkill_Passive:").append(ex.toString()).toString();
        }
    }

    /**
     * Builds default tiers from short records: a byte count, then for each record groupId,
     * iconIndex, grade, group, duration and rangeBonus. Name and description are empty, and type,
     * reqLevel, stars, stage, level, extraBonus and requiredGroupId are fixed values.
     */
    public static void loadDataSkillDefault(final DataInputStream dataInputStream, final boolean save) {
        if (dataInputStream == null) {
            Network.getInstance().sendGetData((byte)11);
            return;
        }
        try {
            for (int count = dataInputStream.readByte(), i = 0; i < count; ++i) {
                final DataInputStream input = dataInputStream;
                Skill skill = null;
                try {
                    final short groupId = input.readShort();
                    final String name = "";
                    final String description = "";
                    final short iconIndex = input.readShort();
                    final byte grade = input.readByte();
                    // Each record holds exactly one tier, unlike readSkill's counted tiers.
                    for (int j = 0; j < 1; ++j) {
                        final short group = input.readShort();
                        // Not read from the stream, so the default tier's attack bonus comes from
                        // MathUtil.randomInt(5, 20) on each load.
                        final short attackBonus = (short)MathUtil.randomInt(5, 20);
                        final short duration = input.readShort();
                        final short rangeBonus = input.readShort();
                        skill = new Skill(group, groupId, name, description, iconIndex, (byte)0, (short)1, grade, mapSkillCodeByType(groupId, grade), (short)1, attackBonus, duration, rangeBonus, (byte)1, (byte)1, (short)1, (short)0);
                        // A group already in activeSkills keeps its current entry, so tiers loaded
                        // by readSkill are never replaced by defaults.
                        if (getSkillById(skill.group, (byte)(-1), Skill.activeSkills) == null) {
                            Skill.activeSkills.add(skill);
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            Network.getInstance().loadedFlags[11] = true;
            if (save) {
                Persistence.saveShorts(Network.cmdShort11, "verdataSkill_default");
            }
        }
        catch (Exception ex2) {
            new StringBuffer("Err LoadDataSkill_Default:").append(ex2.toString()).toString();
        }
    }

    /**
     * Both draw calls are centered at (x + size / 2, y + size / 2) with anchor 3; for x = 10 and
     * size = 24 the center x is 22.
     */
    public final void drawIcon(final Graphics2 graphics2, final byte type, final int x, final int y, final int size) {
        final ImageRef icon = getIcon(type, this.iconIndex);
        final int centerX = x + size / 2;
        final int centerY = y + size / 2;
        if (icon == null || icon.image == null) {
            Images.drawPlaceholder(graphics2, -1, centerX, centerY, 3);
        }
        else {
            graphics2.drawImage(icon.image, centerX, centerY, 3);
            // The 20 by 20 lock region is drawn only over tier-1 skills that are not available, at
            // the same center as the icon.
            if (!this.available && this.stars == 1) {
                graphics2.drawRegion(Images.lockImage, 0, 0, 20, 20, 0, centerX, centerY, 3);
            }
        }
    }

    /**
     * Same as drawIcon for a bare icon id, with no lock overlay since no Skill state is involved.
     */
    public static void drawIconById(final Graphics2 graphics2, final byte type, final int x, final int y, final int size, final short iconId) {
        final ImageRef icon = getIcon(type, iconId);
        final int centerX = x + size / 2;
        final int centerY = y + size / 2;
        if (icon == null || icon.image == null) {
            Images.drawPlaceholder(graphics2, -1, centerX, centerY, 3);
        }
        else {
            graphics2.drawImage(icon.image, centerX, centerY, 3);
        }
    }

    /**
     * Rebuilds infoLines: the wrapped description, then the required level (style 6 when the
     * player's level is below it), attributes, effects and the nonzero stats. For a selected skill
     * it then adds the next tier's changes through drawDiff.
     */
    public final void drawDetails(final int width) {
        this.infoLines.clear();
        // Wraps at two less than the given width.
        final String[] wrapText = Font.wrapper.wrapText(this.description, width - 2);
        for (int i = 0; i < wrapText.length; ++i) {
            this.addLine(wrapText[i], (byte)0, 0);
        }
        final Skill current = this;
        if (current != null) {
            this.addLine(new StringBuffer(String.valueOf(Strings.requiredLevelLabel)).append(".").append(current.reqLevel).toString(), (Game2.player.level < current.reqLevel) ? ((byte)6) : ((byte)0), 0);
            for (int j = 0; j < current.attributes.size(); ++j) {
                final AttrType attrType = (AttrType)current.attributes.get(j);
                this.addAttrLine(attrType.type, attrType.value, 3);
            }
            for (int k = 0; k < current.effects2.size(); ++k) {
                final ItemBonus itemBonus = (ItemBonus)current.effects2.get(k);
                this.addEffectLine(itemBonus.type, itemBonus.param, itemBonus.value, width, 0);
            }
            if (current.attackBonus > 0) {
                this.addTextLine(current.attackBonus, Strings.attackBonusLabel, "", (byte)0, 3);
            }
            // Tenths split into seconds and a remainder: 25 gives "2,5s", 30 gives "3s"; the line
            // appears only when duration is positive.
            String str = new StringBuffer(String.valueOf(current.duration / 10)).append("s").toString();
            if (current.duration > 0) {
                if (current.duration % 10 > 0) {
                    str = new StringBuffer(String.valueOf(current.duration / 10)).append(",").append(current.duration % 10).append("s").toString();
                }
                this.addTextLine(-1, Strings.durationLabel, str, (byte)0, 3);
            }
            if (current.rangeBonus > 0) {
                this.addTextLine(current.rangeBonus, Strings.rangeBonusLabel, "", (byte)0, 3);
            }
            // The extra bonus line is hidden when it equals the range bonus, so the same number is
            // never shown twice.
            if (current.extraBonus > 0 && current.rangeBonus != current.extraBonus) {
                this.addTextLine(current.extraBonus, Strings.extraBonusLabel, "", (byte)0, 3);
            }
            // Level 1 is the default, so a level line appears only from level 2 up.
            if (current.level > 1) {
                this.addTextLine(current.level, Strings.levelLabel, "", (byte)0, 3);
            }
        }
        if (this.selected) {
            ItemList list;
            // Types 3 and 4 look for their next tier in the passive catalog, all others in the
            // active catalog.
            if (this.skillType != 3 && this.skillType != 4) {
                list = Skill.activeSkills;
            }
            else {
                list = Skill.passiveSkills;
            }
            // next upgrade step of this skill, shown as a comparison block
            final Skill nextSkill = getSkillByParent(this, (this.skillType != 3 && this.skillType != 4) ? (byte)3 : (byte)12, list);
            // getSkillByParent forwards 3 or 12 to sendGetTemplate when the next tier is found but
            // not locked; the block is still drawn with the tier's current values.
            if (nextSkill != null) {
                this.addLine(" ", (byte)4, 0);
                this.addLine(new StringBuffer("[").append(Strings.nextLevelLabel).append("]").toString(), (byte)4, 0);
                this.drawDiff(width, this, nextSkill);
            }
        }
    }

    /**
     * Adds lines only for what differs between skill and its next tier skill2; a null skill2 adds
     * nothing.
     */
    private void drawDiff(final int width, final Skill skill, final Skill skill2) {
        if (skill2 == null) {
            return;
        }
        // The required level line keeps drawDetails' colour rule: style 6 while the player is
        // below skill2's level.
        if (skill.reqLevel != skill2.reqLevel) {
            this.addLine(new StringBuffer(String.valueOf(Strings.requiredLevelLabel)).append(".").append(skill2.reqLevel).toString(), (Game2.player.level < skill2.reqLevel) ? ((byte)6) : ((byte)0), 0);
        }
        // Each attribute of skill is matched by type against skill2's attributes; a match with
        // another value shows skill2's value, and a null entry in skill lists all of skill2's
        // attributes.
        for (int i = 0; i < skill.attributes.size(); ++i) {
            final AttrType attrType = (AttrType)skill.attributes.get(i);
            if (attrType != null) {
                for (int j = 0; j < skill2.attributes.size(); ++j) {
                    final AttrType attrType2 = (AttrType)skill2.attributes.get(j);
                    if (attrType.type == attrType2.type && attrType.value != attrType2.value) {
                        this.addAttrLine(attrType2.type, attrType2.value, 3);
                    }
                }
            }
            else {
                for (int k = 0; k < skill2.attributes.size(); ++k) {
                    final AttrType attrType3 = (AttrType)skill2.attributes.get(k);
                    this.addAttrLine(attrType3.type, attrType3.value, 3);
                }
            }
        }
        // Effects follow the same rule as attributes, except that a change in either param or
        // value counts.
        for (int i = 0; i < skill.effects2.size(); ++i) {
            final ItemBonus itemBonus = (ItemBonus)skill.effects2.get(i);
            if (itemBonus != null) {
                for (int j = 0; j < skill2.effects2.size(); ++j) {
                    final ItemBonus itemBonus2 = (ItemBonus)skill2.effects2.get(j);
                    if (itemBonus.type == itemBonus2.type && (itemBonus.param != itemBonus2.param || itemBonus.value != itemBonus2.value)) {
                        this.addEffectLine(itemBonus2.type, itemBonus2.param, itemBonus2.value, width, 0);
                    }
                }
            }
            else {
                for (int k = 0; k < skill2.effects2.size(); ++k) {
                    final ItemBonus itemBonus3 = (ItemBonus)skill2.effects2.get(k);
                    this.addEffectLine(itemBonus3.type, itemBonus3.param, itemBonus3.value, width, 0);
                }
            }
        }
        // Scalar stats are compared only when skill2's type is not 3, and each line appears only
        // when skill2's value differs and is positive (level only from 2 up).
        if (skill2.skillType != 3) {
            if (skill.attackBonus != skill2.attackBonus && skill2.attackBonus > 0) {
                this.addTextLine(skill2.attackBonus, Strings.attackBonusLabel, "", (byte)0, 3);
            }
            if (skill.duration != skill2.duration && skill2.duration > 0) {
                // Same tenths formatting as in drawDetails: 15 becomes "1,5s".
                String str = new StringBuffer(String.valueOf(skill2.duration / 10)).append("s").toString();
                if (skill2.duration % 10 > 0) {
                    str = new StringBuffer(String.valueOf(skill2.duration / 10)).append(",").append(skill2.duration % 10).append("s").toString();
                }
                this.addTextLine(-1, Strings.durationLabel, str, (byte)0, 3);
            }
            if (skill.rangeBonus != skill2.rangeBonus && skill2.rangeBonus > 0) {
                this.addTextLine(skill2.rangeBonus, Strings.rangeBonusLabel, "", (byte)0, 3);
            }
            if (skill.extraBonus != skill2.extraBonus && skill2.extraBonus > 0) {
                this.addTextLine(skill2.extraBonus, Strings.extraBonusLabel, "", (byte)0, 3);
            }
            if (skill.level != skill2.level && skill2.level > 1) {
                this.addTextLine(skill2.level, Strings.levelLabel, "", (byte)0, 3);
            }
        }
    }

    /**
     * Returns the first skill in list whose group matches, or null. A b other than -1 also sends
     * sendGetTemplate(b, group) when the match is not locked, but the match is still returned.
     */
    public static Skill getSkillById(final short group, final byte b, final ItemList list) {
        try {
            for (int i = 0; i < list.size(); ++i) {
                final Skill skill = (Skill)list.get(i);
                if (skill.group == group) {
                    if (b != -1 && !skill.locked) {
                        Network.getInstance().sendGetTemplate(b, group);
                    }
                    return skill;
                }
            }
        }
        catch (Exception ex) {
            new StringBuffer("-getSkill_idTem err:").append(ex.toString()).toString();
        }
        return null;
    }

    /**
     * Finds the next tier: same groupId and stars exactly one higher (tier 2 finds tier 3); the
     * request rule for b and locked is the same as in getSkillById.
     */
    private static Skill getSkillByParent(final Skill skill, final byte b, final ItemList list) {
        try {
            for (int i = 0; i < list.size(); ++i) {
                final Skill skill2 = (Skill)list.get(i);
                if (skill2.groupId == skill.groupId && skill2.stars == skill.stars + 1) {
                    if (b != -1 && !skill2.locked) {
                        Network.getInstance().sendGetTemplate(b, skill2.group);
                    }
                    return skill2;
                }
            }
        }
        catch (Exception ex) {
            new StringBuffer("-getSkill_idParent err:").append(ex.toString()).toString();
        }
        return null;
    }

    /**
     * Returns the first skill with the given groupId, so when several tiers share it, list order
     * decides which one comes back; no request is sent.
     */
    public static Skill getSkillByGroup(final short n, final ItemList list) {
        try {
            for (int i = 0; i < list.size(); ++i) {
                final Skill skill = (Skill)list.get(i);
                if (skill.groupId == n) {
                    return skill;
                }
            }
        }
        catch (Exception ex) {
            new StringBuffer("-getSkill_idParent err:").append(ex.toString()).toString();
        }
        return null;
    }

    /**
     * Rebuilds all four paint lists for the given grade, where a skill grade of 0 matches any
     * grade. Every catalog skill is unmarked first, learned copies then replace base tiers and are
     * marked, availability is computed, and the lists are sorted.
     */
    public static void getItemTypeName(final byte grade) {
        Skill.paintActiveSkills.clear();
        for (int i = 0; i < Skill.activeSkills.size(); ++i) {
            final Skill skill = (Skill)Skill.activeSkills.get(i);
            skill.setSelected(false);
            // Center entries are tier-1 skills of the grade that are not branches (types 5 and 6).
            if (skill.stars == 1 && (skill.grade == grade || skill.grade == 0) && skill.skillType != 5 && skill.skillType != 6) {
                Skill.paintActiveSkills.add(skill);
            }
        }
        Skill.paintActiveLeftSkills.clear();
        Skill.paintActiveRightSkills.clear();
        for (int i = 0; i < Skill.activeSkills.size(); ++i) {
            final Skill skill2 = (Skill)Skill.activeSkills.get(i);
            // A branch skill is added once for each center entry whose groupId equals its
            // requiredGroupId, so a branch whose center skill is missing for this grade is left
            // out.
            if (skill2.stars == 1 && (skill2.grade == grade || skill2.grade == 0) && (skill2.skillType == 5 || skill2.skillType == 6)) {
                for (int j = 0; j < Skill.paintActiveSkills.size(); ++j) {
                    if (((Skill)Skill.paintActiveSkills.get(j)).groupId == skill2.requiredGroupId) {
                        if (skill2.skillType == 5) {
                            Skill.paintActiveLeftSkills.add(skill2);
                        }
                        else if (skill2.skillType == 6) {
                            Skill.paintActiveRightSkills.add(skill2);
                        }
                    }
                }
            }
        }
        // A learned skill replaces the paint entry with the same groupId and is marked selected,
        // so the list shows the learned tier and its " +stars" name.
        for (int i = 0; i < GameState2.learnedActiveSkills.size(); ++i) {
            final Skill skill3 = (Skill)GameState2.learnedActiveSkills.get(i);
            if (skill3.skillType == 5) {
                for (int j = 0; j < Skill.paintActiveLeftSkills.size(); ++j) {
                    final Skill skill4 = (Skill)Skill.paintActiveLeftSkills.get(j);
                    if (skill3.groupId == skill4.groupId) {
                        Skill.paintActiveLeftSkills.remove(skill4);
                        skill3.setSelected(true);
                        Skill.paintActiveLeftSkills.add(skill3);
                    }
                }
            }
            else if (skill3.skillType == 6) {
                for (int j = 0; j < Skill.paintActiveRightSkills.size(); ++j) {
                    final Skill skill5 = (Skill)Skill.paintActiveRightSkills.get(j);
                    if (skill3.groupId == skill5.groupId) {
                        Skill.paintActiveRightSkills.remove(skill5);
                        skill3.setSelected(true);
                        Skill.paintActiveRightSkills.add(skill3);
                    }
                }
            }
            else {
                for (int j = 0; j < Skill.paintActiveSkills.size(); ++j) {
                    final Skill skill6 = (Skill)Skill.paintActiveSkills.get(j);
                    if (skill3.groupId == skill6.groupId) {
                        Skill.paintActiveSkills.remove(skill6);
                        skill3.setSelected(true);
                        Skill.paintActiveSkills.add(skill3);
                    }
                }
            }
        }
        // Must run after the swaps, since updateAvailability reads the center entries' stars and
        // the selected flags of the opposite branch.
        for (int i = 0; i < Skill.paintActiveSkills.size(); ++i) {
            ((Skill)Skill.paintActiveSkills.get(i)).updateAvailability();
        }
        for (int i = 0; i < Skill.paintActiveLeftSkills.size(); ++i) {
            ((Skill)Skill.paintActiveLeftSkills.get(i)).updateAvailability();
        }
        for (int i = 0; i < Skill.paintActiveRightSkills.size(); ++i) {
            ((Skill)Skill.paintActiveRightSkills.get(i)).updateAvailability();
        }
        Skill.paintPassiveSkills.clear();
        for (int i = 0; i < Skill.passiveSkills.size(); ++i) {
            final Skill skill7 = (Skill)Skill.passiveSkills.get(i);
            skill7.setSelected(false);
            // Passive entries use the same tier-1 and grade rule, but branch types are not kept
            // apart.
            if (skill7.stars == 1 && (skill7.grade == grade || skill7.grade == 0)) {
                Skill.paintPassiveSkills.add(skill7);
            }
        }
        for (int i = 0; i < GameState2.learnedPassiveSkills.size(); ++i) {
            final Skill skill8 = (Skill)GameState2.learnedPassiveSkills.get(i);
            for (int j = 0; j < Skill.paintPassiveSkills.size(); ++j) {
                final Skill skill9 = (Skill)Skill.paintPassiveSkills.get(j);
                if (skill8.groupId == skill9.groupId) {
                    Skill.paintPassiveSkills.remove(skill9);
                    skill8.setSelected(true);
                    Skill.paintPassiveSkills.add(skill8);
                }
            }
        }
        for (int i = 0; i < Skill.paintPassiveSkills.size(); ++i) {
            ((Skill)Skill.paintPassiveSkills.get(i)).updateAvailability();
        }
        // Sorting comes last, so the learned copies added at the ends of the lists take their
        // sorted places.
        Item.sortByWeight(Skill.paintActiveSkills);
        Item.sortByWeight(Skill.paintPassiveSkills);
        Item.sortByWeight(Skill.paintActiveLeftSkills);
        Item.sortByWeight(Skill.paintActiveRightSkills);
        // Marks that the skill lists have been rebuilt.
        NetState.skillsChanged = true;
    }

    /**
     * Maps 0 to 84 to fixed codes by direct comparison: 2 gives 110, 37 gives 31, and several
     * inputs share a code, such as 2 and 44, which both give 110.
     */
    public static short mapSkillCode(final short n) {
        if (n == 0) {
            return 24;
        }
        if (n == 1) {
            return 30;
        }
        if (n == 2) {
            return 110;
        }
        if (n == 3) {
            return 32;
        }
        if (n == 4) {
            return 50;
        }
        if (n == 5) {
            return 28;
        }
        if (n == 6) {
            return 34;
        }
        if (n == 7) {
            return 36;
        }
        if (n == 8) {
            return 25;
        }
        if (n == 9) {
            return 40;
        }
        if (n == 10) {
            return 37;
        }
        if (n == 11) {
            return 38;
        }
        if (n == 12) {
            return 26;
        }
        if (n == 13) {
            return 51;
        }
        if (n == 14) {
            return 39;
        }
        if (n == 15) {
            return 33;
        }
        if (n == 16) {
            return 45;
        }
        if (n == 17) {
            return 102;
        }
        if (n == 18) {
            return 103;
        }
        if (n == 19) {
            return 32;
        }
        if (n == 20) {
            return 94;
        }
        if (n == 21) {
            return 48;
        }
        if (n == 22) {
            return 109;
        }
        if (n == 23) {
            return 105;
        }
        if (n == 24) {
            return 27;
        }
        if (n == 25) {
            return 106;
        }
        if (n == 26) {
            return 49;
        }
        if (n == 27) {
            return 111;
        }
        if (n == 28) {
            return 29;
        }
        if (n == 29) {
            return 113;
        }
        if (n == 30) {
            return 33;
        }
        if (n == 31) {
            return 114;
        }
        if (n == 32) {
            return 115;
        }
        if (n == 33) {
            return 116;
        }
        if (n == 34) {
            return 124;
        }
        if (n == 35) {
            return 47;
        }
        if (n == 36) {
            return 117;
        }
        if (n == 37) {
            return 31;
        }
        if (n == 38) {
            return 39;
        }
        if (n == 39) {
            return 47;
        }
        if (n == 40) {
            return 118;
        }
        if (n == 41) {
            return 126;
        }
        if (n == 42) {
            return 51;
        }
        if (n == 43) {
            return 51;
        }
        if (n == 44) {
            return 110;
        }
        if (n == 45) {
            return 30;
        }
        if (n == 46) {
            return 45;
        }
        if (n == 47) {
            return 38;
        }
        if (n == 48) {
            return 39;
        }
        if (n == 49) {
            return 49;
        }
        if (n == 50) {
            return 42;
        }
        if (n == 51) {
            return 48;
        }
        if (n == 52) {
            return 27;
        }
        if (n == 53) {
            return 114;
        }
        if (n == 54) {
            return 43;
        }
        if (n == 55) {
            return 39;
        }
        if (n == 56) {
            return 105;
        }
        if (n == 57) {
            return 106;
        }
        if (n == 58) {
            return 36;
        }
        if (n == 59) {
            return 116;
        }
        if (n == 60) {
            return 29;
        }
        if (n == 61) {
            return 30;
        }
        if (n == 62) {
            return 32;
        }
        if (n == 63) {
            return 104;
        }
        if (n == 64) {
            return 103;
        }
        if (n == 65) {
            return 130;
        }
        if (n == 66) {
            return 131;
        }
        if (n == 67) {
            return 132;
        }
        if (n == 68) {
            return 36;
        }
        if (n == 69) {
            return 27;
        }
        if (n == 70) {
            return 130;
        }
        if (n == 71) {
            return 45;
        }
        if (n == 72) {
            return 27;
        }
        if (n == 73) {
            return 47;
        }
        if (n == 74) {
            return 134;
        }
        if (n == 75) {
            return 103;
        }
        if (n == 76) {
            return 131;
        }
        if (n == 77) {
            return 39;
        }
        if (n == 78) {
            return 33;
        }
        if (n == 79) {
            return 29;
        }
        if (n == 80) {
            return 28;
        }
        if (n == 81) {
            return 28;
        }
        if (n == 82) {
            return 33;
        }
        if (n == 83) {
            return 130;
        }
        if (n == 84) {
            return 50;
        }
        // Any value outside 0 to 84, negatives included, gives 140.
        return 140;
    }

    /**
     * For grades 1 to 4, checks n against the five base ids of skillIdTable[b] and then the ten
     * ids of extraSkillIdTable[b]. Example: b = 2 and n = 204 match skillIdTable[2][1] and give 8,
     * while n = 205 matches extraSkillIdTable[2][2] and gives 56.
     */
    public static short mapSkillCodeByType(final short n, final byte b) {
        if (b == 1) {
            if (n == Skill.skillIdTable[b][0]) {
                return 0;
            }
            if (n == Skill.skillIdTable[b][1]) {
                return 93;
            }
            if (n == Skill.skillIdTable[b][2]) {
                return 11;
            }
            if (n == Skill.skillIdTable[b][3]) {
                return 12;
            }
            if (n == Skill.skillIdTable[b][4]) {
                return 13;
            }
            if (n == Skill.extraSkillIdTable[b][0]) {
                return 83;
            }
            if (n == Skill.extraSkillIdTable[b][1]) {
                return 84;
            }
            if (n == Skill.extraSkillIdTable[b][2]) {
                return 87;
            }
            if (n == Skill.extraSkillIdTable[b][3]) {
                return 88;
            }
            if (n == Skill.extraSkillIdTable[b][4]) {
                return 85;
            }
            if (n == Skill.extraSkillIdTable[b][5]) {
                return 86;
            }
            if (n == Skill.extraSkillIdTable[b][6]) {
                return 89;
            }
            if (n == Skill.extraSkillIdTable[b][7]) {
                return 90;
            }
            if (n == Skill.extraSkillIdTable[b][8]) {
                return 91;
            }
            if (n == Skill.extraSkillIdTable[b][9]) {
                return 92;
            }
            // An id not in grade 1's rows falls back to 0; grades 2, 3 and 4 fall back to 1, 2 and
            // 3.
            return 0;
        }
        else if (b == 2) {
            if (n == Skill.skillIdTable[b][0]) {
                return 1;
            }
            if (n == Skill.skillIdTable[b][1]) {
                return 8;
            }
            if (n == Skill.skillIdTable[b][2]) {
                return 7;
            }
            if (n == Skill.skillIdTable[b][3]) {
                return 9;
            }
            if (n == Skill.skillIdTable[b][4]) {
                return 10;
            }
            if (n == Skill.extraSkillIdTable[b][0]) {
                return 52;
            }
            if (n == Skill.extraSkillIdTable[b][1]) {
                return 53;
            }
            if (n == Skill.extraSkillIdTable[b][2]) {
                return 56;
            }
            if (n == Skill.extraSkillIdTable[b][3]) {
                return 57;
            }
            if (n == Skill.extraSkillIdTable[b][4]) {
                return 54;
            }
            if (n == Skill.extraSkillIdTable[b][5]) {
                return 55;
            }
            if (n == Skill.extraSkillIdTable[b][6]) {
                return 58;
            }
            if (n == Skill.extraSkillIdTable[b][7]) {
                return 59;
            }
            if (n == Skill.extraSkillIdTable[b][8]) {
                return 60;
            }
            if (n == Skill.extraSkillIdTable[b][9]) {
                return 61;
            }
            return 1;
        }
        else if (b == 3) {
            if (n == Skill.skillIdTable[b][0]) {
                return 2;
            }
            if (n == Skill.skillIdTable[b][1]) {
                return 19;
            }
            if (n == Skill.skillIdTable[b][2]) {
                return 18;
            }
            if (n == Skill.skillIdTable[b][3]) {
                return 20;
            }
            if (n == Skill.skillIdTable[b][4]) {
                return 21;
            }
            if (n == Skill.extraSkillIdTable[b][0]) {
                return 62;
            }
            if (n == Skill.extraSkillIdTable[b][1]) {
                return 63;
            }
            if (n == Skill.extraSkillIdTable[b][2]) {
                return 66;
            }
            if (n == Skill.extraSkillIdTable[b][3]) {
                return 67;
            }
            if (n == Skill.extraSkillIdTable[b][4]) {
                return 64;
            }
            if (n == Skill.extraSkillIdTable[b][5]) {
                return 65;
            }
            if (n == Skill.extraSkillIdTable[b][6]) {
                return 68;
            }
            if (n == Skill.extraSkillIdTable[b][7]) {
                return 69;
            }
            if (n == Skill.extraSkillIdTable[b][8]) {
                return 70;
            }
            if (n == Skill.extraSkillIdTable[b][9]) {
                return 72;
            }
            return 2;
        }
        else if (b == 4) {
            if (n == Skill.skillIdTable[b][0]) {
                return 3;
            }
            if (n == Skill.skillIdTable[b][1]) {
                return 15;
            }
            if (n == Skill.skillIdTable[b][2]) {
                return 14;
            }
            if (n == Skill.skillIdTable[b][3]) {
                return 16;
            }
            if (n == Skill.skillIdTable[b][4]) {
                return 17;
            }
            if (n == Skill.extraSkillIdTable[b][0]) {
                return 73;
            }
            if (n == Skill.extraSkillIdTable[b][1]) {
                return 74;
            }
            if (n == Skill.extraSkillIdTable[b][2]) {
                return 77;
            }
            if (n == Skill.extraSkillIdTable[b][3]) {
                return 78;
            }
            if (n == Skill.extraSkillIdTable[b][4]) {
                return 75;
            }
            if (n == Skill.extraSkillIdTable[b][5]) {
                return 76;
            }
            if (n == Skill.extraSkillIdTable[b][6]) {
                return 79;
            }
            if (n == Skill.extraSkillIdTable[b][7]) {
                return 80;
            }
            if (n == Skill.extraSkillIdTable[b][8]) {
                return 81;
            }
            if (n == Skill.extraSkillIdTable[b][9]) {
                return 81;
            }
            return 3;
        }
        else {
            // Any other grade, 0 included, returns n itself as the code.
            return n;
        }
    }

    /**
     * True for 101, 102, 301 and 302, read from the tables at call time, so the tables must exist.
     */
    public static boolean isKeyBranchOne(final short n) {
        return n == Skill.skillIdTable[1][0] || n == Skill.extraSkillIdTable[1][0] || n == Skill.skillIdTable[3][0] || n == Skill.extraSkillIdTable[3][0];
    }

    /**
     * True for 204, 205 and 206 with the tables as built by cinitclone.
     */
    public static boolean isKeyBranchTwo(final short n) {
        return n == Skill.skillIdTable[2][1] || n == Skill.extraSkillIdTable[2][2] || n == Skill.extraSkillIdTable[2][3];
    }

    /**
     * True for 307, 308 and 309 with the tables as built by cinitclone.
     */
    public static boolean isKeyBranchThree(final short n) {
        return n == Skill.skillIdTable[3][2] || n == Skill.extraSkillIdTable[3][4] || n == Skill.extraSkillIdTable[3][5];
    }

    /**
     * True for 304 and 306 with the tables as built by cinitclone.
     */
    public static boolean isKeyBranchFour(final short n) {
        return n == Skill.skillIdTable[3][1] || n == Skill.extraSkillIdTable[3][3];
    }

    /**
     * Returns a new list holding the left command for b = 0 or the right command for b = 1, and
     * only when the skill is available; otherwise the list is empty.
     */
    public final ItemList getStatInfo(final byte b) {
        final ItemList list = new ItemList("getActionInven");
        if (this.available) {
            if (b == 0) {
                list.add(Game.actionLeft.command);
            }
            else if (b == 1) {
                list.add(Game.actionRight.command);
            }
        }
        return list;
    }

    /**
     * Available means reqLevel is at most the player's level. A branch skill also needs its center
     * skill in the center list at 5 stars or more, and no selected skill of the opposite branch
     * may share its requiredGroupId.
     */
    private void updateAvailability() {
        if (this.reqLevel <= Game2.player.level) {
            this.available = true;
        }
        else {
            this.available = false;
        }
        if (this.available) {
            // a left branch skill is checked against the right branch list and vice versa
            if (this.skillType == 5) {
                // Example: a left skill whose center skill has 4 stars becomes unavailable. The
                // checks run once per entry of the right list, so with an empty right list only
                // the level test applies.
                for (int i = 0; i < Skill.paintActiveRightSkills.size(); ++i) {
                    final Skill skill = (Skill)Skill.paintActiveRightSkills.get(i);
                    if (skill != null) {
                        final Skill skill2 = getSkillByGroup(this.requiredGroupId, Skill.paintActiveSkills);
                        if (skill2 != null) {
                            if (skill2.stars < 5) {
                                this.available = false;
                            }
                            if (this.requiredGroupId == skill.requiredGroupId && skill.selected) {
                                this.available = false;
                            }
                        }
                        else {
                            this.available = false;
                        }
                    }
                }
            }
            else if (this.skillType == 6) {
                // Mirror of the left branch rule: right skills are tested once per entry of the
                // left list.
                for (int j = 0; j < Skill.paintActiveLeftSkills.size(); ++j) {
                    final Skill skill3 = (Skill)Skill.paintActiveLeftSkills.get(j);
                    if (skill3 != null) {
                        final Skill skill4 = getSkillByGroup(this.requiredGroupId, Skill.paintActiveSkills);
                        if (skill4 != null) {
                            if (skill4.stars < 5) {
                                this.available = false;
                            }
                            if (this.requiredGroupId == skill3.requiredGroupId && skill3.selected) {
                                this.available = false;
                            }
                        }
                        else {
                            this.available = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * For branch skills a level of 0 falls back to the level of the learned active skill whose
     * groupId is requiredGroupId, so that skill must be learned whenever the own level is 0.
     */
    public final short createAltIcon() {
        if (this.skillType == 5 || this.skillType == 6) {
            short level = this.level;
            if (this.level == 0) {
                final Skill skillById = getSkillByGroup(this.requiredGroupId, GameState2.learnedActiveSkills);
                level = skillById.level;
            }
            return level;
        }
        return this.level;
    }

    /**
     * Returns rangeBonus, where a branch skill with 0 borrows the learned base skill's value: 0
     * with a base value of 15 gives 15.
     */
    public final short updateHeight() {
        if (this.skillType == 5 || this.skillType == 6) {
            short rangeBonus = this.rangeBonus;
            if (this.rangeBonus == 0) {
                final Skill skillById = getSkillByGroup(this.requiredGroupId, GameState2.learnedActiveSkills);
                rangeBonus = skillById.rangeBonus;
            }
            return rangeBonus;
        }
        return this.rangeBonus;
    }

    /**
     * Same zero fallback to the learned base skill, for extraBonus.
     */
    public final short getExtraBonus() {
        if (this.skillType == 5 || this.skillType == 6) {
            short extraBonus = this.extraBonus;
            if (this.extraBonus == 0) {
                final Skill skillById = getSkillByGroup(this.requiredGroupId, GameState2.learnedActiveSkills);
                extraBonus = skillById.extraBonus;
            }
            return extraBonus;
        }
        return this.extraBonus;
    }

    /**
     * Same zero fallback, for duration in tenths: a branch duration of 0 with a base of 30 returns
     * 30.
     */
    public final short getDuration() {
        if (this.skillType == 5 || this.skillType == 6) {
            short duration = this.duration;
            if (this.duration == 0) {
                final Skill skillById = getSkillByGroup(this.requiredGroupId, GameState2.learnedActiveSkills);
                duration = skillById.duration;
            }
            return duration;
        }
        return this.duration;
    }

    /**
     * Same zero fallback, for attackBonus.
     */
    public final short getAttackBonus() {
        if (this.skillType == 5 || this.skillType == 6) {
            short attackBonus = this.attackBonus;
            if (this.attackBonus == 0) {
                final Skill skillById = getSkillByGroup(this.requiredGroupId, GameState2.learnedActiveSkills);
                attackBonus = skillById.attackBonus;
            }
            return attackBonus;
        }
        return this.attackBonus;
    }

    /**
     * Branch skills always take the icon index of the learned base skill, even when their own is
     * set, so the base must be learned.
     */
    public final short getX() {
        if (this.skillType == 5 || this.skillType == 6) {
            final Skill skillById = getSkillByGroup(this.requiredGroupId, GameState2.learnedActiveSkills);
            return skillById.iconIndex;
        }
        return this.iconIndex;
    }

    /**
     * True only for a branch skill whose learned base skill has type 2; as a side effect it copies
     * the base's extraLevel onto this skill.
     */
    public final boolean linksToBonus() {
        boolean b = false;
        if (this.skillType == 5 || this.skillType == 6) {
            final Skill skillById = getSkillByGroup(this.requiredGroupId, GameState2.learnedActiveSkills);
            if (skillById != null && skillById.skillType == 2) {
                b = true;
                this.extraLevel = skillById.extraLevel;
            }
        }
        return b;
    }

    /**
     * Refills each pending skill from the locked catalog entry with the same group, using the
     * passive catalog for types 3 and 4. A filled skill is removed and the others wait for a later
     * call.
     */
    public static void refreshSkillInfo() {
        for (int i = 0; i < Skill.skillInfoData.size(); ++i) {
            final Skill skill = (Skill)Skill.skillInfoData.get(i);
            ItemList list;
            if (skill.skillType == 3 || skill.skillType == 4) {
                list = Skill.passiveSkills;
            }
            else {
                list = Skill.activeSkills;
            }
            final Skill skillById = getSkillById(skill.group, (byte)(-1), list);
            if (skillById != null && skillById.locked) {
                // The pending skill's own stars is kept, so ownerName in init uses that value and
                // not the catalog tier's.
                skill.init(skillById.name, skillById.description, skillById.iconIndex, skillById.skillType, skillById.reqLevel, skillById.grade, skillById.damage, skillById.attackBonus, skillById.duration, skillById.rangeBonus, skillById.stage, skillById.level, skillById.extraBonus);
                Skill.skillInfoData.remove(i);
                // Removing shifts the next element into index i, so stepping back keeps it from
                // being skipped: after removing index 0, the loop looks at index 0 again.
                --i;
            }
        }
    }

    /**
     * Drops every static list and id table; cinitclone must run again before any static method or
     * skill lookup is used.
     */
    public static void clears() {
        Skill.skillInfoData = null;
        Skill.activeSkills = null;
        Skill.passiveSkills = null;
        Skill.paintActiveSkills = null;
        Skill.paintActiveLeftSkills = null;
        Skill.paintActiveRightSkills = null;
        Skill.paintPassiveSkills = null;
        Skill.skillIdTable = null;
        Skill.extraSkillIdTable = null;
        Skill.costTable = null;
    }
}
