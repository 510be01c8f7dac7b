/*
 * Loads skill definitions from binary server streams into static catalogue lists, builds the
 * per-slot lists the skill screen paints, and formats a skill's detail text, including what
 * changes at the next enhance step. loadDataSkill, loadDataSkillPassive and loadDataSkillDefault
 * each request data from CommandSender when handed a null stream; otherwise they decode records,
 * with loadSkill replacing entries that share a templateId and loadDataSkillDefault adding only
 * missing ones. getTypeName then rebuilds the paint lists from the catalogues and the player's
 * learned skills, marking learned ones active and computing locked2 only after every list is
 * final. Branch skills of kind6 5 or 6 take level, cast range, duration, cost and icon from their
 * parent group in Player.skillActive. All lists and tables are static; cinitclone creates them and
 * clears releases them.
 */
package game10;

import h.com.team.sttt.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Skill extends Item {

    /**
     * Read per enhance step; showDetail lists it only when above 1, and a branch skill with 0
     * takes its parent's value in createSecondaryIcon.
     */
    private byte level;
    /**
     * Kind byte from the stream: 3 and 4 send lookups to passiveSkills, 5 and 6 mark left and
     * right branch skills tied to parentSkill, and 2 is the only kind that can get a nonzero
     * slot15.
     */
    public byte kind6;
    /**
     * Set by init to 1 or 2 (by level) for kind6 2 skills of group 110 or 210, to 3 for 310 or
     * 410, and to 0 otherwise; checkSpecial overwrites it with a kind6 2 parent's value.
     */
    public byte slot15;
    /**
     * Holds the class byte read by loadSkill; init and applyChanges copy it but nothing in this
     * class reads it for display.
     */
    private byte tier3;
    /**
     * Group id shared by every enhance step of one skill, while templateId identifies a single
     * step; findParentSkill, findSkillByGroup and getTypeName match on it.
     */
    public short id4;
    /**
     * Listed as the cost line when positive; loadDataSkillDefault does not read it but draws it
     * from MathUtil.randomInRange(5, 20).
     */
    private short cost;
    /**
     * Displayed divided by ten with a comma decimal, so 25 shows as "2,5s" and 30 as "3s";
     * getDuration returns it.
     */
    private short heal;
    /**
     * Listed when positive; updateHeight returns it, with a branch skill at 0 falling back to its
     * parent's value.
     */
    private short castRange;
    /**
     * Never read from the stream; loadSkill and loadDataSkillDefault derive it with mapIconByType
     * from the skill id and slot.
     */
    public short price3;
    /**
     * Listed by showDetail only when positive and different from castRange; getExtraCost returns
     * it.
     */
    private short minValue;
    /**
     * id4 of the group a kind6 5 or 6 branch hangs off; getTypeName keeps a branch only when this
     * matches a group already in paintActiveSkills.
     */
    public short parentSkill;
    /**
     * True for skill instances swapped in from the player's learned lists by getTypeName;
     * showDetail appends the next-step diff only when it is set.
     */
    public boolean active;
    /**
     * Recomputed by updateLocked: true once the required level in flags is reached and no branch
     * rule blocks it; paintIcon draws the star only when it is false, and getEquipped returns
     * items only when it is true.
     */
    public boolean locked2;
    /**
     * Catalogue of every loaded step of non-passive skills, looked up by templateId; loadDataSkill
     * and loadDataSkillDefault fill it.
     */
    public static ObjectList activeSkills;
    /**
     * Catalogue filled by loadDataSkillPassive; showDetail and applyChanges search it for kind6 3
     * and 4 skills.
     */
    public static ObjectList passiveSkills;
    /**
     * Rebuilt by getTypeName: enhance 1 entries for the chosen slot or slot 0, without kind6 5 and
     * 6, with the player's learned skills swapped in.
     */
    public static ObjectList paintActiveSkills;
    /**
     * Kind6 5 branches whose parent group is in paintActiveSkills; updateLocked scans it when
     * deciding whether a kind6 6 skill is available.
     */
    public static ObjectList paintActiveLeft;
    /**
     * Kind6 6 branches, the counterpart that updateLocked scans for kind6 5 skills.
     */
    public static ObjectList paintActiveRight;
    public static ObjectList paintPassiveSkills;
    /**
     * Rows 1 to 4 hold five base ids each and row 0 repeats the first id of each row;
     * mapIconByType and the isSpecial tests index rows by slot.
     */
    public static short[][] skillIdTable;
    /**
     * Ten ids per row for rows 1 to 4, with row 0 a copy of row 1; mapIconByType checks it after
     * skillIdTable.
     */
    private static short[][] upgradeIdTable;
    /**
     * Same five-by-five shape as skillIdTable.
     */
    public static short[][] costTable;
    /**
     * Skills waiting for their template data; applyChanges fills each from a locked catalogue
     * entry and then drops it from this list.
     */
    private static ObjectList skillDonotData;
    /**
     * UnitTemplate entries read per step; each posX/posY pair becomes one detail line.
     */
    private ObjectList attachments;
    /**
     * Definition entries read per step, each turned into lines by addEffectLine.
     */
    private ObjectList effects4;

    static {
        // Runs Static.regClass(11) and then builds the static lists and tables, so they exist
        // before any loader touches them.
        Static.regClass(11);
        cinitclone();
    }


    /**
     * Recreates every static list and table from scratch; calling it again discards loaded skills,
     * and it is what restores the fields after clears has nulled them.
     */
    public static void cinitclone() {
        skillDonotData = new ObjectList("Skill_Info.vecSkillDonotData");
        activeSkills = new ObjectList("vec_Active_Skill");
        passiveSkills = new ObjectList("vec_Passive_Skill");
        paintActiveSkills = new ObjectList("vecPaint_Active_Sk");
        paintActiveLeft = new ObjectList("vecPaint_Active_Sk_Left");
        paintActiveRight = new ObjectList("vecPaint_Active_Sk_Right");
        paintPassiveSkills = new ObjectList("vecPaint_Passive_Sk");
        skillIdTable = new short[][]{{101, 201, 301, 401, 101}, {101, 104, 107, 110, 113}, {201, 204, 207, 210, 213}, {301, 304, 307, 310, 313}, {401, 404, 407, 410, 413}};
        upgradeIdTable = new short[][]{{102, 103, 105, 106, 108, 109, 111, 112, 114, 115}, {102, 103, 105, 106, 108, 109, 111, 112, 114, 115}, {202, 203, 205, 206, 208, 209, 211, 212, 214, 215}, {302, 303, 305, 306, 308, 309, 311, 312, 314, 315}, {402, 403, 405, 406, 408, 409, 411, 412, 414, 415}};
        costTable = new short[][]{{1000, 2000, 3000, 4000, 1000}, {1000, 1025, 1050, 1075, 1100}, {2000, 2025, 2050, 2075, 2100}, {3000, 3025, 3050, 3075, 3100}, {4000, 4025, 4050, 4075, 4100}};
    }

    /**
     * The per-instance lists are created first and enhance and id4 are set before init, because
     * init reads this.enhance for altText and this.id4 to pick slot15.
     */
    private Skill(short templateId, short id4, String baseName, String description, short iconId, byte kind6, short requiredLevel, byte slot, short price3, short enhance, short cost, short heal, short castRange, byte tier3, byte level, short minValue, short parentSkill) {
        this.attachments = new ObjectList("vecAtt");
        this.effects4 = new ObjectList("vecEff");
        this.templateId = templateId;
        this.id4 = id4;
        this.enhance = enhance;
        this.parentSkill = parentSkill;
        this.init(baseName, description, iconId, kind6, requiredLevel, slot, price3, cost, heal, castRange, tier3, level, minValue);
    }

    /**
     * Also used by applyChanges to overwrite a pending skill's fields from a loaded one, which
     * resets active and locked2 to false; requiredLevel goes into flags, which showDetail and
     * updateLocked compare with the player's level.
     */
    private void init(String baseName, String description, short iconId, byte kind6, short requiredLevel, byte slot, short price3, short cost, short heal, short castRange, byte tier3, byte level, short minValue) {
        this.baseName = baseName;
        this.description = description;
        this.iconId = iconId;
        this.kind6 = kind6;
        this.flags = requiredLevel;
        this.slot = slot;
        this.price3 = price3;
        this.cost = cost;
        this.heal = heal;
        this.castRange = castRange;
        this.tier3 = tier3;
        this.level = level;
        this.minValue = minValue;
        this.active = false;
        this.locked2 = false;
        // Example: baseName "Slash" with enhance 3 gives "Slash +3"; enhance 0 or below gives the
        // bare name.
        this.altText = baseName + (this.enhance > 0 ? " +" + this.enhance : "");
        // only kind 2 skills of the groups 110, 210, 310 and 410 get a type level
        byte setTypeLv = 0;
        if (this.kind6 == 2) {
            if (this.id4 == 110) {
                // level 3 gives 2 here, level 1 or lower gives 1.
                setTypeLv = (byte) (level > 1 ? 2 : 1);
            } else if (this.id4 == 210) {
                setTypeLv = (byte) (level > 1 ? 2 : 1);
            } else if (this.id4 == 310) {
                setTypeLv = 3;
            } else if (this.id4 == 410) {
                setTypeLv = 3;
            }
        }
        this.slot15 = setTypeLv;
    }

    /**
     * Unlike init, the suffix follows active rather than enhance: inactive skills show only
     * baseName and active ones get " +" and enhance appended.
     */
    private void setActive(boolean active) {
        this.active = active;
        this.altText = this.baseName + (this.active ? " +" + this.enhance : "");
    }

    /**
     * Types 4, 5 and 6 use their ImageCache table; any other type passes a newly created
     * PropertyMap. Exceptions are printed and return null, which the paint methods answer with a
     * placeholder tile.
     */
    public static TimedRef loadIcon(byte type, short iconId) {
        TimedRef img = null;
        try {
            PropertyMap cache = new PropertyMap();
            if (type == 4) {
                cache = ImageCache.cache4000;
            } else if (type == 5) {
                cache = ImageCache.cache4500;
            } else if (type == 6) {
                cache = ImageCache.cache5000;
            }
            img = ImageCache.loadImage(type, iconId, cache);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return img;
    }

    /**
     * Reads one record: a shared header, then levelCount steps, each becoming its own Skill with
     * effect and attachment lists. Every step is marked locked and replaces any entry with the
     * same templateId, so a resent skill is not duplicated. An exception is only printed; steps
     * already added stay in the list and the stream is left wherever reading stopped.
     */
    public static void loadSkill(DataInputStream inStream, ObjectList vector) {
        try {
            short skillId = inStream.readShort();
            String baseName = inStream.readUTF();
            String description = inStream.readUTF();
            short iconId = inStream.readShort();
            byte skillType = inStream.readByte();
            byte slot = inStream.readByte();
            byte skillClass = inStream.readByte();
            short parentSkill = inStream.readShort();
            byte levelCount = inStream.readByte();

            for (int lv = 0; lv < levelCount; ++lv) {
                short templateId = inStream.readShort();
                short requiredLevel = inStream.readShort();
                short enhance = inStream.readShort();
                short cost = inStream.readShort();
                short heal = inStream.readShort();
                short castRange = inStream.readShort();
                byte level = inStream.readByte();
                short minValue = inStream.readShort();
                // Depends only on header fields, so every step of one record gets the same value.
                short price3 = mapIconByType(skillId, slot);
                Skill skill = new Skill(templateId, skillId, baseName, description, iconId, skillType, requiredLevel, slot, price3, enhance, cost, heal, castRange, skillClass, level, minValue, parentSkill);
                // The stream lays out effects before attachments; reading them in another order
                // would misalign every later field.
                byte effectCount = inStream.readByte();
                skill.effects4.clear();

                for (int j = 0; j < effectCount; ++j) {
                    short effectKind = inStream.readShort();
                    short effectExtra = inStream.readShort();
                    short effectLevel = inStream.readShort();
                    Definition effect = new Definition(effectKind, effectExtra, effectLevel);
                    skill.effects4.add(effect);
                }

                skill.attachments.clear();
                byte attachmentCount = inStream.readByte();

                for (int j = 0; j < attachmentCount; ++j) {
                    byte attachmentType = inStream.readByte();
                    short attachmentValue = inStream.readShort();
                    UnitTemplate attachment = new UnitTemplate(attachmentType, attachmentValue);
                    skill.attachments.add(attachment);
                }

                // locked marks an entry as fully loaded: findSkill and findParentSkill send no
                // template request for it, and applyChanges copies only from locked entries.
                skill.locked = true;
                Skill existing;
                // -1 suppresses findSkill's server request; removing and then adding moves the
                // refreshed entry to the end of the list.
                if ((existing = findSkill(skill.templateId, (byte) -1, vector)) != null) {
                    vector.remove(existing);
                }

                vector.add(skill);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With a null stream it asks CommandSender for skill data, passing pendingCmd. Otherwise it
     * reads a version byte and a short record count into activeSkills, sets doneFlags[3] and keeps
     * the version in pendingCmd; with check set it also saves the version and
     * CommandSender.charLevel as a record.
     */
    public static void loadDataSkill(DataInputStream inStream, boolean check) {
        if (inStream == null) {
            CommandSender.getInstance().sendGetSkillData(CommandSender.pendingCmd);
        } else {
            try {
                byte version = inStream.readByte();
                short count = inStream.readShort();

                for (int i = 0; i < count; ++i) {
                    loadSkill(inStream, activeSkills);
                }

                CommandSender.getInstance().doneFlags[3] = true;
                CommandSender.pendingCmd = version;
                if (check) {
                    // store the data version under "MAIN_verdataSkill"
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    DataOutputStream outStream = new DataOutputStream(byteStream);
                    try {
                        outStream.writeByte(CommandSender.pendingCmd);
                        outStream.writeShort(CommandSender.charLevel);
                        GameMidlet.saveRecord("MAIN_" + "verdataSkill", byteStream.toByteArray());
                        // The stream is closed after saveRecord, which receives the bytes already
                        // taken by toByteArray.
                        outStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                // The message is built but not shown; if reading fails before doneFlags[3] is set,
                // that flag stays false.
                String message = "Err LoadDataSkill:" + e.toString();
            }

        }
    }

    /**
     * Requests data type 12 when handed no stream; otherwise reads a short count of records into
     * passiveSkills through loadSkill and sets doneFlags[12]. There is no version byte here,
     * unlike loadDataSkill; with boolAi set, CommandSender.questId is saved under
     * "verdataSkill_passive".
     */
    public static void loadDataSkillPassive(DataInputStream inStream, boolean boolAi) {
        if (inStream == null) {
            CommandSender.getInstance().sendGetData((byte) 12);
        } else {
            try {
                short count = inStream.readShort();

                for (int i = 0; i < count; ++i) {
                    loadSkill(inStream, passiveSkills);
                }

                CommandSender.getInstance().doneFlags[12] = true;
                if (boolAi) {
                    SaveData.saveShort(CommandSender.questId, "verdataSkill_passive");
                }

            } catch (Exception e) {
                String message = "Err LoadDataSkill_Passive:" + e.toString();
            }
        }
    }

    /**
     * Reads a compact format: a byte count, then per record an id, icon and slot followed by one
     * step with templateId, heal and castRange, while names are empty and kind, enhance, class and
     * level are fixed. Entries whose templateId is already in activeSkills are skipped, so data
     * from loadDataSkill wins over these defaults.
     */
    public static void loadDataSkillDefault(DataInputStream inStream, boolean boolAi) {
        if (inStream == null) {
            CommandSender.getInstance().sendGetData((byte) 11);
        } else {
            try {
                byte count = inStream.readByte();

                for (int i = 0; i < count; ++i) {
                    // Each record has its own try, so a failing record is printed and the loop
                    // moves to the next one, though the stream may then be misaligned.
                    try {
                        short skillId = inStream.readShort();
                        String baseName = "";
                        String description = "";
                        short iconId = inStream.readShort();
                        byte slot = inStream.readByte();

                        // Runs exactly once per record.
                        for (int j = 0; j < 1; ++j) {
                            short templateId = inStream.readShort();
                            // Not part of the stream; drawn at random, so two loads of the same
                            // data can give different costs.
                            short cost = (short) MathUtil.randomInRange(5, 20);
                            short heal = inStream.readShort();
                            short castRange = inStream.readShort();
                            short price3 = mapIconByType(skillId, slot);
                            Skill skill = new Skill(templateId, skillId, baseName, description, iconId, (byte) 0, (short) 1, slot, price3, (short) 1, cost, heal, castRange, (byte) 1, (byte) 1, (short) 1, (short) 0);
                            Skill existing;
                            if ((existing = findSkill(skill.templateId, (byte) -1, activeSkills)) == null) {
                                activeSkills.add(skill);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // With boolAi set, CommandSender.clanId is saved under "verdataSkill_default".
                CommandSender.getInstance().doneFlags[11] = true;
                if (boolAi) {
                    SaveData.saveShort(CommandSender.clanId, "verdataSkill_default");
                }

            } catch (Exception e) {
                String message = "Err LoadDataSkill_Default:" + e.toString();
            }
        }
    }

    /**
     * Centres the icon in an iw-wide square at (x, y): x 10 with iw 40 puts the centre at 30. The
     * star overlay appears only for enhance 1 while locked2 is false, and a placeholder tile is
     * drawn when the image is not loaded.
     */
    public final void paintIcon(ScaledGraphics graphics, byte type, int x, int y, int iw) {
        TimedRef icon = loadIcon(type, this.iconId);
        int centerX = x + iw / 2;
        int centerY = y + iw / 2;
        if (icon != null && icon.item != null) {
            graphics.drawImage(icon.item, centerX, centerY, 3);
            if (!this.locked2 && this.enhance == 1) {
                graphics.drawImageRegion(UiPainter.iconStar, 0, 0, 20, 20, 0, centerX, centerY, 3);
            }
        } else {
            UiPainter.drawTile(graphics, -1, centerX, centerY, 3);
        }

    }

    /**
     * Same centring and placeholder as paintIcon, for a bare icon id, with no star.
     */
    public static void paintIconAt(ScaledGraphics graphics, byte type, int x, int y, int iw, short iconId) {
        TimedRef icon = loadIcon(type, iconId);
        int centerX = x + iw / 2;
        int centerY = y + iw / 2;
        if (icon != null && icon.item != null) {
            graphics.drawImage(icon.item, centerX, centerY, 3);
        } else {
            UiPainter.drawTile(graphics, -1, centerX, centerY, 3);
        }

    }

    /**
     * Rebuilds lines from scratch: wrapped description, required level (style 6 when the player is
     * below it), attachments, effects, then each stat that is positive. For an active skill, the
     * lines that change at the next enhance step follow under a bracketed title.
     */
    public final void showDetail(int width) {
        this.lines.clear();
        String[] wrapped = Fonts.wrapper.wrap(this.description, width - 2);

        for (int i = 0; i < wrapped.length; ++i) {
            this.addText(wrapped[i], (byte) 0, 0);
        }

        Skill skill = this;
        if (skill != null) {
            // Style 6 marks a required level the main player has not reached, e.g. flags 12
            // against player level 10.
            skill.addText(Strings.levelLabel + "." + skill.flags, GameScreen.mainPlayer.level < skill.flags ? (byte) 6 : (byte) 0, 0);

            for (int i = 0; i < skill.attachments.size(); ++i) {
                UnitTemplate attachment = (UnitTemplate) skill.attachments.get(i);
                skill.addText(attachment.posX, attachment.posY, 3);
            }

            for (int i = 0; i < skill.effects4.size(); ++i) {
                Definition effect = (Definition) skill.effects4.get(i);
                skill.addEffectLine(effect.kind, effect.level, effect.extra, width, 0);
            }

            if (skill.cost > 0) {
                skill.addLine(skill.cost, Strings.costLabel, "", (byte) 0, 3);
            }

            // Example: heal 25 gives 25 / 10 = 2 and 25 % 10 = 5, so "2,5s"; heal 30 keeps "3s".
            String durationText = skill.heal / 10 + "s";
            if (skill.heal > 0) {
                if (skill.heal % 10 > 0) {
                    durationText = skill.heal / 10 + "," + skill.heal % 10 + "s";
                }

                skill.addLine(-1, Strings.durationLabel, durationText, (byte) 0, 3);
            }

            if (skill.castRange > 0) {
                skill.addLine(skill.castRange, Strings.castRangeLabel, "", (byte) 0, 3);
            }

            // Hidden when equal to castRange so the same number is not listed twice.
            if (skill.minValue > 0 && skill.castRange != skill.minValue) {
                skill.addLine(skill.minValue, Strings.minValueLabel, "", (byte) 0, 3);
            }

            if (skill.level > 1) {
                skill.addLine(skill.level, Strings.levelsLabel, "", (byte) 0, 3);
            }
        }

        if (this.active) {
            // Kind6 3 and 4 search passiveSkills with request type 12, others activeSkills with
            // type 3; a next step not yet locked also triggers a template request inside
            // findParentSkill.
            ObjectList list = this.kind6 != 3 && this.kind6 != 4 ? activeSkills : passiveSkills;
            Skill next;
            if ((next = findParentSkill(this, this.kind6 != 3 && this.kind6 != 4 ? (byte) 3 : (byte) 12, list)) != null) {
                this.addText(" ", (byte) 4, 0);
                this.addText("[" + Strings.bracketTitle + "]", (byte) 4, 0);
                this.addUpgradeDiff(width, this, next);
            }
        }
    }

    // lists only the values of the next level that differ from the current one
    private void addUpgradeDiff(int width, Skill current, Skill next) {
        // No next enhance step means no diff lines.
        if (next == null) {
            return;
        }

        if (current.flags != next.flags) {
            this.addText(Strings.levelLabel + "." + next.flags, GameScreen.mainPlayer.level < next.flags ? (byte) 6 : (byte) 0, 0);
        }

        // Attachments are matched on posX, and a changed posY is listed with the next step's
        // values; an attachment present only in the next step is not listed, and an empty current
        // list lists nothing.
        for (int i = 0; i < current.attachments.size(); ++i) {
            UnitTemplate own;
            if ((own = (UnitTemplate) current.attachments.get(i)) != null) {
                for (int j = 0; j < next.attachments.size(); ++j) {
                    UnitTemplate upgraded = (UnitTemplate) next.attachments.get(j);
                    if (own.posX == upgraded.posX && own.posY != upgraded.posY) {
                        this.addText(upgraded.posX, upgraded.posY, 3);
                    }
                }
            } else {
                for (int j = 0; j < next.attachments.size(); ++j) {
                    UnitTemplate upgraded = (UnitTemplate) next.attachments.get(j);
                    this.addText(upgraded.posX, upgraded.posY, 3);
                }
            }
        }

        // Effects match on kind and are listed when level or extra differs; an effect kind present
        // only in the next step is not listed.
        for (int i = 0; i < current.effects4.size(); ++i) {
            Definition own;
            if ((own = (Definition) current.effects4.get(i)) != null) {
                for (int j = 0; j < next.effects4.size(); ++j) {
                    Definition upgraded = (Definition) next.effects4.get(j);
                    if (own.kind == upgraded.kind && (own.level != upgraded.level || own.extra != upgraded.extra)) {
                        this.addEffectLine(upgraded.kind, upgraded.level, upgraded.extra, width, 0);
                    }
                }
            } else {
                for (int j = 0; j < next.effects4.size(); ++j) {
                    Definition upgraded = (Definition) next.effects4.get(j);
                    this.addEffectLine(upgraded.kind, upgraded.level, upgraded.extra, width, 0);
                }
            }
        }

        // When the next step has kind6 3, every stat line is left out; otherwise a stat is listed
        // only when it changed and the new value is positive, or above 1 for level.
        if (next.kind6 != 3) {
            if (current.cost != next.cost && next.cost > 0) {
                this.addLine(next.cost, Strings.costLabel, "", (byte) 0, 3);
            }

            if (current.heal != next.heal && next.heal > 0) {
                // Same tenths formatting as showDetail: 15 becomes "1,5s".
                String durationText = next.heal / 10 + "s";
                if (next.heal % 10 > 0) {
                    durationText = next.heal / 10 + "," + next.heal % 10 + "s";
                }

                this.addLine(-1, Strings.durationLabel, durationText, (byte) 0, 3);
            }

            if (current.castRange != next.castRange && next.castRange > 0) {
                this.addLine(next.castRange, Strings.castRangeLabel, "", (byte) 0, 3);
            }

            if (current.minValue != next.minValue && next.minValue > 0) {
                this.addLine(next.minValue, Strings.minValueLabel, "", (byte) 0, 3);
            }

            if (current.level != next.level && next.level > 1) {
                this.addLine(next.level, Strings.levelsLabel, "", (byte) 0, 3);
            }
        }
    }

    /**
     * Linear search by templateId returning the first match. When requestType is not -1 and the
     * match is not locked, it also asks the server for that template, so plain lookups pass -1.
     * Returns null when nothing matches or when any exception occurs, such as a null list or an
     * entry that is not a Skill.
     */
    public static Skill findSkill(short skillId, byte requestType, ObjectList list) {
        try {
            for (int i = 0; i < list.size(); ++i) {
                Skill skill;
                if ((skill = (Skill) list.get(i)).templateId == skillId) {
                    if (requestType != -1 && !skill.locked) {
                        CommandSender.getInstance().sendGetTemplate(requestType, skillId);
                    }

                    return skill;
                }
            }

            return null;
        } catch (Exception e) {
            String message = "-getSkill_idTem err:" + e.toString();
        }
        return null;
    }

    /**
     * Finds the next enhance step: the first entry with the same id4 and enhance one higher, so a
     * group-104 skill at enhance 2 yields the group-104 entry at enhance 3. An unlocked result
     * triggers a template request unless requestType is -1.
     */
    private static Skill findParentSkill(Skill skill, byte requestType, ObjectList list) {
        try {
            for (int i = 0; i < list.size(); ++i) {
                Skill candidate;
                if ((candidate = (Skill) list.get(i)).id4 == skill.id4 && candidate.enhance == skill.enhance + 1) {
                    if (requestType != -1 && !candidate.locked) {
                        CommandSender.getInstance().sendGetTemplate(requestType, candidate.templateId);
                    }

                    return candidate;
                }
            }

            return null;
        } catch (Exception e) {
            String message = "-getSkill_idParent err:" + e.toString();
        }
        return null;
    }

    /**
     * Returns the first entry whose id4 equals id regardless of enhance, so the result depends on
     * list order; null when none matches or on any exception.
     */
    public static Skill findSkillByGroup(short id, ObjectList list) {
        try {
            for (int i = 0; i < list.size(); ++i) {
                Skill skill;
                if ((skill = (Skill) list.get(i)).id4 == id) {
                    return skill;
                }
            }

            return null;
        } catch (Exception e) {
            String message = "-getSkill_idParent err:" + e.toString();
        }
        return null;
    }

    /**
     * Rebuilds the four paint lists for one slot. Catalogue skills are reset to inactive and
     * enhance 1 entries for the slot or slot 0 are taken; branches are kept only when their parent
     * group is already in paintActiveSkills. Each learned skill from Player then replaces the
     * catalogue entry of its group and is marked active. locked2 is computed only after all lists
     * are final, then the lists are sorted and TabScreen.refreshPending is set.
     */
    public static void getTypeName(byte slot) {
        paintActiveSkills.clear();

        for (int i = 0; i < activeSkills.size(); ++i) {
            Skill skill;
            (skill = (Skill) activeSkills.get(i)).setActive(false);
            if (skill.enhance == 1 && (skill.slot == slot || skill.slot == 0) && skill.kind6 != 5 && skill.kind6 != 6) {
                paintActiveSkills.add(skill);
            }
        }

        paintActiveLeft.clear();
        paintActiveRight.clear();

        for (int i = 0; i < activeSkills.size(); ++i) {
            Skill skill;
            if ((skill = (Skill) activeSkills.get(i)).enhance == 1 && (skill.slot == slot || skill.slot == 0) && (skill.kind6 == 5 || skill.kind6 == 6)) {
                // The inner loop only tests whether the parent group is present; the parent entry
                // found is not used further.
                for (int j = 0; j < paintActiveSkills.size(); ++j) {
                    Skill parent;
                    if ((parent = (Skill) paintActiveSkills.get(j)).id4 == skill.parentSkill) {
                        if (skill.kind6 == 5) {
                            paintActiveLeft.add(skill);
                        } else if (skill.kind6 == 6) {
                            paintActiveRight.add(skill);
                        }
                    }
                }
            }
        }

        // Each swap removes one entry and appends one, so the size is unchanged and the loop ends;
        // the appended learned skill can be met again at the end and is simply re-appended.
        for (int i = 0; i < Player.skillActive.size(); ++i) {
            Skill learned;
            if ((learned = (Skill) Player.skillActive.get(i)).kind6 == 5) {
                for (int j = 0; j < paintActiveLeft.size(); ++j) {
                    Skill shown = (Skill) paintActiveLeft.get(j);
                    if (learned.id4 == shown.id4) {
                        paintActiveLeft.remove(shown);
                        learned.setActive(true);
                        paintActiveLeft.add(learned);
                    }
                }
            } else {
                if (learned.kind6 == 6) {
                    for (int j = 0; j < paintActiveRight.size(); ++j) {
                        Skill shown = (Skill) paintActiveRight.get(j);
                        if (learned.id4 == shown.id4) {
                            paintActiveRight.remove(shown);
                            learned.setActive(true);
                            paintActiveRight.add(learned);
                        }
                    }
                    // continue keeps kind6 6 skills out of the general list; kind6 5 is handled
                    // above, so only other kinds reach paintActiveSkills.
                    continue;
                }
                for (int j = 0; j < paintActiveSkills.size(); ++j) {
                    Skill shown = (Skill) paintActiveSkills.get(j);
                    if (learned.id4 == shown.id4) {
                        paintActiveSkills.remove(shown);
                        learned.setActive(true);
                        paintActiveSkills.add(learned);
                    }
                }
            }
        }

        // Runs after every list is final because updateLocked for a branch reads paintActiveSkills
        // and the opposite branch list.
        for (int i = 0; i < paintActiveSkills.size(); ++i) {
            Skill skill;
            (skill = (Skill) paintActiveSkills.get(i)).updateLocked();
        }

        for (int i = 0; i < paintActiveLeft.size(); ++i) {
            Skill skill;
            (skill = (Skill) paintActiveLeft.get(i)).updateLocked();
        }

        for (int i = 0; i < paintActiveRight.size(); ++i) {
            Skill skill;
            (skill = (Skill) paintActiveRight.get(i)).updateLocked();
        }

        paintPassiveSkills.clear();

        // Passive catalogue entries are filtered on enhance and slot only, with no kind checks.
        for (int i = 0; i < passiveSkills.size(); ++i) {
            Skill skill = (Skill) passiveSkills.get(i);
            Item item = skill;
            skill.setActive(false);
            if (item.enhance == 1 && (item.slot == slot || item.slot == 0)) {
                paintPassiveSkills.add(item);
            }
        }

        // Learned passive skills replace the catalogue entry of their group the same way as active
        // ones.
        for (int i = 0; i < Player.skillPassive.size(); ++i) {
            Skill learned = (Skill) Player.skillPassive.get(i);

            for (int j = 0; j < paintPassiveSkills.size(); ++j) {
                Skill shown = (Skill) paintPassiveSkills.get(j);
                if (learned.id4 == shown.id4) {
                    paintPassiveSkills.remove(shown);
                    learned.setActive(true);
                    paintPassiveSkills.add(learned);
                }
            }
        }

        for (int i = 0; i < paintPassiveSkills.size(); ++i) {
            Skill skill;
            (skill = (Skill) paintPassiveSkills.get(i)).updateLocked();
        }

        // Sorting comes last so the learned skills appended at the ends of the lists are ordered
        // with the rest.
        Item.sortByWeight(paintActiveSkills);
        Item.sortByWeight(paintPassiveSkills);
        Item.sortByWeight(paintActiveLeft);
        Item.sortByWeight(paintActiveRight);
        TabScreen.refreshPending = true;
    }

    /**
     * Maps codes 0 to 84 to fixed values through a chain of comparisons; several codes share a
     * value, e.g. 42 and 43 both give 51, and any other code, negatives included, gives 140.
     */
    public static short mapSkillIcon(short i) {
        if (i == 0) {
            return 24;
        }
        if (i == 1) {
            return 30;
        }
        if (i == 2) {
            return 110;
        }
        if (i == 3) {
            return 32;
        }
        if (i == 4) {
            return 50;
        }
        if (i == 5) {
            return 28;
        }
        if (i == 6) {
            return 34;
        }
        if (i == 7) {
            return 36;
        }
        if (i == 8) {
            return 25;
        }
        if (i == 9) {
            return 40;
        }
        if (i == 10) {
            return 37;
        }
        if (i == 11) {
            return 38;
        }
        if (i == 12) {
            return 26;
        }
        if (i == 13) {
            return 51;
        }
        if (i == 14) {
            return 39;
        }
        if (i == 15) {
            return 33;
        }
        if (i == 16) {
            return 45;
        }
        if (i == 17) {
            return 102;
        }
        if (i == 18) {
            return 103;
        }
        if (i == 19) {
            return 32;
        }
        if (i == 20) {
            return 94;
        }
        if (i == 21) {
            return 48;
        }
        if (i == 22) {
            return 109;
        }
        if (i == 23) {
            return 105;
        }
        if (i == 24) {
            return 27;
        }
        if (i == 25) {
            return 106;
        }
        if (i == 26) {
            return 49;
        }
        if (i == 27) {
            return 111;
        }
        if (i == 28) {
            return 29;
        }
        if (i == 29) {
            return 113;
        }
        if (i == 30) {
            return 33;
        }
        if (i == 31) {
            return 114;
        }
        if (i == 32) {
            return 115;
        }
        if (i == 33) {
            return 116;
        }
        if (i == 34) {
            return 124;
        }
        if (i == 35) {
            return 47;
        }
        if (i == 36) {
            return 117;
        }
        if (i == 37) {
            return 31;
        }
        if (i == 38) {
            return 39;
        }
        if (i == 39) {
            return 47;
        }
        if (i == 40) {
            return 118;
        }
        if (i == 41) {
            return 126;
        }
        if (i == 42) {
            return 51;
        }
        if (i == 43) {
            return 51;
        }
        if (i == 44) {
            return 110;
        }
        if (i == 45) {
            return 30;
        }
        if (i == 46) {
            return 45;
        }
        if (i == 47) {
            return 38;
        }
        if (i == 48) {
            return 39;
        }
        if (i == 49) {
            return 49;
        }
        if (i == 50) {
            return 42;
        }
        if (i == 51) {
            return 48;
        }
        if (i == 52) {
            return 27;
        }
        if (i == 53) {
            return 114;
        }
        if (i == 54) {
            return 43;
        }
        if (i == 55) {
            return 39;
        }
        if (i == 56) {
            return 105;
        }
        if (i == 57) {
            return 106;
        }
        if (i == 58) {
            return 36;
        }
        if (i == 59) {
            return 116;
        }
        if (i == 60) {
            return 29;
        }
        if (i == 61) {
            return 30;
        }
        if (i == 62) {
            return 32;
        }
        if (i == 63) {
            return 104;
        }
        if (i == 64) {
            return 103;
        }
        if (i == 65) {
            return 130;
        }
        if (i == 66) {
            return 131;
        }
        if (i == 67) {
            return 132;
        }
        if (i == 68) {
            return 36;
        }
        if (i == 69) {
            return 27;
        }
        if (i == 70) {
            return 130;
        }
        if (i == 71) {
            return 45;
        }
        if (i == 72) {
            return 27;
        }
        if (i == 73) {
            return 47;
        }
        if (i == 74) {
            return 134;
        }
        if (i == 75) {
            return 103;
        }
        if (i == 76) {
            return 131;
        }
        if (i == 77) {
            return 39;
        }
        if (i == 78) {
            return 33;
        }
        if (i == 79) {
            return 29;
        }
        if (i == 80) {
            return 28;
        }
        if (i == 81) {
            return 28;
        }
        if (i == 82) {
            return 33;
        }
        if (i == 83) {
            return 130;
        }
        if (i == 84) {
            return 50;
        }
        return 140;
    }

    /**
     * For type 1 to 4, compares i with that row of skillIdTable, then of upgradeIdTable, and
     * returns the value paired with the first match; an unmatched id gives 0, 1, 2 or 3 for types
     * 1 to 4, and any other type returns i itself. Example: i 204 with type 2 matches
     * skillIdTable[2][1] and returns 8.
     */
    public static short mapIconByType(short i, byte type) {
        if (type == 1) {
            if (i == skillIdTable[type][0]) {
                return 0;
            }
            if (i == skillIdTable[type][1]) {
                return 93;
            }
            if (i == skillIdTable[type][2]) {
                return 11;
            }
            if (i == skillIdTable[type][3]) {
                return 12;
            }
            if (i == skillIdTable[type][4]) {
                return 13;
            }
            if (i == upgradeIdTable[type][0]) {
                return 83;
            }
            if (i == upgradeIdTable[type][1]) {
                return 84;
            }
            if (i == upgradeIdTable[type][2]) {
                return 87;
            }
            if (i == upgradeIdTable[type][3]) {
                return 88;
            }
            if (i == upgradeIdTable[type][4]) {
                return 85;
            }
            if (i == upgradeIdTable[type][5]) {
                return 86;
            }
            if (i == upgradeIdTable[type][6]) {
                return 89;
            }
            if (i == upgradeIdTable[type][7]) {
                return 90;
            }
            if (i == upgradeIdTable[type][8]) {
                return 91;
            }
            if (i == upgradeIdTable[type][9]) {
                return 92;
            }
            return 0;
        }
        if (type == 2) {
            if (i == skillIdTable[type][0]) {
                return 1;
            }
            if (i == skillIdTable[type][1]) {
                return 8;
            }
            if (i == skillIdTable[type][2]) {
                return 7;
            }
            if (i == skillIdTable[type][3]) {
                return 9;
            }
            if (i == skillIdTable[type][4]) {
                return 10;
            }
            if (i == upgradeIdTable[type][0]) {
                return 52;
            }
            if (i == upgradeIdTable[type][1]) {
                return 53;
            }
            if (i == upgradeIdTable[type][2]) {
                return 56;
            }
            if (i == upgradeIdTable[type][3]) {
                return 57;
            }
            if (i == upgradeIdTable[type][4]) {
                return 54;
            }
            if (i == upgradeIdTable[type][5]) {
                return 55;
            }
            if (i == upgradeIdTable[type][6]) {
                return 58;
            }
            if (i == upgradeIdTable[type][7]) {
                return 59;
            }
            if (i == upgradeIdTable[type][8]) {
                return 60;
            }
            if (i == upgradeIdTable[type][9]) {
                return 61;
            }
            return 1;
        }
        if (type == 3) {
            if (i == skillIdTable[type][0]) {
                return 2;
            }
            if (i == skillIdTable[type][1]) {
                return 19;
            }
            if (i == skillIdTable[type][2]) {
                return 18;
            }
            if (i == skillIdTable[type][3]) {
                return 20;
            }
            if (i == skillIdTable[type][4]) {
                return 21;
            }
            if (i == upgradeIdTable[type][0]) {
                return 62;
            }
            if (i == upgradeIdTable[type][1]) {
                return 63;
            }
            if (i == upgradeIdTable[type][2]) {
                return 66;
            }
            if (i == upgradeIdTable[type][3]) {
                return 67;
            }
            if (i == upgradeIdTable[type][4]) {
                return 64;
            }
            if (i == upgradeIdTable[type][5]) {
                return 65;
            }
            if (i == upgradeIdTable[type][6]) {
                return 68;
            }
            if (i == upgradeIdTable[type][7]) {
                return 69;
            }
            if (i == upgradeIdTable[type][8]) {
                return 70;
            }
            if (i == upgradeIdTable[type][9]) {
                return 72;
            }
            return 2;
        }
        if (type == 4) {
            if (i == skillIdTable[type][0]) {
                return 3;
            }
            if (i == skillIdTable[type][1]) {
                return 15;
            }
            if (i == skillIdTable[type][2]) {
                return 14;
            }
            if (i == skillIdTable[type][3]) {
                return 16;
            }
            if (i == skillIdTable[type][4]) {
                return 17;
            }
            if (i == upgradeIdTable[type][0]) {
                return 73;
            }
            if (i == upgradeIdTable[type][1]) {
                return 74;
            }
            if (i == upgradeIdTable[type][2]) {
                return 77;
            }
            if (i == upgradeIdTable[type][3]) {
                return 78;
            }
            if (i == upgradeIdTable[type][4]) {
                return 75;
            }
            if (i == upgradeIdTable[type][5]) {
                return 76;
            }
            if (i == upgradeIdTable[type][6]) {
                return 79;
            }
            if (i == upgradeIdTable[type][7]) {
                return 80;
            }
            if (i == upgradeIdTable[type][8]) {
                return 81;
            }
            if (i == upgradeIdTable[type][9]) {
                return 81;
            }
            return 3;
        }
        return i;
    }

    /**
     * True for 101, 102, 301 and 302, the ids at skillIdTable[1][0], upgradeIdTable[1][0],
     * skillIdTable[3][0] and upgradeIdTable[3][0].
     */
    public static boolean isSpecialOne(short i) {
        return i == skillIdTable[1][0] || i == upgradeIdTable[1][0] || i == skillIdTable[3][0] || i == upgradeIdTable[3][0];
    }

    /**
     * True for 204, 205 and 206, from skillIdTable[2][1] and upgradeIdTable[2][2] and [2][3].
     */
    public static boolean isSpecialTwo(short i) {
        return i == skillIdTable[2][1] || i == upgradeIdTable[2][2] || i == upgradeIdTable[2][3];
    }

    /**
     * True for 307, 308 and 309, from skillIdTable[3][2] and upgradeIdTable[3][4] and [3][5].
     */
    public static boolean isSpecialThree(short i) {
        return i == skillIdTable[3][2] || i == upgradeIdTable[3][4] || i == upgradeIdTable[3][5];
    }

    /**
     * True for 304 and 306, from skillIdTable[3][1] and upgradeIdTable[3][3].
     */
    public static boolean isSpecialFour(short i) {
        return i == skillIdTable[3][1] || i == upgradeIdTable[3][3];
    }

    /**
     * Returns a new list that is empty unless locked2 is true, in which case it holds
     * GameCanvas.equipSlotA.items for type 0 or equipSlotB.items for type 1; other types leave it
     * empty.
     */
    public final ObjectList getEquipped(byte type) {
        ObjectList list = new ObjectList("getActionInven");
        if (this.locked2) {
            if (type == 0) {
                list.add(GameCanvas.equipSlotA.items);
            } else if (type == 1) {
                list.add(GameCanvas.equipSlotB.items);
            }
        }

        return list;
    }

    /**
     * locked2 first reflects whether the main player's level has reached flags: flags 10 with
     * level 9 gives false, with level 10 true. Only a branch skill that passed this test goes on
     * to the checks below.
     */
    private void updateLocked() {
        if (this.flags <= GameScreen.mainPlayer.level) {
            this.locked2 = true;
        } else {
            this.locked2 = false;
        }

        if (this.locked2) {
            // a branch skill stays unavailable while its parent is below enhance 5
            // or the opposite branch of the same parent is already active
            if (this.kind6 == 5) {
                // A missing parent group in paintActiveSkills also clears locked2 whenever the
                // opposite list has an entry, while an empty opposite list skips every branch
                // check and leaves the level result standing.
                for (int i = 0; i < paintActiveRight.size(); ++i) {
                    Skill other;
                    if ((other = (Skill) paintActiveRight.get(i)) != null) {
                        Item parent;
                        if ((parent = findSkillByGroup(this.parentSkill, paintActiveSkills)) != null) {
                            if (parent.enhance < 5) {
                                this.locked2 = false;
                            }

                            if (this.parentSkill != other.parentSkill || !other.active) {
                                continue;
                            }
                        }

                        this.locked2 = false;
                    }
                }
            } else if (this.kind6 == 6) {
                for (int i = 0; i < paintActiveLeft.size(); ++i) {
                    Skill other;
                    if ((other = (Skill) paintActiveLeft.get(i)) != null) {
                        Item parent;
                        if ((parent = findSkillByGroup(this.parentSkill, paintActiveSkills)) != null) {
                            if (parent.enhance < 5) {
                                this.locked2 = false;
                            }

                            if (this.parentSkill != other.parentSkill || !other.active) {
                                continue;
                            }
                        }

                        this.locked2 = false;
                    }
                }
            }
        }

    }

    /**
     * Returns level; a branch skill with level 0 takes it from the first entry of its parent group
     * in Player.skillActive, which must be present because the result is dereferenced without a
     * null check.
     */
    public final short createSecondaryIcon() {
        short result;
        if (this.kind6 != 5 && this.kind6 != 6) {
            result = this.level;
        } else {
            if (this.level != 0) {
                return this.level;
            }

            Skill parent = findSkillByGroup(this.parentSkill, Player.skillActive);
            result = parent.level;
        }

        return result;
    }

    /**
     * Same fallback as createSecondaryIcon applied to castRange: a branch with 0 returns its
     * parent's castRange.
     */
    public final short updateHeight() {
        short height = 0;
        if (this.kind6 != 5 && this.kind6 != 6) {
            height = this.castRange;
        } else {
            if (this.castRange != 0) {
                return this.castRange;
            }

            Skill parent = findSkillByGroup(this.parentSkill, Player.skillActive);
            height = parent.castRange;
        }

        return height;
    }

    /**
     * Same fallback applied to minValue; the parent group must be in Player.skillActive when a
     * branch has 0.
     */
    public final short getExtraCost() {
        short extraCost = 0;
        if (this.kind6 != 5 && this.kind6 != 6) {
            extraCost = this.minValue;
        } else {
            if (this.minValue != 0) {
                return this.minValue;
            }

            Skill other = findSkillByGroup(this.parentSkill, Player.skillActive);
            extraCost = other.minValue;
        }

        return extraCost;
    }

    /**
     * Same fallback applied to heal; the value keeps the tenths scale used by showDetail.
     */
    public final short getDuration() {
        short duration = 0;
        if (this.kind6 != 5 && this.kind6 != 6) {
            duration = this.heal;
        } else {
            if (this.heal != 0) {
                return this.heal;
            }

            Skill other = findSkillByGroup(this.parentSkill, Player.skillActive);
            duration = other.heal;
        }

        return duration;
    }

    /**
     * Same fallback applied to cost: a branch with a nonzero cost keeps its own.
     */
    public final short getCost() {
        short cost;
        if (this.kind6 != 5 && this.kind6 != 6) {
            cost = this.cost;
        } else {
            if (this.cost != 0) {
                return this.cost;
            }

            Skill parent = findSkillByGroup(this.parentSkill, Player.skillActive);
            cost = parent.cost;
        }

        return cost;
    }

    /**
     * Branch skills always use the parent's icon, even when their own iconId is set, unlike the
     * other getters that fall back only on 0.
     */
    public final short getIconId() {
        short iconId;
        if (this.kind6 != 5 && this.kind6 != 6) {
            iconId = this.iconId;
        } else {
            Skill parent = findSkillByGroup(this.parentSkill, Player.skillActive);
            iconId = parent.iconId;
        }

        return iconId;
    }

    /**
     * True only for a branch whose parent group in Player.skillActive has kind6 2; as a side
     * effect it copies the parent's slot15 onto this branch.
     */
    public final boolean checkSpecial() {
        boolean special = false;
        Skill parent;
        if ((this.kind6 == 5 || this.kind6 == 6) && (parent = findSkillByGroup(this.parentSkill, Player.skillActive)) != null && parent.kind6 == 2) {
            special = true;
            this.slot15 = parent.slot15;
        }

        return special;
    }

    /**
     * Resolves pending skills: each looks up its templateId in the catalogue chosen by kind6 and,
     * when that entry is locked, takes its fields through init and leaves the pending list. The
     * decrement keeps the index on the element that slid into the removed place; unresolved
     * entries wait for a later call. templateId, id4, enhance and parentSkill of the pending skill
     * stay as they were, since init does not set them.
     */
    public static void applyChanges() {
        for (int i = 0; i < skillDonotData.size(); ++i) {
            Skill pending = (Skill) skillDonotData.get(i);
            ObjectList list = pending.kind6 != 3 && pending.kind6 != 4 ? activeSkills : passiveSkills;
            Skill loaded;
            if ((loaded = findSkill(pending.templateId, (byte) -1, list)) != null && loaded.locked) {
                pending.init(loaded.baseName, loaded.description, loaded.iconId, loaded.kind6, loaded.flags, loaded.slot, loaded.price3, loaded.cost, loaded.heal, loaded.castRange, loaded.tier3, loaded.level, loaded.minValue);
                skillDonotData.removeAt(i);
                --i;
            }
        }

    }

    /**
     * Nulls every static list and table; methods that use them need cinitclone to run again first.
     */
    public static void clears() {
        skillDonotData = null;
        activeSkills = null;
        passiveSkills = null;
        paintActiveSkills = null;
        paintActiveLeft = null;
        paintActiveRight = null;
        paintPassiveSkills = null;
        skillIdTable = null;
        upgradeIdTable = null;
        costTable = null;
    }

}
