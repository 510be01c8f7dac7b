/*
 * Runs the in-game world screen: static fields hold the world state that the rest of the game
 * reads and writes, including the player, the current target, the creature list, the camera
 * settings and the HUD screen. tick advances everything once per frame: it prunes and updates
 * creatures, sorts them, decides which name titles to show, moves the camera, refreshes the
 * target, and updates teleports and map entities. renderHud then draws the frame back to front. It
 * draws sitting creatures, then map layers 0–3, then standing creatures, then effect groups and
 * teleports, then speech and name bubbles, and the HUD last. performCommand turns menu item ids
 * into server requests or screen changes. A single instance is created on demand by resetTimer and
 * kept in GameScreen2.globalLogic.
 */
package game11;

import com.team.sttt4.GameCanvas;

/**
 * Represents the current logic.
 */
public final class ActionQueue extends GameScreen3 {

	/**
	 * Scratch slot holding the creature under comparison in each Y-merge loop of renderHud.
	 */
	private static Creature currentObject;
	
	/**
	 * The target creature that the player is attacking or interacting with.
	 */
	public static Creature target;
	
	/**
	 * The controllable player character in the current game.
	 */
	public static PlayerActor player;

	/**
	 * If true then the viewport follows the player.
	 */
	public static boolean followPlayer;
	
	public static boolean loading;

	/**
	 * If the viewport isn't following the player, then the viewport is shown from this position.
	 */
	public static int targetX,
	/**
	 * If the viewport isn't following the player, then the viewport is shown from this position.
	 */
	targetY,
	zoom;
	/**
	 * The list of objects visible in the current map.
	 */
	public static ObjectList objects;
	
	/**
	 * Pixel offset of the current frame's screen shake, recomputed at the start of every renderHud
	 * and 0 when no shake is running.
	 */
	private static int shakeX,
	shakeY;
	
	/**
	 * Secondary screen that tick updates and renderHud draws last; onKey and lateUpdate route
	 * input to its chat panel.
	 */
	public static GameScreen hud;
	
	/**
	 * The constructor sets each item's label and command id; selecting an item calls back into
	 * performCommand with that id.
	 */
	public MenuItem menuNearby;
	public MenuItem menuTrade;
	public MenuItem menuChat;
	public MenuItem menuSkill;
	public MenuItem menuParty;
	public MenuItem menuQuest;
	public MenuItem menuItems;
	public MenuItem menuShop;
	public MenuItem menuGuild;
	public MenuItem menuSettings;
	
	/**
	 * Stake thresholds for challenges: command 9 offers every value PlayerActor.playerLevel has
	 * reached, and command 5 sends menuLevels[arg], so arg must be 0..2. With playerLevel 5000,
	 * the popup offers 100 and 1000, at indices 0 and 1.
	 */
	private short[] menuLevels = new short[] {
			100,
			1000,
			30000
	};
	
	/**
	 * The creature that the player has selected.
	 */
	private Creature selectedObject;
	
	/**
	 * Cursors into objects and TileMap.layers[4] for the merge loops in renderHud, reset to 0
	 * before each pass.
	 */
	private int objIndex,
	effectIndex;
	
	/**
	 * Sentinel with posY forced to 10000, used once the creature list is used up, so the remaining
	 * layer-4 entities still compare as coming first.
	 */
	private Creature tmpPlayer = new Creature();
	
	private static Entity tmpEffect;
	
	/**
	 * Sentinel with posY forced to 10000, used once layer 4 is used up; a real creature then never
	 * passes posY >= 10000 + renderGap, so it is drawn.
	 */
	private static Entity defaultEffect;

	/**
	 * Frames left before MessageDispatcher.paused is cleared; tick counts it down and unpauses
	 * only on the step from 1 to 0.
	 */
	public static int mapLoadTimer;
	
	/**
	 * tick counts tickCounter up; when it passes tickLimit, it resets and draws a new limit and a
	 * new randomOffset.
	 */
	private static int tickCounter, tickLimit;

	public static int randomOffset;
	
	/**
	 * -1 means no command; any other value is passed to inputHandler.selectItem on every tick
	 * until something sets it back to -1.
	 */
	public static int pendingCommand;
	
	static {
		// Registers the class and sets the statics to their starting values as soon as the class
		// loads.
		Static.regClass(81);
		cinitclone();
	}
	
	/**
	 * Gives every static its starting state, including a new empty creature list, a new HUD screen
	 * and the sentinel entity; clears() nulls these, so this must run again before the screen is
	 * used.
	 */
	public static void cinitclone() {
		followPlayer = false;
		loading = false;
		objects = new ObjectList("GameScr Vecplayers");
		new ObjectList("GameScr vecNear");
		shakeX = 0;
		shakeY = 0;
		hud = new GameScreen();
		new PropertyMap();
		defaultEffect = new Entity();
		tickCounter = 0;
		tickLimit = 0;
		randomOffset = 0;
		pendingCommand = -1;
	}

	/**
	 * Lazily creates the one ActionQueue and stores it in GameScreen2.globalLogic; later calls
	 * return the same instance.
	 */
	public static ActionQueue resetTimer() {
		if (GameScreen2.globalLogic == null) {
			GameScreen2.globalLogic = new ActionQueue();
		}

		return GameScreen2.globalLogic;
	}

