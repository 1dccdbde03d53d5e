/*
 * Shows a list of allowed values on the phone screen, marks the one equal to the current value,
 * and hands control back to the main canvas when the user confirms or cancels. On confirm, the
 * owner's current screen takes the choice, through commitChoice when it is a PageScreen and
 * through handleAction("text-input") otherwise.
 */
package unnamed;

import aicall.MIDletAicall;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class ChoiceList extends List implements CommandListener
{
	private Command cancelCommand;
	private Command okCommand;
	private MainCanvas owner = Screen.getMainCanvas();
	private Vector items;

	public ChoiceList(String select, String possibleValues, Vector validValues)
	{
		super(select, List.IMPLICIT);
		items = validValues;
		this.setCommandListener(this);
		cancelCommand = new Command("取消", 3, 1);
		okCommand = new Command("确定", 4, 1);
		addCommand(cancelCommand);
		addCommand(okCommand);
		for (int i = 0; i < validValues.size(); i++)
		{
			String item = (String)validValues.elementAt(i);
			append(item, null);
			// The list is IMPLICIT and so single-choice: when several entries equal possibleValues
			// the last one stays selected, and when none match no explicit selection is made.
			if (item.equals(possibleValues))
			{
				setSelectedIndex(i, true);
			}
		}
	}

	public final String getSelectedItem()
	{
		// Reads from the original vector, so list entries must stay in validValues order; on an
		// empty list getSelectedIndex gives -1 and elementAt throws.
		return (String) items.elementAt(getSelectedIndex());
	}

	public final void commandAction(Command cmd, Displayable d)
	{
		if (cmd == cancelCommand)
		{
			owner.setFullScreenMode(true);
		}
		else
		{
			// SELECT_COMMAND is what an implicit list fires when an item is picked, so it acts
			// like okCommand; any other command returns without leaving the list.
			if (cmd != List.SELECT_COMMAND)
			{
				if (cmd != okCommand)
				{
					return;
				}
			}
			owner.setFullScreenMode(true);
			if (owner.getScreen() instanceof PageScreen)
			{
				((PageScreen) owner.getScreen()).commitChoice();
			}
			else
			{
				owner.getScreen().handleAction("text-input");
			}
		}
		
		// Both cancel and confirm end here, giving the display back to the main canvas.
		MIDletAicall.showScreen(owner);
	}
}
