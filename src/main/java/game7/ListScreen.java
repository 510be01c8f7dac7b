/*
 * Models an actor that is never the player and that runs queued actions one at a time. The
 * constructor sets it up standing still, with 10 hit points and an idle state. Each tick, when no
 * action is current, it takes the head of `skillFires` and executes it until its `done` flag is
 * set. `enter` snaps it to a pending waypoint, runs the current action once more and queues a new
 * `ActionBinding`. Keys and spawn events go to the player's skill handling when the player is
 * owned by this actor; otherwise they open a quest or player menu through `onRemoved`.
 */
package game7;

public final class ListScreen
        extends Actor {

    public ListScreen(int doorId, String name, byte class_, byte stage, int mapId, int customCat) {
        super(doorId, (byte) 0, name, class_, stage, mapId, customCat, 10, 16);
        this.stance = this.defaultStance();
        this.setStance(0);
        this.velX = 0;
        this.velY = 0;
        this.flagA = false;
        this.flagB = false;
        this.flagD = false;
        this.flagF = false;
        this.isPlayer = false;
        this.setState(0);
        this.waypoints.clear();
        // Current and saved hit points start equal, so the actor spawns at full health.
        this.hp = this.maxHpSave = 10;
        this.spawnX = mapId;
        this.setFrameTable((short) 0, (short) 4, (short) 5, (short) 6, (short) 3, (short) 1);
        this.yOffset = 10;
        this.showHealthBar = 0;
        this.updateAggroFlag();
    }

    public final void tick() {
        super.tick();

        this.updateMotion(false, false);
        this.updateAnimation();
        if (!this.isDead) {
            // A new action is taken only when none is current, so queued bindings run strictly in
            // FIFO order.
            if (this.monsterTarget == null && this.skillFires.size() > 0) {
                this.monsterTarget = (ActionBinding) this.skillFires.get(0);
                this.resetAnimation();

                this.skillFires.removeAt(0);
            }
            if (this.monsterTarget != null) {
                // A finished binding is dropped and the tick ends, so the next queued binding
                // starts on the following tick rather than this one.
                if (this.monsterTarget.done) {
                    this.monsterTarget = null;
                    return;
                }
                ActionBinding binding;
                (binding = this.monsterTarget).execute();
            }
        }
    }

    public final void drawPanels(ScaledGraphics g) {
        super.drawPanels(g);
        this.drawBody(g, this.showHealthBar);
    }

    public final void onSpawn() {
        // When the player is not owned by this actor, a spawn opens this actor's interaction menu
        // instead of resetting the player's idle state; both paths consume the pending touch
        // release.
        if (GameScreen.player.isOwnedBy(this)) {

            MainCanvas.touchReleased[0] = false;
            GameScreen.player.resetIdle();
        } else {

            this.onRemoved();
            MainCanvas.touchReleased[0] = false;
        }
    }

    public final void onKey(int key) {
        if (GameScreen.player.isOwnedBy(this)) {
            GameScreen.player.castSlotSkill(key);
            return;
        }
        // Key code 10 opens the interaction menu; any other key makes the player target the
        // nearest actor.
        if (key == 10) {
            this.onRemoved();
        } else {
            GameScreen.player.selectNearestTarget();
        }
    }

    public final void onRemoved() {
        // The menu opens only while `canAct` is true and the dialog state reports neither closed
        // nor open.
        if (!this.canAct || MainCanvas.dialogState.isClosed()) {
            return;
        }
        if (MainCanvas.dialogState.isOpen()) {
            return;
        }
        super.onRemoved();

        // Type 2 gets the quest menu; every other type gets the player menu.
        if (this.type == 2) {
            this.buildQuestMenu();
        } else {

            this.buildPlayerMenu();
        }
    }

    public final void setScene(SkillData skill, ItemList targets) {

        // Moving to state 2 with a fresh animation starts playing the skill effect stored in
        // `attackTask`.
        this.attackTask = new EffectPlayer(skill, this, targets);
        this.resetAnimation();
        this.setState(2);
        this.flagF = true;
    }

    public final void enter(SkillData renderData, ItemList targets) {

        // Pending waypoints are abandoned: the actor jumps to the waypoint `getInstance` returns,
        // stops moving and clears the path.
        if (this.waypoints.size() > 0) {
            this.currentWaypoint = (SavedState) this.waypoints.getInstance();
            this.posX = this.currentWaypoint.x;
            this.posY = this.currentWaypoint.y;
            // The state goes back to idle only when neither `flagA` nor `flagD` is set.
            if (!this.flagA && !this.flagD) {
                this.setState(0);
            }
            this.velX = 0;
            this.velY = 0;
            this.pathing = false;
            this.flagI = true;
            this.flagJ = false;
            this.waypoints.clear();
        }

        // The current binding is executed once more before the new one is queued behind it.
        if (this.monsterTarget != null) {
            ActionBinding binding;
            (binding = this.monsterTarget).execute();
        }

        this.skillFires.add(new ActionBinding(this, targets, renderData));
    }
}
