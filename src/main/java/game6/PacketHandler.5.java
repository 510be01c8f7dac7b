/*
 * Decodes server messages into client state. Each handler reads fields from msg.inputStream() in a
 * fixed order, then updates the player, actors, quest entities, menus or dialogs held in static
 * fields of GameScreen, GameCanvas, Player and related classes. The field order in each handler
 * has to match what the sender writes, because every read starts where the previous one stopped.
 * readQuestList builds a new quest list from three private readers, and readActiveQuest calls
 * readItemSlots twice to fill two reward groups. Every handler catches Exception and prints its
 * stack trace, so a short or malformed message leaves whatever state was set before the failing
 * read.
 */
package game6;

import game.com.team.sttt.GameView;

// This file is one excerpt of the PacketHandler class. It holds the handlers that decode
// server packets for stats, quests, items, buffs and dialogs.
// Used here, declared elsewhere in the class:
//   private static ObjectList listForType(byte b)
public final class PacketHandler extends HudRenderer
{
    /**
     * Subtracted from PopupMenu.contentWidth when quest main text is wrapped, so it works as a
     * horizontal margin for that wrap; the quest readers that use it are instance methods.
     */
    private int channelId = 15;
    private static short lastId;
    private static byte lastStateFlag;
    
    /**
     * Floats a heal or damage number over an actor and passes the new absolute hp to it. All five
     * fields are read before the actor lookup, so the message is read to its end even when the
     * handler then returns early.
     */
    public static void showDamageNumber( Message msg )
    {
        try
        {
            byte kind = msg.inputStream().readByte();
            int amount = msg.inputStream().readInt();
            int hp = msg.inputStream().readInt();
            int targetId = msg.inputStream().readInt();
            byte targetType = msg.inputStream().readByte();
            Actor actor;
            // The actor is looked up by id and type; if it is not found, the handler returns
            // without showing text or changing hp.
            if( ( actor = Actor.findActor(targetId, targetType) ) == null )
            {
                return;
            }
            String text = null;
            // Style starts at 3 and kind 1 changes it to 2. A negative amount with kind 0
            // overrides it again below.
            int style = 3;
            if ( kind == 1 )
            {
                style = 2;
            }
            // Zero counts as non-negative and shows as "+0"; an amount of 12 becomes "+12".
            if ( amount >= 0 )
            {
                text = "" + '+' + amount;
            }
            else
            {
                // The minus sign comes from the number itself, so an amount of -25 shows as "-25".
                text = new StringBuffer().append( amount ).toString();
                // Only losses with kind 0 get style 1, or style 5 when the actor is
                // player-controlled; a loss with kind 1 keeps style 2. Example: kind 0, amount -25
                // on a player-controlled actor gives text "-25" with style 5.
                if ( kind == 0 )
                {
                    style = 1;
                    if ( actor.isPlayerControlled )
                    {
                        style = 5;
                    }
                }
                // Every negative amount, whatever its kind, sets hurt state 3 on the actor.
                actor.setHurtState(3);
            }
            // The text is anchored half the actor's height above posY.
            GameScreen.showText( text, actor.posX, actor.posY - actor.height / 2, ( byte )style );
            // The hp value is applied after the text is queued, and kind is passed along with it.
            actor.applyHpChange( kind, hp );
            return;
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Type 0 applies a timed effect to the player and shows a percentage bubble. Type 1 applies an
     * effect from a single short and plays an effect on the player.
     */
    public static void showStatChange( Message msg )
    {
        try
        {
            byte type;
            if( ( type = msg.inputStream().readByte() ) == 0 )
            {
                byte amount = msg.inputStream().readByte();
                byte subType = msg.inputStream().readByte();
                short durationSeconds = msg.inputStream().readShort();
                short slot = msg.inputStream().readShort();
                byte effectType = msg.inputStream().readByte();
                GameScreen.player.applyEffect( durationSeconds, slot, effectType );
                String sub = Player.formatSuffix( subType );
                // The plus sign is added only for non-negative amounts, because a negative number
                // supplies its own minus. With a suffix S, amount 5 gives "+5S%" and amount -3
                // gives "-3S%".
                String statText = "" + ( amount >= 0 ? "+" : "" ) + amount + sub + '%';
                // A zero amount would print as "+0"; when subType is negative, the text is
                // rewritten so it shows "-0" with the same suffix instead.
                if( amount == 0 && subType < 0 )
                {
                    statText = "-0" + sub + '%';
                }
                GameScreen.hudManager.showBubble( statText );
                return;
            }
            // Only types 0 and 1 are handled. Any other type returns and leaves the rest of the
            // message unread.
            if( type != 1 )
            {
                return;
            }
            short param = msg.inputStream().readShort();
            // The short goes in the same argument position as durationSeconds in type 0, with slot
            // and effect type both zero.
            GameScreen.player.applyEffect(param, (short)0, (byte)0);
            // The player is passed as the target object, along with the player's current position.
            GameScreen.addTargetedEffect(154, 0, GameScreen.player.posX, GameScreen.player.posY, GameScreen.player, 0, 0, 1);
            return;
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
    
    /**
     * All four values are read before the null check, so the message is read in full even when no
     * player exists yet; in that case the values are dropped.
     */
    public static void setPlayerStats( Message msg )
    {
        try
        {
            int newMaxHp = msg.inputStream().readInt();
            int newMaxMp = msg.inputStream().readInt();
            int newHp = msg.inputStream().readInt();
            int newMp = msg.inputStream().readInt();
            if( GameScreen.player == null )
            {
                return;
            }
            // Maximums are stored before current values. Nothing here clamps hp or mp to their
            // maximums, so the server values are stored unchanged.
            GameScreen.player.maxHp = newMaxHp;
            GameScreen.player.maxMp = newMaxMp;
            GameScreen.player.hp = newHp;
            GameScreen.player.mp = newMp;
            return;
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Rebuilds the character list from the message and then opens GameCanvas.skillScreen.
     */
    public static void loadEntityList( Message msg )
    {
        try
        {
            // The list is cleared before any read, so a failure partway through leaves a partial
            // list instead of the previous one.
            CharSelectScreen.characters.clear();
			// The count is a signed byte; zero or a negative value runs no iterations and leaves
			// the list empty.
			byte count = msg.inputStream().readByte();
            for( int i = 0; i < count; i++ )
            {
				int id = msg.inputStream().readInt();
				String name = msg.inputStream().readUTF();
				byte job = msg.inputStream().readByte();
                // Each entry is a ScrollMenu built from id, name and job, with zero for the three
                // remaining constructor arguments.
                Actor actor = new ScrollMenu(id, name, job, (byte)0, 0, 0);
                short y = msg.inputStream().readShort();
                short x = msg.inputStream().readShort();
                short frame = msg.inputStream().readShort();
                short hp = msg.inputStream().readShort();
                short level = msg.inputStream().readShort();
                short maxHp = msg.inputStream().readShort();
                // The argument order differs from the wire order. The fields are read as y, x,
                // frame, hp, level, maxHp, but the call takes y, hp, level, maxHp, frame, x.
                actor.setPositionData(y, hp, level, maxHp, frame, x);
                CharSelectScreen.characters.add(actor);
            }
            // The screen is shown only after every entry has been read; an exception skips it.
            GameCanvas.skillScreen.show();
            return;
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Type 1 replaces the whole quest list, type 5 marks one quest as completed, and type 6
     * rewrites one quest's hint text. For every type, all actors then refresh their badges.
     */
    public final void readQuestList(Message msg)
    {
        try
        {
            // Player.questList is replaced only at the end of type 1, so the other types work on
            // the current list.
            ObjectList list = new ObjectList("Readmess questList");
            byte type;
            if( ( type = msg.inputStream().readByte() ) == 1 )
            {
                short completedCount = msg.inputStream().readShort();
                for( int i = 0; i < completedCount; i++ )
                {
                    Entity q;
                    // Reading ids 10 or 21 in the first block sets Player.initialized to false.
                    if( ( q = readQuest(msg) ).questId == 10 || q.questId == 21 )
                    {
                        Player.initialized = false;
                    }
                    // All three blocks go into one list in this order: readQuest entries with
                    // questType 0, readActiveQuest entries with 1 or 2, and readQuestStub entries
                    // with -1. questType is the only thing that tells them apart afterwards.
                    list.add(q);
                }
                short activeCount = msg.inputStream().readShort();
                for( int i = 0; i < activeCount; i++ )
                {
                    list.add( readActiveQuest(msg) );
                }
                short hintCount = msg.inputStream().readShort();
                for( int i = 0; i < hintCount; i++ )
                {
                    list.add( readQuestStub(msg) );
                }
                Player.questList = list;
                GameCanvas.questTab.refresh();
                GameCanvas.endDialog("ReadMessage list_quest");
            }
            else if( type == 5 )
            {
                short activeQuestId;
                Entity q;
                // The quest is used only if the lookup succeeds and its questId equals the id that
                // was read.
                if( ( q = Entity.findById( activeQuestId = msg.inputStream().readShort() ) ) != null && q.questId == activeQuestId )
                {
                    // This is the same change readActiveQuest makes when its completed flag is
                    // set: questType becomes 2 and targetId switches to altId.
                    q.questType = 2;
                    if( q.targetId != q.altId )
                    {
                        q.targetId = q.altId;
                    }
                }
            }
            else
            {
                short hintQuestId;
                Entity q;
                // Type 6 reads its two strings only after the quest is found, so for an unknown id
                // they stay unread. Types other than 1, 5 and 6 read nothing more.
                if( type == 6 && ( q = Entity.findById( hintQuestId = msg.inputStream().readShort() ) ) != null )
                {
                    // endText takes the first string and startText the second; the labels below
                    // are appended to this endText.
                    q.endText = msg.inputStream().readUTF();
                    q.startText = msg.inputStream().readUTF();
                    if( q.usesAlternate )
                    {
                        // The level line takes its name from TileMap.tileNames indexed by level,
                        // for example level 3 uses tileNames[3]. An index out of range throws, and
                        // the catch rebuilds the text without the level line.
                        try
                        {
                            q.endText = "" + q.endText + Strings.activeQuestLabel + ": " + q.startText + '\n' + Strings.levelLabel + ' ' + TileMap.tileNames[q.level];
                        }
                        catch( Exception d )
                        {
                            q.endText = "" + q.endText + Strings.activeQuestLabel + ": " + q.startText;
                        }
                    }
                    else
                    {
                        // In this branch a failed tileNames lookup leaves endText as the server
                        // text without any label.
                        try
                        {
                            q.endText = "" + q.endText + Strings.activeQuestLabel + ' ' + Strings.levelLabel + ' ' + TileMap.tileNames[q.level];
                        }
                        catch( Exception d2 ) {}
                    }
                    // The status label is added on a new line whenever the quest holds at least
                    // one item.
                    if( q.items.size() > 0 )
                    {
                        q.endText = "" + q.endText + '\n' + Strings.statusLabel;
                    }
                    if( q.endText != null )
                    {
                        // Hint lines are wrapped to the popup item width minus 4.
                        q.hintTexts = Font.defaultFont.wrap( q.endText, PopupMenu.itemWidth - 4);
                    }
                }
            }
            // Runs after every type, including ignored ones, so each entry in
            // GameScreen.entityList updates its badge; the cast expects every entry to be an
            // Actor.
            for( int i = 0; i < GameScreen.entityList.size(); i++ )
            {
                Actor actor;
                ( actor = ( Actor )GameScreen.entityList.get(i) ).updateBadge();
            }
            return;
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds an entry for the first block of the quest list, with questType 0. Returns null if
     * reading the id fails, and a partly filled entity if a later read fails.
     */
    private Entity readQuest( Message msg )
    {
        Entity q = null;
        try
        {
            short questId = msg.inputStream().readShort();
            q = new Entity(questId);
            q.mainText = msg.inputStream().readUTF();
            q.questStatus = msg.inputStream().readByte();
            q.targetId = msg.inputStream().readInt();
            q.dialogText = msg.inputStream().readUTF();
            q.level = msg.inputStream().readShort();
            q.startText = msg.inputStream().readUTF();
            // usesAlternate chooses the hint layout: a targetId below 100000000 gives "label:
            // startText" followed by a level line, while any other targetId gives the label
            // followed directly by the level line. For example, targetId 5000 uses the first
            // layout.
            q.usesAlternate = q.targetId < 100000000;
            if( q.usesAlternate )
            {
                try
                {
                    q.endText = "" + Strings.newQuestLabel + ": " + q.startText + '\n' + Strings.levelLabel + ' ' + TileMap.tileNames[q.level];
                }
                catch( Exception d )
                {
                    // Without a valid level index the alternate layout keeps only the label and
                    // startText.
                    q.endText = "" + Strings.newQuestLabel + ": " + q.startText;
                }
            }
            else
            {
                try
                {
                    q.endText = "" + Strings.newQuestLabel + ' ' + Strings.levelLabel + ' ' + TileMap.tileNames[q.level];
                }
                catch( Exception d2 ) {}
            }
            // Label and secondary text are empty for these entries; only readActiveQuest reads
            // them from the message.
            q.label = "";
            q.secondaryText = "";
            // The font is chosen from displayState as it stands before updateDisplayState runs on
            // the next line, and the wrap width is contentWidth minus channelId, which is 15
            // unless changed.
            q.optionTexts = HudRenderer.selectFont(q.displayState, 2).wrap( q.mainText, PopupMenu.contentWidth - channelId);
            q.updateDisplayState();
            if( q.endText != null )
            {
                q.hintTexts = Font.defaultFont.wrap( q.endText, PopupMenu.itemWidth - 4);
            }
            q.questType = 0;
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        return q;
    }
    
    /**
     * Reads one reward group. A uh value below 2 reads three currency amounts and a potion list;
     * uh 0 or 2 and above reads a weapon list. So uh 1 reads only currencies and potions, uh 2
     * reads only weapons, and uh 0 reads both in that order.
     */
    private static ObjectList readItemSlots( Message msg, int uh )
    {
        ObjectList items = new ObjectList();
        try
        {
            if( uh < 2 )
            {
                int gold;
                if( ( gold = msg.inputStream().readInt() ) != 0 )
                {
                    // Currency entries are created with type 5 and ids -1, -2 and -3, and the
                    // formatted amount becomes the name. A zero amount is still read but adds no
                    // entry.
                    Item item = new Item((byte)5, ( short )-1, (short)0);
                    item.iconId = 2;
                    item.imageId = 76;
                    // Only the first currency entry has known set.
                    item.known = true;
                    item.name = MathUtil.formatNumber( gold );
                    items.add(item);
                }
                short gem;
                if( ( gem = msg.inputStream().readShort() ) != 0 )
                {
                    Item item = new Item((byte)5, ( short )-2, (short)0);
                    item.iconId = 5;
                    item.imageId = 13;
                    item.name = MathUtil.formatNumber( gem );
                    items.add(item);
                }
                short gem2;
                if( ( gem2 = msg.inputStream().readShort() ) != 0 )
                {
                    Item item = new Item((byte)5, ( short )-3, (short)0);
                    item.iconId = 1;
                    item.imageId = 15;
                    item.name = MathUtil.formatNumber( gem2 );
                    items.add(item);
                }
                // Signed byte count; zero or a negative value adds no potions.
                byte potionCount = msg.inputStream().readByte();
                for( int i = 0; i < potionCount; i++ )
                {
                    short itemId = msg.inputStream().readShort();
                    short count = msg.inputStream().readShort();
                    Item item = Potion.getPotion( itemId );
                    Potion potion = null;
                    // If the looked-up definition has equipped set, its details are copied into a
                    // new Potion. Otherwise a Potion carrying only the stats is created and added
                    // to Potion.potionList.
                    if( item.equipped )
                    {
                        potion = new Potion((byte)4, itemId, (short)0);
                        potion.setDetails(item.imageId, item.name, item.bonus, item.flavorText, item.info, item.slot, item.charges, item.bonusTwo, item.exp, item.altImageId);
                        // The count from the message is the first stats argument; the remaining
                        // stats come from the looked-up definition.
                        potion.setStats(count, item.minValue, item.maxValue, item.price, (byte)0, "");
                        potion.addFullDescription(item.info, null, null, null);
                    }
                    else
                    {
                        potion = new Potion((byte)4, itemId, (short)0, false);
                        potion.setStats(count, item.minValue, item.maxValue, item.price, (byte)0, "");
                        potion.setLists(null, null, null);
                        Potion.potionList.add( potion );
                    }
                    items.add(potion);
                }
            }
            if( uh == 0 || uh >= 2 )
            {
                byte itemCount = msg.inputStream().readByte();
                for( int i = 0; i < itemCount; i++ )
                {
                    short weaponId = msg.inputStream().readShort();
                    Item item = Item2.forId( weaponId );
                    Item2 weapon = null;
                    // Same pattern as the potions: copy the definition's info when equipped is
                    // set, otherwise add the new weapon to Item2.pendingItems. Only the id is on
                    // the wire for each weapon.
                    if( item.equipped )
                    {
                        weapon = new Item2((byte)3, weaponId, (short)0);
                        weapon.setInfo(item.imageId, item.name, item.info, item.weight, item.bonus, item.category, item.iconId, item.durability, item.kind);
                    }
                    else
                    {
                        weapon = new Item2((byte)3, weaponId, (short)0);
                        Item2.pendingItems.add( weapon );
                    }
                    items.add(weapon);
                }
                return items;
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        return items;
    }
    
    /**
     * Builds an entry for the second block of the quest list, with questType 1, or 2 when the
     * completed flag is set.
     */
    private Entity readActiveQuest( Message msg )
    {
        Entity q = null;
        try
        {
            short questId = msg.inputStream().readShort();
            q = new Entity(questId);
            q.mainText = msg.inputStream().readUTF();
            q.questStatus = msg.inputStream().readByte();
            // One byte between status and targetId is read and discarded so that the later fields
            // line up.
            msg.inputStream().readByte();
            q.targetId = msg.inputStream().readInt();
            q.dialogText = msg.inputStream().readUTF();
            q.endText = "";
            q.endText = msg.inputStream().readUTF();
            q.label = msg.inputStream().readUTF();
            q.altId = msg.inputStream().readInt();
            q.secondaryText = msg.inputStream().readUTF();
            // The wire holds the two reward groups back to back: currencies and potions for items,
            // then the weapon list for maybeItems.
            q.items = readItemSlots(msg, 1);
            q.maybeItems = readItemSlots(msg, 2);
            q.level = msg.inputStream().readShort();
            boolean completed = msg.inputStream().readBoolean();
            q.startText = msg.inputStream().readUTF();
            // This flag, based on the targetId as read, chooses the hint layout below.
            q.usesAlternate = q.targetId < 100000000;
            if( q.usesAlternate )
            {
                try
                {
                    q.endText = "" + q.endText + Strings.activeQuestLabel + ": " + q.startText + '\n' + Strings.levelLabel + ' ' + TileMap.tileNames[q.level];
                }
                catch( Exception d )
                {
                    q.endText = "" + q.endText + Strings.activeQuestLabel + ": " + q.startText;
                }
            }
            else
            {
                try
                {
                    q.endText = "" + q.endText + Strings.activeQuestLabel + ' ' + Strings.levelLabel + ' ' + TileMap.tileNames[q.level];
                }
                catch( Exception d2 ) {}
            }
            if( q.items.size() > 0 )
            {
                q.endText = "" + q.endText + '\n' + Strings.statusLabel;
            }
            String text = q.mainText;
            // Completed quests switch targetId to altId. Example: targetId 500 and altId 200000000
            // give the alternate hint layout, but the check on the last line then sets
            // usesAlternate to false.
            if( completed )
            {
                q.questType = 2;
                if( q.targetId != q.altId )
                {
                    q.targetId = q.altId;
                }
            }
            else
            {
                q.questType = 1;
            }
            // Wrapped with the same font choice and width as in readQuest.
            q.optionTexts = HudRenderer.selectFont(q.displayState, 2).wrap(text, PopupMenu.contentWidth - channelId);
            q.updateDisplayState();
            if( q.endText != null )
            {
                q.hintTexts = Font.defaultFont.wrap( q.endText, PopupMenu.itemWidth - 4);
            }
            // Recomputed because targetId may have been replaced by altId above.
            q.usesAlternate = q.targetId < 100000000;
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        return q;
    }
    
    /**
     * Builds an entry for the third block of the quest list, with only an id and a main text;
     * questType -1 marks it.
     */
    private Entity readQuestStub( Message msg )
    {
        Entity q = null;
        try
        {
            short questId = msg.inputStream().readShort();
            q = new Entity(questId);
            q.mainText = msg.inputStream().readUTF();
            q.optionTexts = HudRenderer.selectFont(q.displayState, 2).wrap( q.mainText, PopupMenu.contentWidth - channelId);
            q.updateDisplayState();
            q.questType = -1;
            // endText is set to an empty string, so the check below always passes and hintTexts is
            // the wrap of an empty string.
            q.endText = "";
            if( q.endText != null )
            {
                q.hintTexts = Font.defaultFont.wrap( q.endText, PopupMenu.itemWidth - 4);
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        return q;
    }
    
    /**
     * Type 0 sets a sub-state on actors, and types 1 and 2 store a short on the player; other
     * types return.
     */
    public static void applyStatusUpdate( Message msg )
    {
        try
        {
            byte type;
            if( ( type = msg.inputStream().readByte() ) == 0 )
            {
                int actorId = msg.inputStream().readInt();
                byte subState = msg.inputStream().readByte();
                for( int i = 0; i < GameScreen.entityList.size(); i++ )
                {
                    Actor actor;
                    // Every entry with type 0 and a matching id is updated, not only the first
                    // match.
                    if( ( actor = ( Actor )GameScreen.entityList.get(i) ).type == 0 && actor.id == actorId )
                    {
                        actor.setSubState(subState);
                    }
                }
                return;
            }
            if( type == 1 )
            {
                short value = msg.inputStream().readShort();
                GameScreen.player.shortVarA = value;
                return;
            }
            if( type != 2 )
            {
                return;
            }
            short value = msg.inputStream().readShort();
            GameScreen.player.shortVarB = value;
            return;
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Looks up an item by kind and notice type, then shows a choice dialog or notice for it with
     * the price text.
     */
    public final void readSellItem( Message msg )
    {
        try
        {
            // Any open dialog is ended before reading, so it closes even when the message later
            // fails or the item is not found.
            GameCanvas.endDialog("ReadMessage sell_item");
            byte kind = msg.inputStream().readByte();
            byte noticeType = msg.inputStream().readByte();
            short itemId = msg.inputStream().readShort();
            int price = 0;
            // A price field is present only when noticeType is 1; otherwise price stays 0 and the
            // next field is the text.
            if( noticeType == 1 )
            {
                price = msg.inputStream().readInt();
            }
            String priceText = msg.inputStream().readUTF();
            byte typeCode;
            // The notice type is encoded into a type code, and the item is searched for in the
            // list that listForType returns for kind.
            Item item = Item.findItemByTypeAndSub( typeCode = Item.encodeKind(noticeType), itemId, listForType(kind) );
            // On small screens a missing item shows a not-found dialog. On other screens a missing
            // item is ignored.
            if( GameCanvas.smallScreen )
            {
                if( item != null )
                {
                    GameCanvas.showChoiceDialog(priceText, item, price, kind);
                    return;
                }
                GameCanvas.showSimpleDialog( Strings.notFoundPrefix + ' ' + Strings.notFoundSuffix, false );
                return;
            }
            else
            {
                if( item == null )
                {
                    return;
                }
                GameCanvas.showChoiceNotice(priceText, item, price, kind);
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Only type 0 acts, with sub-types 0, 1, 3 and 4; any other combination returns after reading
     * the first two bytes.
     */
    public static void handleDialog( Message msg )
    {
        try
        {
            byte type = msg.inputStream().readByte();
            byte subType = msg.inputStream().readByte();
            if( type != 0 )
            {
                return;
            }
            if( subType == 0 )
            {
                // Java evaluates arguments left to right, so the short is read before the string,
                // which matches the wire order.
                GameCanvas.showNotice(msg.inputStream().readShort(), (byte)0, msg.inputStream().readUTF());
                return;
            }
            if( subType == 1 )
            {
                GameCanvas.currentMessage.setState((byte)0);
                return;
            }
            if( subType == 3 )
            {
                byte value = msg.inputStream().readByte();
                // The position is offset from MenuScreen2.cachedA by half the view width and a
                // third of the view height.
                GameScreen.addTargetedEffect(147, 0, MenuScreen2.cachedA.posX + GameView.viewHalfWidth, MenuScreen2.cachedA.posY + GameView.viewHeight / 3, null, 0, 0, value);
                return;
            }
            if( subType != 4 )
            {
                return;
            }
            byte msgBox = msg.inputStream().readByte();
            // The id defaults to 202, so any msgBox value other than 1 or 2 uses it; 1 gives 201
            // and 2 gives 203.
            int animID = 202;
            if( msgBox == 1 )
            {
                animID = 201;
            }
            else if( msgBox == 2 )
            {
                animID = 203;
            }
            // The active target is cleared before the delayed effect is added at the view centre
            // relative to cachedA.
            GameHud.activeTarget = null;
            GameScreen.addBoomEffectDelayed(animID, 1, MenuScreen2.cachedA.posX + GameView.viewHalfWidth, MenuScreen2.cachedA.posY + GameView.viewHalfHeight, 0, 0);
            return;
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Reads and discards one int.
     */
    public static void skipInt( Message msg )
    {
        try
        {
			msg.inputStream().readInt();
            return;
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Actors are looked up with type 0 only. If no actor is found, the handler returns after
     * reading two fields and leaves the rest unread.
     */
    public static void updateEntityPosition( Message msg )
    {
        try
        {
            byte mobType = msg.inputStream().readByte();
            int mobId;
            Actor actor;
            if( ( actor = Actor.findActor( mobId = msg.inputStream().readInt(), (byte)0 ) ) == null )
            {
                return;
            }
            // mobType 1 carries only a shield id; every other value carries six shorts.
            if( mobType == 1 )
            {
                actor.shieldId = msg.inputStream().readShort();
                return;
            }
            short z = msg.inputStream().readShort();
            short maxHp = msg.inputStream().readShort();
            short skill = msg.inputStream().readShort();
            short hp = msg.inputStream().readShort();
            short level = msg.inputStream().readShort();
            short maxHp2 = msg.inputStream().readShort();
            // The call order differs from the read order: the fields are read as z, maxHp, skill,
            // hp, level, maxHp2, and passed as z, hp, level, maxHp2, skill, maxHp.
            actor.setPositionData(z, hp, level, maxHp2, skill, maxHp);
            return;
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Type 0 stops one skill effect on an actor. Type 1 builds a skill effect from a caster and a
     * list of target positions.
     */
    public static void readBuffUpdate( Message msg )
    {
        try
        {
            byte type;
            if( ( type = msg.inputStream().readByte() ) == 0 )
            {
                byte actorType = msg.inputStream().readByte();
                int actorId = msg.inputStream().readInt();
                short skillId = msg.inputStream().readShort();
                Actor actor;
                if( ( actor = Actor.findActor(actorId, actorType) ) == null )
                {
                    return;
                }
                actor.stopEffect(skillId);
                return;
            }
            if( type == 1 )
            {
                byte casterType = msg.inputStream().readByte();
                int casterId = msg.inputStream().readInt();
                short skillId = msg.inputStream().readShort();
                Actor caster;
                // If the caster is unknown, the handler returns before the target count is read.
                if( ( caster = Actor.findActor(casterId, casterType) ) == null )
                {
                    return;
                }
                byte count;
                // A count of zero or less returns without spawning anything.
                if( ( count = msg.inputStream().readByte() ) <= 0 )
                {
                    return;
                }
                ObjectList targets = new ObjectList("Readmess buff");
                // actionHint and trigger persist across iterations, so the last target with a
                // positive hasAction byte supplies them. Example: with two targets where only the
                // first carries (7, 9), the effect receives 7 and 9; with none, both stay -1.
                short actionHint = -1;
                short trigger = -1;
                for( int i = 0; i < count; i++ )
                {
                    byte targetType = msg.inputStream().readByte();
                    int targetId = msg.inputStream().readInt();
                    int x = msg.inputStream().readInt();
                    int y = msg.inputStream().readInt();
                    int hp = -1;
                    // An hp field is present only for targets of type 0.
                    if( targetType == 0 )
                    {
                        hp = msg.inputStream().readInt();
                    }
                    byte hasAction;
                    if( ( hasAction = msg.inputStream().readByte() ) > 0 )
                    {
                        actionHint = msg.inputStream().readShort();
                        trigger = msg.inputStream().readShort();
                    }
                    DataEntry target = new DataEntry(targetId, targetType);
                    target.setValues( x, y );
                    targets.add(target);
                    Actor actor;
                    // The value read as hp is stored in maxHp on the found actor; a read value of
                    // exactly -1 is treated the same as absent.
                    if( ( actor = Actor.findActor(targetId, targetType) ) != null && hp != -1 )
                    {
                        actor.maxHp = hp;
                    }
                }
                SkillEffect skillEffect = new SkillEffect(skillId, caster, null, (short)-1, targets, actionHint, trigger);
                // The effect is handed to GameScreen together with the current entity list.
                GameScreen.spawnFromAction(skillEffect, GameScreen.entityList);
                return;
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Replaces MiniMap.specialPoints and then opens the quest screen on the selected page.
     */
    public static void readIndexArray( Message msg )
    {
        try
        {
            byte count;
            // A negative count throws before anything is assigned, so the old array and the
            // current page stay and the screen is not shown; zero gives an empty array.
            MiniMap.specialPoints = new short[count = msg.inputStream().readByte()];
            for( int i = 0; i < count; i++ )
            {
                MiniMap.specialPoints[i] = msg.inputStream().readShort();
            }
            // Read after the array, so the page byte follows the last short on the wire.
            GameCanvas.questScreen.selectedPage = msg.inputStream().readByte();
            GameCanvas.questScreen.show();
            return;
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
    
}
