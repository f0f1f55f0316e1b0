package unnamed;

import main.Game;
import main.GameMidlet;

/**
 * An item row of an inventory, store or storage list: the player's own rows use or move the item; the server answers with toggleItem. The page and row index need nothing on the wire. Rows of another character show the item name.
 */
final class ItemSlotAction implements Action
{
	private final ItemSlot slot;
	private final int ownerId;
	
	ItemSlotAction( ItemSlot slot, int ownerId, int page, int index )
	{
		this.slot = slot;
		this.ownerId = ownerId;
	}
	
	public final void execute()
	{
		if( ownerId != GameMidlet.player.id )
		{
			Item item = ItemDb.get( slot.itemId );
			if( item != null )
			{
				Game.showMessage( item.name );
			}
			return;
		}
		Game.showLoading();
		ItemService.getInstance().useItem( ownerId, slot.itemId );
	}
}
