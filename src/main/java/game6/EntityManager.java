/*
 * Holds seven static lists of EffectSprite objects. updateLists and clearAll touch only the
 * player, drop, bullet, enemy and effect lists, leaving tileList and uiList alone. An update
 * advances every entry and drops those whose visible flag comes back true, while the paint methods
 * draw only entries whose flag is false.
 */
package game6;

public final class EntityManager extends VectorList {
	public static EntityManager dropList;
	public static EntityManager playerList;
	public static EntityManager bulletList;
	public static EntityManager enemyList;
	public static EntityManager effectList;
	public static EntityManager tileList;
	public static EntityManager uiList;

	static {
		Static.regClass(88);
		cinitclone();
	}

	public static void cinitclone() {
		dropList = new EntityManager();
		playerList = new EntityManager();
		bulletList = new EntityManager();
		enemyList = new EntityManager();
		effectList = new EntityManager();
		tileList = new EntityManager();
		uiList = new EntityManager();
	}

	public final void updateAll() {
		// Walks backwards so removeAt does not shift entries that are still to be visited.
		for (int i = this.size() - 1; i >= 0; i--) {
			EffectSprite obj;
			if ((obj = (EffectSprite)this.get(i)) != null) {
				obj.advance();
				if (obj.visible) {
					this.removeAt(i);
				}
			}
		}
	}

	public static void updateLists() {
		playerList.updateAll();
		dropList.updateAll();
		bulletList.updateAll();
		enemyList.updateAll();
		effectList.updateAll();
	}

	public final void paintAll(ScaledGraphics g) {
		for (int i = 0; i < this.size(); i++) {
			EffectSprite obj;
			if ((obj = (EffectSprite)this.get(i)) != null && !obj.visible) {
				int op = obj.tickCount;
				boolean canPaint = false;
				// On the inventory screen only tickCount 0, 1, 2, 3 and 0x96 are drawn; other
				// screens draw every entry.
				if (GameCanvas.currentScreen == GameCanvas.inventoryScreen) {
					if (op == 0 || op == 2 || op == 1 || op == 3 || op == 0x96) {
						canPaint = true;
					}
				} else {
					canPaint = true;
				}
				if (canPaint) {
					((EffectSprite)this.get(i)).paintBase(g);
				}
			}
		}
	}

	public final void paintLayer(ScaledGraphics g, byte layer) {
		for (int i = 0; i < this.size(); i++) {
			EffectSprite obj;
			if ((obj = (EffectSprite)this.get(i)) != null && !obj.visible) {
				((EffectSprite)this.get(i)).paintBaseWith(g, layer);
			}
		}
	}

	public final void removeAll() {
		int i;
		for (i = this.size() - 1; i >= 0; i--) {
			EffectSprite obj;
			if ((obj = (EffectSprite)this.get(i)) != null) {
				// Marks the sprite with the same flag updateAll uses to decide removal.
				obj.visible = true;
				this.removeAt(i);
			}
		}
	}

	public static void clearAll() {
		playerList.removeAll();
		dropList.removeAll();
		bulletList.removeAll();
		enemyList.removeAll();
		effectList.removeAll();
	}

	public static void addPlayer(EffectSprite effect) {
		playerList.add(effect);
	}

	public static void addDrop(EffectSprite effect) {
		dropList.add(effect);
	}

	public static void addBullet(EffectSprite effect) {
		bulletList.add(effect);
	}

	public static void addEnemy(EffectSprite effect) {
		enemyList.add(effect);
	}

	/**
	 * Returns the first unpaused enemy matching both tickCount and targetIndex, or null when none
	 * does.
	 */
	public static EffectSprite findEnemy(int tickCount, int targetIndex) {
		EffectSprite obj;
		for (int i = 0; i < enemyList.size(); i++) {
			if ((obj = (EffectSprite)enemyList.get(i)) != null && !obj.paused && obj.tickCount == tickCount && obj.targetIndex == targetIndex) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * Leaves every list null; cinitclone must rebuild them before any add, update or paint.
	 */
	public static void clears() {
		dropList = null;
		playerList = null;
		bulletList = null;
		enemyList = null;
		effectList = null;
		tileList = null;
		uiList = null;
	}
}
