/*
 * Seven static lists of Projectile objects that the game updates, draws and empties as groups. In
 * this class a Projectile whose active flag is true counts as dead: updateAll removes it after
 * advancing, the draw methods skip it, and removeAll sets the flag before dropping it. The static
 * block registers the class and cinitclone builds the lists; clears nulls them.
 */
package game10;

public final class SpriteGroups extends ObjectList {
    public static SpriteGroups hudGroup;
    public static SpriteGroups playerGroup;
    public static SpriteGroups bulletGroup;
    public static SpriteGroups enemyGroup;
    public static SpriteGroups effectGroup;
    public static SpriteGroups itemGroup;
    public static SpriteGroups labelGroup;

    static {
        Static.regClass(88);
        cinitclone();
    }

    public static void cinitclone() {
        hudGroup = new SpriteGroups();
        playerGroup = new SpriteGroups();
        bulletGroup = new SpriteGroups();
        enemyGroup = new SpriteGroups();
        effectGroup = new SpriteGroups();
        itemGroup = new SpriteGroups();
        labelGroup = new SpriteGroups();
    }

    public final void updateAll() {
        // Walking from the end keeps removeAt from shifting entries that have not been visited
        // yet.
        for (int i = this.size() - 1; i >= 0; --i) {
            Projectile projectile;
            if ((projectile = (Projectile) this.get(i)) != null) {
                projectile.advance();
                if (projectile.active) {
                    this.removeAt(i);
                }
            }
        }

    }

    /**
     * Only five groups are advanced here; itemGroup and labelGroup are left unchanged.
     */
    public static void updateGroups() {
        playerGroup.updateAll();
        hudGroup.updateAll();
        bulletGroup.updateAll();
        enemyGroup.updateAll();
        effectGroup.updateAll();
    }

    public final void drawAll(ScaledGraphics g) {
        for (int i = 0; i < this.size(); ++i) {
            Projectile projectile;
            if ((projectile = (Projectile) this.get(i)) != null && !projectile.active) {
                int type = projectile.pendingTicks;
                boolean visible = false;
                // While the current screen equals the target screen only entries whose
                // pendingTicks is 0, 1, 2, 3 or 150 are drawn; during a screen change every live
                // entry is drawn.
                if (GameCanvas.currentScreen == GameCanvas.targetScreen) {
                    if (type == 0 || type == 2 || type == 1 || type == 3 || type == 150) {
                        visible = true;
                    }
                } else {
                    visible = true;
                }

                if (visible) {
                    ((Projectile) this.get(i)).draw(g);
                }
            }
        }

    }

    public final void drawLayer(ScaledGraphics g, byte layer) {
        for (int i = 0; i < this.size(); ++i) {
            Projectile projectile;
            if ((projectile = (Projectile) this.get(i)) != null && !projectile.active) {
                ((Projectile) this.get(i)).drawWithLayer(g, layer);
            }
        }

    }

    public final void removeAll() {
        for (int i = this.size() - 1; i >= 0; --i) {
            Projectile projectile;
            if ((projectile = (Projectile) this.get(i)) != null) {
                // Marked dead before removal so any other holder of the reference sees it as
                // finished.
                projectile.active = true;
                this.removeAt(i);
            }
        }

    }

    public static void removeGroups() {
        playerGroup.removeAll();
        hudGroup.removeAll();
        bulletGroup.removeAll();
        enemyGroup.removeAll();
        effectGroup.removeAll();
    }

    public static void addPlayer(Projectile projectile) {
        playerGroup.add(projectile);
    }

    public static void addHud(Projectile projectile) {
        hudGroup.add(projectile);
    }

    public static void addBullet(Projectile projectile) {
        bulletGroup.add(projectile);
    }

    public static void addEnemy(Projectile projectile) {
        enemyGroup.add(projectile);
    }

    /**
     * Returns the first enemy that is not done with the given pendingTicks and lastSeenIndex, or
     * null when none matches.
     */
    public static Projectile findEnemy(int type, int index) {
        for (int i = 0; i < enemyGroup.size(); ++i) {
            Projectile projectile;
            if ((projectile = (Projectile) enemyGroup.get(i)) != null && !projectile.done && projectile.pendingTicks == type && projectile.lastSeenIndex == index) {
                return projectile;
            }
        }

        return null;
    }

    public static void clears() {
        hudGroup = null;
        playerGroup = null;
        bulletGroup = null;
        enemyGroup = null;
        effectGroup = null;
        itemGroup = null;
        labelGroup = null;
    }
}
