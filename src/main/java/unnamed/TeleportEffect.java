/*
 * Animates a character's trip on a flying sprite, with a proxy copy of the character drawn in its
 * place while the real owner is hidden. The constructor fixes the kind (three sprite sets with
 * their own path rules) and the mode: mode 0 flies to the character, takes the proxy aboard and
 * carries it off, while mode 1 starts with the proxy aboard, sets it down at the caster spot and
 * flies away. Each frame the caller runs update, which moves the sprite and switches legs, and
 * render, which draws it and loads the shared sprites. Live effects sit in two static lists keyed
 * by owner id.
 */
package unnamed;

public final class TeleportEffect
{
  /**
   * Holds effects of every kind except 2; removeTeleports clears it by owner id before a new one
   * is built.
   */
  public static ObjectList teleportList;
  /**
   * Holds kind 2 effects; more than 10 entries raises a new kind 2 effect's speed from 7 to 9.
   */
  public static ObjectList vTeleport_GODBIRD;
  /**
   * Picks the sprite set and path rules: 0, 1 and 2 each have a branch, and any other value sets
   * up no path and never moves.
   */
  private byte kind = 0;
  /**
   * Starts as the constructor's dir, forced from the proxy's facing when it is dying; 1 sends the
   * sprite's exit leg to panel A's x, anything else to x + panelWidth.
   */
  private byte kindOneDir = 0;
  private byte mode;
  /**
   * Shared by all effects, loaded on demand by render and nulled by clears.
   */
  public static AnimatedSprite backSprite;
  public static AnimatedSprite frontSprite;
  public static AnimatedSprite kindOneSprite;
  public static AnimatedSprite chimThanSprite;
  public static GameImage gioSprite;
  /**
   * Owner id; each list keeps at most one effect per id once the new one is added.
   */
  private int roomId;
  /**
   * Current waypoint x that the sprite flies toward, replaced when a leg ends.
   */
  private int initX;
  private int initY;
  /**
   * Current sprite x; moved by velX each update.
   */
  private int destX;
  private int destY;
  /**
   * 0 when dir is 0, otherwise 2; also used as the draw direction and the proxy's facing.
   */
  private int facing;
  private int frame;
  private int tick;
  /**
   * Per-tick sprite step from setVelocity; zeroed when a leg ends or moveTowards snaps onto the
   * waypoint.
   */
  private int velX;
  private int velY;
  private int speed;
  /**
   * Point where the proxy stands or rides; its y sits 5 pixels below the proxy's posY in kind 0.
   */
  private int pivotX;
  private int pivotY;
  /**
   * Extra downward shift for kind 0 layers, tied to the current frame by advanceFrame.
   */
  private int frameOffsetY;
  /**
   * Offset between the sprite position and the proxy's pivot, set per kind and dying state.
   */
  private int offsetX;
  private int offsetY;
  /**
   * Owner position saved in mode 1 only; the proxy is set down and walks back here.
   */
  private int casterX;
  private int casterY;
  /**
   * The proxy character that rides the sprite while the owner is hidden.
   */
  private Character target;
  public Character owner;
  /**
   * Set when the effect ends; nothing here takes a finished effect out of its list.
   */
  public boolean finished;
  /**
   * True when the owner is the main player; only then does the effect touch camera follow and
   * GameFlags.verbose.
   */
  private boolean hasCamera;
  /**
   * Five seconds after construction, measured against GameState.lastFrameTime.
   */
  private long deadline;
  private int animCounter;
  private int frameLimit;
  /**
   * Second-leg flag; mode 0 starts false and mode 1 starts true, so the legs run in opposite
   * orders.
   */
  private boolean returning;
  /**
   * Ticks a dying proxy has waited on the mode 1 exit leg before the owner is shown.
   */
  private int waitTicks;

