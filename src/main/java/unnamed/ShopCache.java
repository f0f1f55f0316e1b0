package unnamed;

import java.util.Hashtable;

/**
 * Items bought in shops during this session, by item id.
 */
public final class ShopCache
{
	private static ShopCache instance;
	/** Item id (Integer) to Boolean; null when nothing was bought. */
	public Hashtable data;
	
	public static ShopCache getInstance()
	{
		if( instance == null )
		{
			instance = new ShopCache();
		}
		return instance;
	}
	
	public final void markBought( int itemId )
	{
		if( data == null )
		{
			data = new Hashtable();
		}
		data.put( new Integer( itemId ), Boolean.TRUE );
	}
	
	public final boolean isBought( int itemId )
	{
		return data != null && data.containsKey( new Integer( itemId ) );
	}
}
