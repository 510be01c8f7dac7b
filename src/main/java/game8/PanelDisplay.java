/*
 * Keeps a shared static list of buff slots and draws them as a row of icons with countdown labels.
 * add appends an entry, while setIcon, updateIndex and hide change every entry with a matching
 * buffId. draw refreshes each timed label, paints the row and drops entries that are hidden or
 * whose label came back empty. An index of -1 marks an untimed entry, which stays until hidden.
 */
package game8;

public final class PanelDisplay {
	public static short typeA;
	public static short typeB;
	public static short typeC;
	public static ItemList list;
	private static int slotWidth;
	private static int slotHeight;

	private short buffId;
	private long startTime;
	private int index;
	private String label;
	private Item icon;
	private boolean hidden;

	static {
		Static.regClass(53);
		cinitclone();
	}

	public static void cinitclone() {
		typeA = -3;
		typeB = -2;
		typeC = -1;
		list = new ItemList("vecBuff ServerBuff");
		slotWidth = 16;
		slotHeight = 16;
	}

	public static final void add(short buffId, Item icon, long startTime, int index) {
		PanelDisplay instance = new PanelDisplay();
		instance.buffId = buffId;
		instance.startTime = startTime;
		instance.index = index;
		instance.label = "";
		instance.icon = icon;
		instance.hidden = false;
		list.add(instance);
	}

	public static final void hide(short buffId, boolean flag) {
		for (int i = 0; i < list.size(); i++) {
			PanelDisplay instance = (PanelDisplay) list.get(i);
			if (instance != null && instance.buffId == buffId) {
				// This only marks the entry; the next draw pass removes it.
				instance.hidden = true;
			}
		}
	}

	public static final void setIcon(short buffId, Item icon) {
		for (int i = 0; i < list.size(); i++) {
			PanelDisplay instance = (PanelDisplay) list.get(i);
			if (instance != null && instance.buffId == buffId) {
				instance.icon = icon;
			}
		}
	}

	public static final void updateIndex(short buffId, int index) {
		for (int i = 0; i < list.size(); i++) {
			PanelDisplay instance = (PanelDisplay) list.get(i);
			if (instance != null && instance.buffId == buffId) {
				instance.index = index;
				// Restarts the countdown from the current frame time.
				instance.startTime = GameScreen2.frameTimeMillis;
			}
		}
	}

	public static final void draw(ScaledGraphics g, int offsetX, int offsetY) {
		if (list.size() <= 0) {
			return;
		}

		// the size is re-read each pass because entries may be removed
		for (int i = 0; i < list.size(); i++) {
			boolean remove = false;
			PanelDisplay instance = (PanelDisplay) list.get(i);

			if (instance.index != -1) {
				instance.label = MathUtil.formatRemainingTime(instance.startTime, instance.index, false);
			}

			if (instance.hidden) {
				remove = true;
			}

			// Timed entries show while their label is non-empty, untimed ones always. A hidden
			// entry that passes this test is still painted in the frame it is removed.
			if (instance.index != -1 && !instance.label.equals("") || instance.index == -1) {
				// Slots are one pixel apart, so with offsetX 10 the entry at i 2 starts at 10 + 2
				// * 17 = 44.
				int x = offsetX + (i * (slotWidth + 1));

				// Colore di sfondo
				g.setColor(-8948105);

				// Quadrato slot
				g.fillRect(x, offsetY, slotWidth, slotHeight);

				// Icona buff
				if (instance.icon != null) {
					instance.icon.drawItem(g, x, offsetY, slotWidth, true, true);
				}

				// Label
				if (!instance.label.equals("")) {
					Font.small.drawString(g, instance.label, x + (slotWidth / 2), offsetY + slotHeight, 2);
				}
			} else {
				remove = true;
			}

			if (remove) {
				list.remove(instance);
				// Steps back so the entry that moves into this index is not skipped.
				i--;
			}
		}
	}

	public static final void clears() {
		typeA = 0;
		typeB = 0;
		typeC = 0;
		list = null;
		slotWidth = 0;
		slotHeight = 0;
	}
}
