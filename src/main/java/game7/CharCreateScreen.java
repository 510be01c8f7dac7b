/*
 * Plays a scripted character-creation sequence in two phases, stepping one state per frame through
 * the phase, step and timer counters that tick() advances as dialogs and speech bubbles finish.
 * Phase 0 stages a short scene on the current map in which the player figure drives a monster off
 * screen. Phase 1 loads a new map, builds two fighters and four class figures, lets the user
 * browse the figures and type a name, then plays out a staged battle before entering the game.
 * Input handlers set the menuOpen, dialogOpen and selected state that tick() and drawPanels read.
 * Most actors and flags are static, so initStatics and clearStatics reset them, and show() has to
 * build the phase-0 actors before tick() runs.
 */
package game7;

import game.com.team.sttt2.GameCanvas;
import game.com.team.sttt.Static;

/**
 * Overrides BaseScreen's show, tick, drawing and input hooks; every override except tick also
 * calls the superclass version.
 */
public final class CharCreateScreen extends BaseScreen {
	/**
	 * Built in both phases as the speaker passed to every dialog.show call; its position also
	 * anchors the intro and home camera points in phase 1.
	 */
	private static ListScreen header;
	private static Avatar player;
	private static Avatar partner;
	/**
	 * The two fighters exist only after buildSprites(1) and stay hidden until phase 1 step 1 shows
	 * them.
	 */
	private static Avatar leftFighter;
	private static Avatar rightFighter;
	/**
	 * Four class figures from buildSprites(1); indices 0 and 1 are team 3, indices 2 and 3 are
	 * team 4, and selected indexes into this array.
	 */
	private static ListScreen[] choices;
	/**
	 * Exists only in phase 0, where it is chased off and removed from the world.
	 */
	private static Monster mover;
	/**
	 * Scratch reference reused by both drawing passes in drawPanels.
	 */
	private Actor currentSprite;
	/**
	 * When false, tick pins the camera at the origin instead of following a point.
	 */
	private static boolean cameraLocked;
	/**
	 * Browsing mode: arrow keys and touches change selected, and the select command is offered.
	 */
	private static boolean menuOpen;
	/**
	 * When true, drawPanels paints only the message text; in phase 1 step 0 it also records that
	 * the phase-1 actors are not built yet.
	 */
	private static boolean messageShown;
	/**
	 * Name-entry mode: the text box is painted, updated and touchable, and the confirm and back
	 * commands are offered.
	 */
	private static boolean dialogOpen;
	/**
	 * Set by resetDelay; it enables the overlay, player input and updating of frozen actors, and
	 * switches step 3 to its battle branch.
	 */
	private static boolean battleActive;
	/**
	 * Set by show() and cleared once step 6 has entered the game, so that block runs a single time
	 * per run.
	 */
	public static boolean finishing;
	/**
	 * Frame counter used by phase 0 step 1 to time the player's line and the hand-off to timer 1.
	 */
	private static int tick;
	private static InGameScreen overlay;
	private String message = "";
	/**
	 * phase selects the scene, step the stage within it, and timer a sub-state or frame count
	 * within the step; all three start at zero in show().
	 */
	private int phase;
	private int step;
	private int timer;
	/**
	 * Position in the four-state taunt cycle of updateChatter.
	 */
	private int idleStep;
	/**
	 * Stays -1 until phase 1 step 3 picks a random figure; afterwards it holds 0 to 3.
	 */
	private int selected = -1;
	/**
	 * Command ids 0, 1 and 2 come back to handleCommand as select, confirm and back.
	 */
	private MenuItem menuFirst;
	public MenuItem menuSecond;
	public MenuItem menuThird;
	public static TextField textBox;
	/**
	 * Records whether the new player's appearance was refreshed after the server's last command
	 * matched the chosen class id.
	 */
	private boolean selectionMade = false;
	/**
	 * Read positions in charList and in effect layer 4 while the two draw passes merge them.
	 */
	private int spriteIndex;
	private int effectIndex;
	/**
	 * Takes the place of an actor once charList is exhausted; its y of 10000 lets every remaining
	 * layer-4 effect with a smaller y be drawn first.
	 */
	private Actor sentinelSprite = new Actor();
	private static Effect currentEffect;
	private static Effect sentinelEffect;
	/**
	 * targetX/targetY is the point the camera follows; the other pairs are fixed points copied
	 * into it as the scene moves on.
	 */
	private int targetX;
	private int targetY;
	private int homeX;
	private int homeY;
	private int battleX;
	private int battleY;
	private int introX;
	private int introY;
	/**
	 * Earliest time for the next idle bubble from a non-selected figure; step 5 reuses it to pace
	 * the player figure's line.
	 */
	private long nextShuffleTime;
	/**
	 * The figure that attacks the new player during the battle; its death moves step 3 on to step
	 * 4.
	 */
	private Actor focusedChoice;
	private long nextLeftBobTime;
	private long nextRightBobTime;
	private long nextFlashTime;
	private int lastPicked;
	/**
	 * Appearance ids for the four figures, drawn by pickSpriteIds.
	 */
	private short[] spriteIds;
	/**
	 * Pools of three appearance ids each; figures 1 and 2 draw from firstIds, figures 0 and 3 from
	 * secondIds.
	 */
	private static short[] firstIds;
	private static short[] secondIds;

	static {
		Static.regClass(56);
		// Runs once at class load; initStatics can be called again to restore these values after
		// clearStatics has nulled them.
		initStatics();
	}

	/**
	 * Resets the static flags and recreates the overlay, the sentinel effect and both id pools;
	 * after clearStatics this has to run before the screen is used again.
	 */
	public static void initStatics() {
		CharCreateScreen.cameraLocked = false;
		menuOpen = false;
		messageShown = false;
		dialogOpen = false;
		battleActive = false;
		finishing = false;
		tick = 0;
		overlay = new InGameScreen();
		sentinelEffect = new Effect();
		firstIds = new short[]{1, 45, 54};
		secondIds = new short[]{2, 46, 55};
	}

