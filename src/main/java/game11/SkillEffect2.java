/*
 * Plays one skill's effect frame by frame. The constructor maps the source entry's refId to a row
 * of frameTable, a hit frame and an optional pause frame with its duration. It also turns the
 * first affected creature and the target toward each other and, for instant types, pulls monsters
 * toward the target. Each nextFrame call advances one frame and returns that frame's table value,
 * or -1 once the row ends or the effect has run past the time limit. Along the way it queues
 * start-up actions on frame 0, reserves a slot on frame 1 and queues the skill's resolution on the
 * hit frame.
 */
package game11;

public final class SkillEffect2
{
  private SkillInfo sourceEntry;
  public short tableIndex;
  private int frame;
  private int frameLimit;
  private int hitFrame;
  private int pauseFrame;
  private int pauseDuration;
  /**
   * StatusEntry list of affected creatures, looked up by id and type; its first entry becomes
   * primaryTarget.
   */
  private ObjectList effects;
  private Creature target;
  private Creature primaryTarget;
  /**
   * Only ever set to true, by the constructor and by activate.
   */
  private boolean running;
  private long startTime;

  public static short[][] frameTable;

  /**
   * If the first effect entry cannot be found, the constructor returns before the refId mapping,
   * leaving frameLimit and frame at 0. The first nextFrame then moves frame to 1, which is at
   * least 0, and returns -1.
   */
  public SkillEffect2(SkillInfo entry, Creature target, ObjectList vecItems)
  {
    this.sourceEntry = entry;
    this.effects = vecItems;
    this.target = target;
    this.running = true;
    this.startTime = GameScreen2.lastFrameTime;
    if (vecItems != null && vecItems.size() > 0)
    {
      StatusEntry effect = (StatusEntry) this.effects.get(0);
      Creature pointer = Creature.findById(effect.id, effect.type);
      if (pointer == null)
      {
        return;
      }
      this.primaryTarget = pointer;
      if (this.target != this.primaryTarget)
      {
        Creature.faceEachOther(this.primaryTarget, this.target);
      }
    }
    // Instant types pull monsters before any frame plays, using the type's offset.
    if (SkillEffect.isInstantType(entry.refId))
    {
      applyPush(
        SkillEffect.getOffsetForType(
          entry.refId),
        effects);
    }
    this.pauseFrame = 0;
    this.pauseDuration = 0;
    // Several refIds share a row and hit frame. refId 18 uses row 19 while 19 uses row 18, and
    // 1001 to 1003 reuse rows 16 and 11. An unlisted refId keeps row 0 with hit frame 0.
    short refId = entry.refId;
    switch (refId)
    {
      case 0:
      case 83:
      case 84:
        this.tableIndex = 0;
        this.hitFrame = 5;
        break;
      case 1:
      case 52:
      case 53:
        this.tableIndex = 1;
        this.hitFrame = 1;
        break;
      case 2:
      case 62:
      case 63:
        this.tableIndex = 2;
        this.hitFrame = 5;
        break;
      case 3:
      case 73:
      case 74:
        this.tableIndex = 3;
        this.hitFrame = 6;
        break;
      case 4:
      case 87:
      case 88:
      case 93:
        this.tableIndex = 4;
        this.hitFrame = 5;
        break;
      case 5:
        this.tableIndex = 5;
        this.hitFrame = 1;
        break;
      case 6:
        this.tableIndex = 6;
        this.hitFrame = 7;
        break;
      case 7:
      case 54:
      case 55:
        this.tableIndex = 7;
        this.hitFrame = 1;
        break;
      case 8:
      case 56:
      case 57:
        this.tableIndex = 8;
        this.hitFrame = 1;
        break;
      case 9:
      case 58:
      case 59:
        this.tableIndex = 9;
        this.hitFrame = 1;
        break;
      case 10:
      case 60:
      case 61:
        this.tableIndex = 10;
        this.hitFrame = 1;
        break;
      case 11:
      case 85:
      case 86:
        this.tableIndex = 11;
        this.hitFrame = 5;
        this.pauseFrame = 5;
        this.pauseDuration = 105;
        break;
      case 12:
      case 89:
      case 90:
        this.tableIndex = 12;
        this.hitFrame = 3;
        this.pauseFrame = 2;
        this.pauseDuration = 110;
        break;
      case 13:
      case 91:
      case 92:
        this.tableIndex = 13;
        this.hitFrame = 1;
        this.pauseFrame = 15;
        this.pauseDuration = 110;
        break;
      case 14:
      case 75:
      case 76:
        this.tableIndex = 14;
        this.hitFrame = 10;
        break;
      case 15:
      case 77:
      case 78:
        this.tableIndex = 15;
        this.hitFrame = 4;
        break;
      case 16:
      case 79:
      case 80:
        this.tableIndex = 16;
        this.hitFrame = 7;
        break;
      case 17:
      case 81:
      case 82:
        this.tableIndex = 17;
        this.hitFrame = 1;
        this.pauseFrame = 21;
        this.pauseDuration = 105;
        break;
      case 18:
      case 64:
      case 65:
        this.tableIndex = 19;
        this.hitFrame = 2;
        break;
      case 19:
      case 66:
      case 67:
        this.tableIndex = 18;
        this.hitFrame = 7;
        break;
      case 20:
      case 68:
      case 69:
        this.tableIndex = 20;
        this.hitFrame = 1;
        break;
      case 21:
      case 70:
      case 72:
        this.tableIndex = 21;
        this.hitFrame = 1;
        this.pauseFrame = 14;
        this.pauseDuration = 110;
        break;
      case 98:
        this.tableIndex = 22;
        this.hitFrame = 0;
        break;
      case 1001:
        this.tableIndex = 16;
        this.hitFrame = 7;
        break;
      case 1002:
        this.tableIndex = 11;
        this.hitFrame = 5;
        this.pauseFrame = 5;
        this.pauseDuration = 105;
        break;
      case 1003:
        this.tableIndex = 11;
        this.hitFrame = 5;
        this.pauseFrame = 5;
        this.pauseDuration = 105;
        break;
      default:
        break;
    }
    // frame starts at -1 so the first nextFrame shows frame 0. Row 0 has 10 entries, so its frames
    // run from 0 to 9.
    this.frame = -1;
    this.frameLimit = frameTable[this.tableIndex].length;
    if (this.target != null)
    {
      // drawShift is reset to 0 when the row ends, but not on the timeout path.
      this.target.drawShift = MathUtil.randomRange(2, 4);
    }
  }

