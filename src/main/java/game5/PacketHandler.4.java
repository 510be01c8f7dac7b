package game5;

import com.team.sttt.game.GameMidlet;

// Routines that read item, equipment, potion and quest item data from an incoming message
// and apply them to the player's lists and screens.
public final class PacketHandler extends Overlay {
	private int capacity = 15;
	private static short sequence;
	public static byte mode;
	private static byte status;

	// Reads a full container listing (action 0), a single added or replaced item (action 1)
	// or a removed item (action 2) for the container selected by the given type.
	public final void readContainer ( final DataStream stream, final byte type ) {
		try {
			final byte action;
			if ( ( action = stream.getInput().readByte() ) == 0 ) {
				final int firstValue = stream.getInput().readInt();
				final int secondValue = stream.getInput().readInt();
				if ( type != 1 ) {
					if ( type == 0 ) {
						// Only the bag (type 0) sends a capacity field, so for any other type this
						// int must not be read or every later field would shift.
						Player.bagCapacity = stream.getInput().readInt();
					}
					Player.gold = firstValue;
					Player.silver = secondValue;
					// The chest (type 4) sends no equipped list, no quest items and no secondary
					// equipment, so each of those reads is guarded on type 4.
					if ( type != 4 ) {
						final byte equipCount = stream.getInput().readByte();
						Player.equippedItems.clear();
						for ( int i = 0; i < equipCount; ++i ) {
							final EquipItem equipItem = readEquipItem ( stream, i, true, true );
							Player.equippedItems.add ( equipItem );
						}
					}
				} else {
					Player.clanGold = firstValue;
					Player.clanSilver = secondValue;
				}
				// The list is cleared only after the header fields are read, so a full listing
				// replaces the old contents instead of merging with them.
				tableForType ( type ).clear();
				final short potionCount = stream.getInput().readShort();
				for ( int i = 0; i < potionCount; ++i ) {
					final Potion potion;
					if ( ( potion = readItemUnit ( stream, false, false, type, true ) ) != null ) {
						tableForType ( type ).add ( potion );
						if ( type == 0 ) {
							Player.updatePotion ( potion );
						}
					}
				}
				final short equipItemCount = stream.getInput().readShort();
				for ( int i = 0; i < equipItemCount; ++i ) {
					final EquipItem equipItem;
					// In a full listing an entry that comes back null is skipped, because the list
					// never stores nulls.
					if ( ( equipItem = readEquipItemRef ( stream, false, false, true ) ) != null ) {
						tableForType ( type ).add ( equipItem );
					}
				}
				if ( type != 4 ) {
					final short questItemCount = stream.getInput().readShort();
					for ( int i = 0; i < questItemCount; ++i ) {
						final QuestItem questItem;
						if ( ( questItem = readSimpleItem ( stream ) ) != null ) {
							tableForType ( type ).add ( questItem );
						}
					}
				}
				// Secondary equipment belongs to the player, so a clan listing (type 1) and a
				// chest listing (type 4) leave it as it is.
				if ( type != 1 && type != 4 ) {
					final byte secondaryCount = stream.getInput().readByte();
					Player.secondaryEquipment.clear();
					for ( int i = 0; i < secondaryCount; ++i ) {
						final EquipItem equipItem = readEquipItem ( stream, i, true, true );
						Player.secondaryEquipment.add ( equipItem );
					}
				}
			} else if ( action == 1 ) {
				final byte itemKind;
				if ( ( itemKind = stream.getInput().readByte() ) == 1 ) {
					final Potion potion;
					if ( ( potion = readItemUnit ( stream, false, true, type, true ) ) == null ) {
						return;
					}
					final Item existing;
					// Potions match an existing entry by both template id and instance id; a match
					// is overwritten in place so the list order stays the same, and no match means
					// the item is appended.
					if ( ( existing = Item.find ( ( byte ) 4, potion.templateId, potion.instanceId, tableForType ( type ) ) ) == null ) {
						tableForType ( type ).add ( potion );
					} else {
						tableForType ( type ).setAt ( potion, tableForType ( type ).indexOf ( existing ) );
					}
					if ( type == 0 ) {
						Player.updatePotion ( potion );
					}
				} else if ( itemKind == 2 ) {
					final EquipItem equipItem;
					if ( ( equipItem = readEquipItemRef ( stream, false, false, true ) ) == null ) {
						return;
					}
					final EquipItem existing;
					// Equipment matches on instance id alone, unlike potions and quest items, so
					// an update with a new template id still replaces the old entry.
					if ( ( existing = ( EquipItem ) Item.find ( ( byte ) 3, equipItem.instanceId, tableForType ( type ) ) ) == null ) {
						tableForType ( type ).add ( equipItem );
					} else {
						tableForType ( type ).setAt ( equipItem, tableForType ( type ).indexOf ( existing ) );
					}
				} else if ( itemKind == 3 ) {
					final QuestItem questItem;
					if ( ( questItem = readSimpleItem ( stream ) ) == null ) {
						return;
					}
					final Item existing;
					if ( ( existing = Item.find ( ( byte ) 6, questItem.templateId, questItem.instanceId, tableForType ( type ) ) ) == null ) {
						tableForType ( type ).add ( questItem );
					} else {
						tableForType ( type ).setAt ( questItem, tableForType ( type ).indexOf ( existing ) );
					}
				}
			} else if ( action == 2 ) {
				final byte kindByte = stream.getInput().readByte();
				final short itemId = stream.getInput().readShort();
				// This byte is read only to keep the stream aligned and its value is not used.
				stream.getInput().readByte();
				final byte encodedType;
				// A negative result from encodeType means the kind is not handled, and the removal
				// is skipped after all three fields have been read.
				if ( ( encodedType = Item.encodeType ( kindByte ) ) >= 0 ) {
					Item.removeItem ( encodedType, itemId, tableForType ( type ), type );
				}
			}
			// The shop popup opens only after a full chest listing, once the chest list is filled.
			// Single updates and removals do not reopen it.
			if ( type == 4 ) {
				try {
					if ( action == 0 ) {
						final ObjectList entries = new ObjectList ( "Readmess shopnpc2" );
						Screens.leftEntry.reset();
						entries.add ( Screens.leftEntry );
						( ( ActionEntry ) Screens.leftEntry ).actionId = ( byte ) 4;
						Screens.rightEntry.reset();
						entries.add ( Screens.rightEntry );
						( ( ActionEntry ) Screens.rightEntry ).actionId = ( byte ) 5;
						Screens.popup.setList ( entries );
						Screens.popup.selectedIndex = 0;
						Screens.popup.setParent ( Screens.shopPanel );
						UiState.setMode ( ( byte ) 0 );
						Screens.popup.show();
						if ( Screens.leftEntry != null ) {
							Screens.leftEntry.select();
						}
					}
				} catch ( Exception e ) { e.printStackTrace(); }
			}
			// A repaint is requested after every action, including unknown ones, but not when an
			// exception skips this line.
			Renderer.needsRepaint = true;
		} catch ( Exception e ) { e.printStackTrace(); }
	}

