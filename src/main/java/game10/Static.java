/*
 * Keeps a registry of numeric class ids and sends each id to that class's static setup or reset
 * method. Classes call regClass from their static initializers, which adds their id to one shared
 * vector that every instance hands to the Stack superclass. cinitclones and clears are the two
 * lookups: each of ids 0 to 89 calls one static method of one class, and any other id does
 * nothing. Most classes pair cinitclone with clears, but ids 4 and 50 use methods with other
 * names.
 */
package game10;

import game10.com.team.sttt.GameMidlet;

import java.util.Vector;

import lib.Stack;

/**
 * Maps each id given to regClass to that class's static setup and reset. The ids must match the
 * ones in each class's static block (MemberListPanel 1, BaseCanvas 41, GameMidlet 42). The
 * constructor hands the registration vector to Stack.
 */
public final class Static extends Stack {
	/**
	 * One vector for the whole program. Entries arrive in class-initialization order, since each
	 * static block runs once, when its class is initialized.
	 */
	private static Vector staticvector = new Vector();
	/**
	 * Every instance passes this same static vector to Stack.
	 */
	public Static() { super(staticvector); }
	/**
	 * Ids are boxed and appended with no duplicate check, so a class that registered twice would
	 * appear twice.
	 */
	public static void regClass(int i) { staticvector.addElement(new Integer(i)); }
	/**
	 * Setup lookup: the case number is the id a class passes to regClass, and the case calls that
	 * class's setup method.
	 */
	public final void cinitclones(int i) {
		switch (i) {
			case 0:
				CommandSender.cinitclone();
				return;
			case 1:
				MemberListPanel.cinitclone();
				return;
			case 2:
				ScaledGraphics.cinitclone();
				return;
			case 3:
				ItemPanel.cinitclone();
				return;
			case 4:
				// Id 4 uses SkillEffect2.initTables for setup but SkillEffect2.clears for reset.
				SkillEffect2.initTables();
				return;
			case 5:
				GameHudScreen.cinitclone();
				return;
			case 6:
				Strings.cinitclone();
				return;
			case 7:
				PlayerListMenu.cinitclone();
				return;
			case 8:
				MenuItem.cinitclone();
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
				ChatTab.cinitclone();
				return;
			case 13:
				TabScreen.cinitclone();
				return;
			case 14:
				MyInfoTab.cinitclone();
				return;
			case 15:
				PacketHandler.cinitclone();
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
				ItemGridTab.cinitclone();
				return;
			case 20:
				SkillAction.cinitclone();
				return;
			case 21:
				BigImageTable.cinitclone();
				return;
			case 22:
				HeaderPanel.cinitclone();
				return;
			case 23:
				ItemListDialog.cinitclone();
				return;
			case 24:
				Item.cinitclone();
				return;
			case 25:
				ItemEntry2.cinitclone();
				return;
			case 26:
				ChatLine.cinitclone();
				return;
			case 27:
				PopupMenu.cinitclone();
				return;
			case 28:
				PlayEffect.cinitclone();
				return;
			case 29:
				GameCanvas.cinitclone();
				return;
			case 30:
				Player.cinitclone();
				return;
			case 31:
				ChaserNpc.cinitclone();
				return;
			case 32:
				UpgradePanel.cinitclone();
				return;
			case 33:
				Follower.cinitclone();
				return;
			case 34:
				Character.cinitclone();
				return;
			case 35:
				UiPainter.cinitclone();
				return;
			case 36:
				CharSelectScreen.cinitclone();
				return;
			case 37:
				CharPartLoader.cinitclone();
				return;
			case 38:
				MessageDispatcher.cinitclone();
				return;
			case 39:
				LoadingScreen.cinitclone();
				return;
			case 40:
				LoginScreen.cinitclone();
				return;
			case 41:
				// Written with its package because, of that package, only GameMidlet is imported.
				game10.com.team.sttt.BaseCanvas.cinitclone();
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
				AnimFrame.cinitclone();
				return;
			case 46:
				ShopMenu.cinitclone();
				return;
			case 47:
				ShopView.cinitclone();
				return;
			case 48:
				TimedEffect.cinitclone();
				return;
			case 49:
				StageScreen.cinitclone();
				return;
			case 50:
				// Id 50 uses LaneBoard.initDefaults here and LaneBoard.clearStatics in the reset
				// switch.
				LaneBoard.initDefaults();
				return;
			case 51:
				TextField.cinitclone();
				return;
			case 52:
				Flags2.cinitclone();
				return;
			case 53:
				EffectManager.cinitclone();
				return;
			case 54:
				Timer.cinitclone();
				return;
			case 55:
				ClanMemberTab.cinitclone();
				return;
			case 56:
				BattleScene.cinitclone();
				return;
			case 57:
				LayoutTables.cinitclone();
				return;
			case 58:
				MainScreen.cinitclone();
				return;
			case 59:
				MonsterDataLoader.cinitclone();
				return;
			case 60:
				Net.cinitclone();
				return;
			case 61:
				WorldMap.cinitclone();
				return;
			case 62:
				SceneBackground.cinitclone();
				return;
			case 63:
				SkillPanel.cinitclone();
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
				ChatPopup.cinitclone();
				return;
			case 68:
				ImageCache.cinitclone();
				return;
			case 69:
				BoatScreen.cinitclone();
				return;
			case 70:
				TeleportEffect.cinitclone();
				return;
			case 71:
				SelectionMenu.cinitclone();
				return;
			case 72:
				AmbientLayer.cinitclone();
				return;
			case 73:
				Monster.cinitclone();
				return;
			case 74:
				StatusScreen.cinitclone();
				return;
			case 75:
				Monster2.cinitclone();
				return;
			case 76:
				Panel.cinitclone();
				return;
			case 77:
				Messenger.cinitclone();
				return;
			case 78:
				Audio.cinitclone();
				return;
			case 79:
				SlotHandler.cinitclone();
				return;
			case 80:
				Fonts.cinitclone();
				return;
			case 81:
				GameScreen.cinitclone();
				return;
			case 82:
				QuestScreen.cinitclone();
				return;
			case 83:
				FloatingText.cinitclone();
				return;
			case 84:
				ColorParser.cinitclone();
				return;
			case 85:
				Cell.cinitclone();
				return;
			case 86:
				SettingsScreen.cinitclone();
				return;
			case 87:
				AnimatedItem.cinitclone();
				return;
			case 88:
				SpriteGroups.cinitclone();
				return;
			case 89:
				TextScale.cinitclone();
				return;
			// Ids outside 0 to 89, negative ones included, fall through and do nothing.
			default:
		}
	}
	/**
	 * Reset lookup with the same id-to-class table as cinitclones. A new class needs a case in
	 * both switches, or one of its two methods is never reached through here.
	 */
	public final void clears(int i) {
		switch (i) {
			case 0:
				CommandSender.clears();
				return;
			case 1:
				MemberListPanel.clears();
				return;
			case 2:
				ScaledGraphics.clears();
				return;
			case 3:
				ItemPanel.clears();
				return;
			case 4:
				SkillEffect2.clears();
				return;
			case 5:
				GameHudScreen.clears();
				return;
			case 6:
				Strings.clears();
				return;
			case 7:
				PlayerListMenu.clears();
				return;
			case 8:
				MenuItem.clears();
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
				ChatTab.clears();
				return;
			case 13:
				TabScreen.clears();
				return;
			case 14:
				MyInfoTab.clears();
				return;
			case 15:
				PacketHandler.clears();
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
				ItemGridTab.clears();
				return;
			case 20:
				SkillAction.clears();
				return;
			case 21:
				BigImageTable.clears();
				return;
			case 22:
				HeaderPanel.clears();
				return;
			case 23:
				ItemListDialog.clears();
				return;
			case 24:
				Item.clears();
				return;
			case 25:
				ItemEntry2.clears();
				return;
			case 26:
				ChatLine.clears();
				return;
			case 27:
				PopupMenu.clears();
				return;
			case 28:
				PlayEffect.clears();
				return;
			case 29:
				GameCanvas.clears();
				return;
			case 30:
				Player.clears();
				return;
			case 31:
				ChaserNpc.clears();
				return;
			case 32:
				UpgradePanel.clears();
				return;
			case 33:
				Follower.clears();
				return;
			case 34:
				Character.clears();
				return;
			case 35:
				UiPainter.clears();
				return;
			case 36:
				CharSelectScreen.clears();
				return;
			case 37:
				CharPartLoader.clears();
				return;
			case 38:
				MessageDispatcher.clears();
				return;
			case 39:
				LoadingScreen.clears();
				return;
			case 40:
				LoginScreen.clears();
				return;
			case 41:
				game10.com.team.sttt.BaseCanvas.clears();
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
				AnimFrame.clears();
				return;
			case 46:
				ShopMenu.clears();
				return;
			case 47:
				ShopView.clears();
				return;
			case 48:
				TimedEffect.clears();
				return;
			case 49:
				StageScreen.clears();
				return;
			case 50:
				LaneBoard.clearStatics();
				return;
			case 51:
				TextField.clears();
				return;
			case 52:
				Flags2.clears();
				return;
			case 53:
				EffectManager.clears();
				return;
			case 54:
				Timer.clears();
				return;
			case 55:
				ClanMemberTab.clears();
				return;
			case 56:
				BattleScene.clears();
				return;
			case 57:
				LayoutTables.clears();
				return;
			case 58:
				MainScreen.clears();
				return;
			case 59:
				MonsterDataLoader.clears();
				return;
			case 60:
				Net.clears();
				return;
			case 61:
				WorldMap.clears();
				return;
			case 62:
				SceneBackground.clears();
				return;
			case 63:
				SkillPanel.clears();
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
				ChatPopup.clears();
				return;
			case 68:
				ImageCache.clears();
				return;
			case 69:
				BoatScreen.clears();
				return;
			case 70:
				TeleportEffect.clears();
				return;
			case 71:
				SelectionMenu.clears();
				return;
			case 72:
				AmbientLayer.clears();
				return;
			case 73:
				Monster.clears();
				return;
			case 74:
				StatusScreen.clears();
				return;
			case 75:
				Monster2.clears();
				return;
			case 76:
				Panel.clears();
				return;
			case 77:
				Messenger.clears();
				return;
			case 78:
				Audio.clears();
				return;
			case 79:
				SlotHandler.clears();
				return;
			case 80:
				Fonts.clears();
				return;
			case 81:
				GameScreen.clears();
				return;
			case 82:
				QuestScreen.clears();
				return;
			case 83:
				FloatingText.clears();
				return;
			case 84:
				ColorParser.clears();
				return;
			case 85:
				Cell.clears();
				return;
			case 86:
				SettingsScreen.clears();
				return;
			case 87:
				AnimatedItem.clears();
				return;
			case 88:
				SpriteGroups.clears();
				return;
			case 89:
				TextScale.clears();
				return;
			// Unlisted ids are ignored here as well.
			default:
		}
	}
}
