/*
 * A base screen that becomes Game.currentScreen through show or enter and remembers the screen it
 * came from as parent. Entering resets the soft-key buttons' cooldowns. The static helpers set or
 * test the mode of whichever of four tab screens is current.
 */
package game4;

public class MainScreen extends HudRenderer {

    public MainScreen parent;
    public static SmoothScroller primaryScroller = null;
    public static SmoothScroller secondaryScroller = null;
    public String title = "";

    public byte state = 0;

    static {
        Static.regClass(58);
        cinitclone();
    }

    public void show() {
        Game.clearAllInput();
        Game.currentScreen = this;
        Game.endDialog("MainScreen Show 0");
        reset();
    }

    /**
     * A screen entered from itself records Game.hudPanel as its parent instead of itself. The
     * parent's three soft keys are cleared before this screen takes over.
     */
    public void enter(MainScreen screen) {
        if (screen != null) {
            if (this == screen) {
                screen = Game.hudPanel;
            }
            parent = screen;
            parent.primaryButton = parent.secondaryButton = parent.tertiaryButton = null;
        }

        Game.clearKeyHeld();
        Game.currentScreen = this;
        show();
        Game.endDialog("MainScreen Show 1");
        reset();
    }

    private void reset() {
        if (primaryButton != null) {
            primaryButton.cooldown = 0;
        }
        if (secondaryButton != null) {
            secondaryButton.cooldown = 0;
        }
        if (tertiaryButton != null) {
            tertiaryButton.cooldown = 0;
        }
    }

    public void render(ScaledGraphics g) {
        super.render(g);
    }

    public void update() {

    }

    public void onKey(int keyCode) {

    }

    /**
     * Only the current screen's mode changes, and only when it is mainTab, clanTab, chatTab or
     * socialTab; otherwise nothing happens.
     */
    public static void setAllState(byte value) {
        if (Game.currentScreen == Game.mainTab) {
            Game.mainTab.mode = value;
        }

        if (Game.currentScreen == Game.clanTab) {
            Game.clanTab.mode = value;
        }

        if (Game.currentScreen == Game.chatTab) {
            Game.chatTab.mode = value;
        }

        if (Game.currentScreen == Game.socialTab) {
            Game.socialTab.mode = value;
        }
    }

    /**
     * Returns false whenever the current screen is none of those four tabs.
     */
    public static boolean matchesState(byte value) {
        if (Game.currentScreen == Game.mainTab && Game.mainTab.mode == value) {
            return true;
        }

        if (Game.currentScreen == Game.clanTab && Game.clanTab.mode == value) {
            return true;
        }

        if (Game.currentScreen == Game.chatTab && Game.chatTab.mode == value) {
            return true;
        }

        if (Game.currentScreen == Game.socialTab && Game.socialTab.mode == value) {
            return true;
        }

        return false;
    }

    public static void cinitclone() {

    }

    public static void clears() {
        primaryScroller = null;
        secondaryScroller = null;
    }
}
