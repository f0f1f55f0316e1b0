package unnamed;

/**
 * The cancel button of the purchase dialog: drops the item being placed and leaves edit mode.
 */
final class CancelPurchaseAction
	implements Action
{private final MapEditScreen owner;

	CancelPurchaseAction(MapEditScreen owner)
	{
		this.owner = owner;
	}

	public final void execute()
	{
		MapEditScreen.resetEditMode(this.owner);
	}
}
