package unnamed;

import main.Game;

/**
 * Submit of the name form: sends the three fields once they pass the checks.
 */
final class SubmitAction implements Action
{
	private final InputField[] fields;
	
	SubmitAction( CityMapScreen screen, InputField[] fields )
	{
		this.fields = fields;
	}
	
	public final void execute()
	{
		if( !CityMapScreen.validateForm( fields ) )
		{
			return;
		}
		ServerApi.getInstance().submitForm( fields[ 0 ].getText(), fields[ 1 ].getText(), fields[ 2 ].getText() );
		// The page is taken off the form, as SaveFormAction does.
		FormScreen.getInstance().setMenu( FormScreen.getInstance().menu.parent );
		Game.activeDialog = null;
	}
}
