package unnamed;

/**
 * Moves and results of the board round.
 */
public final class MatchService extends Request {

	private static MatchService instance;

	private MatchService() {
	}

	public static MatchService getInstance() {
		if (instance == null) {
			instance = new MatchService();
		}
		return instance;
	}

	static final byte MOVE = -25;
	static final byte RESULT = -26;
	static final byte JOIN = -56;
	static final byte LEAVE_ROOM = -58;
	static final byte SCENE = -62;

	/** Sits down at a table of the room entered last; the server answers with the table (command 8). */
	public final void joinTable(int table) {
		prepare(JOIN);
		writeByte(table);
		send();
	}

	/** Leaves the room of tables; the server answers with the city map. */
	public final void leaveRoom() {
		prepare(LEAVE_ROOM);
		send();
	}

	public final void sendMove(int x, int y) {
		prepare(MOVE);
		writeByte(x);
		writeByte(y);
		send();
	}

	/** The last move together with the result of the round. */
	public final void sendResult(int kind, int size, int outcome, int flag, int x, int y) {
		prepare(RESULT);
		writeInt(kind);
		writeInt(size);
		writeInt(outcome);
		writeInt(flag);
		writeByte(x);
		writeByte(y);
		send();
	}

	/** Moves the table to another stage; the server tells everyone at the table (command 19). */
	public final void changeScene(int stage) {
		prepare(SCENE);
		writeInt(stage);
		send();
	}
}
