/*
 * Runs ambient background animations around the camera, with one `type` value choosing the
 * behaviour in every switch. Each frame, `advance` moves a fixed pool of `SpriteEffect` objects
 * and recycles any that leave the camera area plus `margin`. Recycling goes through `respawn`,
 * which for the lower types also calls `initSprite` to reset per-sprite counters. `renderLayer`
 * then draws either one layer or all of them from the same state. A second list holds short-lived
 * impact sprites, made when a falling sprite touches solid ground, a surface or liquid. A static
 * frame table, built on class load and dropped by `clears`, drives the frame order of some types.
 */
package unnamed;

import static com.team.sttt.Config.BASE_BOTTOM_OFFSET;
import static com.team.sttt.Config.BASE_LATERAL_OFFSET;
import static com.team.sttt.Config.BASE_RIGHT_OFFSET;
import static com.team.sttt.Config.UPPER_OFFSET;

import com.team.sttt.GameMidlet;

public final class BackgroundEffects extends BaseScene {

	/**
	 * Main pool. No method here adds to or removes from it; `advance` recycles entries in place
	 * through `respawn`.
	 */
	private ObjectList sprites = new ObjectList();
	/**
	 * Impact sprites for types 0, 1 and 3. They are added on ground or liquid contact and removed
	 * in two expiry passes: the first sets `visible`, which hides them from `renderLayer`, and the
	 * next deletes them.
	 */
	private ObjectList particles = new ObjectList();
	/**
	 * Selects the branch in every switch below. A value with no matching case does nothing in that
	 * method.
	 */
	private byte type;
	/**
	 * Read only by type 3 `initSprite`, as the upper bound of streak length and as the fixed fall
	 * speed.
	 */
	private byte maxSpeed;
	/**
	 * Copied into `velocityX`, and `windDir` into `velocityY`, on the `advance` call that rolls
	 * new wind.
	 */
	private int windSpeed = 0;
	private int windDir;

	private int changeDelay = 0; // when to allow wind change in ticks
	/**
	 * Counts `advance` calls since the last wind roll. Both counters start at 0, so the very first
	 * `advance` rolls wind at once.
	 */
	private int tick12;

	/**
	 * Two rows of frame indices; a sprite's `minX` picks the row and `spawnX` holds that row's
	 * length, so `(ticks + dirY) % spawnX` stays in range.
	 */
	private static byte[][] frameTable;

	/**
	 * Width of the band beyond the screen edges where sprites may drift before being respawned; it
	 * also spreads spawn positions.
	 */
	private int margin;
	/**
	 * Type 3 event timer, compared against `GameScreen.lastFrameTime`. `eventStep` counts
	 * `advance` calls past the deadline, and `eventLevel` of -1 means no level has been rolled
	 * yet.
	 */
	private long nextEventTime;
	private short eventStep;
	private short eventLevel = -1;

	public BackgroundEffects(byte type, byte maxSpeed, int margin) {
		if (GameMidlet.skipInit) {
			return;
		}
	}

