/*
 * Runs a scripted character-creation scene in two stages. Stage 0 plays a short cart scene. Stage
 * 1 loads a second map where four candidate slots stand between two guards; the player browses
 * them, names one and fights as it, and the scene ends with a call to finishTutorial. Most actors
 * and flags live in static fields shared with every instance, while stage, phase and subStep form
 * a per-frame state machine that tick() advances and renderOverlay() draws from. show() must run
 * first, since it builds the stage-0 actors and the name field. onMove, handleInput and handleDrag
 * feed player choices into the flags that tick reads.
 */
package unnamed;

import com.team.sttt.Config;

/**
 * Sets the inherited activeOption, leftOption and rightOption fields to choose which MenuItems are
 * offered at each point of the scene.
 */
public final class CreateCharScreen extends GameScreen3 {

    /**
     * Anchor passed to every tutorialHandler.show call; it gets -1 for every sprite and is set
     * frozen on each tick.
     */
    private static DialogScreen headerPanel;

    /**
     * Rebuilt by buildActors for each stage, so these refer to the current scene's actors only.
     */
    private static Monster hero;
    private static Monster partner;
    /**
     * Guards exist only in stage 1; they are hidden until phase 1 reveals them.
     */
    private static Monster frontGuard;
    private static Monster backGuard;

    /**
     * Four candidates in stage 1. Indexes 0 and 1 start on the left with pkType 3, and indexes 2
     * and 3 start on the right with pkType 4; selected indexes into this array.
     */
    private static DialogScreen[] slots;
    /**
     * Exists only in stage 0 and is removed from the entity list once it reaches the right edge of
     * the view in phase 3.
     */
    private static Monster2 cart;
    /**
     * Scratch reference for the entity side of the two depth-merge loops in renderOverlay.
     */
    private Character current;
    private String message;
    /**
     * When false, tick pins the camera at 0,0 instead of following an actor or point.
     */
    private static boolean showView;
    /**
     * 0 for the cart scene, 1 for the second map; phase is the step within a stage and subStep is
     * a frame or step counter within a phase.
     */
    private int stage;
    private int phase;
    private int subStep;
    /**
     * Position in updateChatter's four-step exchange between the guards.
     */
    private int idleStep;
    /**
     * True while the player browses slots with direction keys or touches.
     */
    private static boolean inSelect;
    /**
     * While true, renderOverlay draws only message centred on a plain fill and hides the tutorial
     * text.
     */
    private static boolean fadeOut;
    /**
     * True while the name field with OK and Back is shown.
     */
    private static boolean menuOpen;
    /**
     * Set by resetTimer; from then on the created player takes input and is ticked.
     */
    private static boolean inBattle;
    /**
     * Set by show and cleared at the end of stage 1 phase 6, so the exit block there runs once per
     * show.
     */
    public static boolean exitPending;
    /**
     * Is -1 until stage 1 phase 3 picks a random slot; afterwards it stays in 0..3.
     */
    private int selected;
    /**
     * Commands 0, 1 and 2 given to these items arrive in onMove: open naming, create the
     * character, and go back to browsing.
     */
    private MenuItem optionFirst;
    public MenuItem optionSecond;
    public MenuItem optionThird;
    /**
     * Frame counter for the hero's line in stage 0 phase 1.
     */
    private static int frameTicks;
    /**
     * Records that skills were reloaded after the server's class matched the chosen slot; onMove
     * command 1 clears it when it asks for a class change.
     */
    private boolean moved;
    /**
     * Ticked every frame but drawn and given drag input only during battle.
     */
    private static PaintInfoGameScreen effects;
    public static TextField nameField;
    /**
     * Cursors into the entity list and map layer 4 for the merges in renderOverlay.
     */
    private int listIndex;
    private int effectIndex;
    /**
     * Used as current once every entity has been visited; its posY of 10000 lets remaining map
     * objects above that y be drawn next.
     */
    private Character sentinel;
    /**
     * Scratch reference for the map-object side of the merges and for paintLayer.
     */
    private static MapObject currentEffect;
    /**
     * Counterpart of sentinel used once layer 4 is exhausted; its posY of 10000 lets remaining
     * entities be drawn.
     */
    private static MapObject sentinelEffect;
    /**
     * Camera point followed in stage 1 outside the battle-specific cases in tick; it is set from
     * the home, fight and left points below.
     */
    private int drawX;
    private int drawY;
    /**
     * Preset camera points computed in buildActors(1) from the header and hero positions.
     */
    private int homeX;
    private int homeY;
    private int fightX;
    private int fightY;
    private int leftX;
    private int leftY;
    /**
     * Earliest frame time for the next idle slot line; setLabel and phase 5 push it 3 to 5 s
     * ahead.
     */
    private long nextChatTime;
    /**
     * The slot the player must defeat in battle; it is chosen in stage 1 phase 3 from selected and
     * kept in focus.
     */
    private Character target;
    /**
     * Despite its name, this times new wander targets for frontGuard in moveIdleActors;
     * nextBobGuard does the same for backGuard.
     */
    private long nextBobHero;
    private long nextBobGuard;
    /**
     * When this time passes in phase 3, scheduleNext runs again.
     */
    private long nextShuffleTime;
    /**
     * Last slot given an idle line, so the same slot does not speak twice in a row.
     */
    private int lastIndex;
    /**
     * Four sprite ids from pickShuffledSlots, passed as the last setSprites argument of each slot.
     */
    private short[] slotOrder;
    /**
     * Pools of three distinct values for the slots' last sprite; slotsA feeds slots 1 and 2, and
     * slotsB feeds slots 0 and 3.
     */
    private static short[] slotsA;
    private static short[] slotsB;

    static {
        Static.regClass(56);
        // Sets the static defaults at class load; clears() nulls some of them, so cinitclone must
        // run again before the screen is reused.
        cinitclone();
    }

    /**
     * selected starts at -1 so scheduleNext and the select branch treat no slot as chosen;
     * sentinel is per instance because renderOverlay writes its posY.
     */
    public CreateCharScreen() {
        moved = false;
        selected = -1;
        sentinel = new Character();
        message = "";
    }

	/**
	 * Resets the static flags and recreates effects, sentinelEffect and both sprite pools.
	 * clears() sets those four to null, and tick, renderOverlay and pickShuffledSlots dereference
	 * them.
	 */
	public static void cinitclone() {
    	showView = false;
    	inSelect = false;
    	fadeOut = false;
    	menuOpen = false;
    	inBattle = false;
    	exitPending = false;
    	frameTicks = 0;
    	effects = new PaintInfoGameScreen();
    	sentinelEffect = new MapObject();
    	slotsA = new short[]{1, 45, 54};
    	slotsB = new short[]{2, 46, 55};
	}
	
