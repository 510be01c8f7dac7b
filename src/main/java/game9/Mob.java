/*
 * Models a dropped object in the world: an item icon, a bouncing loot marker, or for kind 5 a
 * cluster of small sprites. It either falls and settles on the map or, when aggressive, homes in
 * on a target creature. tick moves the object and, once it comes to rest, sends one drop request
 * to the server. It also ends the object after 60 seconds, when it reaches its target, or after a
 * short blink with no target. render picks an image source by kind and subType. For kind 5,
 * updateSegments moves the extra sprites each tick alongside the main body.
 */
package game9;

public final class Mob extends Creature
{

    private byte variant;
    private byte subType;
    private int flashTime;
    private int fadeTicks;
    private SpriteFrames animation;
    /**
     * Shared across all instances. It is loaded lazily by render and cleared by clears.
     */
    public static SpriteFrames dropIcon;
    public boolean aggressive;
    private long expireTime;
    private boolean waiting;
    private ObjectList segments;
    public GameImage itemDef;
    private short itemId;

    /**
     * A negative vx picks a random sideways speed and a negative vy picks a random upward launch
     * of 5 to 7. The object therefore pops up and drifts unless explicit speeds are given.
     */
    public Mob(byte kind, short objectId, String displayName, int x, int y, int vx, int vy, short imageId, byte variant, byte subType, short itemId)
    {
        segments = new ObjectList();
        alive = true;
        this.kind = kind;
        this.objectId = objectId;
        this.displayName = displayName;
        this.variant = variant;
        this.subType = subType;
        this.itemId = itemId;
        setSpawnPosition(x, y);
        height = 25;
        width = 25;
        this.imageId = imageId;
        if(vx < 0)
            velX = MathUtil.randomBetween(1, 3);
        else
            velX = vx;
        if(vy < 0)
            velY = -MathUtil.randomRange(5, 7);
        else
            velY = vy;
        stepScale = 16;
        expireTime = GameCanvas.lastFrameMillis + 60000L;
        aggressive = false;
        fadeTicks = 20;
        frameIndex = 0;
        waiting = true;
        segments = new ObjectList();
        // For kind 5 the display name is read as a number, and every 100 of it adds one segment,
        // from 1 up to 10. Example: "350" gives 3 segments and a width of 30 + 9 = 39. A name that
        // does not parse throws before the loop, so the exception is swallowed with no segments
        // and width stays 30.
        if(kind == 5)
        {
            height = 30;
            width = 30;
            animation = new SpriteFrames(imageId);
            try
            {
                long level = Short.parseShort(displayName);
                int count = (int)(level / 100L);
                if(count <= 0)
                    count = 1;
                if(count > 10)
                    count = 10;
                width += count * 3;
                for(int j = 0; j < count; j++)
                {
                    Actor segment = new Actor();
                    if(j == 0)
                    {
                        segment.x = x;
                        segment.y = y;
                        segment.velocityY = velY;
                    } else
                    {
                        // Segments 1 to center spread to the left 3 px apart, and the rest spread
                        // to the right. With 5 segments, center is 2, so the offsets are -3, -6, 0
                        // and +3.
                        int center = (count - 1) / 2;
                        segment.lifeSpan = (short)MathUtil.random(5);
                        if(j > 0 && j <= center)
                        {
                            segment.x = x - j * 3;
                            segment.y = y + MathUtil.randomOffset(3);
                        } else
                        {
                            segment.x = x + (j - center - 1) * 3;
                        }
                        segment.y = y + MathUtil.randomOffset(3);
                        segment.velocityY = velY;
                    }
                    segment.hidden = true;
                    segments.add(segment);
                }

            }
            catch(Exception ex) { }
        } else
        {
            animation = new SpriteFrames(129);
        }
        itemDef = null;
        renderLayer = 3;
    }

    /**
     * Keeps the spawn point at least 48 px inside each map edge before adding horizontal jitter.
     * On a map 500 wide, x = 480 becomes 452. The body is placed 10 px above the given y.
     */
    public final void setSpawnPosition(int x, int y)
    {
        if(x < 48)
            x = 48;
        if(x > GameCanvas.map.width - 48)
            x = GameCanvas.map.width - 48;
        if(y < 48)
            y = 48;
        if(y > GameCanvas.map.height - 48)
            y = GameCanvas.map.height - 48;
        posX = x + MathUtil.randomOffset(5);
        posY = y - 10;
    }

