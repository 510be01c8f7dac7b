/*
 * Runs a row of slots inside a framed board above a base line; each slot holds a PointEffect that,
 * once released, waits a random delay, then falls faster each tick until it lands on the board's
 * bottom edge. After landing, an attached actor is ticked there, and once it has rested for more
 * than 20 ticks it is sent upward toward its owner. update also turns HUD buttons on or off from
 * the deadline, the player's distance and the pause flag, and disables one mini-slot button per
 * emptied slot. When every slot is empty for more than 20 updates, reset restores the player and
 * HUD. render loads its images lazily, and clears drops the static images and state that all
 * boards share.
 */
package game6;

public final class SlotBoard {
  public static byte mode;
  private int originX;

  static {
    Static.regClass(50);
    cinitclone();
  }

  private int originY;
  private int width;
  private int height;
  private int slotWidth;
  private int slotCount;
  private int idleTicks;
  private VectorList slots;
  private boolean paused;
  public static long deadline;
  private static ResourceImage frameTop;
  private static ResourceImage frameMid;
  private static ResourceImage slotImageOdd;
  private static ResourceImage slotImageEven;
  public static SpriteAnimation sprite;

  public static void cinitclone() { mode = 57; }

  /**
   * Centres a board of count slots, 40 px each plus 5, on centerX, with a height of 100 above
   * baseY. For count 5 and centerX 200, width is 205 and originX is 98. Slot i sits at originX +
   * 22 + 40*i, so slot 0 is at x 120.
   */
  public SlotBoard(int centerX, int baseY, int count) {
    // Re-enables every mini-slot button; update disables them again one by one as slots empty.
    for (int i = 0; i < GameHud.miniSlotButtons.length; i++) {
      SkillButton btn = GameHud.miniSlotButtons[i];
      boolean disabled = false;
      SkillButton button = btn;
      btn.disabled = disabled;
    }
    this.slotCount = count;
    this.slotWidth = 40;
    this.width = this.slotCount * this.slotWidth + 5;
    this.originX = centerX - this.width / 2;
    this.height = 100;
    this.originY = baseY - this.height;
    this.slots = new VectorList("vecJar");
    for (int i = 0; i < this.slotCount; i++) {
      PointEffect slot = new PointEffect();
      slot.variant = (byte)MathUtil.randomInt(5);
      // Even variants sit lower (+41) than odd ones (+33), and render also picks the slot image by
      // this parity.
      if (slot.variant % 2 == 0) {
        slot.y = this.originY + 41;
      } else {
        slot.y = this.originY + 33;
      }
      slot.x = this.originX + (this.slotWidth - 10) / 2 + this.slotWidth * i - 3 + 10;

      slot.released = false;
      slot.pointA = false;
      // Random delay, in ticks, between release and the start of the fall.
      slot.lifetime = (short)MathUtil.randomInt(15);
      // -1 means no rest start has been recorded for the attached actor yet.
      slot.state = -1;
      this.slots.add(slot);
    }
    this.paused = false;
    deadline = GameCanvas.frameTime + 1500L;
    this.idleTicks = 0;
  }

  /**
   * Places the actor at the slot's x on the board's bottom edge, where the slot lands. It does
   * nothing once the slot is released.
   */
  public final void attach(short index, Actor2 actor, Actor owner) {
    PointEffect slot = null;
    if ((slot = (PointEffect)this.slots.get(index)) != null &&
      !slot.released) {
      actor.setPosition(slot.x, this.originY + this.height);

      slot.attached = actor;
      slot.owner = owner;
    }
  }

  /**
   * Starts the slot's fall if it has not already begun. paused is set whatever the slot's state.
   */
  public final void setSlotLocked(int index, boolean blocked) {
    PointEffect slot = null;
    if ((slot = (PointEffect)this.slots.get(index)) != null &&
      !slot.released) {
      slot.released = true;
    }

    this.paused = blocked;
  }