  /**
   * Builds the effect but does not add it to a list; the caller must pass it to addTeleport or
   * addGodBird.
   */
  public TeleportEffect(byte kind, byte dir, Character owner, byte mode)
  {
    this.finished = false;
    this.hasCamera = false;
    this.kindOneDir = 0;
    this.kind = kind;
    this.deadline = GameState.lastFrameTime + 5000L;
    this.kindOneDir = dir;
    this.mode = mode;
    // With no owner the effect keeps default fields and a null proxy, and no list is touched.
    if (owner == null)
    {
      return;
    }
    this.roomId = owner.id;
    // Removes any older effect for this owner id first, so a repeated trigger replaces rather than
    // stacks.
    if (this.kind == 2)
      removeGodBirds(this.roomId);
    else {
      removeTeleports(this.roomId);
    }
    // Hides the owner so only the proxy shows; update un-hides it in mode 1 or when the effect is
    // skipped below.
    owner.isHidden = true;
    if (owner.isMainPlayer) this.hasCamera = true;
    this.owner = owner;
    // Kind 2 builds its proxy through CharacterFactory; the others build a DialogScreen and copy
    // the owner's state into it.
    if (this.kind == 2)
      this.target = CharacterFactory.create(owner.id, owner.serverId, owner.posX, owner.posY);
    else {
      this.target = new DialogScreen(owner.id, owner.name, owner.headPart, owner.bodyPart, owner.posX, owner.posY);
      Character.copyFrom(this.target.name, this.target, owner);
    }
    this.target.isDying = this.owner.isDying;
    // The proxy is drawn without the owner's pk state or hit flash.
    this.target.pkType = -1;
    this.target.hitFlash = false;
    // A dying proxy stops moving, and its current facing, not dir, decides the direction: facing 0
    // gives dir 0, anything else 1.
    if (this.target.isDying) {
      this.target.isStopped = true;
      dir = this.target.facing == 0 ? (byte) 0 : (byte) 1;
      this.kindOneDir = dir;
    }
    if (mode == 1) { this.casterX = this.owner.posX; this.casterY = this.owner.posY; }
    // The sprite starts 10 pixels above panel A, at its x for dir 0 or 10 pixels past x +
    // panelWidth otherwise.
    this.destX = (dir == 0 ? PanelCache.cachedPanelA.x : PanelCache.cachedPanelA.x + com.team.sttt.Config.panelWidth + 10);
    this.destY = (PanelCache.cachedPanelA.y - 10);
    this.speed = 5;
    if (this.kind == 2) {
      // Kind 2 starts beside the owner instead, 40 pixels left for dir 0 or right otherwise, at
      // the same panel height.
      this.destX = (dir == 0 ? this.owner.posX - 40 : this.owner.posX + 40);
      this.speed = 7;
      if (vTeleport_GODBIRD.size() > 10) this.speed = 9;
    }
    this.facing = (dir == 0 ? 0 : 2);
    if (kind == 0) {
      if (this.target.isDying) {
        this.offsetX = 0;
        this.offsetY = 15;
      } else {
        this.offsetX = (dir == 0 ? 6 : -6);
        this.offsetY = 34;
      }
      if (mode == 0) {
        this.pivotY = this.target.posY;
        if (!this.target.isDying) {
          // Walks a MathUtil.random(20, 30) distance down to 0 beside the proxy, right for facing
          // 0 and left for facing 2, and keeps the first x that infoPanel reports solid; with
          // none, the loop ends at dist 0 with pivotX on the proxy's x.
          int dist = MathUtil.random(20, 30);
          while (dist >= 0) {
            this.pivotX = (this.target.posX + dist * (this.facing == 2 ? -1 : 1));
            if (GameState.infoPanel.isSolidAt(this.pivotX, this.pivotY)) break;
            dist--;
          }

          // pivotX below 16 becomes 16; above pixelWidth it becomes pixelWidth - 16.
          if (this.pivotX < 16) this.pivotX = 16;
          if (this.pivotX > GameState.infoPanel.pixelWidth) this.pivotX = (GameState.infoPanel.pixelWidth - 16);
        } else {
          this.pivotX = this.target.posX;
        }
        // First waypoint is the pivot less the offsets, so the proxy lines up on the sprite: pivot
        // (200, 300), dir 0, not dying gives (194, 266).
        this.initX = (this.pivotX - this.offsetX);
        this.initY = (this.pivotY - this.offsetY);
        this.returning = false;
      } else if (mode == 1) {
        this.returning = true;
        if (!this.target.isDying) {
          // Mode 1 puts the proxy aboard at the sprite's start before anything moves.
          this.pivotX = (this.destX - this.offsetX);
          this.pivotY = (this.destY + this.offsetY + 3);
          this.target.posX = this.pivotX;
          this.target.posY = (this.pivotY - 5);
          int dist = MathUtil.random(20, 30);
          while (dist >= 0) {
            this.initX = (this.casterX + this.offsetX + dist * (this.facing == 2 ? 1 : -1));
            if (GameState.infoPanel.isSolidAt(this.pivotX, this.pivotY)) break;
            dist--;
          }
        } else {
          this.pivotX = (this.destX - this.offsetX);
          this.pivotY = (this.destY + this.offsetY + 3);
          this.target.posX = this.pivotX;
          this.target.posY = (this.pivotY - 5);
          this.initX = this.casterX;
        }
        this.initY = (this.casterY - this.offsetY);
      }
    } else if (kind == 1) {
      this.offsetX = 12;
      this.offsetY = 25;
      if (mode == 0) {
        if (this.target.isDying) {
          // For facing 0 and posX 100, a dying proxy gives initX 90 and pivotX 100; otherwise
          // initX 115 and pivotX 127, the sprite being offsetX ahead.
          this.initX = (this.target.posX + 10 * (this.facing == 2 ? 1 : -1));
          this.pivotX = this.target.posX;
        } else {
          this.initX = (this.target.posX + 15 * (this.facing == 2 ? -1 : 1));
          this.pivotX = (this.initX + this.offsetX * (this.facing == 2 ? -1 : 1));
        }
        // Kind 1's sprite aims 30 pixels below the proxy's feet.
        this.initY = (this.target.posY + 30);
        this.pivotY = this.target.posY;
        this.returning = false;
      } else if (mode == 1) {
        this.returning = true;
        this.target.posX = (this.destX + this.offsetX * (this.facing == 2 ? -1 : 1));
        // computeOffsetY is -4 for kind 1 regardless of frame.
        this.target.posY = (this.destY - this.offsetY + computeOffsetY());
        this.initX = this.casterX;
        this.initY = (this.casterY + 30);
      }
    } else if (kind == 2) {
      this.offsetX = 0;
      this.offsetY = 0;
      if (mode == 0) {
        this.initX = this.target.posX;
        this.pivotX = this.target.posX;
        // Kind 2 aims one proxy height above its feet; update adds that height back when placing
        // the riding proxy.
        this.initY = (this.target.posY - this.target.height);
        this.pivotY = this.target.posY;
        this.returning = false;
      } else if (mode == 1) {
        this.returning = true;
        this.target.posX = (this.destX + this.offsetX * (this.facing == 2 ? -1 : 1));
        this.target.posY = (this.destY - this.offsetY + computeOffsetY());
        this.initX = this.casterX;
        this.initY = (this.casterY - this.target.height);
      }
    }
    // Aims the sprite from its start (destX, destY) at the first waypoint.
    setVelocity(this.destX, this.destY, this.initX, this.initY, this.speed);
    // An owner that is not on screen skips the animation and is restored at once
    int visible = 1;
    // The main player or a forceVisible owner is always animated; others are tested with a box
    // width wide centred on posX and height tall ending at posY.
    if ((!owner.isMainPlayer) && (!Camera.isInView(owner.posX - owner.width / 2, owner.posY - owner.height, owner.width, owner.height)) && (!owner.forceVisible)) {
      visible = 0;
    }
    if (visible == 0) {
      // A skipped effect is finished at once with the owner shown and facing as the proxy faced.
      this.finished = true;
      this.velX = 0;
      this.velY = 0;
      this.owner.setFacing(this.target.facing);
      this.owner.isHidden = false;
      this.owner.isStopped = false;
      if (this.hasCamera) {
        GameFlags.verbose = false;
        Camera.cameraFollowsPlayer = true;
      }
    }
  }

