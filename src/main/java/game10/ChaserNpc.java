/*
 * Monster built from template 21 that follows the main player. While it has no children, it stays
 * beside the player or chases the player. With children, it walks to the first child; when close,
 * it makes the child follow and sends a captcha with the child's id. After onAction locks it, it
 * chases its attack target and fires a projectile once within 20 pixels. When dead, it flies to
 * the camera's top-left and clears the player's pet. For two seconds after construction, the
 * static expireTime keeps GameHudScreen.uiEnabled false.
 */
package game10;

public final class ChaserNpc extends Monster {
    private short typeId;
    public ObjectList children;
    public GameImage target;
    int counter;
    /**
     * Absolute time in frameTimeMillis units. It is static, so the most recently built instance
     * sets it for all of them.
     */
    public static long expireTime;

    static {
        Static.regClass(31);
        cinitclone();
    }

    /**
     * Copies sprite, body, name and hp from template 21, and sets both hp and maxHpCache to the
     * template's maxHp. If a marker image is given, the intro bubble is shown with it.
     */
    public ChaserNpc(int id, int x, int y, GameImage marker) {
        super(id, x, y);
        this.typeId = 21;
        this.children = new ObjectList();
        this.counter = 0;
        this.target = marker;
        MonsterDataLoader data = getTemplate(this.typeId);
        this.spriteId = (short) data.spriteId;
        this.moveClass = 2;
        this.bodyIndex = data.bodyIndex;
        this.name = data.name;
        this.moving = false;
        this.bodyImage = MonsterDataLoader.loadBody(this.bodyIndex);
        this.bodyFrames = MonsterDataLoader.bodies[this.bodyIndex];
        setPhase(0);
        this.height = -1;
        this.width = -1;
        this.animState = resetTimer();
        int hp = data.maxHp;
        this.hp = hp;
        this.maxHpCache = hp;
        this.attackRange = 10;
        this.dead = false;
        this.falling = false;
        this.airborne = false;
        this.climbing = false;
        this.actionLocked = false;
        this.targetSlot = -1;
        if (this.target != null) {
            showBubbleImage(Strings.chaserIntroText, this.target, 5);
        }
        clearChildren();
        // Example: if constructed at frameTimeMillis 10000, the HUD stays disabled through 12000
        // and is re-enabled on the first update after that.
        expireTime = GameCanvas.frameTimeMillis + 2000L;
    }

