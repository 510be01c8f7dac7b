/*
 * Shows a bordered panel holding a row of slot markers. Each marker can be bound to a creature,
 * then released so it falls to the panel floor and drives that creature. The constructor lays out
 * the slots, attachHandler binds creatures, and setFrozen releases markers. update advances
 * falling markers and attached creatures once per frame. render draws the panel and loads its
 * images on first use, so the first frames draw only part of it. Board instances share the static
 * deadline and images, and also the button and timer state in PaintInfoGameScreen.
 */
package unnamed;

public final class TileBoard {

    private int left;
    private int

            top;
    private int width;
    private int height;

    private int

            slotWidth;
    private int slotCount;
    private int

            idleTicks;
    private ObjectList entries;
    private boolean

            autoClose;
    public static long deadline;
    private static GameImage

            borderImage;
    private static GameImage headerImage;
    private static GameImage

            oddIcon;
    private static GameImage evenIcon;
    public static AnimatedSprite

            frame;
    public static byte phase;

    static {
        Static.regClass(50);
        cinitclone();
    }

    /**
     * Kept apart from the static block so the same initial value can be set again by calling it.
     */
    public static void cinitclone() {
        phase = 57;
    }

    /**
     * Each slot is 40 px wide plus a 5 px margin, so 5 slots give width 205 and left = centerX -
     * 102; with height 100 the panel's bottom edge sits on centerY.
     */
    public TileBoard(int centerX, int centerY, int slots) {
        for (int index = 0; index < PaintInfoGameScreen.buttons.length; index++) {
            PaintInfoGameScreen.buttons[index].locked = false;
        }
        this.slotCount = slots;
        slotWidth = 40;
        width = this.slotCount * slotWidth + 5;
        left = centerX - width / 2;
        height = 100;
        top = centerY - height;
        entries = new ObjectList("vecJar");

        for (int slot = 0; slot < this.slotCount; slot++) {
            SpriteEffect node = new SpriteEffect();
            // The parity of rotation picks both the marker's start height (even sits 8 px lower)
            // and which icon render draws over it.
            node.rotation = MathUtil.randomInt(5);

            if (node.rotation % 2 == 0) {
                node.y = top + 41;
            } else {
                node.y = top + 33;
            }

            // Simplifies to left + 22 + 40 * slot, so slot 0 is at left + 22 and slot 1 at left +
            // 62.
            node.x = left + (slotWidth - 10) / 2 + slotWidth * slot - 3 + 10;
            node.visible = false;
            node.locked = false;
            // Counts the update ticks to wait after release before this marker starts to fall.
            node.dirX = MathUtil.randomInt(15);
            // -1 means the attached creature has not yet been seen at rest.
            node.phase = -1;
            entries.add(node);
        }

        autoClose = false;
        // update only turns the shared timer on once 1500 ms of frame time have passed.
        deadline = GameScreen.lastFrameTime + 1500L;
        idleTicks = 0;
    }

    /**
     * Binding is ignored once the slot has been released; the creature spawns at the slot's x on
     * the panel floor.
     */
    public final void attachHandler(short index, Creature creature, Character attacker) {
        SpriteEffect node;
        if ((node = (SpriteEffect) entries.get(index)) != null && !node.visible) {
            creature.setSpawnPosition(node.x, top + height);
            node.sprite = creature;
            node.attacker = attacker;
        }

    }

    /**
     * The autoClose flag is stored even when no unreleased slot matches index; when set, a
     * finished creature releases every remaining slot.
     */
    public final void setFrozen(int index, boolean autoClose) {
        SpriteEffect node;
        if ((node = (SpriteEffect) entries.get(index)) != null && !node.visible) {
            node.visible = true;
        }

        this.autoClose = autoClose;
    }

