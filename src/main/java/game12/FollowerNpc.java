/*
 * Drives a companion monster, built from template 21, that trails the main player and gathers
 * follower sprites. While it is neither controlled nor engaged, each tick walks it to each
 * follower at rest. Within 5 pixels horizontally it launches that follower upward and reports it
 * with sendCaptcha; with no followers it stays beside the player. onInteract sets it engaged and
 * returning, after which it walks back to its target and dispatches an attack on arrival. When
 * controlled it walks to the left command, drops its leader and clears the player's companion on
 * arrival. The static expireTime11 keeps the HUD hidden for 2000 frameTime units after creation.
 */
package game12;

public final class FollowerNpc extends Monster
{

    public FollowerNpc(int i, int j, int k, GameImage image)
    {
        super(i, j, k);
        followers = new ObjectList();
        waitTimer = 0;
        templateId = 21;
        leader = image;
        Bits template = Monster.findTemplate(templateId);
        kind = (short)template.kind;
        direction = 2;
        frameSet = template.frameSet;
        name = template.name;
        hidden = false;
        frames = Bits.framesOf(frameSet);
        frameTable = Bits.frameTable[frameSet];
        setFacing(0);
        height = -1;
        width = -1;
        mode = computeMode();
        baseX = template.baseX;
        baseY = template.baseX;
        speed = 10;
        controlled = false;
        frozen = false;
        guarding = false;
        paused = false;
        engaged = false;
        lastDir = -1;
        // A non-null image becomes the leader and opens the greeting dialog.
        if(image != null)
            setDialog(Strings.followerGreeting, image, 5);
        resetFollowers();
        // Because this field is static, the newest follower's creation time drives the HUD timer
        // in tick.
        expireTime11 = MainGameScreen.frameTime + 2000L;
    }

