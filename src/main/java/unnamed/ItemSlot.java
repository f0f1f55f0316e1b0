package unnamed;

/** One owned or worn item: its catalogue id and its condition in percent. */
public final class ItemSlot
{
	public short itemId;
	public byte condition = 100;

	public ItemSlot()
	{
	}

	public ItemSlot(short itemId)
	{
		this.itemId = itemId;
	}
}
