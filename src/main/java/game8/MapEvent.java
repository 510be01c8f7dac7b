/*
 * A map marker identified by the pair of id and kind, with a position and flags. The static
 * helpers look markers up by that pair in an ItemList and resolve a marker at a list index into
 * the matching actor.
 */
package game8;

public final class MapEvent
{
	public int id;

	public byte kind;

	public int x;

	public int y;

	public int[] ids;

	public Buff[] items;

	public boolean triggered;

	public boolean visible;

	public boolean enabled;

	public MapEvent(int id, byte kind)
	{
		this.ids = new int[0];
		this.items = new Buff[0];
		this.id = id;
		this.kind = kind;
		this.triggered = false;
	}

	public final void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * Only event 1 sets triggered, and only when x is positive; nothing here clears it again.
	 */
	public final void onEvent(int event)
	{
		if (event == 1 && this.x > 0)
		{
			this.triggered = true;
		}
	}

	/**
	 * Returns the first non-null entry whose id and kind both match, or null.
	 */
	public static MapEvent findById(ItemList list, int id, byte kind)
	{
		for (int idx = 0; idx < list.size(); idx++)
		{
			MapEvent BsStMap;
			if ((BsStMap = (MapEvent) list.get(idx)) != null && BsStMap.id == id && BsStMap.kind == kind)
			{
				return BsStMap;
			}
		}
		return null;
	}

	/**
	 * Resolves the entry at index into an actor with the same id and kind via
	 * Actor2.findActorByKind, or returns null for a null entry.
	 */
	public static Actor2 findCharacter(ItemList list, int index)
	{
		MapEvent event;
		if ((event = (MapEvent) list.get(index)) != null)
		{
			Actor2 actor;
			return actor = Actor2.findActorByKind(event.id, event.kind);
		}
		return null;
	}
}
