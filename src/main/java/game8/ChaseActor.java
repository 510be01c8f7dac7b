/*
 * Runs a pickup item in the world each frame. update either lets it fall under gravity with tile
 * collision or, once flagged, steers it toward followTarget in steps of at most moveSpeed.
 * drawOverlay picks the image by objectKind and subtype. Reaching the target, a 60 second timeout,
 * or running out its blink timer with no target sets isSpawned, after which update does nothing.
 * When it rests under GameScreen4.Pointer it sends one drop-item command, then waits 40 frames
 * before it can send again. Kind 5 carries a trail of Sprite objects that updateTrail moves by the
 * same rules and drawOverlay animates.
 */
package game8;

// Dropped item that falls to the ground and, once flagged, flies toward its follow target.
public final class ChaseActor extends GameEntity {
    private long deadline;
    private byte variant;
    private byte subtype;
    private int frameCounter;
    private int idleTimer3;
    private FrameSprite sprite;
    public static FrameSprite sharedSprite;
    public boolean flagged;
    public GameImage target;
    private short itemId;
    private boolean spawning;
    private ItemList trail = new ItemList();

    /**
     * Negative velX or velY select random values: velX comes from randomRange(1, 3), and velY
     * becomes an upward launch from randomBetween(5, 7). Any other value is used as given.
     */
    public ChaseActor(byte kind, short objectId, String displayName, int x, int y, int velX, int velY, short spriteId, byte variant, byte subtype, short itemId) {
        super();
        this.isVisible = true;
        this.objectKind = kind;
        this.objectId = objectId;
        this.displayName = displayName;
        this.variant = variant;
        this.subtype = subtype;
        this.itemId = itemId;
        setSpawnPosition(x, y);
        this.height = 25;
        this.width = 25;
        this.spriteId = spriteId;
        if (velX < 0) {
            this.velX = MathUtil.randomRange(1, 3);
        } else {
            this.velX = velX;
        }
        if (velY < 0) {
            this.velY = -MathUtil.randomBetween(5, 7);
        } else {
            this.velY = velY;
        }
        this.moveSpeed = 16;
        // Lifetime limit: update sets isSpawned once frameTimeMillis passes this deadline, 60000
        // ms after construction.
        this.deadline = GameScreen2.frameTimeMillis + 60000L;
        this.flagged = false;
        this.idleTimer3 = 20;
        this.animFrame = 0;
        // spawning makes a flagged item finish its upward rise before it starts homing.
        this.spawning = true;
        this.trail = new ItemList();
        if (kind == 5) {
            this.height = 30;
            this.width = 30;
            this.sprite = new FrameSprite(this.spriteId);
            try {
                // For kind 5 the trail length is displayName divided by 100, clamped to 1..10, and
                // the box widens 3 px per sprite, so "450" gives 4 sprites and width 42. A
                // displayName that is not a short number throws here, so the catch leaves the
                // trail empty and the width at 30.
                int l = (int)(Short.parseShort(displayName) / (short)100);
                if (l <= 0) {
                    l = 1;
                }
                if (l > 10) {
                    l = 10;
                }
                this.width += l * 3;
                // Sprite 0 starts at the spawn point and later tracks the body. The others split
                // about i1 = (l - 1) / 2: indexes up to i1 go 3 px apart to the left and the rest
                // to the right. For l = 4, i1 = 1, so sprites 1, 2 and 3 sit at x - 3, x and x +
                // 3.
                for (int i = 0; i < l; i++) {
                    Sprite sprite = new Sprite();
                    if (i == 0) {
                        sprite.x = x;
                        sprite.y = y;
                        sprite.dy = this.velY;
                    } else {
                        int i1 = (int)((l - 1) / 2);
                        // phase is a random delay in frames; the sprite is neither moved by
                        // updateTrail nor drawn until its age exceeds it.
                        sprite.phase = (short)MathUtil.randomInt(5);
                        if (i > 0 && i <= i1) {
                            sprite.x = x - i * 3;
                            sprite.y = y + MathUtil.randomOffset(3);
                        } else {
                            sprite.x = x + (i - i1 - 1) * 3;
                        }
                        sprite.y = y + MathUtil.randomOffset(3);
                        sprite.dy = this.velY;
                    }
                    // done marks the rising stage: while flagged with a target, updateTrail keeps
                    // adding 1 to dy and starts homing only once dy reaches 0.
                    sprite.done = true;
                    trail.add(sprite);
                }
            }
            catch (Exception e) {}
        } else {
            this.sprite = new FrameSprite(129);
        }
        this.target = null;
        labelY = 3;
    }

