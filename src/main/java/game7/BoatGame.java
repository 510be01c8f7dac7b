/*
 * Runs a timed boat-crossing screen. resetDelay sets up the scene, the timers and a crew copied
 * from the character list, and it must run before tick, which divides by the step length it
 * computes. tick moves the boat across the screen in step with elapsed time and queues the hero's
 * speech lines. drawPanels paints the background, water, boat, hero, crew and foam, loading its
 * static sprites on first use. The result goes out through PacketSender: state 2 when the player
 * taps the end action with time left, and state 1 when the countdown runs out; after beginRetreat,
 * state 1 waits until the boat nears the right edge.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

public final class BoatGame extends BaseScreen {

    /**
     * Shared hero actor, placed with crewOffsets row 3; every use here checks it for null first.
     */
    public static Actor hero;
    /**
     * Absolute time in milliseconds when the countdown reaches zero; handleFailure and
     * beginRetreat both move it.
     */
    private long deadline;
    private String timeText;
    private int frameCounter;
    private long lastTick;
    private long startTime;
    private boolean retreating;
    private long nextSpawnTime;
    public static int timeLimit;
    public static int roundNumber;
    public static Sprite boatSprite;
    public static Sprite boatFrameSprite;
    private static Sprite waterTiles;
    private static Sprite foamTiles;
    private int boatX;
    private int boatY;
    /**
     * Milliseconds per one-unit boat step, chosen so that boatX reaches screenTilesWidth as the
     * timer reaches zero.
     */
    private int boatStepMs;
    private int boatBobY;
    private int boatTileIndex;
    private int boatTileStart;
    private int boatTileCount;
    private int boatTileRows;
    private MenuItem gameScreen;
    private ItemList crew;
    /**
     * Seconds before the deadline below which the menu is hidden and above which the end tap still
     * works.
     */
    private int warnSeconds;
    /**
     * Deck offsets added to the boat position: crew member i uses row i and the hero uses row 3.
     */
    private int[][] crewOffsets;

    public final void resetDelay() {
        if (hero != null) {
            hero.facing = MathUtil.random(10) % 2 == 0 ? 0 : 2;
        }

        this.retreating = false;
        mainCanvas.audio.play(29, -1, (byte) 0);
        sharedLayerA.setOrigin(0, 60);
        Background.loadLevel(18, 80);
        // Example: a 60 second limit and a width of 240 give 60000 / 240 = 250 ms per step.
        this.boatStepMs = timeLimit * 1000 / GameCanvas.screenTilesWidth;
        this.boatTileRows = 4;
        this.boatTileIndex = 0;
        // Water fills the bottom four tile rows; with a height of 320 and 16-pixel tiles it starts
        // at 320 - 64 = 256.
        this.boatTileStart = GameCanvas.screenTilesHeight - this.boatTileRows * MapManager.TILE_SIZE;
        // Rounds the column count up so that a partial tile covers the right edge: a width of 250
        // is 15 tiles of 16 with 10 left over, so 16 columns.
        this.boatTileCount = GameCanvas.screenTilesWidth / MapManager.TILE_SIZE + (GameCanvas.screenTilesWidth % MapManager.TILE_SIZE > 0 ? 1 : 0);
        this.boatX = 0;
        this.boatY = this.boatTileStart + 10;
        String title = Strings.boatTitle;
        if (roundNumber > 0) {
            title = Strings.boatTitle + " " + roundNumber + " " + Strings.roundLabel;
        }

        this.gameScreen = new MenuItem(title, 1, this);
        activeMenu = this.gameScreen;
        this.spawnCrew(GameScreen.charList);
        show();
        // The first hero speech line comes 10 to 16 seconds after setup.
        this.nextSpawnTime = System.currentTimeMillis() + MathUtil.randomRange(10000, 16000);
        this.lastTick = this.startTime = System.currentTimeMillis();
        this.deadline = System.currentTimeMillis() + timeLimit * 1000;
    }

    /**
     * Fills crew with copies of up to maxCrew non-player actors of type 0 from characters, in list
     * order; the copies look the same but cannot attack.
     */
    private void spawnCrew(ItemList characters) {
        // An empty list returns early and keeps the previous crew list.
        if (characters.size() < 1) {
            return;
        }

        int maxCrew = MathUtil.randomRange(2, 4);
        // Caps the crew at one fewer than the list size: a list of three allows at most two.
        if (maxCrew > characters.size() - 1) {
            maxCrew = characters.size() - 1;
        }

        this.crew = new ItemList();

        for(int index = 0; index < characters.size(); ++index) {
            if (this.crew.size() < maxCrew) {
                Actor source;
                if ((source = (Actor)characters.get(index)) != null && !source.isPlayer && source.type == 0) {
                    Actor passenger;
                    (passenger = new ListScreen(-10017, "", (byte)0, (byte)0, 0, 0)).setEquipment((short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1);
                    Actor.copyAppearance("", passenger, source);
                    passenger.facing = MathUtil.random(10) % 2 == 0 ? 0 : 2;
                    passenger.canAttack = false;
                    this.crew.add(passenger);
                }
            }
        }

    }

    public final void show() {
        super.show();
    }

    public final void tick() {
        ++this.frameCounter;
        this.timeText = MathUtil.formatCountdown(this.startTime, timeLimit, false);
        // Integer division truncates toward zero, so this stays 0 until a full second past the
        // deadline: 500 ms late gives 0, 1500 ms late gives -1.
        int secondsLeft = (int)((this.deadline - System.currentTimeMillis()) / 1000L);
        if (secondsLeft < this.warnSeconds) {
            activeMenu = null;
        }

        int elapsed;
        if ((elapsed = (int)(System.currentTimeMillis() - this.lastTick)) >= this.boatStepMs) {
            // Example: with 250 ms steps and 748 ms elapsed, steps is 2 and the remainder of 248
            // is within 3 ms of 250, so the boat moves 3.
            int steps = elapsed / this.boatStepMs;
            // count one more step when the remainder is within 3 ms of a full step
            if (MathUtil.abs(elapsed - steps * this.boatStepMs - this.boatStepMs) < 3) {
                ++steps;
            }

            this.boatX += steps;
            // lastTick jumps to now instead of moving forward by the steps used, so any leftover
            // remainder is dropped.
            this.lastTick = System.currentTimeMillis();
        }

        // The boat sits one unit lower for 5 of every 12 frames.
        if (this.frameCounter % 12 < 5) {
            this.boatBobY = 1;
        } else {
            this.boatBobY = 0;
        }

        // While retreating, the boat gains two extra units per tick, and the end is reported only
        // once it is past 10 units short of the right edge.
        if (this.retreating) {
            this.boatX += 2;
            if (this.boatX > GameCanvas.screenTilesWidth - 10) {
                this.handleFailure(secondsLeft);
            }
        } else {
            this.handleFailure(secondsLeft);
        }

        if (hero != null) {
            hero.updateMountTimer();
            hero.drawBubbles(this.boatX + this.crewOffsets[3][0], this.boatY + this.boatBobY + this.crewOffsets[3][1] + 10);
            // A line is queued only after nextSpawnTime has passed and the last bubble is gone;
            // retreat lines come every 2 to 3 seconds instead of every 10 to 16.
            if (System.currentTimeMillis() - this.nextSpawnTime > 0L && hero.bubble == null) {
                if (!this.retreating) {
                    int line = MathUtil.random(Strings.idleLines.length);
                    hero.pendingText = Strings.idleLines[line];
                    this.nextSpawnTime = System.currentTimeMillis() + MathUtil.randomRange(10000, 16000);
                } else {
                    int line = MathUtil.random(Strings.retreatLines.length);
                    hero.pendingText = Strings.retreatLines[line];
                    this.nextSpawnTime = System.currentTimeMillis() + MathUtil.randomRange(2000, 3000);
                }
            }
        }

        for(int index = 0; index < this.crew.size(); ++index) {
            Actor member;
            if ((member = (Actor)this.crew.get(index)) != null) {
                member.updateMountTimer();
            }
        }

        super.tick();
    }

    public final void drawPanels(ScaledGraphics graphics) {
        // Shifts by the negative of the shared layer origin, which resetDelay sets to (0, 60),
        // before the background draws.
        graphics.translate(-sharedLayerA.originX, -sharedLayerA.originY);
        Background.render(graphics);
        mainCanvas.applyCamera(graphics);
        if (!this.retreating) {
            font.timerFont.drawString(graphics, this.timeText, GameCanvas.halfTilesWidth, GameCanvas.quarterTilesHeight, 2);
        }

        // Each sprite loads on first use: on a frame where it is missing, it is created instead of
        // drawn and appears from the next frame.
        if (waterTiles != null && waterTiles.image != null) {
            for(int column = 0; column < this.boatTileCount; ++column) {
                // The top water row alternates frames 0 and 1 every 4 frames; the rows below
                // alternate frames 2 and 3.
                waterTiles.drawFrameSimple(this.frameCounter / 4 % 2 == 0 ? 0 : 1, 0 + column * MapManager.TILE_SIZE, this.boatTileStart, 0, graphics);

                for(int row = 0; row < this.boatTileRows - 1; ++row) {
                    waterTiles.drawFrameSimple(this.frameCounter / 4 % 2 == 0 ? 2 : 3, 0 + column * MapManager.TILE_SIZE, this.boatTileStart + (row + 1) * MapManager.TILE_SIZE, 0, graphics);
                }
            }
        } else {
            waterTiles = new Sprite(MapManager.loadWaterImage(6), 16, 16);
        }

        if (boatSprite != null && boatSprite.image != null) {
            int deckY = this.boatY + this.boatBobY;
            boatSprite.drawFrameAt(0, this.boatX, deckY, 0, 33, graphics);
            if (boatFrameSprite != null && boatFrameSprite.image != null) {
                // This part sits 37 units above the deck and is animated from the canvas-wide
                // frame counter, advancing every 3 frames.
                boatFrameSprite.drawFrameAt(mainCanvas.frameCounter / 3 % boatFrameSprite.frameCount, this.boatX, deckY - 37, 0, 33, graphics);
            } else {
                boatFrameSprite = MainCanvas.loadTiles("/misc/", "boad1", 2);
            }

            if (hero != null) {
                hero.drawAt(graphics, this.boatX + this.crewOffsets[3][0], deckY + this.crewOffsets[3][1], hero.facing, false, false);
                if (hero.bubble != null && hero.bubble.text != null) {
                    hero.bubble.draw(graphics);
                }
            }

            for(int index = 0; index < this.crew.size(); ++index) {
                Actor member;
                if ((member = (Actor)this.crew.get(index)) != null) {
                    member.drawAt(graphics, this.boatX + this.crewOffsets[index][0], deckY + this.crewOffsets[index][1], member.facing, false, false);
                }
            }

            // the second frame is drawn over the passengers
            boatSprite.drawFrameAt(1, this.boatX, deckY, 0, 33, graphics);
        } else {
            boatSprite = MainCanvas.loadTiles("/misc/", "boad", 2);
        }

        if (foamTiles != null && foamTiles.image != null) {
            for(int index = 0; index < 4; ++index) {
                // Foam advances a frame every 4 ticks, or every 3 while retreating, over four
                // tiles that start 40 units left of the boat.
                int frame = this.frameCounter / 4 % foamTiles.frameCount;
                if (this.retreating) {
                    frame = this.frameCounter / 3 % foamTiles.frameCount;
                }

                foamTiles.drawFrameAt(frame, this.boatX - 40 + index * foamTiles.frameWidth, this.boatY + 9, 0, 33, graphics);
            }
        } else {
            foamTiles = new Sprite(MapManager.loadSongImage(6), 24, 24);
        }

        GameScreen.hud.draw(graphics, font.hudFont);
        super.drawPanels(graphics);
    }

    /**
     * Action 1 ends the game early only while more than warnSeconds remain, sending state 2 and
     * showing the end text unless a dialog is open; other actions do nothing.
     */
    public final void onTap(int action, int arg) {
        switch (action) {
            case 0:
                break;
            case 1:
                int secondsLeft;
                if ((secondsLeft = (int)((this.deadline - System.currentTimeMillis()) / 1000L)) > this.warnSeconds) {
                    PacketSender.getInstance().sendBoatState((byte)2);
                    if (mainCanvas.activeDialog == null) {
                        mainCanvas.showTextDialog(Strings.boatEndText, false);
                    }
                }
                break;
        }
    }

    private void handleFailure(int secondsLeft) {
        if (secondsLeft < 0) {
            if (mainCanvas.activeDialog == null) {
                mainCanvas.showTextDialog(Strings.boatEndText, false);
            }

            // Moving the deadline 4 seconds on turns secondsLeft positive again, so the dialog and
            // state 1 repeat only if the screen is still running after that time.
            this.deadline = System.currentTimeMillis() + 4000L;
            PacketSender.getInstance().sendBoatState((byte)1);
        }
    }

    public final void beginRetreat() {
        this.retreating = true;
        activeMenu = null;
        // Setting both times to the frame time makes a retreat line due at once and restarts the
        // countdown check from zero.
        this.deadline = this.nextSpawnTime = mainCanvas.frameTime;
    }

    public static void cinitclone() {
    }

    /**
     * Clears all static state, including the sprites, so the next game loads them again.
     */
    public static void clears() {
        hero = null;
        timeLimit = 0;
        roundNumber = 0;
        boatSprite = null;
        boatFrameSprite = null;
        waterTiles = null;
        foamTiles = null;
    }

    /**
     * crew starts as an empty list, so tick and drawPanels still work when spawnCrew returns
     * early.
     */
    public BoatGame() {
        this.timeText = "";
        this.crew = new ItemList("vecObj Boat");
        this.warnSeconds = 2;
        this.crewOffsets = new int[][]{{10, -10}, {-10, -10}, {-30, -10}, {35, -17}};
    }

    static {
        Static.regClass(69);
        cinitclone();
    }
}