	public final void show() {
		// These are cleared before super.show so the screen starts without stale menus;
		// updateTarget may set focusMenu again below.
		focusMenu = null;
		bottomMenu = null;
		backdrop = null;
		super.show();
		OptionsScreen.loadConfig();
		updateTarget();
		followPlayer = true;
		GameScreen2.resetInput();
		// Besides clearing the target, setTarget dismounts the player and clears the chat panels.
		setTarget(null);
		if (player != null) {
			// Jumps the camera straight to center on the player, while tick eases it there with
			// moveTo each frame.
			GameScreen3.primaryCache.setPosition(player.posX - GameCanvas.centerX,
					player.posY - GameCanvas.centerY);
		}

		// The high-rank notice appears only for rank 5 and above, and only when
		// LoginScreen.loginMode is 0.
		if (player != null && player.rank >= 5) {
			if (LoginScreen.loginMode == 0) {
				GameScreen2.battleState.openDialog(Strings.highRankNotice, player, false);
			}
		}
	}

	public ActionQueue() {
		int[] widths = new int[] {
				19,
				27,
				24,
				27,
				7,
				21
		};
		
		// The second argument is the command id that performCommand receives when this item is
		// chosen.
		menuNearby = new MenuItem(Strings.nearby, 1, this);
		menuChat = new MenuItem(Strings.relogin, 3, this);
		menuTrade = new MenuItem(Strings.logout, 4, this);
		menuSkill = new MenuItem(Strings.challenge, 9, this);
		menuParty = new MenuItem(Strings.clanInvite, 6, this);
		menuQuest = new MenuItem(Strings.viewInfo, 7, this);
		menuGuild = new MenuItem(Strings.viewShop, 8, this);
		menuItems = new MenuItem(Strings.clanRequest, 10, this);
		menuShop = new MenuItem(Strings.addFriend, 12, this);
		menuSettings = new MenuItem(Strings.privateChat, 13, this);
	}
	
	/**
	 * Sets the focus menu when pointer input isn't available.
	 */
	private void updateTarget() {
		// With pointer events, focusMenu is left untouched; tick nulls it whenever the HUD cannot
		// be shown.
		if (!GameScreen2.hasPointerEvents) {
			focusMenu = GameScreen.btnRank;
		}
	}

	/**
	 * Executes a command triggered by a menu item or input action.
	 * @param commandId ID of the command.
	 * @param arg Optional argument for the command.
	 */
	public final void performCommand(int commandId, int arg) {
		switch (commandId) {
		case 1:
			// nearby menu
			Dialog.resetTimer().toggle((byte) 0);
			break;
		case 2:
			GameScreen3.previousScreen.show();
			break;
		// Goes back to the main menu and, if a name is still filled in, logs in again with the
		// stored name and password.
		case 3:
			GameScreen2.mainMenu.show();
			if (GameScreen2.mainMenu.nameField.getText().length() > 0) {
				GameScreen2.mainMenu.attemptLogin(false, GameScreen2.mainMenu.nameField.getText(),
						GameScreen2.mainMenu.passwordField
								.getText());
			}
			break;
		// Resets the player's animation, closes the connection and returns to the main menu.
		case 4:
			if (player != null) {
				player.resetAnim();
			}
			GameConnection.getInstance().close();
			GameScreen2.mainMenu.show();
			break;
		// Sends a challenge to the target with the stake chosen in the command 9 popup; without a
		// target nothing is sent.
		case 5:
			if (target != null) {
				ServerCommands.getInstance().sendRequestPvp(target.id,
						this.menuLevels[arg]);
			}

			break;
		case 6:
			if (target != null) {
				ServerCommands.getInstance().sendClanCommand((byte) 0, "",
						target.id, (byte) 0);
			}

			break;
		case 7:
			if (target != null) {
				ServerCommands.getInstance().sendRequestInfo(target.id);
			}

			break;
		// The dialog is closed and the shop notice shown whether or not a target exists.
		case 8:
			if (target != null) {
				ServerCommands.getInstance().sendChatSellOpenShop(
						target.id);
			}
			GameScreen2.closeDialog("GameScr commandPointer 8");
			GameScreen2.showNotice(Strings.shopNotice, false);

			break;
		// Builds a popup with one item per reached threshold; each item carries command 5 and its
		// index as arg.
		case 9:
			ObjectList vmenu = new ObjectList(
					"setMenupvp");
			for (int i = 0; i < this.menuLevels.length; i++) {
				if (PlayerActor.playerLevel >= this.menuLevels[i]) {
					MenuItem menu = new MenuItem(
							new StringBuffer(String.valueOf(this.menuLevels[i]))
									.toString(), 5, i, this);
					menu.initIconButton(HudPanels.smallEdgeSprite, 1, 0, 1, 0, 0, true);
					vmenu.add(menu);
				}
			}
			// If no threshold is reached, for example at playerLevel 50, a notice replaces the
			// popup.
			if (vmenu.size() > 0) {
				GameScreen2.popupMenu.openMenu(vmenu, 2, Strings.challenge, true);
			} else {
				GameScreen2.battleState.openDialog(Strings.notEnoughLevel, player, false);
			}
			break;
		case 10:
			// Needs both a target and a clan on it.
			if (target != null && target.clan != null) {
				ServerCommands.getInstance().sendClanCommand((byte) 26, "",
						target.clan.clanId, (byte) 0);
			}
			break;
		case 11:
			if (target != null) {
				ServerCommands.getInstance().sendListFriend((byte) 23,
						target.clan.clanId);
			}
			
			break;
		// Sends request 23 with the target's own id, while command 11 sends the same code with the
		// target's clan id.
		case 12:
			if (target != null) {
				ServerCommands.getInstance().sendListFriend((byte) 23,
						target.id);
			}
			break;
		case 13:
			if (target != null) {
				addChatInbox(target.id, target.name);
			}
			
			break;
		// Handles Accept from showInviteDialog by starting a talk with the stored invitee.
		case 14:
			GameScreen2.closeDialog("objcollect");
			if (this.selectedObject != null) {
				// Talk starts only within QuestMonster.aggroRange and when neither side has a duel
				// target. Its length is talkTime * 100 + 20, so a talkTime of 3 gives 320.
				if (Creature.distance(this.selectedObject.posX, this.selectedObject.posY,
						player.posX, player.posY) < QuestMonster.aggroRange) {
					if ((!this.selectedObject.hasDuelTarget) && (!player.hasDuelTarget)) {
						new StringBuffer(String
								.valueOf(QuestMonster.setRowFrames(
										this.selectedObject.serverId).talkTime))
								.append(">>>time giaotiep:").append(timeCounter)
								.toString();
						player.startTalk(true, QuestMonster.setRowFrames(
								this.selectedObject.serverId).talkTime * 100 + 20, this.selectedObject);
						selectedObject.onBlock((byte) 0);
					}
				}
				// Cleared even when the talk did not start, so a second Accept does nothing.
				selectedObject = null;
			}
			break;
		}
		
		// Runs for every id, including those handled above.
		super.performCommand(commandId, arg);
	}