	/**
	 * Starts a fresh run: clears the world's characters, resets every flag and counter to phase 0
	 * step 0, builds the phase-0 actors, creates the name box and creates the three menu items
	 * with no command shown yet.
	 */
	public final void show() {
		super.show();
		this.focusedChoice = null;
		GameWorld.charList.clear();
		if (MainCanvas.dialog != null) {
			MainCanvas.dialog.reset();
		}

		// Arms the one-time enter-game block at the end of phase 1.
		finishing = true;
		messageShown = false;
		menuOpen = false;
		// Locks the camera so tick makes it follow the partner, and later the target point.
		cameraLocked = true;
		dialogOpen = false;
		battleActive = false;
		GameWorld.setSelected(null);
		MainCanvas.resetInput();
		this.phase = 0;
		this.timer = 0;
		this.step = 0;
		this.idleStep = 0;
		tick = 0;
		this.buildSprites(this.phase);
		// The field is 70 wide and starts 35 left of the screen's half width, so it is centered:
		// with a half width of 120 it spans 85 to 155.
		int x = GameCanvas.halfTilesWidth - 35;
		int y = GameCanvas.screenTilesHeight - 25;
		String textValue = Strings.nameFieldTitle;
		int width = 70;
		textBox = new TextField(textValue, x, y, width);
		textBox.setText(textValue);
		if (!MainCanvas.isReady()) {
			textBox.handleTouch();
		}

		this.menuFirst = new MenuItem(Strings.selectLabel, 0, this);
		this.menuSecond = new MenuItem(Strings.confirmLabel, 1, this);
		this.menuThird = new MenuItem(Strings.backLabel, 2, this);
		// No command shows until phase 1 step 3 assigns them from menuOpen and dialogOpen.
		this.centerCommand = null;
		this.leftCommand = null;
		this.rightCommand = null;
	}

