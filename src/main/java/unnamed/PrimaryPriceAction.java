package unnamed;

/**
 * Buys the item from the selected character with the first currency.
 */
final class PrimaryPriceAction implements Action
{
	private final Item item;
	
	PrimaryPriceAction( Item item )
	{
		this.item = item;
	}
	
	public final void execute()
	{
		if( CityMapScreen.selectedCity != null )
		{
			Stats.getInstance().sendRequest( CityMapScreen.selectedCity.id, item.id, 1 );
		}
	}
}
