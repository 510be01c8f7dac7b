/*
 * Implements a quest object in the world, built from a shared catalog of QuestData entries looked
 * up by id. create finds the entry and builds the actor. tick then moves the object according to
 * its body type and class. drawPanels draws either the generic body or a catalog image split into
 * stacked frames, plus an optional overlay sprite. interact lets a nearby player start a timed
 * progress on the object, or shows a required amount. onStateChanged sends the state through
 * PacketSender and hides or shows the object; catalog and sharedSprite are static, set by
 * initStatics and released by clearStatics.
 */
package game7;

// Quest object actor: looks up its catalog entry, then moves, animates and draws itself by body type and class.
public final class ObjQuest extends Actor {

    static {
        Static.regClass(16);
        initStatics();
    }

    /**
     * QuestData entries, searched linearly by questId. Each object looks its own entry up again
     * when constructing, drawing or interacting.
     */
    public static ItemList catalog;

    /**
     * Maximum distance to the player at which interact takes effect; 30 after initStatics.
     */
    public static int contactRange;
    /**
     * Id of the overlay sprite; -1 means none.
     */
    private short spriteId;

    private Sprite sprite;
    /**
     * Used by the class-7 object with source id 6. It is true once the hop has peaked and the
     * object is flying upward, and is reset when it settles on its spawn point.
     */
    private boolean chasing;

    private static Sprite sharedSprite;
    /**
     * Ticks counted by class-10 objects; they start drifting after 100.
     */
    private int tickCount;

    public static void initStatics() {
        catalog = new ItemList("MainMonster VecCatalogyObjQuest");
        contactRange = 30;
        sharedSprite = null;
    }

    /**
     * Body type 1 gets the quest text as dialog. Other body types use a 30x30 box and a frame
     * table picked by the catalog entry's level, so the entry for sourceId must exist, which
     * create has already checked.
     */
    private ObjQuest(int sourceId, int actorId, byte bodyType, byte npcClass, String name, byte level, String questText, int posX, int posY) {
        super(actorId, (byte) 7, name, (byte) 0, (byte) 0, posX, posY, 3, 16);
        this.spriteId = -1;
        this.chasing = false;
        this.tickCount = 0;
        this.sourceId = sourceId;
        this.bodyType = bodyType;
        this.npcClass = npcClass;
        setFacing(0);
        this.velX = 0;
        this.velY = 0;
        this.flagI = false;
        this.inWater = false;
        this.flagK = false;
        this.flagL = false;
        this.animState = 0;
        // Starts at full health and mana of 100, so fallToGround's health percentage begins at
        // 100.
        this.maxHpSave = 100;
        this.hp = 100;
        this.maxMp = 100;
        this.mp = 100;
        this.skillId = 0;
        this.animCount = 5;
        if (bodyType == 1) {
            this.setDialogText(questText);
        } else {
            this.height = 30;
            this.width = 30;
            this.sprites2 = FrameTable.getTable(findCatalogEntry(sourceId).level);
        }

        this.showHealthBar = 0;
        this.initialized = true;
    }

    public static QuestData findCatalogEntry(int questId) {
        // Returns the first entry whose questId matches, or null if none does.
        for (int i = 0; i < catalog.size(); ++i) {
            final QuestData b;
            if ((b = (QuestData) catalog.get(i)).questId == questId) {
                return b;
            }
        }
        return null;
    }

    public static ObjQuest create(int typeId, int questId, int posX, int posY) {
        QuestData b;
        // Returns null when the quest id is not in the catalog. The entry's mode becomes the body
        // type, its level becomes the class, and typeId becomes the actor id.
        if ((b = findCatalogEntry(questId)) == null) {
            final StringBuffer sb2;
            (sb2 = new StringBuffer()).append("err: createObjquest null:");
            sb2.append(questId);
            return null;
        }
        return new ObjQuest(b.questId, typeId, b.mode, b.level, b.title, (byte) 0, b.description, posX, posY);
    }

