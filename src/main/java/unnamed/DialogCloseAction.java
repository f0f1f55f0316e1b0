package unnamed;

import main.Game;

/**
 * Closing the "removed from the table" message: the table is left and the room's table list is
 * asked for again.
 */
final class DialogCloseAction implements Action
{
	public final void execute()
	{
		if(GameNetHandler.gameState != null)
		{GameNetHandler.gameState.leave();}
		NetClient.getInstance().sendCommand(BattleScene.playerPoints);
		Game.showLoading();
	}
}
