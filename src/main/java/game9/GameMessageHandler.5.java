/*
 * Decodes incoming server messages from a ByteStream and applies them to client state: creatures
 * found by id and kind, the shared GameScreen2.map values, the quest list, reward items, the
 * mailbox character list, notices and effects. Every handler reads its fields from
 * message.reader() in one fixed order, so that order must match the message layout exactly. Each
 * handler catches and prints its own exceptions, so a short or malformed message can leave an
 * update half applied. The quest parsers are instance methods because they use defaultLimit when
 * wrapping names, and readQuestInProgress builds its reward lists through readRewards.
 */
package game9;

public final class GameMessageHandler extends GameOverlay {
	/**
	 * Pixel margin subtracted from LobbyPanel.contentWidth when quest names are wrapped into
	 * textLines.
	 */
	private int defaultLimit = 15;
	private static short storedShort;
	private static byte storedByte;

	// Show floating combat text over a creature.
	public static void showFloatingText(ByteStream message) {
		String objectType;
		byte floatType;
		int remainingTime;
		Creature target;
		try {
			// All five fields are read before the creature lookup, so a message for an unknown
			// creature is still fully consumed before the early return.
			floatType = message.reader().readByte();
			int floatValue = message.reader().readInt();
			remainingTime = message.reader().readInt();
			int mobCatId = message.reader().readInt();
			byte mobKind = message.reader().readByte();
			target = Creature.findCreature(mobCatId, mobKind);
			if (target == null) {
				return;
			}
			objectType = null;
			// Text style starts at 3 and becomes 2 for floatType 1. A negative value with
			// floatType 0 switches to 1, or to 5 on the local player. For example floatValue -20,
			// floatType 0 on the local player shows "-20" in style 5.
			int textType = 3;
			if (floatType == 1) {
				textType = 2;
			}
			if (floatValue >= 0) {
				objectType = "+" + floatValue;
			} else {
				objectType = floatValue + "";
				if (floatType == 0) {
					textType = 1;
					if (target.isLocalPlayer) {
						textType = 5;
					}
				}
				// Only negative values trigger action 3 on the target.
				target.setAction(3);
			}
			// The text is anchored half the creature's height above its posY.
			GameScreen2.showText(objectType, target.posX, target.posY - target.height / 2, (byte) textType);
			target.setTimedValue(floatType, remainingTime);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Apply experience/level and map changes.
	public static void handleStatChange(ByteStream message) {
		try {
			int updateType;
			switch (updateType = message.reader().readByte()) {
			case 0:
				String sptext;
				// The five fields are read before setRange, so the stream stays aligned even
				// though only the last three feed the map.
				byte lvl1 = message.reader().readByte();
				byte percent = message.reader().readByte();
				short placeCur = message.reader().readShort();
				short placeBase = message.reader().readShort();
				byte placeFlag = message.reader().readByte();

				GameScreen2.map.setRange(placeCur, placeBase, placeFlag);
				String strPercent = PlayerCharacter.formatLevel(percent);
				sptext = (lvl1 >= 0 ? "+" : "") + lvl1 + strPercent + '%';
				// Plain concatenation would print "+0" when lvl1 is 0, so a negative percent with
				// zero lvl1 gets an explicit "-0" prefix instead.
				if (lvl1 == 0 && percent < 0) {
					sptext = "-0" + strPercent + '%';
				}
				GameScreen2.uiManager.showNotify(sptext);
				break;
			case 1:
				short mailState = message.reader().readShort();
				// Case 1 carries a single short and resets the other two range values to zero
				// before spawning effect 154 at the map position.
				GameScreen2.map.setRange(mailState, (short) 0, (byte) 0);
				GameScreen2.spawnEffect(154, 0, GameScreen2.map.posX, GameScreen2.map.posY, GameScreen2.map, 0, 0, 1);
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Set player's hp/mp ranges.
	public static void setViewBounds(ByteStream message) {
		try {
			// The four ints are read before the null check, so the message is consumed even when
			// there is no map.
			int missionState = message.reader().readInt();
			int mailCount = message.reader().readInt();
			int mailHp = message.reader().readInt();
			int mailMp = message.reader().readInt();
			if (GameScreen2.map == null) {
				return;
			}
			GameScreen2.map.mp = missionState;
			GameScreen2.map.maxMp = mailCount;
			GameScreen2.map.hp = mailHp;
			GameScreen2.map.maxHp = mailMp;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Load the character list shown on the mailbox screen.
	public static void loadInventory(ByteStream message) {
		String s2;
		try {
			// The list is cleared first, so a count of zero leaves it empty and still opens the
			// mail screen.
			CharSelectScreen.characters.clear();
			int mailType = message.reader().readByte();
			for (int i = 0; i < mailType; i++) {
				int type = message.reader().readInt();
				s2 = message.reader().readUTF();
				byte bId = message.reader().readByte();
				Creature pl = new ConfirmPanel(type, s2, bId, (byte) 0, 0, 0);
				short hoursLeft = message.reader().readShort();
				short minutesLeft = message.reader().readShort();
				short secondsLeft = message.reader().readShort();
				// The six shorts arrive in wire order 1 to 6 but are passed as 1, 4, 5, 6, 3, 2.
				// Java evaluates the three inline reads left to right after the three stored ones.
				pl.setStats(hoursLeft, message.reader().readShort(), message.reader().readShort(),
						message.reader().readShort(), secondsLeft, minutesLeft);
				CharSelectScreen.characters.add(pl);
			}
			GameCanvas.mailScreen.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Case 1 rebuilds the whole list from three short-prefixed sections (accepted, in progress,
	 * locked), each parsed by its own reader. Case 5 marks a quest finished. Case 6 replaces a
	 * quest's text. Any other type only refreshes the markers.
	 */
	public final void readQuestList(ByteStream message) {
		try {
			ObjectList vecQuests = new ObjectList("Readmess questList");
			int questType;
			switch (questType = message.reader().readByte()) {
			case 1:
				int acceptedQuestCount = message.reader().readShort();
				for (int i = 0; i < acceptedQuestCount; i++) {
					MainQuest acceptedQuest = readQuest(message);
					// Having quest 10 or 21 among the accepted quests turns automatic battle off.
					if (acceptedQuest.shortId == 10 || acceptedQuest.shortId == 21) {
						PlayerCharacter.autoBattle = false;
					}
					vecQuests.add(acceptedQuest);
				}

				int unclaimedQuestCount = message.reader().readShort();
				for (int i = 0; i < unclaimedQuestCount; i++) {
					MainQuest unclaimedQuest = readQuestInProgress(message);
					vecQuests.add(unclaimedQuest);
				}

				int lockedQuestCount = message.reader().readShort();
				for (int i = 0; i < lockedQuestCount; i++) {
					MainQuest lockedQuest = readQuestPlaceholder(message);
					vecQuests.add(lockedQuest);
				}
				PlayerCharacter.questList = vecQuests;
				GameCanvas.questPanel.refresh();
				GameCanvas.log("ReadMessage list_quest");
				break;
			case 5:
				short finishedQuestId = message.reader().readShort();
				MainQuest finishedQuest = MainQuest.findById(finishedQuestId);
				// A finished quest gets questType 2 and takes targetId as its questId, the same
				// rule readQuestInProgress applies to completed quests.
				if (finishedQuest != null && finishedQuest.shortId == finishedQuestId) {
					finishedQuest.questType = 2;
					if (finishedQuest.questId != finishedQuest.targetId) {
						finishedQuest.questId = finishedQuest.targetId;
					}
				}
				break;
			case 6:
				short updatedFinishedQuestId = message.reader().readShort();
				MainQuest updatedQuest = MainQuest.findById(updatedFinishedQuestId);
				if (updatedQuest != null) {
					// Both strings are consumed only when the quest exists. For an unknown id they
					// stay in the stream, which is harmless because this case reads nothing
					// further.
					updatedQuest.textA = message.reader().readUTF();
					updatedQuest.infoText = message.reader().readUTF();
					if (updatedQuest.enabled) {
						try {
							// A shortTag outside mapNames throws, and the catch keeps the text
							// without the map line.
							updatedQuest.textA += Strings.questLabel + ": " + updatedQuest.infoText + "\n"
									+ Strings.levelLabel + " " + TileMap.mapNames[updatedQuest.shortTag];
						} catch (Exception ex) {
							updatedQuest.textA += Strings.questLabel + ": " + updatedQuest.infoText;
						}
					} else {
						try {
							updatedQuest.textA += Strings.questLabel + " " + Strings.levelLabel + " "
									+ TileMap.mapNames[updatedQuest.shortTag];
						} catch (Exception ex) {
							// Ignore
						}
					}
					if (updatedQuest.vecItem.size() > 0) {
						updatedQuest.textA += "\n" + Strings.moreText;
					}
					if (updatedQuest.textA != null) {
						updatedQuest.maybeTexts = Font.defaultFont
								.wrapText(updatedQuest.textA, LobbyPanel.innerWidth - 4);
					}
				}
				break;
			default:
				break;
			}

			// Runs after every case, including the default, so quest markers always reflect the
			// current list.
			for (int i = 0; i < GameScreen2.players.size(); i++) {
				Creature pl = (Creature) GameScreen2.players.get(i);
				pl.updateQuestMarker();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads id, name, state, questId, textB, shortTag and infoText in that order and builds an
	 * accepted quest with questType 0.
	 */
	private MainQuest readQuest(ByteStream message) {
		MainQuest q = null;
		try {
			short qId = message.reader().readShort();
			q = new MainQuest(qId);
			q.nameText = message.reader().readUTF();
			q.state = message.reader().readByte();
			q.questId = message.reader().readInt();
			q.textB = message.reader().readUTF();
			q.shortTag = message.reader().readShort();
			q.infoText = message.reader().readUTF();
			// Quests whose questId is 100000000 or more are disabled and get a title with only the
			// map line.
			q.enabled = q.questId < 100000000;
			if (q.enabled) {
				try {
					q.textA = Strings.questTitle + ": " + q.infoText + "\n" + Strings.levelLabel + " "
							+ TileMap.mapNames[q.shortTag];
				} catch (Exception ex) {
					q.textA = Strings.questTitle + ": " + q.infoText;
				}
			} else {
				try {
					q.textA = Strings.questTitle + " " + Strings.levelLabel + " "
							+ TileMap.mapNames[q.shortTag];
				} catch (Exception ex) {
					// Ignore
				}
			}
			q.textC = "";
			q.textD = "";
			q.textLines = GameOverlay.getFont(q.iconIndex, 2).wrapText(q.nameText,
					LobbyPanel.contentWidth - this.defaultLimit);
			q.updateIcon();
			if (q.textA != null) {
				q.maybeTexts = Font.defaultFont.wrapText(q.textA, LobbyPanel.innerWidth - 4);
			}
			q.questType = 0;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return q;
	}

	// Read a reward section; behavior depends on the section index.
	private static ObjectList readRewards(ByteStream message, int sectionIndex) {
		// The layout depends on sectionIndex. Section 0 reads currencies, potions and equipment.
		// Section 1 reads only currencies and potions. Section 2 or higher reads only equipment.
		// readQuestInProgress reads sections 1 and 2 back to back.
		ObjectList items = new ObjectList();
		try {
			if (sectionIndex < 2) {
				// The three currency values are an int then two shorts. A zero value adds no item,
				// but the value is still read.
				int yen = message.reader().readInt();
				if (yen != 0) {
					// Currency entries are type-5 items with reserved negative ids -1, -2 and -3
					// so they never collide with real item ids.
					Item goldItem = new Item((byte) 5, (short) -1, (short) 0);
					goldItem.iconIndex = 2;
					goldItem.iconId = 76;
					goldItem.unbound = true;
					goldItem.rewardText = MathUtil.toRewardText(yen);
					items.add(goldItem);
				}

				int xuValue = message.reader().readShort();
				if (xuValue != 0) {
					Item xuItem = new Item((byte) 5, (short) -2, (short) 0);
					xuItem.iconIndex = 5;
					xuItem.iconId = 13;
					xuItem.rewardText = MathUtil.toRewardText(xuValue);
					items.add(xuItem);
				}

				int yenValue = message.reader().readShort();
				if (yenValue != 0) {
					Item yenItem = new Item((byte) 5, (short) -3, (short) 0);
					yenItem.iconIndex = 1;
					yenItem.iconId = 15;
					yenItem.rewardText = MathUtil.toRewardText(yenValue);
					items.add(yenItem);
				}

				int potionCount = message.reader().readByte();
				for (int i = 0; i < potionCount; i++) {
					short potionId = message.reader().readShort();
					short qty = message.reader().readShort();
					Item template = Potion.getPotion(potionId);
					Potion potion = null;
					// A flagged template already holds full details, so the potion copies them.
					// Otherwise a bare potion is built and queued in Potion.vecPotions.
					boolean isKnown = template.flagged;
					if (isKnown) {
						potion = new Potion((byte) 4, potionId, (short) 0);
						potion.populate(template.iconId, template.rewardText, template.effectId, template.detail,
								template.description, template.shopType, template.bonus, template.price, template.cost,
								template.secondaryId);
						potion.setRange(qty, template.baseValue, template.maxValue, template.power, (byte) 0, "");
						potion.setDescriptionDefs(template.description, null, null, null);
					} else {
						potion = new Potion((byte) 4, potionId, (short) 0, false);
						potion.setRange(qty, template.baseValue, template.maxValue, template.power, (byte) 0, "");
						potion.setDescriptionDefs(null, null, null);
						Potion.vecPotions.add(potion);
					}
					items.add(potion);
				}
			}

			// Exactly sectionIndex 1 stops here. Section 0 continues on to the equipment list.
			if (sectionIndex != 0 && sectionIndex < 2) {
				return items;
			}
			int equipCount = message.reader().readByte();
			for (int i = 0; i < equipCount; i++) {
				short equipId = message.reader().readShort();
				// Equipment follows the same pattern as potions: copy details from a flagged base
				// item, or queue a bare Item2 in Item2.pendingItems.
				Item base = Item2.getOrCreate(equipId);
				boolean isKnown = base.flagged;
				Item2 equip = null;
				if (isKnown) {
					equip = new Item2((byte) 3, equipId, (short) 0);
					equip.setInfo(base.iconId, base.rewardText, base.description, base.extraId, base.effectId,
							base.category, base.iconIndex, base.charges, base.subType);
				} else {
					equip = new Item2((byte) 3, equipId, (short) 0);
					Item2.pendingItems.add(equip);
				}
				items.add(equip);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// On failure the items parsed so far are still returned, so callers never get null
			// from this method.
			return items;
		}
		return items;
	}

	private MainQuest readQuestInProgress(ByteStream message) {
		MainQuest q = null;
		try {
			short qId = message.reader().readShort();
			q = new MainQuest(qId);
			q.nameText = message.reader().readUTF();
			q.state = message.reader().readByte();
			// This byte is read only to keep alignment and is discarded.
			message.reader().readByte();
			q.questId = message.reader().readInt();
			q.textB = message.reader().readUTF();
			q.textA = "";
			// textA comes from the stream and is then extended with the quest label and map line
			// below.
			q.textA = message.reader().readUTF();
			q.textC = message.reader().readUTF();
			q.targetId = message.reader().readInt();
			q.textD = message.reader().readUTF();
			q.vecItem = readRewards(message, 1);
			q.vecMaybeItem = readRewards(message, 2);
			q.shortTag = message.reader().readShort();
			// The completion flag comes between shortTag and infoText on the wire and decides
			// questType after the text is built.
			boolean bCompleted = message.reader().readBoolean();
			q.infoText = message.reader().readUTF();
			q.enabled = q.questId < 100000000;
			if (q.enabled) {
				try {
					q.textA += Strings.questLabel + ": " + q.infoText + "\n" + Strings.levelLabel
							+ " " + TileMap.mapNames[q.shortTag];
				} catch (Exception ex) {
					q.textA += Strings.questLabel + ": " + q.infoText;
				}
			} else {
				try {
					q.textA += Strings.questLabel + " " + Strings.levelLabel + " " +
							TileMap.mapNames[q.shortTag];
				} catch (Exception ex) {
					// Ignore
				}
			}

			// The extra line is added only when the first reward section produced items.
			if (q.vecItem.size() > 0) {
				q.textA += "\n" + Strings.moreText;
			}

			String questTitle = q.nameText;
			if (bCompleted) {
				q.questType = 2;
				if (q.questId != q.targetId) {
					q.questId = q.targetId;
				}
			} else {
				q.questType = 1;
			}

			q.textLines = GameOverlay.getFont(q.iconIndex, 2).wrapText(questTitle,
					LobbyPanel.contentWidth - this.defaultLimit);
			q.updateIcon();
			if (q.textA != null) {
				q.maybeTexts = Font.defaultFont.wrapText(q.textA, LobbyPanel.innerWidth - 4);
			}
			// enabled is recomputed here because a completed quest may have just replaced questId
			// with targetId.
			q.enabled = q.questId < 100000000;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return q;
	}

	/**
	 * Locked quests carry only id and name, get questType -1 and an empty description.
	 */
	private MainQuest readQuestPlaceholder(ByteStream message) {
		MainQuest q = null;
		try {
			short qId = message.reader().readShort();
			q = new MainQuest(qId);
			q.nameText = message.reader().readUTF();

			q.textLines = GameOverlay.getFont(q.iconIndex, 2).wrapText(q.nameText,
					LobbyPanel.contentWidth - this.defaultLimit);
			q.updateIcon();
			q.questType = -1;
			q.textA = "";
			if (q.textA != null) {
				q.maybeTexts = Font.defaultFont.wrapText(q.textA, LobbyPanel.innerWidth - 4);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return q;
	}

	// Update facing direction and buff values.
	public static void updateStatus(ByteStream message) {
		try {
			short buffType;
			switch (buffType = message.reader().readByte()) {
			case 0: {
				int mailState = message.reader().readInt();
				byte facing = message.reader().readByte();
				// Every matching player with kind 0 turns to the new facing, not only the first
				// match.
				for (int i = 0; i < GameScreen2.players.size(); i++) {
					Creature pl = (Creature) GameScreen2.players.get(i);
					if (pl.kind == 0
							&& pl.objectId == mailState) {
						pl.setFacing(facing);
					}
				}
				break;
			}
			case 1:
				short buffPower = message.reader().readShort();
				GameScreen2.map.buffPower = buffPower;
				break;
			case 2:
				short buffTime = message.reader().readShort();
				GameScreen2.map.buffTime = buffTime;
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void readSellItem(ByteStream message) {
		int price = 0;
		try {
			GameCanvas.log("ReadMessage sell_item");
			byte containerCode = message.reader().readByte();
			byte itemKind = message.reader().readByte();
			short itemShortId = message.reader().readShort();
			// Only itemKind 1 carries a price. Other kinds leave price at 0, and the UTF text
			// follows right after the id.
			if (itemKind == 1) {
				price = message.reader().readInt();
			}
			String text = message.reader().readUTF();
			byte itemCategory = Item.toDisplayKind(itemKind);
			ObjectList containerType = getContainer(containerCode);
			Item item = Item.findByTypeAndId(itemCategory, itemShortId, containerType);
			// In low-res mode a missing item still produces an alert. Otherwise a missing item is
			// ignored.
			if (GameCanvas.lowResMode) {
				if (item != null) {
					GameCanvas.showSellResult(text, item, price, containerCode);
				} else {
					GameCanvas.showAlert(Strings.sellResultA + " " + Strings.sellResultB, false);
				}
			} else if (item != null) {
				GameCanvas.buyResult(text, item, price, containerCode);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Display or execute global server commands.
	public static void handleNotice(ByteStream message) {
		try {
			int t32;
			byte noticeType = message.reader().readByte();
			byte messageLevel = message.reader().readByte();
			// Only notice type 0 is handled. Other types return after two bytes and leave the rest
			// of the message unread.
			if (noticeType != 0) {
				return;
			}
			switch (messageLevel) {
			case 0:
				short itemShortId = message.reader().readShort();
				String text = message.reader().readUTF();
				GameCanvas.showChatLine(itemShortId, (byte) 0, text);
				break;
			case 1:
				GameCanvas.messageDialog.close((byte) 0);
				break;
			case 3:
				byte f2 = message.reader().readByte();
				GameScreen2.spawnEffect(147, 0, WorldView.camera.x + game.com.team.sttt.MainCanvas.halfWidth,
						WorldView.camera.y + game.com.team.sttt.MainCanvas.screenHeight / 3, null, 0, 0, f2);
				break;
			case 4:
				byte type = message.reader().readByte();
				// Effect 202 is the default. Type 1 selects 201 and type 2 selects 203, and the
				// current target is cleared before the effect is shown at screen centre.
				t32 = 202;
				if (type == 1) {
					t32 = 201;
				} else if (type == 2) {
					t32 = 203;
				}
				GameScreen.currentTarget = null;
				GameScreen2.spawnEffect(t32, 1, WorldView.camera.x + game.com.team.sttt.MainCanvas.halfWidth,
						WorldView.camera.y + game.com.team.sttt.MainCanvas.halfHeight, 0, 0);
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Reads and discards a single integer.
	public static void skipInt(ByteStream message) {
		try {
			message.reader().readInt();
			int i = 0;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Update a creature's stats or its extra value.
	public static void updateMobPosition(ByteStream message) {
		try {
			short mt32;
			int type = message.reader().readByte();
			short maxHp;
			int mailState;
			Creature dungeonObject;
			if ((dungeonObject = Creature.findCreature(mailState = message.reader().readInt(),
					(byte) 0)) == null) {
				return;
			}
			// Type 1 updates only extraValue from one short. Any other type reads six shorts and
			// passes them in the order 1, 4, 5, 6, 3, 2, as in loadInventory.
			if (type == 1) {
				maxHp = message.reader().readShort();
				dungeonObject.extraValue = maxHp;
			} else {
				mt32 = message.reader().readShort();
				short catId = message.reader().readShort();
				maxHp = message.reader().readShort();
				dungeonObject.setStats(mt32, message.reader().readShort(), message.reader().readShort(),
						message.reader().readShort(), maxHp, catId);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Apply or extend a buff on a creature / the local player.
	public static void readBuffs(ByteStream message) {
		try {
			int buffDuration = message.reader().readByte();
			switch (buffDuration) {
			case 0:
				byte kind = message.reader().readByte();
				int uiDura = message.reader().readInt();
				short effectId = message.reader().readShort();
				Creature dungeonObject;
				if ((dungeonObject =
						Creature.findCreature(uiDura, kind)) == null) {
					return;
				}
				dungeonObject.applyBuff(effectId);
				break;
			// The caster is resolved before the loop, so reusing zoneId for each entry does not
			// change the caster.
			case 1:
				byte kindA = message.reader().readByte();
				int zoneId = message.reader().readInt();
				short effectIdA = message.reader().readShort();
				Creature dungeonObjectA;
				if ((dungeonObjectA =
						Creature.findCreature(zoneId, kindA)) == null) {
					return;
				}
				int buffCount;
				// A count of zero or less ends handling before any skill is applied.
				if ((buffCount = message.reader().readByte()) <= 0) {
					return;
				}
				ObjectList tmpRe;
				tmpRe = new ObjectList("Readmess buff");
				short maxHp = -1;
				short maxMp = -1;
				for (int i = 0; i < buffCount; i++) {
					byte targetType = message.reader().readByte();
					zoneId = message.reader().readInt();
					int hpPercent = message.reader().readInt();
					int steal = message.reader().readInt();
					// Only entries with targetType 0 carry an mp value, so -1 marks "not sent" and
					// skips the mp update.
					int mpPercent = -1;
					if (targetType == 0) {
						mpPercent = message.reader().readInt();
					}
					short shield = message.reader().readByte();
					// When several entries carry a shield, the values from the last one win,
					// because maxHp and maxMp are overwritten each time.
					if (shield > 0) {
						maxHp = message.reader().readShort();
						maxMp = message.reader().readShort();
					}
					// Each entry becomes a QuestRecord holding the target and its two progress
					// ints, and all records are passed to the ActionSprite together.
					QuestRecord tmpRun = new QuestRecord(zoneId, targetType);
					tmpRun.setProgress(hpPercent, steal);
					tmpRe.add(tmpRun);
					Creature targetOb;
					if ((targetOb = Creature.findCreature(zoneId,
							targetType)) != null && mpPercent !=
							-1) {
						targetOb.mp = mpPercent;
					}
				}
				ActionSprite act;
				act = new ActionSprite(effectIdA, dungeonObjectA, null, (short) -1, tmpRe, maxHp,
						maxMp);
				GameScreen2.applySkill(act, GameScreen2.players);
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Read a short list into the world map and open the info screen.
	public static void readShortList(ByteStream message) {
		int num1;
		try {
			// The array size comes from a signed byte, and the page index byte follows the shorts.
			WorldMapScreen.specialPoints = new short[num1 = message.reader().readByte()];
			for (int i = 0; i < num1; i++) {
				WorldMapScreen.specialPoints[i] = message.reader().readShort();
			}
			GameCanvas.infoScreen.pageIndex = message.reader().readByte();
			GameCanvas.infoScreen.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