  /**
   * Stepping i back after a removal re-reads the slot that a later entry may move into, so no
   * match is skipped.
   */
  private static void removeTeleports(int roomId)
  {
    for (int i = 0; i < teleportList.size(); i++) {
      TeleportEffect t = (TeleportEffect)teleportList.get(i);
      if ((t != null) && (t.roomId == roomId)) {
        teleportList.remove(t);
        i--;
      }
    }
  }

  private static void removeGodBirds(int roomId) {
    for (int i = 0; i < vTeleport_GODBIRD.size(); i++) {
      TeleportEffect t = (TeleportEffect)vTeleport_GODBIRD.get(i);
      if ((t != null) && (t.roomId == roomId)) {
        vTeleport_GODBIRD.remove(t);
        i--;
      }
    }
  }

  public static void addTeleport(TeleportEffect te)
  {
    teleportList.add(te);
  }

  public static void addGodBird(TeleportEffect te) {
    vTeleport_GODBIRD.add(te);
  }

  /**
   * Vertical shift applied to the riding proxy: kinds 0 and 2 get -2 on frames 1 and 2 of the
   * returning leg, kind 1 always -4, all else 0.
   */
  private int computeOffsetY()
  {
    int h = 0;
    if ((this.kind == 0) || (this.kind == 2)) {
      if (this.returning) {
        if (this.frame == 1)
          h = -2;
        else if (this.frame == 2)
          h = -2;
      }
    }
    else if (this.kind == 1) {
      h = -4;
    }
    return h;
  }

