package unnamed;

/**
 * A tile slot of the house editor: the name and the two prices of one tile frame. A price of -1
 * means the tile cannot be bought with that currency.
 */
public final class Slot
{
	public String name;
	public int price;
	public int premiumPrice;

	public Slot(String name,int price,int premiumPrice)
	{
		this.name = name;
		this.price = price;
		this.premiumPrice = premiumPrice;
	}
}
