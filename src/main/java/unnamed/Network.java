package unnamed;

/**
 * Requests of the city map: login, bare requests by number, profile, details, building, private chat, city list, tileset.
 */
public final class Network extends Request {

	private static Network instance;

	private Network() {
	}

	public static Network getInstance() {
		if (instance == null) {
			instance = new Network();
		}
		return instance;
	}

	static final byte LOGIN = -1;
	static final byte PLAYER_INFO = -2;
	static final byte DETAILS = -3;
	static final byte BUILD = -4;
	static final byte PRIVATE_CHAT = -5;
	static final byte CITY_LIST = -6;
	static final byte TILESET = -7;
	static final byte STORE = -54;
	static final byte CREATE = -55;

	public final void requestStore() {
		prepare(STORE);
		send();
	}

	/** Makes the player's character with the given look item. */
	public final void createCharacter(short lookItemId) {
		prepare(CREATE);
		writeShort(lookItemId);
		send();
	}

	/** Logs in under the given name; the server answers with the player record and the map. */
	public final void login(String name) {
		prepare(LOGIN);
		writeUTF(name);
		send();
	}

	/** A request sent as its own command number; requests 11 and 8 carry one field. */
	public final void request(int id) {
		prepare((byte) id);
		// Request 11 travels to the chosen city; request 8 carries the chosen unit, -1 going back.
		if (id == 11) {
			writeInt(CityMapScreen.targetCityId);
		} else if (id == 8) {
			writeByte(CityMapScreen.pendingAction);
		}
		send();
	}

	public final void requestPlayerInfo(int playerId) {
		prepare(PLAYER_INFO);
		writeInt(playerId);
		send();
	}

	public final void requestDetails(int id) {
		prepare(DETAILS);
		writeInt(id);
		send();
	}

	public final void sendBuild(int code) {
		prepare(BUILD);
		writeInt(code);
		send();
	}

	/** Chat to one player only. */
	public final void sendChat(int targetId, String text) {
		prepare(PRIVATE_CHAT);
		writeInt(targetId);
		writeUTF(text);
		send();
	}

	public final void requestCityList(byte kind) {
		prepare(CITY_LIST);
		writeByte(kind);
		send();
	}

	public final void requestTileset(byte tilesetId) {
		prepare(TILESET);
		writeByte(tilesetId);
		send();
	}
}
