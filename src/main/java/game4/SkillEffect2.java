/*
 * Builds, runs and draws one visual skill effect and applies its hits. The constructor branches on
 * the skill type: it sets a spawn offset from the caster's side and picks a target, then builds
 * sprites, particles or a path, or resets at once when there is no target. advance() is called
 * once per tick and drawBase() once per frame. Both switch on the same type, and both share age,
 * counter, the particle list and the position fields. reset() applies any hits still pending,
 * marks the effect finished and sets age back to -1. The static helpers turn one MapEntity hit
 * record into damage, status popups and respawns.
 */
package game4;

import game4.com.team.sttt.GameCanvas;
import app.com.team.sttt.GameMidlet;

/*
 * Skill effect: sets up, animates, draws and applies the hits of a skill,
 * selected by its skill type.
 */
public final class SkillEffect2 extends SkillEffect3
{
    // Effect frame sizes: width, height, frame count
    public static short[][] frameTable2;

    // Members
    private byte[] frameIndices = new byte[10];
    /**
     * Ticks per animation frame, used as age / frameDivisor % frameCount. With a divisor of 3 and
     * 4 frames, age 7 gives 7 / 3 = 2 and 2 % 4 = 2, so each frame holds for three ticks. The
     * constructor sets it to 1 before the per-type setup changes it.
     */
    private int frameDivisor;
    /**
     * Stays -1 until types 21, 70 and 72 find the first solid pixel below the target. It then
     * serves as the ground line: the spawn depth, the y of the burst effects and the bottom of the
     * drawing clip.
     */
    private int baseY = -1;
    /**
     * Per-type spawn offset from the caster, mirrored by the caster's side. Types 46, 47 and 116
     * also add it to the position on each tick before moveDelay, which makes a short drift. Type
     * 35 uses it for the two path endpoints, and type 139 rain sets it again for each drop.
     */
    private int offsetX3;
    private int offsetY3;
    /**
     * Position in bounceOffsets for the next status popup. It is static, so every effect shares
     * it, and applyStatus sets it back to 0 on each call, so each entry's popups start from the
     * first offset.
     */
    private static int bounceIndex;
    /**
     * Five x/y offsets that spread status popups around an actor's head. The last row is {0, 0},
     * so the fifth popup sits directly at the head point before the cycle wraps.
     */
    private static int[][] bounceOffsets;
    /**
     * Time limit in milliseconds for the attached monster of type 119. While finished2 is set it
     * is pushed 500 ms ahead on each tick, so the countdown only starts after the first reset.
     */
    private long expireTime;
    /**
     * Monster actor that type 119 spawns, moves, animates and renders in place of a sprite.
     */
    private Actor subSprite;
    /**
     * When true, reset() only sets age back to 0 and clears this flag, so the effect keeps
     * running. The next reset then finishes it. Types 119, 127, 128 and 135 set it, so each of
     * them needs two resets to end.
     */
    private boolean finished2 = false;

    // Static init
    static
    {
        // Registers the class with Static under key 4 before the tables below are built.
        Static.regClass(4);
        // Fills the static tables. The same method can be called again after clears() to rebuild
        // them.
        cinitclone();
    }

    /**
     * Builds the frame-size table and the five popup offsets and sets the popup cursor to 0.
     * clears() releases the same fields, so calling this again restores them.
     */
    public static void cinitclone()
    {
        // Rows are width, height and frame count. For example, row 1 is a 50 by 36 frame with 5
        // frames.
        frameTable2 = new short[][] { new short[0], { 50, 36, 5 }, { 22, 22, 4 }, { 14, 14, 4 }, { 29, 27, 4 },
                { 15, 14, 4 }, { 26, 26, 4 }, { 17, 17, 3 }, { 13, 13, 4 }, { 28, 24, 6 }, { 17, 17, 3 },
                { 13, 13, 4 }, { 28, 24, 6 }, { 26, 26, 4 }, { 50, 36, 5 }, { 26, 26, 4 }, { 19, 19, 6 },
                { 13, 13, 4 }, { 27, 27, 6 }, { 19, 19, 6 }, { 13, 13, 4 }, { 26, 26, 4 }, { 27, 27, 6 },
                { 32, 32, 8 }, { 8, 8, 6 }, { 25, 25, 5 }, { 11, 11, 6 }, { 11, 11, 6 }, { 27, 27, 5 },
                { 27, 27, 5 }, { 22, 22, 5 }, { 26, 26, 4 }, { 25, 25, 5 }, { 32, 32, 10 }, { 32, 32, 3 },
                { 32, 32, 8 }, { 30, 30, 3 }, { 38, 49, 2 }, { 36, 39, 2 }, { 64, 11, 4 }, { 45, 45, 3 },
                { 27, 55, 2 }, { 10, 10, 4 }, { 24, 22, 5 }, { 32, 42, 3 }, { 34, 34, 4 }, { 17, 17, 3 },
                { 17, 17, 3 }, { 17, 17, 1 }, { 8, 8, 6 }, { 16, 16, 5 }, { 15, 15, 4 }, { 12, 12, 8 },
                { 20, 77, 1 }, { 25, 14, 2 }, { 42, 30, 5 }, { 45, 45, 6 }, { 9, 9, 8 }, { 9, 9, 8 },
                { 9, 9, 8 }, { 9, 9, 8 }, { 9, 9, 8 }, { 9, 9, 8 }, { 9, 9, 8 }, { 9, 9, 8 }, { 9, 9, 8 },
                { 9, 9, 8 }, { 9, 9, 8 }, { 11, 14, 8 }, { 9, 11, 8 }, { 20, 20, 3 }, { 32, 23, 2 },
                { 12, 12, 3 }, { 16, 16, 4 }, { 31, 28, 4 }, { 40, 30, 6 }, { 32, 29, 6 }, { 16, 20, 6 },
                { 36, 28, 5 }, { 58, 15, 1 }, { 74, 18, 1 }, { 23, 15, 1 }, { 76, 15, 1 }, { 87, 18, 1 },
                { 25, 25, 5 }, { 19, 19, 6 }, { 19, 19, 6 }, { 19, 19, 6 }, { 19, 19, 6 }, { 16, 16, 4 },
                { 16, 16, 4 }, { 17, 23, 4 }, { 17, 23, 4 }, { 19, 16, 4 }, { 19, 16, 4 }, { 23, 35, 3 },
                { 34, 17, 2 }, { 25, 24, 2 }, { 36, 24, 3 }, { 18, 28, 3 }, { 24, 38, 6 }, { 7, 7, 2 },
                { 7, 7, 4 }, { 7, 7, 4 }, { 32, 28, 4 }, { 13, 13, 4 }, { 16, 32, 5 }, { 16, 32, 4 },
                { 16, 32, 4 }, { 32, 32, 2 }, { 32, 32, 4 }, { 32, 32, 5 }, { 32, 32, 2 }, { 32, 32, 2 },
                { 13, 13, 4 }, { 26, 21, 3 }, { 34, 28, 4 }, { 17, 17, 3 }, { 23, 37, 4 }, { 22, 26, 5 },
                { 22, 19, 4 }, { 40, 40, 4 }, { 42, 51, 5 }, { 13, 13, 4 }, { 8, 7, 6 }, { 8, 7, 6 },
                { 8, 7, 6 }, { 24, 31, 9 }, { 22, 16, 6 }, { 23, 35, 6 }, { 12, 27, 4 }, { 27, 27, 3 },
                { 33, 33, 2 }, { 42, 30, 5 }, { 13, 13, 4 }, { 13, 13, 4 }, { 13, 13, 4 }, { 13, 13, 4 },
                { 22, 22, 9 }, { 22, 22, 9 }, { 27, 27, 4 }, { 18, 15, 3 }, { 18, 15, 3 }, { 15, 32, 4 },
                { 14, 14, 4 }, { 34, 34, 4 }, { 29, 29, 8 }, { 34, 34, 4 }, { 17, 17, 6 }, { 45, 32, 5 },
                { 45, 45, 4 }, { 52, 33, 7 }, { 46, 54, 4 }, { 14, 26, 4 }, { 16, 26, 4 }, { 21, 21, 4 },
                { 24, 10, 2 }, { 3, 16, 5 }, { 3, 15, 3 }, { 12, 16, 4 }, { 26, 30, 1 }, { 4, 18, 2 },
                { 24, 15, 4 }, { 30, 25, 3 }, { 21, 16, 4 }, { 26, 13, 4 }, { 26, 15, 4 }, { 20, 10, 4 },
                { 25, 16, 4 }, { 10, 30, 1 }, { 4, 6, 2 }, { 20, 25, 4 }, { 20, 25, 4 }, { 40, 40, 4 },
                { 40, 40, 4 }, { 40, 40, 4 }, { 35, 35, 2 }, { 35, 35, 2 }, { 25, 25, 2 }, { 25, 25, 2 },
                { 13, 16, 6 }, { 9, 9, 5 }, { 9, 9, 5 }, { 9, 9, 5 }, { 16, 16, 2 }, { 20, 19, 2 },
                { 8, 8, 6 }, { 26, 19, 6 }, { 20, 20, 4 }, { 20, 20, 2 }, { 12, 12, 5 }, { 20, 77, 1 },
                { 19, 12, 2 }, { 25, 25, 2 }, { 12, 12, 2 }, { 16, 12, 5 }, { 21, 34, 8 }, { 65, 19, 1 },
                { 11, 11, 4 }, { 11, 15, 3 }, { 17, 5, 2 }, { 106, 30, 1 }, { 77, 28, 1 }, { 38, 24, 1 },
                { 71, 28, 1 }, { 24, 10, 2 }, { 12, 27, 4 }, { 19, 19, 6 }, { 19, 19, 6 }, { 12, 12, 6 },
                { 19, 18, 2 }, { 25, 28, 1 }, { 4, 4, 3 }, { 50, 50, 3 }, { 4, 4, 3 }, { 25, 15, 2 },
                { 54, 16, 2 }, { 29, 22, 3 }, { 11, 11, 4 }, { 22, 22, 4 }, { 7, 9, 3 } };
        // Starts the popup cycle at the first offset.
        bounceIndex = 0;
        // Offsets are relative to the actor's head point, with negative y above it. The first
        // popup lands 10 to the left and 15 up.
        bounceOffsets = new int[][] { { -10, -15 }, { 10, -5 }, { -10, -5 }, { 10, -10 }, new int[2] };
    }