	/**
	 * Draws one layer of the effect. A layer of -1 draws every sprite. Otherwise only the sprites
	 * whose lifetime equals the layer are drawn. Any exception, including a null frameTable after
	 * clears(), is printed and the frame is skipped.
	 */
	public final void renderLayer(GraphicsWrapper g, byte layer) {

		try {
			// `fr` is recomputed for each sprite before it is read, so this starting value never
			// decides a draw.
			boolean fr = false;
			if (layer == -1) {
				fr = true;
			}
			switch (type) {
				case 0:
					for (int i = 0; i < sprites.size(); i++) {
						SpriteEffect s;
						s = (SpriteEffect) sprites.get(i);
						fr = s.lifetime == layer || layer == -1;
						if (fr) {
							// Type 0 draws with `frameIndex`, which only `advance`'s type 0 loop
							// writes.
							s.animation.drawFrameAt(frameIndex, s.x, s.y,
									0, 3, g);
						}
					}
					break;
				case 1:
					for (int i = 0; i < sprites.size(); i++) {
						SpriteEffect s;
						s = (SpriteEffect) sprites.get(i);
						fr = s.lifetime == layer || layer == -1;
						if (fr) {
							// Type 1 keeps one fixed frame per sprite, the `dirY` rolled in
							// `initSprite`.
							s.animation.drawFrameAt(s.dirY, s.x, s.y, 0, 3, g);
						}
					}
					for (int i = 0; i < particles.size(); i++) {
						SpriteEffect s;
						// Particles are drawn only while `visible` is false, i.e. before their
						// first expiry pass. `targetY` nudges a settled liquid particle down 1 px
						// on every 15th frame.
						if (!(s = (SpriteEffect) particles.get(i)).visible) {

							s.animation.drawFrameAt(s.dirY, s.x, s.y + s
									.targetY, 0, 3, g);
						}
					}
					break;
				case 2:
					for (int i = 0; i < sprites.size(); i++) {
						SpriteEffect s;
						s = (SpriteEffect) sprites.get(i);
						fr = s.lifetime == layer || layer == -1;
						if (fr && s.animation != null) {
							// The frame is `ticks / step` modulo `frameCount`; with step 4 and 3
							// frames, tick 10 gives 10/4 = 2, then 2 % 3 = 2.
							s.animation.drawFrameAt(s.ticks / s.step % s.animation.frameCount, s.x, s.y, 0, 3, g);
						}
					}
					break;
				case 3:
					// One colour is set for every streak of type 3.
					g.setColor(-855308);

					for (int i = 0; i < sprites.size(); i++) {
						SpriteEffect s;
						s = (SpriteEffect) sprites.get(i);
						fr = s.lifetime == layer || layer == -1;
						if (fr) {
							// Each streak runs from (x, y) to (x-1, y+originX); `originX` is
							// 1..maxSpeed from `initSprite`, so faster settings give longer
							// streaks.
							g.drawThickLine(s.x, s.y, s.x - 1, s.y + s.originX);
						}

					}
					for (int i = 0; i < particles.size(); i++) {
						SpriteEffect s;
						if (!(s = (SpriteEffect) particles.get(i)).visible) {
							// `minX` (0 or 2, set when the splash is made) offsets the start frame
							// of the looping animation.
							s.animation.drawFrameAt(s.minX + s.ticks / s.step % s.animation.frameCount, s.x, s.y, 0, 3, g);
						}
					}
					break;
				case 4:
				case 6:
					for (int i = 0; i < sprites.size(); i++) {
						SpriteEffect s;
						s = (SpriteEffect) sprites.get(i);
						fr = s.lifetime == layer || layer == -1;
						if (fr) {
							if (s.phase == 1) {
								int frame;
								// Phase 1 sprites look their frame up in `frameTable` and clamp it
								// to the last frame. For example, row 1 with `ticks` 20 and `dirY`
								// 3 gives index 23 % 16 = 7; if that entry exceeds `frameCount -
								// 1`, the last frame is used instead.
								if ((frame = frameTable[s.minX][(s.ticks + s.dirY) % s.spawnX]) > s.animation.frameCount - 1) {
									frame = s.animation.frameCount - 1;
								}
								s.animation.drawFrameAt(frame, s.x, s.y, 0, 3, g);
							} else {
								s.animation.drawFrameAt(s.ticks / s.step % s.animation.frameCount, s.x, s.y, 0, 3, g);
							}
						}
					}
					break;
				case 5:
					for (int i = 0; i < sprites.size(); i++) {
						SpriteEffect s;
						s = (SpriteEffect) sprites.get(i);
						fr = s.lifetime == layer || layer == -1;
						if (fr) {
							s.animation.drawFrameAt(s.ticks / s.step % s.animation.frameCount, s.x, s.y, 0, 3, g);
						}
					}
					break;
				case 7:

					for (int i = 0; i < sprites.size(); i++) {
						SpriteEffect s = (SpriteEffect) sprites
								.get(i);

						GraphicsWrapper g2 = g;
						SpriteEffect s2 = s;
						// Bolts ignore `layer` and are drawn only when `ticks % 5` is 0, 1 or 3,
						// which makes them flicker. Points are stored in thousandths and divided
						// by 1000 here.
						if (s.ticks % 5 < 2 || s2.ticks % 5 == 3) {

							// Each consecutive pair of main bolt points becomes four
							// one-pixel-apart lines: two outer lines at y-1 and y+2, and two inner
							// lines at y and y+1 in a second colour.
							for (int j = 1; j < s2.effects
									.size(); j++) {
								SpriteEffect s1 = (SpriteEffect) s2.effects
										.get(j - 1);
								SpriteEffect s3 = (SpriteEffect) s2.effects
										.get(j);
								g2.setColor(-2560);
								g2.drawThickLine(s1.x / 1000, s1.y / 1000 - 1, s3.x / 1000, s3.y / 1000 - 1);
								g2.drawThickLine(s1.x / 1000, s1.y / 1000 + 2, s3.x / 1000, s3.y / 1000 + 2);
								g2.setColor(-1);
								g2.drawThickLine(s1.x / 1000, s1.y / 1000, s3.x / 1000, s3.y / 1000);
								g2.drawThickLine(s1.x / 1000, s1.y / 1000 + 1, s3.x / 1000, s3.y / 1000 + 1);
							}
							// Branch points are joined pairwise except where either point has x ==
							// -1. That is the end-of-branch marker, and skipping it keeps separate
							// branches from being linked.
							for (int j = 1; j < s2.subEffects
									.size(); j++) {
								SpriteEffect s1 = (SpriteEffect) s2.subEffects
										.get(j - 1);
								SpriteEffect s3;
								if ((s3 = (SpriteEffect) s2.subEffects
										.get(j)).x != -1 && s1.x != -1) {
									g2.setColor(-2560);
									g2.drawThickLine(s1.x / 1000, s1.y / 1000, s3.x / 1000, s3.y / 1000);
									g2.drawThickLine(s1.x / 1000, s1.y / 1000 + 1, s3.x / 1000, s3.y / 1000 + 1);
								}
							}
						}
					}
					break;
				case 8:
				case 9:
				case 11:
				case 12:
				case 15:
				case 16:
				case 17:
				case 21:
					for (int i = 0; i < sprites.size(); i++) {
						SpriteEffect s;
						s = (SpriteEffect) sprites.get(i);
						fr = s.lifetime == layer || layer == -1;
						// These types skip sprites that `GameScreen4.isInView` rejects for their
						// frame size.
						if (fr && GameScreen4.isInView(s.x, s.y, s.animation.frameWidth, s.animation.frameHeight)) {
							s.animation.drawFrameAt(s.ticks / s.step % s.animation.frameCount, s.x, s.y, 0, 3, g);
						}
					}
					break;
				case 10:
					for (int i = 0; i < sprites.size(); i++) {
						SpriteEffect s;
						s = (SpriteEffect) sprites.get(i);
						fr = s.lifetime == layer || layer == -1;
						// Type 10 draws only while `dead` is true; `advance` toggles that flag to
						// make the sprite blink.
						if (fr && s.dead && GameScreen4.isInView(s.x, s.y, s.animation.frameWidth, s.animation.frameHeight)) {
							s.animation.drawFrameAt(s.ticks / s.step % s.animation.frameCount, s.x, s.y, 0, 3, g);
						}
					}
					break;
				case 13:
				case 14:
					for (int i = 0; i < sprites.size(); i++) {
						SpriteEffect s;
						s = (SpriteEffect) sprites.get(i);
						fr = s.lifetime == layer || layer == -1;
						if (fr && GameScreen4.isInView(s.x, s.y, s.animation.frameWidth, s.animation.frameHeight)) {
							// The frame is `dirY`, which `advance` sets for types 13 and 14.
							s.animation.drawFrameAt(s.dirY, s.x, s.y, 0, 3, g);
						}
					}
					break;
				case 18:
				case 22:
				case 23:
					for (int i = 0; i < sprites.size(); i++) {
						SpriteEffect s;
						s = (SpriteEffect) sprites.get(i);
						fr = s.lifetime == layer || layer == -1;
						// Drawn only while `dead` is true. `respawn` and `initSprite` set it, and
						// `advance` clears it once the animation has played.
						if (fr && s.dead && GameScreen4.isInView(s.x, s.y, s.animation.frameWidth, s.animation.frameHeight)) {
							s.animation.drawFrameAt(s.dirY, s.x, s.y, 0, 3, g);
						}
					}
					break;

				case 19:
				case 20:
					for (int i = 0; i < sprites.size(); i++) {
						SpriteEffect s;
						s = (SpriteEffect) sprites.get(i);
						fr = s.lifetime == layer || layer == -1;
						if (fr && GameScreen4.isInView(s.x, s.y, s.animation.frameWidth, s.animation.frameHeight)) {
							// `scale` is passed as the third argument; `respawn` sets it to 0 for
							// sprites entering from the right and to 2 for those from the left.
							s.animation.drawFrameAt(s.dirY, s.x, s.y, s.scale, 3, g);
						}
					}
					break;
			}
		} catch (Exception e) {
			// Any failure is printed and the rest of this call's drawing is skipped.
			e.printStackTrace();
		}
	}

	/**
	 * Only layer-0 sprites test for contact. On solid ground or liquid, a copy is left behind as a
	 * particle showing `frame`, and the sprite itself is respawned.
	 */
	private void spawnTrail(SpriteEffect s, int frame) {
		if (s.lifetime == 0 && (GameScreen.infoPanel.isSolidAt(s.x, s.y)
				|| GameScreen.infoPanel.isLiquidAt(s.x, s.y))) {

			SpriteEffect s3;

			(s3 = new SpriteEffect()).animation = s.animation;
			s3.step = s.step;
			s3.x = s.x;
			s3.y = s.y;
			s3.locked = false;

			// In liquid the copy is `locked` with `minX` 6, so `updateParticles` keeps moving it
			// and subtracts `velocityY` from `minX` each tick until `minX` reaches 0.
			if (GameScreen.infoPanel.isLiquidAt(s.x, s.y)) {
				s3.x = s.x;
				s3.y = s.y;
				s3.minX = 6;
				s3.locked = true;
			}

			s3.dirY = frame;
			s3.velocityX = s.velocityX;
			s3.velocityY = s.velocityY;
			// `dirX` is the particle's life in ticks, 60..100; `updateParticles` compares `ticks`
			// against it.
			s3.dirX = MathUtil.randomRange(6 * 10, 10 * 10);
			particles.add(s3);
			this.respawn(s);
		}
	}

