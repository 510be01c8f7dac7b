/*
 * Base screen that the other screens extend, driving the screen switch on MainCanvas. show resets
 * input, makes this screen current, ends any open dialog and zeroes the widget cooldowns. showFrom
 * also records a parent screen and strips that parent's three side widgets before calling show.
 * The static setState and isState route a state byte to whichever of the four state screens on
 * MainCanvas is current.
 */
package game7;

public class BaseScreen extends Hud {

    /**
     * Screen this one was opened from; only showFrom assigns it, and a null argument leaves the
     * old value.
     */
    public BaseScreen parent;
    /**
     * Static, so shared by every screen; clears sets both layers to null.
     */
    public static Scroller sharedLayerA;
    public static Scroller sharedLayerB;
    public String title = "";
    public byte mode = 0;


    static {
        Static.regClass(58);
        cinitclone();
    }


    public void show() {
        MainCanvas.resetInput();
        MainCanvas.currentScreen = this;
        MainCanvas.endDialog("MainScreen Show 0");
        resetDelay();
    }

    public void showFrom(BaseScreen parent) {
        if (parent != null) {
            // Passing the screen itself as its parent substitutes MainCanvas.previousScreen.
            if (this == parent) {
                parent = MainCanvas.previousScreen;
            }
            this.parent = parent;
            Hud mainScreen = this.parent;
            Hud mainScreen2 = this.parent;
            this.parent.rightWidget = null;
            mainScreen2.bottomWidget = null;
            mainScreen.leftWidget = null;
        }
        MainCanvas.clearAllInput();
        MainCanvas.currentScreen = this;
        show();
        MainCanvas.endDialog("MainScreen Show 1");
        resetDelay();
    }

    /**
     * Zeroes the cooldown of each side widget that is set and skips the null ones.
     */
    private void resetDelay() {
        if (leftWidget != null) {
            leftWidget.cooldown = 0;
        }
        if (rightWidget != null) {
            rightWidget.cooldown = 0;
        }
        if (bottomWidget != null) {
            bottomWidget.cooldown = 0;
        }
    }

    public void drawPanels(ScaledGraphics g) {
        super.drawPanels(g);
    }

    public void tick() {
    }

    public void handleKey(int key) {
    }

    /**
     * Does nothing when the current screen is none of the four state screens.
     */
    public static void setState(byte n) {
        if (MainCanvas.currentScreen == MainCanvas.stateScreenA) {
            MainCanvas.stateScreenA.state = n;
        }
        if (MainCanvas.currentScreen == MainCanvas.stateScreenB) {
            MainCanvas.stateScreenB.state = n;
        }
        if (MainCanvas.currentScreen == MainCanvas.stateScreenC) {
            MainCanvas.stateScreenC.state = n;
        }
        if (MainCanvas.currentScreen == MainCanvas.stateScreenD) {
            MainCanvas.stateScreenD.state = n;
        }
    }

    /**
     * True only when the current screen is one of the four state screens and its state equals n.
     */
    public static boolean isState(byte n) {
        if (MainCanvas.currentScreen == MainCanvas.stateScreenA && MainCanvas.stateScreenA.state == n) {
            return true;
        }
        if (MainCanvas.currentScreen == MainCanvas.stateScreenB && MainCanvas.stateScreenB.state == n) {
            return true;
        }
        if (MainCanvas.currentScreen == MainCanvas.stateScreenC && MainCanvas.stateScreenC.state == n) {
            return true;
        }
        if (MainCanvas.currentScreen == MainCanvas.stateScreenD && MainCanvas.stateScreenD.state == n) {
            return true;
        }
        return false;
    }

    public static void cinitclone() {
    }

    public static void clears() {
        sharedLayerA = null;
        sharedLayerB = null;
    }
}
