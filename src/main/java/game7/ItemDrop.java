/*
 * Represents an item or coin drop lying on the map as an Actor. The constructor clamps the spawn
 * point inside the map and gives a random upward toss when negative velocities are passed. For
 * type 5 it also builds a trail of coin particles whose count comes from the numeric label. tick
 * runs once per frame: it either lets the drop fall and rest, or, once homing is set, flies it
 * onto followActor and marks it finished through flagB. When the drop rests on the player, tick
 * sends a pickup request. drawPanels chooses the image by type, kind and itemId.
 */
package game7;

public final class ItemDrop extends Actor {

	/**
	 * While homing, warmup keeps the drop rising: velY is incremented each tick until it reaches
	 * zero, and only then does steering toward followActor start.
	 */
	private boolean warmup;
	private int idleTimer2;
	private int ticks;
	/**
	 * Only checked when drawing type 3 drops: variant 3 selects the first group of frames of
	 * dropSprite.
	 */
	private byte variant;
	/**
	 * For type 3 and type 8, -1 selects the gold images; a kind of 0 or more picks the pair of
	 * icon frames kind*2 and kind*2+1.
	 */
	private byte kind;
	private short itemId;
	
	private Sprite icon;
	private long expireTime4;
	public boolean homing;
	/**
	 * Coin particles for type 5. Entry 0 follows the drop itself, and the others move on their own
	 * in updateTrail.
	 */
	private ItemList trail = new ItemList();
	public GameImage item;
	public static Sprite dropSprite;

	public ItemDrop(final byte type, final short id, final String label, final int x, final int y, final int velX, final int velY,
			final short spriteIdx, final byte variant, final byte kind, final short itemId) {
		this.visible = true;
		this.type = type;
		this.id = id;
		this.name = label;
		this.variant = variant;
		this.kind = kind;
		this.itemId = itemId;
		this.setPosition(x, y);
		this.height = 25;
		this.width = 25;
		this.imageId = spriteIdx;
		// A negative velocity asks for a random one: a sideways drift from
		// MathUtil.randomBetween(1, 3), and an upward toss from randomRange(5, 7), negated because
		// smaller y is higher on screen.
		if (velX < 0)
			this.velX = MathUtil.randomBetween(1, 3);
		else
			this.velX = velX;
		if (velY < 0)
			this.velY = -MathUtil.randomRange(5, 7);
		else
			this.velY = velY;
		this.speed = 16;
		// tick sets flagB as soon as frameTime passes this point.
		this.expireTime4 = MainCanvas.frameTime + 60000L;// 60 sec
		this.homing = false;
		// Ticks of blinking left when homing starts with no actor to follow.
		this.idleTimer2 = 20;
		this.animFrame = 0;// Effect frame counter
		this.warmup = true;
		this.trail = new ItemList();
		if (type == 5) {
			this.height = 30;
			this.width = 30;
			this.icon = new Sprite(this.imageId);
			try {
				// The label is read as a short and divided by 100, then clamped to 1..10 coins.
				// For example, "450" gives 4 coins and a width of 30+12=42, and "50" gives 0,
				// raised to 1. A non-numeric or out-of-range label throws; the catch below leaves
				// the trail empty and the width at 30.
				int coins = (int) ((long) Short.parseShort(label) / 100L);
				if (coins <= 0)
					coins = 1;
				if (coins > 10)// max number of coins
					coins = 10;
				this.width += coins * 3;
				for (int i_ = 0; i_ < coins; i_++) {
					final SpriteEffect trailPart = new SpriteEffect();
					if (i_ == 0) {
						trailPart.x = x;
						trailPart.y = y;
						trailPart.vy = this.velY;
					} else {
						// Parts 1..trailCount step left by 3 px each, and later parts step right
						// starting at x. With 5 coins, trailCount is 2, giving offsets -3, -6, 0
						// and +3. Each part also gets a random delay before it moves.
						final int trailCount = (coins - 1) / 2;
						trailPart.phase = (short) MathUtil.randomBelow(5);// random start
						if (i_ <= 0 || i_ > trailCount)
							trailPart.x = x + (i_ - trailCount - 1) * 3;
						else {
							trailPart.x = x - i_ * 3;
							trailPart.y = y + MathUtil.randomSpread(3);
						}
						trailPart.y = y + MathUtil.randomSpread(3);
						trailPart.vy = this.velY;
					}
					// done marks a part as still in its rising phase, which updateTrail ends when
					// vy counts up to zero.
					trailPart.done = true;
					this.trail.add(trailPart);
				}
			} catch (final Exception e) { }
		} else
			this.icon = new Sprite(129);
		this.item = null;
		this.labelY = 3;
	}

