package unnamed;

/**
 * The card swap overlay: the cards on offer while it is open.
 */
final class SwapOverlay
{
	static CardSlot[] cards;

	/** Closes the overlay; the cards on offer are dropped. */
	static void dismiss()
	{
		cards = null;
	}
}
