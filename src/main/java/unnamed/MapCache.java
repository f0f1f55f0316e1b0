package unnamed;

/**
 * The current map's tile layer is drawn tile by tile each frame by the world view; these are the
 * points where a kept picture of it would be dropped.
 */
public final class MapCache
{
	/** Called before map id is loaded. */
	public static void prepare( int id )
	{
	}
	
	/** The tiles changed. */
	public static void invalidate()
	{
	}
}
