/*
 * Lays out a row of jars, one per 40-pixel slot, and lets each released jar wait a random delay
 * and then fall with growing speed to the track's bottom edge. Once a jar lands, update drives the
 * Projectile2 bound to it until it rests, then sends it after its Creature owner; jars that end up
 * landed and riderless grey out their HUD button. assign only binds to jars not yet released, so
 * it must come before releaseJar. render draws the frame, lid, jars, stickers and riders, loading
 * each image lazily. The images, sprite, deadline and state are static, shared by every instance
 * and wiped by clears.
 */
package game11;

// 罐子面板：按坑位排开一排罐子，罐子被释放后下落，
// 落地后驱动绑定在该坑位上的对象，全部结束后重置界面状态
public final class JarTrack {

    // 静态状态
    public static byte state;

    // 流程时间点（lastFrameTime）
    public static long deadline;

    // ===== 实例字段 =====
    private int originX;
    private int originY;

    private int trackWidth;
    private int trackHeight;
    private int slotHeight;
    private int slotCount;
    private int idleTicks;

    // 罐子列表
    private ObjectList jars;

    // 有对象结束后释放全部罐子
    private boolean releaseAll;

    // 贴图
    private static GameImage frameImage;
    private static GameImage lidImage;
    private static GameImage oddJarImage;
    private static GameImage evenJarImage;
    public static FrameSprite sprite;

    static {
        Static.regClass(50);
        cinitclone();
    }

    public static void cinitclone() {
        // cinitclone runs from the static block and can be called again to restore state to this
        // starting value after clears sets it to 0.
        state = 57;
    }

    // ==================== 构造 ====================
    // jarCount: 罐子数
    public JarTrack(int centerX, int centerY, int jarCount) {
        // Buttons greyed out by an earlier track are enabled again, because update disables the
        // button of each finished slot by jar index.
        for (int i = 0; i < GameHud.buttons.length; i++) {
            GameHud.buttons[i].disabled = false;
        }
        slotCount = jarCount;
        slotHeight = 40;
        // With 5 jars the width is 5*40+5 = 205 and originX = centerX - 102, since 205/2
        // truncates.
        trackWidth = slotCount * slotHeight + 5;
        originX = centerX - trackWidth / 2;
        trackHeight = 100;
        // The track's bottom edge, originY + trackHeight, equals centerY; jars land there and
        // riders are placed there.
        originY = centerY - trackHeight;

        jars = new ObjectList("vecJar");
        for (int i = 0; i < slotCount; i++) {
            Particle ao = new Particle();
            ao.kind = MathUtil.randomInt(5);
            // The parity of kind sets an 8-pixel lower start for even jars and also picks the
            // sticker image in render.
            if (ao.kind % 2 == 0) {
                ao.y = originY + 33 + 8;
            } else {
                ao.y = originY + 33;
            }
            // This works out to originX + 22 + 40*i, so jar 0 sits at originX + 22 and each later
            // jar 40 pixels to the right.
            ao.x = originX + (slotHeight - 10) / 2 + slotHeight * i - 3 + 10;
            ao.released = false;
            ao.landed = false;
            ao.holdTime = MathUtil.randomInt(15);
            // -1 marks that the rider has not yet been seen at rest.
            ao.landTick = -1;
            jars.add(ao);
        }
        releaseAll = false;
        // Until lastFrameTime passes this point, update keeps the HUD disabled.
        deadline = GameScreen2.lastFrameTime + 1500L;
        idleTicks = 0;
    }

    // ==================== 公开 API ====================

    /** 绑定一个对象到某个 jar */
    public final void assign(short index, Projectile2 es, Creature ce) {
        Particle ao = (Particle) jars.get((int) index);
        // A null entry or a jar that is already falling keeps its current binding.
        if (ao == null || ao.released) return;
        es.setPosition(ao.x, originY + trackHeight);
        ao.rider = es;
        ao.owner = ce;
    }

    /** 释放某个 jar，开始下落 */
    public final void releaseJar(int index, boolean releaseAllFlag) {
        Particle ao = (Particle) jars.get(index);
        if (ao != null && !ao.released) {
            ao.released = true;
        }
        // releaseAll is overwritten on every call, even when the jar was null or already released.
        releaseAll = releaseAllFlag;
    }

