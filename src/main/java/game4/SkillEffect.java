/*
 * Runs one skill visual effect, picked by id, from creation through per-tick updates, drawing and
 * teardown, and applies its queued damage when it ends. The constructor reads the caster, the main
 * target (victim) and the target list. It picks a start position, which is the victim's position
 * or the offsets when they are positive, sets the direction, and runs an id switch that creates
 * animations, particles, follow-up World effects or victim flags. update advances ticks on each
 * call and ends the effect through finish once lifeTime, a per-id duration or an arrival condition
 * is met, and paint draws by the same id. finish clears particles, hits the targets when delay2 is
 * positive and undoes the victim flags the constructor set; for effects built with flashing, the
 * first call only stops the loop.
 */
package game4;

import game4.SkillEffect3;

public final class SkillEffect extends SkillEffect3 {
	/**
	 * Checked in update against Engine.time - startTime; any value of -1 or below turns the
	 * timeout off.
	 */
	public short lifeTime;
	/**
	 * Used only by ids 28 to 31: update passes animId to spawnTrail and animOffset to flyTo.
	 */
	private short animId;
	private short animOffset;
	/**
	 * Set only when the constructor gets past its null checks; it stays 0 if the victim or the
	 * target list was null.
	 */
	private long startTime;

	// Skills whose hits are applied to every entry of the target list instead of only the main target.
	public static boolean affectsAll(int n) {
		// Example: affectsAll(304) returns true and affectsAll(12) returns false, so finish hits
		// only the victim's entry for id 12.
		switch(n) {
		case 304:
		case 404:
		case 20:
		case 21:
		case 105:
		case 106:
		case 55:
				return true;
		}
		return false;
	}

	/**
	 * Stays -1 until setDelay is called. finish applies hits and hit reactions only when this is
	 * positive, so an effect never given a positive value deals no damage through finish.
	 */
	private int delay2 = -1;
	/**
	 * Number of ticks per animation frame in ticks / frameInterval % frameCount. It is 4 by
	 * default and 2 for ids 22 and 303. Example: at tick 9 with interval 4 and 6 frames, frame 2
	 * is drawn.
	 */
	private int frameInterval;

