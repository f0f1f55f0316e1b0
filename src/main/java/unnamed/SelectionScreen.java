package unnamed;

import main.Game;

/**
 * Lets the player pick a game room (Strings.presetNames); the room's table list (cmd 7) opens
 * MemberListScreen. show(n) preselects room n.
 */
public final class SelectionScreen extends RowScreen
{
	private static SelectionScreen instance;

	public static void show(int room)
	{
		if(instance == null)
		{instance = new SelectionScreen();}
		instance.title = Strings.roomsTitle;
		instance.rows.removeAllElements();
		for(int i = 0;i < Strings.presetNames.length;i++)
		{instance.rows.addElement(Strings.presetNames[i]);}
		instance.selected = room;
		instance.centerCommand = new MenuItem(Strings.selectLabel,0);
		instance.show();
	}

	public void onCommand(int id)
	{
		if(id == 0)
		{
			// Rooms are numbered from 2 on the wire, as SelectTabAction sends them.
			new SelectTabAction(this.selected).execute();
			Game.showLoading();
		}
		else
		{super.onCommand(id);}
	}
}