  /**
   * When a kind's sprite is not loaded yet it is loaded in place of drawing, so that frame shows
   * no sprite; update also waits for it.
   */
  public final void render(GraphicsWrapper g) {
    if (this.kind == 0) {
      // Kind 0 draws the back layer, then the proxy and the image at its pivot, then the front
      // layer, so the proxy sits between the two layers.
      if ((backSprite != null) && (backSprite.image != null))
        backSprite.drawFrameAt(this.frame, this.destX, this.destY + this.frameOffsetY, this.facing, 33, g);
      else {
        backSprite = HudRenderer.loadFrame("/misc/", "m_thuxaphu", 3);
      }
      // The proxy is drawn only while the owner is still hidden, so once the owner is shown only
      // the sprite remains.
      if ((this.target != null) && (this.owner.isHidden)) {
        this.target.renderOverlay(g);
        if (!this.target.isDying) {
          if (gioSprite != null)
            g.drawImage(gioSprite, this.pivotX, this.pivotY, 33);
          else {
            gioSprite = HudRenderer.loadImage("/misc/", "m_thuxaphu_gio");
          }
        }
      }
      if ((frontSprite != null) && (frontSprite.image != null))
        frontSprite.drawFrameAt(this.frame, this.destX, this.destY + this.frameOffsetY, this.facing, 33, g);
      else
        frontSprite = HudRenderer.loadFrame("/misc/", "m_thuxaphu_truoc", 1);
    }
    else if (this.kind == 1) {
      if ((kindOneSprite != null) && (kindOneSprite.image != null))
        kindOneSprite.drawFrameAt(this.tick / 3 % kindOneSprite.frameCount, this.destX, this.destY, this.facing, 33, g);
      else {
        kindOneSprite = HudRenderer.loadFrame("/misc/", "m_thuxaphu_tt", 4);
      }
      if ((this.target != null) && (this.owner.isHidden))
        this.target.renderOverlay(g);
    }
    else if (this.kind == 2) {
      if ((chimThanSprite != null) && (chimThanSprite.image != null))
        chimThanSprite.drawFrameAt(this.frame, this.destX, this.destY, this.facing, 33, g);
      else {
        chimThanSprite = HudRenderer.loadFrame("/misc/", "m_thuxaphu_chimthan", 6);
      }
      if ((this.target != null) && (this.owner.isHidden))
        this.target.renderOverlay(g);
    }
  }

