/*
 * Holds one quest's state, texts and item lists, and maps its numeric status to the codes other
 * screens read. It also drives the quest conversation. onTalk resets the line index, and
 * advanceDialog then shows one ">"-separated line at a time through GameScr.dialogManager. Each
 * shown line carries a button from createNextButton whose action id comes back into onPress, so
 * the lines advance until the last one offers accept (action 4) or finish (action 2). Each of
 * those sends a quest message to the network. measureHeight sizes the icon grids for the two item
 * lists.
 */
package game8;

import com.team.sttt2.GameMidlet;

public final class MainQuest extends Images
{
	public byte status;

	public byte type;

	public byte displayState;

	public int npcId;

	public int altNpcId = -32000;

	public short questId;

	public short stageId;

	public String npcName;

	public String startText;

	public String midText;

	public String endText;

	public String rewardText;

	public String finishText;

	/**
	 * Built on the first advanceDialog call, from finishText when type is 2 and from endText
	 * otherwise, and kept afterwards, so later changes to those texts are not picked up.
	 */
	private String[] dialogLines;

	public String[] altLines;

	public String[] extraLines;

	public ItemList itemList;

	public ItemList maybeItemList;

	public boolean useAltNpc;

	/**
	 * Index of the next dialog line to show; onTalk and action 3 reset it to 0, and advanceDialog
	 * increments it after each line.
	 */
	private int dialogIndex;

	public MainQuest(short questId)
	{
		new ItemList("vecTypeQuest");
		this.itemList = new ItemList("vecItem");
		this.maybeItemList = new ItemList("vecMaybeItem");
		this.useAltNpc = true;
		this.dialogIndex = 0;
		this.questId = questId;
	}

	/**
	 * Linear scan of GameState2.questList that returns the first quest with a matching id, or null
	 * when none matches or the list is empty.
	 */
	public static MainQuest findByQuestId(int id)
	{
		for (int idx = 0; idx < GameState2.questList.size(); idx++)
		{
			MainQuest mainQuest;
			if ((mainQuest = (MainQuest) GameState2.questList.get(idx)).questId == id)
			{
				return mainQuest;
			}
		}
		return null;
	}

	/**
	 * Maps status to a code: 0 gives 0, 2 gives 2, 3 or 4 (finished) gives 3, and any other value,
	 * such as 1, gives 1.
	 */
	public final int resetTimer()
	{
		if (this.status == 0)
		{
			return 0;
		}
		if (this.status == 2)
		{
			return 2;
		}
		if (isFinishedState())
		{
			return 3;
		}
		return 1;
	}

	/**
	 * Status 1 gives display state 5, status 0 gives 1, and every other status gives 0.
	 */
	public final void refreshDisplayState()
	{
		if (this.status == 1)
		{
			this.displayState = 5;
			return;
		}
		if (this.status == 0)
		{
			this.displayState = 1;
			return;
		}
		this.displayState = 0;
	}

	public final boolean isFinishedState()
	{
		if (this.status != 3 && this.status != 4)
		{
			return false;
		}
		return true;
	}

	/**
	 * Action ids come from the buttons built in this class (0 next, 2 finish, 3 restart, 4 accept,
	 * plus 1). Actions 0 and 1 do nothing while the quest panel still has an unfinished pending
	 * button.
	 */
	public final void onPress(int action, int arg)
	{
		switch (action)
		{
			case 0:
				if (GameScr.questPanel.pendingButton != null && !GameScr.questPanel.pendingButton.isDone())
				{
					return;
				}
				advanceDialog();
				return;
			case 1:
				Actor2 actor;
				if (GameScr.questPanel.pendingButton != null && !GameScr.questPanel.pendingButton.isDone())
				{
					return;
				}
				if ((actor = getCurrentNpc()) != null)
				{
					actor.nameBubble = null;
				}
				Game2.myChar.nameBubble = null;
				Button button;
				if (type == 0)
				{
					button = new Button(Strings.finishLabel, 3, this);
				}
				else
				{
					button = null;
					if (type == 2)
					{
						button = new Button(Strings.acceptLabel, 3, this);
					}
				}
				GameScr.resetUi();
				GameScr.touchDown[0] = false;
				GameScr.questPanel.isOpen = false;
				button.activate();
				return;
			case 2:
				GameScr.questPanel.clear();
				GameScr.setStatusText(Strings.okLabel, false);
				// Finishing sends quest message 3 with this quest's id after the panel is cleared.
				Network.getInstance().sendQuest((byte) 3, this.questId);
				GameScr.showMessage("MainQuest commandPointer 2");
				return;
			case 3:
				GameScr.showMessage("MainQuest commandPointer 3");
				GameScr.questPanel.clear();
				// Restarts the conversation from its first line.
				this.dialogIndex = 0;
				advanceDialog();
				return;
			case 4:
				GameScr.questPanel.clear();
				GameScr.setStatusText(Strings.okLabel, false);
				// Accepting sends quest message 5 with this quest's id.
				Network.getInstance().sendQuest((byte) 5, this.questId);
				GameScr.showMessage("MainQuest commandPointer 4");
				break;
			default:
				break;
		}
	}

