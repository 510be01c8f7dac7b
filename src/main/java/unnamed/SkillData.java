/*
 * Copies a Skill's rank, power, values, cost, cooldown and parent link into a plain record, and
 * works out whether the skill counts as active. Parent links are resolved against
 * PlayerData.activeSkillList, so both fromSkill and setActiveFrom depend on that list's contents
 * when called.
 */
package unnamed;

public final class SkillData {
  public short      id;
  public short      rank;
  public short      linkId;
  public short      linkLevel;
  public short      skillNo;
  public short      cost;
  public short      power;
  public int       maxValue;
  public int       minValue;
  public int       baseValue    = 0;
  public int       extraValue    = 0;
  public int       cooldown;
  public boolean active       = false;

  public SkillData(short id) {
    new ItemList("MainSkill vecpos");
    this.active = false;
    this.id = id;
    this.skillNo = Skill.skillNoOf(id);
  }

  public SkillData(short id, short skillNo) {
    new ItemList("MainSkill vecpos");
    this.active = false;
    this.id = id;
    this.skillNo = skillNo;
  }

  /**
   * Unlike the other constructors this leaves id at 0 and sets only skillNo and baseValue.
   */
  public SkillData(short skillNo, int baseValue) {
    new ItemList("MainSkill vecpos");
    this.active = false;
    this.skillNo = skillNo;
    this.baseValue = baseValue;
  }

  public static SkillData fromSkill(Skill skill) {
    if(skill == null) {
      return null;
    } else {
      SkillData data = new SkillData(skill.id, skill.skillNo);
      data.rank = skill.rank;
      data.power = skill.getPower();
      data.baseValue = skill.getBaseValue();
      data.extraValue = skill.getExtraValue();
      data.cost = skill.getCost();
      data.cooldown = skill.getCooldown();
      // Only types 5 and 6 carry a parent link; every other type records -1 for both link fields.
      if(skill.type != 5 && skill.type != 6) {
        data.linkId = -1;
        data.linkLevel = -1;
      } else {
        // A parent missing from the active skill list is recorded as no link (-1).
        Skill linked = Skill.find(skill.parentId, PlayerData.activeSkillList);
        data.linkId = linked == null ? -1 : linked.id;
        data.linkLevel = linked == null ? -1 : linked.rank;
      }

      return data;
    }
  }

  /**
   * Active when the skill's own type is 2, or when it is type 5 or 6 and its parent in
   * PlayerData.activeSkillList is type 2; any other case resets active to false.
   */
  public final void setActiveFrom(Skill skill) {
    boolean isActive = false;
    if(skill.type == 2) {
      isActive = true;
    } else {
      Skill linked;
      if((skill.type == 5 || skill.type == 6) && (linked = Skill.find(skill.parentId, PlayerData.activeSkillList)) != null && linked.type == 2) {
        isActive = true;
      }
    }

    this.active = isActive;
  }
}
