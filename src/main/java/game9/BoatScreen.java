/*
 * Runs a timed boat ride. `resetState` sets up the level, water grid, crew and timers. `tick`
 * moves the boat one pixel per `tickInterval` of wall-clock time, bobs it, rotates chat lines and
 * checks the deadline. `render` draws the background, water, the boat in two layers with riders
 * between them, waves and UI, and creates any missing sprite lazily. Static fields hold the
 * player, duration, round and cached sprites; they are shared by every instance and reset by
 * `clears`. `resetState` must run before `tick`, which reads the timers it sets, and `resume`
 * switches to escape mode.
 */
package game9;

import game9.com.team.sttt.MainCanvas;

public final class BoatScreen extends BaseScreen2 {
    public static Creature player;
    public static int durationSeconds;
    public static int roundNumber;
    public static SpriteFrames boatSprite;
    public static SpriteFrames boatOverlaySprite;
    // remaining time text
    private String timeText = "";
    // scroll tiling
    private long lastTickTime;         // wall-clock millis at last scroll step
    private int tickInterval;           // ms per 1 px of scroll = duration*1000/screenWidth
    private int frameCounter;
    private int bobOffset;              // boat bob (0 or 1 px)
    private int boatStartY;
    private int waterRowY;
    private int tileColumns;
    private int tileRows;
    private int boatX;  // boat world X position
    private int boatY;  // boat Y position
    private static SpriteFrames waterTiles;
    private static SpriteFrames waveSprites;
    // escape-mode state
    private boolean escaping;
    /**
     * Deadline in millis; `tick` turns it into whole seconds left, and `checkEnd` pushes it 4 s
     * ahead once it has passed.
     */
    private long endTime;
    private long startTime;
    /**
     * Also installed as `background`, so clearing `background` hides it without dropping this
     * reference.
     */
    private TimedButton dialog;
    private ObjectList crew;
    /**
     * Once fewer than this many whole seconds remain, the dialog is hidden and pointer action 1
     * stops sending.
     */
    private int warningSeconds;
    // Offsets relative to boatX; each crew member index maps to a seat, index 3 is the player's.
    private int[][] crewOffsets;

    static {
        Static.regClass(69);
        cinitclone();
    }

    public BoatScreen() {
        this.crew = new ObjectList("vecObj Boat");
        this.warningSeconds = 2;
        // `render` uses row k for crew member k by list position, and row 3 is always the player's
        // seat.
        this.crewOffsets = new int[][]{{10, -10}, {-10, -10}, {-30, -10}, {35, -17}};
    }

    public final void resetState() {
        if (BoatScreen.player != null) {
            // Facing is 0 or 2, chosen by whether a random value below 10 is even.
            BoatScreen.player.facing = ((MathUtil.randomInt(10) % 2 == 0) ? 0 : 2);
        }
        this.escaping = false;
        GameCanvas.gameCanvas.showPanel(29, -1, (byte) 0);
        BaseScreen2.leftCommand.setOffset(0, 60);
        MapBackground.loadLevel(18, 80);
        // For example, 60 s over a 240 px screen gives 60000/240 = 250 ms per pixel, so the boat
        // scrolls about one screen width over the whole duration.
        this.tickInterval = BoatScreen.durationSeconds * 1000 / MainCanvas.screenWidth;
        this.tileRows = 4;
        this.boatStartY = 0;
        final int screenHeight = MainCanvas.screenHeight;
        final int tileSize = TileMap.tileSize;
        final int tileRows = this.tileRows;
        // Water fills the bottom rows, e.g. height 320 with 16 px tiles and 4 rows puts the top
        // water row at 256 and the boat at 266.
        this.waterRowY = screenHeight - tileSize * tileRows;
        // Rounds up so a partial last column is still covered: width 240 / 16 gives 15 columns,
        // width 250 gives 15 + 1 = 16.
        this.tileColumns = MainCanvas.screenWidth / TileMap.tileSize + ((MainCanvas.screenWidth % TileMap.tileSize > 0) ? 1 : 0);
        this.boatX = 0;
        this.boatY = this.waterRowY + 10;
        String s = Strings.boatTitle;
        if (BoatScreen.roundNumber > 0) {
            s = String.valueOf(String.valueOf(s)) + " " + BoatScreen.roundNumber + " " + Strings.playersLabel;
        }
        this.dialog = new TimedButton(s, 1, this);
        this.background = this.dialog;
        this.fillCrew(GameScreen2.players);
        this.show();
        // The first idle chat line comes 10 to 16 seconds after setup.
        this.nextSpawnTime = System.currentTimeMillis() + MathUtil.randomRange(10000, 16000);
        // Start and last scroll time share one timestamp, so the first scroll step is measured
        // from the moment the ride starts.
        final long currentTimeMillis = System.currentTimeMillis();
        this.startTime = currentTimeMillis;
        this.lastTickTime = currentTimeMillis;
        this.endTime = System.currentTimeMillis() + BoatScreen.durationSeconds * 1000;
    }

