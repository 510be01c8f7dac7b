/*
 * Holds skill templates parsed from server data streams and arranges them for the skill screens.
 * The load methods parse records into the shared active and passive lists, and a newly read entry
 * replaces any older one with the same template id. getTypeName then filters those lists by class
 * type and first upgrade level into the paint lists, swaps in the player's owned skills, and sets
 * each entry's availability, which for kind 5 and 6 skills depends on the state of their line
 * skill. Tooltips are built from a skill's own fields and, for a selected skill, from what changes
 * in the entry one upgrade level higher in the same group. The static lists are created by
 * cinitclone and set to null by clears, so every static method that reads them needs cinitclone to
 * have run after the last clears.
 */
package game8;

import com.team.sttt2.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One skill entry, either a template from server data or an owned skill; it fills inherited Item
 * fields such as idTemplate, levelUpgrade, slotIndex, classType and iconId alongside its own
 * stats.
 */
public final class Skill extends Item{
    /**
     * Filled from the rate value of each record, not from the required level. Values above 1 get
     * their own tooltip line, and for kind 2 skills in groups 110 and 210 they select tier 2
     * instead of tier 1.
     */
    private byte level;// giai doan skill
    private short attackBonus;
    /**
     * Held in tenths of a second: the tooltip shows 25 as "2,5s" and 30 as "3s".
     */
    private short cooldown3;
    private short rangeBonus;
    private short speedBonus;
    private byte extraLevel;
    /**
     * Kinds 3 and 4 route lookups to the passive list, kinds 5 and 6 are left and right branch
     * skills that borrow zero stats from their line skill, and kind 2 is the only kind that gets a
     * nonzero tier from init.
     */
    public byte kind4; //la item nao
    /**
     * Set from the group id at the head of each record; entries of one group differ by
     * levelUpgrade, and findParentSkill steps through them one level at a time.
     */
    public short group;
    /**
     * For kind 5 and 6 skills this is the group of the skill they hang from; it is matched against
     * group in getTypeName, updateAvailability and the stat getters.
     */
    public short lineId;// group cua skill cha
    public byte tier2;
    /**
     * Holds PosInfo pairs of attribute id (x) and value (y), filled in stream order by loadSkill.
     */
    private ObjectList attributes = new ObjectList("vecAtt");
    /**
     * Holds ItemRecord entries, compared by code in paintDiff and listed by code, quality and
     * amount in tooltips.
     */
    private ObjectList effects = new ObjectList("vecEff");
    /**
     * True only on an owned skill that getTypeName has put in place of the template of its group.
     */
    public boolean selected;// skill dang su dung
    /**
     * Recomputed by updateAvailability each time getTypeName rebuilds the paint lists.
     */
    public boolean available;// co the su dung
    /**
     * Computed by mapSkillIconForKind from the group id and class type when the entry is built.
     */
    public short slot;

    /**
     * Skills still waiting for full data; refreshSkillDonate fills each one from a loaded entry
     * with the same id and then drops it from this list.
     */
    private static ObjectList skillDonotVec;
    /**
     * Active templates from loadSkillData and loadDefaultSkillData; entries are unique by
     * idTemplate because each load removes or skips an existing id first.
     */
    public static ObjectList activeSkills;
    public static ObjectList passiveSkills;

    /**
     * Upgrade level 1 active skills of the current class, not of kind 5 or 6, with owned skills
     * swapped in.
     */
    public static ObjectList paintActiveSkills;
    /**
     * Kind 5 entries whose line skill is in paintActiveSkills; paintActiveRight holds the kind 6
     * entries chosen the same way.
     */
    public static ObjectList paintActiveLeft;
    public static ObjectList paintActiveRight;
    public static ObjectList paintPassiveSkills;

    /**
     * Row index is the kind value passed to mapSkillIconForKind, so only rows 1 to 4 are read
     * there; each of those rows holds the five base group ids of one kind.
     */
    public static short[][] baseIds;
    /**
     * Row per kind with the ten other group ids of that kind, paired with baseIds in
     * mapSkillIconForKind and the isTier checks.
     */
    private static short[][] altIds;

    /**
     * Laid out like baseIds, five rows of five values.
     */
    public static short[][] costTable;
    static {
        Static.regClass(11);
        // Runs when the class loads, so the lists exist before any load method adds to them.
        cinitclone();
    }
    /**
     * Builds fresh empty lists and id tables; calling it again drops every skill loaded so far.
     */
    public static void cinitclone() {
        skillDonotVec = new ObjectList("Skill_Info.vecSkillDonotData");
        activeSkills = new ObjectList("vec_Active_Skill");
        passiveSkills =new ObjectList("vec_Passive_Skill");
        paintActiveSkills = new ObjectList("vecPaint_Active_Sk");
        paintActiveLeft = new ObjectList("vecPaint_Active_Sk_Left");
        paintActiveRight = new ObjectList("vecPaint_Active_Sk_Right");
        paintPassiveSkills = new ObjectList("vecPaint_Passive_Sk");
        baseIds = new short[][]{
                        { 101, 201, 301, 401, 101 },
                        { 101, 104, 107, 110, 113 },
                        { 201, 204, 207, 210, 213 },
                        { 301, 304, 307, 310, 313 },
                        { 401, 404, 407, 410, 413 },
        };
        altIds = new short[][]{
                        { 102, 103, 105, 106, 108, 109, 111, 112, 114, 115},
                        { 102, 103, 105, 106, 108, 109, 111, 112, 114, 115},
                        { 202, 203, 205, 206, 208, 209, 211, 212, 214, 215},
                        { 302, 303, 305, 306, 308, 309, 311, 312, 314, 315},
                        { 402, 403, 405, 406, 408, 409, 411, 412, 414, 415} };
        costTable = new short[][] { { 1000, 2000, 3000, 4000, 1000 },
        { 1000, 1025, 1050, 1075, 1100 }, { 2000, 2025, 2050, 2075, 2100 },
                { 3000, 3025, 3050, 3075, 3100 },
                { 4000, 4025, 4050, 4075, 4100 },};
    }
    /**
     * Sets the four fields that init leaves alone, so refreshSkillDonate can rerun init with
     * another skill's data without changing this entry's id, group, upgrade level or line. The
     * level parameter becomes slotIndex, the required player level, while rate becomes the level
     * field.
     */
    private Skill(short idTemplate, short group, String name, String detail,
            short iconid, byte kind, short level, byte type, short slot, short levelUpgrade,
            short atkBonus, short cooldown, short rangeBonus,
            byte extraLevel, byte rate, short speedBonus, short lineId) {
        this.idTemplate = idTemplate;
        this.group = group;
        this.levelUpgrade = levelUpgrade;
        this.lineId = lineId;
        init(name, detail, iconid, kind, level, type, slot, atkBonus, cooldown,
                rangeBonus, extraLevel, rate, speedBonus);
    }

