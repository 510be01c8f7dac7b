/*
 * Runs a scripted character-creation cutscene as a screen. show() resets the static flags, builds
 * the opening cast with buildSprites(0) and creates the name box and three menu items. update() is
 * a state machine driven by phase, step and subStep. Phase 0 plays an opening fight. Phase 1
 * reloads the map, rebuilds the cast and lets the player pick one of four slots with handleInput
 * or handleClicks. onPressed and reset() turn the chosen slot into the main character, and a final
 * fight ends with sendCreateCharConfirm. render() draws the world by merging actors and map items
 * by depth. Actors, flags and pools are static, so clears() and cinitclone() manage them across
 * uses.
 */
package game4;

import app.com.team.sttt.GameCanvas;

public final class CharCreateScene extends MainScreen {
	private String message = "";
	/**
	 * phase 0 is the opening scene and phase 1 the selection scene; step and subStep are per-phase
	 * counters that update() advances; speechStage drives cycleSpeech; selectedIndex is -1 until a
	 * slot is picked, and resetIdleTimer checks it before indexing slots.
	 */
	private int phase, step, subStep, speechStage, selectedIndex = -1;

	/**
	 * menuA, menuB and menuC carry command ids 0, 1 and 2, which are the cases handled in
	 * onPressed; update() installs them as extra menus during step 3.
	 */
	private MenuItem menuA;
	public MenuItem menuB, menuC;

	/**
	 * The actors below are static and are replaced each time buildSprites runs; they are also
	 * added to GameScreen.playerList, which is what update() and render() iterate.
	 */
	private static MessageBox backdrop;
	private static MonsterNpc leftCursor;
	private static MonsterNpc rightCursor;
	private static MonsterNpc rivalA, rivalB;

	private static MessageBox[] slots;

	private static Monster partner;

	/**
	 * inTransition makes the camera follow a target; selecting means the player is browsing slots;
	 * choosing means the name box and create/back menus are active; namingStage starts once
	 * reset() has made the main character; showingText blanks the world and prints message
	 * instead.
	 */
	private static boolean inTransition, selecting, showingText, choosing, namingStage;

	/**
	 * Set by show() and cleared after the confirm is sent in phase 1 step 6, so that step sends
	 * the confirm once.
	 */
	public static boolean ready;

	/**
	 * Frame counter for phase 0 step 1: the line is set at 30 and the step moves on from 40.
	 */
	private static int tickCounter;

	public static ChatPanel dialog;
	/**
	 * Guards reloadSkills so it runs once after ServerCommands.cmdKind matches the chosen slot;
	 * onPressed clears it whenever it requests new skill data.
	 */
	private boolean moved = false;
	/**
	 * Sentinel actor used in the render merge once playerList is used up; its posY is set to 10000
	 * so every real map item sorts before it.
	 */
	private Actor spriteMarker = new Actor();
	private static MapSprite layerCurrent;
	/**
	 * Sentinel map item with posY 10000 used once itemLists[4] is used up, so remaining actors are
	 * drawn.
	 */
	private static MapSprite layerSentinel;

	/**
	 * Camera target that update() follows in phase 1; it is switched between introCam, leftCam and
	 * rightCam points as the script moves.
	 */
	private int cameraX, cameraY;
	private int leftCamX, leftCamY;
	private int rightCamX, rightCamY;
	private int introCamX, introCamY;
	/**
	 * Earliest frame time at which the next random slot chatter or the repeated line in step 5 may
	 * be set; showLabel pushes it 3 to 5 seconds ahead.
	 */
	private long nextSpeechTime;
	/**
	 * The slot that attacks the main character in the naming fight; its hp reaching zero ends step
	 * 3.
	 */
	private Actor focusSlot;
	/**
	 * wanderTimeA and wanderTimeB hold when each rival next picks a new wander target; idleTime
	 * holds when resetIdleTimer next fires.
	 */
	private long wanderTimeA, wanderTimeB, idleTime;
	/**
	 * Last slot given random chatter, so the same slot is not picked twice in a row.
	 */
	private int lastSlot;
	/**
	 * Four ids from pickRandomSlots, passed as the last setFrames argument of each slot.
	 */
	private short[] slotOrder;
	private static HudScreen effects;
	/**
	 * Merge cursors into playerList and itemLists[4] used by both passes in render().
	 */
	private int slotIndex, layerIndex;
	private Actor currentSprite;
	static{Static.regClass(56);
	}

	public CharCreateScene() {
	}

	static {
		// Static initialization runs once per class load; clears() nulls effects, layerSentinel
		// and both id pools, so cinitclone() must run again before the scene is reused, since
		// show() does not recreate them.
		cinitclone();
	}

	public static void cinitclone() {
		effects = new HudScreen();
		layerSentinel = new MapSprite();

		inTransition = false;
		ready = false;
		selecting = false;
		choosing = false;
		namingStage = false;
		showingText = false;
		tickCounter = 0;
		// Pools for pickRandomSlots: leftIds feeds slots 1 and 2, rightIds feeds slots 0 and 3;
		// each holds three distinct values.
		leftIds = new short[] {
				1, 45, 54
		};
		rightIds = new short[] {
				2, 46, 55
		};
	}

	@Override
	public final void show() {
		super.show();
		focusSlot = null;
		// Emptied before buildSprites adds the cast, so actors from the previous screen are
		// neither updated nor drawn here.
		GameScreen.playerList.clear();
		if (Game.battleManager != null)
			Game.battleManager.clear();
		ready = true;
		showingText = false;
		selecting = false;
		// Turns on the camera-follow branch in update(); with it off the camera is pinned at 0,0.
		inTransition = true;
		choosing = false;
		namingStage = false;
		GameScreen.setSelectedChar(null);
		Game.clearAllInput();
		subStep = 0;
		step = 0;
		phase = 0;
		speechStage = 0;
		tickCounter = 0;
		// phase was just set to 0, so this builds the opening cast.
		buildSprites(phase);
		// The name box sits near the bottom centre of the screen; it only draws and updates while
		// choosing is true.
		dialog = new ChatPanel(Strings.nameHint,
				GameCanvas.halfWidth - 35,
				GameCanvas.screenHeight - 25,70);
		dialog.setText(Strings.nameHint);
		if (!Game.canRunWithoutPointer()) {
			dialog.handleClicks();
		}
		// The ids 0, 1 and 2 route presses back to onPressed on this screen.
		menuA = new MenuItem(Strings.selectLabel, 0, this);
		menuB = new MenuItem(Strings.createLabel, 1, this);
		menuC = new MenuItem(Strings.backLabel, 2, this);
		// Clears menus inherited from a previous use; update() step 3 assigns them from menuA,
		// menuB and menuC.
		extraMenu = extraMenuB = extraMenuC = null;
	}