    /**
     * Sets up one effect. It stores the ids and the target list, takes a spawn offset from the
     * caster's side and places the effect at the caster or at a fixed spawn point. It then picks a
     * target, runs the setup for its skill type, and drops effects whose caster or spawn point is
     * off screen. srcX and srcY of 0 mean "use the caster". A width of 0 or less leaves spaceWidth
     * at 0, which the area types use to count their particles.
     */
    public SkillEffect2(int id, int type, int skillRange, Actor origin, Actor aimTarget, ObjectList hitList, int srcX,
            int srcY, int width)
    {
        // These flags are set before the try block, so even the early return or a caught exception
        // leaves the effect in a known running state.
        finished = false;
        hitPending = false;
        active = true;
        finished2 = false;
        try
        {
            effectId = id;
            skillType = type;
            source = origin;
            targetObjects = hitList;
            // An effect with id -1 and no caster keeps only the flags and ids above. No position,
            // target or timing is set for it.
            if (effectId == -1 && source == null)
                return;
            if (origin != null)
            {
                // Side 0 faces toward larger x. Every directional case below uses a positive x
                // offset for side 0 and mirrors it for other sides, except type 111, which is
                // reversed.
                byte direction = (byte) origin.side;
                switch (skillType)
                {
                    // Direct-hit types spawn exactly on the caster's anchor point with no offset.
                    case 0:
                    case 2:
                    case 62:
                    case 63:
                    case 83:
                    case 84:
                        offsetX3 = 0;
                        offsetY3 = 0;
                        break;
                    case 1:
                    case 7:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                        // Side 0 puts the spawn 7 px ahead and 7 up. The mirrored side uses -8, so
                        // the two sides are not exact mirrors.
                        if (direction == 0)
                        {
                            offsetX3 = 7;
                            offsetY3 = -7;
                            break;
                        }
                        offsetX3 = -8;
                        offsetY3 = -7;
                        break;
                    case 3:
                    case 14:
                    case 73:
                    case 74:
                    case 75:
                    case 76:
                        // Only x depends on the side. The vertical offset of -7 is shared by both
                        // sides.
                        if (direction == 0)
                            offsetX3 = 5;
                        else
                            offsetX3 = -5;
                        offsetY3 = -7;
                        break;
                    case 4:
                        if (direction == 0)
                        {
                            offsetX3 = 10;
                            offsetY3 = -10;
                            break;
                        }
                        offsetX3 = -15;
                        offsetY3 = -10;
                        break;
                    case 5:
                        if (direction == 0)
                        {
                            offsetX3 = 16;
                            offsetY3 = -7;
                            break;
                        }
                        offsetX3 = -17;
                        offsetY3 = -7;
                        break;
                    case 6:
                        if (direction == 0)
                        {
                            offsetX3 = 20;
                            offsetY3 = -7;
                            break;
                        }
                        offsetX3 = -20;
                        offsetY3 = -7;
                        break;
                    case 8:
                    case 56:
                    case 57:
                        if (direction == 0)
                        {
                            offsetX3 = 8;
                            offsetY3 = -8;
                            break;
                        }
                        offsetX3 = -9;
                        offsetY3 = -8;
                        break;
                    case 9:
                    case 58:
                    case 59:
                        offsetX3 = 0;
                        offsetY3 = -7;
                        break;
                    case 10:
                    case 60:
                    case 61:
                        if (direction == 0)
                        {
                            offsetX3 = 8;
                            offsetY3 = -6;
                            break;
                        }
                        offsetX3 = -9;
                        offsetY3 = -6;
                        break;
                    case 11:
                    case 85:
                    case 86:
                        if (direction == 0)
                        {
                            offsetX3 = 20;
                            offsetY3 = -10;
                            break;
                        }
                        offsetX3 = -20;
                        offsetY3 = -10;
                        break;
                    case 12:
                    case 89:
                    case 90:
                        offsetX3 = 0;
                        offsetY3 = 4;
                        break;
                    // Only y is set here, so offsetX3 keeps its field value, which is 0 on a new
                    // object.
                    case 18:
                    case 64:
                    case 65:
                        offsetY3 = -6;
                        break;
                    case 19:
                    case 66:
                    case 67:
                        if (direction == 0)
                            offsetX3 = 9;
                        else
                            offsetX3 = -9;
                        offsetY3 = -10;
                        break;
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 101:
                    case 102:
                    case 103:
                    case 104:
                        if (direction == 0)
                        {
                            offsetX3 = 5;
                            offsetY3 = -5;
                            break;
                        }
                        offsetX3 = -5;
                        offsetY3 = -5;
                        break;
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 37:
                    case 39:
                    case 44:
                    case 45:
                    case 113:
                    case 114:
                    case 117:
                        if (direction == 0)
                        {
                            offsetX3 = 10;
                            offsetY3 = 5;
                            break;
                        }
                        offsetX3 = -10;
                        offsetY3 = 5;
                        break;
                    case 34:
                        if (direction == 0)
                        {
                            offsetX3 = 25;
                            offsetY3 = -30;
                            break;
                        }
                        offsetX3 = -25;
                        offsetY3 = -30;
                        break;
                    case 35:
                        if (direction == 0)
                        {
                            offsetX3 = 40;
                            offsetY3 = -20;
                            break;
                        }
                        offsetX3 = -40;
                        offsetY3 = -20;
                        break;
                    case 46:
                    case 47:
                    case 116:
                        if (direction == 0)
                        {
                            offsetX3 = 7;
                            offsetY3 = -7;
                            break;
                        }
                        offsetX3 = -7;
                        offsetY3 = -7;
                        break;
                    case 50:
                    case 118:
                    case 136:
                    case 137:
                        if (direction == 0)
                        {
                            offsetX3 = 10;
                            offsetY3 = -5;
                            break;
                        }
                        offsetX3 = -10;
                        offsetY3 = -5;
                        break;
                    case 87:
                    case 88:
                    case 93:
                        if (direction == 0)
                            offsetX3 = 9;
                        else
                            offsetX3 = -9;
                        offsetY3 = -5;
                        break;
                    // This type mirrors the others: side 0 gets a negative x offset, so the spawn
                    // sits behind the caster.
                    case 111:
                        if (direction == 0)
                        {
                            offsetX3 = -15;
                            offsetY3 = -15;
                            break;
                        }
                        offsetX3 = 15;
                        offsetY3 = -15;
                        break;
                    case 115:
                        if (direction == 0)
                        {
                            offsetX3 = 20;
                            offsetY3 = -5;
                            break;
                        }
                        offsetX3 = -20;
                        offsetY3 = -5;
                        break;
                    // Rain keeps x at the caster and lifts the spawn 25 px. initRain later sets
                    // offsetX3 again for each drop.
                    case 139:
                        offsetY3 = -25;
                        break;
                    // Types without a case keep offsets of 0 and spawn on the caster's anchor.
                    default:
                        break;
                }
            }
            // -1 means "not started". drawBase draws nothing at -1, and the first advance()
            // increments it to 0.
            age = -1;
            frameDivisor = 1;
            drawLayer = 0;
            // A range of 0 or less is filled in later from the skill table by the types that need
            // a distance.
            range = skillRange;
            // From here on, origin means the invisible anchor, not the caster. The hitsApplied
            // choice, the facing and the off-screen test below all use the anchor, while source
            // still holds the caster.
            if (srcX != 0)
            {
                // A fixed spawn point replaces the caster as origin
                anchor = new Actor();
                anchor.posX = srcX;
                anchor.posY = srcY;
                origin = anchor;
                anchor.visible = false;
            }
            // Example: a caster at x 100 with side 0 and type 5 gives posX = 100 + 16 = 116.
            if (srcX == 0)
                posX = origin.posX + offsetX3;
            else
                posX = srcX + offsetX3;
            // y starts at the caster's posY plus bottomOffset. With posY 200, bottomOffset -20 and
            // offsetY3 -7, posY becomes 173.
            if (srcY == 0)
                posY = origin.posY + origin.bottomOffset + offsetY3;
            else
                posY = srcY + offsetY3;
            // Negative widths are clamped to 0. The width-based types then build their minimum
            // particle count.
            if (width <= 0)
                spaceWidth = 0;
            else
                spaceWidth = width;
            moveDelay = 0;
            // hitCount is how many parts the damage is split into. applyHit divides entry.x by it,
            // and applyHits passes it to activate.
            hitCount = 1;
            // hitsApplied starts true only for the main character's effect while the HUD panel is
            // the current screen. In that case reset() skips its per-entry applyHit pass. An
            // anchor origin is never the main character, so it always starts false.
            if (origin != null)
            {
                if (origin == GameScreen.mainChar)
                {
                    if (Game.currentScreen == Game.hudPanel)
                        hitsApplied = true;
                    else
                        hitsApplied = false;
                }
                else
                {
                    hitsApplied = false;
                }
            }
            // Without an explicit aim target, only the first list entry can become the target. If
            // that entry's actor cannot be found, target stays null, even when later entries
            // resolve, and the no-target setup runs.
            if (aimTarget == null)
            {
                if (targetObjects != null && targetObjects.size() != 0)
                {
                    for (int i = 0; i < targetObjects.size(); i++)
                    {
                        MapEntity entry = (MapEntity) targetObjects.get(i);
                        Actor actor = Actor.findActor(entry.id, entry.type);
                        if (actor != null && i == 0)
                            target = actor;
                    }
                }
            }
            else
            {
                target = aimTarget;
            }
            // With the caster as origin, the caster's side decides the facing. With a spawn point,
            // the effect faces its target: 2 when the target is at or right of posX, 0 otherwise.
            if (srcX == 0)
            {
                if (origin != null)
                    facing = origin.side == 0 ? 2 : 0;
            }
            else if (target != null)
            {
                facing = posX <= target.posX ? 2 : 0;
            }
            else if (origin != null)
            {
                facing = origin.side == 0 ? 2 : 0;
            }
            // facingOpposite is always the mirror of facing. Many types use it to pick the sign of
            // a horizontal range.
            facingOpposite = facing == 0 ? 2 : 0;
            // The targeted setup needs both a resolved target and a non-empty list. Any other case
            // runs the no-target setup, and reset() then skips all hits because noTarget is true.
            if (target != null && targetObjects != null && targetObjects.size() != 0)
            {
                noTarget = false;
                switch (skillType)
                {
                    case 0:
                    case 2:
                    case 62:
                    case 63:
                    case 83:
                    case 84:
                        // A six-tick effect whose only visual is the impact effect placed at the
                        // target's middle height.
                        duration = 6;
                        GameScreen.addBzEffect(150, target.posX, target.posY - target.height / 2 + target.bottomOffset,
                                0, facing);
                        break;
                    case 1:
                    case 52:
                    case 53:
                        // Type 53 swaps both the flying sprite and the impact effect that
                        // moveAlong shows on arrival.
                        if (skillType == 53)
                        {
                            hitEffect = 23;
                            spriteA = new FrameSprite(10);
                        }
                        else
                        {
                            hitEffect = 150;
                            spriteA = new FrameSprite(7);
                        }
                        // initMotion starts a flight toward the target at speed 15. moveAlong in
                        // advance() holds it for moveDelay ticks and then moves it.
                        initMotion(15, target);
                        moveDelay = 4;
                        break;
                    case 3:
                    case 73:
                    case 74:
                        // A 60-tick homing shot at speed 30. initAim sets aimAngle, and tableAngle
                        // turns that angle into one of the sprite's direction frames.
                        duration = 60;
                        spriteA = new FrameSprite(19);
                        spriteB = new FrameSprite(20);
                        speed = 30;
                        initAim(false, source);
                        frame = tableAngle(aimAngle);
                        break;
                    case 4:
                    {
                        // The caster's body sprite is copied so advance() and drawBase can draw a
                        // moving body. The first list entry's actor is taken as the target, even
                        // if it differs from the aim target.
                        bodySpriteId = source.getSpriteId(2, 3);
                        spriteB = new FrameSprite(4);
                        MapEntity first = (MapEntity) targetObjects.get(0);
                        Actor firstActor = Actor.findActor(first.id, first.type);
                        initMotion(15, firstActor);
                        target = firstActor;
                        // animStep indexes framesRight or framesLeft. phase 0 means the body is
                        // still flying to the first target, and phase 1 means copies fly to the
                        // other targets.
                        animStep = 2;
                        phase = 0;
                        break;
                    }
                    case 5:
                        spriteA = new FrameSprite(16);
                        spriteB = new FrameSprite(17);
                        initMotion(15, target);
                        moveDelay = 8;
                        break;
                    case 6:
                    {
                        targetX = target.posX;
                        targetY = target.posY;
                        // The angle and distance to the target are turned back into an end point.
                        // MathUtil's cos and sin are scaled by 1000. At angle 0 with a distance of
                        // 50, cos is 1000, so bufX = posX + 50000 / 1000 = posX + 50.
                        int angle = MathUtil.angleOf(targetX - posX, targetY - posY);
                        int dist = MathUtil.absOf(Actor.distanceBetween(posX, posY, targetX, targetY));
                        bufX = posX + MathUtil.cosOf(angle) * dist / 1000;
                        bufY = posY + MathUtil.sinOf(angle) * dist / 1000;
                        duration = 10;
                        // Builds a straight path from the spawn point to the end point, which
                        // drawBase draws for the 10-tick duration. An impact effect is placed at
                        // the end.
                        buildPath(posX, posY, bufX, bufY, true, 40);
                        GameScreen.addBzEffect(3, bufX, bufY, 0, facing);
                        break;
                    }
                    case 7:
                    case 54:
                    case 55:
                        // hitIndex counts the hops. launchNext aims the first hop, and advance()
                        // calls it again after each arrival until every list entry has been
                        // visited.
                        hitIndex = 0;
                        if (skillType == 55)
                        {
                            hitEffect = 23;
                            spriteA = new FrameSprite(10);
                        }
                        else
                        {
                            hitEffect = 21;
                            spriteA = new FrameSprite(47);
                        }
                        launchNext(15);
                        moveDelay = 7;
                        break;
                    case 8:
                    case 56:
                    case 57:
                    {
                        if (skillType == 56)
                            spriteA = new FrameSprite(141);
                        else if (skillType == 57)
                            spriteA = new FrameSprite(142);
                        else
                            spriteA = new FrameSprite(10);
                        // When no range was passed, it comes from the caster type's third skill
                        // slot in the active skill list.
                        if (range <= 0)
                            range = Skill.findInList(Skill.idTable[source.type][2], Skill.activeSkills).getRange();
                        if (target != null)
                        {
                            // groundY is the target's feet plus the spawn's y offset. The angle is
                            // measured to the target's middle.
                            int groundY = target.posY + target.bottomOffset + offsetY3;
                            int angle = MathUtil.angleOf(target.posX - posX, groundY - target.height / 2 - posY);
                            int angleDeg = MathUtil.normDeg(angle % 360);
                            // The vertical travel is the range times the cosine of the angle,
                            // divided by 1000. With range 100 and 60 degrees, cos is 500, so rise
                            // = |100 * 500 / 1000| = 50.
                            int projected = range * MathUtil.cosDeg(angleDeg);
                            int rise = MathUtil.absOf(projected / 1000);
                            if (target != null)
                            {
                                // The shot moves toward groundY by rise: up when the spawn is
                                // below it, down when above it, and level when equal.
                                if (posY > groundY)
                                    targetY = posY - rise;
                                else if (posY < groundY)
                                    targetY = posY + rise;
                                else
                                    targetY = posY;
                            }
                            // The shot travels the full range horizontally away from the caster,
                            // with the sign taken from facingOpposite.
                            targetX = posX + (facingOpposite == 2 ? -range : range);
                        }
                        // The target point is already set, so initMotion gets no actor.
                        initMotion(15, null);
                        moveDelay = 7;
                        break;
                    }
                    case 9:
                    case 58:
                    case 59:
                        // Only a delay. After it advance() spawns a separate SkillEffect of type 9
                        // and marks this one finished.
                        moveDelay = 5;
                        break;
                    case 10:
                    case 60:
                    case 61:
                        spriteA = new FrameSprite(46);
                        initMotion(15, target);
                        // A trail effect is attached to the target. moveDelay 16 holds the
                        // projectile before it flies.
                        GameScreen.addBzEffectToChar(27, 0, posX, posY, target, 0, facing, 0);
                        moveDelay = 16;
                        break;
                    case 11:
                    case 85:
                    case 86:
                        // Non-ranged targets put the wave at their own height. Ranged targets keep
                        // it at the caster's height.
                        if (!UnitInfo.isRanged(target.unitCode))
                            posY = target.posY + offsetY3;
                        else
                            posY = source.posY + offsetY3;
                        spriteA = new FrameSprite(43);
                        direction2 = facing == 2 ? 1 : -1;
                        // Three parts spaced 10 px apart in the facing direction. direction2 is +1
                        // when facing is 2 and -1 otherwise.
                        for (int i = 0; i < 3; i++)
                        {
                            Particle p = new Particle();
                            p.posX = posX + i * 10 * direction2;
                            p.posY = posY;
                            p.lifetime = 2 * spriteA.frameCount;
                            particles.add(p);
                        }
                        // The shift binds after the addition, so 3 parts give (3 + 1) << 1 = 8,
                        // plus 5, for a duration of 13.
                        duration = (particles.size() + 1 << 1) + 5;
                        break;
                    case 12:
                    case 89:
                    case 90:
                        duration = 10;
                        break;
                    case 13:
                    case 91:
                    case 92:
                        duration = 30;
                        // counter keeps the value 30 until landing. advance() then stores the
                        // landing age in it, and drawBase blinks by comparing age with it.
                        counter = duration;
                        moveDelay = 10;
                        spriteA = new FrameSprite(38);
                        posX = target.posX;
                        // The drop starts 35 px below the top of the camera, directly above the
                        // target.
                        posY = MainScreen.camera.cameraY + 35;
                        targetX = target.posX;
                        // Drop onto the first solid tile below the target
                        for (int i = 0; i < GameCanvas.screenHeight; i += TileMap.tileSize)
                        {
                            // The scan moves down one tile at a time. targetY is snapped to the
                            // top of the first solid tile: with tiles of 24 and a hit at
                            // target.posY 100 + 48, targetY = 148 / 24 * 24 = 144. If nothing
                            // solid is found within a screen height, targetY keeps its previous
                            // value.
                            if (Game.currentMap.isSolid(target.posX, target.posY + i))
                            {
                                targetY = (target.posY + i) / TileMap.tileSize * TileMap.tileSize;
                                break;
                            }
                        }
                        setVelocity(7, targetX, targetY);
                        break;
                    case 14:
                    case 75:
                    case 76:
                    {
                        // Two homing parts, or three for type 75. Each part is aimed at list entry
                        // i modulo the list size, so a short list is reused.
                        int count = 2;
                        if (skillType == 75)
                            count = 3;
                        spriteB = new FrameSprite(20);
                        spriteA = new FrameSprite(19);
                        spriteC = new FrameSprite(207);
                        new FrameSprite(208);
                        for (int i = 0; i < count; i++)
                        {
                            Particle p = new Particle();
                            // The start is jittered by up to 15 px so the parts don't overlap.
                            p.posX = posX + MathUtil.randomUpTo(15);
                            p.posY = posY + MathUtil.randomUpTo(15);
                            // homingSpeed and lifetime drive updateHomingParticle in advance().
                            // The part is removed and hits one tick after its age passes 60.
                            p.homingSpeed = 30;
                            p.lifetime = 60;
                            setParticleAngle(true, 0, p);
                            p.frame = tableAngle(p.aimAngle);
                            p.target = MapEntity.getEntity(targetObjects, i % targetObjects.size());
                            p.sprite = new FrameSprite(19);
                            // Type 76 gives the first part and the other parts two different
                            // sprites.
                            if (skillType == 76)
                            {
                                if (i == 0)
                                    p.sprite = new FrameSprite(207);
                                else
                                    p.sprite = new FrameSprite(208);
                            }
                            particles.add(p);
                        }
                        break;
                    }
                    case 15:
                    case 77:
                    case 78:
                        spriteA = new FrameSprite(45);
                        if (skillType == 77)
                            spriteA = new FrameSprite(147);
                        spriteB = new FrameSprite(39);
                        duration = 100;
                        moveDelay = 7;
                        counter = 0;
                        altFrame = 0;
                        // Three strikes per target. applyHit divides the damage number shown by 3
                        // for each strike.
                        hitCount = 3;
                        posX = target.posX;
                        // The start is placed above the target's head by one frame height. The
                        // loop then raises it above the highest target in the list.
                        posY = target.posY + target.bottomOffset - target.height - spriteA.frameHeight;
                        // Start above the highest target
                        for (int i = 0; i < targetObjects.size(); i++)
                        {
                            MapEntity entry = (MapEntity) targetObjects.get(i);
                            Actor actor = Actor.findActor(entry.id, entry.type);
                            int top = actor.posY + actor.bottomOffset - actor.height - spriteA.frameHeight;
                            if (posY > top)
                                posY = top;
                        }
                        GameScreen.addBzEffect(40, posX, posY, 0, facing);
                        GameScreen.addBzEffect(128, target.posX, target.posY + target.bottomOffset, 0, facing);
                        // hitPending starts the strike loop in advance(). That loop clears it
                        // after the last target.
                        hitPending = true;
                        break;
                    case 16:
                    case 79:
                    case 80:
                        duration = 5;
                        break;
                    case 17:
                    case 81:
                    case 82:
                        spriteA = new FrameSprite(53);
                        spriteB = new FrameSprite(54);
                        moveDelay = 18;
                        // The duration is a random 15 to 20 ticks after the 18-tick delay. The
                        // target effect shows exactly at the delay.
                        duration = MathUtil.randRange(15, 20) + moveDelay;
                        break;
                    case 18:
                    case 64:
                    case 65:
                    {
                        spriteA = new FrameSprite(40);
                        // Same range lookup as types 8, 56 and 57. The end point is then raised by
                        // half the target's height, and x is measured from the target instead of
                        // the spawn.
                        if (range <= 0)
                            range = Skill.findInList(Skill.idTable[source.type][2], Skill.activeSkills).getRange();
                        if (target != null)
                        {
                            int groundY = target.posY + target.bottomOffset + offsetY3;
                            int angle = MathUtil.angleOf(target.posX - posX, groundY - target.height / 2 - posY);
                            int angleDeg = MathUtil.normDeg(angle % 360);
                            int projected = range * MathUtil.cosDeg(angleDeg);
                            int rise = MathUtil.absOf(projected / 1000);
                            if (target != null)
                            {
                                if (posY > groundY)
                                    targetY = posY - rise;
                                else if (posY < groundY)
                                    targetY = posY + rise;
                                else
                                    targetY = posY;
                            }
                            targetY -= target.height / 2;
                            targetX = target.posX + (facingOpposite == 2 ? -range : range);
                        }
                        initMotion(15, null);
                        moveDelay = 2;
                        if (facing == 0)
                            bufX = target.posX - target.width;
                        else
                            bufX = target.posX + target.width + 5;
                        bufX = target.posX;
                        bufY = target.posY + target.bottomOffset - 2;
                        // For actors of kind 1, altY replaces the feet as the landing height.
                        if (target.kind == 1)
                            bufY = target.altY - 2;
                        if (Game.currentMap.isSolid(bufX, bufY))
                            bufX = target.posX;
                        // The caster is hidden and moved to the target
                        source.visible = false;
                        GameScreen.addBzEffect(62, posX, posY - 6, 0, facing);
                        source.posX = bufX;
                        source.posY = bufY;
                        break;
                    }
                    case 19:
                    case 67:
                        duration = 30;
                        spriteA = new FrameSprite(145);
                        // Types 19 and 67 take their range from the second skill slot.
                        if (range <= 0)
                            range = Skill.findInList(Skill.idTable[source.type][1], Skill.activeSkills).getRange();
                        for (int i = 0; i < 3; i++)
                        {
                            Particle p = new Particle();
                            p.posX = posX;
                            p.posY = posY;
                            // Each wave flies the full range horizontally. aimParticle sets its
                            // velocity toward the end point at speed 15.
                            p.targetX = p.posX + (facingOpposite == 0 ? range : -range);
                            p.targetY = p.posY;
                            p.speed = 15;
                            aimParticle(p.speed, null, true, p);
                            // The second and third waves start 5 and 11 ticks later and drift up
                            // or down by 1 px per tick. advance() then limits that drift to 2.
                            if (i == 1)
                            {
                                p.startDelay = 5;
                                p.velocityY = -1;
                            }
                            else if (i == 2)
                            {
                                p.startDelay = 11;
                                p.velocityY = 1;
                            }
                            else
                            {
                                p.startDelay = 0;
                            }
                            p.flip = facingOpposite;
                            p.active = true;
                            p.visible = true;
                            p.delay = 0;
                            particles.add(p);
                        }
                        break;
                    case 20:
                    case 68:
                    case 69:
                        moveDelay = 5;
                        break;
                    case 21:
                    case 70:
                    case 72:
                        spriteA = new FrameSprite(41);
                        duration = 40;
                        moveDelay = 5;
                        posX = target.posX;
                        // The scan moves one pixel at a time, not one tile, so baseY is the exact
                        // first solid pixel below the target. If none is found, baseY keeps -1.
                        for (int i = 0; i < GameCanvas.screenHeight; i++)
                        {
                            if (Game.currentMap.isSolid(target.posX, target.posY + i))
                            {
                                baseY = target.posY + i;
                                break;
                            }
                        }
                        // The spike starts 50 px below the ground and rises to targetY, which
                        // comes from the target's head and the frame height.
                        posY = baseY + 50;
                        targetY = target.posY + target.bottomOffset - target.height + spriteA.frameHeight - 20;
                        // speed grows by 2 on each tick in advance(), so the rise speeds up.
                        speed = 5;
                        hitPending = true;
                        break;
                    case 22:
                        duration = 21;
                        GameScreen.addBzEffect(99, source.posX, source.posY, 0, facing);
                        break;
                    case 23:
                        spriteA = new FrameSprite(72);
                        spriteB = new FrameSprite(73);
                        duration = 70;
                        moveDelay = 10;
                        break;
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                        duration = 60;
                        if (skillType == 24)
                        {
                            spriteA = new FrameSprite(85);
                            GameScreen.addBzEffect(113, posX, posY, 0, facing);
                        }
                        else if (skillType == 25)
                        {
                            spriteA = new FrameSprite(86);
                        }
                        else if (skillType == 26)
                        {
                            spriteA = new FrameSprite(87);
                        }
                        else if (skillType == 27)
                        {
                            spriteA = new FrameSprite(88);
                        }
                        speed = 30;
                        // The same homing setup as type 3. Only the sprite differs, and type 24
                        // also shows a launch effect.
                        initAim(false, source);
                        frame = tableAngle(aimAngle);
                        break;
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 37:
                    case 39:
                    case 44:
                    case 45:
                    case 48:
                    case 49:
                    case 113:
                    case 114:
                    case 117:
                        if (skillType == 117)
                            spriteA = new FrameSprite(112);
                        else if (skillType == 28)
                            spriteA = new FrameSprite(89);
                        else if (skillType == 29)
                            spriteA = new FrameSprite(90);
                        else if (skillType == 30)
                            spriteA = new FrameSprite(91);
                        else if (skillType == 31)
                            spriteA = new FrameSprite(92);
                        else if (skillType == 32)
                            spriteA = new FrameSprite(93);
                        else if (skillType == 37)
                            spriteA = new FrameSprite(97);
                        else if (skillType == 39)
                            spriteA = new FrameSprite(99);
                        else if (skillType == 45)
                            spriteA = new FrameSprite(94);
                        else if (skillType == 44)
                            spriteA = new FrameSprite(104);
                        else if (skillType == 48)
                            spriteA = new FrameSprite(109);
                        else if (skillType == 49)
                            spriteA = new FrameSprite(115);
                        else if (skillType == 113)
                            spriteA = new FrameSprite(118);
                        else if (skillType == 114)
                            spriteA = new FrameSprite(119);
                        // The effect plays its animation once: with 4 frames and 3 ticks per frame
                        // the duration is 12. moveDelay equals that duration.
                        frameDivisor = 3;
                        duration = spriteA.frameCount * frameDivisor;
                        counter = 150;
                        moveDelay = duration;
                        break;
                    case 33:
                        duration = 15;
                        spriteA = new FrameSprite(93);
                        spriteB = new FrameSprite(93);
                        // direction2 places both extra parts 10 px ahead. They sit 10 and 3 px
                        // above the spawn.
                        direction2 = facingOpposite == 2 ? 1 : -1;
                        for (int i = 0; i < 2; i++)
                        {
                            Particle p = new Particle();
                            if (i == 0)
                            {
                                p.posX = posX + 10 * direction2;
                                p.posY = posY - 10;
                            }
                            else
                            {
                                p.posX = posX + 10 * direction2;
                                p.posY = posY - 3;
                            }
                            p.lifetime = 2 * spriteA.frameCount;
                            particles.add(p);
                        }
                        break;
                    case 34:
                        hitCount = 3;
                        targetX = target.posX;
                        targetY = target.posY;
                        spriteA = new FrameSprite(102);
                        // buildArc fills arcXs and arcYs from the spawn to the target. The parts
                        // later walk this arc by index.
                        buildArc(posX, posY, targetX, targetY);
                        direction2 = facingOpposite == 2 ? -1 : 1;
                        for (int i = 0; i < 3; i++)
                        {
                            Particle p = new Particle();
                            p.age = i;
                            // Each part starts at the last arc point. initRing fills ringXs and
                            // ringYs around that point, and ring slots 0, 4 and 7 spread the three
                            // parts around the ring.
                            p.pathIndex = arcXs.length - 1;
                            initRing(20, arcXs[p.pathIndex], arcYs[p.pathIndex], 3, 0);
                            if (i == 1)
                                p.subIndex = 4;
                            else if (i == 2)
                                p.subIndex = 7;
                            else
                                p.subIndex = 0;
                            p.posX = ringXs[p.subIndex];
                            p.posY = ringYs[p.subIndex];
                            p.lifetime = speed * 3;
                            particles.add(p);
                        }
                        break;
                    case 35:
                        // The path runs from the spawn plus the offset to the spawn minus the
                        // offset. For type 35 on side 0 that is from posX + 40 to posX - 40.
                        setPath(posX + offsetX3, posY + offsetY3, posX - offsetX3, posY - offsetY3);
                        break;
                    case 36:
                    case 38:
                        if (skillType == 36)
                            spriteA = new FrameSprite(96);
                        else if (skillType == 38)
                            spriteA = new FrameSprite(98);
                        frameDivisor = 2;
                        // The duration is frameCount * 4 with 2 ticks per frame, so the animation
                        // plays twice. Two frames give 8 ticks: 0, 0, 1, 1, 0, 0, 1, 1.
                        duration = spriteA.frameCount << 2;
                        break;
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    {
                        if (skillType == 40)
                            spriteA = new FrameSprite(124);
                        else if (skillType == 42)
                            spriteA = new FrameSprite(49);
                        else if (skillType == 41)
                            spriteA = new FrameSprite(125);
                        else if (skillType == 43)
                            spriteA = new FrameSprite(126);
                        duration = 30;
                        // The burst waits one full sprite loop before the sparks are re-aimed.
                        moveDelay = spriteA.frameCount;
                        speed = 5;
                        // Five sparks spread at 45 degree steps
                        int angle = 0;
                        for (int i = 0; i < 5; i++)
                        {
                            Particle p = new Particle(posX * 1000, posY * 1000, angle);
                            p.velocityX = MathUtil.cosOf(p.angle) * speed;
                            p.velocityY = -(MathUtil.sinOf(p.angle) * speed);
                            p.lifetime = duration;
                            p.frame = 0;
                            particles.add(p);
                            angle += 45;
                        }
                        break;
                    }
                    case 46:
                    case 47:
                        if (skillType == 46)
                        {
                            spriteA = new FrameSprite(101);
                            // counter holds the impact effect id that advance() shows when the
                            // shot ends.
                            counter = 23;
                        }
                        else if (skillType == 47)
                        {
                            spriteA = new FrameSprite(103);
                            counter = 118;
                        }
                        duration = 60;
                        speed = 40;
                        initAim(false, source);
                        frame = 0;
                        // moveDelay 1 means the offset drift in advance() runs only on tick 0.
                        // frameDivisor 4 sets the flight animation speed.
                        moveDelay = 1;
                        frameDivisor = 4;
                        break;
                    case 50:
                    case 118:
                    case 136:
                    case 137:
                        targetX = target.posX;
                        targetY = target.posY;
                        if (skillType == 50)
                        {
                            spriteA = new FrameSprite(102);
                            // Here too counter is the id of the impact effect that advance() shows
                            // when the part passes the start of the arc.
                            counter = 3;
                        }
                        else if (skillType == 118)
                        {
                            spriteA = new FrameSprite(114);
                            counter = 119;
                        }
                        else if (skillType == 136)
                        {
                            spriteA = new FrameSprite(218);
                            counter = 119;
                        }
                        else if (skillType == 137)
                        {
                            spriteA = new FrameSprite(219);
                            counter = 119;
                        }
                        buildArc(posX, posY, targetX, targetY);
                        direction2 = facingOpposite == 2 ? -1 : 1;
                        for (int i = 0; i < 1; i++)
                        {
                            Particle p = new Particle();
                            p.age = 0;
                            p.pathIndex = arcXs.length - 1;
                            initRing(5, arcXs[p.pathIndex], arcYs[p.pathIndex], 3, 0);
                            p.subIndex = 0;
                            p.posX = ringXs[p.subIndex];
                            p.posY = ringYs[p.subIndex];
                            // One part, with lifetime speed << 2, so four times speed.
                            p.lifetime = speed << 2;
                            particles.add(p);
                        }
                        break;
                    case 51:
                        moveDelay = 10;
                        spriteA = new FrameSprite(169);
                        // counter 2 is the middle of the five rocks, so i - counter runs from -2
                        // to 2 and centres the column on the target.
                        counter = 2;
                        speed = 15;
                        for (int i = 0; i < 5; i++)
                        {
                            Particle p = new Particle();
                            // Each rock is spread by its sprite width plus up to 10 px. The rocks
                            // to the left start higher above the camera, and rock 2 starts at
                            // cameraY + 10.
                            p.posX = target.posX + (i - counter) * (spriteA.width + MathUtil.randomUpTo(10));
                            if (i < counter)
                                p.posY = MainScreen.camera.cameraY + 10 + (i - counter) * (10 + MathUtil.randomUpTo(10));
                            else
                                p.posY = MainScreen.camera.cameraY + 10 - (i - counter) * (10 + MathUtil.randomUpTo(10));
                            p.lifetime = 30;
                            p.targetX = target.posX + (i - counter) * spriteA.width;
                            // Each rock lands on the first solid tile under its own x, snapped to
                            // the tile grid as in type 13.
                            for (int k = 0; k < GameCanvas.screenHeight; k += TileMap.tileSize)
                            {
                                if (Game.currentMap.isSolid(p.posX, target.posY + k))
                                {
                                    p.targetY = (target.posY + k) / TileMap.tileSize * TileMap.tileSize;
                                    break;
                                }
                            }
                            p.velocityY = 10;
                            p.visible = true;
                            particles.add(p);
                        }
                        // counter is reused from here on to count the rocks that have landed.
                        counter = 0;
                        break;
                    case 66:
                        hitCount = 3;
                        duration = 200;
                        spriteA = new FrameSprite(117);
                        if (range <= 0)
                            range = Skill.findInList(Skill.idTable[source.type][1], Skill.activeSkills).getRange();
                        for (int i = 0; i < 3; i++)
                        {
                            Particle p = new Particle();
                            p.posX = posX;
                            p.posY = posY;
                            // Unlike type 19, these missiles first fly away from the target side.
                            // targetY spreads them 20 px up and down.
                            p.targetX = p.posX + (facingOpposite == 0 ? -range : range);
                            if (i == 1)
                            {
                                p.startDelay = 5;
                                p.targetY = p.posY - 20;
                            }
                            else if (i == 2)
                            {
                                p.startDelay = 11;
                                p.targetY = p.posY + 20;
                            }
                            else
                            {
                                p.startDelay = 0;
                                p.targetY = p.posY;
                            }
                            p.speed = 14;
                            aimParticle(p.speed, null, true, p);
                            p.flip = facingOpposite;
                            p.active = true;
                            p.visible = true;
                            // steering keeps steerParticle active until the outward speed decays
                            // to 0. advance() then turns the missile into a homing one.
                            p.steering = true;
                            particles.add(p);
                        }
                        break;
                    case 87:
                    case 88:
                    case 93:
                        duration = 7;
                        GameScreen.addBzEffect(135, posX, posY, 0, facing);
                        break;
                    case 94:
                        if (skillType == 94)
                        {
                            spriteA = new FrameSprite(78);
                            moveDelay = 4;
                        }
                        frameDivisor = 3;
                        duration = spriteA.frameCount * frameDivisor;
                        counter = 150;
                        break;
                    case 95:
                    {
                        duration = 100;
                        Particle p = new Particle(target.posX, target.posY);
                        particles.add(p);
                        // The single part only stores the target's point. Every effect of this
                        // type is placed there.
                        GameScreen.addBzEffect(107, p.posX, p.posY, 0, facing);
                        break;
                    }
                    case 96:
                    {
                        spriteA = new FrameSprite(50);
                        duration = 50;
                        Actor caster = source;
                        for (int i = 0; i < MathUtil.randRange(25, 30); i++)
                        {
                            Particle p = new Particle();
                            // The sparks start at the caster in thousandths of a pixel. Side 0
                            // sprays in the 90 to 120 degree range and the other side in 240 to
                            // 270. x uses sine and y uses cosine.
                            p.posX = caster.posX * 1000;
                            p.posY = caster.posY * 1000;
                            p.angle = caster.side == 0 ? MathUtil.randRange(90, 120) : MathUtil.randRange(240, 270);
                            p.speed = 10;
                            p.velocityX = MathUtil.sinOf(p.angle) * p.speed;
                            p.velocityY = MathUtil.cosOf(p.angle) * p.speed;
                            p.lifetime = MathUtil.randRange(30, 50);
                            particles.add(p);
                        }
                        break;
                    }
                    case 97:
                        spriteA = new FrameSprite(78);
                        duration = 10;
                        break;
                    case 98:
                        GameScreen.addBzEffect(103, source.posX, source.posY, 0, facing);
                        // Type 98 shows one effect at the caster and finishes at once. The hit
                        // pass still runs because a target exists.
                        reset();
                        break;
                    case 100:
                    {
                        drawLayer = 1;
                        gravity = 4;
                        riseSteps = 6;
                        int rise = 0;
                        // The arc climbs for riseSteps ticks with a pull of gravity per tick. With
                        // 4 and 6, rise = -(4 + 8 + 12 + 16 + 20 + 24) = -84.
                        for (int k = 1; k <= riseSteps; k++)
                            rise -= k * gravity;
                        spriteA = new FrameSprite(102);
                        spriteB = new FrameSprite(102);
                        spriteC = new FrameSprite(102);
                        bufX = posX * 1000;
                        bufY = posY;
                        targetX = target.posX;
                        targetY = target.posY + target.bottomOffset;
                        // Count the steps of the arc until it reaches the target height
                        int remaining = rise - (targetY - posY);
                        int steps = riseSteps - 1;
                        if (remaining < 0)
                        {
                            // The fall adds k * gravity until remaining reaches 0. From -104 that
                            // takes k = 7 (-100, -92, -80, -64, -44, -20, +8), so steps = 5 + 7 =
                            // 12.
                            for (int k = 1; k < 60; k++)
                            {
                                if ((remaining += k * gravity) >= 0)
                                {
                                    steps += k;
                                    break;
                                }
                            }
                        }
                        // stepY starts at -24 and gains gravity on each tick. stepX is the
                        // horizontal move per tick in thousandths: for a 120 px gap over 12 steps
                        // it is 10000.
                        stepY = -(gravity * riseSteps);
                        stepX = (targetX - posX) * 1000 / steps;
                        duration = steps;
                        break;
                    }
                    case 101:
                    case 102:
                    case 103:
                    case 104:
                        duration = 60;
                        if (skillType == 101)
                            spriteA = new FrameSprite(134);
                        else if (skillType == 102)
                            spriteA = new FrameSprite(135);
                        else if (skillType == 103)
                            spriteA = new FrameSprite(136);
                        else if (skillType == 104)
                            spriteA = new FrameSprite(137);
                        speed = 30;
                        initAim(false, source);
                        frame = tableAngle(aimAngle);
                        break;
                    case 105:
                    case 106:
                        if (skillType == 105)
                            spriteA = new FrameSprite(107);
                        else if (skillType == 106)
                            spriteA = new FrameSprite(108);
                        frameDivisor = 3;
                        duration = spriteA.frameCount * frameDivisor;
                        break;
                    case 107:
                    case 108:
                    case 109:
                    case 110:
                        if (skillType == 107)
                            spriteA = new FrameSprite(24);
                        else if (skillType == 108)
                            spriteA = new FrameSprite(124);
                        else if (skillType == 109)
                            spriteA = new FrameSprite(125);
                        else if (skillType == 110)
                            spriteA = new FrameSprite(126);
                        frameDivisor = 3;
                        for (int i = 0; i < 10; i++)
                        {
                            Particle p = new Particle();
                            // The sparks scatter away from the target side at 2 to 4 px per tick,
                            // with a small upward push.
                            p.velocityX = MathUtil.randRange(2, 4) * (facingOpposite == 2 ? -1 : 1);
                            p.velocityY = -MathUtil.randomUpTo(3);
                            p.posX = posX;
                            p.posY = posY;
                            p.startDelay = MathUtil.randomUpTo(10);
                            // With this assignment, spark i waits 2 * i ticks, so the ten sparks
                            // leave one after another.
                            p.startDelay = i << 1;
                            p.lifetime = spriteA.frameCount * frameDivisor;
                            particles.add(p);
                        }
                        break;
                    case 111:
                        hitCount = 3;
                        frameDivisor = 3;
                        for (int i = 0; i < hitCount; i++)
                        {
                            Particle p = new Particle();
                            if (i == 0)
                                p.sprite = new FrameSprite(94);
                            else
                                p.sprite = new FrameSprite(93);
                            p.posX = posX;
                            p.posY = posY;
                            // Each part lives for one sprite loop in ticks. drawBase slows the
                            // drawing with frameDivisor 3.
                            p.lifetime = p.sprite.frameCount;
                            // The flip value mirrors the middle part against the other two. The
                            // caster's side picks which mirror pair is used.
                            if (source.side == 0)
                            {
                                if (i == 1)
                                    p.flip = 1;
                                else
                                    p.flip = 0;
                            }
                            else if (i == 1)
                            {
                                p.flip = 3;
                            }
                            else
                            {
                                p.flip = 2;
                            }
                            // The parts start at ages 0, 4 and 8. advance() applies a hit as each
                            // part except the last expires.
                            p.delay = i * 4;
                            particles.add(p);
                        }
                        break;
                    case 112:
                    {
                        hitPending = false;
                        frameDivisor = 3;
                        hitCount = 4;
                        spriteA = new FrameSprite(71);
                        spriteB = new FrameSprite(70);
                        // Segments overlap by 11 px. bufX is the distance from posX to the map
                        // edge on the faced side, for example 800 - 300 = 500 when facing is 2.
                        int step = spriteA.width - 11;
                        bufX = facing == 2 ? Game.currentMap.width - posX : posX;
                        // With that 500 px distance and a 31 px sprite, step is 20, so 25 segments
                        // are built.
                        int count = bufX / step;
                        for (int k = 0; k < count; k++)
                        {
                            Particle p = new Particle();
                            if (facing == 0)
                            {
                                p.velocityX = -20;
                                p.posX = posX + k * step;
                            }
                            else
                            {
                                p.velocityX = 20;
                                p.posX = posX - spriteA.width - k * step;
                            }
                            p.posY = posY;
                            p.delay = 4;
                            p.lifetime = 16;
                            p.sprite = spriteA;
                            particles.add(p);
                        }
                        break;
                    }
                    case 115:
                        spriteA = new FrameSprite(127);
                        hitEffect = 21;
                        initMotion(5, target);
                        moveDelay = 4;
                        break;
                    case 116:
                        duration = 60;
                        spriteA = new FrameSprite(120);
                        speed = 30;
                        initAim(false, source);
                        frame = 0;
                        moveDelay = 15;
                        frameDivisor = 4;
                        break;
                    case 119:
                        // The cases from here on only call the per-type init helpers further down.
                        // Their advance and drawBase cases call the matching tick and render
                        // helpers.
                        initAttached();
                        break;
                    case 120:
                        initBubbles();
                        break;
                    case 121:
                        initDrops();
                        break;
                    case 122:
                        initChain();
                        break;
                    case 123:
                        initLine();
                        break;
                    case 124:
                        fireSide();
                        break;
                    case 125:
                        initRingFx();
                        break;
                    case 126:
                        spriteA = new FrameSprite(113);
                        spriteB = new FrameSprite(73);
                        counter = 118;
                        duration = 60;
                        speed = 65;
                        initAim(false, source);
                        frame = 0;
                        moveDelay = 14;
                        frameDivisor = 4;
                        break;
                    case 127:
                        initOrbit();
                        break;
                    case 128:
                        initSpiral();
                        break;
                    case 129:
                        initSpread();
                        break;
                    case 130:
                        duration = 3;
                        // bottomOffset is added twice here, once inside the mid-height term and
                        // once more.
                        GameScreen.addBzEffect(3, target.posX,
                                target.posY + target.bottomOffset - target.height / 2 + target.bottomOffset, 0, facing);
                        break;
                    case 131:
                        // Type 131 needs a caster. Without one the effect finishes at once.
                        if (source == null)
                        {
                            reset();
                            break;
                        }
                        duration = 20;
                        // Five parts start at the caster's middle. Their velocities fan out left,
                        // up-left, up, up-right and right, and the two diagonal ones start 2 px
                        // further out.
                        for (int i = 0; i < 5; i++)
                        {
                            Particle p = new Particle();
                            p.posX = source.posX;
                            p.posY = source.posY + source.bottomOffset - source.height / 2;
                            p.sprite = new FrameSprite(212);
                            if (i != 0 && i != 4)
                                p.frame = 0;
                            else
                                p.frame = 1;
                            if (i < 3)
                                p.flip = 0;
                            else
                                p.flip = 2;
                            if (i == 0)
                            {
                                p.velocityX = -1;
                                p.velocityY = 0;
                            }
                            else if (i == 1)
                            {
                                p.velocityX = -1;
                                p.velocityY = -1;
                                p.posX = source.posX - 2;
                                p.posY = source.posY + source.bottomOffset - source.height / 2 - 2;
                            }
                            else if (i == 2)
                            {
                                p.velocityX = 0;
                                p.velocityY = -1;
                            }
                            else if (i == 3)
                            {
                                p.velocityX = 1;
                                p.velocityY = -1;
                                p.posX = source.posX + 2;
                                p.posY = source.posY + source.bottomOffset - source.height / 2 - 2;
                            }
                            else if (i == 4)
                            {
                                p.velocityX = 1;
                                p.velocityY = 0;
                            }
                            particles.add(p);
                        }
                        break;
                    case 132:
                        duration = 3;
                        GameScreen.addBzEffect(83, target.posX, target.posY - target.height / 2, 0, facing);
                        GameScreen.addBzEffect(150, target.posX, target.posY - target.height / 2, 0, facing);
                        break;
                    case 133:
                        initWave();
                        break;
                    case 134:
                        frameDivisor = 3;
                        duration = 6;
                        spriteA = new FrameSprite(213);
                        // direction2 holds the flip value drawBase uses for this sprite: 0 for
                        // side 0 and 2 otherwise.
                        if (source != null)
                            direction2 = source.side == 0 ? 0 : 2;
                        break;
                    case 135:
                        initSpike();
                        break;
                    case 138:
                        duration = 5;
                        break;
                    case 139:
                        initRain();
                        break;
                    case 140:
                        duration = 3;
                        GameScreen.addBzEffect(78, target.posX, target.posY - target.height / 2, 0, facing);
                        GameScreen.addBzEffect(150, target.posX, target.posY - target.height / 2, 0, facing);
                        break;
                    case 1001:
                    {
                        spriteA = new FrameSprite(211);
                        if (range <= 0)
                            range = Skill.findInList(Skill.idTable[source.type][2], Skill.activeSkills).getRange();
                        if (target != null)
                        {
                            // Unlike type 18, the ground height ignores bottomOffset, and the
                            // caster lands at target.posY - 2.
                            int groundY = target.posY + offsetY3;
                            int angle = MathUtil.angleOf(target.posX - posX, groundY - target.height / 2 - posY);
                            int angleDeg = MathUtil.normDeg(angle % 360);
                            int projected = range * MathUtil.cosDeg(angleDeg);
                            int rise = MathUtil.absOf(projected / 1000);
                            if (target != null)
                            {
                                if (posY > groundY)
                                    targetY = posY - rise;
                                else if (posY < groundY)
                                    targetY = posY + rise;
                                else
                                    targetY = posY;
                            }
                            targetY -= target.height / 2;
                            targetX = target.posX + (facingOpposite == 2 ? -range : range);
                        }
                        initMotion(15, null);
                        moveDelay = 2;
                        if (facing == 0)
                            bufX = target.posX - target.width;
                        else
                            bufX = target.posX + target.width + 5;
                        bufY = target.posY - 2;
                        if (target.kind == 1)
                            bufY = target.altY - 2;
                        if (Game.currentMap.isSolid(bufX, bufY))
                            bufX = target.posX;
                        source.visible = false;
                        source.posX = bufX;
                        source.posY = bufY;
                        break;
                    }
                    case 1002:
                    case 1003:
                        duration = 5;
                        break;
                    default:
                        break;
                }
            }
            else
            {
                // From here no hits are applied: reset() skips the hit pass while noTarget is
                // true.
                noTarget = true;
                switch (skillType)
                {
                    case 0:
                    case 4:
                    case 11:
                    case 13:
                    case 83:
                    case 84:
                    case 85:
                    case 86:
                    case 87:
                    case 88:
                    case 91:
                    case 92:
                    case 93:
                        // Types that need a target move 15 px forward and finish at once.
                        posX = facingOpposite == 0 ? posX + 15 : posX - 15;
                        reset();
                        break;
                    case 1:
                    case 7:
                    case 8:
                    case 10:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    case 57:
                    case 60:
                    case 61:
                        // Without a target the projectile types fall to the ground instead. This
                        // picks the same sprite the targeted setup would use.
                        spriteA = new FrameSprite(7);
                        if (skillType == 7 || skillType == 54)
                            spriteA = new FrameSprite(47);
                        if (skillType == 8 || skillType == 53 || skillType == 55)
                            spriteA = new FrameSprite(10);
                        if (skillType == 10)
                            spriteA = new FrameSprite(46);
                        if (skillType == 56)
                            spriteA = new FrameSprite(141);
                        if (skillType == 57)
                            spriteA = new FrameSprite(142);
                        moveDelay = 4;
                        // frame is the level flight frame and altFrame the angled frame used while
                        // falling. velX of 2 to 4 px follows facingOpposite.
                        if (facingOpposite == 0)
                        {
                            frame = tableAngle(0);
                            altFrame = tableAngle(45);
                            velX = MathUtil.randRange(2, 4);
                        }
                        else
                        {
                            frame = tableAngle(180);
                            altFrame = tableAngle(130);
                            velX = -MathUtil.randRange(2, 4);
                        }
                        // An upward speed of 3 to 7. advance() adds 1 to it on each tick, so the
                        // shot makes a short arc.
                        velY = -MathUtil.randRange(3, 7);
                        break;
                    case 2:
                    case 18:
                    case 19:
                    case 21:
                    case 62:
                    case 63:
                    case 64:
                    case 65:
                    case 70:
                    case 72:
                        posX = facingOpposite == 0 ? posX + 15 : posX - 15;
                        reset();
                        break;
                    case 3:
                    case 14:
                    case 15:
                    case 17:
                    case 73:
                    case 74:
                    case 75:
                    case 76:
                    case 77:
                    case 78:
                    case 81:
                    case 82:
                        posX = facingOpposite == 0 ? posX + 15 : posX - 15;
                        reset();
                        break;
                    case 35:
                        setPath(posX + offsetX3, posY + offsetY3, posX - offsetX3, posY - offsetY3);
                        break;
                    case 119:
                        initAttached();
                        break;
                    case 120:
                        initBubbles();
                        break;
                    case 121:
                        initDrops();
                        break;
                    case 122:
                        initChain();
                        break;
                    case 123:
                        initLine();
                        break;
                    case 124:
                        fireSide();
                        break;
                    case 125:
                        initRingFx();
                        break;
                    case 127:
                        initOrbit();
                        break;
                    case 128:
                        initSpiral();
                        break;
                    case 129:
                        initSpread();
                        break;
                    case 133:
                        initWave();
                        break;
                    case 135:
                        initSpike();
                        break;
                    case 138:
                        duration = 5;
                        break;
                    case 139:
                        initRain();
                        break;
                    default:
                        break;
                }
            }
            // Types listed in isTimed are exempt from the off-screen cull.
            if (!isTimed(skillType))
            {
                // Drop effects of other characters that are off screen
                boolean visibl = true;
                Actor owner;
                // Another player's effect is dropped when that player is outside the view, unless
                // the player's ignoreHit flag is set.
                if (origin != null && (owner = GameScreen.findCharByIdAndType(origin.serverId, origin.kind)) != null
                        && GameScreen.mainChar != null && owner != GameScreen.mainChar
                        && !GameScreen.isInView(owner.posX - owner.width / 2, owner.posY - owner.height, owner.width,
                                owner.height)
                        && !owner.ignoreHit)
                {
                    visibl = false;
                }
                // An effect with a fixed spawn point is also dropped when a 20 by 20 box around
                // its position is off screen.
                if (srcX != 0 && srcY != 0 && !GameScreen.isInView(posX - 10, posY - 10, 20, 20))
                    visibl = false;
                if (!visibl)
                    reset();
            }
        }
        catch (Exception ex)
        {
            // Exceptions from any setup step end here without being thrown again, so the effect
            // keeps whatever fields were set before the error.
            new StringBuffer(" create Effect_Skill: set_New_Effect:").append(ex.toString()).toString();
            new StringBuffer(" create Effect_Skill: set_New_Effect: ").append(type).append(": ").append(srcX)
                    .append(":").append(srcY).append(":").append(width).toString();
        }
    }

