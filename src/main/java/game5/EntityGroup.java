/*
 * Keeps the game's effect lists as static lists and drives them each frame. updateGroups advances
 * the effects and drops those flagged removed. renderAll and renderLayer draw what remains through
 * two separate effect hooks, one with a screen filter and one with a caller-supplied flag.
 * removeGroups flags and empties the same lists, and findEntity looks up a skill-cast effect by id
 * and angle. Each add helper appends to the end of its list, so later effects draw over earlier
 * ones.
 */
package game5;

/**
 * Holds Effect objects in named lists; only A to E are updated and cleared, and F and G are
 * only created and nulled.
 */
public final class EntityGroup extends ObjectList
{
    public static EntityGroup backEffects;
    public static EntityGroup frontEffects;
    public static EntityGroup speechBubbles;
    public static EntityGroup skillCastEffects;
    public static EntityGroup mapScenery;
    public static EntityGroup entityListF;
    public static EntityGroup entityListG;

    static {
        Static.regClass(88);
        cinitclone();
    }

    public static void cinitclone() {
        EntityGroup.backEffects = new EntityGroup();
        EntityGroup.frontEffects = new EntityGroup();
        EntityGroup.speechBubbles = new EntityGroup();
        EntityGroup.skillCastEffects = new EntityGroup();
        EntityGroup.mapScenery = new EntityGroup();
        EntityGroup.entityListF = new EntityGroup();
        EntityGroup.entityListG = new EntityGroup();
    }

    /**
     * Walks from the end, so removing index i does not shift the indices still to visit. An effect
     * that sets removed during advance leaves the list in the same frame.
     */
    public final void updateAll() {
        for (int i = this.size() - 1; i >= 0; --i) {
            final Effect effect;
            if ((effect = (Effect)this.get(i)) != null) {
                effect.advance();
                if (effect.removed) {
                    this.removeAt(i);
                }
            }
        }
    }

    /**
     * Front effects advance before back effects.
     */
    public static void updateGroups() {
        EntityGroup.frontEffects.updateAll();
        EntityGroup.backEffects.updateAll();
        EntityGroup.speechBubbles.updateAll();
        EntityGroup.skillCastEffects.updateAll();
        EntityGroup.mapScenery.updateAll();
    }

    /**
     * Draws through onDrawBegin in list order, so effects added later draw on top.
     */
    public final void renderAll(final ScaledGraphics scaledGraphics) {
        for (int i = 0; i < this.size(); ++i) {
            final Effect effect;
            if ((effect = (Effect)this.get(i)) != null && !effect.removed) {
                final int type = effect.effectId;
                boolean shown = false;
                // the shop screen only shows a few effect types
                if (GameCanvas.currentScreen == GameCanvas.loadingScreen) {
                    if (type == 0 || type == 2 || type == 1 || type == 3 || type == 150) {
                        shown = true;
                    }
                }
                else {
                    shown = true;
                }
                if (shown) {
                    ((Effect)this.get(i)).onDrawBegin(scaledGraphics);
                }
            }
        }
    }

    /**
     * Passes altFlag through to onDrawEnd and applies no screen filter, unlike renderAll.
     */
    public final void renderLayer(final ScaledGraphics scaledGraphics, final byte altFlag) {
        for (int i = 0; i < this.size(); ++i) {
            final Effect effect;
            if ((effect = (Effect)this.get(i)) != null && !effect.removed) {
                ((Effect)this.get(i)).onDrawEnd(scaledGraphics, altFlag);
            }
        }
    }

    /**
     * Sets removed before dropping each effect, so code still holding a reference sees it as
     * finished.
     */
    public final void removeAll() {
        for (int i = this.size() - 1; i >= 0; --i) {
            final Effect effect;
            if ((effect = (Effect)this.get(i)) != null) {
                effect.removed = true;
                this.removeAt(i);
            }
        }
    }

    public static void removeGroups() {
        EntityGroup.frontEffects.removeAll();
        EntityGroup.backEffects.removeAll();
        EntityGroup.speechBubbles.removeAll();
        EntityGroup.skillCastEffects.removeAll();
        EntityGroup.mapScenery.removeAll();
    }

    public static void addFrontEffect(final Effect effect) {
        EntityGroup.frontEffects.add(effect);
    }

    public static void addBackEffect(final Effect effect) {
        EntityGroup.backEffects.add(effect);
    }

    public static void addSpeechBubble(final Effect effect) {
        EntityGroup.speechBubbles.add(effect);
    }

    public static void addSkillCastEffect(final Effect effect) {
        EntityGroup.skillCastEffects.add(effect);
    }

    /**
     * Returns the first skill-cast effect that matches and is not disabled, or null. It tests
     * disabled, not removed.
     */
    public static Effect findEntity(final int type, final int angle) {
        for (int i = 0; i < EntityGroup.skillCastEffects.size(); ++i) {
            final Effect effect;
            if ((effect = (Effect)EntityGroup.skillCastEffects.get(i)) != null && !effect.disabled && effect.effectId == type && effect.angle == angle) {
                return effect;
            }
        }
        return null;
    }

    /**
     * After this, every static helper here reads a null list until cinitclone runs again.
     */
    public static void clears() {
        EntityGroup.backEffects = null;
        EntityGroup.frontEffects = null;
        EntityGroup.speechBubbles = null;
        EntityGroup.skillCastEffects = null;
        EntityGroup.mapScenery = null;
        EntityGroup.entityListF = null;
        EntityGroup.entityListG = null;
    }
}
