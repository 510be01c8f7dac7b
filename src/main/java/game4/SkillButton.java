/*
 * Draws one square skill button and its contents, choosing among three states set through
 * setTarget or the constructor. With no target it draws a frame of its own icon sprite; with an
 * Item it draws that item; with a Marker it draws a skill icon plus a cooldown overlay. Every
 * button shares the three static skin images, which must be assigned before paint, and paint
 * resizes the button to the skin on each call. The pressed, inactive and greyed flags, together
 * with the main character's state, pick the skin and a one-pixel press offset.
 */
package game4;

public final class SkillButton {

	/**
	 * Top-left corner and size; width and height start from the icon and are replaced by the skin
	 * size on each paint.
	 */
	public int posX, posY, width, height;
	private byte skillId;

	private FrameSprite icon;
	private FrameSprite iconAlt;
	public boolean pressed;
	public boolean inactive;
	private boolean greyed;
	
	public static GameImage skinNormal;
	public static GameImage skinPressed;
	public static GameImage skinDisabled;

	/**
	 * At most one of item and badge is set at a time; setTarget and clearRefs keep them exclusive.
	 */
	private Marker item;
	private Item badge;
		
	static {
		Static.regClass(85);
		cinitclone();
	}
	
	public static void cinitclone() {
	}

	public SkillButton(int x, int y, byte id, FrameSprite tex, FrameSprite texalt, boolean greyed) {
		posX = x;
		posY = y;
		setIcons(id, tex, texalt);
		pressed = false;
		inactive = false;
		this.greyed = greyed;
		item = null;
		badge = null;
	}
	
	public final void clearRefs() {
		badge = null;
		item = null;
	}
	
	/**
	 * target must be non-null; when both pending and target are set, the target wins because its
	 * check runs second and clears item.
	 */
	public final void setTarget(Target target) {
		if (target.pending != null){
			item = target.pending;
			badge = null;
		}
		if (target.target != null){
			badge = target.target;
			item = null;
		}
	}

	public final void setIcons(byte id, FrameSprite tex, FrameSprite texalt) {
		skillId = id;
		icon = tex;
		iconAlt = texalt;

		// Without an icon the size stays as it was until paint sets it from the skin.
		if (icon != null) {
            width = icon.width;
			height = icon.frameHeight;
		}
	}

