package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Everything the stand-in keeps in memory while it runs: accounts and their characters (position,
 * items, money, skills, quests, friends), the two maps with their NPC, monsters and drops, clans,
 * duels and system messages. Sessions lock the world while they read or change it.
 */
final class World {
    static final int PORTAL_RANGE = 24;

    final Map<String, Account> accounts = new HashMap<String, Account>();
    final Map<Integer, Hero> heroes = new HashMap<Integer, Hero>();
    final List<Session> sessions = new ArrayList<Session>();
    final GameMap[] maps = {new GameMap(0), new GameMap(1)};
    final Map<Integer, Clan> clans = new HashMap<Integer, Clan>();
    final Map<Integer, Duel> duels = new HashMap<Integer, Duel>();
    final Random random = new Random();
    int nextHeroId = 1000;
    int nextGuest = 1;
    int nextClanId = 1;
    int nextDuelId = 1;
    int nextDropId = 1;

    static final class Account {
        String name;
        String password;
        boolean guest;
        final List<Hero> heroes = new ArrayList<Hero>();

        Account(String name, String password) {
            this.name = name;
            this.password = password;
        }
    }

    /** An item a character holds: a potion (kind 1), a piece of gear (2) or a quest item (3). */
    static final class Thing {
        final int kind;
        final int template;
        final int id;
        int count;
        int plus;
        int price;
        /** Gear only: its upgrade level, which the client draws as stars. */
        int stars;

        Thing(int kind, int template, int id, int count) {
            this.kind = kind;
            this.template = template;
            this.id = id;
            this.count = count;
        }
    }

    static final class Quest {
        final int id;
        int status; // 0 offered, 1 taken, 2 done but not handed in, 3 handed in
        int progress;

        Quest(int id) {
            this.id = id;
        }
    }

    static final class Hero {
        final int id;
        final String name;
        final byte cls;
        final byte gender;
        Session session;
        int map;
        int x;
        int y;
        int hp = 200;
        int maxHp = 200;
        int mp = 100;
        int maxMp = 100;
        int level = 1;
        int exp;
        int gold = 500;
        int gems = 10;
        int skillPoints = 1;
        byte pk = -1; // the client's mode of no camp (Creature.pkType), which fights no other such player
        boolean mounted;
        boolean dead;
        int nextThing = 1;
        final List<Thing> bag = new ArrayList<Thing>();
        final List<Thing> chest = new ArrayList<Thing>();
        final Thing[] equipped = new Thing[8];
        final List<Integer> skills = new ArrayList<Integer>();
        final List<Integer> friends = new ArrayList<Integer>();
        final Quest quest = new Quest(1);
        Clan clan;
        byte clanRole; // as the client ranks members: 0 leader, 1 deputy, 2 elder, 3 member
        String stallText;
        final List<Thing> stall = new ArrayList<Thing>();
        int stallMoney;
        boolean giftTaken;
        int duel;
        final List<String[]> systemMessages = new ArrayList<String[]>();

        Hero(int id, String name, byte cls, byte gender) {
            this.id = id;
            this.name = name;
            this.cls = cls;
            this.gender = gender;
        }

        Thing add(int kind, int template, int count) {
            if (kind != 2) {
                for (Thing t : bag) {
                    if (t.kind == kind && t.template == template) {
                        t.count += count;
                        return t;
                    }
                }
            }
            Thing t = new Thing(kind, template, nextThing++, count);
            bag.add(t);
            return t;
        }

        Thing find(int kind, int id) {
            for (Thing t : bag) {
                if (t.kind == kind && t.id == id) {
                    return t;
                }
            }
            return null;
        }

        int count(int kind, int template) {
            int n = 0;
            for (Thing t : bag) {
                if (t.kind == kind && t.template == template) {
                    n += t.count;
                }
            }
            return n;
        }

        int attack() {
            int attack = 8 + 4 * level;
            for (Thing t : equipped) {
                if (t != null) {
                    attack += 3 + 2 * t.plus;
                }
            }
            return attack;
        }

        int weaponPart() {
            return equipped[0] == null ? -1 : 2;
        }

        int expToLevel() {
            return 30 + 10 * level;
        }
    }

    static final class Mob {
        final int id;
        final int template;
        final int homeX;
        final int y;
        int x;
        int hp;
        int maxHp;
        int target = -1;
        long respawnAt;
        long nextAttack;

        Mob(int id, int template, int x, int y) {
            this.id = id;
            this.template = template;
            this.homeX = x;
            this.x = x;
            this.y = y;
            this.maxHp = Tables.monsterHp(template);
            this.hp = maxHp;
        }
    }

    static final class Drop {
        final int id;
        final int kind; // 0 gold, 1 potion, 2 gear, 3 quest item
        final int template;
        final int amount;
        final int owner;
        final long expires;

        Drop(int id, int kind, int template, int amount, int owner, long expires) {
            this.id = id;
            this.kind = kind;
            this.template = template;
            this.amount = amount;
            this.owner = owner;
            this.expires = expires;
        }
    }

    static final class Portal {
        final String label;
        final int x;
        final int y;
        final int target;
        final int targetX;

