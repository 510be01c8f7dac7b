/*
 * Manages potion quick slots. placePiece puts an item into the first slot that already holds a
 * potion of the same kind (health or mana), and otherwise into slot count through Player.setSlot;
 * removePiece empties the first slot whose item has a matching typeId. Both save the hotkey
 * potions through SaveStorage, and clears resets the shared static count and placed.
 */
package game6;

public final class Target
{
	public Item	 piece;
	public Marker target;
	public static int count = 0;
	
	private static boolean placed = false;
	
	static
	{
		Static.regClass(79);
		cinitclone();
	}
	
	/**
	 * Setting a new piece also drops any marker, so a target never outlives its item.
	 */
	public final void setPiece(Item i)
	{
		piece = i;
		target = null;
	}
	
	public final void clearPiece()
	{
		piece = null;
		target = null;
	}
		
	public static void placePiece(Item piece)
	{
		placed = true;
		
		for(int i=0;i<Player.quickSlots.length;i++)
		{
			if(Player.quickSlots[i].piece != null)
			{
				// e becomes true only when both items are health potions or both are mana potions.
				boolean e = false;

				if(Potion.isHealthPotion(Player.quickSlots[i].piece.slot) && Potion.isHealthPotion(piece.slot))
					e = true;
				if(Potion.isManaPotion(Player.quickSlots[i].piece.slot) && Potion.isManaPotion(piece.slot))
					e = true;
				
				if(e)
				{
					// The displaced item loses its dirty flag, and the incoming one gains it.
					Player.quickSlots[i].piece.dirty = false;

					Player.quickSlots[i].setPiece(piece);
					GameHud.slotButtons[i].assign(Player.quickSlots[i]);
					placed = false;
					
					piece.dirty = true;
					break;
				}
			}	
		}
		
		// no quick slot of the same kind was found
		if(placed)
		{
			Player.setSlot(count, null, piece);
		}
		
		SaveStorage.saveHotkeyPotions();
	}
	
	public static void removePiece(Item piece)
	{
		placed = true;
		
		for(int i=0;i<Player.quickSlots.length;i++)
		{
			// Only the first matching slot is cleared; the save runs before the skill slots are
			// cleared and the potions are reloaded.
			if(Player.quickSlots[i].piece != null && Player.quickSlots[i].piece.typeId == piece.typeId)
			{
				Player.quickSlots[i].piece.dirty = false;
				Player.quickSlots[i].clearPiece();
				GameHud.slotButtons[i].clear();
				SaveStorage.saveHotkeyPotions();
				Player.clearSkillSlots();
				count--;
				SaveStorage.loadHotkeyPotions();
				return;
			}	
		}
	}

	public static void cinitclone()
	{
	}

	public static void clears()
	{
		count = 0;
		placed = false;
	}

}