	/**
	 * Shows a confirmation dialog for interacting with the given creature.
	 * @param invitee The creature to interact with on confirmation.
	 * @param line1 The first text part to display.
	 * @param line2 The second text part to display.
	 */
	public final void showInviteDialog(Creature invitee, String line1, String line2) {
		ObjectList menu = new ObjectList();
		
		menu.add(new MenuItem(Strings.accept, 14, this));
		// The message reads prefix, line1, middle, line2 and suffix, joined by single spaces.
		GameScreen2.showDialog(new StringBuffer(String.valueOf(Strings.invitePrefix))
				.append(" ").append(line1).append(" ")
				.append(Strings.inviteMiddle).append(" ")
				.append(line2).append(" ")
				.append(Strings.inviteSuffix).toString(),
				menu, true, false);
		// Stored for command 14, which the Accept item triggers.
		this.selectedObject = invitee;
	}

	/**
	 * Draws the entities of one map layer for which barHeight() returns true; here barHeight
	 * serves as the draw test.
	 */
	private static void paintLayer(ScaledGraphics g, int layer) {
		for (int i = 0; i < TileMap.layers[layer].size(); i++) {
			tmpEffect = (Entity) TileMap.layers[layer].get(i);
			if (tmpEffect.barHeight()) {
				tmpEffect.renderHud(g);
			}
		}
	}
	
	/**
	 * Local creatures are always drawn. When the player has hideOthers set, any other creature is
	 * drawn only if its serverId equals Dialog3.visibleServerId.
	 */
	private static boolean shouldDraw(Creature unit) {
		if (unit.isLocal) {
			return true;
		}
		if (ActionQueue.player != null && ActionQueue.player.hideOthers && unit.serverId != Dialog3.visibleServerId) {
			return false;
		}
		return true;
	}
	
