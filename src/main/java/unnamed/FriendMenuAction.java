package unnamed;

/**
 * The options soft key of the friend list while it shows the friends in a house: opens the
 * profile of the chosen friend.
 */
final class FriendMenuAction
	implements Action
{
	FriendMenuAction()
	{
	}

	public final void execute()
	{
		FriendListScreen.getInstance().onCommand(0);
	}
}
