/*
 * Runs a timed boat ride in which the boat crosses the screen from left to right at a pace set by
 * gameSeconds, carrying the shared boat entity and a few copied crew members. resetTimer must run
 * first, because it sets the layout, the timers and the crew that update and drawOverlay rely on.
 * update moves the boat by wall-clock time, bobs it, schedules speech and checks for expiry, while
 * drawOverlay paints water, hull, characters and wake, loading each sprite on the first frame it
 * finds one missing. restart switches to the finished mode, and clears wipes the static state
 * shared between rides.
 */
package game8;

import com.team.sttt2.GameCanvas;

public final class BoatScreen extends GameScreen3 {

    public static GameEntity boat;

    private long startTime;
    private long endTime;
    private long lastTickTime;
    private long nextSpeechTime;

    private String timeText = "";

    public static int gameSeconds;
    public static int stage;
    public static FrameSprite boatSprite;
    public static FrameSprite boatOverlay;

    private static FrameSprite waterTiles;
    private static FrameSprite wakeTiles;

    private int boatX;
    private int boatY;
    private int tickMillis;
    private int frameCounter;
    private int bobOffset;
    private int tileIndexStart;
    private int waterTop;
    private int tileColumns;
    private int tileRows;

    private boolean finished;

    private UiWidget message;
    private ItemList crew = new ItemList("vecObj Boat");
    private int warningSeconds = 2;
    private int[][] crewOffsets = new int[][]{
        {10, -10},
        {-10, -10},
        {-30, -10},
        {35, -17}
    };

    static {
        // Registers this class under id 69 before cinitclone runs.
        Static.regClass(69);
        cinitclone();
    }

    public final void resetTimer() {
        if (boat != null) {
            boat.facingDir = MathUtil.random(10) % 2 == 0 ? 0 : 2;
        }
        finished = false;
        GameScreen2.hud.setMode(29, -1, (byte) 0);
        GameScreen3.camera.setBounds(0, 60);
        SceneBackground.loadMap(18, 80);

        // Milliseconds per pixel of travel, so the boat covers the screen width in gameSeconds;
        // for example, 60 seconds on a 240-pixel screen gives 250 ms per pixel.
        tickMillis = gameSeconds * 1000 / GameCanvas.screenWidth;
        tileRows = 4;
        tileIndexStart = 0;
        // The water fills the bottom tileRows rows; with a 320-pixel screen and 16-pixel tiles,
        // waterTop is 320 - 64 = 256.
        waterTop = GameCanvas.screenHeight - tileRows * TileMap.tileSize;

        // Rounds up so a partial column is still covered; a width of 250 with 16-pixel tiles gives
        // 15 + 1 = 16 columns.
        tileColumns = GameCanvas.screenWidth / TileMap.tileSize
                + (GameCanvas.screenWidth % TileMap.tileSize > 0 ? 1 : 0);
        boatX = 0;
        boatY = waterTop + 10;

        String title = Strings.boatTitle;
        if (stage > 0) {
            // With a stage, the title reads boatTitle, the stage number and levelSuffix, separated
            // by spaces.
            title = new StringBuffer(String.valueOf(Strings.boatTitle)).append(" ").append(stage).append(" ").append(Strings.levelSuffix).toString();
        }
        message = new UiWidget(title, 1, this);
        // The title stays as the background until update clears it near the end of the ride.
        background = message;

        placeCrew(GameScreen4.playerList);
        show();

        // The first idle line is spoken 10 to 16 seconds after the ride starts.
        nextSpeechTime = System.currentTimeMillis() + (long) MathUtil.randomRange(10000, 16000);
        startTime = System.currentTimeMillis();
        lastTickTime = startTime;
        endTime = System.currentTimeMillis() + (long) (gameSeconds * 1000);
    }

