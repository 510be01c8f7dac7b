/*
 * Links class numbers to per-class static setup and reset calls. The static initializer of each
 * registered class calls regClass, which appends its number to the shared registry, so the
 * registry records the order in which classes were initialized. The constructor passes that
 * registry to the superclass. cinitclones(i) and clears(i) run the setup or reset method of class
 * i. For example, ClanMemberList registers 1, and case 1 calls ClanMemberList.cinitclone and
 * ClanMemberList.clears. Numbers with no case do nothing.
 */
package game12;

import game12.com.team.sttt.GameCanvas;
import game12.com.team.sttt.GameMidlet;

import java.util.Vector;

import lib.Stack;

/**
 * Maps each registered class number to that class's static setup and reset methods. The numbers
 * must match the values passed to regClass. For example, GameMidlet registers 42, and case 42
 * calls GameMidlet.
 */
public final class Static extends Stack {
	
	/**
	 * Calling regClass first initializes this class, so the Vector exists before any number is
	 * added to it.
	 */
	private static Vector registry= new Vector();
	
	public Static() {
		// Every instance gets the same static Vector.
		super(registry);
	}
	
	public static void regClass(int n) {
		// Numbers are wrapped as Integer because Vector holds only objects. Duplicates are kept.
		registry.addElement(new Integer(n));
	}
	
	public final void cinitclones(int i) {
		// Cases run from 0 to 89. Most call cinitclone, but some use other names
		// (Skill.initStatics, Shop.initItems, Item2.initDonotItems, LoadingScreen.initStatics,
		// SkillMenu.initStatics, AmbientEffects.initFrameTable). A new class needs a matching case
		// in both switches.
		switch (i) {
	case 0:
		ServerCommands.cinitclone();
		return;
	case 1:
		ClanMemberList.cinitclone();
		return;
	case 2:
		ScaledGraphics.cinitclone();
		return;
	case 3:
		ItemGridPanel.cinitclone();
		return;
	case 4:
		EffectSkill.cinitclone();
		return;
	case 5:
		GameHudScreen.cinitclone();
		return;
	case 6:
		Strings.cinitclone();
		return;
	case 7:
		ItemListScreen.cinitclone();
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
		// Skill's setup method is initStatics. Its reset, case 11 in clears, is Skill.clears.
		Skill.initStatics();
		return;
	case 12:
		OptionsTab.cinitclone();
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
		StoneUpgradePanel.cinitclone();
		return;
	case 20:
		EffectSequencer.cinitclone();
		return;
	case 21:
		ImageTable.cinitclone();
		return;
	case 22:
		EquipTab.cinitclone();
		return;
	case 23:
		// Paired with Shop.clearItems at case 23 in clears.
		Shop.initItems();
		return;
	case 24:
		Item.cinitclone();
		return;
	case 25:
		Item2.initDonotItems();
		return;
	case 26:
		ChatLine.cinitclone();
		return;
	case 27:
		MenuPanel.cinitclone();
		return;
	case 28:
		SkillEffect.cinitclone();
		return;
	case 29:
		MainGameScreen.cinitclone();
		return;
	case 30:
		PlayerCharacter.cinitclone();
		return;
	case 31:
		FollowerNpc.cinitclone();
		return;
	case 32:
		LevelUpTab.cinitclone();
		return;
	case 33:
		Aimer.cinitclone();
		return;
	case 34:
		Character.cinitclone();
		return;
	case 35:
		Sidebar.cinitclone();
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
		// Paired with LoadingScreen.resetStatics at case 39 in clears.
		LoadingScreen.initStatics();
		return;
	case 40:
		LoginScreen.cinitclone();
		return;
	case 41:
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
		ShopTab.cinitclone();
		return;
	case 47:
		ShopPanel.cinitclone();
		return;
	case 48:
		FloatingEffect.cinitclone();
		return;
	case 49:
		LevelScreen.cinitclone();
		return;
	case 50:
		LaneManager.cinitclone();
		return;
	case 51:
		Device.cinitclone();
		return;
	case 52:
		ResourceLoader.cinitclone();
		return;
	case 53:
		ItemManager.cinitclone();
		return;
	case 54:
		RectFill.cinitclone();
		return;
	case 55:
		ClanMemberTab.cinitclone();
		return;
	case 56:
		BattleScreen.cinitclone();
		return;
	case 57:
		SlotTables.cinitclone();
		return;
	case 58:
		MainScreen.cinitclone();
		return;
	case 59:
		Bits.cinitclone();
		return;
	case 60:
		PacketHandler.cinitclone();
		return;
	case 61:
		WorldMap.cinitclone();
		return;
	case 62:
		BackgroundRenderer.cinitclone();
		return;
	case 63:
		// Paired with SkillMenu.clearIcon at case 63 in clears.
		SkillMenu.initStatics();
		return;
	case 64:
		QuickMenu.cinitclone();
		return;
	case 65:
		TileMap2.cinitclone();
		return;
	case 66:
		Npc.cinitclone();
		return;
	case 67:
		CommDialog.cinitclone();
		return;
	case 68:
		ImageCache.cinitclone();
		return;
	case 69:
		BoatScene.cinitclone();
		return;
	case 70:
		TeleportEffect.cinitclone();
		return;
	case 71:
		ListMenu.cinitclone();
		return;
	case 72:
		// Paired with AmbientEffects.clears at case 72 in clears.
		AmbientEffects.initFrameTable();
		return;
	case 73:
		Monster.cinitclone();
		return;
	case 74:
		StatusScreen.cinitclone();
		return;
	case 75:
		FollowerSprite.cinitclone();
		return;
	case 76:
		NpcDialog.cinitclone();
		return;
	case 77:
		Settings.cinitclone();
		return;
	case 78:
		GameClient.cinitclone();
		return;
	case 79:
		Placement.cinitclone();
		return;
	case 80:
		Fonts.cinitclone();
		return;
	case 81:
		GameScreen.cinitclone();
		return;
	case 82:
		QuestMenu.cinitclone();
		return;
	case 83:
		FloatingText.cinitclone();
		return;
	case 84:
		SkillEffect2.cinitclone();
		return;
	case 85:
		SkillButton.cinitclone();
		return;
	case 86:
		OptionsScreen.cinitclone();
		return;
	case 87:
		AnimatedItem.cinitclone();
		return;
	case 88:
		ObjectGroups.cinitclone();
		return;
	case 89:
		FontScale.cinitclone();
		return;
		// Unknown numbers are ignored, with no error.
		default: 
			return;
		}
	}
	