	private static ObjectList tableForType ( final byte type ) {
		// Type 1 selects the clan inventory and type 4 the chest. Every other type, 0 included,
		// falls back to the player's inventory.
		return ( type == 1 ) ? Player.clanInventory : ( type == 4 ) ? Player.chest : Player.inventory;
	}

	private static QuestItem readSimpleItem ( final DataStream stream ) {
		QuestItem questItem = null;
		try {
			final short instanceId = stream.getInput().readShort();
			final short templateId = stream.getInput().readShort();
			final short amt = stream.getInput().readShort();
			final QuestItem item;
			// The catalogue is keyed by the decimal text of the template id, so template 12 is
			// looked up under "12". An unknown template returns null after the three shorts are
			// read, and the stream stays aligned.
			if ( ( item = ( QuestItem ) Item.fontNote.get ( new StringBuffer().append ( templateId ).toString() ) ) == null ) {
				return null;
			}
			questItem = new QuestItem ( ( byte ) 6, templateId, instanceId );
			questItem.setItemData ( item.iconId, item.name, item.level, item.price, item.description, item.priceType, amt, item.baseWear, item.baseCharge );
			questItem.showDescription ( item.description, false );
		} catch ( Exception e ) { e.printStackTrace(); }
		return questItem;
	}

	/**
	 * Reads one potion record. With statsOnly set, it reads the class id followed by two ints for
	 * wear and charge. Otherwise it reads object id, class id and ref id, plus a match-mode byte
	 * for every container kind except 3.
	 */
	private static Potion readItemUnit ( final DataStream stream, final boolean statsOnly, final boolean trailingFlag, final byte containerKind, final boolean debugInfo ) {
		Potion potion = null;
		try {
			short objectId = -1;
			short refId = 0;
			int wear = 0;
			int charge = 0;
			int enchant = 0;
			byte matchMode = 1;
			short classId;
			if ( statsOnly ) {
				classId = stream.getInput().readShort();
				wear = stream.getInput().readInt();
				charge = stream.getInput().readInt();
			} else {
				objectId = stream.getInput().readShort();
				classId = stream.getInput().readShort();
				refId = stream.getInput().readShort();
				if ( containerKind == 3 ) {
					matchMode = 0;
				} else {
					matchMode = stream.getInput().readByte();
				}
			}
			// A negative class id stops the read before the attribute arrays. The sender is
			// expected to stop the record there too.
			if ( classId < 0 ) return null;

			final byte cellCount = stream.getInput().readByte();
			// The counts are signed bytes. A count above 127 arrives negative and makes the array
			// allocation throw, so the method returns null.
			final Cell[] cells = new Cell[cellCount];
			for ( int i = 0; i < cellCount; ++i ) {
				final byte cellFlag = stream.getInput().readByte();
				final short cellVal = stream.getInput().readShort();
				cells[i] = new Cell ( cellFlag, cellVal );
			}

			final byte constCount = stream.getInput().readByte();
			final ItemRecord[] consts = new ItemRecord[constCount];
			for ( int j = 0; j < constCount; ++j ) {
				final short cx = stream.getInput().readShort();
				final short cy = stream.getInput().readShort();
				final short cz = stream.getInput().readShort();
				consts[j] = new ItemRecord ( cx, cy, cz );
			}

			final byte offsetCount = stream.getInput().readByte();
			final Cell[] offsets = new Cell[offsetCount];
			for ( int k = 0; k < offsetCount; ++k ) {
				final byte box = stream.getInput().readByte();
				final byte slot = stream.getInput().readByte();
				final short sr = stream.getInput().readShort();
				offsets[k] = new Cell ( box, slot, sr );
			}

			if ( !statsOnly ) enchant = stream.getInput().readInt();
			if ( trailingFlag ) {
				stream.getInput().readByte();
			}

			String tag = "";
			if ( debugInfo ) {
				try {
					// The optional trailing text is read only when GameMidlet.counter is above 6,
					// so sender and client must agree on that value or the stream falls out of
					// step. Any failure here is ignored and the tag stays empty.
					if ( GameMidlet.counter > 6 ) tag = stream.getInput().readUTF();
				} catch ( Exception ex ) {}
			}

			final Item catalogItem = Potion.forId ( classId );
			// A catalogue entry that is not hidden gets only its stats now and is queued in
			// potionList. A hidden entry is filled straight away from the catalogue.
			if ( !catalogItem.hidden ) {
				( potion = new Potion ( ( byte ) 4, classId, objectId, statsOnly ) ).setStats ( refId, wear, charge, enchant, matchMode, tag );
				potion.setAttrs ( cells, consts, offsets );
				Potion.potionList.add ( potion );
			} else {
				( potion = new Potion ( ( byte ) 4, classId, objectId ) ).setDetails ( catalogItem.iconId, catalogItem.name, catalogItem.level, catalogItem.price, catalogItem.description, catalogItem.priceType, catalogItem.duration, catalogItem.effectType, catalogItem.effectValue, catalogItem.frameId );
				potion.setStats ( refId, wear, charge, enchant, matchMode, tag );
				potion.identified = statsOnly;
				potion.setAttrs ( cells, consts, offsets );
				potion.describe ( catalogItem.description, cells, consts, offsets );
			}

			// In the bag, every skill slot that holds the same kind and template gets the new
			// potion, and its on-screen button is refreshed to match.
			if ( containerKind == 0 ) {
				for ( int l = 0; l < Player.skillSlots.length; ++l ) {
					if ( Player.skillSlots[l].item != null && Player.skillSlots[l].item.kind == potion.kind && Player.skillSlots[l].item.templateId == potion.templateId ) {
						Player.skillSlots[l].setItem ( potion );
						GameInfoScreen.slotButtons[l].setItem ( Player.skillSlots[l] );
						potion.updated = true;
					}
				}
			}
		} catch ( Exception e ) { e.printStackTrace(); }
		return potion;
	}

