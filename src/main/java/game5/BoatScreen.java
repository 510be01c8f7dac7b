/*
 * Runs a timed boat crossing. resetTimer loads the scene, picks a crew from the player list and
 * starts a countdown. updateTimer then moves the hull across the screen at a rate set by the time
 * limit, and renderOverlay draws water, hull, passengers and spray at that scroll position.
 * Sprites live in static fields, are loaded lazily while drawing and are dropped by clears. When
 * the countdown runs out, or after retreat once the hull nears the right edge, the screen sends
 * boat action 1 and shows a wait dialog; the bottom button sends boat action 2 while enough time
 * remains.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class BoatScreen extends MainScreen {
    /**
     * Time in milliseconds after which the boat sprite may say its next line; a past value lets it
     * speak on the next tick.
     */
    private long nextMessageTime;
    private ObjectList crew;
    /**
     * Milliseconds per one-pixel hull step, computed in resetTimer so the hull crosses roughly one
     * screen width within timeLimitSec.
     */
    private int tickMs;
    private int frameCounter;
    /**
     * Vertical bob of one pixel added to the hull and passengers, toggled by frameCounter.
     */
    private int bobOffset;
    private int offsetX;
    private int waterY;
    private int columns;
    private int rows;
    private int[][] spriteOffsets;
    public static Animation hullOverlaySprite;
    private static Animation waterSprite;
    private static Animation spraySprite;
    /**
     * Horizontal hull position in pixels; it grows by time steps and, while retreating, by two
     * extra pixels per tick.
     */
    private int scrollX;
    private int baseY;
    public static Creature boatSprite;
    public static Animation hullSprite;
    public static int timeLimitSec;
    public static int crewCount;
    /**
     * Time of the last step taken, so elapsed time is measured from the last step rather than from
     * the start.
     */
    private long lastTickTime;
    private String statusText;
    /**
     * Set by retreat; it hides the countdown, speeds the hull and spray, and switches shouts to
     * laughs.
     */
    private boolean retreating;
    private int warnSeconds;
    private MenuItem messageBox;
    private long startTime;
    /**
     * Deadline that drives both the button cutoff and the server request; onTimeout and retreat
     * move it.
     */
    private long endTime;

    static {
        Static.regClass(69);
        cinitclone();
    }

    public BoatScreen() {
        this.warnSeconds = 2;
        this.statusText = "";
        this.crew = new ObjectList("vecObj Boat");
        // Draw offsets relative to the hull; entry 3 also places boatSprite.
        this.spriteOffsets = new int[][]{{10, -10}, {-10, -10}, {-30, -10}, {35, -17}};
    }

    /**
     * Prepares the scene and timing; it must run before updateTimer, which divides by tickMs.
     */
    public final void resetTimer() {
        if (boatSprite != null) {
            boatSprite.dir = Utils.nextInt(10) % 2 == 0 ? 0 : 2;
        }

        this.retreating = false;
        GameCanvas.worldTileMap.loadMapById(29, -1, (byte) 0);
        MainScreen.worldCamera.setPosition(0, 60);
        MapBackground.init(18, 80);
        // For example, 60 seconds on a 240-pixel screen gives 60000 / 240 = 250 ms per pixel, so
        // 240 steps take the whole limit.
        this.tickMs = timeLimitSec * 1000 / GameLoopCanvas.screenWidth;
        this.rows = 4;
        this.offsetX = 0;
        this.waterY = GameLoopCanvas.screenHeight - this.rows * TileMap.tileSize;
        // Rounds up so a partial tile fills the right edge: 250 / 16 gives 15 full tiles plus 1
        // for the remainder, so 16 columns.
        this.columns = GameLoopCanvas.screenWidth / TileMap.tileSize + (GameLoopCanvas.screenWidth % TileMap.tileSize > 0 ? 1 : 0);
        this.scrollX = 0;
        this.baseY = this.waterY + 10;
        String title = Images.goFast;
        if (crewCount > 0) {
            title = title + " " + crewCount + " " + Images.gems;
        }

        this.messageBox = new MenuItem(title, 1, this);
        this.bottomWidget = this.messageBox;
        // The crew is chosen before show so the first frame already has passengers.
        this.layoutCrew(WorldScreen.playerList);
        this.show();
        // The char literal widens to an int and serves as the upper bound of the random delay.
        this.nextMessageTime = System.currentTimeMillis() + Utils.nextInRange(10000, '\u3e80');
        this.lastTickTime = this.startTime = System.currentTimeMillis();
        // Deadline is the start time plus the full limit; the countdown text instead uses
        // startTime with timeLimitSec.
        this.endTime = System.currentTimeMillis() + (long) (timeLimitSec * 1000);
    }

    /**
     * Copies the look of a few other players into new passenger creatures; with an empty list the
     * current crew list is kept.
     */
    private void layoutCrew(ObjectList list) {
        if (list.size() < 1) {
            return;
        }

        int crewSize = Utils.nextInRange(2, 4);
        // The cap leaves one list entry out, so a list of 3 allows at most 2 passengers.
        if (crewSize > list.size() - 1) {
            crewSize = list.size() - 1;
        }

        this.crew = new ObjectList();

        for (int i = 0; i < list.size(); i++) {
            if (this.crew.size() < crewSize) {
                Creature source = (Creature) list.get(i);
                // Skips null entries, the main player and any creature whose objType is not 0;
                // taken entries fill the crew in list order.
                if (source != null && !source.isMainPlayer && source.objType == 0) {
                    Creature member = new GameScreen(-10017, "", (byte) 0, (byte) 0, 0, 0);
                    member.setParts((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
                    Creature.copyAppearance("", member, source);
                    member.dir = Utils.nextInt(10) % 2 == 0 ? 0 : 2;
                    member.canAttack = false;
                    this.crew.add(member);
                }
            }
        }

    }

    public final void show() {
        super.show();
    }

    /**
     * Per-tick logic: advances the countdown text, the hull position and bob, checks the timeout,
     * then updates speech and passengers before the base update.
     */
    public final void updateTimer() {
        this.frameCounter++;
        this.statusText = Utils.formatCountdown(this.startTime, timeLimitSec, false);
        int remaining = (int) ((this.endTime - System.currentTimeMillis()) / 1000L);
        // The button is removed once fewer than warnSeconds remain, matching the cutoff in
        // onClick.
        if (remaining < this.warnSeconds) {
            this.bottomWidget = null;
        }

        int elapsed;
        if ((elapsed = (int) (System.currentTimeMillis() - this.lastTickTime)) >= this.tickMs) {
            // For example, with tickMs 250 and 498 ms elapsed, steps is 1 and the leftover 248 is
            // 2 ms short of a step, so 2 pixels are taken.
            int steps = elapsed / this.tickMs;
            // Count one more step when the leftover is within a few milliseconds of a full step.
            if (Utils.abs(elapsed - steps * this.tickMs - this.tickMs) < 3) {
                ++steps;
            }

            this.scrollX += steps;
            this.lastTickTime = System.currentTimeMillis();
        }

        // Out of every 12 frames, the first 5 lift the boat by one pixel.
        if (this.frameCounter % 12 < 5) {
            this.bobOffset = 1;
        } else {
            this.bobOffset = 0;
        }

        // While retreating the timeout is held back until the hull passes screenWidth - 10, so it
        // first slides off screen.
        if (this.retreating) {
            this.scrollX += 2;
            if (this.scrollX > GameLoopCanvas.screenWidth - 10) {
                this.onTimeout(remaining);
            }
        } else {
            this.onTimeout(remaining);
        }

        if (boatSprite != null) {
            Creature speaker = boatSprite;
            speaker.updateMountRandom();
            speaker.updateBubbles(this.scrollX + this.spriteOffsets[3][0], this.baseY + this.bobOffset + this.spriteOffsets[3][1] + 10);
            // A new line is only set when the previous bubble is gone; laughs repeat on a shorter
            // random delay than attack shouts.
            if (System.currentTimeMillis() - this.nextMessageTime > 0L && speaker.chatBubble == null) {
                if (!this.retreating) {
                    int line = Utils.nextInt(Images.attackShouts.length);
                    speaker.chatText = Images.attackShouts[line];
                    this.nextMessageTime = System.currentTimeMillis() + Utils.nextInRange(10000, '\u3e80');
                } else {
                    int line = Utils.nextInt(Images.laughShouts.length);
                    speaker.chatText = Images.laughShouts[line];
                    this.nextMessageTime = System.currentTimeMillis() + Utils.nextInRange(2000, '\u0bb8');
                }
            }
        }

        for (int index = 0; index < this.crew.size(); ++index) {
            Creature member;
            if ((member = (Creature) this.crew.get(index)) != null) {
                member.updateMountRandom();
            }
        }

        super.updateTimer();
    }

    /**
     * Draws back to front: background, countdown, water, the back hull frame, overlay, speaker,
     * crew, the front hull frame, then spray and currency.
     */
    public final void renderOverlay(ScaledGraphics g) {
        g.translate(-MainScreen.worldCamera.x, -MainScreen.worldCamera.y);
        MapBackground.paint(g);
        GameCanvas.applyCamera(g);
        if (!this.retreating) {
            Font.mainFont.drawString(g, this.statusText, GameLoopCanvas.halfWidth, GameLoopCanvas.quarterHeight, 2);
        }

        if (waterSprite != null && waterSprite.image != null) {
            for (int column = 0; column < this.columns; ++column) {
                // The surface row alternates frames 0 and 1 every 4 ticks, and rows below
                // alternate frames 2 and 3.
                int topFrame = this.frameCounter / 4 % 2 == 0 ? 0 : 1;
                waterSprite.drawFrameAt(topFrame, 0 + column * TileMap.tileSize, this.waterY, 0, g);

                for (int row = 0; row < this.rows - 1; ++row) {
                    int frame = this.frameCounter / 4 % 2 == 0 ? 2 : 3;
                    waterSprite.drawFrameAt(frame, 0 + column * TileMap.tileSize, this.waterY + (row + 1) * TileMap.tileSize, 0, g);
                }
            }
        } else {
            // A missing or imageless water sprite is loaded here and drawn from the next frame on.
            waterSprite = new Animation(TileMap.loadWaveTile(6), 16, 16);
        }

        if (hullSprite != null && hullSprite.image != null) {
            int hullY = this.baseY + this.bobOffset;
            // Frame 0 is the back of the hull; frame 1 is drawn after the passengers so they
            // appear seated inside it.
            hullSprite.drawFrameFromStart(0, this.scrollX, hullY, 0, 33, g);
            if (hullOverlaySprite != null && hullOverlaySprite.image != null) {
                hullOverlaySprite.drawFrameFromStart(GameCanvas.frameCounter / 3 % hullOverlaySprite.frameCount, this.scrollX, hullY - 37,
                        0, 33, g);
            } else {
                hullOverlaySprite = Overlay.loadSprite("/misc/", "boad1", 2);
            }

            if (boatSprite != null) {
                boatSprite.drawAtFrame(
                        g, this.scrollX + this.spriteOffsets[3][0], hullY + this.spriteOffsets[3][1], boatSprite.dir, false, false
                );
                if (boatSprite.chatBubble != null && boatSprite.chatBubble.lines != null) {
                    boatSprite.chatBubble.renderOverlay(g);
                }
            }

            for (int index = 0; index < this.crew.size(); ++index) {
                Creature member;
                if ((member = (Creature) this.crew.get(index)) != null) {
                    // Each passenger takes the offset entry at its list index, counted from the
                    // hull position.
                    member.drawAtFrame(
                            g, this.scrollX + this.spriteOffsets[index][0], hullY + this.spriteOffsets[index][1], member.dir, false, false
                    );
                }
            }

            hullSprite.drawFrameFromStart(1, this.scrollX, hullY, 0, 33, g);
        } else {
            hullSprite = Overlay.loadSprite("/misc/", "boad", 2);
        }

        if (spraySprite != null && spraySprite.image != null) {
            for (int i = 0; i < 4; ++i) {
                // Retreating animates spray faster by dividing by 3 instead of 4.
                int frame = this.frameCounter / 4 % spraySprite.frameCount;
                if (this.retreating) {
                    frame = this.frameCounter / 3 % spraySprite.frameCount;
                }

                // Four spray tiles are laid side by side starting 40 pixels behind the hull.
                spraySprite.drawFrameFromStart(
                        frame, this.scrollX - 40 + i * spraySprite.frameWidth, this.baseY + 9, 0, 33, g
                );
            }
        } else {
            spraySprite = new Animation(TileMap.loadSong(6), 24, 24);
        }

        WorldScreen.gameInfoScreen.drawCurrency(g, Font.infoFont);
        super.renderOverlay(g);
    }

    /**
     * Only action 1, from the bottom MenuItem, does anything; it is refused once warnSeconds or
     * less remain, so a late press sends nothing.
     */
    public final void onClick(int action, int value) {
        switch (action) {
            case 0:
            default:
                return;
            case 1:
                int remaining = (int) ((this.endTime - System.currentTimeMillis()) / 1000L);
                if (remaining <= this.warnSeconds) {
                    return;
                }

                GameServerClient.getInstance().sendBoatAction((byte) 2);
                if (GameCanvas.dialog == null) {
                    GameCanvas.showTextDialog(Images.pleaseWaitMsg, false);
                }
                break;
        }

    }

    /**
     * Once the deadline has passed by at least a full second, this shows the wait dialog and sends
     * action 1, then pushes the deadline 4 seconds ahead so the request is sent again only if that
     * deadline passes too.
     */
    private void onTimeout(int remaining) {
        if (remaining < 0) {
            if (GameCanvas.dialog == null) {
                GameCanvas.showTextDialog(Images.pleaseWaitMsg, false);
            }

            this.endTime = System.currentTimeMillis() + 4000L;
            GameServerClient.getInstance().sendBoatAction((byte) 1);
        }

    }

    /**
     * Setting nextMessageTime to the last frame time lets a laugh start at once, and setting
     * endTime to it makes the later timeout fire without delay.
     */
    public final void retreat() {
        this.retreating = true;
        this.bottomWidget = null;
        this.endTime = this.nextMessageTime = GameCanvas.lastFrameTime;
    }

    public static void cinitclone() {
    }

    /**
     * Resets shared static state so the next boat session reloads its sprites and starts from zero
     * limits and crew count.
     */
    public static void clears() {
        boatSprite = null;
        timeLimitSec = 0;
        crewCount = 0;
        hullSprite = null;
        hullOverlaySprite = null;
        waterSprite = null;
        spraySprite = null;
    }
}