	/**
	 * Builds the effect for skill id cast by sprite on target0, with target holding the DamageInfo
	 * entries to hit. offsetX and offsetY are stored only when positive, and a positive one pins
	 * that coordinate (hasFixedPos). If target0 or target is null, the constructor returns right
	 * after storing the arguments, so active2 stays false and the first update call goes straight
	 * to finish.
	 */
	public SkillEffect(int id, GameCanvas0 sprite, GameCanvas0 target0, short lifeTime, ObjectList target,
			int offsetX, int offsetY) {
		this.id = id;
		caster = sprite;
		this.lifeTime = lifeTime;
		targets = target;
		victim = target0;
		if (offsetX > 0) {
			this.offsetX = offsetX;
		}
		if (offsetY > 0) {
			this.offsetY = offsetY;
		}
		if (victim == null) {
			return;
		}
		if (targets == null) {
			return;
		}
		startTime = Engine.time;
		layer = 0;
		posX = victim.x;
		// The default anchor sits near the top of the victim. Example: y 100, elevation 0 and
		// height 30 give posY 75.
		posY = victim.y + victim.elevation - victim.height + 5;
		// With a positive offsetX, direction is 2 when the fixed x is at or left of the victim's
		// x, otherwise 0. Without it, direction follows the caster: facing 0 gives direction 2.
		if (offsetX > 0) {
			hasFixedPos = true;
			posX = offsetX;
			if (victim != null) {
				direction = posX <= victim.x ? 2 : 0;
			} else if (sprite != null) {
				direction = sprite.facing == 0 ? 2 : 0;
			}
		} else if (sprite != null) {
			direction = sprite.facing == 0 ? 2 : 0;
		}
		if (offsetY > 0) {
			hasFixedPos = true;
			posY = offsetY;
		}
		// backDirection is always the other of the two values 0 and 2; spawnVolley and id 401 use
		// it to offset from a pinned position.
		backDirection = direction == 0 ? 2 : 0;
		// applyHit divides the shown and subtracted damage by hitCount; only id 401 raises it, to
		// 5.
		hitCount = 1;
		flashing = false;
		// Lets update enforce lifeTime; the first finish of a flashing effect clears it, so the
		// ending phase is not cut short by the timeout.
		timed = true;
		frameInterval = 4;
		if (sprite != null) {
			byte facing = (byte) sprite.facing;
			switch (this.id) {
				case 12:
				case 13:
				case 14:
				case 15:
				case 201:
				case 202:
					// projectile start point relative to the caster, mirrored by facing
					if (facing == 0) {
						offsetX2 = 7;
						offsetY2 = -7;
						break;
					}
					offsetX2 = -8;
					offsetY2 = -7;
					break;
				default:
					break;
			}
		}
		// Per-id setup. Ids 4, 5, 6, 9, 11, 32, 34 to 38 and 302 set flags or forms on the victim,
		// and the matching branch in finish reverts them.
		switch (this.id) {
			case 1:
				animation = new Animation(164);
				break;
			case 2:
				animation = new Animation(165);
				break;
			case 3:
				animation = new Animation(166);
				break;
			case 4:
				// Unless pinned, the effect sits at the victim's feet. A grounded victim also gets
				// effect 50 attached, and the first finish removes it again with removeEffect(50).
				// delay is the tick after which update starts dropping the victim, and velocity is
				// its starting fall speed.
				if (!hasFixedPos) {
					posX = victim.x;
					posY = victim.y;
				}
				if (!ActorState.isAirborne(victim.state)) {
					victim.addEffect(50, caster, (short) -1, 0, 0, targets, -1, -1);
				}
				layer = 1;
				animation = new Animation(44);
				flashing = true;
				victim.knockedUp = true;
				delay = 10;
				velocity = 5;
				break;
			case 5:
				animation = new Animation(162);
				victim.guarding = true;
				break;
			case 6:
				animation = new Animation(194);
				victim.hasAura = true;
				victim.leftAura = true;
				break;
			case 7:
				animation = new Animation(37);
				break;
			case 8:
				animation = new Animation(191);
				subAnimation = new Animation(192);
				delay = 1;
				// The total length is a random value plus the 1-tick delay; update ends the effect
				// once ticks pass it, and paint draws only from the delay on.
				duration = MathUtil.randomRange(15, 20) + delay;
				break;
			case 9:
				// Hides the victim and adds effect 34 with the value 2000; finish shows the victim
				// again and adds the same effect with 1000.
				World.addEffect(34, 0, victim.x, victim.y + victim.elevation - 5, victim, 0, 0, 2000);
				victim.invisible = true;
				break;
			case 10:
				animation = new Animation(162);
				arrived = false;
				// update raises floatOffset by 1 per tick and wraps it back to this value once it
				// passes 20, so the animation rises over the victim in a loop.
				floatOffset = -victim.height / 2;
				break;
			case 11:
				animation = new Animation(168);
				victim.marked = true;
				break;
			case 12:
				if (!hasFixedPos) {
					posX = caster.x;
					posY = caster.y + caster.elevation;
				}
				// Takes a part sprite from the caster to draw as the thrown item; update swings it
				// through swingStep while it moves to the target.
				spriteId = caster.getPartSprite(2, 3);
				subAnimation = new Animation(2);
				moveSpeed = 10;
				aimAt(moveSpeed, victim);
				swingStep = 2;
				phase = 0;
				break;
			case 13:
			case 201:
				if (!hasFixedPos) {
					posX = caster.x + offsetX2;
					posY = caster.y + caster.elevation + offsetY2;
				}
				animation = new Animation(7);
				aimAt(15, victim);
				delay = 4;
				break;
			case 14:
				if (!hasFixedPos) {
					posX = caster.x + offsetX2;
					posY = caster.y + caster.elevation + offsetY2;
				}
				animation = new Animation(117);
				aimAt(14, victim);
				delay = 4;
				break;
			case 15:
				if (!hasFixedPos) {
					posX = caster.x + offsetX2;
					posY = caster.y + caster.elevation + offsetY2;
				}
				duration = 60;
				animation = new Animation(19);
				subAnimation = new Animation(20);
				moveSpeed = 30;
				lockOn(true, caster);
				// The drawn frame follows the flight angle; update refreshes it each tick while
				// ticks are below duration.
				currentFrame = frameForAngle(angle);
				break;
			case 16: {
				animation = new Animation(77);
				// Spawns 3 to 5 drops at the camera top over the victim, each with its own start
				// delay; update moves them and removes them on liquid, or on solid ground near the
				// victim's y.
				int count = MathUtil.randomRange(3, 5);
				posX = victim.x;
				posY = Camera.instance.top;
				for (int i = 0; i < count; i++) {
					Particle particle = new Particle();
					particle.x = posX + MathUtil.randomSigned(20);
					particle.y = posY + MathUtil.randomSigned(13);
					particle.targetY = victim.y;
					particle.frame = MathUtil.randomRange(0, animation.frameCount);
					particle.variant = MathUtil.random(2);
					particle.delay = MathUtil.random(15);
					particle.speedY = -MathUtil.randomRange(6, 9);
					// The falling speed depends on the frame: frame 0 falls fastest (9 to 12),
					// frames 1 and 2 at 6 to 8, and any other frame at 3 to 5.
					if (particle.frame == 0) {
						particle.speedY = MathUtil.randomRange(9, 12);
					} else if (particle.frame != 1 && particle.frame != 2) {
						particle.speedY = MathUtil.randomRange(3, 5);
					} else {
						particle.speedY = MathUtil.randomRange(6, 8);
					}
					particles.add(particle);
				}
				break;
			}
			case 17:
				spawnVolley();
				break;
			case 18:
				duration = 10;
				delay = 7;
				posX = victim.x;
				posY = Camera.instance.top + 20;
				posY = victim.y + victim.elevation - victim.height - 50;
				// The bolt starts 50 pixels above the victim's top. update draws it towards the
				// victim after 7 ticks and ends the effect after 10.
				World.addEffect(40, posX, posY, 0, direction);
				break;
			case 21:
				duration = 10;
				delay = 7;
				posX = victim.x;
				posY = victim.y + victim.elevation - victim.height / 2;
				World.addEffect(137, posX, posY, 0, direction);
				break;
			case 22:
				animation = new Animation(206);
				frameInterval = 2;
				break;
			case 23:
				animation = new Animation(205);
				break;
			case 28:
			case 29:
			case 30:
			case 31:
				// Ids 28 to 31 differ only in animation, trail id and flyTo value; the rest of
				// their setup is shared.
				if (this.id == 28) {
					animation = new Animation(184);
					animId = 22;
					animOffset = 145;
				} else if (this.id == 29) {
					animation = new Animation(185);
					animId = 142;
					animOffset = 119;
				} else if (this.id == 30) {
					animation = new Animation(187);
					animId = 143;
					animOffset = 30;
				} else if (this.id == 31) {
					animation = new Animation(189);
					animId = 144;
					animOffset = 118;
				}
				// Unless pinned, the effect starts at the caster's mid-height and faces 2 when the
				// caster is right of the victim, otherwise 0.
				if (!hasFixedPos) {
					posX = caster.x;
					posY = caster.y + caster.elevation - caster.height / 2;
					if (caster.x > victim.x) {
						direction = 2;
					} else {
						direction = 0;
					}
				}
				moveSpeed = 6;
				aimAt(moveSpeed, victim);
				delay = 2;
				break;
			case 32:
				animation = new Animation(168);
				victim.copyForm(caster);
				break;
			case 33:
				// Moves the victim to the effect position, which is the given offsets or otherwise
				// the default anchor near the victim's head.
				victim.moveTo(posX, posY);
				break;
			case 34:
				// Each boost flag is followed by refreshStats so that the victim's stats take it
				// into account; finish clears the flag and refreshes again.
				victim.boostAttack = true;
				victim.refreshStats();
				break;
			case 35:
				victim.boostDefense = true;
				victim.refreshStats();
				break;
			case 36:
				victim.boostSpeed = true;
				victim.refreshStats();
				break;
			case 37:
				victim.boostCritical = true;
				victim.refreshStats();
				break;
			case 38:
				animation = new Animation(210);
				victim.hasAura = true;
				victim.rightAura = true;
				break;
			case 39:
				animation = new Animation(205);
				break;
			case 50:
				animation = new Animation(167);
				flashing = true;
				break;
			case 55:
				animation = new Animation(156);
				if (caster != null) {
					World.addEffect(129, caster.x, caster.y + caster.elevation - caster.height / 2, 0, 0);
				}
				break;
			case 100:
				// A 30-tick object falls from the camera top at the victim's x towards the first
				// solid tile below the victim.
				duration = 30;
				frame = duration;
				animation = new Animation(160);
				arrived = false;
				posX = victim.x;
				posY = Camera.instance.top;
				targetX = victim.x;
				// search downwards for the first solid tile below the target
				for (int i = 0; i < game4.com.team.sttt.GameApp.screenHeight; i += TileMap.tileSize) {
					if (Engine.map.isSolid(victim.x, victim.y + i)) {
						// Snaps to the top edge of that tile: with tileSize 16 and a hit at y 203,
						// targetY is 203 / 16 * 16 = 192. If no solid tile lies within one screen
						// height, targetY keeps its earlier value.
						targetY = (victim.y + i) / TileMap.tileSize * TileMap.tileSize;
						break;
					}
				}
				launchTo(MathUtil.randomRange(7, 13), targetX, targetY);
				break;
			case 101:
				spawnVolley();
				break;
			case 102:
				if (!hasFixedPos) {
					posX = caster.x;
					posY = caster.y + caster.elevation - 10;
					if (caster.x > victim.x) {
						direction = 2;
					} else {
						direction = 0;
					}
				}
				frame = 0;
				moveSpeed = 10;
				animation = new Animation(140);
				aimAt(moveSpeed, victim);
				break;
			case 103:
				if (!hasFixedPos) {
					posX = caster.x;
					posY = caster.y + caster.elevation - 10;
					if (caster.x > victim.x) {
						direction = 2;
					} else {
						direction = 0;
					}
				}
				frame = 0;
				moveSpeed = 6;
				animation = new Animation(140);
				aimAt(moveSpeed, victim);
				break;
			case 104:
				posX = victim.x;
				for (int i = 0; i < game4.com.team.sttt.GameApp.screenHeight; i += TileMap.tileSize) {
					if (Engine.map.isSolid(victim.x, victim.y + i)) {
						// Uses the same ground search as id 100; without a hit, posY keeps the
						// default anchor.
						posY = (victim.y + i) / TileMap.tileSize * TileMap.tileSize;
						break;
					}
				}
				animation = new Animation(149);
				// Three ticks per frame plus 20 ticks, which matches paint holding the last frame
				// after frameCount * 3 ticks. Example: 8 frames give a duration of 44.
				duration = animation.frameCount * 3 + 20;
				World.addEffect(136, posX, posY, 0, 0);
				break;
			case 202:
				if (!hasFixedPos) {
					posX = caster.x + offsetX2;
					posY = caster.y + caster.elevation + offsetY2;
				}
				animation = new Animation(10);
				aimAt(15, victim);
				delay = 4;
				break;
			case 301:
				animation = new Animation(156);
				break;
			case 302:
				World.addEffect(39, victim.x + (victim.facing == 0 ? 15 : -15), victim.y + victim.elevation, 0, 0);
				victim.charging = true;
				break;
			case 303:
				animation = new Animation(130);
				frameInterval = 2;
				break;
			case 304:
				// A straight projectile that travels 10 tiles horizontally from the caster, or
				// from the pinned position, towards the victim's side (160 pixels when tileSize is
				// 16); update hits each target it overlaps on the way.
				range = 10 * TileMap.tileSize;
				animation = new Animation(132);
				if (!hasFixedPos) {
					posY = caster.y + caster.elevation - 10;
					targetY = posY;
					if (caster.x > victim.x) {
						posX = caster.x;
						targetX = posX - range;
						direction = 2;
					} else {
						posX = caster.x;
						targetX = posX + range;
						direction = 0;
					}
				} else {
					posY -= 10;
					targetY = posY;
					if (posX > victim.x) {
						targetX = posX - range;
						direction = 2;
					} else {
						targetX = posX + range;
						direction = 0;
					}
				}
				frame = 0;
				moveSpeed = 7;
				aimAt(moveSpeed, null);
				break;
			case 401:
				// Five particles with hitCount 5, so each one that lands deals a fifth of the
				// damage through hitAndCount. Example: 50 damage gives 10 per particle.
				hitCount = 5;
				// five projectiles in an arc in front of the caster
				for (int i = 0; i < 5; i++) {
					Particle particle = new Particle();
					// The column starts 30 pixels to the side: positive when backDirection is 0
					// or, when not pinned, when the caster faces 0.
					int offset = backDirection == 0 ? 30 : -30;
					int startX = posX + offset;
					int startY = posY;
					if (!hasFixedPos) {
						offset = caster.facing == 0 ? 30 : -30;
						startX = caster.x + offset;
						startY = caster.y + caster.elevation - caster.height / 2;
					}
					// The particles sit 8 pixels apart vertically, from -16 to +16. step pulls the
					// outer two particles 6 pixels and the inner two 2 pixels back towards the
					// caster, so the middle one is furthest ahead and the column forms an arc.
					int step = offset < 0 ? 2 : -2;
					if (i == 0) {
						particle.animation = new Animation(134);
						particle.x = startX + step * 3;
						particle.y = startY - 16;
					}
					if (i == 1) {
						particle.animation = new Animation(135);
						particle.x = startX + step * 1;
						particle.y = startY - 8;
					}
					if (i == 2) {
						particle.animation = new Animation(20);
						particle.x = startX;
						particle.y = startY;
					}
					if (i == 3) {
						particle.animation = new Animation(136);
						particle.x = startX + step * 1;
						particle.y = startY + 8;
					}
					if (i == 4) {
						particle.animation = new Animation(137);
						particle.x = startX + step * 3;
						particle.y = startY + 16;
					}
					// Each particle steers towards the victim for 60 ticks in update and hits once
					// its ticks pass that.
					particle.duration = 60;
					particle.speed = 30;
					particle.turnRate = 15;
					SkillEffect3.initParticleMotion(true, 0, particle);
					particle.frame = 0;
					particles.add(particle);
				}
				break;
			case 402:
				animation = new Animation(152);
				flashing = true;
				delay = 10;
				World.addEffect(40, victim.x, victim.y + victim.elevation - victim.height / 2, 0, 0);
				break;
			case 404:
				// The number of update calls the effect waits while inactive before it finishes
				// itself.
				idleTimer = 110;
				animation = new Animation(56);
				subAnimation = new Animation(45);
				extraAnimation = new Animation(147);
				// A 20-tick charge followed by two ticks per frame; paint shows the charge
				// animations before tick 20 and the main animation after it.
				duration = 20 + 2 * animation.frameCount;
				posX = victim.x;
				// Placed above the victim's head, raised by the animation's own height.
				posY = victim.y + victim.elevation - victim.height - animation.height;
				break;
			case 407:
				animation = new Animation(53);
				subAnimation = new Animation(54);
				delay = 10;
				duration = MathUtil.randomRange(15, 20) + delay;
				break;
			default:
				break;
		}
		active2 = true;
		if (this.id == 404) {
			// wait for a running effect 78 of the same caster and take over its position
			for (int i = 0; i < Effects.active.size(); i++) {
				SkillEffect3 other;
				if ((other = (SkillEffect3) Effects.active.get(i)) != null && other.caster != null
						&& other.caster == caster && other.id == 78) {
					// The loop does not break, so the last matching effect's position is taken.
					// While active2 is false, update only counts idleTimer down and paint draws
					// nothing.
					active2 = false;
					posX = other.posX;
					posY = other.posY;
				}
			}
		}
		// The effect ends at once if its caster is a non-player actor that is off screen and not
		// forceVisible, or if both offsets are nonzero and the 20 by 20 box around the position is
		// off screen. delay2 is still -1 here, so this early finish applies no hits; for flashing
		// ids it only stops the loop.
		boolean visible = true;
		GameCanvas0 owner;
		if (sprite != null && (owner = World.findActor(sprite.type, sprite.id)) != null && World.player != null
				&& owner != World.player
				&& !World.isOnScreen(owner.x - owner.width / 2, owner.y - owner.height, owner.width, owner.height)
				&& !owner.forceVisible) {
			visible = false;
		}
		if (offsetX != 0 && offsetY != 0 && !World.isOnScreen(posX - 10, posY - 10, 20, 20)) {
			visible = false;
		}
		if (!visible) {
			finish();
		}
	}

