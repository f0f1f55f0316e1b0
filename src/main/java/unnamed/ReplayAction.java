package unnamed;

import main.Game;

/**
 * Music prompt answer "always play": remembers the answer in the player's state (1, so later
 * tracks play without asking), closes the prompt and plays the track.
 */
final class ReplayAction implements Action {

	private final Action command;

	private final MidiPlayer player;

	/** The command is the MidiCommand built by MidiPlayer.showMenu. */
	ReplayAction(final Action command) {
		this.command = command;
		this.player = ((MidiCommand) command).player;
	}

	public final void execute() {
		this.player.state = 1;
		Game.closeAll();
		this.command.execute();
	}
}
