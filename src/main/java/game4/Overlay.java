/*
 * Keeps a static list of timed effect icons drawn as a row of 16-pixel slots. The add method
 * appends, the setters update every entry with a matching effect id, and draw refreshes countdown
 * labels and drops expired entries. After clears nulls the list, cinitclone must run again before
 * any other call.
 */
package game4;

public final class Overlay {
	private short effectId;
	private long startTime;
	private int duration;
	private String label;
	private boolean expired;
	private Item icon;
    
    public static short sentinelLow;
    public static short sentinelMid;
    public static short sentinelHigh;
    public static ObjectList list;
	private static int slotWidth;
	private static int slotHeight;

	public static void add(short effectId, Item icon, long startTime, int duration) {
		Overlay overlay = new Overlay();
		overlay.effectId = effectId;
		overlay.startTime = startTime;
		overlay.duration = duration;
		overlay.label = "";
		overlay.icon = icon;
		overlay.expired = false;
		// There is no duplicate check, so several entries can share an effect id.
		list.add(overlay);
	}
    
	public static void markExpired(short effectId, boolean shouldExpired) {
		for (int i = 0; i < list.size(); i++) {
			Overlay overlay = (Overlay) list.get(i);
			if (overlay == null || overlay.effectId != effectId)
				continue;
			overlay.expired = shouldExpired;
		}
	}

	public static void setIcon(short effectId, Item icon) {
		for (int i = 0; i < list.size(); i++) {
			Overlay obj = (Overlay) list.get(i);
			if (obj != null && obj.effectId == effectId) {
				obj.icon = icon;
			}
		}
	}

	public static void setDuration(short effectId, int duration) {
		for (int i = 0; i < list.size(); i++) {
			Overlay obj = (Overlay) list.get(i);
			if (obj != null && obj.effectId == effectId) {
				obj.duration = duration;
				// Restarts the countdown from the current frame time.
				obj.startTime = Game.frameTimeMillis;
			}
		}
	}

	public static void draw(Graphics2 g, int x, int y) {
		if (list.size() <= 0)
			return;
		for (int i = 0; i < list.size(); i++) {
			Overlay offset = (Overlay) list.get(i);
			// A duration of -1 keeps the entry without a countdown until it is marked expired.
			if (offset.duration != -1)
				offset.label = MathUtil.formatTimeLeft(offset.startTime, offset.duration,
						false);
			boolean flag = false;
			if (offset.expired)
				flag = true;
			if (offset.duration == -1 || !offset.label.equals("")) {
				// Slots step by their width plus a one-pixel gap, so index 2 sits at x + 34.
				int x2 = x + i * (slotWidth + 1);
				g.setColor(-8948105);
				g.fillRect(x2, y, slotWidth, slotHeight);
				if (offset.icon != null)
					offset.icon.drawItem(g, x2, y, slotWidth, true, true);
				if (!offset.label.equals(""))
					Font.smallFont.drawString(g, offset.label, x2 + slotWidth / 2, y
							+ slotHeight, 2);
			} else {
				// A timed entry whose formatted label is empty is removed without being drawn.
				flag = true;
			}
			if (flag) {
				list.remove(offset);
				// Steps back so this index is checked again after the removal.
				i--;
			}
		}
	}

	public static void clears() {
		sentinelLow = 0;
		sentinelMid = 0;
		sentinelHigh = 0;
		list = null;
		slotWidth = slotHeight = 0;
    }
    
    static {
        Static.regClass(53);
        cinitclone();
    }
    
    public static void cinitclone() {
        Overlay.sentinelLow = -3;
        Overlay.sentinelMid = -2;
        Overlay.sentinelHigh = -1;
        Overlay.list = new ObjectList("vecBuff ServerBuff");
        Overlay.slotWidth = 16;
        Overlay.slotHeight = 16;
    }
}
