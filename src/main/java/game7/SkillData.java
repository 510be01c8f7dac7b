/*
 * Builds a display record for one skill by copying numbers from a Skill definition into public
 * fields. For skill types 5 and 6 it also looks up a main skill in PlayerCharacter.activeSkills to
 * fill the element fields. updateActive marks the record active for a type 2 skill, or for a type
 * 5 or 6 skill whose main skill is type 2.
 */
package game7;

public final class SkillData
{

    public SkillData(short StartSkill)
    {
		new ItemList("MainSkill vecpos");
        timer = 0;
        phase = 0;
        active = false;
        skillId = StartSkill;
        // skillLevel is derived from the id through Skill.mapSkillCode rather than passed in.
        skillLevel = Skill.mapSkillCode(skillId);
    }

    public SkillData(short StartSkill, short StartGroup)
    {
		new ItemList("MainSkill vecpos");
        timer = 0;
        phase = 0;
        active = false;
        skillId = StartSkill;
        skillLevel = StartGroup;
    }

    /**
     * No skill id is set here, so skillId keeps its default of 0, and the cooldown overwrites the
     * timer cleared just above.
     */
    public SkillData(short StartGroup, int StartCooldown)
    {
		new ItemList("MainSkill vecpos");
        timer = 0;
        phase = 0;
        active = false;
        skillLevel = StartGroup;
        timer = StartCooldown;
    }

    public static SkillData fromSkill(Skill info)
    {
        // A missing definition gives null instead of a record.
        if(info == null)
            return null;
        SkillData skill = new SkillData(info.skillCode, info.damage);
        skill.typeId = info.groupId;
        skill.power = info.getX();
        skill.timer = info.updateHeight();
        skill.phase = info.getExtraBonus();
        skill.range = info.getDuration();
        skill.count = info.getAttackBonus();
        // Types 5 and 6 depend on a main skill found by requiredGroupId among the active skills;
        // if none is found, the element fields are set to -1.
        if(info.skillType == 5 || info.skillType == 6)
        {
            Skill mainSkill = Skill.getSkillByGroup(info.requiredGroupId, PlayerCharacter.activeSkills);
            skill.elemId = mainSkill != null ? mainSkill.skillCode : -1;
            skill.elemKind = mainSkill != null ? mainSkill.groupId : -1;
        } else
        {
            skill.elemId = -1;
            skill.elemKind = -1;
        }
        return skill;
    }

    public void updateActive(Skill info)
    {
        // Any type other than 2, 5 or 6 leaves res false.
        boolean res = false;
        if(info.skillType == 2)
        {
            res = true;
        } else
        if(info.skillType == 5 || info.skillType == 6)
        {
            // The lookup uses the same rule as fromSkill, so a type 5 or 6 skill with no main
            // skill in the active list stays inactive.
            Skill mainSkill = Skill.getSkillByGroup(info.requiredGroupId, PlayerCharacter.activeSkills);
            if(mainSkill != null && mainSkill.skillType == 2)
                res = true;
        }
        // Assigned on every call, so a skill that no longer qualifies is reset to inactive.
        active = res;
    }

    public int posX;
    public int posY;
    public short skillId;
    public short skillLevel;
    public short typeId;
    public short power;
    public short elemId;
    public short elemKind;
    public short range;
    public int count;
    public int timer;
    public int phase;
    public boolean active;
}
