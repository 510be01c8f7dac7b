/*
 * Models an item or money drop on the map: it is launched with a small hop, falls and settles
 * under Creature physics, and asks the server to pick it up when the player stands on it at rest.
 * Once chasing is set and a followTarget exists, it first finishes its upward arc, then homes onto
 * the target at about moveSpeed pixels per tick and silences itself on arrival. Type 5 drops carry
 * a trail of Particle coins that barHeight moves each tick and drawTrail draws. renderHud picks an
 * image by type, subtype and dropId and resizes the hit box to the drawn image.
 */
package game11;

public final class Projectile2 extends Creature
{
  /**
   * Shared by every drop; renderHud loads it on first use and clears releases it.
   */
  public static FrameSprite dropSprite;
  public GameImage target;
  public boolean chasing;
  private FrameSprite sprite;
  private ObjectList trail = new ObjectList();
  private short dropId;
  private int blinkTimer;
  private long expireTime9;
  private int idleTimer4;
  private byte variant;
  private boolean returning;
  private byte subtype;

  public Projectile2(byte projectileType, short entityId, String label, int x, int y, int vx, int vy, short variantColor, byte itemVariant, byte itemSubtype, short itemId)
  {
    this.visible = true;
    this.type = projectileType;
    this.id = entityId;
    this.name = label;
    this.variant = itemVariant;
    this.subtype = itemSubtype;
    this.dropId = itemId;
    this.clampPosition(x, y);

    this.height = 25;
    this.width = 25;
    this.team = variantColor;

    // A negative vx or vy asks for a random launch: sideways speed from MathUtil.randomRange(1, 3)
    // and an upward (negative) speed from MathUtil.randomBetween(5, 7).
    if (vx < 0)
      this.velX = MathUtil.randomRange(1, 3);
    else
      this.velX = vx;

    if (vy < 0)
      this.velY = -MathUtil.randomBetween(5, 7);
    else
      this.velY = vy;

    this.moveSpeed = 16;
    // Drops silence themselves 60 seconds of frame time after creation.
    this.expireTime9 = GameScreen2.lastFrameTime + 60000L;
    this.chasing = false;
    this.idleTimer4 = 20;
    this.frameIndex = 0;
    // returning starts true, so a chase first lets velY climb back to zero, finishing the hop
    // before homing.
    this.returning = true;
    this.trail = new ObjectList();

    if (projectileType == 5)
    {
      this.height = 30;
      this.width = 30;
      this.sprite = new FrameSprite(variantColor);
      try
      {
        // The label is read as a money amount: each full 100 adds one trail coin, clamped to
        // 1..10, widening the hit box by 3 per coin. A non-numeric or out-of-short-range label
        // throws; the catch skips the trail and the width stays 30.
        long goldAmount = Short.parseShort(label);
        int trailCount = (int)(goldAmount / 100L);
        if (trailCount <= 0)
          trailCount = 1;
        if (trailCount > 10)
          trailCount = 10;
        this.width += trailCount * 3;
        for (int idx = 0; idx < trailCount; ++idx)
        {
          Particle p = new Particle();
          if (idx == 0)
          {
            p.x = x;
            p.y = y;
            p.velY = this.velY;
          }
          else
          {
            // Coins after the first sit 3 pixels apart: indices 1..mid go left of the spawn x, the
            // rest from it rightward; e.g. amount 450 gives 4 coins and mid 1, so x-3, x and x+3,
            // each with a random start delay.
            int mid = (trailCount - 1) / 2;
            p.delay = (short)MathUtil.randomUpTo(5);
            if (idx > 0 && idx <= mid)
            {
              p.x = x - idx * 3;
              p.y = y + MathUtil.randomInt(3);
            }
            else
            {
              p.x = x + (idx - mid - 1) * 3;
            }
            p.y = y + MathUtil.randomInt(3);
            p.velY = this.velY;
          }
          p.rising = true;
          this.trail.add(p);
        }
      }
      catch (Exception ex)
      {
        // swallow
      }
    }
    else
    {
      // Non-money drops get sprite 129, which renderHud uses for the money frames of type 3 drops.
      this.sprite = new FrameSprite(129);
    }
    this.target = null;
    this.nameY = 3;
  }

  /**
   * Keeps the spawn point 48 pixels inside every map edge, then adds a small random x jitter and
   * lifts it 10 pixels.
   */
  public final void clampPosition(int worldX, int worldY)
  {
    if (worldX < 48)
      worldX = 48;
    if (worldX > GameScreen2.currentMap.width - 48)
      worldX = GameScreen2.currentMap.width - 48;
    if (worldY < 48)
      worldY = 48;
    if (worldY > GameScreen2.currentMap.height - 48)
      worldY = GameScreen2.currentMap.height - 48;
    this.posX = worldX + MathUtil.randomInt(5);
    this.posY = worldY - 10;
  }

