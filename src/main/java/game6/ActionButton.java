/*
 * Button that, on hover event 2, asks the server for info on the selected entry by name, and on
 * event 3 opens a chat inbox with its name and id.
 */
package game6;

public final class ActionButton extends Creature
{
	public ActionButton(String text, ObjectList list) 
	{
		super((byte)1, text, -1, list);		
	}
	////////////////////////////////////////////////////////////////////////////////////////////////

    public final void onHover( int buttonID , int param ) 
	{
		switch(buttonID)
		{				
				case 2 : 	
					
					if(selected != null)								
						if(selected.info != null)							
							ServerCommands.getInstance().requestInfo(selected.info.name);	
				break;
				
				case 3 : 	
					
					if(selected != null)								
						if(selected.info != null)							
							GameScreen.addChatInbox(selected.info.name, selected.info.id);		
				break;
		}
		// Runs for every buttonID, after either case above.
		super.onHover(buttonID , param);
    }
	////////////////////////////////////////////////////////////////////////////////////////////////
}
