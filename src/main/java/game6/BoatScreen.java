/*
 * Runs a timed boat ride screen. resetTimer builds the level, the water grid, the title button and
 * a crew copied from GameScreen.entityList, then stamps the start, deadline and speech times. Each
 * tick moves the boat right by one pixel per stepTime milliseconds, bobs it, queues speech lines
 * and checks the countdown through handleTimeUp. render paints the background, timer, water, the
 * boat's back frame, wave, riders and front frame, then bubbles and HUD, and loads any missing
 * static image on the spot. enableBonus switches to faster motion, and clears resets the static
 * state.
 */
package game6;

import game.com.team.sttt.GameView;

/*
 * Timed boat ride screen: the boat drifts across the water while the countdown runs,
 * carrying a few crew members copied from the current entity list.
 */
public final class BoatScreen extends MenuScreen {

    /**
     * Drawn, named and given speech at seat index 3 of crewOffsets, separate from crewList.
     */
    public static Actor playerBoat;
    /**
     * Absolute time in milliseconds; tick and onHover turn it into whole seconds left, and
     * handleTimeUp pushes it forward.
     */
    private long deadline;
    /**
     * Time of the last boat step; the part of a step left over is dropped when this is reset.
     */
    private long lastTick;
    private long startTime;
    /**
     * Absolute time after which the player may get a new speech line.
     */
    private long nextSpeechTime;
    /**
     * Countdown length in seconds; it sets both the deadline and the boat speed.
     */
    public static int timeLimit;
    public static int level;
    public static SpriteAnimation boatImage;
    public static SpriteAnimation waveImage;
    private static SpriteAnimation waterTiles;
    private static SpriteAnimation bubbleTiles;
    private int boatX;
    private int boatY;
    /**
     * Milliseconds per pixel, so the boat crosses viewWidth in timeLimit seconds: timeLimit 60 and
     * viewWidth 240 give 60000 / 240 = 250.
     */
    private int stepTime;
    private int frameCounter;
    /**
     * 1 for 5 of every 12 frames and 0 otherwise, added to every boat-relative y.
     */
    private int bobOffset;
    private int scrollOffset;
    /**
     * Top edge of the water band, which fills the bottom rowCount tile rows.
     */
    private int waterY;
    /**
     * Tiles per row, rounded up to cover the width: with viewWidth 250 and TILE_SIZE 16 it is 15 +
     * 1 = 16.
     */
    private int columnCount;
    private int rowCount;
    private String timeText = "";
    private boolean bonusMode;
    private MenuButton dialog;
    private ObjectList crewList = new ObjectList("vecObj Boat");
    /**
     * Below this many seconds left, tick drops dialogButton; onHover acts only when more than this
     * remain.
     */
    private int warnSeconds = 2;
    // seat offsets on the boat; index 3 is used for the player
    private int[][] crewOffsets = {{10, -10}, {-10, -10}, {-30, -10}, {35, -17}};

    static {
        Static.regClass(69);
        cinitclone();
    }

    /**
     * Must run before tick, which divides by stepTime and reads the timestamps set at the end of
     * this method.
     */
    public final void resetTimer() {
        if (playerBoat != null) {
            // The random facing is 0 or 2 with equal parity odds; fillCrew picks crew facings the
            // same way.
            playerBoat.facing = MathUtil.randomInt(10) % 2 == 0 ? 0 : 2;
        }
        bonusMode = false;
        game.itemPanelA.setTab(29, -1, (byte) 0);
        MenuScreen.camera.setTarget(0, 60);
        MapBackground.loadLevel(18, 80);
        stepTime = timeLimit * 1000 / GameView.viewWidth;
        rowCount = 4;
        scrollOffset = 0;
        waterY = GameView.viewHeight - rowCount * GameConfig.TILE_SIZE;
        columnCount = GameView.viewWidth / GameConfig.TILE_SIZE + (GameView.viewWidth % GameConfig.TILE_SIZE > 0 ? 1 : 0);
        boatX = 0;
        // The boat sits 10 pixels below the top of the water.
        boatY = waterY + 10;
        String boatTitle = Strings.boatTitle;
        // The level number and crew label are added to the title only when the level is positive.
        if (level > 0) {
            boatTitle = Strings.boatTitle + " " + level + " " + Strings.crewLabel;
        }
        dialog = new MenuButton(boatTitle,
                1,
                this);
        dialogButton = dialog;
        // The crew comes from the current entity list at the time of each reset.
        fillCrew(GameScreen.entityList);
        show();
        nextSpeechTime = System.currentTimeMillis() + MathUtil.randomRange(10000, 16000);
        // The timestamps are taken after setup, so loading time does not count against the
        // countdown.
        startTime = lastTick = System.currentTimeMillis();
        deadline = System.currentTimeMillis() + timeLimit * 1000;
    }