	private int idleTimer;

	/**
	 * Marks effects that loop until a first finish call (ids 4, 50 and 402). That call turns the
	 * flag off and resets ticks, and a second finish does the real teardown.
	 */
	private boolean flashing;
	private boolean timed;
	public boolean active2;
	private boolean hasFixedPos = false;
	/**
	 * Set once the knocked-up victim of id 4 lands, so the falling step does not run again.
	 */
	private boolean reached = false;

	private int flagCounter = 0;

	/**
	 * The palette passed to id 4's draw calls; update sets it to 10 once the victim is on the
	 * ground.
	 */
	private int paletteIndex = 0;

	/**
	 * The launch offset from the caster for ids 12 to 15, 201 and 202: (7, -7) when the caster
	 * faces 0, otherwise (-8, -7).
	 */
	private int offsetX2;
	private int offsetY2;

	/**
	 * Stores only the first argument and ignores the second. A positive value makes finish apply
	 * the queued hits.
	 */
	public final void setDelay(int delay2, int ignored) {
		this.delay2 = delay2;
	}

	/**
	 * Applies one hit and then calls splitHit with hitCount on the same DamageInfo. Ids 304 and
	 * 401 use it to hit on contact instead of in finish.
	 */
	private void hitAndCount(DamageInfo info) {
		applyHit(info);
		info.splitHit(hitCount);
	}