	private void buildSprites(int stage) {
		// Stage 0 builds the opening cast of backdrop, both cursors and partner; any other stage
		// builds the selection scene with rivals and four slots and sets the camera points.
		if (stage == 0) {
			backdrop = new MessageBox(0, "", (byte) 0, (byte) 0,
					26 * TileMap.tileSize + 5, 18 * TileMap.tileSize - 5);
			backdrop.setFrames((short) -1, (short) -1, (short) -1, (short) -1,
					(short) -1, (short) -1);
			GameScreen.playerList.add(backdrop);

			leftCursor = new MonsterNpc(2, 1, (byte) 1, (byte) 0, (short) 0,
					Strings.npcNames[0], (byte) -1, "", null, "", null,
					28 * TileMap.tileSize,
					19 * TileMap.tileSize,
					false);
			leftCursor.setFrames((short) 0, (short) 20, (short) 33, (short) 21,
					(short) 19, (short) 131);
			leftCursor.combatReady = false;
			leftCursor.skillSlot = new SkillSlotInfo((short) 0, 20);
			leftCursor.speed = 3;
			GameScreen.playerList.add(leftCursor);

			rightCursor = new MonsterNpc(12, 2, (byte) 2, (byte) 0, (short) 0,
					Strings.npcNames[1], (byte) -1, "12,3", null, "", null,
					31 * TileMap.tileSize,
					15 * TileMap.tileSize,
					false);
			rightCursor.setFacing(2);
			GameScreen.playerList.add(rightCursor);

			partner = Monster
					.create(
							3,
							(short) 9,
							33 * TileMap.tileSize,
							19 * TileMap.tileSize,
							5,
							10, (byte) -1, (short) 1, (byte) -2);
			GameScreen.playerList.add(partner);

			// All four actors are flagged as scene actors in one chained assignment.
			backdrop.sceneActor = leftCursor.sceneActor = rightCursor.sceneActor = partner.sceneActor = true;
		} else {
			backdrop = new MessageBox(0, "", (byte) 0, (byte) 0,
					20 * TileMap.tileSize, 14 * TileMap.tileSize + 10);
			backdrop.setFrames((short) -1, (short) -1, (short) -1, (short) -1,
					(short) -1, (short) -1);
			GameScreen.playerList.add(backdrop);

			leftCursor = new MonsterNpc(0, 2, (byte) 1, (byte) 0, (short) 0,
					Strings.npcNames[0], (byte) -1, "", null, "", null,
					24 * TileMap.tileSize + TileMap.tileSize / 2 - 5,
					15 * TileMap.tileSize,
					false);
			leftCursor.setFacing(0);
			leftCursor.setFrames((short) 0, (short) 20, (short) 33, (short) 21,
					(short) 19, (short) 131);
			leftCursor.combatReady = false;
			leftCursor.skillSlot = new SkillSlotInfo((short) 0, 20);
			leftCursor.speed = 6;
			GameScreen.playerList.add(leftCursor);

			rightCursor = new MonsterNpc(12, 3, (byte) 2, (byte) 3, (short) 0,
					Strings.npcNames[1], (byte) -1, "12,3", null, "", null,
					25 * TileMap.tileSize + TileMap.tileSize / 2 + 5,
					15 * TileMap.tileSize,
					false);
			rightCursor.setFacing(2);
			GameScreen.playerList.add(rightCursor);

			rivalA = new MonsterNpc(0, 4, (byte) 1, (byte) 0, (short) 0,
					Strings.npcNames[2], (byte) -1, "", null, "", null,
					7 * TileMap.tileSize + TileMap.tileSize / 2,
					19 * TileMap.tileSize,
					false);
			rivalA.setFacing(0);
			rivalA.setFrames((short) 322, (short) 32, (short) 33, (short) 35,
					(short) 31, (short) 30);
			// Rivals stay hidden until phase 1 step 1 reveals them and walks them in.
			rivalA.visible = false;
			rivalA.skillSlot = new SkillSlotInfo((short) 0, 20);
			rivalA.speed = 6;
			GameScreen.playerList.add(rivalA);

			rivalB = new MonsterNpc(0, 5, (byte) 1, (byte) 0, (short) 0,
					Strings.npcNames[3], (byte) -1, "", null, "", null,
					42 * TileMap.tileSize + TileMap.tileSize / 2,
					19 * TileMap.tileSize,
					false);
			rivalB.setFacing(2);
			rivalB.setFrames((short) 323, (short) 38, (short) 39, (short) 41,
					(short) 37, (short) 36);
			rivalB.visible = false;
			rivalB.skillSlot = new SkillSlotInfo((short) 2, 20);
			rivalB.speed = 6;
			GameScreen.playerList.add(rivalB);

			// Two slots stand at the far left and two at the far right of the map; phase 1 step 1
			// walks them toward the middle.
			slots = new MessageBox[4];
			// Slots 0 and 3 take ids from rightIds and slots 1 and 2 from leftIds, with each pair
			// different.
			slotOrder = pickRandomSlots();
			slots[0] = new MessageBox(7, "", (byte) 2, (byte) 0,
					1 * TileMap.tileSize + TileMap.tileSize / 2, 22 * TileMap.tileSize);
			slots[0].setFrames((short) 0, (short) 57, (short) 49, (short) 52,
					(short) 56, slotOrder[0]);
			slots[0].setFacing(0);
			slots[0].skillSlot = new SkillSlotInfo((short) 1, 100);
			GameScreen.playerList.add(slots[0]);

			slots[1] = new MessageBox(6, "", (byte) 1, (byte) 0,
					3 * TileMap.tileSize + TileMap.tileSize / 2, 22 * TileMap.tileSize);
			slots[1].setFrames((short) 0, (short) 57, (short) 49, (short) 50,
					(short) 56, slotOrder[1]);
			slots[1].setFacing(0);
			slots[1].skillSlot = new SkillSlotInfo((short) 0, 20);
			GameScreen.playerList.add(slots[1]);

			slots[2] = new MessageBox(8, "", (byte) 3, (byte) 0,
					46 * TileMap.tileSize + TileMap.tileSize / 2, 22 * TileMap.tileSize);
			slots[2].setFrames((short) 0, (short) 183, (short) 178, (short) 59,
					(short) 182, slotOrder[2]);
			slots[2].setFacing(2);
			slots[2].skillSlot = new SkillSlotInfo((short) 2, 20);
			GameScreen.playerList.add(slots[2]);

			slots[3] = new MessageBox(9, "", (byte) 4, (byte) 0,
					48 * TileMap.tileSize + TileMap.tileSize / 2, 22 * TileMap.tileSize);
			slots[3].setFrames((short) 0, (short) 183, (short) 178, (short) 61,
					(short) 182, slotOrder[3]);
			slots[3].setFacing(2);
			slots[3].skillSlot = new SkillSlotInfo((short) 3, 100);
			GameScreen.playerList.add(slots[3]);

			// Every slot starts hidden and unselectable with 150 hp; slots 0 and 1 get pkType 3
			// and slots 2 and 3 get pkType 4.
			for (int i = 0; i < slots.length; i++) {
				slots[i].visible = slots[i].selectable = false;
				slots[i].maxHp = slots[i].hp = 150;
				if (i < 2)
					slots[i].pkType = 3;
				else
					slots[i].pkType = 4;
				slots[i].sceneActor = true;
			}

			backdrop.sceneActor = leftCursor.sceneActor = rightCursor.sceneActor = rivalA.sceneActor = rivalB.sceneActor = true;
			// Rivals get far more hp than slots, so leftCursor's step 4 attack lasts several
			// frames before both are dead.
			rivalA.maxHp = rivalA.hp = 2000;
			rivalB.maxHp = rivalB.hp = 2000;
			// Camera points are offsets from where backdrop and leftCursor now stand, so they must
			// be computed after those actors are created.
			introCamX = backdrop.posX + 20;
			introCamY = backdrop.posY - 30;
			leftCamX = backdrop.posX + 20;
			leftCamY = backdrop.posY - 40;
			rightCamX = leftCursor.posX + 16;
			rightCamY = leftCursor.posY + 50;
		}
	}

