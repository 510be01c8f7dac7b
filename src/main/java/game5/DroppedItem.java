/*
 * Models an item or an amount lying in the world. It is created with a launch velocity, falls and
 * settles under the inherited Creature physics, and sends a pickup request to the game server when
 * it touches the player. Once following is set and owner is assigned, updateTimer stops the
 * falling and steers the object towards the owner each frame, silencing it on arrival. For objType
 * 5 the object also carries a list of small drops that moveDrops animates the same way.
 * renderOverlay draws the image chosen by objType, itemId and direction, and the object silences
 * itself after a minute, or after a short blink when it follows with no owner.
 */
package game5;

public final class DroppedItem extends Creature {

    /**
     * Time on the GameCanvas.lastFrameTime clock after which updateTimer silences the object.
     */
    private long expireTime;
    /**
     * Selects the sharedSprite frame block for objType 3 drops: kind 3 starts at frame 0, any
     * other value at frame 4.
     */
    private byte kind;
    /**
     * For objType 3 and 8, -1 means a cached image is drawn; for objType 3, a value of 0 or more
     * selects the animated marker instead, with sprite frames starting at 2 * direction, and also
     * exempts the pickup from the confirmMode check.
     */
    private byte direction;
    private int dropTimer;
    /**
     * Countdown used only while following with no owner; the object blinks and is silenced when it
     * reaches 0.
     */
    private int idleTimer;
    private Animation sprite;
    /**
     * Loaded lazily on the first objType 3 draw and shared by all instances.
     */
    public static Animation sharedSprite;
    public boolean following;
    /**
     * When non-null, loadSpriteImage returns this image instead of looking one up in ImageCache.
     */
    public GameImage customItem;
    private short itemId;
    /**
     * True during the first phase of following, while the upward velocity counts up to 0; homing
     * starts only after that.
     */
    private boolean waiting;
    /**
     * Filled only for objType 5: element 0 tracks this object, and the rest are scattered around
     * it.
     */
    private ObjectList dropList = new ObjectList();
    private short spriteId;
    private boolean onCooldown;

    static { Static.regClass(75); initStatics(); }


    /**
     * Negative velX or velY ask for a random launch, with a sideways speed from
     * Utils.nextSignedInt(1, 3) and an upward one of -Utils.nextInRange(5, 7); 0 or positive
     * values are used unchanged.
     */
    public DroppedItem(byte objType, short charId, String displayName, int x, int y, int velX, int velY, short spriteId, byte kind, byte direction, short itemId) {
        this.isVisible = true;
        this.objType = objType;
        this.charId = charId;
        this.displayName = displayName;
        this.kind = kind;
        this.direction = direction;
        this.itemId = itemId;
        // setPosition clamps and jitters, so posX/posY can differ from x/y; the drop layout below
        // uses the raw x/y.
        setPosition(x, y);
        height = 25;
        width = 25;
        this.spriteId = spriteId;
        if (velX < 0) {
            this.velX = Utils.nextSignedInt(1, 3);
        } else {
            this.velX = velX;
        }
        if (velY < 0) {
            this.velY = -Utils.nextInRange(5, 7);
        } else {
            this.velY = velY;
        }
        speed = 16;
        // The object silences itself one minute after creation even if nobody collects it;
        // updateTimer compares against GameCanvas.lastFrameTime.
        expireTime = GameCanvas.lastFrameTime + 60000;

        following = false;
        idleTimer = 20;
        frameIndex = 0;
        waiting = true;

        dropList = new ObjectList();
        if (objType == 5) {
            height = 30;
            width = 30;
            sprite = new Animation(spriteId);
            try {
                // Text outside the short range or not numeric throws here; the empty catch leaves
                // width at 30 and dropList empty.
                long amount = Short.parseShort(displayName);

                // One drop per hundred of the amount, between 1 and 10
                int dropCount = (int)(amount / 100);
                // Example: "350" gives 3 drops, "50" gives 0 and is raised to 1, and "2500" gives
                // 25, which is capped to 10.
                if (dropCount <= 0) {
                    dropCount = 1;
                }
                if (dropCount > 10) {
                    dropCount = 10;
                }
                // Each drop widens the pickup box by 3 pixels, so 3 drops make it 39 wide.
                width = width + dropCount * 3;
                for (int i = 0; i < dropCount; i ++) {
                    MovingObject drop = new MovingObject();
                    if (i == 0) {
                        drop.posX = x;
                        drop.posY = y;
                        drop.velY = this.velY;
                    } else {
                        // Drops 1 to j go to the left in 3-pixel steps, and the rest go to the
                        // right starting at x. With 5 drops, j is 2, so drops 1 and 2 sit at x-3
                        // and x-6, and drops 3 and 4 sit at x and x+3.
                        int j = (dropCount - 1) / 2;
                        // Random start delay: moveDrops and renderOverlay ignore a drop until its
                        // age exceeds spin.
                        drop.spin = (short) Utils.nextInt(5);
                        if (i > 0 && i <= j) {
                            drop.posX = x - i * 3;
                            drop.posY = y + Utils.nextNonZero(3);
                        } else {
                            drop.posX = x + (i - j - 1) * 3;
                        }
                        drop.posY = y + Utils.nextNonZero(3);
                        drop.velY = this.velY;
                    }
                    // finished marks the rising phase: once following, moveDrops counts velY up to
                    // 0 before clearing it and homing in.
                    drop.finished = true;
                    dropList.add(drop);
                }
            } catch (Exception e) {
            }
        } else {
            sprite = new Animation(129);
        }
        customItem = null;
        hitCount = 3;
    }

