/*
 * Runs a scripted intro and character creation: tick advances a state machine keyed by phase,
 * subPhase and stepTimer, first playing a short chase scene on one map, then loading a second map
 * where guards talk, four candidate cards are browsed, a name is registered and a staged fight
 * plays out before creation is confirmed to the server. show() resets flags and builds the first
 * cast. onHover, handleAction and updateButtons turn input into menuOpen, choosing and
 * selectedIndex changes that tick reads on later frames. Actors and flags are static, so every
 * instance shares them until clears() nulls them.
 */
package game6;

import game.com.team.sttt.GameView;

/**
 * Instance fields hold the per-run script position and camera points, while the static actors and
 * flags are shared and survive until clears().
 */
public final class CharCreateScene extends MenuScreen2 {
    /**
     * Anchor actor for narration passed to pvpManager.say; its position also fixes the
     * startX/homeX camera points in the second map.
     */
    private static ScrollMenu narrator;
    private static Monster hero;
    private static Monster partner;
    private static Monster leftGuard;
    private static Monster rightGuard;
    /**
     * Four selectable cards, built only for the second map; indices 0 and 1 stand on the left, 2
     * and 3 on the right.
     */
    private static ScrollMenu[] cards;
    private static Monster2 chaser;

    /**
     * Scratch reference reused by both merge loops in render.
     */
    private Actor current;
    /**
     * When false, tick pins the camera at (0, 0) instead of following a target.
     */
    private static boolean mapReady;
    /**
     * True while the player browses cards with directions or touch; together with choosing it
     * decides which buttons tick puts on screen.
     */
    private static boolean menuOpen;
    /**
     * While true, render fills the screen and draws only message, with pvpManager drawing switched
     * off.
     */
    private static boolean showingLabel;
    /**
     * True during name entry: the dialog box is drawn and ticked and the confirm and back buttons
     * are shown.
     */
    private static boolean choosing;
    /**
     * Set by resetTimer once a character exists; enables player-controlled actors' ticks, player
     * input and the HUD.
     */
    private static boolean battleActive;
    /**
     * Raised in show() and consumed in subPhase 6 of the second phase, so sendCreateCharConfirm is
     * issued once per showing.
     */
    public static boolean ready;
    /**
     * Frame counter used only in the first phase's subPhase 1.
     */
    private static int timer;
    private static GameHud effects;
    private String message = "";

    /**
     * 0 plays the chase on the first map; 1 covers the second map, from loading through selection,
     * fight and confirmation.
     */
    private int phase;
    private int subPhase;
    /**
     * Used both as a frame counter and as a step number inside the current subPhase, depending on
     * the branch.
     */
    private int stepTimer;
    /**
     * Position in the four-step guard chatter cycle driven by cycleSpeech.
     */
    private int idleState;
    /**
     * Stays -1 until tick picks a random card in subPhase 3; afterwards it wraps within 0..3.
     */
    private int selectedIndex = -1;
    /**
     * Commands 0, 1 and 2 given to these buttons in show() are the cases handled by onHover.
     */
    private MenuButton firstOption;
    public MenuButton secondOption;
    public MenuButton thirdOption;

    public static TextField dialogBox;

    /**
     * Lets reloadSkills run only once after ServerCommands.phase matches the chosen card; onHover
     * resets it when a new phase is requested.
     */
    private boolean moveIssued = false;
    private int drawIndex;
    private int drawIndexAlt;
    /**
     * Actor parked at posY 10000 that stands in for the entity list once it is exhausted, so the y
     * comparison in render then favours the remaining effects.
     */
    private Actor sentinel = new Actor();
    private static MapTrigger currentEffect;
    private static MapTrigger sentinelEffect;

    /**
     * Point the camera centres on in the second phase when no actor is being followed.
     */
    private int targetX;
    private int targetY;

    /**
     * homeX/homeY and startX/startY sit near the narrator, selectX/selectY near the hero; all four
     * pairs are set in buildSprites(1).
     */
    private int homeX;
    private int homeY;
    private int selectX;
    private int selectY;
    private int startX;
    private int startY;

    /**
     * Frame time after which another card may start random chatter; showSpeech pushes it forward.
     */
    private long nextSpeechTime;
    /**
     * The card that approaches the player in the fight; tick focuses the camera on it and moves to
     * subPhase 4 when its hp reaches 0.
     */
    private Actor selectedCard;
    private long nextLeftMoveTime;
    private long nextRightMoveTime;
    private long nextIdleTime;
    /**
     * Last card used for random chatter, so the same card does not chatter twice in a row;
     * starting at 0 also keeps card 0 silent until another card has spoken.
     */
    private int lastRandomIndex;

    /**
     * Final setFrames argument of each card, produced by randomCardOrder.
     */
    private short[] cardOrder;

    /**
     * Pools for randomCardOrder: cards 1 and 2 draw from lowTypes, cards 0 and 3 from highTypes.
     */
    private static short[] lowTypes;
    private static  short[] highTypes;

    static {
        // The static block applies the same defaults as cinitclone, so calling cinitclone after
        // clears() rebuilds the HUD, the sentinel effect and both pools that clears() set to null.
        Static.regClass(56);
        cinitclone();
    }

    /**
     * Restores static defaults; randomCardOrder and render depend on the objects created here
     * being non-null.
     */
    public static void cinitclone(){
        mapReady = false;
        menuOpen = false;
        showingLabel = false;
        choosing = false;
        battleActive = false;
        ready = false;
        timer = 0;
        effects=new GameHud();
        sentinelEffect = new MapTrigger();
        lowTypes=new short[]{1, 45, 54};
        highTypes= new short[]{2, 46, 55};
    }
    @Override
    public void show() {
        super.show();
        selectedCard = null;
        // The list is cleared before buildSprites adds the new cast, so actors from an earlier run
        // are not drawn or ticked.
        GameScreen.entityList.clear();


        if (GameCanvas.pvpManager != null) {
            GameCanvas.pvpManager.reset();
        }
        // Re-arms the single confirmation sent at the end of the second phase.
        ready = true;
        showingLabel = false;
        menuOpen = false;
        // Lets tick follow the partner straight away instead of pinning the camera at (0, 0).
        mapReady = true;
        choosing = false;
        battleActive = false;
        GameScreen.setFocus(null);
        GameCanvas.clearAllInput();
        phase = 0;
        subPhase = 0;
        stepTimer = 0;
        idleState = 0;
        timer = 0;

        // phase was just set to 0, so this builds the chase cast, not the card cast.
        this.buildSprites(this.phase);
        // Centres the 70-wide field horizontally (half width minus 35) and puts it 25 pixels above
        // the bottom edge.
        int x =  GameView.viewHalfWidth - 35;
        int y =  GameView.viewHeight - 25;
        String title = Texts.nameFieldText;
        int width = 70;
        dialogBox = new TextField(title, x, y, width);
        this.dialogBox.setText(title);

        if (!GameCanvas.isInputReady()) {
            this.dialogBox.updateButtons();
        }
        this.firstOption = new MenuButton(Texts.selectLabel, 0, this);
        this.secondOption = new MenuButton(Texts.confirmLabel, 1, this);
        this.thirdOption = new MenuButton(Texts.backLabel, 2, this);
        // The inherited slots background, colorEntry and barFill hold the buttons on screen; they
        // stay empty until subPhase 3 fills them.
        this.background = null;
        this.colorEntry = null;
        this.barFill = null;
    }