  public final void tick()
  {
    if (this.isSilenced)
      return;
    // Expiry only sets isSilenced; the rest of this tick still runs and the next one returns at
    // once.
    if (GameScreen2.lastFrameTime - this.expireTime9 > 0L)
      this.isSilenced = true;
    this.updateOffsets();
    if (this.map != GameScreen2.currentMap)
      this.map = GameScreen2.currentMap;
    if (Creature.mapLayer != Screen.Camera)
      Creature.mapLayer = Screen.Camera;
    ++this.frameIndex;
    if (this.chasing)
    {
      if (this.followTarget != null)
      {
        // Rise phase: velY counts up by one per tick from its negative launch value until it
        // reaches zero.
        if (this.returning)
        {
          ++this.velY;
          if (this.velY == 0)
            this.returning = false;
        }
        else
        {
          this.targetX = this.followTarget.posX;
          // Aims 10 pixels below the target's top.
          this.targetY = this.followTarget.posY - this.followTarget.height + 10;
          int dx = this.targetX - this.posX;
          int dy = this.targetY - this.posY;
          // Zero deltas become 1, so a target that is exactly level or aligned still gives a
          // non-zero direction.
          if (dy == 0)
            dy = 1;
          if (dx == 0)
            dx = 1;
          int mag = Creature.hypot(dx, dy);
          // speed is the number of steps left, the distance over moveSpeed with a floor of 1; e.g.
          // dx 160 and dy 1 give a distance of about 160, 10 steps, velX 16 and velY 0.
          int speed = mag / this.moveSpeed;
          if (speed == 0)
            speed = 1;
          this.velX = dx / speed;
          this.velY = dy / speed;
          // Steps are clamped to the remaining distance, so the last one lands exactly on the
          // target.
          if (MathUtil.abs(this.velX) > MathUtil.abs(dx))
            this.velX = dx;
          if (MathUtil.abs(this.velY) > MathUtil.abs(dy))
            this.velY = dy;
          // A step that covers the whole remaining delta means arrival; money drops (type 5) also
          // show their label as floating effect text at the target.
          if (this.velX == dx && this.velY == dy)
          {
            this.isSilenced = true;
            if (this.type == 5)
              ActionQueue.addEffectText(String.valueOf(this.name), this.followTarget.posX, this.followTarget.posY - this.followTarget.height, (byte)4, this.sprite, 1);
          }
        }
      }
      else
      {
        // Chasing without a target: idleTimer4 starts at 20, so the drop vanishes after 20 ticks;
        // blinkRate is idleTimer4 / 10, never below 1.
        --this.idleTimer4;
        if (this.idleTimer4 <= 0)
        {
          this.isSilenced = true;
        }
        else
        {
          // blink faster as the timer runs out
          int blinkRate = this.idleTimer4 / 10;
          if (blinkRate < 1)
            blinkRate = 1;
          if (GameScreen2.frameCounter % blinkRate == 0)
            this.visible = !this.visible;
        }
      }
    }
    else
    {
      // Horizontal drift stops on a blocked or solid tile before falling and wall clamping run.
      if (GameScreen2.currentMap.isBlocked(this.posX, this.posY) || GameScreen2.currentMap.isSolid(this.posX, this.posY))
        this.velX = 0;
      this.updateFall();
      this.clampToWall(this.posX, this.posY, this.width, this.height);
      this.updateTerrain();
    }
    if (this.velX >= 0)
      this.setFacing(0);
    else
      this.setFacing(2);
    // Pickup needs the drop at rest, not already requested (flagY), not silenced and overlapping
    // the player, with neither chatBubble nor cachedStep set on the player.
    if (this.velX == 0 && this.velY == 0 && !this.flagY && !this.isSilenced && this.overlaps(ActionQueue.player) && !ActionQueue.player.chatBubble && !ActionQueue.player.cachedStep)
    {
      // In auto mode, type 3 drops with a negative subtype are not requested; every other case
      // sends the drop id.
      if (!ActionQueue.isAuto || this.type != 3 || this.subtype >= 0)
        ServerCommands.getInstance().sendDropItem((short)this.id);
      this.flagY = true;
    }
    this.moveBy(this.velX, this.velY);
    // flagY debounces the request: it clears after 40 ticks, so a drop still under the player is
    // requested again.
    if (this.flagY)
    {
      ++this.blinkTimer;
      if (this.blinkTimer > 40)
      {
        this.flagY = false;
        this.blinkTimer = 0;
      }
    }
    // The coin trail is updated after the drop itself has moved this tick.
    if (this.type == 5)
      this.barHeight();
  }

