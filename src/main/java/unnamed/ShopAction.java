package unnamed;

import main.Game;

/**
 * An item row of a shop: buys the item. The purchase is remembered in the shop cache so the row
 * shows it as bought.
 */
final class ShopAction implements Action
{
	private final Item item;
	private final int shopId;
	private final int tab;
	
	ShopAction( Item item, short[] items, int index, int shopId, int tab, String[] legendaryIds )
	{
		this.item = item;
		this.shopId = shopId;
		this.tab = tab;
	}
	
	public final void execute()
	{
		Game.showLoading();
		ShopService.getInstance().buyItem( shopId, item.id, tab );
		ShopCache.getInstance().markBought( item.id );
	}
}
