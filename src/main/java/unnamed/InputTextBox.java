/*
 * A text entry box of up to 500 characters. On OK it either sends the constructor's action to the
 * owner's current screen or, when that action is null, commits a PageScreen's choice; OK and
 * Cancel both restore the full-screen canvas.
 */
package unnamed;

import aicall.MIDletAicall;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class InputTextBox extends TextBox implements CommandListener
{
	private Command cancelCommand;
	private Command okCommand;
	private MainCanvas owner = Screen.getMainCanvas();
	/**
	 * The action name given to the constructor; null makes OK commit a choice instead.
	 */
	private String pendingValue = null;

	public InputTextBox(String action, String title, String text, int constraints)
	{
		super(title, text, 500, constraints);
		pendingValue = action;
		cancelCommand = new Command("取消", 2, 1);
		// In MIDP a lower priority value ranks higher, so OK (0) is placed ahead of Cancel (1).
		okCommand = new Command("确定", 4, 0);
		addCommand(okCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
	}

	public final String getText()
	{
		return super.getString();
	}

	public final void commandAction(Command cmd, Displayable d)
	{
		if (cmd == cancelCommand)
		{
			owner.setFullScreenMode(true);
		}
		else
		{
			if (cmd != okCommand)
			{
				return;
			}
			owner.setFullScreenMode(true);
			if (pendingValue != null)
			{
				owner.getScreen().handleAction(pendingValue);
			}
			else if (owner.getScreen() instanceof PageScreen)
			{
				((PageScreen) owner.getScreen()).commitChoice();
			}
		}
		
		owner.setScreen(owner.getScreen());
		MIDletAicall.showScreen(owner);
	}
}