	@Override
	public final void onPressed(int commandId, int itemIndex) {
		switch (commandId) {
			// Select: if this screen is still current, browsing stops and the name prompt opens;
			// choosing is turned on by update() once the narration finishes.
			case 0:
				Game.closeDialog("CreateChar commandPointer 0");
				if (Game.currentScreen == this) {
					extraMenu = null;
					selecting = false;
					Game.battleManager.showText(Strings.narration[7], backdrop, true);
					if (dialog != null)
						dialog.open();
					cameraX = leftCamX;
					cameraY = leftCamY;
				}
				break;
			case 1:
				// Create only proceeds with a non-empty name; the name is sent lower-cased with
				// the chosen slot's direction.
				if (dialog != null && dialog.getText().length() > 0) {
					Game.connectToServer();
					if (dialog != null) {
						dialog.editable = false;
						ServerCommands.getInstance().sendCreateChar(
								dialog.getText().toLowerCase(),
								slots[selectedIndex].direction);
					}
					// If the server's current cmdKind differs from the chosen direction, skill
					// data is requested and moved is cleared, so update() reloads skills once
					// cmdKind matches.
					if (ServerCommands.cmdKind != slots[selectedIndex].direction) {
						moved = false;
						ServerCommands.getInstance().sendGetSkillData(
								slots[selectedIndex].direction);
					}
					Game.showPromptDialog(Strings.creatingText, false);
				}
				break;
			// Back: returns to browsing, replays narration 6 and the intro of the slot still
			// selected.
			case 2:
				choosing = false;
				selecting = true;
				Game.battleManager.showText(Strings.narration[6], backdrop, true);
				showLabel(selectedIndex, Strings.slotIntros[selectedIndex], 5);
				cameraX = rightCamX;
				cameraY = rightCamY;
		}
		// The base handler runs after the scene-specific handling for every command.
		super.onPressed(commandId, itemIndex);
	}

	@Override
	public final void reset() {
		extraMenuB = extraMenuC = extraMenu = null;
		selecting = false;
		choosing = false;
		namingStage = true;
		GameScreen.mainChar = new Player(1, "", (byte) 0, (byte) 0,
				10 * TileMap.tileSize, 18 * TileMap.tileSize);
		Actor.copyAppearance(dialog.getText().toLowerCase(), GameScreen.mainChar,
				slots[selectedIndex]);
		GameScreen.mainChar.direction = slots[selectedIndex].direction;
		GameScreen.mainChar.maxHp = GameScreen.mainChar.hp = 1000;
		GameScreen.removeChar(slots[selectedIndex]);
		slots[selectedIndex].dead = true;
		GameScreen.playerList.add(GameScreen.mainChar);
	}

	/**
	 * Draws the map items of one layer, skipping those off screen; layerCurrent is reused as the
	 * loop variable.
	 */
	private static void paintLayer(ScaledGraphics g, int layer) {
		for (int i = 0; i < TileMap.itemLists[layer].size(); i++) {
			layerCurrent = (MapSprite) TileMap.itemLists[layer]
					.get(i);
			if (layerCurrent.isOnScreen()) {
				layerCurrent.render(g);
			}
		}
	}

