package game5;

import com.team.sttt.game.GameLoopCanvas;
import com.team.sttt.game.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class PacketHandler extends Overlay {
    private DataStream pendingData = null;
    private int handlerType = 15;
    private static short dialogId;
    private static byte currentState;
    private static byte currentStep;
    public static byte stateActive;
    public static byte stateDone;
    private static byte stepNone;
    private static byte stepStart;
    private static byte stepEnd;

    static {
        Static.regClass(15);
        cinitclone();
    }

    public static void cinitclone() {
        dialogId = -1;
        currentState = 0;
        currentStep = 0;
        stateActive = 1;
        stateDone = 2;
        stepNone = 0;
        stepStart = 1;
        stepEnd = 2;
    }

    @Override
    public final void onClick(int i, int i2) {
        switch (i) {
            case 0:
                GameServerClient.getInstance().sendChoiceDialog(dialogId, (byte) i2);
                Screen.onExit();
                return;
            default:
                return;
        }
    }

    public static void readLoginResult(DataStream dataStream) {
        try {
            boolean readBoolean = dataStream.getInput().readBoolean();
            byte readByte = dataStream.getInput().readByte();
            if (readBoolean) {
                LoginScreen.loginType = 0;
            } else {
                LoginScreen.loginType = 1;
            }
            if (!GameCanvas.mainScreen.nameField.getText().equals("")) {
                RecordStorage.saveUserPass(GameCanvas.mainScreen.nameField.getText(), GameCanvas.mainScreen.passwordField.getText(), LoginScreen.loginType);
            } else {
                RecordStorage.saveUserPass(LoginScreen.savedName, LoginScreen.savedPassword, LoginScreen.loginType);
            }
            try {
                GameMidlet.saveRecord("MAIN_IndexServer", new byte[]{GameCanvas.serverIndex});
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (readByte != 0) {
                return;
            }
            if (GameCanvas.currentScreen != GameCanvas.worldScreen) {
                Level.clearScene();
            }
            GameCanvas.shopScreen.open(GameCanvas.worldScreen);
            GameCanvas.tabMenuA.loadMapById(31, -1, (byte) 0);
            MapBackground.loadMap(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void readCredentials(DataStream dataStream) {
        try {
            LoginScreen.savedName = dataStream.getInput().readUTF();
            LoginScreen.savedPassword = dataStream.getInput().readUTF();
            LoginScreen.loginType = 1;
            RecordStorage.saveUserPass(LoginScreen.savedName, LoginScreen.savedPassword, LoginScreen.loginType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static GameScreen readObjectInfo(DataStream dataStream, byte b) {
        GameScreen entity = null;
        try {
            int readInt = dataStream.getInput().readInt();
            String readUTF = dataStream.getInput().readUTF();
            byte readByte = dataStream.getInput().readByte();
            byte readByte2 = dataStream.getInput().readByte();
            short readShort = dataStream.getInput().readShort();
            short readShort2 = dataStream.getInput().readShort();
            byte readByte3 = dataStream.getInput().readByte();
            short readShort3 = dataStream.getInput().readShort();
            entity = new GameScreen2(readInt, readUTF, readByte, readByte2, readShort, readShort2);
            short readShort4 = dataStream.getInput().readShort();
            short readShort5 = dataStream.getInput().readShort();
            short readShort6 = dataStream.getInput().readShort();
            short readShort7 = dataStream.getInput().readShort();
            short readShort8 = dataStream.getInput().readShort();
            short readShort9 = dataStream.getInput().readShort();
            int readInt2 = dataStream.getInput().readInt();
            int readInt3 = dataStream.getInput().readInt();
            entity.setStats(readShort4, readShort7, readShort8, readShort9, readShort6, readShort5);
            entity.setPkType(readByte3);
            entity.extraShort = readShort3;
            entity.maxHp = readInt2;
            entity.hp = readInt3;
            entity.updateEffects();
            entity.updateQuestIcon();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    public static void readCharInfo(DataStream dataStream) {
        short s;
        byte b;
        try {
            if (Level.player == null) {
                Level.player = new Player(0, "unname", (byte) 0, (byte) 0, 0, 0);
            }
            int readInt = dataStream.getInput().readInt();
            String readUTF = dataStream.getInput().readUTF();
            byte readByte = dataStream.getInput().readByte();
            short readShort = dataStream.getInput().readShort();
            short readShort2 = dataStream.getInput().readShort();
            byte readByte2 = dataStream.getInput().readByte();
            short readShort3 = dataStream.getInput().readShort();
            short readShort4 = dataStream.getInput().readShort();
            short readShort5 = dataStream.getInput().readShort();
            short readShort6 = dataStream.getInput().readShort();
            short readShort7 = dataStream.getInput().readShort();
            short readShort8 = dataStream.getInput().readShort();
            short readShort9 = dataStream.getInput().readShort();
            short readShort10 = dataStream.getInput().readShort();
            byte readByte3 = dataStream.getInput().readByte();
            int readInt2 = dataStream.getInput().readInt();
            int readInt3 = dataStream.getInput().readInt();
            int readInt4 = dataStream.getInput().readInt();
            int readInt5 = dataStream.getInput().readInt();
            byte readByte4 = dataStream.getInput().readByte();
            short readShort11 = dataStream.getInput().readShort();
            dataStream.getInput().readInt();
            byte readByte5 = dataStream.getInput().readByte();
            short readShort12 = dataStream.getInput().readShort();
            short readShort13 = dataStream.getInput().readShort();
            short readShort14 = dataStream.getInput().readShort();
            byte readByte6 = dataStream.getInput().readByte();
            byte readByte7 = dataStream.getInput().readByte();
            // The last two fields are optional
            try {
                s = dataStream.getInput().readShort();
            } catch (Exception e) {
                s = 0;
            }
            try {
                b = dataStream.getInput().readByte();
            } catch (Exception e2) {
                b = 1;
            }
            Level.player.charId = readInt;
            Level.player.displayName = readUTF;
            Level.player.typeCode = readByte;
            Level.player.posX = readShort;
            Level.player.posY = readShort2;
            Level.player.homeX = readShort;
            Level.player.homeY = readShort2;
            Level.player.spawnX = readShort;
            Level.player.spawnY = readShort2;
            Level.player.updateEffects();
            Level.player.subType = readByte2;
            Level.player.setStats(readShort3, readShort6, readShort7, readShort8, readShort5, readShort4);
            Level.player.setAttackStats(readShort9, readShort10, readByte3);
            Level.player.setVitals(readInt2, readInt3, readInt4, readInt5);
            Level.player.setPkType(readByte4);
            Level.player.extraShort = readShort11;
            Player.level = readShort12;
            Player.baseAtk = readByte5;
            Player.saveLevel();
            Level.player.curMp = readShort13;
            Level.player.maxMp = readShort14;
            Level.player.guardCount = 0;
            Player.baseHpCap = readByte6;
            Player.baseMpCap = readByte7;
            Level.player.cap = s;
            Player.setMode(b);
            if (GameScreen.findById(readInt, (byte) 0) == null) {
                Level.addCreature(Level.player);
            }
            RecordStorage.loadPotionHotkeys();
            if (Player.autoHpItem == null || Player.autoMpItem == null || Player.autoRecoverItem == null) {
                byte[] loadRecord = GameMidlet.loadRecord("PLAYER_AUTO_HPMP");
                if (loadRecord != null) {
                    try {
                        DataInputStream input = new DataInputStream(new ByteArrayInputStream(loadRecord));
                        short readShort15 = input.readShort();
                        short readShort16 = input.readShort();
                        if (Player.autoHpItem == null && readShort15 != -1) {
                            Item forId = Potion.forId(readShort15);
                            Potion potion = null;
                            if (forId.hidden) {
                                Potion potion2 = new Potion((byte) 4, readShort15, (short) 0);
                                potion2.setDetails(forId.spriteIndex, forId.extraName, forId.enchantment, forId.label, forId.description, forId.type, forId.duration, forId.maxUses, forId.cooldown, forId.altIconIndex);
                                potion2.setStats((short) 0, forId.minDamage, forId.maxDamage, forId.price, (byte) 0, "");
                                potion2.describe(forId.description, null, null, null);
                                potion = potion2;
                            } else {
                                Potion potion3 = new Potion((byte) 4, readShort15, (short) 0, false);
                                Potion.potionList.add(potion3);
                                potion = potion3;
                            }
                            Player.autoHpItem = potion;
                            MenuPainter.placeItem(MenuPainter.hpSlot, Player.autoHpItem, GameCanvas.lastFrameTime, -1);
                            potion.countDisplay = true;
                        }
                        if (Player.autoMpItem == null && readShort16 != -1) {
                            Item forId2 = Potion.forId(readShort16);
                            Item potion4 = null;
                            if (forId2.hidden) {
                                Potion potion5 = new Potion((byte) 4, readShort16, (short) 0);
                                potion4 = potion5;
                                potion5.setDetails(forId2.spriteIndex, forId2.extraName, forId2.enchantment, forId2.label, forId2.description, forId2.type, forId2.duration, forId2.maxUses, forId2.cooldown, forId2.altIconIndex);
                            } else {
                                potion4 = new Potion((byte) 4, readShort16, (short) 0, false);
                                Potion.potionList.add(potion4);
                            }
                            Player.autoMpItem = potion4;
                            MenuPainter.placeItem(MenuPainter.mpSlot, Player.autoMpItem, GameCanvas.lastFrameTime, -1);
                            potion4.countDisplay = true;
                        }
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }
            GameCanvas.initChatTab();
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    public final void resetTimer() {
        if (Level.player != null && this.pendingData != null && GameServerClient.lastType == Level.player.typeCode) {
            applyInventory(this.pendingData);
            this.pendingData = null;
        }
    }

    public final void queuePending(DataStream dataStream) {
        if (Level.player != null) {
            if (GameServerClient.lastType != Level.player.typeCode) {
                GameServerClient.getInstance().sendTypeRequest(Level.player.typeCode);
                this.pendingData = dataStream;
            } else {
                applyInventory(dataStream);
            }
        }
    }

    private void applyInventory(DataStream dataStream) {
        try {
            int readInt = dataStream.getInput().readInt();
            int readInt2 = dataStream.getInput().readInt();
            Player.hpValue = readInt;
            Player.bonusDef = readInt2;
            if (Player.skillActive.size() > 0) {
                Player.skillActive.clear();
            }
            byte readByte = dataStream.getInput().readByte();
            for (int i = 0; i < readByte; i++) {
                SkillInfo skillById = SkillInfo.getSkillById(dataStream.getInput().readShort(), (byte) 3, SkillInfo.activeSkills);
                Player.skillActive.add(skillById);
            }
            if (Player.skillPassive.size() > 0) {
                Player.skillPassive.clear();
            }
            byte readByte2 = dataStream.getInput().readByte();
            for (int i2 = 0; i2 < readByte2; i2++) {
                SkillInfo skillById2 = SkillInfo.getSkillById(dataStream.getInput().readShort(), (byte) 12, SkillInfo.passiveSkills);
                Player.skillPassive.add(skillById2);
            }
            Item.sortByWeight(Player.skillActive);
            Item.sortByWeight(Player.skillPassive);
            SkillInfo.getDescription(Level.player.typeCode);
            Player.updateFollowEffect();
            for (int i3 = 0; i3 < Player.skillActive.size(); i3++) {
                SkillInfo skillInfo = (SkillInfo) Player.skillActive.get(i3);
                if (skillInfo.skillType == 1 || skillInfo.skillType == 2) {
                    SkillInfo2 fromSkill = SkillInfo2.fromSkill(skillInfo);
                    if (fromSkill != null) {
                        for (int i4 = 0; i4 < Player.skillActive.size(); i4++) {
                            SkillInfo skillInfo2 = (SkillInfo) Player.skillActive.get(i4);
                            if ((skillInfo2.skillType == 5 || skillInfo2.skillType == 6) && skillInfo.groupId == skillInfo2.parentId) {
                                fromSkill = SkillInfo2.fromSkill(skillInfo2);
                            }
                        }
                        fromSkill.updateActive(skillInfo);
                        Player.placeItem(SlotManager.slotCount, fromSkill, null);
                    }
                }
            }
            GameInfoScreen.slotCount = GameInfoScreen.buttonPositions.length;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void readObjectUpdate(DataStream dataStream) {
        try {
            byte readByte = dataStream.getInput().readByte();
            GameScreen entity;
            if (readByte == 2) {
                entity = (Monster) readEntity(dataStream, false);
            } else {
                entity = readObjectInfo(dataStream, (byte) 1);
            }
            if (entity == null) {
                return;
            }
            if (GameScreen.findById(entity.charId, entity.objType) == null) {
                byte readByte2 = dataStream.getInput().readByte();
                if (readByte2 == 1) {
                    entity.isHidden = true;
                    addObject(entity);
                    queueAttack(entity.charId, nextAttackType(), (byte) 1);
                    return;
                }
                addObject(entity);
                Level.showEffect(140, entity.posX, entity.posY, 0, 0);
                if (entity.hp <= 0) {
                    entity.resetState();
                    return;
                }
                return;
            }
            Level.showEffect(140, entity.posX, entity.posY, 0, 0);
            if (entity.hp <= 0) {
                entity.resetState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void readMapObject(DataStream dataStream, boolean z) {
        try {
            int i = 0;
            if (z) {
                i = TileMap.tileSize / 2;
            }
            short readShort = dataStream.getInput().readShort();
            if (Level.findCreature(readShort) != null) {
                return;
            }
            short readShort2 = dataStream.getInput().readShort();
            short readShort3 = dataStream.getInput().readShort();
            short readShort4 = dataStream.getInput().readShort();
            int readInt = dataStream.getInput().readInt();
            int readInt2 = dataStream.getInput().readInt();
            byte readByte = dataStream.getInput().readByte();
            short s = 0;
            byte b = -2;
            try {
                s = dataStream.getInput().readShort();
                b = dataStream.getInput().readByte();
            } catch (Exception e) {
            }
            Level.addCreature(MonsterBase.create(readShort, readShort2, (readShort3 * TileMap.tileSize) + i, readShort4 * TileMap.tileSize, readInt, readInt2, readByte, s, b));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void readObjectMoves(DataStream dataStream) {
        try {
            while (dataStream.getInput().available() > 0) {
                byte readByte = dataStream.getInput().readByte();
                int readInt = dataStream.getInput().readInt();
                short readShort = dataStream.getInput().readShort();
                short readShort2 = dataStream.getInput().readShort();
                byte readByte2 = dataStream.getInput().readByte();
                GameScreen findById = GameScreen.findById(readInt, readByte);
                if (findById == null) {
                    if (readByte == 1) {
                        GameServerClient.getInstance().sendMonsterInfo(readInt);
                    } else {
                        GameServerClient.getInstance().sendOtherPlayerInfo(readByte, readInt);
                    }
                } else if (findById.isSilenced) {
                    return;
                } else {
                    if (findById != Level.player) {
                        if (findById.objType == 1) {
                            findById.isNpcFlag = true;
                            findById.spawnX = readShort;
                            findById.homeX = readShort;
                            findById.spawnY = readShort2;
                            findById.homeY = readShort2;
                        }
                        findById.moveStep = new Position(readShort, readShort2, readByte2);
                        findById.moveQueue.add(findById.moveStep);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void readObjectStop(DataStream dataStream) {
        byte b;
        try {
            int readInt = dataStream.getInput().readInt();
            try {
                b = dataStream.getInput().readByte();
            } catch (Exception e) {
                b = 0;
            }
            GameScreen findById = GameScreen.findById(readInt, b);
            if (findById == null || findById.isSilenced) {
                return;
            }
            Level.showEffect(140, findById.posX, findById.posY, 0, 0);
            findById.isStunned = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void readWorldState(DataStream dataStream) {
        try {
            int i = GameCanvas.tabMenuA.mapId;
            Level.clearScene();
            GameCanvas.shopScreen.open(GameCanvas.gameLogic);
            short readShort = dataStream.getInput().readShort();
            GameCanvas.tabMenuA.mapId = readShort;
            GameCanvas.tabMenuA.name = TileMap.getMapName(readShort);
            GameCanvas.tabMenuA.pendingMapId = dataStream.getInput().readByte();
            byte readByte = dataStream.getInput().readByte();
            int readInt = dataStream.getInput().readInt();
            byte[] bArr = null;
            if (readInt > dataStream.getInput().available()) {
                throw new IOException();
            }
            if (readInt > 0) {
                bArr = new byte[readInt];
                dataStream.getInput().read(bArr);
            }
            int readInt2 = dataStream.getInput().readInt();
            byte[] bArr2 = null;
            new StringBuffer("size:").append(readInt2).toString();
            if (readInt2 > dataStream.getInput().available()) {
                throw new IOException();
            }
            if (readInt2 > 0) {
                bArr2 = new byte[readInt2];
                dataStream.getInput().read(bArr2);
            }
            TileMap.pointChanges.clear();
            byte b2 = dataStream.getInput().readByte();
            byte b = 0;
            for (int i2 = 0; i2 < b2; i2++) {
                MovingObject movingObject = new MovingObject();
                movingObject.label = dataStream.getInput().readUTF();
                movingObject.posX = dataStream.getInput().readShort();
                movingObject.posY = dataStream.getInput().readShort();
                movingObject.type = dataStream.getInput().readByte();
                if (movingObject.type == 1) {
                    b = movingObject.type;
                }
                TileMap.pointChanges.add(movingObject);
            }
            short readShort1 = dataStream.getInput().readShort();
            short readShort2 = dataStream.getInput().readShort();
            MainScreen.sharedCacheA.setPosition(readShort1 - GameLoopCanvas.halfWidth, readShort2 - GameLoopCanvas.halfHeight);
            if (Level.player != null) {
                Level.player.posX = readShort1;
                Level.player.posY = readShort2;
                if (Level.player.inDialog && Level.player.pet != null) {
                    Level.player.pet.posX = Level.player.posX;
                    Level.player.pet.posY = Level.player.posY;
                }
            }
            GameCanvas.tabMenuA.loadMapItems(bArr2);
            GameCanvas.tabMenuA.loadMapFromBytes(bArr, b);
            GameCanvas.tabMenuA.rebuildBoats();
            MapBackground.loadMap(readByte, 80);
            Effect.entityListE.removeAll();
            if (!GameMidlet.lowMemory) {
                byte nextInt = Utils.nextInt(5) < 3 ? TileMap.mapItemType(readByte) : (byte) -1;
                if (nextInt >= 0) {
                    Effect.entityListE.add((Object) new Scenery(nextInt, (byte) Utils.nextInt(5), 0));
                }
            }
            byte readByte2 = dataStream.getInput().readByte();
            for (int i3 = 0; i3 < readByte2; i3++) {
                GameScreen readObjectInfo = readObjectInfo(dataStream, (byte) 1);
                addObject(readObjectInfo);
                if (readObjectInfo.hp <= 0) {
                    readObjectInfo.resetState();
                }
            }
            byte readByte3 = dataStream.getInput().readByte();
            for (int i4 = 0; i4 < readByte3; i4++) {
                readMapObject(dataStream, true);
            }
            byte readByte4 = dataStream.getInput().readByte();
            for (int i5 = 0; i5 < readByte4; i5++) {
                addObject((Monster) readEntity(dataStream, true));
            }
            if (Level.player != null && Level.player.isHidden) {
                byte b3 = 1;
                if (readShort > i) {
                    b3 = 0;
                }
                LoadingScreen.lastCode = b3;
                LoadingScreen.autoStart = true;
            }
            Level.player.updateEffects();
            applyAttacks(dataStream);
            SceneState.counter = 0;
            if (GameCanvas.tabMenuA != null && GameInfoScreen.battleInfo != null && GameInfoScreen.battleInfo.type == 2 && GameInfoScreen.battleInfo.targetId == readShort) {
                GameCanvas.tabMenuA.resetBoatMotion(18, GameCanvas.tabMenuA.pixelHeight - 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void readRespawn(DataStream dataStream) {
        try {
            byte readByte = dataStream.getInput().readByte();
            if (readByte == 1 || Level.player.waiting) {
                return;
            }
            GameCanvas.showTextDialog(Images.offlineMessage, false);
            GameServerClient.getInstance().sendAcceptChangeMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void routeMessage(DataStream dataStream) {
        try {
            byte readByte = dataStream.getInput().readByte();
            if (readByte == 14 || readByte == 12 || readByte == 11 || readByte == 8 || readByte == 30 || readByte == 31 || readByte == 32 || readByte == 33) {
                DataStream dataStream2 = dataStream;
                byte b = readByte;
                try {
                    String readUTF = dataStream2.getInput().readUTF();
                    byte[] bArr = new byte[dataStream2.getInput().available()];
                    dataStream2.getInput().read(bArr);
                    if (ImageCache.isReady()) {
                        Vitals.taskQueueB.add(new BlobRecord(readUTF, bArr));
                    }
                    ImageCache.putImage(b, GameImage.fromBytes(bArr), readUTF);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                short readShort = dataStream.getInput().readShort();
                byte[] bArr2 = new byte[dataStream.getInput().available()];
                dataStream.getInput().read(bArr2);
                short i = ImageCache.toImageId(readByte, readShort);
                if (ImageCache.isReady()) {
                    Vitals.taskQueueA.add(new BlobRecord(i, bArr2));
                }
                ImageCache.putImageById(GameImage.fromBytes(bArr2), i);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public static void refreshCharacter() {
        try {
            GameCanvas.closeDialog("ReadMessage createCharInfo");
            GameCanvas.worldScreen.resetTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void addObject(GameScreen entity) {
        if (GameScreen.findById(entity.charId, entity.objType) == null) {
            Level.addCreature(entity);
        } else {
            new StringBuffer("obj co roi ko add ").append(entity.charId).toString();
        }
    }

    public static void readLoginRequest(DataStream dataStream) {
        try {
            String readUTF = dataStream.getInput().readUTF();
            String readUTF2 = dataStream.getInput().readUTF();
            LoginScreen.savedName = readUTF;
            LoginScreen.savedPassword = readUTF2;
            if (LoginScreen.hasPreview) {
                LoginScreen.initSelectionButtons();
                return;
            }
            new StringBuffer("---Login  3:").append(readUTF).append(":").append(readUTF2).toString();
            GameCanvas.mainScreen.attemptLogin(true, readUTF, readUTF2);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