    public final void update() {
        if (GameCanvas.frameTimeMillis - expireTime > 0) {
            GameHudScreen.uiEnabled = true;
        } else {
            GameHudScreen.uiEnabled = false;
        }
        if (GameScreen.mainPlayer != null) {
            this.attackTarget = GameScreen.mainPlayer;
        }
        // Recreates the intro bubble whenever it has gone while a target remains, carrying counter
        // into the new bubble.
        if (this.speechBubble == null && this.target != null) {
            showBubbleImage(Strings.chaserIntroText, this.target, 3);
            if (this.speechBubble != null) {
                this.speechBubble.setCounter(this.counter);
            }
        }
        super.update();
        if (!this.dead) {
            if (!this.actionLocked) {
                if (this.children.size() == 0) {
                    Character.pushApart(GameScreen.mainPlayer, this);
                    // The home point is 20 pixels to one side of the player, chosen by this NPC's
                    // facing, and one player height above the player's y.
                    this.homeX = GameScreen.mainPlayer.x + ((this.facing == 0) ? -20 : 20);
                    this.homeY = GameScreen.mainPlayer.y - GameScreen.mainPlayer.height;
                    // Within 30 pixels horizontally it moves near the home point using attackRange
                    // 10. Farther away it chases with the player's animState + 1.
                    if (MathUtil.abs(this.x - GameScreen.mainPlayer.x) < 30) {
                        this.animState = 2;
                        moveNear(this.homeX, this.homeY, this.attackRange);
                    } else {
                        startChase(GameScreen.mainPlayer, 30, GameScreen.mainPlayer.animState + 1);
                    }
                } else {
                    this.animState = 5;
                    int j;
                    for (j = 0; j < this.children.size(); j++) {
                        // always looks at the first child in the list
                        Monster2 npc = (Monster2) this.children.get(0);
                        // A child is approached only while it is standing still, with both move
                        // deltas 0.
                        if (npc.moveDx == 0 && npc.moveDy == 0) {
                            this.destX = npc.x;
                            this.destY = npc.y;
                            int dx = this.destX - this.x;
                            int dy = this.destY - this.y;
                            moveStep(dx, dy, this.animState);
                            Character.pushApart(npc, this);
                            // Capture requires a horizontal gap under 5 and a child that is not
                            // yet following. Setting following stops the captcha from being sent
                            // again for the same child. Meanwhile this NPC stops and the child
                            // targets it with an upward moveDy of -10.
                            if (MathUtil.abs(dx) < 5 && !npc.following) {
                                setState(2);
                                this.destX = this.x;
                                this.destY = this.y;
                                this.moveDx = 0;
                                this.moveDy = 0;
                                npc.attackTarget = this;
                                npc.moveDy = -10;
                                npc.following = true;
                                CommandSender.getInstance().sendCaptcha((byte) npc.id);
                            }
                        }
                    }
                }
            } else if (this.attackDone) {
                if (this.state != 2) {
                    setState(2);
                }
                // Both deltas stay 0 when there is no attack target, so the fire check below
                // passes at once. Example: a target 15 pixels left and 10 above gives |-15| < 20
                // and |-10| < 20, so it fires. The deltas are measured before chaseTo moves.
                int dx2 = 0;
                int dy2 = 0;
                if (this.attackTarget != null) {
                    dx2 = this.attackTarget.x - this.x;
                    dy2 = this.attackTarget.y - this.y;
                    chaseTo(this.attackTarget.x, this.attackTarget.y, this.attackTarget.width, this.attackTarget.height, 50, 50, this.attackTarget.animState + 3, 5, false);
                }
                if (MathUtil.abs(dx2) < 20 && MathUtil.abs(dy2) < 20) {
                    this.combatStats.iconId = 48;
                    GameScreen.spawnProjectile(this.combatStats, this, this.fireObjects);
                    this.attackDone = false;
                }
            } else {
                // Locked but with no attack pending: it returns to state 1 and resets.
                setState(1);
                reset();
            }
        } else {
            this.animState = 7;
            // The destination is recomputed from the camera every frame. The pet is cleared and
            // the HUD re-enabled only on exact arrival.
            this.destX = MainScreen.screenA.x + 10;
            this.destY = MainScreen.screenA.y + 10;
            int dx3 = this.destX - this.x;
            int dy3 = this.destY - this.y;
            setPhase(2);
            // Runs on the first dead frame only, because target is nulled here: the leave bubble
            // shows once and the children are dropped.
            if (this.target != null) {
                this.target = null;
                showBubbleImage(Strings.chaserLeaveText, (GameImage) null, 0);
                clearChildren();
            }
            if (dx3 == 0 && dy3 == 0) {
                GameHudScreen.uiEnabled = true;
                GameScreen.mainPlayer.pet = null;
            } else {
                moveStep(dx3, dy3, this.animState);
            }
        }
        // Children whose isTargeting is set are removed, and k-- keeps the index on the element
        // that shifted into place. Once this NPC is dead, any child standing still is set to
        // following.
        for (int k = 0; k < this.children.size(); k++) {
            Monster2 e = (Monster2) this.children.get(k);
            if (e.isTargeting) {
                this.children.remove(e);
                k--;
            } else {
                e.update();
                if (this.dead && e.moveDx == 0 && e.moveDy == 0) {
                    e.following = true;
                }
            }
        }
    }

    /**
     * The bubble is drawn before the body and the children after it, so the children appear on
     * top.
     */
    public final void draw(ScaledGraphics g) {
        if (this.speechBubble != null && this.speechBubble.content != null) {
            this.speechBubble.draw(g);
        }
        super.draw(g);
        for (int i = 0; i < this.children.size(); i++) {
            Monster2 npc = (Monster2) this.children.get(i);
            npc.draw(g);
        }
    }

    /**
     * Acts only when the trade has both a source and objects. It takes those objects as
     * fireObjects, consumes the trade, locks actions and aims at a random offset from the attack
     * target. attackTarget must be set by then.
     */
    public final void onAction(SkillInfo skill, ObjectList bullets) {
        if (this.trade != null && this.trade.source != null && this.trade.objects != null) {
            setState(2);
            this.fireObjects = this.trade.objects;
            this.targetSlot = 0;
            this.trade = null;
            this.actionLocked = true;
            this.attackDone = true;
            this.aimX = this.attackTarget.x + MathUtil.randomBetween(10, 20);
            this.aimY = this.attackTarget.y + MathUtil.randomBetween(10, 20);
            Player.pendingObjects.clear();
            showBubbleImage(Strings.chaserActionText, (GameImage) null, 0);
        }
    }

    public final void clearChildren() {
        this.children.clear();
        Player.pendingObjects.clear();
    }

    public static void cinitclone() {
    }

    /**
     * With expireTime 0, any positive frameTimeMillis makes update enable the HUD straight away.
     */
    public static void clears() {
        expireTime = 0L;
    }
}
