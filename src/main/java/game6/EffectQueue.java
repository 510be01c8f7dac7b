package game6;

/*
 * Timed effect slots drawn in a row onscreen, each with its own remaining time.
 * An entry is removed once its time is up or it has been marked expired.
 */
public final class EffectQueue {

	public static short idleSlotA;
	public static short idleSlotB;
	public static short idleSlotC;
	
	public static VectorList buffList;
	
	private static int maxWidth;
	private static int maxHeight;
	
	private short buffId;
	private long expireTime;
	private int timer;// remaining time to hold the buff
	private String label;// time left
	private boolean expired;
	
	private Item icon;

	static {
		Static.regClass(53);
		cinitclone();
	}

	/**
	 * Sets the static defaults; buffList is rebuilt empty, so calling this again drops every
	 * queued entry.
	 */
	public static void cinitclone() {
		idleSlotA = -3;
		idleSlotB = -2;
		idleSlotC = -1;
		buffList = new VectorList("vecBuff ServerBuff");
		maxWidth = 16;
		maxHeight = 16;
	}
	
	public static void add(short buffId, Item icon, long expireTime, int timer) {// remaining time to hold the buff
		EffectQueue buff;
		(buff = new EffectQueue()).buffId = buffId;
		buff.expireTime = expireTime;
		buff.timer = timer;
		buff.label = "";
		buff.icon = icon;
		buff.expired = false;
		buffList.add(buff);
	}

	public static void expire(short buffId, boolean isMob) {
		EffectQueue buff;
		// Every entry with this id is marked, not only the first; removal waits for the next draw.
		for (int j = 0; j < buffList.size(); j++) {
			if ((buff = (EffectQueue) buffList.get(j)) != null && buff.buffId == buffId)
				buff.expired = (true);
		}
	}

	public static void setIcon(short buffId, Item icon) {
		EffectQueue buff;
		for (int j = 0; j < buffList.size(); j++) {
			if ((buff = (EffectQueue) buffList.get(j)) != null && buff.buffId == buffId)
				buff.icon = icon;
		}
	}

	public static void setTimer(short buffId, int timer) {
		EffectQueue buff;
		for (int j = 0; j < buffList.size(); j++) {
			if ((buff = (EffectQueue) buffList.get(j)) != null && buff.buffId == buffId) {
				buff.timer = timer;// time to hold the buff
				// The timer now counts from the current frame, so the time left restarts at the
				// new value.
				buff.expireTime = GameCanvas.frameTime;// set the last time frame
			}
		}
	}

	public static void draw(ScaledGraphics scaledGraphics, int x, int y) {
		if (buffList.size() <= 0)
			return;
		for (int i = 0; i < buffList.size(); i++) {
			EffectQueue buff;
			buff = (EffectQueue) buffList.get(i);
			// A timer of -1 means no countdown: the label stays as it was and the entry is kept
			// until marked expired.
			if (buff.timer != -1)
				buff.label = MathUtil.formatTimeLeft(buff.expireTime, buff.timer, false);// get time left
			boolean isExpired;
			if (!(isExpired = false) && buff.expired)
				isExpired = true;
			// A counted entry whose label comes back empty is removed instead of drawn.
			if ((buff.timer != -1 && !buff.label.equals("")) || buff.timer == -1) {
				int x0;
				// Slots sit one pixel apart, so with 16-pixel slots the third one (i = 2) starts
				// at x + 34.
				x0 = x + (i * (maxWidth + 1));
				scaledGraphics.setColor(0xFF777677);// buff background
				scaledGraphics.fillRect(x0, y, maxWidth, maxHeight);
				if (buff.icon != null)
					buff.icon.draw(scaledGraphics, x0, y, maxWidth, true, true);// buff icon
				if (!buff.label.equals(""))
					Font.smallFont.drawString(scaledGraphics, buff.label, x0 + maxWidth / 2, y + maxHeight, 2);// time left
			} else {
				isExpired = true;
			}
			if (isExpired) {
				buffList.remove(buff);
				// Stepping back keeps the entry that shifted into this index from being skipped.
				i--;
			}
		}
	}

	/**
	 * After this buffList is null, so add, draw and the lookups cannot run until cinitclone() is
	 * called.
	 */
	public static void clears() {
		idleSlotA = 0;
		idleSlotB = 0;
		idleSlotC = 0;
		buffList = null;
		maxWidth = 0;
		maxHeight = 0;
	}

}
