package unnamed;

import main.Game;

/**
 * Yes of the product purchase confirmation: sends the purchase; onProductBought answers.
 */
final class BuyProductAction implements Action
{
	private final Product product;
	
	BuyProductAction( Product product )
	{
		this.product = product;
	}
	
	public final void execute()
	{
		Game.showLoading();
		ShopService.getInstance().buyProduct( product.id );
	}
}
