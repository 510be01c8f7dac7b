/*
 * Base screen that becomes Game.currentScreen when shown, clearing input flags, closing any dialog
 * and zeroing its three buttons' cooldowns. showFrom links a parent screen before showing, and the
 * static helpers read or set the state byte of whichever of the four tab screens is current.
 */
package game9;

public class BaseScreen2 extends GameOverlay {
	
    public String title;
    
    public byte state;
    
    public BaseScreen2 parent;
    
    public static Scroller scrollerA;
    
    public static Scroller scrollerB;
	
	

	public BaseScreen2() {
		this.title = "";
		this.state = 0;
	}

	public void show() {
		Game.clearFlagsAll();
		Game.currentScreen = this;
		Game.endDialog("MainScreen Show 0");
		this.resetState();
	}

	public void showFrom(BaseScreen2 from) {
		if(from != null) {
			// Showing a screen from itself would make it its own parent, so the clan screen
			// becomes the parent instead.
			if(this == from) {
				from = Game.clanScreen;
			}

			this.parent = from;
			// Parent and from are the same object here, so all three of its button references end
			// up null.
			from.secondaryButton = this.parent.tertiaryButton  = this.parent.primaryButton = null;
		}

		Game.clearFlagsAndDrag();
		Game.currentScreen = this;
		this.show();
		Game.endDialog("MainScreen Show 1");
		this.resetState();
	}

	private void resetState() {
		if(this.primaryButton != null) {
			this.primaryButton.cooldown = 0;
		}

		if(this.secondaryButton != null) {
			this.secondaryButton.cooldown = 0;
		}

		if(this.tertiaryButton != null) {
			this.tertiaryButton.cooldown = 0;
		}

	}

	public void render(ScaledGraphics g) {
		super.render(g);
	}

	public void tick() {
	}

	public void handleKey(int key) {
	}

	/**
	 * Only the current screen changes, and nothing changes when the current screen is none of the
	 * four tab screens.
	 */
	public static void setStateOnScreens(byte newState) {
		if(Game.currentScreen == Game.tabScreen1) {
			Game.tabScreen1.state = newState;
		}

		if(Game.currentScreen == Game.tabScreen2) {
			Game.tabScreen2.state = newState;
		}

		if(Game.currentScreen == Game.tabScreen3) {
			Game.tabScreen3.state = newState;
		}

		if(Game.currentScreen == Game.tabScreen4) {
			Game.tabScreen4.state = newState;
		}

	}

	public static boolean isStateOnScreens(byte expected) {
		return Game.currentScreen == Game.tabScreen1 && Game.tabScreen1.state == expected ? true : (Game.currentScreen == Game.tabScreen2 && Game.tabScreen2.state == expected ? true : (Game.currentScreen == Game.tabScreen3 && Game.tabScreen3.state == expected ? true : Game.currentScreen == Game.tabScreen4 && Game.tabScreen4.state == expected));
	}

	static {
		Static.regClass(58);
		cinitclone();
	}
	


	
	public static void cinitclone() {
	}

	public static void clears() {
		scrollerA = null;
		scrollerB = null;
	}
}
