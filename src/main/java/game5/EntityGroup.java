package game5;

/**
 * Holds Effect objects in named lists; only A to E are updated and cleared, and F and G are
 * only created and nulled.
 */
public final class EntityGroup extends ObjectList
{
    public static EntityGroup entityListA;
    public static EntityGroup entityListB;
    public static EntityGroup entityListC;
    public static EntityGroup entityListD;
    public static EntityGroup entityListE;
    public static EntityGroup entityListF;
    public static EntityGroup entityListG;

    static {
        Static.regClass(88);
        cinitclone();
    }

    public static void cinitclone() {
        EntityGroup.entityListA = new EntityGroup();
        EntityGroup.entityListB = new EntityGroup();
        EntityGroup.entityListC = new EntityGroup();
        EntityGroup.entityListD = new EntityGroup();
        EntityGroup.entityListE = new EntityGroup();
        EntityGroup.entityListF = new EntityGroup();
        EntityGroup.entityListG = new EntityGroup();
    }

    public final void updateAll() {
        // Goes backwards so removeAt does not skip the next entry.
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

    public static void updateGroups() {
        // B is updated before A, and this same order is used when removing.
        EntityGroup.entityListB.updateAll();
        EntityGroup.entityListA.updateAll();
        EntityGroup.entityListC.updateAll();
        EntityGroup.entityListD.updateAll();
        EntityGroup.entityListE.updateAll();
    }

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

    public final void renderLayer(final ScaledGraphics scaledGraphics, final byte altFlag) {
        for (int i = 0; i < this.size(); ++i) {
            final Effect effect;
            if ((effect = (Effect)this.get(i)) != null && !effect.removed) {
                ((Effect)this.get(i)).onDrawEnd(scaledGraphics, altFlag);
            }
        }
    }

    public final void removeAll() {
        // Marks each effect removed before dropping it, so any other holder will skip it.
        for (int i = this.size() - 1; i >= 0; --i) {
            final Effect effect;
            if ((effect = (Effect)this.get(i)) != null) {
                effect.removed = true;
                this.removeAt(i);
            }
        }
    }

    public static void removeGroups() {
        EntityGroup.entityListB.removeAll();
        EntityGroup.entityListA.removeAll();
        EntityGroup.entityListC.removeAll();
        EntityGroup.entityListD.removeAll();
        EntityGroup.entityListE.removeAll();
    }

    public static void addEntityB(final Effect effect) {
        EntityGroup.entityListB.add(effect);
    }

    public static void addEntityA(final Effect effect) {
        EntityGroup.entityListA.add(effect);
    }

    public static void addEntityC(final Effect effect) {
        EntityGroup.entityListC.add(effect);
    }

    public static void addEntityD(final Effect effect) {
        EntityGroup.entityListD.add(effect);
    }

    /**
     * Returns the first enabled effect in list D with the given type and angle, or null.
     */
    public static Effect findEntity(final int type, final int angle) {
        for (int i = 0; i < EntityGroup.entityListD.size(); ++i) {
            final Effect effect;
            if ((effect = (Effect)EntityGroup.entityListD.get(i)) != null && !effect.disabled && effect.effectId == type && effect.angle == angle) {
                return effect;
            }
        }
        return null;
    }

    public static void clears() {
        EntityGroup.entityListA = null;
        EntityGroup.entityListB = null;
        EntityGroup.entityListC = null;
        EntityGroup.entityListD = null;
        EntityGroup.entityListE = null;
        EntityGroup.entityListF = null;
        EntityGroup.entityListG = null;
    }
}
