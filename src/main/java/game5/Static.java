/*
 * Keeps a registry of static setup and reset for the program's classes, keyed by a numeric id.
 * Each registered class's static initializer calls regClass with its own id, which appends the id
 * to one shared vector. Every Static instance hands that vector to its Stack superclass.
 * cinitclones and clears map ids 0 to 89 to each class's setup and reset methods, so an id in one
 * switch must name the same class in the other. Most classes use cinitclone and clears, while some
 * use initStatics, initDefaults or clearStatics.
 */
package game5;

import com.team.sttt.game.GameMidlet;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {

    /**
     * Holds the ids in the order their classes registered. Being static, it is shared by all
     * instances and is never emptied here.
     */
    private static Vector staticvector = new Vector();

    public Static() {
        // The same static vector is passed to every instance's Stack superclass.
        super(staticvector);
    }

    public static void regClass(int classId) {
        // Ids are boxed as Integer because a Vector holds objects. Nothing checks for duplicates,
        // so a repeated id is added again.
        staticvector.addElement(new Integer(classId));
    }

    /**
     * Runs the static setup of the class registered under this id. An unknown id does nothing.
     * Adding a class needs a case with the same number here and in clears.
     */
    public final void cinitclones(int classId) {
        // Each case calls one static method and returns, so no case falls through to the next.
        switch (classId) {
        case 0:
            // GameServerClient sets up through initStatics here but resets through clears in the
            // other switch.
            GameServerClient.initStatics();
            return;
        case 1:
            // ClanMemberList's static block already calls cinitclone after regClass(1); this case
            // runs it again on request.
            ClanMemberList.cinitclone();
            return;
        case 2:
            ScaledGraphics.cinitclone();
            return;
        case 3:
            EquipFashionPanel.cinitclone();
            return;
        case 4:
            SkillCastEffect.cinitclone();
            return;
        case 5:
            GameInfoScreen.cinitclone();
            return;
        case 6:
            Images.cinitclone();
            return;
        case 7:
            ItemListScreen.cinitclone();
            return;
        case 8:
            // MenuItem and ClanHomeScreen (id 9) set up through initDefaults.
            MenuItem.initDefaults();
            return;
        case 9:
            ClanHomeScreen.initDefaults();
            return;
        case 10:
            Utils.cinitclone();
            return;
        case 11:
            SkillInfo.cinitclone();
            return;
        case 12:
            ItemGridScreen.cinitclone();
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
            QuestObject.cinitclone();
            return;
        case 17:
            TextBubble.cinitclone();
            return;
        case 18:
            ShopMenu.cinitclone();
            return;
        case 19:
            ItemGridTab.cinitclone();
            return;
        case 20:
            ActionFrames.cinitclone();
            return;
        case 21:
            SpriteTable.cinitclone();
            return;
        case 22:
            EquipTab.cinitclone();
            return;
        case 23:
            ItemPickerPanel.cinitclone();
            return;
        case 24:
            Item.cinitclone();
            return;
        case 25:
            GameItem.cinitclone();
            return;
        case 26:
            ChatEntry.cinitclone();
            return;
        case 27:
            Menu.cinitclone();
            return;
        case 28:
            VisualEffect.cinitclone();
            return;
        case 29:
            GameCanvas.cinitclone();
            return;
        case 30:
            // Ids 30, 31, 33, 36, 37 and 38 set up through initStatics. In clears, 31, 33, 36, 37
            // and 38 pair with clearStatics, while 30 uses clears.
            Player.initStatics();
            return;
        case 31:
            CompanionUnit.initStatics();
            return;
        case 32:
            LevelUpStoneTab.cinitclone();
            return;
        case 33:
            VirtualJoystick.initStatics();
            return;
        case 34:
            Creature.cinitclone();
            return;
        case 35:
            Overlay.cinitclone();
            return;
        case 36:
            CharSelectScreen.initStatics();
            return;
        case 37:
            CharPartLoader.initStatics();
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
        // The qualified name selects the com.team.sttt.game class. The GameMidlet for id 42 is the
        // one imported from com.team.sttt.game.
        case 41:
            // GameLoopCanvas's setup is empty, so this id matters only for its reset.
            com.team.sttt.game.GameLoopCanvas.cinitclone();
            return;
        case 42:
            // Reruns GameMidlet's default setup, the same call its static initializer makes right
            // after regClass(42).
            GameMidlet.cinitclone();
            return;
        case 43:
            InputDialog.cinitclone();
            return;
        case 44:
            Potion.cinitclone();
            return;
        case 45:
            Animation.cinitclone();
            return;
        case 46:
            NpcShopMenu.cinitclone();
            return;
        case 47:
            ShopGrid.cinitclone();
            return;
        case 48:
            TimedEffect.cinitclone();
            return;
        case 49:
            GameScene.cinitclone();
            return;
        case 50:
            TrackLevel.cinitclone();
            return;
        case 51:
            ChatBox.cinitclone();
            return;
        case 52:
            Settings.cinitclone();
            return;
        case 53:
            MenuPainter.cinitclone();
            return;
        case 54:
            ColorBar.cinitclone();
            return;
        case 55:
            ClanMemberTab.cinitclone();
            return;
        case 56:
            PickerScreen.cinitclone();
            return;
        case 57:
            PatternTable.cinitclone();
            return;
        case 58:
            MainScreen.cinitclone();
            return;
        case 59:
            Input.cinitclone();
            return;
        case 60:
            Vitals.cinitclone();
            return;
        case 61:
            WorldMap.cinitclone();
            return;
        case 62:
            MapBackground.cinitclone();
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
            // Ids 66, 67, 68, 75, 77 and 81 also set up through initStatics and reset through
            // clearStatics.
            Monster.initStatics();
            return;
        case 67:
            FocusPanel.initStatics();
            return;
        case 68:
            ImageCache.initStatics();
            return;
        case 69:
            BoatScreen.cinitclone();
            return;
        case 70:
            TeleportEffect.cinitclone();
            return;
        case 71:
            ChoiceMenu.cinitclone();
            return;
        case 72:
            Scenery.cinitclone();
            return;
        case 73:
            MonsterBase.cinitclone();
            return;
        case 74:
            StatusScreen.cinitclone();
            return;
        case 75:
            DroppedItem.initStatics();
            return;
        case 76:
            MessageDialog.cinitclone();
            return;
        case 77:
            ModalState.initStatics();
            return;
        case 78:
            ServerConnection.cinitclone();
            return;
        case 79:
            SlotManager.cinitclone();
            return;
        case 80:
            Font.cinitclone();
            return;
        case 81:
            WorldScreen.initStatics();
            return;
        case 82:
            QuestTab.cinitclone();
            return;
        case 83:
            SpeechBubble.cinitclone();
            return;
        case 84:
            AutoEffect.cinitclone();
            return;
        case 85:
            SkillButton.cinitclone();
            return;
        case 86:
            OptionsScreen.cinitclone();
            return;
        case 87:
            AnimatedSprite.cinitclone();
            return;
        case 88:
            EntityGroup.cinitclone();
            return;
        case 89:
            // Id 89 is the last case, so ids 0 to 89 are all used with no gaps.
            ScaledText.cinitclone();
            return;
        }
    }

    /**
     * Counterpart of cinitclones that runs each class's static reset. Its cases must stay numbered
     * identically.
     */
    public final void clears(int classId) {
        // An id with no case matches nothing, and nothing is reset.
        switch (classId) {
        case 0:
            // GameServerClient resets through clears, though its setup above is initStatics.
            GameServerClient.clears();
            return;
        case 1:
            // Zeroes pressCooldown and nulls clanLeaderEntry and clanOfficerEntry; the setup for
            // this id does nothing.
            ClanMemberList.clears();
            return;
        case 2:
            ScaledGraphics.clears();
            return;
        case 3:
            EquipFashionPanel.clears();
            return;
        case 4:
            SkillCastEffect.clears();
            return;
        case 5:
            GameInfoScreen.clears();
            return;
        case 6:
            Images.clears();
            return;
        case 7:
            ItemListScreen.clears();
            return;
        case 8:
            // MenuItem and ClanHomeScreen set up through initDefaults but reset through clears.
            MenuItem.clears();
            return;
        case 9:
            ClanHomeScreen.clears();
            return;
        case 10:
            Utils.clears();
            return;
        case 11:
            SkillInfo.clears();
            return;
        case 12:
            ItemGridScreen.clears();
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
            QuestObject.clears();
            return;
        case 17:
            TextBubble.clears();
            return;
        case 18:
            ShopMenu.clears();
            return;
        case 19:
            ItemGridTab.clears();
            return;
        case 20:
            ActionFrames.clears();
            return;
        case 21:
            SpriteTable.clears();
            return;
        case 22:
            EquipTab.clears();
            return;
        case 23:
            ItemPickerPanel.clears();
            return;
        case 24:
            Item.clears();
            return;
        case 25:
            GameItem.clears();
            return;
        case 26:
            ChatEntry.clears();
            return;
        case 27:
            Menu.clears();
            return;
        case 28:
            VisualEffect.clears();
            return;
        case 29:
            GameCanvas.clears();
            return;
        case 30:
            // Player is the one initStatics class in this range whose reset is named clears rather
            // than clearStatics.
            Player.clears();
            return;
        case 31:
            CompanionUnit.clearStatics();
            return;
        case 32:
            LevelUpStoneTab.clears();
            return;
        case 33:
            VirtualJoystick.clearStatics();
            return;
        case 34:
            Creature.clears();
            return;
        case 35:
            Overlay.clears();
            return;
        case 36:
            CharSelectScreen.clearStatics();
            return;
        case 37:
            CharPartLoader.clearStatics();
            return;
        case 38:
            MessageDispatcher.clearStatics();
            return;
        case 39:
            LoadingScreen.clears();
            return;
        case 40:
            LoginScreen.clears();
            return;
        case 41:
            // Zeroes the shared screen sizes and clears running, so a run loop thread ends after
            // it finishes its current frame.
            com.team.sttt.game.GameLoopCanvas.clears();
            return;
        case 42:
            // Nulls GameMidlet's strings, arrays, canvas and instance and resets started, so the
            // first-start setup in startApp would run again.
            GameMidlet.clears();
            return;
        case 43:
            InputDialog.clears();
            return;
        case 44:
            Potion.clears();
            return;
        case 45:
            Animation.clears();
            return;
        case 46:
            NpcShopMenu.clears();
            return;
        case 47:
            ShopGrid.clears();
            return;
        case 48:
            TimedEffect.clears();
            return;
        case 49:
            GameScene.clears();
            return;
        case 50:
            TrackLevel.clears();
            return;
        case 51:
            ChatBox.clears();
            return;
        case 52:
            Settings.clears();
            return;
        case 53:
            MenuPainter.clears();
            return;
        case 54:
            ColorBar.clears();
            return;
        case 55:
            ClanMemberTab.clears();
            return;
        case 56:
            PickerScreen.clears();
            return;
        case 57:
            PatternTable.clears();
            return;
        case 58:
            MainScreen.clears();
            return;
        case 59:
            Input.clears();
            return;
        case 60:
            Vitals.clears();
            return;
        case 61:
            WorldMap.clears();
            return;
        case 62:
            MapBackground.clears();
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
            // Ids 66, 67, 68, 75, 77 and 81 reset through clearStatics, each mirroring its
            // initStatics setup.
            Monster.clearStatics();
            return;
        case 67:
            FocusPanel.clearStatics();
            return;
        case 68:
            ImageCache.clearStatics();
            return;
        case 69:
            BoatScreen.clears();
            return;
        case 70:
            TeleportEffect.clears();
            return;
        case 71:
            ChoiceMenu.clears();
            return;
        case 72:
            Scenery.clears();
            return;
        case 73:
            MonsterBase.clears();
            return;
        case 74:
            StatusScreen.clears();
            return;
        case 75:
            DroppedItem.clearStatics();
            return;
        case 76:
            MessageDialog.clears();
            return;
        case 77:
            ModalState.clearStatics();
            return;
        case 78:
            ServerConnection.clears();
            return;
        case 79:
            SlotManager.clears();
            return;
        case 80:
            Font.clears();
            return;
        case 81:
            WorldScreen.clearStatics();
            return;
        case 82:
            QuestTab.clears();
            return;
        case 83:
            SpeechBubble.clears();
            return;
        case 84:
            AutoEffect.clears();
            return;
        case 85:
            SkillButton.clears();
            return;
        case 86:
            OptionsScreen.clears();
            return;
        case 87:
            AnimatedSprite.clears();
            return;
        case 88:
            EntityGroup.clears();
            return;
        case 89:
            // ScaledText's reset is the last case, matching id 89 in cinitclones.
            ScaledText.clears();
            return;
        }
    }
}