	/**
	 * Draws one frame in depth order, merging creatures with layer-4 entities by Y in three
	 * passes. Each pass and the whole frame catch exceptions, so one failure skips only that part.
	 */
	public final void renderHud(ScaledGraphics g) {
		try {
			g.setColor(0xff140c1c);
			g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			
			ScaledGraphics graphics = g;
			this.shakeX = 0;
			this.shakeY = 0;
			// Counts above 100 shake only vertically, and the frame at 101 ends the shake. With a
			// count of 103, three vertical frames run (103, 102, 101), then the count becomes 0
			// and is decremented to -1. Counts 1..100 shake both axes and run down to 0.
			if (GameScreen2.shakeState.count > 0) {
				if (GameScreen2.shakeState.count > 100) {
					this.shakeY = MathUtil.randomBelow(3);
					if (GameScreen2.shakeState.count == 101) {
						GameScreen2.shakeState.count = 0;
					}
				} else {
					this.shakeY = MathUtil.randomBelow(3);
					this.shakeX = MathUtil.randomBetween(0, 2);
				}
				GameScreen2.shakeState.count--;
			}
			// The shake offset and then the camera offset are applied, so everything below is
			// drawn in map coordinates.
			graphics.translate(this.shakeX, this.shakeY);
			g.translate(-GameScreen3.primaryCache.posX,
					-GameScreen3.primaryCache.posY);

			if (!GameScreen2.shakeState.isIdle()) {
				Backdrop.paintBack(g);
			}
			SpriteGroup.groupE.drawAllLayered(g, (byte) 1);

			// Objects and layer-4 entities are merged by their Y position.
			try {
				this.objIndex = 0;
				this.effectIndex = 0;
				// Resetting the sentinels makes each exhausted list compare as far below every
				// real position.
				this.tmpPlayer.posY = 10000;
				ActionQueue.defaultEffect.posY = 10000;
				while (this.objIndex < objects.size()
						|| this.effectIndex < TileMap.layers[4].size()) {
					ActionQueue.currentObject = this.tmpPlayer;
					ActionQueue.tmpEffect = ActionQueue.defaultEffect;
					if (objIndex < objects.size()) {
						ActionQueue.currentObject = (Creature) objects.get(this.objIndex);
					}

					if (this.effectIndex < TileMap.layers[4].size()) {
							ActionQueue.tmpEffect = (Entity) TileMap.layers[4]
								.get(this.effectIndex);
					}

					// The entity goes first when the creature sits at or below its posY +
					// renderGap. With entity posY 200, a gap of 10 and creature posY 215, the
					// entity is advanced before the creature.
					if (ActionQueue.tmpEffect != null
						&& ActionQueue.currentObject.posY >= ActionQueue.tmpEffect.posY
							+ TileMap.renderGap) {
						// This pass only consumes layer-4 entities; they are drawn in the second
						// pass.
						ActionQueue.tmpEffect.barHeight();
						this.effectIndex++;
						continue;
					}
					// Only sitting creatures are drawn here, so they end up behind map layers 0–3.
					if (ActionQueue.currentObject.isSitting && shouldDraw(ActionQueue.currentObject)) {
						ActionQueue.currentObject.paintFront(g);
						ActionQueue.currentObject.renderHud(g);
						ActionQueue.currentObject.paintBack(g);
					}
					this.objIndex++;
					// tmpEffect is null only for a null entry in layer 4; advancing past it keeps
					// the loop from stalling.
					if (ActionQueue.tmpEffect == null) {
						this.effectIndex++;
					}
				}
			} catch (Exception e) {
				Exception ex = e;
				ex.printStackTrace();
			}

			// shakeState draws its layer between map layers 2 and 3.
			paintLayer(g, 0);
			paintLayer(g, 1);
			paintLayer(g, 2);
			GameScreen2.shakeState.drawLayer(g, false);
			paintLayer(g, 3);

			// Group A holds effects with a non-zero pathIndex and is drawn beneath the standing
			// creatures.
			SpriteGroup.groupA.drawAll(g);
			GameScreen2.shakeState.drawTop(g);
			if (GameScreen.overlay != null) {
				GameScreen.overlay.renderHud(g);
			}

			// Second merge pass: standing creatures, with visible layer-4 entities drawn in Y
			// order between them.
			try {
				this.objIndex = 0;
				this.effectIndex = 0;
				this.tmpPlayer.posY = 10000;
				ActionQueue.defaultEffect.posY = 10000;
				while (this.objIndex < objects.size()
						|| this.effectIndex < TileMap.layers[4].size()) {
					ActionQueue.currentObject = this.tmpPlayer;
					ActionQueue.tmpEffect = ActionQueue.defaultEffect;
					if (objIndex < objects.size()) {
							ActionQueue.currentObject = (Creature) objects.get(this.objIndex);
					}
					if (this.effectIndex < TileMap.layers[4].size()) {
							ActionQueue.tmpEffect = (Entity) TileMap.layers[4]
								.get(this.effectIndex);
					}
					if (ActionQueue.tmpEffect != null
						&& ActionQueue.currentObject.posY >= ActionQueue.tmpEffect.posY
							+ TileMap.renderGap) {
						if (ActionQueue.tmpEffect.barHeight()) {
							ActionQueue.tmpEffect.renderHud(g);
						}
						this.effectIndex++;
						continue;
					}
					if (!ActionQueue.currentObject.isSitting && shouldDraw(ActionQueue.currentObject)) {
						ActionQueue.currentObject.paintFront(g);
						ActionQueue.currentObject.renderHud(g);
						ActionQueue.currentObject.paintBack(g);
					}
					this.objIndex++;
					if (ActionQueue.tmpEffect == null) {
						this.effectIndex++;
					}
				}
			} catch (Exception e) {
				Exception ex = e;
				ex.printStackTrace();
			}

			// groupE is drawn in two parts, with argument 1 before any creature and 0 after the
			// standing creatures.
			SpriteGroup.groupE.drawAllLayered(g, (byte) 0);

			SpriteGroup.groupB.drawAll(g);
			SpriteGroup.groupD.drawAll(g);
			AnimatedEffect.drawAll(g);
			for (int i = 0; i < Teleport.teleports.size(); i++) {
				Teleport teleport = (Teleport) Teleport.teleports.get(i);
				teleport.draw(g);
			}
			// The first godbird teleport is drawn unless the monster returned by findByServerId(6,
			// 7) exists and is removed.
			if (Teleport.godbirdTeleports.size() > 0) {
				QuestMonster mon = (QuestMonster) Creature.findByServerId(
						6, (byte) 7);
				boolean allow = true;
				if (mon != null && mon.isRemoved) {
						allow = false;
				}
				if (allow) {
					Teleport teleport = (Teleport) Teleport.godbirdTeleports
							.get(0);
					teleport.draw(g);
				}
			}

			SpriteGroup.groupC.drawAll(g);

			// Third merge pass, drawing only speech and name bubbles, so bubbles cover creatures
			// and effects; entities are skipped without drawing.
			try {
				this.objIndex = 0;
				this.effectIndex = 0;
				this.tmpPlayer.posY = 10000;
				ActionQueue.defaultEffect.posY = 10000;
				while (this.objIndex < objects.size()
						|| this.effectIndex < TileMap.layers[4].size()) {
					ActionQueue.currentObject = this.tmpPlayer;
					ActionQueue.tmpEffect = ActionQueue.defaultEffect;
					if (objIndex < objects.size()) {
						ActionQueue.currentObject = (Creature) objects.get(this.objIndex);
					}
					if (this.effectIndex < TileMap.layers[4].size()) {
						ActionQueue.tmpEffect = (Entity) TileMap.layers[4]
								.get(this.effectIndex);
					}
					if (ActionQueue.tmpEffect != null
						&& ActionQueue.currentObject.posY >= ActionQueue.tmpEffect.posY
							+ TileMap.renderGap) {
						this.effectIndex++;
						continue;
					}
					if (shouldDraw(ActionQueue.currentObject)) {
						if (ActionQueue.currentObject.speechBubble != null
							 && ActionQueue.currentObject.speechBubble.content != null) {
							ActionQueue.currentObject.speechBubble.renderFrame(g);
						}
						if (ActionQueue.currentObject.nameBubble != null
							 && ActionQueue.currentObject.nameBubble.content != null) {
							ActionQueue.currentObject.nameBubble.renderFrame(g);
						}
					}
					this.objIndex++;
					if (ActionQueue.tmpEffect == null) {
						this.effectIndex++;
					}
				}
			} catch (Exception e) {
				Exception ex = e;
				ex.printStackTrace();
			}

			GameScreen2.shakeState.drawOverlay(g, 1);
			QuestMonster.paintMarker(g);
			Backdrop.paintFront(g);
			// The base screen and then the HUD screen are drawn last, above the world.
			super.renderHud(g);
			hud.renderHud(g);
		} catch (Exception e) {
			Exception ex = e;
			ex.printStackTrace();
		}
	}

