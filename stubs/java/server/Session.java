package server;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.World.Account;
import server.World.Clan;
import server.World.Drop;
import server.World.Duel;
import server.World.GameMap;
import server.World.Hero;
import server.World.Mob;
import server.World.Portal;
import server.World.Thing;

/**
 * One client connection.
 *
 * Framing, as the client's ServerConnection reads and writes it: a message is its type byte, its
 * length in two bytes (high first) and its data; the stand-in's -11 and -113 messages carry a
 * four-byte length instead. The client's first message is -27 with no data, which the stand-in
 * answers in clear with -27: a length byte and that many key bytes, each XORed with the key byte
 * before it. From then on every byte both ways is XORed with the next key byte, the key repeating,
 * with one position for each direction.
 */
final class Session implements Runnable {
    private static final int NPC_TEMPLATE = 1;
    private static final int NPC_ID = 1;
    private static final int GEM_DIALOG = 7;
    private static final int CLAN_NAME_DIALOG = 1;
    private static final int JARS = 3;
    private static final int BAG_SLOTS = 30;
    private static final String[] NPC_OPTIONS = {
        "Potions", "Gear", "Lucky jar", "Stones", "Found a clan", "Boat trip", "Buy gems", "Storage",
        "World map"
    };

    private final World world;
    private final Socket socket;
    private final InputStream in;
    private final OutputStream out;
    private byte[] key;
    private int readIndex;
    private int writeIndex;
    Account account;
    Hero hero;
    boolean inWorld;
    private int portalTarget = -1;

    Session(World world, Socket socket) throws IOException {
        this.world = world;
        this.socket = socket;
        this.in = socket.getInputStream();
        this.out = socket.getOutputStream();
    }

    // ---- framing ----