    /**
     * Fills crew with copies of other players, skipping the local player, null entries and entries
     * whose objectKind is not 0. The copies get random facing and cannot attack. An empty source
     * returns early and leaves the previous crew in place. The count is random from 2 to 4 but
     * capped at size - 1, so a list of 3 yields at most 2 copies.
     */
    private void placeCrew(ItemList source) {
        if (source.size() < 1) {
            return;
        }

        int count = MathUtil.randomRange(2, 4);
        if (count > source.size() - 1) {
            count = source.size() - 1;
        }

        crew = new ItemList();

        for (int i = 0; i < source.size(); i++) {
            if (crew.size() >= count) {
                return;
            }

            GameEntity member = (GameEntity) source.get(i);
            if (member != null && !member.isLocalPlayer && member.objectKind == 0) {
                GameEntity copy = new ChatPanel(-10017, "", (byte) 0, (byte) 0, 0, 0);
                copy.setStats((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
                GameEntity.copyStats("", copy, member);
                copy.facingDir = MathUtil.random(10) % 2 == 0 ? 0 : 2;
                copy.canAttack = false;
                crew.add(copy);
            }
        }
    }

    public final void show() {
        super.show();
    }

    public final void update() {
        frameCounter++;
        timeText = MathUtil.formatTime(startTime, gameSeconds, false);

        // Integer division truncates toward zero, so the value only turns negative a full second
        // after endTime; at 999 ms past it is still 0.
        int remainingSeconds = (int) ((endTime - System.currentTimeMillis()) / 1000L);
        if (remainingSeconds < warningSeconds) {
            background = null;
        }

        // Converts elapsed wall time into whole pixel steps and adds one extra step when the
        // remainder is within 3 ms of another tick. With tickMillis 250 and 748 ms elapsed, steps
        // is 2, and |748 - 500 - 250| = 2 < 3 gives 3. Any leftover fraction is dropped when
        // lastTickTime resets.
        int elapsed = (int) (System.currentTimeMillis() - lastTickTime);
        if (elapsed >= tickMillis) {
            int steps = elapsed / tickMillis;
            if (MathUtil.abs(elapsed - steps * tickMillis - tickMillis) < 3) {
                steps++;
            }
            boatX += steps;
            lastTickTime = System.currentTimeMillis();
        }

        // The boat sits one pixel lower for 5 of every 12 frames.
        if (frameCounter % 12 < 5) {
            bobOffset = 1;
        } else {
            bobOffset = 0;
        }

        // Once finished, the boat slides off at 2 pixels per frame, and expiry is only checked
        // after it passes screenWidth - 10.
        if (finished) {
            boatX += 2;
            if (boatX > GameCanvas.screenWidth - 10) {
                checkTimeout(remainingSeconds);
            }
        } else {
            checkTimeout(remainingSeconds);
        }

        if (boat != null) {
            boat.updateFrame();
            // The boat entity stands at the fourth offset slot, 10 pixels lower than where
            // drawOverlay draws it.
            boat.setPosition(boatX + crewOffsets[3][0], boatY + bobOffset + crewOffsets[3][1] + 10);
            // A new line is queued only when no bubble is showing. After finishing, warning lines
            // repeat every 2 to 3 seconds instead of idle lines every 10 to 16.
            if (System.currentTimeMillis() - nextSpeechTime > 0L && boat.nameBubble == null) {
                if (!finished) {
                    int index = MathUtil.random(Strings.idleSpeech.length);
                    boat.pendingChat = Strings.idleSpeech[index];
                    nextSpeechTime = System.currentTimeMillis() + (long) MathUtil.randomRange(10000, 16000);
                } else {
                    int index = MathUtil.random(Strings.warningSpeech.length);
                    boat.pendingChat = Strings.warningSpeech[index];
                    nextSpeechTime = System.currentTimeMillis() + (long) MathUtil.randomRange(2000, 3000);
                }
            }
        }

        for (int i = 0; i < crew.size(); i++) {
            GameEntity member = (GameEntity) crew.get(i);
            if (member != null) {
                member.updateFrame();
            }
        }

        super.update();
    }

    public final void drawOverlay(ScaledGraphics g) {
        g.translate(-GameScreen3.camera.x, -GameScreen3.camera.y);

        SceneBackground.paintFront(g);
        GameScreen2.drawOverlay(g);
        if (!finished) {
            Font.shadowFont.drawShadowText(g, timeText, GameCanvas.halfWidth, GameCanvas.quarterHeight, 2);
        }

        if (waterTiles != null && waterTiles.image != null) {
            for (int col = 0; col < tileColumns; col++) {
                // Water animates by swapping frames every 4 update frames, using frames 0 and 1
                // for the surface row and 2 and 3 for the rows below.
                int pair = frameCounter / 4 % 2 == 0 ? 0 : 1;
                waterTiles.drawFrameSimple(pair, 0 + col * TileMap.tileSize, waterTop, 0, g);

                for (int row = 0; row < tileRows - 1; row++) {
                    pair = frameCounter / 4 % 2 == 0 ? 2 : 3;
                    waterTiles.drawFrameSimple(pair, 0 + col * TileMap.tileSize, waterTop + (row + 1) * TileMap.tileSize, 0, g);
                }
            }
        } else {
            // The first call only loads the tiles, so the water appears from the next frame on.
            waterTiles = new FrameSprite(TileMap.loadSongImage(6), 16, 16);
        }

        if (boatSprite != null && boatSprite.image != null) {
            int renderY = boatY + bobOffset;
            // Hull frame 0 goes under the characters and frame 1 is drawn over them later, so the
            // crew appear to sit inside the boat.
            boatSprite.drawFrameNoOffset(0, boatX, renderY, 0, 33, g);
            if (boatOverlay != null && boatOverlay.image != null) {
                // The overlay sits 37 pixels above the hull and advances one frame every 3 global
                // frames.
                boatOverlay.drawFrameNoOffset(GameScreen2.frameCount / 3 % boatOverlay.frameCount, boatX, renderY - 37, 0, 33, g);
            } else {
                boatOverlay = Images.loadTiles("/misc/", "boad1", 2);
            }

            if (boat != null) {
                boat.drawCharacter(g, boatX + crewOffsets[3][0], renderY + crewOffsets[3][1], boat.facingDir, false, false);
                if (boat.nameBubble != null && boat.nameBubble.bubbleText != null) {
                    boat.nameBubble.drawOverlay(g);
                }
            }

            for (int i = 0; i < crew.size(); i++) {
                GameEntity member = (GameEntity) crew.get(i);
                if (member != null) {
                    // Crew member i uses offset slot i.
                    member.drawCharacter(g, boatX + crewOffsets[i][0], renderY + crewOffsets[i][1], member.facingDir, false, false);
                }
            }

            boatSprite.drawFrameNoOffset(1, boatX, renderY, 0, 33, g);
        } else {
            boatSprite = Images.loadTiles("/misc/", "boad", 2);
        }

        if (wakeTiles != null && wakeTiles.image != null) {
            for (int i = 0; i < 4; i++) {
                // The wake animates faster once finished, changing every 3 frames instead of every
                // 4.
                int frame = frameCounter / 4 % wakeTiles.frameCount;
                if (finished) {
                    frame = frameCounter / 3 % wakeTiles.frameCount;
                }
                // Four wake tiles are laid side by side, starting 40 pixels behind the boat's x.
                wakeTiles.drawFrameNoOffset(frame, boatX - 40 + i * wakeTiles.frameWidth, boatY + 9, 0, 33, g);
            }
        } else {
            wakeTiles = new FrameSprite(TileMap.loadItemImage(6), 24, 24);
        }

        GameScreen4.screen.drawOverlay(g, Font.defaultColor);
        super.drawOverlay(g);
    }

    public final void onPress(int action, int intent) {
        switch (action) {
            case 0:
            default:
                return;
            case 1: {
                int remainingSeconds = (int) ((endTime - System.currentTimeMillis()) / 1000L);
                // Action 1 is only acted on while more than warningSeconds remain; every other
                // action is ignored.
                if (remainingSeconds > warningSeconds) {
                    NetCommands.getInstance().sendBoatAction((byte) 2);
                    if (GameScreen2.activeDialog == null) {
                        GameScreen2.showMessage(Strings.leaveWarning, false);
                    }
                }
            }
        }
    }

    private void checkTimeout(int remainingSeconds) {
        if (remainingSeconds < 0) {
            if (GameScreen2.activeDialog == null) {
                GameScreen2.showMessage(Strings.leaveWarning, false);
            }
            // Pushes endTime 4 seconds ahead so the negative check stops firing every frame. It
            // fires again about 5 seconds later if the screen is still running.
            endTime = System.currentTimeMillis() + 4000L;
            NetCommands.getInstance().sendBoatAction((byte) 1);
        }
    }

    public final void restart() {
        finished = true;
        background = null;
        // Setting both times to the current frame time starts the warning speech at once and makes
        // the ride count as expired.
        endTime = nextSpeechTime = GameScreen2.frameTimeMillis;
    }

    public static void cinitclone() {
    }

    /**
     * Resets the shared static state so the next ride reloads its sprites and takes new timing
     * values.
     */
    public static void clears() {
        boat = null;
        gameSeconds = 0;
        stage = 0;
        boatSprite = null;
        boatOverlay = null;
        waterTiles = null;
        wakeTiles = null;
    }
}
