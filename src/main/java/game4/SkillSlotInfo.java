/*
 * Holds a flat snapshot of one skill's numbers. fromSkill copies them from a Skill and fills the
 * linked fields from the parent in Player.skillActive for kinds 5 and 6, or with -1 otherwise.
 * updateReady sets ready separately from the skill's kind or its parent's kind.
 */
package game4;

public final class SkillSlotInfo
{
	public short skillId;
	public short skillType;
	public short level;
	public short linkedSkillId;
	public short linkedLevel;
	public short points;
	public short enabled;
	public int slotX;
	public int slotY;
	public int minLevel = 0;
	public int maxLevel = 0;
	public int rank;
	public boolean ready = false;

	public SkillSlotInfo(short skillId)
	{
		new ObjectList("MainSkill vecpos");
		this.skillId = skillId;
		skillType = Skill.iconOf(skillId);
	}

	public SkillSlotInfo(short skillId, short skillType)
	{
		new ObjectList("MainSkill vecpos");
		this.skillId = skillId;
		this.skillType = skillType;
	}

	/**
	 * This form reuses skillType for a modifier type and minLevel for its value, leaving skillId
	 * at 0.
	 */
	public SkillSlotInfo(short modType, int modValue)
	{
		new ObjectList("MainSkill vecpos");
		skillType = modType;
		minLevel = modValue;
	}
 
     public static SkillSlotInfo fromSkill(Skill skill) {
        if (skill == null) {
            return null;
        } else {
         	SkillSlotInfo info = new SkillSlotInfo(skill.skillId, skill.sequence);
            info.level = skill.family;
            info.enabled = skill.getImageId();
            info.minLevel = skill.updateHeight();
            info.maxLevel = skill.getBonusC();
            info.points = skill.getCooldown();
            info.rank = skill.getPowerBonus();
            if (skill.kind2 != 5 && skill.kind2 != 6) {
                info.linkedSkillId = -1;
                info.linkedLevel = -1;
            } else {
                Skill parent = Skill.findInList(skill.parentId, Player.skillActive);
                info.linkedSkillId = parent.skillId;
                info.linkedLevel = parent.family;
            }

            return info;
        }
    }
 
    public final void updateReady(Skill skill) {
        boolean isReady = false;
        Skill parent;
        if (skill.kind2 == 2) {
            isReady = true;
        } else if ((skill.kind2 == 5 || skill.kind2 == 6) && (parent = Skill.findInList(skill.parentId, Player.skillActive)) != null && parent.kind2 == 2) {
            isReady = true;
        }

        this.ready = isReady;
    }
}