        Portal(String label, int x, int y, int target, int targetX) {
            this.label = label;
            this.x = x;
            this.y = y;
            this.target = target;
            this.targetX = targetX;
        }
    }

    static final class GameMap {
        static final int WIDTH = 40;
        static final int HEIGHT = 20;
        static final int GROUND = 17;
        final int id;
        final byte[] tiles = Tables.tiles(WIDTH, HEIGHT, GROUND);
        final List<Portal> portals = new ArrayList<Portal>();
        final List<Mob> mobs = new ArrayList<Mob>();
        final Map<Integer, Drop> drops = new HashMap<Integer, Drop>();
        final boolean hasNpc;

        GameMap(int id) {
            this.id = id;
            this.hasNpc = id == 0;
            int groundY = GROUND * Tables.TILE;
            if (id == 0) {
                portals.add(new Portal(Tables.MAP_NAMES[1], (WIDTH - 2) * Tables.TILE, groundY, 1, 5 * Tables.TILE));
                mobs.add(new Mob(1, 1, 20 * Tables.TILE, groundY));
                mobs.add(new Mob(2, 1, 26 * Tables.TILE, groundY));
                mobs.add(new Mob(3, 2, 32 * Tables.TILE, groundY));
            } else {
                portals.add(new Portal(Tables.MAP_NAMES[0], 2 * Tables.TILE, groundY, 0, (WIDTH - 4) * Tables.TILE));
                mobs.add(new Mob(11, 2, 15 * Tables.TILE, groundY));
                mobs.add(new Mob(12, 2, 25 * Tables.TILE, groundY));
            }
        }

        Mob mob(int id) {
            for (Mob m : mobs) {
                if (m.id == id) {
                    return m;
                }
            }
            return null;
        }

        int spawnX() {
            return id == 0 ? 8 * Tables.TILE : 6 * Tables.TILE;
        }

        int groundY() {
            return GROUND * Tables.TILE;
        }
    }

    static final class Clan {
        final int id;
        final String name;
        String notice = "";
        int gold;
        final List<Integer> members = new ArrayList<Integer>();
        final List<Object[]> chat = new ArrayList<Object[]>();
        final List<Object[]> history = new ArrayList<Object[]>(); // text, time, tag, asker or null
        int lastTag;

        Clan(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final class Duel {
        final int id;
        final int from;
        final int to;
        int stake;
        boolean started;

        Duel(int id, int from, int to) {
            this.id = id;
            this.from = from;
            this.to = to;
        }
    }

    // ---- lookups and delivery ----

    Session online(int heroId) {
        Hero h = heroes.get(heroId);
        return h == null ? null : h.session;
    }

    List<Hero> onMap(int map) {
        List<Hero> list = new ArrayList<Hero>();
        for (Session s : sessions) {
            if (s.hero != null && s.inWorld && s.hero.map == map) {
                list.add(s.hero);
            }
        }
        return list;
    }

    void toMap(int map, Out out, Session except) {
        for (Session s : sessions) {
            if (s != except && s.hero != null && s.inWorld && s.hero.map == map) {
                s.send(out);
            }
        }
    }

    void toAll(Out out) {
        for (Session s : sessions) {
            if (s.hero != null && s.inWorld) {
                s.send(out);
            }
        }
    }

    void toClan(Clan clan, Out out) {
        for (int id : clan.members) {
            Session s = online(id);
            if (s != null) {
                s.send(out);
            }
        }
    }

    // ---- monsters ----

    /** Respawns dead monsters and lets live ones strike back at the player who hit them. */
    void tick(long now) {
        for (GameMap map : maps) {
            for (Mob m : map.mobs) {
                if (m.hp <= 0) {
                    if (now >= m.respawnAt) {
                        m.hp = m.maxHp;
                        m.x = m.homeX;
                        m.target = -1;
                        toMap(map.id, Out.map(23).b(1).i(m.id).i(m.hp), null);
                    }
                    continue;
                }
                if (m.target < 0 || now < m.nextAttack) {
                    continue;
                }
                Hero h = heroes.get(m.target);
                if (h == null || h.session == null || !h.session.inWorld || h.map != map.id || h.dead
                        || Math.abs(h.x - m.x) > 160) {
                    m.target = -1;
                    continue;
                }
                m.nextAttack = now + 2500;
                int damage = 3 + 2 * m.template + random.nextInt(4);
                h.hp = Math.max(0, h.hp - damage);
                // Dead before the client hears of it, so its request for the death info is answered.
                h.dead = h.hp == 0;
                Out attack = Out.map(6).b(1).i(m.id).s(0).b(1)
                        .b(0).i(h.id).i(damage).i(h.hp).b(0)
                        .i(h.x).i(h.y);
                toMap(map.id, attack, null);
                h.session.sendVitals();
                if (h.dead) {
                    m.target = -1;
                    toMap(map.id, Out.map(22).b(1).i(m.id).b(0).i(h.id), null);
                }
            }
            for (Iterator<Drop> it = map.drops.values().iterator(); it.hasNext();) {
                if (now > it.next().expires) {
                    it.remove();
                }
            }
        }
    }
}
