/*
 * Screen that fills the whole view with one fixed color and draws the text "0/0", built from two
 * constant zeros, centered in the large font; the base Screen then renders on top.
 */
package game6;

import game.com.team.sttt.GameView;

public final class CounterScreen extends Screen {
    private short frameCounter = 0;

    static {
        Static.regClass(74);
        cinitclone();
    }

    public static void cinitclone() {}

    public final void tick() {
        super.tick();
    }

    public final void render(ScaledGraphics g) {
        g.setColor(-15463396);
        g.fillRect(0, 0, GameView.viewWidth, GameView.viewHeight);
        Font.large.drawString(g, (new StringBuffer(String.valueOf(0))).append("/").append(0).toString(), GameView.viewHalfWidth, GameView.viewHalfHeight, 2);
        super.render(g);
    }

    public static void clears() {}
}