    /**
     * Variant 0 builds the chase cast (narrator, hero, partner, chaser); any other value builds
     * the second map's narrator, hero and partner plus two guards and four cards. Every actor is
     * added to GameScreen.entityList, so callers must clear that list first. Positions are whole
     * or half tiles in TileMap.TILE_SIZE units.
     */
    private void buildSprites(int variant) {
        if (variant == 0) {
            narrator = new ScrollMenu(0, "", (byte) 0, (byte) 0,
                    26 * TileMap.TILE_SIZE + 5,
                    18 * TileMap.TILE_SIZE - 5);
            narrator.setFrames((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
            GameScreen.entityList.add(narrator);

            hero = new Monster(2, 1, (byte) 1, (byte) 0, (short) 0, Texts.npcNames[0], (byte) -1,
                    "", null, "", null,
                    28 * TileMap.TILE_SIZE,
                    19 * TileMap.TILE_SIZE,
                    false);
            hero.setFrames((short) 0, (short) 20, (short) 33, (short) 21, (short) 19, (short) 131);
            hero.showWeapon = false;
            hero.combatTable = new SkillInfo((short) 0, 20);
            hero.moveSpeed = 3;
            GameScreen.entityList.add(hero);

            partner = new Monster(12, 2, (byte) 2, (byte) 0, (short) 0, Texts.npcNames[1], (byte) -1,
                    "12,3", null, "", null,
                    31 * TileMap.TILE_SIZE,
                    15 * TileMap.TILE_SIZE,
                    false);
            partner.setActionMode(2);
            GameScreen.entityList.add(partner);

            // The chaser is created through the Monster2.create factory rather than a constructor;
            // it is the figure the hero confronts in the first phase.
            chaser = Monster2.create(3, (short) 9,
                    33 * TileMap.TILE_SIZE,
                    19 * TileMap.TILE_SIZE,
                    5, 10, (byte) -1, (short) 1, (byte) -2);
            GameScreen.entityList.add(chaser);

            narrator.isHidden2 = true;
            hero.isHidden2 = true;
            partner.isHidden2 = true;
            chaser.isHidden2 = true;
        } else {
            narrator = new ScrollMenu(0, "", (byte) 0, (byte) 0,
                    20 * TileMap.TILE_SIZE,
                    14 * TileMap.TILE_SIZE + 10);
            narrator.setFrames((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
            GameScreen.entityList.add(narrator);

            hero = new Monster(0, 2, (byte) 1, (byte) 0, (short) 0, Texts.npcNames[0], (byte) -1,
                    "", null, "", null,
                    24 * TileMap.TILE_SIZE + TileMap.TILE_SIZE / 2 - 5,
                    15 * TileMap.TILE_SIZE,
                    false);
            hero.setActionMode(0);
            hero.setFrames((short) 0, (short) 20, (short) 33, (short) 21, (short) 19, (short) 131);
            hero.showWeapon = false;
            hero.combatTable = new SkillInfo((short) 0, 20);
            hero.moveSpeed = 6;
            GameScreen.entityList.add(hero);

            partner = new Monster(12, 3, (byte) 2, (byte) 3, (short) 0, Texts.npcNames[1], (byte) -1,
                    "12,3", null, "", null,
                    25 * TileMap.TILE_SIZE + TileMap.TILE_SIZE / 2 + 5,
                    15 * TileMap.TILE_SIZE,
                    false);
            partner.setActionMode(2);
            GameScreen.entityList.add(partner);

            leftGuard = new Monster(0, 4, (byte) 1, (byte) 0, (short) 0, Texts.npcNames[2], (byte) -1,
                    "", null, "", null,
                    7 * TileMap.TILE_SIZE + TileMap.TILE_SIZE / 2,
                    19 * TileMap.TILE_SIZE,
                    false);
            leftGuard.setActionMode(0);
            leftGuard.setFrames((short) 322, (short) 32, (short) 33, (short) 35, (short) 31, (short) 30);
            leftGuard.visible = false;
            leftGuard.combatTable = new SkillInfo((short) 0, 20);
            leftGuard.moveSpeed = 6;
            GameScreen.entityList.add(leftGuard);

            rightGuard = new Monster(0, 5, (byte) 1, (byte) 0, (short) 0, Texts.npcNames[3], (byte) -1,
                    "", null, "", null,
                    42 * TileMap.TILE_SIZE + TileMap.TILE_SIZE / 2,
                    19 * TileMap.TILE_SIZE,
                    false);
            rightGuard.setActionMode(2);
            rightGuard.setFrames((short) 323, (short) 38, (short) 39, (short) 41, (short) 37, (short) 36);
            rightGuard.visible = false;
            rightGuard.combatTable = new SkillInfo((short) 2, 20);
            rightGuard.moveSpeed = 6;
            GameScreen.entityList.add(rightGuard);

            cards = new ScrollMenu[4];
            // A new random order is drawn each time the second cast is built, so the cards' last
            // frame value can differ between runs.
            cardOrder = randomCardOrder();
            cards[0] = new ScrollMenu(7, "", (byte) 2, (byte) 0,
                    1 * TileMap.TILE_SIZE + TileMap.TILE_SIZE / 2,
                    22 * TileMap.TILE_SIZE);
            cards[0].setFrames((short) 0, (short) 57, (short) 49, (short) 52, (short) 56, cardOrder[0]);
            cards[0].setActionMode(0);
            cards[0].combatTable = new SkillInfo((short) 1, 100);
            GameScreen.entityList.add(cards[0]);

            cards[1] = new ScrollMenu(6, "", (byte) 1, (byte) 0,
                    3 * TileMap.TILE_SIZE + TileMap.TILE_SIZE / 2,
                    22 * TileMap.TILE_SIZE);
            cards[1].setFrames((short) 0, (short) 57, (short) 49, (short) 50, (short) 56, cardOrder[1]);
            cards[1].setActionMode(0);
            cards[1].combatTable = new SkillInfo((short) 0, 20);
            GameScreen.entityList.add(cards[1]);

            cards[2] = new ScrollMenu(8, "", (byte) 3, (byte) 0,
                    46 * TileMap.TILE_SIZE + TileMap.TILE_SIZE / 2,
                    22 * TileMap.TILE_SIZE);
            cards[2].setFrames((short) 0, (short) 183, (short) 178, (short) 59, (short) 182, cardOrder[2]);
            cards[2].setActionMode(2);
            cards[2].combatTable = new SkillInfo((short) 2, 20);
            GameScreen.entityList.add(cards[2]);

            cards[3] = new ScrollMenu(9, "", (byte) 4, (byte) 0,
                    48 * TileMap.TILE_SIZE + TileMap.TILE_SIZE / 2,
                    22 * TileMap.TILE_SIZE);
            cards[3].setFrames((short) 0, (short) 183, (short) 178, (short) 61, (short) 182, cardOrder[3]);
            cards[3].setActionMode(2);
            cards[3].combatTable = new SkillInfo((short) 3, 100);
            GameScreen.entityList.add(cards[3]);

            // Cards start invisible and asleep with 150 hp; the left pair gets pkType 3 and the
            // right pair pkType 4. They become visible only in subPhase 1 of the second phase.
            for (int idx = 0; idx < cards.length; ++idx) {
                cards[idx].visible = false;
                cards[idx].isAwake = false;
                cards[idx].maxHp = cards[idx].hp = 150;
                if (idx < 2) {
                    cards[idx].pkType = 3;
                } else {
                    cards[idx].pkType = 4;
                }
                cards[idx].isHidden2 = true;
            }

            narrator.isHidden2 = true;
            hero.isHidden2 = true;
            partner.isHidden2 = true;
            leftGuard.isHidden2 = true;
            rightGuard.isHidden2 = true;

            // Guards get 2000 hp, compared with 150 for cards and 1000 for the player.
            leftGuard.maxHp = leftGuard.hp = 2000;
            rightGuard.maxHp = rightGuard.hp = 2000;

            // Camera points are offsets from actor positions. With the narrator at (20T, 14T+10)
            // for tile size T, start is (20T+20, 14T-20) and home is (20T+20, 14T-30); with the
            // hero at (24T+T/2-5, 15T), select is (24T+T/2+11, 15T+50).
            startX = narrator.posX + 20;
            startY = narrator.posY - 30;
            homeX = narrator.posX + 20;
            homeY = narrator.posY - 40;
            selectX = hero.posX + 16;
            selectY = hero.posY + 50;
        }
    }

    @Override
    public void onHover(int command, int mode) {
        switch (command) {
            case 0:
                GameCanvas.endDialog("CreateChar commandPointer 0");
                // The rest runs only while this scene is the current screen.
                if (GameCanvas.currentScreen == this) {
                    this.background = null;
                    // menuOpen false with choosing still false is the state tick's subPhase 3
                    // waits for; once narration ends it sets choosing true.
                    menuOpen = false;
                    GameCanvas.pvpManager.say(Texts.sceneLines[7], this.narrator, true);
                    if (this.dialogBox != null) {
                        this.dialogBox.clear();
                    }
                    this.targetX = this.homeX;
                    this.targetY = this.homeY;
                }
                break;
            case 1:
                // Only a non-empty name is submitted; an empty field makes confirm do nothing
                // here.
                if (this.dialogBox != null && this.dialogBox.getText().length() > 0) {
                    CharCreateScene self = this;
                    GameCanvas.clearKeyStates();
                    if (this.dialogBox != null) {
                        this.dialogBox.focused = false;
                        // The name is lower-cased before sending, and the card's charName goes
                        // with it as the chosen character.
                        ServerCommands.getInstance().sendRegister(this.dialogBox.getText().toLowerCase(), this.cards[self.selectedIndex].charName);
                    }
                    // When the server phase differs from the chosen card, moveIssued is cleared so
                    // tick reloads the player's skills once ServerCommands.phase matches.
                    if (ServerCommands.phase != this.cards[self.selectedIndex].charName) {
                        self.moveIssued = false;
                        ServerCommands.getInstance().setPhase(this.cards[self.selectedIndex].charName);
                    }
                    GameCanvas.showCommandDialog(Texts.submitMessage, false);
                }
                break;
            case 2:
                choosing = false;
                menuOpen = true;
                GameCanvas.pvpManager.say(Texts.sceneLines[6], this.narrator, true);
                // Replays the selected card's intro with priority 5 and points the camera back at
                // the selection area.
                this.showSpeech(this.selectedIndex, Texts.cardIntroLines[this.selectedIndex], 5);
                this.targetX = this.selectX;
                this.targetY = this.selectY;
                break;
            default:
                break;
        }
        super.onHover(command, mode);
    }

    @Override
    public void resetTimer() {
        this.colorEntry = null;
        this.barFill = null;
        this.background = null;
        menuOpen = false;
        choosing = false;
        battleActive = true;
        GameScreen.player = new Player(1, "", (byte) 0, (byte) 0,
                10 * TileMap.TILE_SIZE,
                18 * TileMap.TILE_SIZE);
        Actor.initPlayer(this.dialogBox.getText().toLowerCase(), GameScreen.player, this.cards[this.selectedIndex]);
        GameScreen.player.charName = this.cards[this.selectedIndex].charName;
        GameScreen.player.maxHp = GameScreen.player.hp = 1000;
        GameScreen.removeEntity(this.cards[this.selectedIndex]);
        this.cards[this.selectedIndex].isAway = true;
        GameScreen.entityList.add(GameScreen.player);
    }

    /**
     * Draws the visible MapTriggers of one TileMap item list in list order, using the static
     * currentEffect as scratch.
     */
    private static void drawEffectLayer(ScaledGraphics gfx, int list) {
        int idx = 0;
        while (idx < TileMap.itemLists[list].size()) {
            currentEffect = (MapTrigger) TileMap.itemLists[list].get(idx);
            if (currentEffect.isVisible()) {
                currentEffect.render(gfx);
            }
            ++idx;
        }
    }

    @Override
    public void render(ScaledGraphics gfx) {
        try {
            gfx.setColor(-15463396);
            gfx.fillRect(0, 0, GameView.viewWidth, GameView.viewHeight);
            // The early return skips the world entirely while the label shows, for example while
            // the second map loads.
            if (showingLabel) {
                Font.defaultFont.drawString(gfx, this.message, GameView.viewHalfWidth, GameView.viewHalfHeight, 2);
                if (GameCanvas.pvpManager != null) {
                    GameCanvas.pvpManager.drawEnabled = false;
                }
                return;
            }
            if (GameCanvas.pvpManager != null) {
                GameCanvas.pvpManager.drawEnabled = true;
            }
            // Shifts drawing by the negative camera offset so world coordinates land on screen.
            gfx.translate(-MenuScreen2.camera.x, -MenuScreen2.camera.y);


            MapBackground.paintBackground(gfx);
            drawEffectLayer(gfx, 0);
            drawEffectLayer(gfx, 1);
            drawEffectLayer(gfx, 2);
            GameCanvas.itemPanelA.render(gfx, false);
            GameCanvas.itemPanelA.render(gfx);
            drawEffectLayer(gfx, 3);

            EntityManager.dropList.paintAll(gfx);

            // Actors and layer-4 effects are drawn interleaved by their y position.
            try {
                // Two cursors walk the entity list and effect list 4; an exhausted side is
                // replaced by a sentinel at posY 10000. An actor is drawn first when its posY is
                // above the effect's posY plus one tile: for an actor at y=100 and an effect at
                // y=90, the actor goes first whenever the tile size exceeds 10.
                this.drawIndex = 0;
                this.drawIndexAlt = 0;
                this.sentinel.posY = 10000;
                this.sentinelEffect.posY = 10000;

                while (this.drawIndex < GameScreen.entityList.size() || this.drawIndexAlt < TileMap.itemLists[4].size()) {
                    this.current = this.sentinel;
                    currentEffect = this.sentinelEffect;

                    if (this.drawIndex < GameScreen.entityList.size()) {
                        this.current = (Actor) GameScreen.entityList.get(this.drawIndex);
                    }
                    if (this.drawIndexAlt < TileMap.itemLists[4].size()) {
                        currentEffect = (MapTrigger) TileMap.itemLists[4].get(this.drawIndexAlt);
                    }

                    // A null entry in list 4 also takes this branch: the actor is drawn and both
                    // cursors advance, skipping the null.
                    if (currentEffect == null || this.current.posY < currentEffect.posY + TileMap.TILE_SIZE) {
                        if (this.current.visible) {
                            this.current.paintAuraFront(gfx);
                            this.current.render(gfx);
                            this.current.paintAuraBack(gfx);
                        }
                        ++this.drawIndex;
                        if (currentEffect != null) {
                            continue;
                        }
                        ++this.drawIndexAlt;
                        continue;
                    }

                    // Otherwise the effect lies ahead in y order and is drawn before the current
                    // actor.
                    if (currentEffect.isVisible()) {
                        currentEffect.render(gfx);
                    }
                    ++this.drawIndexAlt;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            EntityManager.playerList.paintAll(gfx);
            EntityManager.bulletList.paintAll(gfx);

            // Repeats the same merge but draws only chat and name bubbles, so every bubble sits
            // above every actor body; effects are skipped here and only advance their cursor.
            try {
                this.drawIndex = 0;
                this.drawIndexAlt = 0;
                this.sentinel.posY = 10000;
                this.sentinelEffect.posY = 10000;

                while (this.drawIndex < GameScreen.entityList.size() || this.drawIndexAlt < TileMap.itemLists[4].size()) {
                    this.current = this.sentinel;
                    currentEffect = this.sentinelEffect;

                    if (this.drawIndex < GameScreen.entityList.size()) {
                        this.current = (Actor) GameScreen.entityList.get(this.drawIndex);
                    }
                    if (this.drawIndexAlt < TileMap.itemLists[4].size()) {
                        currentEffect = (MapTrigger) TileMap.itemLists[4].get(this.drawIndexAlt);
                    }

                    if (currentEffect == null || this.current.posY < currentEffect.posY + TileMap.TILE_SIZE) {
                        if (this.current.bubbleChat != null && this.current.bubbleChat.body != null) {
                            this.current.bubbleChat.paintBase(gfx);
                        }
                        if (this.current.bubbleName != null && this.current.bubbleName.body != null) {
                            this.current.bubbleName.paintBase(gfx);
                        }
                        ++this.drawIndex;
                        if (currentEffect != null) {
                            continue;
                        }
                        ++this.drawIndexAlt;
                    } else {
                        ++this.drawIndexAlt;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The HUD effects layer is drawn only once the fight has started.
            if (battleActive) {
                effects.render(gfx);
            }

            // Draws a bobbing marker above the selected card while browsing or naming in the
            // second phase, hidden while that card has a speech bubble. bob = frameCount % 6 + 5
            // ranges over 5..10; at frameCount 13, bob is 6, so the marker sits 34 pixels above
            // the card. Facing 0 selects size 40 and source argument 0, otherwise 36 and 2.
            if ((menuOpen || choosing) && this.phase == 1
                    && cards[this.selectedIndex] != null
                    && cards[this.selectedIndex].bubbleChat == null) {
                int bob = GameCanvas.frameCount % 6 + 5;
                int iconSize = (cards[this.selectedIndex].facing == 0) ? 40 : 36;
                int srcX = (cards[this.selectedIndex].facing == 0) ? 0 : 2;
                gfx.drawImageRegion(HudRenderer.buttonFace, 0, 0, 15, 15, srcX,
                        cards[this.selectedIndex].posX,
                        cards[this.selectedIndex].posY - 40 + bob,
                        iconSize);
            }

            GameCanvas.applyCamera(gfx);
            // The name field is drawn after applyCamera, so it uses screen positions from show().
            if (choosing) {
                dialogBox.render(gfx);
            }

            // The parent draws last, on top of the scene.
            super.render(gfx);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void tick() {
        try {
            Actor actor;
            // An actor in battle counts battleTicks and is blocked at 5. Blocked or null entries
            // are removed, with idx decremented so the next entry is not skipped. For example, an
            // in-battle actor counts 1..5 over five frames and is removed on the sixth.
            for (int idx = 0; idx < GameScreen.entityList.size(); ++idx) {
                actor = (Actor) GameScreen.entityList.get(idx);
                if (actor != null && actor.inBattle && !actor.isBlocked) {
                    ++actor.battleTicks;
                    if (actor.battleTicks >= 5) {
                        actor.isBlocked = true;
                    }
                } else if (actor != null && !actor.isBlocked) {
                    // Player-controlled actors only tick during the fight, so the player cannot
                    // act while choosing.
                    if (!actor.isPlayerControlled || battleActive) {
                        actor.tick();
                    }
                    // The player's drawY is one more than its posY, above any other actor at the
                    // same posY.
                    if (actor == GameScreen.player) {
                        actor.drawY = actor.posY + 1;
                    } else {
                        actor.drawY = actor.posY;
                    }
                } else {
                    GameScreen.entityList.removeAt(idx);
                    --idx;
                }
            }

            // Sorting after the updates keeps the entity list in the y order the merge loops in
            // render rely on.
            MathUtil.sortByDepth(GameScreen.entityList);
            GameCanvas.pvpManager.update();
            EntityManager.updateLists();
            effects.tick();

            // Camera targets subtract half the view size, so the chosen point ends up centred.
            // During the fight it follows the hero from the later part of subPhase 4, the player
            // in subPhase 3, and targetX/targetY otherwise.
            if (mapReady) {
                if (phase == 0) {
                    MenuScreen2.camera.setTarget(partner.posX - GameView.viewHalfWidth,
                            partner.posY - GameView.viewHalfHeight);
                } else if (phase == 1) {
                    if (battleActive) {
                        if (subPhase > 4 || subPhase == 4 && stepTimer > 1) {
                            MenuScreen2.camera.setTarget(CharCreateScene.hero.posX - GameView.viewHalfWidth,
                                    CharCreateScene.hero.posY - GameView.viewHalfHeight);
                        } else if (subPhase == 3) {
                            MenuScreen2.camera.setTarget(GameScreen.player.posX - GameView.viewHalfWidth,
                                    GameScreen.player.posY - GameView.viewHalfHeight);
                        } else {
                            MenuScreen2.camera.setTarget(targetX - GameView.viewHalfWidth,
                                    targetY - GameView.viewHalfHeight);
                        }
                    } else {
                        MenuScreen2.camera.setTarget(targetX - GameView.viewHalfWidth,
                                targetY - GameView.viewHalfHeight);
                    }
                }
            } else {
                MenuScreen2.camera.setPosition(0, 0);
            }
            MenuScreen2.camera.animate();
            GameCanvas.itemPanelA.tick();

            CharCreateScene self = this;

            // Reapplied every frame, so these flags hold even if other code clears them.
            if (CharCreateScene.narrator != null) CharCreateScene.narrator.isPausedAnim = true;
            if (GameScreen.player != null) GameScreen.player.fallingFlag = true;

            // First phase: narration, the hero's run toward the chaser, a short clash, the
            // chaser's exit and closing lines, then the switch to phase 1.
            if (self.phase == 0) {
                choosing = false;
                Actor.chase(CharCreateScene.hero, partner);

                if (self.subPhase == 0) {
                    CharCreateScene.hero.boundTarget = null;
                    // stepTimer moves from 0 to 1 right after speaking, so the line is said once;
                    // the hero then walks until the narration ends.
                    if (self.stepTimer == 0) {
                        GameCanvas.pvpManager.say(Texts.sceneLines[0], CharCreateScene.narrator, true);
                        self.stepTimer = 1;
                    }
                    if (self.stepTimer == 1) {
                        CharCreateScene.hero.walkTo(CharCreateScene.hero.homeX, 15);
                        if (GameCanvas.pvpManager.done) {
                            GameCanvas.pvpManager.say(Texts.sceneLines[1], CharCreateScene.narrator, true);
                            // The hero's goal is set 20 pixels short of the chaser's home.
                            CharCreateScene.hero.goalX = CharCreateScene.chaser.homeX - 20;
                            self.subPhase = 1;
                            self.stepTimer = 0;
                        }
                    }
                } else if (self.subPhase == 1) {
                    // The hero advances only while no narration is running. timer counts those
                    // frames: at 30 the hero speaks, and from 40 on, once the bubble has closed,
                    // the run continues.
                    if (GameCanvas.pvpManager.done) {
                        CharCreateScene.hero.chaseStep();
                        Actor.chase(CharCreateScene.chaser, CharCreateScene.hero);

                        if (self.stepTimer == 0) {
                            ++timer;
                            if (timer == 30) {
                                CharCreateScene.hero.speechText = Texts.heroLines[3];
                            }
                            if (timer >= 40 && CharCreateScene.hero.bubbleChat == null) {
                                timer = 0;
                                self.stepTimer = 1;
                            }
                        }
                    }

                    // Three distances before goalX advance the step: passing goalX minus 5 tiles
                    // ends the narration and sends the chaser home, minus 3 tiles is only a
                    // marker, and minus 2 tiles starts subPhase 2.
                    if (self.stepTimer == 1 && CharCreateScene.hero.posX > CharCreateScene.hero.goalX - 5 * TileMap.TILE_SIZE) {
                        GameCanvas.pvpManager.finish();
                        Actor.chase(CharCreateScene.hero, CharCreateScene.chaser);
                        CharCreateScene.chaser.goalX = CharCreateScene.chaser.homeX;
                        self.stepTimer = 2;
                    }

                    if (self.stepTimer == 2 && CharCreateScene.hero.posX > CharCreateScene.hero.goalX - 3 * TileMap.TILE_SIZE) {
                        self.stepTimer = 3;
                    }

                    if (self.stepTimer == 3 && CharCreateScene.hero.posX > CharCreateScene.hero.goalX - 2 * TileMap.TILE_SIZE) {
                        self.stepTimer = 0;
                        self.subPhase = 2;
                    }
                } else if (self.subPhase == 2) {
                    // Both close in until within 10 pixels (hero) or 5 (chaser), then stop. The
                    // hero draws its weapon on arrival and the chaser's animation pauses.
                    Actor.chase(CharCreateScene.chaser, CharCreateScene.hero);
                    Actor.chase(CharCreateScene.hero, CharCreateScene.chaser);

                    if (MathUtil.abs(CharCreateScene.hero.posX - CharCreateScene.hero.goalX) > 10) {
                        CharCreateScene.hero.chaseStep();
                    } else {
                        CharCreateScene.hero.velX = 0;
                        CharCreateScene.hero.showWeapon = true;
                    }

                    if (MathUtil.abs(CharCreateScene.chaser.posX - CharCreateScene.chaser.goalX) > 5) {
                        CharCreateScene.chaser.chaseStep();
                    } else {
                        CharCreateScene.chaser.velX = 0;
                        CharCreateScene.chaser.isPausedAnim = true;
                    }

                    // stepTimer counts only frames where hero.state is 0; on the sixth such frame
                    // the chaser's animation resumes and it leaves.
                    if (CharCreateScene.hero.state == 0) {
                        CharCreateScene.hero.approach(CharCreateScene.chaser, 0, 15, false);
                        ++self.stepTimer;
                        if (self.stepTimer == 6) {
                            self.stepTimer = 0;
                            CharCreateScene.chaser.isPausedAnim = false;
                            self.subPhase = 3;
                        }
                    }
                } else if (self.subPhase == 3) {
                    // The chaser's goal tracks the right edge of the current view at speed 8, so
                    // it runs off screen; once within 10 pixels it is removed.
                    CharCreateScene.chaser.goalX = MenuScreen2.camera.x + GameView.viewWidth;
                    CharCreateScene.chaser.moveSpeed = 8;
                    CharCreateScene.chaser.forceStop = true;

                    if (MathUtil.abs(CharCreateScene.chaser.posX - CharCreateScene.chaser.goalX) > 10) {
                        CharCreateScene.chaser.chaseStep();
                    } else {
                        GameScreen.removeEntity(CharCreateScene.chaser);
                        ++self.stepTimer;

                        // After the exit, frame 20 starts the hero's line, frame 40 the partner's
                        // line and narration, and frame 100 shows the transition label and
                        // switches to phase 1.
                        if (self.stepTimer == 20) {
                            Actor.chase(CharCreateScene.partner, CharCreateScene.hero);
                            CharCreateScene.hero.speechText = Texts.heroLines[0];
                        }
                        if (self.stepTimer == 40) {
                            CharCreateScene.partner.speechText = Texts.sceneLines[2];
                            GameCanvas.pvpManager.say(Texts.partnerLines[0], CharCreateScene.narrator, true);
                        }
                        if (self.stepTimer == 100) {
                            self.stepTimer = 0;
                            self.phase = 1;
                            self.subPhase = 0;
                            showingLabel = true;
                            self.message = Texts.transitionText;
                        }
                    }
                }
            } else if (self.phase == 1) {
                // A non-null selectedCard keeps the focus on the current opponent on every
                // second-phase frame.
                if (self.selectedCard != null) {
                    GameScreen.setFocus(self.selectedCard);
                }

                // Loading: at frame 20 the old map and its effect lists are dropped and level 10
                // is loaded; at frame 30 the second cast is built, but only if itemPanelA is not
                // closed; after frame 50 narration starts and the camera moves to the start point.
                if (self.subPhase == 0) {
                    ++self.stepTimer;
                    if (self.stepTimer == 20) {
                        GameScreen.removeLoadMap();
                        GameCanvas.pvpManager.reset();
                        TileMap.disposeItemLists();
                        GameCanvas.itemPanelA.show(32, -1, (byte) 0);
                        MapBackground.loadLevel(10, 0);
                    }
                    if (self.stepTimer == 30 && !GameCanvas.itemPanelA.closed) {
                        self.buildSprites(1);
                        showingLabel = false;
                    }
                    if (self.stepTimer > 50) {
                        self.stepTimer = 0;
                        self.subPhase = 1;
                        self.targetX = self.startX;
                        self.targetY = self.startY;
                        GameCanvas.pvpManager.say(Texts.sceneLines[3], CharCreateScene.narrator, true);
                    }
                } else if (self.subPhase == 1) {
                    // After the previous narration ends, this reveals guards and cards and gives
                    // them goals: guards at tiles 22.5 and 27.5, cards at 19.5, 21.5, 28.5 and
                    // 30.5. The guards' homeX is set to their goal, so later wandering offsets
                    // from there.
                    if (self.stepTimer == 0 && GameCanvas.pvpManager.done) {
                        GameCanvas.pvpManager.say(Texts.sceneLines[4], CharCreateScene.narrator, true);
                        CharCreateScene.leftGuard.visible = true;
                        CharCreateScene.rightGuard.visible = true;
                        for (int idx = 0; idx < self.cards.length; ++idx) {
                            self.cards[idx].visible = true;
                        }
                        CharCreateScene.leftGuard.goalX = 22 * TileMap.TILE_SIZE + TileMap.TILE_SIZE / 2;
                        CharCreateScene.leftGuard.homeX = CharCreateScene.leftGuard.goalX;
                        CharCreateScene.rightGuard.goalX = 27 * TileMap.TILE_SIZE + TileMap.TILE_SIZE / 2;
                        CharCreateScene.rightGuard.homeX = CharCreateScene.rightGuard.goalX;
                        self.cards[0].goalX = 19 * TileMap.TILE_SIZE + TileMap.TILE_SIZE / 2;
                        self.cards[1].goalX = 21 * TileMap.TILE_SIZE + TileMap.TILE_SIZE / 2;
                        self.cards[2].goalX = 28 * TileMap.TILE_SIZE + TileMap.TILE_SIZE / 2;
                        self.cards[3].goalX = 30 * TileMap.TILE_SIZE + TileMap.TILE_SIZE / 2;
                        self.stepTimer = 1;
                    }

                    // Actors move only while no narration is running, so a new say() freezes them.
                    if (self.stepTimer > 0 && GameCanvas.pvpManager.done) {
                        self.targetX = self.selectX;
                        self.targetY = self.selectY;
                        CharCreateScene.leftGuard.chaseStep();
                        CharCreateScene.rightGuard.chaseStep();

                        for (int idx = 0; idx < self.cards.length; ++idx) {
                            self.cards[idx].chaseStep();
                        }

                        // Steps 1 to 5 alternate lines between the guards, each waiting until the
                        // previous speaker's bubble has closed. Step 1 also waits until both
                        // guards stand exactly on their goals, since the comparison is equality.
                        // The partner and hero action modes switch between 2 and 0 with each
                        // speaker.
                        if (self.stepTimer == 1) {
                            if (CharCreateScene.leftGuard.posX == CharCreateScene.leftGuard.goalX
                                    && CharCreateScene.rightGuard.posX == CharCreateScene.rightGuard.goalX) {
                                CharCreateScene.leftGuard.speechText = Texts.leftGuardLines[0];
                                CharCreateScene.partner.setActionMode(2);
                                CharCreateScene.hero.setActionMode(2);
                                self.stepTimer = 2;
                            }
                        } else if (self.stepTimer == 2) {
                            if (CharCreateScene.leftGuard.bubbleChat == null) {
                                CharCreateScene.rightGuard.speechText = Texts.rightGuardLines[0];
                                CharCreateScene.partner.setActionMode(0);
                                CharCreateScene.hero.setActionMode(0);
                                self.stepTimer = 3;
                            }
                        } else if (self.stepTimer == 3) {
                            if (CharCreateScene.rightGuard.bubbleChat == null) {
                                CharCreateScene.leftGuard.speechText = Texts.leftGuardLines[1];
                                CharCreateScene.partner.setActionMode(2);
                                CharCreateScene.hero.setActionMode(2);
                                self.stepTimer = 4;
                            }
                        } else if (self.stepTimer == 4) {
                            if (CharCreateScene.leftGuard.bubbleChat == null) {
                                CharCreateScene.rightGuard.speechText = Texts.rightGuardLines[1];
                                CharCreateScene.partner.setActionMode(0);
                                CharCreateScene.hero.setActionMode(0);
                                self.stepTimer = 5;
                            }
                        } else if (self.stepTimer == 5) {
                            if (CharCreateScene.rightGuard.bubbleChat == null) {
                                GameCanvas.pvpManager.say(Texts.sceneLines[5], CharCreateScene.narrator, true);
                                CharCreateScene.partner.setActionMode(2);
                                CharCreateScene.hero.setActionMode(0);
                                self.stepTimer = 6;
                                self.targetX = self.homeX;
                                self.targetY = self.homeY;
                            }
                        } else if (self.stepTimer == 6 && GameCanvas.pvpManager.done) {
                            self.targetX = self.selectX;
                            self.targetY = self.selectY - 40;
                            CharCreateScene.partner.speechText = Texts.partnerLines[1];
                            self.subPhase = 2;
                            self.stepTimer = 0;
                        }
                    }
                } else if (self.subPhase == 2) {
                    // Guards chatter and wander for at least 80 frames, and the partner's bubble
                    // must have closed before selection starts.
                    if (self.stepTimer >= 0) {
                        self.cycleSpeech();

                        ++self.stepTimer;
                        if (CharCreateScene.partner.bubbleChat == null && self.stepTimer >= 80) {
                            self.targetX = self.homeX;
                            self.targetY = self.homeY;
                            GameCanvas.pvpManager.say(Texts.sceneLines[6], CharCreateScene.narrator, true);
                            self.stepTimer = 0;
                            self.subPhase = 3;
                        }
                    }
                } else if (self.subPhase == 3) {
                    // Selection and fight. Before the fight, the flags choose the buttons shown:
                    // Select while browsing with a card chosen, Confirm and Back while naming.
                    // Once resetTimer has set battleActive, the cards are choreographed instead.
                    self.cycleSpeech();

                    if (!battleActive) {
                        if (menuOpen) {
                            if (self.selectedIndex >= 0) {
                                self.background = self.firstOption;
                            } else {
                                self.background = null;
                            }
                            self.colorEntry = null;
                            self.barFill = null;
                        }
                        if (choosing) {
                            self.background = null;
                            self.colorEntry = self.secondOption;
                            self.barFill = self.thirdOption;
                        }

                        // Opens browsing once narration ends, starting on a random card whose
                        // intro is given priority 5.
                        if (self.stepTimer == 0 && GameCanvas.pvpManager.done) {
                            self.targetX = self.selectX;
                            self.targetY = self.selectY;
                            menuOpen = true;
                            choosing = false;
                            self.stepTimer = 1;
                            self.selectedIndex = (byte) MathUtil.randomIndex(self.cards.length);
                            self.showSpeech(self.selectedIndex, Texts.cardIntroLines[self.selectedIndex], 5);
                        }

                        if (self.stepTimer == 1) {
                            // Select in onHover cleared menuOpen; once its narration finishes,
                            // name entry begins.
                            if (!menuOpen && !choosing && GameCanvas.pvpManager.done) {
                                self.targetX = self.selectX;
                                self.targetY = self.selectY;
                                choosing = true;
                            }

                            // While browsing and the selected card is silent, a random other card
                            // may chatter. The pick is dropped if it is the selected or the last
                            // chatting card and is retried next frame: with card 2 selected and
                            // last 0, picking 2 does nothing, while picking 3 speaks and sets last
                            // to 3.
                            if (menuOpen && !choosing && self.cards[self.selectedIndex].bubbleChat == null
                                    && GameCanvas.frameTime - self.nextSpeechTime > 0L) {
                                byte pick = (byte) MathUtil.randomIndex(self.cards.length);
                                int textIdx = MathUtil.randomIndex(Texts.cardChatter.length);
                                if (pick != self.selectedIndex && self.lastRandomIndex != pick) {
                                    self.lastRandomIndex = pick;
                                    self.showSpeech(pick, Texts.cardChatter[textIdx], 0);
                                }
                            }
                        }

                        if (GameCanvas.frameTime - self.nextIdleTime > 0L) {
                            self.resetIdleTimer();
                        }
                    } else if (battleActive) {
                        // Skills are reloaded once, on the first frame after the server phase
                        // matches the chosen card's charName.
                        if (!self.moveIssued && ServerCommands.phase == self.cards[self.selectedIndex].charName) {
                            GameScreen.player.reloadSkills();
                            self.moveIssued = true;
                        }

                        GameScreen.player.moveSpeed = GameScreen.player.computeSpeed();

                        // The opponent is always cards[3 - selectedIndex], sent toward the player,
                        // while the other two cards are sent toward each other. For example,
                        // choosing card 1 makes card 2 the opponent and pairs cards 0 and 3.
                        if (self.selectedIndex == 0) {
                            self.selectedCard = self.cards[3];
                            self.cards[1].approach(self.cards[2], 30, 9, true);
                            self.cards[2].approach(self.cards[1], 40, 9, true);
                            self.cards[3].approach(GameScreen.player, 60, 9, false);
                        } else if (self.selectedIndex == 1) {
                            self.cards[0].approach(self.cards[3], 30, 9, true);
                            self.selectedCard = self.cards[2];
                            self.cards[2].approach(GameScreen.player, 40, 9, false);
                            self.cards[3].approach(self.cards[0], 60, 9, true);
                        } else if (self.selectedIndex == 2) {
                            self.cards[0].approach(self.cards[3], 30, 9, true);
                            self.cards[1].approach(GameScreen.player, 40, 9, true);
                            self.selectedCard = self.cards[1];
                            self.cards[3].approach(self.cards[0], 60, 9, false);
                        } else if (self.selectedIndex == 3) {
                            self.cards[0].approach(GameScreen.player, 30, 9, false);
                            self.cards[1].approach(self.cards[2], 40, 9, true);
                            self.cards[2].approach(self.cards[1], 60, 9, true);
                            self.selectedCard = self.cards[0];
                        }

                        if (self.selectedCard != null) {
                            GameScreen.setFocus(self.selectedCard);
                        }
                    }

                    // Once the opponent's hp reaches 0 it goes away and the hero's scene in
                    // subPhase 4 begins; until then it stays GameScreen.selectedEntity.
                    if (self.selectedCard != null) {
                        if (self.selectedCard.hp <= 0) {
                            self.selectedCard.becomeAway();
                            self.subPhase = 4;
                            self.stepTimer = 0;
                        } else {
                            GameScreen.selectedEntity = self.selectedCard;
                        }
                    }
                } else if (self.subPhase == 4) {
                    // The partner's line is set every frame until its bubble appears, which
                    // advances the step. Guards stop, their bubbles are dropped and HUD buttons
                    // are disabled.
                    if (self.stepTimer == 0) {
                        self.targetX = self.selectX;
                        self.targetY = self.selectY - 40;
                        GameHud.buttonsEnabled = false;

                        CharCreateScene.leftGuard.velX = 0;
                        if (CharCreateScene.leftGuard.bubbleChat != null) {
                            CharCreateScene.leftGuard.bubbleChat = null;
                        }
                        CharCreateScene.rightGuard.velX = 0;
                        if (CharCreateScene.rightGuard.bubbleChat != null) {
                            CharCreateScene.rightGuard.bubbleChat = null;
                        }

                        CharCreateScene.partner.speechText = Texts.partnerLines[2];
                        if (CharCreateScene.partner.bubbleChat != null) {
                            self.stepTimer = 1;
                        }
                    }

                    if (self.stepTimer == 1 && CharCreateScene.partner.bubbleChat == null) {
                        // Each guard's goal moves 10 pixels outward from its home, left for the
                        // left guard and right for the right one.
                        CharCreateScene.leftGuard.goalX = CharCreateScene.leftGuard.homeX - 10;
                        CharCreateScene.rightGuard.goalX = CharCreateScene.rightGuard.homeX + 10;
                        self.stepTimer = 2;
                    }

                    if (self.stepTimer == 2) {
                        CharCreateScene.leftGuard.chaseStep();
                        CharCreateScene.rightGuard.chaseStep();
                        Actor.chase(CharCreateScene.leftGuard, CharCreateScene.rightGuard);
                        Actor.chase(CharCreateScene.rightGuard, CharCreateScene.leftGuard);

                        // Once both guards reach those goals, the hero's line is set until a
                        // bubble appears, with its goal just past the left guard.
                        if (CharCreateScene.leftGuard.posX == CharCreateScene.leftGuard.goalX
                                && CharCreateScene.rightGuard.posX == CharCreateScene.rightGuard.goalX) {
                            CharCreateScene.hero.speechText = Texts.heroLines[1];
                            CharCreateScene.hero.goalX = CharCreateScene.leftGuard.posX + 10;
                            if (CharCreateScene.hero.bubbleChat != null) {
                                self.stepTimer = 3;
                            }
                        }
                    }

                    // The hero walks while speaking; when the bubble closes it jumps with its
                    // weapon out and both guards react.
                    if (self.stepTimer == 3) {
                        if (CharCreateScene.hero.bubbleChat == null) {
                            CharCreateScene.hero.posY++;
                            CharCreateScene.leftGuard.speechText = "?!?";
                            CharCreateScene.rightGuard.speechText = "?!?";
                            CharCreateScene.hero.showWeapon = true;
                            CharCreateScene.hero.isJumping = true;
                            self.stepTimer = 4;
                        } else {
                            CharCreateScene.hero.chaseStep();
                        }
                    }

                    // The hero attacks the left guard, then the right guard once the left is away,
                    // then jumps and moves to subPhase 5.
                    if (self.stepTimer >= 4) {
                        self.wanderGuards(2000);

                        if (!CharCreateScene.leftGuard.isAway) {
                            CharCreateScene.hero.approach(CharCreateScene.leftGuard, 0, 400, true);
                        } else if (!CharCreateScene.rightGuard.isAway) {
                            CharCreateScene.hero.approach(CharCreateScene.rightGuard, 0, 400, true);
                        } else {
                            CharCreateScene.hero.posY++;
                            CharCreateScene.hero.isJumping = true;
                            self.subPhase = 5;
                            self.stepTimer = 0;
                        }
                    }
                } else if (self.subPhase == 5) {
                    // The hero attacks every card not yet away; the chosen card was already marked
                    // away by resetTimer.
                    for (int idx = 0; idx < self.cards.length; ++idx) {
                        if (!self.cards[idx].isAway) {
                            CharCreateScene.hero.approach(self.cards[idx], 0, 200, true);
                        }
                    }

                    if (self.cards[0].isAway && self.cards[1].isAway
                            && self.cards[2].isAway && self.cards[3].isAway) {
                        // With all cards gone the hero turns on the player. After 100 counted
                        // frames, or at hp 0, the player is marked away and the hero stops.
                        if (!GameScreen.player.isAway) {
                            ++self.stepTimer;
                            if (self.stepTimer > 100 || GameScreen.player.hp <= 0) {
                                GameScreen.player.isAway = true;
                            }
                            CharCreateScene.hero.approach(GameScreen.player, 0, 500, true);
                            if (GameCanvas.frameTime - self.nextSpeechTime > 0L) {
                                CharCreateScene.hero.speechText = Texts.heroLines[4];
                            }
                            self.nextSpeechTime = GameCanvas.frameTime + MathUtil.randomDelay(3000, 5000);
                        } else {
                            CharCreateScene.hero.stopMoving();
                            CharCreateScene.hero.speechText = Texts.heroLines[2];
                            self.subPhase = 6;
                            self.stepTimer = 0;
                        }
                    }
                } else if (self.subPhase == 6) {
                    // Key states are cleared every frame so the player cannot act. Once the hero's
                    // last bubble closes, the label is shown (message still holds the transition
                    // text), the player is restored, the map is dropped, HUD buttons return and
                    // the confirmation is sent; clearing ready keeps this to a single run.
                    ++self.stepTimer;
                    GameCanvas.clearKeyStates();
                    if (ready && CharCreateScene.hero.bubbleChat == null) {
                        showingLabel = true;
                        GameCanvas.pvpManager.reset();
                        GameScreen.player.isAway = false;
                        GameScreen.player.effects.clear();
                        GameScreen.player.moveSpeed = GameScreen.player.computeSpeed();
                        GameScreen.removeLoadMap();
                        GameHud.enableButtons(true);
                        ServerCommands.getInstance().sendCreateCharConfirm();
                        ready = false;
                    }
                }
            }

            // The name field receives per-frame updates only while choosing.
            if (choosing && dialogBox != null) {
                this.dialogBox.tick();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Makes each guard that is not away wander: when its timer passes, a new goal is drawn from
     * homeX plus randomBetween(20, 32) and the next change is scheduled 2000..3000 ahead in
     * frameTime units. At the goal it approaches the other guard; otherwise it steps toward the
     * goal.
     */
    private void wanderGuards(int delay) {
        if (!leftGuard.isAway) {
            if (GameCanvas.frameTime - nextLeftMoveTime > 0L) {
                leftGuard.goalX = leftGuard.homeX + MathUtil.randomBetween(20, 32);
                nextLeftMoveTime = GameCanvas.frameTime + MathUtil.randomDelay(2000, 3000);
            }
            if (leftGuard.goalX == leftGuard.posX) {
                leftGuard.approach(rightGuard, 0, 15, false);
            } else {
                leftGuard.chaseStep();
            }
        }

        if (!rightGuard.isAway) {
            if (GameCanvas.frameTime - nextRightMoveTime > 0L) {
                rightGuard.goalX = rightGuard.homeX + MathUtil.randomBetween(20, 32);
                nextRightMoveTime = GameCanvas.frameTime + MathUtil.randomDelay(2000, 3000);
            }
            if (rightGuard.goalX == rightGuard.posX) {
                rightGuard.approach(leftGuard, 15, 15, false);
            } else {
                rightGuard.chaseStep();
            }
        }
    }

    /**
     * Alternates guard chatter: state 0 gives the right guard a random line, 1 waits for its
     * bubble to close, 2 gives the left guard a line, and 3 waits for that bubble before wrapping
     * to 0. Each call also runs wanderGuards and turns the right guard toward the left one.
     */
    private void cycleSpeech() {
        this.wanderGuards(2000);

        Actor.lookAt(rightGuard, leftGuard);
        if (idleState == 0) {
            int idx = MathUtil.randomIndex(Texts.guardChatter.length);
            rightGuard.speechText = Texts.guardChatter[idx];
            idleState = 1;
            return;
        }
        if (idleState == 1) {
            if (rightGuard.bubbleChat == null) {
                idleState = 2;
                return;
            }
        } else if (idleState == 2) {
            int idx = MathUtil.randomIndex(Texts.guardChatter.length);
            leftGuard.speechText = Texts.guardChatter[idx];
            idleState = 3;
            return;
        } else if (idleState == 3) {
            if (leftGuard.bubbleChat == null) {
                idleState = 0;
            }
        }
    }

    @Override
    public void handleAction() {
        super.handleAction();

        boolean changed = false;

        if (menuOpen) {
            if (GameCanvas.isDirectionHeld(2)) {
                --selectedIndex;
                if (selectedIndex < 0) {
                    selectedIndex = 3;
                }
                changed = true;
                GameCanvas.clearDirection(2);
            } else if (GameCanvas.isDirectionHeld(0)) {
                ++selectedIndex;
                if (selectedIndex > 3) {
                    selectedIndex = 0;
                }
                changed = true;
                GameCanvas.clearDirection(0);
            }
        }

        if (changed) {
            resetSelection();
        }

        if (GameScreen.player != null && battleActive) {
            GameScreen.player.handleAction();
        }
    }

    /**
     * Clears every card's bubble so the new intro is not blocked by old speech, restarts the idle
     * timer and plays the selected card's intro at priority 5.
     */
    private void resetSelection() {
        int idx = 0;

        while (idx < this.cards.length) {
            if (this.cards[idx].bubbleChat != null) {
                this.cards[idx].bubbleChat = null;
            }
            ++idx;
        }

        this.resetIdleTimer();
        this.showSpeech(this.selectedIndex, Texts.cardIntroLines[this.selectedIndex], 5);
    }

    @Override
    public void updateButtons() {
        int dist;
        super.updateButtons();

        if (dialogBox != null && choosing) {
            this.dialogBox.updateButtons();
            this.secondOption.checkClick();
        }

        if (battleActive) {
            effects.updateButtons();
        }

        if (menuOpen && (GameCanvas.touchDown[0] || GameCanvas.touchDragged[0])) {
            // Screen touch points become world points by adding the camera offset: a touch at
            // (100, 50) with the camera at (300, 200) tests world point (400, 250).
            int tx = GameCanvas.touchX[0] + MenuScreen2.camera.x;
            int ty = GameCanvas.touchY[0] + MenuScreen2.camera.y;

            for (int idx2 = 0; idx2 < this.cards.length; ++idx2) {
                if ((dist = Actor.distance(tx, ty, this.cards[idx2].posX, this.cards[idx2].posY)) <= 20 && this.selectedIndex != idx2) {
                    this.selectedIndex = (byte) idx2;
                    this.resetSelection();
                }
            }
        }
    }

    @Override
    public void onKey(int keyCode) {
        // Keys go to the name field first when it has focus, then to the parent.
        if (dialogBox != null && this.dialogBox.isFocused()) {
            this.dialogBox.handleKey(keyCode);
        }
        super.onKey(keyCode);
    }

    /**
     * Restarts the selected card's idle animation (if any card is selected) and schedules the next
     * restart 4000..5000 ahead.
     */
    private void resetIdleTimer() {
        if (this.selectedIndex >= 0) {
            this.cards[this.selectedIndex].startIdle(8);
        }
        this.nextIdleTime = GameCanvas.frameTime + (long) MathUtil.randomDelay(4000, 5000);
    }

    /**
     * Also pushes nextSpeechTime forward, so random chatter waits 3000..5000 after any card
     * speaks; callers pass priority 5 for intros and 0 for chatter.
     */
    private void showSpeech(int index, String text, int priority) {
        this.cards[index].speechText = text;
        this.nextSpeechTime = GameCanvas.frameTime + (long) MathUtil.randomDelay(3000, 5000);
        this.cards[index].setSpeechTimer(priority);
    }

    /**
     * Fills slots 0 and 3 with two different highTypes values and slots 1 and 2 with two different
     * lowTypes values. Each second draw retries up to 1000 times, so with the three distinct
     * values per pool a repeat is practically never kept. It reads the static pools, so it throws
     * if called after clears() and before cinitclone().
     */
    public static short[] randomCardOrder() {
        short[] result = new short[4];

        int idx = MathUtil.randomIndex(highTypes.length);
        result[0] = highTypes[idx];

        for (int cnt = 0; cnt < 1000; cnt++) {
            idx = MathUtil.randomIndex(highTypes.length);
            result[3] = highTypes[idx];
            if (result[3] != result[0]) break;
        }

        idx = MathUtil.randomIndex(lowTypes.length);
        result[1] = lowTypes[idx];

        for (int cnt = 0; cnt < 1000; cnt++) {
            idx = MathUtil.randomIndex(lowTypes.length);
            result[2] = lowTypes[idx];
            if (result[2] != result[1]) break;
        }

        return result;
    }

    /**
     * Nulls every static actor, object and pool and resets the flags; show() rebuilds the actors
     * and dialog box, while cinitclone() is needed to restore effects, sentinelEffect and the
     * pools.
     */
    public static void clears() {
        narrator = null;
        hero = null;
        partner = null;
        leftGuard = null;
        rightGuard = null;
        cards = null;
        chaser = null;
        mapReady = false;
        menuOpen = false;
        showingLabel = false;
        choosing = false;
        battleActive = false;
        ready = false;
        timer = 0;
        effects = null;
        dialogBox = null;
        currentEffect = null;
        sentinelEffect = null;
        lowTypes = null;
        highTypes = null;
    }
}
