/*
 * Keeps a registry of integer class ids and routes each id to a static method of that class.
 * Classes call regClass from their own static blocks, as ClanMemberScreen (1) and ScaledGraphics
 * (2) do, so ids are added in the order classes are first initialized. cinitclones runs a class's
 * setup method and clears runs its teardown method. Both switches list the same ids in the same
 * order, and an id with no case does nothing. The constructor passes the registry to the Stack
 * superclass.
 */
package game6;

import game.com.team.sttt.GameMidlet;
import game.com.team.sttt.GameView;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {

	/**
	 * Filled only by regClass. Any call to regClass initializes Static first, so the vector exists
	 * before the first id is added.
	 */
	private static Vector registry = new Vector();
	
	/**
	 * Every instance is built on the same shared registry vector.
	 */
	public Static() {
		super(registry);
	}
	
	/**
	 * Called from a class's static block, which the language runs once per class load.
	 */
	public static void regClass(int objectId) {
		// Ids are boxed as Integer for the Vector; a repeated id is added again, not ignored.
		registry.addElement(new Integer(objectId));
	}
	
	/**
	 * Most classes name their setup method cinitclone, but some use initStatics, initClones or
	 * resetStatics; the switch just maps each id to the method named.
	 */
	public final void cinitclones(int objectId) {
		switch (objectId) {
		case 88:
			EntityManager.cinitclone();
			return;
		case 41:
			GameView.cinitclone();
			return;
		case 15:
			PacketHandler.cinitclone();
			return;
		case 32:
			StoneUpgradePanel.initClones();
			return;
		case 40:
			LoginScreen.initStatics();
			return;
		case 27:
			MenuScreen.cinitclone();
			return;
		case 34:
			Actor.cinitclone();
			return;
		case 30:
			Player.cinitclone();
			return;
		// InputDialog's setup here is resetStatics, and its entry in clears is clearStatics.
		case 43:
			InputDialog.resetStatics();
			return;
		case 21:
			SpriteTable.cinitclone();
			return;
		case 9:
			ClanHomeScreen.cinitclone();
			return;
		case 50:
			SlotBoard.cinitclone();
			return;
		case 69:
			BoatScreen.cinitclone();
			return;
		case 13:
			TabScreen.cinitclone();
			return;
		case 3:
			EquipPanel.cinitclone();
			return;
		case 62:
			MapBackground.cinitclone();
			return;
		case 45:
			SpriteAnimation.cinitclone();
			return;
		case 25:
			// Item2 and LoginScreen (id 40) use initStatics as their setup name, and
			// StoneUpgradePanel (id 32) uses initClones.
			Item2.initStatics();
			return;
		case 52:
			Flags.cinitclone();
			return;
		case 24:
			Item.cinitclone();
			return;
		case 82:
			QuestTab.cinitclone();
			return;
		case 59:
			BoatData.cinitclone();
			return;
		case 11:
			Skill.cinitclone();
			return;
		case 37:
			DataLoader.cinitclone();
			return;
		case 6:
			Strings.cinitclone();
			return;
		case 67:
			ChatPanel.cinitclone();
			return;
		case 76:
			BaseScreen.cinitclone();
			return;
		case 56:
			CharCreateScene.cinitclone();
			return;
		case 16:
			QuestObject.cinitclone();
			return;
		case 7:
			CardListScreen.cinitclone();
			return;
		case 12:
			SettingsScreen.cinitclone();
			return;
		case 61:
			MiniMap.cinitclone();
			return;
		case 4:
			SkillEffect2.cinitclone();
			return;
		case 42:
			// GameMidlet and GameView (id 41) come from the imported game.com.team.sttt package;
			// the other classes are in game6.
			GameMidlet.cinitclone();
			return;
		// ScaledGraphics.cinitclone sets scale back to 1, undoing clears(2).
		case 2:
			ScaledGraphics.cinitclone();
			return;
		case 38:
			MessageDispatcher.cinitclone();
			return;
		case 87:
			AnimatedSprite.cinitclone();
			return;
		case 17:
			SpeechBubble.cinitclone();
			return;
		case 64:
			QuickMenu.cinitclone();
			return;
		// Id 0 is a valid id, owned by ServerCommands.
		case 0:
			ServerCommands.cinitclone();
			return;
		case 33:
			TouchController.cinitclone();
			return;
		case 10:
			MathUtil.cinitclone();
			return;
		case 60:
			NetLogger.cinitclone();
			return;
		case 46:
			NpcShop.cinitclone();
			return;
		case 49:
			StageScene.cinitclone();
			return;
		case 68:
			ImageCache.cinitclone();
			return;
		case 86:
			OptionsMenu.cinitclone();
			return;
		case 29:
			GameCanvas.cinitclone();
			return;
		case 14:
			TabInfoScreen.cinitclone();
			return;
		case 85:
			SkillButton.cinitclone();
			return;
		case 74:
			CounterScreen.cinitclone();
			return;
		case 35:
			HudRenderer.cinitclone();
			return;
		case 28:
			SkillEffect3.cinitclone();
			return;
		case 55:
			ClanMemberTab.cinitclone();
			return;
		case 18:
			ShopScreen.cinitclone();
			return;
		case 57:
			FrameTables.cinitclone();
			return;
		case 19:
			StoneUpgradeTab.cinitclone();
			return;
		case 5:
			GameHud.cinitclone();
			return;
		case 20:
			ActionSequence.cinitclone();
			return;
		case 51:
			TextField.cinitclone();
			return;
		case 22:
			EquipTab.cinitclone();
			return;
		case 81:
			GameScreen.cinitclone();
			return;
		case 79:
			SlotManager.cinitclone();
			return;
		case 77:
			SoundOptions.cinitclone();
			return;
		case 53:
			EffectQueue.cinitclone();
			return;
		case 75:
			Actor2.cinitclone();
			return;
		case 44:
			Potion.cinitclone();
			return;
		case 48:
			FloatingEffect.cinitclone();
			return;
		case 73:
			Monster2.cinitclone();
			return;
		case 39:
			LoadingScreen.cinitclone();
			return;
		case 8:
			MenuButton.cinitclone();
			return;
		case 47:
			ShopGridPanel.cinitclone();
			return;
		case 66:
			Monster.cinitclone();
			return;
		case 78:
			Connection2.cinitclone();
			return;
		case 80:
			Font.cinitclone();
			return;
		case 72:
			DecorLayer.cinitclone();
			return;
		case 71:
			PopupMenu.cinitclone();
			return;
		case 54:
			BarFill.cinitclone();
			return;
		case 83:
			SpeechBubble2.cinitclone();
			return;
		case 23:
			ItemSelectDialog.initStatics();
			return;
		case 84:
			SkillEffect4.cinitclone();
			return;
		// ClanMemberScreen.cinitclone has an empty body, so this case does nothing.
		case 1:
			ClanMemberScreen.cinitclone();
			return;
		case 36:
			CharSelectScreen.cinitclone();
			return;
		case 63:
			SkillWindow.cinitclone();
			return;
		case 89:
			TextScale.cinitclone();
			return;
		case 31:
			Follower.cinitclone();
			return;
		case 70:
			TeleportEffect.cinitclone();
			return;
		case 65:
			TileMap.cinitclone();
			return;
		case 58:
			MenuScreen2.cinitclone();
			return;
		case 26:
			ChatLine.cinitclone();
			return;
		}
	}
	
	/**
	 * Mirrors cinitclones id for id, calling each class's teardown method instead.
	 */
	public final void clears(int objectId) {
		switch (objectId) {
		case 88:
			EntityManager.clears();
			return;
		case 41:
			GameView.clears();
			return;
		case 15:
			PacketHandler.clears();
			return;
		case 32:
			StoneUpgradePanel.clears();
			return;
		case 40:
			LoginScreen.clears();
			return;
		case 27:
			MenuScreen.clears();
			return;
		case 34:
			Actor.clears();
			return;
		case 30:
			Player.clears();
			return;
		case 43:
			InputDialog.clearStatics();
			return;
		case 21:
			SpriteTable.clears();
			return;
		case 9:
			ClanHomeScreen.clears();
			return;
		case 50:
			SlotBoard.clears();
			return;
		case 69:
			BoatScreen.clears();
			return;
		case 13:
			TabScreen.clears();
			return;
		case 3:
			EquipPanel.clears();
			return;
		case 62:
			MapBackground.clears();
			return;
		case 45:
			SpriteAnimation.clears();
			return;
		case 25:
			Item2.clears();
			return;
		case 52:
			Flags.clears();
			return;
		case 24:
			Item.clears();
			return;
		case 82:
			QuestTab.clears();
			return;
		case 59:
			BoatData.clears();
			return;
		case 11:
			Skill.clears();
			return;
		case 37:
			DataLoader.clears();
			return;
		case 6:
			Strings.clears();
			return;
		case 67:
			ChatPanel.clears();
			return;
		case 76:
			BaseScreen.clears();
			return;
		case 56:
			CharCreateScene.clears();
			return;
		case 16:
			QuestObject.clears();
			return;
		case 7:
			CardListScreen.clears();
			return;
		case 12:
			SettingsScreen.clears();
			return;
		case 61:
			MiniMap.clears();
			return;
		case 4:
			SkillEffect2.clears();
			return;
		case 42:
			GameMidlet.clears();
			return;
		// Sets ScaledGraphics.scale to 0. cinitclones(2) must run before drawing again, or every
		// coordinate becomes 0 and getOffsetX/getOffsetY divide by zero.
		case 2:
			ScaledGraphics.clears();
			return;
		case 38:
			MessageDispatcher.clears();
			return;
		case 87:
			AnimatedSprite.clears();
			return;
		case 17:
			SpeechBubble.clears();
			return;
		case 64:
			QuickMenu.clears();
			return;
		case 0:
			ServerCommands.clears();
			return;
		case 33:
			TouchController.clears();
			return;
		case 10:
			MathUtil.clears();
			return;
		case 60:
			NetLogger.clears();
			return;
		case 46:
			NpcShop.clears();
			return;
		case 49:
			StageScene.clears();
			return;
		case 68:
			ImageCache.clears();
			return;
		case 86:
			OptionsMenu.clears();
			return;
		case 29:
			GameCanvas.clears();
			return;
		case 14:
			TabInfoScreen.clears();
			return;
		case 85:
			SkillButton.clears();
			return;
		case 74:
			CounterScreen.clears();
			return;
		case 35:
			HudRenderer.clears();
			return;
		case 28:
			SkillEffect3.clears();
			return;
		case 55:
			ClanMemberTab.clears();
			return;
		case 18:
			ShopScreen.clears();
			return;
		case 57:
			FrameTables.clears();
			return;
		case 19:
			StoneUpgradeTab.clears();
			return;
		case 5:
			GameHud.clears();
			return;
		case 20:
			ActionSequence.clears();
			return;
		case 51:
			TextField.clears();
			return;
		case 22:
			EquipTab.clears();
			return;
		case 81:
			GameScreen.clears();
			return;
		case 79:
			SlotManager.clears();
			return;
		case 77:
			SoundOptions.clears();
			return;
		case 53:
			EffectQueue.clears();
			return;
		case 75:
			Actor2.clears();
			return;
		case 44:
			Potion.clears();
			return;
		case 48:
			FloatingEffect.clears();
			return;
		case 73:
			Monster2.clears();
			return;
		case 39:
			LoadingScreen.clears();
			return;
		case 8:
			MenuButton.clears();
			return;
		case 47:
			ShopGridPanel.clears();
			return;
		case 66:
			Monster.clears();
			return;
		case 78:
			Connection2.clears();
			return;
		case 80:
			Font.clears();
			return;
		case 72:
			DecorLayer.clears();
			return;
		case 71:
			PopupMenu.clears();
			return;
		case 54:
			BarFill.clears();
			return;
		case 83:
			SpeechBubble2.clears();
			return;
		case 23:
			ItemSelectDialog.clears();
			return;
		case 84:
			SkillEffect4.clears();
			return;
		// Zeroes the clan screen's input cooldown and drops both shared commands.
		case 1:
			ClanMemberScreen.clears();
			return;
		case 36:
			CharSelectScreen.clears();
			return;
		case 63:
			SkillWindow.clears();
			return;
		case 89:
			TextScale.clears();
			return;
		case 31:
			Follower.clears();
			return;
		case 70:
			TeleportEffect.clears();
			return;
		case 65:
			TileMap.clears();
			return;
		case 58:
			MenuScreen2.clears();
			return;
		case 26:
			ChatLine.clears();
			return;
		}
	}
}
