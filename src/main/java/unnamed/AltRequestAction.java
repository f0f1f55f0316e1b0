/*
 * Sends request type 2 for the stored item to the currently selected city.
 */
package unnamed;

final class AltRequestAction
	implements Action
{private final GameItem item;

	AltRequestAction(GameItem item)
	{
		this.item = item;
	}

	public final void execute()
	{
		Stats.getInstance().sendRequest(CityMapScreen.selectedCity.id,this.item.id,2);
	}
}