  /**
   * Advances one step and does nothing for a kind until render has loaded its sprite. Each mode
   * flies the sprite to initX/initY, and within 5 pixels on both axes picks the next waypoint,
   * recomputes velocity and flips returning; the exit leg ends once the sprite's y is within 5
   * pixels.
   */
  public final void update()
  {
    if (this.kind == 0) {
      if ((backSprite != null) && (backSprite.image != null)) {
        this.tick += 1;
        this.destX += this.velX;
        this.destY += this.velY;

        if ((this.target != null) && (this.owner.isHidden) && 
          (this.target.isDying)) {
          // A dying proxy is held on frame 9 for the whole effect.
          this.target.frame = 9;
        }
        switch (this.mode)
        {
        case 0:
          // Past the deadline mode 0 finishes even mid-flight and the main player gets camera
          // follow back; the rest of this tick still runs.
          if (GameState.lastFrameTime - this.deadline > 0L) {
            this.velX = 0;
            this.velY = 0;
            this.finished = true;
            if (this.hasCamera) {
              GameFlags.verbose = false;
              Camera.cameraFollowsPlayer = true;
            }
          }
          // While the effect runs, the camera is pinned to panel A. This runs after the deadline
          // check, so cameraFollowsPlayer is only turned off while the effect is not finished.
          if (this.hasCamera && !this.finished) {
            Camera.cameraFollowsPlayer = false;
          }
          // Pins the camera to panel A each tick of mode 0, whether or not this is the main
          // player.
          Camera.cameraX = PanelCache.cachedPanelA.x;
          Camera.cameraY = PanelCache.cachedPanelA.y;
          if (!this.target.isDying) this.target.setFacing(this.facing);
          if (!this.returning) {
            moveTowards(this.initX, this.initY);
            if ((MathUtil.abs(this.destX - this.initX) <= 5) && 
              (MathUtil.abs(this.destY - this.initY) <= 5)) {
              this.velX = 0;
              this.velY = 0;
              this.returning = true;
              // The pick-up leg is done: the exit waypoint is 30 pixels above panel A, on the side
              // set by kindOneDir.
              this.initX = (this.kindOneDir == 1 ? PanelCache.cachedPanelA.x : PanelCache.cachedPanelA.x + com.team.sttt.Config.panelWidth);
              this.initY = (PanelCache.cachedPanelA.y - 30);
              setVelocity(this.destX, this.destY, this.initX, this.initY, this.speed);
            }
            nextFrameStep();
            if (!this.target.isDying) {
              // A standing proxy walks toward pivotX until within 5 pixels, then is snapped there
              // 5 pixels above pivotY.
              if (MathUtil.abs(this.target.posX - this.pivotX) > 5) {
                this.target.targetX = this.pivotX;
                this.target.walkToTarget();
                this.target.moveBy(this.target.velX, this.target.velY);
              }
              else {
                this.target.posX = this.pivotX;
                this.target.posY = (this.pivotY - 5);
              }
            }
            else {
              this.target.posX = this.pivotX;
              this.target.posY = this.pivotY;
            }
          }
          else {
            moveTowards(this.initX, this.initY);
            // The exit leg ends on y alone, so x may still be short of the waypoint.
            if (MathUtil.abs(this.destY - this.initY) <= 5) {
              this.velX = 0;
              this.velY = 0;
              this.finished = true;
              if (this.hasCamera) {
                GameFlags.verbose = false;
                Camera.cameraFollowsPlayer = true;
              }
              return;
            }
            nextFrameStepLimited();
            // The proxy rides the sprite: sprite (194, 266), offsets (6, 34) and a shift of -2
            // give pivot (200, 298) and proxy y 293.
            this.pivotX = (this.destX + this.offsetX);
            this.pivotY = (this.destY + this.offsetY + computeOffsetY());
            this.target.posX = this.pivotX;
            this.target.posY = (this.pivotY - 5);
          }
          break;
        case 1:
          // In mode 1 the deadline shows the owner and hides the proxy but does not finish;
          // finished waits for the exit leg.
          if (GameState.lastFrameTime - this.deadline > 0L) {
            this.owner.setFacing(this.target.facing);
            this.target.isHidden = true;
            this.owner.isHidden = false;
            this.owner.isStopped = false;
          }
          // Mode 1 starts here, carrying the proxy from the panel toward the caster.
          if (this.returning) {
            this.target.setFacing(this.facing);
            nextFrameStep();
            moveTowards(this.initX, this.initY);
            this.pivotX = (this.destX + this.offsetX);
            this.pivotY = (this.destY + this.offsetY + computeOffsetY());
            this.target.posX = this.pivotX;
            this.target.posY = (this.pivotY - 5);
            if ((MathUtil.abs(this.destX - this.initX) <= 5) && 
              (MathUtil.abs(this.destY - this.initY) <= 5)) {
              this.velX = 0;
              this.velY = 0;
              this.returning = false;
              this.initX = (this.kindOneDir == 1 ? PanelCache.cachedPanelA.x : PanelCache.cachedPanelA.x + com.team.sttt.Config.panelWidth);
              this.initY = (PanelCache.cachedPanelA.y - 30);
              setVelocity(this.destX, this.destY, this.initX, this.initY, this.speed);
              // After drop-off the proxy is put on the caster's y while the sprite heads back
              // toward the panel edge.
              this.pivotY = this.casterY;
              this.target.posY = this.casterY;
              this.waitTicks = 0;
              return;
            }
          }
          else {
            moveTowards(this.initX, this.initY);
            if (MathUtil.abs(this.destY - this.initY) <= 5) {
              this.velX = 0;
              this.velY = 0;
              if (this.hasCamera) {
                Camera.cameraFollowsPlayer = true;
              }
              // The effect finishes only once the owner is shown; until then the sprite stays put
              // and the hand-over below keeps running.
              if (!this.owner.isHidden) {
                this.finished = true;
                return;
              }
            }
            nextFrameStepLimited();
            if (this.owner.isHidden) {
              if (!this.target.isDying) {
                // The proxy walks back to casterX; within 5 pixels the owner is shown facing the
                // way the proxy faces and the proxy is hidden.
                if (MathUtil.abs(this.target.posX - this.casterX) > 5) {
                  this.target.targetX = this.casterX;
                  this.target.walkToTarget();
                  this.target.moveBy(this.target.velX, this.target.velY);
                }
                else {
                  this.owner.setFacing(this.target.facing);
                  this.target.isHidden = true;
                  this.owner.isHidden = false;
                  this.owner.isStopped = false;
                }
              }
              else {
                // A dying proxy cannot walk, so the owner is shown on the 21st tick of this leg
                // instead.
                this.waitTicks += 1;
                if (this.waitTicks > 20) {
                  this.owner.setFacing(this.target.facing);
                  this.target.isHidden = true;
                  this.owner.isHidden = false;
                  this.owner.isStopped = false;
                }
              }
            }
          }
          break;
        }
      }
    } else if (this.kind == 1) {
      if ((kindOneSprite != null) && (kindOneSprite.image != null)) {
        this.tick += 1;
        this.destX += this.velX;
        this.destY += this.velY;

        if ((this.target != null) && (this.owner.isHidden)) {
          // The proxy runs its own tick only while returning is false.
          if (!this.returning) this.target.tick();
          if (this.target.isDying) {
            this.target.frame = 9;
          }
        }
        switch (this.mode)
        {
        case 0:
          if (GameState.lastFrameTime - this.deadline > 0L) {
            this.velX = 0;
            this.velY = 0;
            this.finished = true;
            if (this.hasCamera) {
              GameFlags.verbose = false;
              Camera.cameraFollowsPlayer = true;
            }
          }
          if (this.hasCamera) {
            Camera.cameraFollowsPlayer = false;
          }
          Camera.cameraX = PanelCache.cachedPanelA.x;
          Camera.cameraY = PanelCache.cachedPanelA.y;
          if (this.target.isDying) this.target.setFacing(this.facing);
          if (!this.returning) {
            moveTowards(this.initX, this.initY);
            if ((MathUtil.abs(this.destX - this.initX) <= 5) && 
              (MathUtil.abs(this.destY - this.initY) <= 5)) {
              // Reaching the waypoint is not enough here: a standing proxy must also walk to
              // within 5 pixels of pivotX before the leg ends.
              boolean arrived = false;
              if (!this.target.isDying) {
                if (this.target.posX != this.pivotX) {
                  if (MathUtil.abs(this.target.posX - this.pivotX) > 5) {
                    this.target.targetX = this.pivotX;
                    this.target.walkToTarget();
                    this.target.moveBy(this.target.velX, this.target.velY);
                  }
                  else {
                    arrived = true;
                    this.velX = 0;
                    this.velY = 0;
                    this.target.posX = this.pivotX;
                    this.target.posY = this.pivotY;
                  }
                }
                else arrived = true;

              }
              else
              {
                arrived = true;
              }if (arrived) {
                this.velX = 0;
                this.velY = 0;
                this.target.posX = this.pivotX;
                this.target.posY = this.pivotY;
                this.returning = true;
                this.initX = (this.kindOneDir == 1 ? PanelCache.cachedPanelA.x : PanelCache.cachedPanelA.x + com.team.sttt.Config.panelWidth);
                this.initY = (PanelCache.cachedPanelA.y - 30);
                setVelocity(this.destX, this.destY, this.initX, this.initY, this.speed);
                return;
              }
            }
          }
          else {
            moveTowards(this.initX, this.initY);
            if (MathUtil.abs(this.destY - this.initY) <= 5) {
              this.velX = 0;
              this.velY = 0;
              this.finished = true;
              if (this.hasCamera) {
                GameFlags.verbose = false;
                Camera.cameraFollowsPlayer = true;
              }
              return;
            }
            // Kind 1 carries the proxy offsetX ahead of and offsetY above the sprite, with the
            // fixed -4 shift.
            this.target.posX = (this.destX + this.offsetX * (this.facing == 2 ? -1 : 1));
            this.target.posY = (this.destY - this.offsetY + computeOffsetY());
          }
          break;
        case 1:
          if (GameState.lastFrameTime - this.deadline > 0L) {
            this.owner.setFacing(this.target.facing);
            this.target.isHidden = true;
            this.owner.isHidden = false;
            this.owner.isStopped = false;
          }
          if (this.returning) {
            this.target.setFacing(this.facing);
            moveTowards(this.initX, this.initY);
            this.target.posX = (this.destX + this.offsetX * (this.facing == 2 ? -1 : 1));
            this.target.posY = (this.destY - this.offsetY + computeOffsetY());
            if ((MathUtil.abs(this.destX - this.initX) <= 5) && 
              (MathUtil.abs(this.destY - this.initY) <= 5)) {
              this.velX = 0;
              this.velY = 0;
              this.returning = false;
              this.initX = (this.kindOneDir == 1 ? PanelCache.cachedPanelA.x : PanelCache.cachedPanelA.x + com.team.sttt.Config.panelWidth);
              this.initY = (PanelCache.cachedPanelA.y - 30);
              setVelocity(this.destX, this.destY, this.initX, this.initY, this.speed);
              this.target.posY = this.casterY;
              this.waitTicks = 0;
              return;
            }
          }
          else {
            moveTowards(this.initX, this.initY);
            if (MathUtil.abs(this.destY - this.initY) <= 5) {
              this.velX = 0;
              this.velY = 0;
              if (this.hasCamera) {
                Camera.cameraFollowsPlayer = true;
              }
              if (!this.owner.isHidden) {
                this.finished = true;
                return;
              }
            }
            // A standing kind 1 proxy is not walked back; the owner is shown on the first tick of
            // the exit leg.
            if (this.owner.isHidden) {
              if (!this.target.isDying) {
                this.owner.setFacing(this.target.facing);
                this.target.isHidden = true;
                this.owner.isHidden = false;
                this.owner.isStopped = false;
              }
              else {
                this.waitTicks += 1;
                if (this.waitTicks > 20) {
                  this.owner.setFacing(this.target.facing);
                  this.target.isHidden = true;
                  this.owner.isHidden = false;
                  this.owner.isStopped = false;
                }
              }
            }
          }
          break;
        }
      }
    } else if ((this.kind == 2) && 
      (chimThanSprite != null) && (chimThanSprite.image != null))
    {
      this.tick += 1;
      this.destX += this.velX;
      this.destY += this.velY;

      if ((this.target != null) && (this.owner.isHidden)) {
        if (!this.returning) this.target.tick();
        if (this.target.isDying) {
          this.target.frame = 9;
        }
      }
      switch (this.mode)
      {
      case 0:
        if (GameState.lastFrameTime - this.deadline > 0L) {
          this.velX = 0;
          this.velY = 0;
          this.finished = true;
          if (this.hasCamera) {
            GameFlags.verbose = false;
            Camera.cameraFollowsPlayer = true;
          }
        }
        if (this.hasCamera) {
          Camera.cameraFollowsPlayer = false;
        }
        Camera.cameraX = PanelCache.cachedPanelA.x;
        Camera.cameraY = PanelCache.cachedPanelA.y;
        if (this.target.isDying) this.target.setFacing(this.facing);
        if (!this.returning) {
          moveTowards(this.initX, this.initY);
          // Kind 2 animates during the pick-up leg as well.
          nextFrameStep();
          if ((MathUtil.abs(this.destX - this.initX) <= 5) && 
            (MathUtil.abs(this.destY - this.initY) <= 5)) {
            this.velX = 0;
            this.velY = 0;
            this.target.posX = this.pivotX;
            this.target.posY = this.pivotY;
            this.returning = true;
            // Kind 2 exits 40 pixels beside the owner's current x, 30 above panel A, instead of to
            // a panel edge.
            this.initX = (this.kindOneDir == 1 ? this.owner.posX - 40 : this.owner.posX + 40);
            this.initY = (PanelCache.cachedPanelA.y - 30);
            setVelocity(this.destX, this.destY, this.initX, this.initY, this.speed);
            break;
          }
        } else {
          moveTowards(this.initX, this.initY);
          if (MathUtil.abs(this.destY - this.initY) <= 5) {
            this.velX = 0;
            this.velY = 0;
            this.finished = true;
            if (this.hasCamera) {
              GameFlags.verbose = false;
              Camera.cameraFollowsPlayer = true;
            }
            break;
          }
          nextFrameStepLimited();
          this.target.posX = (this.destX + this.offsetX * (this.facing == 2 ? -1 : 1));
          // The proxy hangs one height below the sprite, undoing the height taken off initY in the
          // constructor.
          this.target.posY = (this.destY - this.offsetY + computeOffsetY() + this.target.height);
        }
        break;
      case 1:
        if (GameState.lastFrameTime - this.deadline > 0L) {
          this.owner.setFacing(this.target.facing);
          this.target.isHidden = true;
          this.owner.isHidden = false;
          this.owner.isStopped = false;
        }
        if (this.returning) {
          this.target.setFacing(this.facing);
          nextFrameStep();
          moveTowards(this.initX, this.initY);
          this.target.posX = (this.destX + this.offsetX * (this.facing == 2 ? -1 : 1));
          this.target.posY = (this.destY - this.offsetY + computeOffsetY() + this.target.height);
          if ((MathUtil.abs(this.destX - this.initX) <= 5) && 
            (MathUtil.abs(this.destY - this.initY) <= 5)) {
            this.velX = 0;
            this.velY = 0;
            this.returning = false;
            this.initX = (this.kindOneDir == 1 ? this.owner.posX - 40 : this.owner.posX + 40);
            this.initY = (PanelCache.cachedPanelA.y - 30);
            setVelocity(this.destX, this.destY, this.initX, this.initY, this.speed);
            // The proxy is set down at the caster's y while the sprite leaves.
            this.target.posY = this.casterY;
            this.waitTicks = 0;
            return;
          }
        } else {
          moveTowards(this.initX, this.initY);
          if (MathUtil.abs(this.destY - this.initY) <= 5) {
            this.velX = 0;
            this.velY = 0;
            if (this.hasCamera) {
              Camera.cameraFollowsPlayer = true;
            }
            if (!this.owner.isHidden) {
              this.finished = true;
              return;
            }
          }
          nextFrameStepLimited();
          if (this.owner.isHidden) {
            if (!this.target.isDying) {
              this.owner.setFacing(this.target.facing);
              this.target.isHidden = true;
              this.owner.isHidden = false;
              this.owner.isStopped = false;
            }
            else {
              this.waitTicks += 1;
              if (this.waitTicks > 20) {
                this.owner.setFacing(this.target.facing);
                this.target.isHidden = true;
                this.owner.isHidden = false;
                this.owner.isStopped = false;
              }
            }
          }
        }
        break;
      }
    }
  }

