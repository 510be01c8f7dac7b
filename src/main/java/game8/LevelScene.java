/*
 * Runs two scripted cutscenes chosen by mode. enterLevel saves the current map index and save
 * data, loads a fixed map and builds a cast of Npc and ChatPanel actors in sprites. Each update
 * tick moves the actors and the camera, and moves stepIndex on once the previous speaker's bubble
 * has appeared and then gone. The last step calls finishCutscene, which writes the saved data back
 * and reloads the saved map. drawOverlay paints the map layers, then merges actors with layer-4
 * map items by depth in two passes: bodies first, speech on top.
 */
package game8;

import com.team.sttt2.GameCanvas;

public final class LevelScene extends GameScreen3 {
    private static ChatPanel footerPanel;
    private static ChatPanel infoPanel;
    private static Npc leftBubble;
    private static Npc heroWidget;
    private static Npc timerWidget;
    private static Npc rightWidget;
    private static Npc goalWidget;
    private static Npc targetWidget;
    private static Npc bonusWidget;
    private static Npc[] slotWidgets;
    /**
     * Actors of the running cutscene. update removes finished ones and depth-sorts the rest, and
     * drawOverlay walks them in that sorted order.
     */
    private ItemList sprites = new ItemList("vecplayers");
    /**
     * True selects smoothTo for the camera and false selects snapTo. cinitclone sets it true and
     * clears sets it false.
     */
    private static boolean mirrored;
    /**
     * Set by finishCutscene. While true, drawOverlay shows only message and hides the dialog.
     * enterLevel resets it to false.
     */
    private static boolean loading;
    /**
     * True when World.pointer has type 1 or 2. It changes where infoPanel stands, whether it
     * speaks at step 5, and whether it walks in update.
     */
    private static boolean compact;
    /**
     * Text drawn at screen centre while loading is true.
     */
    private String message = "";
    private static GameScreen board;
    /**
     * Camera centre target set by the script. update subtracts half the screen size from it to get
     * the top-left offset handed to leftMenu.
     */
    private static int cameraX;
    private static int cameraY;
    /**
     * -1 means no cutscene is running. update's switch runs script 0 or 1 for the matching value.
     */
    public static int currentMode;
    /**
     * Snapshot taken by enterLevel: sceneId, savedData, savedMeta and savedSlot. finishCutscene
     * hands them back to SceneBackground and the save manager, then nulls the arrays and sets
     * sceneId to -1.
     */
    private static int sceneId;
    private static byte[] savedData;
    private static byte[] savedMeta;
    private static byte savedSlot;
    /**
     * Anchor coordinates for the cast. Mode 0 sets all four, but mode 1 sets only boardRight and
     * boardBottom, so boardWidth and boardTop keep their earlier values.
     */
    private int boardWidth;
    private int boardTop;
    private int boardRight;
    private int boardBottom;
    /**
     * Cursors of the depth merge in drawOverlay: loopIndex runs over sprites and sliceIndex over
     * map layer 4, with focusTarget holding the actor being compared.
     */
    private GameEntity focusTarget;
    private int loopIndex;
    private int sliceIndex;
    /**
     * Sentinel actor with posY 10000, compared in place of a real actor once sprites run out.
     */
    private GameEntity heroSprite = new GameEntity();
    private static MapSprite currentLayerItem;
    private static MapSprite sentinelLayer;
    /**
     * Delayed effect points of mode 0. Each waits until its age exceeds colorIndex, then plays
     * effect 155 at its position and is removed.
     */
    private ItemList effects = new ItemList();
    /**
     * Position in the current dialogue script. enterLevel resets it to 0, and each step advances
     * it by one.
     */
    private int stepIndex = 0;

    static {
        Static.regClass(49);
        cinitclone();
    }

    /**
     * Sets the static defaults. clears nulls board and sentinelLayer, which update and drawOverlay
     * dereference, so this must run again before the scene is reused.
     */
    public static void cinitclone() {
        mirrored = true;
        loading = false;
        compact = false;
        board = new GameScreen();
        currentMode = -1;
        savedSlot = 0;
        sentinelLayer = new MapSprite();
    }

    public final void show() {
        super.show();
    }

