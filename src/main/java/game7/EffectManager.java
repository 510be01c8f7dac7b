/*
 * Keeps a static list of active buff entries and draws them as a row of 16-pixel slots. addBuff
 * appends an entry, while markExpired, setIcon and setValue look entries up by buff id and change
 * every match. draw recomputes each timed entry's label from its start time and value, then
 * removes entries that are marked expired or whose label has come back empty. The static
 * initializer fills the list and slot sizes; clears resets them and leaves entries null until
 * cinitclone runs again.
 */
package game7;

public final class EffectManager {
    public static short negThreeId = 0;
    public static short negTwoId = 0;
    public static short negOneId = 0;
    public static ItemList entries = null;
    private static int slotWidth = 0;
    private static int slotHeight = 0;
    private short buffId;
    private String label;
    private long startTime;
    private int value;
    private boolean expired;
    private Item icon;

    public static void cinitclone() {
        negThreeId = -3;
        negTwoId = -2;
        negOneId = -1;
        entries = new ItemList("vecBuff ServerBuff");
        slotWidth = 16;
        slotHeight = 16;
    }

    /**
     * A value of -1 marks an untimed buff whose label stays empty; any other value makes draw
     * rebuild the label every frame.
     */
    public static void addBuff(short buffId, Item icon, long startTime, int value) {
        EffectManager effect = new EffectManager();
        effect.buffId = buffId;
        effect.startTime = startTime;
        effect.value = value;
        effect.label = "";
        effect.icon = icon;
        effect.expired = false;
        entries.add(effect);
    }

    /**
     * Only sets the flag; the entry is removed during the next draw, which still draws it that one
     * time if its label is non-empty.
     */
    public static void markExpired(short buffId, boolean flag) {
        for (int i = 0; i < entries.size(); ++i) {
            EffectManager effectManager;
            if ((effectManager = (EffectManager) entries.get(i)) != null && effectManager.buffId == buffId) {
                effectManager.expired = true;
            }
        }
    }

    public static void setIcon(short buffId, Item icon) {
        for (int i = 0; i < entries.size(); ++i) {
            EffectManager effectManager;
            if ((effectManager = (EffectManager) entries.get(i)) != null && effectManager.buffId == buffId) {
                effectManager.icon = icon;
            }
        }
    }

    /**
     * Restarts the timer at the current frame time, so the label counts from the new value.
     */
    public static void setValue(short buffId, int value) {
        for (int i = 0; i < entries.size(); ++i) {
            EffectManager effectManager;
            if ((effectManager = (EffectManager) entries.get(i)) != null && effectManager.buffId == buffId) {
                effectManager.value = value;
                effectManager.startTime = MainCanvas.frameTime;
            }
        }
    }

    public static void draw(ScaledGraphics graphics, int mapX, int screenX) {
        if (entries.size() <= 0) {
            return;
        }
        for (int i = 0; i < entries.size(); ++i) {
            EffectManager buff;
            if ((buff = (EffectManager) entries.get(i)).value != -1) {
                buff.label = MathUtil.formatLabel(buff.startTime, buff.value, false);
            }
            boolean remove = false;
            if (buff.expired) {
                remove = true;
            }
            // Timed buffs whose label has run out are dropped; untimed ones (-1) always draw
            if (buff.value != -1 && !buff.label.equals("") || buff.value == -1) {
                // Slots sit one pixel apart, so with 16-pixel slots entry 2 starts at mapX + 2 *
                // 17 = mapX + 34.
                int slotX = mapX + i * (slotWidth + 1);
                graphics.setColor(0xFF777677);
                graphics.fillRect(slotX, screenX, slotWidth, slotHeight);
                if (buff.icon != null) {
                    buff.icon.drawItem(graphics, slotX, screenX, slotWidth, true, true);
                }
                if (!buff.label.equals("")) {
                    // The label is placed at the slot's horizontal centre and along its bottom
                    // edge.
                    Font.textFont.drawString(graphics, buff.label, slotX + slotWidth / 2, screenX + slotHeight, 2);
                }
            } else {
                remove = true;
            }
            if (remove) {
                // Stepping i back keeps the entry that shifts into this index from being skipped,
                // and later entries are drawn one slot further left in the same frame.
                entries.remove(buff);
                --i;
            }
        }
    }

    static {
        Static.regClass(53);
        cinitclone();
    }

    /**
     * After this, addBuff and draw fail on the null list until cinitclone is called again.
     */
    public static void clears() {
        negThreeId = 0;
        negTwoId = 0;
        negOneId = 0;
        entries = null;
        slotWidth = 0;
        slotHeight = 0;
    }
}
