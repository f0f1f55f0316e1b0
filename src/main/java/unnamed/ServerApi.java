package unnamed;

/**
 * Answers to server dialogs: a chosen option, a filled-in form.
 */
public final class ServerApi extends Request {

	private static ServerApi instance;

	private ServerApi() {
	}

	public static ServerApi getInstance() {
		if (instance == null) {
			instance = new ServerApi();
		}
		return instance;
	}

	static final byte CHOICE = -21;
	static final byte FORM = -22;
	static final byte MIDI = -49;
	static final byte LIST_ACTION = -59;

	/** The option picked in a server choice dialog. */
	public final void sendChoice(int eventId, int teamIndex, int slot) {
		prepare(CHOICE);
		writeInt(eventId);
		writeInt(teamIndex);
		writeInt(slot);
		send();
	}

	/** Asks for a music clip that is not cached; the reply is queued in MidiPlayer. */
	public final void requestMidi(byte trackId) {
		prepare(MIDI);
		writeByte(trackId);
		send();
	}

	public final void submitForm(String name, String first, String second) {
		prepare(FORM);
		writeUTF(name);
		writeUTF(first);
		writeUTF(second);
		send();
	}

	/** An action picked under a server list; row is the selected row or -1. The reply is a new list. */
	public final void sendListAction(String dataKey, int firstId, int type, int row) {
		prepare(LIST_ACTION);
		writeUTF(dataKey);
		writeInt(firstId);
		writeInt(type);
		writeInt(row);
		send();
	}
}
