/*
 * Makes this screen the current scene when shown, clearing input and closing dialogs, and can
 * record the screen it was opened from in previous. Static helpers read and write a state byte on
 * whichever of four tab screens is current, and clears drops two static Scroller slots.
 */
package game11;

public class GameScreen3 extends HudPanels {

    public static Scroller primaryCache;
    public static Scroller secondaryCache;

    static {
        Static.regClass(58);
        cinitclone();
    }

    public GameScreen3 previous;
    public String title;
    public byte kind;

    public GameScreen3() {
        this.title = "";
        this.kind = 0;
    }

    public void show() {
        Game.clearAllInput();
        Game.currentScene = this;
        Game.closeDialog("MainScreen Show 0");
        this.resetButtonText();
    }

    public void showFrom(GameScreen3 aScreen) {
        if (aScreen != null) {
            // Opening a screen from itself records Game.globalLogic instead, so a self-call does
            // not make this screen its own previous.
            if (this == aScreen) {
                aScreen = Game.globalLogic;
            }
            this.previous = aScreen;
            this.previous.topButton = (this.previous.bottomButton = (this.previous.actionButton = null));
        }
        // show also sets currentScene, clears all input and closes a dialog; the close and button
        // reset below then run a second time.
        Game.clearPressedKeys();
        Game.currentScene = this;
        this.show();
        Game.closeDialog("MainScreen Show 1");
        this.resetButtonText();
    }

    /**
     * Missing buttons are skipped; each present one gets showText set to 0.
     */
    private void resetButtonText() {
        if (this.topButton != null) {
            this.topButton.showText = 0;
        }
        if (this.bottomButton != null) {
            this.bottomButton.showText = 0;
        }
        if (this.actionButton != null) {
            this.actionButton.showText = 0;
        }
    }

    public void renderHud(final ScaledGraphics scaledGraphics) {
        super.renderHud(scaledGraphics);
    }

    public void tick() {
    }

    public void onKey(final int n) {
    }

    /**
     * Only the tab screen equal to currentScene is updated; any other current scene leaves every
     * state unchanged.
     */
    public static void setState(final byte state) {
        if (Game.currentScene == Game.tabScreen1) {
            Game.tabScreen1.state = state;
        }
        if (Game.currentScene == Game.tabScreen2) {
            Game.tabScreen2.state = state;
        }
        if (Game.currentScene == Game.tabScreen3) {
            Game.tabScreen3.state = state;
        }
        if (Game.currentScene == Game.tabScreen4) {
            Game.tabScreen4.state = state;
        }
    }

    /**
     * False whenever the current scene is not one of the four tab screens, whatever b is.
     */
    public static boolean hasState(final byte b) {
        return (Game.currentScene == Game.tabScreen1
                && Game.tabScreen1.state == b)
                || (Game.currentScene == Game.tabScreen2
                && Game.tabScreen2.state == b)
                || (Game.currentScene == Game.tabScreen3
                && Game.tabScreen3.state == b)
                || (Game.currentScene == Game.tabScreen4
                && Game.tabScreen4.state == b);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        primaryCache = null;
        secondaryCache = null;
    }

}
