/*
 * Animates and draws a layer of ambient sprites whose behaviour is chosen by `kind`, and each
 * method has one branch per kind. Each tick, advance may roll a new wind at a random interval. It
 * then recycles sprites that left the camera area through respawn, then moves and animates each
 * sprite for its kind; some kinds also add short-lived splash entries to `particles`. respawn puts
 * a sprite back at a screen edge and, for kinds 0 to 6, resets its frame cycle and draw pass
 * through initAnimation. drawWithMode runs once per pass with a `trans` filter and reads the state
 * advance leaves behind, including the shared `frameIndex`. The static frameTable3 is built by
 * cinitclone in the static initializer and dropped by clears.
 */
package game4;

import app.com.team.sttt.GameCanvas;
import app.com.team.sttt.GameMidlet;

public final class AmbientLayer extends BaseScene {

	/**
	 * Main sprites of the layer; advance recycles them in place through respawn and never removes
	 * them from this list.
	 */
	private ObjectList sprites = new ObjectList();
	/**
	 * Short-lived splash entries made when sprites hit the map; an entry is removed once its age
	 * passes its lifetime and it has already been marked visible.
	 */
	private ObjectList particles = new ObjectList();
	/**
	 * Behaviour selector read by every switch in advance, drawWithMode, respawn and initAnimation;
	 * a value with no case in a switch does nothing in that method.
	 */
	private byte kind;
	/**
	 * Read only by kind 3 in initAnimation, as the upper bound of a streak's length and as its
	 * fall speed.
	 */
	private byte variant;
	/**
	 * Current wind velocity, rerolled whenever timer passes changeEvery and copied into sprites on
	 * that same tick.
	 */
	private int speedX = 0;
	private int speedY;
	/**
	 * Ticks until the next wind change; starting at 0 means the first advance call rolls one at
	 * once, since timer becomes 1.
	 */
	private int changeEvery = 0;
	private int timer;
	/**
	 * Two rows of frame indices, picked by a sprite's radius; the row length is stored in scale,
	 * and entry (age + alpha) % scale is the frame to show.
	 */
	private static byte[][] frameTable3;
	/**
	 * How far outside the camera rectangle sprites may travel before they are recycled; also the
	 * depth of the edge strips respawn places them in.
	 */
	private int margin;
	/**
	 * Kind 3 only: clock time at which the next run of Effects.togglePause calls starts.
	 */
	private long nextEventTime;
	/**
	 * Ticks elapsed in the current run; a toggle happens on every even tick.
	 */
	private short eventTick;
	/**
	 * Length of the run in toggles, doubled when compared with eventTick; -1 means not chosen yet.
	 */
	private short eventLimit = -1;

