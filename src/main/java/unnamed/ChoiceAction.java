package unnamed;

final class ChoiceAction
	implements Action
{private final int slot;

	ChoiceAction(int slot)
	{
		this.slot = slot;
	}

	/**
	 * Sends the stored slot to the server as the chosen option.
	 */
	public final void execute()
	{
		ServerApi.getInstance().sendChoice(this.slot);
	}
}
