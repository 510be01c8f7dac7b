/*
 * Keeps a shared static list of timed icon entries, each keyed by a short id, and draws them as a
 * row of square slots. addEntry appends to the list, and the setters update every entry whose id
 * matches. drawEntries refreshes each entry's text, paints it, and removes hidden or expired
 * entries in the same pass. cinitclone must have run so that the list exists, and clears sets it
 * to null.
 */
package game10;

public final class BuddyEntry
{

    static 
    {
        Static.regClass(53);
        cinitclone();
    }

    public static void cinitclone()
    {
        invalidTypeA = -3;
        invalidTypeB = -2;
        invalidTypeC = -1;
        entries = new ObjectList("vecBuff ServerBuff");
        slotWidth = 16;
        slotHeight = 16;
    }

    /**
     * Ids are not checked for uniqueness, so a duplicate id adds a second entry that every setter
     * then updates as well.
     */
    public static void addEntry(short id, Item icon, long time, int level)
    {
        BuddyEntry entry = new BuddyEntry();
        entry.entryId = id;
        entry.lastUpdate = time;
        entry.level = level;
        entry.text = "";
        entry.icon = icon;
        entry.hidden = false;
        entries.add(entry);
    }

    public static void setHidden(short id, boolean hidden)
    {
        for(int i = 0; i < entries.size(); i++)
        {
            BuddyEntry entry = (BuddyEntry)entries.get(i);
            if(entry != null && entry.entryId == id)
                entry.hidden = hidden;
        }

    }

    public static void setIcon(short id, Item icon)
    {
        for(int i = 0; i < entries.size(); i++)
        {
            BuddyEntry entry = (BuddyEntry)entries.get(i);
            if(entry != null && entry.entryId == id)
                entry.icon = icon;
        }

    }

    /**
     * Restamps lastUpdate with the current frame time, so the text is recomputed from the new
     * level starting now.
     */
    public static void setLevel(short id, int level)
    {
        for(int j = 0; j < entries.size(); j++)
        {
            BuddyEntry entry = (BuddyEntry)entries.get(j);
            if(entry != null && entry.entryId == id)
            {
                entry.level = level;
                entry.lastUpdate = GameCanvas.frameTimeMillis;
            }
        }

    }

    public static void drawEntries(ScaledGraphics graphics, int x, int y)
    {
        if(entries.size() <= 0)
            return;
        for(int k = 0; k < entries.size(); k++)
        {
            BuddyEntry entry = (BuddyEntry)entries.get(k);
            // A level of -1 keeps whatever text the entry has, which addEntry leaves empty. Such
            // entries are never dropped as expired, only when hidden.
            if(entry.level != -1)
                entry.text = MathUtil.formatCountdown(entry.lastUpdate, entry.level, false);
            boolean remove = false;
            // A hidden entry that has not expired is still painted this frame, then removed below.
            if(entry.hidden)
                remove = true;
            // Entries with a level but no remaining text have expired and are dropped
            if(entry.level == -1 || !entry.text.equals(""))
            {
                // Slots sit one pixel apart. With the default width of 16, k = 2 gives slotX = x +
                // 34.
                int slotX = x + k * (slotWidth + 1);
                graphics.setColor(0xff777677);
                graphics.fillRectScaled(slotX, y, slotWidth, slotHeight);
                if(entry.icon != null)
                    entry.icon.drawItem(graphics, slotX, y, slotWidth, true, true);
                if(!entry.text.equals(""))
                    Fonts.font.drawString(graphics, entry.text, slotX + slotWidth / 2, y + slotHeight, 2);
            } else
            {
                remove = true;
            }
            if(remove)
            {
                entries.remove(entry);
                // Stepping back keeps the loop from skipping the entry that slides into this
                // index, so that entry is painted in this same slot.
                k--;
            }
        }

    }

    public static void clears()
    {
        invalidTypeA = 0;
        invalidTypeB = 0;
        invalidTypeC = 0;
        entries = null;
        slotWidth = 0;
        slotHeight = 0;
    }

    public static short invalidTypeA;
    public static short invalidTypeB;
    public static short invalidTypeC;
    public static ObjectList entries;
    private static int slotWidth;
    private static int slotHeight;
    private short entryId;
    private long lastUpdate;
    private int level;
    private String text;
    private boolean hidden;
    private Item icon;

}