    public final void tick()
    {
        // The HUD stays hidden until frameTime passes the creation time plus 2000.
        if(MainGameScreen.frameTime - expireTime11 > 0L)
            GameHudScreen.hudVisible = true;
        else
            GameHudScreen.hudVisible = false;
        if(GameScreen.mainPlayer != null)
            target = GameScreen.mainPlayer;
        // The greeting reopens whenever the dialog has closed while a leader is set, and its timer
        // restarts from waitTimer.
        if(dialog == null && leader != null)
        {
            setDialog(Strings.followerGreeting, leader, 3);
            if(dialog != null)
                dialog.setTimer(waitTimer);
        }
        super.tick();
        if(!controlled)
        {
            if(!engaged)
            {
                if(followers.size() != 0)
                {
                    mode = 5;
                    for(int j = 0; j < followers.size(); j++)
                    {
                        FollowerSprite follower;
                        // Only followers at rest are chased; followers still moving are skipped
                        // this tick.
                        if((follower = (FollowerSprite)followers.get(j)).speedX != 0 || follower.speedY != 0)
                            continue;
                        targetX = follower.posX;
                        targetY = follower.posY;
                        int dx = targetX - posX;
                        int dy = targetY - posY;
                        moveTowards(dx, dy, mode);
                        Character.linkFollower(follower, this);
                        // The chasing flag makes the capture, and its sendCaptcha, fire only once
                        // per follower.
                        if(MathUtil.abs(dx) < 5 && !follower.chasing)
                        {
                            setState(2);
                            targetX = posX;
                            targetY = posY;
                            speedX = 0;
                            speedY = 0;
                            follower.target = this;
                            follower.speedY = -10;
                            follower.chasing = true;
                            ServerCommands.getInstance().sendCaptcha((byte)follower.itemId);
                        }
                    }

                } else
                {
                    Character.linkFollower(GameScreen.mainPlayer, this);
                    // The anchor is 20 pixels right of the player when facing is non-zero and 20
                    // pixels left otherwise, at posY minus the player's height.
                    anchorX = GameScreen.mainPlayer.posX + (facing != 0 ? 20 : -20);
                    anchorY = GameScreen.mainPlayer.posY - GameScreen.mainPlayer.height;
                    // Within 30 pixels horizontally it glides to the anchor; farther away it
                    // follows the player at one mode above the player's own.
                    if(MathUtil.abs(posX - GameScreen.mainPlayer.posX) < 30)
                    {
                        mode = 2;
                        approach(anchorX, anchorY, speed);
                    } else
                    {
                        follow(GameScreen.mainPlayer, 30, GameScreen.mainPlayer.mode + 1);
                    }
                }
            } else
            {
                FollowerNpc npc = this;
                if(npc.returning)
                {
                    if(npc.state != 2)
                        npc.setState(2);
                    int l = 0;
                    int i1 = 0;
                    if(npc.target != null)
                    {
                        l = npc.target.posX - npc.posX;
                        i1 = npc.target.posY - npc.posY;
                        npc.moveTo(npc.target.posX, npc.target.posY, npc.target.width, npc.target.height, 50, 50, npc.target.mode + 3, 5, false);
                    }
                    // With no target both offsets stay 0, so the attack fires at once.
                    if(MathUtil.abs(l) < 20 && MathUtil.abs(i1) < 20)
                    {
                        npc.actionTarget.level = 48;
                        GameScreen.dispatchAttack(npc.actionTarget, npc, npc.image);
                        npc.returning = false;
                    }
                } else
                {
                    // Engaged but not returning: it switches to state 1 and stops following.
                    npc.setState(1);
                    npc.stopFollowing();
                }
            }
        } else
        {
            mode = 7;
            targetX = MainScreen.leftCommand.x + 10;
            targetY = MainScreen.leftCommand.y + 10;
            int dx = targetX - posX;
            int dy = targetY - posY;
            setFacing(2);
            // This runs only once, because clearing leader also stops the greeting from reopening
            // above.
            if(leader != null)
            {
                leader = null;
                setDialog(Strings.followerLeave, (GameImage)null, 0);
                resetFollowers();
            }
            // Arrival means the position exactly equals the target; after that the HUD shows and
            // the player's companion reference is cleared.
            if(dx != 0 || dy != 0)
            {
                moveTowards(dx, dy, mode);
            } else
            {
                GameHudScreen.hudVisible = true;
                GameScreen.mainPlayer.companion = null;
            }
        }
        for(int i = 0; i < followers.size(); i++)
        {
            FollowerSprite follower;
            if((follower = (FollowerSprite)followers.get(i)).expired)
            {
                followers.remove(follower);
                // Steps back after a removal so that the element shifted into index i is not
                // skipped.
                i--;
                continue;
            }
            follower.tick();
            if(controlled && follower.speedX == 0 && follower.speedY == 0)
                follower.chasing = true;
        }

    }

    public final void render(ScaledGraphics g)
    {
        // The dialog draws beneath the NPC, and the followers draw on top of it.
        if(dialog != null && dialog.content != null)
            dialog.render(g);
        super.render(g);
        for(int i = 0; i < followers.size(); i++)
        {
            FollowerSprite sprite;
            (sprite = (FollowerSprite)followers.get(i)).render(g);
        }

    }

    public final void onInteract(SkillInfo info, ObjectList list)
    {
        FollowerNpc follower = this;
        // Acts only when a pending request carries both info and items, and takes its items as the
        // image.
        if(pending != null && pending.info != null && pending.items != null)
        {
            follower.setState(2);
            follower.image = follower.pending.items;
            follower.lastDir = 0;
            follower.pending = null;
            follower.engaged = true;
            follower.returning = true;
            // The wander point lies 10 to 20 units past the target on each axis, so target must be
            // set by the time this runs.
            follower.wanderX = follower.target.posX + MathUtil.randomRange(10, 20);
            follower.wanderY = follower.target.posY + MathUtil.randomRange(10, 20);
            PlayerCharacter.tamBag.clear();
            follower.setDialog(Strings.followerAccept, (GameImage)null, 0);
        }
    }

    public final void resetFollowers()
    {
        followers.clear();
        // tamBag is a static list on PlayerCharacter, so this also empties it for any other code
        // that uses it.
        PlayerCharacter.tamBag.clear();
    }

    public ObjectList followers;
    public GameImage leader;
    public static long expireTime11;
    int waitTimer;
    private short templateId;

    static 
    {
        Static.regClass(31);
        cinitclone();
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        expireTime11 = 0L;
    }
}