    @Override
    public final byte resetDelay() {
        return 5;
    }

    @Override
    public final void tick() {
        // Hidden objects neither move nor chat.
        if (!this.hidden) {
            super.tick();
            this.updateState(false, false);
            // Body type 1 uses the shared animation. Body type 2 is driven per class below, then
            // moved by its velocity.
            if (this.bodyType == 1) {
                this.updateAnimation();
            } else if (this.bodyType == 2) {
                ++this.animFrame;
                if (this.npcClass == 11) {
                    this.fallToGround();
                } else if (this.npcClass == 10) {
                    // Class 10 waits 100 ticks, then takes its x from GameScreen.randomVariant and
                    // rises one pixel every second tick. It sets flagB once it is more than 20
                    // past the top or left.
                    ++this.tickCount;
                    if (this.tickCount > 100) {
                        this.posX = GameScreen.randomVariant;
                        if (this.tickCount % 2 == 0) {
                            --this.posY;
                        }
                    }
                    if (this.posY < -20 || this.posX < -20) {
                        this.flagB = true;
                    }
                } else if (this.npcClass == 7) {
                    // Reacts to the first entry in TeleportEffect.teleportsGodbird: the object
                    // faces that entry's owner, hops, then flies up out of view. With no entries,
                    // it returns to its spawn point.
                    if (this.sourceId == 6) {
                        if (TeleportEffect.teleportsGodbird.size() > 0) {
                            if (!this.chasing) {
                                int n2_1 = 0;
                                TeleportEffect ej;
                                if ((ej = (TeleportEffect) TeleportEffect.teleportsGodbird.get(0)) != null && ej.owner != null) {
                                    if (ej.owner.posX < this.posX) {
                                        n2_1 = -1;
                                        this.setFacing(2);
                                    } else if (ej.owner.posX > this.posX) {
                                        n2_1 = 1;
                                        this.setFacing(0);
                                    }
                                }
                                // Starts the hop with velY -4 and one velX step toward the owner;
                                // pendingText gets a default if nothing is queued.
                                if (this.animState != 1) {
                                    if (this.pendingText == null) {
                                        this.pendingText = Strings.defaultText;
                                    }
                                    this.setState(1);
                                    this.velY = -4;
                                    this.velX = n2_1;
                                }
                                // velY rises by 1 per tick while velX keeps stepping toward the
                                // owner. When velY reaches 0 the hop has peaked and chasing is
                                // set.
                                if (this.animState == 1) {
                                    ++this.velY;
                                    this.velX += n2_1;
                                    if (this.velY == 0) {
                                        this.chasing = true;
                                    }
                                }
                            } else {
                                // Accelerates upward by 2 per tick, and is hidden once more than
                                // 30 above the shared layer's y.
                                this.velY -= 2;
                                if (this.posY < BaseScreen.sharedLayerA.y - 30) {
                                    this.visible = false;
                                }
                            }
                        } else {
                            if (this.spawnX < this.posX) {
                                this.setFacing(2);
                            } else {
                                this.setFacing(0);
                            }
                            // After flying off, the object reappears above its spawn point at 30
                            // above the layer's y.
                            if (!this.visible) {
                                this.posX = this.spawnX;
                                this.posY = BaseScreen.sharedLayerA.y - 30;
                                this.visible = true;
                            }
                            // Within 5 on an axis, the object snaps to the spawn coordinate, so
                            // small remaining gaps are closed at once.
                            if (this.posX != this.spawnX || this.posY != this.spawnY) {
                                this.moveToward(this.spawnX, this.spawnY, 1);
                                if (MathUtil.abs(this.posX - this.spawnX) <= 5) {
                                    this.velX = 0;
                                    this.posX = this.spawnX;
                                }
                                if (MathUtil.abs(this.posY - this.spawnY) <= 5) {
                                    this.velY = 0;
                                    this.posY = this.spawnY;
                                }
                            }
                            if (MathUtil.abs(this.posX - this.spawnX) <= 5 && MathUtil.abs(this.posY - this.spawnY) <= 5) {
                                this.posX = this.spawnX;
                                this.posY = this.spawnY;
                                this.velY = 0;
                                this.velX = 0;
                                this.chasing = false;
                            }
                            // With a title, the object is put in state 2 and dropped to state 0
                            // when animFrame passes the end of state 2's frames. Without a title
                            // it stays in state 0.
                            if (this.posX == this.spawnX && this.posY == this.spawnY) {
                                if (this.hasTitle) {
                                    if (this.animState != 2) {
                                        this.setState(2);
                                    }
                                    if (this.animFrame > this.sprites2[2].length - 1) {
                                        this.setState(0);
                                    }
                                } else {
                                    this.setState(0);
                                }
                            }
                        }
                    }
                } else {
                    // Other classes run the terrain and area checks, and walk along the ground
                    // while in state 6.
                    this.updateTerrainFlags();
                    this.checkArea(this.posX, this.posY, this.width, this.height);
                    if (this.animState == 6) {
                        this.updateWalkOnGround();
                    }
                }

                this.shiftPosition(this.velX, this.velY);
                this.updateDisplayOffset();
            }
            if (!this.questText.equals("") && MainCanvas.frameTime - this.nextChatTime > 0L) {
                // Every 10 to 15 seconds, a non-empty quest text is queued as speech. The timer is
                // rescheduled even while a bubble is up, so that turn is skipped.
                this.nextChatTime = MainCanvas.frameTime + MathUtil.randomRange(10000, 15000);
                if (this.bubble == null) {
                    this.pendingText = this.questText;
                }
            }
        }
    }

