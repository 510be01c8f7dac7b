/*
 * Chat tab whose pointer handler sends a request for, or opens a chat with, the panel of the
 * selected block, then hands the press to the base tab.
 */
package game9;

public final class ActionWidget extends ChatTab
{
	public ActionWidget(String dynamicLabel, ObjectList actionLabels)
	{
		super((byte)1, dynamicLabel, -1, actionLabels);
	}

	public final void onPointerPress(int action, int groupType)
	{
		switch (action)
		{
			case 2:
				if (selectedBlock != null && selectedBlock.panel != null)
				{
					CommandSender.getInstance().sendRequestInfo(selectedBlock.panel.targetId);
				}
				break;
			case 3:
				if (selectedBlock != null && selectedBlock.panel != null)
				{
					GameScreen2.addChatMessage(selectedBlock.panel.targetId, selectedBlock.panel.name);
				}
				break;
		}
		// Reached for every action, including 2 and 3, so the base tab handling still runs after
		// the request or chat step.
		super.onPointerPress(action, groupType);
	}
}
