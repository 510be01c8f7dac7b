/*
 * Unit holds a unit's identity, level, stance, grid and cell position, attack timing and a list of
 * cost-bearing entries. The two constructors cover a full unit and a sprite-only one. The position
 * setters also overwrite type.
 */
package game7;

public final class Unit {
	public int type;
	public short group;
	public String name;
	public String label;
	public int level;
	public short sprite;
	public short stance;
	public int col;
	public int row;
	public long lastTick;
	public int gridCol;
	public int gridRow;
	public short flags;
	public int speed;
	public ItemList vecInfo;
	public int attackTime;
	public int attackInterval;

	public Unit(int type, short group, String name, String label,
			int level, short sprite) {
		this.speed = 1;
		this.stance = 1;
		this.vecInfo = new ItemList("vecInfo chientruong");
		this.type = type;
		this.group = group;
		this.name = name;
		this.label = label;
		this.sprite = sprite;
		this.lastTick = MainCanvas.frameTime;
		this.level = level;
		// Levels of 0 or less are raised to 1.
		if (this.level <= 0) {
			this.level = 1;
		}
		this.col = 0;
		this.row = 0;
		// Type 2 gets attackTime 6 and attackInterval 4. Every other type gets 4 and 6.
		if (this.type != 1 && this.type == 2) {
			this.attackTime = 6;
			this.attackInterval = 4;
		} else {
			this.attackTime = 4;
			this.attackInterval = 6;
		}
	}

	public Unit(int type, short group, short sprite, short stance) {
		this.speed = 1;
		this.stance = 1;
		this.vecInfo = new ItemList("vecInfo chientruong");
		this.type = type;
		this.group = group;
		this.sprite = sprite;
		this.stance = stance;
		// Stance values of 0 or less become 1.
		if (this.stance <= 0) {
			this.stance = 1;
		}
		this.lastTick = MainCanvas.frameTime;
	}

	public final void setPosition(final int type, final int col, final int row) {
		this.type = type;
		this.col = col;
		this.row = row;
	}

	public final void setGridPosition(final int type, final int gridCol, final int gridRow) {
		this.type = type;
		this.gridCol = gridCol;
		this.gridRow = gridRow;
	}

	/**
	 * Selection sort of vecInfo by ascending ChatMessage cost, for example costs 5, 2, 9 become 2,
	 * 5, 9. The argument is not read. Among equal minimum costs, the one with the highest index is
	 * taken, so the sort is not stable.
	 */
	public final void sortByCost(final byte b) {
		for (int n = this.vecInfo.size(), i = 0; i < n - 1; ++i) {
			int n2 = i;
			for (int j = n - 1; j > i; --j) {
				final ChatMessage current;
				// A null entry at the current minimum is never replaced. Null candidates are
				// skipped.
				if ((current = (ChatMessage) this.vecInfo.get(n2)) != null) {
					final ChatMessage candidate;
					if ((candidate = (ChatMessage) this.vecInfo.get(j)) != null
							&& candidate.cost < current.cost) {
						n2 = j;
					}
				}
			}
			if (n2 != i) {
				MathUtil.swap(this.vecInfo, i, n2);
			}
		}
	}
}
