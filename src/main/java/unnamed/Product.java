/*
 * Holds one product's id, name, category and two prices, and finds a product in a Vector by its id
 * with a linear scan.
 */
package unnamed;

import java.util.Vector;

/**
 * A product of the product shop (ItemDb.products). Category 5 products change a character's effects.
 */
public final class Product
{
	public short id;
	public String name;
	public int category;
	public int price;
	public int premiumPrice;
	
	public Product( short id, String name, int category, int price, int premiumPrice )
	{
		this.id = id;
		this.name = name;
		this.category = category;
		this.price = price;
		this.premiumPrice = premiumPrice;
	}
	
	/**
	 * Returns the first element whose id matches, or null when none does; each element must be a
	 * Product, or the cast throws ClassCastException.
	 */
	public static Product find( Vector products, short id )
	{
		for( int i = 0; i < products.size(); i++ )
		{
			Product product = ( Product )products.elementAt( i );
			if( product.id == id )
			{
				return product;
			}
		}
		return null;
	}
}
