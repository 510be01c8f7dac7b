/*
 * Map NPC that wanders, shows chat lines and draws itself either as a composed character (bodyType
 * 1) or as a vertical sprite strip (bodyType 2) loaded through ImageCache kind 7. The constructor
 * fills Actor fields, then parseConfig reads the config string, which needs bodyType and npcClass
 * already set. Each tick refreshes the followed actor and, when autoFight is set, re-rolls a
 * random action state on a timer. It then moves or idles by bodyType and npcClass and may queue a
 * line into pendingText. onSpawn runs through onAction into onRemoved, which for type 2 turns the
 * player toward the NPC and builds its quest menu.
 */
package game7;

public final class MonsterNpc extends Actor {
    public boolean alerted;
    /**
     * When false, tick skips the action timer and all wandering.
     */
    private boolean autoFight;
    /**
     * Sprite id looked up in ImageCache.cache7000 for bodyType 2 drawing.
     */
    private short frameSlot;
    /**
     * Taken from the constructor's portraitRms and drawn by drawIcon through the same kind 7
     * store.
     */
    private short iconId;

    /**
     * Frames stacked vertically in the sprite. drawPanels divides the image height by it, so it
     * must stay at least 1.
     */
    private int frameCount;
    /**
     * Earliest time a chat or quest line may be queued; a visible bubble pushes it forward.
     */
    private long retargetTime;
    /**
     * 0 idles, while 1 and 2 move or stand depending on bodyType and npcClass; re-rolled whenever
     * actionTime passes.
     */
    private byte actionState;
    private long actionTime;

    static {
        Static.regClass(66);
        cinitclone();
    }

    public static void cinitclone() {
        new ItemList("MainMonster VecCatalogyNPC");
    }

    public static void clears() {
    }

    /**
     * A null or empty config keeps the defaults. For bodyType 1 the fields become shorts and the
     * first six set the appearance, with blank fields read as 0. Otherwise the first field is
     * frameSlot and the second frameCount: "12,4" gives sprite 12 with four frames. A non-numeric
     * field throws NumberFormatException.
     */
    public final void parseConfig(String config) {
        if (config != null && !config.equals("")) {
            String[] fields = MathUtil.split(config, ",", 0);
            int i;
            if (this.bodyType == 1) {
                short[] parts = new short[fields.length];
                for (i = 0; i < fields.length; ++i) {
                    if (!fields[i].equals("")) {
                        parts[i] = Short.parseShort(fields[i]);
                    }
                }
                if (parts.length >= 6) {
                    this.setAppearance(parts[0], parts[1], parts[2], parts[3], parts[4], parts[5]);
                }
            } else {
                int[] values = new int[fields.length];
                for (i = 0; i < fields.length; ++i) {
                    if (!fields[i].equals("")) {
                        values[i] = Integer.parseInt(fields[i]);
                    }
                }
                if (values.length >= 2) {
                    this.frameSlot = (short) values[0];
                    this.frameCount = values[1];
                } else {
                    this.frameSlot = (short) values[0];
                    this.frameCount = 1;
                }

                // 30 by 30 is only a starting size; drawPanels resizes to the loaded image.
                this.height = 30;
                this.width = 30;
                this.sprites2 = FrameTable.getTable(this.npcClass);
                this.yOffset = -5;
            }

            return;
        }
    }

    public MonsterNpc(int sourceId, int id, byte bodyType, byte npcClass, short portraitRms, String name, byte titleRms, String config, String[] questLines, String quest, String[] menuItems, int x, int y, boolean autoFight) {
        super(id, (byte) 2, name, (byte) 0, (byte) 0, x, y, 3, 20);
        this.alerted = false;
        this.actionState = 0;
        this.sourceId = sourceId;
        this.bodyType = bodyType;
        this.npcClass = npcClass;
        this.iconId = portraitRms;
        this.questLines = questLines;
        this.questText = quest;
        this.titleId = titleRms;
        this.menuTexts = menuItems;
        this.setAction(0);
        this.velX = 0;
        this.velY = 0;
        this.flagA = false;
        this.flagB = false;
        this.flagC = false;
        this.flagD = false;
        this.animState = 0;
        this.maxHpSave = 100;
        this.hp = 100;
        this.skillId = 0;
        MonsterNpc self = this;
        this.moveMode = 2;
        // Must follow the bodyType and npcClass assignments, since parseConfig branches on
        // bodyType and reads the frame table for npcClass.
        this.parseConfig(config);
        this.showHealthBar = 5;
        // A random first delay, so NPCs created together roll their actions at different times.
        // The first chat waits 5000 to 8000 frameTime units.
        this.actionTime = MainCanvas.frameTime + MathUtil.nextInt(14) * 100;
        self.autoFight = autoFight;
        self.retargetTime = MainCanvas.frameTime + (long) MathUtil.randomRange(5000, 8000);
    }