	public final void tick() {
		try {
			// Runs before the pause check, so the load timer keeps counting while the world is
			// paused.
			if (mapLoadTimer > 0) {
				mapLoadTimer--;
				if (mapLoadTimer == 0) {
					MessageDispatcher.paused = false;
				}
			}

			// While paused, nothing below runs, so creatures, camera and effects freeze; unloadMap
			// sets this flag.
			if (GameScreen2.shakeState.paused) {
				return;
			}

			for (int i = 0; i < objects.size(); i++) {
				Creature object = (Creature) objects.get(i);
				// A stunned creature that is not yet silenced counts up maxMp each tick and
				// becomes silenced at 5. Starting from 3, it is silenced two ticks later and
				// removed on the following tick.
				if (object.isStunned && !object.isSilenced) {
					object.maxMp++;
					if (object.maxMp >= 5) {
						object.isSilenced = true;
					}
				} else if (object == null || object.isSilenced) {
					objects.remove(object);
					// Steps back after a removal so the element shifted into slot i is not
					// skipped.
					i--;
				} else {
					object.tick();
					object.computeNameY();
				}
			}

			// The list is put in order each tick before renderHud walks it.
			MathUtil.sortList(objects);
			// Every 20 frames, titles are recomputed from scratch.
			if (GameScreen2.frameCounter % 20 == 0) {
				for (int i = 0; i < objects.size(); i++) {
					Creature object = (Creature) objects.get(i);
					object.showTitle = false;
				}
				for (int i = 0; i < objects.size(); i++) {
					Creature object = (Creature) objects.get(i);
					if (object != null && !object.isWaiting
						 && (object.type == 0 || object.type == 2)) {
						for (int j = i + 1; j < objects.size(); j++) {
							Creature other = (Creature) objects.get(j);
							if (other != null && !other.isWaiting
								 && (other.type == 0 || other.type == 2)) {
								// Two creatures of type 0 or 2 that are not waiting overlap when
								// their horizontal distance is below the wider label width (name
								// plus clan id) and their vertical distance is at most
								// chatLineHeight + 5. With widths 40 and 55, a horizontal gap of
								// 50 counts as overlap. Only non-local creatures get showTitle
								// set.
								int w1 = HudPanels.getFont(0, 2)
										.stringWidth(object.name)
										+ (object.clan != null ? HudPanels
												.getFont(0, 2).stringWidth(
														object.clan.id) : 0);
								int w2 = HudPanels.getFont(0, 2)
										.stringWidth(other.name)
										+ (other.clan != null ? HudPanels.getFont(
												0, 2).stringWidth(other.clan.id) : 0);
								int w = w1;
								if (w2 > w1) {
									w = w2;
								}
								if (MathUtil.abs(object.posX
										- other.posX) < w
										&& MathUtil.abs(object.posY
												- other.posY) <= GameScreen2.chatLineHeight + 5) {
									if (!object.isLocal) {
										object.showTitle = true;
									}
									if (!other.isLocal) {
										other.showTitle = true;
									}
								}
							}
						}
					}
				}
			}

			// Following eases the camera toward the player centered on screen and needs a non-null
			// player; otherwise the camera jumps to targetX and targetY. clamp then runs either
			// way.
			if (followPlayer) {
				GameScreen3.primaryCache.moveTo(
						player.posX - GameCanvas.centerX, player.posY - GameCanvas.centerY);
			} else {
				GameScreen3.primaryCache.setPosition(targetX, targetY);
			}
			GameScreen3.primaryCache.clamp();
			GameScreen2.shakeState.update();

			GameScreen2.battleState.update();
			SpriteGroup.updateGroups();

			// A type-1 target is re-marked each tick and dropped once isUnderFire is true. With no
			// target, the nearest enemy found by findNearbyEnemy(2, -1) is picked.
			if (target != null) {
				if (target.type == 1) {
					target.markHit();
				}
				if (target.isUnderFire()) {
					setTarget(null);
				}
			} else {
				setTarget(player.findNearbyEnemy(2, (byte) -1));
			}
			hud.tick();

			// Finished teleports are removed, and i steps back so the next one is not skipped.
			for (int i = 0; i < Teleport.teleports.size(); i++) {
				Teleport teleport = (Teleport) Teleport.teleports.get(i);
				teleport.update();
				if (teleport.finished) {
					Teleport.teleports.remove(teleport);
					i--;
				}
			}
			if (Teleport.godbirdTeleports.size() > 0) {
				QuestMonster mon = (QuestMonster) Creature.findByServerId(
						6, (byte) 7);
				boolean allow = true;
				// Unlike the draw step, this update is skipped only when the monster is also in
				// view.
				if (mon != null 
					&& isInView(mon.posX - mon.width / 2,
							  mon.posY - mon.height,
							  mon.width, mon.height)
					&& mon.isRemoved) {
						allow = false;
				}
				if (allow) {
					Teleport teleport = (Teleport) Teleport.godbirdTeleports
							.get(0);
					teleport.update();
					if (teleport.finished) {
						Teleport.godbirdTeleports.remove(teleport);
					}
				}
			}
			PlayerActor.initIntro();
			if (GameScreen.canShowHud()) {
				this.updateTarget();
			} else {
				focusMenu = null;
				bottomMenu = null;
				backdrop = null;
			}
			AnimatedEffect.resetTimer();

			// Ticks every entity in every map layer that passes barHeight.
			for (int layer = 0; layer < TileMap.layers.length; layer++) {
				for (int i = 0; i < TileMap.layers[layer].size(); i++) {
					tmpEffect = (Entity) TileMap.layers[layer].get(i);
					if (tmpEffect != null && tmpEffect.barHeight()) {
						tmpEffect.tick();
					}
				}
			}

			ItemSprite.computeStep();

			// Purges one group of image caches at four points in each 4000-frame cycle.
			// frameCounter 5000 gives part 1000, which purges group 2.
			int part = GameScreen2.frameCounter % 4000;
			if (part == 3999) {
				changeMapLayer(1);
			} else if (part == 1000) {
				changeMapLayer(2);
			} else if (part == 2000) {
				changeMapLayer(3);
			} else if (part == 3000) {
				changeMapLayer(4);
			}
			
			// selectItem runs again on every tick while pendingCommand stays non-negative one.
			if (pendingCommand != -1) {
				GameScreen2.inputHandler.selectItem(pendingCommand);
			}
			
			GameScreen2.shakeState.tick();

			// Once tickCounter passes tickLimit, it resets to 0, and a new limit from
			// randomRange(100, 150) and a new randomOffset from randomRange(1, 2) are drawn.
			tickCounter++;
			if (tickCounter > tickLimit) {
				tickCounter = 0;
				tickLimit = MathUtil.randomRange(100, 150);
				MathUtil.randomRange(1, 2);
				randomOffset = MathUtil.randomRange(1, 2);
			}
		} catch (Exception e) {
			Exception ex = e;
			ex.printStackTrace();
		}
	}