    /** 重置流程 */
    public static void reset() {
        // Only input and HUD state is touched; the jars and their riders stay as they are.
        GameInput.pointer.active = false;
        GameHud.enabled = true;
        if (GameHud.overlay != null) {
            GameHud.overlay = null;
        }
        for (int i = 0; i < GameHud.buttons.length; i++) {
            GameHud.buttons[i].disabled = false;
        }
    }

    // ==================== 每帧 ====================

    public final void update() {
        // A deadline of -1 turns off this HUD gating entirely.
        if (deadline != -1L) {
            if (GameScreen2.lastFrameTime - deadline > 0L) {
                GameHud.enabled = true;
            } else {
                GameHud.enabled = false;
            }
            // Whatever the deadline says, a pointer more than 20 pixels beyond either side of the
            // track, or a pending release-all, disables the HUD.
            if (GameInput.pointer.posX < originX - 20
                    || GameInput.pointer.posX > originX + trackWidth + 20
                    || releaseAll) {
                GameHud.enabled = false;
            }
        }

        int releasedCount = 0;
        for (int i = 0; i < jars.size(); i++) {
            Particle ao = (Particle) jars.get(i);
            if (ao == null) continue;

            if (ao.released) {
                // age counts ticks since release and keeps counting after landing, which gives
                // landTick its clock.
                ao.age++;
                if (ao.age > ao.holdTime) {
                    // Speed grows by 1 each tick, so after holdTime the jar drops 1, 2, 3...
                    // pixels: 6 pixels after three falling ticks.
                    ao.velY++;
                    ao.y += ao.velY;
                    // The drop is clamped so a jar never ends below the bottom edge.
                    if (ao.y >= originY + trackHeight) {
                        ao.y = originY + trackHeight;
                        if (!ao.landed) {
                            ao.landed = true;
                        }
                    }
                }
            }

            if (ao.landed) {
                if (ao.rider != null) {
                    ao.rider.update();
                    if (ao.rider.velX == 0 && ao.rider.velY == 0) {
                        if (ao.landTick == -1) {
                            ao.landTick = ao.age;
                        } else if (ao.age - ao.landTick > 20 && !ao.rider.chasing) {
                            if (ao.owner != null) {
                                ao.rider.followTarget = ao.owner;
                                // With no owner the rider is still marked chasing but gets no
                                // target and no upward kick.
                                ao.rider.velY = -10;
                            }
                            ao.rider.chasing = true;
                        }
                    }
                    // A silenced rider is dropped; with releaseAll set, its end releases every jar
                    // still waiting.
                    if (ao.rider.isSilenced) {
                        ao.rider = null;
                        if (releaseAll) {
                            for (int j = 0; j < jars.size(); j++) {
                                Particle ao2 = (Particle) jars.get(j);
                                if (ao2 != null && !ao2.released) {
                                    ao2.released = true;
                                }
                            }
                        }
                    }
                }
                // Landed jars that were never given a rider count here too, and the button at the
                // same index as the jar is disabled.
                if (ao.rider == null) {
                    releasedCount++;
                    GameHud.buttons[i].disabled = true;
                }
                // Once every jar is landed and riderless, idleTicks grows each frame and after
                // more than 20 such frames reset runs.
                if (releasedCount >= jars.size()) {
                    idleTicks++;
                    if (idleTicks > 20) {
                        reset();
                    }
                }
            }
        }
    }

    // ==================== 渲染 ====================

