/*
 * Decodes server messages and applies them to shared static game state: the active target unit,
 * menus, player stats, the friend list, timed effects and the system chat. Each handler reads a
 * leading byte that picks a sub-action, then reads the remaining fields in a fixed order, so the
 * field order must match what the sender writes. Most handlers catch exceptions and print the
 * trace, so a truncated message stops partway and keeps whatever state was already assigned. The
 * static byte fields serve as action codes compared against in handleEnemyUpdate and
 * handleEffectItem, and readNpc and readActorEntry build single objects from a sub-record of a
 * message.
 */
package game6;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import game.com.team.sttt.GameView;

public final class PacketHandler extends Images {

  	private Message reader = null;
  	private static byte pendingState9;
    private static short lastId;
    /**
     * Compared against the type byte in handleEnemyUpdate; with its initial value 1, a type-1
     * message resets Dialog3 when the info panel exists.
     */
    public static byte pendingByte = 1;
    /**
     * Type code in handleEnemyUpdate that carries an enemy list; initially 2.
     */
    public static byte kind = 2;
    private static byte stateC;
    /**
     * Action code in handleEffectItem for replacing an effect's item and count; initially 1.
     */
    private static byte lastStateFlag = 1;
    /**
     * Action code in handleEffectItem that removes an effect; initially 2.
     */
    private static byte stateE = 2;