  /**
   * Returns to frame 0 with no vertical shift, the look held between bursts.
   */
  private void resetFrame()
  {
    this.frame = 0;
    this.frameOffsetY = 0;
  }

  /**
   * Steps backSprite's animation for every kind, one frame per three calls: with three frames,
   * calls 1 to 8 give frames 0,0,1,1,1,2,2,2 and call 9 returns false.
   */
  private boolean advanceFrame() {
    if ((backSprite != null) && (backSprite.image != null)) {
      this.animCounter += 1;
      if (this.animCounter / 3 < backSprite.frameCount) {
        this.frame = (this.animCounter / 3 % backSprite.frameCount);
        // Frame 0 shifts 0, frame 1 shifts 5, any later frame 14.
        this.frameOffsetY = (this.frame == 0 ? 0 : this.frame == 1 ? 5 : 14);
        return true;
      }
    }
    return false;
  }

  /**
   * Holds frame 0 until tick reaches frameLimit, then plays one burst; when it ends a new
   * MathUtil.random(5, 10) limit is drawn and tick restarts at 0. frameLimit starts at 0, so the
   * first call plays at once.
   */
  private void nextFrameStep() {
    if (this.tick >= this.frameLimit) {
      if (!advanceFrame()) {
        this.frameLimit = MathUtil.random(5, 10);
        this.animCounter = 0;
        this.tick = 0;
      }
    } else resetFrame();
  }

