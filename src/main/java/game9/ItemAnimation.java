/*
 * Animates some map items. A static table lists the animated item ids, and a blink phase shared by
 * all items decides when they move. updateBlink switches that phase on wall-clock timers. tick
 * then chooses each item's frame and, for kind 1 entries, spawns effect 157 for a limited window.
 * render draws the current band of the item's frame strip and loads the strip lazily. initFrames
 * must run before render.
 */
package game9;

public final class ItemAnimation extends MapObject {
 /**
  * Counts ticks during the current on phase and resets when the phase turns off.
  */
 private int idleTicks18;
 private int idleLimit;
 /**
  * Each instance draws its own delay and window from randomRange.
  */
 private int idleBase = MathUtil.randomRange(4, 10); private boolean idleDone;
 /**
  * Each row is {item id, kind}. Kind 1 items also spawn effects, kind 0 items only animate. The
  * row index is also the index into animationFrames.
  */
 private static int[][] animationTable2;
 /**
  * blinkTimer holds the GameCanvas.lastFrameMillis deadline for the next phase change. frameCount
  * is how many frames are stacked vertically in each strip.
  */
 private static GameImage[] animationFrames; private static long blinkTimer; private static boolean blinking; private static int frameCount;
 static {
 Static.regClass(87);
 cinitclone();
 }
 public static void cinitclone() {
 animationTable2 = new int[][] { {0, 0},
        {1, 0},
        {2, 0},
        {12, 1},
        {13, 1},
        {14, 1},
        {15, 1},
        {16, 1},
        {17, 1},
        {31, 0},
        {32, 0},
        {40, 0},
        {41, 0},
        {42, 0}
 };
 frameCount = 2; }
 public ItemAnimation(short id, short map, int x, int y, int[][] boxes, byte layer) {
 super(id, map, x, y, boxes, layer);
 idleTicks18 = 0; idleLimit = MathUtil.randomRange(10, 60); idleDone = false; }
 public final void setPosition(int x, int y) { posX = x; posY = y; lastPosY = y; }
 /**
  * The array matches the table length, and its entries stay null until render loads them.
  */
 public static void initFrames() { animationFrames = new GameImage[animationTable2.length]; }
 /**
  * The on phase lasts 1 to 2 seconds, then the off phase lasts 3 to 5 seconds. All instances share
  * this state.
  */
 public static void updateBlink() { if (blinking) { if (GameCanvas.lastFrameMillis - blinkTimer > 0L) { blinkTimer = GameCanvas.lastFrameMillis + MathUtil.randomRange(3000, 5000); blinking = false; } } else { if (GameCanvas.lastFrameMillis - blinkTimer > 0L) { blinkTimer = GameCanvas.lastFrameMillis + MathUtil.randomRange(1000, 2000); blinking = true; } } }
 public final void tick() { short mapId = itemId; int i = 0; boolean matched = false;
 // A linear search of the table. When it matches, findTableIndex below is sure to return a valid
 // row.
 while (i < animationTable2.length) { if (mapId == animationTable2[i][0]) { matched = true; break; } i++; }
 if (matched) {
 // Outside the on phase, animated items hold frame 0.
 frame = 0;
// While the phase is off, the spark window is reset so it plays again in the next on phase.
if (blinking) {
 switch (animationTable2[findTableIndex(itemId)][1]) {
 case 0: case 1:
// The frame steps every 7 counter ticks. With 2 frames, counts 0 to 6 give frame 0 and counts 7 to
// 13 give frame 1.
frame = GameCanvas.frameCounter / 7 % frameCount;
// Example: with idleBase 6 and idleLimit 30, the window covers ticks 7 to 35, so effects spawn at
// ticks 10, 20 and 30. Tick 36 sets idleDone.
if (animationTable2[findTableIndex(itemId)][1] == 1 && !idleDone) { idleTicks18++; if (idleTicks18 < idleLimit + idleBase) { if (idleTicks18 > idleBase && idleTicks18 % 10 == 0) { GameScreen2.spawnEffect(157, posX + MathUtil.randomInt(30), posY - MathUtil.randomRange(5, 10), 1, 0); return; } } else { idleDone = true; return; } }
break;
default: return;
 } } else { idleDone = false; idleTicks18 = 0; }
} }
 private static int findTableIndex(int mapId) { for (int i = 0; i < animationTable2.length; i++) { if (mapId == animationTable2[i][0]) return i; } return -1; }
 /**
  * Nothing is drawn until ImageCache has the item image. Items not in the table draw that image.
  * Animated items draw one band of a vertical strip: a strip 64 high with frameCount 2 gives bands
  * 32 high, and frame 1 starts at row 32. On the frame that loads the strip, nothing is drawn.
  */
 public final void render(ScaledGraphics g) { TimedRef tr = ImageCache.getImage((byte)0, itemId, ImageCache.cacheBase); if (tr.target != null) { int tableIdx = findTableIndex(itemId); if (tableIdx >= 0) { if (animationFrames[tableIdx] != null && animationFrames[tableIdx].image != null) { int fh = GameImage.tilesHighOf(animationFrames[tableIdx].image) / frameCount; g.drawRegion(animationFrames[tableIdx], 0, frame * fh, GameImage.tilesWideOf(animationFrames[tableIdx].image), fh, 0, posX + offsetX, posY + offsetY, 0); } else animationFrames[tableIdx] = GameUtil.loadImage("/item_map/", "animate_" + animationTable2[tableIdx][0]); } else g.drawImage(tr.target, posX + offsetX, posY + offsetY, 0); } }
 /**
  * Resets all static state. cinitclone must run again before the class is used.
  */
 public static void clears() { animationTable2 = null; animationFrames = null; blinkTimer = 0L; blinking = false; frameCount = 0; }
}
