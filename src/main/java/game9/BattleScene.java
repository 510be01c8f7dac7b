/*
 * Plays one of two scripted intro scenes. enterStage saves the current map state, loads a level
 * and builds the scripted npcs, with the footer copying the hero's look. Each tick advances the
 * actors, moves the camera and steps a dialogue script kept in timer; a step starts when one
 * speaker's bubble appears and ends when it disappears. resetState then restores the saved map and
 * switches back to the game screen. The state lives in static fields: the static block runs
 * cinitclone, which creates stage and mapEffect2, and tick and render depend on both. clears nulls
 * them again.
 */
package game9;

import com.team.sttt3.GameCanvas;

public final class BattleScene extends BaseScreen2
{
	// scripted actors; footer takes on the hero's look
	private static CharacterNpc header, footer;
	// scripted npcs of the two intro stages
	private static MonsterNpc left, bottom, right, center, main, mid, exitBtn;
	// the row of eleven npcs in stage 0
	private static MonsterNpc[] avatarRow;
	// when set the camera jumps to its target instead of moving towards it
	private static boolean flip = true;
	// set once the script has ended, only the loading text is drawn then
	private static boolean loading = false;
	// true when the hero plays in mode 1 or 2; the footer then stands in for the hero
	private static boolean twoPlayer = false;
	// text drawn while loading
	private String loadingText = "";
	/**
	 * tick calls its update every frame; cinitclone creates it and clears sets it back to null.
	 */
	private static game9.GameScreen stage;
	// camera target
	private static int camX, camY;
	// intro script being played, -1 when none
	public static int index;
	// level id saved so it can be reloaded once the script ends
	private static int mapNum;
	// map buffers saved so they can be restored once the script ends
	private static byte[] mapBuf, mapData;
	// map size saved alongside the map buffers
	private static byte mapSize;
	// anchor positions of the stage layout
	private int xLimit, yLimit;
	/**
	 * Second anchor. In stage 0 it is where main stands, (970, 240); in stage 1 it is main's x and
	 * the shared ground y, (800, 272).
	 */
	private int xLimitY, yLimitY;
	// all actors of the scene
	private ObjectList players = new ObjectList("vecplayers");
	// temp fields used during the draw loop
	private Creature selectSprite;
	/**
	 * Cursors of the y-merge in render: playerIndex walks players and mapEffectIndex walks
	 * MapData.itemMaps[4].
	 */
	private int playerIndex;
	private int mapEffectIndex;
	// sentinel used once all players are drawn
	private Creature selectSprite2 = new Creature();
	// temp field during draw
	private static MapObject mapEffect;
	/**
	 * Sentinel with posY 10000 that stands in for layer 4 once that list is used up, so the
	 * remaining players still sort before it; cinitclone creates it.
	 */
	private static MapObject mapEffect2;
	// pending effect spawns around the left npc
	private ObjectList particles = new ObjectList();
	/**
	 * Script step, not a frame count: each step raises it by one only after a bubble opens or
	 * closes. In stage 0, a value of 6 or more also moves the camera onto the footer.
	 */
	private int timer = 0;

	public final void show(){
		super.show();
	}

