/*
 * Sends request type 1 for the stored item to the currently selected city.
 */
package unnamed;

final class RequestAction
	implements Action
{private final GameItem item;

	RequestAction(GameItem item)
	{
		this.item = item;
	}

	public final void execute()
	{
		Stats.getInstance().sendRequest(CityMapScreen.selectedCity.id,this.item.id,1);
	}
}
