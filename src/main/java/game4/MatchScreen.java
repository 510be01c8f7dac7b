/*
 * Runs a scripted tutorial scene, picked by stage 0 or 1. enterStage saves the current map, item
 * data and shop menu index, loads a tutorial map and builds a fixed set of MonsterNpc and
 * MessageBox actors into playerList. Each frame, update advances those actors, sorts them by depth
 * and steps a phase counter. At each phase one actor gets a tutorial text, and the script waits
 * for that text to show and then be dismissed. After the last phase, reset restores the saved
 * state. render draws the map layers, merges actors with layer-4 map sprites by y, then draws name
 * and title labels in a second pass. The static fields are shared state that cinitclone sets up
 * and clears tears down.
 */
package game4;

import game4.com.team.sttt.MainCanvas;

public final class MatchScreen extends Screen {
	private static MessageBox infoPanel;
	private static MessageBox targetPanel;
	private static MonsterNpc leftButton;
	private static MonsterNpc topButton;
	private static MonsterNpc bottomLeftButton;
	private static MonsterNpc extraButton4;
	private static MonsterNpc midButton;
	private static MonsterNpc focusButton;
	private static MonsterNpc lowerButton;
	private static MonsterNpc[] slotButtons;
	/**
	 * Every actor of the scene. update re-sorts it by depth each frame, and render relies on that
	 * order for its y-merge.
	 */
	private ObjectList playerList = new ObjectList("vecplayers");
	private static boolean firstRun;
	private static boolean paused;
	private static boolean hasTarget;
	private String statusText = "";
	private static HudScreen resourceCache;
	private static int camX;
	private static int camY;
	/**
	 * -1 means no tutorial script is running (set by cinitclone and reset); 0 and 1 select the
	 * script branch in update.
	 */
	public static int stage;
	/**
	 * This field and the three below are captured in enterStage and handed back in reset, so the
	 * game returns to the map and state it had before the tutorial.
	 */
	private static int pendingTrack;
	private static byte[] savedState;
	private static byte[] savedSeed;
	private static byte savedFlag;
	/**
	 * Layout coordinates that serve both to place actors and to aim the camera; for example, stage
	 * 0 keeps the camera at panelWidth - 100 = 596 through phase 5.
	 */
	private int panelWidth;
	private int panelHeight;
	private int wideWidth;
	private int wideHeight;
	private Actor currentSprite;
	private int playerIndex;
	private int effectIndex;
	/**
	 * Kept at posY 10000 so that, once the actor list runs out, the y comparison in render always
	 * prefers the remaining map sprites.
	 */
	private Actor sentinelSprite;
	private static MapSprite currentEffect;
	private static MapSprite sentinelEffect;
	private ObjectList particles;
	/**
	 * Step within the current stage's script; enterStage sets it to 0 and update only moves it
	 * forward.
	 */
	private int phase;
	
	public MatchScreen() {
		this.sentinelSprite = new Actor();
		this.particles = new ObjectList();
		this.phase = 0;
	}
	
	/**
	 * Static defaults, run from the static initializer; firstRun starts true, so update eases the
	 * camera toward its target instead of jumping to it.
	 */
	public static void cinitclone() {
		MatchScreen.firstRun = true;
		MatchScreen.paused = false;
		MatchScreen.hasTarget = false;
		MatchScreen.resourceCache = new HudScreen();
		MatchScreen.stage = -1;
		MatchScreen.savedFlag = 0;
		MatchScreen.sentinelEffect = new MapSprite();
	}
	
	public final void show() {
		super.show();
	}

