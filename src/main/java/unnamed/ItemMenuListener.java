package unnamed;

/**
 * Listens to the item search grid: closing it without a pick goes back to the category menu.
 */
final class ItemMenuListener
	implements MenuListener
{private final MapEditScreen owner;

	ItemMenuListener(MapEditScreen owner)
	{
		this.owner = owner;
	}

	public final void onMenuCancel()
	{
		MapEditScreen.openDistrictMenu(this.owner);
	}
}
