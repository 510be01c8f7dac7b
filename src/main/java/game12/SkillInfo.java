/*
 * Builds a flat record of one skill's display values. fromSkill copies values from a Skill. For
 * skills of kind 5 or 6 it looks up a related skill in PlayerCharacter.activeSkills by groupId to
 * fill the partner fields. updateLearned uses the same lookup to set learned.
 */
package game12;

public final class SkillInfo {
	public short id;
	
	public short name;
	
	public short grade;
	
	public short level;
	
	public int skillPoints = 0;
	
	public int maxLevel = 0;
	
	public short exp;
	
	public int price;
	
	public boolean learned;
	
	public int range;
	
	public short partnerId;
	
	public short partnerLevel;
	
	public int cost;
	
	public SkillInfo(short id) {
		new ItemList("MainSkill vecpos");
		learned = false;
		this.id = id;
		// level here takes the value of Skill.getSkillImageId for the id, not a separate argument.
		this.level = Skill.getSkillImageId(id);
	}
	
	public SkillInfo(short id, short skillLevel) {
		new ItemList("MainSkill vecpos");
		learned = false;
		this.id = id;
		this.level = skillLevel;
	}
	
	public SkillInfo(short level, int skillPoints) {
		new ItemList("MainSkill vecpos");
		learned = false;
		this.level = level;
		this.skillPoints = skillPoints;
	}
	
	/**
	 * Returns null for a null skill; otherwise partner fields end up -1 for any kind other than 5
	 * or 6.
	 */
	public static SkillInfo fromSkill(Skill skill) {
		if(skill == null) {
			return null;
		}
		SkillInfo info = new SkillInfo(skill.skillId,
				skill.rank);
		info.name = skill.family;
		info.grade = skill.getIconId();
		info.skillPoints = skill.updateHeight();
		info.maxLevel = skill.getCooldown();
		info.exp = skill.getDuration();
		info.range = skill.getDamage();
		// kinds 5 and 6 refer to another skill of the player
		if((skill.kind == 5)
				|| (skill.kind == 6)) {
			// A null result from remapIconId leaves the partner values at -1.
			Skill skillp = Skill.remapIconId(
					skill.groupId, PlayerCharacter.activeSkills);
			info.partnerId = skillp != null ? skillp.skillId : -1;
			info.partnerLevel = skillp != null ? skillp.family : -1;
		} else {
			info.partnerId = -1;
			info.partnerLevel = -1;
		}
		return info;
	}
	
	/**
	 * learned becomes true for kind 2, or for kind 5 or 6 when the skill found by groupId exists
	 * and is itself kind 2; every other case, including a failed lookup, gives false.
	 */
	public final void updateLearned(Skill skill) {
		boolean flag = false;
		if(skill.kind == 2) {
			flag = true;
		} else if((skill.kind == 5)
				|| (skill.kind == 6)) {
			Skill skillp = Skill.remapIconId(
					skill.groupId, PlayerCharacter.activeSkills);
			if(skillp == null) {
				flag = false;
			} else if(skillp.kind == 2) {
				flag = true;
			} else {
				flag = false;
			}
		} else {
			flag = false;
		}
		learned = flag;
	}
}
