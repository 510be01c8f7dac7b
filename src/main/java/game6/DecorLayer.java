/*
 * Animates and draws ambient decoration around the camera from two lists: PointEffect items, and
 * short-lived particles that some items spawn. The byte kind picks one behaviour in each of four
 * switch-based methods. advance moves items and recycles those that leave the band around
 * MenuScreen2.Camera. respawn repositions a recycled item and initSprite resets its animation
 * fields, while paintBaseWith draws the items filtered by group. A drift velocity, the kind 3
 * toggle-burst timer and the static frameTable4 are shared by all items, and kind 0 painting reads
 * the animFrame value that advance last computed.
 */
package game6;

import game.com.team.sttt.GameMidlet;
import game.com.team.sttt.GameView;

/**
 * 장식 레이어. 잎・꽃 등의 장식 입자를 카메라 주변에 배치하고
 * 화면 밖으로 벗어나면 다시 배치해 순환 이동시키는 레이어다.
 * kind 에 따라 그리기・이동・재배치 방식이 달라진다.
 */
public final class DecorLayer extends BaseScene {

    /**
     * Main pool of decoration items. advance and respawn reuse each item in place rather than
     * removing it, so recycling only changes an item's fields.
     */
    private VectorList items = new VectorList();
    /**
     * Short-lived effects spawned by items of kinds 0, 1 and 3 at landing, splash or water spots.
     * Each is marked done when its frame count reaches its limit, which hides it, and is removed
     * on the following update, so it survives one invisible update after finishing.
     */
    private VectorList particles = new VectorList();
    /**
     * Behaviour selector read by paintBaseWith, advance, respawn and initSprite; a value outside
     * their cases makes the layer draw and move nothing.
     */
    private byte kind;
    /**
     * Read only for kind 3: initSprite draws each item's height from 1 up to this value and also
     * uses it as the item's dy.
     */
    private byte maxDrift;
    /**
     * Layer-wide velocity picked at each drift reset in advance and copied into dx/dy of the kinds
     * that follow the drift; kinds that set only driftX keep the previous driftY.
     */
    private int driftX = 0;
    private int driftY;
    /**
     * Starts at 0, so the very first advance call, which raises driftTimer to 1, already exceeds
     * it and picks an initial drift; later intervals are 50 to 150 calls.
     */
    private int driftInterval = 0;
    private int driftTimer;

    /**
     * 잎 애니메이션 프레임 순서표.
     * [variant][단계] 형태로 SpriteAnimation 의 프레임 번호를 담는다.
     */
    private static byte[][] frameTable4;

    /**
     * Width of the band outside the visible view where items may sit before being recycled, and
     * the spread used when placing them back. The right-edge recycle threshold uses twice this
     * value, so items respawned up to one margin right of the view are not recycled at once.
     */
    private int margin;
    /**
     * Kind 3 only: the GameCanvas.frameTime value after which the next toggle burst starts.
     */
    private long nextEventTime;
    /**
     * Updates counted inside the current kind 3 burst; Effects.togglePause runs on every even
     * count.
     */
    private short eventStep;
    /**
     * Number of toggles wanted in the next burst, or -1 while none has been chosen yet.
     */
    private short eventLimit = -1;

    public DecorLayer(byte typeId, byte option, int value) {
        if (GameMidlet.lowMemory) {
            return;
        }
    }

