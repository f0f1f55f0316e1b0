/*
 * Singleton request builder: each method prepares a packet under its own opcode byte (SWAP or
 * ACTION), writes its int arguments in call order and sends it at once.
 */
package unnamed;

/**
 * Card and direction actions.
 */
public final class GameActions extends Request {

	private static GameActions instance;

	private GameActions() {
	}

	public static GameActions getInstance() {
		if (instance == null) {
			instance = new GameActions();
		}
		return instance;
	}

	static final byte SWAP = -23;
	static final byte ACTION = -24;

	public final void swap(int first, int second) {
		prepare(SWAP);
		writeInt(first);
		writeInt(second);
		send();
	}

	public final void sendAction(int action) {
		prepare(ACTION);
		writeInt(action);
		send();
	}
}
