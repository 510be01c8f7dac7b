/*
 * Plays a skill as a timed series of steps for one target. Each call to nextDelay advances one
 * step and returns the delay for it, or -1 when the series ends. The constructor maps owner.level
 * to a row of delayTable, a trigger step, and an optional step that writes a value to the HUD
 * timer. It also links the target to the entity of the first event and, for melee levels,
 * redirects listed monsters. While stepping, step 0 plays a start effect, step 1 may prepare the
 * target, and the trigger step casts the skill and may set its cooldown.
 */
package game8;

public final class SkillSequence
{
  /**
   * Supplies the level that picks the pattern and effects, plus the skill id and cost used for the
   * cooldown.
   */
  private SkillSnapshot owner;
  public short patternIndex;
  /**
   * Current step, starting at -1 so the first nextDelay call plays step 0; stepCount is the length
   * of the chosen delay row.
   */
  private int step;
  private int stepCount;
  private int triggerStep;
  /**
   * At step effectStep, nextDelay writes effectValue to the HUD timer; both stay 0 for levels
   * without a value, so step 0 writes 0.
   */
  private int effectStep;
  private int effectValue;
  private ItemList itemList;
  private GameEntity target;
  private GameEntity targetRef;
  /**
   * While false, nextDelay neither advances nor runs step actions.
   */
  private boolean active;
  /**
   * Frame time at construction, used by nextDelay's 30-second limit.
   */
  private long startTime;
  /**
   * One row of per-step delays for each pattern index 0 to 22; the last row has a single step of
   * 0.
   */
  public static short[][] delayTable;

  static
  {
    Static.regClass(20);
    cinitclone();
  }
  
  public SkillSequence(SkillSnapshot owner, GameEntity target, ItemList itemList)
  {
    this.owner = owner;
    this.itemList = itemList;
    this.target = target;
    active = true;
    startTime = GameScreen2.frameTimeMillis;
    
    if ((itemList != null) && (itemList.size() > 0))
    {
      MapEvent event;
      GameEntity found;
      
      // The entity is looked up from the first event's id and kind. If none is found the
      // constructor returns here, leaving stepCount 0, so the first active nextDelay call ends the
      // sequence.
      if ((found = GameEntity.findEntity((event = (MapEvent) this.itemList.get(0)).id, 
        event.kind)) == null)
      {
        return;
      }
      
      targetRef = found;
      
      if (this.target != targetRef)
      {
        GameEntity.linkEntity(targetRef, this.target);
      }
    }
    
    // Only melee levels redirect the listed monsters toward the target.
    if (SkillEffect.isMelee(owner.level))
    {
      applyEffects(SkillEffect.getGroundOffset(owner.level), this.itemList);
    }
    
    effectStep = 0;
    effectValue = 0;
    short totalChargeTime = owner.level;
    
    SkillSequence self = this;

    // Example: level 12 picks row 12 with 12 steps; step 1 prepares the target, step 2 writes 110
    // to the timer and step 3 casts. Levels not listed keep pattern 0 and trigger step 0.
    switch (totalChargeTime)
    {
      case 0:
      case 83:
      case 84:
        self.patternIndex = 0;
        self.triggerStep = 5;
        break;
      case 1:
      case 52:
      case 53:
        self.patternIndex = 1;
        self.triggerStep = 1;
        break;
      case 2:
      case 62:
      case 63:
        self.patternIndex = 2;
        self.triggerStep = 5;
        break;
      case 3:
      case 73:
      case 74:
        self.patternIndex = 3;
        self.triggerStep = 6;
        break;
      case 4:
      case 87:
      case 88:
      case 93:
        self.patternIndex = 4;
        self.triggerStep = 5;
        break;
      case 5:
        self.patternIndex = 5;
        self.triggerStep = 1;
        break;
      case 6:
        self.patternIndex = 6;
        self.triggerStep = 7;
        break;
      case 7:
      case 54:
      case 55:
        self.patternIndex = 7;
        self.triggerStep = 1;
        break;
      case 8:
      case 56:
      case 57:
        self.patternIndex = 8;
        self.triggerStep = 1;
        break;
      case 9:
      case 58:
      case 59:
        self.patternIndex = 9;
        self.triggerStep = 1;
        break;
      case 10:
      case 60:
      case 61:
        self.patternIndex = 10;
        self.triggerStep = 1;
        break;
      case 11:
      case 85:
      case 86:
        self.patternIndex = 11;
        self.triggerStep = 5;
        self.effectStep = 5;
        self.effectValue = 105;
        break;
      case 12:
      case 89:
      case 90:
        self.patternIndex = 12;
        self.triggerStep = 3;
        self.effectStep = 2;
        self.effectValue = 110;
        break;
      case 13:
      case 91:
      case 92:
        self.patternIndex = 13;
        self.triggerStep = 1;
        self.effectStep = 15;
        self.effectValue = 110;
        break;
      case 14:
      case 75:
      case 76:
        self.patternIndex = 14;
        self.triggerStep = 10;
        break;
      case 15:
      case 77:
      case 78:
        self.patternIndex = 15;
        self.triggerStep = 4;
        break;
      case 16:
      case 79:
      case 80:
        self.patternIndex = 16;
        self.triggerStep = 7;
        break;
      case 17:
      case 81:
      case 82:
        self.patternIndex = 17;
        self.triggerStep = 1;
        self.effectStep = 21;
        self.effectValue = 105;
        break;
      case 18:
      case 64:
      case 65:
        // Levels 18 and 19 map to rows 19 and 18 respectively, not to their own numbers.
        self.patternIndex = 19;
        self.triggerStep = 2;
        break;
      case 19:
      case 66:
      case 67:
        self.patternIndex = 18;
        self.triggerStep = 7;
        break;
      case 20:
      case 68:
      case 69:
        self.patternIndex = 20;
        self.triggerStep = 1;
        break;
      case 21:
      case 70:
      case 72:
        self.patternIndex = 21;
        self.triggerStep = 1;
        self.effectStep = 14;
        self.effectValue = 110;
        break;
      // Trigger step 0 makes step 0 the casting step, so no start effect plays.
      case 98:
        self.patternIndex = 22;
        self.triggerStep = 0;
        break;
      case 1001:
        self.patternIndex = 16;
        self.triggerStep = 7;
        break;
        case 1002:
          self.patternIndex = 11;
          self.triggerStep = 5;
          self.effectStep = 5;
          self.effectValue = 105;
          break;
      case 1003:
        self.patternIndex = 11;
        self.triggerStep = 5;
        self.effectStep = 5;
        self.effectValue = 105;
        break;
    }
    
    step = -1;
    // delayTable must be built by cinitclone, and not nulled by clears, before any sequence is
    // made.
    stepCount = delayTable[patternIndex].length;
    if (target != null)
    {
      // The target is shifted by a value from MathUtil.randomRange(2, 4) for the whole sequence;
      // nextDelay sets it back to 0 at the end.
      target.yShift = MathUtil.randomRange(2, 4);
    }
  }
  
