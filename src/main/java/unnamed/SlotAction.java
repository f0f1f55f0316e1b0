/*
 * Opens the city at the stored index, except when the player's status is 2, when nothing happens.
 */
package unnamed;

import main.GameMidlet;

final class SlotAction
	implements Action
{private final int index;

	SlotAction(CityMapScreen slotAction,int index)
	{
		this.index = index;
	}

	public final void execute()
	{
		if(GameMidlet.player.status != 2)
		{CityMapScreen.openCity(CityMapScreen.cities[this.index]);}
	}
}
