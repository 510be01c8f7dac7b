/*
 * Drives one character through the client's item screens in a fixed order. Each test selects an
 * item in a tab or taps a menu entry through Midp reads, writes and calls, then polls the player's
 * inventory, equip or chest lists and gold until the expected change appears. All tests share this
 * one character, so each starts from what the earlier ones left behind. NAME_ASCENDING runs them
 * as a, b0, b, c, d, e, f, g, because '0' sorts before '_'. The lookup helpers read copied lists,
 * so a loop never walks a vector the client's threads are changing.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The bag and the gear, the shopkeeper, his shop and his gems, driven through the client's screens
 * against the stand-in (a new character has 5 HP potions, 3 MP potions, 2 enchant stones and a
 * wooden sword).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ItemsTest {
    @BeforeClass
    public static void enter() throws Exception {
        // Runs once before any test, so every later case acts on this single character and the
        // world it enters, and item counts carry over from one test to the next.
        Midp.enterWorld("itemhero");
        // the creation scene clears this when it ends; enterWorld skips the scene
        Midp.set("game5.PickerScreen", "restartPending", false);
    }

    /** A copy of the elements of one of the client's ObjectLists, which its threads change. */
    private static List<?> list(Object objectList) throws Exception {
        // The copy gives a for-each loop a fixed set of elements. Later changes are not in the
        // copy, which is why each check re-reads the list on every poll.
        return new Vector<Object>((Vector<?>) Midp.get(objectList, "elements"));
    }

    /**
     * Returns the first non-null entry in the named Player list (inventory, equip or chest here)
     * whose name field equals the name, or null when none does. Null slots are skipped before the
     * name is read.
     */
    private static Object find(String playerList, String name) throws Exception {
        for (Object item : list(Midp.get("game5.Player", playerList))) {
            if (item != null && name.equals(Midp.get(item, "name"))) {
                return item;
            }
        }
        return null;
    }

    /**
     * An item that is missing from the inventory reads as 0, so once a whole stack leaves (dropped
     * or stored) the count is 0 rather than an error. The quantity field is a Short, unboxed to an
     * int.
     */
    private static int quantity(String name) throws Exception {
        Object item = find("inventory", name);
        return item == null ? 0 : (Short) Midp.get(item, "quantity");
    }

    /**
     * Reads goldBalance fresh on every call, so checks compare it with a value captured before the
     * action.
     */
    private static int gold() throws Exception {
        return (Integer) Midp.get("game5.Player", "goldBalance");
    }

    /** Taps the menu item with this label. */
    private static void tap(Object objectList, String label) throws Exception {
        // Matches the text exactly and clicks only the first match. When no entry carries the
        // label it throws an AssertionError naming it, so a renamed entry fails loudly instead of
        // doing nothing.
        for (Object item : list(objectList)) {
            if (label.equals(Midp.get(item, "text"))) {
                Midp.call(item, "onClick");
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    /** Back in the world, taps the shopkeeper and one of his options. */
    private static void shopkeeper(String option) throws Exception {
        // Shows the world screen first, then calls interact on the creature returned by
        // findById(1, 2), which fills secondaryMenu. tap then searches that menu's items for the
        // option.
        Midp.call(Midp.get("game5.GameCanvas", "worldScreen"), "show");
        Midp.call(Midp.call("game5.Creature", "findById", 1, (byte) 2), "interact");
        tap(Midp.get(Midp.get("game5.GameCanvas", "secondaryMenu"), "items"), option);
    }

    private static void waitFor(String what, Midp.Check check) throws Exception {
        // Fails with the description when Midp.await reports that the check never held.
        assertTrue(what, Midp.await(check));
    }

    @Test
    public void a_useEquipUnequipDropSell() throws Exception {
        final Object bag = Midp.get("game5.GameCanvas", "inventoryTab");
        // Each action here is driven by setting the tab's selectedItem and then clicking one of
        // its buttons. With 5 HP potions at the start, one use leaves 5 - 1 = 4.
        Midp.set(bag, "selectedItem", find("inventory", "HP potion"));
        Midp.call(Midp.get(bag, "useButton"), "onClick");
        waitFor("a potion used", new Midp.Check() {
            public boolean holds() throws Exception {
                return quantity("HP potion") == 4;
            }
        });

        // Using gear wears it. The check needs the sword both present in equip and gone from
        // inventory, so a copy left in the bag would fail.
        Midp.set(bag, "selectedItem", find("inventory", "Wooden sword"));
        Midp.call(Midp.get(bag, "useButton"), "onClick");
        waitFor("the sword worn", new Midp.Check() {
            public boolean holds() throws Exception {
                return find("equip", "Wooden sword") != null && find("inventory", "Wooden sword") == null;
            }
        });

        Object info = Midp.get("game5.GameCanvas", "infoTab");
        // The info tab's button, clicked on a worn item, takes it off and returns it to the bag.
        Midp.set(info, "selectedItem", find("equip", "Wooden sword"));
        Midp.call(Midp.get(info, "infoButton"), "onClick");
        waitFor("the sword back in the bag", new Midp.Check() {
            public boolean holds() throws Exception {
                return find("equip", "Wooden sword") == null && find("inventory", "Wooden sword") != null;
            }
        });

        Midp.set(bag, "selectedItem", find("inventory", "MP potion"));
        // Dropping removes the whole stack of 3 MP potions, so the check expects no entry at all
        // rather than a lower count.
        Midp.call(Midp.get(bag, "dropButton"), "onClick");
        waitFor("the MP potions dropped", new Midp.Check() {
            public boolean holds() throws Exception {
                return find("inventory", "MP potion") == null;
            }
        });

        // Gold is captured before the sale. Selling first opens a dialog whose sellItem is set,
        // and the test presses that dialog's button only after the dialog has appeared.
        final int gold = gold();
        Midp.set(bag, "selectedItem", find("inventory", "Enchant stone"));
        Midp.call(Midp.get(bag, "sellButton"), "onClick");
        waitFor("the sell question", new Midp.Check() {
            public boolean holds() throws Exception {
                Object d = Midp.get("game5.GameCanvas", "dialog");
                return d != null && Midp.get(d, "sellItem") != null;
            }
        });
        // the question's second button sells
        Midp.call(list(Midp.get(Midp.get("game5.GameCanvas", "dialog"), "items")).get(1), "onClick");
        // Two stones minus the one sold leaves 1, and the sale pays 5, so a balance of g must
        // become g + 5. Both conditions are polled together.
        waitFor("one stone sold", new Midp.Check() {
            public boolean holds() throws Exception {
                return quantity("Enchant stone") == 1 && gold() == gold + 5;
            }
        });
    }

    /** Each item's own command in the tab it shows in (the buttons a tap on it lays out). */
    private static void command(Object tab, Object item) throws Exception {
        // Clicks the first action the item offers for the tab's current mode. Because that action
        // depends on the mode, the same helper moves items into storage from the bag and back out
        // from the chest tab.
        Midp.set(tab, "selectedItem", item);
        Midp.call(list(Midp.call(item, "getInventoryActions", Midp.get(tab, "mode"))).get(0), "onClick");
    }

    @Test
    public void b0_npcLabelsAfterAnEntryForAnNpcNotHere() throws Exception {
        // Builds a message body by hand: a short count of 2, then for each entry an int, a byte
        // matching how many strings follow, and those strings. The first entry (77, one string)
        // must be read past without disturbing the second (1, Trade and Talk), and only the second
        // must land on the NPC.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        // message -123: an entry for an NPC of another map, then one for the shopkeeper
        data.writeShort(2);
        data.writeInt(77);
        data.writeByte(1);
        data.writeUTF("Ferry");
        data.writeInt(1);
        data.writeByte(2);
        data.writeUTF("Trade");
        data.writeUTF("Talk");
        Object npc = Midp.call("game5.Creature", "findById", 1, (byte) 2);
        Object labels = Midp.get(npc, "optionLabels");
        // The old labels are restored in finally, so later tests see the NPC's options unchanged
        // even when the assertion fails.
        try {
            // The DataStream is built from message id -123 and the bytes, and readOptionLabels is
            // called on it directly, so the parse is tested without a round trip.
            Midp.call("game5.PacketHandler", "readOptionLabels", Midp.type("game5.DataStream")
                    .getConstructor(byte.class, byte[].class).newInstance((byte) -123, bytes.toByteArray()));
            assertEquals("[Trade, Talk]", Arrays.toString((String[]) Midp.get(npc, "optionLabels")));
        } finally {
            Midp.set(npc, "optionLabels", labels);
        }
    }

    @Test
    public void b_talkToNpcAndUseTheStorage() throws Exception {
        // The world screen is shown first, then sendNpcDialog goes out with the NPC's templateId
        // narrowed to a short and its charId. The test waits for the secondary menu to be active
        // with the shopkeeper's caption.
        Midp.call(Midp.get("game5.GameCanvas", "worldScreen"), "show");
        Object npc = Midp.call("game5.Creature", "findById", 1, (byte) 2);
        // what openQuestMenu sends for an NPC that holds no options of its own
        Midp.call(Midp.server(), "sendNpcDialog", (short) (int) (Integer) Midp.get(npc, "templateId"),
                Midp.get(npc, "charId"));
        final Object menu = Midp.get("game5.GameCanvas", "secondaryMenu");
        waitFor("the shopkeeper's dialog", new Midp.Check() {
            public boolean holds() throws Exception {
                return (Boolean) Midp.get(menu, "active")
                        && "Shopkeeper: what do you need?".equals(Midp.get(menu, "caption"));
            }
        });
        tap(Midp.get(menu, "items"), "Storage");
        // Storage must open the tab screen with the chest tab in mode 4, the mode in which its
        // command gives items back.
        Midp.screenIs("TabScreen");
        Object storage = Midp.get("game5.GameCanvas", "chestTab");
        assertEquals((byte) 4, Midp.get(storage, "mode"));
        // the bag beside it ("Cất vào") puts gear and a stack in; the storage ("Lấy ra") gives back
        Object bag = Midp.get("game5.GameCanvas", "inventoryTab");
        command(bag, find("inventory", "Wooden sword"));
        command(bag, find("inventory", "HP potion"));
        // Both commands are run on the bag, so the sword and all 4 HP potions left from the first
        // test move to the chest, and the potion count reads 0.
        waitFor("the sword and the potions in the storage", new Midp.Check() {
            public boolean holds() throws Exception {
                return find("chest", "Wooden sword") != null && find("chest", "HP potion") != null
                        && find("inventory", "Wooden sword") == null && quantity("HP potion") == 0;
            }
        });
        // The same helper on the storage tab moves only the sword back. The potions stay in the
        // chest, so the next test starts with 0 of them in the bag.
        command(storage, find("chest", "Wooden sword"));
        waitFor("the sword back in the bag", new Midp.Check() {
            public boolean holds() throws Exception {
                return find("inventory", "Wooden sword") != null && find("chest", "Wooden sword") == null;
            }
        });
    }

    @Test
    public void c_shopAndBuy() throws Exception {
        // Both counts are captured first. With the potions in storage this is 0, so the check
        // expects 0 + 10 = 10 potions and 100 less gold.
        final int potions = quantity("HP potion");
        final int gold = gold();
        shopkeeper("Potions");
        Midp.screenIs("TabScreen");
        // The current tab of tabScreenB must be an NpcShopMenu, and its first shop item must be
        // the HP potion the test then buys.
        Object shop = Midp.get(Midp.get("game5.GameCanvas", "tabScreenB"), "currentTab");
        assertEquals("NpcShopMenu", shop.getClass().getSimpleName());
        Object potion = list(Midp.get(shop, "shopItems")).get(0);
        assertEquals("HP potion", Midp.get(potion, "name"));

        Midp.set(shop, "selectedItem", potion);
        // The static sellOption drives the purchase here. It opens a quantity dialog whose "10"
        // entry completes it, and 10 potions for 100 gold means 10 each.
        Midp.call(Midp.get("game5.NpcShopMenu", "sellOption"), "onClick");
        tap(Midp.get(Midp.get("game5.GameCanvas", "dialog"), "items"), "10");
        waitFor("10 potions for 100 gold", new Midp.Check() {
            public boolean holds() throws Exception {
                return quantity("HP potion") == potions + 10 && gold() == gold - 100;
            }
        });
    }

    @Test
    public void e_gearAsksItsLevel() throws Exception {
        // the level GameItem.create reads from the template, which the gear's info shows
        assertEquals((short) 1, Midp.get(find("inventory", "Wooden sword"), "power"));
    }

    @Test
    public void f_upgradeGearThroughTheTab() throws Exception {
        // Gold is captured first, so the check can subtract whatever price the tab names.
        final int gold = gold();
        Object bag = Midp.get("game5.GameCanvas", "inventoryTab");
        // the bag beside a shop offers the upgrade on gear
        Midp.set(bag, "mode", (byte) 2);
        Midp.set(bag, "selectedItem", find("inventory", "Wooden sword"));
        Midp.call(Midp.get(bag, "upgradeButton"), "onClick");
        final Object tab = Midp.get("game5.GameCanvas", "levelUpStoneTab");
        // The price is parsed from the first of LevelUpStoneTab's itemNames, so the expected
        // payment follows the text the tab shows instead of a fixed number.
        final int price = Integer.parseInt(((String[]) Midp.get("game5.LevelUpStoneTab", "itemNames"))[0]);
        // the tab's upgrade asks its question; its "xu" button sends the gear
        Midp.call(tab, "onClick", 2, 0);
        tap(Midp.get(Midp.get("game5.GameCanvas", "pendingDialog"), "commands"), "xu");
        waitFor("the price the tab names is paid and the tab plays the result", new Midp.Check() {
            public boolean holds() throws Exception {
                // The tab turning inactive marks that the result has played. It is polled together
                // with the gold drop, so both must be true at the same time.
                return gold() == gold - price && !(Boolean) Midp.get(tab, "active");
            }
        });
    }

    @Test
    public void g_capIsBoughtWornAndTakenOff() throws Exception {
        // the gear shop offers the cap for sale (partner gear, kind 2, is only inspected there)
        shopkeeper("Gear");
        Midp.screenIs("TabScreen");
        Object shop = Midp.get(Midp.get("game5.GameCanvas", "tabScreenB"), "currentTab");
        Object cap = null;
        // Keeps the last shop item named Leather cap, scanning a copy of the list.
        for (Object item : list(Midp.get(shop, "shopItems"))) {
            if ("Leather cap".equals(Midp.get(item, "name"))) {
                cap = item;
            }
        }
        Midp.set(shop, "selectedItem", cap);
        // The first action the cap offers in the shop's mode must be the very buyOption object,
        // compared by identity rather than by text.
        Object offered = list(Midp.call(cap, "getShopActions", Midp.get(shop, "mode"))).get(0);
        assertTrue("the shop sells the cap", offered == Midp.get("game5.NpcShopMenu", "buyOption"));
        Midp.call(offered, "onClick");
        waitFor("the cap bought", new Midp.Check() {
            public boolean holds() throws Exception {
                return find("inventory", "Leather cap") != null;
            }
        });

        // worn from the bag (opened from the quick menu), then taken off with the button its
        // slot offers (none for kinds 2 and 3)
        Object bag = Midp.get("game5.GameCanvas", "inventoryTab");
        // Mode 0 replaces the mode 2 left by the upgrade test, so the bag offers use rather than
        // upgrade for the cap.
        Midp.set(bag, "mode", (byte) 0);
        Midp.set(bag, "selectedItem", find("inventory", "Leather cap"));
        Midp.call(Midp.get(bag, "useButton"), "onClick");
        waitFor("the cap worn", new Midp.Check() {
            public boolean holds() throws Exception {
                return find("equip", "Leather cap") != null;
            }
        });
        Object info = Midp.get("game5.GameCanvas", "infoTab");
        Object worn = find("equip", "Leather cap");
        Midp.set(info, "selectedItem", worn);
        // getEquipActions is called with the worn cap's subtype widened to an int, and the info
        // button must be among the actions it returns before the test clicks it.
        List<?> buttons = list(Midp.call(worn, "getEquipActions", (int) (Byte) Midp.get(worn, "subtype")));
        assertTrue("its slot offers to take it off", buttons.contains(Midp.get(info, "infoButton")));
        Midp.call(Midp.get(info, "infoButton"), "onClick");
        waitFor("the cap back in the bag", new Midp.Check() {
            public boolean holds() throws Exception {
                return find("equip", "Leather cap") == null && find("inventory", "Leather cap") != null;
            }
        });
    }

    @Test
    public void d_gemsStayUnpaid() throws Exception {
        // The balance is kept as a boxed object and compared with equals at the end, so any change
        // to it after the refused purchase fails the test.
        final Object gems = Midp.get("game5.Player", "gemBalance");
        shopkeeper("Buy gems");
        waitFor("the gem offer", new Midp.Check() {
            public boolean holds() throws Exception {
                Object d = Midp.get("game5.GameCanvas", "dialog");
                // The offer is recognised by its first item's text being Buy.
                return d != null && "Buy".equals(Midp.get(list(Midp.get(d, "items")).get(0), "text"));
            }
        });
        tap(Midp.get(Midp.get("game5.GameCanvas", "dialog"), "items"), "Buy");
        waitFor("told it is unpaid", new Midp.Check() {
            public boolean holds() throws Exception {
                Object d = Midp.get("game5.GameCanvas", "dialog");
                // The dialog's lines are joined with spaces, so the phrase is still found when it
                // is split across two lines.
                return d != null && String.join(" ", (String[]) Midp.get(d, "lines")).contains("not paid");
            }
        });
        assertEquals(gems, Midp.get("game5.Player", "gemBalance"));
    }
}
