package unnamed;

/**
 * What the mini city map does with the player's picks: a city opens through SlotAction, a new
 * mode asks the server for that mode's data.
 */
public final class MiniMapListener
{
	public MiniMapListener()
	{
		// Holds no state.
	}
	
	/** City index of CityMapScreen.cities was picked. */
	public final void citySelected( int index )
	{
		new SlotAction( CityMapScreen.getInstance(), index ).execute();
	}
	
	/** The mini map switched to another mode. */
	public final void modeChanged( int mode )
	{
		CityMapScreen.getInstance().requestMiniMapData();
	}
}
