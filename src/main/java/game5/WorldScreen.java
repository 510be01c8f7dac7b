/*
 * Runs the in-world scene: creatures in the shared static playerList, map entities from TileMap
 * layers, effect groups, and the HUD in gameInfoScreen. Each frame, updateTimer advances and
 * prunes creatures, sorts playerList, marks overlapping name labels, steers the camera and ticks
 * effects and entities. renderOverlay then paints back to front, merging creatures with layer-4
 * entities by posY. onClick maps menu command ids to server requests and dialogs, mostly aimed at
 * focusedObj. clearScene and resetScene tear state down between maps; initStatics runs at class
 * load and must be called again after clearStatics nulls the lists.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class WorldScreen extends MainScreen {
	/**
	 * Scratch reference shared by the three merge passes in renderOverlay; it holds whichever
	 * creature the current step compared.
	 */
	private static Creature currentCreature;
	/**
	 * Target of commands 5 to 13 in onClick; setFocusedObject sets it and can refuse a new target,
	 * and clearStatics nulls it.
	 */
	public static Creature focusedObj;
	public static Player player;
	/**
	 * When true, updateTimer makes the camera follow the player; when false, it pins the camera to
	 * cameraX and cameraY.
	 */
	public static boolean cameraLocked;
	public static boolean autoEnabled;
	public static boolean confirmMode;

	/**
	 * Fixed camera position, used only while cameraLocked is false.
	 */
	public static int cameraX;
	public static int cameraY;
	public static int zoomLevel;
	/**
	 * Every creature in the scene, the player included; updateTimer prunes and sorts it each tick,
	 * and renderOverlay walks it in that order.
	 */
	public static ObjectList playerList;
	/**
	 * Per-frame shake offset; renderOverlay recomputes it from the map's shakeTicks before
	 * translating the graphics.
	 */
	private static int shakeX;
	private static int shakeY;
	public static GameInfoScreen gameInfoScreen;
	public GameImage background;
	public MenuItem mainMenuButton;
	public MenuItem logoutButton;
	public MenuItem reloginButton;
	public MenuItem challengeButton;
	public MenuItem inviteClanButton;
	public MenuItem applyClanButton;
	public MenuItem playerInfoButton;
	public MenuItem shopButton;
	public MenuItem addFriendButton;
	public MenuItem messageButton;
	/**
	 * Duel stakes. Command 9 offers those the player can afford, and command 5 gets the chosen
	 * index as arg.
	 */
	private short[] menuPointValues = new short[] { 100, 1000, 30000 };
	/**
	 * Creature waiting on the confirmation dialog from addChatInbox(Creature, ...); command 14
	 * consumes it and clears it.
	 */
	private Creature pendingTarget;
	/**
	 * Cursors into playerList and TileMap layer 4 during the merge passes; both are reset at the
	 * start of each pass.
	 */
	private int playerIndex;
	private int entityIndex;
	/**
	 * Placeholder with posY 10000 that stands in once playerList is used up. Any remaining entity
	 * with posY + tileSize at or below 10000 then wins the comparison and is taken next.
	 */
	private Creature sentinelCreature;
	private static MapEntity currentEntity;
	/**
	 * Entity counterpart of sentinelCreature; once layer 4 is used up, any creature with posY
	 * below 10000 + tileSize is taken next.
	 */
	private static MapEntity sentinelEntity;
	/**
	 * Frame countdown; updateTimer resumes MessageDispatcher on the tick it reaches zero.
	 */
	public static int pendingFrames;
	/**
	 * randomOffset is redrawn each time tickCounter passes tickThreshold, and tickThreshold is
	 * itself redrawn then.
	 */
	private static int tickCounter;
	private static int tickThreshold;

	public static int randomOffset;
	/**
	 * -1 means no stage is pending; any other value makes updateTimer call startStage with it.
	 */
	public static int pendingStageId;

	static {
		Static.regClass(81);
		// Runs at class load, so playerList and gameInfoScreen exist before any instance or static
		// method uses them.
		initStatics();
	}

	public static void initStatics() {
		cameraLocked = false;
		autoEnabled = false;

		playerList = new ObjectList("GameScr Vecplayers");

		new ObjectList("GameScr vecNear");
		shakeX = 0;
		shakeY = 0;

		gameInfoScreen = new GameInfoScreen();

		new PropertyMap();

		sentinelEntity = new MapEntity();
		tickCounter = 0;
		tickThreshold = 0;
		randomOffset = 0;
		// -1 is the "nothing pending" value that updateTimer tests for.
		pendingStageId = -1;
	}

	/**
	 * Lazily creates the instance and keeps it in GameCanvas.worldScreen; later calls return that
	 * same object until the field is cleared.
	 */
	public static WorldScreen getInstance() {
		if (GameCanvas.worldScreen == null) {
			GameCanvas.worldScreen = new WorldScreen();
		}
		return GameCanvas.worldScreen;
	}

	/**
	 * Clears the soft-key widgets and focus, then snaps the camera to the player with setPosition.
	 * This way the first frame starts centred, not gliding toward the player from the old position
	 * as setTarget plus animate would.
	 */
	public final void show() {
		leftWidget = null;
		rightWidget = null;
		bottomWidget = null;
		super.show();
		OptionsScreen.loadSettings();
		initWidgets();
		// Locking here makes the next updateTimer call follow the player.
		cameraLocked = true;
		GameCanvas.resetInput();
		// Besides clearing focus, this turns off the player's auto-attack and closes every
		// FocusPanel.
		setFocusedObject((Creature) null);
		if (player != null) {
			MainScreen.worldCamera.setPosition(player.posX - GameLoopCanvas.halfWidth, player.posY - GameLoopCanvas.halfHeight);
		}
		// The unregistered notice appears only when the player's rank is 5 or more and loginType
		// is 0.
		if (player != null && player.rank >= 5 && LoginScreen.loginType == 0) {
			GameCanvas.messageBubble.showMessage(Images.unregisteredMsg, player, false);
		}
	}

	public WorldScreen() {
		sentinelCreature = new Creature();
		int[] widthTable = new int[] { 19, 27, 24, 27, 7, 21 };
		// The int given to each MenuItem is the command id that onClick later receives; for
		// example, challengeButton's 9 builds the stake menu.
		mainMenuButton = new MenuItem(Images.chatLabel, 1, this);
		reloginButton = new MenuItem(Images.retry, 3, this);
		logoutButton = new MenuItem(Images.exit, 4, this);
		challengeButton = new MenuItem(Images.challenge, 9, this);
		inviteClanButton = new MenuItem(Images.inviteClan, 6, this);
		playerInfoButton = new MenuItem(Images.infoLabel, 7, this);
		shopButton = new MenuItem(Images.shopTitle, 8, this);
		applyClanButton = new MenuItem(Images.applyClan, 10, this);
		addFriendButton = new MenuItem(Images.addFriend, 12, this);
		messageButton = new MenuItem(Images.messages, 13, this);
	}

	/**
	 * Only without pointer input does the left soft key get the HUD's bottom button; with a
	 * pointer, leftWidget keeps its current value.
	 */
	private void initWidgets() {
		if (!GameCanvas.hasPointer) {
			leftWidget = GameInfoScreen.bottomButton;
		}
	}

	/**
	 * i is the command id from a MenuItem, and arg matters only for command 5. Every command,
	 * known or not, is passed on to super.onClick after the switch.
	 */
	public final void onClick(int i, int arg) {
		switch (i) {
			case 1:
				ModalState.getInstance().toggle((byte) 0);
				break;
			case 2:
				((MainScreen) null).parent.show();
				break;
			case 3:
				GameCanvas.mainScreen.show();
				// A login attempt is made only if the name field holds text; otherwise the login
				// screen is just shown.
				if (GameCanvas.mainScreen.nameField.getText().length() > 0) {
					GameCanvas.mainScreen.attemptLogin(false, GameCanvas.mainScreen.nameField.getText(),
							GameCanvas.mainScreen.passwordField.getText());
				}
				break;
			case 4:
				if (player != null) {
					// The player's animation is reset before the connection is dropped and the
					// login screen returns.
					player.resetAnim();
				}
				ServerConnection.getInstance().disconnect();
				GameCanvas.mainScreen.show();
				break;
			case 5:
				if (focusedObj != null) {
					// arg must be 0 to 2, an index into menuPointValues; for example, arg 1 sends
					// a request staked at 1000.
					GameServerClient.getInstance().sendRequestPvp(focusedObj.charId, menuPointValues[arg]);
				}
				break;
			case 6:
				if (focusedObj != null) {
					GameServerClient.getInstance().sendClanCommand((byte) 0, "", focusedObj.charId, (byte) 0);
				}
				break;
			case 7:
				if (focusedObj != null) {
					GameServerClient.getInstance().sendRequestInfo(focusedObj.charId);
				}
				break;
			case 8:
				if (focusedObj != null) {
					// Any open dialog is closed and replaced by the please-wait text after the
					// shop request is sent.
					GameServerClient.getInstance().sendChatSellOpenShop(focusedObj.charId);
					GameCanvas.closeDialog("GameScr commandPointer 8");
					GameCanvas.showTextDialog(Images.pleaseWait, false);
				}
				break;
			case 9:
				// Each affordable stake becomes a command-5 item whose arg is its index, so
				// picking one comes back through case 5. For example, a goldBalance of 5000 offers
				// 100 and 1000 but not 30000.
				ObjectList menus = new ObjectList("setMenupvp");
				int length = this.menuPointValues.length;
				for (int index = 0; index < length; index++) {
					// A stake is offered only if goldBalance covers it; with none affordable, a
					// message is shown instead of an empty menu.
					if (Player.goldBalance >= this.menuPointValues[index]) {
						MenuItem item;
						(item = new MenuItem(new StringBuffer(String.valueOf(this.menuPointValues[index])).toString(), 5,
								index, this))
								.initIconItem(Overlay.tileSprites, 1, 0, 1, 0, 0, true);
						menus.add(item);
					}
				}
				if (menus.size() > 0) {
					GameCanvas.secondaryMenu.show(menus, 2, Images.challenge, true);
				} else {
					GameCanvas.messageBubble.showMessage(Images.notEnoughForDuel, player, false);
				}

				break;
			case 10:
				// Applying to a clan sends the target clan's itemId and is skipped when the
				// focused creature has no clanInfo.
				if (focusedObj != null && focusedObj.clanInfo != null) {
					GameServerClient.getInstance().sendClanCommand((byte) 26, "", focusedObj.clanInfo.itemId, (byte) 0);
				}
				break;
			case 11:
				if (focusedObj != null) {
					GameServerClient.getInstance().sendListFriend((byte) 23, focusedObj.clanInfo.itemId);
				}
				break;
			case 12:
				if (focusedObj != null) {
					GameServerClient.getInstance().sendListFriend((byte) 23, focusedObj.charId);
				}
				break;
			case 13:
				if (focusedObj != null) {
					addChatInbox(focusedObj.charId, focusedObj.displayName);
				}
				break;
			case 14:
				GameCanvas.closeDialog("objcollect");
				// Confirms the dialog from addChatInbox(Creature, ...). The action runs only if
				// the target is closer than QuestObject.limit and neither side is busy. The timer
				// length is rewardId * 100 + 20, so rewardId 3 gives 320. pendingTarget is cleared
				// either way, so a repeated confirm does nothing.
				if (pendingTarget != null) {
					if (Creature.distance(pendingTarget.posX, pendingTarget.posY, player.posX, player.posY) < QuestObject.limit && !pendingTarget.isBusy && !player.isBusy) {

						new StringBuffer(
								String.valueOf(QuestObject.findQuestEntry(pendingTarget.templateId).rewardId))
								.append(">>>time giaotiep:").append(title).toString();
						player.setAttackTimer(true,
								QuestObject.findQuestEntry(pendingTarget.templateId).rewardId * 100 + 20, pendingTarget);
						pendingTarget.onType((byte) 0);
					}
					pendingTarget = null;
				}
				break;
		}

		super.onClick(i, arg);
	}

	/**
	 * Shows a one-button dialog whose button carries command 14 and remembers the target; the real
	 * work happens in onClick case 14. A second call before confirming replaces the remembered
	 * target.
	 */
	public final void addChatInbox(Creature target, String name, String action) {
		ObjectList commands = new ObjectList();
		commands.add(new MenuItem(Images.chatLabel, 14, this));
		GameCanvas.showDialog(new StringBuffer(String.valueOf(Images.wantOpenQuestion)).append(" ").append(name).append(" ")
				.append(Images.withPrice).append(" ").append(action).append(" ").append(Images.gems).toString(),
				commands, true, false);
		pendingTarget = target;
	}

	/**
	 * Draws the in-view entities of one TileMap layer in list order. It reuses the static
	 * currentEntity, which is left pointing at the last entry checked.
	 */
	private static void renderLayer(ScaledGraphics graphics, int layer) {
		for (int index = 0; index < TileMap._ITEM_MAPS[layer].size(); index++) {
			if ((currentEntity = (MapEntity) TileMap._ITEM_MAPS[layer].get(index)) != null && currentEntity.isInView()) {
				currentEntity.renderOverlay(graphics);
			}
		}
	}

	/**
	 * The main player is always drawn. While the player is waiting, other creatures are drawn only
	 * if their templateId equals TrackLevel.jarGameTemplateId. With no player, every creature is
	 * drawn.
	 */
	private static boolean shouldDraw(Creature creature) {
		if (creature.isMainPlayer) {
			return true;
		}
		if (player != null && player.waiting && creature.templateId != TrackLevel.jarGameTemplateId) {
			return false;
		}
		return true;
	}

	public final void renderOverlay(ScaledGraphics graphics) {
		try {
			// Fills the whole screen with one fixed colour so nothing from the last frame shows
			// through.
			graphics.setColor(-15463396);
			graphics.fillRect(0, 0, GameLoopCanvas.screenWidth, GameLoopCanvas.screenHeight);
			shakeX = 0;
			shakeY = 0;
			// A shakeTicks value above 100 shakes only vertically and stops at 101, where it is
			// zeroed and the decrement leaves it negative. For example, 103 shakes on three
			// frames. A value from 1 to 100 shakes on both axes once per frame until it reaches 0.
			if (GameCanvas.worldTileMap.shakeTicks > 0) {
				if (GameCanvas.worldTileMap.shakeTicks > 100) {
					shakeY = Utils.nextNonZero(3);
					if (GameCanvas.worldTileMap.shakeTicks == 101) {
						GameCanvas.worldTileMap.shakeTicks = 0;
					}
				} else {
					shakeY = Utils.nextNonZero(3);
					shakeX = Utils.nextSignedInt(0, 2);
				}
				GameCanvas.worldTileMap.shakeTicks = GameCanvas.worldTileMap.shakeTicks - 1;
			}
			// Shake and camera offsets are applied as two translations, so every later world draw
			// is shifted by both.
			graphics.translate(shakeX, shakeY);
			graphics.translate(-MainScreen.worldCamera.x, -MainScreen.worldCamera.y);
			// The background is skipped while the tile map reports a point change.
			if (!GameCanvas.worldTileMap.isPointChange()) {
				MapBackground.paint(graphics);
			}
			EntityGroup.mapScenery.renderLayer(graphics, (byte) 1);
			// First of three merged passes: this one draws creatures with drawBehindMap set, before
			// map layers 0 to 3. The second pass draws the rest and the layer-4 entities, and the
			// third draws chat bubbles on top of everything in the world.
			try {
				playerIndex = 0;
				entityIndex = 0;
				// Both sentinels are reset far below any real position before each pass, so
				// whichever list runs out first loses every later comparison.
				sentinelCreature.posY = 10000;
				sentinelEntity.posY = 10000;
				while (playerIndex < playerList.size() || entityIndex < TileMap._ITEM_MAPS[4].size()) {
					currentCreature = sentinelCreature;
					currentEntity = sentinelEntity;
					if (playerIndex < playerList.size()) {
						currentCreature = (Creature) playerList.get(playerIndex);
					}
					if (entityIndex < TileMap._ITEM_MAPS[4].size()) {
						currentEntity = (MapEntity) TileMap._ITEM_MAPS[4].get(entityIndex);
					}
					// A creature goes first when its posY is above the entity's posY + tileSize.
					// With tileSize 24 and an entity at 100, a creature at 110 is taken before it
					// and one at 124 after. A null layer-4 slot is consumed together with the
					// creature.
					if (currentEntity == null || currentCreature.posY < currentEntity.posY + TileMap.tileSize) {
						if (currentCreature.drawBehindMap && shouldDraw(currentCreature)) {
							currentCreature.paintEffectsMain(graphics);
							currentCreature.renderOverlay(graphics);
							currentCreature.paintEffectsOther(graphics);
						}
						playerIndex++;
						if (currentEntity == null) {
							entityIndex++;
						}
					} else {
						// In this pass the entity is only stepped over; nothing from layer 4 is
						// drawn.
						currentEntity.isInView();
						entityIndex++;
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			// Layers 0 to 2 go under the tile map and layer 3 over it, all before the second
			// creature pass.
			renderLayer(graphics, 0);
			renderLayer(graphics, 1);
			renderLayer(graphics, 2);
			GameCanvas.worldTileMap.drawMap(graphics, false);
			renderLayer(graphics, 3);
			// Back effects are drawn under the main creature pass, and front effects after it.
			EntityGroup.backEffects.renderAll(graphics);
			GameCanvas.worldTileMap.drawPortals(graphics);
			if (GameInfoScreen.painter != null) {
				GameInfoScreen.painter.render(graphics);
			}
			try {
				playerIndex = 0;
				entityIndex = 0;
				sentinelCreature.posY = 10000;
				sentinelEntity.posY = 10000;
				// Second merged pass: creatures without drawBehindMap, interleaved with layer-4
				// entities, so objects and creatures hide each other in the right depth order.
				while (playerIndex < playerList.size() || entityIndex < TileMap._ITEM_MAPS[4].size()) {
					currentCreature = sentinelCreature;
					currentEntity = sentinelEntity;
					if (playerIndex < playerList.size()) {
						currentCreature = (Creature) playerList.get(playerIndex);
					}
					if (entityIndex < TileMap._ITEM_MAPS[4].size()) {
						currentEntity = (MapEntity) TileMap._ITEM_MAPS[4].get(entityIndex);
					}
					if (currentEntity == null || currentCreature.posY < currentEntity.posY + TileMap.tileSize) {
						if (!currentCreature.drawBehindMap && shouldDraw(currentCreature)) {
							currentCreature.paintEffectsMain(graphics);
							currentCreature.renderOverlay(graphics);
							currentCreature.paintEffectsOther(graphics);
						}
						playerIndex++;
						if (currentEntity == null) {
							entityIndex++;
						}
					} else {
						// Only in-view entities are drawn, but the cursor moves on either way so
						// the merge stays in step.
						if (currentEntity.isInView()) {
							currentEntity.renderOverlay(graphics);
						}
						entityIndex++;
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			// Scenery layer 0 covers creatures, while layer 1 was drawn beneath everything at the
			// start.
			EntityGroup.mapScenery.renderLayer(graphics, (byte) 0);
			EntityGroup.frontEffects.renderAll(graphics);
			EntityGroup.skillCastEffects.renderAll(graphics);
			TimedEffect.renderAll(graphics);
			for (int index = 0; index < TeleportEffect.teleportList.size(); index++) {
				((TeleportEffect) TeleportEffect.teleportList.get(index)).render(graphics);
			}
			// Only the head of the godbird list is drawn, and only while the object found by
			// findById(6, 7) is missing or not visible.
			if (TeleportEffect.godbirdTeleportList.size() > 0) {
				Creature teleportTarget = (QuestObject) Creature.findById(6, (byte) 7);
				boolean teleportVisible = true;
				if (teleportTarget != null && teleportTarget.isVisible) {
					teleportVisible = false;
				}
				if (teleportVisible) {
					((TeleportEffect) TeleportEffect.godbirdTeleportList.get(0)).render(graphics);
				}
			}
			// Group speech bubbles are drawn before each creature's own bubbles from the third
			// pass.
			EntityGroup.speechBubbles.renderAll(graphics);
			try {
				playerIndex = 0;
				entityIndex = 0;
				sentinelCreature.posY = 10000;
				sentinelEntity.posY = 10000;
				// Third pass repeats the same merge only so chat bubbles follow the same Y order
				// as their owners; the entity branch just advances entityIndex.
				while (playerIndex < playerList.size() || entityIndex < TileMap._ITEM_MAPS[4].size()) {
					currentCreature = sentinelCreature;
					currentEntity = sentinelEntity;
					if (playerIndex < playerList.size()) {
						currentCreature = (Creature) playerList.get(playerIndex);
					}
					if (entityIndex < TileMap._ITEM_MAPS[4].size()) {
						currentEntity = (MapEntity) TileMap._ITEM_MAPS[4].get(entityIndex);
					}
					if (currentEntity == null || currentCreature.posY < currentEntity.posY + TileMap.tileSize) {
						if (shouldDraw(currentCreature)) {
							if (currentCreature.chatBubble != null && currentCreature.chatBubble.lines != null) {
								currentCreature.chatBubble.renderOverlay(graphics);
							}
							if (currentCreature.queuedTextBubble != null && currentCreature.queuedTextBubble.lines != null) {
								currentCreature.queuedTextBubble.renderOverlay(graphics);
							}
						}
						playerIndex++;
						if (currentEntity == null) {
							entityIndex++;
						}
					} else {
						entityIndex++;
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			GameCanvas.worldTileMap.drawBoats(graphics, 1);
			QuestObject.paintIcon(graphics);
			MapBackground.paintForeground(graphics);
			// The base screen and then the HUD are drawn last, so they sit above the whole world.
			super.renderOverlay(graphics);
			gameInfoScreen.renderOverlay(graphics);
			return;
		} catch (Exception exception) {
			exception.printStackTrace();
			return;
		}
	}

	public final void updateTimer() {
		try {
			// pendingFrames is decremented only while positive, so it never goes below zero; a
			// value of 3 resumes the dispatcher on the third tick.
			if (pendingFrames > 0 && --pendingFrames == 0) {
				MessageDispatcher.paused = false;
			}
			// clearScene sets this flag, and while it is set nothing else in the world advances.
			if (GameCanvas.worldTileMap.isLoadMapConfirm) {
				return;
			}
			// A stunned, not yet silenced creature counts stunTicks and is flagged isSilenced when
			// the count reaches 5. Silenced creatures take the last branch on a later tick and are
			// removed.
			for (int index = 0; index < playerList.size(); index++) {
				Creature creature;
				if ((creature = (Creature) playerList.get(index)).isStunned && !creature.isSilenced) {
					creature.stunTicks++;
					if (creature.stunTicks >= 5) {
						creature.isSilenced = true;
					}
				} else if (creature != null && !creature.isSilenced) {
					creature.updateTimer();
					creature.updateNameY();
				} else {
					playerList.remove(creature);
					// Stepping back keeps the element that shifts into this slot from being
					// skipped.
					index--;
				}
			}
			// The merge passes in renderOverlay only interleave by depth when playerList is
			// ordered by posY, and this sort runs just before the next frame.
			Utils.sort(playerList);
			// Every 20 frames, label overlap is recomputed for visible creatures of objType 0 or
			// 2. Each label width is the name plus the clan name in font (0, 2). For example,
			// widths 60 and 80 with x 70 apart overlap, since 70 < 80, if y is at most tabHeight +
			// 5 apart. The main player is never marked.
			if (GameCanvas.frameCounter % 20 == 0) {
				for (int index = 0; index < playerList.size(); index++) {
					((Creature) playerList.get(index)).isMarked = false;
				}
				for (int index = 0; index < playerList.size(); index++) {
					Creature creature;
					if ((creature = (Creature) playerList.get(index)) != null && !creature.isHidden
							&& (creature.objType == 0 || creature.objType == 2)) {
						for (int otherIndex = index + 1; otherIndex < playerList.size(); otherIndex++) {
							Creature other;
							if ((other = (Creature) playerList.get(otherIndex)) != null && !other.isHidden
									&& (other.objType == 0 || other.objType == 2)) {
								int width1 = Overlay.getFont(0, 2).stringWidth(creature.displayName)
										+ (creature.clanInfo != null
												? Overlay.getFont(0, 2).stringWidth(creature.clanInfo.name)
												: 0);
								int width2 = Overlay.getFont(0, 2).stringWidth(other.displayName)
										+ (other.clanInfo != null
												? Overlay.getFont(0, 2).stringWidth(other.clanInfo.name)
												: 0);
								int maxWidth = width1;
								if (width2 > width1) {
									maxWidth = width2;
								}
								if (Utils.abs(creature.posX - other.posX) < maxWidth
										&& Utils.abs(creature.posY - other.posY) <= GameCanvas.tabHeight + 5) {
									if (!creature.isMainPlayer) {
										creature.isMarked = true;
									}
									if (!other.isMainPlayer) {
										other.isMarked = true;
									}
								}
							}
						}
					}
				}
			}
			// player must be set here. A null player throws, the catch below logs it, and the rest
			// of the tick is skipped.
			if (cameraLocked) {
				MainScreen.worldCamera.setTarget(player.posX - GameLoopCanvas.halfWidth, player.posY - GameLoopCanvas.halfHeight);
			} else {
				MainScreen.worldCamera.setPosition(cameraX, cameraY);
			}
			MainScreen.worldCamera.animate();
			GameCanvas.worldTileMap.updateTimers();
			GameCanvas.messageBubble.update();
			EntityGroup.updateGroups();
			// A focused type-1 creature is kept active, and the focus is dropped once the server
			// hides it. With no focus, a nearby type-2 object is tried on every tick, and each try
			// also turns off auto-attack.
			if (focusedObj != null) {
				if (focusedObj.objType == 1) {
					focusedObj.markActive();
				}
				if (focusedObj.isServerHidden()) {
					setFocusedObject((Creature) null);
				}
			} else {
				setFocusedObject(player.findNearbyOfType(2, (byte) -1));
			}
			gameInfoScreen.updateTimer();

			// Finished teleports are removed, and index steps back so the next one is not skipped.
			for (int index = 0; index < TeleportEffect.teleportList.size(); index++) {
				TeleportEffect teleport;
				(teleport = (TeleportEffect) TeleportEffect.teleportList.get(index)).update();
				if (teleport.finished) {
					TeleportEffect.teleportList.remove(teleport);
					index--;
				}
			}
			// Only the head of the godbird list advances, and only while the target is absent,
			// hidden or off-screen. The target's top-left corner is tested with its width and
			// height as margins. When the head finishes, the next entry starts on the following
			// tick.
			if (TeleportEffect.godbirdTeleportList.size() > 0) {
				Creature teleportTarget = (QuestObject) Creature.findById(6, (byte) 7);
				boolean teleportVisible = true;
				if (teleportTarget != null && isOnScreen(teleportTarget.posX - teleportTarget.width / 2,
						teleportTarget.posY - teleportTarget.height, teleportTarget.width, teleportTarget.height)
						&& teleportTarget.isVisible) {
					teleportVisible = false;
				}
				if (teleportVisible) {
					TeleportEffect teleport;
					(teleport = (TeleportEffect) TeleportEffect.godbirdTeleportList.get(0)).update();
					if (teleport.finished) {
						TeleportEffect.godbirdTeleportList.remove(teleport);
					}
				}
			}
			Player.triggerTutorial();
			// Hiding the HUD also removes every soft-key widget; showing it reapplies initWidgets.
			if (GameInfoScreen.canShowHud()) {
				initWidgets();
			} else {
				leftWidget = null;
				rightWidget = null;
				bottomWidget = null;
			}
			TimedEffect.updateAll();
			// Entities on every layer are ticked here, not just layer 4, but only those in view.
			for (int index = 0; index < TileMap._ITEM_MAPS.length; index++) {
				for (int entryIndex = 0; entryIndex < TileMap._ITEM_MAPS[index].size(); entryIndex++) {
					if ((currentEntity = (MapEntity) TileMap._ITEM_MAPS[index].get(entryIndex)) != null && currentEntity.isInView()) {
						currentEntity.updateTimer();
					}
				}
			}
			AnimatedSprite.updateBlink();
			int tick;
			// Cache trimming is spread over four frames in each 4000-frame cycle: frame 1000 gets
			// level 2, 2000 gets level 3, 3000 gets level 4 and 3999 gets level 1.
			if ((tick = GameCanvas.frameCounter % 4000) == 3999) {
				trimCaches(1);
			} else if (tick == 1000) {
				trimCaches(2);
			} else if (tick == 2000) {
				trimCaches(3);
			} else if (tick == 3000) {
				trimCaches(4);
			}
			// Nothing here sets it back to -1, so startStage is called on every tick until
			// something else does.
			if (pendingStageId != -1) {
				GameCanvas.gameScene.startStage(pendingStageId);
			}

			GameCanvas.worldTileMap.updateBoats();
			// Once the counter passes the threshold, both restart and randomOffset takes a new
			// value.
			if (++tickCounter > tickThreshold) {
				tickCounter = 0;
				tickThreshold = Utils.nextInRange(100, 150);
				Utils.nextInRange(1, 2);
				randomOffset = Utils.nextInRange(1, 2);
			}
			return;
		} catch (Exception exception) {
			exception.printStackTrace();
			return;
		}
	}

	public final void handleInput() {
		super.handleInput();
		// Player movement and skill keys are handled only with no modal open and an unfocused chat
		// box that exists; the HUD always gets input.
		if (player != null && !ModalState.active && gameInfoScreen.chatBox != null
				&& !gameInfoScreen.chatBox.isFocused()) {
			player.handleInput();
			GameInfoScreen.handleAltSkillKeys();
		}
		gameInfoScreen.handleInput();
	}

	public final void updateWidgets() {
		super.updateWidgets();
		gameInfoScreen.updateWidgets();
	}

	public final void onKey(int i) {
		// A focused chat box sees each key first, and the key is then passed to the base screen
		// too.
		if (gameInfoScreen.chatBox != null && gameInfoScreen.chatBox.isFocused()) {
			gameInfoScreen.chatBox.handleKey(i);
		}
		super.onKey(i);
	}

	public static void addCreature(Creature creature) {
		// Null is ignored; a new creature gets its quest indicator refreshed as it joins the list.
		if (creature != null) {
			playerList.add(creature);
			creature.updateQuestIndicator();
		}
	}

	public static void removeCreature(Creature creature) {
		playerList.remove(creature);
	}

	/**
	 * Prepares for a map change. isLoadMapConfirm freezes updateTimer; effects, bubbles and groups
	 * are dropped; every creature except the player leaves playerList; the player's queued moves
	 * and hidden flag are reset; and focus, focus panels, boats and the secondary menu are
	 * cleared.
	 */
	public static void clearScene() {
		GameCanvas.closeDialog("GameScr removeLoadMap");

		GameCanvas.worldTileMap.isLoadMapConfirm = true;
		TimedEffect.clearAll();

		GameCanvas.messageBubble.reset();

		EntityGroup.removeGroups();
		for (int index = 0; index < playerList.size(); index++) {
			Creature creature;
			if ((creature = (Creature) playerList.get(index)).objType == 2) {
				playerList.remove(creature);
				// Stepping back after each removal keeps the next creature from being skipped.
				index--;
			}
		}
		for (int index = 0; index < playerList.size(); index++) {
			Creature creature;
			if ((creature = (Creature) playerList.get(index)) != player) {
				playerList.remove(creature);
				index--;
			}
		}
		if (player != null) {
			if (player.pet != null) {
				player.pet.clearWaitingUnits();
			}
			player.moveQueue.clear();
			player.isHidden = false;
		}
		setFocusedObject((Creature) null);
		FocusPanel.instances.clear();

		GameCanvas.worldTileMap.vecBoat.clear();
		GameCanvas.secondaryMenu.active = false;

	}

	/**
	 * Full teardown. clearScene runs while player is still set, so its player resets apply.
	 * playerList is then emptied completely, player is nulled, and the auto-use items are
	 * forgotten.
	 */
	public static void resetScene() {
		gameInfoScreen.clearMessages();
		PickerScreen.restartPending = true;
		GameCanvas.dialog = null;
		GameCanvas.secondDialog = null;
		GameCanvas.secondaryMenu.active = false;
		clearScene();
		playerList.clear();
		GameInfoScreen.resetFlags(true);
		player = null;

		// With player null, this only clears focus and panels; auto-attack is not touched.
		setFocusedObject((Creature) null);

		MenuPainter.entries.clear();

		Player.autoHpItem = null;
		Player.autoMpItem = null;
		Player.autoRecoverItem = null;
	}

	/**
	 * For special kinds only the first target is looked up. Every kind skips the targets not found
	 * in targetList.
	 */
	public static void applyEffect(SkillEffect effect, ObjectList targetList) {
		if (!SkillEffect.isMultiTargetKind(effect.effectId)) {
			for (int i = 0; i < effect.targetEntries.size(); i++) {
				IndexedEntry entry;
				Creature creature;
				if ((creature = Creature.findInList((entry = (IndexedEntry) effect.targetEntries.get(i)).id, entry.type,
						targetList)) != null) {
					// Each target gets the effect with its own frameCount and frameIndex from its
					// entry.
					creature.addActorEffect(effect, entry.frameCount, entry.frameIndex);
				}
			}
		} else {
			IndexedEntry entry;
			Creature creature;
			if ((creature = Creature.findInList((entry = (IndexedEntry) effect.targetEntries.get(0)).id, entry.type, targetList)) != null) {
				creature.addActorEffect(effect, entry.frameCount, entry.frameIndex);
			}
		}
	}

	public static void spawnEffect(SkillCast marker, Creature source, ObjectList targets) {
		int damageValue;
		// The value is offsetY when positive, otherwise offsetX; offsetY 0 and offsetX 35 gives
		// 35.
		if ((damageValue = marker.offsetY) <= 0) {
			damageValue = marker.offsetX;
		}
		// A multi-target type makes one effect carrying all targets, and other types make one
		// effect per target. With no targets, a single untargeted effect is made. findById may
		// yield null for an entry.
		if (SkillCastEffect.isMultiTargetType(marker.sourceId)) {
			addEntity(new SkillCastEffect(-1, marker.sourceId, damageValue, source, null, targets, marker.posX,
					marker.posY, -1));
		} else if (targets.size() > 0) {
			for (int i = 0; i < targets.size(); i++) {
				IndexedEntry entry;
				Creature target = Creature.findById((entry = (IndexedEntry) targets.get(i)).id, entry.type);
				addEntity(new SkillCastEffect(-1, marker.sourceId, damageValue, source, target, targets, marker.posX,
						marker.posY, -1));
			}
		} else {
			addEntity(new SkillCastEffect(-1, marker.sourceId, damageValue, source, null, targets, marker.posX, marker.posY,
					-1));
		}
		// Only the player's own casts are also passed to Creature.castSkill.
		if (source == player) {
			Creature.castSkill(marker, targets);
		}
	}

	public static void spawnEffectAt(int baseX, SkillCast marker, Creature source, ObjectList targets, int x, int y, int width) {
		int damageValue;
		if ((damageValue = marker.offsetY) <= 0) {
			damageValue = marker.offsetX;
		}

		// Special types skip the empty-target and multi-target checks and go straight to the
		// skill-cast group, keeping baseX; every other path passes -1.
		if (SkillCastEffect.isSpecialType(marker.sourceId)) {
			SkillCastEffect effect2 = new SkillCastEffect(baseX, marker.sourceId, damageValue, source, null, null, x, y, width);
			EntityGroup.addSkillCastEffect(effect2);
			return;
		}

		if (targets.size() <= 0) {
			addEntity(new SkillCastEffect(-1, marker.sourceId, damageValue, source, null, targets, x, y, width));
			return;
		}

		if (SkillCastEffect.isMultiTargetType(marker.sourceId)) {
			addEntity(new SkillCastEffect(-1, marker.sourceId, damageValue, source, null, targets, x, y, width));
			return;
		}

		for (int i = 0; i < targets.size(); i++) {
			IndexedEntry entry;
			Creature target = Creature.findById((entry = (IndexedEntry) targets.get(i)).id, entry.type);
			addEntity(new SkillCastEffect(-1, marker.sourceId, damageValue, source, target, targets, x, y, width));
		}
	}

	public static void addSkillEffect(int effectId, int x, int y, int param, int direction) {
		addEntity(new VisualEffect(effectId, x, y, param, direction));
	}

	public static void addSkillEffect(int effectId, int variant, int x, int y, int param, int direction) {
		addEntity(new VisualEffect(effectId, variant, x, y, param, 0));
	}

	public static void addSkillEffect(int effectId, int variant, int x, int y, Creature target, int param, int direction,
			int duration) {
		addEntity(new VisualEffect(effectId, 0, x, y, target, 0, direction, duration));
	}

	public static void addSkillEffect(int effectId, Creature attacker, int param, int direction) {
		addEntity(new VisualEffect(effectId, attacker, param, direction));
	}

	public static void showMessage(String text, int x, int y, byte style) {
		// Bubbles go to the speechBubbles group that renderOverlay draws after the creatures.
		EntityGroup.addSpeechBubble(new SpeechBubble(text, x, y, style));
	}

	public static void showMessage(String text, int x, int y, byte style, Animation animation, int frame) {
		EntityGroup.addSpeechBubble(new SpeechBubble(text, x, y, 4, animation, 1));
	}

	private static void addEntity(Effect effect) {
		// kind 0 goes to backEffects, drawn under the main creature pass, and anything else to
		// frontEffects, drawn over it.
		if (effect.kind == 0) {
			EntityGroup.addBackEffect(effect);
		} else {
			EntityGroup.addFrontEffect(effect);
		}
	}

	public static Creature findPlayerById(int charId) {
		for (int index = 0; index < playerList.size(); index++) {
			Creature creature;
			// Only objType 1 entries match, and the first match in list order is returned.
			if ((creature = (Creature) playerList.get(index)).objType == 1 && creature.charId == charId) {
				return creature;
			}
		}
		return null;
	}

	public static Creature findByIdAndType(int charId, int objType) {
		// The player is checked first, then playerList, and the first creature matching both id
		// and type wins.
		if (player != null && charId == player.charId && objType == player.objType) {
			return player;
		}
		for (int index = 0; index < playerList.size(); index++) {
			Creature creature;
			if ((creature = (Creature) playerList.get(index)).objType == objType && creature.charId == charId) {
				return creature;
			}
		}
		return null;
	}

	public static Item findItem(byte type, short itemId) {
		for (int index = 0; index < Player.inventory.size(); index++) {
			Item item;
			if ((item = (Item) Player.inventory.get(index)) != null && item.type == type
					&& item.itemId == itemId) {
				return item;
			}
		}
		return null;
	}

	/**
	 * The branches are exclusive, so one call purges one group of image tiers, each through
	 * purgeStale with 10. Levels 0 and 1 take the first branch. Any other level purges nothing but
	 * still asks for garbage collection.
	 */
	public static void trimCaches(int level) {
		if (level == 0 || level == 1) {
			ImageCache.purgeStale(ImageCache.imageTier0, 10);
			ImageCache.purgeStale(ImageCache.imageTier4, 10);
			ImageCache.purgeStale(ImageCache.imageTier5, 10);
			ImageCache.purgeStale(ImageCache.imageTier6, 10);
			for (int index = 0; index < EntityGroup.speechBubbles.size(); index++) {
				((Effect) EntityGroup.speechBubbles.get(index)).onHit();
			}
		} else if (level == 0 || level == 2) {
			ImageCache.purgeStale(ImageCache.imageTier2, 10);
			ImageCache.purgeStale(ImageCache.imageTier1, 10);
			ImageCache.purgeStale(ImageCache.imageTier8, 10);
		} else if (level == 0 || level == 3) {
			ImageCache.purgeStale(ImageCache.imageTier7, 10);
			ImageCache.purgeStale(ImageCache.imageTier13, 10);
			ImageCache.purgeStale(ImageCache.imageTier3, 10);
			for (int index = 0; index < EntityGroup.speechBubbles.size(); index++) {
				((Effect) EntityGroup.speechBubbles.get(index)).active = true;
			}
		} else if (level == 0 || level == 4) {
			ImageCache.purgeStale(ImageCache.imageTier14, 10);
			ImageCache.purgeStale(ImageCache.imageTier12, 10);
			ImageCache.purgeStale(ImageCache.imageTier11, 10);
			ImageCache.purgeStale(ImageCache.imageTier10, 10);
			ImageCache.purgeStale(ImageCache.imageTier9, 10);
			ImageCache.purgeStale(ImageCache.imageTier17, 10);
			ImageCache.purgeStale(ImageCache.imageTier18, 10);
		}

		// Runs after every call, whatever the level.
		System.gc();
	}

	/**
	 * Returns false once the rectangle lies outside the camera view grown by the margins. The
	 * bottom margin is 1.5 times marginY; for example, marginY 40 allows 60 pixels below the
	 * screen. With no camera, the result is always true.
	 */
	public static boolean isOnScreen(int posX, int posY, int marginX, int marginY) {
		if (MainScreen.worldCamera != null && (posX < MainScreen.worldCamera.x - marginX || posX > MainScreen.worldCamera.x + GameLoopCanvas.screenWidth
				+ marginX || posY < MainScreen.worldCamera.y - marginY
				|| posY > MainScreen.worldCamera.y + GameLoopCanvas.screenHeight + marginY * 3 / 2)) {
			return false;
		}
		return true;
	}

	/**
	 * Exiting dual mode happens on every focus change. A type-1 target the player cannot target is
	 * refused, and the old focus is kept. Type 1 gets markActive, other non-null targets are pushed as
	 * a screen, and null clears every FocusPanel.
	 */
	public static void setFocusedObject(Creature target) {
		if (player != null) {
			player.setAutoAttack(false);
		}
		if (target != null && target.objType == 1 && !player.canAttack(target)) {
			return;
		}

		focusedObj = target;
		if (target != null) {
			if (target.objType == 1) {
				focusedObj.markActive();
				return;
			}
			GameCanvas.openFocusPanel(focusedObj);
			return;
		}
		FocusPanel.clearAll();
	}

	public static void addChatInbox(int npcId, String npcName) {
		// An existing inbox entry keeps its stored name; npcName then only titles the new tab.
		ChatMessage message = Player.getPlayerById(npcId);
		int isNew = 0;
		if (message == null) {
			message = new ChatMessage(npcId);
			isNew = 1;
		}
		if (isNew != 0) {
			message.name = npcName;
			Player.chatInbox.add(message);
		}
		// Opening the conversation marks it read.
		message.unread = false;
		ObjectList items = new ObjectList("add chat inbox");
		// A fresh tab is built over the entry's message list and shown as the only, selected tab.
		GameCanvas.privateChatTab = new PrivateChatTab(npcName, npcId, message.messages);
		GameCanvas.privateChatTab.resetTimers(3);
		items.add(GameCanvas.privateChatTab);
		GameCanvas.chatTabScreen.setTabs(items);
		GameCanvas.chatTabScreen.selectedIndex = 0;
		GameCanvas.chatTabScreen.open(GameCanvas.currentScreen);
		MainScreen.setState((byte) 0);
		GameCanvas.chestTab.reset();
	}

	/**
	 * Nulls playerList and gameInfoScreen, so initStatics must be called again before the screen
	 * is used.
	 */
	public static void clearStatics() {
		currentCreature = null;
		focusedObj = null;
		player = null;
		cameraLocked = false;
		autoEnabled = false;
		cameraX = 0;
		cameraY = 0;
		zoomLevel = 0;

		playerList = null;

		shakeX = 0;
		shakeY = 0;
		gameInfoScreen = null;

		currentEntity = null;
		sentinelEntity = null;
		pendingFrames = 0;
		tickCounter = 0;
		tickThreshold = 0;
		randomOffset = 0;
		pendingStageId = 0;
	}
}
