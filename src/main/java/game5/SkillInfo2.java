package game5;

public final class SkillInfo2 {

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

    public SkillInfo2(short s) {
        new ObjectList("MainSkill vecpos");
        this.active = false;
        this.skillId = s;
        this.sourceId = SkillInfo.mapSkillIndex(s);
    }

    public SkillInfo2(short s, short s2) {
        new ObjectList("MainSkill vecpos");
        this.active = false;
        this.skillId = s;
        this.sourceId = s2;
    }

    /**
     * Here s is stored as sourceId and skillId is left at 0.
     */
    public SkillInfo2(short s, int n) {
        new ObjectList("MainSkill vecpos");
        this.active = false;
        this.sourceId = s;
        this.offsetX = n;
    }

    /**
     * Kind 2 is active itself; kinds 5 and 6 are active only when their parent group's active
     * skill is kind 2.
     */
    public final void updateActive(SkillInfo skillInfo) {
        boolean active = false;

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

    /**
     * Returns null for a null skill; otherwise copies display and cost values into a new record.
     */
    public static SkillInfo2 fromSkill(SkillInfo skillInfo) {
        if (skillInfo == null) {
            return null;
        }
        SkillInfo2 firstSkill = new SkillInfo2(skillInfo.itemId, skillInfo.level);
        firstSkill.group = skillInfo.groupId;
        firstSkill.costValue = skillInfo.getSpriteIndex();
        firstSkill.offsetX = skillInfo.getRange();
        firstSkill.offsetY = skillInfo.getExtraValue();
        firstSkill.rangeValue = skillInfo.getCooldown();
        firstSkill.count = skillInfo.getManaCost();
        // linked skills (kinds 5 and 6) take id and group from their parent, when the parent is
        // among the active skills
        SkillInfo activeInfo = null;
        if (skillInfo.skillType == 5 || skillInfo.skillType == 6) {
            activeInfo = SkillInfo.findByGroup(skillInfo.parentId, Player.skillActive);
        }
        if (activeInfo != null) {
            firstSkill.linkedId = activeInfo.itemId;
            firstSkill.linkedGroup = activeInfo.groupId;
        } else {
            // -1 marks a skill with no linked parent.
            firstSkill.linkedId = -1;
            firstSkill.linkedGroup = -1;
        }
        return firstSkill;
    }
}
