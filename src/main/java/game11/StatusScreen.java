/*
 * Fills the whole screen with one colour, draws a fixed "0/0" caption centred in the title font,
 * and then lets the base class draw its HUD on top.
 */
package game11;

import com.team.sttt4.GameCanvas;

public final class StatusScreen extends GameScreen3
{
    private short flags = 0;

    /**
     * Runs once when the class loads: registers it with Static, then calls the empty cinitclone.
     */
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

    public final void renderHud(ScaledGraphics g)
    {
        g.setColor(-15463396);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        TextRenderer.titleFont.drawText(g, new java.lang.StringBuffer(String.valueOf(0)).append("/").append(0).toString(), GameCanvas.centerX, GameCanvas.centerY, 2);
        super.renderHud(g);
    }

    public static void clears()
    {
    }
}