	/**
	 * Player movement and key handling run only when a player exists, no Dialog is visible, and
	 * the chat panel exists and is closed; the HUD's actions run every time.
	 */
	public final void lateUpdate() {
		super.lateUpdate();
		if (player != null && !Dialog.visible) {
			if (hud.chatPanel != null && !hud.chatPanel.isOpen()) {
				player.handleActions();
				GameScreen.handleKeyPress();
			}
		}
		hud.handleActions();
	}

	public final void afterPaint() {
		super.afterPaint();
		hud.updateButtons();
	}

	public final void onKey(int key) {
		// An open chat panel sees the key first, and the base screen still receives it afterwards.
		if (hud.chatPanel != null && hud.chatPanel.isOpen()) {
			hud.chatPanel.onKey(key);
		}
		super.onKey(key);
	}

	/**
	 * A null creature is ignored; initState runs only after the creature is in the list.
	 */
	public static void addObject(Creature npc) {
		if (npc != null) {
			objects.add(npc);
			npc.initState();
		}
	}

	public static void removeObject(Creature npc) {
		objects.remove(npc);
	}

	/**
	 * Tears down the current map. It closes dialogs, pauses the world, clears effects, battle
	 * state and sprite groups, and strips every creature except the player.
	 */
	public static void unloadMap() {
		GameScreen2.closeDialog("GameScr removeLoadMap");
		GameScreen2.shakeState.paused = true;
		AnimatedEffect.clearAll();
		GameScreen2.battleState.clear();
		SpriteGroup.clearGroups();

		for (int i = 0; i < objects.size(); i++) {
			Creature obj = (Creature) objects.get(i);
			if (obj.type == 2) {
				objects.remove(obj);
				i--;
			}
		}

		// After the type-2 pass, this removes everything else too, so at most the player is left.
		for (int i = 0; i < objects.size(); i++) {
			Creature obj = (Creature) objects.get(i);
			if (obj != player) {
				objects.remove(obj);
				i--;
			}
		}

		if (player != null) {
			if (player.companion != null) {
				player.companion.stepDown();
			}
			// The player keeps its place in the list but drops its shop state and waiting flag.
			player.shop.reset();
			player.isWaiting = false;
		}
		setTarget(null);

		ChatPanel.instances.clear();
		GameScreen2.shakeState.overlay.clear();
		GameScreen2.popupMenu.active = false;
	}

	/**
	 * Clears all in-game state.
	 */
	public static void exitGame() {
		hud.clearUi();
		GameScreen2.lobby.active = true;
		GameScreen2.activeDialog = null;
		GameScreen2.secondaryDialog = null;
		GameScreen2.popupMenu.active = false;
		ActionQueue.unloadMap();
		// Also removes the player that unloadMap kept.
		ActionQueue.objects.clear();
		GameScreen.resetFlags(true);
		// Nulled before setTarget so that call has no player to dismount.
		ActionQueue.player = null;
		setTarget(null);
		EffectManager.buffList.clear();
		PlayerActor.autoHealItem = null;
		PlayerActor.autoManaItem = null;
		PlayerActor.autoBuffItem = null;
	}

	/**
	 * For a special kind, only the first status entry is applied; otherwise every entry whose
	 * creature is found in actors gets the effect, and entries with no match are skipped.
	 */
	public static void addEffects(Monster monster, ObjectList actors) {
		if (Monster.isSpecialType(monster.kind)) {
			StatusEntry entry = (StatusEntry) monster.entries.get(0);
			Creature actor = Creature.findInList(
					entry.id, entry.type, actors);

			if (actor != null) {
				actor.addEffect(monster, entry.cost, entry.level);
			}
		} else {
			for (int i = 0; i < monster.entries.size(); i++) {
				StatusEntry entry = (StatusEntry) monster.entries.get(i);
				Creature actor = Creature.findInList(entry.id, entry.type, actors);
				if (actor != null) {
					actor.addEffect(monster, entry.cost, entry.level);
				}
			}
		}
	}