	/**
	 * Reads an equipped item. Its position in the list is passed as slot and stored as the item's
	 * id.
	 */
	private EquipItem readEquipItem ( final DataStream stream, final int slot, final boolean trailing, final boolean debugInfo ) {
		EquipItem equipItem = null;
		try {
			final short classId;
			if ( ( classId = stream.getInput().readShort() ) < 0 ) {
				return null;
			}
			final byte cellCount = stream.getInput().readByte();
			final Cell[] cells = new Cell[cellCount];
			for ( int i = 0; i < cellCount; ++i ) {
				final byte cellFlag = stream.getInput().readByte();
				final short cellVal = stream.getInput().readShort();
				cells[i] = new Cell ( cellFlag, cellVal );
			}

			final byte constCount = stream.getInput().readByte();
			final ItemRecord[] consts = new ItemRecord[constCount];
			for ( int j = 0; j < constCount; ++j ) {
				final short cx = stream.getInput().readShort();
				final short cy = stream.getInput().readShort();
				final short cz = stream.getInput().readShort();
				consts[j] = new ItemRecord ( cx, cy, cz );
			}

			final byte offsetCount = stream.getInput().readByte();
			final Cell[] offsets = new Cell[offsetCount];
			for ( int k = 0; k < offsetCount; ++k ) {
				final byte box = stream.getInput().readByte();
				final byte slot2 = stream.getInput().readByte();
				final short sr = stream.getInput().readShort();
				offsets[k] = new Cell ( box, slot2, sr );
			}

			// These four fields are single bytes here, while readEquipItemRef reads the enchant
			// value as an int.
			final byte refId = stream.getInput().readByte();
			final byte wear = stream.getInput().readByte();
			final byte charge = stream.getInput().readByte();
			final byte enchant = stream.getInput().readByte();

			String tag = "";
			if ( debugInfo ) {
				try {
					if ( GameMidlet.counter > 6 ) tag = stream.getInput().readUTF();
				} catch ( Exception e ) { e.printStackTrace(); }
			}

			final Item catalogItem = EquipItem.fromId ( classId );
			if ( !catalogItem.hidden ) {
				( equipItem = new EquipItem ( ( byte ) 3, classId, ( short ) slot ) ).setStats ( 0, 0, 0, refId, wear, charge, enchant, tag );
				equipItem.setAttrs ( cells, consts, offsets );
				EquipItem.items.add ( equipItem );
			} else {
				( equipItem = new EquipItem ( ( byte ) 3, classId, ( short ) slot ) ).setDetails ( catalogItem.iconId, catalogItem.name, catalogItem.description, catalogItem.requiredClass, catalogItem.level, catalogItem.baseStat, catalogItem.rarity, catalogItem.color, catalogItem.itemType );
				equipItem.setStats ( catalogItem.baseWear, catalogItem.baseCharge, catalogItem.baseEnchant, refId, wear, charge, enchant, tag );
				equipItem.setAttrs ( cells, consts, offsets );
				equipItem.describeCompact ( cells, consts, offsets );
			}

			// This maps the list position to a display position, so 0→2, 1→1, 2→3, 3→0, and 4 to 7
			// keep their own value. Any other position gives -1.
			equipItem.extra = ( short ) ( ( slot == 0 ) ? 2 : ( slot == 1 ) ? 1 : ( slot == 2 ) ? 3 : ( slot == 3 ) ? 0 : ( slot == 4 ) ? 4 : ( slot == 5 ) ? 5 : ( ( slot == 6 ) ? 6 : ( ( slot == 7 ) ? 7 : -1 ) ) );


			// An equipped item of item type 2 copies its rarity onto the clan of the current
			// pointer, but only when both the pointer and its clan are non-null.
			if ( trailing && catalogItem.itemType == 2 && GameScreen2.pointer != null && GameScreen2.pointer.clan != null ) GameScreen2.pointer.clan.rarity = catalogItem.rarity;
		} catch ( Exception e ) { new StringBuffer().append ( "Err readUpdateItemEquip:" ).append ( equipItem.name ).toString(); e.printStackTrace(); }
		return equipItem;
	}

