/*
 * Keeps skill templates as Item objects in static lists. They are parsed from server streams into
 * activeSkills and passiveSkills, or taken from default records. From these lists it builds
 * per-class display lists (paintActive, paintActiveLeft, paintActiveRight, paintPassive), swapping
 * in the player's learned entries and computing lock state. It also draws skill icons and builds
 * the detail text, including what changes at the next level. All lists are shared static state
 * made by cinitclone. The loaders must fill the template lists before getTypeName runs, and
 * getTypeName must finish filling the display lists before updateUnlock reads them.
 */
package app;

import app.com.team.sttt.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Each instance is one level of one skill: entries that share family and differ in effect are the
 * levels of the same skill, and findParent walks them by effect + 1.
 */
public final class Skill extends Item {

	/**
	 * ItemInfo entries read per level as a type byte (x) and a value short (y); showDetail lists
	 * them and showDiff compares them by x.
	 */
	private ObjectList attributes = new ObjectList("vecAtt");
	/**
	 * ItemData entries read per level as id, min and max; showDiff matches them by itemId and
	 * reports a change when either bound differs.
	 */
	private ObjectList effects = new ObjectList("vecEff");

	public byte kind2; // 3, 4: passive; 5: left active; 6: right active
	/**
	 * Shown beside the level line in detail text but never set outside init.
	 */
	private byte rank2;
	/**
	 * Shown only when above 1, and used by init to choose the tier for families 110 and 210.
	 */
	private byte requiredLevel;
	/**
	 * Holds the icon index worked out by iconOfType, not the sprite id read from the stream.
	 */
	public short sequence;
	public short family;
	/**
	 * For left and right branch skills (kind2 5 and 6), the family of the main skill they hang
	 * from; getTypeName, updateUnlock and the inheriting getters look the main skill up by this
	 * value.
	 */
	public short parentId;
	private short powerBonus;
 	/**
 	 * Kept in tenths of a second; showDetail prints 25 as "2,5s" and 30 as "3s".
 	 */
 	private short cooldown;
	private short mpBonus;
	/**
	 * Set by init only for kind2 2 in families 110, 210, 310 and 410, and copied to branch skills
	 * by syncTier; 0 otherwise.
	 */
	public byte tier;
	private short bonusC;
	
	/**
	 * True when the entry is the player's own learned copy placed in a display list; setActive
	 * keeps the label in step with it.
	 */
	public boolean active;
	/**
	 * Recomputed by updateUnlock from character level and branch rules; drawIcon overlays a lock
	 * image on base-level entries while it is false.
	 */
	public boolean unlocked;
	
	/**
	 * Placeholder skills waiting for a full template; refreshDefaults fills and removes them once
	 * a flagged match is loaded.
	 */
	private static ObjectList donotSkills;
	public static ObjectList activeSkills;
	public static ObjectList passiveSkills;
	/**
	 * The four paint lists are rebuilt from scratch on each getTypeName call and hold base-level
	 * entries, or the player's learned entries in their place.
	 */
	public static ObjectList paintActive;
	public static ObjectList paintActiveLeft;
	public static ObjectList paintActiveRight;
	public static ObjectList paintPassive;

	/**
	 * Rows 1 to 4 each hold five ids for the matching container value in iconOfType; the isChain
	 * checks read rows 1 to 3.
	 */
	public static short[][] idTable;
	public static short[][] levelTable;
	
	/**
	 * Ten further ids per container row, matched after idTable in iconOfType and in the isChain
	 * checks.
	 */
	private static short[][] idVer;
	
	static {
		// Registers this class under number 11 with Static, then builds the lists and tables on
		// first load.
		Static.regClass(11);
		cinitclone();
	}

	/**
	 * Replaces every static list with a new empty one and rebuilds the id tables. It must run
	 * again after clears(); until then any static list access throws NullPointerException.
	 */
	public static void cinitclone() {
		donotSkills = new ObjectList("Skill_Info.vecSkillDonotData");
		activeSkills = new ObjectList("vec_Active_Skill");
		passiveSkills = new ObjectList("vec_Passive_Skill");
		paintActive = new ObjectList("vecPaint_Active_Sk");
		paintActiveLeft = new ObjectList("vecPaint_Active_Sk_Left");
		paintActiveRight = new ObjectList("vecPaint_Active_Sk_Right");
		paintPassive = new ObjectList("vecPaint_Passive_Sk");
		idTable = new short[][]{
			{101, 201, 301, 401, 101},
			{101, 104, 107, 110, 113},
			{201, 204, 207, 210, 213},
			{301, 304, 307, 310, 313},
			{401, 404, 407, 410, 413},
		};
		idVer = new short[][]{
			{102, 103, 105, 106, 108, 109, 111, 112, 114, 115},
			{102, 103, 105, 106, 108, 109, 111, 112, 114, 115},
			{202, 203, 205, 206, 208, 209, 211, 212, 214, 215},
			{302, 303, 305, 306, 308, 309, 311, 312, 314, 315},
			{402, 403, 405, 406, 408, 409, 411, 412, 414, 415},
		};
		levelTable = new short[][]{
			{1000, 2000, 3000, 4000, 1000},
			{1000, 1025, 1050, 1075, 1100},
			{2000, 2025, 2050, 2075, 2100},
			{3000, 3025, 3050, 3075, 3100},
			{4000, 4025, 4050, 4075, 4100},
		};
	}