  /**
   * Body image: the explicit target if set, otherwise a team-indexed cached sprite for type 4,
   * type 6, or type 3 or 8 with subtype -1; any other case yields null.
   */
  private ImageRef stepDown()
  {
    if (this.target == null)
    {
      if (this.type == 4)
        return ImageCache2.getSprite((byte)2, (short)this.team, ImageCache2.cache2000);
      if (this.type == 6)
        return ImageCache2.getSprite((byte)9, (short)this.team, ImageCache2.cache9000);
      if (this.type == 3)
      {
        if (this.subtype == -1)
          return ImageCache2.getSprite((byte)3, (short)this.team, ImageCache2.cache3000);
      }
      else if (this.type == 8 && this.subtype == -1)
      {
        return ImageCache2.getSprite((byte)15, (short)this.team, ImageCache2.cache17000);
      }
      return null;
    }
    return new ImageRef(this.target);
  }

  /**
   * Image by dropId: types 4, 6 and 8 use category 2, type 3 with subtype -1 uses category 3;
   * other cases and dropId <= 0 give null, and lookup exceptions are printed and give null.
   */
  private ImageRef computeStep()
  {
    ImageRef img = null;
    try
    {
      if (this.dropId > 0)
        if (this.type != 4 && this.type != 6 && this.type != 8)
        {
          if (this.type == 3 && this.subtype == -1)
            img = ImageCache2.getSprite((byte)3, this.dropId, ImageCache2.cache3000);
        }
        else
        {
          img = ImageCache2.getSprite((byte)2, this.dropId, ImageCache2.cache2000);
        }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return img;
  }

  public final void renderHud(ScaledGraphics g)
  {
    if (!this.visible)
      return;
    // The box tested spans width centred on posX and height above posY.
    if (ActionQueue.isOnScreen(this.posX - this.width / 2, this.posY - this.height, this.width, this.height) || this.forceDraw)
    {
      if (this.dropId > 0)
      {
        ImageRef ref = null;
        ref = this.computeStep();
        // computeStep may return null for a shown drop with dropId > 0, and then nothing is drawn.
        if (ref != null && ref.gameImage != null)
        {
          // Width and height follow the image's scaled size, so the on-screen test and player
          // overlap match what is shown.
          if (this.height != GameImage.getScaledHeight(ref.gameImage.image))
          {
            this.width = GameImage.getScaledWidth(ref.gameImage.image);
            this.height = GameImage.getScaledHeight(ref.gameImage.image);
          }
          g.drawImage(ref.gameImage, this.posX + this.offsetX, this.posY + this.offsetY + 2, 33);
        }
      }
      if (this.type == 5)
        this.drawTrail(g);
      if (this.type == 4 || this.type == 6)
      {
        ImageRef refStep = null;
        refStep = this.stepDown();
        if (refStep.gameImage != null)
        {
          if (this.height != GameImage.getScaledHeight(refStep.gameImage.image))
          {
            this.width = GameImage.getScaledWidth(refStep.gameImage.image);
            this.height = GameImage.getScaledHeight(refStep.gameImage.image);
          }
          g.drawImage(refStep.gameImage, this.posX + this.offsetX, this.posY + this.offsetY + 2, 33);
        }
        else
        {
          // With no image, HudPanels.drawCounter with -1 is drawn at the same spot.
          HudPanels.drawCounter(g, -1, this.posX + this.offsetX, this.posY + this.offsetY + 2, 33);
        }
      }
      if (this.type == 3)
      {
        if (this.subtype >= 0)
        {
          // dropSprite frame: base 0 for variant 3, else 4, plus an offset that changes every 4
          // ticks; with 8 frames, variant 3 cycles frames 0..3 and the others 4..7.
          int stride = this.variant == 3 ? 0 : 4;
          if (dropSprite != null && dropSprite.image != null)
          {
            dropSprite.drawFrameAt(stride + (frameIndex / 2 % dropSprite.frameCount) / 2, this.posX + this.offsetX, this.posY + this.offsetY, 0, 33, g);
          }
          else
          {
            // Loaded on first use; nothing is drawn from it that frame.
            dropSprite = HudPanels.loadSprite("/misc/", "m_item_drop", 8);
          }
          if ((GameScreen2.currentMap.isBlocked(this.posX, this.posY) || GameScreen2.currentMap.isSolid(this.posX, this.posY)) && this.sprite != null && this.sprite.image != null)
          {
            // A second layer from this drop's own sprite, shown only on a blocked or solid tile:
            // frames subtype*2 and subtype*2+1, alternating every 3 ticks.
            int moneyFrame = this.subtype << 1;
            this.sprite.drawFrame(moneyFrame + frameIndex / 3 % 2, this.posX + this.offsetX - 1, this.posY + this.offsetY, 0, 33, g);
          }
        }
        else
        {
          ImageRef refStep = null;
          refStep = this.stepDown();
          if (refStep.gameImage != null)
          {
            if (this.height != GameImage.getScaledHeight(refStep.gameImage.image))
            {
              this.width = GameImage.getScaledWidth(refStep.gameImage.image);
              this.height = GameImage.getScaledHeight(refStep.gameImage.image);
            }
            g.drawImage(refStep.gameImage, this.posX + this.offsetX, this.posY + this.offsetY + 2, 33);
          }
          else
          {
            HudPanels.drawCounter(g, -1, this.posX + this.offsetX, this.posY + this.offsetY + 2, 33);
          }
        }
      }
    }
  }

  public final void onIdle()
  {
    super.onIdle();
  }

  public final void onEvent(int actionId)
  {
  }

  /**
   * A coin appears only once its age passes its delay and advances one frame per 3 ages; an
   * exception skips the rest of the trail for that frame.
   */
  private void drawTrail(ScaledGraphics g)
  {
    try
    {
      int idx = 0;
      while (idx < this.trail.size())
      {
        Particle p = (Particle)this.trail.get(idx);
        if (p.age > p.delay)
        {
          int frameOffset = p.age / 3 % this.sprite.frameCount;
          this.sprite.drawFrame(frameOffset, p.x, p.y, 0, 33, g);
        }
        ++idx;
      }
    }
    catch (Exception ex)
    {
      // swallow
    }
  }

  /**
   * Coin 0 is pinned to the drop and takes its frameIndex as age; the others age one per tick and
   * move only after their delay.
   */
  private void barHeight()
  {
    try
    {
      int tIdx = 0;
      while (tIdx < this.trail.size())
      {
        Particle p = (Particle)this.trail.get(tIdx);
        if (tIdx == 0)
        {
          p.age = this.frameIndex;
          p.x = this.posX + this.offsetX;
          p.y = this.posY + this.offsetY;
        }
        else
        {
          ++p.age;
          if (p.age > p.delay)
          {
            if (this.chasing)
            {
              if (this.followTarget != null)
              {
                if (p.rising)
                {
                  ++p.velY;
                  if (p.velY == 0)
                    p.rising = false;
                }
                else
                {
                  p.targetX = this.followTarget.posX;
                  p.targetY = this.followTarget.posY - this.followTarget.height + 10;
                  // Each coin steps toward the drop's own targetX and targetY from tick, using the
                  // same step sizing as the drop, and arrived marks the step that reaches it.
                  int dx = this.targetX - p.x;
                  int dy = this.targetY - p.y;
                  if (dy == 0)
                    dy = 1;
                  if (dx == 0)
                    dx = 1;
                  int mag = Creature.hypot(dx, dy);
                  int speed = mag / this.moveSpeed;
                  if (speed == 0)
                    speed = 1;
                  p.velX = dx / speed;
                  p.velY = dy / speed;
                  if (MathUtil.abs(p.velX) > MathUtil.abs(dx))
                    p.velX = dx;
                  if (MathUtil.abs(p.velY) > MathUtil.abs(dy))
                    p.velY = dy;
                  if (p.velX == dx && p.velY == dy)
                    p.arrived = true;
                }
              }
            }
            else
            {
              // Not chasing: coins fall one unit faster each tick and stop dead when the point
              // just above them is blocked or solid.
              ++p.velY;
              if (GameScreen2.currentMap.isBlocked(p.x, p.y - 1) || GameScreen2.currentMap.isSolid(p.x, p.y - 1))
              {
                p.velX = 0;
                p.velY = 0;
              }
            }
            p.step();
          }
        }
        ++tIdx;
      }
    }
    catch (Exception ex)
    {
      // swallow
    }
  }

  /**
   * Sets velY to -10 on the drop and on every trail coin, relaunching them all upward.
   */
  public final void setRowFrames(int framesPerRow)
  {
    this.velY = -10;
    for (int ti = 0; ti < this.trail.size(); ++ti)
    {
      Particle part = (Particle)this.trail.get(ti);
      part.velY = -10;
    }
  }

  public static void cinitclone()
  {
  }

  /**
   * Releasing the shared sprite makes the next type 3 render load it again.
   */
  public static void clears()
  {
    dropSprite = null;
  }

  static
  {
    Static.regClass(75);
    Projectile2.cinitclone();
  }
}
