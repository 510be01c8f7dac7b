/*
 * Builds a compact display summary of a Skill. fromSkill copies the skill's id, sort order, group
 * and several values read from it. For skills whose type2 is 5 or 6 it also looks up a linked
 * skill in Player.activeSkills. updateUsable sets the usable flag separately, by the same type2
 * rules and the same lookup.
 */
package game6;

public final class SkillInfo {
    public short skillId;
    public short kind;
    public short linkedId;
    public short linkedLevel;
    public short index;
    public short rank;
    public short flags;
    public int auxValue;
    public int extraValue;
    public int power = 0;
    public int duration = 0;
    public int cooldown;
    public boolean usable;

    public SkillInfo(short skillId) {
        new VectorList("MainSkill vecpos");
        this.usable = false;
        this.skillId = skillId;
        // The index is derived from the id through Skill.mapIdToImage instead of being passed in.
        this.index = Skill.mapIdToImage(skillId);
    }

    public SkillInfo(short skillId, short index) {
        new VectorList("MainSkill vecpos");
        this.usable = false;
        this.skillId = skillId;
        this.index = index;
    }

    /**
     * Sets only index and power, so skillId, kind and the linked fields stay 0.
     */
    public SkillInfo(short index, int power) {
        new VectorList("MainSkill vecpos");
        this.usable = false;
        this.index = index;
        this.power = power;
    }

    public static SkillInfo fromSkill(Skill skill) {
        // A null skill gives a null result instead of an empty summary.
        if (skill == null) {
            return null;
        }

        SkillInfo info;
        (info = new SkillInfo(skill.skillId, skill.sortOrder)).kind = skill.group;
        info.flags = skill.getIconIndex();
        info.power = skill.updateHeight();
        info.duration = skill.getBonusSpeed();
        info.rank = skill.getCooldown();
        info.cooldown = skill.getBonusDamage();
        // Any type2 other than 5 or 6 has no link, marked by -1 in both linked fields.
        if (skill.type2 != 5 && skill.type2 != 6) {
            info.linkedId = -1;
            info.linkedLevel = -1;
        } else {
            // Skills of type2 5 or 6 copy the id and group of the linked skill when
            // findSkillByGroup finds one; otherwise they are left unlinked.
            Skill linked = Skill.findSkillByGroup(skill.parentId, Player.activeSkills);
            if (linked == null) {
                info.linkedId = -1;
                info.linkedLevel = -1;
            } else {
                info.linkedId = linked.skillId;
                info.linkedLevel = linked.group;
            }
        }

        return info;
    }

    /**
     * Usable when the skill's own type2 is 2, or when its type2 is 5 or 6 and the skill found by
     * parentId in Player.activeSkills has type2 2. Every other case, including a failed lookup,
     * sets usable back to false.
     */
    public final void updateUsable(Skill skill) {
        boolean result = false;
        if (skill.type2 == 2) {
            result = true;
        } else {
            Skill linked;
            if ((skill.type2 == 5 || skill.type2 == 6) && (linked = Skill.findSkillByGroup(skill.parentId,
                    Player.activeSkills)) != null
                    && linked.type2 == 2) {
                result = true;
            }

        }

        this.usable = result;
    }
}
