/*
 * Defines a creature drawn either from body parts (renderMode 1) or from a vertical strip of
 * frames in a tier 7 image (renderMode 2). The constructor reads the look from a comma string and
 * seeds two random timers. Each updateTimer refreshes the target and lets Creature update. It then
 * follows queued moves or, when aggressive, rolls a new attackMode and idles, wanders or holds
 * state 2 by renderMode and behavior. Afterwards it advances animation or physics, faces a
 * main-player target, and times chat lines from chatLines; renderOverlay draws the chosen frame.
 */
package game5;

public final class Monster extends Creature {
    /**
     * Id of the frame-strip image read from the parts string, separate from imageId, which
     * paintExtra draws.
     */
    private short monsterId;
    /**
     * When set, chat lines are timed even without a main-player target.
     */
    public boolean alerted;
    /**
     * Without it the monster never rolls attack modes or wanders on its own.
     */
    private boolean aggressive;
    private short imageId;
    /**
     * Rows in the frame strip; below 2 only frame 0 is shown and the monster does not turn to its
     * target.
     */
    private int frameCount;
    private byte renderMode;
    /**
     * Chooses both the frame table and the movement rule in updateTimer.
     */
    private byte behavior;

    static {
        Static.regClass(66);
        initStatics();
    }

    public static void initStatics() {
        new ObjectList("MainMonster VecCatalogyNPC");
    }