    /**
     * Moves the effect forward one tick. It increments age and then runs the branch for the skill
     * type, which moves the effect, applies hits, shows impacts and ends the effect through
     * reset() or the finished flag. With no target only the fallback projectiles and the area
     * types do anything. Any other type does nothing here while its target is null.
     */
    public final void advance()
    {
        // The constructor leaves age at -1, so the first call makes it 0.
        age++;
        if (target == null)
        {
            switch (skillType)
            {
                case 1:
                case 7:
                case 8:
                case 10:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                case 60:
                case 61:
                    // During moveDelay the shot only shows its level flight frame. After that it
                    // falls.
                    if (age < moveDelay)
                    {
                        if (facingOpposite == 0)
                        {
                            frame = tableAngle(0);
                            break;
                        }
                        frame = tableAngle(180);
                        break;
                    }
                    // Once the shot's position is solid it stops and shows altFrame. counter holds
                    // the last tick it was in the air: landing at age 12 leaves counter at 11, so
                    // the effect resets once age passes 51.
                    if (Game.currentMap.isSolid(posX, posY))
                    {
                        frame = altFrame;
                        velX = 0;
                        velY = 0;
                        if (age - counter > 40)
                            reset();
                        break;
                    }
                    counter = age;
                    // The frame switches to the angled one once the shot moves downward.
                    if (velY > 0)
                        frame = altFrame;
                    velY++;
                    posX += velX;
                    posY += velY;
                    break;
                case 35:
                    tickMove();
                    break;
                case 119:
                    updateFollow();
                    break;
                case 120:
                    tickBubbles();
                    break;
                case 121:
                    tickDrops();
                    break;
                case 122:
                    tickChain();
                    break;
                case 123:
                    tickLine();
                    break;
                case 124:
                    tickFire();
                    break;
                case 125:
                    tickRingFx();
                    break;
                case 127:
                    tickOrbit();
                    break;
                case 128:
                    tickSpiral();
                    break;
                case 129:
                    tickSpread();
                    break;
                case 133:
                    tickWave();
                    break;
                case 135:
                    tickSpike();
                    break;
                case 138:
                    if (age > duration)
                        reset();
                    break;
                case 139:
                    tickRain();
                    break;
                default:
                    break;
            }
            return;
        }
        switch (skillType)
        {
            case 0:
            case 2:
            case 62:
            case 63:
            case 83:
            case 84:
                if (age > duration)
                    reset();
                break;
            case 1:
            case 52:
            case 53:
                moveAlong(targetX, targetY, moveDelay, hitEffect);
                break;
            case 3:
            case 73:
            case 74:
                // While age is below the duration the shot follows its path and turns its frame
                // toward aimAngle. It ends with an impact only after the duration, and only when
                // no particles remain.
                if (age < duration)
                {
                    followPath(moveDelay);
                    frame = tableAngle(aimAngle);
                }
                if (particles.size() == 0 && age > duration)
                {
                    GameScreen.addBzEffect(150, target.posX, posY, 0, facing);
                    reset();
                }
                // A trail effect is added at the shot's position on each tick.
                addBzEffectParticles(16, posX, posY, 4, 1, facing);
                break;
            case 4:
            {
                int spriteId = bodySpriteId;
                // The caster is held in its casting state while age is still below moveDelay.
                if (age < moveDelay)
                {
                    source.casting = true;
                    break;
                }
                source.casting = false;
                if (phase != 0)
                {
                    // Phase 1 moves each copy toward its own point. A copy that arrives shows an
                    // impact and is removed, and the loop stops for that tick.
                    for (int i = 0; i < particles.size(); i++)
                    {
                        Particle p = (Particle) particles.get(i);
                        p.moveTo(p.targetX, p.targetY);
                        if (p.posX == p.targetX && p.posY == p.targetY)
                        {
                            GameScreen.addBzEffect(0, p.posX, p.posY, 0, facing);
                            particles.removeAt(i);
                            break;
                        }
                        // pathIndex acts as a per-copy animation step. It wraps over the frame
                        // list and chooses a body frame and offset just like the main body.
                        if (p.pathIndex > framesRight.length - 1)
                            p.pathIndex = 0;
                        byte bodyFrame;
                        if (source.side == 0)
                            bodyFrame = framesRight[p.pathIndex];
                        else
                            bodyFrame = framesLeft[p.pathIndex];
                        p.bodyFrame = bodyFrame;
                        p.drawOffsetX = bodyOffsets[bodyFrame][0];
                        p.drawOffsetY = bodyOffsets[bodyFrame][1];
                        p.subIndex = source.side;
                        p.frame = p.pathIndex / 2;
                        p.pathIndex++;
                    }
                    // The main body flies back toward the point set by initMotion(15, source). Its
                    // arrival sets hitPending, and reset() runs once every copy has also arrived.
                    moveToward(targetX, targetY);
                    if (posX == targetX && posY == targetY && !source.casting)
                    {
                        source.casting = true;
                        hitPending = true;
                    }
                }
                else
                {
                    moveToward(targetX, targetY);
                    // Phase 0: the body flies to the first target. On arrival it shows an impact,
                    // retargets itself at the caster and launches copies at every other list
                    // entry.
                    if (posX == targetX && posY == targetY)
                    {
                        // First target reached: send copies on to the other targets
                        GameScreen.addBzEffect(0, posX, posY, 0, facing);
                        initMotion(15, source);
                        particles.clear();
                        for (int i = 1; i < targetObjects.size(); i++)
                        {
                            MapEntity entry = (MapEntity) targetObjects.get(i);
                            Actor actor = Actor.findActor(entry.id, entry.type);
                            Particle p = new Particle();
                            p.posX = posX;
                            p.posY = posY;
                            Particle launched;
                            // An entry whose actor is gone gets a copy aimed at the screen edge on
                            // the caster's facing side, at a random height within the view.
                            if (actor != null)
                            {
                                launched = aimParticle(10, actor, false, p);
                            }
                            else
                            {
                                if (source.side == 0)
                                    p.targetX = MainScreen.camera.cameraX + GameCanvas.screenWidth;
                                else
                                    p.targetX = MainScreen.camera.cameraX;
                                p.targetY = MathUtil.randRange(MainScreen.camera.cameraY,
                                        MainScreen.camera.cameraY + GameCanvas.screenHeight);
                                launched = aimParticle(10, null, false, p);
                            }
                            particles.add(launched);
                        }
                        phase = 1;
                    }
                }
                if (animStep > framesRight.length - 1)
                    animStep = 0;
                // Here facing holds the body animation frame. drawBase passes it to SpriteDrawer,
                // so it no longer means a direction for this type.
                if (source.side == 0)
                    facing = framesRight[animStep];
                else
                    facing = framesLeft[animStep];
                bodyOffsetX = bodyOffsets[facing][0];
                bodyOffsetY = bodyOffsets[facing][1];
                weaponFlip = source.side;
                bodySpriteId = spriteId;
                frame = animStep / 2;
                // These fixed offsets place the weapon sprite against the body. They are used for
                // the main body and for every copy.
                weaponOffsetX = -14;
                weaponOffsetY = -7;
                animStep++;
                if (hitPending && particles.size() == 0)
                    reset();
                break;
            }
            case 5:
                moveAlong(targetX, targetY, moveDelay, 2);
                addBzEffectParticles(15, posX, posY, 3, 1, facing);
                break;
            case 6:
                if (age >= duration)
                    reset();
                break;
            case 7:
            case 54:
            case 55:
            {
                int destX = targetX;
                int destY = targetY;
                int delay = moveDelay;
                short hit = hitEffect;
                if (age < delay)
                {
                    frame = counter;
                    break;
                }
                frame = altFrame;
                // Each axis snaps to its end point once it is less than speed away. With posX 100,
                // a destination of 112 and speed 15, |100 - 112| = 12 < 15, so posX becomes 112
                // and velX 0.
                if (MathUtil.absOf(posX - destX) < speed)
                {
                    posX = destX;
                    velX = 0;
                }
                else
                {
                    posX += velX;
                }
                if (MathUtil.absOf(posY - destY) < speed)
                {
                    posY = destY;
                    velY = 0;
                }
                else
                {
                    posY += velY;
                }
                if (posX == destX && posY == destY)
                {
                    // On arrival the impact is shown at the current target. launchNext then aims
                    // the next hop while hitIndex still points inside the list, and after the last
                    // entry the effect resets.
                    if (target != null && hit >= 0)
                        GameScreen.addBzEffect(hit, target.posX, target.posY - target.height / 2, 0, 0);
                    if (hitIndex < targetObjects.size())
                    {
                        launchNext(speed);
                        break;
                    }
                    reset();
                }
                break;
            }
            case 8:
            case 56:
            case 57:
                // Once the delay has passed, hitAll runs on every tick. It skips entries that are
                // already visited or whose x is 0 or less.
                moveAlong(targetX, targetY, moveDelay, -1);
                if (age >= moveDelay)
                    hitAll((short) 23);
                if (posX == targetX && posY == targetY)
                {
                    GameScreen.addBzEffect(23, posX, posY, 0, 0);
                    reset();
                }
                break;
            case 9:
            case 58:
            case 59:
                // The follow-up effect is only spawned when effects are enabled. finished is set
                // directly, so reset() and its hit pass are not run here.
                if (age > moveDelay)
                {
                    if (GameSettings.effectsEnabled)
                        GameScreen.spawnFor(new SkillEffect(9, source, target, (short) 50, targetObjects, -1, -1),
                                GameScreen.playerList);
                    finished = true;
                }
                break;
            case 10:
            case 60:
            case 61:
                moveAlong(targetX, targetY, moveDelay, 21);
                addBzEffectParticles(26, posX, posY, 1, 1, facing);
                break;
            case 11:
            case 85:
            case 86:
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    // Each wave starts only when the wave before it is more than 2 ticks old,
                    // which gives a staggered chain. Waves after the first also hit on each tick
                    // once older than 2.
                    if (i > 0)
                    {
                        Particle prev = (Particle) particles.get(i - 1);
                        if (prev.age > 2)
                        {
                            p.advance();
                            if (p.age > 2)
                                hitAll((short) 150);
                            // The end of the last wave's lifetime ends the effect.
                            if (p.age == p.lifetime && i == particles.size() - 1)
                                reset();
                        }
                    }
                    else
                    {
                        p.advance();
                        // The first wave's last tick shows an impact on every target that still
                        // resolves.
                        if (p.age == p.lifetime)
                        {
                            for (int k = 0; k < targetObjects.size(); k++)
                            {
                                MapEntity entry = (MapEntity) targetObjects.get(k);
                                Actor actor = Actor.findActor(entry.id, entry.type);
                                if (actor != null)
                                    GameScreen.addBzEffect(150, actor.posX,
                                            actor.posY + actor.bottomOffset - actor.height / 2, 0, facing);
                            }
                        }
                    }
                }
                break;
            case 12:
            case 89:
            case 90:
                if (age >= duration)
                {
                    // When the duration is reached, a SkillEffect of type 7 is spawned if effects
                    // are enabled. The same effect marks the first tick and the end.
                    if (GameSettings.effectsEnabled)
                        GameScreen.spawnFor(new SkillEffect(7, source, target, (short) 500, targetObjects, -1, -1),
                                GameScreen.playerList);
                    GameScreen.addBzEffect(31, posX, posY, 0, facing);
                    reset();
                }
                if (age == 1)
                    GameScreen.addBzEffect(31, posX, posY, 0, facing);
                break;
            case 13:
            case 91:
            case 92:
                // Here hitPending means "has landed". Until landing, the rock waits moveDelay
                // ticks and then moves toward targetY.
                if (!hitPending)
                {
                    if (age > moveDelay)
                    {
                        moveAlong(targetX, targetY, moveDelay, -1);
                        // A ranged target below the falling rock is pushed down with it.
                        if (UnitInfo.isRanged(target.unitCode) && posY > target.posY)
                            target.posY = posY;
                        if (posX == targetX && posY == targetY)
                        {
                            hitPending = true;
                            // The extra dust effects are skipped when GameMidlet.wideScreen is
                            // set.
                            if (!GameMidlet.wideScreen)
                            {
                                GameScreen.addBzEffect(29, posX - 3, posY, 0, 0);
                                GameScreen.addBzEffect(29, posX + 3, posY, 0, 0);
                                GameScreen.addBzEffect(52, posX - 5, posY, 0, 0);
                                GameScreen.addBzEffect(52, posX + 5, posY, 0, 0);
                            }
                            hitAll((short) 0);
                            // counter now holds the landing age. The rock stays for 60 more ticks
                            // and makes dust every 10 frames for the first 40.
                            counter = age;
                        }
                    }
                    break;
                }
                if (age - counter >= 60)
                {
                    reset();
                    break;
                }
                if (!GameMidlet.wideScreen && age - counter < 40 && Game.frameCounter % 10 == 0)
                {
                    GameScreen.addBzEffect(52, posX - 5, posY, 0, 0);
                    GameScreen.addBzEffect(52, posX + 5, posY, 0, 0);
                }
                break;
            case 14:
            case 75:
            case 76:
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    // The parts are aged here, not by advance(), and they home in only while
                    // younger than their lifetime.
                    p.age++;
                    if (p.age < p.lifetime)
                    {
                        updateHomingParticle(0, p.target, p);
                        p.frame = tableAngle(p.aimAngle);
                    }
                    // One tick after the lifetime a part is removed, its target is put into action
                    // 3, and its list entry is hit once.
                    if (p.age > p.lifetime)
                    {
                        particles.remove(p);
                        i--;
                        GameScreen.addBzEffect(150, p.target.posX, p.posY, 0, facing);
                        p.target.setAction(3);
                        applyTo(MapEntity.findByIdAndType(targetObjects, p.target.serverId, p.target.kind));
                    }
                    // When the last part is gone, hitsApplied is set so that reset() does not hit
                    // each entry a second time.
                    if (particles.size() == 0)
                    {
                        GameScreen.addBzEffect(150, p.target.posX, p.posY, 0, facing);
                        hitsApplied = true;
                        reset();
                    }
                    addBzEffectParticles(16, p.posX, p.posY, 4, 1, facing);
                }
                break;
            case 15:
            case 77:
            case 78:
                // Both lists are emptied on each tick, so they never grow across ticks for these
                // types.
                if (particles.size() != 0)
                    particles.clear();
                if (trailPoints.size() != 0)
                    trailPoints.clear();
                // counter is the index of the target being struck. Every third frame altFrame goes
                // up and one strike is applied, until three strikes mark the entry visited.
                if (age > moveDelay && hitPending)
                {
                    // Strike the targets one after another
                    MapEntity entry = (MapEntity) targetObjects.get(counter);
                    Actor actor = Actor.findActor(entry.id, entry.type);
                    if (actor != null)
                    {
                        if (!entry.visited)
                        {
                            int fromX = posX;
                            int fromY = posY;
                            int angle = MathUtil.angleOf(actor.posX - fromX, actor.posY - fromY);
                            // As in type 6, the angle and distance are turned into an end point,
                            // and a straight line is drawn from the effect to the struck target.
                            int dist = MathUtil.absOf(Actor.distanceBetween(fromX, fromY, actor.posX, actor.posY));
                            bufX = fromX + MathUtil.cosOf(angle) * dist / 1000;
                            bufY = fromY + MathUtil.sinOf(angle) * dist / 1000;
                            buildPath(fromX, fromY, bufX, bufY, true, 40);
                            if (Game.frameCounter % 3 == 0)
                            {
                                altFrame++;
                                actor.setAction(3);
                                applyTo(entry);
                            }
                            // A hit effect shows on the target while the first strike is current.
                            // Type 77 uses its own effect id.
                            if (altFrame == 1)
                            {
                                if (skillType != 77)
                                    GameScreen.addBzEffect(126, actor.posX, actor.posY + actor.bottomOffset - 5, 0, 0);
                                else
                                    GameScreen.addBzEffect(131, actor.posX, actor.posY + actor.bottomOffset - 5, 0, 0);
                            }
                            if (altFrame == 3)
                                entry.visited = true;
                        }
                        else
                        {
                            // After the third strike, one more tick of altFrame (4) moves on to
                            // the next target. After the last target, age jumps to duration - 10,
                            // so the effect ends 11 ticks later.
                            if (Game.frameCounter % 3 == 0)
                                altFrame++;
                            if (altFrame == 4)
                            {
                                counter++;
                                altFrame = 0;
                                if (counter > targetObjects.size() - 1)
                                {
                                    age = duration - 10;
                                    hitPending = false;
                                }
                            }
                        }
                    }
                }
                if (age > duration)
                {
                    // The closing effect is skipped for type 78.
                    if (skillType != 78)
                        GameScreen.addBzEffect(40, posX, posY, 0, facing);
                    reset();
                }
                break;
            case 16:
            case 79:
            case 80:
                if (age > duration)
                {
                    // When the short duration ends, a SkillEffect of type 10 is spawned if effects
                    // are enabled.
                    if (GameSettings.effectsEnabled)
                        GameScreen.spawnFor(new SkillEffect(10, source, target, (short) 50, targetObjects, -1, -1),
                                GameScreen.playerList);
                    reset();
                }
                break;
            case 17:
            case 81:
            case 82:
                if (age > duration)
                    reset();
                // The effect appears at the target exactly when age equals the delay. drawBase
                // starts drawing at the same tick.
                if (age == moveDelay)
                    GameScreen.addBzEffect(47, target.posX, target.posY, 0, facing);
                break;
            case 18:
            case 64:
            case 65:
                if (age >= moveDelay)
                {
                    // The 20 by 20 box at the current position is tested against the target's box.
                    // While the entry is not visited, each overlapping tick shows the caster again
                    // and applies the hit.
                    moveAlong(targetX, targetY, -1, -1);
                    MapEntity entry = MapEntity.findByIdAndType(targetObjects, target.serverId, target.kind);
                    if (!entry.visited && MathUtil.rectsOverlap(posX, posY, 20, 20, target.posX, target.posY,
                            target.width, target.height))
                    {
                        // Only type 64 adds an extra effect on the target.
                        if (skillType == 64)
                            GameScreen.addBzEffect(124, target.posX,
                                    target.posY + target.bottomOffset - target.height / 2, 0, 0);
                        if (source != null)
                        {
                            GameScreen.addBzEffect(60, source.posX, source.posY + source.bottomOffset, 0, 0);
                            source.visible = true;
                            // pendingHide belongs to the caster and is switched active here.
                            if (source.pendingHide != null)
                                source.pendingHide.setActive(true);
                        }
                        target.setAction(3);
                        if (entry != null)
                            applyTo(entry);
                    }
                }
                // At the end of the path the caster is shown. A boss caster sets the main
                // character's stance to 0, and the effect ends.
                if (posX == targetX && posY == targetY)
                {
                    if (source != null)
                    {
                        source.visible = true;
                        if (source.isBoss)
                            GameScreen.mainChar.setStance((byte) 0);
                    }
                    GameScreen.addBzEffect(56, posX, posY, 0, 0);
                    reset();
                }
                break;
            case 19:
            case 67:
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    p.age++;
                    // Each wave starts after its startDelay. Its frame rises every third frame up
                    // to the last frame and then holds there.
                    if (p.age >= p.startDelay)
                    {
                        if (Game.frameCounter % 3 == 0)
                            p.delay++;
                        if (p.delay >= spriteA.frameCount)
                            p.delay = spriteA.frameCount;
                        // The first wave is steered toward its end x and hits every target it
                        // touches on the way.
                        if (i == 0)
                        {
                            steerParticle(p.targetX, -1, -1, p);
                            hitAll((short) 2);
                        }
                        else
                        {
                            if (p != null && p.age >= p.startDelay)
                            {
                                // Side waves move by velocityX until they are within one step of
                                // targetX, then snap onto it.
                                if (MathUtil.absOf(p.velocityX) > 0
                                        && MathUtil.absOf(p.posX - p.targetX) >= MathUtil.absOf(p.velocityX))
                                {
                                    p.posX += p.velocityX;
                                }
                                else
                                {
                                    p.posX = p.targetX;
                                    p.velocityX = 0;
                                }
                            }
                            // Side waves spread out, then level off
                            if (p.active)
                            {
                                // The vertical drift grows by 1 until its size passes 2. It is
                                // then fixed at ±2 and active is cleared, so the wave keeps a
                                // steady slant.
                                if (p.velocityY < 0)
                                {
                                    p.velocityY--;
                                    if (MathUtil.absOf(p.velocityY) > 2)
                                    {
                                        p.velocityY = -2;
                                        p.active = false;
                                    }
                                }
                                else if (p.velocityY > 0)
                                {
                                    p.velocityY++;
                                    if (MathUtil.absOf(p.velocityY) > 2)
                                    {
                                        p.velocityY = 2;
                                        p.active = false;
                                    }
                                }
                            }
                            p.posY += p.velocityY;
                        }
                        // A wave that reaches its end x shows an impact and is removed. i is
                        // stepped back so the next wave is not skipped.
                        if (p.posX == p.targetX)
                        {
                            p.velocityY = 0;
                            GameScreen.addBzEffect(2, p.posX, p.posY, 0, 0);
                            particles.remove(p);
                            i--;
                        }
                    }
                }
                if (particles.size() == 0 || age >= duration)
                    reset();
                break;
            case 20:
            case 68:
            case 69:
                if (age > moveDelay)
                {
                    // After the delay, a SkillEffect of type 4 is spawned if effects are enabled,
                    // and this effect ends.
                    if (GameSettings.effectsEnabled)
                        GameScreen.spawnFor(new SkillEffect(4, source, target, (short) 50, targetObjects, -1, -1),
                                GameScreen.playerList);
                    reset();
                }
                break;
            case 21:
            case 70:
            case 72:
                // The rise speeds up by 2 px per tick: 7, then 9, then 11, and posY is clamped to
                // targetY.
                speed += 2;
                if (posY > targetY)
                {
                    posY -= speed;
                    if (posY < targetY)
                        posY = targetY;
                }
                // Targets are hit on every tick while the spike is at full height.
                if (posY == targetY)
                    hitAll((short) 2);
                if (age == moveDelay)
                {
                    GameScreen.addBzEffect(53, posX + 10, baseY, 0, facing);
                    GameScreen.addBzEffect(53, posX - 10, baseY, 0, facing);
                    GameScreen.addBzEffect(65, posX, baseY, 0, facing);
                }
                if (age == duration - 5)
                    GameScreen.addBzEffect(65, posX, posY, 0, facing);
                // For the last 5 ticks the spike shakes 2 px left and right.
                if (age > duration - 5)
                    posX += age % 2 == 0 ? 2 : -2;
                if (age > duration)
                {
                    reset();
                    GameScreen.addBzEffect(30, posX, posY, 0, facing);
                }
                break;
            case 22:
            case 97:
                if (age > duration)
                    reset();
                break;
            case 23:
                if (age >= moveDelay)
                {
                    // After the delay, a drop leaves the caster on every fourth tick, at angle 127
                    // and speed 7, in thousandths of a pixel.
                    if (age % 4 == 0 && age >= spriteA.frameCount && age <= duration)
                    {
                        Actor caster = source;
                        Particle p = new Particle();
                        p.posX = caster.posX * 1000;
                        p.posY = caster.posY * 1000;
                        p.speed = 7;
                        p.velocityX = MathUtil.sinOf(127) * p.speed;
                        p.velocityY = MathUtil.cosOf(127) * p.speed;
                        p.angle = 127;
                        particles.add(p);
                    }
                    if (particles.size() != 0)
                    {
                        for (int i = 0; i < particles.size(); i++)
                        {
                            Particle p = (Particle) particles.get(i);
                            p.advance();
                            // Each drop slows by 1 per tick, and its y velocity is recomputed from
                            // that speed, so its path bends.
                            p.speed--;
                            p.velocityY = MathUtil.cosOf(p.angle) * p.speed;
                            // A drop that reaches solid ground shows a splash and is removed. When
                            // none are left, finished is set without a reset.
                            if (Game.currentMap.isSolid(p.posX / 1000, p.posY / 1000))
                            {
                                GameScreen.addBzEffect(105, p.posX / 1000, p.posY / 1000, 0, facingOpposite);
                                particles.removeAt(i);
                                i--;
                            }
                        }
                        if (particles.size() == 0)
                            finished = true;
                    }
                }
                break;
            case 24:
            case 25:
            case 26:
            case 27:
                // The same homing flight as type 3 but without the trail effect.
                if (age < duration)
                {
                    followPath(moveDelay);
                    frame = tableAngle(aimAngle);
                }
                if (particles.size() == 0 && age > duration)
                {
                    GameScreen.addBzEffect(150, target.posX, posY, 0, facing);
                    reset();
                }
                break;
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 36:
            case 37:
            case 38:
            case 39:
            case 44:
            case 45:
            case 48:
            case 49:
            case 94:
            case 113:
            case 114:
            case 117:
                if (age >= duration)
                    reset();
                break;
            case 33:
                // The two side parts age with the effect. The last one reaching its lifetime ends
                // the effect.
                if (age >= 1)
                {
                    for (int i = 0; i < particles.size(); i++)
                    {
                        Particle p = (Particle) particles.get(i);
                        p.advance();
                        if (p.age == p.lifetime && i == particles.size() - 1)
                            reset();
                    }
                }
                break;
            case 34:
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    p.advance();
                    // The ring is rebuilt around the current arc point on each tick. Each part
                    // takes its ring slot, and the arc index moves down by one.
                    initRing(10, arcXs[p.pathIndex], arcYs[p.pathIndex], 5, 0);
                    p.posX = ringXs[p.subIndex];
                    p.posY = ringYs[p.subIndex];
                    p.pathIndex--;
                    // Going past index 0 ends the effect with an impact at the target.
                    if (p.pathIndex < 0)
                    {
                        p.pathIndex = 0;
                        reset();
                        GameScreen.addBzEffect(150, target.posX, target.posY, 0, target.side);
                    }
                    // The ring slot turns backwards and wraps to the last slot.
                    p.subIndex--;
                    if (p.subIndex < 0)
                        p.subIndex = ringXs.length - 1;
                }
                break;
            case 35:
                tickMove();
                break;
            case 40:
            case 41:
            case 42:
            case 43:
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    // A spark's velocity is recomputed from the shrinking speed once its age
                    // reaches moveDelay - 2.
                    if (p.age >= moveDelay - 2 && speed != 0)
                    {
                        p.velocityX = MathUtil.cosOf(p.angle) * speed;
                        p.velocityY = -(MathUtil.sinOf(p.angle) * speed);
                    }
                    // While speed is above 0 the sparks move and counter keeps the last moving
                    // tick. After that each spark plays its frames at half speed from that tick
                    // and ends the effect after the last frame.
                    if (speed != 0)
                    {
                        p.advance();
                        counter = age;
                    }
                    else if (speed == 0)
                    {
                        p.frame = (age - counter) / 2;
                        p.velocityX = 0;
                        p.velocityY = 0;
                        if (p.frame >= spriteA.frameCount)
                            reset();
                    }
                }
                // speed falls by 1 per tick and never below 0, so the sparks slow from 5 to a
                // stop.
                speed--;
                if (speed < 0)
                    speed = 0;
                break;
            case 46:
            case 47:
                // The frame loops with age at the rate set by frameDivisor.
                frame = age / frameDivisor % spriteA.frameCount;
                if (age < moveDelay)
                {
                    // Before moveDelay the shot drifts by its spawn offset on each tick. After
                    // that it follows its homing path until the duration.
                    posX += offsetX3;
                    posY += offsetY3;
                }
                else if (age < duration)
                {
                    followPath(moveDelay);
                }
                if (particles.size() == 0 && age > duration)
                {
                    // counter holds the impact effect id chosen in the constructor.
                    GameScreen.addBzEffect(counter, target.posX, posY, 0, facing);
                    reset();
                }
                break;
            case 50:
            case 118:
            case 136:
            case 137:
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    p.advance();
                    // Like type 34 with a smaller ring, but the arc index and the ring slot each
                    // move only on even ages, so the part travels at half the speed.
                    initRing(20, arcXs[p.pathIndex], arcYs[p.pathIndex], 5, 0);
                    p.posX = ringXs[p.subIndex];
                    p.posY = ringYs[p.subIndex];
                    if (p.age % 2 == 0)
                        p.pathIndex--;
                    if (p.pathIndex < 0)
                    {
                        p.pathIndex = 0;
                        reset();
                        GameScreen.addBzEffect(counter, target.posX, target.posY, 0, target.side);
                    }
                    if (p.age % 2 == 0)
                        p.subIndex--;
                    if (p.subIndex < 0)
                        p.subIndex = ringXs.length - 1;
                }
                break;
            case 51:
                if (age > moveDelay)
                {
                    for (int i = 0; i < particles.size(); i++)
                    {
                        Particle p = (Particle) particles.get(i);
                        // Each rock speeds up by 1 per tick, up to speed 15, and moves to its
                        // landing point.
                        p.velocityY++;
                        if (p.velocityY > speed)
                            p.velocityY = speed;
                        p.moveTo(p.targetX, p.targetY);
                        if (UnitInfo.isRanged(target.unitCode) && p.posY > target.posY)
                            target.posY = p.posY;
                        if (p.posX == p.targetX && p.posY == p.targetY)
                        {
                            // visible marks a rock that has not landed yet. The landing effects
                            // and screen shake run once per rock, and counter counts the landings.
                            if (p.visible)
                            {
                                Game.currentMap.shakeTime = 20;
                                GameScreen.addBzEffect(117, p.posX - 3, p.posY, 0, 0);
                                GameScreen.addBzEffect(117, p.posX + 3, p.posY, 0, 0);
                                GameScreen.addBzEffect(116, p.posX, p.posY, 0, 0);
                                p.visible = false;
                                counter++;
                            }
                            // The effect ends when every rock has landed.
                            if (counter == particles.size())
                                reset();
                        }
                    }
                }
                break;
            case 66:
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    p.age++;
                    if (p.active)
                    {
                        if (p.age > p.startDelay)
                        {
                            // The outward speed shrinks by 1 every other frame. Steering stops
                            // when it reaches 0.
                            if (Game.frameCounter % 2 == 0)
                            {
                                if (p.velocityX < 0)
                                    p.velocityX++;
                                else
                                    p.velocityX--;
                            }
                            if (p.velocityX == 0)
                                p.steering = false;
                            steerParticle(p.targetX, -1, -1, p);
                        }
                        // Outward flight done: turn and home in on the target
                        if (!p.steering || p.posX == p.targetX)
                        {
                            p.active = false;
                            p.lifetime = 150;
                            p.homingSpeed = 50;
                            setParticleAngle(false, i, p);
                            p.frame = tableAngle(p.aimAngle);
                        }
                    }
                    else
                    {
                        if (p.age < p.lifetime)
                        {
                            updateHomingParticle(0, target, p);
                            p.frame = tableAngle(p.aimAngle);
                        }
                        // An expired missile is removed and hits the effect's target once.
                        if (p.age > p.lifetime)
                        {
                            particles.remove(p);
                            i--;
                            GameScreen.addBzEffect(2, target.posX, p.posY, 0, facing);
                            target.setAction(3);
                            applyTo(MapEntity.findByIdAndType(targetObjects, target.serverId, target.kind));
                        }
                        // hitsApplied is set before the reset, so reset() does not hit each entry
                        // again.
                        if (particles.size() == 0)
                        {
                            GameScreen.addBzEffect(2, target.posX, p.posY, 0, facing);
                            hitsApplied = true;
                            reset();
                        }
                    }
                    addBzEffectParticles(15, p.posX, p.posY, 4, 1, facing);
                }
                // A hard limit of 200 ticks ends the effect even if missiles are left. hitsApplied
                // is set here too.
                if (age >= duration)
                {
                    hitsApplied = true;
                    reset();
                }
                break;
            case 87:
            case 88:
            case 93:
                if (age > duration)
                {
                    // After the short duration, every target that still resolves gets an impact.
                    for (int i = 0; i < targetObjects.size(); i++)
                    {
                        Actor actor = MapEntity.getEntity(targetObjects, i);
                        if (actor != null)
                            GameScreen.addBzEffect(0, actor.posX, actor.posY + actor.bottomOffset - actor.height / 2,
                                    0, facing);
                    }
                    reset();
                }
                break;
            case 95:
            {
                // The single part made in the constructor holds the target point.
                Particle p = (Particle) particles.get(0);
                if (age > duration)
                {
                    GameScreen.addBzEffect(108, p.posX, p.posY, 0, facing);
                    reset();
                }
                // During the last 10 ticks the background pause is toggled on every third tick.
                if (age > duration - 10 && age % 3 == 0)
                    BackgroundScene.togglePause();
                if (age % 10 == 0)
                    GameScreen.addBzEffect(107, p.posX, p.posY, 0, facing);
                break;
            }
            case 96:
                // An empty spark list ends the effect at once.
                if (particles.size() == 0)
                    reset();
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    p.advance();
                    // Each spark slows by 1 per tick down to 0. Its velocity is recomputed only
                    // every fourth tick of its age.
                    if (p.speed > 0)
                        p.speed--;
                    if (p.age % 4 == 0)
                    {
                        p.velocityX = MathUtil.sinOf(p.angle) * p.speed;
                        p.velocityY = MathUtil.cosOf(p.angle) * p.speed;
                    }
                    // Expired sparks are removed, and visibleCount drops by one with them, so the
                    // number shown stays the same.
                    if (p.age > p.lifetime)
                    {
                        particles.removeAt(i);
                        i--;
                        visibleCount--;
                    }
                    // Reveal one more particle every fifth tick
                    if (i >= visibleCount)
                    {
                        if (spawnTimer == 4)
                        {
                            spawnTimer = 0;
                            visibleCount++;
                            break;
                        }
                        spawnTimer++;
                        break;
                    }
                }
                break;
            case 100:
                // Each tick adds gravity to stepY before moving. bufX is in thousandths and bufY
                // in pixels, following the arc built in the constructor.
                stepY += gravity;
                bufX += stepX;
                bufY += stepY;
                // On the last step the arc is snapped exactly onto the target and shows its
                // landing effect.
                if (age == duration)
                {
                    bufX = targetX * 1000;
                    bufY = targetY;
                    GameScreen.addBzEffect(29, targetX, targetY + 10, 0, facing);
                }
                // One trail part is dropped at the current arc point per tick. It uses spriteB
                // about a third of the time and spriteC otherwise.
                if (age < duration)
                {
                    for (int i = 0; i < 1; i++)
                    {
                        Particle p = new Particle();
                        p.posX = bufX / 1000;
                        p.posY = bufY;
                        if (MathUtil.randomUpTo(3) == 0)
                            p.sprite = spriteB;
                        else
                            p.sprite = spriteC;
                        particles.add(p);
                    }
                }
                else if (particles.size() == 0)
                {
                    reset();
                }
                // Trail parts last 8 ticks. The effect ends once the arc is done and the trail is
                // empty.
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    p.age++;
                    if (p.age >= 8)
                    {
                        particles.remove(p);
                        i--;
                    }
                }
                break;
            case 101:
            case 102:
            case 103:
            case 104:
                if (age < duration)
                {
                    followPath(moveDelay);
                    frame = 0;
                }
                if (particles.size() == 0 && age > duration)
                {
                    GameScreen.addBzEffect(150, target.posX, posY, 0, facing);
                    reset();
                }
                break;
            case 105:
            case 106:
                if (age >= duration)
                    reset();
                break;
            case 107:
            case 108:
            case 109:
            case 110:
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    // Each spark moves only after its start delay. Expired sparks are removed, and
                    // the last one ends the effect.
                    if (p != null && age > p.startDelay)
                    {
                        p.advance();
                        if (p.age > p.lifetime)
                        {
                            particles.remove(p);
                            if (particles.size() == 0)
                                reset();
                        }
                    }
                }
                break;
            case 111:
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    if (p != null && age > p.delay)
                    {
                        p.advance();
                        // Every part except the last applies one hit to the target on expiry. The
                        // last one only shows the impact and ends the effect.
                        if (p.age > p.lifetime)
                        {
                            particles.remove(p);
                            if (particles.size() == 0)
                            {
                                reset();
                                GameScreen.addBzEffect(150, target.posX, target.posY + target.bottomOffset, 0,
                                        target.side);
                            }
                            else
                            {
                                applyTo(MapEntity.findByIdAndType(targetObjects, target.serverId, target.kind));
                                applyHits();
                                GameScreen.addBzEffect(150, target.posX, target.posY + target.bottomOffset, 0,
                                        target.side);
                            }
                        }
                    }
                }
                break;
            case 112:
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    if (p != null && age > p.delay)
                    {
                        // The first segment sets the stop: it halts past the right map edge plus
                        // 20, or when moving left fast and past x 0. hitPending then freezes every
                        // segment.
                        if (i == 0)
                        {
                            if (p.velocityX > 0)
                            {
                                if (p.posX + spriteA.width > Game.currentMap.width + 20)
                                {
                                    p.velocityX = 0;
                                    hitPending = true;
                                }
                            }
                            else if (p.velocityX < -10 && p.posX < 0)
                            {
                                hitPending = true;
                            }
                        }
                        if (hitPending)
                            p.velocityX = 0;
                        p.advance();
                        // The first segment to pass its lifetime of 16 ends the effect.
                        if (p.age > p.lifetime)
                        {
                            reset();
                        }
                        else if (i == 0 && p.age % 4 == 3)
                        {
                            applyTo(MapEntity.findByIdAndType(targetObjects, target.serverId, target.kind));
                            applyHits();
                            GameScreen.addBzEffect(0, target.posX, target.posY + target.bottomOffset, 0, target.side);
                        }
                    }
                }
                break;
            case 115:
                moveAlong(targetX, targetY, moveDelay, hitEffect);
                break;
            case 116:
                if (age < moveDelay)
                {
                    posX += offsetX3;
                    posY += offsetY3;
                    // During the delay the frame steps 0, 1, 2 as age passes frameDivisor and 2 *
                    // frameDivisor. With a divisor of 4, ages 0 to 4 give 0, 5 to 8 give 1, and
                    // later ages give 2.
                    if (age > frameDivisor << 1)
                        frame = 2;
                    else if (age > frameDivisor)
                        frame = 1;
                    else
                        frame = 0;
                }
                else if (age < duration)
                {
                    followPath(moveDelay);
                    frame = 3;
                }
                if (particles.size() == 0 && age > duration)
                    reset();
                break;
            case 119:
                updateFollow();
                break;
            case 120:
                tickBubbles();
                break;
            case 121:
                tickDrops();
                break;
            case 122:
                tickChain();
                break;
            case 123:
                tickLine();
                break;
            case 124:
                tickFire();
                break;
            case 125:
                tickRingFx();
                break;
            case 126:
                // Until moveDelay - 2 a charging effect appears on every third frame. After that
                // the shot animates and homes like type 46.
                if (age < moveDelay - 2)
                {
                    if (Game.frameCounter % 3 == 0)
                        GameScreen.addBzEffect(122, posX, posY, 1, 0);
                }
                else
                {
                    frame = age / frameDivisor % spriteA.frameCount;
                    if (age < duration)
                        followPath(moveDelay);
                    if (particles.size() == 0 && age > duration)
                    {
                        GameScreen.addBzEffect(counter, target.posX, posY, 0, facing);
                        reset();
                    }
                }
                break;
            case 127:
                tickOrbit();
                break;
            case 128:
                tickSpiral();
                break;
            case 129:
                tickSpread();
                break;
            case 130:
                if (age > duration)
                    reset();
                break;
            case 131:
                if (age > duration)
                    reset();
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    if (p != null)
                    {
                        // The two outer parts bob up 1 px on alternate ticks. The middle part
                        // rises 2 and 1 px in turn, and the others keep their starting velocity.
                        if (i == 0 || i == 4)
                        {
                            if (p.age % 2 == 0)
                                p.velocityY = -1;
                            else
                                p.velocityY = 0;
                        }
                        if (i == 2)
                        {
                            if (p.age % 2 == 0)
                                p.velocityY = -2;
                            else
                                p.velocityY = -1;
                        }
                        p.advance();
                    }
                }
                break;
            case 132:
                if (age > duration)
                    reset();
                break;
            case 133:
                tickWave();
                break;
            case 134:
                // When the short duration ends, the effect finishes and shows one effect at the
                // target's middle.
                if (age > duration)
                {
                    reset();
                    GameScreen.addBzEffect(86, target.posX, target.posY + target.bottomOffset - target.height / 2, 0,
                            facing);
                }
                break;
            case 135:
                tickSpike();
                break;
            case 138:
                if (age > duration)
                    reset();
                break;
            case 139:
                tickRain();
                break;
            case 140:
                if (age > duration)
                    reset();
                break;
            case 1001:
                if (age >= moveDelay)
                {
                    moveAlong(targetX, targetY, -1, -1);
                    MapEntity entry = MapEntity.findByIdAndType(targetObjects, target.serverId, target.kind);
                    // Like types 18, 64 and 65, except that contact ends the effect when a caster
                    // exists.
                    if (!entry.visited && MathUtil.rectsOverlap(posX, posY, 20, 20, target.posX, target.posY,
                            target.width, target.height))
                    {
                        if (source != null)
                        {
                            GameScreen.addBzEffect(79, source.posX, source.posY + source.bottomOffset, 0, 0);
                            source.visible = true;
                            if (source.pendingHide != null)
                                source.pendingHide.setActive(true);
                            reset();
                        }
                        target.setAction(3);
                        if (entry != null)
                            applyTo(entry);
                    }
                }
                if (posX == targetX && posY == targetY)
                {
                    if (source != null)
                    {
                        source.visible = true;
                        if (source.isBoss)
                            GameScreen.mainChar.setStance((byte) 0);
                    }
                    GameScreen.addBzEffect(56, posX, posY, 0, 0);
                    reset();
                }
                break;
            case 1002:
                if (age > duration)
                    reset();
                break;
            case 1003:
                if (age >= duration)
                {
                    // The same effect marks the first tick and the end of the duration.
                    GameScreen.addBzEffect(31, posX, posY, 0, facing);
                    reset();
                }
                if (age == 1)
                    GameScreen.addBzEffect(31, posX, posY, 0, facing);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the current tick of the effect with the sprites and particles that the constructor and
     * advance() set up. Nothing is drawn before the first advance() or after the effect has
     * finished. Without a target only the fallback projectiles and the area types are drawn.
     */
    public final void drawBase(Graphics g)
    {
        if (finished || age == -1)
        {
            return;
        }
        if (target == null)
        {
            switch (skillType)
            {
                case 1:
                case 7:
                case 8:
                case 10:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                case 60:
                case 61:
                    // A falling projectile is drawn with the frame advance() picked from frame or
                    // altFrame.
                    drawFrame(g, spriteA, frame, posX, posY, 3, false);
                    break;
                case 35:
                // Types 35 and 124 draw nothing themselves. Their visuals are the separate effects
                // they add.
                case 124:
                    break;
                case 119:
                    renderAttached(g);
                    break;
                case 120:
                    renderBubbles(g);
                    break;
                case 121:
                    renderDrops(g);
                    break;
                case 122:
                    renderChain(g);
                    break;
                case 123:
                    renderLine(g);
                    break;
                case 125:
                    renderRingFx(g);
                    break;
                case 127:
                    renderOrbit(g);
                    break;
                case 128:
                    renderSpiral(g);
                    break;
                case 129:
                    renderSpread(g);
                    break;
                case 133:
                    renderWave(g);
                    break;
                case 135:
                    renderSpike(g);
                    break;
                case 139:
                    renderRain(g);
                    break;
                default:
                    break;
            }
            return;
        }
        switch (skillType)
        {
            // These direct-hit types show only the impact effect added in the constructor.
            case 0:
            case 2:
            case 62:
            case 63:
            case 83:
            case 84:
                break;
            case 1:
            case 3:
            case 7:
            case 8:
            case 10:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 60:
            case 61:
            case 73:
            case 74:
                drawFrame(g, spriteA, frame, posX, posY, 3, false);
                break;
            case 4:
                if (age >= moveDelay)
                {
                    // The main body is drawn until it has returned (hitPending) and only if the
                    // caster had a body sprite.
                    if (!hitPending && bodySpriteId != -1)
                    {
                        SpriteDrawer.draw(g, bodySpriteId, posX + bodyOffsetX, posY + bodyOffsetY, facing, 0);
                        spriteB.drawFlipped(frame, posX + weaponOffsetX, posY + weaponOffsetY, weaponFlip, g);
                    }
                    // In phase 1 each copy is drawn with its own body frame, offset and weapon
                    // flip.
                    if (phase == 1)
                    {
                        for (int i = 0; i < particles.size(); i++)
                        {
                            Particle p = (Particle) particles.get(i);
                            if (bodySpriteId != -1)
                            {
                                SpriteDrawer.draw(g, bodySpriteId, p.posX + p.drawOffsetX, p.posY + p.drawOffsetY,
                                        p.bodyFrame, 0);
                                spriteB.drawFlipped(p.frame, p.posX + weaponOffsetX, p.posY + weaponOffsetY,
                                        p.subIndex, g);
                            }
                        }
                    }
                }
                break;
            case 5:
                // For the first 4 ticks nothing is drawn. After that the trail points cycle their
                // frames at half speed behind the projectile.
                if (age >= 4)
                {
                    if (spriteB != null)
                    {
                        for (int i = 0; i < trailPoints.size(); i++)
                        {
                            Particle p = (Particle) trailPoints.get(i);
                            spriteB.drawFrame(p.age / 2 % spriteB.frameCount, p.posX, p.posY, 0, 3, g);
                        }
                    }
                    drawFrame(g, spriteA, frame, posX, posY, 3, false);
                }
                break;
            case 6:
                drawPath(g, -2560, -1);
                break;
            case 11:
            case 85:
            case 86:
                if (spriteA != null)
                {
                    for (int i = 0; i < particles.size(); i++)
                    {
                        Particle p = (Particle) particles.get(i);
                        if (i > 0)
                        {
                            Particle prev = (Particle) particles.get(i - 1);
                            // A wave is drawn only after the wave before it has started and while
                            // the wave itself is within its lifetime, the same rule advance()
                            // uses.
                            if (prev.age > 2 && p.age < p.lifetime)
                                spriteA.drawFrame(p.age / 2 % spriteA.frameCount, p.posX, p.posY, facing, 3, g);
                        }
                        else if (p.age < p.lifetime)
                        {
                            spriteA.drawFrame(p.age / 2 % spriteA.frameCount, p.posX, p.posY, facing, 3, g);
                        }
                    }
                }
                break;
            case 13:
            case 91:
            case 92:
                // The rock blinks during its delay and shows frame 0 for 40 ticks after landing.
                // After that it blinks again until it ends.
                if (age < moveDelay - 2)
                {
                    if (Game.frameCounter % 2 == 0)
                        spriteA.drawFrameFromStart(1, posX, posY, 0, 33, g);
                    break;
                }
                if (age - counter < 40)
                {
                    spriteA.drawFrameFromStart(0, posX, posY, 0, 33, g);
                    break;
                }
                if (Game.frameCounter % 2 == 0)
                    spriteA.drawFrameFromStart(1, posX, posY, 0, 33, g);
                break;
            case 14:
            case 75:
            case 76:
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    // A part without a sprite stops the drawing for the rest of the list.
                    if (p.sprite == null)
                        break;
                    if (p.age < p.lifetime)
                    {
                        // The sprite's frames form three direction groups. With 6 frames,
                        // perDirection is 2 and frameStep picks the group for the aim frame.
                        // Sprites with more than 3 frames alternate an offset of 0 or 3 on each
                        // tick.
                        int perDirection = p.sprite.frameCount / 3;
                        int frameOffset;
                        if (p.sprite.frameCount > 3)
                            frameOffset = p.age % 2 == 0 ? 0 : 3;
                        else
                            frameOffset = p.age % perDirection;
                        // Three copies form a small cluster: (x - 5, y + 3), (x, y) and (x - 5, y
                        // - 3). frameMask gives the transform for the aim frame.
                        for (int k = 0; k < 3; k++)
                        {
                            p.sprite.drawFrame(perDirection * frameStep[p.frame] + frameOffset,
                                    p.posX + (k % 2 == 0 ? -5 : 0),
                                    p.posY + (k % 2 == 0 ? k == 0 ? 3 : -3 : 0), frameMask[p.frame], 3, g);
                        }
                    }
                }
                break;
            case 15:
            case 77:
            case 78:
            {
                int color = -2560;
                if (skillType == 77)
                    color = -296096;
                // After the delay a strike sprite is drawn at the effect, and the path built in
                // advance() is drawn in a colour chosen by type.
                if (age >= moveDelay)
                {
                    if (spriteA != null)
                        spriteA.drawFrame(age / 2 % spriteA.frameCount, posX, posY, 5, 3, g);
                    drawPath(g, color, -1);
                }
                break;
            }
            case 17:
            case 81:
            case 82:
                // The column is drawn at the target's feet once the delay has passed.
                if (age >= moveDelay)
                    drawRepeated(g, spriteA, target.posX, target.posY + target.bottomOffset, spriteB);
                break;
            case 18:
            case 64:
            case 65:
                drawFrame(g, spriteA, frame, posX, posY, 3, false);
                break;
            case 19:
            case 67:
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    // A wave is drawn only after its start delay. Its delay field holds the frame.
                    if (p.visible && p.age >= p.startDelay)
                        spriteA.drawFrame(p.delay, p.posX, p.posY, p.flip, 3, g);
                }
                break;
            case 21:
            case 70:
            case 72:
                // Clip to the ground line so the effect rises out of it
                g.setClip(MainScreen.camera.cameraX, MainScreen.camera.cameraY, GameCanvas.screenWidth,
                        baseY - MainScreen.camera.cameraY);
                // The spike blinks for its first 5 ticks and during its last 5 ticks, and shows
                // frame 0 in between.
                if (age >= duration - 5)
                    spriteA.drawFrameFromStart(Game.frameCounter % 2 == 0 ? 1 : 0, posX, posY, 0, 33, g);
                else if (age > 5)
                    spriteA.drawFrameFromStart(0, posX, posY, 0, 33, g);
                else if (Game.frameCounter % 2 == 0)
                    spriteA.drawFrameFromStart(1, posX, posY, 0, 33, g);
                // This drawing state is set again right after the clip, before other effects draw.
                Game.resetCameraWithShift(g);
                break;
            case 23:
            {
                // The caster's animation plays under the caster until the duration. The drops are
                // then drawn from their thousandths positions.
                if (spriteA != null && age <= duration)
                    spriteA.drawFrame(age % spriteA.frameCount, source.posX, source.posY + source.bottomOffset,
                            facing, 33, g);
                FrameSprite drop = spriteB;
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    drop.drawFrame(p.age % drop.frameCount, p.posX / 1000, p.posY / 1000, 0, 33, g);
                }
                break;
            }
            case 24:
            case 25:
            case 26:
            case 27:
            case 101:
            case 102:
            case 103:
            case 104:
                drawFrame(g, spriteA, frame, posX, posY, 3, false);
                break;
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 36:
            case 37:
            case 38:
            case 39:
            case 44:
            case 45:
            case 48:
            case 49:
            case 94:
            case 113:
            case 114:
            case 117:
                // One pass of the animation at the rate set by frameDivisor, mirrored by
                // facingOpposite.
                if (spriteA != null)
                    spriteA.drawFrame(age / frameDivisor % spriteA.frameCount, posX, posY, facingOpposite, 33, g);
                break;
            case 33:
                if (spriteA != null)
                {
                    // The centre sprite and each living side part share the same frame formula.
                    spriteA.drawFrame(age / frameDivisor % spriteA.frameCount, posX, posY, facingOpposite, 33, g);
                    for (int i = 0; i < particles.size(); i++)
                    {
                        Particle p = (Particle) particles.get(i);
                        if (p.age < p.lifetime)
                            spriteA.drawFrame(p.age / frameDivisor % spriteA.frameCount, p.posX, p.posY,
                                    facingOpposite, 33, g);
                    }
                }
                break;
            case 34:
            case 50:
            case 118:
            case 136:
            case 137:
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    if (p.age < p.lifetime)
                        spriteA.drawFrame(p.age / 2 % spriteA.frameCount, p.posX, p.posY, facing, 33, g);
                }
                break;
            case 35:
                break;
            case 40:
            case 41:
            case 42:
            case 43:
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    if (spriteA != null)
                    {
                        // The sparks show frame 0 while they move. Once speed reaches 0 they show
                        // the frame advance() set.
                        if (speed > 0)
                            spriteA.drawFrame(0, p.posX / 1000, p.posY / 1000, 0, 3, g);
                        else
                            spriteA.drawFrame(p.frame, p.posX / 1000, p.posY / 1000, 0, 3, g);
                    }
                }
                break;
            case 46:
            case 47:
            case 115:
            case 116:
                drawFrame(g, spriteA, frame, posX, posY, 3, false);
                break;
            case 51:
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    // Rocks blink every other frame until moveDelay - 2. After that they are drawn
                    // on every frame until they land.
                    if (p.visible && (age >= moveDelay - 2 || Game.frameCounter % 2 == 0))
                        spriteA.drawFrameFromStart(0, p.posX, p.posY, 0, 33, g);
                }
                break;
            case 66:
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    if (p.visible && p.age > p.startDelay)
                        drawFrame(g, spriteA, p.frame, p.posX, p.posY, 3, false);
                }
                break;
            case 95:
                break;
            case 96:
            {
                FrameSprite sprite = spriteA;
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    // The frame grows with the spark's age every 6 ticks. The loop stops after the
                    // first spark at or past visibleCount, so only the revealed sparks are drawn.
                    sprite.drawFrame(p.age / 6, p.posX / 1000, p.posY / 1000, 0, 33, g);
                    if (i >= visibleCount)
                        break;
                }
                break;
            }
            case 97:
                if (spriteA != null)
                    spriteA.drawFrame(age / 2, posX, posY, facingOpposite, 33, g);
                break;
            case 100:
                // The arc head is drawn until the duration. Each trail part shows its frame from
                // age / 2.
                if (age <= duration)
                    spriteA.drawFrameFromStart(1, bufX / 1000, bufY, facing, 3, g);
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    p.sprite.drawFrameFromStart(p.age / 2, p.posX, p.posY, facing, 3, g);
                }
                break;
            case 105:
            case 106:
                if (age <= duration)
                {
                    // Two copies side by side, the second mirrored and shifted right by one sprite
                    // width.
                    spriteA.drawFrame(age / frameDivisor % spriteA.frameCount, posX, posY, 0, 33, g);
                    spriteA.drawFrame(age / frameDivisor % spriteA.frameCount, posX + spriteA.width, posY, 2, 33, g);
                }
                break;
            case 107:
            case 108:
            case 109:
            case 110:
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    if (p != null && age > p.startDelay && p.age < p.lifetime)
                        spriteA.drawFrame(p.age / frameDivisor % spriteA.frameCount, p.posX, p.posY, 0, 33, g);
                }
                break;
            case 111:
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    if (p != null && age > p.delay && p.age < p.lifetime)
                        p.sprite.drawFrame(p.age / frameDivisor % p.sprite.frameCount, p.posX, p.posY, p.flip, 33, g);
                }
                break;
            case 112:
            {
                // For the first 6 ticks only the launch sprite animates.
                if (age < 6)
                {
                    spriteB.drawFrame(age / frameDivisor % spriteB.frameCount, posX, posY, facing, 33, g);
                    break;
                }
                // After the launch the launcher alternates frames 1 and 2 in 3-tick halves. The
                // head is drawn 17 px ahead in the facing direction.
                spriteB.drawFrame(age % 6 > 2 ? 2 : 1, posX, posY, facing, 33, g);
                int headX = facing == 2 ? posX + 17 : posX - 17;
                spriteA.drawFrame(age / frameDivisor % spriteA.frameCount, headX, posY, facing, 33, g);
                // The segments are clipped to a 50 px band between posX and the map edge being
                // faced. bufX is the width from the constructor.
                if (facing == 2)
                    g.setClip(posX, posY - 30, bufX, 50);
                else
                    g.setClip(0, posY - 30, bufX, 50);
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    if (p != null && age > p.delay && p.age < p.lifetime)
                        p.sprite.drawFrame(age / frameDivisor % p.sprite.frameCount, p.posX, p.posY, facing, 33, g);
                }
                break;
            }
            case 119:
                renderAttached(g);
                break;
            case 120:
                renderBubbles(g);
                break;
            case 121:
                renderDrops(g);
                break;
            case 122:
                renderChain(g);
                break;
            case 123:
                renderLine(g);
                break;
            case 124:
                break;
            case 125:
                renderRingFx(g);
                break;
            case 126:
                if (age < moveDelay - 2)
                {
                    // While charging, the charge sprite animates in place. After that the shot is
                    // drawn like the other homing shots.
                    spriteB.drawFrame(age / frameDivisor % spriteB.frameCount, posX, posY, facing, 3, g);
                    break;
                }
                drawFrame(g, spriteA, frame, posX, posY, 3, false);
                break;
            case 127:
                renderOrbit(g);
                break;
            case 128:
                renderSpiral(g);
                break;
            case 129:
                renderSpread(g);
                break;
            case 131:
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle p = (Particle) particles.get(i);
                    if (p != null)
                        p.sprite.drawFrameFromStart(p.frame, p.posX, p.posY, p.flip, 0, g);
                }
                break;
            case 133:
                renderWave(g);
                break;
            case 134:
                if (spriteA != null)
                    spriteA.drawFrame(age / frameDivisor % spriteA.frameCount, posX, posY, direction2, 33, g);
                break;
            case 135:
                renderSpike(g);
                break;
            case 139:
                renderRain(g);
                break;
            case 1001:
                // Type 1001 is drawn only on even frames, so it flickers.
                if (Game.frameCounter % 2 == 0)
                    drawFrame(g, spriteA, frame, posX, posY, 3, false);
                break;
            default:
                break;
        }
    }

    /**
     * Ends the effect, or restarts it when finished2 is set. On the real end it clears the
     * particle and trail lists. For targeted effects it hits every list entry (multi-target types)
     * or only the target's entry, unless hitsApplied is set, and then runs applyHits. It then sets
     * finished, puts age back to -1, marks the buffs of type 78 and shows a hidden caster of types
     * 18, 64 and 65 again.
     */
    public final void reset()
    {
        // The first reset of a looping effect only restarts its clock and clears the flag, so the
        // next reset ends it. updateFollow and tickOrbit depend on this to start their endings.
        if (finished2)
        {
            age = 0;
            finished2 = false;
            return;
        }
        if (particles.size() > 0)
            particles.clear();
        if (trailPoints.size() > 0)
            trailPoints.clear();
        // No-target effects skip the whole hit pass.
        if (!noTarget)
        {
            if (!hitsApplied)
            {
                ObjectList list = targetObjects;
                if (list != null && list.size() != 0)
                {
                    // Multi-target types hit every entry. Other types hit only the entry that
                    // matches the target's server id and kind.
                    if (isMulti(skillType))
                    {
                        for (int i = 0; i < list.size(); i++)
                            applyHit((MapEntity) list.get(i));
                    }
                    else if (target != null)
                    {
                        applyHit(MapEntity.findByIdAndType(list, target.serverId, target.kind));
                    }
                    if (hitsApplied)
                        hitsApplied = false;
                }
            }
            applyHits();
        }
        // finished and age -1 together stop both advance-driven drawing and the checks in
        // drawBase.
        finished = true;
        age = -1;
        int buffKind = -1;
        switch (skillType)
        {
            // Only type 78 marks a buff: every buff of kind 404 on each target gets active2 set.
            case 78:
                buffKind = 404;
                break;
            default:
                break;
        }
        if (buffKind != -1)
        {
            // Mark the matching buff of every target
            for (int i = 0; i < targetObjects.size(); i++)
            {
                Actor actor = MapEntity.getEntity(targetObjects, i);
                for (int k = 0; actor != null && k < actor.buffs.size(); k++)
                {
                    SkillEffect buff = (SkillEffect) actor.buffs.get(k);
                    if (buffKind == buff.kind)
                        buff.active2 = true;
                }
            }
        }
        // The caster of types 18, 64 and 65 was hidden during the dash. It is shown again here if
        // contact never did so.
        if ((skillType == 18 || skillType == 65 || skillType == 64) && source != null && !source.visible)
            source.visible = true;
    }

    /**
     * For an entry whose actor exists and is not dead: an enabled entry respawns the actor at
     * once. Otherwise the actor respawns only when its hp is 0 or less, its state is not 4, and it
     * is respawnable.
     */
    public static void applyEffect(MapEntity entry)
    {
        Actor actor;
        if (entry != null && (actor = Actor.findActor(entry.id, entry.type)) != null && !actor.dead)
        {
            if (entry.enabled)
            {
                actor.respawn();
                return;
            }
            if (actor.hp <= 0 && actor.state != 4 && actor.respawnable)
                actor.respawn();
        }
    }

    /**
     * Multi-target types put every unvisited, resolvable entry's actor into action 3 and activate
     * the entry with hitCount. Other types only put the single target into action 3.
     */
    private void applyHits()
    {
        if (isMulti(skillType))
        {
            for (int i = 0; i < targetObjects.size(); i++)
            {
                MapEntity entry = (MapEntity) targetObjects.get(i);
                Actor actor;
                if (!entry.visited && (actor = Actor.findActor(entry.id, entry.type)) != null)
                {
                    actor.setAction(3);
                    entry.activate(hitCount);
                }
            }
            return;
        }
        if (target != null)
            target.setAction(3);
    }

    /**
     * Applies the hit of one entry and then activates it with hitCount. The entry must not be
     * null, because activate is called even when applyHit returns early.
     */
    private void applyTo(MapEntity entry)
    {
        applyHit(entry);
        entry.activate(hitCount);
    }

    /**
     * Turns one hit record into damage, status popups, a damage number and a respawn check. It
     * returns without doing anything for a null or visited entry, or when the actor is missing,
     * invulnerable or untargetable.
     */
    private void applyHit(MapEntity entry)
    {
        if (entry == null)
            return;
        if (entry.visited)
            return;
        Actor actor = Actor.findActor(entry.id, entry.type);
        if (actor != null && !actor.invulnerable && !actor.untargetable)
        {
            if (active)
            {
                // While a boss caster is on the dialog screen, the record is replaced with random
                // damage of 10 to 20. The new y is the target's hp minus that damage.
                if (source != null && source.isBoss && Game.currentScreen == Game.dialogPanel)
                {
                    entry.x = MathUtil.randRange(10, 20);
                    entry.y = target.hp - entry.x;
                }
                // The second argument to applyDamage is an hp value. With hp 500, x 90 and three
                // hits, each call passes hp - 30, so hp goes 500, 470, 440, 410. Once hp is no
                // longer above entry.y (410), the guard stops further drops.
                if (entry.x > 0)
                {
                    if (entry.y < actor.hp)
                    {
                        if (hitCount > 1)
                            actor.applyDamage((byte) 0, actor.hp - entry.x / hitCount);
                        else
                            actor.applyDamage((byte) 0, entry.y);
                    }
                    actor.markActive();
                }
            }
            // Both the hit reaction and the number are shown only when x is above 0.
            if (entry.x > 0)
                actor.applyHitBy((byte) 1, source);
            // applyStatus can set x to 0 for its own popups. The normal number below is then not
            // shown.
            applyStatus(entry, actor, source);
            if (entry.x > 0)
            {
                int textType = 1;
                if (actor.isBoss)
                    textType = 5;
                // Multi-hit effects show each part of the damage: 90 over three hits shows 30 each
                // time.
                String txt = String.valueOf(entry.x);
                if (hitCount > 1)
                    txt = String.valueOf(entry.x / hitCount);
                if (entry.x != 0)
                    GameScreen.showTextMessage(txt, actor.posX, actor.posY + actor.bottomOffset - actor.height,
                            (byte) textType);
            }
            applyEffect(entry);
        }
    }

    /**
     * Shows one status popup per linked id of the entry, each at the next offset in the cycle
     * around the actor's head, and then locks the entry so it runs only once. An entry with no
     * linked ids is never locked.
     */
    public static void applyStatus(MapEntity entry, Actor actor, Actor fromActor)
    {
        if (entry == null || actor == null)
            return;
        if (entry.locked)
            return;
        bounceIndex = 0;
        for (int i = 0; i < entry.linkIds.length; i++)
        {
            // The popup point is the actor's head plus the current offset. The cursor then moves
            // on and wraps after five.
            int tX = actor.posX + bounceOffsets[bounceIndex][0];
            int tY = actor.posY + actor.bottomOffset - actor.height + bounceOffsets[bounceIndex][1];
            if (++bounceIndex > bounceOffsets.length - 1)
                bounceIndex = 0;
            switch (entry.linkIds[i])
            {
                // -1 spawns the entry's child effect for the players, if there is one.
                case -1:
                    if (entry.children[i] != null)
                        GameScreen.spawnFor(entry.children[i], GameScreen.playerList);
                    break;
                case 24:
                    GameScreen.addBzEffect(110, tX, tY, 0, 0);
                    break;
                case 25:
                {
                    int side = 0;
                    if (fromActor != null)
                        side = fromActor.side;
                    // The hit effect comes from the actor's weapon for kind 1 and uses a fixed id
                    // otherwise. It faces the attacker's side.
                    short effect = 66;
                    if (actor.kind == 1)
                        effect = SpellEffect.mapSpriteId(actor.weaponType);
                    GameScreen.addBzEffect(effect, actor.posX, actor.posY + actor.bottomOffset - actor.height / 2, 0,
                            side);
                    // This popup shows entry.x itself. x is then cleared so applyHit does not show
                    // a second damage number.
                    GameScreen.addBzEffectWithFlag(109, entry.x, tX, tY, 0, 0);
                    entry.x = 0;
                    break;
                }
                case 26:
                    GameScreen.addBzEffectWithFlag(112, entry.x, tX, tY, 0, 0);
                    entry.x = 0;
                    break;
                case 27:
                    GameScreen.addBzEffect(114, actor.posX, actor.posY + actor.bottomOffset, 0, 0);
                    GameScreen.addBzEffect(111, tX, tY, 0, 0);
                    break;
                default:
                    break;
            }
            entry.locked = true;
        }
    }

    /**
     * Runs through the hit records of one list. Entries whose actor no longer exists are removed,
     * with i stepped back so the next entry is not skipped. Actors whose hp is above the record's
     * y are marked active. With flag2, each entry's status popups run and its damage number is
     * shown, but only when the main character is involved or wideScreen is off, and only for a
     * non-zero x.
     */
    public static void applyToAll(ObjectList list, Actor fromActor, boolean flag2)
    {
        for (int i = 0; i < list.size(); i++)
        {
            MapEntity entry = (MapEntity) list.get(i);
            if (entry != null)
            {
                Actor actor = Actor.findActor(entry.id, entry.type);
                if (actor == null)
                {
                    list.remove(entry);
                    i--;
                }
                else
                {
                    if (entry.y < actor.hp)
                        actor.markActive();
                    if (flag2)
                    {
                        applyStatus(entry, actor, fromActor);
                        int textType = 1;
                        if (actor.isBoss)
                            textType = 5;
                        String txt = String.valueOf(entry.x);
                        if ((fromActor == GameScreen.mainChar || actor == GameScreen.mainChar
                                || !GameMidlet.wideScreen) && entry.x != 0)
                        {
                            GameScreen.showTextMessage(txt, actor.posX, actor.posY + actor.bottomOffset - actor.height,
                                    (byte) textType);
                        }
                    }
                }
            }
        }
    }

    /**
     * Lists the types that run their own clocks without a target. The constructor does not drop
     * these effects when their caster or spawn point is off screen.
     */
    public static boolean isTimed(int type)
    {
        switch (type)
        {
            case 35:
            case 119:
            case 120:
            case 121:
            case 122:
            case 123:
            case 125:
            case 127:
            case 128:
            case 129:
            case 133:
            case 135:
            case 138:
            case 139:
                return true;
        }
        return false;
    }

    /**
     * Returns true for the four types 119, 127, 128 and 135, and false for any other type.
     */
    public static boolean isSimple(int type)
    {
        switch (type)
        {
            case 135:
            case 119:
            case 127:
            case 128:
                return true;
        }
        return false;
    }

    /**
     * Returns true for the listed type numbers and false for any other type.
     */
    public static boolean isLine(int type)
    {
        switch (type)
        {
            case 136:
            case 137:
            case 139:
            case 115:
            case 94:
            case 27:
            case 47:
            case 118:
            case 131:
            case 102:
            case 103:
            case 45:
            case 51:
            case 26:
            case 25:
            case 116:
            case 34:
            case 24:
                return true;
        }
        return false;
    }

    /**
     * Lists the multi-target types. For these, reset() hits every entry and applyHits activates
     * every unvisited entry, instead of only the target's.
     */
    public static boolean isMulti(int type)
    {
        switch (type)
        {
            case 4:
            case 11:
            case 7:
            case 8:
            case 15:
            case 18:
            case 13:
            case 54:
            case 55:
            case 57:
            case 56:
            case 65:
            case 64:
            case 19:
            case 67:
            case 21:
            case 70:
            case 72:
            case 14:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 85:
            case 86:
            case 93:
            case 87:
            case 88:
            case 91:
            case 92:
                return true;
        }
        return false;
    }

    /**
     * Returns true for the direct-hit types, whose only visual is an effect on the target.
     */
    public static boolean isDirect(int type)
    {
        switch (type)
        {
            case 86:
            case 85:
            case 11:
            case 83:
            case 84:
            case 63:
            case 62:
            case 2:
            case 0: case 88: case 87: case 93:
                return true;
        }
        return false;
    }

    /**
     * Returns -10 for the direct-hit types listed first, and 0 for types 17, 81, 82 and any type
     * not listed.
     */
    public static int heightOf(int type)
    {
        int heightv = 0;
        switch (type)
        {
            case 93: case 87: case 88: case 62:
            case 2:
            case 0:
            case 63:
            case 83:
            case 84:
            case 86:
            case 85:
            case 11: heightv = -10; break;
            case 81:
            case 82:
            case 17: heightv = 0; break;
        }
        return heightv;
    }

    /**
     * Applies the hits of all targets not yet done, with an optional effect on each.
     */
    private void hitAll(short effectId)
    {
        if (targetObjects == null)
            return;
        for (int i = 0; i < targetObjects.size(); i++)
        {
            MapEntity entry = (MapEntity) targetObjects.get(i);
            Actor actor;
            // An entry is hit only when its damage is above 0, it is not yet visited, and its
            // actor still exists. An effectId of -1 skips the visual.
            if (entry.x > 0 && !entry.visited && (actor = Actor.findActor(entry.id, entry.type)) != null)
            {
                if (effectId != -1)
                    GameScreen.addBzEffect(effectId, actor.posX, actor.posY + actor.bottomOffset - actor.height / 2,
                            0, 0);
                applyTo(entry);
            }
        }
    }

    /**
     * Pushes each resolvable target upward once by a random 25 to 35 px. knockedUp stops the same
     * actor from being pushed again.
     */
    private void knockUp(short effectId)
    {
        if (targetObjects == null)
            return;
        for (int i = 0; i < targetObjects.size(); i++)
        {
            MapEntity entry = (MapEntity) targetObjects.get(i);
            Actor actor = Actor.findActor(entry.id, entry.type);
            if (actor != null && !actor.knockedUp)
            {
                actor.velY = -MathUtil.randRange(25, 35);
                actor.posY += actor.velY;
                actor.knockedUp = true;
            }
        }
    }

    /**
     * Sets a straight path from the source point to the target point and restarts counter. It sets
     * hitPending so tickMove shows its landing effect once, and clears triggered.
     */
    private void setPath(int sourceX, int sourceY, int targetX2, int targetY2)
    {
        posX = sourceX;
        posY = sourceY;
        targetX = targetX2;
        targetY = targetY2;
        counter = 0;
        direction2 = facingOpposite == 2 ? -1 : 1;
        hitPending = true;
        triggered = false;
    }

    /**
     * On the first tick after setPath it shakes the map and shows one effect at the path end. It
     * then waits for triggered and ends the effect: at once without a target, or when a target
     * list exists.
     */
    private void tickMove()
    {
        if (hitPending)
        {
            Game.currentMap.shakeTime = 30;
            GameScreen.addBzEffect(115, targetX, targetY, 0, 0);
            hitPending = false;
        }
        if (triggered)
        {
            if (noTarget)
            {
                reset();
                return;
            }
            if (targetObjects != null)
                reset();
        }
    }

    /**
     * Spawns a monster actor that rises out of the ground at the effect, with a 3 second time
     * limit. finished2 keeps it alive through the first reset, and that reset starts the monster's
     * exit. The effect is drawn on layer 1 and is persistent.
     */
    private void initAttached()
    {
        finished2 = true;
        drawLayer = 1;
        spriteA = new FrameSprite(GameImage.load("/mon/mon_9.png"), 30, 20);
        frameIndices = new byte[] { 0, 0, 1, 1 };
        expireTime = Game.frameTimeMillis + 3000L;
        offsetY3 = 10;
        // The monster starts offsetY3 (10 px) below the effect, so updateFollow can raise it to
        // posY.
        subSprite = new AggressiveMonster((short) 9, 0, (byte) 0, (byte) 6, "", posX, posY + offsetY3, 10, 10,
                (short) 5, (short) 1, (byte) -1);
        subSprite.spawnFlag = 1;
        weaponOffsetX = 0;
        persistent = true;
        subSprite.spawnedByEffect = true;
        GameScreen.addBzEffect(29, posX, posY, 0, 0);
    }

    /**
     * While finished2 is set, the monster rises 2 px per tick to the effect's height and then runs
     * its own advance. The time limit is kept 500 ms ahead. After the first reset the limit stays
     * fixed: for the first 200 ms the monster shakes in action 3, for the next 300 ms it uses
     * action 2, and then an effect is shown and the second reset ends it.
     */
    private void updateFollow()
    {
        if (finished2)
        {
            // Rise out of the ground, then keep the monster alive
            if (subSprite != null)
            {
                if (subSprite.posY > posY)
                {
                    subSprite.posY -= 2;
                    if (subSprite.posY < posY)
                        subSprite.posY = posY;
                }
                else
                {
                    subSprite.advance();
                }
            }
            expireTime = Game.frameTimeMillis + 500L;
            return;
        }
        if (Game.frameTimeMillis - expireTime < -300L)
        {
            posX += age % 2 == 0 ? 2 : -2;
            if (subSprite != null)
            {
                subSprite.posX = posX;
                subSprite.setAction(3);
                subSprite.animState = 2;
            }
        }
        else if (Game.frameTimeMillis - expireTime < 0L)
        {
            if (subSprite != null)
            {
                subSprite.setAction(2);
                subSprite.animState = 2;
            }
        }
        else
        {
            GameScreen.addBzEffect(118, posX, posY - 10, 0, 0);
            reset();
        }
    }

    /**
     * While the monster is still below the effect's height, it is clipped to a 40 by 30 box above
     * posY, so it seems to rise out of the ground. After the time limit it blinks on even ticks.
     */
    private void renderAttached(Graphics g)
    {
        if (subSprite != null)
        {
            if (subSprite.posY > posY)
                g.setClip(posX - 20, posY - 30, 40, 30);
            if (Game.frameTimeMillis - expireTime <= 0L)
            {
                subSprite.render(g);
            }
            else if (age % 2 == 0)
            {
                subSprite.render(g);
            }
            if (subSprite.posY > posY)
                Game.resetCameraWithShift(g);
        }
    }

    /**
     * Spreads bubbles across spaceWidth centred on the effect, one step apart, with the last
     * bubble on the right edge. Each bubble waits a random 10 to 20 ticks and lives 17 + 12 = 29
     * ticks.
     */
    private void initBubbles()
    {
        spriteA = new FrameSprite(149);
        duration = 60;
        // frameIndices holds each of frames 0 to 3 for four ticks and then frame 4.
        frameIndices = new byte[] { 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4 };
        particles = new ObjectList();
        int step = spriteA.width - 7;
        int amt = spaceWidth / step;
        if (amt % step != 0)
            amt++;
        for (int i = 0; i < amt; i++)
        {
            Particle p = new Particle();
            p.delay = MathUtil.randRange(10, 20);
            if (i != amt - 1)
                p.posX = posX - spaceWidth / 2 + i * step;
            else
                p.posX = posX + spaceWidth / 2;
            p.posY = posY;
            p.age = 0;
            p.lifetime = frameIndices.length + 12;
            particles.add(p);
        }
    }

    private void tickBubbles()
    {
        // After the trigger, targets are hit once age passes 5. Each bubble starts after its delay
        // with a burst on its first tick, and the effect ends when the bubbles are gone or the
        // duration has passed.
        if (triggered)
        {
            if (age > 5)
                hitAll((short) -1);
            for (int i = 0; i < particles.size(); i++)
            {
                Particle p = (Particle) particles.get(i);
                if (age > p.delay)
                {
                    if (p.age == 0)
                        GameScreen.addBzEffect(29, p.posX, p.posY, 0, 0);
                    p.advance();
                    if (p.age > p.lifetime)
                        particles.remove(p);
                    if (particles.size() <= 0 || age > duration)
                        reset();
                }
            }
            return;
        }
        // Before the trigger, age is held at 0, so the delays and the duration only start counting
        // after it. Every 10 frames the map shakes and a burst appears within 30 px.
        age = 0;
        if (Game.frameCounter % 10 == 0)
        {
            Game.currentMap.shakeTime = 110;
            GameScreen.addBzEffect(29, posX + MathUtil.randomSigned(30), posY, 0, 0);
        }
    }

    private void renderBubbles(Graphics g)
    {
        for (int i = 0; i < particles.size(); i++)
        {
            Particle p = (Particle) particles.get(i);
            if (age > p.delay)
            {
                // Past the end of the frame list a bubble holds its last frame and jitters 1 px on
                // alternate frames.
                if (p.age > frameIndices.length - 1)
                    spriteA.drawFrameFromStart(frameIndices[frameIndices.length - 1],
                            p.posX + (Game.frameCounter % 2 == 0 ? 0 : 1), p.posY, 0, 33, g);
                else
                    spriteA.drawFrameFromStart(frameIndices[p.age], p.posX, p.posY, 0, 33, g);
            }
        }
    }

    /**
     * Places a launcher 35 px ahead of the caster at mid-height and two ends one segment apart.
     * The second end later slides toward the map edge on the faced side, stored in auxX. counter
     * is the segment step, which is the sprite width minus 5.
     */
    private void initDrops()
    {
        hitPending = false;
        frameDivisor = 3;
        hitCount = 4;
        spriteA = new FrameSprite(71);
        spriteB = new FrameSprite(70);
        facing = source.side;
        posX = source.posX + 35;
        if (facing == 2)
            posX = source.posX - 35;
        posY = source.posY - source.height / 2 + 2;
        counter = spriteA.width - 5;
        for (int i = 0; i < 2; i++)
        {
            Particle p = new Particle();
            if (facing == 0)
            {
                p.posX = posX + i * counter;
                p.auxX = Game.currentMap.width;
            }
            else
            {
                p.posX = posX - spriteA.width - i * counter;
                p.auxX = 0;
            }
            p.posY = posY - spriteA.frameHeight / 2 - 2;
            p.sprite = spriteA;
            particles.add(p);
        }
    }

    /**
     * Until triggered, both ends animate, and every third tick the second end moves halfway to
     * auxX. From 100 toward 400 it goes 250, then 325. Once triggered the effect ends.
     */
    private void tickDrops()
    {
        if (!triggered)
        {
            for (int i = 0; i < particles.size(); i++)
            {
                Particle p = (Particle) particles.get(i);
                p.advance();
                if (i != 0 && p.age % 3 == 0)
                    p.posX = (p.auxX + p.posX) / 2;
            }
            return;
        }
        reset();
    }

    /**
     * Draws the launcher, both ends, and enough segments to fill the gap between them.
     */
    private void renderDrops(Graphics g)
    {
        spriteB.drawFrame(age % 6 > 2 ? 2 : 1, posX, posY, 0, 3, g);
        for (int i = 0; i < particles.size(); i++)
        {
            Particle p = (Particle) particles.get(i);
            p.sprite.drawFrame(age / frameDivisor % p.sprite.frameCount, p.posX, p.posY, facing, 0, g);
        }
        Particle p1 = (Particle) particles.get(0);
        Particle p2 = (Particle) particles.get(1);
        // Fill the gap between the two ends with segments
        int amt2 = MathUtil.absOf(p1.posX - p2.posX) / counter
                + (MathUtil.absOf(p1.posX - p2.posX) % counter == 0 ? 0 : 1);
        for (int i = 0; i < amt2; i++)
        {
            int fx = p1.posX + counter / 2 + i * counter;
            // The last segment is pinned against the far end, so the row never overshoots it.
            if (i == amt2 - 1)
                fx = p2.posX - counter / 2;
            if (facing == 2)
            {
                fx = p1.posX - counter - i * counter;
                if (i == amt2 - 1)
                    fx = p2.posX + counter;
            }
            spriteA.drawFrame(age / frameDivisor % spriteA.frameCount, fx, p2.posY, facing, 0, g);
        }
    }

    /**
     * A ring that appears after a random delay of 1 to 20 ticks. duration is that delay plus 5 to
     * 10 more ticks.
     */
    private void initRingFx()
    {
        spriteA = new FrameSprite(121);
        moveDelay = MathUtil.randRange(1, 20);
        duration = MathUtil.randRange(5, 10) + moveDelay;
        frameDivisor = 3;
    }

    /**
     * When age reaches the delay, the ring shows an effect, pushes targets up and hits them. After
     * the trigger, counter counts up to the duration. An effect with id -1 ends once age passes
     * 10.
     */
    private void tickRingFx()
    {
        if (age == moveDelay)
        {
            GameScreen.addBzEffect(29, posX, posY, 0, facing);
            knockUp((short) -1);
            hitAll((short) -1);
        }
        if (triggered)
        {
            counter++;
            if (counter > duration)
                reset();
        }
        if (effectId == -1 && age > 10)
            reset();
    }

    /**
     * Nothing is drawn before the ring's delay.
     */
    private void renderRingFx(Graphics g)
    {
        if (age < moveDelay)
            return;
        spriteA.drawFrame(age / frameDivisor % spriteA.frameCount, posX, posY, facing, 33, g);
    }

    /**
     * Lays one segment per sprite width from the caster toward the effect's x, on the caster's
     * facing side. Only the first segment starts active.
     */
    private void initLine()
    {
        spriteA = new FrameSprite(121);
        duration = 40;
        frameDivisor = 2;
        int width2 = spriteA.width;
        int amt2 = MathUtil.absOf(posX - source.posX) / width2;
        for (int i = 0; i < amt2; i++)
        {
            Particle p = new Particle();
            p.posY = posY;
            p.posX = source.posX + i * width2;
            if (source.side == 2)
                p.posX = source.posX - i * width2;
            p.lifetime = 10;
            p.active = false;
            if (i == 0)
                p.active = true;
            particles.add(p);
        }
    }

    /**
     * A segment becomes active once the caster has moved past it, and then plays for 10 ticks with
     * a burst at age 2. The hit runs when the caster is within 5 px of the effect, triggered is
     * set and every segment is gone, or at once without a caster.
     */
    private void tickLine()
    {
        if (source != null)
        {
            for (int i = 0; i < particles.size(); i++)
            {
                Particle p = (Particle) particles.get(i);
                // A segment starts once the caster has passed it
                if (source.side == 2)
                {
                    if (p.posX > source.posX)
                        p.active = true;
                }
                else if (p.posX < source.posX)
                {
                    p.active = true;
                }
                if (p.active)
                {
                    p.advance();
                    if (p.age == 2)
                        GameScreen.addBzEffect(29, p.posX, p.posY, 0, facing);
                }
                if (p.age > p.lifetime)
                    particles.remove(p);
            }
            if (MathUtil.absOf(posX - source.posX) > 5 || !triggered || particles.size() > 0)
                return;
        }
        knockUp((short) -1);
        hitAll((short) -1);
        reset();
    }

    /**
     * Segments are drawn only from age 2, the tick of their burst.
     */
    private void renderLine(Graphics g)
    {
        for (int i = 0; i < particles.size(); i++)
        {
            Particle p = (Particle) particles.get(i);
            if (p.age > 1)
                spriteA.drawFrame(p.age / frameDivisor % spriteA.frameCount, p.posX, p.posY, facing, 33, g);
        }
    }

    /**
     * A chain that shows after a random 1 to 10 tick delay and lasts 3 to 7 ticks more once
     * triggered.
     */
    private void initChain()
    {
        spriteA = new FrameSprite(191);
        spriteB = new FrameSprite(192);
        moveDelay = MathUtil.randRange(1, 10);
        duration = MathUtil.randRange(3, 7) + moveDelay;
    }

    /**
     * After the trigger, counter runs up to the duration. Age 100 ends the chain in any case.
     */
    private void tickChain()
    {
        if (triggered)
        {
            counter++;
            if (counter > duration)
                reset();
        }
        if (age > 100)
            reset();
    }

    private void renderChain(Graphics g)
    {
        if (age < moveDelay)
            return;
        drawRepeated(g, spriteA, posX, posY, spriteB);
    }

    /**
     * Shows one effect at the caster, facing away from the target, and ends two ticks later. It
     * uses target without a null check, so it needs one.
     */
    private void fireSide()
    {
        duration = 2;
        int side;
        if (posX > target.posX)
            side = 0;
        else
            side = 2;
        GameScreen.addBzEffect(151, source.posX, source.posY, 0, side);
    }

    /**
     * After the short duration, an impact shows on the target if there is one.
     */
    private void tickFire()
    {
        if (age > duration)
        {
            if (target != null)
                GameScreen.addBzEffect(150, target.posX, target.posY + target.bottomOffset - target.height / 2, 0, facing);
            reset();
        }
    }

    /**
     * Lines up ceil(spaceWidth / width) sprites centred on the effect, at least one. A width of 70
     * with 30 px sprites gives 3 sprites at posX - 30, posX and posX + 30. Each sprite starts at a
     * random age and waits 15 to 20 ticks.
     */
    private void initOrbit()
    {
        finished2 = true;
        spriteA = new FrameSprite(143);
        frameDivisor = 3;
        int amt = spaceWidth / spriteA.width;
        if (spaceWidth % spriteA.width != 0)
            amt++;
        if (amt <= 0)
            amt = 1;
        for (int i = 0; i < amt; i++)
        {
            Particle p = new Particle();
            p.posX = posX - (amt - 1) * spriteA.width / 2 + i * spriteA.width;
            p.posY = posY + 5;
            p.age = MathUtil.randomUpTo(14);
            p.delay = MathUtil.randRange(15, 20);
            particles.add(p);
        }
    }

    /**
     * After the first reset clears finished2, the next tick ends the effect. Until then each
     * sprite animates after its delay and gives off sparks about 30% of the time.
     */
    private void tickOrbit()
    {
        if (!finished2)
        {
            reset();
            return;
        }
        for (int i = 0; i < particles.size(); i++)
        {
            Particle p = (Particle) particles.get(i);
            p.age++;
            if (p.age > p.delay)
            {
                p.animate();
                if (MathUtil.randomUpTo(10) < 3)
                    GameScreen.addBzEffect(152, p.posX + MathUtil.randomSigned(10),
                            p.posY - 10 + MathUtil.randomSigned(10), 0, facingOpposite);
            }
        }
    }

    private void renderOrbit(Graphics g)
    {
        for (int i = 0; i < particles.size(); i++)
        {
            Particle p = (Particle) particles.get(i);
            if (p.age > p.delay)
                spriteA.drawFrame(p.age / frameDivisor % spriteA.frameCount, p.posX, p.posY, facing, 33, g);
        }
    }

    /**
     * Fires shots again and again from 90 px below the caster's head to random points within 10 px
     * of the effect. anchorX keeps the centre, and bufX and bufY keep the firing point.
     */
    private void initSpiral()
    {
        finished2 = true;
        spriteA = new FrameSprite(113);
        spriteB = new FrameSprite(73);
        counter = 118;
        duration = 60;
        speed = MathUtil.randRange(10, 15);
        anchorX = posX;
        targetX = posX + MathUtil.randomSigned(10);
        targetY = posY;
        bufX = posX = source.posX;
        bufY = posY = source.posY - source.height + 90;
        initMotion(speed, null);
        frame = 0;
        moveDelay = 5;
        frameDivisor = 4;
    }

    private void tickSpiral()
    {
        // On each landing an effect appears with the id held in counter. The next shot then starts
        // with a new delay and speed, unless the first reset has cleared finished2, in which case
        // the effect ends.
        moveAlong(targetX, targetY, moveDelay, -1);
        if (MathUtil.absOf(posX - targetX) < MathUtil.absOf(speed)
                && MathUtil.absOf(posY - targetY) < MathUtil.absOf(speed))
        {
            GameScreen.addBzEffect(counter, targetX, targetY, 0, 0);
            if (!finished2)
            {
                reset();
                return;
            }
            // Start the next shot from the spawn point
            age = 0;
            moveDelay = MathUtil.randomUpTo(5);
            speed = MathUtil.randRange(10, 15);
            posX = bufX;
            posY = bufY;
            targetX = anchorX + MathUtil.randomSigned(10);
            initMotion(speed, null);
        }
    }

    private void renderSpiral(Graphics g)
    {
        drawFrame(g, spriteA, frame, posX, posY, 3, false);
    }

    /**
     * Drops 1 to 4 rocks from 10 to 40 px above the camera toward points just right of the effect.
     * Variant frame 0 falls faster, at 12 to 14 instead of 9 to 11, and lands with a different
     * effect. The map shakes for 130 ticks.
     */
    private void initSpread()
    {
        this.duration = 60;
        spriteA = new FrameSprite(196);
        int amt = MathUtil.randRange(1, 4);
        for (int i = 0; i < amt; i++)
        {
            Particle p = new Particle();
            int xAdd = MathUtil.randomUpTo(10);
            p.posX = posX + xAdd;
            p.posY = MainScreen.camera.cameraY - MathUtil.randRange(10, 40);
            p.frame = MathUtil.randRange(0, 3);
            p.homingSpeed = MathUtil.randRange(9, 11);
            if (p.frame == 0)
                p.homingSpeed = MathUtil.randRange(12, 14);
            p.targetX = posX + xAdd;
            p.targetY = this.posY;
            aimParticle(p.homingSpeed, null, false, p);
            p.lifetime = this.duration;
            particles.add(p);
        }
        Game.currentMap.shakeTime = 130;
    }

    private void tickSpread()
    {
        for (int i = 0; i < particles.size(); i++)
        {
            Particle p = (Particle) particles.get(i);
            boolean notLanded = true;
            if (p != null)
            {
                // A rock within 20 px of its goal whose next step is solid lands: y is snapped
                // down to the tile grid and its effect shows at that height.
                if (MathUtil.absOf(p.posX - p.targetX) < 20 && MathUtil.absOf(p.posY - p.targetY) < 20
                        && Game.currentMap.isSolid(p.posX + p.velocityX, p.posY + p.velocityY))
                {
                    // Landed on the ground: snap to the tile
                    p.posY = (p.posY + p.velocityY) / TileMap.tileSize * TileMap.tileSize;
                    p.velocityY = 0;
                    p.age = p.lifetime;
                    notLanded = false;
                    int effectId = 133;
                    if (p.frame == 0)
                        effectId = 134;
                    int usePosY = p.posY;
                    GameScreen.addBzEffect(effectId, p.posX, usePosY, 0, 0);
                    particles.remove(p);
                    i--;
                }
                p.advance();
                // A rock that gets within one step of its goal, or passes its lifetime, shows its
                // effect at the goal height, or at its own y if it has landed. The effect ends
                // when no rocks remain or the duration passes.
                if (MathUtil.absOf(p.posX - p.targetX) < MathUtil.absOf(p.homingSpeed)
                        && MathUtil.absOf(p.posY - p.targetY) < MathUtil.absOf(p.homingSpeed)
                        || p.age > p.lifetime)
                {
                    int effectId = 133;
                    if (p.frame == 0)
                        effectId = 134;
                    int usePosY = notLanded ? p.targetY : p.posY;
                    GameScreen.addBzEffect(effectId, p.posX, usePosY, 0, 0);
                    particles.remove(p);
                    i--;
                }
            }
        }
        if (particles.size() == 0 || age > this.duration)
            reset();
    }

    private void renderSpread(Graphics g)
    {
        if (age < duration)
        {
            for (int i = 0; i < particles.size(); i++)
            {
                Particle p = (Particle) particles.get(i);
                // The frame alternates between p.frame and p.frame + 4 every two ticks: frame 1
                // shows 1, 1, 5, 5, 1 and so on.
                spriteA.drawFrameFromStart(p.frame + (p.age / 2 % 2 << 2), p.posX, p.posY, p.flip, 3, g);
            }
        }
    }

    public static void prepareActor(Actor app, int sourcePrep)
    {
        int startIdx = 0;
    }

    /**
     * Sends ceil(spaceWidth / width) spikes from 35 px ahead of the caster's head to evenly spaced
     * points across spaceWidth. Each flight is split into equal steps at speed 15.
     */
    private void initSpike()
    {
        finished2 = true;
        spriteB = new FrameSprite(184);
        spriteA = new FrameSprite(215);
        frameDivisor = 3;
        int amt = spaceWidth / spriteA.width;
        if (spaceWidth % spriteA.width != 0)
            amt++;
        int direction = 0;
        int x = this.posX;
        int y = posY - 30;
        if (source != null)
        {
            direction = source.side == 0 ? 1 : -1;
            x = source.posX;
            y = source.posY - source.height;
        }
        for (int i = 0; i < amt; i++)
        {
            Particle p = new Particle();
            p.posX = x + direction * 35;
            p.posY = y;
            p.targetX = this.posX - spaceWidth / 2 + i * spriteA.width;
            p.targetY = posY + 5;
            p.active = false;
            p.homingSpeed = 15;
            int dX = p.targetX - p.posX;
            int dY = p.targetY - p.posY;
            if (p.posX > p.targetX)
                p.flip = 2;
            else
                p.flip = 0;
            // Split the flight into steps of the particle speed
            int steps = Actor.magnitude(dX, dY) / p.homingSpeed;
            if (steps == 0)
                steps = 1;
            int forceX = dX / steps;
            int forceY = dY / steps;
            // A move that truncates to 0 while there is still distance to cover becomes 1 px in
            // that direction. A step larger than the remaining distance is clamped to it.
            if (forceX == 0 && dX < steps)
                forceX = dX < 0 ? -1 : 1;
            if (forceY == 0 && dY < steps)
                forceY = dY < 0 ? -1 : 1;
            if (MathUtil.absOf(forceX) > MathUtil.absOf(dX))
                forceX = dX;
            if (MathUtil.absOf(forceY) > MathUtil.absOf(dY))
                forceY = dY;
            p.velocityX = forceX;
            p.velocityY = forceY;
            particles.add(p);
        }
    }

    /**
     * Flying spikes move until they reach their point, then become active and restart their age.
     * Active spikes switch to frame 1 after 2 ticks and give off random sparks. After the first
     * reset clears finished2, the effect ends on the first tick when every spike has landed.
     */
    private void tickSpike()
    {
        int finishCount = 0;
        for (int i = 0; i < particles.size(); i++)
        {
            Particle p = (Particle) particles.get(i);
            p.age++;
            if (!p.active)
            {
                p.moveTo(p.targetX, p.targetY);
                if (p.posX == p.targetX && p.posY == p.targetY)
                {
                    p.active = true;
                    p.age = 0;
                    p.frame = 0;
                }
            }
            else
            {
                finishCount++;
                if (p.age > 2)
                {
                    p.frame = 1;
                    if (MathUtil.randomUpTo(10) < 3)
                        GameScreen.addBzEffect(206, p.posX + MathUtil.randomSigned(10),
                                p.posY - 10 + MathUtil.randomSigned(10), 1, facingOpposite);
                }
            }
        }
        if (!finished2 && finishCount == particles.size())
            reset();
    }

    private void renderSpike(Graphics g)
    {
        for (int i = 0; i < particles.size(); i++)
        {
            Particle p = (Particle) particles.get(i);
            // Flying spikes animate their flight sprite. Landed spikes show the frame set in
            // tickSpike.
            if (!p.active)
                spriteB.drawFrame(p.age / frameDivisor % spriteB.frameCount, p.posX, p.posY, facing, 33, g);
            else
                spriteA.drawFrame(p.frame, p.posX, p.posY, facing, 33, g);
        }
    }

    /**
     * The same layout as initDrops, with its own sprites, but the launcher is placed 90 px ahead
     * of the caster.
     */
    private void initWave()
    {
        hitPending = false;
        frameDivisor = 3;
        hitCount = 4;
        spriteA = new FrameSprite(216);
        spriteB = new FrameSprite(123);
        facing = source.side;
        posX = source.posX + 90;
        if (facing == 2)
            posX = source.posX - 90;
        posY = source.posY - source.height / 2 + 3;
        counter = spriteA.width - 5;
        for (int i = 0; i < 2; i++)
        {
            Particle p = new Particle();
            if (facing == 0)
            {
                p.posX = posX + i * counter;
                p.auxX = Game.currentMap.width;
            }
            else
            {
                p.posX = posX - spriteA.width - i * counter;
                p.auxX = 0;
            }
            p.posY = posY - spriteA.frameHeight / 2 - 2;
            p.sprite = spriteA;
            particles.add(p);
        }
    }

    /**
     * Until triggered, both ends animate and the second end moves halfway toward auxX every third
     * tick. Once triggered the effect ends.
     */
    private void tickWave()
    {
        if (!triggered)
        {
            for (int i = 0; i < particles.size(); i++)
            {
                Particle p = (Particle) particles.get(i);
                p.advance();
                if (i != 0 && p.age % 3 == 0)
                    p.posX = (p.auxX + p.posX) / 2;
            }
            return;
        }
        reset();
    }

    /**
     * The same drawing as renderDrops: launcher, ends, and a rounded-up number of segments between
     * the ends.
     */
    private void renderWave(Graphics g)
    {
        spriteB.drawFrame(age % 6 > 2 ? 2 : 1, posX, posY, 0, 3, g);
        for (int i = 0; i < particles.size(); i++)
        {
            Particle p = (Particle) particles.get(i);
            p.sprite.drawFrame(age / frameDivisor % p.sprite.frameCount, p.posX, p.posY, facing, 0, g);
        }
        Particle p1 = (Particle) particles.get(0);
        Particle p2 = (Particle) particles.get(1);
        int amt2 = MathUtil.absOf(p1.posX - p2.posX) / counter
                + (MathUtil.absOf(p1.posX - p2.posX) % counter == 0 ? 0 : 1);
        for (int i = 0; i < amt2; i++)
        {
            int fx = p1.posX + counter / 2 + i * counter;
            if (i == amt2 - 1)
                fx = p2.posX - counter / 2;
            if (facing == 2)
            {
                fx = p1.posX - counter - i * counter;
                if (i == amt2 - 1)
                    fx = p2.posX + counter;
            }
            spriteA.drawFrame(age / frameDivisor % spriteA.frameCount, fx, p2.posY, facing, 0, g);
        }
    }

    /**
     * Three drifts start at the caster, jittered by up to 20 px and placed 10 px ahead on the
     * facing side. Each drifts sideways 0 to 2 px per tick toward the facing side and starts at 4,
     * 10 or 19 ticks. Without a caster they start at the effect and drift 1 px either way.
     */
    private void initRain()
    {
        spriteA = new FrameSprite(220);
        if (source != null)
            GameScreen.addBzEffect(124, source.posX, source.posY + source.bottomOffset - source.height / 2, 0, 0);
        duration = 50;
        frameDivisor = 3;
        for (int i = 0; i < 3; i++)
        {
            Particle p = new Particle();
            p.posX = posX;
            p.posY = posY;
            p.drawOffsetX = 0;
            p.auxX = MathUtil.randomUpTo(10) % 2 == 0 ? 1 : -1;
            if (source != null)
            {
                offsetX3 = 10;
                if (source.side == 0)
                {
                    p.auxX = MathUtil.randRange(0, 2);
                }
                else
                {
                    p.auxX = -MathUtil.randRange(0, 2);
                    offsetX3 = -10;
                }
                p.posX = source.posX + MathUtil.randomSigned(20) + offsetX3;
                p.posY = source.posY + offsetY3;
            }
            if (i == 0)
                p.delay = 4;
            else if (i == 1)
                p.delay = 10;
            else
                p.delay = 19;
            particles.add(p);
        }
    }

    /**
     * Ends after 50 ticks, with a second caster effect at age 10. Each drift, once past its delay,
     * moves by its sideways step on each tick and rises 1 px on even ages.
     */
    private void tickRain()
    {
        if (age > duration)
            reset();
        if (source != null && age == 10)
            GameScreen.addBzEffect(124, source.posX, source.posY + source.bottomOffset - source.height / 2, 0, 0);
        for (int i = 0; i < particles.size(); i++)
        {
            Particle p = (Particle) particles.get(i);
            p.advance();
            if (p.age > p.delay)
            {
                // Drift upward and sideways
                if (p.age % 2 == 0)
                    p.posY--;
                p.posX += p.auxX;
            }
        }
    }

    private void renderRain(Graphics g)
    {
        for (int i = 0; i < particles.size(); i++)
        {
            Particle p = (Particle) particles.get(i);
            // A drift is drawn only after its delay.
            if (p.age > p.delay && spriteA != null)
                spriteA.drawFrame(p.age / frameDivisor % spriteA.frameCount, p.posX, p.posY, p.flip, 0, g);
        }
    }

    /**
     * Releases the static tables and resets the popup cursor. cinitclone() must run again before
     * any code reads frameTable2 or bounceOffsets.
     */
    public static void clears()
    {
        frameTable2 = null;
        bounceIndex = 0;
        bounceOffsets = null;
    }
}