	/**
	 * Keeps a 48 px margin from every map edge, then adds a random horizontal jitter of up to 5
	 * and lifts the drop 10 px. Because the jitter is added after the clamp, the final x can sit
	 * slightly inside the margin.
	 */
	public final void setPosition(int x, int y) {
		if (x < 48)
			x = 48;
		if (x > MainCanvas.currentMap.width - 48)
			x = MainCanvas.currentMap.width - 48;
		if (y < 48)
			y = 48;
		if (y > MainCanvas.currentMap.height - 48)
			y = MainCanvas.currentMap.height - 48;
		this.posX = x + MathUtil.randomSpread(5);
		this.posY = y - 10;
	}

	public final void tick() {
		// flagB means the drop is finished, so it gets no further updates.
		if (this.flagB)
			return;
		if (MainCanvas.frameTime - this.expireTime4 > 0L)// item no longer exists if expired
			this.flagB = true;
		this.updateDisplayOffset();
		if (this.map != MainCanvas.currentMap)
			this.map = MainCanvas.currentMap;
		if (Actor.effectType != BaseScreen.sharedLayerA)
			Actor.effectType = BaseScreen.sharedLayerA;
		this.animFrame++;
		if (this.homing) {
			if (this.followActor != null) {
				if (this.warmup) {
					this.velY++;
					if (this.velY == 0)
						this.warmup = false;
				} else {
					this.targetX = this.followActor.posX;
					this.targetY = this.followActor.posY - this.followActor.height + 10;
					int distX;
					int distY;
					int dist;
					// Each delta is forced to be non-zero. dist is the number of steps of length
					// speed (16), and each velocity is delta/steps, capped at the delta. For
					// example, dx=64 and dy=0→1 give about 4 steps and velX 16. Within 16 px,
					// steps becomes 1 and the velocity equals the whole remaining delta.
					if ((distY = this.targetY - this.posY) == 0)
						distY = 1;
					if ((distX = this.targetX - this.posX) == 0)
						distX = 1;
					if ((dist = Actor.distance(distX, distY) / this.speed) == 0)
						dist = 1;
					this.velX = distX / dist;
					this.velY = distY / dist;
					if (MathUtil.abs(this.velX) > MathUtil.abs(distX))
						this.velX = distX;
					if (MathUtil.abs(this.velY) > MathUtil.abs(distY))
						this.velY = distY;
					// Both velocities equal the remaining deltas only on the final step, so the
					// drop lands exactly on the target here.
					if (this.velX == distX && this.velY == distY) {// collected
						this.flagB = true;
						if (this.type == 5) {
							final StringBuffer label = new StringBuffer();
							label.append(this.name);
							GameScreen.addTextWithIcon(label.toString(),
									this.followActor.posX, this.followActor.posY - this.followActor.height, (byte) 4, this.icon, 1);
						}
					}
				}
			} else {
				this.idleTimer2--;
				if (this.idleTimer2 <= 0)
					this.flagB = true;
				else {
					// Starting from 20, idleTimer2/10 is never more than 1 after the decrement, so
					// visibility flips every frame until the timer runs out.
					int normalizedTimer;
					if ((normalizedTimer = this.idleTimer2 / 10) < 1)
						normalizedTimer = 1;
					if (MainCanvas.frameCounter % normalizedTimer == 0)
						this.visible = !this.visible;
				}
			}
		} else {
			// When not homing, horizontal drift stops inside solid or platform tiles. The
			// base-class ground movement, bounds and flags then run in that order.
			if (MainCanvas.currentMap.isSolid(this.posX, this.posY)
					|| MainCanvas.currentMap.isPlatform(this.posX, this.posY))
				this.velX = 0;
			this.updateWalkOnGround();
			this.updateBounds(this.posX, this.posY, this.width, this.height);
			this.updateFlags();
		}
		if (this.velX < 0)
			setDirection(2);
		else if (this.velX >= 0)
			setDirection(0);
		// A pickup is considered only when the drop is fully at rest on the player and no request
		// is already pending.
		if (this.velX == 0 && this.velY == 0 && !this.pickupSent && !this.flagB
				&& intersects(GameScreen.player) && !GameScreen.player.dead && !GameScreen.player.busy) {
			// The request is skipped only when GameScreen.isReady is set, the type is 3 and the
			// kind is negative. pickupSent is set either way.
			if (!GameScreen.isReady || this.type != 3 || this.kind >= 0)// not gold
				PacketSender.getInstance().pickUpItem((short) this.id);
			this.pickupSent = true;
		}
		this.shiftPosition(this.velX, this.velY);
		// pickupSent clears after 40 more ticks, so a drop the player keeps standing on can be
		// requested again about every 41 ticks.
		if (this.pickupSent) {
			this.ticks++;
			if (this.ticks > 40) {
				this.pickupSent = false;
				this.ticks = 0;
			}
		}
		// The trail updates after the drop has moved, so part 0 takes the new position.
		if (this.type == 5)// coins
			this.updateTrail();
	}