	/**
	 * Power falls back to exp when it is zero or less, so power 0 and exp 35 gives 35. An area
	 * skill makes one effect with no single target. Otherwise one effect is made per target entry,
	 * or one untargeted effect when the list is empty.
	 */
	public static void addSkillEffect(SkillInfo skill, Creature source, ObjectList targets) {
		int powerValue = skill.power;
		if (powerValue <= 0) {
			powerValue = skill.exp;
		}
		if (SkillEffect.isAreaType(skill.refId)) {
			SkillEffect fx;
			addSkillEffectObj(fx = new SkillEffect(-1, skill.refId, powerValue, source,
					null, targets, skill.cost, skill.range, -1));
		} else if (targets.size() > 0) {
			for (int i = 0; i < targets.size(); i++) {
				StatusEntry entry = (StatusEntry) targets.get(i);
				Creature actor = Creature.findById(entry.id, entry.type);
				SkillEffect fx;
				addSkillEffectObj(fx = new SkillEffect(-1, skill.refId, powerValue, source,
						actor, targets, skill.cost, skill.range, -1));
			}
		} else {
			SkillEffect fx;
			addSkillEffectObj(fx = new SkillEffect(-1, skill.refId, powerValue, source,
					null, targets, skill.cost, skill.range, -1));
		}
		// Only skills cast by the local player are reported with sendMapEvent.
		if (source == ActionQueue.player) {
			Creature.sendMapEvent(skill, targets);
		}
	}

	/**
	 * Self effects go straight to group D with the given index and ignore targets. Otherwise this
	 * follows addSkillEffect with the caller's cost, range and level, but checks for an area skill
	 * only when targets is non-empty and sends no map event.
	 */
	public static void addSkillEffectAt(int index, SkillInfo skill, Creature source, ObjectList targets, int cost, int range, int level) {
		int powerValue = skill.power;
		if (powerValue <= 0) {
			powerValue = skill.exp;
		}
		if (SkillEffect.isSelfEffect(skill.refId)) {
			SkillEffect indexed = new SkillEffect(index, skill.refId, powerValue, source, null, null, cost, range, level);
			SpriteGroup.addToGroupD(indexed);
			return;
		}
		if (targets.size() > 0) {
			if (SkillEffect.isAreaType(skill.refId)) {
				SkillEffect fx;
				addSkillEffectObj(fx = new SkillEffect(-1, skill.refId, powerValue, source, null, 
						targets, cost, range, level));
			} else {
				for (int i = 0; i < targets.size(); i++) {
					StatusEntry entry = (StatusEntry) targets.get(i);
					Creature actor = Creature.findById(entry.id, entry.type);
					SkillEffect fx;
					addSkillEffectObj(fx = new SkillEffect(-1, skill.refId, powerValue, source,
							actor, targets, cost, range, level));
				}
			}
		} else {
			SkillEffect fx;
			addSkillEffectObj(fx = new SkillEffect(-1, skill.refId, powerValue, source, null,
					targets, cost, range, level));
		}
	}

	/**
	 * Creates a bullet effect and files it into a sprite group by its pathIndex.
	 */
	public static void addBulletEffect(int type, int count, int fromX, int fromY, int toX) {
		Effect bullet;
		addSkillEffectObj(bullet = new Effect(type, count, fromX, fromY, toX));
	}

	public static void addTimedBulletEffect(int type, int count, int fromX, int fromY, int toX,
			int duration) {
		Effect bullet;
		addSkillEffectObj(bullet = new Effect(type, count, fromX, fromY, toX, 0));
	}

	public static void addTargetedBulletEffect(int type, int count, int fromX, int fromY,
			Creature target, int bulletType, int direction, int duration) {
		Effect bullet;
		addSkillEffectObj(bullet = new Effect(type, 0, fromX, fromY, target, 0, direction, duration));
	}

	public static void addEffectOnObject(int type, Creature target, int x, int y) {
		Effect overlay;
		addSkillEffectObj(overlay = new Effect(type, target, x, y));
	}

	/**
	 * Floating text joins group C, which renderHud draws after the teleports.
	 */
	public static void addFloatText(String text, int x, int y, byte color) {
		SpeechBubble2 bubble;
		SpriteGroup.addToGroupC(bubble = new SpeechBubble2(text, x, y, color));
	}

	public static void addFloatTextWithIcon(String text, int x, int y, byte color,
			FrameSprite sprite, int frame) {
		SpeechBubble2 bubble;
		SpriteGroup.addToGroupC(bubble = new SpeechBubble2(text, x, y, 4, sprite, 1));
	}

	/**
	 * pathIndex 0 goes to group B, drawn above the standing creatures; any other value goes to
	 * group A, drawn beneath them.
	 */
	private static void addSkillEffectObj(SkillEffect3 effect) {
		if (effect.pathIndex == 0) {
			SpriteGroup.addToGroupB(effect);
		} else {
			SpriteGroup.addToGroupA(effect);
		}
	}

