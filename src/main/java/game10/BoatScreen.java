/*
 * Runs a timed boat ride across the screen. resetTimer sets up the stage, timer, water grid and
 * crew. Each update advances the boat one pixel per tickInterval milliseconds, so it spans the
 * screen width in timeLimit seconds, and draw paints the water, hull, riders and bubbles, loading
 * any missing image lazily. The static fields are shared by every instance and are emptied by
 * clears. Once time runs out, onTimeRemaining shows the quit message and sends a leave request.
 * onExit switches to practice mode, where the boat also gains two pixels per frame and the timeout
 * is checked only near the right edge.
 */
package game10;

/**
 * Screen containing the boat's movement and game play.
 *
 */
public final class BoatScreen extends MainScreen {
    /**
     * Rider drawn at slotOffsets[3]; it may be null, and update and draw then skip it.
     */
    public static Character boat;
    /**
     * Total time the boat will move until the player is kicked off,
     * in seconds.
     */
    public static int timeLimit;
    /**
     * Added to the dialog title only when greater than zero.
     */
    public static int level;
    /**
     * Body frame of the boat.
     */
    public static AnimFrame boatBodyImage;
    /**
     * Wave frame of the boat.
     */
    public static AnimFrame boatWaveImage;
    /**
     * Used to display the water at the bottom.
     */
    private static AnimFrame waterImage;
    /**
     * Used to display the bubbles behind the boat.
     */
    private static AnimFrame bubbleImage;
    /**
     * Timestamp at which the play session started.
     */
    private long startTime;
    /**
     * Timestamp at which the play session ends.
     */
    private long endTime;
    /**
     * Timestamp at which the boat was last processed for movement.
     */
    private long lastTickTime;
    /**
     * Timestamp at which the boat chatters again.
     */
    private long nextChatterTime;
    /**
     * The time remaining on the timer.
     */
    private String timeText = "";
    /**
     * Time in milliseconds for the boat to advance one pixel.
     */
    private int tickInterval;
    /**
     * Current frame counter being processed in the game loop.
     */
    private int frameCounter;
    /**
     * Current x-position of the boat.
     */
    private int boatX;
    /**
     * Current y-position of the boat.
     */
    private int boatY;
    /**
     * Vertical offset that makes the boat body bob up and down.
     */
    private int bobOffset;
    /**
     * Current y-position of the waves at the bottom.
     */
    private int rowY;
    /**
     * Number of columns to draw.
     */
    private int columnCount;
    /**
     * Set once the screen is exited; the boat then sails off quickly.
     */
    private boolean practiceMode;
    /**
     * Number of stacked water tile rows. The top row uses animation frames 0 and 1, and the rows
     * below it use frames 2 and 3.
     */
    private int rowCount;
    private int unusedOffset;
    /**
     * Title menu that resetTimer sets as the background; the background is cleared again when
     * fewer than warnSeconds remain or on exit.
     */
    private MenuItem dialog;
    /**
     * Extra passengers drawn on the boat.
     */
    private ObjectList crew = new ObjectList("vecObj Boat");
    /**
     * The number of seconds remaining below which the dialog
     * will not appear.
     */
    private int warnSeconds = 2;
    /**
     * Pixel offsets from boatX and the bobbing y. Entries 0 to 2 place crew members by list index,
     * and entry 3 places the boat rider and the origin of its bubbles.
     */
    private int[][] slotOffsets = new int[][]{
        {10, -10},
        {-10, -10},
        {-30, -10},
        {35, -17}
    };

    static {
        // Registers this class under id 69 when the class is first loaded.
        Static.regClass(69);
        cinitclone();
    }