	private Skill(short itemId, short family, String name, String description, short spriteIndex, 
			byte kind, short level, byte rank, short sequence, short effect, 
			short powerBonus, short cooldown, short mpBonus, byte rank2, byte requiredLevel, short bonusC, short parentId) {
		super();
		// itemId, family, effect and parentId are set before init because init reads effect for
		// the label and family for the tier.
		this.itemId = itemId;
		this.family = family;
		this.effect = effect;
		this.parentId = parentId;
		this.init(name, description, spriteIndex, kind, level, rank, sequence, powerBonus, cooldown, mpBonus, rank2, requiredLevel, bonusC);
	}
	
	/**
	 * Also called by refreshDefaults to overwrite a placeholder in place, which is why it resets
	 * active and unlocked rather than leaving them. The label gets " +effect" only for a positive
	 * effect: name "Blade" with effect 3 gives "Blade +3".
	 */
	private void init(String name, String description, short spriteIndex, byte kind, short level, byte rank,
			short sequence, short powerBonus, short cooldown, short mpBonus, byte rank2, byte requiredLevel, short bonusC) {
		this.name = name;
		this.description = description;
		this.spriteId = spriteIndex;
		this.kind2 = kind;
		this.level = level;
		this.rank = rank;
		this.sequence = sequence;
		this.powerBonus = powerBonus;
		this.cooldown = cooldown;
		this.mpBonus = mpBonus;
		this.rank2 = rank2;
		this.requiredLevel = requiredLevel;
		this.bonusC = bonusC;
		this.active = false;
		this.unlocked = false;
		this.label = this.name + (this.effect > 0 ? " +" + this.effect : "");

		byte kind2 = this.kind2;
		short family = this.family;
		byte requiredLevel2 = this.requiredLevel;
		// Example: kind2 2, family 110, requiredLevel 3 gives tier 2; the same with requiredLevel
		// 1 gives tier 1; family 310 always gives tier 3.
		if (kind2 == 2) {
			if (family == 110) {
				this.tier = requiredLevel2 > 1 ? (byte) 2 : (byte) 1;
			} else if (family == 210) {
				this.tier = requiredLevel2 > 1 ? (byte) 2 : (byte) 1;
			} else if (family == 310) {
				this.tier = 3;
			} else if (family == 410) {
				this.tier = 3;
			} else {
				this.tier = 0;
			}
		} else {
			this.tier = 0;
		}
	}
	
	/**
	 * Unlike init, the suffix depends only on the flag, so an active level-1 entry still shows "
	 * +1" and an inactive entry shows the bare name.
	 */
	private void setActive(boolean active) {
		this.active = active;
		this.label = this.name + (active ? " +" + this.effect : "");
	}
	
