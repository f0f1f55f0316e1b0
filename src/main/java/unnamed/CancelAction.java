package unnamed;

import main.Game;

/**
 * Music prompt answer "no": remembers the answer in the player's state (0, so later tracks are
 * ignored without asking) and closes the prompt without playing the track.
 */
final class CancelAction implements Action {

	private final MidiPlayer player;

	/** The command is the MidiCommand built by MidiPlayer.showMenu; only its player is kept. */
	CancelAction(final Action command) {
		this.player = ((MidiCommand) command).player;
	}

	public final void execute() {
		this.player.state = 0;
		Game.closeAll();
	}
}
