/*
 * Base screen that makes itself the active screen, remembers the screen to return to and zeroes
 * the blink timers of its three buttons when shown. Static helpers read and write the last tab
 * index of whichever of four tabbed screens is active, and clears drops the two shared commands.
 */
package game12;

public class MainScreen extends Sidebar {
   public String title = "";
   public byte screenState = 0;
   public MainScreen parentScreen;
   public static Mover leftCommand;
   public static Mover rightCommand;

   /**
    * Clears all input, becomes the active screen, closes any dialog and restarts button blinking.
    */
   public void show() {
      MainGameScreen.clearAllInput();
      MainGameScreen.activeScreen = this;
      MainGameScreen.closeDialog("MainScreen Show 0");
      this.resetTimer();
   }

   public void switchTo(MainScreen parent) {
      if (parent != null) {
         // A screen cannot be its own parent; the game screen is used instead, so back navigation
         // cannot loop.
         if (this == parent) {
            parent = MainGameScreen.gameScreen;
         }

         this.parentScreen = parent;
         // The parent loses its skill, item and help button references when it becomes a parent.
         this.parentScreen.skillButton = this.parentScreen.itemButton = this.parentScreen.helpButton = null;
      }

      MainGameScreen.clearPressedKeys();
      MainGameScreen.activeScreen = this;
      this.show();
      MainGameScreen.closeDialog("MainScreen Show 1");
      this.resetTimer();
   }

   private void resetTimer() {
      if (this.skillButton != null) {
         this.skillButton.blinkTimer = 0;
      }

      if (this.itemButton != null) {
         this.itemButton.blinkTimer = 0;
      }

      if (this.helpButton != null) {
         this.helpButton.blinkTimer = 0;
      }

   }

   public void tick() {
   }

   public void render(ScaledGraphics g) {
      super.render(g);
   }

   public void onKey3(int keyCode) {
   }

   /**
    * Has an effect only when one of the four tabbed screens is active; otherwise nothing changes.
    */
   public static void setStateIfCurrent(byte state) {
      if (MainGameScreen.activeScreen == MainGameScreen.mainMenuTabs) {
         MainGameScreen.mainMenuTabs.lastTabIndex = state;
      }

      if (MainGameScreen.activeScreen == MainGameScreen.clanMenuTabs) {
         MainGameScreen.clanMenuTabs.lastTabIndex = state;
      }

      if (MainGameScreen.activeScreen == MainGameScreen.clanPanelTabs) {
         MainGameScreen.clanPanelTabs.lastTabIndex = state;
      }

      if (MainGameScreen.activeScreen == MainGameScreen.chatPanelTabs) {
         MainGameScreen.chatPanelTabs.lastTabIndex = state;
      }

   }

   /**
    * True only when the active screen is one of the four tabbed screens and its last tab index
    * equals state.
    */
   public static boolean isStateCurrent(byte state) {
      if (MainGameScreen.activeScreen == MainGameScreen.mainMenuTabs && MainGameScreen.mainMenuTabs.lastTabIndex == state) {
         return true;
      } else if (MainGameScreen.activeScreen == MainGameScreen.clanMenuTabs && MainGameScreen.clanMenuTabs.lastTabIndex == state) {
         return true;
      } else if (MainGameScreen.activeScreen == MainGameScreen.clanPanelTabs && MainGameScreen.clanPanelTabs.lastTabIndex == state) {
         return true;
      } else {
         return MainGameScreen.activeScreen == MainGameScreen.chatPanelTabs && MainGameScreen.chatPanelTabs.lastTabIndex == state;
      }
   }

	public static void cinitclone() {
   }

   public static void clears() {
      leftCommand = null;
      rightCommand = null;
   }

	static {
		Static.regClass(58);
		cinitclone();
	}
}