	/**
	 * Must run before the scene ticks. It saves the map id, the item and map buffers and the map
	 * size so that resetState can restore them, then builds the actors of stage idx (0 or 1); any
	 * other idx leaves players empty. Actor ids are negative and distinct within a stage.
	 */
	public final void enterStage(int idx){
		loading = false;
		GameScreen2.slotK = -1;
		index = idx;
		mapNum = MapBackground.mapId;
		mapBuf = MapData.itemMapData;
		mapData = MapData.mapData;
		mapSize = QuanLyGame.mapLoader.mapSize;
		timer = 0;
		int i = idx;
		BattleScene intro = this;
		intro.players.clear();
		Creature hero;
		// False when there is no hero; otherwise true only for playMode 1 or 2.
		twoPlayer = (((hero = GameScreen2.hero) != null && (hero.playMode == 2 || hero.playMode == 1)) ? true : false);
		if(i == 0)
		{
			QuanLyGame.effects.start(11, -1, (byte)0);
			MapBackground.loadLevel(10, 0);
			intro.xLimit = 696;
			intro.yLimit = 96;
			intro.xLimitY = 970;
			intro.yLimitY = 240;
			exitBtn = new MonsterNpc(2, -1000, (byte)1, (byte)0, (short)0, "", (byte)-1, "", null, "", null, 700, 144, false);
			exitBtn.setFrames((short)0, (short)101, (short)33, (short)21, (short)100, (short)18);
			exitBtn.setDirection(2);
			exitBtn.clickable = false;
			intro.players.add(exitBtn);
			// left stands on the first anchor, (696, 96), and tick scatters sparks around its
			// position.
			left = new MonsterNpc(12, -1001, (byte)2, (byte)0, (short)0, "", (byte)-1, "12,3", null, "", null, intro.xLimit, intro.yLimit, false);
			left.setDirection(2);
			intro.players.add(left);
			bottom = new MonsterNpc(2, -1002, (byte)2, (byte)2, (short)0, "", (byte)-1, "2,4", null, "", null, 650, 192, false);
			bottom.setDirection(0);
			intro.players.add(bottom);
			center = new MonsterNpc(0, -1003, (byte)1, (byte)0, (short)0, "", (byte)-1, "", null, "", null, 680, 144, false);
			center.setDirection(0);
			center.setFrames((short)322, (short)103, (short)33, (short)35, (short)102, (short)30);
			center.clickable = false;
			center.setDirection(0);
			intro.players.add(center);
			// Created with alive false, so render skips it until script step 3 brings it in.
			main = new MonsterNpc(0, -1004, (byte)1, (byte)0, (short)0, "", (byte)-1, "", null, "", null, intro.xLimitY, intro.yLimitY, false);
			main.setDirection(2);
			main.setFrames((short)323, (short)38, (short)39, (short)41, (short)37, (short)36);
			main.animIndex = 6;
			main.alive = false;
			intro.players.add(main);
			// Eleven npcs, each facing direction 0. Entries 2 and 3 share the lines taken from
			// introLines[0][6..8].
			avatarRow = new MonsterNpc[11];
			avatarRow[0] = new MonsterNpc(14, -1005, (byte)2, (byte)4, (short)0, "", (byte)-1, "14,5", null, "", null, 730, 192, false);
			avatarRow[1] = new MonsterNpc(54, -1006, (byte)2, (byte)3, (short)0, "", (byte)-1, "22,3", null, "", null, 760, 192, false);
			String[] lines = new String[]{Strings.introLines[0][6], Strings.introLines[0][7], Strings.introLines[0][8]};
			avatarRow[2] = new MonsterNpc(33, -1007, (byte)2, (byte)3, (short)0, "", (byte)-1, "15,3", lines, "", null, 766, 240, false);
			avatarRow[3] = new MonsterNpc(34, -1008, (byte)2, (byte)3, (short)0, "", (byte)-1, "16,3", lines, "", null, 756, 240, false);
			avatarRow[4] = new MonsterNpc(49, -1009, (byte)2, (byte)3, (short)0, "", (byte)-1, "21,3", null, "", null, 726, 240, false);
			avatarRow[5] = new MonsterNpc(30, -10010, (byte)2, (byte)3, (short)0, "", (byte)-1, "4,3", null, "", null, 696, 240, false);
			avatarRow[6] = new MonsterNpc(31, -10011, (byte)2, (byte)3, (short)0, "", (byte)-1, "5,3", null, "", null, 676, 240, false);
			avatarRow[7] = new MonsterNpc(29, -10012, (byte)2, (byte)3, (short)0, "", (byte)-1, "3,3", null, "", null, 656, 240, false);
			avatarRow[8] = new MonsterNpc(57, -10013, (byte)2, (byte)3, (short)0, "", (byte)-1, "24,3", null, "", null, 636, 240, false);
			avatarRow[9] = new MonsterNpc(53, -10014, (byte)2, (byte)3, (short)0, "", (byte)-1, "23,3", null, "", null, 616, 240, false);
			avatarRow[10] = new MonsterNpc(35, -10015, (byte)2, (byte)5, (short)0, "", (byte)-1, "17,5", null, "", null, 596, 240, false);

			for(int n = 0; n < avatarRow.length; ++n)
			{
				avatarRow[n].setDirection(0);
				intro.players.add(avatarRow[n]);
			}

			// Frames set to -1; it only serves as the speaker of the opening dialog box.
			header = new CharacterNpc(-10016, "", (byte)0, (byte)0, 620, 144);
			header.setFrames((short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1);
			intro.players.add(header);
			// Starts half a screen left of xLimit; with a halfWidth of 120 that is x 576 at y 240.
			footer = new CharacterNpc(-10017, "", (byte)0, (byte)0, intro.xLimit - GameCanvas.halfWidth, intro.yLimitY);
			footer.setFrames((short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1);
			if(GameScreen2.hero != null)
			{
				Creature.applyLook(GameScreen2.hero.look, footer, GameScreen2.hero);
				// In two-player mode the footer keeps this start and tick later walks it to xLimit
				// + 110 = 806. Otherwise it waits at xLimitY + 30 = 1000, y 144.
				if(twoPlayer)
				{
					footer.clickable = false;
					footer.posX = intro.xLimit - GameCanvas.halfWidth;
					footer.posY = intro.yLimitY;
				}
				else
				{
					footer.posX = intro.xLimitY + 30;
					footer.posY = 144;
				}
			}

			intro.players.add(footer);
		}
		else if(i == 1)
		{
			// Every stage 1 actor stands on y 272. The footer is put at x 620 facing 0 in
			// two-player mode, or at 830 facing 2 otherwise.
			QuanLyGame.effects.start(45, -1, (byte)1);
			MapBackground.loadLevel(18, 0);
			intro.xLimitY = 800;
			intro.yLimitY = 272;
			bottom = new MonsterNpc(2, -1000, (byte)2, (byte)2, (short)0, "", (byte)-1, "2,4", null, "", null, 740, intro.yLimitY, false);
			bottom.setDirection(0);
			intro.players.add(bottom);
			right = new MonsterNpc(8, -1001, (byte)2, (byte)2, (short)0, "", (byte)-1, "8,4", null, "", null, 770, intro.yLimitY, false);
			right.setDirection(2);
			intro.players.add(right);
			center = new MonsterNpc(0, -1002, (byte)1, (byte)0, (short)0, "", (byte)-1, "", null, "", null, 710, intro.yLimitY, false);
			center.setDirection(0);
			center.setFrames((short)322, (short)32, (short)33, (short)35, (short)31, (short)30);
			center.clickable = false;
			intro.players.add(center);
			main = new MonsterNpc(0, -1003, (byte)1, (byte)0, (short)0, "", (byte)-1, "", null, "", null, intro.xLimitY, intro.yLimitY, false);
			main.setDirection(2);
			main.setFrames((short)323, (short)38, (short)39, (short)41, (short)37, (short)36);
			main.clickable = false;
			intro.players.add(main);
			exitBtn = new MonsterNpc(2, -1004, (byte)1, (byte)0, (short)0, "", (byte)-1, "", null, "", null, 680, intro.yLimitY, false);
			exitBtn.setFrames((short)0, (short)20, (short)33, (short)21, (short)19, (short)131);
			exitBtn.setDirection(0);
			exitBtn.clickable = false;
			intro.players.add(exitBtn);
			mid = new MonsterNpc(54, -1005, (byte)2, (byte)3, (short)0, "", (byte)-1, "22,3", null, "", null, 650, intro.yLimitY, false);
			intro.players.add(mid);
			footer = new CharacterNpc(-1006, "", (byte)0, (byte)0, intro.xLimitY - GameCanvas.halfWidth, intro.yLimitY);
			footer.clickable = false;
			footer.setFrames((short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1);
			if(GameScreen2.hero != null)
			{
				Creature.applyLook(GameScreen2.hero.look, footer, GameScreen2.hero);
				if(twoPlayer)
				{
					footer.posX = 620;
					footer.posY = intro.yLimitY;
					footer.setDirection(0);
				}
				else
				{
					footer.posX = intro.xLimitY + 30;
					footer.posY = intro.yLimitY;
					footer.setDirection(2);
				}
			}

			intro.players.add(footer);
		}

		// Shown only after all actors exist, so the first frame already holds them.
		super.show();
	}

	/**
	 * Ends the script. loading makes render draw only the loading text, and index -1 sends tick to
	 * its default branch. The saved buffers, size and map id are loaded back before they are
	 * cleared here, so this order must hold.
	 */
	private void resetState(){
		loading = true;
		QuanLyGame.mapLoader.loadItemData(mapBuf);
		QuanLyGame.mapLoader.loadMapData(mapData, mapSize);
		MapBackground.loadLevel(mapNum, 80);
		QuanLyGame.dialog.close();
		players.clear();
		QuanLyGame.screenManager.switchTo(QuanLyGame.gameScreen);
		index = -1;
		mapNum = -1;
		mapBuf = null;
		mapData = null;
	}

	/**
	 * One frame: update or retire actors, sort them, update the dialog, sprites and stage, move
	 * the camera, run the current script step, then update the camera command and the effects.
	 */
	public final void tick(){
		try {
			for(int i = 0; i < players.size(); ++i)
			{
				Creature actor;
				// A dying actor counts 5 ticks and is then flagged removable. A removable or null
				// entry is removed on a later pass, and i is stepped back so the element that
				// shifts into its slot is not skipped.
				if((actor = (Creature)players.get(i)).dying && !actor.removable)
				{
					++actor.deathTicks;
					if(actor.deathTicks >= 5)
					{
						actor.removable = true;
					}
				}
				else if(actor != null && !actor.removable)
				{
					actor.update();
					if(actor == GameScreen2.hero)
					{
						actor.lastY = actor.posY + 1;
					}
					else
					{
						actor.lastY = actor.posY;
					}
				}
				else
				{
					players.removeAt(i);
					--i;
				}
			}

			// The merge in render walks players in list order, so the list is sorted every tick.
			MathUtil.sortByDepth(players);
			QuanLyGame.dialog.update();
			SpriteLists.update();
			stage.update();
			// The camera uses the camX/camY set on the previous tick, since the switch below only
			// sets them afterwards.
			if(flip)
			{
				// The target is turned into a top-left offset: camX 596 with a halfWidth of 120
				// gives 476.
				leftCommand.jumpTo(camX - GameCanvas.halfWidth, camY - GameCanvas.halfHeight);
			}
			else
			{
				leftCommand.moveTo(camX - GameCanvas.halfWidth, camY - GameCanvas.halfHeight);
			}

			BattleScene scene = this;
			int dx;
			int dy;
			switch(index)
			{
				case 0:
					// For steps 0 to 5 the camera rests on (xLimit - 100, yLimit) = (596, 96);
					// from step 6 it follows the footer.
					if(scene.timer < 6)
					{
						camX = scene.xLimit - 100;
						camY = scene.yLimit;
					}
					else
					{
						camX = footer.posX;
						camY = footer.posY;
					}

					//avatarRow character goes in
					for(dx = 0; dx < avatarRow.length; ++dx)
					{
						if(dx == 2)
						{
							avatarRow[2].slide(avatarRow[2].homeX, 50);
						}

						if(dx == 3)
						{
							avatarRow[3].slide(avatarRow[3].homeX, 50);
						}
						else
						{
							avatarRow[dx].slide(avatarRow[dx].homeX, 5);
						}
					}

					bottom.slide(bottom.homeX, 5);
					left.slide(left.homeX, 5);
					// Every 250th frame main casts a skill aimed at an effect spot on its own
					// centre, applied to this scene's players.
					if(QuanLyGame.frameCount % 250 == 0)
					{
						ObjectList specs = new ObjectList("add_eff_spec");
						specs.add(new EffectSpot(main.centerX, main.centerY));
						GameScreen2.applySkill(new ActionSprite(1, null, main, (short)100, specs, -1, -1), scene.players);
					}

					// Every 50th frame a batch of sparks is queued, its size drawn by
					// randomBetween(2, 8), inside a 400 by 100 box around left. With left at (696,
					// 96) and nextInt(n) giving 0..n-1, x falls in 496..895 and y in 46..145.
					if(QuanLyGame.frameCount % 50 == 0)
					{
						dx = MathUtil.randomBetween(2, 8);

						for(dy = 0; dy < dx; ++dy)
						{
							Actor spark;
							(spark = new Actor()).x = left.posX - 200 + MathUtil.nextInt(400);
							spark.y = left.posY - 50 + MathUtil.nextInt(100);
							// spriteIndex is used as the spark's delay in ticks before its effect
							// fires.
							spark.spriteIndex = MathUtil.randomBetween(0, 40);
							scene.particles.add(spark);
						}
					}

					if(scene.particles.size() > 0)
					{
						// Each spark ages one tick per frame and, once its age passes its delay,
						// spawns effect 155 at its spot and leaves the queue.
						for(dx = 0; dx < scene.particles.size(); ++dx)
						{
							Actor spark = (Actor)scene.particles.get(dx);
							++spark.age;
							if(spark.age > spark.spriteIndex)
							{
								GameScreen2.spawnEffect(155, 0, spark.x, spark.y, 0, 0);
								scene.particles.remove(spark);
							}
						}
					}

					// Step 0 opens the first line in the dialog box, spoken by header. Step 1
					// waits until the dialog reports finished.
					if(scene.timer == 0)
					{
						String line = Strings.introLines[0][0];
						QuanLyGame.dialog.show(line, header, true);
						scene.timer = 1;
					}

					// From here each step sets one actor's chatText and advances once that actor's
					// bubble exists; the next step then waits for the bubble to be gone.
					if(scene.timer == 1 && QuanLyGame.dialog.finished)
					{
						(avatarRow[2]).autoTarget = true;
						(avatarRow[3]).autoTarget = true;
						String line = Strings.introLines[0][1];
						exitBtn.chatText = line;
						if(exitBtn.bubble != null)
						{
							scene.timer = 2;
						}
					}

					if(scene.timer == 2 && exitBtn.bubble == null)
					{
						String line = Strings.introLines[0][2];
						center.chatText = line;
						if(center.bubble != null)
						{
							scene.timer = 3;
							// main becomes visible together with the third line.
							main.alive = true;
						}
					}

					if(scene.timer == 3 && center.bubble == null)
					{
						String line = Strings.introLines[0][3];
						left.chatText = line;
						if(left.bubble != null)
						{
							scene.timer = 4;
						}
					}

					if(scene.timer == 4 && left.bubble == null)
					{
						String line = Strings.introLines[0][4];
						bottom.chatText = line;
						if(bottom.bubble != null)
						{
							scene.timer = 5;
						}
					}

					if(scene.timer == 5 && bottom.bubble == null)
					{
						String line = Strings.introLines[0][5];
						(avatarRow[0]).chatText = line;
						if((avatarRow[0]).bubble != null)
						{
							(avatarRow[1]).chatText = line;
							if(twoPlayer)
							{
								footer.chatText = line;
							}

							if((avatarRow[1]).bubble != null)
							{
								scene.timer = 6;
							}
						}
					}

					if(scene.timer == 6 && footer.bubble == null)
					{
						String line = Strings.introLines[0][6];
						main.chatText = line;
						if(main.bubble != null)
						{
							scene.timer = 7;
						}
					}

					// After main's closing line resetState ends the script.
					if(scene.timer == 7 && main.bubble == null)
					{
						scene.resetState();
					}

					// In two-player mode the footer walks towards xLimit + 110 and turns to
					// direction 2 only once it is there; the break skips the turn while it is
					// still walking. In single-player mode it faces 2 every tick.
					if(twoPlayer)
					{
						footer.anchorX = scene.xLimit + 110;
						footer.updateMoveDirection();
						if(footer.posX != scene.xLimit + 110)
						{
							break;
						}
					}

					footer.setDirection(2);
					break;
				case 1:
					// The camera stays fixed on (700, 272) for the whole of stage 1.
					camX = scene.xLimitY - 100;
					camY = scene.yLimitY;
					if(scene.timer == 0)
					{
						String line = Strings.introLines[1][0];
						right.chatText = line;
						if(right.bubble != null)
						{
							scene.timer = 1;
						}
					}

					if(scene.timer == 1 && right.bubble == null)
					{
						String line = Strings.introLines[1][1];
						main.chatText = line;
						if(main.bubble != null)
						{
							scene.timer = 2;
						}
					}

					if(scene.timer == 2 && main.bubble == null)
					{
						String line = Strings.introLines[1][2];
						bottom.chatText = line;
						if(bottom.bubble != null)
						{
							scene.timer = 3;
						}
					}

					if(scene.timer == 3 && bottom.bubble == null)
					{
						String line = Strings.introLines[1][3];
						center.chatText = line;
						if(center.bubble != null)
						{
							scene.timer = 4;
						}
					}

					if(scene.timer == 4 && center.bubble == null)
					{
						String line = Strings.introLines[1][4];
						mid.chatText = line;
						if(mid.bubble != null)
						{
							scene.timer = 5;
						}
					}

					if(scene.timer == 5 && mid.bubble == null)
					{
						String line = Strings.introLines[1][5];
						exitBtn.chatText = line;
						if(exitBtn.bubble != null)
						{
							scene.timer = 6;
						}
					}

					if(scene.timer == 6 && exitBtn.bubble == null)
					{
						String line = Strings.introLines[1][6];
						center.chatText = line;
						if(center.bubble != null)
						{
							scene.timer = 7;
						}
					}

					if(scene.timer == 7 && center.bubble == null)
					{
						String line = Strings.introLines[1][7];
						String line2 = Strings.introLines[1][8];
						right.chatText = line;
						if(right.bubble != null)
						{
							mid.chatText = line2;
						}

						if(mid.bubble != null)
						{
							footer.chatText = line2;
							scene.timer = 8;
						}
					}

					if(scene.timer == 8 && footer.bubble == null)
					{
						scene.resetState();
					}
					break;
				default:
					break;
			}

			// Runs after the new targets are set, so the camera moves from the values chosen on
			// the previous tick.
			leftCommand.update();
			QuanLyGame.effects.update();

		} catch (Exception e) {
			// Any exception cuts this frame's tick short; the script resumes on the next tick.
			e.printStackTrace();
		}
	}

	/**
	 * Draws the on-screen objects of one item layer, using the static mapEffect as its cursor.
	 */
	private static void drawEffectLayer(Graphics graphics, int layer)
	{
		for(int i = 0; i < MapData.itemMaps[layer].size(); ++i)
		{
			if((mapEffect = (MapObject)MapData.itemMaps[layer].get(i)).isOnScreen())
			{
				mapEffect.render(graphics);
			}
		}

	}

	public final void render(Graphics graphics)
	{
		try {
			graphics.setColor(-15463396);
			graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			// After the script ends only the centred loading text is drawn, and the dialog is
			// hidden.
			if(loading)
			{
				Fonts.font.drawText(graphics, loadingText, GameCanvas.halfWidth, GameCanvas.halfHeight, 2);
				if(QuanLyGame.dialog != null)
				{
					QuanLyGame.dialog.visible = false;
				}
			}
			else
			{
				if(QuanLyGame.dialog != null)
				{
					QuanLyGame.dialog.visible = true;
				}

				// Shifts to world coordinates by the camera offset. Drawing order is map, item
				// layers 0 to 2, effects, layer 3, lower sprites, then players merged with layer
				// 4, upper sprites, bubbles and the overlays on top.
				graphics.translate(-(leftCommand.offsetX), -(leftCommand.offsetY));
				MapBackground.render(graphics);
				drawEffectLayer(graphics, 0);
				drawEffectLayer(graphics, 1);
				drawEffectLayer(graphics, 2);
				QuanLyGame.effects.render(graphics, false);
				QuanLyGame.effects.renderOverlay(graphics);
				drawEffectLayer(graphics, 3);
				SpriteLists.lower.drawAll(graphics);

				// draw players and layer 4 objects merged by their y
				try
				{
					// Merge by y: a player is drawn before a layer 4 object while its posY is
					// below the object's posY plus tileSize. With a player at 150, an object at
					// 130 and a tileSize of 24, 150 < 154 puts the player first. Each sentinel's
					// posY of 10000 makes the other list drain once one list is used up.
					playerIndex = mapEffectIndex = 0;
					selectSprite2.posY = 10000;
					mapEffect2.posY = 10000;

					while(playerIndex < players.size() || mapEffectIndex < MapData.itemMaps[4].size())
					{
						selectSprite = selectSprite2;
						mapEffect = mapEffect2;
						if(playerIndex < players.size())
						{
							selectSprite = (Creature)players.get(playerIndex);
						}

						if(mapEffectIndex < MapData.itemMaps[4].size())
						{
							mapEffect = (MapObject)MapData.itemMaps[4].get(mapEffectIndex);
						}

						if(mapEffect == null || selectSprite.posY < mapEffect.posY + MapData.tileSize)
						{
							if(selectSprite.alive)
							{
								selectSprite.drawSelection(graphics);
								selectSprite.render(graphics);
								selectSprite.drawOverlays(graphics);
							}

							++playerIndex;
							// A null entry in the layer 4 list moves both cursors on.
							if(mapEffect == null)
							{
								++mapEffectIndex;
							}
						}
						else
						{
							if(mapEffect.isOnScreen())
							{
								mapEffect.render(graphics);
							}

							++mapEffectIndex;
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				SpriteLists.upper.drawAll(graphics);

				// chat bubbles go over everything, in the same order
				try
				{
					// Repeats the same merge so bubbles keep the players' draw order; layer 4
					// objects are only stepped past here.
					playerIndex = mapEffectIndex = 0;
					selectSprite2.posY = 10000;
					mapEffect2.posY = 10000;

					while(playerIndex < players.size() || mapEffectIndex < MapData.itemMaps[4].size())
					{
						selectSprite = selectSprite2;
						mapEffect = mapEffect2;
						if(playerIndex < players.size())
						{
							selectSprite = (Creature)players.get(playerIndex);
						}

						if(mapEffectIndex < MapData.itemMaps[4].size())
						{
							mapEffect = (MapObject)MapData.itemMaps[4].get(mapEffectIndex);
						}

						if(mapEffect == null || selectSprite.posY < mapEffect.posY + MapData.tileSize)
						{
							if(selectSprite.bubble != null && selectSprite.bubble.content != null)
							{
								selectSprite.bubble.render(graphics);
							}

							if(selectSprite.bubble2 != null && selectSprite.bubble2.content != null)
							{
								selectSprite.bubble2.render(graphics);
							}

							++playerIndex;
							if(mapEffect == null)
							{
								++mapEffectIndex;
							}
						}
						else
						{
							++mapEffectIndex;
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				QuanLyGame.render(graphics);
				super.render(graphics);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nulls every static field and turns flip off; cinitclone must run again before tick or
	 * render, since both need stage and mapEffect2.
	 */
	public static void clears()
	{
		header = null;
		footer = null;
		left = null;
		bottom = null;
		right = null;
		center = null;
		main = null;
		mid = null;
		exitBtn = null;
		avatarRow = null;
		flip = false;
		loading = false;
		twoPlayer = false;
		stage = null;
		camX = 0;
		camY = 0;
		index = 0;
		mapNum = 0;
		mapBuf = null;
		mapData = null;
		mapSize = 0;
		mapEffect = null;
		mapEffect2 = null;
	}

	/**
	 * Restores the defaults and creates a fresh stage and a fresh layer 4 sentinel.
	 */
	public static void cinitclone() {
		flip = true;
		loading = false;
		twoPlayer = false;
		stage = new game9.GameScreen();
		index = -1;
		mapSize = 0;
		mapEffect2 = new MapObject();
	}
	
	static
	{
		// Registers the class with Static under 49, then sets the defaults.
		Static.regClass(49);
		cinitclone();
	}
}
