package unnamed;

/**
 * The build button of the city map: opens the building menu.
 */
final class BuildAction implements Action
{
	private final CityMapScreen screen;
	
	BuildAction( CityMapScreen screen )
	{
		this.screen = screen;
	}
	
	public final void execute()
	{
		screen.showBuildingMenu();
	}
}
