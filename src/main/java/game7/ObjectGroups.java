/*
 * Seven global lists of SkillEffect3 objects, each with update, render and clear passes, plus a
 * lookup. updateGroups and clearGroups cover the bullet, main, enemy, item and effect lists in
 * that order; spareGroup and extraGroup are only created and nulled here. Items that set hidden
 * during advance are dropped in the same pass, and both render passes skip hidden items. find
 * searches itemGroup alone.
 */
package game7;

public final class ObjectGroups extends ItemList {
    public static ObjectGroups mainGroup;
    public static ObjectGroups bulletGroup;
    public static ObjectGroups enemyGroup;
    public static ObjectGroups itemGroup;
    public static ObjectGroups effectGroup;
    public static ObjectGroups spareGroup;
    public static ObjectGroups extraGroup;

    static {
        Static.regClass(88);
        cinitclone();
    }

    public static void cinitclone() {
        ObjectGroups.mainGroup = new ObjectGroups();
        ObjectGroups.bulletGroup = new ObjectGroups();
        ObjectGroups.enemyGroup = new ObjectGroups();
        ObjectGroups.itemGroup = new ObjectGroups();
        ObjectGroups.effectGroup = new ObjectGroups();
        ObjectGroups.spareGroup = new ObjectGroups();
        ObjectGroups.extraGroup = new ObjectGroups();
    }

    public final void updateAll() {
        // Walks from the end so removeAt does not shift items still to be visited.
        for (int i = this.size() - 1; i >= 0; --i) {
            final SkillEffect3 skillEffect3;
            if ((skillEffect3 = (SkillEffect3)this.get(i)) != null) {
                // Advances first, then drops the item if that step left it hidden.
                skillEffect3.advance();
                if (skillEffect3.hidden) {
                    this.removeAt(i);
                }
            }
        }
    }

    public static void updateGroups() {
        ObjectGroups.bulletGroup.updateAll();
        ObjectGroups.mainGroup.updateAll();
        ObjectGroups.enemyGroup.updateAll();
        ObjectGroups.itemGroup.updateAll();
        ObjectGroups.effectGroup.updateAll();
    }

    public final void renderAll(final ScaledGraphics scaledGraphics) {
        for (int i = 0; i < this.size(); ++i) {
            final SkillEffect3 skillEffect3;
            if ((skillEffect3 = (SkillEffect3)this.get(i)) != null && !skillEffect3.hidden) {
                final int phase = skillEffect3.phase;
                boolean b = false;
                // On the map screen only phases 0, 1, 2, 3 and 150 are drawn; every other screen
                // draws all visible items.
                if (MainCanvas.currentScreen == MainCanvas.mapScreen) {
                    if (phase == 0 || phase == 2 || phase == 1 || phase == 3 || phase == 150) {
                        b = true;
                    }
                }
                else {
                    b = true;
                }
                if (b) {
                    ((SkillEffect3)this.get(i)).render(scaledGraphics);
                }
            }
        }
    }

    /**
     * Same walk as renderAll without the phase filter, passing the layer byte to each item.
     */
    public final void renderAllWithFlag(final ScaledGraphics scaledGraphics, final byte b) {
        for (int i = 0; i < this.size(); ++i) {
            final SkillEffect3 skillEffect3;
            if ((skillEffect3 = (SkillEffect3)this.get(i)) != null && !skillEffect3.hidden) {
                ((SkillEffect3)this.get(i)).renderLayer(scaledGraphics, b);
            }
        }
    }

    public final void removeAll() {
        // Marks each item hidden before removing it, so any other holder of the object sees it as
        // gone.
        for (int i = this.size() - 1; i >= 0; --i) {
            final SkillEffect3 skillEffect3;
            if ((skillEffect3 = (SkillEffect3)this.get(i)) != null) {
                skillEffect3.hidden = true;
                this.removeAt(i);
            }
        }
    }

    public static void clearGroups() {
        ObjectGroups.bulletGroup.removeAll();
        ObjectGroups.mainGroup.removeAll();
        ObjectGroups.enemyGroup.removeAll();
        ObjectGroups.itemGroup.removeAll();
        ObjectGroups.effectGroup.removeAll();
    }

    public static void addBullet(final SkillEffect3 skillEffect3) {
        ObjectGroups.bulletGroup.add(skillEffect3);
    }

    public static void removeBullet(final SkillEffect3 skillEffect3) {
        ObjectGroups.mainGroup.add(skillEffect3);
    }

    public static void addEnemy(final SkillEffect3 skillEffect3) {
        ObjectGroups.enemyGroup.add(skillEffect3);
    }

    public static void addItem(final SkillEffect3 skillEffect3) {
        ObjectGroups.itemGroup.add(skillEffect3);
    }

    /**
     * Returns the first unpaused item in itemGroup whose phase equals n and pathIndex equals n2,
     * or null.
     */
    public static SkillEffect3 find(final int n, final int n2) {
        for (int i = 0; i < ObjectGroups.itemGroup.size(); ++i) {
            final SkillEffect3 skillEffect3;
            if ((skillEffect3 = (SkillEffect3)ObjectGroups.itemGroup.get(i)) != null && !skillEffect3.paused && skillEffect3.phase == n && skillEffect3.pathIndex == n2) {
                return skillEffect3;
            }
        }
        return null;
    }

    /**
     * After this every group is null, so update, render and clear calls need cinitclone first.
     */
    public static void clears() {
        ObjectGroups.bulletGroup = null;
        ObjectGroups.effectGroup = null;
        ObjectGroups.enemyGroup = null;
        ObjectGroups.extraGroup = null;
        ObjectGroups.itemGroup = null;
        ObjectGroups.mainGroup = null;
        ObjectGroups.spareGroup = null;
    }
}