    /**
     * Clamps the point to a 48-pixel margin inside the world map, then adds a random horizontal
     * jitter from Utils.nextNonZero(5) and lifts it 10 pixels; x = 10 becomes 48 before the
     * jitter.
     */
    public final void setPosition(int x, int y) {
        if (x < 48) {
            x = 48;
        }
        if (x > GameCanvas.worldTileMap.pixelWidth - 48) {
            x = GameCanvas.worldTileMap.pixelWidth - 48;
        }
        if (y < 48) {
            y = 48;
        }
        if (y > GameCanvas.worldTileMap.pixelHeight - 48) {
            y = GameCanvas.worldTileMap.pixelHeight - 48;
        }
        posX = x + Utils.nextNonZero(5);
        posY = y - 10;
    }

    /**
     * Per-frame update. Only the call after silencing returns early, so on the frame an object
     * becomes silenced it still makes its final move.
     */
    public final void updateTimer() {
        int z;

        if (isSilenced) {
            return;
        }
        if ((GameCanvas.lastFrameTime - expireTime) > 0) {
            isSilenced = true;
        }
        updateDrawOffset();

        // Rebinds to the current world map and camera each frame, following any switch of either.
        if (currentMap != GameCanvas.worldTileMap) {
            currentMap = GameCanvas.worldTileMap;
        }
        if (cameraMover != MainScreen.worldCamera) {
            cameraMover = MainScreen.worldCamera;
        }
        frameIndex++;
        if (following) {
            if (owner != null) {
                if (waiting) {
                    // Rising phase: velY grows by 1 per frame, so a launch of -6 turns into homing
                    // after 6 frames.
                    velY = velY + 1;
                    if (velY == 0) {
                        waiting = false;
                    }
                } else {
                    destX = owner.posX;
                    // Aims 10 pixels below the top of the owner's box, with posY taken as the box
                    // bottom, as the on-screen test in renderOverlay also does.
                    destY = owner.posY - owner.height + 10;

                    int dx = posX;
                    int dy = posY;

                    dx = destX - dx;
                    dy = destY - dy;

                    if (dy == 0) {
                        dy = 1;
                    }
                    if (dx == 0) {
                        dx = 1;
                    }

                    z = Creature.distance2d(dx, dy);
                    // The distance is split into steps of speed (16) pixels, with at least 1 step,
                    // and each axis velocity is its delta over that step count. Example: if
                    // distance2d returns 200, z is 12, and dx = 160 gives velX 13.
                    if ((z = z / speed) == 0) {
                        z = 1;
                    }

                    // Set speed
                    velX = dx / z;
                    velY = dy / z;

                    // Near the target a full step would overshoot, so it is clamped to the
                    // remaining delta.
                    if (Utils.abs(velX) > Utils.abs(dx)) {
                        velX = dx;
                    }

                    if (Utils.abs(velY) > Utils.abs(dy)) {
                        velY = dy;
                    }

                    // Matching the full delta on both axes means this frame's move lands on the
                    // target: the object is silenced, and an objType 5 object shows its amount
                    // text above the owner.
                    if (velX == dx && velY == dy) {
                        isSilenced = true;
                        // Show item
                        if (objType == 5) {
                            WorldScreen.showMessage(displayName + "", owner.posX, owner.posY - owner.height, (byte) 4, sprite, 1);
                        }
                    }
                }

            } else {
                // idleTimer starts at 20 and is decremented before use, so z is always 1 and
                // visibility flips every frame until the object is silenced 20 calls later.
                idleTimer--;
                if (idleTimer <= 0) {
                    isSilenced = true;
                } else {
                    z = idleTimer / 10;
                    if (z < 1) {
                        z = 1;
                    }
                    if (GameCanvas.frameCounter % z == 0) {
                        isVisible = !isVisible;
                    }
                }
            }
        } else {
            // While falling, sideways motion stops when the tile at the object's position is
            // walkable or blocked; then the inherited fall, collision and status steps run.
            if (GameCanvas.worldTileMap.isWalkable(posX, posY) || GameCanvas.worldTileMap.isBlockedTile(posX, posY)) {
                velX = 0;
            }

            updateFall();
            resolveCollision(posX, posY, width, height);
            updateStatus();
        }

        // Update direction
        if (velX >= 0) {
            setFacing(0);
        } else {
            setFacing(2);
        }

        // A pickup request goes out only when the object is at rest and touches the player, who
        // is neither dead nor hidden. onCooldown then holds back repeats for about 40
        // frames.
        if (velX == 0 && velY == 0 && !onCooldown && !isSilenced && this.overlaps(WorldScreen.player) && !WorldScreen.player.isDead && !WorldScreen.player.isHidden) {
            // With confirmMode on, an objType 3 drop with direction 0 or more sends nothing, but
            // onCooldown is still set below.
            if ((!WorldScreen.confirmMode || objType != 3 || direction < 0)) {
                GameServerClient.getInstance().sendDropItem((short) charId);
            }
            onCooldown = true;
        }

        move(velX, velY);

        // The count starts on the same frame as the request, so the cooldown ends on its 41st
        // update.
        if (onCooldown) {
            dropTimer++;
            if (dropTimer > 40) {
                onCooldown = false;
                dropTimer = 0;
            }
        }
        if (objType == 5) {
            moveDrops();
        }
    }

