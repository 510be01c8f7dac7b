/*
 * Keeps one static list of buffs, each with an id, icon, end time, value and label, and draws them
 * as a row of square slots. addBuff appends. setExpired, setIcon and setValue change every entry
 * whose id matches. draw rebuilds the labels, paints the slots and removes expired or run-out
 * entries during the same pass. The static initializer runs cinitclone. After clears the list is
 * null, so every method except draw's callers' setup would throw until cinitclone runs again.
 */
package game11;

public final class EffectManager {
   public static short expiredCode;
   public static short permanentCode;
   public static short hiddenCode;
   public static ObjectList buffList;
   private static int slotWidth;
   private static int slotHeight;
   private short buffId;
   private long endTime;
   private int value;
   private String label;
   private boolean expired;
   private Item icon;

   static {
      Static.regClass(53);
      cinitclone();
   }

   public static void cinitclone() {
      expiredCode = -3;
      permanentCode = -2;
      hiddenCode = -1;
      buffList = new ObjectList("vecBuff ServerBuff");
      slotWidth = 16;
      slotHeight = 16;
   }

   /**
    * No duplicate check is made, so a second call with the same id adds a second slot, and the
    * setters then update both.
    */
   public static void addBuff(short buffId, Item icon, long endTime, int value) {
      EffectManager effect;
      (effect = new EffectManager()).buffId = buffId;
      effect.endTime = endTime;
      effect.value = value;
      effect.label = "";
      effect.icon = icon;
      effect.expired = false;
      buffList.add(effect);
   }

   public static void setExpired(short buffId, boolean expired) {
      for(int i = 0; i < buffList.size(); ++i) {
         EffectManager effect;
         if ((effect = (EffectManager)buffList.get(i)) != null && effect.buffId == buffId) {
            effect.expired = expired;
         }
      }

   }

   public static void setIcon(short buffId, Item icon) {
      for(int i = 0; i < buffList.size(); ++i) {
         EffectManager effect;
         if ((effect = (EffectManager)buffList.get(i)) != null && effect.buffId == buffId) {
            effect.icon = icon;
         }
      }

   }

   public static void setValue(short buffId, int value) {
      for(int i = 0; i < buffList.size(); ++i) {
         EffectManager effect;
         if ((effect = (EffectManager)buffList.get(i)) != null && effect.buffId == buffId) {
            effect.value = value;
            // Each value change also moves endTime to the last frame time, the base that draw
            // passes to formatDuration together with the value.
            effect.endTime = GameScreen2.lastFrameTime;
         }
      }

   }

   public static void draw(ScaledGraphics g, int x, int y) {
      if (buffList.size() <= 0) {
         return;
      }

      for(int i = 0; i < buffList.size(); ++i) {
         EffectManager effect;
         // A value of -1 leaves the label untouched, empty as addBuff set it, so the slot is
         // always drawn and never times out.
         if ((effect = (EffectManager)buffList.get(i)).value != -1) {
            effect.label = MathUtil.formatDuration(effect.endTime, effect.value, false);
         }

         int remove = 0;
         // An expired entry is still drawn this frame and then removed below.
         if (effect.expired) {
            remove = 1;
         }

         // timed buffs whose label has run out are dropped instead of drawn
         if (effect.value != -1 && !effect.label.equals("") || effect.value == -1) {
            // The slot position comes from the list index, so after a removal the later buffs move
            // one slot left. For example, i = 2 with width 16 gives x + 34.
            int slotX = x + i * (slotWidth + 1);
            g.setColor(-8948105);
            g.fillRect(slotX, y, slotWidth, slotHeight);
            if (effect.icon != null) {
               effect.icon.drawItem(g, slotX, y, slotWidth, true, true);
            }

            if (!effect.label.equals("")) {
               TextRenderer.renderer.draw(g, effect.label, slotX + slotWidth / 2, y + slotHeight, 2);
            }
         } else {
            remove = 1;
         }

         if (remove != 0) {
            buffList.remove(effect);
            // The following entry has moved into index i, and stepping back keeps the loop from
            // skipping it.
            --i;
         }
      }

   }

   public static void clears() {
      expiredCode = 0;
      permanentCode = 0;
      hiddenCode = 0;
      buffList = null;
      slotWidth = 0;
      slotHeight = 0;
   }
}