    public final void tick()
    {
        if(done)
            return;
        // The object ends 60000 ms after it was built, whatever state it is in.
        if(GameCanvas.lastFrameMillis - expireTime > 0L)
            done = true;
        resetOffsets();
        if(tileMap != GameCanvas.map)
            tileMap = GameCanvas.map;
        if(camera != BaseScreen2.Camera)
            camera = BaseScreen2.Camera;
        frameIndex++;
        int dx;
        int dy;
        int step;
        if(aggressive)
        {
            if(target != null)
            {
                // The upward launch speed counts up by one each tick. The object climbs, slows,
                // and starts homing only when velY reaches 0, at the top of the arc.
                if(waiting)
                {
                    velY++;
                    if(velY == 0)
                        waiting = false;
                } else
                {
                    targetX = target.posX;
                    // Aims 10 px below the top of the target, given its height.
                    targetY = (target.posY - target.height) + 10;
                    dx = targetX - posX;
                    dy = targetY - posY;
                    if(dy == 0)
                        dy = 1;
                    if(dx == 0)
                        dx = 1;
                    // Velocity is the remaining offset divided by distance/stepScale, so each tick
                    // covers about stepScale (16) px. For example, if distance returns 80, step is
                    // 5 and velX is dx/5. A step of 0 is raised to 1 so the division is always
                    // valid.
                    if((step = distance(dx, dy) / stepScale) == 0)
                        step = 1;
                    velX = dx / step;
                    velY = dy / step;
                    if(MathUtil.abs(velX) > MathUtil.abs(dx))
                        velX = dx;
                    if(MathUtil.abs(velY) > MathUtil.abs(dy))
                        velY = dy;
                    // When the velocity equals the whole remaining offset, the next move lands on
                    // the target. The object ends there, and kind 5 shows its amount as floating
                    // text at the target.
                    if(velX == dx && velY == dy)
                    {
                        done = true;
                        if(kind == 5)
                            GameScreen2.showTextWithIcon((new StringBuffer()).append(displayName).append("").toString(), target.posX, target.posY - target.height, (byte)4, animation, 1);
                    }
                }
            } else
            {
                // With no target the object blinks out over 20 ticks. From 19 down, fadeTicks/10
                // is 1 and then 0, which is raised to 1, so alive flips every frame until done.
                fadeTicks--;
                if(fadeTicks <= 0)
                {
                    done = true;
                } else
                {
                    // blink faster as the fade runs out
                    if((dx = fadeTicks / 10) < 1)
                        dx = 1;
                    if(GameCanvas.frameCounter % dx == 0)
                        alive = !alive;
                }
            }
        } else
        {
            // Sideways motion stops over blocked or hazard tiles, so a falling item lands where it
            // hits.
            if(GameCanvas.map.isBlockedAt(posX, posY) || GameCanvas.map.isHazardAt(posX, posY))
                velX = 0;
            updateRandomFacing();
            clampToBounds(posX, posY, width, height);
            updateMovement();
        }
        if(velX >= 0)
            setFacing(0);
        else
            setFacing(2);
        // The drop request goes out once the object is fully still and the map is neither blocked
        // nor in selection mode. flashing blocks a repeat for 41 ticks. When flashTime passes 40,
        // flashing clears, and a still object can send the request again.
        if(velX == 0 && velY == 0 && !flashing && !done && isInRange(GameScreen2.map) && !GameScreen2.map.blocked && !GameScreen2.map.selectable)
        {
            // With idleFlag set, kind 3 objects whose subType is negative skip the request but
            // still start flashing.
            if(!GameScreen2.idleFlag || kind != 3 || subType >= 0)
                CommandSender.getInstance().sendDropItem((short)objectId);
            flashing = true;
        }
        moveBy(velX, velY);
        if(flashing)
        {
            flashTime++;
            if(flashTime > 40)
            {
                flashing = false;
                flashTime = 0;
            }
        }
        if(kind == 5)
            updateSegments();
    }

