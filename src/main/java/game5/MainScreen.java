/*
 * Base for full screens. show makes the screen current, resets input, closes any dialog and zeroes
 * the timers of its left, right and bottom widgets. open also links a parent screen and empties
 * that parent's three widget slots before showing. The static setState and isState act on
 * whichever of four tab screens is current. For any other screen, setState does nothing and
 * isState returns false.
 */
package game5;

public class MainScreen extends Overlay
{
    public String title;
    public byte state;
    public MainScreen parent;
    public static SmoothScroller worldCamera;
    public static SmoothScroller loadingCamera;

    public MainScreen() {
        this.title = "";
        this.state = 0;
    }
    
    public void show() {
        GameCanvas.resetInput();
        GameCanvas.currentScreen = this;
        GameCanvas.closeDialog("MainScreen Show 0");
        this.resetWidgetTimers();
    }
    
    public void open(MainScreen parent) {
        // A null parent leaves the previously set parent in place.
        if (parent != null) {
            // If a screen is given itself as parent, worldScreen becomes the parent instead, so the
            // parent chain cannot loop.
            if (this == parent) {
                parent = GameCanvas.worldScreen;
            }
            this.parent = parent;
            this.parent.rightWidget = null;
            this.parent.bottomWidget = null;
            this.parent.leftWidget = null;
        }
        GameCanvas.clearAllKeys();
        GameCanvas.currentScreen = this;
        this.show();
        GameCanvas.closeDialog("MainScreen Show 1");
        this.resetWidgetTimers();
    }
    
    private void resetWidgetTimers() { 
        if (this.leftWidget != null) {
            this.leftWidget.timer = 0;
        }
        if (this.rightWidget != null) {
            this.rightWidget.timer = 0;
        }
        if (this.bottomWidget != null) {
            this.bottomWidget.timer = 0;
        }
    }
    
    public void renderOverlay(final ScaledGraphics scaledGraphics) {
        super.renderOverlay(scaledGraphics);
    }
    
    public void updateTimer() {
    }
    
    public void onKey(final int key) {
    }
    
    public static void setState(final byte state) {
        // Only the tab screen that is current receives the new state; the others keep theirs.
        if (GameCanvas.currentScreen == GameCanvas.playerTabScreen) {
            GameCanvas.playerTabScreen.screenState = state;
        }
        if (GameCanvas.currentScreen == GameCanvas.tabScreenB) {
            GameCanvas.tabScreenB.screenState = state;
        }
        if (GameCanvas.currentScreen == GameCanvas.clanTabScreen) {
            GameCanvas.clanTabScreen.screenState = state;
        }
        if (GameCanvas.currentScreen == GameCanvas.chatTabScreen) {
            GameCanvas.chatTabScreen.screenState = state;
        }
    }
    
    public static boolean isState(final byte state) {
        // Example: with clanTabScreen current, isState((byte) 0) is true only when its screenState
        // is 0, and the other tab screens' states are ignored.
        return (GameCanvas.currentScreen == GameCanvas.playerTabScreen && GameCanvas.playerTabScreen.screenState == state) || (GameCanvas.currentScreen == GameCanvas.tabScreenB && GameCanvas.tabScreenB.screenState == state) || (GameCanvas.currentScreen == GameCanvas.clanTabScreen && GameCanvas.clanTabScreen.screenState == state) || (GameCanvas.currentScreen == GameCanvas.chatTabScreen && GameCanvas.chatTabScreen.screenState == state);
    }
    
    public static void cinitclone() {
    }
    
    public static void clears() {
        MainScreen.worldCamera = null;
        MainScreen.loadingCamera = null;
    }
    
    static {
        // Runs once when the class is first loaded; cinitclone is empty here.
        Static.regClass(58);
        cinitclone();
    }
}
