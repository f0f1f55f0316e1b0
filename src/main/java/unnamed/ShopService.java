/*
 * Builds the shop's server requests on the Request base. Each method prepares its own command
 * byte, writes its arguments in order as ints, one byte or a UTF string, then sends. getInstance
 * creates the single instance on its first call.
 */
package unnamed;

/**
 * Requests of the house shop: the name, a room reset.
 */
public final class ShopService extends Request {

	private static ShopService instance;

	private ShopService() {
	}

	public static ShopService getInstance() {
		if (instance == null) {
			instance = new ShopService();
		}
		return instance;
	}

	/**
	 * Command bytes passed to prepare, one for each request method below.
	 */
	static final byte NAME = -32;
	static final byte RESET_ROOM = -33;
	static final byte BUY_PRODUCT = -51;
	static final byte BUY_ITEM = -52;
	static final byte OPTION = -53;
	static final byte PURCHASE = -60;

	public final void buyProduct(int productId) {
		prepare(BUY_PRODUCT);
		writeInt(productId);
		send();
	}

	/**
	 * Writes shop id, item id and tab as three ints; ShopAction marks the item bought in ShopCache
	 * right after this call, without waiting for any reply.
	 */
	public final void buyItem(int shopId, int itemId, int tab) {
		prepare(BUY_ITEM);
		writeInt(shopId);
		writeInt(itemId);
		writeInt(tab);
		send();
	}

	public final void chooseOption(int shopId, int tab, int index) {
		prepare(OPTION);
		writeInt(shopId);
		writeInt(tab);
		writeInt(index);
		send();
	}

	public final void submitName(String name) {
		prepare(NAME);
		writeUTF(name);
		send();
	}

	public final void resetRoom(int room) {
		prepare(RESET_ROOM);
		writeInt(room);
		send();
	}

	/** Buys an item with the first (0) or second (1) currency; the reply goes to ItemListScreen.applyItem. */
	public final void purchase(int itemId, int currency) {
		prepare(PURCHASE);
		writeInt(itemId);
		// The currency is written as one byte, so only its low 8 bits are sent.
		writeByte(currency);
		send();
	}
}
