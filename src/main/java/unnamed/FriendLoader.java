package unnamed;

/**
 * Loads the friend list in the background: start() asks the server for it, and the reply fills
 * FriendListScreen.friendList through the network handler.
 */
final class FriendLoader
{
	private static FriendLoader instance;

	static FriendLoader getInstance()
	{
		if(instance == null)
		{instance = new FriendLoader();}
		return instance;
	}

	void start()
	{
		NetClient.getInstance().requestFriendList();
	}
}
