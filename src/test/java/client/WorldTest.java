/*
 * Moves one player named "walker" through the world by pressing keys on the canvas and sending
 * shopkeeper options, and watches other players' connections move their characters. The tests run
 * in name order ('0' sorts before '_', so b0 precedes b), and the map each leaves the player on is
 * the one the next expects: b travels to the forest, c walks back to the village, e boats to the
 * forest and f starts there. Positions, map ids and screens are read reflectively and awaited,
 * because the client updates them from its own threads.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Moving about the world against the stand-in: walking, the world map, the portal, the mount and
 * the boat. The stand-in's village (map 0) has the shopkeeper and a portal at its right end to the
 * forest (map 1), whose portal back is at its left end.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldTest {
    /**
     * Key codes passed straight to the canvas's keyPressed and keyReleased.
     */
    private static final int LEFT = -3;
    private static final int RIGHT = -4;

    @BeforeClass
    public static void enter() throws Exception {
        Midp.enterWorld("walker");
    }

    private static Object player() throws Exception {
        return Midp.get("game5.WorldScreen", "player");
    }

    private static int posX(Object creature) throws Exception {
        return (Integer) Midp.get(creature, "posX");
    }

    private static int mapId() throws Exception {
        // The current map is the id of the tile map the canvas is drawing.
        return (Integer) Midp.get(Midp.get("game5.GameCanvas", "worldTileMap"), "tileMapId");
    }

    private static void key(int code, boolean down) throws Exception {
        // Goes through the canvas instance, like a real key event, so every press needs a matching
        // release.
        Midp.call(Midp.get("game5.GameCanvas", "instance"), down ? "keyPressed" : "keyReleased", code);
    }

    private static void waitFor(String what, Midp.Check check) throws Exception {
        assertTrue(what, Midp.await(check));
    }

    /** The shopkeeper's option, as his menu sends it. */
    private static void shopkeeper(int option) throws Exception {
        // Sends option to NPC 1, the shopkeeper, with a third value of 0.
        Midp.call(Midp.server(), "sendNpcAction", (short) 1, (byte) option, (byte) 0);
    }

    private static Object creatureNamed(String name) throws Exception {
        // a copy: the client's loop reorders the list while the test reads it
        for (Object c : ((List<?>) Midp.get(Midp.get("game5.WorldScreen", "playerList"), "elements")).toArray()) {
            // Returns the first creature with this exact name, or null while none is shown.
            if (c != null && name.equals(Midp.get(c, "displayName"))) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void a_walkAndSeeAnotherWalk() throws Exception {
        final int start = posX(player());
        key(RIGHT, true);
        try {
            waitFor("the player walked right", new Midp.Check() {
                public boolean holds() throws Exception {
                    // More than 20 beyond the start shows that the held key moved the player, not
                    // only turned him.
                    return posX(player()) > start + 20;
                }
            });
        } finally {
            // Released in finally, so a failed wait does not leave the key held for the tests
            // after it.
            key(RIGHT, false);
        }

        Midp.Other other = Midp.otherPlayer("stroller");
        waitFor("the other player shown", new Midp.Check() {
            public boolean holds() throws Exception {
                return creatureNamed("stroller") != null;
            }
        });
        // The first short is the x position 300 that the check below expects the stroller to
        // reach.
        other.send(-3, (byte) 3, (short) 300, (short) (17 * 16), (byte) 0);
        waitFor("the other player's move shown", new Midp.Check() {
            public boolean holds() throws Exception {
                return posX(creatureNamed("stroller")) == 300;
            }
        });
    }

    @Test
    public void b0_worldMapOpensOnWhereThePlayerIs() throws Exception {
        // Option 8 of the shopkeeper opens the world map screen.
        shopkeeper(8);
        Midp.screenIs("WorldMap");
        final Object worldMap = Midp.get("game5.GameCanvas", "worldMap");
        // it opens on the village, the player's own map: the dialog says he is there, and does
        // not offer to take him to it for a price
        waitFor("the dialog names the village as here", new Midp.Check() {
            public boolean holds() throws Exception {
                Object message = Midp.get(worldMap, "message");
                return Midp.get(worldMap, "creature") != null && message != null
                        && ((String) message).startsWith(((String[]) Midp.get("game5.Images", "travelMessages"))[2]);
            }
        });
        // Closing the dialog returns to the world screen.
        Midp.call(worldMap, "onClick", 1, 0);
        Midp.screenIs("WorldScreen");
    }

    @Test
    public void b_worldMapTravel() throws Exception {
        shopkeeper(8);
        Midp.screenIs("WorldMap");
        final Object worldMap = Midp.get("game5.GameCanvas", "worldMap");
        // the cursor on the forest's point once the screen has placed its own (it opens from the
        // reader thread); the screen selects the point when the cursor rests there
        waitFor("the forest selected", new Midp.Check() {
            public boolean holds() throws Exception {
                // The cursor is set only once the screen has placed its creature; set earlier, the
                // screen's own placing would move it.
                if (Midp.get(worldMap, "creature") == null) {
                    return false;
                }
                // Set on every poll, with a short sleep, so the cursor rests long enough for the
                // screen to select the point under it.
                Midp.set(worldMap, "cursorX", 62);
                Midp.set(worldMap, "cursorY", 39);
                Thread.sleep(200);
                return (Short) Midp.get(worldMap, "selectedMap") == 1;
            }
        });
        // Confirms the selection, starting the trip to map 1.
        Midp.call(worldMap, "onClick", 0, 0);
        waitFor("in the forest", new Midp.Check() {
            public boolean holds() throws Exception {
                return mapId() == 1 && "WorldScreen".equals(Midp.screen());
            }
        });
    }

    @Test
    public void c_portalBack() throws Exception {
        // Starts in the forest after b; its portal back is at the left end, so holding LEFT walks
        // the player into it.
        key(LEFT, true);
        try {
            waitFor("through the portal to the village", new Midp.Check() {
                public boolean holds() throws Exception {
                    return mapId() == 0;
                }
            });
        } finally {
            key(LEFT, false);
        }
        Midp.screenIs("WorldScreen");
        // Arriving beyond x 500 puts him at the village's right end, where its portal is.
        assertTrue("at the village's portal", posX(player()) > 500);
    }

    @Test
    public void d_mountAndGetOff() throws Exception {
        Object bag = Midp.get("game5.GameCanvas", "inventoryTab");
        Object whistle = null;
        // Scans the whole bag and keeps the last item named "Horse whistle", or null if there is
        // none.
        for (Object item : ((List<?>) Midp.get(Midp.get("game5.Player", "inventory"), "elements")).toArray()) {
            if (item != null && "Horse whistle".equals(Midp.get(item, "name"))) {
                whistle = item;
            }
        }
        Midp.set(bag, "selectedItem", whistle);
        // Using the whistle mounts the player; the equip-set button below gets him off again.
        Midp.call(Midp.get(bag, "useButton"), "onClick");
        waitFor("mounted", new Midp.Check() {
            public boolean holds() throws Exception {
                return (Boolean) Midp.get(player(), "isMounted");
            }
        });
        Midp.call(Midp.get(bag, "equipSetButton"), "onClick");
        waitFor("off the mount", new Midp.Check() {
            public boolean holds() throws Exception {
                return !(Boolean) Midp.get(player(), "isMounted");
            }
        });
    }

    @Test
    public void e_boatTrip() throws Exception {
        // Needs the village, where the previous test left the player.
        assertEquals(0, mapId());
        // Option 5 of the shopkeeper opens the boat screen.
        shopkeeper(5);
        Midp.screenIs("BoatScreen");
        final int gems = (Integer) Midp.get("game5.Player", "gemBalance");
        // go fast, for the gem its button names
        Midp.call(Midp.get("game5.GameCanvas", "boatScreen"), "onClick", 1, 0);
        waitFor("across to the forest, one gem spent", new Midp.Check() {
            public boolean holds() throws Exception {
                return mapId() == 1 && "WorldScreen".equals(Midp.screen())
                        && (Integer) Midp.get("game5.Player", "gemBalance") == gems - 1;
            }
        });
    }

    @Test
    public void f_anotherPlayerLeavesAndComesBack() throws Exception {
        // Needs the forest, where the boat trip ended.
        assertEquals(1, mapId());
        // another player travels to the forest (the world map's trip), back to the village and
        // to the forest again
        Midp.Other other = Midp.otherPlayer("returner");
        // Shared by both arrivals: the returner must be listed and not hidden.
        Midp.Check shown = new Midp.Check() {
            public boolean holds() throws Exception {
                Object returner = creatureNamed("returner");
                return returner != null && !(Boolean) Midp.get(returner, "isHidden");
            }
        };
        // The short is the target map id, 1 for the forest and 0 for the village, following the
        // map numbering above.
        other.send(-2, (byte) 13, (short) 1);
        waitFor("the other player arrives", shown);
        other.send(-2, (byte) 13, (short) 0);
        waitFor("the other player gone", new Midp.Check() {
            public boolean holds() throws Exception {
                Object returner = creatureNamed("returner");
                // Leaving may remove the creature from the list or only hide it, so either counts
                // as gone.
                return returner == null || (Boolean) Midp.get(returner, "isHidden");
            }
        });
        other.send(-2, (byte) 13, (short) 1);
        waitFor("the other player seen again", shown);
    }
}