    /**
     * Draws this layer's items for one group. group -1 draws everything. Otherwise only the items
     * whose group matches are drawn.
     */
    public final void paintBaseWith(ScaledGraphics g2d, byte group) {
        try {
            // 그룹이 일치하는 항목만 그린다
            boolean visible = false;
            if (group == -1) {
                visible = true;
            }

            // Each case draws the items that match group, plus particles for kinds 1 and 3. The
            // catch wraps the whole switch, so one exception from any item ends drawing for the
            // rest of this call.
            switch (this.kind) {
                case 0:
                    PointEffect effect;
                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        visible = effect.group == group || group == -1;
                        if (visible) {
                            // Kind 0 draws every visible item with the layer-wide animFrame that
                            // advance computes from frameTable4, not with a per-item frame.
                            effect.sprite.drawFrame(this.animFrame, effect.x, effect.y, 0, 3, g2d);
                        }
                    }
                    break;
                case 1:
                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        visible = effect.group == group || group == -1;
                        if (visible) {
                            // phase is picked once at random in initSprite, and kind 1 advance
                            // never changes it, so each item keeps showing one fixed frame.
                            effect.sprite.drawFrame(effect.phase, effect.x, effect.y, 0, 3, g2d);
                        }
                    }

                    // Particles have no group test, so they are drawn on every call whatever group
                    // is passed.
                    for (int i = 0; i < this.particles.size(); ++i) {
                        effect = (PointEffect) this.particles.get(i);
                        if (!effect.done) {
                            // width serves as a one-pixel vertical bob for water particles:
                            // updateParticles sets it to 1 on updates where GameCanvas.frameCount
                            // is a multiple of 15 and to 0 otherwise.
                            effect.sprite.drawFrame(effect.phase, effect.x, effect.y + effect.width, 0, 3, g2d);
                        }
                    }
                    break;
                case 2:
                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        visible = effect.group == group || group == -1;
                        if (visible && effect.sprite != null) {
                            // The running frame counter is divided by frameDelay, so with
                            // frameDelay 4 each sprite frame is held for four updates; items
                            // without a sprite are skipped.
                            effect.sprite.drawFrame(effect.frame / effect.frameDelay % effect.sprite.frameCount, effect.x, effect.y, 0, 3, g2d);
                        }
                    }
                    break;
                case 3:
                    g2d.setColor(-855308);

                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        visible = effect.group == group || group == -1;
                        if (visible) {
                            // Items are drawn as a line from (x, y) down to (x - 1, y + height),
                            // where height is 1 to maxDrift from initSprite; the sprite is used
                            // only by the splash particles.
                            g2d.drawThickLine(effect.x, effect.y, effect.x - 1, effect.y + effect.height);
                        }
                    }

                    for (int i = 0; i < this.particles.size(); ++i) {
                        effect = (PointEffect) this.particles.get(i);
                        if (!effect.done) {
                            // Splash particles have variant 0 or 2 as a frame offset. With
                            // frameDelay 3 copied from the item, frames 0 to 2 show frame variant
                            // and frames 3 to 5 show variant + 1 (for a sprite of at least two
                            // frames), after which the particle is marked done.
                            effect.sprite.drawFrame(effect.variant + effect.frame / effect.frameDelay % effect.sprite.frameCount, effect.x, effect.y, 0, 3, g2d);
                        }
                    }
                    break;
                case 4:
                case 6:
                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        visible = effect.group == group || group == -1;
                        if (visible) {
                            // limit 1 marks items that respawn gave the second image. Those follow
                            // the frameTable4 row named by variant, offset by phase; the others
                            // cycle through the sprite's own frames.
                            if (effect.limit == 1) {
                                int frameIndex = frameTable4[effect.variant][(effect.frame + effect.phase) % effect.frameCount];
                                // A table entry larger than the sprite's last frame index is
                                // clamped to that last frame, e.g. entry 7 on a 6-frame sprite
                                // draws frame 5.
                                if (frameIndex > effect.sprite.frameCount - 1) {
                                    frameIndex = effect.sprite.frameCount - 1;
                                }
                                effect.sprite.drawFrame(frameIndex, effect.x, effect.y, 0, 3, g2d);
                            } else {
                                effect.sprite.drawFrame(effect.frame / effect.frameDelay % effect.sprite.frameCount, effect.x, effect.y, 0, 3, g2d);
                            }
                        }
                    }
                    break;
                case 5:
                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        visible = effect.group == group || group == -1;
                        if (visible) {
                            effect.sprite.drawFrame(effect.frame / effect.frameDelay % effect.sprite.frameCount, effect.x, effect.y, 0, 3, g2d);
                        }
                    }
                    break;
                case 7: {
                    PointEffect node;
                    int x1;
                    int y1;
                    int x2;
                    int y2;
                    for (int i = 0; i < this.items.size(); ++i) {
                        node = (PointEffect) this.items.get(i);
                        effect = node;
                        int n;
                        int segmentColor = -1;
                        int glowColor = -2560;
                        ScaledGraphics g2dx = g2d;
                        PointEffect drop = node;
                        // The bolt is shown only when frame % 5 is 0, 1 or 3, three updates in
                        // every five, which makes it flicker.
                        if (node.frame % 5 < 2 || drop.frame % 5 == 3) {
                            // Points are stored multiplied by 1000, hence the divisions. Each
                            // trunk segment is drawn as four stacked lines: two core lines at y
                            // and y + 1 in segmentColor, framed by glow-colour lines at y - 1 and
                            // y + 2.
                            for (n = 1; n < drop.points.size(); ++n) {
                                effect = (PointEffect) drop.points.get(n - 1);
                                PointEffect curNode = (PointEffect) drop.points.get(n);
                                g2dx.setColor(glowColor);
                                x1 = effect.x / 1000;
                                y1 = effect.y / 1000 - 1;
                                x2 = curNode.x / 1000;
                                y2 = curNode.y / 1000 - 1;
                                g2dx.drawThickLine(x1, y1, x2, y2);
                                x1 = effect.x / 1000;
                                y1 = effect.y / 1000 + 2;
                                x2 = curNode.x / 1000;
                                y2 = curNode.y / 1000 + 2;
                                g2dx.drawThickLine(x1, y1, x2, y2);
                                g2dx.setColor(segmentColor);
                                x1 = effect.x / 1000;
                                y1 = effect.y / 1000;
                                x2 = curNode.x / 1000;
                                y2 = curNode.y / 1000;
                                g2dx.drawThickLine(x1, y1, x2, y2);
                                x1 = effect.x / 1000;
                                y1 = effect.y / 1000 + 1;
                                x2 = curNode.x / 1000;
                                y2 = curNode.y / 1000 + 1;
                                g2dx.drawThickLine(x1, y1, x2, y2);
                            }

                            // Branch segments get two glow-colour lines. The x == -1 test drops
                            // any segment that touches an end marker, so no line joins the tip of
                            // one branch to the root of the next.
                            for (n = 1; n < drop.subPoints.size(); ++n) {
                                effect = (PointEffect) drop.subPoints.get(n - 1);
                                PointEffect curNode = (PointEffect) drop.subPoints.get(n);
                                if (curNode.x != -1 && effect.x != -1) {
                                    g2dx.setColor(glowColor);
                                    x1 = effect.x / 1000;
                                    y1 = effect.y / 1000;
                                    x2 = curNode.x / 1000;
                                    y2 = curNode.y / 1000;
                                    g2dx.drawThickLine(x1, y1, x2, y2);
                                    x1 = effect.x / 1000;
                                    y1 = effect.y / 1000 + 1;
                                    x2 = curNode.x / 1000;
                                    y2 = curNode.y / 1000 + 1;
                                    g2dx.drawThickLine(x1, y1, x2, y2);
                                }
                            }
                        }
                    }
                    break;
                }
                case 8:
                case 9:
                case 11:
                case 12:
                case 15:
                case 16:
                case 17:
                case 21:
                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        visible = effect.group == group || group == -1;
                        // GameScreen.isInView culls items whose sprite-sized box lies outside the
                        // view before they are drawn.
                        if (visible && GameScreen.isInView(effect.x, effect.y, effect.sprite.frameWidth, effect.sprite.frameHeight)) {
                            effect.sprite.drawFrame(effect.frame / effect.frameDelay % effect.sprite.frameCount, effect.x, effect.y, 0, 3, g2d);
                        }
                    }
                    break;
                case 10:
                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        visible = effect.group == group || group == -1;
                        // Kind 10 also honours effect.visible, which advance turns off on three of
                        // every four frames during its blink windows.
                        if (visible && effect.visible && GameScreen.isInView(effect.x, effect.y, effect.sprite.frameWidth, effect.sprite.frameHeight)) {
                            effect.sprite.drawFrame(effect.frame / effect.frameDelay % effect.sprite.frameCount, effect.x, effect.y, 0, 3, g2d);
                        }
                    }
                    break;
                case 13:
                case 14:
                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        visible = effect.group == group || group == -1;
                        if (visible && GameScreen.isInView(effect.x, effect.y, effect.sprite.frameWidth, effect.sprite.frameHeight)) {
                            // For kinds 13 and 14, advance sets phase either to the running
                            // animation frame or to the held last frame while the item rests.
                            effect.sprite.drawFrame(effect.phase, effect.x, effect.y, 0, 3, g2d);
                        }
                    }
                    break;
                case 18:
                case 22:
                case 23:
                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        visible = effect.group == group || group == -1;
                        // phase comes from advance; visible turns false once the one-shot
                        // animation has played through, hiding the item until respawn clears it.
                        if (visible && effect.visible && GameScreen.isInView(effect.x, effect.y, effect.sprite.frameWidth, effect.sprite.frameHeight)) {
                            effect.sprite.drawFrame(effect.phase, effect.x, effect.y, 0, 3, g2d);
                        }
                    }
                    break;
                case 19:
                case 20:
                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        visible = effect.group == group || group == -1;
                        if (visible && GameScreen.isInView(effect.x, effect.y, effect.sprite.frameWidth, effect.sprite.frameHeight)) {
                            // direction is 0 or 2, set in respawn by the side the item enters
                            // from, and is passed as drawFrame's fourth argument.
                            effect.sprite.drawFrame(effect.phase, effect.x, effect.y, effect.direction, 3, g2d);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception exception) {
            // Exceptions are only printed, and the next call draws the layer again from the start.
            exception.printStackTrace();
        }

    }

    /**
     * Turns a group 0 item that GameCanvas.itemPanelA reports at a landing or water spot into a
     * particle at the same position, then sends the item back through respawn. The particle copies
     * the item's sprite, frameDelay, position and velocity, shows the given phase frame and lives
     * 60 to 100 updates. On water it also gets flag true and variant 6, which updateParticles uses
     * as a countdown before the particle starts bobbing. Items of group 1 never spawn particles.
     */
    private void spawnParticle(PointEffect sourceItem, int phase) {
        if (sourceItem.group == 0 && (GameCanvas.itemPanelA.isLandingAt(sourceItem.x, sourceItem.y) || GameCanvas.itemPanelA.isWaterAt(sourceItem.x, sourceItem.y))) {
            PointEffect particle = new PointEffect();
            particle.sprite = sourceItem.sprite;
            particle.frameDelay = sourceItem.frameDelay;
            particle.x = sourceItem.x;
            particle.y = sourceItem.y;
            particle.flag = false;
            if (GameCanvas.itemPanelA.isWaterAt(sourceItem.x, sourceItem.y)) {
                particle.x = sourceItem.x;
                particle.y = sourceItem.y;
                particle.variant = 6;
                particle.flag = true;
            }

            particle.phase = phase;
            particle.dx = sourceItem.dx;
            particle.dy = sourceItem.dy;
            particle.lifetime = MathUtil.randomRange(60, 100);
            this.particles.add(particle);
            // The item is respawned right after its particle is built, so it leaves the spot at
            // once and yields only one particle per landing.
            this.respawn(sourceItem);
        }

    }

    /**
     * Updates every particle made by spawnParticle. Water particles (flag true) call advance()
     * while variant counts down by dy: from 6 with dy 1 that lasts six updates, with dy 2 three
     * (6, 4, 2, 0). After that advance() is no longer called and they bob through width. Once
     * frame reaches lifetime the particle is marked done, and the next update removes it.
     */
    private void updateParticles() {
        for (int i = 0; i < this.particles.size(); ++i) {
            PointEffect particle = (PointEffect) this.particles.get(i);
            PointEffect effect = particle;
            ++particle.frame;
            if (effect.flag) {
                if (effect.variant > 0) {
                    effect.advance();
                    effect.variant -= effect.dy;
                } else if (GameCanvas.frameCount % 15 == 0) {
                    effect.width = 1;
                } else {
                    effect.width = 0;
                }
            }

            if (effect.frame >= effect.lifetime) {
                if (effect.done) {
                    this.particles.remove(effect);
                    // Stepping the index back keeps it on the element that slid into the removed
                    // slot.
                    --i;
                } else {
                    effect.done = true;
                }
            }
        }

    }

    /**
     * Runs one update in three stages. First it picks a new drift when driftTimer passes
     * driftInterval, then it recycles items that have left the band around MenuScreen2.Camera, and
     * last it moves and animates items for the current kind. The driftReset flag carries the first
     * stage's result into the third, where drift-following kinds copy driftX/driftY into their
     * items. Any exception is printed and ends the update early.
     */
    public final void advance() {
        try {
            ++this.driftTimer;
            boolean driftReset = false;
            if (this.driftTimer > this.driftInterval) {
                DecorLayer self = this;
                self.driftTimer = 0;
                // The interval is counted in calls to advance, and a reset happens when the timer
                // goes past it: an interval of 80 gives the next reset on the 81st call.
                self.driftInterval = MathUtil.randomRange(50, 150);
                int rnd;
                // Each kind picks its own drift. Kind 0 gets driftX from -5 to -2 with driftY 1,
                // kinds 2 and 6 get positive x with negative y, and kinds 1 and 3 change only
                // driftX, keeping the old driftY.
                switch (self.kind) {
                    case 0:
                        self.driftY = 1;
                        self.driftX = -MathUtil.randomRange(2, 5);
                        break;
                    case 1:
                        self.driftX = -MathUtil.randomRange(1, 2);
                        break;
                    case 2:
                    case 6:
                        self.driftY = -MathUtil.randomRange(1, 2);
                        self.driftX = MathUtil.randomRange(1, 2);
                        break;
                    case 3:
                        self.driftX = -MathUtil.randomRange(2, 4);
                        break;
                    case 4:
                        self.driftY = 1;
                        self.driftX = -MathUtil.randomRange(1, 3);
                        break;
                    case 5:
                        self.driftY = 1;
                        self.driftX = -MathUtil.randomRange(1, 3);
                        break;
                    case 12:
                    case 15:
                    case 16:
                    case 17:
                    case 21:
                        self.driftX = -MathUtil.randomRange(1, 2);
                        // A draw below 4 gives driftY 1, exactly 4 gives -1, and anything else
                        // gives 0.
                        rnd = MathUtil.nextInt(10);
                        if (rnd < 4) {
                            self.driftY = 1;
                        } else if (rnd == 4) {
                            self.driftY = -1;
                        } else {
                            self.driftY = 0;
                        }
                        break;
                    default:
                        break;
                }

                driftReset = true;
            }

            // 카메라 영역을 벗어난 입자를 다시 배치한다
            switch (this.kind) {
                case 0:
                case 1:
                case 4:
                case 5:
                case 8:
                case 9:
                case 11:
                case 12:
                case 15:
                case 16:
                case 17:
                case 19:
                case 20:
                case 21:
                    for (int i = 0; i < this.items.size(); ++i) {
                        PointEffect item = (PointEffect) this.items.get(i);
                        // Items are respawned once they pass the left edge or drop below the
                        // bottom by more than margin. Items more than two margins right of the
                        // view are wrapped left by viewWidth + margin instead of respawned: with
                        // viewWidth 240, margin 20 and camera x 0, an item at x 281 moves to x 21.
                        if (item.x < MenuScreen2.Camera.x - this.margin
                                || item.y > MenuScreen2.Camera.y + GameView.viewHeight + this.margin) {
                            item = this.respawn(item);
                        }
                        if (item.x > MenuScreen2.Camera.x + GameView.viewWidth + (this.margin << 1)) {
                            item.x -= GameView.viewWidth + this.margin;
                        }
                    }
                    break;
                case 2:
                case 6:
                    for (int i = 0; i < this.items.size(); ++i) {
                        PointEffect item = (PointEffect) this.items.get(i);
                        // Kinds 2 and 6 drift up and right, so they are recycled off the right or
                        // top edge instead.
                        if (item.x > MenuScreen2.Camera.x + GameView.viewWidth + this.margin
                                || item.y < MenuScreen2.Camera.y - this.margin) {
                            this.respawn(item);
                        }
                    }
                    break;
                case 3:
                    for (int i = 0; i < this.items.size(); ++i) {
                        PointEffect item = (PointEffect) this.items.get(i);
                        // Only phase 0 items are recycled; initSprite sets phase 0 for every kind
                        // 3 item.
                        if (item.phase == 0) {
                            if (item.x < MenuScreen2.Camera.x - this.margin
                                    || item.y > MenuScreen2.Camera.y + GameView.viewHeight + this.margin) {
                                item = this.respawn(item);
                            }
                            if (item.x > MenuScreen2.Camera.x + GameView.viewWidth + (this.margin << 1)) {
                                item.x -= GameView.viewWidth + this.margin;
                            }
                        }
                    }
                    break;
                case 10:
                    for (int i = 0; i < this.items.size(); ++i) {
                        PointEffect item = (PointEffect) this.items.get(i);
                        if (item.x < MenuScreen2.Camera.x - this.margin
                                || item.y > MenuScreen2.Camera.y + GameView.viewHeight + this.margin) {
                            item = this.respawn(item);
                        }
                        // Kind 10 items are also recycled by age, once frame passes lifetime +
                        // limit, even while still in view.
                        if (item.frame > item.lifetime + item.limit) {
                            item = this.respawn(item);
                        }
                        if (item.x > MenuScreen2.Camera.x + GameView.viewWidth + (this.margin << 1)) {
                            item.x -= GameView.viewWidth + this.margin;
                        }
                    }
                    break;
                case 13:
                case 14:
                    for (int i = 0; i < this.items.size(); ++i) {
                        PointEffect item = (PointEffect) this.items.get(i);
                        // Items are recycled only when out of view with done set, and advance sets
                        // done while an item is in view, so an item placed outside must enter the
                        // view once first. The side it left from sets direction, and respawn then
                        // places direction 0 right of the view and direction 2 left of it.
                        if (!GameScreen.isInView(item.x, item.y, item.sprite.frameWidth, item.sprite.frameHeight) && item.done) {
                            if (item.x < MenuScreen2.Camera.x - this.margin - GameView.viewHalfWidth) {
                                item.direction = 0;
                            }
                            if (item.x > MenuScreen2.Camera.x + this.margin + GameView.viewHalfWidth) {
                                item.direction = 2;
                            }
                            this.respawn(item);
                        }
                    }
                    break;
                case 18:
                case 22:
                case 23:
                    for (int i = 0; i < this.items.size(); ++i) {
                        PointEffect item = (PointEffect) this.items.get(i);
                        // advance sets done only after the one-shot animation has finished and its
                        // wait has passed.
                        if (item.done) {
                            this.respawn(item);
                        }
                    }
                    break;
                default:
                    break;
            }

            switch (this.kind) {
                case 0:
                    PointEffect effect;
                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        // Drift is copied before step() here, whereas kinds 12, 15, 16, 17 and 21
                        // copy it after step().
                        if (driftReset) {
                            effect.dx = this.driftX;
                            effect.dy = this.driftY;
                        }

                        effect.step();
                        // variant picks the frameTable4 row. It switches to row 1 when
                        // MathUtil.nextInt(80) returns 0, and back to row 0 only when frame is
                        // exactly 7 and nextInt(3) returns 0. frameCount is reset to the new row's
                        // length (20 for row 0, 16 for row 1), which keeps the modulo below inside
                        // the row.
                        if (effect.variant == 0 && MathUtil.nextInt(80) == 0) {
                            effect.variant = 1;
                            effect.frameCount = frameTable4[effect.variant].length;
                        } else if (effect.variant == 1 && effect.frame == 7 && MathUtil.nextInt(3) == 0) {
                            effect.variant = 0;
                            effect.frameCount = frameTable4[effect.variant].length;
                        }

                        // frame + phase wrapped by frameCount indexes the row, e.g. frame 3 and
                        // phase 18 with frameCount 20 give index 1. The result is clamped to the
                        // sprite's last frame, stored on the layer for paintBaseWith and passed to
                        // spawnParticle as the particle's phase.
                        this.animFrame = frameTable4[effect.variant][(effect.frame + effect.phase) % effect.frameCount];
                        if (this.animFrame > effect.sprite.frameCount - 1) {
                            this.animFrame = effect.sprite.frameCount - 1;
                        }

                        this.spawnParticle(effect, this.animFrame);
                    }

                    // Particles are updated after all items, including the ones spawned during
                    // this pass.
                    this.updateParticles();
                    break;
                case 1:
                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        if (driftReset) {
                            effect.dx = this.driftX;
                            // At a drift reset an item falling at dy 1 may speed up to 2, and one
                            // at any other dy may return to 1, so fall speeds vary between items.
                            if (effect.dy == 1 && MathUtil.nextInt(30) == 0) {
                                effect.dy = 2;
                            } else if (MathUtil.nextInt(10) == 0 && effect.dy != 1) {
                                effect.dy = 1;
                            }
                        }

                        effect.step();
                        this.spawnParticle(effect, effect.phase);
                    }

                    this.updateParticles();
                    break;
                case 2:
                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        if (driftReset) {
                            effect.dx = this.driftX;
                            effect.dy = this.driftY;
                        }

                        effect.step();
                    }
                    break;
                case 3: {
                    DecorLayer self = this;
                    // Kind 3 runs toggle bursts. While frameTime has not passed nextEventTime,
                    // eventLimit is chosen and raised to at least 3. Once it has passed, each
                    // update counts eventStep and every second step calls Effects.togglePause
                    // until eventStep reaches eventLimit * 2. With eventLimit 3 the toggles fall
                    // on steps 2, 4 and 6, and then the next burst is scheduled 5000 to 15000
                    // frameTime units ahead.
                    if (GameCanvas.frameTime - self.nextEventTime > 0L) {
                        self.eventStep++;
                        if (self.eventStep % 2 == 0) {
                            Effects.togglePause();
                        }

                        // On a call where eventLimit is still -1, -1 << 1 is -2, so the burst ends
                        // after a single step and only schedules the next one.
                        if (self.eventStep >= self.eventLimit << 1) {
                            self.nextEventTime = GameCanvas.frameTime + (long) MathUtil.randomRange(5000, 15000);
                            self.eventStep = 0;
                            self.eventLimit = -1;
                        }
                    } else {
                        if (self.eventLimit == -1) {
                            self.eventLimit = (short) MathUtil.nextInt(5);
                        }

                        if (self.eventLimit < 3) {
                            self.eventLimit = 3;
                        }
                    }

                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        if (driftReset) {
                            // Only dx follows the drift; dy keeps the maxDrift value set in
                            // initSprite.
                            effect.dx = this.driftX;
                        }
                        effect.step();

                        // A group 0 item at a splash or water spot becomes a splash particle 5
                        // above it, or 2 below it on water, and is respawned. variant is 0 when
                        // nextInt(4) returns 0 and 2 otherwise, choosing which pair of sprite
                        // frames the splash shows.
                        if (effect.group == 0 && (GameCanvas.itemPanelA.isSplashAt(effect.x, effect.y) || GameCanvas.itemPanelA.isWaterAt(effect.x, effect.y))) {
                            PointEffect particle = new PointEffect();
                            particle.sprite = effect.sprite;
                            particle.frameDelay = effect.frameDelay;
                            particle.x = effect.x;
                            particle.y = effect.y - 5;
                            if (GameCanvas.itemPanelA.isWaterAt(effect.x, effect.y)) {
                                particle.y = effect.y + 2;
                            }

                            particle.phase = 1;
                            particle.variant = (MathUtil.nextInt(4) == 0 ? 0 : 1) << 1;
                            this.particles.add(particle);
                            this.respawn(effect);
                        }
                    }

                    // Splash particles are marked done, and so hidden, when frame reaches 6 on
                    // their sixth update, and are removed on the next update.
                    for (int i = 0; i < this.particles.size(); ++i) {
                        effect = (PointEffect) this.particles.get(i);
                        PointEffect pItem = effect;
                        ++effect.frame;
                        if (pItem.frame >= 6) {
                            if (pItem.done) {
                                this.particles.remove(pItem);
                                --i;
                            } else {
                                pItem.done = true;
                            }
                        }
                    }
                    break;
                }
                case 4:
                case 6:
                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        if (driftReset) {
                            effect.dx = this.driftX;
                            effect.dy = this.driftY;
                        }

                        effect.step();
                        // Only second-image items (limit 1) switch frameTable4 rows, using the
                        // same rule as kind 0.
                        if (effect.limit == 1) {
                            if (effect.variant == 0 && MathUtil.nextInt(80) == 0) {
                                effect.variant = 1;
                                effect.frameCount = frameTable4[effect.variant].length;
                            } else if (effect.variant == 1 && effect.frame == 7 && MathUtil.nextInt(3) == 0) {
                                effect.variant = 0;
                                effect.frameCount = frameTable4[effect.variant].length;
                            }
                        }
                    }
                    break;
                case 5:
                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        if (driftReset) {
                            effect.dx = this.driftX;
                            effect.dy = this.driftY;
                        }

                        effect.step();
                    }
                    break;
                case 7:
                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        // Nothing happens until frameTime passes nextTime, which respawn sets 2000
                        // to 5000 ahead. flag, also set by respawn, makes the first such update
                        // build the bolt path once. lifetime 10 then counts frames, and the item
                        // is respawned on the eleventh update after the build.
                        if (GameCanvas.frameTime - effect.nextTime > 0L) {
                            if (effect.flag) {
                                effect.flag = false;
                                effect.startX = effect.x;
                                // The end point is placed 100 to 150 below the start. cos and sin
                                // results are divided by 1000, matching the x1000 scale of the
                                // point coordinates built below.
                                effect.startY = effect.y + MathUtil.randomRange(100, 150);
                                // 시작점에서 떨어진 지점까지의 방향과 거리로 번개 끝점을 구한다
                                int angle_yx = MathUtil.angle(effect.startX - effect.x, effect.startY - effect.y);
                                int dst_Side = MathUtil.abs(Actor.distance(effect.x, effect.y, effect.startX, effect.startY));
                                effect.endX = effect.x + MathUtil.cos(angle_yx) * dst_Side / 1000;
                                effect.endY = effect.y + MathUtil.sin(angle_yx) * dst_Side / 1000;
                                effect.lifetime = 10;
                                int road_toside = 0;
                                int end_y = effect.endY;
                                int end_x = effect.endX;
                                int start_y = effect.y;
                                int start_x = effect.x;
                                int contort_rate = 40;
                                PointEffect dropItem = effect;
                                dropItem.clearEffects();
                                // One segment per 15 pixels of distance plus MathUtil.nextInt(3),
                                // so a 120-pixel drop gives 8 plus that draw. The loop can stop
                                // early because the closing segment snaps to the end point.
                                int segmentCount = Actor.distance(start_x, start_y, end_x, end_y) / 15 + MathUtil.nextInt(3);
                                // dirtry_sign chooses which parity of segment turns to the
                                // negative side, so the bolt zigzags by alternating sides.
                                int dirtry_sign = MathUtil.nextInt(2);
                                int targetAngle = MathUtil.angle(end_x - start_x, end_y - start_y);
                                int sub_rate = 0;

                                // 줄기 좌표는 1000 배 고정소수점으로 저장한다
                                for (int seg = 0; seg < segmentCount; ++seg) {
                                    PointEffect point = new PointEffect();
                                    PointEffect rePoint;
                                    // The first point is the start scaled by 1000; each later
                                    // point extends the previous one by 20 plus
                                    // MathUtil.randomOffset(10) pixels.
                                    if (seg == 0) {
                                        point.x = start_x * 1000;
                                        point.y = start_y * 1000;
                                    } else {
                                        rePoint = (PointEffect) dropItem.points.get(seg - 1);
                                        int segment_length = 20 + MathUtil.randomOffset(10);
                                        int remain_dist = Actor.distance(rePoint.x / 1000, rePoint.y / 1000, end_x, end_y);
                                        // When the previous point is within 25 pixels of the end,
                                        // or this is the last planned segment, the end point is
                                        // added and the path is closed.
                                        if (remain_dist < 25 || seg == segmentCount - 1) {
                                            point.x = end_x * 1000;
                                            point.y = end_y * 1000;
                                            dropItem.points.add(point);
                                            break;
                                        }

                                        int baseAngle = targetAngle;
                                        // road_toside sums how far each turn strayed from
                                        // targetAngle. Once its size exceeds contort_rate (40),
                                        // the next turn is forced back toward the target: a sum of
                                        // 45 forces a turn of 5 to 40 to the negative side.
                                        // Otherwise turns alternate sides by segment parity.
                                        sub_rate = MathUtil.abs(road_toside);
                                        int targetSub;
                                        if (sub_rate > contort_rate) {
                                            if (road_toside > 0) {
                                                targetSub = baseAngle - MathUtil.randomRange(5, contort_rate);
                                            } else {
                                                targetSub = baseAngle + MathUtil.randomRange(5, contort_rate);
                                            }
                                        } else if (seg % 2 == dirtry_sign) {
                                            targetSub = baseAngle - MathUtil.randomRange(5, contort_rate);
                                        } else {
                                            targetSub = baseAngle + MathUtil.randomRange(5, contort_rate);
                                        }

                                        road_toside += targetSub - targetAngle;
                                        // The running sum uses the angle before normalizing, so it
                                        // measures the real deviation; only the value fed to
                                        // cos/sin is normalized.
                                        targetSub = MathUtil.normalizeAngle(targetSub);
                                        point.x = rePoint.x + MathUtil.cos(targetSub) * segment_length;
                                        point.y = rePoint.y + MathUtil.sin(targetSub) * segment_length;
                                        // When MathUtil.nextInt(6) is below 5, the point also
                                        // starts a branch of 3 to 7 short steps of 5 plus
                                        // MathUtil.randomOffset(3) pixels. Each step turns 5 to 36
                                        // to either side of this segment's angle.
                                        if (MathUtil.nextInt(6) < 5) {
                                            dropItem.subPoints.add(point);
                                            new PointEffect();
                                            PointEffect nextPoint = point;
                                            int branchCount = MathUtil.randomRange(3, 7);
                                            for (int n = 0; n < branchCount; ++n) {
                                                int sub_road_length = 5 + MathUtil.randomOffset(3);
                                                int subTarget = targetSub;
                                                int subSub;
                                                if (n % 2 == dirtry_sign) {
                                                    subSub = subTarget - MathUtil.randomRange(5, 36);
                                                } else {
                                                    subSub = subTarget + MathUtil.randomRange(5, 36);
                                                }

                                                subSub = MathUtil.normalizeAngle(subSub);
                                                PointEffect branchPoint = new PointEffect();
                                                branchPoint.x = nextPoint.x + MathUtil.cos(subSub) * sub_road_length;
                                                branchPoint.y = nextPoint.y + MathUtil.sin(subSub) * sub_road_length;
                                                dropItem.subPoints.add(branchPoint);
                                                nextPoint = branchPoint;
                                            }

                                            // x 가 -1 인 점은 가지의 끝을 표시하며 그리기에서 건너뛴다
                                            nextPoint.x = -1;
                                            dropItem.subPoints.add(nextPoint);
                                        }
                                    }

                                    dropItem.points.add(point);
                                }
                            }

                            // lifetime is -1 until the path is built, so frame counting starts
                            // only after the build.
                            if (effect.lifetime > 0) {
                                ++effect.frame;
                                if (effect.frame > effect.lifetime) {
                                    this.respawn(effect);
                                }
                            }
                        }
                    }
                    break;
                case 8:
                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        effect.step();
                        // variant is used as a divisor here and must be nonzero. Every variant
                        // updates the item gets a random velocity within MathUtil.randomOffset(10)
                        // and a new period of 10 to 15. In between, dx and dy flip between 1 and
                        // -1, with any other value becoming 1, so the item jitters in place.
                        if (effect.frame % effect.variant == 0) {
                            effect.dx = MathUtil.randomOffset(10);
                            effect.dy = MathUtil.randomOffset(10);
                            effect.variant = MathUtil.randomRange(10, 15);
                        } else {
                            effect.dx = effect.dx == 1 ? -1 : 1;
                            effect.dy = effect.dy == 1 ? -1 : 1;
                        }
                    }
                    break;
                case 9:
                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        effect.step();
                        PointEffect pItem = effect;
                        // Every variant updates (100 to 300) kind 9 switches mode and records its
                        // current position as home. With flag set it walks right at dx 3, its
                        // phase alternating 2 and 3 every four frames; otherwise it hops from
                        // home.
                        if (effect.frame % pItem.variant == 0) {
                            pItem.flag = !pItem.flag;
                            pItem.variant = MathUtil.randomRange(100, 300);
                            pItem.homeX = pItem.x;
                            pItem.homeY = pItem.y;
                        }

                        if (pItem.flag) {
                            if (effect.frame % 4 == 0) {
                                effect.phase = effect.phase == 2 ? 3 : 2;
                            }

                            effect.dx = 3;
                            if (effect.dy != 0) {
                                effect.dy = 0;
                            }
                        } else {
                            // A hop starts only when y equals homeY exactly, with dx 3 to 5 and dy
                            // -7 to -10. dy grows by one each update, so a launch at -8 reaches 0
                            // after eight updates. phase is 0 while dy is negative and 1
                            // otherwise, and motion stops once y is back at or past homeY with dy
                            // positive.
                            if (effect.y == pItem.homeY) {
                                pItem.dx = MathUtil.randomRange(3, 5);
                                pItem.dy = -MathUtil.randomRange(7, 10);
                            }

                            effect.phase = effect.dy < 0 ? 0 : 1;
                            if (effect.y >= pItem.homeY && effect.dy > 0) {
                                effect.dx = 0;
                                effect.dy = 0;
                            }

                            ++effect.dy;
                        }
                    }
                    break;
                case 10:
                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        effect.step();
                        // visible defaults to true and is turned off on three of every four frames
                        // while frame is below limit or above lifetime. With limit 7 and lifetime
                        // 120 the item blinks for frames 0 to 6 and shows steadily up to frame
                        // 120. It then blinks again until the recycle stage respawns it once frame
                        // passes 127.
                        effect.visible = true;
                        if (effect.frame < effect.limit) {
                            if (effect.frame % 4 == 0) {
                                effect.visible = true;
                            } else {
                                effect.visible = false;
                            }
                        }

                        if (effect.frame > effect.lifetime) {
                            if (effect.frame % 4 == 0) {
                                effect.visible = true;
                            } else {
                                effect.visible = false;
                            }
                        }

                        // dx is nonzero only on every fourth frame, when it takes a small random
                        // offset, so the item twitches sideways in short hops.
                        if (effect.frame < effect.limit && effect.frame > effect.lifetime) {
                            if (effect.frame % 4 == 0) {
                                effect.dx = MathUtil.randomOffset(10);
                            } else {
                                effect.dx = 0;
                            }
                        } else if (effect.frame % 4 == 0) {
                            effect.dx = MathUtil.randomOffset(4);
                        } else {
                            effect.dx = 0;
                        }
                    }
                    break;
                case 11:
                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        effect.step();
                        // Kind 11 takes a fresh random velocity on every update: dx from -2 to 2
                        // and dy from -3 to 3.
                        effect.dx = MathUtil.randomRange(-2, 2);
                        effect.dy = MathUtil.randomRange(-3, 3);
                    }
                    break;
                case 12:
                case 15:
                case 16:
                case 17:
                case 21:
                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        // step() runs before the drift is copied, so a new drift applies from the
                        // next update.
                        effect.step();
                        if (driftReset) {
                            effect.dx = this.driftX;
                            effect.dy = this.driftY;
                        }
                    }
                    break;
                case 13:
                case 14:
                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        // Kinds 13 and 14 alternate between playing and resting. While flag is
                        // set, frame loops over limit * frameDelay values and phase follows it.
                        // When frameTime passes nextTime the item rests, holding the sprite's last
                        // frame for duration, then plays again with a new duration of 1000 to 3000
                        // and nextTime twice that far ahead. So a duration of 1500 plays for 3000
                        // frameTime units and rests for 1500.
                        effect.advance();
                        if (effect.flag) {
                            effect.phase = effect.frame / effect.frameDelay % effect.sprite.frameCount;
                            ++effect.frame;
                            if (effect.frame > effect.limit * effect.frameDelay - 1) {
                                effect.frame = 0;
                            }

                            if (GameCanvas.frameTime - effect.nextTime > 0L) {
                                effect.flag = false;
                                effect.nextTime = GameCanvas.frameTime + effect.duration;
                            }
                        } else {
                            effect.phase = effect.sprite.frameCount - 1;
                            if (GameCanvas.frameTime - effect.nextTime > 0L) {
                                effect.flag = true;
                                effect.duration = MathUtil.randomRange(1000, 3000);
                                effect.nextTime = GameCanvas.frameTime + 2L * effect.duration;
                            }
                        }

                        // done records that the item has been on screen; the recycle stage needs
                        // it before respawning the item once it is out of view.
                        if (GameScreen.isInView(effect.x, effect.y, effect.sprite.frameWidth, effect.sprite.frameHeight)) {
                            effect.done = true;
                        }
                    }
                    break;
                case 18:
                case 22:
                case 23:
                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        effect.advance();
                        if (!effect.done) {
                            // Kinds 18, 22 and 23 play their animation once. While frame is at
                            // most frameCount * frameDelay - 1, it advances and nextTime is pushed
                            // to now + duration. After that the item is hidden and, once duration
                            // has passed since the last frame, marked done for recycling. With 4
                            // frames and delay 4, frames 0 to 15 play over 16 updates.
                            effect.phase = effect.frame / effect.frameDelay % effect.frameCount;
                            if (effect.frame > effect.frameCount * effect.frameDelay - 1) {
                                effect.visible = false;
                                if (GameCanvas.frameTime - effect.nextTime > 0L) {
                                    effect.done = true;
                                }
                            } else {
                                ++effect.frame;
                                effect.nextTime = GameCanvas.frameTime + effect.duration;
                            }
                        }
                    }
                    break;
                case 19:
                case 20:
                    for (int i = 0; i < this.items.size(); ++i) {
                        effect = (PointEffect) this.items.get(i);
                        effect.advance();
                        // Kinds 19 and 20 idle with phase 0 until frameTime passes nextTime. limit
                        // then counts updates: phase 1 shows while limit is 1 to 6 and phase 0
                        // from 7 on, and frame starts counting once limit passes 4.
                        if (GameCanvas.frameTime - effect.nextTime > 0L) {
                            ++effect.limit;
                            if (effect.limit > 4) {
                                ++effect.frame;
                                int rand_num;
                                // With the frameDelay of 8 from initSprite the dash starts at
                                // frame 9: dx becomes 3 to 6 toward the item's direction and flag
                                // is set.
                                if (effect.frame == effect.frameDelay + 1) {
                                    rand_num = MathUtil.randomRange(3, 6);
                                    if (effect.direction == 0) {
                                        effect.dx = -rand_num;
                                    } else {
                                        effect.dx = rand_num;
                                    }

                                    effect.flag = true;
                                }

                                // Between frame frameDelay + 1 and frameCount * frameDelay - 1, y
                                // drops by one on even frames, lifting the item while it dashes.
                                if (effect.frame >= effect.frameDelay + 1 && effect.frame <= effect.frameCount * effect.frameDelay - 1 && effect.frame % 2 == 0) {
                                    --effect.y;
                                }

                                if (effect.flag) {
                                    // While dashing, every tenth frame the speed shrinks by one
                                    // toward 1 and never below it. Once |dx| is 1 the dash ends:
                                    // frame resets, dx returns to a cruise of -1 or 1, and the
                                    // next dash waits 200 to 5000 frameTime units.
                                    if (MathUtil.abs(effect.dx) > 1) {
                                        if (effect.frame % 10 == 0) {
                                            if (effect.direction == 0) {
                                                ++effect.dx;
                                                if (effect.dx > -1) {
                                                    effect.dx = -1;
                                                }
                                            } else {
                                                --effect.dx;
                                                if (effect.dx < 1) {
                                                    effect.dx = 1;
                                                }
                                            }
                                        }
                                    } else {
                                        effect.flag = false;
                                        effect.nextTime = GameCanvas.frameTime + (long) MathUtil.randomRange(200, 5000);
                                        effect.frame = 0;
                                        if (effect.direction == 0) {
                                            effect.dx = -1;
                                        } else {
                                            effect.dx = 1;
                                        }
                                    }
                                }

                                if (effect.limit > 6) {
                                    effect.phase = 0;
                                }
                            } else {
                                effect.phase = 1;
                            }
                        } else {
                            // limit is reset while waiting, so each dash begins with a fresh run
                            // of phase 1 updates.
                            effect.phase = 0;
                            effect.limit = 0;
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Puts an item back into play for the current kind and returns the same object. Many kinds
     * place it just outside the view edge it will drift in from. Kinds 0 to 6 then call initSprite
     * to reset animation fields, while the other kinds reset their counters inline. For kinds 7
     * and above, a positive spawnY overrides the y coordinate.
     */
    private PointEffect respawn(PointEffect effect) {
        int rand_num;
        switch (this.kind) {
            case 0:
                // When nextInt(3) is nonzero, the item appears in the margin band right of the
                // view, at a height from margin above the top across viewHeight; otherwise it
                // appears along the top, up to margin above it. Kinds 1, 3, 4 and 5 use the
                // opposite test.
                if (MathUtil.nextInt(3) != 0) {
                    effect.x = MenuScreen2.Camera.x + GameView.viewWidth + MathUtil.nextInt(this.margin);
                    effect.y = MenuScreen2.Camera.y - this.margin + MathUtil.nextInt(GameView.viewHeight);
                } else {
                    effect.x = MenuScreen2.Camera.x + this.margin + MathUtil.nextInt(GameView.viewWidth);
                    effect.y = MenuScreen2.Camera.y - MathUtil.nextInt(this.margin);
                }

                this.initSprite(effect);
                break;
            case 1:
            case 3:
                if (MathUtil.nextInt(3) == 0) {
                    effect.x = MenuScreen2.Camera.x + GameView.viewWidth + MathUtil.nextInt(this.margin);
                    effect.y = MenuScreen2.Camera.y - this.margin + MathUtil.nextInt(GameView.viewHeight);
                } else {
                    effect.x = MenuScreen2.Camera.x + this.margin + MathUtil.nextInt(GameView.viewWidth);
                    effect.y = MenuScreen2.Camera.y - MathUtil.nextInt(this.margin);
                }

                this.initSprite(effect);
                break;
            case 2:
                effect.x = MenuScreen2.Camera.x + MathUtil.nextInt(GameView.viewWidth);
                // y is camera.y + viewHeight - margin, near the bottom of the view, since kind 2
                // items drift upward.
                effect.y = MenuScreen2.Camera.y - this.margin + GameView.viewHeight;

                // A new SpriteAnimation is loaded on each respawn, picking one of two images by
                // whether nextInt(4) is below 2.
                if ((rand_num = MathUtil.nextInt(4)) < 2) {
                    effect.sprite = new SpriteAnimation(ResourceImage.loadImage("/animate/flower_1.png"), 11, 11);
                } else {
                    effect.sprite = new SpriteAnimation(ResourceImage.loadImage("/animate/flower_0.png"), 11, 11);
                }

                this.initSprite(effect);
                break;
            case 4:
                if (MathUtil.nextInt(3) == 0) {
                    effect.x = MenuScreen2.Camera.x + GameView.viewWidth + MathUtil.nextInt(this.margin);
                    effect.y = MenuScreen2.Camera.y - this.margin + MathUtil.nextInt(GameView.viewHeight);
                } else {
                    effect.x = MenuScreen2.Camera.x + this.margin + MathUtil.nextInt(GameView.viewWidth);
                    effect.y = MenuScreen2.Camera.y - MathUtil.nextInt(this.margin);
                }

                rand_num = MathUtil.nextInt(4);
                // limit 1 tags the second image, so paint and advance drive it through
                // frameTable4; the first image keeps limit 0 and cycles its own frames.
                effect.limit = 0;
                if (rand_num < 2) {
                    effect.sprite = new SpriteAnimation(ResourceImage.loadImage("/animate/leaf_jung.png"), 11, 11);
                } else {
                    effect.sprite = new SpriteAnimation(ResourceImage.loadImage("/animate/dark_leaf.png"), 11, 11);
                    effect.limit = 1;
                }

                this.initSprite(effect);
                break;
            case 5:
                if (MathUtil.nextInt(3) == 0) {
                    effect.x = MenuScreen2.Camera.x + GameView.viewWidth + MathUtil.nextInt(this.margin);
                    effect.y = MenuScreen2.Camera.y - this.margin + MathUtil.nextInt(GameView.viewHeight);
                } else {
                    effect.x = MenuScreen2.Camera.x + this.margin + MathUtil.nextInt(GameView.viewWidth);
                    effect.y = MenuScreen2.Camera.y - MathUtil.nextInt(this.margin);
                }

                this.initSprite(effect);
                break;
            case 6:
                effect.x = MenuScreen2.Camera.x + MathUtil.nextInt(GameView.viewWidth);
                effect.y = MenuScreen2.Camera.y - this.margin + GameView.viewHeight;
                rand_num = MathUtil.nextInt(4);
                effect.limit = 0;
                if (rand_num < 2) {
                    effect.sprite = new SpriteAnimation(ResourceImage.loadImage("/animate/leaf_violet_0.png"), 11, 11);
                } else {
                    effect.sprite = new SpriteAnimation(ResourceImage.loadImage("/animate/leaf_violet_1.png"), 11, 11);
                    effect.limit = 1;
                }

                this.initSprite(effect);
                break;
            case 7:
                // Kind 7 starts a fresh bolt. The path lists are cleared so nothing draws, flag
                // requests a rebuild, and lifetime -1 keeps advance from counting frames until
                // nextTime passes.
                effect.x = MenuScreen2.Camera.x + MathUtil.nextInt(GameView.viewWidth);
                effect.y = MenuScreen2.Camera.y;
                if (this.spawnY > 0) {
                    effect.y = this.spawnY;
                }

                effect.nextTime = GameCanvas.frameTime + (long) MathUtil.randomRange(2000, 5000);
                effect.flag = true;
                effect.lifetime = -1;
                effect.frame = 0;
                effect.clearEffects();
                break;
            case 8:
            case 9:
                effect.x = MenuScreen2.Camera.x + MathUtil.nextInt(GameView.viewWidth);
                effect.y = MenuScreen2.Camera.y + MathUtil.nextInt(GameView.viewHeight);
                if (this.spawnY > 0) {
                    // A positive spawnY replaces the camera-relative height with an absolute one
                    // below spawnY.
                    effect.y = MathUtil.nextInt(this.spawnY);
                }

                effect.frame = 0;
                effect.dy = 0;
                effect.dx = 0;
                break;
            case 10:
                effect.x = MenuScreen2.Camera.x + MathUtil.nextInt(GameView.viewWidth);
                effect.y = MenuScreen2.Camera.y + MathUtil.nextInt(GameView.viewHeight);
                if (this.spawnY > 0) {
                    effect.y = MathUtil.nextInt(this.spawnY);
                }

                effect.dx = 0;
                // dy takes its sign from the parity of the previous limit, which is read before
                // limit is redrawn below. The new limit (5 to 10) and lifetime set the blink
                // windows that advance uses.
                effect.dy = (effect.limit % 2 == 0 ? 1 : -1) * MathUtil.nextInt(2);
                effect.frame = 0;
                effect.limit = MathUtil.randomRange(5, 10);
                effect.lifetime = effect.limit + MathUtil.randomRange(50, 200);
                break;
            case 11:
                effect.x = MenuScreen2.Camera.x + MathUtil.nextInt(GameView.viewWidth);
                effect.y = MenuScreen2.Camera.y + GameView.viewHeight + MathUtil.nextInt(this.margin);
                if (this.spawnY > 0) {
                    effect.y = MathUtil.nextInt(this.spawnY);
                }

                effect.frame = 0;
                effect.dy = 0;
                effect.dx = 0;
                break;
            case 12:
            case 16:
            case 17:
                // These kinds enter from the band right of the view, within its top half, moving
                // left and up; a later drift reset in advance overwrites dx and dy.
                effect.x = MenuScreen2.Camera.x + GameView.viewWidth + MathUtil.nextInt(this.margin);
                effect.y = MenuScreen2.Camera.y + MathUtil.nextInt(GameView.viewHalfHeight);
                if (this.spawnY > 0) {
                    effect.y = MathUtil.nextInt(this.spawnY);
                }

                effect.frame = 0;
                effect.dx = -MathUtil.randomRange(1, 4);
                effect.dy = -MathUtil.randomRange(1, 2);
                break;
            case 13:
            case 14:
                // With direction 0 the item enters up to half a view width right of the view,
                // otherwise up to half a width left of it, matching the side chosen in the recycle
                // stage.
                if (effect.direction == 0) {
                    effect.x = MenuScreen2.Camera.x + GameView.viewWidth + MathUtil.nextInt(GameView.viewHalfWidth);
                } else {
                    effect.x = MenuScreen2.Camera.x - MathUtil.nextInt(GameView.viewHalfWidth);
                }

                if (this.kind == 13) {
                    effect.y = MenuScreen2.Camera.y + MathUtil.nextInt(GameView.viewHeight);
                    if (this.spawnY > 0) {
                        // With spawnY set, kind 13 spreads y from spawnY to the bottom of the
                        // view, while kind 14 uses spawnY plus MathUtil.nextInt(5).
                        effect.y = MathUtil.randomRange(this.spawnY, MenuScreen2.Camera.y + GameView.viewHeight);
                    }
                } else {
                    effect.y = MenuScreen2.Camera.y + MathUtil.nextInt(GameView.viewHeight);
                    if (this.spawnY > 0) {
                        effect.y = this.spawnY + MathUtil.nextInt(5);
                    }
                }

                // frame starts at a random point of the limit-length cycle, and done is cleared so
                // the item must be seen again before its next recycle.
                effect.frame = MathUtil.nextInt(effect.limit);
                effect.duration = MathUtil.randomRange(1000, 3000);
                effect.done = false;
                break;
            case 15:
            case 21:
                effect.x = MenuScreen2.Camera.x + GameView.viewWidth + MathUtil.nextInt(this.margin);
                effect.y = MenuScreen2.Camera.y + MathUtil.nextInt(GameView.viewHalfHeight);
                if (this.spawnY > 0) {
                    effect.y = MathUtil.nextInt(this.spawnY);
                }

                effect.frame = 0;
                effect.dy = MathUtil.nextInt(4) % 2 == 0 ? 0 : -1;
                break;
            case 18:
            case 22:
            case 23:
                effect.x = MenuScreen2.Camera.x + MathUtil.nextInt(GameView.viewWidth);
                effect.y = MenuScreen2.Camera.y + MathUtil.nextInt(GameView.viewHeight);
                if (this.spawnY > 0) {
                    // With spawnY set, y is drawn between spawnY and
                    // GameCanvas.itemPanelA.bottomY.
                    effect.y = MathUtil.randomRange(this.spawnY, GameCanvas.itemPanelA.bottomY);
                }

                // Clearing done and restoring visible restarts the one-shot animation from frame
                // 0.
                effect.frame = 0;
                effect.duration = MathUtil.randomRange(1000, 3000);
                effect.done = false;
                effect.visible = true;
                break;
            case 19:
            case 20:
                effect.y = MenuScreen2.Camera.y + MathUtil.nextInt(GameView.viewHeight);
                if (this.spawnY > 0) {
                    effect.y = MathUtil.nextInt(this.spawnY);
                }

                // The side is chosen at random. direction 0 spawns right of the view moving left
                // at dx -1, and direction 2 spawns up to two margins left of it moving right at dx
                // 1.
                if (MathUtil.nextInt(4) % 2 == 0) {
                    effect.direction = 0;
                    effect.x = MenuScreen2.Camera.x + GameView.viewWidth + MathUtil.nextInt(this.margin);
                    effect.dx = -1;
                } else {
                    effect.direction = 2;
                    effect.x = MenuScreen2.Camera.x - MathUtil.nextInt(this.margin << 1);
                    effect.dx = 1;
                }

                // frame 0 and flag false return the item to its idle cruise; nextTime is left as
                // it was, so the next dash starts as soon as that time has passed.
                effect.frame = 0;
                effect.flag = false;
                break;
            default:
                break;
        }

        return effect;
    }

    /**
     * Resets per-item animation state for the current kind after respawn has placed the item and,
     * where needed, given it a sprite. group is random 0 or 1 for most kinds, but fixed at 1 for
     * kinds 9, 15, 18, 21, 22 and 23, so those draw only in group 1 or -1 passes. An exception,
     * such as one from a null sprite, stops the remaining assignments and is swallowed.
     */
    private PointEffect initSprite(PointEffect effect) {
        try {
            switch (this.kind) {
                case 0:
                    effect.group = MathUtil.nextInt(2);
                    effect.variant = MathUtil.nextInt(15) == 1 ? 1 : 0;
                    // frameCount follows the chosen frameTable4 row, and phase starts each item at
                    // a random point in it so the items do not animate in step.
                    effect.frameCount = frameTable4[effect.variant].length;
                    effect.phase = MathUtil.nextInt(effect.frameCount);
                    break;
                case 1:
                    effect.group = MathUtil.nextInt(2);
                    effect.frameCount = effect.sprite.frameCount;
                    effect.phase = MathUtil.nextInt(effect.frameCount);
                    // dy is 2 when nextInt(10) returns 0 or less, otherwise 1.
                    effect.dy = MathUtil.nextInt(10) <= 0 ? 2 : 1;
                    break;
                case 2:
                    effect.group = MathUtil.nextInt(2);
                    effect.frameCount = effect.sprite.frameCount;
                    effect.phase = MathUtil.nextInt(effect.frameCount);
                    effect.frameDelay = 4;
                    break;
                case 3:
                    effect.group = MathUtil.nextInt(2);
                    // height is the length of the line paintBaseWith draws, and dy equals
                    // maxDrift. phase 0 is what the recycle stage checks for, and frameDelay 3 is
                    // copied into splash particles.
                    effect.height = MathUtil.randomRange(1, this.maxDrift);
                    effect.dy = this.maxDrift;
                    effect.phase = 0;
                    effect.frameDelay = 3;
                    break;
                case 4:
                case 6:
                    effect.group = MathUtil.nextInt(2);
                    if (effect.limit == 1) {
                        // Only second-image items (limit 1) get a frameTable4 row; the others use
                        // the sprite's own frame count.
                        effect.variant = MathUtil.nextInt(15) == 1 ? 1 : 0;
                        effect.frameCount = frameTable4[effect.variant].length;
                    } else {
                        effect.frameCount = effect.sprite.frameCount;
                    }

                    effect.frameDelay = 4;
                    break;
                case 5:
                    effect.group = MathUtil.nextInt(2);
                    effect.frameCount = effect.sprite.frameCount;
                    effect.phase = MathUtil.nextInt(effect.frameCount);
                    effect.frameDelay = 4;
                    break;
                case 8:
                case 11:
                case 12:
                case 16:
                case 17:
                    effect.group = MathUtil.nextInt(2);
                    effect.frameCount = effect.sprite.frameCount;
                    effect.frame = MathUtil.nextInt(effect.frameCount);
                    effect.frameDelay = 4;
                    break;
                case 9:
                case 15:
                case 21:
                    effect.group = 1;
                    effect.frameCount = effect.sprite.frameCount;
                    effect.frame = MathUtil.nextInt(effect.frameCount);
                    effect.frameDelay = 4;
                    break;
                case 10:
                    effect.group = MathUtil.nextInt(2);
                    // limit is 20 to 50 here, longer than the 5 to 10 that respawn uses, so the
                    // first appearance has a longer blink window; dy's sign follows limit's
                    // parity.
                    effect.limit = MathUtil.randomRange(20, 50);
                    effect.lifetime = effect.limit + MathUtil.randomRange(50, 200);
                    effect.frameCount = effect.sprite.frameCount;
                    effect.frame = MathUtil.nextInt(effect.frameCount);
                    effect.dy = effect.limit % 2 == 0 ? 1 : -1;
                    effect.frameDelay = 4;
                    break;
                case 13:
                case 14:
                    effect.group = MathUtil.nextInt(2);
                    effect.frameCount = effect.sprite.frameCount;
                    // limit bounds the random start frame, and flag true with nextTime at now + 2
                    // * duration starts the item in its playing mode.
                    effect.frame = MathUtil.nextInt(effect.limit);
                    effect.duration = MathUtil.randomRange(1000, 3000);
                    effect.nextTime = GameCanvas.frameTime + 2L * effect.duration;
                    effect.flag = true;
                    effect.frameDelay = 4;
                    effect.done = false;
                    break;
                case 18:
                case 22:
                case 23:
                    effect.group = 1;
                    effect.frameCount = effect.sprite.frameCount;
                    effect.frame = 0;
                    effect.duration = MathUtil.randomRange(1000, 3000);
                    effect.nextTime = GameCanvas.frameTime + 2L * effect.duration;
                    effect.frameDelay = 4;
                    effect.done = false;
                    effect.visible = true;
                    break;
                case 19:
                case 20:
                    effect.group = MathUtil.nextInt(2);
                    effect.frameCount = effect.sprite.frameCount;
                    effect.frame = 0;
                    // frameDelay 8 fixes the dash start at frame 9 and the climb window in
                    // advance; the first dash waits 2000 to 5000 frameTime units.
                    effect.frameDelay = 8;
                    effect.nextTime = GameCanvas.frameTime + (long) MathUtil.randomRange(2000, 5000);
                    effect.flag = false;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }

        return effect;
    }

    /**
     * Drops the shared frame table; cinitclone rebuilds it. Kinds 0, 4 and 6 read it in
     * paintBaseWith, advance and initSprite.
     */
    public static void clears() {
        frameTable4 = null;
    }

    static {
        // Registers the class through Static.regClass and builds frameTable4 when the class loads.
        Static.regClass(72);
        cinitclone();
    }

    public static void cinitclone() {
        // Row 0 has 20 entries and row 1 has 16; these lengths become frameCount for items that
        // follow the table.
        frameTable4 = new byte[][] { { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1 }, { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7 } };
    }

}
