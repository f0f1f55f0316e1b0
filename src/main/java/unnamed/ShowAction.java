/*
 * Opens the stored inventory slot on the owner screen, passing 0 as the third argument.
 */
package unnamed;

final class ShowAction
	implements Action
{private InventoryScreen owner;
	private final int slot;

	ShowAction(InventoryScreen owner,int slot)
	{
		this.owner = owner;
		this.slot = slot;
	}

	public final void execute()
	{
		InventoryScreen.openSlot(this.owner,this.slot,0);
	}
}
