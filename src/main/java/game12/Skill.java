/*
 * Holds skill definitions parsed from server data streams, keeps them in the static active and
 * passive master lists, and builds the lists that the skill tabs draw for one class type.
 * loadSkillData, loadPassiveSkills and loadDefaultSkills each send a request when given a null
 * stream; otherwise they parse records into vec_Active_Skill or vec_Passive_Skill, set a slot in
 * ServerCommands.loaded and can save a version record. getTypeName then filters those lists, swaps
 * in the player's owned skills by family and computes isEnabled through updateEnabled. Skills
 * looked up before their data arrives wait in skillDonotData until reloadSkills refreshes them.
 * initStatics, run by the class initializer, creates the shared lists and tables; clears nulls
 * them, so initStatics must run again before further use.
 */
package game12;

import game.com.team.sttt3.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Fields such as id, name, description, iconId, level, limit, enchant, nameDisplay, info and
 * isEquipped are not declared here and come from Item or above; Skill fills them in the
 * constructor and in init.
 */
public final class Skill extends Item {

	/**
	 * Private, so instances come only from the loaders in this class. id, family, enchant and
	 * family2 are set before init because init reads enchant for nameDisplay and family for state.
	 * The argument named type is stored in limit, and loadData passes its stream value limit into
	 * the isAttack slot.
	 */
	private Skill(short id, short family, String name, String description, short iconId, byte kind, short level, byte type,
			short spriteId, short enchant, short damage, short duration, short mana, byte isAttack, byte icon2, short cooldown, short family2) {
		this.id = id;
		this.family = family;
		this.enchant = enchant;
		this.family2 = family2;
		this.init(name, description, iconId, kind, level, type, spriteId, damage, duration, mana, isAttack, icon2, cooldown);
	}
	/**
	 * Also called by reloadSkills to overwrite a placeholder in place, which keeps that object's
	 * id, family, enchant and family2. Each call resets isActive and isEnabled to false, so
	 * getTypeName must run again before they mean anything. For kind 2 the state expression gives
	 * family 110 or 210 state 2 when icon2 is above 1 and 1 otherwise; families 310 and 410 get 3
	 * whatever icon2 is.
	 */
	private void init(String name, String description, short iconId, byte kind, short level, byte type, short spriteId, short damage, short duration, short mana, byte isAttack, byte icon2, short cooldown) {
		this.name = name;
		this.description = description;
		this.iconId = iconId;
		this.kind = kind;
		this.level = level;
		this.limit = type;
		this.spriteId = spriteId;
		this.damage = damage;
		this.duration = duration;
		this.mana = mana;
		this.isAttack = isAttack;
		this.icon2 = icon2;
		this.cooldown = cooldown;
		this.isActive = false;
		this.isEnabled = false;
		// The suffix appears only for a positive enchant: enchant 3 on a skill named "Fire" gives
		// "Fire +3", while enchant 0 gives just "Fire".
		this.nameDisplay = name + (enchant > 0 ? " +" + enchant : "");

		// only kind 2 skills of families 110, 210, 310 and 410 get a non-zero state
		this.state = (byte) (this.kind == 2 ? (this.family == 110 ? (icon2 > 1 ? 2 : 1) : (this.family == 210) ? (icon2 > 1 ? (2)
				: (1)) : (this.family == 310) ? (3) : (this.family == 410) ? (3) : (0)) : (0));

	}
	/**
	 * Unlike init, the suffix follows the flag rather than the enchant value: active with enchant
	 * 2 shows "name +2", and active with enchant 0 shows "name +0"; inactive always shows the bare
	 * name.
	 */
	private void setActive(boolean _bActive) {
		this.isActive = _bActive;
		this.nameDisplay = this.name + (_bActive ? " +" + this.enchant : "");
	}
	/**
	 * Chooses the image pool from kind and returns null when the lookup throws, so callers must
	 * handle a null result.
	 */
	public static CacheEntry2 getIcon(byte kind, short imageId) {
		CacheEntry2 img = null;
		try {
			// Kinds other than 4, 5 and 6 are looked up with this fresh, empty pool.
			ImagePool pool = new ImagePool();
			if (kind == 4) {
				pool = ImageCache.poolKind4;
			} else if (kind == 5) {
				pool = ImageCache.poolKind5;
			} else if (kind == 6) {
				pool = ImageCache.poolKind6;
			}
			img = ImageCache.getImage(kind, imageId, pool);
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return img;
	}
	/**
	 * iFrame is passed to getIcon as the kind that picks the pool. The icon is drawn at the cell
	 * centre: x 10 with size 24 gives px 22.
	 */
	public final void drawIcon(final ScaledGraphics sg, byte iFrame,
			final int x, final int y, final int size) {
		CacheEntry2 img = null;
		img = getIcon((byte) (iFrame), this.iconId);
		final int px = x + size / 2;
		final int py = y + size / 2;
		if (img != null && img.source != null) {
			sg.drawImage(img.source, px, py, 3);
			// An extra overlay marks an enchant 1 skill that updateEnabled left disabled; no
			// overlay is drawn when the image is missing.
			if(!this.isEnabled && this.enchant == 1){
				sg.drawRegion(Sidebar.slotImageE, 0, 0, 20, 20, 0, px, py, 3);
			}
		} else {
			// Fallback drawing used when the image is not found or has no source.
			Sidebar.drawDropCounter(sg, -1, px, py, 3);
		}
	}
	/**
	 * Same lookup and centring as drawIcon, but for any icon id and without the disabled overlay,
	 * so it needs no Skill instance.
	 */
	public static void drawIconById(final ScaledGraphics sg, byte iFrame,
			final int x, final int y, final int size, short id) {
		CacheEntry2 img = null;
		img = getIcon((byte) (iFrame), id);
		final int px = x + size / 2;
		final int py = y + size / 2;
		if (img != null && img.source != null) {
			sg.drawImage(img.source, px, py, 3);
		} else {
			Sidebar.drawDropCounter(sg, -1, px, py, 3);
		}
	}
	/**
	 * Reads one record: family, name, description, iconId, kind, type, limit and family2, then a
	 * form count. Each form (id, level, enchant, damage, duration, mana, icon2, cooldown, then
	 * option triples and attribute pairs) becomes its own Skill that shares the record's common
	 * fields. An exception is printed and ends the record; forms already added stay in the list.
	 */
	public static void loadData(DataInputStream dis, ItemList items) {

		ItemInfo rwa = null;
		ItemInfo2 rwa2 = null;
		try {
			short family = dis.readShort();
			String name = dis.readUTF();
			String description = dis.readUTF();
			short iconId = dis.readShort();
			byte kind = dis.readByte();
			byte type = dis.readByte();
			byte limit = dis.readByte();
			short family2 = dis.readShort();
			// The count is a signed byte, so a stored value above 127 reads as negative and the
			// loop adds nothing.
			byte totalForms = dis.readByte();
			for (int i = 0; i < totalForms; i++) {
				short id = dis.readShort();
				short level = dis.readShort();
				short enchant = dis.readShort();
				short damage = dis.readShort();
				short duration = dis.readShort();
				short mana = dis.readShort();
				byte icon2 = dis.readByte();
				short cooldown = dis.readShort();
				// remapIconId is given the type byte, not kind, so the sprite depends on family
				// and type.
				short spriteId = remapIconId(family, type);
				final Skill skill = new Skill(id, family, name, description,
						iconId, kind, level, type, spriteId, enchant, damage,
						duration, mana, limit, icon2, cooldown, family2);
				// Options are (part, layer, palette) triples kept as ItemInfo; paintDetail and
				// paintDiff read them back as x, y and height.
				byte boniesCount = dis.readByte();
				skill.options.clear();
				for (int j = 0; j < boniesCount; j++) {
					short part = dis.readShort();
					short layer = dis.readShort();
					short palette = dis.readShort();
					rwa = new ItemInfo(part, layer, palette);
					skill.options.add(rwa);
				}
				skill.attributes.clear();
				// The same variable is reused for the attribute count, which prefixes (frame,
				// offset) pairs kept as ItemInfo2.
				boniesCount = dis.readByte();
				for (int j = 0; j < boniesCount; j++) {
					byte frame = dis.readByte();
					short offset = dis.readShort();
					rwa2 = new ItemInfo2(frame, offset);
					skill.attributes.add(rwa2);
				}
				// isEquipped marks a skill that holds full data; findById, findParent and
				// reloadSkills test it to decide whether a request is still needed.
				skill.isEquipped = true;
				// Type -1 makes this a plain lookup with no server request. Removing any older
				// entry with the same id keeps one entry per id, and the new one is appended at
				// the end of the list.
				Skill oldSkill = findById(skill.id, (byte) -1, items);
				if (oldSkill != null) {
					items.remove(oldSkill);
				}
				items.add(skill);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With a null stream this only sends the request. Otherwise it reads a mode byte and a short
	 * record count, parses each record into the active list, then marks loaded slot 3 and stores
	 * mode in pendingState. When saveData is set, pendingState and stepCount are written as a byte
	 * and a short under the record name built below.
	 */
	public static void loadSkillData(DataInputStream dis, boolean saveData) {
		if (dis == null) {
			ServerCommands.getInstance().sendGetSkillData(ServerCommands.pendingState);
			return;
		}
		try {
			byte mode = dis.readByte();
			final short totalSkills = dis.readShort();
			for (int i = 0; i < totalSkills; i++) {
				loadData(dis, Skill.vec_Active_Skill);
			}
			// Reached only when the header and all loadData calls return without throwing here;
			// loadData catches its own errors, so a bad record does not stop this flag from being
			// set.
			ServerCommands.getInstance().loaded[3] = true;
			ServerCommands.pendingState = (mode);
			if (saveData) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				try {
					dos.writeByte(ServerCommands.pendingState);
					dos.writeShort(ServerCommands.stepCount);
					GameMidlet.saveRecord("MAIN_" + "verdataSkill", bos.toByteArray());
					dos.close();
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		} catch (final Exception ex) {
			final String error = "Err LoadDataSkill:" + ex.toString();
		}
	}

	/**
	 * Same flow as loadSkillData with request code 12 and loaded slot 12, but the stream starts
	 * straight with the short count and has no mode byte; records go to the passive list.
	 */
	public static void loadPassiveSkills(DataInputStream dis, boolean saveData) {
		if (dis == null) {
			ServerCommands.getInstance().sendGetData((byte) 12);
			return;
		}
		try {
			final short totalSkills = dis.readShort();
			for (int i = 0; i < totalSkills; i++) {
				loadData(dis, Skill.vec_Passive_Skill);
			}
			ServerCommands.getInstance().loaded[12] = true;
			if (saveData) {
				// Saves ServerCommands.itemCount, not data read from this stream.
				SaveManager.saveBytes(ServerCommands.itemCount, "verdataSkill_passive");
			}
		} catch (final Exception ex) {
			final String error = "Err LoadDataSkill_Passive:" + ex.toString();
		}
	}

	/**
	 * Each entry carries only family, iconId, type, id, duration and mana; the rest is fixed:
	 * level 1, enchant 1, kind 0, cooldown 1, empty name and description, and damage drawn from
	 * MathUtil.randomBetween(5, 20). The entry count is a signed byte, and loaded slot 11 is
	 * marked after the loop.
	 */
	public static void loadDefaultSkills(DataInputStream dis, boolean saveData) {
		if (dis == null) {
			ServerCommands.getInstance().sendGetData((byte) 11);
			return;
		}
		try {
			int max = dis.readByte();
			for (int i = 0; i < max; i++) {
				// A failure inside one entry is printed and the loop moves on to the next entry,
				// while the outer try covers only the count read and the work after the loop.
				try {
					short family = dis.readShort();
					final String name = "";
					final String description = "";
					short iconId = dis.readShort();
					byte type = dis.readByte();
					// Runs exactly once, so each entry yields a single Skill.
					for (int j = 0; j < 1; j++) {
						short id = dis.readShort();
						final short level = 1;
						final short damage = (short) MathUtil.randomBetween(5, 20);
						final short duration = dis.readShort();
						final short mana = dis.readShort();
						final short enchant = 1;
						short spriteId = remapIconId(family, type);
						final byte isAttack = (byte) 1;
						final byte classId = 1;
						byte kind = 0;
						final short cooldown = 1;
						// Positional arguments: isAttack and classId fill the isAttack and icon2
						// slots, both with 1, and family2 is 0. With kind 0, init sets state 0.
						final Skill skill = new Skill(id, family, name, description, iconId, kind, level, type, spriteId, enchant, damage, duration, mana, isAttack, classId, cooldown, (short) 0);
						final Skill oldSkill = findById(skill.id, (byte) -1, Skill.vec_Active_Skill);
						// Unlike loadData, an existing id is kept and the default is dropped, so
						// data already loaded takes precedence.
						if (oldSkill == null) {
							Skill.vec_Active_Skill.add(skill);
						}
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
			ServerCommands.getInstance().loaded[11] = true;
			if (saveData) {
				SaveManager.saveBytes(ServerCommands.defaultSkillVersion, "verdataSkill_default");
			}
		} catch (final Exception ex) {
			final String error = "Err LoadDataSkill_Default:" + ex.toString();
		}
	}
	/**
	 * Rebuilds the info lines from scratch: wrapped description, level line, attributes, options,
	 * then damage, duration, mana, cooldown and icon2 lines. For an active skill it appends a
	 * titled section for the next enchant of the same family, built by paintDiff.
	 */
	public final void paintDetail(int dx) {
		this.info.clear();
		final String[] stringClan = Fonts.defaultFont.wrapText(this.description, dx - 2);
		for (int i = 0; i < stringClan.length; i++) {
			this.addTextLine(stringClan[i], (byte) 0, 0);
		}
		Skill skill = this;
		if (skill != null) {
			// Colour code 6 is used when the main player's level is below the skill level, 0
			// otherwise.
			this.addTextLine(new StringBuffer().append(Strings.levelPrefix).append(".").append(skill.level).toString(), GameScreen.mainPlayer.currentLevel < skill.level ? (byte) 6 : (byte) 0, 0);
			for (int i = 0; i < skill.attributes.size(); i++) {
				ItemInfo2 rwa2 = (ItemInfo2) skill.attributes.get(i);
				this.addNameLine(rwa2.x, rwa2.y, 3);
			}
			for (int i = 0; i < skill.options.size(); i++) {
				ItemInfo rwa = (ItemInfo) skill.options.get(i);
				this.addEffectLine(rwa.x, rwa.y, rwa.height, dx, 0);
			}
			if (skill.damage > 0) {
				this.addLabelLine(skill.damage, Strings.damageLabel, "", (byte) 0, 3);
			}
			// Duration is stored in tenths of a second: 30 shows "3s", 25 shows "2,5s", and 0
			// shows no line.
			String time = skill.duration / 10 + "s";
			if (skill.duration > 0) {
				if (skill.duration % (10) > 0) {
					time = skill.duration / 10 + "," + skill.duration % (10) + "s";
				}
				this.addLabelLine(-1, Strings.durationLabel, time, (byte) 0, 3);
			}
			if (skill.mana > 0) {
				this.addLabelLine(skill.mana, Strings.manaLabel, "", (byte) 0, 3);
			}
			// Cooldown is left out when it equals mana, so one value is never shown twice.
			if (skill.cooldown > 0 && skill.mana != skill.cooldown) {
				this.addLabelLine(skill.cooldown, Strings.cooldownLabel, "", (byte) 0, 3);
			}
			if (skill.icon2 > 1) {
				this.addLabelLine(skill.icon2, Strings.icon2Label, "", (byte) 0, 3);
			}
		}
		if (this.isActive) {
			// Kinds 3 and 4 live in the passive list; the request type passed on, 12 or 3, matches
			// the loaded slot that list's loader sets.
			final ItemList vec = this.kind != 3 && this.kind != 4 ? Skill.vec_Active_Skill : Skill.vec_Passive_Skill;
			// findParent returns the skill of the same family with enchant one higher: enchant 2
			// finds enchant 3. If none is found, no next-level section is added.
			Skill skillParent = findParent(this, this.kind != 3 && this.kind != 4 ? (byte) 3 : (byte) 12, vec);
			if (skillParent != null) {
				this.addTextLine(" ", (byte) 4, 0);
				this.addTextLine(new StringBuffer().append("[").append(Strings.nextLevelTitle).append("]").toString(), (byte) 4, 0);
				paintDiff(dx, this, skillParent);
			}
		}
	}

	/**
	 * Appends only values of previousSkill that differ from selectedSkill; paintDetail passes the
	 * next-enchant skill here. Attributes and options are matched by x, and a line is added when y
	 * (or height, for options) differs. Entries present in only one of the two skills add no line.
	 */
	private void paintDiff(int dx, Skill selectedSkill, Skill previousSkill) {
		if (previousSkill == null) {
			return;
		}
		if (selectedSkill.level != previousSkill.level) {
			this.addTextLine(new StringBuffer().append(Strings.levelPrefix).append(".").append(previousSkill.level).toString(), GameScreen.mainPlayer.currentLevel < previousSkill.level ? (byte) 6 : (byte) 0, 0);
		}
		for (int i = 0; i < selectedSkill.attributes.size(); i++) {
			ItemInfo2 rwa2Sk = (ItemInfo2) selectedSkill.attributes.get(i);
			if (rwa2Sk != null) {
				for (int j = 0; j < previousSkill.attributes.size(); j++) {
					ItemInfo2 rwa2Sk2 = (ItemInfo2) previousSkill.attributes.get(j);
					if (rwa2Sk.x == rwa2Sk2.x) {
						if (rwa2Sk.y != rwa2Sk2.y) {
							this.addNameLine(rwa2Sk2.x, rwa2Sk2.y, 3);
						}
					}
				}
			} else {
				for (int j = 0; j < previousSkill.attributes.size(); j++) {
					ItemInfo2 rwa2Sk2 = (ItemInfo2) previousSkill.attributes.get(j);
					this.addNameLine(rwa2Sk2.x, rwa2Sk2.y, 3);
				}
			}
		}
		for (int i = 0; i < selectedSkill.options.size(); i++) {
			ItemInfo rwaSk = (ItemInfo) selectedSkill.options.get(i);
			if (rwaSk != null) {
				for (int j = 0; j < previousSkill.options.size(); j++) {
					ItemInfo rwaSk2 = (ItemInfo) previousSkill.options.get(j);
					if (rwaSk.x == rwaSk2.x) {
						if (rwaSk.y != rwaSk2.y || rwaSk.height != rwaSk2.height) {
							this.addEffectLine(rwaSk2.x, rwaSk2.y, rwaSk2.height, dx, 0);
						}
					}
				}
			} else {
				for (int j = 0; j < previousSkill.options.size(); j++) {
					ItemInfo rwaSk2 = (ItemInfo) previousSkill.options.get(j);
					this.addEffectLine(rwaSk2.x, rwaSk2.y, rwaSk2.height, dx, 0);
				}
			}
		}
		// When the compared skill has kind 3, the stat lines are skipped entirely and only level,
		// attributes and options are compared.
		if (previousSkill.kind != 3) {
			if (selectedSkill.damage != previousSkill.damage) {
				// A changed value is shown only if the new one is positive, so a drop to 0 adds no
				// line.
				if (previousSkill.damage > 0) {
					this.addLabelLine(previousSkill.damage, Strings.damageLabel, "", (byte) 0, 3);
				}
			}
			if (selectedSkill.duration != previousSkill.duration) {
				if (previousSkill.duration > 0) {
					String time = previousSkill.duration / 10 + "s";
					if (previousSkill.duration % (10) > 0) {
						time = previousSkill.duration / 10 + "," + previousSkill.duration % (10) + "s";
					}
					this.addLabelLine(-1, Strings.durationLabel, time, (byte) 0, 3);
				}
			}
			if (selectedSkill.mana != previousSkill.mana) {
				if (previousSkill.mana > 0) {
					this.addLabelLine(previousSkill.mana, Strings.manaLabel, "", (byte) 0, 3);
				}
			}
			if (selectedSkill.cooldown != previousSkill.cooldown) {
				if (previousSkill.cooldown > 0) {
					this.addLabelLine(previousSkill.cooldown, Strings.cooldownLabel, "", (byte) 0, 3);
				}
			}
			if (selectedSkill.icon2 != previousSkill.icon2) {
				if (previousSkill.icon2 > 1) {
					this.addLabelLine(previousSkill.icon2, Strings.icon2Label, "", (byte) 0, 3);
				}
			}
		}
	}

	/**
	 * Linear scan that returns the first skill with the given id, or null when none matches or a
	 * list entry is not a Skill. With type -1 it is a pure lookup. Otherwise a found skill without
	 * full data is recorded once in skillDonotData and a template request of that type is sent;
	 * the placeholder is still returned.
	 */
	public static Skill findById(short id, byte type, ItemList vec) {
		try {
			for (int i = 0; i < vec.size(); i++) {
				final Skill skill = (Skill) vec.get(i);
				if (skill.id == id) {
					if (type != -1 && !skill.isEquipped) {
						if (skillDonotData.indexOf(skill) < 0) {
							skillDonotData.add(skill);
						}
						ServerCommands.getInstance().sendGetTemplate(type, id);
					}
					return skill;
				}
			}
		} catch (final Exception ex) {
			final String error = "-getSkill_idTem err:" + ex.toString();
		}
		return null;
	}

	/**
	 * Matches the same family with enchant exactly one above: for a skill at enchant 4 only
	 * enchant 5 qualifies. It sends a template request for a skill without full data but, unlike
	 * findById, does not add it to skillDonotData.
	 */
	private static Skill findParent(Skill skill, byte type, ItemList vec) {
		try {
			for (int i = 0; i < vec.size(); i++) {
				final Skill skillSkill = (Skill) vec.get(i);
				if (skillSkill.family == skill.family
						&& skillSkill.enchant == skill.enchant + 1) {
					if (type != -1 && !skillSkill.isEquipped) {
						ServerCommands.getInstance().sendGetTemplate(type, skillSkill.id);
					}
					return skillSkill;
				}
			}
		} catch (final Exception ex) {
			final String error = "-getSkill_idParent err:" + ex.toString();
		}
		return null;
	}

	/**
	 * Returns the first entry with that family whatever its enchant, so list order decides which
	 * one is found.
	 */
	public static Skill findByFamily(short family, ItemList vec) {
		try {
			for (int i = 0; i < vec.size(); i++) {
				final Skill skillSkill = (Skill) vec.get(i);
				if (skillSkill.family == family) {
					return skillSkill;
				}
			}
		} catch (final Exception ex) {
			final String error = "-getSkill_idParent err:" + ex.toString();
		}
		return null;
	}
	/**
	 * Rebuilds the four paint lists for class type and then marks the tab screen dirty. The steps
	 * run in order because each one reads lists built by the one before it.
	 */
	public static void getTypeName(byte type) {
		Skill skill = null;
		// Main list: enchant 1 skills whose limit is type or 0 (0 fits every type), excluding side
		// kinds 5 and 6. Every active skill is reset to inactive here first.
		paintActive.clear();
		for (int i = 0; i < Skill.vec_Active_Skill.size(); i++) {
			skill = (Skill) vec_Active_Skill.get(i);
			skill.setActive(false);
			if ((skill.enchant == 1) 
					&& (skill.limit == type || skill.limit == 0)
					&& skill.kind != 5 && skill.kind != 6) {
				paintActive.add(skill);
			}
		}
		paintActiveLeft.clear();
		paintActiveRight.clear();
		// Side skills (kind 5 to the left list, 6 to the right) enter only when paintActive
		// already holds a skill whose family equals their family2; one entry is added per matching
		// main skill.
		for (int i = 0; i < Skill.vec_Active_Skill.size(); i++) {
			skill = (Skill) vec_Active_Skill.get(i);
			if ((skill.enchant == 1) 
					&& (skill.limit == type || skill.limit == 0)
					&& (skill.kind == 5 || skill.kind == 6)) {
				for (int j = 0; j < paintActive.size(); j++) {
					Skill exist = (Skill) paintActive.get(j);
					if (exist.family == skill.family2) {
						if (skill.kind == 5) {
							paintActiveLeft.add(skill);
						} else if (skill.kind == 6) {
							paintActiveRight.add(skill);
						}
					}
				}
			}
		}
		// The player's owned skill replaces the listed entry of the same family, moves to the end
		// of its list and is marked active.
		for (int i = 0; i < PlayerCharacter.activeSkills.size(); i++) {
			skill = (Skill) PlayerCharacter.activeSkills.get(i);
			if (skill.kind == 5) {
				for (int j = 0; j < paintActiveLeft.size(); j++) {
					Skill exist = (Skill) paintActiveLeft.get(j);
					if (skill.family == exist.family) {
						paintActiveLeft.remove(exist);
						skill.setActive(true);
						paintActiveLeft.add(skill);
					}
				}
			} else if (skill.kind == 6) {
				for (int j = 0; j < paintActiveRight.size(); j++) {
					Skill exist = (Skill) paintActiveRight.get(j);
					if (skill.family == exist.family) {
						paintActiveRight.remove(exist);
						skill.setActive(true);
						paintActiveRight.add(skill);
					}
				}
			} else {
				for (int j = 0; j < paintActive.size(); j++) {
					Skill exist = (Skill) paintActive.get(j);
					if (skill.family == exist.family) {
						paintActive.remove(exist);
						skill.setActive(true);
						paintActive.add(skill);
					}
				}
			}
		}
		// Enabled flags are computed only after all lists are complete, since updateEnabled reads
		// paintActive and the opposite side list.
		for (int i = 0; i < paintActive.size(); i++) {
			skill = (Skill) paintActive.get(i);
			skill.updateEnabled();
		}
		for (int i = 0; i < paintActiveLeft.size(); i++) {
			skill = (Skill) paintActiveLeft.get(i);
			skill.updateEnabled();
		}
		for (int i = 0; i < paintActiveRight.size(); i++) {
			skill = (Skill) paintActiveRight.get(i);
			skill.updateEnabled();
		}
		// Passive list: same enchant and limit filter, with no side split and no updateEnabled
		// dependency on other lists.
		paintPassive.clear();
		for (int i = 0; i < Skill.vec_Passive_Skill.size(); i++) {
			skill = (Skill) vec_Passive_Skill.get(i);
			skill.setActive(false);
			if ((skill.enchant == 1)
					&& (skill.limit == type || skill.limit == 0)) {
				paintPassive.add(skill);
			}
		}
		for (int i = 0; i < PlayerCharacter.passiveSkills.size(); i++) {
			skill = (Skill) PlayerCharacter.passiveSkills.get(i);
			for (int j = 0; j < paintPassive.size(); j++) {
				Skill exist = (Skill) paintPassive.get(j);
				if (skill.family == exist.family) {
					paintPassive.remove(exist);
					skill.setActive(true);
					paintPassive.add(skill);
				}
			}
		}
		for (int i = 0; i < paintPassive.size(); i++) {
			skill = (Skill) paintPassive.get(i);
			skill.updateEnabled();
		}
		Item.sortByWeight(paintActive);
		Item.sortByWeight(paintPassive);
		Item.sortByWeight(paintActiveLeft);
		Item.sortByWeight(paintActiveRight);
		TabScreen.dirty = (true);
	}
	/**
	 * Fixed lookup for inputs 0 to 84; several inputs share a result (3 and 19 both give 32), and
	 * anything else, negative values included, gives 140.
	 */
	public static short getSkillImageId(short spoors) {
		if (spoors == 0)
			return 24;
		if (spoors == 1)
			return 30;
		if (spoors == 2)
			return 110;
		if (spoors == 3)
			return 32;
		if (spoors == 4)
			return 50;
		if (spoors == 5)
			return 28;
		if (spoors == 6)
			return 34;
		if (spoors == 7)
			return 36;
		if (spoors == 8)
			return 25;
		if (spoors == 9)
			return 40;
		if (spoors == 10)
			return 37;
		if (spoors == 11)
			return 38;
		if (spoors == 12)
			return 26;
		if (spoors == 13)
			return 51;
		if (spoors == 14)
			return 39;
		if (spoors == 15)
			return 33;
		if (spoors == 16)
			return 45;
		if (spoors == 17)
			return 102;
		if (spoors == 18)
			return 103;
		if (spoors == 19)
			return 32;
		if (spoors == 20)
			return 94;
		if (spoors == 21)
			return 48;
		if (spoors == 22)
			return 109;
		if (spoors == 23)
			return 105;
		if (spoors == 24)
			return 27;
		if (spoors == 25)
			return 106;
		if (spoors == 26)
			return 49;
		if (spoors == 27)
			return 111;
		if (spoors == 28)
			return 29;
		if (spoors == 29)
			return 113;
		if (spoors == 30)
			return 33;
		if (spoors == 31)
			return 114;
		if (spoors == 32)
			return 115;
		if (spoors == 33)
			return 116;
		if (spoors == 34)
			return 124;
		if (spoors == 35)
			return 47;
		if (spoors == 36)
			return 117;
		if (spoors == 37)
			return 31;
		if (spoors == 38)
			return 39;
		if (spoors == 39)
			return 47;
		if (spoors == 40)
			return 118;
		if (spoors == 41)
			return 126;
		if (spoors == 42)
			return 51;
		if (spoors == 43)
			return 51;
		if (spoors == 44)
			return 110;
		if (spoors == 45)
			return 30;
		if (spoors == 46)
			return 45;
		if (spoors == 47)
			return 38;
		if (spoors == 48)
			return 39;
		if (spoors == 49)
			return 49;
		if (spoors == 50)
			return 42;
		if (spoors == 51)
			return 48;
		if (spoors == 52)
			return 27;
		if (spoors == 53)
			return 114;
		if (spoors == 54)
			return 43;
		if (spoors == 55)
			return 39;
		if (spoors == 56)
			return 105;
		if (spoors == 57)
			return 106;
		if (spoors == 58)
			return 36;
		if (spoors == 59)
			return 116;
		if (spoors == 60)
			return 29;
		if (spoors == 61)
			return 30;
		if (spoors == 62)
			return 32;
		if (spoors == 63)
			return 104;
		if (spoors == 64)
			return 103;
		if (spoors == 65)
			return 130;
		if (spoors == 66)
			return 131;
		if (spoors == 67)
			return 132;
		if (spoors == 68)
			return 36;
		if (spoors == 69)
			return 27;
		if (spoors == 70)
			return 130;
		if (spoors == 71)
			return 45;
		if (spoors == 72)
			return 27;
		if (spoors == 73)
			return 47;
		if (spoors == 74)
			return 134;
		if (spoors == 75)
			return 103;
		if (spoors == 76)
			return 131;
		if (spoors == 77)
			return 39;
		if (spoors == 78)
			return 33;
		if (spoors == 79)
			return 29;
		if (spoors == 80)
			return 28;
		if (spoors == 81)
			return 28;
		if (spoors == 82)
			return 33;
		if (spoors == 83)
			return 130;
		if (spoors == 84)
			return 50;
		return (short) 140;
	}
	/**
	 * For kind 1 to 4, compares family with that kind's row of skillTable (5 entries) and then
	 * attackTable (10 entries); the first match picks the result. An unmatched family gives 0, 1,
	 * 2 or 3 for kinds 1 to 4, and any other kind returns family unchanged. Example: kind 2 and
	 * family 204 match skillTable[2][1], giving 8.
	 */
	public static short remapIconId(short family, byte kind) {
		if (kind == 1) {
			if (family == skillTable[kind][0]) {
				return 0;
			} else if (family == skillTable[kind][1]) {
				return 93;
			} else if (family == skillTable[kind][2]) {
				return 11;
			} else if (family == skillTable[kind][3]) {
				return 12;
			} else if (family == skillTable[kind][4]) {
				return 13;
			} else if (family == attackTable[kind][0]) {
				return 83;
			} else if (family == attackTable[kind][1]) {
				return 84;
			} else if (family == attackTable[kind][2]) {
				return 87;
			} else if (family == attackTable[kind][3]) {
				return 88;
			} else if (family == attackTable[kind][4]) {
				return 85;
			} else if (family == attackTable[kind][5]) {
				return 86;
			} else if (family == attackTable[kind][6]) {
				return 89;
			} else if (family == attackTable[kind][7]) {
				return 90;
			} else if (family == attackTable[kind][8]) {
				return 91;
			} else if (family == attackTable[kind][9]) {
				return 92;
			}
			return 0;
		} else if (kind == 2) {
			if (family == skillTable[kind][0]) {
				return 1;
			} else if (family == skillTable[kind][1]) {
				return 8;
			} else if (family == skillTable[kind][2]) {
				return 7;
			} else if (family == skillTable[kind][3]) {
				return 9;
			} else if (family == skillTable[kind][4]) {
				return 10;
			} else if (family == attackTable[kind][0]) {
				return 52;
			} else if (family == attackTable[kind][1]) {
				return 53;
			} else if (family == attackTable[kind][2]) {
				return 56;
			} else if (family == attackTable[kind][3]) {
				return 57;
			} else if (family == attackTable[kind][4]) {
				return 54;
			} else if (family == attackTable[kind][5]) {
				return 55;
			} else if (family == attackTable[kind][6]) {
				return 58;
			} else if (family == attackTable[kind][7]) {
				return 59;
			} else if (family == attackTable[kind][8]) {
				return 60;
			} else if (family == attackTable[kind][9]) {
				return 61;
			}
			return 1;
		} else if (kind == 3) {
			if (family == skillTable[kind][0]) {
				return 2;
			} else if (family == skillTable[kind][1]) {
				return 19;
			} else if (family == skillTable[kind][2]) {
				return 18;
			} else if (family == skillTable[kind][3]) {
				return 20;
			} else if (family == skillTable[kind][4]) {
				return 21;
			} else if (family == attackTable[kind][0]) {
				return 62;
			} else if (family == attackTable[kind][1]) {
				return 63;
			} else if (family == attackTable[kind][2]) {
				return 66;
			} else if (family == attackTable[kind][3]) {
				return 67;
			} else if (family == attackTable[kind][4]) {
				return 64;
			} else if (family == attackTable[kind][5]) {
				return 65;
			} else if (family == attackTable[kind][6]) {
				return 68;
			} else if (family == attackTable[kind][7]) {
				return 69;
			} else if (family == attackTable[kind][8]) {
				return 70;
			} else if (family == attackTable[kind][9]) {
				return 72;
			}
			return 2;
		} else if (kind == 4) {
			if (family == skillTable[kind][0]) {
				return 3;
			} else if (family == skillTable[kind][1]) {
				return 15;
			} else if (family == skillTable[kind][2]) {
				return 14;
			} else if (family == skillTable[kind][3]) {
				return 16;
			} else if (family == skillTable[kind][4]) {
				return 17;
			} else if (family == attackTable[kind][0]) {
				return 73;
			} else if (family == attackTable[kind][1]) {
				return 74;
			} else if (family == attackTable[kind][2]) {
				return 77;
			} else if (family == attackTable[kind][3]) {
				return 78;
			} else if (family == attackTable[kind][4]) {
				return 75;
			} else if (family == attackTable[kind][5]) {
				return 76;
			} else if (family == attackTable[kind][6]) {
				return 79;
			} else if (family == attackTable[kind][7]) {
				return 80;
			} else if (family == attackTable[kind][8]) {
				// In kind 4 the last two attackTable entries, 414 and 415, both give 81.
				return 81;
			} else if (family == attackTable[kind][9]) {
				return 81;
			}
			return 3;
		}
		return family;
	}
	/**
	 * With the tables from initStatics, true for families 101, 102, 301 and 302. These checks read
	 * the tables, so they need initStatics to have run after any clears.
	 */
	public static boolean isTypeOne(short family) {
		if (family == skillTable[1][0] || family == attackTable[1][0] || family == skillTable[3][0] || family == attackTable[3][0]) {
			return true;
		}
		return false;
	}
	/**
	 * True for families 204, 205 and 206 with the current tables.
	 */
	public static boolean isTypeTwo(short family) {
		if (family == skillTable[2][1] || family == attackTable[2][2] || family == attackTable[2][3]) {
			return true;
		}
		return false;
	}
	/**
	 * True for families 307, 308 and 309 with the current tables.
	 */
	public static boolean isTypeThree(short family) {
		if (family == skillTable[3][2] || family == attackTable[3][4] || family == attackTable[3][5]) {
			return true;
		}
		return false;
	}
	/**
	 * True for families 304 and 306 with the current tables.
	 */
	public static boolean isTypeFour(short family) {
		if (family == skillTable[3][1] || family == attackTable[3][3]) {
			return true;
		}
		return false;
	}
	/**
	 * Returns a new list that holds the tab action only when the skill is enabled: group 0 uses
	 * the skill tab, group 1 the inner tab, and any other group or a disabled skill gives an empty
	 * list.
	 */
	public final ItemList getChildren(byte group) {
		final ItemList vec = new ItemList("getActionInven");
		if (this.isEnabled) {
			if (group == 0) {
				vec.add(MainGameScreen.skillTab.action);
			} else if (group == 1) {
				vec.add(MainGameScreen.innerTab.action);
			}
		}
		return vec;
	}
	// a side skill (kind 5 or 6) is enabled only when its base skill is at enchant 5 or more
	// and the opposite side list holds no active skill of the same base
	private void updateEnabled() {
		// The level test comes first; a skill above the player's level stays disabled and the side
		// checks below are skipped.
		if (this.level <= GameScreen.mainPlayer.currentLevel) {
			this.isEnabled = true;
		} else {
			this.isEnabled = false;
		}
		if (this.isEnabled) {
			if (this.kind == 5 || this.kind == 6) {
				// The base is looked up in paintActive, so this is correct only after getTypeName
				// has filled that list.
				Skill base = Skill.findByFamily(this.family2, paintActive);
				if (base == null || base.enchant < 5) {
					this.isEnabled = false;
				}
			}
			// When the opposite list is empty, the loop does not run, so only the level and base
			// checks apply.
			if (this.kind == 5) {
				// A flag once cleared is never set back inside the loop. Example: a left skill
				// with family2 210 is disabled when an active right skill also has family2 210.
				for (int i = 0; i < paintActiveRight.size(); i++) {
					Skill exist = (Skill) paintActiveRight.get(i);
					if (exist != null) {
						Skill skillActive = (Skill) Skill.findByFamily(this.family2, paintActive);
						if (skillActive != null) {
							if (skillActive.enchant < 5) {
								this.isEnabled = false;
							}
							if (this.family2 == exist.family2 && exist.isActive) {
								this.isEnabled = false;
							}
						} else {
							this.isEnabled = false;
						}
					}
				}
			} else if (this.kind == 6) {
				for (int i = 0; i < paintActiveLeft.size(); i++) {
					Skill exist = (Skill) paintActiveLeft.get(i);
					if (exist != null) {
						Skill skillActive = (Skill) Skill.findByFamily(this.family2, paintActive);
						if (skillActive != null) {
							if (skillActive.enchant < 5) {
								this.isEnabled = false;
							}
							if (this.family2 == exist.family2 && exist.isActive) {
								this.isEnabled = false;
							}
						} else {
							this.isEnabled = false;
						}
					}
				}
			}
		}
	}
	/**
	 * Skills returned by findById while their template request is outstanding; reloadSkills
	 * refreshes and removes them.
	 */
	private static ItemList skillDonotData;
	/**
	 * Kinds 3 and 4 belong in the passive list; kinds 5 and 6 are side skills tied to a base skill
	 * through family2.
	 */
	public byte kind;
	/**
	 * Computed in init from kind, family and icon2; checkLinked copies it from the base skill.
	 */
	public byte state;
	private byte icon2;
	private byte isAttack;
	public short family;
	private short damage;
	private short duration;
	private short mana;
	/**
	 * Result of remapIconId(family, type) set at load time.
	 */
	public short spriteId;
	private short cooldown;
	/**
	 * Family of the base skill a side skill (kind 5 or 6) depends on; default skills use 0.
	 */
	public short family2;

	/**
	 * True once getTypeName has matched the skill to an owned skill of the player; it also
	 * controls the enchant suffix in nameDisplay.
	 */
	public boolean isActive;
	/**
	 * Set by updateEnabled; gates getChildren and the disabled overlay in drawIcon.
	 */
	public boolean isEnabled;

	private ItemList attributes = new ItemList("vecAtt");
	private ItemList options = new ItemList("vecEff");

	/**
	 * Master lists with one entry per id, filled by the loaders.
	 */
	public static ItemList vec_Active_Skill;
	public static ItemList vec_Passive_Skill;
	/**
	 * Display lists rebuilt by getTypeName; updateEnabled reads paintActive and the two side
	 * lists.
	 */
	public static ItemList paintActive;
	public static ItemList paintActiveLeft;
	public static ItemList paintActiveRight;
	public static ItemList paintPassive;

	/**
	 * For side kinds 5 and 6 a zero own value falls back to the base skill found by family2 among
	 * the player's active skills; other kinds return their own value. updateHeight, getCooldown,
	 * getDuration and getDamage follow the same rule.
	 */
	public final short getOverlayIcon() {
		if ((this.kind == 5 || this.kind == 6)) {
			if (icon2 != 0) {
				return icon2;
			}
			Skill skillActive = findByFamily(family2, PlayerCharacter.activeSkills);
			return skillActive.icon2;
		}
		return icon2;
	}
	/**
	 * Returns mana: a side skill with mana 0 whose base has mana 40 gives 40.
	 */
	public final short updateHeight() {
		if ((this.kind == 5 || this.kind == 6)) {
			if (mana != 0) {
				return mana;
			}
			Skill skillActive = findByFamily(family2, PlayerCharacter.activeSkills);
			return skillActive.mana;
		}
		return mana;
	}
	public final short getCooldown() {
		if ((this.kind == 5 || this.kind == 6)) {
			if (cooldown != 0) {
				return cooldown;
			}
			Skill skillActive = findByFamily(family2, PlayerCharacter.activeSkills);
			return skillActive.cooldown;
		}
		return cooldown;
	}
	public final short getDuration() {
		if ((this.kind == 5 || this.kind == 6)) {
			if (duration != 0) {
				return duration;
			}
			Skill skillActive = findByFamily(family2, PlayerCharacter.activeSkills);
			return skillActive.duration;
		}
		return duration;
	}
	public final short getDamage() {
		if ((this.kind == 5 || this.kind == 6)) {
			if (damage != 0) {
				return damage;
			}
			Skill skillActive = findByFamily(family2, PlayerCharacter.activeSkills);
			return skillActive.damage;
		}
		return damage;
	}
	/**
	 * Side skills always take the base skill's icon; there is no own-value check here.
	 */
	public final short getIconId() {
		if ((this.kind == 5 || this.kind == 6)) {
			Skill skillActive = findByFamily(family2, PlayerCharacter.activeSkills);
			return skillActive.iconId;
		}
		return iconId;
	}
	/**
	 * True only for a side skill whose base in the player's active skills has kind 2; it then
	 * copies the base's state onto this skill.
	 */
	public final boolean checkLinked() {
		Skill skillActive;
		if ((this.kind == 5 || this.kind == 6)) {
			skillActive = findByFamily(family2, PlayerCharacter.activeSkills);
			if (skillActive != null && skillActive.kind == 2) {
				this.state = skillActive.state;
				return true;
			}
		}
		return false;
	}
	/**
	 * For each pending skill, looks up the same id in the list chosen by kind and copies the data
	 * over only once that entry has full data. If the lookup returns the pending object itself,
	 * which still lacks data, it stays pending.
	 */
	public static void reloadSkills() {
		for (int i = 0; i < skillDonotData.size(); i++) {
			final Skill skill = (Skill) skillDonotData.get(i);
			final ItemList vec = skill.kind != 3 && skill.kind != 4 ? Skill.vec_Active_Skill : Skill.vec_Passive_Skill;
			Skill skillNew = findById(skill.id, (byte) -1, vec);
			if (skillNew != null && skillNew.isEquipped) {
				skill.init(skillNew.name, skillNew.description, skillNew.iconId, skillNew.kind, skillNew.level, skillNew.limit, skillNew.spriteId, skillNew.damage, skillNew.duration, skillNew.mana, skillNew.isAttack, skillNew.icon2, skillNew.cooldown);
				skillDonotData.removeAt(i);
				// Steps back after removeAt so the entry that moves into slot i is not skipped.
				i--;
			}
		}
	}
	/**
	 * Drops every static list and table; initStatics must be called before any loader, lookup or
	 * getTypeName runs again.
	 */
	public static void clears() {
		skillDonotData = null;
		vec_Active_Skill = null;
		vec_Passive_Skill = null;
		paintActive = null;
		paintActiveLeft = null;
		paintActiveRight = null;
		paintPassive = null;
		skillTable = null;
		attackTable = null;
		levelTable = null;
	}
	
	/**
	 * One row per kind from 1 to 4 is read by remapIconId and the isType checks, with 5 base
	 * families per row; attackTable holds 10 families per row.
	 */
	public static short[][] skillTable;
	private static short[][] attackTable;
	static {
		// Runs once when the class loads, so the lists and tables exist before first use.
		Static.regClass(11);
		Skill.initStatics();
	}

	/**
	 * Each call replaces every list with a new empty one, dropping loaded skills and pending
	 * placeholders, and rebuilds the tables; row 3 of skillTable, for example, is 301, 304, 307,
	 * 310, 313.
	 */
	public static void initStatics() {
		skillDonotData = new ItemList("Skill_Info.vecSkillDonotData");
		vec_Active_Skill = new ItemList("vec_Active_Skill");
		vec_Passive_Skill = new ItemList("vec_Passive_Skill");
		paintActive = new ItemList("vecPaint_Active_Sk");
		paintActiveLeft = new ItemList("vecPaint_Active_Sk_Left");
		paintActiveRight = new ItemList("vecPaint_Active_Sk_Right");
		paintPassive = new ItemList("vecPaint_Passive_Sk");
		skillTable = (new short[][] { { 101, 201, 301, 401, 101 }, { 101, 104, 107, 110, 113 }, { 201, 204, 207, 210, 213 }, { 301, 304, 307, 310, 313 }, { 401, 404, 407, 410, 413 }});
		attackTable = (new short[][] { { 102, 103, 105, 106, 108, 109, 111, 112, 114, 115, }, { 102, 103, 105, 106, 108, 109, 111, 112, 114, 115, }, { 202, 203, 205, 206, 208, 209, 211, 212, 214, 215, }, { 302, 303, 305, 306, 308, 309, 311, 312, 314, 315, }, { 402, 403, 405, 406, 408, 409, 411, 412, 414, 415, }});
		levelTable = (new short[][] { { 1000, 2000, 3000, 4000, 1000 }, { 1000, 1025, 1050, 1075, 1100 }, { 2000, 2025, 2050, 2075, 2100 }, { 3000, 3025, 3050, 3075, 3100 }, { 4000, 4025, 4050, 4075, 4100 }});
	}
	public static short[][] levelTable;
}