  /**
   * Clears the player's busy flag, re-enables the HUD buttons and drops the info panel.
   */
  public static void reset() {
    GameScreen.player.busy = false;
    GameHud.buttonsEnabled = true;
    if (GameHud.infoPanel != null) {
      GameHud.infoPanel = null;
    }
    for (int i = 0; i < GameHud.miniSlotButtons.length; i++) {
      SkillButton btn = GameHud.miniSlotButtons[i];
      boolean disabled = false;
      SkillButton button = btn;
      btn.disabled = disabled;
    }
  }

  public final void update() {
    // A deadline of -1 turns off all button gating.
    if (deadline != -1L)
    {
      // buttons only work after the deadline and while the player stands near the board
      if (GameCanvas.frameTime - deadline > 0L) {
        GameHud.buttonsEnabled = true;
      } else {
        GameHud.buttonsEnabled = false;
      }
      // The player must stand within 20 px of either edge of the board.
      if (GameScreen.player.posX < this.originX - 20 || GameScreen.player.posX > this.originX + this.width + 20)
      {
        GameHud.buttonsEnabled = false;
      }
      if (this.paused) GameHud.buttonsEnabled = false;
    }
    int empty = 0;
    for (int i = 0; i < this.slots.size(); i++) {
      PointEffect slot = null;
      if ((slot = (PointEffect)this.slots.get(i)) != null) {
        if (slot.released) {
          // ticks keeps counting after landing, and the rest timer below relies on it.
          slot.ticks++;
          if (slot.ticks > slot.lifetime) {
            // dir grows by one each tick, so each step falls one pixel further than the last.
            slot.dir++;
            slot.y += slot.dir;

            // Clamps the slot to the bottom edge and marks it as landed.
            if (slot.y >= this.originY + this.height) {
              slot.y = this.originY + this.height;
              if (!slot.pointA) {
                slot.pointA = true;
              }
            }
          }
        }
        if (slot.pointA) {
          if (slot.attached != null) {
            slot.attached.tick();
            if (slot.attached.velX == 0 && slot.attached.velY == 0) {
              // Records when the actor first came to rest. Example: rest starts at tick 40, and at
              // tick 61 the actor is launched.
              if (slot.state == -1) {
                slot.state = slot.ticks;
              }
              else if (slot.ticks - slot.state > 20) {
                // Without an owner, the actor is only flagged as chasing and is not launched.
                if (!slot.attached.chasing) {
                  if (slot.owner != null) {
                    slot.attached.boundTarget = slot.owner;
                    slot.attached.velY = -10;
                  }
                }

                slot.attached.chasing = true;
              }
            }

            // A blocked actor empties the slot; while paused, this releases every slot that has
            // not fallen yet.
            if (slot.attached.isBlocked) {
              slot.attached = null;
              if (this.paused) {
                for (int k = 0; k < this.slots.size(); k++) {
                  PointEffect slot1 = null;
                  if ((slot1 = (PointEffect)this.slots.get(k)) != null &&
                    !slot1.released) {
                    slot1.released = true;
                  }
                }
              }
            }
          }
          if (slot.attached == null) {
            empty++;
            // Mini-slot buttons are indexed by slot position, one per slot.
            SkillButton btn = GameHud.miniSlotButtons[i];
            boolean disabled = true;
            SkillButton button = btn;
            btn.disabled = disabled;
          }
          // Only landed, empty slots are counted, so reset waits until every slot has both landed
          // and emptied.
          if (empty >= this.slots.size()) {
            this.idleTicks++;
            if (this.idleTicks > 20) {
              reset();
            }
          }
        }
      }
    }
  }

