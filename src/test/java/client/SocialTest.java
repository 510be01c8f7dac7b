/*
 * Drives chat, quests, the clan, friends and the player's own info for the character Sage, with a
 * second player, Buddy, whose packets the test sends through other.send. Each test acts on client
 * objects through Midp reads, writes and calls, then polls with Midp.await until the client's
 * state changes. Tests run in name order and share the player, the clan and Buddy's figure: d
 * reads what c set up, and h moves Buddy on from the x of 200 that d gave him.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Chat, quests, clan, friends and the player's own info, driven through the client's screens
 * against the stand-in, with a second player on the map.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SocialTest {
    /**
     * Used to enter the world, as the addressee of Buddy's private line, and as the clan leader's
     * expected name.
     */
    private static final String NAME = "Sage";
    /**
     * The WorldScreen player, read once after entering. The clan test reads its clanInfo.
     */
    private static Object player;
    private static Midp.Other other;

    @BeforeClass
    public static void enter() throws Exception {
        Midp.enterWorld(NAME);
        player = Midp.get("game5.WorldScreen", "player");
        // Buddy's handle for sending packets as the other player, kept for the whole class.
        other = Midp.otherPlayer("Buddy");
    }

    /**
     * The items of one of the client's lists, read as a field: a method called many times by
     * reflection breaks the host's class loader.
     */
    /** A copy of the list's elements: the client's threads change the list while the test reads it. */
    private static Vector<?> items(Object list) throws Exception {
        return new Vector<Object>((Vector<?>) Midp.get(list, "elements"));
    }

    /**
     * Counts a snapshot, so the result can be stale by the time it is compared. Tests that wait
     * for a change use grows, which re-reads the list on each poll.
     */
    private static int size(Object list) throws Exception {
        return items(list).size();
    }

    /**
     * Polls until the list in owner's field holds more than from elements. owner may be an object
     * or a class name, as the friends check passes "game5.Player". The field is read again on
     * every poll, so a list the client replaces is still followed.
     */
    private static boolean grows(final Object owner, final String field, final int from) throws Exception {
        return Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return size(Midp.get(owner, field)) > from;
            }
        });
    }

    /** Types a line into a chat tab and sends it as its send button does. */
    private static void say(Object tab, String text) throws Exception {
        // The text goes into the tab's input field and sendMessage sends it, the same path the
        // send button takes.
        Midp.call(Midp.get(tab, "inputField"), "setText", text);
        Midp.call(tab, "sendMessage");
    }

    /**
     * Returns the first element whose Short tag, unboxed and widened, equals the given int, or
     * null when none matches.
     */
    private static Object entry(Object list, int tag) throws Exception {
        for (Object e : items(list)) {
            if (((Short) Midp.get(e, "tag")) == tag) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void a_chatWorldPrivateSystem() throws Exception {
        Object menuState = Midp.get("game5.WorldScreen", "gameInfoScreen");
        // Each size is taken before its action, so grows can detect the one extra line.
        int world = size(Midp.get(menuState, "chatWorldMessages"));
        say(Midp.get("game5.GameCanvas", "chatWidget"), "Hello, world");
        assertTrue("world line", grows(menuState, "chatWorldMessages", world));

        // Buddy sends a private line addressed to NAME. The inbox check needs Buddy's conversation
        // first in chatInbox, with at least one message in it.
        other.send(-3, (byte) 7, "Hello, Sage", (byte) 3, NAME);
        assertTrue("private line received", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                Vector<?> inbox = items(Midp.get("game5.Player", "chatInbox"));
                return !inbox.isEmpty() && "Buddy".equals(Midp.get(inbox.get(0), "name"))
                        && size(Midp.get(inbox.get(0), "messages")) > 0;
            }
        }));
        // Buddy's conversation is selected in clanMemberList and clicked with (3, 0). The answer
        // is sent through privateChatTab and must appear in the same conversation's messages at
        // once, with no polling.
        Object inbox = Midp.get("game5.GameCanvas", "clanMemberList");
        Object from = items(Midp.get("game5.Player", "chatInbox")).get(0);
        Midp.set(inbox, "selectedEntry", from);
        Midp.call(inbox, "onClick", 3, 0);
        int lines = size(Midp.get(from, "messages"));
        say(Midp.get("game5.GameCanvas", "privateChatTab"), "Hello, Buddy");
        assertTrue("private answer in the conversation", size(Midp.get(from, "messages")) > lines);

        // The system entry tagged 1 starts as kind 5. The check needs a different object with tag
        // 1 and kind 1, so changing the old entry in place would not pass.
        final Object system = Midp.get("game5.Player", "chatSystem");
        Object notices = Midp.get("game5.GameCanvas", "noticeMenu");
        final Object gift = entry(system, 1);
        assertEquals((byte) 5, Midp.get(gift, "kind"));
        Midp.set(notices, "listAdapter", gift);
        Midp.call(notices, "onClick", 2, 0);
        assertTrue("gift taken", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                Object e = entry(system, 1);
                return e != gift && e != null && (Byte) Midp.get(e, "kind") == 1;
            }
        }));
    }

    /** The other player as this client sees it on the map. */
    private static Object buddy() throws Exception {
        // Matches on displayName in the world's player list. Returns null when Buddy is not on it,
        // as happens between d's removal of him and his return.
        for (Object c : items(Midp.get("game5.WorldScreen", "playerList"))) {
            if ("Buddy".equals(Midp.get(c, "displayName"))) {
                return c;
            }
        }
        return null;
    }

    /** The first line of the clan history with someone to answer (a join request). */
    private static Object request(Object clan) throws Exception {
        // Only entries with an owner are answerable. After accepting, none should remain, which
        // the clan test asserts.
        for (Object e : items(Midp.get(clan, "reserved"))) {
            if (Midp.get(e, "owner") != null) {
                return e;
            }
        }
        return null;
    }

    private static Object quest(int id) throws Exception {
        return Midp.call("game5.MainQuest", "findById", id);
    }

    /** Waits for the dialogue's line to be typed out, then taps its button as the host delivers a tap. */
    private static void tapWhenTyped(final Object menu) throws Exception {
        // A line counts as typed once the title's lineIndex equals the number of lines. The tap
        // then presses and releases 5 pixels inside the first button's corner, through the canvas
        // instance.
        Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                Object title = Midp.get(menu, "title");
                return (Integer) Midp.get(title, "lineIndex") == ((Object[]) Midp.get(title, "lines")).length;
            }
        });
        Object button = items(Midp.get(menu, "items")).get(0);
        int x = (Integer) Midp.get(button, "posX") + 5;
        int y = (Integer) Midp.get(button, "posY") + 5;
        Object canvas = Midp.get("game5.GameCanvas", "instance");
        Midp.call(canvas, "pointerPressed", x, y);
        Midp.call(canvas, "pointerReleased", x, y);
    }

    @Test
    public void b_questTakenAndShown() throws Exception {
        // Quest 1 starts at type 0 and must reach type 1 once taken.
        assertEquals((byte) 0, Midp.get(quest(1), "type"));
        Object keeper = null;
        // Keeps the last player-list entry named Shopkeeper.
        for (Object c : items(Midp.get("game5.WorldScreen", "playerList"))) {
            keeper = "Shopkeeper".equals(Midp.get(c, "displayName")) ? c : keeper;
        }
        // his menu, scrolled to its end where the quest entry is; the entry plays the quest's lines
        final Object menu = Midp.get("game5.GameCanvas", "secondaryMenu");
        Midp.call(keeper, "openQuestMenu");
        // The scroll position is written directly as scrollRange, rather than scrolled by input,
        // before the click at (0, 0) picks the entry.
        Midp.set(Midp.get(menu, "scrollBar"), "position", Midp.get(menu, "scrollRange"));
        Midp.call(keeper, "onClick", 0, 0);
        assertEquals("The slimes eat my herbs. Please defeat three.", Midp.get(menu, "caption"));
        // Two taps in turn: the first moves from the NPC's line to the player's reply, and the
        // second accepts the quest.
        tapWhenTyped(menu);
        assertTrue("the player's line", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return "I will.".equals(Midp.get(menu, "caption"));
            }
        }));
        tapWhenTyped(menu);
        assertTrue("quest taken", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return (Byte) Midp.get(quest(1), "type") == 1;
            }
        }));
        // quickMenu clicked with (4, 0) opens the tab screen, and questDetails must show the slime
        // count at (0/3).
        Midp.call(Midp.get("game5.GameCanvas", "quickMenu"), "onClick", 4, 0);
        Midp.screenIs("TabScreen");
        assertTrue("quest progress", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return String.valueOf(Midp.get(quest(1), "questDetails")).contains("(0/3)");
            }
        }));
        // Returns to the world screen, since the next tests act from there.
        Midp.call(Midp.get("game5.GameCanvas", "worldScreen"), "show");
    }

    @Test
    public void c_clanHomeMembersHistoryMessages() throws Exception {
        // the shopkeeper's "Found a clan" asks for the name in the client's prompt with a field
        Midp.call(Midp.server(), "sendNpcAction", (short) 1, (byte) 4, (byte) 0);
        assertTrue("the name prompt", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                Object prompt = Midp.get("game5.GameCanvas", "secondDialog");
                return prompt != null && prompt.getClass().getSimpleName().equals("InputDialog");
            }
        }));
        Object prompt = Midp.get("game5.GameCanvas", "secondDialog");
        // The clan name goes into the prompt's first input field, and a click at (0, 0) submits
        // it.
        Midp.call(((Object[]) Midp.get(prompt, "inputFields"))[0], "setText", "Knights");
        Midp.call(prompt, "onClick", 0, 0);
        // Founding counts as done when clanInfo exists with exactly one member, a non-empty
        // history and level 1, all checked in the same poll.
        assertTrue("clan founded, its home filled in", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                Object clan = Midp.get(player, "clanInfo");
                return clan != null && size(Midp.get(clan, "entries")) == 1
                        && size(Midp.get(clan, "reserved")) > 0 && (Integer) Midp.get(clan, "level") == 1;
            }
        }));
        final Object clan = Midp.get(player, "clanInfo");
        assertEquals("Knights", Midp.get(clan, "name"));
        assertEquals("the home shows the leader", NAME, Midp.get(Midp.call(clan, "findOwner"), "name"));
        // quickMenu clicked with (8, 0) must open a tab screen.
        Midp.call(Midp.get("game5.GameCanvas", "quickMenu"), "onClick", 8, 0);
        Midp.screenIs("TabScreen");

        // Command 21 carries the notice text, which must show up as the clan's label. Command 22
        // with 10 must add one line to the history.
        Midp.call(Midp.server(), "sendClanCommand", (byte) 21, "Be brave", 0, (byte) 0);
        assertTrue("notice", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return "Be brave".equals(Midp.get(clan, "label"));
            }
        }));
        int history = size(Midp.get(clan, "reserved"));
        Midp.call(Midp.server(), "sendClanCommand", (byte) 22, "", 10, (byte) 0);
        assertTrue("donation in the history", grows(clan, "reserved", history));
        // Buddy sends a join request carrying the clan's itemId, which appears as a history entry
        // with an owner.
        other.send(-2, (byte) 28, (byte) 26, Midp.get(clan, "itemId"));
        assertTrue("join request in the history", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return request(clan) != null;
            }
        }));
        Object historyTab = Midp.get("game5.GameCanvas", "historyTab");
        // With the request selected, a click at (2, 0) must raise the members past the leader's 1
        // and leave no request behind.
        Midp.set(historyTab, "listAdapter", request(clan));
        Midp.call(historyTab, "onClick", 2, 0);
        assertTrue("member joined", grows(clan, "entries", 1));
        assertEquals(null, request(clan));
        Object tab = Midp.get("game5.GameCanvas", "clanMemberTab");
        Object found = null;
        // Keeps the last member named Buddy.
        for (Object m : items(Midp.get(clan, "entries"))) {
            found = "Buddy".equals(Midp.get(m, "name")) ? m : found;
        }
        final Object member = found;
        // The member's stats must carry the same headPartId as Buddy's figure on the map.
        assertEquals("the member's figure", Midp.get(buddy(), "headPartId"),
                Midp.get(Midp.get(member, "stats"), "headPartId"));
        Midp.set(tab, "selected", member);
        // With Buddy selected, a click at (5, 0) must raise his rank to 2.
        Midp.call(tab, "onClick", 5, 0);
        assertTrue("member made elder", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return (Byte) Midp.get(member, "rank") == 2;
            }
        }));
        say(Midp.get("game5.GameCanvas", "clanMessageTab"), "Hello, clan");
        // A clan message lands in the clan's pending list, polled from empty.
        assertTrue("clan message", grows(clan, "pending", 0));
        Midp.call(Midp.get("game5.GameCanvas", "worldScreen"), "show");
    }

    @Test
    public void d_friendAndOtherPlayerInfo() throws Exception {
        final Object buddy = buddy();
        final int buddyId = (Integer) Midp.get(buddy, "charId");
        Object world = Midp.get("game5.GameCanvas", "currentScreen");
        // Buddy is made the focused object, so the world screen's (12, 0) click adds him as the
        // first friend, matched by charId.
        Midp.set("game5.WorldScreen", "focusedObj", buddy);
        Midp.call(world, "onClick", 12, 0);
        assertTrue("friend added", grows("game5.Player", "friends", 0));
        assertEquals(buddyId, Midp.get(items(Midp.get("game5.Player", "friends")).get(0), "charId"));

        // A click at (7, 0) must show an EquipFashionPanel whose player has Buddy's charId and
        // headPartId.
        Midp.call(world, "onClick", 7, 0);
        assertTrue("info shown", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                Object panel = Midp.get("game5.GameCanvas", "dialog");
                if (panel == null || !panel.getClass().getSimpleName().equals("EquipFashionPanel")) {
                    return false;
                }
                Object shown = Midp.get(panel, "player");
                return buddyId == (Integer) Midp.get(shown, "charId")
                        && Midp.get(buddy, "headPartId").equals(Midp.get(shown, "headPartId"));
            }
        }));
        Midp.call("game5.GameCanvas", "closeDialog", "test");

        final Object players = Midp.get("game5.WorldScreen", "playerList");
        ((Vector<?>) Midp.get(players, "elements")).remove(buddy);
        other.send(-3, (byte) 3, (short) 200, (short) (int) (Integer) Midp.get(buddy, "posY"), (byte) 0);
        assertTrue("a player moving unseen is asked for and shown", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                for (Object c : items(players)) {
                    if (buddyId == (Integer) Midp.get(c, "charId")) {
                        return true;
                    }
                }
                return false;
            }
        }));
    }

    @Test
    public void e_myInfo() throws Exception {
        Object tabs = Midp.get("game5.GameCanvas", "playerTabScreen");
        Object info = Midp.get("game5.GameCanvas", "infoTab");
        // The info tab is made current through its index in the tab list before open, so the
        // screen opens on it and its label is the player's name.
        Midp.set(tabs, "selectedIndex", items(Midp.get(tabs, "tabs")).indexOf(info));
        Midp.call(tabs, "open", Midp.get("game5.GameCanvas", "worldScreen"));
        Midp.screenIs("TabScreen");
        assertEquals(NAME, Midp.get(info, "label"));
        // The shared vecAllInfo list must hold at least one stat line once the info tab is open.
        assertTrue("stats listed", size(Midp.get("game5.Creature", "vecAllInfo")) > 0);
    }

    /**
     * The other player focused (as Return moves the focus), his panel at the top right tapped: his
     * menu opens, and its message entry opens a private chat with him.
     */
    @Test
    public void f_focusPanelTapOpensTheOtherPlayersMenu() throws Exception {
        final Object buddy = buddy();
        // After the focus is set, the last of FocusPanel's instances is the one tapped.
        Midp.call("game5.WorldScreen", "setFocusedObject", buddy);
        Vector<?> panels = items(Midp.get("game5.FocusPanel", "instances"));
        Midp.call(panels.get(panels.size() - 1), "onClick", 0, 0);
        Object menu = Midp.get("game5.GameCanvas", "secondaryMenu");
        assertEquals("Buddy", Midp.get(menu, "caption"));
        Object chat = null;
        for (Object item : items(Midp.get(menu, "items"))) {
            // The item with actionId 13 is taken as the message entry, and the last match wins.
            chat = (Integer) Midp.get(item, "actionId") == 13 ? item : chat;
        }
        assertTrue("the menu offers a message to him", chat != null);
        // privateChatTab must be replaced by a new object whose targetId is Buddy's charId.
        Object before = Midp.get("game5.GameCanvas", "privateChatTab");
        Midp.call(chat, "onClick");
        Object conversation = Midp.get("game5.GameCanvas", "privateChatTab");
        assertTrue("a private chat opens", conversation != before);
        assertEquals(Midp.get(buddy, "charId"), Midp.get(conversation, "targetId"));
        Midp.call(Midp.get("game5.GameCanvas", "worldScreen"), "show");
    }

    /** Whether the floating notice's bubble shows a line that starts with the text. */
    private static boolean noticeShows(final String text) throws Exception {
        return Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                // Follows messageBubble to its follower and its chatBubble, any of which may be
                // null while nothing shows, and checks only the start of the first line.
                Object follower = Midp.get(Midp.get("game5.GameCanvas", "messageBubble"), "follower");
                Object bubble = follower == null ? null : Midp.get(follower, "chatBubble");
                String[] lines = bubble == null ? null : (String[]) Midp.get(bubble, "lines");
                return lines != null && lines.length > 0 && lines[0].startsWith(text);
            }
        });
    }

    /** A notice that comes while another shows waits for it, then shows too. */
    @Test
    public void g_secondNoticeFollowsTheFirst() throws Exception {
        // the notices of the cases before play out first, three seconds each
        final Object notices = Midp.get("game5.GameCanvas", "messageBubble");
        // Up to three waits for the queue left by earlier tests to empty. The await results are
        // ignored, so a queue that never drains still lets the test go on.
        for (int i = 0; i < 3 && size(Midp.get(notices, "messages")) > 0; i++) {
            Midp.await(new Midp.Check() {
                public boolean holds() throws Exception {
                    return size(Midp.get(notices, "messages")) == 0;
                }
            });
        }
        // Two notices are sent back to back. The second must show once the first's time ends, so
        // the first line starts with "Ann is" and then with "Bob is".
        Midp.call(Midp.server(), "sendChat", "Hi", (byte) 3, "Ann", 0);
        assertTrue("the first notice", noticeShows("Ann is"));
        Midp.call(Midp.server(), "sendChat", "Hi", (byte) 3, "Bob", 0);
        assertTrue("the second notice", noticeShows("Bob is"));
    }

    /**
     * The other player's steps come in faster than his figure walks them: past ten waiting steps
     * it jumps to the last one.
     */
    @Test
    public void h_otherPlayerFarBehindJumpsToHisLastStep() throws Exception {
        final Object buddy = buddy();
        short y = (short) (int) (Integer) Midp.get(buddy, "posY");
        // Fifteen steps of 8 pixels arrive at once, from 200 + 8 = 208 to 200 + 8 × 15 = 320. With
        // more than ten waiting, the figure should jump, so posX reaches 320.
        for (int i = 1; i <= 15; i++) {
            other.send(-3, (byte) 3, (short) (200 + 8 * i), y, (byte) 0);
        }
        assertTrue("at his last step", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return (Integer) Midp.get(buddy, "posX") == 320;
            }
        }));
    }

    /** A dialog that holds pages of text turns them with its Next (action 4) and Back (action 5). */
    @Test
    public void i_dialogTurnsItsPages() throws Exception {
        Object npc = Midp.call("game5.Creature", "findById", 1, (byte) 2);
        Midp.call(Midp.server(), "sendNpcDialog", (short) (int) (Integer) Midp.get(npc, "templateId"),
                Midp.get(npc, "charId"));
        final Object menu = Midp.get("game5.GameCanvas", "secondaryMenu");
        assertTrue("the shopkeeper's dialog", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return (Boolean) Midp.get(menu, "active")
                        && "Shopkeeper: what do you need?".equals(Midp.get(menu, "caption"));
            }
        }));
        // After the dialog opens, textLines is replaced with two pages. Action 4 moves to the last
        // page, whose first button must then read Images.close, and action 5 goes back.
        Midp.set(menu, "textLines", new String[] {"First page", "Last page"});
        Midp.call(menu, "onClick", 4, 0);
        assertEquals("Last page", Midp.get(menu, "caption"));
        assertEquals(Midp.get("game5.Images", "close"), Midp.get(items(Midp.get(menu, "items")).get(0), "text"));
        Midp.call(menu, "onClick", 5, 0);
        assertEquals("First page", Midp.get(menu, "caption"));
    }

    /** A server text of type 5 with a duration of 0 has no countdown: it stays until closed. */
    @Test
    public void j_timedTextWithoutCountdownStays() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        // The body is a type byte of 5, the text, a short duration of 0 and a final byte 0, read
        // directly as message -120.
        data.writeByte(5);
        data.writeUTF("Welcome back");
        data.writeShort(0);
        data.writeByte(0);
        Midp.call("game5.PacketHandler", "readChatMessage", Midp.type("game5.DataStream")
                .getConstructor(byte.class, byte[].class).newInstance((byte) -120, bytes.toByteArray()));
        Object dialog = Midp.get("game5.GameCanvas", "dialog");
        // After one second, the same dialog object must still be the one shown. Clicking its
        // closeButton must then leave the dialog field null.
        Thread.sleep(1000);
        assertTrue("still shown", dialog != null && Midp.get("game5.GameCanvas", "dialog") == dialog);
        Midp.call(Midp.get(dialog, "closeButton"), "onClick");
        assertEquals(null, Midp.get("game5.GameCanvas", "dialog"));
    }
}
