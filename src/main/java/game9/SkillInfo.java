/*
 * Holds a flat copy of a Skill's ids, costs and combat numbers for display. fromSkill fills one
 * from a Skill and, for skill types 5 and 6, looks up the linked master skill in
 * PlayerCharacter.skillActiveList. checkEnabled works separately and sets only usable, from the
 * skill type and that same master lookup.
 */
package game9;

public final class SkillInfo
{

    public short skillId;
    public short cardType;
    public short linkedId;
    public short linkedLevel;
    public short sourceId;
    public short costLevel;
    public short cost;
    public int attack;
    public int defense;
    public int power;
    public int duration;
    public int range;
    public boolean usable;

    public SkillInfo(short skillId)
    {
        new ObjectList("MainSkill vecpos");
        power = 0;
        duration = 0;
        usable = false;
        this.skillId = skillId;
        sourceId = Skill.mapSkillIcon(skillId);
    }

    public SkillInfo(short skillId, short sourceId)
    {
        new ObjectList("MainSkill vecpos");
        power = 0;
        duration = 0;
        usable = false;
        this.skillId = skillId;
        this.sourceId = sourceId;
    }

    /**
     * Sets only sourceId and power, so skillId stays 0 and the linked fields stay 0 rather than
     * -1.
     */
    public SkillInfo(short sourceId, int power)
    {
        new ObjectList("MainSkill vecpos");
        this.power = 0;
        duration = 0;
        usable = false;
        this.sourceId = sourceId;
        this.power = power;
    }

    public static SkillInfo fromSkill(Skill skill)
    {
        SkillInfo info;
        if(skill == null) {
			return null;
		}
        // skill.grade goes in as sourceId directly, so the Skill.mapSkillIcon lookup of the
        // one-argument constructor is skipped.
        info = new SkillInfo(skill.skillId, skill.grade);
        Skill master;
        info.cardType = skill.group;
        info.cost = skill.getSlot();
		info.power = skill.updatePanelHeight();
		info.duration = skill.getExtraCost();
        info.costLevel = skill.getCooldown();
        info.range = skill.getPointCost();
        // Types 5 and 6 depend on a master skill found through linkId. A master that
        // findSkillByGroup does not find is treated as no linked skill, as checkEnabled also tests for it.
        if(skill.skillType == 5 || skill.skillType == 6)
        {
            master = Skill.findSkillByGroup(skill.linkId, PlayerCharacter.skillActiveList);
            if(master != null) {
                info.linkedId = master.skillId;
                info.linkedLevel = master.group;
            } else {
                info.linkedId = -1;
                info.linkedLevel = -1;
            }
        } else
        {
            // -1 in both linked fields is the no-link marker for every type other than 5 and 6.
            info.linkedId = -1;
            info.linkedLevel = -1;
        }
        return info;
    }

    /**
     * Resets usable first, so a skill that matches no branch ends unusable. Type 2 is usable as it
     * stands; types 5 and 6 are usable only when their master is found and is itself type 2. Any
     * other type stays false.
     */
    public final void checkEnabled(Skill skill)
    {
        usable = false;

        if(skill.skillType == 2) {
			usable = true;
		} else if(skill.skillType == 5 || skill.skillType == 6)
        {
			Skill master;
            if((master = Skill.findSkillByGroup(skill.linkId, PlayerCharacter.skillActiveList)) != null && master.skillType == 2) {
				usable = true;
			}
        }
    }
}
