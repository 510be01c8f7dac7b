/*
 * Maps integer class ids to each class's static reset and re-init routines. Each class's static
 * initializer calls regClass with its own id, which appends the id to a shared Vector in
 * registration order. cinitclones(id) re-runs that class's initial static values, and clears(id)
 * resets them. Both switches must use the same ids that the classes pass to regClass. For example,
 * ClanMemberScreen registers 1 and is case 1 in both switches.
 */
package game9;

import game9.com.team.sttt.GameMidlet;

import java.util.Vector;

import lib.Stack;

public final class Static
  extends Stack
{
  /**
   * Shared by every instance. It holds the registered ids as Integer objects, in the order the
   * classes ran their static initializers.
   */
  private static Vector staticvector = new Vector();
  
  /**
   * There is no duplicate check, so a class registering twice appears twice. The call comes before
   * the class's own cinitclone in each static block shown.
   */
  public static void regClass(int regclass)
  {
    staticvector.addElement(new Integer(regclass));
  }
  
  /**
   * Every instance is built over this same Vector object.
   */
  public Static()
  {
    super(staticvector);
  }
  
  /**
   * Ids with no case reach default and do nothing. A few classes name their routine initStatics
   * instead of cinitclone; each id here must call the same class that clears calls for that id.
   */
  public final void cinitclones(int ndex)
  {
    switch (ndex)
    {
    default: 
      break;
    case 0: 
      // Ids start at 0 and run without gaps up to 89.
      CommandSender.cinitclone();
      break;
    case 1: 
      ClanMemberScreen.cinitclone();
      break;
    case 2: 
      ScaledGraphics.cinitclone();
      break;
    case 3: 
      ItemGridPanel.cinitclone();
      break;
    case 4: 
      SkillEffect.cinitclone();
      break;
    case 5: 
      GameScreen.cinitclone();
      break;
    case 6: 
      Strings.cinitclone();
      break;
    case 7: 
      PlayerListScreen.cinitclone();
      break;
    case 8: 
      TimedButton.cinitclone();
      break;
    case 9: 
      ClanPanel.cinitclone();
      break;
    case 10: 
      MathUtil.cinitclone();
      break;
    case 11: 
      Skill.cinitclone();
      break;
    case 12: 
      MenuScreen.cinitclone();
      break;
    case 13: 
      // TabScreen, MyInfoTab, Item, SkillEffect3 and SkillButton use initStatics here, and all but
      // Item use clearStatics or clears in the other switch.
      TabScreen.initStatics();
      break;
    case 14: 
      MyInfoTab.initStatics();
      break;
    case 15: 
      GameMessageHandler.cinitclone();
      break;
    case 16: 
      QuestObject.cinitclone();
      break;
    case 17: 
      SpeechBubble.cinitclone();
      break;
    case 18: 
      ShopScreen.cinitclone();
      break;
    case 19: 
      ClanHomeTab.cinitclone();
      break;
    case 20: 
      SkillSequence.cinitclone();
      break;
    case 21: 
      BigSprites.cinitclone();
      break;
    case 22: 
      EquipTab.cinitclone();
      break;
    case 23: 
      ItemGridWindow.cinitclone();
      break;
    case 24: 
      Item.initStatics();
      break;
    case 25: 
      Item2.cinitclone();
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
      // Id 29 is the GameCanvas in this package. Id 41 below is the one in game9.com.team.sttt,
      // written with its full name so the two stay apart.
      GameCanvas.cinitclone();
      break;
    case 30: 
      PlayerCharacter.cinitclone();
      break;
    case 31: 
      Companion.cinitclone();
      break;
    case 32: 
      EquipmentUpgradeScreen.cinitclone();
      break;
    case 33: 
      Joystick.cinitclone();
      break;
    case 34: 
      Creature.cinitclone();
      break;
    case 35: 
      GameOverlay.cinitclone();
      break;
    case 36: 
      CharSelectScreen.cinitclone();
      break;
    case 37: 
      CharPartLoader.cinitclone();
      break;
    case 38: 
      MessageDispatcher.cinitclone();
      break;
    case 39: 
      LoadingScreen.cinitclone();
      break;
    case 40: 
      LoginScreen.cinitclone();
      break;
    case 41: 
      game9.com.team.sttt.GameCanvas.cinitclone();
      break;
    case 42: 
      // This is the imported game9.com.team.sttt.GameMidlet, whose routine restores version, the
      // product list and other fields.
      GameMidlet.cinitclone();
      break;
    case 43: 
      InputDialog.cinitclone();
      break;
    case 44: 
      Potion.cinitclone();
      break;
    case 45: 
      SpriteFrames.cinitclone();
      break;
    case 46: 
      ShopTab.cinitclone();
      break;
    case 47: 
      ShopWindow.cinitclone();
      break;
    case 48: 
      Effect.cinitclone();
      break;
    case 49: 
      BattleScene.cinitclone();
      break;
    case 50: 
      LaneBoard.cinitclone();
      break;
    case 51: 
      TextField.cinitclone();
      break;
    case 52: 
      Flags2.cinitclone();
      break;
    case 53: 
      EffectManager.cinitclone();
      break;
    case 54: 
      Background.cinitclone();
      break;
    case 55: 
      ClanMemberTab.cinitclone();
      break;
    case 56: 
      BattleScreen.cinitclone();
      break;
    case 57: 
      ByteTables.cinitclone();
      break;
    case 58: 
      BaseScreen2.cinitclone();
      break;
    case 59: 
      MonsterData.cinitclone();
      break;
    case 60: 
      ImageSaveWorker.cinitclone();
      break;
    case 61: 
      WorldMapScreen.cinitclone();
      break;
    case 62: 
      MapBackground.cinitclone();
      break;
    case 63: 
      SkillSelectPanel.cinitclone();
      break;
    case 64: 
      QuickMenu.cinitclone();
      break;
    case 65: 
      TileMap.cinitclone();
      break;
    case 66: 
      MonsterNpc.cinitclone();
      break;
    case 67: 
      TradeWindow.cinitclone();
      break;
    case 68: 
      ImageCache.cinitclone();
      break;
    case 69: 
      BoatScreen.cinitclone();
      break;
    case 70: 
      TeleportEffect.cinitclone();
      break;
    case 71: 
      LobbyPanel.cinitclone();
      break;
    case 72: 
      Scenery.cinitclone();
      break;
    case 73: 
      Monster.cinitclone();
      break;
    case 74: 
      InfoScreen.cinitclone();
      break;
    case 75: 
      Mob.cinitclone();
      break;
    case 76: 
      GameScreen3.cinitclone();
      break;
    case 77: 
      Settings.cinitclone();
      break;
    case 78: 
      MessageStream.cinitclone();
      break;
    case 79: 
      SlotManager.cinitclone();
      break;
    case 80: 
      Font.cinitclone();
      break;
    case 81: 
      GameScreen2.cinitclone();
      break;
    case 82: 
      QuestTab.cinitclone();
      break;
    case 83: 
      SpeechBubble2.cinitclone();
      break;
    case 84: 
      SkillEffect3.initStatics();
      break;
    case 85: 
      SkillButton.initStatics();
      break;
    case 86: 
      SettingsScreen.cinitclone();
      break;
    case 87: 
      ItemAnimation.cinitclone();
      break;
    case 88: 
      SpriteLists.cinitclone();
      break;
    case 89: 
      // This is the last case, so leaving out break has no effect.
      TextStyle.cinitclone();
    }
  }
  
  /**
   * Same id numbering as cinitclones, but without a default case, so unknown ids simply fall
   * through and nothing runs. After a class is cleared, its statics may be null or zero until
   * cinitclones runs for the same id.
   */
  public final void clears(int ndex)
  {
    switch (ndex)
    {
    case 0: 
      CommandSender.clears();
      break;
    case 1: 
      ClanMemberScreen.clears();
      break;
    case 2: 
      ScaledGraphics.clears();
      break;
    case 3: 
      ItemGridPanel.clears();
      break;
    case 4: 
      SkillEffect.clears();
      break;
    case 5: 
      GameScreen.clears();
      break;
    case 6: 
      Strings.clears();
      break;
    case 7: 
      PlayerListScreen.clears();
      break;
    case 8: 
      TimedButton.clears();
      break;
    case 9: 
      ClanPanel.clears();
      break;
    case 10: 
      MathUtil.clears();
      break;
    case 11: 
      Skill.clears();
      break;
    case 12: 
      MenuScreen.clears();
      break;
    case 13: 
      TabScreen.clearStatics();
      break;
    case 14: 
      MyInfoTab.clearStatics();
      break;
    case 15: 
      GameMessageHandler.clears();
      break;
    case 16: 
      QuestObject.clears();
      break;
    case 17: 
      SpeechBubble.clears();
      break;
    case 18: 
      ShopScreen.clears();
      break;
    case 19: 
      ClanHomeTab.clears();
      break;
    case 20: 
      SkillSequence.clears();
      break;
    case 21: 
      BigSprites.clears();
      break;
    case 22: 
      EquipTab.clears();
      break;
    case 23: 
      ItemGridWindow.clears();
      break;
    case 24: 
      Item.clears();
      break;
    case 25: 
      Item2.clears();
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
      // Clearing id 29 resets the package-local GameCanvas only; id 41 handles the other one.
      GameCanvas.clears();
      break;
    case 30: 
      PlayerCharacter.clears();
      break;
    case 31: 
      Companion.clears();
      break;
    case 32: 
      EquipmentUpgradeScreen.clears();
      break;
    case 33: 
      Joystick.clears();
      break;
    case 34: 
      Creature.clears();
      break;
    case 35: 
      GameOverlay.clears();
      break;
    case 36: 
      CharSelectScreen.clears();
      break;
    case 37: 
      CharPartLoader.clears();
      break;
    case 38: 
      MessageDispatcher.clears();
      break;
    case 39: 
      LoadingScreen.clears();
      break;
    case 40: 
      LoginScreen.clears();
      break;
    case 41: 
      // Clearing this class also stops its game loop, because its clears sets running to false.
      game9.com.team.sttt.GameCanvas.clears();
      break;
    case 42: 
      // GameMidlet.clears nulls instance and version, so any code that reads them needs
      // cinitclones(42) to run first.
      GameMidlet.clears();
      break;
    case 43: 
      InputDialog.clears();
      break;
    case 44: 
      Potion.clears();
      break;
    case 45: 
      SpriteFrames.clears();
      break;
    case 46: 
      ShopTab.clears();
      break;
    case 47: 
      ShopWindow.clears();
      break;
    case 48: 
      Effect.clears();
      break;
    case 49: 
      BattleScene.clears();
      break;
    case 50: 
      LaneBoard.clears();
      break;
    case 51: 
      TextField.clears();
      break;
    case 52: 
      Flags2.clears();
      break;
    case 53: 
      EffectManager.clears();
      break;
    case 54: 
      Background.clears();
      break;
    case 55: 
      ClanMemberTab.clears();
      break;
    case 56: 
      BattleScreen.clears();
      break;
    case 57: 
      ByteTables.clears();
      break;
    case 58: 
      BaseScreen2.clears();
      break;
    case 59: 
      MonsterData.clears();
      break;
    case 60: 
      ImageSaveWorker.clears();
      break;
    case 61: 
      WorldMapScreen.clears();
      break;
    case 62: 
      MapBackground.clears();
      break;
    case 63: 
      SkillSelectPanel.clears();
      break;
    case 64: 
      QuickMenu.clears();
      break;
    case 65: 
      TileMap.clears();
      break;
    case 66: 
      MonsterNpc.clears();
      break;
    case 67: 
      TradeWindow.clears();
      break;
    case 68: 
      ImageCache.clears();
      break;
    case 69: 
      BoatScreen.clears();
      break;
    case 70: 
      TeleportEffect.clears();
      break;
    case 71: 
      LobbyPanel.clears();
      break;
    case 72: 
      Scenery.clears();
      break;
    case 73: 
      Monster.clears();
      break;
    case 74: 
      InfoScreen.clears();
      break;
    case 75: 
      Mob.clears();
      break;
    case 76: 
      GameScreen3.clears();
      break;
    case 77: 
      Settings.clears();
      break;
    case 78: 
      MessageStream.clears();
      break;
    case 79: 
      SlotManager.clears();
      break;
    case 80: 
      Font.clears();
      break;
    case 81: 
      GameScreen2.clears();
      break;
    case 82: 
      QuestTab.clears();
      break;
    case 83: 
      SpeechBubble2.clears();
      break;
    case 84: 
      SkillEffect3.clears();
      break;
    case 85: 
      SkillButton.clears();
      break;
    case 86: 
      SettingsScreen.clears();
      break;
    case 87: 
      ItemAnimation.clears();
      break;
    case 88: 
      SpriteLists.clears();
      break;
    case 89: 
      TextStyle.clears();
    }
  }
}
