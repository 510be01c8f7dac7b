/*
 * Base screen that becomes the current one through show or showAfter, with static helpers that
 * read or set the state of whichever of Game's tab screens is current. show clears input, makes
 * this Game.mainScreen, ends any dialog and resets the soft-key cooldowns. showAfter also records
 * the screen to return to and clears that screen's soft keys before doing the same.
 */
package game10;

public class MainScreen extends UiPainter
{
    /**
     * Screen to go back to; only showAfter sets it, and only when given a non-null screen.
     */
    public MainScreen previous;
    public byte mode;
    public static Scroller screenA;
    public static Scroller screenB;
    public String title;

    static
    {
        Static.regClass(58);
        cinitclone();
    }

    public MainScreen()
    {
        this.title = "";
        this.mode  = 0;
    }

    public void show()
    {
        Game.clearAllInput();
        Game.mainScreen = this;

        Game.endDialog("MainScreen Show 0");
        resetButtonCooldowns();
    }

    public void showAfter(MainScreen previousScreen)
    {
        if (previousScreen != null)
        {
            // When showing a screen after itself, Game.gameScreen becomes the back target instead,
            // so previous never points to this screen.
            if (this == previousScreen)
                previousScreen = Game.gameScreen;

            previous = previousScreen;
            // The back target's three soft keys are cleared.
            previous.leftButton = null;
            previous.centerButton = null;
            previous.rightButton = null;
        }

        Game.clearKeyState();
        Game.mainScreen = this;
        // show() clears everything through Game.clearAllInput and sets mainScreen again, so its side
        // effects also happen on this path.
        show();

        Game.endDialog("MainScreen Show 1");
        resetButtonCooldowns();
    }

    private void resetButtonCooldowns()
    {
        // Each soft key may be null; only the ones present get their cooldown set to 0.
        if (leftButton != null)
            leftButton.cooldown = 0;

        if (rightButton != null)
            rightButton.cooldown = 0;

        if (centerButton != null)
            centerButton.cooldown = 0;
    }

    public void draw(Graphics2 graphics)
    {
        super.draw(graphics);
    }

    public void update() { }
    public void onKey(int keyPressed) { }

    // only applies when one of the four tab screens is current
    public static void setState(byte mode)
    {
        if (Game.mainScreen == Game.tabsMain)
            Game.tabsMain.state = mode;

        if (Game.mainScreen == Game.tabsB)
            Game.tabsB.state = mode;

        if (Game.mainScreen == Game.tabsClan)
            Game.tabsClan.state = mode;

        if (Game.mainScreen == Game.tabsChat)
            Game.tabsChat.state = mode;
    }

    /**
     * True only when the current screen is one of the four tab screens and its state equals mode;
     * any other screen gives false.
     */
    public static boolean isState(byte mode)
    {
        if (Game.mainScreen == Game.tabsMain && Game.tabsMain.state == mode)
            return true;

        if (Game.mainScreen == Game.tabsB && Game.tabsB.state == mode)
            return true;

        if (Game.mainScreen == Game.tabsClan && Game.tabsClan.state == mode)
            return true;

        if (Game.mainScreen == Game.tabsChat && Game.tabsChat.state == mode)
            return true;

        return false;
    }

    public static void cinitclone()
    {
        ;
    }

    public static void clears()
    {
        screenA = null;
        screenB = null;
    }
}
