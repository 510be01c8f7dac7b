/*
 * Quest objects in the world, each built from a QuestData entry found by id in the shared static
 * catalog. Each frame, update acts by mode: mode 1 only animates, while mode 2 runs a per-type
 * routine (HP-based poses, drifting upward, a flying hop and return, or ground walking) and then
 * applies velocity. onHit and onTick both lead to onDeath, which checks intellect, distance and
 * busy flags before it prompts or starts an interaction. setMode reports every mode change to the
 * server.
 */
package game4;

/**
 * An NPC that has a quest for the player.
 */
public final class QuestMonster extends Actor {
  private short spriteIndex;
  private Sprite sprite;
  private boolean alerted;
  private int tickCount;

  /**
   * The base actor gets kind 7, and all stats start full at 100. In mode 1 the extra text becomes
   * the label; any other mode gets a 30 by 30 box and frame rows chosen by the catalog entry's
   * level, so that entry must exist.
   */
  private QuestMonster(int templateId, int serverId, byte mode, byte type,String name, byte level, String extra, int posX, int posY) {
    super(serverId, (byte)7, name, (byte)0, (byte)0, posX, posY, 3, 16);
    this.spriteIndex = -1;
    this.alerted = false;
    this.tickCount = 0;
    this.templateId = templateId;
    this.mode = mode;
    this.type = type;
    this.setDirection(0);
    this.velX = 0;
    this.velY = 0;
    this.standing = false;
    this.inWater = false;
    this.climbing = false;
    this.airborne = false;
    this.state = 0;
    this.maxHp = 100;
    this.hp = 100;
    this.maxMp = 100;
    this.mp = 100;
    this.bonus = 0;
    this.animSpeed = 5;
    if(mode == 1) {
      this.setLabel(extra);
    } else {
      this.height = 30;
      this.width = 30;
      this.frameTable = LevelTables.tablesFor(findEntry(templateId).level);
    }

    this.attackTimer = 0;
    this.active = true;
  }

  /**
   * Linear scan of the catalog that returns the first entry whose questId equals id, or null when
   * none matches.
   */
  public static QuestData findEntry(int id) {
    for(int i = 0; i < catalog.size(); ++i) {
      QuestData q;
      if((q = (QuestData)catalog.get(i)).questId == id) {
        return q;
      }
    }
    return null;
  }

  /**
   * Returns null when ownerId has no catalog entry. Otherwise the entry's type becomes the mode,
   * its level the type, its description the name and its script the extra text.
   */
  public static QuestMonster create(int serverId, int ownerId, int posX, int posY) {
    QuestData entry;
    if((entry = findEntry(ownerId)) == null) {
      (new StringBuffer("err: createObjquest null:")).append(ownerId).toString();
      return null;
    } else {
      return new QuestMonster(entry.questId, serverId, entry.type, entry.level,  entry.description, (byte)0, entry.script, posX, posY);
    }
  }

  public final byte reset() {
    return 5;
  }

