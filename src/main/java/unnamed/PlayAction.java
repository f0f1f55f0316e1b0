package unnamed;

import main.Game;

/**
 * Music prompt answer "play": closes the prompt and plays the track this time only, so the next
 * track asks again.
 */
final class PlayAction implements Action {

	private final Action command;

	PlayAction(final Action command) {
		this.command = command;
	}

	public final void execute() {
		Game.closeAll();
		this.command.execute();
	}
}
