package unnamed;

/**
 * Requests of the house editor: objects, rooms, floor tiles, name, visitors.
 */
public final class HouseService extends Request {

	private static HouseService instance;

	private HouseService() {
	}

	public static HouseService getInstance() {
		if (instance == null) {
			instance = new HouseService();
		}
		return instance;
	}

	static final byte MOVE_OBJECT = -27;
	static final byte ENTER_ROOM = -28;
	static final byte SAVE_TILES = -29;
	static final byte RENAME = -30;
	static final byte FRIENDS = -31;
	static final byte BUY_OBJECT = -46;
	static final byte REMOVE_OBJECT = -47;
	static final byte JOIN_GROUP = -48;
	static final byte LEAVE_ROOM = -61;

	/** Moves an object from one tile to another (the same tile when only flipped). */
	public final void moveObject(int itemId, int fromX, int fromY, int toX, int toY, int flip) {
		prepare(MOVE_OBJECT);
		writeInt(itemId);
		writeShort(fromX);
		writeShort(fromY);
		writeShort(toX);
		writeShort(toY);
		writeByte(flip);
		send();
	}

	public final void enterRoom(int room) {
		prepare(ENTER_ROOM);
		writeInt(room);
		send();
	}

	public final void saveTiles(short[] tiles, int mode) {
		prepare(SAVE_TILES);
		writeShort(tiles.length);
		for (int i = 0; i < tiles.length; i++) {
			writeShort(tiles[i]);
		}
		writeInt(mode);
		send();
	}

	public final void rename(String name, int first, int second) {
		prepare(RENAME);
		writeUTF(name);
		writeInt(first);
		writeInt(second);
		send();
	}

	public final void requestFriends(int kind) {
		prepare(FRIENDS);
		writeInt(kind);
		send();
	}

	/** Buys an object for the given tile; currency 0 = price, 1 = premium price. */
	public final void buyObject(int itemId, int tileX, int tileY, int currency) {
		prepare(BUY_OBJECT);
		writeInt(itemId);
		writeShort(tileX);
		writeShort(tileY);
		writeByte(currency);
		send();
	}

	public final void removeObject(int itemId, int tileX, int tileY) {
		prepare(REMOVE_OBJECT);
		writeInt(itemId);
		writeShort(tileX);
		writeShort(tileY);
		send();
	}

	/** Joins the group the server last named; the answer is the player's own group. */
	public final void joinGroup() {
		prepare(JOIN_GROUP);
		send();
	}

	/** Leaves the house; the server answers with the city map (enterMap). */
	public final void leaveRoom() {
		prepare(LEAVE_ROOM);
		send();
	}
}