	/**
	 * Chooses the image map by clientId 4, 5 or 6; any other id passes a new empty PropertyMap.
	 * Exceptions are printed and give null, which both draw methods handle by drawing a bar
	 * instead.
	 */
	public static ImageRef loadIcon(byte clientId, short iconId) {
		ImageRef imgRef = null;
		try {
			PropertyMap imgDatas = new PropertyMap();
			if (clientId == 4) {
				imgDatas = ImageCache.images4000;
			} else if (clientId == 5) {
				imgDatas = ImageCache.images4500;
			} else if (clientId == 6) {
				imgDatas = ImageCache.images5000;
			}
			imgRef = ImageCache.getCachedImage(clientId, iconId, imgDatas);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return imgRef;
	}

	/**
	 * Reads one skill record: a shared header, then a signed byte count of levels, each with its
	 * own stats, effects and attributes. Each level becomes its own Skill. An exception stops
	 * reading mid-record, leaves the levels already added in the list and is only printed, so the
	 * caller's stream position is then undefined.
	 */
	public static void readSkill(DataInputStream dis, ObjectList lstSkill) {
		Skill info = null;
		try {
			short family = dis.readShort();
			String name = dis.readUTF();
			String desc = dis.readUTF();
			short spriteId = dis.readShort();
			byte kind = dis.readByte();
			byte rank = dis.readByte();
			byte rank2 = dis.readByte();
			short parentId = dis.readShort();
			// Read as a signed byte, so a count above 127 comes out negative and no levels are
			// read.
			byte nLev = dis.readByte();
			for (int i = 0; i < nLev; i++) {
				short skillId = dis.readShort();
				short level = dis.readShort();
				short effect = dis.readShort();
				short powerBonus = dis.readShort();
				short cooldown = dis.readShort();
				short mpBonus = dis.readShort();
				byte requiredLevel = dis.readByte();
				short bonusC = dis.readShort();
				// The icon index comes from family and rank through iconOfType and is stored in
				// sequence; the header spriteId is kept as spriteId.
				short spriteId2 = iconOfType(family, rank);
				info = new Skill(skillId, family, name, desc, spriteId,
						kind, level, rank, spriteId2, effect, powerBonus,
						cooldown, mpBonus, rank2, requiredLevel, bonusC, parentId);
				// effect
				byte nEff = dis.readByte();
				info.effects.clear();
				for (int j = 0; j < nEff; j++) {
					short EffId = dis.readShort();
					short min = dis.readShort();
					short max = dis.readShort();
					ItemData eff = new ItemData(EffId, min, max);
					info.effects.add(eff);
				}
				// att
				info.attributes.clear();
				byte nAtt = dis.readByte();
				for (int j = 0; j < nAtt; j++) {
					byte att = dis.readByte();
					short valach = dis.readShort();
					ItemInfo abc = new ItemInfo(att, valach);
					info.attributes.add(abc);
				}
				// Marks a complete template; findById and findParent only ask the server for
				// entries where this is still false.
				info.flagged = true;
				Skill temp;
				// An existing entry with the same itemId is removed and the new one appended, so
				// reloading replaces a level and moves it to the end of the list.
				if ((temp = findById(info.itemId, (byte) -1, lstSkill)) != null) {
					lstSkill.remove(temp);
				}
				lstSkill.add(info);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * With a null stream this only asks the server for skill data under the current cmdKind and
	 * returns. Otherwise it reads a type byte and a short count of records into activeSkills and
	 * marks part 3 loaded. When isLoadRM is set it stores that type and skillDataVersion in the
	 * record "MAIN_verdataSkill".
	 */
	public static void loadSkillData(DataInputStream dis, boolean isLoadRM) {
		int part;
		if (dis == null) {
			ServerCommands.getInstance().sendGetSkillData(ServerCommands.cmdKind);
			return;
		} else {
			part = 3;
		}
		try {
			byte type = dis.readByte();
			int skillN = dis.readShort();
			for (int i = 0; i < skillN; i++) {
				// readSkill catches its own errors, so a broken record does not stop loaded[3]
				// from being set.
				readSkill(dis, activeSkills);
			}
			ServerCommands.getInstance().loaded[part] = true;
			// cmdKind is updated before it is read back at the next step, so the saved kind is the
			// type byte just read.
			ServerCommands.cmdKind = type;
			if (isLoadRM) {
				byte kind = ServerCommands.cmdKind;
				short version = ServerCommands.skillDataVersion;
				String key = "verdataSkill";
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				try {
					dos.writeByte(kind);
					dos.writeShort(version);
					GameMidlet.saveRecord(new StringBuffer("MAIN_").append(key).toString(), bos.toByteArray());
					dos.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			new StringBuffer("Err LoadDataSkill:").append(ex.toString()).toString();
		}
	}
	
	/**
	 * Same flow as loadSkillData for passives: a null stream requests part 12 and returns;
	 * otherwise a short count of records goes into passiveSkills, part 12 is marked loaded, and
	 * the passive data version is saved when isLoadRM is set.
	 */
	public static void loadPassiveData(DataInputStream dis, boolean isLoadRM) {
		int part;
		if (dis == null) {
			part = 12;
			ServerCommands.getInstance().sendGetData((byte) part);
			return;
		} else {
			part = 12;
		}
		try {
			int skillN = dis.readShort();
			for (int i = 0; i < skillN; i++) {
				readSkill(dis, passiveSkills);
			}
			ServerCommands.getInstance().loaded[part] = true;
			if (isLoadRM) {
				Persistence.saveBytes(ServerCommands.passiveDataVersion, new StringBuffer("verdata").append("Skill").append("_passive").toString());
			}
		} catch (Exception ex) {
			new StringBuffer("Err LoadDataSkill_Passive:").append(ex.toString()).toString();
		}
	}
	
	/**
	 * Reads fallback active skills for part 11: a byte count of entries, each giving family,
	 * spriteId, container, itemId, cooldown and mpBonus. Name and description stay empty, level
	 * and effect are 1, and powerBonus is drawn from MathUtil.random(5, 20). Each entry has its
	 * own try, so a failed entry is printed and the loop goes on with the next.
	 */
	public static void loadDefaultData(DataInputStream dis, boolean isLoadRM) {
		int part;
		if (dis == null) {
			part = 11;
			ServerCommands.getInstance().sendGetData((byte) part);
			return;
		} else {
			part = 11;
		}
		try {
			byte loop = dis.readByte();
			for (int i = 0; i < loop; i++) {
				Skill c = null;
				try {
					short skillId = dis.readShort();
					String name = "";
					String description = "";
					short spriteId = dis.readShort();
					byte container = dis.readByte();
					// Runs once per entry; each default record holds a single level.
					for (int j = 0; j < 1; j++) {
						short itemId = dis.readShort();
						short powerBonus = (short) MathUtil.random(5, 20);
						short cooldown = dis.readShort();
						short mpBonus = dis.readShort();
						short spriteId2 = iconOfType(skillId, container);
						c = new Skill(itemId, skillId, name, description, spriteId, (byte) 0, (short) 1, container, spriteId2, (short) 1, powerBonus, cooldown, mpBonus, (byte) 1, (byte) 1, (short) 1, (short) 0);
						Skill temp;
						// Adds only when no entry with that itemId exists, so data already loaded
						// by readSkill is kept; readSkill, by contrast, replaces existing entries.
						if ((temp = findById(c.itemId, (byte) -1, activeSkills)) == null) {
							activeSkills.add(c);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			ServerCommands.getInstance().loaded[part] = true;
			if (isLoadRM) {
				Persistence.saveBytes(ServerCommands.defaultDataVersion, new StringBuffer("verdata").append("Skill").append("_default").toString());
			}
		} catch (Exception ex) {
			new StringBuffer("Err LoadDataSkill_Default:").append(ex.toString()).toString();
		}
	}
	
	/**
	 * Centres the icon in a w-wide square starting at (x, y): x 10, y 20, w 24 draws at (22, 32).
	 * A locked base-level skill gets a 20x20 overlay from the HUD background image at the same
	 * point; with no image a bar is drawn instead.
	 */
	public final void drawIcon(Graphics2 g, byte clientId, int x, int y,
			int w) {
		ImageRef imgRef = loadIcon(clientId, this.spriteId);
		int x_ = (x + (w / 2));
		int y_ = (y + (w / 2));
		if (imgRef != null && imgRef.data != null) {
			g.drawImage(imgRef.data, x_, y_, 3);
			if (!this.unlocked && this.effect == 1) {
				g.drawRegion(HudRenderer.backgroundImage, 0, 0, 20, 20, 0, x_,
						y_, 3);
			}
		} else {
			HudRenderer.drawBar(g, -1, x_, y_, 3);
		}
	}
	
	/**
	 * Same placement and fallback as drawIcon, for a bare sprite id with no lock overlay.
	 */
	public static void drawIconById(Graphics2 g, byte clientId, int x, int y,
			int w, short spriteId) {
		ImageRef imgRef = loadIcon(clientId, spriteId);
		int x_ = (x + (w / 2));
		int y_ = (y + (w / 2));
		if (imgRef != null && imgRef.data != null) {
			g.drawImage(imgRef.data, x_, y_, 3);
		} else {
			HudRenderer.drawBar(g, -1, x_, y_, 3);
		}
	}

	/**
	 * Rebuilds infoList. It adds the description wrapped to Longs - 2, then the level line in
	 * colour 6 when the character is below the skill level, then attributes, effects and the
	 * positive stats. bonusC is skipped when it equals mpBonus. For an active entry it then adds a
	 * next-level section.
	 */
	public final void showDetail(int Longs) {
		infoList.clear();
		String[] des = Fonts.normal.splitLines(this.description, Longs - 2);
		for (int i = 0; i < des.length; i++) {
			this.addText(des[i], (byte) 0, 0);
		}
		Skill skill = (Skill) this;
		int maxWidth = Longs;
		Item item = this;
		if (skill != null) {
			item.addText(new StringBuffer().append(Strings.levelPrefix).append(".").append(skill.level).toString(), 
					GameScreen.mainChar.charLevel < skill.level ? (byte) 6 : (byte) 0 , 0);
			for (int i = 0; i < skill.attributes.size(); i++) {
				ItemInfo option = (ItemInfo) skill.attributes.get(i);
				item.addTypeLine(option.x, option.y, 3);
			}
			for (int i = 0; i < skill.effects.size(); i++) {
				ItemData option = (ItemData) skill.effects.get(i);
				item.addEffectLine(option.itemId, option.count,
						option.secondaryId, maxWidth, 0);
			}
			if (skill.powerBonus > 0) item.addLine(skill.powerBonus, Strings.powerBonusLabel, "", (byte) 0, 3);
			// Cooldown is in tenths; the decimal part is added only when not whole, so 25 shows
			// "2,5s" and 30 shows "3s".
			String text = new StringBuffer().append(skill.cooldown / 10).append("s").toString();
			if (skill.cooldown > 0) {
				if (skill.cooldown % 10 > 0) text = new StringBuffer().append(skill.cooldown / 10).append(",").append(skill.cooldown % 10).append("s").toString();
				item.addLine(-1, Strings.cooldownLabel, text, (byte) 0, 3);
			}
			if (skill.mpBonus > 0) item.addLine(skill.mpBonus, Strings.mpBonusLabel, "", (byte) 0, 3);
			if (skill.bonusC > 0 && skill.mpBonus != skill.bonusC) item.addLine(skill.bonusC, Strings.bonusCLabel, "", (byte) 0, 3);
			if (skill.requiredLevel > 1) item.addLine(skill.requiredLevel, Strings.requiredLevelLabel, "", (byte) 0, 3);
		}
		if ((this.active)) {
			// Passive kinds 3 and 4 look for the next level in passiveSkills with request id 12,
			// others in activeSkills with id 3. findParent may then send a template request and
			// return an entry whose details are still partial.
			ObjectList activeOrPas = (this.kind2 == 3 || this.kind2 == 4) ? passiveSkills : activeSkills;
			byte imageId = (byte) ((this.kind2 == 3 || this.kind2 == 4) ? 12 : 3);
			Skill next;
			if ((next = findParent(this, imageId, activeOrPas)) != null) {
				this.addText(" ", (byte) 4, 0);
				this.addText(new StringBuffer().append("[").append(Strings.nextLevelLabel).append("]").toString(), (byte) 4, 0);
				this.showDiff(Longs, this, next);
			}
		}
	}
	
	/**
	 * Lists only what differs in info from skill: level, attributes with the same type but a new
	 * value, effects with the same id but new bounds, and the scalar stats that changed and are
	 * positive on info. Each matching pair adds its own line. Stats are skipped when info has
	 * kind2 3.
	 */
	private void showDiff(int w, Skill skill, Skill info) {
		if (info == null) return;
		Skill option;
		ItemInfo att;
		ItemInfo newItc;
		ItemData eff;
		ItemData newEff;
		String text;
		if (skill.level != info.level) this.addText(new StringBuffer().append(Strings.levelPrefix).append(".").append(info.level).toString(), 
				GameScreen.mainChar.charLevel < info.level ? (byte) 6 : (byte) 0 , 0);
		for (int i = 0; i < skill.attributes.size(); i++) {
			if ((att = (ItemInfo) skill.attributes.get(i)) != null) {
				for (int j = 0; j < info.attributes.size(); j++) {
					newItc = (ItemInfo) info.attributes.get(j);
					if (att.x == newItc.x && att.y != newItc.y) {
						this.addTypeLine(newItc.x, newItc.y, 3);
					}
				}
			} else {
				for (int j = 0; j < info.attributes.size(); j++) {
					newItc = (ItemInfo) info.attributes.get(j);
					this.addTypeLine(newItc.x, newItc.y, 3);
				}
			}
		}
		for (int i = 0; i < skill.effects.size(); i++) {
			if ((eff = (ItemData) skill.effects.get(i)) != null) {
				for (int j = 0; j < info.effects.size(); j++) {
					newEff = (ItemData) info.effects.get(j);
					if (eff.itemId == newEff.itemId 
							&& (eff.count != newEff.count || eff.secondaryId != newEff.secondaryId)) {
						this.addEffectLine(newEff.itemId, newEff.count, newEff.secondaryId, w, 0);
					}
				}
			} else {
				for (int j = 0; j < info.effects.size(); j++) {
					newEff = (ItemData) info.effects.get(j);
					this.addEffectLine(newEff.itemId, newEff.count, newEff.secondaryId, w, 0);
				}
			}
		}
		option = info;
		if (option.kind2 != 3) {
			if (skill.powerBonus != option.powerBonus && option.powerBonus > 0) this.addLine(option.powerBonus, Strings.powerBonusLabel, "", (byte) 0, 3);
			if (skill.cooldown != option.cooldown && option.cooldown > 0) {
				text = new StringBuffer().append(option.cooldown / 10).append("s").toString();
				if (option.cooldown % 10 > 0) text = new StringBuffer().append(option.cooldown / 10).append(",").append(option.cooldown % 10).append("s").toString();
				this.addLine(-1, Strings.cooldownLabel, text, (byte) 0, 3);
			}
			if (skill.mpBonus != option.mpBonus && option.mpBonus > 0) this.addLine(option.mpBonus, Strings.mpBonusLabel, "", (byte) 0, 3);
			if (skill.bonusC != option.bonusC && option.bonusC > 0) this.addLine(option.bonusC, Strings.bonusCLabel, "", (byte) 0, 3);
			if (skill.requiredLevel != option.requiredLevel && option.requiredLevel > 1) this.addLine(option.requiredLevel, Strings.requiredLevelLabel, "", (byte) 0, 3);
		}
	}

	/**
	 * Returns the first entry of the same family whose effect is one higher: family 104 at effect
	 * 2 finds family 104 at effect 3. With clientId other than -1 an unflagged match triggers a
	 * template request but is still returned; null when none matches or on error.
	 */
	private static Skill findParent(Skill skill, byte clientId, ObjectList lstSkill) {
		try {
			for (int i = 0; i < lstSkill.size(); i++) {
				Skill info = (Skill) lstSkill.get(i);
				if (info.family == skill.family && info.effect == skill.effect + 1) {
					if (clientId != -1 && !info.flagged) {
						ServerCommands.getInstance().sendGetTemplate(clientId, info.itemId);
					}
					return info;
				}
			}
		} catch (Exception ex) {
			new StringBuffer("-getSkill_idParent err:").append(ex.toString()).toString();
		}
		return null;
	}
	
	/**
	 * First entry with the given itemId. clientId -1 means look up only, with no server request
	 * for unflagged entries.
	 */
	public static Skill findById(short itemId, byte clientId, ObjectList lstSkill) {
		try {
			for (int i = 0; i < lstSkill.size(); i++) {
				Skill info = (Skill) lstSkill.get(i);
				if (info.itemId == itemId) {
					if (clientId != -1 && !info.flagged) {
						ServerCommands.getInstance().sendGetTemplate(clientId, itemId);
					}
					return info;
				}
			}
		} catch (Exception ex) {
			new StringBuffer("-getSkill_idTem err:").append(ex.toString()).toString();
		}
		return null;
	}
	
	/**
	 * First entry whose family equals the given id; callers pass parentId to find a branch skill's
	 * main skill, so the result depends on list order when several levels share a family.
	 */
	public static Skill findInList(short skillId, ObjectList lstSkill) {
		try {
			for (int i = 0; i < lstSkill.size(); i++) {
				Skill info = (Skill) lstSkill.get(i);
				if (info.family == skillId) {
					return info;
				}
			}
		} catch (Exception ex) {
			new StringBuffer("-getSkill_idParent err:").append(ex.toString()).toString();
		}
		return null;
	}

	/**
	 * Rebuilds every display list for class type, where rank 0 counts for any class. Base-level
	 * entries are picked first, then the player's learned entries replace those of the same family
	 * and are marked active. Only after that does updateUnlock run, because it reads the final
	 * lists and active flags. Finally the lists are sorted by id and the tab is flagged for
	 * redraw.
	 */
	public static void getTypeName(byte type) {
		Skill skill;
		Skill option;
		paintActive.clear();
		for (int i = 0; i < activeSkills.size(); i++) {
			skill = (Skill) activeSkills.get(i);
			// Resets every template's flag and label, so only entries swapped in from the player's
			// lists end up active.
			skill.setActive(false);
			if (skill.effect == 1 && (skill.rank == type || skill.rank == 0) 
					&& (skill.kind2 != 5 && skill.kind2 != 6)) {
				paintActive.add(skill);
			}
		}
		paintActiveLeft.clear();
		paintActiveRight.clear();
		for (int i = 0; i < activeSkills.size(); i++) {
			skill = (Skill) activeSkills.get(i);
			if (skill.effect == 1 && (skill.rank == type || skill.rank == 0)
					&& (skill.kind2 == 5 || skill.kind2 == 6)) {
				// A branch skill is added once for each main-skill entry in paintActive whose
				// family equals its parentId, so branches of skills outside this class are left
				// out.
				for (int j = 0; j < paintActive.size(); j++) {
					option = (Skill) paintActive.get(j);
					if (option.family == skill.parentId) {
						if (skill.kind2 == 5) {
							paintActiveLeft.add(skill);
						} else if (skill.kind2 == 6) {
							paintActiveRight.add(skill);
						}
					}
				}
			}
		}
		// A learned entry is put in the list that matches its kind2: 5 goes left, 6 goes right and
		// others go to the main list. The swapped-in entry is appended, so order is restored only
		// by the sort at the end.
		for (int i = 0; i < Player.skillActive.size(); i++) {
			skill = (Skill) Player.skillActive.get(i);
			if (skill.kind2 == 5) {
				for (int j = 0; j < paintActiveLeft.size(); j++) {
					option = (Skill) paintActiveLeft.get(j);
					if (skill.family == option.family) {
						paintActiveLeft.remove(option);
						skill.setActive(true);
						paintActiveLeft.add(skill);
					}
				}
			} else if (skill.kind2 == 6) {
				for (int j = 0; j < paintActiveRight.size(); j++) {
					option = (Skill) paintActiveRight.get(j);
					if (skill.family == option.family) {
						paintActiveRight.remove(option);
						skill.setActive(true);
						paintActiveRight.add(skill);
					}
				}
			} else {
				for (int j = 0; j < paintActive.size(); j++) {
					option = (Skill) paintActive.get(j);
					if (skill.family == option.family) {
						paintActive.remove(option);
						skill.setActive(true);
						paintActive.add(skill);
					}
				}
			}
		}
		// Lock state is computed per list only once all swaps are done, since branch rules look at
		// entries in the opposite list and at paintActive.
		for (int i = 0; i < paintActive.size(); i++) {
			skill = (Skill) paintActive.get(i);
			skill.updateUnlock();
		}
		for (int i = 0; i < paintActiveLeft.size(); i++) {
			skill = (Skill) paintActiveLeft.get(i);
			skill.updateUnlock();
		}
		for (int i = 0; i < paintActiveRight.size(); i++) {
			skill = (Skill) paintActiveRight.get(i);
			skill.updateUnlock();
		}
		paintPassive.clear();
		for (int i = 0; i < passiveSkills.size(); i++) {
			skill = (Skill) passiveSkills.get(i);
			skill.setActive(false);
			// Passives use the same rank filter but have no branch lists.
			if ((((Item) skill).effect == 1) && ((((Item) skill).rank == type) || (((Item) skill).rank == 0))) {
				paintPassive.add((Item) skill);
			}
		}
		for (int i = 0; i < Player.skillPassive.size(); i++) {
			skill = (Skill) Player.skillPassive.get(i);
			for (int j = 0; j < paintPassive.size(); j++) {
				option = (Skill) paintPassive.get(j);
				if (skill.family == option.family) {
					paintPassive.remove(option);
					skill.setActive(true);
					paintPassive.add(skill);
				}
			}
		}
		for (int i = 0; i < paintPassive.size(); i++) {
			skill = (Skill) paintPassive.get(i);
			skill.updateUnlock();
		}
		Item.sortById(paintActive);
		Item.sortById(paintPassive);
		Item.sortById(paintActiveLeft);
		Item.sortById(paintActiveRight);
		TabScreen.updatePending = true;
	}

	/**
	 * Maps action codes 0 to 84 to icon indexes, several codes sharing one icon; action 2 gives
	 * 110, and any code outside the cases gives 140.
	 */
	public static short iconOf(short action) {
		switch (action) {
		case 0:
			return 24;

		case 1:
			return 30;

		case 2:
			return 110;

		case 3:
			return 32;

		case 4:
			return 50;

		case 5:
			return 28;

		case 6:
			return 34;

		case 7:
			return 36;

		case 8:
			return 25;

		case 9:
			return 40;

		case 10:
			return 37;

		case 11:
			return 38;

		case 12:
			return 26;

		case 13:
			return 51;

		case 14:
			return 39;

		case 15:
			return 33;
		
		case 16:
			return 45;
		
		case 17:
			return 102;
		
		case 18:
			return 103;
		
		case 19:
			return 32;

		case 20:
			return 94;

		case 21:
			return 48;

		case 22:
			return 109;

		case 23:
			return 105;

		case 24:
			return 27;

		case 25:
			return 106;

		case 26:
			return 49;

		case 27:
			return 111;

		case 28:
			return 29;

		case 29:
			return 113;

		case 30:
			return 33;

		case 31:
			return 114;

		case 32:
			return 115;

		case 33:
			return 116;

		case 34:
			return 124;

		case 35:
			return 47;

		case 36:
			return 117;

		case 37:
			return 31;
		
		case 38:
			return 39;
		
		case 39:
			return 47;

		case 40:
			return 118;

		case 41:
			return 126;

		case 42:
			return 51;

		case 43:
			return 51;

		case 44:
			return 110;

		case 45:
			return 30;

		case 46:
			return 45;

		case 47:
			return 38;

		case 48:
			return 39;

		case 49:
			return 49;

		case 50:
			return 42;

		case 51:
			return 48;

		case 52:
			return 27;

		case 53:
			return 114;

		case 54:
			return 43;

		case 55:
			return 39;

		case 56:
			return 105;

		case 57:
			return 106;

		case 58:
			return 36;

		case 59:
			return 116;

		case 60:
			return 29;

		case 61:
			return 30;

		case 62:
			return 32;

		case 63:
			return 104;

		case 64:
			return 103;

		case 65:
			return 130;

		case 66:
			return 131;

		case 67:
			return 132;

		case 68:
			return 36;

		case 69:
			return 27;

		case 70:
			return 130;

		case 71:
			return 45;

		case 72:
			return 27;

		case 73:
			return 47;

		case 74:
			return 134;

		case 75:
			return 103;

		case 76:
			return 131;

		case 77:
			return 39;

		case 78:
			return 33;

		case 79:
			return 29;

		case 80:
			return 28;

		case 81:
			return 28;

		case 82:
			return 33;

		case 83:
			return 130;

		case 84:
			return 50;
		}
		return 140;
	}
	
	/**
	 * For container 1 to 4, looks the itemId up in that container's idTable row and then its idVer
	 * row and returns the icon index for it. An unmatched id gets the container's default (0, 1, 2
	 * or 3), and any other container returns the itemId itself. Example: container 2, itemId 204
	 * matches idTable[2][1] and returns 8.
	 */
	public static short iconOfType(short itemId, byte container) {
		if (container == 1) {
			if (itemId == idTable[container][0]) {
				return 0;
			} else if (itemId == idTable[container][1]) {
				return 93;
			} else if (itemId == idTable[container][2]) {
				return 11;
			} else if (itemId == idTable[container][3]) {
				return 12;
			} else if (itemId == idTable[container][4]) {
				return 13;
			}  else if (itemId == idVer[container][0]) {
				return 83;
			} else if (itemId == idVer[container][1]) {
				return 84;
			} else if (itemId == idVer[container][2]) {
				return 87;
			} else if (itemId == idVer[container][3]) {
				return 88;
			} else if (itemId == idVer[container][4]) {
				return 85;
			} else if (itemId == idVer[container][5]) {
				return 86;
			} else if (itemId == idVer[container][6]) {
				return 89;
			} else if (itemId == idVer[container][7]) {
				return 90;
			} else if (itemId == idVer[container][8]) {
				return 91;
			} else if (itemId == idVer[container][9]) {
				return 92;
			}
			return 0;
		} else if (container == 2) {
			if (itemId == idTable[container][0]) {
				return 1;
			} else if (itemId == idTable[container][1]) {
				return 8;
			} else if (itemId == idTable[container][2]) {
				return 7;
			} else if (itemId == idTable[container][3]) {
				return 9;
			} else if (itemId == idTable[container][4]) {
				return 10;
			} else if (itemId == idVer[container][0]) {
				return 52;
			} else if (itemId == idVer[container][1]) {
				return 53;
			} else if (itemId == idVer[container][2]) {
				return 56;
			} else if (itemId == idVer[container][3]) {
				return 57;
			} else if (itemId == idVer[container][4]) {
				return 54;
			} else if (itemId == idVer[container][5]) {
				return 55;
			} else if (itemId == idVer[container][6]) {
				return 58;
			} else if (itemId == idVer[container][7]) {
				return 59;
			} else if (itemId == idVer[container][8]) {
				return 60;
			} else if (itemId == idVer[container][9]) {
				return 61;
			}
			return 1;
		} else if (container == 3) {
			if (itemId == idTable[container][0]) {
				return 2;
			} else if (itemId == idTable[container][1]) {
				return 19;
			} else if (itemId == idTable[container][2]) {
				return 18;
			} else if (itemId == idTable[container][3]) {
				return 20;
			} else if (itemId == idTable[container][4]) {
				return 21;
			} else if (itemId == idVer[container][0]) {
				return 62;
			} else if (itemId == idVer[container][1]) {
				return 63;
			} else if (itemId == idVer[container][2]) {
				return 66;
			} else if (itemId == idVer[container][3]) {
				return 67;
			} else if (itemId == idVer[container][4]) {
				return 64;
			} else if (itemId == idVer[container][5]) {
				return 65;
			} else if (itemId == idVer[container][6]) {
				return 68;
			} else if (itemId == idVer[container][7]) {
				return 69;
			} else if (itemId == idVer[container][8]) {
				return 70;
			} else if (itemId == idVer[container][9]) {
				return 72;
			}
			return 2;
		} else if (container == 4) {
			if (itemId == idTable[container][0]) {
				return 3;
			} else if (itemId == idTable[container][1]) {
				return 15;
			} else if (itemId == idTable[container][2]) {
				return 14;
			} else if (itemId == idTable[container][3]) {
				return 16;
			} else if (itemId == idTable[container][4]) {
				return 17;
			} else if (itemId == idVer[container][0]) {
				return 73;
			} else if (itemId == idVer[container][1]) {
				return 74;
			} else if (itemId == idVer[container][2]) {
				return 77;
			} else if (itemId == idVer[container][3]) {
				return 78;
			} else if (itemId == idVer[container][4]) {
				return 75;
			} else if (itemId == idVer[container][5]) {
				return 76;
			} else if (itemId == idVer[container][6]) {
				return 79;
			} else if (itemId == idVer[container][7]) {
				return 80;
			} else if (itemId == idVer[container][8]) {
				return 81;
			} else if (itemId == idVer[container][9]) {
				return 81;
			}
			return 3;
		} else {
			return itemId;
		}
	}
	
	/**
	 * True for 101, 102, 301 and 302 as the tables stand: the first id of rows 1 and 3 in each
	 * table.
	 */
	public static boolean isChainOne(short itemId) {
		if ((itemId != idTable[1][0] && itemId != idVer[1][0])
				&& (itemId != idTable[3][0] && itemId != idVer[3][0])) return false;
		return true;
	}
	
	/**
	 * True for 204, 205 and 206 with the current table values.
	 */
	public static boolean isChainTwo(short itemId) {
		if ((itemId != idTable[2][1] && itemId != idVer[2][2] && itemId != idVer[2][3]))
			return false;
		return true;
	}
	
	/**
	 * True for 307, 308 and 309 with the current table values.
	 */
	public static boolean isChainThree(short itemId) {
		if ((itemId != idTable[3][2] 
				&& itemId != idVer[3][4] && itemId != idVer[3][5]))
			return false;
		return true;
	}
	
	/**
	 * True for 304 and 306 with the current table values.
	 */
	public static boolean isChainFour(short itemId) {
		if ((itemId != idTable[3][1] && itemId != idVer[3][3]))
			return false;
		return true;
	}
	
	/**
	 * Returns a new list holding the chosen tab's items object as one element: mode 0 for the
	 * skill tab, mode 1 for the content tab. The list is empty when the skill is locked or for any
	 * other mode.
	 */
	public final ObjectList getInfoByType(byte mode) {
		ObjectList vec = new ObjectList("getActionInven");
		if (this.unlocked) {
			if (mode == 0) {
				vec.add(GameCanvas.skillTab.items);
			} else if (mode == 1) {
				vec.add(GameCanvas.contentTab.items);
			}
		}
		return vec;
	}
	
	// A left or right branch skill stays locked while its main skill is below level 5
	// or the opposite branch of the same main skill is already active.
	private void updateUnlock() {
		// Level check first: a skill needing level 10 with the character at 9 stays locked and the
		// branch rules are skipped.
		if (this.level <= GameScreen.mainChar.charLevel) {
			this.unlocked = true;
        } else {
        	this.unlocked = false;
        }
		if (!this.unlocked) return;
		// Each non-null entry in the opposite list re-checks the main skill in paintActive. A
		// missing main skill also locks. With an empty opposite list only the level check decides.
		if (this.kind2 == 5) {
			for (int i = 0; i < paintActiveRight.size(); i++) {
				Skill skill = (Skill) paintActiveRight.get(i);
				if (skill != null) {
					Skill temp = (Skill) findInList(this.parentId, paintActive);
					if (temp != null) {
						if (temp.effect < 5) this.unlocked = false;
						if (this.parentId != skill.parentId 
								|| !skill.active) {
							continue;
						}
					}
					this.unlocked = false;
				}
			}
		} else if (this.kind2 == 6) {
			for (int i = 0; i < paintActiveLeft.size(); i++) {
				Skill skill = (Skill) paintActiveLeft.get(i);
				if (skill != null) {
					Skill temp = (Skill) findInList(this.parentId, paintActive);
					if (temp != null) {
						if (temp.effect < 5) this.unlocked = false;
						if (this.parentId != skill.parentId 
								|| !skill.active) {
							continue;
						}
					}
					this.unlocked = false;
				}
			}
		}
	}

	/**
	 * Branch skills (kind2 5 or 6) with a zero value take it from their main skill in
	 * Player.skillActive. That main skill must be present then, or the lookup gives null and
	 * reading the field throws NullPointerException. The same rule holds for the next four getters
	 * with mpBonus, bonusC, cooldown and powerBonus.
	 */
	public final short getAltSprite() {
		return (this.kind2 == 5 || this.kind2 == 6) ? (this.requiredLevel != 0 
				? this.requiredLevel : ((Skill) findInList(this.parentId, Player.skillActive)).requiredLevel)
				: this.requiredLevel;
	}

	public final short updateHeight() {
		return (this.kind2 == 5 || this.kind2 == 6) ? (this.mpBonus != 0 
				? this.mpBonus : ((Skill) findInList(this.parentId, Player.skillActive)).mpBonus)
				: this.mpBonus;
	}

	public final short getBonusC() {
		return (this.kind2 == 5 || this.kind2 == 6) ? (this.bonusC != 0 
				? this.bonusC : ((Skill) findInList(this.parentId, Player.skillActive)).bonusC)
				: this.bonusC;
	}

	public final short getCooldown() {
		return (this.kind2 == 5 || this.kind2 == 6) ? (this.cooldown != 0 
				? this.cooldown : ((Skill) findInList(this.parentId, Player.skillActive)).cooldown)
				: this.cooldown;
	}

	public final short getPowerBonus() {
		return (this.kind2 == 5 || this.kind2 == 6) ? (this.powerBonus != 0 
				? this.powerBonus : ((Skill) findInList(this.parentId, Player.skillActive)).powerBonus)
				: this.powerBonus;
	}

	/**
	 * Branch skills always show the main skill's sprite, with no zero check, so they need their
	 * main skill learned.
	 */
	public final short getImageId() {
		return (this.kind2 == 5 || this.kind2 == 6) ? 
				((Skill) findInList(this.parentId, Player.skillActive)).spriteId
				: this.spriteId;
	}

	/**
	 * Copies the tier from the learned main skill only when it exists and has kind2 2; the return
	 * tells the caller whether a copy happened.
	 */
	public final boolean syncTier() {
		Skill temp;
		if ((this.kind2 == 5 || this.kind2 == 6) 
				&& ((temp = (Skill) findInList(this.parentId, Player.skillActive)) != null) && temp.kind2 == 2) {
			this.tier = ((Skill) temp).tier;
			return true;
		}
		return false;
	}
	
	/**
	 * Fills each placeholder from the flagged template with the same itemId in the list matching
	 * its own kind2, then drops it. itemId, family, effect, parentId and the attribute and effect
	 * lists are left as they were.
	 */
	public static void refreshDefaults() {
		ObjectList activeOrPas;
		Skill info = null;
		Skill info0 = null;
		for (int i = 0; i < donotSkills.size(); i++) {
			info = (Skill) donotSkills.get(i);
			activeOrPas = (info.kind2 == 3 || info.kind2 == 4) ? passiveSkills : activeSkills;
			if ((info0 = findById(info.itemId, (byte) -1, activeOrPas)) != null
					&& ((Item) info0).flagged) {
				info.init(((Item) info0).name, ((Item) info0).description, ((Item) info0).spriteId, info0.kind2, info0.level,
						((Item) info0).rank, info0.sequence, info0.powerBonus, info0.cooldown, 
						info0.mpBonus, info0.rank2, info0.requiredLevel, info0.bonusC);
				donotSkills.removeAt(i);
				// Steps back after removeAt so the element that shifted into slot i is not
				// skipped.
				i--;
			}
		}
	}

	/**
	 * Drops all shared lists and tables; cinitclone must run before any other static method is
	 * used again.
	 */
	public static void clears() {
		donotSkills = null;
		activeSkills = null;
		passiveSkills = null;
		paintActive = null;
		paintActiveLeft = null;
		paintActiveRight = null;
		paintPassive = null;
		idTable = null;
		idVer = null;
		levelTable = null;
	}

}