  public final void update() {
    if(!this.hidden) {
      super.update();
      this.setFlags(false, false);
      if(this.mode == 1) {
        this.tickAnimation();
      } else if(this.mode == 2) {
        ++this.frameIndex;
        if(this.type == 11) {
          this.turnAround();
        } else if(this.type == 10) {
            // After 100 ticks, x follows GameScreen.randomOffset and y rises one pixel on every
            // other tick; the object is removed once either coordinate passes -20.
            ++this.tickCount;
            if(this.tickCount > 100) {
              this.posX = GameScreen.randomOffset;
              if(this.tickCount % 2 == 0) {
                --this.posY;
              }
            }

            if(this.posY < -20 || this.posX < -20) {
              this.removed = true;
            }
          } else if(this.type == 7) {
            // While any Teleport exists, template 6 hops toward the first teleport's owner and
            // then climbs away; otherwise it comes down to its target and settles there.
            if(this.templateId == 6) {
              if(Teleport.instances.size() > 0) {
                int dir = 0;
                if(!this.alerted) {
                  Teleport teleport;
                  if((teleport = (Teleport)Teleport.instances.get(0)) != null && teleport.owner != null) {
                    if(teleport.owner.posX < this.posX) {
                      dir = -1;
                      this.setDirection(2);
                    } else if(teleport.owner.posX > this.posX) {
                      dir = 1;
                      this.setDirection(0);
                    }
                  }

                  // Outside action 1 it queues the alert text, unless text is already pending, and
                  // starts a hop with velY -4 and velX one step toward the owner.
                  if(this.state != 1) {
                    if(this.pendingText == null) {
                      this.pendingText = Strings.alertText;
                    }

                    this.setAction(1);
                    this.velY = -4;
                    this.velX = dir;
                  }

                  // In action 1, velY rises by one each update, so from -4 the hop peaks after
                  // four updates and alerted is set.
                  if(this.state == 1) {
                    ++this.velY;
                    this.velX += dir;
                    if(this.velY == 0) {
                      this.alerted = true;
                    }
                  }
                } else {
                  // Once alerted it accelerates upward by 2 per update and is hidden once it is 30
                  // pixels above the screen top.
                  this.velY -= 2;
                  if(this.posY < Screen.instance.top - 30) {
                    this.visible = false;
                  }
                }
              } else {
                if(this.targetX < this.posX) {
                  this.setDirection(2);
                } else {
                  this.setDirection(0);
                }

                if(!this.visible) {
                  this.posX = this.targetX;
                  this.posY = Screen.instance.top - 30;
                  this.visible = true;
                }

                // Each axis snaps to the target once within 5 pixels, so moveTo does not have to
                // land exactly.
                if(this.posX != this.targetX || this.posY != this.targetY) {
                  this.moveTo(this.targetX, this.targetY, 1);
                  if(MathUtil.abs(this.posX - this.targetX) <= 5) {
                    this.velX = 0;
                    this.posX = this.targetX;
                  }

                  if(MathUtil.abs(this.posY - this.targetY) <= 5) {
                    this.velY = 0;
                    this.posY = this.targetY;
                  }
                }

                if(MathUtil.abs(this.posX - this.targetX) <= 5 && MathUtil.abs(this.posY - this.targetY) <= 5) {
                  this.posX = this.targetX;
                  this.posY = this.targetY;
                  this.velY = this.velX = 0;
                  this.alerted = false;
                }

                if(this.posX == this.targetX && this.posY == this.targetY) {
                  // When chasing, action 2 plays once and falls back to action 0 after its last
                  // frame; otherwise the object stays in action 0.
                  if(this.chasing) {
                    if(this.state != 2) {
                      this.setAction(2);
                    }

                    if(this.frameIndex > this.frameTable[2].length - 1) {
                      this.setAction(0);
                    }
                  } else {
                    this.setAction(0);
                  }
                }
              }
            }
          } else {
            // Other types use collision and refresh their bounds, and they walk on the ground
            // while in action 6.
            this.checkCollision();
            this.setBounds(this.posX, this.posY, this.width, this.height);
            if(this.state == 6) {
              this.walkOnGround();
            }
          }

          this.move(this.velX, this.velY);
          this.updateOffsets();
      }

      // Non-empty bubble text repeats every 10 to 15 seconds, and it is queued only when no speech
      // is already showing.
      if(!this.bubbleText.equals("") && Game.frameTimeMillis - this.nextTalkTime > 0L) {
        this.nextTalkTime = Game.frameTimeMillis + (long)MathUtil.randomRange(10000, 15000);
        if(this.speech == null) {
          this.pendingText = this.bubbleText;
        }
      }

    }
  }

  /**
   * The sprite is rebuilt only when the index changes; a negative index clears it.
   */
  public final void setSpriteIndex(short spriteIndex) {
    if(this.spriteIndex != spriteIndex) {
      this.spriteIndex = spriteIndex;
      if(this.spriteIndex >= 0) {
        this.sprite = new Sprite(this.spriteIndex);
      } else {
        this.sprite = null;
      }

    }
  }