    /**
     * Restarts the scene from stage 0 phase 0 whatever state a previous run left behind.
     */
    public final void show() {
        super.show();
        target = null;
        // Drops actors from any earlier run, since buildActors only adds to the list.
        GameScreen4.entities.clear();
        if (GameScreen.tutorialHandler != null) {
            GameScreen.tutorialHandler.close();
        }
        // Arms the one-shot exit block in stage 1 phase 6.
        exitPending = true;
        fadeOut = false;
        inSelect = false;
        showView = true;
        menuOpen = false;
        inBattle = false;
        GameScreen4.setFocus(null);
        GameScreen.resetInput();
        stage = 0;
        subStep = 0;
        phase = 0;
        idleStep = 0;
        frameTicks = 0;
        buildActors(stage);
        // Centres a 70 px field horizontally, 25 px above the bottom; with halfWidth 120 it spans
        // x 85 to 155.
        int fieldX = Config.halfWidth - 35;
        int fieldY = Config.screenHeight - 25;
        String hint = Constants.nameHint;
        int fieldWidth = 70;
        nameField = new TextField(hint, fieldX, fieldY, fieldWidth);
        // The field starts out holding the hint text itself, so a non-empty name is present even
        // before the player types.
        nameField.setText(hint);
        if (!GameScreen.canUsePointer()) {
            nameField.handlePointer();
        }

        optionFirst = new MenuItem(Constants.labelNext, 0, this);
        optionSecond = new MenuItem(Constants.labelOk, 1, this);
        optionThird = new MenuItem(Constants.labelBack, 2, this);
        // No soft key is offered until stage 1 phase 3 assigns one.
        activeOption = null;
        leftOption = null;
        rightOption = null;
    }

