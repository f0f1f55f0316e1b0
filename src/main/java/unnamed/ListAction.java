package unnamed;

import java.util.Vector;

import main.GameMidlet;

/**
 * The actions key of an item list tab: sorts the list's item slots by category (sortKey 0) or by
 * item id (other keys) and shows the list again.
 */
final class ListAction implements Action
{
	private final CityMapScreen screen;
	private final Vector items;
	private final int page;
	private final int sortKey;
	
	ListAction( CityMapScreen screen, Vector items, int page, int sortKey )
	{
		this.screen = screen;
		this.items = items;
		this.page = page;
		this.sortKey = sortKey;
	}
	
	private int keyOf( ItemSlot slot )
	{
		Item item = ItemDb.get( slot.itemId );
		if( sortKey == 0 && item != null )
		{
			// Category first, item id second.
			return item.category * 100000 + slot.itemId;
		}
		return slot.itemId;
	}
	
	public final void execute()
	{
		if( items == null )
		{
			return;
		}
		
		// Insertion sort keeps equal slots in their order.
		for( int i = 1; i < items.size(); i++ )
		{
			ItemSlot slot = ( ItemSlot )items.elementAt( i );
			int key = keyOf( slot );
			int j = i - 1;
			while( j >= 0 && keyOf( ( ItemSlot )items.elementAt( j ) ) > key )
			{
				j--;
			}
			if( j + 1 != i )
			{
				items.removeElementAt( i );
				items.insertElementAt( slot, j + 1 );
			}
		}
		
		TabScreen tabs = TabScreen.getInstance();
		if( page < 2 && tabs.tabItems != null && page < tabs.tabItems.length && items == GameMidlet.player.items )
		{
			// The inventory tab lists a filtered copy of the player's items, so the whole
			// inventory screen is built again.
			screen.showInventory();
		}
		else if( tabs.tabItems != null && TabScreen.currentTab < tabs.tabItems.length )
		{
			tabs.tabItems[ TabScreen.currentTab ] = screen.buildSlotEntries( items, GameMidlet.player.id, page );
			tabs.refresh();
		}
	}
}
