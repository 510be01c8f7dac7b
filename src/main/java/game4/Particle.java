/*
 * A mutable record for one animated effect, with all of its fields public and set directly by
 * callers. The fields hold position, velocity, timing, drawing and owner data. The methods only
 * move the effect by its velocity or empty its two point lists.
 */
package game4;

public final class Particle {
   public byte kind;
   public int posX;
   public int posY;
   public int frameIndex;
   public int frameCount;
   public int frameWidth;
   public int spriteOffset = 0;
   public int velocityX;
   public int velocityY;
   public int acceleration;
   public int lifeTicks;
   public int lifeMax;
   public int angle;
   public int radius;
   public int age;
   public int hitPoints;
   public int tint;
   public int alpha;
   public int scale;
   public int lineColor;
   public int ownerId;
   public int speed;
   public int damage;
   public int weight;
   public int layer;
   public int depth;
   public int stateFlags;
   /**
    * phase starts at 1 and group at 0. Every other number starts at zero and every flag at false.
    */
   public int phase = 1;
   public int group = 0;
   public int startX;
   public int startY;
   public int targetX;
   public int targetY;
   public int colorIndex;
   public long spawnTime;
   public long expireTime;
   public String text;
   public String label;
   public boolean visible = false;
   public boolean dead = false;
   public boolean active = false;
   public boolean flipped = false;
   public FrameSprite weapon;
   public Actor actor;
   public Companion effect;
   public ObjectList trail = new ObjectList("VecEff point");
   public ObjectList subTrail = new ObjectList("VecSubEff point");

   public Particle() {
   }

   public Particle(int x, int y) {
      this.posX = x;
      this.posY = y;
   }

   public Particle(int x, int y, int ownerId) {
      this.posX = x;
      this.posY = y;
      this.ownerId = ownerId;
   }

   /**
    * This takes the same step as moveStep but also counts one tick of age. Use moveStep when age
    * must stay unchanged.
    */
   public final void advance() {
      ++this.age;
      this.posX += this.velocityX;
      this.posY += this.velocityY;
   }

   public final void moveStep() {
      this.posX += this.velocityX;
      this.posY += this.velocityY;
   }

   // steps towards the target and snaps onto it once closer than one step
   public final void moveTowards(int x, int y) {
      // A zero velocity snaps this axis straight onto the target. Example: posX 10, velocityX 4, x
      // 12 gives |10-12| = 2 < 4, so posX becomes 12 and velocityX becomes 0. With x 20 instead,
      // posX only moves to 14.
      if (MathUtil.abs(this.velocityX) <= 0 || MathUtil.abs(this.posX - x) < MathUtil.abs(this.velocityX)) {
         this.posX = x;
         this.velocityX = 0;
      } else {
         this.posX += this.velocityX;
      }

      // The Y axis is handled on its own, so one axis can arrive and stop while the other keeps
      // stepping.
      if (MathUtil.abs(this.velocityY) <= 0 || MathUtil.abs(this.posY - y) < MathUtil.abs(this.velocityY)) {
         this.posY = y;
         this.velocityY = 0;
      } else {
         this.posY += this.velocityY;
      }

   }

   public final void clearTrails() {
      this.trail.clear();
      this.subTrail.clear();
   }
}