    private void fillCrew(final ObjectList list) {
        // With an empty list the crew from before is kept.
        if (list.size() < 1) {
            return;
        }
        int randomRange;
        // The crew size is capped at one less than the list size, e.g. a list of 3 gives at most 2
        // riders.
        if ((randomRange = MathUtil.randomRange(2, 4)) > list.size() - 1) {
            randomRange = list.size() - 1;
        }
        this.crew = new ObjectList();
        // Every entry is scanned, but copies are added only while under the cap. Null entries, the
        // local player and any creature whose kind is not 0 are skipped.
        for (int i = 0; i < list.size(); ++i) {
            if (this.crew.size() < randomRange) {
                final Creature creature;
                if ((creature = (Creature) list.get(i)) != null && !creature.isLocalPlayer && creature.kind == 0) {
                    final Creature creature2;
                    (creature2 = new ConfirmPanel(-10017, "", (byte) 0, (byte) 0, 0, 0)).setSlots((short) (-1), (short) (-1), (short) (-1), (short) (-1), (short) (-1), (short) (-1));
                    Creature.linkCreatures("", creature2, creature);
                    creature2.facing = ((MathUtil.randomInt(10) % 2 == 0) ? 0 : 2);
                    creature2.selectable = false;
                    this.crew.add(creature2);
                }
            }
        }
    }

    @Override
    public final void show() {
        super.show();
    }

    private long nextSpawnTime;

