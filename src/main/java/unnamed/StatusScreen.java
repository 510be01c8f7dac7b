/*
 * Paints the whole screen in one color and draws a fixed "0/0" text at the screen center, then the
 * base overlay; tick only delegates. Loading the class registers id 74 with Static.regClass before
 * the empty cinitclone runs.
 */
package unnamed;

public final class StatusScreen extends GameScreen3 {

    private short state12 = 0;

    static {
        Static.regClass(74);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public final void tick() {
        super.tick();
    }

    public final void renderOverlay(GraphicsWrapper g) {
        g.setColor(-15463396);
        g.fillRect(0, 0, com.team.sttt.Config.screenWidth, com.team.sttt.Config.screenHeight);
        Font.textRenderer.drawText(g, new StringBuffer(String.valueOf(0)).append("/").append(0).toString(), com.team.sttt.Config.screenCenterX,
                com.team.sttt.Config.screenCenterY, 2);
        super.renderOverlay(g);
    }

    public static void clears() {
    }

}
