/*
 * Holds a plain copy of a skill's values plus whether that skill counts as usable. fromCell fills
 * the fields from a Skill's getters. For kind4 5 or 6 it also records the main skill found in
 * Player.skillsActive. updateUsable then decides usability from kind4 and that same main skill.
 */
package game8;

public final class SkillSnapshot {
   public short skillId;
   public short skillType;
   public short mainId;
   public short mainLevel;
   public short level;
   public short cost;
   public short range;
   public int power;
   public int duration;
   public int pointA;
   public int pointB;
   public int timer;
   public boolean usable;

   /**
    * Derives level from the skill id through Skill.mapSkillIcon.
    */
   public SkillSnapshot(short skillId) {
      new ItemList("MainSkill vecpos");
      this.pointA = 0;
      this.pointB = 0;
      this.usable = false;
      this.skillId = skillId;
      this.level = Skill.mapSkillIcon(skillId);
   }

   public SkillSnapshot(short skillId, short level) {
      new ItemList("MainSkill vecpos");
      this.pointA = 0;
      this.pointB = 0;
      this.usable = false;
      this.skillId = skillId;
      this.level = level;
   }

   /**
    * Leaves skillId at 0 and stores only level and pointA.
    */
   public SkillSnapshot(short level, int pointA) {
      new ItemList("MainSkill vecpos");
      this.pointA = 0;
      this.pointB = 0;
      this.usable = false;
      this.level = level;
      this.pointA = pointA;
   }

   /**
    * Returns null for a null skill. level comes from skill.slot and skillType from group; skills
    * whose kind4 is not 5 or 6 get -1 for both main fields.
    */
   public static SkillSnapshot fromCell(Skill skill) {
      if (skill == null) {
         return null;
      } else {
         SkillSnapshot snapshot = new SkillSnapshot(skill.skillId, skill.slot);
         snapshot.skillType = skill.group;
         snapshot.range = skill.getIconSlot();
         snapshot.pointA = skill.updateHeight();
         snapshot.pointB = skill.getSpeedBonus();
         snapshot.cost = skill.getCooldown();
         snapshot.timer = skill.getAttackBonus();
         if (skill.kind4 != 5 && skill.kind4 != 6) {
            snapshot.mainId = -1;
            snapshot.mainLevel = -1;
         } else {
            // Looks up the main skill in Player.skillsActive; a missing one gets -1 for both,
            // as updateUsable also checks for null.
            Skill mainSkill = Skill.findSkillByGroup(skill.lineId, Player.skillsActive);
            snapshot.mainId = mainSkill == null ? -1 : mainSkill.skillId;
            snapshot.mainLevel = mainSkill == null ? -1 : mainSkill.group;
         }

         return snapshot;
      }
   }

   /**
    * A skill is usable when its kind4 is 2, or when kind4 is 5 or 6 and its main skill, found by
    * lineId, has kind4 2; every other case stores false.
    */
   public final void updateUsable(Skill skill) {
      boolean usable = false;
      if (skill.kind4 == 2) {
         usable = true;
      } else {
         Skill mainSkill;
         if ((skill.kind4 == 5 || skill.kind4 == 6) && (mainSkill = Skill.findSkillByGroup(skill.lineId, Player.skillsActive)) != null && mainSkill.kind4 == 2) {
            usable = true;
         }
      }

      this.usable = usable;
   }
}
