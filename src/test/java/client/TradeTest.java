/*
 * Drives one player named "trader" through stone upgrading and inlaying, selling from his own
 * stall, the lucky jar, the daily gift and buying from another player's stall, all by reading and
 * setting client fields and calling client methods reflectively through Midp. The tests run in
 * name order, and '0' and '1' sort before '_', so a0 and a1 run before a, then b to f. They share
 * one session entered once, so the bag, stall, gold and stall earnings each test leaves are the
 * starting state of the next. Each action is followed by an awaited check, because results arrive
 * from the server rather than at once.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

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
    /**
     * Item template ids, compared against each bag entry's itemId to find stacks of that kind.
     */
    private static final short HP_POTION = 1;
    private static final short STONE = 3;
    private static final short FINE_STONE = 5;
    private static final short SWORD = 10;

    @BeforeClass
    public static void enter() throws Exception {
        // Entered once for the class, so every test below acts on the same player and sees what
        // earlier tests changed.
        Midp.enterWorld("trader");
    }

    /** The entries of a client ObjectList (read as a field: polling by reflective calls fails). */
    private static Vector<?> list(Object objectList) throws Exception {
        // The Vector copy constructor takes a snapshot, so callers iterate a fixed list while the
        // client may change its own.
        return new Vector<Object>((Vector<?>) Midp.get(objectList, "elements"));
    }

    /** The first item of the bag with this template, or null. */
    private static Object item(short template) throws Exception {
        // Scans in bag order and skips empty slots; when several stacks share a template, only the
        // first is ever returned.
        for (Object it : list(Midp.get("game5.Player", "inventory"))) {
            // Unboxes the Short and compares it with the short constant by value, not by
            // reference.
            if (it != null && ((Short) Midp.get(it, "itemId")) == template) {
                return it;
            }
        }
        return null;
    }

    @Test
    public void a0_stoneTakenOutOfTheUpgradeLowersItsRate() throws Exception {
        // Waits for the two-stone stack before touching the upgrade screen, because the bag fills
        // in only after entering the world.
        assertTrue(Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return item(STONE) != null && (Short) Midp.get(item(STONE), "quantity") == 2;
            }
        }));
        Object inventory = Midp.get("game5.GameCanvas", "inventoryTab");
        Midp.set(inventory, "selectedItem", item(STONE));
        Midp.call(inventory, "onClick", 15, 0); // upgrade: the stone goes into the first slot
        Object tab = Midp.get("game5.GameCanvas", "levelUpStoneTab");
        Midp.call(tab, "onClick", 3, 0); // the second stone; the cursor goes back to the first
        Midp.call(tab, "onClick", 6, 0); // which is taken out
        // One stone left in the slots gives 20, so each stone adds 20; the next test expects 40
        // for two.
        assertEquals("one stone's rate", 20, Midp.get(tab, "totalPercent"));
    }

    @Test
    public void a1_takeOutOfferedAfterTheCursorLeftTheSlotsTakesNothing() throws Exception {
        Object inventory = Midp.get("game5.GameCanvas", "inventoryTab");
        Midp.set(inventory, "selectedItem", item(STONE));
        Midp.call(inventory, "onClick", 15, 0);
        final Object tab = Midp.get("game5.GameCanvas", "levelUpStoneTab");
        Midp.call(tab, "onClick", 3, 0); // both stones in; the cursor on the first slot
        ((boolean[]) Midp.get("game5.GameCanvas", "keyDown"))[4] = true; // left, out of the slots
        assertTrue(Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                // A selected slot of -1 means the cursor is no longer on any stone slot.
                return (Integer) Midp.get(tab, "selectedSlot") == -1;
            }
        }));
        Midp.call(tab, "onClick", 6, 0); // the take-out still offered
        // 40 is two stones at 20 each, so the offered take-out removed nothing once the cursor had
        // left the slots.
        assertEquals("both stones' rate", 40, Midp.get(tab, "totalPercent"));
    }

    @Test
    public void a_upgradeTwoStonesEnchantTheSwordAndTakeThemOut() throws Exception {
        // Still two stones here: the two tests before it put stones into the slots but never
        // confirmed an upgrade.
        assertTrue(Midp.await(new Midp.Check() {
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
        assertTrue("the stone made shows in the result slot", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                // Index 6 of the tab's slot array is where the made stone shows.
                Object made = ((Object[]) Midp.get(tab, "slots"))[6];
                return made != null && (Short) Midp.get(made, "itemId") == FINE_STONE;
            }
        }));
        assertTrue(Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                // Both plain stones are used up and one fine stone takes their place in the bag.
                return item(FINE_STONE) != null && item(STONE) == null;
            }
        }));
        Midp.call(item(FINE_STONE), "useFromInventory", (byte) 0); // the gem list of gear it fits
        Midp.screenIs("GemInlayScreen");
        Midp.call(Midp.get("game5.GameCanvas", "currentScreen"), "onClick", 2, 0);
        assertTrue("the sword holds two stones' worth", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                // The fine stone is consumed by the inlay, and the sword's usedCount of 2 matches
                // the two plain stones it was made from.
                return item(SWORD) != null && (Short) Midp.get(item(SWORD), "usedCount") == 2 && item(FINE_STONE) == null;
            }
        }));
        Midp.call(Midp.server(), "sendNpcAction", (short) 1, (byte) 3, (byte) 0); // shopkeeper: stones
        final Object split = Midp.get("game5.GameCanvas", "itemGridTab");
        assertTrue(Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                // Compares by reference: the screen's current tab must be this very grid tab
                // object.
                return Midp.get(Midp.get("game5.GameCanvas", "tabScreenB"), "currentTab") == split;
            }
        }));
        Midp.call(split, "onClick", 2, 0); // the sword
        Midp.call(split, "onClick", 3, 0); // take its stones out, then confirm
        Midp.call(Midp.get("game5.GameCanvas", "pendingDialog"), "onClick", 14, 0);
        assertTrue("the stones taken out are shown and back in the bag", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                // Taking the stones out yields one entry, a stack of two plain stones rather than
                // the fine stone, and leaves the sword's usedCount at 0.
                Vector<?> out = list(Midp.get(split, "itemList"));
                return out.size() == 1 && (Short) Midp.get(out.get(0), "itemId") == STONE
                        && (Short) Midp.get(out.get(0), "quantity") == 2 && item(STONE) != null
                        && item(SWORD) != null && (Short) Midp.get(item(SWORD), "usedCount") == 0;
            }
        }));
    }

    /** A second player, on a connection of its own, enters the world and buys from a stall. */
    private static void buyFromStall(int seller, byte kind, short id) throws Exception {
        // Sends a raw global message on the other player's own connection, with the seller's
        // character id, the kind and the stall entry's variant id as its last values.
        Midp.otherPlayer("buyer").send(-2, (byte) 34, (byte) 1, seller, kind, id);
    }

    @Test
    public void b_stallSellsTheItemPutUpAndPaysItsPrice() throws Exception {
        // The stall list and trading flag are read on this player object, while gold and stall
        // earnings are read as static fields of game5.Player.
        final Object me = Midp.get("game5.WorldScreen", "player");
        Object inventory = Midp.get("game5.GameCanvas", "inventoryTab");
        Midp.set(inventory, "selectedItem", item(HP_POTION));
        Midp.call(inventory, "onClick", 11, 0); // put up in the stall: the price prompt
        Object prompt = Midp.get("game5.GameCanvas", "secondDialog");
        // The price is typed into the prompt's field as text and confirmed by its left widget, as
        // the player would.
        Midp.call(Midp.get(prompt, "inputField"), "setText", "15");
        Midp.call(Midp.get(prompt, "leftWidget"), "onClick");
        assertTrue("the stall lists the potion at its price", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                Vector<?> stall = list(Midp.get(me, "stallItems"));
                return stall.size() == 1 && (Short) Midp.get(stall.get(0), "itemId") == HP_POTION
                        && (Integer) Midp.get(stall.get(0), "price") == 15;
            }
        }));
        Midp.call(Midp.server(), "sendChatSellStart", "Cheap potions");
        // Opens the player's own stall by his own character id, so the client shows it the way a
        // buyer would see it.
        Midp.call(Midp.server(), "sendChatSellOpenShop", Midp.get(me, "charId")); // as a buyer sees it
        assertTrue("the stall is open and shows", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                Object tab = Midp.get(Midp.get("game5.GameCanvas", "tabScreenB"), "currentTab");
                return (Boolean) Midp.get(me, "isTrading") && "ShopMenu".equals(tab.getClass().getSimpleName())
                        && list(Midp.get(tab, "items")).size() == 1;
            }
        }));
        // The stall entry is read before the sale because the stall list is empty afterwards.
        Object potion = list(Midp.get(me, "stallItems")).get(0);
        buyFromStall((Integer) Midp.get(me, "charId"), (byte) 1, (Short) Midp.get(potion, "variant"));
        assertTrue("sold: the stall is empty and holds the price", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                // Earnings of 15 equal the price typed above, so the full price is held in the
                // stall until it is collected.
                return list(Midp.get(me, "stallItems")).isEmpty() && (Integer) Midp.get("game5.Player", "stallEarnings") == 15;
            }
        }));
        // Taking the balance just before collecting makes the check gold + 15 hold whatever gold
        // earlier tests left.
        final int gold = (Integer) Midp.get("game5.Player", "goldBalance");
        Midp.call(Midp.server(), "sendChatSellGetMoney");
        Midp.call(Midp.server(), "sendChatSellEnd");
        assertTrue("the money is taken and the stall closed", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                // Collecting moves the 15 from stall earnings to the gold balance and resets
                // earnings to 0; ending the sale clears the trading flag.
                return (Integer) Midp.get("game5.Player", "stallEarnings") == 0
                        && (Integer) Midp.get("game5.Player", "goldBalance") == gold + 15 && !(Boolean) Midp.get(me, "isTrading");
            }
        }));
    }

    @Test
    public void c_luckyJarGivesThePrizeOfTheJarBroken() throws Exception {
        Midp.call(Midp.server(), "sendNpcAction", (short) 1, (byte) 2, (byte) 0); // shopkeeper: lucky jar
        assertTrue("the jars stand", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                // The info screen's painter stays null until the jar row is shown.
                return Midp.get("game5.GameInfoScreen", "painter") != null;
            }
        }));
        final Object jars = Midp.get(Midp.get("game5.GameInfoScreen", "painter"), "jars");
        // Jars are indexed from 0, so 1 breaks the second one.
        Midp.call(Midp.get("game5.WorldScreen", "player"), "useItem", 1); // break the second jar
        assertTrue("the second jar holds the prize", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                Object prize = Midp.get(list(jars).get(1), "sprite");
                // && binds tighter than ||, so each alternative has its own null guard; the prize
                // may be either a potion of any name ending in "potion" or an enchant stone.
                return prize != null && String.valueOf(Midp.get(prize, "displayName")).endsWith("potion")
                        || prize != null && "Enchant stone".equals(Midp.get(prize, "displayName"));
            }
        }));
        Midp.call(Midp.get("game5.WorldScreen", "player"), "useItem", list(jars).size()); // the row's last key closes it
        Object shopkeeper = null;
        // Keeps the last creature named Shopkeeper, or null if there is none.
        for (Object c : list(Midp.get("game5.WorldScreen", "playerList"))) {
            shopkeeper = "Shopkeeper".equals(Midp.get(c, "displayName")) ? c : shopkeeper;
        }
        assertTrue("the jars are gone", Midp.get("game5.GameInfoScreen", "painter") == null);
        // shouldDraw is called statically with the shopkeeper, checking that he is drawn again
        // once the jars are closed.
        assertTrue("the Shopkeeper is drawn again", (Boolean) Midp.call("game5.WorldScreen", "shouldDraw", shopkeeper));
    }

    @Test
    public void d_dailyGiftIsTakenOnce() throws Exception {
        final Object picker = Midp.get("game5.GameCanvas", "itemPicker");
        assertTrue("the gifts of the day are listed", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                // Exactly two gifts listed and the panel still unlocked means today's gift has not
                // been taken yet.
                return list(Midp.get("game5.ItemPickerPanel", "items")).size() == 2
                        && !(Boolean) Midp.get(picker, "locked");
            }
        }));
        Midp.call(picker, "show");
        Midp.call(picker, "onClick", 0, 0); // take
        assertTrue("taken: the panel locks", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                // The panel locks after the take, so the gift cannot be taken a second time.
                return (Boolean) Midp.get(picker, "locked");
            }
        }));
    }

    /**
     * Another player's stall, opened from his menu (his panel at the top right, once he is
     * focused) and bought from: the money and the potions move.
     */
    @Test
    public void e_stallOfAnotherPlayerIsOpenedFromHisMenuAndBoughtFrom() throws Exception {
        // A separate connection that puts his potions up for 40 and opens his stall before the
        // client looks for him.
        Midp.Other seller = Midp.otherPlayer("seller");
        seller.send(-2, (byte) 34, (byte) 7, (short) 1, 40); // his HP potions, the first thing in his bag
        seller.send(-2, (byte) 34, (byte) 4, "Potions");
        // A one-element array lets the anonymous Check store the creature it finds, since captured
        // locals must be final.
        final Object[] him = new Object[1];
        assertTrue("the seller stands on the map with his stall open", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                for (Object c : list(Midp.get("game5.WorldScreen", "playerList"))) {
                    // Only a creature named "seller" whose trading flag is set counts; the last
                    // such one in the list is kept.
                    if ("seller".equals(Midp.get(c, "displayName")) && (Boolean) Midp.get(c, "isTrading")) {
                        him[0] = c;
                    }
                }
                return him[0] != null;
            }
        }));
        // Focusing the seller adds his panel, taken here as the last entry of the panel instances
        // list.
        Midp.call("game5.WorldScreen", "setFocusedObject", him[0]);
        Vector<?> panels = list(Midp.get("game5.FocusPanel", "instances"));
        Midp.call(panels.get(panels.size() - 1), "onClick", 0, 0);
        Object open = null;
        for (Object entry : list(Midp.get(Midp.get("game5.GameCanvas", "secondaryMenu"), "items"))) {
            // Keeps the last menu entry whose actionId is 8, the entry the assertion below takes
            // as the stall item.
            open = (Integer) Midp.get(entry, "actionId") == 8 ? entry : open;
        }
        assertTrue("his menu offers his stall", open != null);
        Midp.call(open, "onClick");
        final Object[] stall = new Object[1];
        assertTrue("his stall shows the potions", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                stall[0] = Midp.get(Midp.get("game5.GameCanvas", "tabScreenB"), "currentTab");
                return "ShopMenu".equals(stall[0].getClass().getSimpleName()) && list(Midp.get(stall[0], "items")).size() == 1;
            }
        }));
        final int gold = (Integer) Midp.get("game5.Player", "goldBalance");
        // The starting potion count is 0 when the bag has no potion stack, so the +5 check below
        // still works.
        final int potions = item(HP_POTION) == null ? 0 : (Short) Midp.get(item(HP_POTION), "quantity");
        // Selects the stall's only entry directly, then presses the shop's static purchase
        // command.
        Midp.set(stall[0], "sellingItem", list(Midp.get(stall[0], "items")).get(0));
        Midp.call(Midp.get("game5.ShopMenu", "purchaseCommand"), "onClick"); // buy
        assertTrue("bought: the money and the potions move", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                // Gold drops by 40, the last value the seller sent, potions rise by 5, and his
                // stall shows nothing left.
                return (Integer) Midp.get("game5.Player", "goldBalance") == gold - 40 && item(HP_POTION) != null
                        && (Short) Midp.get(item(HP_POTION), "quantity") == potions + 5
                        && list(Midp.get(stall[0], "items")).isEmpty();
            }
        }));
    }

    /**
     * Part of a stack put up in the stall from the bag beside a shop (the potion's command 14): the
     * prompt asks the quantity and the price; a second player buys the part.
     */
    @Test
    public void f_partOfAStackIsPutUpAtAPriceAndBought() throws Exception {
        // Part of a stack is put up here, so the stall holds a quantity and a price distinct from
        // the bag's stack.
        final Object me = Midp.get("game5.WorldScreen", "player");
        final Object bag = Midp.get("game5.GameCanvas", "inventoryTab");
        Midp.call(Midp.server(), "sendNpcAction", (short) 1, (byte) 0, (byte) 0); // shopkeeper: potions
        assertTrue(Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                // Bag mode 2 is the mode opened beside the shop; the same 2 is passed to
                // getInventoryActions below.
                return (Byte) Midp.get(bag, "mode") == 2 && item(HP_POTION) != null;
            }
        }));
        // The count before putting up, so the check can expect two fewer afterwards.
        final int potions = (Short) Midp.get(item(HP_POTION), "quantity");
        Midp.set(bag, "selectedItem", item(HP_POTION));
        // The first action the potion offers in mode 2 is taken as the put-up command.
        Object command = list(Midp.call(item(HP_POTION), "getInventoryActions", (byte) 2)).get(0);
        assertEquals("the stall's put-ups read one label", Midp.get("game5.Images", "consign"), Midp.get(command, "text"));
        Midp.call(command, "onClick");
        Object prompt = Midp.get("game5.GameCanvas", "secondDialog");
        Object[] fields = (Object[]) Midp.get(prompt, "inputFields");
        // The first field takes the quantity and the second the price.
        Midp.call(fields[0], "setText", "2");
        Midp.call(fields[1], "setText", "30");
        Midp.call(Midp.get(prompt, "leftWidget"), "onClick");
        assertTrue("two of the stack stand in the stall at the price", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                Vector<?> stall = list(Midp.get(me, "stallItems"));
                return stall.size() == 1 && (Short) Midp.get(stall.get(0), "quantity") == 2
                        && (Integer) Midp.get(stall.get(0), "price") == 30
                        && (Short) Midp.get(item(HP_POTION), "quantity") == potions - 2;
            }
        }));
        Object part = list(Midp.get(me, "stallItems")).get(0);
        // The buyer again gives the seller's character id, kind 1 and the stall entry's variant.
        Midp.otherPlayer("stackbuyer").send(-2, (byte) 34, (byte) 1, Midp.get(me, "charId"), (byte) 1,
                Midp.get(part, "variant"));
        assertTrue("sold: the stall is empty and holds the price", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                // Earnings of 30 after two potions at price 30 show the price covers the whole
                // part, not each potion; test b collected earlier earnings to 0.
                return list(Midp.get(me, "stallItems")).isEmpty() && (Integer) Midp.get("game5.Player", "stallEarnings") == 30;
            }
        }));
    }
}
