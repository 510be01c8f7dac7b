/*
 * Screen that fills the whole canvas with one solid colour and draws the fixed text "0/0" in the
 * large font at the canvas centre, then lets the base screen draw over it; tick only defers to the
 * base class.
 */
package game9;

// Draws a "0/0" counter centred on a dark background
public final class InfoScreen extends BaseScreen2 {

    private short state = 0;

    static {
        // Registers the class under the id 74 when it loads, then runs the empty cinitclone hook.
        Static.regClass(74);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public final void tick() {
        super.tick();
    }

    public final void render(ScaledGraphics graphics) {
        graphics.setColor(-15463396);
        graphics.fillRect(0, 0, game9.com.team.sttt.GameCanvas.screenWidth, game9.com.team.sttt.GameCanvas.screenHeight);
        Font.large.drawString(graphics, new StringBuffer(String.valueOf(0)).append("/").append(0).toString(), game9.com.team.sttt.GameCanvas.halfWidth, game9.com.team.sttt.GameCanvas.halfHeight, 2);
        // Runs after the background and text, so anything the base screen draws lies on top of
        // them.
        super.render(graphics);
    }

    public static void clears() {
    }
}
