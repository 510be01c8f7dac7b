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
    private static final String NAME = "0912345678";

    @BeforeClass
    public static void enter() throws Exception {
        Midp.enterWorld("acctguest");
    }

    @Test
    public void a1_registerMakesTheQuickPlayAccountNamed() throws Exception {
        Midp.call(Midp.get("game5.GameCanvas", "quickMenu"), "onClick", 0, 0);
        Object form = Midp.get("game5.GameCanvas", "secondDialog");
        Object[] fields = (Object[]) Midp.get(form, "inputFields");
        Midp.call(fields[0], "setText", NAME);
        Midp.call(fields[1], "setText", "secret1");
        Midp.call(fields[2], "setText", "secret1");
        Midp.call(form, "onClick", 1, 0);
        assertTrue(Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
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
        Midp.call(Midp.get("game5.GameCanvas", "gameLogic"), "onClick", 4, 0);
        Midp.screenIs("LoginScreen");
        assertEquals(NAME, Midp.get("game5.LoginScreen", "savedName"));
        // a login sent while the new connection is still opening is lost: the player presses again
        for (int tries = 0; tries < 3 && !"CharSelectScreen".equals(Midp.screen()); tries++) {
            Midp.call(Midp.get("game5.GameCanvas", "mainScreen"), "onClick", 1, 0);
            Midp.await(new Midp.Check() {
                public boolean holds() throws Exception {
                    return "CharSelectScreen".equals(Midp.screen());
                }
            });
        }
        Midp.screenIs("CharSelectScreen");
        Object list = Midp.get("game5.CharSelectScreen", "characters");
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
        Midp.call(screen, "onClick", 0, 0);
        Midp.screenIs("GameScreen2");
        assertEquals("acctguest", Midp.get(Midp.get("game5.GameScreen2", "player"), "displayName"));
    }

    @Test
    public void a4_optionsAreSavedAndReadBack() throws Exception {
        Midp.call(Midp.get("game5.GameCanvas", "quickMenu"), "onClick", 7, 0);
        Object options = Midp.get("game5.GameCanvas", "dialog");
        boolean sound = (Boolean) Midp.get("game5.Settings", "soundEnabled");
        Midp.call(Midp.get(options, "primaryField"), "setText", "55");
        Midp.set(options, "mode", 4);
        Midp.call(options, "toggleSelected");
        Midp.call(options, "onClick", 2, 0);
        Midp.set("game5.OptionsScreen", "primaryLimit", (byte) 70);
        Midp.set("game5.Settings", "soundEnabled", sound);
        Midp.call("game5.OptionsScreen", "loadSettings");
        assertEquals((byte) 55, Midp.get("game5.OptionsScreen", "primaryLimit"));
        assertEquals(!sound, Midp.get("game5.Settings", "soundEnabled"));
    }
}