  public final int nextDelay()
  {
    // Every 25th frame the sequence is cut off once more than 30 whole seconds have passed.
    // Example: 31000 ms elapsed / 1000 = 31 > 30.
    if ((GameScreen2.frameCount % 25 == 0)
      && (GameScreen2.frameTimeMillis - startTime) / 1000L > 30L)
    {
      return -1;
    }
    if (active)
    {
      step++;
      
      // Running past the last row entry ends the sequence and clears the target's shift.
      if (step >= stepCount)
      {
        if (target != null)
        {
          target.yShift = 0;
        }
        
        return -1;
      }
      
      if (step == effectStep)
      {
        GameScreen2.hudStatus.timerValue = effectValue;
      }
      
      // For patterns that cast after step 1, the target is prepared at step 1.
      if ((triggerStep > 1) && (step == 1))
      {
        SkillEffect.prepareTarget(target, owner.level);
      }
      
      if (step == triggerStep)
      {
        GameScreen4.castSkill(owner, target, itemList);
        
        // The cooldown is set only when the current target exists, has no pending reward and is
        // this sequence's target.
        if ((GameScreen4.currentTarget != null) && (!GameScreen4.currentTarget.isRewardPending))
        {
          if (target == GameScreen4.currentTarget)
          {
            Player.setCooldownItem(owner.skillId, owner.cost);
          }
        }
      }
      else if (step == 0)
      {
        // The start effect depends on the level, not on the pattern; level 11 and 85 to 86 share
        // effect 6 with level 0 and 83 to 84. Levels 1001 to 1003 play none.
        short level = owner.level;
        SkillSequence self = this;

        switch (level)
        {
          case 0:
          case 11:
          case 83:
          case 84:
          case 85:
          case 86:
            GameScreen4.applyEffect(6, self.target, 1, self.target.facingDir);
            break;
          case 2:
          case 5:
          case 19:
          case 62:
          case 63:
          case 66:
          case 67:
            GameScreen4.applyEffect(7, self.target, 1, self.target.facingDir);
            break;
          case 3:
          case 6:
          case 73:
          case 74:
            GameScreen4.applyEffect(9, self.target, 0, self.target.facingDir);
            break;
          case 4:
          case 87:
          case 88:
          case 93:
            GameScreen4.applyEffect(8, self.target, 1, self.target.facingDir);
            break;
          case 7:
          case 54:
          case 55:
            GameScreen4.applyEffect(11, self.target, 0, self.target.facingDir);
            break;
          case 8:
          case 56:
          case 57:
            GameScreen4.applyEffect(12, self.target, 0, self.target.facingDir);
            break;
          case 9:
          case 58:
          case 59:
            GameScreen4.applyEffect(24, self.target, 0, self.target.facingDir);
            break;
          case 10:
          case 60:
          case 61:
            GameScreen4.applyEffect(25, self.target, 0, self.target.facingDir);
            break;
          case 13:
          case 91:
          case 92:
            GameScreen4.applyEffect(36, self.target, 1, self.target.facingDir);
            break;
          case 14:
          case 75:
          case 76:
            GameScreen4.applyEffect(10, self.target, 0, self.target.facingDir);
            break;
          case 15:
          case 77:
          case 78:
            GameScreen4.applyEffect(50, self.target, 0, self.target.facingDir);
            break;
          case 16:
          case 79:
          case 80:
            GameScreen4.applyEffect(50, self.target, 0, self.target.facingDir);
            break;
          case 17:
          case 81:
          case 82:
            GameScreen4.applyEffect(49, self.target, 0, self.target.facingDir);
            GameScreen4.applyEffect(43, self.target, 0, self.target.facingDir);
            break;
          case 20:
          case 68:
          case 69:
            GameScreen4.applyEffect(60, self.target, 0, self.target.facingDir);
            break;
          case 21:
          case 70:
          case 72:
            GameScreen4.applyEffect(62, self.target, 0, self.target.facingDir);
            GameScreen4.applyEffect(63, self.target, 1, self.target.facingDir);
            break;
          default:
            break;
        }
      }
      
      // The returned delay belongs to the step just played.
      return delayTable[patternIndex][step];
    }
    // While inactive the step is not advanced, so the same step's delay is returned again.
    return delayTable[patternIndex][step];
  }
  
