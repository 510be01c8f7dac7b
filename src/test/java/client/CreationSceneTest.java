package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/**
 * A quick-play account without a character plays the creation scene: it picks, names, fights the
 * scene's scripted brawl and enters the world as the character it made.
 */
public class CreationSceneTest {
    @Test
    public void sceneCreatesTheCharacterAndEntersTheWorld() throws Exception {
        Midp.start();
        Midp.screenIs("LoginScreen");
        Midp.call(Midp.get("game5.GameCanvas", "mainScreen"), "attemptLogin", true, "", "");
        Midp.screenIs("PickerScreen");
        // The wait is bounded at 150 seconds, and nothing fails if it runs out; the next clicks
        // then fail instead.
        long end = System.currentTimeMillis() + 150000;
        while (!Boolean.TRUE.equals(Midp.get("game5.PickerScreen", "selecting")) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        Object scene = Midp.get("game5.GameCanvas", "currentScreen");
        // The first tap picks. The name must be in the message box before the second tap, which
        // sends it.
        Midp.call(scene, "onClick", 0, 0);
        Midp.call(Midp.get("game5.PickerScreen", "messageBox"), "setText", "newhero");
        Midp.call(scene, "onClick", 1, 0);
        assertTrue(Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return Boolean.TRUE.equals(Midp.get("game5.PickerScreen", "battleStarted"));
            }
        }));
        assertEquals("newhero", Midp.get(Midp.get("game5.WorldScreen", "player"), "displayName"));

        // The player walks up to the creature that attacks it and strikes it down (arrow keys,
        // fire key); the scene then plays on by itself and ends in the world.
        Object canvas = Midp.get("game5.GameCanvas", "instance");
        end = System.currentTimeMillis() + 150000;
        while (!"WorldScreen".equals(Midp.screen()) && System.currentTimeMillis() < end) {
            Object target = Midp.get(scene, "targetSprite");
            // Release all three keys every round, so a key pressed in the last round does not stay
            // held.
            for (int key = -5; key <= -3; key++) {
                Midp.call(canvas, "keyReleased", key);
            }
            if (target != null && (Integer) Midp.get(target, "hp") > 0) {
                int dx = (Integer) Midp.get(target, "posX") - (Integer) Midp.get(Midp.get("game5.WorldScreen", "player"), "posX");
                // Step toward the target until it is within 25 pixels, then strike. For example,
                // target at 100 and player at 60 gives dx 40, so key -4; dx 10 gives key -5.
                Midp.call(canvas, "keyPressed", Math.abs(dx) > 25 ? (dx > 0 ? -4 : -3) : -5);
            }
            Thread.sleep(150);
        }
        assertEquals("WorldScreen", Midp.screen());
        assertEquals("newhero", Midp.get(Midp.get("game5.WorldScreen", "player"), "displayName"));

        // In the world the focus panel at the top right slides in for the creature in reach.
        assertTrue("the focus panel shown", Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                for (Object panel : ((List<?>) Midp.get(Midp.get("game5.FocusPanel", "instances"), "elements")).toArray()) {
                    // An offset of 0 means the panel has fully slid in.
                    if ((Integer) Midp.get(panel, "slideOffset") == 0) {
                        return true;
                    }
                }
                return false;
            }
        }));
    }
}
