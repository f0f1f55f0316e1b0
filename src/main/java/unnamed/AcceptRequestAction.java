package unnamed;

/**
 * Accept button of a friend request dialog in the chat screen: answers yes and drops the dialog.
 */
final class AcceptRequestAction implements Action
{
	private final Npc owner;
	
	AcceptRequestAction( Npc owner )
	{
		this.owner = owner;
	}
	
	public final void execute()
	{
		Stats.getInstance().answerRequest( owner.id, true );
		ChatScreen.getInstance().closeDialog();
	}
}