    private void init(String name, String detail, short iconid, byte kind, short level,
            byte type, short slot, short atkBonus, short cooldown,
            short rangeBonus, byte extraLevel, byte rate, short speedBonus) {
        this.name = name;
        this.detail = detail;
        this.iconId = iconid;
        this.kind4 = kind;
        // Required player level: compared with Pointer.current.level for availability and for the
        // tooltip colour 6 shown when the player is below it.
        this.slotIndex = level;
        this.classType = type;
        this.slot = slot;
        this.attackBonus = atkBonus;
        this.cooldown3 = cooldown;
        this.rangeBonus = rangeBonus;
        this.extraLevel = extraLevel;
        this.level = rate;
        this.speedBonus = speedBonus;
        // Both flags start false here, also when refreshSkillDonate reruns init; getTypeName sets
        // them again.
        this.selected = false;
        this.available = false;
        // With levelUpgrade 2 a name "A" becomes "A +2"; with 0 or below the name is left bare.
        this.displayName = this.name + (this.levelUpgrade > 0 ? (" +" + this.levelUpgrade) : "");
        // Only kind 2 gets a nonzero tier: groups 110 and 210 give 2 when level is above 1 and 1
        // otherwise, groups 310 and 410 always give 3, and every other case gives 0.
        byte k = this.kind4;
        short group = this.group;
        byte level2 = this.level;
        if (k==2) {
            if (group==110) {
                this.tier2 = (byte) (level2>1?2:1);
            }else if (group==210) {
                this.tier2 = (byte) (level2>1?2:1);
            }else if (group==310) {
                this.tier2 = (byte) 3;
            }else if (group==410) {
                this.tier2 = (byte) 3;
            }else {
                this.tier2 = (byte) 0;
            }
        }else {
            this.tier2 = (byte) 0;
        }
    }

    /**
     * Once this runs, the suffix follows the selected flag rather than levelUpgrade: selected
     * shows " +" and the upgrade level, unselected shows the bare name.
     */
    private void setSelected(boolean ele) {
        this.selected = ele;
        displayName = this.name+(ele?(" +" + levelUpgrade) :"");
    }

    /**
     * Types 4, 5 and 6 read from their own shared image caches; any other type passes a fresh
     * empty ValueStore. An exception is printed and null is returned, which the paint methods draw
     * as a placeholder.
     */
    public static TimedHolder loadIcon(byte i, short icon) {
        TimedHolder img = null;
        try {
            ValueStore cache = new ValueStore();
            if (i == 4) {
                cache = ImageCache.cache4000;
            } else if (i == 5) {
                cache = ImageCache.cache4500;
            } else if (i == 6) {
                cache = ImageCache.cache5000;
            }
            img= ImageCache.loadImage(i, icon, cache);
        } catch (Exception e) {
            e.printStackTrace();
        }return img;
    }

