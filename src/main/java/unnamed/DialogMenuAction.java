package unnamed;

import java.util.Vector;

import main.Game;

/**
 * The "Menu" soft key of the storage dialog: offers resetting the room (menu id 14), choosing a
 * room layout (menu id 15) and closing the dialog. Picks go to the dialog, which passes 14 and
 * 15 on to MapEditScreen.onMenuAction.
 */
final class DialogMenuAction
	implements Action
{
	DialogMenuAction()
	{
	}

	public final void execute()
	{
		Vector options = new Vector();
		options.addElement(new MenuItem(Strings.resetRoomLabel,14));
		options.addElement(new MenuItem(Strings.layoutLabel,15));
		options.addElement(new MenuItem(Strings.closeLabel,TabDialog.CLOSE_ID));
		Game.menu.open(options,0);
	}
}