	/**
	 * For a flashing effect, the first call only resets ticks, clears flashing and timed, and for
	 * id 4 removes the attached effect 50. Otherwise it clears particles and extras, applies the
	 * hits when delay2 is positive, reverts the victim flags set by the constructor, marks the
	 * effect finished and sets ticks to -1.
	 */
	public final void finish() {
		if (!flashing) {
			if (particles.size() > 0) {
				particles.clear();
			}
			if (extras.size() > 0) {
				extras.clear();
			}
			// With affectsAll, every target is hit first, and then every target that was not
			// missed and still exists plays action 3 and gets splitHit. Otherwise only the
			// victim's entry is hit and the victim plays action 3.
			if (delay2 > 0) {
				ObjectList list = targets;
				if (list != null && list.size() != 0) {
					if (affectsAll(id)) {
						for (int i = 0; i < list.size(); i++) {
							applyHit((DamageInfo) list.get(i));
						}
					} else {
						applyHit(DamageInfo.find(list, victim.type, victim.id));
					}
				}
				if (affectsAll(id)) {
					for (int i = 0; i < targets.size(); i++) {
						DamageInfo info;
						GameCanvas0 actor;
						if (!(info = (DamageInfo) targets.get(i)).missed
								&& (actor = GameCanvas0.find(info.type, info.id)) != null) {
							actor.setAction(3);
							info.splitHit(hitCount);
						}
					}
				} else {
					victim.setAction(3);
				}
			}
			switch (id) {
				case 4:
					victim.knockedUp = false;
					break;
				case 5:
					victim.guarding = false;
					break;
				case 6:
					victim.leftAura = false;
					victim.hasAura = false;
					break;
				case 9:
					victim.invisible = false;
					World.addEffect(34, 0, victim.x, victim.y + victim.elevation - 5, victim, 0, 0, 1000);
					break;
				case 11:
					victim.marked = false;
					break;
				case 32:
					victim.restoreForm();
					break;
				case 34:
					victim.boostAttack = false;
					victim.refreshStats();
					break;
				case 35:
					victim.boostDefense = false;
					victim.refreshStats();
					break;
				case 36:
					victim.boostSpeed = false;
					victim.refreshStats();
					break;
				case 37:
					victim.boostCritical = false;
					victim.refreshStats();
					break;
				case 38:
					victim.rightAura = false;
					victim.hasAura = false;
					break;
				case 302:
					victim.charging = false;
					World.addEffect(39, victim.x + (victim.facing == 0 ? 15 : -15), victim.y + victim.elevation, 0, 0);
					break;
				default:
					break;
			}
			finished = true;
			ticks = -1;
			return;
		}
		// a looping effect only stops its loop on the first call
		ticks = 0;
		flashing = false;
		timed = false;
		switch (id) {
			case 4:
				victim.removeEffect(50);
				break;
			default:
				break;
		}
	}

	/**
	 * Ignores a null or missed entry, and any actor that cannot be found or is dead or removed.
	 * For damage above 0 it records the caster as the attacker before Combat.applyDamage, then
	 * shows the amount with style 5 over friendly actors and style 1 otherwise.
	 */
	private void applyHit(DamageInfo info) {
		if (info == null) {
			return;
		}
		if (info.missed) {
			return;
		}
		GameCanvas0 actor;
		if ((actor = GameCanvas0.find(info.type, info.id)) != null && !actor.dead && !actor.removed) {
			if (info.damage > 0) {
				actor.setHitBy((byte) 1, caster);
			}
			Combat.applyDamage(info, actor, caster);
			int style = 1;
			if (actor.friendly) {
				style = 5;
			}
			// With several hits, the number shown is the share per hit: 60 damage with hitCount 5
			// shows 12.
			String text = new StringBuffer().append(info.damage).toString();
			if (hitCount > 1) {
				text = new StringBuffer().append(info.damage / hitCount).toString();
			}
			if (info.damage != 0) {
				World.showText(text, actor.x, actor.y + actor.elevation - actor.height, (byte) style);
			}
			if (info.damage > 0) {
				// HP is lowered only when the entry's remainingHp is below the actor's hp. A
				// multi-hit takes away one share, so five shares of 12 bring hp 100 down to 40; a
				// single hit sets hp straight to remainingHp.
				if (info.remainingHp < actor.hp) {
					if (hitCount > 1) {
						actor.setStat((byte) 0, actor.hp - info.damage / hitCount);
					} else {
						actor.setStat((byte) 0, info.remainingHp);
					}
				}
				actor.onDamaged();
			}
			Combat.finishHit(info);
			return;
		}
	}

