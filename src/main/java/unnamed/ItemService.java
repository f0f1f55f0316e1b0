/*
 * Lazily created single instance that sends item requests: each method prepares a request with its
 * code byte, writes owner id then item id as ints, and sends it.
 */
package unnamed;

/**
 * Item requests.
 */
public final class ItemService extends Request {

	private static ItemService instance;

	private ItemService() {
	}

	public static ItemService getInstance() {
		if (instance == null) {
			instance = new ItemService();
		}
		return instance;
	}

	static final byte REMOVE = -36;
	static final byte USE = -57;

	public final void useItem(int ownerId, int itemId) {
		prepare(USE);
		writeInt(ownerId);
		writeInt(itemId);
		send();
	}

	public final void removeItem(int ownerId, int itemId) {
		prepare(REMOVE);
		writeInt(ownerId);
		writeInt(itemId);
		send();
	}
}
