package unnamed;

import main.Game;

/**
 * Confirms removing a placed object: asks the server, whose reply calls
 * MapEditScreen.removeObject with the object's tile position.
 */
final class RemoveObjectAction
	implements Action
{private final PlacedObject object;

	RemoveObjectAction(PlacedObject object)
	{
		this.object = object;
	}

	public final void execute()
	{
		Game.showLoading();
		HouseService.getInstance().removeObject(this.object.itemId,this.object.x / 24,this.object.y / 24);
	}
}
