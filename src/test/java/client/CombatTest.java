package client;

import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Fighting: attack, skills and their upgrade, death and respawn, drops, duels. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CombatTest {
    private static Object player;
    private static Object mob;
    private static int money;

    @BeforeClass
    public static void enter() throws Exception {
        Midp.enterWorld("fighter");
        // The creation scene, which enterWorld skips, clears this at its end; until then the
        // player's skills are not sent.
        Midp.set("game5.PickerScreen", "restartPending", false);
        player = Midp.get("game5.WorldScreen", "player");
    }

    private static int num(Object owner, String field) throws Exception {
        return ((Number) Midp.get(owner, field)).intValue();
    }

    /** The first live creature of a type on the map (0 another player, 1 monster, 5 gold), or null. */
    private static Object find(int... types) throws Exception {
        Vector<?> list = (Vector<?>) Midp.get(Midp.get("game5.WorldScreen", "playerList"), "elements");
        for (Object c : list.toArray()) {
            for (int type : types) {
                if (num(c, "objType") == type && !(Boolean) Midp.get(c, "isDead") && c != player) {
                    return c;
                }
            }
        }
        return null;
    }

    /** Whether an effect of this id plays on the map. */
    private static boolean effectShown(int id) throws Exception {
        for (String group : new String[] {"backEffects", "frontEffects"}) {
            Vector<?> list = (Vector<?>) Midp.get(Midp.get("game5.EntityGroup", group), "elements");
            for (Object e : list.toArray()) {
                if (num(e, "effectId") == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The duel challenge the server shows next, after the one given (or null). */
    private static Object duelRequest(final Object after) throws Exception {
        assertTrue("the challenge is shown", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                Object d = Midp.get("game5.GameCanvas", "pendingDialog");
                return Midp.get(d, "title") != null && d != after;
            }
        }));
        return Midp.get("game5.GameCanvas", "pendingDialog");
    }

    /** The player's skill of this id, or null. */
    private static Object skill(int id) throws Exception {
        Vector<?> list = (Vector<?>) Midp.get(Midp.get("game5.Player", "skillActive"), "elements");
        for (Object s : list.toArray()) {
            if (num(s, "itemId") == id) {
                return s;
            }
        }
        return null;
    }

    /** Holds the right or left key until the player stands within reach of x. */
    private static void walkTo(int x, int reach) throws Exception {
        Object canvas = Midp.get("game5.GameCanvas", "instance");
        int key = num(player, "posX") < x ? -4 : -3;
        Midp.call(canvas, "keyPressed", key);
        long end = System.currentTimeMillis() + 10000;
        while (Math.abs(num(player, "posX") - x) > reach && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Midp.call(canvas, "keyReleased", key);
    }

    /** A tap on the screen over this point of the map, through the canvas's pointer callbacks. */
    private static void tap(int x, int y) throws Exception {
        Object camera = Midp.get("game5.MainScreen", "worldCamera");
        int scale = num("game5.ScaledGraphics", "scale");
        Object canvas = Midp.get("game5.GameCanvas", "instance");
        x = (x - num(camera, "x")) * scale;
        y = (y - num(camera, "y")) * scale;
        Midp.call(canvas, "pointerPressed", x, y);
        Midp.call(canvas, "pointerReleased", x, y);
    }

    /** A tap near the top of the creature (a player's name tag), above the HUD's buttons on a small screen. */
    private static void tap(Object target) throws Exception {
        int above = num(target, "objType") == 0 ? 25 : 10;
        tap(num(target, "posX"), num(target, "posY") - num(target, "height") - num(target, "offsetY") - above);
    }

    /** The button at this place in the dialog on screen. */
    private static Object dialogButton(int index) throws Exception {
        return ((Vector<?>) Midp.get(Midp.get(Midp.get("game5.GameCanvas", "dialog"), "items"), "elements")).get(index);
    }

    @Test
    public void a0_tapFocusesCreature() throws Exception {
        // a tap on the screen over a monster in reach
        final Object target = find(1);
        walkTo(num(target, "posX"), 30);
        tap(target);
        final int frame = num("game5.GameCanvas", "frameCounter");
        // the game loop goes on past the tap, with the monster focused
        assertTrue("the monster is focused", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                int now = num("game5.GameCanvas", "frameCounter");
                return now != frame && now != frame + 1 && Midp.get("game5.WorldScreen", "focusedObj") == target;
            }
        }));
        // a second tap on the focused monster attacks it: the server's answer lowers its HP, and
        // the player's strike plays out
        final int hp = num(target, "hp");
        walkTo(num(target, "posX"), 30);
        tap(target);
        assertTrue("the second tap attacks", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return num(target, "hp") < hp && Midp.get(player, "sequencer") == null;
            }
        }));
    }

    @Test
    public void a4_tapOnTheGroundWalksThere() throws Exception {
        // a tap on the ground out of reach of any creature walks the player to it
        final int start = num(player, "posX");
        Object camera = Midp.get("game5.MainScreen", "worldCamera");
        final int side = start - num(camera, "x") < num("com.team.sttt.game.GameLoopCanvas", "halfWidth") ? 70 : -70;
        // as high as a creature's top, above the HUD's buttons on a small screen
        tap(start + side, num(player, "posY") - 42);
        assertTrue("the player walks toward the tap", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return (num(player, "posX") - start) * side > 40 * 70;
            }
        }));
    }

    @Test
    public void a1_attackKillsMonster() throws Exception {
        mob = find(1);
        walkTo(num(mob, "posX"), 30);
        // a tap on the monster focuses it; the attack button casts the first ready skill
        Midp.call("game5.WorldScreen", "setFocusedObject", mob);
        final int full = num(mob, "hp");
        money = num("game5.Player", "goldBalance");
        Midp.call(player, "useFirstReadySkill");
        assertTrue("the server's answer lowers the monster's HP", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return num(mob, "hp") < full;
            }
        }));
        assertTrue("the monster dies", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                // at most ten more presses: a method called often by reflection breaks the host's
                // class loader
                if (num(player, "state") == 0) {
                    Midp.call(player, "useFirstReadySkill");
                }
                Thread.sleep(1000);
                return (Boolean) Midp.get(mob, "isDead");
            }
        }));
    }

    @Test
    public void a2_pickUpDrop() throws Exception {
        // the killed monster's gold lands on the ground; the player picks it up by touching it
        final Object gold = find(5);
        if (gold != null) {
            Midp.await(new Midp.Check() {
                public boolean holds() throws Exception {
                    return num(gold, "velX") == 0 && num(gold, "velY") == 0;
                }
            });
            walkTo(num(gold, "posX"), 2);
        }
        assertTrue("the gold is in the bag", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return num("game5.Player", "goldBalance") > money;
            }
        }));
    }

    @Test
    public void a3_killMovesTheHudExpLine() throws Exception {
        // a1's kill: the stand-in's exp message gives the level's exp, whole percent and hundredths
        assertTrue("the HUD's exp figures moved", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return num(player, "expPercent") > 0 || num(player, "expFraction") > 0;
            }
        }));
    }

    @Test
    public void b1_castSkillSlotAndUpgrade() throws Exception {
        final Object target = find(1);
        walkTo(num(target, "posX"), 30);
        Midp.call("game5.WorldScreen", "setFocusedObject", target);
        final int hp = num(target, "hp");
        final int mp = num(player, "mp");
        Thread.sleep(1500);
        // slot 1 holds the class's second skill, which costs mana
        Midp.call(player, "castSkillSlot", 1);
        assertTrue("the skill hits and the server takes its mana", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return num(target, "hp") < hp && num(player, "mp") < mp;
            }
        }));
        // the skills tab opens, a tap picks its first skill, and the first point is spent through
        // the upgrade button the tab lays out for it; the answer lists the skill one level up
        Object tab = Midp.get("game5.GameCanvas", "skillTab");
        Midp.call(tab, "resetTimer");
        Midp.set(tab, "cursorIndex", 0);
        Midp.call(tab, "refreshSelection", false);
        assertTrue("the tab shows the first skill", Midp.get(tab, "selectedItem") == skill(1000));
        Vector<?> commands = (Vector<?>) Midp.get(Midp.get(tab, "cmdList"), "elements");
        assertTrue("the tab offers its upgrade button", commands.size() == 1
                && Midp.get("game5.Images", "upgrade").equals(Midp.get(commands.get(0), "text")));
        Midp.call(commands.get(0), "onClick");
        assertTrue("the skill is one level up", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return skill(1001) != null;
            }
        }));
    }

    @Test
    public void b2_fallingEffectReachesAPointAbove() throws Exception {
        // a falling skill's step toward a landing point 100 px above it, as its update moves it
        Object effect = Midp.type("game5.Effect").newInstance();
        Midp.set(effect, "posX", 100);
        Midp.set(effect, "posY", 300);
        Midp.call(effect, "setStepToward", 7, 100, 200);
        for (int tick = 0; tick < 30; tick++) {
            Midp.call(effect, "moveToward", 100, 200, 0, -1);
        }
        assertTrue("lands at y 200, not " + num(effect, "posY"), num(effect, "posY") == 200);
    }

    @Test
    public void c1_duelRequestCancelAccept() throws Exception {
        Midp.Other rival = Midp.otherPlayer("rival");
        assertTrue(Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return find(0) != null;
            }
        }));
        final Object other = find(0);
        int me = num(player, "charId");
        walkTo(num(other, "posX"), 30);
        // out of a duel the other player is no foe: a tap focuses him, a second opens his menu,
        // whose challenge for 100 gold the rival lets lapse
        openMenu(other);
        menuItem(Midp.get("game5.Images", "challenge"));
        menuItem("100");
        Midp.call(Midp.get("game5.GameCanvas", "worldScreen"), "show");
        // the rival challenges: declined, then accepted
        rival.send(-2, (byte) 25, (byte) 0, (byte) 0, me, (short) 100);
        Object declined = duelRequest(null);
        Midp.call(declined, "onClick", 1, 0);
        rival.send(-2, (byte) 25, (byte) 0, (byte) 0, me, (short) 100);
        Midp.call(duelRequest(declined), "onClick", 0, 0);
        assertTrue("the duel's countdown plays", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return effectShown(147);
            }
        }));
        // in the duel a tap on him strikes him
        final int gold = num("game5.Player", "goldBalance");
        assertTrue("the player's blow lands", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                if (num(player, "state") == 0) {
                    tap(other);
                }
                Thread.sleep(1000);
                return num(other, "hp") < 200;
            }
        }));
        // the rival wins: the loser is left with 1 HP, the defeat plays and the stake is paid
        for (int i = 0; i < 40; i++) {
            rival.send(-3, (byte) 6, (short) 1000, (byte) 1, (byte) 0, me);
        }
        assertTrue("the duel is lost", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return effectShown(203) && num(player, "hp") == 1 && num("game5.Player", "goldBalance") == gold - 100;
            }
        }));
        // after it he is no foe again
        openMenu(other);
        Midp.call(Midp.get("game5.GameCanvas", "worldScreen"), "show");
    }

    /** Taps another player until his menu opens: the first tap focuses him, the next opens it. */
    private static void openMenu(final Object other) throws Exception {
        final Object menu = Midp.get("game5.GameCanvas", "secondaryMenu");
        Midp.set(menu, "caption", null);
        assertTrue("his menu opens", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                tap(other);
                Thread.sleep(1000);
                return "rival".equals(Midp.get(menu, "caption"));
            }
        }));
    }

    /** Taps the entry of the open menu with this label. */
    private static void menuItem(Object label) throws Exception {
        Object menu = Midp.get("game5.GameCanvas", "secondaryMenu");
        for (Object item : ((Vector<?>) Midp.get(Midp.get(menu, "items"), "elements")).toArray()) {
            if (label.equals(Midp.get(item, "text"))) {
                Midp.call(item, "onClick");
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    @Test
    public void d1_dieAndRespawn() throws Exception {
        // left at 1 HP by the lost duel, the player travels to the forest (the world map's request),
        // strikes an unhurt monster once and steps back
        Midp.call(Midp.server(), "sendListMap", (short) 1, (byte) 0);
        assertTrue("in the forest", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return num(Midp.get("game5.GameCanvas", "worldTileMap"), "tileMapId") == 1
                        && "WorldScreen".equals(Midp.screen()) && find(1) != null;
            }
        }));
        Object target = find(1);
        Vector<?> list = (Vector<?>) Midp.get(Midp.get("game5.WorldScreen", "playerList"), "elements");
        for (Object c : list.toArray()) {
            if (num(c, "objType") == 1 && num(c, "hp") > num(target, "hp")) {
                target = c;
            }
        }
        Midp.Check dead = new Midp.Check() {
            public boolean holds() throws Exception {
                return (Boolean) Midp.get(player, "isDead")
                        && Midp.get("game5.GameCanvas", "dialog") != null;
            }
        };
        // a monster strikes back on the server's clock: the player tries again if it was missed
        for (int tries = 0; tries < 3 && !dead.holds(); tries++) {
            walkTo(num(target, "posX"), 30);
            Midp.call("game5.WorldScreen", "setFocusedObject", target);
            Midp.call(player, "castSkillSlot", 0);
            Thread.sleep(300);
            walkTo(num(player, "posX") - 8, 2);
            Midp.await(dead);
        }
        assertTrue("the monster's answer kills the player: hp " + num(player, "hp") + ", monster hp "
                + num(target, "hp") + ", dead " + Midp.get(player, "isDead") + ", dialog " + Midp.get("game5.GameCanvas", "dialog"), dead.holds());
        // the death dialog's "wake now" button, for the 6 gems it names: the player stands where it fell
        final int gems = num("game5.Player", "gemBalance");
        final int fell = num(player, "posX");
        final Object wake = dialogButton(0);
        assertTrue(String.valueOf(Midp.get(wake, "text")), Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return ((String) Midp.get(wake, "text")).endsWith("(6 " + Midp.get("game5.Images", "gems") + ")")
                        && (Boolean) Midp.get(wake, "active");
            }
        }));
        Midp.call(wake, "onClick");
        assertTrue("awake in the forest where it fell, for 6 gems", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return !(Boolean) Midp.get(player, "isDead") && num(player, "hp") == num(player, "maxHp")
                        && num(Midp.get("game5.GameCanvas", "worldTileMap"), "tileMapId") == 1
                        && Math.abs(num(player, "posX") - fell) < 8 && num("game5.Player", "gemBalance") == gems - 6;
            }
        }));
        // both of the forest's monsters are struck, and their answers kill the player again
        Object first = find(1);
        Object second = null;
        for (Object c : list.toArray()) {
            if (num(c, "objType") == 1 && !(Boolean) Midp.get(c, "isDead") && c != first) {
                second = c;
            }
        }
        for (Object m : new Object[] {first, second}) {
            walkTo(num(m, "posX"), 30);
            Midp.call("game5.WorldScreen", "setFocusedObject", m);
            Thread.sleep(1000);
            Midp.call(player, "castSkillSlot", 0);
        }
        walkTo((num(first, "posX") + num(second, "posX")) / 2, 8);
        for (int waits = 0; waits < 6 && !dead.holds(); waits++) {
            Midp.await(dead);
        }
        assertTrue("killed again: hp " + num(player, "hp"), dead.holds());
        // the 4 gems left are short of the price: the button stays greyed and wakes no one
        final Object again = dialogButton(0);
        Thread.sleep(1500);
        assertTrue("greyed", !(Boolean) Midp.get(again, "active"));
        Midp.call(again, "onClick");
        Thread.sleep(1000);
        assertTrue((Boolean) Midp.get(player, "isDead") && num("game5.Player", "gemBalance") == gems - 6);
        // the death dialog's "go home" button, once its countdown is over
        final Object home = Midp.get("game5.GameInfoScreen", "goHomeButton");
        assertTrue(Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return (Boolean) Midp.get(home, "active");
            }
        }));
        Midp.call(home, "onClick");
        assertTrue("the player is alive again, in the village", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return !(Boolean) Midp.get(player, "isDead") && num(player, "hp") == num(player, "maxHp")
                        && num(Midp.get("game5.GameCanvas", "worldTileMap"), "tileMapId") == 0;
            }
        }));
    }
}