    /**
     * Must run before the first update, because update divides by tickInterval and measures time
     * from the startTime, lastTickTime and endTime set here.
     */
    public final void resetTimer() {
        if (boat != null) {
            boat.facing = (MathUtil.randomInt(10) % 2 == 0) ? 0 : 2;
        }
        practiceMode = false;
        GameCanvas.sceneManager.setState(29, -1, (byte) 0);
        MainScreen.screenA.setOffset(0, 60);
        SceneBackground.loadStage(18, 80);
        // Milliseconds per pixel, so the boat crosses the screen width in timeLimit seconds; for
        // example, 60 s on a 240-pixel screen gives 60000 / 240 = 250 ms.
        tickInterval = timeLimit * 1000 / game10.com.team.sttt.GameCanvas.screenWidth;
        rowCount = 4;
        unusedOffset = 0;
        // Puts the water rows flush with the bottom edge: 4 rows of 16-pixel tiles on a 320-pixel
        // screen start at 256.
        rowY = game10.com.team.sttt.GameCanvas.screenHeight - rowCount * TileMap.tileSize;
        // Ceiling division, so a partial tile covers the right edge; 250 / 16 is 15, plus 1 for
        // the remainder of 10, giving 16 columns.
        columnCount = game10.com.team.sttt.GameCanvas.screenWidth / TileMap.tileSize
                + (game10.com.team.sttt.GameCanvas.screenWidth % TileMap.tileSize > 0 ? 1 : 0);
        boatX = 0;
        // The boat rides 10 pixels below the top of the water.
        boatY = rowY + 10;

        String title = Strings.boatTitle;
        if (level > 0) {
            title = Strings.boatTitle + " " + level + " " + Strings.levelLabel;
        }
        dialog = new MenuItem(title, 1, this);
        background = dialog;

        populateCrew(GameScreen.players);
        show();

        // The first idle chatter comes between 10 and 16 seconds after setup.
        nextChatterTime = System.currentTimeMillis() + MathUtil.randomRange(10000, 16000);
        this.startTime = this.lastTickTime = System.currentTimeMillis();
        this.endTime = System.currentTimeMillis() + timeLimit * 1000;
    }

