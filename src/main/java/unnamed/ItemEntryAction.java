package unnamed;

/**
 * A row of the trade list: shows the prices of its item.
 */
final class ItemEntryAction implements Action
{
	private final Item item;
	
	ItemEntryAction( Item item )
	{
		this.item = item;
	}
	
	public final void execute()
	{
		CityMapScreen.getInstance().showItemPrice( item.id );
	}
}
