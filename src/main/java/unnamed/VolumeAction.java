package unnamed;

import main.Game;

/**
 * Music prompt entry that turns the sound off: the player's volume goes to 0, which stops the
 * clip now playing and keeps later clips silent, and the prompt closes.
 */
final class VolumeAction implements Action {

	private final MidiPlayer player;

	VolumeAction(final MidiPlayer player) {
		this.player = player;
	}

	public final void execute() {
		this.player.setVolume(0);
		Game.closeAll();
	}
}