    /**
     * Reads one group record: group id, name, detail, icon id, kind, class type, extra level and
     * line id, then a byte count of items. Each item becomes its own Skill sharing the header
     * fields and carries its own stats, effect list and attribute list. An exception stops the
     * record midway; items already added stay in data, and the caller's stream is left wherever
     * the read stopped.
     */
    public static void loadSkill(DataInputStream dis, ObjectList data) {
        Skill skill = null;
        try {
            short msg_id = dis.readShort();
            String s1;
            String s2;
            short iconid;
            byte kind ;
            byte type ;
            byte extraLevel ;
            short attackBonus ;
            short cooldown;
            short rangeBonus;
            short lineId;
            byte numItem ;
            short idTemplate ;
            short slot ;
            short level ;
            short levelUpgrade ;
            byte rate ;
            short speedBonus;
            
            s1 = dis.readUTF();	// name
            s2 = dis.readUTF(); // detail
            iconid = dis.readShort();
            kind = dis.readByte();
            type = dis.readByte();
            extraLevel = dis.readByte();
            lineId = dis.readShort();
            numItem = dis.readByte();
            for (int i = 0; i < numItem; i++) {
                idTemplate = dis.readShort();
                level = dis.readShort();
                levelUpgrade = dis.readShort();
                attackBonus = dis.readShort();
                cooldown = dis.readShort();
                rangeBonus = dis.readShort();
                rate = dis.readByte();
                speedBonus = dis.readShort();
                // The slot comes from the group id and class type, not from the item's own fields.
                slot =	mapSkillIconForKind(msg_id,type);
                skill = new Skill(idTemplate, msg_id, s1,
                        s2, iconid, kind, level, type, slot, levelUpgrade,
                        attackBonus, cooldown, rangeBonus, extraLevel, rate,
                        speedBonus, lineId);

                byte numEffect = dis.readByte();
                skill.effects.clear();
                for (int j = 0; j < numEffect; j++) {
                    short idParam = dis.readShort();
                    short level1 = dis.readShort();
                    // levelUpgrade is reused for the third effect value; the skill was already
                    // built, so its own upgrade level is not changed.
                    levelUpgrade = dis.readShort();
                    ItemRecord ta = new ItemRecord(idParam, level1, levelUpgrade);
                    skill.effects.add(ta);
                }
                skill.attributes.clear();
                byte numAttribute = dis.readByte();// numAttribute active
                for (int j = 0; j < numAttribute; j++) {
                    byte id_att = dis.readByte();
                    short level2 = dis.readShort();
                    PosInfo info = new PosInfo(id_att, level2);
                    skill.attributes.add(info);
                }
                // Marks the entry as carrying full data: findSkill and findParentSkill send no
                // template request for it, and refreshSkillDonate copies only from such entries.
                skill.isSpecial = true;
                Skill sld;
                // Passing -1 as the type makes the lookup send no request; an older entry with the
                // same id is removed, and the new one is appended at the end.
                if ((sld = Skill.findSkill(skill.idTemplate, (byte) -1, data)) != null) {
                    data.remove(sld);                    
                }
                data.add(skill);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no stream it asks the server for skill data, passing the stored version, and returns.
     * Otherwise it reads a version byte and a count, then parses that many group records into
     * activeSkills. On any exception the remaining records are skipped and neither the flag nor
     * the version is updated.
     */
    public static void loadSkillData(DataInputStream dis, boolean isInit) {
        if (dis == null) {
            NetCommands.getInstance().sendGetSkillData(NetCommands.state);
            return;
        }
        byte version = 0;
        short numSkill = 0;
        try {
            version = dis.readByte();
            numSkill = dis.readShort();
            for (int i = 0; i < numSkill; i++) {
                Skill.loadSkill(dis, activeSkills);
            }
            // Flag 3 and the stored version change only after every record parsed.
            NetCommands.getInstance().flags[3] = true;
            NetCommands.state = version;
            if (isInit) {
                // Saves the version byte and NetCommands.targetY as one record, written only on
                // the initial load.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                try {
                    dos.writeByte(NetCommands.state);
                    dos.writeShort(NetCommands.targetY);
                    GameMidlet.saveRecord("MAIN_" + "verdataSkill", bos.toByteArray());
                    dos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            new StringBuffer("Err LoadDataSkill:").append(ex.toString()).toString();
        }
    }

    /**
     * Passive counterpart of loadSkillData: request type 12 when no stream is given, no version
     * byte, records go to passiveSkills, and flag 12 is set only after all records parsed.
     */
    public static void loadPassiveSkillData(DataInputStream dis, boolean isInit) {
        if (dis == null) {
            NetCommands.getInstance().sendGetData((byte) 12);
            return;
        }
        short numSkill = 0;
        try {
            numSkill = dis.readShort();
            for (int i = 0; i < numSkill; i++) {
                Skill.loadSkill(dis, passiveSkills);
            }
            NetCommands.getInstance().flags[12] = true;
            if (isInit) {
                // Saves NetCommands.itemCount under the passive key only when isInit is true.
                SaveManager.saveShort(NetCommands.itemCount, "verdataSkill_passive");
            }
        } catch (Exception ex) {
            new StringBuffer("Err LoadDataSkill_Passive:").append(ex.toString()).toString();
        }
    }

    /**
     * Reads short default records: group id, icon id, a byte used as class type, then one id,
     * cooldown and range. Name and detail stay empty, kind is 0, and required level, upgrade
     * level, rate and speed are all 1. A default is added only when activeSkills has no entry with
     * that id, so server-loaded entries win and keep their place.
     */
    public static void loadDefaultSkillData(DataInputStream dis, boolean isInit) {
        if (dis == null) {
            NetCommands.getInstance().sendGetData((byte) 11);
            return;
        }
        Skill skill = null;
        try {
            byte numType = dis.readByte();			//So loai tam skill active bst
            for (int i = 0; i < numType; i++) {
                // Each record has its own catch, so a failing record is printed and the loop goes
                // on reading from wherever the stream stopped.
                try {
                    short msg_id = dis.readShort();
                    short iconid;
                    String s1;
                    byte rate ;
                    String s2;
                    short idTemplate ;
                    short atkBonus;
                    short cooldown;
                    short rangeBonus ;
                    short slot ;
                    
                    s1 = "";// name
                    s2 = "";// detail
                    iconid = dis.readShort();
                    rate = dis.readByte();

                    // Runs exactly once: each default record carries one item.
                    for (int j = 0; j < 1; j++) {
                        idTemplate = dis.readShort(); // id
                        // Attack is not in the stream; it is drawn from
                        // MathUtil.randomInRange(0x05, 0x14), so it can differ on every load.
                        atkBonus = (short)MathUtil.randomInRange(0x05, 0x14);
                        cooldown = dis.readShort();
                        rangeBonus = dis.readShort();
                        // The class type byte also serves as the kind for slot mapping, so a type
                        // of 1 to 4 maps through baseIds and altIds while any other value returns
                        // the group id unchanged.
                        slot =	mapSkillIconForKind(msg_id,rate);
                        skill = new Skill(idTemplate, msg_id, s1, s2, iconid,
                                (byte) 0,(short)1, rate, slot,(short) 1, atkBonus, cooldown,
                                rangeBonus, (byte) 1, (byte) 1, (short)1, (short)0);				
                        Skill sForAdd;
                        if ((sForAdd = Skill.findSkill(skill.idTemplate, (byte) -1, activeSkills)) == null) {
                            activeSkills.add(skill);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Flag 11 is set even when some records failed, because their errors were caught
            // inside the loop.
            NetCommands.getInstance().flags[11] = true;
            if (isInit) {
                SaveManager.saveShort(NetCommands.gold,
                        "verdataSkill_default");
            }
        } catch (Exception ex) {
            new StringBuffer("Err LoadDataSkill_Default:").append(ex.toString()).toString();
        }
    }

    /**
     * Draws the icon image around the centre of the size by size box at x, y; with size 40 at (10,
     * 10) the centre is (30, 30).
     */
    public final void paintIcon(ScaledGraphics g, byte type, int x, int y, int size) {
        TimedHolder img = Skill.loadIcon(type, this.iconId);
        int cx = x + size / 2;
        int cy = y + size / 2;
        // A missing image or image reference falls back to the HUD placeholder icon -1.
        if (img == null || img.ref == null) {
            int iconIndex = -1;
            HudRenderer.drawIcon(g, iconIndex, cx, cy, 0x3);
        } else {
            g.drawImage(img.ref, cx, cy, 0x3);
            // A template at upgrade level 1 that is not yet available gets the 20 by 20 star
            // region drawn over it.
            if (this.available == false && this.levelUpgrade == 1) {
                g.drawRegion(HudRenderer.starImage, 0, 0, 20, 20, 0, cx, cy, 3);
            }
        }
    }

    /**
     * Same drawing as paintIcon for a bare icon id, without the star overlay because no skill
     * state is known.
     */
    public static void paintIconById(ScaledGraphics g, byte type, int x, int y, int size, short idIcon) {
        TimedHolder img = Skill.loadIcon(type, idIcon);
        int cx = x + size / 2;
        int cy = y + size / 2;
        if (img == null || img.ref == null) {
            int iconIndex = -1;
            HudRenderer.drawIcon(g, iconIndex, cx, cy, 0x3);
        } else {
            g.drawImage(img.ref, cx, cy, 0x3);
        }
    }

    /**
     * Rebuilds infoList from scratch: detail wrapped to itemW - 2, the required level (colour 6
     * when the player is below it), attributes, effects, then attack, cooldown, range, speed and
     * level lines when positive. A selected skill also gets an upgrade section listing what
     * changes in the next upgrade level.
     */
    public final void paintTooltip(int itemW) {
        infoList.clear();
        String[] lines = Font.wrapper.wrap(detail, itemW - 2);
        for (int i = 0; i < lines.length; i++) {
            addTextLine(lines[i], (byte) 0, 0);
        }

        
        Skill skill = this;
        int typescr = itemW;
        if (skill != null) {							
            addTextLine(Strings.levelLabel + "." + skill.slotIndex,
                    Pointer.current.level < skill.slotIndex ? (byte) 6 : (byte) 0, 0);
            for (int i = 0; i < skill.attributes.size(); i++) {
                PosInfo info = (PosInfo) skill.attributes.get(i);
                addAttributeLine(info.x, info.y, 0x3);
            }
            for (int i = 0; i < skill.effects.size(); i++) {
                ItemRecord rec = (ItemRecord) skill.effects.get(i);
                addEffectLine(rec.code, rec.quality, rec.amount, typescr, 0);
            }		
            if (skill.attackBonus > 0) {
                addTitledLine(skill.attackBonus, Strings.attackLabel, "", (byte) 0, 0x3);
            }
            // Whole seconds come from cooldown3 / 10 and tenths from cooldown3 % 10; 0 or below
            // adds no line.
            String coolDown = (skill.cooldown3 / 10) + "s";
            if (skill.cooldown3 > 0) {
                if (skill.cooldown3 % 10 > 0) {
                    coolDown = (skill.cooldown3 / 10) + "," + (skill.cooldown3 % 10) + "s";
                }
                addTitledLine(-1, Strings.cooldownLabel, coolDown, (byte) 0, 0x3);
            }			
            if (skill.rangeBonus > 0) {
                addTitledLine(skill.rangeBonus, Strings.rangeLabel, "", (byte) 0, 0x3);
            }
            // Speed is left out when it equals range, so the same value is not listed twice.
            if (skill.speedBonus > 0 && this.rangeBonus != this.speedBonus) {
                addTitledLine(skill.speedBonus, Strings.speedLabel, "", (byte) 0, 0x3);				
            }
            // Only values of 2 and up are shown.
            if (skill.level > 1) {
                addTitledLine(skill.level, Strings.levelLabel2, "", (byte) 0, 0x3);
            }			
        }
        if (selected) {
            // Kinds 3 and 4 search the passive list and request type 0x0c for a missing template;
            // other kinds search the active list with type 0x03.
            ObjectList vec = this.kind4 == 3 || this.kind4==4? passiveSkills : activeSkills;
            byte mType = this.kind4 == 3 || this.kind4==4? (byte) 0x0c : (byte) 0x03;
            Skill parent;
            // The next upgrade must be present in the list; a request sent for a non-special entry
            // does not fill it during this call.
            if ((parent = Skill.findParentSkill(this, mType, vec)) != null){
                addTextLine(" ", (byte) 4, 0);
                addTextLine("["+Strings.upgradeLabel+"]", (byte) 4, 0);
                paintDiff(itemW, this, parent);
            }
        }
    }

    /**
     * Adds the next upgrade's values where they differ from the current skill. Attributes are
     * matched by id and listed when their value differs, and effects are matched by code and
     * listed when quality or amount differs. A null entry in the current skill lists all of the
     * parent's attributes or effects. Stat lines are skipped entirely when the parent is of kind
     * 3, and a stat is listed only when it differs and the parent's value is positive.
     */
    private void paintDiff(int typescr, Skill sk, Skill parent) {
        if (parent == null)
            return;
        // Required level is listed only when the upgrade changes it.
        if (sk.slotIndex != parent.slotIndex) {
            addTextLine(Strings.levelLabel + "." + parent.slotIndex, Pointer.current.level < parent.slotIndex ? (byte) 6 : (byte) 0, 0);
        }
        for (int i = 0; i < sk.attributes.size(); i++) {
            PosInfo info1 = (PosInfo) sk.attributes.get(i);
            if (info1 != null) {
                for (int j = 0; j < parent.attributes.size(); j++) {
                    PosInfo info2 = (PosInfo) parent.attributes.get(j);
                    // Attributes present only in the parent, with an id found in no current
                    // attribute, are never listed.
                    if (info1.x == info2.x) {
                        if (info1.y == info2.y) continue;
                        addAttributeLine(info2.x, info2.y, 0x3);
                    }
                }
            } else {
                for (int j = 0; j < parent.attributes.size(); j++) {
                    PosInfo info2 = (PosInfo) parent.attributes.get(j);
                    addAttributeLine(info2.x, info2.y,0x3);
                }
            }
        }
        for (int i = 0; i < sk.effects.size(); i++) {
            ItemRecord r1 = (ItemRecord) sk.effects.get(i);
            if (r1 != null) {
                for (int j = 0; j < parent.effects.size(); j++) {
                    ItemRecord r2 = (ItemRecord) parent.effects.get(j);
                    if (r1.code == r2.code) {
                        if (r1.quality != r2.quality || r1.amount != r2.amount) {
                            addEffectLine(r2.code, r2.quality,r2.amount, typescr, 0);
                        }
                    }
                }
            } else {
                for (int j = 0; j < parent.effects.size(); j++) {
                    ItemRecord r2 = (ItemRecord) parent.effects.get(j);
                    addEffectLine(r2.code, r2.quality, r2.amount, typescr, 0);
                }
            }
        }
        if (parent.kind4 != 3) {
            if (sk.attackBonus != parent.attackBonus && parent.attackBonus > 0) {
                addTitledLine(parent.attackBonus, Strings.attackLabel, "", (byte) 0, 0x3);
            }
            if (sk.cooldown3 != parent.cooldown3 && parent.cooldown3 > 0) {
                String coolDown = parent.cooldown3 / 10 + "s";
                if (parent.cooldown3 % 10 > 0) {
                    coolDown = parent.cooldown3 / 10 + "," + parent.cooldown3 % 10 + "s";
                }
                addTitledLine(-1, Strings.cooldownLabel, coolDown,(byte) 0, 0x3);
            }
            if (sk.rangeBonus != parent.rangeBonus && parent.rangeBonus > 0) {
                addTitledLine(parent.rangeBonus, Strings.rangeLabel, "", (byte) 0, 0x3);
            }
            if (sk.speedBonus != parent.speedBonus && parent.speedBonus > 0) {
                addTitledLine(parent.speedBonus, Strings.speedLabel, "", (byte) 0, 0x3);
            }
            if (sk.level != parent.level && parent.level > 1) {
                addTitledLine(parent.level, Strings.levelLabel2, "", (byte) 0, 0x3);
            }
        }
    }

    /**
     * Linear search for the first entry whose idTemplate matches. When mType is not -1 and the
     * entry lacks full data, a template request of that type is sent, and the entry is still
     * returned. Returns null when nothing matches or when any exception occurs, such as a null
     * list or a non-Skill element.
     */
    public static Skill findSkill(short id, byte mType, ObjectList vec) {
        Skill skill = null;
        try {
            for (int i = 0; i < vec.size(); i++) {
                skill = (Skill) vec.get(i);
                if (skill.idTemplate == id) {
                    if (mType != -1 && !skill.isSpecial)
                        NetCommands.getInstance().sendGetTemplate(mType, id);
                    return skill;
                }
            }
        } catch (Exception ex) {
            new StringBuffer("-getSkill_idTem err:").append(ex.toString()).toString();
        }
        return null;
    }

    /**
     * Finds the next upgrade of a skill: same group and levelUpgrade one higher, so group 104 at
     * level 2 finds the group 104 entry at level 3. The request rule is the same as in findSkill.
     */
    private static Skill findParentSkill(Skill sk, byte mType, ObjectList vec) {
        try {
            for (int i = 0; i < vec.size(); i++) {
                Skill ld = (Skill) vec.get(i);
                if (ld.group == sk.group && ld.levelUpgrade == (sk.levelUpgrade + 1)) {
                    if (mType != -1 && !ld.isSpecial)
                        NetCommands.getInstance().sendGetTemplate(mType, ld.idTemplate);
                    return ld;
                }
            }
        } catch (Exception ex) {
            new StringBuffer("-getSkill_idParent err:").append(ex.toString()).toString();
        }
        return null;
    }

    /**
     * Returns the first entry with the given group regardless of upgrade level, or null.
     */
    public static Skill findSkillByGroup(short group, ObjectList vec) {
        try {
            for (int i = 0; i < vec.size(); i++) {
                Skill sk = (Skill) vec.get(i);
                if (sk.group == group)
                    return sk;
            }
        } catch (Exception ex) {
            new StringBuffer("-getSkill_idParent err:").append(ex.toString()).toString();
        }
        return null;
    }

    /**
     * Rebuilds all four paint lists for class i in a fixed order: pick templates, swap in owned
     * skills, compute availability, then sort. Availability must come last because the kind 5 and
     * 6 check reads the other paint lists and their selected flags.
     */
    public static void getTypeName(byte i) {
        Skill sk;
        // First pass resets selected on every active template and keeps upgrade level 1 entries of
        // class i or class 0, except kinds 5 and 6.
        paintActiveSkills.clear(); // skill dang su dung cho active MAIN
        for (int j = 0; j < activeSkills.size(); j++) {
            sk = (Skill) activeSkills.get(j);
            sk.setSelected(false);
            if (sk.levelUpgrade==1 && (sk.classType==(i)||sk.classType==0)) {
                if(sk.kind4!=5 && sk.kind4!=6) {
                    paintActiveSkills.add(sk);// skill lv 1 thuoc client
                }
            }
        }
        paintActiveLeft.clear();
        paintActiveRight.clear();
        // Branch skills are kept only when their lineId matches a group already in
        // paintActiveSkills, so this pass needs the first one done. An entry is added once for
        // each matching entry.
        for (int j = 0; j < activeSkills.size(); j++) {
            sk = (Skill) activeSkills.get(j);
            if(sk.levelUpgrade==1 && (sk.classType==(i)||sk.classType==0)) {
                if (sk.kind4==5 || sk.kind4==6) {
                                            for (int k = 0; k < paintActiveSkills.size(); k++) {
                            Skill sk2 = (Skill) paintActiveSkills.get(k);
                            if (sk2.group == sk.lineId) {
                                if (sk.kind4==5) {
                                    paintActiveLeft.add(sk);
                                } else if (sk.kind4==6) {
                                    paintActiveRight.add(sk);
                                }
                            }
                    }
                }
            }
        }
        // Each owned skill replaces the template of the same group in its paint list and is marked
        // selected; the owned skill goes to the end of the list, and the sort below restores id
        // order.
        for (int j = 0; j < Player.skillsActive.size(); j++) {
            sk = (Skill) Player.skillsActive.get(j);
            Skill sk2;
            if (sk.kind4==5) {
                for (int k = 0; k < paintActiveLeft.size(); k++) {
                    sk2 = (Skill) paintActiveLeft.get(k);
                    if (sk.group == sk2.group) {
                        paintActiveLeft.remove(sk2);
                        sk.setSelected(true);
                        paintActiveLeft.add(sk);
                    }
                }
            } else if (sk.kind4==6) {
                for (int k = 0; k < paintActiveRight.size(); k++) {
                    sk2 = (Skill) paintActiveRight.get(k);
                    if (sk.group == sk2.group) {
                        paintActiveRight.remove(sk2);
                        sk.setSelected(true);
                        paintActiveRight.add(sk);
                    }
                }
            } else {
                for (int k = 0; k < paintActiveSkills.size(); k++) {
                    sk2 = (Skill) paintActiveSkills.get(k);
                    if (sk.group == sk2.group) {
                        paintActiveSkills.remove(sk2);
                        sk.setSelected(true);
                        paintActiveSkills.add(sk);
                    }
                }
            }
        }
        for (int j = 0; j < paintActiveSkills.size(); j++) {
            sk = (Skill) paintActiveSkills.get(j);
            sk.updateAvailability();
        }
        for (int j = 0; j < paintActiveLeft.size(); j++) {
            sk = (Skill) paintActiveLeft.get(j);
            sk.updateAvailability();
        }
        for (int j = 0; j < paintActiveRight.size(); j++) {
            sk = (Skill) paintActiveRight.get(j);
            sk.updateAvailability();
        }
        
        // Passive skills follow the same steps in one list, with no kind split and no line check.
        paintPassiveSkills.clear();	// skill he nay cho passive MAIN
        for (int j = 0; j < passiveSkills.size(); j++) {
            Skill sk2 = (Skill) passiveSkills.get(j);
            sk2.setSelected(false);
            if(sk2.levelUpgrade==1 && (sk2.classType==(i)||sk2.classType==0)) { 
                paintPassiveSkills.add(sk2);// skill lv 1 thuoc client
            }
        }
        for (int j = 0; j < Player.skillsPassive.size(); j++) {
            sk = (Skill) Player.skillsPassive.get(j);
            for (int k = 0; k < paintPassiveSkills.size(); k++) {
                Skill sk2 = (Skill) paintPassiveSkills.get(k);
                if (sk.group == sk2.group) {
                    paintPassiveSkills.remove(sk2);
                    sk.setSelected(true);
                    paintPassiveSkills.add(sk);
                }
            }
        }
        for (int j = 0; j < paintPassiveSkills.size(); j++) {
            sk = (Skill) paintPassiveSkills.get(j);
            sk.updateAvailability();
        }
        // Each list is sorted with Item.sortById so the order no longer depends on the swap order
        // above.
        Item.sortById(paintActiveSkills);
        Item.sortById(paintPassiveSkills);
        Item.sortById(paintActiveLeft);
        Item.sortById(paintActiveRight);
        // Signals the tab screen to refresh from the new lists.
        TabScreen.needsUpdate = true;
    }

    /**
     * For each waiting skill, looks up the same id in the passive list (kinds 3 and 4) or the
     * active list. When the found entry has full data, its display and stat fields are copied in
     * through init, and the waiting skill is removed from the list.
     */
    public static void refreshSkillDonate() {
        for (int j = 0; j < skillDonotVec.size(); j++) {
            Skill sk = (Skill) skillDonotVec.get(j);
            ObjectList vec = sk.kind4 == 3 || sk.kind4==4? passiveSkills : activeSkills;
            Skill local;
            if ((local = Skill.findSkill(sk.idTemplate, (byte) -1, vec)) != null) {
                if (local.isSpecial) {
                    // init also resets selected and available and recomputes displayName and tier2
                    // from this skill's own group and upgrade level.
                    sk.init(local.name, local.detail, local.iconId,
                        local.kind4, local.slotIndex, local.classType, local.slot,
                        local.attackBonus, local.cooldown3, local.rangeBonus,
                        local.extraLevel, local.level, local.speedBonus);
                    skillDonotVec.removeAt(j);
                    // Stepping back keeps the element that shifted into slot j from being skipped.
                    j--;
                }
            }
        }
    }

    /**
     * Fixed lookup from an id to an icon number; for example 0 gives 24 and 2 gives 110. Several
     * ids share a result, such as 3 and 19 both giving 32. Any id outside 0 to 84 gives 140.
     */
    public static short mapSkillIcon(short idHUge) {
        if(idHUge==0) return 24;
        if(idHUge==1) return 30;
        if(idHUge==2) return 110;

        if(idHUge==3) return 32;
        if(idHUge==4) return 50;
        if(idHUge==5) return 28;
        if(idHUge==6) return 34;

        if(idHUge==7) return 36;
        if(idHUge==8) return 25;
        if(idHUge==9) return 40;
        if(idHUge==10) return 37;

        if(idHUge==11) return 38;
        if(idHUge==12) return 26;
        if(idHUge==13) return 51;
        if(idHUge==14) return 39;

        if(idHUge==15) return 33;
        if(idHUge==16) return 45;
        if(idHUge==17) return 102;
        if(idHUge==18) return 103;

        if(idHUge==19) return 32;
        if(idHUge==20) return 94;
        if(idHUge==21) return 48;
        if(idHUge==22) return 109;

        if(idHUge==23)  return 105;
        if(idHUge==24) return 27;
        if(idHUge==25) return 106;
        if(idHUge==26) return 49;
        if(idHUge==27) return 111;
        if(idHUge==28) return 29;
        if(idHUge==29) return 113;
        if(idHUge==30) return  33;
        if(idHUge==31)  return 114;

        if(idHUge==32) return 115;
        if(idHUge==33) return 116;
        if(idHUge==34) return 124;
        if(idHUge==35) return 47;
        if(idHUge==36) return 117;
        if(idHUge==37) return 31;
        if(idHUge==38) return 39;
        if(idHUge==39) return 47;
        if(idHUge==40) return 118;
        if(idHUge==41) return 126;
        if(idHUge==42) return 51;
        if(idHUge==43) return 51;
        if(idHUge==44) return 110;
        if(idHUge==45) return 30;
        if(idHUge==46) return 45;
        if(idHUge==47) return 38;
        if(idHUge==48) return 39;
        if(idHUge==49) return 49;
        if(idHUge==50) return 42;
        if(idHUge==51) return 48;
        if(idHUge==52) return 27;
        if(idHUge==53) return 114;
        if(idHUge==54) return 43;
        if(idHUge==55) return 39;
        if(idHUge==56) return 105;
        if(idHUge==57) return 106;
        if(idHUge==58) return 36;
        if(idHUge==59) return 116;
        if(idHUge==60) return 29;
        if(idHUge==61) return 30;
        if(idHUge==62) return 32;
        if(idHUge==63) return 104;
        if(idHUge==64) return 103;
        if(idHUge==65) return 130;
        if(idHUge==66) return 131;
        if(idHUge==67) return 132;
        if(idHUge==68)return 36;
        if(idHUge==69) return 27;
        if(idHUge==70) return 130;
        if(idHUge==71) return 45;
        if(idHUge==72) return 27;
        if(idHUge==73) return 47;
        if(idHUge==74) return 134;
        if(idHUge==75) return 103;
        if(idHUge==76) return 131;
        if(idHUge==77) return 39;
        if(idHUge==78) return 33;
        if(idHUge==79) return 29;
        if(idHUge==80) return 28;
        if(idHUge==81) return 28;
        if(idHUge==82) return 33;
        if(idHUge==83) return 130;
        if(idHUge==84) return 50;

        return 140;
    }
    /**
     * For kinds 1 to 4 it compares the group id against that kind's row of baseIds and then altIds
     * and returns the paired number; for example kind 2 with id 204 matches baseIds[2][1] and
     * gives 8. An id that matches nothing gets the kind's default (0, 1, 2 or 3 for kinds 1 to 4).
     * Any other kind returns the id unchanged.
     */
    public static short mapSkillIconForKind(short idHUge, byte kind) {
        if(kind==2){
            if(idHUge==baseIds[kind][0]) return 1;
            if(idHUge==baseIds[kind][1]) return 8;
            if(idHUge==baseIds[kind][2]) return 7;
            if(idHUge==baseIds[kind][3]) return 9;
            if(idHUge==baseIds[kind][4]) return 10;

            if(idHUge==altIds[kind][0])  return 52;
            if(idHUge==altIds[kind][1])  return 53;
            if(idHUge==altIds[kind][2]) return 56;
            if(idHUge==altIds[kind][3]) return 57;
            if(idHUge==altIds[kind][4])   return 54;
            if(idHUge==altIds[kind][5])  return 55;
            if(idHUge==altIds[kind][6])   return 58;
            if(idHUge==altIds[kind][7]) return 59;
            if(idHUge==altIds[kind][8])  return 60;
            if(idHUge==altIds[kind][9])  return 61;
            return 1;
        }
        if(kind==1){
            if(idHUge==baseIds[kind][0]) return 0;
            if(idHUge==baseIds[kind][1]) return 93;
            if(idHUge==baseIds[kind][2]) return 11;
            if(idHUge==baseIds[kind][3]) return 12;
            if(idHUge==baseIds[kind][4]) return 13;

            if(idHUge==altIds[kind][0]) return  83;
            if(idHUge==altIds[kind][1]) return  84;
            if(idHUge==altIds[kind][2]) return  87;
            if(idHUge==altIds[kind][3]) return  88;
            if(idHUge==altIds[kind][4]) return  85;
            if(idHUge==altIds[kind][5]) return 86;
            if(idHUge==altIds[kind][6]) return 89;
            if(idHUge==altIds[kind][7]) return 90;
            if(idHUge==altIds[kind][8]) return 91;
            if(idHUge==altIds[kind][9]) return 92;
            return 0;
        }
        if(kind==3){
            if(idHUge==baseIds[kind][0]) return 2;
            if(idHUge==baseIds[kind][1]) return 19;
            if(idHUge==baseIds[kind][2]) return 18;
            if(idHUge==baseIds[kind][3]) return 20;
            if(idHUge==baseIds[kind][4]) return 21;

            if(idHUge==altIds[kind][0])  return 62;
            if(idHUge==altIds[kind][1])  return 63;
            if(idHUge==altIds[kind][2]) return 66;
            if(idHUge==altIds[kind][3]) return 67;
            if(idHUge==altIds[kind][4])   return 64;
            if(idHUge==altIds[kind][5])  return 65;
            if(idHUge==altIds[kind][6])   return 68;
            if(idHUge==altIds[kind][7]) return 69;
            if(idHUge==altIds[kind][8])  return 70;
            if(idHUge==altIds[kind][9])  return 72;
            return 2;
        }
        if(kind==4){
            if(idHUge==baseIds[kind][0]) return 3;
            if(idHUge==baseIds[kind][1]) return 15;
            if(idHUge==baseIds[kind][2]) return 14;
            if(idHUge==baseIds[kind][3]) return 16;
            if(idHUge==baseIds[kind][4]) return 17;

            if(idHUge==altIds[kind][0])  return 73;
            if(idHUge==altIds[kind][1])  return 74;
            if(idHUge==altIds[kind][2]) return 77;
            if(idHUge==altIds[kind][3]) return 78;
            if(idHUge==altIds[kind][4])   return 75;
            if(idHUge==altIds[kind][5])  return 76;
            if(idHUge==altIds[kind][6])   return 79;
            if(idHUge==altIds[kind][7]) return 80;
            if(idHUge==altIds[kind][8])  return 81;
            if(idHUge==altIds[kind][9])  return 81;
            return 3;
        }
        return idHUge;
    }

    /**
     * True for 101, 102, 301 and 302, read from the first column of rows 1 and 3 of the two
     * tables.
     */
    public static boolean isTierOneRoot(short id){
        if(id==baseIds[1][0] || id==altIds[1][0]
                                    || id==baseIds[3][0] || id==  altIds[3][0])
            return true;
            else return false;
    }
    /**
     * True for 204, 205 and 206.
     */
    public static boolean isTierTwoRoot(short id){
        if( id==baseIds[2][1]
                || id==altIds[2][2] || id==altIds[2][3])
            return true;
        else return false;
    }
    /**
     * True for 307, 308 and 309.
     */
    public static boolean isTierThreeRoot(short id){
        if(id==baseIds[3][2] ||  id==altIds[3][4]  || id==altIds[3][5])
            return true;
            else return false;
    }
    /**
     * True for 304 and 306.
     */
    public static boolean isTierFourRoot(short id){
        if(id==baseIds[3][1]
                        || id==altIds[3][3])
            return true;
        else return false;
    }
    
    /**
     * Returns a new list that, when this skill is available, holds one element: the whole item
     * list of slot A for tab 0 or slot B for tab 1. Any other tab, or an unavailable skill, gives
     * an empty list.
     */
    public final ObjectList getChildren(byte tabIDx) {
        ObjectList items = new ObjectList("getActionInven");
        if (this.available) {
            if (tabIDx == 0) {
                items.add(GameScreen2.slotA.itemList);
            } else if (tabIDx == 1) {
                items.add(GameScreen2.slotB.itemList);
            }
        }
        return items;
    }
    /**
     * First sets availability from required level against the player's level. For kind 5 skills it
     * then checks every entry in the right branch list, and for kind 6 every entry in the left
     * branch list. Each check can only clear the flag: the line skill is missing from
     * paintActiveSkills, the line skill is below upgrade level 5, or an opposite branch skill on
     * the same line is selected. With an empty opposite list none of these checks run.
     */
    private void updateAvailability() {
        //check level
        if (this.slotIndex <= Pointer.current.level) 
            this.available = true;
        else this.available = false;
        if (this.available) {
            if (this.kind4==5) {
                for (int j = 0; j < Skill.paintActiveRight.size(); j++) {
                    Skill sk2 = (Skill) Skill.paintActiveRight.get(j);
                    if(sk2!=null){
                        Skill can = (Skill) Skill.findSkillByGroup(this.lineId, Skill.paintActiveSkills);
                        if (can != null) {
                            if (can.levelUpgrade < 5) {
                                this.available = false;
                            }
                            if (this.lineId==sk2.lineId && sk2.selected)
                                this.available = false;
                        } else {
                            this.available = false;
                        }
                    }
                }
                return;
            }else if (this.kind4==6) {
                for (int j = 0; j < Skill.paintActiveLeft.size(); j++) {
                    Skill sk2 = (Skill) Skill.paintActiveLeft.get(j);
                    if (sk2!=null) {
                        Skill can = (Skill) Skill.findSkillByGroup(this.lineId, Skill.paintActiveSkills);
                        if (can != null) {
                            if (can.levelUpgrade < 5) {
                                this.available = false;
                            }
                            if (this.lineId==sk2.lineId && sk2.selected) {
                                this.available = false;
                            }
                        } else {
                            this.available = false;
                        }
                    }
                }
                return;
            }
        }
    }
    /**
     * Kinds 5 and 6 with a level of 0 take the value from the owned line skill in
     * Player.skillsActive; all other skills return their own value. The four getters below follow
     * the same rule for range, speed, cooldown and attack.
     */
    public final short getAltIcon() {
        if (this.kind4!=5&&this.kind4!=6) return this.level;
        if ((this.level == 0)) {
            Skill can = (Skill) Skill.findSkillByGroup(this.lineId, Player.skillsActive);
            return can.level;
        } else {
            return this.level;
        }
    }
    public final short updateHeight() {
        if (this.kind4!=5&&this.kind4!=6) return this.rangeBonus;
        if (this.rangeBonus== 0) {
            Skill can = (Skill) Skill.findSkillByGroup(this.lineId, Player.skillsActive);
            return can.rangeBonus;
        } else {
            return this.rangeBonus;
        }
    }
    public final short getSpeedBonus() {
        if (this.kind4!=5&&this.kind4!=6) return this.speedBonus;
        if ((this.speedBonus== 0)) {
            Skill can = (Skill) Skill.findSkillByGroup(this.lineId, Player.skillsActive);
            return can.speedBonus;
        } else {
            return this.speedBonus;
        }
    }
    public final short getCooldown() {
        if (this.kind4!=5&&this.kind4!=6) return this.cooldown3;
        if ((this.cooldown3 == 0)) {
            Skill can = (Skill) Skill.findSkillByGroup(this.lineId, Player.skillsActive);
            return can.cooldown3;
        } else {
            return this.cooldown3;
        }
    }
    public final short getAttackBonus() {
        if (this.kind4!=5&&this.kind4!=6) return this.attackBonus;
        if ((this.attackBonus == 0)) {
            Skill can = (Skill) Skill.findSkillByGroup(this.lineId, Player.skillsActive);
            return can.attackBonus;
        } else {
            return this.attackBonus;
        }
    }
    /**
     * Branch skills always show their owned line skill's icon, even when they have an icon of
     * their own.
     */
    public final short getIconSlot() {
        if (this.kind4!=5&&this.kind4!=6) return this.iconId;
            Skill can = (Skill) Skill.findSkillByGroup(this.lineId, Player.skillsActive);
        return can.iconId;
    }
    /**
     * Copies the tier of the owned line skill onto a kind 5 or 6 skill when that line skill is of
     * kind 2, and reports whether the copy happened; otherwise tier2 is left unchanged.
     */
    public final boolean updateTier() {
        boolean changeTiernew = false;
        if((this.kind4==5||this.kind4==6)){
            Skill can = (Skill) Skill.findSkillByGroup(this.lineId, Player.skillsActive);
            if(can!=null && can.kind4==2){
                changeTiernew = true;
                this.tier2= can.tier2;
            }
        }
        return changeTiernew;
    }
    /**
     * Drops every static list and table; cinitclone must run again before any load, lookup or
     * getTypeName call.
     */
    public static void clears() {
        skillDonotVec = null;
        activeSkills = null;
        passiveSkills = null;
        paintActiveSkills = null;
        paintActiveLeft = null;
        paintActiveRight = null;
        paintPassiveSkills = null;
        baseIds = null;
        altIds = null;
        costTable = null;
    }
}
