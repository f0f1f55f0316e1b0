package unnamed;

/**
 * One card of a swap: the id the server knows it by.
 */
final class CardSlot
{
	private final int id;

	CardSlot(int id)
	{
		this.id = id;
	}

	int getId()
	{
		return this.id;
	}
}
