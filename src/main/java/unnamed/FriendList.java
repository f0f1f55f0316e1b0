package unnamed;

/**
 * The friend list kept between screens: the cached lists and the pending follow-up of the list
 * screen.
 */
public final class FriendList
{
	private static FriendList instance;
	
	public static FriendList getInstance()
	{
		if( instance == null )
		{
			instance = new FriendList();
		}
		return instance;
	}
	
	/** Drops the cached friend lists; the next opening asks the server again. */
	public final void clear()
	{
		FriendListScreen.clearCache();
	}
	
	/** Forgets what the list screen was about to do. */
	public final void reset()
	{
		FriendListScreen.followUpAction = 0;
		FriendListScreen.listActive = false;
	}
}