	private void updateParticles() {
		for (int i = 0; i < particles.size(); i++) {
			SpriteEffect s = (SpriteEffect) particles.get(i);
			SpriteEffect s3 = s;
			s.ticks++;
			// A locked particle moves until its `minX` budget runs out, then bobs: `targetY` is 1
			// on every 15th global frame and 0 otherwise.
			if (s3.locked) {
				if (s3.minX > 0) {
					s3.move();
					s3.minX -= s3.velocityY;
				} else {
					if (GameScreen.frameCounter % 15 == 0) {
						s3.targetY = 1;
					}
					else {
						s3.targetY = 0;
					}
				}
			}
			// On reaching its life, a particle is first marked `visible`, which hides it, and
			// removed on the next call. The `--i` revisits the index the following element slides
			// into.
			if (s3.ticks >= s3.dirX) {
				if (s3.visible) {
					this.particles.remove(s3);
					--i;
				} else {
					s3.visible = true;
				}
			}
		}
	}

	public final void advance() {
		try {
			tick12++;
			boolean fre = false;
			// Once `tick12` passes `changeDelay`, the counter resets, a new delay of 50..150 calls
			// is rolled and wind is re-rolled per type. `fre` tells the update loops below to copy
			// the wind into sprites on this call only.
			if (tick12 > changeDelay) {
				BackgroundEffects b = this;
				tick12 = 0;
				b.changeDelay = MathUtil.randomRange(50, 150);

				switch (b.type) {
					case 0:
						b.windDir = 1;
						b.windSpeed = -MathUtil.randomRange(2, 5);
						break;
					case 1:
						b.windSpeed = -MathUtil.randomRange(1, 2);
						break;
					case 2:
					case 6:
						b.windDir = -MathUtil.randomRange(1, 2);
						b.windSpeed = MathUtil.randomRange(1, 2);
						break;
					case 3:
						b.windSpeed = -MathUtil.randomRange(2, 4);
						break;
					case 4:
						b.windDir = 1;
						b.windSpeed = -MathUtil.randomRange(1, 3);
						break;
					case 5:
						b.windDir = 1;
						b.windSpeed = -MathUtil.randomRange(1, 3);
						break;
					case 12:
					case 15:
					case 16:
					case 17:
					case 21:

						b.windSpeed = -MathUtil.randomRange(1, 2);
						int r;
						// Direction is 1 when the roll is below 4, -1 when it is exactly 4, and 0
						// otherwise.
						if ((r = MathUtil.randomInt(10)) < 4) {
							b.windDir = 1;
						} else if (r == 4) {
							b.windDir = -1;
						} else {
							b.windDir = 0;
						}
						break;
				}
				fre = true;
			}
			// First pass: bring sprites that drifted outside the camera area plus `margin` back
			// into play.
			BackgroundEffects b = this;
			switch (type) {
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
					for (int i = 0; i < b.sprites.size(); i++) {
						SpriteEffect s;
						// A sprite left of the area or below it is respawned. One more than
						// 2×margin past the right edge is shifted left by `BASE_RIGHT_OFFSET +
						// margin` instead; with margin 20 and the camera at 0, x =
						// BASE_RIGHT_OFFSET+41 becomes 21.
						if ((s = (SpriteEffect) b.sprites.get(i)).x < World.camera.x - b.margin || s.y > World.camera.y + BASE_BOTTOM_OFFSET + b.margin) {

							s = b.respawn(s);
						}
						if (s.x > World.camera.x + BASE_RIGHT_OFFSET + (b.margin << 1)) {
							s.x -= BASE_RIGHT_OFFSET + b.margin;
						}
					}
					break;
				// up
				case 2:
				case 6:
					// These types drift upward, so they are recycled past the right edge or above
					// the top.
					for (int i = 0; i < b.sprites.size(); i++) {
						SpriteEffect s;
						if ((s = (SpriteEffect) b.sprites.get(i)).x > World.camera.x + BASE_RIGHT_OFFSET + b.margin
								|| s.y < World.camera.y - b.margin) {

							b.respawn(s);
						}
					}
					break;
				case 3:
					for (int i = 0; i < b.sprites.size(); i++) {
						SpriteEffect s;
						// Only sprites with `dirY` 0 are checked; type 3 `initSprite` sets `dirY`
						// to 0.
						if ((s = (SpriteEffect) b.sprites.get(i)).dirY == 0) {
							if (s.x < World.camera.x - b.margin || s.y > World.camera.y + BASE_BOTTOM_OFFSET + b.margin) {

								s = b.respawn(s);
							}
							if (s.x > World.camera.x + BASE_RIGHT_OFFSET + (b.margin << 1)) {
								s.x -= BASE_RIGHT_OFFSET + b.margin;
							}
						}
					}
					break;
				case 10:
					for (int i = 0; i < b.sprites.size(); i++) {
						SpriteEffect s;
						if ((s = (SpriteEffect) b.sprites.get(i)).x < World.camera.x - b.margin || s.y > World.camera.y + BASE_BOTTOM_OFFSET + b.margin) {

							s = b.respawn(s);
						}
						// Besides leaving the area, a type 10 sprite is respawned once `ticks`
						// exceeds `dirX + phase`, so each one has a limited life even on screen.
						if (s.ticks > s.dirX + s.phase) {
							s = b.respawn(s);
						}
						if (s.x > World.camera.x + BASE_RIGHT_OFFSET + (b.margin << 1)) {
							s.x -= BASE_RIGHT_OFFSET + b.margin;
						}

					}
					break;
				case 13:
				case 14:
					for (int i = 0; i < b.sprites.size(); i++) {
						SpriteEffect s;
						// A sprite is recycled only after it has been seen (`visible`) and then
						// left view. `scale` records the exit side, and `respawn` brings the
						// sprite back from the opposite side.
						if (!(GameScreen4.isInView((s = (SpriteEffect) b.sprites.get(i)).x, s.y, s.animation.frameWidth,
								s.animation.frameHeight)) && s.visible) {

							// An exit past the left band sets 0 and an exit past the right band
							// sets 2.
							if (s.x < World.camera.x - b.margin - BASE_LATERAL_OFFSET) {
								s.scale = 0;
							}
							if (s.x > World.camera.x + b.margin + BASE_LATERAL_OFFSET) {
								s.scale = 2;
							}

							b.respawn(s);
						}
					}
					break;

				case 18:
				case 22:
				case 23:
					for (int i = 0; i < b.sprites.size(); i++) {
						SpriteEffect s;
						// `visible` becomes true only after the animation has finished and its
						// wait has passed.
						if ((s = (SpriteEffect) b.sprites.get(i)).visible) {
							b.respawn(s);
						}
					}
					break;
			}

			// Second pass: per-type motion and animation for every sprite.
			switch (type) {
				case 0:

					for (int i = 0; i < sprites.size(); i++) {
						SpriteEffect s = (SpriteEffect) sprites
								.get(i);
						if (fre) {
							s.velocityX = windSpeed;
							s.velocityY = windDir;
						}
						s.tick();
						// Row 0 is the usual frame sequence. A roll of `randomInt(80) == 0`
						// switches to row 1, and on tick 7 a 1-in-3 roll switches back; `spawnX`
						// is updated each time to keep the modulo within the new row.
						if (s.minX == 0 && // rare motion
								MathUtil.randomInt(80) == 0) {

							s.minX = 1;
							s.spawnX = frameTable[s.minX].length;
						} else if (s.minX == 1 && s.ticks == 7 && // return
								MathUtil.randomInt(3) == 0) {

							s.minX = 0;
							s.spawnX = frameTable[s.minX].length;
						}

						// `frameIndex` is worked out per sprite, clamped to the animation, and
						// handed to `spawnTrail` as the splash frame.
						frameIndex = frameTable[s.minX][(s.ticks + s.dirY)
								% s.spawnX];
						if (frameIndex > s.animation.frameCount - 1) {
							frameIndex = s.animation.frameCount - 1;
						}

						spawnTrail(s, frameIndex);
					}
					this.updateParticles();
					break;
				case 1:
					for (int i = 0; i < sprites.size(); i++) {
						SpriteEffect s = (SpriteEffect) sprites
								.get(i);
						if (fre) {
							s.velocityX = windSpeed;
							// Fall speed is usually 1; on a wind change, a speed of 1 may rise to
							// 2 on a 1-in-30 roll, and any other speed drops back to 1 on a
							// 1-in-10 roll.
							if (s.velocityY == 1 && MathUtil.randomInt(30) == 0) {
								s.velocityY = 2;
							} else if (MathUtil.randomInt(10) == 0 && s.velocityY != 1) {
								s.velocityY = 1;
							}
						}
						s.tick();

						spawnTrail(s, s.dirY);
					}
					this.updateParticles();
					break;
				case 2:
					for (int i = 0; i < sprites.size(); i++) {
						SpriteEffect s = (SpriteEffect) sprites
								.get(i);
						if (fre) {
							s.velocityX = windSpeed;
							s.velocityY = windDir;
						}
						s.tick();
					}
					break;
				case 3:

					SpriteEffect s;

					BackgroundEffects b2 = this;
					// While past `nextEventTime`, each call advances `eventStep` and every second
					// step calls `BackgroundScene.togglePause`. At step 2×eventLevel, the next
					// event is scheduled 5000..15000 ahead; level 3, for instance, toggles at
					// steps 2, 4 and 6. With the level still -1 the limit is -2, so the first call
					// past the deadline only reschedules.
					if (GameScreen.lastFrameTime
							- b2.nextEventTime > 0L) {
						b2.eventStep++;

						if (b2.eventStep % 2 == 0) {
							BackgroundScene.togglePause();
						}
						if (b2.eventStep >= b2.eventLevel << 1) {
							b2.nextEventTime = GameScreen.lastFrameTime
									+ MathUtil.randomRange(5000, 15000);
							b2.eventStep = 0;
							b2.eventLevel = -1;
						}
					} else {
						// Between events the level is rolled once and raised to at least 3.
						if (b2.eventLevel == -1) {
							b2.eventLevel = (short) MathUtil.randomInt(5);
						}
						if (b2.eventLevel < 3) {
							b2.eventLevel = 3;
						}

					}

					for (int i = 0; i < sprites.size(); i++) {
						s = (SpriteEffect) sprites.get(i);
						if (fre) {
							s.velocityX = windSpeed;
						}
						s.tick();
						// A layer-0 drop touching a surface or liquid leaves a splash 5 px above
						// the contact point, or 2 px below in liquid, and is respawned.
						if (s.lifetime == 0 && (GameScreen.infoPanel.isSurfaceAt(s.x, s.y)
								|| GameScreen.infoPanel.isLiquidAt(s.x, s.y))) {

							SpriteEffect s3;

							(s3 = new SpriteEffect()).animation = s.animation;
							s3.step = s.step;
							s3.x = s.x;
							s3.y = s.y - 5;
							if (GameScreen.infoPanel.isLiquidAt(s.x, s.y)) {
								s3.y = s.y + 2;
							}

							s3.dirY = 1;
							// The splash start frame is 0 on a 1-in-4 roll and 2 otherwise.
							s3.minX = (MathUtil.randomInt(4) == 0 ? 0 : 1) << 1;
							particles.add(s3);
							this.respawn(s);
						}
					}

					// Splashes last 6 ticks, using the same two-pass expiry as `updateParticles`.
					for (int i = 0; i < particles.size(); i++) {
						s = (SpriteEffect) particles.get(i);
						SpriteEffect s3 = s;
						s.ticks++;
						if (s3.ticks >= 6) {
							if (s3.visible) {
								this.particles.remove(s3);
								--i;
							} else {
								s3.visible = true;
							}
						}
					}
					break;
				case 4:
				case 6:
					for (int i = 0; i < sprites.size(); i++) {
						s = (SpriteEffect) sprites
								.get(i);
						if (fre) {
							s.velocityX = windSpeed;
							s.velocityY = windDir;
						}
						s.tick();
						// Only phase 1 sprites use `frameTable` rows; the others loop their own
						// animation.
						if (s.phase == 1) {
							if (s.minX == 0 && // rare motion
									MathUtil.randomInt(80) == 0) {

								s.minX = 1;
								s.spawnX = frameTable[s.minX].length;
							} else if (s.minX == 1 && s.ticks == 7 && // return
									MathUtil.randomInt(3) == 0) {

								s.minX = 0;
								s.spawnX = frameTable[s.minX].length;
							}

						}
					}
					break;
				case 5:
					for (int i = 0; i < sprites.size(); i++) {
						s = (SpriteEffect) sprites
								.get(i);
						if (fre) {
							s.velocityX = windSpeed;
							s.velocityY = windDir;
						}
						s.tick();
					}
					break;
				// lightning
				case 7:
					for (int i = 0; i < sprites.size(); i++) {
						s = (SpriteEffect) sprites.get(i);
						// Nothing happens until `startTime` passes. A locked sprite then builds
						// its bolt once, from its position to a point 100..150 px below; `damage`
						// and `health` hold that end point.
						if (GameScreen.lastFrameTime - s.startTime > 0L) {
							if (s.locked) {
								s.locked = false;
								s.maxX = s.x;
								s.maxY = s.y + MathUtil.randomRange(100, 150);

								int angle = MathUtil.angle(s.maxX - s.x, s.maxY - s.y);
								int length = MathUtil.abs(Character
										.distance(s.x, s.y, s.maxX, s.maxY));

								s.damage = s.x + MathUtil.cos(angle) * length / 1000;
								s.health = s.y + MathUtil.sin(angle) * length / 1000;
								// The built bolt is shown for 10 ticks and then respawned;
								// `respawn` sets `dirX` to -1, so nothing counts before the bolt
								// is built.
								s.dirX = 10;

								int startX = s.x;
								int startY = s.y;
								int endX = s.damage;
								int endY = s.health;

								final int MAX_DEVIATION = 40;

								SpriteEffect s2 = s;
								s2.clearEffects();
								// accumulated deviation from the straight bolt direction
								int totalTurn = 0;

								// The number of segments is distance/15 plus a 0..2 roll; a 120 px
								// bolt gets 8..10 points.
								int steps = Character
										.distance(startX,
												startY, endX,
												endY) / 15
										+ MathUtil.randomInt(3);
								int parity = MathUtil.randomInt(2);
								int baseAngle = MathUtil
										.angle(endX - startX, endY - startY);

								// Points are kept in thousandths of a pixel. The first is the
								// start point, and each later one steps about 20±10 px from the
								// previous point.
								for (int i2 = 0; i2 < steps; i2++) {
									SpriteEffect s3 = new SpriteEffect();
									if (i2 == 0) {
										s3.x = startX * 1000;
										s3.y = startY * 1000;
									} else {
										SpriteEffect s4 = (SpriteEffect) s2.effects
												.get(i2 - 1);
										int distance1 = 20 + MathUtil.randomSpread(10);

										// The bolt snaps to the exact end point when within 25 px
										// of it or on the last step, and stops there.
										if (Character
												.distance(s4.x / 1000,
														s4.y / 1000, endX, endY) < 25 || i2 == steps - 1) {

											s3.x = endX * 1000;
											s3.y = endY * 1000;
											s2.effects.add(s3);
											break;
										}

										int turn;
										// Each step bends 5..40 degrees off the base direction,
										// alternating sides by parity. `totalTurn` sums the bends,
										// and once it exceeds 40 either way the next bend is
										// forced back; a total of +50 makes the next turn
										// subtract.
										if (MathUtil.abs(totalTurn) > MAX_DEVIATION) {
											if (totalTurn > 0) {
												turn = baseAngle - MathUtil.randomRange(5, MAX_DEVIATION);
											} else {
												turn = baseAngle + MathUtil.randomRange(5, MAX_DEVIATION);
											}
										} else if (i2 % 2 == parity) {
											turn = baseAngle - MathUtil.randomRange(5, MAX_DEVIATION);
										} else {
											turn = baseAngle + MathUtil.randomRange(5, MAX_DEVIATION);
										}
										totalTurn += turn - baseAngle;

										turn = MathUtil.normalizeAngle(turn);
										s3.x = s4.x + MathUtil.cos(turn)
												* distance1;
										s3.y = s4.y + MathUtil.sin(turn)
												* distance1;

										// On a 5-in-6 roll the point also starts a branch of 3..7
										// short segments of 5±3 px, each bending up to 36 degrees
										// off the bolt direction.
										if (MathUtil.randomInt(6) < 5) {
											s2.subEffects.add(s3);

											SpriteEffect s5 = s3;

											int branchSteps = MathUtil.randomRange(3, 7);
											for (int k = 0; k < branchSteps; k++) {

												int segment = 5 + MathUtil.randomSpread(3);
												int branchTurn;
												if (k % 2 == parity) {
													branchTurn = turn - MathUtil.randomRange(5, 36);
												} else {
													branchTurn = turn + MathUtil.randomRange(5, 36);
												}
												branchTurn = MathUtil.normalizeAngle(branchTurn);
												SpriteEffect s6;
												(s6 = new SpriteEffect()).x = s5.x
														+ MathUtil.cos(branchTurn)
														* segment;
												s6.y = s5.y
														+ MathUtil.sin(branchTurn)
														* segment;
												s2.subEffects.add(s6);
												s5 = s6;
											}
											// marks the end of a branch
											s5.x = -1;
											s2.subEffects.add(s5);
										}
									}
									s2.effects.add(s3);
								}
							}
							// `dirX` is positive only once a bolt has been built, so ticks count
							// displayed time only.
							if (s.dirX > 0) {
								s.ticks++;
								if (s.ticks > s.dirX) {
									this.respawn(s);
								}
							}
						}
					}
					break;
				case 8:
					for (int i = 0; i < sprites.size(); i++) {
						(s = (SpriteEffect) sprites.get(i)).tick();
						// Every `minX` ticks a new random velocity and a new interval of 10..15
						// ticks are rolled; on other ticks each axis velocity is set to 1, or to
						// -1 if it was already 1, giving a jitter.
						if (s.ticks % s.minX == 0) {
							s.velocityX = MathUtil
									.randomSpread(10);
							s.velocityY = MathUtil
									.randomSpread(10);
							s.minX = MathUtil.randomRange(10, 15);
						} else {
							s.velocityX = s.velocityX != 1 ? 1 : -1;
							s.velocityY = s.velocityY != 1 ? 1 : -1;
						}
					}
					break;
				case 9:

					for (int i = 0; i < sprites.size(); i++) {
						(s = (SpriteEffect) sprites.get(i)).tick();
						SpriteEffect s3 = s;
						// Every 100..300 ticks the sprite switches between a locked walk and
						// hopping, and stores its position in `accelX`/`accelY` as the baseline.
						if (s.ticks % s3.minX == 0) {
							s3.locked = !s3.locked;
							s3.minX = MathUtil.randomRange(100, 300);
							s3.accelX = s3.x;
							s3.accelY = s3.y;
						}
						// Walking moves right at speed 3 with no vertical motion and flips between
						// frames 2 and 3 every 4 ticks.
						if (s3.locked) {
							s3 = s;
							if (s.ticks % 4 == 0) {
								s3.dirY = s3.dirY != 2 ? 2 : 3;
							}
							s3.velocityX = 3;
							if (s3.velocityY != 0) {
								s3.velocityY = 0;
							}
						} else {
							// Hopping launches with `velocityY` -7..-10 when on the baseline, adds
							// 1 per tick as gravity, and stops once falling back to or below the
							// baseline. Frame 0 is shown while rising and frame 1 while falling.
							s3 = s;
							if (s.y == s3.accelY) {
								s3.velocityX = MathUtil.randomRange(3, 5);
								s3.velocityY = -MathUtil.randomRange(7, 10);
							}
							s3.dirY = s3.velocityY < 0 ? 0 : 1;
							if (s3.y >= s3.accelY && s3.velocityY > 0) {
								s3.velocityX = 0;
								s3.velocityY = 0;
							}
							s.velocityY++;
						}
					}
					break;
				case 10:
					for (int i = 0; i < sprites.size(); i++) {
						(s = (SpriteEffect) sprites.get(i)).tick();
						// `dead` drives visibility. It is true by default, but before `phase`
						// ticks and after `dirX` ticks it is true only on every 4th tick, so the
						// sprite blinks in and out.
						s.dead = true;
						if (s.ticks < s.phase) {
							if (s.ticks % 4 == 0) {
								s.dead = true;
							} else {
								s.dead = false;
							}
						}
						if (s.ticks > s.dirX) {
							if (s.ticks % 4 == 0) {
								s.dead = true;
							} else {
								s.dead = false;
							}
						}
						if (s.ticks < s.phase && s.ticks > s.dirX) {

							if (s.ticks % 4 == 0) {
								s.velocityX = MathUtil.randomSpread(10);
							} else {
								s.velocityX = 0;
							}
						} else {

							if (s.ticks % 4 == 0) {
								s.velocityX = MathUtil.randomSpread(4);
							} else {
								s.velocityX = 0;
							}
						}
					}
					break;
				case 11:
					for (int i = 0; i < sprites.size(); i++) {
						(s = (SpriteEffect) sprites.get(i)).tick();
						// Each tick the sprite picks a new velocity of -2..2 horizontally and
						// -3..3 vertically.
						s.velocityX = MathUtil.randomRange(-2, 2);
						s.velocityY = MathUtil.randomRange(-3, 3);
					}
					break;
				case 12:
				case 15:
				case 16:
				case 17:
				case 21:
					for (int i = 0; i < sprites.size(); i++) {
						(s = (SpriteEffect) sprites.get(i)).tick();
						if (fre) {
							s.velocityX = windSpeed;
							s.velocityY = windDir;
						}
					}
					break;
				case 13:
				case 14:
					for (int i = 0; i < sprites.size(); i++) {
						(s = (SpriteEffect) sprites.get(i)).move();
						if (s.locked) {
							s.dirY = s.ticks / s.step % s.animation.frameCount;
							s.ticks++;
							if (s.ticks > s.phase * s.step - 1) {
								s.ticks = 0;
							}
							if (GameScreen.lastFrameTime - s.startTime > 0L) {
								s.locked = false;
								s.startTime = GameScreen.lastFrameTime + s.endTime;
							}
						} else {
							s.dirY = s.animation.frameCount - 1;
							if (GameScreen.lastFrameTime - s.startTime > 0L) {
								s.locked = true;
								s.endTime = MathUtil.randomRange(1000, 3000);
								s.startTime = GameScreen.lastFrameTime + 2L * s.endTime;
							}
						}
						// `visible` marks that the sprite has been on screen; the recycle pass
						// uses this.
						if (GameScreen4.isInView(s.x, s.y, s.animation.frameWidth, s.animation.frameHeight)) {
							s.visible = true;
						}
					}
					break;
				case 18:
				case 22:
				case 23:
					for (int i = 0; i < sprites.size(); i++) {
						(s = (SpriteEffect) sprites.get(i)).move();
						if (!s.visible) {
							// The animation plays once through `spawnX` frames while `startTime`
							// keeps being pushed `endTime` ahead. Afterwards `dead` clears, hiding
							// the sprite, and once `startTime` passes `visible` triggers a
							// respawn.
							s.dirY = s.ticks / s.step % s.spawnX;
							if (s.ticks > s.spawnX * s.step - 1) {
								s.dead = false;
								if (GameScreen.lastFrameTime - s.startTime > 0L) {
									s.visible = true;
								}
							} else {
								s.ticks++;
								s.startTime = GameScreen.lastFrameTime + s.endTime;
							}
						}
					}
					break;
				case 19:
				case 20:
					for (int i = 0; i < sprites.size(); i++) {
						(s = (SpriteEffect) sprites.get(i)).move();
						// Before `startTime`, the sprite shows frame 0 and `phase` stays 0. After
						// it, phases 1..4 show frame 1 and phase 7 onward shows frame 0; from
						// phase 5 `ticks` run and at `step+1` the sprite launches at 3..6 toward
						// its `scale` side.
						if (GameScreen.lastFrameTime - s.startTime > 0L) {
							s.phase++;
							if (s.phase > 4) {
								s.ticks++;
								if (s.ticks == s.step + 1) {
									int v = MathUtil.randomRange(3, 6);
									if (s.scale == 0) {
										s.velocityX = -v;
									} else {
										s.velocityX = v;
									}
									s.locked = true;
								}
								// While `ticks` is between `step+1` and `spawnX*step-1`, the
								// sprite rises 1 px every second tick.
								if (s.ticks >= s.step + 1 && s.ticks <= s.spawnX * s.step - 1 && s.ticks % 2 == 0) {
									s.y--;
								}
								if (s.locked) {
									// Every 10 ticks the speed decays by 1 toward ±1. On reaching
									// 1, the sprite unlocks, waits 200..5000 before the next
									// launch, resets `ticks` and drifts at ±1.
									if (MathUtil.abs(s.velocityX) > 1) {
										if (s.ticks % 10 == 0) {
											if (s.scale == 0) {
												s.velocityX++;
												if (s.velocityX > -1) {
													s.velocityX = -1;
												}
											} else {
												s.velocityX--;
												if (s.velocityX < 1) {
													s.velocityX = 1;
												}
											}
										}
									} else {
										s.locked = false;
										s.startTime = GameScreen.lastFrameTime + MathUtil.randomRange(50 << 2, 5000);
										s.ticks = 0;
										if (s.scale == 0) {
											s.velocityX = -1;
										} else {
											s.velocityX = 1;
										}
									}
								}
								if (s.phase > 6) {
									s.dirY = 0;
								}
							} else {
								s.dirY = 1;
							}
						} else {
							s.dirY = 0;
							s.phase = 0;
						}

					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves a sprite back near the camera and resets its per-type state; types 0 to 6 also rerun
	 * `initSprite`. It returns the same object, so callers can keep using `s`.
	 */
	private SpriteEffect respawn(SpriteEffect s) {

		switch (type) {
			case 0:
				// Two out of three respawns place the sprite in the band right of the screen and
				// the rest above the top; types 1, 3, 4 and 5 below use the opposite split.
				if (MathUtil.randomInt(3) != 0) {
					s.x = World.camera.x + BASE_RIGHT_OFFSET + MathUtil.randomInt(margin);
					s.y = World.camera.y - margin + MathUtil.randomInt(BASE_BOTTOM_OFFSET);
				} else {
					s.x = World.camera.x + margin + MathUtil.randomInt(BASE_RIGHT_OFFSET);
					s.y = World.camera.y - MathUtil.randomInt(margin);
				}
				initSprite(s);
				break;
			case 1:
			case 3:
				if (MathUtil.randomInt(3) == 0) {
					s.x = World.camera.x + BASE_RIGHT_OFFSET + MathUtil.randomInt(margin);
					s.y = World.camera.y - margin + MathUtil.randomInt(BASE_BOTTOM_OFFSET);
				} else {
					s.x = World.camera.x + margin + MathUtil.randomInt(BASE_RIGHT_OFFSET);
					s.y = World.camera.y - MathUtil.randomInt(margin);
				}
				initSprite(s);
				break;
			case 2:
				// These types rise from the bottom edge and load a fresh animation image on every
				// respawn.
				s.x = World.camera.x + MathUtil.randomInt(BASE_RIGHT_OFFSET);
				s.y = World.camera.y - margin + BASE_BOTTOM_OFFSET;

				int rand;
				if ((rand = MathUtil.randomInt(4)) < 2) {
					s.animation = new AnimatedSprite(
							ImageLoader.loadImage("/animate/flower_1.png"),
							11, 11);
				} else {
					s.animation = new AnimatedSprite(
							ImageLoader.loadImage("/animate/flower_0.png"),
							11, 11);
				}
				initSprite(s);
				break;
			case 4:
				if (MathUtil.randomInt(3) == 0) {
					s.x = World.camera.x + BASE_RIGHT_OFFSET + MathUtil.randomInt(margin);
					s.y = World.camera.y - margin + MathUtil.randomInt(BASE_BOTTOM_OFFSET);
				} else {
					s.x = World.camera.x + margin + MathUtil.randomInt(BASE_RIGHT_OFFSET);
					s.y = World.camera.y - MathUtil.randomInt(margin);
				}
				// The second image variant sets `phase` 1, which switches the sprite to
				// `frameTable` frame order.
				rand = MathUtil.randomInt(4);
				s.phase = 0;
				if (rand < 2) {
					s.animation = new AnimatedSprite(
							ImageLoader.loadImage("/animate/leaf_jung.png"),
							11, 11);
				} else {
					s.animation = new AnimatedSprite(
							ImageLoader.loadImage("/animate/dark_leaf.png"),
							11, 11);
					s.phase = 1;
				}
				initSprite(s);
				break;
			case 5:
				if (MathUtil.randomInt(3) == 0) {
					s.x = World.camera.x + BASE_RIGHT_OFFSET + MathUtil.randomInt(margin);
					s.y = World.camera.y - margin + MathUtil.randomInt(BASE_BOTTOM_OFFSET);
				} else {
					s.x = World.camera.x + margin + MathUtil.randomInt(BASE_RIGHT_OFFSET);
					s.y = World.camera.y - MathUtil.randomInt(margin);
				}
				initSprite(s);
				break;
			case 6:

				s.x = World.camera.x + MathUtil.randomInt(BASE_RIGHT_OFFSET);
				s.y = World.camera.y - margin + BASE_BOTTOM_OFFSET;

				rand = MathUtil.randomInt(4);
				s.phase = 0;
				if (rand < 2) {
					s.animation = new AnimatedSprite(
							ImageLoader.loadImage("/animate/leaf_violet_0.png"),
							11, 11);
				} else {
					s.animation = new AnimatedSprite(
							ImageLoader.loadImage("/animate/leaf_violet_1.png"),
							11, 11);

					s.phase = 1;
				}
				initSprite(s);
				break;
			case 7:
				s.x = World.camera.x + MathUtil.randomInt(BASE_RIGHT_OFFSET);
				s.y = World.camera.y;

				// `limitY`, when positive, overrides the vertical placement here and in the types
				// below.
				if (limitY > 0) {
					s.y = limitY;
				}

				// The bolt waits 2000..5000 before appearing; `locked` makes `advance` rebuild its
				// points, and `dirX` -1 stops tick counting until then.
				s.startTime = GameScreen.lastFrameTime + MathUtil.randomRange(2000, 5000);
				s.locked = true;
				s.dirX = -1;
				s.ticks = 0;
				s.clearEffects();
				break;
			case 8:
			case 9:
				s.x = World.camera.x + MathUtil.randomInt(BASE_RIGHT_OFFSET);
				s.y = World.camera.y + MathUtil.randomInt(BASE_BOTTOM_OFFSET);
				if (limitY > 0) {
					s.y = MathUtil.randomInt(limitY);
				}
				s.ticks = 0;
				s.velocityY = 0;
				s.velocityX = 0;
				break;
			case 10:
				s.x = World.camera.x + MathUtil.randomInt(BASE_RIGHT_OFFSET);
				s.y = World.camera.y + MathUtil.randomInt(BASE_BOTTOM_OFFSET);
				if (limitY > 0) {
					s.y = MathUtil.randomInt(limitY);
				}

				s.velocityX = 0;
				// The sign of the new `velocityY` comes from the previous `phase`, which is
				// re-rolled to 5..10 just after.
				s.velocityY = (s.phase % 2 == 0 ? 1 : -1)
						* MathUtil.randomInt(2);
				s.ticks = 0;
				s.phase = MathUtil.randomRange(5, 10);
				// With phase 5..10 and a life of 50..200 added, `dirX` lands between 55 and 210.
				s.dirX = s.phase + MathUtil.randomRange(25 << 1, 50 << 2);
				break;
			case 11:
				s.x = World.camera.x + MathUtil.randomInt(BASE_RIGHT_OFFSET);
				s.y = World.camera.y + BASE_BOTTOM_OFFSET + MathUtil.randomInt(margin);
				if (limitY > 0) {
					s.y = MathUtil.randomInt(limitY);
				}
				s.ticks = 0;
				s.velocityY = 0;
				s.velocityX = 0;
				break;
			case 12:
			case 16:
			case 17:
				s.x = World.camera.x + BASE_RIGHT_OFFSET + MathUtil.randomInt(margin);
				s.y = World.camera.y + MathUtil.randomInt(UPPER_OFFSET);
				if (limitY > 0) {
					s.y = MathUtil.randomInt(limitY);
				}
				s.ticks = 0;
				s.velocityX = -MathUtil.randomRange(1, 4);
				s.velocityY = -MathUtil.randomRange(1, 2);
				break;
			case 13:
			case 14:
				// `scale` 0 means the sprite last left on the left, so it re-enters from the right
				// band; otherwise it re-enters from the left band.
				if (s.scale == 0) {
					s.x = World.camera.x + BASE_RIGHT_OFFSET + MathUtil.randomInt(BASE_LATERAL_OFFSET);
				} else {
					s.x = World.camera.x - MathUtil.randomInt(BASE_LATERAL_OFFSET);
				}
				if (type == 13) {
					s.y = World.camera.y + MathUtil.randomInt(BASE_BOTTOM_OFFSET);
					if (limitY > 0) {
						s.y = MathUtil.randomRange(limitY, World.camera.y + BASE_BOTTOM_OFFSET);
					}
				} else {
					s.y = World.camera.y + MathUtil.randomInt(BASE_BOTTOM_OFFSET);
					if (limitY > 0) {
						s.y = limitY + MathUtil.randomInt(5);
					}
				}
				// A random starting tick desynchronises sprites, and `visible` false holds off
				// recycling until the sprite is seen again.
				s.ticks = MathUtil.randomInt(s.phase);
				s.endTime = MathUtil.randomRange(1000, 3000);
				s.visible = false;
				break;
			case 15:
			case 21:
				s.x = World.camera.x + BASE_RIGHT_OFFSET + MathUtil.randomInt(margin);
				s.y = World.camera.y + MathUtil.randomInt(UPPER_OFFSET);
				if (limitY > 0) {
					s.y = MathUtil.randomInt(limitY);
				}
				s.ticks = 0;
				s.velocityY = MathUtil.randomInt(4) % 2 == 0 ? 0 : -1;
				break;
			case 18:
			case 22:
			case 23:
				s.x = World.camera.x + MathUtil.randomInt(BASE_RIGHT_OFFSET);
				s.y = World.camera.y + MathUtil.randomInt(BASE_BOTTOM_OFFSET);
				if (limitY > 0) {
					s.y = MathUtil.randomRange(limitY, GameScreen.infoPanel.bottomY);
				}
				s.ticks = 0;
				s.endTime = MathUtil.randomRange(1000, 3000);
				s.visible = false;
				// `dead` true lets `renderLayer` draw the new animation run.
				s.dead = true;
				break;
			case 19:
			case 20:

				s.y = World.camera.y + MathUtil.randomInt(BASE_BOTTOM_OFFSET);
				if (limitY > 0) {
					s.y = MathUtil.randomInt(limitY);
				}

				// The side is chosen at random: `scale` 0 starts at the right moving left, and 2
				// starts at the left moving right.
				if (MathUtil.randomInt(4) % 2 == 0) {
					s.scale = 0;
					s.x = World.camera.x + BASE_RIGHT_OFFSET + MathUtil.randomInt(margin);
					s.velocityX = -1;
				} else {
					s.scale = 2;
					s.x = World.camera.x - MathUtil.randomInt(margin << 1);
					s.velocityX = 1;
				}
				s.ticks = 0;
				s.locked = false;
				break;

		}

		return s;
	}

	/**
	 * Resets per-type fields after placement. `lifetime` is the layer `renderLayer` matches, and
	 * only layer 0 sprites collide in `spawnTrail`; `step` is ticks per animation frame. Any
	 * exception is ignored and `s` is returned as set so far.
	 */
	private SpriteEffect initSprite(SpriteEffect s) {
		try {
			switch (type) {
				case 0:
					s.lifetime = MathUtil.randomInt(2);
					s.minX = MathUtil.randomInt(15) == 1 ? 1 : 0;
					// Row 1 is chosen on a 1-in-15 roll; a random `dirY` offset keeps sprites from
					// animating in step.
					s.spawnX = frameTable[s.minX].length;
					s.dirY = MathUtil.randomInt(s.spawnX);
					break;
				case 1:
					s.lifetime = MathUtil.randomInt(2);
					s.spawnX = s.animation.frameCount;
					s.dirY = MathUtil.randomInt(s.spawnX);
					s.velocityY = MathUtil.randomInt(10) > 0 ? 1 : 2;
					break;
				case 2:
					s.lifetime = MathUtil.randomInt(2);
					s.spawnX = s.animation.frameCount;
					s.dirY = MathUtil.randomInt(s.spawnX);
					s.step = 4;
					break;
				case 3:
					s.lifetime = MathUtil.randomInt(2);
					// Streak length is 1..maxSpeed and fall speed is `maxSpeed` itself.
					s.originX = MathUtil.randomRange(1, maxSpeed);
					s.velocityY = maxSpeed;
					s.dirY = 0;
					s.step = 3;
					break;
				case 4:
				case 6:
					s.lifetime = MathUtil.randomInt(2);
					if (s.phase == 1) {
						s.minX = MathUtil.randomInt(15) == 1 ? 1 : 0;
						s.spawnX = frameTable[s.minX].length;
					} else {
						s.spawnX = s.animation.frameCount;
					}
					s.step = 4;
					break;
				case 5:
					s.lifetime = MathUtil.randomInt(2);
					s.spawnX = s.animation.frameCount;
					s.dirY = MathUtil.randomInt(s.spawnX);
					s.step = 4;
					break;
				case 8:
				case 11:
				case 12:
				case 16:
				case 17:
					s.lifetime = MathUtil.randomInt(2);
					s.spawnX = s.animation.frameCount;
					s.ticks = MathUtil.randomInt(s.spawnX);
					s.step = 4;
					break;
				case 9:
				case 15:
				case 21:
					// These types always use layer 1, so they never trigger `spawnTrail` contact.
					s.lifetime = 1;
					s.spawnX = s.animation.frameCount;
					s.ticks = MathUtil.randomInt(s.spawnX);
					s.step = 4;
					break;
				case 10:
					s.lifetime = MathUtil.randomInt(2);
					// `phase` is 20..50 ticks of blinking, and `dirX` adds 50..200 more; the
					// parity of `phase` picks the vertical direction.
					s.phase = MathUtil.randomRange(10 << 1, 25 << 1);
					s.dirX = s.phase + MathUtil.randomRange(25 << 1, 50 << 2);
					s.spawnX = s.animation.frameCount;
					s.ticks = MathUtil.randomInt(s.spawnX);
					s.velocityY = s.phase % 2 == 0 ? 1 : -1;
					s.step = 4;
					break;
				case 13:
				case 14:
					s.lifetime = MathUtil.randomInt(2);
					s.spawnX = s.animation.frameCount;
					s.ticks = MathUtil.randomInt(s.phase);
					s.endTime = MathUtil.randomRange(1000, 3000);
					// The first active period begins 2×endTime after spawn.
					s.startTime = GameScreen.lastFrameTime + 2L * s.endTime;
					s.locked = true;
					s.step = 4;
					s.visible = false;
					break;
				case 18:
				case 22:
				case 23:
					s.lifetime = 1;
					s.spawnX = s.animation.frameCount;
					s.ticks = 0;
					s.endTime = MathUtil.randomRange(1000, 3000);
					s.startTime = GameScreen.lastFrameTime + 2L * s.endTime;
					s.step = 4;
					s.visible = false;
					s.dead = true;
					break;
				case 19:
				case 20:
					s.lifetime = MathUtil.randomInt(2);
					s.spawnX = s.animation.frameCount;
					s.ticks = 0;
					// Eight ticks per frame; the first launch waits 2000..5000.
					s.step = 8;
					s.startTime = GameScreen.lastFrameTime + MathUtil.randomRange(2000, 5000);
					s.locked = false;
					break;
			}
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * After this, types 0, 4 and 6 fail on their `frameTable` lookups inside the try blocks until
	 * `cinitclone` runs again.
	 */
	public static void clears() {
		frameTable = (byte[][]) null;
	}

	// frame sequences, selected by SpriteEffect.minX
	public static void cinitclone() {
		// Row 0 has 20 entries and row 1 has 16; `spawnX` takes these lengths.
		frameTable = (new byte[][]{{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2,
				2, 1, 1, 1, 1, 1}, {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6,
				6, 7, 7}});
	}

	static {
		Static.regClass(72);
		// Builds `frameTable` when the class loads, before any instance reads it.
		cinitclone();
	}
}