  /**
   * The time check runs only on frames where frameCounter is a multiple of 25. The integer
   * division means 30999 ms counts as 30 seconds and does not end the effect.
   */
  public final int nextFrame()
  {
    // 超过 30 秒仍未结束时强制终止
    if (GameScreen2.frameCounter % 25 == 0 && (GameScreen2.lastFrameTime - this.startTime) / 1000L > 30L)
    {
      return -1;
    }
    if (!this.running)
    {
      return frameTable[this.tableIndex][this.frame];
    }
    this.frame++;
    // Past the row's last entry the effect ends and the target's draw shift is cleared.
    if (this.frame >= this.frameLimit)
    {
      if (this.target != null)
      {
        this.target.drawShift = 0;
      }
      return -1;
    }
    if (this.frame == this.pauseFrame)
    {
      // Only rows set up with a pause reach this with a nonzero duration; the others set a
      // duration of 0 at frame 0.
      GameScreen2.timing.pauseDuration = this.pauseDuration;
    }
    // A slot is reserved on frame 1 only when the hit lands later; hit frames of 0 or 1 resolve
    // immediately.
    if (this.hitFrame > 1 && this.frame == 1)
    {
      SkillEffect.reserveSlot(this.target, this.sourceEntry.refId);
    }
    if (this.frame == this.hitFrame)
    {
      // Queues the skill's resolution against the effect list. When the target is
      // ActionQueue.pointer and that creature is not target-locked, the skill's buff is also
      // applied.
      ActionQueue.enqueue(this.sourceEntry, this.target, this.effects);
      if (ActionQueue.pointer != null && !ActionQueue.pointer.targetLocked &&
          this.target == ActionQueue.pointer)
        PlayerActor.applyBuffEffect(this.sourceEntry.skillId, this.sourceEntry.param);
    }
    else if (this.frame == 0)
    {
      short refId = this.sourceEntry.refId;
      // Each refId family queues its start-up action code with the target's facing direction;
      // families 17 and 21 queue two actions each.
      switch (refId)
      {
        case 0:
        case 11:
        case 83:
        case 84:
        case 85:
        case 86:
          ActionQueue.enqueue(6, this.target, 1, this.target.facingDir);
          break;
        case 2:
        case 5:
        case 19:
        case 62:
        case 63:
        case 66:
        case 67:
          ActionQueue.enqueue(7, this.target, 1, this.target.facingDir);
          break;
        case 3:
        case 6:
        case 73:
        case 74:
          ActionQueue.enqueue(9, this.target, 0, this.target.facingDir);
          break;
        case 4:
        case 87:
        case 88:
        case 93:
          ActionQueue.enqueue(8, this.target, 1, this.target.facingDir);
          break;
        case 7:
        case 54:
        case 55:
          ActionQueue.enqueue(11, this.target, 0, this.target.facingDir);
          break;
        case 8:
        case 56:
        case 57:
          ActionQueue.enqueue(12, this.target, 0, this.target.facingDir);
          break;
        case 9:
        case 58:
        case 59:
          ActionQueue.enqueue(24, this.target, 0, this.target.facingDir);
          break;
        case 10:
        case 60:
        case 61:
          ActionQueue.enqueue(25, this.target, 0, this.target.facingDir);
          break;
        case 13:
        case 91:
        case 92:
          ActionQueue.enqueue(36, this.target, 1, this.target.facingDir);
          break;
        case 14:
        case 75:
        case 76:
          ActionQueue.enqueue(10, this.target, 0, this.target.facingDir);
          break;
        case 15:
        case 77:
        case 78:
          ActionQueue.enqueue(50, this.target, 0, this.target.facingDir);
          break;
        case 16:
        case 79:
        case 80:
          ActionQueue.enqueue(50, this.target, 0, this.target.facingDir);
          break;
        case 17:
        case 81:
        case 82:
          ActionQueue.enqueue(49, this.target, 0, this.target.facingDir);
          ActionQueue.enqueue(43, this.target, 0, this.target.facingDir);
          break;
        case 20:
        case 68:
        case 69:
          ActionQueue.enqueue(60, this.target, 0, this.target.facingDir);
          break;
        case 21:
        case 70:
        case 72:
          ActionQueue.enqueue(62, this.target, 0, this.target.facingDir);
          ActionQueue.enqueue(63, this.target, 1, this.target.facingDir);
          break;
        default:
          break;
      }
    }
    return frameTable[this.tableIndex][this.frame];
  }