  public final void render(Graphics2 g) {
    if(GameScreen.isInView(this.posX - this.width / 2, this.posY - this.height, this.width, this.height) || this.forceDraw) {
      this.drawShadow(g);
      if(this.mode == 1) {
        this.drawAnimated(g, this.attackTimer);
      } else if(this.mode == 2) {
        this.drawQuestObject(g);
      }

      if(this.spriteIndex >= 0) {
        if(this.sprite != null && this.sprite.image != null) {
          // The extra sprite advances one frame every three game frames and loops. While its image
          // is missing, it is recreated on each render.
          this.sprite.drawFrameFromStart(Game.frameCounter / 3 % this.sprite.frameCount, this.posX, this.posY, 0, 33, g);
        } else {
          this.sprite = new Sprite(this.spriteIndex);
        }
      }
    }
  }

  // Draws the quest object's image frame, then the base actor rendering; skipped entirely while hidden
  private void drawQuestObject(Graphics2 g) {
    try {
      if(this.hidden) {
        return;
      }

      QuestData data;
      ImageRef frame = QuestData.loadImage((data = findEntry(this.templateId)).imageId);
      int action;
      // A state beyond the frame table falls back to row 0, starting at frame 0.
      if((action = this.state) > this.frameTable.length - 1) {
        action = 0;
        this.frameIndex = 0;
      }

      // Type 9 in action 2 holds its last frame instead of looping; every other case wraps back to
      // frame 0.
      boolean wrapFrames = true;
      if(this.type == 9 && this.state == 2) {
        wrapFrames = false;
      }

      if(wrapFrames) {
        if(this.frameIndex > this.frameTable[action].length - 1) {
          this.frameIndex = 0;
        }
      } else if(this.frameIndex > this.frameTable[action].length - 1) {
        this.frameIndex = this.frameTable[action].length - 1;
      }

      if(data.frameCount < 2) {
        this.frameIndex = 0;
      }

      // Frames are stacked vertically, so height is the image height divided by frameCount. For
      // example, a 120-pixel image with 4 frames gives 30-pixel frames, and frame 2 is cut from y
      // 60.
      if(frame.data != null) {
        if(this.width != GameImage.scaledWidth(frame.data.image)) {
          this.width = GameImage.scaledWidth(frame.data.image);
        }

        if(this.height != GameImage.scaledHeight(frame.data.image) / data.frameCount) {
          this.height = GameImage.scaledHeight(frame.data.image) / data.frameCount;
        }

        if(GameScreen.isInView(this.posX - this.width / 2, this.posY - this.height, this.width, this.height) || this.forceDraw) {
          int frameNo = this.frameTable[action][this.frameIndex];
          // Type 6 ignores the frame table and cycles through all frames, one every four game
          // frames.
          if(this.type == 6) {
            frameNo = Game.frameCounter / 4 % data.frameCount;
          }

          g.drawRegion(frame.data, 0, frameNo * this.height, this.width, this.height, this.direction == 2 ? 2 : 0, this.posX + this.offsetX,
              this.posY + this.offsetY, 33);
          this.drawEffects(g, this.attackTimer);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      (new StringBuffer("err paint objQuest:")).append(this.frameIndex).append(":").append(this.state).append(":").toString();
    }

    super.render(g);
  }

  public final void paintAt(Graphics2 g, int x, int y) {
    super.paintAt(g, x, y);
    QuestData data = findEntry(this.templateId);
    ImageRef frame = QuestData.loadImage(data.mapId);
    if(frame.data != null) {
      g.drawImage(frame.data, x, y, 36);
    }
  }

  /**
   * Runs the onDeath checks, then clears the first pointer-click flag.
   */
  public final void onHit() {
    int mode = 10;
    this.onDeath();
    Game.pointerClicked[0] = false;
  }

  public final void onTick(int tick) {
    this.onDeath();
  }

  public final void onDeath() {
    super.onDeath();
    // The first failing check stops the method. First, intellect below a positive damageShown
    // shows the requirement message. Next, type 9 in action 2 is ignored. Then the main character
    // must be closer than attackRange, with neither side busy. After that, a positive damageShown
    // opens a prompt with that number. Otherwise the main character interacts with id index*100+20
    // (index 3 gives 320), and the mode drops to 0.
    if(!this.dead) {
      if(this.damageShown > 0 && Player.intellect < this.damageShown) {
        Game.battleManager.showMessage(Strings.requirementText, GameScreen.mainChar, false);
        return;
      }

      if(this.type == 9 && this.state == 2) {
        return;
      }

      if(distance(this.posX, this.posY, GameScreen.mainChar.posX, GameScreen.mainChar.posY) >= attackRange || this.busy || GameScreen.mainChar.busy) {
        return;
      }

      if(this.damageShown > 0) {
        if(Game.activeDialog == null) {
          Game.hudPanel.showPrompt(this, this.name, (new StringBuffer()).append(this.damageShown).toString());
        }
        return;
      }

      GameScreen.mainChar.interact(true, findEntry(this.templateId).index * 100 + 20, this);
      this.setMode((byte)0);
    }
  }

  /**
   * Each change is sent to the server together with serverId. Mode 1 makes the object unselectable
   * and clears the selected character; any other mode makes it selectable.
   */
  public final void setMode(byte newMode) {
    super.setMode(newMode);
    Network.getInstance().sendObjectState(newMode, this.serverId);
    if(newMode == 1) {
      this.setSelectable(false);
      GameScreen.setSelectedChar((Actor)null);
    } else {
      this.setSelectable(true);
    }

  }

  /**
   * Shared list of QuestData entries searched by findEntry; initStatics replaces it and clears
   * sets it to null.
   */
  public static ObjectList catalog;
  public static int attackRange;
  private static Sprite cachedSprite;

  /**
   * Finds an actor through Actor.findActor(6, 7); when none is found, the sprite is dropped. The
   * first call with an actor only loads the sprite, so drawing starts on the next call. The frame
   * comes from row 0 of UnitData.typeTableG, clamped to its last entry.
   */
  public static void drawOverlay(Graphics2 g) {
    Actor actor;
    if((actor = (QuestMonster )Actor.findActor(6, (byte)7)) != null) {
      if(cachedSprite != null && cachedSprite.image != null) {
        byte[][] anim = UnitData.typeTableG;
        byte frame = 0;
        int actorFrameIndex = actor.frameIndex;
        if(actor.frameIndex > anim[0].length - 1) {
          actorFrameIndex = anim[0].length - 1;
        }

        frame = anim[0][actorFrameIndex];
        int x = actor.targetX;
        int y = actor.targetY + actor.offsetY + 16;
        cachedSprite.drawFrameFromStart(frame, x, y, 0, 33, g);
      } else {
        cachedSprite = HudRenderer.loadSprite("/misc/", "caykhe", 4);
      }
    } else {
      cachedSprite = null;
    }

  }

  /**
   * On tile 3 the object is in water, and animId shows 8 on every tenth frame and 7 otherwise.
   * Elsewhere the pose follows the HP percentage: 25 to 75 gives action 2, below 25 gives action
   * 3, and above 75 gives action 0. For example, 40 of 100 HP gives action 2. Exceptions,
   * including division by a zero maxHp, are swallowed.
   */
  private void turnAround() {
    int end = 0;

    try {
      if((end = GameStorage.tileAt(this.posX, this.posY)) == 3) {
        this.inWater = true;

        if(Game.frameCounter % 10 == 0) {
          this.animId = 8;
        } else {
          this.animId = 7;
        }
      } else {
        int hpPercent;
        if((hpPercent = this.hp * 100 / this.maxHp) >= 25 && hpPercent <= 75) {
          this.setAction(2);
        } else if(hpPercent < 25) {
          this.setAction(3);
        } else {
          this.setAction(0);
        }
      }
    } catch (Exception e) {
    }

  }

  /**
   * Releases all static state; findEntry needs initStatics to run again before use.
   */
  public static void clears() {
    catalog = null;
    attackRange = 0;
    cachedSprite = null;
  }

  static {
    Static.regClass(16);
    initStatics();
  }

  public static void initStatics() {
    catalog = new ObjectList("MainMonster VecCatalogyObjQuest");
    attackRange = 30;
    cachedSprite = null;
  }
}