    @Override
    public final void setSpriteId(short n2) {
        // Creates a new Sprite only when the id changes; a negative id drops the overlay.
        if (this.spriteId != n2) {
            this.spriteId = n2;
            if (n2 >= 0) {
                this.sprite = new Sprite(this.spriteId);
            } else {
                this.sprite = null;
            }
        }
    }

    @Override
    public final void drawPanels(final ScaledGraphics ScaledGraphics) {
        // The object is drawn when on screen or when forcePaint is set.
        if (GameScreen.isInView(this.posX - this.width / 2, this.posY - this.height, this.width, this.height) || this.forcePaint) {
            this.drawBody(ScaledGraphics);
            if (this.bodyType == 1) {
                this.drawStatus(ScaledGraphics, this.showHealthBar);
            } else if (this.bodyType == 2) {
                final ScaledGraphics ScaledGraphics2 = ScaledGraphics;
                final Actor ce2 = this;
                if (!ce2.hidden) {
                    try {
                        QuestData b;
                        // Body type 2 draws the template image for the entry's targetId, which
                        // holds requiredCount frames stacked vertically.
                        ImageRef imgRef = QuestData.getTemplate((b = findCatalogEntry(ce2.sourceId)).targetId);
                        int n3;
                        // An out-of-range state falls back to state 0 at frame 0.
                        if ((n3 = ce2.animState) > ce2.sprites2.length - 1) {
                            ce2.animFrame = 0;
                            n3 = 0;
                        }

                        // Class 9 in state 2 holds its last frame instead of looping; interact
                        // also ignores the object in that state.
                        final boolean b2 = !(ce2.npcClass == 9 && ce2.animState == 2);

                        if (b2) {
                            if (ce2.animFrame > ce2.sprites2[n3].length - 1) {
                                ce2.animFrame = 0;
                            }
                        } else if (ce2.animFrame > ce2.sprites2[n3].length - 1) {
                            ce2.animFrame = ce2.sprites2[n3].length - 1;
                        }
                        // With fewer than 2 frames, frame 0 is always used.
                        if (b.requiredCount < 2) {
                            ce2.animFrame = 0;
                        }
                        if (imgRef.image != null) {
                            if (ce2.width != GameImage.tileWidthOf(imgRef.image.image)) {
                                ce2.width = GameImage.tileWidthOf(imgRef.image.image);
                            }
                            // Frame height is the image height divided by requiredCount. A
                            // 96-pixel image with requiredCount 3 gives 32-pixel frames, and frame
                            // 2 starts at y 64.
                            if (ce2.height != GameImage.tileHeightOf(imgRef.image.image) / b.requiredCount) {
                                ce2.height = GameImage.tileHeightOf(imgRef.image.image) / b.requiredCount;
                            }
                            if (GameScreen.isInView(ce2.posX - ce2.width / 2, ce2.posY - ce2.height, ce2.width, ce2.height) || ce2.forcePaint) {
                                int b5 = ce2.sprites2[n3][ce2.animFrame];
                                // Class 6 ignores its frame table and advances one frame every 4
                                // frame counts.
                                if (ce2.npcClass == 6) {
                                    b5 = MainCanvas.frameCounter / 4 % b.requiredCount;
                                }
                                // Facing 2 draws with transform 2. The culling box uses posX -
                                // width/2 and posY - height, matching an anchor at the bottom
                                // center.
                                ScaledGraphics2.drawRegion(imgRef.image, 0, b5 * ce2.height, ce2.width, ce2.height, (ce2.facing == 2) ? 2 : 0, ce2.posX + ce2.drawOffsetX, ce2.posY + ce2.drawOffsetY, 33);
                                ce2.drawLabel(ScaledGraphics2, ce2.showHealthBar);
                            }
                        }
                    } catch (Exception ex) {
                        // Errors are printed, and drawing continues with the overlay sprite.
                        ex.printStackTrace();
                        final StringBuffer sb;
                        (sb = new StringBuffer()).append("err paint objQuest:");
                        sb.append(ce2.animFrame);
                        sb.append(":");
                        sb.append(ce2.animState);
                        sb.append(":");
                    }
                    super.drawPanels(ScaledGraphics2);
                }
            }
            final ScaledGraphics ScaledGraphics3 = ScaledGraphics;
            final ObjQuest objQuest = this;
            // The overlay cycles one frame per 3 frame counts at the object's position. If its
            // image is not loaded, the sprite is recreated and shows on a later frame.
            if (objQuest.spriteId >= 0) {
                if (objQuest.sprite != null && objQuest.sprite.image != null) {
                    objQuest.sprite.drawFrameAt(MainCanvas.frameCounter / 3 % objQuest.sprite.frameCount, objQuest.posX, objQuest.posY, 0, 33, ScaledGraphics3);
                    return;
                }
                objQuest.sprite = new Sprite(objQuest.spriteId);
            }
        }
    }