  public final void setActive(boolean flag)
  {
    active = flag;
  }
  
  private void applyEffects(int offset, ItemList list)
  {
    if ((list == null) || (list.size() < 0)) return;
    
    for (int index = 0; index < list.size(); index++)
    {
      MapEvent entry;
      Monster monster;
      // Only events of kind 1 whose monster is still found are changed.
      if (((entry = (MapEvent) itemList.get(index)).kind == 1) && 
        ((monster = (Monster) GameEntity.findEntity(entry.id, entry.kind)) != null))
      {
        if (MonsterDef.isType2Or4(monster.npcCode))
        {
          if (monster.actionState != 4)
          {
            // A monster of type 2 or 4 whose posY lies between target.posY + offset and
            // target.posY is left as is. Others get their home set to their own x at the target's
            // y plus offset, and follow the target.
            if ((monster.posY <= target.posY) && (monster.posY >= target.posY + offset)) continue;
            monster.dead = true;
            monster.homeX = monster.posX;
            monster.homeY = target.posY + offset;
            monster.followTarget = target;
            monster.isReturning = false;
          }
        }
        else if (monster.actionState != 4)
        {
          // Other monsters not in action state 4 only start following the target.
          monster.followTarget = target;
        }
      }
    }
  }
  
  public static void cinitclone()
  {
    delayTable = new short[][] { { 3, 3, 4, 4, 6, 6, 6, 6, 6, 6 }, { 5, 5, 5, 5, 6, 6, 6, 6, 6, 6 },
      { 3, 3, 4, 4, 6, 6, 6, 6, 6, 6 }, { 3, 3, 3, 3, 3, 3, 5, 5, 6, 6 }, { 3, 3, 4, 4, 5, 5, 6, 6, 6, 6 },
      { 3, 3, 4, 4, 6, 6, 3, 4, 6, 6, 5, 5 }, { 4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 6, 6, 6, 6, 6, 5, 5 },
      { 5, 5, 5, 5, 6, 6, 6, 6, 6, 6 }, { 5, 5, 5, 5, 6, 6, 6, 6, 6, 6 }, { 5, 5, 5, 5, 6, 6, 6, 6, 6, 6 },
      { 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 6, 6, 6 }, { 3, 3, 4, 4, 6, 6, 6, 6, 6, 6 },
      { 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 }, { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6 },
      { 3, 3, 3, 3, 3, 3, 3, 3, 3, 5, 5, 6, 6 }, { 3, 3, 3, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6 },
      { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 },
      { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 6, 6, 6, 6, 6, 6 },
      { 3, 3, 4, 4, 5, 5, 6, 6, 4, 4, 5, 5, 6, 6, 4, 4, 5, 5, 6, 6 },
      { 3, 3, 3, 3, 4, 4, 6, 6, 6, 6 },
      { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 },
      { 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 6, 6, 6, 6, 6, 6 },
      new short[1] };
  }
  
  /**
   * After this, constructing a sequence fails until cinitclone rebuilds the table.
   */
  public static void clears()
  {
    delayTable = null;
  }
}