  private void nextFrameStepLimited() {
    // First redraws any limit above 10, then behaves like nextFrameStep.
    if (this.frameLimit > 10) this.frameLimit = MathUtil.random(5, 10);
    if (this.tick >= this.frameLimit) {
      if (!advanceFrame()) {
        this.frameLimit = MathUtil.random(5, 10);
        this.animCounter = 0;
        this.tick = 0;
      }
    } else resetFrame();
  }

  /**
   * Splits the path from (x1, y1) to (x2, y2) into steps of about speed pixels: taking
   * Character.hypot(30, 40) as 50 at speed 5, t is 10 and the step is (3, 4).
   */
  private void setVelocity(int x1, int y1, int x2, int y2, int speed)
  {
    this.speed = speed;
    int vx = 0;
    int vy = 0;
    int dx = x2 - x1;
    int dy = y2 - y1;
    int t = Character.hypot(dx, dy) / speed;
    // A path shorter than speed still takes one step, avoiding a division by zero.
    if (t == 0) t = 1;
    vx = dx / t;
    vy = dy / t;
    // A short axis that divides to 0 gets at least one pixel toward its target: dx 3 with t 10
    // gives vx 1, dx -3 gives -1.
    if ((vx == 0) && (dx < t)) {
      vx = dx < 0 ? -1 : 1;
    }
    if ((vy == 0) && (dy < t)) {
      vy = dy < 0 ? -1 : 1;
    }
    // No step may overshoot its axis, so dx 0 leaves vx at 0.
    if (MathUtil.abs(vx) > MathUtil.abs(dx)) vx = dx;
    if (MathUtil.abs(vy) > MathUtil.abs(dy)) vy = dy;
    this.velX = vx;
    this.velY = vy;
  }