	@Override
	public final void render(ScaledGraphics g) {
		try {
			g.setColor(0xFF140C1C);
			g.fillRect(0, 0, GameCanvas.screenWidth,
					GameCanvas.screenHeight);

			// While text is shown, the whole world and the battle text are hidden and only the
			// centred message is drawn.
			if (showingText) {
				Fonts.normal.drawString(g, message,
						GameCanvas.halfWidth, GameCanvas.halfHeight,
						2);
				if (Game.battleManager != null)
					Game.battleManager.visible = false;
				return;
			}
			if (Game.battleManager != null)
				Game.battleManager.visible = true;
			// World coordinates from here on are offset by the camera position until resetCamera.
			g.translate(-MainScreen.sharedA.x, -MainScreen.sharedA.y);
			BackgroundScene.draw(g);
			paintLayer(g, 0);
			paintLayer(g, 1);
			paintLayer(g, 2);
			Game.shopScreen.renderLayer(g, false);
			Game.shopScreen.render(g);
			paintLayer(g, 3);
			EntityGroups.enemies.render(g);
			try {
				slotIndex = layerIndex = 0;
			spriteMarker.posY = layerSentinel.posY = 10000;
			// Merges depth-sorted playerList with itemLists[4] by posY: an item is drawn first
			// when the actor's posY is at least a tile below it. With tileSize 16 and an item at
			// posY 80, an actor at posY 100 waits until the item is drawn, while an actor at 90 is
			// drawn first. Sentinels at 10000 let the other list finish once one runs out, as long
			// as positions stay below 10000.
			while (slotIndex < GameScreen.playerList.size()
					|| layerIndex < TileMap.itemLists[4]
							.size()) {
					currentSprite = spriteMarker;
				layerCurrent=layerSentinel;
					if (slotIndex < GameScreen.playerList.size())
						currentSprite = (Actor) GameScreen.playerList
								.get(slotIndex);
					if (layerIndex < TileMap.itemLists[4]
							.size())
						layerCurrent = (MapSprite) TileMap.itemLists[4]
								.get(layerIndex);
					if (layerCurrent != null
							&& currentSprite.posY >= layerCurrent.posY
									+ TileMap.tileSize) {
						if (layerCurrent.isOnScreen())
							layerCurrent.render(g);

					layerIndex++;
					continue;
				}
				if (currentSprite.visible) {
					currentSprite.renderShadow(g);
					currentSprite.render(g);
					currentSprite.renderOverlay(g);
		}	slotIndex++;
			if (layerCurrent == null)
			layerIndex++;
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			EntityGroups.bullets.render(g);
			EntityGroups.effects.render(g);
			// Second pass over the same merge draws only chat and effect bubbles, after bullets
			// and effects, so bubbles sit above every sprite; the item branch here just advances
			// without drawing.
			try {
				slotIndex = layerIndex = 0;
				spriteMarker.posY = layerSentinel.posY = 10000;
				while (slotIndex < GameScreen.playerList.size()
						|| layerIndex < TileMap.itemLists[4].size()) {
					currentSprite = spriteMarker;
					layerCurrent = layerSentinel;
					if (slotIndex < GameScreen.playerList.size())
						currentSprite = (Actor) GameScreen.playerList.get(slotIndex);
					if (layerIndex < TileMap.itemLists[4].size())
						layerCurrent = (MapSprite) TileMap.itemLists[4].get(layerIndex);
					if (layerCurrent != null
							&& currentSprite.posY >= layerCurrent.posY + TileMap.tileSize) {
						layerIndex++;
						continue;
					}
					if (currentSprite.chatBubble != null && currentSprite.chatBubble.content != null)
						currentSprite.chatBubble.render(g);
					if (currentSprite.effectBubble != null && currentSprite.effectBubble.content != null)
						currentSprite.effectBubble.render(g);
					slotIndex++;
					if (layerCurrent == null)
						layerIndex++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The HUD is drawn only once the main character exists.
			if (namingStage)
				effects.render(g);

			// A bobbing marker sits over the selected slot while it has no speech bubble. bob runs
			// 5 to 10: at frameCounter 13, 13 % 6 = 1 and bob is 6, so the marker is drawn at posY
			// - 34.
			if ((selecting || choosing) && phase == 1
					&& slots[selectedIndex] != null
					&& slots[selectedIndex].chatBubble == null) {
				int bob = Game.frameCounter % 6;
				bob += 5;
				int iconY = slots[selectedIndex].facing == 0 ? 40
						: 36;
				int iconRow = slots[selectedIndex].facing == 0 ? 0 : 2;
				g.drawRegion(HudRenderer.iconImage, 0, 0, 15, 15,
						iconRow, slots[selectedIndex].posX,
						slots[selectedIndex].posY - 40 + bob, iconY);
			}
			
			// Resets the translation so the name box and base UI draw in screen coordinates.
			Game.resetCamera(g);
			if (choosing)
				dialog.render(g);
			super.render(g);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void update() {
		try{
		// Actors marked removing get five more frames before they count as removed; removed ones
		// are dropped and i is stepped back so the next actor is not skipped.
		for (int i = 0; i < GameScreen.playerList.size(); i++) {
			Actor actor;
			if ((actor = (Actor) GameScreen.playerList.get(i)).removing
					&& !actor.removed) {
				actor.removeTimer++;
				if (actor.removeTimer >= 5)
					actor.removed = true;
				continue;
			}
			if (actor == null || actor.removed) {
				GameScreen.playerList.removeAt(i--);
				continue;
			}
			// Paused actors still update during the naming fight.
			if (!actor.paused || namingStage)
				actor.update();
			// The main character's depth is one more than its posY, so it sorts after an actor
			// standing at the same y.
			if (actor == GameScreen.mainChar)
				actor.depthY = actor.posY + 1;
			else
				actor.depthY = actor.posY;
		}
		// Sorting here gives render() the depth order its merge relies on.
		MathUtil.sortByDepth(GameScreen.playerList);
		Game.battleManager.update();
		EntityGroups.updateGroups();
		effects.update();

		// In phase 0 the camera follows rightCursor. In phase 1 before the naming fight it follows
		// cameraX/cameraY. During the naming fight it follows the main character in step 3, the
		// camera point in steps 0 to 2 and early step 4, and leftCursor from step 4 subStep 2
		// onward.
		if (inTransition) {
			if (phase == 0) {
				MainScreen.sharedA.follow(rightCursor.posX -
						GameCanvas.halfWidth,
						rightCursor.posY - GameCanvas.halfHeight);
			}
			else if (phase == 1) {
				if (namingStage) {
					if (step <= 4
							&& (step != 4 || subStep <= 1)) {
						if (step == 3)
							MainScreen.sharedA.follow(
									GameScreen.mainChar.posX -
											GameCanvas.halfWidth,
									GameScreen.mainChar.posY -
											GameCanvas.halfHeight);
						else
							MainScreen.sharedA.follow(cameraX - GameCanvas.halfWidth,
									cameraY - GameCanvas.halfHeight);
					}
					else
						MainScreen.sharedA.follow(leftCursor.posX -
								GameCanvas.halfWidth, leftCursor.posY - GameCanvas.halfHeight);
				}
				else
					MainScreen.sharedA.follow(cameraX
							- GameCanvas.halfWidth, cameraY
							- GameCanvas.halfHeight);
			}	}	else
			MainScreen.sharedA.setPosition(0, 0);
		MainScreen.sharedA.update();
		Game.shopScreen.update();

		// Pinned every frame so the backdrop never drifts, and the main character stays in
		// cutscene mode throughout.
		if (backdrop != null)
			backdrop.holdPosition = true;
		if (GameScreen.mainChar != null)
			GameScreen.mainChar.cutsceneMode = true;
		if (phase == 0) {
			choosing = false;
			Actor.face(leftCursor, rightCursor);

			// Step 0 shows narration 0 once, lets leftCursor pace near home until the text is
			// done, then queues narration 1 and aims leftCursor at a point 20 px short of
			// partner's home.
			if (step == 0) {
				leftCursor.followTarget = null;
				if (subStep == 0) {
					Game.battleManager.showText(Strings.narration[0], backdrop, true);
					subStep = 1;
				}
				if (subStep == 1) {
					leftCursor.wander(leftCursor.homeX,
							15);
					if (Game.battleManager.finished) {
						Game.battleManager.showText(Strings.narration[1], backdrop, true);
						leftCursor.targetX = partner.homeX - 20;
						step = 1;
						subStep = 0;
					}
				}
			}
			else if (step == 1) {
				// leftCursor only walks once the text is finished; tickCounter counts frames from
				// then, giving a line at frame 30 and moving on at 40 once the bubble is gone.
				if (Game.battleManager.finished) {
					leftCursor.moveToTarget();
					Actor.face(partner, leftCursor);
					if (subStep == 0) {
						if (++tickCounter == 30)
							leftCursor.chatText = Strings.leftCursorLines[3];
						if (tickCounter >= 40 && leftCursor.chatBubble == null) {
							tickCounter = 0;
							subStep = 1;
						}
					}
				}
				// Distance checks at 5, 3 and 2 tiles from the target stage the approach: the text
				// closes and partner heads home, then step 2 begins.
				if (subStep == 1 && leftCursor.posX > leftCursor.targetX -
						5 * TileMap.tileSize) {
					Game.battleManager.close();
					Actor.face(leftCursor, partner);
					partner.targetX = partner.homeX;
					subStep = 2;
				}
				if (subStep == 2 && leftCursor.posX > leftCursor.targetX -
						3 * TileMap.tileSize)
					subStep = 3;

				if (subStep == 3 && leftCursor.posX > leftCursor.targetX -
						2 * TileMap.tileSize) {
					subStep = 0;
					step = 2;
				}
			} else if (step == 2) {
				Actor.face(partner, leftCursor);
				Actor.face(leftCursor, partner);
				if (MathUtil.abs(leftCursor.posX - leftCursor.targetX) > 10)
					leftCursor.moveToTarget();
				else {
					leftCursor.velocity = 0;
					leftCursor.combatReady = true;
				}
				if (MathUtil.abs(partner.posX - partner.targetX) > 5)
					partner.moveToTarget();
				else {
					partner.velocity = 0;
					partner.holdPosition = true;
				}
				// subStep counts attacks here: each time the cooldown hits zero one attack is
				// made, and the sixth moves to step 3.
				if (leftCursor.attackCooldown == 0) {
					leftCursor.attack(partner, 0, 15,
							false);
					subStep++;
					if (subStep == 6) {
						subStep = 0;
						partner.holdPosition = false;
						step = 3;
					}
				}
			} else if (step == 3) {
				// partner runs to the right edge of the current view; once within 10 px it is
				// removed and subStep counts frames: lines at 20 and 40, and at 100 phase 1 begins
				// behind the transition text.
				partner.targetX = MainScreen.sharedA.x +
						GameCanvas.screenWidth;
				partner.speed = 8;
				partner.fleeing = true;
				if (MathUtil.abs(partner.posX - partner.targetX) > 10)
					partner.moveToTarget();
				else {
					GameScreen.removeChar(partner);
					subStep++;
					if (subStep == 20)
						Actor.face(rightCursor, leftCursor);

					if (subStep == 20)
						leftCursor.chatText = Strings.leftCursorLines[0];
					if (subStep == 40) {
						rightCursor.chatText = Strings.narration[2];
						Game.battleManager.showText(Strings.rightCursorLines[0], backdrop, true);
					}
					if (subStep == 100) {
						subStep = 0;
						phase = 1;
						step = 0;
						showingText = true;
						message = Strings.transitionText;
					}
				}
			}	} else if (phase == 1) {
			// Keeps the naming fight's target selected every frame of phase 1.
			if (focusSlot != null)
				GameScreen.setSelectedChar(focusSlot);
			if (step == 0) {
				subStep++;
				// The map is rebuilt at tick 20, while the transition text hides it. Sprites are
				// built at tick 30, and the count is held there until the shop screen has
				// finished loading.
				if (subStep == 20) {
					GameScreen.clearMap();
					Game.battleManager.clear();
					TileMap.resetItemLists();
					Game.shopScreen.load(
							32, -1, (byte) 0);
					BackgroundScene.loadMap(
							10, 0);
				}
				if (subStep == 30 && Game.shopScreen.loading)
					subStep--;
				else if (subStep == 30) {
					buildSprites(1);
					showingText = false;
				}
				if (subStep > 50) {
					subStep = 0;
					step = 1;
					cameraX = introCamX;
					cameraY = introCamY;
					Game.battleManager.showText(Strings.narration[3], backdrop, true);
				}
			} else if (step == 1) {
				// Once narration 3 finishes, rivals and slots appear and get walk targets near the
				// centre; each target is also stored as the rival's home for later wandering.
				if (subStep == 0 && Game.battleManager.finished) {
					Game.battleManager.showText(Strings.narration[4], backdrop, true);
					rivalA.visible = rivalB.visible = true;
					for (int i = 0; i < slots.length; i++)
						slots[i].visible = true;
					rivalA.targetX = 22 * TileMap.tileSize + TileMap.tileSize / 2;
					rivalA.homeX = rivalA.targetX;
					rivalB.targetX = 27 * TileMap.tileSize + TileMap.tileSize / 2;
					rivalB.homeX = rivalB.targetX;
					slots[0].targetX = 19 * TileMap.tileSize + TileMap.tileSize / 2;
					slots[1].targetX = 21 * TileMap.tileSize + TileMap.tileSize / 2;
					slots[2].targetX = 28 * TileMap.tileSize + TileMap.tileSize / 2;
					slots[3].targetX = 30 * TileMap.tileSize + TileMap.tileSize / 2;
					subStep = 1;
				}
				// subStep 2 to 5 alternate rival lines, each waiting for the previous bubble to
				// close while both cursors turn toward the speaker; subStep 6 waits for narration
				// 5 before step 2.
				if (subStep > 0 && Game.battleManager.finished) {
					cameraX = rightCamX;
					cameraY = rightCamY;
					rivalA.moveToTarget();
					rivalB.moveToTarget();
					for (int i = 0; i < slots.length; i++)
						slots[i].moveToTarget();
					if (subStep == 1) {
						if (rivalA.posX == rivalA.targetX &&
								rivalB.posX == rivalB.targetX) {
							rivalA.chatText = Strings.rivalALines[0];
							rightCursor.setFacing(2);
							leftCursor.setFacing(2);
							subStep = 2;
						}
					}
					else if (subStep == 2) {
						if (rivalA.chatBubble == null) {
							rivalB.chatText = Strings.rivalBLines[0];
							rightCursor.setFacing(0);
							leftCursor.setFacing(0);
							subStep = 3;
						}
					}
					else if (subStep == 3) {
						if (rivalB.chatBubble == null) {
							rivalA.chatText = Strings.rivalALines[1];
							rightCursor.setFacing(2);
							leftCursor.setFacing(2);
							subStep = 4;
						}
					}
					else if (subStep == 4) {
						if (rivalA.chatBubble == null) {
							rivalB.chatText = Strings.rivalBLines[1];
							rightCursor.setFacing(0);
							leftCursor.setFacing(0);
							subStep = 5;
						}
					}
					else if (subStep == 5) {
						if (rivalB.chatBubble == null) {
							Game.battleManager.showText(
									Strings.narration[5], backdrop, true);
							rightCursor.setFacing(2);
							leftCursor.setFacing(0);
							subStep = 6;
							cameraX = leftCamX;
							cameraY = leftCamY;
						}
					}
					else if (subStep == 6 && Game.battleManager.finished) {
						cameraX = rightCamX;
						cameraY = rightCamY - 40;
						rightCursor.chatText = Strings.rightCursorLines[1];
						step = 2;
						subStep = 0;
					}
				}
			}
			else if (step == 2) {
				// cycleSpeech runs for at least 80 frames and until rightCursor's bubble is gone,
				// then narration 6 starts selection.
				if (subStep >= 0) {
					cycleSpeech();
					subStep++;
					if (rightCursor.chatBubble == null && subStep >= 80) {
						cameraX = leftCamX;
						cameraY = leftCamY;
						Game.battleManager.showText(Strings.narration[6], backdrop, true);
						subStep = 0;
						step = 3;
					}
				}
			}
			else if (step == 3) {
				cycleSpeech();

				if (!namingStage) {
					// Browsing shows only the select menu, and only once a slot is selected;
					// choosing shows create and back instead.
					if (selecting) {
						if (selectedIndex >= 0)
							extraMenu = menuA;
						else
							extraMenu = null;
						extraMenuB = extraMenuC = null;
					}
					if (choosing) {
						extraMenu = null;
						extraMenuB = menuB;
						extraMenuC = menuC;
					}

					// Selection starts on a random slot once narration 6 finishes.
					if (subStep == 0 && Game.battleManager.finished) {
						cameraX = rightCamX;
						cameraY = rightCamY;
						selecting = true;
						choosing = false;
						subStep = 1;
						selectedIndex =
								(byte) MathUtil.randomIndex(slots.length);
						showLabel(selectedIndex,
								Strings.slotIntros[selectedIndex],
								5);
					}
					if (subStep == 1) {
						// After select is pressed, selecting is false; when the narration ends,
						// choosing opens the name box.
						if (!selecting && !choosing &&
								Game.battleManager.finished) {
							cameraX = rightCamX;
							cameraY = rightCamY;
							choosing = true;
						}
						// While browsing and the selected slot is quiet, a random other slot may
						// chatter once nextSpeechTime passes; a roll that hits the selected or
						// last slot is skipped until a later frame.
						if (selecting && !choosing &&
								slots[selectedIndex].chatBubble == null &&
								Game.frameTimeMillis - nextSpeechTime > 0L) {
							byte pick = (byte) MathUtil
									.randomIndex(slots.length);
							int dialogIdx = MathUtil
									.randomIndex(Strings.slotChatter.length);
							if (pick != selectedIndex && lastSlot != pick) {
								lastSlot = pick;
								showLabel(pick, Strings.slotChatter[dialogIdx],
										0);
							}
						}
					}
					if (Game.frameTimeMillis - idleTime > 0L)
						resetIdleTimer();
				} else {
					if (namingStage) {
						// Skills are reloaded once, after the server's cmdKind matches the chosen
						// direction.
						if (!moved
								&& ServerCommands.cmdKind == slots[selectedIndex].direction) {
							GameScreen.mainChar.reloadSkills();
							moved = true;
						}
						GameScreen.mainChar.speed =
								GameScreen.mainChar.getBaseSpeed();

						// The chosen slot is gone, so each case makes one remaining slot attack
						// the main character as focusSlot and sets the other two on each other.
						// Choosing 0 makes slot 3 the attacker; choosing 1 makes slot 2; choosing
						// 2 makes slot 1; choosing 3 makes slot 0.
						if (selectedIndex == 0) {
							focusSlot = slots[3];
							slots[1].attack(slots[2], 30, 9, true);
							slots[2].attack(slots[1], 40, 9, true);
							slots[3].attack(GameScreen.mainChar, 60, 9,
									false);
						} else if (selectedIndex == 1) {
							slots[0].attack(slots[3], 30, 9, true);
							focusSlot = slots[2];
							slots[2].attack(GameScreen.mainChar, 40, 9,
									false);
							slots[3].attack(slots[0], 60, 9, true);
						} else if (selectedIndex == 2) {
							slots[0].attack(slots[3], 30, 9, true);
							slots[1].attack(GameScreen.mainChar, 40, 9,
									true);
							focusSlot = slots[1];
							slots[3].attack(slots[0], 60, 9, false);
						} else if (selectedIndex == 3) {
							slots[0].attack(GameScreen.mainChar, 30, 9,
									false);
							slots[1].attack(slots[2], 40, 9, true);
							slots[2].attack(slots[1], 60, 9, true);
							focusSlot = slots[0];
						}
						if (focusSlot != null)
							GameScreen.setSelectedChar(focusSlot);
					}
					if (focusSlot != null) {
						// Beating the attacker respawns it and starts step 4; otherwise it stays
						// the selected character.
						if (focusSlot.hp <= 0) {
							focusSlot.respawn();
							step = 4;
							subStep = 0;
						} else
							GameScreen.selectedChar = focusSlot;
					}
				}	} else if (step == 4) {
					// Step 4 hides the HUD panel, stops the rivals and has rightCursor speak;
					// subStep moves on only once the bubble has appeared and then again once it is
					// gone.
					if (subStep == 0) {
						cameraX = rightCamX;
						cameraY = rightCamY - 40;
						HudScreen.panelEnabled = false;
						rivalA.velocity = 0;
						if (rivalA.chatBubble != null)
							rivalA.chatBubble = null;
						rivalB.velocity = 0;
						if (rivalB.chatBubble != null)
							rivalB.chatBubble = null;
						rightCursor.chatText = Strings.rightCursorLines[2];
						if (rightCursor.chatBubble != null)
							subStep = 1;
					}

					// Rivals step 10 px apart and face each other; when both arrive leftCursor
					// speaks and walks toward rivalA.
					if (subStep == 1 && rightCursor.chatBubble == null) {
						rivalA.targetX = rivalA.homeX - 10;
						rivalB.targetX = rivalB.homeX + 10;
						subStep = 2;
					}

					if (subStep == 2) {
						rivalA.moveToTarget();
						rivalB.moveToTarget();
						Actor.face(rivalA, rivalB);
						Actor.face(rivalB, rivalA);
						if (rivalA.posX == rivalA.targetX &&
								rivalB.posX == rivalB.targetX) {
							leftCursor.chatText = Strings.leftCursorLines[1];
							leftCursor.targetX = rivalA.posX + 10;
							if (leftCursor.chatBubble != null)
								subStep = 3;
						}
					}

					// When leftCursor's line ends it is lifted and made combat-ready while both
					// rivals react.
					if (subStep == 3) {
						if (leftCursor.chatBubble == null) {
							leftCursor.posY++;
							rivalA.chatText = "?!?";
							rivalB.chatText = "?!?";
							leftCursor.combatReady = true;
							leftCursor.lifted = true;
							subStep = 4;
						} else
							leftCursor.moveToTarget();
					}

					// leftCursor attacks rivalA until dead, then rivalB; with both dead it moves
					// to step 5.
					if (subStep >= 4) {
						wanderRivals(2000);
						if (!rivalA.dead)
							leftCursor.attack(rivalA, 0, 400,
									true);
						else if (!rivalB.dead)
							leftCursor.attack(rivalB, 0, 400,
									true);
						else {
							leftCursor.posY++;
							leftCursor.lifted = true;
							step = 5;
							subStep = 0;
						}	}	}	else if (step == 5) {
							// Every living slot is attacked; once all four are dead the main
							// character is attacked, and its death is forced after 100 frames or
							// at zero hp.
							for (int i = 0; i < slots.length; i++)
								if (!slots[i].dead)
									leftCursor.attack(slots[i], 0, 200,
											true);

							if (slots[0].dead && slots[1].dead && slots[2].dead && slots[3].dead) {
								if (!GameScreen.mainChar.dead) {
									subStep++;
									if (subStep > 100 || GameScreen.mainChar.hp <= 0)
										GameScreen.mainChar.dead = true;
									leftCursor.attack(
											GameScreen.mainChar, 0, 500,
											true);
									// A line is only set when nextSpeechTime has passed, and the
									// time is pushed 3 to 5 seconds ahead every frame this branch
									// runs.
									if (Game.frameTimeMillis - nextSpeechTime > 0L)
										leftCursor.chatText = Strings.leftCursorLines[4];
									nextSpeechTime = Game.frameTimeMillis +
											MathUtil.randomBetween(3000, 5000);
								} else {
									leftCursor.stopAttack();
									leftCursor.chatText = Strings.leftCursorLines[2];
									step = 6;
									subStep = 0;
								}	}	}	else if (step == 6) {
									// Waits for leftCursor's last line to end, then restores the
									// main character, clears the map and HUD, shows message again
									// and sends the confirm once, as ready goes false.
									subStep++;
									Game.connectToServer();
									if (ready && leftCursor.chatBubble == null) {
										showingText = true;
										Game.battleManager.clear();
										GameScreen.mainChar.dead = false;
										GameScreen.mainChar.buffs.clear();
										GameScreen.mainChar.speed =
												GameScreen.mainChar.getBaseSpeed();
										GameScreen.clearMap();
										HudScreen.reset(true);
										ServerCommands.getInstance().sendCreateCharConfirm();
										ready = false;
			}	}	}

		// The name box takes updates only while choosing.
		if (choosing && dialog != null)
			dialog.update();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each living rival picks a new target 20 to 32 px from home every 2 to 3 seconds and attacks
	 * the other rival while standing on its target.
	 */
	private void wanderRivals(int interval) {
		if (!rivalA.dead) {
			if (Game.frameTimeMillis - wanderTimeA > 0L) {
				rivalA.targetX = rivalA.homeX + MathUtil.randomOffset(20, 32);
				wanderTimeA = Game.frameTimeMillis +
						MathUtil.randomBetween(2000, 3000);
			}

			if (rivalA.targetX == rivalA.posX)
				rivalA.attack(rivalB, 0, 15, false);
			else
				rivalA.moveToTarget();
		}

		if (!rivalB.dead) {
			if (Game.frameTimeMillis - wanderTimeB > 0L) {
				rivalB.targetX = rivalB.homeX + MathUtil.randomOffset(20, 32);
				wanderTimeB = Game.frameTimeMillis +
						MathUtil.randomBetween(2000, 3000);
			}

			if (rivalB.targetX == rivalB.posX)
				rivalB.attack(rivalA, 15, 15, false);
			else
				rivalB.moveToTarget();
		}
	}

	/**
	 * Four-stage loop: rivalB speaks a random line, the loop waits for its bubble to close, rivalA
	 * speaks, then waits again and restarts.
	 */
	private void cycleSpeech() {
		wanderRivals(2000);
		Actor.turnToward(rivalB, rivalA);
		if (speechStage == 0) {
			int idx = MathUtil.randomIndex(Strings.rivalChatter.length);
			rivalB.chatText = Strings.rivalChatter[idx];
			speechStage = 1;
		} else if (speechStage == 1) {
			if (rivalB.chatBubble == null)
				speechStage = 2;
		} else if (speechStage == 2) {
			int idx = MathUtil.randomIndex(Strings.rivalChatter.length);
			rivalA.chatText = Strings.rivalChatter[idx];
			speechStage = 3;
		} else if (speechStage == 3 && rivalA.chatBubble == null)
			speechStage = 0;
	}

	@Override
	public final void handleInput() {
		super.handleInput();
		int changed = 0;

		// Direction 2 steps left and direction 0 steps right, wrapping across four slots: from 0,
		// direction 2 gives -1, which becomes 3. Releasing the direction makes one press move one
		// slot.
		if (selecting) {
			if (Game.isDirectionPressed(2)) {
				selectedIndex--;
				if (selectedIndex < 0)
					selectedIndex = 3;
				changed = 1;
				Game.releaseDirection(2);
			} else if (Game.isDirectionPressed(0)) {
				selectedIndex++;
				if (selectedIndex > 3)
					selectedIndex = 0;
				changed = 1;
				Game.releaseDirection(0);
			}
		}

		if (changed != 0)
			refreshSelection();
		// Movement input reaches the main character only during the naming fight.
		if (GameScreen.mainChar != null && namingStage)
			GameScreen.mainChar.handleInput();
	}

	/**
	 * Clears every slot's bubble so only the new selection speaks, restarts the idle timer and
	 * replays the selected slot's intro.
	 */
	private void refreshSelection() {
		for (int i = 0; i < slots.length; i++)
			if (slots[i].chatBubble != null)
				slots[i].chatBubble = null;
		resetIdleTimer();
		showLabel(selectedIndex, Strings.slotIntros[selectedIndex], 5);
	}

	@Override
	public final void handleClicks() {
		super.handleClicks();
		// The name box and create button take clicks only while choosing.
		if (dialog != null && choosing) {
			dialog.handleClicks();
			menuB.handleClicks();
		}
		if (namingStage)
			effects.handleClicks();

		if (selecting && (Game.pointerDown[0] ||
				Game.pointerDragging[0])) {
			// Touch points are turned into world coordinates by adding the camera offset, then a
			// slot within 20 px that is not already selected becomes the selection.
			int touchX = Game.touchX[0] + MainScreen.sharedA.x;
			int touchY = Game.touchY[0] + MainScreen.sharedA.y;

			for (int i = 0; i < slots.length; i++) {
				if (Actor.distance(touchX, touchY,
						slots[i].posX,
						slots[i].posY) <= 20 &&
						selectedIndex != i) {
					selectedIndex = (byte) i;
					refreshSelection();
				}	}	}	}

	@Override
	public final void onKey(int keyCode) {
		// The focused name box gets the key first, then the base screen.
		if (dialog != null && dialog.isFocused())
			dialog.onKey(keyCode);
		super.onKey(keyCode);
	}

	/**
	 * Sets action 8 on the selected slot when one exists and schedules the next call 4 to 5
	 * seconds ahead.
	 */
	private void resetIdleTimer() {
		if (selectedIndex >= 0)
			slots[selectedIndex].setAction(8);
		idleTime = Game.frameTimeMillis + MathUtil.randomBetween(
				4000, 5000);
	}

	/**
	 * Index 5 is passed for slot intros and 0 for random chatter.
	 */
	private void showLabel(int slot, String text, int idx) {
		slots[slot].chatText = text;
		nextSpeechTime = Game.frameTimeMillis + MathUtil.randomBetween(
				3000, 5000);
		slots[slot].setLayer(idx);
	}

	/**
	 * Fills four slot ids: index 0 and 3 from rightIds, index 1 and 2 from leftIds, redrawing the
	 * second of each pair up to 1000 times until it differs from the first. For example, if 45 is
	 * drawn for index 1, index 2 is redrawn until it gets 1 or 54.
	 */
	public static short[] pickRandomSlots() {
		short[] res = new short[4];
		short a = rightIds[MathUtil
				.randomIndex(rightIds.length)];
		res[0] = a;
		for (int i = 0; i < 1000; i++) {
			a = rightIds[MathUtil
					.randomIndex(rightIds.length)];
			res[3] = a;
			if (res[3] != res[0])
				break;
		}

		short b = leftIds[MathUtil
				.randomIndex(leftIds.length)];
		res[1] = b;
		for (int i = 0; i < 1000; i++) {
			b = leftIds[MathUtil
					.randomIndex(leftIds.length)];
			res[2] = b;
			if (res[2] != res[1])
				break;
		}
		return res;
	}

	private static short[] leftIds;
	private static short[] rightIds;

	/**
	 * Drops every static reference so the cast and pools can be released; show() and cinitclone()
	 * must both run before the scene works again.
	 */
	public static void clears() {
		backdrop = null;
		leftCursor = null;
		rightCursor = null;
		rivalA = null;
		rivalB = null;
		slots = null;
		partner = null;
		inTransition = false;
		selecting = false;
		showingText = false;
		choosing = false;
		namingStage = false;
		ready = false;
		tickCounter = 0;
		effects = null;
		dialog = null;
		layerCurrent = null;
		layerSentinel = null;
		leftIds = null;
		rightIds = null;
	}
}
