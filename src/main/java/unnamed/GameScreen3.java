/*
 * Base screen whose show makes it the current screen after resetting input, closing any dialog and
 * zeroing soft-key cooldowns. showFrom also records the screen to return to. The static helpers
 * set or test a byte on whichever of the four tab screens is current; for any other screen the
 * setter changes nothing and the test answers false.
 */
package unnamed;

public class GameScreen3 extends HudRenderer
{
	public GameScreen3 previousScreen;
	public static SmoothScroller cachedPanelA;
	public static SmoothScroller cachedPanelB;
	public String title = "";
	public byte viewMode = 0;
	

	public void show()
	{
		GameScreen.resetInput();
		GameScreen.currentScreen = this;
		GameScreen.closeDialog("MainScreen Show 0");
		resetButtonCooldowns();
	}

	/**
	 * If a screen is shown from itself, the game menu becomes the back target instead. The
	 * previous screen's soft keys are cleared, then this screen becomes current, and show repeats
	 * the input and dialog reset.
	 */
	public void showFrom(GameScreen3 fromScreen)
	{
		if (fromScreen != null)
		{
			if (this == fromScreen)
			{
				fromScreen = GameScreen.gameMenu;
			}
			previousScreen = fromScreen;
			previousScreen.rightButton = null;
			previousScreen.centerButton = null;
			previousScreen.leftButton = null;
		}
		GameScreen.clearAllKeys();
		GameScreen.currentScreen = this;
		show();
		GameScreen.closeDialog("MainScreen Show 1");
		resetButtonCooldowns();
	}

	private void resetButtonCooldowns()
	{
		if (leftButton != null)
		{
			leftButton.cooldown = 0;
		}
		if (rightButton != null)
		{
			rightButton.cooldown = 0;
		}
		if (centerButton != null)
		{
			centerButton.cooldown = 0;
		}
	}

	public void renderOverlay(GraphicsWrapper g)
	{
		super.renderOverlay(g);
	}

	public void tick()
	{
	}

	public void onKey(int k)
	{
	}

	/**
	 * ClanMemberTab calls this with 0 when direction 2 is pressed.
	 */
	public static void setStateForCurrent(byte stateId)
	{
		if (GameScreen.currentScreen == GameScreen.tabMain)
		{
			GameScreen.tabMain.spareByte = stateId;
		}
		if (GameScreen.currentScreen == GameScreen.tabSocial)
		{
			GameScreen.tabSocial.spareByte = stateId;
		}
		if (GameScreen.currentScreen == GameScreen.tabClan)
		{
			GameScreen.tabClan.spareByte = stateId;
		}
		if (GameScreen.currentScreen == GameScreen.tabChat)
		{
			GameScreen.tabChat.spareByte = stateId;
		}
	}

	public static boolean isStateForCurrent(byte stateId)
	{
		if (GameScreen.currentScreen == GameScreen.tabMain && GameScreen.tabMain.spareByte == stateId)
		{
			return true;
		}
		if (GameScreen.currentScreen == GameScreen.tabSocial && GameScreen.tabSocial.spareByte == stateId)
		{
			return true;
		}
		if (GameScreen.currentScreen == GameScreen.tabClan && GameScreen.tabClan.spareByte == stateId)
		{
			return true;
		}
		if (GameScreen.currentScreen == GameScreen.tabChat && GameScreen.tabChat.spareByte == stateId)
		{
			return true;
		}
		return false;
	}

	static
	{
		Static.regClass(58);
		cinitclone();
	}

	public static void cinitclone()
	{
	}

	public static void clears()
	{
		// Drops the two cached panels that all screens share.
		cachedPanelA = null;
		cachedPanelB = null;
	}
}