	/**
	 * Called once per tick. While inactive it counts idleTimer down and finishes at 0. Otherwise
	 * it increments ticks, wrapping to 0 past 300, ends a timed effect once its lifeTime has
	 * passed, and then runs the per-tick step for the id.
	 */
	public final void update() {
		if (!active2) {
			idleTimer--;
			if (idleTimer <= 0) {
				finish();
			}
			return;
		}
		ticks++;
		if (ticks > 300) {
			ticks = 0;
		}
		// lifeTime is given in tenths of a second
		if (lifeTime > -1 && timed && (Engine.time - startTime) / 100L >= lifeTime) {
			finish();
			return;
		}
		switch (id) {
			// These ids only draw; they end through lifeTime or an outside call to finish.
			case 1:
			case 2:
			case 3:
			case 5:
			case 6:
			case 11:
			case 22:
			case 23:
			case 32:
				return;
			case 4:
				// The effect follows the knocked-up victim's x. After the first finish, the victim
				// jitters 2 pixels left and right each tick until ticks reach delay, and then the
				// effect ends with effect 30.
				if (victim != null && victim.knockedUp) {
					posX = victim.x;
				}
				if (!flashing) {
					if (ticks >= delay) {
						finish();
						World.addEffect(30, posX, posY, 0, direction);
						break;
					}
					victim.x += ticks % 2 == 0 ? 2 : -2;
					break;
				}
				// While flashing and past the delay, an airborne victim falls, with velocity
				// growing by 1 per tick up to 10. When the next step would enter a solid tile, the
				// victim snaps to the tile edge, lands and spawns effect 30 once.
				if (ticks > delay && ActorState.isAirborne(victim.state) && !reached) {
					velocity++;
					if (velocity > 10) {
						velocity = 10;
					}
					if (Engine.map.isSolid(posX, posY + velocity)) {
						victim.y = (victim.y + velocity) / TileMap.tileSize * TileMap.tileSize;
						velocity = 0;
						posY = victim.y;
						reached = true;
						World.addEffect(30, posX, posY, 0, direction);
					} else {
						victim.y += velocity;
						posY = victim.y;
					}
				}
				if (!ActorState.isAirborne(victim.state)
						|| ActorState.isAirborne(victim.state) && Engine.map.isSolid(posX, posY)) {
					paletteIndex = 10;
					flagCounter = 0;
				}
				return;
			case 7:
				this.posX = victim.x;
				this.posY = victim.y + victim.elevation;
				return;
			case 8:
				if (ticks > duration) {
					finish();
				}
				return;
			case 10: {
				int baseY = victim.y + victim.elevation;
				floatOffset++;
				if (floatOffset > 20) {
					floatOffset = -victim.height / 2;
				}
				posX = victim.x;
				posY = baseY + floatOffset;
				return;
			}
			case 12: {
				// Moves towards the target and, on arrival, spawns effect 0 and switches to phase
				// 1. swingStep cycles through the right or left swing table by caster facing, and
				// the effect ends once it has arrived with no particles left.
				int savedSprite = spriteId;
				if (phase == 0) {
					moveTowards(targetX, targetY);
					if (posX == targetX && posY == targetY) {
						World.addEffect(0, posX, posY, 0, direction);
						arrived = true;
						particles.clear();
						phase = 1;
					}
				}
				if (swingStep > swingDirsRight.length - 1) {
					swingStep = 0;
				}
				if (caster.facing == 0) {
					direction = swingDirsRight[swingStep];
				} else {
					direction = swingDirsLeft[swingStep];
				}
				partOffsetX = partOffsets[direction][0];
				partOffsetY = partOffsets[direction][1];
				effectDirection = caster.facing;
				spriteId = savedSprite;
				// Each swing frame lasts two ticks.
				currentFrame = swingStep / 2;
				effectOffsetX = -14;
				effectOffsetY = -7;
				swingStep++;
				if (arrived && particles.size() == 0) {
					finish();
				}
				return;
			}
			case 13:
			case 201:
				flyTo(targetX, targetY, delay, 21);
				return;
			case 14:
				flyTo(targetX, targetY, delay, 2);
				return;
			case 15:
				if (ticks < duration) {
					advance(delay);
					currentFrame = frameForAngle(angle);
				}
				if (particles.size() == 0 && ticks > duration) {
					World.addEffect(3, victim.x, posY, 0, direction);
					finish();
				}
				spawnTrail(16, posX, posY, 4, 1, direction);
				return;
			case 16:
				// Each drop waits its own delay and then moves, with speedY growing by 1 per tick.
				// It is removed with a splash on liquid, or on solid ground once it is falling and
				// below targetY - 20; the effect ends when none are left.
				for (int i = 0; i < particles.size(); i++) {
					Particle particle = (Particle) particles.get(i);
					particle.ticks++;
					if (particle.ticks >= particle.delay) {
						particle.move();
						particle.speedY++;
						if (Engine.map.isLiquid(particle.x, particle.y)) {
							short effectId = EffectTable.splashId();
							World.addEffect(effectId, particle.x, particle.y, 0, direction);
							particles.removeAt(i);
							i--;
						}
						if (particle.y > particle.targetY - 20 && Engine.map.isSolid(particle.x, particle.y)
								&& particle.speedY > 0) {
							World.addEffect(30, particle.x, particle.y, 0, direction);
							particles.removeAt(i);
							i--;
						}
					}
					if (particles.size() == 0) {
						finish();
					}
				}
				return;
			case 17:
				updateVolley();
				break;
			case 18:
				// After the delay, the bolt end is recomputed every tick from the heading and
				// distance to the victim, so the bolt tracks a moving victim.
				if (ticks > delay) {
					int startX = posX;
					int startY = posY;
					int heading = MathUtil.angle(victim.x - startX, victim.y - startY);
					int distance = MathUtil.abs(GameCanvas0.distance(startX, startY, victim.x, victim.y));
					endX = startX + MathUtil.cos(heading) * distance / 1000;
					endY = startY + MathUtil.sin(heading) * distance / 1000;
					buildBolt(startX, startY, endX, endY, true, 30);
				}
				if (ticks > duration) {
					World.addEffect(126, victim.x, victim.y + victim.elevation - 5, 0, 0);
					finish();
				}
				return;
			case 19:
				// Ids 19 and 20 are one-shot: they spawn their effects on the first update and
				// finish at once.
				World.addEffect(23, victim.x, victim.y + victim.elevation - victim.height / 2, 0, 0);
				finish();
				return;
			case 20:
				World.addEffect(34, 0, victim.x, victim.y + victim.elevation - 5, victim, 0, 0, 1000);
				for (int i = 0; i < targets.size(); i++) {
					GameCanvas0 actor = DamageInfo.actorAt(targets, i);
					World.addEffect(23, actor.x, actor.y + actor.elevation - actor.height / 2, 0, 0);
				}
				finish();
				return;
			case 21:
				if (ticks > duration) {
					finish();
				}
				return;
			case 28:
			case 29:
			case 30:
			case 31:
				// Flies with the id's animOffset and leaves a trail of the id's animId effect each
				// tick.
				flyTo(targetX, targetY, delay, animOffset);
				spawnTrail(animId, posX, posY, 4, 1, direction);
				return;
			case 50:
				if (flashing) {
					// While flashing, ticks is pulled back so the frame index stays at 2 or below,
					// and in the first half of every 30 engine frames it resets to frameInterval.
					// After the first finish the animation plays through once and ends: 6 frames
					// at interval 4 end after 24 ticks.
					if (ticks / frameInterval % animation.frameCount > 2) {
						ticks--;
					}
					if (Engine.frame % 30 < 15) {
						ticks = frameInterval;
						break;
					}
				} else if (ticks >= animation.frameCount * frameInterval) {
					finish();
				}
				return;
			case 100:
				// Flies down, pushing an airborne victim down with it while the victim is above
				// the object. On arrival it spawns effect 52 and restarts ticks, then ends 3 ticks
				// later with effect 132.
				if (!arrived) {
					flyTo(targetX, targetY, delay, -1);
					if (ActorState.isAirborne(victim.state) && posY > victim.y) {
						victim.y = posY;
					}
					if (posX == targetX && posY == targetY) {
						World.addEffect(52, posX, posY, 0, 0);
						arrived = true;
						ticks = 0;
						break;
					}
				} else if (ticks > 2) {
					World.addEffect(132, posX, posY, 0, 0);
					finish();
				}
				return;
			case 101:
				updateVolley();
				return;
			case 102:
				flyTo(targetX, targetY, 0, 118);
				return;
			case 103:
				flyTo(targetX, targetY, 0, -1);
				return;
			case 104:
				if (ticks > duration) {
					finish();
					World.addEffect(136, posX, posY, 0, 0);
				}
				return;
			case 105:
				// Ids 105 and 106 are one-shot: one effect on the caster, one on each target that
				// is still found, then finish.
				World.addEffect(129, caster.x, caster.y + caster.elevation - caster.height / 2, 0, 0);
				for (int i = 0; i < targets.size(); i++) {
					DamageInfo info;
					GameCanvas0 actor;
					if ((actor = GameCanvas0.find((info = (DamageInfo) targets.get(i)).type, info.id)) != null) {
						World.addEffect(119, actor.x, actor.y + actor.elevation - actor.height / 2, 0, 0);
					}
				}
				finish();
				return;
			case 106:
				World.addEffect(148, caster.x, caster.y + caster.elevation - caster.height / 2, 0, 0);
				for (int i = 0; i < targets.size(); i++) {
					DamageInfo info;
					GameCanvas0 actor;
					if ((actor = GameCanvas0.find((info = (DamageInfo) targets.get(i)).type, info.id)) != null) {
						World.addEffect(118, actor.x, actor.y + actor.elevation - actor.height / 2, 0, 0);
					}
				}
				finish();
				return;
			case 202:
				flyTo(targetX, targetY, delay, 21);
				return;
			case 203:
			case 204: {
				this.posX = victim.x;
				posY = victim.y + victim.elevation - victim.height / 2;
				int effectId = 118;
				if (id == 204) {
					effectId = 123;
				}
				World.addEffect(effectId, posX, posY, 0, 0);
				finish();
				return;
			}
			case 205:
				// Has no end condition of its own; it runs until lifeTime or an outside finish.
				if (Engine.frame % 20 == 0) {
					World.addEffect(141, 0, caster.x, caster.y + caster.elevation + caster.elevation - 10, 0, 0);
				}
				return;
			case 304:
				flyTo(targetX, targetY, -1, -1);
				for (int i = 0; i < targets.size(); i++) {
					DamageInfo info;
					if (!(info = (DamageInfo) targets.get(i)).missed) {
						GameCanvas0 actor;
						if ((actor = GameCanvas0.find(info.type, info.id)) == null) {
							continue;
						}
						// A target counts as hit when a 20 by 20 box at the projectile overlaps
						// its body; frame 1 switches the drawn frame after contact.
						if (MathUtil.intersects(posX, posY, 20, 20, actor.x, actor.y, actor.width, actor.height)) {
							World.addEffect(0, actor.x, posY, 0, 0);
							actor.setAction(3);
							hitAndCount(info);
							frame = 1;
						}
					}
				}
				// The arrival check runs once per tick, after all targets have been tested.
				if (posX == targetX) {
					World.addEffect(0, posX, posY, 0, 0);
					finish();
				}
				return;
			case 401:
				// Particles steer towards the victim until their duration. On the first tick past
				// it, each one is removed, spawns effect 16, makes the victim play action 3 and
				// deals one share through hitAndCount.
				for (int i = 0; i < particles.size(); i++) {
					Particle particle = (Particle) particles.get(i);
					particle.ticks++;
					if (particle.ticks < particle.duration) {
						SkillEffect3.steerParticle(particle.turnRate, victim, particle);
						particle.frame = 0;
					}
					if (particle.ticks > particle.duration) {
						particles.remove(particle);
						i--;
						World.addEffect(16, victim.x, particle.y, 0, direction);
						victim.setAction(3);
						hitAndCount(DamageInfo.find(targets, victim.type, victim.id));
					}
					if (particles.size() == 0) {
						finish();
					}
				}
				return;
			case 402:
				// Ends on the first tick after an outside finish has stopped the flashing loop.
				if (!flashing) {
					World.addEffect(40, victim.x, victim.y + victim.elevation - victim.height / 2, 0, 0);
					finish();
				}
				return;
			case 403:
			case 405:
			case 406: {
				this.posX = victim.x;
				posY = victim.y + victim.elevation - victim.height / 2;
				int effectId = 118;
				if (id == 406) {
					effectId = 126;
				}
				World.addEffect(effectId, posX, posY, 0, 0);
				finish();
				return;
			}
			case 404:
				// Spawns effect 122 on every third engine frame during the first 10 ticks and
				// effect 129 at tick 24, then ends after duration.
				if (ticks < 10 && Engine.frame % 3 == 0) {
					World.addEffect(122, posX, posY, 0, 0);
				}
				if (ticks == 24) {
					World.addEffect(129, posX, posY, 0, 0);
				}
				if (ticks > duration) {
					finish();
				}
				return;
			case 407:
				if (ticks > duration) {
					finish();
				}
				return;
			default:
				break;
		}
	}

