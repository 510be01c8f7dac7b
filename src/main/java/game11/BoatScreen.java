/*
 * Runs a timed boat-ride scene in which a boat carrying the player and a few copied crew creatures
 * drifts rightward over animated ground tiles until time runs out. resetTimer must run first,
 * because it sets the tile grid, the per-pixel tick interval, the crew, the title dialog and all
 * the timers that tick and renderHud read. Each tick moves the boat, bobs it and schedules speech
 * lines, and renderHud draws the backdrop, tiles, boat layers, crew and smoke. endRound switches
 * to scrolling mode, where the boat speeds up and the timeout check waits until it nears the right
 * edge. The static sprites and player are shared across instances and are reset by clears.
 */
package game11;

import com.team.sttt4.GameCanvas;

public final class BoatScreen extends GameScreen3 {

    // ---- static game state ----
    public static Creature player;
    public static int timeLimit;
    public static int level;
    public static FrameSprite boatSprite;
    public static FrameSprite waveSprite;
    private static FrameSprite groundTiles;
    private static FrameSprite smokeSprites;

    // ---- position / movement ----
    private int boatX;
    private int boatY;
    private int groundY;
    private int tileRows;
    private int tileColumns;

    // ---- scrolling ----
    private boolean scrolling;
    private int scrollOffset9;

    // ---- timing ----
    private long startTime;
    private long endTime;
    private long lastTickTime;
    private long nextSpawnTime;
    private int tickInterval;
    private int warnSeconds = 2;

    // ---- animation ----
    private int frame;
    private int bobOffset;

    // ---- crew ----
    private ObjectList crew = new ObjectList("vecObj Boat");

    // ---- display ----
    private MenuItem dialog;
    private String statusText = "";

    // seat offsets on the boat: crew members use their index, the player uses slot 3
    private int[][] slotOffsets = {
        { 10, -10},   // crew 0
        {-10, -10},   // crew 1
        {-30, -10},   // crew 2
        { 35, -17},   // player (and crew 3)
    };

    static {
        Static.regClass(69);
        cinitclone();
    }

    // ---- reset timer / init boat ----

    public final void resetTimer() {
        if (player != null) {
            // Picks facing 0 or 2 at random, each with a chance of one half.
            player.facingDir = (MathUtil.randomInt(10) % 2 == 0) ? 0 : 2;
        }
        scrolling = false;

        GameScreen2.sound.play(29, -1, (byte) 0);
        camera.setOffset(0, 60);
        Backdrop.loadLevel(18, 80);

        // Spreads the time limit over the screen width so the boat advances one pixel per interval
        // and crosses in about timeLimit seconds, e.g. 60 s on a 240-pixel screen gives 250 ms per
        // pixel.
        tickInterval = (timeLimit * 1000) / GameCanvas.screenWidth;
        tileRows = 4;
        scrollOffset9 = 0;
        // Puts the ground four tiles above the bottom, e.g. height 320 with 16-pixel tiles gives
        // groundY 256.
        groundY = GameCanvas.screenHeight - tileRows * TileMap.tileSize;
        tileColumns = GameCanvas.screenWidth / TileMap.tileSize;
        // Rounds the column count up so a partial tile covers the right edge, e.g. width 250 gives
        // 15 columns plus 1.
        if (GameCanvas.screenWidth % TileMap.tileSize > 0) {
            tileColumns++;
        }

        boatX = 0;
        boatY = groundY + 10;

        String title = Strings.title;
        if (level > 0) {
            title = new StringBuffer().append(Strings.title).append(" ").append(level).append(" ").append(Strings.levelSuffix).toString();
        }
        dialog = new MenuItem(title, 1, this);
        background = dialog;

        fillCrew(ActionQueue.pending);
        show();

        // The first speech line becomes due 10 to 16 seconds after the reset.
        nextSpawnTime = System.currentTimeMillis() + MathUtil.randomRange(10000, 16000);
        lastTickTime = startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis() + timeLimit * 1000;
    }

    // ---- select crew from boat list ----

