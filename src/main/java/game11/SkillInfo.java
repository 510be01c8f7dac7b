/*
 * Builds a flat record of a skill's numbers from a Skill, and decides whether it counts as active.
 * For skill types 5 and 6 both steps look up a parent skill by parentGroupId in
 * PlayerActor.skillActive. The results therefore depend on that list's contents at the moment of
 * the call.
 */
package game11;

public final class SkillInfo
{
	public short skillId;
	public short kind;
	public short mainId;
	public short mainLevel;
	public short refId;
	public short param;
	public short flag;
	public int cost;
	public int range;
	public int exp = 0;
	public int power = 0;
	public int extra;
	public boolean active = false;

	public SkillInfo(short sId)
	{
		new ObjectList("MainSkill vecpos");
		this.skillId = sId;
		// refId is derived from the id through Skill.mapSkillIcon rather than passed in.
		this.refId = Skill.mapSkillIcon(sId);
	}

	public SkillInfo(short sId, short ref)
	{
		new ObjectList("MainSkill vecpos");
		this.skillId = sId;
		this.refId = ref;
	}

	/**
	 * Sets only refId and exp, so skillId keeps its default of 0.
	 */
	public SkillInfo(short ref, int exp)
	{
		new ObjectList("MainSkill vecpos");
		this.refId = ref;
		this.exp = exp;
	}

	public static SkillInfo fromSkill(Skill skill)
	{
		// A null skill gives a null result instead of an empty record.
		if(skill == null)
			return null;
		SkillInfo info = new SkillInfo(skill.skillId, skill.iconIndex);
		info.kind = skill.groupId;
		info.flag = skill.getFlag();
		info.exp = skill.updateListHeight();
		info.power = skill.getExtraValue();
		info.param = skill.getCooldown();
		info.extra = skill.getMpCost();
		// Types 5 and 6 depend on a parent skill, and the parent must be in
		// PlayerActor.skillActive; without it the parent fields stay -1.
		Skill main = null;
		if(skill.skillType == 5 || skill.skillType == 6)
			main = Skill.findSkillByGroup(skill.parentGroupId, PlayerActor.skillActive);
		if(main != null)
		{
			info.mainId = main.skillId;
			// mainLevel takes the parent's groupId, not a level field.
			info.mainLevel = main.groupId;
		}
		else
		{
			info.mainId = -1;
			info.mainLevel = -1;
		}
		return info;
	}

	/**
	 * A type 2 skill is active outright, and a type 5 or 6 skill is active only when its parent
	 * has type 2. Any other type, or a parent missing from PlayerActor.skillActive, leaves active
	 * false.
	 */
	public final void updateActive(Skill skill)
	{
		boolean found = false;
		if(skill.skillType == 2)
		{
			found = true;
		}
		else
		{
			if(skill.skillType == 5 || skill.skillType == 6)
			{
				Skill main = Skill.findSkillByGroup(skill.parentGroupId, PlayerActor.skillActive);
				if(main != null && main.skillType == 2)
					found = true;
			}
		}
		this.active = found;
	}
}
