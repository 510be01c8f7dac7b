/*
 * A monster-based companion that follows the player, walks to item drops held in effects3 to
 * collect them, and can be sent to attack. Construction fills its fields from template 21 and
 * starts a 2000 ms window during which tick keeps InGameScreen.uiEnabled false. Each tick takes
 * one of three branches: alive and not chasing (collect drops or trail the player), chasing (close
 * in on the follow actor and cast a skill), or dead (walk to near the shared layer's origin and
 * then unset the player's pet). onAction arms the chasing branch from monsterTarget. Every drop in
 * effects3 is ticked each frame and dropped from the list once flagged removed.
 */
package game7;

public final class PetActor
  extends Monster
{
  /**
   * Template id used to look up the pet's name, class, sprites and maximum hp.
   */
  private short templateId = 21;
  public ItemList effects3 = new ItemList();
  
  /**
   * Actor the follow bubble points at; cleared when the pet dies, which also stops the bubble from
   * being re-shown.
   */
  public GameImage followTarget;
  /**
   * Index passed to the bubble after it is re-shown; 0 in the code shown.
   */
  int mode = 0;
  /**
   * Static, so the latest pet's construction time sets it for all; clears resets it to 0.
   */
  public static long cooldownEnd;
  
  static
  {
    Static.regClass(31);
    cinitclone();
  }
  
  public PetActor(int cx, int cy, int tilesVisible, GameImage monster)
  {
    super(cx, cy, tilesVisible);
    
    this.followTarget = monster;
    KeyState mobInfo = Monster.findInfo(this.templateId);
    this.npcId = ((short)mobInfo.id);
    this.subType = 2;
    this.npcClass = mobInfo.npcClass;
    this.name = mobInfo.name;
    this.pathing = false;
    this.sprites2 = KeyState.getSprites(this.npcClass);
    this.shadowSize = KeyState.shadowSizes[this.npcClass];
    setDirection(0);
    this.offsetY = -1;
    this.offsetX = -1;
    this.stance = initialStance();
    this.hp = (this.maxHpSave = mobInfo.maxHp);
    this.attackRange = 10;
    this.isDead = false;
    this.canAttack = false;
    this.canMove = false;
    this.canHeal = false;
    this.chasing = false;
    this.targetIndex = -1;
    if (monster != null) {
      showBubble(Strings.petFollow, monster, 5);
    }
    // Starts with no drops and no floating texts.
    fallToGround();
    cooldownEnd = MainCanvas.frameTime + 2000L;
  }
  
  public final void tick()
  {
    // Comparing by subtraction: built at frameTime 5000, cooldownEnd is 7000, so the UI stays off
    // until frameTime 7001.
    if (MainCanvas.frameTime - cooldownEnd > 0L) {
      InGameScreen.uiEnabled = true;
    } else {
      InGameScreen.uiEnabled = false;
    }
    if (GameScreen.player != null) {
      this.followActor = GameScreen.player;
    }
    // The follow bubble is re-shown whenever it has gone while a follow target remains.
    if ((this.bubble == null) && (this.followTarget != null))
    {
      showBubble(Strings.petFollow, this.followTarget, 3);
      if (this.bubble != null) {
        this.bubble.setIndex(this.mode);
      }
    }
    super.tick();
    PetActor pet = this;
    if (!pet.isDead)
    {
      if (!pet.chasing)
      {
        // Collection mode runs only while there are drops, and uses stance 5.
        if (this.effects3.size() != 0)
        {
          this.stance = 5;
          for (int i = 0; i < this.effects3.size(); i++)
          {
            ItemDrop e = (ItemDrop)this.effects3.get(0);
            // Only drops at rest (zero velocity) are approached.
            if ((e.velX == 0) && (e.velY == 0))
            {
              this.targetX = e.posX;
              this.targetY = e.posY;
              
              int x2 = this.targetX - this.posX;
              int y2 = this.targetY - this.posY;
              moveTo(x2, y2, this.stance);
              Actor.turnToward(e, this);
              // A pickup needs the pet within 5 px horizontally of a drop not already picked up.
              // The drop then follows the pet, rises with velY -10, is marked picked up, and its
              // id, cast to a byte, goes to the server.
              if ((MathUtil.abs(x2) < 5) && (!e.pickedUp))
              {
                setState(2);
                this.targetX = this.posX;
                this.targetY = this.posY;
                this.velX = 0;
                this.velY = 0;
                e.followActor = this;
                e.velY = -10;
                e.pickedUp = true;
                ServerCommands.getInstance().sendCaptcha((byte)e.id);
              }
            }
          }
        }
        else
        {
          Actor.turnToward(GameScreen.player, this);
          // The trailing point is 20 px to one side of the player: to the left when the pet faces
          // 0, otherwise to the right.
          this.chaseX = (GameScreen.player.posX + (this.facing == 0 ? -20 : 20));
          this.chaseY = (GameScreen.player.posY - GameScreen.player.offsetY);
          // Within 30 px horizontally the pet walks to the trailing point; farther away it starts
          // a chase at the player's stance plus one.
          if (MathUtil.abs(this.posX - GameScreen.player.posX) < 30)
          {
            this.stance = 2;
            chaseTo(this.chaseX, this.chaseY, this.attackRange);
          }
          else
          {
            startChase(GameScreen.player, 30, GameScreen.player.stance + 1);
          }
        }
      }
      else
      {
        PetActor self = this;
        if (self.attacking)
        {
          if (self.currentState != 2) {
            self.setState(2);
          }
          int distance = 0;
          int distanceY = 0;
          if (self.followActor != null)
          {
            distance = self.followActor.posX - self.posX;
            distanceY = self.followActor.posY - self.posY;
            
            // The stance passed is the follow actor's stance plus 3.
            self.moveNear(self.followActor.posX, self.followActor.posY, self.followActor.offsetX, self.followActor.offsetY, 50, 50, self.followActor.stance + 3, 5, false);
          }
          // When no follow actor is set, both distances stay 0, so the skill fires at once.
          if ((MathUtil.abs(distance) < 20) && (MathUtil.abs(distanceY) < 20))
          {
            // Casting uses skill level 48 and clears attacking, so the next tick falls to the
            // reset below.
            self.skillTable.skillLevel = 48;
            GameScreen.spawnSkill(self.skillTable, self, self.moveVec);
            self.attacking = false;
          }
        }
        else
        {
          // Chasing without attacking returns the pet to state 1.
          self.setState(1);
          self.resetAction();
        }
      }
    }
    else
    {
      this.stance = 7;
      // The dead pet walks to 10 px inside the shared layer's origin.
      this.targetX = (BaseScreen.sharedLayerA.x + 10);
      this.targetY = (BaseScreen.sharedLayerA.y + 10);
      int x2 = this.targetX - this.posX;
      int y2 = this.targetY - this.posY;
      setDirection(2);
      if (this.followTarget != null)
      {
        this.followTarget = null;
        showBubble(Strings.petLeave, (GameImage)null, 0);
        fallToGround();
      }
      // The pet is released only on an exact arrival, both offsets 0, which re-enables the UI and
      // unsets the player's pet.
      if ((x2 == 0) && (y2 == 0))
      {
        InGameScreen.uiEnabled = true;
        
        GameScreen.player.pet = null;
      }
      else
      {
        moveTo(x2, y2, this.stance);
      }
    }
    for (int i = 0; i < this.effects3.size(); i++)
    {
      ItemDrop e = (ItemDrop)this.effects3.get(i);
      if (e.removed)
      {
        this.effects3.remove(e);
        // Stepping back after a removal keeps the next drop from being skipped.
        i--;
      }
      else
      {
        e.tick();
        // After death, any drop at rest is marked picked up, so it is no longer collected.
        if ((this.isDead) && (e.velX == 0) && (e.velY == 0)) {
          e.pickedUp = true;
        }
      }
    }
  }
  
  public final void paint(ScaledGraphics g)
  {
    // The bubble is painted first, so the pet's body draws over it.
    if ((this.bubble != null) && (this.bubble.image != null)) {
      this.bubble.paint(g);
    }
    super.paint(g);
    for (int i = 0; i < this.effects3.size(); i++)
    {
      ItemDrop e = (ItemDrop)this.effects3.get(i);
      e.paint(g);
    }
  }
  
  public final void onAction(SkillData skillCode, ItemList templateIds)
  {
    PetActor pet = this;
    // Acts only when monsterTarget has both data and a target.
    if ((pet.monsterTarget == null) || (pet.monsterTarget.data == null) || (pet.monsterTarget.target == null)) {
      return;
    }
    pet.setState(2);
    pet.moveVec = pet.monsterTarget.target;
    pet.targetIndex = 0;
    pet.monsterTarget = null;
    pet.chasing = true;
    pet.attacking = true;
    // The attack point is offset from the follow actor by MathUtil.random(10, 20) on each axis;
    // followActor must be set here.
    pet.attackX = (pet.followActor.posX + MathUtil.random(10, 20));
    pet.attackY = (pet.followActor.posY + MathUtil.random(10, 20));
    PlayerCharacter.floatingTexts.clear();
    pet.showBubble(Strings.petAttack, (GameImage)null, 0);
  }
  
  public final void fallToGround()
  {
    this.effects3.clear();
    PlayerCharacter.floatingTexts.clear();
  }
  
  public static void cinitclone() {}
  
  /**
   * Resets only the shared cooldown.
   */
  public static void clears()
  {
    cooldownEnd = 0L;
  }
}