    /**
     * When source is empty, this returns early and the previous crewList stays. The cap count is
     * size() - 1, so a source of 3 entries gives at most 2 crew. Entries are scanned in order, so
     * the first eligible ones are taken. Only entries that are non-null, not player-controlled and
     * of type 0 are eligible.
     */
    private void fillCrew(ObjectList source) {
        if (source.size() < 1) {
            return;
        }
        int count;
        if ((count = MathUtil.randomRange(2, 4)) > source.size() - 1) {
            count = source.size() - 1;
        }
        crewList = new ObjectList();
        for (int idx = 0; idx < source.size(); idx++) {
            Actor member;
            if (crewList.size() < count && (member = (Actor) source.get(idx)) != null && !member.isPlayerControlled && member.type == 0) {
                Actor crew;
                (crew = new ScrollMenu(-10017, "", (byte) 0, (byte) 0, 0, 0)).setLayout((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
                Actor.copyState("", crew, member);
                crew.facing = MathUtil.randomInt(10) % 2 == 0 ? 0 : 2;
                crew.showWeapon = false;
                crewList.add(crew);
            }
        }
    }

    public final void show() {
        super.show();
    }

    public final void tick() {
        frameCounter++;
        timeText = MathUtil.formatTime(startTime, timeLimit, false);
        int secondsLeft;
        // Integer division truncates toward zero: 999 ms past the deadline still gives 0, and only
        // 1000 ms past gives -1, which handleTimeUp needs.
        if ((secondsLeft = (int) ((deadline - System.currentTimeMillis()) / 1000L)) < warnSeconds) {
            dialogButton = null;
        }

        int elapsed;
        if ((elapsed = (int) (System.currentTimeMillis() - lastTick)) >= stepTime) {
            // Several steps can be owed after a slow frame. A remainder within 3 ms of a full step
            // counts as one more step: stepTime 250 and elapsed 748 give 2, a remainder of 248,
            // and so 3.
            int periods = elapsed / stepTime;
            if (MathUtil.abs(elapsed - periods * stepTime - stepTime) < 3) {
                periods++;
            }

            boatX += periods;
            lastTick = System.currentTimeMillis();
        }
        if (frameCounter % 12 < 5) {
            bobOffset = 1;
        } else {
            bobOffset = 0;
        }

        // In bonus mode the boat gains 2 extra pixels per tick, and the time-up check waits until
        // it is within 10 pixels of the right edge.
        if (bonusMode) {
            boatX += 2;
            if (boatX > GameView.viewWidth - 10) {
                handleTimeUp(secondsLeft);
            }
        } else {
            handleTimeUp(secondsLeft);
        }
        if (playerBoat != null) {
            playerBoat.updateWander();
            playerBoat.drawNames(boatX + crewOffsets[3][0], boatY + bobOffset + crewOffsets[3][1] + 10);
            // A speech line is chosen only once its time has passed and no bubble is showing.
            // Bonus lines repeat every 2–3 s instead of 10–16 s.
            if (System.currentTimeMillis() - nextSpeechTime > 0L
                    && playerBoat.bubbleChat == null) {
                int idx;
                if (!bonusMode) {
                    idx = MathUtil.randomInt(Strings.speechLines.length);
                    playerBoat.speechText = Strings.speechLines[idx];
                    nextSpeechTime = System.currentTimeMillis() + MathUtil.randomRange(10000, 16000);
                } else {
                    idx = MathUtil.randomInt(Strings.bonusLines.length);
                    playerBoat.speechText = Strings.bonusLines[idx];
                    nextSpeechTime = System.currentTimeMillis() + MathUtil.randomRange(2000, 3000);
                }
            }
        }
        for (int crewIndex = 0; crewIndex < crewList.size(); crewIndex++) {
            Actor member;
            if ((member = (Actor) crewList.get(crewIndex)) != null) {
                member.updateWander();
            }
        }
        // The superclass tick runs after this screen's own updates.
        super.tick();
    }

    /**
     * The back frame is drawn first and the front frame last, with the wave and riders between
     * them, so the riders appear inside the hull.
     */
    public final void render(ScaledGraphics graphics) {
        graphics.translate(-MenuScreen.camera.offsetX,
                -MenuScreen.camera.offsetY);
        MapBackground.paintBackground(graphics);
        game.applyCamera(graphics);
        if (!bonusMode) {
            Font.renderer.drawString(graphics, timeText,
                    GameView.viewHalfWidth,
                    GameView.viewQuarterHeight, 2);
        }
        // The top row uses frames 0/1 and the rowCount - 1 lower rows use frames 2/3, switching
        // every 4 frames.
        if (waterTiles != null && waterTiles.image != null) {
            for (int column = 0; column < columnCount; column++) {
                waterTiles.drawFrameFixed(frameCounter / 4 % 2 == 0 ? 0 : 1,
                        0 + column * GameConfig.TILE_SIZE, waterY, 0, graphics);
                for (int row = 0; row < rowCount - 1; row++) {
                    waterTiles.drawFrameFixed(frameCounter / 4 % 2 == 0 ? 2 : 3, 0 + column * GameConfig.TILE_SIZE, waterY + (row + 1) * GameConfig.TILE_SIZE, 0, graphics);
                }
            }

        } else {
            // The water image is loaded on a frame that finds it missing, so water first appears
            // on the following frame; the boat, wave and bubble images are handled the same way.
            waterTiles = new SpriteAnimation(GameConfig.loadWaterImage(6),
                    16, 16);
        }

        if (boatImage != null && boatImage.image != null) {
            int baseY = boatY + bobOffset;
            boatImage.drawFrame(0, boatX, baseY, 0,
                    33, graphics);
            if (waveImage != null && waveImage.image != null) {
                waveImage.drawFrame(game.frameCount / 3 % waveImage.frameCount,
                        boatX, baseY - 37, 0,
                        33, graphics);
            } else {
                waveImage = HudRenderer.loadTileSet("/misc/", "boad1", 2);
            }

            if (playerBoat != null) {
                playerBoat.drawSprite(graphics,
                        boatX + crewOffsets[3][0],
                        baseY + crewOffsets[3][1],
                        playerBoat.facing, false, false);
                if (playerBoat.bubbleChat != null
                        && playerBoat.bubbleChat.image != null) {
                    playerBoat.bubbleChat.paintBase(graphics);
                }
            }
            // The crew index picks the seat offset, so crew member i sits at crewOffsets[i].
            for (int crewIndex = 0; crewIndex < crewList.size(); crewIndex++) {
                Actor member;
                if ((member = (Actor) crewList.get(crewIndex)) != null) {
                    member.drawSprite(graphics,
                            boatX + crewOffsets[crewIndex][0],
                            baseY + crewOffsets[crewIndex][1],
                            member.facing, false, false);
                }
            }
            boatImage.drawFrame(1, boatX, baseY, 0,
                    33, graphics);
        } else {
            boatImage = HudRenderer.loadTileSet("/misc/", "boad", 2);
        }
        if (bubbleTiles != null && bubbleTiles.image != null) {
            // Four bubble tiles are drawn side by side, starting 40 pixels left of the boat. They
            // animate every 4 frames, or every 3 in bonus mode.
            for (int bubble = 0; bubble < 4; bubble++) {
                int frame = frameCounter / 4 % bubbleTiles.frameCount;
                if (bonusMode) {
                    frame = frameCounter / 3 % bubbleTiles.frameCount;
                }
                bubbleTiles.drawFrame(frame, boatX - 40 + bubble * bubbleTiles.frameWidth,
                        boatY + 9, 0,
                        33, graphics);
            }
        } else {
            bubbleTiles = new SpriteAnimation(GameConfig.loadSongImage(6),
                    24, 24);
        }
        GameScreen.hudManager.drawHud(graphics,
                Font.height);
        // The superclass render comes last, so its output is drawn over the scene and HUD.
        super.render(graphics);
    }

    public final void onHover(int code,
            int extra) {
        // Only code 1 does anything. It sends sendBenTau(2) and opens the command dialog if none
        // is open, but only while more than warnSeconds remain.
        switch (code) {
            case 0:
                return;
            case 1: {
                int secondsLeft;
                if ((secondsLeft = (int) ((deadline - System.currentTimeMillis()) / 1000L)) > warnSeconds) {
                    ServerCommands.getInstance().sendBenTau((byte) 2);
                    if (game.activeDialog == null) {
                        game.showCommandDialog(Strings.commandDialogTitle, false);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /*
     * Handles the countdown running out
     */
    private void handleTimeUp(int secondsLeft) {
        // This fires once secondsLeft is negative. Setting the deadline 4000 ms ahead means it
        // fires again only about 5000 ms later, because of the truncation in tick, so the signal
        // repeats every 5 s while the screen keeps ticking.
        if (secondsLeft < 0) {
            if (game.activeDialog == null) {
                game.showCommandDialog(Strings.commandDialogTitle, false);
            }
            deadline = System.currentTimeMillis() + 4000L;
            ServerCommands.getInstance().sendBenTau((byte) 1);
        }
    }

    /*
     * Switches to bonus mode and ends the countdown
     */
    public final void enableBonus() {
        // This removes the button and sets the deadline and the speech time to game.frameTime. The
        // timer text is hidden and tick moves the boat faster until it reaches the edge.
        bonusMode = true;
        dialogButton = null;
        deadline = nextSpeechTime = game.frameTime;
    }

    /**
     * Called from the static initializer; it has no body.
     */
    public static void cinitclone() {}

    /**
     * Nulling the images makes render load them again on the next use.
     */
    public static void clears() {
        playerBoat = null;
        timeLimit = 0;
        level = 0;
        boatImage = null;
        waveImage = null;
        waterTiles = null;
        bubbleTiles = null;
    }

}
