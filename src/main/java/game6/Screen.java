/*
 * Base screen that becomes the active screen of Game. show makes the screen current, clears input,
 * closes any dialog and zeroes the cooldown of its three key buttons; open also records a parent
 * and removes the parent's key bindings first. The static setState and isState read and write
 * state6 on whichever of the four menu tabs is current, and do nothing when another screen is
 * active.
 */
package game6;

public class Screen
extends HudRenderer {
    public Screen parent;
    public static Scroller cachedA;
    public static Scroller cachedB;
    public String subtitle = "";
    public byte state = 0;

    static {
        game6.Static.regClass(58);
        cinitclone();
    }

    public void show() {
        game6.Game.clearAllInput();
        game6.Game.currentScreen = this;
        game6.Game.endDialog("MainScreen Show 0");
        this.resetButtonCooldowns();
    }

    public void open(Screen parent) {
        if (parent != null) {
            // A screen cannot be its own parent; the login screen takes that role instead.
            if (this == parent) {
                parent = Game.loginScreen;
            }
            this.parent = parent;
            // The parent loses its three key bindings so they cannot fire while this screen is
            // shown.
            this.parent.bottomButton = this.parent.sideButton = this.parent.topButton = null;
        }
        game6.Game.clearKeyStates();
        game6.Game.currentScreen = this;
        // show sets the current screen and ends the dialog again, so those steps run twice on this
        // path.
        this.show();
        game6.Game.endDialog("MainScreen Show 1");
        this.resetButtonCooldowns();
    }

    private void resetButtonCooldowns() {
        if (this.topButton != null) {
            this.topButton.cooldown = 0;
        }
        if (this.sideButton != null) {
            this.sideButton.cooldown = 0;
        }
        if (this.bottomButton != null) {
            this.bottomButton.cooldown = 0;
        }
    }

    @Override
    public void render(game6.ScaledGraphics g) {
        super.render(g);
    }

    public void tick() {
    }

    public void onKey(int key) {
    }

    /**
     * Only the current screen is changed; when none of the four menu tabs is current, the call has
     * no effect.
     */
    public static void setState(byte state) {
        if (Game.currentScreen == Game.menuTabA) {
            Game.menuTabA.state6 = state;
        }
        if (Game.currentScreen == Game.menuTabB) {
            Game.menuTabB.state6 = state;
        }
        if (Game.currentScreen == Game.menuTabC) {
            Game.menuTabC.state6 = state;
        }
        if (Game.currentScreen == Game.menuTabD) {
            Game.menuTabD.state6 = state;
        }
    }

    /**
     * True only when one of the four menu tabs is the current screen and its state6 equals the
     * given value.
     */
    public static boolean isState(byte state) {
        if (Game.currentScreen == Game.menuTabA && Game.menuTabA.state6 == state) {
            return true;
        }
        if (Game.currentScreen == Game.menuTabB && Game.menuTabB.state6 == state) {
            return true;
        }
        if (Game.currentScreen == Game.menuTabC && Game.menuTabC.state6 == state) {
            return true;
        }
        return Game.currentScreen == Game.menuTabD && Game.menuTabD.state6 == state;
    }

    public static void cinitclone() {
    }

    public static void clears() {
        cachedA = null;
        cachedB = null;
    }

}
