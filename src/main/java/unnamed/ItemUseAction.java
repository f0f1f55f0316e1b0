/*
 * Uses the item through the target screen while its quantity is above zero. At zero or below, it
 * shows the out-of-items message followed by the item name.
 */
package unnamed;

import main.Game;

final class ItemUseAction implements Action
{
	private InventoryScreen target;
	private final InventoryItem request;

	ItemUseAction(InventoryScreen target,InventoryItem request)
	{
		this.target = target;
		this.request = request;
	}

	public final void execute()
	{
		if(this.request.quantity>0)
		{this.target.useItem(this.request);}
		else
		{
			Game.showMessage(new StringBuffer(String.valueOf(Strings.outOfItemText)).append(this.request.name).toString());
		}
	}
}