    @Override
    public final void tick() {
        ++this.frameCounter;
        this.timeText = MathUtil.formatTime(this.startTime, BoatScreen.durationSeconds, false);
        // Division truncates toward zero, so at 500 ms past the deadline n is still 0; it turns
        // negative only after a full second past.
        final int n = (int) ((this.endTime - System.currentTimeMillis()) / 1000L);
        if (n < this.warningSeconds) {
            this.background = null;
        }
        // wall-clock scroll step
        final int n2 = (int) (System.currentTimeMillis() - this.lastTickTime);
        if (n2 >= this.tickInterval) {
            int n3 = n2 / this.tickInterval;
            // Rounds up when just short of the next step: with an interval of 250 and 748 ms
            // elapsed, n3 = 2 and |748 − 500 − 250| = 2 < 3, so 3 px are added; at 740 ms the gap
            // is 10, so only 2.
            if (MathUtil.abs(n2 - n3 * this.tickInterval - this.tickInterval) < 3) {
                n3++;
            }
            boatX += n3;
            this.lastTickTime = System.currentTimeMillis();
        }
        // The boat sits 1 px lower for 5 of every 12 frames.
        if (this.frameCounter % 12 < 5) {
            this.bobOffset = 1;
        } else {
            this.bobOffset = 0;
        }
        // In escape mode the boat gains 2 px a frame on top of the timed scroll, and the end check
        // waits until it is within 10 px of the right edge.
        if (this.escaping) {
            boatX += 2;
            if (this.boatX > MainCanvas.screenWidth - 10) {
                this.checkEnd(n);
            }
        } else {
            this.checkEnd(n);
        }
        if (BoatScreen.player != null) {
            BoatScreen.player.updateRandomFacing();
            BoatScreen.player.drawOverlays(this.boatX + this.crewOffsets[3][0], this.boatY + this.bobOffset + this.crewOffsets[3][1] + 10);
            // A new line is picked only after `nextSpawnTime` has passed and no bubble is showing.
            // Idle lines repeat every 10–16 s, while escape-mode warnings repeat every 2–3 s.
            if (System.currentTimeMillis() - this.nextSpawnTime > 0L && BoatScreen.player.bubble == null) {
                if (!this.escaping) {
                    int randomInt = MathUtil.randomInt(Strings.idleMessages.length);
                    BoatScreen.player.chatText = Strings.idleMessages[randomInt];
                    this.nextSpawnTime = System.currentTimeMillis() + MathUtil.randomRange(10000, 16000);
                } else {
                    int randomInt = MathUtil.randomInt(Strings.warningMessages.length);
                    BoatScreen.player.chatText = Strings.warningMessages[randomInt];
                    this.nextSpawnTime = System.currentTimeMillis() + MathUtil.randomRange(2000, 3000);
                }
            }
        }
        for (int i = 0; i < this.crew.size(); ++i) {
            final Creature creature;
            if ((creature = (Creature) this.crew.get(i)) != null) {
                creature.updateRandomFacing();
            }
        }
        super.tick();
    }

    @Override
    public final void render(final ScaledGraphics scaledGraphics) {
        // Shifts the whole scene by the command offset that `resetState` sets to (0, 60).
        scaledGraphics.translate(-BaseScreen2.leftCommand.offsetX, -BaseScreen2.leftCommand.offsetY);
        MapBackground.render(scaledGraphics);
        GameCanvas.render(scaledGraphics);
        if (!this.escaping) {
            Font.drawer.drawAligned(scaledGraphics, this.timeText, MainCanvas.halfWidth, MainCanvas.quarterHeight, 2);
        }
        // The top water row alternates frames 0/1 and lower rows alternate 2/3, switching every 4
        // frames. When the tiles are missing they are created here and nothing is drawn until the
        // next frame.
        if (BoatScreen.waterTiles != null && BoatScreen.waterTiles.image != null) {
            for (int i = 0; i < this.tileColumns; ++i) {
                BoatScreen.waterTiles.drawFrameSimple((this.frameCounter / 4 % 2 == 0) ? 0 : 1, 0 + i * TileMap.tileSize, this.waterRowY, 0, scaledGraphics);
                for (int j = 0; j < this.tileRows - 1; ++j) {
                    BoatScreen.waterTiles.drawFrameSimple((this.frameCounter / 4 % 2 == 0) ? 2 : 3, 0 + i * TileMap.tileSize, this.waterRowY + (j + 1) * TileMap.tileSize, 0, scaledGraphics);
                }
            }
        } else {
            BoatScreen.waterTiles = new SpriteFrames(TileMap.loadWaterImage(6), 16, 16);
        }
        final int n = this.boatY + this.bobOffset;
        // Hull frame 0 is drawn first and frame 1 last, so the player and crew drawn between them
        // appear seated inside the boat.
        if (BoatScreen.boatSprite != null && BoatScreen.boatSprite.image != null) {
            BoatScreen.boatSprite.drawFrameFromStart(0, this.boatX, n, 0, 33, scaledGraphics);
            if (BoatScreen.boatOverlaySprite != null && BoatScreen.boatOverlaySprite.image != null) {
                // The overlay sits 37 px above the hull and steps on the global frame counter
                // every 3 frames.
                BoatScreen.boatOverlaySprite.drawFrameFromStart(GameCanvas.frameCounter / 3 % BoatScreen.boatOverlaySprite.frameCount, this.boatX, n - 37, 0, 33, scaledGraphics);
            } else {
                BoatScreen.boatOverlaySprite = GameOverlay.loadSprite("/misc/", "boad1", 2);
            }
            if (BoatScreen.player != null) {
                BoatScreen.player.drawAt(scaledGraphics, this.boatX + this.crewOffsets[3][0], n + this.crewOffsets[3][1], BoatScreen.player.facing, false, false);
                if (BoatScreen.player.bubble != null && BoatScreen.player.bubble.image != null) {
                    BoatScreen.player.bubble.render(scaledGraphics);
                }
            }
            for (int k = 0; k < this.crew.size(); ++k) {
                final Creature creature;
                if ((creature = (Creature) this.crew.get(k)) != null) {
                    creature.drawAt(scaledGraphics, this.boatX + this.crewOffsets[k][0], n + this.crewOffsets[k][1], creature.facing, false, false);
                }
            }
            BoatScreen.boatSprite.drawFrameFromStart(1, this.boatX, n, 0, 33, scaledGraphics);
        } else {
            BoatScreen.boatSprite = GameOverlay.loadSprite("/misc/", "boad", 2);
        }
        if (BoatScreen.waveSprites != null && BoatScreen.waveSprites.image != null) {
            // Four wave frames are laid side by side starting 40 px left of the boat, and they
            // animate faster in escape mode (every 3 frames instead of 4).
            for (int l = 0; l < 4; ++l) {
                int n2 = this.frameCounter / 4 % BoatScreen.waveSprites.frameCount;
                if (this.escaping) {
                    n2 = this.frameCounter / 3 % BoatScreen.waveSprites.frameCount;
                }
                BoatScreen.waveSprites.drawFrameFromStart(n2, this.boatX - 40 + l * BoatScreen.waveSprites.frameWidth, this.boatY + 9, 0, 33, scaledGraphics);
            }
        } else {
            BoatScreen.waveSprites = new SpriteFrames(TileMap.loadSongImage(6), 24, 24);
        }
        GameScreen2.uiManager.render(scaledGraphics, Font.defaultFont);
        super.render(scaledGraphics);
    }

