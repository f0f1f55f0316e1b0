package unnamed;

/**
 * A product row: asks to confirm its purchase.
 */
final class ProductAction implements Action
{
	private final CityMapScreen screen;
	private final Product product;
	
	ProductAction( CityMapScreen screen, Product product )
	{
		this.screen = screen;
		this.product = product;
	}
	
	public final void execute()
	{
		screen.confirmProduct( product );
	}
}
