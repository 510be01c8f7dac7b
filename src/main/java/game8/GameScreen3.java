/*
 * Base screen that holds a title, a mode byte and a link to the previous screen, and makes itself
 * Game.currentScreen when shown. show clears input, makes this screen current, ends any dialog and
 * zeroes the cooldowns of the skill, item and extra soft buttons. enterFrom first records where it
 * came from and clears that screen's soft buttons. The static helpers read and write the state
 * byte of whichever of the four tab screens is current.
 */
package game8;

public class GameScreen3 extends HudRenderer
{

    public String title;
    public byte mode;
    public static Scroller leftMenu;
    public static Scroller rightMenu;
    /**
     * Set by enterFrom from its argument.
     */
    public GameScreen3 previous;

    static
    {
        // Registers with Static under id 58 before running the empty cinitclone.
        Static.regClass(58);
        cinitclone();
    }

    public GameScreen3()
    {
        title = "";
        mode = 0;
    }

    public void update()
    {
    }

    public void onKey(int key)
    {
    }

    public void show()
    {
        // Pending input is cleared before this screen becomes current, so it starts with no held
        // keys or touches.
        Game.clearAllInputs();
        Game.currentScreen = this;
        Game.endDialog("MainScreen Show 0");
        resetTimer();
    }

    /**
     * Entering from itself makes the world screen the previous screen, which avoids a self-loop.
     * The previous screen's soft buttons are cleared.
     */
    public void enterFrom(GameScreen3 ss)
    {
        if(ss != null)
        {
            if(this == ss)
            {
                ss = Game.gameScreen4;
            }
            previous = ss;
            previous.skillButton = previous.itemButton = previous.extraButton = null;
        }
        Game.clearTouchAndKeys();
        Game.currentScreen = this;
        show();
        Game.endDialog("MainScreen Show 1");
        resetTimer();
    }

    private void resetTimer()
    {
        // Only buttons that are not null are touched, so a screen without soft buttons is handled.
        if(skillButton != null)
        {
            skillButton.cooldown = 0;
        }
        if(itemButton != null)
        {
            itemButton.cooldown = 0;
        }
        if(extraButton != null)
        {
            extraButton.cooldown = 0;
        }
    }

    public void drawOverlay(ScaledGraphics g)
    {
        super.drawOverlay(g);
    }

    /**
     * Only the four tab screens keep a state; for any other current screen this does nothing, and
     * isCurrentState returns false.
     */
    public static void setCurrentState(byte state)
    {
        if(Game.currentScreen == Game.tabScreenA)
        {
            Game.tabScreenA.state = state;
        }
        if(Game.currentScreen == Game.tabScreenB)
        {
            Game.tabScreenB.state = state;
        }
        if(Game.currentScreen == Game.tabScreenC)
        {
            Game.tabScreenC.state = state;
        }
        if(Game.currentScreen == Game.tabScreenD)
        {
            Game.tabScreenD.state = state;
        }
    }

    public static boolean isCurrentState(byte state)
    {
        if(Game.currentScreen == Game.tabScreenA && Game.tabScreenA.state == state)
        {
            return true;
        }
        if(Game.currentScreen == Game.tabScreenB && Game.tabScreenB.state == state)
        {
            return true;
        }
        if(Game.currentScreen == Game.tabScreenC && Game.tabScreenC.state == state)
        {
            return true;
        }
        // This last check gives the result directly; a match on any earlier screen has already
        // returned true.
        return Game.currentScreen == Game.tabScreenD && Game.tabScreenD.state == state;
    }

    public static void cinitclone()
    {

    }

    public static void clears()
    {
        // Drops both static scrollers.
        leftMenu = null;
        rightMenu = null;
    }

}
