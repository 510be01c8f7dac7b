package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A quick-play account without a character plays the creation scene and creates one. */
public class CreationSceneTest {
    @Test
    public void sceneReachesItsPickAndCreatesTheCharacter() throws Exception {
        Midp.start();
        Midp.screenIs("LoginScreen");
        Midp.call(Midp.get("game5.GameCanvas", "mainScreen"), "attemptLogin", true, "", "");
        Midp.screenIs("PickerScreen");
        long end = System.currentTimeMillis() + 150000;
        while (!Boolean.TRUE.equals(Midp.get("game5.PickerScreen", "selecting")) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        Object scene = Midp.get("game5.GameCanvas", "currentScreen");
        Midp.call(scene, "onClick", 0, 0);
        Midp.call(Midp.get("game5.PickerScreen", "messageBox"), "setText", "newhero");
        Midp.call(scene, "onClick", 1, 0);
        assertTrue(Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return Boolean.TRUE.equals(Midp.get("game5.PickerScreen", "battleStarted"));
            }
        }));
        assertEquals("newhero", Midp.get(Midp.get("game5.GameScreen2", "player"), "displayName"));
    }
}