    /**
     * Ends the board: clears the active panel, re-enables the timer and unlocks every button.
     */
    public static void reset() {
        GameScreen4.myPlayer.turnCounter = false;
        PaintInfoGameScreen.timerActive = true;
        if (PaintInfoGameScreen.activePanel != null) {
            PaintInfoGameScreen.activePanel = null;
        }

        for (int index = 0; index < PaintInfoGameScreen.buttons.length; index++) {
            PaintInfoGameScreen.buttons[index].locked = false;
        }

    }

    public final void update() {
        // A deadline of -1 skips all timer handling.
        if (deadline != -1L) {
            if (GameScreen.lastFrameTime - deadline > 0L) {
                PaintInfoGameScreen.timerActive = true;
            } else {
                PaintInfoGameScreen.timerActive = false;
            }

            // Standing more than 20 px beyond either panel edge, or autoClose being set, keeps the
            // timer off.
            if (GameScreen4.myPlayer.posX < left - 20 || GameScreen4.myPlayer.posX > left + width + 20 || autoClose) {
                PaintInfoGameScreen.timerActive = false;
            }
        }

        int index = 0;

        for (int slot = 0; slot < entries.size(); slot++) {
            SpriteEffect node;
            if ((node = (SpriteEffect) entries.get(slot)) != null) {
                if (node.visible) {
                    // Once ticks exceed the delay, velocityY grows by 1 per tick, so the marker
                    // drops 1, 2, 3… px on successive ticks until it is clamped to the floor and
                    // locked.
                    ++node.ticks;
                    if (node.ticks > node.dirX) {
                        ++node.velocityY;
                        node.y += node.velocityY;
                        if (node.y >= top + height) {
                            node.y = top + height;
                            if (!node.locked) {
                                node.locked = true;
                            }
                        }
                    }
                }

                if (node.locked) {
                    if (node.sprite != null) {
                        node.sprite.tick();
                        if (node.sprite.velX == 0 && node.sprite.velY == 0) {
                            // The first tick at rest is recorded; after more than 20 further ticks
                            // at rest, the stored attacker is handed over with an upward kick of
                            // -10, and chasing makes this happen once.
                            if (node.phase == -1) {
                                node.phase = node.ticks;
                            } else if (node.ticks - node.phase > 20 && !node.sprite.chasing) {
                                if (node.attacker != null) {
                                    node.sprite.attacker = node.attacker;
                                    node.sprite.velY = -10;
                                }

                                node.sprite.chasing = true;
                            }
                        }

                        // The finished creature is detached so the slot counts as settled below.
                        if (node.sprite.finished) {
                            node.sprite = null;
                            if (autoClose) {
                                for (int other = 0; other < entries.size(); other++) {
                                    SpriteEffect otherNode;
                                    if ((otherNode = (SpriteEffect) entries.get(other)) != null && !otherNode.visible) {
                                        otherNode.visible = true;
                                    }
                                }
                            }
                        }
                    }

                    // index counts landed slots with no creature; buttons is indexed by slot, so
                    // it must have at least as many entries as the board has slots.
                    if (node.sprite == null) {
                        ++index;
                        PaintInfoGameScreen.buttons[slot].locked = true;
                    }

                    // When every slot has settled, each further update adds to idleTicks, and
                    // reset runs once more than 20 have passed.
                    if (index >= entries.size()) {
                        ++idleTicks;
                        if (idleTicks > 20) {
                            reset();
                        }
                    }
                }
            }
        }

    }

