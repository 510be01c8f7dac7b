/*
 * A menu line drawn either as plain anchored text or, in style 3, as a label with a right-aligned
 * value and an optional animated icon. The constructors fill different fields: text with a value,
 * text with an icon, or a value with a suffix and an icon. drawIconLabel draws the icon just
 * before its text.
 */
package game12;

public final class MenuEntry {
   public byte mode;
   public int itemId;
   private String text;
   private String suffix;
   private int value;
   private byte font;
   private byte fontVariant;
   public FrameSprite icon;
   private int bobPeriod;
   private int bobOffset;
   public int style;

   public MenuEntry(int itemId, int value, String text, byte font, int style, byte scrollable) {
      this.mode = 0;
      this.itemId = itemId;
      this.value = value;
      this.text = text;
      this.font = font;
      this.style = style;
      this.fontVariant = 0;
   }

   /**
    * The bobPeriod argument is not stored; the field is set to 1, so frameCounter / 3 % 1 is 0 and
    * the icon frame is always bobOffset.
    */
   public MenuEntry(int itemId, String text, byte font, int style, FrameSprite icon, int bobPeriod, int bobOffset, byte scrollable) {
      this.mode = 1;
      this.itemId = itemId;
      this.text = text;
      this.font = font;
      this.style = style;
      this.icon = icon;
      this.bobPeriod = 1;
      this.bobOffset = bobOffset;
      this.fontVariant = 3;
   }

   public MenuEntry(int itemId, int value, String text, String suffix, byte font, int style,
                    FrameSprite icon, int bobPeriod, int bobOffset, byte scrollable) {
      this.mode = 0;
      // itemId is -1 here, so draw builds the value from value and suffix, not through Item
      // formatting.
      this.itemId = -1;
      this.suffix = suffix;
      this.text = text;
      this.value = value;
      this.font = font;
      this.style = style;
      this.icon = icon;
      this.bobPeriod = 1;
      this.bobOffset = bobOffset;
      this.fontVariant = 0;
   }

   public final void draw(ScaledGraphics g, int x, int y, int width) {
      String valueText;
      // Style 3: the value text is value followed by suffix (25 and "%" give "25%"), only the
      // suffix when value is -1, or Item.formatValue's output when itemId names an attribute.
      if (this.style == 3) {
         valueText = new StringBuffer(String.valueOf(this.value)).append(this.suffix).toString();
         if (this.value == -1) {
            valueText = this.suffix;
         }

         if (this.itemId > -1) {
            valueText = Item.formatValue(this.value, Item.attrDefs[this.itemId].format);
         }

         Sidebar.fontFor(this.font, this.fontVariant).drawString(g, this.text, x, y, 0);
         Sidebar.fontFor(this.font, this.fontVariant).drawString(g, valueText, x + width - 4, y, 1);
         if (this.icon != null) {
            // Places the icon just left of the right-aligned value text, so the icon's right edge
            // meets the left edge of the value.
            x += width - 3 - Sidebar.fontFor(this.font, 0).stringWidth(valueText) - this.icon.frameWidth;
            y += Sidebar.fontFor(this.font, this.fontVariant).getHeight() / 2;
            int frame = 0 + this.bobOffset + MainGameScreen.frameCounter / 3 % this.bobPeriod;
            this.icon.drawFrameFromStart(frame, x, y, 0, 6, g);
         }
      } else {
         // Other styles pass style straight through as the text anchor.
         Sidebar.fontFor(this.font, this.fontVariant).drawString(g, this.text, x, y, this.style);
      }

   }

   /**
    * Draws nothing without an icon. Style 1 makes icon and text end at x, style 2 centres them on
    * x, and other styles start at x. For example, style 2 with text 40 and frame 10 wide gives
    * iconX = x - 20 - 5 = x - 25.
    */
   public final void drawIconLabel(ScaledGraphics g, int x, int y) {
      if (this.icon != null) {
         int iconX = x;
         int iconY = y;
         if (this.style == 1) {
            iconX = x - Sidebar.fontFor(this.font, this.fontVariant).stringWidth(this.text) - this.icon.frameWidth;
         } else if (this.style == 2) {
            iconX = x - Sidebar.fontFor(this.font, this.fontVariant).stringWidth(this.text) / 2 - this.icon.frameWidth / 2;
         }

         iconY += Sidebar.fontFor(this.font, this.fontVariant).getHeight() / 2;
         int frame = 0 + this.bobOffset + MainGameScreen.frameCounter / 3 % this.bobPeriod;
         this.icon.drawFrameFromStart(frame, iconX, iconY, 0, 6, g);
         Sidebar.fontFor(this.font, this.fontVariant).drawString(g, this.text, iconX + this.icon.frameWidth, y, 0);
      }
   }
}