    @Override
    public final void onPointerPress(final int n, final int n2) {
        // Only action 1 does anything, and only while more than `warningSeconds` whole seconds
        // remain.
        switch (n) {
            case 0:
                break;
            case 1: {
                final int n3;
                if ((n3 = (int) ((this.endTime - System.currentTimeMillis()) / 1000L)) > this.warningSeconds) {
                    CommandSender.getInstance().sendBentau((byte) 2);
                    if (GameCanvas.dialog == null) {
                        GameCanvas.showMessage(Strings.timeUpText, false);
                    }
                }
                break;
            }
        }
    }

    private void checkEnd(final int n) {
        // Pushing the deadline 4 s ahead makes n read 3 again, so with truncation the message and
        // `sendBentau(1)` repeat about every 5 s while the screen stays open.
        if (n < 0) {
            if (GameCanvas.dialog == null) {
                GameCanvas.showMessage(Strings.timeUpText, false);
            }
            this.endTime = System.currentTimeMillis() + 4000L;
            CommandSender.getInstance().sendBentau((byte) 1);
        }
    }

    @Override
    public final void resume() {
        this.escaping = true;
        this.background = null;
        final long gameTimeMs = GameCanvas.lastFrameMillis;
        this.nextSpawnTime = gameTimeMs;
        this.endTime = gameTimeMs;
    }

    public static void cinitclone() {}

    /**
     * Dropping the cached sprites makes `render` create them again on its next draws.
     */
    public static void clears() {
        player = null;
        durationSeconds = 0;
        roundNumber = 0;
        boatSprite = null;
        boatOverlaySprite = null;
        waterTiles = null;
        waveSprites = null;
    }
}
