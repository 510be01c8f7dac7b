/*
 * Records one quest target by id and type, with a tile position and flags. find returns the first
 * list entry with that id and type, and findTarget turns the entry at an index into its world
 * actor using the same id and type.
 */
package game7;

public final class QuestEntry
{
    public int id;
    public byte type;
    public int posX;
    public int posY;
    public int[] targetIds = new int[0];
    public Creature[] targets = new Creature[0];
    public boolean done;
    public boolean active;
    public boolean visible;

    public QuestEntry(int id, byte type)
    {
        this.id = id;
        this.type = type;
        done = false;
    }

    public final void setPosition(int tileX, int tileY)
    {
        posX = tileX;
        posY = tileY;
    }

    /**
     * Sets done only when progress is 1 and posX is positive; nothing here clears it.
     */
    public final void markDone(int progress)
    {
        if (progress == 1 && posX > 0)
        {
            done = true;
        }
    }

    // returns the entry matching this ID and type, or null
    public static QuestEntry find(ItemList list, int id, byte type)
    {
        for (int i = 0; i < list.size(); i++)
        {
            QuestEntry entry = (QuestEntry) list.get(i);
            if (entry != null && entry.id == id && entry.type == type)
            {
                return entry;
            }
        }
        return null;
    }

    // finds the world actor for entry at index
    public static Actor findTarget(ItemList list, int index)
    {
        // list.get(index) runs before the null check, so index must be valid.
        QuestEntry entry = (QuestEntry) list.get(index);
        if (entry != null)
        {
            return Actor.findActorByType(entry.id, entry.type);
        }
        return null;
    }
}
