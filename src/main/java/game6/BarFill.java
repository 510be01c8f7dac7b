/*
 * Draws a vertical scrollbar, an outlined track with a filled thumb in one colour. setBounds sets
 * the geometry, updateScroll turns a scroll value into a thumb offset plus how far it ran past an
 * end, and draw paints both. thumbSize and thumbMin are static and shared by every bar.
 */
package game6;

public final class BarFill {
    
    private int left;
    private int top;
    private int length;//y2
    private int color;

    private int thumbPos = 0;
    private int trackLength;
    private static int thumbSize = 24;
    private static int thumbMin = 24;
    private int overflow = 0;
    
    static {
        Static.regClass(54);
        cinitclone();
    }
    
    public static void cinitclone() {
        thumbSize = 24;
        thumbMin = 24;
    }

    public final void setBounds(int x, int y, int y2, int color) {
        this.left = x;
        this.top = y;
        this.length = y2;
        this.color = color;
        
        thumbSize = thumbMin;
        // The thumb fits in the space that remains, so a thumb at trackLength ends at the bottom.
        // For example, y2 = 124 gives a track of 100.
        trackLength = y2 - thumbMin;
    }

    /**
     * The thumb loses |overflow| pixels of height. When the overflow is positive its top moves
     * down and its bottom stays; when it is negative its top stays. Either way it looks squeezed
     * against the end it ran past.
     */
    public final void draw(ScaledGraphics scaledGraphics) {
        scaledGraphics.setColor(this.color);
        
        //top
        scaledGraphics.fillRect(this.left-2, this.top-1, 3, 1);
        
        //left 
        scaledGraphics.fillRect(this.left-3, this.top, 1, this.length-1);
        
        //right
        scaledGraphics.fillRect(this.left+1, this.top, 1, this.length-1);
        
        //bottom
        scaledGraphics.fillRect(this.left-2, this.top+this.length-1, 3, 1);
       
        // thumb, shrunk by the overflow amount
        if(overflow <= 0)
        	scaledGraphics.fillRect(this.left-2, this.top+thumbPos, 3, thumbSize-MathUtil.abs(overflow));
        else
        	scaledGraphics.fillRect(this.left-2, this.top+thumbPos+MathUtil.abs(overflow), 3, thumbSize-MathUtil.abs(overflow));
    }

    // m = scroll value, n = list scroll max
    public final void updateScroll(int m, int n) {
        // This guards the division below, and the old position and overflow stay as they were.
        if (n <= 0) 
            return;

        this.thumbPos = (m * this.trackLength) / n;// calculate scrollbar position
        if(this.thumbPos < 0 || this.thumbPos > this.trackLength) {
        	if(this.thumbPos > this.trackLength) {// Scrolling below the slider
        		// With trackLength 100, m = 150 and n = 100, thumbPos is 150, overflow becomes
        		// 50/18 = 2, and the thumb is pinned at 100.
        		overflow = (thumbPos - this.trackLength) / 18;
        		thumbPos = this.trackLength;
        	}
        	if(this.thumbPos < 0) {// Scrolling above the slider
        		overflow = thumbPos / 18;
        		thumbPos = 0;
        	}
        	// The squeeze is capped at 12 pixels either way.
        	if(overflow > 12) {
        		overflow = 12;
    		} else if(overflow < -12) {
    			overflow = -12;
    		}
        } else {
        	overflow = 0;
        }
    }
    
    public static void clears() {
        thumbSize = 0;
        thumbMin = 0;
    }    
    
}