	/**
	 * Returns an image holder keyed by imageId for types 4 and 6, and for types 3 and 8 only when
	 * kind is -1. Other combinations return null. When item is set, it is wrapped instead of
	 * loading anything.
	 */
	private TimedHolder fallToGround() {
		if (item == null) {
			if (this.type == 4)// items
				return ResourceLoader.loadImage((byte) 2, (short) this.imageId, ResourceLoader.cache2000);
			else if (this.type == 6)// event items
				return ResourceLoader.loadImage((byte) 9, (short) this.imageId, ResourceLoader.cache9000);
			else if (this.type == 3) {// drop items on ground
				if (this.kind == -1)// gold
					return ResourceLoader.loadImage((byte) 3, (short) this.imageId, ResourceLoader.cache3000);
			} else if (this.type == 8) {// special drop items
				if (this.kind == -1) {
					return ResourceLoader.loadImage((byte) 15, (short) this.imageId, ResourceLoader.cache17000);
				}
			}
		} else
			return new TimedHolder(this.item);
		return null;
	}

	/**
	 * Like fallToGround, but keyed by itemId and only when itemId is positive. Types 4, 6 and 8
	 * share one cache, and type 3 loads only gold. Any exception is printed, and null is returned.
	 */
	private TimedHolder getDropIcon() {
		TimedHolder img = null;
		try {
			if (this.itemId > 0) {
				if (this.type == 4 || this.type == 6 || this.type == 8)
					img = ResourceLoader.loadImage((byte) 2, (short) this.itemId, ResourceLoader.cache2000);
				else if (this.type == 3) {// drop items on ground
					if (this.kind == -1)// gold
						img = ResourceLoader.loadImage((byte) 3, (short) this.itemId, ResourceLoader.cache3000);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}

	public final void drawPanels(final ScaledGraphics g) {
		if (!this.visible)
			return;
		// The view test uses a box centred on posX with its bottom at posY. forceDraw bypasses it.
		if (GameScreen.isInView(this.posX - this.width / 2, this.posY
				- this.height, this.width, this.height)
				|| this.forceDraw) {
			if(this.itemId > 0){
				TimedHolder holder = null;
				if ((holder = getDropIcon()) != null && holder.target != null) {
					// The drop takes the image's tile size, which then feeds the bounds and the
					// player overlap test in tick.
					if (this.height != GameImage.tileHeightOf(holder.target.image)) {
						this.width = GameImage.tileWidthOf(holder.target.image);
						this.height = GameImage.tileHeightOf(holder.target.image);
					}
					g.drawImage(holder.target, this.posX + this.drawOffsetX, this.posY + this.drawOffsetY + 2, 33);
				}
			}
			if (this.type == 5) {// coin
				final ScaledGraphics _g = g;
				final ItemDrop drop = this;
				try {
					for (int i = 0; i < drop.trail.size(); i++) {
						final SpriteEffect trailPart;
						// A coin part appears only after its random delay has passed. Its frame
						// advances every 3 ticks of its age.
						if ((trailPart = (SpriteEffect) drop.trail.get(i)).age > trailPart.phase)
							drop.icon.drawFrame(
									trailPart.age / 3 % drop.icon.frameCount,
									trailPart.x, trailPart.y, 0, 33, _g);
					}
				} catch (final Exception ex) {}
			} else if (this.type == 4 || this.type == 6) {// item
				TimedHolder holder = null;
				if ((holder = this.fallToGround()).target != null) {
					if (this.height != GameImage.tileHeightOf(holder.target.image)) {
						this.width = GameImage.tileWidthOf(holder.target.image);
						this.height = GameImage.tileHeightOf(holder.target.image);
					}
					g.drawImage(holder.target, this.posX + this.drawOffsetX, this.posY + this.drawOffsetY + 2, 33);
				} else
					Hud.drawTileRow(g, -1, this.posX + this.drawOffsetX, this.posY + this.drawOffsetY + 2, 33);
			} else if (this.type == 3) {// drop items on ground
				if (this.kind >= 0) {
					// The frame is ((animFrame/2) % frameCount)/2 + base. With 8 frames, animFrame
					// 10 gives 5/2=2, plus 4, for frame 6. When the shared sprite is not loaded
					// yet, this frame loads it and nothing is drawn.
					int dropBaseFrame = 4;
					if (this.variant == 3)
						dropBaseFrame = 0;
					if (ItemDrop.dropSprite != null && ItemDrop.dropSprite.image != null)
						ItemDrop.dropSprite.drawFrameAt(
								this.animFrame / 2
										% ItemDrop.dropSprite.frameCount / 2
										+ dropBaseFrame,
								this.posX + this.drawOffsetX, this.posY
										+ this.drawOffsetY, 0, 33, g);
					else
						ItemDrop.dropSprite = Hud.loadTiles("/misc/", "m_item_drop", 8);
					// The kind icon is overlaid only while the drop rests in a solid or platform
					// tile. For example, kind 2 alternates frames 4 and 5 every 3 ticks.
					if ((MainCanvas.currentMap.isSolid(this.posX, this.posY) || MainCanvas.currentMap.isPlatform(this.posX, this.posY))
							&& this.icon != null && this.icon.image != null) {
						final int spriteOffset = this.kind << 1;
						this.icon.drawFrame(this.animFrame / 3 % 2 + spriteOffset, this.posX
								+ this.drawOffsetX - 1, this.posY + this.drawOffsetY, 0, 33, g);
					}
				}
				else {// gold fell on ground
					TimedHolder holder = null;
					if ((holder = this.fallToGround()).target != null) {
						if (this.height != GameImage.tileHeightOf(holder.target.image)) {
							this.width = GameImage.tileWidthOf(holder.target.image);
							this.height = GameImage.tileHeightOf(holder.target.image);
						}
						g.drawImage(holder.target, this.posX + this.drawOffsetX, this.posY + this.drawOffsetY + 2, 33);
					} else
						Hud.drawTileRow(g, -1, this.posX + this.drawOffsetX, this.posY + this.drawOffsetY + 2, 33);
				}
			}
		}
	}

	public final void onSpawn() {
		super.onSpawn();
	}

	public final void onHit(final int v) {
	}

	/**
	 * Part 0 copies the drop's drawn position and takes animFrame as its age. Other parts wait
	 * until their age passes their phase. Then they rise, steer toward the drop's target with the
	 * same step rule as tick, or fall until the tile just above them is solid. Exceptions end the
	 * update for that frame.
	 */
	private void updateTrail() {
		try {
			for (int i = 0; i < this.trail.size(); i++) {
				final SpriteEffect trailPart = (SpriteEffect) this.trail.get(i);
				if (i == 0) {
					trailPart.age = this.animFrame;
					trailPart.x = this.posX + this.drawOffsetX;
					trailPart.y = this.posY + this.drawOffsetY;
				} else {
					trailPart.age++;
					if (trailPart.age <= trailPart.phase)
						continue;
					if (this.homing) {
						if (this.followActor != null) {
							if (trailPart.done) {
								if (++trailPart.vy == 0)
									trailPart.done = false;
							} else {
								trailPart.frameIndex = this.followActor.posX;
								trailPart.scale = this.followActor.posY
										- this.followActor.height + 10;
								int vx;
								int vy;
								int steps;
								// steers toward this drop's own target, not the stored part target
								if ((vy = this.targetY - trailPart.y) == 0)
									vy = 1;
								if ((vx = this.targetX - trailPart.x) == 0)
									vx = 1;
								if ((steps = Actor.distance(vx, vy) / this.speed) == 0)
									steps = 1;
								trailPart.vx = vx / steps;
								trailPart.vy = vy / steps;
								if (MathUtil.abs(trailPart.vx) > MathUtil.abs(vx))
									trailPart.vx = vx;
								if (MathUtil.abs(trailPart.vy) > MathUtil.abs(vy))
									trailPart.vy = vy;
								if (trailPart.vx == vx && trailPart.vy == vy)
									trailPart.visible = true;
							}
						}
					} else {
						trailPart.vy++;
						if (MainCanvas.currentMap.isSolid(trailPart.x, trailPart.y - 1)
								|| MainCanvas.currentMap.isPlatform(trailPart.x, trailPart.y - 1))
							trailPart.vy = trailPart.vx = 0;
					}
					trailPart.move();
				}
			}
		} catch (final Exception ex) {}
	}

	/**
	 * Kicks the drop and every trail part up to -10. While homing, warmup then counts velY back to
	 * zero over 10 ticks before steering begins.
	 */
	public final void setDelay(final int vy) {
		this.velY = -10;
		for (int i = 0; i < this.trail.size(); i++) {
			final SpriteEffect trailPart;
			(trailPart = (SpriteEffect) this.trail.get(i)).vy = -10;
		}
	}

	static {
		Static.regClass(75);
		cinitclone();
	}
	
	public static void cinitclone(){
	}
	
	/**
	 * Dropping the shared sprite makes the next type 3 draw load it again.
	 */
	public static void clears(){
		dropSprite = null;
	}
}
