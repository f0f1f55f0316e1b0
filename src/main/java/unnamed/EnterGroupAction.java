package unnamed;

import main.Game;

/**
 * The "Enter" entry of a house's menu: asks the server to join the house the player selected.
 * The server answers with MapEditScreen.onSelect (type 0).
 */
final class EnterGroupAction
	implements Action
{
	EnterGroupAction()
	{
	}

	public final void execute()
	{
		Game.showLoading();
		HouseService.getInstance().joinGroup();
	}
}