	public AmbientLayer(byte type, byte density, int parallaxShift) {
		if (GameMidlet.wideScreen) {
			return;
		}
	}
	/**
	 * Draws the layer for one pass: `trans` -1 draws every sprite, otherwise only those whose
	 * stateFlags equals `trans`, so callers can draw the stateFlags 0 and 1 sprites at different
	 * depths. Kind 7 and the splash loops ignore the filter. Any exception, such as a null
	 * frameTable3 after clears, is printed and ends drawing for this call.
	 */
	public final void drawWithMode(ScaledGraphics g, byte trans) {
		try {
		int i = 0;
		boolean isDraw = false;
		// A `trans` of -1 draws every sprite. Otherwise only the sprites whose `stateFlags` equals
		// `trans` are drawn.
		if (trans == -1) {
			isDraw = true;
		}
		switch (kind) {
		// Every sprite is drawn with the one shared frameIndex, holding the value advance last
		// computed for the final sprite in its kind 0 loop.
		case 0:
			for (i = 0; i < sprites.size(); i++) {
				BaseParticle s = (BaseParticle) sprites.get(i);
				isDraw = s.stateFlags == trans || trans == -1;
				if (isDraw)
					s.weapon.drawFrameFromStart(frameIndex, s.posX, s.posY, 0, 3, g);
			}
			break;
		case 1:
			for (i = 0; i < sprites.size(); i++) {
				BaseParticle s = (BaseParticle) sprites.get(i);
				isDraw = s.stateFlags == trans || trans == -1;
				if (isDraw)
					s.weapon.drawFrameFromStart(s.alpha, s.posX, s.posY, 0, 3, g);
			}
			// Splashes are drawn only until updateParticles marks them visible; frameCount, which
			// is 0 or 1 for edge splashes, moves the image down by one pixel.
			for (i = 0; i < particles.size(); i++) {
				BaseParticle s = (BaseParticle) particles.get(i);
				if (!s.visible) {
					s.weapon.drawFrameFromStart(s.alpha, s.posX, s.posY + s.frameCount, 0, 3, g);
				}
			}
			break;
		case 2:
			for (i = 0; i < sprites.size(); i++) {
				BaseParticle s = (BaseParticle) sprites.get(i);
				isDraw = s.stateFlags == trans || trans == -1;
				if (isDraw && s.weapon != null) {
					// The frame steps once every `phase` ticks and wraps at the image's frame
					// count, e.g. age 13, phase 4 and 3 frames give 13 / 4 = 3, then 3 % 3 = frame
					// 0.
					s.weapon.drawFrameFromStart(s.age / s.phase % s.weapon.frameCount, s.posX, s.posY, 0, 3, g);
				}
			}
			break;
		case 3:
			g.setColor(0xfff2f2f4);
			for (i = 0; i < sprites.size(); i++) {
				BaseParticle s = (BaseParticle) sprites.get(i);
				isDraw = s.stateFlags == trans || trans == -1;
				// Each streak is a line from its position down `frameWidth` pixels, leaning one
				// pixel left at the bottom.
				if (isDraw)
					g.drawThickLine(s.posX, s.posY, s.posX - 1, s.posY + s.frameWidth);
			}
			for (i = 0; i < particles.size(); i++) {
				BaseParticle p = (BaseParticle) particles.get(i);
				if (!p.visible) {
					// radius, set to 0 or 2 when the splash is made, shifts where the frame cycle
					// starts inside the splash image.
					p.weapon.drawFrameFromStart(p.radius + p.age / p.phase % p.weapon.frameCount, p.posX, p.posY, 0, 3, g);
				}
			}
			break;
		case 11:
		case 9:
		case 8:
		case 21:
		case 17:
		case 16:
		case 12:
		case 15:
			for (i = 0; i < sprites.size(); i++) {
				BaseParticle s = (BaseParticle) sprites.get(i);
				isDraw = s.stateFlags == trans || trans == -1;
				if (isDraw) {
					// Sprites outside the view are skipped, using the image width and frame height
					// as their size.
					if (GameScreen.isInView(s.posX, s.posY, s.weapon.width, s.weapon.frameHeight))
						s.weapon.drawFrameFromStart(s.age / s.phase % s.weapon.frameCount, s.posX, s.posY, 0, 3, g);
				}
			}
			break;
		case 19:
		case 20:
			for (i = 0; i < sprites.size(); i++) {
				BaseParticle s = (BaseParticle) sprites.get(i);
				isDraw = s.stateFlags == trans || trans == -1;
				if (isDraw) {
					// These kinds pass `layer` (0 or 2, set by respawn from the travel direction)
					// as the fourth drawing argument where other kinds pass 0.
					if (GameScreen.isInView(s.posX, s.posY, s.weapon.width, s.weapon.frameHeight))
						s.weapon.drawFrameFromStart(s.alpha, s.posX, s.posY, s.layer, 3, g);
				}
			}

			break;
		case 7:
			for (i = 0; i < sprites.size(); i++) {
				final BaseParticle p = (BaseParticle) sprites.get(i);
				// The bolt is shown on ages whose remainder by 5 is 0, 1 or 3, so it flickers; age
				// only advances while the bolt lives (see advance, kind 7).
				if (p.age % 5 < 2 || p.age % 5 == 3) {
					for (int j = 1; j < p.trail.size(); j++) {
						BaseParticle s = (BaseParticle) p.trail.get(j - 1);
						BaseParticle s2 = (BaseParticle) p.trail.get(j);
						g.setColor(0xfffff600);
						// Trail points are stored in thousandths of a pixel, hence the division by
						// 1000; the outer colour is drawn one pixel above and two below, the inner
						// colour at offsets 0 and 1, giving a four-line band.
						g.drawThickLine(s.posX / 1000, s.posY / 1000 - 1, s2.posX / 1000, s2.posY / 1000 - 1);
						g.drawThickLine(s.posX / 1000, s.posY / 1000 + 2, s2.posX / 1000, s2.posY / 1000 + 2);
						g.setColor(0xffffffff);
						g.drawThickLine(s.posX / 1000, s.posY / 1000, s2.posX / 1000, s2.posY / 1000);
						g.drawThickLine(s.posX / 1000, s.posY / 1000 + 1, s2.posX / 1000, s2.posY / 1000 + 1);
					}
					for (int j = 1; j < p.subTrail.size(); j++) {
						BaseParticle s = (BaseParticle) p.subTrail.get(j - 1);
						BaseParticle s2 = (BaseParticle) p.subTrail.get(j);
						// A posX of -1 marks the end of a branch, so no segment is drawn from one
						// branch's end to the next branch's start.
						if (s2.posX != -1 && s.posX != -1) {
							g.setColor(0xfffff600);
							g.drawThickLine(s.posX / 1000, s.posY / 1000, s2.posX / 1000, s2.posY / 1000);
							g.drawThickLine(s.posX / 1000, s.posY / 1000 + 1, s2.posX / 1000, s2.posY / 1000 + 1);
						}
					}
				}
			}
			break;
		case 10:
			for (i = 0; i < sprites.size(); i++) {
				BaseParticle s = (BaseParticle) sprites.get(i);
				isDraw = s.stateFlags == trans || trans == -1;
				if (isDraw) {
					// Kind 10 blinks by clearing `active` on the ticks advance chooses to hide.
					if (s.active && GameScreen.isInView(s.posX, s.posY, s.weapon.width, s.weapon.frameHeight))
						s.weapon.drawFrameFromStart(s.age / s.phase % s.weapon.frameCount, s.posX, s.posY, 0, 3, g);
				}
			}
			break;
		case 22:
		case 23:
		case 18:
			for (i = 0; i < sprites.size(); i++) {
				BaseParticle s = (BaseParticle) sprites.get(i);
				isDraw = s.stateFlags == trans || trans == -1;
				// Kinds 18, 22 and 23 clear active after their one-shot animation ends, which
				// hides them until respawn.
				if (isDraw && s.active) {
					if (GameScreen.isInView(s.posX, s.posY, s.weapon.width, s.weapon.frameHeight))
						s.weapon.drawFrameFromStart(s.alpha, s.posX, s.posY, 0, 3, g);
				}
			}
			break;
		case 13:
		case 14:
			for (i = 0; i < sprites.size(); i++) {
				BaseParticle s = (BaseParticle) sprites.get(i);
				isDraw = s.stateFlags == trans || trans == -1;
				if (isDraw) {
					if (GameScreen.isInView(s.posX, s.posY, s.weapon.width, s.weapon.frameHeight))
						s.weapon.drawFrameFromStart(s.alpha, s.posX, s.posY, 0, 3, g);
				}
			}
			break;
		case 5:
			for (i = 0; i < sprites.size(); i++) {
				BaseParticle s = (BaseParticle) sprites.get(i);
				isDraw = s.stateFlags == trans || trans == -1;
				if (isDraw) {
					s.weapon.drawFrameFromStart(s.age / s.phase % s.weapon.frameCount, s.posX, s.posY, 0, 3, g);
				}
			}
			break;
		case 6:
		case 4:
			for (i = 0; i < sprites.size(); i++) {
				BaseParticle s = (BaseParticle) sprites.get(i);
				isDraw = s.stateFlags == trans || trans == -1;
				if (isDraw) {
					// hitPoints 1 marks a sprite whose frames follow a frameTable3 row instead of
					// a plain cycle; the looked-up index is clamped to the image's last frame.
					if (s.hitPoints == 1) {
						// For example, age 25, alpha 3 and scale 20 read entry (25 + 3) % 20 = 8
						// of the row.
						int age = frameTable3[s.radius][(s.age + s.alpha) % s.scale];
						if (age > s.weapon.frameCount - 1) {
							age = s.weapon.frameCount - 1;
						}
						s.weapon.drawFrameFromStart(age, s.posX, s.posY, 0, 3, g);
					} else {
						s.weapon.drawFrameFromStart(s.age / s.phase % s.weapon.frameCount, s.posX, s.posY, 0, 3, g);
					}
				}
			}
			break;
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Used by kinds 0 and 1. A pass-0 sprite that reaches a blocked or edge cell of the shop
	 * screen map leaves a splash in `particles` and is sent straight back to a screen edge.
	 * `frame` becomes the splash's fixed frame, so the splash keeps the image the sprite had when
	 * it landed.
	 */
	private void emitFragment(BaseParticle p, int frame) {
		// Sprites with stateFlags 1 never collide, so only pass-0 sprites make splashes.
		if (p.stateFlags == 0 && (GameState.shopScreen.isBlockedAt(p.posX, p.posY) || GameState.shopScreen.isEdgeAt(p.posX, p.posY))) {
			BaseParticle frag = new BaseParticle();
			frag.weapon = p.weapon;
			frag.phase = p.phase;
			frag.posX = p.posX;
			frag.posY = p.posY;
			frag.flipped = false;
			// On an edge cell the splash gets radius 6 and flipped set, which makes
			// updateParticles slide it with moveStep until radius is no longer positive.
			if (GameState.shopScreen.isEdgeAt(p.posX, p.posY)) {
				frag.posX = p.posX;
				frag.posY = p.posY;
				frag.radius = 6;
				frag.flipped = true;
			}
			frag.alpha = frame;
			frag.velocityX = p.velocityX;
			frag.velocityY = p.velocityY;
			// tint is the splash lifetime in ticks, compared with age in updateParticles.
			frag.tint = MathUtil.randomRange(60, 100);
			particles.add((BaseParticle) frag);
			// respawn comes last because it overwrites the position and velocity the splash has
			// just copied.
			respawn(p);
		}
	}
	/**
	 * Ages every splash by one tick. A splash lives until age reaches tint; it is then marked
	 * visible, which hides it from drawWithMode, and it is removed on the following tick.
	 */
	private void updateParticles() {
		for (int i = 0; i < particles.size(); i++) {
			BaseParticle p = (BaseParticle) particles.get(i);
			p.age++;
			// Flipped splashes move with moveStep and use up their radius by velocityY per tick,
			// e.g. radius 6 with velocityY 2 stops after three ticks. Once stopped, frameCount is
			// 1 only on frames where GameState.frameCounter is a multiple of 15, giving a brief
			// one-pixel drop when drawn.
			if (p.flipped) {
				if (p.radius > 0) {
					p.moveStep();
					p.radius -= p.velocityY;
				} else if (GameState.frameCounter % 15 == 0) {
					p.frameCount = 1;
				} else {
					p.frameCount = 0;
				}
			}
			if (p.age >= p.tint) {
				if (p.visible) {
					particles.remove(p);
					// Step back so the entry that now fills slot i is still visited after the
					// removal.
					i--;
				} else {
					p.visible = true;
				}

			}

		}
	}
	/**
	 * Runs one tick of the layer: a possible wind change, then recycling of sprites that left the
	 * area, then movement and animation for the kind. Any exception is printed and the rest of the
	 * tick is skipped, leaving sprites partly updated.
	 */
	public final void advance() {
		try {
		timer++;
		boolean isChange = false;
		// A new wind is rolled every 50 to 150 ticks; isChange tells the update switch below to
		// copy speedX and speedY into each sprite on this tick only.
		if (timer > changeEvery) {
			timer = 0;
			changeEvery = MathUtil.randomRange(50, 150);
			switch (kind) {
			case 0:
				speedY = 1;
				speedX = -MathUtil.randomRange(2, 5);
				break;
			case 1:
				speedX = -MathUtil.randomRange(1, 2);
				break;
			case 4:
			case 5:
				speedY = 1;
				speedX = -MathUtil.randomRange(1, 3);
				break;
			case 6:
			case 2:
				speedY = -MathUtil.randomRange(1, 2);
				speedX = MathUtil.randomRange(1, 2);
				break;
			case 3:
				speedX = -MathUtil.randomRange(2, 4);
				break;
			case 12:
			case 15:
			case 16:
			case 17:
			case 21:
				speedX = -MathUtil.randomRange(1, 2);
				// speedY is 1 when t is below 4, -1 when t is exactly 4, and 0 otherwise.
				int t = MathUtil.randomInt(10);
				if (t < 4) {
					speedY = 1;
				} else if (t == 4) {
					speedY = -1;
				} else {
					speedY = 0;
				}
				break;
			default:
				break;
			}
			isChange = true;
		}
		// respawn sprites when off viewport.
		switch (kind) {
		case 0:
		case 1:
		case 4:
		case 5:
		case 8:
		case 9:
		case 11:
		case 12:
		case 15:
		case 16:
		case 17:
		case 19:
		case 20:
		case 21:
			// These kinds drift left or fall, so a sprite is recycled once it passes the left edge
			// or the bottom edge by more than margin.
			for (int i = 0; i < sprites.size(); i++) {
				BaseParticle p = (BaseParticle) sprites.get(i);
				if (p.posX < Screen.sharedA.cameraX - margin) {
					p = respawn(p);
				} else if (p.posY > Screen.sharedA.cameraY + GameCanvas.screenHeight + margin) {
					p = respawn(p);
				}
				// A sprite carried too far right is wrapped back by one screen width plus margin
				// instead of being respawned, e.g. cameraX 0, width 240, margin 20: posX 290
				// exceeds 280 and becomes 30.
				if (p.posX > Screen.sharedA.cameraX + GameCanvas.screenWidth + (margin << 1)) {
					p.posX -= (GameCanvas.screenWidth + margin);
				}
			}
			break;
		case 2:
		case 6:
			for (int i = 0; i < sprites.size(); i++) {
				BaseParticle p = (BaseParticle) sprites.get(i);
				// Kinds 2 and 6 rise to the right, so their exits are the right edge and the top.
				if (p.posX > Screen.sharedA.cameraX + GameCanvas.screenWidth + margin) {
					respawn(p);
				} else if (p.posY < Screen.sharedA.cameraY - margin) {
					respawn(p);
				}
			}
			break;
		case 3:
			for (int i = 0; i < sprites.size(); i++) {
				BaseParticle p = (BaseParticle) sprites.get(i);
				// Only streaks with alpha 0 are recycled; initAnimation sets alpha 0 for this
				// kind.
				if (p.alpha == 0) {
					if (p.posX < Screen.sharedA.cameraX - margin) {
						p = respawn(p);
					} else if (p.posY > Screen.sharedA.cameraY + GameCanvas.screenHeight + margin) {
						p = respawn(p);
					}
					if (p.posX > Screen.sharedA.cameraX + GameCanvas.screenWidth + (margin << 1)) {
						p.posX -= (GameCanvas.screenWidth + margin);
					}
				}
			}
			break;
		case 10:
			for (int i = 0; i < sprites.size(); i++) {
				BaseParticle p = (BaseParticle) sprites.get(i);
				if (p.posX < Screen.sharedA.cameraX - margin) {
					p = respawn(p);
				} else if (p.posY > Screen.sharedA.cameraY + GameCanvas.screenHeight + margin) {
					p = respawn(p);
				}
				// Kind 10 sprites also have a lifetime: they respawn once age passes tint +
				// hitPoints, even while on screen.
				if (p.age > p.tint + p.hitPoints) {
					p = respawn(p);
				}
				if (p.posX > Screen.sharedA.cameraX + GameCanvas.screenWidth + (margin << 1)) {
					p.posX -= (GameCanvas.screenWidth + margin);
				}
			}
			break;
		case 13:
		case 14:
			for (int i = 0; i < sprites.size(); i++) {
				BaseParticle p = (BaseParticle) sprites.get(i);
				// A sprite is recycled only after it has been seen in view once (visible) and then
				// left it. The side it left on sets layer: 0 past the left, 2 past the right.
				// respawn then places layer-0 sprites to the right of the screen and the others to
				// the left; a sprite between the two thresholds keeps its old layer.
				if (!GameScreen.isInView(p.posX, p.posY, p.weapon.width, p.weapon.frameHeight)) {
					if (p.visible) {
						if (p.posX < Screen.sharedA.cameraX - margin - GameCanvas.halfWidth) {
							p.layer = 0;
						}
						if (p.posX > Screen.sharedA.cameraX + margin + GameCanvas.halfWidth) {
							p.layer = 2;
						}
						respawn(p);
					}
				}
			}
			break;
		case 18:
		case 22:
		case 23:
			for (int i = 0; i < sprites.size(); i++) {
				BaseParticle p = (BaseParticle) sprites.get(i);
				// Here visible means the one-shot animation has finished and its wait has passed,
				// so the sprite restarts elsewhere.
				if (p.visible) {
					respawn(p);
				}
			}
			break;
		}
		switch (kind) {
		case 0:
			for (int i = 0; i < sprites.size(); i++) {
				BaseParticle p = (BaseParticle) sprites.get(i);
				if (isChange) {
					p.velocityX = speedX;
					p.velocityY = speedY;
				}
				// Wind is set before p.advance here, unlike kinds 12 to 21, which set it after.
				p.advance();
				// A random roll may move the sprite onto the second table row; from there it may
				// return to the first row when age equals 7 and a further roll allows. scale is
				// updated each time so the modulo stays inside the chosen row.
				if (p.radius == 0 && MathUtil.randomInt(80) == 0) {
					p.radius = 1;
					p.scale = frameTable3[p.radius].length;
				} else if (p.radius == 1 && p.age == 7 && MathUtil.randomInt(3) == 0) {
					p.radius = 0;
					p.scale = frameTable3[p.radius].length;
				}

				// The result goes into the shared frameIndex that drawWithMode uses, clamped to
				// the image's last frame.
				frameIndex = frameTable3[p.radius][(p.age + p.alpha) % p.scale];
				if (frameIndex > p.weapon.frameCount - 1) {
					frameIndex = p.weapon.frameCount - 1;
				}
				emitFragment(p, frameIndex);
			}
			updateParticles();
			break;
		case 1:
			for (int i = 0; i < sprites.size(); i++) {
				BaseParticle p = (BaseParticle) sprites.get(i);
				if (isChange) {
					p.velocityX = speedX;
					// On a wind change each sprite rolls separately to switch its fall speed
					// between 1 and 2, so the sprites do not all fall alike.
					if (p.velocityY == 1 && MathUtil.randomInt(30) == 0) {
						p.velocityY = 2;
					} else {
						if (MathUtil.randomInt(10) == 0 && p.velocityY != 1) {
							p.velocityY = 1;
						}
					}
				}
				p.advance();
				emitFragment(p, p.alpha);
			}
			updateParticles();
			break;
			case 2:
			for (int i = 0; i < sprites.size(); i++) {
				BaseParticle p = (BaseParticle) sprites.get(i);
				if (isChange) {
					p.velocityX = speedX;
					p.velocityY = speedY;
				}
				p.advance();
			}
			break;
		case 3:
			final int intervalUp = 5;
			final int intervalDown = 15;
			// Timed effect. While the clock is past nextEventTime, each tick counts eventTick and
			// toggles the pause on even ticks. When eventTick reaches twice eventLimit, the next
			// run is scheduled 5 to 15 seconds ahead. Because nextEventTime starts at 0 and
			// eventLimit at -1, the first tick only sets eventTick to 1, which already meets the
			// limit of -2, and schedules the first run.
			if ((GameState.frameTimeMillis - nextEventTime) > 0) {
				eventTick++;
				if (eventTick % 2 == 0) {
					Effects.togglePause();
				}
				if (eventTick >= (eventLimit << 1)) {
					nextEventTime = GameState.frameTimeMillis + (MathUtil.randomRange(intervalUp * 1000, intervalDown * 1000));
					eventTick = 0;
					eventLimit = -1;
				}
			} else {
				if (eventLimit == -1) {
					// Between runs the limit is rolled once and raised to at least 3, e.g. a roll
					// of 1 becomes 3, giving toggles at eventTick 2, 4 and 6.
					eventLimit = (short) MathUtil.randomInt(5);
				}
				if (eventLimit < 3) {
					eventLimit = 3;
				}
			}

			for (int i = 0; i < sprites.size(); i++) {
				BaseParticle p = (BaseParticle) sprites.get(i);
				if (isChange) {
					p.velocityX = speedX;
				}
				p.advance();
				// Works like emitFragment but tests water instead of blocked cells. The splash
				// sits 5 pixels above the hit point, or 2 below it on an edge, with a frame offset
				// (radius) of 0 or 2.
				if (p.stateFlags == 0 && (GameState.shopScreen.isWaterAt(p.posX, p.posY) || GameState.shopScreen.isEdgeAt(p.posX, p.posY))) {
					final BaseParticle frag = new BaseParticle();
					frag.weapon = p.weapon;
					frag.phase = p.phase;
					frag.posX = p.posX;
					frag.posY = p.posY - 5;
					if (GameState.shopScreen.isEdgeAt(p.posX, p.posY)) {
						frag.posY = p.posY + 2;
					}
					frag.alpha = 1;
					frag.radius = (MathUtil.randomInt(4) == 0 ? 0 : 1) << 1;
					particles.add((BaseParticle) frag);
					respawn(p);
				}
			}
			for (int i = 0; i < particles.size(); i++) {
				BaseParticle p = (BaseParticle) particles.get(i);
				p.age++;
				// Kind 3 splashes use a fixed lifetime of 6 ticks instead of tint: drawn at ages 1
				// to 5, marked visible at 6, removed on the next tick.
				if (p.age >= 6) {
					if (p.visible) {
						particles.remove(p);
						i--;
					} else {
						p.visible = true;
					}
				}
			}
			break;
		case 4:
		case 6:

			for (int i = 0; i < sprites.size(); i++) {
				BaseParticle p = (BaseParticle) sprites.get(i);
				if (isChange) {
					p.velocityX = speedX;
					p.velocityY = speedY;
				}
				p.advance();
				// Only table-animated sprites (hitPoints 1) switch rows; the others animate from
				// age in drawWithMode.
				if (p.hitPoints == 1) {
					if (p.radius == 0 && MathUtil.randomInt(80) == 0) {
						p.radius = 1;
						p.scale = frameTable3[p.radius].length;
					} else if (p.radius == 1 && p.age == 7 && MathUtil.randomInt(3) == 0) {
						p.radius = 0;
						p.scale = frameTable3[p.radius].length;
					}
				}

			}
			break;
		case 5:
			for (int i = 0; i < sprites.size(); i++) {
				BaseParticle p = (BaseParticle) sprites.get(i);
				if (isChange) {
					p.velocityX = speedX;
					p.velocityY = speedY;
				}
				p.advance();
			}
			break;
		case 7:
			for (int i = 0; i < sprites.size(); i++) {
				BaseParticle p = (BaseParticle) sprites.get(i);
				// lightning fragment
				if (GameState.frameTimeMillis - p.spawnTime > 0) {
					// flipped is set by respawn and means the bolt still has to be built; building
					// happens once, on the first tick after spawnTime.
					if (p.flipped) {
						p.flipped = false;
						p.lifeMax = p.posX; // Đích
						// The target lies straight below the start, 100 to 150 pixels down. The
						// end point is recomputed from angle and distance through the trig tables,
						// whose products are divided by 1000, and is stored in targetY (x) and
						// colorIndex (y).
						p.angle = p.posY + MathUtil.randomRange(100, 150);
						final int angle = MathUtil.atan2Index(p.lifeMax - p.posX, p.angle - p.posY);
						final int r = MathUtil.abs(Actor.distance(p.posX, p.posY, p.lifeMax, p.angle));
						p.targetY = p.posX + MathUtil.cosTable(angle) * r / 1000;
						p.colorIndex = p.posY + MathUtil.sinTable(angle) * r / 1000;
						// tint 10 gives a built bolt ten ticks of life; respawn sets tint to -1,
						// which keeps age from counting until the bolt is built.
						p.tint = 10;
						int srcX = p.posX;
						int srcY = p.posY;
						int dstX = p.targetY;
						int dstY = p.colorIndex;
						final int tiltSpan = 40;
						final int tailDecay = 1;
						int baseX = srcX, baseY = srcY;
						int tiltDir = 0, tiltPattern = 0;
						int cumulativeOffset = 0;
						p.clearTrails();
						// About one main segment per 15 pixels of distance, plus a small random
						// extra; dir picks whether even or odd segments turn one way first.
						int count = Actor.distance(baseX, baseY, dstX, dstY) / 15 + MathUtil.randomInt(3);
						int dir = MathUtil.randomInt(2);
						int angleRad = MathUtil.atan2Index(dstX - baseX, dstY - baseY);
						for (int j = 0; j < count; j++) {
							final BaseParticle s = new BaseParticle();
							if (j == 0) {
								s.posX = baseX * 1000;
								s.posY = baseY * 1000;
							} else {
								final BaseParticle prev = (BaseParticle) p.trail.get(j - 1);
								final int stride = 20 + MathUtil.randomIndex(10);

								int dd = Actor.distance(prev.posX / 1000, prev.posY / 1000, dstX, dstY);
								// When the previous point is within 25 pixels of the target, or on
								// the last planned segment, the bolt snaps to the exact target and
								// stops adding points.
								if (dd < 25 || j == count - 1) {
									s.posX = dstX * 1000;
									s.posY = dstY * 1000;
									p.trail.add((BaseParticle) s);
									break;
								}
								final int biasAngle = angleRad;
								int adjust;
								// Each main segment turns 5 to 40 angle units off the straight
								// line, alternating sides. cumulativeOffset sums these turns; once
								// it goes past 40 either way, the next turn is forced back so the
								// bolt stays near the line.
								if (MathUtil.abs(cumulativeOffset) > tiltSpan) {
									if (cumulativeOffset > 0) {
										adjust = biasAngle - MathUtil.randomRange(5, tiltSpan);
									} else {
										adjust = biasAngle + MathUtil.randomRange(5, tiltSpan);
									}
								} else {
									if (j % 2 == dir) {
										adjust = biasAngle - MathUtil.randomRange(5, tiltSpan);
									} else {
										adjust = biasAngle + MathUtil.randomRange(5, tiltSpan);
									}
								}
								cumulativeOffset += (adjust - biasAngle);
								final int resAngle = MathUtil.wrapAngle(adjust);
								// prev is in thousandths of a pixel, and the table values carry
								// the same factor, so adding cos * stride moves about stride
								// pixels.
								s.posX = (prev.posX + MathUtil.cosTable(resAngle) * stride);
								s.posY = (prev.posY + MathUtil.sinTable(resAngle) * stride);
								// When the roll is below 5, the segment also grows a branch,
								// recorded in subTrail starting from this segment's point.
								if (MathUtil.randomInt(6) < 5) {
									p.subTrail.add((BaseParticle) s);
									new BaseParticle();
									BaseParticle last = s;
									int subBias = 0, subDir = 0;
									final int subJ = MathUtil.randomRange(3, 7);
									// branch segments fan out around the main segment's angle
									for (int k = 0; k < subJ; k++) {
										final int len = 5 + MathUtil.randomIndex(3);
										int subAdd;
										// Branch steps are short (5 plus randomIndex(3)) and
										// zigzag 5 to 36 angle units around the segment's angle.
										if (k % 2 == dir) {
											subAdd = resAngle - MathUtil.randomRange(5, 36);
										} else {
											subAdd = (resAngle + MathUtil.randomRange(5, 36));
										}
										subDir = MathUtil.wrapAngle(subAdd);
										final BaseParticle ss = new BaseParticle();
										ss.posX = (last.posX + MathUtil.cosTable(subDir) * len);
										ss.posY = (last.posY + MathUtil.sinTable(subDir) * len);
										last = ss;
										p.subTrail.add((BaseParticle) ss);
									}
									// The branch's last point is given posX -1 and appended a
									// second time, which closes the branch for the drawing code.
									last.posX = -1;
									p.subTrail.add((BaseParticle) last);
								}
							}

							p.trail.add((BaseParticle) s);
						}
					}
					// Once a bolt is built, age counts up and the sprite is respawned after age
					// passes tint.
					if (p.tint > 0) {
						p.age++;
						if (p.age > p.tint) {
							respawn(p);
						}
					}
				}
			}
			break;
		case 8:
			for (int i = 0; i < sprites.size(); i++) {
				BaseParticle p = (BaseParticle) sprites.get(i);
				p.advance();
				// radius must not be 0 here, or the modulo throws. Every `radius` ticks a new
				// speed (randomIndex(10)) and a new period of 10 to 15 ticks are picked. On other
				// ticks each speed becomes -1 if it was 1, and 1 otherwise, so after a pick such
				// as 7 it settles into a 1, -1, 1 shake.
				if ((p.age % p.radius) == 0) {
					p.velocityX = MathUtil.randomIndex(10);
					p.velocityY = MathUtil.randomIndex(10);
					p.radius = MathUtil.randomRange(10, 15);
				} else {
					p.velocityX = (p.velocityX == 1) ? -1 : 1;
					p.velocityY = (p.velocityY == 1) ? -1 : 1;
				}
			}
			break;
		case 9:
			for (int i = 0; i < sprites.size(); i++) {
				BaseParticle p = (BaseParticle) sprites.get(i);
				p.advance();

				// Every `radius` ticks (100 to 300 after the first switch) the sprite switches
				// between walking and hopping and records its current position; lifeTicks keeps
				// the ground line for hops.
				if ((p.age % p.radius) == 0) {
					p.flipped = !p.flipped;
					p.radius = MathUtil.randomRange(100, 300);
					p.acceleration = p.posX;
					p.lifeTicks = p.posY;
				}

				if (p.flipped) {
					if ((p.age % 4) == 0)
						p.alpha = (p.alpha == 2) ? 3 : 2;
					p.velocityX = 3;
					if (p.velocityY != 0) {
						p.velocityY = 0;
					}
				} else {
					// On the ground line a hop starts with a random forward and upward speed.
					// Gravity then adds 1 per tick, alpha is 0 while rising and 1 while falling,
					// and both speeds are zeroed when the sprite comes back down to the line.
					if (p.posY == p.lifeTicks) {
						p.velocityX = MathUtil.randomRange(3, 5);
						p.velocityY = -MathUtil.randomRange(7, 10);
					}
					p.alpha = (p.velocityY < 0) ? 0 : 1;
					if (p.posY >= p.lifeTicks && p.velocityY > 0) {
						p.velocityX = 0;
						p.velocityY = 0;
					}

					p.velocityY += 1;
				}
			}
			break;
		case 10:
			for (int i = 0; i < sprites.size(); i++) {
				BaseParticle p = (BaseParticle) sprites.get(i);
				p.advance();
				{
					// active starts true each tick. During the first hitPoints ticks, and after
					// age passes tint, the sprite shows only on ticks divisible by 4, so it
					// blinks.
					p.active = true;
					if (p.age < p.hitPoints) {
						if ((p.age % 4) == 0) {
							p.active = true;
						} else {
							p.active = false;
						}
					}
					if (p.age > p.tint) {
						if ((p.age % 4) == 0) {
							p.active = true;
						} else {
							p.active = false;
						}
					}
					// Horizontal movement is also a step on every fourth tick only
					// (randomIndex(10) or randomIndex(4) depending on the branch) and 0 on other
					// ticks.
					if (p.age < p.hitPoints && p.age > p.tint) {
						if ((p.age % 4) == 0)
							p.velocityX = MathUtil.randomIndex(10);
						else
							p.velocityX = 0;
					} else {
						if ((p.age % 4) == 0)
							p.velocityX = MathUtil.randomIndex(4);
						else
							p.velocityX = 0;
					}
				}
			}
			break;
		case 11:
			for (int i = 0; i < sprites.size(); i++) {
				BaseParticle p = (BaseParticle) sprites.get(i);
				p.advance();
				// Kind 11 jitters: new random speeds are picked every tick and used by the next
				// advance call.
				p.velocityX = MathUtil.randomRange(-2, 2);
				p.velocityY = MathUtil.randomRange(-3, 3);
			}
			break;
		case 15:
		case 21:
		case 17:
		case 16:
		case 12:
			for (int i = 0; i < sprites.size(); i++) {
				BaseParticle p = (BaseParticle) sprites.get(i);
				p.advance();
				// Wind is copied after advance here, so a change only takes effect from the next
				// tick.
				if (isChange) {

					p.velocityX = speedX;
					p.velocityY = speedY;
				}
			}
			break;
		case 14:
		case 13:
			for (int i = 0; i < sprites.size(); i++) {
				BaseParticle p = (BaseParticle) sprites.get(i);
				p.moveStep();
				// Idle phase: the sprite shows its last frame until spawnTime, then switches to
				// animating for twice a new expireTime of 1 to 3 seconds.
				if (!p.flipped) {
					p.alpha = p.weapon.frameCount - 1;
					if (GameState.frameTimeMillis - p.spawnTime > 0) {
						p.flipped = true;
						p.expireTime = MathUtil.randomRange(1000, 3000);
						p.spawnTime = GameState.frameTimeMillis + 2L * p.expireTime;
					}
				} else {
					// The animating phase loops age over hitPoints * phase ticks, e.g. hitPoints 3
					// and phase 4 wrap age to 0 after 11; when spawnTime passes, the sprite goes
					// idle for expireTime.
					p.alpha = p.age / p.phase % p.weapon.frameCount;
					p.age++;
					if (p.age > (p.hitPoints * p.phase) - 1) {
						p.age = 0;
					}
					if (GameState.frameTimeMillis - p.spawnTime > 0) {
						p.flipped = false;
						p.spawnTime = GameState.frameTimeMillis + p.expireTime;
					}
				}

				// visible records that the sprite has been on screen, which the recycling switch
				// requires before it respawns the sprite.
				if (GameScreen.isInView(p.posX, p.posY, p.weapon.width, p.weapon.frameHeight)) {
					p.visible = true;
				}
			}
			break;

		case 23:
		case 22:
		case 18:
			for (int j = 0; j < sprites.size(); j++) {
				BaseParticle p = (BaseParticle) sprites.get(j);
				p.moveStep();
				// Plays the animation once over scale * phase ticks, e.g. 5 frames at phase 4 take
				// 20 ticks. Each animating tick pushes spawnTime to now plus expireTime, so the
				// wait is measured from the end. After the last frame, active false hides the
				// sprite; once the wait passes, visible makes the recycling switch respawn it.
				if (!p.visible) {
					p.alpha = p.age / p.phase % p.scale;
					if (p.age > (p.scale * p.phase) - 1) {
						p.active = false;
						if (GameState.frameTimeMillis - p.spawnTime > 0) {
							p.visible = true;
						}
					} else {
						p.age++;
						p.spawnTime = GameState.frameTimeMillis + p.expireTime;
					}
				}
			}
			break;

		case 20:
		case 19:
			for (int j = 0; j < sprites.size(); j++) {
				BaseParticle p = (BaseParticle) sprites.get(j);
				p.moveStep();
				{
					// hitPoints counts ticks since spawnTime passed: ticks 1 to 4 show frame 1,
					// later ticks run the motion, and frame 0 shows from tick 7 on. Before
					// spawnTime the sprite shows frame 0 and the counter is held at 0.
					if (GameState.frameTimeMillis - p.spawnTime > 0) {
						p.hitPoints++;
						if (p.hitPoints > 4) {
							p.age++;
							// At age phase + 1 the sprite bursts to a speed of 3 to 6 in its
							// travel direction (left for layer 0). It rises one pixel every other
							// tick until age reaches scale * phase - 1.
							if (p.age == p.phase + 1) {
								int vel = MathUtil.randomRange(3, 6);
								if (p.layer == 0) {
									p.velocityX = -vel;
								} else {
									p.velocityX = vel;
								}
								p.flipped = true;
							}
							if (p.age >= p.phase + 1 && p.age <= ((p.scale * p.phase) - 1) && p.age % 2 == 0) {
								p.posY--;
							}
							if (p.flipped) {
								// Every 10 ticks the speed drops by one toward 1. Once its size is
								// 1 the run ends: age resets, the speed returns to 1 in the travel
								// direction, and the next run waits 0.2 to 5 seconds.
								if (MathUtil.abs(p.velocityX) > 1) {
									if (p.age % 10 == 0) {
										if (p.layer == 0) {
											p.velocityX++;
											if (p.velocityX > -1) {
												p.velocityX = -1;
											}
										} else {
											p.velocityX--;
											if (p.velocityX < 1) {
												p.velocityX = 1;
											}
										}
									}
								} else {
									p.flipped = false;
									p.spawnTime = GameState.frameTimeMillis + MathUtil.randomRange(200, 5000);
									p.age = 0;
									if (p.layer == 0) {
										p.velocityX = -1;
									} else {
										p.velocityX = 1;
									}
								}
							}

							if (p.hitPoints > 6) {
								p.alpha = 0;
							}
						} else {
							p.alpha = 1;
						}
					} else {
						p.alpha = 0;
						p.hitPoints = 0;
					}
				}
			}
			break;
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Moves a sprite to a new start position for its kind, relative to the camera, and resets
	 * state for that kind. Kinds 0 to 6 then reset their animation through initAnimation; the
	 * other kinds reset age and speeds directly here. Returns the same object it was given.
	 */
	private BaseParticle respawn(BaseParticle p) {
		switch (kind) {
		case 0:
			// A nonzero roll places the sprite in a strip just right of the screen at any height,
			// a zero roll just above the screen; kinds 1, 3, 4 and 5 below use the opposite test.
			if (MathUtil.randomInt(3) != 0) {
				p.posX = Screen.sharedA.cameraX + GameCanvas.screenWidth + MathUtil.randomInt(margin);
				p.posY = Screen.sharedA.cameraY - margin + MathUtil.randomInt(GameCanvas.screenHeight);
			} else {
				p.posX = Screen.sharedA.cameraX + margin + MathUtil.randomInt(GameCanvas.screenWidth);
				p.posY = Screen.sharedA.cameraY - MathUtil.randomInt(margin);
			}
			initAnimation(p);
			break;
		case 7:
			p.posX = Screen.sharedA.cameraX + MathUtil.randomInt(GameCanvas.screenWidth);
			p.posY = Screen.sharedA.cameraY;
			// A positive spawnLimitY fixes the bolt's start height; otherwise the bolt starts at
			// the camera's top.
			if (spawnLimitY > 0) {
				p.posY = spawnLimitY;
			}
			p.spawnTime = GameState.frameTimeMillis + MathUtil.randomRange(2000, 5000) * 1;
			p.flipped = true;
			p.tint = -1;
			p.age = 0;
			p.clearTrails();
			break;
		case 1:
		case 3:
			if (MathUtil.randomInt(3) == 0) {
				p.posX = Screen.sharedA.cameraX + GameCanvas.screenWidth + MathUtil.randomInt(margin);
				p.posY = Screen.sharedA.cameraY - margin + MathUtil.randomInt(GameCanvas.screenHeight);
			} else {
				p.posX = Screen.sharedA.cameraX + margin + MathUtil.randomInt(GameCanvas.screenWidth);
				p.posY = Screen.sharedA.cameraY - MathUtil.randomInt(margin);
			}
			initAnimation(p);
			break;
		case 2:
			p.posX = Screen.sharedA.cameraX + MathUtil.randomInt(GameCanvas.screenWidth);
			p.posY = Screen.sharedA.cameraY - margin + GameCanvas.screenHeight;
			// Each respawn loads a new Sprite from one of two images, chosen by whether
			// randomInt(4) is below 2.
			int hd = MathUtil.randomInt(4);
			if (hd < 2) {
				p.weapon = new Sprite(GameImage.load("/animate/flower_1.png"), 11, 11);
			} else {
				p.weapon = new Sprite(GameImage.load("/animate/flower_0.png"), 11, 11);
			}
			initAnimation(p);
			break;
		case 4:
			if (MathUtil.randomInt(3) == 0) {
				p.posX = Screen.sharedA.cameraX + GameCanvas.screenWidth + MathUtil.randomInt(margin);
				p.posY = Screen.sharedA.cameraY - margin + MathUtil.randomInt(GameCanvas.screenHeight);
			} else {
				p.posX = Screen.sharedA.cameraX + margin + MathUtil.randomInt(GameCanvas.screenWidth);
				p.posY = Screen.sharedA.cameraY - MathUtil.randomInt(margin);
			}
			hd = MathUtil.randomInt(4);
			// hitPoints 1 marks the second image as table-animated, which drawWithMode and advance
			// check; it must be set before initAnimation, which reads it.
			p.hitPoints = 0;
			if (hd < 2) {
				p.weapon = new Sprite(GameImage.load("/animate/leaf_jung.png"), 11, 11);
			} else {
				p.weapon = new Sprite(GameImage.load("/animate/dark_leaf.png"), 11, 11);
				p.hitPoints = 1;
			}
			initAnimation(p);
			break;
		case 5:
			if (MathUtil.randomInt(3) == 0) {
				p.posX = Screen.sharedA.cameraX + GameCanvas.screenWidth + MathUtil.randomInt(margin);
				p.posY = Screen.sharedA.cameraY - margin + MathUtil.randomInt(GameCanvas.screenHeight);
			} else {
				p.posX = Screen.sharedA.cameraX + margin + MathUtil.randomInt(GameCanvas.screenWidth);
				p.posY = Screen.sharedA.cameraY - MathUtil.randomInt(margin);
			}
			initAnimation(p);
			break;
		case 6:
			p.posX = Screen.sharedA.cameraX + MathUtil.randomInt(GameCanvas.screenWidth);
			p.posY = Screen.sharedA.cameraY - margin + GameCanvas.screenHeight;
			hd = MathUtil.randomInt(4);
			p.hitPoints = 0;
			if (hd < 2) {
				p.weapon = new Sprite(GameImage.load("/animate/leaf_violet_0.png"), 11, 11);
			} else {
				p.weapon = new Sprite(GameImage.load("/animate/leaf_violet_1.png"), 11, 11);
				p.hitPoints = 1;
			}
			initAnimation(p);
			break;
		case 8:
		case 9:
			p.posX = Screen.sharedA.cameraX + MathUtil.randomInt(GameCanvas.screenWidth);
			p.posY = Screen.sharedA.cameraY + MathUtil.randomInt(GameCanvas.screenHeight);
			// A positive spawnLimitY replaces the height with a random value below it, measured
			// from 0 rather than from the camera.
			if (spawnLimitY > 0) {
				p.posY = MathUtil.randomInt(spawnLimitY);
			}
			p.age = 0;
			p.velocityY = 0;
			p.velocityX = 0;
			break;
		case 10:
			p.posX = Screen.sharedA.cameraX + MathUtil.randomInt(GameCanvas.screenWidth);
			p.posY = Screen.sharedA.cameraY + MathUtil.randomInt(GameCanvas.screenHeight);
			{
				if (spawnLimitY > 0) {
					p.posY = MathUtil.randomInt(spawnLimitY);
				}
			}
			p.velocityX = 0;
			// The vertical direction comes from the parity of the old hitPoints, so this line must
			// stay before hitPoints is rerolled. After that, hitPoints is the blink-in span and
			// tint the age at which blinking out starts.
			p.velocityY = (p.hitPoints % 2 == 0 ? 1 : -1) * MathUtil.randomInt(2);
			p.age = 0;
			p.hitPoints = MathUtil.randomRange(5, 10);
			p.tint = (p.hitPoints + MathUtil.randomRange(50, 200));
			break;
		case 11:
			p.posX = Screen.sharedA.cameraX + MathUtil.randomInt(GameCanvas.screenWidth);
			p.posY = Screen.sharedA.cameraY + GameCanvas.screenHeight + MathUtil.randomInt(margin);
			if (spawnLimitY > 0) {
				p.posY = MathUtil.randomInt(spawnLimitY);
			}
			p.age = 0;
			p.velocityY = 0;
			p.velocityX = 0;
			break;
		case 23:
		case 22:
		case 18:
			p.posX = Screen.sharedA.cameraX + MathUtil.randomInt(GameCanvas.screenWidth);
			p.posY = Screen.sharedA.cameraY + MathUtil.randomInt(GameCanvas.screenHeight);
			if (spawnLimitY > 0) {
				// With spawnLimitY set, the height is picked between spawnLimitY and the map
				// width.
				p.posY = MathUtil.randomRange(spawnLimitY, GameState.shopScreen.mapWidth);
			}
			p.age = 0;
			p.expireTime = MathUtil.randomRange(1000, 3000);
			p.visible = false;
			p.active = true;
			break;
		case 16:
		case 17:
			p.posX = Screen.sharedA.cameraX + GameCanvas.screenWidth + MathUtil.randomInt(margin);
			p.posY = Screen.sharedA.cameraY + MathUtil.randomInt(GameCanvas.halfHeight);
			if (spawnLimitY > 0) {
				p.posY = MathUtil.randomInt(spawnLimitY);
			}
			p.age = 0;

			p.velocityX = -MathUtil.randomRange(1, 4);
			p.velocityY = -MathUtil.randomRange(1, 2);
			break;
		case 14:
		case 13:
			if (p.layer == 0) {
				// OVERFLOW Sang trái
				p.posX = Screen.sharedA.cameraX + GameCanvas.screenWidth + MathUtil.randomInt(GameCanvas.halfWidth);
			} else {
				p.posX = Screen.sharedA.cameraX - MathUtil.randomInt(GameCanvas.halfWidth);
			}
			if (kind == 13) {
				p.posY = Screen.sharedA.cameraY + MathUtil.randomInt(GameCanvas.screenHeight);
				if (spawnLimitY > 0) {
					p.posY = MathUtil.randomRange(spawnLimitY, Screen.sharedA.cameraY + GameCanvas.screenHeight);
				}
			} else {
				p.posY = Screen.sharedA.cameraY + MathUtil.randomInt(GameCanvas.screenHeight);
				if (spawnLimitY > 0) {
					p.posY = spawnLimitY + MathUtil.randomInt(5);
				}
			}

			// age starts at a random point in the loop so nearby sprites animate out of step;
			// visible false means each sprite must be seen in view again before it can be
			// recycled.
			p.age = MathUtil.randomInt(p.hitPoints);
			p.expireTime = MathUtil.randomRange(1000, 3000);
			p.visible = false;
			break;
		case 12:
			p.posX = Screen.sharedA.cameraX + GameCanvas.screenWidth + MathUtil.randomInt(margin);
			p.posY = Screen.sharedA.cameraY + MathUtil.randomInt(GameCanvas.halfHeight);
			if (spawnLimitY > 0) {
				p.posY = MathUtil.randomInt(spawnLimitY);
			}
			p.age = 0;

			p.velocityX = -MathUtil.randomRange(1, 4);
			p.velocityY = -MathUtil.randomRange(1, 2);
			break;
		case 15:
		case 21:
			p.posX = Screen.sharedA.cameraX + GameCanvas.screenWidth + MathUtil.randomInt(margin);
			p.posY = Screen.sharedA.cameraY + MathUtil.randomInt(GameCanvas.halfHeight);
			if (spawnLimitY > 0) {
				p.posY = MathUtil.randomInt(spawnLimitY);
			}
			p.age = 0;

			// velocityX keeps its value; only the vertical drift is rerolled, to 0 or -1 by
			// parity.
			int t = MathUtil.randomInt(4);
			p.velocityY = t % 2 == 0 ? 0 : -1;
			break;
		case 19:
		case 20:
			p.posY = Screen.sharedA.cameraY + MathUtil.randomInt(GameCanvas.screenHeight);
			if (spawnLimitY > 0) {
				p.posY = MathUtil.randomInt(spawnLimitY);
			}
			// layer records the travel direction: 0 enters from the right moving left, 2 enters
			// from the left moving right.
			if (MathUtil.randomInt(4) % 2 == 0) {
				p.layer = 0;
				// GO LEFT
				p.posX = Screen.sharedA.cameraX + GameCanvas.screenWidth + MathUtil.randomInt(margin);
				p.velocityX = -1;
			} else {
				p.layer = 2; // GO RIGHT
				p.posX = Screen.sharedA.cameraX - MathUtil.randomInt(margin << 1);
				p.velocityX = 1;
			}
			p.age = 0;
			p.flipped = false;
			break;
		}
		return p;
	}

	/**
	 * Sets the animation state of a freshly placed sprite: stateFlags picks the draw pass (0 or
	 * 1), scale the cycle length, phase the ticks per frame, plus a random start frame or age.
	 * Exceptions are dropped silently, and the sprite is returned possibly only partly set.
	 */
	private BaseParticle initAnimation(BaseParticle p) {
		try {
		switch (kind) {
		case 0:
			p.stateFlags = MathUtil.randomInt(2);
			// The sprite starts on the first row unless the roll equals 1; scale becomes the
			// chosen row's length.
			p.radius = MathUtil.randomInt(15) == 1 ? 1 : 0;
			p.scale = frameTable3[p.radius].length;

			p.alpha = MathUtil.randomInt(p.scale);
			break;
		case 1:
			p.stateFlags = MathUtil.randomInt(2);
			p.scale = p.weapon.frameCount;
			p.alpha = MathUtil.randomInt(p.scale);
			p.velocityY = MathUtil.randomInt(10) > 0 ? 1 : 2;
			break;
			case 2:
			p.stateFlags = MathUtil.randomInt(2);
			p.scale = p.weapon.frameCount;
			p.alpha = MathUtil.randomInt(p.scale);
			p.phase = 4;
			break;
		case 3:
			p.stateFlags = MathUtil.randomInt(2);
			// Streak length is between 1 and variant, and fall speed equals variant; alpha 0 is
			// what the kind 3 recycling test requires.
			p.frameWidth = MathUtil.randomRange(1, variant);
			p.velocityY = variant;
			p.alpha = 0;
			p.phase = 3;
			break;

		case 4:
		case 6:
			p.stateFlags = MathUtil.randomInt(2);
			// Table-animated sprites pick their starting row as in kind 0; the others cycle
			// through the image's frames.
			if (p.hitPoints == 1) {
				p.radius = MathUtil.randomInt(15) == 1 ? 1 : 0;
				p.scale = frameTable3[p.radius].length;
			} else {
				p.scale = p.weapon.frameCount;
			}
			p.phase = 4;
			break;
		case 5:
			p.stateFlags = MathUtil.randomInt(2);
			p.scale = p.weapon.frameCount;
			p.alpha = MathUtil.randomInt(p.scale);
			p.phase = 4;
			break;
		case 8:
		case 11:
		case 12:
		case 16:
		case 17:
			p.stateFlags = MathUtil.randomInt(2);
			p.scale = p.weapon.frameCount;
			p.age = MathUtil.randomInt(p.scale);
			p.phase = 4;
			break;
		// Kind 9 shares the setup below and always draws in pass 1.
		case 9:

		case 15:
		case 21:
			p.stateFlags = 1;
			p.scale = p.weapon.frameCount;
			p.age = MathUtil.randomInt(p.scale);
			p.phase = 4;
			break;
		case 10:
			p.stateFlags = MathUtil.randomInt(2);
			p.hitPoints = MathUtil.randomRange(20, 50);
			p.tint = (p.hitPoints + MathUtil.randomRange(50, 200));
			p.scale = p.weapon.frameCount;
			p.age = MathUtil.randomInt(p.scale);
			p.velocityY = (p.hitPoints % 2 == 0 ? 1 : -1);
			p.phase = 4;
			break;
		case 13:
		case 14:
			p.stateFlags = MathUtil.randomInt(2);
			p.scale = p.weapon.frameCount;
			p.age = MathUtil.randomInt(p.hitPoints);
			p.expireTime = MathUtil.randomRange(1000, 3000);
			// flipped true starts the sprite in its animating phase, and the first switch to idle
			// comes after twice expireTime.
			p.spawnTime = GameState.frameTimeMillis + 2L * p.expireTime;
			p.flipped = true;
			p.phase = 4;
			p.visible = false;
			break;
		case 18:
		case 22:
		case 23:
			p.stateFlags = 1;
			p.scale = p.weapon.frameCount;
			p.age = 0;
			p.expireTime = MathUtil.randomRange(1000, 3000);
			p.spawnTime = GameState.frameTimeMillis + 2L * p.expireTime;
			p.phase = 4;
			p.visible = false;
			p.active = true;
			break;
		case 20:
		case 19:
			p.stateFlags = MathUtil.randomInt(2);
			p.scale = p.weapon.frameCount;
			p.age = 0;
			// phase 8 makes each frame last 8 ticks, so the burst in advance starts at age 9; the
			// first run waits 2 to 5 seconds.
			p.phase = 8;
			p.spawnTime = GameState.frameTimeMillis + MathUtil.randomRange(2000, 5000);
			p.flipped = false;
			break;
		}
		} catch (Exception e) {
		}
		return p;
	}

	/**
	 * Drops the static table; cinitclone must run again before any kind 0, 4 or 6 sprite is
	 * animated or drawn from a table row.
	 */
	public static void clears() {
		frameTable3 = null;
	}

	/**
	 * Builds the two frame-sequence rows of frameTable3; their lengths become sprite scale values.
	 */
	public static void cinitclone() {
		byte[][] clone1 = new byte[][] { new byte[]{ 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1 }, new byte[]{ 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7 }, };
		frameTable3 = clone1;
	}
	static {
		// On class load, the class registers with Static and then builds its table, so the table
		// exists before any instance is used.
		Static.regClass(72);
		cinitclone();
	}
}