	/**
	 * Returns the first type-1 creature with this id, or null.
	 */
	public static Creature findPlayerById(int id) {
		for (int i = 0; i < objects.size(); i++) {
			Creature obj = (Creature) objects.get(i);
			if (obj.type == 1 && obj.id == id) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * The player is matched first by id and type, then the creature list is searched; returns null
	 * when nothing matches.
	 */
	public static Creature findObject(int id, int type) {
		if (ActionQueue.player != null && id == ActionQueue.player.id
			 && type == ActionQueue.player.type) {
			return ActionQueue.player;
		}
		for (int i = 0; i < ActionQueue.objects.size(); i++) {
			Creature obj = (Creature) ActionQueue.objects.get(i);
			if (obj.type == type && obj.id == id) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * Searches the player's inventory, skipping null slots, and returns the first item with both
	 * type and id matching.
	 */
	public static Item findItemTemplate(byte type, short id) {
		for (int i = 0; i < PlayerActor.inventory.size(); i++) {
			Item item = (Item) PlayerActor.inventory.get(i);
			if (item != null && item.type == type
				 && item.itemId == id) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Purges one group of image caches chosen by layer and then requests garbage collection.
	 * Because the branches are chained, 0 matches only the first branch and acts like 1. Layer 1
	 * also updates every group C entry, and layer 3 marks them all active.
	 */
	public static void changeMapLayer(int layer) {
		if (layer == 0 || layer == 1) {
			ImageCache2.purgeStale(ImageCache2.cache0, 10);
			ImageCache2.purgeStale(ImageCache2.cache4000, 10);
			ImageCache2.purgeStale(ImageCache2.cache4500, 10);
			ImageCache2.purgeStale(ImageCache2.cache5000, 10);
			for (int i = 0; i < SpriteGroup.groupC.size(); i++) {
				SkillEffect3 effect = (SkillEffect3) SpriteGroup.groupC.get(i);
				effect.update();
			}
		} else if (layer == 0 || layer == 2) {
			ImageCache2.purgeStale(ImageCache2.cache2000, 10);
			ImageCache2.purgeStale(ImageCache2.cache1000, 10);
			ImageCache2.purgeStale(ImageCache2.cacheOther, 10);
		} else if (layer == 0 || layer == 3) {
			ImageCache2.purgeStale(ImageCache2.cache7000, 10);
			ImageCache2.purgeStale(ImageCache2.cache13000, 10);
			ImageCache2.purgeStale(ImageCache2.cache3000, 10);
			for (int i = 0; i < SpriteGroup.groupC.size(); i++) {
				SkillEffect3 effect = (SkillEffect3) SpriteGroup.groupC.get(i);
				effect.active = true;
			}
		} else if (layer == 0 || layer == 4) {
			ImageCache2.purgeStale(ImageCache2.cache14, 10);
			ImageCache2.purgeStale(ImageCache2.cache12, 10);
			ImageCache2.purgeStale(ImageCache2.cache11, 10);
			ImageCache2.purgeStale(ImageCache2.cache10000, 10);
			ImageCache2.purgeStale(ImageCache2.cache9000, 10);
			ImageCache2.purgeStale(ImageCache2.cache17000, 10);
			ImageCache2.purgeStale(ImageCache2.cache18000, 10);
		}
		System.gc();
	}

	/**
	 * Always true when there is no camera. Otherwise the screen rectangle is widened by the
	 * bounds, with 1.5 × boundsY below. With camera posY 100, screenHeight 320 and boundsY 40,
	 * posY 60 to 480 counts as in view.
	 */
	public static boolean isInView(int posX, int posY, int boundsX, int boundsY) {
		return GameScreen3.primaryCache == null
			|| !(posX < GameScreen3.primaryCache.posX - boundsX
				  || posX > GameScreen3.primaryCache.posX + GameCanvas.screenWidth + boundsX
				  || posY < GameScreen3.primaryCache.posY - boundsY
				  || posY > GameScreen3.primaryCache.posY + GameCanvas.screenHeight + (boundsY * 3 / 2));
	}

	/**
	 * Sets the current target.
	 * @param actor The new target, or null to clear it.
	 */
	public static void setTarget(Creature actor) {
		// The player is dismounted even if the new target is then refused.
		if (ActionQueue.player != null) {
			ActionQueue.player.setMounted(false);
		}
		// A type-1 creature the player cannot target is refused, and the previous target stays.
		if (actor != null && actor.type == 1) {
			if (!ActionQueue.player.canTarget(actor)) {
				return;
			}
		}
		ActionQueue.target = actor;
		// A type-1 target is marked, any other is focused by GameScreen2; clearing the target also
		// clears all chat panels.
		if (actor != null) {
			if (actor.type == 1) {
				ActionQueue.target.markHit();
			} else {
				GameScreen2.focusCreature(ActionQueue.target);
			}
		} else {
			ChatPanel.clearAll();
		}
	}

	/**
	 * Reuses the inbox entry found for this player id, or creates, names and appends a new one. It
	 * then shows a chat list holding one type-3 message for that conversation.
	 */
	public static void addChatInbox(int playerID, String name) {
		ColorEntry chat = PlayerActor.findMemberById(playerID);
		boolean newInbox = false;
		if (chat == null) {
			chat = new ColorEntry(playerID);
			newInbox = true;
		}
		if (newInbox) {
			chat.name = name;
			PlayerActor.chatInbox.add(chat);
		}
		// Every call marks the entry as not online.
		chat.isOnline = false;
		ObjectList msgs = new ObjectList("add chat inbox");
		GameScreen2.chatMessage = new Projectile(name, playerID,
				chat.infoList);
		GameScreen2.chatMessage.setType(3);
		msgs.add(GameScreen2.chatMessage);
		GameScreen2.chatList.setMessages(msgs);
		GameScreen2.chatList.scrollPos = 0;
		GameScreen2.chatList.setCurrent(GameScreen2.currentScene);
		GameScreen3.setState((byte) 0);
		GameScreen2.chatList.refresh();
	}

	/**
	 * Nulls or zeroes every static, including objects and hud, so cinitclone has to run before
	 * tick or renderHud can use the screen again.
	 */
	public static void clears() {
		currentObject = null;
		target = null;
		player = null;
		followPlayer = false;
		loading = false;
		targetX = 0;
		targetY = 0;
		zoom = 0;
		objects = null;
		shakeX = 0;
		shakeY = 0;
		hud = null;
		tmpEffect = null;
		defaultEffect = null;
		mapLoadTimer = 0;
		tickCounter = 0;
		tickLimit = 0;
		randomOffset = 0;
		pendingCommand = 0;
	}
}
