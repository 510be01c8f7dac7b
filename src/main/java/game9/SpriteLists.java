/*
 * Static lists of Projectile objects grouped by role, with helpers to advance, draw and clear
 * them. In these lists, a Projectile whose active flag is true is finished and gets removed, and
 * only entries with active false are drawn. updateGroups and removeAllGroups each cover five
 * lists. hudSprites and overlaySprites are left out of both.
 */
package game9;

public final class SpriteLists extends ObjectList {
	public static SpriteLists finishedSprites;
	public static SpriteLists playerSprites;
	public static SpriteLists enemySprites;
	public static SpriteLists bulletSprites;
	public static SpriteLists effectSprites;
	public static SpriteLists hudSprites;
	public static SpriteLists overlaySprites;

	static {
		Static.regClass(88);
		cinitclone();
	}

	public static void cinitclone() {
		finishedSprites = new SpriteLists();
		playerSprites = new SpriteLists();
		enemySprites = new SpriteLists();
		bulletSprites = new SpriteLists();
		effectSprites = new SpriteLists();
		hudSprites = new SpriteLists();
		overlaySprites = new SpriteLists();
	}

 /**
  * Walks backwards so removeAt never shifts an element that is still to be visited. Each entry
  * advances first and is removed if that set its active flag.
  */
 public final void updateAll() { int i = size() - 1; while (i >= 0) { Projectile p = (Projectile) get(i); if (p != null) { p.advance(); if (p.active) { removeAt(i); } } i--; } }
 public static void updateGroups() { playerSprites.updateAll(); finishedSprites.updateAll(); enemySprites.updateAll(); bulletSprites.updateAll(); effectSprites.updateAll(); }

 /**
  * On the main screen, only entries whose startFrame is 0, 1, 2, 3 or 150 are drawn. Other screens
  * draw every unfinished entry.
  */
 public final void drawAll(ScaledGraphics g) { int i = 0; while (i < size()) { Projectile p = (Projectile) get(i); if (p != null && !p.active) { boolean shouldDraw = true;
 if (GameCanvas.currentScreen == GameCanvas.mainScreen) {
 int ef = p.startFrame;
if (ef == 0 || ef == 2 || ef == 1 || ef == 3 || ef == 150) {
 shouldDraw = true; } else { shouldDraw = false; }
} if (shouldDraw) { ((Projectile) get(i)).render(g); } } i++; } }
 public final void drawLayer(ScaledGraphics g, byte layer) { int i = 0; while (i < size()) { Projectile p = (Projectile) get(i); if (p != null && !p.active) { ((Projectile) get(i)).renderLayer(g, layer); } i++; } }

 /**
  * Marks each entry finished before dropping it, walking backwards for the same reason as
  * updateAll.
  */
 public final void removeAll() { int i = size() - 1; while (i >= 0) { Projectile p = (Projectile) get(i); if (p != null) { p.active = true; removeAt(i); } i--; } }
 public static void removeAllGroups() { playerSprites.removeAll(); finishedSprites.removeAll(); enemySprites.removeAll(); bulletSprites.removeAll(); effectSprites.removeAll(); }

 public static void addPlayerSprite(Projectile sprite) { playerSprites.add(sprite); }
 public static void addFinishedSprite(Projectile sprite) { finishedSprites.add(sprite); }
 public static void addEnemySprite(Projectile sprite) { enemySprites.add(sprite); }
 public static void addBulletSprite(Projectile sprite) { bulletSprites.add(sprite); }

 /**
  * Returns the first non-reversed bullet whose startFrame equals type and whose targetIndex equals
  * params, or null.
  */
 public static Projectile findSprite(int type, int params) { for (int i = 0; i < bulletSprites.size(); i++) { Projectile s = (Projectile) bulletSprites.get(i); if (s != null && !s.reversed && s.startFrame == type && s.targetIndex == params) return s; } return null; }

 /**
  * Nulls every list. cinitclone must run again before any group method is used.
  */
 public static void clears() { finishedSprites = null; playerSprites = null; enemySprites = null; bulletSprites = null; effectSprites = null; hudSprites = null; overlaySprites = null; }

}
