package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Upgrade and enchant stones, the player's stall, the lucky jar and the daily gift, driven
 * through the client's own screens and send methods against the stand-in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TradeTest {
    private static final short HP_POTION = 1;
    private static final short STONE = 3;
    private static final short FINE_STONE = 5;
    private static final short SWORD = 10;

    @BeforeClass
    public static void enter() throws Exception {
        Midp.enterWorld("trader");
    }

    /** The entries of a client ObjectList (read as a field: polling by reflective calls fails). */
    static java.util.Vector<?> list(Object objectList) throws Exception {
        return (java.util.Vector<?>) Midp.get(objectList, "elements");
    }

    /** The first item of the bag with this template, or null. */
    private static Object item(short template) throws Exception {
        for (Object it : list(Midp.get("game5.Player", "inventory"))) {
            if (it != null && ((Short) Midp.get(it, "itemId")) == template) {
                return it;
            }
        }
        return null;
    }

    private static boolean await(final Midp.Check check) throws Exception {
        return Midp.await(check);
    }

    @Test
    public void a_upgradeTwoStonesThenEnchantTheSword() throws Exception {
        assertTrue(await(new Midp.Check() {
            public boolean holds() throws Exception {
                return item(STONE) != null && (Short) Midp.get(item(STONE), "quantity") == 2;
            }
        }));
        Object inventory = Midp.get("game5.GameCanvas", "inventoryTab");
        Midp.set(inventory, "selectedItem", item(STONE));
        Midp.call(inventory, "onClick", 15, 0); // upgrade: the stone goes into the first slot
        final Object tab = Midp.get("game5.GameCanvas", "levelUpStoneTab");
        Midp.call(tab, "onClick", 3, 0); // the second stone, from the grid
        Midp.call(tab, "onClick", 2, 0); // upgrade, then confirm in the dialog
        Midp.call(Midp.get("game5.GameCanvas", "pendingDialog"), "onClick", 13, 0);
        assertTrue("the stone made shows in the result slot", await(new Midp.Check() {
            public boolean holds() throws Exception {
                Object made = ((Object[]) Midp.get(tab, "slots"))[6];
                return made != null && (Short) Midp.get(made, "itemId") == FINE_STONE;
            }
        }));
        assertTrue(await(new Midp.Check() {
            public boolean holds() throws Exception {
                return item(FINE_STONE) != null && item(STONE) == null;
            }
        }));
        Midp.call(item(FINE_STONE), "resetState", (byte) 0); // the gem list of gear it fits
        Midp.screenIs("ItemListScreen2");
        Midp.call(Midp.get("game5.GameCanvas", "currentScreen"), "onClick", 2, 0);
        assertTrue("the sword holds two stones' worth", await(new Midp.Check() {
            public boolean holds() throws Exception {
                return (Short) Midp.get(item(SWORD), "usedCount") == 2 && item(FINE_STONE) == null;
            }
        }));
    }
}