    public void run() {
        try {
            byte[] first = readFrame();
            if (first == null || lastType != -27) {
                return;
            }
            sendKey();
            synchronized (world) {
                world.sessions.add(this);
            }
            while (true) {
                byte[] data = readFrame();
                if (data == null) {
                    break;
                }
                synchronized (world) {
                    try {
                        handle(lastType, new DataInputStream(new ByteArrayInputStream(data)));
                    } catch (IOException e) {
                        System.out.println("short message " + lastType + ": " + e);
                    } catch (RuntimeException e) {
                        System.out.println("message " + lastType + " failed: " + e);
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            synchronized (world) {
                leave();
                world.sessions.remove(this);
            }
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    private byte lastType;

    private int readByte() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        if (key != null) {
            b = (b ^ key[readIndex]) & 255;
            readIndex = (readIndex + 1) % key.length;
        }
        return b;
    }

    private byte[] readFrame() throws IOException {
        try {
            lastType = (byte) readByte();
            int length = readByte() << 8 | readByte();
            byte[] data = new byte[length];
            for (int i = 0; i < length; i++) {
                data[i] = (byte) readByte();
            }
            return data;
        } catch (EOFException e) {
            return null;
        }
    }

    private void sendKey() throws IOException {
        byte[] plain = new byte[8];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) (1 + world.random.nextInt(255));
        }
        byte[] frame = new byte[4 + plain.length];
        frame[0] = -27;
        frame[1] = 0;
        frame[2] = (byte) (1 + plain.length);
        frame[3] = (byte) plain.length;
        frame[4] = plain[0];
        for (int i = 1; i < plain.length; i++) {
            frame[4 + i] = (byte) (plain[i] ^ plain[i - 1]);
        }
        synchronized (this) {
            out.write(frame);
            out.flush();
            key = plain;
        }
    }

    synchronized void send(Out message) {
        byte[] data = message.bytes();
        boolean large = message.type == -11 || message.type == -113;
        if (!large && data.length > 65535) {
            throw new IllegalStateException("message " + message.type + " too long: " + data.length);
        }
        int head = large ? 5 : 3;
        byte[] frame = new byte[head + data.length];
        frame[0] = message.type;
        if (large) {
            frame[1] = (byte) (data.length >> 24);
            frame[2] = (byte) (data.length >> 16);
            frame[3] = (byte) (data.length >> 8);
            frame[4] = (byte) data.length;
        } else {
            frame[1] = (byte) (data.length >> 8);
            frame[2] = (byte) data.length;
        }
        System.arraycopy(data, 0, frame, head, data.length);
        for (int i = 0; i < frame.length; i++) {
            frame[i] ^= key[writeIndex];
            writeIndex = (writeIndex + 1) % key.length;
        }
        try {
            out.write(frame);
            out.flush();
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException e2) {
                // closed already
            }
        }
    }

    private void text(int kind, String text) {
        send(new Out(-120).b(kind).u(text));
    }

    /** A line floating over the player. */
    private void notice(String text) {
        text(1, text);
    }

    /** A dialog with an OK button. */
    private void dialog(String text) {
        text(0, text);
    }

    // ---- dispatch ----

    private void handle(byte type, DataInputStream d) throws IOException {
        switch (type) {
            case -10:
                sendVersions();
                return;
            case -11:
                sendTable(d);
                return;
            case -122:
            case 0:
                login(d.readUTF(), d.readUTF());
                return;
            case 6:
                register(d.readUTF(), d.readUTF());
                return;
            case -12:
                enterWorld(d.readInt());
                return;
            case -126:
                createHero(d);
                return;
            case 7:
                sendTemplate(d.readByte(), d.readShort());
                return;
            case -119:
                sendImage(d);
                return;
            case -117:
                inputDialog(d);
                return;
            case -9:
                choiceDialog(d.readShort(), d.readByte());
                return;
            case -112:
                dailyGift(d.readByte());
                return;
            case -111:
                upgradeStones(d);
                return;
            case -3:
                if (hero != null && inWorld) {
                    mapCommand(d.readByte(), d);
                }
                return;
            case -2:
                if (hero != null && inWorld) {
                    globalCommand(d.readByte(), d);
                }
                return;
            default:
                // -116 device info, -118 review, -120 notice answers, 8 position, 10 effect data:
                // nothing to answer
                return;
        }
    }

    // ---- loading ----

    private void sendVersions() {
        Out versions = new Out(-10);
        for (int i = 0; i < 15; i++) {
            versions.s(Tables.VERSION);
        }
        versions.s(0);
        send(versions);
    }

    private void sendTable(DataInputStream d) throws IOException {
        int type = d.readByte();
        if (type == 21) {
            send(new Out(-11).b(21).l(System.currentTimeMillis()));
            return;
        }
        int arg = 0;
        if (type == 3) {
            arg = d.readByte();
        }
        byte[] table = Tables.table(type, arg);
        if (table != null) {
            send(new Out(-11).b(type).raw(table));
        }
    }

    private void sendTemplate(int kind, int id) {
        byte[] record = Tables.template(kind, id);
        if (record != null) {
            send(new Out(7).b(kind).raw(record));
        }
    }

    /** Images the client asks for by type and id, or by type and name: all blank. */
    private void sendImage(DataInputStream d) throws IOException {
        int type = d.readByte();
        Out image = new Out(-119).b(type);
        if (type == 14 || type == 12 || type == 11 || type == 8 || type == 30 || type == 31 || type == 32
                || type == 33) {
            image.u(d.readUTF());
        } else {
            image.s(d.readShort());
        }
        // effects (type 12) are cut into frames up to 106 wide and 320 high
        send(image.raw(type == 12 ? Tables.blankEffect() : Tables.blankPng()));
    }

    // ---- accounts and characters ----

    private void register(String name, String password) {
        name = name.trim();
        if (name.length() < 3 || password.length() < 3) {
            dialog("Name and password need at least 3 characters.");
            return;
        }
        if (world.accounts.containsKey(name.toLowerCase())) {
            dialog("The account " + name + " exists already.");
            return;
        }
        if (account != null && account.guest) {
            // a guest playing registers: the guest account, its characters included, takes the name
            world.accounts.remove(account.name.toLowerCase());
            account.name = name;
            account.password = password;
            account.guest = false;
            world.accounts.put(name.toLowerCase(), account);
            send(new Out(6).u(name).u(password));
            dialog("Account " + name + " registered.");
            return;
        }
        world.accounts.put(name.toLowerCase(), new Account(name, password));
        send(new Out(6).u(name).u(password));
        dialog("Account " + name + " registered. You can log in now.");
    }

    private void login(String name, String password) {
        boolean guest = name.trim().length() == 0;
        Account found;
        if (guest) {
            name = "guest" + world.nextGuest++;
            password = String.valueOf(100000 + world.random.nextInt(900000));
            found = new Account(name, password);
            found.guest = true;
            world.accounts.put(name, found);
            send(new Out(6).u(name).u(password));
        } else {
            found = world.accounts.get(name.trim().toLowerCase());
            if (found == null || !found.password.equals(password)) {
                dialog("Wrong account name or password.");
                return;
            }
        }
        for (Session other : new ArrayList<Session>(world.sessions)) {
            if (other != this && other.account == found) {
                other.dialogAndClose("This account logged in elsewhere.");
            }
        }
        leave();
        account = found;
        System.out.println(socket.getRemoteSocketAddress() + " logged in as " + found.name);
        // the client reads true as a quick-play account (its loginType 0, offered to register)
        send(new Out(0).bool(found.guest).b(found.heroes.isEmpty() ? 0 : 1));
        if (!found.heroes.isEmpty()) {
            sendHeroList();
        }
    }

    private void dialogAndClose(String text) {
        dialog(text);
        try {
            socket.shutdownInput();
        } catch (IOException e) {
            // closed already
        }
    }

    private void sendHeroList() {
        Out list = new Out(-12).b(account.heroes.size());
        for (Hero h : account.heroes) {
            list.i(h.id).u(h.name).b(h.cls);
            parts(list, h);
        }
        send(list);
    }

    /** Appearance as the client reads it: body, wing, hat, head, weapon, shield. */
    private static void parts(Out o, Hero h) {
        o.s(0).s(-1).s(-1).s(1).s(h.weaponPart()).s(-1);
    }

    private void createHero(DataInputStream d) throws IOException {
        if (account == null) {
            return;
        }
        if (d.readByte() == 1) {
            if (!account.heroes.isEmpty()) {
                enterWorld(account.heroes.get(account.heroes.size() - 1).id);
            }
            return;
        }
        String name = d.readUTF().trim();
        byte cls = d.readByte();
        if (name.length() < 3 || name.length() > 15) {
            dialog("A name has 3 to 15 characters.");
            return;
        }
        for (Hero h : world.heroes.values()) {
            if (h.name.equalsIgnoreCase(name)) {
                dialog("The name " + name + " is taken.");
                return;
            }
        }
        Hero h = new Hero(world.nextHeroId++, name, cls, (byte) 0);
        h.map = 0;
        h.x = world.maps[0].spawnX();
        h.y = world.maps[0].groundY();
        int c = Math.max(1, Math.min(4, cls));
        h.skills.add(Tables.skillId(c, 0, 0));
        h.skills.add(Tables.skillId(c, 1, 0));
        h.add(1, Tables.HP_POTION, 5);
        h.add(1, Tables.MP_POTION, 3);
        h.add(1, Tables.STONE, 2);
        h.add(1, Tables.MOUNT, 1);
        h.add(2, Tables.EQUIP_IDS[0], 1);
        h.systemMessages.add(new String[] {"1",
            "Welcome to the village. Talk to the shopkeeper for potions and gear."});
        h.systemMessages.add(new String[] {"5", "A gift for new heroes: three HP potions."});
        world.heroes.put(h.id, h);
        account.heroes.add(h);
        send(new Out(-126));
    }

    private void enterWorld(int heroId) {
        if (account == null) {
            return;
        }
        Hero chosen = null;
        for (Hero h : account.heroes) {
            if (h.id == heroId) {
                chosen = h;
            }
        }
        if (chosen == null) {
            if (!account.heroes.isEmpty()) {
                sendHeroList();
            }
            return;
        }
        leave();
        hero = chosen;
        hero.session = this;
        System.out.println(account.name + " plays " + hero.name);
        send(charInfo(hero));
        sendSkills();
        sendBag();
        sendStatus();
        placeOnMap(hero.map, hero.x, hero.y);
        sendQuests();
        sendFriends();
        if (hero.clan != null) {
            send(clanBinding(hero));
        }
        sendSystemMessages();
        dailyGift((byte) 0);
    }

    /** Takes the character off its map (others see it go) and out of the world. */
    private void leave() {
        if (hero != null && inWorld) {
            world.toMap(hero.map, Out.map(4).i(hero.id).b(0), this); // the character leaves the map
            endStall();
            quitDuels();
        }
        inWorld = false;
        if (hero != null && hero.session == this) {
            hero.session = null;
        }
        hero = null;
    }

    private Out charInfo(Hero h) {
        Out info = new Out(-124).i(h.id).u(h.name).b(h.cls).s(h.x).s(h.y).b(h.cls);
        parts(info, h);
        info.s(h.exp * 100 / h.expToLevel()).s(0).b(h.exp * 10000 / h.expToLevel() % 100);
        info.i(h.hp).i(h.maxHp).i(h.mp).i(h.maxMp);
        info.b(h.pk).s(0).i(0).b(h.level).s(h.level).s(h.mp).s(h.maxMp).b(BAG_SLOTS).b(BAG_SLOTS);
        return info.s(0).b(1);
    }

    private static Out objectInfo(Out o, Hero h) {
        o.i(h.id).u(h.name).b(h.cls).b(h.cls).s(h.x).s(h.y).b(h.pk).s(0);
        parts(o, h);
        return o.i(h.maxHp).i(h.hp);
    }

    private static Out mobInfo(Out o, Mob m) {
        // pk type -1: a monster every player may attack
        return o.s(m.id).s(m.template).s(m.x / Tables.TILE).s(m.y / Tables.TILE).i(m.hp).i(m.template)
                .b(-1).s(0).b(0);
    }

    private static Out npcInfo(Out o) {
        o.s(NPC_ID).s(NPC_TEMPLATE).u("Shopkeeper").s(0).b(0).b(1).b(0).u("0,1,-1,-1,-1,-1");
        o.b(2).u("Fine day!").u("Potions, gear, stones!");
        o.u("What do you need?");
        o.b(NPC_OPTIONS.length);
        for (int i = 0; i < NPC_OPTIONS.length; i++) {
            o.u(NPC_OPTIONS[i]);
        }
        return o.s(12).s(GameMap.GROUND);
    }

    /** Sends the whole map with the character at (x, y) and shows the character to the others. */
    private void placeOnMap(int mapId, int x, int y) {
        if (inWorld) {
            world.toMap(hero.map, Out.map(4).i(hero.id).b(0), this); // the character leaves the map
            quitDuels();
        }
        GameMap map = world.maps[mapId];
        hero.map = mapId;
        hero.x = x;
        hero.y = y;
        portalTarget = -1;
        Out state = Out.map(1).s(mapId).b(0).b(0).block(map.tiles).block(Tables.noMapItems());
        state.b(map.portals.size());
        for (Portal p : map.portals) {
            state.u(p.label).s(p.x).s(p.y).b(0);
        }
        state.s(x).s(y);
        List<Hero> others = world.onMap(mapId);
        others.remove(hero);
        state.b(others.size());
        for (Hero h : others) {
            objectInfo(state, h);
        }
        List<Mob> alive = new ArrayList<Mob>();
        for (Mob m : map.mobs) {
            if (m.hp > 0) {
                alive.add(m);
            }
        }
        state.b(alive.size());
        for (Mob m : alive) {
            mobInfo(state, m);
        }
        state.b(map.hasNpc ? 1 : 0);
        if (map.hasNpc) {
            npcInfo(state);
        }
        state.b(0);
        send(state);
        inWorld = true;
        sendVitals();
        world.toMap(mapId, objectInfo(Out.map(2).b(0), hero).b(0), this);
        if (hero.clan != null) {
            world.toMap(mapId, clanBinding(hero), this);
        }
        for (Hero h : others) {
            if (h.clan != null) {
                send(clanBinding(h));
            }
            if (h.stallText != null) {
                send(Out.global(34).b(4).i(h.id).u(h.stallText));
            }
            if (h.mounted) {
                send(mount(h));
            }
        }
    }

    void sendVitals() {
        send(Out.global(27).i(hero.maxHp).i(hero.hp).i(hero.maxMp).i(hero.mp));
    }

    /** The status list: attack, defense, HP and MP, and the four resistances. */
    private void sendStatus() {
        Out status = Out.global(3).b(8);
        int[] values = {hero.attack(), 2 * hero.level, hero.maxHp, hero.maxMp};
        for (int i = 0; i < values.length; i++) {
            status.b(i).s(values[i]).s(0).s(0);
        }
        for (int i = 15; i <= 18; i++) {
            status.b(i).s(0).s(0).s(0);
        }
        send(status);
    }

    private void sendSkills() {
        Out skills = Out.global(1).i(hero.skillPoints).i(0).b(hero.skills.size());
        for (int id : hero.skills) {
            skills.s(id);
        }
        send(skills.b(0));
    }

    /** The bag listing: money, capacity, the eight gear slots, then potions, gear and quest items. */
    void sendBag() {
        Out bag = Out.global(2).b(0).i(hero.gold).i(hero.gems).i(BAG_SLOTS);
        bag.b(hero.equipped.length);
        for (Thing t : hero.equipped) {
            if (t == null) {
                bag.s(-1);
            } else {
                bag.s(t.template).b(0).b(0).b(0).b(t.stars).b(t.plus).b(Tables.SOCKETS).b(0);
            }
        }
        List<Thing> potions = new ArrayList<Thing>();
        List<Thing> gear = new ArrayList<Thing>();
        List<Thing> quest = new ArrayList<Thing>();
        for (Thing t : hero.bag) {
            (t.kind == 1 ? potions : t.kind == 2 ? gear : quest).add(t);
        }
        bag.s(potions.size());
        for (Thing t : potions) {
            bag.s(t.id).s(t.template).s(t.count).b(0).b(0).b(0).b(0).i(0);
        }
        bag.s(gear.size());
        for (Thing t : gear) {
            bag.s(t.id).s(t.template).b(0).b(0).b(0).b(t.stars).i(0).b(t.plus).b(Tables.SOCKETS).b(0);
        }
        bag.s(quest.size());
        for (Thing t : quest) {
            bag.s(t.id).s(t.template).s(t.count);
        }
        send(bag.b(0));
        send(Out.global(22).b(0).i(hero.gold).i(hero.gems).i(0));
    }

    /** The storage listing (it opens the storage screen): money, then potions and gear. */
    private void sendChest() {
        Out chest = Out.global(36).b(0).i(hero.gold).i(hero.gems);
        List<Thing> potions = new ArrayList<Thing>();
        List<Thing> gear = new ArrayList<Thing>();
        for (Thing t : hero.chest) {
            (t.kind == 1 ? potions : gear).add(t);
        }
        chest.s(potions.size());
        for (Thing t : potions) {
            chest.s(t.id).s(t.template).s(t.count).b(0).b(0).b(0).b(0).i(0);
        }
        chest.s(gear.size());
        for (Thing t : gear) {
            chest.s(t.id).s(t.template).b(0).b(0).b(0).b(0).i(0).b(t.plus).b(Tables.SOCKETS).b(0);
        }
        send(chest);
    }

    /** Puts an item into storage (action 0) or takes it out (1). */
    private void chest(byte action, byte kind, int id) {
        List<Thing> from = action == 0 ? hero.bag : hero.chest;
        Thing t = null;
        for (Thing f : from) {
            if (f.kind == kind && f.id == id) {
                t = f;
            }
        }
        if (t == null || t.kind == 3) {
            return;
        }
        from.remove(t);
        if (action == 0) {
            hero.chest.add(t);
            Out added = Out.global(36).b(1).b(kind);
            if (kind == 1) {
                added.s(t.id).s(t.template).s(t.count).b(0).b(0).b(0).b(0).i(0).b(0);
            } else {
                added.s(t.id).s(t.template).b(0).b(0).b(0).b(0).i(0).b(t.plus).b(Tables.SOCKETS).b(0);
            }
            send(added);
        } else {
            hero.bag.add(t);
            send(Out.global(36).b(2).b(kind).s(t.id).b(0));
        }
        sendBag();
    }

    private void sendQuests() {
        World.Quest q = hero.quest;
        Out list = Out.global(17).b(1);
        if (q.status == 0) {
            // the giver's id, then its lines, each led by its speaker (0 the player, 1 the giver)
            list.s(1).s(q.id).u("Slime trouble").b(NPC_TEMPLATE).i(NPC_ID)
                    .u("1The slimes eat my herbs. Please defeat three.>0I will.").s(0).u("Shopkeeper");
        } else {
            list.s(0);
        }
        if (q.status == 1 || q.status == 2) {
            // the giver's id, and the id of the one it is handed in to
            list.s(1).s(q.id).u("Slime trouble").b(NPC_TEMPLATE).b(NPC_TEMPLATE).i(NPC_ID)
                    .u("Defeat 3 slimes.").u("").u("The slimes eat my herbs. Please defeat three.")
                    .i(NPC_ID).u("1Thank you! Take this.");
            list.i(100).s(0).s(50).b(1).s(Tables.HP_POTION).s(2); // rewards: gold, gems, exp, potions
            list.b(0); // reward items
            list.s(0).bool(q.status == 2).u("Shopkeeper");
        } else {
            list.s(0);
        }
        if (q.status == 3) {
            list.s(1).s(q.id).u("Slime trouble");
        } else {
            list.s(0);
        }
        send(list);
    }

    private void sendFriends() {
        Out list = Out.global(37).b(21).s(hero.friends.size());
        for (int id : hero.friends) {
            Hero f = world.heroes.get(id);
            list.i(id).s(f == null ? 0 : f.level).u(f == null ? "?" : f.name).b(f != null && f.session != null ? 1 : 0);
        }
        send(list);
    }

    private void sendSystemMessages() {
        Out list = Out.global(40).b(0).s(hero.systemMessages.size());
        long now = System.currentTimeMillis();
        for (int i = 0; i < hero.systemMessages.size(); i++) {
            String[] m = hero.systemMessages.get(i);
            int entryType = Integer.parseInt(m[0]);
            list.b(entryType).s(i).i(-1).u(m[1]).l(now);
            if (entryType == 5) {
                list.b(1).s(Tables.HP_POTION).b(1).s(3);
            }
        }
        send(list);
    }

    // ---- map commands (-3) ----

    private void mapCommand(int sub, DataInputStream d) throws IOException {
        switch (sub) {
            case 3:
                move(d.readShort(), d.readShort(), d.readByte());
                return;
            case 5:
                if (portalTarget >= 0) {
                    Portal p = world.maps[hero.map].portals.get(portalTarget);
                    placeOnMap(p.target, p.targetX, world.maps[p.target].groundY());
                }
                return;
            case 6:
                attack(d);
                return;
            case 7: {
                String text = d.readUTF();
                byte kind = d.readByte();
                chat(text, kind, kind == 3 ? d.readUTF() : "");
                return;
            }
            case 12:
                d.readByte();
                pickUp(d.readShort());
                return;
            case 23:
                revive(d.readByte());
                return;
            case 25:
                d.readByte();
                hero.pk = d.readByte();
                world.toMap(hero.map, Out.map(25).b(0).i(hero.id).b(hero.pk), null);
                return;
            case 30:
                if (hero.dead) {
                    send(Out.map(30).b(1).s(3).s(6));
                }
                return;
            case 2: {
                byte kind = d.readByte();
                int id = d.readInt();
                Hero other = world.heroes.get(id);
                if (kind == 0 && other != null && other.session != null && other.session.inWorld
                        && other.map == hero.map) {
                    send(objectInfo(Out.map(2).b(0), other).b(0));
                }
                return;
            }
            case 34: {
                Mob m = world.maps[hero.map].mob(d.readShort());
                if (m != null && m.hp > 0) {
                    send(mobInfo(Out.map(34), m));
                }
                return;
            }
            case 35: {
                byte action = d.readByte();
                luckyJar(action, action == 1 ? -1 : d.readByte());
                return;
            }
            case 36:
                boat(d.readByte());
                return;
            case 37: // the client asks only while mounted: get off
                hero.mounted = false;
                world.toMap(hero.map, mount(hero), null);
                return;
            default:
                return;
        }
    }

    /** Mount 1: its sprite of four frames and the height of each frame (the rider sits on it). */
    private static Out mount(Hero h) {
        return h.mounted ? Out.map(37).b(0).i(h.id).b(0).s(1).b(4).b(12).b(12).b(15).b(14)
                : Out.map(37).b(1).i(h.id).b(0);
    }

    private void move(int x, int y, byte dir) {
        hero.x = x;
        hero.y = y;
        world.toMap(hero.map, Out.map(3).b(0).i(hero.id).s(x).s(y).b(dir), this);
        List<Portal> portals = world.maps[hero.map].portals;
        for (int i = 0; i < portals.size(); i++) {
            Portal p = portals.get(i);
            if (Math.abs(p.x - x) <= World.PORTAL_RANGE && Math.abs(p.y - y) <= 3 * Tables.TILE) {
                if (portalTarget != i) {
                    portalTarget = i;
                    send(Out.map(5).b(0));
                }
                return;
            }
        }
        portalTarget = -1;
    }

    private void attack(DataInputStream d) throws IOException {
        int skill = d.readShort();
        int count = d.readByte();
        if (hero.dead || count <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        hero.mp = Math.max(0, hero.mp - (hero.skills.contains(skill) ? Tables.skillMana(skill) : 0));
        int power = hero.attack() + (hero.skills.contains(skill) ? Tables.skillPower(skill) : 0);
        GameMap map = world.maps[hero.map];
        Out hit = Out.map(6).b(0).i(hero.id).s(Tables.skillTemplate(skill));
        Out targets = new Out(0);
        int hits = 0;
        List<Mob> killed = new ArrayList<Mob>();
        List<Hero> beaten = new ArrayList<Hero>();
        for (int i = 0; i < count; i++) {
            byte kind = d.readByte();
            int id = d.readInt();
            int damage = power + world.random.nextInt(5);
            if (kind == 1) {
                Mob m = map.mob(id);
                if (m == null || m.hp <= 0) {
                    continue;
                }
                m.hp = Math.max(0, m.hp - damage);
                if (m.target < 0) {
                    m.nextAttack = now + 1500;
                }
                m.target = hero.id;
                targets.b(1).i(m.id).i(damage).i(m.hp).b(0);
                hits++;
                if (m.hp == 0) {
                    killed.add(m);
                }
            } else if (kind == 0) {
                Hero other = world.heroes.get(id);
                Duel duel = duelWith(id);
                if (other == null || duel == null || other.dead) {
                    continue;
                }
                other.hp = Math.max(1, other.hp - damage / 2);
                targets.b(0).i(other.id).i(damage / 2).i(other.hp).b(0);
                hits++;
                if (other.session != null) {
                    other.session.sendVitals();
                }
                if (other.hp == 1) {
                    beaten.add(other);
                }
            }
        }
        if (hits == 0) {
            return;
        }
        world.toMap(hero.map, hit.b(hits).raw(targets.bytes()).i(hero.x).i(hero.y), null);
        sendVitals();
        for (Mob m : killed) {
            kill(map, m, now);
        }
        for (Hero other : beaten) {
            endDuel(duelWith(other.id), hero, other);
        }
    }

    /** The started duel between this character and another; a challenge not yet taken is none. */
    private Duel duelWith(int otherId) {
        for (Duel duel : world.duels.values()) {
            boolean ours = duel.from == hero.id && duel.to == otherId
                    || duel.to == hero.id && duel.from == otherId;
            if (duel.started && ours) {
                return duel;
            }
        }
        return null;
    }

    private void kill(GameMap map, Mob m, long now) {
        m.respawnAt = now + 8000;
        m.target = -1;
        world.toMap(map.id, Out.map(22).b(0).i(hero.id).b(1).i(m.id), null);
        dropLoot(map, 0, 0, Tables.monsterGold(m.template), m, now);
        if (world.random.nextInt(2) == 0) {
            dropLoot(map, 1, Tables.HP_POTION, 1, m, now);
        }
        if (m.template == 2 && world.random.nextInt(3) == 0) {
            dropLoot(map, 3, Tables.PELT, 1, m, now);
        }
        if (m.template == 1 && hero.quest.status == 1) {
            hero.quest.progress++;
            if (hero.quest.progress >= 3) {
                hero.quest.status = 2;
                send(Out.global(17).b(5).s(hero.quest.id));
                notice("Quest done: go back to the shopkeeper.");
            }
        }
        gainExp(Tables.monsterExp(m.template));
    }

    private void dropLoot(GameMap map, int kind, int template, int amount, Mob m, long now) {
        Drop drop = new Drop(world.nextDropId++ & 0x7fff, kind, template, amount, hero.id, now + 60000);
        map.drops.put(drop.id, drop);
        Out o = Out.map(12).b(0).s(drop.id).b(kind).s(kind == 0 ? amount : template);
        if (kind == 0) {
            o.b(0);
        }
        world.toMap(map.id, o.i(hero.id).b(1).i(m.id), null);
    }

    private void gainExp(int exp) {
        hero.exp += exp;
        boolean up = false;
        while (hero.exp >= hero.expToLevel()) {
            hero.exp -= hero.expToLevel();
            hero.level++;
            hero.skillPoints++;
            hero.maxHp += 40;
            hero.maxMp += 20;
            hero.hp = hero.maxHp;
            hero.mp = hero.maxMp;
            up = true;
        }
        // the gain, then the level's exp (whole percent, level, hundredths), each in percent of the level
        int percent = exp * 10000 / hero.expToLevel();
        int now = hero.exp * 10000 / hero.expToLevel();
        send(Out.global(24).b(0).b(percent / 100).b(percent % 100).s(now / 100).s(hero.level).b(now % 100));
        if (up) {
            send(new Out(-114).b(0).b(hero.level).s(hero.level));
            sendVitals();
            sendStatus();
            sendSkills();
            notice("Level " + hero.level + "!");
        }
    }

    private void pickUp(int dropId) {
        GameMap map = world.maps[hero.map];
        Drop drop = map.drops.remove(dropId);
        if (drop == null) {
            return;
        }
        world.toMap(map.id, Out.map(12).b(1).s(drop.id).b(drop.kind).i(hero.id), null);
        if (drop.kind == 0) {
            hero.gold += drop.amount;
            notice("+" + drop.amount + " gold");
        } else {
            hero.add(drop.kind, drop.template, drop.amount);
            notice("Picked up an item.");
        }
        sendBag();
    }

    /**
     * The death dialog's choice: 0 ("wake now", for the 6 gems map message 30 names) wakes where it
     * fell, 1 ("back to the village to sleep") in the village, others at the map's start.
     */
    private void revive(byte choice) {
        if (!hero.dead) {
            return;
        }
        if (choice == 0 && hero.gems < 6) {
            notice("Waking now costs 6 gems.");
            return;
        }
        hero.dead = false;
        hero.hp = hero.maxHp;
        hero.mp = hero.maxMp;
        if (choice == 0) {
            hero.gems -= 6;
            sendBag();
        } else {
            hero.x = world.maps[hero.map].spawnX();
            hero.y = world.maps[hero.map].groundY();
        }
        send(Out.map(30).b(0));
        world.toMap(hero.map, Out.map(23).b(0).i(hero.id).i(hero.hp), null);
        if (choice == 1 && hero.map != 0) {
            placeOnMap(0, world.maps[0].spawnX(), world.maps[0].groundY());
            return;
        }
        send(Out.map(21).i(hero.id).s(hero.x).s(hero.y));
        world.toMap(hero.map, Out.map(3).b(0).i(hero.id).s(hero.x).s(hero.y).b(0), this);
        sendVitals();
    }

    private void chat(String text, byte kind, String to) {
        long now = System.currentTimeMillis();
        if (kind == 1) {
            world.toAll(Out.map(7).b(1).i(hero.id).u(hero.name).u(text).b(0).l(now));
        } else if (kind == 3) {
            Hero target = null;
            for (Hero h : world.heroes.values()) {
                if (h.name.equalsIgnoreCase(to)) {
                    target = h;
                }
            }
            if (target == null || target.session == null) {
                notice(to + " is not online.");
                return;
            }
            target.session.send(Out.map(7).b(3).i(hero.id).u(hero.name).i(hero.id).u(hero.name).u(text).b(0)
                    .l(now));
        } else {
            world.toMap(hero.map, Out.map(7).b(0).b(0).i(hero.id).u(text), null);
        }
    }

    /** Action 1 closes the jars; action 2 breaks jar slot (the last slot closes the row). */
    private void luckyJar(byte action, int slot) {
        if (action == 1 || slot < 0 || slot >= JARS) {
            send(Out.map(35).b(1));
            return;
        }
        Thing key = null;
        for (Thing t : hero.bag) {
            if (t.kind == 1 && t.template == Tables.LUCKY_KEY) {
                key = t;
            }
        }
        if (key != null) {
            if (--key.count <= 0) {
                hero.bag.remove(key);
            }
        } else if (hero.gold >= 20) {
            hero.gold -= 20;
        } else {
            notice("A lucky jar costs 20 gold.");
            return;
        }
        // every jar shows what it held; the prize of the jar broken goes to the hero
        int[] prizes = {Tables.HP_POTION, Tables.MP_POTION, Tables.STONE};
        Out row = Out.map(35).b(2).b(slot).b(JARS);
        for (int i = 0; i < JARS; i++) {
            int prize = prizes[world.random.nextInt(prizes.length)];
            row.b(1).s(prize).i(i == slot ? hero.id : -1).b(0);
            if (i == slot) {
                hero.add(1, prize, 1);
            }
        }
        send(row);
        sendBag();
    }

    /** Action 0 boards (a trip of 30 s, 1 gem to go fast), 1 arrives on time, 2 goes fast for the gem. */
    private void boat(byte action) {
        if (action == 0) {
            send(Out.map(36).b(0).s(30).s(1));
            return;
        }
        if (action == 2) {
            if (hero.gems < 1) {
                notice("Going fast costs 1 gem.");
                return;
            }
            hero.gems--;
            sendBag();
        }
        send(Out.map(36).b(2));
        int target = hero.map == 0 ? 1 : 0;
        placeOnMap(target, world.maps[target].spawnX(), world.maps[target].groundY());
    }

    // ---- global commands (-2) ----

    private void globalCommand(int sub, DataInputStream d) throws IOException {
        switch (sub) {
            case 2:
            case 29:
                inventory(sub, d);
                return;
            case 36:
                chest(d.readByte(), d.readByte(), d.readShort());
                return;
            case 4:
                sell(d);
                return;
            case 8: {
                d.readByte();
                upgradeSkill(d.readShort());
                return;
            }
            case 11:
                buy(d);
                return;
            case 13: {
                int target = d.readShort();
                if (target < 0 || target >= world.maps.length || target == hero.map) {
                    notice("There is no way to that place.");
                } else if (hero.gold < 10) {
                    notice("The trip costs 10 gold.");
                } else {
                    hero.gold -= 10;
                    sendBag();
                    placeOnMap(target, world.maps[target].spawnX(), world.maps[target].groundY());
                }
                return;
            }
            case 14:
                send(Out.global(14).b(2));
                return;
            case 17:
                quest(d.readByte(), d.readShort());
                return;
            case 20: {
                d.readByte();
                d.readShort();
                npcOption(d.readByte());
                return;
            }
            case 21: { // talk: a dialog of the shopkeeper's options, each answered as option 20
                Out talk = Out.global(20).s(NPC_TEMPLATE).s(NPC_ID).u("Shopkeeper: what do you need?")
                        .b(NPC_OPTIONS.length);
                for (int i = 0; i < NPC_OPTIONS.length; i++) {
                    talk.u(NPC_OPTIONS[i]).b(i);
                }
                send(talk.b(1));
                return;
            }
            case 25:
                duel(d);
                return;
            case 28:
                clan(d);
                return;
            case 30:
                notice("Not enough fury yet.");
                return;
            case 31:
                enchant(d.readShort(), d.readShort());
                return;
            case 32:
                ranking();
                return;
            case 33:
                playerInfo(d.readInt());
                return;
            case 34:
                stall(d);
                return;
            case 37:
                friends(d);
                return;
            case 40:
                claimSystemMessage(d.readByte(), d.readShort());
                return;
            case 41:
                notice("The flute plays a quiet tune.");
                return;
            default:
                return;
        }
    }

    private void inventory(int sub, DataInputStream d) throws IOException {
        byte action = d.readByte();
        if (action == 2) {
            byte kind = d.readByte();
            Thing t = hero.find(kind, d.readShort());
            if (t != null) {
                hero.bag.remove(t);
                notice("Dropped.");
            }
        } else if (action == 3) {
            byte what = d.readByte();
            if (what == 0) {
                byte kind = d.readByte();
                use(hero.find(kind, d.readShort()));
            } else if (what == 1) {
                int slot = d.readByte();
                if (slot >= 0 && slot < hero.equipped.length && hero.equipped[slot] != null) {
                    hero.bag.add(hero.equipped[slot]);
                    hero.equipped[slot] = null;
                    appearance();
                }
            }
        }
        sendBag();
    }

    private void use(Thing t) {
        if (t == null) {
            return;
        }
        if (t.kind == 1 && (t.template == Tables.HP_POTION || t.template == Tables.MP_POTION)) {
            if (t.template == Tables.HP_POTION) {
                hero.hp = Math.min(hero.maxHp, hero.hp + 50);
            } else {
                hero.mp = Math.min(hero.maxMp, hero.mp + 50);
            }
            if (--t.count <= 0) {
                hero.bag.remove(t);
            }
            sendVitals();
        } else if (t.kind == 1 && t.template == Tables.MOUNT) {
            hero.mounted = true;
            world.toMap(hero.map, mount(hero), null);
        } else if (t.kind == 2) {
            int slot = Tables.EQUIP_SLOTS[Math.max(0, Tables.equipIndex(t.template))];
            hero.bag.remove(t);
            if (hero.equipped[slot] != null) {
                hero.bag.add(hero.equipped[slot]);
            }
            hero.equipped[slot] = t;
            appearance();
        }
    }

    /** Tells the map how the character looks now. */
    private void appearance() {
        Out look = Out.map(8).b(0).i(hero.id);
        parts(look, hero);
        world.toMap(hero.map, look, null);
        sendStatus();
    }

    private static int sellPrice(Thing t) {
        if (t.kind == 2) {
            return Tables.EQUIP_PRICES[Math.max(0, Tables.equipIndex(t.template))] / 2;
        }
        return 5;
    }

    private void sell(DataInputStream d) throws IOException {
        byte shop = d.readByte();
        byte step = d.readByte();
        byte kind = d.readByte();
        int id = d.readShort();
        int amount = kind == 1 ? d.readInt() : 1;
        Thing t = hero.find(kind, id);
        if (t == null) {
            return;
        }
        if (step == 0) {
            // the client sends the int of the question back with its answer: the amount
            Out ask = Out.global(4).b(shop).b(kind).s(id);
            if (kind == 1) {
                ask.i(Math.min(amount, t.count));
            }
            send(ask.u("Sell for " + sellPrice(t) * Math.min(amount, t.count) + " gold?"));
            return;
        }
        amount = Math.max(1, Math.min(amount, t.count));
        hero.gold += sellPrice(t) * amount;
        t.count -= amount;
        if (t.count <= 0 || t.kind == 2) {
            hero.bag.remove(t);
        }
        notice("Sold for " + sellPrice(t) * amount + " gold.");
        sendBag();
    }

    private void upgradeSkill(int skill) {
        int index = hero.skills.indexOf(skill);
        if (hero.skillPoints <= 0) {
            notice("No skill points left.");
            return;
        }
        int next = index >= 0 ? skill + 1 : skill;
        if (skill % 25 < 2 && hero.level < Tables.skillLevel(next)) {
            notice("This skill needs level " + Tables.skillLevel(next) + ".");
            return;
        }
        if (index >= 0 && skill % 25 < 2) {
            hero.skills.set(index, next);
        } else if (index < 0) {
            hero.skills.add(skill);
        } else {
            notice("This skill is at its top level.");
            return;
        }
        hero.skillPoints--;
        sendSkills();
    }

    private void shop(int type) {
        Out shop = Out.global(11).s(NPC_TEMPLATE).b(type).u(type == 1 ? "Potions" : "Gear");
        if (type == 1) {
            int[] ids = {Tables.HP_POTION, Tables.MP_POTION, Tables.STONE, Tables.LUCKY_KEY};
            shop.s(ids.length).b(0);
            for (int id : ids) {
                shop.s(id).i(potionPrice(id)).i(0).b(0).b(0).b(0).i(0).i(0).b(-1).s(99);
            }
        } else {
            shop.s(Tables.EQUIP_IDS.length).b(0);
            for (int i = 0; i < Tables.EQUIP_IDS.length; i++) {
                shop.s(Tables.EQUIP_IDS[i]).i(Tables.EQUIP_PRICES[i]).i(0).b(0).b(0).b(0).b(0).b(0).b(0)
                        .i(0).i(0).b(-1);
            }
        }
        send(shop);
    }

    private static int potionPrice(int id) {
        return id == Tables.STONE ? 50 : id == Tables.LUCKY_KEY ? 20 : 10;
    }

    private void buy(DataInputStream d) throws IOException {
        d.readShort();
        int template = d.readShort();
        // an int is the amount; a single byte names the currency of a one-piece purchase
        int amount = d.available() >= 4 ? d.readInt() : 1;
        amount = Math.max(1, Math.min(99, amount));
        boolean gear = Tables.equipIndex(template) >= 0;
        if (!gear && (template < Tables.HP_POTION || template > Tables.LUCKY_KEY)) {
            return;
        }
        int price = gear ? Tables.EQUIP_PRICES[Tables.equipIndex(template)] : potionPrice(template) * amount;
        if (hero.gold < price) {
            dialog("Not enough gold: it costs " + price + ".");
            return;
        }
        hero.gold -= price;
        hero.add(gear ? 2 : 1, template, gear ? 1 : amount);
        notice("Bought for " + price + " gold.");
        sendBag();
    }

    private void npcOption(int option) {
        switch (option) {
            case 0:
                shop(1);
                return;
            case 1:
                shop(2);
                return;
            case 2:
                send(Out.map(35).b(0).b(JARS).i(-1).i(-1));
                return;
            case 3:
                send(new Out(-111).b(2));
                return;
            case 4:
                if (hero.clan != null) {
                    dialog("You are in the clan " + hero.clan.name + " already.");
                } else {
                    // the client's prompt: its id, title, then each field's label, length and type (0 text)
                    send(new Out(-117).s(CLAN_NAME_DIALOG).u("Found a clan").b(1).u("Clan name").s(15).b(0));
                }
                return;
            case 5:
                boat((byte) 0);
                return;
            case 7:
                sendChest();
                return;
            case 8: // the world map, with both maps to travel to
                send(Out.global(13).b(2).s(0).s(1).b(0));
                return;
            case 6:
                send(new Out(-9).s(GEM_DIALOG).b(0).u("Buy 24 gems for $0.99?").b(2).u("Buy").b(0)
                        .u("Cancel").b(1));
                return;
            default:
                return;
        }
    }

    private void choiceDialog(int dialog, int choice) {
        if (dialog == GEM_DIALOG && choice == 0) {
            // the stand-in has no payment service: every purchase stays unpaid
            send(new Out(9));
            dialog("The purchase was not paid: no gems were added.");
        }
    }

    private void inputDialog(DataInputStream d) throws IOException {
        int id = d.readShort();
        int count = d.readByte();
        String[] texts = new String[count];
        for (int i = 0; i < count; i++) {
            texts[i] = d.readUTF();
        }
        if (id == CLAN_NAME_DIALOG && count > 0 && hero != null && hero.clan == null) {
            foundClan(texts[0].trim());
        }
    }

    private void quest(byte action, int id) {
        World.Quest q = hero.quest;
        if (id != q.id) {
            return;
        }
        if (action == 3 && q.status == 0) {
            q.status = 1;
            q.progress = 0;
            notice("Quest taken: defeat 3 slimes.");
        } else if (action == 5 && q.status == 2) {
            q.status = 3;
            hero.gold += 100;
            hero.add(1, Tables.HP_POTION, 2);
            gainExp(50);
            sendBag();
            notice("Quest reward: 100 gold, 2 potions.");
        } else if (action == 4 && (q.status == 1 || q.status == 2)) {
            q.status = 0;
            q.progress = 0;
        } else if (action == 6) {
            send(Out.global(17).b(6).s(q.id).u("Defeat 3 slimes (" + q.progress + "/3).\n").u("Shopkeeper"));
            return;
        }
        sendQuests();
    }

    private void dailyGift(byte action) {
        if (hero == null) {
            return;
        }
        if (action == 2) {
            if (hero.giftTaken) {
                notice("Today's gift was taken already.");
                return;
            }
            hero.giftTaken = true;
            hero.gold += 50;
            hero.add(1, Tables.HP_POTION, 2);
            send(new Out(-112).b(1).b(1).b(0));
            sendBag();
            notice("Daily gift: 50 gold and 2 potions.");
        } else if (action == 3) {
            dialog("You have taken today's gift already.");
        } else {
            // taken flag, then the days left to take again (none: the client offers no make-up)
            send(new Out(-112).b(0).b(hero.giftTaken ? 1 : 0).b(0).b(2)
                    .s(50).b(0).b(0).i(50)
                    .s(Tables.HP_POTION).b(1).s(2));
        }
    }

    /**
     * Action 0 is the upgrade tab's request (template and id of each item put in, one entry a
     * stone). With a piece of gear among them it upgrades the gear: the gear and each stone add 20
     * to the chance, as the tab counts its slots, the stones are used and the tab's price is
     * charged; a failure drops the gear a level. Without gear it melts the enchant stones into one
     * fine stone. It answers with the result (0 made, with the stone made or none, else failed).
     * Action 1 takes the stones out of the gear named (template and id) for two gems, and answers
     * with the gear and the stones.
     */
    private void upgradeStones(DataInputStream d) throws IOException {
        if (hero == null) {
            return;
        }
        List<Thing> used = new ArrayList<Thing>();
        byte action = d.readByte();
        if (action == 1) {
            d.readShort();
            Thing gear = hero.find(2, d.readShort());
            if (gear == null || gear.plus == 0 || hero.gems < 2) {
                notice("Taking the stones out of gear costs 2 gems.");
                return;
            }
            hero.gems -= 2;
            hero.add(1, Tables.STONE, gear.plus);
            send(new Out(-111).b(1).s(gear.id).s(gear.template).b(0).b(0).b(0).b(0).i(0).b(0).b(Tables.SOCKETS)
                    .b(0).b(1).s(Tables.STONE).b(0).b(0).b(0).s(gear.plus));
            gear.plus = 0;
            sendBag();
            return;
        }
        Thing gear = null;
        List<Thing> stones = new ArrayList<Thing>();
        if (action == 0) {
            int count = d.readByte();
            for (int i = 0; i < count; i++) {
                int template = d.readShort();
                Thing s = hero.find(Tables.equipIndex(template) >= 0 ? 2 : 1, d.readShort());
                if (s != null && s.kind == 2) {
                    gear = s;
                } else if (s != null && (s.template == Tables.STONE || s.template == Tables.FINE_STONE)
                        && s.count > Collections.frequency(stones, s)) {
                    stones.add(s);
                    if (s.template == Tables.STONE) {
                        used.add(s);
                    }
                }
            }
        }
        if (gear != null) {
            if (hero.gold < Tables.UPGRADE_PRICE) {
                notice("An upgrade costs " + Tables.UPGRADE_PRICE + " xu.");
                return;
            }
            hero.gold -= Tables.UPGRADE_PRICE;
            for (Thing s : stones) {
                if (--s.count == 0) {
                    hero.bag.remove(s);
                }
            }
            String name = Tables.EQUIP_NAMES[Tables.equipIndex(gear.template)];
            if (world.random.nextInt(100) < 20 * (1 + stones.size())) {
                gear.stars++;
                send(new Out(-111).b(0).b(0).s(-1).b(0).b(0).b(0));
                notice(name + " is now level " + gear.stars + ".");
            } else {
                gear.stars = Math.max(0, gear.stars - 1);
                send(new Out(-111).b(0).b(1));
                notice("The upgrade failed: " + name + " is level " + gear.stars + ".");
            }
            sendBag();
            return;
        }
        if (used.size() < 2) {
            send(new Out(-111).b(0).b(1));
            notice("Two enchant stones make a fine one.");
            return;
        }
        for (Thing s : used) {
            if (--s.count == 0) {
                hero.bag.remove(s);
            }
        }
        hero.add(1, Tables.FINE_STONE, 1);
        send(new Out(-111).b(0).b(0).s(Tables.FINE_STONE).b(0).b(0).b(0));
        sendBag();
    }

    /** The client names the stone first, then the gear (GemInlayScreen). */
    private void enchant(int stoneId, int gearId) {
        Thing gear = hero.find(2, gearId);
        Thing stone = hero.find(1, stoneId);
        if (gear == null || stone == null || stone.template != Tables.STONE && stone.template != Tables.FINE_STONE
                || gear.plus >= Tables.SOCKETS) {
            notice("Choose a piece of gear with room for an enchant stone.");
            return;
        }
        if (--stone.count <= 0) {
            hero.bag.remove(stone);
        }
        gear.plus = Math.min(Tables.SOCKETS, gear.plus + (stone.template == Tables.FINE_STONE ? 2 : 1));
        sendBag();
        send(Out.global(31).b(1));
        notice("Enchanted to +" + gear.plus + ".");
    }

    private void duel(DataInputStream d) throws IOException {
        d.readByte();
        byte step = d.readByte();
        if (step == 0) {
            int targetId = d.readInt();
            Hero target = world.heroes.get(targetId);
            if (target == null || target.session == null || target.map != hero.map || target == hero) {
                notice("Nobody to duel.");
                return;
            }
            Duel duel = new Duel(world.nextDuelId++, hero.id, targetId);
            duel.stake = d.readShort();
            world.duels.put(duel.id, duel);
            target.session.send(Out.global(25).b(0).b(0).s(duel.id)
                    .u(hero.name + " challenges you to a duel for " + duel.stake + " gold."));
            notice("Challenge sent.");
            return;
        }
        Duel duel = world.duels.get((int) d.readShort());
        if (duel == null || duel.to != hero.id) {
            return;
        }
        Session from = world.online(duel.from);
        if (step == 1 && from != null) {
            duel.started = true;
            Out start = Out.global(25).b(0).b(3).b(3);
            send(start);
            from.send(start);
            duelModes(duel, true);
        } else {
            world.duels.remove(duel.id);
            if (from != null) {
                from.notice(hero.name + " declined the duel.");
            }
        }
    }

    private void endDuel(Duel duel, Hero winner, Hero loser) {
        if (duel == null) {
            return;
        }
        world.duels.remove(duel.id);
        duelModes(duel, false);
        loser.hp = 1;
        int stake = Math.min(duel.stake, loser.gold);
        loser.gold -= stake;
        winner.gold += stake;
        send(Out.global(25).b(0).b(4).b(1));
        send(Out.global(22).b(0).i(winner.gold).i(winner.gems).i(0));
        if (loser.session != null) {
            loser.session.send(Out.global(25).b(0).b(4).b(2));
            loser.session.send(Out.global(22).b(0).i(loser.gold).i(loser.gems).i(0));
            loser.session.sendVitals();
        }
    }

    /**
     * The duellers' pk modes, to both (PacketHandler.onCharUpdate, type 0): in a started duel two camps,
     * 1 and 2, which Creature.canAttack lets fight each other and no one of mode -1; after it their own.
     */
    private void duelModes(Duel duel, boolean fighting) {
        Hero from = world.heroes.get(duel.from);
        Hero to = world.heroes.get(duel.to);
        for (Hero h : new Hero[] {from, to}) {
            if (duel.started && h.session != null) {
                h.session.send(Out.map(25).b(0).i(from.id).b(fighting ? 1 : from.pk));
                h.session.send(Out.map(25).b(0).i(to.id).b(fighting ? 2 : to.pk));
            }
        }
    }

    /** A character leaving its map or the world leaves its duels and challenges, with no stake paid. */
    private void quitDuels() {
        for (Duel duel : new ArrayList<Duel>(world.duels.values())) {
            if (duel.from == hero.id || duel.to == hero.id) {
                world.duels.remove(duel.id);
                duelModes(duel, false);
            }
        }
    }

    // ---- clans ----

    private Out clanBinding(Hero h) {
        return Out.global(28).b(3).s(h.clan.id).i(h.id).u(h.clan.name).u(h.name).b(h.clanRole).b(0);
    }

    private void foundClan(String name) {
        if (name.length() < 3) {
            dialog("A clan name has at least 3 characters.");
            return;
        }
        Clan clan = new Clan(world.nextClanId++, name);
        world.clans.put(clan.id, clan);
        join(clan, hero, (byte) 0);
        clanHistory(clan, hero.name + " founded the clan.", null);
        notice("You founded the clan " + name + "."); // a notice closes the client's waiting dialog
    }

    private void join(Clan clan, Hero h, byte role) {
        dropRequest(clan, h.id);
        h.clan = clan;
        h.clanRole = role;
        clan.members.add(h.id);
        if (h.session != null && h.session.inWorld) {
            world.toMap(h.map, h.session.clanBinding(h), null);
        }
        world.toClan(clan, clanMembers(clan));
    }

    /** A line of the clan's history; a join request (asker not null) stays there until answered. */
    private void clanHistory(Clan clan, String text, Integer asker) {
        Object[] h = {text, Long.valueOf(System.currentTimeMillis()), Integer.valueOf(++clan.lastTag), asker};
        clan.history.add(h);
        world.toClan(clan, historyLine(Out.global(28).b(25).s(1), h));
    }

    /** A history line as the client reads it: a request (kind 2) names the asker and its figure. */
    private Out historyLine(Out o, Object[] h) {
        int tag = (Integer) h[2];
        if (h[3] == null) {
            return o.b(1).s(tag).i(-1).u((String) h[0]).l((Long) h[1]);
        }
        Hero asker = world.heroes.get((Integer) h[3]);
        o.b(2).s(tag).i(asker.id).u(asker.name).u((String) h[0]).l((Long) h[1]).i(asker.id);
        parts(o, asker);
        return o;
    }

    private Object[] joinRequest(Clan clan, int askerId) {
        for (Object[] h : clan.history) {
            if (h[3] != null && (Integer) h[3] == askerId) {
                return h;
            }
        }
        return null;
    }

    /** Takes an answered join request out of the history, here and on the members' screens. */
    private void dropRequest(Clan clan, int askerId) {
        Object[] request = joinRequest(clan, askerId);
        if (request != null) {
            clan.history.remove(request);
            world.toClan(clan, Out.global(28).b(27).s((Integer) request[2]));
        }
    }

    private Out clanMembers(Clan clan) {
        Out list = Out.global(28).b(16).b(clan.members.size());
        for (int id : clan.members) {
            Hero m = world.heroes.get(id);
            list.i(id).u(m.name).s(m.level).b(m.clanRole).i(0).i(0);
            parts(list, m);
        }
        return list;
    }

    /** The clan's home (its notice, level and numbers; members over a cap of 20) as the client reads it. */
    private static Out clanInfo(Clan clan) {
        return Out.global(28).b(15).u(clan.notice).s(1).i(0).i(clan.gold).s(clan.members.size()).s(20)
                .i(clan.members.size());
    }

    /** The clan's chat so far. */
    private static Out clanChat(Clan clan) {
        Out list = Out.global(28).b(18).s(clan.chat.size());
        for (Object[] m : clan.chat) {
            list.i((Integer) m[0]).u((String) m[1]).u((String) m[2]).b(1).l((Long) m[3]);
        }
        return list;
    }

    /** The clan's history, join requests included. */
    private Out clanHistoryList(Clan clan) {
        Out list = Out.global(28).b(24).s(clan.history.size());
        for (Object[] h : clan.history) {
            historyLine(list, h);
        }
        return list;
    }

    private void clan(DataInputStream d) throws IOException {
        byte command = d.readByte();
        Clan clan = hero.clan;
        switch (command) {
            case 0: { // invite a player
                Hero target = world.heroes.get(d.readInt());
                if (clan == null || target == null || target.session == null || target.clan != null) {
                    notice("Cannot invite.");
                    return;
                }
                target.session.send(Out.global(28).b(0).s(clan.id)
                        .u(hero.name + " invites you to the clan " + clan.name + "."));
                return;
            }
            case 1:
            case 2: { // 1 agrees, 2 declines: an invitation (byte 1, a clan id) or a request (0, a player id)
                boolean invitation = d.readByte() == 1;
                int id = d.readInt();
                Clan invited = world.clans.get(id);
                if (invitation && command == 1 && invited != null && clan == null) {
                    join(invited, hero, (byte) 3);
                    clanHistory(invited, hero.name + " joined.", null);
                } else if (!invitation && clan != null && joinRequest(clan, id) != null) {
                    Hero asker = world.heroes.get(id);
                    if (command == 1 && asker.clan == null) {
                        join(clan, asker, (byte) 3);
                        clanHistory(clan, asker.name + " joined.", null);
                    } else {
                        dropRequest(clan, id);
                    }
                }
                return;
            }
            case 26: { // ask to join a clan
                Clan wanted = world.clans.get(d.readInt());
                if (wanted == null || clan != null || joinRequest(wanted, hero.id) != null) {
                    return;
                }
                clanHistory(wanted, hero.name + " asks to join the clan.", hero.id);
                notice("Your request was sent to the clan " + wanted.name + ".");
                return;
            }
            default:
                break;
        }
        if (clan == null) {
            return;
        }
        switch (command) {
            case 15: // asked once the client is bound to its clan, which it asks nothing else of
                send(clanMembers(clan));
                send(clanInfo(clan));
                send(clanChat(clan));
                send(clanHistoryList(clan));
                return;
            case 20:
                send(clanInfo(clan));
                return;
            case 17: { // clan chat
                String text = d.readUTF();
                long now = System.currentTimeMillis();
                clan.chat.add(new Object[] {Integer.valueOf(hero.id), hero.name, text, Long.valueOf(now)});
                world.toClan(clan, Out.global(28).b(19).s(1).i(hero.id).u(hero.name).u(text)
                        .b(hero.level).l(now));
                return;
            }
            case 18:
                send(clanChat(clan));
                return;
            case 21:
                clan.notice = d.readUTF();
                world.toClan(clan, Out.global(28).b(21).u(clan.notice));
                return;
            case 22: { // donate
                byte kind = d.readByte();
                int amount = kind == 0 ? d.readInt() : 1;
                if (kind == 0 && amount > 0 && amount <= hero.gold) {
                    hero.gold -= amount;
                    clan.gold += amount;
                    sendBag();
                    world.toClan(clan, clanInfo(clan));
                    clanHistory(clan, hero.name + " gave " + amount + " gold.", null);
                } else {
                    notice("Not enough gold.");
                }
                return;
            }
            case 24:
                send(clanHistoryList(clan));
                return;
            case 14: { // change a member's role, -1 puts the member out
                int id = d.readInt();
                byte role = d.readByte();
                Hero m = world.heroes.get(id);
                if (m == null || m.clan != clan || hero.clanRole != 0 && m != hero) {
                    return;
                }
                if (role == -1) {
                    clan.members.remove(Integer.valueOf(id));
                    m.clan = null;
                    world.toClan(clan, Out.global(28).b(14).i(id).b(-1));
                    if (m.session != null) {
                        m.session.send(Out.global(28).b(10).i(id));
                    }
                    clanHistory(clan, m.name + " left.", null);
                } else {
                    m.clanRole = role;
                    world.toClan(clan, Out.global(28).b(14).i(id).b(role));
                }
                return;
            }
            default:
                return;
        }
    }

    // ---- other players, friends, stalls, rankings ----

    private void playerInfo(int id) {
        Hero h = world.heroes.get(id);
        if (h == null) {
            return;
        }
        Out info = Out.global(33).i(h.id).u(h.name).i(h.maxHp).i(h.hp).s(h.level);
        parts(info, h);
        if (h.clan != null) {
            info.s(h.clan.id).u(h.clan.name);
        } else {
            info.s(-1);
        }
        info.b(h.equipped.length);
        for (Thing t : h.equipped) {
            if (t == null) {
                info.s(-1);
            } else {
                info.s(t.template).b(0).b(0).b(0).b(0).b(t.plus).b(Tables.SOCKETS).b(0);
            }
        }
        send(info.b(0));
    }

    private void ranking() {
        List<Hero> all = new ArrayList<Hero>(world.heroes.values());
        Out list = Out.global(32).b(1).u("Top heroes").u("Level").u("").b(0).s(all.size()).b(0);
        for (Hero h : all) {
            list.i(h.id).u(h.name).u(h.clan == null ? "" : h.clan.name).u("").s(h.level);
        }
        send(list);
    }

    private void friends(DataInputStream d) throws IOException {
        byte action = d.readByte();
        if (action == 23) {
            int id = d.readInt();
            Hero f = world.heroes.get(id);
            if (f == null || f == hero || hero.friends.contains(id)) {
                return;
            }
            hero.friends.add(id);
            send(Out.global(37).b(22).i(id).s(f.level).u(f.name).b(f.session != null ? 1 : 0));
            notice(f.name + " is your friend now.");
        } else if (action == 24) {
            int id = d.readInt();
            hero.friends.remove(Integer.valueOf(id));
            send(Out.global(37).b(24).i(id));
        } else {
            sendFriends();
        }
    }

    private void claimSystemMessage(byte type, int index) {
        if (index < 0 || index >= hero.systemMessages.size()
                || !"5".equals(hero.systemMessages.get(index)[0])) {
            return;
        }
        hero.systemMessages.get(index)[0] = "1";
        hero.add(1, Tables.HP_POTION, 3);
        sendBag();
        sendSystemMessages();
        notice("Gift taken: 3 HP potions.");
    }

    private Out stallList(Hero owner) {
        Out list = Out.global(34).b(0).i(owner.id).b(owner.stall.size());
        for (Thing t : owner.stall) {
            if (t.kind == 2) {
                list.b(2).s(t.id).s(t.template).b(0).b(0).b(0).b(0).i(t.price).b(t.plus).b(Tables.SOCKETS).b(0);
            } else {
                list.b(1).s(t.id).s(t.template).s(t.count).b(0).b(0).b(0).i(t.price);
            }
        }
        if (owner == hero) {
            list.i(owner.stallMoney);
        }
        return list;
    }

    /** Puts count of a bag item (all of it for -1) up on the stall at a price. */
    private void putUp(int id, int count, int price) {
        Thing t = null;
        for (Thing b : hero.bag) {
            if (b.id == id && b.kind != 3) {
                t = b;
            }
        }
        if (t == null) {
            return;
        }
        if (count == -1) {
            count = t.count;
        }
        if (count < 1 || count > t.count) {
            notice("You have no more than " + t.count + " of it.");
            return;
        }
        if (count < t.count) {
            t.count -= count;
            t = new Thing(t.kind, t.template, hero.nextThing++, count);
        } else {
            hero.bag.remove(t);
        }
        t.price = Math.max(1, price);
        hero.stall.add(t);
        send(stallList(hero));
        sendBag();
    }

    private void stall(DataInputStream d) throws IOException {
        byte action = d.readByte();
        switch (action) {
            case 7: { // put an item up: id and price
                int id = d.readShort();
                putUp(id, -1, d.readInt());
                return;
            }
            case 9: { // put part of a stack up: id, quantity and price
                int id = d.readShort();
                int count = d.readShort();
                putUp(id, count, d.readInt());
                return;
            }
            case 3: { // take an item back
                byte kind = d.readByte();
                int id = d.readShort();
                for (Thing t : new ArrayList<Thing>(hero.stall)) {
                    if (t.id == id && t.kind == kind) {
                        hero.stall.remove(t);
                        hero.bag.add(t);
                        world.toMap(hero.map, Out.global(34).b(3).i(hero.id).b(kind).s(id), null);
                    }
                }
                sendBag();
                return;
            }
            case 4:
                hero.stallText = d.readUTF();
                world.toMap(hero.map, Out.global(34).b(4).i(hero.id).u(hero.stallText), null);
                return;
            case 5: // stop selling: the items stay in the stall, as the client still lists them
                hero.stallText = null;
                world.toMap(hero.map, Out.global(34).b(5).i(hero.id), null);
                send(Out.global(34).b(8).i(hero.id).i(hero.stallMoney)); // the money now to take: the tab is rebuilt
                return;
            case 6:
                hero.gold += hero.stallMoney;
                hero.stallMoney = 0;
                send(Out.global(34).b(8).i(hero.id).i(0));
                sendBag();
                return;
            case 8:
                send(Out.global(34).b(8).i(hero.id).i(hero.stallMoney));
                return;
            case 2: { // look at someone's stall
                Hero owner = world.heroes.get(d.readInt());
                if (owner == null || owner.stallText == null) {
                    notice("Nothing for sale.");
                    return;
                }
                send(stallList(owner));
                send(Out.global(34).b(2).i(owner.id));
                return;
            }
            case 1: { // buy from a stall
                Hero owner = world.heroes.get(d.readInt());
                byte kind = d.readByte();
                int id = d.readShort();
                if (owner == null || owner == hero) {
                    return;
                }
                for (Thing t : new ArrayList<Thing>(owner.stall)) {
                    if (t.id == id && t.kind == kind) {
                        if (hero.gold < t.price) {
                            dialog("Not enough gold.");
                            return;
                        }
                        hero.gold -= t.price;
                        owner.stallMoney += t.price;
                        owner.stall.remove(t);
                        hero.add(t.kind, t.template, t.count).plus = t.plus;
                        world.toMap(owner.map, Out.global(34).b(3).i(owner.id).b(kind).s(id), null);
                        if (owner.session != null) {
                            owner.session.send(Out.global(34).b(8).i(owner.id).i(owner.stallMoney));
                        }
                        notice("Bought for " + t.price + " gold.");
                        sendBag();
                    }
                }
                return;
            }
            default:
                return;
        }
    }

    private void endStall() {
        if (hero == null || hero.stallText == null && hero.stall.isEmpty()) {
            return;
        }
        hero.bag.addAll(hero.stall);
        hero.stall.clear();
        hero.stallText = null;
        world.toMap(hero.map, Out.global(34).b(5).i(hero.id), null);
    }
}
