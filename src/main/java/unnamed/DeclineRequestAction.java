package unnamed;

/**
 * Decline button of a friend request dialog in the chat screen: answers no and drops the dialog.
 */
final class DeclineRequestAction implements Action
{
	private final Npc owner;
	
	DeclineRequestAction( Npc owner )
	{
		this.owner = owner;
	}
	
	public final void execute()
	{
		Stats.getInstance().answerRequest( owner.id, false );
		ChatScreen.getInstance().closeDialog();
	}
}