	public final void enterStage(int stageId) {
		MatchScreen.paused = false;
		GameScreen.pendingSelect = -1;
		MatchScreen.stage = stageId;
		MatchScreen.pendingTrack = BackgroundScene.mapId;
		// Saved before loadMap and bagScreen.open replace them; reset passes these same arrays
		// back to shopScreen.
		MatchScreen.savedState = TileMap.itemData;
		MatchScreen.savedSeed = TileMap.mapData;
		MatchScreen.savedFlag = GameCanvas.shopScreen.menuIndex;
		this.phase = 0;
		int a = stageId;
		MatchScreen self = this;
		self.playerList.clear();
		// hasTarget decides where targetPanel is placed and whether it gets its own tutorial text;
		// it is true only for main-character direction 1 or 2.
		if (GameScreen.mainChar != null && (GameScreen.mainChar.direction == 2 || GameScreen.mainChar.direction == 1)) MatchScreen.hasTarget = true; else MatchScreen.hasTarget = false;
		if (a == 0) {
			GameCanvas.bagScreen.open(11, -1, (byte) 0);
			BackgroundScene.loadMap(10, 0);
			self.panelWidth = 696;
			self.panelHeight = 96;
			self.wideWidth = 970;
			self.wideHeight = 240;
			// Each actor is stored both in its static field, which the script in update uses, and
			// in playerList, which is used for drawing and updating.
			MonsterNpc dialog = self.topButton = new MonsterNpc(2, -1000, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, 700, 144, false);
			dialog.setFrames((short) 0, (short) 101, (short) 33, (short) 21, (short) 100, (short) 18);
			dialog.setLayer(2);
			dialog.selectable = false;
			self.playerList.add(dialog);
			MonsterNpc button = self.leftButton = new MonsterNpc(12, -1001, (byte) 2, (byte) 0, (short) 0, "", (byte) -1, "12,3", null, "", null, self.panelWidth, self.panelHeight, false);
			button.setLayer(2);
			self.playerList.add(button);
			MonsterNpc button1 = self.bottomLeftButton = new MonsterNpc(2, -1002, (byte) 2, (byte) 2, (short) 0, "", (byte) -1, "2,4", null, "", null, 650, 192, false);
			button1.setLayer(0);
			self.playerList.add(button1);
			MonsterNpc button2 = self.midButton = new MonsterNpc(0, -1003, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, 680, 144, false);
			button2.setLayer(0);
			button2.setFrames((short) 322, (short) 103, (short) 33, (short) 35, (short) 102, (short) 30);
			button2.selectable = false;
			button2.setLayer(0);
			self.playerList.add(button2);
			MonsterNpc button3 = self.focusButton = new MonsterNpc(0, -1004, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, self.wideWidth, self.wideHeight, false);
			button3.setLayer(2);
			button3.setFrames((short) 323, (short) 38, (short) 39, (short) 41, (short) 37, (short) 36);
			button3.layerIndex = 6;
			// Hidden until stage 0 reaches phase 3, where update makes it visible.
			button3.visible = false;
			self.playerList.add(button3);
			self.slotButtons = new MonsterNpc[11];
			self.slotButtons[0] = new MonsterNpc(14, -1005, (byte) 2, (byte) 4, (short) 0, "", (byte) -1, "14,5", null, "", null, 730, 192, false);
			self.slotButtons[1] = new MonsterNpc(54, -1006, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "22,3", null, "", null, 760, 192, false);
			// One array of three texts shared by slot actors 2 and 3.
			String[] c = new String[] {Strings.tutorialTexts[0][6], Strings.tutorialTexts[0][7], Strings.tutorialTexts[0][8]};
			self.slotButtons[2] = new MonsterNpc(33, -1007, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "15,3", c, "", null, 766, 240, false);
			self.slotButtons[3] = new MonsterNpc(34, -1008, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "16,3", c, "", null, 756, 240, false);
			self.slotButtons[4] = new MonsterNpc(49, -1009, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "21,3", null, "", null, 726, 240, false);
			self.slotButtons[5] = new MonsterNpc(30, -10010, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "4,3", null, "", null, 696, 240, false);
			self.slotButtons[6] = new MonsterNpc(31, -10011, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "5,3", null, "", null, 676, 240, false);
			self.slotButtons[7] = new MonsterNpc(29, -10012, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "3,3", null, "", null, 656, 240, false);
			self.slotButtons[8] = new MonsterNpc(57, -10013, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "24,3", null, "", null, 636, 240, false);
			self.slotButtons[9] = new MonsterNpc(53, -10014, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "23,3", null, "", null, 616, 240, false);
			self.slotButtons[10] = new MonsterNpc(35, -10015, (byte) 2, (byte) 5, (short) 0, "", (byte) -1, "17,5", null, "", null, 596, 240, false);
			for (int i1 = 0; i1 < self.slotButtons.length; i1++) {
				self.slotButtons[i1].setLayer(0);
				self.playerList.add(self.slotButtons[i1]);
			}
			MessageBox dialog1 = MatchScreen.infoPanel = new MessageBox(-10016, "", (byte) 0, (byte) 0, 620, 144);
			dialog1.setFrames((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
			self.playerList.add(dialog1);
			// This start position (696 minus half the screen width) is used as the default; the
			// main-character branch below may replace it.
			MessageBox dialog2 = MatchScreen.targetPanel = new MessageBox(-10017, "", (byte) 0, (byte) 0, self.panelWidth - MainCanvas.halfWidth, self.wideHeight);
			dialog2.setFrames((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
			if (GameScreen.mainChar != null) {
				Actor.attachTo(GameScreen.mainChar.name, dialog2, GameScreen.mainChar);
				if (MatchScreen.hasTarget) {
					dialog2.selectable = false;
					dialog2.posX = self.panelWidth - MainCanvas.halfWidth;
					dialog2.posY = self.wideHeight;
				} else {
					// With no target the panel starts right of focusButton, at 970 + 30 = 1000.
					dialog2.posX = self.wideWidth + 30;
					dialog2.posY = 144;
				}
			}
			self.playerList.add(dialog2);
		} else if (a == 1) {
			GameCanvas.bagScreen.open(45, -1, (byte) 1);
			BackgroundScene.loadMap(18, 0);
			self.wideWidth = 800;
			self.wideHeight = 272;
			MonsterNpc button = self.bottomLeftButton = new MonsterNpc(2, -1000, (byte) 2, (byte) 2, (short) 0, "", (byte) -1, "2,4", null, "", null, 740, self.wideHeight, false);
			button.setLayer(0);
			self.playerList.add(button);
			MonsterNpc button1 = self.extraButton4 = new MonsterNpc(8, -1001, (byte) 2, (byte) 2, (short) 0, "", (byte) -1, "8,4", null, "", null, 770, self.wideHeight, false);
			button1.setLayer(2);
			self.playerList.add(button1);
			MonsterNpc button2 = self.midButton = new MonsterNpc(0, -1002, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, 710, self.wideHeight, false);
			button2.setLayer(0);
			button2.setFrames((short) 322, (short) 32, (short) 33, (short) 35, (short) 31, (short) 30);
			button2.selectable = false;
			self.playerList.add(button2);
			MonsterNpc button3 = self.focusButton = new MonsterNpc(0, -1003, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, self.wideWidth, self.wideHeight, false);
			button3.setLayer(2);
			button3.setFrames((short) 323, (short) 38, (short) 39, (short) 41, (short) 37, (short) 36);
			button3.selectable = false;
			self.playerList.add(button3);
			MonsterNpc button4 = self.topButton = new MonsterNpc(2, -1004, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, 680, self.wideHeight, false);
			button4.setFrames((short) 0, (short) 20, (short) 33, (short) 21, (short) 19, (short) 131);
			button4.setLayer(0);
			button4.selectable = false;
			self.playerList.add(button4);
			MonsterNpc button5 = self.lowerButton = new MonsterNpc(54, -1005, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "22,3", null, "", null, 650, self.wideHeight, false);
			self.playerList.add(button5);
			MessageBox dialog1 = MatchScreen.targetPanel = new MessageBox(-1006, "", (byte) 0, (byte) 0, self.wideWidth - MainCanvas.halfWidth, self.wideHeight);
			dialog1.selectable = false;
			dialog1.setFrames((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
			if (GameScreen.mainChar != null) {
				Actor.attachTo(GameScreen.mainChar.name, dialog1, GameScreen.mainChar);
				if (MatchScreen.hasTarget) {
					dialog1.posX = 620;
					dialog1.posY = self.wideHeight;
					dialog1.setLayer(0);
				} else {
					// Without a target the panel sits at 800 + 30 = 830 on layer 2, otherwise at
					// 620 on layer 0.
					dialog1.posX = self.wideWidth + 30;
					dialog1.posY = self.wideHeight;
					dialog1.setLayer(2);
				}
			}
			self.playerList.add(dialog1);
		}
		// Shown only after every actor is in playerList, so the first frame already has the whole
		// scene.
		super.show();
	}
	
	/**
	 * Ends the tutorial. It restores the saved shop data and map, clears the scene's actors and
	 * sets stage to -1 so update no longer runs a script. While paused is true, render draws only
	 * the status text.
	 */
	private void reset() {
		MatchScreen.paused = true;
		GameCanvas.shopScreen.load(MatchScreen.savedState);
		GameCanvas.shopScreen.loadState(MatchScreen.savedSeed, MatchScreen.savedFlag);
		BackgroundScene.loadMap(MatchScreen.pendingTrack, 80);
		GameCanvas.battleManager.reset();
		this.playerList.clear();
		GameCanvas.tradeScreen.attach(GameCanvas.hudPanel);
		MatchScreen.stage = -1;
		MatchScreen.pendingTrack = -1;
		MatchScreen.savedState = null;
		MatchScreen.savedSeed = null;
	}
	
	public final void update() {
		try {
			for (int i = 0; i < this.playerList.size(); ++i) {
				Actor player;
				// A dying actor counts five frames before being marked dead. A dead actor then
				// falls to the last branch on a later update and is removed.
				if ((player = (Actor) this.playerList.get(i)).dying && !player.dead) {
					player.deathTimer++;
					if (player.deathTimer >= 5) {
						player.dead = true;
					}
				}
				else if (player != null && !player.dead) {
					player.update();
					if (player == GameScreen.mainChar) {
						// drawY is refreshed from posY before the depth sort; the main character
						// gets one extra unit, which keeps it apart from an actor standing at the
						// same posY.
						player.drawY = player.posY + 1;
					}
					else {
						player.drawY = player.posY;
					}
				}
				else {
					this.playerList.removeAt(i);
					// Step back so the element that shifted into slot i is not skipped.
					--i;
				}
			}
			MathUtil.sortByDepth(this.playerList);
			GameCanvas.battleManager.tick();
			EntityGroups.updateGroups();
			MatchScreen.resourceCache.update();
			if (MatchScreen.firstRun) {
				// Both calls centre the screen on camX/camY by subtracting half the screen size;
				// camX/camY here still hold the values the script set on the previous frame.
				Screen.Camera.setTarget(MatchScreen.camX - MainCanvas.halfWidth, MatchScreen.camY - MainCanvas.halfHeight);
			}
			else {
				Screen.Camera.setPosition(MatchScreen.camX - MainCanvas.halfWidth, MatchScreen.camY - MainCanvas.halfHeight);
			}
			final MatchScreen self = this;
			switch (MatchScreen.stage) {
			case 0: {
				final MatchScreen self2 = self;
				// Phases 0 to 5 keep the camera on the fixed panel area; from phase 6 it follows
				// targetPanel.
				if (self.phase < 6) {
					MatchScreen.camX = self2.panelWidth - 100;
					MatchScreen.camY = self2.panelHeight;
				}
				else {
					MatchScreen.camX = MatchScreen.targetPanel.posX;
					MatchScreen.camY = MatchScreen.targetPanel.posY;
				}
				for (int j = 0; j < self2.slotButtons.length; ++j) {
					if (j == 2) {
						self2.slotButtons[2].moveTowards(self2.slotButtons[2].currentX, 50);
					}
					if (j == 3) {
						self2.slotButtons[3].moveTowards(self2.slotButtons[3].currentX, 50);
					}
					else {
						self2.slotButtons[j].moveTowards(self2.slotButtons[j].currentX, 5);
					}
				}
				self2.bottomLeftButton.moveTowards(self2.bottomLeftButton.currentX, 5);
				self2.leftButton.moveTowards(self2.leftButton.currentX, 5);
				// Every 250 frames a skill effect aimed at focusButton is spawned into playerList.
				if (GameCanvas.frameCounter % 250 == 0) {
					Actor focus = MatchScreen.focusButton;
					int one = 1;
					Actor target = focus;
					MatchScreen self3 = self2;
					ObjectList effects = new ObjectList("add_eff_spec");
					effects.add(new MapEntity(target.serverId, target.kind));
					SkillEffect effect;
					GameScreen.spawnFor(effect = new SkillEffect(one, null, target, (short)100, effects, -1, -1), self3.playerList);
				}
				// Every 50 frames a burst of particles is scattered in a 400 by 100 box centred on
				// leftButton, e.g. x from leftButton.posX - 200 up to the random(400) offset.
				if (GameCanvas.frameCounter % 50 == 0) {
					int n7 = MathUtil.randomRange(2, 8);
					for (int k = 0; k < n7; ++k) {
						final Particle particle2 = new Particle();
						particle2.posX = self2.leftButton.posX - 200 + MathUtil.random(400);
						particle2.posY = self2.leftButton.posY - 50 + MathUtil.random(100);
						// tint serves as the particle's lifetime in frames; once age passes it,
						// the particle spawns effect 155 at its position and is dropped.
						particle2.tint = MathUtil.randomRange(0, 40);
						self2.particles.add(particle2);
					}
				}
				if (self2.particles.size() > 0) {
					for (int l = 0; l < self2.particles.size(); ++l) {
						final Particle particle2 = (Particle) this.particles.get(l);
						final Particle particle3 = particle2;
						++particle3.age;
						if (particle3.age > particle2.tint) {
							GameScreen.addBzEffectWithFlag(155, 0, particle2.posX, particle2.posY, 0, 0);
							self2.particles.remove(particle2);
						}
					}
				}
				// Each later phase follows one pattern: give an actor pendingText, advance once
				// its nameLabel exists (the text is shown), and let the next phase wait until that
				// nameLabel is null again (dismissed).
				if (self2.phase == 0) {
					String text = Strings.tutorialTexts[0][0];
					GameCanvas.battleManager.showText(text, MatchScreen.infoPanel, true);
					self2.phase = 1;
				}
				// Phase 1 waits for the battleManager text started in phase 0 to finish, not for a
				// nameLabel.
				if (self2.phase == 1 && GameCanvas.battleManager.finished) {
					self2.slotButtons[2].autoTarget = true;
					self2.slotButtons[3].autoTarget = true;
					String text = Strings.tutorialTexts[0][1];
					self2.topButton.pendingText = text;
					if (self2.topButton.nameLabel != null) {
						self2.phase = 2;
					}
				}
				if (self2.phase == 2 && self2.topButton.nameLabel == null) {
					String text = Strings.tutorialTexts[0][2];
					self2.midButton.pendingText = text;
					if (self2.midButton.nameLabel != null) {
						self2.phase = 3;
						MatchScreen.focusButton.visible = true;
					}
				}
				if (self2.phase == 3 && self2.midButton.nameLabel == null) {
					String text = Strings.tutorialTexts[0][3];
					self2.leftButton.pendingText = text;
					if (self2.leftButton.nameLabel != null) {
						self2.phase = 4;
					}
				}
				if (self2.phase == 4 && self2.leftButton.nameLabel == null) {
					String text = Strings.tutorialTexts[0][4];
					self2.bottomLeftButton.pendingText = text;
					if (self2.bottomLeftButton.nameLabel != null) {
						self2.phase = 5;
					}
				}
				if (self2.phase == 5 && self2.bottomLeftButton.nameLabel == null) {
					String text = Strings.tutorialTexts[0][5];
					self2.slotButtons[0].pendingText = text;
					if (self2.slotButtons[0].nameLabel != null) {
						self2.slotButtons[1].pendingText = text;
						// Only with a target does targetPanel get the text too. Without one its
						// nameLabel is never set here, so phase 6 need not wait on it.
						if (MatchScreen.hasTarget) {
							MatchScreen.targetPanel.pendingText = text;
						}
						if (self2.slotButtons[1].nameLabel != null) {
							self2.phase = 6;
						}
					}
				}
				if (self2.phase == 6 && MatchScreen.targetPanel.nameLabel == null) {
					String text = Strings.tutorialTexts[0][6];
					MatchScreen.focusButton.pendingText = text;
					if (MatchScreen.focusButton.nameLabel != null) {
						self2.phase = 7;
					}
				}
				if (self2.phase == 7 && MatchScreen.focusButton.nameLabel == null) {
					// Last step of stage 0.
					self2.reset();
				}
				// With a target, the panel moves toward x = panelWidth + 110 = 806. The break
				// skips setLayer(2) until the panel reaches exactly that x.
				if (MatchScreen.hasTarget) {
					MatchScreen.targetPanel.anchorX = self2.panelWidth + 110;
					MatchScreen.targetPanel.chaseTarget();
					if (MatchScreen.targetPanel.posX != self2.panelWidth + 110) {
						break;
					}
				}
				MatchScreen.targetPanel.setLayer(2);
				break;
			}
			case 1: {
				MatchScreen self2 = self;
				// Stage 1 keeps the camera fixed at (700, 272) for the whole script.
				MatchScreen.camX = self.wideWidth - 100;
				MatchScreen.camY = self2.wideHeight;
				if (self2.phase == 0) {
					String text = Strings.tutorialTexts[1][0];
					self2.extraButton4.pendingText = text;
					if (self2.extraButton4.nameLabel != null) {
						self2.phase = 1;
					}
				}
				
				if (self2.phase == 1 && self2.extraButton4.nameLabel == null) {
					String text = Strings.tutorialTexts[1][1];
					MatchScreen.focusButton.pendingText = text;
					if (MatchScreen.focusButton.nameLabel != null) {
						self2.phase = 2;
					}
				}
				
				if (self2.phase == 2 && MatchScreen.focusButton.nameLabel == null) {
					String text = Strings.tutorialTexts[1][2];
					self2.bottomLeftButton.pendingText = text;
					if (self2.bottomLeftButton.nameLabel != null) {
						self2.phase = 3;
					}
				}
				
				if (self2.phase == 3 && self2.bottomLeftButton.nameLabel == null) {
					String text = Strings.tutorialTexts[1][3];
					self2.midButton.pendingText = text;
					if (self2.midButton.nameLabel != null) {
						self2.phase = 4;
					}
				}
				
				if (self2.phase == 4 && self2.midButton.nameLabel == null) {
					String text = Strings.tutorialTexts[1][4];
					self2.lowerButton.pendingText = text;
					if (self2.lowerButton.nameLabel != null) {
						self2.phase = 5;
					}
				}
				
				if (self2.phase == 5 && self2.lowerButton.nameLabel == null) {
					String text = Strings.tutorialTexts[1][5];
					self2.topButton.pendingText = text;
					if (self2.topButton.nameLabel != null) {
						self2.phase = 6;
					}
				}
				
				if (self2.phase == 6 && self2.topButton.nameLabel == null) {
					String text = Strings.tutorialTexts[1][6];
					self2.midButton.pendingText = text;
					if (self2.midButton.nameLabel != null) {
						self2.phase = 7;
					}
				}
				
				// Phase 7 chains two texts: extraButton4 shows text 7, then lowerButton gets text
				// 8. Once lowerButton's label is up, targetPanel gets text 8 as well and the
				// script moves to phase 8.
				if (self2.phase == 7 && self2.midButton.nameLabel == null) {
					String text = Strings.tutorialTexts[1][7];
					String text2 = Strings.tutorialTexts[1][8];
					self2.extraButton4.pendingText = text;
					if (self2.extraButton4.nameLabel != null) {
						self2.lowerButton.pendingText = text2;
					}
					if (self2.lowerButton.nameLabel != null) {
						MatchScreen.targetPanel.pendingText = text2;
						self2.phase = 8;
					}
				}
				
				else if (self2.phase == 8 && MatchScreen.targetPanel.nameLabel == null) {
					// Phase 8 ends stage 1 once targetPanel's text is dismissed.
					self2.reset();
				}
				break;
			}
			}
			// Applied after the script so the camera uses this frame's setTarget or setPosition
			// request.
			Screen.Camera.apply();
			GameCanvas.bagScreen.refresh();
		}
		catch (Exception exception4) {
			// Any exception is printed and swallowed, so one bad frame does not stop the game
			// loop.
			exception4.printStackTrace();
		}
	}

	/**
	 * Draws the on-screen sprites of map layer n. It reuses the static currentEffect as its loop
	 * variable, which render also overwrites.
	 */
	private static void drawEffects(final ScaledGraphics g, final int n) {
		for (int i = 0; i < TileMap.itemLists[n].size(); ++i) {
			if ((MatchScreen.currentEffect = (MapSprite) TileMap.itemLists[n].get(i)).isOnScreen()) {
				MatchScreen.currentEffect.render(g);
			}
		}
	}

	@Override
	public final void render(final ScaledGraphics g) {
		try {
			g.setColor(-15463396);
			g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
			// While paused, only the centred status text is drawn, and the battle manager is
			// hidden until a later frame is not paused.
			if (MatchScreen.paused) {
				Fonts.regular.drawText(g, this.statusText, MainCanvas.halfWidth, MainCanvas.halfHeight, 2);
				if (GameCanvas.battleManager != null) {
					GameCanvas.battleManager.visible = false;
				}
				return;
			}
			if (GameCanvas.battleManager != null) {
				GameCanvas.battleManager.visible = true;
			}
			// World drawing is shifted by the camera offset until resetCamera restores screen
			// space for super.render.
			g.translate(-Screen.Camera.offsetX, -Screen.Camera.offsetY);
			BackgroundScene.draw(g);
			// Map layers 0 to 2 go under the bag screen, layer 3 over it, and layer 4 is
			// interleaved with the actors below.
			MatchScreen.drawEffects(g, 0);
			MatchScreen.drawEffects(g, 1);
			MatchScreen.drawEffects(g, 2);
			GameCanvas.bagScreen.render(g, false);
			GameCanvas.bagScreen.render(g);
			MatchScreen.drawEffects(g, 3);
			EntityGroups.enemies.render(g);
			// Actors and layer-4 map sprites are drawn interleaved by their y position.
			try {
				this.playerIndex = 0;
				this.effectIndex = 0;
				this.sentinelSprite.posY = 10000;
				MatchScreen.sentinelEffect.posY = 10000;
				// Merge of two lists each taken in y order. An actor is drawn before the current
				// layer-4 sprite when its posY is below that sprite's posY plus one tile. For
				// example, with sprite posY 100, an actor at 100 + tileSize - 1 draws first and an
				// actor at 100 + tileSize draws after it.
				while (this.playerIndex < this.playerList.size() || this.effectIndex < TileMap.itemLists[4].size()) {
					this.currentSprite = this.sentinelSprite;
					MatchScreen.currentEffect = MatchScreen.sentinelEffect;
					if (this.playerIndex < this.playerList.size()) {
						this.currentSprite = (Actor) this.playerList.get(this.playerIndex);
					}
					if (this.effectIndex < TileMap.itemLists[4].size()) {
						MatchScreen.currentEffect = (MapSprite) TileMap.itemLists[4].get(this.effectIndex);
					}
					// A null map entry lets the actor draw and skips that entry in the same step.
					if (MatchScreen.currentEffect == null || this.currentSprite.posY < MatchScreen.currentEffect.posY + TileMap.tileSize) {
						if (this.currentSprite.visible) {
							this.currentSprite.drawBody(g);
							this.currentSprite.render(g);
							this.currentSprite.drawOverlay(g);
						}
						++this.playerIndex;
						if (MatchScreen.currentEffect == null) {
							++this.effectIndex;
						}
					}
					else {
						if (MatchScreen.currentEffect.isOnScreen()) {
							MatchScreen.currentEffect.render(g);
						}
						++this.effectIndex;
					}
				}
			}
			catch (Exception exception) {
				exception.printStackTrace();
			}
			EntityGroups.bullets.render(g);
			try {
				this.playerIndex = 0;
				this.effectIndex = 0;
				this.sentinelSprite.posY = 10000;
				MatchScreen.sentinelEffect.posY = 10000;
				// Second merge, in the same order, that draws only name and title labels, so every
				// label sits above all actors, map sprites and bullets.
				while (this.playerIndex < this.playerList.size() || this.effectIndex < TileMap.itemLists[4].size()) {
					this.currentSprite = this.sentinelSprite;
					MatchScreen.currentEffect = MatchScreen.sentinelEffect;
					if (this.playerIndex < this.playerList.size()) {
						this.currentSprite = (Actor) this.playerList.get(this.playerIndex);
					}
					if (this.effectIndex < TileMap.itemLists[4].size()) {
						MatchScreen.currentEffect = (MapSprite) TileMap.itemLists[4].get(this.effectIndex);
					}
					if (MatchScreen.currentEffect == null || this.currentSprite.posY < MatchScreen.currentEffect.posY + TileMap.tileSize) {
						if (this.currentSprite.nameLabel != null && this.currentSprite.nameLabel.sprite != null) {
							this.currentSprite.nameLabel.render(g);
						}
						if (this.currentSprite.titleLabel != null && this.currentSprite.titleLabel.sprite != null) {
							this.currentSprite.titleLabel.render(g);
						}
						++this.playerIndex;
						if (MatchScreen.currentEffect == null) {
							++this.effectIndex;
						}
					}
					else {
						// Map sprites are only stepped past here; they were drawn in the first
						// pass.
						++this.effectIndex;
					}
				}
			}
			catch (Exception exception) {
				exception.printStackTrace();
			}
			GameCanvas.resetCamera(g);
			super.render(g);
		}
		catch (Exception exception4) {
			exception4.printStackTrace();
		}
	}
	
	/**
	 * Drops every static reference. After this, resourceCache and sentinelEffect are null, so
	 * update and render depend on cinitclone running again.
	 */
	public static void clears() {
		MatchScreen.infoPanel = null;
		MatchScreen.targetPanel = null;
		MatchScreen.leftButton = null;
		MatchScreen.topButton = null;
		MatchScreen.bottomLeftButton = null;
		MatchScreen.extraButton4 = null;
		MatchScreen.midButton = null;
		MatchScreen.focusButton = null;
		MatchScreen.lowerButton = null;
		MatchScreen.slotButtons = null;
		MatchScreen.firstRun = false;
		MatchScreen.paused = false;
		MatchScreen.hasTarget = false;
		MatchScreen.resourceCache = null;
		MatchScreen.camX = 0;
		MatchScreen.camY = 0;
		MatchScreen.stage = 0;
		MatchScreen.pendingTrack = 0;
		MatchScreen.savedState = null;
		MatchScreen.savedSeed = null;
		MatchScreen.savedFlag = 0;
		MatchScreen.currentEffect = null;
		MatchScreen.sentinelEffect = null;
	}
	
	static {
		// Registers the class under id 49, then sets the static defaults.
		Static.regClass(49);
		cinitclone();
	}
}
