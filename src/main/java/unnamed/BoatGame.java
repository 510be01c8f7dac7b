package unnamed;

import com.team.sttt.Config;

/**
 * Boat ride screen: the player and a few NPCs ride a boat across the water
 * until the time runs out.
 */
public final class BoatGame extends GameScreen3 {

    // when the boat ride ends
    private long endTime;
    // when the boat game starts
    private long startTime;
    // the last tick time
    private long lastTickTime;
    // the next sprite events time
    private long nextEventTime;

    // the sprite used to represent the player
    public static Character playerSprite;
    // the image for the boat
    public static AnimatedSprite boatImage;
    // overlay for boat
    public static AnimatedSprite boatOverlayImage;
    // the water image
    private static AnimatedSprite waterImage;
    // ring image
    private static AnimatedSprite ringImage;
    // boat X position
    private int boatX;
    // boat Y position
    private int boatY;
    // milliseconds per one-pixel step of the boat
    private int stepDelay;
    // the current frame number
    private int frameCount;
    // bobbing offset of the boat
    private int bobOffset;
    // scroll position, reset on setup
    private int scrollX;
    // water y position
    private int waterY;
    // number of water columns
    private int waterColumns;
    // number of water rows
    private int waterRows;

    // Duration of the game in seconds
    public static int timeLimit;
    // the time as a string
    private String timeText = "";
    // count shown next to the title, if any
    public static int lives;
    // has the game ended
    private boolean ended;

    // the button showing the title text
    private Button infoPanel;
    // the other sprites that ride on the boat
    private ObjectList sprites = new ObjectList("vecObj Boat");
    // seconds left below which the button is removed
    private int warnSeconds = 2;

    // sprite slot positions
    private int[][] slotOffsets = {
            {10, -10}, {-10, -10}, {-30, -10}, {35, -17}
    };

    static {
        Static.regClass(69);
        cinitclone();
    }

    public final void setupScreen() {
        // Pick a random facing for the player
        if (playerSprite != null)
            playerSprite.direction = (Canvas2.random(10) % 2 == 0) ? 0 : 2;

        // Not ended
        ended = false;

        GameScreen.infoPanel.setMode(29, -1, (byte) 0);
        // position the camera
        GameScreen3.camera.setPosition(0, 60);

        // Scene setup
        BackgroundScene.setup(18, 80);

        // milliseconds per one-pixel step across the screen
        stepDelay = (timeLimit * 1000) / Config.screenWidth;

        // number of water rows
        waterRows = 4;
        scrollX = 0;
        // water sits at the bottom of the screen
        waterY = Config.screenHeight - (waterRows * GameMap.tileSize);
        // how many columns of water do we actually need
        waterColumns = Config.screenWidth / GameMap.tileSize + (Config.screenWidth % GameMap.tileSize > 0 ? 1 : 0);

        // start position
        boatX = 0;
        // The boat rides 10 pixels below the top row of water.
        boatY = (waterY + 10);

        // the text to show on the button
        String text = Constants.boatTitle;
        // The count is appended only when positive; zero or less shows the bare title.
        if (lives > 0)
            text = Constants.boatTitle + " " + lives + " " + Constants.livesLabel;

        // button with the title text
        infoPanel = new Button(text, 1, this);

        // set the overlay
        this.overlay = infoPanel;

        // load the other boat people
        placeSprites(GameScreen4.entities);

        show();

        // set time
        this.nextEventTime = System.currentTimeMillis() +
                Canvas2.randomRange(10000, 16000);
        // All three timers are set after the sprites are placed and the screen is shown, so setup
        // time does not count against the ride.
        this.startTime = System.currentTimeMillis();
        this.lastTickTime = this.startTime;
        // endTime is derived from the same clock as the timer text, so both reach zero together.
        this.endTime = System.currentTimeMillis() + (timeLimit * 1000);
    }


