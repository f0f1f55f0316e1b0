/*
 * Holds a screen and a building index; running it passes that index to the screen's
 * chooseBuilding.
 */
package unnamed;

/**
 * One building of the building menu.
 */
final class BuildingAction implements Action
{
	private final CityMapScreen screen;
	private final int buildingIndex;
	
	BuildingAction( CityMapScreen screen, int buildingIndex )
	{
		this.screen = screen;
		this.buildingIndex = buildingIndex;
	}
	
	public final void execute()
	{
		screen.chooseBuilding( buildingIndex );
	}
}
