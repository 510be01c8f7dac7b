/*
 * Holds skill templates parsed from server data streams in two static catalogues, active and
 * passive, builds the per-category lists the skill screens paint, and renders a skill's icon and
 * tooltip lines. Each loader either asks CommandSender for data when given a null stream or parses
 * records, replacing or skipping entries by typeId. getKindName rebuilds the paint lists from the
 * catalogues, swaps in the player's own skills by groupId, then recomputes usability. Skills of
 * type 5 and 6 are add-ons that borrow zero-valued stats from the player's skill whose groupId
 * equals their linkId. The tables built in cinitclone drive mapSkillImage and the isGroup checks,
 * and clears nulls all shared state until cinitclone runs again.
 */
package game9;

import com.team.sttt3.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Each instance is one level of a skill line: entries sharing groupId are levels of one line,
 * effectId orders them (findParentSkill looks for effectId + 1), and level is the player level
 * required to use it.
 */
public final class Skill extends Item {
	/**
	 * Values with behaviour here: 3 and 4 route to the passive lists, 5 and 6 are add-ons tied to
	 * a parent through linkId and shown in the left and right lists, and 2 drives subType2.
	 */
	public byte skillType;

	/**
	 * ActorInfo entries read by loadSkills; showDiff matches them across levels by offsetX.
	 */
	private ObjectList attrs = new ObjectList("vecAtt");
	/**
	 * GameRecord entries read by loadSkills; showDiff matches them across levels by id.
	 */
	private ObjectList effects = new ObjectList("vecEff");

	private short pointCost;
	/**
	 * Stored in tenths of a second: the tooltip shows 25 as "2,5s" and 30 as "3s".
	 */
	private short cooldown;
	private short castCost;

	/**
	 * Identifies the skill line; catalogue entries, paint-list entries and the player's owned
	 * skills are matched to each other by this value.
	 */
	public short groupId;

	private short extraCost;

	/**
	 * For types 5 and 6, the groupId of the parent skill they attach to.
	 */
	public short linkId;

	/**
	 * Derived in init for type 2 skills, or copied from the parent by inheritSubType.
	 */
	public byte subType2;

	/**
	 * True only for entries swapped in from the player's own lists by getKindName; setSelected
	 * also rebuilds the label.
	 */
	public boolean selected;
	/**
	 * Recomputed by updateUsable from the player level and, for add-ons, from the state of the
	 * opposite side list.
	 */
	public boolean usable;

	/**
	 * Result of mapSkillImage for this skill's group and category.
	 */
	public short grade;

	public static ObjectList activeSkills;
	public static ObjectList passiveSkills;
	public static ObjectList paintActive;
	public static ObjectList paintActiveLeft;
	public static ObjectList paintActiveRight;
	public static ObjectList paintPassive;

	/**
	 * Entries waiting for template data; reloadSkills fills and removes each one once a flagged
	 * catalogue entry with the same typeId exists.
	 */
	private static ObjectList skillDonotList;

	private byte rank;
	private byte count;
	/**
	 * Rows 1 to 4 are indexed by the category byte in mapSkillImage; each row holds five group ids
	 * spaced three apart.
	 */
	public static short[][] groupIds;

	/**
	 * Rows indexed like groupIds; each row holds the ten ids that fall between the groupIds
	 * entries, such as 102 and 103 between 101 and 104.
	 */
	private static short[][] subIds;

	/**
	 * Rows indexed like groupIds, with values stepping by 25 inside each row.
	 */
	public static short[][] levelIds;

	/**
	 * The tenth argument becomes effectId, so loadSkills passes the per-level value it reads as
	 * group2 and loadDefaultSkillData passes 1.
	 */
	private Skill(short typeId, short groupId, String name, String description, short iconId, byte skillType, short level,
			byte category, short grade, short effectId, short pointCost, short cooldown, short castCost, byte rank, byte count, short extraCost,
			short linkId) {
		this.typeId = typeId;
		this.groupId = groupId;
		this.effectId = effectId;
		this.linkId = linkId;
		// The four ids are assigned before init because init reads effectId for the label and
		// groupId for the subtype, and reloadSkills reuses init without touching them.
		init(name, description, iconId, skillType, level, category, grade, pointCost, cooldown, castCost, rank, count, extraCost);
	}

	private void init(String name, String description, short iconId, byte skillType, short level,
			byte category, short grade, short pointCost, short cooldown, short castCost, byte rank, byte count, short extraCost) {
		this.name = name;
		this.description = description;
		this.iconId = iconId;
		this.skillType = skillType;
		this.level = level;
		this.category = category;
		this.grade = grade;
		this.pointCost = pointCost;
		this.cooldown = cooldown;
		this.castCost = castCost;
		this.rank = rank;
		this.count = count;
		this.extraCost = extraCost;

		selected = false;
		usable = false;
		// For example name "Slash" with effectId 3 gives "Slash +3", and effectId 0 gives just
		// "Slash"; String.valueOf turns a null name into "null".
		label =  (String.valueOf(name) + (this.effectId > 0 ? (" +" + this.effectId) : ""));
		
		//khai bao subtype
		byte subType = 0;
		// Only type 2 gets a subtype: groups 110 and 210 give 2 when count exceeds 1 (count 3
		// gives 2, count 1 gives 1), 310 and 410 always give 3, and any other group leaves 0.
		if (this.skillType == 2) {
			switch (this.groupId) {			
			case 110:
				subType = (byte) (count > 1 ? 2 : 1);
				break;
			case 210:
				subType = (byte) (count > 1 ? 2 : 1);
				break;
			case 310:
				subType = (byte) (3);
				break;
			case 410:
				subType = (byte) (3);
				break;
			}
		}
 
		// Assigned on every init call, so reloadSkills resets it from the template as well.
		this.subType2 = subType;
	}