  /**
   * The argument is ignored; the call only sets running.
   */
  public final void activate(boolean bool)
  {
    this.running = true;
  }

  /**
   * Only type-1 entries that resolve are handled. Monsters of a kind accepted by
   * Input.isMonsterKind, and not in action state 4, are moved to a base point offset from the
   * target's y and follow the target; any other monster not in state 4 just follows it. With
   * target.posY 100 and offset -20, a monster whose y is between 80 and 100 is left where it is.
   */
  private void applyPush(int offset, ObjectList effects)
  {
    if (effects == null || effects.size() < 0)
    {
      return;
    }
    for (int i = 0; i < effects.size(); i++)
    {
      // Reads the field rather than the parameter; the constructor passes the field itself, so
      // both refer to the same list.
      StatusEntry effect = (StatusEntry) this.effects.get(i);
      if (effect.type != 1)
      {
        continue;
      }
      Monster found = (Monster) Creature.findById(effect.id, effect.type);
      if (found == null)
        continue;
      if (Input.isMonsterKind(found.monsterClass))
      {
        if (found.actionState != 4)
        {
          if (found.posY <= this.target.posY && found.posY >= this.target.posY + offset)
          {
            continue;
          }
          found.inited = true;
          found.baseX = found.posX;
          found.baseY = this.target.posY + offset;
          found.followTarget = this.target;
          found.isPathing = false;
        }
      }
      else if (found.actionState != 4)
      {
        found.followTarget = this.target;
      }
    }
  }

  public static void clearStatics()
  {
    frameTable = null;
  }

  public static void initClassData()
  {

    // Rows are indexed by tableIndex, from 0 to 22. Row 22, used by refId 98, is new short[1], so
    // it holds a single 0 and lasts one frame.
    frameTable = (new short[][] {
        {3, 3, 4, 4, 6, 6, 6, 6, 6, 6},
        {5, 5, 5, 5, 6, 6, 6, 6, 6, 6},
        {3, 3, 4, 4, 6, 6, 6, 6, 6, 6},
        {3, 3, 3, 3, 3, 3, 5, 5, 6, 6},
        {3, 3, 4, 4, 5, 5, 6, 6, 6, 6},
        {3, 3, 4, 4, 6, 6, 3, 4, 6, 6, 5, 5},
        {4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 6, 6, 6, 6, 6, 5, 5},
        {5, 5, 5, 5, 6, 6, 6, 6, 6, 6},
        {5, 5, 5, 5, 6, 6, 6, 6, 6, 6},
        {5, 5, 5, 5, 6, 6, 6, 6, 6, 6},
        {5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 6, 6, 6},
        {3, 3, 4, 4, 6, 6, 6, 6, 6, 6},
        {3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
        {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6},
        {3, 3, 3, 3, 3, 3, 3, 3, 3, 5, 5, 6, 6},
        {3, 3, 3, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6},
        {4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
        {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 6, 6, 6, 6, 6, 6},
        {3, 3, 4, 4, 5, 5, 6, 6, 4, 4, 5, 5, 6, 6, 4, 4, 5, 5, 6, 6},
        {3, 3, 3, 3, 4, 4, 6, 6, 6, 6},
        {4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
        {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 6, 6, 6, 6, 6, 6},
        new short[1],
    });
  }

  /**
   * Registers class id 20 and builds frameTable when the class loads, before any constructor reads
   * it.
   */
  static
  {
    Static.regClass(20);
    initClassData();
  }
}
