/*
 * Drives a non-player entity. Server configuration sets either its rectangle or its sprite strip,
 * and each update picks a follow target, runs an idle movement pattern, steps animation and may
 * strike or chat at the local player. pkFlag 1 uses setRect, animate and drawFrame from the base
 * class. pkFlag 2 draws a vertical strip of frames from ImageCache's type-7 table, and npcCode
 * selects its roaming pattern. nextMoveTick paces movement rerolls, and nextTargetTick, shared by
 * every chat path, paces spoken lines. Interaction runs from reset through dispatch(10) to act.
 */
package game8;

public final class Npc extends GameEntity
{
    /**
     * Local id of the frame strip in ImageCache.cache7000, set by parseConfig.
     */
    private short imageId;
    /**
     * Local id of the image that draw(g, x, y) places, also in cache7000.
     */
    private short spriteId;
    /**
     * Frames stacked vertically in the strip; one frame's height is the image height divided by
     * this.
     */
    private int frameCount;
    private boolean autoFight;
    public boolean autoTarget = false;
    private byte moveState = 0;
    private long nextMoveTick;
    private long nextTargetTick;

    static {
        Static.regClass(66);
        cinitclone();
    }

    public static void cinitclone() {
        new ItemList("MainMonster VecCatalogyNPC");
    }

    /**
     * Null or empty text changes nothing, and empty fields parse as 0. With pkFlag 1 the first six
     * numbers set the rectangle; fewer than six are ignored. Otherwise "12,4" gives imageId 12 and
     * frameCount 4, and a single field means one frame. The size becomes 30 by 30 until
     * drawOverlay reads the real image.
     */
    public void parseConfig(final String text) {
        if (text != null && !text.equals("")) {
            final String[] split = MathUtil.split(text, ",", 0);
            if (super.pkFlag == 1) {
                final short[] array = new short[split.length];
                for (int i = 0; i < split.length; ++i) {
                    if (!split[i].equals("")) {
                        array[i] = Short.parseShort(split[i]);
                    }
                }
                if (array.length >= 6) {
                    this.setRect(array[0], array[1], array[2], array[3], array[4], array[5]);
                }
            }
            else {
                final int[] array2 = new int[split.length];
                for (int j = 0; j < split.length; ++j) {
                    if (!split[j].equals("")) {
                        array2[j] = Integer.parseInt(split[j]);
                    }
                }
                if (array2.length >= 2) {
                    this.imageId = (short)array2[0];
                    this.frameCount = array2[1];
                }
                else {
                    this.imageId = (short)array2[0];
                    this.frameCount = 1;
                }
                this.height = 30;
                this.width = 30;
                // The per-action frame table comes from npcCode, so npcCode must be set before
                // this runs.
                super.spriteParts = TileTables.getTable(super.npcCode);
                this.yShift = -5;
            }
        }
    }
    
    /**
     * Fields are assigned before parseConfig because its branch depends on pkFlag and its frame
     * table on npcCode.
     */
    public Npc(final int serverId, final int posY, final byte pkFlag, final byte npcCode, final short spriteId, final String displayName, final byte iconIndex, final String name, final String[] shopLines, final String defaultChat, final String[] questLines, final int n, final int n2, final boolean autoFight) {
        super(posY, (byte)2, displayName, (byte)0, (byte)0, n, n2, 3, 20);
        super.serverId = serverId;
        super.pkFlag = pkFlag;
        super.npcCode = npcCode;
        this.spriteId = spriteId;
        super.shopLines = shopLines;
        super.defaultChat = defaultChat;
        super.iconIndex = iconIndex;
        super.questLines = questLines;
        super.setFacing(0);
        super.velX = 0;
        super.velY = 0;
        super.isFalling = false;
        super.isGrounded = false;
        super.isJumping = false;
        super.isAttacking = false;
        super.actionState = 0;
        super.maxHp = 100;
        super.hp = 100;
        super.strength = 0;
        super.moveSpeed = 2;
        this.parseConfig(name);
        this.moveMode = 5;
        // The first reroll waits a random multiple of 100 ms, so NPCs built in the same frame do
        // not all reroll together.
        this.nextMoveTick = GameScreen2.frameTimeMillis + MathUtil.nextInt(14) * 100;
        this.autoFight = autoFight;
        this.nextTargetTick = GameScreen2.frameTimeMillis + MathUtil.randomRange(5000, 8000);
    }

    public byte getType() {
        return 2;
    }

