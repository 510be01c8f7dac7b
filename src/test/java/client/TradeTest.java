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

    @Test
    public void b_stallListsTheItemPutUpAndOpens() throws Exception {
        final Object me = Midp.get("game5.GameScreen2", "player");
        Object inventory = Midp.get("game5.GameCanvas", "inventoryTab");
        Midp.set(inventory, "selectedItem", item(HP_POTION));
        Midp.call(inventory, "onClick", 11, 0); // put up in the stall: the price prompt
        Object prompt = Midp.get("game5.GameCanvas", "secondDialog");
        Midp.call(Midp.get(prompt, "inputField"), "setText", "15");
        Midp.call(Midp.get(prompt, "leftWidget"), "onClick");
        assertTrue("the stall lists the potion at its price", await(new Midp.Check() {
            public boolean holds() throws Exception {
                java.util.Vector<?> stall = list(Midp.get(me, "chatSell"));
                return stall.size() == 1 && (Short) Midp.get(stall.get(0), "itemId") == HP_POTION
                        && (Integer) Midp.get(stall.get(0), "price") == 15;
            }
        }));
        assertTrue(item(HP_POTION) == null);
        Midp.call(Midp.server(), "sendChatSellStart", "Cheap potions");
        assertTrue("the stall is open", await(new Midp.Check() {
            public boolean holds() throws Exception {
                return (Boolean) Midp.get(me, "isTrading");
            }
        }));
        Midp.call(Midp.server(), "sendChatSellOpenShop", Midp.get(me, "charId")); // as a buyer sees it
        assertTrue("the stall screen shows", await(new Midp.Check() {
            public boolean holds() throws Exception {
                Object tab = Midp.get(Midp.get("game5.GameCanvas", "tabScreenB"), "currentTab");
                return "TabScreen".equals(Midp.screen()) && "ShopMenu".equals(tab.getClass().getSimpleName())
                        && list(Midp.get(tab, "items")).size() == 1;
            }
        }));
        Midp.call(Midp.server(), "sendChatSellEnd");
        Object potion = list(Midp.get(me, "chatSell")).get(0);
        Midp.call(Midp.server(), "sendChatSellRemove", Midp.get(potion, "type"), Midp.get(potion, "variant"));
        assertTrue("closed, and the potion is back in the bag", await(new Midp.Check() {
            public boolean holds() throws Exception {
                return !(Boolean) Midp.get(me, "isTrading") && list(Midp.get(me, "chatSell")).isEmpty()
                        && item(HP_POTION) != null;
            }
        }));
    }

    @Test
    public void c_luckyJarGivesThePrizeOfTheJarBroken() throws Exception {
        Midp.call(Midp.server(), "sendNpcAction", (short) 1, (byte) 2, (byte) 0); // shopkeeper: lucky jar
        assertTrue("the jars stand", await(new Midp.Check() {
            public boolean holds() throws Exception {
                return Midp.get("game5.GameInfoScreen", "painter") != null;
            }
        }));
        final Object jars = Midp.get(Midp.get("game5.GameInfoScreen", "painter"), "jars");
        Midp.call(Midp.get("game5.GameScreen2", "player"), "useItem", 1); // break the second jar
        assertTrue("the second jar holds the prize", await(new Midp.Check() {
            public boolean holds() throws Exception {
                Object prize = Midp.get(list(jars).get(1), "sprite");
                return prize != null && String.valueOf(Midp.get(prize, "displayName")).endsWith("potion")
                        || prize != null && "Enchant stone".equals(Midp.get(prize, "displayName"));
            }
        }));
    }

    @Test
    public void d_dailyGiftIsTakenOnce() throws Exception {
        final Object picker = Midp.get("game5.GameCanvas", "itemPicker");
        assertTrue("the gifts of the day are listed", await(new Midp.Check() {
            public boolean holds() throws Exception {
                return list(Midp.get("game5.ItemPickerPanel", "items")).size() == 2
                        && !(Boolean) Midp.get(picker, "locked");
            }
        }));
        Midp.call(picker, "show");
        Midp.call(picker, "onClick", 0, 0); // take
        assertTrue("taken: the panel locks", await(new Midp.Check() {
            public boolean holds() throws Exception {
                return (Boolean) Midp.get(picker, "locked");
            }
        }));
    }
}
