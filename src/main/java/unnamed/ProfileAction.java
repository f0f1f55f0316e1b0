package unnamed;

/**
 * The header row of a profile: sends a friend request to another player; on your own profile it closes it.
 */
final class ProfileAction implements Action
{
	private final Npc npc;
	
	ProfileAction( Npc npc )
	{
		this.npc = npc;
	}
	
	public final void execute()
	{
		if( npc.id == main.GameMidlet.player.id )
		{
			TabScreen.getInstance().goBack();
			return;
		}
		CityMapScreen.requestTrade( npc );
	}
}