    // Comma-separated values: six part ids for sprite-built monsters, otherwise an image id and a frame count.
    public final void loadPartsFromString(String data) {
        // Null or empty data leaves the parts, id and size as they were.
        if (data != null && !data.equals("")) {
            String[] parts = Utils.split(data, ",", 0);
            // Blank fields stay 0 and a non-numeric field throws NumberFormatException out of the
            // constructor; fewer than six ids leave the parts unchanged.
            if (this.renderMode == 1) {
                short[] partIds = new short[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    if (!parts[i].equals("")) {
                        partIds[i] = Short.parseShort(parts[i]);
                    }
                }
                if (partIds.length >= 6) {
                    this.setParts(partIds[0], partIds[1], partIds[2], partIds[3], partIds[4], partIds[5]);
                }
                return;
            }
            int[] values = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                if (!parts[i].equals("")) {
                    values[i] = Integer.parseInt(parts[i]);
                }
            }
            // "7012" sets monsterId 7012 with a single frame, while "7012,4" gives 4 frames.
            if (values.length >= 2) {
                this.monsterId = (short) values[0];
                this.frameCount = values[1];
            } else {
                this.monsterId = (short) values[0];
                this.frameCount = 1;
            }
            // renderOverlay later replaces 30 by 30 with the loaded image's width and per-frame
            // height.
            this.height = 30;
            this.width = 30;
            this.frameTable = PatternTable.framesFor(this.behavior);
            this.baseYOffset = -5;
        }
    }

    /**
     * The monster starts with 100 hp, speed 2 and direction 0, and the first attack roll and chat
     * are timed by random delays from the current frame time.
     */
    public Monster(int typeId, int objectId, byte renderMode, byte behavior, short imageId, String name, byte iconId, String parts, String[] chatLines, String npcText, String[] extraLines, int x, int y, boolean aggressive) {
        super(objectId, (byte)2, name, (byte)0, (byte)0, x, y, 3, 20);
        this.alerted = false;
        this.nextTargetTime = 0L;
        this.attackMode = 0;
        this.nextMoveTime = 0L;
        this.templateId = typeId;
        this.renderMode = renderMode;
        this.behavior = behavior;
        this.imageId = imageId;
        this.chatLines = chatLines;
        this.menuTitle = npcText;
        this.iconId = iconId;
        this.optionLabels = extraLines;
        this.setFacing(0);
        this.velX = this.velY = 0;
        this.isFalling = this.isOnGround = this.isJumping = this.isBusy = false;
        this.state = 0;
        this.maxHp = this.hp = 100;
        this.hitCount = 0;
        this.speed = 2;
        // Must follow the renderMode and behavior assignments, because parsing reads both.
        this.loadPartsFromString(parts);
        this.rank = 5;
        // A random delay of nextInt(14) times 100 ms staggers the first roll between monsters
        // created in the same frame.
        this.nextMoveTime = GameCanvas.lastFrameTime + (long)Utils.nextInt(14) * 100L;
        this.aggressive = aggressive;
        this.nextTargetTime = GameCanvas.lastFrameTime + (long)Utils.nextInRange(5000, 8000);
    }

    public final byte defaultSpeed() {
        return 2;
    }

    public final void updateTimer() {
        if (GameCanvas.currentScreen != GameCanvas.pickerScreen && GameCanvas.currentScreen != GameCanvas.gameScene) {
            // Off the picker and game-scene screens the target is refreshed every update; on those
            // screens the previous one is kept.
            this.target = this.findNearbyOfType(3, (byte)2);
        }

        super.updateTimer();

        // While moves are queued the monster skips its own choices and only follows its path.
        boolean deductionSeen = this.moveQueue.size() > 0;
        if (!deductionSeen) {
            if (GameCanvas.currentScreen != GameCanvas.pickerScreen && GameCanvas.currentScreen != GameCanvas.mainScreen && this.aggressive) {
                // A positive elapsed means the roll is due.
                long elapsed = GameCanvas.lastFrameTime - this.nextMoveTime;
                int roll;
                if (elapsed > 0L) {
                    // Rolls under 5 pick mode 0; higher even rolls pick 1 and odd ones pick 2, so
                    // 6 gives 1 and 7 gives 2.
                    if ((roll = Utils.nextInt(10)) < 5) {
                        this.attackMode = 0;
                    } else if (roll % 2 == 0) {
                        this.attackMode = (byte)1;
                    } else {
                        this.attackMode = (byte)2;
                    }

                    // The next roll comes nextInRange(5, 6) hundreds of milliseconds later.
                    this.nextMoveTime = GameCanvas.lastFrameTime + (long)Utils.nextInRange(5, 6) * 100L;
                }

                // Body-part monsters stop in mode 0 and wander 5 around homeX in modes 1 and 2.
                if (this.renderMode == 1) {
                    if (this.attackMode == 0) {
                        this.stopWander();
                    } else {
                        this.wander(this.homeX, 5);
                    }
                } else if (this.renderMode == 2) {
                    if (this.attackMode == 0) {
                        this.stopWander();
                    } else {
                        // Behavior 1 changes nothing here and behavior 2 always wanders; other
                        // behaviors wander only with at least 2 frames and when not behavior 6,
                        // and otherwise stop.
                        if (this.behavior != 1) {
                            if (this.behavior != 2) {
                                if (this.behavior == 4) {
                                    if (this.attackMode == 2) {
                                        this.stopWander();
                                        this.setState(2);
                                    } else {
                                        this.wander(this.homeX, 5);
                                    }
                                } else if (this.behavior == 5) {
                                    // Behavior 5 always holds still once the main player is its
                                    // target.
                                    if (this.target != null && this.target.isMainPlayer) {
                                        this.attackMode = (byte)2;
                                    }

                                    if (this.attackMode == 2) {
                                        this.stopWander();
                                        // While a bubble is showing, the chat timer is pushed 5 to
                                        // 8 seconds out; once it expires with no queued text, a
                                        // random beggarLines entry is queued in chatText.
                                        if (this.chatBubble != null && this.chatBubble.lines != null) {
                                            this.nextTargetTime = GameCanvas.lastFrameTime + (long)Utils.nextInRange(5000, 8000);
                                        } else {
                                            elapsed = GameCanvas.lastFrameTime - this.nextTargetTime;
                                            if (elapsed > 0L && this.chatText == null) {
                                                this.chatText = Images.beggarLines[Utils.nextInRange(0, Images.beggarLines.length - 1)];
                                            }
                                        }

                                        this.setState(2);
                                    } else {
                                        this.wander(this.homeX, 5);
                                    }
                                } else if (this.frameCount >= 2 && this.behavior != 6) {
                                    this.wander(this.homeX, 5);
                                } else {
                                    this.stopWander();
                                }
                            } else {
                                this.wander(this.homeX, 5);
                            }
                        }
                    }
                }
            }
        } else {
            // Queued moves take over from all random movement until the queue empties.
            this.updatePath(false, false);
        }

        boolean faceTarget = false;
        // Body-part monsters use Creature animation and always face their target; strip monsters
        // step frameIndex, apply ground, collision and, in state 6, falling before moving, and
        // face only when they have more than one frame.
        if (this.renderMode == 1) {
            this.updateAnimation();
            faceTarget = true;
        } else if (this.renderMode == 2) {
            ++this.frameIndex;
            this.checkGround();
            this.resolveCollision(this.posX, this.posY, this.width, this.height);
            if (this.state == 6) {
                this.updateFall();
            }

            this.move(this.velX, this.velY);
            if (this.frameCount > 1) {
                faceTarget = true;
            }
        }

        // Facing and targeted chat apply only when the target is the main player.
        if (this.target != null && this.target.isMainPlayer) {
            if (faceTarget) {
                Creature.faceEachOther(this.target, this);
            }

            // A line is picked only after the timer expires, with no bubble or queued text and
            // more than one line; the next is then due 4.5 to 7 seconds later.
            if (GameCanvas.lastFrameTime - this.nextTargetTime > 0L && this.chatLines != null && this.chatLines.length > 0 && (this.chatBubble == null || this.chatBubble.lines == null) && this.chatText == null && this.chatLines.length > 1) {
                this.nextTargetTime = GameCanvas.lastFrameTime + (long)Utils.nextInRange(4500, 7000);
                this.chatText = this.chatLines[Utils.nextInRange(0, this.chatLines.length)];
            }
        }

        // Shares nextTargetTime with the check above, so when both hold in one update the first
        // resets the timer and this one is skipped.
        if (this.alerted && GameCanvas.lastFrameTime - this.nextTargetTime > 0L && this.chatLines != null && this.chatLines.length > 0 && (this.chatBubble == null || this.chatBubble.lines == null) && this.chatText == null && this.chatLines.length > 1) {
            this.nextTargetTime = GameCanvas.lastFrameTime + (long)Utils.nextInRange(5000, 8000);
            this.chatText = this.chatLines[Utils.nextInRange(0, this.chatLines.length)];
        }
    }

    /**
     * Type 7 with tier 7, so a missing image is requested from the server as type 7.
     */
    private static CacheEntry loadImage(short id) {
        return ImageCache.loadCachedFrame((byte)7, id, ImageCache.imageTier7);
    }

    public final void renderOverlay(ScaledGraphics graphics) {
        // This visibility check uses the size from the previous draw; the inner one repeats it
        // after the size is refreshed from the image.
        if (WorldScreen.isOnScreen(this.posX - this.width / 2, this.posY - this.height, this.width, this.height) || this.forceDraw) {
        	this.drawHpBar(graphics);
        	// Body-part monsters return here, so super.renderOverlay is not called for them.
        	if (renderMode == 1) {
        		drawPlayerInfo(graphics, this.rank);
        		return;
        	}

            if (this.renderMode == 2) {
                try {
                    CacheEntry entry = loadImage(this.monsterId);
                    int row = this.state;
                    // A state past the table falls back to row 0 from its first frame, and
                    // frameIndex wraps to 0 past the row's end.
                    if (this.state > this.frameTable.length - 1) {
                        row = 0;
                        this.frameIndex = 0;
                    }

                    if (this.frameIndex > this.frameTable[row].length - 1) {
                        this.frameIndex = 0;
                    }

                    if (this.frameCount < 2) {
                        this.frameIndex = 0;
                    }

                    if (entry.item != null) {
                        // Height is one row of the strip: a 90-pixel-high image with 3 frames
                        // gives 30.
                        if (this.width != GameImage.widthOf(entry.item.image)) {
                            this.width = GameImage.widthOf(entry.item.image);
                        }

                        if (this.height != GameImage.heightOf(entry.item.image) / this.frameCount) {
                            this.height = GameImage.heightOf(entry.item.image) / this.frameCount;
                        }

                        if (WorldScreen.isOnScreen(this.posX - this.width / 2, this.posY - this.height, this.width, this.height) || this.forceDraw) {
                            int frame = this.frameTable[row][this.frameIndex];
                            // Behavior 6 ignores the table and steps one frame every 4 ticks:
                            // frameCounter 22 with 3 frames gives 22 / 4 = 5, and 5 % 3 = 2.
                            if (this.behavior == 6) {
                                frame = GameCanvas.frameCounter / 4 % this.frameCount;
                            }

                            // The source y is frame * height; dir 2 passes transform 2 and other
                            // directions 0.
                            graphics.drawRegion(entry.item, 0, frame * this.height, this.width, this.height, this.dir == 2 ? 2 : 0, this.posX + this.offsetX, this.posY + this.offsetY, 33);
                            // Template 48 also prints worldTileMap.amount near the top of the
                            // sprite.
                            if (this.templateId == 48) {
                                Font.defaultFont.drawString(graphics, String.valueOf(GameCanvas.worldTileMap.amount), this.posX, this.posY - this.height + 7, 2);
                            }

                            this.drawNameLabel(graphics, this.rank);
                        }
                    }
                } catch (Exception ex) {
                    // Any exception while drawing ends only the sprite part; super.renderOverlay
                    // still runs below.
                    new StringBuffer("err paint npc:").append(this.frameIndex).append(":").append(this.state).toString();
                }

                super.renderOverlay(graphics);
            }
        }
    }

    /**
     * Draws the imageId picture once its tier 7 entry has an image; until then nothing is drawn.
     */
    public final void paintExtra(ScaledGraphics graphics, int x, int y) {
        super.paintExtra(graphics, x, y);
        CacheEntry entry = loadImage(this.imageId);
        if (entry.item != null) {
            graphics.drawImage(entry.item, x, y, 36);
        }

    }

    /**
     * Routes activation through event 10, then clears pointerTapped[0].
     */
    public final void onActivate() {
        onSlotAction(10);
        GameCanvas.pointerTapped[0] = false;
    }

    /**
     * Any event other than 10 makes the player find the nearest target instead.
     */
    public final void onSlotAction(int event) {
        if (event == 10) {
            interact();
         }else {
        	 WorldScreen.player.findNearestTarget();
         }
    }

    public final void interact() {
    	// Inactive monsters and an open menu ignore the interaction.
    	if (!this.canMove || GameCanvas.activeMenu.active) {
    		return;
    	}
        super.interact();
        // Only objects of type 2 turn to face the player and open their quest menu.
        if (this.objType == 2) {
        	Creature.faceEachOther(WorldScreen.player, this);
            openQuestMenu();
        }
    }

    public static void clearStatics() {
    }

    /**
     * 0 idles; 1 and 2 come from the random roll, and 2 holds state 2 for behaviors 4 and 5.
     */
    private byte attackMode;

    /**
     * Chat timer in lastFrameTime units, shared by the beggar lines and both chat checks.
     */
    private long nextTargetTime;

    /**
     * Time when the next attackMode roll is due.
     */
    private long nextMoveTime;
}
