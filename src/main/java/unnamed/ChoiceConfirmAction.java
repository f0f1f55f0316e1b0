package unnamed;

import main.Game;

/**
 * The OK button of the room layout choice: closes the dialog and asks the server to reset the
 * room to the chosen layout. The server answers with MapEditScreen.loadMap.
 */
final class ChoiceConfirmAction
	implements Action
{private final ChoiceItem[] choices;

	ChoiceConfirmAction(ChoiceItem[] choices)
	{
		this.choices = choices;
		// The rows are the room layouts, in the order of their names.
		for(int i = 0; (i < choices.length) && (i < Strings.layoutNames.length); i++)
		{choices[i].label = Strings.layoutNames[i];}
	}

	public final void execute()
	{
		int chosen = 0;
		for(int i = 0; i < this.choices.length; i++)
		{
			if(this.choices[i].isSelected())
			{chosen = i;}
		}
		Game.activeDialog = null;
		Game.showLoading();
		ShopService.getInstance().resetRoom(chosen);
	}
}
