/*
 * Asks the item service to remove the stored item id from the current inventory owner.
 */
package unnamed;

final class RemoveAction
	implements Action
{private final int id;

	RemoveAction(int id)
	{
		this.id = id;
	}

	public final void execute()
	{
		ItemService.getInstance().removeItem(InventoryScreen.ownerId,this.id);
	}
}
