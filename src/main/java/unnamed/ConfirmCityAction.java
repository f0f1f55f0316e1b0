package unnamed;

import main.Game;

/**
 * Yes of the travel confirmation: requests the travel to the city; enterMap answers.
 */
final class ConfirmCityAction implements Action
{
	private final int cityId;
	
	ConfirmCityAction( int cityId )
	{
		this.cityId = cityId;
	}
	
	public final void execute()
	{
		CityMapScreen.targetCityId = cityId;
		Network.getInstance().request( 11 );
		Game.showLoading();
	}
}
