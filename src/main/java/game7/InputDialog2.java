/*
 * A single shared chat input panel: resetDelay() creates it on first use and returns the same
 * instance afterwards, until clears() drops it. The static open flag records whether input is
 * showing; toggleInputMode flips it and focuses the field, while submitInput and drag case 0 clear
 * it. The panel forwards key, touch and paint calls to its text field and sends non-empty text as
 * a chat packet.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

public final class InputDialog2 extends Hud
{
	private static InputDialog2 instance;
	
	public static boolean open;
	
	private byte inputType;
	
	public TextField input;
	
	public static void cinitclone()
	{
		InputDialog2.open = false;
	}
	
	public static void clears()
	{
		InputDialog2.instance = null;
		InputDialog2.open = false;
	}
	
	public static InputDialog2 resetDelay()
	{
		if (InputDialog2.instance == null)
		{
			return InputDialog2.instance = new InputDialog2();
		}
		return InputDialog2.instance;
	}
	
	public final void toggleInputMode(final byte inputType)
	{
		// inputType is reset to 0 on every toggle, so the plain chat hint and title are the ones
		// applied.
		InputDialog2.open = !InputDialog2.open;
		this.inputType = 0;
		if (InputDialog2.open)
		{
			if (this.inputType == 0)
			{
				this.input.hint = Strings.chat;
				this.input.setTitle(Strings.chat);
			}
			else if (this.inputType == 1)
			{
				this.input.hint = Strings.worldChat;
				this.input.setTitle(Strings.worldChat);
			}
			this.input.requestFocus();
		}
	}
	
	public final void onDrag(final int drag, final int d2)
	{
		switch (drag)
		{
			case 0:
				this.input.setText("");
				InputDialog2.open = false;
				if (!MainCanvas.hasPointerEvents)
				{
					this.input.setActive(true);
					return;
				}
				break;
			case 1:
				this.submitInput();
		}
	}
	
	/**
	 * Centres the field at half the screen width just above the bottom command row and limits it
	 * to 70 characters; soft-key commands are added only without pointer input.
	 */
	protected InputDialog2()
	{
		this.input = new TextField();
		if (this.inputType == 0)
		{
			this.input.hint = Strings.chat;
			this.input.setTitle(Strings.chat);
		}
		else if (this.inputType == 1)
		{
			this.input.hint = Strings.worldChat;
			this.input.setTitle(Strings.worldChat);
		}
		this.input.editable = false;
		this.input.setActive(true);
		InputDialog2 dialog = this;
		dialog.input.posY = GameCanvas.screenTilesHeight - MenuItem.defaultHeight - dialog.input.height - 5;
		dialog.input.width = GameCanvas.halfTilesWidth;
		this.input.posX = (GameCanvas.screenTilesWidth - this.input.width) / 2;
		this.input.setMaxLength(70);
		if (!MainCanvas.hasPointerEvents)
		{
			this.leftWidget = new MenuItem(Strings.close, 0);
			this.bottomWidget = new MenuItem(Strings.chat, 1);
			this.rightWidget = this.input.getCommand();
		}
	}
	
	public final void setInputIndex(final int index)
	{
		this.input.setIndex(index);
	}
	
	public final void handleMenuKey()
	{
		super.handleMenuKey();
		this.input.update();
	}
	
	public final void handleTouch()
	{
		this.input.updateTouch();
		super.handleTouch();
	}
	
	public final void drawPanels(final ScaledGraphics g)
	{
		super.drawPanels(g);
		this.input.paint(g);
	}
	
	/**
	 * Only non-empty text is sent and cleared, and for type 0 it is also kept as the player's last
	 * chat line; open is cleared either way.
	 */
	public final void submitInput()
	{
		if (this.input.getText().length() > 0)
		{
			if (this.inputType == 0)
			{
				GameScreen.player.lastChatText = resetDelay().input.getText();
			}
			PacketSender.getInstance().sendChat(this.input.getText(), this.inputType, "", -1);
			this.input.setText("");
		}
		InputDialog2.open = false;
	}
	
	static {
		Static.regClass(77);
		InputDialog2.cinitclone();
	}
}
