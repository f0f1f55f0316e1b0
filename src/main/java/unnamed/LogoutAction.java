/*
 * Leaves the battle and the server session in a fixed order, then resets the scene and shows
 * loading.
 */
package unnamed;

import java.io.IOException;

import main.Game;

final class LogoutAction implements Action {

	private BattleScene gameState;

	LogoutAction(BattleScene gameState) {
		this.gameState = gameState;
	}

	public final void execute() {
		Game.readyState = 0;
		gameState.leave();
		NetClient session = NetClient.getInstance();

		try {
			// A failure sending the leave byte is ignored so the session is still closed.
			session.sendByte((byte) 15);
		} catch (IOException e) {
		}
		session.close();
		NetClient.getInstance().sendCommand(BattleScene.playerPoints);

		if (BattleScene.slotCount == 2) {
			gameState.showBanner("");
		}
		gameState.resetState();
		Game.showLoading();
	}
}