	/**
	 * Talking to the quest's own NPC starts the dialog for types 0 and 2, while type 1 only queues
	 * rewardText as the NPC's chat. Talking to altNpcId queues the same text only for type 2 with
	 * useAltNpc set.
	 */
	public final void onTalk(int targetNpc)
	{
		this.dialogIndex = 0;
		Actor2 npc = getCurrentNpc();
		if (this.npcId == targetNpc)
		{
			if (this.type == 2 || this.type == 0)
			{
				onPress(0, 0);
				return;
			}
			if (this.type == 1)
			{
				GameScr.questPanel.clear();
				if (npc != null)
				{
					npc.pendingChat = rewardText;
					return;
				}
			}
		}
		else if (this.type == 2 && this.altNpcId == targetNpc)
		{
			GameScr.questPanel.clear();
			if (this.useAltNpc && npc != null)
			{
				npc.pendingChat = rewardText;
			}
		}
	}

	/**
	 * Finds the speaker the same way getCurrentNpc does and uses dialog cue 2 for that search and
	 * cue 0 for the other. It returns without showing anything if the NPC is not present.
	 */
	private void advanceDialog()
	{
		Actor2 actor = null;
		int cueIdx = 2;
		if (this.useAltNpc)
		{
			actor = Actor2.findActor(this.npcId, (byte) 2);
		}
		else
		{
			actor = Actor2.findActorByKind(this.npcId, (byte) 0);
			cueIdx = 0;
		}
		if (actor == null)
		{
			return;
		}
		if (this.dialogLines == null)
		{
			if (this.type == 2)
			{
				this.dialogLines = Font.split(this.finishText, ">");
			}
			else
			{
				this.dialogLines = Font.split(this.endText, ">");
			}
		}
		if (this.dialogLines == null)
		{
			return;
		}
		// Lines starting with "0" are spoken by the player, others by the quest NPC
		String totalQ = GameMidlet.substringAfterFirst(this.dialogLines[this.dialogIndex], 1, this.dialogLines[this.dialogIndex].length());
		if (this.dialogLines[this.dialogIndex].trim().startsWith("0"))
		{
			actor.nameBubble = null;
			ItemList list = new ItemList("mainquest 1");
			list.add(createNextButton());
			GameScr.dialogManager.openDialog(list, totalQ, Game2.myChar.objectId, (byte) 0, true, 0);
		}
		else
		{
			Game2.myChar.nameBubble = null;
			ItemList list = new ItemList("mainquest 2");
			list.add(createNextButton());
			GameScr.dialogManager.openDialog(list, totalQ, actor.objectId, (byte) cueIdx, true, 0);
		}
		// The increment comes after createNextButton has run, so that method compares the index of
		// the line just shown with the last index.
		this.dialogIndex++;
	}

	/**
	 * With 3 lines, indexes 0 and 1 get a "Next >>" button (action 0). Index 2 gets "Accept >>"
	 * (action 4) for type 2, or "Finish >>" (action 2) otherwise.
	 */
	private Button createNextButton()
	{
		Button backItem = null;
		if (this.dialogIndex < this.dialogLines.length - 1)
		{
			backItem = new Button(new StringBuffer(String.valueOf(Strings.nextLabel)).append(" >>").toString(), 0, this);
		}
		else if (this.type == 2)
		{
			backItem = new Button(new StringBuffer(String.valueOf(Strings.acceptLabel)).append(" >>").toString(), 4, this);
		}
		else
		{
			backItem = new Button(new StringBuffer(String.valueOf(Strings.finishLabel)).append(" >>").toString(), 2, this);
		}
		return backItem;
	}

	private Actor2 getCurrentNpc()
	{
		Actor2 actor = null;
		if (this.useAltNpc)
		{
			actor = Actor2.findActor(this.npcId, (byte) 2);
		}
		else
		{
			actor = Actor2.findActorByKind(this.npcId, (byte) 0);
		}
		return actor;
	}

	/**
	 * Icons per row = width / (icon width + 5), at least 1, and rows = count / perRow rounded up.
	 * For example, width 100 with a 20-pixel icon gives 4 per row, so 9 items give 3 rows of
	 * iconHeight + 5. The second list is added only when hasEvents is true and it is non-empty,
	 * with an extra listGap + 5.
	 */
	public final int measureHeight(int width, boolean hasEvents)
	{
		int v;
		int cols;
		int rows;
		int h = 0;
		if (this.itemList.size() > 0)
		{
			if ((v = width / (images[4].getWidth() + 5)) <= 0)
			{
				v = 1;
			}
			if ((rows = this.itemList.size() / v + (this.itemList.size() % v > 0 ? 1 : 0)) <= 0)
			{
				rows = 1;
			}
			h = rows * (images[4].getHeight() + 5);
		}
		if (hasEvents)
		{
			if (this.maybeItemList.size() > 0)
			{
				if ((v = width / (images[4].getWidth() + 5)) <= 0)
				{
					v = 1;
				}
				if ((rows = this.maybeItemList.size() / v + (this.maybeItemList.size() % v > 0 ? 1 : 0)) <= 0)
				{
					rows = 1;
				}
				cols = rows * (images[4].getHeight() + 5) + (GameScr.listGap + 5);
			}
			else
			{
				cols = 0;
			}
			h += cols;
		}
		return h;
	}
}