    public final void render(GraphicsWrapper graphics) {
        if (borderImage != null) {
            graphics.drawRegion(borderImage, 0, 0, 15, 15, 0, left, top, 0);
            graphics.drawRegion(borderImage, 0, 0, 15, 15, 2, left + width - 15, top, 0);

            // The top edge is tiled in 15 px pieces, rounded up; for width 205, 175/15 gives 11
            // remainder 10, so 12 pieces, the last placed at left + width - 30 so it meets the
            // right corner without overrunning it.
            int halfSize = (width - 30) / 15;
            if ((width - 30) % 15 != 0) {
                ++halfSize;
            }

            for (int col = 0; col < halfSize; col++) {
                if (col == halfSize - 1) {
                    graphics.drawRegion(borderImage, 0, 30, 15, 15, 0, left + width - 30, top, 0);
                } else {
                    graphics.drawRegion(borderImage, 0, 30, 15, 15, 0, left + (col + 1) * 15, top, 0);
                }
            }

            // The sides are tiled the same way; height 100 gives 85/15 = 5 remainder 10, so 6
            // rows, the last at top + 85.
            int rowCount = (height - 15) / 15;
            if ((height - 15) % 15 != 0) {
                ++rowCount;
            }

            for (int row = 0; row < rowCount; row++) {
                if (row == rowCount - 1) {
                    graphics.drawRegion(borderImage, 0, 15, 15, 15, 0, left, top + height - 15, 0);
                    graphics.drawRegion(borderImage, 0, 15, 15, 15, 2, left + width - 15, top + height - 15, 0);
                } else {
                    graphics.drawRegion(borderImage, 0, 15, 15, 15, 0, left, top + (row + 1) * 15, 0);
                    graphics.drawRegion(borderImage, 0, 15, 15, 15, 2, left + width - 15, top + (row + 1) * 15, 0);
                }
            }
        } else {
            // Loading happens instead of drawing, so the border first appears on the next call.
            borderImage = GameImage.loadImage("/interface/dapnieu_0.png");
        }

        if (headerImage != null) {
            graphics.drawRegion(headerImage, 0, 0, headerImage.getWidth(), headerImage.getHeight(), 0, left + width / 2,
                    top + 4, 33);
        } else {
            headerImage = GameImage.loadImage("/interface/dapnieu_1.png");
        }

        if (frame != null) {
            for (int slot = 0; slot < entries.size(); slot++) {
                SpriteEffect node;
                if ((node = (SpriteEffect) entries.get(slot)) != null) {
                    int frameIndex = 0;
                    // Landed markers use frame 1; falling or waiting markers use frame 0.
                    if (node.locked) {
                        frameIndex = 1;
                    }

                    frame.drawFrameAt(frameIndex, node.x, node.y, 0, 33, graphics);
                    if (!node.locked) {
                        GameImage icon = null;
                        // An icon that is still loading is skipped for this frame.
                        if (node.rotation % 2 == 0) {
                            if (evenIcon != null) {
                                icon = evenIcon;
                            } else {
                                evenIcon = GameImage.loadImage("/interface/dapnieu_4.png");
                            }
                        } else if (oddIcon != null) {
                            icon = oddIcon;
                        } else {
                            oddIcon = GameImage.loadImage("/interface/dapnieu_3.png");
                        }

                        if (icon != null) {
                            graphics.drawRegion(icon, 0, 0, icon.getWidth(), icon.getHeight(), 0, node.x, node.y - 8,
                                    33);
                        }

                        Font font;
                        String label;
                        font = Font.defaultFont;
                        // The default label is the 1-based slot number; without pointer support a
                        // label from PaintInfoGameScreen.labels is used when one exists, and
                        // boards with more than 5 slots use the compact font.
                        label = new StringBuffer(String.valueOf(slot + 1)).toString();
                        if (!GameScreen.pointerSupported) {
                            if (slot < PaintInfoGameScreen.labels.length) {
                                label = PaintInfoGameScreen.labels[slot];
                            }

                            if (entries.size() > 5) {
                                font = Font.compactFont;
                            }
                        }

                        font.drawString(graphics, label, node.x, node.y - 7, 2);
                    } else if (node.sprite != null) {
                        node.sprite.renderOverlay(graphics);
                    }
                }
            }
        } else if (frame == null) {
            frame = new AnimatedSprite(GameImage.loadImage("/interface/dapnieu_2.png"), 21, 11);
        }

    }

    /**
     * Dropping the cached images makes the next render reload them, and deadline becomes 0 rather
     * than -1, so timer handling stays active.
     */
    public static void clears() {
        phase = 0;
        deadline = 0L;
        borderImage = null;
        headerImage = null;
        oddIcon = null;
        evenIcon = null;
        frame = null;
    }

}