	private static EquipItem readEquipItemRef ( final DataStream stream, final boolean statsOnly, final boolean trailingFlag, final boolean debugInfo ) {
		EquipItem equipItem = null;
		try {
			short objectId = -1;

			int wear = 0;
			int charge = 0;
			int enchant = 0;
			byte refId2 = 0;
			byte wear2 = 0;
			byte charge2 = 0;
			byte enchant2 = 0;
			short classId;
			if ( statsOnly ) {
				classId = stream.getInput().readShort();
				wear = stream.getInput().readInt();
				charge = stream.getInput().readInt();
			} else {
				objectId = stream.getInput().readShort();
				classId = stream.getInput().readShort();
			}

			if ( classId < 0 ) return null;
			final byte cellCount = stream.getInput().readByte();
			final Cell[] cells = new Cell[cellCount];
			for ( int i = 0; i < cellCount; ++i ) {
				final byte cellFlag = stream.getInput().readByte();
				final short cellVal = stream.getInput().readShort();
				cells[i] = new Cell ( cellFlag, cellVal );
			}

			final byte constCount = stream.getInput().readByte();
			final ItemRecord[] consts = new ItemRecord[constCount];
			for ( int j = 0; j < constCount; ++j ) {
				final short cx = stream.getInput().readShort();
				final short cy = stream.getInput().readShort();
				final short cz = stream.getInput().readShort();
				consts[j] = new ItemRecord ( cx, cy, cz );
			}

			final byte offsetCount = stream.getInput().readByte();
			final Cell[] offsets = new Cell[offsetCount];
			for ( int k = 0; k < offsetCount; ++k ) {
				final byte box = stream.getInput().readByte();
				final byte slot = stream.getInput().readByte();
				final short sr = stream.getInput().readShort();
				offsets[k] = new Cell ( box, slot, sr );
			}

			// With statsOnly set there is no enchant int and no second enchant byte, so the two
			// layouts differ in length.
			if ( statsOnly ) {
				refId2 = stream.getInput().readByte();
				wear2 = stream.getInput().readByte();
				charge2 = stream.getInput().readByte();
			} else {
				refId2 = stream.getInput().readByte();
				enchant = stream.getInput().readInt();
				wear2 = stream.getInput().readByte();
				charge2 = stream.getInput().readByte();
				enchant2 = stream.getInput().readByte();
			}

			short[] slotIds = null;
			if ( trailingFlag ) {
				// Empty parts of the comma list are left as 0 rather than parsed. A part that is
				// not a number throws, and the whole item returns null.
				final String[] parts = Utils.split ( stream.getInput().readUTF(), ",", 0 );
				slotIds = new short[parts.length];
				for ( int l = 0; l < parts.length; ++l ) {
					if ( !parts[l].equals ( "" ) ) slotIds[l] = Short.parseShort ( parts[l] );
				}
			}

			String hint = "";
			if ( debugInfo ) {
				try {
					if ( GameMidlet.counter > 6 ) hint = stream.getInput().readUTF();
				} catch ( Exception ex3 ) {}
			}

			final Item catalogItem = EquipItem.fromId ( classId );
			if ( !catalogItem.hidden ) {
				( equipItem = new EquipItem ( ( byte ) 3, classId, objectId ) ).setStats ( wear, charge, enchant, refId2, wear2, charge2, enchant2, hint );
				equipItem.setAttrs ( cells, consts, offsets );
				EquipItem.items.add ( equipItem );
			} else {
				( equipItem = new EquipItem ( ( byte ) 3, classId, objectId ) ).setDetails ( catalogItem.iconId, catalogItem.name, catalogItem.description, catalogItem.requiredClass, catalogItem.level, catalogItem.baseStat, catalogItem.rarity, catalogItem.color, catalogItem.itemType );
				equipItem.setStats ( wear, charge, enchant, refId2, wear2, charge2, enchant2, hint );
				equipItem.setAttrs ( cells, consts, offsets );
				equipItem.describeCompact ( cells, consts, offsets );
			}

			// Slot indices are stored only when the list has at least 6 entries, and a shorter
			// list is dropped after being read.
			if ( trailingFlag && slotIds.length >= 6 ) {
				equipItem.slotIndices = slotIds;
			}
		} catch ( Exception ex ) { ex.printStackTrace(); }
		return equipItem;
	}

