/*
 * A status record with an id, a type, a cost and level tier, and flags. findEntry returns the
 * first non-null entry matching both id and type, or null. findSprite finds the creature for the
 * entry at an index.
 */
package game11;

public final class StatusEntry
{

    public StatusEntry(int i, byte byte0)
    {
        requirements = new int[0];
        effects = new Monster[0];
        id = i;
        type = byte0;
        active = false;
    }

    public final void setTier(int i, int j)
    {
        cost = i;
        level = j;
    }

    /**
     * Becomes active only when i is 1 and a positive cost was set by setTier. Nothing here clears
     * the flag.
     */
    public final void activate(int i)
    {
        if(i == 1 && cost > 0)
            active = true;
    }

    public static StatusEntry findEntry(ObjectList vector, int i, byte byte0)
    {
        for(int j = 0; j < vector.size(); j++)
        {
            StatusEntry itemm;
            if((itemm = (StatusEntry)vector.elementAt(j)) != null && itemm.id == i && itemm.type == byte0)
                return itemm;
        }

        return null;
    }

    /**
     * Returns null when the slot at index i is null.
     */
    public static Creature findSprite(ObjectList vector, int i)
    {
        StatusEntry itemm;
        if((itemm = (StatusEntry)vector.elementAt(i)) != null)
        {
            Creature playerSprite;
            return playerSprite = Creature.find(itemm.id, itemm.type);
        } else
        {
            return null;
        }
    }

    public int id;
    public byte type;
    public int cost;
    public int level;
    public int requirements[];
    public Monster effects[];
    public boolean active;
    public boolean visible;
    public boolean locked;
}