    public final void render(ScaledGraphics graphics) {
        if (frameImage != null) {
            graphics.drawImageRegion(frameImage, 0, 0, 15, 15, 0, originX, originY, 0);
            graphics.drawImageRegion(frameImage, 0, 0, 15, 15, 2,
                    originX + trackWidth - 15, originY, 0);

            // The top edge between the two corners is filled with 15-pixel tiles, rounded up; with
            // width 205, 175/15 leaves 10, so 12 tiles, the last placed flush at width-30 = 175.
            int midTopCount = (trackWidth - 30) / 15;
            if ((trackWidth - 30) % 15 != 0) midTopCount++;
            for (int i = 0; i < midTopCount; i++) {
                if (i == midTopCount - 1) {
                    graphics.drawImageRegion(frameImage, 0, 30, 15, 15, 0,
                            originX + trackWidth - 30, originY, 0);
                } else {
                    graphics.drawImageRegion(frameImage, 0, 30, 15, 15, 0,
                            originX + (i + 1) * 15, originY, 0);
                }
            }

            // Sides use the same rounding: height 100 gives 85/15 with 10 left over, so 6 tiles
            // per side, the last at originY + 85.
            int sideCount = (trackHeight - 15) / 15;
            if ((trackHeight - 15) % 15 != 0) sideCount++;
            for (int i = 0; i < sideCount; i++) {
                if (i == sideCount - 1) {
                    graphics.drawImageRegion(frameImage, 0, 15, 15, 15, 0,
                            originX, originY + trackHeight - 15, 0);
                    graphics.drawImageRegion(frameImage, 0, 15, 15, 15, 2,
                            originX + trackWidth - 15,
                            originY + trackHeight - 15, 0);
                } else {
                    graphics.drawImageRegion(frameImage, 0, 15, 15, 15, 0,
                            originX, originY + (i + 1) * 15, 0);
                    graphics.drawImageRegion(frameImage, 0, 15, 15, 15, 2,
                            originX + trackWidth - 15,
                            originY + (i + 1) * 15, 0);
                }
            }
        } else {
            // 贴图未加载时本帧只加载，下一帧再绘制
            frameImage = GameImage.load("/interface/dapnieu_0.png");
        }

        if (lidImage != null) {
            graphics.drawImageRegion(lidImage, 0, 0,
                    lidImage.getWidth(), lidImage.getHeight(),
                    0, originX + trackWidth / 2, originY + 4, 33);
        } else {
            lidImage = GameImage.load("/interface/dapnieu_1.png");
        }

        if (sprite != null) {
            for (int i = 0; i < jars.size(); i++) {
                Particle ao = (Particle) jars.get(i);
                if (ao == null) continue;
                int frame = 0;
                // Frame 1 is drawn once the jar has landed.
                if (ao.landed) frame = 1;
                sprite.drawFrameAt(frame, ao.x, ao.y, 0, 33, graphics);

                // Stickers and labels show only while a jar is waiting or falling; after landing
                // its rider is drawn instead.
                if (!ao.landed) {
                    GameImage sticker = null;
                    if (ao.kind % 2 == 0) {
                        if (evenJarImage != null) {
                            sticker = evenJarImage;
                        } else {
                            evenJarImage = GameImage.load("/interface/dapnieu_4.png");
                        }
                    } else {
                        if (oddJarImage != null) {
                            sticker = oddJarImage;
                        } else {
                            oddJarImage = GameImage.load("/interface/dapnieu_3.png");
                        }
                    }
                    if (sticker != null) {
                        graphics.drawImageRegion(sticker, 0, 0,
                                sticker.getWidth(), sticker.getHeight(),
                                0, ao.x, ao.y - 8, 33);
                    }
                    TextRenderer w = TextRenderer.plain;
                    // The label defaults to the 1-based jar number; without pointer events a key
                    // label replaces it when one exists, in bold for more than 5 jars.
                    String label = "" + (i + 1);
                    if (!GameScreen2.hasPointerEvents) {
                        if (i < GameHud.keyLabels.length) {
                            label = GameHud.keyLabels[i];
                        }
                        if (jars.size() > 5) {
                            w = TextRenderer.bold;
                        }
                    }
                    w.drawText(graphics, label, ao.x, ao.y - 7, 2);
                } else if (ao.rider != null) {
                    ao.rider.render(graphics);
                }
            }
        } else {
            if (sprite == null) {
                // As with the images, jars are first drawn on the frame after the sprite is
                // created.
                sprite = new FrameSprite(
                        GameImage.load("/interface/dapnieu_2.png"), 21, 11);
            }
        }
    }

    // ==================== 静态清理 ====================
    public static void clears() {
        // After clears every image and the sprite reload on the next render, and state is 0 until
        // cinitclone runs again.
        state = 0;
        deadline = 0L;
        frameImage = null;
        lidImage = null;
        oddJarImage = null;
        evenJarImage = null;
        sprite = null;
    }
}
