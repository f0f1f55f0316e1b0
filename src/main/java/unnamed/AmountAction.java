package unnamed;

/**
 * Trade amount row of the trade menu: offers amount index, paid in currency index + 1, to the selected character.
 */
final class AmountAction implements Action
{
	private final int index;
	private final byte[] resources;
	
	AmountAction( CityMapScreen screen, int index, byte[] resources )
	{
		this.index = index;
		this.resources = resources;
	}
	
	public final void execute()
	{
		if( CityMapScreen.selectedCity == null )
		{
			return;
		}
		
		// The resource code stands where a trade request names an item.
		Stats.getInstance().sendRequest( CityMapScreen.selectedCity.id, resources[ index ], index + 1 );
		TabScreen.getInstance().goBack();
	}
}
