package unnamed;

import main.Game;

/**
 * A city of the city menu: asks to travel there.
 */
final class CityEntryAction implements Action
{
	private final int index;
	
	CityEntryAction( int index )
	{
		this.index = index;
	}
	
	public final void execute()
	{
		TextEntry entry = ( TextEntry )CityMapScreen.cityList.elementAt( index );
		Game.confirm( new StringBuffer().append( Strings.confirmPrefix ).append( entry.text ).append( ". " ).append( Strings.confirmSuffix ).toString(), new ConfirmCityAction( entry.value ) );
	}
}