    /**
     * On an empty list it returns early and keeps the previous crew. Otherwise the count is capped
     * at size minus one, and only characters that are not the player and have kind 0 are copied,
     * so fewer than count may be added. Each copy is a new ListPanel with the candidate's
     * appearance, a random facing and its weapon off.
     */
    private void populateCrew(ObjectList candidates) {
        if (candidates.size() < 1) {
            return;
        }

        int count = MathUtil.randomRange(2, 4);
        if (count > candidates.size() - 1) {
            count = candidates.size() - 1;
        }

        crew = new ObjectList();
        for (int i = 0; i < candidates.size(); i++) {
            if (crew.size() < count) {
                Character c = (Character) candidates.get(i);
                if (c != null && !c.isPlayer && c.kind == 0) {
                    Character m = new ListPanel(-10017, "", (byte) 0, (byte) 0, 0, 0);
                    m.setParts((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
                    Character.copyAppearance("", m, c);
                    m.facing = (MathUtil.randomInt(10) % 2 == 0) ? 0 : 2;
                    m.weaponEnabled = false;
                    crew.add(m);
                }
            }
        }
    }

    public final void show() {
        super.show();
    }

    public final void update() {
        this.frameCounter++;
        this.timeText = MathUtil.formatTime(this.startTime, timeLimit, false);
        int secondsLeft = (int) ((this.endTime - System.currentTimeMillis()) / 1000);

        // Below warnSeconds the title dialog is removed; onPress likewise only acts while more
        // than warnSeconds remain.
        if (secondsLeft < warnSeconds) {
            background = null;
        }

        int elapsed =
                (int) (System.currentTimeMillis() - this.lastTickTime);

        // The boat advances by the whole intervals elapsed since its last move, and a remainder
        // within 3 ms of a full interval counts as one more. With 250 ms intervals and 498 ms
        // elapsed, ticks is 1; the remainder of 248 is 2 short of 250, so the boat moves 2 pixels.
        // lastTickTime is then reset to now, which drops the remainder.
        if (elapsed >= tickInterval) {
            int ticks = elapsed / tickInterval;
            if (MathUtil.abs(elapsed - ticks * tickInterval - tickInterval)
                    < 3) {
                ticks++;
            }

            this.boatX += ticks;
            this.lastTickTime = System.currentTimeMillis();
        }

        // The body bobs up one pixel for 5 of every 12 frames.
        if (frameCounter % 12 < 5) {
            bobOffset = 1;
        } else {
            bobOffset = 0;
        }

        // In practice mode the boat speeds off, and the timeout check waits until the boat is
        // within 10 pixels of the right edge.
        if (practiceMode) {
            this.boatX += 2;
            if (this.boatX > game10.com.team.sttt.GameCanvas.screenWidth - 10) {
                onTimeRemaining(secondsLeft);
            }
        } else {
            onTimeRemaining(secondsLeft);
        }

        if (boat != null) {
            boat.updateIdleFacing();
            boat.updateBubbles(
                    boatX + slotOffsets[3][0],
                    boatY + bobOffset + slotOffsets[3][1] + 10);

            // Chatter fires only once its due time has passed and no speech bubble is showing.
            // Practice mode picks from its own lines and repeats every 2 to 3 seconds instead of
            // every 10 to 16.
            if (System.currentTimeMillis() - nextChatterTime > 0
                    && boat.speechBubble == null) {
                if (!practiceMode) {
                    int f = MathUtil.randomInt(Strings.idleChatters.length);
                    boat.overheadText = Strings.idleChatters[f];
                    nextChatterTime = System.currentTimeMillis() + MathUtil.randomRange(10000, 16000);
                } else {
                    int f = MathUtil.randomInt(Strings.practiceChatters.length);
                    boat.overheadText = Strings.practiceChatters[f];
                    nextChatterTime = System.currentTimeMillis() + MathUtil.randomRange(2000, 3000);
                }
            }
        }

        for (int i = 0; i < crew.size(); i++) {
            Character m = (Character) crew.get(i);
            if (m != null) {
                m.updateIdleFacing();
            }
        }

        super.update();
    }

    public final void draw(ScaledGraphics g) {
        // Everything below is drawn in scene coordinates, shifted by the screen offset that
        // resetTimer set.
        g.translate(-MainScreen.screenA.offsetX, -MainScreen.screenA.offsetY);
        SceneBackground.paint(g);
        GameCanvas.renderHud(g);

        // The countdown is hidden in practice mode.
        if (!practiceMode) {
            Fonts.font
                    .drawTitle(g, timeText, game10.com.team.sttt.GameCanvas.halfWidth,
                            game10.com.team.sttt.GameCanvas.quarterHeight, 2);
        }

        // Waves /////////////////////////////////////////////////////////
        if (waterImage != null && waterImage.image != null) {
            // Frames alternate every 4 game frames, so the surface and the rows beneath it animate
            // in step.
            for (int i = 0; i < columnCount; i++) {
                waterImage.drawFrameSimple(
                        (this.frameCounter / 4) % 2 == 0 ? 0 : 1,
                        0 + i * TileMap.tileSize, rowY, 0, g);

                for (int i1 = 0; i1 < rowCount - 1; i1++) {
                    waterImage.drawFrameSimple(
                            (this.frameCounter / 4) % 2 == 0 ? 2 : 3,
                            0 + i * TileMap.tileSize,
                            rowY + (i1 + 1) * TileMap.tileSize, 0, g);
                }
            }
        } else {
            // Loaded on the first draw where it is missing, so the water appears from the next
            // frame on.
            waterImage = new AnimFrame(TileMap.loadWaterImage(6), 16, 16);
        }
        //////////////////////////////////////////////////////////////////

        // Boats /////////////////////////////////////////////////////////
        if (boatBodyImage != null && boatBodyImage.image != null) {
            int y = boatY + bobOffset;
            // Hull frame 0 is drawn before the riders and frame 1 after them, so the riders appear
            // seated inside the boat.
            boatBodyImage.drawFrameFromStart(0,
                    boatX, y, 0, 33, g);

            if (boatWaveImage != null && boatWaveImage.image != null) {
                boatWaveImage.drawFrameFromStart(
                        (GameCanvas.frameCounter / 3) %
                                boatWaveImage.frameCount, boatX, y - 37,
                        0, 33, g);
            } else {
                boatWaveImage =
                        UiPainter.loadTileSheet("/misc/", "boad1",
                                2);
            }

            // Draw the players
            if (boat != null) {
                boat.drawAt(g,
                        boatX + slotOffsets[3][0],
                        y + slotOffsets[3][1], boat.facing, false, false);
                if (boat.speechBubble != null) {
                    if (boat.speechBubble.image != null) {
                        boat.speechBubble.draw(g);
                    }
                }
            }

            // Crew member i is placed with slotOffsets[i].
            for (int i = 0; i < crew.size(); i++) {
                Character m = (Character) crew.get(i);
                if (m != null) {
                    m.drawAt(g, boatX + slotOffsets[i][0],
                            y + slotOffsets[i][1], m.facing, false, false);
                }
            }

            boatBodyImage.drawFrameFromStart(1,
                    boatX, y, 0, 33, g);
        } else {
            boatBodyImage =
                    UiPainter.loadTileSheet("/misc/", "boad",
                            2);
        }

        // Bubbles ///////////////////////////////////////////////////////
        if (bubbleImage != null && bubbleImage.image != null) {
            // Four bubble tiles sit side by side, starting 40 pixels behind boatX. Their animation
            // steps every 4 frames, or every 3 in practice mode.
            for (int i = 0; i < 4; i++) {
                int i1 = (this.frameCounter / 4) % bubbleImage.frameCount;
                if (practiceMode) {
                    i1 = (this.frameCounter / 3) %
                            bubbleImage.frameCount;
                }
                bubbleImage.drawFrameFromStart(i1,
                        boatX - 40 + i * bubbleImage.frameWidth,
                        boatY + 9, 0, 33, g);
            }
        } else {
            bubbleImage = new AnimFrame(TileMap.loadSongImage(6), 24, 24);
        }
        //////////////////////////////////////////////////////////////////

        GameScreen.stateManager.draw(g, Fonts.defaultFont);
        super.draw(g);
    }

    /**
     * The first argument selects the action: 0 does nothing and 1 asks to leave early.
     */
    public final void onPress(int x, int y) {
        switch (x) {
            case 0:
                return;
            case 1:
                int secondsLeft = (int) ((this.endTime - System.currentTimeMillis()) / 1000);
                // Leaving early is possible only while more than warnSeconds remain. It sends
                // request 2 and shows the quit message unless a dialog is already open.
                if (secondsLeft > warnSeconds) {
                    CommandSender.getInstance().sendBenTau((byte) 2);
                    if (GameCanvas.currentDialog == null) {
                        GameCanvas.showDialog(Strings.quitMessage, false);
                    }
                }
                return;
        }
    }

    /**
     * Once time has run out, shows the quit message and sends the leave request.
     */
    private void onTimeRemaining(int secondsLeft) {
        // Integer division truncates toward zero, so secondsLeft turns negative only after a full
        // second past endTime. Pushing endTime 4000 ms ahead makes the message check and request 1
        // repeat about every 5 seconds while this screen keeps updating.
        if (secondsLeft < 0) {
            if (GameCanvas.currentDialog == null) {
                GameCanvas.showDialog(Strings.quitMessage, false);
            }

            endTime = System.currentTimeMillis() + 4000;
            CommandSender.getInstance().sendBenTau((byte) 1);
        }
    }

    /**
     * Setting endTime and nextChatterTime to the current frame time makes chatter start at once
     * and lets the timeout fire after a second, once the boat nears the right edge.
     */
    public final void onExit() {
        practiceMode = true;
        background = null;
        endTime = nextChatterTime = GameCanvas.frameTimeMillis;
    }

    public static void cinitclone() {}

    /**
     * Resets the shared static state; the images are loaded again on their next draw.
     */
    public static void clears() {
        boat = null;
        timeLimit = 0;
        level = 0;
        boatBodyImage = null;
        boatWaveImage = null;
        waterImage = null;
        bubbleImage = null;
    }
}