  public final void render(ScaledGraphics g) {
    // Builds the frame from 15 px tiles: corners from source (0,0), with the right side drawn
    // using transform 2, the top edge from row 30 and the sides from row 15. The last tile is
    // pinned to the far edge. For width 205, (205-30)/15 leaves a remainder, so 12 top tiles are
    // drawn and the last one starts at originX+175.
    if (frameTop != null) {
      g.drawImageRegion(frameTop, 0, 0, 15, 15, 0, this.originX, this.originY, 0);
      g.drawImageRegion(frameTop, 0, 0, 15, 15, 2, this.originX + this.width - 15, this.originY, 0);

      int tilesWide = (this.width - 30) / 15;
      if ((this.width - 30) % 15 != 0) tilesWide++;
      int i = 0; while (true) { if (i < tilesWide) {
          if (i == tilesWide - 1) {
            g.drawImageRegion(frameTop, 0, 30, 15, 15, 0, this.originX + this.width - 30, this.originY, 0);
          } else {
            g.drawImageRegion(frameTop, 0, 30, 15, 15, 0, this.originX + (i + 1) * 15, this.originY, 0);
          }
        } else {
          break;
        }
        i++; }

      // For height 100, 6 side tiles are drawn and the last one is pinned at originY+85.
      int tilesHigh = (this.height - 15) / 15;
      if ((this.height - 15) % 15 != 0) tilesHigh++;
      int j = 0; while (true) { if (j < tilesHigh) {
          if (j == tilesHigh - 1) {
            g.drawImageRegion(frameTop, 0, 15, 15, 15, 0, this.originX, this.originY + this.height - 15, 0);

            g.drawImageRegion(frameTop, 0, 15, 15, 15, 2, this.originX + this.width - 15, this.originY + this.height - 15, 0);
          }
          else {
            g.drawImageRegion(frameTop, 0, 15, 15, 15, 0, this.originX, this.originY + (j + 1) * 15, 0);

            g.drawImageRegion(frameTop, 0, 15, 15, 15, 2, this.originX + this.width - 15, this.originY + (j + 1) * 15, 0);
          }
        }
        else {
          break;
        }
        j++; }

    } else { frameTop = ResourceImage.loadImage("/interface/dapnieu_0.png"); }
    if (frameMid != null) {
      g.drawImageRegion(frameMid, 0, 0, frameMid.getTilesWide(), frameMid.getTilesHigh(), 0, this.originX + this.width / 2, this.originY + 4, 33);
    }
    else {
      frameMid = ResourceImage.loadImage("/interface/dapnieu_1.png");
    }
    // Sprite frame 0 marks a slot still hanging, and frame 1 a slot that has landed.
    if (sprite != null) {
      for (int i = 0; i < this.slots.size(); i++) {
        PointEffect slot = null;
        if ((slot = (PointEffect)this.slots.get(i)) != null) {
          int frame = 0;
          if (slot.pointA) frame = 1;
          sprite.drawFrame(frame, slot.x, slot.y, 0, 33, g);
          if (!slot.pointA) {
            ResourceImage sprite2 = null;
            if (slot.variant % 2 == 0) {
              if (slotImageEven != null) {
                sprite2 = slotImageEven;
              } else {
                slotImageEven = ResourceImage.loadImage("/interface/dapnieu_4.png");
              }
            }
            else if (slotImageOdd != null) {
              sprite2 = slotImageOdd;
            } else {
              slotImageOdd = ResourceImage.loadImage("/interface/dapnieu_3.png");
            }
            if (sprite2 != null) {
              g.drawImageRegion(sprite2, 0, 0, sprite2.getTilesWide(), sprite2.getTilesHigh(), 0, slot.x, slot.y - 8, 33);
            }

            Font font = Font.smallFont;
            // The label is the 1-based slot number. Without a pointer, labels come from slotLabels
            // instead, in the large font when there are more than 5 slots.
            String text = new StringBuffer(String.valueOf(i + 1)).toString();
            if (!GameCanvas.pointerEnabled) {
              if (i < GameHud.slotLabels.length) {
                text = GameHud.slotLabels[i];
              }
              if (this.slots.size() > 5) {
                font = Font.largeFont;
              }
            }
            font.drawText(g, text, slot.x, slot.y - 7, 2);
          }
          else if (slot.attached != null) {
            // Landed slots draw the actor they carry in place of a label.
            slot.attached.render(g);
          }
        }
      }
    } else {
      // On the render that loads the sprite, no slots are drawn.
      if (sprite == null) {
        sprite = new SpriteAnimation(ResourceImage.loadImage("/interface/dapnieu_2.png"), 21, 11);
      }
    }
  }

  /**
   * Resets the static state and images that all boards share, so the next render reloads them.
   */
  public static void clears() {
    mode = 0;
    deadline = 0L;
    frameTop = null;
    frameMid = null;
    slotImageOdd = null;
    slotImageEven = null;
    sprite = null;
  }
}