	/**
	 * Draws by id, using ticks to pick the animation frame. Nothing is drawn while inactive, and
	 * ids without a case draw nothing.
	 */
	public final void paint(GraphicsContext g) {
		if (!active2) {
			return;
		}
		switch (id) {
			case 1:
			case 2:
			case 3:
			case 5:
			case 11:
			case 32:
				animation.draw(ticks / frameInterval % animation.frameCount, victim.x,
						victim.y + victim.elevation - victim.height - 5, 0, 33, g);
				return;
			case 4:
				// While flashing, frame 0 blinks on even ticks until 3 ticks before the delay, and
				// frames 1 and 2 alternate after that. Once the loop stops the order reverses:
				// frames alternate until 5 ticks before the delay, then frame 0 blinks.
				if (flashing) {
					if (ticks >= delay - 3) {
						animation.draw(ticks / frameInterval % 2 == 0 ? 1 : 2, posX, posY, 0, paletteIndex, 0, 33, g);
						break;
					}
					if (ticks % 2 == 0) {
						animation.draw(0, posX, posY, 0, paletteIndex, 0, 33, g);
						break;
					}
				} else {
					if (ticks < delay - 5) {
						animation.draw(ticks / frameInterval % 2 == 0 ? 1 : 2, posX, posY, 0, paletteIndex, 0, 33, g);
						break;
					}
					if (ticks % 2 == 0) {
						animation.draw(0, posX, posY, 0, paletteIndex, 0, 33, g);
					}
				}
				return;
			case 6: {
				// Drawn 5 pixels above a victim whose id is 1 and 10 pixels above any other. It
				// shifts 10 pixels left while the right aura (id 38) is also active, so the two
				// auras sit side by side.
				int lift = 5;
				if (victim.id != 1) {
					lift = 10;
				}
				int shift = 0;
				if (victim.rightAura) {
					shift = -10;
				}
				animation.draw(ticks / frameInterval % animation.frameCount, victim.x + shift,
						victim.y + victim.elevation - victim.height - lift, 0, 33, g);
				return;
			}
			case 7:
				animation.draw(ticks / frameInterval % animation.frameCount, victim.x, victim.y + 5, 0, 33, g);
				if (Engine.frame % 20 == 0) {
					World.addEffect(31, victim.x, victim.y + 5, layer, 0);
				}
				return;
			case 8:
				if (ticks >= delay) {
					drawPair(g, animation, victim.x, victim.y, subAnimation);
				}
				return;
			case 10:
				// Drawn only while floatOffset is below 5, so the rising loop is hidden for its
				// last steps up to 20.
				if (floatOffset < 5) {
					animation.draw(ticks / frameInterval % animation.frameCount, posX, posY, 0, 33, g);
				}
				return;
			case 12:
				if (ticks >= delay && spriteId != -1) {
					EquipmentRenderer.draw(g, spriteId, posX + partOffsetX, posY + partOffsetY, direction, 0);
					subAnimation.draw(currentFrame, posX + effectOffsetX, posY + effectOffsetY, effectDirection, g);
				}
				return;
			case 13:
			case 201:
				drawProjectile(g, animation, currentFrame, posX, posY, 3, false);
				return;
			case 14:
				drawProjectile(g, animation, currentFrame, posX, posY, 3, false);
				return;
			case 15:
				drawProjectile(g, animation, currentFrame, posX, posY, 3, false);
				return;
			case 16:
				for (int i = 0; i < particles.size(); i++) {
					Particle particle;
					if ((particle = (Particle) particles.get(i)).ticks >= particle.delay && animation != null) {
						animation.draw(particle.frame, particle.x, particle.y, 0, 33, g);
					}
				}
				return;
			case 17:
				drawVolley(g);
				return;
			case 18:
				if (ticks >= delay) {
					if (animation != null) {
						animation.draw(ticks / 2 % animation.frameCount, posX, posY, 5, 3, g);
					}
					drawBolt(g, -2560, -1);
				}
				return;
			case 22:
				drawSides(g);
				return;
			case 23:
				drawOnTarget(g, false);
				return;
			case 28:
			case 29:
			case 30:
			case 31:
				drawProjectile(g, animation, currentFrame, posX, posY, 3, false);
				return;
			case 38: {
				// Mirrors id 6: the same lift rule, shifted 10 pixels right while the left aura is
				// also active.
				int lift = 5;
				if (victim.id != 1) {
					lift = 10;
				}
				int shift = 0;
				if (victim.leftAura) {
					shift = 10;
				}
				animation.draw(ticks / frameInterval % animation.frameCount, victim.x + shift,
						victim.y + victim.elevation - victim.height - lift, 0, 33, g);
				return;
			}
			case 39:
				drawOnTarget(g, false);
				break;
			case 50:
				animation.draw(ticks / frameInterval % animation.frameCount, victim.x, victim.y, 0, 33, g);
				return;
			case 55:
				if (Engine.frame % 20 == 0) {
					World.addEffect(205, victim.x, victim.y, layer, 0);
					World.addEffect(31, victim.x, victim.y + 5, layer, 0);
				}
				if (Engine.frame % 50 == 0) {
					World.addEffect(205, victim.x - 10, victim.y, layer, 0);
					World.addEffect(205, victim.x + 10, victim.y, layer, 0);
				}
				return;
			case 100:
				if (ticks < duration) {
					animation.drawOverlay(0, posX, posY, 0, 33, g);
				}
				return;
			case 101:
				drawVolley(g);
				return;
			case 102:
				if (ticks >= delay) {
					animation.draw(ticks / 2 % animation.frameCount, posX, posY, direction, 3, g);
				}
				return;
			case 103:
				if (ticks >= delay) {
					animation.draw(ticks / 2 % animation.frameCount, posX, posY, direction, 3, g);
				}
				return;
			case 104: {
				// Example with 8 frames: ticks 0 to 23 cycle through the frames, and from tick 24
				// frame 7 stays until the duration ends.
				int frameNo = ticks / 3 % animation.frameCount;
				// hold the last frame once the animation has played through
				if (ticks >= animation.frameCount * 3) {
					frameNo = animation.frameCount - 1;
				}
				if (ticks <= duration) {
					animation.draw(frameNo, posX, posY, direction, 33, g);
				}
				return;
			}
			case 202:
				// Three copies of the projectile, offset 5 pixels ahead, above and below, make a
				// spread shot.
				drawProjectile(g, animation, currentFrame, posX + (direction == 0 ? 5 : -5), posY, 3, false);
				drawProjectile(g, animation, currentFrame, posX, posY - 5, 3, false);
				drawProjectile(g, animation, currentFrame, posX, posY + 5, 3, false);
				return;
			case 301:
				drawOnTarget(g, true);
				return;
			case 303:
				drawSides(g);
				return;
			case 304:
				animation.draw(frame, posX, posY, direction, 3, g);
				return;
			case 401:
				for (int i = 0; i < particles.size(); i++) {
					Particle particle;
					(particle = (Particle) particles.get(i)).animation.draw(particle.frame, particle.x, particle.y, 0, 3, g);
				}
				return;
			case 402:
				if (ticks > delay) {
					animation.drawOverlay(ticks / frameInterval % 2, victim.x, victim.y + 5, 0, 33, g);
				}
				return;
			case 404:
				if (ticks < duration) {
					// From tick 20 the main animation is drawn. Before that the charge animations
					// are drawn, and their frame cycles until tick 10 and then stays at 0.
					if (ticks >= 20) {
						if (animation != null) {
							animation.draw(ticks / 2 % animation.frameCount, posX, posY, 5, 3, g);
							break;
						}
					} else {
						int frameNo = ticks / 2 % animation.frameCount;
						if (ticks > 10) {
							frameNo = 0;
						}
						// alternate between the two charge animations every frame
						if (Engine.frame % 2 == 0) {
							if (subAnimation != null) {
								subAnimation.draw(frameNo, posX, posY, 5, 3, g);
								break;
							}
						} else if (extraAnimation != null) {
							extraAnimation.draw(frameNo, posX, posY, 5, 3, g);
						}
					}
				}
				return;
			case 407:
				if (ticks >= delay) {
					drawPair(g, animation, victim.x, victim.y, subAnimation);
				}
				return;
			default:
				break;
		}
	}

