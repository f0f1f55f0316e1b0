/*
 * Singleton MIDI playback for the game's tracks. queueMidi records each track's bytes under its id
 * written as a decimal string, kept in two parallel vectors, and plays it at once. startPlayer
 * always closes the previous player first and only starts the new one when volume is above 0.
 * setVolume starts or stops the current player and keeps the level for later starts. showMenu
 * consults state: 0 does nothing, 1 runs the track command directly, and any other value shows a
 * four-option menu.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import main.Game;

public final class MidiPlayer {

	private int volume;

	private Player player;

	public static MidiPlayer instance = new MidiPlayer();

	private Vector midiData;

	private Vector keys;

	/**
	 * -1 means ask through the menu each time.
	 */
	int state = -1;

	public final void showMenu(final String header, final byte trackId) {
		if (this.state == 0)
			return;

		final Action action = new MidiCommand(this, trackId);
		if (this.state == 1) {
			action.execute();
			return;
		}

		final Vector options;
		(options = new Vector())
			.addElement(new MenuItem(Strings.menuLabels[1], new PlayAction(action)));
		options.addElement(new MenuItem(Strings.menuLabels[2], new ReplayAction(action)));
		options.addElement(new MenuItem(Strings.closeLabel, new VolumeAction(this)));
		options.addElement(new MenuItem(Strings.menuLabels[0], new CancelAction(action)));
		Game.showOptions(header, options);
	}

	/**
	 * Returns the position of val in keys, which is also its index in midiData, or -1 if absent;
	 * keys is created when missing.
	 */
	public final int indexOf(final String val) {
		int i = 0;
		if (keys == null)
			this.keys = new Vector();

		for (; i < this.keys.size(); i++) {
			if (((String) this.keys.elementAt(i)).equals(val))
				return i;
		}

		return -1;
	}

	public final void queueMidi(final byte[] midiData, final byte currentMusicId) {
		if (this.midiData == null) {
			this.midiData = new Vector();
			this.keys = new Vector();
		}

		try {
			// Id 7 becomes key "7"; queueing the same id again appends a second entry.
			this.keys.addElement(new StringBuffer().append(currentMusicId)
				.toString());
			this.midiData.addElement(midiData);

			instance.startPlayer(midiData);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public final void closePlayer() {
		if (this.player != null) {
			// Only a started player is stopped, but any existing player is closed.
			if (this.player.getState() == Player.STARTED) {
				try {
					this.player.stop();
				} catch (final MediaException e) {
					e.printStackTrace();
				}
			}

			this.player.close();
		}
	}

	public final void startPlayer(final byte[] midiData) {
		closePlayer();
		try {
			final ByteArrayInputStream inputStream = new ByteArrayInputStream(midiData);
			this.player = Manager.createPlayer(inputStream, "audio/midi");
			// A loop count of 1 plays the track once.
			this.player.setLoopCount(1);
			inputStream.close();
			if (this.volume <= 0) // 只有音量大于0时才开始播放
				return;

			this.player.start();

			final VolumeControl volumeControl = (VolumeControl) this.player
				.getControl("VolumeControl");
			// Level is volume × 20, so volume 5 gives 100, the VolumeControl maximum.
			volumeControl.setLevel(this.volume * 20);
		} catch (final Exception exception) {
			exception.printStackTrace();
		}
	}

	public final void setVolume(final int newVolume) {
		// Volume is stored even with no open player, so the next startPlayer uses it.
		if (this.player != null && this.player.getState() != Player.CLOSED) {
			try {
				if (newVolume > 0) {
					this.player.start();
					final VolumeControl volumeControl = (VolumeControl) this.player
						.getControl("VolumeControl");
					volumeControl.setLevel(newVolume * 20);
				} else {
					this.player.stop();
				}
			} catch (final MediaException e) {
				e.printStackTrace();
			}
		}

		this.volume = newVolume;
	}

	static Vector getMidiData(final MidiPlayer player) {
		return player.midiData;
	}
}