    /**
     * Picks the cache category and tier from objType. objType 3 and 8 return an image only when
     * direction is -1, and any other type or direction gives null. A set customItem wins over all
     * of these.
     */
    private CacheEntry loadSpriteImage() {
        if (customItem == null) {
            if (objType == 4) {
                return ImageCache.loadCachedFrame((byte) 2, spriteId, ImageCache.imageTier2);
            } else if (objType == 6) {
                return ImageCache.loadCachedFrame((byte) 9, spriteId, ImageCache.imageTier9);
            } else if (objType == 3) {
                if (direction == -1) {
                    return ImageCache.loadCachedFrame((byte) 3, spriteId, ImageCache.imageTier3);
                }
            } else if (objType == 8) {
                if (direction == -1) {
                    return ImageCache.loadCachedFrame((byte) 15, spriteId, ImageCache.imageTier17);
                }
            }
            return null;
        } else {
            return new CacheEntry(customItem);
        }
    }

    /**
     * Looks up the image for itemId, not spriteId: objType 4, 6 and 8 share category 2, and
     * objType 3 needs direction -1. Returns null for itemId 0 or below, for other types, or when
     * the lookup throws, in which case the stack trace is printed.
     */
    private CacheEntry loadItemImage() {
        CacheEntry item = null;
        try {
            if (itemId > 0) {
                if (objType == 4 || objType == 6 || objType == 8) {
                    item = ImageCache.loadCachedFrame((byte) 2, itemId, ImageCache.imageTier2);
                } else if (objType == 3) {
                    if (direction == -1) {
                        item = ImageCache.loadCachedFrame((byte) 3, itemId, ImageCache.imageTier3);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    public final void renderOverlay(ScaledGraphics g) {
        // While isVisible is false, as during the ownerless blink, nothing is drawn.
        if(!isVisible) {
            return;
        }
        int z;
        // The visibility box is centred on posX and reaches height pixels up from posY; forceDraw
        // draws the object regardless of the box.
        if (WorldScreen.isOnScreen(posX - width / 2, posY - height, width, height) || forceDraw) {
            {
                CacheEntry item;

                if (itemId > 0) {
                    item = loadItemImage();
                    if (item != null && item.item != null) {
                        // The box is resized to the loaded image whenever its height differs, so
                        // the pickup overlap follows the image size.
                        if (height != GameImage.heightOf(item.item.image)) {
                            width = GameImage.widthOf(item.item.image);
                            height = GameImage.heightOf(item.item.image);
                        }
                        g.drawImage(item.item, posX + offsetX, posY + offsetY + 2, 33);
                    }
                }

                if (objType == 5) {
                    try {
                        for (int i = 0; i < dropList.size(); i ++) {
                            MovingObject drop = (MovingObject) dropList.get(i);
                            // Drops still inside their start delay are not drawn; the frame
                            // advances every 3 ages and wraps at the frame count.
                            if (drop.age > drop.spin) {
                                sprite.drawFrame(drop.age / 3 % sprite.frameCount, drop.posX, drop.posY, 0, 33, g);
                            }
                        }
                    } catch (Exception e) {}
                }


                if (objType == 4 || objType == 6) {
                    item = loadSpriteImage();
                    if (item.item != null) {
                        if (height != GameImage.heightOf(item.item.image)) {
                            width = GameImage.widthOf(item.item.image);
                            height = GameImage.heightOf(item.item.image);
                        }
                        g.drawImage(item.item, posX + offsetX, posY + offsetY + 2, 33);
                    } else {
                        Overlay.drawCount(g, -1, posX + offsetX, posY + offsetY + 2, 33);
                    }
                }

                if (objType == 3) {
                    if (direction >= 0) {
                        // kind 3 uses sharedSprite frames from 0, and other kinds from 4. The
                        // offset (frameIndex / 2 % frameCount) / 2 advances once every 4 frames:
                        // frameIndex 9 with 8 frames gives 4 / 2 = 2.
                        z = kind == 3 ? 0 : 4;
                        if (sharedSprite != null && sharedSprite.image != null) {
                            sharedSprite.drawFrameFromStart(z + (frameIndex / 2 % sharedSprite.frameCount) / 2, posX + offsetX, posY + offsetY, 0, 33, g);
                        } else {
                            // The first draw only loads the shared sprite; frames are drawn from
                            // the next call on.
                            sharedSprite = Overlay.loadSprite("/misc/", "m_item_drop", 8);
                        }

                        if (GameCanvas.worldTileMap.isWalkable(posX, posY) || GameCanvas.worldTileMap.isBlockedTile(posX, posY)) {
                            if (sprite != null && sprite.image != null) {
                                // Two frames per direction: direction 1 alternates frames 2 and 3,
                                // switching every 3 frames. They are drawn only while the object
                                // rests on a walkable or blocked tile.
                                z = 2 * direction;
                                sprite.drawFrame(z + frameIndex / 3 % 2, posX + offsetX - 1, posY + offsetY, 0, 33, g);
                            }
                        }
                    } else {
                        item = loadSpriteImage();
                        if (item.item != null) {
                            if (height != GameImage.heightOf(item.item.image)) {
                                width = GameImage.widthOf(item.item.image);
                                height = GameImage.heightOf(item.item.image);
                            }
                            g.drawImage(item.item, posX + offsetX, posY + offsetY + 2, 33);
                        } else {
                            Overlay.drawCount(g, -1, posX + offsetX, posY + offsetY + 2, 33);
                        }
                    }
                }
            }
        }
    }

    public final void onActivate()
    {
        super.onActivate();
    }

    public final void onSlotAction(int event) {

    }

    /**
     * Moves the drop list each frame. Drop 0 stays pinned to this object, while the others fall
     * under gravity or home in on destX/Y together with the owner.
     */
    private void moveDrops() {
        try {
            for (int i = 0; i < dropList.size(); i ++) {
                MovingObject drop = (MovingObject) dropList.get(i);
                if (i == 0) {
                    // The first drop follows this object
                    drop.age = frameIndex;
                    drop.posX = posX + offsetX;
                    drop.posY = posY + offsetY;
                } else {
                    drop.age ++;
                    if (drop.age > drop.spin) {
                        if (following) {
                            if (owner != null) {
                                // Same rising phase as the parent's waiting flag: velY counts up
                                // to 0, then homing begins.
                                if (drop.finished) {
                                    drop.velY = drop.velY + 1;
                                    if (drop.velY == 0) {
                                        drop.finished = false;
                                    }
                                } else {
                                    drop.layer = owner.posX;
                                    drop.lifetime = owner.posY - owner.height + 10;

                                    int dx = drop.posX;
                                    int dy = drop.posY;

                                    // These deltas use the owner's destX/Y, not the layer and
                                    // lifetime fields set just above.
                                    dx = destX - dx;
                                    dy = destY - dy;

                                    if (dy == 0) {
                                        dy = 1;
                                    }
                                    if (dx == 0) {
                                        dx = 1;
                                    }

                                    // Drops use this object's speed, so they home at the same
                                    // pace; their velocity is clamped to the remaining delta, and
                                    // matching that delta sets drop.visible.
                                    int z = Creature.distance2d(dx, dy);
                                    if ((z = z / speed) == 0) {
                                        z = 1;
                                    }

                                    // Set speed
                                    drop.velX = dx / z;
                                    drop.velY = dy / z;

                                    if (Utils.abs(drop.velX) > Utils.abs(dx)) {
                                        drop.velX = dx;
                                    }

                                    if (Utils.abs(drop.velY) > Utils.abs(dy)) {
                                        drop.velY = dy;
                                    }

                                    if (drop.velX == dx && drop.velY == dy) {
                                        drop.visible = true;
                                    }
                                }

                            }
                        } else {
                            // Drops that are not following speed up their fall by 1 each frame,
                            // and freeze once the tile one pixel above them is walkable or
                            // blocked.
                            drop.velY++;
                            if (GameCanvas.worldTileMap.isWalkable(drop.posX, drop.posY - 1) || GameCanvas.worldTileMap.isBlockedTile(drop.posX, drop.posY - 1)) {
                                drop.velX = 0;
                                drop.velY = 0;
                            }
                        }
                        drop.step();
                    }
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Sets velY to -10 on this object and on every drop, starting a new upward arc; drops still in
     * the rising phase count up to 0 from there.
     */
    public final void launchUp(int layer) {
        velY = -10;
        for (int i = 0; i < dropList.size(); i++) {
            MovingObject drop = (MovingObject) dropList.get(i);
            drop.velY = -10;
        }
    }

    public static void initStatics() {
    }

    /**
     * Releases the shared sprite; the next objType 3 render reloads it.
     */
    public static void clearStatics() {
        sharedSprite = null;
    }
}