    public final byte resetDelay() {
        return 2;
    }

    public final void tick() {
        // During loading and map changes the target is kept; otherwise findTarget(3, 2) picks it
        // anew each tick.
        this.followActor = MainCanvas.gameState == MainCanvas.stateLoading || MainCanvas.gameState == MainCanvas.stateChangingMap ? this.followActor : this.findTarget(3, (byte) 2);
        super.tick();
        // While ShopPotionButton reports any entries, the NPC is held in place.
        if (ShopPotionButton.count() > 0) {
            this.setMoving(false, false);
        } else {
            MonsterNpc self = this;
            if (MainCanvas.gameState != MainCanvas.stateLoading && MainCanvas.gameState != MainCanvas.stateCutscene && self.autoFight) {
                // Roll: 0 to 4 give state 0, an even value from 5 up gives 1, an odd one gives 2,
                // so 7 gives 2. The next roll comes randomRange(5, 6) times 100 later.
                if (MainCanvas.frameTime - self.actionTime > 0L) {
                    int i;
                    if ((i = MathUtil.nextInt(10)) < 5) {
                        self.actionState = 0;
                    } else if (i % 2 == 0) {
                        self.actionState = 1;
                    } else {
                        self.actionState = 2;
                    }

                    self.actionTime = MainCanvas.frameTime + MathUtil.randomRange(5, 6) * 100;
                }

                // bodyType 1 wanders within 5 of spawnX in both moving states.
                if (self.bodyType == 1) {
                    if (self.actionState == 0) {
                        self.resetWander();
                    } else {
                        self.wanderAround(self.spawnX, 5);
                    }
                } else if (self.bodyType == 2) {
                    if (self.actionState == 0) {
                        self.resetWander();
                    } else if (self.npcClass == 1) {
                        // this class does not move on its own
                    } else if (self.npcClass == 2) {
                        self.wanderAround(self.spawnX, 5);
                    } else if (self.npcClass == 4) {
                        // Class 4 stands still in its own state 2 instead of wandering.
                        if (self.actionState == 2) {
                            self.resetWander();
                            self.setState(2);
                        } else {
                            self.wanderAround(self.spawnX, 5);
                        }
                    } else if (self.npcClass == 5) {
                        // Class 5 stops to chat whenever it follows the player, overriding the
                        // roll.
                        if (self.followActor != null && self.followActor.isPlayer) {
                            self.actionState = 2;
                        }

                        if (self.actionState == 2) {
                            self.resetWander();
                            // A visible bubble keeps pushing the timer, so a new idle line is
                            // picked only 5000 to 8000 units after the bubble is gone.
                            if (self.bubble != null && self.bubble.content != null) {
                                self.retargetTime = MainCanvas.frameTime + (long) MathUtil.randomRange(5000, 8000);
                            } else if (MainCanvas.frameTime - self.retargetTime > 0L && self.pendingText == null) {
                                self.pendingText = Strings.npcIdleChats[MathUtil.randomRange(0, Strings.npcIdleChats.length - 1)];
                            }

                            self.setState(2);
                        } else {
                            self.wanderAround(self.spawnX, 5);
                        }
                    } else if (self.frameCount >= 2 && self.npcClass != 6) {
                        self.wanderAround(self.spawnX, 5);
                    } else {
                        self.resetWander();
                    }
                }
            }
        }

        // flag marks NPCs that may turn to face the followed player: every bodyType 1, and
        // bodyType 2 with more than one frame.
        boolean flag = false;
        if (this.bodyType == 1) {
            this.updateAnimation();
            flag = true;
        } else if (this.bodyType == 2) {
            // Advanced here and wrapped back to 0 by drawPanels when it passes the row length.
            ++this.animFrame;
            this.updateMotion();
            this.updateBounds(this.posX, this.posY, this.width, this.height);
            if (this.animState == 6) {
                this.updateSpecialState();
            }
            this.applyVelocity(this.velX, this.velY);
            if (this.frameCount > 1) {
                flag = true;
            }
        }

        if (this.followActor != null && this.followActor.isPlayer) {
            if (flag) {
                Actor.faceTowards(this.followActor, this);
            }

            // A quest line is queued only when the timer has passed, no bubble text is shown,
            // nothing is pending and there are at least two lines; a single line is never queued
            // here.
            if (MainCanvas.frameTime - this.retargetTime > 0L && this.questLines != null && this.questLines.length > 0 && (this.bubble == null || this.bubble.content == null) && this.pendingText == null) {
                if (this.questLines.length > 1) {
                    this.retargetTime = MainCanvas.frameTime + (long) MathUtil.randomRange(4500, 7000);
                    this.pendingText = this.questLines[MathUtil.randomRange(0, this.questLines.length)];
                }
            }
        }

        // Same queueing for an alerted NPC with the 5000 to 8000 delay; the return ends the tick
        // right after queuing.
        if (this.alerted && MainCanvas.frameTime - this.retargetTime > 0L && this.questLines != null && this.questLines.length > 0 && (this.bubble == null || this.bubble.content == null) && this.pendingText == null) {
            if (this.questLines.length > 1) {
                this.retargetTime = MainCanvas.frameTime + (long) MathUtil.randomRange(5000, 8000);
                this.pendingText = this.questLines[MathUtil.randomRange(0, this.questLines.length)];
                return;
            }
        }

    }