	/**
	 * Draws the animation over the victim's position; with withSmoke (id 301) it also spawns
	 * effect 205 every 20th engine frame.
	 */
	private void drawOnTarget(GraphicsContext g, boolean withSmoke) {
		animation.drawOverlay(ticks / frameInterval % animation.frameCount, victim.x, victim.y, 0, 33, g);
		if (withSmoke && Engine.frame % 20 == 0) {
			World.addEffect(205, victim.x, victim.y, layer, 0);
		}
	}

	/**
	 * Two mirrored copies, 10 pixels outside each side of the victim, with direction 2 on the left
	 * and 0 on the right.
	 */
	private void drawSides(GraphicsContext g) {
		animation.drawOverlay(ticks / frameInterval % animation.frameCount, victim.x - victim.width / 2 - 10, victim.y, 2, 33, g);
		animation.drawOverlay(ticks / frameInterval % animation.frameCount, victim.x + victim.width / 2 + 10, victim.y, 0, 33, g);
	}

	// Spawns projectiles above the caster that rain down around the target.
	private void spawnVolley() {
		// Both the volley length and each particle's lifetime; updateVolley removes particles and
		// ends the effect against it.
		this.duration = 60;
		animation = new Animation(196);
		// The start x is offset 10 to 20 pixels from the caster, or from the pinned position by
		// backDirection; the offset is negative when the caster faces 0 or backDirection is 0.
		if (!hasFixedPos) {
			posX = caster.x + (caster.facing == 0 ? -MathUtil.randomRange(10, 20) : MathUtil.randomRange(10, 20));
		} else {
			posX += backDirection == 0 ? -MathUtil.randomRange(10, 20) : MathUtil.randomRange(10, 20);
		}
		posY = Camera.instance.top;
		int count;
		// spread is half of count times a 20 to 30 spacing and centres the landing points on the
		// victim. Example: 4 particles with spacing 24 give spread 48, and for direction 0 the
		// landing x runs from victim.x - 48 upwards by about 20 per particle.
		int spread = (count = MathUtil.randomRange(3, 5)) * MathUtil.randomRange(20, 30) / 2;
		for (int n = 0; n < count; n++) {
			Particle particle;
			(particle = new Particle()).direction = posX > victim.x ? 2 : 0;
			particle.x = posX + MathUtil.randomRange(20, 30) * (particle.direction == 0 ? 1 : -1);
			particle.y = posY - MathUtil.randomRange(20, 30);
			particle.frame = MathUtil.randomRange(0, 3);
			particle.speed = MathUtil.randomRange(7, 10);
			// A frame 0 particle moves faster (10 to 13 instead of 7 to 10), and updateVolley
			// gives it impact effect 134 instead of 133.
			if (particle.frame == 0) {
				particle.speed = MathUtil.randomRange(10, 13);
			}
			particle.targetX = victim.x + (particle.direction == 0 ? n * MathUtil.randomRange(20, 21) - spread
					: n * -MathUtil.randomRange(20, 21) + spread);
			particle.targetY = victim.y;
			launchParticle(particle.speed, null, false, particle);
			particle.duration = this.duration;
			particles.add(particle);
		}
	}

