/*
 * Registry that runs, or undoes, per-class static setup by numeric id. Each class's static
 * initializer calls regClass with its id before its own cinitclone, so the shared Vector, passed
 * to the Stack superclass by the constructor, collects ids in class-load order. cinitclones and
 * clears send the same id through parallel switches to that class's setup and reset methods, one
 * class per call.
 */
package game8;

import game8.com.team.sttt.GameCanvas;
import game8.com.team.sttt.GameMidlet;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {

   /**
    * Static, so every Static instance and every regClass call share this one Vector.
    */
   private static Vector staticvector = new Vector();


   public Static() {
      super(staticvector);
   }

   public static void regClass(int id) {
      // There is no duplicate check, so an id registered twice appears twice. ClanMemberScreen's
      // static block, for example, adds 1 and then runs its own cinitclone.
      staticvector.addElement(new Integer(id));
   }

   /**
    * Runs the static setup of the class with this id. Ids 0 to 89 are mapped and any other id does
    * nothing. Adding a class needs a new case here, a matching case in clears, and the same id
    * passed to regClass.
    */
   public final void cinitclones(int index) {
      // Each case calls one method and returns. ClanMemberScreen's setup at case 1 has an empty
      // body, so running that case changes nothing.
      switch(index) {
      case 0:
         NetCommands.cinitclone();
         return;
      case 1:
         // Id 1 matches the regClass(1) call in ClanMemberScreen's static block.
         ClanMemberScreen.cinitclone();
         return;
      case 2:
         ScaledGraphics.cinitclone();
         return;
      case 3:
         ItemGridPanel.cinitclone();
         return;
      case 4:
         SkillEffect.cinitclone();
         return;
      case 5:
         GameScreen.cinitclone();
         return;
      case 6:
         Strings.cinitclone();
         return;
      case 7:
         ItemListScreen.cinitclone();
         return;
      case 8:
         UiWidget.cinitclone();
         return;
      case 9:
         ClanHomeScreen.cinitclone();
         return;
      case 10:
         MathUtil.cinitclone();
         return;
      case 11:
         Skill.cinitclone();
         return;
      case 12:
         StatTable.cinitclone();
         return;
      case 13:
         TabScreen.cinitclone();
         return;
      case 14:
         MyInfoTab.cinitclone();
         return;
      case 15:
         MessageHandler.cinitclone();
         return;
      case 16:
         QuestMonster.cinitclone();
         return;
      case 17:
         SpeechBubble.cinitclone();
         return;
      case 18:
         ShopScreen.cinitclone();
         return;
      case 19:
         ClanHomeTab.cinitclone();
         return;
      case 20:
         SkillSequence.cinitclone();
         return;
      case 21:
         BigImages.cinitclone();
         return;
      case 22:
         EquipTab.cinitclone();
         return;
      case 23:
         // Id 23 uses initItemList rather than cinitclone; its partner in clears is clearItemList.
         ItemGridPanel2.initItemList();
         return;
      case 24:
         Item.cinitclone();
         return;
      case 25:
         // Id 25 pairs initItemCatalog here with clearCatalog in clears.
         Item2.initItemCatalog();
         return;
      case 26:
         ChatLine.cinitclone();
         return;
      case 27:
         MenuPanel.cinitclone();
         return;
      case 28:
         SkillEffect2.cinitclone();
         return;
      case 29:
         MainCanvas.cinitclone();
         return;
      case 30:
         Player.cinitclone();
         return;
      case 31:
         // Ids 31, 33, 36, 37 and 38 use initStatics here and resetStatics in clears.
         Companion.initStatics();
         return;
      case 32:
         ItemEnhancePanel.cinitclone();
         return;
      case 33:
         Steering.initStatics();
         return;
      case 34:
         GameEntity.cinitclone();
         return;
      case 35:
         HudRenderer.cinitclone();
         return;
      case 36:
         CharSelectScreen.initStatics();
         return;
      case 37:
         CharAssets.initStatics();
         return;
      case 38:
         MessageDispatcher.initStatics();
         return;
      case 39:
         LoadingScreen.cinitclone();
         return;
      case 40:
         LoginScreen.cinitclone();
         return;
      case 41:
         // Ids 41 and 42 go to GameCanvas and GameMidlet in the com.team.sttt subpackage imported
         // above.
         GameCanvas.cinitclone();
         return;
      case 42:
         GameMidlet.cinitclone();
         return;
      case 43:
         InputDialog.cinitclone();
         return;
      case 44:
         Potion.cinitclone();
         return;
      case 45:
         FrameSprite.cinitclone();
         return;
      case 46:
         ShopBuyTab.cinitclone();
         return;
      case 47:
         ItemGrid.cinitclone();
         return;
      case 48:
         Effect.cinitclone();
         return;
      case 49:
         LevelScene.cinitclone();
         return;
      case 50:
         SlotBoard.cinitclone();
         return;
      case 51:
         DialogBox.cinitclone();
         return;
      case 52:
         Flags.cinitclone();
         return;
      case 53:
         PanelDisplay.cinitclone();
         return;
      case 54:
         Backdrop.cinitclone();
         return;
      case 55:
         ClanMemberTab.cinitclone();
         return;
      case 56:
         StageScreen.cinitclone();
         return;
      case 57:
         TileTables.cinitclone();
         return;
      case 58:
         GameState.cinitclone();
         return;
      case 59:
         MonsterDef.cinitclone();
         return;
      case 60:
         ImageDrawQueue.cinitclone();
         return;
      case 61:
         WorldMap.cinitclone();
         return;
      case 62:
         SceneBackground.cinitclone();
         return;
      case 63:
         // Id 63 pairs initClass here with clearStatics in clears.
         SkillPanel.initClass();
         return;
      case 64:
         QuickMenu.cinitclone();
         return;
      case 65:
         TileMap.cinitclone();
         return;
      case 66:
         Npc.cinitclone();
         return;
      case 67:
         DialogPanel.cinitclone();
         return;
      case 68:
         ImageCache.cinitclone();
         return;
      case 69:
         BoatScreen.cinitclone();
         return;
      case 70:
         CompanionEffect.cinitclone();
         return;
      case 71:
         // ListPopup, the superclass of ClanMemberScreen, has its own id 71, so its statics are
         // set up and reset separately from id 1.
         ListPopup.cinitclone();
         return;
      case 72:
         AmbientScene.cinitclone();
         return;
      case 73:
         Monster.cinitclone();
         return;
      case 74:
         StatsScreen.cinitclone();
         return;
      case 75:
         ChaseActor.cinitclone();
         return;
      case 76:
         // Id 76 pairs clinit here with the singular clear in clears.
         BaseScreen.clinit();
         return;
      case 77:
         Messenger.cinitclone();
         return;
      case 78:
         Connection.cinitclone();
         return;
      case 79:
         ItemSlot.cinitclone();
         return;
      case 80:
         Font.cinitclone();
         return;
      case 81:
         DetailScreen.cinitclone();
         return;
      case 82:
         QuestScreen.cinitclone();
         return;
      case 83:
         FloatingText.cinitclone();
         return;
      case 84:
         SkillEffect3.cinitclone();
         return;
      case 85:
         ButtonView.cinitclone();
         return;
      case 86:
         SettingsScreen.cinitclone();
         return;
      case 87:
         ItemAnimation.cinitclone();
         return;
      case 88:
         SpriteGroups.cinitclone();
         return;
      case 89:
         TextScaler.cinitclone();
         return;
      }

   }

   /**
    * Counterpart of cinitclones that runs the class's static reset. Ids must stay identical in both
    * switches, or a reset restores a different class than it wiped.
    */
   public final void clears(int index) {
      // An id outside 0 to 89 falls through here with no effect as well. Running clears and then
      // cinitclones for one id does not always restore a class. For id 1, clears zeroes cooldown
      // and nulls both menu item widgets, and the empty cinitclone leaves them null.
      switch(index) {
      case 0:
         NetCommands.clears();
         return;
      case 1:
         ClanMemberScreen.clears();
         return;
      case 2:
         ScaledGraphics.clears();
         return;
      case 3:
         ItemGridPanel.clears();
         return;
      case 4:
         SkillEffect.clears();
         return;
      case 5:
         GameScreen.clears();
         return;
      case 6:
         Strings.clears();
         return;
      case 7:
         ItemListScreen.clears();
         return;
      case 8:
         UiWidget.clears();
         return;
      case 9:
         ClanHomeScreen.clears();
         return;
      case 10:
         MathUtil.clears();
         return;
      case 11:
         Skill.clears();
         return;
      case 12:
         StatTable.clears();
         return;
      case 13:
         TabScreen.clears();
         return;
      case 14:
         MyInfoTab.clears();
         return;
      case 15:
         MessageHandler.clears();
         return;
      case 16:
         QuestMonster.clears();
         return;
      case 17:
         SpeechBubble.clears();
         return;
      case 18:
         ShopScreen.clears();
         return;
      case 19:
         ClanHomeTab.clears();
         return;
      case 20:
         SkillSequence.clears();
         return;
      case 21:
         BigImages.clears();
         return;
      case 22:
         EquipTab.clears();
         return;
      case 23:
         // Partner of initItemList at id 23.
         ItemGridPanel2.clearItemList();
         return;
      case 24:
         Item.clears();
         return;
      case 25:
         Item2.clearCatalog();
         return;
      case 26:
         ChatLine.clears();
         return;
      case 27:
         MenuPanel.clears();
         return;
      case 28:
         SkillEffect2.clears();
         return;
      case 29:
         MainCanvas.clears();
         return;
      case 30:
         Player.clears();
         return;
      case 31:
         // Same resetStatics naming is shared by ids 31, 33, 36, 37 and 38.
         Companion.resetStatics();
         return;
      case 32:
         ItemEnhancePanel.clears();
         return;
      case 33:
         Steering.resetStatics();
         return;
      case 34:
         GameEntity.clears();
         return;
      case 35:
         HudRenderer.clears();
         return;
      case 36:
         CharSelectScreen.resetStatics();
         return;
      case 37:
         CharAssets.resetStatics();
         return;
      case 38:
         MessageDispatcher.resetStatics();
         return;
      case 39:
         LoadingScreen.clears();
         return;
      case 40:
         LoginScreen.clears();
         return;
      case 41:
         GameCanvas.clears();
         return;
      case 42:
         GameMidlet.clears();
         return;
      case 43:
         InputDialog.clears();
         return;
      case 44:
         Potion.clears();
         return;
      case 45:
         FrameSprite.clears();
         return;
      case 46:
         ShopBuyTab.clears();
         return;
      case 47:
         ItemGrid.clears();
         return;
      case 48:
         Effect.clears();
         return;
      case 49:
         LevelScene.clears();
         return;
      case 50:
         SlotBoard.clears();
         return;
      case 51:
         DialogBox.clears();
         return;
      case 52:
         Flags.clears();
         return;
      case 53:
         PanelDisplay.clears();
         return;
      case 54:
         Backdrop.clears();
         return;
      case 55:
         ClanMemberTab.clears();
         return;
      case 56:
         StageScreen.clears();
         return;
      case 57:
         TileTables.clears();
         return;
      case 58:
         GameState.clears();
         return;
      case 59:
         MonsterDef.clears();
         return;
      case 60:
         ImageDrawQueue.clears();
         return;
      case 61:
         WorldMap.clears();
         return;
      case 62:
         SceneBackground.clears();
         return;
      case 63:
         // Partner of initClass at id 63.
         SkillPanel.clearStatics();
         return;
      case 64:
         QuickMenu.clears();
         return;
      case 65:
         TileMap.clears();
         return;
      case 66:
         Npc.clears();
         return;
      case 67:
         DialogPanel.clears();
         return;
      case 68:
         ImageCache.clears();
         return;
      case 69:
         BoatScreen.clears();
         return;
      case 70:
         CompanionEffect.clears();
         return;
      case 71:
         ListPopup.clears();
         return;
      case 72:
         AmbientScene.clears();
         return;
      case 73:
         Monster.clears();
         return;
      case 74:
         StatsScreen.clears();
         return;
      case 75:
         ChaseActor.clears();
         return;
      case 76:
         // Singular name; cinitclones calls clinit for this id.
         BaseScreen.clear();
         return;
      case 77:
         Messenger.clears();
         return;
      case 78:
         Connection.clears();
         return;
      case 79:
         ItemSlot.clears();
         return;
      case 80:
         Font.clears();
         return;
      case 81:
         DetailScreen.clears();
         return;
      case 82:
         QuestScreen.clears();
         return;
      case 83:
         FloatingText.clears();
         return;
      case 84:
         SkillEffect3.clears();
         return;
      case 85:
         ButtonView.clears();
         return;
      case 86:
         SettingsScreen.clears();
         return;
      case 87:
         ItemAnimation.clears();
         return;
      case 88:
         SpriteGroups.clears();
         return;
      case 89:
         TextScaler.clears();
         return;
      }

   }
}
