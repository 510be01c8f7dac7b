/*
 * Captures the values a skill needs when it is cast or shown in a slot: ids, cost, range,
 * cooldown, offsets and the parent skill it links to. fromSkill copies these values out of a
 * SkillInfo. updateActive marks the record active when the skill is of kind 2, or, for kinds 5 and
 * 6, when its parent found among Player.skillActive is of kind 2.
 */
package game5;

public final class SkillCast {

    public short skillId;
    public short sourceId;
    public int count;
    public short rangeValue;
    public short costValue;
    public int posX;
    public int posY;
    public boolean active;
    public short group;
    public short linkedId;
    public short linkedGroup;
    public int offsetX = 0;
    public int offsetY = 0;

    public SkillCast(short skillId) {
        new ObjectList("MainSkill vecpos");
        this.active = false;
        this.skillId = skillId;
        // Derives the source id from the skill id through SkillInfo's mapping.
        this.sourceId = SkillInfo.mapSkillIndex(skillId);
    }

    public SkillCast(short skillId, short sourceId) {
        new ObjectList("MainSkill vecpos");
        this.active = false;
        this.skillId = skillId;
        this.sourceId = sourceId;
    }

    /**
     * Here the first value is stored as sourceId and skillId is left at 0.
     */
    public SkillCast(short sourceId, int offsetX) {
        new ObjectList("MainSkill vecpos");
        this.active = false;
        this.sourceId = sourceId;
        this.offsetX = offsetX;
    }

    public final void updateActive(SkillInfo skillInfo) {
        boolean active = false;

        // Kind 2 counts as active on its own, kinds 5 and 6 count only through a parent of kind 2,
        // and every other kind leaves active false.
        if (skillInfo.skillType == 2) {
            active = true;
        } else if (skillInfo.skillType == 5 || skillInfo.skillType == 6) {
            SkillInfo activeInfo = SkillInfo.findByGroup(skillInfo.parentId, Player.skillActive);
            if (activeInfo != null && activeInfo.skillType == 2) {
                active = true;
            }
        }
        this.active = active;
    }

    public static SkillCast fromSkill(SkillInfo skillInfo) {
        if (skillInfo == null) {
            return null;
        }
        // Passes the item id and the level; Java picks the constructor from the declared type of
        // level.
        SkillCast record = new SkillCast(skillInfo.itemId, skillInfo.level);
        record.group = skillInfo.groupId;
        record.costValue = skillInfo.getSpriteIndex();
        record.offsetX = skillInfo.getRange();
        record.offsetY = skillInfo.getExtraValue();
        record.rangeValue = skillInfo.getCooldown();
        record.count = skillInfo.getManaCost();
        // linked skills (kinds 5 and 6) take id and group from their parent, when the parent is
        // among the active skills
        SkillInfo activeInfo = null;
        if (skillInfo.skillType == 5 || skillInfo.skillType == 6) {
            activeInfo = SkillInfo.findByGroup(skillInfo.parentId, Player.skillActive);
        }
        if (activeInfo != null) {
            record.linkedId = activeInfo.itemId;
            record.linkedGroup = activeInfo.groupId;
        } else {
            // A value of -1 in both linked fields marks a record whose parent is not among the
            // active skills.
            record.linkedId = -1;
            record.linkedGroup = -1;
        }
        return record;
    }
}
