package unnamed;

/**
 * The upgrade button of the city map: opens the unit menu.
 */
final class UpgradeAction implements Action
{
	private final CityMapScreen screen;
	
	UpgradeAction( CityMapScreen screen )
	{
		this.screen = screen;
	}
	
	public final void execute()
	{
		screen.showUnitMenu();
	}
}
