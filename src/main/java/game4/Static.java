/*
 * Keeps a registry of numeric class ids and maps each id to a class's static setup or reset
 * method. Each listed class calls regClass with its id from its static initializer, appending it
 * to the shared staticvector. Every Static instance hands that same vector to its Stack
 * superclass. cinitclones and clears then turn an id into a direct call, and both switches cover
 * ids 0 to 89.
 */
package game4;

import app.com.team.sttt.GameMidlet;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {
	/**
	 * Static, so shared by every instance; holds Integer ids in the order the classes registered,
	 * which is the order in which they were initialized.
	 */
	private static Vector staticvector = new Vector();
	
	/**
	 * Runs the static setup of the class bound to id c. The ids must match the values those
	 * classes pass to regClass: ClanMemberList uses 1 and ScaledGraphics uses 2, as in the cases
	 * below. An unknown id does nothing.
	 */
	public final void cinitclones(int c){
		// Each case is a direct static call, so the id alone decides which class is touched; the
		// order of ids in the registry plays no part here.
		switch(c){
			case 0: ServerCommands.cinitclone(); break;
			case 1: ClanMemberList.cinitclone(); break;
			case 2: ScaledGraphics.cinitclone(); break;
			case 3: EquipPanel.cinitclone(); break;
			case 4: SkillEffect2.cinitclone(); break;
			case 5: HudScreen.cinitclone(); break;
			case 6: Strings.cinitclone(); break;
			case 7: TradeScreen.cinitclone(); break;
			case 8: MenuItem.cinitclone(); break;
			case 9: ClanHomeTab.cinitclone(); break;
			case 10: MathUtil.cinitclone(); break;
			case 11: Skill.cinitclone(); break;
			case 12: SlotPool.cinitclone(); break;
			case 13: TabScreen.cinitclone(); break;
			case 14: MyInfoTab.cinitclone(); break;
			case 15: PacketHandler.cinitclone(); break;
			// Not every class names its setup cinitclone: ids 16, 17, 39, 40, 61, 79 and 82 call
			// initStatics, 24 calls initCaches and 83 calls initOffsets, so a new entry must use
			// the method that class defines.
			case 16: QuestMonster.initStatics(); break;
			case 17: SpeechBubble.initStatics(); break;
			case 18: ShopScreen.cinitclone(); break;
			case 19: ItemPanel.cinitclone(); break;
			case 20: SkillPlayer.cinitclone(); break;
			case 21: Painter.cinitclone(); break;
			case 22: ItemSlot.cinitclone(); break;
			case 23: ItemPageDialog.cinitclone(); break;
			case 24: Item.initCaches(); break;
			case 25: Item2.cinitclone(); break;
			case 26: ChatMessage.cinitclone(); break;
			case 27: MenuScreen.cinitclone(); break;
			case 28: SpellEffect.cinitclone(); break;
			case 29: GameCanvas.cinitclone(); break;
			case 30: Player.cinitclone(); break;
			case 31: EscortNpc.cinitclone(); break;
			case 32: LvupStoneTab.cinitclone(); break;
			case 33: AimController.cinitclone(); break;
			case 34: Actor.cinitclone(); break;
			case 35: HudRenderer.cinitclone(); break;
			case 36: SelectCharScreen.cinitclone(); break;
			case 37: CharImageLoader.cinitclone(); break;
			case 38: MessageHandler.cinitclone(); break;
			case 39: LoadingScreen.initStatics(); break;
			case 40: LoginScreen.initStatics(); break;
			// Two classes are named GameCanvas: the unqualified one at id 29 resolves to
			// game4.GameCanvas, and id 41 is written out in full to reach the class in the other
			// package.
			case 41: game4.com.team.sttt.GameCanvas.cinitclone(); break;
			// GameMidlet comes from app.com.team.sttt through the import at the top, not from
			// game4.
			case 42: GameMidlet.cinitclone(); break;
			case 43: MenuDefs.cinitclone(); break;
			case 44: PieceRules.cinitclone(); break;
			case 45: Sprite.cinitclone(); break;
			case 46: ActorList.cinitclone(); break;
			case 47: Character.cinitclone(); break;
			case 48: Effect.cinitclone(); break;
			case 49: MatchScreen.cinitclone(); break;
			case 50: JarBoard.cinitclone(); break;
			case 51: ChatPanel.cinitclone(); break;
			case 52: FlagSet.cinitclone(); break;
			case 53: Overlay.cinitclone(); break;
			case 54: BarBackground.cinitclone(); break;
			case 55: ClanMemberTab.cinitclone(); break;
			case 56: CharCreateScene.cinitclone(); break;
			case 57: LevelTables.cinitclone(); break;
			case 58: MainScreen.cinitclone(); break;
			case 59: UnitData.cinitclone(); break;
			case 60: ImageSaver.cinitclone(); break;
			case 61: WorldMap.initStatics(); break;
			case 62: BackgroundScene.cinitclone(); break;
			case 63: SkillPanel.cinitclone(); break;
			case 64: QuickMenu.cinitclone(); break;
			case 65: TileMap.cinitclone(); break;
			case 66: MonsterNpc.cinitclone(); break;
			case 67: TalkBubble.cinitclone(); break;
			case 68: ImageCache.cinitclone(); break;
			case 69: BoatLevel.cinitclone(); break;
			case 70: Teleport.cinitclone(); break;
			case 71: PlayerListPanel.cinitclone(); break;
			case 72: AmbientLayer.cinitclone(); break;
			case 73: Monster.cinitclone(); break;
			case 74: StatusScreen.cinitclone(); break;
			case 75: Companion.cinitclone(); break;
			case 76: MainGameScreen.cinitclone(); break;
			case 77: Flags.cinitclone(); break;
			case 78: Connection2.cinitclone(); break;
			case 79: SlotManager.initStatics(); break;
			case 80: Fonts.cinitclone(); break;
			case 81: GameScreen.cinitclone(); break;
			case 82: QuestScreen.initStatics(); break;
			case 83: SpeechBubble3.initOffsets(); break;
			case 84: SkillEffect4.cinitclone(); break;
			case 85: SkillButton.cinitclone(); break;
			case 86: OptionsScreen.cinitclone(); break;
			case 87: AnimatedItem.cinitclone(); break;
			case 88: EntityGroups.cinitclone(); break;
			case 89: TextRenderer.cinitclone(); break;

			default: break;
		}
	}
	
	/**
	 * Runs the static reset of the class bound to id c, using the same id table as cinitclones. A
	 * new class must be added to both switches under the same number.
	 */
	public final void clears(int c){
		// Each id should reach the reset that undoes its setup, e.g. clears(2) sets
		// ScaledGraphics.scale to 0 and cinitclones(2) sets it back to 1, while id 1's setup is
		// empty and its reset zeroes cooldown and the two shared commands.
		switch(c){
			case 0: ServerCommands.clears(); break;
			case 1: ClanMemberList.clears(); break;
			case 2: ScaledGraphics.clears(); break;
			case 3: EquipPanel.clears(); break;
			case 4: SkillEffect2.clears(); break;
			case 5: HudScreen.clears(); break;
			case 6: Strings.clears(); break;
			case 7: TradeScreen.clears(); break;
			case 8: MenuItem.clears(); break;
			case 9: ClanHomeTab.clears(); break;
			case 10: MathUtil.clears(); break;
			case 11: Skill.clears(); break;
			case 12: SlotPool.clears(); break;
			case 13: TabScreen.clears(); break;
			case 14: MyInfoTab.clears(); break;
			case 15: PacketHandler.clears(); break;
			case 16: QuestMonster.clears(); break;
			case 17: SpeechBubble.clears(); break;
			case 18: ShopScreen.clears(); break;
			case 19: ItemPanel.clears(); break;
			case 20: SkillPlayer.clears(); break;
			case 21: Painter.clears(); break;
			case 22: ItemSlot.clears(); break;
			case 23: ItemPageDialog.clears(); break;
			case 24: Item.clears(); break;
			case 25: Item2.clears(); break;
			case 26: ChatMessage.clears(); break;
			case 27: MenuScreen.clears(); break;
			case 28: SpellEffect.clears(); break;
			case 29: GameCanvas.clears(); break;
			case 30: Player.clears(); break;
			case 31: EscortNpc.clears(); break;
			case 32: LvupStoneTab.clears(); break;
			case 33: AimController.clears(); break;
			case 34: Actor.clears(); break;
			case 35: HudRenderer.clears(); break;
			case 36: SelectCharScreen.clears(); break;
			case 37: CharImageLoader.clears(); break;
			case 38: MessageHandler.clears(); break;
			case 39: LoadingScreen.clears(); break;
			case 40: LoginScreen.clears(); break;
			case 41: game4.com.team.sttt.GameCanvas.clears(); break;
			case 42: GameMidlet.clears(); break;
			case 43: MenuDefs.clears(); break;
			case 44: PieceRules.clears(); break;
			case 45: Sprite.clears(); break;
			case 46: ActorList.clears(); break;
			case 47: Character.clears(); break;
			case 48: Effect.clears(); break;
			case 49: MatchScreen.clears(); break;
			case 50: JarBoard.clears(); break;
			case 51: ChatPanel.clears(); break;
			case 52: FlagSet.clears(); break;
			case 53: Overlay.clears(); break;
			case 54: BarBackground.clears(); break;
			case 55: ClanMemberTab.clears(); break;
			case 56: CharCreateScene.clears(); break;
			case 57: LevelTables.clears(); break;
			case 58: MainScreen.clears(); break;
			case 59: UnitData.clears(); break;
			case 60: ImageSaver.clears(); break;
			case 61: WorldMap.clears(); break;
			case 62: BackgroundScene.clears(); break;
			case 63: SkillPanel.clears(); break;
			case 64: QuickMenu.clears(); break;
			case 65: TileMap.clears(); break;
			case 66: MonsterNpc.clears(); break;
			case 67: TalkBubble.clears(); break;
			case 68: ImageCache.clears(); break;
			case 69: BoatLevel.clears(); break;
			case 70: Teleport.clears(); break;
			case 71: PlayerListPanel.clears(); break;
			case 72: AmbientLayer.clears(); break;
			case 73: Monster.clears(); break;
			case 74: StatusScreen.clears(); break;
			case 75: Companion.clears(); break;
			case 76: MainGameScreen.clears(); break;
			case 77: Flags.clears(); break;
			case 78: Connection2.clears(); break;
			// Reset names differ for ids 79, 82 and 83, which call resetStatics; every other id
			// calls clears.
			case 79: SlotManager.resetStatics(); break;
			case 80: Fonts.clears(); break;
			case 81: GameScreen.clears(); break;
			case 82: QuestScreen.resetStatics(); break;
			case 83: SpeechBubble3.resetStatics(); break;
			case 84: SkillEffect4.clears(); break;
			case 85: SkillButton.clears(); break;
			case 86: OptionsScreen.clears(); break;
			case 87: AnimatedItem.clears(); break;
			case 88: EntityGroups.clears(); break;
			case 89: TextRenderer.clears(); break;

			default: break;
		}
	}
	
	/**
	 * Every instance is given the same static vector, so all instances are built on one shared
	 * list of ids.
	 */
	public Static() {
		super(staticvector);
	}

	/**
	 * Appends without checking for duplicates; a static initializer runs once per loaded class, so
	 * each class adds its id once.
	 */
	public static void regClass(int type){
		staticvector.addElement(new Integer(type));
	}

}
