package unnamed;

/**
 * Buys the item from the selected character with the second currency.
 */
final class SecondaryPriceAction implements Action
{
	private final Item item;
	
	SecondaryPriceAction( Item item )
	{
		this.item = item;
	}
	
	public final void execute()
	{
		if( CityMapScreen.selectedCity != null )
		{
			Stats.getInstance().sendRequest( CityMapScreen.selectedCity.id, item.id, 2 );
		}
	}
}