    @Override
    public final void paintAt(final ScaledGraphics g, final int viewX, final int viewY) {
        super.paintAt(g, viewX, viewY);
        findCatalogEntry(this.sourceId);
        ImageRef icon;
        // Draws the catalog entry's icon image at the given view point after the base paint.
        if ((icon = QuestData.getTemplate(findCatalogEntry(this.sourceId).iconId)).image != null) {
            g.drawImage(icon.image, viewX, viewY, 36);
        }
    }

    @Override
    public final void onPress() {
        this.interact();
        // Clears key flag 0 so the press is consumed.
        MainCanvas.keyFlags[0] = false;
    }

    @Override
    public final void onKey(final int n) {
        this.interact();
    }

    @Override
    public final void interact() {
        super.interact();
        // Checks run in order: a dead object does nothing, and a hitDamage above
        // PlayerCharacter.skillCooldownC shows msgNotEnough. A class-9 object in state 2 is
        // locked.
        if (this.isDead) {
            return;
        }
        if (this.hitDamage > 0 && PlayerCharacter.skillCooldownC < this.hitDamage) {
            MainCanvas.messageBox.show(Strings.msgNotEnough, GameScreen.player, false);
            return;
        }
        if (this.npcClass == 9 && this.animState == 2) {
            return;
        }
        // Acts only within contactRange of the player, with neither side busy.
        if (Actor.distance(this.posX, this.posY, GameScreen.player.posX, GameScreen.player.posY) < ObjQuest.contactRange && !this.busy && !GameScreen.player.busy) {
            // An object with hitDamage opens a floating text showing that amount, if no dialog is
            // open, instead of starting progress.
            if (this.hitDamage > 0) {
                if (MainCanvas.dialog == null) {
                    MainCanvas.floatingTexts.open(this, this.name, new StringBuffer().append(this.hitDamage).toString());
                }
                return;
            }
            // Starts the player's progress with length value * 100 + 20 (320 for value 3), then
            // hides the object through state 0.
            GameScreen.player.startProgress(true, findCatalogEntry(this.sourceId).value * 100 + 20, this);
            this.onStateChanged((byte) 0);
        }
    }

