/*
 * Keeps a static list of timed icon slots and paints them as a horizontal row of 16-pixel squares.
 * addEntry appends an entry, and the hide, icon and value setters update every entry that shares a
 * slot key. drawEntries refreshes each countdown text, paints visible entries and drops hidden or
 * expired ones from the list. An amount of -1 marks an entry with no countdown, which stays until
 * hidden.
 */
package game5;

// ============================================================
// Menu Painter — renders grid/list cells on screen
// ============================================================
public final class MenuPainter
{
    public static short noneSlot;
    public static short hiddenSlot;
    public static short lockedSlot;
    public static ObjectList entries;
    private static int slotWidth;
    private static int slotHeight;
    private short slotKey;
    private long timestamp;
    private int amount;
    private String text;
    private boolean hidden;
    private Item icon;

    static
    {
        Static.regClass(53);
        cinitclone();
    }

    public static void cinitclone()
    {
        noneSlot = -3;
        hiddenSlot = -2;
        lockedSlot = -1;
        entries = new ObjectList("vecBuff ServerBuff");
        slotWidth = 16;
        slotHeight = 16;
    }

    public static void addEntry(short slotKey, Item icon, long timestamp, int amount)
    {
        MenuPainter entry;
        entry = new MenuPainter();
        entry.slotKey = slotKey;
        entry.timestamp = timestamp;
        entry.amount = amount;
        entry.text = "";
        entry.icon = icon;
        entry.hidden = false;
        entries.add(entry);
    }

    /**
     * Marks every entry with the given key for removal on the next draw.
     */
    public static void hideEntries(short slotKey, boolean hide)
    {
        for (int i = 0; i < entries.size(); i++)
        {
            MenuPainter entry;
            if ((entry = (MenuPainter) entries.get(i)) != null && entry.slotKey == slotKey)
            {
                entry.hidden = true;
            }
        }
    }

    public static void setEntryIcon(short slotKey, Item icon)
    {
        for (int i = 0; i < entries.size(); i++)
        {
            MenuPainter entry;
            if ((entry = (MenuPainter) entries.get(i)) != null && entry.slotKey == slotKey)
            {
                entry.icon = icon;
            }
        }
    }

    public static void setEntryValue(short slotKey, int amount)
    {
        for (int i = 0; i < entries.size(); i++)
        {
            MenuPainter entry;
            if ((entry = (MenuPainter) entries.get(i)) != null && entry.slotKey == slotKey)
            {
                entry.amount = amount;
                // Restarts the countdown from the current frame time, so the new amount is
                // measured from now.
                entry.timestamp = GameCanvas.lastFrameTime;
            }
        }
    }

    public static void drawEntries(ScaledGraphics g, int offsetX, int offsetY)
    {
        if (entries.size() <= 0)
        {
            return;
        }

        for (int entryIndex = 0; entryIndex < entries.size(); entryIndex++)
        {
            MenuPainter entry;
            entry = (MenuPainter) entries.get(entryIndex);

            if (entry.amount != -1)
            {
                // The text is recomputed on every draw; an empty result is treated below as
                // expired.
                entry.text = Utils.formatCountdown(entry.timestamp, entry.amount, false);
            }

            boolean shouldRemove = false;

            if (entry.hidden)
            {
                shouldRemove = true;
            }

            // Entries with a countdown are shown only while the countdown text is not empty
            if ((entry.amount != -1 && !entry.text.equals("")) || entry.amount == -1)
            {
                // Position comes from the list index, so removing an entry shifts later ones left
                // by 17 pixels; index 2 draws at offsetX + 34.
                int slotX = offsetX + entryIndex * (slotWidth + 1);
                g.setColor(-8948105);
                g.fillRect(slotX, offsetY, slotWidth, slotHeight);

                if (entry.icon != null)
                {
                    entry.icon.draw(g, slotX, offsetY, slotWidth, true, true);
                }

                if (!entry.text.equals(""))
                {
                    Font.mainFont.drawString(g, entry.text, slotX + slotWidth / 2, offsetY + slotHeight, 2);
                }
            }
            else
            {
                shouldRemove = true;
            }

            if (shouldRemove)
            {
                entries.remove(entry);
                // Stepping back makes the next pass visit the element that moved into this index.
                entryIndex--;
            }
        }
    }

    /**
     * After this, cinitclone must run again before any other method here is used, since they all
     * read entries.
     */
    public static void clears()
    {
        noneSlot = 0;
        hiddenSlot = 0;
        lockedSlot = 0;
        entries = null;
        slotWidth = 0;
        slotHeight = 0;
    }

}
