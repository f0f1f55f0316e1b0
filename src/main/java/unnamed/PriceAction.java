package unnamed;

/**
 * Buys the item being placed with coins at the cursor tile. The server answers with
 * MapEditScreen.addObject; meanwhile the item list of the same category opens again so more can
 * be bought.
 */
final class PriceAction
	implements Action
{private final MapEditScreen owner;
	private final ItemInfo item;
	private final String query;

	PriceAction(MapEditScreen owner,ItemInfo item,String query)
	{
		this.owner = owner;
		this.item = item;
		this.query = query;
	}

	public final void execute()
	{
		HouseService.getInstance().buyObject(this.item.id,MapEditScreen.getTileX(this.owner),MapEditScreen.getTileY(this.owner),0);
		MapEditScreen.searchObjects(this.owner,this.query);
	}
}
