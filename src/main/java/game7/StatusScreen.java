/*
 * Fills the whole screen with a solid colour and draws a fixed "0/0" counter centred in the title
 * font, with the base screen's panels on top. Loading the class registers id 74 with Static.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

public final class StatusScreen extends BaseScreen
{
    private short state = 0;

    static
    {
        Static.regClass(74);
        cinitclone();
    }

    public static void cinitclone()
    {
    }

    public final void tick()
    {
        super.tick();
    }

    public final void drawPanels(ScaledGraphics g)
    {
        g.setColor(-15463396);
        g.fillRect(0, 0, GameCanvas.screenTilesWidth, GameCanvas.screenTilesHeight);
        Font.TITLE.drawText(g, new StringBuffer(String.valueOf(0)).append("/").append(0).toString(),
                            GameCanvas.halfTilesWidth, GameCanvas.halfTilesHeight, 2);
        super.drawPanels(g);
    }

    public static void clears()
    {
    }
}