    /**
     * Clamps the point to 48 px inside the map edges, then jitters x by randomOffset(5) and lifts
     * y by 10 px. On an 800 px wide map, x = 900 becomes 752 before the jitter.
     */
    public final void setSpawnPosition(int x, int y) {
        if (x < 48) {
            x = 48;
        }
        if (x > GameScreen2.tileMap.width - 48) {
            x = GameScreen2.tileMap.width - 48;
        }
        if (y < 48) {
            y = 48;
        }
        if (y > GameScreen2.tileMap.height - 48) {
            y = GameScreen2.tileMap.height - 48;
        }
        this.posX = x + MathUtil.randomOffset(5);
        this.posY = y - 10;
    }

    public final void update() {
        // isSpawned ends the item's life: no more physics, movement or pickup requests.
        if (isSpawned) {
            return;
        }
        if (GameScreen2.frameTimeMillis - this.deadline > 0L) {
            isSpawned = true;
        }
        updatePhysics();
        if (map != GameScreen2.tileMap) {
            map = GameScreen2.tileMap;
        }
        if (currentChannel != GameScreen3.Camera) {
            currentChannel = GameScreen3.Camera;
        }
        animFrame++;
        if (flagged) {
            if (followTarget != null) {
                ChaseActor self = this;
                // A flagged item first rises: velY grows by 1 per frame from its negative launch
                // value, and homing begins on the frame it reaches 0, for example after 6 frames
                // for a launch of -6.
                if (self.spawning) {
                    self.velY++;
                    if (self.velY == 0) {
                        self.spawning = false;
                    }
                } else {
                    // The aim point is 10 px below the top of the target, with posY as its base
                    // and height measured upward.
                    self.targetX = self.followTarget.posX;
                    self.targetY = self.followTarget.posY - self.followTarget.height + 10;
                    int i5 = self.targetX - self.posX;
                    int i6;
                    // Zero deltas are bumped to 1, and i7 is the number of moveSpeed-length steps
                    // left, at least 1. If magnitude returns 80 for deltas (64, 48), then i7 = 80
                    // / 16 = 5 and the step is (12, 9).
                    if ((i6 = self.targetY - self.posY) == 0) {
                        i6 = 1;
                    }
                    if (i5 == 0) {
                        i5 = 1;
                    }
                    int i7;
                    if ((i7 = GameEntity.magnitude(i5, i6) / self.moveSpeed) == 0) {
                        i7 = 1;
                    }
                    self.velX = i5 / i7;
                    self.velY = i6 / i7;
                    // Clamping stops a step from overshooting. When the step equals the full
                    // remaining delta this is the last frame, so the item finishes and kind 5
                    // shows displayName as floating text above the target.
                    if (MathUtil.abs(self.velX) > MathUtil.abs(i5)) {
                        self.velX = i5;
                    }
                    if (MathUtil.abs(self.velY) > MathUtil.abs(i6)) {
                        self.velY = i6;
                    }
                    if (self.velX == i5 && self.velY == i6) {
                        self.isSpawned = true;
                        if (self.objectKind == 5) {
                            GameScreen4.spawnFloatingText(new StringBuffer(String.valueOf(self.displayName)).toString(),
                                    self.followTarget.posX, self.followTarget.posY - self.followTarget.height, (byte) 4, self.sprite, 1);
                        }
                    }
                }
            } else {
                // Flagged without a target, the item counts down from 20 and blinks. The period
                // idleTimer3 / 10 is 1 for values 19..10 and is floored to 1 below that, so
                // visibility toggles every frame until the timer ends the item.
                this.idleTimer3 = this.idleTimer3 - 1;
                if (this.idleTimer3 <= 0) {
                    this.isSpawned = true;
                } else {
                    int i2;
                    if ((i2 = (int)(this.idleTimer3 / 10)) < 1) {
                        i2 = 1;
                    }
                    if (GameScreen2.frameCount % i2 == 0) {
                        this.isVisible = !this.isVisible;
                    }
                }
            }
        } else {
            // Unflagged items fall: inside a solid or water tile the horizontal drift stops, then
            // gravity, collision against the item's box and velocity are applied.
            if (GameScreen2.tileMap.isSolidAt((int) this.posX, (int) this.posY) || GameScreen2.tileMap.isWaterAt((int) this.posX, (int) this.posY)) {
                this.velX = 0;
            }
            applyGravity();
            moveWithCollision((int) this.posX, (int) this.posY, (int) this.width, (int) this.height);
            applyVelocity();
        }
        if (this.velX >= 0) {
            setDirection(0);
        } else {
            setDirection(2);
        }
        // Ask for pickup once the item has come to rest under the pointer.
        if (this.velX == 0 && this.velY == 0 && !this.hasBuff && !this.isSpawned && isTouching(GameScreen4.Pointer) && !GameScreen4.Pointer.isBusy && !GameScreen4.Pointer.isLocked) {
            // The command is skipped only for a kind 3 item with non-negative subtype while the
            // pointer is held down. hasBuff is set either way, so no new request is tried for the
            // next 40 frames.
            if (!GameScreen4.pointerDown || this.objectKind != 3 || this.subtype >= 0) {
                NetCommands.getInstance().sendDropItem((short) this.objectId);
            }
            this.hasBuff = true;
        }
        // Movement by the current velocity happens in every state, including the rising and homing
        // steps computed above.
        moveBy(this.velX, this.velY);
        // hasBuff acts as the request cooldown; it clears once frameCounter passes 40, letting a
        // resting item ask again.
        if (hasBuff) {
            frameCounter++;
            if (frameCounter > 40) {
                hasBuff = false;
                frameCounter = 0;
            }
        }
        if (objectKind == 5) {
            updateTrail();
        }
    }