    /**
     * Snapshots the map skin index, the MapStore arrays and the save slot, resets the script and
     * empties sprites, then builds the cast for mode 0 or 1. Any other mode shows an empty scene.
     */
    public final void enterLevel(int mode) {
    	loading = false;
    	World.currentEffect = -1;
    	LevelScene.currentMode = mode;
    	LevelScene.sceneId = SceneBackground.mapSkinIndex;
    	// Only the array references are kept; finishCutscene passes these same arrays back to the
    	// save manager.
    	LevelScene.savedData = MapStore.itemData;
    	LevelScene.savedMeta = MapStore.mapData;
    	LevelScene.savedSlot = Game.saveManager.currentSlot;
    	this.stepIndex = 0;
    	this.sprites.clear();
    	// A null World.pointer, or any type other than 1 or 2, gives the non-compact layout.
    	if (World.pointer != null && (World.pointer.type == 2 || World.pointer.type == 1)) {
    		compact = true;
    	}
    	else {
    		compact = false;
    	}
    	// Mode 0 loads map 10 and places the cast around x 600 to 970. The four board values
    	// anchor leftBubble, targetWidget and infoPanel, and set the camera target used in update.
    	if (mode == 0) {
    		Game.particles.startEffect(11, -1, (byte)0);
    		SceneBackground.loadMap(10, 0);
    		this.boardWidth = 696;
    		this.boardTop = 96;
    		this.boardRight = 970;
    		this.boardBottom = 240;
    		(heroWidget = new Npc(2, -1000, (byte)1, (byte)0, (short)0, "", (byte)(-1), "", null, "", null, 700, 144, false)).setSequences((short)0, (short)101, (short)33, (short)21, (short)100, (short)18);
    		heroWidget.setFacing(2);
    		heroWidget.canAttack = false;
    		this.sprites.add(heroWidget);
    		(leftBubble = new Npc(12, -1001, (byte)2, (byte)0, (short)0, "", (byte)(-1), "12,3", null, "", null, this.boardWidth, this.boardTop, false)).setFacing(2);
    		this.sprites.add(leftBubble);
    		(timerWidget = new Npc(2, -1002, (byte)2, (byte)2, (short)0, "", (byte)(-1), "2,4", null, "", null, 650, 192, false)).setFacing(0);
    		this.sprites.add(timerWidget);
    		(goalWidget = new Npc(0, -1003, (byte)1, (byte)0, (short)0, "", (byte)(-1), "", null, "", null, 680, 144, false)).setFacing(0);
    		goalWidget.setSequences((short)322, (short)103, (short)33, (short)35, (short)102, (short)30);
    		goalWidget.canAttack = false;
    		goalWidget.setFacing(0);
    		this.sprites.add(goalWidget);
    		(targetWidget = new Npc(0, -1004, (byte)1, (byte)0, (short)0, "", (byte)(-1), "", null, "", null, this.boardRight, this.boardBottom, false)).setFacing(2);
    		targetWidget.setSequences((short)323, (short)38, (short)39, (short)41, (short)37, (short)36);
    		targetWidget.moveSpeed = 6;
    		// Kept hidden until step 2 of the mode 0 script, when goalWidget's line appears.
    		targetWidget.isVisible = false;
    		this.sprites.add(targetWidget);
    		// Eleven extra actors, all facing 0 and added to sprites. Indexes 2 and 3 carry the
    		// talks lines and are switched to autoTarget at step 1, while 0 and 1 speak at step 5.
    		slotWidgets = new Npc[11];
    		slotWidgets[0] = new Npc(14, -1005, (byte)2, (byte)4, (short)0, "", (byte)(-1), "14,5", null, "", null, 730, 192, false);
    		slotWidgets[1] = new Npc(54, -1006, (byte)2, (byte)3, (short)0, "", (byte)(-1), "22,3", null, "", null, 760, 192, false);
    		String[] talks = { Strings.dialogLines[0][6], Strings.dialogLines[0][7], Strings.dialogLines[0][8] };
	    	slotWidgets[2] = new Npc(33, -1007, (byte)2, (byte)3, (short)0, "", (byte)(-1), "15,3", talks, "", null, 766, 240, false);
	    	slotWidgets[3] = new Npc(34, -1008, (byte)2, (byte)3, (short)0, "", (byte)(-1), "16,3", talks, "", null, 756, 240, false);
	    	slotWidgets[4] = new Npc(49, -1009, (byte)2, (byte)3, (short)0, "", (byte)(-1), "21,3", null, "", null, 726, 240, false);
    		slotWidgets[5] = new Npc(30, -10010, (byte)2, (byte)3, (short)0, "", (byte)(-1), "4,3", null, "", null, 696, 240, false);
    		slotWidgets[6] = new Npc(31, -10011, (byte)2, (byte)3, (short)0, "", (byte)(-1), "5,3", null, "", null, 676, 240, false);
    		slotWidgets[7] = new Npc(29, -10012, (byte)2, (byte)3, (short)0, "", (byte)(-1), "3,3", null, "", null, 656, 240, false);
    		slotWidgets[8] = new Npc(57, -10013, (byte)2, (byte)3, (short)0, "", (byte)(-1), "24,3", null, "", null, 636, 240, false);
    		slotWidgets[9] = new Npc(53, -10014, (byte)2, (byte)3, (short)0, "", (byte)(-1), "23,3", null, "", null, 616, 240, false);
    		slotWidgets[10] = new Npc(35, -10015, (byte)2, (byte)5, (short)0, "", (byte)(-1), "17,5", null, "", null, 596, 240, false);
    		int n3 = 0;
    		while (n3 < slotWidgets.length) {
    			slotWidgets[n3].setFacing(0);
    			this.sprites.add(slotWidgets[n3]);
    			++n3;
    		}
    		(footerPanel = new ChatPanel(-10016, "", (byte)0, (byte)0, 620, 144)).setSequences((short)(-1), (short)(-1), (short)(-1), (short)(-1), (short)(-1), (short)(-1));
    		this.sprites.add(footerPanel);
    		(infoPanel = new ChatPanel(-10017, "", (byte)0, (byte)0, this.boardWidth - GameCanvas.halfWidth, this.boardBottom)).setSequences((short)(-1), (short)(-1), (short)(-1), (short)(-1), (short)(-1), (short)(-1));
    		if (World.pointer != null) {
    			GameEntity.initFromName(World.pointer.playerName, infoPanel, World.pointer);
    			if (compact) {
    				infoPanel.canAttack = false;
    				infoPanel.posX = this.boardWidth - GameCanvas.halfWidth;
    				infoPanel.posY = this.boardBottom;
    			}
    			else {
    				infoPanel.posX = this.boardRight + 30;
    				infoPanel.posY = 144;
    			}
    		}
    		// Added even when World.pointer is null, because steps 5 and 6 of the script read its
    		// bubble.
    		this.sprites.add(infoPanel);
    	}
    	else if (mode == 1) {
    		// Mode 1 loads map 18 and lines the cast up on boardBottom 272 between x 650 and 800.
    		// infoPanel goes to 620 with anchor 0 in compact mode, or to 830 with anchor 2
    		// otherwise.
    		Game.particles.startEffect(45, -1, (byte)1);
    		SceneBackground.loadMap(18, 0);
    		this.boardRight = 800;
    		this.boardBottom = 272;
    		(timerWidget = new Npc(2, -1000, (byte)2, (byte)2, (short)0, "", (byte)(-1), "2,4", null, "", null, 740, this.boardBottom, false)).setFacing(0);
    		this.sprites.add(timerWidget);
    		(rightWidget = new Npc(8, -1001, (byte)2, (byte)2, (short)0, "", (byte)(-1), "8,4", null, "", null, 770, this.boardBottom, false)).setFacing(2);
    		this.sprites.add(rightWidget);
    		(goalWidget = new Npc(0, -1002, (byte)1, (byte)0, (short)0, "", (byte)(-1), "", null, "", null, 710, this.boardBottom, false)).setFacing(0);
    		goalWidget.setSequences((short)322, (short)32, (short)33, (short)35, (short)31, (short)30);
    		goalWidget.canAttack = false;
    		this.sprites.add(goalWidget);
    		(targetWidget = new Npc(0, -1003, (byte)1, (byte)0, (short)0, "", (byte)(-1), "", null, "", null, this.boardRight, this.boardBottom, false)).setFacing(2);
    		targetWidget.setSequences((short)323, (short)38, (short)39, (short)41, (short)37, (short)36);
    		targetWidget.canAttack = false;
    		this.sprites.add(targetWidget);
    		(heroWidget = new Npc(2, -1004, (byte)1, (byte)0, (short)0, "", (byte)(-1), "", null, "", null, 680, this.boardBottom, false)).setSequences((short)0, (short)20, (short)33, (short)21, (short)19, (short)131);
    		heroWidget.setFacing(0);
    		heroWidget.canAttack = false;
    		this.sprites.add(heroWidget);
    		bonusWidget = new Npc(54, -1005, (byte)2, (byte)3, (short)0, "", (byte)(-1), "22,3", null, "", null, 650, this.boardBottom, false);
    		this.sprites.add(bonusWidget);
    		(infoPanel = new ChatPanel(-1006, "", (byte)0, (byte)0, this.boardRight - GameCanvas.halfWidth, this.boardBottom)).canAttack = false;
    		infoPanel.setSequences((short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1);
    		if (World.pointer != null) {
    			GameEntity.initFromName(World.pointer.playerName, infoPanel, World.pointer);
    			if (compact) {
    				infoPanel.posX = 620;
    				infoPanel.posY = this.boardBottom;
    				infoPanel.setAnchor(0);
    			}
    			else {
    				infoPanel.posX = this.boardRight + 30;
    				infoPanel.posY = this.boardBottom;
    				infoPanel.setAnchor(2);
    			}
    		}
    		this.sprites.add(infoPanel);
    	}
    	// Reached for every mode, including unknown ones with no cast.
    	super.show();
    }
    
    /**
     * Ends a script. It sets loading so drawOverlay shows only the message, restores the saved
     * data and map, refreshes the dialog, empties the cast and hands the renderer back to
     * Game.player.
     */
    private void finishCutscene() {
    	LevelScene.loading = true;
    	Game.saveManager.saveData(LevelScene.savedData);
    	Game.saveManager.saveMeta(LevelScene.savedMeta, LevelScene.savedSlot);
    	SceneBackground.loadMap(LevelScene.sceneId, 80);
    	Game.dialog.update();
    	this.sprites.clear();
    	Game.renderer.setHero(Game.player);
    	// With -1, update's switch falls to default, so neither script runs on later ticks even
    	// though stepIndex keeps its last value.
    	LevelScene.currentMode = -1;
    	LevelScene.sceneId = -1;
    	LevelScene.savedData = null;
    	LevelScene.savedMeta = null;
    }

    /**
     * One tick: ages or updates each actor, depth-sorts, ticks dialog and groups, moves leftMenu
     * toward the camera target, then checks the mode's script once. The camera move uses the
     * target the switch set on the previous tick.
     */
    public final void update() {
        try {
            int i = 0;
            while (i < this.sprites.size()) {
                GameEntity obj = (GameEntity) this.sprites.get(i);
                // An actor flagged isInvincible without hasBuff counts hairStyle up each tick.
                // Starting from 0, hasBuff is set on the fifth tick, and the next pass removes the
                // actor.
                if (obj.isInvincible && !obj.hasBuff) {
                    obj.hairStyle++;
                    if (obj.hairStyle >= 5) {
                        obj.hasBuff = true;
                    }
                }
                else {
                    if (obj == null || obj.hasBuff) {
                        // Stepping i back after removeAt keeps the next actor, now shifted into
                        // slot i, from being skipped.
                        this.sprites.removeAt(i);
                        i--;
                    }
                    else {
                        obj.update();
                        if (obj == World.pointer) {
                            obj.labelY = obj.posY + 1;
                        }
                        else {
                            obj.labelY = obj.posY;
                        }
                    }
                }
                i++;
            }
            MathUtil.sortByDepth(this.sprites);
            Game.dialog.tick();
            SpriteGroups.updateGroups();
            board.update();
            if (LevelScene.mirrored) {
            	leftMenu.smoothTo(LevelScene.cameraX - GameCanvas.halfWidth, LevelScene.cameraY - GameCanvas.halfHeight);
            }
            else {
            	leftMenu.snapTo(LevelScene.cameraX - GameCanvas.halfWidth, LevelScene.cameraY - GameCanvas.halfHeight);
            }
            switch (LevelScene.currentMode) {
                case 0:
                    // For the first six steps the camera holds at boardWidth - 100, boardTop,
                    // which is 596, 96. After that it follows infoPanel.
                    if (this.stepIndex < 6) {
                        LevelScene.cameraX = this.boardWidth - 100;
                        LevelScene.cameraY = this.boardTop;
                    }
                    else {
                        LevelScene.cameraX = LevelScene.infoPanel.posX;
                        LevelScene.cameraY = LevelScene.infoPanel.posY;
                    }
                    int i3 = 0;
                    while (i3 < LevelScene.slotWidgets.length) {
                        if (i3 == 2) {
                        	LevelScene.slotWidgets[2].wanderAround(LevelScene.slotWidgets[2].spawnX, 50);
                        }
                        if (i3 == 3) {
                        	LevelScene.slotWidgets[3].wanderAround(LevelScene.slotWidgets[3].spawnX, 50);
                        }
                        else {
                        	LevelScene.slotWidgets[i3].wanderAround(LevelScene.slotWidgets[i3].spawnX, 5);
                        }
                        i3++;
                    }
                    LevelScene.timerWidget.wanderAround(LevelScene.timerWidget.spawnX, 5);
                    LevelScene.leftBubble.wanderAround(LevelScene.leftBubble.spawnX, 5);
                    // Every 250th frame targetWidget casts spell 1 with a BuffEntry naming itself,
                    // and World.addSpell is given sprites as its list.
                    if (Game.frameCount % 250 == 0) {
                        GameEntity caster = LevelScene.targetWidget;
                        ItemList list = new ItemList("add_eff_spec");
                        list.add(new BuffEntry(caster.objectId, caster.objectKind));
                        World.addSpell(new Spell(1, null, caster, (short)100, list, -1, -1), this.sprites);
                    }
                    // Every 50th frame a randomBetween(2, 8) count of points is scattered around
                    // leftBubble, offset -200 + randomUpTo(400) across and -50 + randomUpTo(100)
                    // down. Each gets a delay of randomBetween(0, 40) ticks.
                    if (Game.frameCount % 50 == 0) {
                        int i5 = MathUtil.randomBetween(2, 8);
                        int i6 = 0;
                        while (i6 < i5) {
                            Sprite obj6 = new Sprite();
                            obj6.x = LevelScene.leftBubble.posX - 200 + MathUtil.randomUpTo(400);
                            obj6.y = LevelScene.leftBubble.posY - 50 + MathUtil.randomUpTo(100);
                            obj6.colorIndex = MathUtil.randomBetween(0, 40);
                            this.effects.add(obj6);
                            i6++;
                        }
                    }
                    if (this.effects.size() > 0) {
                        int i8 = 0;
                        while (i8 < this.effects.size()) {
                            Sprite obj7 = (Sprite) this.effects.get(i8);
                            obj7.age++;
                            if (obj7.age > obj7.colorIndex) {
                                World.playEffect(155, 0, obj7.x, obj7.y, 0, 0);
                                this.effects.remove(obj7);
                            }
                            i8++;
                        }
                    }
                    // Scripted dialogue sequence, advanced one step per shown bubble
                    if (this.stepIndex == 0) {
                        String s2 = Strings.dialogLines[0][0];
                        Game.dialog.showText(s2, LevelScene.footerPanel, true);
                        this.stepIndex = 1;
                    }
                    // From here each step sets pendingChat on the next speaker and re-sets it
                    // every tick until that speaker's nameBubble exists, then advances. The
                    // following step waits for that bubble to be null again, so lines play one
                    // after another.
                    if (this.stepIndex == 1 && Game.dialog.complete) {
                    	LevelScene.slotWidgets[2].autoTarget = true;
                    	LevelScene.slotWidgets[3].autoTarget = true;
                        String s3 = Strings.dialogLines[0][1];
                        LevelScene.heroWidget.pendingChat = s3;
                        if (LevelScene.heroWidget.nameBubble != null) {
                            this.stepIndex = 2;
                        }
                    }
                    if (this.stepIndex == 2 && LevelScene.heroWidget.nameBubble == null) {
                        String s4 = Strings.dialogLines[0][2];
                        LevelScene.goalWidget.pendingChat = s4;
                        if (LevelScene.goalWidget.nameBubble != null) {
                            this.stepIndex = 3;
                            // targetWidget becomes visible in the same tick that goalWidget's
                            // bubble appears.
                            LevelScene.targetWidget.isVisible = true;
                        }
                    }
                    if (this.stepIndex == 3 && LevelScene.goalWidget.nameBubble == null) {
                        String s5 = Strings.dialogLines[0][3];
                        LevelScene.leftBubble.pendingChat = s5;
                        if (LevelScene.leftBubble.nameBubble != null) {
                            this.stepIndex = 4;
                        }
                    }
                    if (this.stepIndex == 4 && LevelScene.leftBubble.nameBubble == null) {
                        String s6 = Strings.dialogLines[0][4];
                        LevelScene.timerWidget.pendingChat = s6;
                        if (LevelScene.timerWidget.nameBubble != null) {
                            this.stepIndex = 5;
                        }
                    }
                    // slotWidgets 0 and 1 speak the same line, and infoPanel joins them in compact
                    // mode. The step advances on slotWidgets[1]'s bubble, but step 6 then waits on
                    // infoPanel's.
                    if (this.stepIndex == 5 && LevelScene.timerWidget.nameBubble == null) {
                        String s7 = Strings.dialogLines[0][5];
                        LevelScene.slotWidgets[0].pendingChat = s7;
                        if (LevelScene.slotWidgets[0].nameBubble != null) {
                        	LevelScene.slotWidgets[1].pendingChat = s7;
                            if (LevelScene.compact) {
                                LevelScene.infoPanel.pendingChat = s7;
                            }
                            if (LevelScene.slotWidgets[1].nameBubble != null) {
                                this.stepIndex = 6;
                            }
                        }
                    }
                    if (this.stepIndex == 6 && LevelScene.infoPanel.nameBubble == null) {
                        String s8 = Strings.dialogLines[0][6];
                        LevelScene.targetWidget.pendingChat = s8;
                        if (LevelScene.targetWidget.nameBubble != null) {
                            this.stepIndex = 7;
                        }
                    }
                    // Once targetWidget's last line is gone the cutscene ends; finishCutscene runs
                    // in the same tick.
                    if (this.stepIndex == 7 && LevelScene.targetWidget.nameBubble == null) {
                        this.finishCutscene();
                    }
                    // In compact mode infoPanel walks toward boardWidth + 110, which is 806, every
                    // tick, and only gets anchor 2 once posX equals it exactly. In non-compact
                    // mode anchor 2 is set every tick.
                    if (LevelScene.compact) {
                        LevelScene.infoPanel.targetX = this.boardWidth + 110;
                        LevelScene.infoPanel.updatePosition();
                        if (LevelScene.infoPanel.posX != this.boardWidth + 110) {
                            break;
                        }
                    }
                    LevelScene.infoPanel.setAnchor(2);
                    break;
                // Mode 1 keeps the camera fixed at boardRight - 100, boardBottom, which is 700,
                // 272. Steps 0 to 8 pass dialogLines[1] entries 0 to 8 through the cast with the
                // same set-then-wait pattern.
                case 1:
                    LevelScene.cameraX = this.boardRight - 100;
                    LevelScene.cameraY = this.boardBottom;
                    if (this.stepIndex == 0) {
                        String s9 = Strings.dialogLines[1][0];
                        LevelScene.rightWidget.pendingChat = s9;
                        if (LevelScene.rightWidget.nameBubble != null) {
                            this.stepIndex = 1;
                        }
                    }
                    if (this.stepIndex == 1 && LevelScene.rightWidget.nameBubble == null) {
                        String s10 = Strings.dialogLines[1][1];
                        LevelScene.targetWidget.pendingChat = s10;
                        if (LevelScene.targetWidget.nameBubble != null) {
                            this.stepIndex = 2;
                        }
                    }
                    if (this.stepIndex == 2 && LevelScene.targetWidget.nameBubble == null) {
                        String s11 = Strings.dialogLines[1][2];
                        LevelScene.timerWidget.pendingChat = s11;
                        if (LevelScene.timerWidget.nameBubble != null) {
                            this.stepIndex = 3;
                        }
                    }
                    if (this.stepIndex == 3 && LevelScene.timerWidget.nameBubble == null) {
                        String s12 = Strings.dialogLines[1][3];
                        LevelScene.goalWidget.pendingChat = s12;
                        if (LevelScene.goalWidget.nameBubble != null) {
                            this.stepIndex = 4;
                        }
                    }
                    if (this.stepIndex == 4 && LevelScene.goalWidget.nameBubble == null) {
                        String s13 = Strings.dialogLines[1][4];
                        LevelScene.bonusWidget.pendingChat = s13;
                        if (LevelScene.bonusWidget.nameBubble != null) {
                            this.stepIndex = 5;
                        }
                    }
                    if (this.stepIndex == 5 && LevelScene.bonusWidget.nameBubble == null) {
                        String s14 = Strings.dialogLines[1][5];
                        LevelScene.heroWidget.pendingChat = s14;
                        if (LevelScene.heroWidget.nameBubble != null) {
                            this.stepIndex = 6;
                        }
                    }
                    if (this.stepIndex == 6 && LevelScene.heroWidget.nameBubble == null) {
                        String s15 = Strings.dialogLines[1][6];
                        LevelScene.goalWidget.pendingChat = s15;
                        if (LevelScene.goalWidget.nameBubble != null) {
                            this.stepIndex = 7;
                        }
                    }
                    // Step 7 chains three speakers. rightWidget gets entry 7. bonusWidget gets
                    // entry 8 once rightWidget's bubble exists, and infoPanel repeats entry 8 once
                    // bonusWidget's bubble exists, which advances to step 8.
                    if (this.stepIndex == 7 && LevelScene.goalWidget.nameBubble == null) {
                        String s16 = Strings.dialogLines[1][7];
                        String s2 = Strings.dialogLines[1][8];
                        LevelScene.rightWidget.pendingChat = s16;
                        if (LevelScene.rightWidget.nameBubble != null) {
                            LevelScene.bonusWidget.pendingChat = s2;
                        }
                        if (LevelScene.bonusWidget.nameBubble != null) {
                            LevelScene.infoPanel.pendingChat = s2;
                            this.stepIndex = 8;
                        }
                    }
                    if (this.stepIndex == 8 && LevelScene.infoPanel.nameBubble == null) {
                        this.finishCutscene();
                    }
                    break;
                default:
                    break;
            }
            leftMenu.refresh();
            Game.particles.tick();
        }
        catch (Exception err) {
        	err.printStackTrace();
        }
    }

    /**
     * Draws every in-view item of map layer n. currentLayerItem is left pointing at the last item
     * examined, and drawOverlay overwrites it before reading it.
     */
    private static void drawLayer(ScaledGraphics g, int n) {
        int i = 0;
        while (i < MapStore.layers[n].size()) {
            if ((currentLayerItem = (MapSprite)MapStore.layers[n].get(i)).isInView()) {
                currentLayerItem.drawOverlay(g);
            }
            i++;
        }
    }

    /**
     * Fills the screen with one colour, and while loading shows only message. Otherwise it offsets
     * by leftMenu's position and paints the background, layers 0 to 2, particles, layer 3, the
     * effects group, actors merged with layer 4, the enemies group, and then bubbles and floating
     * text on top.
     */
    public final void drawOverlay(ScaledGraphics g) {
        try {
        	g.setColor(-15463396);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            if(LevelScene.loading) {
            	Fonts.mediumFont.drawText(g, message, GameCanvas.halfWidth, GameCanvas.halfHeight, 2);
            	if(Game.dialog != null) {
            		Game.dialog.visible = false;
            	}
            	return;
            }
            if(Game.dialog != null) {
            	Game.dialog.visible = true;
            }
            g.translate(-LevelScene.leftMenu.offsetX, -LevelScene.leftMenu.offsetY);
            SceneBackground.paintFront(g);
            for (int n2 = 0; n2 < 3; n2++) {
            	drawLayer(g, n2);
            }
            Game.particles.renderLayer(g, false);
        	Game.particles.renderAll(g);
        	drawLayer(g, 3);
        	SpriteGroups.effects.draw(g);
            try {
                this.loopIndex = 0;
                this.sliceIndex = 0;
                // Both sentinels sit at posY 10000, so whichever list runs out first loses the
                // depth test. Once the actors are used up, layer items drain; once the layer-4
                // items are used up, every remaining actor passes.
                this.heroSprite.posY = 10000;
                LevelScene.sentinelLayer.posY = 10000;
                // Draw entities and layer 4 items interleaved by depth
                while ((this.loopIndex) < this.sprites.size() || (this.sliceIndex) < MapStore.layers[4].size()) {
                	this.focusTarget = this.heroSprite;
                	LevelScene.currentLayerItem = LevelScene.sentinelLayer;
                    if ((this.loopIndex) < this.sprites.size()) {
                    	this.focusTarget = (GameEntity)this.sprites.get(this.loopIndex);
                    }
                    if ((this.sliceIndex) < MapStore.layers[4].size()) {
                    	LevelScene.currentLayerItem = (MapSprite)MapStore.layers[4].get(this.sliceIndex);
                    }
                    // An actor is drawn before the current layer item when its posY is below the
                    // item's posY plus tileSize. For example, with tileSize 24, an actor at 200
                    // beats an item at 180 because 200 < 204, while an actor at 210 waits until
                    // the item is drawn.
                    if (LevelScene.currentLayerItem == null || this.focusTarget.posY < LevelScene.currentLayerItem.posY + MapStore.tileSize) {
                    	if (this.focusTarget.isVisible) {
                    		this.focusTarget.drawBack(g);
                    		this.focusTarget.draw(g);
                    		this.focusTarget.drawFront(g);
                        }
                        ++this.loopIndex;
                        // Only a null entry in layer 4 reaches the lines below, and sliceIndex
                        // then moves past it together with the actor.
                        if (LevelScene.currentLayerItem != null) {
                            continue;
                        }
                        ++this.sliceIndex;
                    }
                    else {
                    	// Off-screen items are skipped but still consumed, so the merge keeps
                    	// moving.
                    	if (LevelScene.currentLayerItem.isInView()) {
                            LevelScene.currentLayerItem.drawOverlay(g);
                        }
                        ++this.sliceIndex;
                    }
                }
            }
            catch (Exception err) {
            	err.printStackTrace();
            }
            // Drawn between the two passes, so bubbles end up above the enemies group.
            SpriteGroups.enemies.draw(g);
            try {
                this.loopIndex = 0;
                this.sliceIndex = 0;
                this.heroSprite.posY = 10000;
                LevelScene.sentinelLayer.posY = 10000;
                // Same depth walk, drawing the speech and floating text on top
                while ((this.loopIndex) < this.sprites.size() || (this.sliceIndex) < MapStore.layers[4].size()) {
                	this.focusTarget = this.heroSprite;
                	LevelScene.currentLayerItem = LevelScene.sentinelLayer;
                    if ((this.loopIndex) < this.sprites.size()) {
                    	this.focusTarget = (GameEntity)this.sprites.get(this.loopIndex);
                    }
                    if ((this.sliceIndex) < MapStore.layers[4].size()) {
                    	LevelScene.currentLayerItem = (MapSprite)MapStore.layers[4].get(this.sliceIndex);
                    }
                    if (LevelScene.currentLayerItem == null || this.focusTarget.posY < LevelScene.currentLayerItem.posY + MapStore.tileSize) {
                    	if (this.focusTarget.nameBubble != null && this.focusTarget.nameBubble.content != null) {
                    		this.focusTarget.nameBubble.draw(g);
                        }
                        if (this.focusTarget.floatingText != null && this.focusTarget.floatingText.content != null) {
                            this.focusTarget.floatingText.draw(g);
                        }
                        ++this.loopIndex;
                        if (LevelScene.currentLayerItem != null) {
                            continue;
                        }
                        ++this.sliceIndex;
                    }
                    else {
                        // Layer items draw nothing in this pass; the walk only keeps bubbles in
                        // the same order as the bodies.
                        ++this.sliceIndex;
                    }
                }
            }
            catch (Exception err) {
            	err.printStackTrace();
            }
            Game.drawScreen(g);
            super.drawOverlay(g);
        }
        catch (Exception err) {
          	err.printStackTrace();
        }
    }
    
    /**
     * Drops every static reference and zeroes the flags and counters. enterLevel rebuilds the
     * cast, but board and sentinelLayer come back only through cinitclone.
     */
    public static void clears() {
        LevelScene.footerPanel = null;
        infoPanel = null;
        leftBubble = null;
        heroWidget = null;
        timerWidget = null;
        rightWidget = null;
        goalWidget = null;
        targetWidget = null;
        bonusWidget = null;
        slotWidgets = null;
        mirrored = false;
        loading = false;
        compact = false;
        board = null;
        cameraX = 0;
        cameraY = 0;
        currentMode = 0;
        sceneId = 0;
        savedData = null;
        savedMeta = null;
        savedSlot = 0;
        currentLayerItem = null;
        sentinelLayer = null;
    }
}
