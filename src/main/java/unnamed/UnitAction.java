package unnamed;

/**
 * One unit of the unit menu: starts the action for its unit type.
 */
final class UnitAction implements Action
{
	private final CityMapScreen screen;
	private final int index;
	private final byte[] unitTypes;
	
	UnitAction( CityMapScreen screen, int index, byte[] unitTypes )
	{
		this.screen = screen;
		this.index = index;
		this.unitTypes = unitTypes;
	}
	
	public final void execute()
	{
		screen.startAction( unitTypes[ index ] );
	}
}