    /**
     * Returns target wrapped in a TimedHolder when one is set. Otherwise it loads the sprite image
     * from the cache group for kind 4, kind 6, kind 3 with subtype -1 and kind 8 with subtype -1,
     * and returns null for every other case.
     */
    private TimedHolder getIdleImage() {
        if (this.target == null) {
            if (this.objectKind == 4) {
                return ImageCache.loadImage((byte) 2, (short) this.spriteId, ImageCache.cache2000);
            }
            if (this.objectKind == 6) {
                return ImageCache.loadImage((byte) 9, (short) this.spriteId, ImageCache.cache9000);
            }
            if (this.objectKind == 3) {
                if (this.subtype == -1) {
                    return ImageCache.loadImage((byte) 3, (short) this.spriteId, ImageCache.cache3000);
                }
            } else if (this.objectKind == 8 && this.subtype == -1) {
                return ImageCache.loadImage((byte) 15, (short) this.spriteId, ImageCache.cache17000);
            }
            return null;
        }
        return new TimedHolder(this.target);
    }

    /**
     * Looks up the icon for itemId, which must be positive. Kinds 4, 6 and 8 use cache group 2,
     * kind 3 with subtype -1 uses group 3, and anything else yields null. A lookup exception is
     * printed and also yields null.
     */
    private TimedHolder getItemImage() {
        TimedHolder ref = null;
        try {
            if (itemId > 0) {
                if (this.objectKind != 4 && this.objectKind != 6
                        && this.objectKind != 8) {
                    if (this.objectKind == 3 && this.subtype == -1) {
                        ref = ImageCache.loadImage((byte) 3, (short) this.itemId, ImageCache.cache3000);
                    }
                } else {
                    ref = ImageCache.loadImage((byte) 2, (short) this.itemId, ImageCache.cache2000);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return ref;
    }

    public final void drawOverlay(ScaledGraphics g) {
        if (!this.isVisible) {
            return;
        }
        // Culls against the screen using a box centred on posX that extends height upward from
        // posY, unless forceVisible is set.
        if (GameScreen4.isVisibleIn(this.posX - (int) this.width / 2, this.posY - (int) this.height, (int) this.width, (int) this.height) || this.forceVisible) {
            TimedHolder ref;
            if (itemId > 0 && (ref = getItemImage()) != null && ref.ref != null) {
                // When the loaded image's height differs from the box, width and height take the
                // image's size, so culling and the pointer touch test follow the drawn image.
                if (this.height != GameImage.getImageHeight(ref.ref.image)) {
                    this.width = GameImage.getImageWidth(ref.ref.image);
                    this.height = GameImage.getImageHeight(ref.ref.image);
                }
                g.drawImage(ref.ref, this.posX + this.offsetX, this.posY + this.offsetY + 2, 33);
            }
            if (objectKind == 5) {
                try {
                    for (int i = 0; i < this.trail.size(); i++) {
                        Sprite sprite;
                        // Trail sprites appear only after their phase delay, and each frame of the
                        // sheet lasts 3 ticks of age.
                        if ((sprite = (Sprite) this.trail.get(i)).age > sprite.phase) {
                            this.sprite.drawFrame(sprite.age / 3 % this.sprite.frameCount, sprite.x, sprite.y, 0, 33, g);
                        }
                    }
                } catch (Exception e) {}
            }
            if (this.objectKind == 4 || this.objectKind == 6) {
                // Kinds 4 and 6 fall back to a generic icon while their image reference is empty.
                if ((ref = getIdleImage()).ref != null) {
                    if (this.height != GameImage.getImageHeight(ref.ref.image)) {
                        this.width = GameImage.getImageWidth(ref.ref.image);
                        this.height = GameImage.getImageHeight(ref.ref.image);
                    }
                    g.drawImage(ref.ref, this.posX + this.offsetX, this.posY + this.offsetY + 2, 33);
                } else {
                    HudRenderer.drawIcon(g, -1, this.posX + this.offsetX, this.posY + this.offsetY + 2, 33);
                }
            }
            if (this.objectKind == 3) {
                // Kind 3 with a negative subtype draws its own image; non-negative subtypes use
                // the shared drop animation instead.
                if (this.subtype < 0) {
                    if ((ref = getIdleImage()) != null && ref.ref != null) {
                        if (this.height != GameImage.getImageHeight(ref.ref.image)) {
                            this.width = GameImage.getImageWidth(ref.ref.image);
                            this.height = GameImage.getImageHeight(ref.ref.image);
                        }
                        g.drawImage(ref.ref, this.posX + this.offsetX, this.posY + this.offsetY + 2, 33);
                    } else {
                        HudRenderer.drawIcon(g, -1, this.posX + this.offsetX, this.posY + this.offsetY + 2, 33);
                    }
                } else {
                    // Frames start at 0 for variant 3 and at 4 otherwise. The offset (animFrame /
                    // 2 % frameCount) / 2 advances every 4 animFrame ticks, so with 8 frames
                    // animFrame 10 gives 5 / 2 = 2.
                    int i = (this.variant == 3) ? 0 : 4;
                    // The shared sheet loads lazily; on the frame it loads nothing is drawn, and
                    // clears drops it so it is loaded again.
                    if (sharedSprite == null || sharedSprite.image == null) {
                        sharedSprite = HudRenderer.loadTiles("/misc/", "m_item_drop", 8);
                    } else {
                        sharedSprite.drawFrameNoOffset(i + (int)((this.animFrame / 2 %
                        sharedSprite.frameCount) / 2), this.posX + this.offsetX, this.posY + this.offsetY, 0, 33, g);
                    }
                    // On solid or water ground, an extra marker is drawn from this item's sprite:
                    // frame subtype * 2, alternating with the next frame every 3 animFrame ticks.
                    if ((GameScreen2.tileMap.isSolidAt((int) this.posX, (int) this.posY) || GameScreen2.tileMap.isWaterAt((int) this.posX, (int) this.posY)) && this.sprite != null && this.sprite.image != null) {
                        int j = (int) this.subtype << 1;
                        this.sprite.drawFrame(j + ((int)(this.animFrame / 3) % 2), this.posX + this.offsetX - 1,
                                this.posY + this.offsetY, 0, 33, g);
                    }
                }
            }
        }
    }

    public final void tick() {
        super.tick();
    }

    public final void onHit(int n) {}

    /**
     * Moves the kind 5 trail each frame. Sprite 0 copies the body's offset position and takes
     * animFrame as its age; the rest age by 1 and move only after passing phase. Flagged with a
     * target, each rises until dy reaches 0, then steps toward the body's targetX and targetY with
     * the same moveSpeed clamp as update, setting visible on its final step. Unflagged, each falls
     * and stops dead when the tile just above it is solid or water. Any exception ends the pass
     * silently.
     */
    private void updateTrail() {
        try {
            for (int i = 0; i < trail.size(); i++) {
                Sprite sprite = (Sprite) this.trail.get(i);
                if (i == 0) {
                    sprite.age = this.animFrame;
                    sprite.x = this.posX + this.offsetX;
                    sprite.y = this.posY + this.offsetY;
                } else {
                    sprite.age++;
                    if (sprite.age > sprite.phase) {
                        if (this.flagged) {
                            if (this.followTarget != null) {
                                if (sprite.done) {
                                    sprite.dy = sprite.dy + 1;
                                    if (sprite.dy == 0) {
                                        sprite.done = false;
                                    }
                                } else {
                                    // speed and hits store the target's aim point, computed the
                                    // same way as in update.
                                    sprite.speed = this.followTarget.posX;
                                    sprite.hits = this.followTarget.posY - this.followTarget.height + 10;

                                    int i6 = this.targetX - sprite.x;
                                    int i7;
                                    if ((i7 = this.targetY - sprite.y) == 0) {
                                        i7 = 1;
                                    }
                                    if (i6 == 0) {
                                        i6 = 1;
                                    }

                                    int i8;
                                    if ((i8 = GameEntity.magnitude(i6, i7) / this.moveSpeed) == 0) {
                                        i8 = 1;
                                    }
                                    sprite.dx = i6 / i8;
                                    sprite.dy = i7 / i8;

                                    if (MathUtil.abs(sprite.dx) > MathUtil.abs(i6)) {
                                        sprite.dx = i6;
                                    }
                                    if (MathUtil.abs(sprite.dy) > MathUtil.abs(i7)) {
                                        sprite.dy = i7;
                                    }
                                    if (sprite.dx == i6 && sprite.dy == i7) {
                                        sprite.visible = true;
                                    }
                                }
                            }
                        } else {
                            sprite.dy = sprite.dy + 1;
                            if (GameScreen2.tileMap.isSolidAt(sprite.x, sprite.y - 1) || GameScreen2.tileMap.isWaterAt(sprite.x, sprite.y - 1)) {
                                sprite.dx = 0;
                                sprite.dy = 0;
                            }
                        }
                        sprite.move();
                    }
                }
            }
            return;
        } catch (Exception exception) {
            return;
        }
    }


    /**
     * Kicks the body and every trail sprite upward with a vertical velocity of -10.
     */
    public final void resetPhase(int n) {
        this.velY = -10;
        for (int i = 0; i < this.trail.size(); i++) {
            Sprite sprite;
            (sprite = (Sprite) this.trail.get(i)).dy = -10;
        }
    }

    /**
     * Drops the shared drop sheet so the next drawOverlay reloads it.
     */
    public static void clears() {
        sharedSprite = null;
    }

    static {
        Static.regClass(75);
        cinitclone();
    }

    public static void cinitclone() {}

}
