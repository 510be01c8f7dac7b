/*
 * Holds the display data for one skill slot, copied out of a Skill by fromSkill, plus a usable
 * flag that updateUsable recomputes from the skill's kind and, for sub-skills, from its parent's
 * kind.
 */
package game10;

public final class SkillInfo {

    public short skillId;
    public short skillType;
    public short mainId;
    public short mainType;
    public short iconId;
    public short cost;
    public short value;
    public int hp;
    public int mp;
    public int posX = 0;
    public int posY = 0;
    public int count;
    public boolean usable;

    public SkillInfo(short sentId) {
        new ObjectList("MainSkill vecpos");
        usable = false;
        this.skillId = sentId;
        iconId = Skill.mapSkillIcon(sentId);
    }

    public SkillInfo(short skillId, short iconId) {
        new ObjectList("MainSkill vecpos");
        usable = false;
        this.skillId = skillId;
        this.iconId = iconId;
    }

    /**
     * Leaves skillId at 0. With an int second argument Java picks this overload rather than the
     * (short, short) one, so the value lands in posX, not iconId.
     */
    public SkillInfo(short iconId, int posX) {
        new ObjectList("MainSkill vecpos");
        usable = false;
        this.iconId = iconId;
        this.posX = posX;
    }

    public static SkillInfo fromSkill(Skill skill) {
        if (skill == null) {
            return null;
        }
        SkillInfo info;
        // The fields below take the getter results exactly as written, so field names do not name
        // their sources: value gets getIconId, posX gets updateHeight, posY gets getExtraCost,
        // cost gets getDuration and count gets getCost.
        info = new SkillInfo(skill.skillId, skill.iconId);
        info.skillType = skill.skillType;
        info.value = skill.getIconId();
        info.posX = skill.updateHeight();
        info.posY = skill.getExtraCost();
        info.cost = skill.getDuration();
        info.count = skill.getCost();
        // Kinds 5 and 6 are sub-skills and record their parent for the player's class; other kinds
        // mark the parent with -1. A parent lookup that returns null also marks the parent with -1,
        // like the null check in updateUsable.
        if (skill.kind != 5 && skill.kind != 6) {
            info.mainId = -1;
            info.mainType = -1;
        } else {
            Skill mainSkill = Skill.findSkillByGroup(skill.parentSkill, Player.classId);
            info.mainId = mainSkill != null ? mainSkill.skillId : -1;
            info.mainType = mainSkill != null ? mainSkill.skillType : -1;
        }
        return info;
    }

    /**
     * Overwrites usable on each call. Kind 2 is usable. Kinds 5 and 6 are usable only when their
     * parent for Player.classId is found and is kind 2. Every other kind is not usable.
     */
    public final void updateUsable(Skill skill) {
        boolean value = false;
        if (skill.kind == 2) {
            value = true;
        } else if (skill.kind == 5 || skill.kind == 6) {
            Skill mainSkill = Skill.findSkillByGroup(skill.parentSkill, Player.classId);
            if (mainSkill != null && mainSkill.kind == 2) {
                value = true;
            }
        }
        usable = value;
    }
}