	public final void readDropItem ( final DataStream stream ) {
		try {
			final byte subtype;
			if ( ( subtype = stream.getInput().readByte() ) == 0 ) {
				final Character character;
				// Subtype 0 creates a drop entity, reading its id first, with targets of -1 and
				// the owner position read from the stream.
				GameScreen2.addEnemy ( character = readDropEntry ( stream, stream.getInput().readShort(), -1, -1, true ) );
				return;
			}
			if ( subtype != 1 ) {
				return;
			}
			final short uid = stream.getInput().readShort();
			final byte kindByte = stream.getInput().readByte();
			final int stateInt = stream.getInput().readInt();

			final Character character;
			if ( ( character = ( Character ) Creature.findById ( uid, Item.encodeType ( kindByte ) ) ) == null ) {
				return;
			}

			// A state of -1 means the entity has no target, and it only starts following. When a
			// target id is given but not found, the method returns before following is set.
			if ( stateInt != -1 ) {
				final Creature creature;
				if ( ( creature = Creature.findById ( stateInt, ( byte ) 0 ) ) == null ) {
					return;
				}

				character.target = creature;
				character.setPathLayer ( -10 );
			}
			character.following = true;
		} catch ( Exception e ) { e.printStackTrace(); }
	}

	private static Character readDropEntry ( final DataStream stream, final short id, final int targetX, final int targetY, final boolean readOwner ) {
		Character character = null;
		try {
			final byte pet = stream.getInput().readByte();
			final short itemId = stream.getInput().readShort();
			byte rarity = 0;
			int displayKind = 0;
			int rarityIndex = 0;
			String s = "";
			short dropX = 0;
			short dropY = 0;
			byte itemType = -1;
			// Pet values: 3 for a quest item, 0 for a mercenary, which reads an extra class byte,
			// 1 for a potion and 2 for equipment. Any other value leaves displayKind at 0 and the
			// name empty.
			if ( pet == 3 ) {
				final QuestItem questItem;
				if ( ( questItem = ( QuestItem ) Item.fontNote.get ( Integer.toString ( itemId ) ) ) != null ) {
					displayKind = 6;
					s = questItem.name;
					dropX = questItem.iconId;
					dropY = questItem.frameId;
				}
			} else if ( pet == 0 ) {
				displayKind = 5;
				s = Integer.toString ( itemId );
				final byte mercClass;
				if ( ( mercClass = stream.getInput().readByte() ) == 0 ) {
					dropX = 69;
				} else if ( mercClass == 1 ) {
					dropX = 68;
				} else if ( mercClass == 2 ) {
					dropX = 209;
				}
			} else if ( pet == 1 ) {
				final Item potionItem;
				if ( ( potionItem = Potion.forId ( itemId ) ).hidden ) {
					displayKind = 4;
					s = potionItem.name;
					dropX = potionItem.iconId;
					dropY = potionItem.frameId;
				} else {
					// A catalogue entry that is not hidden yields a queued placeholder, and the
					// drop keeps its default display values.
					final Potion potion = new Potion ( ( byte ) 4, itemId, ( short ) 0, false );
					Potion.potionList.add ( potion );
				}
			} else if ( pet == 2 ) {
				final Item equipItem;
				if ( ( equipItem = EquipItem.fromId ( itemId ) ).hidden ) {
					displayKind = 3;
					s = equipItem.name;
					dropX = equipItem.iconId;
					rarity = equipItem.rarity;
					itemType = equipItem.itemType;
					dropY = equipItem.frameId;
				} else {
					final EquipItem equipItem2 = new EquipItem ( ( byte ) 3, itemId, ( short ) 0 );
					EquipItem.items.add ( equipItem2 );
				}
				// Only rarities 2, 5 and 3 map to indices 0, 1 and 2. Any other rarity gives -1.
				if ( rarity == 2 ) {
					rarityIndex = 0;
				} else if ( rarity == 5 ) {
					rarityIndex = 1;
				} else if ( rarity == 3 ) {
					rarityIndex = 2;
				} else {
					rarityIndex = -1;
				}
			}

			int ownerX = 0;
			int ownerY = 0;
			if ( readOwner ) {
				final int ownerUid = stream.getInput().readInt();
				final byte ownerKind = stream.getInput().readByte();
				final int ownerId;
				final Creature owner;
				// The drop starts at the position of the owner found by kind and id. If there is
				// none, it uses the creature found by uid with kind 0, and if that also fails it
				// uses (0, 0).
				if ( ( owner = Creature.findById ( ownerId = stream.getInput().readInt(), ownerKind ) ) != null ) {
					ownerX = owner.posX;
					ownerY = owner.posY;
					// An owner of kind 7 with type code 9 is switched to state 2 when it drops the
					// item.
					if ( ownerKind == 7 && owner.typeCode == 9 ) {
						owner.setState ( 2 );
					}
				} else {
					final Creature ownerUidCreature;
					if ( ( ownerUidCreature = Creature.findById ( ownerUid, ( byte ) 0 ) ) != null ) {
						ownerX = ownerUidCreature.posX;
						ownerY = ownerUidCreature.posY;
					}
				}
			}
			character = new Character ( ( byte ) displayKind, id, s, ownerX, ownerY, targetX, targetY, dropX, itemType, ( byte ) rarityIndex, dropY );
		} catch ( Exception e ) { new StringBuffer().append ( "readItem_Drop " ).append ( e.toString() ).toString(); }
		return character;
	}

}