    public final void onStateChanged(final byte state) {
        super.onStateChanged(state);
        // Sends the state with this object's id. State 1 shows the object and clears the
        // selection; any other state hides it.
        PacketSender.getInstance().sendState((int) state, this.id);
        if (state == 1) {
            this.setHidden(false);
            GameScreen.setSelected(null);
        } else {
            this.setHidden(true);
        }
    }

    // Draws the shared misc sprite at the spawn point of the first actor of type 6; loads it on first use.
    public static void paintFlag(final ScaledGraphics ScaledGraphics) {
        final ObjQuest c;
        // When no actor of type 6 and kind 7 exists, the sprite is released so it is loaded again
        // once one appears.
        if ((c = (ObjQuest) Actor.findActor(6, (byte) 7)) != null) {
            if (ObjQuest.sharedSprite != null && ObjQuest.sharedSprite.image != null) {
                // The frame comes from KeyState.frameLayers[0], indexed by the actor's animFrame
                // clamped to the last entry. It is drawn 16 below spawnY plus drawOffsetY.
                final byte b = KeyState.frameLayers[0][(c.animFrame > KeyState.frameLayers[0].length - 1) ? (KeyState.frameLayers[0].length - 1) : c.animFrame];
                final int spawnX = c.spawnX;
                final int n = c.spawnY + c.drawOffsetY + 16;
                final ScaledGraphics g2 = ScaledGraphics;
                final int n2 = spawnX;
                ObjQuest.sharedSprite.drawFrameAt((int) b, n2, n, 0, 33, g2);
                return;
            }
            // Nothing is drawn on the call that loads the sprite.
            ObjQuest.sharedSprite = Hud.loadTiles("/misc/", "caykhe", 4);
            return;
        }
        ObjQuest.sharedSprite = null;
    }

    private void fallToGround() {
        try {
            int n;

            // On tile type 3 the object is marked as in water, and terrainEffect shows 8 on every
            // tenth frame and 7 otherwise; elsewhere its health percentage picks the state.
            if ((n = PersistentStore.getTileType(this.posX, this.posY)) == 3) {
                this.inWater = true;
                int n2;
                if (MainCanvas.frameCounter % 10 == 0) {
                    n2 = 8;
                } else {
                    n2 = 7;
                }

                this.terrainEffect = n2;
            } else {
                // For example, hp 40 of 100 gives 40 percent and state 2, 20 gives state 3, and
                // above 75 gives state 0. A zero maxHpSave throws, and the exception is swallowed
                // below.
                n = this.hp * 100 / this.maxHpSave;
                if (n >= 25 && n <= 75) {
                    this.setState(2);
                } else if (n < 25) {
                    this.setState(3);
                } else {
                    this.setState(0);
                }
            }

        } catch (Exception ex) {
            return;
        }
    }

    public static void clearStatics() {
        // Releases the shared state; initStatics must run again before create or findCatalogEntry,
        // which read catalog.
        catalog = null;
        contactRange = 0;
        ObjQuest.sharedSprite = null;
    }
}