    public void update() {
        // The target search is skipped while loading or waiting, and followTarget keeps its last
        // value.
        if (GameScreen2.state != GameScreen2.stateLoading && GameScreen2.state != GameScreen2.stateWaiting) {
            super.followTarget = this.findTarget(3, (byte)2);
        }
        super.update();
        // Movement AI runs only while ActorList is empty; otherwise both move flags are cleared.
        if (ActorList.size() <= 0) {
            if (GameScreen2.state != GameScreen2.stateLoading && GameScreen2.state != GameScreen2.stateMenu) {
                if (this.autoFight) {
                    if (GameScreen2.frameTimeMillis - this.nextMoveTick > 0L) {
                        final int nextInt;
                        // Values below 5 pick pattern 0; of the rest, even values pick 1 and odd
                        // ones 2.
                        if ((nextInt = MathUtil.nextInt(10)) < 5) {
                            this.moveState = 0;
                        }
                        else if (nextInt % 2 == 0) {
                            this.moveState = 1;
                        }
                        else {
                            this.moveState = 2;
                        }
                        this.nextMoveTick = GameScreen2.frameTimeMillis + MathUtil.randomRange(5, 6) * 100;
                    }
                    // pkFlag 1 wanders in pattern 0 and otherwise walks toward spawnX with
                    // argument 5.
                    if (super.pkFlag == 1) {
                        if (this.moveState == 0) {
                            this.wander();
                        }
                        else {
                            this.moveTo(super.spawnX, 5);
                        }
                    }
                    else if (super.pkFlag == 2) {
                        // For pkFlag 2, pattern 0 wanders whatever npcCode is; the npcCode cases
                        // below decide patterns 1 and 2.
                        if (this.moveState == 0) {
                            this.wander();
                        }
                        else if (super.npcCode == 1) {
                            // this kind of NPC stays where it is
                        }
                        else if (super.npcCode == 2) {
                            this.moveTo(super.spawnX, 5);
                        }
                        else if (super.npcCode == 4) {
                            // npcCode 4 wanders in state 2 only for pattern 2 and walks home for
                            // pattern 1.
                            if (this.moveState == 2) {
                                this.wander();
                                this.setState(2);
                            }
                            else {
                                this.moveTo(super.spawnX, 5);
                            }
                        }
                        else if (super.npcCode == 5) {
                            // npcCode 5 is held in pattern 2 while it follows the local player.
                            if (super.followTarget != null && super.followTarget.isLocalPlayer) {
                                this.moveState = 2;
                            }
                            if (this.moveState == 2) {
                                this.wander();
                                // With no bubble text, a random line is queued once the timer
                                // expires and nothing is pending. While a bubble shows, the timer
                                // is pushed 5 to 8 s ahead, so the next line waits until the
                                // bubble is gone plus that delay.
                                if (super.nameBubble == null || super.nameBubble.text == null) {
                                    if (GameScreen2.frameTimeMillis - this.nextTargetTick > 0L && super.pendingChat == null) {
                                        super.pendingChat = Strings.chatLines[MathUtil.randomRange(0, Strings.chatLines.length - 1)];
                                    }
                                }
                                else {
                                    this.nextTargetTick = GameScreen2.frameTimeMillis + MathUtil.randomRange(5000, 8000);
                                }
                                this.setState(2);
                            }
                            else {
                                this.moveTo(super.spawnX, 5);
                            }
                        }
                        else if (this.frameCount < 2 || super.npcCode == 6) {
                            this.wander();
                        }
                        else {
                            this.moveTo(super.spawnX, 5);
                        }
                    }
                }
            }
        }
        else {
            super.setMoveFlags(false, false);
        }
        boolean b = false;
        // b says whether to strike a followed local player: always for pkFlag 1, and for pkFlag 2
        // only with a multi-frame strip.
        if (super.pkFlag == 1) {
            this.animate();
            b = true;
        }
        else if (super.pkFlag == 2) {
            // Steps pkFlag 2 animation directly: next frame, refresh animation and bounds, one
            // more step in action 6, then apply velocity.
            final GameEntity gameEntity = this;
            ++gameEntity.animFrame;
            gameEntity.updateAnim();
            gameEntity.updateBounds(gameEntity.posX, gameEntity.posY, gameEntity.width, gameEntity.height);
            if (gameEntity.actionState == 6) {
                gameEntity.advanceFrame();
            }
            gameEntity.moveBy(gameEntity.velX, gameEntity.velY);
            if (this.frameCount > 1) {
                b = true;
            }
        }
        if (super.followTarget != null && super.followTarget.isLocalPlayer) {
            if (b) {
                GameEntity.attack(super.followTarget, this);
            }
            // Needs at least two shop lines; speaking re-arms the shared timer 4.5 to 7 s ahead.
            if (this.shopLines != null && GameScreen2.frameTimeMillis - this.nextTargetTick > 0L && this.shopLines.length > 0 && (super.nameBubble == null || super.nameBubble.text == null) && super.pendingChat == null && this.shopLines.length > 1) {
                this.nextTargetTick = GameScreen2.frameTimeMillis + MathUtil.randomRange(4500, 7000);
                super.pendingChat = this.shopLines[MathUtil.randomRange(0, this.shopLines.length)];
            }
        }
        // autoTarget NPCs chat the same way without a followed player, on a 5 to 8 s timer.
        if (this.autoTarget && this.shopLines != null && GameScreen2.frameTimeMillis - this.nextTargetTick > 0L && this.shopLines.length > 0 && (super.nameBubble == null || super.nameBubble.text == null) && super.pendingChat == null && this.shopLines.length > 1) {
            this.nextTargetTick = GameScreen2.frameTimeMillis + MathUtil.randomRange(5000, 8000);
            super.pendingChat = this.shopLines[MathUtil.randomRange(0, this.shopLines.length)];
        }
    }
    