	public final void clears(int i) {
		// Uses the same numbering as cinitclones: case i here must reset the class whose setup is
		// case i there.
		switch (i) {
	case 0:
		ServerCommands.clears();
		return;
	case 1:
		ClanMemberList.clears();
		return;
	case 2:
		ScaledGraphics.clears();
		return;
	case 3:
		ItemGridPanel.clears();
		return;
	case 4:
		EffectSkill.clears();
		return;
	case 5:
		GameHudScreen.clears();
		return;
	case 6:
		Strings.clears();
		return;
	case 7:
		ItemListScreen.clears();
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
		OptionsTab.clears();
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
		StoneUpgradePanel.clears();
		return;
	case 20:
		EffectSequencer.clears();
		return;
	case 21:
		ImageTable.clears();
		return;
	case 22:
		EquipTab.clears();
		return;
	case 23:
		// Shop's reset is clearItems, matching initItems.
		Shop.clearItems();
		return;
	case 24:
		Item.clears();
		return;
	case 25:
		// Item2's reset is clearDonotItems, matching initDonotItems.
		Item2.clearDonotItems();
		return;
	case 26:
		ChatLine.clears();
		return;
	case 27:
		MenuPanel.clears();
		return;
	case 28:
		SkillEffect.clears();
		return;
	case 29:
		MainGameScreen.clears();
		return;
	case 30:
		PlayerCharacter.clears();
		return;
	case 31:
		FollowerNpc.clears();
		return;
	case 32:
		LevelUpTab.clears();
		return;
	case 33:
		Aimer.clears();
		return;
	case 34:
		Character.clears();
		return;
	case 35:
		Sidebar.clears();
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
		// LoadingScreen's reset is resetStatics.
		LoadingScreen.resetStatics();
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
		ShopTab.clears();
		return;
	case 47:
		ShopPanel.clears();
		return;
	case 48:
		FloatingEffect.clears();
		return;
	case 49:
		LevelScreen.clears();
		return;
	case 50:
		LaneManager.clears();
		return;
	case 51:
		Device.clears();
		return;
	case 52:
		ResourceLoader.clears();
		return;
	case 53:
		ItemManager.clears();
		return;
	case 54:
		RectFill.clears();
		return;
	case 55:
		ClanMemberTab.clears();
		return;
	case 56:
		BattleScreen.clears();
		return;
	case 57:
		SlotTables.clears();
		return;
	case 58:
		MainScreen.clears();
		return;
	case 59:
		Bits.clears();
		return;
	case 60:
		PacketHandler.clears();
		return;
	case 61:
		WorldMap.clears();
		return;
	case 62:
		BackgroundRenderer.clears();
		return;
	case 63:
		// SkillMenu's reset is clearIcon.
		SkillMenu.clearIcon();
		return;
	case 64:
		QuickMenu.clears();
		return;
	case 65:
		TileMap2.clears();
		return;
	case 66:
		Npc.clears();
		return;
	case 67:
		CommDialog.clears();
		return;
	case 68:
		ImageCache.clears();
		return;
	case 69:
		BoatScene.clears();
		return;
	case 70:
		TeleportEffect.clears();
		return;
	case 71:
		ListMenu.clears();
		return;
	case 72:
		AmbientEffects.clears();
		return;
	case 73:
		Monster.clears();
		return;
	case 74:
		StatusScreen.clears();
		return;
	case 75:
		FollowerSprite.clears();
		return;
	case 76:
		NpcDialog.clears();
		return;
	case 77:
		Settings.clears();
		return;
	case 78:
		GameClient.clears();
		return;
	case 79:
		Placement.clears();
		return;
	case 80:
		Fonts.clears();
		return;
	case 81:
		GameScreen.clears();
		return;
	case 82:
		QuestMenu.clears();
		return;
	case 83:
		FloatingText.clears();
		return;
	case 84:
		SkillEffect2.clears();
		return;
	case 85:
		SkillButton.clears();
		return;
	case 86:
		OptionsScreen.clears();
		return;
	case 87:
		AnimatedItem.clears();
		return;
	case 88:
		ObjectGroups.clears();
		return;
	case 89:
		FontScale.clears();
		return;
		// Unknown numbers are ignored here too.
		default: 
			return;
		}
	}


}