  /**
   * Moves the sprite one step toward (a, b) and snaps to it when within one step, zeroing that
   * axis: destX 100, velX 3, a 102 lands on 102.
   */
  private void moveTowards(int a, int b) {
    if (MathUtil.abs(this.destX - a) <= MathUtil.abs(this.velX)) {
      this.destX = a;
      this.velX = 0;
    } else {
      this.destX += this.velX;
    }
    if (MathUtil.abs(this.destY - b) <= MathUtil.abs(this.velY)) {
      this.destY = b;
      this.velY = 0;
    } else {
      this.destY += this.velY;
    }

		}

  /**
   * Returns 1 when infoPanel exists and reports active, else 0.
   */
  public static byte getMapActiveFlag()
  {
    int i = 0;
    if ((GameState.infoPanel != null) && (GameState.infoPanel.isActive())) {
      i = 1;
    }
    return (byte)i;
  }

  /**
   * Drops both lists and every shared sprite; cinitclone must run before the lists are used again,
   * and sprites reload on the next render.
   */
  public static void clears() {
    teleportList = null;
    vTeleport_GODBIRD = null;
    backSprite = null;
    frontSprite = null;
    kindOneSprite = null;
    chimThanSprite = null;
    gioSprite = null;
  }

  static
  {
    // Registers the class with Static under id 70, then builds the lists.
    Static.regClass(70);cinitclone();
  }

	/**
	 * Creates both lists empty, losing any effects they held.
	 */
	public static void cinitclone() {
    teleportList = new ObjectList("vTeleport"); vTeleport_GODBIRD = new ObjectList("vTeleport_GODBIRD");}
}