	/**
	 * Advances every volley particle and removes each one with an impact effect when it lands near
	 * its target, comes within one speed step of the target, or outlives its duration. The second
	 * check is skipped while the victim is locked. The effect ends once every particle is gone or
	 * ticks pass duration.
	 */
	private void updateVolley() {
		for (int i = 0; i < particles.size(); i++) {
			Particle particle;
			if ((particle = (Particle) particles.get(i)) != null) {
				boolean inFlight = true;
				// A particle within 20 pixels of its target that would hit ground next step lands
				// on the tile edge and is removed; inFlight false keeps the later check from
				// removing it a second time.
				if (MathUtil.abs(particle.x - particle.targetX) < 20 && MathUtil.abs(particle.y - particle.targetY) < 20
						&& Engine.map.isSolid(particle.x + particle.speedX, particle.y + particle.speedY)) {
					// snap to the ground tile it hit
					particle.y = (particle.y + particle.speedY) / TileMap.tileSize * TileMap.tileSize;
					particle.speedY = 0;
					particle.ticks = particle.duration;
					inFlight = false;
					int effectId = 133;
					if (particle.frame == 0) {
						effectId = 134;
					}
					int landY = particle.y;
					World.addEffect(effectId, particle.x, landY, 0, 0);
					particles.remove(particle);
					i--;
				}
				particle.update();
				if (inFlight && !victim.locked && (MathUtil.abs(particle.x - particle.targetX) < MathUtil.abs(particle.speed)
						&& MathUtil.abs(particle.y - particle.targetY) < MathUtil.abs(particle.speed)
						|| particle.ticks > particle.duration)) {
					int effectId = 133;
					if (particle.frame == 0) {
						effectId = 134;
					}
					int impactY = inFlight ? particle.targetY : particle.y;
					World.addEffect(effectId, particle.x, impactY, 0, 0);
					particles.remove(particle);
					i--;
				}
			}
		}
		if (particles.size() == 0 || ticks > this.duration) {
			finish();
		}
	}

	/**
	 * The frame index adds 0 or 4 on alternating pairs of particle ticks: particle frame 1 at
	 * ticks 2 and 3 draws frame 5. Nothing is drawn once ticks reach duration.
	 */
	private void drawVolley(GraphicsContext g) {
		if (ticks < duration) {
			for (int i = 0; i < particles.size(); i++) {
				Particle particle = (Particle) particles.get(i);
				animation.drawOverlay(particle.frame + (particle.ticks / 2 % 2 << 2), particle.x, particle.y,
						particle.direction, 3, g);
			}
			return;
		}
	}
}
