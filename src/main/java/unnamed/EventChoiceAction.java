package unnamed;

/**
 * One option of an event choice box: sends the option with its event and team.
 */
final class EventChoiceAction implements Action
{
	private final int eventId;
	private final int teamIndex;
	private final int option;
	
	EventChoiceAction( int eventId, int teamIndex, int option )
	{
		this.eventId = eventId;
		this.teamIndex = teamIndex;
		this.option = option;
	}
	
	public final void execute()
	{
		ServerApi.getInstance().sendChoice( eventId, teamIndex, option );
	}
}