    /**
     * Resolves the icon by kind when no itemDef is set. Kind 4 reads from the 2000 cache, kind 6
     * from 9000, kind 3 from 3000 and kind 8 from 17000, and the last two only when subType is -1.
     * Other cases return null. A set itemDef is wrapped directly.
     */
    private TimedRef getDisplayItem()
    {
        if(itemDef == null)
        {
            if(kind == 4)
                return ImageCache.getImage((byte)2, (short)imageId, ImageCache.cache2000);
            if(kind == 6)
                return ImageCache.getImage((byte)9, (short)imageId, ImageCache.cache9000);
            if(kind == 3)
            {
                if(subType == -1)
                    return ImageCache.getImage((byte)3, (short)imageId, ImageCache.cache3000);
            } else
            if(kind == 8 && subType == -1)
                return ImageCache.getImage((byte)15, (short)imageId, ImageCache.cache17000);
            return null;
        } else
        {
            return new TimedRef(itemDef);
        }
    }

    /**
     * Returns null when itemId is not positive or the kind has no item icon. The caller
     * checks the result for null and reaches this only with itemId greater than 0.
     */
    private TimedRef loadItemIcon()
    {
        TimedRef icon = null;
        try
        {
            if(itemId > 0)
                if(kind == 4 || kind == 6 || kind == 8)
                    icon = ImageCache.getImage((byte)2, itemId, ImageCache.cache2000);
                else
                if(kind == 3 && subType == -1)
                    icon = ImageCache.getImage((byte)3, itemId, ImageCache.cache3000);

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return icon;
    }

    /**
     * render also hides the object on frames where the blink in tick has cleared alive. When a
     * loaded image differs in height, width and height are resized to its tile size, so the
     * on-screen check uses the real size on later frames.
     */
    public final void render(ScaledGraphics gfx)
    {
        if(!alive)
            return;
        if(!GameScreen2.isOnScreen(posX - width / 2, posY - height, width, height) && !forceVisible)
            return;
        if(itemId > 0)
        {
            Object o = null;
            TimedRef icon;
            if((icon = loadItemIcon()) != null && icon.target != null)
            {
                if(height != GameImage.tilesHighOf(icon.target.image))
                {
                    width = GameImage.tilesWideOf(icon.target.image);
                    height = GameImage.tilesHighOf(icon.target.image);
                }
                gfx.drawImage(icon.target, posX + offsetX, posY + offsetY + 2, 33);
            }
        }
        if(kind == 5)
            try
            {
                for(int j = 0; j < segments.size(); j++)
                {
                    Actor segment = (Actor)segments.get(j);
                    // A segment is drawn only after its age passes its random start delay. Its
                    // frame then advances once every three ages.
                    if(segment.age > segment.lifeSpan)
                        animation.drawFrame(segment.age / 3 % animation.frameCount, segment.x, segment.y, 0, 33, gfx);
                }

            }
            catch(Exception ex) { }
        if(kind == 4 || kind == 6)
        {
            Object o = null;
            TimedRef icon;
            if((icon = getDisplayItem()).target != null)
            {
                if(height != GameImage.tilesHighOf(icon.target.image))
                {
                    width = GameImage.tilesWideOf(icon.target.image);
                    height = GameImage.tilesHighOf(icon.target.image);
                }
                gfx.drawImage(icon.target, posX + offsetX, posY + offsetY + 2, 33);
            } else
                GameOverlay.drawTile(gfx, -1, posX + offsetX, posY + offsetY + 2, 33);
        }
        if(kind == 3)
        {
            if(subType >= 0)
            {
                // The two loot-marker styles use frames 0 to 3 or 4 to 7. The marker advances one
                // frame every four ticks: (frameIndex/2 % frameCount)/2, and for frameIndex 10
                // with 8 frames that gives 2.
                int frameOffset = variant == 3 ? 0 : 4;
                if(dropIcon != null && dropIcon.image != null)
                    dropIcon.drawFrameFromStart(frameOffset + (frameIndex / 2 % dropIcon.frameCount) / 2, posX + offsetX, posY + offsetY, 0, 33, gfx);
                else
                    dropIcon = GameOverlay.loadSprite("/misc/", "m_item_drop", 8);
                // Over a blocked or hazard tile the kind-specific animation replaces the marker.
                // It alternates frames subType*2 and subType*2 + 1 every three ticks, and returns
                // early.
                if((GameCanvas.map.isBlockedAt(posX, posY) || GameCanvas.map.isHazardAt(posX, posY)) && animation != null && animation.image != null)
                {
                    int frameOffset2 = subType * 2;
                    animation.drawFrame(frameOffset2 + frameIndex / 3 % 2, posX + offsetX - 1, posY + offsetY, 0, 33, gfx);
                    return;
                }
            } else
            {
                Object o = null;
                TimedRef icon;
                if((icon = getDisplayItem()).target != null)
                {
                    if(height != GameImage.tilesHighOf(icon.target.image))
                    {
                        width = GameImage.tilesWideOf(icon.target.image);
                        height = GameImage.tilesHighOf(icon.target.image);
                    }
                    gfx.drawImage(icon.target, posX + offsetX, posY + offsetY + 2, 33);
                } else
                {
                    GameOverlay.drawTile(gfx, -1, posX + offsetX, posY + offsetY + 2, 33);
                }
            }
        }
    }

    public final void reset()
    {
        super.reset();
    }

    public final void onEvent(int param)
    {
    }

    /**
     * Segment 0 is glued to the body and takes its age from frameIndex. Each other segment waits
     * out its own delay. Then it either falls under gravity, stopping over a blocked or hazard
     * tile just above its position, or, when aggressive, rises until its velocityY reaches 0 and
     * then steers with the same step rule as tick.
     */
    private void updateSegments()
    {
        try
        {
            for(int j = 0; j < segments.size(); j++)
            {
                Actor segment = (Actor)segments.get(j);
                if(j == 0)
                {
                    segment.age = frameIndex;
                    segment.x = posX + offsetX;
                    segment.y = posY + offsetY;
                } else
                {
                    segment.age++;
                    if(segment.age > segment.lifeSpan)
                    {
                        if(aggressive)
                        {
                            if(target != null)
                                if(segment.hidden)
                                {
                                    segment.velocityY++;
                                    if(segment.velocityY == 0)
                                        segment.hidden = false;
                                } else
                                {
                                    segment.minX = target.posX;
                                    segment.maxX = (target.posY - target.height) + 10;
                                    int dx = targetX - segment.x;
                                    int dy;
                                    if((dy = targetY - segment.y) == 0)
                                        dy = 1;
                                    if(dx == 0)
                                        dx = 1;
                                    int step;
                                    if((step = distance(dx, dy) / stepScale) == 0)
                                        step = 1;
                                    segment.velocityX = dx / step;
                                    segment.velocityY = dy / step;
                                    if(MathUtil.abs(segment.velocityX) > MathUtil.abs(dx))
                                        segment.velocityX = dx;
                                    if(MathUtil.abs(segment.velocityY) > MathUtil.abs(dy))
                                        segment.velocityY = dy;
                                    // visible marks a segment whose next move lands on its aim
                                    // point.
                                    if(segment.velocityX == dx && segment.velocityY == dy)
                                        segment.visible = true;
                                }
                        } else
                        {
                            segment.velocityY++;
                            if(GameCanvas.map.isBlockedAt(segment.x, segment.y - 1) || GameCanvas.map.isHazardAt(segment.x, segment.y - 1))
                            {
                                segment.velocityX = 0;
                                segment.velocityY = 0;
                            }
                        }
                        segment.move();
                    }
                }
            }

        }
        catch(Exception ex) { }
    }

    /**
     * Throws the body and every segment upward at speed 10.
     */
    public final void stun(int duration)
    {
        velY = -10;
        for(int i = 0; i < segments.size(); i++)
        {
            Actor segment = (Actor)segments.get(i);
            segment.velocityY = -10;
        }

    }

    static
    {
        Static.regClass(75);
        cinitclone();
    }

    public static void cinitclone()
    {
    }

    /**
     * Drops the shared marker sprite so the next render of a kind-3 marker loads it again.
     */
    public static void clears()
    {
        dropIcon = null;
    }
}
