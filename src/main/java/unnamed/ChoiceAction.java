package unnamed;

final class ChoiceAction
	implements Action
{private final int eventId;
	private final int teamIndex;
	private final int slot;

	ChoiceAction(int eventId,int teamIndex,int slot)
	{
		this.eventId = eventId;
		this.teamIndex = teamIndex;
		this.slot = slot;
	}

	/**
	 * Sends the event, the team and the stored slot to the server as the chosen option.
	 */
	public final void execute()
	{
		ServerApi.getInstance().sendChoice(this.eventId,this.teamIndex,this.slot);
	}
}