    /**
     * Kind 7 with cache7000 matches the 7000 base in offsetId, so putImage fills this same store.
     */
    private static TimedHolder loadSprite(short id) {
        TimedHolder entry;
        return entry = ImageCache.loadImage((byte) 7, id, ImageCache.cache7000);
    }

    public final void drawPanels(ScaledGraphics g) {
        // Culls with the current size, which the sprite branch then updates from the loaded image
        // and checks again.
        if (GameScreen.isInView(this.posX - this.width / 2, this.posY - this.height, this.width, this.height) || this.forceDraw) {
            this.drawBase(g);
            if (this.bodyType == 1) {
                this.drawCharacter(g, this.showHealthBar);
            } else if (this.bodyType == 2) {

                ScaledGraphics g1 = g;
                MonsterNpc self = this;
                try {
                    TimedHolder img;
                    img = loadSprite(self.frameSlot);
                    int direction;
                    // An animState with no row in sprites2 falls back to row 0 and restarts the
                    // animation.
                    if ((direction = self.animState) > self.sprites2.length - 1) {
                        direction = 0;
                        self.animFrame = 0;
                    }

                    if (self.animFrame > self.sprites2[direction].length - 1) {
                        self.animFrame = 0;
                    }

                    // Single-frame sprites always draw frame 0.
                    if (self.frameCount < 2) {
                        self.animFrame = 0;
                    }

                    // Nothing is drawn while the sprite is still pending in the cache.
                    if (img.target != null) {
                        if (self.width != GameImage.tileWidthOf(img.target.image)) {
                            self.width = GameImage.tileWidthOf(img.target.image);
                        }

                        // Each frame is the image height divided by frameCount: a 120 pixel strip
                        // with 4 frames gives height 30, and frame 2 is cut from y 60.
                        if (self.height != GameImage.tileHeightOf(img.target.image) / self.frameCount) {
                            self.height = GameImage.tileHeightOf(img.target.image) / self.frameCount;
                        }

                        if (GameScreen.isInView(self.posX - self.width / 2, self.posY - self.height, self.width, self.height) || self.forceDraw) {
                            int frame = self.sprites2[direction][self.animFrame];
                            // Class 6 ignores the animation table and cycles through all frames,
                            // changing every 4 frameCounter steps.
                            if (self.npcClass == 6) {
                                frame = MainCanvas.frameCounter / 4 % self.frameCount;
                            }

                            g1.drawRegion(img.target, 0, frame * self.height, self.width, self.height, self.facing == 2 ? 2 : 0, self.posX + self.drawOffsetX, self.posY + self.drawOffsetY, 33);
                            if (self.sourceId == 48) {
                                Font.smallFont.drawString(g1, String.valueOf(MainCanvas.worldInfo.counter), self.posX, self.posY - self.height + 7, 2);
                            }

                            self.drawHealthBar(g1, self.showHealthBar);
                        }
                    }
                } catch (Exception e) {
                    // a sprite that fails to paint is skipped
                }

                // Runs even when the sprite failed or was not ready.
                super.drawPanels(g1);
            }
        }
    }

    public final void drawIcon(ScaledGraphics g, int x, int y) {
        super.drawIcon(g, x, y);
        TimedHolder img;
        // Uses the same kind 7 store as the body sprite, so a missing icon is requested and drawn
        // once it arrives.
        img = loadSprite(this.iconId);
        if (img.target != null) {
            g.drawImage(img.target, x, y, 36);
        }
    }

    /**
     * Goes through onAction(10), that is onRemoved, then clears the first touch-release flag.
     */
    public final void onSpawn() {
        this.onAction(10);
        MainCanvas.touchReleased[0] = false;
    }

    /**
     * Code 10 opens the interaction; any other code cancels the player's current interaction.
     */
    public final void onAction(int i) {
        if (i == 10) {
            this.onRemoved();
        } else {
            GameScreen.player.cancelInteraction();
        }
    }

    public final void onRemoved() {
        // Ignored once the NPC is not alive or while the world info is blocking.
        if (this.alive && !MainCanvas.worldInfo.isBlocking()) {
            super.onRemoved();
            if (this.type == 2) {
                Actor.faceTowards(GameScreen.player, this);
                this.buildQuestMenu();
            }
        }
    }
}
