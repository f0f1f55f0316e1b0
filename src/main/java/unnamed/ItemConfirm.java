package unnamed;

/**
 * Buys an item with the first currency (price[0]). The server's reply goes to
 * ItemListScreen.applyItem.
 */
final class ItemConfirm implements Action {

	private final Item item;

	ItemConfirm(Item item) {
		this.item = item;
	}

	public final void execute() {
		ShopService.getInstance().purchase(this.item.id, 0);
	}
}