    private static TimedHolder loadImage(final short n) {
        return ImageCache.loadImage((byte)7, n, ImageCache.cache7000);
    }
    
    public void drawOverlay(final ScaledGraphics scaledGraphics) {
        // The visibility box treats posX as the horizontal centre and posY as the bottom edge.
        if (GameScreen4.isOnScreen(super.posX - super.width / 2, super.posY - super.height, super.width, super.height) || this.forceVisible) {
            super.draw(scaledGraphics);
            if (super.pkFlag == 1) {
                this.drawFrame(scaledGraphics, this.moveMode);
            }
            else if (super.pkFlag == 2) {
                final ScaledGraphics scaledGraphics2 = scaledGraphics;
                final Npc npc = this;
                try {
                    final TimedHolder loadImage;
                    int n2;
                    // When actionState has no row in spriteParts, the row and the frame fall back
                    // to 0. The frame also resets past the row's end or for a one-frame strip.
                    if ((n2 = (loadImage = loadImage(npc.imageId)).ref != null ? npc.actionState : npc.actionState) > npc.spriteParts.length - 1) {
                        n2 = (npc.animFrame = 0);
                    }
                    if (npc.animFrame > npc.spriteParts[n2].length - 1) {
                        npc.animFrame = 0;
                    }
                    if (npc.frameCount < 2) {
                        npc.animFrame = 0;
                    }
                    if (loadImage.ref != null) {
                        // Size follows the loaded image: a 40 by 160 strip with frameCount 4 gives
                        // 40 by 40 frames, with frame k read from y = 40k.
                        if (npc.width != GameImage.getImageWidth(loadImage.ref.image)) {
                            npc.width = GameImage.getImageWidth(loadImage.ref.image);
                        }
                        if (npc.height != GameImage.getImageHeight(loadImage.ref.image) / npc.frameCount) {
                            npc.height = GameImage.getImageHeight(loadImage.ref.image) / npc.frameCount;
                        }
                        if (GameScreen4.isOnScreen(npc.posX - npc.width / 2, npc.posY - npc.height, npc.width, npc.height) || npc.forceVisible) {
                            int n3 = npc.spriteParts[n2][npc.animFrame];
                            if (npc.npcCode == 6) {
                                // npcCode 6 ignores the frame table and cycles on the global
                                // counter: with frameCount 4 and counter 37, 37 / 4 = 9 and 9 % 4
                                // = 1.
                                n3 = GameScreen2.frameCount / 4 % npc.frameCount;
                            }
                            // The source rectangle is one frame of the strip; transform 2 is used
                            // when the facing direction is 2.
                            scaledGraphics2.drawRegion(loadImage.ref, 0, n3 * npc.height, npc.width, npc.height, (npc.facingDir == 2) ? 2 : 0, npc.posX + npc.offsetX, npc.posY + npc.offsetY, 33);
                            if (npc.serverId == 48) {
                                Font.defaultFont.drawText(scaledGraphics2, new StringBuffer(String.valueOf(GameScreen2.player.id)).toString(), npc.posX, npc.posY - npc.height + 7, 2);
                            }
                            npc.drawEffect(scaledGraphics2, npc.moveMode);
                        }
                    }
                }
                catch (Exception ex) {
                    new StringBuffer("err paint npc:").append(npc.animFrame).append(":").append(npc.actionState).toString();
                }
                // Outside the try, so the base overlay is drawn even when sprite drawing threw.
                super.drawOverlay(scaledGraphics2);
            }
        }
    }
    
    @Override
    public void draw(final ScaledGraphics scaledGraphics, final int n, final int n2) {
        super.draw(scaledGraphics, n, n2);
        final TimedHolder loadImage;
        // Drawn only once cached; while ref is null, each call counts toward a re-request.
        if ((loadImage = loadImage(this.spriteId)).ref != null) {
            scaledGraphics.drawImage(loadImage.ref, n, n2, 36);
        }
    }
    
    @Override
    public void reset() {
        // Handled as dispatch code 10, then key flag 0 is cleared.
        this.dispatch(10);
        GameScreen2.keyFlags[0] = false;
    }
    
    @Override
    public void dispatch(final int n) {
        // Code 10 acts; any other code clears the shared pointer.
        if (n == 10) {
            this.act();
        }
        else {
            GameScreen4.pointer.clear();
        }
    }
    
    public void act() {
        // Does nothing while inactive or while the player is busy. A kind-2 NPC calls
        // GameEntity.attack on the pointer and removes itself, so it responds only once.
        if (this.isActive && !GameScreen2.player.isBusy()) {
            super.act();
            if (super.objectKind == 2) {
                GameEntity.attack(GameScreen4.pointer, this);
                this.removeSelf();
            }
        }
    }

    public static void clears() {
    }
}