	public final void paint(ScaledGraphics g) {
		
		try
		{
		if (item == null && badge == null)
		{
			int add = 0;
			int tx = 0;
			int ty = 0;
			GameImage img = skinNormal;
			FrameSprite tex = icon;
			// No icon means nothing is drawn, not even the skin.
			if(tex == null) return;

            width = GameImage.scaledWidth((img.image));
			height = GameImage.scaledHeight((img.image));
		
			if (greyed && GameScreen.mainChar.isBusy())  img = skinDisabled;
			if (inactive) img = skinDisabled;

			if (pressed && !inactive)
			{
				add = 1;
				img = skinPressed;
				// tex was checked non-null above, so the pressed state always switches to the
				// alternate icon.
				tex = tex != null ? iconAlt : tex;
			}

			// Icon centre, e.g. posX 10, width 24, pressed gives tx = 10 + 12 + 1 = 23.
			tx = posX + width/2 + add;
            ty = posY + height/2 + add;
            
            g.drawImage(img, posX + add, posY + add, 0);
            tex.drawFrameFromStart(skillId, tx, ty, 0, 3, g);
		}
		else if (badge != null )
		{
			int add = 0;
			GameImage img = skinNormal;
			if(greyed && GameScreen.mainChar.isBusy()) img = skinDisabled;
			width = GameImage.scaledWidth(img.image);
			height = GameImage.scaledHeight(img.image);


			if(pressed && !inactive){
				img = skinPressed; 
				add = 1;
			}
			g.drawImage(img, posX + add, posY + add, 0);
			badge.drawItem(g, posX + add, posY + add, width, false, true);
		}else if (item != null)
		{
			int add = 0;
			int id = 4;
			GameImage img = skinNormal;
			
			width = GameImage.scaledWidth(img.image);
			height = GameImage.scaledHeight(img.image);
			
			// inactive is recomputed from the marker's cooldown on every paint, so any value set
			// from outside is overwritten in this branch.
			Cooldown cooldown = Cooldown.getOrCreate(item.skillId);
			if (cooldown.isReady())
			{
				inactive = false;
			}
			else
			{
				inactive = true;
			}
			if (inactive)
			{
				
					id = 5;
					img = skinDisabled;
			}
			
			// The busy check is outside the greyed condition, so a busy character disables the
			// skin even on buttons that are not greyed.
			if ((greyed && GameScreen.mainChar.power < item.requiredPower) ||  GameScreen.mainChar.isBusy())  {
				img = skinDisabled;
			}

			if (pressed && !inactive)
			{
				id = 5;
				img = skinPressed;
				add = 1;
			}
			// This runs after the pressed check, so a usable item shows the disabled skin even
			// while pressed.
			if(GameScreen.mainChar.canUse(item))
			{
				
				img = skinDisabled;
			}
			g.drawImage(img, posX + add, posY + add, 0);
			// Icon id 4 is the normal look, 5 is shown when inactive or pressed.
			Skill.drawIconById(g,(byte)id, posX+add, posY+add, width,  item.noReq);
			
			// The overlay uses the unshifted position, so it does not move with the press offset.
			DrawCooldown(g,posX,posY,width,cooldown);
		}
		}catch(Exception ex)
		{
			// Errors are swallowed; the message string is built and then discarded.
			new StringBuffer().append("err paintbutton: ").append(ex.toString()).toString();
		}

	}
	
	/**
	 * Once the shared skins are cleared, paint fails inside its try and draws nothing until they
	 * are assigned again.
	 */
	public static void clears()
	{
		skinNormal=null;
		skinPressed=null;
		skinDisabled=null;
	}

	/**
	 * Overlays the cooldown on a square of side length, capped at 32, and uses the smaller knob
	 * sprite for sides of 24 or less.
	 */
	private void DrawCooldown(ScaledGraphics g,int x, int y, int length,Cooldown cooldown)
	{
		FrameSprite frames = HudRenderer.frameSprite;

		if (length > 32) length = 32;
		
		if (length <= 24)
			frames = HudRenderer.knobSprite;
		
		if(cooldown.count >0){
			if(cooldown.penalty>0){
			
			// Picks a sprite row from the remaining fraction, e.g. count 5000 and penalty 3000
			// give 4 - 3000 / 1000 = 1; rows outside 0 to 5 are not drawn.
			int num = 4 - cooldown.penalty / ((int) (cooldown.count / 5));
			if (num >= 0 && num <= 5) {
				g.drawRegion(frames.image, frames.width / 2 - length / 2, frames.width / 2 - length / 2
						+ num * frames.frameHeight, length, length, 0, x, y, 0);
			}
			
			String strSec;
			// Whole seconds above one second, otherwise tenths: penalty 2500 shows "2", penalty
			// 450 shows "0.4".
			int sec = (int) (cooldown.penalty / 1000);
			if (sec == 0) {
				strSec = "0." + cooldown.penalty % 1000 / 100;
			} else {
				strSec = "" + sec;
			}
			int dy = length - 1;
			// Text sits at the button's bottom edge, or 8 pixels above the button when the game
			// runs without a pointer.
			if (Game.canRunWithoutPointer()) dy = -8;
			int refx = x + length/2; 
			
			Fonts.smallFont.drawString(g, strSec, refx, y + dy, 2);
			}
			else if(cooldown.penalty> -150){
				
				g.setColor(0xFFEEEECC);
				g.fillRoundRect(x+1, y+1, length-2, length-2, 4, 4);
				
			}
			
		}

	}


}
