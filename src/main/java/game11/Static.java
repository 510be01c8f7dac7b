/*
 * Keeps one shared list of class ids in the order they register, each class adding its id from its
 * static initializer, and passes that list to the lib.Stack superclass. Two matching switches turn
 * an id back into a call: cinitclones runs that class's static setup and clears runs its static
 * reset. This lets the statics of the listed classes be reset and set up again by id.
 */
package game11;

import game11.com.team.sttt.GameMidlet;
import game11.com.team.sttt.GameCanvas;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {
	/**
	 * Static, so every Static instance is built on this one vector.
	 */
	private static Vector staticvector = new Vector();

	/**
	 * Every instance is given the same shared vector.
	 */
	public Static() {
		super(staticvector);
	}

	/**
	 * Ids are appended as each class's static initializer runs, so the list follows class loading
	 * order; registering the same id twice adds it twice.
	 */
	public static void regClass(int i) {
		staticvector.addElement(new Integer(i));
	}

	/**
	 * Calls the static setup of the class whose id is given. These ids must match both the regClass
	 * argument in that class and the case with the same number in clears(int). For example,
	 * ClanMemberList registers 1, GameCanvas 41 and GameMidlet 42. An id outside 0..89 does
	 * nothing.
	 */
	public final void cinitclones(int i) {
		// The setup method name varies by class, and each case calls whatever that class defines,
		// so a new class has to be wired in by its actual method name.
		switch (i) {
		// Id 0 calls initFields and id 4 calls initTables instead of a cinitclone method.
		case 0:
			game11.ServerCommands.initFields();
			return;
		case 1:
			game11.ClanMemberList.cinitclone();
			return;
		case 2:
			game11.ScaledGraphics.cinitclone();
			return;
		case 3:
			game11.ItemGridScreen.cinitclone();
			return;
		case 4:
			game11.SkillEffect.initTables();
			return;
		case 5:
			game11.GameScreen.cinitclone();
			return;
		case 6:
			game11.Strings.cinitclone();
			return;
		case 7:
			game11.PlayerListScreen.cinitclone();
			return;
		case 8:
			game11.MenuItem.cinitclone();
			return;
		case 9:
			game11.ClanHomeScreen.cinitclone();
			return;
		case 10:
			game11.MathUtil.cinitclone();
			return;
		case 11:
			game11.Skill.cinitclone();
			return;
		case 12:
			game11.DataTable.cinitclone();
			return;
		case 13:
			game11.TabScreen.cinitclone();
			return;
		case 14:
			game11.MyInfoTab.cinitclone();
			return;
		case 15:
			game11.PacketHandler.cinitclone();
			return;
		case 16:
			game11.QuestMonster.cinitclone();
			return;
		case 17:
			game11.SpeechBubble.cinitclone();
			return;
		case 18:
			game11.ShopScreen.cinitclone();
			return;
		// Ids 19 and 20 use initClassData; ids 23, 25, 31, 33, 36 to 38 and 43 to 46 use
		// initStatics, and id 35 uses initStaticData.
		case 19:
			game11.ItemGridPanel.initClassData();
			return;
		case 20:
			game11.SkillEffect2.initClassData();
			return;
		case 21:
			game11.ImageCache.cinitclone();
			return;
		case 22:
			game11.EquipTab.cinitclone();
			return;
		case 23:
			game11.ItemGridWindow.initStatics();
			return;
		case 24:
			game11.Item.cinitclone();
			return;
		case 25:
			game11.Item2.initStatics();
			return;
		case 26:
			game11.ChatLine.cinitclone();
			return;
		case 27:
			game11.PopupMenu.cinitclone();
			return;
		case 28:
			game11.Effect.cinitclone();
			return;
		case 29:
			game11.GameScreen2.cinitclone();
			return;
		case 30:
			game11.PlayerActor.cinitclone();
			return;
		case 31:
			game11.AttackerUnit.initStatics();
			return;
		case 32:
			game11.LevelUpTab.cinitclone();
			return;
		case 33:
			game11.TouchJoystick.initStatics();
			return;
		case 34:
			game11.Creature.cinitclone();
			return;
		case 35:
			game11.HudPanels.initStaticData();
			return;
		case 36:
			game11.SelectCharScreen.initStatics();
			return;
		case 37:
			game11.CharAssetLoader.initStatics();
			return;
		case 38:
			game11.MessageDispatcher.initStatics();
			return;
		case 39:
			game11.LoadingScreen.cinitclone();
			return;
		case 40:
			game11.LoginScreen.cinitclone();
			return;
		// Ids 41 and 42 name the canvas and MIDlet classes imported from the sttt package.
		// GameCanvas.cinitclone is empty, so the screen sizes zeroed by clears(41) come back only
		// when a new GameCanvas is constructed.
		case 41:
			GameCanvas.cinitclone();
			return;
		// After clears(42) this restores the default settings and texts, while instance stays null
		// until a new GameMidlet is constructed.
		case 42:
			GameMidlet.cinitclone();
			return;
		case 43:
			game11.InputDialog.initStatics();
			return;
		case 44:
			game11.Potion.initStatics();
			return;
		case 45:
			game11.FrameSprite.initStatics();
			return;
		case 46:
			game11.ShopMenu.initStatics();
			return;
		case 47:
			game11.ShopPanel.cinitclone();
			return;
		case 48:
			game11.AnimatedEffect.cinitclone();
			return;
		case 49:
			game11.LevelScene.cinitclone();
			return;
		case 50:
			game11.JarTrack.cinitclone();
			return;
		case 51:
			game11.TextField.cinitclone();
			return;
		case 52:
			game11.Flags2.cinitclone();
			return;
		case 53:
			game11.EffectManager.cinitclone();
			return;
		case 54:
			game11.Timer.cinitclone();
			return;
		case 55:
			game11.ClanMemberTab.cinitclone();
			return;
		case 56:
			game11.BattleScene.cinitclone();
			return;
		case 57:
			game11.TileRules.cinitclone();
			return;
		case 58:
			game11.GameScreen3.cinitclone();
			return;
		case 59:
			game11.Input.cinitclone();
			return;
		case 60:
			game11.Vitals.cinitclone();
			return;
		case 61:
			game11.WorldMapScreen.cinitclone();
			return;
		case 62:
			game11.Backdrop.cinitclone();
			return;
		case 63:
			game11.SkillMenu.cinitclone();
			return;
		case 64:
			game11.QuickMenu.cinitclone();
			return;
		case 65:
			game11.TileMap.cinitclone();
			return;
		case 66:
			game11.MonsterNpc.cinitclone();
			return;
		case 67:
			game11.ChatPanel.cinitclone();
			return;
		case 68:
			game11.ImageCache2.cinitclone();
			return;
		case 69:
			game11.BoatScreen.cinitclone();
			return;
		case 70:
			game11.Teleport.cinitclone();
			return;
		case 71:
			// clears(1) touches only ClanMemberList's own statics, so its superclass
			// EntryListPanel needs its own id 71.
			game11.EntryListPanel.cinitclone();
			return;
		case 72:
			game11.Ambience.cinitclone();
			return;
		case 73:
			game11.Creature2.cinitclone();
			return;
		case 74:
			game11.StatusScreen.cinitclone();
			return;
		case 75:
			game11.Projectile2.cinitclone();
			return;
		case 76:
			game11.SubScreen.cinitclone();
			return;
		case 77:
			game11.Dialog.cinitclone();
			return;
		case 78:
			game11.GameConnection.cinitclone();
			return;
		case 79:
			game11.PieceHolder.cinitclone();
			return;
		case 80:
			game11.TextRenderer.cinitclone();
			return;
		case 81:
			game11.ActionQueue.cinitclone();
			return;
		case 82:
			game11.QuestScreen.cinitclone();
			return;
		case 83:
			game11.SpeechBubble2.cinitclone();
			return;
		case 84:
			game11.SkillEffect4.cinitclone();
			return;
		case 85:
			game11.SkillButton.cinitclone();
			return;
		case 86:
			game11.OptionsScreen.cinitclone();
			return;
		case 87:
			game11.ItemSprite.cinitclone();
			return;
		case 88:
			game11.SpriteGroup.cinitclone();
			return;
		case 89:
			game11.TextStyle.cinitclone();
			return;
		}
	}

	/**
	 * Mirror of cinitclones: the same id reaches the same class's static reset.
	 */
	public final void clears(int i) {
		switch (i) {
		case 0:
			game11.ServerCommands.clears();
			return;
		case 1:
			// Clearing id 1 nulls inviteCommand and kickCommand, and cinitclones(1) does not set
			// them again, so buildCommandList adds null entries until other code assigns them.
			game11.ClanMemberList.clears();
			return;
		case 2:
			game11.ScaledGraphics.clears();
			return;
		case 3:
			game11.ItemGridScreen.clears();
			return;
		case 4:
			game11.SkillEffect.clears();
			return;
		case 5:
			game11.GameScreen.clears();
			return;
		case 6:
			game11.Strings.clears();
			return;
		case 7:
			game11.PlayerListScreen.clears();
			return;
		case 8:
			game11.MenuItem.clears();
			return;
		case 9:
			game11.ClanHomeScreen.clears();
			return;
		case 10:
			game11.MathUtil.clears();
			return;
		case 11:
			game11.Skill.clears();
			return;
		case 12:
			game11.DataTable.clears();
			return;
		case 13:
			game11.TabScreen.clears();
			return;
		case 14:
			game11.MyInfoTab.clears();
			return;
		case 15:
			game11.PacketHandler.clears();
			return;
		case 16:
			game11.QuestMonster.clears();
			return;
		case 17:
			game11.SpeechBubble.clears();
			return;
		case 18:
			game11.ShopScreen.clears();
			return;
		case 19:
			// Reset names vary too: ids 19, 20, 31, 33, 35 to 38 and 43 to 46 call clearStatics,
			// id 23 calls clearItems and id 25 calls clearDonotItems.
			game11.ItemGridPanel.clearStatics();
			return;
		case 20:
			game11.SkillEffect2.clearStatics();
			return;
		case 21:
			game11.ImageCache.clears();
			return;
		case 22:
			game11.EquipTab.clears();
			return;
		case 23:
			game11.ItemGridWindow.clearItems();
			return;
		case 24:
			game11.Item.clears();
			return;
		case 25:
			game11.Item2.clearDonotItems();
			return;
		case 26:
			game11.ChatLine.clears();
			return;
		case 27:
			game11.PopupMenu.clears();
			return;
		case 28:
			game11.Effect.clears();
			return;
		case 29:
			game11.GameScreen2.clears();
			return;
		case 30:
			game11.PlayerActor.clears();
			return;
		case 31:
			game11.AttackerUnit.clearStatics();
			return;
		case 32:
			game11.LevelUpTab.clears();
			return;
		case 33:
			game11.TouchJoystick.clearStatics();
			return;
		case 34:
			game11.Creature.clears();
			return;
		case 35:
			game11.HudPanels.clearStatics();
			return;
		case 36:
			game11.SelectCharScreen.clearStatics();
			return;
		case 37:
			game11.CharAssetLoader.clearStatics();
			return;
		case 38:
			game11.MessageDispatcher.clearStatics();
			return;
		case 39:
			game11.LoadingScreen.clears();
			return;
		case 40:
			game11.LoginScreen.clears();
			return;
		case 41:
			// Clearing 41 zeroes the screen sizes and sets running false, so an active game loop
			// ends after its current pass.
			GameCanvas.clears();
			return;
		case 42:
			// Clearing 42 nulls instance and currentGame and resets started, so a later startApp
			// on a new instance builds the game screen again.
			GameMidlet.clears();
			return;
		case 43:
			game11.InputDialog.clearStatics();
			return;
		case 44:
			game11.Potion.clearStatics();
			return;
		case 45:
			game11.FrameSprite.clearStatics();
			return;
		case 46:
			game11.ShopMenu.clearStatics();
			return;
		case 47:
			game11.ShopPanel.clears();
			return;
		case 48:
			game11.AnimatedEffect.clears();
			return;
		case 49:
			game11.LevelScene.clears();
			return;
		case 50:
			game11.JarTrack.clears();
			return;
		case 51:
			game11.TextField.clears();
			return;
		case 52:
			game11.Flags2.clears();
			return;
		case 53:
			game11.EffectManager.clears();
			return;
		case 54:
			game11.Timer.clears();
			return;
		case 55:
			game11.ClanMemberTab.clears();
			return;
		case 56:
			game11.BattleScene.clears();
			return;
		case 57:
			game11.TileRules.clears();
			return;
		case 58:
			game11.GameScreen3.clears();
			return;
		case 59:
			game11.Input.clears();
			return;
		case 60:
			game11.Vitals.clears();
			return;
		case 61:
			game11.WorldMapScreen.clears();
			return;
		case 62:
			game11.Backdrop.clears();
			return;
		case 63:
			game11.SkillMenu.clears();
			return;
		case 64:
			game11.QuickMenu.clears();
			return;
		case 65:
			game11.TileMap.clears();
			return;
		case 66:
			game11.MonsterNpc.clears();
			return;
		case 67:
			game11.ChatPanel.clears();
			return;
		case 68:
			game11.ImageCache2.clears();
			return;
		case 69:
			game11.BoatScreen.clears();
			return;
		case 70:
			game11.Teleport.clears();
			return;
		case 71:
			game11.EntryListPanel.clears();
			return;
		case 72:
			game11.Ambience.clears();
			return;
		case 73:
			game11.Creature2.clears();
			return;
		case 74:
			game11.StatusScreen.clears();
			return;
		case 75:
			game11.Projectile2.clears();
			return;
		case 76:
			game11.SubScreen.clears();
			return;
		case 77:
			game11.Dialog.clears();
			return;
		case 78:
			game11.GameConnection.clears();
			return;
		case 79:
			game11.PieceHolder.clears();
			return;
		case 80:
			game11.TextRenderer.clears();
			return;
		case 81:
			game11.ActionQueue.clears();
			return;
		case 82:
			game11.QuestScreen.clears();
			return;
		case 83:
			game11.SpeechBubble2.clears();
			return;
		case 84:
			game11.SkillEffect4.clears();
			return;
		case 85:
			game11.SkillButton.clears();
			return;
		case 86:
			game11.OptionsScreen.clears();
			return;
		case 87:
			game11.ItemSprite.clears();
			return;
		case 88:
			game11.SpriteGroup.clears();
			return;
		case 89:
			// As in cinitclones, ids past 89 match no case and are ignored.
			game11.TextStyle.clears();
			return;
		}
	}
}
