package unnamed;

/**
 * Back button of the city menu.
 */
final class BackAction implements Action
{
	private final CityMapScreen screen;
	
	BackAction( CityMapScreen screen )
	{
		this.screen = screen;
	}
	
	public final void execute()
	{
		screen.goBack();
	}
}