    /**
     * The first byte picks the unit mode (1, 2 or 3) and is also written into the Unit's kind; the
     * second byte picks the action. Mode 1 uses short fields, mode 2 uses int position and life
     * plus a speed byte, and mode 3 carries width and height. Any other mode reads nothing further
     * and changes nothing.
     */
    public final void handleUnitMessage(Message msg)
    {
        try
        {
            byte mode;
            if ((mode = msg.inputStream().readByte()) == 1)
            {
                byte unitMode = mode;
                Message in = msg;
                try
                {
                    byte action;
                    if ((action = in.inputStream().readByte()) == 0)
                    {
                        short id = in.inputStream().readShort();
                        String name = in.inputStream().readUTF();
                        String info = in.inputStream().readUTF();
                        short current = in.inputStream().readShort();
                        short total = in.inputStream().readShort();
                        // Replaces any previous target; actions 1 and 2 only act on the target
                        // created here.
                        GameHud.activeTarget = new Unit(unitMode, id, name, info, current, total);
                    }
                    else if (action == 1)
                    {
                        short x = in.inputStream().readShort();
                        short y = in.inputStream().readShort();
                        // Coordinates that arrive before a start message are still read, so the
                        // stream stays aligned, but they are dropped.
                        if (GameHud.activeTarget != null)
                        {
                            GameHud.activeTarget.setPosition(unitMode, x, y);
                        }
                    }
                    else if (action == 2)
                    {
                        // The byte is consumed so the message is fully read; the target's kind is
                        // set to the mode, which is 1 in this branch.
                        byte value = in.inputStream().readByte();
                        if (GameHud.activeTarget != null)
                        {
                            Unit target = GameHud.activeTarget;
                            byte newValue = value;
                            byte unitKind = unitMode;
                            Unit updated = target;
                            target.kind = unitKind;
                        }
                    }
                    else if (action == 3)
                    {
                        byte result = in.inputStream().readByte();
                        // Picks the effect from the result byte: 1 gives 201, 2 gives 203, and any
                        // other value, such as 0, keeps 202.
                        int effectId = 202;
                        if (result == 1)
                        {
                            effectId = 201;
                        }
                        else if (result == 2)
                        {
                            effectId = 203;
                        }
                        // Clearing the target ends the session, so later position or value updates
                        // are read and ignored until a new start message arrives.
                        GameHud.activeTarget = null;
                        // Camera position plus half the view size places the effect at the centre
                        // of the screen.
                        GameScreen.addBoomEffectDelayed(effectId, 1, Camera.main.x + GameView.viewHalfWidth, Camera.main.y + GameView.viewHalfHeight, 0, 0);
                    }
                }
                catch (final Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (mode == 2)
            {
                byte unitMode = mode;
                Message in = msg;
                PacketHandler handler = this;
                try
                {
                    byte action;
                    if ((action = in.inputStream().readByte()) == 0)
                    {
                        short id = in.inputStream().readShort();
                        String name = in.inputStream().readUTF();
                        String info = in.inputStream().readUTF();
                        int current = in.inputStream().readInt();
                        short total = in.inputStream().readShort();
                        byte speed = in.inputStream().readByte();
                        new StringBuffer("--start:").append(id).append(":").append(name).append(":").append(info).append(":").append(current).append(":").append(total).append(":").append(speed).toString();
                        (GameHud.activeTarget = new Unit(unitMode, id, name, info, current, total)).speed = speed;
                        GameHud.activeTarget.setTarget(unitMode, speed, speed);
                    }
                    else if (action == 1)
                    {
                        int x = in.inputStream().readInt();
                        int y = in.inputStream().readInt();
                        if (GameHud.activeTarget != null)
                        {
                            GameHud.activeTarget.setPosition(unitMode, x, y);
                            // The item panel is refreshed with the new coordinates and the
                            // target's hitFrames only when the panel exists.
                            if (GameCanvas.itemPanelA != null)
                            {
                                GameCanvas.itemPanelA.updateValues(x, y, GameHud.activeTarget.hitFrames);
                            }
                        }
                    }
                    else if (action == 3)
                    {
                        byte result = in.inputStream().readByte();
                        int effectId = 202;
                        if (result == 1)
                        {
                            effectId = 201;
                        }
                        else if (result == 2)
                        {
                            effectId = 203;
                        }
                        GameHud.activeTarget = null;
                        GameScreen.addBoomEffectDelayed(effectId, 1, Camera.main.x + GameView.viewHalfWidth, Camera.main.y + GameView.viewHalfHeight, 0, 0);
                    }
                    else if (action == 4)
                    {
                        // The rest of the message is handed to handleColorList, which reads from
                        // the same stream.
                        handleColorList(in);
                    }
                    else if (action == 5)
                    {
                        // Life values are ints in this mode. Action 2 has no branch here, so such
                        // a message reads nothing beyond the action byte.
                        int life = in.inputStream().readInt();
                        int maxLife = in.inputStream().readInt();
                        if (GameHud.activeTarget != null)
                        {
                            GameHud.activeTarget.setTarget(unitMode, life, maxLife);
                        }
                        new StringBuffer("--upd life:").append(life).append(":").append(maxLife).toString();
                    }
                }
                catch (final Exception e)
                {
                    e.printStackTrace();
                }
            }
            else {
                // Only mode 3 is handled in this switch. Any other mode falls through with only
                // the mode byte read.
                switch (mode)
                {
                    case 3:
                    {
                        byte unitMode = mode;
                        Message in = msg;
                        try
                        {
                            byte action;
                            if ((action = in.inputStream().readByte()) == 0)
                            {
                                final short id = in.inputStream().readShort();
                                final short width = in.inputStream().readShort();
                                final short height = in.inputStream().readShort();
                                new StringBuffer("--start:").append(id).append(":").append(width).append("  ").append(height).toString();
                                // Mode 3 uses the four-argument constructor with width and height
                                // instead of name, info and counters.
                                GameHud.activeTarget = new Unit(unitMode, id, width, height);
                            }
                            else if (action == 1)
                            {
                                final short newHeight = in.inputStream().readShort();
                                if (GameHud.activeTarget != null)
                                {
                                    Unit target = GameHud.activeTarget;
                                    short heightValue = newHeight;
                                    byte unitKind = unitMode;
                                    Unit updated = target;
                                    target.kind = unitKind;
                                    updated.height = heightValue;
                                    // Stamps the height change with the current frame time.
                                    updated.timestamp = GameCanvas.frameTime;
                                }
                            }
                        }
                        catch (final Exception e2)
                        {
                            e2.printStackTrace();
                        }
                        return;
                    }
                }
            }
        }
        catch (final Exception e3)
        {
            e3.printStackTrace();
        }
    }

/**
 * Reads the action byte, an int actor id and a byte that findActor uses together with the id. An
 * unknown actor ends the handler. Action 0 hides the actor, action 1 shows it, and any other value
 * does nothing.
 */
public static void handleActorFlag(final Message msg) {
    try {
      final byte action = msg.inputStream().readByte();
      final int actorId = msg.inputStream().readInt();
      final Actor entity;
      if ((entity = Actor.findActor(actorId,  msg.inputStream().readByte())) == null) {
        return;
      }
      switch (action) {
        case 0: {
          entity.setHidden(true);
          break;
        }
        case 1: {
          entity.setHidden(false);
          break;
        }
      }
    }
    catch (final Exception e) {
      e.printStackTrace();
    }
  }

/**
 * Reads mode, selected index, title and a byte count, then for each item a short id and a label,
 * plus an icon byte when the mode is 0. A negative count yields no items.
 */
public static void handleMenuItems(final Message msg) {
    try {
      final byte mode = msg.inputStream().readByte();
      final byte selected = msg.inputStream().readByte();
      final String title = msg.inputStream().readUTF();
      final byte count = msg.inputStream().readByte();
      final ObjectList items = new ObjectList();
      for (int i = 0;
           i < count; ++i) {
        final short itemId = msg.inputStream().readShort();
        final String label = msg.inputStream().readUTF();
        final MenuButton menuItem = new MenuButton(label, 100, itemId, GameCanvas.previousMenu);
        if (mode == 0) {
          // The icon byte is read whether or not it can be applied, keeping the following items
          // aligned.
          final byte iconIndex = msg.inputStream().readByte();
          // Icons are set only once the tile set and its targetId are present. The first item that
          // finds them missing triggers the load instead and gets no icon.
          if (Images.barTiles != null && Images.barTiles.targetId != null) {
            menuItem.setIcon(Images.barTiles, 1, iconIndex, 0, 0, 0, true);
          }
          else {
            Images.barTiles = Images.loadTileSet("/misc/", "m_dot", 3);
          }
        }
        items.add(menuItem);
      }
      // An empty list leaves the current menu untouched.
      if (items.size() > 0) {
        GameCanvas.previousMenu.open(items, 2, title, true);
        // The server's selection is applied after the menu has been opened with the new items.
        GameCanvas.previousMenu.selectedIndex = selected;
      }
    }
    catch (final Exception e1) {
      e1.printStackTrace();
    }
  }

/**
 * The type byte is followed by a payload. Everything still available in the stream is copied into
 * a separate stream, so each loader sees only its payload. Type 0 loads one item, type 1 a potion
 * and type 12 the passive skills, each followed by a refresh. Other types and any exception are
 * ignored silently.
 */
public static void handleDataLoad(final Message msg) {
    try {
      final byte dataType = msg.inputStream().readByte();
      final byte[] data = new byte[msg.inputStream().available()];
      msg.inputStream().read(data);
      final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
      final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
      switch (dataType) {
        case 0: {
          Item2.loadOne(dataInputStream);
          Item2.refresh();
          break;
        }
        case 1: {
          Potion.loadPotion(dataInputStream);
          Potion.refresh();
          break;
        }
        case 12: {
          Skill.loadSkillData(dataInputStream, Skill.passiveSkills);
          Skill.reloadSkills();
          break;
        }
      }
    }
    catch (final Exception ex) {}
  }

/**
 * Field order: two shorts, the name, a short, three bytes, a text, a byte-counted array of lines,
 * a second text, a byte-counted option array, then the tile position. A negative count throws and
 * ends in the catch, returning null.
 */
private static Actor readNpc(final Message msg, final boolean centered) {
    Npc npc = null;
    String name = "";
    try {
      final short short1 = msg.inputStream().readShort();
      final short short2 = msg.inputStream().readShort();
      name = msg.inputStream().readUTF();
      final short short3 = msg.inputStream().readShort();
      final byte byte1 = msg.inputStream().readByte();
      final byte byte2 = msg.inputStream().readByte();
      final byte byte3 = msg.inputStream().readByte();
      final String text1 = msg.inputStream().readUTF();
      final byte lineCount;
      final String[] lines = new String[lineCount = msg.inputStream().readByte()];
      for (int i = 0; i < lines.length; i++) {
        lines[i] = msg.inputStream().readUTF();
      }
      final String text2 = msg.inputStream().readUTF();
      final byte optionCount = msg.inputStream().readByte();
      final String[] options = new String[optionCount];
      for (int i = 0; i < optionCount; i++) {
        options[i] = msg.inputStream().readUTF();
      }
      // shifts the npc by half a tile when it is to be centred
      int offset = 0;
      if (centered) {
        offset = TileMap.tileSize / 2;
      }
      // Tile coordinates become pixels: with a tileSize of 24, tileX 3 and centered, x is 3 * 24 +
      // 12 = 84. The y coordinate is never offset.
      final short tileX = msg.inputStream().readShort();
      final short tileY = msg.inputStream().readShort();
      (npc = new Npc(short2, short1, byte2, byte1, short3, name, byte3, text1, lines, text2, options,
          tileX * TileMap.tileSize + offset, tileY * TileMap.tileSize, true)).init();
      return npc;
    }
    catch (final Exception e) {
      // The name is kept outside the try so the error text can include it even when a later field
      // fails.
      new StringBuffer("------errrrr-:").append(name).append(" :").append(e.toString()).toString();
      e.printStackTrace();
    }
    // Reached only after an exception, so this is null unless the failure came from init() after
    // construction.
    return npc;
  }

/**
 * The type byte is read before the player check, so a message is dropped after one byte when no
 * player exists. Type 0 moves the player using a byte and two ints. Exceptions are swallowed
 * without output.
 */
public final void handleEnemyUpdate(final Message message)
    {
        try
        {
            final byte readByte = message.inputStream().readByte();
            if (GameScreen.player == null)
            {
                return;
            }
            new StringBuffer("type:").append(readByte).toString();
            if (readByte == 0)
            {
                final byte readByte2 = message.inputStream().readByte();
                final int x = message.inputStream().readInt();
                final int y = message.inputStream().readInt();
                GameScreen.player.moveTo((int)readByte2, x, y);
                return;
            }
            // These compare against the static values declared above, not fixed literals. A type
            // matching neither leaves the rest unread.
            if (readByte == PacketHandler.pendingByte)
            {
                if (GameHud.infoPanel != null)
                {
                    Dialog3.reset();
                }
                return;
            }
            // When the info panel is missing, a type-2 message is left unread and nothing changes.
            if (readByte == PacketHandler.kind && GameHud.infoPanel != null)
            {
                final byte readByte3 = message.inputStream().readByte();
                final byte readByte4 = message.inputStream().readByte();
                // Each entry is an enemy record read by readEnemy, followed by an int id and a
                // byte used to look up the linked actor. The entry index doubles as the panel
                // slot.
                for (short n = 0; n < readByte4; ++n)
                {
                    // The fourth argument is a random value from MathUtil.random(3, 5), negated.
                    final Enemy enemy = readEnemy(message, n, 0, -(MathUtil.random(3, 5)), false);
                    final Actor actor = Actor.findActor(message.inputStream().readInt(), message.inputStream().readByte());
                    GameHud.infoPanel.setEntry(n, enemy, actor);
                }
                // The second argument is true only when more than one entry was sent.
                GameHud.infoPanel.open(readByte3, readByte4 > 1);
                return;
            }
        }
        catch (final Exception ex) {}
    }

/**
 * Nothing is read when no player exists. Type 0 sets bonus power and power scale, type 1 the HP
 * and MP base maxima, type 2 the map mode, type 3 the screen selection, and type 4 the player's
 * stateValue. Unknown types read nothing more.
 */
public static void handlePlayerState(final Message msg) {
    try {
      if (GameScreen.player == null) {
        return;
      }
      final byte b = msg.inputStream().readByte();
      int n = 0;
      switch (b) {
        case 0: {
          n = msg.inputStream().readByte();
          final short powerScale = msg.inputStream().readShort();
          Player.powerScale = powerScale;
          Player.bonusPower = (byte)n;
          // Called only after both values are assigned, so the snapshot sees the new scale and
          // bonus together.
          Player.snapshotScale();
          break;
        }
        case 1: {
          final byte hpMaxBase = msg.inputStream().readByte();
          final byte mpMaxBase = msg.inputStream().readByte();
          Player.hpMaxBase = hpMaxBase;
          Player.mpMaxBase = mpMaxBase;
          break;
        }
        case 2: {
          Player.setMapMode(msg.inputStream().readByte());
          break;
        }
        case 3: {
          GameScreen.selectedIndex = msg.inputStream().readByte();
          break;
        }
        case 4: {
          final short stateValue = msg.inputStream().readShort();
          GameScreen.player.stateValue = stateValue;
          break;
        }
      }
    }
    catch (final Exception e) {
      e.printStackTrace();
    }
  }

/**
 * Only the value 1 turns help on; 0 or any other byte turns it off.
 */
public static void handleShowHelp(final Message msg) {
    int b = 0;
    try {
      b = msg.inputStream().readByte();
      switch (b) {
        case 1: {
          Options.showHelp = true;
          break;
        }
        default: {
          Options.showHelp = false;
          break;
        }
      }
    }
    catch (final Exception e) {
      e.printStackTrace();
    }
  }

/**
 * Type 0 sets the time limit, level and player boat, then either starts auto-move (when itemPanelA
 * holds items) or opens the clan screen, and activates the login screen unless it is already
 * current. itemPanelA must be non-null here; otherwise the exception lands in the catch and the
 * screen switch is skipped. Type 2 closes the clan screen only if it is showing.
 */
public static void handleBoatState(final Message msg) {
    try {
      GameCanvas.log("ReadMessage bentau");
      final byte b = msg.inputStream().readByte();
      new StringBuffer(">>>>>>>>>bentau type:").append(b).toString();
      switch (b) {
        case 0: {
          final short timeLimit = msg.inputStream().readShort();
          final short level = msg.inputStream().readShort();
          BoatImages.timeLimit = timeLimit;
          BoatImages.level = level;
          BoatImages.playerBoat = GameScreen.player;
          if (GameCanvas.itemPanelA.items.size() > 0) {
            GameScreen.player.autoMove = true;
          }
          else {
            GameCanvas.clanScreen.open();
          }
          if (GameCanvas.currentScreen != GameCanvas.loginScreen) {
            GameCanvas.loginScreen.activate();
            break;
          }
          break;
        }
        case 2: {
          if (GameCanvas.currentScreen == GameCanvas.clanScreen) {
            GameCanvas.clanScreen.close();
            break;
          }
          break;
        }
      }
    }
    catch (final Exception e) {
      e.printStackTrace();
    }
  }

/**
 * Type 21 carries a short count and rebuilds the friend list from scratch. Type 22 carries exactly
 * one entry and adds it to the existing list. Type 24 carries an int id and removes that friend.
 * Other types are ignored.
 */
public final void handleActorList(final Message message) {
    try {
      final byte readByte;
      if ((readByte = message.inputStream().readByte()) == 21 || readByte == 22) {
        short n = 1;
        // Only type 21 reallocates the list, so type 22 relies on a list created earlier.
        if (readByte == 21) {
          n = message.inputStream().readShort();
          Player.friendList = new ObjectList();
        }
        for (int n2 = 0; n2 < n; ++n2) {
          final Actor actor = readActorEntry(message);
          // Entries with the same id are removed before the new one is added, so a re-sent actor
          // replaces its old entry rather than being listed twice.
          for (int n3 = 0; n3 < Player.friendList.size(); ++n3) {
            final Actor entity;
            if ((entity = (Actor)Player.friendList.get(n3)) != null && entity.id == actor.id) {
              Player.friendList.remove(entity);
            }
          }
          // Marks the matching on-screen entity as in view; type 24 clears the same flag.
          for (int n4 = 0; n4 < GameScreen.entityList.size(); ++n4) {
            final Actor entity2;
            if ((entity2 = (Actor)GameScreen.entityList.get(n4)) != null && entity2.id == actor.id) {
              entity2.isInView = true;
            }
          }
          Player.friendList.add(actor);
        }
      }
      else if (readByte == 24) {
        final int actorId = message.inputStream().readInt();
        for (int n5 = 0; n5 < Player.friendList.size(); ++n5) {
          final Actor entity3;
          if ((entity3 = (Actor)Player.friendList.get(n5)) != null && entity3.id == actorId) {
            Player.friendList.remove(entity3);
          }
        }
        for (int n6 = 0; n6 < GameScreen.entityList.size(); ++n6) {
          final Actor entity4;
          if ((entity4 = (Actor)GameScreen.entityList.get(n6)) != null && entity4.id == actorId) {
            entity4.isInView = false;
          }
        }
      }
    }
    catch (final Exception e) {
      e.printStackTrace();
    }
  }

/**
 * Reads an int id, a short level, the name and a status byte, and wraps them in an OtherPlayer
 * whose remaining constructor values are zero. Returns null on failure, after printing the trace.
 */
private static Actor readActorEntry(final Message message) {
    new Actor();
    Actor actor2 = null;
    try {
      final int id = message.inputStream().readInt();
      final short level = message.inputStream().readShort();
      final String name = message.inputStream().readUTF();
      final byte status = message.inputStream().readByte();
      actor2 = new OtherPlayer(id, name, (byte)0, (byte)0, 0, 0);
      actor2.level = level;
      actor2.status = status;
      return actor2;
    }
    catch (final Exception e) {
      e.printStackTrace();
      return null;
    }
  }

/**
 * Reads an action byte and a short effect id. Action 0 creates an item of type 8 and registers it
 * with the current frame time and the sent duration. The lastStateFlag action reads a template id
 * and a count, where -1 in either keeps the current value. The stateE action removes the effect.
 */
public static void handleEffectItem(final Message msg) {
    try {
      final byte action = msg.inputStream().readByte();
      final short effectId = msg.inputStream().readShort();
      if (action == 0) {
        final short templateId = msg.inputStream().readShort();
        final short effectItemDuration = msg.inputStream().readShort();
        // The effect id is passed as both numeric arguments of the item constructor.
        final Item item = new Item((byte)8, effectId, effectId);
        item.templateId = templateId;
        EffectManager.addEffect(effectId, item, GameCanvas.frameTime, effectItemDuration);
        return;
      }
      if (action == lastStateFlag) {
        final short templateId = msg.inputStream().readShort();
        final short instanceCount = msg.inputStream().readShort();
        if (templateId != -1) {
          final Item instance = new Item();
          instance.templateId = templateId;
          EffectManager.replaceItem(effectId, instance);
        }
        if (instanceCount != -1) {
          EffectManager.setCount(effectId, instanceCount);
        }
        return;
      }
      if (action == stateE) {
        EffectManager.removeEffect(effectId, true);
      }
    }
    catch (final Exception e) {
      e.printStackTrace();
    }
  }

/**
 * Actions 0 and 1 both read a short count and call handleItemUpdate that many times on the same
 * message, so each call has to consume exactly one entry for the stream to stay aligned. Action 0
 * clears the system chat first, while action 1 keeps the existing lines and flags the panel as
 * having new content. Action 2 removes one line by its short id.
 */
public final void handleChatSystem(final Message message) {
    try {
      final byte readByte = message.inputStream().readByte();
      new StringBuffer("chatSytem action:").append(readByte).toString();
      if (readByte == 0 || readByte == 1) {
        if (readByte == 0) {
          Player.chatSystem.clear();
        }
        if (readByte == 1 && GameCanvas.systemPanel != null) {
          GameCanvas.systemPanel.hasNew = true;
        }
        final short count = message.inputStream().readShort();
        for (int n = 0; n < count; ++n) {
          handleItemUpdate(message);
        }
      }
      else if (readByte == 2) {
        ChatLine.removeById(Player.chatSystem, message.inputStream().readShort());
        // Unlike action 1, this refresh does not check systemPanel for null, so a missing panel
        // makes the call throw into the catch after the line is already removed.
        GameCanvas.systemPanel.refresh();
      }
    }
    catch (final Exception e) {
      e.printStackTrace();
    }
  }

}
