package unnamed;

/**
 * Requests of the player in the city: moves, public chat, invites, duels, trades, choices.
 */
public final class Stats extends Request {

	private static Stats instance;

	private Stats() {
	}

	public static Stats getInstance() {
		if (instance == null) {
			instance = new Stats();
		}
		return instance;
	}

	static final byte ITEM_REQUEST = -10;
	static final byte TRADE = -11;
	static final byte INVITE = -12;
	static final byte QUERY = -13;
	static final byte MOVE = -14;
	static final byte CHAT = -15;
	static final byte DUEL = -16;
	static final byte FRIEND = -17;
	static final byte GRID = -18;
	static final byte RECORD = -19;
	static final byte GAIN = -20;
	static final byte ANSWER = -50;

	/** Accepts or declines the request another player made. */
	public final void answerRequest(int playerId, boolean accepted) {
		prepare(ANSWER);
		writeInt(playerId);
		writeBoolean(accepted);
		send();
	}

	/** Asks the target player for an item; mode 1 or 2. */
	public final void sendRequest(int targetId, int itemId, int mode) {
		prepare(ITEM_REQUEST);
		writeInt(targetId);
		writeInt(itemId);
		writeInt(mode);
		send();
	}

	/** Asks the target player to trade. */
	public final void sendRequest(int targetId) {
		prepare(TRADE);
		writeInt(targetId);
		send();
	}

	public final void sendInvite(int kind, int targetId) {
		prepare(INVITE);
		writeInt(kind);
		writeInt(targetId);
		send();
	}

	/** A query by number (ranking, mini map) with one argument. */
	public final void sendCommand(int cmd, int arg) {
		prepare(QUERY);
		writeInt(cmd);
		writeInt(arg);
		send();
	}

	/** The local player walks to x, y. */
	public final void sendMove(int x, int y, int facing) {
		prepare(MOVE);
		writeInt(x);
		writeInt(y);
		writeInt(facing);
		send();
	}

	/** Chat to everyone in the region. */
	public final void sendChat(String text) {
		prepare(CHAT);
		writeUTF(text);
		send();
	}

	public final void sendDuel(int targetId, int option) {
		prepare(DUEL);
		writeInt(targetId);
		writeInt(option);
		send();
	}

	public final void sendFriendRequest(int playerId) {
		prepare(FRIEND);
		writeInt(playerId);
		send();
	}

	/** The cell chosen on the grid of the region. */
	public final void set(int regionId, int index) {
		prepare(GRID);
		writeInt(regionId);
		writeInt(index);
		send();
	}

	public final void record(int kind, int choice) {
		prepare(RECORD);
		writeInt(kind);
		writeInt(choice);
		send();
	}

	public final void gain(int targetId, int amount) {
		prepare(GAIN);
		writeInt(targetId);
		writeInt(amount);
		send();
	}
}