	/**
	 * Phase 0 builds the header, player, partner and monster; any other value builds the header,
	 * player, partner, two hidden fighters and four hidden figures, and records the camera points.
	 * Every actor is marked scripted and added to GameWorld.charList, which tick updates and
	 * drawPanels paints.
	 */
	private void buildSprites(int phaseIndex) {
		if (phaseIndex == 0) {
			header = new ListScreen(0, "", (byte) 0, (byte) 0, 26 * GameConfig.TILE_SIZE + 5, 18 * GameConfig.TILE_SIZE - 5);
			header.setAppearance((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
			GameWorld.charList.add(header);
			player = new Avatar(2, 1, (byte) 1, (byte) 0, (short) 0, Strings.characterNames[0], (byte) -1, "", null, "", null, 28 * GameConfig.TILE_SIZE, 19 * GameConfig.TILE_SIZE, false);
			player.setAppearance((short) 0, (short) 20, (short) 33, (short) 21, (short) 19, (short) 131);
			player.aiEnabled = false;
			player.skill = new SkillData((short) 0, 20);
			player.animState = 3;
			GameWorld.charList.add(player);
			partner = new Avatar(12, 2, (byte) 2, (byte) 0, (short) 0, Strings.characterNames[1], (byte) -1, "12,3", null, "", null, 31 * GameConfig.TILE_SIZE, 15 * GameConfig.TILE_SIZE, false);
			partner.setDirection(2);
			GameWorld.charList.add(partner);
			mover = Monster.create(3, (short) 9, 33 * GameConfig.TILE_SIZE, 19 * GameConfig.TILE_SIZE, 5, 10, (byte) -1, (short) 1, (byte) -2);
			GameWorld.charList.add(mover);
			header.scripted = true;
			player.scripted = true;
			partner.scripted = true;
			mover.scripted = true;
		} else {
			header = new ListScreen(0, "", (byte) 0, (byte) 0, 20 * GameConfig.TILE_SIZE, 14 * GameConfig.TILE_SIZE + 10);
			header.setAppearance((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
			GameWorld.charList.add(header);
			player = new Avatar(0, 2, (byte) 1, (byte) 0, (short) 0, Strings.characterNames[0], (byte) -1, "", null, "", null, 24 * GameConfig.TILE_SIZE + GameConfig.TILE_SIZE / 2 - 5, 15 * GameConfig.TILE_SIZE, false);
			player.setDirection(0);
			player.setAppearance((short) 0, (short) 20, (short) 33, (short) 21, (short) 19, (short) 131);
			player.aiEnabled = false;
			player.skill = new SkillData((short) 0, 20);
			player.animState = 6;
			GameWorld.charList.add(player);
			partner = new Avatar(12, 3, (byte) 2, (byte) 3, (short) 0, Strings.characterNames[1], (byte) -1, "12,3", null, "", null, 25 * GameConfig.TILE_SIZE + GameConfig.TILE_SIZE / 2 + 5, 15 * GameConfig.TILE_SIZE, false);
			partner.setDirection(2);
			GameWorld.charList.add(partner);
			leftFighter = new Avatar(0, 4, (byte) 1, (byte) 0, (short) 0, Strings.characterNames[2], (byte) -1, "", null, "", null, 7 * GameConfig.TILE_SIZE + GameConfig.TILE_SIZE / 2, 19 * GameConfig.TILE_SIZE, false);
			leftFighter.setDirection(0);
			leftFighter.setAppearance((short) 322, (short) 32, (short) 33, (short) 35, (short) 31, (short) 30);
			// Hidden until phase 1 step 1 sets visible and gives a walk-in target.
			leftFighter.visible = false;
			leftFighter.skill = new SkillData((short) 0, 20);
			leftFighter.animState = 6;
			GameWorld.charList.add(leftFighter);
			rightFighter = new Avatar(0, 5, (byte) 1, (byte) 0, (short) 0, Strings.characterNames[3], (byte) -1, "", null, "", null, 42 * GameConfig.TILE_SIZE + GameConfig.TILE_SIZE / 2, 19 * GameConfig.TILE_SIZE, false);
			rightFighter.setDirection(2);
			rightFighter.setAppearance((short) 323, (short) 38, (short) 39, (short) 41, (short) 37, (short) 36);
			rightFighter.visible = false;
			rightFighter.skill = new SkillData((short) 2, 20);
			rightFighter.animState = 6;
			GameWorld.charList.add(rightFighter);
			choices = new ListScreen[4];
			// Slots 0 and 3 come from secondIds and slots 1 and 2 from firstIds, so the two
			// figures sharing a pool sit on opposite sides.
			this.spriteIds = pickSpriteIds();
			choices[0] = new ListScreen(7, "", (byte) 2, (byte) 0, 1 * GameConfig.TILE_SIZE + GameConfig.TILE_SIZE / 2, 22 * GameConfig.TILE_SIZE);
			choices[0].setAppearance((short) 0, (short) 57, (short) 49, (short) 52, (short) 56, this.spriteIds[0]);
			choices[0].setDirection(0);
			choices[0].skill = new SkillData((short) 1, 100);
			GameWorld.charList.add(choices[0]);
			choices[1] = new ListScreen(6, "", (byte) 1, (byte) 0, 3 * GameConfig.TILE_SIZE + GameConfig.TILE_SIZE / 2, 22 * GameConfig.TILE_SIZE);
			choices[1].setAppearance((short) 0, (short) 57, (short) 49, (short) 50, (short) 56, this.spriteIds[1]);
			choices[1].setDirection(0);
			choices[1].skill = new SkillData((short) 0, 20);
			GameWorld.charList.add(choices[1]);
			choices[2] = new ListScreen(8, "", (byte) 3, (byte) 0, 46 * GameConfig.TILE_SIZE + GameConfig.TILE_SIZE / 2, 22 * GameConfig.TILE_SIZE);
			choices[2].setAppearance((short) 0, (short) 183, (short) 178, (short) 59, (short) 182, this.spriteIds[2]);
			choices[2].setDirection(2);
			choices[2].skill = new SkillData((short) 2, 20);
			GameWorld.charList.add(choices[2]);
			choices[3] = new ListScreen(9, "", (byte) 4, (byte) 0, 48 * GameConfig.TILE_SIZE + GameConfig.TILE_SIZE / 2, 22 * GameConfig.TILE_SIZE);
			choices[3].setAppearance((short) 0, (short) 183, (short) 178, (short) 61, (short) 182, this.spriteIds[3]);
			choices[3].setDirection(2);
			choices[3].skill = new SkillData((short) 3, 100);
			GameWorld.charList.add(choices[3]);

			ListScreen choice;
			// Every figure starts hidden, without shadow and at 150 of 150 hp; the first two join
			// team 3 and the last two team 4, so each side faces the other.
			for (int i = 0; i < choices.length; ++i) {
				choice = choices[i];
				choice.visible = false;
				choice.showShadow = false;
				int maxHealth = 150;
				choice.maxHp = maxHealth;
				choice.hp = maxHealth;
				if (i < 2) {
					choices[i].team = 3;
				} else {
					choices[i].team = 4;
				}

				choices[i].scripted = true;
			}

			header.scripted = true;
			player.scripted = true;
			partner.scripted = true;
			leftFighter.scripted = true;
			rightFighter.scripted = true;
			// The fighters get 2000 hp against the figures' 150, and they lose it in steps 4 and 5
			// of phase 1.
			leftFighter.maxHp = 2000;
			leftFighter.hp = 2000;
			rightFighter.maxHp = 2000;
			rightFighter.hp = 2000;
			// Camera points follow the actors: with the header at (20T, 14T+10) for tile size T,
			// the intro point is (20T+20, 14T-20) and home is (20T+20, 14T-30); the battle point
			// sits 16 right of and 50 below the player.
			this.introX = header.x + 20;
			this.introY = header.y - 30;
			this.homeX = header.x + 20;
			this.homeY = header.y - 40;
			this.battleX = player.x + 16;
			this.battleY = player.y + 50;
		}
	}

	/**
	 * Handles the three menu items: 0 leaves browsing for name entry, 1 sends the typed name and
	 * chosen class to the server, and 2 returns from name entry to browsing.
	 */
	public final void handleCommand(int cmdId, int subId) {
		switch (cmdId) {
			case 0 :
				MainCanvas.endDialog("CreateChar commandPointer 0");
				// The rest runs only while this screen is current.
				if (MainCanvas.currentScreen == this) {
					this.centerCommand = null;
					// dialogOpen is not set here; tick's step 3 opens name entry once the narrator
					// line is done and neither mode is on.
					menuOpen = false;
					MainCanvas.dialog.show(Strings.narratorLines[7], header, true);
					if (textBox != null) {
						textBox.focus();
					}

					this.targetX = this.homeX;
					this.targetY = this.homeY;
				}
				break;
			case 1 :
				// An empty name sends nothing. choices[selected] needs selected in 0..3, which
				// holds once step 3 has picked a figure.
				if (textBox != null && textBox.getText().length() > 0) {
					CharCreateScreen self = this;
					MainCanvas.connectServer();
					if (textBox != null) {
						textBox.editable = false;
						Network.getInstance().createCharacter(textBox.getText().toLowerCase(), choices[self.selected].classId);
					}

					// If the server's last command is not yet the chosen class, selectionMade is
					// cleared and selectClass sent; step 3's battle branch sets it again once the
					// server answers with that class.
					if (Network.lastCommand != choices[self.selected].classId) {
						self.selectionMade = false;
						Network.getInstance().selectClass(choices[self.selected].classId);
					}

					MainCanvas.showMessage(Strings.submitMessage, false);
				}
				break;
			case 2 :
				// Going back closes name entry, reopens browsing, repeats the current figure's
				// intro bubble and returns the camera to the battle point.
				dialogOpen = false;
				menuOpen = true;
				MainCanvas.dialog.show(Strings.narratorLines[6], header, true);
				this.showBubble(this.selected, Strings.classIntroLines[this.selected], 5);
				this.targetX = this.battleX;
				this.targetY = this.battleY;
		}

		// Runs for every command id, handled here or not.
		super.handleCommand(cmdId, subId);
	}

	/**
	 * Starts the battle. It leaves both modes, sets battleActive, builds a new PlayerActor from
	 * the typed name and the chosen figure with 1000 hp, removes that figure from the world and
	 * adds the player in its place. textBox has to be non-null and selected in 0..3.
	 */
	public final void resetDelay() {
		this.leftCommand = null;
		this.rightCommand = null;
		this.centerCommand = null;
		menuOpen = false;
		dialogOpen = false;
		battleActive = true;
		GameWorld.player = new PlayerActor(1, "", (byte) 0, (byte) 0, 10 * GameConfig.TILE_SIZE, 18 * GameConfig.TILE_SIZE);
		Actor.initFrom(textBox.getText().toLowerCase(), GameWorld.player, choices[this.selected]);
		GameWorld.player.classId = choices[this.selected].classId;
		GameWorld.player.maxHp = 1000;
		GameWorld.player.hp = 1000;
		GameWorld.removeCharacter(choices[this.selected]);
		// Marking the removed figure dead lets step 5's all-dead check and its attack loop treat
		// that slot as finished.
		choices[this.selected].dead = true;
		GameWorld.charList.add(GameWorld.player);
	}

	/**
	 * Paints the visible effects of one layer in list order, holding each one in the static
	 * currentEffect while it is drawn.
	 */
	private static void drawEffects(ScaledGraphics g, int layerIdx) {
		for (int i = 0; i < GameConfig.itemLists[layerIdx].size(); ++i) {
			currentEffect = (Effect) GameConfig.itemLists[layerIdx].get(i);
			if (currentEffect.isVisible()) {
				currentEffect.paint(g);
			}
		}
	}

	/**
	 * Painting order is background fill, ground, effect layers 0 to 2, HUD panel, layer 3,
	 * Hud.back, actors merged with layer 4 by y, Hud.middle and Hud.front, bubbles, battle
	 * overlay, selection arrow, MainCanvas, the text box and finally the superclass.
	 */
	public final void drawPanels(ScaledGraphics g) {
		try {
			g.setColor(-15463396);
			g.fillRect(0, 0, GameCanvas.screenTilesWidth, GameCanvas.screenTilesHeight);
			// On the message frame the dialog box is hidden and the method returns, so
			// MainCanvas.paint, the text box and super.drawPanels are skipped that frame; the next
			// frame without the message makes the dialog visible again.
			if (messageShown) {
				Font.main.drawString(g, this.message, GameCanvas.halfTilesWidth, GameCanvas.halfTilesHeight, 2);
				if (MainCanvas.dialog != null) {
					MainCanvas.dialog.visible = false;
				}
				return;
			} else {
				if (MainCanvas.dialog != null) {
					MainCanvas.dialog.visible = true;
				}

				// Shifts drawing by the camera so world coordinates land on screen.
				g.translate(-BaseScreen.camera.x, -BaseScreen.camera.y);
				Effects.paintGround(g);
				drawEffects(g, 0);
				drawEffects(g, 1);
				drawEffects(g, 2);
				MainCanvas.hudPanel.paint(g, false);
				MainCanvas.hudPanel.paintTop(g);
				drawEffects(g, 3);
				Hud.back.paint(g);

				// actors and layer 4 effects are merged by y; the sentinels end each side
				try {
					this.spriteIndex = 0;
					this.effectIndex = 0;
					this.sentinelSprite.y = 10000;
					sentinelEffect.y = 10000;
					// Each pass compares the next actor with the next layer-4 effect and draws the
					// effect first when the actor is at least one tile lower: with tile size 16,
					// an actor at y 100 goes after an effect at y 80 (100 >= 96) but before one at
					// y 90 (100 < 106).
					while (this.spriteIndex < GameWorld.charList.size() || this.effectIndex < GameConfig.itemLists[4].size()) {
						this.currentSprite = this.sentinelSprite;
						currentEffect = sentinelEffect;
						if (this.spriteIndex < GameWorld.charList.size()) {
							this.currentSprite = (Actor) GameWorld.charList.get(this.spriteIndex);
						}

						if (this.effectIndex < GameConfig.itemLists[4].size()) {
							currentEffect = (Effect) GameConfig.itemLists[4].get(this.effectIndex);
						}

						if (currentEffect != null && this.currentSprite.y >= currentEffect.y + GameConfig.TILE_SIZE) {
							if (currentEffect.isVisible()) {
								currentEffect.paint(g);
							}

							++this.effectIndex;
						} else {
							if (this.currentSprite.visible) {
								this.currentSprite.paintShadow(g);
								this.currentSprite.paint(g);
								this.currentSprite.paintEffects(g);
							}

							++this.spriteIndex;
							// A null effect entry is stepped over together with the actor just
							// drawn.
							if (currentEffect == null) {
								++this.effectIndex;
							}
						}
					}
				} catch (Exception ex) {
				    ex.printStackTrace();
				}

				Hud.middle.paint(g);
				Hud.front.paint(g);

				// speech bubbles are drawn on top in the same order
				try {
					this.spriteIndex = 0;
					this.effectIndex = 0;
					this.sentinelSprite.y = 10000;
					sentinelEffect.y = 10000;
					// Same walk as above, but effects are only skipped, so every bubble is drawn
					// above all actors and the front HUD while keeping the actors' y order.
					while (this.spriteIndex < GameWorld.charList.size() || this.effectIndex < GameConfig.itemLists[4].size()) {
						this.currentSprite = this.sentinelSprite;
						currentEffect = sentinelEffect;
						if (this.spriteIndex < GameWorld.charList.size()) {
							this.currentSprite = (Actor) GameWorld.charList.get(this.spriteIndex);
						}

						if (this.effectIndex < GameConfig.itemLists[4].size()) {
							currentEffect = (Effect) GameConfig.itemLists[4].get(this.effectIndex);
						}

						if (currentEffect != null && this.currentSprite.y >= currentEffect.y + GameConfig.TILE_SIZE) {
							++this.effectIndex;
						} else {
							if (this.currentSprite.bubble != null && this.currentSprite.bubble.content != null) {
								this.currentSprite.bubble.paint(g);
							}

							if (this.currentSprite.emoteBubble != null && this.currentSprite.emoteBubble.content != null) {
								this.currentSprite.emoteBubble.paint(g);
							}

							++this.spriteIndex;
							if (currentEffect == null) {
								++this.effectIndex;
							}
						}
					}
				} catch (Exception ex) {
				    ex.printStackTrace();
				}

				if (battleActive) {
					overlay.drawPanels(g);
				}

				// The arrow needs a figure with no bubble, phase 1, and browsing or name entry on.
				// Its y offset is frameCounter % 6 + 5, so it bobs between 35 and 30 above the
				// figure; the figure's facing picks the image transform and anchor.
				if ((menuOpen || dialogOpen) && this.phase == 1 && choices[this.selected] != null && choices[this.selected].bubble == null) {
					int frameSel = MainCanvas.frameCounter % 6 + 5;
					int frameIdx = choices[this.selected].direction == 0 ? 40 : 36;
					int srcY = choices[this.selected].direction == 0 ? 0 : 2;
					g.drawRegion(Images.selectArrow, 0, 0, 15, 15, srcY, choices[this.selected].x, choices[this.selected].y - 40 + frameSel, frameIdx);
				}
			}

			MainCanvas.paint(g);
			if (dialogOpen) {
				textBox.paint(g);
			}

			super.drawPanels(g);
		} catch (Exception ex) {
		    ex.printStackTrace();
		}

	}

	/**
	 * Drives the whole sequence once per frame: it updates, prunes and sorts actors, updates the
	 * dialog, HUD and overlay, moves the camera, then runs the current phase and step. Any
	 * exception is printed and the frame ends.
	 */
	public final void tick() {
		try {
			for (int i = 0; i < GameWorld.charList.size(); ++i) {
				Actor actor = (Actor) GameWorld.charList.get(i);
				// Dying actors count five ticks and are then marked removed; removed actors leave
				// the list on a later pass.
				if (actor.dying && !actor.removed) {
					++actor.deathTicks;
					if (actor.deathTicks >= 5) {
						actor.removed = true;
					}
				} else if (actor != null && !actor.removed) {
					// Frozen actors still update while the battle runs.
					if (!actor.frozen || battleActive) {
						actor.update();
					}

					if (actor == GameWorld.player) {
						// The extra 1 separates the player from another actor standing at the same
						// y when the list is sorted.
						actor.depth = actor.y + 1;
					} else {
						actor.depth = actor.y;
					}
				} else {
					// Stepping i back keeps the element that slides into this slot from being
					// skipped.
					GameWorld.charList.removeAt(i);
					--i;
				}
			}

			// Sorting after depths are set gives drawPanels the y order its merge relies on.
			MathUtil.sortActors(GameWorld.charList);
			MainCanvas.dialog.update();
			Hud.update();
			overlay.tick();
			// follow() subtracts half the screen, so the followed point ends up centered.
			if (cameraLocked) {
				if (this.phase == 0) {
					BaseScreen.camera.follow(partner.x - GameCanvas.halfTilesWidth, partner.y - GameCanvas.halfTilesHeight);
				} else if (this.phase == 1) {
					if (battleActive) {
						// Steps 0 to 3 and the first two timer values of step 4 follow the target
						// point, except step 3 which tracks the new player; from step 4 timer 2
						// onward the camera follows the scripted player figure.
						if (this.step <= 4 && (this.step != 4 || this.timer <= 1)) {
							if (this.step == 3) {
								BaseScreen.camera.follow(GameWorld.player.x - GameCanvas.halfTilesWidth, GameWorld.player.y - GameCanvas.halfTilesHeight);
							} else {
								BaseScreen.camera.follow(this.targetX - GameCanvas.halfTilesWidth, this.targetY - GameCanvas.halfTilesHeight);
							}
						} else {
							BaseScreen.camera.follow(player.x - GameCanvas.halfTilesWidth, player.y - GameCanvas.halfTilesHeight);
						}
					} else {
						BaseScreen.camera.follow(this.targetX - GameCanvas.halfTilesWidth, this.targetY - GameCanvas.halfTilesHeight);
					}
				}
			} else {
				BaseScreen.camera.setPosition(0, 0);
			}

			BaseScreen.camera.update();
			MainCanvas.hudPanel.update();
			CharCreateScreen self = this;
			if (header != null) {
				header.immobile = true;
			}

			if (GameWorld.player != null) {
				GameWorld.player.invincible = true;
			}

			if (self.phase == 0) {
				dialogOpen = false;
				Actor.face(player, partner);
				// Step 0 shows the first narrator line, lets the player wander near home until it
				// is read, then aims the player 20 left of the monster's home and moves to step 1.
				if (self.step == 0) {
					player.moveTarget = null;
					if (self.timer == 0) {
						MainCanvas.dialog.show(Strings.narratorLines[0], header, true);
						self.timer = 1;
					}

					if (self.timer == 1) {
						player.wander(player.homeX, 15);
						if (MainCanvas.dialog.done) {
							MainCanvas.dialog.show(Strings.narratorLines[1], header, true);
							player.targetX = mover.homeX - 20;
							self.step = 1;
							self.timer = 0;
						}
					}
				} else if (self.step == 1) {
					// The player advances only after the dialog is read; tick then counts frames,
					// and the player speaks at 30, while timer becomes 1 at 40 or later once the
					// bubble has cleared.
					if (MainCanvas.dialog.done) {
						player.moveToTarget();
						Actor.face(mover, player);
						if (self.timer == 0) {
							++tick;
							if (tick == 30) {
								player.speech = Strings.playerLines[3];
							}

							if (tick >= 40 && player.bubble == null) {
								tick = 0;
								self.timer = 1;
							}
						}
					}

					// timer goes 1, 2, 3 and back to 0 as the player closes within 5, 3 and 2
					// tiles of its target; at 5 tiles the dialog is closed and the monster sent
					// back to its home.
					if (self.timer == 1 && player.x > player.targetX - 5 * GameConfig.TILE_SIZE) {
						MainCanvas.dialog.close();
						Actor.face(player, mover);
						mover.targetX = mover.homeX;
						self.timer = 2;
					}

					if (self.timer == 2 && player.x > player.targetX - 3 * GameConfig.TILE_SIZE) {
						self.timer = 3;
					}

					if (self.timer == 3 && player.x > player.targetX - 2 * GameConfig.TILE_SIZE) {
						self.timer = 0;
						self.step = 2;
					}
				} else if (self.step == 2) {
					Actor.face(mover, player);
					Actor.face(player, mover);
					// Each actor walks until within 10 or 5 pixels of its target, then stops;
					// timer counts the player's attacks, and the sixth one frees the monster and
					// starts step 3.
					if (MathUtil.abs(player.x - player.targetX) > 10) {
						player.moveToTarget();
					} else {
						player.speed = 0;
						player.aiEnabled = true;
					}

					if (MathUtil.abs(mover.x - mover.targetX) > 5) {
						mover.moveToTarget();
					} else {
						mover.speed = 0;
						mover.immobile = true;
					}

					if (player.attackCooldown == 0) {
						player.attack(mover, 0, 15, false);
						++self.timer;
						if (self.timer == 6) {
							self.timer = 0;
							mover.immobile = false;
							self.step = 3;
						}
					}
				} else if (self.step == 3) {
					// The monster runs toward the right edge of the view. Once it is close enough
					// it is removed and timer counts frames: the player speaks at 20, the partner
					// and narrator at 40, and at 100 phase 1 begins behind the transition message.
					mover.targetX = BaseScreen.camera.x + GameCanvas.screenTilesWidth;
					mover.animState = 8;
					mover.canLeaveMap = true;
					if (MathUtil.abs(mover.x - mover.targetX) > 10) {
						mover.moveToTarget();
					} else {
						GameWorld.removeCharacter(mover);
						++self.timer;
						if (self.timer == 20) {
							Actor.face(partner, player);
							player.speech = Strings.playerLines[0];
						}

						if (self.timer == 40) {
							partner.speech = Strings.narratorLines[2];
							MainCanvas.dialog.show(Strings.partnerLines[0], header, true);
						}

						if (self.timer == 100) {
							self.timer = 0;
							self.phase = 1;
							self.step = 0;
							messageShown = true;
							self.message = Strings.transitionText;
						}
					}
				}
			} else if (self.phase == 1) {
				// Keeps the world's selection on the focused figure on every phase-1 frame.
				if (self.focusedChoice != null) {
					GameWorld.setSelected(self.focusedChoice);
				}

				if (self.step == 0) {
					++self.timer;
					// The new map loads on tick 20, and the actors are built on tick 30 or on the
					// first later tick once loading has finished.
					if (self.timer == 20) {
						GameWorld.removeLoadMap();
						MainCanvas.dialog.reset();
						GameConfig.clearLayers();
						MainCanvas.hudPanel.loadMap(32, -1, (byte) 0);
						Effects.init(10, 0);
					}

					// Clearing messageShown right after building means buildSprites(1) runs a
					// single time in this step.
					if (self.timer >= 30 && messageShown && !MainCanvas.hudPanel.loading) {
						self.buildSprites(1);
						messageShown = false;
					}

					// Step 1 waits until choices exist, because it reads it right away.
					if (self.timer > 50 && !messageShown) {
						self.timer = 0;
						self.step = 1;
						self.targetX = self.introX;
						self.targetY = self.introY;
						MainCanvas.dialog.show(Strings.narratorLines[3], header, true);
					}
				} else if (self.step == 1) {
					// After the narrator line is read, the fighters and figures appear and get
					// walk-in targets: the fighters meet at 22.5 and 27.5 tiles, the figures stand
					// at 19.5, 21.5, 28.5 and 30.5, and homeX is set so updateFighters later bobs
					// around these spots.
					if (self.timer == 0 && MainCanvas.dialog.done) {
						MainCanvas.dialog.show(Strings.narratorLines[4], header, true);
						leftFighter.visible = true;
						rightFighter.visible = true;

						for (int i = 0; i < choices.length; ++i) {
							choices[i].visible = true;
						}

						leftFighter.targetX = 22 * GameConfig.TILE_SIZE + GameConfig.TILE_SIZE / 2;
						leftFighter.homeX = leftFighter.targetX;
						rightFighter.targetX = 27 * GameConfig.TILE_SIZE + GameConfig.TILE_SIZE / 2;
						rightFighter.homeX = rightFighter.targetX;
						choices[0].targetX = 19 * GameConfig.TILE_SIZE + GameConfig.TILE_SIZE / 2;
						choices[1].targetX = 21 * GameConfig.TILE_SIZE + GameConfig.TILE_SIZE / 2;
						choices[2].targetX = 28 * GameConfig.TILE_SIZE + GameConfig.TILE_SIZE / 2;
						choices[3].targetX = 30 * GameConfig.TILE_SIZE + GameConfig.TILE_SIZE / 2;
						self.timer = 1;
					}

					// On every frame with the dialog read, all six actors step toward their
					// targets while timer 1 to 5 alternates the fighters' lines. Each line waits
					// for the previous bubble to clear and turns the player and partner toward the
					// speaker, and timer 6 waits for the narrator before step 2.
					if (self.timer > 0 && MainCanvas.dialog.done) {
						self.targetX = self.battleX;
						self.targetY = self.battleY;
						leftFighter.moveToTarget();
						rightFighter.moveToTarget();

						for (int i = 0; i < choices.length; ++i) {
							choices[i].moveToTarget();
						}

						if (self.timer == 1) {
							if (leftFighter.x == leftFighter.targetX && rightFighter.x == rightFighter.targetX) {
								leftFighter.speech = Strings.leftFighterLines[0];
								partner.setDirection(2);
								player.setDirection(2);
								self.timer = 2;
							}
						} else if (self.timer == 2) {
							if (leftFighter.bubble == null) {
								rightFighter.speech = Strings.rightFighterLines[0];
								partner.setDirection(0);
								player.setDirection(0);
								self.timer = 3;
							}
						} else if (self.timer == 3) {
							if (rightFighter.bubble == null) {
								leftFighter.speech = Strings.leftFighterLines[1];
								partner.setDirection(2);
								player.setDirection(2);
								self.timer = 4;
							}
						} else if (self.timer == 4) {
							if (leftFighter.bubble == null) {
								rightFighter.speech = Strings.rightFighterLines[1];
								partner.setDirection(0);
								player.setDirection(0);
								self.timer = 5;
							}
						} else if (self.timer == 5) {
							if (rightFighter.bubble == null) {
								MainCanvas.dialog.show(Strings.narratorLines[5], header, true);
								partner.setDirection(2);
								player.setDirection(0);
								self.timer = 6;
								self.targetX = self.homeX;
								self.targetY = self.homeY;
							}
						} else if (self.timer == 6 && MainCanvas.dialog.done) {
							self.targetX = self.battleX;
							self.targetY = self.battleY - 40;
							partner.speech = Strings.partnerLines[1];
							self.step = 2;
							self.timer = 0;
						}
					}
				} else if (self.step == 2) {
					if (self.timer >= 0) {
						self.updateChatter();
						++self.timer;
						// Step 2 ends after at least 80 frames of taunts once the partner has
						// finished speaking.
						if (partner.bubble == null && self.timer >= 80) {
							self.targetX = self.homeX;
							self.targetY = self.homeY;
							MainCanvas.dialog.show(Strings.narratorLines[6], header, true);
							self.timer = 0;
							self.step = 3;
						}
					}
				} else if (self.step == 3) {
					self.updateChatter();
					if (!battleActive) {
						// The commands follow the mode: browsing offers select once a figure is
						// chosen, and name entry offers confirm and back.
						if (menuOpen) {
							if (self.selected >= 0) {
								self.centerCommand = self.menuFirst;
							} else {
								self.centerCommand = null;
							}

							self.leftCommand = null;
							self.rightCommand = null;
						}

						if (dialogOpen) {
							self.centerCommand = null;
							self.leftCommand = self.menuSecond;
							self.rightCommand = self.menuThird;
						}

						// Once the narrator is read, browsing opens on a random figure, which
						// shows its intro bubble.
						if (self.timer == 0 && MainCanvas.dialog.done) {
							self.targetX = self.battleX;
							self.targetY = self.battleY;
							menuOpen = true;
							dialogOpen = false;
							self.timer = 1;
							self.selected = (byte) MathUtil.randomIndex(choices.length);
							self.showBubble(self.selected, Strings.classIntroLines[self.selected], 5);
						}

						if (self.timer == 1) {
							// After the select command clears menuOpen and its narrator line is
							// read, name entry opens.
							if (!menuOpen && !dialogOpen && MainCanvas.dialog.done) {
								self.targetX = self.battleX;
								self.targetY = self.battleY;
								dialogOpen = true;
							}

							// When the shuffle time has passed while browsing, a random other
							// figure speaks an idle line; if the draw hits the selected or the
							// last speaker nothing is shown and nextShuffleTime stays past, so it
							// tries again next frame.
							if (menuOpen && !dialogOpen && choices[self.selected].bubble == null && MainCanvas.currentTime - self.nextShuffleTime > 0L) {
								byte randChoice = (byte) MathUtil.randomIndex(choices.length);
								int randText = MathUtil.randomIndex(Strings.classIdleLines.length);
								if (randChoice != self.selected && self.lastPicked != randChoice) {
									self.lastPicked = randChoice;
									self.showBubble(randChoice, Strings.classIdleLines[randText], 0);
								}
							}
						}

						if (MainCanvas.currentTime - self.nextFlashTime > 0L) {
							self.flashSelected();
						}
					} else if (battleActive) {
						// The new player's appearance is refreshed once, on the first battle frame
						// after the server reports the chosen class.
						if (!self.selectionMade && Network.lastCommand == choices[self.selected].classId) {
							GameWorld.player.refreshAppearance();
							self.selectionMade = true;
						}

						GameWorld.player.animState = GameWorld.player.idleState();
						// Of the three remaining figures, one becomes focusedChoice and attacks
						// the player while the other two fight each other: choosing 0 sends 3 at
						// the player and pairs 1 with 2, choosing 3 sends 0 and pairs 1 with 2,
						// and choosing 1 or 2 sends the other of those two and pairs 0 with 3.
						if (self.selected == 0) {
							self.focusedChoice = choices[3];
							choices[1].attack(choices[2], 30, 9, true);
							choices[2].attack(choices[1], 40, 9, true);
							choices[3].attack(GameWorld.player, 60, 9, false);
						} else if (self.selected == 1) {
							choices[0].attack(choices[3], 30, 9, true);
							self.focusedChoice = choices[2];
							choices[2].attack(GameWorld.player, 40, 9, false);
							choices[3].attack(choices[0], 60, 9, true);
						} else if (self.selected == 2) {
							choices[0].attack(choices[3], 30, 9, true);
							choices[1].attack(GameWorld.player, 40, 9, true);
							self.focusedChoice = choices[1];
							choices[3].attack(choices[0], 60, 9, false);
						} else if (self.selected == 3) {
							choices[0].attack(GameWorld.player, 30, 9, false);
							choices[1].attack(choices[2], 40, 9, true);
							choices[2].attack(choices[1], 60, 9, true);
							self.focusedChoice = choices[0];
						}

						if (self.focusedChoice != null) {
							GameWorld.setSelected(self.focusedChoice);
						}
					}

					// When the focused figure's hp reaches zero it dies and step 4 begins; until
					// then it stays the selected character.
					if (self.focusedChoice != null) {
						if (self.focusedChoice.hp <= 0) {
							self.focusedChoice.die();
							self.step = 4;
							self.timer = 0;
						} else {
							GameWorld.selectedChar = self.focusedChoice;
						}
					}
				} else if (self.step == 4) {
					// Timer 0 moves the camera, turns the HUD off, halts the fighters and clears
					// their bubbles, then gives the partner a line; timer becomes 1 on the first
					// frame its bubble exists.
					if (self.timer == 0) {
						self.targetX = self.battleX;
						self.targetY = self.battleY - 40;
						InGameScreen.hudEnabled = false;
						leftFighter.speed = 0;
						if (leftFighter.bubble != null) {
							leftFighter.bubble = null;
						}

						rightFighter.speed = 0;
						if (rightFighter.bubble != null) {
							rightFighter.bubble = null;
						}

						partner.speech = Strings.partnerLines[2];
						if (partner.bubble != null) {
							self.timer = 1;
						}
					}

					if (self.timer == 1 && partner.bubble == null) {
						// The fighters step 10 further apart from their homes before the player
						// walks up.
						leftFighter.targetX = leftFighter.homeX - 10;
						rightFighter.targetX = rightFighter.homeX + 10;
						self.timer = 2;
					}

					if (self.timer == 2) {
						leftFighter.moveToTarget();
						rightFighter.moveToTarget();
						Actor.face(leftFighter, rightFighter);
						Actor.face(rightFighter, leftFighter);
						// When both fighters arrive, the player speaks and heads to 10 right of
						// the left fighter; timer 3 begins once that bubble appears.
						if (leftFighter.x == leftFighter.targetX && rightFighter.x == rightFighter.targetX) {
							player.speech = Strings.playerLines[1];
							player.targetX = leftFighter.x + 10;
							if (player.bubble != null) {
								self.timer = 3;
							}
						}
					}

					// While the player's bubble lasts it keeps walking; once the bubble clears it
					// shifts one pixel down, the fighters react and its AI turns on.
					if (self.timer == 3) {
						if (player.bubble == null) {
							++player.y;
							leftFighter.speech = "?!?";
							rightFighter.speech = "?!?";
							player.aiEnabled = true;
							player.positionChanged = true;
							self.timer = 4;
						} else {
							player.moveToTarget();
						}
					}

					// The fighters keep sparring while the player attacks the left one until it is
					// dead, then the right one, then step 5 begins.
					if (self.timer >= 4) {
						self.updateFighters(2000);
						if (!leftFighter.dead) {
							player.attack(leftFighter, 0, 400, true);
						} else if (!rightFighter.dead) {
							player.attack(rightFighter, 0, 400, true);
						} else {
							++player.y;
							player.positionChanged = true;
							self.step = 5;
							self.timer = 0;
						}
					}
				} else if (self.step == 5) {
					// The player figure attacks every figure still alive, and once all four are
					// dead it turns on the new player.
					for (int i = 0; i < choices.length; ++i) {
						if (!choices[i].dead) {
							player.attack(choices[i], 0, 200, true);
						}
					}

					if (choices[0].dead && choices[1].dead && choices[2].dead && choices[3].dead) {
						if (!GameWorld.player.dead) {
							++self.timer;
							// The new player is marked dead after more than 100 frames of this or
							// when its hp reaches zero.
							if (self.timer > 100 || GameWorld.player.hp <= 0) {
								GameWorld.player.dead = true;
							}

							player.attack(GameWorld.player, 0, 500, true);
							if (MainCanvas.currentTime - self.nextShuffleTime > 0L) {
								player.speech = Strings.playerLines[4];
							}

							self.nextShuffleTime = MainCanvas.currentTime + MathUtil.randomRange(3000, 5000);
						} else {
							player.stop();
							player.speech = Strings.playerLines[2];
							self.step = 6;
							self.timer = 0;
						}
					}
				} else if (self.step == 6) {
					// The handover waits for finishing and for the player figure's last bubble to
					// clear. It then shows the message, revives the new player with no status
					// effects, opens the in-game screen and asks the server to enter the game;
					// clearing finishing keeps it from repeating.
					++self.timer;
					MainCanvas.connectServer();
					if (finishing && player.bubble == null) {
						messageShown = true;
						MainCanvas.dialog.reset();
						GameWorld.player.dead = false;
						GameWorld.player.statusEffects.clear();
						GameWorld.player.animState = GameWorld.player.idleState();
						GameWorld.removeLoadMap();
						InGameScreen.open(true);
						Network.getInstance().enterGame();
						finishing = false;
					}
				}
			}

			// The text box updates only during name entry.
			if (dialogOpen && textBox != null) {
				textBox.update();
			}
		} catch (Exception ex) {
		    ex.printStackTrace();
		}

	}

	/**
	 * Each living fighter picks a new target 20 to 32 right of its home every 2 to 3 seconds,
	 * attacks the other while standing exactly on its target and walks otherwise. With a home of
	 * 360, a target lands between 380 and 392.
	 */
	private void updateFighters(int majorInterval) {
		int idx;
		if (!leftFighter.dead) {
			if (MainCanvas.currentTime - this.nextLeftBobTime > 0L) {
				idx = MathUtil.randomBetween(20, 32);
				leftFighter.targetX = leftFighter.homeX + idx;
				this.nextLeftBobTime = MainCanvas.currentTime + MathUtil.randomRange(2000, 3000);
			}

			if (leftFighter.targetX == leftFighter.x) {
				leftFighter.attack(rightFighter, 0, 15, false);
			} else {
				leftFighter.moveToTarget();
			}
		}

		if (!rightFighter.dead) {
			if (MainCanvas.currentTime - this.nextRightBobTime > 0L) {
				idx = MathUtil.randomBetween(20, 32);
				rightFighter.targetX = rightFighter.homeX + idx;
				this.nextRightBobTime = MainCanvas.currentTime + MathUtil.randomRange(2000, 3000);
			}

			if (rightFighter.targetX == rightFighter.x) {
				rightFighter.attack(leftFighter, 15, 15, false);
			} else {
				rightFighter.moveToTarget();
			}
		}

	}

	// the two fighters take turns taunting each other
	private void updateChatter() {
		this.updateFighters(2000);
		Actor.turnToward(rightFighter, leftFighter);
		int idx;
		if (this.idleStep == 0) {
			idx = MathUtil.randomIndex(Strings.fighterTaunts.length);
			rightFighter.speech = Strings.fighterTaunts[idx];
			this.idleStep = 1;
		} else if (this.idleStep == 1) {
			if (rightFighter.bubble == null) {
				this.idleStep = 2;
			}
		} else if (this.idleStep == 2) {
			idx = MathUtil.randomIndex(Strings.fighterTaunts.length);
			leftFighter.speech = Strings.fighterTaunts[idx];
			this.idleStep = 3;
		} else if (this.idleStep == 3 && leftFighter.bubble == null) {
			this.idleStep = 0;
		}
	}

	/**
	 * While browsing, key 2 moves the selection down and key 0 moves it up, wrapping between 0 and
	 * 3 across the four figures; releasing the key after handling it makes a held key move once.
	 */
	public final void resetAll() {
		super.resetAll();
		boolean pressed = false;
		if (menuOpen) {
			if (MainCanvas.pressed(2)) {
				--this.selected;
				if (this.selected < 0) {
					this.selected = 3;
				}

				pressed = true;
				MainCanvas.release(2);
			} else if (MainCanvas.pressed(0)) {
				++this.selected;
				if (this.selected > 3) {
					this.selected = 0;
				}

				pressed = true;
				MainCanvas.release(0);
			}
		}

		if (pressed) {
			this.refreshSelection();
		}

		// The new player reads input only during the battle.
		if (GameWorld.player != null && battleActive) {
			GameWorld.player.handleInput();
		}

	}

	/**
	 * Clears every figure's bubble so that only the selected figure's intro shows, then flashes
	 * it.
	 */
	private void refreshSelection() {
		for (int i = 0; i < choices.length; ++i) {
			if (choices[i].bubble != null) {
				choices[i].bubble = null;
			}
		}

		this.flashSelected();
		this.showBubble(this.selected, Strings.classIntroLines[this.selected], 5);
	}

	/**
	 * Routes touches by mode: name entry feeds the text box and the confirm button, the battle
	 * feeds the overlay, and browsing picks a figure.
	 */
	public final void handleTouch() {
		super.handleTouch();
		if (textBox != null && dialogOpen) {
			textBox.handleTouch();
			this.menuSecond.checkTouch();
		}

		if (battleActive) {
			overlay.handleTouch();
		}

		if (menuOpen && (MainCanvas.touchDown[0] || MainCanvas.touchMoved[0])) {
			// Adding the camera turns a screen touch into world coordinates: a touch at (100, 80)
			// with the camera at (300, 200) becomes (400, 280).
			int sx = MainCanvas.touchX[0] + BaseScreen.camera.x;
			int sy = MainCanvas.touchY[0] + BaseScreen.camera.y;

			for (int i = 0; i < choices.length; ++i) {
				int dist;
				// A figure within 20 of the touch is selected; if several are that close, the one
				// later in the array ends up selected.
				if ((dist = Actor.distance(sx, sy, choices[i].x, choices[i].y)) <= 20 && this.selected != i) {
					this.selected = (byte) i;
					this.refreshSelection();
				}
			}
		}
	}

	public final void handleKey(int key) {
		// Keys reach the text box while it is active and are passed to the superclass in every
		// case.
		if (textBox != null && textBox.isActive()) {
			textBox.keyPressed(key);
		}

		super.handleKey(key);
	}

	/**
	 * Flashes the selected figure if there is one, and in either case schedules the next flash 4
	 * to 5 seconds ahead, which step 3 checks each frame.
	 */
	private void flashSelected() {
		if (this.selected >= 0) {
			choices[this.selected].flash(8);
		}

		this.nextFlashTime = MainCanvas.currentTime + MathUtil.randomRange(4000, 5000);
	}

	/**
	 * Every bubble shown here also pushes nextShuffleTime 3 to 5 seconds ahead, so idle lines wait
	 * after any intro or idle bubble.
	 */
	private void showBubble(int choiceIdx, String text, int duration) {
		choices[choiceIdx].speech = text;
		this.nextShuffleTime = MainCanvas.currentTime + MathUtil.randomRange(3000, 5000);
		choices[choiceIdx].showSpeech(duration);
	}

	/**
	 * Fills slots 0 and 3 from secondIds and slots 1 and 2 from firstIds, redrawing slot 3 until
	 * it differs from slot 0 and slot 2 until it differs from slot 1. With three distinct ids per
	 * pool each redraw succeeds with chance 2/3, and after 1000 failed tries the last draw is
	 * kept.
	 */
	public static short[] pickSpriteIds() {
		short[] result = new short[4];
		int randIdx = MathUtil.randomIndex(secondIds.length);
		result[0] = secondIds[randIdx];

		for (int i = 0; i < 1000; ++i) {
			randIdx = MathUtil.randomIndex(secondIds.length);
			result[3] = secondIds[randIdx];
			if (result[3] != result[0]) {
				break;
			}
		}

		randIdx = MathUtil.randomIndex(firstIds.length);
		result[1] = firstIds[randIdx];

		for (int i = 0; i < 1000; ++i) {
			randIdx = MathUtil.randomIndex(firstIds.length);
			result[2] = firstIds[randIdx];
			if (result[2] != result[1]) {
				break;
			}
		}

		return result;
	}

	/**
	 * Drops every static actor, flag, overlay and id pool; initStatics has to run before the
	 * screen can be shown again.
	 */
	public static void clearStatics() {
		header = null;
		player = null;
		partner = null;
		leftFighter = null;
		rightFighter = null;
		choices = null;
		mover = null;
		cameraLocked = false;
		menuOpen = false;
		messageShown = false;
		dialogOpen = false;
		battleActive = false;
		finishing = false;
		tick = 0;
		overlay = null;
		textBox = null;
		currentEffect = null;
		sentinelEffect = null;
		firstIds = secondIds = null;
	}
}