    /**
     * sceneIndex 0 builds the header, hero, partner and cart for the cart scene. Any other value
     * builds the stage-1 cast, the four slots and the camera points. Positions are tile counts
     * times tileSize plus pixel offsets, every actor is appended to GameScreen4.entities, and
     * every actor is marked scripted.
     */
    private void buildActors(int sceneIndex) {
        int index;
        if (sceneIndex == 0) {
            // Places the header at tile (26,18), offset 5 px right and 5 px up.
            headerPanel = new DialogScreen(0, "", (byte) 0, (byte) 0, 26 * GameMap.tileSize + 5, 18 * GameMap.tileSize - 5);
            headerPanel.setSprites((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
            GameScreen4.entities.add(headerPanel);
            hero = new Monster(2, 1, (byte) 1, (byte) 0, (short) 0, Constants.actorNames[0], (byte) -1, "",
                    null, "", null, 28 * GameMap.tileSize, 19 * GameMap.tileSize, false);
            hero.setSprites((short) 0, (short) 20, (short) 33, (short) 21, (short) 19, (short) 131);
            hero.hasWeapon = false;
            // The hero uses the same sprites and attack data in both scenes, but it moves at speed
            // 3 here and 6 in stage 1.
            hero.attackData = new SkillData((short) 0, 20);
            hero.speed = 3;
            GameScreen4.entities.add(hero);
            partner = new Monster(12, 2, (byte) 2, (byte) 0, (short) 0, Constants.actorNames[1], (byte) -1, "12,3",
                    null, "", null, 31 * GameMap.tileSize, 15 * GameMap.tileSize, false);
            partner.setFacing(2);
            GameScreen4.entities.add(partner);
           // The cart starts at tile (33,19), to the right of the hero, which walks toward it in
           // phase 1.
           cart = Monster2.create( 3, (short) 9, 33 * GameMap.tileSize, 19 * GameMap.tileSize, 5, 10, (byte) -1, (short) 1, (byte) -2);
            GameScreen4.entities.add(cart);
            headerPanel.scripted = true;
            hero.scripted = true;
            partner.scripted = true;
            cart.scripted = true;
        } else {
            // Stage-1 header at tile (20,14) plus 10 px down; the left, home and fight camera
            // points below derive from it.
            headerPanel = new DialogScreen(0, "", (byte) 0, (byte) 0, 20 * GameMap.tileSize, 14 * GameMap.tileSize + 10);
            headerPanel.setSprites((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
            GameScreen4.entities.add(headerPanel);
            hero = new Monster(0, 2, (byte) 1, (byte) 0, (short) 0, Constants.actorNames[0], (byte) -1, "",
                    null, "", null, 24 * GameMap.tileSize + GameMap.tileSize / 2 - 5, 15 * GameMap.tileSize, false);
            hero.setFacing(0);
            hero.setSprites((short) 0, (short) 20, (short) 33, (short) 21, (short) 19, (short) 131);
            hero.hasWeapon = false;
            hero.attackData = new SkillData((short) 0, 20);
            hero.speed = 6;
            GameScreen4.entities.add(hero);
            partner = new Monster(12, 3, (byte) 2, (byte) 3, (short) 0, Constants.actorNames[1], (byte) -1, "12,3",
                    null, "", null, 25 * GameMap.tileSize + GameMap.tileSize / 2 + 5, 15 * GameMap.tileSize, false);
            partner.setFacing(2);
            GameScreen4.entities.add(partner);
            // frontGuard starts hidden at tile 7.5 and walks to tile 22.5 in phase 1; backGuard
            // does the same from 42.5 to 27.5.
            frontGuard = new Monster(0, 4, (byte) 1, (byte) 0, (short) 0, Constants.actorNames[2], (byte) -1, "",
                    null, "", null, 7 * GameMap.tileSize + GameMap.tileSize / 2, 19 * GameMap.tileSize, false);
            frontGuard.setFacing(0);
            frontGuard.setSprites((short)322, (short) 32, (short) 33, (short) 35, (short) 31, (short) 30);
            frontGuard.isVisible = false;
            frontGuard.attackData = new SkillData((short) 0, 20);
            frontGuard.speed = 6;
            GameScreen4.entities.add(frontGuard);
            backGuard = new Monster(0, 5, (byte) 1, (byte) 0, (short) 0, Constants.actorNames[3], (byte) -1, "",
                    null, "", null, 42 * GameMap.tileSize + GameMap.tileSize / 2, 19 * GameMap.tileSize, false);
            backGuard.setFacing(2);
            backGuard.setSprites((short)323, (short) 38, (short) 39, (short) 41, (short) 37, (short) 36);
            backGuard.isVisible = false;
            backGuard.attackData = new SkillData((short) 2, 20);
            backGuard.speed = 6;
            GameScreen4.entities.add(backGuard);
            slots = new DialogScreen[4];
            // The sprite ids are drawn before the slots are built, because each slot takes one as
            // its last setSprites argument.
            slotOrder = pickShuffledSlots();
            // Slots 0 and 1 start off to the left at tiles 1.5 and 3.5 facing 0; slots 2 and 3
            // start at 46.5 and 48.5 facing 2. Phase 1 walks them to 19.5, 21.5, 28.5 and 30.5.
            slots[0] = new DialogScreen(7, "", (byte) 2, (byte) 0, 1 * GameMap.tileSize + GameMap.tileSize / 2, 22 * GameMap.tileSize);
            slots[0].setSprites((short) 0, (short) 57, (short) 49, (short) 52, (short) 56, slotOrder[0]);
            slots[0].setFacing(0);
            slots[0].attackData = new SkillData((short) 1, 100);
            GameScreen4.entities.add(slots[0]);
            slots[1] = new DialogScreen(6, "", (byte) 1, (byte) 0, 3 * GameMap.tileSize + GameMap.tileSize / 2, 22 * GameMap.tileSize);
            slots[1].setSprites((short) 0, (short) 57, (short) 49, (short) 50, (short) 56, slotOrder[1]);
            slots[1].setFacing(0);
            slots[1].attackData = new SkillData((short) 0, 20);
            GameScreen4.entities.add(slots[1]);
            slots[2] = new DialogScreen(8, "", (byte) 3, (byte) 0, 46 * GameMap.tileSize + GameMap.tileSize / 2, 22 * GameMap.tileSize);
            slots[2].setSprites((short) 0, (short) 183, (short) 178, (short) 59, (short) 182, slotOrder[2]);
            slots[2].setFacing(2);
            slots[2].attackData = new SkillData((short) 2, 20);
            GameScreen4.entities.add(slots[2]);
            slots[3] = new DialogScreen(9, "", (byte) 4, (byte) 0, 48 * GameMap.tileSize + GameMap.tileSize / 2, 22 * GameMap.tileSize);
            slots[3].setSprites((short) 0, (short) 183, (short) 178, (short) 61, (short) 182, slotOrder[3]);
            slots[3].setFacing(2);
            slots[3].attackData = new SkillData((short) 3, 100);
            GameScreen4.entities.add(slots[3]);

            // Every slot starts hidden, unable to attack, at 150 hp, with pkType split by side: 3
            // for the left pair and 4 for the right pair.
            for (index = 0; index < slots.length; ++index) {
                slots[index].isVisible = false;
                slots[index].canAttack = false;
                slots[index].maxHpBase = slots[index].hp = 150;
                if(index < 2){
                    slots[index].pkType = 3;
                }else{
                    slots[index].pkType = 4;
                }
                slots[index].scripted = true;
            }

            headerPanel.scripted = true;
            hero.scripted = true;
            partner.scripted = true;
            frontGuard.scripted = true;
            backGuard.scripted = true;
            // The guards get 2000 hp, much more than the slots' 150, so they last through the
            // battle until the hero attacks them in phase 4.
            frontGuard.maxHpBase = frontGuard.hp =  2000;
            backGuard.maxHpBase = backGuard.hp =  2000;

            // Example: with the header at (320,234) the left point is (340,204) and the home point
            // is (340,194); the fight point is 16 px right of and 50 px below the hero.
            leftX = headerPanel.posX + 20;
            leftY = headerPanel.posY - 30;
            homeX = headerPanel.posX + 20;
            homeY = headerPanel.posY - 40;
            fightX = hero.posX + 16;
            fightY = hero.posY + 50;
        }
    }

    /**
     * Handles the three MenuItem commands and then always forwards to the base class.
     */
    public final void onMove(int command, int arg) {
        switch (command) {
            case 0:
                GameScreen.closeDialog("CreateChar commandPointer 0");
                if (GameScreen.currentScreen == this) {
                    activeOption = null;
                    // Browsing ends but menuOpen stays false; tick's phase 3 opens the name menu
                    // only after the tutorial text shown here is dismissed.
                    inSelect = false;
                    GameScreen.tutorialHandler.show(Constants.tutorialTexts[7], headerPanel, true);
                    if (nameField != null) {
                        nameField.activate();
                    }

                    drawX = homeX;
                    drawY = homeY;
                }
                break;
            case 1:
                // Acts only on a non-empty name. The lowercased name and the selected slot's
                // classId go to createCharacter.
                if (nameField != null && nameField.getText().length() > 0) {
                    GameScreen.connectToServer();
                    if (nameField != null) {
                        nameField.editable = false;
                        ActionDispatcher.getInstance().createCharacter(nameField.getText().toLowerCase(), slots[this.selected].classId);
                    }

                    // When the server's current class differs, moved is cleared so the battle
                    // branch reloads skills once currentClassId catches up.
                    if (ActionDispatcher.currentClassId != slots[this.selected].classId) {
                        moved = false;
                        ActionDispatcher.getInstance().selectClass(slots[this.selected].classId);
                    }

                    GameScreen.showTextDialog(Constants.creatingText, false);
                }
                break;
            case 2:
                // Back returns to browsing and re-announces the selected slot with depth 5.
                menuOpen = false;
                inSelect = true;
                GameScreen.tutorialHandler.show(Constants.tutorialTexts[6], headerPanel, true);
                setLabel(this.selected, Constants.slotIntroLines[this.selected], 5);
                drawX = fightX;
                drawY = fightY;
                break;
            default:
                break;
        }

        super.onMove(command, arg);
    }

    /**
     * Switches to battle. It creates the player at tile (10,18) with the typed name and the
     * selected slot's look and class, and gives it 1000 hp. The slot itself is taken out of the
     * scene; marking it dying lets phase 5's all-dying check pass for it.
     */
    public final void resetTimer() {
        leftOption = null;
        rightOption = null;
        activeOption = null;
        inSelect = false;
        menuOpen = false;
        inBattle = true;
        GameScreen4.myPlayer = new PlayerCharacter(1, "", (byte) 0, (byte) 0, 10 * GameMap.tileSize, 18 * GameMap.tileSize);
        Character.copyAppearance(nameField.getText().toLowerCase(), GameScreen4.myPlayer, slots[this.selected]);
        GameScreen4.myPlayer.classId = slots[this.selected].classId;
        GameScreen4.myPlayer.maxHpBase = GameScreen4.myPlayer.hp = 1000;
        GameScreen4.removeEntity(slots[this.selected]);
        slots[this.selected].isDying = true;
        GameScreen4.entities.add(GameScreen4.myPlayer);
    }

    /**
     * Draws every object in one map layer whose getBarOffset() is true, using the static
     * currentEffect as scratch.
     */
    private static void paintLayer(GraphicsWrapper graphics, int layer) {
        for (int index = 0; index < GameMap.itemLists[layer].size(); ++index) {
        	currentEffect = (MapObject) GameMap.itemLists[layer].get(index);
            if (currentEffect.getBarOffset()) {
            	currentEffect.renderOverlay(graphics);
            }
        }

    }

    /**
     * Draws a frame. The whole screen is filled first, and while fadeOut is set only the message
     * is drawn. Otherwise the world is drawn in camera space from background to bubbles, then the
     * selection pointer, the name field and the base-class overlay.
     */
    public final void renderOverlay(GraphicsWrapper graphics) {
        try {
            graphics.setColor(0xFF140C1C);
            graphics.fillRect(0, 0, Config.screenWidth, Config.screenHeight);

            if (fadeOut) {
                Font.normal.drawString(graphics, message, Config.halfWidth, Config.halfHeight, 2);
                if (GameScreen.tutorialHandler != null) {
                    GameScreen.tutorialHandler.visible = false;
                }

                return;
            }

            if (GameScreen.tutorialHandler != null) {
                GameScreen.tutorialHandler.visible = true;
            }

            // World coordinates are shifted by the camera so that actors are placed by their map
            // positions.
            graphics.translate(-GameScreen3.Camera.x, -GameScreen3.Camera.y);
            BackgroundScene.paintScene(graphics);
            paintLayer(graphics, 0);
            paintLayer(graphics, 1);
            paintLayer(graphics, 2);
            GameScreen.infoPanel.drawLayer(graphics, false);
            GameScreen.infoPanel.draw(graphics);
            paintLayer(graphics, 3);
            EntityGroup.playerShots.paint(graphics);

            // Entities and layer-4 map objects are drawn interleaved by their y position.
            try {
                // Merges the entity list with layer 4 by y. An entity is drawn first when its posY
                // is less than the object's posY plus tileSize. With tileSize 16 and an object at
                // y 100, an entity at y 110 is drawn before the object and one at y 120 after it.
                listIndex = effectIndex = 0;
                sentinel.posY = 10000;
                sentinelEffect.posY = 10000;

                while (listIndex < GameScreen4.entities.size() || effectIndex < GameMap.itemLists[4].size()) {
                	current = sentinel;
                	currentEffect = sentinelEffect;
                    if (listIndex < GameScreen4.entities.size()) {
                        current = (Character) GameScreen4.entities.get(listIndex);
                    }

                    if (effectIndex < GameMap.itemLists[4].size()) {
                    	currentEffect = (MapObject) GameMap.itemLists[4].get(effectIndex);
                    }

                    // A null layer-4 entry advances both cursors, so it is skipped along with the
                    // entity drawn in that pass.
                    if (currentEffect == null || current.posY < currentEffect.posY + GameMap.tileSize) {
                        if (current.isVisible) {
                            current.renderAbove(graphics);
                            current.renderOverlay(graphics);
                            current.renderBelow(graphics);
                        }

                        ++listIndex;
                        if (currentEffect == null) {
                            ++effectIndex;
                        }
                        continue;
                    }

                    if (currentEffect.getBarOffset()) {
                    	currentEffect.renderOverlay(graphics);
                    }

                    ++effectIndex;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            EntityGroup.enemyGroup.paint(graphics);
            EntityGroup.effects.paint(graphics);

            // Speech bubbles go on top, in the same order.
            try {
                // The same merge repeated for bubbles, so speech text appears over every sprite.
                listIndex = effectIndex = 0;
                sentinel.posY = 10000;
                sentinelEffect.posY = 10000;

                while (listIndex < GameScreen4.entities.size() || effectIndex < GameMap.itemLists[4].size()) {
                	current = sentinel;
                    currentEffect = sentinelEffect;
                    if (listIndex < GameScreen4.entities.size()) {
                    	current = (Character) GameScreen4.entities.get(listIndex);
                    }

                    if (effectIndex < GameMap.itemLists[4].size()) {
                    	currentEffect = (MapObject) GameMap.itemLists[4].get(effectIndex);
                    }

                    if (currentEffect == null || current.posY < currentEffect.posY + GameMap.tileSize) {
                        if (current.bubble != null && current.bubble.content != null) {
                            current.bubble.paint(graphics);
                        }

                        if (current.nameBubble != null && current.nameBubble.content != null) {
                            current.nameBubble.paint(graphics);
                        }

                        ++listIndex;
                        if (currentEffect == null) {
                            ++effectIndex;
                        }
                        continue;
                    }

                    ++effectIndex;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (inBattle) {
                effects.renderOverlay(graphics);
            }

            // While browsing or naming in stage 1, a bouncing icon marks the selected slot unless
            // it is speaking. frameCounter 13 gives bob 13 % 6 + 5 = 6, which draws it 34 px above
            // posY. Anchor and transform follow the slot's facing.
            if ((inSelect || menuOpen) && stage == 1 && slots[selected] != null && slots[selected].bubble == null) {
                int bob = GameScreen.frameCounter % 6 + 5;
                int anchor = slots[this.selected].facing == 0 ? 40 : 36;
                int transform = slots[this.selected].facing == 0 ? 0 : 2;
                graphics.drawRegion(HudRenderer.panelIcon, 0, 0, 15, 15, transform, slots[this.selected].posX,
                        slots[this.selected].posY - 40 + bob, anchor);
            }

            GameScreen.applyCameraClip(graphics);
            // The name field is drawn after applyCameraClip and only while the naming menu is
            // open.
            if (menuOpen) {
                nameField.paint(graphics);
            }

            // Drawn last so the base-class overlay lies over the scene.
            super.renderOverlay(graphics);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Advances the whole scene one frame. It ticks and prunes entities, sorts them, moves the
     * camera, then runs the script step for the current stage and phase.
     */
    public final void tick() {
        try {
            Character entity;
            int index;
            for (index = 0; index < GameScreen4.entities.size(); ++index) {
                entity = (Character) GameScreen4.entities.get(index);
                // An entity flagged isStatusA is counted for five frames; then isStatusB is set,
                // and the next tick removes it. For example, statusTicks 4 becomes 5 on one frame
                // and removal follows on the next.
                if (entity.isStatusA && !entity.isStatusB) {
                    ++entity.statusTicks;
                    if (entity.statusTicks >= 5) {
                        entity.isStatusB = true;
                    }
                    continue;
                }

                if (entity == null || entity.isStatusB) {
                    // The index steps back because removeAt shifts the next element into this
                    // slot.
                    GameScreen4.entities.removeAt(index);
                    --index;
                    continue;
                }

                // The main player is ticked only in battle; every other entity is ticked each
                // frame.
                if (!entity.isMainPlayer || inBattle) {
                    entity.tick();
                }

                if (entity == GameScreen4.myPlayer) {
                    entity.labelY = entity.posY + 1;
                } else {
                    entity.labelY = entity.posY;
                }
            }

            // Sorted each frame before rendering, since renderOverlay draws entities in list
            // order.
            MathUtil.sortByDepth(GameScreen4.entities);
            GameScreen.tutorialHandler.update();
            EntityGroup.updateGroups();
            effects.tick();
            // Camera target: in stage 0 it follows the partner. In stage 1 battle it follows the
            // hero from phase 4 subStep 2 on, or the player in phase 3; otherwise it follows
            // drawX/drawY. For example, phase 4 with subStep 1 still uses drawX/drawY.
            if (showView) {
                if (stage == 0) {
                    GameScreen3.Camera.follow(partner.posX - Config.halfWidth, partner.posY - Config.halfHeight);
                } else if (stage == 1) {
                    if (inBattle) {
                        if (phase > 4 || phase == 4 && subStep > 1) {
                            GameScreen3.Camera.follow(hero.posX - Config.halfWidth, hero.posY - Config.halfHeight);
                        } else if (phase == 3) {
                            GameScreen3.Camera.follow(GameScreen4.myPlayer.posX - Config.halfWidth, GameScreen4.myPlayer.posY - Config.halfHeight);
                        } else {
                            GameScreen3.Camera.follow(drawX - Config.halfWidth, drawY - Config.halfHeight);
                        }
                    } else {
                        GameScreen3.Camera.follow(drawX - Config.halfWidth, drawY - Config.halfHeight);
                    }
                }
            } else {
                GameScreen3.Camera.setPosition(0, 0);
            }

            GameScreen3.Camera.update();
            GameScreen.infoPanel.update();
            if (headerPanel != null) {
                headerPanel.frozen = true;
            }

            if (GameScreen4.myPlayer != null) {
                GameScreen4.myPlayer.isStatusC = true;
            }

            // Cart scene. In phase 0 the hero wanders near its home until tutorial text 0 is read,
            // then text 1 is shown and the hero is sent to 20 px left of the cart.
            if (stage == 0) {
                menuOpen = false;
                Character.faceEach(hero, partner);
                if (phase == 0) {
                    hero.pathTarget = null;
                    if (subStep == 0) {
                        GameScreen.tutorialHandler.show(Constants.tutorialTexts[0], headerPanel, true);
                        subStep = 1;
                    }

                    if (subStep == 1) {
                        hero.wander(hero.homeX, 15);
                        if (GameScreen.tutorialHandler.finished) {
                            GameScreen.tutorialHandler.show(Constants.tutorialTexts[1], headerPanel, true);
                            hero.targetX = cart.homeX - 20;
                            phase = 1;
                            subStep = 0;
                        }
                    }
                } else if (phase == 1) {
                    // The hero walks only after the text is dismissed. Frame 30 sets its line, and
                    // subStep moves on after frame 40 once the bubble is gone.
                    if (GameScreen.tutorialHandler.finished) {
                        hero.walkToTarget();
                        Character.faceEach(cart, hero);
                        if (subStep == 0) {
                            ++frameTicks;
                            if (frameTicks == 30) {
                                hero.bubbleText = Constants.heroLines[3];
                            }

                            if (frameTicks >= 40 && hero.bubble == null) {
                                frameTicks = 0;
                                subStep = 1;
                            }
                        }
                    }

                    // Thresholds close in on the target. With tileSize 16 and targetX 500, subStep
                    // becomes 2 past x 420 and 3 past x 452, and phase 2 starts past x 468.
                    if (subStep == 1 && hero.posX > hero.targetX - 5 * GameMap.tileSize) {
                        GameScreen.tutorialHandler.dismiss();
                        Character.faceEach(hero, cart);
                        cart.targetX = cart.homeX;
                        subStep = 2;
                    }

                    if (subStep == 2 && hero.posX > hero.targetX - 3 * GameMap.tileSize) {
                        subStep = 3;
                    }

                    if (subStep == 3 && hero.posX > hero.targetX - 2 * GameMap.tileSize) {
                        subStep = 0;
                        phase = 2;
                    }
                } else if (phase == 2) {
                    Character.faceEach(cart, hero);
                    Character.faceEach(hero, cart);
                    // The hero stops within 10 px of its target and draws its weapon; the cart
                    // stops within 5 px and is frozen.
                    if (MathUtil.abs(hero.posX - hero.targetX) > 10) {
                        hero.walkToTarget();
                    } else {
                        hero.velX = 0;
                        hero.hasWeapon = true;
                    }

                    if (MathUtil.abs(cart.posX - cart.targetX) > 5) {
                        cart.walkToTarget();
                    } else {
                        cart.velX = 0;
                        cart.frozen = true;
                    }

                    // Each time the hero is back in state 0 a new attack starts and subStep counts
                    // it; the sixth attack releases the cart and starts phase 3.
                    if (hero.state == 0) {
                        hero.attackTarget(cart, 0, 15, false);
                        ++subStep;
                        if (subStep == 6) {
                            subStep = 0;
                            cart.frozen = false;
                            phase = 3;
                        }
                    }
                } else if (phase == 3) {
                    // The cart runs at speed 8 toward the right edge of the current view. After it
                    // arrives, subStep counts frames: frame 20 sets the hero's line, frame 40 sets
                    // the partner's line and text, and frame 100 starts stage 1 behind the loading
                    // message.
                    cart.targetX = GameScreen3.Camera.x + Config.screenWidth;
                    cart.speed = 8;
                    cart.isStopped = true;
                    if (MathUtil.abs(cart.posX - cart.targetX) > 10) {
                        cart.walkToTarget();
                    } else {
                        GameScreen4.removeEntity(cart);
                        ++subStep;
                        if (subStep == 20) {
                            Character.faceEach(partner, hero);
                            hero.bubbleText = Constants.heroLines[0];
                        }

                        if (subStep == 40) {
                            partner.bubbleText = Constants.tutorialTexts[2];
                            GameScreen.tutorialHandler.show(Constants.partnerLines[0], headerPanel, true);
                        }

                        if (subStep == 100) {
                            subStep = 0;
                            stage = 1;
                            phase = 0;
                            fadeOut = true;
                            message = Constants.loadingText;
                        }
                    }
                }
            } else if (stage == 1) {
                // Keeps the battle target in focus on every stage-1 frame.
                if (target != null) {
                    GameScreen4.setFocus(target);
                }

                if (phase == 0) {
                    ++subStep;
                    // Unloads and loads the map at frame 20. The actors are built at frame 30 once
                    // infoPanel has finished loading; the count holds at 30 until then.
                    if (subStep == 20) {
                        GameScreen4.removeLoadMap();
                        GameScreen.tutorialHandler.close();
                        GameMap.resetItemLists();
                        GameScreen.infoPanel.load(32, -1, (byte) 0);
                        BackgroundScene.loadMap(10, 0);
                    }

                    if (subStep == 30) {
                        if (GameScreen.infoPanel.loading) {
                            --subStep;
                        } else {
                            buildActors(1);
                            fadeOut = false;
                        }
                    }

                    // Frames 31 to 50 pass with the new actors shown, then the camera moves to the
                    // left point and text 3 appears.
                    if (subStep > 50) {
                        subStep = 0;
                        phase = 1;
                        drawX = leftX;
                        drawY = leftY;
                        GameScreen.tutorialHandler.show(Constants.tutorialTexts[3], headerPanel, true);
                    }
                } else if (phase == 1) {
                    // Once text 3 is read, text 4 is shown and the guards and slots become
                    // visible. Each is given a target; the guards' homeX is moved there too, so
                    // later wandering centres on these spots.
                    if (subStep == 0 && GameScreen.tutorialHandler.finished) {
                        GameScreen.tutorialHandler.show(Constants.tutorialTexts[4], headerPanel, true);
                        frontGuard.isVisible = true;
                        backGuard.isVisible = true;

                        for (index = 0; index < slots.length; ++index) {
                            slots[index].isVisible = true;
                        }

                        frontGuard.targetX = 22 * GameMap.tileSize + GameMap.tileSize / 2;
                        frontGuard.homeX = frontGuard.targetX;
                        backGuard.targetX = 27 * GameMap.tileSize + GameMap.tileSize / 2;
                        backGuard.homeX = backGuard.targetX;
                        slots[0].targetX = 19 * GameMap.tileSize + GameMap.tileSize / 2;
                        slots[1].targetX = 21 * GameMap.tileSize + GameMap.tileSize / 2;
                        slots[2].targetX = 28 * GameMap.tileSize + GameMap.tileSize / 2;
                        slots[3].targetX = 30 * GameMap.tileSize + GameMap.tileSize / 2;
                        subStep = 1;
                    }

                    // Everyone walks each frame. Steps 1 to 5 alternate guard lines, and hero and
                    // partner face 2 while frontGuard speaks and 0 while backGuard speaks.
                    if (subStep > 0 && GameScreen.tutorialHandler.finished) {
                        drawX = fightX;
                        drawY = fightY;
                        frontGuard.walkToTarget();
                        backGuard.walkToTarget();

                        for (index = 0; index < slots.length; ++index) {
                            slots[index].walkToTarget();
                        }

                        if (subStep == 1) {
                            // Waits until both guards stand exactly on their targets.
                            if (frontGuard.posX == frontGuard.targetX && backGuard.posX == backGuard.targetX) {
                                frontGuard.bubbleText = Constants.frontGuardLines[0];
                                partner.setFacing(2);
                                hero.setFacing(2);
                                subStep = 2;
                            }
                        } else if (subStep == 2) {
                            if (frontGuard.bubble == null) {
                                backGuard.bubbleText = Constants.backGuardLines[0];
                                partner.setFacing(0);
                                hero.setFacing(0);
                                subStep = 3;
                            }
                        } else if (subStep == 3) {
                            if (backGuard.bubble == null) {
                                frontGuard.bubbleText = Constants.frontGuardLines[1];
                                partner.setFacing(2);
                                hero.setFacing(2);
                                subStep = 4;
                            }
                        } else if (subStep == 4) {
                            if (frontGuard.bubble == null) {
                                backGuard.bubbleText = Constants.backGuardLines[1];
                                partner.setFacing(0);
                                hero.setFacing(0);
                                subStep = 5;
                            }
                        } else if (subStep == 5) {
                            if (backGuard.bubble == null) {
                                GameScreen.tutorialHandler.show(Constants.tutorialTexts[5], headerPanel, true);
                                partner.setFacing(2);
                                hero.setFacing(0);
                                subStep = 6;
                                drawX = homeX;
                                drawY = homeY;
                            }
                        } else if (subStep == 6 && GameScreen.tutorialHandler.finished) {
                            drawX = fightX;
                            drawY = fightY - 40;
                            partner.bubbleText = Constants.partnerLines[1];
                            phase = 2;
                            subStep = 0;
                        }
                    }
                } else if (phase == 2) {
                    // The guards chatter for at least 80 frames and until the partner's bubble is
                    // gone, then text 6 starts phase 3.
                    if (subStep >= 0) {
                        updateChatter();
                        ++subStep;
                        if (partner.bubble == null && subStep >= 80) {
                            drawX = homeX;
                            drawY = homeY;
                            GameScreen.tutorialHandler.show(Constants.tutorialTexts[6], headerPanel, true);
                            subStep = 0;
                            phase = 3;
                        }
                    }
                } else if (phase == 3) {
                    updateChatter();
                    if (!inBattle) {
                        // While browsing, only the Next option is offered, and only once a slot is
                        // chosen; the naming menu swaps in OK and Back.
                        if (inSelect) {
                            if (selected >= 0) {
                                activeOption = optionFirst;
                            } else {
                                activeOption = null;
                            }

                            this.leftOption = null;
                            this.rightOption = null;
                        }

                        if (menuOpen) {
                            activeOption = null;
                            this.leftOption = optionSecond;
                            this.rightOption = optionThird;
                        }

                        // On the first frame after text 6 is read, browsing begins on a random
                        // slot that introduces itself.
                        if (subStep == 0 && GameScreen.tutorialHandler.finished) {
                            drawX = fightX;
                            drawY = fightY;
                            inSelect = true;
                            menuOpen = false;
                            subStep = 1;
                            this.selected = (byte) MathUtil.random(slots.length);
                            setLabel(this.selected, Constants.slotIntroLines[this.selected], 5);
                        }

                        if (subStep == 1) {
                            // This is the path taken after onMove command 0: naming opens once its
                            // tutorial text has been dismissed.
                            if (!inSelect && !menuOpen && GameScreen.tutorialHandler.finished) {
                                drawX = fightX;
                                drawY = fightY;
                                menuOpen = true;
                            }

                            // An idle line needs the selected slot to be quiet and nextChatTime to
                            // have passed. A draw that hits the selected slot or the last speaker
                            // is dropped, and because only setLabel resets the timer, the draw is
                            // retried on the next frame.
                            if (inSelect && !menuOpen && slots[this.selected].bubble == null
                                    && GameScreen.lastFrameTime - nextChatTime > 0L) {
                                int speaker = MathUtil.random(slots.length);
                                int line = MathUtil.random(Constants.slotIdleLines.length);
                                if ((byte) speaker != this.selected && lastIndex != speaker) {
                                    lastIndex = speaker;
                                    setLabel(speaker, Constants.slotIdleLines[line], 0);
                                }
                            }
                        }

                        // Every 4 to 5 s scheduleNext sets the selected slot to state 8 again.
                        if (GameScreen.lastFrameTime - nextShuffleTime > 0L) {
                            scheduleNext();
                        }
                    } else if (inBattle) {
                        // Skills are reloaded once, on the first frame where the server's class
                        // matches the chosen slot.
                        if (!moved && ActionDispatcher.currentClassId == slots[this.selected].classId) {
                            GameScreen4.myPlayer.reloadSkills();
                            moved = true;
                        }

                        GameScreen4.myPlayer.speed = GameScreen4.myPlayer.getBaseSpeed();
                        // The target is always slot 3 - selected, and it attacks the player while
                        // the other two remaining slots fight each other. For example, selected 1
                        // makes slot 2 the target, and slots 0 and 3 attack each other.
                        if (this.selected == 0) {
                            target = slots[3];
                            slots[1].attackTarget(slots[2], 30, 9, true);
                            slots[2].attackTarget(slots[1], 40, 9, true);
                            slots[3].attackTarget(GameScreen4.myPlayer, 60, 9, false);
                        } else if (this.selected == 1) {
                            slots[0].attackTarget(slots[3], 30, 9, true);
                            target = slots[2];
                            slots[2].attackTarget(GameScreen4.myPlayer, 40, 9, false);
                            slots[3].attackTarget(slots[0], 60, 9, true);
                        } else if (this.selected == 2) {
                            slots[0].attackTarget(slots[3], 30, 9, true);
                            slots[1].attackTarget(GameScreen4.myPlayer, 40, 9, true);
                            target = slots[1];
                            slots[3].attackTarget(slots[0], 60, 9, false);
                        } else if (this.selected == 3) {
                            slots[0].attackTarget(GameScreen4.myPlayer, 30, 9, false);
                            slots[1].attackTarget(slots[2], 40, 9, true);
                            slots[2].attackTarget(slots[1], 60, 9, true);
                            target = slots[0];
                        }

                        if (target != null) {
                            GameScreen4.setFocus(target);
                        }
                    }

                    // When the target's hp reaches 0 it dies and phase 4 begins; until then it
                    // stays the focused entity.
                    if (target != null) {
                        if (target.hp <= 0) {
                            target.die();
                            phase = 4;
                            subStep = 0;
                        } else {
                            GameScreen4.focusedEntity = target;
                        }
                    }
                } else if (phase == 4) {
                    // Player input is switched off, both guards are stopped and silenced, and the
                    // partner speaks. subStep moves on only once that bubble exists.
                    if (subStep == 0) {
                        drawX = fightX;
                        drawY = fightY - 40;
                        PaintInfoGameScreen.inputEnabled = false;
                        frontGuard.velX = 0;
                        if (frontGuard.bubble != null) {
                            frontGuard.bubble = null;
                        }

                        backGuard.velX = 0;
                        if (backGuard.bubble != null) {
                            backGuard.bubble = null;
                        }

                        partner.bubbleText = Constants.partnerLines[2];
                        if (partner.bubble != null) {
                            subStep = 1;
                        }
                    }

                    // When the partner is done, the guards step 10 px apart from their homes.
                    if (subStep == 1 && partner.bubble == null) {
                        frontGuard.targetX = frontGuard.homeX - 10;
                        backGuard.targetX = backGuard.homeX + 10;
                        subStep = 2;
                    }

                    if (subStep == 2) {
                        frontGuard.walkToTarget();
                        backGuard.walkToTarget();
                        Character.faceEach(frontGuard, backGuard);
                        Character.faceEach(backGuard, frontGuard);
                        // Once both guards stand on their targets, the hero speaks and heads to 10
                        // px right of frontGuard; subStep moves on when its bubble appears.
                        if (frontGuard.posX == frontGuard.targetX && backGuard.posX == backGuard.targetX) {
                            hero.bubbleText = Constants.heroLines[1];
                            hero.targetX = frontGuard.posX + 10;
                            if (hero.bubble != null) {
                                subStep = 3;
                            }
                        }
                    }

                    // The hero walks while speaking. When its line ends, its posY moves by one,
                    // both guards exclaim and the hero draws its weapon.
                    if (subStep == 3) {
                        if (hero.bubble == null) {
                            ++hero.posY;
                            frontGuard.bubbleText = "?!?";
                            backGuard.bubbleText = "?!?";
                            hero.hasWeapon = true;
                            hero.isKnockedBack = true;
                            subStep = 4;
                        } else {
                            hero.walkToTarget();
                        }
                    }

                    // The guards keep idling while the hero attacks frontGuard and then backGuard;
                    // phase 5 starts when both are dying.
                    if (subStep >= 4) {
                        moveIdleActors(2000);
                        if (!frontGuard.isDying) {
                            hero.attackTarget(frontGuard, 0, 400, true);
                        } else if (!backGuard.isDying) {
                            hero.attackTarget(backGuard, 0, 400, true);
                        } else {
                            ++hero.posY;
                            hero.isKnockedBack = true;
                            phase = 5;
                            subStep = 0;
                        }
                    }
                } else if (phase == 5) {
                    // The hero attacks every slot not yet dying; the player's own slot was marked
                    // dying in resetTimer, so it is skipped.
                    for (index = 0; index < slots.length; ++index) {
                        if (!slots[index].isDying) {
                            hero.attackTarget(slots[index], 0, 200, true);
                        }
                    }

                    if (slots[0].isDying && slots[1].isDying && slots[2].isDying && slots[3].isDying) {
                        // After all four slots fall, the player is marked dying after 100 frames
                        // or when hp reaches 0, and phase 6 starts on the following frame.
                        if (GameScreen4.myPlayer.isDying) {
                            hero.resetIdle();
                            hero.bubbleText = Constants.heroLines[2];
                            phase = 6;
                            subStep = 0;
                        } else {
                            ++subStep;
                            if (subStep > 100 || GameScreen4.myPlayer.hp <= 0) {
                                GameScreen4.myPlayer.isDying = true;
                            }

                            hero.attackTarget(GameScreen4.myPlayer, 0, 500, true);
                            if (GameScreen.lastFrameTime - nextChatTime > 0L) {
                                hero.bubbleText = Constants.heroLines[4];
                            }

                            // Pushed 3 to 5 s ahead on every frame of this branch, so the line at
                            // 913 is set only when the previous time had already passed.
                            nextChatTime = GameScreen.lastFrameTime + (long) MathUtil.randomBetween(3000, 5000);
                        }
                    }
                } else if (phase == 6) {
                    // The exit block waits for the hero's last line to end; exitPending makes it
                    // run once. It revives the player, clears its effects, restores its speed,
                    // unloads the map and finishes.
                    ++subStep;
                    GameScreen.connectToServer();
                    if (exitPending && hero.bubble == null) {
                        fadeOut = true;
                        GameScreen.tutorialHandler.close();
                        GameScreen4.myPlayer.isDying = false;
                        GameScreen4.myPlayer.effects.clear();
                        GameScreen4.myPlayer.speed = GameScreen4.myPlayer.getBaseSpeed();
                        GameScreen4.removeLoadMap();
                        PaintInfoGameScreen.setFlags(true);
                        ActionDispatcher.getInstance().finishTutorial();
                        exitPending = false;
                    }
                }
            }

            // The name field is updated only while the naming menu is shown.
            if (menuOpen && nameField != null) {
                nameField.update();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * For each guard not dying, a new target of homeX plus MathUtil.randomOffset(20, 32) is picked
     * every 2 to 3 s. A guard standing on its target attacks the other guard, and one that is not
     * walks toward it.
     */
    private void moveIdleActors(int duration) {
        if (!frontGuard.isDying) {
            if (GameScreen.lastFrameTime - nextBobHero > 0L) {
                frontGuard.targetX = frontGuard.homeX + MathUtil.randomOffset(20, 32);
                nextBobHero = GameScreen.lastFrameTime + (long) MathUtil.randomBetween(2000, 3000);
            }

            if (frontGuard.targetX == frontGuard.posX) {
                frontGuard.attackTarget(backGuard, 0, 15, false);
            } else {
                frontGuard.walkToTarget();
            }
        }

        if (!backGuard.isDying) {
            if (GameScreen.lastFrameTime - nextBobGuard > 0L) {
                backGuard.targetX = backGuard.homeX + MathUtil.randomOffset(20, 32);
                nextBobGuard = GameScreen.lastFrameTime + (long) MathUtil.randomBetween(2000, 3000);
            }

            if (backGuard.targetX == backGuard.posX) {
                backGuard.attackTarget(frontGuard, 15, 15, false);
            } else {
                backGuard.walkToTarget();
            }
        }

    }

    /**
     * Keeps the guards moving and facing each other while they trade random chatter lines. Each
     * waits for the other's bubble to clear: backGuard speaks, the bubble clears, frontGuard
     * speaks, the bubble clears, then the cycle repeats.
     */
    private void updateChatter() {
        moveIdleActors(2000);
        Character.faceBoth(backGuard, frontGuard);
        int line;
        if (idleStep == 0) {
            line = MathUtil.random(Constants.guardChatter.length);
            backGuard.bubbleText = Constants.guardChatter[line];
            idleStep = 1;
        } else if (idleStep == 1) {
            if (backGuard.bubble == null) {
                idleStep = 2;
            }
        } else if (idleStep == 2) {
            line = MathUtil.random(Constants.guardChatter.length);
            frontGuard.bubbleText = Constants.guardChatter[line];
            idleStep = 3;
        } else if (idleStep == 3 && frontGuard.bubble == null) {
            idleStep = 0;
        }

    }

    /**
     * Direction 2 moves the selection down and direction 0 moves it up, wrapping within 0..3. From
     * 0, direction 2 gives -1, which becomes 3. Clearing the direction makes one press move one
     * slot.
     */
    public final void handleInput() {
        super.handleInput();
        boolean changed = false;
        int next;
        if (inSelect) {
            if (GameScreen.isDirectionHeld(2)) {
                next = this.selected - 1;
                this.selected = (byte) next;
                if (next < 0) {
                    this.selected = 3;
                }

                changed = true;
                GameScreen.clearDirection(2);
            } else if (GameScreen.isDirectionHeld(0)) {
                next = this.selected + 1;
                this.selected = (byte) next;
                if (next > 3) {
                    this.selected = 0;
                }

                changed = true;
                GameScreen.clearDirection(0);
            }
        }

        if (changed) {
            resetTargets();
        }

        // Once in battle, input goes straight to the created player.
        if (GameScreen4.myPlayer != null && inBattle) {
            GameScreen4.myPlayer.handleInput();
        }

    }

    /**
     * Silences every slot, restarts the state-8 timer and lets the newly selected slot introduce
     * itself.
     */
    private void resetTargets() {
        for (int index = 0; index < slots.length; ++index) {
            if (slots[index].bubble != null) {
                slots[index].bubble = null;
            }
        }

        scheduleNext();
        setLabel(this.selected, Constants.slotIntroLines[this.selected], 5);
    }

    /**
     * Touch input: the name field and OK button while naming, effects in battle, and slot picking
     * while browsing.
     */
    public final void handleDrag() {
        super.handleDrag();
        if (nameField != null && menuOpen) {
            nameField.handlePointer();
            optionSecond.checkClick();
        }

        if (inBattle) {
            effects.handleDrag();
        }

        if (inSelect && (GameScreen.pointerDown[0] || GameScreen.pointerMoved[0])) {
            // Screen touches are converted to map coordinates. A touch at (100,50) with the camera
            // at (300,200) tests point (400,250) against each slot.
            int pointX = GameScreen.touchX[0] + GameScreen3.Camera.x;
            int pointY = GameScreen.touchY[0] + GameScreen3.Camera.y;

            for (int index = 0; index < slots.length; ++index) {
                int distance;
                // A touch within 20 px of another slot selects it; touching the already selected
                // slot does nothing.
                if ((distance = Character.distance(pointX, pointY, slots[index].posX, slots[index].posY)) <= 20
                        && selected != index) {
                    selected = (byte) index;
                    resetTargets();
                }
            }
        }

    }

    /**
     * Keys reach the name field only while it has focus, and the base class always sees them
     * afterwards.
     */
    public final void onKey(int key) {
        if (nameField != null && nameField.isFocused()) {
            nameField.keyPressed(key);
        }

        super.onKey(key);
    }

    private void scheduleNext() {
        // Guarded because selected is -1 before the first slot is picked.
        if (selected >= 0) {
            slots[selected].setState(8);
        }

        this.nextShuffleTime = GameScreen.lastFrameTime + (long) MathUtil.randomBetween(4000, 5000);
    }

    /**
     * Sets a slot's bubble text and depth and pushes nextChatTime 3 to 5 s ahead. Intro lines use
     * depth 5 and idle lines depth 0.
     */
    private void setLabel(int slot, String text, int depth) {
        slots[slot].bubbleText = text;
        nextChatTime = GameScreen.lastFrameTime + (long) MathUtil.randomBetween(3000, 5000);
        slots[slot].setDepth(depth);
    }

    // Picks two different looks from each set: slots 0 and 3 from slotsB, slots 1 and 2 from slotsA.
    public static short[] pickShuffledSlots() {
        short[] order = new short[4];
        order[0] = slotsB[MathUtil.random(slotsB.length)];

        int pick;
        int attempt;
        // Redraws up to 1000 times until the pick differs from slot 0's; with three distinct
        // values each try succeeds two times in three. If every try matched, the last draw would
        // be kept.
        for (attempt = 0; attempt < 1000; ++attempt) {
            pick = MathUtil.random(slotsB.length);
            order[3] = slotsB[pick];
            if (order[3] != order[0]) {
                break;
            }
        }

        order[1] = slotsA[MathUtil.random(slotsA.length)];

        for (attempt = 0; attempt < 1000; ++attempt) {
            pick = MathUtil.random(slotsA.length);
            order[2] = slotsA[pick];
            if (order[2] != order[1]) {
                break;
            }
        }

        return order;
    }

    /**
     * Drops the static actors, flags, effects and pools; instance fields are left alone. After
     * this, cinitclone must run before show, tick or renderOverlay use the screen again.
     */
    public static void clears() {
        headerPanel = null;
        hero = null;
        partner = null;
        frontGuard = null;
        backGuard = null;
        slots = null;
        cart = null;
        showView = false;
        inSelect = false;
        fadeOut = false;
        menuOpen = false;
        inBattle = false;
        exitPending = false;
        frameTicks = 0;
        effects = null;
        nameField = null;
        currentEffect = null;
        sentinelEffect = null;
        slotsA = null;
        slotsB = null;
    }
}