	/**
	 * Unlike init, which tests effectId > 0, the " +effectId" suffix here depends only on the
	 * selected flag.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		label =  (String.valueOf(name) + (this.selected ? (" +" + this.effectId) : ""));
	}

	/**
	 * Types 4, 5 and 6 share long-lived caches in ImageCache; any other textId is given a fresh
	 * empty ValueStore on each call. Any exception is printed and null returned, so callers draw a
	 * placeholder tile.
	 */
	public static TimedRef getIcon(byte textId, short openId) {
		TimedRef img = null;
		try {
			ValueStore cache = new ValueStore();
			if (textId == 4) {
				cache = ImageCache.cache4000;
			} else if (textId == 5) {
				cache = ImageCache.cache4500;
			} else if (textId == 6) {
				cache = ImageCache.cache5000;
			}
			img = ImageCache.getImage(textId, openId, cache);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}

	/**
	 * Reads one skill line: a shared header (group, name, description, icon, type, category byte,
	 * rank, linkId), a signed byte count of levels, then per level its typeId, required level,
	 * effectId, costs, count, extraCost, an effect list and an attribute list. A count byte above
	 * 127 reads as negative and skips the loop. Any read failure is rethrown as a
	 * RuntimeException, which ends the caller's loop as well.
	 */
	public static void loadSkills(DataInputStream dis, ObjectList ol) {
		Skill skill = null;
		try {
			short gr = dis.readShort();
			String nameit = dis.readUTF();
			String desc = dis.readUTF();
			short iconi = dis.readShort();
			byte skillType = dis.readByte();
			byte cold = dis.readByte();
			byte rank = dis.readByte();
			short link_id = dis.readShort();

			byte numbSkill = dis.readByte();
			for (int i = 0; i < numbSkill; i++) {
				short tid = dis.readShort();
				short level = dis.readShort();
				short group2 = dis.readShort();
				short pointCost = dis.readShort();
				short coolDown = dis.readShort();
				short castCost = dis.readShort();
				byte count = dis.readByte();

				short extraCost = dis.readShort();

				// The category byte read as cold doubles as the row selector for mapSkillImage.
				short grade = mapSkillImage(gr, cold);
				skill = new Skill(tid, gr, nameit, desc, iconi, skillType, level, cold, grade, group2, pointCost, coolDown, castCost, rank, count, extraCost, link_id);
				
				// read effects
				short id;
				short ext;
				byte numbEffect = dis.readByte();
				skill.effects.clear();
				for (int i1 = 0; i1 < numbEffect; i1++) {
					id = dis.readShort();
					short ext2 = dis.readShort();
					ext = dis.readShort();
					// Each effect is three shorts in stream order: id, then the two values passed
					// on to GameRecord.
					GameRecord se = new GameRecord(id, ext2, ext);
					skill.effects.add(se);
				}

				// read attribute
				skill.attrs.clear();
				byte size = dis.readByte();
				for (int j = 0; j < size; j++) {
					byte id2 = dis.readByte();
					short ext2 = dis.readShort();
					ActorInfo att = new ActorInfo(id2, ext2);
					skill.attrs.add(att);
				}

				// Marks the entry as a complete template: findSkill requests data only for
				// unflagged entries, and reloadSkills copies only from flagged ones.
				skill.flagged = true;

				// Passing -1 suppresses the template request; an older entry with the same typeId
				// is dropped, so a reload replaces data and the new entry goes to the end of the
				// list.
				Skill skillPrv = findSkill(skill.typeId, (byte) -1, ol);
				if (skillPrv != null) {
					ol.remove(skillPrv);

				}

				ol.add(skill);

			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.toString());
		}

	}

	/**
	 * A null stream sends a request carrying the current initFlag and returns; a later call with
	 * the server's reply parses it. The stream starts with a flag byte and a short count of skill
	 * lines, each handled by loadSkills.
	 */
	public static void loadSkillData(DataInputStream dis, boolean needSave) {
		if (dis == null) {
			CommandSender.getInstance().sendGetSkillData(CommandSender.initFlag);
			return;
		}
		try {
			byte skillFlag = dis.readByte();
			short numberSkill = dis.readShort();
			for (int i = 0; i < numberSkill; i++) {
				loadSkills(dis, activeSkills);
			}
			// Set only after every line parsed, so a failure part way leaves loaded[3] false.
			CommandSender.getInstance().loaded[3] = true;
			// Updated only after parsing so the next request carries the flag of the data now
			// held.
			CommandSender.initFlag = skillFlag;
			if (needSave) {
				String rName = "verdataSkill";
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bo);
				// The saved record holds only the flag byte and CommandSender.slotG under
				// "MAIN_verdataSkill", not the skill data itself.
				try {
					dos.writeByte(CommandSender.initFlag);
					dos.writeShort(CommandSender.slotG);
					GameMidlet.saveRecord("MAIN_" + rName, bo.toByteArray());
					dos.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception e) {
			String str = "Err LoadDataSkill:" + e.toString();
		}
	}

	/**
	 * Same pattern as loadSkillData for passive skills, with request code 12 and loaded[12]; the
	 * stream has no leading flag byte, and the save stores CommandSender.rankIndex under
	 * "verdataSkill_passive".
	 */
	public static void loadPassiveSkillData(DataInputStream dis, boolean needSave) {
		if (dis == null) {
			CommandSender.getInstance().sendGetData((byte) 12);
			return;
		}
		try {
			short numberSkill = dis.readShort();
			for (int i = 0; i < numberSkill; i++) {
				loadSkills(dis, passiveSkills);
			}
			CommandSender.getInstance().loaded[12] = true;
			if (needSave) {
				String rName = "verdataSkill_passive";
				SettingsStore.saveBytes(CommandSender.rankIndex, rName);
			}
		} catch (Exception e) {
			String str = "Err LoadDataSkill_Passive:" + e.toString();
		}
	}

	/**
	 * Builds minimal active entries from short records: group id, icon, type byte, then one
	 * typeId, cooldown and castCost. Name and description are empty, level, rank, count, extraCost
	 * and effectId are 1, linkId is 0, and the type byte is stored as the category with skillType
	 * 0. Success sets loaded[11]; a null stream requests code 11.
	 */
	public static void loadDefaultSkillData(DataInputStream dis, boolean needSave) {
		if (dis == null) {
			CommandSender.getInstance().sendGetData((byte) 11);
			return;
		}
		try {
			byte numb = dis.readByte();
			for (int i = 0; i < numb; i++) {
				Skill skill = null;
				// A failure in one record is printed and the loop moves on to the next.
				try {
					short id = dis.readShort();
					String name = "";
					String desc = "";
					short iconId = dis.readShort();
					byte skillType = dis.readByte();

					// Fixed at 1, so each record yields exactly one level.
					byte numSkill = 1;
					for (int n = 0; n < numSkill; n++) {

						short typeId = dis.readShort();
						// Not read from the stream; each load draws a value from
						// MathUtil.randomRange(5, 20).
						short pointCost = (short) MathUtil.randomRange(5, 20);
						short coolDown = dis.readShort();
						short castCost = dis.readShort();

						short grade = mapSkillImage(id, skillType);

						skill = new Skill(typeId, id, name, desc, iconId, (byte) 0, (short) 1, skillType, grade, (short) 1, pointCost, coolDown, castCost,
								(byte) 1, (byte) 1, (short) 1, (short) 0);

						// Unlike loadSkills, an existing entry with the same typeId is kept and
						// the default is dropped, so full templates are never overwritten here.
						Skill skillPrv = findSkill(skill.typeId, (byte) -1, activeSkills);
						if (skillPrv == null) {
							activeSkills.add(skill);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			CommandSender.getInstance().loaded[11] = true;
			if (needSave) {
				String rName = "verdataSkill_default";
				SettingsStore.saveBytes(CommandSender.npcId, rName);
			}
		} catch (Exception e) {
			String str = "Err LoadDataSkill_Default:" + e.toString();
		}
	}

	/**
	 * Centres the icon in a w-wide box at X, Y: X = 10 and w = 24 give xIcon 22. When the image is
	 * missing, a placeholder tile is drawn in its place.
	 */
	public final void drawIcon(ScaledGraphics g, byte skillSender, int X, int Y, int w) {
		StretchImage img = null;

		TimedRef im = getIcon(skillSender, iconId);

		int xIcon = X + w / 2;
		int yIcon = Y + w / 2;

		if (im != null && im.target != null) {
			g.drawImage(im.target, xIcon, yIcon, 3);
			// A first-level entry that cannot be used gets a 20 by 20 region of the frame image
			// drawn over it.
			if (usable == false) {
				if (effectId == 1) {
					g.drawRegion(GameOverlay.frameImage, 0, 0, 20, 20, 0, xIcon, yIcon, 3);
				}
			}
		} else {
			GameOverlay.drawTile(g, -1, xIcon, yIcon, 3);
		}
		img = null;
	}

	/**
	 * Same placement as drawIcon, without the unusable overlay, for callers that only have a cache
	 * type and icon id.
	 */
	public static void drawIconById(ScaledGraphics g, byte textId, int X, int Y, int w, short openId) {
		TimedRef im = null;
		im = getIcon(textId, openId);
		int xIcon = X + w / 2;
		int yIcon = Y + w / 2;
		if (im != null && im.target != null) {
			g.drawImage(im.target, xIcon, yIcon, 3);
		} else {
			GameOverlay.drawTile(g, -1, xIcon, yIcon, 3);
		}

	}

	/**
	 * Rebuilds infoLines as the wrapped description, then this skill's stats, then, for a selected
	 * skill that has a next level, a header and the values that change at that level.
	 */
	public final void showInfo(int width) {
		infoLines.clear();

		String[] content = Font.instance.wrapText(description, width - 2);
		for (int i = 0; i < content.length; i++) {
			addPlainLine(content[i], (byte) 0, 0);
		}
		addMinLine2(this, (byte) 0, width);

		// show difference
		if (selected) {
			// Passive skills use request type 12 and active ones 3, so an unflagged next level
			// triggers a template request with the matching data code.
			byte type = (byte) (skillType == 3 || skillType == 4 ? 12 : 3);
			ObjectList typeVector = (skillType == 3 || skillType == 4 ? passiveSkills : activeSkills);

			Skill skillPrv = findParentSkill(this, type, typeVector);
			if (skillPrv != null) {
				addPlainLine(" ", (byte) 4, 0);
				addPlainLine(new StringBuffer().append("[").append(Strings.nextLevel).append("]").toString(), (byte) 4, 0);
				showDiff(width, this, skillPrv);
			}
		}
	}

	/**
	 * Prints values from skillPre, the next level, only where they differ from the current skill.
	 * Attributes pair by offsetX and print when offsetY differs, effects pair by id and print when
	 * either value differs, and an entry present only in skillPre is not printed. A null entry in
	 * the current lists prints every entry of skillPre instead.
	 */
	private void showDiff(int width, Skill skill, Skill skillPre) {
		if (skillPre == null)
			return;

		if (skill.level != skillPre.level) {
			// Colour 6 flags a next level that is above the player's level, otherwise 0.
			byte color2 = (byte) (GameScreen2.map.playerLevel < skillPre.level ? 6 : 0);
			addPlainLine(new StringBuffer().append(Strings.levelLabel).append(".").append(skillPre.level).toString(), color2, 0);
		}

		for (int i = 0; i < skill.attrs.size(); i++) {
			ActorInfo att = (ActorInfo) skill.attrs.get(i);
			if (att != null) {
				for (int j = 0; j < skillPre.attrs.size(); j++) {
					ActorInfo preAtt = (ActorInfo) skillPre.attrs.get(j);
					if (att.offsetX == preAtt.offsetX) {
						if (att.offsetY != preAtt.offsetY) {
							addTextDefLine(preAtt.offsetX, preAtt.offsetY, 3);
						}
					}
				}
			} else {
				for (int j = 0; j < skillPre.attrs.size(); j++) {
					ActorInfo preAtt = (ActorInfo) skillPre.attrs.get(j);
					addTextDefLine(preAtt.offsetX, preAtt.offsetY, 3);
				}
			}
		}

		for (int i = 0; i < skill.effects.size(); i++) {
			GameRecord se = (GameRecord) skill.effects.get(i);
			if (se != null) {
				for (int j = 0; j < skillPre.effects.size(); j++) {
					GameRecord preSe = (GameRecord) skillPre.effects.get(j);
					if (se.id == preSe.id) {
						if (se.extra != preSe.extra || se.sub != preSe.sub) {
							addEffectLines(preSe.id, preSe.extra, preSe.sub, width, 0);
						}
					}
				}
			} else {
				for (int j = 0; j < skillPre.effects.size(); j++) {
					GameRecord preSe = (GameRecord) skillPre.effects.get(j);
					addEffectLines(preSe.id, preSe.extra, preSe.sub, width, 0);
				}
			}
		}
		// Only type 3 skips the cost block; type 4, although passive, still shows it.
		if (skillPre.skillType != 3) {
			if (skill.pointCost != skillPre.pointCost) {
				if (skillPre.pointCost > 0) {
					addNamedLine(skillPre.pointCost, Strings.pointCostLabel, "", (byte) 0, 3);
				}
			}
			if (skill.cooldown != skillPre.cooldown) {
				if (skillPre.cooldown > 0) {
					// Tenths split into seconds and a comma decimal: 25 gives "2,5s", 30 gives
					// "3s".
					String cdTime = (String.valueOf(skillPre.cooldown / 10) + "s");
					if (skillPre.cooldown % 10 > 0) {
						cdTime = (String.valueOf(skillPre.cooldown / 10) + "," + skillPre.cooldown % 10 + "s");
					}
					addNamedLine(-1, Strings.cooldownLabel, cdTime, (byte) 0, 3);
				}
			}
			if (skill.castCost != skillPre.castCost) {
				if (skillPre.castCost > 0) {
					addNamedLine(skillPre.castCost, Strings.castCostLabel, "", (byte) 0, 3);
				}
			}
			if (skill.extraCost != skillPre.extraCost) {
				if (skillPre.extraCost > 0) {
					addNamedLine(skillPre.extraCost, Strings.extraCostLabel, "", (byte) 0, 3);
				}
			}

			if (skill.count != skillPre.count) {
				// A count of 1 or less is not shown, matching addMinLine2.
				if (skillPre.count > 1) {
					addNamedLine(skillPre.count, Strings.countLabel, "", (byte) 0, 3);
				}
			}
		}
	}

	/**
	 * Lists one skill's full stats: level, coloured 6 when above the player's level, every
	 * attribute, every effect, then costs that are positive. The count shows only above 1.
	 */
	private void addMinLine2(Skill skill, byte color, int width) {
		if (skill != null) {
			byte color2 = (byte) (GameScreen2.map.playerLevel < skill.level ? 6 : 0);
			addPlainLine(new StringBuffer().append(Strings.levelLabel).append(".").append(skill.level).toString(), color2, 0);
			for (int i = 0; i < skill.attrs.size(); i++) {
				ActorInfo att = (ActorInfo) skill.attrs.get(i);
				addTextDefLine(att.offsetX, att.offsetY, 3);
			}

			for (int i = 0; i < skill.effects.size(); i++) {
				GameRecord se = (GameRecord) skill.effects.get(i);
				addEffectLines(se.id, se.extra, se.sub, width, 0);
			}

			if (skill.pointCost > 0) {
				addNamedLine(skill.pointCost, Strings.pointCostLabel, "", (byte) 0, 3);
			}
			// Built before the zero check; 7 becomes "0,7s", while 0 hides the line entirely.
			String cdTime = (String.valueOf(skill.cooldown / 10) + "s");
			if (skill.cooldown > 0) {
				if (skill.cooldown % 10 > 0) {
					cdTime = (String.valueOf(skill.cooldown / 10) + "," + skill.cooldown % 10 + "s");
				}
				addNamedLine(-1, Strings.cooldownLabel, cdTime, (byte) 0, 3);
			}
			if (skill.castCost > 0) {
				addNamedLine(skill.castCost, Strings.castCostLabel, "", (byte) 0, 3);
			}
			if (skill.extraCost > 0) {
				// Extra cost is hidden when equal to cast cost, so the same number is not printed
				// twice.
				if (skill.castCost != skill.extraCost) {
					addNamedLine(skill.extraCost, Strings.extraCostLabel, "", (byte) 0, 3);
				}
			}
			if (skill.count > 1) {
				addNamedLine(skill.count, Strings.countLabel, "", (byte) 0, 3);
			}
		}
	}

	/**
	 * Linear search returning the first entry with that typeId. When type is not -1 and the entry
	 * is unflagged, a template request is sent, but the incomplete entry is still returned. Any
	 * exception, such as a null list, yields null.
	 */
	public static Skill findSkill(short typeId, byte type, ObjectList ol) {
		try {
			for (int i = 0; i < ol.size(); i++) {
				Skill skill = (Skill) ol.get(i);
				if (skill.typeId == typeId) {
					if (type != -1 && !skill.flagged) {
						CommandSender.getInstance().sendGetTemplate(type, typeId);
					}
					return skill;
				}
			}
			return null;
		} catch (Exception e) {
			String str = "-getSkill_idTem err:" + e.toString();
		}

		return null;
	}

	/**
	 * Finds the next level of a line: same groupId and effectId one higher. For group 104 at
	 * effectId 2, it returns the group 104 entry with effectId 3.
	 */
	private static Skill findParentSkill(Skill skill, byte type, ObjectList ol) {
		try {
			for (int i = 0; i < ol.size(); i++) {
				Skill skill2 = (Skill) ol.get(i);
				if (skill2.groupId == skill.groupId) {
					if (skill2.effectId == (skill.effectId + 1)) {
						if (type != -1 && !skill2.flagged) {
							CommandSender.getInstance().sendGetTemplate(type, skill2.typeId);
						}
						return skill2;
					}
				}
			}
			return null;
		} catch (Exception e) {
			String str = "-getSkill_idParent err:" + e.toString();
		}
		return null;
	}

	/**
	 * Returns the first entry in list order with that group, whatever its level; callers pass
	 * lists where the player holds one level per group.
	 */
	public static Skill findSkillByGroup(short group, ObjectList ol) {
		try {
			for (int i = 0; i < ol.size(); i++) {
				Skill skill = (Skill) ol.get(i);
				if (skill.groupId == group) {
					return skill;
				}
			}
			return null;
		} catch (Exception e) {
			String str = "-getSkill_idParent err:" + e.toString();
		}
		return null;
	}

	/**
	 * Rebuilds the four paint lists for category kind, where category 0 counts as shared by all
	 * kinds. Only first-level entries (effectId 1) are taken from the catalogues, and then any
	 * level the player owns replaces the entry of its group.
	 */
	public static void getKindName(byte kind) {
		paintActive.clear();
		for (int i = 0; i < activeSkills.size(); i++) {
			Skill skill = (Skill) activeSkills.get(i);
			// Clears selection left from an earlier call on every catalogue entry, not just the
			// ones shown.
			skill.setSelected(false);
			if (skill.effectId == 1) {
				if (skill.category == kind || skill.category == 0) {
					if (skill.skillType != 5 && skill.skillType != 6) { // khong add dc block
						paintActive.add(skill);
					}
				}
			}
		}

		paintActiveLeft.clear();
		paintActiveRight.clear();
		// add paintActiveLeft and paintActiveRight
		for (int i = 0; i < activeSkills.size(); i++) {
			Skill skill = (Skill) activeSkills.get(i);
			if (skill.effectId == 1) {
				if (skill.category == kind || skill.category == 0) {
					// An add-on is listed once for each paintActive entry whose group equals its
					// linkId, so it appears only when its parent line is shown for this kind.
					if (skill.skillType == 5 || skill.skillType == 6) {
						// tim trong sk active add trai phai
						for (int k = 0; k < paintActive.size(); k++) {
							Skill skill3 = (Skill) paintActive.get(k);
							if (skill3.groupId == skill.linkId) {
								if (skill.skillType == 5) {
									paintActiveLeft.add(skill);
								} else if (skill.skillType == 6) {
									paintActiveRight.add(skill);
								}
							}
						}
					}

				}

			}
		}

		// chen sk da dung vao vi tri cu
		for (int i = 0; i < PlayerCharacter.skillActiveList.size(); i++) {
			Skill skill = (Skill) PlayerCharacter.skillActiveList.get(i);

			// group bo sung(block)
			// add left
			if (skill.skillType == 5) {
				for (int j = 0; j < paintActiveLeft.size(); j++) {
					Skill skill2 = (Skill) paintActiveLeft.get(j);
					if (skill.groupId == skill2.groupId) {
						paintActiveLeft.remove(skill2);
						skill.setSelected(true);
						paintActiveLeft.add(skill);
					}
				}
				// add right
			} else if (skill.skillType == 6) {
				for (int j = 0; j < paintActiveRight.size(); j++) {
					Skill skill2 = (Skill) paintActiveRight.get(j);
					if (skill.groupId == skill2.groupId) {
						paintActiveRight.remove(skill2);
						skill.setSelected(true);
						paintActiveRight.add(skill);
					}
				}
				// normal
			} else {
				for (int j = 0; j < paintActive.size(); j++) {
					Skill skill2 = (Skill) paintActive.get(j);
					if (skill.groupId == skill2.groupId) {
						paintActive.remove(skill2);
						skill.setSelected(true);
						paintActive.add(skill);
					}
				}
			}
		}

		// Runs after all three active lists are final, because updateUsable reads the opposite
		// side list and the parent's effectId in paintActive.
		for (int j = 0; j < paintActive.size(); j++) {
			Skill skill2 = (Skill) paintActive.get(j);
			skill2.updateUsable();
		}
		for (int j = 0; j < paintActiveLeft.size(); j++) {
			Skill skill2 = (Skill) paintActiveLeft.get(j);
			skill2.updateUsable();
		}
		for (int j = 0; j < paintActiveRight.size(); j++) {
			Skill skill2 = (Skill) paintActiveRight.get(j);
			skill2.updateUsable();
		}

		paintPassive.clear();
		for (int i = 0; i < passiveSkills.size(); i++) {
			Skill skill = (Skill) passiveSkills.get(i);
			skill.setSelected(false);
			if (skill.effectId == 1) {
				if (skill.category == kind || skill.category == 0) {
					paintPassive.add(skill);
				}
			}
		}
		for (int i = 0; i < PlayerCharacter.skillPassiveList.size(); i++) {
			Skill skill = (Skill) PlayerCharacter.skillPassiveList.get(i);

			for (int j = 0; j < paintPassive.size(); j++) {
				Skill skill2 = (Skill) paintPassive.get(j);
				if (skill.groupId == skill2.groupId) {
					paintPassive.remove(skill2);
					skill.setSelected(true);
					paintPassive.add(skill);
				}
			}
		}

		for (int j = 0; j < paintPassive.size(); j++) {
			Skill skill2 = (Skill) paintPassive.get(j);
			skill2.updateUsable();
		}

		// Sorting by typeId undoes the reordering caused by remove-then-append.
		Item.sortByTypeId(paintActive);
		Item.sortByTypeId(paintPassive);
		Item.sortByTypeId(paintActiveLeft);
		Item.sortByTypeId(paintActiveRight);
		// Tells the tab screen to redraw with the new lists.
		TabScreen.dirty = true;
	}

	/**
	 * Fixed lookup for indices 0 to 84, several of which share a result; any other index returns
	 * 140.
	 */
	public static short mapSkillIcon(short index) {
		if (index == 0) {
			return 24;
		}
		if (index == 1) {
			return 30;
		}
		if (index == 2) {
			return 110;
		}
		if (index == 3) {
			return 32;
		}
		if (index == 4) {
			return 50;
		}
		if (index == 5) {
			return 28;
		}
		if (index == 6) {
			return 34;
		}
		if (index == 7) {
			return 36;
		}
		if (index == 8) {
			return 25;
		}
		if (index == 9) {
			return 40;
		}
		if (index == 10) {
			return 37;
		}
		if (index == 11) {
			return 38;
		}
		if (index == 12) {
			return 26;
		}
		if (index == 13) {
			return 51;
		}
		if (index == 14) {
			return 39;
		}
		if (index == 15) {
			return 33;
		}
		if (index == 16) {
			return 45;
		}
		if (index == 17) {
			return 102;
		}
		if (index == 18) {
			return 103;
		}
		if (index == 19) {
			return 32;
		}
		if (index == 20) {
			return 94;
		}
		if (index == 21) {
			return 48;
		}
		if (index == 22) {
			return 109;
		}
		if (index == 23) {
			return 105;
		}
		if (index == 24) {
			return 27;
		}
		if (index == 25) {
			return 106;
		}
		if (index == 26) {
			return 49;
		}
		if (index == 27) {
			return 111;
		}
		if (index == 28) {
			return 29;
		}
		if (index == 29) {
			return 113;
		}
		if (index == 30) {
			return 33;
		}
		if (index == 31) {
			return 114;
		}
		if (index == 32) {
			return 115;
		}
		if (index == 33) {
			return 116;
		}
		if (index == 34) {
			return 124;
		}
		if (index == 35) {
			return 47;
		}
		if (index == 36) {
			return 117;
		}
		if (index == 37) {
			return 31;
		}
		if (index == 38) {
			return 39;
		}
		if (index == 39) {
			return 47;
		}
		if (index == 40) {
			return 118;
		}
		if (index == 41) {
			return 126;
		}
		if (index == 42) {
			return 51;
		}
		if (index == 43) {
			return 51;
		}
		if (index == 44) {
			return 110;
		}
		if (index == 45) {
			return 30;
		}
		if (index == 46) {
			return 45;
		}
		if (index == 47) {
			return 38;
		}
		if (index == 48) {
			return 39;
		}
		if (index == 49) {
			return 49;
		}
		if (index == 50) {
			return 42;
		}
		if (index == 51) {
			return 48;
		}
		if (index == 52) {
			return 27;
		}
		if (index == 53) {
			return 114;
		}
		if (index == 54) {
			return 43;
		}
		if (index == 55) {
			return 39;
		}
		if (index == 56) {
			return 105;
		}
		if (index == 57) {
			return 106;
		}
		if (index == 58) {
			return 36;
		}
		if (index == 59) {
			return 116;
		}
		if (index == 60) {
			return 29;
		}
		if (index == 61) {
			return 30;
		}
		if (index == 62) {
			return 32;
		}
		if (index == 63) {
			return 104;
		}
		if (index == 64) {
			return 103;
		}
		if (index == 65) {
			return 130;
		}
		if (index == 66) {
			return 131;
		}
		if (index == 67) {
			return 132;
		}
		if (index == 68) {
			return 36;
		}
		if (index == 69) {
			return 27;
		}
		if (index == 70) {
			return 130;
		}
		if (index == 71) {
			return 45;
		}
		if (index == 72) {
			return 27;
		}
		if (index == 73) {
			return 47;
		}
		if (index == 74) {
			return 134;
		}
		if (index == 75) {
			return 103;
		}
		if (index == 76) {
			return 131;
		}
		if (index == 77) {
			return 39;
		}
		if (index == 78) {
			return 33;
		}
		if (index == 79) {
			return 29;
		}
		if (index == 80) {
			return 28;
		}
		if (index == 81) {
			return 28;
		}
		if (index == 82) {
			return 33;
		}
		if (index == 83) {
			return 130;
		}
		if (index == 84) {
			return 50;
		}
		return 140;
	}

	/**
	 * For add-ons with a zero count, the count comes from the player's active skill whose groupId
	 * equals linkId; this requires that parent to be present in PlayerCharacter.skillActiveList.
	 */
	public final short getSecondaryIcon() {
		if (skillType == 5 || skillType == 6) {
			if (this.count == 0) {
				// lay gia tri skill cha
				Skill skillPrv = findSkillByGroup(linkId, PlayerCharacter.skillActiveList);
				return skillPrv.count;
			} else {
				return this.count;
			}
		}
		return this.count;
	}

	/**
	 * Returns castCost, with the same parent fallback for add-ons whose own value is 0.
	 */
	public final short updatePanelHeight() {
		if (skillType == 5 || skillType == 6) {
			if (this.castCost == 0) {
				// lay cast cost skill cha
				Skill skillPrv = findSkillByGroup(linkId, PlayerCharacter.skillActiveList);
				return skillPrv.castCost;
			} else {
				return this.castCost;
			}

		}
		return this.castCost;
	}

	/**
	 * Same parent fallback as getSecondaryIcon, applied to extraCost.
	 */
	public final short getExtraCost() {
		if (skillType == 5 || skillType == 6) {
			if (this.extraCost == 0) {
				// lay gia tri skill cha
				Skill skillPrv = findSkillByGroup(linkId, PlayerCharacter.skillActiveList);
				return skillPrv.extraCost;
			} else {
				return this.extraCost;
			}

		}
		return this.extraCost;
	}

	/**
	 * Same parent fallback, applied to cooldown.
	 */
	public final short getCooldown() {
		if (skillType == 5 || skillType == 6) {
			if (this.cooldown == 0) {
				// lay gia tri skill cha
				Skill skillPrv = findSkillByGroup(linkId, PlayerCharacter.skillActiveList);
				return skillPrv.cooldown;
			} else {
				return this.cooldown;
			}

		}
		return this.cooldown;
	}

	/**
	 * Same parent fallback, applied to pointCost.
	 */
	public final short getPointCost() {
		if (skillType == 5 || skillType == 6) {
			if (this.pointCost == 0) {
				// lay gia tri skill cha
				Skill skillPrv = findSkillByGroup(linkId, PlayerCharacter.skillActiveList);
				return skillPrv.pointCost;
			} else {
				return this.pointCost;
			}
		}
		return this.pointCost;
	}

	/**
	 * Add-ons always take the parent's iconId, even when they have their own.
	 */
	public final short getSlot() {
		if (skillType == 5 || skillType == 6) {
			Skill skillPrv = findSkillByGroup(linkId, PlayerCharacter.skillActiveList);
			return skillPrv.iconId;

		}
		return this.iconId;
	}

	/**
	 * Copies the parent's subType2 only when the parent is type 2, and returns whether it copied;
	 * for other types or a missing parent, the value stays as it was.
	 */
	public final boolean inheritSubType() {
		boolean result = false;
		if (skillType == 5 || skillType == 6) {
			// lay subtype skill cha
			Skill skillPrv = findSkillByGroup(linkId, PlayerCharacter.skillActiveList);
			if (skillPrv != null) {
				if (skillPrv.skillType == 2) {
					result = true;
					this.subType2 = skillPrv.subType2;
				}
			}
		}
		return result;
	}

	/**
	 * op picks a row of groupIds and subIds; groupId is tested against the five groupIds entries,
	 * then the ten subIds entries, and the first match wins. For example op 2 with group 204,
	 * which is groupIds[2][1], gives 8. An unmatched group gives the row default (0, 1, 2 or 3),
	 * and any op outside 1 to 4 returns groupId unchanged.
	 */
	public static short mapSkillImage(short groupId, byte op) {
		if (op == 1) {
			if (groupId == groupIds[op][0]) {
				return 0;
			}
			if (groupId == groupIds[op][1]) {
				return 93;
			}
			if (groupId == groupIds[op][2]) {
				return 11;
			}
			if (groupId == groupIds[op][3]) {
				return 12;
			}
			if (groupId == groupIds[op][4]) {
				return 13;
			}
			if (groupId == subIds[op][0]) {
				return 83;
			}
			if (groupId == subIds[op][1]) {
				return 84;
			}
			if (groupId == subIds[op][2]) {
				return 87;
			}
			if (groupId == subIds[op][3]) {
				return 88;
			}
			if (groupId == subIds[op][4]) {
				return 85;
			}
			if (groupId == subIds[op][5]) {
				return 86;
			}
			if (groupId == subIds[op][6]) {
				return 89;
			}
			if (groupId == subIds[op][7]) {
				return 90;
			}
			if (groupId == subIds[op][8]) {
				return 91;
			}
			if (groupId == subIds[op][9]) {
				return 92;
			}
			return 0;
		}
		if (op == 2) {
			if (groupId == groupIds[op][0]) {
				return 1;
			}
			if (groupId == groupIds[op][1]) {
				return 8;
			}
			if (groupId == groupIds[op][2]) {
				return 7;
			}
			if (groupId == groupIds[op][3]) {
				return 9;
			}
			if (groupId == groupIds[op][4]) {
				return 10;
			}
			if (groupId == subIds[op][0]) {
				return 52;
			}
			if (groupId == subIds[op][1]) {
				return 53;
			}
			if (groupId == subIds[op][2]) {
				return 56;
			}
			if (groupId == subIds[op][3]) {
				return 57;
			}
			if (groupId == subIds[op][4]) {
				return 54;
			}
			if (groupId == subIds[op][5]) {
				return 55;
			}
			if (groupId == subIds[op][6]) {
				return 58;
			}
			if (groupId == subIds[op][7]) {
				return 59;
			}
			if (groupId == subIds[op][8]) {
				return 60;
			}
			if (groupId == subIds[op][9]) {
				return 61;
			}

			return 1;
		}
		if (op == 3) {
			if (groupId == groupIds[op][0]) {
				return 2;
			}
			if (groupId == groupIds[op][1]) {
				return 19;
			}
			if (groupId == groupIds[op][2]) {
				return 18;
			}
			if (groupId == groupIds[op][3]) {
				return 20;
			}
			if (groupId == groupIds[op][4]) {
				return 21;
			}
			if (groupId == subIds[op][0]) {
				return 62;
			}
			if (groupId == subIds[op][1]) {
				return 63;
			}
			if (groupId == subIds[op][2]) {
				return 66;
			}
			if (groupId == subIds[op][3]) {
				return 67;
			}
			if (groupId == subIds[op][4]) {
				return 64;
			}
			if (groupId == subIds[op][5]) {
				return 65;
			}
			if (groupId == subIds[op][6]) {
				return 68;
			}
			if (groupId == subIds[op][7]) {
				return 69;
			}
			if (groupId == subIds[op][8]) {
				return 70;
			}
			if (groupId == subIds[op][9]) {
				return 72;
			}

			return 2;
		}
		if (op == 4) {
			if (groupId == groupIds[op][0]) {
				return 3;
			}
			if (groupId == groupIds[op][1]) {
				return 15;
			}
			if (groupId == groupIds[op][2]) {
				return 14;
			}
			if (groupId == groupIds[op][3]) {
				return 16;
			}
			if (groupId == groupIds[op][4]) {
				return 17;
			}
			if (groupId == subIds[op][0]) {
				return 73;
			}
			if (groupId == subIds[op][1]) {
				return 74;
			}
			if (groupId == subIds[op][2]) {
				return 77;
			}
			if (groupId == subIds[op][3]) {
				return 78;
			}
			if (groupId == subIds[op][4]) {
				return 75;
			}
			if (groupId == subIds[op][5]) {
				return 76;
			}
			if (groupId == subIds[op][6]) {
				return 79;
			}
			if (groupId == subIds[op][7]) {
				return 80;
			}
			if (groupId == subIds[op][8]) {
				return 81;
			}
			// Entries 8 and 9 of row 4 both map to 81.
			if (groupId == subIds[op][9]) {
				return 81;
			}

			return 3;
		}
		return groupId;
	}

	/**
	 * With the tables from cinitclone, this matches 101, 102, 301 and 302.
	 */
	public static boolean isGroup1Head(short group) {
		if (group == groupIds[1][0] || group == subIds[1][0] || group == groupIds[3][0] || group == subIds[3][0]) {
			return true;
		}
		return false;
	}

	/**
	 * Matches 204, 205 and 206.
	 */
	public static boolean isGroup2Head(short group) {
		if (group == groupIds[2][1] || group == subIds[2][2] || group == subIds[2][3]) {
			return true;
		}
		return false;
	}

	/**
	 * Matches 307, 308 and 309.
	 */
	public static boolean isGroup3Tail(short group) {
		if (group == groupIds[3][2] || group == subIds[3][4] || group == subIds[3][5]) {
			return true;
		}
		return false;
	}

	/**
	 * Matches 304 and 306.
	 */
	public static boolean isGroup3Mid(short group) {
		if (group == groupIds[3][1] || group == subIds[3][3]) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a new list on each call; it stays empty when the skill is unusable or when type is
	 * neither 0 nor 1.
	 */
	public final ObjectList getChildren(byte type) {
		ObjectList list = new ObjectList("getActionInven");
		if (usable) {
			if (type == 0) {
				list.add(GameCanvas.skillTab.tabName);
			} else if (type == 1) {
				list.add(GameCanvas.sideTab.tabName);
			}
		}
		return list;
	}

	/**
	 * The base rule is that level must not exceed the player's level. An add-on also needs its
	 * parent, found by linkId in paintActive, at effectId 5 or more, and no selected skill on the
	 * opposite side with the same linkId. These extra checks run once per non-null entry of the
	 * opposite list, so an empty opposite list leaves only the level rule. For example, a parent
	 * at effectId 4 makes the add-on unusable.
	 */
	private void updateUsable() {
		if (this.level <= GameScreen2.map.playerLevel) {
			this.usable = true;
		} else {
			this.usable = false;
		}
		if (this.usable) {
			if (this.skillType == 5) {
				for (int k = 0; k < paintActiveRight.size(); k++) {
					Skill skill2 = (Skill) paintActiveRight.get(k);
					if (skill2 != null) {
						Skill skillPrv = findSkillByGroup(this.linkId, paintActive);
						if (skillPrv != null) {
							if (skillPrv.effectId < 5) {
								this.usable = false;
							}
							if (this.linkId == skill2.linkId && skill2.selected) {
								this.usable = false;
							}
						} else {
							this.usable = false;
						}
					}
				}
			} else if (this.skillType == 6) {
				for (int k = 0; k < paintActiveLeft.size(); k++) {
					Skill skill2 = (Skill) paintActiveLeft.get(k);

					if (skill2 != null) {
						Skill skillPrv = findSkillByGroup(this.linkId, paintActive);
						if (skillPrv != null) {
							if (skillPrv.effectId < 5) {
								this.usable = false;
							}
							if (this.linkId == skill2.linkId && skill2.selected) {
								this.usable = false;
							}
						} else {
							this.usable = false;
						}
					}
				}
			}
		}
	}

	/**
	 * Only pending entries whose catalogue match is flagged are filled in; typeId, groupId,
	 * effectId and linkId keep their own values because init does not set them.
	 */
	public static void reloadSkills() {
		for (int i = 0; i < Skill.skillDonotList.size(); i++) {
			Skill skillNew = (Skill) Skill.skillDonotList.get(i);
			ObjectList typeVector = (skillNew.skillType == 3 || skillNew.skillType == 4 ? Skill.passiveSkills : Skill.activeSkills);
			Skill sk = Skill.findSkill(skillNew.typeId, (byte) -1, typeVector);
			if (sk != null && sk.flagged) {
				skillNew.init(sk.name, sk.description, sk.iconId, sk.skillType, sk.level, sk.category, sk.grade, sk.pointCost, sk.cooldown, sk.castCost,
						sk.rank, sk.count, sk.extraCost);

				Skill.skillDonotList.removeAt(i);
				// Steps back so the entry that shifted into slot i after removal is not skipped.
				i--;
			}
		}
	}

	static {
		Static.regClass(11);
		// Builds every static list and table at class load; the same method must be called again
		// after clears.
		cinitclone();
	}

	public static void cinitclone() {
		skillDonotList = new ObjectList("Skill_Info.vecSkillDonotData");
		activeSkills = new ObjectList("vec_Active_Skill");
		passiveSkills = new ObjectList("vec_Passive_Skill");
		paintActive = new ObjectList("vecPaint_Active_Sk");
		paintActiveLeft = new ObjectList("vecPaint_Active_Sk_Left");
		paintActiveRight = new ObjectList("vecPaint_Active_Sk_Right");
		paintPassive = new ObjectList("vecPaint_Passive_Sk");
		// Row 0 is laid out differently from rows 1 to 4 and is not reached by mapSkillImage,
		// which only takes op 1 to 4.
		groupIds = new short[][] { { 101, 201, 301, 401, 101 }, { 101, 104, 107, 110, 113 }, { 201, 204, 207, 210, 213 },
				{ 301, 304, 307, 310, 313 }, { 401, 404, 407, 410, 413 } };
		subIds = new short[][] { { 102, 103, 105, 106, 108, 109, 111, 112, 114, 115 }, { 102, 103, 105, 106, 108, 109, 111, 112, 114, 115 },
				{ 202, 203, 205, 206, 208, 209, 211, 212, 214, 215 }, { 302, 303, 305, 306, 308, 309, 311, 312, 314, 315 },
				{ 402, 403, 405, 406, 408, 409, 411, 412, 414, 415 } };
		levelIds = new short[][] { { 1000, 2000, 3000, 4000, 1000 }, { 1000, 1025, 1050, 1075, 1100 }, { 2000, 2025, 2050, 2075, 2100 },
				{ 3000, 3025, 3050, 3075, 3100 }, { 4000, 4025, 4050, 4075, 4100 } };
	}

	/**
	 * Nulls every shared list and table; any static use afterwards fails until cinitclone rebuilds
	 * them.
	 */
	public static void clears() {
		skillDonotList = null;
		activeSkills = null;
		passiveSkills = null;
		paintActive = null;
		paintActiveLeft = null;
		paintActiveRight = null;
		paintPassive = null;
		groupIds = null;
		subIds = null;
		levelIds = null;
	}
}
