package unnamed;

import main.Game;

/**
 * Closes the open message box.
 */
final class DismissAction implements Action
{
	public final void execute()
	{
		Game.closeAll();
	}
}
