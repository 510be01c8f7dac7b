/*
 * Mutable state for one visual effect point: position, velocity, timing, drawing flags, its
 * emitter and target, and two lists of sub-points that it owns. Callers move it by adding velocity
 * to position once per step, through advance, move or moveTowards. Fields are public and read or
 * written directly by other code.
 */
package game10;

public final class EffectPoint {
  public int posX;
  public int posY;
  public int velX;
  public int velY;
  public int priority;
  public int layer;
  public int sourceId;
  public int targetId;
  public int phase;
  public int speed;
  public int lifetime;
  public byte kind;
  public int weight;
  public int color;
  public int radius;
  public int width;
  public int height;
  public int frame;
  public int frameCount;
  public int age;
  public boolean hidden;
  public boolean paused;
  public boolean dead;
  public boolean loop;
  public AnimFrame anim;
  public int extra;
  public String text;
  public int alpha;
  public int scale;
  public int rotation;
  public long startTime;
  public long endTime;
  public int originX;
  public int originY;
  public ObjectList points;
  public ObjectList subPoints;
  public Character target;
  public int startX;
  public int spawnIndex;
  public int offsetX;
  public int offsetY;
  public int offsetZ;
  public int anchorX;
  public int anchorY;
  public int hitCount;
  public Monster2 emitter;
  public String label;

  /**
   * Every constructor sets the same defaults: scale 1, alpha and rotation 0, all flags false. Each
   * instance gets its own two new lists, so clearing one effect's points never touches another's.
   */
  public EffectPoint() {
    this.hidden = false;
    this.paused = false;
    this.dead = false;
    this.loop = false;
    this.alpha = 0;
    this.scale = 1;
    this.rotation = 0;
    this.points = new ObjectList("VecEff point");
    this.subPoints = new ObjectList("VecSubEff point");
  }

  public EffectPoint(final int posX, final int posY) {
    this.hidden = false;
    this.paused = false;
    this.dead = false;
    this.loop = false;
    this.alpha = 0;
    this.scale = 1;
    this.rotation = 0;
    this.points = new ObjectList("VecEff point");
    this.subPoints = new ObjectList("VecSubEff point");
    this.posX = posX;
    this.posY = posY;
  }

  /**
   * extra is stored only here; the other constructors leave it at 0.
   */
  public EffectPoint(final int posX, final int posY, final int extra) {
    this.hidden = false;
    this.paused = false;
    this.dead = false;
    this.loop = false;
    this.alpha = 0;
    this.scale = 1;
    this.rotation = 0;
    this.points = new ObjectList("VecEff point");
    this.subPoints = new ObjectList("VecSubEff point");
    this.posX = posX;
    this.posY = posY;
    this.extra = extra;
  }

  /**
   * age counts how many times advance has been called, one per step.
   */
  public final void advance() {
    ++this.age;
    this.posX += this.velX;
    this.posY += this.velY;
  }

  /**
   * Same step as advance but leaves age unchanged.
   */
  public final void move() {
    this.posX += this.velX;
    this.posY += this.velY;
  }

  // steps towards the target, snapping to it once the remaining distance is below one step
  public final void moveTowards(final int targetX, final int targetY) {
    // Each axis is handled on its own, and a zero velocity snaps that axis at once. Example: posX
    // 10, velX 3, target 15 gives a distance of 5, at least 3, so posX becomes 13; next call the
    // distance is 2, below 3, so posX becomes 15 and velX 0.
    if (MathUtil.abs(this.velX) > 0 && MathUtil.abs(this.posX - targetX) >= MathUtil.abs(this.velX)) {
      this.posX += this.velX;
    }
    else {
      this.posX = targetX;
      this.velX = 0;
    }
    if (MathUtil.abs(this.velY) > 0 && MathUtil.abs(this.posY - targetY) >= MathUtil.abs(this.velY)) {
      this.posY += this.velY;
    }
    else {
      this.posY = targetY;
      this.velY = 0;
    }
  }

  /**
   * Empties both lists but keeps the same list objects.
   */
  public final void clearPoints() {
    this.points.clear();
    this.subPoints.clear();
  }
}
