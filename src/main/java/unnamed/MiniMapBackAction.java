package unnamed;

/**
 * Select key of the mini city map: travels to the city under the cursor, or else moves the cursor to the next city.
 */
final class MiniMapBackAction implements Action
{
	MiniMapBackAction()
	{
		// Holds no state.
	}
	
	public final void execute()
	{
		MiniMapScreen map = MiniMapScreen.getInstance();
		int index = map.cityAtCursor();
		if( index != -1 )
		{
			map.listener.citySelected( index );
		}
		else
		{
			map.nextCity();
		}
	}
}
