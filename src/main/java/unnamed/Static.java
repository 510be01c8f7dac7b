/*
 * Registry of class ids and dispatcher for each class's static setup and reset. Each class's
 * static block passes its id to regClass, which appends it to a shared Vector that the constructor
 * hands to the lib.Stack superclass. cinitclones(id) and clears(id) map the same id to the same
 * class; a class whose setup is initStatics is reset by clearStatics, except WorldMap (61) and
 * GameBoard (71), which use clears. An id with no case is ignored by both.
 */
package unnamed;

import game.com.team.sttt3.GameCanvas;
import game.com.team.sttt3.GameMidlet;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack{

	/**
	 * Ids in class initialization order, one entry per regClass call; a repeated id is kept again.
	 */
	private static Vector staticvector=new Vector();
	public Static(){super(staticvector);}

	public static void regClass(int id){
		
		// The id is boxed as Integer because Vector holds objects.
		staticvector.addElement(new Integer(id));
		
	}

	/**
	 * Routes an id to that class's static setup. An unknown id does nothing. Ids must equal the
	 * numbers the classes pass to regClass, for example 41 for GameCanvas and 42 for GameMidlet.
	 */
	public final void cinitclones(int classid)
	{
		switch (classid)
		{
			// Ids 0 through 89 each select one class; case 1 matches the regClass(1) in
			// ClanMemberList's static block.
			case 0:
				ActionDispatcher.cinitclone();
				break;

			// ClanMemberList.cinitclone has an empty body, so this id has an effect only through
			// clears.
			case 1:
				ClanMemberList.cinitclone();
				break;

			case 2:
				GraphicsWrapper.cinitclone();
				break;

			case 3:
				EquipShopPanel.cinitclone();
				break;

			case 4:
				SkillEffect.cinitclone();
				break;

			case 5:
				PaintInfoGameScreen.cinitclone();
				break;

			case 6:
				Constants.cinitclone();
				break;

			case 7:
				ItemListScreen.cinitclone();
				break;

			case 8:
				MenuItem.cinitclone();
				break;

			case 9:
				ClanHomeScreen.cinitclone();
				break;

			case 10:
				MathUtil.cinitclone();
				break;

			case 11:
				MonsterFactory.cinitclone();
				break;

			case 12:
				GlobalState.cinitclone();
				break;

			case 13:
				TabScreen.cinitclone();
				break;

			case 14:
				MyInfoTab.cinitclone();
				break;

			case 15:
				MessageHandler.cinitclone();
				break;

			case 16:
				QuestMonster.cinitclone();
				break;

			case 17:
				SpeechBubble.cinitclone();
				break;

			case 18:
				ShopPanel.cinitclone();
				break;

			case 19:
				ClanHomeTab.cinitclone();
				break;

			case 20:
				SkillCast.cinitclone();
				break;

			case 21:
				BigSpriteTable.cinitclone();
				break;

			case 22:
				EquipTab.cinitclone();
				break;

			case 23:
				ItemGridPanel.cinitclone();
				break;

			case 24:
				Item.cinitclone();
				break;

			case 25:
				ItemDef.cinitclone();
				break;

			case 26:
				ChatLine.cinitclone();
				break;

			case 27:
				PopupMenu.cinitclone();
				break;

			case 28:
				SkillEffect2.cinitclone();
				break;

			case 29:
				GameScreen.cinitclone();
				break;

			case 30:
				PlayerCharacter.cinitclone();
				break;

			case 31:
				Chaser.cinitclone();
				break;

			case 32:
				LevelUpStoneTab.cinitclone();
				break;

			case 33:
				TouchInput.cinitclone();
				break;

			case 34:
				Character.cinitclone();
				break;

			case 35:
				HudRenderer.cinitclone();
				break;

			case 36:
				CharSelectScreen.cinitclone();
				break;

			case 37:
				CharImageLoader.cinitclone();
				break;

			case 38:
				NetMessageHandler.cinitclone();
				break;

			case 39:
				GameScreen2.cinitclone();
				break;

			case 40:
				LoginInfo.cinitclone();
				break;

			// GameCanvas.cinitclone is empty too; its id matters only for clears.
			case 41:
				GameCanvas.cinitclone();
				break;

			// Restores GameMidlet defaults such as mode 1, empty status text and the product id
			// array.
			case 42:
				GameMidlet.cinitclone();
				break;

			case 43:
				InputDialog.cinitclone();
				break;

			// Ids 44 to 46 call initStatics instead of cinitclone; the clears switch pairs each
			// with clearStatics.
			case 44:
				Potion.initStatics();
				break;

			case 45:
				AnimatedSprite.initStatics();
				break;

			case 46:
				ShopTab.initStatics();
				break;

			case 47:
				ShopPanel2.cinitclone();
				break;

			case 48:
				Particle.cinitclone();
				break;

			case 49:
				StageScreen.cinitclone();
				break;

			case 50:
				TileBoard.cinitclone();
				break;

			case 51:
				TextField.cinitclone();
				break;

			case 52:
				Preferences.cinitclone();
				break;

			case 53:
				SharedData.cinitclone();
				break;

			case 54:
				StateStore.cinitclone();
				break;

			case 55:
				ClanMemberTab.cinitclone();
				break;

			case 56:
				CreateCharScreen.cinitclone();
				break;

			case 57:
				SpriteTables.cinitclone();
				break;

			case 58:
				GameScreen3.cinitclone();
				break;

			case 59:
				MonsterTemplate.cinitclone();
				break;

			case 60:
				DataHolder.cinitclone();
				break;

			// WorldMap's setup is initStatics, but its reset in the clears switch is
			// WorldMap.clears.
			case 61:
				WorldMap.initStatics();
				break;

			case 62:
				BackgroundScene.cinitclone();
				break;

			case 63:
				SkillMenu.cinitclone();
				break;

			case 64:
				QuickMenu.cinitclone();
				break;

			case 65:
				GameMap.cinitclone();
				break;

			case 66:
				Monster.cinitclone();
				break;

			case 67:
				TradeWindow.cinitclone();
				break;

			case 68:
				ImageCache.cinitclone();
				break;

			case 69:
				BoatGame.cinitclone();
				break;

			case 70:
				TeleportEffect.cinitclone();
				break;

			// GameBoard likewise sets up with initStatics and resets with GameBoard.clears.
			case 71:
				GameBoard.initStatics();
				break;

			case 72:
				BackgroundEffects.cinitclone();
				break;

			case 73:
				Monster2.cinitclone();
				break;

			case 74:
				StatusScreen.cinitclone();
				break;

			case 75:
				Creature.cinitclone();
				break;

			case 76:
				Screen.cinitclone();
				break;

			case 77:
				Popup.cinitclone();
				break;

			case 78:
				GameClient.cinitclone();
				break;

			case 79:
				SlotManager.cinitclone();
				break;

			case 80:
				Font.cinitclone();
				break;

			case 81:
				GameScreen4.cinitclone();
				break;

			case 82:
				QuestPanel.cinitclone();
				break;

			case 83:
				FloatingText.cinitclone();
				break;

			case 84:
				SkillEffect4.cinitclone();
				break;

			case 85:
				SkillButton.cinitclone();
				break;

			// Ids 86 to 89 also use initStatics here and clearStatics in the clears switch.
			case 86:
				OptionsScreen.initStatics();
				break;

			case 87:
				AnimatedEntity.initStatics();
				break;

			case 88:
				EntityGroup.initStatics();
				break;

			case 89:
				TextRenderer.initStatics();
				break;

		}
	}

	/**
	 * Resets the static state of the class with this id; running cinitclones with the same id
	 * afterwards restores defaults for classes whose setup assigns them, as GameMidlet.cinitclone
	 * does. Unknown ids are ignored.
	 */
	public final void clears(int classid)
	{
		switch (classid)
		{
			case 0:
				ActionDispatcher.clears();
				break;

			// Zeroes the shared input cooldown and drops both pending member commands.
			case 1:
				ClanMemberList.clears();
				break;

			case 2:
				GraphicsWrapper.clears();
				break;

			case 3:
				EquipShopPanel.clears();
				break;

			case 4:
				SkillEffect.clears();
				break;

			case 5:
				PaintInfoGameScreen.clears();
				break;

			case 6:
				Constants.clears();
				break;

			case 7:
				ItemListScreen.clears();
				break;

			case 8:
				MenuItem.clears();
				break;

			case 9:
				ClanHomeScreen.clears();
				break;

			case 10:
				MathUtil.clears();
				break;

			case 11:
				MonsterFactory.clears();
				break;

			case 12:
				GlobalState.clears();
				break;

			case 13:
				TabScreen.clears();
				break;

			case 14:
				MyInfoTab.clears();
				break;

			case 15:
				MessageHandler.clears();
				break;

			case 16:
				QuestMonster.clears();
				break;

			case 17:
				SpeechBubble.clears();
				break;

			case 18:
				ShopPanel.clears();
				break;

			case 19:
				ClanHomeTab.clears();
				break;

			case 20:
				SkillCast.clears();
				break;

			case 21:
				BigSpriteTable.clears();
				break;

			case 22:
				EquipTab.clears();
				break;

			case 23:
				ItemGridPanel.clears();
				break;

			case 24:
				Item.clears();
				break;

			case 25:
				ItemDef.clears();
				break;

			case 26:
				ChatLine.clears();
				break;

			case 27:
				PopupMenu.clears();
				break;

			case 28:
				SkillEffect2.clears();
				break;

			case 29:
				GameScreen.clears();
				break;

			case 30:
				PlayerCharacter.clears();
				break;

			case 31:
				Chaser.clears();
				break;

			case 32:
				LevelUpStoneTab.clears();
				break;

			case 33:
				TouchInput.clears();
				break;

			case 34:
				Character.clears();
				break;

			case 35:
				HudRenderer.clears();
				break;

			case 36:
				CharSelectScreen.clears();
				break;

			case 37:
				CharImageLoader.clears();
				break;

			case 38:
				NetMessageHandler.clears();
				break;

			case 39:
				GameScreen2.clears();
				break;

			case 40:
				LoginInfo.clears();
				break;

			// Also sets the loop flag false, so a running game loop stops after its current frame.
			case 41:
				GameCanvas.clears();
				break;

			// Resets started, so the next startApp builds a new screen and thread.
			case 42:
				GameMidlet.clears();
				break;

			case 43:
				InputDialog.clears();
				break;

			case 44:
				Potion.clearStatics();
				break;

			case 45:
				AnimatedSprite.clearStatics();
				break;

			case 46:
				ShopTab.clearStatics();
				break;

			case 47:
				ShopPanel2.clears();
				break;

			case 48:
				Particle.clears();
				break;

			case 49:
				StageScreen.clears();
				break;

			case 50:
				TileBoard.clears();
				break;

			case 51:
				TextField.clears();
				break;

			case 52:
				Preferences.clears();
				break;

			case 53:
				SharedData.clears();
				break;

			case 54:
				StateStore.clears();
				break;

			case 55:
				ClanMemberTab.clears();
				break;

			case 56:
				CreateCharScreen.clears();
				break;

			case 57:
				SpriteTables.clears();
				break;

			case 58:
				GameScreen3.clears();
				break;

			case 59:
				MonsterTemplate.clears();
				break;

			case 60:
				DataHolder.clears();
				break;

			// The reset counterpart of WorldMap.initStatics.
			case 61:
				WorldMap.clears();
				break;

			case 62:
				BackgroundScene.clears();
				break;

			case 63:
				SkillMenu.clears();
				break;

			case 64:
				QuickMenu.clears();
				break;

			case 65:
				GameMap.clears();
				break;

			case 66:
				Monster.clears();
				break;

			case 67:
				TradeWindow.clears();
				break;

			case 68:
				ImageCache.clears();
				break;

			case 69:
				BoatGame.clears();
				break;

			case 70:
				TeleportEffect.clears();
				break;

			// The reset counterpart of GameBoard.initStatics.
			case 71:
				GameBoard.clears();
				break;

			case 72:
				BackgroundEffects.clears();
				break;

			case 73:
				Monster2.clears();
				break;

			case 74:
				StatusScreen.clears();
				break;

			case 75:
				Creature.clears();
				break;

			case 76:
				Screen.clears();
				break;

			case 77:
				Popup.clears();
				break;

			case 78:
				GameClient.clears();
				break;

			case 79:
				SlotManager.clears();
				break;

			case 80:
				Font.clears();
				break;

			case 81:
				GameScreen4.clears();
				break;

			case 82:
				QuestPanel.clears();
				break;

			case 83:
				FloatingText.clears();
				break;

			case 84:
				SkillEffect4.clears();
				break;

			case 85:
				SkillButton.clears();
				break;

			case 86:
				OptionsScreen.clearStatics();
				break;

			case 87:
				AnimatedEntity.clearStatics();
				break;

			case 88:
				EntityGroup.clearStatics();
				break;

			// Last id handled; ids above 89 fall through with no effect.
			case 89:
				TextRenderer.clearStatics();
				break;

		}
	}


}
