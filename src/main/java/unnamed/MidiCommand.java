package unnamed;

/**
 * Plays one music track: a clip already held by the player is started at once, any other track
 * is asked of the server, whose answer arrives through MidiPlayer.queueMidi and plays there.
 */
final class MidiCommand implements Action {

	/** The player whose prompt offered this track; its state keeps the answer. */
	final MidiPlayer player;

	private final byte trackId;

	MidiCommand(final MidiPlayer player, final byte trackId) {
		this.player = player;
		this.trackId = trackId;
	}

	public final void execute() {
		final int index = this.player.indexOf(String.valueOf(this.trackId));
		if (index >= 0) {
			this.player.startPlayer((byte[]) MidiPlayer.getMidiData(this.player).elementAt(index));
			return;
		}

		ServerApi.getInstance().requestMidi(this.trackId);
	}
}
