package unnamed;

/**
 * One stack of an inventory: which item, its name and how many are left.
 */
final class InventoryItem
{
	final int id;
	final String name;
	int quantity;

	InventoryItem(int id,String name,int quantity)
	{
		this.id = id;
		this.name = name;
		this.quantity = quantity;
	}
}
