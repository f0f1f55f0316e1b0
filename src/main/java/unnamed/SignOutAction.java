package unnamed;

import main.Game;

/**
 * Yes of the city map's logout confirmation: closes the session, clears the game state and goes
 * back to the start screen.
 */
final class SignOutAction implements Action
{
	SignOutAction()
	{
		// Holds no state.
	}
	
	public final void execute()
	{
		Session.close();
		CityMapScreen.reset();
		Game.reset();
		StartScreen.INSTANCE.show();
	}
}