    private void fillCrew(ObjectList list) {
        // An empty source list leaves the previous crew untouched.
        if (list.size() < 1) {
            return;
        }
        // The crew size is capped at one less than the list size, so a list of one yields no crew,
        // and a list of three caps a draw of 4 to 2.
        int want = MathUtil.randomRange(2, 4);
        if (want > list.size() - 1) {
            want = list.size() - 1;
        }
        crew = new ObjectList();
        // The loop keeps scanning after the cap is reached but adds nothing more, so only the
        // first matching creatures are used.
        for (int i = 0; i < list.size(); i++) {
            if (crew.size() < want) {
                Creature c = (Creature) list.get(i);
                // Only non-local creatures of type 0 are taken, each one rebuilt as a fresh
                // ListScreen filled by Creature.copyFrom so facing and weapon display can be set
                // per seat.
                if (c != null && !c.isLocal && c.type == 0) {
                    Creature copy = new ListScreen(-10017, "", (byte)0, (byte)0, 0, 0);
                    copy.setParts((short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1);
                    Creature.copyFrom("", copy, c);
                    copy.facingDir = (MathUtil.randomInt(10) % 2 == 0) ? 0 : 2;
                    copy.showWeapon = false;
                    crew.add(copy);
                }
            }
        }
    }

    // ---- show ----

    public final void show() {
        super.show();
    }

    // ---- tick ----

    public final void tick() {
        frame++;
        statusText = MathUtil.formatTime(startTime, timeLimit, false);

        int secsLeft = (int) ((endTime - System.currentTimeMillis()) / 1000L);
        // With under warnSeconds left, the title dialog background is dropped.
        if (secsLeft < warnSeconds) {
            background = null;
        }

        int elapsed = (int) (System.currentTimeMillis() - lastTickTime);
        // Catches up on late ticks: 520 ms at a 250 ms interval moves 2 pixels, and 498 ms gives 1
        // with remainder 248, which is within 3 of the interval and so also counts as 2. The
        // leftover time is discarded when lastTickTime is reset.
        if (elapsed >= tickInterval) {
            int dx = elapsed / tickInterval;
            int rem = elapsed - dx * tickInterval;
            if (MathUtil.abs(rem - tickInterval) < 3) {
                dx++;
            }
            boatX += dx;
            lastTickTime = System.currentTimeMillis();
        }

        // The boat sits one pixel lower for 5 of every 12 frames.
        bobOffset = (frame % 12 < 5) ? 1 : 0;

        if (!scrolling) {
            checkTimeout(secsLeft);
        } else {
            // While scrolling, the boat moves 2 extra pixels per tick, and the timeout is only
            // checked once it is within 10 pixels of the right edge.
            boatX += 2;
            if (boatX > GameCanvas.screenWidth - 10) {
                checkTimeout(secsLeft);
            }
        }

        // player speech / chat bubbles
        if (player != null) {
            player.rerollFacing();
            player.drawBubbles(boatX + slotOffsets[3][0], boatY + bobOffset + slotOffsets[3][1] + 10);
            // A new line is queued only after the due time has passed and while no bubble is
            // showing: calm lines every 10 to 16 seconds, excited ones every 2 to 3 seconds while
            // scrolling.
            if (System.currentTimeMillis() - nextSpawnTime > 0L && player.speechBubble == null) {
                if (!scrolling) {
                    int idx = MathUtil.randomInt(Strings.calmSpeech.length);
                    player.pendingChat = Strings.calmSpeech[idx];
                    nextSpawnTime = System.currentTimeMillis() + MathUtil.randomRange(10000, 16000);
                } else {
                    int idx = MathUtil.randomInt(Strings.excitedSpeech.length);
                    player.pendingChat = Strings.excitedSpeech[idx];
                    nextSpawnTime = System.currentTimeMillis() + MathUtil.randomRange(2000, 3000);
                }
            }
        }

        // crew facing
        for (int i = 0; i < crew.size(); i++) {
            Creature c = (Creature) crew.get(i);
            if (c != null) {
                c.rerollFacing();
            }
        }

        super.tick();
    }

    // ---- render ----

    public final void renderHud(ScaledGraphics g) {
        g.translate(-camera.x, -camera.y);
        Backdrop.paintBack(g);
        GameScreen2.clipScreen(g);

        if (!scrolling) {
            TextRenderer.buffer.draw(g, statusText, GameCanvas.centerX, GameCanvas.quarterY, 2);
        }

        // ground tiles
        if (groundTiles == null || groundTiles.image == null) {
            groundTiles = new FrameSprite(TileMap.getTileSheet(6), 16, 16);
        } else {
            for (int col = 0; col < tileColumns; col++) {
                // The top row alternates frames 0 and 1 every 4 frames, and the rows beneath
                // alternate frames 2 and 3.
                groundTiles.drawFrameSimple((frame / 4 % 2 == 0) ? 0 : 1, 0 + col * TileMap.tileSize, groundY, 0, g);
                for (int row = 0; row < tileRows - 1; row++) {
                    groundTiles.drawFrameSimple((frame / 4 % 2 == 0) ? 2 : 3, 0 + col * TileMap.tileSize, groundY + (row + 1) * TileMap.tileSize, 0, g);
                }
            }
        }

        // boat sprite
        if (boatSprite == null || boatSprite.image == null) {
            boatSprite = HudPanels.loadSprite("/misc/", "boad", 2);
        } else {
            int y = boatY + bobOffset;
            // Frame 0 is the back of the boat, and frame 1 is drawn after the passengers so it
            // overlaps them.
            boatSprite.drawFrameAt(0, boatX, y, 0, 33, g);

            // wave
            if (waveSprite == null || waveSprite.image == null) {
                waveSprite = HudPanels.loadSprite("/misc/", "boad1", 2);
            } else {
                waveSprite.drawFrameAt(GameScreen2.frameCounter / 3 % waveSprite.frameCount, boatX, y - 37, 0, 33, g);
            }

            // crew + player
            if (player != null) {
                player.paintPart(g, boatX + slotOffsets[3][0], y + slotOffsets[3][1], player.facingDir, false, false);
                if (player.speechBubble != null && player.speechBubble.image != null) {
                    player.speechBubble.renderFrame(g);
                }
            }
            for (int i = 0; i < crew.size(); i++) {
                Creature c = (Creature) crew.get(i);
                if (c != null) {
                    // Crew member i sits at seat i, so the crew list index must stay below the
                    // four seat rows.
                    c.paintPart(g, boatX + slotOffsets[i][0], y + slotOffsets[i][1], c.facingDir, false, false);
                }
            }

            boatSprite.drawFrameAt(1, boatX, y, 0, 33, g);
        }

        // smoke
        if (smokeSprites == null || smokeSprites.image == null) {
            smokeSprites = new FrameSprite(TileMap.getTileSheetLarge(6), 24, 24);
        } else {
            for (int i = 0; i < 4; i++) {
                // Four smoke sprites trail behind the boat, spaced by the sprite's offsetX, and
                // animate faster while scrolling.
                int f = frame / 4 % smokeSprites.frameCount;
                if (scrolling) {
                    f = frame / 3 % smokeSprites.frameCount;
                }
                smokeSprites.drawFrameAt(f, boatX - 40 + i * smokeSprites.offsetX, boatY + 9, 0, 33, g);
            }
        }

        ActionQueue.queueView.draw(g, TextRenderer.queueY);
        super.renderHud(g);
    }

    // ---- end of round ----

    public final void endRound() {
        scrolling = true;
        background = null;
        // Setting both times to the last frame time ends the countdown and makes a speech line due
        // at once.
        endTime = nextSpawnTime = GameScreen2.lastFrameTime;
    }

    // ---- input ----

    public final void onPointerDown(int action, int param) {
        switch (action) {
            case 0:
            default:
                break;
            case 1:
                // Action 1 is ignored in the final warnSeconds. Otherwise it sends command 2 and
                // shows the message if no dialog is open.
                int secsLeft = (int) ((endTime - System.currentTimeMillis()) / 1000L);
                if (secsLeft <= warnSeconds) {
                    break;
                }
                ServerCommands.getInstance().sendBenTau((byte) 2);
                if (GameScreen2.activeDialog == null) {
                    GameScreen2.showDialog(Strings.message, false);
                    break;
                }
                break;
        }
    }

    private void checkTimeout(int secsLeft) {
        // Integer division truncates toward zero, so this fires only a full second after endTime.
        // Pushing endTime 4 s ahead makes it fire again about every 5 s while the scene stays
        // open, each time resending command 1.
        if (secsLeft < 0) {
            if (GameScreen2.activeDialog == null) {
                GameScreen2.showDialog(Strings.message, false);
            }
            endTime = System.currentTimeMillis() + 4000L;
            ServerCommands.getInstance().sendBenTau((byte) 1);
        }
    }

    // ---- statics ----

    public static void cinitclone() {}

    /**
     * Resets the shared statics so the next scene reloads its sprites and starts without a player.
     */
    public static void clears() {
        player = null;
        timeLimit = 0;
        level = 0;
        boatSprite = null;
        waveSprite = null;
        groundTiles = null;
        smokeSprites = null;
    }
}
