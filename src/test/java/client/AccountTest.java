package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Accounts: register, log in (remembered), the character list, creation scene and options. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {
    /**
     * The account name typed in a1 and expected back from the login screen in a2.
     */
    private static final String NAME = "0912345678";

    /**
     * Runs once for the class. The tests share one session and run in name order, so each one
     * starts where the previous one left off.
     */
    @BeforeClass
    public static void enter() throws Exception {
        Midp.enterWorld("acctguest");
    }

    @Test
    public void a1_registerMakesTheQuickPlayAccountNamed() throws Exception {
        // Quick-menu entry 0 opens the form in secondDialog. Its fields are the name, the password
        // and the password repeated.
        Midp.call(Midp.get("game5.GameCanvas", "quickMenu"), "onClick", 0, 0);
        Object form = Midp.get("game5.GameCanvas", "secondDialog");
        Object[] fields = (Object[]) Midp.get(form, "inputFields");
        Midp.call(fields[0], "setText", NAME);
        Midp.call(fields[1], "setText", "secret1");
        Midp.call(fields[2], "setText", "secret1");
        // Button 1 sends the form. The answer arrives later, so the result is awaited rather than
        // read at once.
        Midp.call(form, "onClick", 1, 0);
        assertTrue(Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                // The account counts as made once the login screen remembers the name with
                // loginType 1.
                return NAME.equals(Midp.get("game5.LoginScreen", "savedName"))
                        && ((Byte) Midp.get("game5.LoginScreen", "loginType")) == 1;
            }
        }));
    }

    @Test
    public void a2_loginWithTheRememberedAccountListsItsCharacter() throws Exception {
        // forgotten in memory: the login screen reads them back from the record store
        Midp.set("game5.LoginScreen", "savedName", "");
        Midp.set("game5.LoginScreen", "savedPassword", "");
        // World-screen button 4 leads back to the login screen.
        Midp.call(Midp.get("game5.GameCanvas", "worldScreen"), "onClick", 4, 0);
        Midp.screenIs("LoginScreen");
        // savedName was blanked above, so a match here proves it was read back from storage.
        assertEquals(NAME, Midp.get("game5.LoginScreen", "savedName"));
        // a login sent while the new connection is still opening is lost: the player presses again
        for (int tries = 0; tries < 3 && !"CharSelectScreen".equals(Midp.screen()); tries++) {
            // Main-screen button 1 sends the login. There are at most three presses.
            Midp.call(Midp.get("game5.GameCanvas", "mainScreen"), "onClick", 1, 0);
            // A timed-out await does not fail here. The loop condition and screenIs below decide.
            Midp.await(new Midp.Check() {
                public boolean holds() throws Exception {
                    return "CharSelectScreen".equals(Midp.screen());
                }
            });
        }
        Midp.screenIs("CharSelectScreen");
        Object list = Midp.get("game5.CharSelectScreen", "characters");
        // There is exactly one character, named as the one enterWorld entered with.
        assertEquals(1, Midp.call(list, "size"));
        assertEquals("acctguest", Midp.get(Midp.call(list, "get", 0), "displayName"));
    }

    @Test
    public void a3_selectingTheCharacterEntersTheWorld() throws Exception {
        // the screen picks its first character on a tick after the list has come
        final Object screen = Midp.get("game5.GameCanvas", "currentScreen");
        Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return Midp.get(screen, "selectedChar") != null;
            }
        });
        // Button 0 enters the world with the selected character.
        Midp.call(screen, "onClick", 0, 0);
        Midp.screenIs("WorldScreen");
        assertEquals("acctguest", Midp.get(Midp.get("game5.WorldScreen", "player"), "displayName"));
    }

    /** A tap held over a few frames, as a finger is, through the canvas's pointer callbacks. */
    private static void tap(int x, int y) throws Exception {
        Object canvas = Midp.get("game5.GameCanvas", "instance");
        // Coordinates arrive in game units, and the canvas takes device pixels. For example, scale
        // 2 turns (30, 15) into (60, 30).
        int scale = (Integer) Midp.get("game5.ScaledGraphics", "scale");
        x *= scale;
        y *= scale;
        Midp.call(canvas, "pointerPressed", x, y);
        final int frame = (Integer) Midp.get("game5.GameCanvas", "frameCounter");
        // The release waits until more than two frames have passed, so the game loop sees the
        // press held.
        Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return Math.abs((Integer) Midp.get("game5.GameCanvas", "frameCounter") - frame) > 2;
            }
        });
        Midp.call(canvas, "pointerReleased", x, y);
    }

    @Test
    public void a4_optionsAreSavedAndReadBack() throws Exception {
        // Quick-menu entry 7 opens the options dialog.
        Midp.call(Midp.get("game5.GameCanvas", "quickMenu"), "onClick", 7, 0);
        final Object options = Midp.get("game5.GameCanvas", "dialog");
        // This is the running MIDlet's Display, used to see which displayable is current.
        final Object display = Midp.call("javax.microedition.lcdui.Display", "getDisplay",
                Midp.get("com.team.sttt.game.GameMidlet", "instance"));
        // a tap on the number field opens its text box, where the value is typed and confirmed
        Object field = Midp.get(options, "primaryField");
        // The +10, +5 offset lands inside the field rather than on its corner.
        tap((Integer) Midp.get(field, "x") + 10, (Integer) Midp.get(field, "y") + 5);
        assertTrue("the field's text box opens", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return Midp.call(display, "getCurrent").getClass().getSimpleName().equals("TextBox");
            }
        }));
        Object box = Midp.call(display, "getCurrent");
        Midp.call(box, "setString", "55");
        // Confirms by handing the box's first command to its own listener.
        Midp.call(Midp.call(box, "getCommandListener"), "commandAction",
                ((java.util.Vector<?>) Midp.call(box, "getCommands")).get(0), box);
        // a tap on the sixth row's check box (the hat) toggles it and leaves the options open
        boolean hat = (Boolean) Midp.get("game5.OptionsScreen", "vibrateEnabled");
        // Each row holds x and y in content coordinates. Subtracting the scroll position gives the
        // screen y.
        int[] row = ((int[][]) Midp.get(options, "menuPositions"))[5];
        tap(row[0] + 5, row[1] + 5 - (Integer) Midp.get(Midp.get(options, "scrollBar"), "position"));
        assertEquals(!hat, Midp.get("game5.OptionsScreen", "vibrateEnabled"));
        // The half-second pause lets a late close of the dialog show before it is checked.
        Thread.sleep(500);
        assertTrue("the options stay open", Midp.get("game5.GameCanvas", "dialog") == options);
        Midp.call(Midp.get(options, "closeButton"), "onClick");
        // after a restart the options come back from the record store
        Midp.set("game5.OptionsScreen", "autoHpPercent", (byte) 70);
        Midp.set("game5.OptionsScreen", "vibrateEnabled", hat);
        Midp.call("game5.OptionsScreen", "loadSettings");
        assertEquals((byte) 55, Midp.get("game5.OptionsScreen", "autoHpPercent"));
        assertEquals(!hat, Midp.get("game5.OptionsScreen", "vibrateEnabled"));
    }
}
