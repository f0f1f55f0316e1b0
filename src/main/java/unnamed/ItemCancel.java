package unnamed;

/**
 * Buys an item with the second currency (price[1]); despite the name it is the purchase dialog's
 * second buy button, not its cancel. The server's reply goes to ItemListScreen.applyItem.
 */
final class ItemCancel implements Action {

	private final Item item;

	ItemCancel(Item item) {
		this.item = item;
	}

	public final void execute() {
		ShopService.getInstance().purchase(this.item.id, 1);
	}
}
