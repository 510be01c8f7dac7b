/*
 * Sets up and drives a non-player actor. The constructor resets its movement and animation state.
 * tick runs queued skill actions one at a time, and talking opens either an NPC menu or another
 * player's menu. openWith queues a new action after snapping the actor to the end of its pending
 * movement.
 */
package game6;

public final class ScrollMenu extends Actor {
  public ScrollMenu(int actorId, String name, byte kind, byte variant, int avatarId, int level) {
    super(actorId, (byte)0, name, kind, variant, avatarId, level, 10, 16);
    appearance = loadAppearance();
    setDirection(0);
    velX = 0;
    velY = 0;
    isJumping = false;
    isFalling = false;
    isClimbing = false;
    isCasting = false;
    isHidden = false;
    setMode(0);
    moveQueue.clear();
    moveSpeed = 10;
    baseSpeed = 10;
    this.avatarId = avatarId;
    setFrames((short)0, (short)4, (short)5, (short)6, (short)3, (short)1);
    frameDelay = 10;
    attackStep = 0;
    finishInit();
  }
  
  /**
   * Takes the next queued ItemSlot from skillFires into chatTarget only when none is running. It
   * executes the current one each tick until it reports done, then clears it. Nothing runs while
   * isAway is set.
   */
  public final void tick() {
    super.tick();
    setFlags(false, false);
    updateFrame();
    if (!isAway) {
      if (chatTarget == null) {
        ScrollMenu scrollMenu = this;
        if (scrollMenu.skillFires.size() > 0) {
          scrollMenu.chatTarget = (ItemSlot)scrollMenu.skillFires.get(0);
          scrollMenu.resetMove();
          scrollMenu.skillFires.removeAt(0);
        } 
      } 
      if (chatTarget != null) {
        if (chatTarget.done) {
          chatTarget = null;
          return;
        } 
        chatTarget.execute();
      } 
    } 
  }
  
  public final void render(Graphics2 g) {
    super.render(g);
    paintStatus(g, attackStep);
  }
  
  public final void onTick() {
    if (GameScreen.player.hasFocus(this)) {
      GameCanvas.pointerDown[0] = false;
      GameScreen.player.releaseFocus();
      return;
    } 
    onTalk();
    GameCanvas.pointerDown[0] = false;
  }
  
  /**
   * A running action is executed once more before the new one is queued behind it.
   */
  public final void openWith(SkillInfo skill, VectorList targets) {
    // jump straight to the last queued position before starting the new action
    if (moveQueue.size() > 0) {
      moveTarget = (ChatEntry)moveQueue.last();
      posX = moveTarget.x;
      posY = moveTarget.y;
      if (!isJumping && !isClimbing) {
        setMode(0);
      } 
      velX = 0;
      velY = 0;
      isKnockedBack = false;
      canMove = true;
      forceStop = false;
      moveQueue.clear();
    } 
    if (chatTarget != null) {
      chatTarget.execute();
    } 
    skillFires.add(new ItemSlot(this, targets, skill));
  }
  
  /**
   * Events go to the player while this actor holds the player's focus; event 10 opens talk, and
   * any other event is dropped.
   */
  public final void onEvent(int event) {
    if (GameScreen.player.hasFocus(this)) {
      GameScreen.player.forwardEvent(event);
      return;
    } 
    if (event == 10) {
      onTalk();
      return;
    } 
    GameScreen.player.dropEvent();
  }
  
  public final void onTalk() {
    // Nothing happens while the item panel is showing or blocking. Type 2 opens the NPC menu; any
    // other type opens the player menu.
    if (isAwake && !GameCanvas.itemPanelA.isShowing()) {
      if (GameCanvas.itemPanelA.isBlocking()) {
        return;
      } 
      super.onTalk();
      if (type == 2) {
        openNpcMenu();
        return;
      } 
      openOtherPlayerMenu();
    } 
  }
  
  /**
   * Unlike openWith, this replaces attackAction directly and switches to casting mode 2 rather
   * than queueing.
   */
  public final void beginItem(SkillInfo skill, VectorList targets) {
    attackAction = new SkillFx(skill, this, targets);
    resetMove();
    setMode(2);
    isCasting = true;
  }
}