    /**
     * Put the other sprites on the boat
     *
     * @param npcs - all NPCs in the scene
     */
    private void placeSprites(ObjectList npcs) {
        // With no NPCs there is nothing to place and the previous rider list is kept.
        if (npcs.size() < 1)
            return;

        // Number of npc's to select
        int npcLimit = Canvas2.randomRange(2, 4);
        // Verify number
        if (npcLimit > (npcs.size() - 1))
            npcLimit = (npcs.size() - 1);

        // Replace any sprites already on the boat
        this.sprites = new ObjectList();

        // go through the NPCs looking for suitable riders
        for (int i = 0; i < npcs.size(); i++) {
            // The cap is reached before a slot index past the last slot offset can be used in
            // paint, since at most four riders are selected.
            if (sprites.size() >= npcLimit)
                return;

            // get the npc
            Character npc = (Character) npcs.get(i);
            if (npc == null)
                continue;

            // We do not want to pick up the player here
            if (npc.isPlayer)
                continue;

            // Only NPCs of type zero are copied onto the boat; other types are skipped without
            // counting toward the cap.
            if (npc.npcType == 0) {
                // Make a new Character for the rider
                Character tank = new DialogScreen(-10017, "", (byte) 0, (byte) 0, 0, 0);
                // set vars
                tank.setParts((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
                Character.showBubble("", tank, npc);
                // Riders face one of two directions, 0 or 2, chosen at random like the player.
                tank.direction = (Canvas2.random(10) % 2 == 0) ? 0 : 2;
                tank.interactive = false;
                // add to the list
                sprites.add(tank);
            }
        }
    }


    public final void show() {
        super.show();
    }

    /**
     * Called each time the ticker ticks
     */
    public final void update() {
        // update frame count
        frameCount++;
        // update timer
        timeText = Canvas2.formatTime(startTime, timeLimit, false);

        // get the remaining seconds
        int secondsLeft = (int) ((endTime - System.currentTimeMillis()) / 1000L);
        // Removing the overlay shortly before time runs out keeps the button from being pressed
        // once onAction would ignore it.
        if (secondsLeft < warnSeconds) {
            // free the infoPanel object
            this.overlay = null;
        }

        // get timer
        int timeDelta = (int) (System.currentTimeMillis() - lastTickTime);
        // check if we need to move
        if (timeDelta >= stepDelay) {
            // check how much we should have moved by
            int numSteps = (timeDelta / stepDelay);
            // check if we are really close (within 2ms; shouldn't be more than 1 block)
            if (Canvas2.abs(timeDelta - (numSteps * stepDelay) - stepDelay) < 3)
                numSteps++;
            // up the position
            boatX += (1 * numSteps);

            // change the start time to now
            lastTickTime = System.currentTimeMillis();
        }

        // update bobbing offset
        if (frameCount % 12 < 5)
            bobOffset = 1;
        else
            bobOffset = 0;

        // check for end
        if (ended) {
            // Move a bit faster
            boatX += 2;
            // Are we at the edge
            if (boatX > (Config.screenWidth - 10)) {
                // End
                checkTimeUp(secondsLeft);
            }
        } else {
            // Before the ride ends this runs every frame, so once time is up the wait message and
            // state 1 are sent again each frame until endTime is pushed 4 seconds ahead.
            checkTimeUp(secondsLeft);
        }

        // update player npc
        if (playerSprite != null) {
            playerSprite.updateAnimation();
            // set the player's position
            playerSprite.setPosition(boatX + slotOffsets[3][0], (boatY + bobOffset) + slotOffsets[3][1] + 10);

            // The emote only changes while no other animation is playing on the player; otherwise
            // it waits for the next frame.
            if (System.currentTimeMillis() - this.nextEventTime > 0 &&
                    playerSprite.animation == null) {
                // set time
                if (!this.ended) {
                    // get an action
                    int actionIndex = Canvas2.random(Constants.rideEmotes.length);
                    // set the emote
                    playerSprite.emote = Constants.rideEmotes[actionIndex];
                    // and set the next event time to a time between 10 and 16 secs
                    this.nextEventTime = System.currentTimeMillis() +
                            Canvas2.randomRange(10000, 16000);
                } else {
                    // get an action
                    int actionIndex = Canvas2.random(Constants.endEmotes.length);
                    // set the emote
                    playerSprite.emote = Constants.endEmotes[actionIndex];
                    // and set the next event time to a time between 2 and 3 secs
                    this.nextEventTime = System.currentTimeMillis() +
                            Canvas2.randomRange(2000, 3000);
                }
            }
        }

        // update npc's
        for (int i = 0; i < sprites.size(); i++) {
            Character tank = (Character) sprites.get(i);
            if (tank != null)
                tank.updateAnimation();
        }

        super.update();
    }


    /**
     * Render the boat game
     *
     * @param g - the graphics context
     */
    public final void paint(Graphics2 g) {
        // translate the image backwards so that it appears that the camera
        // is moving forward
        g.translate(-GameScreen3.camera.x, -GameScreen3.camera.y);

        // draw the background
        BackgroundScene.draw(g);
        // draw the HUD
        GameScreen.drawHud(g);

        // Draw the timer
        if (!ended) {
            Font.smallFont.drawText(g, timeText, Config.timerX, Config.timerY, 2);
        }

        // draw water!
        if (waterImage != null && waterImage.image != null) {
            for (int width = 0; width < waterColumns; width++) {
                // Draw water
                waterImage.drawFrame((frameCount / 4 % 2 == 0 ? 0 : 1), 0 + (width * GameMap.tileSize), waterY, 0, g);
                for (int height = 0; height < waterRows - 1; height++) {
                    waterImage.drawFrame((frameCount / 4 % 2 == 0 ? 2 : 3), 0 + (width * GameMap.tileSize), waterY + ((height + 1) * GameMap.tileSize), 0, g);
                }
            }
        } else {
            // Images are loaded lazily on the first paint that finds them missing, so nothing is
            // drawn for that element on that frame.
            waterImage = new AnimatedSprite(GameMap.loadWaterImage(6), 16, 16);
        }

        // draw boat!
        if (boatImage != null && boatImage.image != null) {
            // get the y position
            int boatRenderY = boatY + bobOffset;

            // draw boat behind the riders
            boatImage.drawFrameAnchored(0, boatX, boatRenderY, 0, 33, g);

            // draw boat overlay
            if (boatOverlayImage != null && boatOverlayImage.image != null) {
                boatOverlayImage.drawFrameAnchored((GameScreen.frameCounter / 3) % boatOverlayImage.frameCount, boatX, boatRenderY - 37, 0, 33, g);
            } else {
                boatOverlayImage = HudRenderer.loadFrame("/misc/", "boad1", 2);
            }

            // draw player
            if (playerSprite != null) {
                // Draw using the defined offsets
                playerSprite.drawAt(g, boatX + slotOffsets[3][0], boatRenderY + slotOffsets[3][1], playerSprite.direction, false, false);

                // draw animation (if any)
                if (playerSprite.animation != null && playerSprite.animation.image != null) {
                    playerSprite.animation.draw(g);
                }
            }

            // do other people
            for (int i = 0; i < sprites.size(); i++) {
                Character tank = (Character) sprites.get(i);
                if (tank != null) {
                    // Draw using the defined offsets
                    tank.drawAt(g, boatX + slotOffsets[i][0], boatRenderY + slotOffsets[i][1], tank.direction, false, false);
                }
            }

            // draw boat in front of the riders
            boatImage.drawFrameAnchored(1, boatX, boatRenderY, 0, 33, g);

        } else
            boatImage = HudRenderer.loadFrame("/misc/", "boad", 2);

        // draw boat rings
        if (ringImage != null && ringImage.image != null) {
            // Four rings are drawn side by side starting 40 pixels left of the boat.
            for (int i = 0; i < 4; i++) {
                // get the frame
                int imgNum = (frameCount / 4) % ringImage.frameCount;
                // After the ride ends the rings animate faster, one frame every 3 ticks instead of
                // 4.
                if (ended)
                    imgNum = (frameCount / 3) % ringImage.frameCount;
                // draw
                ringImage.drawFrameAnchored(imgNum, boatX - 40 + (i * ringImage.frameWidth), boatY + 9, 0, 33, g);
            }
        } else {
            ringImage = new AnimatedSprite(GameMap.loadSongImage(6), 24, 24);
        }

        // Render effect manager
        GameScreen4.effectManager.draw(g, Font.defaultFont);

        super.paint(g);
    }

    /**
     * Handles a command from the button
     *
     * @param command - the command code
     * @param value   - the command value
     */
    public final void onAction(int command, int value) {
        switch (command) {
            case 0:
                return;
            case 1:
                // only while enough time is left
                int secondsLeft2 = (int) ((endTime - System.currentTimeMillis()) / 1000L);
                // Strictly more than warnSeconds, matching the window in which update still shows
                // the button.
                if (secondsLeft2 > warnSeconds) {
                    GameManager.getInstance().sendBoatState((byte) 2);

                    // show dialog if needed
                    if (GameScreen.dialog == null)
                        GameScreen.showTextDialog(Constants.boatWaitMessage, false);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Check for the end time
     *
     * @param secondsLeft
     */
    private void checkTimeUp(int secondsLeft) {
        // check for time up
        if (secondsLeft < 0) {
            // show the message if no dialog is open
            if (GameScreen.dialog == null)
                GameScreen.showTextDialog(Constants.boatWaitMessage, false);
            // set endtime
            this.endTime = System.currentTimeMillis() + 4000L;

            GameManager.getInstance().sendBoatState((byte) 1);
        }
    }

    /**
     * Ends the ride.
     */
    public final void endGame() {
        // mark as ended (for timer reasons)
        this.ended = true;
        // remove the button
        this.overlay = null;
        // set the end time and next event time to the last frame time
        this.endTime = this.nextEventTime = GameScreen.lastFrameTime;
    }

    public static void cinitclone() {
    }

    /**
     * Resets all static state so a later ride starts without the previous player, images or
     * settings.
     */
    public static void clears() {
        playerSprite = null;

        timeLimit = 0;

        lives = 0;

        boatImage = null;

        boatOverlayImage = null;

        waterImage = null;

        ringImage = null;
    }

}
