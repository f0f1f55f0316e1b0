package unnamed;

/**
 * Action of the stats row of a profile: closes the profile.
 */
final class AttributesAction implements Action
{
	AttributesAction()
	{
		// Holds no state.
	}
	
	public final void execute()
	{
		TabScreen.getInstance().goBack();
	}
}
